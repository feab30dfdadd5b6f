/*
 * Runs a multi-step dialog that edits a netmap node entry or a netmap node template, and picks
 * which detail panels appear from the node's operating systems and session types. createSubPanels
 * builds one fixed array of every panel, indexed by the int constants. The set*Panels methods
 * rebuild the visible sequence from that array: basic details first, then at most one panel per OS
 * (Windows, UNIX, z/OS), then the confirmation panel. The three CURRENT_* fields hold the panel
 * chosen for each OS between rebuilds, so changing one OS's session type leaves the other OS
 * panels in place. Initial choices come from the values map, and for Windows also from comm path
 * protocols. updateSubPanelArray re-picks a panel after an item changes on a session panel, and
 * doSave either opens a job submission dialog or, for templates, sends the config object to the
 * agent.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigSubmitJobDialog;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ConfigCommonParamsMap;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
import com.obbenor.scc.client.proxy.CCNetmapNode;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({ "unchecked", "rawtypes", "serial" })
public class NetMapNodeEntryPropertiesManager extends NodeConfigPropertiesManager
{
	// Shared resource lookup for the dialog and summary titles.
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	// Refreshed from the presence of the "_isTemplate" key in updateSubPanelArray and
	// getInitialSessionTypePanelIndex; the constructor's isTemplate parameter does not assign it.
	public boolean isTemplate = false;
	
	// Key in values that holds the Windows session type label; getInitialSessionTypePanelIndex
	// writes it and updateSubPanelArray reads it for setWindowsPanels.
	public static final String SESSION_TYPE = "sessiontype";
	// These labels are compared exactly, case included, against both the values entry and each
	// comm path's "protocol" attribute; each combined label joins single ones with " and ".
	public static final String SESSION_TYPE_APPC = "APPC";
	public static final String SESSION_TYPE_TCPIP = "TCP/IP";
	public static final String SESSION_TYPE_UDT33 = "UDT33";
	public static final String SESSION_TYPE_APPCTCPIP = "APPC and TCP/IP";
	public static final String SESSION_TYPE_APPCUDT33 = "APPC and UDT33";
	public static final String SESSION_TYPE_TCPIPUDT33 = "TCP/IP and UDT33";
	public static final String SESSION_TYPE_APPCTCPIPUDT33 = "APPC and TCP/IP and UDT33";

	// Positions in allSubPanels; every panel lookup indexes the array with these, so they must
	// equal the slots createSubPanels fills. CONFIRM (20) comes before ZOS_UDT33_DETAILS (21).
	public static int BASIC_NODE_DETAILS = 0;
	public static int WIN_SESSIONTYPE = 1;
	public static int WIN_TCPIP_DETAILS = 2;
	public static int WIN_APPC_DETAILS = 3;
	public static int WIN_UDT33_DETAILS = 4;
	public static int WIN_APPCTCPIP_DETAILS = 5;
	public static int WIN_APPCUDT33_DETAILS = 6;
	public static int WIN_TCPIPUDT33_DETAILS = 7;
	public static int WIN_APPCTCPIPUDT33_DETAILS = 8;
	public static int UNIX_SESSIONTYPE = 9;
	public static int UNIX_TCPIP_DETAILS = 10;
	public static int UNIX_LU62_DETAILS = 11;
	public static int UNIX_BLK_LU62_DETAILS = 12;
	public static int UNIX_LOCAL_DEF_DETAILS = 13;
	public static int ZOS_SESSIONTYPE = 14;
	public static int ZOS_TCP_DETAILS = 15;
	public static int ZOS_SNUF_DETAILS = 16;
	public static int ZOS_SNA_DETAILS = 17;
	public static int ZOS_LU62_DETAILS = 18;
	public static int ZOS_CTCA_DETAILS = 19;
	public static int CONFIRM = 20;
	public static int ZOS_UDT33_DETAILS = 21;
	
	// Maps a z/OS session type value to its detail panel index, for both the initial pick and
	// later rebuilds; six keys, with UDT33 mapped to slot 21.
	private static final Map<String, Integer> ZOS_SESSION_TYPE_PANEL = new HashMap<String, Integer>();
	static {
		ZOS_SESSION_TYPE_PANEL.put("TCP", ZOS_TCP_DETAILS);
		ZOS_SESSION_TYPE_PANEL.put("SNUF", ZOS_SNUF_DETAILS);
		ZOS_SESSION_TYPE_PANEL.put("SNA", ZOS_SNA_DETAILS);
		ZOS_SESSION_TYPE_PANEL.put("LU62", ZOS_LU62_DETAILS);
		ZOS_SESSION_TYPE_PANEL.put("CTCA", ZOS_CTCA_DETAILS);
		ZOS_SESSION_TYPE_PANEL.put("UDT33", ZOS_UDT33_DETAILS);
	}

	// current visible sub-panel for each OS type
	int CURRENT_WIN_SESSIONTYPE = WIN_SESSIONTYPE;
	int CURRENT_UNIX_SESSIONTYPE = UNIX_SESSIONTYPE;
	int CURRENT_ZOS_SESSIONTYPE = ZOS_SESSIONTYPE;

	private String id;
	private JobID jobId;
	// Every panel, addressed by the index constants; visible sequences are rebuilt from these same
	// instances, so entered field values stay with their panel.
	SubPanel allSubPanels[];
	CCObject object;
	// Holds 1 from its initializer; getCrudMode reports it.
	private int crudMode = 1;
	
	public NetMapNodeEntryPropertiesManager(CCDialog dialog, CCObject netmapNode, boolean isTemplate)
	{
		// The node's attributes become the initial values map; allSubPanels must be filled by the
		// time super returns, because the next lines index it.
		super("addnetmapnode", dialog, netmapNode.getAttributes(), 0);
		this.object = netmapNode;
		// A minimal sequence of basic details and confirmation, replaced by setPanels below.
		removeAllSubPanels();
		addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
		addSubPanel(allSubPanels[CONFIRM]);
		this.crudMode = crudMode;

		setCorrectTitle(netmapNode.getAttributes());
		
		// Each OS flag decides whether that OS contributes a panel to the sequence.
		Set osTypes = NodeConfigUtils.getOSTypes(values);
		boolean win = osTypes.contains("WINDOWS");
		boolean unix = osTypes.contains("UNIX");
		boolean zos = osTypes.contains("ZOS");
		
		if (isTemplate) {
			if (isTemplate) {
				// A template shows the panels of all three OS types, whatever the values say.
				win = unix = zos = true;
			}
			setPanels(win, unix, zos);
			int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();
			
			// Caps the height at 80% of the main window when the panel is taller; e.g. a main
			// window of 1000 and a panel of 1200 give 800, while a panel of 700 keeps 700.
			int height = (getHeight() > mainAppHeight) ? (int)(mainAppHeight * 0.8) : getHeight();
			setPreferredSize(new Dimension(getWidth(), height));
		} else {
			setPanels(win, unix, zos);
			
			// Records the OS flags on the map only when it is a ConfigCommonParamsMap; any other
			// map type is left unchanged.
			if (values instanceof ConfigCommonParamsMap){
				((ConfigCommonParamsMap) values).setWin(win);
				((ConfigCommonParamsMap) values).setUnix(unix);
				((ConfigCommonParamsMap) values).setZos(zos);	
			}
		}
		
		initView();
		
		// initView runs before this, so it sees the map as it was; from here values is a new
		// ConfigCommonParamsMap built from it, with the dialog attached.
		values = new ConfigCommonParamsMap(values);
		((ConfigCommonParamsMap) values).setDialog(dialog);
	}
	
	/**
	 * Sets the dialog title
	 */
	private void setCorrectTitle(Map properties){
		// The title is the same resource string whatever the properties map holds.
		setTitle(rf.getString("updatenetmapnode.title"));
	}

	// Returns true only when the visible sequence was rebuilt; returns false at once when
	// lastIndex is below index.
	public boolean updateSubPanelArray(int index, int lastIndex)
	{
		if (lastIndex < index) { return false; }
		boolean rc = false;
		SubPanel subpanel = getCurrentSubPanel();
		Set osTypes = NodeConfigUtils.getOSTypes(values);
		boolean win = osTypes.contains("WINDOWS");
		boolean unix = osTypes.contains("UNIX");
		boolean zos = osTypes.contains("ZOS");
		
		Map valueMap = (Map) getValues();
		// The template flag is refreshed here, and a template forces all three OS panels into any
		// rebuild.
		isTemplate = valueMap.get("_isTemplate") != null;
		if (isTemplate) {
		    win = unix = zos = true;
		}
		
		// Group membership is tested by identity against allSubPanels. The Windows group reads the
		// SESSION_TYPE key, while the UNIX and z/OS groups read "_sessionType".
		if ((subpanel == allSubPanels[WIN_SESSIONTYPE]) 
				|| (subpanel == allSubPanels[WIN_TCPIP_DETAILS]) 
				|| (subpanel == allSubPanels[WIN_APPC_DETAILS])  
				|| (subpanel == allSubPanels[WIN_UDT33_DETAILS]) 
				|| (subpanel == allSubPanels[WIN_APPCTCPIP_DETAILS])  
				|| (subpanel == allSubPanels[WIN_APPCUDT33_DETAILS])
				|| (subpanel == allSubPanels[WIN_APPCTCPIPUDT33_DETAILS])
				|| (subpanel == allSubPanels[WIN_TCPIPUDT33_DETAILS]))
		{
			// Rebuilds only when isItemChanged reports a change; otherwise rc stays false and the
			// sequence is untouched.
			if (isItemChanged())
			{
				String sessionType = (String) values.get(SESSION_TYPE);
				setWindowsPanels(sessionType, win, unix, zos);
				rc = true;
			}
		}
		else if ((subpanel == allSubPanels[UNIX_SESSIONTYPE]) 
				|| (subpanel == allSubPanels[UNIX_TCPIP_DETAILS]) 
				|| (subpanel == allSubPanels[UNIX_LU62_DETAILS]) 
				|| (subpanel == allSubPanels[UNIX_BLK_LU62_DETAILS]) 
				|| (subpanel == allSubPanels[UNIX_LOCAL_DEF_DETAILS]))
		{
			if (isItemChanged())
			{
				String sessionType = (String) values.get("_sessionType");
				setUnixPanels(sessionType, win, unix, zos);
				rc = true;
			}
		}
		else if ((subpanel == allSubPanels[ZOS_SESSIONTYPE]) 
				|| (subpanel == allSubPanels[ZOS_TCP_DETAILS]) 
				|| (subpanel == allSubPanels[ZOS_SNUF_DETAILS]) 
				|| (subpanel == allSubPanels[ZOS_SNA_DETAILS]) 
				|| (subpanel == allSubPanels[ZOS_LU62_DETAILS]) 
				|| (subpanel == allSubPanels[ZOS_CTCA_DETAILS]))
		{
			if (isItemChanged())
			{
				String sessionType = (String) values.get("_sessionType");
				setZosPanels(sessionType, win, unix, zos);
				rc = true;
			}
		}
		return rc;
	}

	protected void createSubPanels()
	{
		// Most panels go to an explicit slot. The Windows panels are added without one, and their
		// order here matches the constants 1 through 8.
		addSubPanel(new NetMapNodeEntryBasicNodeDetailsSubPanel(this), BASIC_NODE_DETAILS);
		
		addSubPanel(new NetmapNodeDetailsWindowsSessionTypeSubPanel(this));
		
		addSubPanel(new NetmapNodeDetailsWindowsTCPIPSubPanel(this));
		addSubPanel(new NetmapNodeDetailsWindowsAPPCSubPanel(this));
		addSubPanel(new NetmapNodeDetailsWindowsUDT33SubPanel(this));
		addSubPanel(new NetmapNodeDetailsWindowsTCPIPAPPCSubPanel(this));
		addSubPanel(new NetmapNodeDetailsWindowsAPPCUDT33SubPanel(this));
		addSubPanel(new NetmapNodeDetailsWindowsTCPIPUDT33SubPanel(this));
		addSubPanel(new NetmapNodeDetailsWindowsAPPCTCPIPUDT33SubPanel(this));
		
		addSubPanel(new NetmapNodeDetailsUnixSessionTypeSubPanel(this), UNIX_SESSIONTYPE);
		addSubPanel(new NetMapNodeEntryUnixTcpNodeDetailsSubPanel(this), UNIX_TCPIP_DETAILS);
		addSubPanel(new NetMapNodeEntryUnixLu62NodeDetailsSubPanel(this), UNIX_LU62_DETAILS);
		// Block LU62 uses a second instance of the LU62 panel class, so it can hold its own slot
		// and values.
		addSubPanel(new NetMapNodeEntryUnixLu62NodeDetailsSubPanel(this), UNIX_BLK_LU62_DETAILS);
		addSubPanel(new NetMapNodeEntryUnixNodeDetailsSubPanel(this), UNIX_LOCAL_DEF_DETAILS);
		
		addSubPanel(new NetmapNodeDetailsZosSessionTypeSubPanel(this), ZOS_SESSIONTYPE);
		addSubPanel(new NetMapNodeEntryZosTcpNodeDetailsSubPanel(this), ZOS_TCP_DETAILS);
		addSubPanel(new NetMapNodeEntryZosSnufNodeDetailsSubPanel(this), ZOS_SNUF_DETAILS);
		addSubPanel(new NetMapNodeEntryZosSnaNodeDetailsSubPanel(this), ZOS_SNA_DETAILS);
		addSubPanel(new NetMapNodeEntryZosLu62NodeDetailsSubPanel(this), ZOS_LU62_DETAILS);
		addSubPanel(new NetMapNodeEntryZosCtcaNodeDetailsSubPanel(this), ZOS_CTCA_DETAILS);
		addSubPanel(new ConfirmSubPanel(this, rf.getString("summary.title")), CONFIRM);
		// The z/OS UDT33 slot uses another instance of the z/OS TCP panel class and sits at 21,
		// after CONFIRM.
		addSubPanel(new NetMapNodeEntryZosTcpNodeDetailsSubPanel(this), ZOS_UDT33_DETAILS);
		
		// all netmap node sub panel array
		allSubPanels = getSubPanels();
	}

	// Recomputes all three CURRENT_* choices from values first, so any earlier per-OS choice is
	// replaced.
	protected void setPanels(boolean win, boolean unix, boolean zos)
	{
		removeAllSubPanels();
		
		initializeSessionType();
		
		addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
		
		// The order is always basic, Windows, UNIX, z/OS, confirm, with at most one panel per OS.
		if (win) addSubPanel(allSubPanels[getCURRENT_WIN_SESSIONTYPE()]);
		if (unix) addSubPanel(allSubPanels[getCURRENT_UNIX_SESSIONTYPE()]);
		if (zos) addSubPanel(allSubPanels[getCURRENT_ZOS_SESSIONTYPE()]);
		
		addSubPanel(allSubPanels[CONFIRM]);
	}
	
	public void setWindowsPanels(String sessionType, boolean win, boolean unix, boolean zos)
	{
		removeAllSubPanels();
		
		addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
		
		// sessionType must be non-null when win is true. A non-empty label that matches none of
		// these adds no Windows panel and leaves the current Windows choice unchanged.
		if (win){
			if (sessionType.equals(SESSION_TYPE_TCPIP)){
				setCURRENT_WIN_SESSIONTYPE(WIN_TCPIP_DETAILS);
				addSubPanel(allSubPanels[WIN_TCPIP_DETAILS]);
			}else if (sessionType.equals(SESSION_TYPE_UDT33)){
				setCURRENT_WIN_SESSIONTYPE(WIN_UDT33_DETAILS);
				addSubPanel(allSubPanels[WIN_UDT33_DETAILS]);
			}else if (sessionType.equals(SESSION_TYPE_APPC)){
				setCURRENT_WIN_SESSIONTYPE(WIN_APPC_DETAILS);
				addSubPanel(allSubPanels[WIN_APPC_DETAILS]);
			}else if (sessionType.equals(SESSION_TYPE_APPCTCPIP)){
				setCURRENT_WIN_SESSIONTYPE(WIN_APPCTCPIP_DETAILS);
				addSubPanel(allSubPanels[WIN_APPCTCPIP_DETAILS]);
			}else if (sessionType.equals(SESSION_TYPE_APPCUDT33)){
				setCURRENT_WIN_SESSIONTYPE(WIN_APPCUDT33_DETAILS);
				addSubPanel(allSubPanels[WIN_APPCUDT33_DETAILS]);
			}else if (sessionType.equals(SESSION_TYPE_TCPIPUDT33)){
				setCURRENT_WIN_SESSIONTYPE(WIN_TCPIPUDT33_DETAILS);
				addSubPanel(allSubPanels[WIN_TCPIPUDT33_DETAILS]);
			}else if (sessionType.equals(SESSION_TYPE_APPCTCPIPUDT33)){
				setCURRENT_WIN_SESSIONTYPE(WIN_APPCTCPIPUDT33_DETAILS);
				addSubPanel(allSubPanels[WIN_APPCTCPIPUDT33_DETAILS]);
			}else if (sessionType.equals("")){
				// An empty label returns to the Windows session type chooser panel.
				setCURRENT_WIN_SESSIONTYPE(WIN_SESSIONTYPE);
				addSubPanel(allSubPanels[WIN_SESSIONTYPE]);
			}
		}
		
		// UNIX and z/OS keep their previously chosen panels, so only the Windows slot changes.
		if (unix) addSubPanel(allSubPanels[getCURRENT_UNIX_SESSIONTYPE()]);
		if (zos) addSubPanel(allSubPanels[getCURRENT_ZOS_SESSIONTYPE()]);

		addSubPanel(allSubPanels[CONFIRM]);
	}
	
	public void setUnixPanels(String sessionType, boolean win, boolean unix, boolean zos)
	{
		removeAllSubPanels();
		
		addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
		
		if (win) addSubPanel(allSubPanels[getCURRENT_WIN_SESSIONTYPE()]);
		
		if (unix){
			// "2" or "4" pick TCP/IP, "1" LU62, "3" block LU62. Any other non-null value, the
			// empty string included, picks the local definition panel. A null throws when unix is
			// true.
			if (sessionType.equals("2") || sessionType.equals("4")){
				setCURRENT_UNIX_SESSIONTYPE(UNIX_TCPIP_DETAILS);
				addSubPanel(allSubPanels[UNIX_TCPIP_DETAILS]);
			}else if (sessionType.equals("1")){
				setCURRENT_UNIX_SESSIONTYPE(UNIX_LU62_DETAILS);
				addSubPanel(allSubPanels[UNIX_LU62_DETAILS]);
			}else if (sessionType.equals("3")){
				setCURRENT_UNIX_SESSIONTYPE(UNIX_BLK_LU62_DETAILS);
				addSubPanel(allSubPanels[UNIX_BLK_LU62_DETAILS]);
			}else{
				setCURRENT_UNIX_SESSIONTYPE(UNIX_LOCAL_DEF_DETAILS);
				addSubPanel(allSubPanels[UNIX_LOCAL_DEF_DETAILS]);
			}
		}
		
		if (zos) addSubPanel(allSubPanels[getCURRENT_ZOS_SESSIONTYPE()]);
		
		addSubPanel(allSubPanels[CONFIRM]);
	}
	
	public void setZosPanels(String sessionType, boolean win, boolean unix, boolean zos)
	{
		removeAllSubPanels();
		
		addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
		
		if (win) addSubPanel(allSubPanels[getCURRENT_WIN_SESSIONTYPE()]);
		if (unix) addSubPanel(allSubPanels[getCURRENT_UNIX_SESSIONTYPE()]);
		if (zos) {
			// An unknown or null session type keeps the current z/OS panel; e.g. "SNA" switches to
			// slot 17.
			int sessPanel = CURRENT_ZOS_SESSIONTYPE;
			if (ZOS_SESSION_TYPE_PANEL.containsKey(sessionType)) {
				sessPanel = ZOS_SESSION_TYPE_PANEL.get(sessionType);
			}
			
			setCURRENT_ZOS_SESSIONTYPE(sessPanel);
			addSubPanel(allSubPanels[sessPanel]);
		}

		addSubPanel(allSubPanels[CONFIRM]);
	}
	
	// Called by setPanels before it reads the three CURRENT_* fields; the Windows call may also
	// write the SESSION_TYPE entry.
	private void initializeSessionType(){
		// initialize each OS session type
		CURRENT_WIN_SESSIONTYPE = getInitialSessionTypePanelIndex("WINDOWS");
		CURRENT_UNIX_SESSIONTYPE = getInitialSessionTypePanelIndex("UNIX");
		CURRENT_ZOS_SESSIONTYPE = getInitialSessionTypePanelIndex("ZOS");
	}
	
	/*
	 * return index of the first panel to be displayed for each OS
	 */
	private int getInitialSessionTypePanelIndex(String osType){
		int sessType = 0;
		boolean tcpip = false;
		boolean appc = false;
		boolean udt33 = false;
		
		Map valueMap = (Map) getValues();
		
		isTemplate = valueMap.get("_isTemplate") != null;
		
		if ( osType.equals("WINDOWS") ){
			// Starting from the current choice means the Windows panel stays unchanged when no
			// protocol evidence is found.
			sessType = getCURRENT_WIN_SESSIONTYPE();
			if (isTemplate()) {
				Object path = values.get("path");
				if (path != null && path instanceof String[]) {
					String[] paths = (String[]) path;
					if (paths.length > 0) {
						// Ends early once tcpip and appc are both true; a udt33 hit does not end
						// the loop.
						for (int i=0; i<paths.length && (!tcpip || !appc); i++) {
							Object obj = cc.getNetmapCommpathTemplate(paths[i]);
							// Counts a path only when the fetched template's id equals the path id
							// exactly; combined protocol labels set several flags at once.
							if (obj != null && ((CCObject) obj).getId().equals(paths[i])) {
								String protocol = (String) ((CCObject) obj).getAttribute("protocol");
								if (protocol != null) {
									if (protocol.equals(SESSION_TYPE_TCPIP)) {
										tcpip = true;
									} else if (protocol.equals(SESSION_TYPE_UDT33)) {
										udt33 = true;
									} else if (protocol.equals(SESSION_TYPE_APPC)) {
										appc = true;
									} else if (protocol.equals(SESSION_TYPE_APPCTCPIP)) {
										appc = true;
										tcpip = true;
									} else if (protocol.equals(SESSION_TYPE_APPCUDT33)) {
										appc = true;
										udt33 = true;
									} else if (protocol.equals(SESSION_TYPE_TCPIPUDT33)) {
										tcpip = true;
										udt33 = true;
									} else if (protocol.equals(SESSION_TYPE_APPCTCPIPUDT33)) {
										appc = true;
										tcpip = true;
										udt33 = true;
									}
								}
							}
						}
					}
				}
				
				// Fallback when no path gave a protocol: filled-in address, port, partner or
				// network fields imply the protocol. Null or whitespace-only values do not count.
				if (!appc && !tcpip && !udt33) {
					
					String ipAddress = (String)values.get("ip_address");
					String udt33Address = (String)values.get("udt33_address");
					String port = (String)values.get("port");
					String udt33port = (String)values.get("udt33_port");
					String partnerLu = (String)values.get("partner_lu");
					String networkName = (String)values.get("network_name");
					
					if (partnerLu != null && partnerLu.trim().length() > 0 ||
							(networkName != null && networkName.trim().length() > 0)) {
						appc = true;
					}
					
					if (ipAddress != null && ipAddress.trim().length() > 0 ||
							(port != null && port.trim().length() > 0)) {
						tcpip = true;
					}
					
					if (udt33Address != null && udt33Address.trim().length() > 0 ||
							(udt33port != null && udt33port.trim().length() > 0)) {
						udt33 = true;
					}
				}
			} else {
				Object path = values.get("path");
				if (path != null && path instanceof String[]) {
					String[] paths = (String[]) path;
					for (int i=0; i<paths.length; i++) {
						// Servers are re-read for each path, and "servers" takes precedence over
						// "config_nodes".
						Object o = values.get("servers");
						if (o == null) {
							o = values.get("config_nodes");
							if (o instanceof String) {
								// A single config node string is wrapped into a one-element array
								// and written back, so later reads get an array.
								o = new String[] {(String) o};
								values.put("config_nodes", o);
							}
						}
						
						if (o instanceof String[]) {
							String[] servers = (String[]) o;
							serverLoop:
							for (int j=0; j<servers.length; j++ ) {
								CCNode node = cc.getNode(servers[j]);
								if (node != null) {
									ArrayList list = node.getNetmap_commpath().getNodeCommpaths().getChildren();
									Iterator iter = list.iterator();
									while (iter.hasNext()) {
										CCNetmapCommPath comm = (CCNetmapCommPath) iter.next();
										// Ids match case-insensitively, and only the three
										// single-protocol labels are counted here; combined labels
										// on a comm path set no flag.
										if (comm.getId().equalsIgnoreCase(paths[i])) {
											String protocol = (String) comm.getAttribute("protocol");
											if (protocol != null && protocol.equals(SESSION_TYPE_TCPIP)) {
												tcpip = true;
												// A plain break ends the scan of this node's comm
												// paths. break serverLoop stops scanning servers for
												// this path once all three flags are known, and the
												// outer path loop still continues.
												if (appc && udt33) break serverLoop;
												break;
											} else if (protocol != null && protocol.equals(SESSION_TYPE_UDT33)) {
												udt33 = true;
												if (tcpip && appc) break serverLoop;
												break;
											} else if (protocol != null && protocol.equals(SESSION_TYPE_APPC)) {
												appc = true;
												if (tcpip && udt33) break serverLoop;
												break;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// Later checks overwrite earlier ones, so the widest combination wins. E.g. appc and
			// udt33 true with tcpip false: UDT33, then APPC, then APPC and UDT33, giving slot 6
			// and "APPC and UDT33" in values. With no flag set, SESSION_TYPE is left unchanged.
			if (tcpip) {
				values.put(SESSION_TYPE, SESSION_TYPE_TCPIP);
				sessType = WIN_TCPIP_DETAILS;
			}
			if (udt33) {
				values.put(SESSION_TYPE, SESSION_TYPE_UDT33);
				sessType = WIN_UDT33_DETAILS;
			}
			if (appc) {
				values.put(SESSION_TYPE, SESSION_TYPE_APPC);
				sessType = WIN_APPC_DETAILS;
			}
			if (appc && tcpip) {
				values.put(SESSION_TYPE, SESSION_TYPE_APPCTCPIP);
				sessType = WIN_APPCTCPIP_DETAILS;
			}
			if (appc && udt33) {
				values.put(SESSION_TYPE, SESSION_TYPE_APPCUDT33);
				sessType = WIN_APPCUDT33_DETAILS;
			}
			if (tcpip && udt33) {
				values.put(SESSION_TYPE, SESSION_TYPE_TCPIPUDT33);
				sessType = WIN_TCPIPUDT33_DETAILS;
			}
			if (appc && tcpip && udt33) {
				values.put(SESSION_TYPE, SESSION_TYPE_APPCTCPIPUDT33);
				sessType = WIN_APPCTCPIPUDT33_DETAILS;
			}
		} else if ( osType.equals("UNIX") ){
			// A null or unrecognised mode_transport leaves the UNIX session type chooser panel.
			sessType = UNIX_SESSIONTYPE;
			String modeTransport = (String)(values.get("mode_transport"));
			if(modeTransport != null){
				if (modeTransport.equals("2") || modeTransport.equals("4")){
					sessType = UNIX_TCPIP_DETAILS;
				}else if (modeTransport.equals("1")){
					sessType = UNIX_LU62_DETAILS;
				}else if (modeTransport.equals("3")){
					sessType = UNIX_BLK_LU62_DETAILS;
				} else if (NodeConfigUtils.isDefaultNode(values) || NodeConfigUtils.isLocalNode(values)) {
					sessType = UNIX_LOCAL_DEF_DETAILS;
				}
			}
		} else if ( osType.equals("ZOS") ){
			sessType = ZOS_SESSIONTYPE;
			String zosSessType = (String)(values.get("sesstype"));
			// A non-empty value must be a key of ZOS_SESSION_TYPE_PANEL; any other makes get
			// return null, and unboxing that into the int throws NullPointerException.
			if (zosSessType != null && zosSessType.length() > 0) {
				sessType = ZOS_SESSION_TYPE_PANEL.get(zosSessType);
			}
		}
		return sessType;
	}

	public void doSave(Map values) throws CCException
	{
		// The template flag comes from the manager's own values, not from the values parameter.
		Map valueMap = (Map) getValues();
		boolean isTemplate = valueMap.get("_isTemplate") != null;
		
		if (!isTemplate) {
			// A non-template save is handed to the job dialog built around this manager; nothing
			// is written from this method.
			NodeConfigSubmitJobDialog jobDialog = new NodeConfigSubmitJobDialog(this);
			jobDialog.setTitle(getTitle());
			jobDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());	
			jobDialog.pack();
			jobDialog.setVisible(true);
		} else {
			// The values argument must be a HashMap for this cast; the resulting config object is
			// sent to the agent as a template update.
			ConfigObject co = CCNetmapNode.getConfigObject((HashMap)values, this.object, isTemplate);
			ControlCenterProxy.getAgent().updateTemplate(co);
		}
	}
	
	public String getId(){
		return id;
	}
	
	public int getCrudMode(){
		return crudMode;
	}
	
	public int getCURRENT_WIN_SESSIONTYPE() {
		return CURRENT_WIN_SESSIONTYPE;
	}

	// The set*Panels methods call these setters to record which panel each OS now shows.
	public void setCURRENT_WIN_SESSIONTYPE(int current_win_sessiontype) {
		this.CURRENT_WIN_SESSIONTYPE = current_win_sessiontype;
	}

	public int getCURRENT_UNIX_SESSIONTYPE() {
		return CURRENT_UNIX_SESSIONTYPE;
	}

	public void setCURRENT_UNIX_SESSIONTYPE(int current_unix_sessiontype) {
		this.CURRENT_UNIX_SESSIONTYPE = current_unix_sessiontype;
	}
	
	public int getCURRENT_ZOS_SESSIONTYPE() {
		return CURRENT_ZOS_SESSIONTYPE;
	}

	public void setCURRENT_ZOS_SESSIONTYPE(int current_zos_sessiontype) {
		this.CURRENT_ZOS_SESSIONTYPE = current_zos_sessiontype;
	}
	
	// Reports the flag as last refreshed from the "_isTemplate" key.
	public boolean isTemplate() {
		return isTemplate;
	}
	
	public void changeSubPanel(int newIndex) throws CCException {
		super.changeSubPanel(newIndex);
		
		SubPanel[] panels = getSubPanels();
		// A newIndex outside the current sequence yields null, and then no tab is selected.
		SubPanel newSubPanel = (newIndex >= 0 && newIndex < panels.length) ? panels[newIndex] : null;
		// Keeps the tab selection in step with the panel index, but only when the tabbed pane has
		// any tabs.
		if (newSubPanel != null && newIndex >= 0 && tabbedPane.getTabCount() > 0) {
			tabbedPane.setSelectedIndex(newIndex);
		}
	}


}

/*
 * Drives a multi-step wizard for adding or updating a netmap node entry. createSubPanels builds
 * one fixed array of every sub panel, indexed by the int constants below. The visible sequence is
 * then rebuilt from that array as basic details, one session panel for each OS family present, and
 * confirm. The CURRENT_*_SESSIONTYPE fields remember which session panel each OS family shows, and
 * initializeSessionType, the set*Panels methods and updateSubPanelArray all read or overwrite
 * them. doSave either opens a job submission dialog or sends a template config object to the
 * agent, while onSessionTypeChange prunes comm paths that no longer fit the chosen session type.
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

public class NetMapNodeEntryPropertiesManager extends NodeConfigPropertiesManager
{

	/**
	 * Shared resource lookup used for the dialog titles and the summary panel caption.
	 */
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	/**
	 * Refreshed from the presence of the "_isTemplate" key in values by updateSubPanelArray and
	 * getInitialSessionTypePanelIndex, and read by the FASP checks in the set*Panels methods.
	 */
	public boolean isTemplate = false;
	
	/**
	 * Key in values holding the Windows session type; the SESSION_TYPE_* strings are the values it
	 * may take and are also matched against comm path "protocol" attributes.
	 */
	public final static String SESSION_TYPE 		  = "sessiontype";
	public final static String SESSION_TYPE_APPC 	  = "APPC";
	public final static String SESSION_TYPE_TCPIP 	  = "TCP/IP";
	public final static String SESSION_TYPE_UDT33 	  = "UDT33";
	public final static String SESSION_TYPE_APPCTCPIP = "APPC and TCP/IP";
	public final static String SESSION_TYPE_APPCUDT33 = "APPC and UDT33";
	public final static String SESSION_TYPE_TCPIPUDT33 = "TCP/IP and UDT33";
	public final static String SESSION_TYPE_APPCTCPIPUDT33 = "APPC and TCP/IP and UDT33";

	/**
	 * Indices into allSubPanels; each one must match the position its panel receives in
	 * createSubPanels, since every panel lookup goes through allSubPanels[index].
	 */
	public static int BASIC_NODE_DETAILS = 0;
	
	/**
	 * Windows panels 1 to 8 are added in createSubPanels without an explicit index, so the order
	 * of those addSubPanel calls must follow these numbers.
	 */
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
	public static int UNIX_LOCAL_FASP_DEF_DETAILS = 22;
	public static int UNIX_TCPIP_FASP_DETAILS = 23;
	public static int ZOS_TCPIP_FASP_DETAILS = 24;
	public static int WIN_TCPIP_FASP_DETAILS = 25;


	/**
	 * Maps a z/OS "sesstype" value to its details panel; "TCP" leads to the FASP variant panel,
	 * and a key missing from the map leaves the current panel in place.
	 */
	private static final Map<String, Integer> ZOS_SESSION_TYPE_PANEL = new HashMap<String, Integer>();
	static
	{
		ZOS_SESSION_TYPE_PANEL.put("TCP", ZOS_TCPIP_FASP_DETAILS ); 
		ZOS_SESSION_TYPE_PANEL.put("SNUF", ZOS_SNUF_DETAILS ); 
		ZOS_SESSION_TYPE_PANEL.put("SNA", ZOS_SNA_DETAILS ); 
		ZOS_SESSION_TYPE_PANEL.put("LU62", ZOS_LU62_DETAILS ); 
		ZOS_SESSION_TYPE_PANEL.put("CTCA", ZOS_CTCA_DETAILS ); 
		ZOS_SESSION_TYPE_PANEL.put("UDT33", ZOS_UDT33_DETAILS ); 
	}
	
	

	private String id;
	private JobID jobId;

	/**
	 * Snapshot of every panel, taken in createSubPanels; the live panel sequence is always rebuilt
	 * by re-adding entries of this array.
	 */
	SubPanel[] allSubPanels;
	
	CCObject object;
	/**
	 * Returned by getCrudMode; only its initial value of 1 is ever set here.
	 */
	private int crudMode = 1;

	/**
	 * Relies on allSubPanels already being filled by createSubPanels, because it indexes the array
	 * straight after the super call.
	 */
	public NetMapNodeEntryPropertiesManager( CCDialog d, CCObject netmapNode, boolean isTemplate )
	{
		super("addnetmapnode", d, netmapNode.getAttributes(), 0);
		this.object = netmapNode;
		this.removeAllSubPanels();

		addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
		addSubPanel(allSubPanels[CONFIRM]);
		crudMode = crudMode;
		// The properties map is not consulted; the title is always the update title.
		setCorrectTitle( netmapNode.getAttributes() );
		// The OS families found in values decide which session panels appear; a template shows all
		// three.
		Set osTypes = NodeConfigUtils.getOSTypes(values);
		boolean isWindows = osTypes.contains("WINDOWS");
		boolean isUnix = osTypes.contains("UNIX");
		boolean isZos = osTypes.contains("ZOS");

		if(isTemplate) 
		{
			if(isTemplate)
			{
				isZos=true;
				isUnix=true;
				isWindows=true;
			}
			// Example: with a main window 1000 high and a dialog 1200 high, the preferred height
			// becomes 800; a dialog 900 high keeps 900.
			setPanels(isWindows,isUnix,isZos);
			// keep the dialog within the main window's height
			int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();
			int height = this.getHeight() > mainAppHeight? (int) (mainAppHeight * 0.8) : this.getHeight();
			this.setPreferredSize( new Dimension(this.getWidth(), height) );
		}
		else
		{
			setPanels(isWindows,isUnix,isZos);
			// The OS flags are only copied when values is already a ConfigCommonParamsMap;
			// otherwise they are not set on the map.
			if( values instanceof ConfigCommonParamsMap ) 
			{
				((ConfigCommonParamsMap)values).setWin(isWindows);
				((ConfigCommonParamsMap)values).setUnix(isUnix);
				((ConfigCommonParamsMap)values).setZos(isZos);
			}
		}
		initView();
		// Wrapping happens after initView, so the map the panels were built against is replaced by
		// a ConfigCommonParamsMap wrapper that also carries the dialog.
		values = new ConfigCommonParamsMap(values);
		((ConfigCommonParamsMap)values).setDialog(d);

	}
	
	private void setCorrectTitle( Map properties )
	{
		setTitle( rf.getString("updatenetmapnode.title") );
	}
	
    /**
     * Current session panel index per OS family, starting at the session-type chooser; setPanels
     * resets them from values, and the set*Panels methods move them as the user picks a type.
     */
    int CURRENT_WIN_SESSIONTYPE = WIN_SESSIONTYPE;
    int CURRENT_UNIX_SESSIONTYPE = UNIX_SESSIONTYPE;
    int CURRENT_ZOS_SESSIONTYPE = ZOS_SESSIONTYPE;
    
	/**
	 * Returns true only when the current panel is one of the Windows, UNIX or z/OS session panels
	 * listed and isItemChanged reports a change. In that case the panel sequence is rebuilt for
	 * the new session type.
	 */
	@Override
	public boolean updateSubPanelArray(int index, int newindex)
	{
		// panels are only rebuilt when moving forward
		if (newindex < index)
			return false;
		
		boolean rc = false;
		SubPanel subpanel = this.getCurrentSubPanel();
		
		Set osTypes = NodeConfigUtils.getOSTypes(values);
		boolean isWindows = osTypes.contains("WINDOWS");
		boolean isUnix = osTypes.contains("UNIX");
		boolean isZos = osTypes.contains("ZOS");
		
		// Template mode forces all three OS families on, so every session panel stays in the
		// sequence.
		isTemplate = getValues().get("_isTemplate") != null;
		if(isTemplate) {
			isZos=true;
			isUnix=true;
			isWindows=true;
		}
		if(subpanel == allSubPanels[WIN_SESSIONTYPE] ||  subpanel == allSubPanels[WIN_TCPIP_DETAILS] || subpanel == allSubPanels[WIN_TCPIP_FASP_DETAILS] || subpanel == allSubPanels[WIN_APPC_DETAILS] || subpanel == allSubPanels[WIN_UDT33_DETAILS] || subpanel == allSubPanels[WIN_APPCTCPIP_DETAILS] || subpanel == allSubPanels[WIN_APPCUDT33_DETAILS] || subpanel == allSubPanels[WIN_APPCTCPIPUDT33_DETAILS] || subpanel == allSubPanels[WIN_TCPIPUDT33_DETAILS] ){
			if( this.isItemChanged() ){
				// Windows reads its type from "sessiontype", while the UNIX and z/OS branches read
				// "_sessionType".
				String sessionType = (String)values.get(SESSION_TYPE);
				setWindowsPanels(sessionType,isWindows,isUnix,isZos);
				rc = true;
			}
		}
		else if(subpanel == allSubPanels[UNIX_SESSIONTYPE] || subpanel == allSubPanels[UNIX_TCPIP_DETAILS]  || subpanel == allSubPanels[UNIX_TCPIP_FASP_DETAILS]  || subpanel == allSubPanels[UNIX_LU62_DETAILS] ||
				 subpanel == allSubPanels[UNIX_BLK_LU62_DETAILS] || subpanel == allSubPanels[UNIX_LOCAL_DEF_DETAILS]  || subpanel == allSubPanels[UNIX_LOCAL_FASP_DEF_DETAILS]){
			if( this.isItemChanged() ){
				String sessionType = (String)values.get("_sessionType");
				setUnixPanels(sessionType,isWindows,isUnix,isZos);
				rc = true;
			}
		}
		else if( (subpanel == allSubPanels[ZOS_SESSIONTYPE] || subpanel == allSubPanels[ZOS_TCPIP_FASP_DETAILS] || 
				subpanel == allSubPanels[ZOS_SNUF_DETAILS] ||
				subpanel == allSubPanels[ZOS_SNA_DETAILS] ||
				subpanel == allSubPanels[ZOS_LU62_DETAILS] ||
				subpanel == allSubPanels[ZOS_CTCA_DETAILS] )  ){
			
			if( this.isItemChanged() ){
				String sessionType = (String)values.get("_sessionType");
				setZosPanels(sessionType,isWindows,isUnix,isZos);
				rc = true;
			}
		}
		return rc;
	}


	/**
	 * Explicit indices place panels at their constant positions. Both LU62 constants get separate
	 * instances of the same class, and ZOS_UDT33_DETAILS reuses the z/OS TCP panel class.
	 */
	@Override
	protected void createSubPanels()
	{
		this.addSubPanel(new NetMapNodeEntryBasicNodeDetailsSubPanel(this), BASIC_NODE_DETAILS);
		this.addSubPanel(new NetmapNodeDetailsWindowsSessionTypeSubPanel(this));
		this.addSubPanel(new NetmapNodeDetailsWindowsTCPIPSubPanel(this));
		this.addSubPanel(new NetmapNodeDetailsWindowsAPPCSubPanel(this));
		this.addSubPanel(new NetmapNodeDetailsWindowsUDT33SubPanel(this));
		this.addSubPanel(new NetmapNodeDetailsWindowsTCPIPAPPCSubPanel(this));
		this.addSubPanel(new NetmapNodeDetailsWindowsAPPCUDT33SubPanel(this));
		this.addSubPanel(new NetmapNodeDetailsWindowsTCPIPUDT33SubPanel(this));
		this.addSubPanel(new NetmapNodeDetailsWindowsAPPCTCPIPUDT33SubPanel(this));
		this.addSubPanel(new NetmapNodeDetailsUnixSessionTypeSubPanel(this), UNIX_SESSIONTYPE);
		this.addSubPanel(new NetMapNodeEntryUnixTcpNodeDetailsSubPanel(this), UNIX_TCPIP_DETAILS);
		this.addSubPanel(new NetMapNodeEntryUnixLu62NodeDetailsSubPanel(this), UNIX_LU62_DETAILS);
		this.addSubPanel(new NetMapNodeEntryUnixLu62NodeDetailsSubPanel(this), UNIX_BLK_LU62_DETAILS);
		this.addSubPanel(new NetMapNodeEntryUnixNodeDetailsSubPanel(this), UNIX_LOCAL_DEF_DETAILS);
		this.addSubPanel(new NetmapNodeDetailsZosSessionTypeSubPanel(this), ZOS_SESSIONTYPE);
		this.addSubPanel(new NetMapNodeEntryZosTcpNodeDetailsSubPanel(this), ZOS_TCP_DETAILS);
		this.addSubPanel(new NetMapNodeEntryZosSnufNodeDetailsSubPanel(this),ZOS_SNUF_DETAILS);
		this.addSubPanel(new NetMapNodeEntryZosSnaNodeDetailsSubPanel(this),ZOS_SNA_DETAILS);
		this.addSubPanel(new NetMapNodeEntryZosLu62NodeDetailsSubPanel(this),ZOS_LU62_DETAILS);
		this.addSubPanel(new NetMapNodeEntryZosCtcaNodeDetailsSubPanel(this),ZOS_CTCA_DETAILS);
		this.addSubPanel(new ConfirmSubPanel(this, rf.getString("summary.title")), CONFIRM);
		this.addSubPanel(new NetMapNodeEntryZosTcpNodeDetailsSubPanel(this), ZOS_UDT33_DETAILS);
		this.addSubPanel(new NetMapNodeEntryUnixFaspNodeDetailsSubPanel(this), UNIX_LOCAL_FASP_DEF_DETAILS);
		this.addSubPanel(new NetMapNodeEntryUnixTcpFaspNodeDetailsSubPanel(this), UNIX_TCPIP_FASP_DETAILS);
		this.addSubPanel(new NetMapNodeEntryZosTcpFaspNodeDetailsSubPanel(this), ZOS_TCPIP_FASP_DETAILS);
		this.addSubPanel(new NetmapNodeDetailsWindowsTCPIPFaspSubPanel(this), WIN_TCPIP_FASP_DETAILS);
		// Captured last, after every panel has been added, so allSubPanels holds the full set.
		allSubPanels = this.getSubPanels();
	}
	
	/**
	 * Rebuilds the whole sequence from scratch. initializeSessionType runs first so the CURRENT_*
	 * indices used below reflect the values before any panel is added.
	 */
	protected void setPanels(boolean isWin, boolean isUnix, boolean isZos)
	{
		removeAllSubPanels();
		
		initializeSessionType();
		
		addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
		
		if(isWin) { 
			addSubPanel(allSubPanels[getCURRENT_WIN_SESSIONTYPE()]);
		}
		if(isUnix) {
			addSubPanel(allSubPanels[getCURRENT_UNIX_SESSIONTYPE()]);
		}
		if(isZos) {
			addSubPanel(allSubPanels[getCURRENT_ZOS_SESSIONTYPE()]);
		}
		addSubPanel(allSubPanels[CONFIRM]);
		
	}
	
	/**
	 * sessionType must be non-null, because each branch calls equals on it. A string matching no
	 * branch adds no Windows panel and leaves CURRENT_WIN_SESSIONTYPE unchanged. The UNIX and z/OS
	 * panels keep their current choice.
	 */
	public void setWindowsPanels(String sessionType, boolean isWin, boolean isUnix, boolean isZos) 
	{
		removeAllSubPanels();
		addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
		
		if(isWin) 
		{ 
			// Plain TCP/IP gets the non-FASP panel only when FASP is unsupported and this is not a
			// template; otherwise the FASP variant is used.
			if(sessionType.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_TCPIP)){
				if (!(NodeConfigUtils.isFaspSupported(values)) && !isTemplate){
					this.setCURRENT_WIN_SESSIONTYPE(WIN_TCPIP_DETAILS);
					addSubPanel(allSubPanels[WIN_TCPIP_DETAILS]);
				}
				else {
					this.setCURRENT_WIN_SESSIONTYPE(WIN_TCPIP_FASP_DETAILS);
					addSubPanel(allSubPanels[WIN_TCPIP_FASP_DETAILS]);
				}
			}
			else if(sessionType.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_UDT33)){
				this.setCURRENT_WIN_SESSIONTYPE(WIN_UDT33_DETAILS);
				addSubPanel(allSubPanels[WIN_UDT33_DETAILS]);
			}
			else if(sessionType.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPC)){
				this.setCURRENT_WIN_SESSIONTYPE(WIN_APPC_DETAILS);
				addSubPanel(allSubPanels[WIN_APPC_DETAILS]);
			}
			else if(sessionType.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPCTCPIP)){
				this.setCURRENT_WIN_SESSIONTYPE(WIN_APPCTCPIP_DETAILS);
				addSubPanel(allSubPanels[WIN_APPCTCPIP_DETAILS]);
			}
			else if(sessionType.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPCUDT33)){
				this.setCURRENT_WIN_SESSIONTYPE(WIN_APPCUDT33_DETAILS);
				addSubPanel(allSubPanels[WIN_APPCUDT33_DETAILS]);
			}
			else if(sessionType.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_TCPIPUDT33)){
				this.setCURRENT_WIN_SESSIONTYPE(WIN_TCPIPUDT33_DETAILS);
				addSubPanel(allSubPanels[WIN_TCPIPUDT33_DETAILS]);
			}
            else if (sessionType.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPCTCPIPUDT33))
            {
            	this.setCURRENT_WIN_SESSIONTYPE(WIN_APPCTCPIPUDT33_DETAILS);
                addSubPanel(allSubPanels[WIN_APPCTCPIPUDT33_DETAILS]);
            }
			else if(sessionType.equals("")){
				this.setCURRENT_WIN_SESSIONTYPE(WIN_SESSIONTYPE);
				addSubPanel(allSubPanels[WIN_SESSIONTYPE]);
			}
		}
		if(isUnix) { 
			addSubPanel(allSubPanels[getCURRENT_UNIX_SESSIONTYPE()]);
		}
		if(isZos) {
			addSubPanel(allSubPanels[getCURRENT_ZOS_SESSIONTYPE()]);
		}
		addSubPanel(allSubPanels[CONFIRM]);
	}
	
	/**
	 * UNIX session types arrive as codes. "2" chooses between the plain and FASP TCP/IP panels,
	 * and "4" always gives plain TCP/IP. "1" and "3" give the two LU62 panels, and anything else
	 * gives a local-definition panel; sessionType must be non-null.
	 */
	public void setUnixPanels(String sessionType, boolean isWin, boolean isUnix, boolean isZos) {
		removeAllSubPanels();
		addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);	

		if(isWin) { 
			addSubPanel(allSubPanels[getCURRENT_WIN_SESSIONTYPE()]);
		}
		if(isUnix) {
			if(sessionType.equals("2")){
					if(!(NodeConfigUtils.isFaspSupported(values)) && !isTemplate){
						this.setCURRENT_UNIX_SESSIONTYPE(UNIX_TCPIP_DETAILS);
						addSubPanel(allSubPanels[UNIX_TCPIP_DETAILS]);
					}
					else {
						this.setCURRENT_UNIX_SESSIONTYPE(UNIX_TCPIP_FASP_DETAILS);
						addSubPanel(allSubPanels[UNIX_TCPIP_FASP_DETAILS]);
					}
			}
			else if(sessionType.equals("4")){
				this.setCURRENT_UNIX_SESSIONTYPE(UNIX_TCPIP_DETAILS);
				addSubPanel(allSubPanels[UNIX_TCPIP_DETAILS]);
			}
			else if(sessionType.equals("1")){
				this.setCURRENT_UNIX_SESSIONTYPE(UNIX_LU62_DETAILS);
				addSubPanel(allSubPanels[UNIX_LU62_DETAILS]);
			}
			else if(sessionType.equals("3")){
				this.setCURRENT_UNIX_SESSIONTYPE(UNIX_BLK_LU62_DETAILS);
				addSubPanel(allSubPanels[UNIX_BLK_LU62_DETAILS]);
			}
			else {
				// Same FASP rule as for "2": the FASP variant applies when FASP is supported or
				// this is a template.
				if(!(NodeConfigUtils.isFaspSupported(values)) && !isTemplate){
					this.setCURRENT_UNIX_SESSIONTYPE(UNIX_LOCAL_DEF_DETAILS);
					addSubPanel(allSubPanels[UNIX_LOCAL_DEF_DETAILS]);
				}
				else {
					this.setCURRENT_UNIX_SESSIONTYPE(UNIX_LOCAL_FASP_DEF_DETAILS);
					addSubPanel(allSubPanels[UNIX_LOCAL_FASP_DEF_DETAILS]);
				}

			}
		}
		if(isZos) { 
			addSubPanel(allSubPanels[getCURRENT_ZOS_SESSIONTYPE()]);
		}
		addSubPanel(allSubPanels[CONFIRM]);
	}
	
	/**
	 * Example: sessionType "SNA" maps to ZOS_SNA_DETAILS (17), which becomes the current z/OS
	 * panel. An unmapped value such as "" keeps the previous CURRENT_ZOS_SESSIONTYPE.
	 */
	public void setZosPanels(String sessionType, boolean isWin, boolean isUnix, boolean isZos) {
		this.removeAllSubPanels();
		this.addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
		if (isWin)
			this.addSubPanel(allSubPanels[getCURRENT_WIN_SESSIONTYPE()]);
		if (isUnix)
			this.addSubPanel(allSubPanels[getCURRENT_UNIX_SESSIONTYPE()]);
		
		if (isZos)
		{
			int sessPanel = CURRENT_ZOS_SESSIONTYPE;
			if (ZOS_SESSION_TYPE_PANEL.containsKey(sessionType))
				sessPanel = ZOS_SESSION_TYPE_PANEL.get(sessionType);
			
			this.setCURRENT_ZOS_SESSIONTYPE(sessPanel);
			this.addSubPanel(allSubPanels[sessPanel]);
		}
		this.addSubPanel(allSubPanels[CONFIRM]);
	}
	
	/**
	 * Recomputes all three current panel indices from values; called by setPanels before any panel
	 * is added.
	 */
	private void initializeSessionType()
	{
		CURRENT_WIN_SESSIONTYPE = getInitialSessionTypePanelIndex("WINDOWS");

		CURRENT_UNIX_SESSIONTYPE = getInitialSessionTypePanelIndex("UNIX");

		CURRENT_ZOS_SESSIONTYPE = getInitialSessionTypePanelIndex("ZOS");
	}
	
	/**
	 * Returns the index of the session panel to show first for an OS family. For Windows it also
	 * writes the derived type into values under SESSION_TYPE as a side effect. An osType other
	 * than the three handled returns 0, the basic details index.
	 */
	private int getInitialSessionTypePanelIndex(String osType)
	{
		int sessType = 0;
		isTemplate = getValues().get("_isTemplate") != null;
		if(osType.equals("WINDOWS"))
		{
			// Windows starts from its current index, so if no protocol is found the previous
			// choice is kept and SESSION_TYPE is not written.
			sessType = getCURRENT_WIN_SESSIONTYPE();
			boolean tcpip = false;
			boolean appc = false;
			boolean udt33 = false;
			// select the correct session type panel
			
			String[] paths;
			if( isTemplate() )
			{
				// check the protocols of the comm path templates
				
				Object path = values.get("path");
				if(path != null && path instanceof String[] && ((String[])path).length > 0)
				{
					paths = (String[])path;
					// The loop ends early once both TCP/IP and APPC are seen; UDT33 alone does not
					// stop it. Template ids are matched with equals, case-sensitively.
					for(int o = 0; o < paths.length && (!tcpip || !appc ); o++)
					{
						CCObject obj = cc.getNetmapCommpathTemplate( paths[o] );
						if( obj != null && obj.getId().equals( paths[o]))
						{
							String protocol = obj.getAttribute("protocol");
							if( protocol != null)
							{
								if( protocol.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_TCPIP)){
									tcpip = true;
								}
								else if( protocol.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_UDT33)){
									udt33 = true;
								}
								else if( protocol.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPC)){
									appc = true;
								}
								else if( protocol.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPCTCPIP)){
									appc = true;
									tcpip = true;
								}
								else if( protocol.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPCUDT33)){
									appc = true;
									udt33 = true;
								}
								else if( protocol.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_TCPIPUDT33)){
									tcpip = true;
									udt33 = true;
								}
								else if( protocol.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPCTCPIPUDT33)){
									appc = true;
									tcpip = true;
									udt33 = true;
								}
							}
						}
					}
				}
				// Fallback order: address and LU fields first; the stored SESSION_TYPE string is
				// only used when none of those fields set a flag.
				if( !appc && !tcpip && !udt33 )// no protocol from the comm paths: derive it from the address fields or the session type
				{
					String ipAddress = (String)values.get("ip_address");
					String udt33Address = (String)values.get("udt33_address");
					String port = (String)values.get("port");
					String udt33port = (String)values.get("udt33_port");
					
					String partnerLu = (String)values.get("partner_lu");
					String networkName = (String)values.get("network_name");
					// APPC counts as present when either partner_lu or network_name is non-blank.
					if( (partnerLu != null && partnerLu.trim().length() > 0) || (networkName != null && networkName.trim().length() > 0) )
						appc = true;
					if( ( ipAddress != null && ipAddress.trim().length() > 0 ) || ( port != null && port.trim().length() > 0 ) )
					{ 
						tcpip = true;
						if( port != null && port.trim().length() > 0 )
						{
							// The parse only validates the port. A non-numeric port such as "abc"
							// clears tcpip even when ip_address is set.
							try 
							{
								int i = Integer.parseInt(port);
							}
							catch( NumberFormatException nfe)
							{ 
								tcpip = false;
							}
						}
					}
					if( ( udt33Address != null && udt33Address.trim().length() > 0 ) || ( udt33port != null && udt33port.trim().length() > 0 ) )
					{ 
						udt33 = true;
					}
					if( !tcpip && !udt33 && !appc && values.get(SESSION_TYPE) != null )
					{
						String sType = (String)values.get(SESSION_TYPE);
						if(sType.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_TCPIP)){
							tcpip = true;
						}
						if(sType.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_UDT33)){
							udt33 = true;
						}
						if(sType.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPC)){
							appc = true;
						}
						if(sType.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPCTCPIP)){
							appc = true;
							tcpip = true;
						}
						if(sType.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPCUDT33)){
							appc = true;
							udt33 = true;
						}
						if(sType.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_TCPIPUDT33)){
							tcpip = true;
							udt33 = true;
						}
						if(sType.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPCTCPIPUDT33)){
							appc = true;
							tcpip = true;
							udt33 = true;
						}

					}
					
				}
			}
			else
			{
			
				Object path = values.get("path");
				// For a real node each path id is looked up among the comm paths of every server
				// in "servers", or of "config_nodes" when "servers" is absent.
				if(path != null && path instanceof String[]) // a real node: look up the matching comm paths on its servers
				{
					paths = (String[])path;
					for(int i = 0; i < paths.length; i++) 
					{
						Object o = values.get("servers");
						if( o == null )
						{
							o = values.get("config_nodes");
							// A single config node stored as a String is normalised to a
							// one-element array and written back into values.
							if( o instanceof String )
							{
								o = new String[] {(String) o};
								values.put("config_nodes", o);
							}
						}
						if( o instanceof String[] )
						{
							String[] servers = (String[])o;
							serverLoop:
							for(int j = 0; j < servers.length; j++ )
							{
								CCNode node = cc.getNode(servers[j]);
								if(node != null)
								{
									ArrayList list = node.getNetmap_commpath().getNodeCommpaths().getChildren();
									Iterator iter = list.iterator();
									while (iter.hasNext()) 
									{
										CCNetmapCommPath comm = (CCNetmapCommPath) iter.next();
										// Ids are compared ignoring case here. Only the three
										// single-protocol strings set a flag in this branch; the
										// combined protocol strings match none of the checks.
										if (comm.getId().equalsIgnoreCase(paths[i])) 
										{
											String protocol = comm.getAttribute("protocol");
											if( protocol != null && protocol.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_TCPIP))
											{
												tcpip = true;
												// Once all three protocols are known, the server
												// loop for this path is left. The outer loop still
												// goes on to the next path.
												if( appc && udt33 )
													break serverLoop;
												break;
											}
											if( protocol != null && protocol.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_UDT33))
											{
												udt33 = true;
												if( tcpip && appc )
													break serverLoop;
												break;
											}
											if( protocol != null && protocol.equals(NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPC))
											{
												appc = true;
												if( tcpip && udt33 )
													break serverLoop;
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
			// The checks below run in order and each overwrites the last, so the most specific
			// combination wins. Example: appc and tcpip give TCPIP, then APPC, then finally
			// APPCTCPIP (5).
			if( tcpip)
			{
				values.put(SESSION_TYPE, NetMapNodeEntryPropertiesManager.SESSION_TYPE_TCPIP);
				if (!(NodeConfigUtils.isFaspSupported(values)) && !isTemplate)
					sessType = WIN_TCPIP_DETAILS;
				else
					sessType = WIN_TCPIP_FASP_DETAILS;

			}

			if( udt33 )
			{
				values.put(SESSION_TYPE, NetMapNodeEntryPropertiesManager.SESSION_TYPE_UDT33);
				sessType = WIN_UDT33_DETAILS;
			}
			if( appc )
			{
				values.put(SESSION_TYPE, NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPC);
				sessType = WIN_APPC_DETAILS;
			}
			if( appc && tcpip )
			{
				values.put(SESSION_TYPE, NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPCTCPIP);
				sessType = WIN_APPCTCPIP_DETAILS;
			}
			if( appc && udt33 )
			{
				values.put(SESSION_TYPE, NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPCUDT33);
				sessType = WIN_APPCUDT33_DETAILS;
			}
			if( tcpip && udt33 )
			{
				values.put(SESSION_TYPE, NetMapNodeEntryPropertiesManager.SESSION_TYPE_TCPIPUDT33);
				sessType = WIN_TCPIPUDT33_DETAILS;
			}
			if( appc && tcpip && udt33 )
			{
				values.put(SESSION_TYPE, NetMapNodeEntryPropertiesManager.SESSION_TYPE_APPCTCPIPUDT33);
				sessType = WIN_APPCTCPIPUDT33_DETAILS;
			}
		}
		else if(osType.equals("UNIX"))
		{
			// A missing mode_transport, or a code other than 1 to 4 on a node that is neither
			// default nor local, leaves the UNIX session-type chooser.
			sessType = UNIX_SESSIONTYPE;

			String modeTransport = (String)values.get("mode_transport");
			if( modeTransport != null )
			{
				if(modeTransport.equals("2"))
				{
					if (!(NodeConfigUtils.isFaspSupported(values)) && !isTemplate)
						sessType = UNIX_TCPIP_DETAILS;
					else
						sessType = UNIX_TCPIP_FASP_DETAILS;
				}
				else if(modeTransport.equals("4"))
				{
					sessType = UNIX_TCPIP_DETAILS;
				}
				else if(modeTransport.equals("1"))
				{
					sessType = UNIX_LU62_DETAILS;
				}
				else if(modeTransport.equals("3"))
				{
					sessType = UNIX_BLK_LU62_DETAILS;
				}
				else if (NodeConfigUtils.isDefaultNode(values) || NodeConfigUtils.isLocalNode(values)) {
					if (!(NodeConfigUtils.isFaspSupported(values)) && !isTemplate)
						sessType = UNIX_LOCAL_DEF_DETAILS;
					else {
						sessType = UNIX_LOCAL_FASP_DEF_DETAILS;
					}
				}
			}
		}
		else if(osType.equals("ZOS"))
		{
			sessType = ZOS_SESSIONTYPE;

			// Only a non-empty value that is a key of ZOS_SESSION_TYPE_PANEL replaces the z/OS
			// chooser index.
			String zosSessType = (String)values.get("sesstype");
			if(zosSessType != null && zosSessType.length() > 0 && ZOS_SESSION_TYPE_PANEL.containsKey(zosSessType) )
			{
				sessType = ZOS_SESSION_TYPE_PANEL.get(zosSessType);
			}
		}
		return sessType;
	}
	/**
	 * Template mode is re-read from values into a local here rather than taken from the field. A
	 * non-template save only opens the job submission dialog, and a template is converted into a
	 * ConfigObject and sent through the agent's updateTemplate.
	 */
	@Override
	public void doSave(Map values) throws CCException 
	{
		boolean isTemplate = getValues().get("_isTemplate") != null;
		if( !isTemplate )
		{
			NodeConfigSubmitJobDialog jobDialog = new NodeConfigSubmitJobDialog( this );
			jobDialog.setTitle( this.getTitle() );
			jobDialog.setLocationRelativeTo( ControlCenterMainApp.getMainApp() );
			jobDialog.pack();
			jobDialog.setVisible(true);
			
		}
		else
		{
			ConfigObject co = CCNetmapNode.getConfigObject((HashMap)values, object, isTemplate);
			ControlCenterProxy.getAgent().updateTemplate(co);
		}		
	}

	
	/**
	 * Returns the id field; nothing in this class assigns it.
	 */
	public String getId() {
		return id;
	}

	public int getCrudMode() {
		return crudMode;
	}

	public int getCURRENT_WIN_SESSIONTYPE() {
		return CURRENT_WIN_SESSIONTYPE;
	}

	public void setCURRENT_WIN_SESSIONTYPE(int current_win_sessiontype) {
		CURRENT_WIN_SESSIONTYPE = current_win_sessiontype;
	}

	public int getCURRENT_UNIX_SESSIONTYPE() {
		return CURRENT_UNIX_SESSIONTYPE;
	}

	public void setCURRENT_UNIX_SESSIONTYPE(int current_unix_sessiontype) {
		CURRENT_UNIX_SESSIONTYPE = current_unix_sessiontype;
	}

	public int getCURRENT_ZOS_SESSIONTYPE() {
		return CURRENT_ZOS_SESSIONTYPE;
	}

	public void setCURRENT_ZOS_SESSIONTYPE(int current_zos_sessiontype) {
		CURRENT_ZOS_SESSIONTYPE = current_zos_sessiontype;
	}

	public boolean isTemplate() {
		return isTemplate;
	}
	
	 /**
	  * After the superclass switch, the tab at the same index is selected when the index is within
	  * the panel array and the pane has tabs. This keeps the tab selection in step with the
	  * current panel.
	  */
	 @Override
	 public void changeSubPanel(int newIndex) throws CCException {
		super.changeSubPanel(newIndex);
		SubPanel [] panels = getSubPanels();
		SubPanel newSubPanel = newIndex >= 0 && newIndex < panels.length ? panels[newIndex] : null;
		if( newSubPanel != null && newIndex >=0 && tabbedPane.getTabCount() > 0 ){
			tabbedPane.setSelectedIndex( newIndex );
		}
	}
	 
	 /**
	  * Runs only for a non-blank selection, non-null and non-empty comm paths, and a non-null
	  * "path" value. It blanks each user path whose comm path protocol is not a substring of sel,
	  * then compacts the survivors.
	  */
	 @Override
	 public void onSessionTypeChange(String sel, CCNetmapCommPath[] commpaths){
			 
		 if (sel!=null && sel.trim().length() > 0 && commpaths!=null){
			 Object x = values.get("path");
				if( x != null && commpaths.length != 0) {
					
					String[] userPaths;
					// "path" may be an array or a comma-separated string; both are turned into an
					// array.
					if(x instanceof String[])
					{
						userPaths = (String[])x;
					}
					else if(x instanceof String)
					{
						userPaths = ((String)x).split(",");
					}
					else
					{
						userPaths = new String[1];
						userPaths[0] = (String) x;
					}
					// drop the paths whose protocol does not fit the selected session type
					int j=0;
					for(int ii=0; ii<userPaths.length;ii++){
							
						for(int m=0;m<commpaths.length;m++){
							
								if (userPaths[ii].equals(commpaths[m].getAttribute("name"))){
									
									// The substring test lets combined types keep each of their
									// protocols. Example: sel "APPC and TCP/IP" keeps paths with
									// protocol "APPC" or "TCP/IP" but drops "UDT33".
									if (!sel.contains(commpaths[m].getAttribute("protocol"))){
										
										userPaths[ii]="";
										// j counts removed entries and sizes the compacted array
										// below.
										j++;
									}
								}
						}
								

					}
					String[] userPaths1 = new String[userPaths.length-j];
					int k=0;
					for(int ii=0; ii<userPaths.length;ii++){
						
						if (!userPaths[ii].equals(""))
						{
							userPaths1[k]=userPaths[ii];
							k++;
						}
					}
					// The result is stored by count: two or more paths as an array, one path as a
					// plain string, and none as an empty string.
					if (userPaths1.length>1){
						values.put("path", userPaths1);
					}
					else if (userPaths1.length==1)
					{
						values.put("path", userPaths1[0]);
					}
					else values.put("path", "");
					
				} 
		 }
	 }

}

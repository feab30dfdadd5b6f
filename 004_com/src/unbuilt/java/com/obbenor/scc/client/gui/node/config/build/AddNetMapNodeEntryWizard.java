/*
 * Drives a multi-step Swing dialog that adds, updates, duplicates or copies a netmap node entry on
 * selected Windows, UNIX and z/OS servers, or edits the same entry as a template. createSubPanels
 * builds every possible step once into allSubPanels. The constructors, setPanels and the three
 * set*Panels methods then rebuild the visible sequence by picking from that array with the index
 * constants, based on crudMode, isTemplate, the selected objects and the OS types found in the
 * shared values map. updateSubPanelArray re-picks the session details steps on forward moves, and
 * per-OS default maps fill any empty fields. doSave turns values into ConfigObject instances and
 * submits them to the agent as a create or update job, or saves them as a template.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.ServerGroupsSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ConfigCommonParamsMap;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
import com.obbenor.scc.client.proxy.CCNetmapNode;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;

public class AddNetMapNodeEntryWizard extends NodeConfigWizardPanelManager {
    private static ResourcesFactory rf = ResourcesFactory.getInstance();
	
	/**
	 * Key in values that holds the Windows session type; its value is expected to be one of the
	 * SESSION_TYPE_* strings below, which setWindowsPanels and getInitialSessionTypePanelIndex
	 * compare exactly. UNIX and z/OS read other keys (_sessionType, mode_transport, sesstype).
	 */
	public static final String SESSION_TYPE = "sessiontype";
	public static final String SESSION_TYPE_APPC = "APPC";
	public static final String SESSION_TYPE_TCPIP = "TCP/IP";
	public static final String SESSION_TYPE_UDT33 = "UDT33";
	public static final String SESSION_TYPE_APPCTCPIP = "APPC and TCP/IP";
	public static final String SESSION_TYPE_APPCUDT33 = "APPC and UDT33";
	public static final String SESSION_TYPE_TCPIPUDT33 = "TCP/IP and UDT33";
	public static final String SESSION_TYPE_APPCTCPIPUDT33 = "APPC and TCP/IP and UDT33";
	
	public static final String TITLE_SPACE = "   ";
	/**
	 * UNIX fallback values, applied by setDefaultValues only to keys whose value is missing or
	 * empty, so entered or loaded values are kept. Many keys are shared with WIN_DEFAULT_VALUES,
	 * and the map applied first wins: setPanels applies Windows first, so with both OSes
	 * stretry_attempts becomes 10, not 3.
	 */
	public static final Map UNIX_DEFAULT_VALUES = new HashMap();
	public static final Map WIN_DEFAULT_VALUES;
	public static final Map ZOS_DEFAULT_VALUES;
	
	static {
		UNIX_DEFAULT_VALUES.put("stretry_attempts", "3");
		UNIX_DEFAULT_VALUES.put("stretry_interval", "00:00:30");
		UNIX_DEFAULT_VALUES.put("ltretry_attempts", "6");
		UNIX_DEFAULT_VALUES.put("ltretry_interval", "00:10:00");
		UNIX_DEFAULT_VALUES.put("class","1");
		UNIX_DEFAULT_VALUES.put("total_sessions", "255");
		UNIX_DEFAULT_VALUES.put("buffer_size", "65536");
		UNIX_DEFAULT_VALUES.put("pacing_send_count", "0");
		UNIX_DEFAULT_VALUES.put("pacing_send_delay", "0"); 
		UNIX_DEFAULT_VALUES.put("runstep_max_time", "0");
		UNIX_DEFAULT_VALUES.put("netmap_check", "FALSE");  
		UNIX_DEFAULT_VALUES.put("proxy_attempt", "FALSE");
		UNIX_DEFAULT_VALUES.put("tcp_api_bufsize", "32768");
		UNIX_DEFAULT_VALUES.put("tcp_api_inactivity_timeout", "0");
		UNIX_DEFAULT_VALUES.put("tcp_max_time", "180");
		UNIX_DEFAULT_VALUES.put("max_pnode_sess", "255");  
		UNIX_DEFAULT_VALUES.put("max_snode_sess", "255");
		UNIX_DEFAULT_VALUES.put("tcp_crc", "N");
		
		WIN_DEFAULT_VALUES = new HashMap();
		WIN_DEFAULT_VALUES.put("port", "1364");
		WIN_DEFAULT_VALUES.put("max_pnode_sess", "1");  
		WIN_DEFAULT_VALUES.put("max_snode_sess", "1");
		WIN_DEFAULT_VALUES.put("stretry_attempts", "10");
		WIN_DEFAULT_VALUES.put("stretry_interval", "00:00:10");
		WIN_DEFAULT_VALUES.put("ltretry_attempts", "10");
		WIN_DEFAULT_VALUES.put("ltretry_interval", "00:03:00");
		WIN_DEFAULT_VALUES.put("class","1");
		WIN_DEFAULT_VALUES.put("total_sessions", "255");
		
		// z/OS fallback values, filled in by setZosDefaultValues under the same missing-or-empty
		// rule.
		ZOS_DEFAULT_VALUES = new HashMap();
		ZOS_DEFAULT_VALUES.put("use_server_node", "N");
		ZOS_DEFAULT_VALUES.put("onlyparsess", "255");
		ZOS_DEFAULT_VALUES.put("class","1");
	}
	
	/**
	 * Indexes into allSubPanels; each must equal the position at which createSubPanels adds the
	 * matching panel, because every panel lookup goes through allSubPanels[constant]. They are not
	 * final, so reassigning one changes which panel is shown.
	 */
	public static int SELECT_GROUPS = 0;
	public static int SELECT_SERVERS = 1;
	public static int DETAILS_OPTIONS = 2;
	public static int BASIC_NODE_DETAILS = 3;
	public static int WIN_SESSIONTYPE = 4;
	public static int WIN_TCPIP_DETAILS = 5;
	public static int WIN_APPC_DETAILS = 6;
	public static int WIN_UDT33_DETAILS = 7;
	public static int WIN_APPCTCPIP_DETAILS = 8;
	public static int WIN_APPCUDT33_DETAILS = 9;
	public static int WIN_TCPIPUDT33_DETAILS = 10;
	public static int WIN_APPCTCPIPUDT33_DETAILS = 11;
	public static int UNIX_SESSIONTYPE = 12;
	public static int UNIX_TCPIP_DETAILS = 13;
	public static int UNIX_LU62_DETAILS = 14;
	public static int UNIX_BLK_LU62_DETAILS = 15;
	public static int UNIX_LOCAL_DEF_DETAILS = 16;
	public static int ZOS_SESSIONTYPE = 17;
	public static int ZOS_TCP_DETAILS = 18;
	public static int ZOS_SNUF_DETAILS = 19;
	public static int ZOS_SNA_DETAILS = 20;
	public static int ZOS_LU62_DETAILS = 21;
	public static int ZOS_CTCA_DETAILS = 22;
	public static int OTHER_OPTIONS = 23;
	public static int CONFIRM = 24;
	public static int FINISH = 25;
	public static int ZOS_UDT33_DETAILS = 26;
	
	// Session Type panel selection
	private static final Map<String, Integer> ZOS_SESSION_TYPE_PANEL;
	static {
		// Maps a z/OS session type value to its details panel index; setZosPanels looks up the
		// _sessionType value here and getInitialSessionTypePanelIndex the sesstype value.
		ZOS_SESSION_TYPE_PANEL = new HashMap<String, Integer>();
		ZOS_SESSION_TYPE_PANEL.put("TCP", ZOS_TCP_DETAILS);
		ZOS_SESSION_TYPE_PANEL.put("SNUF", ZOS_SNUF_DETAILS);
		ZOS_SESSION_TYPE_PANEL.put("SNA", ZOS_SNA_DETAILS);
		ZOS_SESSION_TYPE_PANEL.put("LU62", ZOS_LU62_DETAILS);
		ZOS_SESSION_TYPE_PANEL.put("CTCA", ZOS_CTCA_DETAILS);
		ZOS_SESSION_TYPE_PANEL.put("UDT33", ZOS_TCP_DETAILS); // UDT33 uses the TCP panel
	}
	
	/**
	 * Builds the wizard for a new entry or a single object, leaving objects null. crudMode is
	 * stored before setCorrectTitle and setPanels because both read it; the superclass receives 0
	 * instead.
	 */
	public AddNetMapNodeEntryWizard(CCDialog dialog, Map properties, int crudMode, boolean isTemplate) {
        super("addnetmapnode", dialog, properties, 0, isTemplate );
		// May be null; when set, doSave holds this job before submitting the new one and cancels
		// it afterwards.
		job = (CCJob)properties.get("ccjob");
        // Relies on allSubPanels already holding every panel created by createSubPanels; the list
        // built here is only a starting sequence that setPanels and the set*Panels methods later
        // replace.
        removeAllSubPanels();
		// Templates skip server group and server selection and the other-options step, since
		// saving a template submits no job.
		if (!isTemplate){
	        addSubPanel(allSubPanels[SELECT_GROUPS]);
	        addSubPanel(allSubPanels[SELECT_SERVERS]);
		}
        addSubPanel(allSubPanels[DETAILS_OPTIONS]);
        addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
        if (!isTemplate){
	        otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
	        addSubPanel(otherOptionsPanel);
        }
        addSubPanel(allSubPanels[CONFIRM]);
        addSubPanel(allSubPanels[FINISH]);
        
        FinishSubPanel fsp = (FinishSubPanel)allSubPanels[FINISH];	
        // Template add (0) and duplicate (2) share the add wording, template update (1) uses the
        // update wording, and non-template modes keep the FinishSubPanel's own texts.
        if ((isTemplate && crudMode==0) || (isTemplate && crudMode==2)) {
			// template mode add form or duplicate form
			fsp.setCloseText(rf.getString("addnetmaptemplatenode.finish.closeText"));
			fsp.setMsgText(rf.getString("addnetmaptemplatenode.finish.msgText"));
		}else if(isTemplate && crudMode==1){
			fsp.setCloseText(rf.getString("updatenetmaptemplatenode.finish.closeText"));
			fsp.setMsgText(rf.getString("updatenetmaptemplatenode.finish.msgText"));
		}
		
		setupGoToJobViewerButton();
		this.crudMode = crudMode;
		
		setCorrectTitle(properties);
		
		// Create panels for all OS types for duplicate mode or when selecting template
		if (crudMode == 2 || isTemplate) {			
			// A template is not tied to servers, so it gets the panels of all three OSes whatever
			// osTypes contains.
			Set osTypes = NodeConfigUtils.getOSTypes(values);
			boolean win = osTypes.contains("WINDOWS");
			boolean unix = osTypes.contains("UNIX");
			boolean zos = osTypes.contains("ZOS");
			if (isTemplate){
				win=true;
				unix=true;
				zos=true;
			}
			setPanels(win, unix, zos);
			
			// The dialog may be larger than the Control Center. So shrink the dialog in that case.
			int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();
			// Example: with the main window 1000 pixels high, a 1200-pixel dialog shrinks to 800,
			// while a 900-pixel dialog keeps its height.
			int height = (getHeight() > mainAppHeight ? (int) (mainAppHeight*0.8) : getHeight());
			setPreferredSize(new Dimension(getWidth(), height));
		}
		
		// initView runs on the raw values map; because the ConfigCommonParamsMap wrapper comes
		// only afterwards, updateSubPanelArray checks instanceof before calling setWin, setUnix
		// and setZos.
		initView();
		
		// Create and wrap common maps for retrieving the values
		// Set the top level view dialog used in some sub panels
		values = new ConfigCommonParamsMap(values);
		((ConfigCommonParamsMap)values).setDialog(dialog);
    }
	
	/**
	 * Same setup as the other constructor, but stores the selected objects before setPanels runs.
	 * With more than one object, setPanels leaves out the basic details and all session panels,
	 * and doSave builds one ConfigObject per object.
	 */
	public AddNetMapNodeEntryWizard(CCDialog dialog, Map properties, CCObject[] objs, int crudMode, boolean isTemplate) {
        super("addnetmapnode", dialog, properties, 0, isTemplate );
        job = (CCJob)properties.get("ccjob");
        objects = objs;
        removeAllSubPanels();
		if (!isTemplate){
	        addSubPanel(allSubPanels[SELECT_GROUPS]);
	        addSubPanel(allSubPanels[SELECT_SERVERS]);
		}
        addSubPanel(allSubPanels[DETAILS_OPTIONS]);
        addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
        if (!isTemplate){
	        otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
	        addSubPanel(otherOptionsPanel);
        }
        addSubPanel(allSubPanels[CONFIRM]);
        addSubPanel(allSubPanels[FINISH]);
        FinishSubPanel fsp = (FinishSubPanel)allSubPanels[FINISH];	
        if ((isTemplate && crudMode==0) || (isTemplate && crudMode==2)) {
			// template mode add form or duplicate form
			fsp.setCloseText(rf.getString("addnetmaptemplatenode.finish.closeText"));
			fsp.setMsgText(rf.getString("addnetmaptemplatenode.finish.msgText"));
		}else if(isTemplate && crudMode==1){
			fsp.setCloseText(rf.getString("updatenetmaptemplatenode.finish.closeText"));
			fsp.setMsgText(rf.getString("updatenetmaptemplatenode.finish.msgText"));
		}
        setupGoToJobViewerButton();
        this.crudMode = crudMode;
        
        setCorrectTitle(properties);
        
        // Create panels for all OS types for duplicate mode or when selecting template
        if (crudMode == 2 || isTemplate) {
        	Set osTypes = NodeConfigUtils.getOSTypes(values);
			boolean win = osTypes.contains("WINDOWS");
			boolean unix = osTypes.contains("UNIX");
			boolean zos = osTypes.contains("ZOS");
			if (isTemplate){
				win=true;
				unix=true;
				zos=true;
			}
			setPanels(win, unix, zos);
			
			// The dialog may be larger than the Control Center. So shrink the dialog in that case.
			int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();
			int height = (getHeight() > mainAppHeight ? (int) (mainAppHeight*0.8) : getHeight());
			setPreferredSize(new Dimension(getWidth(), height));
        }
		
		// Create and wrap common maps for retrieving the values
		// Set the top level view dialog used in some sub panels
		initView();
		values = new ConfigCommonParamsMap(values);
		((ConfigCommonParamsMap)values).setDialog(dialog);
    }
	
	/**
	 * Mode 1 picks the update title, 2 duplicate and 3 copy-to; mode 0 and any other value leave
	 * the title unchanged. The properties argument is not read.
	 */
	private void setCorrectTitle(Map properties) {
		if (crudMode == 1) {
			setTitle(rf.getString("updatenetmapnode.title"));
        } else if (crudMode == 2) {
        	setTitle(rf.getString("duplicatenetmapnode.title"));
        } else if (crudMode == 3) {
        	setTitle(rf.getString("copytonetmapnode.title"));
        }
	}
	
	/**
	 * Takes the current and target step indexes and rebuilds the visible step list on forward
	 * moves, returning true when it rebuilt it. Backward moves return false at once, so the steps
	 * already shown stay as they are.
	 */
	@Override
    public boolean updateSubPanelArray(int i, int newSubPanelIndex) {
		if (newSubPanelIndex < i) {
			return false;
		}

		boolean rc = false;
		SubPanel subpanel = getCurrentSubPanel();
		// The OS flags are recomputed from values on every call, so a change in server selection
		// is picked up on the next forward move.
		Set osTypes = NodeConfigUtils.getOSTypes(values);
		boolean win = osTypes.contains("WINDOWS");
		boolean unix = osTypes.contains("UNIX");
		boolean zos = osTypes.contains("ZOS");
		if (isTemplate){
			win=true;
			unix=true;
			zos=true;
		}
		
		// Leaving the server or options step rebuilds everything through setPanels, which first
		// resets the CURRENT_* panel indexes from values.
		if (subpanel == allSubPanels[SELECT_SERVERS] || subpanel == allSubPanels[DETAILS_OPTIONS]) {
			setPanels(win, unix, zos);
			if (values instanceof ConfigCommonParamsMap) {
				((ConfigCommonParamsMap)values).setWin(win);
				((ConfigCommonParamsMap)values).setUnix(unix);
				((ConfigCommonParamsMap)values).setZos(zos);
			}
			// On the options step, a session type already present in values (Windows under
			// sessiontype, UNIX and z/OS under _sessionType) replaces that OS's default panel.
			// Each call rebuilds the whole list but keeps the other OSes on their CURRENT_*
			// panels, so calling them one after another adds up.
			if (subpanel == allSubPanels[DETAILS_OPTIONS]) {
				if (win) {
					String sessionType = (String)values.get(SESSION_TYPE);
					if (sessionType != null ) {
						setWindowsPanels(sessionType, win, unix, zos);
					}
				}
				if (unix) {
					String sessionType = (String) values.get("_sessionType");
					if (sessionType != null ) {
						setUnixPanels(sessionType, win, unix, zos);
					}
				}
				if (zos) {
					String sessionType = (String) values.get("_sessionType");
					if (sessionType != null ) {
						setZosPanels(sessionType, win, unix, zos);
					}
				}
			}
			rc = true;			
		}
		
		// On any Windows session step, a changed entry re-reads sessiontype and swaps only the
		// Windows details panel; setWindowsPanels expects the value to be non-null.
		if (subpanel == allSubPanels[WIN_SESSIONTYPE] 	||
			subpanel == allSubPanels[WIN_TCPIP_DETAILS] ||
			subpanel == allSubPanels[WIN_APPC_DETAILS] 	||
			subpanel == allSubPanels[WIN_UDT33_DETAILS] ||
			subpanel == allSubPanels[WIN_APPCTCPIP_DETAILS] ||
			subpanel == allSubPanels[WIN_APPCUDT33_DETAILS] ||
			subpanel == allSubPanels[WIN_APPCTCPIPUDT33_DETAILS] ||
			subpanel == allSubPanels[WIN_TCPIPUDT33_DETAILS]		) {
			if (isItemChanged()) {
				String sessionType = (String)values.get(SESSION_TYPE);
				setWindowsPanels(sessionType, win, unix, zos);
				rc = true;					
			}
		}
		
		// Same for the UNIX steps, using _sessionType; setUnixPanels also expects a non-null
		// value.
		if (subpanel == allSubPanels[UNIX_SESSIONTYPE] 		||
			subpanel == allSubPanels[UNIX_TCPIP_DETAILS] 	||
			subpanel == allSubPanels[UNIX_LU62_DETAILS] 	||
			subpanel == allSubPanels[UNIX_BLK_LU62_DETAILS] ||
			subpanel == allSubPanels[UNIX_LOCAL_DEF_DETAILS]) {
			if (isItemChanged()) {
				String sessionType = (String) values.get("_sessionType");
				setUnixPanels(sessionType, win, unix, zos);
				rc = true;					
			}
		}
		
		// Same for the z/OS steps; setZosPanels keeps the current z/OS panel when the value is not
		// a key of ZOS_SESSION_TYPE_PANEL, null included.
		if (subpanel == allSubPanels[ZOS_SESSIONTYPE] 	||
			subpanel == allSubPanels[ZOS_TCP_DETAILS] ||
			subpanel == allSubPanels[ZOS_SNUF_DETAILS] 	||
			subpanel == allSubPanels[ZOS_SNA_DETAILS] 	||
			subpanel == allSubPanels[ZOS_LU62_DETAILS]  || 
			subpanel == allSubPanels[ZOS_CTCA_DETAILS]) {
			if (isItemChanged()) {
				String sessionType = (String)values.get("_sessionType");
				setZosPanels(sessionType, win, unix, zos);
				rc = true;					
			}
		}	
		
		return rc;
	}
	
	/**
	 * Adds every possible step once, in exactly the order of the index constants 0 to 25, then
	 * keeps that full list in allSubPanels for lookups by index. Positions 14 and 15 are two
	 * separate instances of the same LU62 panel class, one for LU62 and one for block LU62.
	 */
	@Override
	protected void createSubPanels() {		
        addSubPanel(new ServerGroupsSubPanel(this));
        addSubPanel(new NodeConfigSelectServersSubPanel(this));
        addSubPanel(new NodeConfigObjectDetailsOptionsSubPanel(this));
        addSubPanel(new NetMapNodeEntryBasicNodeDetailsSubPanel(this));
        addSubPanel(new NetmapNodeDetailsWindowsSessionTypeSubPanel(this));
        addSubPanel(new NetmapNodeDetailsWindowsTCPIPSubPanel(this));
        addSubPanel(new NetmapNodeDetailsWindowsAPPCSubPanel(this));
        addSubPanel(new NetmapNodeDetailsWindowsUDT33SubPanel(this));
        addSubPanel(new NetmapNodeDetailsWindowsTCPIPAPPCSubPanel(this));
        addSubPanel(new NetmapNodeDetailsWindowsAPPCUDT33SubPanel(this));
        addSubPanel(new NetmapNodeDetailsWindowsTCPIPUDT33SubPanel(this));
        addSubPanel(new NetmapNodeDetailsWindowsAPPCTCPIPUDT33SubPanel(this));
        addSubPanel(new NetmapNodeDetailsUnixSessionTypeSubPanel(this));
        addSubPanel(new NetMapNodeEntryUnixTcpNodeDetailsSubPanel(this));
        addSubPanel(new NetMapNodeEntryUnixLu62NodeDetailsSubPanel(this));
        addSubPanel(new NetMapNodeEntryUnixLu62NodeDetailsSubPanel(this));
        addSubPanel(new NetMapNodeEntryUnixNodeDetailsSubPanel(this));
        addSubPanel(new NetmapNodeDetailsZosSessionTypeSubPanel(this));
        addSubPanel(new NetMapNodeEntryZosTcpNodeDetailsSubPanel(this));
        addSubPanel(new NetMapNodeEntryZosSnufNodeDetailsSubPanel(this));
        addSubPanel(new NetMapNodeEntryZosSnaNodeDetailsSubPanel(this));
        addSubPanel(new NetMapNodeEntryZosLu62NodeDetailsSubPanel(this));
        addSubPanel(new NetMapNodeEntryZosCtcaNodeDetailsSubPanel(this));        
        // Held in a field because doSave reads the scheduled date from this panel.
        otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
        addSubPanel(otherOptionsPanel);
        addSubPanel(new ConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this));
        allSubPanels = getSubPanels();
	}
	
	/**
	 * Rebuilds the step list from scratch for the given OS flags, with each OS shown on its
	 * initial session panel.
	 */
	protected void setPanels(boolean win, boolean unix, boolean zos)  {
		removeAllSubPanels();
		// Must run before the OS blocks below, because it resets the CURRENT_* indexes they read;
		// it can also write sessiontype into values.
		initializeSessionType();
		
		// Duplicate mode and templates keep the servers already chosen, so group and server
		// selection are left out.
		if (crudMode != 2 &&  !isTemplate){
			addSubPanel(allSubPanels[SELECT_GROUPS]);
			addSubPanel(allSubPanels[SELECT_SERVERS]);			
		}
		// The details options step appears only when adding (mode 0).
		if (crudMode == 0){
			addSubPanel(allSubPanels[DETAILS_OPTIONS]);
		} 
		// Node detail steps are shown only for no selection or a single object; an array of two or
		// more, or an empty one, leaves them all out.
		if (objects == null || (objects != null && objects.length == 1))
		{
		    addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
			if (win) { 
				addSubPanel(allSubPanels[getCURRENT_WIN_SESSIONTYPE()]);
				// Defaults are applied after each OS panel is added, so with several OSes the
				// Windows values take the shared keys first.
				setWinDefaultValues();
			}
			if (unix) { 
				addSubPanel(allSubPanels[getCURRENT_UNIX_SESSIONTYPE()]);
				setDefaultValues();
			}
			
			if (zos) { 
				addSubPanel(allSubPanels[getCURRENT_ZOS_SESSIONTYPE()]);
				setZosDefaultValues();
			}
		}
		// A fresh instance is created on every rebuild, and doSave reads the date from the one
		// added last.
		if (!isTemplate){
			otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
			addSubPanel(otherOptionsPanel);
		}
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[FINISH]);
	}
	
	/** This method will decide which Windows panels to display */
	public void setWindowsPanels(String sessionType, boolean win, boolean unix, boolean zos)  {
		
		// Rebuilds the full step list with the Windows details panel chosen from sessionType,
		// keeping UNIX and z/OS on their current panels. sessionType must be non-null. A non-empty
		// value that matches none of the constants adds no Windows panel and leaves
		// CURRENT_WIN_SESSIONTYPE unchanged, but the Windows defaults are still applied.
		removeAllSubPanels();
				
		if (crudMode != 2 &&  !isTemplate){
			addSubPanel(allSubPanels[SELECT_GROUPS]);
			addSubPanel(allSubPanels[SELECT_SERVERS]);
		}

		if (crudMode == 0){
			addSubPanel(allSubPanels[DETAILS_OPTIONS]);
		} 
		
		addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
		
		if (win) { 
			if (sessionType.equals(SESSION_TYPE_TCPIP)) {
				setCURRENT_WIN_SESSIONTYPE(WIN_TCPIP_DETAILS);
				addSubPanel(allSubPanels[WIN_TCPIP_DETAILS]);			
			} else if (sessionType.equals(SESSION_TYPE_UDT33)) {
				setCURRENT_WIN_SESSIONTYPE(WIN_UDT33_DETAILS);
				addSubPanel(allSubPanels[WIN_UDT33_DETAILS]);
			} else if (sessionType.equals(SESSION_TYPE_APPC)) {
				setCURRENT_WIN_SESSIONTYPE(WIN_APPC_DETAILS);
				addSubPanel(allSubPanels[WIN_APPC_DETAILS]);
			} else if (sessionType.equals(SESSION_TYPE_APPCTCPIP)) {
				setCURRENT_WIN_SESSIONTYPE(WIN_APPCTCPIP_DETAILS);
				addSubPanel(allSubPanels[WIN_APPCTCPIP_DETAILS]);
			} else if (sessionType.equals(SESSION_TYPE_APPCUDT33)) {
				setCURRENT_WIN_SESSIONTYPE(WIN_APPCUDT33_DETAILS);
				addSubPanel(allSubPanels[WIN_APPCUDT33_DETAILS]);
			} else if (sessionType.equals(SESSION_TYPE_TCPIPUDT33)) {
				setCURRENT_WIN_SESSIONTYPE(WIN_TCPIPUDT33_DETAILS);
				addSubPanel(allSubPanels[WIN_TCPIPUDT33_DETAILS]);
			} else if (sessionType.equals(SESSION_TYPE_APPCTCPIPUDT33)) {
				setCURRENT_WIN_SESSIONTYPE(WIN_APPCTCPIPUDT33_DETAILS);
				addSubPanel(allSubPanels[WIN_APPCTCPIPUDT33_DETAILS]);
			} else if (sessionType.equals("")) {
				setCURRENT_WIN_SESSIONTYPE(WIN_SESSIONTYPE);
				addSubPanel(allSubPanels[WIN_SESSIONTYPE]);
			}
			setWinDefaultValues();
		}
		if (unix) { 
			addSubPanel(allSubPanels[getCURRENT_UNIX_SESSIONTYPE()]);
			setDefaultValues();
		}
		
		if (zos) { 
			addSubPanel(allSubPanels[getCURRENT_ZOS_SESSIONTYPE()]);
			setZosDefaultValues();
		}
		
		if (!isTemplate){
			otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
			addSubPanel(otherOptionsPanel);
		}
		
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[FINISH]);
	}
	
	/** This method will decide which UNIX panels to display */
	public void setUnixPanels(String sessionType, boolean win, boolean unix, boolean zos)  {
		// Rebuilds the full step list with the UNIX panel chosen from sessionType: "2" or "4"
		// gives TCP/IP, "1" LU62, "3" block LU62, and any other non-null value the local
		// definition panel. Unlike getInitialSessionTypePanelIndex, the local panel is not limited
		// to default or local nodes here.
		removeAllSubPanels();
		if (crudMode != 2 &&  !isTemplate){
			addSubPanel(allSubPanels[SELECT_GROUPS]);
			addSubPanel(allSubPanels[SELECT_SERVERS]);
		}

		if (crudMode == 0){
			addSubPanel(allSubPanels[DETAILS_OPTIONS]);
		} 
		
		addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
		
		if (win) { 
			addSubPanel(allSubPanels[getCURRENT_WIN_SESSIONTYPE()]);
			setWinDefaultValues();			
		}
		if (unix) { 
			if (sessionType.equals("2") || sessionType.equals("4")) {
				setCURRENT_UNIX_SESSIONTYPE(UNIX_TCPIP_DETAILS);
				addSubPanel(allSubPanels[UNIX_TCPIP_DETAILS]);		
			} else {
				if (sessionType.equals("1")) {
					setCURRENT_UNIX_SESSIONTYPE(UNIX_LU62_DETAILS);
					addSubPanel(allSubPanels[UNIX_LU62_DETAILS]);			
				} else if (sessionType.equals("3")) {
					setCURRENT_UNIX_SESSIONTYPE(UNIX_BLK_LU62_DETAILS);
					addSubPanel(allSubPanels[UNIX_BLK_LU62_DETAILS]);			
				} else {
					setCURRENT_UNIX_SESSIONTYPE(UNIX_LOCAL_DEF_DETAILS);
					addSubPanel(allSubPanels[UNIX_LOCAL_DEF_DETAILS]);				
				}
			}
			setDefaultValues();
		} 
		if (zos) { 
			addSubPanel(allSubPanels[getCURRENT_ZOS_SESSIONTYPE()]);
			setZosDefaultValues();
		}
		
		if (!isTemplate){
			otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
			addSubPanel(otherOptionsPanel);
		}
		
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[FINISH]);
	}
	
	/** This method will decide which z/OS panels to display */
	public void setZosPanels(String sessionType, boolean win, boolean unix, boolean zos)  {
		// Rebuilds the full step list with the z/OS panel chosen from sessionType through
		// ZOS_SESSION_TYPE_PANEL, keeping Windows and UNIX on their current panels.
		removeAllSubPanels();
		if (crudMode != 2 &&  !isTemplate){
			addSubPanel(allSubPanels[SELECT_GROUPS]);
			addSubPanel(allSubPanels[SELECT_SERVERS]);
		}

		if (crudMode == 0){
			addSubPanel(allSubPanels[DETAILS_OPTIONS]);
		} 
		
		addSubPanel(allSubPanels[BASIC_NODE_DETAILS]);
		
		if (win) { 
			addSubPanel(allSubPanels[getCURRENT_WIN_SESSIONTYPE()]);
			setWinDefaultValues();			
		}
		if (unix) { 
			addSubPanel(allSubPanels[getCURRENT_UNIX_SESSIONTYPE()]);
			setDefaultValues();
		}
		
		if (zos) { 

		    // Starting from the current index means an unknown or null value keeps the z/OS panel
		    // already shown; "UDT33" maps to the TCP panel.
		    int sessPanel = CURRENT_ZOS_SESSIONTYPE;
			// Use the selected session type
			if (ZOS_SESSION_TYPE_PANEL.containsKey(sessionType)) {
				sessPanel = ZOS_SESSION_TYPE_PANEL.get(sessionType);
			}
			
			setCURRENT_ZOS_SESSIONTYPE(sessPanel);
			addSubPanel(allSubPanels[sessPanel]);					
			
			setZosDefaultValues();
		} 
		
		if (!isTemplate){
			otherOptionsPanel = new NodeConfigOtherOptionsSubPanel(this);
			addSubPanel(otherOptionsPanel);
		}
		
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[FINISH]);
	}

	/** set default session panels based on servers and nodes using them */
	private void initializeSessionType() {
		
	    // The UNIX and z/OS indexes are recomputed from values alone, whereas the Windows lookup
	    // falls back to its current index when it finds no protocol.
	    CURRENT_WIN_SESSIONTYPE = getInitialSessionTypePanelIndex("WINDOWS");
	    CURRENT_UNIX_SESSIONTYPE = getInitialSessionTypePanelIndex("UNIX");
	    CURRENT_ZOS_SESSIONTYPE =  getInitialSessionTypePanelIndex("ZOS");
	}
	
	/**
	 * Determines the initial session type panel for the given OS type, either from the
	 * template values or from the comm paths of the selected servers.
	 */
	private int getInitialSessionTypePanelIndex(String OSType) {
		// The zero start value is replaced in each OS branch, so it is returned only for an OS
		// type other than the three handled.
		int sessType = 0;
		
		if(OSType.equals("WINDOWS")){
			// Starts from the current Windows panel so that, when no protocol is found, the
			// previous choice stays.
			sessType = getCURRENT_WIN_SESSIONTYPE();
			
			boolean tcpip = false;
			boolean appc  = false;
			boolean udt33 = false;
			
			// A template has no servers, so its flags come from the stored sessiontype string; a
			// null or unknown value leaves all three flags false.
			if (isTemplate()){
				String session = (String)values.get(SESSION_TYPE);
				if (session != null) {
					if ( session.equals(SESSION_TYPE_TCPIP) ) {
						tcpip = true;
					} else if (session.equals(SESSION_TYPE_UDT33)) {
						udt33 = true;
					} else if (session.equals(SESSION_TYPE_APPC)) {
						appc = true;
					} else if (session.equals(SESSION_TYPE_APPCTCPIP)) {
						appc = true;
						tcpip = true;
					} else if (session.equals(SESSION_TYPE_APPCUDT33)) {
						appc = true;
						udt33 = true;
					} else if (session.equals(SESSION_TYPE_TCPIPUDT33)) {
						tcpip = true;
						udt33 = true;
					} else if (session.equals(SESSION_TYPE_APPCTCPIPUDT33)) {
						appc = true;
						tcpip = true;
						udt33 = true;
					}
				}				
			} else {
				// path holds commpath ids and servers holds server names. For every path and every
				// server whose node is known, the server's commpaths are searched for a matching
				// id, ignoring case, and its protocol sets one flag.
				Object path = values.get("path");
				
				if (path != null && path instanceof String[]) {
					String[] paths = (String[]) path;
					
	    			for (int i=0; i<paths.length; i++) {
	    				Object o = values.get("servers");    				
	    				if  (o instanceof String[]) {
	    					String[] servers = (String[]) o;
	    					
	    					// A plain break stops scanning the current server's commpaths at the
	    					// first match with a known protocol; break outer also skips the
	    					// remaining servers for this path once all three flags are true. The
	    					// next path is still checked. A match with any other protocol keeps
	    					// scanning.
	    					outer: for (int j=0; j<servers.length; j++) {
	    						CCNode node = cc.getNode( servers[j] );
	    						if (node != null) {
	    							ArrayList list = node.getNetmap_commpath().getNodeCommpaths().getChildren();
	    							Iterator iter = list.iterator();
	    							while (iter.hasNext()) {
	    								CCNetmapCommPath comm = (CCNetmapCommPath)iter.next();
	    								if (comm.getId().equalsIgnoreCase(paths[i])) {
	    									String protocol = comm.getAttribute("protocol");
	    									if (protocol!= null && protocol.equals("TCP/IP")) {
	    										// at least one TCP/IP protocol so we can stop this iteration
	    										tcpip = true;
	    										if (appc && udt33) {
	    											break outer;
	    										}
	    										break;
	    									}else if (protocol != null && protocol.equals("UDT33")){
	    										// found UDT33 so we can stop this iteration
	    										udt33 = true;
	    										if (tcpip && appc) {
	    											break outer;
	    										}
	    										break;
	    									} else if (protocol!= null && protocol.equals("APPC")) {
	    										// at least one APPC protocol so we can stop this iteration
	    										appc = true;
	    										if (tcpip && udt33) {
	    											break outer;
	    										}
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

			// TCP/IP first
			if(tcpip) {
				// Later assignments override earlier ones: among single flags APPC wins, then a
				// pair, then all three. Example: tcpip and udt33 true, appc false gives TCP/IP,
				// then UDT33, then TCP/IP and UDT33, so index 10. With no flag set, both sessType
				// and sessiontype stay as they were.
				values.put(SESSION_TYPE, SESSION_TYPE_TCPIP);
				sessType = WIN_TCPIP_DETAILS;
			}
			// UDT33 follows TCP/IP
			if(udt33) {
				values.put(SESSION_TYPE, SESSION_TYPE_UDT33);
				sessType = WIN_UDT33_DETAILS;
			}
			// APPC follows TCP/IP and UDT33
			if(appc) {
				values.put(SESSION_TYPE, SESSION_TYPE_APPC);
				sessType = WIN_APPC_DETAILS;
			}
			// check combined types now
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

		} else if(OSType.equals("UNIX")){
			// A null mode_transport, or an unmatched value on a node that is neither default nor
			// local, keeps the UNIX session type chooser.
			sessType = UNIX_SESSIONTYPE;
			String modeTransport = (String) values.get("mode_transport");
			if (modeTransport != null) {
				if (modeTransport.equals("2") || modeTransport.equals("4")) {
					// TCP/IP
					sessType = UNIX_TCPIP_DETAILS;
				} else if (modeTransport.equals("1")) {
					// LU62
					sessType = UNIX_LU62_DETAILS;
				} else if (modeTransport.equals("3")) {
					// Block LU62
					sessType = UNIX_BLK_LU62_DETAILS;
				} else if (NodeConfigUtils.isDefaultNode(values) || NodeConfigUtils.isLocalNode(values)) {
					// load the local stuff
					sessType = UNIX_LOCAL_DEF_DETAILS;
				}
			}
		} else if(OSType.equals("ZOS")){
			// A null or empty sesstype keeps the z/OS chooser. A non-empty value is expected to be
			// a key of ZOS_SESSION_TYPE_PANEL, because the result is unboxed into an int without
			// the containsKey check used in setZosPanels.
			sessType = ZOS_SESSIONTYPE;
			// Use the selected session type, if any
			String zosSessType = (String) values.get("sesstype");
			if (zosSessType != null && zosSessType.length() > 0) {
				sessType = ZOS_SESSION_TYPE_PANEL.get(zosSessType);			    
			}
		}
		
		return sessType;
	}

	/**
	 * Fills only missing or empty UNIX keys, so calling it again after each rebuild never
	 * overwrites what the user entered.
	 */
	private void setDefaultValues() {
		
		Iterator iterator = UNIX_DEFAULT_VALUES.keySet().iterator();
		while(iterator.hasNext()){
			String key = (String)iterator.next();
			Object val = getValues().get(key);
			if(val==null || val.toString().length()==0){
				getValues().put(key, UNIX_DEFAULT_VALUES.get(key));
			}
		}
	}
	
	private void setWinDefaultValues() {
		Iterator iterator = WIN_DEFAULT_VALUES.keySet().iterator();
		while(iterator.hasNext()){
			String key = (String)iterator.next();
			Object val = getValues().get(key);
			if(val==null || val.toString().length()==0){
				getValues().put(key, WIN_DEFAULT_VALUES.get(key));
			}
		}
	}
	
	private void setZosDefaultValues() {
		Iterator iterator = ZOS_DEFAULT_VALUES.keySet().iterator();
		while(iterator.hasNext()){
			String key = (String)iterator.next();
			Object val = getValues().get(key);
			if(val==null || val.toString().length()==0){
				getValues().put(key, ZOS_DEFAULT_VALUES.get(key));
			}
		}
	}
	
	/**
	 * Builds the config objects from values, then either submits a create or update job for the
	 * chosen servers or saves a template. Agent failures propagate as CCException.
	 */
	@Override
	public void doSave(Map values) throws CCException {
		ControlCenterProxy.getInstance();
		CCObject object = null;
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		// Two or more objects give one ConfigObject each; a single object or no selection gives
		// one ConfigObject built with a null object.
		if (objects != null) {
			if (objects.length > 1)
				for (int i=0;i<objects.length;i++) {
				     configObjects.add(CCNetmapNode.getConfigObject((HashMap)values, objects[i], isTemplate));
				}
			else {			
				configObjects.add(CCNetmapNode.getConfigObject((HashMap)values, null, isTemplate));
			}
    	} else {    		
    		configObjects.add(CCNetmapNode.getConfigObject((HashMap)values, null, isTemplate));
    	}
		if (!isTemplate){
			// Server names become the target list; if servers is not a String array, the list
			// stays empty.
			Object o = values.get("servers");
			ArrayList l = new ArrayList();
			if  (o instanceof String[]) {
			 String[] sa = (String[]) o;
			 for (int i=0;i<sa.length;i++)
				 l.add(sa[i]);
			}
			String disposition = (String)values.get("disposition");
			String jobname = (String)values.get("jobname");
			String jobdescription = (String) values.get("jobdescription");
			
			// A missing disposition counts as checked; otherwise it is checked only when the value
			// is exactly "true".
			boolean checked = (disposition==null?true:disposition==null?false:disposition.equals("true"));
			
			String holdJob = (String)values.get("timingradio2");
			String scheduleJob = (String)values.get("timingradio3");
			
			boolean hold = false;
			boolean schedule = false;//default to false
					
			if(holdJob != null && holdJob.equals("true")){
				hold = true;
			}
			
			if(scheduleJob != null && scheduleJob.equals("true")) {
				schedule = true;
			}
			
			// Reached only outside template mode, where the constructors and setPanels always
			// create otherOptionsPanel. A null date means the job runs with the current time.
			Date time = otherOptionsPanel.getCalDateTime();
			
			if(time == null){
				time = new Date(); // default to current date/time
			}
			
			// An existing job is held if it is not already held, and is cancelled once the new job
			// is submitted.
			if(job != null){
				if(!job.getJob().isHeld()){
					ControlCenterProxy.getAgent().holdJob(job.getJob());
				}
			}
			
			// Update sends only the first config object, with disposition 2 when checked and 1
			// when not; create sends all objects, with 3 or 0.
			if(crudMode == 1){
				int disp = checked ? 2 : 1;
				jobId = ControlCenterProxy.getAgent().update(l, (ConfigObject)configObjects.get(0), disp, hold, time, jobname, jobdescription);
			}else{
				int disp = checked ? 3 : 0;
				jobId = ControlCenterProxy.getAgent().create(l, configObjects, disp, hold, time, jobname, jobdescription);
			}
			// Runs only after create or update returned, so if either throws, the earlier job
			// stays held but is not cancelled.
			if(job != null){
			    ControlCenterProxy.getAgent().cancelJob(job.getJob().getJobID());
			}
			
			// Stored under _jobId for the following steps and kept in the field for the job viewer
			// button.
			if (jobId != null) {
			    values.put("_jobId", jobId.toString());
			}
		} else {
			// Template add and duplicate create a template and template update replaces it; mode 3
			// matches neither branch and saves nothing.
			if(isTemplate && (crudMode==0 || crudMode == 2)){
				 ControlCenterProxy.getAgent().createTemplate((ConfigObject)configObjects.get(0));
			}else if(isTemplate && crudMode == 1){
				 ControlCenterProxy.getAgent().updateTemplate((ConfigObject)configObjects.get(0));
			}
		
			
		}
	}
	public String getId() {
		return id;
	}
	public int getCrudMode()
	{
		return crudMode;
	}
	
	/**
	 * The button may be absent, in which case no listener is attached.
	 */
	private void setupGoToJobViewerButton() {
		JButton goToJobViewer = getButton("gotojobviewer");
		if(goToJobViewer != null) {
			goToJobViewer.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// jobId is set only by a non-template doSave, so before saving the click does
					// nothing; afterwards it opens the job viewer and closes the dialog.
					if(jobId != null) {						
						NodeConfigUtils.launchJobViewer(jobId);
						dialog.dispose();
					}					
				}
			});
		}
	}
	
	/** CURRENT_WIN_SESSIONTYPE variable */
	public int getCURRENT_WIN_SESSIONTYPE() {
		return CURRENT_WIN_SESSIONTYPE;
	}

	/** Set the CURRENT_WIN_SESSIONTYPE variable */
	public void setCURRENT_WIN_SESSIONTYPE(int current_win_sessiontype) {
		CURRENT_WIN_SESSIONTYPE = current_win_sessiontype;
	}

	/** CURRENT_UNIX_SESSIONTYPE variable */
	public int getCURRENT_UNIX_SESSIONTYPE() {
		return CURRENT_UNIX_SESSIONTYPE;
	}

	/** Set the CURRENT_UNIX_SESSIONTYPE variable */
	public void setCURRENT_UNIX_SESSIONTYPE(int current_unix_sessiontype) {
		CURRENT_UNIX_SESSIONTYPE = current_unix_sessiontype;
	}
	
	/** CURRENT_ZOS_SESSIONTYPE variable */
	public int getCURRENT_ZOS_SESSIONTYPE() {
		return CURRENT_ZOS_SESSIONTYPE;
	}

	/** Set the CURRENT_ZOS_SESSIONTYPE variable */
	public void setCURRENT_ZOS_SESSIONTYPE(int current_zos_sessiontype) {
		CURRENT_ZOS_SESSIONTYPE = current_zos_sessiontype;
	}
	
	/** gets the isTemplate flag */
	@Override
	public boolean isTemplate() {
		return isTemplate;
	}

    /**
     * Current session panel index for each OS, starting on the chooser panels. These initializers,
     * like the others below, run only after the superclass constructor returns.
     */
    int CURRENT_WIN_SESSIONTYPE = WIN_SESSIONTYPE;
    int CURRENT_UNIX_SESSIONTYPE = UNIX_SESSIONTYPE;
    int CURRENT_ZOS_SESSIONTYPE = ZOS_SESSIONTYPE;
	private String id;
	/**
	 * Set by doSave from the agent's reply; read by the job viewer button.
	 */
	private JobID jobId;
    /**
     * Full list from createSubPanels, indexed by the constants at the top.
     */
    SubPanel[] allSubPanels;
    CCObject[] objects;
    /**
     * 0 add, 1 update, 2 duplicate, 3 copy-to, as chosen by setCorrectTitle and doSave.
     */
    private int crudMode = 0;
    /**
     * The job handed in under ccjob, held and then cancelled by doSave.
     */
    private CCJob job = null;
    /**
     * Stays null for templates, since only non-template paths create it.
     */
    NodeConfigOtherOptionsSubPanel otherOptionsPanel = null; 
}

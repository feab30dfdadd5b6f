/*
 * Runs the add-server wizard. One sub-panel per index constant is created up front, and the
 * visible page sequence is rebuilt from that fixed array as the user moves forward, based on the
 * service type and the OS or connection type chosen so far. The constructor picks the opening view
 * from the values map. updateSubPanelArray, given the old and new page index, rebuilds the
 * sequence after the general or OS-type page through setCDSubPanels, setCESubPanels,
 * setGISSubPanels or setFTPSubPanels. Each of these also writes default settings into values
 * unless the wizard is in duplicate mode. doSave checks for a service id and hands the values and
 * the wizard to a progress-bar task.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

public class AddServerWizard extends WizardPanelManager {

	/**
	 * These are indexes into allSubPanels and must match the order in which createSubPanels adds
	 * the panels. For example, NEW_OSTYPE = 10 picks CDServerOSTypeSubPanel, the eleventh panel
	 * added. They are public and not final, so reassigning one changes which panel it selects.
	 */
	public static int GENERAL = 0;
	public static int CONNECTION = 1;
	public static int SETTINGS = 2;
	public static int GROUPS = 3;
	public static int META_DATA = 4;
	public static int CONTACT = 5;
	public static int CONFIRM = 6;
	public static int FINISH = 7;
	public static int SNMP_CONNECT = 8;
	public static int CE_CONNECT = 9;
	public static int NEW_OSTYPE = 10;
	public static int CDOS400_CONNECTION = 11;
	public static int CEOS390_SETTINGS = 12;
	public static int GIS_CONNECTION = 13;
	public static int FTPSNMP_CONNECTION = 14;
	public static int FTPXFERLOG_CONNECTION = 15;
	public static int GIS_CLUSTER_CONNECTION = 16;	
	public static int QUEUE_LIMITS = 17;
	

	private static ResourcesFactory rf = ResourcesFactory.getInstance();
	/**
	 * Compared with getType(). When they are equal, setDefaults and the set* methods leave
	 * pollingRate, connectionTimeout and the other defaults as they are in values.
	 */
	public static int DUPLICATE_MODE = 1;

	/**
	 * Set from the "disoveredOrExploredNode" value. For CD nodes it adds the connection, settings
	 * and trailing pages even when no OS type has been chosen.
	 */
	private boolean isDiscoveredOrExploredNode = false;

	public AddServerWizard(CCDialog dialog, Map properties) {
		// Mode -1 differs from DUPLICATE_MODE (1), so this constructor always lets the defaults be
		// written.
		this(dialog, properties, -1);
	}

	public AddServerWizard(CCDialog dialog, Map properties, int mode) {
		super("addserver", dialog, properties, mode);
		ControlCenterProxy.getInstance().translateValues("service", values);
		String nodeType = (String) values.get("_type");
		// _type may not be populated, so fall back to nodeType.
		if (nodeType == null || nodeType.trim().equals("")) {
			nodeType = (String) values.get("nodeType");
		}
        String discoveredOrExplored = (String) values.get("disoveredOrExploredNode");
        if((discoveredOrExplored != null) && (discoveredOrExplored.equals("true"))) {
            isDiscoveredOrExploredNode = true;
        }
		// With no node type and no discovered flag, only the general page is shown; with a node
		// type, changeSubPanel(0) is run, and a CCException is only printed. A discovered node
		// without a type takes neither branch.
		if(!isDiscoveredOrExploredNode && (nodeType == null || nodeType.trim().equals(""))) {
			removeAllSubPanels();
			addSubPanel(allSubPanels[GENERAL]);
			initView();
		} else if (nodeType != null ) {
			try {
				changeSubPanel(0);
				initView();
			} catch (CCException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void createSubPanels() {
		// this needs to match the positive constants declared above...
		addSubPanel(new ServerGeneralSubPanel(this));
		addSubPanel(new ServerConnectionSubPanel(this));
		addSubPanel(new ServerSettingsSubPanel(this));
		addSubPanel(new ServerGroupsSubPanel(this));
		addSubPanel(new ServerMetaDataSubPanel(this));
		addSubPanel(new ServerContactSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
		addSubPanel(new FinishSubPanel(this));
		addSubPanel(new SnmpConnectionSubPanel(this));
		addSubPanel(new CEConnectionSubPanel(this));
		addSubPanel(new CDServerOSTypeSubPanel(this));
		addSubPanel(new CDOS400ConnectionSubPanel(this));
		addSubPanel(new ServerSettingsSubPanel(this, "ceOS390Settings"));
		addSubPanel(new GISConnectionSubPanel(this , "gisConnection"));
		addSubPanel(new FTPSNMPConnectionSubPanel(this));
		addSubPanel(new FTPXferlogConnectionSubPanel(this));
		addSubPanel(new GISConnectionSubPanel(this , "gisClusterConnection"));
		addSubPanel(new ServerQueueSubPanel(this));
		allSubPanels = super.getSubPanels();
	}
    
	/**
	 * Filled only at the end of createSubPanels; every index-constant lookup reads from it.
	 */
	SubPanel [] allSubPanels; 
    
	@Override
	public boolean updateSubPanelArray(int oldIndex, int newIndex) {
		boolean rc = false;
		// if we are moving "backwards" just let the panels do their thing
		if ( newIndex < oldIndex) {
			SubPanel sp = getCurrentSubPanel();
			if (sp.getName().equalsIgnoreCase("addServer.cdos400Connection")) {
				values.remove("dbOS400Name");
				values.remove("dbOS400Port");	
			}
			return rc;
		}
		
		SubPanel oldSubPanel = getCurrentSubPanel();
    	// serviceType picks the family: "1" CD, "2" CE, "3" GIS, "4" FTP. A discovered node whose
    	// nodeType is "CD" goes to CD whatever non-null serviceType it has. With no serviceType,
    	// only the general and OS-type pages remain. Any other value leaves the list as it was,
    	// yet rc is still set to true.
    	if (oldSubPanel == allSubPanels[GENERAL] || oldSubPanel == allSubPanels[NEW_OSTYPE] ) {

    		String nodeType = getValue("serviceType");
			String cat = getValue("nodeType");
			if (nodeType != null) {
				// CD
				if (nodeType.equals("1") || (isDiscoveredOrExploredNode && cat != null && cat.equals("CD"))) {
					setCDSubPanels();
					// CE
				} else if (nodeType.equals("2")) {
					setCESubPanels();
				} else if (nodeType.equals("3")) {
					setGISSubPanels();
				} else if (nodeType.equals("4")) {
					setFTPSubPanels();
				}
			} else {
				removeAllSubPanels();
				addSubPanel(allSubPanels[GENERAL]);
				addSubPanel(allSubPanels[NEW_OSTYPE]);
			}
    		rc = true;
    	}
    	
    	// Leaving either GIS connection page rebuilds the GIS list only when isItemChanged reports
    	// a change; rc is true whenever a rebuild ran.
    	if ((oldSubPanel == allSubPanels[GIS_CONNECTION]
	      ||oldSubPanel == allSubPanels[GIS_CLUSTER_CONNECTION] )
	    && super.isItemChanged() ) {
    		setGISSubPanels();
    		rc = true;
    	}
		return rc;
	}

	/**
	 * cdosType is compared case-insensitively with resource labels. The OS/400 label adds the
	 * OS/400 connection and settings pages. The select label adds the SNMP connection and ceOS390
	 * settings pages and sets heartbeatExpiredSec to 330, even in duplicate mode. Any other
	 * non-null type, or a discovered node, adds the standard connection and settings pages. The
	 * queue-limits page is added when cattype matches the "cd" or "gis" resource string.
	 */
	protected void setCDSubPanels() {
		removeAllSubPanels();
		setDefaults("1");
		String osType = getValue("cdosType");

		addSubPanel(allSubPanels[GENERAL]);
		addSubPanel(allSubPanels[NEW_OSTYPE]);
		if (osType != null && osType.equalsIgnoreCase(rf.getString("addserver.newOsType.controls.cattype_cd400.rlabel"))) {
			addSubPanel(allSubPanels[CDOS400_CONNECTION]);
			addSubPanel(allSubPanels[SETTINGS]);
		} else if (osType != null && osType.equalsIgnoreCase(rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel"))) {
			addSubPanel(allSubPanels[SNMP_CONNECT]);
			addSubPanel(allSubPanels[CEOS390_SETTINGS]);
			getValues().put("heartbeatExpiredSec", "330");
		} else if (osType != null || isDiscoveredOrExploredNode) {
			addSubPanel(allSubPanels[CONNECTION]);
			addSubPanel(allSubPanels[SETTINGS]);
		}
		
		String cattype = getValue("cattype");
		if (cattype != null && (cattype.equalsIgnoreCase(rf.getString("cd")) || cattype.equalsIgnoreCase(rf.getString("gis")))) {
			addSubPanel(allSubPanels[QUEUE_LIMITS]);
		}
		
		// The trailing pages through FINISH follow only when an OS type is set or the node is
		// discovered; otherwise the list stops after the earlier pages.
		if (osType != null || isDiscoveredOrExploredNode) {
			addSubPanel(allSubPanels[META_DATA]);
			addSubPanel(allSubPanels[GROUPS]);
			addSubPanel(allSubPanels[CONTACT]);
			addSubPanel(allSubPanels[CONFIRM]);
			addSubPanel(allSubPanels[FINISH]);

			String pollingRate = getValue("pollingRate");
			if(getType() != DUPLICATE_MODE){
			   getValues().put("pollingRate", "60");
			}
		}
		// apiPort defaults to 1363 only when it is empty, in any mode, so a value already in
		// values is kept.
		String apiPort = getValue("apiPort");
		if (apiPort == null || apiPort.equals("")) {
			getValues().put("apiPort","1363");
		}
	}

	/**
	 * Pages past the OS-type page appear only once osType is set. "UNIX" (any case) uses the CE
	 * connection page with pollingRate 1; any other value uses the SNMP connection page with
	 * heartbeatExpiredSec 900. Neither default is written in duplicate mode.
	 */
	protected void setCESubPanels() {
		removeAllSubPanels();
		setDefaults("2");
		String osType = getValue("osType");

		addSubPanel(allSubPanels[GENERAL]);
		addSubPanel(allSubPanels[NEW_OSTYPE]);
		if (osType != null) {

			if (osType.equalsIgnoreCase("UNIX")) {
				addSubPanel(allSubPanels[CE_CONNECT]);
				addSubPanel(allSubPanels[SETTINGS]);
				addSubPanel(allSubPanels[GROUPS]);
				addSubPanel(allSubPanels[META_DATA]);
				addSubPanel(allSubPanels[CONTACT]);
				addSubPanel(allSubPanels[CONFIRM]);
				addSubPanel(allSubPanels[FINISH]);
				if(getType() != DUPLICATE_MODE)
				   getValues().put("pollingRate", "1");
			} else {
				addSubPanel(allSubPanels[SNMP_CONNECT]);
				addSubPanel(allSubPanels[SETTINGS]);
				addSubPanel(allSubPanels[GROUPS]);
				addSubPanel(allSubPanels[META_DATA]);
				addSubPanel(allSubPanels[CONTACT]);
				addSubPanel(allSubPanels[CONFIRM]);
				addSubPanel(allSubPanels[FINISH]);
				if(getType() != DUPLICATE_MODE)
				   getValues().put("heartbeatExpiredSec", "900");
			}
		}
	}

	protected void setGISSubPanels() {
		removeAllSubPanels();

		setDefaults("3");
		addSubPanel(allSubPanels[GENERAL]);
		addSubPanel(allSubPanels[NEW_OSTYPE]);
		String gisType = getValue("gisNodeType");
		// gisNodeType "notsingle" selects the cluster connection page; any other value, including
		// null, selects the single connection page.
		if (gisType != null && gisType.equals("notsingle")) {
			addSubPanel(allSubPanels[GIS_CLUSTER_CONNECTION]);
		} else {
			addSubPanel(allSubPanels[GIS_CONNECTION]);
		}
		addSubPanel(allSubPanels[SETTINGS]);
		
		String cattype = getValue("cattype");
		if (cattype != null && (cattype.equalsIgnoreCase(rf.getString("cd")) || cattype.equalsIgnoreCase(rf.getString("gis")))) {
			addSubPanel(allSubPanels[QUEUE_LIMITS]);
		}
		
		addSubPanel(allSubPanels[GROUPS]);
		addSubPanel(allSubPanels[META_DATA]);
		addSubPanel(allSubPanels[CONTACT]);
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[FINISH]);
		if(getType() != DUPLICATE_MODE){
		   getValues().put("pollingRate", "60");
		}
	}
	
	protected void setFTPSubPanels(){
		removeAllSubPanels();
		setDefaults("4");
		String type = getValue("cattype");
		addSubPanel(allSubPanels[GENERAL]);
		addSubPanel(allSubPanels[NEW_OSTYPE]);
		// cattype "ftpsnmp" selects the FTP SNMP connection page and, outside duplicate mode, sets
		// agentPort to 8084; any other value selects the xferlog page.
		if ("ftpsnmp".equals(type)) {
			addSubPanel(allSubPanels[FTPSNMP_CONNECTION]);
		} else {
			addSubPanel(allSubPanels[FTPXFERLOG_CONNECTION]);
		}
		addSubPanel(allSubPanels[SETTINGS]);
		addSubPanel(allSubPanels[GROUPS]);
		addSubPanel(allSubPanels[META_DATA]);
		addSubPanel(allSubPanels[CONTACT]);
		addSubPanel(allSubPanels[CONFIRM]);
		addSubPanel(allSubPanels[FINISH]);
		String apiPort = getValue("apiPort");
		if (apiPort == null || apiPort.equals("")) {
			getValues().put("apiPort","21"); //Default value of ftp
		}
		if(getType() != DUPLICATE_MODE){
			getValues().put("pollingRate", "30");
			if ("ftpsnmp".equals(type)) getValues().put("agentPort", "8084");
		}
	}

	// provides some default node settings unless the wizard is in duplicate mode
	private void setDefaults(String serverType) {
	    // connectionTimeout is 120 for type "3" and 30 for "1", "2" and "4". An unmatched non-null
	    // type still gets the four shared defaults below.
	    if ((serverType != null) && (getType() != DUPLICATE_MODE)) {
		    if (serverType.equals("1")) { // CATTYPE_CD
			    getValues().put("connectionTimeout", "30");
		    } else if (serverType.equals("2")) { // CATTYPE_CE
			    getValues().put("connectionTimeout", "30");
		    } else if (serverType.equals("3")) {
			    getValues().put("connectionTimeout", "120");
		    } else if (serverType.equals("4")) { // CATTYPE_FTP
			    getValues().put("connectionTimeout", "30");
		    }

		    getValues().put("maxCompletedProcs", "100");
		    getValues().put("applyMetadataRules", "true");
		    getValues().put("tracingEnabled", "false");
		    getValues().put("graphicalSystemSettings", "true");
	    }
	}


	@Override
	public void onHelp(ActionEvent e) {
		// Help uses the current page's help id; with no current page the request is ignored.
		if (currentSubPanel != null) {
			String helpId = currentSubPanel.getHelpId();
			ControlCenterMainApp.getMainApp().displayHelp(helpId, e, true, false);
		}
	}

	@Override
	public void doSave(Map values) throws CCException {
		ex = null;
		// A missing or blank serviceId stops the save with CCException "node.id.error" before any
		// task starts.
		String nodeId = getValue("serviceId");
		if (nodeId == null || nodeId.trim().equals("")) {
			throw new CCException("node.id.error");
		}
		HashMap parameters = new HashMap();
		parameters.put("values",values);
		parameters.put("gui", this);

		// The save runs through a GUITaskManager progress-bar task, which receives the values map
		// under "values" and this wizard under "gui".
		GUITaskManager manager = new GUITaskManager(100);
		manager.runProgressBarTask(null, 21,parameters, rf.getString("pleaseWait.title"));
	}



}

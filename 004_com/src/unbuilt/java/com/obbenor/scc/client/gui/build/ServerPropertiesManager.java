/*
 * Builds and drives the properties dialog for one server node, choosing its sub panel sequence
 * from the node's attributes. The constructor keeps the node and copies its maxCompletedProcs into
 * "_oldMaxCompletedProcs". createSubPanels routes by "_type" to the CD, GIS, FTP or CE set, and
 * updateSubPanelArray can rebuild the GIS set mid-edit when its connection panel changed. doSave
 * hands values, node and this manager to a GUITaskManager progress task.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * Properties panel manager for a server node. Builds the sub panels
 * depending on the node type.
 * 
 */
public class ServerPropertiesManager extends PropertiesPanelManager {
    CCNode node;

    public ServerPropertiesManager(CCDialog dialog, CCNode node) {
        super("serverproperties", dialog, node.getAttributes());
        this.node = node;
        if(node != null) {
			// Stores the loaded value under a separate key in the values map, alongside the
			// editable one.
			getValues().put("_oldMaxCompletedProcs", node.getAttribute("maxCompletedProcs"));
        }
    }
	/**
	 * Returns true only when moving forward or staying from a GISConnectionSubPanel whose item
	 * changed, after rebuilding the GIS panels; moving back never rebuilds. The exact class test
	 * does not match subclasses.
	 */
	public boolean updateSubPanelArray(int index, int newIndex) {
		//	Rebuild the GIS sub panels when moving forward from a changed GIS connection panel
		if (newIndex < index) return false;
		boolean rc = false;
		SubPanel subpanel = getCurrentSubPanel();
		
		if (subpanel != null &&subpanel.getClass() ==  GISConnectionSubPanel.class) {
			if (isItemChanged()) {
				setGISSubPanels();
				rc = true;
			}
		}		
		
		return rc;
	}

	@Override
	public void changeSubPanel(int newIndex) throws CCException {
		super.changeSubPanel(newIndex);
		SubPanel[] panels = getSubPanels();
		// Out-of-range indexes give null and leave the tab selection alone; otherwise the tab
		// follows the new sub panel.
		SubPanel newSubPanel = newIndex >= 0 && newIndex < panels.length ? panels[newIndex] : null;
		
		if (newSubPanel != null) {
			if (newIndex >= 0 && tabbedPane.getTabCount() > 0) {
				tabbedPane.setSelectedIndex(newIndex);
			}
		}
	}

    protected void createSubPanels() {

        //  Choose the sub panels by node type
		String nodeType = (String) values.get("_type");

		// A null type fails this test and so gets the CD set, like "CD". "GIS" and "SI" share one
		// set, "FTP" has its own, and every other type gets the CE set.
		if (nodeType != null && !nodeType.equals("CD")) {
			if (nodeType != null && (nodeType.equals("GIS") || nodeType.equals("SI"))) {
				setGISSubPanels();
			} else if (nodeType != null && nodeType.equals("FTP")) {
				setFTPSubPanels();
			} else {
				setCESubPanels();
			}
		} else {
			setCDSubPanels();
		}
    }

    protected void setCDSubPanels() {
        String osType = (String) values.get("osType");
        // An osType of "SELECT" switches to the CE set instead.
        if (osType != null && osType.equals("SELECT")) {
            setCESubPanels();
            return;
        }
        addSubPanel(new ServerGeneralSubPanel(this));

        String dbName = (String) values.get("dbOS400Name");
        // A non-empty dbOS400Name chooses the OS/400 connection panel; null or empty uses the
        // generic one.
        if (dbName != null && !dbName.equals(""))
            addSubPanel(new CDOS400ConnectionSubPanel(this));
        else
            addSubPanel(new ServerConnectionSubPanel(this));
        
        addSubPanel(new ServerSettingsSubPanel(this, "cdSettings"));
        addSubPanel(new ServerMetaDataSubPanel(this));
        addSubPanel(new ServerContactSubPanel(this));
        addSubPanel(new ServerLicenseSubPanel(this));
        addSubPanel(new ServerStatusSubPanel(this));
        addSubPanel(new ServerQueueSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
    }

    protected void setCESubPanels() {

        String heartBeatExpired = (String) values.get("heartbeatExpiredSec");
        String osType = (String) values.get("osType");
        // A missing osType is inferred: "OS390" when heartbeatExpiredSec is present, else "UNIX".
        // Any value other than UNIX, in any letter case, gets the SNMP connection and OS390
        // settings panels.
        if (null == osType) {
            osType = (heartBeatExpired != null ? "OS390" : "UNIX");
        }

        if (osType.equalsIgnoreCase("UNIX")) {
            addSubPanel(new ServerGeneralSubPanel(this));
            addSubPanel(new CEConnectionSubPanel(this));
            addSubPanel(new ServerSettingsSubPanel(this, "ceUnixSettings"));
            addSubPanel(new ServerMetaDataSubPanel(this));
            addSubPanel(new ServerContactSubPanel(this));
            addSubPanel(new ServerLicenseSubPanel(this));
            addSubPanel(new ServerStatusSubPanel(this));
            addSubPanel(new ConfirmSubPanel(this));
        } else {
            addSubPanel(new ServerGeneralSubPanel(this));
            addSubPanel(new SnmpConnectionSubPanel(this));
            addSubPanel(new ServerSettingsSubPanel(this,
                    "ceOS390Settings"));
            addSubPanel(new ServerMetaDataSubPanel(this));
            addSubPanel(new ServerContactSubPanel(this));
            addSubPanel(new ServerLicenseSubPanel(this));
            addSubPanel(new ServerStatusSubPanel(this));
            addSubPanel(new ConfirmSubPanel(this));
        }
    }
    
    protected void setGISSubPanels () {
    	
    	// Clears first because updateSubPanelArray calls this again on an already populated list.
    	removeAllSubPanels();
    	// mark as group server object for metadata tagging rules
		getValues().put("applyMetadataRules","true");

		addSubPanel(new ServerGeneralSubPanel(this));

		String nodeType = (String) getValues().get("gisNodeType");
		// A gisNodeType of "notsingle" selects the cluster connection layout; anything else, null
		// included, selects the single one.
		if (nodeType != null && nodeType.equals("notsingle")) {
			addSubPanel(new GISConnectionSubPanel(this,"gisClusterConnection"));
		} else {
			addSubPanel(new GISConnectionSubPanel(this,"gisConnection"));
		}
		addSubPanel(new ServerSettingsSubPanel(this));
		addSubPanel(new ServerMetaDataSubPanel(this));
		addSubPanel(new ServerContactSubPanel(this));
		addSubPanel(new GISServerLicenseSubPanel(this));
		addSubPanel(new ServerStatusSubPanel(this));
		addSubPanel(new ServerQueueSubPanel(this));
		addSubPanel(new ServerPropertiesSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));

    }
    
    protected void setFTPSubPanels() {
    	removeAllSubPanels();
    	
    	// mark as member of server group for metadata tag rules
		getValues().put("applyMetadataRules","true");

		addSubPanel(new ServerGeneralSubPanel(this));

		String logfile = (String) values.get("logFilename");
		// A logFilename with non-blank text chooses the xferlog connection; null or blank chooses
		// SNMP.
		if (logfile != null && logfile.trim().length() != 0) { 
		    addSubPanel(new FTPXferlogConnectionSubPanel(this));
		} else {
		    addSubPanel(new FTPSNMPConnectionSubPanel(this));
		}
		addSubPanel(new ServerSettingsSubPanel(this));
		addSubPanel(new ServerMetaDataSubPanel(this));
		addSubPanel(new ServerContactSubPanel(this));
		addSubPanel(new ServerStatusSubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
    }
    
    public void doSave(Map values) throws CCException {
        // Inputs go into one map under the keys "values", "node" and "gui" for the progress bar
        // task.
        HashMap parameters = new HashMap();
        parameters.put("values", values);
        parameters.put("node", node);
        parameters.put("gui", this);

        GUITaskManager manager = new GUITaskManager(100);
        manager.runProgressBarTask(null, 30, parameters, rf.getString("pleaseWait.title"));
    }
    
    public CCNode getNode() {
        return node;
    }

	public void onHelp(ActionEvent e) {
		// Help follows the current sub panel's help id; with no current panel nothing is shown.
		if (currentSubPanel != null) {
			String helpId = currentSubPanel.getHelpId();
			ControlCenterMainApp.getMainApp().displayHelp(helpId, e, true, false);
		}
	}


}

/*
 * Edits a metadata-management action through four sub-panels and saves it through the
 * control-center agent. createSubPanels fixes the page order as general, metadata, user roles,
 * confirm, and keeps the resulting array. doSave turns the collected values into a
 * CCMetadataAction and sends it with updateMetadataAction.
 */
package com.obbenor.scc.client.gui.build.action;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.UserRolesSubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMetadataAction;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * PropertiesManager for metadata management actions
 */

public class MetadataActionPropertiesManager extends PropertiesPanelManager
{
    SubPanel[] allSubPanels;
    
    public MetadataActionPropertiesManager(CCDialog dialog, Map values)
    {
        super("updateMetadataAction", dialog, values);        
    }

    protected void createSubPanels()
    {
        addSubPanel (new ActionGeneralSubPanel(this));
        addSubPanel (new MetadataSubPanel(this));
        addSubPanel (new UserRolesSubPanel(this));
        addSubPanel (new ConfirmSubPanel(this));
        allSubPanels = getSubPanels();
    }

    public void doSave(Map values) throws CCException {
        boolean haveAction = false;

        // Reuses the map when it is already a HashMap, otherwise copies it, so the action is
        // always built from a HashMap.
        HashMap attribs = (values instanceof HashMap ? (HashMap)values : new HashMap(values));
        ControlCenterProxy.getInstance();
		IControlCenterAgent agent = ControlCenterProxy.getAgent();
		CCMetadataAction action = new CCMetadataAction(attribs);
		agent.updateMetadataAction(action);
    }
}

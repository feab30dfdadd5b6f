/*
 * Opens a modal dialog with the status values of one SSP engine selected in the tree. isAllowed
 * requires view rights on "servers". canDoAction requires exactly one selected tree object of type
 * "sspengine" and stores the selection in the inherited objects field, which actionPerformed then
 * reads. The agent returns a map from engine names to attribute maps, and the entry for this
 * engine is handed to the properties panel.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.SSPEngineProperties;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.Map;

/**
 * Displays the SSP Engine Properties
 * 
 */
public class SSPEnginePropertiesAction extends BaseAction {
    protected ControlCenterProxy cc;

    public SSPEnginePropertiesAction() {
        super("sspEngineProperties");
        cc = ControlCenterProxy.getInstance();
    }

    @Override
    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("servers");
    }

    @Override
    public boolean canDoAction() {
        // Refreshes the shared objects field on every check, so actionPerformed reads the
        // selection that was just validated.
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        if (objects.length != 1) {
            return false;
        }
        return objects[0].getType().equals("sspengine");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        CCObject agent = objects[0];
        String nodeId = agent.getAttribute("node");
        String sspEngineName = agent.getAttribute("id");
        try {
            // The agent key is the node attribute upper-cased with an "SSP_" prefix, so node "n1"
            // gives "SSP_N1".
            Map<String, Map<String, String>> engineStatuses = ControlCenterProxy.getAgent().getSSPEngineStatuses("SSP_" + nodeId.toUpperCase());
            // Map.get yields null when no engine with this id is listed, and that null is what the
            // panel receives.
            Map<String, String> engineStatus = engineStatuses.get(sspEngineName);
            CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
            dialog.setContentPane(new SSPEngineProperties(dialog, engineStatus));
            dialog.setTitle(rf.getString("sspengineproperties.title"));
            dialog.pack();
            dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
            dialog.setVisible(true);
        } catch (CCException ex) {
            showErrorMessage("error.title", ex);
        }
    }
}

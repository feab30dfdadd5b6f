/*
 * Shows a dialog with the properties of one MQ MFT agent selected in the tree, for users allowed
 * to view "servers". canDoAction requires exactly one selected object of type "mqmftagent", and it
 * stores the selection in objects for actionPerformed. The agent object's "node" and "id"
 * attributes go to the agent service. The returned MQMFTAgent is shown in an MQMFTAgentProperties
 * pane, or an error dialog appears on CCException.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTAgent;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.MQMFTAgentProperties;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class MQMFTAgentPropertiesAction extends BaseAction {

	/**
	 * Captured once when the action is created and used for the properties lookup.
	 */
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

    /**
     * default constructor
     */
    public MQMFTAgentPropertiesAction() {
        super("mqmftAgentProperties");
    }


    @Override
	public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return (user.canView("servers"));
    }


    @Override
	public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        // Zero or several selected objects disable the action.
        if (objects.length != 1) {
            return false;
        }
        return objects[0].getType().equals("mqmftagent");

    }


    @Override
	public void actionPerformed(ActionEvent e) {
        // canDoAction also refreshes objects, so objects[0] below is the current selection.
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        CCObject agent = objects[0];
		String nodeId = agent.getAttribute("node");
		String fileAgentName = agent.getAttribute("id");

        try {
			MQMFTAgent mqmftAgent = cc.getAgent().getMQMFTAgentProperties(nodeId, fileAgentName);

            CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
            dialog.setContentPane(new MQMFTAgentProperties(dialog, mqmftAgent));
            dialog.setTitle(rf.getString("mqmftagentproperties.title"));
            // The dialog is sized to its pane before it is centred on the main window and shown.
            dialog.pack();
            dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
            dialog.setVisible(true);
        } catch (CCException ex) {
            showErrorMessage("error.title", ex);
        }
    }

}

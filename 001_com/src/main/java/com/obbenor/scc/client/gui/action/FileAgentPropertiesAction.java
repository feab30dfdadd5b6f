package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.FileAgentProperties;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Shows the properties of the single selected file agent in a dialog.
 */
public class FileAgentPropertiesAction extends BaseAction {

    public FileAgentPropertiesAction() {
        super("fileAgentProperties");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("servers");
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        return objects.length == 1 && objects[0].getType().equals("fileagent");
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        CCObject agent = objects[0];
        try {
            FileAgentNode node = ControlCenterProxy.getAgent().getFileAgentNode(agent.getAttribute("node"),
                    agent.getAttribute("id"));
            CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
            dialog.setContentPane(new FileAgentProperties(dialog, node));
            dialog.setTitle(rf.getString("action.fileAgentProperties.name"));
            dialog.pack();
            dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
            dialog.setVisible(true);
        } catch (CCException ex) {
            showErrorMessage("error.title", ex);
        }
    }
}

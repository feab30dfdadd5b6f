package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.build.AddServerWizard;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.HashMap;

/**
 * Starts the wizard that adds a managed server.
 */
public class NewNodeAction extends BaseAction {

    public NewNodeAction() {
        super("addNode");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("servers");
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
        new AddServerWizard(dialog, new HashMap());
        dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        dialog.setVisible(true);
    }
}

package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.node.ServerGroupCRUDLauncher;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Starts the wizard that adds a server group.
 */
public class AddGroupAction extends BaseAction {

    public AddGroupAction() {
        super("addGroup");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("servers");
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        ServerGroupCRUDLauncher.launchServerGroupAddWizard(new CCDialog(ControlCenterMain.getMainApp(), true));
    }
}

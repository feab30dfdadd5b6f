package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.node.ServerGroupCRUDLauncher;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Shows the properties of the one server group selected in the tree, editable for users who may
 * manage it.
 */
public class GroupPropertiesAction extends BaseAction {

    public GroupPropertiesAction() {
        super("groupProperties");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("servers");
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        return objects.length == 1 && objects[0] instanceof CCGroup;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        ServerGroupCRUDLauncher.launchRolePropertiesManager(null, objects[0], false);
    }
}

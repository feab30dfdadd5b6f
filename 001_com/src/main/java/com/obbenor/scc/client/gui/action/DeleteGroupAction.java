package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Deletes the one server group selected in the tree, after confirmation.
 */
public class DeleteGroupAction extends BaseAction {

    public DeleteGroupAction() {
        super("removeGroup");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("servers");
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        return objects.length == 1 && objects[0] instanceof CCGroup;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRemoveGroup", 2);
        msg.setMessage("msg.confirmRemoveGroup.text", objects[0].getId());
        int buttonPressed = msg.show();
        if (buttonPressed == 0) {
            try {
                ControlCenterProxy.getAgent().deleteGroup(objects[0].getId());
            } catch (CCException ex) {
                showErrorMessage("error.title", ex);
            }
        } else if (buttonPressed == 2) {
            ControlCenterMainApp.getMainApp().displayHelp("removegroup", e);
        }
    }
}

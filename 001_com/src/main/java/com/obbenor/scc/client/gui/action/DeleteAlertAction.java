package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.alerts.DeleteAlertDialog;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Opens the dialog that handles (deletes) the alerts selected on the desktop.
 */
public class DeleteAlertAction extends BaseAction {

    public DeleteAlertAction() {
        super("deleteAction");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("alerts");
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedDesktopObjects();
        return objects.length > 0;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        new DeleteAlertDialog(ControlCenterMainApp.getMainApp(), objects);
    }
}

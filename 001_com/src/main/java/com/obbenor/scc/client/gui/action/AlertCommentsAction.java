package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.alerts.AlertCommentsDialog;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Opens the comments of the one alert selected on the desktop.
 */
public class AlertCommentsAction extends BaseAction {

    public AlertCommentsAction() {
        super("alertCommentsAction");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("alerts");
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedDesktopObjects();
        return objects.length == 1;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        new AlertCommentsDialog(ControlCenterMainApp.getMainApp(), objects[0]);
    }
}

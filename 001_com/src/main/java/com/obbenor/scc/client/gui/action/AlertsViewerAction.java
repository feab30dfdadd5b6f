package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Shows the alerts of the one process selected on the desktop.
 */
public class AlertsViewerAction extends BaseAction {
    public AlertsViewerAction() {
        super("alertsViewer");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("alerts");
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedDesktopObjects();
        return objects.length == 1 && objects[0] instanceof CCProcess;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        ControlCenterMainApp.showAlertsViewer((CCProcess) objects[0]);
    }
}

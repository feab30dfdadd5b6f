package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.alerts.AlertsMonitor;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Takes a snapshot of the alerts monitor that is the current desktop window.
 */
public class AlertsMonitorSnapshotAction extends BaseAction {
    public AlertsMonitorSnapshotAction() {
        super("alertsMonitorSnapshot");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("alerts");
    }

    public boolean canDoAction() {
        return ControlCenterMainApp.getCurrentDesktopWin() instanceof AlertsMonitor;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        ControlCenterMainApp.showAlertsMonitorSnapshot();
    }
}

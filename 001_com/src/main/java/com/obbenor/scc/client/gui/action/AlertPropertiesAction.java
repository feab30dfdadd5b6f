package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.alerts.AlertsMonitor;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

/**
 * Shows the properties of the alert selected in the current alerts monitor, as a double-click on
 * its row does.
 */
public class AlertPropertiesAction extends BaseAction {

    public AlertPropertiesAction() {
        super("alertProperties");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("alerts");
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedDesktopObjects();
        return objects.length == 1 && ControlCenterMainApp.getCurrentDesktopWin() instanceof AlertsMonitor;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        AlertsMonitor monitor = (AlertsMonitor) ControlCenterMainApp.getCurrentDesktopWin();
        monitor.mouseClicked(new MouseEvent(monitor, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 0, 0, 2, false));
    }
}

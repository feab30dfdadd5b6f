package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.alerts.AlertsMonitorSnapshot;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

/**
 * Shows the properties of the alert selected in the active alerts snapshot window, as a
 * double-click on its row does.
 */
public class AlertSnapshotPropertiesAction extends BaseAction {

    public AlertSnapshotPropertiesAction() {
        super("alertSnapshotProperties");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("alerts");
    }

    public boolean canDoAction() {
        Window win = ControlCenterMainApp.getMainApp().getActiveSnapshotWindow();
        return win instanceof AlertsMonitorSnapshot
                && ((AlertsMonitorSnapshot) win).getSelectedDesktopObjects().length == 1;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        AlertsMonitorSnapshot snapshot = (AlertsMonitorSnapshot) ControlCenterMainApp.getMainApp().getActiveSnapshotWindow();
        snapshot.mouseClicked(new MouseEvent(snapshot, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 0, 0, 2, false));
    }
}

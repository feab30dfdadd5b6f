package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Opens the health monitor of the servers, groups or whole console selected in the tree.
 */
public class HealthMonitorAction extends BaseAction {
    public HealthMonitorAction() {
        super("healthMonitor");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("servers");
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        if (objects.length == 0) {
            return false;
        }
        return (objects[0] instanceof CCNode) || (objects[0] instanceof CCGroup)
                || (objects[0] instanceof ControlCenterProxy);
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        ControlCenterMainApp.showHealthMonitor();
    }
}

package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Opens the configuration objects search frame, where the objects to compare are picked; the
 * action name becomes its title.
 */
public class CompareConfigObjectsAction extends BaseAction {

    public CompareConfigObjectsAction(String name) {
        super(name);
    }

    public boolean canDoAction() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("netmap") || user.canView("secureplus") || user.canView("userproxy")
                || user.canView("functionalauth");
    }

    public void actionPerformed(ActionEvent e) {
        if (isAllowed() && canDoAction()) {
            ControlCenterMainApp.showConfigObjectsSearch(getActionName());
        }
    }
}

package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Properties of the Control Center itself (the tree root): its system settings.
 */
public class ControlCenterPropertiesAction extends BaseAction {

    public ControlCenterPropertiesAction() {
        super("controlCenterProperties");
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        return objects.length == 1 && objects[0] instanceof ControlCenterProxy;
    }

    public void actionPerformed(ActionEvent e) {
        if (!canDoAction()) {
            return;
        }
        ActionFactory.getInstance().getAction("systemSettings").actionPerformed(e);
    }
}

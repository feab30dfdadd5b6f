package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;

import java.awt.event.ActionEvent;

/**
 * Refreshes the console's data from the engine now.
 */
public class ManualRefreshAction extends BaseAction {
    public ManualRefreshAction() {
        super("manualRefresh");
    }

    public void actionPerformed(ActionEvent e) {
        ControlCenterMainApp.getMainApp().doManualRefresh();
    }
}

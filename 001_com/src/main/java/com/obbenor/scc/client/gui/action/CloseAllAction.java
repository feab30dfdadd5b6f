package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;

import java.awt.event.ActionEvent;

/**
 * Closes all internal frames of the main window.
 */
public class CloseAllAction extends BaseAction {
    public CloseAllAction() {
        super("windowCloseAll");
    }

    public void actionPerformed(ActionEvent e) {
        ControlCenterMainApp.closeAllFrames();
    }
}

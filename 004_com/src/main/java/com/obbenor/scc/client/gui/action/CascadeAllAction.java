/*
 * Cascades all internal frames of the main window's panel when the windowCascade action fires,
 * with no permission or selection check.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;

import java.awt.event.ActionEvent;

/**
 * Cascade all internal frames.
 */
public class CascadeAllAction extends BaseAction {
    public CascadeAllAction() {
        super("windowCascade");
    }


    public void actionPerformed(ActionEvent e) {
        ((ControlCenterMainApp) ControlCenterMain.getMainApp()).getCcPanel().cascade();
    }
}

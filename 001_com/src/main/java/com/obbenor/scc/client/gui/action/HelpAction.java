package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;

import java.awt.event.ActionEvent;

/**
 * Opens the web help.
 */
public class HelpAction extends BaseAction {
    public HelpAction() {
        super("controlcenterHelp");
    }

    public void actionPerformed(ActionEvent e) {
        ControlCenterMainApp.displayWebHelp();
    }
}

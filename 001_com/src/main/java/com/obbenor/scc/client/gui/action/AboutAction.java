package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.tools.AboutDialog;

import java.awt.event.ActionEvent;

/**
 * Shows the modal about box.
 */
public class AboutAction extends BaseAction {
    public AboutAction() {
        super("controlcenterAbout");
    }

    public void actionPerformed(ActionEvent e) {
        AboutDialog aboutDialog = new AboutDialog();
        aboutDialog.pack();
        aboutDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        aboutDialog.setVisible(true);
    }
}

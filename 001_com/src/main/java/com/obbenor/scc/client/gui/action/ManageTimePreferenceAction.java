package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.user.DateTimePreferenceView;
import com.obbenor.scc.client.gui.util.CCDialog;

import java.awt.event.ActionEvent;

/**
 * Lets the user choose how dates and times are shown.
 */
public class ManageTimePreferenceAction extends BaseAction {

    public ManageTimePreferenceAction() {
        super("manageTimePref");
    }

    public void actionPerformed(ActionEvent e) {
        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
        dialog.setTitle(rf.getString("action.manageTimePref.name"));
        dialog.setContentPane(new DateTimePreferenceView(dialog));
        dialog.pack();
        dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        dialog.setVisible(true);
    }
}

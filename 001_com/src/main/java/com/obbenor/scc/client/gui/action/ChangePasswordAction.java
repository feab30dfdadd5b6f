package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.user.ChangePasswordView;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Lets the logged-on user change the password.
 */
public class ChangePasswordAction extends BaseAction {

    public ChangePasswordAction() {
        super("password");
    }

    public void actionPerformed(ActionEvent e) {
        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
        dialog.setTitle(rf.getString("action.password.name"));
        dialog.setContentPane(new ChangePasswordView(dialog, ControlCenterProxy.getInstance().getUser(), null));
        dialog.pack();
        dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
        dialog.setVisible(true);
    }
}

/*
 * Static helpers that open server-group dialogs centred on the main application window. The add
 * path hands a dialog supplied by the caller to the wizard and then shows it. The properties path
 * rejects a null selection and sets read-only mode from the current user's right to manage servers
 * in that group. It then builds its own dialog. In both paths the wizard or manager is created
 * before pack and setVisible, so its content is in place when the dialog is sized.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.AddServerGroupWizard;
import com.obbenor.scc.client.gui.build.ServerGroupPropertiesManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dialog;

import javax.swing.JOptionPane;

public class ServerGroupCRUDLauncher {

	public static void launchServerGroupAddWizard(CCDialog ccdialog) {

		new AddServerGroupWizard(ccdialog);

		ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		ccdialog.pack();
		ccdialog.setVisible(true);
	}
	
	public static void launchRolePropertiesManager(Dialog dialog, CCObject obj, boolean setReadonly) {
		if (obj == null) {
			CCJOptionPane.showMessageDialog(null, "Invalid Selection",
					"ERROR", JOptionPane.ERROR_MESSAGE);
			return;
		}
		CCGroup group = (CCGroup) obj;
		CCUser user = ControlCenterProxy.getInstance().getUser();
		boolean canManage = user.canManage("servers", group);
		// Editable only when both hold: for example, a user who can manage the group but opens it
		// with setReadonly true still gets a read-only view.
		if (canManage && !setReadonly)
			group.setReadOnly(false);
		else
			group.setReadOnly(true);
		CCDialog ccdialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);

		new ServerGroupPropertiesManager(ccdialog, group);

		ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		ccdialog.pack();
		ccdialog.setVisible(true);
	}
}

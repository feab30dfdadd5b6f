/*
 * Opens modal dialogs to create, duplicate and view or edit calendars, each centred on the main
 * application window. Both add methods put an add wizard into a modal dialog and block on
 * setVisible until the user closes it. They then return the wizard's id field. The duplicating
 * variant first marks the source calendar with a "_duplicate" attribute. The properties method
 * sets a "_readOnly" attribute from the current user's rights before it opens the properties
 * manager. A null calendar shows an error box and opens nothing.
 */
package com.obbenor.scc.client.gui.sla;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.AddCommonCalendarWizard;
import com.obbenor.scc.client.gui.build.CommonCalendarPropertiesManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCCalendar;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dialog;

import javax.swing.JOptionPane;

public class CalendarCRUDLauncher {
	
	public static String launchCalendarAddWizard(Dialog dialog) {
		CCDialog ccdialog = new CCDialog(dialog, true);
		AddCommonCalendarWizard wizard = new AddCommonCalendarWizard(ccdialog);
		ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		ccdialog.pack();
		// The dialog is modal, so this call blocks until the wizard closes, and wizard.id is read
		// only after that.
		ccdialog.setVisible(true);
		return wizard.id;
	}
	
	public static String launchCalendarAddWizard(Dialog dialog, CCCalendar object) {
		if (null==object) {
			CCJOptionPane.showMessageDialog(null, "Invalid Selection", "ERROR",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
		CCDialog ccdialog = new CCDialog(dialog, true);
		// The flag is written onto the caller's own calendar, so it stays set after this method
		// returns.
		object.setAttribute("_duplicate", "true");
		AddCommonCalendarWizard wizard = new AddCommonCalendarWizard(ccdialog, object);
		ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		ccdialog.pack();
		ccdialog.setVisible(true);
		return wizard.id;
	}

	public static void launchCalendarPropertiesManager(Dialog dialog, CCCalendar obj) {
		if (null==obj) {
			CCJOptionPane.showMessageDialog(null, "Invalid Selection", "ERROR",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCUser user = cc.getUser();
		String roleId = user.getRoleId();
		boolean canManage = user.canManage("calendars", obj);
		// The calendar is editable only when all four checks pass. If any one fails, for example a
		// simple SLC calendar, "_readOnly" becomes "true".
		if (canManage && obj.hasPermission(roleId) && obj.hasPermissionToSubObjects() && !obj.isSimpleSLC())
			obj.getAttributes().put("_readOnly", "false");
		else
			obj.getAttributes().put("_readOnly", "true");

		CCDialog ccdialog = new CCDialog(dialog, true);
		new CommonCalendarPropertiesManager(ccdialog, obj);
		ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		ccdialog.pack();
		ccdialog.setVisible(true);
	}
}

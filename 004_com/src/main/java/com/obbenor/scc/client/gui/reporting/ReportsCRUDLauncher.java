/*
 * Opens dialogs for creating a report and for viewing or editing one. The create path wraps a
 * ReportsWizard around the given report object in a new resizable dialog. It returns the wizard's
 * id once setVisible returns. The properties path sets read-only mode from the user's rights, then
 * opens ReportsProperties on the same object. Both dialog titles come from the shared resource
 * factory.
 */
package com.obbenor.scc.client.gui.reporting;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.build.ReportsProperties;
import com.obbenor.scc.client.gui.build.ReportsWizard;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCReportObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dialog;

import javax.swing.JOptionPane;

public class ReportsCRUDLauncher {

	protected static ResourcesFactory rf = ResourcesFactory.getInstance();
	
	public static String launchReportsWizard(Dialog dialog, CCReportObject ccReportObject) {
		CCDialog ccdialog = new CCDialog(dialog, true) {@ Override
			public void dispose() {
				super.dispose();
			}};
			ReportsWizard report = new ReportsWizard(ccdialog, ccReportObject);
			ccdialog.setResizable(true);
			ccdialog.setTitle(rf.getString("reports.create.title"));
			// The wizard's dialog is positioned over the caller's dialog, not over the main
			// window.
			ccdialog.setLocationRelativeTo(dialog);
			ccdialog.pack();
			ccdialog.setVisible(true);
			return report.getId();
	}
	
	public static void launchReportsProperties(CCDialog dialog, CCObject obj) {
		if (null==obj) {
			CCJOptionPane.showMessageDialog(null, "Invalid Selection", "ERROR",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
	    CCUser user = (ControlCenterProxy.getInstance()).getUser();
	    boolean canManage = user.canManage("reports", obj);
	    // Unlike the schedule launchers, there is no sub-object check here: the managing right
	    // plus role permission are enough for edit access.
	    if(canManage && obj.hasPermission(user.getRoleId())) {
	        obj.setReadOnly(false);
	    } else {
	        obj.setReadOnly(true);
	    }

	    CCDialog ccdialog = new CCDialog(ControlCenterMain.getMainApp(), true);
	    // The cast requires a CCReportObject; any other CCObject raises ClassCastException here.
	    new ReportsProperties(ccdialog, (CCReportObject)obj);
	    ccdialog.setResizable(true);
		ccdialog.setTitle(rf.getString("reports.create.title"));
		// The dialog is owned by the main window but placed relative to the caller's dialog.
		ccdialog.setLocationRelativeTo(dialog);
		ccdialog.pack();
		ccdialog.setVisible(true);
	}
}

/*
 * Opens dialogs for creating report schedules and for viewing or editing one. The add path builds
 * an AddReportScheduleWizard from a caller-supplied attribute map inside a new CCDialog and
 * returns the wizard's id. The properties path first sets read-only mode from the current user's
 * rights. It then opens ReportSchedulePropertiesManager on the object's attributes.
 */
package com.obbenor.scc.client.gui.reporting;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.reporting.build.AddReportScheduleWizard;
import com.obbenor.scc.client.gui.reporting.build.ReportSchedulePropertiesManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dialog;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class ReportScheduleCRUDLauncher {

	/**
	 * The id is read only after setVisible returns, so it is whatever the wizard holds at that
	 * point.
	 */
	public static String launchReportScheduleAddWizard(Dialog dialog, HashMap attribs) {
		CCDialog ccdialog = new CCDialog(dialog, true);
		AddReportScheduleWizard wizard = new AddReportScheduleWizard(ccdialog, attribs);
		ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		ccdialog.pack();
		ccdialog.setVisible(true);
		return wizard.getId();
	}
	
	public static void launchReportSchedulePropertiesManager(Dialog dialog, CCObject obj) {
		if (null==obj) {
			CCJOptionPane.showMessageDialog(null, "Invalid Selection", "ERROR",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
	    CCUser user = (ControlCenterProxy.getInstance()).getUser();
	    boolean canManage = user.canManage("reports", obj);
	    // Edit access needs all three checks to pass: the user may manage reports for this object,
	    // the object grants the user's role, and the object's sub-object check succeeds. Any
	    // failure leaves the object read-only.
	    if(canManage && obj.hasPermission(user.getRoleId()) && obj.hasPermissionToSubObjects()) {
	        obj.setReadOnly(false);
	    } else {
	        obj.setReadOnly(true);
	    }
	    
	    // The flag is forced to false before the attributes are handed over, so whatever value it
	    // held earlier never reaches the properties manager.
	    obj.setBooleanAttribute("_duplicate", false);
	    CCDialog ccdialog = new CCDialog(ControlCenterMain.getMainApp(), true);
	    new ReportSchedulePropertiesManager(ccdialog, obj.getAttributes());
		ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		ccdialog.pack();
		ccdialog.setVisible(true);
	}
}

/*
 * Builds a CCDialog on the main application window and hands it to AddLicenseKeyWizard to fill,
 * then places, sizes and shows it.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.AddLicenseKeyWizard;
import com.obbenor.scc.client.gui.util.CCDialog;

import java.awt.event.ActionEvent;

public class ImportLicenseKeyAction extends BaseAction {
 	
	/**
	 * Constructor
	 */
	public ImportLicenseKeyAction() {
		super("licenseManagementImport");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {	
		CCDialog dialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
		new AddLicenseKeyWizard(dialog);
		
		dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
		// pack sizes the dialog to the components the wizard added, so the wizard has to be built
		// before this call.
		dialog.pack();
		dialog.setVisible(true);
	}	
}

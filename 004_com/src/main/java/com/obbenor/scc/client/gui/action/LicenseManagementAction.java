/*
 * Opens the license management window for admin users. It builds a CCDialog on the main window at
 * 750 by 450, puts a LicenseManagementPanel in its center and stores the dialog under the
 * "licensemanagement" application attribute before showing it.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.LicenseManagementPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class LicenseManagementAction extends BaseAction {
 	
	/**
	 * Constructor
	 */
	public LicenseManagementAction() {
		super("licenseManagement");
	}

	@Override
	public boolean canDoAction(){
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return(user.isUserAdmin());
	}	
	
	@Override
	public void actionPerformed(ActionEvent e) {	
	
		// Both checks have to pass: isAllowed from BaseAction and the admin check in canDoAction.
		if(isAllowed() && canDoAction()){
			CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
			dialog.setSize(new Dimension(750, 450));
			dialog.setTitle(rf.getString("licensemgmt.title"));
			// The panel is given the dialog it sits in.
			dialog.getContentPane().add(new LicenseManagementPanel(dialog),BorderLayout.CENTER);
			dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
			
			ControlCenterMainApp mainapp = (ControlCenterMainApp)ControlCenterMain.getMainApp();
			// The attribute is set before setVisible, so it is already there when the dialog
			// appears.
			ControlCenterMainApp.setAttribute("licensemanagement", dialog);						
			
			dialog.setVisible(true);
		}
	}	
}

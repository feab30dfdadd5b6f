/*
 * Shows the certificate-validation definition listing when the role manager authorizes the "cvds"
 * module; otherwise the action does nothing.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import java.awt.event.ActionEvent;

public class CertValidationDefinitionListingAction extends BaseAction {
    private RoleManager rm = RoleManager.getInstance();
    
	public CertValidationDefinitionListingAction() {
		super("cvds");
	}

	public void actionPerformed(ActionEvent e) {
		if (rm.isModuleAuthorized("cvds")) {
			EAGUIMainApp.getMainApp().showCertValidationDefListing();
		}

	}
}

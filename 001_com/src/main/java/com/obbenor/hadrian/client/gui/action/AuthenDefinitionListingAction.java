/*
 * Shows the authentication definition listing when the role manager authorizes the "authds"
 * module; otherwise the action does nothing.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import java.awt.event.ActionEvent;

public class AuthenDefinitionListingAction extends BaseAction {
	private RoleManager rm = RoleManager.getInstance();

	public AuthenDefinitionListingAction() {
		super("authds");
	}

	public void actionPerformed(ActionEvent e) {
		if (rm.isModuleAuthorized("authds")) {
			EAGUIMainApp.getMainApp().showAuthDefListing();
		}
	}
}

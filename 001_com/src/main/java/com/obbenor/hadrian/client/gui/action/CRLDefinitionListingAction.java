/*
 * Shows the CRL definition listing when the role manager authorizes the "crlds" module; otherwise
 * the action does nothing.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import java.awt.event.ActionEvent;

public class CRLDefinitionListingAction extends BaseAction {
    private RoleManager rm = RoleManager.getInstance();

	public CRLDefinitionListingAction() {
		super("crlds");
	}	
	
	public void actionPerformed(ActionEvent e)
	{
		if (rm.isModuleAuthorized("crlds")) {
			EAGUIMainApp.getMainApp().showCRLDefListing();
		}
			
	}
}

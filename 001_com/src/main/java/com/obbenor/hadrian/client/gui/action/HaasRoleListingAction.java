/*
 * When fired, asks the main application window to show its role definition listing, and does
 * nothing else.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.hadrian.client.gui.EAGUIMainApp;

import java.awt.event.ActionEvent;

/**
 * Show role list
 * 
 *
 */
@SuppressWarnings("serial")
public class HaasRoleListingAction extends BaseAction {

	public HaasRoleListingAction() {
		super("roles");
	}

	public void actionPerformed(ActionEvent e) {
		EAGUIMainApp.getMainApp().showRoleDefListing();
	}
}

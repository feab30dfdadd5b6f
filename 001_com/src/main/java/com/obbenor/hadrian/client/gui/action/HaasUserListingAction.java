/*
 * When fired, asks the main application window to show its user definition listing, and does
 * nothing else.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.hadrian.client.gui.EAGUIMainApp;

import java.awt.event.ActionEvent;

/**
 * Show user list
 * 
 *
 */
@SuppressWarnings("serial")
public class HaasUserListingAction extends BaseAction {

	public HaasUserListingAction() {
		super("users");
	}

	public void actionPerformed(ActionEvent e) {
		EAGUIMainApp.getMainApp().showUserDefListing();
	}
}

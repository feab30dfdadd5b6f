/*
 * Calls cascade on the main application's panel; unlike the definition actions, it performs no
 * role check.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.hadrian.client.gui.EAGUIMainApp;

import java.awt.event.ActionEvent;

public class CascadeAllAction extends BaseAction {

	public CascadeAllAction() {
		super("windowCascade");
	}

	public void actionPerformed(ActionEvent e) {
		EAGUIMainApp.getMainApp().getPanel().cascade();
	}
}

/*
 * actionPerformed shows the find panel without checking permission or selection itself.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;

import java.awt.event.ActionEvent;

public class ShowFindAction extends BaseAction {
	public ShowFindAction() {
		super("showFind");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ControlCenterMainApp.getMainApp();
		ControlCenterMainApp.showFindPanel();
	}
}

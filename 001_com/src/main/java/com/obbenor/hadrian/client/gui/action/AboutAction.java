/*
 * Opens the About dialog as a modal window, packed to its contents and centred on the main
 * application window; the final setVisible blocks until the dialog closes.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.hadrian.client.gui.EAGUIMain;
import com.obbenor.hadrian.client.gui.util.AboutDialog;

import java.awt.event.ActionEvent;

public class AboutAction extends BaseAction {
	public AboutAction() {
		super(ActionConstants.ACTION_HELP_ABOUT);
	}

	public void actionPerformed(ActionEvent ae) {
		AboutDialog aboutDialog = new AboutDialog();

		aboutDialog.setModal(true);
		aboutDialog.pack();
		aboutDialog.setResizable(true);
		aboutDialog.setLocationRelativeTo(EAGUIMain.getMainApp());
		aboutDialog.setVisible(true);
	}
}

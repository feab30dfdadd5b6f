/*
 * Opens a HaasUserDefSubPanel in copy mode for a stored duplicate of the first user definition
 * selected on the desktop. The duplicate is found by id in GUIProxy, and nothing opens when none
 * is stored.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.users.HaasUserDefSubPanel;

import java.awt.event.ActionEvent;

public class DuplicateHaasUserDefAction extends BaseAction {
	/**
	 * Constructor
	 */
	public DuplicateHaasUserDefAction() {
		super("duphud");
	}

	/**
	 * Starts the process of dealing with <code>Object</code>s of type
	 * HaasUserDef
	 * 
	 * @param e
	 *            Action Event
	 */
	public void actionPerformed(ActionEvent e) {
		GUIObject objects[] = EAGUIMainApp.getCurrentDesktopWin()
				.getSelectedDesktopObjects();
		// Any selection count above zero is accepted, but only objects[0] is copied.
		if (objects != null && objects.length > 0 && objects[0] != null) {
			String id = objects[0].getId();
			GUIObject go = GUIProxy.getInstance()
					.getdupHaasUserList().get(id);
			if (go != null) {
				// Stripped before the panel sees the duplicate, so the panel gets it without a
				// verStamp attribute.
				go.removeAttribute("verStamp");
				CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(),
						true);

				// This panel receives the dialog in its constructor as well as through setDialog
				// below.
				HaasUserDefSubPanel addPanel = new HaasUserDefSubPanel(
						dialog, go, "copy");
				dialog.getContentPane().add(addPanel, "Center");

				dialog.setTitle(rf.getString("adduser.title"));
				dialog.pack();
				dialog.setResizable(false);
				dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
				addPanel.setDialog(dialog);
				dialog.setVisible(true);

			}
		}
	}
}

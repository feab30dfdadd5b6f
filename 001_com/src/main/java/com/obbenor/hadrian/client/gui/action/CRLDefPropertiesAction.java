/*
 * Opens the modal CRL definition properties dialog for the first selected desktop object, once the
 * role manager allows "update" on "crlds". The selection's id is resolved through
 * getdupcrldefList, and that object's attributes feed CRLDefProperties.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.crl.CRLDefProperties;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

public class CRLDefPropertiesAction extends BaseAction {
	private RoleManager rm = RoleManager.getInstance();

	public CRLDefPropertiesAction() {
		super("propcrl");
	}

	public void actionPerformed(ActionEvent e) {
		if (!rm.isActionAuthorized("crlds", "update")) {
			GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(), "msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
			msg.setMessage("msg.access.denied", "Update");
			msg.show();
			return;
		}
		GUIObject[] objects = EAGUIMainApp.getCurrentDesktopWin().getSelectedDesktopObjects();
		CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
		// Unlike the duplicate action, any number of selections is accepted and only the first is
		// used.
		if (objects != null && objects.length > 0 && objects[0] != null) {
			String id = objects[0].getId();
			GUIObject go = GUIProxy.getInstance().getdupcrldefList().get(id);
			// An id with no entry in the list ends the action without a message.
			if (go == null) {
				return;
			}
			// The panel is attached to the modal dialog before it is positioned and shown;
			// setVisible blocks until the dialog closes.
			CRLDefProperties p = new CRLDefProperties(dialog, go.getAttributes());
			dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
			dialog.setVisible(true);
		}
	}
}

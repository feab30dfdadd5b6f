/*
 * Opens the add-CRL-definition wizard pre-filled from the single selected CRL definition, once the
 * role manager allows "create" on "crlds". The selection's id is resolved through
 * getdupcrldefList, its "verStamp" attribute is removed, and its remaining attributes seed
 * AddCRLDefWizard in a modal dialog.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.crl.AddCRLDefWizard;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

public class CRLDefDuplicateAction extends BaseAction {
	private RoleManager rm = RoleManager.getInstance();
	public CRLDefDuplicateAction() {
		super("dupcrl");
	}

	public void actionPerformed(ActionEvent e) 	{
		if (!rm.isActionAuthorized("crlds", "create")) {
			GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(), "msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
			msg.setMessage("msg.access.denied", "Create");
			msg.show();
			return;
		}

		GUIObject[] objects = EAGUIMainApp.getCurrentDesktopWin().getSelectedDesktopObjects();

		CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
		// Exactly one non-null selection is required; an id with no entry in the list does
		// nothing, even though the dialog has already been constructed.
		if (objects != null && objects.length == 1 && objects[0] != null) {
			String id = objects[0].getId();			
			GUIObject go = GUIProxy.getInstance().getdupcrldefList().get(id);
			if (go != null) {
				// "verStamp" is removed from the looked-up object before the wizard is built, so
				// the wizard's map does not contain it.
				go.removeAttribute("verStamp");
				AddCRLDefWizard pw = new AddCRLDefWizard(dialog, go.getAttributes());
				dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
				dialog.setVisible(true);				
			}
		}
	}
}

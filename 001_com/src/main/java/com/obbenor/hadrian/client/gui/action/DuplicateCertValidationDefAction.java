/*
 * Opens the add wizard for certificate validation definitions, prefilled from a stored duplicate
 * of the one selected on the desktop. The role check runs first: a user without create rights on
 * "cvds" gets an access-denied message and nothing else happens. Otherwise exactly one non-null
 * selection is required. Its id finds the duplicate in GUIProxy, and the duplicate's attributes,
 * marked as a duplicate, go to AddCertValidationDefWizard.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.cvd.AddCertValidationDefWizard;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import javax.swing.JOptionPane;

public class DuplicateCertValidationDefAction extends BaseAction {

	/**
	 * Fetched once when the action is created and reused for every check.
	 */
	private RoleManager rm = RoleManager.getInstance();
	
	/**
	 * Constructor
	 */
	public DuplicateCertValidationDefAction() {
		super("dupcvd");
	}

	/**
	 * Starts the process of dealing with <code>Object</code>s of type
	 * CertValidationDef
	 * 
	 * @param evt
	 *            The Event
	 */
	public void actionPerformed(ActionEvent evt) {
	    if (!rm.isActionAuthorized("cvds", "create")) {
          GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp
                    .getMainApp(), "msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
          msg.setMessage("msg.access.denied", "Create");
          msg.show();
          return;          
        }
		GUIObject objects[] = EAGUIMainApp.getCurrentDesktopWin()
				.getSelectedDesktopObjects();
		if (objects != null) {
			// Zero or several selected objects open nothing; for example, two selected definitions
			// are ignored rather than copying the first.
			if (objects.length == 1 && objects[0] != null) {
				CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);

				// look up the duplicate of the selected definition
				String id = objects[0].getId();
				GUIObject go = GUIProxy.getInstance()
						.getdupcvdList().get(id);
				if (go != null) {
					go.removeAttribute("verStamp");
					HashMap map = go.getAttributes();
					// Gives the wizard a "duplicate" entry alongside the copied attributes.
					map.put("duplicate", "duplicate");

					AddCertValidationDefWizard wiz = new AddCertValidationDefWizard(
							dialog, go.getAttributes());

					dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
					dialog.setVisible(true);
				}
			}
		}
	}
}

/*
 * Opens the modal certificate-validation definition properties dialog for the first selected
 * desktop object, once the role manager allows "update" on "cvds". The selection's id is resolved
 * through getdupcvdList, and that object's attributes are passed to CertValidationDefProperties.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.cvd.CertValidationDefProperties;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

public class CertValidationDefPropertiesAction extends BaseAction {
    private RoleManager rm = RoleManager.getInstance();

	public CertValidationDefPropertiesAction() {
		super("propcvd");
	}

	public void actionPerformed(ActionEvent e) {
		if (!rm.isActionAuthorized("cvds", "update")) {
			GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(), "msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
			msg.setMessage("msg.access.denied", "Update");
			msg.show();
			return;
		}

		GUIObject[] objects = EAGUIMainApp.getCurrentDesktopWin().getSelectedDesktopObjects();
		CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
		// Only the first selection is used; a null or empty selection, or an id with no entry in
		// the list, leaves the dialog unshown.
		if (objects != null && objects.length > 0 && objects[0] != null) {
			String id = objects[0].getId();
			GUIObject go = GUIProxy.getInstance().getdupcvdList().get(id);
			if(go != null) {
				CertValidationDefProperties p = new CertValidationDefProperties(dialog, go.getAttributes());
				dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
				dialog.setVisible(true);
			}
		}
	}
}

/*
 * Static helpers that open SLC schedule windows inside a CCDialog. The add helper shows
 * AddSlcScheduleWizard and returns its id once setVisible returns. The properties helper rejects a
 * null object, marks the object read-only unless the current user may fully manage it, clears its
 * "_duplicate" flag and opens SlcSchedulePropertiesManager on its attribute map.
 */
package com.obbenor.scc.client.gui.sla;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.slc.AddSlcScheduleWizard;
import com.obbenor.scc.client.gui.build.slc.SlcSchedulePropertiesManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dialog;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class SlcCRUDLauncher {

	public static String launchSlcScheduleAddWizard(Dialog dialog, HashMap attribs) {
		CCDialog ccdialog = new CCDialog(dialog, true);
		AddSlcScheduleWizard wizard = new AddSlcScheduleWizard(ccdialog, attribs);
        ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        ccdialog.pack();
        ccdialog.setVisible(true);
        // The id is read right after setVisible returns, so it reflects the wizard's state at that
        // point.
        return wizard.getId();
	}
	
	public static void launchSlcSchedulePropertiesManager(Dialog dialog, CCObject obj) {
		// A null selection only shows an error box and returns, without opening any window.
		if (null == obj) {
			CCJOptionPane.showMessageDialog(null, "Invalid Selection", "ERROR", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Set the appropriate security classification...
		CCUser user = ControlCenterProxy.getInstance().getUser();
		// Edit rights need every test to pass: canManage for "slcs", the object not being a simple
		// SLC, permission for the user's role, and permission on sub-objects. For example, a
		// manager opening a simple SLC gets a read-only view.
		boolean canManage = user.canManage("slcs", obj);
		if (canManage) canManage = !obj.isSimpleSLC();
		if (canManage && obj.hasPermission(user.getRoleId()) && obj.hasPermissionToSubObjects())
			obj.setReadOnly(false);
		else
			obj.setReadOnly(true);
		
		obj.setBooleanAttribute("_duplicate", false);
		// The window's parent is the main app, not the dialog argument.
		CCDialog ccdialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		// The manager gets the object's attribute map rather than the object itself.
		new SlcSchedulePropertiesManager(ccdialog, obj.getAttributes());
        ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        ccdialog.pack();
        ccdialog.setVisible(true);
	}
}

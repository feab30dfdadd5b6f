/*
 * Deletes the single selected authentication definition once the role manager allows "delete" on
 * "authds" and the user confirms a warning that names its id. The bean and the selected GUI object
 * go into a parameter map, and a GUITaskManager progress-bar task does the removal.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.data.GUIAuthenDefObject;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JOptionPane;

public class AuthenDefRemoveAction extends BaseAction {
	private RoleManager rm = RoleManager.getInstance();

	public AuthenDefRemoveAction() {
		super("removeauth");
	}

	public void actionPerformed(ActionEvent e) {
		if (!rm.isActionAuthorized("authds", "delete")) {
			GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(), "msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
			msg.setMessage("msg.access.denied", "Delete");
			msg.show();
			return;
		}

		// objects selected in the current active desktop window
		GUIObject[] objects = EAGUIMainApp.getCurrentDesktopWin().getSelectedDesktopObjects();
		// Exactly one non-null selection is required; no selection or several selected objects
		// return silently, with no message.
		if (objects == null || objects.length != 1 || objects[0] == null)
			return;
		GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(), "msg.confirmRemoveAUTH", JOptionPane.WARNING_MESSAGE);
		msg.setMessage("msg.confirmRemoveAUTH.text", objects[0].getId());
		// A result of 0 counts as confirmation; any other answer leaves the definition untouched.
		if (msg.show() == 0) {
			Object selected = objects[0];
			Object bean = null;
			// If the selection is not a GUIAuthenDefObject, bean stays null but the task still
			// runs with the GUI object under "guiobject".
			if (selected != null && selected instanceof GUIAuthenDefObject) {
				bean = ((GUIAuthenDefObject) selected).getBean();
			}
			Map parameters = new HashMap();
			parameters.put("bean", bean);
			parameters.put("guiobject", selected);			
			GUITaskManager gtm = new GUITaskManager(0);
			// The cast holds because parameters is created as a HashMap; the progress title is the
			// message string for "msg.delete".
			gtm.runProgressBarTask(EAGUIMainApp.getMainApp(), 4, (HashMap) parameters, rf.getMessageString("msg.delete"));
		}
	}
}

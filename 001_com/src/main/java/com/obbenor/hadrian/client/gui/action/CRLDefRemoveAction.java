/*
 * Removes the single selected CRL definition once the role manager allows "delete" on "crlds" and
 * the user confirms a warning that names its id. The selection's bean and the selection itself are
 * passed under "bean" and "guiobject" to a GUITaskManager progress-bar task.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.data.GUICRLDefObject;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JOptionPane;

public class CRLDefRemoveAction extends BaseAction {
	private RoleManager rm = RoleManager.getInstance();
	
	public CRLDefRemoveAction() {
		super("removecrl");
	}	 
	
	public void actionPerformed(ActionEvent e) {
		if (!rm.isActionAuthorized("crlds", "delete")) {
			GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(), "msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
			msg.setMessage("msg.access.denied", "Delete");
			msg.show();
			return;
		}
		
		// objects selected in the current active desktop window
		GUIObject[] objects = EAGUIMainApp.getCurrentDesktopWin().getSelectedDesktopObjects();			
		// Exactly one non-null selection is required; anything else returns silently.
		if (objects == null || objects.length != 1 || objects[0] == null)
			return;
		
		GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(), "msg.confirmRemoveCRL", JOptionPane.WARNING_MESSAGE);
		msg.setMessage("msg.confirmRemoveCRL.text", objects[0].getId());		
		// A result of 0 counts as confirmation; any other answer leaves the definition untouched.
		if (msg.show() == 0) {
			Map parameters = new HashMap();
			// There is no instanceof check here, so the selection must be a GUICRLDefObject for
			// the cast to succeed.
			parameters.put("bean", ((GUICRLDefObject)objects[0]).getBean());
			parameters.put("guiobject", ((GUICRLDefObject)objects[0]));
			GUITaskManager gtm = new GUITaskManager(0);
			// This uses the same task code and map keys as the authentication removal; the HashMap
			// cast holds because parameters is created as one.
			gtm.runProgressBarTask(EAGUIMainApp.getMainApp(), 4, (HashMap) parameters, rf.getMessageString("msg.delete"));
		}
	}
}

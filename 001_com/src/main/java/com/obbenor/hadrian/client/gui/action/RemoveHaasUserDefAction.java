/*
 * Deletes one selected user definition from the current desktop window, after a permission check
 * and a confirmation dialog. The permission asked of the shared RoleManager is "delete" on
 * "users"; a refusal shows an access-denied message and ends the action. A confirmed delete passes
 * the selected object and its bean in a parameter map to a GUITaskManager progress-bar task, which
 * does the actual removal.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.data.GUIHaasUserDefObject;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JOptionPane;

public class RemoveHaasUserDefAction extends BaseAction {

    private RoleManager rm = RoleManager.getInstance();

    public RemoveHaasUserDefAction() {
		super("removehud");
	}

	public void actionPerformed(ActionEvent e) {
        if (!rm.isActionAuthorized("users", "delete")) {
            GUIMessageDialog msg = new GUIMessageDialog(
                    EAGUIMainApp.getMainApp(), "msg.access.denied",
                    JOptionPane.INFORMATION_MESSAGE);
            msg.setMessage("msg.access.denied", "Delete");
            msg.show();
            return;
        }

		GUIObject objects[] = EAGUIMainApp.getCurrentDesktopWin()
					.getSelectedDesktopObjects();
	    // Exactly one non-null selected object is required; any other selection is silently
	    // ignored.
	    if (objects != null && objects.length == 1 && objects[0] != null) {
		    GUIMessageDialog msg = new GUIMessageDialog(
				    EAGUIMainApp.getMainApp(), "msg.confirmRemoveHUD",
				    JOptionPane.WARNING_MESSAGE);
		    msg.setMessage("msg.confirmRemoveHUD.text", objects[0].getId());

		    // A dialog result of 0 is taken as the user's confirmation.
		    if (msg.show() == 0) {
			    @SuppressWarnings("rawtypes")
				Map parameters = new HashMap();
			    // The selected object must be a GUIHaasUserDefObject, or this cast throws
			    // ClassCastException.
			    parameters.put("bean", ((GUIHaasUserDefObject)objects[0]).getBean());
			    parameters.put("guiobject", (GUIHaasUserDefObject) objects[0]);
			    GUITaskManager taskManager = new GUITaskManager(0);

			    taskManager.runProgressBarTask(EAGUIMainApp.getMainApp(),
					    4, (HashMap) parameters, rf.getMessageString("msg.delete"));
		    }
	    }
	}

}

/*
 * Deletes one selected role definition from the current desktop window, after a permission check
 * and a confirmation dialog. actionPerformed first asks the shared RoleManager whether "delete" on
 * "roles" is allowed and stops with an access-denied message if not. Otherwise it reads the
 * window's selection, asks the user to confirm, and hands the selected object and its bean to a
 * GUITaskManager progress-bar task that carries out the removal.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.data.GUIHaasRoleDefObject;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JOptionPane;

public class RemoveHaasRoleDefAction extends BaseAction {

    /**
     * Role checks go through the process-wide RoleManager instance, fetched once for each action
     * object.
     */
    private RoleManager rm = RoleManager.getInstance();

    public RemoveHaasRoleDefAction() {
		super("removehaasrole");
	}

	public void actionPerformed(ActionEvent e) {
        if (!rm.isActionAuthorized("roles", "delete")) {
            GUIMessageDialog msg = new GUIMessageDialog(
                    EAGUIMainApp.getMainApp(), "msg.access.denied",
                    JOptionPane.INFORMATION_MESSAGE);
            msg.setMessage("msg.access.denied", "Delete");
            msg.show();
            return;
        }

		GUIObject objects[] = EAGUIMainApp.getCurrentDesktopWin()
					.getSelectedDesktopObjects();
	    // Only a selection of exactly one non-null object goes on; a null, empty or multiple
	    // selection does nothing and shows no message.
	    if (objects != null && objects.length == 1 && objects[0] != null) {
		    GUIMessageDialog msg = new GUIMessageDialog(
				    EAGUIMainApp.getMainApp(), "msg.confirmRemoveHUD",
				    JOptionPane.WARNING_MESSAGE);
		    msg.setMessage("msg.confirmRemoveHUD.text", objects[0].getId());

		    // A return of 0 from the dialog counts as confirmation; any other value leaves the
		    // object in place.
		    if (msg.show() == 0) {
			    @SuppressWarnings("rawtypes")
				Map parameters = new HashMap();
			    // The cast requires the selected object to be a GUIHaasRoleDefObject; the task
			    // gets both the raw bean and the GUI object through this map.
			    parameters.put("bean", ((GUIHaasRoleDefObject)objects[0]).getBean());
			    parameters.put("guiobject", (GUIHaasRoleDefObject) objects[0]);
			    GUITaskManager taskManager = new GUITaskManager(0);

			    taskManager.runProgressBarTask(EAGUIMainApp.getMainApp(),
					    4, (HashMap) parameters, rf.getMessageString("msg.delete"));
		    }
	    }
	}

}

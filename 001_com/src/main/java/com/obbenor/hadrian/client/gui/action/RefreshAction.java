/*
 * Runs a refresh as a progress bar task with an empty parameter map and the refresh message, then
 * refreshes the role manager and re-establishes roles on the main application.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.util.RoleManager;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class RefreshAction extends BaseAction {

    // role based access
    private RoleManager rm = RoleManager.getInstance();

    public RefreshAction() {
        super("refresh");
    }

    public void actionPerformed(ActionEvent e) {
        // run a progress bar
        Map parameters = new HashMap();
        GUITaskManager taskManager = new GUITaskManager(0);                
        // The HashMap cast holds because the parameters map is created as a HashMap.
        taskManager.runProgressBarTask(EAGUIMainApp.getMainApp(), 
                                       5,
                                       (HashMap)parameters,
                                       rf.getMessageString("msg.refresh"));
        // now update the roles because they might have changed
        rm.refresh();
		// Roles are re-established only after the role manager has been refreshed.
		EAGUIMainApp.establishRoles();
    }
}

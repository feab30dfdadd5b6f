/*
 * Removes one file agent selected in the tree by starting a background progress-bar task after the
 * user confirms. isAllowed requires permission to manage servers. canDoAction requires exactly one
 * selected tree object of type fileagent and stores the selection in objects. actionPerformed
 * repeats both checks before reading that selection. The agent's node and id attributes reach the
 * task in a parameter map. Any exception raised while confirming or starting the task is reported
 * through showErrorMessage.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.HashMap;

/**
 *  This class reacts to a request to Remove File Agent.
 *
 **/
public class RemoveFileAgentAction extends BaseAction {
    public RemoveFileAgentAction() {
        super("removeFileAgent");
    }

    /**
     *  Returns true if the current user's role allows removing servers 
     *
     **/
    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();        
        return user.canManage("servers");
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();

        if (objects.length != 1) return false;
        // The comparison is exact and case-sensitive, so only the string fileagent matches.
        return (objects[0].getType().equals("fileagent") );
    }

    public void actionPerformed(ActionEvent e) {
        if (! isAllowed() || ! canDoAction())
            return;

        try {
            ControlCenterProxy.getInstance();
            CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRemoveFileAgent", 2);
            // The dialog shows the object's id, while the task is given the node and id
            // attributes.
            msg.setMessage("msg.confirmRemoveFileAgent.text", objects[0].getId());
            int buttonPressed = msg.show();
            
            if (buttonPressed == 0) {            	
                String nodeId = objects[0].getAttribute("node");
                String fileAgentName = objects[0].getAttribute("id");
                // The keys nodeId and fileAgentName are passed as they are to task 36, so renaming
                // a key changes the map the task gets.
                HashMap parameters = new HashMap();                
                parameters.put("nodeId", nodeId);
                parameters.put("fileAgentName", fileAgentName);                
                GUITaskManager manager = new GUITaskManager(100);     
                // The task receives a null first argument, the map and the localized
                // pleaseWait.title string.
                manager.runProgressBarTask(null, 36, parameters, rf.getString("pleaseWait.title"));           		                             
            }
        } catch (Exception ex) { 
            showErrorMessage("error.title", ex);
        }
    }
}

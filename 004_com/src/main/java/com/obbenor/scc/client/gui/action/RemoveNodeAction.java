/*
 * Removes one node selected in the tree by starting a background progress-bar task after the user
 * confirms. isAllowed asks whether the user may manage servers. canDoAction accepts exactly one
 * selected CCNode and stores the selection in objects for actionPerformed. The node object and its
 * id reach the task in a parameter map. Any exception raised while confirming or starting the task
 * shows an error message.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.HashMap;

/**
 *  This class reacts to a request to Remove Node.
 *
 **/
public class RemoveNodeAction extends BaseAction {
    public RemoveNodeAction() {
        super("removeNode");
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
        // The test is by class, not by a type string, so a subclass of CCNode also passes.
        return (objects[0] instanceof CCNode);
    }

    public void actionPerformed(ActionEvent e) {
        if (! isAllowed() || ! canDoAction())
            return;

        try {
            ControlCenterProxy.getInstance();
            CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRemoveNode", 2);
            msg.setMessage("msg.confirmRemoveNode.text", objects[0].getId());
            int buttonPressed = msg.show();
            
            if (buttonPressed == 0) {  
            	// The cast relies on canDoAction having just confirmed that the object is a
            	// CCNode.
            	String key = ((CCNode)objects[0]).getId();
                HashMap parameters = new HashMap();                
                // Task 22 receives the node object under node and its id under key.
                parameters.put("node", objects[0]);
                parameters.put("key", key);                
                GUITaskManager manager = new GUITaskManager(100);     
                manager.runProgressBarTask(null, 22, parameters, rf.getString("pleaseWait.title"));                             
            }
        } catch (Exception ex) { 
            showErrorMessage("error.title", ex);
        }
    }
}

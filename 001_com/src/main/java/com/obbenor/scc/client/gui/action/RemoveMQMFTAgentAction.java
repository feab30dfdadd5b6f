/*
 * Removes a selected MQMFT agent after confirmation: canDoAction requires exactly one selected
 * tree object of type mqmftagent, and actionPerformed asks the user, then hands the agent's node
 * and id to a GUITaskManager progress-bar task.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.HashMap;

public class RemoveMQMFTAgentAction extends BaseAction {


	public RemoveMQMFTAgentAction() {
		super("removeMQMFTAgent");
	}
	
	@Override
	public boolean isAllowed() {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		// Removing agents needs manage permission on servers.
		return user.canManage("servers");
	}
	
	@Override
	public boolean canDoAction() {
		objects = ControlCenterMainApp.getSelectedTreeObjects();
		// Exactly one selection is required; none or several disable the action.
		if (objects.length != 1) {
			return false;
		}
		return objects[0].getType().equals("mqmftagent");
	}

	 @Override
	 public void actionPerformed(ActionEvent e) {
	        if (isAllowed() && canDoAction()) {
	        	
	 	     try {
	 	     ControlCenterProxy.getInstance();
	  	     CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRemoveMQMFTAgent", 2);
			 msg.setMessage("msg.confirmRemoveMQMFTAgent.text", objects[0].getId());

			 int selection = msg.show();
			 
			 // When the user confirms, run the remove MQMFT agent task.
			 if (selection == 0) {
					// The task receives the node id and agent name as named parameters; the agent
					// name comes from the object's id attribute.
					String nodeId = objects[0].getAttribute("node");
					String fileAgentName = objects[0].getAttribute("id");
					HashMap parameters = new HashMap();
					parameters.put("nodeId", nodeId);
					parameters.put("mqmftAgentName", fileAgentName);
					GUITaskManager manager = new GUITaskManager(100);
					manager.runProgressBarTask(null, 46, parameters, rf.getString("pleaseWait.title"));
	 	        }
	 	     } catch (Exception ex) {
	 	        // Any exception from the dialog or from starting the task is shown as an error
	 	        // message rather than propagated.
	 	        showErrorMessage("error.title", ex);
	 	     }

	        }
	 }
}

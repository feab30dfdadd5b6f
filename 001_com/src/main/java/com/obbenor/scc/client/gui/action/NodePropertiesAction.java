/*
 * Opens a server properties dialog for one selected node when the user can view servers. If the
 * node's ep is not active for its node service, it shows an error message instead.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ServerPropertiesManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class NodePropertiesAction extends BaseAction {
	public NodePropertiesAction() {
		super("nodeProperties");
	}
	
	public boolean isAllowed() {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return user.canView("servers");		
   }

	/**
	 * Refreshes the inherited objects field; the cast in actionPerformed relies on it holding
	 * exactly one CCNode.
	 */
	public boolean canDoAction() {
		objects = ControlCenterMainApp.getSelectedTreeObjects();
		if(objects.length != 1)
			return false;						
		return (objects[0] instanceof CCNode);
	}

	public void actionPerformed(ActionEvent e) {
		if(!isAllowed() || !canDoAction())
			return;
		
		CCUser user = ControlCenterProxy.getInstance().getUser();
		CCNode node = (CCNode) objects[0];
		if (!ControlCenterProxy.getAgent().isEpActiveForNodeService(node.getId())) 
			CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(),
					rf.getString("msg.epIsDown.warning"),
					rf.getString("msg.epIsDown.warning.detail"),
					rf.getString("error.title"), 
					0);
		else {
			CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
			// The node is editable only when the user can manage servers and isOsaNode is false;
			// either condition alone makes it read-only.
			node.setReadOnly(!user.canManage("servers") || node.isOsaNode());
			// The manager is given the dialog to fill before it is positioned and shown.
			new ServerPropertiesManager(dialog, node);
			dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
			dialog.setVisible(true);
		}
	}
}

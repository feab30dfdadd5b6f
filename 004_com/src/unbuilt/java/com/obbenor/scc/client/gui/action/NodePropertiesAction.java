/*
 * Shows the properties of the one node selected in the tree in a dialog, for users who can view
 * servers. canDoAction stores the selection in the inherited objects field, and actionPerformed
 * reads the node from it, so the check must run first. The node is made read-only unless the user
 * can also manage servers. It is then handed, with the dialog, to a ServerPropertiesManager.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ServerPropertiesManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class NodePropertiesAction extends BaseAction
{
	public NodePropertiesAction()
	{
		super("nodeProperties");
	}
	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.gui.action.BaseAction#isAllowed()
	 */
	@Override
	public boolean isAllowed()
	{
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return user.canView("servers");
	}
	
	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.gui.action.BaseAction#canDoAction()
	 */
	@Override
	public boolean canDoAction()
	{
		objects = ControlCenterMainApp.getSelectedTreeObjects();
		// No selection, or more than one selected object, disables the action.
		if (objects.length != 1) return false;
		return (objects[0] instanceof CCNode);
	}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.gui.action.BaseAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (!isAllowed() || !canDoAction()) return;
		
		CCUser user = ControlCenterProxy.getInstance().getUser();
		
		CCNode node = (CCNode)objects[0]; 
		
		final CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		
		// Viewing needs only canView, but editing also needs canManage on servers.
		node.setReadOnly(!user.canManage("servers"));

		ServerPropertiesManager spm = new ServerPropertiesManager(dialog,node);

		dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		// The dialog is positioned and shown only after the manager has been built with it.
		dialog.setVisible(true);
	}

}

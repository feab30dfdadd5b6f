package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * This Action is intended for adding a ServerListView item to
 * server list panel popup menu. It behaves the same as the actual
 * ServerListViewAction except that it is always named serverListView.
 */
public class ServerListViewFromListAction extends BaseAction
{
	public ServerListViewFromListAction() {super("serverListView");};


	@Override
	public boolean isAllowed()
	{
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return (user.canView("servers"));
	}

	@Override
	public boolean canDoAction()
	{
		ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
		// This refreshes objects from the tree selection. Unlike ServerListViewAction, the label
		// is never changed here.
		objects = ControlCenterMainApp.getSelectedTreeObjects();
		if (objects.length == 0)
		{
			return false;
		}
		// Only objects[0] is type-checked; a mixed selection passes if its first entry is a node,
		// group or proxy.
		return ((objects[0] instanceof CCNode)
				|| (objects[0] instanceof CCGroup)
				|| (objects[0] instanceof ControlCenterProxy));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// canDoAction runs only after the permission check passes. It also re-reads the selection
		// right before the view opens.
		if (isAllowed())
		{
			if (canDoAction())
			{
				ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
				ControlCenterMainApp.showServerListView();
			}
		}
	}
}

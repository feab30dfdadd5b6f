/*
 * Shows the server list view for a tree selection and relabels itself to match. canDoAction reads
 * the selected tree objects and picks a resource prefix, which sets the action's "Name". It
 * enables the action only when the first selected object is a node, a group or the proxy root.
 * Because the label is set as a side effect, each call, including the one in actionPerformed,
 * refreshes the menu text.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class ServerListViewAction extends BaseAction {
	public ServerListViewAction() {
		super("serverListView");
	}

	@Override
	public boolean isAllowed() {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return (user.canView("servers"));
	}

	@Override
	public boolean canDoAction() {
		ResourcesFactory factory = ResourcesFactory.getInstance();
		ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
		objects = ControlCenterMainApp.getSelectedTreeObjects();
		// An empty selection returns before the label is touched, so the label keeps its last
		// value.
		if (objects.length == 0) {
			return false;
		}

		// While tree index 0 is displayed, the server-list label is kept whatever is selected.
		boolean showingServerRoot = ((ControlCenterMainApp) ControlCenterMain.getMainApp()).getCcPanel().getDisplayedTreeIndex() == 0;
		String prefix = "action.serverListView.";
		if (!showingServerRoot) {
			boolean changeName = false;
			// Example: in another tree, selecting a node plus a group switches to the
			// "action.serverGroupView." prefix, since one group or proxy anywhere in the selection
			// is enough.
			for (int i = 0; i < objects.length; i++) {
				if (objects[i] instanceof CCGroup) {
					changeName = true;
				}
				else if( objects[i] instanceof ControlCenterProxy ) {
					changeName = true;
				}
			}
			if( changeName ) {
				prefix = "action.serverGroupView.";
			}
		}

		putValue("Name", factory.getString(prefix + "name"));
		// Only the first selected object decides enablement; the others affect just the label.
		return (objects[0] instanceof CCNode
						|| objects[0] instanceof CCGroup
						|| objects[0] instanceof ControlCenterProxy);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (isAllowed() && canDoAction()) {
			ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
			ControlCenterMainApp.showServerListView();
		}
	}
}

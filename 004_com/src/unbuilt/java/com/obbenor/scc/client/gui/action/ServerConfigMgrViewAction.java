/*
 * Opens the server configuration manager view for the config type given at construction. Type 99
 * skips every check in isAllowed. Any other type needs the view permission mapped for it in
 * NodeConfigManagerView.PERMISSIONS_OBJECTTYPE_MAP and a single selected tree object. That object
 * passes when it is the proxy root, or a "Running" node that has that config function on a
 * platform listing the type. canDoAction separately requires exactly one selected node or root,
 * and the view is shown with the type and a null second argument.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.node.config.NodeConfigManagerView;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class ServerConfigMgrViewAction extends BaseAction {
	/**
	 * Config type code handed to the view; 99 counts as unrestricted in isAllowed.
	 */
	int manage_type;

	public ServerConfigMgrViewAction(String name, int type) {
		super(name);
		manage_type = type;
	}

	@Override
	public boolean isAllowed() {
		CCUser user = ControlCenterProxy.getInstance().getUser();

		// For type 99, the selection is not inspected here at all.
		if (manage_type != 99) {
			// Check the view permission mapped to this config type
			String permType = (String) NodeConfigManagerView.PERMISSIONS_OBJECTTYPE_MAP.get(manage_type);
			boolean ok = (user.canView(permType) ? true : false);
			if (!ok)
				return (false);

			ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();

			objects = ControlCenterMainApp.getSelectedTreeObjects();
			if (objects.length != 1)
				return (false);
			if (objects[0] instanceof CCNode) {
				CCNode node = (CCNode) objects[0];
				// Example: a Windows node with any status other than "Running" fails here for
				// every type, before the platform lists are consulted.
				if (!"Running".equals(node.getStatus()) || !node.hasNodeConfigFunction(manage_type)) {
					return (false);
				}

				// Check if node supports the ServerConfigMgrView action
				if (node.isWindows()) {
					if ((manage_type == 0)
							|| (manage_type == 0)
							|| (manage_type == 1)
							|| (manage_type == 2)
							|| (manage_type == 3)
							|| (manage_type == 10)
							|| (manage_type == 7)
							|| (manage_type == 8)
							|| (manage_type == 9)
							|| (manage_type == 5)
							|| (manage_type == 4)
							) {
						return (true);
					}
				} else if (node.isUnix()) {
					if ((manage_type == 0)
							|| (manage_type == 3)
							|| (manage_type == 10)
							|| (manage_type == 7)
							|| (manage_type == 8)
							|| (manage_type == 9)
							|| (manage_type == 4)
							|| (manage_type == 5)
							) {
						return (true);
					}
				} else if (node.isZos()) {
					if ((manage_type == 0)
							|| (manage_type == 3)
							|| (manage_type == 10)
							|| (manage_type == 7)
							|| (manage_type == 8)
							|| (manage_type == 9)
							|| (manage_type == 4)
							) {
						return (true);
					}
				}
			} else if (objects[0] instanceof ControlCenterProxy) {
				return (true);
			}
			// A node on none of the three platforms, or any other object type, is refused.
			return (false);

		}
		return (true);
	}

	@Override
	public boolean canDoAction() {
		ResourcesFactory.getInstance();
		ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
		objects = ControlCenterMainApp.getSelectedTreeObjects();
		// Zero or several selected objects disable the action.
		if (objects.length == 0 || objects.length > 1) {
			return (false);
		}
		if ((objects[0] instanceof CCNode) || (objects[0] instanceof ControlCenterProxy)) {
			return true;
		}
		return (false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (isAllowed() && canDoAction()) {
			ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
			ControlCenterMainApp.showServerConfigMgrView(manage_type, null);
		}
	}
}

/*
 * Backs the "rulesAndActionsSubmenu" entry, which is allowed when the user may view either rules
 * or actions. Performing it does nothing, whichever way the checks come out.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class RulesAndActionsSubmenuAction extends BaseAction {
	private static final Logger logger = Logger.Factory.getLogger(RulesAndActionsSubmenuAction.class);

	public RulesAndActionsSubmenuAction() {
		super("rulesAndActionsSubmenu");
	}

	@Override
	public boolean isAllowed() {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		// Either permission is enough, so a user with only action rights still gets the entry.
		return (user.canView("rules") || user.canView("actions"));
	}

	@Override
	public boolean canDoAction() {
		return (true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (isAllowed() && canDoAction()) {
			return;
		}
	}
}

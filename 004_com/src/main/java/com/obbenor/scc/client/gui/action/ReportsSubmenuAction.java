/*
 * Enables the reports submenu for a user who may view reports, scheduled report groups or rules;
 * actionPerformed only runs the two checks.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class ReportsSubmenuAction extends BaseAction {
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.Factory.getLogger(ReportsSubmenuAction.class);

	public ReportsSubmenuAction() {
		super("reportsSubmenu");
	}

	public boolean isAllowed() {
		boolean isAllowed = false;
		CCUser user = ControlCenterProxy.getInstance().getUser();
		// The permissions are tried in order and stop at the first one the user has.
		if (user.canView("reports")) {
			isAllowed = true;
		} else if (user.canView("scheduledReportGroup")) {
			isAllowed = true;
		} else if (user.canView("rules")) {
			isAllowed = true;
		}

		return isAllowed;
	}

	public boolean canDoAction() {
		return true;
	}

	public void actionPerformed(ActionEvent e) {
		if (!isAllowed() || !canDoAction()) {
			return;
		}
	}

}

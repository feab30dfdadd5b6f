/*
 * Backs the "slcsSubmenu" entry. It is refused when the proxy reports a managed node limit of
 * zero. A CCException from that query is ignored, so the decision falls to view rights on "slcs".
 * Performing the action does nothing, whichever way the checks come out.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class SlcsSubmenuAction extends BaseAction {
	private static final Logger logger = Logger.Factory.getLogger(SlcsSubmenuAction.class);

	public SlcsSubmenuAction() {
		super("slcsSubmenu");
	}

	@Override
	public boolean isAllowed() {
		try {
			// A zero limit refuses the entry even for users who may view SLCs.
			if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0)
				return false;
		} catch (CCException ignored) {
			// no node limit available, fall through to the permission check
		}
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return (user.canView("slcs"));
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

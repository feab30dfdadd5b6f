/*
 * Opens the config objects search under the name given at construction. isAllowed always passes;
 * the real gate is canDoAction, which needs view rights on at least one of four object types.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class SearchConfigObjectsAction extends BaseAction {

	public SearchConfigObjectsAction(String name) {
		super(name);
	}

	@Override
	public boolean isAllowed() {
		return (true);
	}

	@Override
	public boolean canDoAction() {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		// Denied only when all four view checks fail; any single one grants access.
		if (!user.canView("netmap") && !user.canView("secureplus") && !user.canView("userproxy") && !user.canView("functionalauth")) {
			return false;
		}
		return (true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (isAllowed() && canDoAction()) {
			ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
			// The name this action was constructed with is passed on to the search panel.
			ControlCenterMainApp.showConfigObjectsSearch(getActionName());
		}
	}

}

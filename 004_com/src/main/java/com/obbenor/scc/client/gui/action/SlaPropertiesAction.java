/*
 * Opens SLA properties for a selected alert. The user needs view rights on "slcs". canDoAction
 * needs exactly one selected desktop object that is a CCAlert whose alertSlaExists returns true.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class SlaPropertiesAction extends BaseAction {

	public SlaPropertiesAction() {
		super("viewSla");
	}

	@Override
	public boolean isAllowed() {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return (user.canView("slcs"));
	}

	@Override
	public boolean canDoAction() {
		objects = ControlCenterMainApp.getSelectedDesktopObjects();
		if (objects.length != 1)
			return false;
		// Any selected object that is not an alert falls through to false.
		if (objects[0] instanceof CCAlert) {
			CCAlert alert = (CCAlert) objects[0];
			return alert.alertSlaExists();
		}
		return (false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (isAllowed() && canDoAction()) {
			ControlCenterMainApp.showSlaProperties();
		}
	}
}

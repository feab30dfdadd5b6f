/*
 * Shows adapter properties for a CCObject given at construction. With the no-argument constructor
 * the object stays null, so canDoAction and actionPerformed both refuse. The overridden
 * setEnabledState makes enablement require both view rights on "servers" and a target object.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.node.GISAdapterMonitorFilterView;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Bring up the adapter properties.
 */
public class ServicePropertiesAction extends BaseAction {

	/**
	 * Set only by the one-argument constructor and never changed afterwards.
	 */
	private CCObject ccObject;

	public ServicePropertiesAction() {
		super("adapterPropsAction");
	}

	public ServicePropertiesAction(CCObject object) {
		super("adapterPropsAction");
		ccObject = object;
	}

	@Override
	public boolean isAllowed() {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return (user.canView("servers"));
	}

	@Override
	public boolean canDoAction() {
		return (ccObject == null) ? false : true;
	}

	@Override
	public void setEnabledState() {
		setEnabled((isAllowed() && canDoAction()) ? true : false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (isAllowed() && canDoAction()) {
			GISAdapterMonitorFilterView.buildAndShowAdapterProperties(ccObject);
		}
	}
}

/*
 * Defines the "related" action, which is always allowed and always reports that it can run.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.proxy.CCObject;

public class RelatedAction extends BaseAction {
	CCObject obj;
	public RelatedAction() {
		super("related");
	}

	public boolean isAllowed() {
		return true;
	}
	
	public boolean canDoAction() {
		return true;
	}
}

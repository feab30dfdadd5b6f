/*
 * Opens the web client's process history page. The key "historyProcess" serves both as the action
 * name and as the page name. The action is available only if the managed node limit is not zero
 * and the user may view "processes".
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class ProcessHistoryAction extends BaseAction {

	public ProcessHistoryAction() {
		super("historyProcess");
	}

	public boolean isAllowed() {
		boolean allowed = true;
		try {
            // A limit of zero hides the action. If the lookup throws CCException, the limit check
            // is skipped and the permission alone decides.
            if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0 ) {
				return false;
			}
		} catch(CCException e) { 
			// ignore
		}
            
        CCUser user = ControlCenterProxy.getInstance().getUser();
        if (!user.canView("processes"))
    			allowed = false;       
		return allowed;
	}
	
	/**
	 * Returns true if can do the action.
	 */
	public boolean canDoAction() {
        // Always true; the selection is stored but not passed to the page.
        objects = ControlCenterMainApp.getSelectedTreeObjects();
		return true;
	}

	public void actionPerformed(ActionEvent e) {
		
		if(!isAllowed() || !canDoAction()) 
			return;
		ControlCenterMainApp.showWebClientPage("historyProcess");

	}

	
}

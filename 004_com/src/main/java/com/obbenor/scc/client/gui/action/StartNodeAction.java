/*
 * Builds the start-node menu action, taking its label from the localized resources and its enabled
 * state from whether the given user may manage servers.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCUser;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class StartNodeAction extends BaseAction {
	
	private ResourcesFactory rf = ResourcesFactory.getInstance();
	private String TEXT = rf.getResources().getString("mainwin.menuitemlabel.start");
	private Object[] params;
	
	public StartNodeAction(Object[] args) {
    	super("startNode");
    	params = args;
    	// Should set enabled based on user authority.  We need the user to do so. 
    	CCUser user = (CCUser)params[0];
  	    putValue(Action.NAME, TEXT);
        setEnabled(user.canManage("servers"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
	    return;
	}
	
	public void setParams(Object[] params) {
		this.params = params;
	}
}

/*
 * Offers starting an adapter from a chosen object. It is enabled only for users who may manage
 * servers, and only when the object's adapterstatus attribute is "1" or "4". When triggered, it
 * checks both conditions again, builds a node id from the object's node attribute and asks the
 * agent to change the adapter status with true. Any CCException is reported in a message dialog.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class AdapterStartAction extends BaseAction {
	/**
	 * Null when built with the no-argument constructor, so canDoAction then returns false and the
	 * action stays disabled.
	 */
	private CCObject ccObject;
	
	public AdapterStartAction() {
		super("adapterStartAction");
	}
	
	public AdapterStartAction(CCObject object) {
		super("adapterStartAction");
		ccObject = object;
	}
	
   public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("servers");
    }
    
    public boolean canDoAction() {
    	if (ccObject != null) {
    		String status = ccObject.getAttribute("adapterstatus");
    		if ("1".equals(status) || "4".equals(status)) {
    			return true;
    		} else {
    			return false;
    		}
    	} else {
    		return ccObject != null;
    	}
    }
    
    public void setEnabledState() {
       setEnabled(isAllowed() && canDoAction());
    }
    
 
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        try {
        	ControlCenterProxy.getInstance();
        	// Example: node attribute "abc" gives "GIS_abc", which is upper-cased to "GIS_ABC"
        	// before being sent.
        	String nodeId = "GIS_"+ccObject.getAttribute("node");
        	ControlCenterProxy.getAgent().changeAdapterStatus(nodeId.toUpperCase(), ccObject.getAttributes(),true);
        }catch (CCException ex){
	    	 CCMessageDialog errorMsg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.changeAdapterStatusError", 0);
	    	 errorMsg.setMessage(ex.getMessage());
	    	 errorMsg.show();
	     }
    	return ;
    }        

}

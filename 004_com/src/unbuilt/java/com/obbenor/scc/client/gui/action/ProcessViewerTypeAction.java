/*
 * Opens the process viewer of the type given at construction. It uses the same node-limit and
 * process-permission gate as the plain viewer action and also accepts the proxy root and file
 * agents as the first selection. For "queuedProcessViewer", every selected node or group is also
 * checked, and CE or FTP nodes and GR_CE or GR_FTP groups disable the action.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCFileAgentNode;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class ProcessViewerTypeAction extends BaseAction {
	/**
	 * Holds the action name, which is also the viewer type passed to showProcessViewer.
	 */
	private String type;
	
	public ProcessViewerTypeAction(String ACTION_PROCESS_VIEWER_TYPE) {
		super(ACTION_PROCESS_VIEWER_TYPE);
		type = ACTION_PROCESS_VIEWER_TYPE;
	}
	
	public boolean isAllowed() {
        try {
            if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) return false;
        } catch (CCException e) {
            
        }
        
        CCUser user = ControlCenterProxy.getInstance().getUser();
        boolean auth = user.canView("processes");
        return auth;
    }
    
    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        if (objects.length == 0) return false;
        // The base decision rests on the first selected object alone.
        boolean canDo = objects[0] instanceof CCNode || objects[0] instanceof CCGroup || objects[0] instanceof ControlCenterProxy|| objects[0] instanceof CCFileAgentNode;
        if (type == "queuedProcessViewer") {
	        // This local type shadows the field for the rest of the block, so the loop compares
	        // node types, not the viewer type.
	        String type;
	        String key;
	        
	        // Returns false at the first excluded node or group. For example, nodes typed CD then
	        // CE fail at the second entry.
	        for (int i=0; i < objects.length; ++i) {
	        	if (objects[i] instanceof CCNode) {
	        		type = objects[i].getType();
	                if (type != null) {
	                    canDo = canDo && !type.equals("CE") && !type.equals("FTP");
	                    if (!canDo) {
	                    	return canDo;
	                    }
	                }
	        	}        
	        	// Groups are judged by their key rather than by a type.
	        	if (objects [i] instanceof CCGroup) {
	        		key = objects[i].getKey();
	                if (key != null) {
	                    canDo = canDo && !key.equals("GR_CE") && !key.equals("GR_FTP");
	                    if (!canDo) {
	                    	return canDo;
	                    }
	                }
	        	}
	        }
        }
        return canDo;
    }
        
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) return;
        // Passes the stored type so the main app can open the matching viewer.
        ControlCenterMainApp.showProcessViewer(type);
        
    }
}

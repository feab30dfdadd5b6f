/*
 * Enables the restart action only for a user who may manage processes, only when the managed node
 * limit is not zero, and only for a single completed process selected on the desktop.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class RestartProcessAction extends BaseAction {

    public RestartProcessAction() {
        super("restartProcess");
    }

    @Override
	public boolean isAllowed() {
		try {
			// A limit of 0 disables the action; a CCException from the lookup is ignored and the
			// permission check decides.
			if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) {
				return false;
			}
		} catch (CCException e) {
		}
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("processes");
    }
    
    @Override
    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedDesktopObjects();
        if (objects.length == 1 && objects[0] instanceof CCProcess) {
            CCProcess process = (CCProcess) objects[0];
        	String status = process.getStatus();
            // Both conditions must hold: status exactly "Complete" and the siSrc attribute exactly
            // "BP"; any other object type or more than one selection gives false.
            return status.equals("Complete") && process.getAttribute("siSrc").equals("BP");
        }
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (isAllowed() && canDoAction()) {
            
        }
    }
}

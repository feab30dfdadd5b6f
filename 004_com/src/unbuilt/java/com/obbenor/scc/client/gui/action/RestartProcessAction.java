/*
 * Decides whether restarting a process selected on the desktop is permitted. The managed node
 * limit must not be zero, and the user must be able to manage processes. Exactly one process must
 * be selected, with status Complete and siSrc equal to BP. actionPerformed runs these checks and
 * then returns.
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
        
    public boolean isAllowed() {
        // not allowed when no nodes may be managed
        try {
            // A CCException while reading the limit is ignored, so the check falls through to the
            // user's permission.
            ControlCenterProxy proxy = ControlCenterProxy.getInstance();
            int managedNodeLimit = proxy.getManagedNodeLimit();
            
            if (managedNodeLimit == 0) 
                return false;
        } catch (CCException e) {
            // ignore
        }        
        
        CCUser user = ControlCenterProxy.getInstance().getUser();      
        return user.canManage("processes");
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedDesktopObjects();

        if (objects.length != 1) return false;
        if (!(objects[0] instanceof CCProcess)) return false;

        CCProcess process = (CCProcess)objects[0];
        String status = process.getStatus();
                                
        // Both comparisons are exact; for example, status Complete with any siSrc other than BP
        // gives false.
        return (status.equals("Complete") && process.getAttribute("siSrc").equals("BP"));
    }

    public void actionPerformed(ActionEvent e) {
        if (! isAllowed() || ! canDoAction())
            return;
    }
}

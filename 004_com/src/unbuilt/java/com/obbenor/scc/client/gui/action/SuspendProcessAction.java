/*
 * Suspends one selected desktop process after the user confirms it. The user must be able to
 * manage processes. The selection must be a single CCProcess whose status is "Running", on a node
 * whose systemOS is neither OS400 nor SELECT. canDoAction leaves the selection in the inherited
 * objects array for actionPerformed.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * <code>suspendProcess</code> menu item
 * select Processes > Suspend
 *
 */
public class SuspendProcessAction extends BaseAction
{
    public SuspendProcessAction() {
        super("suspendProcess");
    }

    @Override
    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("processes");
    }

    @Override
    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedDesktopObjects();
        if ((objects.length == 1 && objects[0] instanceof CCProcess)) {
        	CCProcess process = (CCProcess)objects[0];
        	CCNode node = process.getNode();
        	// A process without a node, or whose node has no systemOS attribute, skips this check.
        	if(node != null && node.getAttribute("systemOS") != null && (node.getAttribute("systemOS").equals("OS400") || node.getAttribute("systemOS").equals("SELECT"))){
        		//disable suspend option for OS/400 and select.
        		return false;
        	}
        	// Can suspend only when the status is Running
	        String status = ((CCProcess)objects[0]).getStatus();
	        return status.equals("Running");
        }
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) 
            return;
        CCProcess process = (CCProcess)objects[0];
        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmSuspendProcess", 2); 
        String procDescName = process.getProcessName() + " (" + process.getId() + ")";
        msg.setMessage("msg.confirmSuspendProcess.text", procDescName); 
        // Button index 0 sends the suspend request and index 2 opens the suspend-process help; any
        // other index does nothing.
        int buttonPressed = msg.show();
        if (buttonPressed == 0) {
            try {
                ControlCenterProxy.getInstance();
                // The request passes the process's node, the process and an empty string; a
                // CCException is shown to the user in an error dialog rather than thrown.
                ControlCenterProxy.getAgent().suspendProcess(process.getNode(), process, "");
            } catch (CCException ex) {
                CCMessageDialog errorMsg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.suspendProcessError", 0);  
                errorMsg.setMessage(ex.getMessage());
                errorMsg.show();
            }
        } else if(buttonPressed == 2){
        	ControlCenterMainApp.getMainApp().displayHelp("suspendprocess",e); 
        }
    }
}

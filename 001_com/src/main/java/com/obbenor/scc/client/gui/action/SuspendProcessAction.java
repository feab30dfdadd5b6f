/*
 * Suspends one running process selected on the desktop after the user confirms. isAllowed needs
 * manage rights on "processes". canDoAction accepts a single CCProcess whose status is "Running"
 * and whose node is not OS400, SELECT or ADHOC. It leaves that process in the inherited objects
 * field for actionPerformed.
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
 * Suspends a running process.
 * 
 */
public class SuspendProcessAction extends BaseAction
{

    public SuspendProcessAction()
    {
        super("suspendProcess");
    }

    @Override
    public boolean isAllowed()
    {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("processes");
    }

    @Override
    public boolean canDoAction()
    {
        // Reads the desktop selection, not the tree selection used by the node actions.
        objects = ControlCenterMainApp.getSelectedDesktopObjects();
        if (objects.length == 1 && objects[0] instanceof CCProcess)
        {
            CCProcess process = (CCProcess) objects[0];
            CCNode node = process.getNode();
            // A null node skips both platform checks, leaving only the status test.
            if (node != null && node.getAttribute("systemOS") != null && (node.getAttribute("systemOS").equals("OS400") || node.getAttribute("systemOS").equals("SELECT"))) return false;
            if (node != null && node.getType().equals("ADHOC")) return false;
            String status = process.getStatus();
            return status.equals("Running");
        }
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (!isAllowed() || !canDoAction()) return;
        CCProcess process = (CCProcess) objects[0];
        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmSuspendProcess", 2);
        String procDescName = process.getProcessName() + " (" + process.getId() + ")";
        msg.setMessage("msg.confirmSuspendProcess.text", procDescName);
        // Button 0 triggers the suspend and button 2 opens help; any other result does nothing.
        int buttonPressed = msg.show();
        if (buttonPressed == 0)
        {
            try
            {
                ControlCenterProxy.getInstance();
                // A failing suspend is reported in an error dialog carrying the exception message,
                // with no retry.
                ControlCenterProxy.getAgent().suspendProcess(process.getNode(), process, "");
            }
            catch (CCException ex)
            {
                CCMessageDialog errorMsg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.suspendProcessError", 0);
                errorMsg.setMessage(ex.getMessage());
                errorMsg.show();
            }
        }
        else if (buttonPressed == 2)
        {
            ControlCenterMainApp.getMainApp().displayHelp("suspendprocess", e);
        }
    }
}

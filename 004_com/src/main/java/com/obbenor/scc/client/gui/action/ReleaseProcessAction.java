/*
 * Releases one held process chosen on the desktop once the user confirms. isAllowed checks that
 * the user may manage processes. canDoAction checks the selection and stores it in the inherited
 * objects array. actionPerformed runs both checks again before reading objects[0], so it acts on
 * the selection it has just validated. A confirmed release goes through the proxy's agent. A
 * CCException is shown in an error dialog, and the help button opens context help instead.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class ReleaseProcessAction extends BaseAction {
    public ReleaseProcessAction() {
        super("releaseProcess");
    }
        
    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();      
        return user.canManage("processes");
    }

    public boolean canDoAction() {
        // Refreshes the shared objects field on every call; actionPerformed reads the process from
        // it afterwards.
        objects = ControlCenterMainApp.getSelectedDesktopObjects();

        if (objects.length != 1) return false;
        if (!(objects[0] instanceof CCProcess)) return false;

        CCProcess process = (CCProcess)objects[0];
        
        CCNode node = process.getNode();

        // A process whose node has a systemOS attribute of OS400 or SELECT is never releasable. A
        // missing attribute or a null node falls through to the status check.
        if(node != null) {
            if(node.getAttribute("systemOS") != null)
                if(node.getAttribute("systemOS").equals("OS400") || node.getAttribute("systemOS").equals("SELECT"))
                    return false;
        }
        
        String status = process.getStatus();
                                
        // Only a status of exactly Held qualifies, so Running or a lowercase held both give false.
        return (status.equals("Held"));
    }

    public void actionPerformed(ActionEvent e) {
        if (! isAllowed() || ! canDoAction())
            return;

        CCProcess process = (CCProcess)objects[0];
        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmReleaseProcess", 2);
        
        String procDescName = process.getProcessName() + " (" + process.getId() + ")";
        msg.setMessage("msg.confirmReleaseProcess.text", procDescName);
        
        int buttonPressed = msg.show();
        
        // Index 0 is the confirming button and index 2 opens help; any other result does nothing.
        if (buttonPressed == 0) {
            try {
                ControlCenterProxy.getInstance();
                ControlCenterProxy.getAgent().releaseProcess(process.getNode(), process, "");
            }           
            catch(CCException ex) {
                // The exception's message becomes the dialog text, while the title comes from the
                // resource key.
                CCMessageDialog errorMsg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.releaseProcessError", JOptionPane.ERROR_MESSAGE );
                errorMsg.setMessage(ex.getMessage());                
                errorMsg.show();
            }                
        } else if (buttonPressed == 2) {
            // Context sensitive help on this panel.
            ControlCenterMainApp.getMainApp().displayHelp("releaseprocess", e);
            return;
        }
    }
}

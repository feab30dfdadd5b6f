package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Clears the one process selected on the desktop, after confirmation.
 */
public class AdvancedClearProcessAction extends BaseAction {

    public AdvancedClearProcessAction() {
        super("advancedClearProcess");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("processes");
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedDesktopObjects();
        return objects.length == 1 && objects[0] instanceof CCProcess;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        CCProcess process = (CCProcess) objects[0];
        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmClearProcess", 2);
        msg.setMessage("msg.confirmClearProcess.text", process.getProcessName() + " (" + process.getId() + ")");
        int buttonPressed = msg.show();
        if (buttonPressed == 0) {
            try {
                ControlCenterProxy.getAgent().clearProcess(process.getNode(), process, false);
            } catch (CCException ex) {
                CCMessageDialog errorMsg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.clearProcessError", 0);
                errorMsg.setMessage(ex.getMessage());
                errorMsg.show();
            }
        } else if (buttonPressed == 2) {
            ControlCenterMainApp.getMainApp().displayHelp("clearprocess", e);
        }
    }
}

/*
 * Offers a confirmed restart of a business process that completed with a non-zero return code, for
 * users allowed to manage processes. canDoAction caches the selection in the inherited objects
 * field. actionPerformed runs both checks again and asks for confirmation. It then hands the node
 * and process to a progress-bar task and shows the message of any exception in an error dialog.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.HashMap;

public class ProcessRestartResumeAction
    extends BaseAction
{
    public ProcessRestartResumeAction() {
        super("restartProcessResume");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("processes");
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedDesktopObjects();
        if (objects.length == 1 && objects[0] instanceof CCProcess) {
            CCProcess process = (CCProcess) objects[0];
            String status = process.getStatus();
            // All three conditions must hold: the status is exactly "Complete", the return code is
            // not 0 (so 0 is rejected and 8 is accepted), and the siSrc attribute equals "BP".
            return status.equals("Complete") && process.getReturnCode() != 0 &&
                process.getAttribute("siSrc").equals("BP");
        }
        return false;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) return;

        CCProcess process = (CCProcess) objects[0];
        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                                                  "msg.confirmRestartProcessResume", 2);
        String procDescName = process.getProcessName() + " (" + process.getId() + ")";
        msg.setMessage("msg.confirmRestartProcessResume.text", procDescName);
        // The index of the pressed button decides the outcome: 0 starts the restart, 2 opens help,
        // and any other value closes the dialog without action.
        int buttonPressed = msg.show();
        if (buttonPressed == 0) {
            try {
                CCNode node = process.getNode();
                // The task receives its inputs only through this map, under the keys "node" and
                // "process".
                HashMap parameters = new HashMap();
                parameters.put("node", node);
                parameters.put("process", process);

                GUITaskManager guiTaskmanager = new GUITaskManager(100);
                guiTaskmanager.runProgressBarTask(null, 35,
                                                  parameters, rf.getString("pleaseWait.title"));
            }
            catch (Exception ex) {
                CCMessageDialog errorMsg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                                                               "msg.restartProcessSimple", 0);
                errorMsg.setMessage(ex.getMessage());
                errorMsg.show();
            }
        }
        else if(buttonPressed == 2) {
            ControlCenterMainApp.getMainApp().displayHelp("restartProcessSimple", e);
        }
    }
}

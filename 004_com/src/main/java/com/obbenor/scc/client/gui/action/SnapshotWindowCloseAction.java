/*
 * Closes the snapshot window that the main application reports as active. It runs only when the
 * base action's permission and precondition checks pass. It disposes that window, then tells the
 * main application to drop it as the active snapshot.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;

import java.awt.Window;
import java.awt.event.ActionEvent;

public class SnapshotWindowCloseAction extends BaseAction
{
    public SnapshotWindowCloseAction() {
        super("windowClose");
    }
        
    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) return;         
        ControlCenterMainApp ccMainApp = (ControlCenterMainApp)ControlCenterMain.getMainApp();
        Window win = ccMainApp.getActiveSnapshotWindow();
        if (win != null) {
            win.dispose();
            ccMainApp.removeActiveSnapshotWindow();
        }
    }
}

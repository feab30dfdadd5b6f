package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.process.ProcessProperties;
import com.obbenor.scc.client.gui.process.ProcessSnapshotViewer;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Displays the properties dialog associated with the selected process in the snapshot window
 */
public class ProcessSnapshotPropertiesAction extends BaseAction {

    public ProcessSnapshotPropertiesAction() {
        super("processSnapshotProperties");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("processes");
    }

    /**
     * Gets the process from the snapshot window.
     * @return true if the selected object is a process
     */
    public boolean canDoAction() {
        // objects is refreshed only from a ProcessSnapshotViewer. Otherwise it is cleared, so a
        // selection left by an earlier call is not shown over another window.
        Window win = ControlCenterMainApp.getMainApp().getActiveSnapshotWindow();
        if(win != null && (win instanceof ProcessSnapshotViewer)) {
            objects = ((ProcessSnapshotViewer) win).getSelectedDesktopObjects();
        } else {
            objects = null;
        }
        // objects may never have been set, hence the null check before the length test.
        return objects != null &&objects.length == 1 && objects[0] instanceof CCProcess;
    }

    /**
     * Shows the process properties dialog for the selected process,
     * owned by the active snapshot window.
     * @param e is the ActionEvent object
     */
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) return;

        ControlCenterMainApp ccMainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
        CCProcess process = (CCProcess) objects[0];
        // The dialog is owned by the snapshot window, not the main frame. That window must be a
        // JFrame, or this cast throws ClassCastException.
        ProcessProperties properties = new ProcessProperties((JFrame) ccMainApp.getActiveSnapshotWindow(), process);
        properties.setLocationRelativeTo(ccMainApp.getActiveSnapshotWindow());
        properties.setVisible(true);
    }
}

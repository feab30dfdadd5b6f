/*
 * Opens a snapshot viewer for the pane selected in the active process viewer window. Only the view
 * permission gates it, because canDoAction always returns true.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.process.ProcessViewer;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class ProcessSnapshotAction
    extends BaseAction
{
    private static final Logger logger = Logger.Factory.getLogger(ProcessSnapshotAction.class);

    public ProcessSnapshotAction() {
        super("processSnapshot");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("processes");
    }

    public boolean canDoAction() {
        return true;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) return;

        String key = ControlCenterMainApp.getSelectionKey();
        key = "processViewer." + key;

        ControlCenterMainApp cc = ControlCenterMainApp.getMainApp();
        Object obj = cc.getCurrentDesktopWin();
        ProcessViewer trace = null;
        // When the current desktop window is not a ProcessViewer, no snapshot is shown and only an
        // error is logged.
        if (obj != null && obj instanceof ProcessViewer) {
            trace = (ProcessViewer)obj;
            // The snapshot viewer is opened with the viewer's currently selected pane index
            // together with the viewer itself.
            int selPane = trace.getSelectedPane();
            ControlCenterMainApp.showProcessSnapshotViewer(selPane, trace);
        }
        else {
            logger.error("Unable to find ProcessViewer object");
        }
    }
}

/*
 * Static entry points that open the configuration step summary viewer for a whole job, or the step
 * detail viewer for one job operation, each by calling a static method on ControlCenterMainApp.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCJobOperation;

public class StepViewerLauncher {
    public static void launchStepSummaryViewer(CCJob job) {
        ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
        ControlCenterMainApp.showConfigStepViewer(job);
    }
    public static void launchStepDetailViewer(CCJobOperation jobOperation) {
        ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
        ControlCenterMainApp.showConfigStepDetailsViewer(jobOperation);
    }
}

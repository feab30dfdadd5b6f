package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Stop Control Center.
 */
public class CCServerShutdownAction extends BaseAction {
    private volatile CCException shutdownError;

    public CCServerShutdownAction() {
        super("stopControlCenter");
    }

    /**
     * @return True if allowed to shutdown Control Center
     */
    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.isUserAdmin();
    }

    /**
     * Stop Control Center Server by asking the agent to shut down, then exit the client.
     *
     * @param e Event generated from menu or button
     */
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        try {
            ControlCenterProxy proxy = ControlCenterProxy.getInstance();
            // Title and buttons are read under "msg.confirmServerShutdown".
            CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmServerShutdown", JOptionPane.WARNING_MESSAGE);
            msg.setMessage("msg.confirmServerShutdown.text");
            // 0 is the first button. Closing the dialog (-1) or picking any other button leaves
            // the client running.
            if (msg.show() == 0) {
                // Yes, Shutdown server
                // Run shutdown in separate thread
                createAndStartShutdownThread();
                // Waits 2000 ms for the shutdown request before the client exits, whether or not
                // it has finished, unless it has failed by then.
                Thread.sleep(2000);
                if (shutdownError != null) {
                    throw shutdownError;
                }

                System.exit(-1);
            }
        } catch (Exception ex) {
            // Also reached if the sleep is interrupted.
            showErrorMessage("error.title", ex);
        }
    }

    public void createAndStartShutdownThread() {
        Thread thread = new Thread() {
            public void run() throws RuntimeException {
                ControlCenterProxy proxy = ControlCenterProxy.getInstance();
                try {
                    ControlCenterProxy.getAgent().shutDownAgent();
                } catch (CCException ccex) {
                    // The failure is recorded for actionPerformed. run cannot throw a checked
                    // exception, so it is also wrapped, which ends the shutdown thread.
                    shutdownError = ccex;
                    throw new RuntimeException(ccex);
                }
            }
        };

        shutdownError = null;
        thread.start();

    }
}

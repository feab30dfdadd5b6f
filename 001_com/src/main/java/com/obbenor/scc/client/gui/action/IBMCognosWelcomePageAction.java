/*
 * Opens the Cognos welcome page in the user's browser. Only users who may manage
 * "workspace_administer" and are not flagged by isRestricted or isDvgRestricted can run it.
 * actionPerformed checks permissions again, then asks the agent whether the Cognos report service
 * is started. If it is not started, or that query throws, a warning dialog is shown and nothing is
 * opened. Otherwise the agent builds the URL from the current time-zone ID, and BrowserControl
 * opens it. Agent failures and unparsable URLs are reported with an error message.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.util.BrowserControl;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.common.DateTimePreference;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.TimeZone;

import javax.swing.JOptionPane;

public class IBMCognosWelcomePageAction extends BaseAction {

    private final static Logger logger = Logger.Factory.getLogger(BrowserAction.class);

    /**
     * default constructor
     */
    public IBMCognosWelcomePageAction() {
        super("launchIBMCognosWelcomePage");
    }

    /**
     * This uses the same "workspace_administer" right as the workspace action, not the "reports"
     * right.
     */
    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return (user.canManage("workspace_administer")
                && ! user.isRestricted()
                && ! user.isDvgRestricted());
    }

    /**
     * Gets the Cognos welcome page URL from the agent and opens it in the browser
     *
     */
    public void actionPerformed(ActionEvent e) {
        if (isAllowed() && canDoAction()) {
            try {
                IControlCenterAgent cca = ControlCenterProxy.getAgent();
                // Stays false if the status query throws, so an unknown service state falls into
                // the warning branch.
                boolean started = false;
                try {
                	started = cca.isCognosReportServiceStarted();
                }
                catch (CCException ce) {

                }
                if (started == false) {
                	CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), 
                				rf.getString("msg.cognosreports.warning"), rf.getString("msg.cognosreports.warning.check"), rf.getString("warning.title"), JOptionPane.WARNING_MESSAGE);
                }
                else {
                	ControlCenterProxy cc = ControlCenterProxy.getInstance();
                    // user timezone or default timezone?
                    TimeZone tz = DateTimePreference.getInstance().getTimeZone();
                    // The URL depends on the time-zone ID, e.g. "America/New_York". A CCException
                    // here is caught below as a URL error.
                    String CognosURL = ControlCenterProxy.getAgent().getCognosWelcomePageURL(tz.getID());
                    // An unparsable string throws MalformedURLException, caught by the second
                    // handler.
                    URL url = new URL(CognosURL);
                    BrowserControl.displayURL(url, false);
                }
            } catch (CCException ccex) {
                showErrorMessage("URL Error", ccex);
            } catch (MalformedURLException muex) {
                showErrorMessage("URL Error", muex);
            }
        }
    }
}

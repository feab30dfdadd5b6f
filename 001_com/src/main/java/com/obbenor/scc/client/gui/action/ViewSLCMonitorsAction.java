/*
 * Opens the SLC monitors table page in a browser for role administrators. isAllowed needs a
 * nonzero managed node limit and an admin role. actionPerformed asks the agent to log the table,
 * then builds the page address from the engine log URL for the profile's host and displays it.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.util.BrowserControl;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Views configured SLC monitors in a browser.
 * 
 */
public class ViewSLCMonitorsAction extends BaseAction
{
    public ViewSLCMonitorsAction()
    {
        super("viewSLCMonitors");
    }

    @Override
    public boolean isAllowed()
    {
        // Not available when the managed node limit is zero
        try
        {
            // A failing limit lookup is ignored, leaving the role check to decide.
            if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) return false;
        }
        catch (CCException ccex)
        {
        }
        CCUser user = ControlCenterProxy.getInstance().getUser();
        CCRole role = ControlCenterProxy.getInstance().getRole(user.getRoleId());
        return role.isRoleAdmin();
    }

    public boolean canDoAction()
    {
        return true;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (!isAllowed() || !canDoAction())
            return;
        try
        {
            ControlCenterProxy.getInstance();
            // The table is logged through the agent before its page is opened.
            ControlCenterProxy.getAgent().logSLCMonitorsTable();

            String hostName = rf.getUserProfileString("host");

            URL url = ControlCenterProxy.getAgent().getEngineLogUrl(hostName);
            URL newUrl = null;

            try
            {
                // The page name is appended, after a slash, to the string form of the log URL.
                newUrl = new URL(url.toString() + "/SLCMonitorsTable.html");
            }
            catch (MalformedURLException e1)
            {
                // Rewrapping as CCException lets the outer catch report address errors and agent
                // errors the same way.
                throw new CCException(e1.toString());
            }

            // Now that we have the URL to the monitors table,
            // display it
            BrowserControl.displayURL(newUrl, true);
        }
        catch (CCException ccex)
        {
            showErrorMessage("URL Error", ccex);
        }
    }
}

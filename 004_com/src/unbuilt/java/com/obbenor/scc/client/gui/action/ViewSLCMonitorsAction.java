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
 * Responsible for viewing the live monitors for an engine
 * 
 * @see com.obbenor.scc.client.gui.action.BaseAction
 */
public class ViewSLCMonitorsAction extends BaseAction {

    /**
     * Constructor.
     */
    public ViewSLCMonitorsAction() {
        super("viewSLCMonitors");
    }

    /**
     * Check whether this action is allowed.
     */
    public boolean isAllowed() {
        try {
            // With a managed node limit of 0 the action is never allowed. If the limit cannot be
            // read, this check is skipped and only the role check below applies.
            if(ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) {
                return false;
            }
        }
        catch(CCException ccex) {
            //Ignore
        }
        
        CCUser user = ControlCenterProxy.getInstance().getUser();
        CCRole role = ControlCenterProxy.getInstance().getRole(user.getRoleId());
        // This reuses the "viewEngineLogs" permission, so anyone allowed to view engine logs may
        // also view the monitors.
        return (role.canView("viewEngineLogs") || role.isRoleAdmin());
    }

    /**
     * Check whether this action can be carried out.
     */
    public boolean canDoAction() {
        return true;
    }

    /**
     * Action for the viewSLCMonitors capability.
     * 
     * @param e
     *            The action event.
     */
    public void actionPerformed(ActionEvent e) {
        
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        
        try {
            ControlCenterProxy.getInstance();
            
            // Log the SLC monitors table
            ControlCenterProxy.getAgent().logSLCMonitorsTable(); 

            // View Log
            String hostName = rf.getUserProfileString("host");
            // The monitors page lives under the engine log URL, and the table is logged first so
            // it is written before the page is opened.
            URL url = ControlCenterProxy.getAgent().getEngineLogUrl(hostName);

            // Create the SLC Monitors URL
            URL newUrl = null;
            try{
                newUrl = new URL(url.toString()+"/SLCMonitorsTable.html"); 
            }catch(MalformedURLException exception) {
                // A malformed URL is wrapped in a CCException so the same error dialog below
                // reports it.
                throw new CCException(exception.toString());
            }

            BrowserControl.displayURL(newUrl, true);
        } catch (CCException ccex) {
            showErrorMessage("URL Error", ccex);
        }
    }
}

package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.util.BrowserControl;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.net.URL;

/**
 * Responsible for viewing the engine logs.
 * 
 * @see com.obbenor.scc.client.gui.action.BaseAction
 */
public class ViewEngineLogAction extends BaseAction {

    /**
     * Constructor.
     */
    public ViewEngineLogAction() {
        super("viewEngineLogs");
    }

    /**
     * Check whether this action is allowed.
     */
    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        CCRole role = ControlCenterProxy.getInstance().getRole(user.getRoleId());
        // The permission key is the action's own name. Role admins pass even without that view
        // right.
        return (role.canView("viewEngineLogs") || role.isRoleAdmin());
    }

    /**
     * Check whether this action can be carried out.
     */
    public boolean canDoAction() {
        // No selection or state is needed, so the permission check alone gates this action.
        return true;
    }

    /**
     * Action for the viewEngineLog capability.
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
            // The host saved in the user profile picks which engine's log URL is requested.
            String hostName = rf.getUserProfileString("host");
            URL url = ControlCenterProxy.getAgent().getEngineLogUrl(hostName);
            BrowserControl.displayURL(url, false);
        } catch (CCException ccex) {
            // A failed URL lookup is shown to the user in an error dialog rather than thrown.
            showErrorMessage("URL Error", ccex);
        }
    }
}

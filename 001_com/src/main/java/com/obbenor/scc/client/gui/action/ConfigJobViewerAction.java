package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Launches the Config Job Viewer. 
 * 
 *
 */
public class ConfigJobViewerAction extends BaseAction {
    
    /**
     * Passed unchanged to showConfigJobViewer.
     */
    int type;

    /**
     * Constructor
     */
    public ConfigJobViewerAction(String actionName, int type) {
        super(actionName);
        this.type = type;
    }
    
    /** 
     * Return <code>true</code> if the currently logged on user is allowed to perform the action.
     * 
     * @return <code>true</code> if allowed to perform the action
     */
    public boolean isAllowed() {
        try {
            // A managed-node limit of zero hides the viewer. If reading the limit fails, the
            // viewer permission decides alone.
            if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) {
                return false;
            }
        } catch (CCException ccex) {
            /* ignore */
        }
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canViewConfigJobViewer();
    }

    /**
     * Check if we are allowed to do action.
     * 
     * @see com.obbenor.scc.client.gui.action.BaseAction#canDoAction()
     */
    public boolean canDoAction() {
        // No selection is needed, so only isAllowed gates this action.
        return true;
    }

    /**
     * This method is called when a menu or tool item is selected.
     * 
     * @param e ActionEvent causing action to perform
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }

        ControlCenterMainApp mainApp = (ControlCenterMainApp)ControlCenterMain.getMainApp();
        // Opens the viewer for the type given at construction.
        ControlCenterMainApp.showConfigJobViewer(type);
    }
}

/*
 * Controls the switch between the server list view and the grouped server view of the main window.
 * actionPerformed rechecks the view permission and the current tree selection, then picks the view
 * from the action's ActionName value.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Toggle Edit/List Server View.
 */
public class CCServerListViewAction extends BaseAction {
    public CCServerListViewAction(String action) {
        super(action);
    }

    /**
     * @return True if allowed to view servers.
     */
    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        // The check uses the current user of the proxy singleton; the action is refused whenever
        // that user lacks view rights on servers.
        return user.canView("servers");
    }

    /**
     * Disable action if server or group is not selected.
     */
    public boolean canDoAction() {
        ResourcesFactory factory = ResourcesFactory.getInstance();
        ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
        // The selection is stored in objects; only its first element decides, so a multiple
        // selection is accepted if it starts with a node, a group or the root proxy.
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        if (objects.length == 0) {
            return false;
        }
        return objects[0] instanceof CCNode || objects[0] instanceof CCGroup || objects[0] instanceof ControlCenterProxy;
    }

    /**
     * Switch the server view depending on the action name.
     */
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }

        String action = (String) getValue("ActionName");
        // Only the name ccServerGroupView shows the grouped view; a null or any other name shows
        // the list view.
        if (action != null && action.equals("ccServerGroupView")) {
            ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
            mainApp.showServerListView(false);
        } else {
            ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
            mainApp.showServerListView(true);
        }
    }
}

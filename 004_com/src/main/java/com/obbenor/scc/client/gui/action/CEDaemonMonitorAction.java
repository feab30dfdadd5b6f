/*
 * Opens the CE health monitor for a single selected CE node. actionPerformed repeats the
 * permission and selection checks, then builds a window title from two resource strings and hands
 * a new search from the search factory to the main app.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

/**
 * Start Monitor for CE Daemons.
 */
public class CEDaemonMonitorAction extends BaseAction {
    public CEDaemonMonitorAction() {
        super("ceDaemonListing");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("servers");
    }

    public boolean canDoAction() {
        ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();

        // Get selected object to perform action on
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        if (objects.length == 0) {
            return false;
        }

        boolean canDoAction = false;
        // The loop only runs when exactly one object is selected and it is a node, so the result
        // is true only for a single node whose type is CE in any letter case, such as ce or Ce.
        if (objects[0] instanceof CCNode && objects.length == 1) {
            for (int i = 0; i < objects.length; i++) {
                String type = objects[i].getType();
                if (objects[i] instanceof CCNode) {
                    if (type.equalsIgnoreCase("CE")) {
                        canDoAction = true;
                    }
                } else if (objects[i] instanceof CCGroup) {
                    canDoAction = canDoAction || ((CCGroup) objects[i]).containsOnlyNodeType("CE");
                }
            }
        }
        return canDoAction;
    }

    public void actionPerformed(ActionEvent e) {
        // The checks are repeated on each event, so nothing opens for a selection that does not
        // qualify at that moment.
        if (!isAllowed() || !canDoAction())
            return;

        ResourcesFactory rf = ResourcesFactory.getInstance();
        // The title joins the daemon list title and the no-filter label with a spaced dash.
        String title = rf.getString("table.daemonList.title") + " - " + rf.getString("label.filterNoneBrackets");
        CCSearch search = CCSearchFactory.createSearch();
        ControlCenterMainApp.showCEHealthMonitor(search, title);
    }
}

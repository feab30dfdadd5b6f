/*
 * Opens the SSP adapter health monitor for a selected SSP node. canDoAction enables the action
 * only for one selected tree node of type SSP, and actionPerformed opens the monitor with a new
 * search and the no-filter title.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class SSPAdapterMonitorAction extends BaseAction {

    public SSPAdapterMonitorAction() {
        super("sspAdapterListing");
    }

    @Override
	public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        // Needs view permission on servers.
        return user.canView("servers");
    }
    
    @Override
	public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        // An empty selection disables the action before objects[0] is read.
        if (objects.length == 0) {
            return false;
        }
        boolean canDoAction = false;
        // The first object must be a CCNode and the only selection, so a selected group or several
        // selections give false.
        if (objects[0] instanceof CCNode && objects.length == 1) {
            for (int i = 0; i < objects.length; i++) {
                String type = objects[i].getType();
                if (objects[i] instanceof CCNode) {
                    // Type matching ignores case, so "ssp" and "SSP" both qualify.
                    if (type.equalsIgnoreCase("SSP")) {
                        canDoAction = true;
                    }
                } else if (objects[i] instanceof CCGroup) {
                    canDoAction = canDoAction
                            || ((CCGroup) objects[i])
                                    .containsOnlyNodeType("SSP");
                }
            }
        }
        return canDoAction;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        if (isAllowed() && canDoAction()) {
            ResourcesFactory rf = ResourcesFactory.getInstance();
            String title = rf.getString("table.sspAdapterList.title")+" - "+rf.getString("label.filterNoneBrackets");
            // A fresh search with no criteria is passed, matching the no-filter title.
            CCSearch search = CCSearchFactory.createSearch();
            ControlCenterMainApp.showSSPHealthMonitor(search, title);
        }
    }
}

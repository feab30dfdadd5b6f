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

/**
 * Opens the adapter monitor of the selected GIS servers, or of a group holding only GIS servers.
 */
public class GISAdapterMonitorAction extends BaseAction {

    public GISAdapterMonitorAction() {
        super("gisAdapterListing");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("servers");
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        if (objects.length == 0) {
            return false;
        }
        if (objects[0] instanceof CCNode) {
            return CCNode.allNodesAreOfType(objects, "GIS");
        }
        return objects[0] instanceof CCGroup && ((CCGroup) objects[0]).containsOnlyNodeType("GIS");
    }

    public void actionPerformed(ActionEvent e) {
        if (isAllowed() && canDoAction()) {
            ResourcesFactory rf = ResourcesFactory.getInstance();
            String title = rf.getString("label.listing.gisServices") + " - " + rf.getString("label.filterNoneBrackets");
            CCSearch search = CCSearchFactory.createSearch();
            ControlCenterMainApp.showGISHealthMonitor(search, title);
        }
    }
}

package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCOrderedListManager;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Shows the listing of wildcard service level criteria.
 */
public class Manage2WcSlcAction extends BaseAction {

    public Manage2WcSlcAction() {
        super("manage2SlaWc");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("slcs");
    }

    public void actionPerformed(ActionEvent e) {
        if (isAllowed() && canDoAction()) {
            ResourcesFactory rf = ResourcesFactory.getInstance();
            String title = rf.getString("label.listing.slaWCGroup") + " - " + rf.getString("label.filterNoneBrackets");
            List objects = ControlCenterProxy.getInstance().getSlaWildCardGroupsList().getList();
            CCSearch search = CCSearchFactory.createSearch();
            search.setInputList(objects);
            CCOrderedList ordList = CCOrderedListManager.getInstance().getCCOrderedList(objects, "slaWCGroup",
                    String.valueOf(search.hashCode()), search);
            ControlCenterMainApp.showWcSlcsListing(ordList, search, title);
        }
    }
}

package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCOrderedListManager;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.List;

public class Manage2SimpleSlcGroupsAction extends BaseAction {

    public Manage2SimpleSlcGroupsAction() {
        super("manage2SimpleSlcGroup");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return (user.canView("slcs"));
    }

    /**
     * Shows the listing of simple SLC groups: the workflow SLC groups whose simpleSlc is "true".
     * It needs no selection.
     */
    public void actionPerformed(ActionEvent e) {
        if (isAllowed() && canDoAction()) {
            String title = "Simple SLC Groups - [Filter : None]";
            List simpleSlcGroups = ControlCenterProxy.getInstance().getWorkflowSlcGroupsList().getList();
            CCSearch search = CCSearchFactory.createSearch();
            search.setInputList(simpleSlcGroups);
            // The criterion is set before the ordered list is built, so the ordered list gets the
            // search with its criterion.
            try {
                search.setCriteria(0, "simpleSlc", "true");
            } catch (Exception ex) { // the listing is shown without this criterion
            }
            CCOrderedList ordList = CCOrderedListManager.getInstance().getCCOrderedList(simpleSlcGroups, "workflowSlcGroup",
                    String.valueOf(search.hashCode()), search);
            ControlCenterMainApp.showSimpleSlcGroupsListing(ordList, search, title);
        }
    }

}

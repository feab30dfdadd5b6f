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
 * Shows the listing of e-mail lists.
 */
public class EmailListAction extends BaseAction {

    public EmailListAction() {
        super("manageEmailList");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("emailLists");
    }

    public void actionPerformed(ActionEvent e) {
        if (isAllowed() && canDoAction()) {
            ResourcesFactory rf = ResourcesFactory.getInstance();
            String title = rf.getString("label.listing.emailList") + " - " + rf.getString("label.filterNoneBrackets");
            List objects = ControlCenterProxy.getInstance().getEmailList().getList();
            CCSearch search = CCSearchFactory.createSearch();
            search.setInputList(objects);
            CCOrderedList ordList = CCOrderedListManager.getInstance().getCCOrderedList(objects, "emailList",
                    String.valueOf(search.hashCode()), search);
            ControlCenterMainApp.showEmailListsListing(ordList, search, title);
        }
    }
}

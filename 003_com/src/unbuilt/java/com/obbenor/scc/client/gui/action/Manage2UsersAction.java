/*
 * Opens the user listing window for a user who has view rights on users. actionPerformed first
 * runs isAllowed and the inherited canDoAction. It then takes the full user list from the proxy
 * singleton and sets it as the input of a new search that has no filter. Finally it passes the
 * resulting ordered list, the search and a title marked as unfiltered to the main app.
 */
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

public class Manage2UsersAction
        extends BaseAction {
    public Manage2UsersAction() {
        super("manage2Users");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return (user.canView("users"));
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String title = rf.getString("label.listing.user") + " - " + rf.getString("label.filterNoneBrackets");
        List users = ControlCenterProxy.getInstance().getUsers().getList();
        CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
        CCSearch search = CCSearchFactory.createSearch();
        search.setInputList(users);
        // The search's hash code, turned into a string, is the key under which the manager hands
        // back the ordered list, so the key is tied to this invocation's own search object.
        CCOrderedList ordList = ccManager.getCCOrderedList(users, "user", (search.hashCode() + ""), search);
        ControlCenterMainApp.showUsersListing(ordList, search, title);
    }
}

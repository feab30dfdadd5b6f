/*
 * Shows the users listing to a user with the "users" view right. The user list from the proxy is
 * set as the input of a new search. The ordered list manager wraps it as type "user", keyed by the
 * search's hashCode as a string. The main app opens it with the search and a title of the listing
 * label followed by the no-filter label.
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

/**
 * Action to display users listing
 */
public class Manage2UsersAction extends BaseAction
{
    /**
     * Constructor
     */
    public Manage2UsersAction()
    {
        super("manage2Users");
    }


    @Override
    public boolean isAllowed()
    {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("users");
    }   
   
   
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The action has no effect unless the view right and the inherited canDoAction() both
        // pass.
        if (isAllowed() && canDoAction())
        {
            ResourcesFactory rf = ResourcesFactory.getInstance(); 
            String title = rf.getString("label.listing.user") + " - " + 
                rf.getString("label.filterNoneBrackets");
            List slcs = ControlCenterProxy.getInstance().getUsers().getList();
            CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
            CCSearch search = CCSearchFactory.createSearch();
            search.setInputList(slcs);
            CCOrderedList ordList = ccManager.getCCOrderedList(slcs, "user", String.valueOf(search.hashCode()), search);
            
            ControlCenterMainApp.showUsersListing(ordList, search, title);
        }
    }
}

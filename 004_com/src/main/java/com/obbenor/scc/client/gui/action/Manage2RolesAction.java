/*
 * Shows the roles listing to a user with the "roles" view right. Each accepted action fetches the
 * roles from the proxy, makes a fresh search over them, and gets an ordered list of type "role"
 * keyed by the search's hashCode as a string. It then opens the roles listing in the main app with
 * that list, the search and a localized title ending in the no-filter label.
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
 * Action to display roles listing
 */
public class Manage2RolesAction extends BaseAction
{
    /**
     * Constructor
     */
    public Manage2RolesAction()
    {
        super("manage2Roles");
    }

    @Override
    public boolean isAllowed()
    {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("roles");

    }   
   
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Both the permission and the inherited canDoAction() check are needed before anything is
        // fetched.
        if (isAllowed() && canDoAction())
        {
            ResourcesFactory rf = ResourcesFactory.getInstance();
            String title = rf.getString("label.listing.role") + " - " + 
                rf.getString("label.filterNoneBrackets");
            
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            List roles = cc.getRolesList().getList();
            
            CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
            CCSearch search = CCSearchFactory.createSearch();
            search.setInputList(roles);
            CCOrderedList ordList = ccManager.getCCOrderedList(roles, "role", String.valueOf(search.hashCode()), search);
            
            ControlCenterMainApp.showRolesListing(ordList, search, title);
        }
    }
}

/*
 * Shows the sla groups listing for a user who may view "slcs". The sla groups from the proxy
 * become the input of a new search. The manager returns an ordered list of type "slaGroup" keyed
 * by the search's hashCode as a string. The main app shows it as the standard slcs listing with
 * the same search and a localized title.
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
 * Action to display standard slc listing
 */
public class Manage2StandardSlcAction extends BaseAction
{
    /**
     * Constructor
     */
    public Manage2StandardSlcAction()
    {
        super("manage2Slas");
    }


    @Override
    public boolean isAllowed()
    {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView( "slcs");
    }   
   
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Both the view right and the inherited canDoAction() must pass, else the event is
        // ignored.
        if (isAllowed() && canDoAction())
        {
            ResourcesFactory rf = ResourcesFactory.getInstance(); 
            String title = rf.getString("label.listing.slaGroup") + " - " + 
                rf.getString("label.filterNoneBrackets");
            List rules = ControlCenterProxy.getInstance().getSlaGroupsList().getList();
            CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
            CCSearch search = CCSearchFactory.createSearch();
            search.setInputList(rules);
            CCOrderedList ordList = ccManager.getCCOrderedList(rules, "slaGroup", String.valueOf(search.hashCode()), search);
            
            ControlCenterMainApp.showStandardSlcsListing(ordList, search, title);
        }
    }
}

/*
 * Shows the workflow slc groups listing with a "simpleSlc" criterion, for a user with the "slcs"
 * view right. It takes the workflow slc groups from the proxy, sets them as input of a new search,
 * and adds the criterion "simpleSlc" = "true" at index 0. It then obtains an ordered list of type
 * "workflowSlcGroup", keyed by the search's hashCode as a string, and opens it in the main app
 * with the search and a fixed English title.
 */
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

/**
 * Action to display simple SLC group listing
 */
public class Manage2SimpleSlcGroupsAction extends BaseAction
{
    /**
     * Constructor
     */
    public Manage2SimpleSlcGroupsAction()
    {
        super("manage2SimpleSlcGroup");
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
        if (isAllowed() && canDoAction())
        {
            String title = "Simple SLC Groups - [Filter : None]";
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            List simpleSlcGroups = cc.getWorkflowSlcGroupsList().getList();
            CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
            CCSearch search = CCSearchFactory.createSearch();
            search.setInputList(simpleSlcGroups);            
            try
            {
                // The criterion is set before the ordered list is requested, so the search handed
                // to the manager and to the listing already carries it.
                search.setCriteria(0, "simpleSlc", "true");
            }
            catch(Exception ex) // the listing is shown without this criterion
            {
                
            }
            CCOrderedList ordList = ccManager.getCCOrderedList(simpleSlcGroups, "workflowSlcGroup", String.valueOf(search.hashCode()), search);
            
            //Simple SLC Group listing
            ControlCenterMainApp.showSimpleSlcGroupsListing(ordList, search, title);
        }
    }
}

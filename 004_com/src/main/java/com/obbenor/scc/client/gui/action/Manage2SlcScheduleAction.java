/*
 * Shows the sla schedules listing, gated on the "slcs" view right. It reads the sla schedules from
 * the proxy and sets them as input of a new search. It obtains an ordered list of type
 * "slaSchedule", keyed by the search's hashCode as a string. It passes the list, the search and a
 * title built from the "label.listing.slaSchedule" and no-filter resource strings to the main
 * app's slc schedules listing.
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
 * Action to display Slc schedules listing
 */
public class Manage2SlcScheduleAction extends BaseAction
{
    /**
     * Constructor
     */
    public Manage2SlcScheduleAction()
    {
        super("manage2SlaSchedules");
    }


    @Override
    public boolean isAllowed()
    {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("slcs");
    }   
   
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Nothing is shown if either the view right or the inherited canDoAction() check fails.
        if (isAllowed() && canDoAction())
        {         
            ResourcesFactory rf = ResourcesFactory.getInstance(); 
            String title = rf.getString("label.listing.slaSchedule") + " - " + 
                rf.getString("label.filterNoneBrackets");
            List slcSchedules = ControlCenterProxy.getInstance().getSlaSchedulesList().getList();
            CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
            CCSearch search = CCSearchFactory.createSearch();
            search.setInputList(slcSchedules);
            CCOrderedList ordList = ccManager.getCCOrderedList(slcSchedules, "slaSchedule", String.valueOf(search.hashCode()), search);
            
            ControlCenterMainApp.showSlcSchedulesListing(ordList, search, title);
        }
    }
}

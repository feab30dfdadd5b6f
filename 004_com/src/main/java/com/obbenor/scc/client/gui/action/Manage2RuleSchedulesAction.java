/*
 * Shows the rule schedules listing for a user with the "rules" view right. It takes the rule
 * schedules from the proxy and sets them as the input of a new search. It gets an ordered list of
 * type "ruleSchedule", keyed by that search's hashCode as a string, and gives the main app the
 * ordered list, the search and a title of the listing label plus the no-filter label.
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
 * Action to display rule schedules listing
 */
public class Manage2RuleSchedulesAction extends BaseAction
{
    /**
     * Constructor
     */
    public Manage2RuleSchedulesAction()
    {
        super("manage2RuleSchedules");
    }


    @Override
    public boolean isAllowed()
    {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("rules");
    }   
   
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (isAllowed() && canDoAction())
        {       
            ResourcesFactory rf = ResourcesFactory.getInstance(); 
            String title = rf.getString("label.listing.ruleSchedule") + " - " + 
                rf.getString("label.filterNoneBrackets");
            List ruleSchedules = ControlCenterProxy.getInstance().getRuleSchedulesList().getList();
            CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
            CCSearch search = CCSearchFactory.createSearch();
            search.setInputList(ruleSchedules);
            // The key is derived from the search created for this action, not from the list.
            CCOrderedList ordList = ccManager.getCCOrderedList(ruleSchedules, "ruleSchedule", String.valueOf(search.hashCode()), search);
            
            ControlCenterMainApp.showRuleSchedulesListing(ordList, search, title);
        }
    }
}

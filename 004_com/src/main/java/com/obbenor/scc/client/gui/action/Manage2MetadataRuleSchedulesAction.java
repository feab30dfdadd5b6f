/*
 * Shows the rule schedule listing when the user may view "rules". It reads the rule schedules from
 * the proxy and sets them as input to a new search. It obtains an ordered list of type
 * "ruleSchedule", keyed by the search's hashCode as a string, and passes it with the search and a
 * localized title to the main app's rule schedules listing. The list, type, title keys and display
 * call match those of the rule schedules action.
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
 * Action to display metadata rule schedules listing
 */
public class Manage2MetadataRuleSchedulesAction extends BaseAction
{
    /**
     * Constructor
     */
    public Manage2MetadataRuleSchedulesAction()
    {
        super("manage2MetadataSchedules");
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
        // The listing opens only when the view right and the inherited canDoAction() both pass.
        if (isAllowed() && canDoAction())
        {
            ResourcesFactory rf = ResourcesFactory.getInstance(); 
            String title = rf.getString("label.listing.ruleSchedule") + " - " + 
                rf.getString("label.filterNoneBrackets");
            List ruleSchedules = ControlCenterProxy.getInstance().getRuleSchedulesList().getList();
            CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
            CCSearch search = CCSearchFactory.createSearch();
            search.setInputList(ruleSchedules);
            CCOrderedList ordList = ccManager.getCCOrderedList( 
                ruleSchedules, "ruleSchedule", String.valueOf(search.hashCode()), search);           
            ControlCenterMainApp.showRuleSchedulesListing(ordList, search, title);
        }
    }
}

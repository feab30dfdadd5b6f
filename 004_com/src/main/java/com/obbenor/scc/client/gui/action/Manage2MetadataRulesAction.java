/*
 * Shows the metadata rules listing when the current user may view "rules". The rules come from the
 * proxy's metadata rules list and become the input of a new search. The ordered list manager wraps
 * them as type "metadataRule", keyed by the search's hashCode as a string. The main app then shows
 * the ordered list with that same search and a title made from the listing label and the no-filter
 * label.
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
 * Action to display metadata rules listing
 */
public class Manage2MetadataRulesAction extends BaseAction
{
    public Manage2MetadataRulesAction()
    {
        super("manage2MetadataRules");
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
        // If either the view right or the inherited canDoAction() fails, the event is ignored.
        if (isAllowed() && canDoAction())
        {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            ResourcesFactory rf = ResourcesFactory.getInstance(); 
            String title = rf.getString("label.listing.metadataRule") + " - " + 
                rf.getString("label.filterNoneBrackets");
            List rules = cc.getMetadataRulesList().getList();
            CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
            CCSearch search = CCSearchFactory.createSearch();
            search.setInputList(rules);
            CCOrderedList ordList = ccManager.getCCOrderedList( 
                rules, "metadataRule", String.valueOf(search.hashCode()), search);
            ControlCenterMainApp.showMetadataRulesListing(ordList, search, title);
        }
    }

}

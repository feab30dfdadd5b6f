/*
 * Shows the rules listing to a user with the "rules" view right. The rules list from the proxy
 * becomes the input of a new search. The ordered list manager wraps it as type "rule", with the
 * search's hashCode as a string for the key. The main app opens the rules listing with that
 * ordered list, the same search and a localized title ending in the no-filter label.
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
 * Action to display rules listing
 */
public class Manage2RulesAction extends BaseAction
{
    /**
     * Constructor
     */
    public Manage2RulesAction()
    {
        super("manage2Rules");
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
        
        // No data is fetched unless the view right and the inherited canDoAction() both hold.
        if (isAllowed() && canDoAction())
        {           
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            ResourcesFactory rf = ResourcesFactory.getInstance(); 
            String title = rf.getString("label.listing.rule") + " - " + 
                rf.getString("label.filterNoneBrackets");
            List rules = cc.getRulesList().getList();            
            CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
            CCSearch search = CCSearchFactory.createSearch();
            search.setInputList(rules);
            CCOrderedList ordList = ccManager.getCCOrderedList( 
                rules, "rule", String.valueOf(search.hashCode()), search);
            
            ControlCenterMainApp.showRulesListing(ordList, search, title);
        }
    }
}

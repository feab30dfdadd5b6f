/*
 * Shows the metadata actions listing when the user may view "actions". The action list from the
 * proxy becomes the input of a new search. The ordered list manager then returns an ordered list
 * of type "metadataAction" for that list, keyed by the search's hashCode as a string. The main app
 * displays it with the same search and a title built from two resource strings.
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
 * Action to display metadata actions listing
 */
public class Manage2MetadataActionsAction extends BaseAction
{
    /**
     * Constructor
     */
    public Manage2MetadataActionsAction()
    {
        super("manage2MetadataActions");
    }


    @Override
    public boolean isAllowed()
    {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("actions");
    }   
   
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Both checks must hold; otherwise the click is ignored.
        if (isAllowed() && canDoAction())
        {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            ResourcesFactory rf = ResourcesFactory.getInstance();  
            // The title is the listing label, " - ", then the no-filter label, since the new
            // search has no criteria set here.
            String title = rf.getString("label.listing.metadataAction") + " - " + 
                rf.getString("label.filterNoneBrackets");
            List actions = cc.getMetadataActionsList().getList();
            
            CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
            CCSearch search = CCSearchFactory.createSearch();
            search.setInputList(actions);
            CCOrderedList ordList = ccManager.getCCOrderedList( 
                actions, "metadataAction", String.valueOf(search.hashCode()), search);
            
            ControlCenterMainApp.showMetadataActionListing(ordList, search, title);
        }
    }
}

/*
 * Shows the dvg listing when the current user may view dvgs. On each action it fetches the dvg
 * list from the proxy. If the user is dvg-restricted, it narrows that list to the dvgs whose ids
 * appear in the user's visibility group ids. It then wraps the list with a fresh search in an
 * ordered list of type "dataVisibilityGroup" and hands both to the main app with a localized
 * title.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCDvg;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCOrderedListManager;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Action to display dvg listing
 */
public class Manage2DVGAction extends BaseAction
{
    /**
     * Constructor
     */
    public Manage2DVGAction()
    {
        super("manage2DVG");
    }


    @Override
    public boolean isAllowed()
    {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("dvgs");
    }   
   
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Nothing happens unless both the "dvgs" view right and the inherited canDoAction() pass.
        if (isAllowed() && canDoAction())
        {
            ResourcesFactory rf = ResourcesFactory.getInstance() ;
            String title = rf.getString("label.listing.dvg") + " - " + 
                rf.getString("label.filterNoneBrackets");
            
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            List dvgs = cc.getDvgsList().getList();

            // handle restricted dvgs
            CCUser user = ControlCenterProxy.getInstance().getUser();
            if(user.isDvgRestricted())
            {
                String[] userDvgList = user.getDataVisibilityGroupIds();
                List newList = new ArrayList();
                // Keeps the order of the proxy list and fills a new list, so the list returned by
                // getList() is not changed. For dvgs A, B, C and user ids "C", "A", the result is
                // A, C. An empty id array yields an empty listing.
                for (int i=0; i < dvgs.size(); i++)
                {
                    CCDvg ccDvg = (CCDvg)dvgs.get(i);
                    boolean add = false;
                    for(int ii=0; ii < userDvgList.length; ii++)
                    {
                        if(userDvgList[ii].equals(ccDvg.getId()))
                        {
                            add = true;
                            break;
                        }
                    }
                    if(add)
                        newList.add(ccDvg);
                }
                // From here on the filtered list is the one searched and shown.
                dvgs = newList;
            }
            
            CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
            CCSearch search = CCSearchFactory.createSearch();
            search.setInputList(dvgs);
            CCOrderedList ordList = ccManager.getCCOrderedList( dvgs, 
                                  "dataVisibilityGroup", String.valueOf(search.hashCode()), search);
            ControlCenterMainApp.showDvgListing(ordList, search, title);
        }
    }
}

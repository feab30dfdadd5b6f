/*
 * Shows the message lists listing for a user with the "slcs" view right. It takes the message
 * lists from the proxy and sets them as the input of a new search. It then gets an ordered list of
 * type "messageList", keyed by that search's hashCode as a string, and passes the ordered list,
 * the search and a fixed English title to the main app.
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
 * Action to display message lists listing
 */
public class Manage2MessageListsAction extends BaseAction
{
    /**
     * Constructor
     */
    public Manage2MessageListsAction()
    {
        super("manage2MessageList");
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
        // The event does nothing if the view right or the inherited canDoAction() check fails.
        if (isAllowed() && canDoAction())
        {
            String title = "Message Lists - [Filter : None]";          
            List messageLists = ControlCenterProxy.getInstance().getMessageListsList().getList();
            CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
            CCSearch search = CCSearchFactory.createSearch();
            search.setInputList(messageLists);
            CCOrderedList ordList = ccManager.getCCOrderedList(messageLists, "messageList", String.valueOf(search.hashCode()), search);
            
            //messagelist listing
            ControlCenterMainApp.showMessageListsListing(ordList, search, title);
        }
    }
    
    
}

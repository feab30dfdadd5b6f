/*
 * Shows the unfiltered action listing to users who may view "actions". It takes the list from the
 * proxy's actions list and sets it as the input of a new search. It then asks CCOrderedListManager
 * for an ordered list keyed by that search and passes the list, the search and a title to the main
 * application.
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

public class Manage2ActionsAction extends BaseAction {

	/**
	 * Constructor
	 */
	public Manage2ActionsAction() {
		super("manage2Actions");
	}
	
	/**
	 * Replaces the base permission check with the user's view right on "actions".
	 */
	@Override
	public boolean isAllowed() {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return user.canView("actions");
	}

	@Override
	public void actionPerformed(ActionEvent e) {	

		if(isAllowed() && canDoAction()){
			ControlCenterProxy cc = ControlCenterProxy.getInstance();
			ResourcesFactory rf = ResourcesFactory.getInstance();

			// The title joins two resource strings with " - ", the action listing label followed
			// by the no-filter label.
			String title = rf.getString("label.listing.action") + " - " + rf.getString("label.filterNoneBrackets");
			List actions = cc.getActionsList().getList();
			CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
			CCSearch search = CCSearchFactory.createSearch();
			search.setInputList(actions);
			// The key is the new search's hash code as a string, so each ordered list is tied to
			// the search object created just above.
			CCOrderedList ordList = ccManager.getCCOrderedList(actions, "action", String.valueOf(search.hashCode()), search);
			ControlCenterMainApp.showActionListing(ordList, search, title);	
		}
	}
}

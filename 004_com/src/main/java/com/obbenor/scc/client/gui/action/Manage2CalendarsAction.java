/*
 * Shows the unfiltered calendar listing to users who may view "calendars". It builds a new search
 * over the proxy's calendars list and gets an ordered list for it from CCOrderedListManager. It
 * then passes both to the main application under a title made of the calendar listing label and
 * the no-filter label.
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

public class Manage2CalendarsAction extends BaseAction {

	/**
	 * Constructor
	 */
	public Manage2CalendarsAction() {
		super("manage2Calendars");
	}
	
	/**
	 * Replaces the base permission check with the user's view right on "calendars".
	 */
	@Override
	public boolean isAllowed() {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return user.canView("calendars");
	}

	@Override
	public void actionPerformed(ActionEvent e) {	
		if(isAllowed() && canDoAction()){
			ResourcesFactory rf = ResourcesFactory.getInstance();
			String title = rf.getString("label.listing.calendar") + " - " + rf.getString("label.filterNoneBrackets");
			List cals = ControlCenterProxy.getInstance().getCalendarsList().getList();		
			CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
			CCSearch search = CCSearchFactory.createSearch();
			search.setInputList(cals);
			// The key is the search's hash code as a string, which ties the ordered list to this
			// search object.
			CCOrderedList ordList = ccManager.getCCOrderedList(cals, "calendar", String.valueOf(search.hashCode()), search);
			ControlCenterMainApp.showCalendarListing(ordList, search, title);		
		}
	}
}

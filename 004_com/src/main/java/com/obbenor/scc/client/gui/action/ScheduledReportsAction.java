/*
 * Opens the scheduled reports listing over the full report list, with no filter applied.
 * actionPerformed builds a fresh search over the proxy's report list and gets an ordered list for
 * it, keyed by the search's hash code. It then passes the list, the search and a localized title
 * to the main app; canDoAction is inherited.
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

public class ScheduledReportsAction extends BaseAction {
	public ScheduledReportsAction() {
		super("manageScheduledReports");
	}

	@Override
	public boolean isAllowed() {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return (user.canView("scheduledReportGroup"));
	}

	/**
	 * The raw List from getList is passed on untyped, hence the unchecked suppression.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void actionPerformed(ActionEvent e) {
		if (isAllowed() && canDoAction()) {
			ResourcesFactory rf = ResourcesFactory.getInstance();
			// The title joins the listing label and the "no filter" label with " - ".
			String title = rf.getString("label.listing.scheduledReport")+" - " + rf.getString("label.filterNoneBrackets");
			List scheduledReport = ControlCenterProxy.getInstance().getScheduledReportList().getList();
			CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
			CCSearch search = CCSearchFactory.createSearch();
			search.setInputList(scheduledReport);
			// The new search's hashCode becomes the string key, tying this ordered list to this
			// search instance.
			CCOrderedList ordList = ccManager.getCCOrderedList(
					scheduledReport,
					"scheduledReportGroup",
					String.valueOf(search.hashCode()),
					search);
			ControlCenterMainApp.showScheduledReportsListing(ordList, search, title);
		}
	}
}

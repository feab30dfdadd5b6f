/*
 * Opens an unfiltered listing of every report for users who may view reports. actionPerformed
 * builds its title from this class's own resource field and wraps the proxy's reports list in a
 * new search. An ordered list keyed by that search's hash code and the search itself then go to
 * the main app for display.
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

public class ReportsAction extends BaseAction {
	ResourcesFactory rf = ResourcesFactory.getInstance();

	public ReportsAction() {
		super("reportsNew");
	}

	public boolean isAllowed() {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return user.canView("reports");
	}

	public void actionPerformed(ActionEvent e) {
		if (isAllowed() && canDoAction()) {
			// For example, the reports listing title, then " - ", then the no-filter label.
			String title = rf.getString("reports.listing.title") + " - " + rf.getString("label.filterNoneBrackets");

			ControlCenterProxy cc = ControlCenterProxy.getInstance();
			List reports = cc.getReportsList().getList();

			CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
			CCSearch search = CCSearchFactory.createSearch();
			search.setInputList(reports);

			// The key is the decimal string of the search's hash code, and report is the list
			// type.
			CCOrderedList ordList = ccManager.getCCOrderedList(reports, "report", String.valueOf(search.hashCode()), search);
			ControlCenterMainApp.showReportsListing(ordList, search, title);
		}
	}
}

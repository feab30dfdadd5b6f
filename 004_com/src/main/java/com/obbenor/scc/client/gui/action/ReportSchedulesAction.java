/*
 * Opens an unfiltered listing of every report schedule for users who may view rules.
 * actionPerformed builds a title from two resource strings. It then wraps the proxy's
 * report-schedule list in a new search and in an ordered list keyed by that search's hash code.
 * Both go to the main app for display. canDoAction is inherited from BaseAction.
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

public class ReportSchedulesAction extends BaseAction {

	public ReportSchedulesAction() {
		super("manageReportSchedules");
	}

	public boolean isAllowed() {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return user.canView("rules");
	}

	public void actionPerformed(ActionEvent e) {

		if (isAllowed() && canDoAction()) {
			ResourcesFactory rf = ResourcesFactory.getInstance();

			// For example, the listing label, then " - ", then the no-filter label.
			String title = rf.getString("label.listing.reportSchedule") + " - " + rf.getString("label.filterNoneBrackets");

			ControlCenterProxy cc = ControlCenterProxy.getInstance();
			List reportSchedules = cc.getReportSchedulesList().getList();

			CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
			CCSearch search = CCSearchFactory.createSearch();
			search.setInputList(reportSchedules);

			// The key is the decimal string of the search's hash code, and reportSchedule is the
			// list type.
			CCOrderedList ordList = ccManager.getCCOrderedList(reportSchedules, "reportSchedule", String.valueOf(search.hashCode()),
					search);
			ControlCenterMainApp.showReportSchedulesListing(ordList, search, title);
		}
	}
}

/*
 * Opens a rules listing filtered to the one node or server group selected in the tree, for users
 * allowed to view rules. actionPerformed checks permission and selection again, then builds a
 * search over the full rules list using the selected object's id. It registers a label row for
 * that search under the search's hash code. It then builds an ordered list from the same search
 * and key and hands it to the rules listing view.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCOrderedListManager;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class Manage3RulesAction extends BaseAction {
	public Manage3RulesAction() {
		super("manage3Rules");
	}

	/**
	 * Permission comes from the current proxy user's view right on "rules"; actionPerformed calls
	 * this again before doing anything.
	 */
	public boolean isAllowed() {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return user.canView("rules");
	}

	/**
	 * Also refreshes the inherited objects field from the tree selection; true only when exactly
	 * one object is selected and it is a CCNode or CCGroup.
	 */
	public boolean canDoAction() {
		objects = ControlCenterMainApp.getSelectedTreeObjects();
		if (objects.length != 1)
			return false;
		return (objects[0] instanceof CCNode || objects[0] instanceof CCGroup);
	}

	public void actionPerformed(ActionEvent e) {
		if (!isAllowed() || !canDoAction())
			return;

		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		ResourcesFactory rf = ResourcesFactory.getInstance();
		String title = rf.getString("label.listing.rule") + " - "
				+ rf.getString("label.filterNoneBrackets");

		List rules = cc.getRulesList().getList();

		CCOrderedListManager ccManager = CCOrderedListManager
				.getInstance();

		CCSearch search = CCSearchFactory.createSearch();
		objects = ControlCenterMainApp.getSelectedTreeObjects();

		// Slot 0 holds the field searched, slot 1 the operation name and slot 2 the selected
		// object's id; the labels mirror them for display.
		String[] criteriaKeys = new String[3];
		String[] criteriaLabels = new String[3];
		String[] params = new String[1];

		if (objects.length == 1) {
			if (objects[0] instanceof CCGroup) {
				criteriaKeys[0] = "serverGroups";
				criteriaLabels[0] = "Server Group Name";
			} else {
				criteriaKeys[0] = "nodes";
				criteriaLabels[0] = "Servers";
			}
			criteriaKeys[1] = "Rule could match";
			criteriaLabels[1] = "Rule could match";

			// The id is both the search parameter and the third label, e.g. a group with id G1
			// gives serverGroups / Rule could match / G1.
			if (objects[0] instanceof CCGroup)
				params[0] = ((CCGroup) objects[0]).getId();
			else
				params[0] = ((CCNode) objects[0]).getId();
			criteriaKeys[2] = params[0];
			criteriaLabels[2] = params[0];
		}
		// The listing takes a list of label rows; here it holds a single row.
		List labelRow = new ArrayList();
		List labelRows = new ArrayList();
		labelRow.add(criteriaLabels[0]);
		labelRow.add(criteriaLabels[1]);
		labelRow.add(criteriaLabels[2]);
		labelRows.add(labelRow);

		// If setCriteria throws, the input list and the labels are skipped, but the listing below
		// is still built and shown.
		try {
			search.setCriteria(
					CCObjectSearch.getOperation(criteriaKeys[1]),
					criteriaKeys[0], params);
			search.setInputList(rules);
			// The search's hash code as a string is the key that ties these labels to the ordered
			// list built below, so both calls must use the same key.
			cc.setSearchCriteria(search.hashCode() + "", labelRows);
		} catch (InvalidSearchCriteriaException e1) {
		}

		CCOrderedList ordList = ccManager.getCCOrderedList(rules, "rule", search
				.hashCode()
				+ "", search);
		ControlCenterMainApp.showRulesListing(ordList, search, title);
	}
}

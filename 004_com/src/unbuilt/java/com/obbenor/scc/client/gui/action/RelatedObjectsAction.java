/*
 * Opens listings of the objects related to one given object, one listing for each related field.
 * Each RelatedField gives a permission role, a list type, a field on the given object and the
 * matching field on the target list. For each field, actionPerformed fetches the full list for the
 * type and builds a search that matches the object's field values. It then registers an ordered
 * list and a readable criteria description with the proxy and shows the listing in the main app.
 * isAllowed grants the action when the user can view the role of at least one field.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.util.RelatedField;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCObject;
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
import java.util.Map;

public class RelatedObjectsAction extends BaseAction {
	/**
	 * The object whose field values drive every search; canDoAction copies it into objects.
	 */
	CCObject obj;
	/**
	 * Each entry describes one relation; the single-field constructor wraps its argument in a
	 * one-element array.
	 */
	RelatedField[] relFields;
	List objectList;
	protected ResourcesFactory rf = ResourcesFactory.getInstance();

	public RelatedObjectsAction(String action, CCObject obj, RelatedField relField) {
		super(action);
		this.obj = obj;
		relFields = new RelatedField[1];
		relFields[0] = relField;
	}
	
	/**
	 * The array reference is stored as given, so later changes to the caller's array show up here.
	 */
	public RelatedObjectsAction(String action, CCObject obj, RelatedField[] relField) {
		super(action);
		this.obj = obj;
		relFields = relField;
	}
	
	public boolean isAllowed() {	
		boolean allowed = false;
		// A null array, or an array holding only nulls, gives false.
		if (relFields != null) {
			for (int i = 0; i < relFields.length; i++) {
				if (relFields[i] != null) {
					// Once allowed is true, the || short-circuits and no further permission
					// lookups are made.
					allowed = allowed || checkViewPerm(relFields[i].getRole());
				}
			}
		}
		return allowed;
	}
	
	public boolean canDoAction() {
		// Unlike the selection-based actions, this uses the object given to the constructor and
		// ignores the desktop and tree selections.
		if (obj == null) return false;	
		objects = new CCObject[1];
		objects[0] = obj;
		return true;
	}
	
	public void actionPerformed(ActionEvent e) {
		if (isAllowed() && canDoAction()) {
			if (obj == null) return;
			// Fields are handled in array order, and each field whose list is found opens its own
			// listing.
			for(int i = 0; i < relFields.length; i ++) {
				CCOrderedList resultsList = null;
				CCSearch search = CCSearchFactory.createSearch();
				// A null or unrecognized list type gives no list, so the whole field is skipped.
				List list = getListByType(relFields[i].getListType());
				if (list != null) {
					Object[] critVals = null;
					// Without view permission on this field's role, the search gets no input list
					// and no criterion, yet it still runs and its listing still opens.
					if (checkViewPerm(relFields[i].getRole())) {
			      search.setInputList(list);
			      try {
			      	// Values taken from the object's objField become criterion 0 on the target
			      	// list's listField. If createObjectFields throws, critVals stays null. If
			      	// setCriteria throws, the values are kept for the description.
			      	critVals = search.createObjectFields(relFields[i].getObjField(), obj);
			        search.setCriteria(0,relFields[i].getListField(), critVals);
			      } catch (InvalidSearchCriteriaException ex) {}
					}
	        List searchList = search.executeSearch();
	        CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
	        resultsList = ccManager.getCCOrderedList(searchList,
	          relFields[i].getListType(), String.valueOf(search.hashCode()),search);
	        // The description is a list of rows, each holding a label, the word Matches and the
	        // values; one row is built here.
	        List crit = new ArrayList();
	        List vals = new ArrayList();
	        ControlCenterProxy cp = ControlCenterProxy.getInstance();
	        // The label is looked up by listField in the proxy's filter-label map for this list
	        // type.
	        Map labelMap = cp.getFilterLabelMapByType(relFields[i].getListType());
	        vals.add(labelMap.get(relFields[i].getListField()));
	        vals.add("Matches");
	        String valsStr = "";
	        // critVals stays null when the user may not view the role or the criteria are invalid
	        for (int j = 0; critVals != null && j < critVals.length; j++) {
	        	// For example, the values X, Y and Z become X|Y|Z.
	        	if (j != 0) valsStr += "|";
	        	valsStr+=critVals[j];
	        }
	        vals.add(valsStr);
	        crit.add(vals);
	        // The description is stored under the same hash-code key string that the ordered list
	        // uses.
	        cp.setSearchCriteria(String.valueOf(search.hashCode()) + "", crit);
	        runListingByType(relFields[i].getListType(), resultsList, search);
				}
			}	
	}
  }

	/**
	 * Picks the main-app listing for the type and titles it from the search. sla and slaGroup both
	 * open the standard SLC listing. A type with no branch here, such as service or group, opens
	 * nothing even when getListByType returned a list for it.
	 */
	private void runListingByType(String listType, CCOrderedList list, CCSearch search) {
		ControlCenterProxy.getInstance();
		String objName = ListingFilterView.getCCObjectLabel(listType);
		String newTitle = ListingFilterView.buildFilterTitle(search, listType, objName, true);
		if (listType.equals("rule")) {
			ControlCenterMainApp.showRulesListing(list, search, newTitle);
		} 
		else if (listType.equals("action")) {
			ControlCenterMainApp.showActionListing(list, search, newTitle);
		}
		else if (listType.equals("role")) {
			ControlCenterMainApp.showRolesListing(list, search, newTitle);
		}
		else if (listType.equals("calendar")) {
			ControlCenterMainApp.showCalendarListing(list, search, newTitle);
		}
		else if (listType.equals("ruleSchedule")) {
			ControlCenterMainApp.showRuleSchedulesListing(list, search, newTitle);
		}
		else if (listType.equals("slaSchedule")) {
			ControlCenterMainApp.showSlcSchedulesListing(list, search, newTitle);
		}
		else if (listType.equals("sla")) {
			ControlCenterMainApp.showStandardSlcsListing(list, search, newTitle);
		}
		else if (listType.equals("slaGroup")) {
			ControlCenterMainApp.showStandardSlcsListing(list, search, newTitle);
		}
		else if (listType.equals("slaWCGroup")) {
			ControlCenterMainApp.showWcSlcsListing(list, search, newTitle);
		}
		else if (listType.equals("workflowSlcGroup")) {
			ControlCenterMainApp.showWorkflowSlcGroupsListing(list, search, newTitle);
		}
		else if (listType.equals("dataVisibilityGroup")) {
			ControlCenterMainApp.showDvgListing(list, search, newTitle);
		}
		else if (listType.equals("user")) {
			ControlCenterMainApp.showUsersListing(list, search, newTitle);
		}
		else if (listType.equals("metadataRule")) {
			ControlCenterMainApp.showMetadataRulesListing(list, search, newTitle);
		}
		else if (listType.equals("metadataAction")) {
			ControlCenterMainApp.showMetadataActionListing(list, search, newTitle);
		}
		else if (listType.equals("messageList")) {
			ControlCenterMainApp.showMessageListsListing(list, search, newTitle);
		}
		else if (listType.equals("emailList")) {
			ControlCenterMainApp.showEmailListsListing(list, search, newTitle);
		}
		else if (listType.equals("reportSchedule")) {
			ControlCenterMainApp.showReportSchedulesListing(list, search, newTitle);
		}
		else if (listType.equals("scheduledReportGroup")) {
			ControlCenterMainApp.showScheduledReportsListing(list, search, newTitle);
		}
		else if (listType.equals("report")) {
			ControlCenterMainApp.showReportsListing(list, search, newTitle);
		}
	}

	/**
	 * Maps a list type to the children of the matching proxy list, and gives null for a null or
	 * unrecognized type. sla and slaGroup both read the SLA groups list, and service reads the
	 * proxy's own children.
	 */
	private List getListByType(String listType) {
		List list = null;
		if (listType == null) return null;
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		if (listType.equals("rule")) {
			list = cc.getRulesList().getChildren(); 
		} 
		else if (listType.equals("action")) {
			list = cc.getActionsList().getChildren();
		}
		else if (listType.equals("role")) {
			list = cc.getRolesList().getChildren();
		}
		else if (listType.equals("calendar")) {
			list = cc.getCalendarsList().getChildren();
		}
		else if (listType.equals("ruleSchedule")) {
			list = cc.getRuleSchedulesList().getChildren();
		}
		else if (listType.equals("slaSchedule")) {
			list = cc.getSlaSchedulesList().getChildren();
		}
		else if (listType.equals("sla")) {
			list = cc.getSlaGroupsList().getChildren();
		}
		else if (listType.equals("slaGroup")) {
			list = cc.getSlaGroupsList().getChildren();
		}
		else if (listType.equals("slaWCGroup")) {
			list = cc.getSlaWildCardGroupsList().getChildren();
		}
		else if (listType.equals("workflowSlcGroup")) {
			list = cc.getWorkflowSlcGroupsList().getChildren();
		}
		else if (listType.equals("dataVisibilityGroup")) {
			list = cc.getDvgsList().getChildren();
		}
		else if (listType.equals("service")) {
			list = cc.getChildren();
		}
		else if (listType.equals("group")) {
			list = cc.getGroupsList().getChildren();
		}
		else if (listType.equals("user")) {
			list = cc.getUsers().getChildren();
		}
		else if (listType.equals("metadataRule")) {
			list = cc.getMetadataRulesList().getChildren();
		}
		else if (listType.equals("metadataAction")) {
			list = cc.getMetadataActionsList().getChildren();
		}
		else if (listType.equals("messageList")) {
			list = cc.getMessageListsList().getChildren();
		}
		else if (listType.equals("emailList")) {
			list = cc.getEmailList().getChildren();
		}
		else if (listType.equals("reportSchedule")) {
			list = cc.getReportSchedulesList().getChildren();
		}
		else if (listType.equals("scheduledReportGroup")) {
			list = cc.getScheduledReportList().getChildren();
		}
		else if (listType.equals("report")) {
			list = cc.getReportsList().getChildren();
		}
		return list;
	}
	
	/**
	 * Reads the user from the proxy on every call rather than holding it in a field.
	 */
	private boolean checkViewPerm(String role) {
		CCUser user = ControlCenterProxy.getInstance().getUser();
    boolean canView = user.canView(role);
    return canView;	
	}
	
}

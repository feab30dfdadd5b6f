/*
 * Opens listings of objects related to one source object: for each configured relation it searches
 * the target type's list for entries whose field matches a field of the source, then shows the
 * hits in that type's listing window. isAllowed and actionPerformed both gate each relation on the
 * user's view permission for its role. getListByType turns a type string into the proxy's current
 * list, and runListingByType turns the same string into a window. The search hash code ties
 * together the ordered list, the criteria text stored on the proxy and the listing.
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
     * Source object whose field values become the search criteria; a null value makes canDoAction
     * and actionPerformed do nothing.
     */
    CCObject obj;
    /**
     * Relations to follow, one listing per entry; each gives a target list type, the role needed
     * to view it, the source field and the target field to compare.
     */
    RelatedField relFields[];
    List objectList;
    protected ResourcesFactory rf = ResourcesFactory.getInstance();
    
    public RelatedObjectsAction(String action, CCObject obj, RelatedField relField) {
        super(action);
        this.obj = obj;
        // Wrapping the single relation in a one-element array lets every method loop over
        // relFields the same way for both constructors.
        this.relFields = new RelatedField[] {relField};
    }
    
    public RelatedObjectsAction(String action, CCObject obj, RelatedField[] relFields) {
        super(action);
        this.obj = obj;
        this.relFields = relFields;
    }
    @Override
	public boolean isAllowed() {
        // True when the user may view the role of at least one non-null relation; a null array or
        // an array holding only nulls gives false and disables the action.
        boolean allowed = false;
        if (relFields != null) {
            for (int i=0; i<relFields.length; i++) {
                if (relFields[i] != null) {
                    allowed = allowed || checkViewPerm(relFields[i].getRole());
                }
            }
        }
        return allowed;
    }   
    
    @Override
	public boolean canDoAction() {
        if (obj == null) 
            return false;
        // Publishes the source object through the inherited objects array as the single selected
        // object.
        objects =  new CCObject[1];
        objects[0] = obj;
        return true;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        if (isAllowed() && canDoAction()) {
            if (obj == null) return;
            // Each relation is handled on its own, so a source with three relations the user may
            // view can open three listing windows in turn.
            for (int i=0; i<relFields.length; i++) {
                CCOrderedList resultsList = null;
                CCSearch search = CCSearchFactory.createSearch();
                // A null list, from an unknown or null type, skips the relation without searching.
                List list = getListByType(relFields[i].getListType());
                if (list != null) {
                    Object critVals[] = null;
                    // Permission is checked again per relation because isAllowed needs only one
                    // relation to pass; a relation the user may not view leaves critVals null.
                    if (checkViewPerm(relFields[i].getRole())) {
                        search.setInputList(list);
                        try {
                            // The source object's field values become the criteria values, matched
                            // against the target list's field as criterion 0.
                            critVals = search.createObjectFields(relFields[i].getObjField(), obj);
                            search.setCriteria(0, relFields[i].getListField(), critVals);
                        } catch (InvalidSearchCriteriaException e1) {
                        }
                    }
                    // critVals stays null when permission was refused or the criteria were
                    // rejected with InvalidSearchCriteriaException, and the relation is then
                    // skipped silently.
                    if (critVals == null)
                        continue;
                    List searchList = search.executeSearch();
                    com.obbenor.scc.client.proxy.CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
                    // The search hash code is the key for the ordered list here and for the
                    // criteria text stored below, so both refer to the same search.
                    resultsList = ccManager.getCCOrderedList(searchList, relFields[i].getListType(), String.valueOf(search.hashCode()), search);
                    // Builds one display row for the filter description: the target field's label,
                    // the word Matches, and the criteria values.
                    List crit = new ArrayList();
                    List vals = new ArrayList();
                    ControlCenterProxy cp = ControlCenterProxy.getInstance();
                    Map labelMap = cp.getFilterLabelMapByType(relFields[i].getListType());
                    vals.add(labelMap.get(relFields[i].getListField()));
                    vals.add("Matches");
                    String valsStr = "";
                    // Joins the values with a pipe, so critVals of "a", "b", "c" gives "a|b|c" and
                    // a single value gives just that value.
                    for (int j=0; j<critVals.length; j++) {
                        if (j!=0) 
                            valsStr+="|";
                        valsStr += critVals[j];
                    }
                    vals.add(valsStr);
                    crit.add(vals);
                    cp.setSearchCriteria(search.hashCode()+"", crit);
                    runListingByType(relFields[i].getListType(), resultsList, search);
                }
            }
        }
    }
    
    /**
     * Picks the listing window for the type and gives it a title built from the search; sla and
     * slaGroup share the standard SLC listing. Types with no branch here, such as service and
     * group, open no window.
     */
    private void runListingByType(String listType, CCOrderedList list, CCSearch search) {
        ControlCenterProxy.getInstance();
        String newTitle = ListingFilterView.buildFilterTitle(search,
                listType, ListingFilterView.getCCObjectLabel(listType), true);
        if (listType.equals("rule")) {
            ControlCenterMainApp.showRulesListing(list, search, newTitle);
        } else if (listType.equals("action")) {
            ControlCenterMainApp.showActionListing(list, search, newTitle);
        } else if (listType.equals("role")) {
            ControlCenterMainApp.showRolesListing(list, search, newTitle);
        } else if (listType.equals("calendar")) {
            ControlCenterMainApp.showCalendarListing(list, search, newTitle);
        } else if (listType.equals("ruleSchedule")) {
            ControlCenterMainApp.showRuleSchedulesListing(list, search, newTitle);
        } else if (listType.equals("slaSchedule")) {
            ControlCenterMainApp.showSlcSchedulesListing(list, search, newTitle);
        } else if (listType.equals("sla")) {
            ControlCenterMainApp.showStandardSlcsListing(list, search, newTitle);
        } else if (listType.equals("slaGroup")) {
            ControlCenterMainApp.showStandardSlcsListing(list, search, newTitle);
        } else if (listType.equals("slaWCGroup")) {
            ControlCenterMainApp.showWcSlcsListing(list, search, newTitle);
        } else if (listType.equals("workflowSlcGroup")) {
            ControlCenterMainApp.showWorkflowSlcGroupsListing(list, search, newTitle);
        } else if (listType.equals("dataVisibilityGroup")) {
            ControlCenterMainApp.showDvgListing(list, search, newTitle);
        } else if (listType.equals("user")) {
            ControlCenterMainApp.showUsersListing(list, search, newTitle);
        } else if (listType.equals("metadataRule")) {
            ControlCenterMainApp.showMetadataRulesListing(list, search, newTitle);
        } else if (listType.equals("metadataAction")) {
            ControlCenterMainApp.showMetadataActionListing(list, search, newTitle);
        } else if (listType.equals("messageList")) {
            ControlCenterMainApp.showMessageListsListing(list, search, newTitle);
        } else if (listType.equals("emailList")) {
            ControlCenterMainApp.showEmailListsListing(list, search, newTitle);
        } else if (listType.equals("reportSchedule")) {
            ControlCenterMainApp.showReportSchedulesListing(list, search, newTitle);
        } else if (listType.equals("scheduledReportGroup")) {
            ControlCenterMainApp.showScheduledReportsListing(list, search, newTitle);
        } else if (listType.equals("report")) {
                ControlCenterMainApp.showReportsListing(list, search, newTitle);
        } 
    }
    
    /**
     * Returns the children of the proxy's collection for the given type, or null for a null or
     * unrecognised type. sla and slaGroup both read the SLA group list, and service reads the
     * proxy's own children.
     */
    private List getListByType(String listType) {
         List list = null;
        if (listType == null) 
            return null;
        ControlCenterProxy cp = ControlCenterProxy.getInstance();
        if (listType.equals("rule")) {
            list =  cp.getRulesList().getChildren();
        } else if (listType.equals("action")) {
            list =  cp.getActionsList().getChildren();
        } else if (listType.equals("role")) {
            list =  cp.getRolesList().getChildren();
        } else if (listType.equals("calendar")) {
            list =  cp.getCalendarsList().getChildren();
        } else if (listType.equals("ruleSchedule")) {
            list =  cp.getRuleSchedulesList().getChildren();
        } else if (listType.equals("slaSchedule")) {
            list =  cp.getSlaSchedulesList().getChildren();
        } else if (listType.equals("sla")) {
            list =  cp.getSlaGroupsList().getChildren();
        } else if (listType.equals("slaGroup")) {
            list =  cp.getSlaGroupsList().getChildren();
        } else if (listType.equals("slaWCGroup")) {
           list =  cp.getSlaWildCardGroupsList().getChildren();
        } else if (listType.equals("workflowSlcGroup")) {
            list =  cp.getWorkflowSlcGroupsList().getChildren();
        } else if (listType.equals("dataVisibilityGroup")) {
            list =  cp.getDvgsList().getChildren();
        } else if (listType.equals("service")) {
            list =  cp.getChildren();
        } else if (listType.equals("group")) {
            list =  cp.getGroupsList().getChildren();
        } else if (listType.equals("user")) {
            list =  cp.getUsers().getChildren();
        } else if (listType.equals("metadataRule")) {
            list =  cp.getMetadataRulesList().getChildren();
        } else if (listType.equals("metadataAction")) {
            list =  cp.getMetadataActionsList().getChildren();
        } else if (listType.equals("messageList")) {
            list =  cp.getMessageListsList().getChildren();
        } else if (listType.equals("emailList")) {
            list =  cp.getEmailList().getChildren();
        } else if (listType.equals("reportSchedule")) {
            list =  cp.getReportSchedulesList().getChildren();
        } else if (listType.equals("scheduledReportGroup")) {
            list =  cp.getScheduledReportList().getChildren();
        } else if (listType.equals("report")) {
            list =  cp.getReportsList().getChildren();
        } 
        return list;
    }
    
    /**
     * Asks the current user held by the proxy whether the given role may be viewed.
     */
    private boolean checkViewPerm(String role) {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView(role);
    }
}

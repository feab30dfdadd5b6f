/*
 * Shows the metadata rule listing, filtered to rules that could match the single server or server
 * group selected in the tree. canDoAction needs exactly one selected object, and it must be a
 * CCNode or a CCGroup. actionPerformed builds a search over the full metadata rules list using the
 * "Rule could match" operation on "serverGroups" or "nodes" with the object's id. It records a
 * readable copy of that criterion with the proxy under the search's hash code. It then gets an
 * ordered list under the same key and passes both to the listing view.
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

public class Manage3MetadataRulesAction extends BaseAction {

    public Manage3MetadataRulesAction() {
        super("manage3MetadataRules");
    }

    @Override
	public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return (user.canView("rules"));
    }

    @Override
	public boolean canDoAction() {
        objects =
            ControlCenterMainApp.getSelectedTreeObjects();
        if (objects.length != 1) {
            return false;
        }
        // Any other object type, or a selection of more or less than one, leaves the action
        // unavailable.
        return objects[0] instanceof CCNode ||
               objects[0] instanceof CCGroup;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        if (isAllowed() && canDoAction()) {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            
            ResourcesFactory rf = ResourcesFactory.getInstance();
            String title = rf.getString("label.listing.metadataRule") +
                           " - " + rf.getString("label.filterNoneBrackets");
            
            List rules = cc.getMetadataRulesList().getList();
            CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
            CCSearch search = CCSearchFactory.createSearch();
            objects = ControlCenterMainApp.getSelectedTreeObjects();
            // idc holds the search terms (field, operation label, id) and idc1 the matching
            // display labels. Index 1 is the same label in both, and index 2 is the same id.
            String idc[] = new String[3];
            String idc1[] = new String[3];
            String params[] = new String[1];
            if (objects.length == 1) {
                // A group filters on "serverGroups"; anything else, which canDoAction limits to a
                // CCNode, filters on "nodes".
                if (objects[0] instanceof CCGroup) {
                    idc[0] = "serverGroups";
                    idc1[0] = "Server Group Name";
                } else {
                    idc[0] = "nodes";
                    idc1[0] = "Servers";
                }
                idc[1] = "Rule could match";
                idc1[1] = "Rule could match";
                if (objects[0] instanceof CCGroup) {
                    params[0] = ((CCGroup)objects[0]).getId();
                } else {
                	params[0] = ((CCNode)objects[0]).getId();
                }
                idc[2] = params[0];
                idc1[2] = params[0];
            }
            // list2 is a list of criterion rows, here a single row such as ["Servers", "Rule could
            // match", id].
            List l1 = new ArrayList();
            List list2 = new ArrayList();
            l1.add(idc1[0]);
            l1.add(idc1[1]);
            l1.add(idc1[2]);
            list2.add(l1);
            try {
                // getOperation turns the "Rule could match" label into an operation code. If this
                // throws InvalidSearchCriteriaException, the next two calls are skipped and the
                // listing is still shown.
                search.setCriteria(CCObjectSearch.getOperation(idc[1]), idc[0],
                                   params);
                search.setInputList(rules);
                // Uses the search's hash code as a string, the same key passed to getCCOrderedList
                // below, so both refer to this search.
                cc.setSearchCriteria(String.valueOf(search.hashCode()) + "",
                                     list2);
            } catch (InvalidSearchCriteriaException e1) {
            }

            // The ordered list is requested under the "metadataRule" type, with the rules and the
            // search built above.
            CCOrderedList ordList = ccManager.getCCOrderedList(rules, 
            		                                           "metadataRule", 
            		                                           String.valueOf(search.hashCode()), 
            		                                           search);
            ControlCenterMainApp.showMetadataRulesListing(ordList, search, 
                                                          title);
        }
    }

}

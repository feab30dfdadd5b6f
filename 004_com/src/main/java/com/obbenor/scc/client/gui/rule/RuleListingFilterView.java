/*
 * Shows the rule list as a filterable, sortable table and plugs rule-specific actions into the
 * shared listing view. The constructor configures the base class for rules and sorts rows by their
 * integer priority. When the search has criteria, it first runs the search, replaces the list
 * contents with the results, marks the view filtered and builds the title from the search. Adding,
 * editing, reordering and deleting rules go through the proxy's agent, and the selected rule set
 * is passed only to the add wizard.
 */
package com.obbenor.scc.client.gui.rule;

import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.build.rule.AddRuleWizard;
import com.obbenor.scc.client.gui.build.rule.RulePropertiesManager;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.List;
import java.util.Map;

public class RuleListingFilterView extends AbstractRuleListingFilterView implements Constants {
    public RuleListingFilterView(String title, CCOrderedList objects, CCSearch search) {
        super(title, objects, search, "rulelisting");
        role = "rules";
        // Compares the "priority" attribute as a number, so priority 10 sorts after 9 rather than
        // after 1.
        modelComparator = CCObject.getIntegerComparator("priority"); // int sort
        tableName = "table." + objects.getId();
        errorMsgString = rf.getMessageString("rulelisting.selection.error");
        criteriaType = "ruleFilter";
        helpId = "rules";
        objectName = "Rules";
        // With no criteria, the list is shown as given and the title passed in is kept.
        if (search.getCriteria().size() > 0) {
            // need to replace objects in Proxy List with search results.
            List ruleList = search.executeSearch();
            objects.replaceList(ruleList);
            setListFiltered(true);
            this.title = buildFilterTitle(
                    search,
                    objects.getId(), 
                    getCCObjectLabel(objects.getId()),
                    true // isMultiple 
            );
        }
        initView();
        // enable sorting on table
        CCSortTableModel smodel = (CCSortTableModel) model;
        // The cast relies on the model set up by initView being a CCSortTableModel; sorting is
        // switched on before refreshList loads the rows.
        smodel.setSortable(true); // set sortable
        refreshList();
    }

    public PropertiesPanelManager createPropertiesManager(CCDialog ccdialog, Map attributes) {
        // Removes the rule set marker that getAddWizard may have stored, so the properties manager
        // never receives it; the caller's map itself is changed.
        attributes.remove("_selectedRuleSet");
        return new RulePropertiesManager(ccdialog, attributes);
    }

    public CCOrderedList getRulesList() {
        return cc.getRulesList();
    }

    /**
     * ruleID, num and dvg are passed to the agent unchanged, and any CCException it throws
     * propagates to the caller.
     */
    public void moveUp(String ruleID, int num, String dvg) throws CCException {
        cc.getAgent().moveUp(ruleID, num, dvg);
    }

    public void moveDown(String ruleID, int num, String dvg) throws CCException {
        cc.getAgent().moveDown(ruleID, num, dvg);
    }

    @Override
    public WizardPanelManager getAddWizard(CCDialog dialog, Map attribs) {
        // The selected rule set is added only when one exists, so with no selection the wizard
        // gets the attributes without that key.
        if (getSelectedRuleSet() != null)
            attribs.put("_selectedRuleSet", getSelectedRuleSet());

        return new AddRuleWizard(dialog, attribs);
    }

    @Override
    public PropertiesPanelManager getPropertiesManager(CCDialog dialog, Map values) {
        values.remove("_selectedRuleSet");
        return new RulePropertiesManager(dialog, values);
    }

    @Override
    public void deleteRule(String ruleId, String dvgName) throws CCException {
        cc.getAgent().deleteRule(ruleId, dvgName);
    }
}

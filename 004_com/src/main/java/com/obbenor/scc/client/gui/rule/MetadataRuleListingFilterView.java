/*
 * Lists metadata rules ordered by their integer priority and maps the abstract rule view's
 * operations (reorder, delete, add wizard, property panels) onto metadata-rule calls of the server
 * agent. When the search carries criteria, the constructor runs it first, swaps the results into
 * the list and marks the view filtered before initView. After initView the model is made sortable
 * and the list refreshed.
 */
package com.obbenor.scc.client.gui.rule;

import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.build.rule.AddMetadataRuleWizard;
import com.obbenor.scc.client.gui.build.rule.MetadataRulePropertiesManager;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.Constants;

import java.util.List;
import java.util.Map;

public class MetadataRuleListingFilterView extends AbstractRuleListingFilterView implements Constants {

  public MetadataRuleListingFilterView (String title, CCOrderedList objects, CCSearch search) {
    super(title, objects, search, "metadataRulelisting");

    role = "rules";
    // Ordering uses the integer value of each rule's "priority" attribute.
    modelComparator = CCObject.getIntegerComparator ("priority");
    tableName = "table." + objects.getId();
    errorMsgString = rf.getMessageString("rulelisting.selection.error");
    criteriaType = "metadataRuleFilter";
    helpId = "metadataRules";
    objectName = "Rules";
    
    // With no criteria the list is shown as passed in. Otherwise its contents are replaced by the
    // search result and the title is rebuilt to describe the filter.
    if (search.getCriteria().size() > 0) {
      List rul = search.executeSearch();
      objects.replaceList(rul);
      setListFiltered(true);

      this.title = buildFilterTitle(search, objects.getId(), getCCObjectLabel(objects.getId()), true);
    }
    
    initView();
    ((CCSortTableModel)model).setSortable(true);
    refreshList();
  }

  public PropertiesPanelManager createPropertiesManager(CCDialog ccdialog, Map attributes) {
    return(new MetadataRulePropertiesManager(ccdialog, attributes));
  }
  
  public CCOrderedList getRulesList() {
    return cc.getMetadataRulesList();
  }
  
  public void moveUp(String ruleID, int num) throws CCException {
    cc.getAgent().moveMetadataRuleUp(ruleID, num);
  }

  /**
   * The dvg argument is ignored, so both moveUp overloads, and likewise both moveDown overloads,
   * make the same agent call.
   */
  public void moveUp(String ruleID, int num, String dvg) throws CCException {
    cc.getAgent().moveMetadataRuleUp(ruleID, num);
  }
  
  public void moveDown(String ruleID, int num) throws CCException {
    cc.getAgent().moveMetadataRuleDown(ruleID, num);
  }
  
  public void moveDown(String ruleID, int num, String dvg) throws CCException {
    cc.getAgent().moveMetadataRuleDown(ruleID, num);
  }
  
  public WizardPanelManager getAddWizard(CCDialog dialog, Map attribs) {
    return(new AddMetadataRuleWizard(dialog, attribs));
  }
  
  /**
   * Returns the same manager type as createPropertiesManager, so both entry points open identical
   * property panels.
   */
  public PropertiesPanelManager getPropertiesManager(CCDialog dialog, Map values) {
    return(new MetadataRulePropertiesManager(dialog, values));
  }
  
  /**
   * dvgName is ignored, and deletion is by rule id alone.
   */
  public void deleteRule(String ruleId, String dvgName) throws CCException {
    cc.getAgent().deleteMetadataRule(ruleId);
  }
  
}

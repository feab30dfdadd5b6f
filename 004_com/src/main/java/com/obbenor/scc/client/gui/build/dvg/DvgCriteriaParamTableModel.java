/*
 * Builds the table model behind the criteria parameter table: three column lists for key, operator
 * and value, plus lookup maps that translate between attribute keywords and display labels and
 * between operator names and their positions. Everything is filled once in the constructor from
 * comma-separated lists supplied by the control center proxy's rule match key info. The first
 * input row is added only after all lookups are ready.
 */
package com.obbenor.scc.client.gui.build.dvg;

import com.obbenor.scc.client.gui.rule.AbstractRuleParam2TableModel;
import com.obbenor.scc.client.gui.util.ComparatorFactory;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.util.XPathPattern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * PropertiesPanel TableModel to support criteria
 * parameter table functionality.
 */
public class DvgCriteriaParamTableModel extends AbstractRuleParam2TableModel {

    /**
     * Instantiates a new Criteria parameter table model.
     *
     * @param values
     *            <code>Map</code> of member values.
     */
    public DvgCriteriaParamTableModel(Map values) {
        super(values);
        // One list per column, matching the three column titles set below.
        data = new ArrayList[3];
        data[0] = new ArrayList();
        data[1] = new ArrayList();
        data[2] = new ArrayList();

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        String tableName = "";

        ResourcesFactory rf = ResourcesFactory.getInstance();
        lookupLabelName = new HashMap();
        // Sorts labels alphabetically ignoring case, so the label and keyword arrays built from it
        // come out ordered by label.
        Map sortedLabelsMap = new TreeMap(
                ComparatorFactory.getStringIgnoreCaseComparator());
        lookupKeyword = new HashMap();
        lookupOperation = new HashMap();

        // Falls back to Key, Operator and Value when the resources have no entry for this key.
        colTitles = rf.getStrings("dvgcriteria.param.colTitles", new String[] {
                "Key", "Operator", "Value" });
        eventTypeTagNames = new HashMap();

        // Attribute labels and attributes need to match.
        // Set up keyword table with default field names.
        String attributeLabels = "," + cc.getRuleMatchKeyInfo().getDvgCriteriaRuleMatchAttributesLabels();
        labelNames = attributeLabels.split(",");

        String attributes = "," + cc.getRuleMatchKeyInfo().getDvgCriteriaRuleMatchAttributes();
        keywords = attributes.split(",");


        attributes = "," + cc.getRuleMatchKeyInfo().getDvgCriteriaRuleMatchAllAttributes();
        allKeywords = attributes.split(",");

        attributes = "," + cc.getRuleMatchKeyInfo().getDvgCriteriaRuleMatchAllAttributesLabels();
        allLabelNames = attributes.split(",");

        // Labels and keywords are paired by position. This check only runs with assertions
        // enabled; otherwise the loop below still indexes keywords by label position.
        if (!(labelNames.length == keywords.length)) {
            assert false : "All keywords must have a label in properties file.";
        }

        // Store sorted names and keywords.
        for (int i=0; i <labelNames.length; i++) {
            // A repeated label keeps only its last keyword, so both arrays can come out shorter
            // than the input lists.
            sortedLabelsMap.put(labelNames[i], keywords[i]);
        }
        // keySet and values of a TreeMap iterate in the same key order, so the two arrays stay
        // paired after sorting.
        labelNames = (String[]) sortedLabelsMap.keySet().toArray(new String[0]);
        keywords = (String[]) sortedLabelsMap.values().toArray(new String[0]);

        //Add sorted labels map for UI
        sortedLabelsMap.clear();

        // Pairs the full attribute lists by index, so allKeywords must be at least as long as
        // allLabelNames.
        for (int i=0; i <allLabelNames.length; i++) {

            // Keywords containing userData or serverMetaData take their label from the matching
            // field map under the keyword plus Title. For example, keyword userData3 reads
            // userData3Title, and that replaced label is what the lookups and the sort use.
            if (allKeywords[i].indexOf(("userData")) >= 0) {
               String newKey = allKeywords[i] + "Title";
               allLabelNames[i] = fieldMap.getAttribute(newKey);
            }
            if (allKeywords[i].indexOf(("serverMetaData")) >= 0) {
             String newKey = allKeywords[i] + "Title";
             allLabelNames[i] = serverMetadataFieldMap.getAttribute(newKey);
          }
          // Both lookups are filled before sorting, so they resolve in either direction regardless
          // of display order.
          lookupLabelName.put(allKeywords[i], allLabelNames[i]);
          lookupKeyword.put(allLabelNames[i], allKeywords[i]);
          sortedLabelsMap.put(allLabelNames[i], allKeywords[i]);
      }
      allLabelNames = (String[]) sortedLabelsMap.keySet().toArray(new String[0]);
      allKeywords = (String[]) sortedLabelsMap.values().toArray(new String[0]);

   // Add operations to map.
        for (int i=0;i< XPathPattern.OPERATORS.length; i++) {
            // Each operator maps to its index in its own list. A name found in several lists keeps
            // the index from the last list that adds it, in the order: XPath operators, int,
            // string, server, server group, visibility group.
            lookupOperation.put(XPathPattern.OPERATORS[i], new Integer(i));
        }
        String intOps = cc.getRuleMatchKeyInfo().getDvgCriteriaRuleMatchIntOperations();
        intOperationNames = intOps.split(",");
        for (int i=0;i< intOperationNames.length; i++) {
            lookupOperation.put(intOperationNames[i], new Integer(i));
        }

        String stringOps = cc.getRuleMatchKeyInfo().getDvgCriteriaRuleMatchStringOperations();
        stringOperationNames = stringOps.split(",");
        for (int i=0;i< stringOperationNames.length; i++) {
            lookupOperation.put(stringOperationNames[i], new Integer(i));
        }

        //Server information.
        serverTagNames = new HashMap();
        String serverTagsStr = cc.getRuleMatchKeyInfo().getDvgCriteriaRuleMatchServerAttributes();
        // No leading comma here, so no blank tag is added.
        String[] serverTags = serverTagsStr.split(",");
        for (int i = 0; i < serverTags.length; i++) {
            // map both the tag name and its display text to the tag name
            serverTagNames.put(serverTags[i], serverTags[i]);
            serverTagNames.put(getNameText(serverTags[i]), serverTags[i]);
        }

        String serverOps = cc.getRuleMatchKeyInfo().getDvgCriteriaRuleMatchServerOperations();
        serverOperationNames = serverOps.split(",");
        for (int i=0;i< serverOperationNames.length; i++) {
            lookupOperation.put(serverOperationNames[i], new Integer(i));
        }

        //Server groups information.
        serverGroupTagNames = new HashMap();
        String serverGroupTagsStr = cc.getRuleMatchKeyInfo().getDvgCriteriaRuleMatchServerGroupAttributes();
        String[] serverGroupTags = serverGroupTagsStr.split(",");
        for (int i = 0; i < serverGroupTags.length; i++) {
            serverGroupTagNames.put(serverGroupTags[i], serverGroupTags[i]);
            serverGroupTagNames.put(getNameText(serverGroupTags[i]), serverGroupTags[i]);
        }

        String serverGroupOps = cc.getRuleMatchKeyInfo().getDvgCriteriaRuleMatchServerGroupOperations();
        servergroupsOperationNames = serverGroupOps.split(",");
        for (int i=0; i<servergroupsOperationNames.length; i++) {
            lookupOperation.put(servergroupsOperationNames[i], new Integer(i));
        }


        // visibility groups information
        visibilityGroupTagNames = new HashMap();
        String visibilityGroupTagsStr = cc.getRuleMatchKeyInfo().getMatchVisibilityGroupAttributes();
        String[] visibilityGroupTags = visibilityGroupTagsStr.split(",");
        for (int i = 0; i < visibilityGroupTags.length; i++) {
            visibilityGroupTagNames.put(visibilityGroupTags[i], visibilityGroupTags[i]);
            visibilityGroupTagNames.put(getNameText(visibilityGroupTags[i]), visibilityGroupTags[i]);
        }

        String visibilityGroupOps = cc.getRuleMatchKeyInfo().getMatchVisibilityGroupOperations();
        visibilitygroupsOperationNames = visibilityGroupOps.split(",");
        for (int i=0; i<visibilitygroupsOperationNames.length; i++) {
            lookupOperation.put(visibilitygroupsOperationNames[i], new Integer(i));
        }

        // Integer attribute tags are mapped the same way as the server tags, keyed by both raw tag
        // and display text.
        String intTags = cc.getRuleMatchKeyInfo().getDvgCriteriaRuleMatchIntAttributes();
        String[] names = intTags.split(",");
        intTagNames = new HashMap();
        for (int i = 0; i < names.length; i++) {
            intTagNames.put(names[i], names[i]);
            intTagNames.put(getNameText(names[i]), names[i]);
        }

        // Kept last so the input row is added only once all column lists and lookups are filled.
        addInputRow();

    }
}

package com.obbenor.scc.client.gui.rule;

import com.obbenor.scc.client.gui.util.ComparatorFactory;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.util.XPathPattern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class RuleParam2TableModel extends AbstractRuleParam2TableModel {
    /*
     * Builds the keyword, label and operation lookup tables.
     */
    public RuleParam2TableModel(Map values) {
        super(values);

        // One list per column, matching the three column titles.
        data = new ArrayList[3];
        data[0] = new ArrayList();
        data[1] = new ArrayList();
        data[2] = new ArrayList();

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        String tableName = "";
        ResourcesFactory rf = ResourcesFactory.getInstance();

        lookupLabelName = new HashMap();
        Map sortedLabelsMap = new TreeMap(ComparatorFactory.getStringIgnoreCaseComparator());
        lookupKeyword = new HashMap();
        lookupOperation = new HashMap();
        colTitles = rf.getStrings("rule.param.colTitles", new String[] { "Key", "Operator", "Value" });
        // The leading comma gives an empty first entry. For example, "A,B" becomes ",A,B" and
        // splits to ["", "A", "B"], so index 0 is a blank choice.
        String attributeLabels = "," + cc.getRuleMatchKeyInfo().getMatchAttributesLabels();
        labelNames = attributeLabels.split(",");

        // The linked-rule lists replace the standard ones only when _linkedRule is present and is
        // not a Map.
        if (values.containsKey("_linkedRule") && !(values.get("_linkedRule") instanceof Map)) {
            attributeLabels = "," + cc.getRuleMatchKeyInfo().getLinkedRuleMatchAttributesLabels();
            labelNames = attributeLabels.split(",");
        }

        String attributes = "," + cc.getRuleMatchKeyInfo().getMatchAttributes();
        keywords = attributes.split(",");

        attributes = "," + cc.getRuleMatchKeyInfo().getMatchAllAttributes();
        allKeywords = attributes.split(",");

        attributes = "," + cc.getRuleMatchKeyInfo().getMatchAllAttributesLabels();
        allLabelNames = attributes.split(",");

        if (values.containsKey("_linkedRule") && !(values.get("_linkedRule") instanceof Map)) {
            attributeLabels = "," + cc.getRuleMatchKeyInfo().getLinkedRuleMatchAllAttributesLabels();
            allLabelNames = attributeLabels.split(",");

            attributes = "," + cc.getRuleMatchKeyInfo().getLinkedRuleMatchAllAttributes();
            allKeywords = attributes.split(",");
        }

        if (values.containsKey("_linkedRule") && !(values.get("_linkedRule") instanceof Map)) {
            attributes = "," + cc.getRuleMatchKeyInfo().getLinkedRuleMatchAttributes();
            keywords = attributes.split(",");
            setB2BiMQMFTKeywords(cc.getRuleMatchKeyInfo().getLinkedRuleMatchB2BiAttributes(), cc.getRuleMatchKeyInfo().getLinkedRuleMatchB2BiAttributesLabels(),
                    cc.getRuleMatchKeyInfo().getLinkedRuleMatchMQMFTAttributes(), cc.getRuleMatchKeyInfo().getLinkedRuleMatchMQMFTAttributesLabels());
        } else {
            setB2BiMQMFTKeywords(cc.getRuleMatchKeyInfo().getMatchB2BiAttributes(), cc.getRuleMatchKeyInfo().getMatchB2BiAttributesLabels(),
                    cc.getRuleMatchKeyInfo().getMatchMQMFTAttributes(), cc.getRuleMatchKeyInfo().getMatchMQMFTAttributesLabels());
        }

        // Labels and keywords are paired by index. Without assertions, more labels than keywords
        // throws in the loop below, and extra keywords are silently dropped.
        assert labelNames.length == keywords.length : "All keywords must have a label in properties file.";

        // sort labels and their keywords by label, ignoring case
        for (int i = 0; i < labelNames.length; i++) {
            sortedLabelsMap.put(labelNames[i], keywords[i]);
        }
        // keySet() and values() iterate in the same sorted order, so the two arrays stay paired.
        labelNames = (String[]) sortedLabelsMap.keySet().toArray(new String[0]);
        keywords = (String[]) sortedLabelsMap.values().toArray(new String[0]);

        sortedLabelsMap.clear();
        // allKeywords must be at least as long as allLabelNames, since both are indexed by i.
        for (int i = 0; i < allLabelNames.length; i++) {
            // get display name of user data field 
            if (allKeywords[i].indexOf("userData") >= 0) {
                String newKey = allKeywords[i] + "Title";
                allLabelNames[i] = fieldMap.getAttribute(newKey);
            }
            // get display name of server metadata field 
            if (allKeywords[i].indexOf("serverMetaData") >= 0) {
                String newKey = allKeywords[i] + "Title";
                allLabelNames[i] = serverMetadataFieldMap.getAttribute(newKey);
            }
            // Lookups in both directions are filled before sorting, so they use the final display
            // labels.
            lookupLabelName.put(allKeywords[i], allLabelNames[i]);
            lookupKeyword.put(allLabelNames[i], allKeywords[i]);
            sortedLabelsMap.put(allLabelNames[i], allKeywords[i]);
        }
        allLabelNames = (String[]) sortedLabelsMap.keySet().toArray(new String[0]);
        allKeywords = (String[]) sortedLabelsMap.values().toArray(new String[0]);

        // All operation lists share lookupOperation and store each name's index within its own
        // list. A name found in several lists keeps the index from the last list processed, so the
        // order of these loops matters.
        for (int i = 0; i < XPathPattern.OPERATORS.length; i++) {
            lookupOperation.put(XPathPattern.OPERATORS[i], new Integer(i));
        }

        String intOps = cc.getRuleMatchKeyInfo().getMatchIntOperations();
        intOperationNames = intOps.split(",");
        for (int i = 0; i < intOperationNames.length; i++) {
            lookupOperation.put(intOperationNames[i], new Integer(i));
        }

        String stringOps = cc.getRuleMatchKeyInfo().getMatchStringOperations();
        stringOperationNames = stringOps.split(",");
        for (int i = 0; i < stringOperationNames.length; i++) {
            lookupOperation.put(stringOperationNames[i], new Integer(i));
        }

        serverTagNames = new HashMap();
        String serverTagsStr = cc.getRuleMatchKeyInfo().getMatchServerAttributes();
        String[] serverTags = serverTagsStr.split(",");
        // Both the raw key and its translated display name map to the key, so either form resolves
        // back to the key.
        for (int i = 0; i < serverTags.length; i++) {
            // the regular key, should not be translated
            serverTagNames.put(serverTags[i], serverTags[i]);
            // because match with the regular key will appear in
            // the MBC, it will be translated and cached
            // for the display to the customer
            // add to the lookup table so it will be in reverse
            // translated (from the display name) to the key
            // here
            serverTagNames.put(getNameText(serverTags[i]), serverTags[i]);
        }

        String serverOps = cc.getRuleMatchKeyInfo().getMatchServerOperations();
        serverOperationNames = serverOps.split(",");
        for (int i = 0; i < serverOperationNames.length; i++) {
            lookupOperation.put(serverOperationNames[i], new Integer(i));
        }

        serverGroupTagNames = new HashMap();
        String serverGroupTagsStr = cc.getRuleMatchKeyInfo().getMatchServerGroupAttributes();
        String[] serverGroupTags = serverGroupTagsStr.split(",");
        for (int i = 0; i < serverGroupTags.length; i++) {
            // map both the key and its display name to the key
            serverGroupTagNames.put(serverGroupTags[i], serverGroupTags[i]);
            serverGroupTagNames.put(getNameText(serverGroupTags[i]), serverGroupTags[i]);
        }

        String serverGroupOps = cc.getRuleMatchKeyInfo().getMatchServerGroupOperations();
        servergroupsOperationNames = serverGroupOps.split(",");
        for (int i = 0; i < servergroupsOperationNames.length; i++) {
            lookupOperation.put(servergroupsOperationNames[i], new Integer(i));
        }

        visibilityGroupTagNames = new HashMap();
        String visibilityGroupTagsStr = cc.getRuleMatchKeyInfo().getMatchVisibilityGroupAttributes();
        String[] visibilityGroupTags = visibilityGroupTagsStr.split(",");
        for (int i = 0; i < visibilityGroupTags.length; i++) {
            // map both the key and its display name to the key
            visibilityGroupTagNames.put(visibilityGroupTags[i], visibilityGroupTags[i]);
            visibilityGroupTagNames.put(getNameText(visibilityGroupTags[i]), visibilityGroupTags[i]);
        }

        String visibilityGroupOps = cc.getRuleMatchKeyInfo().getMatchVisibilityGroupOperations();
        visibilitygroupsOperationNames = visibilityGroupOps.split(",");
        for (int i = 0; i < visibilitygroupsOperationNames.length; i++) {
            lookupOperation.put(visibilitygroupsOperationNames[i], new Integer(i));
        }

        eventTypeTagNames = new HashMap();
        String eventTypeTagsStr = cc.getRuleMatchKeyInfo().getMatchEventTypeAttributes();
        String[] eventTypeTags = eventTypeTagsStr.split(",");
        for (int i = 0; i < eventTypeTags.length; i++) {
            // the regular key, should not be translated
            eventTypeTagNames.put(eventTypeTags[i], eventTypeTags[i]);
            // because match with the regular key will appear in
            // the MBC, it will be translated and cached
            // for the display to the customer
            // add to the lookup table so it will be in reverse
            // translated (from the display name) to the key
            // here
            eventTypeTagNames.put(getNameText(eventTypeTags[i]), eventTypeTags[i]);
        }

        String eventTypeOps = cc.getRuleMatchKeyInfo().getMatchEventTypeOperations();
        eventTypeOperationNames = eventTypeOps.split(",");
        for (int i = 0; i < eventTypeOperationNames.length; i++) {
            lookupOperation.put(eventTypeOperationNames[i], new Integer(i));
        }

        String intTags = cc.getRuleMatchKeyInfo().getMatchIntAttributes();
        String[] names = intTags.split(",");

        // Here any _linkedRule entry, Map or not, adds the linked-rule integer attributes.
        if (values.containsKey("_linkedRule")) {
            intTags += "," + cc.getRuleMatchKeyInfo().getLinkedRuleMatchIntAttributes();
            names = intTags.split(",");
        }
        intTagNames = new HashMap();
        for (int i = 0; i < names.length; i++) {
            // the regular key, should not be translated
            intTagNames.put(names[i], names[i]);
            // because match with the regular key will appear in
            // the MBC, it will be translated and cached
            // for the display to the customer
            // add to the lookup table so it will be in reverse
            // translated (from the display name) to the key
            // here
            intTagNames.put(getNameText(names[i]), names[i]);
        }

        // start with an empty row
        addInputRow();
    }
}

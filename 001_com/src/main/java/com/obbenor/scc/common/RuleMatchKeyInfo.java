/*
 * Supplies the configurable lists of attribute names, display labels and operator names used in
 * several kinds of rule matching, each handed out as one comma-separated string. The constructor
 * keeps a Properties object, and every getter consults it on each call. Each getter looks up one
 * fixed key and falls back to a hard-coded default list held in an instance field when that key is
 * absent. The getters form four families: general match, metadata rule, linked rule and DVG
 * criteria rule. The families differ in the keys they read and in which default set they fall back
 * to. The Properties object is held by reference, so entries added to it later are seen by later
 * getter calls.
 */
package com.obbenor.scc.common;

import java.io.Serializable;
import java.util.Properties;

/**
 * Being Serializable, an instance writes out its default-list fields together with the Properties
 * object, which is itself serializable.
 */
public class RuleMatchKeyInfo implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes instances serialized under the
     * old value fail to deserialize with InvalidClassException.
     */
    static final long serialVersionUID = -4836279286184070675L;
    
    /**
     * General default attribute names, 17 entries, used by the match, all, B2Bi and MQMFT
     * attribute getters and by the metadata all-attributes getter; the nth name pairs with the nth
     * entry of defaultLabels, from nodeId with Server Id to userData4 with User Data 4.
     */
    String defaultAttributes = "nodeId,nodeType,messageId,returnCode,processName,stepName,submitter,remoteNode,shortMsg,fileSize,sourceFile,destFile,fromNode, userData1,userData2,userData3,userData4";
    /**
     * Display labels in the same order and count (17) as defaultAttributes; the + joins exist only
     * for line length, and the result is a single string.
     */
    String defaultLabels = "Server Id,Server Type,Message Id,Return Code,Process Name,Step Name," +
                                                        "Submitter,Remote Node,Short Msg,File Size,Source File,Destination File,From Server, " +
                                                        "User Data 1, User Data 2, User Data 3, User Data 4";
    /**
     * Default for getMatchIntAttributes, and also the fallback for the server, server-group,
     * visibility-group and event-type attribute getters, including the two DVG server getters.
     */
    String defaultIntTags = "returnCode,fileSize";
    /**
     * Seven operator names for integer attributes, in display order, returned whole as one string.
     */
    String defaultIntOps = "Equals,Not equal to,Contains,Is less than,Is greater than,Is greater than or equal to,Is less than or equal to";
    /**
     * Three operator names for string attributes; also the fallback for the server, server-group,
     * visibility-group and event-type operation getters.
     */
    String defaultStringOps = "Matches,Doesn't match,Contains";

    /**
     * Metadata defaults: the first 13 general attributes, ending at fromNode, without userData1 to
     * userData4; every linked-rule attribute getter also falls back to this list.
     */
    String defaultMetadataMatchAttributes = "nodeId,nodeType,messageId,returnCode,processName,stepName,submitter,remoteNode,shortMsg,fileSize,sourceFile,destFile,fromNode";
    /**
     * Thirteen labels in the same order as defaultMetadataMatchAttributes, ending at From Server.
     */
    String defaultMetadataMatchLabels = "Server Id,Server Type,Message Id,Return Code,Process Name,Step Name," +
                                                                "Submitter,Remote Node,Short Msg,File Size,Source File,Destination File," +
                                                                "From Server";
    /**
     * Same content as defaultIntTags; read by the metadata and linked-rule integer-attribute
     * getters.
     */
    String defaultMetadataMatchIntTags = "returnCode,fileSize";
    /**
     * Same seven operators as defaultIntOps, used by the metadata and linked-rule
     * integer-operation getters.
     */
    String defaultMetadataMatchIntOps = "Equals,Not equal to,Contains,Is less than,Is greater than,Is greater than or equal to,Is less than or equal to";
    /**
     * Same three operators as defaultStringOps; the linked-rule event-type getter also falls back
     * to it.
     */
    String defaultMetadataMatchStringOps = "Matches,Doesn't match,Contains";

    /**
     * DVG criteria defaults: nine names, the 13 metadata attributes minus messageId, returnCode,
     * shortMsg and fileSize, in the same relative order.
     */
    String defaultDvgCriteriaMatchAttributes = "nodeId,nodeType,processName,stepName,submitter,remoteNode,sourceFile,destFile,fromNode";
    /**
     * Nine labels aligned position by position with defaultDvgCriteriaMatchAttributes.
     */
    String defaultDvgCriteriaMatchLabels = "Server Id,Server Type,Process Name,Step Name," +
                                                            "Submitter,Remote Node,Source File,Destination File,From Server";
    /**
     * Fallback for getDvgCriteriaRuleMatchIntAttributes, with the same content as defaultIntTags.
     */
    String defaultDvgCriteriaMatchIntTags = "returnCode,fileSize";
    String defaultDvgCriteriaMatchIntOps = "Equals,Not equal to,Contains,Is less than,Is greater than,Is greater than or equal to,Is less than or equal to";
    String defaultDvgCriteriaMatchStringOps = "Matches,Doesn't match,Contains";

    /**
     * Property keys read by the general match getters; Properties keys are case-sensitive, so
     * spellings such as match.b2bi.attributes and match.eventType.attributes must match exactly in
     * the supplied configuration.
     */
    public static final String MATCH_ATTRIBUTES = "match.attributes";
    public static final String MATCH_ATTRIBUTES_LABELS = "match.attributes.labels";
    public static final String MATCH_ALL_ATTRIBUTES = "match.all.attributes";
    public static final String MATCH_ALL_ATTRIBUTES_LABELS = "match.all.attributes.labels";
    public static final String MATCH_B2Bi_ATTRIBUTES = "match.b2bi.attributes";
    public static final String MATCH_B2Bi_ATTRIBUTES_LABELS = "match.b2bi.attributes.labels";
    public static final String MATCH_MQMFT_ATTRIBUTES = "match.mqmft.attributes";
    public static final String MATCH_MQMFT_ATTRIBUTES_LABELS = "match.mqmft.attributes.labels";
    public static final String MATCH_INT_ATTRIBUTES = "match.int.attributes";
    public static final String MATCH_SERVER_ATTRIBUTES = "match.server.attributes";
    public static final String MATCH_SERVERGROUP_ATTRIBUTES = "match.servergroup.attributes";
    public static final String MATCH_VISIBILITYGROUP_ATTRIBUTES = "match.visibilitygroup.attributes";
    public static final String MATCH_EVENTTYPE_ATTRIBUTES = "match.eventType.attributes";
    public static final String MATCH_INT_OPERATIONS = "match.int.operations";
    public static final String MATCH_STRING_OPERATIONS = "match.string.operations";
    public static final String MATCH_SERVER_OPERATIONS = "match.server.operations";
    public static final String MATCH_SERVERGROUP_OPERATIONS = "match.servergroup.operations";
    public static final String MATCH_VISIBILITYGROUP_OPERATIONS = "match.visibilitygroup.operations";
    public static final String MATCH_DATE_OPERATIONS = "match.date.operations";
    public static final String MATCH_EVENTTYPE_OPERATIONS = "match.eventType.operations";
    public static final String MATCH_ALERT_OPERATIONS = "match.alert.operations";
    /**
     * Metadata rule keys share the metadataMatch prefix; the all-attributes pair is spelled
     * metadataMatch.all.attributes.
     */
    public static final String META_DATA_MATCH_ATTRIBUTES= "metadataMatch.attributes";
    public static final String META_DATA_MATCH_ATTRIBUTES_LABELS = "metadataMatch.attributes.labels";
    public static final String META_DATA_MATCH_B2Bi_ATTRIBUTES= "metadataMatch.b2bi.attributes";
    public static final String META_DATA_MATCH_B2Bi_ATTRIBUTES_LABELS = "metadataMatch.b2bi.attributes.labels";
    public static final String META_DATA_MATCH_MQMFT_ATTRIBUTES= "metadataMatch.mqmft.attributes";
    public static final String META_DATA_MATCH_MQMFT_ATTRIBUTES_LABELS = "metadataMatch.mqmft.attributes.labels";
    public static final String META_DATA_ALL_ATTRIBUTES= "metadataMatch.all.attributes";
    public static final String META_DATA_ALL_ATTRIBUTES_LABELS = "metadataMatch.all.attributes.labels";
    public static final String META_DATA_MATCH_INT_ATTRIBUTES = "metadataMatch.int.attributes";
    public static final String META_DATA_MATCH_INT_OPERATIONS = "metadataMatch.int.operations";
    public static final String META_DATA_MATCH_STRING_OPERATIONS = "metadataMatch.string.operations";
    /**
     * Linked-rule keys, all under the linkedrulematch prefix.
     */
    public static final String LINKEDRULEMATCH_ATTRIBUTES = "linkedrulematch.attributes";
    public static final String LINKEDRULEMATCH_ATTRIBUTES_LABELS = "linkedrulematch.attributes.labels";
    public static final String LINKEDRULEMATCH_B2Bi_ATTRIBUTES= "linkedrulematch.b2bi.attributes";
    public static final String LINKEDRULEMATCH_B2Bi_ATTRIBUTES_LABELS = "linkedrulematch.b2bi.attributes.labels";
    public static final String LINKEDRULEMATCH_MQMFT_ATTRIBUTES= "linkedrulematch.mqmft.attributes";
    public static final String LINKEDRULEMATCH_MQMFT_ATTRIBUTES_LABELS = "linkedrulematch.mqmft.attributes.labels";
    public static final String LINKEDRULEMATCH_ALL_ATTRIBUTES= "linkedrulematch.all.attributes";
    public static final String LINKEDRULEMATCH_ALL_ATTRIBUTES_LABELS = "linkedrulematch.all.attributes.labels";
    public static final String LINKEDRULEMATCH_INT_ATTRIBUTES = "linkedrulematch.int.attributes";
    public static final String LINKEDRULEMATCH_INT_OPERATIONS = "linkedrulematch.int.operations";
    public static final String LINKEDRULEMATCH_STRING_OPERATIONS = "linkedrulematch.string.operations";
    public static final String LINKEDRULEMATCH_EVENTTYPE_OPERATIONS = "linkedrulematch.eventType.operations";
    /**
     * DVG criteria keys; this family has no server or server-group keys of its own, and its server
     * getters read the general MATCH_SERVER_* keys instead.
     */
    public static final String DVGCRITERIARULEMATCH_ATTRIBUTES= "dvgcriteriarulematch.attributes";
    public static final String DVGCRITERIARULEMATCH_ATTRIBUTES_LABELS = "dvgcriteriarulematch.attributes.labels";
    public static final String DVGCRITERIARULEMATCH_B2Bi_ATTRIBUTES= "dvgcriteriarulematch.b2bi.attributes";
    public static final String DVGCRITERIARULEMATCH_B2Bi_ATTRIBUTES_LABELS = "dvgcriteriarulematch.b2bi.attributes.labels";
    public static final String DVGCRITERIARULEMATCH_MQMFT_ATTRIBUTES= "dvgcriteriarulematch.mqmft.attributes";
    public static final String DVGCRITERIARULEMATCH_MQMFT_ATTRIBUTES_LABELS = "dvgcriteriarulematch.mqmft.attributes.labels";
    public static final String DVGCRITERIARULEMATCH_ALL_ATTRIBUTES= "dvgcriteriarulematch.all.attributes";
    public static final String DVGCRITERIARULEMATCH_ALL_ATTRIBUTES_LABELS = "dvgcriteriarulematch.all.attributes.labels";
    public static final String DVGCRITERIARULEMATCH_INT_ATTRIBUTES = "dvgcriteriarulematch.int.attributes";
    public static final String DVGCRITERIARULEMATCH_INT_OPERATIONS = "dvgcriteriarulematch.int.operations";
    public static final String DVGCRITERIARULEMATCH_STRING_OPERATIONS = "dvgcriteriarulematch.string.operations";
    public static final String DVGCRITERIARULEMATCH_EVENTTYPE_OPERATIONS = "dvgcriteriarulematch.eventType.operations";

    /**
     * Backing store for every lookup; it starts empty, so a null constructor argument leaves each
     * getter returning its hard-coded default.
     */
    Properties ruleMatchKeyInfoProperties = new Properties();

    /**
     * Keeps the caller's Properties object itself, not a copy, so later changes the caller makes
     * to it show up in subsequent getter results.
     */
    public RuleMatchKeyInfo(Properties props)
    {
        // On null, the empty Properties from the field initializer stays in place, so the getters
        // still work and return their defaults instead of dereferencing null.
        if (null!=props) {
            ruleMatchKeyInfoProperties = props;
        }
    }

    /**
     * Returns the live backing object, either the one passed in or the internal empty one; putting
     * a key into it overrides that getter's default from then on.
     */
    public Properties getProperties() {
        return ruleMatchKeyInfoProperties;
    }

    public String getMatchAttributes() {
        // Properties.getProperty returns the stored value when the key is present and the default
        // otherwise; with no match.attributes entry this returns the 17-name defaultAttributes. A
        // key present with an empty value yields the empty string, not the default.
        return ruleMatchKeyInfoProperties.getProperty(MATCH_ATTRIBUTES, defaultAttributes);
    }
    public String getMatchAttributesLabels() {
        // With no configuration this returns the 17 labels of defaultLabels, aligned with
        // getMatchAttributes.
        return ruleMatchKeyInfoProperties.getProperty(MATCH_ATTRIBUTES_LABELS, defaultLabels);
    }
    public String getMatchAllAttributes() {
        // The all, B2Bi and MQMFT variants read separate keys but share the general defaults, so
        // with no configuration all four attribute getters return identical strings and can be
        // overridden one at a time.
        return ruleMatchKeyInfoProperties.getProperty(MATCH_ALL_ATTRIBUTES, defaultAttributes);
    }
    public String getMatchAllAttributesLabels() {
        return ruleMatchKeyInfoProperties.getProperty(MATCH_ALL_ATTRIBUTES_LABELS, defaultLabels);
    }
    public String getMatchB2BiAttributes() {
        // Only match.b2bi.attributes affects this result; setting match.attributes alone leaves it
        // at the default.
        return ruleMatchKeyInfoProperties.getProperty(MATCH_B2Bi_ATTRIBUTES, defaultAttributes);
    }
    public String getMatchB2BiAttributesLabels() {
        return ruleMatchKeyInfoProperties.getProperty(MATCH_B2Bi_ATTRIBUTES_LABELS, defaultLabels);
    }
    public String getMatchMQMFTAttributes() {
        // Reads match.mqmft.attributes, independent of the other general attribute keys.
        return ruleMatchKeyInfoProperties.getProperty(MATCH_MQMFT_ATTRIBUTES, defaultAttributes);
    }
    public String getMatchMQMFTAttributesLabels() {
        return ruleMatchKeyInfoProperties.getProperty(MATCH_MQMFT_ATTRIBUTES_LABELS, defaultLabels);
    }
    public String getMatchIntAttributes() {
        // Without configuration this returns returnCode,fileSize, two names that also appear in
        // the default attribute list.
        return ruleMatchKeyInfoProperties.getProperty(MATCH_INT_ATTRIBUTES, defaultIntTags);
    }
    public String getMatchIntOperations() {
        // Unset, this returns the seven integer operators as one string, for example beginning
        // Equals,Not equal to.
        return ruleMatchKeyInfoProperties.getProperty(MATCH_INT_OPERATIONS, defaultIntOps);
    }
    public String getMatchStringOperations() {
        return ruleMatchKeyInfoProperties.getProperty(MATCH_STRING_OPERATIONS, defaultStringOps);
    }
    public String getMatchServerAttributes() {
        // The server, server-group, visibility-group and event-type attribute getters fall back to
        // defaultIntTags (returnCode,fileSize) when their key is unset.
        return ruleMatchKeyInfoProperties.getProperty(MATCH_SERVER_ATTRIBUTES, defaultIntTags);
    }
    public String getMatchServerGroupAttributes() {
        return ruleMatchKeyInfoProperties.getProperty(MATCH_SERVERGROUP_ATTRIBUTES, defaultIntTags);
    }
    public String getMatchVisibilityGroupAttributes() {
        return ruleMatchKeyInfoProperties.getProperty(MATCH_VISIBILITYGROUP_ATTRIBUTES, defaultIntTags);
    }
    public String getMatchEventTypeAttributes() {
        return ruleMatchKeyInfoProperties.getProperty(MATCH_EVENTTYPE_ATTRIBUTES, defaultIntTags);
    }
    public String getMatchServerOperations() {
        // The operation getters for these four groups fall back to the three string operators
        // Matches, Doesn't match and Contains.
        return ruleMatchKeyInfoProperties.getProperty(MATCH_SERVER_OPERATIONS, defaultStringOps);
    }
    public String getMatchServerGroupOperations() {
        return ruleMatchKeyInfoProperties.getProperty(MATCH_SERVERGROUP_OPERATIONS, defaultStringOps);
    }
    public String getMatchVisibilityGroupOperations() {
        return ruleMatchKeyInfoProperties.getProperty(MATCH_VISIBILITYGROUP_OPERATIONS, defaultStringOps);
    }
    public String getMatchEventTypeOperations() {
        return ruleMatchKeyInfoProperties.getProperty(MATCH_EVENTTYPE_OPERATIONS, defaultStringOps);
    }
    
    // MetadataRule
    public String getMetadataRuleMatchAttributes() {
        // Metadata-rule attribute getters fall back to the 13-entry metadata list rather than the
        // 17-entry general one.
        return ruleMatchKeyInfoProperties.getProperty(META_DATA_MATCH_ATTRIBUTES, defaultMetadataMatchAttributes);
    }
    public String getMetadataRuleMatchAttributesLabels() {
        return ruleMatchKeyInfoProperties.getProperty(META_DATA_MATCH_ATTRIBUTES_LABELS, defaultMetadataMatchLabels);
    }
    public String getMetadataRuleMatchB2BiAttributes() {
        // The B2Bi and MQMFT metadata variants have their own keys but share the same 13-entry
        // default.
        return ruleMatchKeyInfoProperties.getProperty(META_DATA_MATCH_B2Bi_ATTRIBUTES, defaultMetadataMatchAttributes);
    }
    public String getMetadataRuleMatchB2BiAttributesLabels() {
        return ruleMatchKeyInfoProperties.getProperty(META_DATA_MATCH_B2Bi_ATTRIBUTES_LABELS, defaultMetadataMatchLabels);
    }
    public String getMetadataRuleMatchMQMFTAttributes() {
        return ruleMatchKeyInfoProperties.getProperty(META_DATA_MATCH_MQMFT_ATTRIBUTES, defaultMetadataMatchAttributes);
    }
    public String getMetadataRuleMatchMQMFTAttributesLabels() {
        return ruleMatchKeyInfoProperties.getProperty(META_DATA_MATCH_MQMFT_ATTRIBUTES_LABELS, defaultMetadataMatchLabels);
    }
    public String getMetadataRuleMatchAllAttributes() {
        // Unlike the other metadata getters, the all-attributes pair falls back to the full
        // 17-entry general lists, which include userData1 to userData4.
        return ruleMatchKeyInfoProperties.getProperty(META_DATA_ALL_ATTRIBUTES, defaultAttributes);
    }
    public String getMetadataRuleMatchAllAttributesLabels() {
        // Pairs with getMetadataRuleMatchAllAttributes and falls back to the 17 general labels,
        // keeping the two lists the same length when neither key is set.
        return ruleMatchKeyInfoProperties.getProperty(META_DATA_ALL_ATTRIBUTES_LABELS, defaultLabels);
    }
    public String getMetadataRuleMatchIntAttributes() {
        // Unset, this returns returnCode,fileSize, both present in the 13-entry metadata default
        // list.
        return ruleMatchKeyInfoProperties.getProperty(META_DATA_MATCH_INT_ATTRIBUTES, defaultMetadataMatchIntTags);
    }
    public String getMetadataRuleMatchIntOperations() {
        return ruleMatchKeyInfoProperties.getProperty(META_DATA_MATCH_INT_OPERATIONS, defaultMetadataMatchIntOps);
    }
    public String getMetadataRuleMatchStringOperations() {
        return ruleMatchKeyInfoProperties.getProperty(META_DATA_MATCH_STRING_OPERATIONS, defaultMetadataMatchStringOps);
    }
    
    // Linked Rule
    public String getLinkedRuleMatchAttributes() {
        // Every linked-rule getter falls back to a metadata default, not to a general one.
        return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_ATTRIBUTES, defaultMetadataMatchAttributes);
    }
    public String getLinkedRuleMatchAttributesLabels() {
        return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_ATTRIBUTES_LABELS, defaultMetadataMatchLabels);
    }
    public String getLinkedRuleMatchB2BiAttributes() {
        return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_B2Bi_ATTRIBUTES, defaultMetadataMatchAttributes);
    }
    public String getLinkedRuleMatchB2BiAttributesLabels() {
        return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_B2Bi_ATTRIBUTES_LABELS, defaultMetadataMatchLabels);
    }   
    public String getLinkedRuleMatchMQMFTAttributes() {
        return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_MQMFT_ATTRIBUTES, defaultMetadataMatchAttributes);
    }
    public String getLinkedRuleMatchMQMFTAttributesLabels() {
        return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_MQMFT_ATTRIBUTES_LABELS, defaultMetadataMatchLabels);
    }  
    public String getLinkedRuleMatchAllAttributes() {
        // With no configuration, getLinkedRuleMatchAllAttributes returns the 13-name list, whereas
        // getMetadataRuleMatchAllAttributes returns 17 names.
        return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_ALL_ATTRIBUTES, defaultMetadataMatchAttributes);
    }
    public String getLinkedRuleMatchAllAttributesLabels() {
        return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_ALL_ATTRIBUTES_LABELS, defaultMetadataMatchLabels);
    }
    public String getLinkedRuleMatchIntAttributes() {
        // Falls back to returnCode,fileSize, the same as the metadata integer tags.
        return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_INT_ATTRIBUTES, defaultMetadataMatchIntTags);
    }
    public String getLinkedRuleMatchIntOperations() {
        return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_INT_OPERATIONS, defaultMetadataMatchIntOps);
    }
    public String getLinkedRuleMatchStringOperations() {
        return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_STRING_OPERATIONS, defaultMetadataMatchStringOps);
    }
    public String getLinkedRuleMatchEventTypeOperations() {
        // Event-type operations for linked rules fall back to the three string operators.
        return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_EVENTTYPE_OPERATIONS, defaultMetadataMatchStringOps);
    }
    
    // DVG Criteria Rule
    public String getDvgCriteriaRuleMatchAttributes() {
        // DVG criteria getters fall back to the nine-entry DVG lists, including the all, B2Bi and
        // MQMFT variants.
        return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_ATTRIBUTES, defaultDvgCriteriaMatchAttributes);
    }
    public String getDvgCriteriaRuleMatchAttributesLabels() {
        return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_ATTRIBUTES_LABELS, defaultDvgCriteriaMatchLabels);
    }
    public String getDvgCriteriaRuleMatchB2BiAttributes() {
        return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_B2Bi_ATTRIBUTES, defaultDvgCriteriaMatchAttributes);
    }
    public String getDvgCriteriaRuleMatchMQMFTAttributes() {
        return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_MQMFT_ATTRIBUTES, defaultDvgCriteriaMatchAttributes);
    }
    public String getDvgCriteriaRuleMatchB2BiAttributesLabels() {
        return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_B2Bi_ATTRIBUTES_LABELS, defaultDvgCriteriaMatchLabels);
    }
    public String getDvgCriteriaRuleMatchMQMFTAttributesLabels() {
        return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_MQMFT_ATTRIBUTES_LABELS, defaultDvgCriteriaMatchLabels);
    }
    public String getDvgCriteriaRuleMatchAllAttributes() {
        // Unlike the metadata family, the DVG all-attributes getter keeps the nine-entry default
        // rather than switching to the 17-entry general list.
        return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_ALL_ATTRIBUTES, defaultDvgCriteriaMatchAttributes);
    }
    public String getDvgCriteriaRuleMatchAllAttributesLabels() {
        return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_ALL_ATTRIBUTES_LABELS, defaultDvgCriteriaMatchLabels);
    }
    public String getDvgCriteriaRuleMatchIntAttributes() {
        // Unset, this returns returnCode,fileSize, the same value as the general integer default.
        return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_INT_ATTRIBUTES, defaultDvgCriteriaMatchIntTags);
    }
    public String getDvgCriteriaRuleMatchIntOperations() {
        return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_INT_OPERATIONS, defaultDvgCriteriaMatchIntOps);
    }
    public String getDvgCriteriaRuleMatchStringOperations() {
        return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_STRING_OPERATIONS, defaultDvgCriteriaMatchStringOps);
    }
    public String getDvgCriteriaRuleMatchEventTypeOperations() {
        // Event-type operations fall back to the three string operators, like the other DVG
        // operation getters.
        return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_EVENTTYPE_OPERATIONS, defaultDvgCriteriaMatchStringOps);
    }
    public String getDvgCriteriaRuleMatchServerAttributes() {
        // Reads the general MATCH_SERVER_ATTRIBUTES key, not a DVG-specific one, so setting
        // match.server.attributes=x makes both this and getMatchServerAttributes return x.
        return ruleMatchKeyInfoProperties.getProperty(MATCH_SERVER_ATTRIBUTES, defaultIntTags);
    }
    public String getDvgCriteriaRuleMatchServerGroupAttributes() {
        // Shares match.servergroup.attributes with getMatchServerGroupAttributes, so one setting
        // changes both.
        return ruleMatchKeyInfoProperties.getProperty(MATCH_SERVERGROUP_ATTRIBUTES, defaultIntTags);
    }
    public String getDvgCriteriaRuleMatchServerOperations() {
        // Shares match.server.operations with getMatchServerOperations.
        return ruleMatchKeyInfoProperties.getProperty(MATCH_SERVER_OPERATIONS, defaultStringOps);
    }
    public String getDvgCriteriaRuleMatchServerGroupOperations() {
        // Shares match.servergroup.operations with getMatchServerGroupOperations, so both fall
        // back to the three string operators.
        return ruleMatchKeyInfoProperties.getProperty(MATCH_SERVERGROUP_OPERATIONS, defaultStringOps);
    }
}

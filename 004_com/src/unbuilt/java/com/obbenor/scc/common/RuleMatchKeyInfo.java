/*
 * Supplies the attribute names, display labels and operator names that rule matching offers, each
 * as one comma-separated string. Every getter looks up a fixed key in one shared Properties object
 * and falls back to a built-in default string when that key is absent. The plain match, metadata
 * match, linked rule match and DVG criteria match groups each have their own keys and mostly their
 * own defaults. Some getters read the same key or default as others, so one property entry can
 * change several results at once.
 */
package com.obbenor.scc.common;

import java.io.Serializable;
import java.util.Properties;

public class RuleMatchKeyInfo implements Serializable {
	/**
	 * Fixed serial version id: changing it stops earlier serialized instances from being read
	 * back.
	 */
	static final long serialVersionUID = -4836279286184070675L;

	/**
	 * Default attribute list with 17 entries; getMatchAttributes, getMatchAllAttributes and the
	 * metadata "all" getter fall back to it.
	 */
	String defaultAttributes = "nodeId,nodeType,messageId,returnCode,processName,stepName,submitter,remoteNode,shortMsg,fileSize,sourceFile,destFile,fromNode, userData1,userData2,userData3,userData4";
	/**
	 * Holds 17 labels in the same order as defaultAttributes, so entry n here ("Server Id" first)
	 * stands beside entry n there ("nodeId" first); edit both lists together.
	 */
	String defaultLabels = "Server Id,Server Type,Message Id,Return Code,Process Name,Step Name,Submitter,Remote Node,Short Msg,File Size,Source File,Destination File,From Server, User Data 1, User Data 2, User Data 3, User Data 4";
	/**
	 * Names the two attributes treated as integers; it is also the fallback for the server, server
	 * group, visibility group and event type attribute getters.
	 */
	String defaultIntTags = "returnCode,fileSize";
	/**
	 * Seven integer operators; the same text appears in the metadata and DVG criteria int-operator
	 * defaults, so a change here does not reach those.
	 */
	String defaultIntOps = "Equals,Not equal to,Contains,Is less than,Is greater than,Is greater than or equal to,Is less than or equal to";
	/**
	 * Three string operators, also the fallback for the server, server group, visibility group and
	 * event type operator getters.
	 */
	String defaultStringOps = "Matches,Doesn't match,Contains";
	
	/**
	 * The first 13 entries of defaultAttributes, without the four userData entries; the linked
	 * rule match getters fall back to this list and defaultMetadataMatchLabels as well.
	 */
	String defaultMetadataMatchAttributes = "nodeId,nodeType,messageId,returnCode,processName,stepName,submitter,remoteNode,shortMsg,fileSize,sourceFile,destFile,fromNode";
	/**
	 * Holds 13 labels matching defaultMetadataMatchAttributes position by position.
	 */
	String defaultMetadataMatchLabels = "Server Id,Server Type,Message Id,Return Code,Process Name,Step Name,Submitter,Remote Node,Short Msg,File Size,Source File,Destination File,From Server";
	String defaultMetadataMatchIntTags = "returnCode,fileSize";
	String defaultMetadataMatchIntOps = "Equals,Not equal to,Contains,Is less than,Is greater than,Is greater than or equal to,Is less than or equal to";
	String defaultMetadataMatchStringOps = "Matches,Doesn't match,Contains";
	
	/**
	 * A 9-entry subset of the attribute list, paired by position with the 9 labels on the next
	 * line.
	 */
	String defaultDvgCriteriaMatchAttributes = "nodeId,nodeType,processName,stepName,submitter,remoteNode,sourceFile,destFile,fromNode";
	String defaultDvgCriteriaMatchLabels = "Server Id,Server Type,Process Name,Step Name,Submitter,Remote Node,Source File,Destination File,From Server";
	String defaultDvgCriteriaMatchIntTags = "returnCode,fileSize";
	String defaultDvgCriteriaMatchIntOps = "Equals,Not equal to,Contains,Is less than,Is greater than,Is greater than or equal to,Is less than or equal to";
	String defaultDvgCriteriaMatchStringOps = "Matches,Doesn't match,Contains";
	
	/**
	 * Property keys for the plain match group; lookups are case-sensitive, so a properties entry
	 * must spell a key exactly as written here.
	 */
	public static final String MATCH_ATTRIBUTES = "match.attributes";
	public static final String MATCH_ATTRIBUTES_LABELS = "match.attributes.labels";
	public static final String MATCH_ALL_ATTRIBUTES = "match.all.attributes";
	public static final String MATCH_ALL_ATTRIBUTES_LABELS = "match.all.attributes.labels";
	public static final String MATCH_INT_ATTRIBUTES = "match.int.attributes";
	public static final String MATCH_SERVER_ATTRIBUTES = "match.server.attributes";
	public static final String MATCH_SERVERGROUP_ATTRIBUTES = "match.servergroup.attributes";
	public static final String MATCH_VISIBILITYGROUP_ATTRIBUTES = "match.visibilitygroup.attributes";
	/**
	 * This key mixes case ("eventType"), so an all-lowercase entry in a properties file will not
	 * be found and the default is used.
	 */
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
	 * Keys for the metadata match group, read by the getMetadataRuleMatch methods.
	 */
	public static final String META_DATA_MATCH_ATTRIBUTES = "metadataMatch.attributes";
	public static final String META_DATA_MATCH_ATTRIBUTES_LABELS = "metadataMatch.attributes.labels";
	public static final String META_DATA_ALL_ATTRIBUTES = "metadataMatch.all.attributes";
	public static final String META_DATA_ALL_ATTRIBUTES_LABELS = "metadataMatch.all.attributes.labels";
	public static final String META_DATA_MATCH_INT_ATTRIBUTES = "metadataMatch.int.attributes";
	public static final String META_DATA_MATCH_INT_OPERATIONS = "metadataMatch.int.operations";
	public static final String META_DATA_MATCH_STRING_OPERATIONS = "metadataMatch.string.operations";
	
	/**
	 * Keys for the linked rule match group, read by the getLinkedRuleMatch methods.
	 */
	public static final String LINKEDRULEMATCH_ATTRIBUTES = "linkedrulematch.attributes";
	public static final String LINKEDRULEMATCH_ATTRIBUTES_LABELS = "linkedrulematch.attributes.labels";
	public static final String LINKEDRULEMATCH_ALL_ATTRIBUTES = "linkedrulematch.all.attributes";
	public static final String LINKEDRULEMATCH_ALL_ATTRIBUTES_LABELS = "linkedrulematch.all.attributes.labels";
	public static final String LINKEDRULEMATCH_INT_ATTRIBUTES = "linkedrulematch.int.attributes";
	public static final String LINKEDRULEMATCH_INT_OPERATIONS = "linkedrulematch.int.operations";
	public static final String LINKEDRULEMATCH_STRING_OPERATIONS = "linkedrulematch.string.operations";
	public static final String LINKEDRULEMATCH_EVENTTYPE_OPERATIONS = "linkedrulematch.eventType.operations";
	
	/**
	 * Keys for the DVG criteria match group; the DVG server and server group getters further down
	 * read the plain MATCH_SERVER keys instead.
	 */
	public static final String DVGCRITERIARULEMATCH_ATTRIBUTES = "dvgcriteriarulematch.attributes";
	public static final String DVGCRITERIARULEMATCH_ATTRIBUTES_LABELS = "dvgcriteriarulematch.attributes.labels";
	public static final String DVGCRITERIARULEMATCH_ALL_ATTRIBUTES = "dvgcriteriarulematch.all.attributes";
	public static final String DVGCRITERIARULEMATCH_ALL_ATTRIBUTES_LABELS = "dvgcriteriarulematch.all.attributes.labels";
	public static final String DVGCRITERIARULEMATCH_INT_ATTRIBUTES = "dvgcriteriarulematch.int.attributes";
	public static final String DVGCRITERIARULEMATCH_INT_OPERATIONS = "dvgcriteriarulematch.int.operations";
	public static final String DVGCRITERIARULEMATCH_STRING_OPERATIONS = "dvgcriteriarulematch.string.operations";
	public static final String DVGCRITERIARULEMATCH_EVENTTYPE_OPERATIONS = "dvgcriteriarulematch.eventType.operations";
	
    /**
     * Starts as an empty Properties, so if the constructor gets null, each getter returns its
     * default string.
     */
    Properties ruleMatchKeyInfoProperties = new Properties();
    
    /**
     * A non-null props replaces the empty default by reference: later changes made by the caller
     * to that object show up in every getter.
     */
    public RuleMatchKeyInfo(Properties props) {
        if (null != props) ruleMatchKeyInfoProperties = props;
    }
    
    /**
     * Returns the live object, not a copy; setting a key on it changes what the matching getters
     * return.
     */
    public Properties getProperties() {
        return ruleMatchKeyInfoProperties;
    }

	/**
	 * Properties.getProperty returns the stored value when the key exists, otherwise the default:
	 * with "match.attributes=nodeId,fileSize" set this returns "nodeId,fileSize", and without it
	 * returns the full 17-entry list.
	 */
	public String getMatchAttributes() {
	    return ruleMatchKeyInfoProperties.getProperty(MATCH_ATTRIBUTES, defaultAttributes);
	}
		
	public String getMatchAttributesLabels() {
	    return ruleMatchKeyInfoProperties.getProperty(MATCH_ATTRIBUTES_LABELS, defaultLabels);
	}
		
	/**
	 * Shares its defaults with getMatchAttributes, so with no properties both return identical
	 * strings; they differ only once one of the two keys is set.
	 */
	public String getMatchAllAttributes() {
	    return ruleMatchKeyInfoProperties.getProperty(MATCH_ALL_ATTRIBUTES, defaultAttributes);
	}
		
	public String getMatchAllAttributesLabels() {
	    return ruleMatchKeyInfoProperties.getProperty(MATCH_ALL_ATTRIBUTES_LABELS, defaultLabels);
	}
		
	/**
	 * With no override this yields "returnCode,fileSize", a string of two names.
	 */
	public String getMatchIntAttributes() {
	    return ruleMatchKeyInfoProperties.getProperty(MATCH_INT_ATTRIBUTES, defaultIntTags);
	}
		
	/**
	 * With no override this yields the seven-operator string starting "Equals".
	 */
	public String getMatchIntOperations() {
	    return ruleMatchKeyInfoProperties.getProperty(MATCH_INT_OPERATIONS, defaultIntOps);
	}
		
	public String getMatchStringOperations() {
	    return ruleMatchKeyInfoProperties.getProperty(MATCH_STRING_OPERATIONS, defaultStringOps);
	}
	
	/**
	 * The server, server group, visibility group and event type attribute getters all fall back to
	 * the two-name integer attribute string.
	 */
	public String getMatchServerAttributes() {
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
	
	/**
	 * The server, server group, visibility group and event type operator getters all fall back to
	 * the three-operator string.
	 */
	public String getMatchServerOperations() {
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
		
	
	/**
	 * Falls back to the 13-entry list, whereas getMetadataRuleMatchAllAttributes below falls back
	 * to the full 17-entry list.
	 */
	public String getMetadataRuleMatchAttributes() {
	    return ruleMatchKeyInfoProperties.getProperty(META_DATA_MATCH_ATTRIBUTES, defaultMetadataMatchAttributes);
	}
		
	public String getMetadataRuleMatchAttributesLabels() {
	    return ruleMatchKeyInfoProperties.getProperty(META_DATA_MATCH_ATTRIBUTES_LABELS, defaultMetadataMatchLabels);
	}
		
	/**
	 * Reuses the plain match defaults, so without overrides the metadata "all" lists equal
	 * getMatchAllAttributes and its labels.
	 */
	public String getMetadataRuleMatchAllAttributes() {
	    return ruleMatchKeyInfoProperties.getProperty(META_DATA_ALL_ATTRIBUTES, defaultAttributes);
	}
		
	public String getMetadataRuleMatchAllAttributesLabels() {
	    return ruleMatchKeyInfoProperties.getProperty(META_DATA_ALL_ATTRIBUTES_LABELS, defaultLabels);
	}
		
	public String getMetadataRuleMatchIntAttributes() {
	    return ruleMatchKeyInfoProperties.getProperty(META_DATA_MATCH_INT_ATTRIBUTES, defaultMetadataMatchIntTags);
	}
		
	public String getMetadataRuleMatchIntOperations() {
	    return ruleMatchKeyInfoProperties.getProperty(META_DATA_MATCH_INT_OPERATIONS, defaultMetadataMatchIntOps);
	}
		
	public String getMetadataRuleMatchStringOperations() {
	    return ruleMatchKeyInfoProperties.getProperty(META_DATA_MATCH_STRING_OPERATIONS, defaultMetadataMatchStringOps);
	}
	

	/**
	 * Linked rule match keys fall back to the metadata defaults, so with no properties both the
	 * attribute and "all attribute" getters of this group return the same 13-entry list.
	 */
	public String getLinkedRuleMatchAttributes() {
	    return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_ATTRIBUTES, defaultMetadataMatchAttributes);
	}
		
	public String getLinkedRuleMatchAttributesLabels() {
	    return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_ATTRIBUTES_LABELS, defaultMetadataMatchLabels);
	}
		
	public String getLinkedRuleMatchAllAttributes() {
	    return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_ALL_ATTRIBUTES, defaultMetadataMatchAttributes);
	}
		
	public String getLinkedRuleMatchAllAttributesLabels() {
	    return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_ALL_ATTRIBUTES_LABELS, defaultMetadataMatchLabels);
	}
		
	public String getLinkedRuleMatchIntAttributes() {
	    return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_INT_ATTRIBUTES, defaultMetadataMatchIntTags);
	}
		
	public String getLinkedRuleMatchIntOperations() {
	    return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_INT_OPERATIONS, defaultMetadataMatchIntOps);
	}
		
	public String getLinkedRuleMatchStringOperations() {
	    return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_STRING_OPERATIONS, defaultMetadataMatchStringOps);
	}
	
	public String getLinkedRuleMatchEventTypeOperations() {
	    return ruleMatchKeyInfoProperties.getProperty(LINKEDRULEMATCH_STRING_OPERATIONS, defaultMetadataMatchStringOps);
	}
	
	
	/**
	 * The attribute and "all attribute" getters of this group both fall back to the 9-entry DVG
	 * list.
	 */
	public String getDvgCriteriaRuleMatchAttributes() {
	    return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_ATTRIBUTES, defaultDvgCriteriaMatchAttributes);
	}
		
	public String getDvgCriteriaRuleMatchAttributesLabels() {
	    return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_ATTRIBUTES_LABELS, defaultDvgCriteriaMatchLabels);
	}
		
	public String getDvgCriteriaRuleMatchAllAttributes() {
	    return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_ALL_ATTRIBUTES, defaultDvgCriteriaMatchAttributes);
	}
		
	public String getDvgCriteriaRuleMatchAllAttributesLabels() {
	    return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_ALL_ATTRIBUTES_LABELS, defaultDvgCriteriaMatchLabels);
	}
		
	public String getDvgCriteriaRuleMatchIntAttributes() {
	    return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_INT_ATTRIBUTES, defaultDvgCriteriaMatchIntTags);
	}
		
	public String getDvgCriteriaRuleMatchIntOperations() {
	    return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_INT_OPERATIONS, defaultDvgCriteriaMatchIntOps);
	}
		
	public String getDvgCriteriaRuleMatchStringOperations() {
	    return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_STRING_OPERATIONS, defaultDvgCriteriaMatchStringOps);
	}
	
	public String getDvgCriteriaRuleMatchEventTypeOperations() {
	    return ruleMatchKeyInfoProperties.getProperty(DVGCRITERIARULEMATCH_STRING_OPERATIONS, defaultDvgCriteriaMatchStringOps);
	}
	
	/**
	 * Reads the plain match server key, so setting "match.server.attributes" changes this and
	 * getMatchServerAttributes alike.
	 */
	public String getDvgCriteriaRuleMatchServerAttributes() {
	    return ruleMatchKeyInfoProperties.getProperty(MATCH_SERVER_ATTRIBUTES, defaultIntTags);
	}
	
	public String getDvgCriteriaRuleMatchServerGroupAttributes() {
	    return ruleMatchKeyInfoProperties.getProperty(MATCH_SERVERGROUP_ATTRIBUTES, defaultIntTags);
	}
	
	/**
	 * Shares the "match.server.operations" key with getMatchServerOperations, and the next getter
	 * shares the server group key the same way.
	 */
	public String getDvgCriteriaRuleMatchServerOperations() {
	    return ruleMatchKeyInfoProperties.getProperty(MATCH_SERVER_OPERATIONS, defaultStringOps);
	}
	
	public String getDvgCriteriaRuleMatchServerGroupOperations() {
	    return ruleMatchKeyInfoProperties.getProperty(MATCH_SERVERGROUP_OPERATIONS, defaultStringOps);
	}

}

/*
 * Specializes the database-backed rule controller for the rule service. The constructor runs the
 * base setup, then binds the service as the common rule service and sets a logger for this class.
 * fixOldRuleSpecification upgrades definitions that carry the event type only as an &apos;-encoded
 * attribute: it appends an <eventType> element and rewrites the rule file. The remaining overrides
 * give the base class its directory name, forward rule update events to RuleService, supply
 * message keys, and route one-argument lookups to the base overloads with a null second argument.
 */
package com.obbenor.scc.agent.services.rule_v3.ruleService;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.rule_v3.CommonRuleService;
import com.obbenor.scc.agent.services.rule_v3.RuleDBControllerImpl;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * RuleService Rule Controller
 * 
 * 
 */

public class RsRuleController extends RuleDBControllerImpl {

	/**
	 * The service must be a CommonRuleService here, and generateRuleUpdateEvent later casts the
	 * same object to RuleService, so a service that is not both fails with ClassCastException at
	 * one of those two points.
	 */
	public RsRuleController(AbstractServiceImpl service, String configDir) throws Exception {
		super(service, configDir);
		commonRuleService = (CommonRuleService)service;
		// This logger takes effect only after super(...) has returned.
		logger = Logger.Factory.getLogger(RsRuleController.class);
	}
	
    /**
     * These are the markers fixOldRuleSpecification searches for; the _X variants are the same
     * text with the apostrophe written as the XML entity &apos;. They are non-final instance
     * fields, not constants.
     */
    String EVENT_TYPE_BEGIN_TAG = "<eventType>";
    String EVENT_TYPE_END_TAG = "</eventType>";
    String EVENT_TYPE_VAL_BEGIN = "eventType='";
    String EVENT_TYPE_VAL_BEGIN_X = "eventType=&apos;";
    String APOS = "'";
    String APOS_X = "&apos;";
    String RULE_END_TAG = "</rule>";
	
    /**
     * Adds an event type tag to a rule definition that only carries the
     * event type as an encoded attribute, and writes the fixed definition
     * back to the rule file.
     */
    @Override
	protected String fixOldRuleSpecification (File ruleFile, String ruleDef) throws IOException {
    	
    	// This stays null unless a rewrite happens, and the check at the end then returns the
    	// input unchanged, including when ruleDef itself is null.
    	String newDef = null;
    	if (null != ruleDef) {
    	    // check for event type
    	    if (ruleDef.indexOf(EVENT_TYPE_BEGIN_TAG) >= 0) {
    	    	// don't need to fix as has event type
    	    	return ruleDef;
    	    }
			int ruleLength = ruleDef.length();
    	    // event type in rule def
    	    int eventTypeStartPos = ruleDef.indexOf(EVENT_TYPE_VAL_BEGIN);
    	    String eventTypeVal;
    	    // A match on the plain-apostrophe form only sets eventTypeVal; newDef stays null, so
    	    // such a definition is returned as is and its file is not rewritten.
    	    if (eventTypeStartPos >= 0) {
        	    eventTypeVal = ruleDef.substring(eventTypeStartPos, ruleLength - 1);
    	    } else {
    	    	 // might be encoded as &apos;
    	    	eventTypeStartPos = ruleDef.indexOf(EVENT_TYPE_VAL_BEGIN_X);
    	    	if (eventTypeStartPos >= 0) {
	    	    	// The scan skips the prefix and stops one character before the end. E.g.
	    	    	// "…eventType=&apos;5&apos;…</rule>" gives the value "5".
	    	    	String restOfXml = ruleDef.substring(eventTypeStartPos + EVENT_TYPE_VAL_BEGIN_X.length(), ruleLength - 1);
	    	    	// The value ends at the next &apos;; with no closing entity, nothing is
	    	    	// changed.
	    	    	int firstAposPosition = restOfXml.indexOf(APOS_X);
	    	    	if (firstAposPosition >= 0) {
		    	    	eventTypeVal = restOfXml.substring(0, firstAposPosition);
		    	    	try {
		    	    	    // Parsing both checks the value and normalizes it: &apos;07&apos;
		    	    	    // becomes the tag <eventType>7</eventType>.
		    	    	    int val = Integer.parseInt(eventTypeVal);
		    	    	    // add event type tag to XML
		    	    	    int ruleDefEndTagPos = ruleDef.indexOf(RULE_END_TAG);
		    	    	    // The definition must contain </rule>. Otherwise indexOf yields -1,
		    	    	    // substring throws StringIndexOutOfBoundsException, and only
		    	    	    // NumberFormatException is caught here.
		    	    	    String begRuleDef = ruleDef.substring(0, ruleDefEndTagPos);
		    	    	    String eventTag = EVENT_TYPE_BEGIN_TAG + val + EVENT_TYPE_END_TAG;
		    	    	    // The tag goes just before the first </rule>, and anything after that
		    	    	    // end tag is dropped; e.g. "<rule>…eventType=&apos;5&apos;…</rule>"
		    	    	    // becomes
		    	    	    // "<rule>…eventType=&apos;5&apos;…<eventType>5</eventType></rule>".
		    	    	    newDef = begRuleDef + eventTag + RULE_END_TAG;
		    	    	    // The file is rewritten before returning, so the next read already
		    	    	    // finds <eventType> and returns early. An IOException here propagates,
		    	    	    // and the new definition is not returned.
		    	    	    FileUtil.writeToFile(ruleFile, newDef);
		    	    	} catch (NumberFormatException ex) {
		    	    	    // A non-numeric value is only logged at info level; newDef stays null,
		    	    	    // so the original definition is returned and the file is left alone.
		    	    	    logger.info("Unable to get Event Type for " + ruleDef);
		    	    	}
	    	    	}
    	    	}
    	    	
    	    }
    	    
    	}
    	if (null == newDef) {
    		return ruleDef;
    	}
    	return newDef;
    }
    
    @Override
	protected String getRulesDirectoryName () {
        return "rules"; 
    }
    
	/**
	 * Generates a rule update event through the rule service.
	 * 
	 * @param ruleId
	 * @param oldDef
	 * @param newDef
	 * @param vGroup
	 */
	@Override
	protected void generateRuleUpdateEvent(String ruleId, String oldDef, String newDef, String vGroup) {
		
		((RuleService)service).generateRuleUpdateEvent(ruleId, oldDef, newDef, vGroup);
	}		

	/**
	 * Each getMessage override maps a base-class situation to this service's message key.
	 */
	@Override
    protected String getMessageRuleCreationFailed() {
    	return "CRUL008E";
    }
    
    @Override
    protected String getMessageInvalidServersOnRule() {
    	return "CRUL102E";
    }
    
    @Override
    protected String getMessageInvalidServersOnRuleForUser() {
    	return "CRUL096E";
    }
    
    @Override
    protected String getMessageInvalidServerGroupsOnRule() {
    	return "CRUL094E";
    }
    
    @Override
    protected String getMessageInvalidServerGroupsOnRuleForUser() {
    	return "CRUL095E";
    }
    
    @Override
    protected String getMessageIOErrorWhileWritingRule() {
    	return "CRUL005E";
    }
    
    @Override
    protected String getMessageRuleUpdateFailed() {
    	return "CRUL020E";
    }
    
    @Override
    protected String getMessageRuleDoesntExist() {
    	return "CRUL017E";
    }
    @Override
    protected String getMessageRuleMoveFailed() {
    	return "CRUL018E";
    }
    @Override
    protected String getMessageIOErrorWhileDeletingRule() {
    	return "CRUL019E";
    }
    @Override
    protected String getMessageRuleDeletionFailed() {
    	return "CRUL024E";
    }
    @Override
    protected String getMessageRuleIdDoesntMatchFilename() {
    	return "CRUL030E";
    }
    @Override
    protected String getMessageIOErrorWhileLoadingRule() {
    	return "CRUL009E";
    }
    @Override
    protected String getMessageNotADirectoryNoRulesLoaded() {
    	return "CRUL023E";
    }

    @Override
	protected String getMessageServerRemovedSoRulesReferencingItBeingUpdated() {
        return "CRUL103E";
    }
    
    @Override
    protected String getMessageServerFoundInRule() {
        return "CRUL104E";
    }
    
    @Override
    protected String getMessageErrorWhileDeletingServerFromRules() {
        return "CRUL108E";
    }
    
    @Override
    protected String getMessageDisablingRuleWithNoServers() {
        return "CRUL105E";
    }
    @Override
    protected String getMessageRuleUpdatedForServerRemoval() {
        return "CRUL106E";
    }      
    @Override
    protected String getMessageErrorWhileDeletingSpecificServerFromRule() {
        return "CRUL107E";
    }
    @Override
    protected String getMessageRulesReferencingServerGroupUpdatedBeingUpdated() {
    	return "CRUL109E";
    }
    @Override
    protected String getMessageErrorUpdatingRulesReferencingServerGroupUpdated() {
    	return "CRUL114E";
    }
    @Override
    protected String getMessageErrorUpdatingRuleReferencingServerGroupUpdated() {
    	return "CRUL113E";
    }
    @Override
    protected String getMessageRulesReferencingServerGroupUpdatedUpdated() {
    	return "CRUL115E";
    }
    @Override
    protected String getMessageErrorWhileDeletingSpecificServerGroupFromRule() {
    	return "CRUL119E";
    }
    @Override
    protected String getMessageErrorGettingLoginId() {
    	return "CRUL122E";
    }
    @Override
    protected String getMessageServerGroupFoundInRuleToUpdate() {
    	return "CRUL110E";
    }
    @Override
    protected String getMessageDisablingRuleWithNoServerGroups() {
    	return "CRUL111E";
    }
    @Override
    protected String getMessageRuleUpdatedForServerGroupUpdate() {
    	return "CRUL112E";
    }
    @Override
    protected String getMessageRulesReferencingServerGroupDeletedBeingUpdated() {
    	return "CRUL116E";
    }
    @Override
    protected String getMessageErrorDeletingServerGroupFromRules() {
    	return "CRUL120E";
    }
    @Override
    protected String getMessageRulesUpdateForServerGroupDeletionComplete() {
    	return "CRUL121E";
    }
    @Override
    protected String getMessageServerGroupFoundInRuleToDelete() {
    	return "CRUL117E";
    }
    @Override
    protected String getMessageRuleUpdatedForServerGroupDeletion() {
    	return "CRUL118E";
    }
    /**
     * This uses the same key, CRUL102E, as getMessageInvalidServersOnRule, so both cases report
     * the same message.
     */
    @Override
    protected String getMessageErrorValidatingServersOnRule() {
    	return "CRUL102E";
    }
    
    /**
     * The one-argument lookups below call the base overloads with null as the second argument;
     * getRuleList passes null as its only argument.
     */
    @Override
    public String getRule(String ruleID) {	
    	return getRule(ruleID, null);
    }
    
    @Override
    public String getRuleDef(String ruleID) {	
    	return getRuleDef(ruleID, null);
    }
    
    @Override
    public SCCRule getRuleObject(String ruleID) {	
    	return getRuleObject(ruleID, null);
    }
    
    /**
     * Returns a list rule definitions
     * @return
     */
    @Override
	public ArrayList getRuleList() {
    	return getRuleList(null);
    }
}

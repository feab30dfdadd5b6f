/*
 * Contract for matching an event against a rule set. performRuleMatch and executeRules return the
 * matched rule id or null, and isStale, isValid and makeInvalid let the holder decide when to
 * replace a session.
 */
package com.obbenor.component.rule.util;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.rule.RuleException;
import com.obbenor.component.rule.RuleExecutionSet;

import javax.xml.transform.Source;

public interface RuleSession {

	public String executeRules(Source eventStreamSource) throws RuleException;

    boolean isStale(long ruleSetModifiedTime);

    boolean isValid();

    void makeInvalid();
    
    String executeRules(String eventXml) throws RuleException;

    RuleExecutionSet getRuleExecutionSet();
    
    String performRuleMatch(EventNotification eventNotification) throws RuleException;
}

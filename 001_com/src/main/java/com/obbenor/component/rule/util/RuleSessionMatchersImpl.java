/*
 * Rule session that matches on the event's attributes with the rule set's RuleMatcher, without
 * transforming XML. Staleness uses the same compile-time comparison as RuleSessionImpl.
 * makeInvalid drops the rule set, after which performRuleMatch returns null. Both executeRules
 * methods end in UnsupportedOperationException; the String form first builds a StreamSource and
 * then delegates.
 */
package com.obbenor.component.rule.util;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.rule.RuleException;
import com.obbenor.component.rule.RuleExecutionSet;
import com.obbenor.component.rule.RuleMatcher;

import java.io.StringReader;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

public class RuleSessionMatchersImpl implements RuleSession {


    private long ruleSetCompiledTime = 0;
    private boolean isValid;
    private RuleExecutionSet ruleExecutionSet;

    protected Logger logger = Logger.Factory.getLogger("RuleSession");

    public RuleSessionMatchersImpl(RuleExecutionSet ruleExecSet,
                                   long ruleSetCompiledTime) {
        this.ruleSetCompiledTime = ruleSetCompiledTime;
        this.isValid = true;
        this.ruleExecutionSet = ruleExecSet;
    }

    public boolean isStale(long ruleSetModifiedTime) {
        return ruleSetModifiedTime > ruleSetCompiledTime;
    }


    public RuleExecutionSet getRuleExecutionSet() {
        return ruleExecutionSet;
    }

    public boolean isValid() {
        return this.isValid;
    }

    public void makeInvalid() {
        this.isValid = false;
        // After this, getRuleExecutionSet returns null and isStale is true for any positive
        // modification time.
        this.ruleSetCompiledTime = 0;
        this.ruleExecutionSet = null;
    }


    /**
     * @see com.obbenor.component.rule.util.RuleSession#performRuleMatch(com.obbenor.component
     * .common.EventNotification)
     */
    public String performRuleMatch(EventNotification eventNotification) throws RuleException {
        String ruleID = null;

        try {
            // An exception from the match is logged and swallowed, so a failure returns null, the
            // same as an event that matches no rule.
            if (ruleExecutionSet != null) {
                // Check if the event matches any rules
                ruleID = RuleMatcher.getMatchingRule(ruleExecutionSet.getRuleMatcher(), eventNotification.getAttributes());
            }
        } catch (Exception se) {
            logger.error(se);
        }

        return ruleID;
    }

    public String executeRules(Source eventStreamSource) throws RuleException {
        throw new UnsupportedOperationException();
    }

    public String executeRules(String eventXml) throws RuleException {
        // Convert the input String to an Input source
        Source streamSource = new StreamSource(new StringReader(eventXml));
        return executeRules(streamSource);
    }

}

/*
 * A rule for a DVG-scoped rule engine that hands every setting to SCCRule, passing null as the
 * final constructor argument.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.scc.common.RuleException;

import java.util.List;

public class DVGRule extends SCCRule {

    public DVGRule(String aRuleId) {
        super(aRuleId);
    }

    public DVGRule(String aRuleId,
                             int assignedPriority, String existingPriority, String anActionId, boolean anEnabled,
                             String aMatchExp, List aServerList, List aServerGroupList, String aEffectiveMatch,
                             String aRuleDefXml, List ruleSchedules, List<String> eventTypes, List<String> messageIDs)
            throws RuleException {
        super(aRuleId, assignedPriority, existingPriority, anActionId, anEnabled, aMatchExp, aServerList, aServerGroupList, aEffectiveMatch, aRuleDefXml, ruleSchedules, eventTypes, messageIDs, null);
    }


    /**
     * With no effective match given, the rule's own match expression is used instead, and entity
     * values are then substituted into it. For example, a null argument means matchExpression goes
     * through substituteEntityValues.
     */
    protected void appendEffectiveMatchToXmlDef(String aEffectiveMatch) {
        if (null == aEffectiveMatch) {
            aEffectiveMatch = matchExpression;
        }

        aEffectiveMatch = substituteEntityValues(aEffectiveMatch);
    }

}

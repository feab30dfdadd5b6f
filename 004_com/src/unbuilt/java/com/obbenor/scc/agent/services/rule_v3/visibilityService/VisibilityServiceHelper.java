/*
 * Keeps one rule engine per data visibility group ID, each loaded with that group's criteria rules
 * by priority and one composite action whose ID is the group ID. addDVG creates or resets an
 * engine, updateDVG reloads rules only for known groups, and deleteDVG clears and drops one.
 * addDVGTagsToEvent runs a notification through every engine and, on a match, sets the
 * notification's group ID from the matched rule's first action. The map is a ConcurrentHashMap, so
 * tagging can iterate it while groups are added or removed.
 */
package com.obbenor.scc.agent.services.rule_v3.visibilityService;

import com.obbenor.component.rule.Rule;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.component.rule.RuleException;
import com.obbenor.component.rule.util.RuleSession;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.rule_v3.CompositeAction;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.transform.Source;

public class VisibilityServiceHelper {

    private Map<String, RuleEngine> ruleEnginesMap = new ConcurrentHashMap<String, RuleEngine>();

    /**
     * An existing engine only has its rules cleared and refilled, keeping its name, pool and
     * action. Otherwise a new engine is made, stored and given its action. Any failure, including
     * runtime errors, is wrapped in SCCException.
     */
    public void addDVG(DataVisibilityGroup dvg) throws SCCException {
        try {
            RuleEngine ruleEngine = ruleEnginesMap.get(dvg.getId());
            if (ruleEngine != null) {
                ruleEngine.deleteAllRules(false);
            } else {
                ruleEngine = new RuleEngine();
                ruleEngine.setName("Visibility-RuleEngine-" + dvg.getId());
                ruleEngine.setDvgName(dvg.getId());

                // Rule session pool size follows the number of simultaneous tasks.
                int poolSize = SCCAgent.getInstance().getSimultaneousTasks();
                ruleEngine.setRuleSessionPoolSize(poolSize);

                ruleEnginesMap.put(dvg.getId(), ruleEngine);
                // For group g1 this is "<action> <id>g1</id> </action>", so the action carries
                // only the group ID.
                String actionDef = "<action> <id>" + dvg.getId() + "</id> </action>";
                ruleEngine.addAction(new CompositeAction(dvg.getId(), actionDef, null, null, false, null, null, null));
            }

            Map<String, SCCRule> criteria = dvg.getCriteria();
            Iterator<SCCRule> iterator = criteria.values().iterator();
            while (iterator.hasNext()) {
                SCCRule rule = iterator.next();
                ruleEngine.addRule(Integer.valueOf(rule.getPriority()), rule);
            }
        } catch (Throwable e) {
            throw new SCCException(e);
        }
    }

    /**
     * Does nothing for an ID with no engine, so a group must first have been added through addDVG.
     */
    public void updateDVG(DataVisibilityGroup dvg) throws SCCException {
        try {
            RuleEngine ruleEngine = ruleEnginesMap.get(dvg.getId());
            if (ruleEngine != null) {
                ruleEngine.deleteAllRules(false);
                Map<String, SCCRule> criteria = dvg.getCriteria();
                Iterator<SCCRule> iterator = criteria.values().iterator();
                while (iterator.hasNext()) {
                    SCCRule rule = iterator.next();
                    ruleEngine.addRule(Integer.valueOf(rule.getPriority()), rule);
                }
            }
        } catch (Throwable e) {
            throw new SCCException(e);
        }
    }

    /**
     * Each engine lends a pooled session whose executeRules returns the matched rule's ID or null.
     * The finally block returns the session even on failure. When several engines match, the last
     * one visited in map order sets the ID. A RuleException becomes a RuntimeException and skips
     * the remaining engines.
     */
    public void addDVGTagsToEvent(SCCNotification notif) {
        for (RuleEngine ruleEngine : ruleEnginesMap.values()) {
            RuleSession ruleSession = null;
            try {
                ruleSession = ruleEngine.getRuleSession();
                Source source = notif.getXsltSource();
                String ruleID = ruleSession.executeRules(source);
                if (ruleID != null) {
                    Rule matchedRule = ruleEngine.getRule(ruleID);
                    String actionID = (String) matchedRule.getActions().get(0);
                    notif.setDvgID(actionID);
                }
            } catch (RuleException ex) {
                throw new RuntimeException(ex);
            } finally {
                ruleEngine.freeRuleSession(ruleSession);
            }
        }
    }

    /**
     * An unknown ID is a no-op; rules are cleared before removal so that the engine holds none
     * afterwards.
     */
    public void deleteDVG(DataVisibilityGroup deletedGroup) throws SCCException {
        try {
            // Remove all rules from the engine, then remove the engine from the map
            RuleEngine ruleEngine = ruleEnginesMap.get(deletedGroup.getId());
            if (ruleEngine != null) {
                ruleEngine.deleteAllRules(false);
                ruleEnginesMap.remove(deletedGroup.getId());
            }
        } catch (Throwable e) {
            throw new SCCException(e);
        }
    }
}

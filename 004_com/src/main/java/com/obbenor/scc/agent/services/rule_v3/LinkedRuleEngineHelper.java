/*
 * Keeps the rule tables of a linked rule engine: rules by ID, rule IDs by priority, priorities by
 * ID, and an index of linked rules grouped under the ID of their main rule. Each change takes the
 * write lock of a writer-preference read-write lock, edits the tables and rebuilds the rule
 * execution set from them. The rebuilt set and its enabled-rule count are swapped in under the
 * object's monitor, which is all that getRuleExecutionSet takes. A rule's match expression is
 * compiled as XSL before any lock is taken, so a rule that fails to compile never reaches the
 * tables. Only SCCLinkedRule instances are stored: addRule ignores other rules and updateRule
 * returns null for them.
 */
package com.obbenor.scc.agent.services.rule_v3;

import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XsltProcessorFactory;
import com.obbenor.component.rule.Action;
import com.obbenor.component.rule.Rule;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.component.rule.RuleEngineHelper;
import com.obbenor.component.rule.RuleException;
import com.obbenor.component.rule.RuleExecutionSet;
import com.obbenor.component.rule.RuleExecutionSetHelper;
import com.obbenor.component.rule.util.RuleMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

import javax.xml.transform.Templates;

public class LinkedRuleEngineHelper extends RuleEngineHelper  {

    private Logger logger = Logger.Factory.getLogger(RuleEngine.class);

    /**
     * Maps a main rule ID to an inner map of linked rule ID to linked rule. addRule, deleteRule
     * and modifyRule keep it in step with rulesTableByID, and getLinkedRulesByMainRule hands it
     * out as it is.
     */
    private Map linkedRulesByMainRule;

    /**
     * Creates the tables inherited from RuleEngineHelper plus the main-rule index.
     * rulesTableByPriority is a TreeMap so its keys stay sorted, which addRule relies on when it
     * takes lastKey for an automatic priority.
     */
    public LinkedRuleEngineHelper() {
        rulesTableByID = new HashMap();
        rulesTableByPriority = new TreeMap();
        ruleIdPriorityTable = new HashMap();
        linkedRulesByMainRule = new HashMap();
        actionsTableByID = new HashMap();
        actionsReferenceTable = new HashMap();
        readWriteLock = new ReentrantWriterPreferenceReadWriteLock();
    }


    /**
     * Returns the enabled-rule count cached at the last rebuild of the execution set, read without
     * any lock.
     */
    public long getRulesCount() {
        return enabledRulesCount;
    }

    /**
     * Validation runs before the write lock is taken, so the XSL compile happens outside the lock.
     * With a null priority the rule goes after the current highest: keys {1, 5} give 6, and an
     * empty table gives 1.
     */
    public void addRule(Integer priority, Rule rule) throws RuleException {
        if (rule instanceof SCCLinkedRule) {
            SCCLinkedRule linkedRule = (SCCLinkedRule) rule;
            validateRule(linkedRule);
            validatePriority(priority);

            try {
                // acquire sits inside the outer try so an interrupt while waiting becomes
                // RULE006E. It sits outside the inner try so release only runs once the lock is
                // held.
                readWriteLock.writeLock().acquire();  //-------- acquire write
                try {
                    // Rejects a rule ID already present and an explicit priority already taken. A
                    // generated priority cannot collide, since it is one above the largest key.
                    checkDuplicate(linkedRule, priority);

                    Integer newPriority = null;
                    if (null == priority) {
                        try {
                            // Set the rule priority to max value + 1
                            Integer priorityMaxVal = (Integer) rulesTableByPriority.lastKey();
                            newPriority = new Integer(priorityMaxVal.intValue() + 1);
                        } catch (NoSuchElementException e) {
                            newPriority = new Integer(1);
                        }
                    } else // priority is provided. Prepare to insert the new rule
                    {
                        newPriority = priority;
                    }

                    // Prepare the rulesTable to be used by rule execution set:
                    rulesTableByID.put(linkedRule.getID(), linkedRule);
                    // The three tables must agree: ID to rule, priority to ID, and ID back to
                    // priority, which deleteRule needs to find the priority entry to drop.
                    rulesTableByPriority.put(newPriority, linkedRule.getID());

                    ruleIdPriorityTable.put(linkedRule.getID(), newPriority);

                    // update linkedRulesByMainRule table
                    Map linkedRulesMap = (Map) linkedRulesByMainRule.get(linkedRule.getRuleID());
                    // The first linked rule filed under a main rule creates that main rule's inner
                    // map.
                    if (linkedRulesMap == null) {
                        linkedRulesMap = new HashMap();
                        linkedRulesByMainRule.put(linkedRule.getRuleID(), linkedRulesMap);
                    }
                    linkedRulesMap.put(linkedRule.getID(), linkedRule);

                    // Rebuilt while the write lock is still held, so no other change can come
                    // between editing the tables and rebuilding the execution set.
                    updateRuleExecutionSet();

                } finally {
                    readWriteLock.writeLock().release();  //-------- release write
                }
            } catch (InterruptedException ie) {
                throw new RuleException(new RuleMessage("RULE006E"), ie);
            }
        }
    }

    /**
     * An unknown ID returns null and leaves the execution set as it was. Otherwise the rule leaves
     * all three tables and its main rule's inner map, which stays in place even when it becomes
     * empty.
     */
    public Rule deleteRule(String ruleId) throws RuleException {
        Rule deletedRule = null;

        try {
            readWriteLock.writeLock().acquire();  //--------- acquire write
            try {
                deletedRule = (Rule) rulesTableByID.remove(ruleId);
                if (deletedRule != null) {
                    Integer priority = (Integer) ruleIdPriorityTable.remove(ruleId);
                    rulesTableByPriority.remove(priority);

                    // Handle LinkedRule entry in the linkedRulesByMainRule
                    String mainRuleID = ((SCCRule) deletedRule).getRuleID();
                    // The instanceof test also covers a main rule with no inner map, where get
                    // returns null.
                    Object mo = linkedRulesByMainRule.get(mainRuleID);
                    if (mo instanceof Map) {
                        ((Map) mo).remove(ruleId);
                    }

                    updateRuleExecutionSet();
                }
            } finally {
                readWriteLock.writeLock().release();  //--------- release write
            }
            return deletedRule;
        } catch (InterruptedException ex) {
            throw new RuleException(new RuleMessage("RULE005E"), ex);
        }
    }

    /**
     * Only linked rules are handled, and the previous rule is returned. With intermediate true the
     * tables change, but the execution set stays as last built until a later call rebuilds it.
     */
    public Rule updateRule(Rule updatedRule, boolean intermediate) throws RuleException {
        if (updatedRule instanceof SCCLinkedRule) {
            SCCLinkedRule linkedRule = (SCCLinkedRule) updatedRule;
            validateRule(linkedRule);
            try {
                readWriteLock.writeLock().acquire();  //--------- acquire write
                try {
                    Rule oldRule = modifyRule(linkedRule);
                    if (!intermediate) {
                        updateRuleExecutionSet();
                    }
                    return oldRule;
                } finally {
                    readWriteLock.writeLock().release();  //--------- release write
                }
            } catch (InterruptedException ex) {
                throw new RuleException(new RuleMessage("RULE005E"), ex);
            }
        } else {
            return null;
        }
    }

    /**
     * The ID table entry is replaced and the rule is refiled under the updated rule's main rule;
     * it keeps its priority. Throws RULE008E for an unknown ID.
     */
    private Rule modifyRule(SCCLinkedRule updatedRule) throws RuleException {
        SCCLinkedRule oldRule = null;
        checkRuleExistence(updatedRule.getID());
        oldRule = (SCCLinkedRule) rulesTableByID.remove(updatedRule.getID());
        rulesTableByID.put(updatedRule.getID(), updatedRule);

        // Uses the old rule's main rule ID, since the updated rule may name a different one. For
        // example, moving a rule from main rule M1 to M2 removes it from M1's inner map and adds
        // it to M2's.
        Map oldLinkedRulesMap = (Map) linkedRulesByMainRule.get(oldRule.getRuleID());
        if (oldLinkedRulesMap != null) {
            oldLinkedRulesMap.remove(updatedRule.getID());
        }
        Map linkedRulesMap = (Map) linkedRulesByMainRule.get(updatedRule.getRuleID());
        if (linkedRulesMap == null) {
            linkedRulesMap = new HashMap();
            linkedRulesByMainRule.put(updatedRule.getRuleID(), linkedRulesMap);
        }
        linkedRulesMap.put(updatedRule.getID(), updatedRule);

        return oldRule;
    }


    /**
     * Builds from the live tables. The set and enabledRulesCount are assigned together under the
     * monitor, so getRuleExecutionSet never pairs a set with a count from another build.
     */
    public void updateRuleExecutionSet() {
        if (debugRuleEngine) {
            logger.info("Updating RuleExecutionSet");
        }
        synchronized (this) {
            ruleExecutionSet = RuleExecutionSetHelper.buildRuleExecutionSet(rulesTableByPriority, rulesTableByID);
            enabledRulesCount = ruleExecutionSet.getEnabledRulesCount();
        }
        if (debugRuleEngine) {
            logger.info("Updated RuleExecutionSet : " + ruleExecutionSet);
        }
    }

    public RuleExecutionSet getRuleExecutionSet() {
        // The monitor, not the read lock: the session pool calls this while holding its own lock,
        // which a thread holding the write lock may wait for.
        synchronized (this) {
            // A null set, or XSL that is empty once trimmed, triggers the fallback below. The
            // fallback replaces the stored set, so it stays until the next rebuild.
            if ((null == ruleExecutionSet) || ruleExecutionSet.getRuleSetXsl().trim().equals("")) {
                // no usable rule execution set yet: build one from empty tables
                TreeMap emptyRulesTreeMap = new TreeMap();
                HashMap emptyRulesMap = new HashMap();
                ruleExecutionSet = RuleExecutionSetHelper.buildRuleExecutionSet(emptyRulesTreeMap, emptyRulesMap);
                enabledRulesCount = ruleExecutionSet.getEnabledRulesCount();
            }
            return ruleExecutionSet;
        }
    }


    /**
     * Compiles a one-rule execution set, with the rule at priority 1, through
     * XsltProcessorFactory. Any Throwable from the compile becomes RULE004E carrying the match
     * expression and rule ID. The compiled templates are discarded, since only success matters; a
     * null rule gives RULE001E.
     */
    private void validateRule(Rule rule) throws RuleException {
        String tempRuleExecutionSet;

        if (null == rule) {
            throw new RuleException(new RuleMessage("RULE001E"));
        }

        TreeMap emptyRulesTreeMap = new TreeMap();
        HashMap emptyRulesMap = new HashMap();

        emptyRulesTreeMap.put(new Integer(1), rule.getID());
        emptyRulesMap.put(rule.getID(), rule);

        RuleExecutionSet ruleExecSet = RuleExecutionSetHelper.buildRuleExecutionSet(emptyRulesTreeMap, emptyRulesMap);
        tempRuleExecutionSet = ruleExecSet.getRuleSetXsl();

        Templates templates = null;
        try {
            templates = XsltProcessorFactory.createTemplates(tempRuleExecutionSet);
        } catch (Throwable t) {
            String[] msg = new String[]{rule.getMatchExpression(), rule.getID()};
            throw new RuleException(new RuleMessage("RULE004E", msg), t);
        }
    }

    /**
     * Rejects a null action, or one without an ID, with RULE041E.
     */
    private void validateAction(Action action) throws RuleException {
        if (null == action || null == action.getID()) {
            throw new RuleException(new RuleMessage("RULE041E"));
        }
    }

    /**
     * Null passes and means "pick one". Only explicit values below 1, such as 0 or -3, throw, and
     * they throw an unchecked RuntimeException rather than a RuleException.
     */
    private void validatePriority(Integer priority) throws RuntimeException {
        if (null != priority && (priority.intValue() <= 0)) {
            throw new RuntimeException("Priority can not be <= 0 ");
        }
    }

    private void checkRuleExistence(String ruleId) throws RuleException {
        if (!rulesTableByID.containsKey(ruleId)) {
            throw new RuleException(new RuleMessage("RULE008E", ruleId));
        }
    }

    /**
     * Checks the ID first, then the priority; a null rule or a null priority skips its check.
     */
    private void checkDuplicate(Rule rule, Integer priority) throws RuleException {
        if (null != rule && rulesTableByID.containsKey(rule.getID())) {
            throw new RuleException(new RuleMessage("RULE002E", rule.getID()));
        }

        if (null != priority && rulesTableByPriority.containsKey(priority)) {
            throw new RuleException(new RuleMessage("RULE003E", priority.toString()));
        }
    }

    /**
     * Throws RULE043E when an action with the same ID is already in actionsTableByID; a null
     * action passes.
     */
    private void isDuplicateAction(Action action) throws RuleException {
        if (null != action && actionsTableByID.containsKey(action.getID())) {
            throw new RuleException(new RuleMessage("RULE043E", action.getID()));
        }
    }

    /**
     * Reads under the read lock, so it waits out any change in progress. An unknown ID yields
     * null, and an interrupt while waiting surfaces as an unchecked RuntimeException.
     */
    public Integer getPriority(String ruleId) {
        Integer priority = null;

        try {
            readWriteLock.readLock().acquire();  //-------acquire read
            try {
                priority = (Integer) ruleIdPriorityTable.get(ruleId);
            } catch (NoSuchElementException e) {
                // rule not found. Return null.
                priority = null;
            } finally {
                readWriteLock.readLock().release();  //-------release read
            }
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
        return priority;
    }

    /**
     * A null action list passes. Otherwise each entry must be a String ID present in
     * actionsTableByID, and the first missing one throws RULE042E.
     */
    private void validateRuleActions(Rule rule) throws RuleException {
        List actionIds = rule.getActions();
        // accept rules with no actions
        if (null == actionIds) {
            return;
        }

        for (int i = 0; i < actionIds.size(); i++) {
            String actionId = (String) actionIds.get(i);
            checkActionExistence(actionId);
        }
    }

    private void checkActionExistence(String actionId) throws RuleException {
        if (!actionsTableByID.containsKey(actionId)) {
            throw new RuleException(new RuleMessage("RULE042E", actionId));
        }
    }

    /**
     * Returns the index itself, not a copy, and without locking. LinkedRuleEngine.deleteAllRules
     * reads an inner map from it and clears that map.
     */
    public Map getLinkedRulesByMainRule() {
        return linkedRulesByMainRule;
    }

}

package com.obbenor.component.rule;

import com.obbenor.component.event.EventRouterMBean;
import com.obbenor.component.rule.util.RuleSession;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import javax.management.Notification;

/**
 * Management view of one rule set: rules looked up by ID or by integer priority, plus the actions
 * those rules name by ID.
 */
public interface RuleEngineMBean {

  /**
   * Adds rule to the current ruleset. The new rule will be assigned lowest
   * priority so that it be evaluated last, after all the existing rules.
   * 
   * @param rule
   *            The rule - non null.
   * 
   * @throws RuleException
   *             Invalid argument or Rule already exists
   */
  void addRule(Rule rule) throws RuleException;

  /**
   * Adds rule to the current ruleset. The new rule will be assigned lowest
   * priority so that it be evaluated last, after all the existing rules.
   * 
   * @param rule
   *            The rule - non null.
   * 
   * @throws RuleException
   *             Invalid argument or Rule already exists
   */
  void addRule(Rule rule, Notification notification,
      EventRouterMBean notificationService) throws RuleException;

  /**
   * Adds rule to the current ruleset. If priority is null or <=0 or invalid,
   * then the rule will be assigned lowest priority so it can be evaluated last,
   * after all the existing rules.
   * 
   * @param priority
   *            - Priority of the rule.
   * @param rule
   * 
   * @throws RuleException -
   *             Invalid argument : Priority is out of range or Rule already
   *             exists
   */
  void addRule(Integer priority, Rule rule) throws RuleException;

  /**
   * Replaces the existing rule with the specified rule. The ruleID is used for
   * comparison with the ruleIDs available in the ruleset.
   * 
   * @param newRule
   *            The rule
   * 
   * @throws RuleException -
   *             Invalid argument, Rule does not exists
   * 
   */
  Rule updateRule(Rule newRule) throws RuleException;

  /**
   * Deletes the Rule from the ruleset, if exists.
   * 
   * @param ruleID
   *            - rule ID, String object.
   * 
   * @throws RuleException -
   *             Invalid argument
   */
  Rule deleteRule(java.lang.String ruleID) throws RuleException;

  /**
   * Gets the priority of a previously added rule.
   * 
   * @param ruleID
   *            The rule ID whose priority is needed.
   * 
   * @return Priority, null if rule not found.
   * 
   */
  Integer getPriority(String ruleID);

  /**
   * Gets the corresponding Rule
   * 
   * @param ruleID
   * 
   * @return Rule
   */
  Rule getRule(String ruleID);

  /**
   * Gets the rule which has the given priority.
   * 
   * @param priority
   * 
   * @return Rule
   */
  Rule getRule(Integer priority);

  /**
   * Registers an action by name and class name; the Action overload below takes an already built
   * instance.
   */
  void addAction(String name, String className) throws RuleException;

  /**
   * Starting size of the pool that getRuleSession draws from; the max-size setter below bounds its
   * growth.
   */
  void setRuleSessionPoolSize(int size);

  int getRuleSessionPoolSize();

  void setRuleSessionMaxPoolSize(int size);

  int getRuleSessionMaxPoolSize();

  void addAction(Action action) throws RuleException;

  Action updateAction(Action action) throws RuleException;

  Action deleteAction(String name) throws RuleException;

  Action getAction(String name);

  List getActions();

  /**
   * Moves an existing rule to a new priority; RuleException is the declared failure.
   */
  void changePriority(String ruleID, Integer priority) throws RuleException;

  String displayRuleTables();

  /**
   * @return List of rule IDs.
   */
  List getRuleIdList();

  /**
   * @return SortedMap of Integer priority, String ruleID.
   */
  SortedMap getRulePriorityTable();

  /**
   * @return Map of String ruleID, Rule rule
   */
  Map getRulesTable();

  /**
   * @return Map of String actionID, Rule action
   */
  Map getActionsTable();

  /**
   * Bundles the generated XSL, the enabled-rule count and the matchers; getRuleExecutionSetXsl
   * returns only the XSL text.
   */
  RuleExecutionSet getRuleExecutionSet();
  
  String getRuleExecutionSetXsl();

  /**
   * Hand every session obtained here back through freeRuleSession so the pool can reuse it.
   */
  RuleSession getRuleSession() throws RuleException;

  void freeRuleSession(RuleSession ruleSession);

  /**
   * Lowest and highest priority numbers in use, which bound the values accepted by changePriority
   * and addRule.
   */
  int getLastPriority();

  int getFirstPriority();

  String displayRuleData();

  /**
   * Pair each acquire with its release, in a finally block, so an exception cannot leave the lock
   * held. The method names are spelled as declared.
   */
  void accquireWriteLock();

  void releaseWriteLock();

  void accquireReadLock();

  void releaseReadLock();

  /**
   * Counts only rules that are enabled, unlike getRuleIdList, which lists every rule.
   */
  public long getEnabledRulesCount();

  /**
   * Delete all rules from the current rule set.
   * 
   * @throws RuleException
   *             if an unexpected effect is encountered in the rule set.
   */
  public void deleteAllRules(boolean silentDeletion) throws RuleException;

  public void setName(String name);

  public String getName();

  public Map getActionsTableByID();

  /**
   * Set datavolume group name.
   */
  void setDvgName(String name);

  /**
   * Get datavolume group name.
   */
  String getDvgName();

  /**
   * Is the action ID's action referenced by one or more rules?
   */
  boolean isActionReferenced(String actionId);
 
}

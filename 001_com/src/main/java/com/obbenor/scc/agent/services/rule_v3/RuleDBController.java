/*
 * Database-backed form of the rule operations in RuleController. Create, update and delete take an
 * extra syncWithAllInst flag; the other operations keep the same signatures. Three further methods
 * keep an in-memory rule cache in step: add and update take a rule id and return the resulting
 * SCCRule, and remove takes the dvg name and rule id. An implementation is expected to call them
 * after the matching database change.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.rule.RuleEngine;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;

import java.util.ArrayList;
import java.util.List;

public interface RuleDBController {

	/**
	 * Differs from RuleController.createRule only in the syncWithAllInst flag; it still returns a
	 * String.
	 */
	String createRule(String ruleDefinition, String mode, boolean syncWithAllInst)
			throws RuleException;

	String updateRule(String ruleId, String ruleDefinition, boolean syncWithAllInst)
			throws RuleException;

	RuleEngine createRuleEngineForNewDvg(String dvgName, boolean isConnected)
			throws RuleException;

	void moveUp(String dvgname, String ruleId)
			throws RuleException;

	int getLastPriority(String dvName);

	int getFirstPriority(String dvName);

	void moveDown(String dvgname, String ruleId)
			throws RuleException;

	void moveUp(String dvgname, int priority, String ruleId)
			throws RuleException;

	void moveDown(String dvgname, int priority, String ruleId)
			throws RuleException;

	/**
	 * Deletion is keyed by dvg name and rule id, the same pair that removeRuleCache takes.
	 */
	void deleteRule(String dvgname, String ruleId, boolean syncWithAllInst)
			throws RuleException;

	String printRuleTables(String ruleEngineName);

	String getRuleDef(String ruleName);

	String getRule(String ruleName);

	SCCRule getRuleObject(String ruleName);

	SCCRule getRuleObject(String ruleName, String dvgName);

	ArrayList getRuleList();

	ArrayList getRuleList(String dvgName);

	void deleteServersFromRules(String serverName);
	/**
	 * Returns a list of strings rather than a boolean, despite the "is" prefix.
	 */
	List<String> isServerExistsinRules(String serverName);

	void updateRulesForServerGroupUpdate(String serverName);

	void updateRulesForServerGroupDelete(String serverName);

	void loadRules() throws Exception;

	void loadBuiltInRules() throws Exception;

	void createBuiltInRules(String dvgName) throws Exception;

	boolean isScheduleReferenced(String schedName);

	/**
	 * Declares the broad Exception, unlike the rule-editing methods, which throw RuleException.
	 */
	void deleteBuiltInRules(String commaSepDvgs, String schedName) throws Exception;

	List getReferencesToServerGroup(String serverGroupName);

	/**
	 * Add a rule to the cache.
	 * 
	 * @param ruleID id of the rule to add
	 * @throws Exception
	 */
	public SCCRule addRuleCache(String ruleID) throws Exception;

	/**
	 * Remove a rule from the cache.
	 * 
	 * @param dvgName
	 * @param ruleId
	 * @throws SCCException
	 */
	public void removeRuleCache(String dvgName, String ruleId)
			throws SCCException;

	/**
	 * Put an updated rule into the cache.
	 * 
	 * @param ruleID id of the updated rule
	 * @throws SCCException
	 */
	public SCCRule updateRuleCache(String ruleID) throws SCCException;

}

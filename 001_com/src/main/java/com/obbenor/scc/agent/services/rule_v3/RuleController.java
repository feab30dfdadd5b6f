/*
 * Operations for managing rules: creating and updating rules from definition strings with a mode,
 * reordering rule priorities within a dvg, deleting rules, and looking rules up as text,
 * definitions or SCCRule objects. It also covers server and server-group references held in rules,
 * built-in rules tied to schedules, and loading rules.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.rule.RuleEngine;
import com.obbenor.scc.common.RuleException;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules controller interface.
 */
public interface RuleController {

    String createRule(String ruleDefinition, String mode)
			throws RuleException;

	String updateRule(String ruleId, String ruleDefinition)
			throws RuleException;

	RuleEngine createRuleEngineForNewDvg(String dvgName, boolean isConnected)
			throws RuleException;

	/**
	 * The moveUp and moveDown overloads take either just the rule id or a priority as well,
	 * alongside the dvg name.
	 */
	void moveUp(String dvgname, String ruleId)
			throws RuleException;

	/**
	 * Lets callers learn a dvg's priority range before reordering rules within it.
	 */
	int getLastPriority(String dvName);

	int getFirstPriority(String dvName);

	void moveDown(String dvgname, String ruleId)
			throws RuleException;

	void moveUp(String dvgname, int priority, String ruleId)
			throws RuleException;

	void moveDown(String dvgname, int priority, String ruleId)
			throws RuleException;

	void deleteRule(String dvgname, String ruleId) 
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

	void deleteBuiltInRules(String commaSepDvgs, String schedName) throws Exception;

	List getReferencesToServerGroup(String serverGroupName);

    
}

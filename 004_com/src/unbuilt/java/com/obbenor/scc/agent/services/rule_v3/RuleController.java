/*
 * Declares the operations of a rule store. Rules are created and updated from an id plus an XML
 * definition, reordered by priority within a named rule set, deleted, looked up and listed. Rules
 * are also updated when servers, server groups or schedules change.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.scc.common.RuleException;

import java.util.ArrayList;
import java.util.List;

public interface RuleController {

	public String createRule(String ruleId, String ruleDefXml) throws RuleException;
	
	public String updateRule(String ruleId, String ruleDefXml) throws RuleException;
	
	public void moveUp(String ruleId, String ruleSet) throws RuleException;
	public int getLastPriority(String ruleSet);
	public int getFirstPriority(String ruleSet);
	
	public void moveDown(String ruleId, String ruleSet) throws RuleException;
	
	/**
	 * These overloads take a target priority, while the two-argument moveUp and moveDown take
	 * none.
	 */
	public void moveUp(String ruleId, int newPriority, String ruleSet) throws RuleException;
	public void moveDown(String ruleId, int newPriority, String ruleSet) throws RuleException;
	public void deleteRule(String ruleId, String ruleSet) throws RuleException;

	public String printRuleTables(String ruleSet);

	public String getRuleDef(String ruleId);
	public String getRule(String ruleId);

	public SCCRule getRuleObject(String ruleId);
	public SCCRule getRuleObject(String ruleId, String ruleSet);

	/**
	 * The lists are raw ArrayLists with no declared element type, so callers must cast each
	 * element.
	 */
	public ArrayList getRuleList();
	public ArrayList getRuleList(String ruleSet);
	
	public void deleteServersFromRules(String serverName);

	public void updateRulesForServerGroupUpdate(String serverGroupName);

	public void updateRulesForServerGroupDelete(String serverGroupName);

	/**
	 * This method loads all rules from FS into memory.
	 */
	public void loadRules() throws Exception;

	public boolean isScheduleReferenced(String scheduleName);

    /**
     * Returns a raw List, so the type of its elements is not stated here.
     */
    public List getReferencesToServerGroup(String serverGroupName);

}

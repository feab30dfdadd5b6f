package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.rule.RuleEngine;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServiceConfigurationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Most operations come in two forms: without dvgName, and with dvgName for the rule engine of the
 * named group. getRuleEngine and addRuleEngine key engines by that same name.
 */
public interface CommonRuleService 
{
	/* Rule identifiers */

    public static final String GLOBAL_RULE_ENGINE = "GLOBAL";
	
	/* Rule modification operations */
	public String createRule(String xmlDef) throws RuleException;
	public void updateRule(String xmlDef) throws RuleException;
	public void deleteRule(String ruleID) throws RuleException;
	/**
	 * moveUp and moveDown change a rule's precedence by one position or by numPositions.
	 * getRuleList returns rules in that precedence order.
	 */
	public void moveUp(String ruleID) throws RuleException;
	public void moveUp(String ruleID, int numPostions) throws RuleException;
	public void moveDown(String ruleID) throws RuleException;
	public void moveDown(String ruleID, int numPositions) throws RuleException;

	public String createRule(String xmlDef, String dvgName) throws RuleException;
	public void updateRule(String xmlDef, String dvgName) throws RuleException;
	public void deleteRule(String ruleID, String dvgName) throws RuleException;
	public void moveUp(String ruleID, String dvgName) throws RuleException;
	public void moveUp(String ruleID, int numPostions, String dvgName) throws RuleException;
	public void moveDown(String ruleID, String dvgName) throws RuleException;
	public void moveDown(String ruleID, int numPositions, String dvgName) throws RuleException;


	/**
	 * Retrieves all the rules. The rules are returned in precedence, i.e., they are sorted
	 * by order of their precedence.
	 *
	 * @return List of rules.
	 */
	public ArrayList getRuleList(String dvgName);
	public ArrayList getRuleList();

	/**
	 * Retrieves the rule with the given ID.
	 *
	 * @param aRuleId Rule ID.
	 * @return Rule.
	 */
	public String getRule(String aRuleId, String dvgName);
	public String getRule(String aRuleId);

	/* Action operations */
	public String createAction(String defXml) throws RuleException;
	public void updateAction(String defXml)throws RuleException;
	public void deleteAction(String actionID)throws RuleException;
	public ArrayList getActionList()throws RuleException;
	public Map getActionsTableByID(); 
	public List getActionIds() throws RuleException;
	public String getAction(String actionID);
	public Map getActionTable()throws RuleException;
	/**
	 * Returns a formatted list of the rules and their properties as a string.
	 *
	 * @param dvgName Name of the rule engine's group.
	 * @return Rule list.
	 */
	public String printRuleTables(String dvgName);

	public String printEventHandlerStats();

	/**
	 * Configuration read and update fail with ServiceConfigurationException rather than
	 * RuleException.
	 */
	public String getServiceConfiguration() throws ServiceConfigurationException;
	public void updateService(String serviceXml) throws ServiceConfigurationException;

	/**
	 * Removes a server from all rules
	 *
	 * @param serverName
	 */
	public void removeServerFromRules(String serverName);

	/**
	 * These keep rules consistent when servers or server groups change. They declare no checked
	 * exceptions, so callers get no failure signal.
	 */
	public void updateRulesForServerGroupUpdate(String serverGroupName);
	public void updateRulesForServerGroupDelete(String serverGroupName);
	public void deleteServersFromRules(String server);

	/**
	 * Takes the service configuration XML and may fail with either RuleException or SCCException.
	 */
	public void startService(String serviceXml)throws RuleException, SCCException;
	/**
	 * Stops this rule manager.
	 */
	public void stopService();
	public String createRuleSchedule(String xmlDef) throws RuleException;
	public void updateRuleSchedule(String xmlDef) throws RuleException;
	public void deleteRuleSchedule(String schedName) throws RuleException;
	public ArrayList getRuleScheduleList() throws RuleException;
	public RuleSchedule getRuleSchedule(String schedName) throws RuleException;
	public boolean isTimeIncluded(String ruleId, String dvgName) throws RuleException;

	public RuleMatchKeyInfo getRuleMatchKeyInfo() throws SCCException;
	/**
	 * Role deletion is handled separately for actions and for rule schedules; both calls are
	 * needed to clear a role everywhere.
	 */
	public void updateActionsForRoleDeletion(String roleID);
	public void updateRuleSchedulesForRoleDeletion(String roleID);
	public String generateRuleScheduleUpdateEvent(String ruleId, String dvgName, String operation);
	public List getReferencesToServerGroup(String groupName);
	/**
	 * The map is keyed by group name, the same name passed as dvgName elsewhere.
	 */
	public Map<String, RuleEngine> getRuleEnginesMap();
	public RuleEngine getRuleEngine(String dvgName);
	public void addRuleEngine(String dvgName, RuleEngine engine);
	public String getRuleDefByRuleId(String ruleId);
	
}

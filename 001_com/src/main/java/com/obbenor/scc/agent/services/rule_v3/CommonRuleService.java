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
 * Common methods for the rules service implementations.
 */

public interface CommonRuleService {
	
	
	// Engine name for the global rule engine
	public static final String GLOBAL_RULE_ENGINE = "GLOBAL";
	
	/**
	 * Creates rule definition.
	 * 
	 * @param ruleData
	 *            is a String in XML format that contains the rule definition.
	 * @return Rule ID of the created rule
	 */
	String createRule(String ruleData) throws RuleException;

	/**
	 * Updates rule definition.
	 * 
	 * @param ruleData
	 *            is a String in XML format that contains the rule definition.
	 */
	void updateRule(String ruleData) throws RuleException;

	/**
	 * Delete rule definition.
	 * 
	 * @param ruleID
	 */
	void deleteRule(String ruleID) throws RuleException;

	/**
	 * move a rule up one level
	 * 
	 * @param ruleID
	 *            is the ID of rule to move up one level.
	 */
	void moveUp(String ruleID) throws RuleException;

	/**
	 * move a rule up to a specific level
	 * 
	 * @param ruleID
	 *            is the ID of rule to move up.
	 */
	void moveUp(String ruleID, int level) throws RuleException;

	/**
	 * move a rule down one level
	 * 
	 * @param ruleID
	 *            is the ID of rule to move down one level.
	 */
	void moveDown(String ruleID) throws RuleException;

	/**
	 * move a rule down to a specific level
	 * 
	 * @param ruleID
	 *            is the ID of rule to move down.
	 */
	void moveDown(String ruleID, int level) throws RuleException;
	
	/**
	 * Creates rule definition in a specific rule engine.
	 * 
	 * @param ruleData
	 *            is a String in XML format that contains the rule definition.
	 * @param engineName
	 *            the name of the engine into which the rule is going to be
	 *            created
	 * @return Rule ID of the created rule
	 */
	String createRule(String ruleData, String engineName) throws RuleException;

	/**
	 * Updates rule definition in a specific rule engine.
	 * 
	 * @param ruleData
	 *            is a String in XML format that contains the rule definition.
	 * @param engineName
	 *            the name of the engine into which the rule is going to be
	 *            updated
	 */
	void updateRule(String ruleData, String engineName) throws RuleException;

	/**
	 * Delete rule definition in a specific rule engine.
	 * 
	 * @param ruleID
	 * @param engineName
	 *            the name of the engine into which the rule is the one to be
	 *            deleted
	 */
	void deleteRule(String ruleID, String engineName) throws RuleException;

	/**
	 * move a rule up one level within a specific rule engine
	 * 
	 * @param ruleID
	 *            is the ID of rule to move up one level.
	 * @param engineName
	 *            the name of the engine in which the rule is going to be moved
	 */
	void moveUp(String ruleID, String engineName) throws RuleException;

	/**
	 * move a rule up to a specific level
	 * 
	 * @param ruleID
	 *            is the ID of rule to move up.
	 * @param engineName
	 *            the name of the engine in which the rule is going to be moved
	 */
	void moveUp(String ruleID, int level, String engineName) throws RuleException;

	/**
	 * move a rule down one level
	 * 
	 * @param ruleID
	 *            is the ID of rule to move down one level.
	 * @param engineName
	 *            the name of the engine in which the rule is going to be moved
	 */
	void moveDown(String ruleID, String engineName) throws RuleException;

	/**
	 * move a rule down to a specific level
	 * 
	 * @param ruleID
	 *            is the ID of rule to move down.
	 * @param engineName
	 *            the name of the engine in which the rule is going to be moved
	 */
	void moveDown(String ruleID, int level, String engineName) throws RuleException;

	/**
	 * Returns all the rules defined.
	 * @param engineName
	 *            the name of the engine whose rules should be returned.
	 * @return A list with the xml definition of the rules.
	 */
	ArrayList getRuleList(String engineName);
	
	/**
	 * Returns all the rules defined.
	 * @return A list with the xml definition of the rules.
	 */
	ArrayList getRuleList();

	/**
	 * Returns the requested rule
	 * 
	 * @param ruleID
	 * @param engineName
	 *            the name of engine from which the rule should be returned.
	 * @return A string with the xml definition of the requested rule.
	 */
	String getRule(String ruleID,String engineName);
	
	/**
	 * Returns the requested rule
	 * 
	 * @param ruleID
	 * @return A string with the xml definition of the requested rule.
	 */
	String getRule(String ruleID);
	
	 /**
     * Creates action definition.
     * 
     * @param actionData
     *            is a String in XML format that contains the action definition.
     * @return action ID of the created action
     */
	String createAction(String actionData) throws RuleException;
	
	 /**
     * Updates action definition.
     * 
     * @param actionData
     *            is a String in XML format that contains the action definition.
     */
	void updateAction(String actionData) throws RuleException;
	
	/**
     * Delete action definition.
     * 
     * @param actionID
     */
	void deleteAction(String actionID) throws RuleException;
	
	/**
     * Returns all the actions defined.
     * 
     * @return A list with the xml definition of the actions.
     */
	ArrayList getActionList() throws RuleException;
	
	
	/**
	 * Unlike getActionTable, this declares no checked exception, so implementations must deal with
	 * lookup failures themselves.
	 */
	public Map getActionsTableByID();
	
	/**
     * Returns a list of all the actions defined.
     * 
     * @return A string list with all the action IDs.
     */
	List getActionIds() throws RuleException;
	
	 /**
     * Returns the requested action
     * 
     * @param actionID
     * @return A string with the xml definition of the requested action.
     */
	String getAction(String actionID);
	
	/**
     * Returns a map of all the actions defined.
     * 
     * @return A map with all the action ID as the key and the xml
     *         definition as the value.
     */
	Map getActionTable() throws RuleException;
	
	/**
	 * Takes an engine name such as GLOBAL_RULE_ENGINE. Unlike the rule edit methods, it declares
	 * no checked exception.
	 */
	String printRuleTables(String engineName); 
	
	/**
	 * Takes no engine name, unlike printRuleTables.
	 */
	String printEventHandlerStats();
	
	/**
     * Gets the configuration for the Rules Service.
     * 
     * 
     * @return A string containing the xml definition of the service
     *         configuration.
     */
	String getServiceConfiguration() throws ServiceConfigurationException;
	
	/**
     * Updates the configuration for the Rules service.
     * 
     * @param xmlData
     *            the service configuration in XML format.
     */
	void updateService(String xmlData) throws ServiceConfigurationException; 
	
	  
	/**
     * This method removes a specific server name from all the rule defs
     * 
     * @param serverName
     *            Name of the server.
     */
	void removeServerFromRules(String serverName);
	
	
	 /**
     * Updates any rule defs that has a reference to a server group that has to
     * be updated
     * 
     * @param serverGroupName
     *            the server group name the properties of which is getting
     *            updated
     */
	
	void updateRulesForServerGroupUpdate(String serverGroupName);
	
	
	/**
     * Updates any rule defs that has a reference to a server group that is
     * being deleted
     * 
     * @param serverGroupName
     *            the server group name that is getting deleted
     */
	
	void updateRulesForServerGroupDelete(String serverGroupName);
	
	 /**
     * This method removes a specific server name from all the rule defs
     * 
     * @param serverName
     *            Name of the server.
     */
	void deleteServersFromRules(String serverName);
	
	/**
     * This method returns ruleid and rule name which matches the servername in
     * its generalinfo table.
     * 
     * @param serverName
     *            Name of the server.
     * @return A List with strings of ruleid and rulename
     */
	List<String> isServerExistsinRules(String serverName);
	
	/**
     * Starts the rule service and the components it needs to run.
     */
	void startService(String serviceName) throws RuleException, SCCException; 
	
	 /**
     * Stops the rule service.
     */
	void stopService();
	
	/**
	 * Creates a rule schedule definition
	 * 
	 * @param ruleScheduleData
	 * @return rule schedule id for the rule being created
	 * @throws RuleException
	 */
	String createRuleSchedule(String ruleScheduleData) throws RuleException;
	
	/**
     * Update a rule schedule definition
     * 
     * @param ruleScheduleData
     * @throws RuleException
     */
	void updateRuleSchedule(String ruleScheduleData) throws RuleException;
	
	/**
     * Delete a rule schedule definition
     * 
     * @param ruleScheduleID
     */
	void deleteRuleSchedule(String ruleScheduleID) throws RuleException;
	
	/**
     * Get a list of defined rule schedules
     * 
     * @return Array list of schedules in XML format
     */
	ArrayList getRuleScheduleList() throws RuleException;
	
	/**
     * Get a specific schedule definition
     * 
     * @param ruleScheduleID
     * @return rule schedule object
     */
	RuleSchedule getRuleSchedule(String ruleScheduleID) throws RuleException;
	
	/**
	 * tells if a given day and the time is included in this rule schedule
	 * @param ruleScheduleID id of the rule schedule
	 * @param dateTime a string with format yyyy-MM-dd HH:mm:ss;SSS
	 * @return true if the time is included in the rule schedule
	 */
	boolean isTimeIncluded(String ruleScheduleID, String dateTime) throws RuleException;
	
	/**
	 * Gets information about the current distribution of EventHandlers in rules and rule sets for the grid UI.
	 * @return the rule match key information
	 * @throws SCCException
	 */
	RuleMatchKeyInfo getRuleMatchKeyInfo() throws SCCException;
	
	/*
	 * This method is responsible for updating the rule defs after a EH role has been deleted 
	 * 
	 * @param roleName
	 *            user role being deleted
	 */
	void updateActionsForRoleDeletion(String roleName);
	
	/**
	 * Companion to updateActionsForRoleDeletion for the same deleted role name. Unlike the
	 * schedule edit methods, it declares no checked exception.
	 */
	public void updateRuleSchedulesForRoleDeletion(String roleName); 
	
	/**
	 * generates an update request for a rule schedule
	 * @param ruleScheduleId id of the schedule
	 * @return the xml text of the Event/ObjectNotification
	 */
	String generateRuleScheduleUpdateEvent(String ruleScheduleId, String operation, String ruleSchedXML);
	
	/**
	 * Gets a list of rules where a server group is referenced
	 * 
	 * @param serverGroupName
	 * @return List
	 */
	List getReferencesToServerGroup(String serverGroupName);
	
	/**
	 * Keys are engine names, the same names the engineName overloads above accept;
	 * GLOBAL_RULE_ENGINE is the key of the global engine.
	 */
	Map<String, RuleEngine> getRuleEnginesMap();
	
	/**
	 * Looks up an engine under the name used with addRuleEngine.
	 */
	RuleEngine getRuleEngine(String engineName);
	
	/**
	 * Registers an engine under a name; what happens when the name is already taken depends on the
	 * implementation.
	 */
	void addRuleEngine(String engineName, RuleEngine ruleEngine);
	
	/**
	 * Takes only a rule ID and no engine name, unlike getRule(String, String).
	 */
	String getRuleDefByRuleId(String ruleID);

}

package com.obbenor.scc.agent.services.rule_v3.ruleService;

/**
 * Directory names are relative to the configuration root. ACTIONS_DIR matches the "actions"
 * literal that RsActionController builds its paths from.
 */
public interface RuleServiceConstants {

	/**
	 * Name of the rule service log.
	 */
	String RULE_LOG_NAME = "RuleService";
	
	String EVENT_HANDLER_LOG_NAME = "EventHandler";

	/**
	 * Name of the directory containing rules
	 */
	String RULES_DIR = "rules";

	/**
	 * Name of the directory containing actions
	 */
	String ACTIONS_DIR = "actions";

	/**
	 * Name of the directory containing rule schedules
	 */
	String RULE_SCHEDULES_DIR = "ruleSchedules";

	/**
	 * XPath for an actionId element.
	 */
	String X_ACTION_ID = "/result/actionId";

	/**
	 * XPath for a ruleId element.
	 */
	String X_RULE_ID = "/result/ruleId";

	/**
	 * Greater-than character.
	 */
	String GT = ">";

}

/*
 * Lists the three kinds of status change that RuleServiceMBean's status-change queries are keyed
 * by.
 */
package com.obbenor.scc.agent.services.rule_v3.ruleService;

public enum StatusChangeType {

   DAEMON, SERVER, ADAPTER
}

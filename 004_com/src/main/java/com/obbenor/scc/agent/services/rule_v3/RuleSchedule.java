package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.scc.common.time.Schedule;

/**
 * RuleSchedule
 * A schedule used by rules.
 */
public interface RuleSchedule extends Schedule {
	/**
	 * Key name for a rule schedule id, shared by all implementations.
	 */
	public static final String RULE_SCHEDULE_ID = "ruleScheduleId";

	/** Whether every user sees the schedule, not only those whose roles may edit it. */
	public boolean isPublic();
}

package com.obbenor.component.matcher;

/**
 * Pluggable schedule test, installed through ScheduleMatcher.setScheduleChecker.
 */
public interface ScheduleChecker {

	/**
	 * @return true if one of the schedule names is in effect at time dateTimeString.
	 *  Otherwise return false.
	 */
	public boolean isInSchedule(String scheduleNames, String dateTimeString);
}

/*
 * Asks a static, replaceable ScheduleChecker whether the input date-time string falls within the
 * named schedules. Until setScheduleChecker installs another checker, the built-in default answers
 * true for everything, and each match logs a warning.
 */
package com.obbenor.component.matcher;

import com.obbenor.component.common.logging.Logger;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

/**
 * This class is a Matcher to do schedule comparisons.
 */
public class ScheduleMatcher extends BaseMatcher<String> {

	private static final Logger LOGGER = Logger.Factory.getLogger(ScheduleMatcher.class);
	private static final ScheduleChecker DEFAULT = new ScheduleChecker() {

		@Override
		public boolean isInSchedule(String scheduleNames, String dateTimeString) {
			return true;
		}
	}; 
	/**
	 * Static and shared, so a checker set once applies to every existing and future matcher.
	 */
	private static ScheduleChecker CHECKER = DEFAULT;
	
	public static void setScheduleChecker(ScheduleChecker checker){
		CHECKER = checker;
	}
	
	private String scheduleNames = null;
	
	public ScheduleMatcher(String scheduleNames) {
		this.scheduleNames = scheduleNames;
	}

	@Override
	public boolean matches(Object value) {
		if(CHECKER == DEFAULT){
			LOGGER.warn("ScheduleMatcher is using the default Schedule Matcher.");
		}
		if(value instanceof String){
			return CHECKER.isInSchedule(scheduleNames, (String)value);
		} else{
			// Non-string input, including null, matches without consulting the checker.
			return true;
		}
	}

	@Override
	public void describeTo(Description description) {
		description.appendText("current time is withing schedules named : ");
		description.appendValue(scheduleNames);
	}

	public String getScheduleNames() {
		return this.scheduleNames;
	}

	
}

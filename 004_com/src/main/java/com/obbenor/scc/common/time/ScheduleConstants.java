/*
 * Holds the element names of the schedule definition XML and builds from them the path strings
 * that `ScheduleBuilder` uses to read each field.
 */
package com.obbenor.scc.common.time;

public class ScheduleConstants
{
	public static String NAME = "id";
	public static String DESCRIPTION = "desc";
	public static String SLASH = "/";
	public static String RULE_SCHEDULE = "ruleSchedule";
	/**
	 * Evaluates to "//". Each X_ path starts with this prefix, so under XPath rules it matches the
	 * element at any depth in the document.
	 */
	public static String SCHEDULE_PREFIX = ScheduleConstants.SLASH + ScheduleConstants.SLASH;
	public static String CALENDAR_ID = "calendarId";
	public static String ENABLED = "enabled";
	public static String ROLES = "roles";
	public static String ROLE = "role";
	public static String SCHEDULE_END = "scheduleEnd";
	public static String DAY = "day";
	public static String END_TIME = "endTime";
	public static String SCHEDULE_START = "scheduleStart";
	public static String START_TIME = "startTime";
	public static String TIME_ZONE = "timeZone";
	public static String USE_EVENT_TIME = "useEventTime";
	public static String VISTYPE = "vistype";
	public static String VISTYPE_PUBLIC = "public";
	
	/**
	 * `NAME` is "id", so the schedule name is read from the `id` element, giving "//id".
	 */
	public static String X_NAME = SCHEDULE_PREFIX + NAME;
	public static String X_DESC = SCHEDULE_PREFIX + DESCRIPTION;
	public static String X_ENABLED = SCHEDULE_PREFIX + ENABLED;
	public static String X_ROLES = SCHEDULE_PREFIX + ROLES;
	/**
	 * Evaluates to "//roles/role". It selects every `role` element directly under a `roles`
	 * element, which is why the builder reads it as a list.
	 */
	public static String X_ROLE = SCHEDULE_PREFIX + ROLES +SLASH+ROLE;
	public static String X_VISTYPE = SCHEDULE_PREFIX + VISTYPE;
	public static String X_CALENDAR_ID = SCHEDULE_PREFIX + CALENDAR_ID;
	public static String X_SCHEDULE_END = SCHEDULE_PREFIX + SCHEDULE_END;
	/**
	 * Evaluates to "//scheduleEnd/day". The end time path below is built the same way under
	 * `scheduleEnd`.
	 */
	public static String X_SCHEDULE_END_DAY = X_SCHEDULE_END + SLASH + DAY;
	public static String X_SCHEDULE_END_TIME = X_SCHEDULE_END + SLASH + END_TIME;
	public static String X_SCHEDULE_START = SCHEDULE_PREFIX + SCHEDULE_START;
	/**
	 * Evaluates to "//startTime". It is not built from `X_SCHEDULE_START`, so it matches a
	 * `startTime` element wherever it sits.
	 */
	public static String X_SCHEDULE_START_TIME = SCHEDULE_PREFIX + START_TIME;
	public static String X_TIME_ZONE = SCHEDULE_PREFIX + TIME_ZONE;
	public static String X_USE_EVENT_TIME = SCHEDULE_PREFIX + USE_EVENT_TIME;
	
	/**
	 * A sample definition that shows the element layout the X_ paths read. Its `id` supplies the
	 * name, and none of these paths reads its `name` element.
	 */
	String ruleSched3 =
         
    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
    "<ruleSchedule>" +
    " <calendarId>Saturday</calendarId>" +
    "<desc>Test Rule Schedule Desc</desc>" +
    "<enabled>false</enabled>" +
    "<id>RuleSched-3-disabled</id>" +
    "<name>Test Rule Schedule 2</name>" +
    "<roles>" +
    " <role>superuser</role>" +
    "</roles>" +
    "<scheduleEnd>" +
    "  <day>0</day>" +
    "<endTime>2:00</endTime>" +
    "</scheduleEnd>" +
    "<scheduleStart>" +
    "  <startTime>02:00</startTime>" +
    "</scheduleStart>" +
    "<timeZone>America/Chicago</timeZone>" +
    "</ruleSchedule>";

}

/*
 * Defines the JSON key names and fixed string values used to build and read schedule, recurrence,
 * calendar, milestone and action objects, so every reader and writer spells them the same way.
 */
package com.obbenor.scc.web.common;

public class JSONConstants {

	// keys
	public static final String ID = "id";
	public static final String NAME = "name"; 
	public static final String DESC = "desc"; 
	public static final String TYPE = "type"; 
	public static final String VALUE = "value";  
	public static final String ENABLED = "enabled";
	public static final String SIMPLE_SLC = "simpleSLC";
	public static final String PARAMETERS = "parameters";
	public static final String SCHEDULE = "schedule";
	public static final String ACTION = "action";
	public static final String CALENDAR = "calendar";
	public static final String MILESTONE = "milestone";
	public static final String NEW_ACTION = "newAction";
	public static final String KEY = "key";
	public static final String OPERATOR = "operator";
	public static final String VISIBILITY = "visibility";
	public static final String RECURRENCE = "recurrence";
	/**
	 * Keys of the date lists added to, or taken out of, a recurrence pattern.
	 */
	public static final String INCLUSION_DATES = "inclusionDates";
	public static final String EXCLUSION_DATES = "exclusionDates";
	public static final String ROLES = "roles";
	public static final String PATTERN = "pattern";
	public static final String END_DATE = "endDate";
	public static final String START_DATE = "startDate";
	public static final String WEEK = "week";
	public static final String MONTH = "month";
	public static final String DAY_OF_MONTH = "dayOfMonth";
	public static final String WEEK_OF_MONTH = "weekOfMonth";
	
	/**
	 * Key for the day within a week, used with WEEK_OF_MONTH for month-relative recurrences.
	 */
	public static final String DAY_OF_WEEK = "dayOfWeek";
	
	public static final String WEEKDAYS = "weekdays";
	
	
	// reccurrence values
	public static final String V_YEARLY = "yearly";
	/**
	 * Values of the recurrence key, one per frequency.
	 */
	public static final String V_MONTHLY = "monthly";
	public static final String V_WEEKLY = "weekly";
	public static final String V_DAILY = "daily";
	
	// action types
	public static final String ACTION_ALERT = "alert";
	/**
	 * Values of an action's type, one per delivery channel.
	 */
	public static final String ACTION_EMAIL = "email";
	public static final String ACTION_SNMP = "snmp";
	public static final String ACTION_OS_CMD = "oscmd";
	public static final String ACTION_SERVER_CMD = "servercmd";
	
	/**
	 * Keys of an email action's fields.
	 */
	public static final String EMAIL_TO = "to";
	public static final String EMAIL_FROM = "from";
	public static final String EMAIL_SUBJECT = "subject";
	public static final String EMAIL_MESSAGE = "message";

	/**
	 * Values used beside the recurrence values to pick a weekday or any day.
	 */
	public static final String V_WEEKDAY = "weekday";

	public static final String V_DAY = "day";	
	
		
}

/*
 * Holds the string keys, date patterns, default limits and numeric bounds that the REST resources
 * share, with no behaviour of its own. CompletedFileRestfulResource reads the completed-file keys,
 * the two split tokens, COMPLETED_FILE_FILTER and MAX_ROWS from here to parse and check its filter
 * and limit parameters. The remaining keys and bounds serve the statistics requests and their JSON
 * replies.
 */
package com.obbenor.scc.web.rest;

public class RestResourceConstants {
	
	// Input parameters UI provided
	public static final String COMPLETEDFILE_REQUEST_KEY_SERVER_TYPE = "serverType";
	public static final String COMPLETEDFILE_REQUEST_DATE_FORMAT1 = "yyyy-MM-dd";
	public static final String COMPLETEDFILE_REQUEST_DATE_FORMAT2 = "HHmmss";
	/**
	 * Joining the two parts with no separator gives the pattern "yyyy-MM-ddHHmmss", so a date and
	 * an HHmmss time must be written back to back.
	 */
	public static final String COMPLETEDFILE_REQUEST_DATE_FORMAT = COMPLETEDFILE_REQUEST_DATE_FORMAT1 + COMPLETEDFILE_REQUEST_DATE_FORMAT2;
	public static final String COMPLETEDFILE_REQUEST_KEY_START_DATE = "startDate";
	public static final String COMPLETEDFILE_REQUEST_KEY_END_DATE = "endDate";
	public static final String COMPLETEDFILE_REQUEST_KEY_START_TIME = "startTime";
	public static final String COMPLETEDFILE_REQUEST_KEY_END_TIME = "endTime";
    public static final String COMPLETEDFILE_REQUEST_KEY_FILENAME = "fileName";
    public static final String COMPLETEDFILE_REQUEST_KEY_QUALITY_TYPE = "qualityType";
    public static final String COMPLETEDFILE_REQUEST_KEY_SERVER = "serverName";
    public static final String COMPLETEDFILE_REQUEST_VALUE_SUCCESS = "SUCCESS";
    public static final String COMPLETEDFILE_REQUEST_VALUE_FAILURE = "FAILURE";
    public static final String PARAM_PREVENT_CACHE = "request.preventCache";
    public static final String PARAM_DVG = "dvg";
    
    // Statistics parameter constants
    public static final String STATS_REQUEST_DATE_FORMAT1 = "yyyy-MM-dd";
	public static final String STATS_REQUEST_DATE_FORMAT2 = "HH:mm";
	/**
	 * Likewise gives "yyyy-MM-ddHH:mm", a date followed directly by an hour and minute.
	 */
	public static final String STATS_REQUEST_DATE_TIME_FORMAT = STATS_REQUEST_DATE_FORMAT1 + STATS_REQUEST_DATE_FORMAT2;
	/**
	 * These two defaults span a whole day in the HH:mm form of STATS_REQUEST_DATE_FORMAT2.
	 */
	public static final String STATS_REQUEST_START_TIME = "00:00";
	public static final String STATS_REQUEST_END_TIME = "23:59";
	public static final String PARAM_SERVER_ID = "serverId";
	public static final String PARAM_SERVER_TYPE_ID = "serverTypeId";
	public static final String PARAM_DURATION_NUMBER = "durationNumber";
	public static final String PARAM_START_DATE = "startDate";
	public static final String PARAM_END_DATE = "endDate";
	public static final String PARAM_START_TIME = "startTime";
	public static final String PARAM_END_TIME = "endTime";
	public static final String PARAM_STAT_UNIT = "statUnit";
	public static final String PARAM_ACTIVITY_TYPE_ID = "activityTypeId";
	public static final String PARAM_SEVERITY = "severity";
	public static final String PARAM_LIMIT = "limit";
	public static final String PARAM_TIME_ZONE = "timeZoneID";
	public static final String PRARM_LIMIT = "limit";
	/**
	 * Default row limit used when a request gives none.
	 */
	public static Integer MAX_ROWS = 1000;
	
	/**
     * Key of the optional "completedFileLimit" setting,
     * which overrides the default limit for completed files.
     */
    public static final String COMPLETED_FILE_LIMIT_TAG = "completedFileLimit";
    
    public static final String LIMIT_TAG = "limit";

	/**
	 * Level 1 separates key::value pairs and level 2 separates a key from its value, so
	 * "serverType::1|fileName::a.txt" holds two pairs. Both are non-final statics, and
	 * CompletedFileRestfulResource escapes the first before it uses it as a split regex.
	 */
	public static String COMPLETEDFILE_REQUEST_SPLIT_TOKEN_LEVEL1 = "|";
	public static String COMPLETEDFILE_REQUEST_SPLIT_TOKEN_LEVEL2 = "::";
	

	/**
	 * Written in the HHmmss form of COMPLETEDFILE_REQUEST_DATE_FORMAT2, these give the last and
	 * the first second of a day.
	 */
	public static final String END_TIME_OF_DAY = "235959";
	public static final String START_TIME_OF_DAY = "000000";
	
	
	
	
	public static final String ENGINE_CONNECTION_LOST	= "Lost Connection to IBM Control Center Engine.";

	/**
	 * Parameter name reported in the invalid-characters error when a completed-file filter fails
	 * its pattern.
	 */
	public static final String COMPLETED_FILE_FILTER = "filter";
	
	
	// JSON key for statistics
	public static final String PARAM_FIRST_DAY_OF_WEEK	= "firstDayOfWeek";
	public static final String STATS_JSON_TIME_IN_MILLIS 	    = "timeInMillis";
	public static final String STATS_JSON_VALUE  			    = "value";
	public static final String STATS_JSON_ID    			    = "id";
	public static final String STATS_JSON_ENGINE_TIME_OFFSET	= "ETZOffset";
	public static final String STATS_JSON_SEQ_ID  			    = "seq_ID";
	public static final String PARAM_REST_TYPE    = "type";
	
	public static final String REST_TYPE_INTERNAL    = "INTERNAL"; 
	public static final int ONE_YEAR = 365;
	/**
	 * Evaluates to 8760, which is 24 times the 365 of ONE_YEAR.
	 */
	public static final int HOUR_STATUNIT_LIMITATION = 365*24;

	/**
	 * 1825 is five times ONE_YEAR, and MONTH_STATUNIT_LIMITATION below is five times
	 * DEFAULT_MONTH.
	 */
	public static final int DAY_STATUNIT_LIMITATION = 1825;
	public static final int TRANSFER_QUALITY_DAY_LIMITATION = 1825;
	
	public static final int MONTH_STATUNIT_LIMITATION = 60;
	public static final int DEFAULT_DAY = 30;
	public static final int DEFAULT_MONTH = 12;
	public static final int DEFAULT_WEEK =7;
	public static final int WEEK_OF_YEAR = 54;
	public static final int FIRST_DAY_OF_MONTH = 1;
	
	public static final String SERVER_CONFIGURED = "serverConfigured";	
	public static final String TODAY = "today";
	public static final int MINIMUM_DURATION = 1;
	
	public static final String TO_TIME_ETZ_OFF_SET = "toTimeETZOffSet";
	public static final String TO_TIME = "toTime";
	public static final String TO_TIME_IN_MILLIS = "toTimeInMillis";
	public static final String FROM_TIME_ETZ_OFF_SET = "fromTimeETZOffSet";
	public static final String FROM_TIME = "fromTime";
	public static final String FROM_TIME_IN_MILLIS = "fromTimeInMillis";
	
	public static final String TRANSFER_QUALITIES = "transferQualities";
	public static final String MONTHS = "months";
	public static final String DAYS = "days";
	public static final String HOURS = "hours";
	
	
	public static final String PARAM_START_DATE_TIME = "start date or time";
	public static final String PARAM_END_DATE_TIME = "end date or time";
	
}

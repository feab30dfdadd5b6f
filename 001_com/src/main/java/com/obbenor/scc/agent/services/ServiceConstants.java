/*
 * Shared constants for agent services: path and quoting characters, and property keys for SMTP,
 * JMS/MQ, node, process, SLA and SEAS settings. The set also covers action verbs, directory names
 * and visibility values. Interface fields are implicitly public, static and final, so the entries
 * written without modifiers are just as public as the others. Implementing classes can use them
 * without qualification.
 */
package com.obbenor.scc.agent.services;

public interface ServiceConstants {
	
	/**
	 * A char, while SLASH below is a one-character String with the same character, so the two are
	 * not interchangeable in APIs that expect a specific type.
	 */
	public static final char   URL_SEPARATOR = '/';
    
	/**
	 * The doubled backslash is a Java escape; the string holds one backslash.
	 */
	public static final String BACKSLASH = "\\";
	public static final String SLASH = "/";
	public static final String EQUALS= "=";
	/**
	 * Holds a single apostrophe.
	 */
	public static final String QUOTE = "\'";
	public static final String D_QUOTE = "\"";
	public static final String BLANK = " ";
	
	static final String TRUE = "TRUE";

	/**
	 * Upper-case day names; the indices below pair with them in the same order.
	 */
	static final String SUNDAY = "SUNDAY";
	static final String MONDAY = "MONDAY";
	static final String TUESDAY = "TUESDAY";
	static final String WEDNESDAY = "WEDNESDAY";
	static final String THURSDAY = "THURSDAY";
	static final String FRIDAY = "FRIDAY";
	static final String SATURDAY = "SATURDAY";

	/**
	 * Numbered from Sunday as 0 to Saturday as 6. This differs from java.util.Calendar, where
	 * SUNDAY is 1, so the two numberings cannot be mixed without conversion.
	 */
	static final int SU = 0;
	static final int MO = 1;
	static final int TU = 2;
	static final int WE = 3;
	static final int TH = 4;
	static final int FR = 5;
	static final int SA = 6;
	
	/**
	 * These values are key names under which SMTP settings are looked up, not the settings
	 * themselves.
	 */
	public static final String SMTP_HOST_NAME = "smtpHostName";
	public static final String SMTP_HOST_PORT = "smtpHostPort";
	public static final String SMTP_PASSWORD = "smtpPassword";
	public static final String SMTP_USER_ID = "smtpUserId";
	public static final String SMTP_FROM_ADDR = "smtpFromAddr";
	public static final String SMTP_CC_ADMIN_ADDRESS = "ccAdminAddress";
	public static final String SMTP_EMAIL_TEXT = "emailText";
	public static final String SMTP_EMAIL_TEXT_PREFIX = "emailTextPrefix";
	public static final String SMTP_EMAIL_SUBJECT_PREFIX = "emailSubjectPrefix";
	public static final String SMTP_EMAIL_SUBJECT = "emailSubject";

	//**************
	//	JMS
	//**************
	public static final String JMS_MQ_BUS = "bus";
	/**
	 * JMS and MQ setting keys. JMS_MQ_USER and JMS_MQ_PASSWORD have the same values as USER and
	 * PASSWORD further down.
	 */
	public static final String JMS_MQ_DURABLE_MSG_ENGINE = "durableMessageEngine";
	public static final String JMS_MQ_PROVIDER = "provider";
	public static final String JMS_MQ_CLIENT = "client";
	public static final String JMS_MQ_TOPIC = "topic";
	public static final String JMS_MQ_SUBJECT = "subject";
	public static final String JMS_MQ_IP_PORT = "ipPort";
	public static final String JMS_MQ_TIME_TO_LIVE = "timeToLive";
	public static final String JMS_MQ_DATA_DIRECTORY = "dataDirectory";
	public static final String JMS_MQ_BROKER_NAME = "brokerName";
	public static final String JMS_MQ_USER = "user";
	public static final String JMS_MQ_PASSWORD = "password";
	public static final String JMS_MQ_EMBED_BROKER = "embedBroker";
	public static final String JMS_MQ_ENABLE = "enable";
	public static final String JMS_MQ_RETRIES = "retries";
	public static final String JMS_MQ_RETRYWAIT = "retryWait";
	public static final String JMS_MQ_CHANNEL = "channel";
	public static final String JMS_MQ_QUEUEMANAGER = "queueManager";
	public static final String JMS_MQ_IBMMQ = "ibmMQ";
	/**
	 * A configuration file name rather than a key.
	 */
	public static final String JMS_CONFIG_FILE = "JMS_MQ_Service.xml";
	public static final String JMS_IBM_TRACE = "trace";

	public static final String NODE_ID = "nodeId";
	public static final String ENABLED = "enabled";
	public static final String NODE_TYPE = "nodeType";
	public static final String ID = "id";
	public static final String PROCESS_NAME = "processName";
	public static final String REMOTE_NODE = "remoteNode";
	public static final String STEP_NAME = "stepName";
	public static final String SUBMITTER_ID = "submitterId";

	public static final String SLA = "sla";

	// Report SLA
	public static final String FILE_SIZE = "fileSize";
	/**
	 * Keys for the bounds, timing and tolerance of a report SLA.
	 */
	public static final String MIN = "min";
	public static final String MAX = "max";
	public static final String DATE = "date";
	public static final String DAY = "day";
	public static final String TIME = "time";
	public static final String TOLERANCE = "tolerance";

	//Day Time SLA
	public static final String COMPLETION_DAY_TIME = "completion";
	public static final String MONITOR_START_DAY_TIME = "monitorStart";
	public static final String MUST_START_BY_DAY_TIME = "mustStartBy";


	//Date Time SLA
	public static final String COMPLETION_DATE_TIME = "completion";
	public static final String MONITOR_START_DATE_TIME = "monitorStart";
	public static final String MUST_START_BY_DATE_TIME = "mustStartBy";


	public static final String DATE_TIME = "dateTime";
	public static final String DAY_TIME = "dayTime";
	public static final String DURATION = "duration";



	/**
	 * Entity and action names; the two lists appear to be combined freely.
	 */
	public static final String USER = "user";
	public static final String ROLE = "role";
	public static final String NODE = "node";
	public static final String PASSWORD = "password";
	public static final String PROCESS = "process";
	public static final String CREATE = "create";
	public static final String DELETE = "delete";

	public static final String UPDATE = "update";
	public static final String VIEW = "view";

	public static final String CHANGE = "change";
	public static final String SUSPEND = "suspend";

	public static final String DESCRIPTION = "description";
	public static final String EVENT = "event";
	public static final String EVENT_TYPE = "eventType";

	public static final String PROCESS_ID = "processId";


	/**
	 * Directory names. The three SLA_ names after SLAS_DIR are labelled as its subdirectories.
	 */
	public static final String SERVICES_DIR = "services";
	public static final String ACTIONS_DIR = "actions";
	public static final String ROLES_DIR = "roles";
	public static final String RULES_DIR = "rules";

	public static final String SLAS_DIR = "slcs";
	public static final String SLA_CALS_SUBDIR = "calendars";
	public static final String SLA_SCHEDS_SUBDIR = "schedules";
	public static final String SLA_GROUPS_SUBDIR = "groups";

	public static final String NODES_DIR = "nodes";
	public static final String USERS_DIR = "users";


	/**
	 * The key and its two allowed values.
	 */
	public static final String VISTYPE = "vistype";
	public static final String VISTYPE_PUBLIC = "public";
	public static final String VISTYPE_PRIVATE = "private";


	/**
	 * SEAS connection keys, with a primary and an alternate address and port pair.
	 */
	public static final String SEAS_SECURE_CONNECTION = "secureConnection";
	public static final String SEAS_PROFILE_NAME = "seasProfileName";
	public static final String SEAS_PRIMARY_ADDRESS = "primaryAddress";
	public static final String SEAS_PRIMARY_PORT = "primaryPort";
	public static final String SEAS_ALTERNATE_ADDRESS = "alternateAddress";
	public static final String SEAS_ALTERNATE_PORT = "alternatePort";

}

/*
 * Gathers the string tokens used across the agent services: punctuation, day names with matching
 * indexes, attribute names for SMTP, JMS, rule, service-level and secure-connection settings, and
 * the directory names in which configuration items are grouped. Several distinct constants share
 * one value, so comparing a string against it cannot tell which constant was meant. Interface
 * fields are implicitly public, static and final even though no modifier says so.
 */
package com.obbenor.scc.agent.services;

public interface ServiceConstants
{  
    /**
     * URL_SEPARATOR is a char for character comparisons, while SLASH holds the same character as a
     * String. BACKSLASH is a single backslash, escaped in the literal.
     */
    static final char URL_SEPARATOR             = '/';
    static final String BACKSLASH               = "\\";
    static final String SLASH                   = "/";
    static final String EQUALS                  = "=";
    static final String QUOTE                   = "'";
    static final String D_QUOTE                 = "\"";
    static final String BLANK                  = " ";

    
	/**
	 * TRUE is upper case, so a case-sensitive equals matches only the spelling "TRUE", not "true".
	 */
	static final String TRUE   	                    = "TRUE";
    static final String SUNDAY                      = "SUNDAY";
    static final String MONDAY                      = "MONDAY";
    static final String TUESDAY                     = "TUESDAY";
    static final String WEDNESDAY                   = "WEDNESDAY";
    static final String THURSDAY                    = "THURSDAY";
    static final String FRIDAY                      = "FRIDAY";
    static final String SATURDAY                    = "SATURDAY";
    /**
     * The day indexes run from Sunday at 0 to Saturday at 6, in the same order as the names above.
     * java.util.Calendar numbers Sunday as 1, so converting between the two needs an offset of
     * one.
     */
    static final int SU                             = 0;
    static final int MO                             = 1;
    static final int TU                             = 2;
    static final int WE                             = 3;
    static final int TH                             = 4;
    static final int FR                             = 5;
    static final int SA                             = 6;

    // For SMTP processing, user specified info
    static final String SMTP_HOST_NAME         = "smtpHostName";
    static final String SMTP_HOST_PORT         = "smtpHostPort";
    static final String SMTP_PASSWORD          = "smtpPassword";
    static final String SMTP_USER_ID           = "smtpUserId";
    static final String SMTP_FROM_ADDR         = "smtpFromAddr";
    /**
     * The text and its prefix are separate keys, as are the subject and its prefix, so looking up
     * one never returns the other.
     */
    static final String SMTP_EMAIL_TEXT        = "emailText";
    static final String SMTP_EMAIL_TEXT_PREFIX = "emailTextPrefix";
    static final String SMTP_EMAIL_SUBJECT_PREFIX = "emailSubjectPrefix";
    static final String SMTP_EMAIL_SUBJECT     = "emailSubject";

    // For JMS processing
    static final String JMS_MQ_TOPIC               = "topic";
    static final String JMS_MQ_SUBJECT             = "subject";
    static final String JMS_MQ_IP_PORT             = "ipPort";
    static final String JMS_MQ_TIME_TO_LIVE        = "timeToLive";
    static final String JMS_MQ_DATA_DIRECTORY      = "dataDirectory";
    static final String JMS_MQ_BROKER_NAME         = "brokerName";
    /**
     * JMS_MQ_USER and JMS_MQ_PASSWORD hold the same strings as USER and PASSWORD further down, so
     * an element named user or password matches either constant.
     */
    static final String JMS_MQ_USER                = "user";
    static final String JMS_MQ_PASSWORD            = "password";
    static final String JMS_MQ_EMBED_BROKER        = "embedBroker";
    static final String JMS_MQ_ENABLE              = "enable";
    static final String JMS_MQ_RETRIES             = "retries";
    static final String JMS_MQ_RETRYWAIT           = "retryWait";
    static final String JMS_MQ_CHANNEL             = "channel";
    static final String JMS_MQ_QUEUEMANAGER        = "queueManager";
    static final String JMS_MQ_IBMMQ               = "ibmMQ";
    /**
     * Unlike the attribute names around it, this value is a file name, including its extension.
     */
    static final String JMS_CONFIG_FILE            = "JMS_MQ_Service.xml";
    static final String JMS_IBM_TRACE              = "trace";

    // General elements and attributes
    static final String NODE_ID           = "nodeId";
    static final String ENABLED           = "enabled";
    static final String NODE_TYPE         = "nodeType";
    static final String ID                = "id";

    
    // Rules related attributes
    static final String PROCESS_NAME      = "processName";
    static final String REMOTE_NODE       = "remoteNode";
    static final String STEP_NAME         = "stepName";
    static final String SUBMITTER_ID      = "submitterId";

    
    // SLC Related attributes
    static final String SLA               = "sla";
    static final String FILE_SIZE         = "fileSize";
    static final String MIN               = "min";
    static final String MAX               = "max";
    
    static final String DATE              = "date";
    static final String DAY               = "day";
    static final String TIME              = "time";
    static final String TOLERANCE         = "tolerance";
    
    /**
     * The day-time and date-time variants hold identical strings, so a lookup by either constant
     * matches the same element name.
     */
    static final String COMPLETION_DAY_TIME    = "completion";
    static final String MONITOR_START_DAY_TIME = "monitorStart";
    static final String MUST_START_BY_DAY_TIME = "mustStartBy";
    
    static final String COMPLETION_DATE_TIME    = "completion";
    static final String MONITOR_START_DATE_TIME = "monitorStart";
    static final String MUST_START_BY_DATE_TIME = "mustStartBy";
    
    static final String DATE_TIME         = "dateTime";
    static final String DAY_TIME          = "dayTime";
    static final String DURATION          = "duration";

    
    static final String USER 			  = "user";
    static final String ROLE 			  = "role";
    static final String NODE			  = "node";

    static final String PASSWORD          = "password";
    static final String PROCESS           = "process";
    static final String CREATE            = "create";
    static final String DELETE            = "delete";
    static final String UPDATE            = "update";
    static final String VIEW              = "view";
    static final String CHANGE            = "change";
    static final String SUSPEND           = "suspend";
    static final String DESCRIPTION       = "description";
    
    // for applying rules logic to events
    static final String EVENT             = "event";
    static final String EVENT_TYPE        = "eventType";
    static final String PROCESS_ID        = "processId";

    static final String SERVICES_DIR      = "services";
    static final String ACTIONS_DIR       = "actions";
    static final String ROLES_DIR         = "roles";
    static final String RULES_DIR         = "rules";
    /**
     * The directory values are bare names with no separator, so placing a SUBDIR name under its
     * parent directory requires adding one.
     */
    static final String SLAS_DIR          = "slcs";
    static final String SLA_CALS_SUBDIR   = "calendars";
    static final String SLA_SCHEDS_SUBDIR = "schedules";
    static final String SLA_GROUPS_SUBDIR = "groups";
    static final String NODES_DIR         = "nodes";
    static final String USERS_DIR         = "users";
    /**
     * VISTYPE is an attribute name, and the two values defined for it here are public and private.
     */
    static final String VISTYPE           = "vistype";
    static final String VISTYPE_PUBLIC    = "public";
    static final String VISTYPE_PRIVATE   = "private";
    
    static final String SEAS_SECURE_CONNECTION = "secureConnection";
    static final String SEAS_PROFILE_NAME = "seasProfileName";
    static final String SEAS_PRIMARY_ADDRESS = "primaryAddress";
    static final String SEAS_PRIMARY_PORT = "primaryPort";
    static final String SEAS_ALTERNATE_ADDRESS = "alternateAddress";
    static final String SEAS_ALTERNATE_PORT = "alternatePort";
}

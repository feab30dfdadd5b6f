/*
 * String constants for the SLC definition XML: bare element names, root-anchored XPath prefixes,
 * and literal open and close tags, many of them built by concatenating the element names. Joining
 * a prefix with an element name forms an XPath, for example CS_PREFIX + CAL_ID gives
 * "/calendarSchedule/calendarId". A writer wraps a value between a tag pair such as CAL_ID_TAG and
 * CAL_ID_END_TAG. Because the derived prefixes and tags are computed from the element constants,
 * renaming an element constant changes every string built from it. The prefixes and tags that are
 * written out as literals do not follow such a change.
 */
package com.obbenor.component.slc;

/**
 * XML element names, XPath prefixes and tag strings used when reading
 * and writing SLC component definitions.
 */
public interface SlcComponentXmlConstants 
{    
	/**
	 * Plain path separator; the prefixes below spell "/" out directly instead of using this
	 * constant.
	 */
	public static final String SLASH = "/";
	
	public static final String CAL_SCHEDULE = "calendarSchedule";
	
	public static final String DURATION_SCHEDULE = "durationSchedule";
    
    /**
     * The element behind NAME is "id", not "name", so NAME_TAG and NAME_END_TAG produce <id> and
     * </id>.
     */
    public static final String NAME = "id";
    
    /**
     * DESCRIPTION is the short element name "desc", used by DESC_TAG and DESC_END_TAG.
     */
    public static final String DESCRIPTION = "desc";
    
    public static final String ENABLED = "enabled";
    
    public static final String SIMPLE_SLC = "simpleSlc";
    
    public static final String NSR = "nsr";

    public static final String NER = "ner";
    
    public static final String START = "start";
    
    public static final String END = "end";
    
    public static final String DAY = "day";
    
    public static final String DMIN = "dMin";
    
    public static final String DMAX = "dMax";
    
    public static final String CAL_ID = "calendarId";
    
    public static final String TZ = "timeZone"; 
    
    public static final String JEOPARDY = "jeopardy";
    
    public static final String FIRE_ONCE = "fireOnce";

	/**
	 * These five fields have no modifiers, but because they are declared in an interface they are
	 * still public, static and final like the rest.
	 */
	String VISTYPE = "vistype";
	String VISTYPE_PUBLIC = "public";
	String VISTYPE_PRIVATE = "private";
	String ROLE = "role";
	String ROLES = "roles";

    // XPath Expressions
    
    public static final String DS_PREFIX = "/" + DURATION_SCHEDULE + "/";
    
    /**
     * The prefixes are anchored at the document root and end with a slash, so a child name is
     * appended directly: CS_PREFIX + TZ gives "/calendarSchedule/timeZone".
     */
    public static final String CS_PREFIX = "/" + CAL_SCHEDULE + "/";
    
    /**
     * This has a trailing slash but no leading one, so it forms a relative path: appending MODULES
     * gives "slcEngineConfig/modules", which is resolved from the current context node rather than
     * from the root.
     */
    public static final String SLC_ENGINE_CONFIG = "slcEngineConfig/";
    
    public static final String LISTENER_CLASSNAME = "listenerClassname";
    
    public static final String SLC_PM_GROUP  = "slcPmGroup";
    
    public static final String SLC_PM_WC_GROUP = "slcPmWcGroup";
    
    public static final String NODES = "nodes";
    
    public static final String NODE = "node";
    
    public static final String VISIBILITY_GROUPS = "visibilityGroups";
    
    public static final String VISIBILITY_GROUP = "visibilityGroup";
    
    public static final String NODE_REGEX = "nodeRegex";
    
    public static final String PROCESSES = "processes";
    
    public static final String PROCESS = "process";
    
    public static final String MILESTONES = "milestones";
    
    public static final String MILESTONE = "milestone";
    
    public static final String CONCURRENCE_COUNT = "concurrenceCount";
    
    public static final String CORRELATOR_SOURCE = "correlatorSource";
    
    /**
     * The three MON_PADDING constants hold the "monitorTolerance" element names; the START and END
     * variants append those words to the same base.
     */
    public static final String MON_PADDING = "monitorTolerance";

    public static final String MON_PADDING_START = "monitorToleranceStart";
    
    public static final String MON_PADDING_END = "monitorToleranceEnd";
  
    public static final String SUPPRESS_MS_MSGS = "suppressMilestoneMessages";
    
    public static final String JEOPARDY_LIST = "jeopardyList";
    
    public static final String FIRE_ONCE_LIST = "fireOnceList";
    
    public static final String RELATIVE_MILESTONE_SCHEDULES = "relativeMilestoneSchedules";
    
    public static final String PROCESS_REGEX = "processRegex";
    
    public static final String FILENAMES = "fileNames";
    
    public static final String FILENAME = "fileName";
    
    public static final String FILENAME_REGEX = "fileNameRegex";
    
    public static final String SUBMITTERS = "submitters";
    
    public static final String SUBMITTER = "submitter";
    
    public static final String SUBMITTER_REGEX = "submitterRegex";
    
    public static final String SCHEDULES = "schedules";
    
    public static final String SCHEDULE = "schedule";
    
    public static final String REMOTENODES = "remoteNodes";
    
    public static final String REMOTENODE = "remoteNode";
    
    public static final String REMOTENODE_REGEX = "remoteNodeRegex"; 
    
    public static final String SERVER_GROUPS = "serverGroups";
    
    public static final String SERVER_GROUP = "serverGroup";
    
    public static final String MISSING_EVENT = "missingEvent";
    
    public static final String START_DATE = "startDate";
    
    public static final String END_DATE = "endDate";  
    
	public static final String PROPERTIES = "properties";

	public static final String PROPERTY = "property";

	public static final String PROPERTY_NAME = "propertyName";

	public static final String PROPERTY_VALUE = "propertyValue";

	public static final String IS_REGEX = "isRegex";
	
	public static final String MODULES = "modules";
	
	public static final String MODULE = "module";

	public static final String MODULE_NAME = "moduleName";
	
	public static final String MODULE_CLASS_NAME = "moduleClassName";
	
	public static final String KEY_GEN_CLASS_NAME = "keyGeneratorClassName";
	
	public static final String EVENT_FILTER_CLASS_NAME = "eventFilterClassName";
	
	public static final String COMPARATOR_CLASS_NAME = "comparatorClassName";
	
	public static final String OBJECT_MANAGER_CLASS_NAME = "objectManagerClassName";

	public static final String MESSAGE_LIST = "messageList";
	
	/**
	 * Built the same way as CS_PREFIX, giving "/messageList/"; appending MESSAGE_ID yields
	 * "/messageList/messageId".
	 */
	public static final String ML_PREFIX = "/" + MESSAGE_LIST + "/";
	
	public static final String MESSAGE_ID = "messageId";

	public static final String MESSAGE_IDS = "messageIds";
	
	public static final String IS_DEFAULT = "isDefault";

	public static final String TEXT = "text";

	public static final String ENTRIES = "entries";

	public static final String ENTRY = "entry";
	
	public static final String SLC_WORKFLOW_GROUP = "workflowSlcGroup";
	
	/**
	 * WF_PREFIX is "/workflowSlcGroup/", derived from SLC_WORKFLOW_GROUP.
	 */
	public static final String WF_PREFIX = "/" + SLC_WORKFLOW_GROUP + "/"; 
	
	/**
	 * Unlike the derived tags, this closing tag is a literal and will not follow a change to
	 * SLC_WORKFLOW_GROUP.
	 */
	public static final String SLC_WORKFLOW_END = "</workflowSlcGroup>"; 	
	
	/**
	 * Written as literals, these two prefixes equal "/" + SLC_PM_GROUP + "/" and "/" +
	 * SLC_PM_WC_GROUP + "/", but editing either element constant leaves them unchanged.
	 */
	public static final String PM_GROUP_PREFIX = "/slcPmGroup/";
	
	public static final String PM_WC_GROUP_PREFIX = "/slcPmWcGroup/";
	
	/**
	 * Literal tag pair for ENABLED, with the same text as "<" + ENABLED + ">" and its closing
	 * form; it does not follow a change to ENABLED.
	 */
	public static final String ENABLED_TAG = "<enabled>";
	
	public static final String ENABLED_END_TAG = "</enabled>";
	
	/**
	 * Read as SimpleDateFormat pattern letters, this is a four-digit year and a two-digit month
	 * and day separated by slashes, followed by a space and a time zone name.
	 */
	public static final String CAL_DFORMAT_STRING = "yyyy/MM/dd z";
	
	public static final String SLA_CALENDAR = "slaCalendar";
	
	/**
	 * Element names for a calendar definition: inclusion and exclusion lists, and a recurrence
	 * pattern with a frequency and a type.
	 */
	public static final String	INCL_LIST = "inclusionList";
	
	public static final String	EXCL_LIST = "exclusionList";
	
	public static final String	REC_PATTERN = "recurrencePattern";
	
	public static final String	FREQ = "frequency";
	
	public static final String  TYPE = "type";
	
	public static final String	DAILY = "daily";
	
	public static final String	DAILY_WEEKDAY = "dailyWeekday";
	
	public static final String	WEEKLY = "weekly";
	
	public static final String	MONTHLY = "monthly";
	
	public static final String	MONTHLY_WEEKDAY = "monthlyWeekday";
	
	public static final String	YEARLY = "yearly";
	
	public static final String	YEARLY_WEEKDAY = "yearlyWeekday";	
	
	public static final String	WEEKDAY = "weekday";
	
	/**
	 * The constant N holds the element name "occurrence".
	 */
	public static final String	N = "occurrence";
	
	public static final String	MONTH = "month";
	
	public static final String	DATE = "date";
    
	/**
	 * CAL_PREFIX is "/slaCalendar/", anchored at the root like the other prefixes.
	 */
	public static final String CAL_PREFIX = "/" + SLA_CALENDAR + "/";
    
    // XML header and element tags
    public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /**
     * Each tag constant wraps an element name in angle brackets with no attributes:
     * CAL_SCHEDULE_TAG is "<calendarSchedule>" and CAL_SCHEDULE_END_TAG is "</calendarSchedule>".
     */
    public static final String CAL_SCHEDULE_TAG = "<" + CAL_SCHEDULE + ">";
    
    public static final String CAL_SCHEDULE_END_TAG = "</" + CAL_SCHEDULE + ">";
    
    public static final String CAL_ID_TAG = "<" + CAL_ID + ">";
    
    public static final String CAL_ID_END_TAG = "</" + CAL_ID + ">";
    
    public static final String DESC_TAG = "<" + DESCRIPTION + ">";
    
    public static final String DESC_END_TAG = "</" + DESCRIPTION + ">";
    
    public static final String NAME_TAG = "<" + NAME + ">";
    
    public static final String NAME_END_TAG = "</" + NAME + ">";
    
    public static final String NER_TAG = "<" + NER + ">";
    
    public static final String NER_END_TAG = "</" + NER + ">";
    
    public static final String NSR_TAG = "<" + NSR + ">";
    
    public static final String NSR_END_TAG = "</" + NSR + ">";
    
    public static final String START_TAG = "<" + START + ">";
    
    public static final String START_END_TAG = "</" + START + ">";
    
    /**
     * END_TAG is the opening tag of the "end" element, <end>, and END_END_TAG is its closing tag
     * </end>; the names follow the ELEMENT_TAG and ELEMENT_END_TAG pattern and do not mean a
     * generic end tag.
     */
    public static final String END_TAG = "<" + END + ">";
    
    public static final String END_END_TAG = "</" + END + ">";
    
    /**
     * The time zone pair uses the TZ element, "timeZone".
     */
    public static final String TIMEZONE_TAG = "<" + TZ + ">";

    public static final String TIMEZONE_END_TAG = "</" + TZ + ">";
    
    public static final String DAY_TAG = "<" + DAY + ">";

    public static final String DAY_END_TAG = "</" + DAY + ">";
    
}

/*
 * Holds the catalogue of string keys for client-facing messages, plus a Message subclass that
 * carries one key and up to four positional string parameters, or any array of them, to the base
 * class. Callers pick a constant and pass it, with any parameters, to a constructor. The string
 * value of a constant, not its Java name, is what is handed on as the key. Most values carry a
 * "msg." prefix, while the simple SLC dialog keys use "simpleSlcGroup." instead. getBaseName
 * overrides the base class method to supply the resource name "ControlCenterMessages".
 */
package com.obbenor.scc.common.i18n;

import com.obbenor.component.common.i18n.Message;

/**
 * This class represents a single "message" for the client - we use the 
 * component framework to get the messages and substitute parameters if
 * need be 
 *  
 */
public class ClientMessage extends Message {
    /**
     * The staging keys form a small set: this one for an unreachable staging database, the next
     * for the staging purge service state. The error-prefixed staging and purge keys further down
     * are separate strings, so choosing one over the other changes which text is looked up.
     */
    public static final String MSGKEY_STAGING_DB_UNREACHABLE = "msg.stagingDbUnReachable";

    public static final String MSGKEY_STAGING_PURGE_SERVICE_ENABLED = "msg.stagingPurgeServiceEnabled";

    public static final String MSGKEY_COLUMN_NAME_REQUIRED = "msg.columnNameRequired";

    public static final String MSGKEY_DUPLICATE_ENTRY = "msg.DuplicateEntry";

    public static final String MSGKEY_RECURSIVE_EMAIL = "msg.RecursiveEmail";

    public static final String MSGKEY_STRING_LIST_NUMBER = "msg.StringListNumber";

    /**
     * The EVENT_ pair and the MISSING_REQUIRED_ pair each split a missing attribute from a missing
     * value. Each is a distinct key, so pick the one that matches what is absent.
     */
    public static final String MSGKEY_EVENT_MISSING_ATTRIB = "msg.EventMissingAttrib";

    public static final String MSGKEY_EVENT_MISSING_VALUE = "msg.EventMissingValue";

    public static final String MSGKEY_MISSING_REQUIRED_ATTRIB = "msg.MissingRequiredAttrib";

    public static final String MSGKEY_MISSING_REQUIRED_VALUE = "msg.MissingRequiredValue";

    /**
     * These error-prefixed purge and statistics keys differ from the plain PURGE_SERVICE_ keys
     * below only by the "error" segment of the string. They resolve independently of those keys.
     */
    public static final String MSGKEY_ERROR_STAGING_PURGE_SERVICE_ENABLED = "msg.errorStagingPurgeServiceEnabled";

    public static final String MSGKEY_ERROR_PURGE_SERVICE_NOT_ENABLED = "msg.errorPurgeServiceNotEnabled";

    public static final String MSGKEY_ERROR_GETTING_STATS_FROM_STAGING = "msg.errorGettingStatsFromStagingDb";

    public static final String MSGKEY_EXCEPTION = "msg.Exception";

    public static final String MSGKEY_GROUP_OR_NODE_REQUIRED = "msg.GroupOrNodeRequired";
    
    /**
     * This is a separate key from GROUP_OR_NODE_REQUIRED; its value only adds a "New" suffix, and
     * the two are looked up independently.
     */
    public static final String MSGKEY_GROUP_OR_NODE_REQUIRED_NEW = "msg.GroupOrNodeRequiredNew";

    public static final String MSGKEY_GROUPID_ALREADY_EXISTS = "msg.GroupIdAlreadyExists";

    public static final String MSGKEY_HEX_CHARACTERS = "msg.hexCharacters";

    public static final String MSGKEY_HEX_RANGE = "msg.hexRange";

    public static final String MSGKEY_CCF_CHARACTERS = "msg.CCFCharacters";

    public static final String MSGKEY_CCF_PRIME_CHARACTER = "msg.CCFPrimeCharacter";

    public static final String MSGKEY_INVALID_CHAR_IN_GROUPID = "msg.InvalidCharInGroupId";

    public static final String MSGKEY_INVALID_CHARACTERS = "msg.InvalidCharacters";

    /**
     * The duration keys come as a set: one for the pair, one for the whole string, and one each
     * for hours, minutes and seconds. A caller can therefore report which part failed.
     */
    public static final String MSGKEY_INVALID_DURATION_PAIR = "msg.InvalidDurationPair";

    public static final String MSGKEY_INVALID_DURATION_STRING = "msg.InvalidDurationString";

    public static final String MSGKEY_INVALID_DURATION_HOURS = "msg.InvalidDurationHours";

    public static final String MSGKEY_INVALID_DURATION_MINUTES = "msg.InvalidDurationMinutes";

    public static final String MSGKEY_INVALID_DURATION_SECONDS = "msg.InvalidDurationSeconds";

    public static final String MSGKEY_INVALID_EMAIL_ADDRESS = "msg.InvalidEmailAddress";

    /**
     * The constant is named MULTIPLE_COMMAS, but the key string is
     * "msg.InvalidEmailAddressCommas". Lookups use the string value.
     */
    public static final String MSGKEY_MULTIPLE_COMMAS = "msg.InvalidEmailAddressCommas";

    public static final String MSGKEY_INVALID_IP_ADDRESS = "msg.InvalidIPAddress";

    public static final String MSGKEY_INVALID_LAYOUT_NAME = "msg.InvalidLayoutName";
    
    public static final String MSGKEY_INVALID_NUMBER_STRING = "msg.InvalidNumberString";
    
    public static final String MSGKEY_INVALID_LEADING_NUMBER_STRING = "msg.InvalidLeadingNumberString";
    
    public static final String MSGKEY_INVALID_NUMBER_VALUE = "msg.InvalidNumberValue";

    /**
     * The KM variant is its own key beside INVALID_NUMBER_VALUE; the two strings differ only by
     * the suffix.
     */
    public static final String MSGKEY_INVALID_NUMBER_VALUE_KM = "msg.InvalidNumberValueKM";

    public static final String MSGKEY_INVALID_NUMERIC_VALUE = "msg.InvalidNumericValue";

    public static final String MSGKEY_INVALID_NUMERIC_RANGE = "msg.InvalidNumericRange";

    public static final String MSGKEY_INVALID_REGEX_CHARS = "msg.InvalidRegExCharacters";

    public static final String MSGKEY_INVALID_VBAR_CHARS = "msg.InvalidVBarCharacters";

    public static final String MSGKEY_INVALID_REGEXP = "msg.InvalidRegularExpression";

    public static final String MSGKEY_INVALID_RETURN_CODE = "msg.InvalidReturnCode";

    public static final String MSGKEY_INVALID_SOURCE_PORT = "msg.InvalidSourcePort";

    /**
     * LENGTH and SIZE are two distinct keys with distinct strings, so they are not
     * interchangeable.
     */
    public static final String MSGKEY_INVALID_STRING_LENGTH = "msg.InvalidStringLength";

    public static final String MSGKEY_INVALID_STRING_SIZE = "msg.InvalidStringSize";

    public static final String MSGKEY_INVALID_TIME_RANGE = "msg.InvalidTimeRange";

    public static final String MSGKEY_INVALID_TIME_ZONE = "msg.InvalidTimeZone";

    public static final String MSGKEY_INVALID_WHITE_SPACE = "msg.InvalidWhiteSpace";

    public static final String MSGKEY_INVALID_WORKFLOW_TIME_RANGE = "msg.InvalidWorkflowTimeRange";
    
    public static final String MSGKEY_INVALID_RULE_SCHED_TIME_RANGE = "msg.InvalidRuleScheduleTimeRange";

    public static final String MSGKEY_INVALID_TIME_HOURS = "msg.InvalidTimeHours";

    public static final String MSGKEY_INVALID_TIME_MINUTES = "msg.InvalidTimeMinutes";
    public static final String MSGKEY_INVALID_TIME_STRING = "msg.InvalidTimeString";
    public static final String MSGKEY_INVALID_TIME_INTERVAL_STRING = "msg.InvalidTimeIntervalString";

    /**
     * These two keys differ only by the "And" segment ("msg.InvalidNsrNer" versus
     * "msg.InvalidNsrAndNer"), so take care to choose the intended one.
     */
    public static final String MSGKEY_INVALID_NSR_NER_STRING = "msg.InvalidNsrNer";
    public static final String MSGKEY_INVALID_NSR_AND_NER_STRING = "msg.InvalidNsrAndNer";
    
    public static final String MSGKEY_INVALID_RULE_SCHED_STRING = "msg.InvalidRuleSched";
    
    
    public static final String MSGKEY_INVALID_KOV = "msg.InvalidCriteriaKeyOperatorValue";


    public static final String MSGKEY_LAYOUT_NAME_EXISTS = "msg.layoutNameExists";

    public static final String MSGKEY_LAYOUT_NAME_EXISTS_TRY_AGAIN = "msg.layoutNameExistsTryAgain";

    public static final String MSGKEY_NO_ACTION_SPECIFIED = "msg.noActionSpecified";
    
    public static final String MSGKEY_NO_GROUPID = "msg.NoGroupId";

    public static final String MSGKEY_NO_EXPLORER_SELECTED = "msg.noExplorerNodeSelected";

    public static final String MSGKEY_NO_SERVERS_SELECTED = "msg.noServerSelected";

    public static final String MSGKEY_NO_DVGS_SELECTED = "msg.noDvgSelected";

    /**
     * The numeric suffix marks a second key beside NO_SERVERS_SELECTED. The value
     * "msg.noServerSelected1" is looked up on its own.
     */
    public static final String MSGKEY_NO_SERVERS_SELECTED1 = "msg.noServerSelected1";
    
    public static final String MSGKEY_NO_ONE_SERVERS_SELECTED = "msg.noOneServerSelected";

    public static final String MSGKEY_MULTIPLE_SERVERS_SELECTED = "msg.multipleServerSelected";

    public static final String MSGKEY_NO_USER_DATA_SPECIFIED = "msg.noUserDataSpecified";

    public static final String MSGKEY_NODE_DOESNOT_EXIST = "msg.nodeDoesNotExist";
    
    public static final String MSGKEY_NODE_DOESNOT_EXIST_OR_NO_ACCESS = "msg.nodeDoesNotExistOrNoAccess";

    public static final String MSGKEY_OBJECT_ALREADY_EXISTS = "msg.objectAlreadyExists";

    public static final String MSGKEY_PROC_OR_FILE_REQUIRED = "msg.procOrFileRequired";

    public static final String MSGKEY_PURGE_SERVICE_ENABLED = "msg.purgeServiceEnabled";

    public static final String MSGKEY_PURGE_SERVICE_NOT_ENABLED = "msg.purgeServiceNotEnabled";

    public static final String MSGKEY_REQUIRED_FIELD = "msg.RequiredField";

    public static final String MSGKEY_REQUIRED_FIELD_OTHER_SET = "msg.RequiredFieldSinceSet";

    public static final String MSGKEY_ONE_REQUIRED_FIELD = "msg.OneRequiredField";
    
    public static final String MSGKEY_ONLY_SPECIFY_ONE_FIELD = "msg.OnlySpecifyOneField";

    public static final String MSGKEY_ONE_OTHER_THAN_DVG_REQUIRED_FIELD = "msg.OneOtherThanDvgRequiredField";

    public static final String MSGKEY_SAME_SERVER_TYPE_REQUIRED = "msg.sameServerTypeRequired";

    /**
     * The constant says SERVERID_ALREADY_EXISTS, but the key is "msg.duplicateServerName". The
     * next constant likewise maps to "msg.duplicateExplorerNode".
     */
    public static final String MSGKEY_SERVERID_ALREADY_EXISTS = "msg.duplicateServerName";

    public static final String MSGKEY_SERVERID_ALREADY_EXISTS_IN_EXPLORER_LIST = "msg.duplicateExplorerNode";

    public static final String MSGKEY_SERVICE_NOT_FOUND = "msg.serviceNotFound";

    public static final String MSGKEY_SLASCHEDULE_DOESNOT_EXIST = "msg.SlaScheduleDoesNotExist";

    public static final String MSGKEY_TIME_CRITERIA_REQUIRED = "msg.timeCriteriaRequired";

    public static final String MSGKEY_TIMERANGE_REQUIRED = "msg.TimeRangeRequired";
    
    public static final String MSGKEY_DURATION_OR_TIMERANGE_IS_REQUIRED = "msg.durationOrTimeRangeRequired";
    
    public static final String MSGKEY_RULE_SCHEDULE_TIMERANGE_REQUIRED = "msg.RuleScheduleTimeRangeRequired";
    
    public static final String MSGKEY_TIMERANGE_MISSING_ENDTIME = "msg.TimeRangeMissingEndTime";
    
    public static final String MSGKEY_TIMERANGE_MISSING_STARTTIME = "msg.TimeRangeMissingStartTime";

    public static final String MSGKEY_WRONG_XML_PREFIX = "msg.WrongXMLPrefix";
    
    public static final String MSGKEY_XPATH_PARSE_FAILED = "msg.XPathParseFailed";

    public static final String MSGKEY_XPATH_UNRECOGONIZED = "msg.XPathUnrecogonized";
    
    public static final String MSGKEY_PROC_NAME_OR_DEST_FILE_NAME_REQUIRED = "msg.procOrDestFileRequired";

    public static final String MSGKEY_PARAMETER_SPECIFIED_TWICE = "msg.parameterSpecifiedTwice";
    

    public static final String MSGKEY_SERVER_GROUPS_ARE_EMPTY = "msg.serverGroupsAreEmpty";

    public static final String MSGKEY_SERVER_GROUPS_DOES_NOT_EXIST = "msg.serverGroupsDoesNotExist";

    /**
     * This is a second key beside SERVER_GROUPS_DOES_NOT_EXIST and differs only by the trailing
     * "1".
     */
    public static final String MSGKEY_SERVER_GROUPS_DOES_NOT_EXIST1 = "msg.serverGroupsDoesNotExist1";

    public static final String MSGKEY_SERVER_CANT_BE_CONFIGURATION_MANAGED = "msg.serverCantBeConfigurationManaged";

    public static final String MSGKEY_SERVER_GROUPS_ALERTS_CANT_BE_NONE = "msg.serversGroupsAlertsCantBeNone";

    public static final String MSGKEY_SERVER_CANT_BE_MONITORED = "msg.serverCantBeMonitored";

    public static final String MSGKEY_TCPAPI_ADDRESS_PORTS = "msg.tcpapiAddressAndPorts";

    // message for SimpleSLC dialog
    public static final String MSGKEY_SIMPLE_SLC_CRITERIA_INST = "simpleSlcGroup.criteriaInstruction";

    /**
     * Like the criteria instruction key above, the remaining dialog keys in this group use the
     * "simpleSlcGroup." prefix instead of "msg.".
     */
    public static final String MSGKEY_SIMPLE_SLC_SENTENCE_INST = "simpleSlcGroup.sentenceInstruction";

    public static final String MSGKEY_SIMPLE_SLC_CRITERIA_REQ = "simpleSlcGroup.criteriaRequired";

    public static final String MSGKEY_SIMPLE_SLC_TIMERANGE_ERROR = "simpleSlcGroup.timeRangeError";

    public static final String MSGKEY_SIMPLE_SLC_DESTFILE_REQ = "simpleSlcGroup.destfileRequired";

    public static final String MSGKEY_SIMPLE_SLC_ROLLBACK = "simpleSlcGroup.rollback";
    
    public static final String MSGKEY_VISIBILITY_GROUP_REQUIRED = "msg.VisibilityGroupRequired";
    
    public static final String MSGKEY_CORRECT_VALIDATION_ERROR = "msg.CorrectValidationErrors";
    
    public static final String MSGKEY_DVG_CANT_BE_MANAGE = "msg.dvgCantBeManage";
    
    /**
     * The console timeout keys cover the warning itself and three relations: a timeout below the
     * notification value, a timeout below the autorefresh value, and a zero timeout with a nonzero
     * warning.
     */
    public static final String MSGKEY_CONSOLETIMEOUT_WARNING = "msg.consoleTimeoutWarning";
    
    public static final String MSGKEY_TIMEOUT_LESS_THAN_NOTIFICATION="msg.consoleTimeoutLessThanNotification";
    
    public static final String MSGKEY_TIMEOUT_LESS_THAN_AUTOREFRESH="msg.consoleTimeoutLessThanAutorefresh";
    
    public static final String MSGKEY_TIMEOUT_ZERO_BUT_WARNING_NOT="msg.consoleTimeoutZeroButWarningNot";

    public static final String MSGKEY_INVALID_COMPLIETED_FILES_FILTER_FORMAT = "msg.invalidCompletedFilesFilterFormat";
    
    public static final String MSGKEY_INVALID_COMPLETED_FILES_DATE_VALUE = "msg.invalidCompletedFilesDateValue";
    
    public static final String MSGKEY_INVALID_COMPLETED_FILES_DATE_FORMAT = "msg.invalidCompletedFilesDateFormat";
    
    /**
     * From here on the constants drop the MSGKEY_ prefix. They are still plain key strings and go
     * to the constructors the same way.
     */
    public static final String INVALID_STATUNIT_VALUE = "msg.invalidStatUnitValue";
    
    public static final String INVALID_COMPLETEDFILES_DATE_RANGE = "msg.invalidCompletedFilesDateRange";
    
    public static final String INVALID_COMPLETEDFILES_FILTER_KEYS = "msg.invalidCompletedFilesFilterKeys";
    
    /**
     * Each of these three keys names one required pairing of workspace and report permissions, and
     * all their strings end in "PermCombo".
     */
    public static final String WORKSPACE_ADMINSTER_MUST_HAVE_REPORTS_MANAGE = "msg.invalidWorkspaceAdministerPermCombo";
    
    public static final String WORKSPACE_VIEW_MUST_HAVE_REPORT_VIEW = "msg.invalidWorkspaceViewPermCombo";
    
    public static final String REPORT_VIEW_MUST_HAVE_WORKSPACE_VIEW = "msg.invalidReportViewPermCombo";

    // base name for the resource properties
    private static String baseName = "ControlCenterMessages";

    // don't let these be accessed
    protected ClientMessage() {
    }

    /**
     * params optional
     * 
     * @param key
     */
    public ClientMessage(String key) {
        // This is the key-only form: this class hands the base class no parameters.
        super(key);
    }

    /**
     * params optional
     * 
     * @param key
     * @param param1
     */
    public ClientMessage(String key, String param1) {
        // The single parameter goes straight to the base class's one-parameter constructor rather
        // than into an array, as the longer forms do.
        super(key, param1);
    }

    /**
     * params optional
     * 
     * @param key
     * @param param1
     * @param param2
     */
    public ClientMessage(String key, String param1, String param2) {
        // The two parameters are wrapped in a new array in argument order, so param1 is element 0
        // and param2 is element 1. A null argument stays a null element.
        super(key, new String[] {
                param1, param2
        });
    }

    /**
     * params optional
     * 
     * @param key
     * @param param1
     * @param param2
     * @param param3
     */
    public ClientMessage(String key, String param1, String param2, String param3) {
        super(key, new String[] {
                param1, param2, param3
        });
    }

    /**
     * The four-parameter form wraps its values the same way as the two- and three-parameter
     * constructors, giving an array of length four.
     */
    public ClientMessage(String key, String param1, String param2, String param3, String param4) {
        super(key, new String[] {
                param1, param2, param3, param4
        });
    }

    /**
     * The caller's array is handed to the base class as given. This form serves messages with more
     * than four parameters or a count known only at run time.
     */
    public ClientMessage(String key, String[] params) {
        super(key, params);
    }

    /**
     * @see com.obbenor.component.common.i18n.Message#getBaseName()
     */
    public String getBaseName() {
        // Returns the static "ControlCenterMessages" name, which every instance shares, whatever
        // key it carries.
        return baseName;
    }

}

/*
 * Supplies the keys and constructors for console messages that are looked up in a bundle named
 * "ControlCenterMessages". Callers pick one of the MSGKEY constants and pass it, with any
 * parameter strings, to a constructor. Every constructor hands its arguments to a Message
 * constructor: the key alone, the key and one string, or the key and an array. getBaseName gives
 * the bundle base name that all instances share.
 */
package com.obbenor.scc.common.i18n;

import com.obbenor.component.common.i18n.Message;

/**
 * This class is used to add messages to the console message rubber band.
 */
public class ClientMessage extends Message {
    /**
     * Each constant's value is a lookup key and must match a bundle entry character for character,
     * including case; the keys mix styles such as "msg.stagingDbUnReachable" and
     * "msg.DuplicateEntry". Changing a value without changing the bundle breaks the lookup.
     */
    public static final String MSGKEY_STAGING_DB_UNREACHABLE = "msg.stagingDbUnReachable";
    public static final String MSGKEY_STAGING_PURGE_SERVICE_ENABLED = "msg.stagingPurgeServiceEnabled";
    public static final String MSGKEY_COLUMN_NAME_REQUIRED = "msg.columnNameRequired";
    public static final String MSGKEY_DUPLICATE_ENTRY = "msg.DuplicateEntry";
    public static final String MSGKEY_STRING_LIST_NUMBER = "msg.StringListNumber";
    public static final String MSGKEY_EVENT_MISSING_ATTRIB = "msg.EventMissingAttrib";
    public static final String MSGKEY_EVENT_MISSING_VALUE = "msg.EventMissingValue";
    public static final String MSGKEY_MISSING_REQUIRED_ATTRIB = "msg.MissingRequiredAttrib";
    public static final String MSGKEY_MISSING_REQUIRED_VALUE = "msg.MissingRequiredValue";
    public static final String MSGKEY_ERROR_STAGING_PURGE_SERVICE_ENABLED = "msg.errorStagingPurgeServiceEnabled";
    public static final String MSGKEY_ERROR_PURGE_SERVICE_NOT_ENABLED = "msg.errorPurgeServiceNotEnabled";
    public static final String MSGKEY_ERROR_GETTING_STATS_FROM_STAGING = "msg.errorGettingStatsFromStagingDb";
    public static final String MSGKEY_EXCEPTION = "msg.Exception";
    public static final String MSGKEY_GROUP_OR_NODE_REQUIRED = "msg.GroupOrNodeRequired";
    /**
     * The "New" variant is a separate key with its own bundle entry, not an alias of
     * MSGKEY_GROUP_OR_NODE_REQUIRED.
     */
    public static final String MSGKEY_GROUP_OR_NODE_REQUIRED_NEW = "msg.GroupOrNodeRequiredNew";
    public static final String MSGKEY_GROUPID_ALREADY_EXISTS = "msg.GroupIdAlreadyExists";
    public static final String MSGKEY_HEX_CHARACTERS = "msg.hexCharacters";
    public static final String MSGKEY_INVALID_CHAR_IN_GROUPID = "msg.InvalidCharInGroupId";
    public static final String MSGKEY_INVALID_CHARACTERS = "msg.InvalidCharacters";
    public static final String MSGKEY_INVALID_DURATION_PAIR = "msg.InvalidDurationPair";
    public static final String MSGKEY_INVALID_DURATION_STRING = "msg.InvalidDurationString";
    public static final String MSGKEY_INVALID_DURATION_HOURS = "msg.InvalidDurationHours";
    public static final String MSGKEY_INVALID_DURATION_MINUTES = "msg.InvalidDurationMinutes";
    public static final String MSGKEY_INVALID_DURATION_SECONDS = "msg.InvalidDurationSeconds";
    public static final String MSGKEY_INVALID_EMAIL_ADDRESS = "msg.InvalidEmailAddress";
    public static final String MSGKEY_INVALID_IP_ADDRESS = "msg.InvalidIPAddress";
    public static final String MSGKEY_INVALID_LAYOUT_NAME = "msg.InvalidLayoutName";
    public static final String MSGKEY_INVALID_NUMBER_STRING = "msg.InvalidNumberString";
    public static final String MSGKEY_INVALID_LEADING_NUMBER_STRING = "msg.InvalidLeadingNumberString";
    public static final String MSGKEY_INVALID_NUMBER_VALUE = "msg.InvalidNumberValue";
    public static final String MSGKEY_INVALID_NUMBER_VALUE_KM = "msg.InvalidNumberValueKM";
    public static final String MSGKEY_INVALID_NUMERIC_VALUE = "msg.InvalidNumericValue";
    public static final String MSGKEY_INVALID_NUMERIC_RANGE = "msg.InvalidNumericRange";
    public static final String MSGKEY_INVALID_REGEX_CHARS = "msg.InvalidRegExCharacters";
    public static final String MSGKEY_INVALID_VBAR_CHARS = "msg.InvalidVBarCharacters";
    public static final String MSGKEY_INVALID_REGEXP = "msg.InvalidRegularExpression";
    public static final String MSGKEY_INVALID_RETURN_CODE = "msg.InvalidReturnCode";
    public static final String MSGKEY_INVALID_SOURCE_PORT = "msg.InvalidSourcePort";
    public static final String MSGKEY_INVALID_STRING_LENGTH = "msg.InvalidStringLength";
    public static final String MSGKEY_INVALID_STRING_SIZE = "msg.InvalidStringSize";
    public static final String MSGKEY_INVALID_TIME_RANGE = "msg.InvalidTimeRange";
    public static final String MSGKEY_INVALID_WHITE_SPACE = "msg.InvalidWhiteSpace";
    public static final String MSGKEY_INVALID_WORKFLOW_TIME_RANGE = "msg.InvalidWorkflowTimeRange";
    public static final String MSGKEY_INVALID_RULE_SCHED_TIME_RANGE = "msg.InvalidRuleScheduleTimeRange";
    public static final String MSGKEY_INVALID_TIME_HOURS = "msg.InvalidTimeHours";
    public static final String MSGKEY_INVALID_TIME_MINUTES = "msg.InvalidTimeMinutes";
    public static final String MSGKEY_INVALID_TIME_STRING = "msg.InvalidTimeString";
    public static final String MSGKEY_INVALID_TIME_INTERVAL_STRING = "msg.InvalidTimeIntervalString";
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
    public static final String MSGKEY_ONE_REQUIRED_FIELD = "msg.OneRequiredField";
    public static final String MSGKEY_ONLY_SPECIFY_ONE_FIELD = "msg.OnlySpecifyOneField";
    public static final String MSGKEY_ONE_OTHER_THAN_DVG_REQUIRED_FIELD = "msg.OneOtherThanDvgRequiredField";
    public static final String MSGKEY_SAME_SERVER_TYPE_REQUIRED = "msg.sameServerTypeRequired";
    /**
     * The constant name and its value differ: this constant maps to "msg.duplicateServerName", so
     * search by value when matching it to the bundle.
     */
    public static final String MSGKEY_SERVERID_ALREADY_EXISTS = "msg.duplicateServerName";
    /**
     * Like the line above, the value "msg.duplicateExplorerNode" does not echo the constant's
     * name.
     */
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
     * Distinct from the key on the line above only by its trailing "1"; each needs its own bundle
     * entry.
     */
    public static final String MSGKEY_SERVER_GROUPS_DOES_NOT_EXIST1 = "msg.serverGroupsDoesNotExist1";
    public static final String MSGKEY_SERVER_CANT_BE_CONFIGURATION_MANAGED = "msg.serverCantBeConfigurationManaged";
    public static final String MSGKEY_SERVER_GROUPS_ALERTS_CANT_BE_NONE = "msg.serversGroupsAlertsCantBeNone";
    public static final String MSGKEY_SERVER_CANT_BE_MONITORED = "msg.serverCantBeMonitored";
    public static final String MSGKEY_TCPAPI_ADDRESS_PORTS = "msg.tcpapiAddressAndPorts";
    /**
     * These keys use the "simpleSlcGroup." prefix instead of "msg.", so their bundle entries sit
     * under that prefix even though the constants share the MSGKEY_ naming.
     */
    public static final String MSGKEY_SIMPLE_SLC_CRITERIA_INST = "simpleSlcGroup.criteriaInstruction";
    public static final String MSGKEY_SIMPLE_SLC_SENTENCE_INST = "simpleSlcGroup.sentenceInstruction";
    public static final String MSGKEY_SIMPLE_SLC_CRITERIA_REQ = "simpleSlcGroup.criteriaRequired";
    public static final String MSGKEY_SIMPLE_SLC_TIMERANGE_ERROR = "simpleSlcGroup.timeRangeError";
    public static final String MSGKEY_SIMPLE_SLC_DESTFILE_REQ = "simpleSlcGroup.destfileRequired";
    public static final String MSGKEY_SIMPLE_SLC_ROLLBACK = "simpleSlcGroup.rollback";
    public static final String MSGKEY_VISIBILITY_GROUP_REQUIRED = "msg.VisibilityGroupRequired";
    /**
     * Each constant here is public static final, so callers may compile its value into their own
     * code; a changed value reaches them only when they are rebuilt.
     */
    public static final String MSGKEY_DVG_CANT_BE_MANAGE = "msg.dvgCantBeManage";

    // Baseline in use by the GUI
    private static String baseName = "ControlCenterMessages";

    /**
     * message constructor
     */
    protected ClientMessage() {
    }

    /**
     * message constructor
     *
     * @param messageKey the key in the resources file.
     */
    public ClientMessage(String messageKey) {
        // Passes only the key, for messages that take no parameters.
        super(messageKey);
    }

    /**
     * message constructor
     *
     * @param messageKey the key in the resources file.
     * @param param1     a parameter to the message
     */
    public ClientMessage(String messageKey, String param1) {
        // Uses the Message constructor that takes a single string rather than wrapping param1 in a
        // one-element array, unlike the constructors below.
        super(messageKey, param1);
    }

    /**
     * message constructor
     *
     * @param messageKey the key in the resources file.
     * @param param1     a parameter to the message
     * @param param2     a parameter to the message
     */
    public ClientMessage(String messageKey, String param1, String param2) {
        // Packs the parameters into a new array in argument order, so param1 becomes element 0 and
        // param2 element 1; a null argument becomes a null element.
        super(messageKey, new String[]{param1, param2});
    }

    /**
     * message constructor
     *
     * @param messageKey the key in the resources file.
     * @param param1     a parameter to the message
     * @param param2     a parameter to the message
     * @param param3     a parameter to the message
     */
    public ClientMessage(String messageKey, String param1, String param2, String param3) {
        // Same packing as the two-parameter form: param1, param2 and param3 become elements 0, 1
        // and 2.
        super(messageKey, new String[]{param1, param2, param3});
    }

    /**
     * message constructor
     *
     * @param messageKey the key in the resources file.
     * @param param1 a parameter to the message
     * @param param2 a parameter to the message
     * @param param3 a parameter to the message
     * @param param4 a parameter to the message
     */
    public ClientMessage(String messageKey, String param1, String param2, String param3, String param4) {
        // Four parameters become a four-element array, in order; callers needing more than four
        // use the array constructor instead.
        super(messageKey, new String[]{param1, param2, param3, param4});
    }

    /**
     * message constructor
     * @param messageKey the key in the resources file.
     * @param params parameters of messageKey
     */
    public ClientMessage(String messageKey, String[] params) {
        // This constructor passes the caller's array straight to Message without copying it, so
        // the array's length and order are exactly what the caller built.
        super(messageKey, params);
    }

    /**
     * @return the base name of the message bundle
     * to access messages for this application
     */
    public String getBaseName() {
        // Reads the private static field, which is set only where it is declared, so every
        // instance returns "ControlCenterMessages" whatever key or parameters it was built with.
        return baseName;
    }
}

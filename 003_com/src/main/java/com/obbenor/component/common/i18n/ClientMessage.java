package com.obbenor.component.common.i18n;

/**
 * Message whose keys are looked up in the bundle found from the base name "GUIMessages", tried in
 * the search forms BundleFactory generates. The MSGKEY constants are the property keys expected in
 * that bundle.
 */
public class ClientMessage extends Message
{

    /**
     * Each constant must match its property key exactly, including case. If a key is absent,
     * getMessage returns "GUIMessages: msg.columnNameRequired" rather than translated text.
     */
    public static final String MSGKEY_COLUMN_NAME_REQUIRED = "msg.columnNameRequired";

    public static final String MSGKEY_DUPLICATE_ENTRY = "msg.DuplicateEntry";

    public static final String MSGKEY_EVENT_MISSING_ATTRIB = "msg.EventMissingAttrib";

    public static final String MSGKEY_EVENT_MISSING_VALUE = "msg.EventMissingValue";

    public static final String MSGKEY_MISSING_REQUIRED_ATTRIB = "msg.MissingRequiredAttrib";

    public static final String MSGKEY_MISSING_REQUIRED_VALUE = "msg.MissingRequiredValue";

    public static final String MSGKEY_EXCEPTION = "msg.Exception";

    public static final String MSGKEY_INVALID_CHARACTERS = "msg.InvalidCharacters";

    public static final String MSGKEY_INVALID_CONFIRMPASSWORD = "msg.InvalidConfirmPassword";

    public static final String MSGKEY_INVALID_DURATION_STRING = "msg.InvalidDurationString";

    public static final String MSGKEY_INVALID_DURATION_HOURS = "msg.InvalidDurationHours";

    public static final String MSGKEY_INVALID_DURATION_MINUTES = "msg.InvalidDurationMinutes";

    public static final String MSGKEY_INVALID_DURATION_SECONDS = "msg.InvalidDurationSeconds";

    public static final String MSGKEY_INVALID_EMAIL_ADDRESS = "msg.InvalidEmailAddress";

    public static final String MSGKEY_INVALID_NUMBER_STRING = "msg.InvalidNumberString";

    public static final String MSGKEY_INVALID_NUMBER_VALUE = "msg.InvalidNumberValue";

    public static final String MSGKEY_INVALID_NUMERIC_VALUE = "msg.InvalidNumericValue";

    public static final String MSGKEY_INVALID_NUMERIC_RANGE = "msg.InvalidNumericRange";

    public static final String MSGKEY_INVALID_REGEXP = "msg.InvalidRegularExpression";

    public static final String MSGKEY_INVALID_RETURN_CODE = "msg.InvalidReturnCode";

    public static final String MSGKEY_INVALID_STRING_LENGTH = "msg.InvalidStringLength";

    public static final String MSGKEY_INVALID_SOURCE_PORT = "msg.InvalidSourcePort";

    public static final String MSGKEY_INVALID_TIME_RANGE = "msg.InvalidTimeRange";

    public static final String MSGKEY_INVALID_TIME_HOURS = "msg.InvalidTimeHours";

    public static final String MSGKEY_INVALID_TIME_MINUTES = "msg.InvalidTimeMinutes";

    public static final String MSGKEY_INVALID_TIME_STRING = "msg.InvalidTimeString";

    public static final String MSGKEY_LAYOUT_NAME_EXISTS = "msg.layoutNameExists";

    public static final String MSGKEY_LAYOUT_NAME_EXISTS_TRY_AGAIN = "msg.layoutNameExistsTryAgain";

    public static final String MSGKEY_NO_ACTION_SPECIFIED = "msg.noActionSpecified";

    public static final String MSGKEY_NO_GROUPID = "msg.NoGroupId";

    public static final String MSGKEY_NO_SERVERS_SELECTED = "msg.noServerSelected";

    public static final String MSGKEY_NO_USER_DATA_SPECIFIED = "msg.noUserDataSpecified";

    public static final String MSGKEY_NODE_DOESNOT_EXIST = "msg.nodeDoesNotExist";

    public static final String MSGKEY_NODE_DOESNOT_EXIST_OR_NO_ACCESS = "msg.nodeDoesNotExistOrNoAccess";

    public static final String MSGKEY_OBJECT_ALREADY_EXISTS = "msg.objectAlreadyExists";

    public static final String MSGKEY_PROC_OR_FILE_REQUIRED = "msg.procOrFileRequired";

    public static final String MSGKEY_REQUIRED_FIELD = "msg.RequiredField";

    public static final String MSGKEY_ONE_REQUIRED_FIELD = "msg.OneRequiredField";

    /**
     * The constant name and the key differ here. SERVERID_ALREADY_EXISTS resolves
     * "msg.duplicateServerName".
     */
    public static final String MSGKEY_SERVERID_ALREADY_EXISTS = "msg.duplicateServerName";

    /**
     * Likewise, this constant resolves "msg.duplicateExplorerNode", not a serverId-named key.
     */
    public static final String MSGKEY_SERVERID_ALREADY_EXISTS_IN_EXPLORER_LIST = "msg.duplicateExplorerNode";

    public static final String MSGKEY_SERVICE_NOT_FOUND = "msg.serviceNotFound";

    public static final String MSGKEY_TIME_CRITERIA_REQUIRED = "msg.timeCriteriaRequired";

    public static final String MSGKEY_TIMERANGE_REQUIRED = "msg.TimeRangeRequired";

    public static final String MSGKEY_WRONG_XML_PREFIX = "msg.WrongXMLPrefix";

    public static final String MSGKEY_XPATH_PARSE_FAILED = "msg.XPathParseFailed";

    /**
     * The constant and the key share the same spelling. Renaming one without the other breaks the
     * lookup.
     */
    public static final String MSGKEY_XPATH_UNRECOGONIZED = "msg.XPathUnrecogonized";
    
    public static final String MSGKEY_NOCERTVAL_CONFIGURED = "msg.NoCertvalidationsConfigured";    
    /*****************************************************************************
     * Static attributes/methods
     *****************************************************************************/
    private static String baseName = "GUIMessages";

    /*****************************************************************************
     * Constructors
     *****************************************************************************/
    /**
     * Only available for externalization
     */
    protected ClientMessage()
    {
        // Leaves the key empty and the parameters null until setKey and setParameters are called.
        // Message() still registers this class's bundle mapping.
        super();
    }

    /**
     * Constructor of ClientMessage.
     *
     * @param msgKey
     *            - Key for resource bundle
     */
    public ClientMessage(String msgKey)
    {
        super(msgKey);
    }

    /**
     * Constructor of ClientMessage.
     *
     * @param msgKey
     *            - Key for resource bundle
     * @param parameter0
     *            - variable parameter to be used in MessageFormat
     */
    public ClientMessage(String msgKey, String parameter0)
    {
        super(msgKey, parameter0);
    }

    /**
     * Constructor of ClientMessage.
     *
     * @param msgKey
     *            - Key for resource bundle
     * @param parameter0
     *            - variable parameter to be used in MessageFormat
     * @param parameter1
     *            - variable parameter to be used in MessageFormat
     */
    public ClientMessage(String msgKey, String parameter0, String parameter1)
    {
        // Parameters fill {0} and {1} of the bundle pattern, in the order given.
        super(msgKey, new String[]
        {
          parameter0, parameter1
        });
    }

    /**
     * Constructor of ClientMessage.
     *
     * @param msgKey
     *            - Key for resource bundle
     * @param parameter0
     *            - variable parameter to be used in MessageFormat
     * @param parameter1
     *            - variable parameter to be used in MessageFormat
     * @param parameter2
     *            - variable parameter to be used in MessageFormat
     */
    public ClientMessage(String msgKey, String parameter0, String parameter1,
            String parameter2)
    {
        super(msgKey, new String[]
        {
          parameter0, parameter1, parameter2
        });
    }

    /**
     * Constructor of ClientMessage.
     *
     * @param msgKey
     *            - key for resource bundle
     * @param parameter0
     *            - variable parameter to be used in MessageFormat
     * @param parameter1
     *            - variable parameter to be used in MessageFormat
     * @param parameter2
     *            - variable parameter to be used in MessageFormat
     * @param parameter3
     *            - variable parameter to be used in MessageFormat
     */
    public ClientMessage(String msgKey, String parameter0, String parameter1,
            String parameter2, String parameter3)
    {
        super(msgKey, new String[]
        {
          parameter0, parameter1, parameter2, parameter3
        });
    }

    /**
     * Constructor of ClientMessage.
     *
     * @param msgKey
     *            - element type key for resource bundle
     * @param parameters
     *            - string array of parameters for message formatter
     */
    public ClientMessage(String msgKey, String[] parameters)
    {
        // A null array is turned into an empty one by Message.
        super(msgKey, parameters);
    }

    /**
     * Returns the BaseName, which is the resource name for the resource bundle.
     *
     * @return BaseName
     */
    public String getBaseName()
    {
        // Shared by every instance. It is read whenever the class registers its bundle or builds
        // failure text.
        return ClientMessage.baseName;
    }
}

/*
 * Lists the rule parameter keys that take string values, each constant holding the exact,
 * case-sensitive string used as the key; some are plain words and some have a dotted prefix.
 * RuleCriteria.addStringParameter writes that string as the key, and RuleCriteria.addParm compares
 * keys against EVENT_TYPE's form to record event types.
 */
package com.obbenor.scc.sdk.ccapi;

import java.util.HashSet;
import java.util.Set;

/**
 * Common String based rule key values.
 */
public enum RuleStringKey implements Key
{
    ACTIVITY_TYPE("activityType"),
    CHECK_POINT("CKPT"),
    CIPHER_SUITE("cipherSuite"),
    DAEMON_HOST("daemonHost"),
    DAEMON_NAME("daemonName"),
    DAEMON_ORIGINATOR("daemonOriginator"),
    DAEMON_PID("daemonPid"),
    DAEMON_RESOURCE("daemonResource"),
    DAEMON_SID("daemonSid"),
    DAEMON_STATE("daemonState"),
    DAEMON_TYPE("daemonType"),
    DATA_VISIBILITY_GROUP("visibilityGroup"),
    DESTINATION_FILE("destFile"),
    DIRECTION("direction"),
    /**
     * Changing this string changes which parameters RuleCriteria.addParm copies into its
     * event-type list, and so which event types getRebuiltXML writes.
     */
    EVENT_TYPE("eventType"),
    FG_ACTIVITY("fgActivityType"),
    FG_ARRIVED_FILE_NAME("FG.FILE_NAME"),
    FG_ARRIVED_FILE_STATUS("FG.STATE"),
    FG_CONSUMER("FG.CONS_ORG_KEY"),
    FG_DATA_FLOW_ID("FG.DATA_FLOW_ID"),
    FG_EVENT_CODE("FG.EVENT_CODE"),
    FG_PRODUCER("FG.PROD_ORG_KEY"),
    FILE_AGENT_NAME("fileAgentName"),
    FILE_AGENT_RULE("fileAgentRule"),
    FILE_AGENT_TRIGGER_FILE("fileAgentTrigger"),
    FROM_SERVER("fromNode"),
    LOCAL_NODE("localNode"),
    MESSAGE_ID("messageId"),
    MESSAGE_TEXT("shortText"),
    ORIG_NODE("origNode"),
    PNODE_ACCT_INFO("PACC"),
    PROCESS_DATA("processData"),
    PROCESS_NAME("processName"),
    QUEUE_ID("queueId"),
    QUICKFILE_EVENT_TYPE("QF.eventType"),
    QUICKFILE_FILE("QF.file"),
    QUICKFILE_OPERATION("QF.operation"),
    QUICKFILE_RECIPIENT_USER_EMAIL("QF.recipient.userEmail"),
    QUICKFILE_RECIPIENT_USER_ID("QF.recipient.userId"),
    QUICKFILE_USER_EMAIL("QF.userEmail"),
    QUICKFILE_USER_ID("QF.userId"),
    QUICKFILE_USER_REGISTERED("QF.userRegistered"),
    RECORD_ID("recordId"),
    REMOTE_NODE("remoteNode"),
    RESTART("RSTR"),
    SECURE_ENABLED("secureEnabled"),
    SECURE_PROTOCOL("secureProtocol"),
    SERVER_ID("nodeId"),
    SERVER_METADATA_1("serverMetaData1"),
    SERVER_METADATA_2("serverMetaData2"),
    SERVER_METADATA_3("serverMetaData3"),
    SERVER_METADATA_4("serverMetaData4"),
    SERVER_METADATA_5("serverMetaData5"),
    SERVER_METADATA_6("serverMetaData6"),
    SERVER_METADATA_7("serverMetaData7"),
    SERVER_METADATA_8("serverMetaData8"),
    SERVER_METADATA_9("serverMetaData9"),
    SERVER_METADATA_10("serverMetaData10"),
    SESSION_ADAPTER_NAME("SESSION.ADAPTER_NAME"),
    SESSION_ADAPTER_TYPE("SESSION.ADAPTER_TYPE"),
    SESSION_PROTOCOL("SESSION.PROTOCOL"),
    SLC_ID("slcId"),
    SLC_NAME("groupId"),
    SNODE_ACCT_INFO("SACC"),
    SOURCE_FILE("sourceFile"),
    STEP_NAME("stepName"),
    SUBMITTER("submitterId"),
    USER_DATA_1("userData1"),
    USER_DATA_2("userData2"),
    USER_DATA_3("userData3"),
    USER_DATA_4("userData4"),
    XFER_DOC_NAME("XFER.DOC_NAME"),
    XFER_IS_PUT("XFER.IS_PUT"),
    XFER_MBOX_PATH("XFER.MBOX_PATH"),
    XFER_MESSAGE_NAME("XFER.MESSAGE_NAME");
    
    private String stringForm;
    /**
     * Filled once by the static block below, after every constant exists; enum constants are
     * constructed before static fields are initialized, so the constructor must not use this set.
     */
    private static Set<String> keys = new HashSet<String>();
    static {
        for (RuleStringKey so : RuleStringKey.values()) {
            keys.add(so.getStringForm());
        }
    }
    
    RuleStringKey(String stringForm)
    {
        this.stringForm = stringForm;
    }
    
    /* (non-Javadoc)
     * @see com.obbenor.scc.sdk.ccapi.Key#isKey(java.lang.String)
     */
    @Override
    public boolean isKey(String key)
    {
        // Checks against every constant's string form, not just this one's:
        // EVENT_TYPE.isKey("processName") is true, and "fileSize", an int key, gives false.
        return keys.contains(key);
    }
    
    /* (non-Javadoc)
     * @see com.obbenor.scc.sdk.ccapi.Key#getStringForm()
     */
    @Override
    public String getStringForm()
    {
        return stringForm;
    }
}

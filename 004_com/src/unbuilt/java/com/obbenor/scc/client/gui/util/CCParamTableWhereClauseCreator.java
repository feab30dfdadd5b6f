/*
 * Turns a list of field, operator and value criteria into the text of an SQL WHERE clause over
 * event and statistics tables. The constructor fills fixed lookup maps once: columns per server
 * type in bare and table-prefixed forms, operator maps, XML field keys, and an event type id/name
 * map. buildWhereClause may first replace the server type with one taken from the chosen nodes,
 * then picks one column map and turns each criterion into a condition. Dates go through handleDate
 * and buildDatesIntoQuery, pick lists become IN lists, and XML fields become LIKE tests on
 * EVENTS.XML_STRING; the conditions are joined with AND, and a DVG join is appended when
 * restricted. The static date helpers share three static formatters, and handleDate resets the
 * zone of two of them on every call.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * One instance holds one criteria list. buildWhereClause reads serverType and may rewrite it, so a
 * second call starts from the type the first call found.
 */
public class CCParamTableWhereClauseCreator {

    /**
     * Supplies the event type option names and ids that the end of the constructor reads.
     */
    protected static transient ResourcesFactory rf = ResourcesFactory.getInstance();

    /**
     * Each element that is used is a List of exactly three Strings: field key, operator key and
     * value. Both loops that read it skip elements of any other type or size.
     */
    protected List criteria;

    /**
     * Compared here against CD, CE, GIS, FTP, FILE_AGENT and ANY. In buildWhereClause, any other
     * value, including the initial empty string, falls back to the CD maps and the CD join.
     */
    String serverType = "";

    /**
     * Scratch map for the constructor. Each table is filled here, wrapped as unmodifiable into its
     * field, and then temp is pointed at a new HashMap, so later puts do not reach maps that are
     * already wrapped.
     */
    protected Map temp = new HashMap();
    /**
     * The plain maps give bare column names and are used when no DVG restriction applies. Their
     * keys are UI labels and event property names.
     */
    protected Map cdDBFieldsMap = new HashMap();

    protected Map ceDBFieldsMap = new HashMap();
    protected Map gisDBFieldsMap = new HashMap();
    protected Map ftpDBFieldsMap = new HashMap();
    protected Map faDBFieldsMap = new HashMap();
    protected Map eventsDBFieldsMap = new HashMap();

    /**
     * The FQ maps have the same keys, with each column prefixed by its table name. They are used
     * when the DVG join adds EVENTS_EXT to the query, which requires qualified column names.
     */
    protected Map cdDBFieldsMapFQ = new HashMap();
    protected Map ceDBFieldsMapFQ = new HashMap();
    protected Map gisDBFieldsMapFQ = new HashMap();
    protected Map ftpDBFieldsMapFQ = new HashMap();
    protected Map faDBFieldsMapFQ = new HashMap();
    protected Map eventsDBFieldsMapFQ = new HashMap();
    /**
     * Keys of event fields held as XML elements. A field that is found here but not in the column
     * map is tested as text inside EVENTS.XML_STRING.
     */
    protected Map xmlEventFieldsMap = new HashMap();
    /**
     * Maps operator keys, in both label and id form, to SQL operators whose value is always
     * quoted.
     */
    protected Map criteriaStringOperationsMap = new HashMap();
    /**
     * Maps operator keys to SQL comparison operators for numeric criteria. Date criteria also take
     * their operator from this map.
     */
    protected Map criteriaIntOperationsMap = new HashMap();

    /**
     * Fields whose values come from a pick list as one or more exact values separated by '|'.
     */
    protected List pickListFieldNames = new ArrayList();

    /**
     * Output pattern for every timestamp written into SQL; there are two spaces between the date
     * and the time.
     */
    protected static String D2S_FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss.SSS";
    /**
     * Input pattern for absolute dates in criteria. The hour may have one digit.
     */
    protected static String DATE_FORMAT_STRING = "MM/dd/yyyy H:mm:ss";
    protected static String DATE_FORMAT_WITH_SECONDS_STRING = "MM/dd/yyyy H:mm:ss";
    /**
     * Each join fragment starts with ' AND ' and ends with an opened IN list and quote, which
     * buildWhereClause closes after writing the DVG values.
     */
    protected static String JOIN_EVENTS_SQL = " AND EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS_EXT.DVG IN ('";
    protected static String JOIN_CD_STATS_SQL = " AND CD_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS_EXT.DVG IN ('";
    protected static String JOIN_CE_STATS_SQL = " AND CE_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS_EXT.DVG IN ('";
    protected static String CD_STATS_TABLE_NAME = "CD_STATS_LOG";
    protected static String CE_STATS_TABLE_NAME = "CE_STATS_LOG";
    protected static String EVENTS_TABLE_NAME = "EVENTS";

    /**
     * These parsers are static and shared across all instances. handleDate sets their zone before
     * every parse, and the zone from the last call stays on them.
     */
    protected static SimpleDateFormat tzdf = new SimpleDateFormat(DATE_FORMAT_STRING);
    protected static SimpleDateFormat tzwsdf = new SimpleDateFormat(DATE_FORMAT_WITH_SECONDS_STRING);
    /**
     * Timestamps are always rendered in UTC, whatever zone the input was read in.
     */
    protected static SimpleDateFormat utcdf = new SimpleDateFormat(D2S_FORMAT_STRING);
    static {
        // The zone is fixed once in the static initializer and never changed elsewhere in the
        // class.
        utcdf.setTimeZone(CCTimeZones.getTimeZone("UTC"));
    }

    /**
     * Maps event type option names to ids and ids back to names, both filled from the resource
     * arrays.
     */
    protected Map idMap = new HashMap();

    /**
     * Stores the criteria and the starting server type, then builds every lookup map. The map
     * contents do not depend on either argument.
     */
    public CCParamTableWhereClauseCreator(List _criteria, String serverType) {
        this.criteria = _criteria;
        this.serverType = serverType;
        // CD map. The UI label keys come first and the event property name keys follow; both point
        // to CD statistics columns.
        temp.put("Date/Time", "LOG_DATE_TIME");
        temp.put("Servers", "NODE_ID");
        temp.put("Process Name", "PROC_NAME");
        temp.put("Process Number", "PROC_NUMBER");
        temp.put("Batch ID", "BATCH_ID");
        temp.put("Batch Number", "BATCH_NUMBER");
        temp.put("Message ID", "MSG_ID");
        temp.put("Return Code", "COND_CODE");
        temp.put("Mailbox ID", "MAILBOX_ID");
        temp.put("Function", "RECORD_ID");
        temp.put("Submitter", "SUBMITER");
        temp.put("Record ID", "RECORD_ID");
        temp.put("Message", "MSG_SHORT_TXT");
        temp.put("Node Type", "NODE_TYPE");
        temp.put("Message Id", "MSG_ID");
        temp.put("Message Text", "MSG_SHORT_TXT");
        temp.put("Source File", "SRC_FILE");
        temp.put("Destination File", "DEST_FILE");
        temp.put("Orig Node", "PNODE");
        temp.put("EVENT_ID", "EVENT_ID");
        temp.put("Step Name", "STEP_NAME");
        // keys by event property name
        temp.put("date", "LOG_DATE_TIME");
        temp.put("nodeId", "NODE_ID");
        temp.put("processName", "PROC_NAME");
        temp.put("fileSize", "BYTES_WRITTEN");
        temp.put("processId", "PROC_NUMBER");
        temp.put("batchName", "BATCH_ID");
        temp.put("batchId", "BATCH_NUMBER");
        temp.put("messageId", "MSG_ID");
        temp.put("returnCode", "COND_CODE");
        temp.put("mailboxId", "MAILBOX_ID");
        temp.put("function", "RECORD_ID");
        temp.put("submitterId", "SUBMITER");
        temp.put("recordId", "RECORD_ID");
        temp.put("_message", "MSG_SHORT_TXT");
        temp.put("_nodeTypeNames", "NODE_TYPE");
        temp.put("messageId", "MSG_ID");
        temp.put("shortText", "MSG_SHORT_TXT");
        temp.put("sourceFile", "SRC_FILE");
        temp.put("destFile", "DEST_FILE");
        temp.put("origNode", "PNODE");
        temp.put("remoteNode", "SNODE");
        temp.put("stepName", "STEP_NAME");
        // Label and property keys share one map, so a criterion may name a field either way.
        this.cdDBFieldsMap = Collections.unmodifiableMap(temp);

        temp = new HashMap();
        // Same keys as the bare CD map, with each column prefixed by CD_STATS_LOG.
        temp.put("Date/Time", this.CD_STATS_TABLE_NAME + ".LOG_DATE_TIME");
        temp.put("Servers", this.CD_STATS_TABLE_NAME + ".NODE_ID");
        temp.put("Process Name", this.CD_STATS_TABLE_NAME + ".PROC_NAME");
        temp.put("Process Number", this.CD_STATS_TABLE_NAME + ".PROC_NUMBER");
        temp.put("Batch ID", this.CD_STATS_TABLE_NAME + ".BATCH_ID");
        temp.put("Batch Number", this.CD_STATS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("Message ID", this.CD_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("Return Code", this.CD_STATS_TABLE_NAME + ".COND_CODE");
        temp.put("Mailbox ID", this.CD_STATS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("Function", this.CD_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("Submitter", this.CD_STATS_TABLE_NAME + ".SUBMITER");
        temp.put("Record ID", this.CD_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("Message", this.CD_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("Node Type", this.CD_STATS_TABLE_NAME + ".NODE_TYPE");
        temp.put("Message Id", this.CD_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("Message Text", this.CD_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("Source File", this.CD_STATS_TABLE_NAME + ".SRC_FILE");
        temp.put("Destination File", this.CD_STATS_TABLE_NAME + ".DEST_FILE");
        temp.put("Orig Node", this.CD_STATS_TABLE_NAME + ".PNODE");
        temp.put("EVENT_ID", this.CD_STATS_TABLE_NAME + ".EVENT_ID");
        temp.put("Step Name", this.CD_STATS_TABLE_NAME + ".STEP_NAME");
        // keys by event property name
        temp.put("date", this.CD_STATS_TABLE_NAME + ".LOG_DATE_TIME");
        temp.put("nodeId", this.CD_STATS_TABLE_NAME + ".NODE_ID");
        temp.put("processName", this.CD_STATS_TABLE_NAME + ".PROC_NAME");
        temp.put("fileSize", this.CD_STATS_TABLE_NAME + ".BYTES_WRITTEN");
        temp.put("processId", this.CD_STATS_TABLE_NAME + ".PROC_NUMBER");
        temp.put("batchName", this.CD_STATS_TABLE_NAME + ".BATCH_ID");
        temp.put("batchId", this.CD_STATS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("messageId", this.CD_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("returnCode", this.CD_STATS_TABLE_NAME + ".COND_CODE");
        temp.put("mailboxId", this.CD_STATS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("function", this.CD_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("submitterId", this.CD_STATS_TABLE_NAME + ".SUBMITER");
        temp.put("recordId", this.CD_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("_message", this.CD_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("_nodeTypeNames", this.CD_STATS_TABLE_NAME + ".NODE_TYPE");
        temp.put("messageId", this.CD_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("shortText", this.CD_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("sourceFile", this.CD_STATS_TABLE_NAME + ".SRC_FILE");
        temp.put("destFile", this.CD_STATS_TABLE_NAME + ".DEST_FILE");
        temp.put("origNode", this.CD_STATS_TABLE_NAME + ".PNODE");
        temp.put("remoteNode", this.CD_STATS_TABLE_NAME + ".SNODE");
        temp.put("stepName", this.CD_STATS_TABLE_NAME + ".STEP_NAME");
        // Used by buildWhereClause for CD, and for any unrecognised type, when the DVG restriction
        // is on.
        this.cdDBFieldsMapFQ = Collections.unmodifiableMap(temp);

        // CE map with the same key sets as CD, except that process name and number point to
        // BATCH_ID and BATCH_NUMBER, return code points to STATUS, and submitter points to
        // MAILBOX_ID.
        temp = new HashMap();
        temp.put("Date/Time", "LOG_DATE_TIME");
        temp.put("Servers", "NODE_ID");
        temp.put("Process Name", "BATCH_ID");
        temp.put("Process Number", "BATCH_NUMBER");
        temp.put("Batch ID", "BATCH_ID");
        temp.put("Batch Number", "BATCH_NUMBER");
        temp.put("Message ID", "MSG_ID");
        temp.put("Return Code", "STATUS");
        temp.put("Mailbox ID", "MAILBOX_ID");
        temp.put("Function", "RECORD_ID");
        temp.put("Submitter", "MAILBOX_ID");
        temp.put("Record ID", "RECORD_ID");
        temp.put("Message", "MSG_SHORT_TXT");
        temp.put("Node Type", "NODE_TYPE");
        temp.put("Message Id", "MSG_ID");
        temp.put("Message Text", "MSG_SHORT_TXT");
        temp.put("Source File", "SRC_FILE");
        temp.put("Destination File", "DEST_FILE");
        temp.put("Orig Node", "PNODE");
        temp.put("EVENT_ID", "EVENT_ID");
        // keys by event property name
        temp.put("date", "LOG_DATE_TIME");
        temp.put("nodeId", "NODE_ID");
        temp.put("processName", "BATCH_ID");
        temp.put("processId", "BATCH_NUMBER");
        temp.put("batchName", "BATCH_ID");
        temp.put("batchId", "BATCH_NUMBER");
        temp.put("fileSize", "BYTES_WRITTEN");
        temp.put("messageId", "MSG_ID");
        temp.put("returnCode", "STATUS");
        temp.put("mailboxId", "MAILBOX_ID");
        temp.put("function", "RECORD_ID");
        temp.put("submitterId", "MAILBOX_ID");
        temp.put("recordId", "RECORD_ID");
        temp.put("_message", "MSG_SHORT_TXT");
        temp.put("_nodeTypeNames", "NODE_TYPE");
        temp.put("messageId", "MSG_ID");
        temp.put("shortText", "MSG_SHORT_TXT");
        temp.put("sourceFile", "SRC_FILE");
        temp.put("destFile", "DEST_FILE");
        temp.put("origNode", "PNODE");
        // Has no Step Name or stepName key, so criteria on those fields add nothing for CE.
        this.ceDBFieldsMap = Collections.unmodifiableMap(temp);

        temp = new HashMap();
        // CE_STATS_LOG-prefixed form of the CE map.
        temp.put("Date/Time", this.CE_STATS_TABLE_NAME + ".LOG_DATE_TIME");
        temp.put("Servers", this.CE_STATS_TABLE_NAME + ".NODE_ID");
        temp.put("Process Name", this.CE_STATS_TABLE_NAME + ".BATCH_ID");
        temp.put("Process Number", this.CE_STATS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("Batch ID", this.CE_STATS_TABLE_NAME + ".BATCH_ID");
        temp.put("Batch Number", this.CE_STATS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("Message ID", this.CE_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("Return Code", this.CE_STATS_TABLE_NAME + ".STATUS");
        temp.put("Mailbox ID", this.CE_STATS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("Function", this.CE_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("Submitter", this.CE_STATS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("Record ID", this.CE_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("Message", this.CE_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("Node Type", this.CE_STATS_TABLE_NAME + ".NODE_TYPE");
        temp.put("Message Id", this.CE_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("Message Text", this.CE_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("Source File", this.CE_STATS_TABLE_NAME + ".SRC_FILE");
        temp.put("Destination File", this.CE_STATS_TABLE_NAME + ".DEST_FILE");
        temp.put("Orig Node", this.CE_STATS_TABLE_NAME + ".PNODE");
        temp.put("EVENT_ID", this.CE_STATS_TABLE_NAME + ".EVENT_ID");
        // keys by event property name
        temp.put("date", this.CE_STATS_TABLE_NAME + ".LOG_DATE_TIME");
        temp.put("nodeId", this.CE_STATS_TABLE_NAME + ".NODE_ID");
        temp.put("processName", this.CE_STATS_TABLE_NAME + ".BATCH_ID");
        temp.put("processId", this.CE_STATS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("batchName", this.CE_STATS_TABLE_NAME + ".BATCH_ID");
        temp.put("batchId", this.CE_STATS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("fileSize", this.CE_STATS_TABLE_NAME + ".BYTES_WRITTEN");
        temp.put("messageId", this.CE_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("returnCode", this.CE_STATS_TABLE_NAME + ".STATUS");
        temp.put("mailboxId", this.CE_STATS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("function", this.CE_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("submitterId", this.CE_STATS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("recordId", this.CE_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("_message", this.CE_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("_nodeTypeNames", this.CE_STATS_TABLE_NAME + ".NODE_TYPE");
        temp.put("messageId", this.CE_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("shortText", this.CE_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("sourceFile", this.CE_STATS_TABLE_NAME + ".SRC_FILE");
        temp.put("destFile", this.CE_STATS_TABLE_NAME + ".DEST_FILE");
        temp.put("origNode", this.CE_STATS_TABLE_NAME + ".PNODE");
        this.ceDBFieldsMapFQ = Collections.unmodifiableMap(temp);

        // GIS/FTP map over EVENTS columns. It uses DATE_TIME, PROC_ID, RET_CODE, SHORT_MSG,
        // SOURCE_FILE and ORIG_NODE in place of the statistics table names.
        temp = new HashMap();
        temp.put("Date/Time", "DATE_TIME");
        temp.put("Servers", "NODE_ID");
        temp.put("Process Name", "PROC_NAME");
        temp.put("Process Number", "PROC_ID");
        temp.put("Batch ID", "BATCH_ID");
        temp.put("Batch Number", "BATCH_NUMBER");
        temp.put("Message ID", "MSG_ID");
        temp.put("Return Code", "RET_CODE");
        temp.put("Mailbox ID", "MAILBOX_ID");
        temp.put("Function", "RECORD_ID");
        temp.put("Submitter", "SUBMITTER");
        temp.put("Record ID", "RECORD_ID");
        temp.put("File Size", "FILE_SIZE");
        temp.put("Message", "SHORT_MSG");
        temp.put("Node Type", "NODE_TYPE");
        temp.put("Message Text", "SHORT_MSG");
        temp.put("Remote Server", "REMOTE_NODE");
        temp.put("Source File", "SOURCE_FILE");
        temp.put("Destination File", "DEST_FILE");
        temp.put("Orig Node", "ORIG_NODE");
        temp.put("EVENT_ID", "EVENT_ID");
        temp.put("Event Type", "EVENT_TYPE");
        temp.put("Step Name", "STEP_NAME");
        // keys by event property name
        temp.put("date", "DATE_TIME");
        temp.put("nodeId", "NODE_ID");
        temp.put("processName", "PROC_NAME");
        temp.put("processId", "PROC_ID");
        temp.put("batchName", "BATCH_ID");
        temp.put("batchId", "BATCH_NUMBER");
        temp.put("messageId", "MSG_ID");
        temp.put("returnCode", "RET_CODE");
        temp.put("mailboxId", "MAILBOX_ID");
        temp.put("function", "RECORD_ID");
        temp.put("submitterId", "SUBMITTER");
        temp.put("recordId", "RECORD_ID");
        temp.put("fileSize", "FILE_SIZE");
        temp.put("_message", "SHORT_MSG");
        temp.put("_nodeTypeNames", "NODE_TYPE");
        temp.put("shortText", "SHORT_MSG");
        temp.put("remoteNode", "REMOTE_NODE");
        temp.put("sourceFile", "SOURCE_FILE");
        temp.put("destFile", "DEST_FILE");
        temp.put("origNode", "ORIG_NODE");
        temp.put("stepName", "STEP_NAME");
        temp.put("eventType", "EVENT_TYPE");
        // GIS and FTP wrap the same backing map, so their lookups always return the same columns.
        this.gisDBFieldsMap = Collections.unmodifiableMap(temp);
        this.ftpDBFieldsMap = Collections.unmodifiableMap(temp);

        temp = new HashMap();
        // EVENTS-prefixed form of the GIS/FTP map.
        temp.put("Date/Time", this.EVENTS_TABLE_NAME + ".DATE_TIME");
        temp.put("Servers", this.EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("Process Name", this.EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("Process Number", this.EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("Batch ID", this.EVENTS_TABLE_NAME + ".BATCH_ID");
        temp.put("Batch Number", this.EVENTS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("Message ID", this.EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("Return Code", this.EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("Mailbox ID", this.EVENTS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("Function", this.EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("Submitter", this.EVENTS_TABLE_NAME + ".SUBMITTER");
        temp.put("Record ID", this.EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("File Size", this.EVENTS_TABLE_NAME + ".FILE_SIZE");
        temp.put("Message", this.EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("Node Type", this.EVENTS_TABLE_NAME + ".NODE_TYPE");
        temp.put("Message Text", this.EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("Remote Server", this.EVENTS_TABLE_NAME + ".REMOTE_NODE");
        temp.put("Source File", this.EVENTS_TABLE_NAME + ".SOURCE_FILE");
        temp.put("Destination File", this.EVENTS_TABLE_NAME + ".DEST_FILE");
        temp.put("Orig Node", this.EVENTS_TABLE_NAME + ".ORIG_NODE");
        temp.put("EVENT_ID", this.EVENTS_TABLE_NAME + ".EVENT_ID");
        temp.put("Event Type", this.EVENTS_TABLE_NAME + ".EVENT_TYPE");
        temp.put("Step Name", this.EVENTS_TABLE_NAME + ".STEP_NAME");
        // keys by event property name
        temp.put("date", this.EVENTS_TABLE_NAME + ".DATE_TIME");
        temp.put("nodeId", this.EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("processName", this.EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("processId", this.EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("batchName", this.EVENTS_TABLE_NAME + ".BATCH_ID");
        temp.put("batchId", this.EVENTS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("messageId", this.EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("returnCode", this.EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("mailboxId", this.EVENTS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("function", this.EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("submitterId", this.EVENTS_TABLE_NAME + ".SUBMITTER");
        temp.put("recordId", this.EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("fileSize", this.EVENTS_TABLE_NAME + ".FILE_SIZE");
        temp.put("_message", this.EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("_nodeTypeNames", this.EVENTS_TABLE_NAME + ".NODE_TYPE");
        temp.put("shortText", this.EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("remoteNode", this.EVENTS_TABLE_NAME + ".REMOTE_NODE");
        temp.put("sourceFile", this.EVENTS_TABLE_NAME + ".SOURCE_FILE");
        temp.put("destFile", this.EVENTS_TABLE_NAME + ".DEST_FILE");
        temp.put("origNode", this.EVENTS_TABLE_NAME + ".ORIG_NODE");
        temp.put("stepName", this.EVENTS_TABLE_NAME + ".STEP_NAME");
        temp.put("eventType", this.EVENTS_TABLE_NAME + ".EVENT_TYPE");
        this.gisDBFieldsMapFQ = Collections.unmodifiableMap(temp);
        this.ftpDBFieldsMapFQ = Collections.unmodifiableMap(temp);

        temp = new HashMap();
        // The file agent map holds only event property keys. fileAgent, ruleName and
        // triggerFileName point to SUBMITTER, STEP_NAME and SOURCE_FILE.
        temp.put("fileAgent", "SUBMITTER");
        temp.put("date", "DATE_TIME");
        temp.put("nodeId", "NODE_ID");
        temp.put("processName", "PROC_NAME");
        temp.put("processId", "PROC_ID");
        temp.put("returnCode", "RET_CODE");
        temp.put("messageId", "MSG_ID");
        temp.put("ruleName", "STEP_NAME");
        temp.put("triggerFileName", "SOURCE_FILE");
        temp.put("eventType", "EVENT_TYPE");
        this.faDBFieldsMap = Collections.unmodifiableMap(temp);

        temp = new HashMap();
        // EVENTS-prefixed form of the file agent map.
        temp.put("fileAgent", this.EVENTS_TABLE_NAME + ".SUBMITTER");
        temp.put("date", this.EVENTS_TABLE_NAME + ".DATE_TIME");
        temp.put("nodeId", this.EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("processName", this.EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("processId", this.EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("returnCode", this.EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("messageId", this.EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("ruleName", this.EVENTS_TABLE_NAME + ".STEP_NAME");
        temp.put("triggerFileName", this.EVENTS_TABLE_NAME + ".SOURCE_FILE");
        temp.put("eventType", this.EVENTS_TABLE_NAME + ".EVENT_TYPE");
        this.faDBFieldsMapFQ = Collections.unmodifiableMap(temp);

        temp = new HashMap();
        // The ANY map covers every EVENTS column named in this class, including ACTION_ID, ALERT,
        // RULE_ID, and the user and server data columns.
        temp.put("Action ID", "ACTION_ID");
        temp.put("Alert", "ALERT");
        temp.put("Date/Time", "DATE_TIME");
        temp.put("Servers", "NODE_ID");
        temp.put("Process Name", "PROC_NAME");
        temp.put("Process Number", "PROC_ID");
        temp.put("Batch ID", "BATCH_ID");
        temp.put("Batch Number", "BATCH_NUMBER");
        temp.put("Message ID", "MSG_ID");
        temp.put("Return Code", "RET_CODE");
        temp.put("Mailbox ID", "MAILBOX_ID");
        temp.put("Function", "RECORD_ID");
        temp.put("Submitter", "SUBMITTER");
        temp.put("Record ID", "RECORD_ID");
        temp.put("File Size", "FILE_SIZE");
        temp.put("Message", "SHORT_MSG");
        temp.put("Node Type", "NODE_TYPE");
        temp.put("Message Text", "SHORT_MSG");
        temp.put("Remote Server", "REMOTE_NODE");
        temp.put("Orig Node", "ORIG_NODE");
        temp.put("Rule ID", "RULE_ID");
        temp.put("Step Name", "STEP_NAME");
        temp.put("Event Type", "EVENT_TYPE");
        temp.put("actionId", "ACTION_ID");
        temp.put("alert", "ALERT");
        temp.put("date", "DATE_TIME");
        temp.put("nodeId", "NODE_ID");
        temp.put("processName", "PROC_NAME");
        temp.put("processId", "PROC_ID");
        temp.put("batchName", "BATCH_ID");
        temp.put("batchId", "BATCH_NUMBER");
        temp.put("messageId", "MSG_ID");
        temp.put("returnCode", "RET_CODE");
        temp.put("submitterId", "SUBMITTER");
        temp.put("recordId", "RECORD_ID");
        temp.put("_message", "SHORT_MSG");
        temp.put("_nodeTypeNames", "NODE_TYPE");
        temp.put("shortText", "SHORT_MSG");
        temp.put("remoteNode", "REMOTE_NODE");
        temp.put("origNode", "ORIG_NODE");
        temp.put("ruleId", "RULE_ID");
        temp.put("stepName", "STEP_NAME");
        temp.put("eventType", "EVENT_TYPE");
        temp.put("userData1", "USER_DATA_1");
        temp.put("userData2", "USER_DATA_2");
        temp.put("userData3", "USER_DATA_3");
        temp.put("userData4", "USER_DATA_4");
        temp.put("serverMetaData1", "SERVER_DATA_1");
        temp.put("serverMetaData2", "SERVER_DATA_2");
        temp.put("serverMetaData3", "SERVER_DATA_3");
        temp.put("serverMetaData4", "SERVER_DATA_4");
        temp.put("serverMetaData5", "SERVER_DATA_5");
        temp.put("serverMetaData6", "SERVER_DATA_6");
        temp.put("serverMetaData7", "SERVER_DATA_7");
        temp.put("serverMetaData8", "SERVER_DATA_8");
        temp.put("serverMetaData9", "SERVER_DATA_9");
        temp.put("serverMetaData10", "SERVER_DATA_10");
        // Has no Source File or Destination File keys, so criteria on those fields add nothing
        // when the type is ANY.
        this.eventsDBFieldsMap = Collections.unmodifiableMap(temp);

        temp = new HashMap();
        // EVENTS-prefixed form of the ANY map.
        temp.put("Action ID", this.EVENTS_TABLE_NAME + ".ACTION_ID");
        temp.put("Alert", this.EVENTS_TABLE_NAME + ".ALERT");
        temp.put("Date/Time", this.EVENTS_TABLE_NAME + ".DATE_TIME");
        temp.put("Servers", this.EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("Process Name", this.EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("Process Number", this.EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("Batch ID", this.EVENTS_TABLE_NAME + ".BATCH_ID");
        temp.put("Batch Number", this.EVENTS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("Message ID", this.EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("Return Code", this.EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("Mailbox ID", this.EVENTS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("Function", this.EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("Submitter", this.EVENTS_TABLE_NAME + ".SUBMITTER");
        temp.put("Record ID", this.EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("File Size", this.EVENTS_TABLE_NAME + ".FILE_SIZE");
        temp.put("Message", this.EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("Node Type", this.EVENTS_TABLE_NAME + ".NODE_TYPE");
        temp.put("Message Text", this.EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("Remote Server", this.EVENTS_TABLE_NAME + ".REMOTE_NODE");
        temp.put("Orig Node", this.EVENTS_TABLE_NAME + ".ORIG_NODE");
        temp.put("Rule ID", this.EVENTS_TABLE_NAME + ".RULE_ID");
        temp.put("Step Name", this.EVENTS_TABLE_NAME + ".STEP_NAME");
        temp.put("Event Type", this.EVENTS_TABLE_NAME + ".EVENT_TYPE");
        temp.put("actionId", this.EVENTS_TABLE_NAME + ".ACTION_ID");
        temp.put("alert", this.EVENTS_TABLE_NAME + ".ALERT");
        temp.put("date", this.EVENTS_TABLE_NAME + ".DATE_TIME");
        temp.put("nodeId", this.EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("processName", this.EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("processId", this.EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("batchName", this.EVENTS_TABLE_NAME + ".BATCH_ID");
        temp.put("batchId", this.EVENTS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("messageId", this.EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("returnCode", this.EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("submitterId", this.EVENTS_TABLE_NAME + ".SUBMITTER");
        temp.put("recordId", this.EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("_message", this.EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("_nodeTypeNames", this.EVENTS_TABLE_NAME + ".NODE_TYPE");
        temp.put("shortText", this.EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("remoteNode", this.EVENTS_TABLE_NAME + ".REMOTE_NODE");
        temp.put("origNode", this.EVENTS_TABLE_NAME + ".ORIG_NODE");
        temp.put("ruleId", this.EVENTS_TABLE_NAME + ".RULE_ID");
        temp.put("stepName", this.EVENTS_TABLE_NAME + ".STEP_NAME");
        temp.put("eventType", this.EVENTS_TABLE_NAME + ".EVENT_TYPE");
        temp.put("userData1", this.EVENTS_TABLE_NAME + ".USER_DATA_1");
        temp.put("userData2", this.EVENTS_TABLE_NAME + ".USER_DATA_2");
        temp.put("userData3", this.EVENTS_TABLE_NAME + ".USER_DATA_3");
        temp.put("userData4", this.EVENTS_TABLE_NAME + ".USER_DATA_4");
        temp.put("serverMetaData1", this.EVENTS_TABLE_NAME + ".SERVER_DATA_1");
        temp.put("serverMetaData2", this.EVENTS_TABLE_NAME + ".SERVER_DATA_2");
        temp.put("serverMetaData3", this.EVENTS_TABLE_NAME + ".SERVER_DATA_3");
        temp.put("serverMetaData4", this.EVENTS_TABLE_NAME + ".SERVER_DATA_4");
        temp.put("serverMetaData5", this.EVENTS_TABLE_NAME + ".SERVER_DATA_5");
        temp.put("serverMetaData6", this.EVENTS_TABLE_NAME + ".SERVER_DATA_6");
        temp.put("serverMetaData7", this.EVENTS_TABLE_NAME + ".SERVER_DATA_7");
        temp.put("serverMetaData8", this.EVENTS_TABLE_NAME + ".SERVER_DATA_8");
        temp.put("serverMetaData9", this.EVENTS_TABLE_NAME + ".SERVER_DATA_9");
        temp.put("serverMetaData10", this.EVENTS_TABLE_NAME + ".SERVER_DATA_10");
        this.eventsDBFieldsMapFQ = Collections.unmodifiableMap(temp);

        temp = new HashMap();
        // Each XML key maps to itself and its display label maps to the same key, so a criterion
        // may use either. The mapped value is also the element name searched for; for example,
        // SI.Adapter Name is matched as <SESSION.ADAPTER_NAME>.
        String adapterName = "SESSION.ADAPTER_NAME";
        temp.put(adapterName, adapterName);
        temp.put("SI.Adapter Name", adapterName);
        String adapterType = "SESSION.ADAPTER_TYPE";
        temp.put(adapterType, adapterType);
        temp.put("SI.Adapter Type", adapterType);
        String sessionProtocol = "SESSION.PROTOCOL";
        temp.put(sessionProtocol, sessionProtocol);
        temp.put("SI.Session Protocol", sessionProtocol);
        // This key has no prefix, so its element tag is searched as <fgActivityType>.
        String fgActivityType = "fgActivityType";
        temp.put(fgActivityType, fgActivityType);
        temp.put("FG.FG Activity Type", fgActivityType);

        String fgFileName = "FG.FILE_NAME";
        temp.put(fgFileName, fgFileName);
        temp.put("FG.Arrived File Name", fgFileName);

        final String arrivedFileStatusString = "FG.STATE";
        temp.put(arrivedFileStatusString, arrivedFileStatusString);
        temp.put("FG.Arrived File Status", arrivedFileStatusString);

        final String producerString = "FG.PROD_ORG_KEY";
        temp.put(producerString, producerString);
        temp.put("FG.Producer", producerString);

        final String consumerString = "FG.CONS_ORG_KEY";
        temp.put(consumerString, consumerString);
        temp.put("FG.Consumer", consumerString);

        final String eventCodeField = "FG.EVENT_CODE";
        temp.put(eventCodeField, eventCodeField);
        temp.put("FG.Event Code", eventCodeField);

        final String dataFlowIdString = "FG.DATA_FLOW_ID";
        temp.put(dataFlowIdString, dataFlowIdString);
        temp.put("FG.Data flow ID", dataFlowIdString);

        this.xmlEventFieldsMap = Collections.unmodifiableMap(temp);
        // Used for string matches
        temp = new HashMap();
        // Contains and Wildcard both map to LIKE. buildWhereClause tells them apart by the
        // operator key, not by the SQL operator.
        temp.put("Matches", "=");
        temp.put("Doesn't match", "<>");
        temp.put("Contains", "LIKE");
        temp.put("Doesn't contain", "NOT LIKE");
        temp.put("Wildcard", "LIKE");

        // Id forms of the same operations; only the wildcard key needs its exact spelling, because
        // it is also compared directly, ignoring case.
        temp.put("matchesid", "=");
        temp.put("doesntmatchid", "<>");
        temp.put("contains", "LIKE");
        temp.put("doesntcontain", "NOT LIKE");
        temp.put("wildcard", "LIKE");
        this.criteriaStringOperationsMap = Collections.unmodifiableMap(temp);

        // Used for Integer matches
        temp = new HashMap();
        // handleDate receives its operator from this map. Only '=' gets range handling; every
        // other result is written between the column and a single timestamp.
        temp.put("Equals", "=");
        temp.put("Not equal to", "<>");
        temp.put("Contains", "LIKE");
        temp.put("Is less than", "<");
        temp.put("Less than", "<");
        temp.put("Is greater than", ">");
        temp.put("Greater than", ">");
        temp.put("Is greater than or equal to", ">=");
        temp.put("Is less than or equal to", "<=");

        // Id forms of the comparisons. There is no id key for Contains.
        temp.put("equalsid", "=");
        temp.put("notequaltoid", "<>");
        temp.put("lessthanid", "<");
        temp.put("greaterthanid", ">");
        temp.put("greaterthanorequalto", ">=");
        temp.put("lessthanorequaltoid", "<=");
        this.criteriaIntOperationsMap = Collections.unmodifiableMap(temp);

        // Only these field keys take the pick-list path, and only with the Equals or equalsid
        // operator.
        pickListFieldNames.add("servers");
        pickListFieldNames.add("nodeId");
        pickListFieldNames.add("eventType");

        // ids and options are read as parallel arrays. Entries are added from index 1 on, so the
        // pair at index 0 is not entered.
        String[] sevs1 = rf.getStrings("eventType.options");
        String[] ids = rf.getStrings("eventType.ids");
        for (int i = 1; i < ids.length; i++) {
            // Both directions are stored, so a lookup works with either a name or an id as the
            // key.
            idMap.put(sevs1[i], ids[i]);
            idMap.put(ids[i], sevs1[i]);
        }

    }

    // determines the server type from the nodes picked in the criteria, if any of them has a known type
    private String determineServerType() {

        // Starts from the current type, so that type is returned unchanged when no chosen node has
        // a known type.
        String newServerType = this.serverType;

        // The node lookup goes through the shared ControlCenterProxy instance, once for each '|'
        // part.
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        for (int i = 0; i < this.criteria.size(); i++) {

            Object o = this.criteria.get(i);

            // The same shape check as in buildWhereClause, so both loops accept the same criteria.
            if (o instanceof List //make sure the right type
                    && ((List) o).size() == 3) //and the right size
            {
                List parameter = (List) o;
                String field = (String) parameter.get(0);
                String op = (String) parameter.get(1);
                String val = (String) parameter.get(2);

                // Only equality criteria on pick-list fields name specific nodes, so only those
                // can set the type.
                if (pickListFieldNames.indexOf(field) != -1 && (op.equals("equalsid") || op.equals("Equals"))) {

                    // Example: the value n1|n2 is split into n1 and n2, and each is looked up as a
                    // node.
                    String[] vals = val.split("\\|");

                    StringBuffer dbVal = new StringBuffer();
                    for (int j = 0; j < vals.length; j++) {
                        CCNode node = cc.getNode(vals[j]);
                        if (null != node && node.knownNodeType()) {
                            // The first node with a known type decides. If n1 is unknown and n2 is
                            // a known CE node, the result is n2's type.
                            newServerType = node.getType();
                            // set the server type and bail
                            i = criteria.size();
                            j = vals.length;
                        }
                    }
                }
            }

        }
        return newServerType;

    }

    // doubles single quotes so a value can't end its SQL string literal
    private static String escapeQuotes(String value) {
        // Example: it's becomes it''s. A null value comes back as null.
        return value == null ? null : value.replace("'", "''");
    }

    // tells whether a value is a plain numeric literal
    private static boolean isNumber(String value) {
        try {
            // BigDecimal accepts signs, decimals and exponents, so 12, -3.5 and 1e3 count as
            // numbers, while 12abc and the empty string do not. Only the trimmed form is tested;
            // callers write the untrimmed value and never pass null.
            new BigDecimal(value.trim());
            return true;
        }
        catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns text that starts with ' WHERE ', or an empty string when no criterion gives a
     * condition and no DVG filter applies. userDvgs supplies the values for the EVENTS_EXT.DVG IN
     * list, and userDvgRestricted selects the table-prefixed columns and turns the join on.
     */
    public String buildWhereClause(String[] userDvgs, boolean userDvgRestricted) {

        // some values need to have quotation marks around them, like strings
        if (!this.serverType.equals("ANY") && !this.serverType.equals("FILE_AGENT")) {
            // ANY and FILE_AGENT are kept as given. Any other type may be replaced by the
            // node-derived type, and the field keeps the new value after this call.
            this.serverType = determineServerType();
        }

        // The restricted flag chooses between prefixed and bare columns. In both cases CD is the
        // default for any type not listed.
        Map dbFieldsMap = new HashMap();
        if (userDvgRestricted) {
            dbFieldsMap = this.cdDBFieldsMapFQ;
            if (this.serverType.equals("CE")) {
                dbFieldsMap = this.ceDBFieldsMapFQ;
            }
            else if (this.serverType.equals("GIS")) {
                dbFieldsMap = this.gisDBFieldsMapFQ;
            }
            else if (this.serverType.equals("FTP")) {
                dbFieldsMap = this.ftpDBFieldsMapFQ;
            }
            else if (this.serverType.equals("FILE_AGENT")) {
                dbFieldsMap = this.faDBFieldsMapFQ;
            }
            else if (this.serverType.equals("ANY")) {
                dbFieldsMap = this.eventsDBFieldsMapFQ;
            }
        }
        else {
            dbFieldsMap = this.cdDBFieldsMap;
            if (this.serverType.equals("CE")) {
                dbFieldsMap = this.ceDBFieldsMap;
            }
            else if (this.serverType.equals("GIS")) {
                dbFieldsMap = this.gisDBFieldsMap;
            }
            else if (this.serverType.equals("FTP")) {
                dbFieldsMap = this.ftpDBFieldsMap;
            }
            else if (this.serverType.equals("FILE_AGENT")) {
                dbFieldsMap = this.faDBFieldsMap;
            }
            else if (this.serverType.equals("ANY")) {
                dbFieldsMap = this.eventsDBFieldsMap;
            }
        }

        // Conditions are collected in a list first and joined afterwards, so AND only goes between
        // them.
        StringBuffer where = new StringBuffer("");

        List whereStringList = new ArrayList();

        for (int i = 0; i < this.criteria.size(); i++) {

            Object o = this.criteria.get(i);

            if (o instanceof List //make sure the right type
                    && ((List) o).size() == 3) //and the right size
            {
                List parameter = (List) o;

                // The casts assume three Strings. The value may be null, and each branch checks
                // for that where it matters.
                String field = (String) parameter.get(0);
                String op = (String) parameter.get(1);
                String val = (String) parameter.get(2);

                //================================================
                // special handling of DATE field
                //================================================
                if (field.equals("date")) {
                    // Date criteria skip the column maps: handleDate picks the column itself and
                    // needs an operator from the numeric map.
                    StringBuffer datebuffer = new StringBuffer("");
                    if (val != null && val.trim().length() > 0) {
                        // A null or blank value adds nothing. isDateTime is true for the types
                        // that query EVENTS.DATE_TIME.
                        this.handleDate(datebuffer, field, (String) criteriaIntOperationsMap.get(op), val, (this.serverType.equals("GIS") || this.serverType.equals("FTP") || this.serverType.equals("FILE_AGENT") || this.serverType.equals("ANY")), this.serverType);
                        // handleDate leaves the buffer empty after a parse error, and in that case
                        // no condition is added.
                        if (datebuffer.length() > 0) {
                            whereStringList.add(datebuffer.toString());
                        }
                    }
                }

                //================================================
                // special handling of pick list options
                //================================================
                else if (pickListFieldNames.indexOf(field) != -1 && (op.equals("equalsid") || op.equals("Equals"))) {
                    // pick lists supply one or more '|' separated values that must match exactly
                    String dbField = (String) dbFieldsMap.get(field);
                    String dbOp = "IN";
                    // Example: field nodeId with value n1|n2 on the bare CD map gives NODE_ID IN
                    // ('n1','n2').
                    String[] vals = val.split("\\|");
                    if (field.equals("eventType")) //map the id:s to the friendly names:
                    {
                        // Each event type part is swapped through idMap before quoting, so an id
                        // becomes its option name.
                        String[] temp = new String[vals.length];
                        for (int j = 0; j < temp.length; j++) {
                            temp[j] = this.idMap.get(vals[j]).toString();
                        }
                        vals = temp;
                    }
                    // A field missing from the chosen map adds no condition. For example, the CD
                    // and CE maps have no eventType key.
                    if (dbField != null && vals.length > 0) {
                        String wherepart = dbField + " " + dbOp + " ";
                        StringBuffer dbVal = new StringBuffer();
                        for (int j = 0; j < vals.length; j++) {
                            // Each value is quoted with its quotes doubled, and the values are
                            // separated by commas without spaces.
                            dbVal.append("'" + escapeQuotes(vals[j]) + "'");
                            if (j < vals.length - 1) {
                                dbVal.append(",");
                            }
                        }
                        wherepart = wherepart + "(" + dbVal.toString() + ")";
                        whereStringList.add(wherepart);
                    }

                }

                //================================================
                // special handling of All other criteria
                //================================================
                else { // handle the processing criteria fields and output their parts to database queryies
                    // The operator is first looked up as a string operation. The numeric map is
                    // tried only when that lookup fails and the field has a column.
                    String dbField = (String) dbFieldsMap.get(field);
                    String dbOp = (String) criteriaStringOperationsMap.get(op);

                    if (dbField != null) {
                        // if it's a string operation, put quotes around the value
                        if (dbOp != null) // for string values put single quotes around them
                        {
                            // Wildcard turns * into % and ? into _, so a*b? becomes 'a%b_'. No
                            // further % is added around it.
                            if (op.equalsIgnoreCase("wildcard")) {
                                val = val.replace('*', '%');
                                val = val.replace('?', '_');
                            }
                            else if (dbOp.equalsIgnoreCase("LIKE") || dbOp.equalsIgnoreCase("NOT LIKE")) {
                                // Contains and doesn't contain wrap the value in %, so "abc" becomes "%abc%".
                                val = "%" + val + "%";
                            }
                            // Quoting happens last, so the % and _ added above are inside the
                            // literal.
                            val = "'" + escapeQuotes(val) + "'";
                        }
                        else {
                            // integer operation, numeric values are used unquoted
                            dbOp = (String) criteriaIntOperationsMap.get(op);
                            // A value that is not a number, such as x1, is quoted as 'x1', so the
                            // comparison still forms valid SQL text.
                            if (val != null && !isNumber(val)) {
                                val = "'" + escapeQuotes(val) + "'";
                            }
                        }
                    }

                    // All three parts must be present. An operator key found in neither map leaves
                    // dbOp null, and the criterion adds nothing.
                    if (dbField != null && dbOp != null && val != null) {
                        String wherepart = dbField + " " + dbOp + " " + val;
                        whereStringList.add(wherepart);
                    }

                    // Handle xml field parameters
                    if (dbField == null) {
                        // dbOp here holds only the string-operation lookup, because the numeric
                        // lookup runs only for fields that have a column. As a result, numeric
                        // operators produce no XML condition.
                        dbField = (String) this.xmlEventFieldsMap.get(field);
                        if (dbField != null && dbOp != null) {

                            // Wildcard and Contains both arrive as LIKE and search for the value
                            // directly after the opening tag.
                            if (dbOp.equals("LIKE")) {
                                if (op.equalsIgnoreCase("wildcard")) {
                                    val = val.replace('*', '%');
                                    val = val.replace('?', '_');
                                }
                                // contains or wildcard: value after the opening tag
                                dbOp = "LIKE";
                                // Example: FG.Producer with contains and abc gives
                                // EVENTS.XML_STRING LIKE '%<FG.PROD_ORG_KEY>abc%'.
                                val = "%<" + dbField + ">" + val + "%";
                            }
                            else if (dbOp.equals("NOT LIKE")) {
                                // doesn't contain
                                val = "%<" + dbField + ">" + val + "%";
                            }
                            else if (dbOp.equals("<>")) {
                                // doesn't match the whole element value
                                dbOp = "NOT LIKE";
                                // Whole-value tests include the closing tag. For abc the pattern
                                // is %<tag>abc</tag>%, so an element holding abcd does not count
                                // as equal.
                                val = "%<" + dbField + ">" + val + "</" + dbField + ">%";
                            }
                            else if (dbOp.equals("=")) {
                                // matches the whole element value
                                dbOp = "LIKE";
                                val = "%<" + dbField + ">" + val + "</" + dbField + ">%";
                            }

                            // always put quotes around our substitutions
                            val = "'" + escapeQuotes(val) + "'";
                            // The XML test always targets EVENTS.XML_STRING, whatever the server
                            // type.
                            dbField = this.EVENTS_TABLE_NAME + ".XML_STRING";
                            String wherepart = dbField + " " + dbOp + " " + val;
                            whereStringList.add(wherepart);
                        }

                    }

                }
            }
        }

        // now stitch back together the Where Clause
        if (whereStringList.size() > 0) {
            where.append(" WHERE ");
            // Example: the conditions A and B give ' WHERE A AND B'.
            for (int i = 0; i < whereStringList.size(); i++) {
                where.append((String) whereStringList.get(i));
                if (i < whereStringList.size() - 1) {
                    where.append(" AND ");
                }
            }
        }

        // The join text begins with " AND " and is appended after the criteria. With no criteria,
        // an always-true WHERE precedes it. The DVG filter applies only when restricted and the array is
        // non-empty.
        if (userDvgs != null && userDvgs.length > 0 && userDvgRestricted) {
            // A join fragment needs a preceding condition to attach its AND to.
            if (whereStringList.size() == 0) {
                where.append(" WHERE 1 = 1");
            }
            // CE and CD select their statistics table joins. GIS, FTP, FILE_AGENT and ANY join
            // from EVENTS. Any other type uses the CD join.
            if (this.serverType.equals("CE")) {
                where.append(this.JOIN_CE_STATS_SQL);
            }
            else if (this.serverType.equals("CD")) {
                where.append(this.JOIN_CD_STATS_SQL);
            }
            else if (this.serverType.equals("GIS")) {
                where.append(this.JOIN_EVENTS_SQL);
            }
            else if (this.serverType.equals("FTP")) {
                where.append(this.JOIN_EVENTS_SQL);
            }
            else if (this.serverType.equals("FILE_AGENT")) {
                where.append(this.JOIN_EVENTS_SQL);
            }
            else if (this.serverType.equals("ANY")) {
                where.append(this.JOIN_EVENTS_SQL);
            }
            else {
                where.append(this.JOIN_CD_STATS_SQL);
            }

            // Each value is quote-escaped and separated by ',' inside the already opened quote,
            // and the last one closes with ')'. Example: CE, restricted, no criteria, values a and
            // b give ' WHERE 1 = 1 AND CE_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID AND
            // EVENTS_EXT.DVG IN ('a','b')'.
            for (int ii = 0; ii < userDvgs.length; ii++) {
                where.append(escapeQuotes(userDvgs[ii]));

                if (ii < userDvgs.length - 1) {
                    where.append("','");
                }
                else {
                    where.append("')");
                }

            }
        }
        return where.toString();
    }

    /**
     * Short form with saveOnlyDate false: appends a date condition for the date column and nothing
     * for any other column.
     */
    public static void handleDate(StringBuffer buffer, String col, String op, String value, boolean isDateTime, String serverType) {
        handleDate(buffer, col, op, value, isDateTime, false, serverType);
    }

    /**
     * value ends with a zone id after its last space. op is an SQL operator: '=' expands into a
     * range derived from the value, and any other operator compares against one instant. With
     * saveOnlyDate, only the UTC timestamp text is appended, not a condition.
     */
    public static void handleDate(StringBuffer buffer, String col, String op, String value, boolean isDateTime, boolean saveOnlyDate, String serverType) {
        // Starts at the current instant, from which the relative values are measured.
        Calendar temp = Calendar.getInstance();

        // figure out the time zone
        String[] dateTimeValues = value.split(" ");
        // The last space-separated token is taken as the zone id. When the lookup yields null, UTC
        // is used.
        String tzId = dateTimeValues[dateTimeValues.length - 1];
        TimeZone tz = CCTimeZones.getTimeZone(tzId);
        if (tz == null) { // fall back to UTC
            tz = CCTimeZones.getTimeZone("UTC");
        }

        // The shared parsers and the calendar must carry the zone before any parse or field
        // change, so that wall-clock values are read in that zone.
        tzdf.setTimeZone(tz);
        tzwsdf.setTimeZone(tz);
        temp.setTimeZone(tz);

        //************************************************
        // = is equals operation
        //************************************************
        if (op.equals("=")) {
            String[] datestrs = new String[2];

            // Today and Yesterday are tested first. Later tests match on substrings, so their
            // order decides which keyword wins.
            if (value.indexOf("Today") != -1 || value.indexOf("Yesterday") != -1) {
                Date startDate = null;
                Date endDate = null;
                String[] datetime = value.split(" ");
                String hr = "0";
                String min = "0";
                // A second token, when present, must be hh:mm. Without it the range starts at
                // 0:00.
                if (datetime != null && datetime.length > 1) {
                    String[] times = datetime[1].split(":");
                    hr = times[0];
                    min = times[1];

                    if (min.equals("00")) {
                        min = "0";
                    }
                }

                if (value.indexOf("Today") != -1) {
                    // Example: Today 08:30 gives a start of 08:30 and an end of 23:59 on the
                    // current day in the zone. Seconds and milliseconds keep the current time's
                    // values and are not zeroed.
                    temp.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
                    temp.set(Calendar.MINUTE, Integer.parseInt(min));
                    startDate = temp.getTime();
                    temp.set(Calendar.HOUR_OF_DAY, 23);
                    temp.set(Calendar.MINUTE, 59);
                    endDate = temp.getTime();
                }
                else if (value.indexOf("Yesterday") != -1) {
                    // Moving back one day first lets the same hour and minute steps apply to the
                    // previous date.
                    temp.add(Calendar.DAY_OF_MONTH, -1);
                    temp.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
                    temp.set(Calendar.MINUTE, Integer.parseInt(min));
                    startDate = temp.getTime();
                    temp.set(Calendar.HOUR_OF_DAY, 23);
                    temp.set(Calendar.MINUTE, 59);
                    endDate = temp.getTime();
                }

                datestrs[0] = utcdf.format(startDate);
                datestrs[1] = utcdf.format(endDate);
            }
            else if (value.indexOf("This week") != -1) {
                // Periods that run up to now take the current instant as the end, then a TimeUtil
                // call moves the same calendar back to the start.
                Date end = temp.getTime();
                com.obbenor.component.common.time.TimeUtil.rollCalendarBackToMonday(temp);
                Date start = temp.getTime();
                datestrs[0] = utcdf.format(start);
                datestrs[1] = utcdf.format(end);
            }
            else if (value.indexOf("Last week") != -1) {
                // Past periods need a separate end and start. The end is read from the first
                // calendar; then a fresh calendar in the same zone is moved for the start, because
                // the first one has already been moved.
                com.obbenor.component.common.time.TimeUtil.rollCalendarBackToThisWeekSunday(temp);
                com.obbenor.component.common.time.TimeUtil.resetTimeToMax(temp);
                Date end = temp.getTime();
                temp = Calendar.getInstance();
                temp.setTimeZone(tz);
                com.obbenor.component.common.time.TimeUtil.rollCalendarBackToLastWeekMonday(temp);
                Date start = temp.getTime();
                datestrs[0] = utcdf.format(start);
                datestrs[1] = utcdf.format(end);
            }
            else if (value.indexOf("This month") != -1) {
                Date end = temp.getTime();
                com.obbenor.component.common.time.TimeUtil.rollCalendarBackToMonthStart(temp);
                Date start = temp.getTime();
                datestrs[0] = utcdf.format(start);
                datestrs[1] = utcdf.format(end);
            }
            else if (value.indexOf("Last month") != -1) {
                com.obbenor.component.common.time.TimeUtil.rollCalendarBackToLastMonthEnd(temp);
                Date end = temp.getTime();
                temp = Calendar.getInstance();
                temp.setTimeZone(tz);
                com.obbenor.component.common.time.TimeUtil.rollCalendarBackToLastMonthStart(temp);
                Date start = temp.getTime();
                datestrs[0] = utcdf.format(start);
                datestrs[1] = utcdf.format(end);
            }
            else if (value.indexOf("QTD") != -1) {
                Date end = temp.getTime();
                com.obbenor.component.common.time.TimeUtil.rollCalendarBackToQuarterStart(temp);
                Date start = temp.getTime();
                datestrs[0] = utcdf.format(start);
                datestrs[1] = utcdf.format(end);
            }
            else if (value.indexOf("Last Qtr") != -1) {
                com.obbenor.component.common.time.TimeUtil.rollCalendarBackToLastQuarterEnd(temp);
                Date end = temp.getTime();
                temp = Calendar.getInstance();
                temp.setTimeZone(tz);
                com.obbenor.component.common.time.TimeUtil.rollCalendarBackToLastQuarterStart(temp);
                Date start = temp.getTime();
                datestrs[0] = utcdf.format(start);
                datestrs[1] = utcdf.format(end);
            }
            else if (value.indexOf("YTD") != -1) {
                Date end = temp.getTime();
                com.obbenor.component.common.time.TimeUtil.rollCalendarBackToYearStart(temp);
                Date start = temp.getTime();
                datestrs[0] = utcdf.format(start);
                datestrs[1] = utcdf.format(end);
            }
            else if (value.indexOf("Last") != -1) {
                String[] datetime = value.split(" ");
                String hr = "0";
                String min = "0";
                String sec = "0";
                if (datetime != null && datetime.length > 1) {
                    String[] times = datetime[1].split(":");
                    hr = times[0];
                    min = times[1];
                    sec = times[2];
                    if (min.equals("00")) {
                        min = "0";
                    }
                    if (sec.equals("00")) {
                        sec = "0";
                    }
                }

                Date endDate = temp.getTime();
                // Example: Last 01:30:00 at 12:00:00 gives a range of 10:30:00 to 12:00:00 in the
                // zone, both written in UTC. For add, HOUR moves by hours just as HOUR_OF_DAY
                // does.
                temp.add(Calendar.HOUR, -Integer.parseInt(hr));
                temp.add(Calendar.MINUTE, -Integer.parseInt(min));
                temp.add(Calendar.SECOND, -Integer.parseInt(sec));
                Date startDate = temp.getTime();
                datestrs[0] = utcdf.format(startDate);
                datestrs[1] = utcdf.format(endDate);
            }
            else // normal date
            {
                // The parsed day runs from 0:00 to 0:00 of the next day in the zone. On a parse
                // error, the stack trace is printed and nothing is appended.
                String dateStr = null;
                try {
                    // DateFormat.parse(String) can stop before the end of the text, so the
                    // trailing zone id is not parsed. Example: in a zone two hours ahead of UTC,
                    // the day's 0:00 is written as 22:00:00.000 of the previous UTC day.
                    temp.setTime(tzdf.parse(value));
                    temp.set(Calendar.HOUR_OF_DAY, 0);
                    temp.set(Calendar.MINUTE, 0);
                    temp.set(Calendar.SECOND, 0);
                    temp.set(Calendar.MILLISECOND, 0);
                    Date startDate = temp.getTime();
                    // The end is the next midnight. buildDatesIntoQuery uses strict > and <, so
                    // values exactly on either bound are left out.
                    temp.add(Calendar.DAY_OF_MONTH, 1);
                    Date endDate = temp.getTime();
                    datestrs[0] = utcdf.format(startDate);
                    datestrs[1] = utcdf.format(endDate);

                }
                catch (ParseException ex) {
                    ex.printStackTrace();
                    return;
                }
            }

            // Every '=' branch except a failed parse reaches here with both range ends set.
            buildDatesIntoQuery(col, buffer, datestrs, isDateTime, saveOnlyDate, serverType);
        }
        else { // < , <=, >, >= operations
            String dateStr = "";
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(tz);

            // For an absolute date, the pattern with seconds is tried first, then the plain
            // pattern. If both fail, nothing is appended.
            if (value.indexOf("Today") == -1 && value.indexOf("Yesterday") == -1) {
                try {
                    try {
                        // On success the parsed instant is used as is, including its time of day.
                        cal.setTime(tzwsdf.parse(value));
                    }
                    catch (ParseException ignore) {
                        cal.setTime(tzdf.parse(value));
                    }
                    // Absolute and relative values alike end up as one UTC string in the utcdf
                    // pattern.
                    dateStr = utcdf.format(cal.getTime());
                }
                catch (ParseException ex) {
                    ex.printStackTrace();
                    return;
                }
            }
            else {
                // Relative forms here need a second token of hh:mm with an optional :ss part;
                // seconds default to 0.
                String[] datetime = value.split(" ");
                String[] times = datetime[1].split(":");
                String hr = times[0];
                String min = times[1];
                String sec = (times.length < 3) ? "0" : times[2];

                if (min.equals("00")) {
                    min = "0";
                }

                if (value.indexOf("Today") != -1) {
                    cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
                    cal.set(Calendar.MINUTE, Integer.parseInt(min));
                    cal.set(Calendar.SECOND, Integer.parseInt(sec));
                    dateStr = utcdf.format(cal.getTime());
                }
                else if (value.indexOf("Yesterday") != -1) {
                    // Example: Yesterday 17:45 gives 17:45:00 of the previous day in the zone.
                    // Milliseconds keep the current time's value.
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
                    cal.set(Calendar.MINUTE, Integer.parseInt(min));
                    cal.set(Calendar.SECOND, Integer.parseInt(sec));
                    dateStr = utcdf.format(cal.getTime());
                }
            }

            // A condition is written only for the date column. With saveOnlyDate, only the
            // timestamp is appended.
            if (col.equals("date") && !saveOnlyDate) {
                // The column is EVENTS.DATE_TIME when isDateTime is set. Otherwise it is the CD or
                // CE statistics column, or a bare LOG_DATE_TIME for any other type.
                if (!isDateTime) {

                    if (serverType.equals("CD")) {
                        buffer.append(" " + CD_STATS_TABLE_NAME + ".LOG_DATE_TIME  ");
                    }
                    else if (serverType.equals("CE")) {
                        buffer.append(" " + CE_STATS_TABLE_NAME + ".LOG_DATE_TIME");
                    }
                    else {
                        buffer.append(" LOG_DATE_TIME  ");
                    }
                }
                else {
                    buffer.append(" " + EVENTS_TABLE_NAME + ".DATE_TIME  ");
                }
                // Example: CD with >= gives ' CD_STATS_LOG.LOG_DATE_TIME  >= '<utc>' '.
                buffer.append(op + " '");
                buffer.append(dateStr);
                buffer.append("' ");
            }
            else if (saveOnlyDate) {
                // Only the UTC text is appended, with no column, operator or quotes.
                buffer.append(dateStr);
            }
        }
    }

    /**
     * Short form with saveOnlyDate false.
     */
    public static void buildDatesIntoQuery(String col, StringBuffer buf, String[] dates, boolean isDateTime, String serverType) {
        buildDatesIntoQuery(col, buf, dates, isDateTime, false, serverType);
    }

    /**
     * Writes an open range between dates[0] and dates[1], both UTC strings from utcdf. With
     * saveOnlyDate it appends start|end instead; for any other column without saveOnlyDate it
     * writes nothing.
     */
    public static void buildDatesIntoQuery(String col, StringBuffer buf, String[] dates, boolean isDateTime, boolean saveOnlyDate, String serverType) {
        if (col.equals("date") && !saveOnlyDate) {
            if (!isDateTime) {

                if (serverType.equals("CD")) {
                    // Example: CD gives ' CD_STATS_LOG.LOG_DATE_TIME  > 'start' AND
                    // CD_STATS_LOG.LOG_DATE_TIME  < 'end' '.
                    buf.append(" " + CD_STATS_TABLE_NAME + ".LOG_DATE_TIME  > '");
                }
                else {
                    // any server type other than CD uses the CE table
                    buf.append(" " + CE_STATS_TABLE_NAME + ".LOG_DATE_TIME  > '");
                }

            }
            else {
                // EVENTS form, reached when buildWhereClause passes isDateTime for GIS, FTP,
                // FILE_AGENT or ANY.
                buf.append(" " + EVENTS_TABLE_NAME + ".DATE_TIME  > '");
            }
            buf.append(dates[0]);

            if (!isDateTime) {

                if (serverType.equals("CD")) {
                    buf.append("' AND " + CD_STATS_TABLE_NAME + ".LOG_DATE_TIME  < '");
                }
                else {
                    // any server type other than CD uses the CE table
                    buf.append("' AND " + CE_STATS_TABLE_NAME + ".LOG_DATE_TIME  < '");
                }

            }
            else {
                buf.append("' AND " + EVENTS_TABLE_NAME + ".DATE_TIME  < '");
            }
            // The closing quote and trailing space end the condition so that a following fragment
            // can attach.
            buf.append(dates[1]);
            buf.append("' ");
        }
        else if (saveOnlyDate) {
            // The '|' separates the two UTC strings for a caller that splits them again.
            buf.append(dates[0]);
            buf.append("|");
            buf.append(dates[1]);
        }
    }

    /**
     * Reflects any type found by the last buildWhereClause call.
     */
    public String getServerType() {
        return this.serverType;
    }

    /**
     * The next buildWhereClause call may still replace this value unless it is ANY or FILE_AGENT.
     */
    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

}

/*
 * Turns a list of (field, operator, value) criteria into the text of an SQL WHERE clause for
 * event, statistics and configuration-job tables. The constructor fills lookup maps from display
 * labels, bean-style names and column names to plain or table-qualified columns, plus maps from
 * operator labels to SQL operators. buildWhereClause settles the server type, picks one field map
 * for it, and turns each criterion into a predicate: date fields go through handleDate and
 * buildDatesIntoQuery into UTC bounds, pick-list fields into IN lists, and the rest into
 * comparisons or LIKE patterns. It joins the predicates with AND and can then append a domain
 * value group restriction. The parsing formatters are static, so every instance and every
 * handleDate call shares them.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CCParamTableWhereClauseCreator {
    // object to help with retrieving resources
    protected static transient ResourcesFactory rf = ResourcesFactory.getInstance();
    /**
     * Only elements that are Lists of exactly three items are read, as field name, operator label
     * and value; any other element is skipped. buildWhereClause replaces a null list with an empty
     * one and stores it back here.
     */
    protected List criteria;

    /**
     * Chooses the field map, the date column and several special cases in buildWhereClause. The
     * values tested are CD, CE, GIS, FTP, FILE_AGENT, CX, ADHOC, MQMFT, SSP, ANY and CONFIG_JOBS;
     * any other value falls through to the CD maps. buildWhereClause may overwrite it with a type
     * found from the criteria.
     */
    String serverType = "";

    /**
     * Scratch map for buildMaps. Each block fills it, wraps it in an unmodifiable view and then
     * gets a fresh HashMap, so no two views share entries.
     */
    protected Map temp = new HashMap();

    /**
     * Plain column maps, one per server type, used when the clause is not restricted by domain
     * value groups. buildMaps replaces these initial empty maps with unmodifiable views.
     */
    protected Map cdDBFieldsMap = new HashMap();
    protected Map ceDBFieldsMap = new HashMap();
    protected Map gisDBFieldsMap = new HashMap();
    protected Map ftpDBFieldsMap = new HashMap();
    protected Map faDBFieldsMap = new HashMap();
    protected Map cxDBFieldsMap = new HashMap();
    protected Map ahDBFieldsMap = new HashMap();
    protected Map mqmftDBFieldsMap = new HashMap();
    protected Map sspDBFieldsMap = new HashMap();
    protected Map eventsDBFieldsMap = new HashMap();
    protected Map configJobsFieldsMap = new HashMap();
    
    /**
     * Qualified counterparts, with columns prefixed by their table name. They are used when
     * userDvgRestricted is true, because the clause then also names EVENTS_EXT, and bare column
     * names could then be ambiguous.
     */
    protected Map cdDBFieldsMapFQ = new HashMap();
    protected Map ceDBFieldsMapFQ = new HashMap();
    protected Map gisDBFieldsMapFQ = new HashMap();
    protected Map ftpDBFieldsMapFQ = new HashMap();
    protected Map faDBFieldsMapFQ = new HashMap();
    protected Map cxDBFieldsMapFQ = new HashMap();
    protected Map ahDBFieldsMapFQ = new HashMap();
    protected Map mqmftDBFieldsMapFQ = new HashMap();
    protected Map sspDBFieldsMapFQ = new HashMap();    
    protected Map eventsDBFieldsMapFQ = new HashMap();
    protected Map configJobsFieldsMapFQ = new HashMap();
    
    /**
     * configJobsOperations and configJobsObjects turn the display text of a job operation or
     * object type into the integer code stored for CONFIG_JOBS. xmlEventFieldsMap names XML tags
     * that are searched inside EVENTS.XML_STRING when a field has no column; buildMaps builds it
     * empty.
     */
    protected Map configJobsOperations = new HashMap();
    protected Map configJobsObjects = new HashMap();
    protected Map xmlEventFieldsMap = new HashMap();

    /**
     * Operator labels, both display text and lower or camel case ids, mapped to SQL operators.
     * STARTSLIKE and ENDSLIKE are placeholders that buildWhereClause rewrites into LIKE with a
     * trailing or a leading %.
     */
    protected Map criteriaStringOperationsMap = new HashMap();

    /**
     * Numeric and date operators. buildWhereClause passes the date operator from this map to
     * handleDate, and uses it as a fallback when a label is missing from the string map.
     */
    protected Map criteriaIntOperationsMap = new HashMap();

    /**
     * CONFIG_JOBS fields whose value stays unquoted when it is numeric, so they compare as
     * numbers.
     */
    protected List configJobDecimelFields = new ArrayList();
    /**
     * Fields whose "|" separated values become an IN list; determineServerType also looks up these
     * values as node names.
     */
    protected List pickListFieldNames = new ArrayList();

    /**
     * All SQL timestamps are written with this pattern by utcdf, in UTC.
     */
    protected static String D2S_FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss.SSS";
    /**
     * Input patterns for the parsers: tzdf uses DATE_FORMAT_STRING for the whole-day match, tzwsdf
     * uses the "with seconds" pattern for comparisons, and tzwsdf1 uses the last one for
     * CONFIG_JOBS values.
     */
    protected static String DATE_FORMAT_STRING = "MM/dd/yyyy H:mm:ss";
    protected static String DATE_FORMAT_WITH_SECONDS_STRING = "MM/dd/yyyy H:mm:ss";
    protected static String DATE_FORMAT_WITH_SECONDS_STRING1 = "yyyy/MM/dd HH:mm:ss:SSS";
    /**
     * Each fragment joins a table to EVENTS_EXT and ends inside an opening IN (' so
     * buildWhereClause can append the quoted group names and the closing ').
     */
    protected static String JOIN_EVENTS_SQL = " EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS_EXT.DVG IN ('";
    protected static String JOIN_CD_STATS_SQL = " CD_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS_EXT.DVG IN ('";
    protected static String JOIN_CE_STATS_SQL = " CE_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS_EXT.DVG IN ('";
    /**
     * Table names used as column prefixes in the qualified maps and in the date predicates.
     */
    protected static String CD_STATS_TABLE_NAME = "CD_STATS_LOG";
    protected static String CE_STATS_TABLE_NAME = "CE_STATS_LOG";
    protected static String EVENTS_TABLE_NAME = "EVENTS";
    protected static String CONFIG_JOBS_TABLE_NAME = "CONFIG_JOBS";
    protected static String CONFIG_SERVER_IDS_TABLE_NAME = "CONFIG_SERVER_IDS";
    protected static String CONFIG_OBJECTS_TABLE_NAME = "CONFIG_OBJECTS";
    
    /**
     * Display names of job operations, used as keys of configJobsOperations.
     */
    protected static String CREATE = "Create";
    protected static String UPDATE = "Update";
    protected static String REFRESH = "Refresh";
    protected static String DELETE = "Delete";
    /**
     * The operation lookup needs the exact text. Refresh
     * and Validate S+ have no code, so values with those names pass through unchanged.
     */
    protected static String REKEY_SPLUS = "Rekey S+";
    protected static String VALIDATE_SPLUS = "Validate S+";
    protected static String SYNCH_SPLUS = "Synch S+";
    protected static String COPY_PARMS = "Copy parms";

	/**
	 * Field names of job criteria. OPERATION and OBJECT_TYPE trigger the code lookups, and these
	 * four together make up configJobDecimelFields.
	 */
	protected static String OPERATION = "operation";
    protected static String OBJECT_TYPE = "objectType";
    protected static String STATUS = "_status";
    protected static String JOB_ID = "id";
    /**
     * Display names of configuration object types, used as keys of configJobsObjects.
     */
    protected static String NETMAP_NODE = "Netmap Node";
    protected static String NETMAP_MODE = "Netmap Mode";
    protected static String NETMAP_COMMUNICATION_PATH = "Netmap Communication Path";
    protected static String INITIALIZATION_PARAMETERS = "Initialization Parameters";
    protected static String FUNCTIONAL_AUTHORITIES = "Functional Authorities";
    protected static String USER_PROXIES = "User Proxies";
    protected static String SECURE_PLUS_KEY_CERTIFICATE = "Secure+ Key Certificate";
    protected static String SECURE_PLUS_TRUSTED_CERTIFICATE = "Secure+ Trusted Certificate";
    protected static String SECURE_PLUS_CIPHER_SUITE = "Secure+ Cipher Suite";
    protected static String SECURE_PLUS_NODE = "Secure+ Node";
    protected static String SECURE_PLUS_PARMFILE = "Secure+ Parmfile";
    protected static String SSP_ENGINE = "SSP Engine";
    protected static String SSP_ADAPTER = "SSP Adapter";
    protected static String SSP_NETMAP = "SSP Netmap";
    protected static String SSP_POLICY = "SSP Policy";
    protected static String SSP_EA_SERVER = "SSP EA Server";
    protected static String SSP_PERIMETER_SERVER = "SSP Perimeter Server";
    protected static String SSP_STEP_INJECTION = "SSP Step Injection";
    protected static String SSP_PASSWORD_POLICY = "SSP Password Policy";
    protected static String SSP_USER_STORE = "SSP User Store";
    protected static String SSP_KEY_STORE = "SSP Key Store";
    protected static String SSP_SSO = "SSP SSO";
    protected static String SSP_CM_USER = "SSP CM User";
    protected static String SSP_SYS_GLOBALS = "SSP System Globals";
    protected static String SSP_ACCEPTER = "SSP Accepter";
    protected static String SSP_SYSTEM_SSL = "SSP System SSL";

		/**
		 * Together with "date" and "dateTime", these field names send a criterion to handleDate
		 * instead of the normal comparison path.
		 */
		protected static String SUBMIT_TIME = "submitTime";
		protected static String LOG_DATE_TIME = "LOG_DATE_TIME";
		protected static String START_TIME = "startedTime";
		protected static String SCHEDULED_TIME = "schedule";
		protected static String COMPLETION_TIME = "completedTime";    
    /**
     * Set once when the class loads and never reset. When true, LIKE tests on SRC_FILE and
     * DEST_FILE are compared in lower case.
     */
    private static boolean isOracleDB = false;

        /**
         * These formatters are static and shared by all instances. handleDate resets the zone on
         * tzdf, tzwsdf and tzwsdf1 on every call.
         */
        protected static SimpleDateFormat tzdf;
        protected static SimpleDateFormat tzwsdf;
        protected static SimpleDateFormat tzwsdf1;
        /**
         * utcdf gets its UTC zone in the static block, and handleDate never changes it, so all
         * output timestamps are UTC whatever zone was used for parsing.
         */
        protected static SimpleDateFormat utcdf;

        /**
         * Two-way lookup between event type option text and id, filled by the constructors with
         * both directions in the same map.
         */
        protected Map idMap = new HashMap();


        static {
            // The parsers are created in the default zone; handleDate sets their zone before each
            // use. The database type then comes from the ControlCenterProxy singleton's agent when
            // the class loads. A CCException is swallowed and isOracleDB stays false.
            tzdf = new SimpleDateFormat(DATE_FORMAT_STRING);
            tzwsdf = new SimpleDateFormat(DATE_FORMAT_WITH_SECONDS_STRING);
            tzwsdf1 = new SimpleDateFormat(DATE_FORMAT_WITH_SECONDS_STRING1);
            utcdf = new SimpleDateFormat(D2S_FORMAT_STRING);
            utcdf.setTimeZone(CCTimeZones.getTimeZone("UTC"));
            try {
            	ControlCenterProxy cc = ControlCenterProxy.getInstance();
				String dbType = cc.getAgent().getDatabaseType();
				if(dbType != null && dbType.equalsIgnoreCase("ORACLE"))	{
				isOracleDB = true;
				}
			} catch (CCException e) {
			}
        }

    /**
     * Keeps the given server type, so buildWhereClause keeps it as it is when it is ANY,
     * FILE_AGENT or CONFIG_JOBS. The maps must be built before any clause is made, and the id
     * pairing below needs the options array to be at least as long as the ids array.
     */
    public CCParamTableWhereClauseCreator(List _criteria, String serverType) {

        criteria = _criteria;
        this.serverType = serverType;
        
        buildMaps();
        
        String sevs[] = rf.getStrings("eventType.options");
        String ids[] = rf.getStrings("eventType.ids");
        // map event type options to ids and back
        for(int i = 1; i < ids.length; i++)
        {
            idMap.put(sevs[i], ids[i]);
            idMap.put(ids[i], sevs[i]);
        }

    }


    /**
     * Leaves serverType as "", so buildWhereClause always tries to take the type from nodes named
     * in the criteria. If none has a known type, "" remains and the CD maps are used.
     */
    public CCParamTableWhereClauseCreator(List criteria){
        this.criteria = criteria;
        
        buildMaps();
        
        String sevs[] = rf.getStrings("eventType.options");
        String ids[] = rf.getStrings("eventType.ids");
        // map event type options to ids and back
        for(int i = 1; i < ids.length; i++)
        {
            idMap.put(sevs[i], ids[i]);
            idMap.put(ids[i], sevs[i]);
        }

    }


    /**
     * Builds every lookup table. Some keys, such as "messageId", "date" and "contains", are put
     * twice in one block; the later put wins, and here both carry the same value.
     */
    private void buildMaps(){
        
        // *******************************************
        // The *FQ maps hold fully qualified column names (prefixed with the table name).
        // *******************************************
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
        temp.put("LOG_DATE_TIME", "LOG_DATE_TIME");
        temp.put("date", "LOG_DATE_TIME");
        temp.put("RECORD_ID", "RECORD_ID");
        temp.put("COND_CODE", "COND_CODE");
        temp.put("STEP_NAME", "STEP_NAME");
        temp.put("MSG_ID", "MSG_ID");
        temp.put("MSG_SHORT_TXT", "MSG_SHORT_TXT");
        temp.put("NODE_ID", "NODE_ID");
        temp.put("PROC_NAME", "PROC_NAME");
        temp.put("PROC_NUMBER", "PROC_NUMBER");
        temp.put("SUBMITER", "SUBMITER");
        temp.put("NODE_TYPE", "NODE_TYPE");
        temp.put("SNODE", "SNODE");
        temp.put("SRC_FILE", "SRC_FILE");
        temp.put("DEST_FILE", "DEST_FILE");
        
        cdDBFieldsMap = Collections.unmodifiableMap(temp);

        // Same keys as the CD map, but each column is prefixed with CD_STATS_LOG, so "Return Code"
        // gives CD_STATS_LOG.COND_CODE.
        temp = new HashMap();
        temp.put("Date/Time", CD_STATS_TABLE_NAME + ".LOG_DATE_TIME");
        temp.put("Servers", CD_STATS_TABLE_NAME + ".NODE_ID");
        temp.put("Process Name", CD_STATS_TABLE_NAME + ".PROC_NAME");
        temp.put("Process Number", CD_STATS_TABLE_NAME + ".PROC_NUMBER");
        temp.put("Batch ID", CD_STATS_TABLE_NAME + ".BATCH_ID");
        temp.put("Batch Number", CD_STATS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("Message ID", CD_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("Return Code", CD_STATS_TABLE_NAME + ".COND_CODE");
        temp.put("Mailbox ID", CD_STATS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("Function", CD_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("Submitter", CD_STATS_TABLE_NAME + ".SUBMITER");
        temp.put("Record ID", CD_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("Message", CD_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("Node Type", CD_STATS_TABLE_NAME + ".NODE_TYPE");
        temp.put("Message Id", CD_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("Message Text", CD_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("Source File", CD_STATS_TABLE_NAME + ".SRC_FILE");
        temp.put("Destination File", CD_STATS_TABLE_NAME + ".DEST_FILE");
        temp.put("Orig Node", CD_STATS_TABLE_NAME + ".PNODE");
        temp.put("EVENT_ID", CD_STATS_TABLE_NAME + ".EVENT_ID");
        temp.put("Step Name", CD_STATS_TABLE_NAME + ".STEP_NAME");
        temp.put("date", CD_STATS_TABLE_NAME + ".LOG_DATE_TIME");
        temp.put("nodeId", CD_STATS_TABLE_NAME + ".NODE_ID");
        temp.put("processName", CD_STATS_TABLE_NAME + ".PROC_NAME");
        temp.put("fileSize", CD_STATS_TABLE_NAME + ".BYTES_WRITTEN");
        temp.put("processId", CD_STATS_TABLE_NAME + ".PROC_NUMBER");
        temp.put("batchName", CD_STATS_TABLE_NAME + ".BATCH_ID");
        temp.put("batchId", CD_STATS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("messageId", CD_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("returnCode", CD_STATS_TABLE_NAME + ".COND_CODE");
        temp.put("mailboxId", CD_STATS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("function", CD_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("submitterId", CD_STATS_TABLE_NAME + ".SUBMITER");
        temp.put("recordId", CD_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("_message", CD_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("_nodeTypeNames", CD_STATS_TABLE_NAME + ".NODE_TYPE");
        temp.put("messageId", CD_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("shortText", CD_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("sourceFile", CD_STATS_TABLE_NAME + ".SRC_FILE");
        temp.put("destFile", CD_STATS_TABLE_NAME + ".DEST_FILE");
        temp.put("origNode", CD_STATS_TABLE_NAME + ".PNODE");
        temp.put("remoteNode", CD_STATS_TABLE_NAME + ".SNODE");
        temp.put("stepName", CD_STATS_TABLE_NAME + ".STEP_NAME");
        temp.put("LOG_DATE_TIME", CD_STATS_TABLE_NAME + ".LOG_DATE_TIME");
        temp.put("RECORD_ID", CD_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("COND_CODE", CD_STATS_TABLE_NAME + ".COND_CODE");
        temp.put("STEP_NAME", CD_STATS_TABLE_NAME + ".STEP_NAME");
        temp.put("MSG_ID", CD_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("MSG_SHORT_TXT", CD_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("NODE_ID", CD_STATS_TABLE_NAME + ".NODE_ID");
        temp.put("PROC_NAME", CD_STATS_TABLE_NAME + ".PROC_NAME");
        temp.put("PROC_NUMBER", CD_STATS_TABLE_NAME + ".PROC_NUMBER");
        temp.put("SUBMITER", CD_STATS_TABLE_NAME + ".SUBMITER");
        temp.put("NODE_TYPE", CD_STATS_TABLE_NAME + ".NODE_TYPE");
        temp.put("SNODE", CD_STATS_TABLE_NAME + ".SNODE");
        temp.put("SRC_FILE", CD_STATS_TABLE_NAME + ".SRC_FILE");
        temp.put("DEST_FILE", CD_STATS_TABLE_NAME + ".DEST_FILE");

        cdDBFieldsMapFQ = Collections.unmodifiableMap(temp);
        
        // CE map: process fields point at the batch columns, return code at STATUS, and submitter
        // at MAILBOX_ID. "Process Name" therefore gives BATCH_ID, unlike the CD map.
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
        temp.put("LOG_DATE_TIME", "LOG_DATE_TIME");
        temp.put("STATUS", "STATUS");
        temp.put("MSG_ID", "MSG_ID");
        temp.put("MSG_SHORT_TXT", "MSG_SHORT_TXT");
        temp.put("BATCH_ID", "BATCH_ID");
        temp.put("BATCH_NUMBER", "BATCH_NUMBER");
        temp.put("NODE_TYPE", "NODE_TYPE");
        temp.put("REMOTE_NAME", "REMOTE_NAME");
        temp.put("SRC_FILE", "SRC_FILE");
        temp.put("DEST_FILE", "DEST_FILE");
        temp.put("NODE_ID", "NODE_ID");

        ceDBFieldsMap = Collections.unmodifiableMap(temp);
        
        // Qualified CE map with the CE_STATS_LOG prefix, for example "Return Code" gives
        // CE_STATS_LOG.STATUS.
        temp = new HashMap();
        temp.put("Date/Time", CE_STATS_TABLE_NAME + ".LOG_DATE_TIME");
        temp.put("Servers", CE_STATS_TABLE_NAME + ".NODE_ID");
        temp.put("Process Name", CE_STATS_TABLE_NAME + ".BATCH_ID");
        temp.put("Process Number", CE_STATS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("Batch ID", CE_STATS_TABLE_NAME + ".BATCH_ID");
        temp.put("Batch Number", CE_STATS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("Message ID", CE_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("Return Code", CE_STATS_TABLE_NAME + ".STATUS");
        temp.put("Mailbox ID", CE_STATS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("Function", CE_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("Submitter", CE_STATS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("Record ID", CE_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("Message", CE_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("Node Type", CE_STATS_TABLE_NAME + ".NODE_TYPE");
        temp.put("Message Id", CE_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("Message Text", CE_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("Source File", CE_STATS_TABLE_NAME + ".SRC_FILE");
        temp.put("Destination File", CE_STATS_TABLE_NAME + ".DEST_FILE");
        temp.put("Orig Node", CE_STATS_TABLE_NAME + ".PNODE");
        temp.put("EVENT_ID", CE_STATS_TABLE_NAME + ".EVENT_ID");
        temp.put("date", CE_STATS_TABLE_NAME + ".LOG_DATE_TIME");
        temp.put("nodeId", CE_STATS_TABLE_NAME + ".NODE_ID");
        temp.put("processName", CE_STATS_TABLE_NAME + ".BATCH_ID");
        temp.put("processId", CE_STATS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("batchName", CE_STATS_TABLE_NAME + ".BATCH_ID");
        temp.put("batchId", CE_STATS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("fileSize", CE_STATS_TABLE_NAME + ".BYTES_WRITTEN");
        temp.put("messageId", CE_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("returnCode", CE_STATS_TABLE_NAME + ".STATUS");
        temp.put("mailboxId", CE_STATS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("function", CE_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("submitterId", CE_STATS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("recordId", CE_STATS_TABLE_NAME + ".RECORD_ID");
        temp.put("_message", CE_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("_nodeTypeNames", CE_STATS_TABLE_NAME + ".NODE_TYPE");
        temp.put("messageId", CE_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("shortText", CE_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("sourceFile", CE_STATS_TABLE_NAME + ".SRC_FILE");
        temp.put("destFile", CE_STATS_TABLE_NAME + ".DEST_FILE");
        temp.put("origNode", CE_STATS_TABLE_NAME + ".PNODE");
        temp.put("LOG_DATE_TIME", CE_STATS_TABLE_NAME + ".LOG_DATE_TIME");
        temp.put("STATUS", CE_STATS_TABLE_NAME + ".STATUS");
        temp.put("MSG_ID", CE_STATS_TABLE_NAME + ".MSG_ID");
        temp.put("MSG_SHORT_TXT", CE_STATS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("BATCH_ID", CE_STATS_TABLE_NAME + ".BATCH_ID");
        temp.put("BATCH_NUMBER", CE_STATS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("NODE_TYPE", CE_STATS_TABLE_NAME + ".NODE_TYPE");
        temp.put("REMOTE_NAME", CE_STATS_TABLE_NAME + ".REMOTE_NAME");
        temp.put("SRC_FILE", CE_STATS_TABLE_NAME + ".SRC_FILE");
        temp.put("DEST_FILE", CE_STATS_TABLE_NAME + ".DEST_FILE");
        temp.put("NODE_ID", CE_STATS_TABLE_NAME + ".NODE_ID");

        ceDBFieldsMapFQ = Collections.unmodifiableMap(temp);
        
        // FTP map over the events table's column names, such as DATE_TIME, PROC_ID, RET_CODE and
        // SHORT_MSG, with a few upper-case aliases near the end.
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
        temp.put("LOG_DATE_TIME", "LOG_DATE_TIME");
        temp.put("NODE_ID", "NODE_ID");
        temp.put("RETURN_CODE", "RET_CODE");
        temp.put("STEPNAME", "STEP_NAME");
        temp.put("MSG_ID", "MSG_ID");
        temp.put("MSG_SHORT_TXT", "MSG_SHORT_TXT");
        temp.put("FILESIZE", "FILE_SIZE");
        temp.put("ORIGNODE", "ORIG_NODE");
        temp.put("SUBMITER", "SUBMITER");
        temp.put("NODE_TYPE", "NODE_TYPE");
        temp.put("REMOTE_NODE", "REMOTE_NODE");
        temp.put("SRC_FILE", "SRC_FILE");
        temp.put("DEST_FILE", "DEST_FILE");
        temp.put("PROCESSNAME", "PROC_NAME");
        temp.put("PROCESSID", "PROC_ID");
        temp.put("SEQNUM", "SEQ_NUM");
        ftpDBFieldsMap = Collections.unmodifiableMap(temp);
        
        // GIS map: the FTP keys plus session and file-gateway keys, each given both as a
        // "SESSION."/"FG." column key and as an "SI."/"FG." display key that resolve to the same
        // column.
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

        // Each pair maps a column-style key and a label-style key to the same column, so criteria
        // written either way find it.
        temp.put("SESSION.ADAPTER_NAME", "ADAPTER_NAME");
        temp.put("SI.Adapter Name", "ADAPTER_NAME");
        temp.put("SESSION.ADAPTER_TYPE", "ADAPTER_TYPE");
        temp.put("SI.Adapter Type", "ADAPTER_TYPE");
        temp.put("SESSION.PROTOCOL", "PROTOCOL");
        temp.put("SI.Session Protocol", "PROTOCOL");
        temp.put("FG.FILE_NAME", "FILE_NAME");
        temp.put("FG.Arrived File Name", "FILE_NAME");
        temp.put("FG.STATE", "STATE");
        temp.put("FG.Arrived File Status", "STATE");
        temp.put("FG.PROD_ORG_KEY", "PROD_ORG_KEY");
        temp.put("FG.Producer", "PROD_ORG_KEY");
        temp.put("FG.CONS_ORG_KEY", "CONS_ORG_KEY");
        temp.put("FG.Consumer", "CONS_ORG_KEY");
        temp.put("FG.EVENT_CODE", "EVENT_CODE");
        temp.put("FG.Event Code", "EVENT_CODE");
        temp.put("FG.DATA_FLOW_ID", "DATA_FLOW_ID");
        temp.put("FG.Data flow ID", "DATA_FLOW_ID");
        temp.put("LOG_DATE_TIME", "LOG_DATE_TIME");
        temp.put("NODE_ID", "NODE_ID");
        temp.put("RETURN_CODE", "RET_CODE");
        temp.put("STEPNAME", "STEP_NAME");
        temp.put("MSG_ID", "MSG_ID");
        temp.put("MSG_SHORT_TXT", "MSG_SHORT_TXT");
        temp.put("FILESIZE", "FILE_SIZE");
        temp.put("ORIGNODE", "ORIG_NODE");
        temp.put("SUBMITER", "SUBMITER");
        temp.put("NODE_TYPE", "NODE_TYPE");
        temp.put("REMOTE_NODE", "REMOTE_NODE");
        temp.put("SRC_FILE", "SRC_FILE");
        temp.put("DEST_FILE", "DEST_FILE");
        temp.put("PROCESSNAME", "PROC_NAME");
        temp.put("PROCESSID", "PROC_ID");
        temp.put("SEQNUM", "SEQ_NUM");
        
        gisDBFieldsMap = Collections.unmodifiableMap(temp);
        
        // Qualified FTP map: every column gets the EVENTS prefix, for example "date" gives
        // EVENTS.DATE_TIME.
        temp = new HashMap();
        temp.put("Date/Time", EVENTS_TABLE_NAME + ".DATE_TIME");
        temp.put("Servers", EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("Process Name", EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("Process Number", EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("Batch ID", EVENTS_TABLE_NAME + ".BATCH_ID");
        temp.put("Batch Number", EVENTS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("Message ID", EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("Return Code", EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("Mailbox ID", EVENTS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("Function", EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("Submitter", EVENTS_TABLE_NAME + ".SUBMITTER");
        temp.put("Record ID", EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("File Size", EVENTS_TABLE_NAME + ".FILE_SIZE");
        temp.put("Message", EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("Node Type", EVENTS_TABLE_NAME + ".NODE_TYPE");
        temp.put("Message Text", EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("Remote Server", EVENTS_TABLE_NAME + ".REMOTE_NODE");
        temp.put("Source File", EVENTS_TABLE_NAME + ".SOURCE_FILE");
        temp.put("Destination File", EVENTS_TABLE_NAME + ".DEST_FILE");
        temp.put("Orig Node", EVENTS_TABLE_NAME + ".ORIG_NODE");
        temp.put("EVENT_ID", EVENTS_TABLE_NAME + ".EVENT_ID");
        temp.put("Event Type", EVENTS_TABLE_NAME + ".EVENT_TYPE");
        temp.put("Step Name", EVENTS_TABLE_NAME + ".STEP_NAME");
        temp.put("date", EVENTS_TABLE_NAME + ".DATE_TIME");
        temp.put("nodeId", EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("processName", EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("processId", EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("batchName", EVENTS_TABLE_NAME + ".BATCH_ID");
        temp.put("batchId", EVENTS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("messageId", EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("returnCode", EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("mailboxId", EVENTS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("function", EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("submitterId", EVENTS_TABLE_NAME + ".SUBMITTER");
        temp.put("recordId", EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("fileSize", EVENTS_TABLE_NAME + ".FILE_SIZE");
        temp.put("_message", EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("_nodeTypeNames", EVENTS_TABLE_NAME + ".NODE_TYPE");
        temp.put("shortText", EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("remoteNode", EVENTS_TABLE_NAME + ".REMOTE_NODE");
        temp.put("sourceFile", EVENTS_TABLE_NAME + ".SOURCE_FILE");
        temp.put("destFile", EVENTS_TABLE_NAME + ".DEST_FILE");
        temp.put("origNode", EVENTS_TABLE_NAME + ".ORIG_NODE");
        temp.put("stepName", EVENTS_TABLE_NAME + ".STEP_NAME");
        temp.put("eventType", EVENTS_TABLE_NAME + ".EVENT_TYPE");
        temp.put("LOG_DATE_TIME", EVENTS_TABLE_NAME + ".LOG_DATE_TIME");
        temp.put("NODE_ID", EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("RETURN_CODE", EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("STEPNAME", EVENTS_TABLE_NAME + ".STEP_NAME");
        temp.put("MSG_ID", EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("MSG_SHORT_TXT", EVENTS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("FILESIZE", EVENTS_TABLE_NAME + ".FILE_SIZE");
        temp.put("ORIGNODE", EVENTS_TABLE_NAME + ".ORIG_NODE");
        temp.put("SUBMITER", EVENTS_TABLE_NAME + ".SUBMITER");
        temp.put("NODE_TYPE", EVENTS_TABLE_NAME + ".NODE_TYPE");
        temp.put("REMOTE_NODE", EVENTS_TABLE_NAME + ".REMOTE_NODE");
        temp.put("SRC_FILE", EVENTS_TABLE_NAME + ".SRC_FILE");
        temp.put("DEST_FILE", EVENTS_TABLE_NAME + ".DEST_FILE");
        temp.put("PROCESSNAME", EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("PROCESSID", EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("SEQNUM", EVENTS_TABLE_NAME + ".SEQ_NUM");

        ftpDBFieldsMapFQ = Collections.unmodifiableMap(temp);
        
        // Qualified GIS map, the same keys as gisDBFieldsMap with the EVENTS prefix.
        temp = new HashMap();
        temp.put("Date/Time", EVENTS_TABLE_NAME + ".DATE_TIME");
        temp.put("Servers", EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("Process Name", EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("Process Number", EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("Batch ID", EVENTS_TABLE_NAME + ".BATCH_ID");
        temp.put("Batch Number", EVENTS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("Message ID", EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("Return Code", EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("Mailbox ID", EVENTS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("Function", EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("Submitter", EVENTS_TABLE_NAME + ".SUBMITTER");
        temp.put("Record ID", EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("File Size", EVENTS_TABLE_NAME + ".FILE_SIZE");
        temp.put("Message", EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("Node Type", EVENTS_TABLE_NAME + ".NODE_TYPE");
        temp.put("Message Text", EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("Remote Server", EVENTS_TABLE_NAME + ".REMOTE_NODE");
        temp.put("Source File", EVENTS_TABLE_NAME + ".SOURCE_FILE");
        temp.put("Destination File", EVENTS_TABLE_NAME + ".DEST_FILE");
        temp.put("Orig Node", EVENTS_TABLE_NAME + ".ORIG_NODE");
        temp.put("EVENT_ID", EVENTS_TABLE_NAME + ".EVENT_ID");
        temp.put("Event Type", EVENTS_TABLE_NAME + ".EVENT_TYPE");
        temp.put("Step Name", EVENTS_TABLE_NAME + ".STEP_NAME");
        temp.put("date", EVENTS_TABLE_NAME + ".DATE_TIME");
        temp.put("nodeId", EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("processName", EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("processId", EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("batchName", EVENTS_TABLE_NAME + ".BATCH_ID");
        temp.put("batchId", EVENTS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("messageId", EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("returnCode", EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("mailboxId", EVENTS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("function", EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("submitterId", EVENTS_TABLE_NAME + ".SUBMITTER");
        temp.put("recordId", EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("fileSize", EVENTS_TABLE_NAME + ".FILE_SIZE");
        temp.put("_message", EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("_nodeTypeNames", EVENTS_TABLE_NAME + ".NODE_TYPE");
        temp.put("shortText", EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("remoteNode", EVENTS_TABLE_NAME + ".REMOTE_NODE");
        temp.put("sourceFile", EVENTS_TABLE_NAME + ".SOURCE_FILE");
        temp.put("destFile", EVENTS_TABLE_NAME + ".DEST_FILE");
        temp.put("origNode", EVENTS_TABLE_NAME + ".ORIG_NODE");
        temp.put("stepName", EVENTS_TABLE_NAME + ".STEP_NAME");
        temp.put("eventType", EVENTS_TABLE_NAME + ".EVENT_TYPE");

        temp.put("SESSION.ADAPTER_NAME", EVENTS_TABLE_NAME + ".ADAPTER_NAME");
        temp.put("SI.Adapter Name", EVENTS_TABLE_NAME + ".ADAPTER_NAME");
        temp.put("SESSION.ADAPTER_TYPE", EVENTS_TABLE_NAME + ".ADAPTER_TYPE");
        temp.put("SI.Adapter Type", EVENTS_TABLE_NAME + ".ADAPTER_TYPE");
        temp.put("SESSION.PROTOCOL", EVENTS_TABLE_NAME + ".PROTOCOL");
        temp.put("SI.Session Protocol", EVENTS_TABLE_NAME + ".PROTOCOL");
        temp.put("FG.FILE_NAME", EVENTS_TABLE_NAME + ".FILE_NAME");
        temp.put("FG.Arrived File Name", EVENTS_TABLE_NAME + ".FILE_NAME");
        temp.put("FG.STATE", EVENTS_TABLE_NAME + ".STATE");
        temp.put("FG.Arrived File Status", EVENTS_TABLE_NAME + ".STATE");
        temp.put("FG.PROD_ORG_KEY", EVENTS_TABLE_NAME + ".PROD_ORG_KEY");
        temp.put("FG.Producer", EVENTS_TABLE_NAME + ".PROD_ORG_KEY");
        temp.put("FG.CONS_ORG_KEY", EVENTS_TABLE_NAME + ".CONS_ORG_KEY");
        temp.put("FG.Consumer", EVENTS_TABLE_NAME + ".CONS_ORG_KEY");
        temp.put("FG.EVENT_CODE", EVENTS_TABLE_NAME + ".EVENT_CODE");
        temp.put("FG.Event Code", EVENTS_TABLE_NAME + ".EVENT_CODE");
        temp.put("FG.DATA_FLOW_ID", EVENTS_TABLE_NAME + ".DATA_FLOW_ID");
        temp.put("FG.Data flow ID", EVENTS_TABLE_NAME + ".DATA_FLOW_ID");
        temp.put("LOG_DATE_TIME", EVENTS_TABLE_NAME + ".LOG_DATE_TIME");
        temp.put("NODE_ID", EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("RETURN_CODE", EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("STEPNAME", EVENTS_TABLE_NAME + ".STEP_NAME");
        temp.put("MSG_ID", EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("MSG_SHORT_TXT", EVENTS_TABLE_NAME + ".MSG_SHORT_TXT");
        temp.put("FILESIZE", EVENTS_TABLE_NAME + ".FILE_SIZE");
        temp.put("ORIGNODE", EVENTS_TABLE_NAME + ".ORIG_NODE");
        temp.put("SUBMITER", EVENTS_TABLE_NAME + ".SUBMITER");
        temp.put("NODE_TYPE", EVENTS_TABLE_NAME + ".NODE_TYPE");
        temp.put("REMOTE_NODE", EVENTS_TABLE_NAME + ".REMOTE_NODE");
        temp.put("SRC_FILE", EVENTS_TABLE_NAME + ".SRC_FILE");
        temp.put("DEST_FILE", EVENTS_TABLE_NAME + ".DEST_FILE");
        temp.put("PROCESSNAME", EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("PROCESSID", EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("SEQNUM", EVENTS_TABLE_NAME + ".SEQ_NUM");

        gisDBFieldsMapFQ = Collections.unmodifiableMap(temp);
        
        // CX map, keyed only by bean-style names, over the events table's columns.
        temp = new HashMap();
        temp.put("date", "DATE_TIME");
        temp.put("nodeId", "NODE_ID");
        temp.put("processName", "PROC_NAME");
        temp.put("returnCode", "RET_CODE");
        temp.put("processId", "PROC_ID");
        temp.put("messageId", "MSG_ID");
        temp.put("_message", "SHORT_MSG");
        temp.put("shortText", "SHORT_MSG");
        temp.put("stepName", "STEP_NAME");
        temp.put("sourceFile", "SOURCE_FILE");
        temp.put("destFile", "DEST_FILE");
        temp.put("remoteNode", "REMOTE_NODE");
        temp.put("eventType", "EVENT_TYPE");
        
        cxDBFieldsMap = Collections.unmodifiableMap(temp);
        
        // Qualified CX map with the EVENTS prefix; in this map the message column is keyed as
        // "shortMsg".
        temp = new HashMap();
        temp.put("date", EVENTS_TABLE_NAME + ".DATE_TIME");
        temp.put("nodeId", EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("processName", EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("processId", EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("returnCode", EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("messageId", EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("stepName", EVENTS_TABLE_NAME + ".STEP_NAME");
        temp.put("sourceFile", EVENTS_TABLE_NAME + ".SOURCE_FILE");
        temp.put("destFile", EVENTS_TABLE_NAME + ".DEST_FILE");
        temp.put("shortMsg", EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("remoteNode", EVENTS_TABLE_NAME + ".REMOTE_NODE");
        temp.put("eventType", EVENTS_TABLE_NAME + ".EVENT_TYPE");
        
        cxDBFieldsMapFQ = Collections.unmodifiableMap(temp);
        
        // ADHOC map: the CX keys plus "NODE_ID".
        temp = new HashMap();
        temp.put("date", "DATE_TIME");
        temp.put("nodeId", "NODE_ID");
        temp.put("processName", "PROC_NAME");
        temp.put("processId", "PROC_ID");
        temp.put("returnCode", "RET_CODE");
        temp.put("messageId", "MSG_ID");
        temp.put("_message", "SHORT_MSG");
        temp.put("shortText", "SHORT_MSG");
        temp.put("stepName", "STEP_NAME");
        temp.put("sourceFile", "SOURCE_FILE");
        temp.put("destFile", "DEST_FILE");
        temp.put("remoteNode", "REMOTE_NODE");
        temp.put("eventType", "EVENT_TYPE");
        temp.put("NODE_ID", "NODE_ID");
        
        ahDBFieldsMap = Collections.unmodifiableMap(temp);
        
        // SSP map, the same entries as the ADHOC map.
        temp = new HashMap();
        temp.put("date", "DATE_TIME");
        temp.put("nodeId", "NODE_ID");
        temp.put("processName", "PROC_NAME");
        temp.put("processId", "PROC_ID");
        temp.put("returnCode", "RET_CODE");
        temp.put("messageId", "MSG_ID");
        temp.put("_message", "SHORT_MSG");
        temp.put("shortText", "SHORT_MSG");
        temp.put("stepName", "STEP_NAME");
        temp.put("sourceFile", "SOURCE_FILE");
        temp.put("destFile", "DEST_FILE");
        temp.put("remoteNode", "REMOTE_NODE");
        temp.put("eventType", "EVENT_TYPE");
        temp.put("NODE_ID", "NODE_ID");
        
        sspDBFieldsMap = Collections.unmodifiableMap(temp);
        
        // Qualified SSP map, which adds "NODE_ID" to the CX-style keys.
        temp = new HashMap();
        temp.put("date", EVENTS_TABLE_NAME + ".DATE_TIME");
        temp.put("nodeId", EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("NODE_ID", EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("processName", EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("processId", EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("returnCode", EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("messageId", EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("stepName", EVENTS_TABLE_NAME + ".STEP_NAME");
        temp.put("sourceFile", EVENTS_TABLE_NAME + ".SOURCE_FILE");
        temp.put("destFile", EVENTS_TABLE_NAME + ".DEST_FILE");
        temp.put("shortMsg", EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("remoteNode", EVENTS_TABLE_NAME + ".REMOTE_NODE");
        temp.put("eventType", EVENTS_TABLE_NAME + ".EVENT_TYPE");
        
        sspDBFieldsMapFQ = Collections.unmodifiableMap(temp);
        
        // MQMFT map, the same bean-style keys as the CX map.
        temp = new HashMap();
        temp.put("date", "DATE_TIME");
        temp.put("nodeId", "NODE_ID");
        temp.put("processName", "PROC_NAME");
        temp.put("processId", "PROC_ID");
        temp.put("returnCode", "RET_CODE");
        temp.put("messageId", "MSG_ID");
        temp.put("_message", "SHORT_MSG");
        temp.put("shortText", "SHORT_MSG");
        temp.put("stepName", "STEP_NAME");
        temp.put("sourceFile", "SOURCE_FILE");
        temp.put("destFile", "DEST_FILE");
        temp.put("remoteNode", "REMOTE_NODE");
        temp.put("eventType", "EVENT_TYPE");
        mqmftDBFieldsMap = Collections.unmodifiableMap(temp);
        
        // Qualified MQMFT map with the EVENTS prefix.
        temp = new HashMap();
        temp.put("date", EVENTS_TABLE_NAME + ".DATE_TIME");
        temp.put("nodeId", EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("processName", EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("processId", EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("returnCode", EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("messageId", EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("stepName", EVENTS_TABLE_NAME + ".STEP_NAME");
        temp.put("sourceFile", EVENTS_TABLE_NAME + ".SOURCE_FILE");
        temp.put("destFile", EVENTS_TABLE_NAME + ".DEST_FILE");
        temp.put("shortMsg", EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("remoteNode", EVENTS_TABLE_NAME + ".REMOTE_NODE");
        temp.put("eventType", EVENTS_TABLE_NAME + ".EVENT_TYPE");
        
        mqmftDBFieldsMapFQ = Collections.unmodifiableMap(temp);
        
        // FILE_AGENT map: agent, rule and trigger file names map onto SUBMITTER, STEP_NAME and
        // SOURCE_FILE.
        temp = new HashMap();
        temp.put("fileAgent", "SUBMITTER");
        temp.put("date", "DATE_TIME");
        temp.put("nodeId", "NODE_ID");
        temp.put("processName", "PROC_NAME");
        temp.put("processId", "PROC_ID");
        temp.put("returnCode", "RET_CODE");
        temp.put("messageId", "MSG_ID");
        temp.put("shortText", EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("ruleName", "STEP_NAME");
        temp.put("triggerFileName", "SOURCE_FILE");
        temp.put("eventType", "EVENT_TYPE");
        
        faDBFieldsMap = Collections.unmodifiableMap(temp);
        
        // Qualified FILE_AGENT map; buildWhereClause picks it for FILE_AGENT when restricted.
        temp = new HashMap();
        temp.put("fileAgent", EVENTS_TABLE_NAME + ".SUBMITTER");
        temp.put("date", EVENTS_TABLE_NAME + ".DATE_TIME");
        temp.put("nodeId", EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("processName", EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("processId", EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("returnCode", EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("messageId", EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("shortText", EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("ruleName", EVENTS_TABLE_NAME + ".STEP_NAME");
        temp.put("triggerFileName", EVENTS_TABLE_NAME + ".SOURCE_FILE");
        temp.put("eventType", EVENTS_TABLE_NAME + ".EVENT_TYPE");
        
        faDBFieldsMapFQ = Collections.unmodifiableMap(temp);
        
        // ANY map over the events table: the common labels plus action, alert and rule ids, four
        // user data columns and ten server metadata columns, each also keyed by a bean-style name.
        temp = new HashMap();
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
        
        eventsDBFieldsMap = Collections.unmodifiableMap(temp);
        
        // Qualified ANY map, the same keys as eventsDBFieldsMap with the EVENTS prefix.
        temp = new HashMap();
        temp.put("Action ID", EVENTS_TABLE_NAME + ".ACTION_ID");
        temp.put("Alert", EVENTS_TABLE_NAME + ".ALERT");
        temp.put("Date/Time", EVENTS_TABLE_NAME + ".DATE_TIME");
        temp.put("Servers", EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("Process Name", EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("Process Number", EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("Batch ID", EVENTS_TABLE_NAME + ".BATCH_ID");
        temp.put("Batch Number", EVENTS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("Message ID", EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("Return Code", EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("Mailbox ID", EVENTS_TABLE_NAME + ".MAILBOX_ID");
        temp.put("Function", EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("Submitter", EVENTS_TABLE_NAME + ".SUBMITTER");
        temp.put("Record ID", EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("File Size", EVENTS_TABLE_NAME + ".FILE_SIZE");
        temp.put("Message", EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("Node Type", EVENTS_TABLE_NAME + ".NODE_TYPE");
        temp.put("Message Text", EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("Remote Server", EVENTS_TABLE_NAME + ".REMOTE_NODE");
        temp.put("Orig Node", EVENTS_TABLE_NAME + ".ORIG_NODE");
        temp.put("Rule ID", EVENTS_TABLE_NAME + ".RULE_ID");
        temp.put("Step Name", EVENTS_TABLE_NAME + ".STEP_NAME");
        temp.put("Event Type", EVENTS_TABLE_NAME + ".EVENT_TYPE");
        temp.put("actionId", EVENTS_TABLE_NAME + ".ACTION_ID");
        temp.put("alert", EVENTS_TABLE_NAME + ".ALERT");
        temp.put("date", EVENTS_TABLE_NAME + ".DATE_TIME");
        temp.put("nodeId", EVENTS_TABLE_NAME + ".NODE_ID");
        temp.put("processName", EVENTS_TABLE_NAME + ".PROC_NAME");
        temp.put("processId", EVENTS_TABLE_NAME + ".PROC_ID");
        temp.put("batchName", EVENTS_TABLE_NAME + ".BATCH_ID");
        temp.put("batchId", EVENTS_TABLE_NAME + ".BATCH_NUMBER");
        temp.put("messageId", EVENTS_TABLE_NAME + ".MSG_ID");
        temp.put("returnCode", EVENTS_TABLE_NAME + ".RET_CODE");
        temp.put("submitterId", EVENTS_TABLE_NAME + ".SUBMITTER");
        temp.put("recordId", EVENTS_TABLE_NAME + ".RECORD_ID");
        temp.put("_message", EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("_nodeTypeNames", EVENTS_TABLE_NAME + ".NODE_TYPE");
        temp.put("shortText", EVENTS_TABLE_NAME + ".SHORT_MSG");
        temp.put("remoteNode", EVENTS_TABLE_NAME + ".REMOTE_NODE");
        temp.put("origNode", EVENTS_TABLE_NAME + ".ORIG_NODE");
        temp.put("ruleId", EVENTS_TABLE_NAME + ".RULE_ID");
        temp.put("stepName", EVENTS_TABLE_NAME + ".STEP_NAME");
        temp.put("eventType", EVENTS_TABLE_NAME + ".EVENT_TYPE");
        temp.put("userData1", EVENTS_TABLE_NAME + ".USER_DATA_1");
        temp.put("userData2", EVENTS_TABLE_NAME + ".USER_DATA_2");
        temp.put("userData3", EVENTS_TABLE_NAME + ".USER_DATA_3");
        temp.put("userData4", EVENTS_TABLE_NAME + ".USER_DATA_4");
        temp.put("serverMetaData1", EVENTS_TABLE_NAME + ".SERVER_DATA_1");
        temp.put("serverMetaData2", EVENTS_TABLE_NAME + ".SERVER_DATA_2");
        temp.put("serverMetaData3", EVENTS_TABLE_NAME + ".SERVER_DATA_3");
        temp.put("serverMetaData4", EVENTS_TABLE_NAME + ".SERVER_DATA_4");
        temp.put("serverMetaData5", EVENTS_TABLE_NAME + ".SERVER_DATA_5");
        temp.put("serverMetaData6", EVENTS_TABLE_NAME + ".SERVER_DATA_6");
        temp.put("serverMetaData7", EVENTS_TABLE_NAME + ".SERVER_DATA_7");
        temp.put("serverMetaData8", EVENTS_TABLE_NAME + ".SERVER_DATA_8");
        temp.put("serverMetaData9", EVENTS_TABLE_NAME + ".SERVER_DATA_9");
        temp.put("serverMetaData10", EVENTS_TABLE_NAME + ".SERVER_DATA_10");
        
        eventsDBFieldsMapFQ = Collections.unmodifiableMap(temp);
        
        // As built here this map is empty, so every lookup in it returns null.
        temp = new HashMap();
        xmlEventFieldsMap = Collections.unmodifiableMap(temp);

        // "Wildcard" maps to LIKE, but buildWhereClause tests the label first and turns * and ?
        // into SQL wildcards instead of wrapping the value in %. "isEmpty" gives IS NULL, which
        // still gets a quoted value appended.
        temp = new HashMap();
        temp.put("Matches", "=");
        temp.put("Doesn't match", "<>");
        temp.put("Contains", "LIKE");
        temp.put("Doesn't contain", "NOT LIKE");
        temp.put("Wildcard", "LIKE");
        temp.put("matchesid", "=");
        temp.put("doesntmatchid", "<>");
        temp.put("contains", "LIKE");
        temp.put("doesntcontain", "NOT LIKE");
        temp.put("wildcard", "LIKE");
        temp.put("equalTo", "=");
        temp.put("Equals", "=");
        temp.put("equal", "=");
        temp.put("contains", "LIKE");
        temp.put("startsWith", "STARTSLIKE");
        temp.put("endsWith", "ENDSLIKE");
        temp.put("notEqualTo", "<>");
        temp.put("notContains", "NOT LIKE");
        temp.put("notcontains", "NOT LIKE");
        temp.put("notStartsWith", "NOT STARTSLIKE");
        temp.put("notstartsWith", "NOT STARTSLIKE");
        temp.put("notEndsWith", "NOT ENDSLIKE");
        temp.put("notendsWith", "NOT ENDSLIKE");
        temp.put("isEmpty", "IS NULL");
        temp.put("Is less than", "<");
        temp.put("Is less than or equal to", "<=");
        temp.put("Is greater than", ">");
        temp.put("Is greater than or equal to", ">=");
        
        criteriaStringOperationsMap = Collections.unmodifiableMap(temp);
        
        // Operator labels for numeric and date comparisons. Each label maps to =, <>, <, <=, >,
        // >=, LIKE or IS NULL.
        temp = new HashMap();
        temp.put("Equals", "=");
        temp.put("Not equal to", "<>");
        temp.put("Contains", "LIKE");
        temp.put("Is less than", "<");
        temp.put("Less than", "<");
        temp.put("Is greater than", ">");
        temp.put("Greater than", ">");
        temp.put("Is greater than or equal to", ">=");
        temp.put("Is less than or equal to", "<=");
        temp.put("equalsid", "=");
        temp.put("notequaltoid", "<>");
        temp.put("lessthanid", "<");
        temp.put("greaterthanid", ">");
        temp.put("greaterthanorequalto", ">=");
        temp.put("lessthanorequaltoid", "<=");
        temp.put("equalTo", "=");
        temp.put("equal", "=");
        temp.put("lessThan", "<");
        temp.put("less", "<");
        temp.put("lessThanOrEqualTo", "<=");
        temp.put("lessEqual", "<=");
        temp.put("largerThan", ">");
        temp.put("larger", ">");
        temp.put("largerThanOrEqualTo", ">=");
        temp.put("largerEqual", ">=");
        temp.put("notEqualTo", "<>");
        temp.put("isEmpty", "IS NULL");
        
        criteriaIntOperationsMap = Collections.unmodifiableMap(temp);
        
        // Lower-case "servers" and "nodeId" are matched here, not the display label "Servers".
        pickListFieldNames.add("servers");
        pickListFieldNames.add("nodeId");
        pickListFieldNames.add("eventType");

        // These four CONFIG_JOBS fields keep numeric values unquoted, for example "_status" with
        // value 0 gives STATUS = 0, not '0'.
        configJobDecimelFields.add(OPERATION);
        configJobDecimelFields.add(OBJECT_TYPE);
        configJobDecimelFields.add(JOB_ID);
        configJobDecimelFields.add(STATUS);
        
        // Job fields span three tables. Server ids and object ids come from CONFIG_SERVER_IDS and
        // CONFIG_OBJECTS, so a clause using them relies on the caller's FROM naming those tables.
        temp = new HashMap();
		temp.put("id", CONFIG_JOBS_TABLE_NAME + ".JOB_ID");
		temp.put("operation", CONFIG_JOBS_TABLE_NAME + ".OPERATION_TYPE");
		temp.put("objectType", CONFIG_JOBS_TABLE_NAME + ".OBJECT_TYPE");
		temp.put("objectIds", CONFIG_OBJECTS_TABLE_NAME + ".OBJECT_ID");
		temp.put("schedule", CONFIG_JOBS_TABLE_NAME + ".SCHEDULED_TIME");
		temp.put("submitTime", CONFIG_JOBS_TABLE_NAME + ".SUBMIT_TIME");
		temp.put("servers", CONFIG_SERVER_IDS_TABLE_NAME + ".NODE_ID");
		temp.put("startedTime", CONFIG_JOBS_TABLE_NAME + ".STARTED_TIME");
		temp.put("completedTime", CONFIG_JOBS_TABLE_NAME + ".COMPLETED_TIME");
		temp.put("user", CONFIG_JOBS_TABLE_NAME + ".USER_ID");
		temp.put("_status", CONFIG_JOBS_TABLE_NAME + ".STATUS");
		temp.put("messageId", CONFIG_JOBS_TABLE_NAME + ".MSG_ID");
		temp.put("returnCode", CONFIG_JOBS_TABLE_NAME + ".RET_CODE");
		temp.put("messageText", CONFIG_JOBS_TABLE_NAME + ".SHORT_MSG");
		temp.put("jobname", CONFIG_JOBS_TABLE_NAME + ".JOB_NAME");
		temp.put("jobdescription", CONFIG_JOBS_TABLE_NAME + ".DESCRIPTION");

		// Both fields get the same view, so restricted and unrestricted job clauses use the same
		// qualified names.
		configJobsFieldsMap = Collections.unmodifiableMap(temp);
		configJobsFieldsMapFQ = Collections.unmodifiableMap(temp);

		// Operation display text to stored code; buildWhereClause uses toString on the code, so
		// "Create" becomes the literal 0 in SQL.
		temp = new HashMap();
		temp.put(CREATE, 0);
		temp.put(DELETE, 1);
		temp.put(UPDATE, 3);
		temp.put(REKEY_SPLUS, 7);
		temp.put(SYNCH_SPLUS, 8);
		temp.put(COPY_PARMS, 10);

		configJobsOperations = Collections.unmodifiableMap(temp);
		
		// Object type display text to stored code, so "Netmap Mode" becomes 1 in the clause.
		temp = new HashMap();
		temp.put(NETMAP_NODE, 0);
		temp.put(NETMAP_MODE, 1);
		temp.put(NETMAP_COMMUNICATION_PATH, 2);
		temp.put(INITIALIZATION_PARAMETERS, 3);
		temp.put(FUNCTIONAL_AUTHORITIES, 4);
		temp.put(USER_PROXIES, 5);
		temp.put(SECURE_PLUS_KEY_CERTIFICATE, 7);
		temp.put(SECURE_PLUS_TRUSTED_CERTIFICATE, 8);
		temp.put(SECURE_PLUS_CIPHER_SUITE, 9);
		temp.put(SECURE_PLUS_NODE, 10);
		temp.put(SECURE_PLUS_PARMFILE, 11);
		temp.put(SSP_ENGINE, 12);
		temp.put(SSP_ADAPTER, 13);
		temp.put(SSP_NETMAP, 14);
		temp.put(SSP_POLICY, 15);
		temp.put(SSP_EA_SERVER, 16);
		temp.put(SSP_PERIMETER_SERVER, 17);
		temp.put(SSP_STEP_INJECTION, 18);
		temp.put(SSP_PASSWORD_POLICY, 19);
		temp.put(SSP_USER_STORE, 20);
		temp.put(SSP_KEY_STORE, 21);
		temp.put(SSP_SSO, 22);
		temp.put(SSP_CM_USER, 23);
		temp.put(SSP_SYS_GLOBALS, 24);
		temp.put(SSP_ACCEPTER, 25);
		temp.put(SSP_SYSTEM_SSL, 26);

		configJobsObjects = Collections.unmodifiableMap(temp);
    }

    
    
    /**
     * Finds the first pick-list criterion with an equality operator whose "|" separated value
     * names a node of known type, and writes that node's type into serverType. If none is found,
     * serverType is returned unchanged.
     */
    private String determineServerType(){

        String newServerType = serverType;
        // Check to make sure we know what the serverType is.
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        
        for (int i = 0; criteria != null && i < criteria.size(); i++) {
            Object o = criteria.get(i);
            if (o instanceof List && ((List)o).size() == 3) { // Must be a list of three
                List parameter = (List)o;
                String field = (String)parameter.get(0);
                String op = (String)parameter.get(1);
                // This cast expects a String value, unlike buildWhereClause, which also accepts a
                // ListItem.
                String val = (String)parameter.get(2);

                if ((pickListFieldNames.indexOf(field) != -1) &&
                            (op.equals("equalsid") ||
                            (op.equals("Equals")))) {

                    // A value "N1|N2" gives two lookups, N1 first; a node that is missing or of
                    // unknown type is skipped.
                    String[] vals = val.split("\\|");
                    StringBuffer inlist = new StringBuffer();
                    for (int j=0; j<vals.length; j++) {
                    	CCNode node = cc.getNode(vals[j]);
                    	if (node != null && node.knownNodeType()) {
                    		// Setting both indices to their limits ends both loops, so the first
                    		// match wins even when later nodes have other types.
                    		serverType = node.getType();
                    		i = criteria.size();
                    		j = vals.length;
	                    }
	                }
                }
            }
        }

        return serverType;
    }

    /**
     * Returns the WHERE text, starting with " WHERE ", or "" when nothing applies. userDvgs and
     * userDvgRestricted add a group restriction and switch to the qualified field maps. The method
     * can change serverType and replaces a null criteria list.
     */
    public String buildWhereClause(String[] userDvgs, boolean userDvgRestricted) {
        // ANY, FILE_AGENT and CONFIG_JOBS are kept as given. Every other type, CD included, is
        // worked out again from the nodes named in the criteria.
        if (serverType == null || 
            (!serverType.equals("ANY") && 
            !serverType.equals("FILE_AGENT") &&
            !serverType.equals("CONFIG_JOBS"))) {
            // take the server type from the nodes chosen in the criteria
           serverType = determineServerType(); 
        }

        Map dbFieldsMap = new HashMap();

        // Restricted clauses use qualified names, because the domain value group join adds
        // EVENTS_EXT. A type not listed below keeps the CD default.
        if (userDvgRestricted) {
            dbFieldsMap = cdDBFieldsMapFQ;

            if (serverType.equals("CE")) {
                dbFieldsMap = ceDBFieldsMapFQ;
            } else if (serverType.equals("GIS")) {
                dbFieldsMap = gisDBFieldsMapFQ;
            } else if (serverType.equals("FTP")) {
                dbFieldsMap = ftpDBFieldsMapFQ;
            }
            else if( serverType.equals("FILE_AGENT")) {
                dbFieldsMap = faDBFieldsMapFQ;
            }
            else if( serverType.equals("CX")) {
                dbFieldsMap = cxDBFieldsMapFQ;
            }
            else if( serverType.equals("ADHOC")) {
                dbFieldsMap = ahDBFieldsMapFQ;
            }            
            else if( serverType.equals("MQMFT")) {
                dbFieldsMap = mqmftDBFieldsMapFQ;
            }          
            else if( serverType.equals("SSP")) {
                dbFieldsMap = sspDBFieldsMapFQ;
            }          
            else if( serverType.equals("ANY")) {
                dbFieldsMap = eventsDBFieldsMapFQ;
            }
            else if( serverType.equals("CONFIG_JOBS")) {
                dbFieldsMap = configJobsFieldsMapFQ;
            }
            
        } else {
            // Same choice as above, but with the plain column maps.
            dbFieldsMap = cdDBFieldsMap;

            if (serverType.equals("CE")) {
                dbFieldsMap = ceDBFieldsMap;
            } else if (serverType.equals("GIS")) {
                dbFieldsMap = gisDBFieldsMap;
            } else if (serverType.equals("FTP")) {
                dbFieldsMap = ftpDBFieldsMap;
            }
            else if( serverType.equals("FILE_AGENT")) {
                dbFieldsMap = faDBFieldsMap;
            }
            else if( serverType.equals("CX")) {
                dbFieldsMap = cxDBFieldsMap;
            }
            else if( serverType.equals("ADHOC")) {
                dbFieldsMap = ahDBFieldsMap;
            } 
            else if( serverType.equals("MQMFT")) {
                dbFieldsMap = mqmftDBFieldsMap;
            }             
            else if( serverType.equals("SSP")) {
                dbFieldsMap = sspDBFieldsMap;
            } 
            else if( serverType.equals("ANY")) {
                dbFieldsMap = eventsDBFieldsMap;
            } 
            else if( serverType.equals("CONFIG_JOBS")) {
                dbFieldsMap = configJobsFieldsMap;
            }
        }


        StringBuffer where = new StringBuffer("");
        List whereStringList = new ArrayList();

        // Storing the empty list here means later calls see an empty list rather than null.
        if (criteria == null) criteria = new ArrayList();

        for (int i = 0; i < criteria.size(); i++) {
            Object o = criteria.get(i);
            if (o instanceof List && ((List)o).size() == 3) { // Must be a list of three
                List parameter = (List)o;
                String field = (String)parameter.get(0);
                String op = (String)parameter.get(1);
                String val = "";
                
                // Values from pick lists may arrive as ListItem objects; their toString text is
                // used as the value.
                if (parameter.get(2) instanceof ListItem) {
                	val = parameter.get(2).toString();
                } else {
                	val = (String)parameter.get(2);
                }

                // Any of these fields takes the date path. The operator must be a key of
                // criteriaIntOperationsMap, because handleDate calls equals on the translated
                // operator. An empty or blank value adds no predicate.
                if (field.equals("date") || field.equals(LOG_DATE_TIME) || field.equals(SUBMIT_TIME) || 
                		field.equals(COMPLETION_TIME) || field.equals(SCHEDULED_TIME) || field.equals("dateTime") || field.equals(START_TIME)) { 
                    StringBuffer datebuffer = new StringBuffer("");
                    if (val != null && val.trim().length() > 0) {
	                    // isDateTime is true for every event-table type, which selects
	                    // EVENTS.DATE_TIME; only CD, CE and unlisted types use the statistics
	                    // tables' LOG_DATE_TIME.
	                    handleDate(datebuffer,
	                               field,
	                               (String)criteriaIntOperationsMap.get(op),
	                               val,
	                               (serverType.equals("GIS")
	                                || serverType.equals("FTP")
	                                || serverType.equals("FILE_AGENT")
	                                || serverType.equals("CX")
	                                || serverType.equals("ADHOC")
	                                || serverType.equals("MQMFT")
	                                || serverType.equals("SSP")
	                                || serverType.equals("ANY")
	                                || serverType.equals("CONFIG_JOBS"))
	                               ,serverType);
	                    
	                    // For CONFIG_JOBS, handleDate writes only the UTC timestamp, so the
	                    // predicate is built here. For example, submitTime with "Is greater than"
	                    // gives CONFIG_JOBS.SUBMIT_TIME > '<utc timestamp>'.
	                    if (serverType.equals("CONFIG_JOBS") && datebuffer.length() > 0) {
	                    	String dbField = (String)dbFieldsMap.get(field);
	                    	String dbOp = (String)criteriaStringOperationsMap.get(op);
	                    	String wherepart = dbField + " " + dbOp + " \'" + JDBCServiceUtil.sanitizeString(datebuffer.toString()) + "\' ";
	                    	whereStringList.add(wherepart);
	                    } else if (datebuffer.length() > 0) {
	                        whereStringList.add(datebuffer.toString());
	                    }
                    }
                }
                else if ((pickListFieldNames.indexOf(field) != -1) &&
                            (op.equals("equalsid") ||
                            (op.equals("Equals")) ||
                            field.equals("eventType"))) {
                    String dbField = (String)dbFieldsMap.get(field);
                    // the "|" separated values become an IN list
                    String dbOp = "IN";

                    // split always returns at least one element, so an empty value gives IN ('')
                    // rather than no predicate.
                    String[] vals = val.split("\\|");

                    if (dbField != null && vals.length > 0) {
                        String wherepart = dbField + " " + dbOp + " ";
                        StringBuffer dbVal = new StringBuffer();
                        for (int j=0; j<vals.length; j++) {
                            // Numeric event type ids go in bare and other values are quoted, so
                            // "3|abc" on eventType gives EVENT_TYPE IN (3,'abc').
                            if (field.equals("eventType") && isNumber(vals[j])) {
                                dbVal.append(vals[j].trim());
                            } else {
                                dbVal.append("\'" +
                                         JDBCServiceUtil.sanitizeString(vals[j]) +
                                         "\'");
                            }
                            // The comma goes between items only, never after the last one.
                            if (j<vals.length-1) dbVal.append(",");
                        }
                        wherepart = wherepart + "(" + dbVal.toString() + ")";

                        whereStringList.add(wherepart);
                    }
                } else {
                	// For jobs, operation and object type labels become their stored codes before
                	// any other processing. A label missing from the maps keeps its text and is
                	// quoted later as a string.
                	if (serverType.equals("CONFIG_JOBS"))	{
                		if (field.equals(OPERATION))	{
                			Object oo = configJobsOperations.get(val);
                			if (oo != null)	{
                				val = oo.toString();
                			}
                		} else if (field.equals(OBJECT_TYPE))	{
                			Object oo = configJobsObjects.get(val);
                			if (oo != null)	{
                				val = oo.toString();
                			}
                		}
                	}
                    String dbField = (String)dbFieldsMap.get(field);
                    String dbOp = (String)criteriaStringOperationsMap.get(op);
                    // Only the unqualified map yields exactly "PROC_NAME", so this applies to
                    // unrestricted ADHOC clauses. For example, "a.b c" becomes "a?b?c", and a
                    // wildcard operator then turns each ? into _.
                    if (serverType != null && serverType.equalsIgnoreCase("ADHOC") && dbField != null && dbField.equalsIgnoreCase("PROC_NAME") && val != null) {
	                    // For ADHOC process names, special characters are replaced by the ? wildcard.
	                    val = val.replaceAll("[^A-Za-z0-9*?()\\[\\]]", "?");
                    }
                    if (dbField != null) {
                        if (dbOp != null) {
                            // Wildcard is tested before LIKE, so "a*b?" becomes "a%b_" with no %
                            // around it, even though its SQL operator is LIKE.
                            if (op.equalsIgnoreCase("wildcard")) {
                                val = val.replace('*', '%');
                                val = val.replace('?', '_');
                            }
                            else if (dbOp.equalsIgnoreCase("LIKE")) {
                                val = "%" + val + "%";
                            }
                            else if (dbOp.equalsIgnoreCase("NOT LIKE")) {
                                val = "%" + val + "%";
                            }
                            else if (dbOp.equalsIgnoreCase("STARTSLIKE")) {
                                dbOp = "LIKE";
                                val = val + "%";
                            }
                            else if (dbOp.equalsIgnoreCase("NOT STARTSLIKE")) {
                                dbOp = "NOT LIKE";
                                val = val + "%";
                            }
                            else if (dbOp.equalsIgnoreCase("ENDSLIKE")) {
                                dbOp = "LIKE";
                                val = "%" + val;
                            }
                            else if (dbOp.equalsIgnoreCase("NOT ENDSLIKE")) {
                                dbOp = "NOT LIKE";
                                val = "%" + val;
                            }
                            // Outside the jobs' numeric fields, values are quoted, except
                            // eventType, whose operator becomes "=" and whose value stays bare.
                            // For the jobs' numeric fields, only non-numeric text is quoted:
                            // "Create", mapped to 0, stays bare, while an unmapped label is
                            // quoted.
                            if (!(serverType.equals("CONFIG_JOBS") && configJobDecimelFields.contains(field)))	{
	                            if (field.equals("eventType")) {
	                                dbOp = "=";
	                            }
	                            else {
	                                val = "\'" + val + "\'";
	                            }
                            } else if (!isNumber(val)) {
                                val = "\'" + val + "\'";
                            }
                        } else {
                            // When the label is only in the numeric map, the value stays unquoted,
                            // so "lessThan" with 100 on fileSize gives FILE_SIZE < 100.
                            dbOp = (String)criteriaIntOperationsMap.get(op);
                        }
                    }

                    // A field with no column, or an operator found in neither map, adds nothing
                    // here; the field may still be matched as an XML tag below.
                    if (dbField != null && dbOp != null && val != null) {
                        String wherepart = "";
                        // Java gives && priority over ||, so the MAILBOX_ID test stands apart and
                        // holds for any operator and any database type. Only the bare column names
                        // match these tests, so the qualified maps never take this branch.
                        if (isOracleDB && (dbOp.equalsIgnoreCase("LIKE") || dbOp.equalsIgnoreCase("wildcard")) && (dbField.equalsIgnoreCase("SRC_FILE") || dbField.equalsIgnoreCase("DEST_FILE"))
                                || dbField.equalsIgnoreCase("MAILBOX_ID")) {
                            String sanitizedString = JDBCServiceUtil.sanitizeNonString(val);
                            // The value may already carry the quotes added above. They are
                            // stripped so the text can sit inside the lower('...') literal, which
                            // adds % around it for the LIKE forms.
                            // Example: Contains on mailboxId gives val '%abc%', which becomes abc
                            // wrapped again, so the part reads lower(MAILBOX_ID) LIKE
                            // lower('%%abc%%').
                            if (sanitizedString.startsWith("\'") && sanitizedString.endsWith("\'")) {
                                sanitizedString = sanitizedString.substring(1, sanitizedString.length() - 1);
                            }
                            // Only LIKE forms get the extra %. For "=" on MAILBOX_ID with value x,
                            // the part is lower(MAILBOX_ID) = lower('x').
                            String pct = dbOp.indexOf("LIKE") != -1 ? "%" : "";
                            wherepart = "lower(" + dbField + ") " + dbOp + " lower('" + pct + sanitizedString + pct + "')";
                        } else {
                            wherepart = dbField + " " + dbOp + " " +
                                              JDBCServiceUtil.sanitizeNonString(val);
                        }
                        // A return code that reached here unquoted through the numeric operator
                        // map is quoted again as a string, so "lessThan" with 8 gives RET_CODE <
                        // '8'.
                        if (dbField.equalsIgnoreCase("RET_CODE") && (!val.startsWith("\'") && !val.endsWith("\'"))) {
                            wherepart =
                                    dbField + " " + dbOp + " " + "\'" + JDBCServiceUtil.sanitizeString(val) + "\'";
                        }
                        // Only the unqualified CD map gives SNODE. The remote node is the
                        // secondary node when the local side is P and the primary node when it is
                        // S: Matches X gives ((LOCAL_NODE = 'P' AND SNODE = 'X') OR (LOCAL_NODE =
                        // 'S' AND PNODE = 'X')).
                        if (serverType.equals("CD") && field.equals("remoteNode") && dbField.equals("SNODE")) {

                            wherepart = "((LOCAL_NODE = \'P\' AND " + wherepart
                                        + ") OR (LOCAL_NODE = \'S\' AND PNODE " + dbOp + " " + JDBCServiceUtil.sanitizeNonString(val) + "))";
                        }

                        whereStringList.add(wherepart);
                    }

                    // With no column, the field is treated as an XML tag and matched as text
                    // inside EVENTS.XML_STRING. Here the operator comes only from the string map
                    // and the value has not been quoted yet.
                    if (dbField == null) {
                        dbField = (String)xmlEventFieldsMap.get(field);
                        if (dbField != null && dbOp != null) {
                            String wherepart = "";
                            // Contains matches the value anywhere between the tags: tag T with
                            // value v gives '%<T>%v%</T>%'.
                            if (dbOp.equals("LIKE")) {
                                dbOp = "LIKE";
                                if (op.equalsIgnoreCase("wildcard")) {
                                    val = val.replace('*', '%');
                                    val = val.replace('?', '_');
                                }
                                val =
                                        "%<" +
                                        dbField +
                                        ">%" +
                                        JDBCServiceUtil.sanitizeNonString(val) +
                                        "%</" +
                                        dbField +
                                        ">%";
                            } else if (dbOp.equals("STARTSLIKE")) {
                                dbOp = "LIKE";
                                if (op.equalsIgnoreCase("wildcard")) {
                                    val = val.replace('*', '%');
                                    val = val.replace('?', '_');
                                }
                                val =
                                        "%<" +
                                        dbField +
                                        ">" +
                                        JDBCServiceUtil.sanitizeNonString(val) +
                                        "%</" +
                                        dbField +
                                        ">%";
                            } else if (dbOp.equals("ENDSLIKE")) {
                                dbOp = "LIKE";
                                if (op.equalsIgnoreCase("wildcard")) {
                                    val = val.replace('*', '%');
                                    val = val.replace('?', '_');
                                }
                                val =
                                        "%<" +
                                        dbField +
                                        ">%" +
                                        JDBCServiceUtil.sanitizeNonString(val) +
                                        "</" +
                                        dbField +
                                        ">%";
                            } else if (dbOp.equals("NOT LIKE")) {
                                dbOp = "NOT LIKE";
                                val =
                                        "%<" +
                                        dbField +
                                        ">" +
                                        JDBCServiceUtil.sanitizeNonString(val) +
                                        "%";
                            } else if (dbOp.equals("NOT STARTSLIKE")) {
                                dbOp = "NOT LIKE";
                                val =
                                        "%<" +
                                        dbField +
                                        ">" +
                                        JDBCServiceUtil.sanitizeNonString(val) +
                                        "%</" +
                                        dbField +
                                        ">%";
                            } else if (dbOp.equals("NOT ENDSLIKE")) {
                                dbOp = "NOT LIKE";
                                val =
                                        "%<" +
                                        dbField +
                                        ">%" +
                                        JDBCServiceUtil.sanitizeNonString(val) +
                                        "</" +
                                        dbField +
                                        ">%";
                            } else if (dbOp.equals("<>")) {
                                dbOp = "NOT LIKE";
                                val =
                                        "%<" +
                                        dbField +
                                        ">" +
                                        JDBCServiceUtil.sanitizeNonString(val) +
                                        "</" +
                                        dbField +
                                        ">%";
                            } else if (dbOp.equals("=")) {
                                dbOp = "LIKE";
                                val =
                                        "%<" +
                                        dbField +
                                        ">" +
                                        JDBCServiceUtil.sanitizeNonString(val) +
                                        "</" +
                                        dbField +
                                        ">%";
                            }
                            // The whole pattern, tags included, is sanitized as a string and then
                            // quoted.
                            val = "\'" + JDBCServiceUtil.sanitizeString(val) + "\'";
                            dbField = EVENTS_TABLE_NAME + ".XML_STRING";

                            wherepart =
                                    dbField + " " + dbOp + " " + val;

                            whereStringList.add(wherepart);
                        }
                    }
                }
            }
        }


        // The parts are joined in criteria order, so parts a and b give " WHERE a AND b".
        if (whereStringList.size() > 0) {
            where.append(" WHERE ");

            for (int i=0; i<whereStringList.size(); i++) {
                where.append((String)whereStringList.get(i));
                if (i < whereStringList.size()-1) where.append(" AND ");
            }
        }

        // This appends the query for Domain Value Groups
        if (userDvgs != null && userDvgs.length > 0 && userDvgRestricted) {
            // With no criteria parts, the group restriction opens the WHERE clause itself.
            if (whereStringList.size() == 0) {
                where.append(" WHERE ");
            } else {
                where.append(" AND ");
            }

            // CD and CE join their statistics table to EVENTS_EXT; every event-table type joins
            // EVENTS.
            if (serverType.equals("CE")) {
                where.append(JOIN_CE_STATS_SQL);
            } else if (serverType.equals("CD")) {
                where.append(JOIN_CD_STATS_SQL);
            } else if (serverType.equals("GIS")) {
                where.append(JOIN_EVENTS_SQL);
            } else if (serverType.equals("FTP")) {
                where.append(JOIN_EVENTS_SQL);
            }
            else if (serverType.equals("FILE_AGENT")) {
                where.append(JOIN_EVENTS_SQL);
            }
            else if (serverType.equals("CX")) {
                where.append(JOIN_EVENTS_SQL);
            }
            else if (serverType.equals("ADHOC")) {
                where.append(JOIN_EVENTS_SQL);
            }
            else if (serverType.equals("MQMFT")) {
                where.append(JOIN_EVENTS_SQL);
            }
            else if (serverType.equals("SSP")) {
                where.append(JOIN_EVENTS_SQL);
            }
            else if (serverType.equals("ANY")) {
                where.append(JOIN_EVENTS_SQL);
            }

            // The group names are quoted and comma-separated, and the last one closes the IN list:
            // {g1,g2} gives ...IN ('g1','g2').
            for (int ii=0; ii<userDvgs.length; ii++) {
                where.append(JDBCServiceUtil.sanitizeString(userDvgs[ii]));
                if (ii<userDvgs.length-1) {
                    where.append("\',\'");
                } else {
                    where.append("\')");
                }
            }
        }

        // Returns "" when there are no criteria parts and no applicable group restriction, so
        // callers can append the result directly to a query.
        return where.toString();
    }

    /**
     * Same as the full form with saveOnlyDate false, which writes complete SQL predicates.
     */
    public static void handleDate(StringBuffer buffer, String col, String op, String value, boolean isDateTime, String serverType) {
        handleDate(buffer, col, op, value, isDateTime, false, serverType);
    }

    /**
     * Appends to buffer either a date predicate on col or bare timestamp text. value ends with a
     * zone id as its last space-separated token, and op is an SQL operator. "=" builds a start and
     * end range, and any other operator builds one bound. Parse failures leave buffer untouched.
     */
    public static void handleDate(StringBuffer buffer, String col, String op, String value, boolean isDateTime, boolean saveOnlyDate, String serverType) {

        Calendar temp = Calendar.getInstance();
        
        String[] dateTimeValues = value.split(" ");
        // For example, "Today 08:30 Z1" yields zone id "Z1". An id that CCTimeZones does not know
        // falls back to UTC.
        String tzId = dateTimeValues[dateTimeValues.length-1];
        
        TimeZone tz = CCTimeZones.getTimeZone(tzId);
        if (tz == null) tz = CCTimeZones.getTimeZone("UTC");
        
        // These formatters are shared statics, so their zone belongs to the latest call. The parse
        // must follow in the same call, before another handleDate changes the zone.
        tzdf.setTimeZone(tz);
        tzwsdf.setTimeZone(tz);
        tzwsdf1.setTimeZone(tz);
        temp.setTimeZone(tz);

        // "=" means the whole period named by value. Range bounds are later compared with strict >
        // and <.
        if (op.equals("=")) {
            // equality: build a start/end range
            String[] datestrs = new String[2];

            // Period keywords are matched as substrings. "Last week", "Last month" and "Last Qtr"
            // are tested before the generic "Last" case, so their order below matters.
            if (value.indexOf("Today") == -1 && value.indexOf("Yesterday") == -1) {

                // The current period runs from the start set by TimeUtil up to now.
                if (value.indexOf("This week") != -1) {
                    Date end = temp.getTime();
                    TimeUtil.rollCalendarBackToMonday(temp);
                    Date start = temp.getTime();
                    datestrs[0] = utcdf.format(start);
                    datestrs[1] = utcdf.format(end);
                } else if (value.indexOf("Last week") != -1) {
                    // The end is found first, then a fresh Calendar in the same zone is used for
                    // the start, because the roll methods change the Calendar they get.
                    TimeUtil.rollCalendarBackToThisWeekSunday(temp);
                    TimeUtil.resetTimeToMax(temp);
                    Date end = temp.getTime();
                    temp = Calendar.getInstance();
                    temp.setTimeZone(tz);
                    TimeUtil.rollCalendarBackToLastWeekMonday(temp);
                    Date start = temp.getTime();
                    datestrs[0] = utcdf.format(start);
                    datestrs[1] = utcdf.format(end);
                } else if (value.indexOf("This month") != -1) {
                    Date end = temp.getTime();
                    TimeUtil.rollCalendarBackToMonthStart(temp);
                    Date start = temp.getTime();
                    datestrs[0] = utcdf.format(start);
                    datestrs[1] = utcdf.format(end);
                } else if (value.indexOf("Last month") != -1) {
                    TimeUtil.rollCalendarBackToLastMonthEnd(temp);
                    Date end = temp.getTime();
                    temp = Calendar.getInstance();
                    temp.setTimeZone(tz);
                    TimeUtil.rollCalendarBackToLastMonthStart(temp);
                    Date start = temp.getTime();
                    datestrs[0] = utcdf.format(start);
                    datestrs[1] = utcdf.format(end);
                } else if (value.indexOf("QTD") != -1) {
                    Date end = temp.getTime();
                    TimeUtil.rollCalendarBackToQuarterStart(temp);
                    Date start = temp.getTime();
                    datestrs[0] = utcdf.format(start);
                    datestrs[1] = utcdf.format(end);
                } else if (value.indexOf("Last Qtr") != -1) {
                    TimeUtil.rollCalendarBackToLastQuarterEnd(temp);
                    Date end = temp.getTime();
                    temp = Calendar.getInstance();
                    temp.setTimeZone(tz);
                    TimeUtil.rollCalendarBackToLastQuarterStart(temp);
                    Date start = temp.getTime();
                    datestrs[0] = utcdf.format(start);
                    datestrs[1] = utcdf.format(end);
                } else if (value.indexOf("YTD") != -1) {
                    Date end = temp.getTime();
                    TimeUtil.rollCalendarBackToYearStart(temp);
                    Date start = temp.getTime();
                    datestrs[0] = utcdf.format(start);
                    datestrs[1] = utcdf.format(end);
                } else if (value.indexOf("Last") == -1) { // make sure
                                                         // we get everything
                                                         // for the specified
                                                         // date
                    String dateStr = null;

                    // A plain date matches the whole day in the value's zone. The exclusive bounds
                    // are set to 1 ms before 00:00 of that day and to 00:00 of the next day.
                    try {
                        // Jobs use the tzwsdf1 pattern and get a single UTC timestamp with no
                        // range. The caller in buildWhereClause wraps it in its own predicate.
                        if (serverType.equals("CONFIG_JOBS")) {
                            temp.setTime(tzwsdf1.parse(value));
                            
                            dateStr = utcdf.format(temp.getTime());
                            buffer.append(JDBCServiceUtil.sanitizeString(dateStr));
                            return;
                        }
                        else {
                            // DateFormat.parse(String) stops at the end of the pattern, so the
                            // trailing zone token does not make parsing fail.
                            temp.setTime(tzdf.parse(value));
                        }

                        temp.set(Calendar.HOUR_OF_DAY, 0);
                        temp.set(Calendar.MINUTE, 0);
                        temp.set(Calendar.SECOND, 0);
                        temp.set(Calendar.MILLISECOND, 0);
                        // Subtracting 1 ms from midnight gives the exclusive lower bound. Adding
                        // it back and then one day gives the next midnight as the exclusive upper
                        // bound.
                        temp.add(Calendar.MILLISECOND, -1);

                        Date startDate = temp.getTime();

                        temp.add(Calendar.MILLISECOND, 1);
                        temp.add(Calendar.DATE, 1);

                        Date endDate = temp.getTime();

                        datestrs[0] = utcdf.format(startDate);
                        datestrs[1] = utcdf.format(endDate);
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                        return;
                    }
                } else { // last

                    // For "Last 02:30:00 Z1", the token "02:30:00" gives hr 2, min 30 and sec 0,
                    // so the range runs from now minus 2 h 30 min to now. A time token needs all
                    // three parts.
                    String[] datetime = value.split(" ");
                    String hr = "0";
                    String min = "0";
                    String sec = "0";

                    if (datetime != null && datetime.length > 1) {
                        String[] times = datetime[1].split(":");
                        hr = times[0];
                        min = times[1];
                        sec = times[2];

                        if (min.equals("00"))
                            min = "0";
                        if (sec.equals("00"))
                            sec = "0";
                    }

                    Date endDate = temp.getTime();

                    temp.add(Calendar.HOUR, -Integer.parseInt(hr));
                    temp.add(Calendar.MINUTE, -Integer.parseInt(min));
                    temp.add(Calendar.SECOND, -Integer.parseInt(sec));

                    Date startDate = temp.getTime();
                    datestrs[0] = utcdf.format(startDate);
                    datestrs[1] = utcdf.format(endDate);

                }
            } // today || yesterday
            else {
                Date startDate = null;
                Date endDate = null;
                // For "Today 08:30 Z1", the start is today at 08:30 and the end is today at 23:59
                // in the value's zone. Seconds and milliseconds keep the current clock's values,
                // because only hour and minute are set.
                String[] datetime = value.split(" ");
                String hr = "0";
                String min = "0";

                if (datetime != null && datetime.length > 1) {
                    String[] times = datetime[1].split(":");
                    hr = times[0];
                    min = times[1];

                    if (min.equals("00"))
                        min = "0";
                }

                if (value.indexOf("Today") != -1) {
                    temp.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
                    temp.set(Calendar.MINUTE, Integer.parseInt(min));
                    startDate = temp.getTime();
                    temp.set(Calendar.HOUR_OF_DAY, 23);
                    temp.set(Calendar.MINUTE, 59);
                    endDate = temp.getTime();
                } else if (value.indexOf("Yesterday") != -1) {
                    // Yesterday moves back one calendar day first, then sets the same hour and
                    // minute bounds.
                    temp.add(Calendar.DATE, -1);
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

            // Writes the range as a > start AND < end predicate, or as "start|end" text when
            // saveOnlyDate is true.
            buildDatesIntoQuery(col, buffer, datestrs, isDateTime, saveOnlyDate, serverType);
        } else {
            // comparison operations
            String dateStr = "";

            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(tz);

            // A single bound for <, <=, > and similar. A specific date is parsed with seconds
            // first, using tzwsdf1 for jobs, and tzdf is tried when that fails.
            if (value.indexOf("Today") == -1 && value.indexOf("Yesterday") == -1) { // specific
                                                                                    // date
                try {
                    try {
                        if (serverType.equals("CONFIG_JOBS"))	{
                        	cal.setTime(tzwsdf1.parse(value));
                        } else {
                        	cal.setTime(tzwsdf.parse(value));
                        }
                    } catch (ParseException ignore) {
                        // If tzdf also fails, the ParseException reaches the outer catch, which
                        // prints it and appends nothing.
                        cal.setTime(tzdf.parse(value));
                    }
                    dateStr = utcdf.format(cal.getTime());
                } catch (ParseException ex) {
                    ex.printStackTrace();
                    return;
                }
            } else {
                // Today and Yesterday here need a time token with at least hour and minute;
                // seconds default to 0. For example, "Yesterday 17:05 Z1" gives yesterday at
                // 17:05:00 local time, in UTC.
                String[] datetime = value.split(" ");

                String[] times = datetime[1].split(":");
                String hr = times[0];
                String min = times[1];
                String sec = times.length < 3 ? "0" : times[2];

                if (min.equals("00"))
                    min = "0";

                if (value.indexOf("Today") != -1) {
                    cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
                    cal.set(Calendar.MINUTE, Integer.parseInt(min));
                    cal.set(Calendar.SECOND, Integer.parseInt(sec));

                    dateStr = utcdf.format(cal.getTime());
                } else if (value.indexOf("Yesterday") != -1) {
                    cal.add(Calendar.DATE, -1);
                    cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
                    cal.set(Calendar.MINUTE, Integer.parseInt(min));
                    cal.set(Calendar.SECOND, Integer.parseInt(sec));

                    dateStr = utcdf.format(cal.getTime());
                }
            }

            // Jobs get only the timestamp text; buildWhereClause adds the column and operator.
            if (serverType.equals("CONFIG_JOBS"))
			{
				buffer.append(JDBCServiceUtil.sanitizeString(dateStr));
				return;
			}
            
            // Only "date", LOG_DATE_TIME and "dateTime" get a predicate written here; other date
            // fields append nothing unless saveOnlyDate is set. For example, CD with "<" gives "
            // CD_STATS_LOG.LOG_DATE_TIME  < '<utc>' ".
            if ((col.equals("date") || col.equals(LOG_DATE_TIME) || col.equals("dateTime")) && !saveOnlyDate) {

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
                else if (!serverType.equals("CONFIG_JOBS")){
                    buffer.append(" " + EVENTS_TABLE_NAME + ".DATE_TIME  ");
                }

                buffer.append(op + " \'");
                buffer.append(JDBCServiceUtil.sanitizeString(dateStr));
                buffer.append("\' ");
            } else if (saveOnlyDate) {
                // In saveOnlyDate mode, the bare UTC timestamp is written with no column or
                // operator.
                buffer.append(JDBCServiceUtil.sanitizeNonString(dateStr));
            }
        }
    }

    /**
     * Same as the full form with saveOnlyDate false.
     */
    public static void buildDatesIntoQuery(String col, StringBuffer buf, String[] dates, boolean isDateTime, String serverType) {
        buildDatesIntoQuery(col, buf, dates, isDateTime, false, serverType);
    }

    /**
     * dates holds the exclusive start in element 0 and the exclusive end in element 1, both as UTC
     * text. It writes col > start AND col < end, or "start|end" in saveOnlyDate mode.
     */
    public static void buildDatesIntoQuery(String col, StringBuffer buf, String[] dates, boolean isDateTime, boolean saveOnlyDate, String serverType) {

        if ((col.equals("date") || col.equals(LOG_DATE_TIME) || col.equals("dateTime")) && !saveOnlyDate) {


            // For statistics-table clauses, CD uses CD_STATS_LOG and every other type uses
            // CE_STATS_LOG. Event-table clauses use EVENTS.DATE_TIME.
            if (!isDateTime) {
            	if (serverType.equals("CD")) {
            		buf.append(" " + CD_STATS_TABLE_NAME + ".LOG_DATE_TIME  > \'");
            	}
            	else {
            		buf.append(" " + CE_STATS_TABLE_NAME + ".LOG_DATE_TIME  > \'");
            	}	                                       
            }
            else {
                buf.append(" " + EVENTS_TABLE_NAME + ".DATE_TIME  > \'");
            }

            buf.append(JDBCServiceUtil.sanitizeNonString(dates[0]));

            if (!isDateTime) {
            	if (serverType.equals("CD")) {
            		buf.append("\' AND " + CD_STATS_TABLE_NAME + ".LOG_DATE_TIME  < \'");
            	}
            	else {
            		buf.append("\' AND " + CE_STATS_TABLE_NAME + ".LOG_DATE_TIME  < \'");
            	}
            } else {
            	buf.append("\' AND " + EVENTS_TABLE_NAME + ".DATE_TIME  < \'");
            }

            buf.append(JDBCServiceUtil.sanitizeString(dates[1]));
            buf.append("\' ");
        } else if (saveOnlyDate) {
            buf.append(JDBCServiceUtil.sanitizeNonString(dates[0]));
            buf.append("|");
            buf.append(JDBCServiceUtil.sanitizeNonString(dates[1]));
        }
    }

    /**
     * Accepts an optional minus sign, digits and an optional decimal part, after trimming: "12", "
     * -3.5 " and "0" pass, while "+4", "1e3", "" and null do not.
     */
    private static boolean isNumber(String value) {
        return value != null && value.trim().matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * After buildWhereClause, this returns the type actually used, which may have come from a node
     * in the criteria.
     */
    public String getServerType() {
        return serverType;
    }

    /**
     * A new type takes effect on the next buildWhereClause. Types other than ANY, FILE_AGENT and
     * CONFIG_JOBS are worked out again from the criteria there.
     */
    public void setServerType(String serverType) {
        this.serverType = serverType;
    }
    
    /**
     * Prints a sample job clause. Tracing the code: id and _status stay numeric, "Create" becomes
     * 0 and "Netmap Mode" becomes 1, all four unquoted, giving WHERE CONFIG_JOBS.JOB_ID = 164 AND
     * ... AND CONFIG_JOBS.OBJECT_TYPE = 1, with each value passed through sanitizeNonString. It
     * needs the resource factory and the ControlCenterProxy to be available.
     */
    public static void main( String[] args ) {
		List t00 = new ArrayList();

		criteria(t00, "id, Matches, 164");
		criteria(t00, "operation, Matches, Create");
		criteria(t00, "_status, Matches, 0");
		criteria(t00, "objectType, Matches, Netmap Mode");

		// Passing CONFIG_JOBS keeps determineServerType from running, so no node lookups happen.
		CCParamTableWhereClauseCreator c = new CCParamTableWhereClauseCreator(t00, "CONFIG_JOBS");
    	System.out.println(c.buildWhereClause(null, false));
    }

    /**
     * Arrays.asList gives a fixed-size list of three Strings, which passes the three-element check
     * in buildWhereClause.
     */
    static void criteria(List t00, String one, String two, String three) {
		String[] x = {one, two, three};
		List t0 = Arrays.asList(x);
		t00.add(t0);
	}

	/**
	 * Splits on commas and trims, so "id, Matches, 164" gives three parts. A value containing a
	 * comma is cut off after the third part, and fewer than three parts throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static void criteria(List t00, String bunch) {
		String[] s = bunch.split(",");
		criteria(t00, s[0].trim(), s[1].trim(), s[2].trim());
	}
}

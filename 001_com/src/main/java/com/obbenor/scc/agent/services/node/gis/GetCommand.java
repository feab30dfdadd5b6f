/*
 * Builds the request strings the agent sends to a node's service, each one an XML document made by
 * joining fixed tag text with caller values. Every public method puts a request type between
 * COMMAND_PREFIX and END_REQUEST_TYPE_ELEMENT, adds the child elements that request needs, and
 * ends with COMMAND_SUFFIX, which carries this host's address resolved once when the class loads.
 * The database queries are built as SQL text, narrowed by appendWhereCriteria either by a
 * timestamp or by a set of keys, and then wrapped by getSqlCommand, optionally with a RecordLimit
 * element. Caller strings go into the XML as they are, and only SQL literal values are escaped, by
 * doubling quotes; each method makes its own date formatter, so no formatter state is shared
 * between calls.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.agent.SCCAgent;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;

public class GetCommand {

    /**
     * Largest key set that is still sent as an IN list; for example 255 keys give IN ('k1', ...,
     * 'k255'), while 256 keys switch to a BETWEEN range on the first and last key plus a MODIFYTS
     * condition.
     */
    public static final int MAX_IN_CLAUSE_VALUES = 255;

    /**
     * Date pattern for the FromDate and EarliestDate elements of the history requests, month first
     * with a 24-hour time after a comma.
     */
    private static final String SCCINTEROP_DATE_FORMAT_STRING = "MM/dd/yyyy, HH:mm:ss";

    /**
     * Date pattern for timestamps written into SQL; it matches the Oracle TO_DATE mask used in
     * appendWhereCriteria, so the two must be changed together.
     */
    private static final String DB_DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";

    /**
     * Values placed inside the RequestType element; each selects which operation the node
     * performs.
     */
    private static final String GET_HISTORY = "getHistory";

    private static final String GET_FG_HISTORY = "getFgHistory";

    private static final String GET_BP_HISTORY = "getBPHistory";

    private static final String GET_INFO = "getInfo";

    private static final String GET_CURRENT_ACTIVITY = "getCurrentActivity";

    private static final String GET_STATUS = "getStatus";

    private static final String GET_LICENSE = "getLicense";

    private static final String GET_PERFORMANCE_INFO = "getPerformanceInfo";

    private static final String OPS_COMMAND = "OpsCommand";

    private static final String RUN_SQL = "runSql";

    private static final String BP_COMMAND = "BpCommand";

    public static final String SERVICE_NAME = "SterlingControlCenterService";

    public static final String NAME_SPACE = "mesa";

    public static final String START_NAME_SPACE = "<" + NAME_SPACE + ":";

    public static final String END_NAME_SPACE = "</" + NAME_SPACE + ":";

    /**
     * Element names end with ">" so that START_NAME_SPACE + name gives an opening tag such as
     * "<mesa:RequestType>" and END_NAME_SPACE + name gives the matching closing tag.
     */
    private static final String REQUEST_TYPE = "RequestType>";

    private static final String COMMAND = "Command>";

    private static final String FROM_DATE = "FromDate>";
    
    private static final String NEW_FG_HISTORY_STYLE = "NewFGHistoryStyle>";
    
    private static final String NODE_ID = "NodeID>";
    
    private static final String EARLIEST_DATE = "EarliestDate>";

    private static final String RECORD_LIMIT = "RecordLimit>";

    private static final String PROTOCOL_LIST = "ProtocolList>";

    private static final String PROCESS_DATA_DELIMITER = "processDataDelim>";

    private static final String PROCESS_DATA_INFO_LIST = "processDataInfoList>";

    private static final String PROCESS_DATA_INFO = "processDataInfo>";

    private static final String BP_NAME = "bpName>";

    private static final String BP_NAME_LIST = "processDataBpList>";

    private static final String DATA_PATH = "dataPath>";

    private static final String DATA_PATH_LIST = "processDataXpathList>";

    private static final String BP_EXCLUSION_LIST = "BpExclusionList>";

    private static final String BP_INCLUSION_LIST = "BpInclusionList>";

    private static final String SQL = "Sql>";

    private static final String REQUEST_SOURCE = "RequestSource>";

    private static final String DEBUG = "debug>";

    private static final String ADAPTER_EXCLUDE_LIST = "AdapterExcludeList>";

    private static final String COMMAND_TYPE = "CommandType>";

    private static final String WORKFLOW_ID = "WorkflowID>";

    /**
     * Closes the RequestType element that COMMAND_PREFIX leaves open, so every request is
     * COMMAND_PREFIX + type + this constant + body + COMMAND_SUFFIX.
     */
    private static final String END_REQUEST_TYPE_ELEMENT = END_NAME_SPACE + REQUEST_TYPE;

    private static final String START_COMMAND_ELEMENT = START_NAME_SPACE + COMMAND;

    private static final String END_COMMAND_ELEMENT = END_NAME_SPACE + COMMAND;

    private static final String START_SQL_ELEMENT = START_NAME_SPACE + SQL;

    private static final String END_SQL_ELEMENT = END_NAME_SPACE + SQL;

    private static final String START_PROCESS_DATA_INFO_LIST_ELEMENT = START_NAME_SPACE + PROCESS_DATA_INFO_LIST;

    private static final String END_PROCESS_DATA_INFO_LIST_ELEMENT = END_NAME_SPACE + PROCESS_DATA_INFO_LIST;

    private static final String START_PROCESS_DATA_INFO_ELEMENT = START_NAME_SPACE + PROCESS_DATA_INFO;

    private static final String END_PROCESS_DATA_INFO_ELEMENT = END_NAME_SPACE + PROCESS_DATA_INFO;

    private static final String START_BP_NAME_ELEMENT = START_NAME_SPACE + BP_NAME;

    private static final String END_BP_NAME_ELEMENT = END_NAME_SPACE + BP_NAME;

    private static final String START_DATA_PATH_ELEMENT = START_NAME_SPACE + DATA_PATH;

    private static final String END_DATA_PATH_ELEMENT = END_NAME_SPACE + DATA_PATH;

    private static final String START_FROM_DATE_ELEMENT = START_NAME_SPACE + FROM_DATE;

    private static final String END_FROM_DATE_ELEMENT = END_NAME_SPACE + FROM_DATE;
    
    private static final String START_EARLIEST_DATE_ELEMENT = START_NAME_SPACE + EARLIEST_DATE;

    private static final String END_EARLIEST_DATE_ELEMENT = END_NAME_SPACE + EARLIEST_DATE;
    
    private static final String START_NEW_FG_HISTORY_STYLE = START_NAME_SPACE + NEW_FG_HISTORY_STYLE;

    private static final String END_NEW_FG_HISTORY_STYLE = END_NAME_SPACE + NEW_FG_HISTORY_STYLE;
    
    private static final String START_NODE_ID_ELEMENT = START_NAME_SPACE + NODE_ID;

    private static final String END_NODE_ID_ELEMENT = END_NAME_SPACE + NODE_ID;
    
    private static final String START_RECORD_LIMIT_ELEMENT = START_NAME_SPACE + RECORD_LIMIT;

    private static final String END_RECORD_LIMIT_ELEMENT = END_NAME_SPACE + RECORD_LIMIT;

    private static final String START_PROCESS_DATA_DELIMITER_ELEMENT = START_NAME_SPACE
            + PROCESS_DATA_DELIMITER;

    private static final String END_PROCESS_DATA_DELIMITER_ELEMENT = END_NAME_SPACE
            + PROCESS_DATA_DELIMITER;

    private static final String START_BP_NAME_LIST_ELEMENT = START_NAME_SPACE + BP_NAME_LIST;

    private static final String END_BP_NAME_LIST_ELEMENT = END_NAME_SPACE + BP_NAME_LIST;

    private static final String START_DATA_PATH_LIST_ELEMENT = START_NAME_SPACE + DATA_PATH_LIST;

    private static final String END_DATA_PATH_LIST_ELEMENT = END_NAME_SPACE + DATA_PATH_LIST;

    private static final String START_COMMAND_TYPE_ELEMENT = START_NAME_SPACE + COMMAND_TYPE;

    private static final String END_COMMAND_TYPE_ELEMENT = END_NAME_SPACE + COMMAND_TYPE;

    private static final String START_WORKFLOW_ID_ELEMENT = START_NAME_SPACE + WORKFLOW_ID;

    private static final String END_WORKFLOW_ID_ELEMENT = END_NAME_SPACE + WORKFLOW_ID;

    /**
     * Stays "unknown" when the local host lookup in the static block fails, and that text then
     * goes into every RequestSource element.
     */
    private static String sourceIp = "unknown";

    public static final String STERLING_SOAP_NAME_SPACE = "www.obbenor.com/mesa";

    private static final String COMMAND_PREFIX = "<" + NAME_SPACE + ":" + SERVICE_NAME
            + " xmlns:" + NAME_SPACE + "=\"" + "http://"
            + STERLING_SOAP_NAME_SPACE + "\"" + "> " + START_NAME_SPACE + REQUEST_TYPE;

    /**
     * Assigned in the static block instead of here because it needs sourceIp, and that value is
     * only known after the lookup runs.
     */
    private static final String COMMAND_SUFFIX;

    static {
        try {
            // Runs once when the class loads; the exception is swallowed, so a failed lookup keeps
            // the default text instead of stopping class loading.
            sourceIp = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
        }

        // Must come after the lookup, because the address is copied into the suffix string at this
        // point and later changes to sourceIp would not reach it.
        COMMAND_SUFFIX = START_NAME_SPACE + REQUEST_SOURCE + sourceIp
                + END_NAME_SPACE + REQUEST_SOURCE + END_NAME_SPACE + SERVICE_NAME + ">";
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Internal Command Requests
    //
    // /////////////////////////////////////////////////////////////////////////////////////////////////

    public static String getInfoCommand() {
        // Simplest request form: only the request type, with no child elements between the type
        // and the suffix.
        String infoRequest = COMMAND_PREFIX + GET_INFO + END_REQUEST_TYPE_ELEMENT + COMMAND_SUFFIX;
        return infoRequest;
    }

    public static String getPerfInfoCommand() {
        String infoRequest = COMMAND_PREFIX + GET_PERFORMANCE_INFO + END_REQUEST_TYPE_ELEMENT + COMMAND_SUFFIX;
        return infoRequest;
    }

    public static String getListNodeStatusCommand() {
        // OpsCommand requests carry the operation name as plain text inside the Command element.
        String infoRequest = COMMAND_PREFIX + OPS_COMMAND + END_REQUEST_TYPE_ELEMENT
            + START_COMMAND_ELEMENT + "LISTNODESTATUS" + END_COMMAND_ELEMENT
            + COMMAND_SUFFIX;
        return infoRequest;
    }

    public static String getStatusCommand(String nodeName) {
        // The Command text comes from OpsCommandList for the given node, so its format is decided
        // there and not here.
        String infoRequest = COMMAND_PREFIX + OPS_COMMAND + END_REQUEST_TYPE_ELEMENT
            + START_COMMAND_ELEMENT + OpsCommandList.getAdapterStatusCommand(nodeName) + END_COMMAND_ELEMENT
            + COMMAND_SUFFIX;
        return infoRequest;
    }

    public static String getAdapterStartCommand(String nodeName, String serviceName) {
        // only the first of a comma-separated node list is used
        if (nodeName != null && nodeName.contains(",")) {
            // For example "nodeA,nodeB" becomes "nodeA"; a null name skips this step and is passed
            // to OpsCommandList unchanged.
            String[] nodeNames = nodeName.split(",");
            nodeName = nodeNames[0];
        }

        String infoRequest = COMMAND_PREFIX + OPS_COMMAND + END_REQUEST_TYPE_ELEMENT
            + START_COMMAND_ELEMENT + OpsCommandList.getAdapterStartCommand(nodeName, serviceName) + END_COMMAND_ELEMENT
            + COMMAND_SUFFIX;
        return infoRequest;
    }

    public static String getAdapterStopCommand(String nodeName, String serviceName) {
        // only the first of a comma-separated node list is used
        if (nodeName != null && nodeName.contains(",")) {
            // Same trimming as in the start command, so a start and a stop for the same list
            // target the same node.
            String[] nodeNames = nodeName.split(",");
            nodeName = nodeNames[0];
        }

        String infoRequest = COMMAND_PREFIX + OPS_COMMAND + END_REQUEST_TYPE_ELEMENT
            + START_COMMAND_ELEMENT + OpsCommandList.getAdapterStopCommand(nodeName, serviceName) + END_COMMAND_ELEMENT
            + COMMAND_SUFFIX;
        return infoRequest;
    }

    public static String getAftHistoryCommand(String protocols, Date startPoint,
            int recordLimit) {
        // A new formatter on each call keeps concurrent calls from sharing one SimpleDateFormat,
        // which is not safe to share between threads; it uses the JVM's default time zone.
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
                SCCINTEROP_DATE_FORMAT_STRING);
        String startPointString = DATE_FORMAT.format(startPoint);
        // Element order is FromDate, RecordLimit, ProtocolList, debug set to false, then an
        // AdapterExcludeList naming one fixed adapter; protocols is inserted as given.
        String historyRequest = COMMAND_PREFIX + GET_HISTORY + END_REQUEST_TYPE_ELEMENT
                + START_FROM_DATE_ELEMENT + startPointString
                + END_FROM_DATE_ELEMENT + START_RECORD_LIMIT_ELEMENT
                + recordLimit + END_RECORD_LIMIT_ELEMENT + START_NAME_SPACE
                + PROTOCOL_LIST + protocols + END_NAME_SPACE + PROTOCOL_LIST
                + START_NAME_SPACE + DEBUG + "false" + END_NAME_SPACE + DEBUG
                + START_NAME_SPACE + ADAPTER_EXCLUDE_LIST + "MESAHttpServerAdapter" 
                + END_NAME_SPACE + ADAPTER_EXCLUDE_LIST + COMMAND_SUFFIX;
        return historyRequest;
    }

    public static String getFgHistoryCommand(Date startPoint, Date earliestPoint, int recordLimit, String nodeID) {
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
                SCCINTEROP_DATE_FORMAT_STRING);
        String startPointString = DATE_FORMAT.format(startPoint);
        // Formatted before the flag is checked, so earliestPoint must not be null even when the
        // version 2 elements are left out.
        String earliestPointString = DATE_FORMAT.format(earliestPoint);
        String historyRequest = COMMAND_PREFIX + GET_FG_HISTORY
                + END_REQUEST_TYPE_ELEMENT 
                + START_FROM_DATE_ELEMENT + startPointString + END_FROM_DATE_ELEMENT;
        
        // When the flag is set, three more elements follow FromDate; the flag's own value is
        // written into NewFGHistoryStyle, so that element always reads "true".
        if (GISNodeService.SFG_HISTORY_V2){
	        historyRequest = historyRequest
	        		+ START_NEW_FG_HISTORY_STYLE + GISNodeService.SFG_HISTORY_V2 + END_NEW_FG_HISTORY_STYLE
	        		+ START_EARLIEST_DATE_ELEMENT + earliestPointString + END_EARLIEST_DATE_ELEMENT
	        		+ START_NODE_ID_ELEMENT + nodeID + END_NODE_ID_ELEMENT;
        }
        // RecordLimit and the debug flag follow in both styles, after any version 2 elements.
        historyRequest = historyRequest                                			
        		+ START_RECORD_LIMIT_ELEMENT
                + recordLimit + END_RECORD_LIMIT_ELEMENT + START_NAME_SPACE
                + DEBUG + "false" + END_NAME_SPACE + DEBUG
                + COMMAND_SUFFIX;
        return historyRequest;
    }
    

    public static String getTestForNewVersionCommand() {

        // Looks up the version rows whose product label starts with FileGateway; the reply is
        // interpreted by the caller.
        String sql = "SELECT PRODUCT_LABEL, LIC_PROD_VER FROM SI_VERSION WHERE PRODUCT_LABEL LIKE 'FileGateway%' ";
        return getSqlCommand(sql);
    }

    public static String getTestForOracleCommand() {
        // Sends the POOLSTATISTICS ops command, not a SQL query.
        String poolStatistics = COMMAND_PREFIX + OPS_COMMAND
                + END_REQUEST_TYPE_ELEMENT + START_COMMAND_ELEMENT
                + "POOLSTATISTICS" + END_COMMAND_ELEMENT + COMMAND_SUFFIX;
        return poolStatistics;
    }

    public static String getFgRouteEventsCommand(boolean isOracle, boolean isFgEvent,
            Date startPoint, int recordLimit) {
        StringBuilder sql = new StringBuilder();
        // isFgEvent picks the FG_EVENT table or FG_ROUTE_EVENT; both filter on MODIFYTS at or
        // after startPoint and sort by MODIFYTS then key, so rows with equal timestamps come back
        // in a fixed order under the record limit.
        if (isFgEvent) {
            sql.append("SELECT EVENT_KEY,ARRIVEDFILE_KEY,ENTITY_KEY,ENTITY_TYPE,DATA_FLOW_ID,TIME,EVENT_CODE,COUNTER,MODIFYTS " +
                       "FROM FG_EVENT WHERE ");
            // "WHERE " is already in the builder, and appendWhereCriteria starts with its own
            // space before the column name.
            appendWhereCriteria(sql, "MODIFYTS", startPoint, isOracle);
            sql.append(" ORDER BY MODIFYTS, EVENT_KEY ");
        } else {
            sql.append("SELECT ROUTE_EVENT_KEY,ARRIVEDFILE_KEY,ROUTE_KEY,DATA_FLOW_ID,DELIVERY_KEY,TIME,EVENT_CODE,MODIFYTS " +
                       "FROM FG_ROUTE_EVENT WHERE ");
            appendWhereCriteria(sql, "MODIFYTS", startPoint, isOracle);
            sql.append(" ORDER BY MODIFYTS, ROUTE_EVENT_KEY ");
        }
        return getSqlCommand(sql.toString(), recordLimit);
    }

    public static String getFgEventAttrsCommand(boolean isOracle, boolean isFgEvent,
            SortedSet<String> routeEventKeys, Date startPoint, int recordLimit) {
        // Starts as null and is assigned in both branches, since the table and key column differ
        // between event kinds.
        StringBuilder sql = null;

        if (isFgEvent) {
            sql = new StringBuilder("SELECT EVENT_KEY,ORDINAL,NAME,VALUE " +
                    "FROM FG_EVENTATTR WHERE ");
            // Filters on the given event keys; with more than MAX_IN_CLAUSE_VALUES keys,
            // startPoint is also applied through MODIFYTS.
            appendWhereCriteria(sql, "EVENT_KEY", routeEventKeys, startPoint, isOracle);
        } else {
            sql = new StringBuilder("SELECT ROUTE_EVENT_KEY,ORDINAL,NAME,VALUE " +
                    "FROM FG_EVENT_ATTR WHERE ");
            appendWhereCriteria(sql, "ROUTE_EVENT_KEY", routeEventKeys, startPoint, isOracle);
        }
        return getSqlCommand(sql.toString(), recordLimit);
    }

    public static String getFgArrivedFilesCommand(boolean isOracle, boolean isFgEvent,
            SortedSet<String> arrivedFileKeys, Date startPoint, int recordLimit) {
        StringBuilder sql = new StringBuilder("SELECT ARRIVEDFILE_KEY,MESSAGE_ID,FILE_NAME,FILE_SIZE,MAILBOX_PATH,DATA_FLOW_ID," +
                "PROD_ORG_KEY,STATE,DOCUMENT_ID,WFID,REVIEWED,REPLAY_AF_KEY,REPLAY_COMMENT,ROUTES_REMAIN " +
                "FROM FG_ARRIVEDFILE WHERE ");
        // Rows are chosen by the given arrived-file keys, using the same IN list or range rule as
        // the other key queries.
        appendWhereCriteria(sql, "ARRIVEDFILE_KEY", arrivedFileKeys, startPoint, isOracle);
        return getSqlCommand(sql.toString(), recordLimit);
    }

    public static String getSQLCommandForAnArrivedFile(String arrivedFileKey, int recordLimit) {
        StringBuilder sql = new StringBuilder("SELECT ARRIVEDFILE_KEY,MESSAGE_ID,FILE_NAME,FILE_SIZE,MAILBOX_PATH,DATA_FLOW_ID," +
                "PROD_ORG_KEY,STATE,DOCUMENT_ID,WFID,REVIEWED,REPLAY_AF_KEY,REPLAY_COMMENT,ROUTES_REMAIN FROM FG_ARRIVEDFILE WHERE " +
                "ARRIVEDFILE_KEY='" + escapeSqlLiteral(arrivedFileKey) + "'");
        return getSqlCommand(sql.toString(), recordLimit);
    }
    
    public static String getFgRoutesCommand(boolean isOracle, boolean isFgEvent,
            SortedSet<String> routeKeys, Date startPoint, int recordLimit) {
        StringBuilder sql = new StringBuilder("SELECT ROUTE_KEY,DATA_FLOW_ID,ARRIVEDFILE_KEY,ROUTCHAN_KEY,CONS_ORG_KEY,P_FSTRUCT_KEY," +
        		"STATE,START_TIME,COMPLETE_TIME,DELIVS_REMAIN FROM FG_ROUTE WHERE ");
        // Route rows are chosen by key set, with startPoint applied only when the set is large
        // enough for the range form.
        appendWhereCriteria(sql, "ROUTE_KEY", routeKeys, startPoint, isOracle);
        return getSqlCommand(sql.toString(), recordLimit);
    }

    public static String getSQLCommandForARouteKey(String routeKey, int recordLimit) {
        StringBuilder sql = new StringBuilder("SELECT ROUTE_KEY,DATA_FLOW_ID,ARRIVEDFILE_KEY,ROUTCHAN_KEY,CONS_ORG_KEY,P_FSTRUCT_KEY," +
                "STATE,START_TIME,COMPLETE_TIME,DELIVS_REMAIN FROM FG_ROUTE WHERE ROUTE_KEY='" + escapeSqlLiteral(routeKey) + "'");
        return getSqlCommand(sql.toString(), recordLimit);
    }

    public static String getFgDeliveriesCommand(boolean isOracle, boolean isFgEvent,
            SortedSet<String> deliveryKeys, Date startPoint, int recordLimit) {
        StringBuilder sql = new StringBuilder("SELECT DELIVERY_KEY,ROUTE_KEY,DATA_FLOW_ID,STATE,DELIVCHAN_KEY,CONSUMER_DOCID,CONSUMER_MSGID " +
        		"FROM FG_DELIVERY WHERE ");
        // Delivery rows are chosen by key set in the same way as routes and arrived files.
        appendWhereCriteria(sql, "DELIVERY_KEY", deliveryKeys, startPoint, isOracle);
        return getSqlCommand(sql.toString(), recordLimit);
    }

    public static String getSQLCommandForADeliveryKey(String deliveryKey, int recordLimit) {
        StringBuilder sql = new StringBuilder("SELECT DELIVERY_KEY,ROUTE_KEY,DATA_FLOW_ID,STATE,DELIVCHAN_KEY,CONSUMER_DOCID,CONSUMER_MSGID " +
                "FROM FG_DELIVERY WHERE DELIVERY_KEY='" + escapeSqlLiteral(deliveryKey) + "'");
        return getSqlCommand(sql.toString(), recordLimit);
    }

    /**
     * Appends " keyName >= timestamp". For Oracle this gives " MODIFYTS >= TO_DATE('<formatted>',
     * 'yyyy-mm-dd hh24:mi:ss')"; otherwise the formatted time is a quoted string literal.
     */
    public static void appendWhereCriteria(StringBuilder sql, String keyName,
            Date startPoint, boolean isOracle) {
        sql.append(" ");
        sql.append(keyName);
        sql.append(" >= ");

        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DB_DATE_FORMAT_STRING);
        String startPointString = DATE_FORMAT.format(startPoint);
        // Oracle gets an explicit TO_DATE with a mask equal to DB_DATE_FORMAT_STRING; other
        // databases are given the text literal alone.
        if (isOracle) {
            sql.append("TO_DATE('");
            sql.append(startPointString);
            sql.append("', 'yyyy-mm-dd hh24:mi:ss')");
        } else {
            sql.append("'");
            sql.append(startPointString);
            sql.append("'");
        }
    }

    /**
     * Restricts keyName to the given sorted keys, choosing between an IN list and a range.
     */
    private static void appendWhereCriteria(StringBuilder sql, String keyName,
            SortedSet<String> keys, Date startPoint, boolean isOracle) {
        sql.append(" ");

        // too many keys for an IN clause: use the key range plus the timestamp instead
        if (keys.size() > MAX_IN_CLAUSE_VALUES ) {
            sql.append(keyName);
            sql.append(" BETWEEN '");
            sql.append(escapeSqlLiteral(keys.first()));
            sql.append("' AND '");
            sql.append(escapeSqlLiteral(keys.last()));
            sql.append("'");
            sql.append(" AND ");
            appendWhereCriteria(sql, "MODIFYTS", startPoint, isOracle);
        } else {
            sql.append(keyName);
            sql.append(" IN (");

            for (String key : keys) {
                sql.append("'");
                sql.append(escapeSqlLiteral(key));
                sql.append("'");
                // A SortedSet holds no duplicates, so only the final element equals last(). For
                // example {a, b, c} gives 'a', 'b', 'c'.
                if (!key.equals(keys.last())) {
                    sql.append(", ");
                }
            }
            sql.append(")");
        }
    }

    // doubles single quotes so a value cannot end the SQL string literal it is placed in
    private static String escapeSqlLiteral(String value) {
        // For example O'Neil becomes O''Neil. A null value returns null, which the callers'
        // concatenation then writes as the text "null".
        return value == null ? null : value.replace("'", "''");
    }

    public static String getWfHistoryCommand(String bpExcludeList, Date startPoint,
            int recordLimit, List<ProcessDataInfo> processDataInfoList) {
        // Takes the inclusion or exclusion choice from SCCAgent.BP_BLACK_LIST.
        return getWfHistoryCommand(bpExcludeList, startPoint, recordLimit, SCCAgent.BP_BLACK_LIST,
                processDataInfoList);
    }

    public static String getWfHistoryCommand(String bpExcludeList, Date startPoint,
            int recordLimit, boolean blackList, List<ProcessDataInfo> processDataInfoList) {
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
                SCCINTEROP_DATE_FORMAT_STRING);
        String startPointString = DATE_FORMAT.format(startPoint);
        // blackList only changes the element name, BpExclusionList or BpInclusionList, around the
        // same bpExcludeList text; any process-data elements follow before the suffix.
        String historyRequest = COMMAND_PREFIX + GET_BP_HISTORY + END_REQUEST_TYPE_ELEMENT
                + START_FROM_DATE_ELEMENT + startPointString
                + END_FROM_DATE_ELEMENT + START_RECORD_LIMIT_ELEMENT
                + recordLimit + END_RECORD_LIMIT_ELEMENT + START_NAME_SPACE
                + (blackList ? BP_EXCLUSION_LIST : BP_INCLUSION_LIST) + bpExcludeList + END_NAME_SPACE
                + (blackList ? BP_EXCLUSION_LIST : BP_INCLUSION_LIST)
                + getProcessDataString(processDataInfoList)
                + COMMAND_SUFFIX;
        return historyRequest;
    }

    private static String getProcessDataString(List<ProcessDataInfo> processDataInfoList) {
        // A null or empty list adds no elements at all, not even empty list tags.
        if (processDataInfoList == null || processDataInfoList.size() == 0) {
            return "";
        }

        // The delimiter is computed before either list is built, because it must separate entries
        // in both lists and is sent along for the receiver to split on.
        String delimiter = getProcessDataDelimiter(processDataInfoList);

        StringBuilder bps = new StringBuilder();
        bps.append(START_BP_NAME_LIST_ELEMENT);

        StringBuilder dataPaths = new StringBuilder();
        dataPaths.append(START_DATA_PATH_LIST_ELEMENT);

        // Both lists grow together, so the entry at position i in the name list pairs with the
        // entry at position i in the path list; no delimiter goes before the first entry.
        for (int i = 0; i < processDataInfoList.size(); i++) {
            if (i != 0) {
                bps.append(delimiter);
                dataPaths.append(delimiter);
            }

            bps.append(processDataInfoList.get(i).getBpName());
            dataPaths.append(processDataInfoList.get(i).getDataPath());
        }

        bps.append(END_BP_NAME_LIST_ELEMENT);

        // Final layout is the name list, then the path list, then the delimiter element.
        dataPaths.append(END_DATA_PATH_LIST_ELEMENT)
                .append(START_PROCESS_DATA_DELIMITER_ELEMENT).append(delimiter)
                .append(END_PROCESS_DATA_DELIMITER_ELEMENT);

        return bps.append(dataPaths).toString();
    }

    // finds the shortest run of commas that occurs in none of the data paths
    private static String getProcessDataDelimiter(List<ProcessDataInfo> processDataInfoList) {
        // Grows the delimiter one comma per pass until no data path contains it. For example paths
        // "a,b" and "c": "," is found in "a,b", ",," is not, so ",," is returned. Business process
        // names are not checked, and getDataPath must not return null here.
        String delimiter = "";
        boolean delimiterFound = true;

        while (delimiterFound) {
            delimiter += ",";
            delimiterFound = false;
            for (ProcessDataInfo pdi : processDataInfoList) {
                String dataPath = pdi.getDataPath();
                if (dataPath.contains(delimiter)) {
                    delimiterFound = true;
                    break;
                }
            }
        }

        return delimiter;
    }

    public static String getLicenseCommand() {
        // A bare request, like getInfoCommand, with the license type.
        String licenseRequest = COMMAND_PREFIX + GET_LICENSE + END_REQUEST_TYPE_ELEMENT + COMMAND_SUFFIX;
        return licenseRequest;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Specific Command Requests
    //
    // /////////////////////////////////////////////////////////////////////////////////////////////////

    public static String getPerimeterServersCommand() {
        // Asks for the perimeter client list through an ops command.
        String infoRequest = COMMAND_PREFIX + OPS_COMMAND + END_REQUEST_TYPE_ELEMENT
            + START_COMMAND_ELEMENT + "LISTPERIMETERCLIENTS" + END_COMMAND_ELEMENT
            + COMMAND_SUFFIX;
        return infoRequest;
    }

    public static String getPerimeterServerForAdaptersCommand() {
        
        // Joins service definitions, instances and instance parameters to return the
        // PServerAndClusterNodeNames parameter of each instance whose definition has SERVICE_TYPE
        // 2.
        String sql = " SELECT D.DEF_NAME , I.SERVICE_NAME,  P.NAME, P.VALUE " 
                     + " FROM    SERVICE_DEF  D , "
                     + "    SERVICE_INSTANCE I,  "
                     + " SERVICE_INST_PARMS  P "
                     + "    WHERE  D.SERVICE_TYPE=2 "
                     + " AND D.DEF_ID = I.DEF_ID "
                     + " AND I.SERVICE_ID = P.SERVICE_ID "
                     + " AND P.NAME = 'PServerAndClusterNodeNames' ";

       return getSqlCommand(sql);
    }

    /**
     * The SQL is placed in the XML body as is, so any XML-special characters must already be
     * escaped by the caller. See the "&lt;" in getListBPNamesCommand.
     */
    public static String getSqlCommand(String sql) {
        // No RecordLimit element is added here, so the node applies its own limit, if any.
        String sqlCommand = COMMAND_PREFIX + RUN_SQL + END_REQUEST_TYPE_ELEMENT
                + START_SQL_ELEMENT + sql + END_SQL_ELEMENT + COMMAND_SUFFIX;
        return sqlCommand;
    }

    public static String getSqlCommand(String sql, int recordLimit) {
        // RecordLimit follows the Sql element; the SQL text needs the same XML escaping as in the
        // single-argument overload.
        String sqlCommand = COMMAND_PREFIX + RUN_SQL + END_REQUEST_TYPE_ELEMENT
                + START_SQL_ELEMENT + sql + END_SQL_ELEMENT 
                + START_RECORD_LIMIT_ELEMENT + recordLimit + END_RECORD_LIMIT_ELEMENT 
                + COMMAND_SUFFIX;
        return sqlCommand;
    }

    public static String getListBPNamesCommand() {
        // "&lt;" is the XML escape for "<", because this text goes inside the Sql element. It must
        // stay escaped.
        String sql = "SELECT DISTINCT NAME, WFD_ID,TYPE FROM WFD WHERE TYPE &lt; 100 ORDER BY NAME ";
        return getSqlCommand(sql);
    }

    public static String getServicePropertiesCommand(String serviceName) {
        // The service name is escaped for SQL only; it is not XML-escaped.
        String sql = " SELECT  P.* FROM SERVICE_INSTANCE S , SERVICE_INST_PARMS P "
                + " where  S.SERVICE_NAME = '" + escapeSqlLiteral(serviceName) + "' "
                + " AND  P.SERVICE_ID = S.SERVICE_ID ";
        return getSqlCommand(sql);
    }

    public static String getServicePropertiesCommand() {
        // Returns every parameter of every service instance, with the owning service name on each
        // row.
        String sql = "SELECT  P.*, S.SERVICE_NAME " 
                    + " FROM SERVICE_INSTANCE S , "
                    + " SERVICE_INST_PARMS P  "
                    + " where  P.SERVICE_ID = S.SERVICE_ID";
        return getSqlCommand(sql);
    }

    public static String getConsolidatedStatusCommand() {
        // The "&amp;" sequences are XML escapes for "&" between the query parameters, needed
        // because the command text sits inside an XML element.
        String infoRequest = COMMAND_PREFIX
                + OPS_COMMAND
                + END_REQUEST_TYPE_ELEMENT
                + START_COMMAND_ELEMENT
                + "consolidatedstatus?logInfo=false&amp;threadInfo=false&amp;hostInfo=true&amp;controllerInfo=false&amp;adapterInfo=false"
                + END_COMMAND_ELEMENT + COMMAND_SUFFIX;
        return infoRequest;
    }

    public static String getAllQueueDepths() {
        // One ops command that asks for the depth of all queues.
        String infoRequest = COMMAND_PREFIX + OPS_COMMAND + END_REQUEST_TYPE_ELEMENT
            + START_COMMAND_ELEMENT + "GETALLQUEUEDEPTHS" + END_COMMAND_ELEMENT
            + COMMAND_SUFFIX;
        return infoRequest;
    }

    public static String getAllQueueDepthsPlusNodeStatus() {
        // Two ops commands sent in one Command element, separated by a comma.
        String infoRequest = COMMAND_PREFIX + OPS_COMMAND + END_REQUEST_TYPE_ELEMENT
            + START_COMMAND_ELEMENT + "GETALLQUEUEDEPTHS,LISTNODESTATUS" + END_COMMAND_ELEMENT
            + COMMAND_SUFFIX;
        return infoRequest;
    }

    public static String issueBpRestartResume(String workflowId) {
        // A RESTART command with CommandType RESUME for the given workflow id, which is inserted
        // as given.
        String infoRequest = COMMAND_PREFIX + BP_COMMAND + END_REQUEST_TYPE_ELEMENT
            + START_COMMAND_ELEMENT + "RESTART" + END_COMMAND_ELEMENT + START_COMMAND_TYPE_ELEMENT
            + "RESUME" + END_COMMAND_TYPE_ELEMENT + START_WORKFLOW_ID_ELEMENT + workflowId
            + END_WORKFLOW_ID_ELEMENT + COMMAND_SUFFIX;
        return infoRequest;
    }

    public static String issueBpRestartSimple(String workflowId) {
        // Same layout as the resume restart, with CommandType SIMPLE.
        String infoRequest = COMMAND_PREFIX + BP_COMMAND + END_REQUEST_TYPE_ELEMENT
            + START_COMMAND_ELEMENT + "RESTART" + END_COMMAND_ELEMENT + START_COMMAND_TYPE_ELEMENT
            + "SIMPLE" + END_COMMAND_TYPE_ELEMENT + START_WORKFLOW_ID_ELEMENT + workflowId
            + END_WORKFLOW_ID_ELEMENT + COMMAND_SUFFIX;
        return infoRequest;
    }
}

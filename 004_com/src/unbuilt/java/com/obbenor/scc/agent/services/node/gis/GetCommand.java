/*
 * Builds the request strings sent to a remote service: each public static method joins a fixed
 * prefix (the root element with its mesa namespace and an open RequestType element), a request
 * type name, optional child elements, and a fixed suffix that reports this host's address as
 * RequestSource. Many builders write SQL text and wrap it with getSqlCommand. The FG builders
 * first select events by MODIFYTS at or after a start date, then fetch related rows by sets of
 * keys, using an IN list or a key range. The only shared state is sourceIp, set once at class
 * load, and each date is formatted by a SimpleDateFormat created inside the call.
 */
package com.obbenor.scc.agent.services.node.gis;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;

public class GetCommand
{
    /**
     * Key sets with more elements than this use a BETWEEN range instead of an IN list, so 255 keys
     * still give an IN list and 256 give a range.
     */
    public static final int MAX_IN_CLAUSE_VALUES = 255;

    /**
     * Pattern for the FromDate element of history requests, giving month/day/year, then a comma,
     * then 24-hour time.
     */
    private static final String SCCINTEROP_DATE_FORMAT_STRING = "MM/dd/yyyy, HH:mm:ss";
    /**
     * Pattern for timestamps written into SQL text. Its field order matches the Oracle TO_DATE
     * mask used in appendWhereCriteria.
     */
    private static final String DB_DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";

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
    /**
     * Element-name constants end with '>', so START_NAME_SPACE + COMMAND gives "<mesa:Command>"
     * and END_NAME_SPACE + COMMAND gives "</mesa:Command>".
     */
    public static final String START_NAME_SPACE = "<" + NAME_SPACE + ":";
    public static final String END_NAME_SPACE = "</" + NAME_SPACE + ":";

    private static final String REQUEST_TYPE = "RequestType>";
    private static final String COMMAND = "Command>";

    private static final String FROM_DATE = "FromDate>";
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

    private static final String SQL = "Sql>";
    private static final String REQUEST_SOURCE = "RequestSource>";
    private static final String DEBUG = "debug>";
    private static final String ADAPTER_EXCLUDE_LIST = "AdapterExcludeList>";

    private static final String COMMAND_TYPE = "CommandType>";
    private static final String WORKFLOW_ID = "WorkflowID>";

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
    private static final String START_RECORD_LIMIT_ELEMENT = START_NAME_SPACE + RECORD_LIMIT;
    private static final String END_RECORD_LIMIT_ELEMENT = END_NAME_SPACE + RECORD_LIMIT;

    private static final String START_PROCESS_DATA_DELIMITER_ELEMENT = START_NAME_SPACE + PROCESS_DATA_DELIMITER;
    private static final String END_PROCESS_DATA_DELIMITER_ELEMENT = END_NAME_SPACE + PROCESS_DATA_DELIMITER;
    private static final String START_BP_NAME_LIST_ELEMENT = START_NAME_SPACE + BP_NAME_LIST;
    private static final String END_BP_NAME_LIST_ELEMENT = END_NAME_SPACE + BP_NAME_LIST;
    private static final String START_DATA_PATH_LIST_ELEMENT = START_NAME_SPACE + DATA_PATH_LIST;
    private static final String END_DATA_PATH_LIST_ELEMENT = END_NAME_SPACE + DATA_PATH_LIST;

    private static final String START_COMMAND_TYPE_ELEMENT = START_NAME_SPACE + COMMAND_TYPE;
    private static final String END_COMMAND_TYPE_ELEMENT = END_NAME_SPACE + COMMAND_TYPE;
    private static final String START_WORKFLOW_ID_ELEMENT = START_NAME_SPACE + WORKFLOW_ID;
    private static final String END_WORKFLOW_ID_ELEMENT = END_NAME_SPACE + WORKFLOW_ID;

    public static final String STERLING_SOAP_NAME_SPACE = "www.obbenor.com/mesa";

    /**
     * Stays "unknown" when the local host address cannot be resolved.
     */
    private static String sourceIp = "unknown";
    static
    {
      try
      {
        // Static initializers run in textual order, so this block runs before COMMAND_SUFFIX below
        // is built. Declaring COMMAND_SUFFIX above this block would fix the value "unknown" into
        // every request.
        sourceIp = InetAddress.getLocalHost().getHostAddress();
      }
      catch (UnknownHostException e)
      {
        // Super safe -- we already set to unknown.
      }
    }

    /**
     * Leaves the RequestType element open, so every builder must append a request type name
     * followed by END_REQUEST_TYPE_ELEMENT before any other element.
     */
    private static final String COMMAND_PREFIX = "<mesa:SterlingControlCenterService xmlns:mesa=\"http://www.obbenor.com/mesa\"> "
            + START_NAME_SPACE + REQUEST_TYPE;

    /**
     * Closes the request by adding the RequestSource element with this host's address, then
     * closing the root SterlingControlCenterService element.
     */
    private static final String COMMAND_SUFFIX = START_NAME_SPACE + REQUEST_SOURCE + sourceIp + END_NAME_SPACE + REQUEST_SOURCE + END_NAME_SPACE + SERVICE_NAME + ">";

    /**
     * Smallest request form: only the request type sits between the prefix and the suffix.
     */
    public static String getInfoCommand()
    {
        String infoRequest =
                COMMAND_PREFIX +
                GET_INFO +
                END_REQUEST_TYPE_ELEMENT +
                COMMAND_SUFFIX;
        return infoRequest;
    }

    public static String getPerfInfoCommand()
    {
        String infoRequest =
                COMMAND_PREFIX +
                GET_PERFORMANCE_INFO +
                END_REQUEST_TYPE_ELEMENT +
                COMMAND_SUFFIX;
        return infoRequest;
    }

    /**
     * An OpsCommand request carries its operation text inside a Command element that follows
     * RequestType.
     */
    public static String getListNodeStatusCommand() {
        String infoRequest =
                COMMAND_PREFIX +
                OPS_COMMAND +
                END_REQUEST_TYPE_ELEMENT +
                START_COMMAND_ELEMENT +
                "LISTNODESTATUS" +
                END_COMMAND_ELEMENT +
                COMMAND_SUFFIX;
        return infoRequest;
     }

    /**
     * The Command text is whatever OpsCommandList.getAdapterStatusCommand returns for the given
     * node name, inserted unchanged.
     */
    public static String getStatusCommand(String nodeName) {
        String infoRequest =
                COMMAND_PREFIX +
                OPS_COMMAND +
                END_REQUEST_TYPE_ELEMENT +
                START_COMMAND_ELEMENT +
                OpsCommandList.getAdapterStatusCommand(nodeName) +
                END_COMMAND_ELEMENT +
                COMMAND_SUFFIX;
        return infoRequest;
    }

    /**
     * Asks for history from startPoint onward, capped at recordLimit records. The protocols string
     * is inserted as is, debug is fixed to false, and one adapter name is always placed in the
     * exclude list.
     */
    public static String getAftHistoryCommand(String protocols, Date startPoint, int recordLimit){

        // A new formatter is made on each call and uses the JVM default time zone, so the FromDate
        // text reflects that zone.
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(SCCINTEROP_DATE_FORMAT_STRING);
        String startPointString = DATE_FORMAT.format(startPoint);

        String historyRequest =
                COMMAND_PREFIX +
                GET_HISTORY +
                END_REQUEST_TYPE_ELEMENT +
                START_FROM_DATE_ELEMENT +
                startPointString +
                END_FROM_DATE_ELEMENT +
                START_RECORD_LIMIT_ELEMENT +
                recordLimit +
                END_RECORD_LIMIT_ELEMENT +
                START_NAME_SPACE +
                PROTOCOL_LIST +
                protocols +
                END_NAME_SPACE +
                PROTOCOL_LIST +
                START_NAME_SPACE +
                DEBUG +
                "false" +
                END_NAME_SPACE +
                DEBUG +
                START_NAME_SPACE +
                ADAPTER_EXCLUDE_LIST +
                "MESAHttpServerAdapter" +
                END_NAME_SPACE +
                ADAPTER_EXCLUDE_LIST +
                COMMAND_SUFFIX;

        return historyRequest;
    }

    /**
     * Same shape as getAftHistoryCommand but with the getFgHistory request type and no protocol or
     * adapter-exclude elements.
     */
    public static String getFgHistoryCommand(Date startPoint, int recordLimit){

         SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(SCCINTEROP_DATE_FORMAT_STRING);
         String startPointString = DATE_FORMAT.format(startPoint);

        String historyRequest =
                COMMAND_PREFIX +
                GET_FG_HISTORY +
                END_REQUEST_TYPE_ELEMENT +
                START_FROM_DATE_ELEMENT +
                startPointString +
                END_FROM_DATE_ELEMENT +
                START_RECORD_LIMIT_ELEMENT +
                recordLimit +
                END_RECORD_LIMIT_ELEMENT +
                START_NAME_SPACE +
                DEBUG +
                "false" +
                END_NAME_SPACE +
                DEBUG +
                COMMAND_SUFFIX;

        return historyRequest;
    }

    public static String getTestForNewVersionCommand()
    {
        // The condition 1=2 matches no row, so this query returns no data. Whether it runs without
        // error depends only on FG_EVENT and its EVENT_CODE column being accepted.
        String sql = "SELECT EVENT_CODE FROM FG_EVENT WHERE 1=2";
        return getSqlCommand(sql);
    }

    public static String getTestForOracleCommand()
    {
        // Compares MODIFYTS with a plain quoted timestamp string, the same form the non-Oracle
        // branch of appendWhereCriteria writes, rather than with TO_DATE.
        String sql = "SELECT MODIFYTS FROM FG_DELIVERY WHERE MODIFYTS = '1999-08-17 11:03:12' ";
        return getSqlCommand(sql);
    }

    /**
     * isFgEvent picks between the FG_EVENT and FG_ROUTE_EVENT tables and their key columns. Both
     * queries keep rows with MODIFYTS at or after startPoint, and isOracle chooses the date
     * literal form.
     */
    public static String getFgRouteEventsCommand(boolean isOracle, boolean isFgEvent, Date startPoint, int recordLimit)
    {
        StringBuilder sql = new StringBuilder();
        if (isFgEvent)
        {
            sql.append("SELECT EVENT_KEY,ARRIVEDFILE_KEY,ENTITY_KEY,ENTITY_TYPE,DATA_FLOW_ID,TIME,EVENT_CODE,COUNTER,MODIFYTS FROM FG_EVENT WHERE ");
            appendWhereCriteria(sql, "MODIFYTS", startPoint, isOracle);
            // Ordering by MODIFYTS and then by the key gives a fixed order even when several rows
            // share a timestamp, which matters when recordLimit cuts the result.
            sql.append(" ORDER BY MODIFYTS, EVENT_KEY ");
        }
        else
        {
            sql.append("SELECT ROUTE_EVENT_KEY,ARRIVEDFILE_KEY,ROUTE_KEY,DATA_FLOW_ID,DELIVERY_KEY,TIME,EVENT_CODE,MODIFYTS FROM FG_ROUTE_EVENT WHERE ");
            appendWhereCriteria(sql, "MODIFYTS", startPoint, isOracle);
            sql.append(" ORDER BY MODIFYTS, ROUTE_EVENT_KEY ");
        }
        return getSqlCommand(sql.toString(), recordLimit);
    }

    /**
     * Fetches the attribute rows for a set of event keys, with the table and key column chosen by
     * isFgEvent. A MODIFYTS condition is added only when the set is large enough to need the range
     * form.
     */
    public static String getFgEventAttrsCommand(boolean isOracle, boolean isFgEvent, SortedSet<String> routeEventKeys, Date startPoint, int recordLimit)
    {
        StringBuilder sql = null;
        if (isFgEvent)
        {
            sql = new StringBuilder("SELECT EVENT_KEY,ORDINAL,NAME,VALUE FROM FG_EVENTATTR WHERE ");
            appendWhereCriteria(sql, "EVENT_KEY", routeEventKeys, startPoint, isOracle);
        }
        else
        {
            sql = new StringBuilder("SELECT ROUTE_EVENT_KEY,ORDINAL,NAME,VALUE FROM FG_EVENT_ATTR WHERE ");
            appendWhereCriteria(sql, "ROUTE_EVENT_KEY", routeEventKeys, startPoint, isOracle);
        }
        return getSqlCommand(sql.toString(), recordLimit);
    }

    /**
     * Arrived-file rows are selected by ARRIVEDFILE_KEY through the same IN-or-range rule. The
     * table and columns are the same whatever isFgEvent holds.
     */
    public static String getFgArrivedFilesCommand(boolean isOracle, boolean isFgEvent, SortedSet<String> arrivedFileKeys, Date startPoint, int recordLimit)
    {
        StringBuilder sql = new StringBuilder("SELECT ARRIVEDFILE_KEY,MESSAGE_ID,FILE_NAME,FILE_SIZE,MAILBOX_PATH,DATA_FLOW_ID,PROD_ORG_KEY,STATE,DOCUMENT_ID,WFID,REVIEWED,REPLAY_AF_KEY,REPLAY_COMMENT,ROUTES_REMAIN FROM FG_ARRIVEDFILE WHERE ");
        appendWhereCriteria(sql, "ARRIVEDFILE_KEY", arrivedFileKeys, startPoint, isOracle);
        return getSqlCommand(sql.toString(), recordLimit);
    }

    /**
     * Route rows are selected by ROUTE_KEY through the same IN-or-range rule used for attributes.
     */
    public static String getFgRoutesCommand(boolean isOracle, boolean isFgEvent, SortedSet<String> routeKeys, Date startPoint, int recordLimit)
    {
        StringBuilder sql = new StringBuilder("SELECT ROUTE_KEY,DATA_FLOW_ID,ARRIVEDFILE_KEY,ROUTCHAN_KEY,CONS_ORG_KEY,P_FSTRUCT_KEY,STATE,START_TIME,COMPLETE_TIME,DELIVS_REMAIN FROM FG_ROUTE WHERE ");
        appendWhereCriteria(sql, "ROUTE_KEY", routeKeys, startPoint, isOracle);
        return getSqlCommand(sql.toString(), recordLimit);
    }

    /**
     * Delivery rows are selected by DELIVERY_KEY through the same IN-or-range rule used for
     * attributes.
     */
    public static String getFgDeliveriesCommand(boolean isOracle, boolean isFgEvent, SortedSet<String> deliveryKeys, Date startPoint, int recordLimit)
    {
        StringBuilder sql = new StringBuilder("SELECT DELIVERY_KEY,ROUTE_KEY,DATA_FLOW_ID,STATE,DELIVCHAN_KEY,CONSUMER_DOCID,CONSUMER_MSGID FROM FG_DELIVERY WHERE ");
        appendWhereCriteria(sql, "DELIVERY_KEY", deliveryKeys, startPoint, isOracle);
        return getSqlCommand(sql.toString(), recordLimit);
    }

    /**
     * Appends " KEY >= <start time>". For example, keyName MODIFYTS and isOracle false give "
     * MODIFYTS >= '<yyyy-MM-dd HH:mm:ss text>'", while isOracle true wraps the same text as
     * TO_DATE('<text>', 'yyyy-mm-dd hh24:mi:ss').
     */
    public static void appendWhereCriteria(StringBuilder sql, String keyName, Date startPoint, boolean isOracle)
    {
        sql.append(" ");
        sql.append(keyName);
        sql.append(" >= ");
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DB_DATE_FORMAT_STRING);
        String startPointString = DATE_FORMAT.format(startPoint);
        if (isOracle)
        {
            sql.append("TO_DATE('");
            sql.append(startPointString);
            sql.append("', 'yyyy-mm-dd hh24:mi:ss')");
        }
        else
        {
            sql.append("'");
            sql.append(startPointString);
            sql.append("'");
        }
    }

    // Too many keys for an IN clause: fall back to a key range bounded by the start time.
    private static void appendWhereCriteria(StringBuilder sql, String keyName, SortedSet<String> keys, Date startPoint, boolean isOracle)
    {
        sql.append(" ");
        // With 300 keys this writes "KEY BETWEEN '<first>' AND '<last>' AND MODIFYTS >= ...".
        // first and last follow the set's own ordering, and the range can cover keys that are not
        // in the set, so only the MODIFYTS condition narrows the result further.
        if (keys.size() > MAX_IN_CLAUSE_VALUES)
        {
            sql.append(keyName);
            sql.append(" BETWEEN '");
            sql.append(quoteSqlLiteral(keys.first()));
            sql.append("' AND '");
            sql.append(quoteSqlLiteral(keys.last()));
            sql.append("'");
            sql.append(" AND ");
            appendWhereCriteria(sql, "MODIFYTS", startPoint, isOracle);
        }
        else
        {
            sql.append(keyName);
            sql.append(" IN (");
            // Keys come out in the set's sorted order. A set holds no duplicates, so only the
            // final key equals keys.last() and every other key gets a ", " after it, for example
            // "KEY IN ('a', 'b')".
            for (String key:keys)
            {
                sql.append("'");
                sql.append(quoteSqlLiteral(key));
                sql.append("'");
                if (!key.equals(keys.last()))
                {
                    sql.append(", ");
                }
            }
            sql.append(")");
        }
    }

    // Double single quotes so the value stays inside the SQL literal.
    private static String quoteSqlLiteral(String value)
    {
        // For example, a'b becomes a''b. A null value stays null, and StringBuilder.append then
        // writes the text "null".
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * bpExcludeList goes into BpExclusionList unchanged. The process-data elements are added only
     * when processDataInfoList has entries.
     */
    public static String getWfHistoryCommand(String bpExcludeList, Date startPoint, int recordLimit, List<ProcessDataInfo> processDataInfoList) {

        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(SCCINTEROP_DATE_FORMAT_STRING);
        String startPointString = DATE_FORMAT.format(startPoint);

        String historyRequest =
                COMMAND_PREFIX +
                GET_BP_HISTORY +
                END_REQUEST_TYPE_ELEMENT +
                START_FROM_DATE_ELEMENT +
                startPointString +
                END_FROM_DATE_ELEMENT +
                START_RECORD_LIMIT_ELEMENT +
                recordLimit +
                END_RECORD_LIMIT_ELEMENT +
                START_NAME_SPACE +
                BP_EXCLUSION_LIST +
                bpExcludeList +
                END_NAME_SPACE +
                BP_EXCLUSION_LIST +
                getProcessDataString(processDataInfoList) +
                COMMAND_SUFFIX;

        return historyRequest;
    }


    private static String getProcessDataString(List<ProcessDataInfo> processDataInfoList) {

        // A null or empty list adds nothing, so the request then carries only the exclusion list.
        if(processDataInfoList == null || processDataInfoList.size() == 0)
        {
            return "";
        }

        // The delimiter is chosen before anything is written, so one value separates both lists
        // and is also sent in its own element for the receiver to split on.
        String delimiter = getProcessDataDelimiter(processDataInfoList);

        /*
        <processDataBpList>bpName1,bpName2</processDataBpList>
        <processDataXpathList>dataPath1,dataPath2</processDataXpathList>
        <processDataDelim>,</processDataDelim>
         */
        StringBuilder bps = new StringBuilder();
        bps.append(START_BP_NAME_LIST_ELEMENT);

        StringBuilder dataPaths = new StringBuilder();
        dataPaths.append(START_DATA_PATH_LIST_ELEMENT);

        // Bp names and data paths are added at the same index, so the n-th entry of one list pairs
        // with the n-th entry of the other.
        for(int i =0; i< processDataInfoList.size(); i++)
        {
            // The delimiter goes before every entry except the first, so there is no leading or
            // trailing delimiter.
            if(i != 0)
            {
                bps.append(delimiter);
                dataPaths.append(delimiter);
            }

            bps.append(processDataInfoList.get(i).getBpName());
            dataPaths.append(processDataInfoList.get(i).getDataPath());
        }

        bps.append(END_BP_NAME_LIST_ELEMENT);
        dataPaths.append(END_DATA_PATH_LIST_ELEMENT);
        // The delimiter element is placed after the data-path list, so the final order is bp list,
        // data-path list, delimiter.
        dataPaths.append(START_PROCESS_DATA_DELIMITER_ELEMENT);
        dataPaths.append(delimiter);
        dataPaths.append(END_PROCESS_DATA_DELIMITER_ELEMENT);

        return bps.append(dataPaths).toString();
    }


    // Grows a run of commas until no data path contains it.
    private static String getProcessDataDelimiter(List<ProcessDataInfo> processDataInfoList) {

        // Starting empty means the first pass tests a single comma.
        String delimiter = "";
        boolean delimiterFound = true;
        while(delimiterFound)
        {
           delimiter += ",";
           delimiterFound = false;
           for(ProcessDataInfo pdi : processDataInfoList)
           {
               String dataPath = pdi.getDataPath();
               // Each data path must be non-null, since contains is called on it. Bp names are
               // never checked. For example, paths "/a" and "/b,,c" reject "," and ",," and settle
               // on ",,,", because any path containing a longer run of commas also contains every
               // shorter run.
               if(dataPath.contains(delimiter))
               {
                   delimiterFound = true;
                   break;
               }
           }
        }

        return delimiter;
    }

    public static String getLicenseCommand() {
        String licenseRequest =
                COMMAND_PREFIX +
                GET_LICENSE +
                END_REQUEST_TYPE_ELEMENT +
                COMMAND_SUFFIX;
        return licenseRequest;
    }

    /**
     * Sends the LISTPERIMETERCLIENTS operation as an OpsCommand.
     */
    public static String getPerimeterServersCommand() {
        String infoRequest = 
                COMMAND_PREFIX +
                OPS_COMMAND +
                END_REQUEST_TYPE_ELEMENT +
                START_COMMAND_ELEMENT +
                "LISTPERIMETERCLIENTS" +
                END_COMMAND_ELEMENT +
                COMMAND_SUFFIX;

        return infoRequest;
    }

    public static String getPerimeterServerForAdaptersCommand() {
        // Joins service definitions, instances and instance parameters. It keeps only
        // SERVICE_TYPE=2 and the parameter named PServerAndClusterNodeNames, giving one row per
        // matching instance parameter.
        String sql = " SELECT D.DEF_NAME , I.SERVICE_NAME,  P.NAME, P.VALUE "
                + " FROM    SERVICE_DEF  D , "
                + "   SERVICE_INSTANCE I,  "
                + " SERVICE_INST_PARMS  P    "
                + "WHERE  D.SERVICE_TYPE=2 "
                + " AND D.DEF_ID = I.DEF_ID "
                + " AND I.SERVICE_ID = P.SERVICE_ID "
                + " AND P.NAME = 'PServerAndClusterNodeNames' "; 

        return getSqlCommand(sql);
    }

    public static String getSqlCommand(String sql)
    {
        // The SQL is placed inside the Sql element without XML escaping, so callers must escape
        // markup characters themselves.
        String sqlCommand =  COMMAND_PREFIX + RUN_SQL + END_REQUEST_TYPE_ELEMENT + START_SQL_ELEMENT + sql + END_SQL_ELEMENT + COMMAND_SUFFIX;
        return sqlCommand;
    }

    public static String getSqlCommand(String sql, int recordLimit)
    {
        // Same as the single-argument form, with a RecordLimit element after the Sql element.
        String sqlCommand = COMMAND_PREFIX +
                            RUN_SQL +
                            END_REQUEST_TYPE_ELEMENT +
                            START_SQL_ELEMENT +
                            sql +
                            END_SQL_ELEMENT +
                            START_RECORD_LIMIT_ELEMENT +
                            recordLimit +
                            END_RECORD_LIMIT_ELEMENT +
                            COMMAND_SUFFIX;
        return sqlCommand;
    }

    public static String getListBPNamesCommand(){
        // The less-than sign is written as &lt; because the SQL is carried as XML text.
        String sql = "SELECT DISTINCT NAME, WFD_ID,TYPE FROM WFD WHERE TYPE &lt; 100 ORDER BY NAME ";
        return getSqlCommand(sql);
    }

    public static String getServicePropertiesCommand(String serviceName)
    {
        // Double single quotes so the name stays inside the SQL literal.
        String quotedName = serviceName == null ? null : serviceName.replace("'", "''");
        // The name must match SERVICE_NAME exactly. A null name turns into the text null inside
        // the quotes.
        String sql = " SELECT  P.* FROM SERVICE_INSTANCE S , SERVICE_INST_PARMS P  where  S.SERVICE_NAME = '"+ quotedName+"' AND  P.SERVICE_ID = S.SERVICE_ID ";
        return getSqlCommand(sql);
    }

    public static String getConsolidatedStatusCommand() {

        String infoRequest =
                COMMAND_PREFIX +
                OPS_COMMAND +
                END_REQUEST_TYPE_ELEMENT +
                START_COMMAND_ELEMENT +
                "consolidatedstatus?logInfo=false&amp;threadInfo=false&amp;hostInfo=true&amp;controllerInfo=false&amp;adapterInfo=false" +
                END_COMMAND_ELEMENT +
                COMMAND_SUFFIX;
        return infoRequest;
    }

    public static String getAllQueueDepths()
    {
        // Sends the GETALLQUEUEDEPTHS operation as an OpsCommand.
        String infoRequest =
                COMMAND_PREFIX +
                OPS_COMMAND +
                END_REQUEST_TYPE_ELEMENT +
                START_COMMAND_ELEMENT +
                "GETALLQUEUEDEPTHS" +
                END_COMMAND_ELEMENT +
                COMMAND_SUFFIX;
        return infoRequest;
    }

    public static String getAllQueueDepthsPlusNodeStatus()
    {
        // Two operations are sent in one Command element, separated by a comma.
        String infoRequest =
                COMMAND_PREFIX +
                OPS_COMMAND +
                END_REQUEST_TYPE_ELEMENT +
                START_COMMAND_ELEMENT +
                "GETALLQUEUEDEPTHS" +
                "," +
                "LISTNODESTATUS" +
                END_COMMAND_ELEMENT +
                COMMAND_SUFFIX;
        return infoRequest;
    }

    /**
     * Issues a RESTART BpCommand with command type RESUME for the given workflow id, which is
     * inserted without escaping.
     */
    public static String issueBpRestartResume(String workflowId) {

        String infoRequest =
                COMMAND_PREFIX +
                BP_COMMAND +
                END_REQUEST_TYPE_ELEMENT +
                START_COMMAND_ELEMENT +
                "RESTART" +
                END_COMMAND_ELEMENT +
                START_COMMAND_TYPE_ELEMENT +
                "RESUME" +
                END_COMMAND_TYPE_ELEMENT +
                START_WORKFLOW_ID_ELEMENT +
                workflowId +
                END_WORKFLOW_ID_ELEMENT +
                COMMAND_SUFFIX;
        return infoRequest;
    }

    /**
     * Same as issueBpRestartResume except the command type is SIMPLE.
     */
    public static String issueBpRestartSimple(String workflowId) {

        String infoRequest =
                COMMAND_PREFIX +
                BP_COMMAND +
                END_REQUEST_TYPE_ELEMENT +
                START_COMMAND_ELEMENT +
                "RESTART" +
                END_COMMAND_ELEMENT +
                START_COMMAND_TYPE_ELEMENT +
                "SIMPLE" +
                END_COMMAND_TYPE_ELEMENT +
                START_WORKFLOW_ID_ELEMENT +
                workflowId +
                END_WORKFLOW_ID_ELEMENT +
                COMMAND_SUFFIX;
        return infoRequest;
    }

}

/*
 * Builds SQL filter and sort fragments for database-backed reports from a map of user-chosen
 * criteria, runs the query through tierBehavior and returns CSV text. generateCSVData asks the
 * subclass for the query, then chooses a table prefix from the report type. It builds the ORDER BY
 * clause and parallel sort lists, prepends the sort columns to the select list with rebuildSelect,
 * and hands everything to tierBehavior. getCriteria turns criteria entries into a WHERE
 * expression. Static maps translate display labels into column names and operator labels into SQL
 * operators. Date criteria become UTC strings through static formatters whose time zone each call
 * resets, and the criteria builders serialize on one static lock.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.client.gui.build.ReportsWizard;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Abstract report source; each subclass supplies its SQL through getQuery and may replace the sort
 * label map through getOrderByColumns.
 */
public abstract
class DBReportData
extends CCReportData
{
  private static final Logger logger = 
    Logger.Factory.getLogger(DBReportData.class);
  /**
   * Static, so getCriteria and getSfgCriteriaList on every report instance share one monitor and
   * run one at a time.
   */
  private static Object lock = new Object();
  /**
   * Display label to column name, used by every order-by method; unmodifiable once the static
   * block ends.
   */
  final static Map orderByColumns;
  /**
   * Display label to column name for filters. It is a plain HashMap shared by every instance, so
   * titles that initialize adds are visible to all reports.
   */
  static Map criteriaTagColumns;
  /**
   * Operator label to SQL operator for text columns; "Contains" and the wildcard label both map to
   * LIKE, and getCriteria adds the % or _ characters itself.
   */
  static final Map criteriaStringOperationsMap;
  /**
   * Operator label to SQL operator for numeric comparisons, also tried first for the process-id
   * columns listed in criteriaProcIdMap.
   */
  static final Map criteriaIntOperationsMap;
  /**
   * Only three date operators; handleDate receives one of these symbols and builds a range for "="
   * or a single bound otherwise.
   */
  static final Map criteriaDateOperationsMap;
  static final Map criteriaServersOperationsMap;
  static final Map criteriaDvgsOperationsMap;
  /**
   * Labels whose criteria getCriteria resolves through the numeric operators first and falls back
   * to the text operators.
   */
  static final Map criteriaProcIdMap;
  /**
   * Compared with the operator label in getCriteria to turn * into % and ? into _ before a LIKE
   * match.
   */
  protected static String WILDCARD_STRING = "Wildcard";
  /**
   * Compared with the operator label in getCriteria to wrap the value in % signs.
   */
  protected static String CONTAINS_STRING = "Contains";
  /**
   * When non-null, columns found in xmlElementMap are matched inside this column as an XML
   * element, so xmlElementMap must also be set whenever this is.
   */
  protected String xmlDbColumn = null;
  /**
   * Column name to XML element name, read by getCriteria only when xmlDbColumn is non-null.
   */
  protected Map xmlElementMap = null;
  /**
   * Filled by initialize; stays empty if the agent name lookup throws.
   */
  private String ccName = "";
  /**
   * When non-null, generateCSVData passes these elements to the query2csv overload that accepts
   * them.
   */
  protected ArrayList reportElements;
  /**
   * Set by getCriteria whenever a visibility group restriction is applied; nothing here resets it
   * to false.
   */
  protected boolean usedDvgInFilter = false;
  /**
   * Once getCriteria sets this, it stays true for the instance, so later calls add DVG clauses
   * whenever they have group ids.
   */
  private boolean isshouldApplydvgRestriction;
  
  /**
   * Scratch map used to build each static map in turn; it is replaced before each map is built.
   */
  static Map temp;
  
  /**
   * Columns that the prefixed order-by methods qualify with the table prefix; with prefix
   * "EVENTS.", DATE_TIME becomes EVENTS.DATE_TIME while PROC_NAME stays bare.
   */
  protected static List<String> NEED_QUAL_ELEMENTS = Arrays.asList(new String[] { 
     "EVENT_ID", 
     "DATE_TIME", 
     "DVG",
     "PART_KEY",
     "RULE_ID",
     "ACTION_ID",
     "RULE_INSTANCE_ID",
     "EMAIL_FLAG",
     "TRAP_FLAG",
     "USER_OP_FLAG",
     "ACTIONS_COMPLETED",
     "ALERT",
     "ALERT_DELETED",
     "ALERT_DELETED_BY",
     "ALERT_UPD_TIME"
    });

  protected final static String[] stepStartRecIds = new String[] {
    "STEPSTART", "CI", "SMSTST", "LSST", "RSST", "IF", "JI", "SW", "TI" };
  protected final static String[] stepEndRecIds = new String[] {
    "STEPEND", "CT", "SMSTTM", "CTRC", "GO", "IFED", "LSED", "MC", "NL", "PSED", "RJ", 
    "RJED", "RSED", "RT", "RTED", "SBED" };
  protected final static String[] procStartRecIds = new String[] {
    "PROCSTART", "SMPST" , "PSTR", "PI", "ZI" };
  protected final static String[] procEndRecIds = new String[] {
    "PROCEND", "USEC", "ZT", "SMPTM", "SMSTM", "PRED", "PT" };
  
  /**
   * LEFT, RIGHT, PERCENT_LEFT and RIGHT_PERCENT build the LIKE pattern %<key>value</key>% used for
   * XML element matching.
   */
  protected static final String LEFT = "</";
  protected static final String RIGHT = ">";
  protected static final String PERCENT_LEFT = "%<";
  protected static final String RIGHT_PERCENT = ">%";
  protected static final String SELECT = "SELECT";
  protected static final String FROM = "FROM";
  /**
   * rebuildSelect aliases a sort column as SORTVAL plus its index when the select list already
   * contains it.
   */
  protected static final String SORT_COL_VAL = "SORTVAL";
  /**
   * Both parens carry a space, so a grouped list reads "( a OR b )".
   */
  protected static final String LEFT_PAREN = "( ";
  protected static final String RIGHT_PAREN = " )";
  protected static final String OR = " OR ";
  /**
   * Declared as Object, but StringBuffer.append(Object) writes its text, so it appends " AND "
   * like the String constants.
   */
  private static final Object AND = " AND ";
  /**
   * Columns whose numeric comparisons quote the value. Both the bare and the "e."-prefixed forms
   * are listed; any other alias gives an unquoted comparison.
   */
  protected static ArrayList varcharColumnsWithIntOperations = new ArrayList();
  /**
   * With dbAlias "ex.", getCriteria qualifies these columns with "e." instead of the alias.
   */
  protected static ArrayList eventColumnsNotInExt = new ArrayList();
  /**
   * Filter labels that getCriteria drops for sfg report types and getSfgCriteriaList keeps.
   */
  protected static ArrayList sfgXmlStringFilterKeys = new ArrayList();
  /**
   * Alias used for eventColumnsNotInExt and in the varchar column list above.
   */
  static String DB_TABLE_ALIAS = "e.";

  static {
    temp = new HashMap();
    
    // Every bound that handleDate and handleTime format goes through utcdf, so all query dates are
    // UTC strings.
    utcdf.setTimeZone(CCTimeZones.getTimeZone("UTC"));


    // Later puts replace earlier ones with the same key, so "Destination File" ends up mapped to
    // destFile, not DEST_FILE.
    temp.put("File Agent Rule Trigger File", "SOURCE_FILE");
    temp.put("File Agent Rule Name", "STEP_NAME");
    temp.put("File Agent Node", "SUBMITTER");
    temp.put("Servers","NODE_ID");
    temp.put("Date/Time", "LOG_DATE_TIME");
    temp.put("Date Time", "LOG_DATE_TIME");
    temp.put("Alert Date/Time", "DATE_TIME");
    temp.put("Server Name", "NODE_ID");
    temp.put("Process Name", "PROC_NAME");
    temp.put("Process ID", "PROC_ID");
    temp.put("Event Process Number", "PROC_ID");
    temp.put("Process Number", "PROC_NUMBER");
    temp.put("Message ID", "MSG_ID");
    temp.put("Event Type", "EVENT_TYPE");
    temp.put("Event Return Code", "RET_CODE");
    temp.put("Return Code", "COND_CODE");
    temp.put("Submitter", "SUBMITER");
    temp.put("Event Submitter", "SUBMITTER");
    temp.put("Record ID", "RECORD_ID");
    temp.put("Batch ID", "BATCH_ID");
    temp.put("Batch Number", "BATCH_NUMBER");
    temp.put("Status", "STATUS");
    temp.put("Mailbox ID", "MAILBOX_ID");
    temp.put("Function", "RECORD_ID");
    temp.put("Severity", "ALERT");
    temp.put("Open/Closed", "ALERT_DELETED");
    temp.put("Alert Handled","ALERT_DELETED");
    temp.put("Process/Batch","PROC_ID");
    temp.put("Process ID/Batch Number","PROC_NAME");
    temp.put("Rule Name","RULE_ID");
    temp.put("Closed Time", "ALERT_UPD_TIME");
    temp.put("Handled By", "ALERT_DELETED_BY");
    temp.put("Handled Time", "ALERT_UPD_TIME");
    temp.put("Message Text", "MSG_SHORT_TXT");
    temp.put("Event Message Text", "SHORT_MSG");
    temp.put("Destination File", "DEST_FILE");
    temp.put("Destination Filename", "DEST_FILE");
    temp.put("Destination", "DEST_FILE");
    temp.put("Source", "SOURCE_FILE");
    temp.put("Source Filename", "SRC_FILE");
    temp.put("Node Id", "NODE_ID");
    temp.put("PNode", "PNODE");
    temp.put("SNode", "SNODE");
    temp.put("Bytes Sent", "BYTES_SENT");
    temp.put("Event Date/Time", "DATE_TIME");
    // Values that carry a table alias, such as WF., are used as given by the order-by methods.
    temp.put("Advanced Status", "WF.ADV_STATUS");
    temp.put("Is Business Process", "IS_BP");
    temp.put("Step Id", "WF.STEP_ID");
    temp.put("Step Name", "stepName");
    
    // BEGIN System Monitor fields
    temp.put("Destination Filename", "DEST_FILE");
    temp.put("Data Visibility Groups", "DVG");
    temp.put("Node Name", "nodeName");
    temp.put("File Size", "FILE_SIZE");
    temp.put("Destination File", "destFile");
    temp.put("Direction", "direction");
    temp.put("Orig Node", "ORIG_NODE");
    temp.put("Remote Node", "REMOTE_NODE");
    temp.put("Adapter Name", "adapterName");
    temp.put("Endpoint 2", "endPoint2");
    temp.put("Protocol", "protocol");
    temp.put("Secure Mode", "secureMode");
    // END System Monitor fields

    orderByColumns = Collections.unmodifiableMap(temp);
    
    // Filter labels start afresh here; labels that are absent are used verbatim as column names by
    // getCriteria.
    temp = new HashMap();
    temp.put("File Agent Rule Trigger File", "SOURCE_FILE");
    temp.put("File Agent Rule Name", "STEP_NAME");
    temp.put("File Agent Node", "SUBMITTER");
    temp.put("Date/Time", "LOG_DATE_TIME");
    temp.put("Date Time", "LOG_DATE_TIME");
    temp.put("Alert Date/Time", "DATE_TIME");
    temp.put("Alert Type", "ALERT_DELETED");//Open/Closed
    temp.put("Alert Handled", "ALERT_DELETED");//Open/Closed
    temp.put("Alert Severity", "ALERT");
    temp.put("Alert deleted by", "ALERT_DELETED_BY");
    temp.put("Handled By", "ALERT_DELETED_BY");
    temp.put("Handled Time", "ALERT_UPD_TIME");
    temp.put("servers","NODE_ID");
    temp.put("Process Name", "PROC_NAME");
    temp.put("Process Number", "PROC_NUMBER");
    temp.put("Process ID", "PROC_ID");
    temp.put("Event Type", "EVENT_TYPE");
    temp.put("Batch ID", "BATCH_ID");
    temp.put("Batch Number", "BATCH_NUMBER");
    temp.put("Message ID", "MSG_ID");
    temp.put("Event Return Code", "RET_CODE");
    temp.put("Return Code", "COND_CODE");
    temp.put("Mailbox ID", "MAILBOX_ID");
    temp.put("Function", "RECORD_ID");
    temp.put("Submitter", "SUBMITER");
    temp.put("Event Submitter","SUBMITTER");
    temp.put("Record ID", "RECORD_ID");
    temp.put("Message Text", "MSG_SHORT_TXT");
    temp.put("Event Message Text", "SHORT_MSG");
    temp.put("Destination Filename", "DEST_FILE");
    temp.put("Destination", "DEST_FILE");
    temp.put("Source", "SOURCE_FILE");
    temp.put("Source Filename", "SRC_FILE");
    temp.put("Node Id", "NODE_ID");
    temp.put("PNode", "PNODE");
    temp.put("SNode", "SNODE");
    temp.put("Bytes Sent", "BYTES_SENT");
    temp.put("Event Date/Time", "DATE_TIME");
    temp.put("Advanced Status", "WF.ADV_STATUS");
    temp.put("Is Business Process", "IS_BP");
    temp.put("Step Id", "WF.STEP_ID");
    temp.put("Step Name", "stepName");
    
    // BEGIN System Monitor fields
    temp.put("Node Name", "nodeName");
    temp.put("File Size", "FILE_SIZE");
    temp.put("Destination File", "destFile");
    temp.put("Direction", "direction");
    temp.put("Orig Node", "ORIG_NODE");
    temp.put("Remote Node", "remoteNode");
    temp.put("Adapter Name", "adapterName");
    temp.put("Endpoint 2", "endPoint2");
    temp.put("Protocol", "protocol");
    temp.put("Secure Mode", "secureMode");
    // END System Monitor fields
    
    // File Gateway fields
    temp.put("Producer", "FG.PROD_ORG_KEY");
    temp.put("Arrived File Name","PROC_NAME");
    temp.put("Status","FG.STATE");
    temp.put("Consumer","FG.CONS_ORG_KEY");
    temp.put("Consumer File Name","DEST_FILE");

    
    // Copied into a modifiable map, unlike the others, because initialize adds tier-specific
    // titles to it.
    criteriaTagColumns = new HashMap(temp);
    
    varcharColumnsWithIntOperations.add("PROC_ID");
    varcharColumnsWithIntOperations.add("PROC_NUMBER");
    varcharColumnsWithIntOperations.add("BATCH_NUMBER");
    varcharColumnsWithIntOperations.add("COND_CODE");
    varcharColumnsWithIntOperations.add(DB_TABLE_ALIAS + "PROC_ID");
    varcharColumnsWithIntOperations.add(DB_TABLE_ALIAS + "PROC_NUMBER");
    varcharColumnsWithIntOperations.add(DB_TABLE_ALIAS + "BATCH_NUMBER");
    varcharColumnsWithIntOperations.add(DB_TABLE_ALIAS + "COND_CODE");

    
    eventColumnsNotInExt.add("EVENT_TYPE");
    eventColumnsNotInExt.add("SERVER_DATA_1");
    eventColumnsNotInExt.add("SERVER_DATA_2");
    eventColumnsNotInExt.add("SERVER_DATA_3");
    eventColumnsNotInExt.add("SERVER_DATA_4");
    eventColumnsNotInExt.add("SERVER_DATA_5");
    eventColumnsNotInExt.add("SERVER_DATA_6");
    eventColumnsNotInExt.add("SERVER_DATA_7");
    eventColumnsNotInExt.add("SERVER_DATA_8");
    eventColumnsNotInExt.add("SERVER_DATA_9");
    eventColumnsNotInExt.add("SERVER_DATA_10");
    eventColumnsNotInExt.add("USER_DATA_1");
    eventColumnsNotInExt.add("USER_DATA_2");
    eventColumnsNotInExt.add("USER_DATA_3");
    eventColumnsNotInExt.add("USER_DATA_4");

    // Start Time and End Time values are converted to UTC by handleTime inside getSfgCriteriaList.
    sfgXmlStringFilterKeys.add("Arrived File Name");
    sfgXmlStringFilterKeys.add("Arr File Name");
    sfgXmlStringFilterKeys.add("Consumer");
    sfgXmlStringFilterKeys.add("Consumer File Name");
    sfgXmlStringFilterKeys.add("End Time");
    sfgXmlStringFilterKeys.add("Producer");
    sfgXmlStringFilterKeys.add("Start Time");
    sfgXmlStringFilterKeys.add("Status");

    temp = new HashMap();
    temp.put("Matches", "=");
    temp.put("Doesn't match", "<>");
    temp.put("Contains", "LIKE");
    temp.put("Less than", "<");
    temp.put("Greater than", ">");
    temp.put(WILDCARD_STRING, "LIKE");
    criteriaStringOperationsMap = Collections.unmodifiableMap(temp);

    temp = new HashMap();
    temp.put("Equals", "=");
    temp.put("Not equal to", "<>");
    temp.put("Contains", "LIKE");
    temp.put("Is less than", "<");
    temp.put("Is greater than", ">");
    temp.put("Is greater than or equal to", ">=");
    temp.put("Is less than or equal to", "<=");
    criteriaIntOperationsMap = Collections.unmodifiableMap(temp);

    temp = new HashMap();
    temp.put("Equals", "=");
    temp.put("Less than", "<");
    temp.put("Greater than", ">");
    criteriaDateOperationsMap = Collections.unmodifiableMap(temp);

    // Both the server and DVG views wrap this same one-entry map.
    temp = new HashMap();
    temp.put("WILDCARD_STRING", "LIKE");
    criteriaServersOperationsMap = Collections.unmodifiableMap(temp);
    criteriaDvgsOperationsMap = Collections.unmodifiableMap(temp);
    
    temp = new HashMap();
    temp.put("Process Number", "Process Number");
    temp.put("Process ID","Process ID");
    temp.put("Batch Number", "Batch Number");
    criteriaProcIdMap = Collections.unmodifiableMap(temp);

    // Leaves temp as a fresh empty map after static initialization.
    temp = new HashMap();
  }
 
  /** override to add additional criteria tags */
  @Override
  public void initialize()
  {
    // Each tier title becomes a filter label for its generic column. Repeated calls overwrite the
    // same keys, and two equal titles leave the later column.
    criteriaTagColumns.put(tierBehavior.getUserData1Title(), "USER_DATA_1");
    criteriaTagColumns.put(tierBehavior.getUserData2Title(), "USER_DATA_2");
    criteriaTagColumns.put(tierBehavior.getUserData3Title(), "USER_DATA_3");
    criteriaTagColumns.put(tierBehavior.getUserData4Title(), "USER_DATA_4");
    criteriaTagColumns.put(tierBehavior.getServerData1Title(),"SERVER_DATA_1");
    criteriaTagColumns.put(tierBehavior.getServerData2Title(),"SERVER_DATA_2");
    criteriaTagColumns.put(tierBehavior.getServerData3Title(),"SERVER_DATA_3");
    criteriaTagColumns.put(tierBehavior.getServerData4Title(),"SERVER_DATA_4");
    criteriaTagColumns.put(tierBehavior.getServerData5Title(),"SERVER_DATA_5");
    criteriaTagColumns.put(tierBehavior.getServerData6Title(),"SERVER_DATA_6");
    criteriaTagColumns.put(tierBehavior.getServerData7Title(),"SERVER_DATA_7");
    criteriaTagColumns.put(tierBehavior.getServerData8Title(),"SERVER_DATA_8");
    criteriaTagColumns.put(tierBehavior.getServerData9Title(),"SERVER_DATA_9");
    criteriaTagColumns.put(tierBehavior.getServerData10Title(),"SERVER_DATA_10");

    // Any failure while reading the agent name is swallowed, leaving ccName empty.
    try {
      ccName = tierBehavior.getSccAgentName();
    } catch (Exception ignore) {
    }
  }
  
  /** override to provide query format */
  abstract
  public String getQuery(Map values);

  /** Override to provide queries format. */
  String[] getQueries(Map values)
  {
    // Default for reports that build a single query; subclasses with several queries return them
    // here.
    return null;
  }

  /** handles sql queries */
  @Override
  public String generateCSVData(
    Map values)
  throws CCException
  {
    // values must hold "reporttype"; a null type would throw at the first equals.
    String repType = (String)values.get("reporttype");
    String select = getQuery(values);

    // Prefix for qualified sort columns by report type. For example, "dbce" gives "cel.", the six
    // event report types give "EVENTS.", and any other type gives no prefix.
    String dbTablePrefix = "";
    if (repType.equals("dbcd")) {
      dbTablePrefix = "cdl.";
    }

    if (repType.equals("dbce")) {
      dbTablePrefix = "cel.";
    }

    if (repType.equals("cedb")) {
      dbTablePrefix = "CE_STATS_LOG.";
    }

    if (repType.equals("gisps") || repType.equals("faps") || repType.equals("ftpft") || repType.equals("gisft") || repType.equals("gispd") || repType.equals("dber")) {
      dbTablePrefix = "EVENTS.";
    }

    String orderBy = getOrderByClause(values, dbTablePrefix);
    ArrayList compareFields = new ArrayList();
    ArrayList orderFields = new ArrayList();
    ArrayList filterList = new ArrayList();
    // Fills compareFields with column names and orderFields with the raw sort directions, in the
    // same order as the ORDER BY clause.
    getOrderByLists(values, compareFields, orderFields, dbTablePrefix);
    if (repType.startsWith("sfg")) {
      filterList = getSfgCriteriaList(values);
    }
    
    // Must run after getOrderByLists because it rewrites compareFields in place, replacing columns
    // already in the select list with their SORTVAL aliases.
    select = rebuildSelect(select,compareFields);

    // A missing or non-numeric maxrecords leaves the limit at 500, because parseInt throws and the
    // exception is swallowed.
    String limitStr = (String) values.get("maxrecords");
    int limit = 500;
    try {
      limit = Integer.parseInt(limitStr);
    } catch (Exception ignore) {
    }
    
    String query = select + orderBy;
    TimeZone tz = DateTimePreference.getInstance().getTimeZone();
    String result = null;
    
    // For sfg reports the ORDER BY text is dropped; sorting and filtering travel to
    // getFGReportData as lists.
    if (repType.startsWith("sfg")) {
      query = select;
      result = 
        tierBehavior.getFGReportData(query, limit, tz, compareFields, 
                                     orderFields, repType, filterList);
    } else if (this.reportElements == null) {
      result = tierBehavior.query2csv(query, limit, tz , compareFields, orderFields);
    } else {
      result = tierBehavior.query2csv(query, reportElements, limit, tz, compareFields, orderFields);
    }
    // tierBehavior returning the query text itself is treated as a failure and raised as
    // CCException with that query.
    if (result != null && result.equals(query)) {
      String msg = "Error when getting report data with query: "+result;
      throw new CCException(msg);
    }

    return result;
    
  }
  
  /**
   * For "SELECT NODE_ID, PROC_NAME FROM EVENTS" and sort fields PROC_NAME then DATE_TIME, the
   * result is "SELECT PROC_NAME as SORTVAL0,DATE_TIME, NODE_ID, PROC_NAME FROM EVENTS", and
   * compareFields[0] becomes SORTVAL0.
   */
  protected String rebuildSelect(String origSelect,List compareFields) {
    // Prepend the sort columns to the select list; columns that are already
    // selected get a SORTVAL alias.
    String select = origSelect;
    // The first occurrence of SELECT in any case is used, so origSelect must contain that keyword.
    int selectIndex = origSelect.toUpperCase().indexOf(SELECT);
    String newSelect = origSelect.substring(selectIndex+SELECT.length());
    String selectStmt = ""; 
    List origSelectCols = getColumnsFromSelect(origSelect);
    for (int i = 0; i < compareFields.size(); i++) {
      String colName = (compareFields.get(i)).toString();
      // Matching is exact against the trimmed select expressions, so an aliased form such as
      // e.PROC_NAME does not match a bare PROC_NAME.
      if (origSelectCols.contains(colName)) {
        colName = (colName + " as " + SORT_COL_VAL + i);
        compareFields.set(i, SORT_COL_VAL + i);
      }
      selectStmt += colName;
      selectStmt += ",";
    }
    select = SELECT + " " + selectStmt + newSelect;
    return select;
  }
  
  /**
   * Takes the text between the first SELECT and the first FROM in any case and splits it on
   * commas. A column expression containing its own comma comes back as several pieces.
   */
  private List getColumnsFromSelect(String query) {
    // Collect the trimmed column expressions between SELECT and FROM.
    List list = new ArrayList();
    if (query != null) {
      int selectIndex = query.toUpperCase().indexOf(SELECT);
      int fromIndex = query.toUpperCase().indexOf(FROM);
      String newSelect = query.substring(selectIndex+SELECT.length(),fromIndex);
      String[] cols = newSelect.split(",");
      if (cols != null) {
        for (int i = 0; i < cols.length; i++) {
          list.add(cols[i].trim());
        }
      }
    }
    return list;
  }

  /**
   * Removes the character at index 10, then inserts '0' at index 12 when index 13 holds a colon.
   * Null, empty, or too-short input returns an empty string, because the out-of-range substring is
   * caught.
   */
  private String fixUpDate(String from)
  {
    if (from != null && !from.equals(""))
    {
      try
      {
        from = from.substring(0, 10) + from.substring(11);
        // pad a single-digit hour with a leading zero
        if (from.substring(13, 14).equals(":"))
        {
          from = from.substring(0, 12) + '0' + from.substring(12);
        }
        
        return from;
      }
      catch (Exception ex)
      {
        return "";
      }
    }

    return "";
  }

  /**
   * @param servers Array of servers selected on the criteria <code>Select 
   * Servers</code> panel.
   * @param groups Array of groups selected on the criteria <code>Select 
   * Servers</code> panel.
   * @return SQL fragment that restricts the response to event records
   * from the given servers and the servers of the given groups.
   */
  private String getNodeNames(String[] servers, String[] groups) 
  {
    StringBuffer buff = new StringBuffer();
    
    // Need to track servers in the groups and servers.
    Set nodeNames = new HashSet();
 
    String grpName = null;
    int grpNum=0;
    for (grpNum=0; grpNum < groups.length; grpNum++)
    {
      try {
        grpName = groups[grpNum];   
        // A null or empty group name is added to the set as it is rather than expanded.
        if(grpName != null && (grpName.length() > 0)) {
          nodeNames.addAll(tierBehavior.getServerIdsForGroup(grpName));  
        } else {
          nodeNames.add(grpName);
        }
        
      } catch (CCException ex) {
        // skip a group whose servers can't be read
        logger.error(ex);
        continue;
      }
    }

    String nodeName = null;
    int nodeIndex=0;
    for (nodeIndex=0; nodeIndex < servers.length; nodeIndex++)
    {
      nodeName = servers[nodeIndex];    
      nodeNames.add(nodeName);
    }
    
    StringBuffer nodesToUse = new StringBuffer();
    // For servers A and B with no groups, the result is " NODE_ID IN ('A','B')" with the two ids
    // in either order.
    if(!nodeNames.isEmpty()) {
      Iterator iter = nodeNames.iterator();
       while(iter.hasNext()){
         nodesToUse.append("'").append(iter.next().toString()).append("'");
         if(iter.hasNext()){
           nodesToUse.append(",");
         }
       }  
    } else if ( tierBehavior.isUserRestricted() || (groups.length > 0)){
      if (tierBehavior.isUserRestricted() && (groups.length == 0)) {
        String[] serverIds = tierBehavior.getRestrictedUserServerIds();
        if (serverIds.length > 0) {
          for (int i = 0; i < serverIds.length; i++) {
            nodesToUse.append("'").append(serverIds[i]).append("'");
            if ((i+1) < serverIds.length) {
              nodesToUse.append(",");
            } 
          }
        }
      }
      if (nodesToUse.length() == 0) {
        // provide non-matching
        nodesToUse.append("''");
      }
    }
    
    // If nothing was collected, the user is unrestricted and no groups were chosen, the fragment
    // is empty and the report is not limited by node.
    if (nodesToUse.length() > 0) {
      buff.append(" NODE_ID IN (");
      buff.append(nodesToUse.toString());
      buff.append(')');
    }
  
    return buff.toString();
  }

  /** @return the distinct dvg ids, each quoted and comma separated */
  protected StringBuffer getDvgNames(String[] dvgs) {
    Set dvgNamesSet = new HashSet(); 
    String dvgName = null;
    int dvgIndex=0;
    for (dvgIndex=0; dvgIndex < dvgs.length; dvgIndex++)
    {
      dvgName = dvgs[dvgIndex];    
      dvgNamesSet.add(dvgName);
    }
    
    StringBuffer dvgsToUse = new StringBuffer();
    if(!dvgNamesSet.isEmpty()) {
      Iterator iter = dvgNamesSet.iterator();
       while(iter.hasNext()){
         dvgsToUse.append("'").append(iter.next().toString()).append("'");
         if(iter.hasNext()){
           dvgsToUse.append(",");
         }
       }
    }
    return dvgsToUse;
  }
  
  /**
   * @param col Column to compare.
   * @param value Value the column must equal.
   * @return String containing an " AND col = 'value'" SQL fragment, or an
   * empty string if the value is blank.
   */
  protected String getEqualsCriteria(String col, String value) 
  {
    StringBuffer buff = new StringBuffer();
    
    if(!value.trim().equals("")){
      buff.append(" AND ").append(col).append(" = '");
      buff.append(value.trim()).append("'");  
    }   
    
    return buff.toString();
  }
  
  /** validate crit arrays */
  public String getCriteria(Map values)
  {
    return getCriteria(values, "");
  }
  /**
   * Each List in values is one criterion [label, operator, value]; other values and lists of other
   * sizes are skipped. Clauses are joined by " AND " under the setAnd flag, followed by the node
   * restriction from getNodeNames and then the DVG restriction.
   */
  public String getCriteria(Map values, String dbAlias)
  {
    synchronized (lock)
    {
      StringBuffer buf = new StringBuffer();
      String[] servers = new String[0];
      String[] groups = new String[0];
      String[] dvgs = new String[0];
      String[] userdvgs = new String[0];
      // Must be non-null, since the sfg check calls startsWith on it.
      String reportType = (String)values.get("reporttype");
      
      // apply the dvg restrictions of the web user and of the current user
      String webUser = (String)values.get("_webuser");
      // A DVG-restricted web user adds its group ids. A DVG-restricted current user below replaces
      // them, so only one set of user ids is used.
      if (webUser != null && webUser.length() > 0) {
        
        if (ControlCenterProxy.getInstance().getUser(webUser).isDvgRestricted()) {
          isshouldApplydvgRestriction = true;
          usedDvgInFilter = true;
          userdvgs = ControlCenterProxy.getInstance().getUser(webUser).getDataVisibilityGroupIds();
        }
      }
      
      if (tierBehavior.isUserDvgRestricted()) {
        isshouldApplydvgRestriction = true;
        usedDvgInFilter = true;
        userdvgs = tierBehavior.getRestrictedUserDvgIds();
      }

      // The criteria follow the iteration order of values, so for a HashMap the order of clauses
      // in the output is unspecified.
      Collection vals = values.values();
      Iterator it = vals.iterator();
      ArrayList criteriaList = new ArrayList();
      while (it.hasNext())
      {
        Object o = it.next();
        
        if(o instanceof List) {
          // The first element of each list must be a String label, or the cast fails.
          String what = (String)((List)o).get(0);
          if (what.equals("Starting Month") || 
                what.equals("Starting Year") || 
                what.equals("Ending Year") || 
                what.equals("Ending Month")) {
            continue;
          }
          if (reportType.startsWith("sfg") && 
                sfgXmlStringFilterKeys.contains(what)) {
            // handled by getSfgCriteriaList
          } else {
            criteriaList.add(o);
         }          
        }       
      }

      // setAnd says whether the next clause needs a leading AND. alertDeleteNoAppend clears it
      // after an "All" open or closed filter, which writes no SQL.
      boolean setAnd = false;
      boolean alertDeleteNoAppend = false;
      for (int i = 0; i < criteriaList.size(); i++)
      {
        List data = (List)criteriaList.get(i);
        if (data.size() == 3)
        {
          String column = (String)data.get(0);
          //what if the column is servers
          if ((column.equals("Servers") || column.equals("NODE_ID"))
            && data.get(2) instanceof String)
          {
            String oper = (String) data.get(1);
            if(oper != null && oper.toLowerCase().indexOf("equals") == -1) {
              String dbCond = (String) criteriaStringOperationsMap.get(oper);
              String value = (String) data.get(2);
              if (i != 0 && setAnd) {
                buf.append(" AND ");
              }
              String[] delimValues = splitOnDelim(value, "\\|");
              boolean multiValues = delimValues.length > 1;
              if (multiValues) {
                buf.append(LEFT_PAREN);
              }
              for (int j=0; j < delimValues.length; j++) {
                value = delimValues[j];
                value = value.replace('*', '%');
                buf.append("NODE_ID");
                buf.append(" ");
                buf.append(dbCond);
                buf.append(" '");
                buf.append(value);
                buf.append("' ");
                if ((j+1) < delimValues.length) {
                  buf.append(" OR ");
                }
              }
              if (multiValues) {
                buf.append(RIGHT_PAREN);
              }
              setAnd = true;
            } else {
              servers = ((String)data.get(2)).split("\\|");
            }
            continue;
          }
          // A wildcard operator resolves group names through tierBehavior; otherwise the value is
          // a |-separated list of group names.
          if (column.equals("Server Groups") && data.get(2) instanceof String)
          {
            if (data.get(1).equals(WILDCARD_STRING))
            {
              groups = getMatchingServerGroups((String)data.get(2));
            }
            else
            {
              groups = ((String)data.get(2)).split("\\|");
            }
            continue;
          }
          // Any criterion on visibility groups turns on the DVG restriction. A non-String value
          // then falls through to the generic column handling below.
          if (column.equals("Data Visibility Group")
            || column.equals("visibilityGroups"))
          {
            isshouldApplydvgRestriction = true;
            usedDvgInFilter = true;
            if (data.get(2) instanceof String) {
              if (data.get(1).equals(WILDCARD_STRING))
              {
                dvgs = getMatchingDataVisibilityGroups((String)data.get(2));
              }
              else
              {
                dvgs = ((String)data.get(2)).split("\\|");
              }
              continue;
            }
          }

          // The i != 0 test refers to the position in criteriaList, so the first criterion never
          // gets a leading AND.
          if (i != 0 && setAnd)
          {
            buf.append(" AND ");
          }

          String dbCol = (String) criteriaTagColumns.get(column);

          if (dbCol == null) {
            dbCol = column;
          }

          // With alias "ex.", Event Type becomes e.EVENT_TYPE while Process Name becomes
          // ex.PROC_NAME. The three FG. columns never get the alias.
          if (dbAlias.equalsIgnoreCase("ex.") && dbCol != null && eventColumnsNotInExt.contains(dbCol)) {
            dbCol = DB_TABLE_ALIAS + dbCol;
          } else if (dbCol.equalsIgnoreCase("FG.PROD_ORG_KEY") ||
              dbCol.equalsIgnoreCase("FG.STATE") ||
              dbCol.equalsIgnoreCase("FG.CONS_ORG_KEY")) { //do nothing. no prefix required 
          } else {
            dbCol = dbAlias + dbCol;
          }

          String cond = (String) data.get(1);
          String dbCond = "";

          // Read without an operator first, so no backslash escaping is applied until the operator
          // is known.
          String value = getValue(data.get(2), null);
          // Each |-separated severity label is looked up in ReportsWizard.fieldIdMap. The first of
          // the digits 0 to 3 found in its id is written, so two labels whose ids contain 1 and 3
          // give "ALERT IN (1,3 )".
          if (dbCol != null && dbCol.equals(dbAlias + "ALERT")) {
            String[] sevs = value.split("\\|");
            if (sevs instanceof String[]) {
              buf.append(dbCol);
              buf.append(" ");
              buf.append("IN (");
              Map map = ReportsWizard.fieldIdMap;
              for (int j =0; j < sevs.length ; j++)
              {
                if (map.get(sevs[j]).toString().indexOf("0") != -1) {
                  buf.append("0");
                } else if (map.get(sevs[j]).toString().indexOf("1") != -1) {
                  buf.append("1");
                } else if (map.get(sevs[j]).toString().indexOf("2") != -1) {
                  buf.append("2");
                } else if (map.get(sevs[j]).toString().indexOf("3") != -1) {
                  buf.append("3");
                }
                
                if (j < sevs.length-1) {
                buf.append(",");
                }
              }

              buf.append(RIGHT_PAREN);
              setAnd = true;
              continue;
            }
          } // end alert

          // Non-blank values on date columns go to handleDate with the operator translated to =, <
          // or >; blank date values fall through to the text and number branches.
          if ((column.equals("Date/Time") || 
                 column.equals("Alert Date/Time") || 
                 column.equals("Event Date/Time") || 
                 column.equals("Handled Time") || 
                 column.equals("DATE_TIME") || 
                 column.equals("LOG_DATE_TIME"))
            && value != null && value.trim().length() != 0)
          {
            handleDate(buf, column, (String)criteriaDateOperationsMap.get(cond), value, dbAlias);
            setAnd = true;
          }
          else
          {
            // Taken for text operators or for process-id columns. For a process-id column, "Is
            // greater than" gives ">" from the numeric map and "Matches" gives "=" through the
            // text fallback.
            if (criteriaStringOperationsMap.get(cond) != null
              || criteriaProcIdMap.get(column) != null)
            {
              if(criteriaProcIdMap.get(column) != null) {
                dbCond = (String)criteriaIntOperationsMap.get(cond);
                if(dbCond == null) {
                  dbCond = (String)criteriaStringOperationsMap.get(cond);
                }
              } else {
                dbCond = (String)criteriaStringOperationsMap.get(cond);
              }
              // Re-read now that the operator is known, so MySQL backslash escaping matches the
              // comparison.
              value = getValue(data.get(2), dbCond);
              String[] delimValues = splitOnDelim(value, "\\|");
              boolean multiValues = delimValues.length > 1;
              if (multiValues) {
                buf.append(LEFT_PAREN);
              }
              for (int j=0; j < delimValues.length; j++) {
                value = delimValues[j];
                // Wildcard turns "a*b?" into "a%b_", and Contains turns "x" into "%x%"; other
                // operators keep the value as typed.
                if (cond.equalsIgnoreCase(WILDCARD_STRING))
                {
                  value = value.replace('*', '%');
                  value = value.replace('?', '_');
                }
                else if (cond.equalsIgnoreCase(CONTAINS_STRING))
                {
                  value = "%" + value + "%";
                }
                // The open or closed filter writes no comparison: "All" writes nothing and clears
                // setAnd, "Deleted" tests IS NOT NULL, and any other value tests IS NULL.
                if (dbCol != null && dbCol.equals(dbAlias + "ALERT_DELETED"))
                {
                  if (value.equals("All"))
                  {
                    setAnd = false;
                    if(multiValues == false) {
                      alertDeleteNoAppend = true; 
                    }
                  }
                  else if (value.equals("Deleted"))
                  {
                    cond = " ";
                    value = " IS NOT NULL ";
                    buf.append(dbCol);
                    buf.append(value);
                    setAnd = true;
                  }
                  else
                  {
                    cond = " ";
                    value = " IS NULL ";
                    buf.append(dbCol);
                    buf.append(value);
                    setAnd = true;
                  }
                }
                else
                {
                  String elemCol = dbCol;
                  // With element key K, value abc and operator "Doesn't match", this writes
                  // "xmlDbColumn NOT LIKE '%<K>abc</K>%'". Only String values are checked for the
                  // negating operator.
                  if(xmlDbColumn != null) {
                    String key = (String) xmlElementMap.get(dbCol);
                    if(key != null) { 
                      // values stored inside the xml column are always
                      // matched with LIKE against the element
                      dbCond = "LIKE";
                      value = getValue(value, dbCond);
                      
                      if (data.get(2) instanceof String) {
                        String oper = (String) data.get(1);
                        if(oper.toLowerCase().contains("doesn't")){
                          dbCond = "NOT "+dbCond;  
                        }                       
                      }
                      
                      value = PERCENT_LEFT + key + RIGHT + value + LEFT + key + RIGHT_PERCENT;
                      elemCol = xmlDbColumn;
                    }
                  }
                  buf.append(elemCol);
                  buf.append(" ");
                  buf.append(dbCond);
                  buf.append(" '");
                  // Single quotes are doubled, so it's becomes it''s inside the SQL literal.
                  buf.append(value.replace("'", "''"));
                  buf.append("' ");
                  // Negative conditions join with AND and positive ones with OR, so "Doesn't
                  // match" with a|b gives "( col <> 'a'  AND col <> 'b'  )".
                  if ((j+1) < delimValues.length) {
                    // and for not equals
                    // or for equals 
                    if (dbCond.equals("<>") || dbCond.startsWith("NOT ")) {
                      buf.append(AND);
                    } else {
                      buf.append(OR);
                    }
                  }
                }
              }
              if (multiValues) {
                buf.append(RIGHT_PAREN);
              }
            }
            else if (criteriaIntOperationsMap.get(cond) != null)
            {
              dbCond = (String)criteriaIntOperationsMap.get(cond);
              value = getValue(data.get(2), null);
              String[] delimValues = splitOnDelim(value, "\\|");
              boolean multiValues = delimValues.length > 1;
              tierBehavior.getDBType();
              if (multiValues) {
                buf.append(LEFT_PAREN);
              }
              for (int j=0; j < delimValues.length; j++) {
                value = delimValues[j];
                if (dbCol != null && varcharColumnsWithIntOperations.contains(dbCol))
                {
                  buf.append(dbCol);
                  buf.append(" ");
                  buf.append(dbCond);
                  buf.append(" '");
                  buf.append(value);
                  buf.append("' ");
                }
                else
                {
                  buf.append(dbCol);
                  buf.append(" ");
                  buf.append(dbCond);
                  buf.append(" ");
                  buf.append(value);
                  buf.append(" ");
                }
                if ((j+1) < delimValues.length) {
                  // and for not equals
                  // or for equals 
                  if (dbCond.equals("<>")) {
                    buf.append(AND);
                  } else {
                    buf.append(OR);
                  }
                }
              }
              if (multiValues) {
                buf.append(RIGHT_PAREN);
              }
            }
          }
          
          // Every handled criterion makes the next one start with AND, unless the "All" case just
          // below cancels it.
          setAnd = true;
          
          if (alertDeleteNoAppend) {
            setAnd = false;
            alertDeleteNoAppend = false;
          }
          
        }
      } // end for each filter loop

      // These conditions are exactly those in which getNodeNames returns a non-empty fragment, so
      // the AND is added only when a node clause follows existing text.
      if (buf.length() > 1 && 
          (servers.length > 0 || groups.length > 0 || 
              tierBehavior.isUserRestricted()) && setAnd){        
        buf.append(" AND ");
      }
      
      buf.append(getNodeNames(servers, groups));
     
      // Forced true, so the DVG clause depends only on the report type and the restriction flag.
      setAnd = true;
      
      // Chosen groups and the user's own groups produce separate DVG IN clauses joined by AND, so
      // a row must fall in both sets.
      if (!reportType.equals("monFileTrans") && 
            this.isshouldApplydvgRestriction && setAnd)
      {
        if (dvgs.length > 0) {
          if (buf.length() > 0) {
            buf.append(" AND ");
          }
          buf.append(" DVG IN (");
          buf.append(getDvgNames(dvgs));
          buf.append(") ");
        }
        if (userdvgs.length > 0) {
          if (buf.length() > 0) {
            buf.append(" AND ");
          }
          buf.append(" DVG IN (");
          buf.append(getDvgNames(userdvgs));
          buf.append(") ");
        }

      }

      return buf.toString();
    }
  }

  /**
   * Keeps only the sfg-specific criteria that getCriteria skips. Start Time and End Time values
   * are replaced in place with UTC strings, so the lists inside values are changed for any later
   * reader.
   */
  public ArrayList getSfgCriteriaList(Map values)
  {
    synchronized (lock) {
      Collection vals = values.values();
      Iterator it = vals.iterator();
      ArrayList criteriaList = new ArrayList();
      while (it.hasNext()) {
        Object o = it.next();
        
        if(o instanceof List) {
          String what = (String)((List)o).get(0);
          if (what.equals("Starting Month") || 
                what.equals("Starting Year") || 
                what.equals("Ending Year") || 
                what.equals("Ending Month")) {
            continue;
          }
          if (!sfgXmlStringFilterKeys.contains(what)) {
            continue;
          } 
          if ((what.equals("Start Time") || what.equals("End Time")) && 
                ((List)o).size() == 3) {
            List test = (List)o;
            String value = (String)((List)o).get(2);
            String op = (String)((List)o).get(1);
            String newDate = "";
            newDate = handleTime(value);
            ((List)o).remove(2);
            ((List)o).add(2, newDate);
          }
          criteriaList.add(o);
        }
      }
      return criteriaList;
    } // end synch lock
  }

  /**
   * @param values Map of keys (columns of the result set and sort order,
   * e.g. 'user_sort_1_asc"
   *
   * @return orderBy clause for user defined sort, or an empty string if
   * no valid user sort is specified.
   */
  public String getOrderByClause(Map values)
  {
    StringBuffer buff = new StringBuffer(" ORDER BY ");
    
    Map orderColumns = getOrderByColumns();
    
    Object[] cols = (Object[])values.get("usercolumns");
    Object[] sort = (Object[])values.get("usersort");
    
    if (cols == null || sort == null || (cols.length <= 0) || 
          (cols.length != sort.length))
    {
      // no user sort
      return "";
    }
    
    for (int i = 0; i < cols.length; i++)
    {
      if (orderColumns.get(cols[i]) == null)
      {
        buff.append(JDBCServiceUtil.sanitizeNonString(cols[i].toString()));
      }
      else
      {
        buff.append(orderColumns.get(cols[i]).toString());
      }
      buff.append(" " + JDBCServiceUtil.sanitizeNonString(String.valueOf(sort[i])));
      buff.append(",");
    }

    // At least one column was written, so this removes exactly the trailing comma.
    buff.setLength(buff.length()-1);
    
    return buff.toString();
  }
  
  /**
   * Like {@link #getOrderByClause(Map)}, but prepends <code>dbPrefix</code>
   * to the columns that need a table qualifier.
   * @param values values from the filter criteria. 
   * @param dbPrefix - string value to be prepended to db columns.
   */
  public String getOrderByClause(Map values, String dbPrefix)
  {
    StringBuffer buff = new StringBuffer(" ORDER BY ");
    
    Map orderColumns = getOrderByColumns();
    
    Object[] cols = (Object[])values.get("usercolumns");
    Object[] sort = (Object[])values.get("usersort");
    
    if (cols == null || sort == null || (cols.length <= 0) || 
          (cols.length != sort.length))
    {
      // no user sort
      return "";
    }
    
    for (int i = 0; i < cols.length; i++) {
      
      if (orderColumns.get(cols[i]) == null) {
        if (NEED_QUAL_ELEMENTS.contains(cols[i].toString())) {
          buff.append(dbPrefix + JDBCServiceUtil.sanitizeNonString(cols[i].toString()));
        } else {
          buff.append(JDBCServiceUtil.sanitizeNonString(cols[i].toString()));
        }
      } else {
        if (NEED_QUAL_ELEMENTS.contains(orderColumns.get(cols[i]).toString())) {
          buff.append(dbPrefix + orderColumns.get(cols[i]).toString());
        } else {
          buff.append(orderColumns.get(cols[i]).toString());
        }
      }
      buff.append(" " + JDBCServiceUtil.sanitizeNonString(String.valueOf(sort[i])));
      buff.append(",");
    }

    buff.setLength(buff.length()-1);
    
    return buff.toString();
  }

  /**
   * Single source of label mappings for all four order-by methods; subclasses override it to sort
   * on their own labels.
   */
  protected Map getOrderByColumns() { return orderByColumns; }

  /**
   * Derives columns exactly as the one-argument getOrderByClause does, but stores the directions
   * unsanitized. Nothing is added when no valid sort is given.
   */
  protected void getOrderByLists(Map values, List compareFields, 
    List orderFields)
  {
    Map orderColumns = getOrderByColumns();
    
    Object[] cols = (Object[])values.get("usercolumns");
    Object[] sort = (Object[])values.get("usersort");
    
    if (cols == null || sort == null || (cols.length <= 0) || 
          (cols.length != sort.length))
    {
      // no user sort
      return;
    }
    
    for (int i = 0; i < cols.length; i++)
    {
      String col = null;
      String order = null;
      
      if (orderColumns.get(cols[i]) == null)
      {
        col = JDBCServiceUtil.sanitizeNonString(cols[i].toString());
      }
      else
      {
        col = orderColumns.get(cols[i]).toString();
      }
      order = sort[i].toString();
      compareFields.add(col);
      orderFields.add(order);
    }
  }
  /**
   * NOTE: prepends <code>dbPrefix</code> to the columns that need a table
   * qualifier
   */
  protected void getOrderByLists(Map values, List compareFields, 
    List orderFields, String dbPrefix)
  {
    Map orderColumns = getOrderByColumns();
    
    Object[] cols = (Object[])values.get("usercolumns");
    Object[] sort = (Object[])values.get("usersort");
    
    if (cols == null || sort == null || (cols.length <= 0) || 
          (cols.length != sort.length))
    {
      // no user sort
      return;
    }
    
    for (int i = 0; i < cols.length; i++)
    {
      String col = null;
      String order = null;
      
      
      if (orderColumns.get(cols[i]) == null) {
        if (NEED_QUAL_ELEMENTS.contains(cols[i].toString())) {
          col = dbPrefix + JDBCServiceUtil.sanitizeNonString(cols[i].toString());
        } else {
          col = JDBCServiceUtil.sanitizeNonString(cols[i].toString());
        }
      } else {
        if (NEED_QUAL_ELEMENTS.contains(orderColumns.get(cols[i]).toString())) {
          col = dbPrefix + orderColumns.get(cols[i]).toString();  
        } else {
          col = orderColumns.get(cols[i]).toString();
        }
      }
      order = sort[i].toString();
      compareFields.add(col);
      orderFields.add(order);
    }
  }
  
  /**
   * Builds an AND COND_CODE condition from an operator label. For a between check, "4 8" gives "
   * BETWEEN '4' AND '8'", and a value that does not split into exactly two parts on single spaces
   * gives IS NOT NULL. A blank value gives an empty string.
   */
  private String getRetCodeClause(String type, String value) 
  {
    StringBuffer buff = new StringBuffer();
    
    if(!value.trim().equals("")){
      buff.append(" AND COND_CODE");
   
      if(type.equals("Contains")){
        buff.append(" LIKE '%").append(value.trim()).append("%'");
      } else if(type.equals("Equals")){
        buff.append(" = '").append(value.trim()).append("'");  
      }  else if(type.equals("Not equal to")){
        buff.append(" <> '").append(value.trim()).append("'");  
      } else if(type.equals("Is between (value value)")){
        String arr[] = value.split(" ");
   
        if(arr.length == 2){
          buff.append(" BETWEEN '").append(arr[0]).append("'");  
          buff.append(" AND '").append(arr[1]).append("'");    
        } else {
          buff.append(" IS NOT NULL");
        }
      } else if(type.equals("Is less than")){
        buff.append(" < '").append(value.trim()).append("'");  
      } else if(type.equals("Is greater than")){
        buff.append(" > '").append(value.trim()).append("'"); 
      } else if(type.equals("Is less than or equal to")){
        buff.append(" <= '").append(value.trim()).append("'");  
      } else if(type.equals("Is greater than or equal to")){
        buff.append(" >= '").append(value.trim()).append("'"); 
      }
    }
    
    return buff.toString();
  }

  /**
   * Same as the five-argument form with no column alias.
   */
  public static void handleDate(StringBuffer buffer, String col, String op, String value)
  {
    handleDate(buffer, col, op, value, "");
  }
  /**
   * The last space-separated token of value is a time zone id, falling back to UTC if unknown. "="
   * builds a start and end range through buildDatesIntoQuery; other operators write a single
   * bound.
   */
  public static void handleDate(StringBuffer buffer, String col, String op, String value, String dbAlias)
  {
    Calendar temp = Calendar.getInstance();
    
    String[] dateTimeValues = value.split(" ");
    String tzId = dateTimeValues[dateTimeValues.length-1];
    TimeZone tz = CCTimeZones.getTimeZone(tzId);
    if (tz == null) {
      // unknown time zone id, default to UTC
      tz = CCTimeZones.getTimeZone("UTC");
    }
    // The formatters are static, so each call sets their zone before parsing and they keep
    // whichever zone was set last.
    tzdf.setTimeZone(tz);
    tzwsdf.setTimeZone(tz);
    temp.setTimeZone(tz);
    
    if (op.equals("="))
    {
      String[] datestrs = new String[2];
      
      // Relative keywords are tested before the generic "Last" branch, because "Last week", "Last
      // month" and "Last Qtr" also contain "Last".
      if (value.indexOf("Today") == -1 && value.indexOf("Yesterday") == -1)
      {
        // The range runs from Monday of this week, as rolled by TimeUtil, up to now.
        if (value.indexOf("This week") != -1)
        {
          // set start time to monday
          Date end = temp.getTime();
          TimeUtil.rollCalendarBackToMonday(temp);
          Date start = temp.getTime();
          
          datestrs[0] = utcdf.format(start);
          datestrs[1] = utcdf.format(end);
        }
        else if (value.indexOf("Last week") != -1)
        {
          // Last week ends at the end of this week's Sunday and starts at last week's Monday,
          // using a fresh calendar so the end value is not disturbed.
          TimeUtil.rollCalendarBackToThisWeekSunday(temp);
          TimeUtil.resetTimeToMax(temp);
          Date end = temp.getTime();
          temp = Calendar.getInstance();
          temp.setTimeZone(tz);
          TimeUtil.rollCalendarBackToLastWeekMonday(temp);
          
          Date start = temp.getTime();
          
          datestrs[0] = utcdf.format(start);
          datestrs[1] = utcdf.format(end);
        }
        else if (value.indexOf("This month") != -1)
        {
          Date end = temp.getTime();
          
          TimeUtil.rollCalendarBackToMonthStart(temp);
          
          Date start = temp.getTime();
          
          datestrs[0] = utcdf.format(start);
          datestrs[1] = utcdf.format(end);
        }
        else if (value.indexOf("Last month") != -1)
        {
          TimeUtil.rollCalendarBackToLastMonthEnd(temp);
          
          Date end = temp.getTime();
          temp = Calendar.getInstance();
          temp.setTimeZone(tz);
          
          TimeUtil.rollCalendarBackToLastMonthStart(temp);
          
          Date start = temp.getTime();
          datestrs[0] = utcdf.format(start);
          datestrs[1] = utcdf.format(end);
        }
        else if (value.indexOf("QTD") != -1)
        {
          Date end = temp.getTime();
          
          TimeUtil.rollCalendarBackToQuarterStart(temp);
          
          Date start = temp.getTime();
          datestrs[0] = utcdf.format(start);
          datestrs[1] = utcdf.format(end);
        }
        else if (value.indexOf("Last Qtr") != -1)
        {
          TimeUtil.rollCalendarBackToLastQuarterEnd(temp);
          
          Date end = temp.getTime();
          temp = Calendar.getInstance();
          temp.setTimeZone(tz);
          
          TimeUtil.rollCalendarBackToLastQuarterStart(temp);

          Date start = temp.getTime();
          datestrs[0] = utcdf.format(start);
          datestrs[1] = utcdf.format(end);
        }
        else if (value.indexOf("YTD") != -1)
        {
          Date end = temp.getTime();
          
          TimeUtil.rollCalendarBackToYearStart(temp);
          
          Date start = temp.getTime();
          datestrs[0] = utcdf.format(start);
          datestrs[1] = utcdf.format(end);
        }
        else if (value.indexOf("Last") != -1)
        {
          // last-n-time so from n-time to current time
          String[] datetime = value.split(" ");

          String hr = "0";
          String min = "0";
          String sec = "0";
          Calendar end = Calendar.getInstance();
          Calendar start = Calendar.getInstance();
          if (datetime != null)
          {
            if (datetime.length > 1)
            {
              String[] times = datetime[1].split(":");
              
              hr = times[0];
              min = times[1];
              sec = times[2];
              if (min.equals("00"))
              {
                min = "0";
              }
              if (sec.equals("00"))
              {
                sec = "0";
              }
              start.add(Calendar.HOUR_OF_DAY, -Integer.parseInt(hr));
              start.add(Calendar.MINUTE, -Integer.parseInt(min));
              start.add(Calendar.SECOND, -Integer.parseInt(sec));
            }
          }
          
          datestrs[0] = utcdf.format(start.getTime());
          datestrs[1] = utcdf.format(end.getTime());
        }
        else
        {
          // An absolute "=" date covers its day in the given zone: hour and minute are zeroed, and
          // the end is the next midnight. Seconds and milliseconds of the parsed value stay in the
          // start.
          String dateStr = null;
          try
          {
          
            temp.setTime(tzdf.parse(value));
            
            // EQUALS, set value to be at least a day
            temp.set(Calendar.HOUR_OF_DAY, 0);
            temp.set(Calendar.MINUTE, 0);
    
            Date startDate = temp.getTime();
              
            temp.add(Calendar.DAY_OF_MONTH, 1);
            temp.set(Calendar.HOUR_OF_DAY, 0);
            temp.set(Calendar.MINUTE, 0);
            temp.set(Calendar.SECOND, 0);
            temp.set(Calendar.MILLISECOND, 0);
            
            Date endDate = temp.getTime();
            
            datestrs[0] = utcdf.format(startDate);
            datestrs[1] = utcdf.format(endDate);
    
          }
          catch (ParseException ex)
          {
            // Parse failures surface as IllegalArgumentException carrying the rejected value.
            ex.printStackTrace();
            throw new IllegalArgumentException("Unparseable date: " + value, ex);
          }
          
        }
      }
      else
      {
        // "Today 08:15" starts at 08:15 today in the zone and ends at the following midnight;
        // seconds and milliseconds come from the current time. A bare "Today" starts at 00:00.
        Date startDate = null;
        Date endDate = null;
        String[] datetime = value.split(" ");
        
        String hr = "0";
        String min = "0";
        if (datetime != null)
        {
          if (datetime.length > 1)
          {
            String[] times = datetime[1].split(":");
            
            hr = times[0];
            min = times[1];
            if (min.equals("00"))
            {
              min = "0";
            }
          }
        }
        
        if (value.indexOf("Today") != -1)
        {
          temp.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
          temp.set(Calendar.MINUTE, Integer.parseInt(min));

          startDate = temp.getTime();

          temp.add(Calendar.DAY_OF_MONTH, 1);
          temp.set(Calendar.HOUR_OF_DAY, 0);
          temp.set(Calendar.MINUTE, 0);
          temp.set(Calendar.SECOND, 0);
          temp.set(Calendar.MILLISECOND, 0);
          endDate = temp.getTime();
        }
        else if (value.indexOf("Yesterday") != -1)
        {
          temp.add(Calendar.DAY_OF_MONTH, -1);

          temp.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
          temp.set(Calendar.MINUTE, Integer.parseInt(min));
          
          startDate = temp.getTime();

          temp.add(Calendar.DAY_OF_MONTH, 1);
          temp.set(Calendar.HOUR_OF_DAY, 0);
          temp.set(Calendar.MINUTE, 0);
          temp.set(Calendar.SECOND, 0);
          temp.set(Calendar.MILLISECOND, 0);
          endDate = temp.getTime();
        }

        datestrs[0] = utcdf.format(startDate);
        datestrs[1] = utcdf.format(endDate);
      }

      // strs will always be 2
      if (dbAlias != null && dbAlias.length() > 0) {
        buildDatesIntoQuery(col, buffer, datestrs, dbAlias);
      } else {
        buildDatesIntoQuery(col, buffer, datestrs);
      }
    }
    else
    {
      // A single bound is parsed with tzwsdf first and then tzdf, and both failing raises
      // IllegalArgumentException.
      String dateStr = "";
      Calendar cal = Calendar.getInstance();
      cal.setTimeZone(tz);
          
      if (value.indexOf("Today") == -1 && value.indexOf("Yesterday") == -1)
      {
        try
        {
          try {
            cal.setTime(tzwsdf.parse(value));
          } catch (ParseException ignore) {
            // fall back to the other date format
            cal.setTime(tzdf.parse(value));
          }

          dateStr = utcdf.format(cal.getTime());
          
        }
        catch (ParseException ex)
        {
          ex.printStackTrace();
          throw new IllegalArgumentException("Unparseable date: " + value, ex);
        }
      }
      else
      {
      
        // The second token needs at least H:M, and seconds default to 0 when absent.
        String[] datetime = value.split(" ");
        String[] times = datetime[1].split(":");
        String hr = times[0];
        String min = times[1];
        String sec = times.length < 3 ? "0" : times[2];

        if (min.equals("00"))
        {
          min = "0";
        }

        if (value.indexOf("Today") != -1)
        {
          cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
          cal.set(Calendar.MINUTE, Integer.parseInt(min));
          cal.set(Calendar.SECOND, Integer.parseInt(sec));

          dateStr = utcdf.format(cal.getTime());
        }
        else if (value.indexOf("Yesterday") != -1)
        {
          cal.add(Calendar.DAY_OF_MONTH, -1);
          
          cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
          cal.set(Calendar.MINUTE, Integer.parseInt(min));
          cal.set(Calendar.SECOND, Integer.parseInt(sec));
          dateStr = utcdf.format(cal.getTime());
        }
      }
      
      // Display labels become columns here. Handled Time is compared as unquoted epoch
      // milliseconds, and any other column is written with dbAlias. For example, ">" on Event
      // Date/Time with alias "e." gives " e.DATE_TIME  > '<utc>' ".
      if (col.equals("Date/Time"))
      {
        buffer.append(" " + dbAlias + "LOG_DATE_TIME  " + op + " '");
        buffer.append(dateStr);
        buffer.append("' ");
      }
      else if (col.equals("Alert Date/Time") || col.equals("Event Date/Time"))
      {
        buffer.append(" " + dbAlias + "DATE_TIME  " + op + " '");
        buffer.append(dateStr);
        buffer.append("' ");
      }
      else if (col.equals("Handled Time"))
      {
        buffer.append(" " + dbAlias + "ALERT_UPD_TIME  " + op + " ");
        buffer.append(cal.getTime().getTime());
        buffer.append(" ");
      }
      else
      {
        buffer.append(" " + dbAlias + col + " " + op + " '");
        buffer.append(dateStr);
        buffer.append("' ");
      }
    }
  }
  
  
  /**
   * Same as the four-argument form with no column alias.
   */
  public static void buildDatesIntoQuery(String col, StringBuffer buf, String[] dates)
  {
    buildDatesIntoQuery(col, buf, dates, "");
  }
  /**
   * Both bounds are exclusive. Date/Time and LOG_DATE_TIME ignore dbAlias, and any column not
   * listed writes nothing.
   */
  public static void buildDatesIntoQuery(String col, StringBuffer buf, String[] dates, String dbAlias)
  {
      if (!col.equals("Date/Time") && !col.equals("LOG_DATE_TIME"))
      {
        if (col.equals("Handled Time"))
        {
          try {
            // Converts the UTC text bounds back to epoch milliseconds in place; on a parse failure
            // the error is logged and the UTC text is kept.
            dates[0] = String.valueOf(utcdf.parse(dates[0]).getTime());
            dates[1] = String.valueOf(utcdf.parse(dates[1]).getTime());
          }  catch (ParseException pe)  {
            logger.error(pe);
          }
          
          buf.append(" " + dbAlias + "ALERT_UPD_TIME > '");
          buf.append(dates[0]);
          buf.append("' AND " + dbAlias + "ALERT_UPD_TIME < '");
          buf.append(dates[1]);
          buf.append("' ");
        }
        else if (col.equals("Alert Date/Time") || col.equals("Event Date/Time") || col.equals("EVENTS.DATE_TIME") || col.equals("DATE_TIME"))
        {
          buf.append(" " + dbAlias + "DATE_TIME > '");
          buf.append(dates[0]);
          buf.append("' AND " + dbAlias + "DATE_TIME < '");
          buf.append(dates[1]);
          buf.append("' ");
        }
      }
      else
      {
        buf.append(" LOG_DATE_TIME > '");
        buf.append(dates[0]);
        buf.append("' AND LOG_DATE_TIME < '");
        buf.append(dates[1]);
        buf.append("' ");
      }
  }
  
  /** escapes backslashes for MySQL depending on the comparison used */
  private String getValue(Object obj, String dbCond) {
    String value = null;
    if (obj instanceof ListItem) {
      value = ((ListItem)obj).getId();
    } else {
      value = (String)obj;
    }

    if (value.contains("\\") && JdbcConfiguration.isMY_SQL(tierBehavior.getDBType()) && dbCond != null) {
      if (dbCond.equals("=") || dbCond.equalsIgnoreCase("<>")) {
        value = value.replace("\\", "\\\\");
      } else if (dbCond.equalsIgnoreCase("LIKE")) {
        value = value.replace("\\", "\\\\\\\\");
      }
    }

    return value;
  }

  /**
   * Converts one user date to a UTC string with the same rules as handleDate's single-bound path.
   * For "Yesterday 23:05 X", the result is yesterday at 23:05:00 in zone X, formatted in UTC.
   */
  public static String handleTime(String value) {
    Calendar temp = Calendar.getInstance();
    String[] dateTimeValues = value.split(" ");
    String tzId = dateTimeValues[dateTimeValues.length - 1];
    TimeZone tz = CCTimeZones.getTimeZone(tzId);
    if (tz == null) {
      // unknown time zone id, default to UTC
      tz = CCTimeZones.getTimeZone("UTC");
    }
    tzdf.setTimeZone(tz);
    tzwsdf.setTimeZone(tz);
    temp.setTimeZone(tz);
    String dateStr = "";
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(tz);
    if (value.indexOf("Today") != -1 || value.indexOf("Yesterday") != -1) {

      String[] datetime = value.split(" ");
      String[] times = datetime[1].split(":");
      String hr = times[0];
      String min = times[1];
      String sec = times.length < 3 ? "0" : times[2];
      if (min.equals("00")) {
        min = "0";
      }
      if (value.indexOf("Today") != -1) {
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
        cal.set(Calendar.MINUTE, Integer.parseInt(min));
        cal.set(Calendar.SECOND, Integer.parseInt(sec));
        dateStr = utcdf.format(cal.getTime());
      } else if (value.indexOf("Yesterday") != -1) {
        cal.add(Calendar.DAY_OF_MONTH, -1);
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
        cal.set(Calendar.MINUTE, Integer.parseInt(min));
        cal.set(Calendar.SECOND, Integer.parseInt(sec));
        dateStr = utcdf.format(cal.getTime());
      }
    } else {
      try {
        try {
          cal.setTime(tzwsdf.parse(value));
        } catch (ParseException ignore) {
          cal.setTime(tzdf.parse(value));
        }
        dateStr = utcdf.format(cal.getTime());
      } catch (ParseException ex) {
        ex.printStackTrace();
        throw new IllegalArgumentException("Unparseable date: " + value, ex);
      }
    }
    return dateStr;
  }

  /**
   * For ids ["A", " B "] it appends " AND RECORD_ID IN (  'A', 'B' ) ", with each id trimmed. An
   * empty list returns the query unchanged, and each element must be a String.
   */
  protected String appendRecordIdFilter(String resultQuery, List recordIds) {
    if(recordIds.isEmpty()){
      return resultQuery;
    }

    //filter the query with recordids.
    StringBuffer result = new StringBuffer(resultQuery);
    result.append(" AND RECORD_ID IN ( ");
    for (Iterator recordIdIter = recordIds.iterator(); recordIdIter.hasNext();) {
      String recordId = (String) recordIdIter.next();
      result.append(" '"+recordId.trim()+"',");
    }
    result.deleteCharAt(result.length()-1);
    result.append(" ) ");
    return result.toString();

  }
  
  /**
   * Resolves a wildcard group pattern to group names through tierBehavior.
   */
  private String[] getMatchingServerGroups(String matchingText)
  {
    return tierBehavior.getMatchingServerGroups(matchingText);
  }

  /**
   * Resolves a wildcard DVG pattern to group ids through tierBehavior.
   */
  private String[] getMatchingDataVisibilityGroups(String matchingText)
  {
    return tierBehavior.getMatchingDataVisibilityGroups(matchingText);
  }

  /**
   * @param str String that may contain one or more delimiters
   * @param delim Delimiter regular expression, e.g. "\\|"
   * @return Array of values after delimiter-based split() operation. Will
   * return empty array rather than null if <code>str</code> or <code>delim</code>
   * is null.
   */
  public static String[] splitOnDelim(String str, String delim)
  {
    String[] values = new String[0];
    if (str != null && delim != null)
    {
      // For multiple values, need to break the string into a list.
      values = str.split(delim);
    }
    return values;
  }
}

/*
 * Builds a Cognos report specification for one report run by reading a spec file and rewriting it
 * as text. The first data source reference becomes the agent's pass-through source, the first
 * sqlText body becomes row-limited SQL, and placeholders for criteria, title, toolbar, columns and
 * time zone are filled in. Row limits depend on the configured database type: MSSQL gets TOP,
 * Oracle gets a ROWNUM filter, and any other type gets FETCH FIRST. The static getters re-read the
 * JDBC configuration on each call and store values in static fields, and getReportCriteria later
 * reads the dbType field directly. Column expansion must run before the time zone step, because
 * the generated selection entries carry the time zone placeholder.
 */
package com.obbenor.scc.agent.services.cognos.datasources;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jmx.SccContextChecker;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.agent.services.security.RoleHelper;
import com.obbenor.scc.common.ReportServiceException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataSourceforCognosReportsMgr {

	/**
	 * Report type value that triggers substitution of the SFG custom SQL placeholder in
	 * getReportCriteria.
	 */
	private static final String SFG_ROUTE_CONSUMER = "sfgRouteConsumer";
	/**
	 * Placeholder in the spec that replaceNoReportStudio turns into either nothing or the reduced
	 * toolbar HTML item.
	 */
	private static final String NO_REPORT_STUDIO = "@NO_REPORT_STUDIO@";
	private static final String WHERE = "WHERE";
	private static final String ORACLE="ORACLE";
	private static final String MSSQL="MSSQL";

    public static final String SFGCUSTOMSQL = "@SFGCUSTOMSQL@";

    public static final String SSP_CONFIG_CHANGES = "sspConfigChanges";
    public static final String SCC_CONFIG_CHANGES = "sccConfigChanges";
    public static final String CD_CONFIG_CHANGES_AUDIT= "cdConfigChanges";
    /**
     * Exact attribute text searched for in the spec; a query declared with an empty dataSource
     * gets the agent data source filled in.
     */
    public static final String SSP_MOST_CONFIG_CHANGES_QUERY = "sqlQuery name=\"SSP_MOST_CONFIG_CHANGES_SQL\" dataSource=\"\" type=\"passThrough\"";
    public static final String SECONDSQLTEXT = "@SECONDSQLTEXT@";

    public static final String TEMPTABLE = "@TEMPTABLE@";
	    
	// Report sql start tag
	private static final String SQL_REGEX_START = "<sqlText>";
	// Report data source start tag
	private static final String REGEX_START = "dataSource=";
	/**
	 * Exact attribute text of the SFG named query with an empty dataSource, replaced by the same
	 * text naming the agent data source.
	 */
	private static final String SFG_CUSTOM_QUERY = "sqlQuery name=\"SFG_CONSUMER_CUSTOM_QUERY\" dataSource=\"\" type=\"passThrough\"";
	// Report sql end tag
	private static final String SQL_REGEX_END = "</sqlText>";
	private static final String STATIC_VALUE_START = "<staticValue>";
	private static final String REPORT_CRITERIA = "Report_Criteria";
	private static final String REPORT_TITLE = "@REPORT_TITLE@";
	private static final String OBJECT_NAME = "@OBJECTNAME@";
	private static final String LIST_COLUMNS = "@LIST_COLUMNS@";
	private static final String MD_PROJECTED_ITEMS = "@MD_PROJECTED_ITEMS@";
	private static final String SELECTION = "@SELECTION@";
	
	private static final String COLUMN = "@COLUMN@";
	private static final String COL_TITLE = "@COL_TITLE@";
	private static final String TIMEZONE = "@TIMEZONE@";

	/**
	 * Appended after the quoted data source name, so the rewritten query keeps pass-through mode.
	 */
	private static final String PASSTHROUGH = " type=\"passThrough\"";

    private static final String EVENT_ID_COLUMN_TITLE = "Event ID";

    /**
     * Read once when the class is initialised, so the limit strings below keep the value from that
     * moment.
     */
    private static int reportRecordLimit= SCCAgentContext.getReportService().getReportRecordLimit();
    /**
     * For example, a limit of 5000 gives "SELECT TOP 5000", which replaces the first SELECT
     * keyword.
     */
    private static String MSSQL_LIMIT = "SELECT TOP " + reportRecordLimit;
    /**
     * Appended to the end of the SQL, for example " FETCH FIRST 5000 ROWS ONLY".
     */
    private static String DB2_LIMIT = " FETCH FIRST " + reportRecordLimit + " ROWS ONLY";
    /**
     * ROWNUM &lt; n returns at most n-1 rows. For example, 5000 gives 4999.
     */
    private static String ORACLE_LIMIT = " ROWNUM &lt; " + reportRecordLimit + " AND ";
    /**
     * Used when the Oracle SQL has no uppercase WHERE, so the limit must start its own clause.
     */
    private static String ORACLE_LIMIT_ADD_WHERE_CLAUSE = " WHERE ROWNUM &lt; " + reportRecordLimit;

	private static final Logger logger = Logger.Factory.getLogger(DataSourceforCognosReportsMgr.class);

    // Columns whose values are converted to the user's preferred time zone
    private static List<String> DateTimeColumnsList = new ArrayList<String>();
    static {
        DateTimeColumnsList.add("DATE_TIME");
        DateTimeColumnsList.add("LOG_DATE_TIME");
        DateTimeColumnsList.add("START_TIME");
        DateTimeColumnsList.add("STOP_TIME");
        DateTimeColumnsList.add("END_TIME");
    }
	
	/**
	 * Each getter overwrites its field, and getReportCriteria reads dbType straight from this
	 * field.
	 */
	private static String dbUserName;
	private static String dbPassword;
	private static String dbHostName;
	private static String dbPort;
	private static String databaseName;
	private static String dbType;
	private static String dbLocation;
	// Toolbar script without report studio entries, used for restricted roles
	private static final String NO_REPORT_STUDIO_STRING="<HTMLItem><dataSource><staticValue>&lt;script type=\"text/javascript\"&gt;window.oCV_NS_.rvMainWnd.setToolbar({\"namespace\":\"_NS_\",\"divId\":\"CVToolbar_NS_\",\"style\":\"toolbar\",\"S\":[{\"I\":{\"N\":\"keepThisVersion\",\"E\":\"Keep this version\",\"C\":\"/p2pd/rv/images/action_keep_report.gif\",\"M\":{\"id\":\"keepThisVersionwindow.oCV_NS_\",\"Y\":\"dropDown\",\"IS\":[{\"I\":{\"N\":\"emailReport\",\"E\":\"Email Report\",\"C\":\"/p2pd/rv/images/action_send_report.gif\",\"A\":\"window.oCV_NS_.getRV().SendReport(false);\"}}]}}},{\"P\":{\"Y\":\"vertical_line\"}},{\"P\":{\"Y\":\"vertical_line\"}},{\"P\":{\"Y\":\"vertical_line\"}},{\"P\":{\"Y\":\"vertical_line\"}},{\"B\":{\"N\":\"runIn\",\"ALT\":\"Change report format\",\"M\":{\"id\":\"runInwindow.oCV_NS_\",\"Y\":\"dropDown\",\"IS\":[{\"I\":{\"N\":\"viewInHTML\",\"A\":\"window.oCV_NS_.getRV().viewReport('HTML');\",\"E\":\"View in HTML Format\",\"C\":\"/p2pd/rv/images/action_view_html.gif\"}},{\"I\":{\"N\":\"viewInPDF\",\"A\":\"window.oCV_NS_.getRV().viewReport('PDF');\",\"E\":\"View in PDF Format\",\"C\":\"/p2pd/rv/images/action_view_pdf.gif\"}},{\"I\":{\"N\":\"viewInXML\",\"A\":\"window.oCV_NS_.getRV().viewReport('XML');\",\"E\":\"View in XML Format\",\"C\":\"/p2pd/rv/images/action_view_xml.gif\"}},{\"I\":{\"N\":\"viewInExcel\",\"E\":\"View in Excel Options\",\"C\":\"/p2pd/rv/images/action_view_excel_options.gif\",\"M\":{\"id\":\"viewInExcelwindow.oCV_NS_\",\"Y\":\"cascaded\",\"IS\":[{\"I\":{\"N\":\"viewInspreadsheetML\",\"A\":\"window.oCV_NS_.getRV().viewReport('spreadsheetML');\",\"E\":\"View in Excel 2007 Format\",\"C\":\"/p2pd/rv/images/action_view_excel_2007.gif\"}},{\"I\":{\"N\":\"viewInXLWA\",\"A\":\"window.oCV_NS_.getRV().viewReport('XLWA');\",\"E\":\"View in Excel 2002 Format\",\"C\":\"/p2pd/rv/images/action_view_excel_2002.gif\"}},{\"I\":{\"N\":\"viewInCSV\",\"A\":\"window.oCV_NS_.getRV().viewReport('CSV');\",\"E\":\"View in CSV Format\",\"C\":\"/p2pd/rv/images/action_view_csv.gif\"}}]}}}]}}},{\"P\":{\"Y\":\"vertical_line\"}}]});&lt;/script&gt;</staticValue></dataSource></HTMLItem>";

	/**
	 * Each getter fetches the current JDBC configuration on every call, so configuration changes
	 * take effect without restarting; blank values come back as null.
	 */
	public static String getDbUserName() {
		
            dbUserName = JDBCService.getInstance().getJdbcConfig().getUser();   
        return nonEmptyValue(dbUserName);

	}

	public static String getDbPassword() {
            dbPassword = JDBCService.getInstance().getJdbcConfig().getPassword();  
        return nonEmptyValue(dbPassword);

	}

	public static String getDbHostName() {
            dbHostName = JDBCService.getInstance().getJdbcConfig().getDbHost();  
        return nonEmptyValue(dbHostName);

	}

	public static String getDbPort() {
            dbPort = JDBCService.getInstance().getJdbcConfig().getDbPort(); 
        return nonEmptyValue(dbPort);

	}

	public static String getDatabaseName() {
            databaseName = JDBCService.getInstance().getJdbcConfig().getDatabase(); 
        return nonEmptyValue(databaseName);

	}

	public static String getDBLocation() {
            dbLocation =JDBCService.getInstance().getJdbcConfig().getDbLoc(); 
        return nonEmptyValue(dbLocation);

	}

	public static String getDbType() {
            dbType =JDBCService.getInstance().getJdbcConfig().getDbType(); 
        return nonEmptyValue(dbType);
	}

	public static String getDbURL() {
        String dbURL = JDBCService.getInstance().getJdbcConfig().getUrl(); 
        return nonEmptyValue(dbURL);

	}
	
	public static boolean isSecure() {
        return JDBCService.getInstance().getJdbcConfig().isSecure();
	}

	/**
	 * Turns null or whitespace-only input into null; other input is returned untrimmed, so " a "
	 * stays " a ".
	 */
	private static String nonEmptyValue(String in) {
		String out = in;
		if (out == null || out.trim().length() == 0) {
			out = null;
		}
		return out;
	}

	/**
	 * With a limit of 5000 and table T, MSSQL gets "SELECT TOP 5000 * FROM T WHERE
	 * STATUS='Complete' ORDER BY PRODUCER". Oracle adds "AND ROWNUM &lt;5000" before ORDER BY. Any
	 * other type ends with the FETCH FIRST clause.
	 */
	public static String getSFGConsumerCustomQueryBasedOnDBType(String tableName){
		String output = null;
		if(getDbType().equalsIgnoreCase(MSSQL)){
			output = "SELECT TOP " + reportRecordLimit + " * FROM " + tableName + " WHERE STATUS='Complete' ORDER BY PRODUCER";
	    }else if(getDbType().equalsIgnoreCase(ORACLE)){
	    	output = "SELECT * FROM " + tableName + " WHERE STATUS='Complete'  AND ROWNUM &lt;" + reportRecordLimit + " ORDER BY PRODUCER ";
		}else{
			output = "SELECT * FROM " + tableName + " WHERE STATUS='Complete' ORDER BY PRODUCER " + DB2_LIMIT;
		}
		return output;
	}
	
    /* Limit the Cognos report SQL based on DB configuration */
	public static String adjustSQLBasedonDBType(String sql){
	  // The class-level limit applies here; getReportCriteria uses this method only when the
	  // parameters carry no reportRecordLimit.
	  String output = sql;
	  if(getDbType().equalsIgnoreCase(MSSQL)){
	  	    // replaceFirst is case-sensitive and changes only the first "SELECT", so "SELECT A
	  	    // FROM T" becomes "SELECT TOP 5000 A FROM T".
	  	    output = output.replaceFirst("SELECT", MSSQL_LIMIT);
	  } else if(getDbType().equalsIgnoreCase(ORACLE)){
	  	    //Find out the "where" index so that the oracle filter we add will be inserted there
	  		int fromIndex = output.indexOf(WHERE);
	  		// The search is case-sensitive and takes the first uppercase WHERE in the whole text.
	  		if(fromIndex != -1) {
	        //So add the required where clause as per given ordering in report writer
 	        int whereIndex = fromIndex + WHERE.length();
	  	    String selectClause = output.substring(0,whereIndex);
	  	    // Example with a limit of 5000: "SELECT * FROM T WHERE A=1" becomes "SELECT * FROM T
	  	    // WHERE ROWNUM &lt; 5000 AND A=1". The "&lt;" is needed because the SQL is placed
	  	    // inside the XML report spec.
	  	    output = selectClause + ORACLE_LIMIT + output.substring(whereIndex , output.length());
	  		} else {
	  	    // The clause goes before a GROUP BY or ORDER BY, else at the end.
	  	    output = output.replaceFirst("(?=\\s(GROUP|ORDER) BY\\s|$)", ORACLE_LIMIT_ADD_WHERE_CLAUSE);
	  		}
	  } else {
   	        // For example, "SELECT * FROM T ORDER BY A" becomes "SELECT * FROM T ORDER BY A FETCH
   	        // FIRST 5000 ROWS ONLY".
   	        output = output + DB2_LIMIT;
	  }
	  return output;
	}

    /**
     * Same rewriting as adjustSQLBasedonDBType, except that the caller's limit is used; the local
     * limit strings shadow the static fields of the same name.
     */
    public static String adjustSQLWithLimitBasedonDBType(String sql, int reportRecordLimit){
		  String output = sql;
		  
	  if(getDbType().equalsIgnoreCase(MSSQL)){
		        String MSSQL_LIMIT = "SELECT TOP " + reportRecordLimit;
	  	    output = output.replaceFirst("SELECT", MSSQL_LIMIT);
	  } else if(getDbType().equalsIgnoreCase(ORACLE)){
	  	    //Find out the "where" index so that the oracle filter we add will be inserted there
			int fromIndex = output.indexOf(WHERE);
			if(fromIndex != -1) {
		        //So add the required where clause as per given ordering in report writer
	 	        int whereIndex = fromIndex + WHERE.length();
		  	    String selectClause = output.substring(0,whereIndex);
		        String ORACLE_LIMIT = " ROWNUM &lt; " + reportRecordLimit + " AND ";
		  	    output = selectClause + ORACLE_LIMIT + output.substring(whereIndex , output.length());
			} else {
		  	    // With a limit of 200, "SELECT * FROM T GROUP BY A" becomes "SELECT * FROM T WHERE
		  	    // ROWNUM &lt; 200 GROUP BY A". The lookahead matches before the space, so nothing
		  	    // of the original text is removed.
		  	    output = output.replaceFirst("(?=\\s(GROUP|ORDER) BY\\s|$)", " WHERE ROWNUM &lt; " + reportRecordLimit);
			}
	  } else {
		        String DB2_LIMIT = " FETCH FIRST " + reportRecordLimit + " ROWS ONLY";
	   	        output = output + DB2_LIMIT;
	  }
	  return output;
	}
	
		// Replaces the report studio placeholder with a reduced toolbar for restricted roles
		private static StringBuffer replaceNoReportStudio(StringBuffer sb){
			// rest stays false, so the placeholder is simply removed, when AccessControl is absent
			// or no login ID is found.
			String userid=null;
			boolean rest=false;
			if(SccContextChecker.getInstance() !=null){
				userid =(SccContextChecker.getInstance()).getLoginID();
			}
			if ((AccessControl.getInstance() !=null) &&( (userid == null) || userid.equals(null) || (userid.length() <= 0))){
				// No logged-in user: keep the full toolbar
			}else if (AccessControl.getInstance() !=null){ //check for Role
				// The user's role name is resolved to a Role object, and its granted value for
				// "/role/reports" is compared to the manage level. Any restriction flag, or any
				// reports permission other than manage, selects the reduced toolbar.
				String r = AccessControl.getInstance().getRoleForUser(userid);
				Role role = AccessControl.getInstance().getRoleObject(r);
				int perm = (Integer)role.getGrantedAuths().get("/role/reports");
				rest = role.isRestricted() || role.isDvgRestricted() || perm != RoleHelper.MANAGE_VAL;
			}
			String report = sb.toString();
			if(!rest){
				// Pattern.quote is needed because the placeholder text is used as a regex, and
				// quoteReplacement stops the '$' and backslashes in the toolbar string from being
				// read as group references.
				report = report.replaceAll(Pattern.quote(NO_REPORT_STUDIO), "");
				
			}else{
				report = report.replaceAll(Pattern.quote(NO_REPORT_STUDIO), Matcher.quoteReplacement(NO_REPORT_STUDIO_STRING));
			}
			sb = new StringBuffer(report);
			return sb;
		}

	public static String getReportCriteria(String reportName, String sql, Map reportParameters) throws ReportServiceException {
		String reportCriteria = null;
		
		// Read the record limit from the report parameters
			Object recordLimit = reportParameters.get("reportRecordLimit");
  		// Used when the parameter is present but is neither an Integer nor a String.
  		int iRecordLimit = 5000; //Default its 5000
  		if(recordLimit != null && recordLimit instanceof Integer){
  		   	  iRecordLimit = (Integer)recordLimit;
  	 	}else if(recordLimit != null && recordLimit instanceof String){
  	 		// A non-numeric string throws NumberFormatException here. This happens outside the try
  	 		// block, so it is not wrapped in ReportServiceException.
  	 		iRecordLimit = Integer.parseInt((String)recordLimit);
  	 	}
			
  	 	// Any non-null parameter takes this branch. For example, "200" limits the SQL to 200 rows,
  	 	// while a Long value keeps the default of 5000.
  	 	if (recordLimit != null){ //ODS
  		    logger.info("Record Limit " + iRecordLimit);
  	 	    sql = adjustSQLWithLimitBasedonDBType(sql,iRecordLimit);
  	 	}else{
	 		//adjust the sql based on DB type
  	 		sql = adjustSQLBasedonDBType(sql);
  	 	}
  	
  	String reportType = (String)reportParameters.get("reporttype");
  	
  		// dbType here is the static field that getDbType refreshed inside the adjust method just
  		// above, so this check must stay after that call.
  		if(reportType.equalsIgnoreCase("dbcd") && 
			    (JdbcConfiguration.isDB2zOS(dbType) || JdbcConfiguration.isDB2(dbType))){
  			sql = sql + " OPTIMIZE FOR 1 ROWS";
  	 	}
  		
 		/*Incorporating customized time zone*/
		String timeZoneID = (String)reportParameters.get("prefTimeZoneGMT");
		// A missing or empty preferred zone falls back to "UTC".
		if ((timeZoneID == null) || (timeZoneID.isEmpty())) {
			timeZoneID = "UTC";
		}
		// Single quotes are doubled for the literal, then XML-escaped because the value lands in
		// the spec. For example, a'b becomes a''b and then a&apos;&apos;b.
		String timeZoneLiteral = escapeXml(timeZoneID.replace("'", "''"));
			
		// Every Throwable raised while reading or rewriting the spec is wrapped in
		// ReportServiceException, including errors as well as exceptions.
		try {
			File reportFile = new File(reportName);
			StringBuffer reportCriteriaSB = FileUtil.readFile(reportFile, false);
			if (reportCriteriaSB  != null)
            {
				reportCriteria  = (String)reportParameters.get("criteria");
				String sortCriteria  = (String)reportParameters.get("sort");
				String title = (String)reportParameters.get("title");
				String objectname = (String)reportParameters.get("objectname");

				//Build the criteria and sort text shown in the report
		        StringBuffer sb = new StringBuffer();
				// escapeXml returns null for a missing criteria or sort, and StringBuffer then
				// appends the word "null", for example "CRITERIA: null SORT: null".
				sb.append("CRITERIA: ").append(escapeXml(reportCriteria)).append(" SORT: ").append(escapeXml(sortCriteria));

				// Only the first "dataSource=" is used. Everything from after its '=' up to the
				// first "<sqlText>" is replaced, so `dataSource="X" type="passThrough"><sqlText>`
				// becomes `dataSource="SCCReportDatasource" type="passThrough"><sqlText>`.
				int start = reportCriteriaSB.indexOf(REGEX_START);
				if (start > -1) {
					start = start + REGEX_START.length();
					int end = reportCriteriaSB.indexOf(SQL_REGEX_START);
					if (end > -1) {

                        replaceInvalidChars(reportCriteriaSB.substring(start, end));
                        StringBuffer temp = new StringBuffer();
                        temp.append("\"").append("SCCReportDatasource").append("\"").append(PASSTHROUGH).append(">");
                        reportCriteriaSB.replace(start, end, temp.toString());

					}
				}
				
				// The sqlText markers are searched again because the previous replacement changed
				// the buffer length. The SQL is inserted as is, so it must already be XML-safe, as
				// the "&lt;" in the Oracle limit is.
				int startAgain = reportCriteriaSB.indexOf(SQL_REGEX_START);
				if (startAgain > -1) {

					startAgain = startAgain + SQL_REGEX_START.length();
					int endAgain = reportCriteriaSB.indexOf(SQL_REGEX_END);
					if (endAgain > -1) {

                        reportCriteriaSB.replace(startAgain, endAgain, sql);

					}
				}
				
				// Only the text "Report_Criteria" directly after the first matching
				// "<staticValue>" is replaced. For example,
				// "<staticValue>Report_Criteria</staticValue>" becomes "<staticValue>CRITERIA: a
				// SORT: b</staticValue>".
				int start_rc = reportCriteriaSB.indexOf(STATIC_VALUE_START + REPORT_CRITERIA);
				if (start_rc > -1) {
					start_rc = start_rc + STATIC_VALUE_START.length();
					int end_rc = start_rc + REPORT_CRITERIA.length();
					if (end_rc > -1) {
                        reportCriteriaSB.replace(start_rc, end_rc, sb.toString());
					}
				}
                // Runs for every report, whether or not a title is given.
                reportCriteriaSB =  replaceNoReportStudio(reportCriteriaSB);
                if (title != null && objectname != null){
					String report = reportCriteriaSB.toString();
					// Both title and objectname must be present; the placeholders are plain regex
					// text, and quoteReplacement keeps '$' or '\' in the escaped values literal.
					report = report.replaceAll(REPORT_TITLE, Matcher.quoteReplacement(escapeXml(title)));
					report = report.replaceAll(OBJECT_NAME, Matcher.quoteReplacement(escapeXml(objectname)));
					reportCriteriaSB = new StringBuffer(report);
                }

				//Formalize the Production Report Output specification
				ArrayList<String> columns = (ArrayList)reportParameters.get("columns");
				ArrayList<String> colTitles = (ArrayList)reportParameters.get("colTitles");
				if (columns != null && colTitles != null) {
					String report = modifyReportSpec(reportCriteriaSB.toString(), columns, colTitles);
					reportCriteriaSB = new StringBuffer(report);
                }
                /*Incorporating customized time zone*/
                int index = reportCriteriaSB.indexOf(TIMEZONE);
                if (index != -1) {
                    String replacement = reportCriteriaSB.toString().replaceAll(Pattern.quote(TIMEZONE),
                            Matcher.quoteReplacement(timeZoneLiteral));
                    reportCriteriaSB = new StringBuffer(replacement);
                } else {
                    // Specs without the placeholder may use the account time zone macro instead.
                    // It is replaced with the quoted literal, for example
                    // '#sq($account.parameters.timezone)#' becomes 'UTC'.
                    String accountTimeZone = "#sq($account.parameters.timezone)#";
                    if (reportCriteriaSB.toString().indexOf(accountTimeZone) != -1) {
                        // The brackets and '$' are escaped because the macro text is then used as
                        // a regex.
                        accountTimeZone = accountTimeZone.replace("(", "\\(").replace("$", "\\$").replace(")", "\\)");
                        String replacement = reportCriteriaSB.toString().replaceAll(accountTimeZone,
                                "'" + Matcher.quoteReplacement(timeZoneLiteral) + "'");
                        reportCriteriaSB = new StringBuffer(replacement);
                    }
                }
            }
            reportCriteria = reportCriteriaSB.toString();
            // Both this step and the one below need the placeholder to be present in the final
            // text. They put the same limited SQL into a second named query and point that query
            // at the agent data source.
            if (reportType.equals(SFG_ROUTE_CONSUMER) && reportCriteria.indexOf(SFGCUSTOMSQL) != -1) {
                String sfgCustomQuery = sql;
                reportCriteria = reportCriteria.replaceAll(SFGCUSTOMSQL, Matcher.quoteReplacement(sfgCustomQuery));
                if(reportCriteria.indexOf(SFG_CUSTOM_QUERY) != -1) {
					String newQuery1 = "sqlQuery name=\"SFG_CONSUMER_CUSTOM_QUERY\"";
					String newQuery2 = " dataSource=\"" + "SCCReportDatasource" + "\" ";
					String newQuery3 = "type=\"passThrough\"";
					String newQuery = newQuery1 + newQuery2 + newQuery3;
					reportCriteria = reportCriteria.replaceAll(SFG_CUSTOM_QUERY, newQuery);
				}
            }

            // Applies to the three configuration-change report types, with the same substitution
            // as the SFG case but using @SECONDSQLTEXT@ and the SSP named query.
            if ((reportType.equals(SSP_CONFIG_CHANGES) || reportType.equals(CD_CONFIG_CHANGES_AUDIT) || reportType.equals(SCC_CONFIG_CHANGES)) && reportCriteria.indexOf(SECONDSQLTEXT) != -1) {
                String secondQuery = sql;

                reportCriteria = reportCriteria.replaceAll(SECONDSQLTEXT, Matcher.quoteReplacement(secondQuery));
                if(reportCriteria.indexOf(SSP_MOST_CONFIG_CHANGES_QUERY) != -1) {
					String newQuery1 = "sqlQuery name=\"SSP_MOST_CONFIG_CHANGES_SQL\"";
					String newQuery2 = " dataSource=\"" + "SCCReportDatasource" + "\" ";
					String newQuery3 = "type=\"passThrough\"";
					String newQuery = newQuery1 + newQuery2 + newQuery3;
					reportCriteria = reportCriteria.replaceAll(SSP_MOST_CONFIG_CHANGES_QUERY, newQuery);
				}
            }
		}
		catch (Throwable ex) {
			
			throw new ReportServiceException(ex);
		}
		
		return reportCriteria;
	}
	   
   	/**
   	 * Expands the three column placeholders in turn, one entry per column or title.
   	 */
   	private static String modifyReportSpec(String reportSpec, ArrayList<String> columns, ArrayList<String> colTitles) {

        //Update List Columns
        reportSpec = replaceListColumns(reportSpec, colTitles);

        //Update mdProjectedItems
        reportSpec = replaceMdProjectedItems(reportSpec, columns);

        //Update selection
        reportSpec = replaceSelection(reportSpec, columns, colTitles);

        return reportSpec;
    }

    /**
     * Each title yields one listColumn whose label and value both reference a data item named
     * after the title, and replaceSelection creates data items with those same names. A title
     * equal to "Event ID", ignoring case, gets a number format with useGrouping off.
     */
    private static String replaceListColumns(String report, ArrayList<String> colTitles) {
        String xmlEntry = "<listColumn><listColumnTitle><style><defaultStyles><defaultStyle refStyle=\"lt\"/></defaultStyles></style><contents><textItem>" +
                "<dataSource><dataItemLabel refDataItem=\"" + COL_TITLE + "\"/></dataSource></textItem></contents></listColumnTitle>" +
                "<listColumnBody>" + "<style><defaultStyles><defaultStyle refStyle=\"lc\"/></defaultStyles></style><contents><textItem>" +
                "<dataSource><dataItemValue refDataItem=\"" + COL_TITLE + "\"/></dataSource></textItem></contents></listColumnBody></listColumn>\n";

        String eventIdFormat = "<dataFormat><numberFormat useGrouping=\"false\" /></dataFormat>";

        String eventIDXmlEntry = "<listColumn><listColumnTitle><style><defaultStyles><defaultStyle refStyle=\"lt\"/></defaultStyles></style><contents><textItem>" +
                "<dataSource><dataItemLabel refDataItem=\"" + COL_TITLE + "\"/></dataSource></textItem></contents></listColumnTitle>" +
                "<listColumnBody>" + "<style><defaultStyles><defaultStyle refStyle=\"lc\"/></defaultStyles>" + eventIdFormat + "</style><contents><textItem>" +
                "<dataSource><dataItemValue refDataItem=\"" + COL_TITLE + "\"/></dataSource></textItem></contents></listColumnBody></listColumn>\n";

        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < colTitles.size(); i++) {
            if(EVENT_ID_COLUMN_TITLE.equalsIgnoreCase(colTitles.get(i))) {
                sb.append(eventIDXmlEntry.replace(COL_TITLE, escapeXml(colTitles.get(i))));
            } else {
                sb.append(xmlEntry.replace(COL_TITLE, escapeXml(colTitles.get(i))));
            }
        }
        report = report.replace(LIST_COLUMNS, sb.toString());
        return report;
    }

    /**
     * Each column name becomes one mdProjectedItem; an empty list replaces the placeholder with
     * nothing.
     */
    private static String replaceMdProjectedItems(String report, ArrayList<String> columns) {
        String xmlEntry = "<mdProjectedItem name=\"" + COLUMN + "\"/>\n";

        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < columns.size(); i++) {
            sb.append(xmlEntry.replace(COLUMN, escapeXml(columns.get(i))));
        }
        report = report.replace(MD_PROJECTED_ITEMS, sb.toString());

        return report;
    }

    /**
     * Loops over colTitles and indexes columns at the same position, so columns needs at least as
     * many entries as colTitles.
     */
    private static String replaceSelection(String report, ArrayList<String> columns, ArrayList<String> colTitles) {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < colTitles.size(); i++) {
            String xmlEntry = "";
            String column = columns.get(i);
            String colTitle = escapeXml(colTitles.get(i));
            String colName = escapeXml(column);
            // The match is exact and case-sensitive against DateTimeColumnsList. A matching column
            // is wrapped in convertToUserPrefTZ with the time zone placeholder, and on MSSQL it is
            // first cast to varchar(30).
            if (DateTimeColumnsList.contains(column)) {
                if(MSSQL.equalsIgnoreCase(getDbType())) {
                    xmlEntry = "<dataItem name=\"" + colTitle + "\"><expression>convertToUserPrefTZ(cast([DYNAMIC_SQL].[" + colName + "]," +
                            "varchar(30)),'" + TIMEZONE + "')</expression></dataItem>\n";
                } else {
                    xmlEntry = "<dataItem name=\"" + colTitle + "\"><expression>convertToUserPrefTZ([DYNAMIC_SQL].[" + colName +
                            "],'" + TIMEZONE + "')</expression></dataItem>\n";
                }
            } else
                xmlEntry = "<dataItem name=\"" + colTitle + "\"><expression>[DYNAMIC_SQL].[" + colName + "]</expression></dataItem>\n";
            sb.append(xmlEntry);
        }
        report = report.replace(SELECTION, sb.toString());

        return report;
    }

	/**
	 * Escapes the five XML special characters, so a<b becomes a&lt;b. null is returned unchanged.
	 */
	private static String escapeXml(String value) {
		if (value == null) return null;
		StringBuilder out = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	private static String replaceInvalidChars(String source) {
		// Removes every space; the caller gets the result only through the return value, since
		// Java strings are immutable.
		if (source.indexOf(" ") >= 0) source = source.replaceAll(" ", "");
		if (source.indexOf("\\r") > 0) source = source.replaceAll("\\r", "");
		if (source.indexOf("\\n") > 0) source = source.replaceAll("\\n", "");
		return source;
	}
}

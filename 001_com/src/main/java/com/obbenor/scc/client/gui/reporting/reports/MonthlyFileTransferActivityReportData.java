/*
 * Builds the monthly file-transfer report: a grouped SUM query over FILE_COUNTS for a month range,
 * whose CSV rows are then rewritten with per-server and all-server total lines and a running
 * sequence number. buildParamMap must run before generateCSVData, because it sets fromString and
 * toString, which the query's YYYY_MM range reads; before that, both are "unknown". addTotals,
 * totalLine and totalTotalLine share the node, counter and seqNum fields as running state while
 * they write. generateCognosQuery reuses the CSV, hands it to the engine and orders the returned
 * table by the sequence column.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.component.common.gui.data.Constants;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.common.DateTimePreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Implementation to get data for the Monthly File Transfer Activity Report
 */
public class MonthlyFileTransferActivityReportData extends DBReportData implements Constants {

    // Query components
    private String query = "SELECT "
            + "NODE_ID, YYYY_MM, SUM(FILES_SENT), SUM(FILES_RECEIVED), SUM(FILE_BYTES), SUM(BYTES_XMIT) "
            + "FROM FILE_COUNTS WHERE ";

    /**
     * Column list for reading back the engine's table; generateCognosQuery appends the table name
     * and an ORDER BY on SEQ_NUM.
     */
    private String cognosQuery = "SELECT SERVER_NAME, DATE_TIME, " +
            "FILES_SENT, FILES_RECEIVED, FILE_BYTES, TRANSMITTED_BYTES " +
            "FROM ";

    /**
     * Grouping by server and month gives one summed row per server-month, and ordering by node
     * keeps a server's rows adjacent so addTotals can spot a server change by comparing
     * neighbouring rows.
     */
    private String orderByClause = " GROUP BY NODE_ID, YYYY_MM ORDER BY NODE_ID, YYYY_MM ";

    /**
     * This and the next field bracket fromString and toString into a string range test on YYYY_MM,
     * for example YYYY_MM >= '2024/01' AND YYYY_MM <= '2024/12'.
     */
    private String from = "  YYYY_MM >= '";

    private String to = "' AND YYYY_MM <= '";

    /**
     * Start of the month range as year/month, set by buildParamMap.
     */
    String fromString = "unknown";

    String toString = "unknown";

    /**
     * Set to notAllWarning by buildParamMap under a files-based license when the number of
     * selected servers differs from the number defined; passed on as the warning parameter.
     */
    String warning = "";

    static String notAllWarning = "Note:  Not all of the defined servers were selected.";

    /**
     * Server whose rows addTotals is currently summing; null means no data row has been seen,
     * which makes totalLine and totalTotalLine return an empty string.
     */
    String curNode = null;

    /**
     * Per-server running sums, added to by addTotals and moved into the all-server totals and
     * zeroed by totalLine.
     */
    long filesSent = 0;
    long filesReceived = 0;
    long fileBytes = 0;
    long transBytes = 0;

    /**
     * All-server sums, fed only from the per-server sums when totalLine closes a server.
     */
    long totalFilesSent = 0;
    long totalFilesReceived = 0;
    long totalFileBytes = 0;
    long totalTransBytes = 0;

    /**
     * Appended as the last column of every output line, whether data, total or blank, and
     * incremented once per line, so ordering by it restores the written order.
     */
    int seqNum = 0;
    
    String separator = ",";
    
    String lineFeed = "\n";

    String blankline = ",\n";

    @Override
    public String getJustFName() {
        return "MonthlyFileTransferActivityReport.jrxml";
    }

    /*
     * Builds the query from the selected criteria, runs it and returns
     * the CSV data with per-server and overall totals added.
     */
    @Override
    public String generateCSVData(Map values) throws CCException {

        // Get report type
        String repType = (String) values.get("reporttype");

        // Build the base select string
        String select = getQuery(values);

        ///////////////////////
        //      criteria     //
        ///////////////////////

        // If the selected query evaluates to WHERE,
        // only build the criteria string
        // otherwise, build the criteria, and append the query
        if (select.trim().endsWith("WHERE")) {
            // getCriteria added no conditions, so the range follows WHERE directly instead of
            // being joined with AND.
            select = select + from + fromString + to + toString + "'";
        } else {
            select = select + " AND " + from + fromString + to + toString + "'";
        }

        ///////////////////////
        //         sort      //
        ///////////////////////
        String orderBy = getOrderByClause(values);
        // The fixed GROUP BY/ORDER BY clause is what goes into the query, replacing the value from
        // getOrderByClause.
        orderBy = orderByClause;

        List compareFields = new ArrayList();
        List orderFields = new ArrayList();

        // Set columns that define a record
        compareFields = new ArrayList();
        compareFields.add("NODE_ID");
        compareFields.add("YYYY_MM");
        orderFields = new ArrayList();
        orderFields.add("ASC");
        orderFields.add("ASC");

        // A missing or non-numeric maxrecords value makes parseInt throw, so the limit stays 500.
        String limitStr = (String) values.get("maxrecords");
        int limit = 500;

        try {
            limit = Integer.parseInt(limitStr);
        } catch (Exception nfe) {
            // keep the default limit
        }

        String query = select + orderBy;

        TimeZone tz = DateTimePreference.getInstance().getTimeZone();

        String result = null;
        
        // Both lists reach query2csv as null, so the field lists built above are not passed on.
        compareFields = null;
        orderFields = null;

        // reportElements decides which query2csv overload runs; when set, it is passed along with
        // the query.
        if (reportElements == null) {
        	result = tierBehavior.query2csv(query, limit, tz, compareFields, orderFields);
        } else {
        	result = tierBehavior.query2csv(query, reportElements, limit, tz, compareFields, orderFields);
        }
        
        // If no result or the query comes back as the result, report the error with a CCException
        if (result == null || result.equals(query)) {
            String msg = "Error when getting report data with query: " + query;
            throw new CCException(msg);
        }
        
        // quotes cause problems with the csv files.  Get rid of them
        result = result.replaceAll("\"", "");
        // Totals are added after quotes are stripped so addTotals's comma split sees bare numbers.
        result = addTotals(result);

        return result;
    }

    /**
     * Returns up the query that will be sent
     */
    @Override
    public String getQuery(Map values) {

        String resultQuery = query + getCriteria(values);

        return resultQuery;
    }

    /*
     * Sends the CSV data to the engine and builds the query against
     * the table it returns.
     */
    @Override
    public String generateCognosQuery(Map values) {

        String reportType = (String) values.get("reporttype");

        try {
            String csvData = generateCSVData(values);
            ControlCenterProxy proxy = ControlCenterProxy.getInstance();
            IControlCenterAgent agent = proxy.getAgent();
            // The name returned for the uploaded CSV becomes the table the final query reads.
            setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(
                    reportType, csvData));
        } catch (CCException e) {
            e.printStackTrace();
            // Wrapped unchecked because this override declares no checked exception.
            throw new RuntimeException(e);
        }

        // Falls back to the report type as table name when the engine returns none.
        if (getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0) {
            setTableNameReturnedbyEngine(reportType);
        }

        // Ordering by SEQ_NUM keeps each server's total and blank lines right after its months.
        return cognosQuery + getTableNameReturnedbyEngine() + "  ORDER BY SEQ_NUM ";

    }
    

    @Override
    public Map buildParamMap(Map values) {
        
        String fromYear, fromMonth, toYear, toMonth;
        
        Calendar cal = Calendar.getInstance();
        
        fromYear = "2008";
        // The start year defaults to the current calendar year, replacing the literal just before.
        fromYear = "" + cal.get(Calendar.YEAR);
        List temp = (List)values.get("startyear-Equals");
        // Index 2 of a criteria list holds the entered value; anything but digits after trimming
        // keeps the default.
        if (temp != null)
            fromYear = digitsOrDefault((String)temp.get(2), fromYear);

        fromMonth = "01";
        temp = (List)values.get("startmonth-Equals");
        if (temp != null)
            fromMonth = digitsOrDefault((String)temp.get(2), fromMonth);

        // With no end year the range stays inside the start year, e.g. nothing chosen in 2024
        // gives 2024/01 to 2024/12.
        toYear = fromYear;
        temp = (List)values.get("endyear-Equals");
        if (temp != null)
            toYear = digitsOrDefault((String)temp.get(2), toYear);

        toMonth = "12";
        temp = (List)values.get("endmonth-Equals");
        if (temp != null)
            toMonth = digitsOrDefault((String)temp.get(2), toMonth);

        fromString =  fromYear + "/" + fromMonth;
        toString = toYear + "/" + toMonth;

        List nodeNames = new ArrayList(getSelectedServers(values));
        List nodeNamesAll = Arrays.asList(ControlCenterProxy.getInstance().getNodes());
        if (ControlCenterProxy.getInstance().isFilesBasedLicense() &&
                nodeNames.size() != nodeNamesAll.size())
            warning = notAllWarning;

        HashMap result = new HashMap();

        result.put("criteria",getCriteriaString(values));
        result.put("sort",getSortString(values));
        result.put("from",fromString);
        result.put("to",toString);
        result.put("warning",warning);

        return result;
    }

    /**
     * Returns the trimmed value when it is one or more digits, e.g. " 07 " gives "07"; null, blank
     * or "7a" give the default. No zero padding is added, so "7" stays "7".
     */
    private static String digitsOrDefault(String value, String defaultValue) {
        if (value != null && value.trim().matches("\\d+")) {
            return value.trim();
        }
        return defaultValue;
    }
    
    /**
     * Rebuilds the CSV line by line: each line with exactly six comma fields is copied with seqNum
     * appended and its counts added to the current server; other lines are dropped. Example: rows
     * A/01, A/02, B/01 come out as A/01 #0, A/02 #1, A Totals #2, blank #3, B/01 #4, then B Totals
     * #5, blank #6, All Servers Totals #7, blank #8.
     */
    String addTotals(String results) {
    	StringBuffer sb = new StringBuffer();
    	String[] res = results.split("\\n");
    	String[] fields;
    	for (int i = 0; i < res.length; i++) {
    		fields = res[i].split(",");
    		// Fields 2 to 5 must parse as longs; a non-numeric value in a six-field line throws
    		// NumberFormatException.
    		if (fields.length == 6) {
    			if (curNode == null) {
    				curNode = fields[0];
    			}
    			if (!fields[0].equals(curNode)) {
    				sb.append(totalLine());
    				curNode = fields[0];
    			}
    			filesSent += Long.parseLong(fields[2]);
    			filesReceived += Long.parseLong(fields[3]);
    			fileBytes += Long.parseLong(fields[4]);
    			transBytes += Long.parseLong(fields[5]);
                for (int j = 0; j < fields.length; j++) {
                	sb.append(fields[j]);
                	sb.append(separator);
                }
                sb.append(seqNum++);
                sb.setLength(sb.length());
			    sb.append(lineFeed);
    		}
    	}
    	// Closes the last server and adds the grand total, or adds nothing when no data row was
    	// seen.
    	sb.append(totalTotalLine());
    	return sb.toString();
    }
    
    /**
     * Writes the current server's total line and a blank line, each taking a sequence number, then
     * rolls the per-server sums into the all-server totals and zeroes them for the next server.
     */
    String totalLine() {
    	if (curNode == null) {
    		return "";
    	}
    	StringBuffer sb = new StringBuffer();
    	sb.append(curNode);
    	sb.append(separator);
    	sb.append("Totals");
    	sb.append(separator);
    	sb.append(filesSent + separator);
    	sb.append(filesReceived + separator);
    	sb.append(fileBytes + separator);
    	sb.append(transBytes + separator);
    	sb.append(seqNum++ + lineFeed);
        insertBlankLineWithSeqNum(sb);
    	totalFilesSent += filesSent;
    	totalFilesReceived += filesReceived;
    	totalFileBytes += fileBytes;
    	totalTransBytes += transBytes;
    	filesSent = 0;
    	filesReceived = 0;
    	fileBytes = 0;
    	transBytes = 0;
    	
    	return sb.toString();
    }

    /**
     * Six blank columns plus the next sequence number keep spacer lines in the same seven-column
     * layout as data and total lines.
     */
    private void insertBlankLineWithSeqNum(StringBuffer sb) {
        sb.append(" ");
        sb.append(separator);
        sb.append(" ");
        sb.append(separator);
        sb.append(" " + separator);
        sb.append(" " + separator);
        sb.append(" " + separator);
        sb.append(" " + separator);
        sb.append(seqNum++ + lineFeed);
    }
    
    /**
     * Calls totalLine first so the last server's sums are included in the totals printed under the
     * All Servers label.
     */
    String totalTotalLine() {
    	if (curNode == null) {
    		return "";
    	}
    	StringBuffer sb = new StringBuffer();
    	sb.append(totalLine());
    	sb.append("All Servers,");
    	sb.append("Totals" + separator);
    	sb.append(totalFilesSent + separator);
    	sb.append(totalFilesReceived + separator);
    	sb.append(totalFileBytes + separator);
    	sb.append(totalTransBytes + separator);
    	sb.append(seqNum++);
       	sb.append(lineFeed);
        insertBlankLineWithSeqNum(sb);
    	return sb.toString();
    }

    @Override
    public String getCognosReportSpecificationFileName() {
        return "MonthlyFileTransferActivityReport.xml";
    }
    
}

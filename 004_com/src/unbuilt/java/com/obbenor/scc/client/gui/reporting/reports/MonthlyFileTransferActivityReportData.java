/*
 * Builds the CSV data for a monthly file transfer report by querying FILE_COUNTS per node and
 * month and appending per-node and all-server total rows. buildParamMap must run before
 * generateCSVData, because it sets fromString and toString, and the query's YYYY_MM range is built
 * from them; otherwise the bounds stay "unknown". generateCSVData adds that range to the criteria
 * from getQuery, runs the query through tierBehavior, strips double quotes and passes the text to
 * addTotals. addTotals, totalLine and totalTotalLine share the curNode and counter fields.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.component.common.gui.data.Constants;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.DateTimePreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class MonthlyFileTransferActivityReportData extends DBReportData implements Constants {
    /**
     * The base query ends with "WHERE " so getCriteria can be appended directly; generateCSVData
     * then checks whether anything followed it.
     */
    private String query       = "SELECT NODE_ID, YYYY_MM, FILES_SENT, FILES_RECEIVED, FILE_BYTES, BYTES_XMIT FROM FILE_COUNTS "
                                   + "WHERE ";
    private String orderByClause = " ORDER BY NODE_ID, YYYY_MM ";
    /**
     * Together with to, this forms "  YYYY_MM >= 'from' AND YYYY_MM <= 'to", and generateCSVData
     * supplies the closing quote.
     */
    private String from        = "  YYYY_MM >= '";
    private String to          = "' AND YYYY_MM <= '";
    String fromString = "unknown";  // We need these in the build param map
    String toString = "unknown";
    String warning = "";  // some servers may be excluded because of system license
    static String notAllWarning = "Note:  Not all of the defined servers were selected.";

    String curNode = null;      // For totaling a group of rows by node
    /**
     * Per-node running sums; totalLine adds them into the totals below and resets them to zero.
     */
    long filesSent = 0;
    long filesReceived = 0;
    long fileBytes = 0;  
    long transBytes = 0;  
    
    long totalFilesSent = 0;     // For totaling all servers
    long totalFilesReceived = 0;
    long totalFileBytes = 0;
    long totalTransBytes = 0;

    /**
     * Separators used to rebuild CSV rows; blankline is a row holding only an empty first field.
     */
    String c = ",";
    String lf = "\n";
    String blankline = ",\n";

    // we need to add files sent and bytes columns for each node and the total
    
    String addTotals(String results) {   
        // Rows are grouped by node because the query orders by NODE_ID, YYYY_MM, so a change in
        // column 0 means the previous node is finished.
        StringBuffer sb = new StringBuffer();
        String[] res = results.split("\\n");
        for (int i=0; i<res.length; i++) 
        {
            String[] fields = res[i].split(",");
            // Only rows with exactly six fields are counted and copied; any other line is dropped
            // from the output.
            if (fields.length == 6) {
               if (curNode == null) curNode = fields[0];  // need to set this once per Report

               // If the node has changed append a total line
               if (!fields[0].equals(curNode)) 
               {
                   // Example: after "A,m1,3,1,100,120" and "A,m2,2,0,50,60", a row for B first
                   // emits "A,Totals,5,1,150,180", an empty line and a lone comma line.
                   sb.append(totalLine());
                   curNode = fields[0];
               }
               
               // Bump the count
               filesSent += Long.parseLong(fields[2]);
               filesReceived += Long.parseLong(fields[3]);
               fileBytes += Long.parseLong(fields[4]);
               transBytes += Long.parseLong(fields[5]);
               
               // Append this line
               for (int j=0; j<fields.length; j++) {
                   sb.append(fields[j]);
                   sb.append(c);
               }
               // The inner loop puts a comma after every field, so the final one is removed before
               // the line feed.
               sb.setLength(sb.length() - 1);  // Get rid of the last comma
               sb.append(lf);
            }
        }
        // Flushes the last node and the grand total; if curNode is still null, this appends
        // nothing.
        sb.append(totalTotalLine());
        return sb.toString();
    }

    /**
     * Returns an empty string until some row has set curNode, so the first row never produces a
     * total line.
     */
    String totalLine() {
        if (curNode == null) return "";  // No previous node
        StringBuffer sb = new StringBuffer();
        sb.append(curNode);
        sb.append(c);
        sb.append("Totals");
        
        sb.append(c);
        sb.append(filesSent+c);
        sb.append(filesReceived+c);
        sb.append(fileBytes+c);
        sb.append(transBytes+lf);

        sb.append(lf);
        sb.append(blankline);  // line between nodes for visual clarity.
        
        // Total it all up 
        totalFilesSent += filesSent;
        totalFilesReceived += filesReceived;
        totalFileBytes += fileBytes;
        totalTransBytes += transBytes;
        
        // Reset each Node
        filesSent = 0;
        filesReceived = 0;
        fileBytes = 0;
        transBytes = 0;
        return sb.toString();
    }
    
    /**
     * The totals are written only after totalLine has run, so the last node's counts are included
     * in the "All Servers" row.
     */
    String totalTotalLine() {
        if (curNode == null) return "";  // No previous node
        StringBuffer sb = new StringBuffer();
        sb.append(totalLine());
        sb.append("All Servers,Totals,");
        
        sb.append(totalFilesSent+c);
        sb.append(totalFilesReceived+c);
        sb.append(totalFileBytes+c);
        sb.append(totalTransBytes);

        sb.append(lf);
        sb.append(blankline);
        return sb.toString();
    }
    
    @Override
    public String getJustFName() {
        return "MonthlyFileTransferActivityReport.jrxml";
    }

    @Override
    public String generateCSVData(Map values) throws CCException {
        // We need to add one more date criteria 
        String repType = (String)values.get("reporttype");
        String select;
        select = getQuery(values);
        // With no user criteria, the query still ends in WHERE, so the date range is appended
        // directly instead of after " AND ".
        if (select.trim().endsWith("WHERE"))
            select = select + from + quoteLiteral(fromString) + to + quoteLiteral(toString) + "'";
        else
            select = select + " AND " +   from + quoteLiteral(fromString) + to + quoteLiteral(toString) + "'";
             
            
        String orderBy = getOrderByClause(values);
        orderBy = orderByClause;
            
        List compareFields = new ArrayList();
        List orderFields = new ArrayList(); 
        compareFields = new ArrayList();
        compareFields.add("NODE_ID");
        compareFields.add("YYYY_MM");
        orderFields = new ArrayList();
        orderFields.add("ASC");
        orderFields.add("ASC");
        
        
        // Get the number of data rows to return.  Defaults to 500.
        String limitStr = (String)values.get("maxrecords");
        // Stays 500 when maxrecords is absent or not an integer, because parseInt throws and the
        // exception is ignored.
        int limit = 500;
        try {
            limit = Integer.parseInt(limitStr);
        }
        catch (Exception ignore) {}
        
        String result = "";
        String query = select + orderBy;
        // The user's preferred time zone is passed to query2csv along with the query.
        TimeZone tz = DateTimePreference.getInstance().getTimeZone();
        result = null;
        compareFields = null;
        orderFields = null;
        // The overload used depends on whether reportElements is set.
        if (reportElements == null)
        {
            result = tierBehavior.query2csv(query, limit, tz, compareFields, orderFields);
        }
        else
        {
            result = tierBehavior.query2csv(query, reportElements, limit, tz, compareFields, orderFields);
        }
        // Both a null result and a result equal to the query text are treated as a failed query.
        if (result == null || result.equals(query))    // then we had an error!
        {
            String msg = "Error when getting report data with query: " + query;
            throw new CCException(msg);
        }
        // Removing every double quote leaves bare values, so addTotals can split on commas and
        // parse the numeric columns as longs.
        result = result.replaceAll("\"", "");
        
        return addTotals(result);
        
    }
    
    @Override
    public String getQuery(Map values) {
        String resultQuery = query + getCriteria(values);
        return resultQuery;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String quoteLiteral(String value) {
        // A null value becomes an empty string.
        return value == null ? "" : value.replace("'", "''");
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map buildParamMap(Map values) {
        // Set some defaults
        Calendar cal = Calendar.getInstance();
        // Defaults give January through December of the current year; each criterion list holds
        // its chosen value at index 2.
        String fromYear = "2008";
        fromYear = "" + cal.get(Calendar.YEAR);
        List temp = (List)values.get("startyear-Equals");
        if (temp != null)
            fromYear = (String)temp.get(2);
        
        String fromMonth = "01";
        temp = (List)values.get("startmonth-Equals");
        if (temp != null)
            fromMonth = (String)temp.get(2);
            
        // Unless an end year is given, the range ends in the start year.
        String toYear = fromYear;
        temp = (List)values.get("endyear-Equals");
        if (temp != null)
            toYear = (String)temp.get(2);

        String toMonth = "12";
        temp = (List)values.get("endmonth-Equals");
        if (temp != null)
            toMonth = (String)temp.get(2);

        fromString = fromYear + "/" + fromMonth;
        toString = toYear + "/" + toMonth;

        // The warning is set only under a files-based license when the number of selected servers
        // differs from the number of nodes ProxyCenter lists.
        List nodeNames = new ArrayList(getSelectedServers(values));
        List nodeNamesAll = Arrays.asList(ControlCenterProxy.getInstance().getNodes());
        if (ControlCenterProxy.getInstance().isFilesBasedLicense() &&
                nodeNames.size() != nodeNamesAll.size() )
        {
            warning = notAllWarning;
        }

        HashMap result = new HashMap();
        result.put("criteria", getCriteriaString(values));
        result.put("sort", getSortString(values));
        result.put("from", fromString);
        result.put("to", toString);
        result.put("warning", warning);
        return result;
    }

}

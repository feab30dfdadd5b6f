/*
 * Defines the report for file agent process submissions: EVENTS rows with MSG_ID CCFA007I, plus
 * the XML_STRING column and the report columns the inherited CSV generation works with.
 * generateCSVData first collects the selected servers from the criteria in the values map and then
 * hands the whole map to the inherited implementation.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FileAgentProcessSubmitReportData extends DBReportData {

    /**
     * Instance field that is only ever added to, so servers gathered on one call stay present on
     * later calls on the same object.
     */
    private ArrayList selnodeslist = new ArrayList();
    private String query = "SELECT XML_STRING, DATE_TIME, NODE_ID, SUBMITTER, PROC_NAME, PROC_ID, RET_CODE, MSG_ID, STEP_NAME, " +
    		"SOURCE_FILE  FROM EVENTS WHERE MSG_ID='CCFA007I' AND ";
    /**
     * DATE_TIME is qualified with EVENTS here because EVENTS_EXT is also in the FROM list.
     */
    private String queryDvgRestricted = "SELECT XML_STRING, EVENTS.DATE_TIME, NODE_ID, SUBMITTER, PROC_NAME, PROC_ID, RET_CODE, MSG_ID, STEP_NAME, " +
    		"SOURCE_FILE  FROM EVENTS, EVENTS_EXT WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND MSG_ID='CCFA007I' AND ";

    public FileAgentProcessSubmitReportData() {
    	// Sets XML_STRING as the column read as XML, with no XML elements mapped. reportElements
    	// gives the report's column names in order.
    	xmlDbColumn = "XML_STRING";
    	xmlElementMap = new HashMap();
        reportElements = new ArrayList();
        reportElements.add("DATE_TIME");
        reportElements.add("NODE_ID");
        reportElements.add("SUBMITTER");
        reportElements.add("PROC_NAME");
        reportElements.add("PROC_ID");
        reportElements.add("RET_CODE");
        reportElements.add("STEP_NAME");
        reportElements.add("SOURCE_FILE");

    }

    public String getJustFName() {
        return "FileAgentProcessSubmissionReport.jrxml";
    }

    public String getQuery(Map values) {
        String criteria = getCriteria(values, "EVENTS" + ".");
        String resultQuery = null;
        if (usedDvgInFilter) {
            resultQuery = queryDvgRestricted + criteria;
        }
        else {
        	resultQuery = query + criteria;
        }
        return resultQuery;
    }
    public String generateCSVData(Map values) throws CCException {

        String[] selnodes = new String[0];
        String dateStr="";
        java.util.Date d = new java.util.Date();

        java.util.Collection vals = values.values();
        java.util.Iterator it = vals.iterator();
        ArrayList criteriaList = new ArrayList();
        while (it.hasNext()) {
        	Object o = it.next();
        	if (o instanceof java.util.List) {
        		criteriaList.add(o);
        	}
        }
        // collect the selected servers from the "Servers" criterion
        for (int i=0;i<criteriaList.size();i++) {
        	// Every List value needs at least one element, and a Servers list needs a String at
        	// index 2. Example: "n1|n2" adds n1 and n2.
        	if (((java.util.List)criteriaList.get(i)).get(0).toString().equals("Servers")) {
        		selnodes = ((String)((java.util.List)criteriaList.get(i)).get(2)).split("\\|");
        		for (int j=0;j<selnodes.length;j++) {
        			selnodeslist.add(selnodes[j]);
        		}
        	}
        }
        // The server list is not passed on; only the unchanged values map reaches the inherited
        // generateCSVData.
        selnodes = (String[]) selnodeslist.toArray(new String[0]);
        return super.generateCSVData(values);
    }

}

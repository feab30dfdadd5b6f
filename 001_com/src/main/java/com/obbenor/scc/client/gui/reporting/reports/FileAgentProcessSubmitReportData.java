/*
 * Supplies the SQL and column layout for a file agent process submission report built on
 * DBReportData. getQuery appends caller-built criteria to one of two fixed SELECTs on EVENTS that
 * keep only one MSG_ID value, and it uses the EVENTS_EXT join when usedDvgInFilter is set.
 * generateCognosQuery either reuses that SQL with an order-by clause or, when staging is not
 * overridden, sends CSV from generateCSVData to tierBehavior and selects from the table name it
 * returns. The constructor sets the column order in reportElements, which cognosQuery repeats.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileAgentProcessSubmitReportData extends DBReportData {

	private ArrayList selnodeslist = new ArrayList();

	/**
	 * Ends in "AND ", so the text from getCriteria must supply the rest of the WHERE clause.
	 */
	private String query = "SELECT XML_STRING, DATE_TIME, NODE_ID, SUBMITTER, PROC_NAME, PROC_ID, RET_CODE, MSG_ID, STEP_NAME, SOURCE_FILE " +
			" FROM EVENTS WHERE MSG_ID='CCFA007I' AND ";
  /**
   * Joins EVENTS_EXT on EVENT_ID and writes EVENTS.DATE_TIME, so the column stays unambiguous once
   * a second table is in the FROM list.
   */
  private String queryDvgRestricted="SELECT XML_STRING, EVENTS.DATE_TIME, NODE_ID, SUBMITTER, PROC_NAME, PROC_ID, RET_CODE, MSG_ID, STEP_NAME, SOURCE_FILE " +
      " FROM EVENTS, EVENTS_EXT WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND MSG_ID='CCFA007I' AND ";
  
	/**
	 * Ends right after FROM; generateQueryUsingTempTable appends the table name and then the
	 * order-by text.
	 */
	private String cognosQuery = "SELECT DATE_TIME, NODE_ID, SUBMITTER, PROC_NAME, PROC_ID, RET_CODE, STEP_NAME, SOURCE_FILE FROM ";


	public FileAgentProcessSubmitReportData(){
		xmlDbColumn = "XML_STRING";
		xmlElementMap = new HashMap();

		// Lists the same eight columns in the same order as cognosQuery; XML_STRING and MSG_ID are
		// selected by getQuery but are not listed here.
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

	public String getJustFName(){
		return "FileAgentProcessSubmissionReport.jrxml";
	}

	public String getQuery(Map values){
		// getCriteria runs before usedDvgInFilter is read, and its "EVENTS." prefix resolves in
		// both query strings.
		String criteria = getCriteria(values, "EVENTS.");
    String resultQuery = null;    
    if(usedDvgInFilter)
      resultQuery = queryDvgRestricted+criteria;
    else
      resultQuery = query+criteria;
		
    return resultQuery;
	}

	public String generateCSVData(Map values) throws CCException{
		String [] selnodes = new String[0];
		String dateStr = "";
    Date d = new Date();

		Collection vals = values.values();
		Iterator it = vals.iterator();

		ArrayList criteriaList=new ArrayList();

		// Only List values are kept as criteria entries; other map values are skipped here.
		while(it.hasNext()){
			Object o = it.next();
			if(o instanceof List){
				criteriaList.add(o);
			}
		}

		for(int i=0; i<criteriaList.size(); i++){
			// A "Servers" entry holds pipe-separated names at index 2, and the pipe is escaped
			// because split takes a regex: "n1|n2" adds n1 and n2 to selnodeslist.
			if((((List)criteriaList.get(i)).get(0).toString()).equals("Servers")){
				selnodes=((String)((List)criteriaList.get(i)).get(2)).split("\\|");
					for(int j=0; j< selnodes.length; j++){
									selnodeslist.add(selnodes[j]);
								}
				}
			}


		selnodes=(String[])selnodeslist.toArray(new String[0]);

		// The CSV text itself comes from DBReportData.generateCSVData with the same map.
		String data = super.generateCSVData(values);
    return data;
	}

	public String getCognosReportSpecificationFileName(){
		return "FileAgentProcessSubmissionReport.xml";
	}

  /**
   * Returns the query for the Cognos report.
   */
  public String generateCognosQuery(Map values)
  {

    // The temp-table path is taken while staging is not overridden; otherwise the database SQL is
    // used with an order-by for DB-based reports.
    if(isStagingOverridden == false)
    {
      return generateQueryUsingTempTable(values);
    }
    else
      return getQuery(values) + getCognosOrderByClauseForDBBasedReports(values);
  }

  /**
   * Generates the query for non db based reports, which use a temp table for querying data.
   * @param values map of user selected parameters
   * @return the generated query
   */
  public String generateQueryUsingTempTable(Map values)
  {
    String reportType = (String) values.get("reporttype");
    try {

      String csvData = generateCSVData(values);
      ControlCenterProxy ccProxy = ControlCenterProxy.getInstance();
      IControlCenterAgent ccAgent = ccProxy.getAgent();
      // The engine's table name is stored so that the getter calls below and the returned query
      // use it.
      setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType, csvData));

    }
    catch (CCException e) {
      e.printStackTrace();
      // CCException is checked, but generateCognosQuery declares no exceptions, so it is rethrown
      // wrapped in a RuntimeException.
      throw new RuntimeException(e);
    }
    // A null or empty engine result falls back to the report type: with reporttype "X" and ""
    // returned, the query reads FROM X.
    if(getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length()<=0)
    {
      setTableNameReturnedbyEngine(reportType);
    }

    return cognosQuery + getTableNameReturnedbyEngine() + super.getCognosOrderBy();
  }


}

/*
 * Supplies the SQL and column layout for an FTP file transfer report built on DBReportData. Both
 * query strings keep EVENTS rows with EVENT_TYPE 2 and the NODE_TYPE number that CCNode gives for
 * "FTP". getQuery appends the getCriteria output, and it uses the EVENTS_EXT join when
 * usedDvgInFilter is set. generateCognosQuery either returns that SQL plus an order-by clause or,
 * when staging is not overridden, passes CSV from generateCSVData to tierBehavior and selects from
 * the table it names.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FtpFileTransferReportData extends DBReportData{

	private ArrayList selnodeslist = new ArrayList();

	/**
	 * The node type number is fetched from CCNode when each instance is built and quoted as a
	 * string literal; the trailing "AND " expects the criteria to complete the WHERE clause.
	 */
	private String query = "SELECT DATE_TIME, PROC_ID, RET_CODE, FILE_SIZE, SUBMITTER, SOURCE_FILE, DEST_FILE " +
  " FROM EVENTS WHERE EVENT_TYPE = 2 AND NODE_TYPE = '" + CCNode.getNodeTypeNumber("FTP") + "' AND ";

  /**
   * Joins EVENTS_EXT on EVENT_ID; DATE_TIME is written EVENTS.DATE_TIME so the column is not
   * ambiguous across the two tables.
   */
  private String queryDvgRestricted="SELECT EVENTS.DATE_TIME, PROC_ID, RET_CODE, FILE_SIZE, SUBMITTER, SOURCE_FILE, DEST_FILE " +
      " FROM EVENTS, EVENTS_EXT WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENT_TYPE = 2 AND NODE_TYPE = '" + CCNode.getNodeTypeNumber("FTP") + "' AND ";
  
	/**
	 * Lists the seven columns of reportElements in the same order, and stops at FROM so the temp
	 * table name can follow.
	 */
	private String cognosQuery = "SELECT DATE_TIME, PROC_ID, RET_CODE,FILE_SIZE, SUBMITTER, SOURCE_FILE, DEST_FILE FROM ";


	public FtpFileTransferReportData(){
		xmlDbColumn = "XML_STRING";
		xmlElementMap = new HashMap();
		// The only XML mapping here is direction; no column in either query reads it.
		xmlElementMap.put("direction", "direction");

		// Sets the column order of the report output; it matches the SELECT list of both query
		// strings apart from the EVENTS. qualifier.
		reportElements = new ArrayList();
		reportElements.add("DATE_TIME");
		reportElements.add("PROC_ID");
		reportElements.add("RET_CODE");
		reportElements.add("FILE_SIZE");
		reportElements.add("SUBMITTER");
		reportElements.add("SOURCE_FILE");
		reportElements.add("DEST_FILE");
	}

	public String getJustFName(){
		return "FtpFileTransferReport.jrxml";
	}




	public String getQuery(Map values){
    String resultQuery = null;
		// The criteria are built before usedDvgInFilter is checked, and the "EVENTS." prefix works
		// for both the plain query and the joined query.
		String criteria = getCriteria(values, "EVENTS.");
    if(usedDvgInFilter)
      resultQuery = queryDvgRestricted + criteria;
    else
      resultQuery = query + criteria;

		return resultQuery;
	}

	public String generateCSVData(Map values) throws CCException{
		String [] selnodes = new String[0];
		String dateStr = "";
    Date d = new Date();

		Collection vals = values.values();
		Iterator it = vals.iterator();

		ArrayList criteriaList=new ArrayList();

		// Collects every List value from the parameter map as a criteria entry; scalar parameters
		// are ignored.
		while(it.hasNext()){
			Object o = it.next();
			if(o instanceof List){
				criteriaList.add(o);
			}
		}

		for(int i=0; i<criteriaList.size(); i++){
			// For an entry whose first element is "Servers", the third element is split on a
			// literal pipe, so "a|b|c" adds three names to selnodeslist.
			if((((List)criteriaList.get(i)).get(0).toString()).equals("Servers")){
				selnodes=((String)((List)criteriaList.get(i)).get(2)).split("\\|");
					for(int j=0; j< selnodes.length; j++){
									selnodeslist.add(selnodes[j]);
								}
				}
			}


		selnodes=(String[])selnodeslist.toArray(new String[0]);

		// DBReportData produces the CSV text from the same parameter map.
		String data = super.generateCSVData(values);

    return data;
	}

  public String getCognosReportSpecificationFileName(){
		return "FTPFileTransferReport.xml";
	}

  /**
     * Returns the query for the Cognos report.
     * @param values map of user selected parameters
     * @return the generated query
     */
  public String generateCognosQuery(Map values)
  {

    // With staging not overridden, the data is staged through a temp table; otherwise the database
    // SQL is used directly with a DB-based order-by.
    if(isStagingOverridden ==  false )
    	return generateQueryUsingTempTable(values);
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
      // Whatever name the engine returns is stored through the setter, which the checks below then
      // read.
      setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType, csvData));

    }
    catch (CCException e) {
      e.printStackTrace();
      // Wraps the checked CCException, because callers of generateCognosQuery are not declared to
      // handle it.
      throw new RuntimeException(e);
    }
    // An empty or null table name is replaced by the report type: reporttype "FTP_RPT" with no
    // name returned yields "... FROM FTP_RPT".
    if(getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length()<=0)
    {
      setTableNameReturnedbyEngine(reportType);
    }

    return cognosQuery + getTableNameReturnedbyEngine() + super.getCognosOrderBy();
  }

}

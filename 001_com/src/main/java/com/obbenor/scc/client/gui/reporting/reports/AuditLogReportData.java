package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.agent.services.audit.AuditLogColumns;
import com.obbenor.scc.client.gui.util.AuditLogUtils;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObjectDelta;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.SearchParm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Audit log report. The tier produces CSV data from the criteria, the engine loads it and returns
 * a table name, and the query selects fixed columns from that table.
 */
public class AuditLogReportData extends DBReportData {

	/**
	 * Ends in "FROM " so the table name can be appended directly.
	 */
	private String query = "SELECT LOG_DATE_TIME, USER_ID, SERVER_NAME, OBJECT_ID, OBJECT_TYPE, PROPERTY, TYPE, VALUE_BEFORE, VALUE_AFTER FROM ";

	private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	/**
	 * Static fields initialise in source order. rf must come first because translateLabelsToKeys
	 * reads it.
	 */
	private static final Map LABELS_TO_KEYS_MAP = translateLabelsToKeys();
	private static final List<String> colLabels = Arrays.asList(rf.getStrings("auditlog.sort.columns"));
	private static final List<String> colIds = Arrays.asList(rf.getStrings("auditlog.sort.columns.ids"));
	private String cognosOrderBy = null;
	
	/**
	 * Maps sort column ids to the database columns named in the ORDER BY clause.
	 */
	static Map<String, String> cognosAuditLogElements = new HashMap<String, String>();
	static{
		cognosAuditLogElements.put("dateTime", "LOG_DATE_TIME");
		cognosAuditLogElements.put("objectId", "OBJECT_ID");
		cognosAuditLogElements.put("objectType", "OBJECT_TYPE");
		cognosAuditLogElements.put("nodeId", "SERVER_NAME");
		cognosAuditLogElements.put("userId", "USER_ID");
		cognosAuditLogElements.put("operationType", "TYPE");
		
	}
	
			
	/**
	 * Constructor
	 */
	public AuditLogReportData() {
		super();
		reportElements = new ArrayList<String>();	
	}

	/**
	 * get the just file name
	 * @return String  The JasperReport file name
	 */
	public String getJustFName() {
		return ("AuditLogReport.jrxml");
	}

	/**
	 * @param values The values 
	 * @return The query to use
	 */
	public String getQuery(Map values) {
		String reportType = (String) values.get("reporttype");
		
		try{
			// generateCSVData calls getOrderByLists, which sets cognosOrderBy. It must run before
			// the return below uses that field.
			String csvData = generateCSVData(values);
		
			ControlCenterProxy.getInstance();
			setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType, csvData));
		} catch(CCException e){
			throw new RuntimeException(e);
		}
		
		// If the engine returns no table name, the report type is used as the table name.
		if((getTableNameReturnedbyEngine() == null) || (getTableNameReturnedbyEngine().length() <= 0)){
			setTableNameReturnedbyEngine(reportType);
		}
		
 		// Example: table "T1" with order " ORDER BY LOG_DATE_TIME DESC" gives "SELECT ... FROM T1
 		// ORDER BY LOG_DATE_TIME DESC".
 		return(query + getTableNameReturnedbyEngine() + cognosOrderBy);
	}
	
	
 	/**
 	 * Builds the audit log report data from the criteria, sort order and record limit in the values
 	 * @param values Wrap hash  of values
 	 * @return the report data returned by the tier
 	 */
	public String generateCSVData(Map values) throws CCException {
		
		String repType = (String) values.get("reporttype");
		List critList = processCriteria(values);
		
		List<SearchParm> searchParms = AuditLogUtils.createSearchParmsFromCriteriaList(critList);
		
		List compareFields = new ArrayList();
		List orderFields = new ArrayList();
		getOrderByLists(values, compareFields, orderFields);
		String limitStr = (String) values.get("maxrecords");
		// Falls back to 500 when maxrecords is missing or not a number.
		int limit=500;
		try{
			limit=Integer.parseInt(limitStr);
		}catch(Exception e){
			
		}
		DateTimePreference.getInstance(); 
		TimeZone tz = DateTimePreference.getClosestTimeZone(TimeZone.getTimeZone("UTC"));
		// Call the tier to generate the audit log report data
		
		String result = tierBehavior.getAuditLogReportData(searchParms, limit, tz, compareFields, orderFields);
	 		
		return result;
	}

	/**
	 * Only values that are three-element lists count as criteria. The first element, a screen
	 * label, becomes a column key. The middle one passes through unchanged. Object type values
	 * "A|B" become the type for A, then "|", then the type for B.
	 */
	private List processCriteria(Map values) {
		List critList = new ArrayList();
		Collection vals = values.values();
		Iterator it = vals.iterator();
		List criteria = new ArrayList();

		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof List) {
				List list = (List) o;
				if (list.size() != 3) {
					continue;
				}
				List newList = new ArrayList();
				Object key = LABELS_TO_KEYS_MAP.get(list.get(0));
				Object value = list.get(2);
				/*
				 * translate the Object Type string back to its String value that the tiers
				 * understand.
				 */
				if (value instanceof String && AuditLogColumns.OBJECT_TYPE.equals(key)) {
					String[] newVals = ((String) value).split("\\|");
					value = "";
					for (int i = 0; i < newVals.length; i++) {
						value += AuditLogUtils.OBJECT_TYPE_LABEL_TO_TYPE.get(newVals[i]);
						if (newVals.length > (i + 1)) {
							value += "|";
						}
					}
				}
				newList.add(key);
				newList.add(list.get(1));
				newList.add(value);
				
				critList.add(newList);
			}
		}

		return critList;
	}
	
	/**
	 * @see com.obbenor.scc.client.gui.reporting.reports.DBReportData#getOrderByLists(java.util.Map, java.util.List, java.util.List)
	 */
	protected void getOrderByLists(Map values, List compareFields, List orderFields) {
		StringBuffer buff = new StringBuffer(" ORDER BY ");
		Object[] cols = (Object[]) values.get("usercolumns");
		Object[] sort = (Object[]) values.get("usersort");

		// Missing, empty or mismatched column and sort arrays give no ORDER BY and leave both
		// output lists empty.
		if ((cols == null) || (sort == null) || (cols.length < 1) || (cols.length != sort.length)){
			cognosOrderBy="";
			return;
		}
		
		for (int i = 0; i < cols.length; i++) {
			String col = null;
			String order = null;
			if (colLabels.contains(cols[i])) {
				// A label maps to the id at the same index, so the two resource arrays must stay
				// aligned.
				col = colIds.get(colLabels.indexOf(cols[i]));
				buff.append(cognosAuditLogElements.get(col));
			} else {
				// Otherwise the value is taken as a column id.
				col = orderByColumns.get(cols[i]).toString();
				buff.append(cognosAuditLogElements.get(cols[i].toString()));
			}
			order = sort[i].toString();
			buff.append(toSqlSortDirection(order));
			
			buff.append(",");

			compareFields.add(col);
			orderFields.add(order);
		}

		// remove the trailing ',' at the end
		buff.setLength(buff.length() - 1);
		cognosOrderBy = buff.toString();
	}
	
	/**
	 * Maps a sort order value to the SQL sort direction keyword.
	 * @param order the sort order value
	 * @return " ASC", " DESC" or an empty string for the default direction
	 */
	private static String toSqlSortDirection(String order) {
		// Null or any other value yields no keyword, so SQL's default ascending order applies.
		String dir = (order == null) ? "" : order.trim();
		if ("DESC".equalsIgnoreCase(dir)) {
			return " DESC";
		}
		if ("ASC".equalsIgnoreCase(dir)) {
			return " ASC";
		}
		return "";
	}
	
	/**
	 * 
	 * Translates the nls screen labels to the Tier column names so that these can be passed to the Tier.
	 */
	private static Map translateLabelsToKeys() {
		// Tags and labels pair up by index. The tags array must be at least as long as the labels
		// array, or the loop throws.
		String[] tags = rf.getStrings("auditlog.param.tagNames");
		String[] labels = rf.getStrings("auditlog.param.labelNames");
		
		Map<String, String> map = new HashMap<String, String>();
		for ( int i = 0; i < labels.length; i++ ) {
			map.put(labels[i], tags[i]);
		}
		
		return map;
	}
	
	/**
	 * Translates the CCObject attribute names in the list to their DB field names,
	 * using the map of known fields.
	 * 
	 * @param compareFields the field names, replaced in place
	 */
	private static void processCompareFields(List compareFields) {
		List newList = new ArrayList();
		for ( Iterator iterator = compareFields.iterator(); iterator.hasNext(); ) {
			Object field = iterator.next();
			String updatedField = CCObjectDelta.CC_OBJECT_FIELD_TO_DB_FIELD.get(field);
			newList.add(updatedField);
		}
		compareFields.clear();
		compareFields.addAll(newList);
	}

	
	public String getCognosReportSpecificationFileName(){
		return "AuditLogReport.xml";
	}

	/**
	 * @param values
	 * @return the query to use
	 */
	public String generateCognosQuery(Map values) {
		// Same result and side effects as getQuery, including the engine call.
		return getQuery(values);
	}	
	
	
}

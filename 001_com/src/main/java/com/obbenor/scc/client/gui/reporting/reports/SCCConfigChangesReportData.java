package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.agent.services.audit.AuditLogColumns;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * This class is associated with Sterling Configuration Changes Report. Supplies
 * the query data to CMT Cognos.
 */
public class SCCConfigChangesReportData extends DBReportData 
{
	/** Partial query; some of it is generated dynamically. */
	private String query = "SELECT LOG_DATE_TIME, CC_NAME, USER_ID, SERVER_NAME, OBJECT_ID, OBJECT_TYPE, PROPERTY, " 
			+ "TYPE, VALUE_BEFORE, VALUE_AFTER , OBJECT_TYPE_COUNT, OBJECT_TYPE_CHANGE, "
			+ "OBJECT_TYPE_SEQ FROM ";
	/** For retrieving labels for sorting criteria and other resources from the properties file. */
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	/** Map of translations of labels to keys. Used in producing criteria for the query. */
	private static final Map LABELS_TO_KEYS_MAP = translateLabelsToKeys();
	/** List of column labels used in sorting criteria. */
	private static final List<String> colLabels = 
			Arrays.asList(rf.getStrings("sccConfigChanges.sort.columns"));
	/** List of column IDs used in sorting criteria. */
	private static final List<String> colIds = 
			Arrays.asList(rf.getStrings("sccConfigChanges.sort.columns.ids"));
	
	/**
	 * Set only by getOrderByLists, which generateCSVData calls. getQuery appends this value, so it
	 * depends on that call having run first.
	 */
	private String cognosOrderBy = null;
	
   
    /**
     * Maps sort column ids to table column names for the ORDER BY clause. For example, "nodeId"
     * sorts on SERVER_NAME.
     */
    static Map<String, String> cognosAuditLogElements = new HashMap<String, String>();
    static{
    	cognosAuditLogElements.put("dateTime", "LOG_DATE_TIME");
    	cognosAuditLogElements.put("objectId", "OBJECT_ID");
    	cognosAuditLogElements.put("objectType", "OBJECT_TYPE");
    	cognosAuditLogElements.put("nodeId", "SERVER_NAME");
    	cognosAuditLogElements.put("userId", "USER_ID");
    	cognosAuditLogElements.put("operationType", "TYPE");
    	cognosAuditLogElements.put("ccName", "CC_NAME");
    }

	public SCCConfigChangesReportData() 
	{
		reportElements = new ArrayList();
	}
	
	@Override
	public String getJustFName()
	{
		return "SCCConfigChangesReport.xml";
	}

	/**
	 * Private method retrieves a Map of labels to their corresponding IDs.
	 */
	private static Map translateLabelsToKeys()
	{
		String[] tags = rf.getStrings("sccConfigChanges.param.tagNames");
		String[] labels = rf.getStrings("sccConfigChanges.param.labelNames");
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < labels.length; i++) {
			map.put(labels[i], tags[i]);
		}
		return map;
	}

	/**
	 * Gets the String query calculated in this class for SCC Config Changes Report as a CMT Cognos report.
	 * This overrides so the correct query is generated for the CMT Cognos report.
	 * @see com.obbenor.scc.client.gui.reporting.reports.DBReportData#getQuery(java.util.Map)
	 */
	@Override
	public String getQuery(Map values)
	{
    	// The order of these steps matters. The CSV is built first, which also sets cognosOrderBy.
    	// The count columns are added next, then the sequence columns. Only then is the CSV sent
    	// to the agent, which returns the table name. If that call returns an empty name, the
    	// report type itself is used as the table name. A typical result is "SELECT ... FROM
    	// <table> ORDER BY LOG_DATE_TIME DESC".
    	String reportType = (String) values.get("reporttype");    
		try 
		{
			String csvData = generateCSVData(values);
			csvData = tagSCCObjectsCount(csvData);
			csvData = ConfigChangesReportUtil.tagObjectTypeCountSeq(csvData, false);
	    	setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType, csvData));
		}
		catch (CCException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		if(getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <=0 ){
			setTableNameReturnedbyEngine(reportType);
		}
		
		return query + getTableNameReturnedbyEngine() + cognosOrderBy ;
	}
	
	/**
	 * Appends the OBJECT_TYPE_COUNT and OBJECT_TYPE_CHANGE columns to each CSV line.
	 */
	private String tagSCCObjectsCount(String csvData) {
		// Adds two unquoted columns to every line. The first is one less than the number of valid
		// object type ids. The second is the number of distinct values in the fifth quoted field
		// across all lines. With 8 ids and lines holding A, A and B, each line gains ",7,2". Every
		// line must have at least five quoted fields.
		if(csvData.isEmpty())
			return "";
		
		String[] lines = csvData.split("\n");

		String[] validObjects = (String[]) AuditLogUtils.getSCCDynamicOperations().get(AuditLogColumns.OBJECT_TYPE + ".ids");
		int totalSCCObjects = validObjects.length -1;

		Set<String> configChangesCount = new HashSet<String>();
		for(String line : lines)
		{
			String[] cols = line.split("\",\"");
			configChangesCount.add(cols[4]);
		}

		StringBuffer buf = new StringBuffer();
		for(String line : lines)
		{
			line = line + ",";
			line = line + totalSCCObjects + "," + configChangesCount.size();
			buf.append(line);
			buf.append("\n");
		}
		
		return buf.toString();
	}

	/**
	 * Generates CSV data to be sent to CMT Cognos in connection with running Sterling Configuration Changes Report. 
	 */
	@Override
	public String generateCSVData(Map values) throws CCException {
		String repType =(String) values.get("reporttype");
		List critList = processCriteria(values);
		String objectType = rf.getString("sccConfigChanges.param.sccConfigChangesTags");
		String operator = rf.getString("sccConfigChanges.param.equals.operations");
		if(critList.toString().indexOf(objectType) == -1)
		{
			List objectsList = new ArrayList();
			objectsList.add(objectType);																		
			// The operator is the part of the resource string after its first comma.
			objectsList.add(operator.substring(operator.indexOf(",")+1, operator.length()));
			StringBuffer objectsBuf = new StringBuffer();
			String[] validObjects = (String[]) AuditLogUtils.getSCCDynamicOperations().get(AuditLogColumns.OBJECT_TYPE + ".ids");
			for(String objType:validObjects)
			{
				if(!objType.isEmpty())
				{
					objectsBuf.append(objType);
					objectsBuf.append("|");
				}
			}
			// Drops the trailing '|'. This requires at least one non-empty id, because an empty
			// buffer makes substring throw.
			String objects = objectsBuf.substring(0, objectsBuf.length()-1);
			objectsList.add(objects);
			
			critList.add(objectsList);
			
		}
		List<SearchParm> searchParms = AuditLogUtils.createSearchParmsFromCriteriaList(critList);
		List compareFields = new ArrayList();
		List orderFields = new ArrayList();
		getOrderByLists(values, compareFields, orderFields);
		String limitStr = (String) values.get("maxrecords");
		// Falls back to 500 rows when "maxrecords" is missing or not numeric.
		int limit = 500;
		try
		{
			limit = Integer.parseInt(limitStr);
		}
		catch (Exception ex)
		{
			//do nothing.
		}
		DateTimePreference.getInstance();
		TimeZone tz = DateTimePreference.getClosestTimeZone(TimeZone.getTimeZone("UTC"));

		String result = tierBehavior.getAuditLogReportData(searchParms,limit, tz, compareFields, orderFields);
		return result;
	}

	/**
	 * Internal method converts values extracted from the GUI representing user criteria to a List of criteria.
	 * @param values Map of values as in getQuery.
	 * @return List of List: [AuditLogColumns.OBJECT_ID, "=", objectId], et cetera
	 */
	private List processCriteria(Map values)
	{
		List critList = new ArrayList();
		Collection vals = values.values();
		Iterator it = vals.iterator();
		List list = new ArrayList();
		while (it.hasNext())
		{
			Object o = it.next();
			if (o instanceof List)
			{
				list = (List) o;
				if (list.size() == 3)
				{
					List newList = new ArrayList();
					Object key = LABELS_TO_KEYS_MAP.get(list.get(0));
					Object value = list.get(2);
					if (value instanceof String && AuditLogColumns.OBJECT_TYPE.equals(key))
					{
						String[] newVals = ((String) value).split("\\|");
						value = "";
						for (int i = 0; i < newVals.length; i++)
						{
							value = value + AuditLogUtils.OBJECT_TYPE_LABEL_TO_TYPE.get(newVals[i]);
							if (newVals.length > (i + 1))
							{
								value = value + "|";
							}
						}
					}
					newList.add(key);
					newList.add(list.get(1));
					newList.add(value);
					critList.add(newList);
				}
			}
		}
		return critList;
	}

	/**
	 * Method for creating compareFields and orderFields lists for the audit log report query,
	 * and the ORDER BY clause of the Cognos query.
	 * @param values Same map of objects as in getQuery, scanned for "usercolumns" and "usersort".
	 * @param compareFields Empty List to be filled by this method per the sorting information.
	 * @param orderFields Empty List to be filled by this method per the sorting information.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected void getOrderByLists(Map values, List compareFields,
			List orderFields) {
		StringBuffer buff = new StringBuffer(" ORDER BY ");
		Object[] cols = (Object[]) values.get("usercolumns");
		Object[] sort = (Object[]) values.get("usersort");
		if (cols != null && sort != null && cols.length > 0
				&& cols.length == sort.length) {
			for (int i = 0; i < cols.length; i++) {
				String col = null;
				String order = null;
				if (colLabels.contains(cols[i])) {
					col = colIds.get(colLabels.indexOf(cols[i]));
					buff.append(cognosAuditLogElements.get(col));
				} else {
					col = orderByColumns.get(cols[i]).toString();
					buff.append(cognosAuditLogElements.get(cols[i].toString()));
				}
				order = sort[i].toString();
				buff.append(" " + JDBCServiceUtil.sanitizeNonString(order));
				buff.append(",");
				compareFields.add(col);
				orderFields.add(order);
			}
			// Removes the trailing comma left by the loop.
			buff.setLength(buff.length() - 1); // Back up 1.
			cognosOrderBy = buff.toString();
		}
		else
		{
			cognosOrderBy = "";
		}
	}
	
	/**
	 * Replaces each compare field with its database field name.
	 */
	private static void processCompareFields(List compareFields)
	{
		List newList = new ArrayList();
		Iterator iterator = compareFields.iterator();
		while (iterator.hasNext())
		{
			Object field = iterator.next();
			String updatedField = CCObjectDelta.CC_OBJECT_FIELD_TO_DB_FIELD.get(field);
			newList.add(updatedField);
		}
		compareFields.clear();
		compareFields.addAll(newList);
	}
	
	@Override
	public String getCognosReportSpecificationFileName() {
		return "SCCConfigChangesReport.xml";
	}

	@Override
	public String generateCognosQuery(Map values) {
		return getQuery(values);
	}

	
}

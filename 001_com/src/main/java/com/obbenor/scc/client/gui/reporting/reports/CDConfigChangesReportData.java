/*
 * Produces a configuration-change audit report: criteria become audit-log search parameters,
 * matching rows are fetched through the tier behavior, and the rows are returned as CSV or as SQL
 * over a table the tier builds from that CSV. getQuery runs generateCSVData, which calls
 * processCriteria and getOrderByLists; these store nodes_count and cognosOrderBy on the instance,
 * and both are read later in the same run, when each CSV row gets the node count and the SQL gets
 * its ORDER BY text.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.agent.services.audit.AuditLogColumns;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.client.gui.util.AuditLogUtils;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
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

public class CDConfigChangesReportData extends DBReportData {

	/**
	 * Ends with FROM so getQuery can append the table name and then the ORDER BY text directly.
	 */
	private String query = "SELECT LOG_DATE_TIME, USER_ID, SERVER_NAME, OBJECT_ID, OBJECT_TYPE, PROPERTY, TYPE, VALUE_BEFORE, VALUE_AFTER, NODE_COUNT, OBJECT_TYPE_SEQ FROM ";
	private static final String COMMA = ",";
	private static final String NEWLINE = "\n";
	
	private static final ResourcesFactory resourcesFactory = ResourcesFactory.getInstance();
	
	
	public CDConfigChangesReportData() {
        reportElements 
            = new ArrayList<String>();        
    }
	
	private static final Map LABELS_TO_KEYS_MAP = translateLabelsToKeys();
	
	/**
	 * Labels and ids are paired by index; getOrderByLists turns a sort label into the id at the
	 * same position.
	 */
	private static final List<String> colLabels = Arrays.asList(resourcesFactory.getStrings("cdConfigChanges.sort.columns"));
	private static final List<String> colIds = Arrays.asList(resourcesFactory.getStrings("cdConfigChanges.sort.columns.ids"));
	
	private String cognosOrderBy = null;
	private String nodes_count = "0";
	
	@Override
	public String getJustFName() {
		return "CDConfigChangesReport.xml";
	}
	@Override
	public String getQuery(Map values) {
		
		String reportType = (String) values.get("reporttype");
		
		try {
			// Running first also fills cognosOrderBy and nodes_count, which the return line and
			// the CSV rows depend on.
			String csvData = generateCSVData(values);
			csvData = ConfigChangesReportUtil.tagObjectTypeCountSeq(csvData, true);
			setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType, csvData));
		} catch (CCException e) {
			// Wrapped because getQuery declares no checked exceptions.
			throw new RuntimeException(e);
		}
		
		// A null or empty engine reply falls back to the report type as the table name.
		if(getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length()<=0)
			setTableNameReturnedbyEngine(reportType);
	
		// With no sort columns cognosOrderBy is empty and the SQL ends at the table name.
		return query+getTableNameReturnedbyEngine()+cognosOrderBy;
	}
	
	@Override
	public String generateCSVData(Map values) throws CCException {
		
		List critList = processCriteria(values);
		
		List<SearchParm> searchParms = AuditLogUtils.createSearchParmsFromCriteriaList(critList);
		
		// parse user sort options
		List compareFields = new ArrayList();	// field names
		List orderFields = new ArrayList();		// order bys
		getOrderByLists( values, compareFields, orderFields );
		
		// max records
		String limitStr = (String) values.get("maxrecords");
		
		// A missing or non-numeric maxrecords keeps 500, since parseInt(null) also throws
		// NumberFormatException.
		int limit = 500;
		
		try {
			limit = Integer.parseInt(limitStr);
		} catch (Exception e) {
		}
		
		TimeZone tz = DateTimePreference.getClosestTimeZone(TimeZone.getTimeZone("UTC"));
		
		String result = tierBehavior.getAuditLogReportData(searchParms, limit, tz, compareFields, orderFields);
		if(!result.isEmpty()){
		// Each row gets a comma and the node count and ends with a newline; e.g. row a,b with
		// three nodes becomes a,b,3.
		String []records = result.split(NEWLINE);
		if(records != null && records.length > 0) {
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < records.length; i++){
				sb.append(records[i]);
				sb.append(COMMA);
				sb.append(nodes_count);
				sb.append(NEWLINE);
			}
			result = sb.toString();
		  }
		}
		return result;
	}
	
	 /**
	  * Only three-element List values become criteria, with the label replaced by its key; a label
	  * missing from the map gives a null key.
	  */
	 private List processCriteria(Map values) {
		 
			List critList = new ArrayList();
			Collection vals = values.values(); 
			Iterator it = vals.iterator();

			while (it.hasNext()) {
				Object o = it.next();
				if (o instanceof List){
					List list = (List)o;
					if (list.size() == 3){
						List newList = new ArrayList();
						
						// convert localized labels to keys
						Object key = LABELS_TO_KEYS_MAP.get(list.get(0));
						Object value = list.get(2);
						
						// translate object type labels to object types
						if(value instanceof String && AuditLogColumns.OBJECT_TYPE.equals(key)){
								String []newVals = ((String)value).split("\\|");
								value = "";
									for (int i = 0; i < newVals.length; i++){
										value = value + AuditLogUtils.OBJECT_TYPE_LABEL_TO_TYPE.get(newVals[i]);							
										if(newVals.length > i+1)
											value = value + "|";
										
									}
						}
						newList.add(key);
						newList.add(list.get(1));
						newList.add(value);
						critList.add(newList);
					}
				}
			}
		
		
			String objectType = resourcesFactory.getString("cdConfigChanges.param.cdConfigChangesTags");
			String operator = resourcesFactory.getString("cdConfigChanges.param.equals.operations");
		// if we don't have one, use every possible object type
		if(critList.toString().indexOf(objectType) == -1) { 
			List objectsList = new ArrayList();
			objectsList.add(objectType);
			// Keeps the text after the first comma, e.g. "label,key" yields "key".
			objectsList.add(operator.substring(operator.indexOf(COMMA)+1,operator.length())); // get the key
			StringBuffer objectsBuf = new StringBuffer();
			String[] validObjects = (String[]) AuditLogUtils.getCDDynamicOperations().get(AuditLogColumns.OBJECT_TYPE+ ".ids"); // all valid values
			for(String objType : validObjects) {
				objectsBuf.append(objType);
				objectsBuf.append("|");
			}
			// Drops the trailing pipe; needs at least one valid object type, or the end index
			// would be -1.
			String objects = objectsBuf.substring(0, objectsBuf.length()-1);
			objectsList.add(objects);
			critList.add(objectsList);
		}
		
			
			// append the node ids if any
			String[] serverGroupIds = CCObject.getAttributeArray(values, "serverGroups", "serverGroup");
			String[] serverIds = CCObject.getAttributeArray(values, "nodes", "node");
			
			Set nodes = new HashSet();
			StringBuilder sb = new StringBuilder();
			
			// add in all ids passed in
			for (String nodeId : serverIds) {
				nodes.add(nodeId);
			}

			// for each passed in group, get the node lists and put them in the array
			if (serverGroupIds != null && serverGroupIds.length > 0) {
				ControlCenterProxy cc = ControlCenterProxy.getInstance();

				for (String groupId : serverGroupIds) {
					CCGroup group = cc.getGroup(groupId);
					if (group != null) {
						CCNode[] ccNodes = group.getNodes();
						for (CCNode node : ccNodes) {
							nodes.add(node.getId());
						}
					}
				}
			}
			
			for(Iterator iterator = nodes.iterator(); iterator.hasNext();){
				String nodeId = (String) iterator.next();
				sb.append(nodeId);
				if(iterator.hasNext()){
					sb.append("|");
				}
			}
			
			// With no nodes the count is 0 and the IN value is an empty string.
			nodes_count = Integer.toString(nodes.size());
			List nodeList =  new ArrayList();
			nodeList.add(AuditLogColumns.NODE_ID);
			nodeList.add(AuditLogUtils.IN);
			nodeList.add(sb.toString());
			critList.add(nodeList);
			
			return critList;
		}
	 
	 @Override
		protected void getOrderByLists( Map values, List compareFields, List orderFields){
		 	StringBuffer buff = new StringBuffer(" ORDER BY ");
			Object []cols = (Object[]) values.get( "usercolumns" );
			Object []sort = (Object[]) values.get( "usersort" );
			if(cols != null && sort != null && cols.length > 0 && (cols.length == sort.length))
			 {
				
				for( int i = 0; i < cols.length; i++ )
				{
					String col = null;
					String order = null;
					// get the attribute name
					if (colLabels.contains(cols[i])) {
						col = colIds.get( colLabels.indexOf( cols[i]));
						// map the column id to its database column
						buff.append(cognosAuditLogElements.get(col));
					} else {
						// default columns
						col = orderByColumns.get( cols[i] ).toString();
						buff.append(cognosAuditLogElements.get(cols[i].toString()));
					}
					// get order by asc/desc
					order = sort[ i ].toString();
					// The SQL gets the sanitized order, while orderFields receives the raw value.
					buff.append(" "+JDBCServiceUtil.sanitizeNonString(order));
					buff.append(COMMA);
					compareFields.add( col );
					orderFields.add( order );
				}
				
				// remove the last comma 
				buff.setLength(buff.length()-1);
				
				cognosOrderBy =  buff.toString();
				
			} else {
				cognosOrderBy = "";
			}
		}
	 
	 /**
	  * Pairs label i with tag i, so the tag array must be at least as long as the label array.
	  */
	 private static Map translateLabelsToKeys() {
		 
			String[] tags = resourcesFactory.getStrings("cdConfigChanges.param.tagNames");
			String[] labels = resourcesFactory.getStrings("cdConfigChanges.param.labelNames");
			
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < labels.length; i++) {
				map.put(labels[i], tags[i]);
			}
			return map;
		}
	 
	 	/**
	 	 * Maps sort ids to columns of the query's select list; nodeId maps to SERVER_NAME.
	 	 */
	 	static Map<String, String> cognosAuditLogElements = new HashMap<String, String>();
		static {
			cognosAuditLogElements.put("dateTime", "LOG_DATE_TIME");
			cognosAuditLogElements.put("objectId", "OBJECT_ID");
			cognosAuditLogElements.put("objectType", "OBJECT_TYPE");
			cognosAuditLogElements.put("nodeId", "SERVER_NAME");
			cognosAuditLogElements.put("userId", "USER_ID");
			cognosAuditLogElements.put("operationType", "TYPE");
	}
	@Override
	public String getCognosReportSpecificationFileName() {
		return "CDConfigChangesReport.xml";
	}
	@Override
	public String generateCognosQuery(Map values) {
		return getQuery(values);
	} 
}

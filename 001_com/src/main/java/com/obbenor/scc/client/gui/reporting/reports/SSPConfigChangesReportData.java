/*
 * Produces the query for a configuration-changes audit report restricted to SSP object types.
 * getQuery turns the request map into search parameters and asks tierBehavior for the audit data
 * as CSV. It tags that data with object-type sequence numbers and hands it to the report engine.
 * It then selects from the table the engine names, followed by an ORDER BY built from the user's
 * sort choices. Static lookups built at class load translate resource-bundle labels into internal
 * keys and column ids.
 */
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
import com.obbenor.scc.common.services.ObjectTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SSPConfigChangesReportData extends DBReportData {
	private String query = "SELECT LOG_DATE_TIME, USER_ID, SERVER_NAME, OBJECT_ID, OBJECT_TYPE, PROPERTY, TYPE, " +
				"VALUE_BEFORE, VALUE_AFTER ,OBJECT_TYPE_SEQ FROM  ";
	/**
	 * Declared before the fields that use it, so static initialization has the factory ready when
	 * translateLabelsToKeys and the column lists run.
	 */
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	private static final Map LABELS_TO_KEYS_MAP = translateLabelsToKeys();
	/**
	 * Parallel to colIds: the label at index i sorts by the id at the same index.
	 */
	private static final List<String> colLabels = Arrays.asList(rf.getStrings("sspConfigChanges.sort.columns"));
	
	private static final List<String> colIds = Arrays.asList(rf.getStrings("sspConfigChanges.sort.columns.ids"));
	/**
	 * Set by getOrderByLists while generateCSVData runs, and appended as is at the end of
	 * getQuery.
	 */
	private String cognosOrderBy = null;	
	
	/**
	 * Maps sort ids to the column names of the engine's result table.
	 */
	static Map<String, String> cognosAuditLogElements = new HashMap<String, String>();
	static {
		cognosAuditLogElements.put("dateTime","LOG_DATE_TIME");
		cognosAuditLogElements.put("objectId","OBJECT_ID");
		cognosAuditLogElements.put("objectType","OBJECT_TYPE");
		cognosAuditLogElements.put("nodeId","SERVER_NAME");
		cognosAuditLogElements.put("userId","USER_ID");
		cognosAuditLogElements.put("operationType","TYPE");
	}
	public SSPConfigChangesReportData() {
		super();
		reportElements = new ArrayList<String>();
	}
	public String getJustFName(){
		return "SSPConfigChangesReport.xml";
	}
	
	public String getQuery(Map values) {

		
		String reportType = (String)values.get("reporttype");
		try {
			// generateCSVData must run before the return line: besides building the CSV, it calls
			// getOrderByLists, which sets the cognosOrderBy appended there.
			String csvData = this.generateCSVData(values);
			csvData = ConfigChangesReportUtil.tagObjectTypeCountSeq(csvData,false);			
			ControlCenterProxy.getInstance();
			this.setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType, csvData ));
		} catch (CCException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}


		// A null or empty table name from the engine falls back to the report type.
		if (getTableNameReturnedbyEngine()  == null || 
				getTableNameReturnedbyEngine().length() <= 0){
			setTableNameReturnedbyEngine(reportType);
		}
		
		 // Example: table T and a single descending sort on the dateTime id give SELECT ...
		 // OBJECT_TYPE_SEQ FROM  T ORDER BY LOG_DATE_TIME DESC.
		 return query + this.getTableNameReturnedbyEngine() + cognosOrderBy; 
		
	}
	
	
	public String generateCSVData(Map values) throws CCException {
		
		// criteria key is label text and translate to key.
		String repType = (String) values.get( "reporttype" );
		List critList = processCriteria( values );
		
		
		// detect empty or default selection
		String objectType = rf.getString("sspConfigChanges.param.sspConfigChangesTags");
		String operator = rf.getString("sspConfigChanges.param.equals.operations");
		// If no criterion mentions the object-type tag, a default criterion is added that matches
		// every SSP object type, shaped as [tag, operator, A|B|C].
		if( critList.toString().indexOf(objectType) == -1 ){
			List objectsList  = new ArrayList();
			objectsList.add(objectType);
			// Keeps the text after the first comma of the operator resource; with no comma,
			// indexOf gives -1 and the whole string is kept.
			objectsList.add(operator.substring(operator.indexOf(",") + 1, operator.length()));
			StringBuffer objectsBuf = new StringBuffer();
			for(String objType:ObjectTypes.SSP_OBJECTS){
				objectsBuf.append(objType);
				objectsBuf.append("|");
			}
			
			// Drops the trailing | left by the loop.
			String objects = objectsBuf.substring(0,objectsBuf.length()-1);
			objectsList.add(objects);		
			critList.add(objectsList);
		}	

		List<SearchParm> searchParms = AuditLogUtils.createSearchParmsFromCriteriaList(critList);
		List compareFields = new ArrayList();
		List orderFields = new ArrayList();
		getOrderByLists( values, compareFields, orderFields );

		String limitStr = (String) values.get("maxrecords");
		// A missing or non-numeric maxrecords leaves the limit at 500, since parseInt throws for
		// both and the exception is ignored.
		int limit = 500;
		try {
			limit = Integer.parseInt(limitStr);
		} catch (Exception e) {
			// just use default value, in case of value was not a number
		}
		DateTimePreference.getInstance();
		TimeZone tz = DateTimePreference.getClosestTimeZone(TimeZone.getTimeZone("UTC"));
		String result = tierBehavior.getAuditLogReportData(searchParms, limit,tz, compareFields, orderFields);		
		return result;
		
	}
	  /**
	   * Keeps only map values that are three-element lists [label, operator, value] and rebuilds
	   * each as [key, operator, value], with the label translated through LABELS_TO_KEYS_MAP;
	   * other values are ignored. For the object-type key, a |-separated value is mapped piece by
	   * piece, so X|Y becomes type(X)|type(Y).
	   */
	  private List processCriteria( Map values )
	  {
	 List critList = new ArrayList();
	    Collection vals = values.values();
	    Iterator it = vals.iterator();
	    List newList = new ArrayList();
	    while( it.hasNext() )
	    {
	      Object o = it.next();
	      if( o instanceof List )
	      {
	        List list = (List)o;
	        if( list.size() == 3 )
	        {
	          newList = new ArrayList();
	          Object key = LABELS_TO_KEYS_MAP.get(list.get(0));
	          Object value = list.get(2);
	          if (value instanceof String && AuditLogColumns.OBJECT_TYPE.equals(key)){
	        	  String[] newVals = ((String)value).split("\\|");
	        	  
	        	  value = "";
	        	  for(int i = 0;i < newVals.length;i++){
	        		  value += AuditLogUtils.OBJECT_TYPE_LABEL_TO_TYPE.get(newVals[i]);
	        		  if (newVals.length > i+ 1)
	        			  value += "|";
	        	  }
	          }          
	          newList.add(key );
	          newList.add( list.get( 1 ) );
	          newList.add( value );
	          critList.add( newList );
	        }
	      }
	    }        
	    return critList;
	  }
	  
	  /**
	   * Builds cognosOrderBy alongside the compare and order lists. A known label is turned into
	   * its id, and that id picks the SQL column. Any other entry goes through orderByColumns for
	   * the compare field and is looked up directly in cognosAuditLogElements for the SQL. The
	   * trailing comma is cut after the loop; with missing, empty or mismatched arrays,
	   * cognosOrderBy becomes empty.
	   */
	  protected void getOrderByLists( Map values, List compareFields, List orderFields ) {        
	      StringBuffer buff = new StringBuffer(" ORDER BY ");
	        Object[] cols = (Object[])values.get("usercolumns");
	        Object[] sort = (Object[])values.get("usersort");
	        if (cols != null && sort != null && cols.length > 0 && cols.length == sort.length) {
	            for( int i = 0; i < cols.length; i++ ) {
	                String col = null;
	                String order = null;
	                if(colLabels.contains(cols[i])){
	                	col = colIds.get(colLabels.indexOf(cols[i]));
	                	buff.append(cognosAuditLogElements.get(col));
	                }else{
	                	col = orderByColumns.get(cols[i]).toString();
	                	buff.append(cognosAuditLogElements.get(cols[i].toString()));
	                }
	                order = sort[i].toString();
	                buff.append(sortDirection(order));
	                buff.append(",");
	                compareFields.add( col );
	                orderFields.add( order );               
	            }
	            buff.setLength(buff.length()-1);
	            cognosOrderBy = buff.toString();
	        } else {
	          	cognosOrderBy = "";
	        }
	        
	    }
	  
	  /**
	   * Normalises a sort token, ignoring case and surrounding spaces, so " desc " gives " DESC".
	   * Null or any other value gives empty text, so no direction is written.
	   */
	  private static String sortDirection(String order)
	  {
	    String dir = order == null ? "" : order.trim();
	    if (dir.equalsIgnoreCase("DESC"))
	      return " DESC";
	    if (dir.equalsIgnoreCase("ASC"))
	      return " ASC";
	    return "";
	  }
	  
	  /**
	   * Pairs labels with tags by index; tags needs at least as many entries as labels, or class
	   * loading fails with an index error.
	   */
	  private static Map translateLabelsToKeys()
	  {
	    String[] tags = rf.getStrings("sspConfigChanges.param.tagNames");

	    String[] labels = rf.getStrings("sspConfigChanges.param.labelNames");
	    Map map = new HashMap();
	    for( int i = 0; i < labels.length; i++ )
	    {
	      map.put( labels[i], tags[i] );
	    }
	    return map;
	  }
	  
	  /**
	   * Replaces each entry with its CC_OBJECT_FIELD_TO_DB_FIELD value, keeping order and count;
	   * the list is cleared only after all the new values are collected.
	   */
	  private static void processCompareFields(List compareFields)
	  {
	    List newList = new ArrayList();
	    Iterator iterator = compareFields.iterator();
	    while( iterator.hasNext() )
	    {
	      Object field = iterator.next();
	      field = CCObjectDelta.CC_OBJECT_FIELD_TO_DB_FIELD.get(field);
	      newList.add(field);
	    }
	    compareFields.clear();
	    compareFields.addAll(newList);
	  }
	
	public String getCognosReportSpecificationFileName() {
		return "SSPConfigChangesReport.xml";
	}
	@Override
	public String generateCognosQuery(Map values) {
		return getQuery(values);
	}
	
}

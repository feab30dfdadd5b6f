/*
 * Service that writes audit records and reads them back for display and reports. The log overloads
 * stamp the caller's fields with the control center name, a fresh event id and the formatted date.
 * They skip the write when skipAuditLog says the current cluster event should not be recorded,
 * pass the record to the audit DAO and log rather than throw on failure. getAuditLogReportData
 * merges production and, when used, staging rows into quoted comma-separated text, and printDelta
 * describes each stored change for one object. startService registers the service with
 * SCCAgentContext and adds the rule service as a notification listener.
 */
package com.obbenor.scc.agent.services.audit;

import com.ibm.cc.model.ClusterEvent;
import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.EventID;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectDelta;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SearchParm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AuditLogService 
	extends AbstractServiceImpl
	implements AuditLogServiceMBean {
	
	private static final Logger logger = Logger.Factory.getLogger(AuditLogService.class);
	/**
	 * Report values equal to this marker are written as empty fields by handleNull.
	 */
	private static final String NULL_DATA = "'~[DATA]'";

	private String serviceId;

	/**
	 * Base text that getWhereClause extends; the result only feeds the staging check and is not
	 * executed here.
	 */
	private static final String AUDIT_LOG_CHECK_QUERY = "SELECT * FROM AUDIT_LOG ";

	@Override
	public void initService(String configDir, String configFile) throws Exception {
	}

	@Override
	public void startService(String configXml) throws Exception {
		// A configured serviceId replaces the default name returned by getName.
		serviceId = XMLUtil.extractElement("serviceId", configXml);
		SCCAgentContext.setAuditLogService(this);
	
		addNotificationListener(SCCAgentContext.getRuleService(), null, null);
	}

	@Override
	public boolean isStarted() {
        if (getState() != 3) {
            return false;
        }
        else {
        	return true;
        }
	}
	
	@Override
	public String getName() {
		return serviceId == null ? "AuditLogService" : serviceId;
	}

	@Override
	public String getServiceId() {
		return serviceId;
	}

	public List<AuditLog> getAuditLog(String objectId, String objectType) {
		List<AuditLog> history = new ArrayList<AuditLog>();

		return history;
	}

	/**
	 * Writes a fully built record as is, without the cluster check the other overloads apply;
	 * failures are logged and swallowed.
	 */
	public void log(AuditLog log) {
		try {
			DaoFactory.getDefaultDaoFactory().getAuditLogDAO().log(log);
		} catch (Exception e1) {
			logger.error(e1);
		}
	}

	@Override
	public void log(String userId, String objectType, String objectId,
			String operation, String msgId, String shortMsg, String prevValue,
			String curValue) {
		// Uses the current time as the log date.
		log(userId, objectType, objectId, operation, msgId, shortMsg, prevValue, curValue, new Date());
	}

	@Override
	public void log(String userId, String objectType, String objectId,
			String operation, String msgId, String shortMsg, String prevValue,
			String curValue, Date d) {
		logger.debug("AuditLogService called for Object Id: "+objectId+" Object Type: "+objectType+ " Operation: "+operation);
		
		try {
			// Checked before the record is built, so a skipped call does not request an event id.
			if (skipAuditLog()) {
				return;
			}
			
			logger.debug("AuditLogService writing log for Object Id: "+objectId+" Object Type: "+objectType+ " Operation: "+operation);
			// The node id is left null in this form of the record.
			AuditLog log = new AuditLog(SCCNotification.getControlCenterName(),
	                EventID.getNextID(),
	                SCCNotification.getDateFormat().format(d),
	                userId,
	                objectType,
	                objectId,
	                operation,
	                msgId,
	                shortMsg,
	                prevValue,
	                curValue, null);
			
			DaoFactory.getDefaultDaoFactory().getAuditLogDAO().log(log);
		} catch (Throwable e1) {
			logger.error("Unable to log the AuditLog. Exception : " + e1.getMessage());
			logger.error(e1);
		}
		
	}

	
	
	/**
	 * Returns true only when a cluster event is in progress and either this node's Controller is
	 * not active or the event did not come from the web client. Outside a cluster event it returns
	 * false, so the record is written.
	 */
	private boolean skipAuditLog() {
		ClusterEvent clusterEvent = ClusterEvent.currentEvent();
		
		//If this is part of a clustered event
		if (clusterEvent != null) {
			if (Controller.getInstance().isActive()) {
				if (clusterEvent.isSourceWebClient()) {	//log if event source is web client server
					logger.debug("AuditLogService writing log because Cluster Event Source ID: "+clusterEvent.getSource().getId() +
									" is from the Web Client Server");
				} else {								//otherwise skip logging
					logger.debug("AuditLogService skipping Cluster Event driven log request because it is a "
							+ "non-Web Client Cluster Event");
					return true;						//Skip logging
				}
			} else {
				logger.debug("AuditLogService skipping Cluster Event driven log request because this "+
																"Event Processer is not the Controller");
				return true;							//Skip logging
			}
		}
	
		return false;
	}

	@Override
	public void log(String userId, String objectType, String objectId,
			String operation, String msgId, String shortMsg,
			Object prevValue, Object curValue, String nodeId) {
		// Uses the current time as the log date.
		log(userId, objectType, objectId, operation, msgId, shortMsg, prevValue, curValue, nodeId, new Date());
	}
	
	@Override
	public void log(String userId, String objectType, String objectId,
			String operation, String msgId, String shortMsg,
			Object prevValue, Object curValue, String nodeId, Date d) {
		
		try {

			if (skipAuditLog()) {
				return;
			}
			
			AuditLog log = new AuditLog(SCCNotification.getControlCenterName(),
	                EventID.getNextID(),
	                SCCNotification.getDateFormat().format(d),
	                userId,
	                objectType,
	                objectId,
	                operation,
	                msgId,
	                shortMsg,
	                prevValue,
	                curValue,nodeId);
			
			DaoFactory.getDefaultDaoFactory().getAuditLogDAO().log(log);
		} catch (Throwable e1) {
			logger.error("Unable to log the AuditLog. Exception : " + e1.getMessage());
			logger.error(e1);
		}
		
	}

    /**
     * Find Audit log for the given search Params.
     * 
     * @param searchParms list of SearchParm
     * @return List of AuditLog objects
     */
@Override
    public List<AuditLog> getAuditLog(List searchParms, int rowLimit) 
	{
		// Returns null, not an empty list, when searchParms is null or the lookup fails.
		List history = null;
		if (searchParms != null) {
			try {
				history = DaoFactory.getDefaultDaoFactory().getAuditLogLookupDAO().getAuditLog(searchParms, rowLimit);
			} catch (Exception e) {
				logger.error("Unable to retrieve Audit Log info: " + e.getMessage());
				logger.error(e);
			}
		}
		return history;
	}
    
    /**
     * Gets Audit log data for the given search Params for a reporting format.
     * 
     * @param searchParms list of SearchParm
     * @param rowLimit - limits the total number of rows returned
     * @return the report rows as quoted, comma separated lines
     */
    @Override
    public String getAuditLogReportData(List searchParms, int rowLimit, TimeZone timeZone, List compareFields, List orderFields) throws Exception
	{

		// Rows are separated by newlines, with fields in the order date, user, node, object id,
		// object type, key, operation, control center, previous value and current value.
		StringBuilder data = new StringBuilder(); 
		
		if (searchParms != null) {
			
			// wait for the WebUI service to initialize before continuing
			while(!SCCAgent.getInstance().isWebInitialized()) {
				// Polls every five seconds until the web layer reports ready; an interrupt
				// restores the flag and rethrows, ending the report.
				try{Thread.sleep(5000);}catch(InterruptedException e){Thread.currentThread().interrupt(); throw e;}
			}
			
			try {
				List<AuditLog> stagingHistory = new ArrayList<AuditLog>();
				DateTimePreference dateTimePreference = DateTimePreference.getInstance();
				dateTimePreference.setTimeZone(timeZone);
				SearchParm filterOperation=null;
				//pull out the search parm filtering by operation; it is applied after the delta processing
				for(Object object:searchParms){
					if(object instanceof SearchParm){
						SearchParm param=(SearchParm)object;
						// If more than one parameter filters on OPERATION, the last one found is
						// used.
						if(param.getKey().equals(AuditLogColumns.OPERATION)){
							filterOperation=param;
						}
					}
				}
				if(filterOperation!=null){
					// Removing it changes the caller's list; the operation filter is then applied
					// to the merged change rows through isThisType rather than in SQL.
					searchParms.remove(filterOperation);
				}
			    String query = getWhereClause(searchParms);

				// Staging rows are fetched only when the staging database is enabled and the built
				// query qualifies; otherwise the staging list stays empty and the merge sees only
				// production rows.
				if (SCCAgentContext.useStagingDb() && JDBCServiceUtil.checkIfStagingDbShouldBeUsed(query) ) {
				    stagingHistory = DaoFactory.getDefaultDaoFactory().getAuditLogLookupStagingDAO().getAuditLog(searchParms, rowLimit);
				}
				
				List<AuditLog> prodHistory = DaoFactory.getDefaultDaoFactory().getAuditLogLookupDAO().getAuditLog(searchParms, rowLimit);
				
				
				// Both lists are turned into change rows before being merged and sorted by the
				// given compare and order fields.
				CCOrderedList prodDeltaList = CCObject.processAuditLogDelta(prodHistory);
				CCOrderedList stagingDeltaList = CCObject.processAuditLogDelta(stagingHistory);
				
				CCObject objs[] = JDBCService.mergeDataAndSort(compareFields, orderFields, prodDeltaList.getList(), stagingDeltaList.getList(), true);
				
				// rowLimit caps the rows examined in the merged array, so rows dropped by the
				// operation filter still count: a limit of 10 with 4 filtered out yields 6 lines.
				for(int i=0; i < objs.length && i < rowLimit; i++){
					CCObject ccObj = objs[i];

					if(isThisType(filterOperation,handleNull(ccObj.getAttribute("operationType")))){
				        String dateTime = handleNull(ccObj.getAttribute("dateTime"));
						
						data.append("\"");
						data.append(dateTime);
						data.append("\",\"");
		
						data.append(handleNull(ccObj.getAttribute("userId")));
						data.append("\",\"");
						
						data.append(handleNull(ccObj.getAttribute("nodeId")));
						data.append("\",\"");
						
						data.append(handleNull(ccObj.getAttribute("objectId")));
						data.append("\",\"");
						
						data.append(handleNull(ccObj.getAttribute("objectType")));
						data.append("\",\"");
						
						data.append(handleNull(ccObj.getAttribute("key")));
						data.append("\",\"");
					
						data.append(handleNull(ccObj.getAttribute("operationType")));
						data.append("\",\"");
						
						data.append(handleNull(ccObj.getAttribute("ccName")));
						data.append("\",\"");
						
						String preValue = handleNull(ccObj.getAttribute("prevValue"));
						// Embedded newlines become a backslash followed by n, so each record stays
						// on one line.
						preValue = handleNewLine(preValue);
						data.append(preValue);
						data.append("\",\"");
						
						String currValue = handleNull(ccObj.getAttribute("currValue"));
						currValue = handleNewLine(currValue);
						data.append(currValue);
						
						data.append("\"");
						data.append("\n");
					}
				}
			} catch (Exception e) {
				logger.error("Unable to retrieve Audit Log info: " + e.getMessage());
				logger.error(e);
				// The exception is logged and then rethrown, unlike the lookup methods that
				// swallow errors.
				throw e;
			}
		}
		return data.toString();
	}
    
    /*
     * Handle Operation
     */
    private boolean isThisType(SearchParm operation, String operationValue){
    	// With no filter every row passes. Operator 0 keeps rows whose operation label equals the
    	// label mapped from the filter pattern; any other operator keeps rows whose label differs.
    	if(operation==null){
    		return true;
    	}
    	String pattern=operation.getPattern();
    	int operator=operation.getOperator();
    	boolean isEqual =operator==0;
        boolean isThisOperation=CCObjectDelta.OPERATION_TO_LABEL_MAP.get(pattern).equals(operationValue);
    	
    	if(isEqual && isThisOperation){
    			return true;
    	}else if(!isEqual && !isThisOperation){
    		return true;
    	}
    	return false;
    }
    
	/*
	 * Handle Null Objects
	 */
	private static String handleNull(String val) {
		// Null and the NULL_DATA marker both become empty. Other text has each double quote
		// doubled, so one quote inside a value is written as two, which the quoted field format
		// reads back as one.
		if (val == null) {
			return "";
		}else if(val != null && val.equals(NULL_DATA)){
			return "";
		}
		
		return val.replace("\"", "\"\"");
	}
	
	/*
	 * Handle New Lines
	 */
	private static String handleNewLine(String val) {
		return val.replaceAll("\n", "\\\\n");
	}
    /**
     * Creates the SQL for the search parameters.
     * 
     * @param searchParms list of SearchParm
     * @return String containing the SQL
     */
private String getWhereClause(List searchParms) {
        // Builds the same shape the select command builds: two parameters give the base query, "
        // WHERE ", the first clause, " AND " and the second clause. An empty list gives the base
        // query alone, and every element must be a SearchParm or the cast throws.
        StringBuilder whereClause = new StringBuilder();
        
        boolean first = true;
        for (Object searchParm : searchParms) {
            if (!first) {
                whereClause.append(" AND ");
            } else {
                whereClause.append(" WHERE ");
                first = false;
            }
            whereClause.append(((SearchParm) searchParm).getWhereClause());
        }
        String query = AUDIT_LOG_CHECK_QUERY + whereClause.toString();        
        return query;
    }


@Override
public String printDelta(String objectType, String objectId){
	
	StringBuffer delta = new StringBuffer();

	try {
		// Rows come from the lookup DAO for one object id and type.
		List history = DaoFactory.getDefaultDaoFactory().getAuditLogLookupDAO().getAuditLog(objectId, objectType);
		for (int i=0; i<history.size(); i++) {
			
			Object o = history.get(i);
			if (o instanceof AuditLog) {
				AuditLog al = (AuditLog)o;
			
				Object curr = al.getCurValue();
				Object prev = al.getPrevValue();
				
				// When both sides are ConfigObject, the change is the delta between them. When one
				// side is a ConfigObject and the other is null, that side is printed whole. Any
				// other pairing adds nothing.
				if (curr != null && curr instanceof ConfigObject && prev != null && prev instanceof ConfigObject) {
					delta.append( "Object ID =" + objectId + " Delta =" + ((ConfigObject)curr).getDelta((ConfigObject)prev));
					delta.append(Constants.LINE_SEP);
				} else if (curr != null && curr instanceof ConfigObject && prev == null) {
					delta.append( "Object ID =" + objectId + " Delta =" + ((ConfigObject)curr).toString());
					delta.append(Constants.LINE_SEP);
				} else if (prev != null && prev instanceof ConfigObject && curr == null) {
					delta.append( "Object ID =" + objectId + " Delta =" + ((ConfigObject)prev).toString());
					delta.append(Constants.LINE_SEP);
				}
			}
			
		}
	} catch (Exception e) {
		// Errors are printed, and whatever text was built so far is still returned.
		e.printStackTrace();
	}

    System.out.println();
	return delta.toString();
}
}

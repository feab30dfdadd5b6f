/*
 * Automatically handles alerts older than a number of hours, as a scheduled job configured through
 * the Quartz job data map. execute validates the map, computes a UTC cutoff and sends a start
 * event. It then runs one general pass through autoHandleAlerts and, when data visibility groups
 * exist, a second extended pass, and finally sends an end event. Each pass initializes the DAO,
 * loops fetch, handle and comment-insert batches until a batch affects no rows or the stop flag is
 * set, then asks the rule service MBean to refresh its alert cache. The extended pass gathers the
 * visibility groups of handled alerts in dvgAlertsHandled, so that one refresh is sent per group.
 */
package com.obbenor.scc.agent.services.scheduler.jobs;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.databasePurge.DatabasePurgeDAO;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * As a StatefulJob, Quartz does not run two executions of the same job detail at the same time.
 */
public class PurgeAlertsJob extends CCJob implements StatefulJob {    	
	private static final Logger logger = Logger.Factory.getLogger("PurgeService");
	/**
	 * Replaced with a new empty set at the start of each autoHandleAlerts call and filled only by
	 * the extended pass.
	 */
	private Set<String> dvgAlertsHandled;
    
    public PurgeAlertsJob() {}
    
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            JobDetail jobDetail = context.getJobDetail();
			
            if (jobDetail != null) {
                JobDataMap jobMap = jobDetail.getJobDataMap();
                // All six keys must be present, or the run does nothing and sends no events.
                if (jobMap != null && 
                    jobMap.get("alertHours") != null &&
                    (jobMap.get("rowlimit")) != null &&
                    (jobMap.get("dbType")) != null &&
                    (jobMap.get("ccName")) != null &&
                    (jobMap.get("deleteBy")) != null &&
                    (jobMap.get("alertDesc")) != null) 
                { 
                	startJob();
                    int alertHours =(( Integer )jobMap.get( "alertHours" )).intValue();
                    // A value of 0 or less disables the run after startJob, and no events are
                    // sent.
                    if (alertHours > 0) {
	                    int rowLimit = ((Integer)jobMap.get("rowlimit")).intValue();   
	                    String dbType = (String)jobMap.get("dbType");   
	                    String ccName = (String)jobMap.get("ccName");   
	                    String deleteBy = (String)jobMap.get("deleteBy");   
	                    String alertDesc = (String)jobMap.get("alertDesc");   
	                    // A single update time is computed once and shared by both passes.
	                    String updateTime = String.valueOf(System.currentTimeMillis());
	                    
	                    
	
	                    Calendar eventCal = TimeUtil.getUtcCalendar();
	                    // For example, alertHours 24 handles alerts older than 24 hours before the
	                    // current UTC time.
	                    eventCal.add(Calendar.HOUR, -alertHours);
	                    logger.debug("cal to use: " + eventCal.getTime());
	                    logger.debug("rowlimit: " + rowLimit);
	                    logger.debug("alert hours: " + alertHours);
	                    
	                	if (SCCAgentContext.getSchedulerService() != null)
	            			SCCAgentContext.getSchedulerService().sendEvent("CSCH008E");
	                	logger.debug(new EngineMessage("CSCH008E").getMessage());
	                    
	                	// Both passes log their time against this one start value, so the second
	                	// pass's logged execution time includes the first pass.
	                	long before = System.currentTimeMillis();
	                    logger.info("PurgeAlertsJob::Auto Alert Handling was started."); 
	                    DatabasePurgeDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getDatabasePurgeDAO();
	                    autoHandleAlerts(rowLimit, dbType, ccName, deleteBy,
	                    		alertDesc, updateTime, eventCal, before, dao, false);
	                    // The extended pass runs only when the visibility service exists and
	                    // returns at least one group id.
	                    if (SCCAgentContext.getVisibilityService() != null) {
	                    	List<String> dvgNames = SCCAgentContext.getVisibilityService().getDataVisibilityGroupIds();
	                    	if (dvgNames.size() > 0) {
	                    		autoHandleAlerts(rowLimit, dbType, ccName,
	                    				deleteBy, alertDesc, updateTime, eventCal,
	                    				before, dao, true);
	                    	}
	                    }
	
                        // Sent only when both passes finished without an exception.
                        if (SCCAgentContext.getSchedulerService() != null) 
        					SCCAgentContext.getSchedulerService().sendEvent("CSCH010E");
                        logger.debug(new EngineMessage("CSCH010E").getMessage());
                    }
                } 
            }
        } catch (Exception ex) { 
            // Every exception, including a ClassCastException from a map value of the wrong type,
            // fails the job.
            logger.error(ex);
            throw new JobExecutionException(ex);
        }
    }
    
    /**
     * Runs one pass, either general or extended depending on dvg. The rule cache is refreshed only
     * when an MBean server and a rule service are available and the pass affected at least one
     * row.
     */
    private void autoHandleAlerts(int rowLimit, String dbType, String ccName,
			String deleteBy, String alertDesc, String updateTime,
			Calendar eventCal, long before, DatabasePurgeDAO dao, boolean dvg)
					throws Exception, MalformedObjectNameException,
					ReflectionException, InstanceNotFoundException,
					MBeanException {
		dvgAlertsHandled = new HashSet<String>();
		dao.initDao(eventCal.getTime(), rowLimit, dbType, ccName, deleteBy, alertDesc, updateTime);
		// The extended query also records each handled alert's visibility group for the per-group
		// refresh below.
		int numRowsAffected = dvg?runExtQueryUntilZeroRows(dao):runQueryUntilZeroRows(dao);
		logger.info("PurgeAlertsJob::Auto Alert Handling ended. Execution time (millis):" + (System.currentTimeMillis() - before));
		
		//Initiate rule cache refresh
		MBeanServer mBeanServer = SCCAgentContext.getMBeanServer();
		if (mBeanServer != null && numRowsAffected > 0) {
			ObjectName ruleMBean = new ObjectName("System:Name=RuleService,Type=Rule");
			if (SCCAgentContext.getRuleService() != null) {
				if (!dvg){
					// The general pass sends a single refresh with a null group name.
					initiateRefreshAlertCache(ruleMBean, null);
				} else{
					// The HashSet holds each group once, so each distinct group gets exactly one
					// refresh, and a null DVG value gives one refresh with a null name.
					for(String dvgName : dvgAlertsHandled ) {
						initiateRefreshAlertCache(ruleMBean, dvgName);
					}
				}
				
			}
		}
	}

	/**
	 * Calls refreshAlertCache with the group name and then sendEvent on the same MBean. Each types
	 * array must list the parameter types in the same order as its objs array, or the MBean server
	 * cannot match the operation.
	 */
	private void initiateRefreshAlertCache(ObjectName ruleMBean, String dvgName)
			throws ReflectionException, InstanceNotFoundException,
			MBeanException {
		
		Object[] objs = {dvgName};
		String[] types = {String.class.getName()};
		SCCAgentContext.getMBeanServer().invoke(ruleMBean, "refreshAlertCache", objs, types);
		EngineMessage engmsg = new EngineMessage("CRUL053E");
		objs = new Object[] { this, Integer.valueOf(12), engmsg.getMessage(),
                "CRUL053E", "Alert event", "delete",
                "delete", dvgName, null };
		types = new String[] {Object.class.getName(),
		            			int.class.getName(),
		            			String.class.getName(),
		            			String.class.getName(),
		            			String.class.getName(),
		            			String.class.getName(),
		            			String.class.getName(),
		            			String.class.getName(),
		            			NotificationBroadcasterSupport.class.getName()};
		SCCAgentContext.getMBeanServer().invoke(ruleMBean, "sendEvent", objs, types);
	}
	
    /**
     * The stop flag is checked before the first batch and after each one. The loop ends when a
     * batch affects no rows, and the method returns the total number of affected rows, which is 0
     * if the job was stopped beforehand.
     */
    private int runQueryUntilZeroRows (DatabasePurgeDAO dao) throws Exception {
        int numRows =0;
        int overallRowsAffected = 0;
        if (!getStopJob()){
            do {
        		List dataToBePurged = dao.getDataToBePurged(6);
        		
                //run the actual purge and get the number of rows affected so that we can quit this loop once the number of rows returned is 0
        		numRows = dao.runAlertsPurge(dataToBePurged);
        		
        		//handle the comments
        		if (numRows > 0) {
        			Iterator<Map> itor = dataToBePurged.iterator();
        			Map data;
        			while(itor.hasNext()) {
        				data = itor.next();
					}
        			// Comments are inserted only for batches that affected rows, using the same
        			// list that was passed to the purge.
        			dao.runInsertComments(dataToBePurged);
        		}
                overallRowsAffected += numRows;      
                logger.debug("PurgeAlertsJob::runQueryUntilZeroRows.  Deleted " + numRows + " rows");
            } 
            while (numRows > 0 && !getStopJob());

            return overallRowsAffected;
        } else {
            return overallRowsAffected;
        }
    }
    
    /**
     * Works like runQueryUntilZeroRows, but fetches with argument 7 and uses runAlertsExtPurge. It
     * also adds each affected row's "DVG" value to dvgAlertsHandled.
     */
    private int runExtQueryUntilZeroRows (DatabasePurgeDAO dao) throws Exception {
        int numRows =0;
        int overallRowsAffected = 0;
        if (!getStopJob()){
            do {
        		List dataToBePurged = dao.getDataToBePurged(7);
        		
                //run the actual purge and get the number of rows affected so that we can quit this loop once the number of rows returned is 0
        		numRows = dao.runAlertsExtPurge(dataToBePurged);
        		
        		//handle the comments
        		if (numRows > 0) {
        			Iterator<Map> itor = dataToBePurged.iterator();
        			Map data;
        			while(itor.hasNext()) {
        				data = itor.next();
        				// remember the data visibility group of each handled alert
        				dvgAlertsHandled.add((String)data.get("DVG"));
        			}
        			dao.runInsertComments(dataToBePurged);
        		}
                // The running total decides in autoHandleAlerts whether any cache refresh is sent.
                overallRowsAffected += numRows;      
                logger.debug("PurgeAlertsJob::runQueryUntilZeroRows.  Deleted " + numRows + " rows");
            } 
            while (numRows > 0 && !getStopJob());

            return overallRowsAffected;
        } else {
            return overallRowsAffected;
        }
    }
    

    
}

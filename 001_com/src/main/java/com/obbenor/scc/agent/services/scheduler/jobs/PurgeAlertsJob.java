/*
 * Auto-handles alerts older than a configured number of hours. It runs only when the controller is
 * active and the job data map holds all six required keys. execute builds a UTC cutoff and sends a
 * start event. It then calls autoHandleAlerts once for the plain alert query, and again for the
 * data visibility group query when at least one group id exists. Each pass configures the shared
 * DatabasePurgeDAO, repeats fetch-and-purge batches until a batch affects zero rows or getStopJob
 * turns true, then refreshes the rule service's alert cache over JMX. Admin alerts in CC_ALERT are
 * handled next, and a completion event is broadcast through the rule MBean.
 */
package com.obbenor.scc.agent.services.scheduler.jobs;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.controller.Controller;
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

public class PurgeAlertsJob extends CCJob implements StatefulJob {
	private static final Logger logger = Logger.Factory.getLogger("PurgeService");
    /**
     * Group names collected from the DVG value of each purged row during the dvg pass.
     * autoHandleAlerts replaces it with a fresh set at the start of every pass, so only groups
     * touched by the current pass get a refresh. As a set, a group seen in many batches is
     * refreshed once.
     */
    private Set<String> dvgAlertsHandled;
    
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		// if not active don't run
		if(!Controller.getInstance().isActive()) {
			return;
		}

		try {
			JobDetail jobDetail = context.getJobDetail();
			if (jobDetail != null) {
				JobDataMap jobMap = jobDetail.getJobDataMap();
				// If the map or any of the six keys is missing, the run ends here before startJob,
				// so no events are sent and nothing is purged.
				if(jobMap == null || jobMap.get("alertHours") == null || 
						jobMap.get("rowlimit") == null || jobMap.get("dbType") == null || 
						jobMap.get("ccName") == null || jobMap.get("deleteBy") == null || 
						jobMap.get("alertDesc") == null) {
					return;
				}
				startJob();
				//get the number of hours to purge alerts - if none then don't do anything
				int alertHours = ((Integer) jobMap.get("alertHours")).intValue();				
				// A zero or negative hour count skips every purge step, including the CC_ALERT
				// pass and the completion event, even though startJob has already run.
				if(alertHours>0) {
				//run the alerts purge query
					int rowLimit = ((Integer) jobMap.get("rowlimit")).intValue();
					String dbType = (String) jobMap.get("dbType");
					String ccName = (String) jobMap.get("ccName");
					String deleteBy = (String) jobMap.get("deleteBy");
					String alertDesc = (String) jobMap.get("alertDesc");
					// The timestamp is taken once and passed to both passes, so rows handled in
					// either pass share the same update time value.
					String updateTime = String.valueOf(System.currentTimeMillis());
					//get hours ago to compare against	
					Calendar eventCal = TimeUtil.getUtcCalendar();
					// Example: with alertHours 24 and a run at 10:00 UTC, the cutoff is 10:00 UTC
					// the previous day, which initDao receives as a Date.
					eventCal.add(Calendar.HOUR, -alertHours);
					logger.debug("cal to use: " + eventCal.getTime());
					logger.debug("rowlimit: " + rowLimit);
					logger.debug("alert hours: " + alertHours);
			        if(SCCAgentContext.getSchedulerService() != null) {
			            SCCAgentContext.getSchedulerService().sendEvent("CSCH008E");
			        } 
			        logger.debug(new EngineMessage("CSCH008E").getMessage()); 
	                // before is not reset between the two autoHandleAlerts calls, so the dvg pass
	                // logs a time measured from the start of the plain pass.
	                long before = System.currentTimeMillis();
	            	logger.info("PurgeAlertsJob::Auto Alert Handling was started.");            			    	
	            	DatabasePurgeDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getDatabasePurgeDAO();
	            	autoHandleAlerts(rowLimit, dbType, ccName, deleteBy, 
	            			alertDesc, updateTime, eventCal, before, dao, false);
	            	if(SCCAgentContext.getVisibilityService()!=null) {
	            		List<String> dvgNames = 
	            			SCCAgentContext.getVisibilityService().getDataVisibilityGroupIds();
	            		// The dvg pass runs only when the visibility service exists and returns at
	            		// least one group id; an empty list skips it.
	            		if(dvgNames.size()>0) {
	                    	autoHandleAlerts(rowLimit, dbType, ccName, deleteBy, 
	                    			alertDesc, updateTime, eventCal, before, dao, true);
	            		}
	            	}
	            	/*
	            	 * handle the admin alerts
	            	 */
	                before = System.currentTimeMillis();
	            	// Admin alerts use their own loop, and no alert cache refresh follows them.
	            	int numAlertsPurgedRows = autoHandleAlertsInCCAlert(dao);
	            	logger.debug("PurgeAlertsJob::Auto alert handling in CC_ALERT table " + numAlertsPurgedRows + " rows");
	                logger.info("PurgeAlertsJob::Auto alert handling in CC_ALERT table ended. Execution time (millis):" 
	                        + (System.currentTimeMillis() - before));           		                 
	                if(SCCAgentContext.getSchedulerService() != null) {
	                	SCCAgentContext.getSchedulerService().sendEvent("CSCH010E");
	                	EngineMessage engmsg = new EngineMessage("CSCH010E");
	                	ObjectName ruleMBean = new ObjectName(
	                			"System:Name=RuleService,Type=Rule");
	                	// The nine values must match the types array position by position so the
	                	// JMX invoke resolves the sendEvent operation. The empty string fills the
	                	// slot that initiateRefreshAlertCache fills with a group name.
	                	Object[] objs = { this, 
	                			Integer.valueOf(12), 
	                			engmsg.getMessage(), "CSCH010E", "Alert event", "delete", "delete",
	                			"",
	                			null };
	        			String[] types = { Object.class.getName(), int.class.getName(),
	        					String.class.getName(), String.class.getName(), String.class.getName(),
	        					String.class.getName(), String.class.getName(), String.class.getName(),
	        					NotificationBroadcasterSupport.class.getName()};
	        			SCCAgentContext.getMBeanServer().invoke(ruleMBean, "sendEvent", objs, types);   	                	
	                }  
	                logger.debug(new EngineMessage("CSCH010E").getMessage());	                		      
				}
			}	
		} catch (Exception ex) {
			// Any failure is logged and rethrown wrapped, so Quartz records the run as failed.
			// Steps after the failing one, such as later passes or the completion event, do not
			// run.
			logger.error(ex);
			throw new JobExecutionException(ex);
		}	
	}
	
	private int autoHandleAlertsInCCAlert(DatabasePurgeDAO dao) throws Exception {		
		int numAlertsPurgedRows = runCCAlertQueryUntilZeroRows(dao);
		return numAlertsPurgedRows;  
		
	}
	
	/**
	 * Fetches rows with getDataToBePurged(15) and hands them to handleAciveAlertsInCCAlert,
	 * repeating while a batch affects rows and no stop is requested, and returns the sum over all
	 * batches. If the stop flag is already set, no query runs and 0 is returned.
	 */
	private int runCCAlertQueryUntilZeroRows(DatabasePurgeDAO dao) throws Exception {			
		int numRows = 0;		
		int overallRowsAffected = 0;
		if(!getStopJob()) {
			do {
				// admin alert query
				List dataToBePurged = dao.getDataToBePurged(15);
				numRows = dao.handleAciveAlertsInCCAlert(dataToBePurged);
				overallRowsAffected += numRows;
			} while (numRows > 0 && !getStopJob());	
		}

		return overallRowsAffected;
	}

	
	/*
	 * Runs the alert purge in batches until no more rows are affected,
	 * then refreshes the alert cache (per data visibility group if dvg is set).
	 */
	private void autoHandleAlerts(int rowLimit, String dbType, String ccName, 
			String deleteBy, String alertDesc, String updateTime, Calendar eventCal,
			long before, DatabasePurgeDAO dao, boolean dvg) throws Exception,
			MalformedObjectNameException, ReflectionException,
			InstanceNotFoundException, MBeanException {
		// The plain pass leaves this set empty, so its refresh uses a null group instead.
		dvgAlertsHandled = new HashSet<String>();
		// initDao runs again on every pass with the same values, so each loop starts from a
		// freshly configured DAO.
		dao.initDao(eventCal.getTime(), rowLimit, dbType, ccName, 
				deleteBy, alertDesc, updateTime);
		//run the alert delete query until it returns 0 rows
		int numRowsAffected;
		if(dvg)
			numRowsAffected = runExtQueryUntilZeroRows(dao);
		else
			numRowsAffected = runQueryUntilZeroRows(dao);
        logger.info("PurgeAlertsJob::Auto Alert Handling ended. Execution time (millis):" 
                + (System.currentTimeMillis() - before));
        MBeanServer mBeanServer = SCCAgentContext.getMBeanServer();
        // A refresh happens only if rows were affected and both an MBean server and a rule service
        // exist. A pass that purges nothing sends neither a refresh nor a UI event.
        if(mBeanServer!=null && numRowsAffected>0) {
        	ObjectName ruleMBean = new ObjectName(
        			"System:Name=RuleService,Type=Rule");
        	if (SCCAgentContext.getRuleService() != null) {
        		if(!dvg) {
        			initiateRefreshAlertCache(ruleMBean, null);
        		} else {
        			// One refresh and one UI event are sent per distinct group name collected in
        			// runExtQueryUntilZeroRows.
        			for(String dvgName:dvgAlertsHandled) {
        				initiateRefreshAlertCache(ruleMBean, dvgName);
        			}
        		}
        	}
        }
	}
	
	/**
	 * Makes two JMX calls on the rule MBean: refreshAlertCache with the group name, which is null
	 * for the plain pass, then sendEvent carrying the CRUL053E message and the same group name.
	 */
	private void initiateRefreshAlertCache(ObjectName ruleMBean, String dvgName) 
		throws ReflectionException, InstanceNotFoundException, MBeanException {
		//refresh the alert cache
		Object[] objs = { dvgName };
		String[] types = { String.class.getName() };
		SCCAgentContext.getMBeanServer().
			invoke(ruleMBean, "refreshAlertCache", objs, types);
		//send the event also to refresh the ui
		EngineMessage engmsg = new EngineMessage("CRUL053E");
		objs = new Object[] { this,
				Integer.valueOf(12), 
				
				engmsg.getMessage(), "CRUL053E", "Alert event", "delete", "delete",
				dvgName,
				null };
		types = new String[] { Object.class.getName(), int.class.getName(),
				String.class.getName(), String.class.getName(), String.class.getName(),
				String.class.getName(), String.class.getName(), String.class.getName(),
				NotificationBroadcasterSupport.class.getName()};
		SCCAgentContext.getMBeanServer().invoke(ruleMBean, "sendEvent", objs, types);				
	}
	
	/**
	 * Batches use getDataToBePurged(6) and runAlertsPurge. Comments are inserted only for a batch
	 * that purged rows. The loop ends on the first batch with zero rows or when getStopJob turns
	 * true, and the total is returned.
	 */
	private int runQueryUntilZeroRows(DatabasePurgeDAO dao) throws Exception {
		int numRows = 0;		
		int overallRowsAffected = 0;
		if(!getStopJob()) {
			do {
				// alert query
				List dataToBePurged = dao.getDataToBePurged(6);
				numRows = dao.runAlertsPurge(dataToBePurged);
				//only run if there are rows being deleted
				if (numRows > 0) {
					Iterator<Map> itor = dataToBePurged.iterator();
					while (itor.hasNext()) {
						Map map = itor.next();		
						//no need to track the dvgs here!
					}	
					dao.runInsertComments(dataToBePurged);
				}	
				overallRowsAffected += numRows;
				logger.debug("PurgeAlertsJob::runQueryUntilZeroRows.  Deleted " + numRows + " rows");
			} while (numRows > 0 && !getStopJob());	
		}
		return overallRowsAffected;
	}
	
	/**
	 * Same loop as runQueryUntilZeroRows but with selector 7 and runAlertsExtPurge. It also
	 * records each row's DVG value. Example: batches with DVG A, A, B followed by an empty batch
	 * leave {A, B}, giving two refreshes later.
	 */
	private int runExtQueryUntilZeroRows(DatabasePurgeDAO dao) throws Exception {
		int numRows = 0;		
		int overallRowsAffected = 0;
		if(!getStopJob()) {
			do {
				// extended (dvg) alert query
				List dataToBePurged = dao.getDataToBePurged(7);
				numRows = dao.runAlertsExtPurge(dataToBePurged);
				//only run if there are rows being deleted
				if (numRows > 0) {
					//collect the dvgs affected
					Iterator<Map> itor = dataToBePurged.iterator();
					while (itor.hasNext()) {
						Map data = itor.next();
						dvgAlertsHandled.add((String)data.get("DVG"));
					}	
					dao.runInsertComments(dataToBePurged);
				}	
				overallRowsAffected += numRows;
				logger.debug("PurgeAlertsJob::runQueryUntilZeroRows.  Deleted " + numRows + " rows");
			} while (numRows > 0 && !getStopJob());	
		}
		return overallRowsAffected;
	}	
}

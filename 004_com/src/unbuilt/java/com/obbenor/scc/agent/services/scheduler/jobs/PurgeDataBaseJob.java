/*
 * Runs a scheduled database purge as a Quartz stateful job, reading retention days, a row limit,
 * database type, name and purge type from the job's data map. For a production purge on a
 * partitioned database it hands the work to the partition handler's daily operation and stops.
 * Otherwise it computes a UTC cutoff per retention setting and deletes old rows table by table
 * through a purge DAO, copying each batch to a staging database first when staging applies. Each
 * table is drained in a loop of fetch, move and delete until a pass deletes nothing or a stop is
 * requested, and per-pass timings feed shared performance counters. Run status, start, end and
 * duration go through the scheduler service, and the status is reset to not running in a finally
 * block.
 */
package com.obbenor.scc.agent.services.scheduler.jobs;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.TimeUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.db.partition.PartitionHandler;
import com.obbenor.scc.agent.db.partition.PartitionHandlerFactory;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.databasePurge.DatabasePurgeDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DatabaseStagingDAO;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigServiceMBean;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.agent.services.scheduler.SchedulerService;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * As a Quartz StatefulJob, instances of this job are not run concurrently, so two purges from the
 * same job definition don't overlap.
 */
public class PurgeDataBaseJob extends CCJob implements StatefulJob {
	private static final Logger logger = Logger.Factory.getLogger("PurgeService");
	
	/**
	 * Values written under the purgeStatus key: running once the purge type is known, and not
	 * running when execute leaves by any path.
	 */
	public static final String PURGE_STATUS_NOT_RUNNING = "0";
	public static final String PURGE_STATUS_RUNNING     = "1";
	
	/**
	 * Keys passed to the scheduler service's purge statistics; start and end hold epoch
	 * milliseconds as strings and duration their difference.
	 */
	public static final String XMLTAG_PURGE_STATUS      = "purgeStatus";
	public static final String XMLTAG_LAST_PURGE_START  = "lastPurgeStart";
	public static final String XMLTAG_LAST_PURGE_END    = "lastPurgeEnd";
	public static final String XMLTAG_LAST_PURGE_DUR    = "lastPurgeDur";
	public static final String XMLTAG_NEXT_PURGE        = "nextPurge";
	
    /**
     * {@inheritDoc}
     * @throws JobExecutionException 
     */
	@SuppressWarnings("unused")
	@Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
    	SchedulerService schedulerService = null;

    	schedulerService = SCCAgentContext.getSchedulerService();
    	// Declared outside the try so the finally block can tell the scheduler which statistics
    	// set, production or staging, to reset; it stays false until the purge type is compared.
    	boolean prodPurge = false;


        try {
        	JobDetail jobDetail = context.getJobDetail();
            if (jobDetail != null) {

                JobDataMap jobMap = jobDetail.getJobDataMap();

                // Nothing runs unless at least one retention setting and all of rowlimit, dbType,
                // ccName and purgeType are present; a map missing any of them makes the job do
                // nothing, though the finally block still writes the not-running status.
                if (jobMap != null) 
                    if ((jobMap.get("eventDays")!=null || jobMap.get("statsDays")!=null ||
                    			jobMap.get("auditDays")!=null) &&
                    	jobMap.get("rowlimit")!=null && jobMap.get("dbType")!=null &&
                    	jobMap.get("ccName")!=null && jobMap.get("purgeType")!=null) {
                    	
                        startJob();

                        // A missing retention value becomes 0, and 0 or less skips that group of
                        // tables below; a value that isn't an Integer throws ClassCastException,
                        // which the catch block wraps.
                        int eventDays = jobMap.get("eventDays") != null ? ((Integer)jobMap.get("eventDays")).intValue() : 0;
                        
                        int statsDays = jobMap.get("statsDays") != null ? ((Integer)jobMap.get("statsDays")).intValue() : 0;
                        Integer auditDaysObj = (Integer)jobMap.get("auditDays");
                        int auditDays = 0;
                        if ( auditDaysObj != null) {
                            auditDays = auditDaysObj.intValue();
                        } else {
                        	logger.warn("Audit Log setting 'auditDays' is not set");
                        }
                        
                    	int rowLimit = ((Integer)jobMap.get("rowlimit")).intValue();
                        String dbType = (String)jobMap.get("dbType");
                        String ccName = (String)jobMap.get("ccName");
                        String purgeType = (String)jobMap.get("purgeType");



                        // call doDailyOperation if partitioning is enabled
                        if ( purgeType.equals("prodPurge")){
                            PartitionHandler ph = PartitionHandlerFactory.getPartitionHandler();
                            // On a partitioned database a production purge is done entirely by the
                            // partition handler; the cutoffs, staging copy and row deletes below
                            // are skipped, and only the timing statistics are written before
                            // returning.
                            if (ph.isPartitioned()){


                                prodPurge = purgeType.equals("prodPurge");

                                logger.info("Database is partitioned and doing daily operation...");
                                long before = System.currentTimeMillis();
                                ph.doDailyOperation();
                                long end = System.currentTimeMillis();


                                if (schedulerService != null) {
                                    schedulerService.setPurgeStatisticsProperty(prodPurge, PurgeDataBaseJob.XMLTAG_LAST_PURGE_START, String.valueOf(before) );
                                    schedulerService.setPurgeStatisticsProperty(prodPurge, PurgeDataBaseJob.XMLTAG_LAST_PURGE_END,   String.valueOf(end) );
                                    schedulerService.setPurgeStatisticsProperty(prodPurge, PurgeDataBaseJob.XMLTAG_LAST_PURGE_DUR,   String.valueOf(end-before) );
                                    schedulerService.setPurgeStatisticsProperty(prodPurge, PurgeDataBaseJob.XMLTAG_PURGE_STATUS,   PURGE_STATUS_NOT_RUNNING);
                                }



                                // Returning here still runs the finally block, which writes the
                                // not-running status again.
                                return;
                            } else {
                                logger.info("Database is not partitioned");
                            }
                        }


                        // Each cutoff is the current UTC time minus the retention days; eventDays
                        // 30 gives the moment exactly 30 days before now, with Calendar.add
                        // rolling months and years as needed.
                        Calendar eventCal = TimeUtil.getUtcCalendar();
						eventCal.add(Calendar.DATE, -eventDays);
                        logger.debug("purge type: " + purgeType);
                        logger.debug("cal to use: " + eventCal.getTime());
                        logger.debug("rowlimit: " + rowLimit);
                        logger.debug("event days: " + eventDays);

                        Calendar statsCal = TimeUtil.getUtcCalendar();
                        statsCal.add(Calendar.DATE, -statsDays);
                        logger.debug("cal to use: " + statsCal.getTime());
                        logger.debug("rowlimit: " + rowLimit);
                        logger.debug("stats days: " + statsDays);

                        Calendar auditCal = TimeUtil.getUtcCalendar();
                        auditCal.add(Calendar.DATE, -auditDays);
                        logger.debug("cal to use: " + auditCal.getTime());
                        logger.debug("rowlimit: " + rowLimit);
                        logger.debug("audit days: " + auditDays);
                        // log start delete event
                        if (schedulerService != null) {
                        	schedulerService.sendEvent("CSCH007E");
                        }
                        logger.debug(new EngineMessage("CSCH007E").getMessage());

                        DatabasePurgeDAO dao = null;
                        DatabaseStagingDAO stagingDao = null;

                        // Only the exact value prodPurge selects the production DAO and
                        // statistics; any other purgeType is handled as a staging purge.
                        prodPurge = purgeType.equals("prodPurge");
                        
                        if (schedulerService != null) {
                            schedulerService.setPurgeStatisticsProperty(prodPurge, PurgeDataBaseJob.XMLTAG_PURGE_STATUS, PURGE_STATUS_RUNNING);
                        }

                        // This first initDao uses the event cutoff; each group below
                        // re-initialises the DAO with its own cutoff before draining its tables,
                        // so initDao must stay ahead of the runQueryUntilZeroRows calls it
                        // governs.
                        if (prodPurge)
                        	dao = JdbcDaoFactory.getDefaultDaoFactory().getDatabasePurgeDAO();
                        else
                        	dao = JdbcDaoFactory.getDefaultDaoFactory().getDatabaseStagingPurgeDAO();
						
						// initialize dao
						dao.initDao(eventCal.getTime(), rowLimit,
							dbType, ccName, null, null, null);

                        // Copying to staging happens only for production purges when staging isn't
                        // overridden; otherwise stagingDao stays null and runQueryUntilZeroRows
                        // deletes without moving.
                        if (!JDBCService.isStagingOverriden() && purgeType.equals("prodPurge"))
                        {
                        	JDBCService service = JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, logger);
                        	if (service == null)
                        	{
                        		logger.error("Unable to Stage and Purge data because Sterling Control Center cannot connect to the staging database.");
                                // Returning here skips every delete; the finally block resets the
                                // status.
                                return;
                        	}	
                        	stagingDao = JdbcDaoFactory.getDefaultDaoFactory().getDatabaseStagingDAO();
                        }
                        	
						// startTime marks the start of the table purges, so the recorded duration
						// covers the deletes, node config purge and closing event.
						long startTime = System.currentTimeMillis();
						logger.info("PurgeDataBaseJob::CD/CE Stats Log, Events, Events Ext, Audit Log, Node Config Job, and Event Comments purge started. Purge Type:" + purgeType);

                		if (statsDays > 0)
                		{
	                		Date statsOlderThan = statsCal.getTime();
							// initialize dao
							dao.initDao(statsOlderThan, rowLimit,
								dbType, ccName, null, null, null);
							
		                	// Purge CD Stats Log table
		                	long before = System.currentTimeMillis();
                			logger.debug("PurgeDataBaseJob::CD Stats Log Deletion was started:" + before);
		                	// Codes 2 and 3 select the CD and CE statistics tables; the same codes
		                	// drive getTableNameFromPurgeType and recordDbStatistics.
		                	runQueryUntilZeroRows(dao, stagingDao, 2, prodPurge);
		                	logger.debug("PurgeDataBaseJob::CD Stats Log ended. Execution time (millis):" + (System.currentTimeMillis() - before));

		                	// Purge CE Stats Log table
		                	before = System.currentTimeMillis();
                			logger.debug("PurgeDataBaseJob::CE Stats Log Deletion was started:" + before);
		                	runQueryUntilZeroRows(dao, stagingDao, 3, prodPurge);
		                	logger.debug("PurgeDataBaseJob::CE Stats Log Deletion ended. Execution time (millis):" + (System.currentTimeMillis() - before));
		                	
		                	// Reached once both statistics tables are drained or a stop was
		                	// requested, since runQueryUntilZeroRows returns in either case.
		                	schedulerService.setStatsPurgedBeforeDate(statsOlderThan);
                		}

                		if (eventDays > 0)
                		{
							// initialize dao
							dao.initDao(eventCal.getTime(), rowLimit,
								dbType, ccName, null, null, null);
    	                	// Purge Events table
	                		long before = System.currentTimeMillis();
                			logger.debug("PurgeDataBaseJob::Event Deletion was started:" + before);
		                	// Codes 0, 1 and 4 purge events, their extension rows and their
		                	// comments in that order, all against the event cutoff.
		                	runQueryUntilZeroRows(dao, stagingDao, 0, prodPurge);
    	                	logger.debug("PurgeDataBaseJob::Event Deletion ended. Execution time (millis):" + (System.currentTimeMillis() - before));
	
		                	// Purge Events Ext table
	                		before = System.currentTimeMillis();
                			logger.debug("PurgeDataBaseJob::Events Ext Deletion was started:" + before);
		                	runQueryUntilZeroRows(dao, stagingDao, 1, prodPurge);
    	                	logger.debug("PurgeDataBaseJob::Events Ext Deletion ended. Execution time (millis):" + (System.currentTimeMillis() - before));

    	                	// Purge Event Comments table
	                		before = System.currentTimeMillis();
    	                	logger.debug("PurgeDataBaseJob::Comments Deletion was started:" + before);
	    	                runQueryUntilZeroRows(dao, stagingDao, 4, prodPurge);
	        	            logger.debug("PurgeDataBaseJob::Comments Deletion ended. Execution time (millis):" + (System.currentTimeMillis() - before));

                		}

                		if (auditDays > 0 )
                		{
	                		Date auditOlderThan = auditCal.getTime();
							// initialize dao
	                		dao.initDao(auditOlderThan, rowLimit, dbType, ccName, null, null, null);
	
	                		// Purge Audit Log table
	                		long before = System.currentTimeMillis();
                			logger.debug("PurgeDataBaseJob:: Audit Log Deletion was started:" + before);
		                	// Code 8 is the audit log; as with statistics, its cutoff date is
		                	// handed to the scheduler afterwards.
		                	runQueryUntilZeroRows(dao, stagingDao, 8, prodPurge);
		                	logger.debug("PurgeDataBaseJob:: Audit Log ended. Execution time (millis):" + (System.currentTimeMillis() - before));
		                	
		                	schedulerService.setAuditPurgedBeforeDate(auditOlderThan);
                		}
                		// Completed node configuration jobs are purged only in production runs
                		// with event retention set, passing the day count itself rather than a
                		// computed date.
                		if ((eventDays > 0) && prodPurge) {
                			NodeConfigServiceMBean configService = SCCAgentContext.getNodeConfigService();
                			if (configService != null) {
                		        long before = System.currentTimeMillis();
                		        logger.debug("PurgeDataBaseJob:: Node Config Job Deletion was started:" + before);
                		        int numRowsDeleted = SCCAgentContext.getNodeConfigService().purgeCompletedJobs(eventDays);
                		        logger.debug("PurgeDataBaseJob:: Node Config Job Deletion ended. " + numRowsDeleted + " rows were deleted. Execution time (millis):" 
                		        				+ (System.currentTimeMillis() - before));
                			}
                			else {
                				logger.info("PurgeDataBaseJob:: Node Config Job Deletion not started, no reference to Node Config Service available");
                			}
                		}

		                // The closing event differs by purge type so production and staging purges
		                // can be told apart.
		                String engMessage = prodPurge ? "CSCH009E" : "CSCH011E";
	                	// log end delete event
	                	if (schedulerService != null)
	                	{
	                		schedulerService.sendEvent(engMessage);
	                	}
	                	long end = System.currentTimeMillis();
	                	long duration = end - startTime;
	                	logger.debug(new EngineMessage(engMessage).getMessage());
						logger.info("PurgeDataBaseJob::CD/CE Stats Log, Events, Audit Log, Node Config Job and Event Comments purge ended. Execution time (millis):" + duration + " Purge Type:" + purgeType);
	                	
                		// The status isn't set here; the finally block does it.
                		if (schedulerService != null) {
                            schedulerService.setPurgeStatisticsProperty(prodPurge, PurgeDataBaseJob.XMLTAG_LAST_PURGE_START, String.valueOf(startTime) );
                            schedulerService.setPurgeStatisticsProperty(prodPurge, PurgeDataBaseJob.XMLTAG_LAST_PURGE_END,   String.valueOf(end) );
                            schedulerService.setPurgeStatisticsProperty(prodPurge, PurgeDataBaseJob.XMLTAG_LAST_PURGE_DUR,   String.valueOf(end-startTime) );
                		}
                    }
            }
        }
        catch (Exception ex) {
            // Any failure, including a mistyped map entry, is logged and rethrown wrapped so
            // Quartz sees the run as failed.
            logger.error(ex);
            JobExecutionException jee = new JobExecutionException (ex);
            throw jee;
        }
        finally {
            // Runs on every exit path, whether normal, early return or exception, so the status is
            // reset however execute ends; it uses prodPurge as set so far.
            if (schedulerService != null) {
                schedulerService.setPurgeStatisticsProperty(prodPurge, PurgeDataBaseJob.XMLTAG_PURGE_STATUS, PURGE_STATUS_NOT_RUNNING);
            }
        }
    }
    
    /**
     * Maps a purge type code to its table name for log messages only; any code other than 0, 1, 2,
     * 3, 4 or 8 gives an empty string.
     */
    private String getTableNameFromPurgeType( int purgeType ) {
    	
    	String tableName = "";
    	
    	if ( purgeType == 0 ) {
    		tableName = "EVENTS";
    	}
    	else if ( purgeType == 1 ) {
    		tableName = "EVENTS_EXT";
    	}
    	else if ( purgeType == 2 ) {
    		tableName = "CD_STATS_LOG";
    	}
    	else if ( purgeType == 3 ) {
    		tableName = "CE_STATS_LOG";
    	}
    	else if ( purgeType == 4 ) {
    		tableName = "EVENT_COMMENTS";
    	}
    	else if ( purgeType == 8 ) {
    		tableName = "AUDIT_LOG";
    	}
    	
    	return tableName;
    }
    
	/**
	 * Drains one table in batches: each pass asks the DAO for the rows to purge, copies them to
	 * staging when a staging DAO is given, deletes them with that code's delete method and records
	 * timings. It loops while the last pass deleted at least one row and no stop was requested; a
	 * stop before the first pass means nothing is fetched. For a code with no delete branch
	 * numRows stays 0, so exactly one pass runs.
	 */
	private void runQueryUntilZeroRows(DatabasePurgeDAO dao, DatabaseStagingDAO stagingDao, int purgeType, boolean useProdDb) throws Exception {
    	// numRows carries over between passes and is the loop condition; it starts at 0, so the
    	// first start-of-delete log line reports 0.
    	int numRows = 0;
    	List dataToBePurged = null;
        if ( !getStopJob() ) {
        	do {
        		// Reset every pass so that without staging the recorded move count and move
        		// duration are both 0.
        		int moveRows = 0;
            	long moveStart = 0;
            	long moveEnd = 0;
            	long purgeStart = 0;
            	long purgeEnd = 0;
            	// The same list is copied to staging and then passed to the delete, so a batch is
            	// moved before it is removed.
            	dataToBePurged = dao.getDataToBePurged(purgeType);
            	
            	if ( stagingDao != null ) {
            		
            		String purgeTableName = getTableNameFromPurgeType(purgeType);
	        		logger.debug("PurgeDataBaseJob::Moving production data from " + purgeTableName + " to Staging Database");
            		moveStart = System.currentTimeMillis();
            		moveRows = stagingDao.moveDataByPurgeType(dataToBePurged, purgeType);
            		moveEnd = System.currentTimeMillis();
	        		logger.debug("PurgeDataBaseJob::Moved " + moveRows + " rows of production data from " + purgeTableName + " to Staging Database");
            	}
            	
            	purgeStart = System.currentTimeMillis();

            	logger.debug(purgeType + "-PurgeDataBaseJob::runQueryUntilZeroRows. Starting to delete " + numRows + " rows.");

        		if (purgeType == 0) {
        			numRows = dao.runEventsPurge(dataToBePurged);
        		}
        		else if (purgeType == 1) {
        			numRows = dao.runEventsExtPurge(dataToBePurged);
        		}
        		else if (purgeType == 2) {
        			numRows = dao.runCDStatisticsPurge(dataToBePurged);
        		}
        		else if (purgeType == 3) {
        			numRows = dao.runCEStatisticsPurge(dataToBePurged);
        		}
        		else if (purgeType == 4) {
        			numRows = dao.runEventCommentsPurge(dataToBePurged);
        		}
        		else if (purgeType == 8) {
        			numRows = dao.runAuditLogPurge(dataToBePurged);
        		}

        		
            	purgeEnd = System.currentTimeMillis();
            	
            	// Record performance statistics for both staging and prod
                this.recordDbStatistics(purgeType, useProdDb, moveRows, moveEnd - moveStart, numRows, purgeEnd - purgeStart);
                
            	logger.debug(purgeType + "-PurgeDataBaseJob::runQueryUntilZeroRows. Deleted " + numRows);
            	
            } while (!getStopJob() && (numRows > 0));
        }
    }

	/**
	 * Adds one pass's timings to the shared performance counters. Only codes 0, 2 and 3 are
	 * counted; events extension, comment and audit log passes leave the counters unchanged. For
	 * production passes the move counts as a staging insert and the delete as a production delete;
	 * for staging purges moves are ignored and deletes count as staging deletes. Counters change
	 * only for positive row counts, so the final empty pass of each drain adds no time.
	 */
	public void recordDbStatistics(int purgeType, boolean prodDb, int moveRows, long moveDuration, int numPurgeRows, long purgeDuration) {
		if (purgeType == 0) {  // events
			if (prodDb) {  
				if (moveRows > 0) {
					EventHandlerPerformance.incrementStagingEventInsertTime(moveDuration);
					EventHandlerPerformance.incrementStagingEventInserts(moveRows);
				}
				if (numPurgeRows > 0) {
					EventHandlerPerformance.incrementEventDeleteTime(purgeDuration);
					EventHandlerPerformance.incrementEventDeletes(numPurgeRows);
				}
			}
			else {
				if (numPurgeRows > 0) {
					EventHandlerPerformance.incrementStagingEventDeleteTime(purgeDuration);
					EventHandlerPerformance.incrementStagingEventDeletes(numPurgeRows);
				}
			}
		}
		if (purgeType == 2) {  // cd stats
			if (prodDb) {  
				if (moveRows > 0) {
					EventHandlerPerformance.incrementStagingCdStatInsertTime(moveDuration);
					EventHandlerPerformance.incrementStagingCdStatInserts(moveRows);
				}
				if (numPurgeRows > 0) {
					EventHandlerPerformance.incrementCdStatDeleteTime(purgeDuration);
					EventHandlerPerformance.incrementCdStatDeletes(numPurgeRows);
				}
			}
			else {
				if (numPurgeRows > 0) {
					EventHandlerPerformance.incrementStagingCdStatDeleteTime(purgeDuration);
					EventHandlerPerformance.incrementStagingCdStatDeletes(numPurgeRows);
				}
			}
		}
		if (purgeType == 3) {  // ce stats
			if (prodDb) {  
				if (moveRows > 0) {
					EventHandlerPerformance.incrementStagingCeStatInsertTime(moveDuration);
					EventHandlerPerformance.incrementStagingCeStatInserts(moveRows);
				}
				if (numPurgeRows > 0) {
					EventHandlerPerformance.incrementCeStatDeleteTime(purgeDuration);
					EventHandlerPerformance.incrementCeStatDeletes(numPurgeRows);
				}
			}
			else {
				if (numPurgeRows > 0) {
					EventHandlerPerformance.incrementStagingCeStatDeleteTime(purgeDuration);
					EventHandlerPerformance.incrementStagingCeStatDeletes(numPurgeRows);
				}
			}
		}
	}
}

/*
 * Moves aged rows from a production table into a staging database in batches. Subclasses supply
 * the per-table SQL, and moveDataToStaging drives the work. Each batch copies up to a row limit
 * from a time window into a temp table, inserts those rows into staging, deletes the same rows
 * from production, empties the temp table and commits. It then either repeats the window or slides
 * it forward. moveDataToStaging also sets stagingDBName and stagingDBUser, which the subclass
 * staging SQL reads, and resets the counters the getters report afterwards; recordDbStatistics
 * feeds each batch's counts and durations into the shared performance counters.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.DateUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

public abstract class AbstractDataMover implements DataMover {

    private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");
    /**
     * Reset at the start of each moveDataToStaging call, so the getters describe only the latest
     * run; insertTime sums temp and staging insert times, deleteTime sums production and temp
     * delete times.
     */
    private int totalRowsMoved = 0;
    private long insertTime =0L;
    private long deleteTime =0L;
    private int purgeType = 0;
    /**
     * Window width in hours; being static it is shared by every mover, and each moveDataToStaging
     * call overwrites it from the scheduler's purge increment before building windows.
     */
    private static int INCREMENT = 6; //hour 
    /**
     * Read by subclasses when building the staging insert; set only inside moveDataToStaging, and
     * left as "UNKNOWN" when staging is overridden, in which case the staging insert is never
     * executed.
     */
    public String stagingDBName;
    public String stagingDBUser;
     
    public abstract String getMinEventIdSql();    
    public abstract String getTempTableName();
    /**
     * getDeleteFromTempSql serves two roles below: emptying the temp table after each batch and
     * resetting a leftover temp table when creation fails.
     */
    public abstract String getDropTempTableSql();
    public abstract String getCreateTempTableSql();
    public abstract String getMoveToStagingSql();
    /**
     * Must fill the temp table with at most rowLimit rows whose timestamp lies in the inclusive
     * range startDate to endDate.
     */
    public abstract String getMoveToTempTableSql(long rowLimit, String endDate, String startDate);
    public abstract String getDeleteFromProdSql();
    public abstract String getDeleteFromTempSql();
    public abstract String getTableName();
    

    @Override
    public String getStagingDBUser() {
        return stagingDBUser;
    }

    @Override
    public String getStagingDBName() {
        return stagingDBName;
    }

    @Override
    public int moveDataToStaging(Calendar targetDateCal, int rowLimit, Calendar oldestDateCal) {

        totalRowsMoved = 0;
        insertTime =0;
        deleteTime =0;
        INCREMENT = SCCAgentContext.getSchedulerService().getDBStagingPurgeIncrement();
        
        // The first window starts at midnight of the oldest date's day: an oldest time of 14:30
        // with INCREMENT 6 gives a first window of 00:00 to 06:00.
        Calendar fromDateCal = (Calendar)oldestDateCal.clone();
        fromDateCal.set(Calendar.HOUR_OF_DAY, 0);
        fromDateCal.set(Calendar.MINUTE, 0);
        fromDateCal.set(Calendar.SECOND, 0);
        fromDateCal.set(Calendar.MILLISECOND, 0);
        
        Calendar toDateCal = (Calendar)fromDateCal.clone();
        toDateCal.add(Calendar.HOUR_OF_DAY, INCREMENT);
        
        int adjustedLimit = (rowLimit > 0) ? rowLimit : 10000;
        // Kept so the limit can be restored after the one-row duplicate recovery below drops it to
        // 1.
        int previousLimit = adjustedLimit;

        logger.debug("====================== Starting "+getTableName()+" Table Data movement ====================");
        logger.debug("Target Date :" + targetDateCal.getTime());

        // Format the target date.
        String to_date = getFormattedDate(targetDateCal.getTimeInMillis());
        
        logger.debug("Formatted Target Date : " + to_date);

        // Retrieve staging DB user and DB name
        stagingDBUser = "UNKNOWN";
        stagingDBName = "UNKNOWN";
        // When staging is overridden the names stay "UNKNOWN" and rows are only deleted from
        // production, never copied.
        if (!JDBCService.isStagingOverriden()) {
            JdbcConfiguration dbConf = DB_Config.getStagingJdbcConfig();
            stagingDBUser = dbConf.getUser();
            stagingDBName = dbConf.getDatabase();
        }

        // Logged only after the names are set, because the subclass SQL embeds stagingDBName.
        logger.debug("SQL for inserting into staging :" + getMoveToStagingSql());

        long endTime = 0;
        long startTime = System.currentTimeMillis();
        Connection con = null;
        Statement stmt = null;
        PreparedStatement pstmt = null;
        long executionCount = 0;
        try {

            con = SCCAgentContext.getJDBCService().getConnection();

            // Manual commit lets each batch's staging insert and production delete commit together
            // through the explicit COMMIT statements, so an error rolls back only the unfinished
            // batch.
            con.setAutoCommit(false);

            stmt = con.createStatement();

            // Clean up temporary table before proceeding
            logger.debug("Dropping temp table...");
            try {
                stmt.execute(getDropTempTableSql());
            } catch (Exception e) {
                // ignore error as there may not be a previous execution
            }

            logger.debug("Creating temp table ...");
            // If that truncate also fails, its exception reaches the outer catch and the run
            // returns -1.
            try {
                stmt.execute(getCreateTempTableSql());
            } catch (Exception e) {
                // ignore error as there may be a previous execution and it may need cleanup
                logger.debug("Error in creating temporary table, we'll use it anyway");
                stmt.execute(getDeleteFromTempSql());
            }

            String from_date = "";
            while(true) {
                // data movement loop
            	
	            from_date = DateUtil.formatDB(fromDateCal.getTime());
	           
	            String temp_to_date = DateUtil.formatDB(toDateCal.getTime());
	            // Clamps the window end to the target date; the check compares the formatted
	            // strings, so it follows their lexicographic order.
	            if (temp_to_date.compareTo(to_date) > 0) {
	                //we reached the to_date, no need to pass this end point             
	            	temp_to_date = to_date;
	            }
	            
                long t1 = System.currentTimeMillis();
                //Populate temp table.
                String tempSql = getMoveToTempTableSql(adjustedLimit, temp_to_date, from_date );
                logger.debug("SQL to move data to Temp : " + tempSql);
                // The SQL text changes every pass, so the previous prepared statement is closed
                // before a new one is prepared.
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = con.prepareStatement(tempSql);
                int count1 = pstmt.executeUpdate();
                executionCount++;
                logger.debug("Total rows inserted into temp area ... " + count1);
                long t2 = System.currentTimeMillis();
                logger.debug("Time taken to insert data into temp table : " + (t2 - t1));
                insertTime += (t2-t1);
 
                // A full batch keeps the same window: its rows are deleted from production, so the
                // next pass picks up the remainder. A short batch means the window is drained, so
                // both ends slide forward by INCREMENT.
                if (count1 < adjustedLimit) {
                    //we'll move up to the next time interval
                   fromDateCal.add(Calendar.HOUR_OF_DAY, INCREMENT);
                   toDateCal.add(Calendar.HOUR_OF_DAY, INCREMENT);
                }
                

                // Only an empty batch in a window clamped to the target date ends the run; empty
                // earlier windows just advance. With target 20:00 and INCREMENT 6 the windows run
                // 00–06, 06–12, 12–18, then 18–20 clamped, and the first empty batch there returns
                // 0.
                if (count1 == 0 && temp_to_date.equals(to_date)) {
                    logger.debug("No more data older than " + to_date);
                    logger.info(getTableName() + " Finished moving data older than " + to_date + ". Total Rows Moved : " + totalRowsMoved);
                    endTime = System.currentTimeMillis();
                    logger.info(getTableName() + " ----------------- Total time for this data move session : " + (endTime - startTime) + "-------------");
                    return 0;
                }

                totalRowsMoved = totalRowsMoved + count1;
                logger.debug("Found " + count1 + " rows for the EVENT_ID range of <=" + to_date +", row limit " + adjustedLimit);
                
                long t5 = 0, t6 = 0;
                int count2 = count1;
                // When staging is skipped, count2 becomes 0 so the statistics record no staging
                // inserts.
                if (!JDBCService.isStagingOverriden() && count1 != 0) {    
                    t5 = System.currentTimeMillis();
                    try {
                        stmt.execute(getMoveToStagingSql());
                        
                        //see if we reset the limit
                        if (adjustedLimit == 1) {
                            adjustedLimit = previousLimit;
                        }
                    }
                    catch (SQLException e) {
                        SCCNotificationDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
                        boolean isDup = dao.isDuplicateException(e);
                        if (!isDup) {
                           throw e;
                        }
                                                
                        logger.info("Encountered a duplicate row in the target table "+getTableName());
                        
                        //are we using smallest limit?
                        if (adjustedLimit != 1) {
                            
                            //row limit wasn't low enough
                            logger.info("Setting the row limit to 1 ...");
                            adjustedLimit = 1;
                            //delete the current selection 
                            stmt.execute(getDeleteFromTempSql());
                            // Commits the truncate so the retry starts from an empty temp table.
                            stmt.execute("COMMIT");
                            
                            //move back the time frame and try it again, we can't use the same one because it'll have the duplicate time stamp
                            fromDateCal.add(Calendar.HOUR_OF_DAY, (-1 * INCREMENT));
                            toDateCal.add(Calendar.HOUR_OF_DAY, (-1 * INCREMENT));
                            logger.info("Continuing the data movement with row limit 1 ...");
                            continue;
                        }
                        
                    }
                    
                    t6 = System.currentTimeMillis();
                    logger.debug("Time taken for inserting into staging : " + (t6 - t5));
                    insertTime += (t6-t5);
                }
                else {
                    count2 = 0;
                }
                
                // The production delete matches keys against the temp table, so only this batch's
                // rows are removed; empty batches skip the delete, truncate and commit.
                if (count1 != 0) {
                    long t7 = System.currentTimeMillis();
                    //Delete from production table.
                    stmt.execute(getDeleteFromProdSql());
                    long t8 = System.currentTimeMillis();
                    logger.debug("Time taken for deleting from prod: " + (t8 - t7));
                    deleteTime += (t8-t7);

                    // t5 and t6 stay 0 when the staging copy was skipped, so the recorded move
                    // duration is 0; prodDb is always true from this caller.
                    recordDbStatistics(getPurgeType(), true, count2, (t6-t5), count1, (t8-t7)); 

                    // Delete from temporary table.
                    long t9 = System.currentTimeMillis();
                    stmt.execute(getDeleteFromTempSql());
                    long t10 = System.currentTimeMillis();
                    logger.debug("------- Time taken for deleting from temp -----: " + (t10 - t9));
                    deleteTime += (t10-t9);

                    //Commit changes so far
                    stmt.execute("COMMIT");       
                }
                
                // Every 50 temp inserts the old statements are closed, the connection goes back to
                // the service, and a fresh one is taken in manual-commit mode; the count resets,
                // so this repeats every 50 batches.
                if (executionCount == 50) {
                    executionCount = 0;      
                    if (con != null) {
                        try {
                            (con).setAutoCommit(true);
                        } catch (SQLException ex) {
                            logger.warn(ex);
                        }
                        stmt.close();
                        if (pstmt != null) {
                            pstmt.close();
                            pstmt = null;
                        }
                        SCCAgentContext.getJDBCService().releaseConnection(con);
                        SCCAgentContext.getJDBCService().freeConnection(con);
                    }
                    con = SCCAgentContext.getJDBCService().getConnection();
                    con.setAutoCommit(false);            
                    stmt = con.createStatement();
                } 
            }
        } catch (Throwable t) {     
            if ( (stmt != null)  ) {
                try {
                    stmt.execute("ROLLBACK");
                } catch (SQLException e) {
                    logger.error(e);
                }
            }                
            logger.error("Error while moving " + getTableName() + " data", t);
            return -1;
        } finally {
            
            // Runs on every exit, including the return 0, restoring auto-commit and handing the
            // connection back.
            if (con != null) {
                try {
                    (con).setAutoCommit(true);  //set back to normal
                } catch (SQLException ex) {
                    logger.warn(ex);
                }                
                SCCAgentContext.getJDBCService().releaseConnection(con);
                SCCAgentContext.getJDBCService().freeConnection(con);
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
            try {
                if (pstmt != null) {
                    // Close the prepared statement only while its connection is still open.
                    if ( (con != null) && (!con.isClosed()) ) {
                        pstmt.close();
                    }
                }
            } catch (Throwable e) {
                logger.warn(e);
            }
        }
    }

    @Override
    public String getFormattedDate(long time) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTimeInMillis(time);
        String dt = SCCNotification.getDateFormat().format(cal.getTime());
        return dt;
    }

    public int getTotalRowsMoved() {
        return this.totalRowsMoved;
    }

    public long getDeleteTime() {
        return this.deleteTime;
    }

    public long getInsertTime() {
        return this.insertTime;
    }

    @Override
    public int getPurgeType() {
        return this.purgeType; 
    }

    @Override
    public void setPurgeType(int purgetype) {
        this.purgeType = purgetype; 
    }

    /**
     * Routes counts and durations to the EventHandlerPerformance counters for the matching purge
     * type. prodDb true records staging inserts and production deletes, while false records only
     * staging deletes. Zero counts leave the related counters untouched, and any purge type other
     * than the three checked records nothing.
     */
    public void recordDbStatistics(int purgeType, boolean prodDb, int moveRows, long moveDuration, int numPurgeRows, long purgeDuration ) {

       if (purgeType == EVENTS_PURGE) {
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
       
       if (purgeType == CD_STATS_PURGE) {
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

       if (purgeType == CE_STATS_PURGE) {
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

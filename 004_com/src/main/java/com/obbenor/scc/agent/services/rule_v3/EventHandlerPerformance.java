/*
 * Keeps process-wide counters and time sums for rule-based event handling and for inserts, updates
 * and deletes against several stats-log tables, and turns a subset of them into a text report.
 * Every counter is a static long shared by all threads that use the class. Callers record each
 * operation through a static synchronized increment method that adds one, a row count, or an
 * elapsed time passed as millis. printStatistics reads the counters, derives averages through
 * getAverageTime, logs the report and returns it. The get...Prod and get...Staging readers and the
 * reset... methods let callers read totals and zero them, while resetCounts zeroes the counters
 * declared before it in one sweep.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;

import java.util.Formatter;

/**
 * Every member is static, so no instance is needed. Every static synchronized method locks the
 * class object, so all increments in this class are serialized against one another.
 */
public class EventHandlerPerformance {  
    /**
     * Reports go to the logger named EventProcessing at info level. The same logger receives the
     * message of any Throwable raised while the report is built.
     */
    private static Logger logger = Logger.Factory.getLogger("EventProcessing");
    /**
     * Sum of the amounts passed to incrementFindMatchTime. It has no count beside it, and only
     * resetCounts clears it.
     */
    private static long TOTAL_TIME_FOR_FIND_MATCH = 0;     
    /**
     * LLRE counters. The event count grows by one for each incrementLLREEventCount call. Each time
     * sum below grows by whatever its incrementLLRE...Time method is passed, and resetCounts
     * clears them all together.
     */
    private static long TOTAL_LLRE_EVENTS_PROCESSED = 0;
    private static long TOTAL_TIME_FOR_LLRE_PROCESSING = 0;
    private static long TOTAL_TIME_FOR_LLRE_GETTING_RULE_SESSION = 0;
    private static long TOTAL_TIME_FOR_LLRE_RULE_MATCH = 0;
    private static long TOTAL_TIME_FOR_LLRE_RULE_QUERY = 0;
    private static long TOTAL_TIME_FOR_LLRE_RULE_DELETE = 0;
    private static long TOTAL_TIME_FOR_LLRE_ACTION_PROCESSING = 0;    
    /**
     * RE counters. TOTAL_EVENTS_PROCESSED is the divisor printStatistics uses for the
     * rule-processing and rule-match averages. Those averages are time per event only when the
     * time sums cover the same events that were counted.
     */
    private static long TOTAL_EVENTS_PROCESSED = 0;
    private static long TOTAL_TIME_FOR_RE_PROCESSING = 0;
    private static long TOTAL_TIME_FOR_GETTING_RULE_SESSION = 0;
    private static long TOTAL_TIME_FOR_RULE_MATCH = 0;
    private static long TOTAL_TIME_FOR_RULE_QUERY = 0;
    private static long TOTAL_TIME_FOR_ATTRIBUTE_SETTING = 0;
    private static long TOTAL_TIME_FOR_BROADCASTING = 0;
    private static long TOTAL_TIME_FOR_ACTION_PROCESSING = 0;
    /**
     * Per-action time sums fed by incrementRESnmpTrapTime, incrementREEmailTime and
     * incrementREUserOpTime, and zeroed by resetCounts.
     */
    private static long TOTAL_TIME_FOR_SNMP_TRAP = 0;
    private static long TOTAL_TIME_FOR_EMAIL = 0;
    private static long TOTAL_TIME_FOR_USER_OP = 0;
    private static long TOTAL_TIME_FOR_ACTION_UPDATES = 0;
    /**
     * EVENTS inserts are tracked two ways. TOTAL_EVENT_INSERTS goes up by one per
     * incrementEventInserts call, while TOTAL_EVENTS_INSERTED adds the rows each call reports.
     * Dividing the single time sum by each gives a per-call average and a per-row average.
     */
    private static long TOTAL_EVENT_INSERTS = 0;   
    private static long TOTAL_EVENTS_INSERTED = 0;
    private static long TOTAL_TIME_FOR_EVENT_INSERTS = 0;
    /**
     * CD_STATS_LOG counters follow the EVENTS pattern. TOTAL_CDSTAT_INSERTS counts calls and
     * TOTAL_CDSTATS_INSERTED sums rows. Deletes add the row count passed in, and updates count one
     * per call.
     */
    private static long TOTAL_CDSTAT_INSERTS = 0;
    private static long TOTAL_CDSTATS_INSERTED = 0;
    private static long TOTAL_CDSTATS_DELETED = 0;
    private static long TOTAL_CDSTATS_UPDATES = 0;
    private static long TOTAL_TIME_FOR_CDSTAT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_CDSTAT_DELETES = 0;
    /**
     * Counters with the same layout and rules as the CD_STATS_LOG ones above, fed by the
     * incrementCEStat... and incrementCeStat... methods.
     */
    private static long TOTAL_CESTAT_INSERTS = 0;
    private static long TOTAL_CESTATS_INSERTED = 0;
    private static long TOTAL_CESTATS_DELETED = 0;
    private static long TOTAL_CESTATS_UPDATES = 0;
    private static long TOTAL_TIME_FOR_CESTAT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_CESTAT_DELETES = 0;
    /**
     * Event updates count one per incrementEventUpdates call. Event deletes add the number passed
     * to incrementEventDeletes, so the delete average is per row.
     */
    private static long TOTAL_EVENT_UPDATES = 0;
    private static long TOTAL_TIME_FOR_EVENT_UPDATES = 0;
    private static long TOTAL_EVENT_DELETES = 0;
    private static long TOTAL_TIME_FOR_EVENT_DELETES = 0;
    /**
     * Staging counters have no separate call count. Inserts and deletes add the row count passed
     * in, and updates add one per call.
     */
    private static long TOTAL_STAGING_EVENT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_STAGING_EVENT_INSERTS = 0;
    private static long TOTAL_STAGING_EVENT_UPDATES = 0;
    private static long TOTAL_TIME_FOR_STAGING_EVENT_UPDATES = 0;
    private static long TOTAL_STAGING_EVENT_DELETES = 0;
    private static long TOTAL_TIME_FOR_STAGING_EVENT_DELETES = 0;
    private static long TOTAL_STAGING_CDSTAT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_STAGING_CDSTAT_INSERTS = 0;    
    private static long TOTAL_STAGING_CDSTAT_UPDATES = 0;
    private static long TOTAL_TIME_FOR_STAGING_CDSTAT_UPDATES = 0;
    /**
     * Production CD_STATS_LOG update time, fed by incrementCdStatUpdateTime and paired with
     * TOTAL_CDSTATS_UPDATES even though it sits among the staging fields.
     */
    private static long TOTAL_TIME_FOR_CDSTAT_UPDATES = 0;
    private static long TOTAL_STAGING_CDSTAT_DELETES = 0;
    private static long TOTAL_TIME_FOR_STAGING_CDSTAT_DELETES = 0;
    private static long TOTAL_STAGING_CESTAT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_STAGING_CESTAT_INSERTS = 0;    
    private static long TOTAL_STAGING_CESTAT_UPDATES = 0;
    private static long TOTAL_TIME_FOR_STAGING_CESTAT_UPDATES = 0;
    /**
     * Production counterpart of the staging update time above. It is fed by
     * incrementCeStatUpdateTime and paired with TOTAL_CESTATS_UPDATES.
     */
    private static long TOTAL_TIME_FOR_CESTAT_UPDATES = 0;
    private static long TOTAL_STAGING_CESTAT_DELETES = 0;
    private static long TOTAL_TIME_FOR_STAGING_CESTAT_DELETES = 0;
    /**
     * Count and time sum for polling-status checks. Each incrementTotalTimeForMonitoring call
     * moves both, so their ratio in the report is the mean time per check.
     */
    private static long TOTAL_TIMES_MONITORING_MONITORED =0;
    private static long TOTAL_TIME_FOR_MONITORING_MONITORING =0;
    /**
     * Text appended after the report when includeHistory is true. printStatistics swaps in a new
     * empty buffer on its 11th call, and every 10 calls after that, as count cycles.
     */
    private static StringBuffer info = new StringBuffer();
    /**
     * Platform line separator, so the report's line endings follow the host system.
     */
    private static String NEW_LINE=System.getProperty("line.separator");
    /**
     * Number of printStatistics calls in the current history cycle. It runs from 1 to 10 between
     * buffer swaps, and resetCounts sets it back to 0.
     */
    private static int count=0;
       
    /**
     * Builds the report between <PRE> and </PRE> markers, which keep the dotted columns aligned if
     * the text is shown as HTML. It logs the report at info and returns it. The method takes no
     * lock, so counters are read one at a time while increments may still run. Any Throwable while
     * building or logging is printed and logged, and the text built up to that point is still
     * returned.
     */
    public static String printStatistics(boolean includeHistory) {
        StringBuffer temp = new StringBuffer();
        try {            
            temp.append(NEW_LINE +"<PRE>");   
            temp.append("--------------------- Event processing Timings ----------------------");
            temp.append(NEW_LINE + NEW_LINE+"TOTAL_EVENTS_PROCESSED ..................: "+TOTAL_EVENTS_PROCESSED);
            temp.append(NEW_LINE +"TOTAL_TIME_FOR_GETTING_RULE_SESSION .....: "+TOTAL_TIME_FOR_GETTING_RULE_SESSION);
            temp.append(NEW_LINE +"TOTAL_TIME_FOR_RULE_MATCH ...............: "+TOTAL_TIME_FOR_RULE_MATCH);
            temp.append(NEW_LINE +"TOTAL_TIME_FOR_RULE_QUERY ...............: "+TOTAL_TIME_FOR_RULE_QUERY);
            temp.append(NEW_LINE +"TOTAL_TIME_FOR_ACTION_PROCESSING ........: "+TOTAL_TIME_FOR_ACTION_PROCESSING);  
            temp.append(NEW_LINE +"TOTAL_TIME_FOR_ATTRIBUTE_SETTING ........: "+TOTAL_TIME_FOR_ATTRIBUTE_SETTING);            
            temp.append(NEW_LINE +"TOTAL_TIME_FOR_RE_PROCESSING ............: "+TOTAL_TIME_FOR_RE_PROCESSING);                        
            // Each average divides a time sum by a count through getAverageTime. For example, 200
            // processed events with 500 in TOTAL_TIME_FOR_RE_PROCESSING print 2.500000, and a zero
            // count prints 0 instead of dividing.
            temp.append(NEW_LINE +"Average Time for Rule Processing ........: "+getAverageTime(TOTAL_EVENTS_PROCESSED,TOTAL_TIME_FOR_RE_PROCESSING));
            temp.append(NEW_LINE +"Average Time for Rule Match .............: "+getAverageTime(TOTAL_EVENTS_PROCESSED,TOTAL_TIME_FOR_RULE_MATCH));
            temp.append(NEW_LINE + NEW_LINE+"-----------Monitoring monitoring-------------");
            // Mean duration of a polling-status check. It divides the monitoring time sum by the
            // number of incrementTotalTimeForMonitoring calls.
            temp.append(NEW_LINE +"Average Time to check on polling status .: "+getAverageTime(TOTAL_TIMES_MONITORING_MONITORED,TOTAL_TIME_FOR_MONITORING_MONITORING));                       
            temp.append(NEW_LINE + NEW_LINE+"-----------Action Processing Details----------------------");                        
            // Prints the same value as the timings section above, repeated here beside the
            // broadcast time sum.
            temp.append(NEW_LINE +"TOTAL_TIME_FOR_ACTION_PROCESSING ........: "+TOTAL_TIME_FOR_ACTION_PROCESSING);  
            temp.append(NEW_LINE +"TOTAL_TIME_FOR_BROADCASTING .............: "+TOTAL_TIME_FOR_BROADCASTING);
            temp.append(NEW_LINE + NEW_LINE+"-----------Database Access Timings for CD_STATS_LOG Table ----------------------");            
            temp.append(NEW_LINE +"TOTAL_CDSTATS_INSERTED             ........: "+TOTAL_CDSTATS_INSERTED);
            temp.append(NEW_LINE +"TOTAL_CDSTAT_INSERTS               ........: "+TOTAL_CDSTAT_INSERTS);
            temp.append(NEW_LINE +"TOTAL_TIME_FOR_CDSTAT_INSERTS .............: "+TOTAL_TIME_FOR_CDSTAT_INSERTS);
            // Two averages over one time sum. This one divides by TOTAL_CDSTAT_INSERTS, the number
            // of insert calls, and the next divides by TOTAL_CDSTATS_INSERTED, the rows. With 3
            // calls inserting 30 rows in 60 in total, they print 20.000000 per call and 2.000000
            // per row.
            temp.append(NEW_LINE +"Average Time for CD_STATS_LOG table Inserts: "+getAverageInsertCDStatTime());
            temp.append(NEW_LINE +"Average Time for CD_STATS_LOG Insert ......: "+getAverageTime(TOTAL_CDSTATS_INSERTED, TOTAL_TIME_FOR_CDSTAT_INSERTS));
            temp.append(NEW_LINE + NEW_LINE+"-----------Database Access Timings for EVENTS Table ----------------------");  
            temp.append(NEW_LINE +"TOTAL_EVENTS_INSERTED             ........: "+TOTAL_EVENTS_INSERTED);
            temp.append(NEW_LINE +"TOTAL_EVENT_INSERTS               ........: "+TOTAL_EVENT_INSERTS);
            temp.append(NEW_LINE +"TOTAL_TIME_FOR_EVENT_INSERTS .............: "+TOTAL_TIME_FOR_EVENT_INSERTS);
            // Mirrors the CD_STATS_LOG pair: per insert call first, then per inserted row, both
            // over TOTAL_TIME_FOR_EVENT_INSERTS.
            temp.append(NEW_LINE +"Average Time for EVENTS table Inserts  ...: "+getAverageTime(TOTAL_EVENT_INSERTS, TOTAL_TIME_FOR_EVENT_INSERTS));
            temp.append(NEW_LINE +"Average Time for EVENT insert          ...: "+getAverageTime(TOTAL_EVENTS_INSERTED, TOTAL_TIME_FOR_EVENT_INSERTS));
            temp.append(NEW_LINE + NEW_LINE+"TOTAL_EVENT_UPDATES               ........: "+TOTAL_EVENT_UPDATES);
            temp.append(NEW_LINE +"TOTAL_TIME_FOR_EVENT_UPDATES .............: "+TOTAL_TIME_FOR_EVENT_UPDATES);
            // Per-call update average, since TOTAL_EVENT_UPDATES rises by one per
            // incrementEventUpdates call.
            temp.append(NEW_LINE +"Average Time for EVENTS table Updates  ...: "+getAverageUpdateEventTime());            
            temp.append(NEW_LINE + "</PRE>"+NEW_LINE);
            // Swaps the history buffer once count has reached 10, and the increment below then
            // makes this call the first of a new cycle. Calls 1 to 10 share one buffer; call 11
            // gets a new empty one, and count ends that call at 1.
            if(count==10) {
                count = 0;
                info = new StringBuffer();
            }
            count++;
            // The history text follows the current statistics in the log entry. An empty buffer
            // adds nothing.
            if (includeHistory) {
                logger.info(temp.toString() + info.toString());
            } else {
                logger.info(temp.toString());
            }
        } catch (Throwable t) {
            t.printStackTrace();
            logger.info(t.getMessage());
        }
        // This return sits outside the try, so it also runs after a caught failure. Appending info
        // here changes temp only after it was logged, so with includeHistory the logged and
        // returned texts carry the same parts.
        if (includeHistory) {
            return temp.append(info).toString();            
        } else {
            return temp.toString();
        }
    }
    
    /**
     * Adds a check's duration and bumps the check count in one locked step. This keeps the two in
     * step for the average printed under the monitoring heading.
     */
    public static synchronized void incrementTotalTimeForMonitoring(long millis) {
        TOTAL_TIME_FOR_MONITORING_MONITORING+= millis ;
        TOTAL_TIMES_MONITORING_MONITORED ++;
    }
    /**
     * Adds to TOTAL_TIME_FOR_FIND_MATCH under the class lock. Nothing else in the class reads that
     * sum except resetCounts, which clears it.
     */
    public static synchronized void incrementFindMatchTime(long millis ) {
        TOTAL_TIME_FOR_FIND_MATCH += millis;       
    }

    // LLRE Stats
    public static synchronized void incrementLLREEventCount() {
        TOTAL_LLRE_EVENTS_PROCESSED++;
    }
    /**
     * Each LLRE time method adds its argument to one sum under the class lock. Nothing checks the
     * sign, so a negative argument lowers the sum.
     */
    public static synchronized void incrementLLREProcessingTime(long millis) {
        TOTAL_TIME_FOR_LLRE_PROCESSING += millis;
    }
    /**
     * Adds to the LLRE rule-session time sum. resetCounts is the only method that clears it.
     */
    public static synchronized void incrementLLRERuleSessionAccquireTime(long millis) {
        TOTAL_TIME_FOR_LLRE_GETTING_RULE_SESSION += millis;
    }

    /**
     * Adds to the LLRE rule-match time sum, which resetCounts clears.
     */
    public static synchronized void incrementLLRERuleMatchTime(long millis) {
        TOTAL_TIME_FOR_LLRE_RULE_MATCH += millis;
    }

    public static synchronized void incrementLLRERuleQueryTime(long millis) {
        TOTAL_TIME_FOR_LLRE_RULE_QUERY += millis;
    }

    public static synchronized void incrementLLRERuleDeleteTime(long millis) {
        TOTAL_TIME_FOR_LLRE_RULE_DELETE += millis;
    }

    public static synchronized void incrementLLREActionProcessingTime(long millis) {
        TOTAL_TIME_FOR_LLRE_ACTION_PROCESSING += millis;
    }
    // RE stats
    public static synchronized void incrementREEventCount() {
        TOTAL_EVENTS_PROCESSED++;
    }
    /**
     * Pairs with incrementREEventCount. The report divides this sum by TOTAL_EVENTS_PROCESSED to
     * print the average rule-processing time.
     */
    public static synchronized void incrementREProcessingTime(long millis) {
        TOTAL_TIME_FOR_RE_PROCESSING += millis;
    }
    public static synchronized void incrementRERuleSessionAccquireTime(long millis) {
        TOTAL_TIME_FOR_GETTING_RULE_SESSION += millis;
    }
    /**
     * Pairs with incrementREEventCount. The report divides this sum by TOTAL_EVENTS_PROCESSED to
     * print the average rule-match time, for example 400 over 100 events gives 4.000000.
     */
    public static synchronized void incrementRERuleMatchTime(long millis) {
        TOTAL_TIME_FOR_RULE_MATCH += millis;
    }
    public static synchronized void incrementRERuleQueryTime(long millis) {
        TOTAL_TIME_FOR_RULE_QUERY += millis;
    }
    /**
     * The report prints this sum as a raw total, without an average.
     */
    public static synchronized void incrementREAttrSettingTime(long millis) {
    	TOTAL_TIME_FOR_ATTRIBUTE_SETTING += millis;
    }
    
    /**
     * The report prints this sum as a raw total in its action processing section.
     */
    public static synchronized void incrementREBroadcastTime(long millis) {
        TOTAL_TIME_FOR_BROADCASTING += millis;
    }
    /**
     * The report prints this sum twice, once among the event timings and once in the action
     * section.
     */
    public static synchronized void incrementREActionProcessingTime(long millis) {
        TOTAL_TIME_FOR_ACTION_PROCESSING += millis;
    }
    public static synchronized void incrementRESnmpTrapTime(long millis) {
        TOTAL_TIME_FOR_SNMP_TRAP += millis;
    }
    
    public static synchronized void incrementREEmailTime(long millis) {
        TOTAL_TIME_FOR_EMAIL += millis;
    }
    
    public static synchronized void incrementREUserOpTime(long millis) {
        TOTAL_TIME_FOR_USER_OP += millis;
    }

    /**
     * The no-argument form records one call that inserted one row, so both TOTAL_CDSTAT_INSERTS
     * and TOTAL_CDSTATS_INSERTED rise by one. It enters the int form while already holding the
     * class lock, which works because Java monitors are reentrant.
     */
    public static synchronized void incrementCDStatInserts(){
        incrementCDStatInserts(1); 
    }
    /**
     * Counts the call once and adds the row count, so a batch of 25 rows moves the call count by 1
     * and the row count by 25. The int argument is widened to long before the addition.
     */
    public static synchronized void incrementCDStatInserts(int statsInserted){
        TOTAL_CDSTAT_INSERTS ++ ;
        TOTAL_CDSTATS_INSERTED += statsInserted;
    }
    /**
     * One time sum serves both CD_STATS_LOG insert averages in the report. The time recorded here
     * is divided once by calls and once by rows.
     */
    public static synchronized void incrementCDStatInsertTime(long millis ){
        TOTAL_TIME_FOR_CDSTAT_INSERTS += millis ;
    }
    /**
     * Records one call of one row through the int form, like incrementCDStatInserts().
     */
    public static synchronized void incrementCEStatInserts(){
        incrementCEStatInserts(1); 
    }
    /**
     * Counts the call once and adds the rows passed, for example 1 and 12 for a 12-row batch.
     */
    public static synchronized void incrementCEStatInserts(int statsInserted){
        TOTAL_CESTAT_INSERTS ++ ;
        TOTAL_CESTATS_INSERTED += statsInserted;
    }
    /**
     * Time sum cleared together with TOTAL_CESTATS_INSERTED by resetTotalCEStatsInsertedProd.
     */
    public static synchronized void incrementCEStatInsertTime(long millis ){
        TOTAL_TIME_FOR_CESTAT_INSERTS += millis ;
    }
    /**
     * Records one call of one row through the int form below.
     */
    public static synchronized void incrementEventInserts() {
        incrementEventInserts(1); 
    }

    /**
     * Adds the row count and counts one call. getAverageInsertEventTime divides by the rows, and
     * the report prints both the per-call and the per-row average.
     */
    public static synchronized void incrementEventInserts(int eventsInserted) {
        TOTAL_EVENTS_INSERTED += eventsInserted;
        TOTAL_EVENT_INSERTS ++ ;
    }

    /**
     * Time sum for EVENTS inserts, cleared with the row total by resetTotalEventsInsertedProd.
     */
    public static synchronized void incrementEventInsertTime(long millis ) {
        TOTAL_TIME_FOR_EVENT_INSERTS += millis ;
    }
    /**
     * One update per call, whatever number of rows the update touched. This makes
     * getAverageUpdateEventTime a per-call figure.
     */
    public static synchronized void incrementEventUpdates() {
        TOTAL_EVENT_UPDATES ++;
    }

    public static synchronized void incrementEventUpdateTime(long millis) {
        TOTAL_TIME_FOR_EVENT_UPDATES  += millis;
    }   
    /**
     * Adds the deleted row count, so 3 calls deleting 10 rows each bring the total to 30, and
     * getAverageDeleteEventTime is per row.
     */
    public static synchronized void incrementEventDeletes(int numDeletes) {
        TOTAL_EVENT_DELETES += numDeletes;
    }

    public static synchronized void incrementEventDeleteTime(long millis) {
        TOTAL_TIME_FOR_EVENT_DELETES += millis;
    }   
    /**
     * Adds rows, so getAverageInsertStagingEventTime is a per-row average.
     */
    public static synchronized void incrementStagingEventInserts(int numInserts) {
        TOTAL_STAGING_EVENT_INSERTS +=  numInserts;
    }

    public static synchronized void incrementStagingEventInsertTime(long millis) {
        TOTAL_TIME_FOR_STAGING_EVENT_INSERTS += millis;
    }

    /**
     * One per call, so getAverageUpdateStagingEventTime is a per-call average.
     */
    public static synchronized void incrementStagingEventUpdates() {
        TOTAL_STAGING_EVENT_UPDATES ++;
    }
    
    public static synchronized void incrementStagingEventUpdateTime(long millis) {
        TOTAL_TIME_FOR_STAGING_EVENT_UPDATES += millis;
    }
    
    /**
     * Adds rows, so getAverageDeleteStagingEventTime is a per-row average.
     */
    public static synchronized void incrementStagingEventDeletes(int numDeletes) {
        TOTAL_STAGING_EVENT_DELETES += numDeletes;
    }
    
    public static synchronized void incrementStagingEventDeleteTime(long millis) {
        TOTAL_TIME_FOR_STAGING_EVENT_DELETES += millis;
    }    
    
    /**
     * Staging CD_STATS_LOG insert rows. getTotalCDStatInsertedStaging reads the total, and
     * resetCounts clears it.
     */
    public static synchronized void incrementStagingCdStatInserts(int numInserts) {
        TOTAL_STAGING_CDSTAT_INSERTS +=  numInserts;
    }

    public static synchronized void incrementStagingCdStatInsertTime(long millis) {
        TOTAL_TIME_FOR_STAGING_CDSTAT_INSERTS += millis;
    }
    
    /**
     * Counts one per staging CD_STATS_LOG update call.
     */
    public static synchronized void incrementStagingCdStatUpdates() {
        TOTAL_STAGING_CDSTAT_UPDATES ++;
    }
    
    public static synchronized void incrementStagingCdStatUpdateTime(long millis) {
        TOTAL_TIME_FOR_STAGING_CDSTAT_UPDATES += millis;
    }
    
    /**
     * Counts one per production CD_STATS_LOG update call. Its time sum is
     * TOTAL_TIME_FOR_CDSTAT_UPDATES.
     */
    public static synchronized void incrementCdStatUpdates() {
        TOTAL_CDSTATS_UPDATES ++;
    }
    
    public static synchronized void incrementCdStatUpdateTime(long millis) {
        TOTAL_TIME_FOR_CDSTAT_UPDATES += millis;
    }    
    
    /**
     * Adds deleted rows. resetTotalCDStatsDeletedProd clears this total together with the delete
     * time.
     */
    public static synchronized void incrementCdStatDeletes(int numDeletes) {
        TOTAL_CDSTATS_DELETED += numDeletes;
    }
    
    /**
     * CE delete time, cleared with TOTAL_CESTATS_DELETED by resetTotalCEStatsDeletedProd.
     */
    public static synchronized void incrementCeStatDeleteTime(long millis) {
        TOTAL_TIME_FOR_CESTAT_DELETES += millis;
    }
    
    /**
     * Adds deleted rows. getTotalCEStatsDeletedProd reads the total.
     */
    public static synchronized void incrementCeStatDeletes(int numDeletes) {
        TOTAL_CESTATS_DELETED += numDeletes;
    }
    
    public static synchronized void incrementCdStatDeleteTime(long millis) {
        TOTAL_TIME_FOR_CDSTAT_DELETES += millis;
    }
    
    /**
     * Counts one per production CE update call.
     */
    public static synchronized void incrementCeStatUpdates() {
        TOTAL_CESTATS_UPDATES ++;
    }
    
    public static synchronized void incrementCeStatUpdateTime(long millis) {
        TOTAL_TIME_FOR_CESTAT_UPDATES += millis;
    }    

    /**
     * Adds staging CD_STATS_LOG deleted rows, read by getTotalCDStatDeletedStaging.
     */
    public static synchronized void incrementStagingCdStatDeletes(int numDeletes) {
        TOTAL_STAGING_CDSTAT_DELETES += numDeletes;
    }
    
    public static synchronized void incrementStagingCdStatDeleteTime(long millis) {
        TOTAL_TIME_FOR_STAGING_CDSTAT_DELETES += millis;
    }
    
    /**
     * Adds staging CE inserted rows, read by getTotalCEStatInsertedStaging.
     */
    public static synchronized void incrementStagingCeStatInserts(int numInserts) {
        TOTAL_STAGING_CESTAT_INSERTS +=  numInserts;
    }

    public static synchronized void incrementStagingCeStatInsertTime(long millis) {
        TOTAL_TIME_FOR_STAGING_CESTAT_INSERTS += millis;
    }
    
    public static synchronized void incrementStagingCeStatUpdates() {
        TOTAL_STAGING_CESTAT_UPDATES ++;
    }
    
    public static synchronized void incrementStagingCeStatUpdateTime(long millis) {
        TOTAL_TIME_FOR_STAGING_CESTAT_UPDATES += millis;
    }    
    
    /**
     * Adds staging CE deleted rows, read by getTotalCEStatDeletedStaging.
     */
    public static synchronized void incrementStagingCeStatDeletes(int numDeletes) {
        TOTAL_STAGING_CESTAT_DELETES += numDeletes;
    }
    
    public static synchronized void incrementStagingCeStatDeleteTime(long millis) {
        TOTAL_TIME_FOR_STAGING_CESTAT_DELETES += millis;
    }
    /**
     * Writes s and a line ending to standard output. A null argument prints the text null.
     */
    public static void p(String s){
        System.out.println(s);
    }
    /**
     * Divides in double arithmetic so the fraction survives: 10 events over 25 gives 2.500000,
     * where long division would give 2. A zero count returns the plain string 0, and a negative
     * count is divided as given. The Formatter built on the builder uses the default locale, so
     * some locales print a comma as the decimal separator.
     */
    public static String getAverageTime(long totalNumber, long totalTime){
        if(totalNumber==0){
            return "0";
        }
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb);
        formatter.format("%.6f", 1.0*totalTime/(1.0*totalNumber));
        return sb.toString();       
    }
    
    /**
     * Per-row EVENTS insert average. It divides by TOTAL_EVENTS_INSERTED, the same figure as the
     * per-row line in the report.
     */
    public static String getAverageInsertEventTime() {
        return getAverageTime(TOTAL_EVENTS_INSERTED, TOTAL_TIME_FOR_EVENT_INSERTS);
    }

    /**
     * Per-call average that divides by TOTAL_CDSTAT_INSERTS, not by rows. The report prints it
     * beside the per-row figure.
     */
    public static String getAverageInsertCDStatTime(){
        return getAverageTime(TOTAL_CDSTAT_INSERTS, TOTAL_TIME_FOR_CDSTAT_INSERTS);        
    }
    public static String getAverageUpdateEventTime() {
        return getAverageTime(TOTAL_EVENT_UPDATES, TOTAL_TIME_FOR_EVENT_UPDATES);
    }
    /**
     * Per-row delete average, since incrementEventDeletes adds row counts.
     */
    public static String getAverageDeleteEventTime() {
        return getAverageTime(TOTAL_EVENT_DELETES,TOTAL_TIME_FOR_EVENT_DELETES);
    }
    /**
     * Staging averages: inserts and deletes are per row, and updates are per call, following how
     * their counters grow.
     */
    public static String getAverageInsertStagingEventTime() {
        return getAverageTime(TOTAL_STAGING_EVENT_INSERTS, TOTAL_TIME_FOR_STAGING_EVENT_INSERTS);
    }
    public static String getAverageUpdateStagingEventTime() {
        return getAverageTime(TOTAL_STAGING_EVENT_UPDATES, TOTAL_TIME_FOR_STAGING_EVENT_UPDATES);
    }
    public static String getAverageDeleteStagingEventTime() {
        return getAverageTime(TOTAL_STAGING_EVENT_DELETES,TOTAL_TIME_FOR_STAGING_EVENT_DELETES );
    }
    /**
     * Clears the inserted-row and deleted-row totals with their times through two separate
     * synchronized calls, so an increment can land between them.
     */
    public static void resetEventsProd(){
        resetTotalEventsInsertedProd();
        resetTotalEventsDeletedProd();
    }
    
    /**
     * Clears CD_STATS_LOG inserted and deleted rows with their times, each half under its own
     * lock.
     */
    public static void resetCDStatsProd(){
        resetTotalCDStatsInsertedProd();
        resetTotalCDStatsDeletedProd();
    }       
    
    /**
     * Clears CE inserted and deleted rows with their times, each half under its own lock.
     */
    public static void resetCEStatsProd(){
        resetTotalCEStatsInsertedProd();
        resetTotalCEStatsDeletedProd();
    }      
    
    /**
     * Rows reported through incrementEventInserts since the last resetTotalEventsInsertedProd or
     * resetCounts.
     */
    public static long getTotalEventsInsertedProd(){
        return TOTAL_EVENTS_INSERTED;
    }
    
    /**
     * Clears the row total and the insert time sum together, so getAverageInsertEventTime starts
     * again at 0.
     */
    public static synchronized void resetTotalEventsInsertedProd(){
        TOTAL_EVENTS_INSERTED = 0;
        TOTAL_TIME_FOR_EVENT_INSERTS = 0;
    }
    
    /**
     * Rows reported through incrementEventDeletes since the last resetTotalEventsDeletedProd or
     * resetCounts.
     */
    public static long getTotalEventsDeletedProd(){
        return TOTAL_EVENT_DELETES;
    }
    
    /**
     * Clears deleted rows and delete time together, so getAverageDeleteEventTime starts again at
     * 0.
     */
    public static synchronized void resetTotalEventsDeletedProd(){
        TOTAL_EVENT_DELETES = 0;
        TOTAL_TIME_FOR_EVENT_DELETES = 0;
    }
    
    public static long getTotalCDStatsInsertedProd(){
        return TOTAL_CDSTATS_INSERTED;
    }
    
    /**
     * Clears inserted rows and insert time for CD_STATS_LOG together.
     */
    public static synchronized void resetTotalCDStatsInsertedProd(){
        TOTAL_CDSTATS_INSERTED = 0;
        TOTAL_TIME_FOR_CDSTAT_INSERTS = 0;
    }    
    
    public static long getTotalCDStatsDeletedProd(){
        return TOTAL_CDSTATS_DELETED;
    }
    
    /**
     * Clears deleted rows and delete time for CD_STATS_LOG together.
     */
    public static synchronized void resetTotalCDStatsDeletedProd(){
        TOTAL_CDSTATS_DELETED = 0;
        TOTAL_TIME_FOR_CDSTAT_DELETES = 0;
    } 
    
    public static long getTotalCEStatsInsertedProd(){
        return TOTAL_CESTATS_INSERTED;
    }
    
    /**
     * Clears inserted rows and insert time for the CE counters together.
     */
    public static synchronized void resetTotalCEStatsInsertedProd(){
        TOTAL_CESTATS_INSERTED = 0;
        TOTAL_TIME_FOR_CESTAT_INSERTS = 0;
    }    

    
    public static long getTotalCEStatsDeletedProd(){
        return TOTAL_CESTATS_DELETED;
    }
    
    /**
     * Clears deleted rows and delete time for the CE counters together.
     */
    public static synchronized void resetTotalCEStatsDeletedProd(){
        TOTAL_CESTATS_DELETED = 0;
        TOTAL_TIME_FOR_CESTAT_DELETES = 0;
    }            

    /**
     * Staging totals for events and for the CD and CE counters are cleared only by resetCounts.
     */
    public static long getTotalEventsInsertedStaging(){        
        return TOTAL_STAGING_EVENT_INSERTS;        
    }

    public static long getTotalEventsDeletedStaging(){
        return TOTAL_STAGING_EVENT_DELETES;
    }
    public static long getTotalCDStatInsertedStaging(){
        return TOTAL_STAGING_CDSTAT_INSERTS;
    }
    public static long getTotalCDStatDeletedStaging(){
        return TOTAL_STAGING_CDSTAT_DELETES;
    }
    public static long getTotalCEStatInsertedStaging(){
        return TOTAL_STAGING_CESTAT_INSERTS;
    }
    public static long getTotalCEStatDeletedStaging(){
        return TOTAL_STAGING_CESTAT_DELETES;
    }
    /**
     * Prints a greeting and then getAverageTime(10, 10), which is 1.000000 in a locale with a
     * point as decimal separator.
     */
    public static void main(String[] args) {
        System.out.println("Howdy folks");
        String s = getAverageTime(10,10);
        System.out.println(s);
    }

    /**
     * Zeroes every counter declared before it, plus count, without taking the class lock. The
     * history buffer keeps its text. The CX, QF, MQ, AFT, BP and SFG counters declared further
     * down keep their values and have their own resets.
     */
    public static void resetCounts(){             
       TOTAL_TIME_FOR_FIND_MATCH = 0;     
       TOTAL_LLRE_EVENTS_PROCESSED = 0;
       TOTAL_TIME_FOR_LLRE_PROCESSING = 0;
       TOTAL_TIME_FOR_LLRE_GETTING_RULE_SESSION = 0;
       TOTAL_TIME_FOR_LLRE_RULE_MATCH = 0;
       TOTAL_TIME_FOR_LLRE_RULE_QUERY = 0;
       TOTAL_TIME_FOR_LLRE_RULE_DELETE = 0;
       TOTAL_TIME_FOR_LLRE_ACTION_PROCESSING = 0;    
       TOTAL_EVENTS_PROCESSED = 0;
       TOTAL_TIME_FOR_RE_PROCESSING = 0;
       TOTAL_TIME_FOR_GETTING_RULE_SESSION = 0;
       TOTAL_TIME_FOR_RULE_MATCH = 0;
       TOTAL_TIME_FOR_RULE_QUERY = 0;
       TOTAL_TIME_FOR_ATTRIBUTE_SETTING = 0;
       TOTAL_TIME_FOR_BROADCASTING = 0;
       TOTAL_TIME_FOR_ACTION_PROCESSING = 0;
       TOTAL_TIME_FOR_SNMP_TRAP = 0;
       TOTAL_TIME_FOR_EMAIL = 0;
       TOTAL_TIME_FOR_USER_OP = 0;
       TOTAL_TIME_FOR_ACTION_UPDATES = 0;
       TOTAL_EVENT_INSERTS = 0;   
       TOTAL_EVENTS_INSERTED = 0;
       TOTAL_TIME_FOR_EVENT_INSERTS = 0;
       TOTAL_CDSTAT_INSERTS = 0;
       TOTAL_CDSTATS_INSERTED= 0;
       TOTAL_CDSTATS_DELETED = 0;
       TOTAL_CDSTATS_UPDATES = 0;
       TOTAL_TIME_FOR_CDSTAT_INSERTS = 0;
       TOTAL_TIME_FOR_CDSTAT_DELETES = 0;
       TOTAL_CESTAT_INSERTS = 0;
       TOTAL_CESTATS_INSERTED= 0;
       TOTAL_CESTATS_DELETED = 0;
       TOTAL_CESTATS_UPDATES = 0;
       TOTAL_TIME_FOR_CESTAT_INSERTS = 0;
       TOTAL_TIME_FOR_CESTAT_DELETES = 0;
       TOTAL_EVENT_UPDATES = 0;
       TOTAL_TIME_FOR_EVENT_UPDATES = 0;
       TOTAL_EVENT_DELETES = 0;
       TOTAL_TIME_FOR_EVENT_DELETES = 0;
       TOTAL_STAGING_EVENT_INSERTS = 0;
       TOTAL_TIME_FOR_STAGING_EVENT_INSERTS = 0;
       TOTAL_STAGING_EVENT_UPDATES = 0;
       TOTAL_TIME_FOR_STAGING_EVENT_UPDATES = 0;
       TOTAL_STAGING_EVENT_DELETES = 0;
       TOTAL_TIME_FOR_STAGING_EVENT_DELETES = 0;
       TOTAL_STAGING_CDSTAT_INSERTS = 0;
       TOTAL_TIME_FOR_STAGING_CDSTAT_INSERTS = 0;    
       TOTAL_STAGING_CDSTAT_UPDATES = 0;
       TOTAL_TIME_FOR_STAGING_CDSTAT_UPDATES = 0;
       TOTAL_TIME_FOR_CDSTAT_UPDATES = 0;
       TOTAL_STAGING_CDSTAT_DELETES = 0;
       TOTAL_TIME_FOR_STAGING_CDSTAT_DELETES = 0;
       TOTAL_STAGING_CESTAT_INSERTS = 0;
       TOTAL_TIME_FOR_STAGING_CESTAT_INSERTS = 0;    
       TOTAL_STAGING_CESTAT_UPDATES = 0;
       TOTAL_TIME_FOR_STAGING_CESTAT_UPDATES = 0;
       TOTAL_TIME_FOR_CESTAT_UPDATES = 0;
       TOTAL_STAGING_CESTAT_DELETES = 0;
       TOTAL_TIME_FOR_STAGING_CESTAT_DELETES = 0;
       // Restarts the history cycle, so the buffer is next replaced on the eleventh
       // printStatistics call after this reset.
       count=0;
       TOTAL_TIMES_MONITORING_MONITORED =0;
       TOTAL_TIME_FOR_MONITORING_MONITORING =0;
    }

    // CX_STATS_LOG: rows inserted and deleted, and the time spent, in production and staging
    private static long TOTAL_CXSTAT_INSERTS = 0;
    /**
     * TOTAL_CXSTAT_INSERTS counts insert calls and TOTAL_CXSTATS_INSERTED sums rows.
     * resetCXStatsProd clears the row, delete and time figures but not the call count or the
     * staging totals.
     */
    private static long TOTAL_CXSTATS_INSERTED = 0;
    private static long TOTAL_CXSTATS_DELETED = 0;
    private static long TOTAL_TIME_FOR_CXSTAT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_CXSTAT_DELETES = 0;
    private static long TOTAL_STAGING_CXSTAT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_STAGING_CXSTAT_INSERTS = 0;
    private static long TOTAL_STAGING_CXSTAT_DELETES = 0;
    private static long TOTAL_TIME_FOR_STAGING_CXSTAT_DELETES = 0;

    /**
     * Records one call of one row through the long form below.
     */
    public static synchronized void incrementCXStatInserts() {
        incrementCXStatInserts(1);
    }

    /**
     * Takes a long, unlike incrementCDStatInserts(int). A 40-row batch moves the call count by 1
     * and the row count by 40.
     */
    public static synchronized void incrementCXStatInserts(long statsInserted) {
        TOTAL_CXSTAT_INSERTS++;
        TOTAL_CXSTATS_INSERTED += statsInserted;
    }

    /**
     * Insert time sum, cleared by resetCXStatsProd.
     */
    public static synchronized void incrementCXStatInsertTime(long millis) {
        TOTAL_TIME_FOR_CXSTAT_INSERTS += millis;
    }

    /**
     * These getters take the class lock, so each read sees the latest value written under it.
     */
    public static synchronized long getTotalCXStatsInsertedProd() {
        return TOTAL_CXSTATS_INSERTED;
    }

    public static synchronized long getTotalCXStatsDeletedProd() {
        return TOTAL_CXSTATS_DELETED;
    }

    public static synchronized long getTotalCXStatInsertedStaging() {
        return TOTAL_STAGING_CXSTAT_INSERTS;
    }

    public static synchronized long getTotalCXStatDeletedStaging() {
        return TOTAL_STAGING_CXSTAT_DELETES;
    }

    /**
     * Clears production inserted and deleted rows with their times in one locked step, so no
     * increment falls between them. The call count and the staging totals are not reset here.
     */
    public static synchronized void resetCXStatsProd() {
        TOTAL_CXSTATS_INSERTED = 0;
        TOTAL_TIME_FOR_CXSTAT_INSERTS = 0;
        TOTAL_CXSTATS_DELETED = 0;
        TOTAL_TIME_FOR_CXSTAT_DELETES = 0;
    }

    /**
     * Takes an int row count and adds it, so 2 calls of 50 bring the total to 100.
     */
    public static synchronized void incrementCxStatDeletes(int numDeletes) {
        TOTAL_CXSTATS_DELETED += numDeletes;
    }

    public static synchronized void incrementCxStatDeleteTime(long millis) {
        TOTAL_TIME_FOR_CXSTAT_DELETES += millis;
    }

    /**
     * Adds staging inserted rows. getTotalCXStatInsertedStaging reads them, and no reset clears
     * them.
     */
    public static synchronized void incrementStagingCxStatInserts(int numInserts) {
        TOTAL_STAGING_CXSTAT_INSERTS += numInserts;
    }

    public static synchronized void incrementStagingCxStatInsertTime(long millis) {
        TOTAL_TIME_FOR_STAGING_CXSTAT_INSERTS += millis;
    }

    /**
     * Adds staging deleted rows, read by getTotalCXStatDeletedStaging.
     */
    public static synchronized void incrementStagingCxStatDeletes(int numDeletes) {
        TOTAL_STAGING_CXSTAT_DELETES += numDeletes;
    }

    public static synchronized void incrementStagingCxStatDeleteTime(long millis) {
        TOTAL_TIME_FOR_STAGING_CXSTAT_DELETES += millis;
    }

    // QF_STATS_LOG: rows inserted and deleted, and the time spent, in production and staging
    private static long TOTAL_QFSTAT_INSERTS = 0;
    /**
     * Same layout as the CX counters: one call count, row sums for inserts and deletes, their time
     * sums, and row and time sums for staging.
     */
    private static long TOTAL_QFSTATS_INSERTED = 0;
    private static long TOTAL_QFSTATS_DELETED = 0;
    private static long TOTAL_TIME_FOR_QFSTAT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_QFSTAT_DELETES = 0;
    private static long TOTAL_STAGING_QFSTAT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_STAGING_QFSTAT_INSERTS = 0;
    private static long TOTAL_STAGING_QFSTAT_DELETES = 0;
    private static long TOTAL_TIME_FOR_STAGING_QFSTAT_DELETES = 0;

    /**
     * Records one call of one row through the long form below.
     */
    public static synchronized void incrementQFStatInserts() {
        incrementQFStatInserts(1);
    }

    /**
     * Counts the call once and adds the rows, for example 1 and 8 for an 8-row batch.
     */
    public static synchronized void incrementQFStatInserts(long statsInserted) {
        TOTAL_QFSTAT_INSERTS++;
        TOTAL_QFSTATS_INSERTED += statsInserted;
    }

    public static synchronized void incrementQFStatInsertTime(long millis) {
        TOTAL_TIME_FOR_QFSTAT_INSERTS += millis;
    }

    /**
     * Adds deleted rows; resetQFStatsProd clears them with the delete time.
     */
    public static synchronized void incrementQFStatDeletes(long numDeletes) {
        TOTAL_QFSTATS_DELETED += numDeletes;
    }

    public static synchronized void incrementQFStatDeleteTime(long millis) {
        TOTAL_TIME_FOR_QFSTAT_DELETES += millis;
    }

    /**
     * Adds staging inserted rows; no reset clears staging QF totals.
     */
    public static synchronized void incrementStagingQFStatInserts(long numInserts) {
        TOTAL_STAGING_QFSTAT_INSERTS += numInserts;
    }

    public static synchronized void incrementStagingQFStatInsertTime(long millis) {
        TOTAL_TIME_FOR_STAGING_QFSTAT_INSERTS += millis;
    }

    public static synchronized void incrementStagingQFStatDeletes(long numDeletes) {
        TOTAL_STAGING_QFSTAT_DELETES += numDeletes;
    }

    public static synchronized void incrementStagingQFStatDeleteTime(long millis) {
        TOTAL_TIME_FOR_STAGING_QFSTAT_DELETES += millis;
    }

    /**
     * Locked reads of the production and staging QF totals.
     */
    public static synchronized long getTotalQFStatsInsertedProd() {
        return TOTAL_QFSTATS_INSERTED;
    }

    public static synchronized long getTotalQFStatsDeletedProd() {
        return TOTAL_QFSTATS_DELETED;
    }

    public static synchronized long getTotalQFStatInsertedStaging() {
        return TOTAL_STAGING_QFSTAT_INSERTS;
    }

    public static synchronized long getTotalQFStatDeletedStaging() {
        return TOTAL_STAGING_QFSTAT_DELETES;
    }

    /**
     * Clears production rows and times in one locked step, leaving TOTAL_QFSTAT_INSERTS and the
     * staging totals unchanged.
     */
    public static synchronized void resetQFStatsProd() {
        TOTAL_QFSTATS_INSERTED = 0;
        TOTAL_TIME_FOR_QFSTAT_INSERTS = 0;
        TOTAL_QFSTATS_DELETED = 0;
        TOTAL_TIME_FOR_QFSTAT_DELETES = 0;
    }

    // MQ_STATS_LOG: rows inserted and deleted, and the time spent, in production and staging
    private static long TOTAL_MQSTAT_INSERTS = 0;
    /**
     * MQ counters, with the same layout and reset rules as the QF block.
     */
    private static long TOTAL_MQSTATS_INSERTED = 0;
    private static long TOTAL_MQSTATS_DELETED = 0;
    private static long TOTAL_TIME_FOR_MQSTAT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_MQSTAT_DELETES = 0;
    private static long TOTAL_STAGING_MQSTAT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_STAGING_MQSTAT_INSERTS = 0;
    private static long TOTAL_STAGING_MQSTAT_DELETES = 0;
    private static long TOTAL_TIME_FOR_STAGING_MQSTAT_DELETES = 0;

    /**
     * Records one call of one row through the long form below.
     */
    public static synchronized void incrementMQStatInserts() {
        incrementMQStatInserts(1);
    }

    /**
     * Counts the call once and adds the rows, so 3 calls of 5 rows give 3 and 15.
     */
    public static synchronized void incrementMQStatInserts(long statsInserted) {
        TOTAL_MQSTAT_INSERTS++;
        TOTAL_MQSTATS_INSERTED += statsInserted;
    }

    public static synchronized void incrementMQStatInsertTime(long millis) {
        TOTAL_TIME_FOR_MQSTAT_INSERTS += millis;
    }

    /**
     * Adds deleted rows; resetMQStatsProd clears them with the delete time.
     */
    public static synchronized void incrementMQStatDeletes(long numDeletes) {
        TOTAL_MQSTATS_DELETED += numDeletes;
    }

    public static synchronized void incrementMQStatDeleteTime(long millis) {
        TOTAL_TIME_FOR_MQSTAT_DELETES += millis;
    }

    /**
     * Adds staging inserted rows; no reset clears staging MQ totals.
     */
    public static synchronized void incrementStagingMQStatInserts(long numInserts) {
        TOTAL_STAGING_MQSTAT_INSERTS += numInserts;
    }

    public static synchronized void incrementStagingMQStatInsertTime(long millis) {
        TOTAL_TIME_FOR_STAGING_MQSTAT_INSERTS += millis;
    }

    public static synchronized void incrementStagingMQStatDeletes(long numDeletes) {
        TOTAL_STAGING_MQSTAT_DELETES += numDeletes;
    }

    public static synchronized void incrementStagingMQStatDeleteTime(long millis) {
        TOTAL_TIME_FOR_STAGING_MQSTAT_DELETES += millis;
    }

    public static synchronized long getTotalMQStatsInsertedProd() {
        return TOTAL_MQSTATS_INSERTED;
    }

    public static synchronized long getTotalMQStatsDeletedProd() {
        return TOTAL_MQSTATS_DELETED;
    }

    public static synchronized long getTotalMQStatInsertedStaging() {
        return TOTAL_STAGING_MQSTAT_INSERTS;
    }

    public static synchronized long getTotalMQStatDeletedStaging() {
        return TOTAL_STAGING_MQSTAT_DELETES;
    }

    /**
     * Clears production rows and times together; the call count and the staging totals keep their
     * values.
     */
    public static synchronized void resetMQStatsProd() {
        TOTAL_MQSTATS_INSERTED = 0;
        TOTAL_TIME_FOR_MQSTAT_INSERTS = 0;
        TOTAL_MQSTATS_DELETED = 0;
        TOTAL_TIME_FOR_MQSTAT_DELETES = 0;
    }

    // AF_STATS_LOG: rows inserted and deleted, and the time spent, in production and staging
    private static long TOTAL_AFTSTAT_INSERTS = 0;
    /**
     * AFT counters, with the same layout and reset rules as the MQ block.
     */
    private static long TOTAL_AFTSTATS_INSERTED = 0;
    private static long TOTAL_AFTSTATS_DELETED = 0;
    private static long TOTAL_TIME_FOR_AFTSTAT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_AFTSTAT_DELETES = 0;
    private static long TOTAL_STAGING_AFTSTAT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_STAGING_AFTSTAT_INSERTS = 0;
    private static long TOTAL_STAGING_AFTSTAT_DELETES = 0;
    private static long TOTAL_TIME_FOR_STAGING_AFTSTAT_DELETES = 0;

    /**
     * Records one call of one row through the long form below.
     */
    public static synchronized void incrementAFTStatInserts() {
        incrementAFTStatInserts(1);
    }

    /**
     * Counts the call once and adds the rows passed.
     */
    public static synchronized void incrementAFTStatInserts(long statsInserted) {
        TOTAL_AFTSTAT_INSERTS++;
        TOTAL_AFTSTATS_INSERTED += statsInserted;
    }

    public static synchronized void incrementAFTStatInsertTime(long millis) {
        TOTAL_TIME_FOR_AFTSTAT_INSERTS += millis;
    }

    /**
     * Adds deleted rows; resetAFTStatsProd clears them with the delete time.
     */
    public static synchronized void incrementAFTStatDeletes(long numDeletes) {
        TOTAL_AFTSTATS_DELETED += numDeletes;
    }

    public static synchronized void incrementAFTStatDeleteTime(long millis) {
        TOTAL_TIME_FOR_AFTSTAT_DELETES += millis;
    }

    /**
     * Adds staging inserted rows; no reset clears staging AFT totals.
     */
    public static synchronized void incrementStagingAFTStatInserts(long numInserts) {
        TOTAL_STAGING_AFTSTAT_INSERTS += numInserts;
    }

    public static synchronized void incrementStagingAFTStatInsertTime(long millis) {
        TOTAL_TIME_FOR_STAGING_AFTSTAT_INSERTS += millis;
    }

    public static synchronized void incrementStagingAFTStatDeletes(long numDeletes) {
        TOTAL_STAGING_AFTSTAT_DELETES += numDeletes;
    }

    public static synchronized void incrementStagingAFTStatDeleteTime(long millis) {
        TOTAL_TIME_FOR_STAGING_AFTSTAT_DELETES += millis;
    }

    public static synchronized long getTotalAFTStatsInsertedProd() {
        return TOTAL_AFTSTATS_INSERTED;
    }

    public static synchronized long getTotalAFTStatsDeletedProd() {
        return TOTAL_AFTSTATS_DELETED;
    }

    public static synchronized long getTotalAFTStatInsertedStaging() {
        return TOTAL_STAGING_AFTSTAT_INSERTS;
    }

    public static synchronized long getTotalAFTStatDeletedStaging() {
        return TOTAL_STAGING_AFTSTAT_DELETES;
    }

    /**
     * Clears production rows and times together; TOTAL_AFTSTAT_INSERTS and the staging totals keep
     * their values.
     */
    public static synchronized void resetAFTStatsProd() {
        TOTAL_AFTSTATS_INSERTED = 0;
        TOTAL_TIME_FOR_AFTSTAT_INSERTS = 0;
        TOTAL_AFTSTATS_DELETED = 0;
        TOTAL_TIME_FOR_AFTSTAT_DELETES = 0;
    }

    // BP_STATS_LOG: rows inserted and deleted, and the time spent, in production and staging
    private static long TOTAL_BPSTAT_INSERTS = 0;
    /**
     * BP counters, with the same layout and reset rules as the AFT block.
     */
    private static long TOTAL_BPSTATS_INSERTED = 0;
    private static long TOTAL_BPSTATS_DELETED = 0;
    private static long TOTAL_TIME_FOR_BPSTAT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_BPSTAT_DELETES = 0;
    private static long TOTAL_STAGING_BPSTAT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_STAGING_BPSTAT_INSERTS = 0;
    private static long TOTAL_STAGING_BPSTAT_DELETES = 0;
    private static long TOTAL_TIME_FOR_STAGING_BPSTAT_DELETES = 0;

    /**
     * Records one call of one row through the long form below.
     */
    public static synchronized void incrementBPStatInserts() {
        incrementBPStatInserts(1);
    }

    /**
     * Counts the call once and adds the rows passed.
     */
    public static synchronized void incrementBPStatInserts(long statsInserted) {
        TOTAL_BPSTAT_INSERTS++;
        TOTAL_BPSTATS_INSERTED += statsInserted;
    }

    public static synchronized void incrementBPStatInsertTime(long millis) {
        TOTAL_TIME_FOR_BPSTAT_INSERTS += millis;
    }

    /**
     * Adds deleted rows; resetBPStatsProd clears them with the delete time.
     */
    public static synchronized void incrementBPStatDeletes(long numDeletes) {
        TOTAL_BPSTATS_DELETED += numDeletes;
    }

    public static synchronized void incrementBPStatDeleteTime(long millis) {
        TOTAL_TIME_FOR_BPSTAT_DELETES += millis;
    }

    /**
     * Adds staging inserted rows; no reset clears staging BP totals.
     */
    public static synchronized void incrementStagingBPStatInserts(long numInserts) {
        TOTAL_STAGING_BPSTAT_INSERTS += numInserts;
    }

    public static synchronized void incrementStagingBPStatInsertTime(long millis) {
        TOTAL_TIME_FOR_STAGING_BPSTAT_INSERTS += millis;
    }

    public static synchronized void incrementStagingBPStatDeletes(long numDeletes) {
        TOTAL_STAGING_BPSTAT_DELETES += numDeletes;
    }

    public static synchronized void incrementStagingBPStatDeleteTime(long millis) {
        TOTAL_TIME_FOR_STAGING_BPSTAT_DELETES += millis;
    }

    public static synchronized long getTotalBPStatsInsertedProd() {
        return TOTAL_BPSTATS_INSERTED;
    }

    public static synchronized long getTotalBPStatsDeletedProd() {
        return TOTAL_BPSTATS_DELETED;
    }

    public static synchronized long getTotalBPStatInsertedStaging() {
        return TOTAL_STAGING_BPSTAT_INSERTS;
    }

    public static synchronized long getTotalBPStatDeletedStaging() {
        return TOTAL_STAGING_BPSTAT_DELETES;
    }

    /**
     * Clears production rows and times together; TOTAL_BPSTAT_INSERTS and the staging totals keep
     * their values.
     */
    public static synchronized void resetBPStatsProd() {
        TOTAL_BPSTATS_INSERTED = 0;
        TOTAL_TIME_FOR_BPSTAT_INSERTS = 0;
        TOTAL_BPSTATS_DELETED = 0;
        TOTAL_TIME_FOR_BPSTAT_DELETES = 0;
    }

    // FG_STATS_LOG: rows inserted and deleted, and the time spent, in production and staging
    private static long TOTAL_SFGSTAT_INSERTS = 0;
    /**
     * SFG counters, with the same layout and reset rules as the BP block.
     */
    private static long TOTAL_SFGSTATS_INSERTED = 0;
    private static long TOTAL_SFGSTATS_DELETED = 0;
    private static long TOTAL_TIME_FOR_SFGSTAT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_SFGSTAT_DELETES = 0;
    private static long TOTAL_STAGING_SFGSTAT_INSERTS = 0;
    private static long TOTAL_TIME_FOR_STAGING_SFGSTAT_INSERTS = 0;
    private static long TOTAL_STAGING_SFGSTAT_DELETES = 0;
    private static long TOTAL_TIME_FOR_STAGING_SFGSTAT_DELETES = 0;

    /**
     * Records one call of one row through the long form below.
     */
    public static synchronized void incrementSFGStatInserts() {
        incrementSFGStatInserts(1);
    }

    /**
     * Counts the call once and adds the rows passed, for example 1 and 60 for a 60-row batch.
     */
    public static synchronized void incrementSFGStatInserts(long statsInserted) {
        TOTAL_SFGSTAT_INSERTS++;
        TOTAL_SFGSTATS_INSERTED += statsInserted;
    }

    public static synchronized void incrementSFGStatInsertTime(long millis) {
        TOTAL_TIME_FOR_SFGSTAT_INSERTS += millis;
    }

    /**
     * Adds deleted rows; resetSFGStatsProd clears them with the delete time.
     */
    public static synchronized void incrementSFGStatDeletes(long numDeletes) {
        TOTAL_SFGSTATS_DELETED += numDeletes;
    }

    public static synchronized void incrementSFGStatDeleteTime(long millis) {
        TOTAL_TIME_FOR_SFGSTAT_DELETES += millis;
    }

    /**
     * Adds staging inserted rows; no reset clears staging SFG totals.
     */
    public static synchronized void incrementStagingSFGStatInserts(long numInserts) {
        TOTAL_STAGING_SFGSTAT_INSERTS += numInserts;
    }

    public static synchronized void incrementStagingSFGStatInsertTime(long millis) {
        TOTAL_TIME_FOR_STAGING_SFGSTAT_INSERTS += millis;
    }

    public static synchronized void incrementStagingSFGStatDeletes(long numDeletes) {
        TOTAL_STAGING_SFGSTAT_DELETES += numDeletes;
    }

    public static synchronized void incrementStagingSFGStatDeleteTime(long millis) {
        TOTAL_TIME_FOR_STAGING_SFGSTAT_DELETES += millis;
    }

    /**
     * Locked reads of the production and staging SFG totals.
     */
    public static synchronized long getTotalSFGStatsInsertedProd() {
        return TOTAL_SFGSTATS_INSERTED;
    }

    public static synchronized long getTotalSFGStatsDeletedProd() {
        return TOTAL_SFGSTATS_DELETED;
    }

    public static synchronized long getTotalSFGStatInsertedStaging() {
        return TOTAL_STAGING_SFGSTAT_INSERTS;
    }

    public static synchronized long getTotalSFGStatDeletedStaging() {
        return TOTAL_STAGING_SFGSTAT_DELETES;
    }

    /**
     * Clears production rows and times in one locked step; TOTAL_SFGSTAT_INSERTS and the staging
     * totals keep their values.
     */
    public static synchronized void resetSFGStatsProd() {
        TOTAL_SFGSTATS_INSERTED = 0;
        TOTAL_TIME_FOR_SFGSTAT_INSERTS = 0;
        TOTAL_SFGSTATS_DELETED = 0;
        TOTAL_TIME_FOR_SFGSTAT_DELETES = 0;
    }
}

package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.Tracker;
import com.obbenor.scc.common.NodeServiceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

/** This class collects the FG monitoring data when the node is configured to
 * collect data from the configured data syndication queue.
 */
public class FgMqHistoryHandler extends FgHistoryHandler {

    /**
     * Maps an arrived-file key to the latest start or description record seen for that file. The
     * map outlives a single poll, so events arriving in a later batch can still pick up the
     * producer values.
     */
    Map<String, FgRecord> arrivedFileDescriptions;

    /** CONSTRUCTOR  Constructor calls superclass constructor, initializes the associated logger and the caches
     * @param gis - the GISNodeService that instantiated this class
     */
    FgMqHistoryHandler(GISNodeService gis) {
        super(gis);
        logger = gis.getLogger();
        // Sized from the node's record limit so the cache exists before the first batch of
        // messages is processed.
        initializeCaches(gis.getRecordLimit());
    }

    /** Creates an ordered list of statistics (ordered by time of the stats).
     * The records returned by getResults() are first processed into stats records, which are
     * added to the stat maps organised in the tree map datastructure.  When all of the records have been
     * processed, this method iterates through the treemap, collecting the stats records in time-order
     * into an ordered list and returns the ordered list.
     * @param startPoint - a 'point-in-time' used to determine which stat records to return to listeners
     * @param recordLimit - the maximum number of records requested
     * @return the ordered list of statistic records, or null if there are no results or tasks are stopping
     */
    private Collection getHistory(final Date startPoint, final int recordLimit)
        throws NodeServiceException, FailedLoginException {
        long overAllStartTime = System.currentTimeMillis();

        gis.metrics.startSoapCallHistory();
        List activityRecordsList = getResults(startPoint, recordLimit);
        gis.metrics.endSoapCallHistory();
        if(GISNodeService.logMetrics) {
            gis.perfMetrics.setTimetoExtractFirstAttachment(System.currentTimeMillis() - overAllStartTime);
        }

        // Null covers three cases: FG not monitored, FG not licensed, or a stop request. The stat
        // map is left untouched in each case.
        if (activityRecordsList == null) {
            return null;
        }
        
        if(logger.isDebug())
            logger.debug(className + ".getHistory() getResults returned this many records - " + activityRecordsList.size());

        long startTime = System.currentTimeMillis();
        
        // The stat map and tracker are reused across calls. Clearing them makes each call report
        // only records from this fetch.
        stats.clear();
        tracker.clear();

        processRecords(stats, tracker, startPoint, activityRecordsList);

        // Checked after processing, so a stop request discards the partly built stats instead of
        // returning them.
        if(gis.isStopTasksRequested()) {
            return null;
        }
        
        if(GISNodeService.logMetrics) {
            long value = System.currentTimeMillis() - startTime;
            logger.info(value + " ms to process records received and create stat records out of " 
                    + activityRecordsList.size() + " database records");
            gis.perfMetrics.setTimetoProcessRecordsRetreived(value);
            gis.perfMetrics.setTotalRecordsRetreived(activityRecordsList.size());

            startTime = System.currentTimeMillis();
        }

        // The limit is only an initial capacity; the list grows if more stats were generated.
        Collection results = new ArrayList(recordLimit);
        
        Collection values = stats.values();
        if(values != null && values.size() > 0) {
            // Used only in debug output.
            Date lastKeyTime = (Date) stats.lastKey();
            Iterator itor = values.iterator();
            logger.debug("Processing stats stored in treemap now");
            // Each value is a list of stats sharing one time, taken in the map's key order. The
            // stats are appended in their list order, so the results stay grouped by time.
            while (itor.hasNext()) {
                ArrayList statsWithSameTime = (ArrayList) itor.next();
                // The first element of a group only supplies the time for the log lines.
                GISStatisticImpl stat = (GISStatisticImpl) statsWithSameTime.get(0);
                
                if(logger.isDebug()) {
                    logger.debug("Current set of stats have time of " + stat.getDateTime());
                    logger.debug("  lastKeyTime = " + lastKeyTime);
                    logger.debug("  lastStatsTime = " + this.lastStatsTime);
                    logger.debug("  lastStatsCount = " + this.lastStatsCount);
                }

                if(logger.isDebug())
                    logger.debug("Processing stats generated at " + stat.getDateTime());
                for(int i = 0; i < statsWithSameTime.size(); i++) {
                    results.add(statsWithSameTime.get(i));
                }
            }
        }
        
        if(GISNodeService.logMetrics) {
            long value = System.currentTimeMillis() - startTime;
            logger.info(value + " ms to create ordered list of " + results.size() + " stat records out of " 
                    + activityRecordsList.size() + " database records");
            gis.perfMetrics.setTimetoCreateOrderedLists(value);
            gis.perfMetrics.setTotatStatRecordsGenerated(results.size());
            long ovalue = System.currentTimeMillis() - overAllStartTime;
            logger.info(ovalue + " ms over all for getHistory() with startPoint = " + startPoint + " to complete");
            gis.perfMetrics.setTimetogetHistory(ovalue);
        }
        return results;
    }

    @Override
    protected void initializeCaches(int recordLimit) {
        // The bound is five times gis.getRecordLimit(); a limit of 200 gives 1000 arrived-file
        // keys.
        this.arrivedFileDescriptions = new BoundedHashMap<>(gis.getRecordLimit() * 5);
    }


    @Override
    protected String getProcessName(Record record) {
        FgRecord eventRecord = (FgRecord)record;
        // A non-start event has ProducerFilename only when addSavedValues copied it from a cached
        // start or description. Missing or blank names become "Unknown".
        String processName = record.get("ProducerFilename");
        if (processName == null || processName.trim().length() == 0) {
            processName = "Unknown";
        }
        return processName;
    }

    @Override
    protected String getProcessId(Record fgRecord) {
        // Every event of one arrived file shares this id. Records built by processMQResults always
        // carry a non-empty key.
        String processId = fgRecord.get("FGArrivedFileKey");
        return processId;
    }

    @Override
    protected void processRecord(Map stats, Tracker sessions, Date startPoint, Record record) {
        gis.metrics.startFgProcessRecord();
        FgRecord fg = (FgRecord)record;
        // Default type when the event code has no registered info.
        int eventType = 9;
        // Get the event code from the FGRecord
        String eventCode = fg.get("EventCode");
        // Lookup the event code info that matches the event code, and if found, get the event type
        FgEventCodeInfo eventCodeInfo = GISNodeService.getEventCodeInfo(eventCode);
        if (eventCodeInfo != null) {
            eventType = eventCodeInfo.getEventType();
        }
        // Get the time stamp from the record and convert to date if possible
        String timeStamp = fg.get("timeStamp"); 
        // Falls back to the current time, replaced only when timeStamp parses as a long. A null or
        // non-numeric value throws NumberFormatException and keeps this default.
        Long l = System.currentTimeMillis();
        try {
            l = Long.valueOf(timeStamp);
        } catch (NumberFormatException e) {
            // NumberFormatException means the timeStamp cannot be converted to a numeric type
            // Since we are just using the timestamp to create the date, we can ignore the
            // conversion failure and just use the current time
            String msg = "Error getting valid timeStamp value from fgRecord (so used current time): " + fg;
            System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%% " + msg);
            logger.warn(msg);
        }
        // The value is taken as milliseconds since the epoch.
        Date statTime = new Date(l.longValue());
        String procName = getProcessName(fg);
        addStat(stats, record, eventType, statTime, procName);
        gis.metrics.endFgProcessRecord();
    }


    @Override
    protected GISStatistic createGISStatistic(Record record, int eventType, int timeDelta, String gisNodeName, String procName) {
        FgRecord eventData = (FgRecord)record;
        GISStatisticFg value = new GISStatisticFg(logger, eventData, eventType, timeDelta, gisNodeName, procName);
        return value;
    }


    @Override
    protected List getResults(final Date startPoint, final int recordLimit) throws NodeServiceException, FailedLoginException {
        // History for this handler always comes from queue messages.
        return getResultsMQ(startPoint, recordLimit);
    }


    /** This method returns the fg records obtained from the gis server messages.
     * The message data is converted into a list of fg records, with the values saved from the arrived file
     * start and description records added to the related records.
     * @param startPoint - the point in time to be used as the starting point for return of data
     * @param recordLimit - the maximum number of records requested
     * @return the list of fg records, or null if FG is not monitored or tasks are stopping
     */
    private List getResultsMQ(final Date startPoint, final int recordLimit) throws NodeServiceException, FailedLoginException {
        // Reset before the early returns, so a skipped poll reports zero original records.
        setOriginalRecordCount(0);
        // Not monitoring FG returns quietly, while monitoring without the licence logs a warning
        // on every poll.
        if(!this.gis.isMonitorFG()) {
            return null;
        }
        if (!this.gis.isCanMonitorFG()) {
            logger.warn("Monitored server is not licensed for File Gateway but node service configured to collect File Gateway data");
            return null;
        }

        long getResultsStartTime = System.currentTimeMillis();

        this.gis.metrics.startFgHistorySoapCall();
        List<Map<String, String>> resultSet = gis.getResultsMQ(startPoint, recordLimit);
        this.gis.metrics.endFgHistorySoapCall();

        this.gis.metrics.startConstructFgRecordList();
        long startTime = System.currentTimeMillis();

        if(GISNodeService.logMetrics) 
            logger.info("Arrived File Records returned MQ: " + resultSet.size());

        // Checked after the fetch, so messages already received are not turned into records once a
        // stop is requested.
        if(this.gis.isStopTasksRequested()) {
            return null;
        }

        List routeEventResults = processMQResults(resultSet);

        this.gis.metrics.endConstructFgRecordList(routeEventResults.size());
        if(GISNodeService.logMetrics) {
            logger.info(System.currentTimeMillis() - startTime + " ms TOTAL to get other data from GIS and to subsequently create fg record list of length " + 
                         routeEventResults.size() + " from messages obtained from gis server");
            long totalTime = System.currentTimeMillis() - getResultsStartTime;
            // Guards the average against division by zero when no records were built.
            logger.info(totalTime + " ms TOTAL to both get messages and process data, average ms per fg event = " + (routeEventResults.size() == 0 ? 0 : totalTime / (long)routeEventResults.size()));
        }

        return routeEventResults;
    }
    
    /**
     * Turns each message map into an FgRecord, and drops messages without an arrived-file key.
     * Start records are only cached. A description replaces the cached entry; when one existed,
     * that earlier record is enriched and emitted ahead of the description. Every other event
     * copies producer values from the cached entry for its key.
     */
    private List<FgRecord> processMQResults (final List<Map<String, String>> resultSet) {
        List<FgRecord> results = new ArrayList<FgRecord>();
        for (Map<String, String> result : resultSet) {
            FgRecord fgRecord = new FgRecordImpl();
            for (String name : result.keySet()) {
                fgRecord.set(name, result.get(name));
            }
            String arrivedFileKey = fgRecord.get("FGArrivedFileKey");
            // With a missing or empty key the message produces no record.
            if (arrivedFileKey != null && arrivedFileKey.length() > 0) {
                // Found a valid arrivedFileKey, now process the results
                String schemaKey = fgRecord.get("schemaKey");
                
                if ("Fg.Visibility.ArrivedFileStarted.0".equals(schemaKey)) {
                    // Do not add start records to the result set, just save them for now
                    FgRecord oldValue = this.arrivedFileDescriptions.put(arrivedFileKey, fgRecord);
                    continue;
                }
                else if ("Fg.Visibility.ArrivedFileDescription.0".equals(schemaKey)) {
                    // Replace a start record with the description and add it to the result set
                    FgRecord arrivedFileStarted = this.arrivedFileDescriptions.put(arrivedFileKey, fgRecord);
                    if (arrivedFileStarted != null) {
                        addSavedValues(arrivedFileStarted, fgRecord);
                        results.add(arrivedFileStarted);
                    }
                }
                else {
                    // Get attached attributes from the start record
                    FgRecord arrivedFileDescription = this.arrivedFileDescriptions.get(arrivedFileKey);
                    if (arrivedFileDescription != null) {
                        addSavedValues(fgRecord, arrivedFileDescription);
                    }
                }

                // Reached by descriptions and by all other events; start records never get here.
                results.add(fgRecord);
            }
        }
        return results;
    }

    /**
     * The six producer fields are overwritten unconditionally, with null when the source lacks
     * them. Only WorkflowId keeps its current value when that value is not blank.
     */
    private void addSavedValues(final FgRecord recordToUpdate, final FgRecord dataSource) {

        recordToUpdate.set("ProducerMessageId", dataSource.get("ProducerMessageId"));
        recordToUpdate.set("ProducerFilename", dataSource.get("ProducerFilename"));
        recordToUpdate.set("ProducerFileSize", dataSource.get("ProducerFileSize"));
        recordToUpdate.set("ProducerMailboxPath", dataSource.get("ProducerMailboxPath"));
        recordToUpdate.set("ProducerDocumentId", dataSource.get("ProducerDocumentId"));
        recordToUpdate.set("ProducerUserId", dataSource.get("ProducerUserId"));
        String currentWorkflowId = recordToUpdate.get("WorkflowId");
        if (currentWorkflowId == null || currentWorkflowId.trim().length() == 0) {
            recordToUpdate.set("WorkflowId", dataSource.get("WorkflowId"));
        }
        
        // TODO:  Check for current, NOT NULL values and if they exist, don't overwrite
        //   with the value from the dataSource
    }

    
    @Override
    protected NodeNotification createGISStatisticNotification (final GISStatistic statRecord, final Date statDate) {
        // FG stats are wrapped in an FG-specific notification.
        return new FgGISStatisticNotification(this.gis, statRecord, statDate);
    }    
}

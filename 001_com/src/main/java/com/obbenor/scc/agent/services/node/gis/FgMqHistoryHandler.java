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

/**
 * Turns File Gateway messages read from MQ into time-ordered stat records. Started and description
 * messages for one arrived file can come in different batches, so they are paired through a cache
 * that lasts between calls.
 */
public class FgMqHistoryHandler extends FgHistoryHandler {

	/**
	 * Keyed by FGArrivedFileKey. It holds the latest started or description record for each
	 * arrived file, so later messages for that file can borrow its producer fields.
	 */
	Map<String, FgRecord> arrivedFileDescriptions ;

	FgMqHistoryHandler(GISNodeService gis) {
		super(gis);
		this.logger = gis.getLogger();
		initializeCaches(gis.getRecordLimit());
	}
	/**
	 * Retrieves up to recordLimit records, creates stat records out of them and returns
	 * those stat records ordered by time.
	 * 
	 * @param startPoint Either the initial monitor history date, or the date we left off at the previous 
	 * collection time
	 * @param recordLimit Maximum number of records to retrieve
	 * @return Collection of stat records, or null if no records were retrieved or stopping was requested
	 * @throws FailedLoginException
	 * @throws NodeServiceException
	 */

	@SuppressWarnings("unchecked")
	private Collection getHistory(Date startPoint, int recordLimit)
			throws NodeServiceException, FailedLoginException {
		// Start time for the whole call, used only for the metrics below.
		long overAllStartTime = System.currentTimeMillis();

		// get the records from the GIS server
		gis.metrics.startSoapCallHistory() ;
		// earliestPoint is passed as null because the MQ path ignores it.
		List activityRecordsList = getResults(startPoint, null, recordLimit) ;
		gis.metrics.endSoapCallHistory() ;


		if (GISNodeService.logMetrics) {
			gis.perfMetrics.setTimetoExtractFirstAttachment(System.currentTimeMillis() - overAllStartTime);
		}

		if (activityRecordsList == null) {
			return null;
		}

		if (logger.isDebug()) 
			logger.debug(className + ".getHistory()" +
					" getResults returned this many records - " + activityRecordsList.size() ) ;
		long startTime = System.currentTimeMillis();

		// stats and tracker are fields, so they are cleared on each call; otherwise records from
		// earlier batches would be returned again.
		stats.clear() ;
		tracker.clear() ;

		// Process each of the database records collected and from these records determine
		// the stat record(s) that we should generate.
		
		processRecords(stats, tracker, startPoint, activityRecordsList) ;
		
		// A stop request here throws away the batch that was just processed and returns null, not
		// a partial result.
		if (gis.isStopTasksRequested()) return null;

		if (GISNodeService.logMetrics) {
			long value = System.currentTimeMillis() - startTime; 
			logger.info( value + " ms to process records received and create stat records out of "+ activityRecordsList.size() + " database records") ;
			gis.perfMetrics.setTimetoProcessRecordsRetreived(value);
			gis.perfMetrics.setTotalRecordsRetreived(activityRecordsList.size());
			startTime = System.currentTimeMillis();
		}

		// Get an ordered list of stat records to return.
		Collection results = new ArrayList(recordLimit) ;
		
		// stats is sorted by Date, so its values come out in ascending time. Each value is a
		// non-empty list of stats sharing one timestamp, which is why get(0) is safe below.
		Collection values = stats.values() ;
		if ( values != null && values.size() > 0 ) {
			// stats the tree map is keyed by Date objects whose value is determined
			// by the time of the database stat record.
			Date lastKeyTime = stats.lastKey() ;
			Iterator itor = values.iterator() ;
			logger.debug("Processing stats stored in treemap now") ;

			while (itor.hasNext()) {
				// Will contain array of events that all have the same time to be 
				// processed.
				ArrayList statsWithSameTime = (ArrayList) itor.next() ;
				GISStatisticImpl stat = (GISStatisticImpl) statsWithSameTime.get(0) ;
				if (logger.isDebug()) { 
					logger.debug("Current set of stats have time of "+stat.getDateTime()) ;
					logger.debug("  lastKeyTime = "+lastKeyTime) ;
				}
				if (logger.isDebug()) 
					logger.debug("Processing stats generated at " + stat.getDateTime()) ;
				// Add every stat record that has this same timestamp.
				for ( int i = 0 ; i < statsWithSameTime.size() ; i++ ) {
					results.add(statsWithSameTime.get(i)) ;
				}
			}
		} 
		if (GISNodeService.logMetrics) {
			long value = System.currentTimeMillis() - startTime; 
			logger.info( value + " ms to create ordered list of "+ results.size() + " stat records out of "+ activityRecordsList.size() + " database records") ;
			gis.perfMetrics.setTimetoCreateOrderedLists(value);
			gis.perfMetrics.setTotatStatRecordsGenerated(results.size());
			long ovalue = System.currentTimeMillis() - overAllStartTime; 
			logger.info(ovalue + " ms over all for getHistory() with startPoint = " + startPoint + " to complete") ;
			gis.perfMetrics.setTimetogetHistory(ovalue);
		}
		return results ;
	}
	@Override
	protected void initializeCaches(int recordLimit) {
		// Sized from gis.getRecordLimit(), not the parameter. For example, a limit of 1000 gives a
		// capacity of 5000. The map is created once in the constructor, so entries carry over from
		// one MQ batch to the next.
		arrivedFileDescriptions = new BoundedHashMap(gis.getRecordLimit() * 5);

	}
	@Override
	protected String getProcessName(Record record) {
		FgRecord eventRecord = (FgRecord) record;
		// A null or blank ProducerFilename falls back to "Unknown", so every stat has a process
		// name.
		String processName = record.get("ProducerFilename");
		if (processName == null || processName.trim().length() == 0) {
			processName = "Unknown";
		}
		return processName;
	}
	@Override
	protected String getProcessId(Record fgRecord) {
		String processId = fgRecord.get("FGArrivedFileKey");
		return processId;
	}
	
	@Override
	protected void processRecord(Map stats, Tracker sessions, Date startPoint, Record record) {
		gis.metrics.startFgProcessRecord();
		FgRecord fg = (FgRecord) record;
		// This default event type is kept when the event code has no entry in the lookup.
		int eventType = 9;

		String eventCode = fg.get("EventCode");
		FgEventCodeInfo eventCodeInfo = GISNodeService.getEventCodeInfo(eventCode);


		if (eventCodeInfo != null)
		{
			eventType = eventCodeInfo.getEventType();
		}
		
		String timeStamp = fg.get("timeStamp");
		// Current time is the fallback. Long.valueOf throws NumberFormatException for both a null
		// and a non-numeric timeStamp, so a missing value also ends up here.
		Long l = System.currentTimeMillis();
		
		try {
			// timeStamp is read as epoch milliseconds.
			l = Long.valueOf(timeStamp);
		} catch (NumberFormatException e) {
			String msg = "Error getting valid timeStamp value from fgRecord (so used current time): " + fg;
			System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%% " + msg);
			logger.warn(msg);
		}
		Date statTime = new Date(l.longValue());

		String procName = getProcessName(fg);

		addStat(stats, record, eventType, statTime, procName);
		gis.metrics.endFgProcessRecord();

	}
	@Override
	protected GISStatistic createGISStatistic(Record record, int eventType, int timeDelta, String gisNodeName, String procName) {
		FgRecord eventData = (FgRecord) record;
		GISStatisticFg value = new GISStatisticFg(logger, eventData, eventType, timeDelta, gisNodeName, procName); 
		return value;
	}

	/**
	 * Retrieves File Gateway records from MQ, using the start point parameter to determine
	 * where to start looking for more data.  The recordLimit parameter indicates the
	 * maximum number of records to retrieve.
	 * 
	 * @param startPoint date to use to determine place to start getting new records from
	 * @param earliestPoint not used
	 * @param recordLimit maximum number of records to retreive
	 * @return List of FgRecord objects, or null if File Gateway is not monitored or not licensed,
	 * or stopping was requested
	 * @throws NodeServiceException
	 * @throws FailedLoginException
	 */
	@Override
	protected List getResults(Date startPoint, Date earliestPoint, int recordLimit)
	throws NodeServiceException, FailedLoginException {
		return getResultsMQ(startPoint, recordLimit);
	}
	private List getResultsMQ(Date startPoint, int recordLimit)
		throws NodeServiceException, FailedLoginException {

		// Reset first, so each early return below leaves the count at zero.
		setOriginalRecordCount(0);

		// file gateway monitoring has to be enabled
		if (!gis.isMonitorFG()) {
			return null;
		}

		// GIS server must be licensed for file gateway
		if (!gis.isCanMonitorFG()) {
			logger.warn("Monitored server is not licensed for File Gateway but node service configured to collect File Gateway data");
			return null;
		}

		long getResultsStartTime = System.currentTimeMillis();

		gis.metrics.startFgHistorySoapCall() ;
		List<Map<String, String>> resultSet = gis.getResultsMQ(startPoint, recordLimit);
		gis.metrics.endFgHistorySoapCall() ;
		
		gis.metrics.startConstructFgRecordList() ;

		long startTime = System.currentTimeMillis();

		if (GISNodeService.logMetrics) 
			logger.info("Arrived File Records returned MQ: " + resultSet.size());

		// Returning null here drops the fetched messages without building any records.
		if (gis.isStopTasksRequested()) return null;

		// creates an FgRecord object from each message in the resultSet list.
		List routeEventResults = processMQResults(resultSet);

		gis.metrics.endConstructFgRecordList(routeEventResults.size()) ;
		if (GISNodeService.logMetrics) {
			logger.info( (System.currentTimeMillis() - startTime) + " ms TOTAL to get other data from GIS and to subsequently create fg record list of length "
					+ routeEventResults.size() + " from messages obtained from gis server");
			long totalTime = System.currentTimeMillis() - getResultsStartTime;
			logger.info( totalTime + " ms TOTAL to both get messages and process data, " +
					"average ms per fg event = " + (routeEventResults.size() == 0? 0 : totalTime/ routeEventResults.size()));
		}
		return routeEventResults;



	}
	@SuppressWarnings("unchecked")
	private List<FgRecord> processMQResults(List<Map<String, String>> resultSet) {
		
		List<FgRecord> results = new ArrayList<FgRecord>();
		
		for (Map<String, String> result : resultSet) {
			FgRecord fgRecord = new FgRecordImpl();
			for (String name : result.keySet()) {
				fgRecord.set(name, result.get(name));
			}
			
			// records without an arrivedFileKey are skipped
			String arrivedFileKey = fgRecord.get("FGArrivedFileKey");
			// A record with no key can't be matched, so it is neither cached nor returned.
			if (arrivedFileKey == null || arrivedFileKey.length() <= 0) {
				continue;
			}
			
			// OK, now do some processing based on schemaKey

			String schemaKey = fgRecord.get("schemaKey");

			// A started record is only cached, not returned now. It is returned when the
			// description for the same key arrives. If no description ever comes, it is never
			// emitted.
			if ("Fg.Visibility.ArrivedFileStarted.0".equals(schemaKey)) {
				// save this for later
				FgRecord record = arrivedFileDescriptions.put(arrivedFileKey, fgRecord);
				continue;

			} else if ("Fg.Visibility.ArrivedFileDescription.0".equals(schemaKey)) {
				// it is time to do some assembly
				FgRecord arrivedFileStarted = arrivedFileDescriptions.put(arrivedFileKey, fgRecord);
				if (arrivedFileStarted != null
						&& "Fg.Visibility.ArrivedFileStarted.0".equals(arrivedFileStarted.get("schemaKey"))) {
					addSavedValues(arrivedFileStarted, fgRecord);
					// The assembled started record is added ahead of the description record, so
					// the pair comes out started-first.
					results.add(arrivedFileStarted);
				}

			} else {
				// This is whatever is cached for the key: the description once one has arrived,
				// otherwise the started record.
				FgRecord arrivedFileDescription = arrivedFileDescriptions.get(arrivedFileKey);
				if (arrivedFileDescription != null) {
					addSavedValues(fgRecord, arrivedFileDescription);
				}
			}
			
			// put it on the list
			results.add(fgRecord);
		}
		
		return results;
	}
	/**
	 * The six producer fields are always copied, even when the source value is null. WorkflowId is
	 * copied only when the source has a non-blank value.
	 */
	private void addSavedValues(FgRecord recordToUpdate, FgRecord dataSource) {
		recordToUpdate.set("ProducerMessageId", dataSource.get("ProducerMessageId"));
		recordToUpdate.set("ProducerFilename", dataSource.get("ProducerFilename"));
		recordToUpdate.set("ProducerFileSize", dataSource.get("ProducerFileSize"));
		recordToUpdate.set("ProducerMailboxPath", dataSource.get("ProducerMailboxPath"));
		recordToUpdate.set("ProducerDocumentId", dataSource.get("ProducerDocumentId"));
		recordToUpdate.set("ProducerUserId", dataSource.get("ProducerUserId"));
		
		// do not overwrite the WORKFLOW ID if the new value is empty
		String currentWorkflowId = dataSource.get("WorkflowId");
		if (currentWorkflowId != null && currentWorkflowId.trim().length() > 0) {
			recordToUpdate.set("WorkflowId", dataSource.get("WorkflowId"));
		}
	}
	@Override
	protected NodeNotification createGISStatisticNotification(GISStatistic statRecord, Date statDate) {
		return new FgGISStatisticNotification(gis, statRecord, statDate);
	}


}

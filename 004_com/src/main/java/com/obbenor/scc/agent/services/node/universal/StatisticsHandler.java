package com.obbenor.scc.agent.services.node.universal;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.StatisticNotification;
import com.obbenor.scc.agent.services.node.StatusNotification;
import com.obbenor.scc.agent.services.node.universal.axis.ActivityRecord;
import com.obbenor.scc.agent.services.node.universal.axis.ActivityRequest;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Calendar;
import java.util.Date;

/*
 * Polling the agent for statistical data
 * 
 * This object poll the agent for statistical data, and then reformats
 * the text event statistical data into the appropriate NodeNotifications.
 */
public class StatisticsHandler {
	
	//Logger
	private static final Logger logger = Logger.Factory.getLogger(StatisticsHandler.class);

	protected UniversalNodeService ns = null;
	
	//Time difference between the node and the engine in milliseconds.
	//nodeTime = engineTime + utcDelta
	private int utcDelta = 0;
	
	//All date and time objects are in engine time until communication 
	//with the node.  Then, with the notable exception of the time we 
	//record in the database, all objects are in node time.
	protected Calendar calendar = Calendar.getInstance();
	
	protected int recordCount = 0;

	//Constructor
	StatisticsHandler(UniversalNodeService ns) {
		this.ns = ns;
		
		//The time difference between the node and the engine is the time
		//difference between the node and the UTC time minus the time
		//difference between the engine and the UTC time.
		utcDelta = (ns.getUtcDelta() - SCCAgentContext.getSCCAgent().getUtcDelta());		
	}
	
	public int getRecordCount() {
		return recordCount;
	}
	
	/**
	 * Works on a clone, so the caller's checkpoint is never changed. The result is the updated,
	 * saved clone, or null when a stop was requested mid-poll.
	 */
	public final CheckPoint getAndProcessStats(CheckPoint checkPoint) throws NodeServiceException {
		
		//set last poll date/time to clone, leaving the original unchanged
		CheckPoint newCheckPoint = checkPoint.getClone();
		// The last poll time is the engine's current time, taken before the node is queried.
		newCheckPoint.setLastPollDateTime(new Date());
		
		//call the method to do the polling and processing
		return doStats(newCheckPoint);
	}
	
	/**
	 * Example: with utcDelta 3600000, engine 12:00:00 becomes node 13:00:00. adjustToEngineTime
	 * undoes this exactly.
	 */
	protected Date adjustToNodeTime(Date engineTime) {
		return new Date(engineTime.getTime() + utcDelta);
	}
	
	protected Date adjustToEngineTime(Date nodeTime) {
		return new Date(nodeTime.getTime() - utcDelta);
	}
	
	/**
	 * Reuses the shared calendar field, so each call overwrites that calendar's time.
	 */
	protected Date advanceSeconds(Date time, int seconds) {
		calendar.setTime(time);
		calendar.add(Calendar.SECOND, seconds);
		return calendar.getTime();
	}
	
	//Polling and processing
	CheckPoint doStats(CheckPoint checkPoint) throws NodeServiceException {
		
		ns.metrics.startSelectStatTask();
		
		// Reset first so the finally block reports this poll's count only, and 0 if getHistory
		// throws.
		recordCount = 0;

		//check time stamp and count of last checkpoint against last record of list
		try {			
			logger.debug(ns.getNodeId() + ": doStats");
			
			//All times are kept and logged to the database
			//in engine time.  When communicating with the node,
			//however, all date and time objects are in
			//node time.  They are adjusted from node time to
			//engine time before they are saved in the check point. 
			Date lastStatInfoDate = adjustToNodeTime(checkPoint.getSavedDateTime());
			// sequenceNumber counts records seen at lastStatInfoDate, skipped ones included.
			// okayToSkip stays true only while every record so far was a duplicate.
			long sequenceNumber = 0;
			boolean okayToSkip = true;
			
			//Getting the stat records from the node
			//retrieves all records whose timestamp are greater than or equal to the checkpoint
			//More than one record can have the same timestamp, down to the second
			//So, if there are 3 records with the same timestamp to the second, and these are
			//the last and the third is the last record we previously processed, we need to
			//skip it, but not skip others with the same timestamp but have not been processed
			ns.metrics.startSelectStatCommand();
			
			ActivityRequest activityRequest = new ActivityRequest();
			activityRequest.setStart(ns.formatDate(lastStatInfoDate));
			activityRequest.setLimit(ns.getRecordLimit());
			
			ActivityRecord[] activities = ns.agent.getHistory(activityRequest);
			
			ns.metrics.endSelectStatCommand();
			
			// A null array from the node is handled as zero records.
			recordCount = activities == null ? 0 : activities.length;
			
			//Process all the stat records returned from the node
			for (int i = 0; i < recordCount; i++) {
				
				if (ns.isStopTasksRequested()) {
					//Log it and return null so that checkpoint will not be saved to database
					logger.debug(ns.getNodeId() + ": Stop polling requested: select stats - Checkpoint not saved.");
					// No checkpoint is saved, so the next poll re-reads the same window. Records
					// already broadcast in this pass may be seen again.
					return null;
				}
				
				//activity is the raw stat record in node time
				ActivityRecord activity = activities[i];
				logger.debug(ns.getNodeId() + ": raw activity " + activity);
				
				//time for the current activity record 
				Date statInfoDate = null;
				try {
					statInfoDate = ns.parseDate(activity.getDateTime());
				} catch (Exception ex) {
					//Just in case parsing fails for some reason
					//Avoids cycling through the same record over and over
					statInfoDate = new Date();
				}
				
				// Exact millisecond equality. Parsed times are whole seconds, as is the saved
				// checkpoint time.
				boolean timeMatch = (lastStatInfoDate.equals(statInfoDate));
				
				//Check for records that have already been processed
				//That is, records with the same date/time stamps as the checkpoint
				//and with a sequence number less than the number
				//of records that had been previously processed at the last
				//checkpoint.  
				if (okayToSkip && timeMatch && sequenceNumber < checkPoint.getCheckPointCount()) {
					logger.debug(ns.getNodeId() + ": Skipping record with time stamp=" + statInfoDate + ", checkpoint count=" + checkPoint.getCheckPointCount() + ", current count=" + sequenceNumber);					
				} else {
					// After the first processed record, nothing later in this batch is skipped,
					// even at the checkpoint time.
					okayToSkip = false;
					
					//reset count to 0 and lastStatInfoDate to the record's timestamp
					if (!timeMatch) {
						sequenceNumber = 0;
						lastStatInfoDate = statInfoDate;
						logger.debug(ns.getNodeId() + ": Resetting saved time and count.  Saved time=" + lastStatInfoDate);
					}
					
					//This is where the polled stats are processed.
					//The processStatRecord method calls the logEventToDB in this
					//class, which takes care of logging the event to the database.
					processStatRecord(activity, sequenceNumber);
				}
				
				// Counts skipped records too, so the saved count covers everything at that second.
				sequenceNumber++;
			}//end for loop to process stat records
			
			//checkpoint is now set the time of the last 
			//record processed at the number of records processed up  
			//to and including that time
			
			//Parsing the stat records, getting the time stamps, and putting 
			//them into a Date object has the effect of rounding the time 
			//down to the nearest second.  This is okay.
			//If all records returned were ones already processed, the last
			//time is advanced one second and the next poll starts from there,
			//which avoids selecting the records from the time of the last
			//records we've processed again.
			
			//Time to be recorded as last polled stat info time
			Date lastStatTime = adjustToEngineTime(lastStatInfoDate);
			logger.debug(ns.getNodeId() + ": after adjusting for UTC delta setting time to poll next=" + lastStatTime);
			
			//If all records were skipped, reset the count and advance the time one second
			if (okayToSkip && sequenceNumber > 0) {		
				//Reset count 
				sequenceNumber = 0;
				//Advance time one second
				lastStatTime = advanceSeconds(lastStatTime, 1);
				logger.debug(ns.getNodeId() + ": resetting count to 0 and setting startt to time of last records plus a second - " + lastStatTime);
			} else {
				//For others, use the time of the last records we just processed
				logger.debug(ns.getNodeId() + ": setting startt to time of last records - " + lastStatTime);
			}
			
			checkPoint.setSavedDateTime(lastStatTime);
			// Example: the last two records are at 10:00:05 and are newly processed. The saved
			// time is 10:00:05 (engine time) with count 2.
			checkPoint.setCheckPointCount(sequenceNumber);
			
			//Save the checkpoint every time.  If a node has no stats, the time needs to advance.
			checkPoint.save();
			
			return checkPoint;
		} catch (NodeServiceException e) {
			//Log this exception at another step
			throw e;
		} finally {
			// Runs on success, on exception and on the stop-requested null return.
			ns.metrics.endSelectStatTask(recordCount);
		}
		
	} //end doStats
	
	protected void processStatRecord(ActivityRecord activity, long sequenceNumber) {
		
		NodeNotification notif = buildEventFromStatData(activity);

		// The event is broadcast only after it is written to the database.
		if (logEventToDB(activity, notif, sequenceNumber)) {						
			//Send the event
			ns.broadcast(notif);
		}
		
	}
	
	//Log the stat record to the database
	protected boolean logEventToDB(ActivityRecord activity, NodeNotification notif, long seqNum) {
		boolean loggedOkay = false;
		
		//Show nothing logged in log file when stat reader polls every second
		if (logger.isDebug()) {
			logger.debug(ns.getNodeId() + ": logEventToDB " + 
					" Event id: " + notif.getID() + 
					"  Seq#: " + seqNum + 
					"  Proc#: " + notif.getProcessId() + 
					"  LogDateTime: " + activity.getDateTime());
		}
		
		try {
			ns.metrics.startUpdateDatabase();
			notif.logEvent();
			loggedOkay = true;
		} catch(Exception e) {
			//CNCD047E errors are only logged in debug mode
			if (logger.isDebug() || e.getMessage() == null || ! e.getMessage().startsWith("CNCD047E")) {
				logger.error(e);
			}			
		} finally {
			ns.metrics.endUpdateDatabase();
			logger.debug(ns.getNodeId() + ": logEventToDB() returning");
		}
		
		return loggedOkay;
	}
	
	private NodeNotification buildEventFromStatData(ActivityRecord activity) {
		
		Date statDate = null;
		
		try {
			//Convert stat record time to engine time that information gets logged to event table
			statDate = adjustToEngineTime(ns.parseDate(activity.getDateTime()));
		} catch (Exception ex) {
			//Just in case parsing fails for some reason
			//Avoids cycling through the same record over and over
			statDate = new Date();
		}
		
		//Note: Start time field is not in stat records
		NodeNotification notif = new StatisticNotification(
				ns, 
				statDate, //time and date stat record was generated, converted to engine time
				String.valueOf(activity.getEventType()),
				activity.getProcessName(),
				activity.getProcessId(),
				activity.getMessageId(),
				activity.getMessageText(),
				String.valueOf(activity.getReturnCode()));
		
		if (logger.isDebug()) {
		}
		
		//If the stat record is a server license event (type 10) and the node does not have a server license
		//on the engine, report a status notification instead
		if ((notif.getEventType() == 10) && (ns.getServerLicense() == null)) {
			String statRecordMsg = activity.getMessageText();
			Message msg = new EngineMessage(2, "CNCD051I", statRecordMsg);
			notif = new StatusNotification(ns, msg);
		}

		return notif;
	}
	
}

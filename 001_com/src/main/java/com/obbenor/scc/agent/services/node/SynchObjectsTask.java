package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigServiceMBean;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.ConfigServiceException;

import java.util.Calendar;

/**
 * Task that initiates the daily synchronization of a node's objects.
 * 
 */
public class SynchObjectsTask extends Task { 
	/**
	 * The l suffix keeps the arithmetic in long: 60 x 1,000 = 60,000 ms a minute, 3,600,000 an
	 * hour, 86,400,000 a day.
	 */
	private static final long 	MILLIS_IN_A_MINUTE 	= 60 * 1000l;	// 60 seconds x 1,000 milliseconds
	private static final long 	MILLIS_IN_A_HOUR	= 60 * MILLIS_IN_A_MINUTE;
	private static final long 	MILLIS_IN_A_DAY 	= 24 * MILLIS_IN_A_HOUR;
	/**
	 * Fallback delay of 10 x 60,000 = 600,000 ms, used for NEVER and for times that cannot be
	 * parsed, so the task keeps polling instead of stopping.
	 */
	private static final long 	RECHECK_MINUTES 	= 10l;
	private static final long 	RECHECK_MILLIS 		= RECHECK_MINUTES * MILLIS_IN_A_MINUTE;

	
	/**
	 * The time in force when this task was scheduled; perform() compares it with the node's
	 * current value.
	 */
	private String  lastSynchObjectTime = null;		// Eg. "07:30" means 7:30 am

	/**
	 * Constructor.
	 * 
	 * @param nodeService
	 * @param lastSynchObjectTime 
	 */
	public SynchObjectsTask(NodeService nodeService, String lastSynchObjectTime) {
		super(nodeService);
		this.lastSynchObjectTime = lastSynchObjectTime;
		
		debug("SynchObjectsTask constructed for " + nodeService.getNodeId() +
				  "  with lastSynchObjectTime=" + lastSynchObjectTime);
		
	}

	
	/**
	 * Perform the task.
	 * Make a synchVersions() call through the NodeConfigService, remember the time
	 * for our next synchronize objects, then calculate the delay in milliseconds
	 * between 'now' and the time of the next synchronize objects.
	 * 
	 * @param nodeService  Monitor's NodeService
	 */
	public void perform(NodeService nodeService) {
		String currentSynchObjectTime = nodeService.getSynchObjectTime();
		String nodeID = nodeService.getNodeId();
		
		debug("SynchObjectsTask.perform() entered.  nodeID=" + nodeID +
			  "  currentSynchObjectTime=" + currentSynchObjectTime +
			  "  lastSynchObjectTime=" + lastSynchObjectTime);

		// Either value being NEVER skips the sync. The old value covers a task scheduled while
		// NEVER was set, and the current one covers a change to NEVER since then. Rescheduling
		// below still happens in both cases.
		if ("NEVER".equals(lastSynchObjectTime) || "NEVER".equals(currentSynchObjectTime)) {
			
			debug("Found synchronize objects time is NEVER so not doing anything for " + nodeID);
			
		}
		else {
			// Initiate the synchVersions server-side on the target client node
			NodeConfigServiceMBean service = SCCAgentContext.getNodeConfigService();
			// A failed synchVersions() is only logged, so the daily chain is never broken by it.
			try {
				debug("Initiating NodeConfigService.synchVersions(" + nodeID + ")");
				service.synchVersions(nodeID);
			}
			catch (ConfigServiceException e) {
				debug("Error initiating synchVersions() for server " + nodeID + ": " + e.toString());
				logger.error("Error initiating synchVersions() for server " + nodeID, e);
			}
		}
		
		// Reschedule
		Task newTask = new SynchObjectsTask(nodeService, currentSynchObjectTime);
		// The next task carries the current time as its last time, so a changed schedule takes
		// effect from the next run on.
		long delay = getDelay(logger, currentSynchObjectTime, nodeID);
		debug("Scheduling a new SynchObjectsTask to run in " + (delay/MILLIS_IN_A_MINUTE) + " minutes for " + nodeID +
		          "  (delay in millis = " + delay + ")");
		nodeService.scheduleTask(newTask, delay);
	}
	
	
	/**
	 * Calculate how many milliseconds before the synchronize object task should be run again.
	 * 
	 * @param logger  The SCCAgent logger
	 * @param synchObjectTime  Eg. 10:30  (meaning 10:30 am every day)
	 * @param nodeID 
	 * @return delay in milliseconds
	 */
	public static long getDelay(Logger logger, String synchObjectTime, String nodeID) {
		long delay = 0;
		String[] values;

		debug("getDelay() invoked for " + nodeID + " with synchObjectTime=" + synchObjectTime);
		
		if ("NEVER".equals(synchObjectTime)) {
			delay = RECHECK_MILLIS;
		}
		else {
			// "07:30" splits into ["07", "30"]. "" or "7" gives one part and takes the recheck
			// path. "a:41" passes this check but fails in parseInt and is caught below.
			values = synchObjectTime.split(":");
			if (values.length == 2) {
				try {
					// Determine number of milliseconds since midnight
					Calendar cal = Calendar.getInstance();
					// Today's midnight in the JVM default zone.
					cal.set(Calendar.HOUR_OF_DAY, 0);
					cal.set(Calendar.MINUTE, 0);
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
					long now = System.currentTimeMillis();  // current server's time
					long millisSinceMidnight = now - cal.getTimeInMillis();
					debug("  millisSinceMidnight=" + millisSinceMidnight);
					
					// Determine run time in milliseconds since midnight
					int syncHour   = Integer.parseInt(values[0]);
					int syncMinute = Integer.parseInt(values[1]);
					Calendar syncCal = Calendar.getInstance();
					try {
						// If the configured zone cannot be set, syncCal stays in the default zone
						// and only a warning is logged. With equal zones, 10:30 gives runTime 10 x
						// 3,600,000 + 30 x 60,000 = 37,800,000.
						syncCal.setTimeZone(CCTimeZones.getTimeZone(SCCAgent.getConfiguredTimeZoneId()));
						
					} catch (Exception e) {			
						logger.warn("Issue setting time zone for Configuration job synchronize calendar time.  " + e.getMessage());	
					}
					syncCal.set(Calendar.HOUR_OF_DAY, syncHour);
					syncCal.set(Calendar.MINUTE, syncMinute);
					syncCal.set(Calendar.SECOND, 0);
					syncCal.set(Calendar.MILLISECOND, 0);
					long runTime = syncCal.getTimeInMillis() - cal.getTimeInMillis();
					debug("  runTime=" + runTime);

					// Determine delay before run time (run time is delta from midnight to sync time)
					delay = runTime - millisSinceMidnight;
					debug("  delay=" + delay);
					
					// A delay of exactly 0 also counts as past, so a run at the sync minute goes
					// to tomorrow rather than firing again at once. Now 11:00 and sync 10:30 give
					// -1,800,000 + 86,400,000 = 84,600,000 ms (23.5 hours).
					if (delay <= 0) {
						// The delay is in the past, so add in a day's worth of delay so our next sync will be tomorrow.
						delay += MILLIS_IN_A_DAY;
						
						// Handle the edge case of daylight saving time beginning and ending:
						// if a day's delay does not land on the sync hour, try one hour
						// more (DST ending) and then one hour less (DST beginning).
						long nextTimeMillis = now + delay;
						// The landing hour is judged in the configured zone, the same one runTime
						// used.
						Calendar nextSyncCal = Calendar.getInstance();
						
						try {
							nextSyncCal.setTimeZone(CCTimeZones.getTimeZone(SCCAgent.getConfiguredTimeZoneId()));
						} catch (Exception e) {			
							logger.warn("Issue setting time zone for Configuration job synchronize calendar time.  " + e.getMessage());	
						}
						nextSyncCal.setTimeInMillis(nextTimeMillis);
						int calScheduledHour = nextSyncCal.get(Calendar.HOUR_OF_DAY);

						if (calScheduledHour != syncHour) {
							// Means during DST beginning and ending time
							// check whether that is DST ending
							long tmpDelay = delay + MILLIS_IN_A_HOUR;
							nextSyncCal.setTimeInMillis(now + tmpDelay);
							calScheduledHour = nextSyncCal.get(Calendar.HOUR_OF_DAY);
							if (calScheduledHour != syncHour) {
								// may be DST beginning day
								tmpDelay = delay - MILLIS_IN_A_HOUR;
								nextSyncCal.setTimeInMillis(now + tmpDelay);
								calScheduledHour = nextSyncCal.get(Calendar.HOUR_OF_DAY);
								// A negative delay after subtracting the hour falls back to the
								// 10-minute recheck.
								if (tmpDelay < 0) {
									tmpDelay = RECHECK_MILLIS;
									logger.warn( " Something goes wrong, set delay to RECHECK_MILLIS (10 minutes)");
								}
								else {
									logger.info("  This is DST beginning day, delay was negative so changed to " + tmpDelay);							
								}
							}
							else {
								logger.info("  This is DST ending day, delay was negative so changed to " + tmpDelay);							
							}
							delay = tmpDelay;
						}
						debug("  delay was negative so changed to " + delay);
					}
				}
				catch (Exception e) {
					// Any failure here, such as a NumberFormatException from "a:41", gives the
					// 10-minute recheck.
					delay = RECHECK_MILLIS;
					logger.error("Exception occurred determining delay before next SynchObjectsTask runs for server: " + nodeID +
						         "  Synchronize Object Time: " + synchObjectTime, e);
					debug("Exception occurred determining delay before next SynchObjectsTask runs for server: " + nodeID +
				          "  Synchronize Object Time: " + synchObjectTime + "  Exception: " + e.toString());
				}
			}
			else {
				// Error parsing synchObjectTime (time does not have exactly one colon)
				delay = RECHECK_MILLIS;
				logger.error("Unable to calculate delay before next SynchObjectsTask runs for server: " + nodeID +
					         "  Synchronize Object Time: " + synchObjectTime);
				debug("Unable to calculate delay before next SynchObjectsTask runs for server: " + nodeID +
				      "  Synchronize Object Time: " + synchObjectTime);
			}
		}
		
		debug("  returning " + delay);
		return delay;
	}
	
	
	
	/** ************************************************** **
	 *                                                    *
	 *            D E B U G   M E T H O D S               *
	 *                                                    *
	 ** ************************************************** **/


	/**
	 * Write debug message.
	 * In this class, this method does nothing.
	 * 
	 * @param message  DEBUG message to write
	 */
	protected static void debug(String message) {
	}

	
	/**
	 * Test the getDelay() method.
	 * 
	 * @param args  Ignored
	 */
	public static void main(String[] args) {
		// Results print in minutes. "NEVER", "" and "a:41" take the 10-minute path, and the others
		// depend on the clock time when this runs.
		test("NEVER");
		test("");
		test("13:38");
		test("13:39");
		test("13:40");
		test("13:41");
		test("a:41");
	}
	
	
	/**
	 * Test and print results to standard out.
	 * 
	 * @param time
	 */
	private static void test(String time) {
		Logger logger = Logger.Factory.getLogger("Test");
		System.out.println("Given " + time + ", delay = " + (getDelay(logger, time, "TestNode") / MILLIS_IN_A_MINUTE) + " minutes");
	}
}

/*
 * Runs as a background loop that, every six hours, logs Java heap figures and event-handling
 * statistics and then writes every thread's stack to one of four rotating files in the log
 * directory. Failures in each step are caught and logged, so the loop keeps going. A separate
 * license-check path reloads the key file, falls back to the key given at construction, inspects
 * the emergency-key or expiration-date option and publishes the result as a notification. That
 * notification goes through a broadcaster whose listener, the rule service, is registered in the
 * constructor.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.security.ap.APException;
import com.obbenor.security.ap.APExpireDate;
import com.obbenor.security.ap.APKey;
import com.obbenor.security.ap.APType;
import com.obbenor.security.ap.BType;
import com.obbenor.security.ap.DType;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import javax.management.NotificationBroadcasterSupport;

/**
 ** This is the License Checker thread. It periodically logs memory details and writes a thread dump.
 ** 
 */
public class SCCAgentLicenseCheck implements Runnable{
	private static final com.obbenor.component.common.logging.Logger logger =
		com.obbenor.component.common.logging.Logger.Factory.getLogger(
		SCCAgentLicenseCheck.class);
		/**
		 * Sleep interval between cycles in milliseconds: 1000*60*60*6 = 21,600,000, which fits in
		 * an int.
		 */
		private static final int period = 1000 * 60 * 60 * 6;//6 hrs;
		/**
		 * Key read from the key file on each license check; it is replaced by startUpApKey when
		 * that read fails.
		 */
		private APKey apKey;
	/**
	 * Key supplied at construction, kept as the fallback for when the key file can no longer be
	 * read.
	 */
	private APKey startUpApKey;
	private String apKeyFilePathName;

    private NotificationBroadcasterSupport eventBroadCaster = null;

    public SCCAgentLicenseCheck(APKey apKey, String apKeyFilePathName) {
    		startUpApKey = apKey;
    	this.apKeyFilePathName = apKeyFilePathName;
    	eventBroadCaster = new NotificationBroadcasterSupport();
    	// Registers the rule service with no filter and no handback, so it receives every
    	// notification this checker sends.
    	eventBroadCaster.addNotificationListener(SCCAgentContext.getRuleService(),null,null);
    }


    public void run() {
        // There is no exit condition, and an interrupt only cuts the current sleep short before
        // the next cycle starts.
        for (;;) {
        	
        	logMemoryDetails();
        	dumpThreadsToFile();
			  try {
			      Thread.sleep(period);
			  }
			  catch (java.lang.InterruptedException e) {
				  // do nothing -- who cares if the Thread was interrupted?
			  }
		}
    }
	/**
	 * Reloads the key file on every call, so a changed key takes effect without a restart.
	 * EMERGENCY-KEY is checked first, and EXPIRATION-DATE is consulted only when that option is
	 * absent or is not a DType.
	 */
	private void doLicenseCheck() {

		
		APExpireDate expireDate = null;
		try {
			apKey = new APKey(apKeyFilePathName);
		} catch (APException e) {
			// A key file that cannot be read is reported as CCTR072E, and the check continues with
			// the start-up key instead of stopping.
			apKey= startUpApKey;
			Message msg = new EngineMessage(
			"CCTR072E"
			);
			logAndSendNotification(msg, e);
		}
		
		try {
			
			APType apType = apKey.searchOption("EMERGENCY-KEY");
			if (null != apType && apType instanceof DType) {
				String date = ((DType) apType).getDate();
				if (null != date) {
					try {
						expireDate = new APExpireDate(date);
					} catch (APException e) {
						// An unparsable date is reported as CCTR043E and ends the check.
						Message msg = new EngineMessage(
						"CCTR043E"
						);
						logAndSendNotification(msg, e);
						return;
					}
					// An expired date is reported as CCTR041E with no cause attached, and the
					// check stops.
					if (!expireDate.isNotExpired()) {
						Message msg = new EngineMessage(
						"CCTR041E"
						);
						logAndSendNotification(msg, null);
						return;									
					}
					// Unlike the expiration-date path, an unexpired emergency key produces the
					// CCTR046E warning on every check, whatever the number of days left.
					Message msg = new EngineMessage(
					"CCTR046E"
					, new String[]{expireDate.getDaysTillExpired()+""});
					logger.warn(msg);
    	    		generateAndSendNotification(msg, expireDate.getDaysTillExpired()+"");
				}
				// Returns here even when the emergency key has no date, so an emergency key always
				// keeps the EXPIRATION-DATE check from running.
				return;
			} else {
				apType = apKey.searchOption("EXPIRATION-DATE");
				if (null != apType) {
					if (apType instanceof BType) {
						String date = ((BType) apType).getDate();
						if (null != date) {
							try {
								expireDate = new APExpireDate(date);
							} catch (APException e) {
								Message msg = new EngineMessage(
								"CCTR043E"
								);
								logAndSendNotification(msg, e);
								return;
							}
							if (!expireDate.isNotExpired()) {
								Message msg = new EngineMessage(
								"CCTR041E"
								);
								logAndSendNotification(msg, null);
								return;									
							}
							int daysLeft = expireDate.getDaysTillExpired(); 
							// Warns only within the last 14 days. With 10 days left, CCTR040E is
							// sent with "10" as both message argument and days-before-expiry; with
							// 30 days left nothing is sent.
							if (daysLeft <= 14) {
								// 2 weeks or less remaining, show a warning
								Message msg = new EngineMessage(
								"CCTR040E"
								, new String[]{expireDate.getDaysTillExpired()+""});
								logger.warn(msg);
		    		    		generateAndSendNotification(msg,expireDate.getDaysTillExpired()+"");
								return;
							}
						}

					}
				}
			}
		}
		catch (Exception e)
		{
			// Any other exception from the option search or date handling, including one caused by
			// a null key, is reported as CCTR043E and also printed to standard output.
			Message msg = new EngineMessage("CCTR043E");
			logAndSendNotification(msg,e);
			System.out.println(msg.getMessage());
		}
	}
	/**
	 * Logs at error level with the cause, which may be null, then sends the same message as a
	 * notification with no days-before-expiry value.
	 */
	private void logAndSendNotification(Message msg, Exception e)
	{
		logger.error(msg,e);
		generateAndSendNotification(msg,null);
	}
	/**
	 * Builds a notification with event type "10", node type "0" and the agent's service id as node
	 * id, carrying the message key and text. expiryDays is null for error reports and holds the
	 * day count for warnings.
	 */
	private void generateAndSendNotification(Message msg, String expiryDays)
	{
		SCCNotification notif = new SCCNotification(this);
		notif.setDateTime();
		notif.setEventType("10");
		notif.setNodeId(SCCAgentContext.getSCCAgent().getServiceId());
		notif.setNodeType("0");
		notif.setMsgId(msg.getKey());
		notif.setShortText(msg.getMessage());
		notif.setDaysBeforeExpiry(expiryDays);
    	eventBroadCaster.sendNotification(notif);		
	}

	/**
	 * Log the number of active users on the system.
	 * 
	 */
	private void logUserDetails() {
		// Passes the id of the preferred time zone to the access-control MBean and logs the
		// returned user list as is.
		TimeZone tz = DateTimePreference.getInstance().getTimeZone();
		logger.info(SCCAgentContext.getAccessControlMBean().getActiveUserList(tz.getID()));
	}
	/**
	 *   Log the memory Details at this point of time.
	 */
	private void logMemoryDetails()
	{
		try {
			StringBuffer temp = new StringBuffer();
			Runtime runtime = Runtime.getRuntime();
			long max = runtime.maxMemory();
			long total = runtime.totalMemory();
			long free = runtime.freeMemory();
			// Free memory counts heap not yet allocated plus free space in the allocated heap. For
			// example, max 1024 MB, total 512 MB and free 128 MB give 640 MB free and 384 MB used,
			// which equals total minus free.
			long actualFree = max - total + free; 
			long used = max - actualFree; 
			temp.append(Constants.LINE_SEP+"--------Java Heap Memory Details------------ ");
			temp.append(Constants.LINE_SEP+"Max Heap Size = "+(max / 1024) +" KB ");
			// This line reports totalMemory, the currently allocated heap, not the maximum.
			temp.append(Constants.LINE_SEP+"Current Max Heap Size = "+(total/ 1024) +" KB ");
			temp.append(Constants.LINE_SEP+"Free  Memory = "+(actualFree/ 1024) +" KB ");
			temp.append(Constants.LINE_SEP+"Used  Memory = "+(used/ 1024) +" KB ");
			temp.append(Constants.LINE_SEP+"---------------------------------------------- ");
			logger.info(temp.toString());
		} catch (Throwable t) {
			logger.info("Message while logging details:"+t.getMessage());
		}
		// A separate try block means a failure while logging heap figures does not stop the
		// statistics. Catching Throwable means neither step can end the periodic thread.
		try {
			boolean includeHistory = false;
			EventHandlerPerformance.printStatistics(includeHistory);
		} catch (Throwable t) {
			logger.info("Message while logging EVENT processing timings:"+t.getMessage());
		}
	}
	
	/**
	 * Each JDBC service has its own null check and try block, so a missing or failing production
	 * service still lets the staging sizes be logged. The header lines are written either way.
	 */
	public void logDatabaseConnectionSizes() {
		try {
			logger.info("-----------IBM Control Center Production DB Connection Details -------- ");
			if(SCCAgentContext.getJDBCService() != null)
				logger.info(SCCAgentContext.getJDBCService().getPoolSizes());
		} catch (Throwable t) {
			logger.warn("Exception while trying to log production db connection sizes",t);
		}

		try {
			logger.info("-----------IBM Control Center Staging DB Connection Details -------- ");
			if(SCCAgentContext.getJDBCStagingService() != null)
				logger.info(SCCAgentContext.getJDBCStagingService().getPoolSizes());
		} catch (Throwable t) {
			logger.warn("Exception while trying to log staging db connection sizes",t);
		}
	}

	// On HP-UX the state of the threads is left out of the thread dump
	public static boolean isHPUX = false;

	/**
	 * Number of thread dumps written; the dumps rotate over four files in the log directory.
	 */
	private static long threadDumpCount = 0;
	/**
	 * Static, so it can run without an instance. The dump is built in memory and written in one
	 * call, and any Throwable is logged instead of reaching the caller.
	 */
	public static void dumpThreadsToFile() {
		try {
			
			if (System.getProperty("os.name").indexOf("HP-UX") >= 0) {
				isHPUX = true;
			}
			
		// Snapshot of every live thread and its stack at this moment; threads started later are
		// not included.
		Map<Thread,StackTraceElement[]> threads = Thread.getAllStackTraces();
		StringBuffer buf = new StringBuffer();
		
		buf.append("------------- Thread dump as of "+ new Date()+
		"--------"+Constants.LINE_SEP);

		Iterator<Thread> threadIter = threads.keySet().iterator();
		while (threadIter.hasNext())
		{
			Thread t = threadIter.next();
			buf.append("Thread Name = "+t.getName() );
			if (!isHPUX) {  
				buf.append(", State = "+t.getState());
			}
			buf.append(Constants.LINE_SEP);
			StackTraceElement[] ste = threads.get(t);
			for (StackTraceElement x:ste)
				buf.append(x+Constants.LINE_SEP);
			buf.append("---------------------------------------------------"+
				Constants.LINE_SEP);
		}

		String fileName ="ThreadDump" ;
		// The file number cycles from 0 to 3; for example, the fifth dump (count 4) overwrites
		// ThreadDump0.txt.
		long fileNumber = threadDumpCount % 4;
		fileName =ConfigMgr.getInstance().getLogDirectoryName() + "//" + fileName + fileNumber + ".txt";
		
		com.obbenor.component.common.util.FileUtil.writeToFile(fileName,buf.toString());
		
		// Incremented only after a successful write, so a failed write leaves the same file number
		// for the next attempt.
		threadDumpCount++;
		}
		catch (Throwable e) {
			logger.info("Error while creating threadDump",e);
		}
	}
	
	
	

}

/*
 * A Runnable meant to run on its own thread, which writes periodic diagnostics and holds
 * license-key checking logic. Each pass of run logs JVM heap figures and event-handler timing
 * statistics, and writes a full thread dump to one of four rotating files in the log directory. It
 * then sleeps six hours. The constructor keeps the startup license key and the key-file path, and
 * registers the rule service as the only listener on a private broadcaster. Through that
 * broadcaster, every notification built by generateAndSendNotification reaches the rule service.
 * doLicenseCheck reloads the key and turns its emergency or expiration date into logged warnings
 * and notifications.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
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

public class SCCAgentLicenseCheck implements Runnable {

	private static final Logger logger= Logger.Factory.getLogger(SCCAgentLicenseCheck.class);
	/**
	 * 6 * 60 * 60 * 1000 = 21,600,000 milliseconds, which is six hours between passes.
	 */
	private static final int period= 6 * 60 * 60 * 1000;
	/**
	 * Holds the key last read by doLicenseCheck; it stays null until that method runs, because the
	 * constructor does not set it.
	 */
	private APKey apKey;
	/**
	 * The key supplied at construction, reused whenever reloading the key file fails.
	 */
	private APKey startUpApKey;
	private String apKeyFilePathName;
	private NotificationBroadcasterSupport eventBroadCaster= null;
	
	public SCCAgentLicenseCheck(APKey apKey, String apKeyFilePathName) {
		this.startUpApKey= apKey;
		this.apKeyFilePathName= apKeyFilePathName;
		this.eventBroadCaster= new NotificationBroadcasterSupport();
		// The rule service must already be stored in SCCAgentContext.
		// NotificationBroadcasterSupport rejects a null listener with IllegalArgumentException, so
		// construction fails if it is missing.
		this.eventBroadCaster.addNotificationListener(SCCAgentContext.getRuleService(), null, null);
	}

	/**
	 * Loops forever; an interrupt only cuts the current sleep short, and the next pass then starts
	 * at once.
	 */
	public void run() {
		while (true) {
			logMemoryDetails();
			dumpThreadsToFile();
			try {
				Thread.sleep(SCCAgentLicenseCheck.period);
			}
			catch (InterruptedException ex) {
			}
		}
	}

	private void logUserDetails() {
		TimeZone tz= DateTimePreference.getInstance().getTimeZone();
		// Asks the access-control MBean for the active user list rendered in the preferred time
		// zone's ID, so SCCAgentContext must hold that MBean.
		logger.info(SCCAgentContext.getAccessControlMBean().getActiveUserList(tz.getID()));
	}

	private void logMemoryDetails() {
		try {

			StringBuffer temp= new StringBuffer();

			Runtime runtime= Runtime.getRuntime();
       
			long  max   = runtime.maxMemory() ; 
			long  total = runtime.totalMemory() ;
			long  free  = runtime.freeMemory();
            // Free space counts both the heap not yet reserved and the free part of the reserved
            // heap. With max 1024 MB, total 256 MB and free 56 MB, actualFree is 1024 - 256 + 56 =
            // 824 MB and used is 1024 - 824 = 200 MB, the same as total minus free.
            long actualFree = max-total+free;
            long used = max - actualFree;
            
			temp.append(com.obbenor.scc.common.Constants.LINE_SEP + "--------Java Heap Memory Details------------ ");
			temp.append(
               com.obbenor.scc.common.Constants.LINE_SEP + "Max Heap Size = " + max/1024 + " KB ");

			temp.append(
               com.obbenor.scc.common.Constants.LINE_SEP + "Current Max Heap Size = " + total/1024 + " KB ");
			temp.append(
				com.obbenor.scc.common.Constants.LINE_SEP + "Free  Memory = " + actualFree/1024 + " KB ");
			temp.append(
				com.obbenor.scc.common.Constants.LINE_SEP + "Used  Memory = " + used/1024 + " KB ");
			temp.append(
				com.obbenor.scc.common.Constants.LINE_SEP + "---------------------------------------------- ");

			logger.info(temp.toString());
		} catch (Throwable t) {
			logger.info("Message while logging details:" + t.getMessage());            
		}
		try{
			boolean includeHistory = false;
			EventHandlerPerformance.printStatistics(includeHistory);
		}catch (Throwable t){
			logger.info("Message while logging EVENT processing timings:" + t.getMessage());
		}
	}

	/**
	 * Always sends a notification with no days-before-expiry value.
	 */
	private void logAndSendNotification(Message msg, Exception e) {
		logger.error(msg, e);
		generateAndSendNotification(msg, null);
	}

	private void generateAndSendNotification(Message msg, String expiryDays) {

		SCCNotification notif= new SCCNotification(this);
		notif.setDateTime();
		notif.setEventType("10");
		// The node id is the agent's service id, obtained through getSCCAgent, so the agent must
		// be reachable.
		notif.setNodeId(SCCAgentContext.getSCCAgent().getServiceId());
		notif.setNodeType("0");
		notif.setMsgId(msg.getKey());
		notif.setShortText(msg.getMessage());
		notif.setDaysBeforeExpiry(expiryDays);

		// Delivered to every listener registered in the constructor, which is the rule service.
		eventBroadCaster.sendNotification(notif);
    }
    
    private void doLicenseCheck() {
        APExpireDate expireDate = null;

        try {
            // Reload the key file; fall back to the key read at startup
			this.apKey= new APKey(this.apKeyFilePathName);
		} catch (APException e) {
			this.apKey= startUpApKey;
			logAndSendNotification(new EngineMessage("CCTR072E"), e);
		}

        try {
            // The emergency key is checked first; when it is present as a DType, the ordinary
            // EXPIRATION-DATE option is never examined.
            APType apType = apKey.searchOption("EMERGENCY-KEY");
            if (null != apType && apType instanceof DType) {
                String date = ((DType) apType).getDate();
                // A missing date ends the check quietly, without any log entry or notification.
                if (null == date)
                    return;
                try {
                    expireDate = new APExpireDate(date);
                }
                catch (APException e) {
                	logAndSendNotification(new EngineMessage("CCTR043E"), e);
                	return;
                }
                
                // An unexpired emergency key warns on every check, whatever the number of days
                // left, unlike the ordinary date below.
                if (!expireDate.isNotExpired()) {
                	logAndSendNotification(new EngineMessage("CCTR041E"), null);
                } else {
                	Message msg = new EngineMessage("CCTR046E", "" + expireDate.getDaysTillExpired());
                    logger.warn(msg);
                    generateAndSendNotification(msg, "" +expireDate.getDaysTillExpired());
                }
            }
            else {
                apType = apKey.searchOption("EXPIRATION-DATE");
               if (null != apType && apType instanceof BType) {
                    String date = ((BType) apType).getDate();
                    if (null == date)
                        return;
                    try {
                        expireDate = new APExpireDate(date);
                    }
                    catch (APException e) {
                    	logAndSendNotification(new EngineMessage("CCTR043E"), e);
                    	return;
                    }
                    
                    if (!expireDate.isNotExpired()) {
                    	logAndSendNotification(new EngineMessage("CCTR041E"), null);
                    } else if (expireDate.getDaysTillExpired() <= 14) {
                    	Message msg = new EngineMessage("CCTR040E", "" + expireDate.getDaysTillExpired());
                        logger.warn(msg);
                        generateAndSendNotification(msg, "" + expireDate.getDaysTillExpired());
                    }
                }
            }
        }
        catch (Exception e) {
        	// Any other failure during the check is logged, broadcast and also printed to standard
        	// output.
        	Message msg= new EngineMessage("CCTR043E");
        	logAndSendNotification(msg, e);
        	System.out.println(msg.getMessage());
        }
    }


	/**
	 * Each pool is logged in its own try block, so a failure on the production pool does not
	 * prevent the staging pool from being logged.
	 */
	public void logDatabaseConnectionSizes() {
		try {
			logger.info("-----------Sterling Control Center Production DB Connection Details -------- ");

			if (SCCAgentContext.getJDBCService() != null) {
				logger.info(SCCAgentContext.getJDBCService().getPoolSizes());
			}
		} catch (Throwable t) {
			logger.warn("Exception while trying to log production db connection sizes", t);

		}

		try {
			logger.info("-----------Sterling Control Center Staging DB Connection Details -------- ");
            
			if (SCCAgentContext.getJDBCStagingService() != null) {
				logger.info(SCCAgentContext.getJDBCStagingService().getPoolSizes());
			}
		} catch (Throwable t) {
			logger.warn("Exception while trying to log staging db connection sizes", t);
		}

	}
	/**
	 * Shared by all callers. It advances only after a successful write, so a failed write leaves
	 * the next dump on the same file number.
	 */
	private static long threadDumpCount = 0;
	/**
	 * Once set to true, the flag is never reset.
	 */
	public static boolean isHPUX=false;	
	public static void dumpThreadsToFile() {
		try {
			if (System.getProperty("os.name").indexOf("HP-UX")>=0) {
				isHPUX=true;
			}
		    Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
		    StringBuffer buf = new StringBuffer();
		    buf.append("------------- Thread dump as of "+new Date()+"--------"+Constants.LINE_SEP);
		    Iterator<Thread> threadIter = threads.keySet().iterator();
		    while (threadIter.hasNext()) {
		        Thread t = threadIter.next();
		        buf.append("Thread Name = " + t.getName());
		    	// Thread state is left out of the dump whenever the HP-UX flag is set.
		    	if (!isHPUX) {
		        	buf.append(", State = " + t.getState());
		    	}
		    	buf.append(Constants.LINE_SEP);
		        StackTraceElement[] ste = threads.get(t);
		        for (StackTraceElement x : ste) {
		        	buf.append(x + Constants.LINE_SEP);
		        }
		        buf.append("---------------------------------------------------"+Constants.LINE_SEP);
		    }
		    // Rotate over four dump files
		    String fileName = "ThreadDump";
		    // Counts 0 to 3 select ThreadDump0 to ThreadDump3; count 4 maps back to ThreadDump0
		    // and overwrites it, so at most four dumps are kept.
		    long fileNumber = threadDumpCount % 4;
		    fileName = ConfigMgr.getInstance().getLogDirectoryName()+"//"+fileName+fileNumber+".txt";
			FileUtil.writeToFile(fileName,buf.toString());
			threadDumpCount++;
		}catch (Throwable e) {
			logger.info("Error while creating threadDump",e);
		}
	}
}

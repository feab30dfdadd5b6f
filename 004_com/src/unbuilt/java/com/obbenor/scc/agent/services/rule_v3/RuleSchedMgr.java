package com.obbenor.scc.agent.services.rule_v3;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.time.ScheduleBuilder;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Rule Engine Schedule Management 
 *
 * This class manages rule schedules (create, delete, etc), and provides
 * access to the rule scheduler.
 * 
 * Rule Schedules are stored in a map (ruleSchedulesTable) in the following
 * format:
 *   Key   - rule schedule id
 *   Value - RuleSchedule object
 * There should be only one copy of each rule schedule in the cache.
 */
public class RuleSchedMgr {
	private static final Logger logger = Logger.Factory.getLogger(RuleSchedMgr.class);

	private static ReadWriteLock readWriteLock = new WriterPreferenceReadWriteLock();
	private static Map ruleSchedulesTable = new HashMap();
	private static RuleSchedMgr ruleSchedMgr;
	private RuleScheduler ruleScheduler;	
    private static ScheduleBuilder scheduleBuilder = new RuleScheduleBuilder(); 

	private RuleSchedMgr() throws SCCException {ruleScheduler = new RuleScheduler();}

	/**
	 * getRuleSchedMgr()
	 *
	 * returns a single instance of the RuleSchedMgr
	 */
	public synchronized static RuleSchedMgr getRuleSchedMgr() throws RuleException {
		try {
			if (ruleSchedMgr == null) {
				RuleSchedMgr mgr = new RuleSchedMgr();
				try {
					mgr.start();
				} catch (SCCException ex) {
					mgr.stop();
					throw ex;
				}
				ruleSchedMgr = mgr;
			}
		} catch (SCCException ex) {
			throw new RuleException(ex);
		}

		return ruleSchedMgr;
	}

	public RuleScheduler getRuleScheduler() {return ruleScheduler;}
	
	/**
	 * start()
	 *
	 * start the Rule Schedule Manager
	 */
	private void start() throws SCCException {

		// start the RuleScheduler
		ruleScheduler.start();

		// load Rule Schedules in the Scheduler and in the cache, table
		try {
			loadRuleSchedules();
		} catch (Exception ex) {throw new RuleException(ex);}
	}

	/**
	 * stop()
	 *
	 * Stop Rule Schedule Manager
	 */
	synchronized public void stop() throws SCCException {
		if (ruleScheduler != null){
			ruleScheduler.stop();
			ruleScheduler = null;
		}
	}

	/**
	 * checkDuplicate(String ruleScheduleID)
	 *
	 * checks for duplicate rule schedule
	 */
	private void checkDuplicate(String ruleScheduleID) throws RuleException {

		// check if rule schedule already exists
		if (ruleSchedulesTable.containsKey(ruleScheduleID)) {
			throw new RuleException(new EngineMessage("CRSC021E", ruleScheduleID));
		}
	}

	/**
	 * createRuleSchedule(String ruleSchedDefXml)
	 * 
	 * Create a new rule schedule.  The schedule is built from the XML, and the resultant
	 * RuleSchedule instance added to an internal map and a persistent store.
	 * The newly created RuleSchedule is also submitted to the Rule Scheduler if enabled.
	 */
	synchronized public RuleSchedule createRuleSchedule(String ruleSchedDefXml) throws RuleException {

        // Logs the full definition XML at debug level.
        logger.debug("ruleSchedDef def String="+ruleSchedDefXml);	
		RuleSchedule ruleSchedule = null;
		boolean added = false;		// flag used for error recovery 
		boolean written = false;	// flag used for error recovery 

		// acquire the write lock
		try {
			// The write lock is acquired outside the inner try so that the finally block releases
			// it only after acquire succeeded; an interrupted acquire goes to the outer catch with
			// nothing to release.
			readWriteLock.writeLock().acquire();

			try {

				// instantiate new rule schedule from XML
                ruleSchedule = (RuleSchedule)scheduleBuilder.build(ruleSchedDefXml);

				// reject a schedule whose id is already in use
	       		checkDuplicate(ruleSchedule.getId());

			    // add rule schedule to table
		 	   	ruleSchedulesTable.put(ruleSchedule.getId(), ruleSchedule);	 		 	   	
	 			// Marks that the table now holds this id, so the catch below removes it when the
	 			// disk write or scheduling fails and the cache does not keep a schedule the caller
	 			// was told failed.
	 			added = true;	 			

	 			// write XML to disk
				writeRuleScheduleToDisk(ruleSchedule.getId(), ruleSchedDefXml);
				written = true;

	    		// submit the schedule to rule scheduler
	            if (ruleSchedule.isEnabled())
	                ruleScheduler.schedule(ruleSchedule);

			} catch (Exception e) {

				// remove from table if added
				if (added) {
					ruleSchedulesTable.remove(ruleSchedule.getId());
				}

				// remove the definition file if written
				if (written) {
					try {
						getRuleScheduleFile(ruleSchedule.getId()).delete();
					} catch (IOException ioe) {
						// the original failure is reported below
					}
				}

				throw new RuleException(new EngineMessage("CRSC015E"), e);
			} finally {

			    // release the lock
				readWriteLock.writeLock().release();
			}

		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CRSC016E"), e);
			throw new RuleException(new EngineMessage("CRSC016E"), e);
		}

		return ruleSchedule;
	}

	private void writeRuleScheduleToDisk(String id, String def) throws SCCException {
		try {
			// write XML to disk
			String file = getRuleScheduleFile(id).getPath();
			XMLUtil.writeToFile(file, def);
		} catch (Exception ex) {
			throw new SCCException(new EngineMessage("CRSC014E", id), ex);
		}
	}

	/**
	 * Resolves the schedule file for an id and rejects any id whose canonical path leaves the
	 * schedules directory. For example, id "../x" resolves to a sibling of the directory and
	 * throws IOException.
	 */
	private File getRuleScheduleFile(String id) throws IOException {
		File dir = new File(getRuleSchedulesDir());
		File file = new File(dir, id + ".xml");
		String dirPath = dir.getCanonicalPath();
		// The trailing separator makes the prefix test match whole directory names, so a sibling
		// such as "ruleSchedulesOld/x.xml" does not pass as lying inside "ruleSchedules".
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(dirPath)) {
			throw new IOException("Rule schedule id does not name a file in " + dir.getPath() + ": " + id);
		}
		return file;
	}

	/**
	 * updateRuleSchedule(String ruleSchedDefXml)
	 * 
	 * Update an existing rule schedule.  The schedule is built from the XML, and the resultant
	 * RuleSchedule instance replaces one in the internal map.
	 * The updated RuleSchedule is also submitted to the Rule Scheduler if enabled.
	 */
	public void updateRuleSchedule(String ruleSchedDefXml) throws RuleException {

		// acquire the write lock
		try {
			// Same locking pattern as createRuleSchedule: release only after a successful acquire.
			readWriteLock.writeLock().acquire();

			try {

				// instantiate new rule schedule from XML
                RuleSchedule newRuleSchedule = (RuleSchedule)scheduleBuilder.build(ruleSchedDefXml);
                String id = newRuleSchedule.getId();

				//check to see if the scheduler was already scheduled
                RuleSchedule originalSchedule = (RuleSchedule) ruleSchedulesTable.get(id);
	       		// Update applies only to an existing id; a new id must go through
	       		// createRuleSchedule.
	       		if(originalSchedule == null) {
	       			throw new RuleException(new EngineMessage("CRSC017E", id));
	       		}

	 			// write XML to disk
	 			writeRuleScheduleToDisk(id, ruleSchedDefXml);

	 			// unschedule the rule
	            ruleScheduler.unSchedule(originalSchedule);

			    // add rule schedule to table		 	   	
		 	   	ruleSchedulesTable.put(id, newRuleSchedule);
	 		 	   	
	    		// submit the new schedule to rule scheduler
	            if (newRuleSchedule.isEnabled())
	                ruleScheduler.schedule(newRuleSchedule);

			} catch (Exception e) {
				throw new RuleException( new EngineMessage( "CRSC018E", ruleSchedDefXml ), e);
			} finally {

			    // release the lock
				readWriteLock.writeLock().release();
			}

		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CRSC016E"), e);
			throw new RuleException(new EngineMessage("CRSC016E"), e);
		}
	}

	/**
	 * deleteRuleSchedule(String ruleSchedID)
	 *
	 * Delete a rule schedule from the table and from the scheduler
	 */
	public void deleteRuleSchedule(String ruleSchedID) throws RuleException {

		// deletion of a rule schedule is supported as long as no rules
		// reference it. 
		if (ruleScheduleReferencedByRules(ruleSchedID)) {
			throw new RuleException(new EngineMessage("CRSC019E", ruleSchedID));
		}

		// acquire the write lock
		try {
			readWriteLock.writeLock().acquire();

			try {		
				RuleSchedule ruleSchedule = (RuleSchedule) ruleSchedulesTable.get(ruleSchedID);

				if(ruleSchedule == null) {
					throw new RuleException(new EngineMessage("CRSC017E", ruleSchedID));
				}

				// delete XML file from disk
		 		try {
					// A missing file is not an error; the schedule is still unscheduled and
					// removed from the table.
					File file = getRuleScheduleFile(ruleSchedID);
					if (file.exists()) {
						file.delete();
					}

		            // unschedule the specified rule 
		            ruleScheduler.unSchedule(ruleSchedule);
	 			} catch (Exception ex) {
					throw new RuleException(new EngineMessage("CRSC020E", ruleSchedID), ex);
				}

		 		// remove from table
		 		ruleSchedulesTable.remove(ruleSchedID);		 		 		 	   	

			}finally {
	
			    // release the lock
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CRSC016E"), e);
			throw new RuleException(new EngineMessage("CRSC016E"), e);
		}
	}


	/**
	 * updateRuleSchedulesForRoleDeletion(String roleId)
	 *
	 * Handles external notification of a deleted role:  checks each rule schedule 
	 * to see if the role is referenced;  deletes the reference if it is.
	 */
	public void updateRuleSchedulesForRoleDeletion(String roleId) {
		logger.info(new EngineMessage("CRSC041I", roleId));
		// acquire the write lock
		try {
			readWriteLock.writeLock().acquire();
			try {
				// Runs under the write lock. The helper only puts to keys already present, which
				// replaces values without structural change, so this iterator stays valid.
				Iterator scheduleIter = ruleSchedulesTable.values().iterator();

				while (scheduleIter.hasNext()) {
					RuleSchedule rs = (RuleSchedule)scheduleIter.next();

					if (rs.roleExists(roleId)) {
						updateOneRuleScheduleForRoleDelete(roleId, rs);
					}
				}
			} catch (Exception e) {
				logger.error(new EngineMessage("CRSC036E", roleId), e);
			} finally {

				// release the lock
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CRSC016E"), e);
			// don't throw exception
		}
		logger.info(new EngineMessage("CRSC044I", roleId));
	}
	
	/**
	 * Caller must hold the write lock. A failure for one schedule is logged and the caller moves
	 * on to the next schedule. The update event carries both the old and the new definition.
	 */
	private void updateOneRuleScheduleForRoleDelete(String roleId, RuleSchedule rs) {
		logger.info(new EngineMessage("CRSC042I", roleId, rs.getId()));
		// generate, save and put the updated schedule def
		try {
			RuleSchedule newSched = (RuleSchedule)scheduleBuilder.deleteRole(rs.getDef(), roleId);
			writeRuleScheduleToDisk(newSched.getId(), newSched.getDef());
			ruleSchedulesTable.put(rs.getId(), newSched);
			SCCAgentContext.getRuleService().generateRuleScheduleUpdateEvent(newSched.getId(), rs.getDef(), newSched.getDef());
			logger.info(new EngineMessage("CRSC043I", newSched.getId(), roleId));
		} catch (SCCException ex) {
			logger.error(new EngineMessage("CRSC046E", roleId, rs.getId()), ex);
		}
	}
	/**
	 * ruleScheduleReferencedByRules(String ruleSchedID)
	 *
	 * Does query check if rule schedule is referenced by any rules
	 */
	public boolean ruleScheduleReferencedByRules(String ruleSchedID) {

		boolean referenced = false;

        // Check with rule service to see if schedule is referenced
        if (SCCAgentContext.getRuleService() != null) {
        	referenced = SCCAgentContext.getRuleService().isScheduleReferenced(ruleSchedID);
        	
            // Check with metadata service to see if schedule is referenced
            if (!referenced && SCCAgentContext.getMetadataService() != null) {
            	referenced = SCCAgentContext.getMetadataService().isScheduleReferenced(ruleSchedID);
            }
        }
        
		return referenced;
	}

	/**
	 * getRuleScheduleList( )
	 *
	 * Get a list of all the rule schedule XML definitions from the rule scheduler table
	 */
	public ArrayList getRuleScheduleList() {

		ArrayList ruleScheduleList = new ArrayList();

		// acquire the read lock
		try {
			// When interrupted, the method logs and returns the list built so far, which is empty.
			readWriteLock.readLock().acquire();

			try {
				RuleSchedule schedule;
				Iterator scheduleIdIter = ruleSchedulesTable.values().iterator();

				while (scheduleIdIter.hasNext()) {
					schedule = (RuleSchedule) scheduleIdIter.next();
					// Returns the XML definitions, not the schedule objects.
					ruleScheduleList.add(schedule.getDef());
				}
			}finally {
	
			    // release the lock
				readWriteLock.readLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CRSC016E"), e);			
		}

		return ruleScheduleList;
	}

	/**
	 * getRuleSchedule( )
	 *
	 * Get a specific rule schedule from the rule scheduler table
	 */
	public RuleSchedule getRuleSchedule(String ruleSchedID) {

		RuleSchedule sched = (RuleSchedule)ruleSchedulesTable.get(ruleSchedID);

		if (sched != null) {
			return sched;
		}
		else {
			return null;
		}
	}

	/**
	 * getActualRuleSchedule (String ruleSchedID)
	 * 
	 * return the actual ruleSchedule stored for the given ruleSchedID
	 */
	public RuleSchedule getActualRuleSchedule (String ruleSchedID) {
		RuleSchedule sched = (RuleSchedule)ruleSchedulesTable.get(ruleSchedID);
		
		if(null == sched) return null;
		else return sched;
	}
	
	/**
	 * getRuleSchedulesDir( )
	 *
	 * Get the directory in which rule schedule xml files are stored
	 */
	public String getRuleSchedulesDir() {
		// Schedule files live in "<config root>/ruleSchedules", one "<id>.xml" per schedule.
		return ConfigMgr.getInstance().getConfigDirRoot()+File.separator+"ruleSchedules";
	}
	/**
	 * loadRuleSchedules( )
	 *
	 * Read rule schedules from disk.
	 */
	private void loadRuleSchedules() throws Exception{
		File rootFile = new File(getRuleSchedulesDir());
        RuleSchedule ruleSchedule = null;
		try{
			// A missing directory is logged here and nothing is loaded.
			if(!rootFile.isDirectory()){
				logger.error(new EngineMessage("CRSC011E", getRuleSchedulesDir()));
				return;
			}

			File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
			StringBuffer sbufData;

			for (int i=0; i< files.length ; i++){

				sbufData = new StringBuffer();
    			sbufData = FileUtil.readFile(files[i]);
    			String actionString = sbufData.toString();
                ruleSchedule = (RuleSchedule)scheduleBuilder.build(actionString);

                //ensure the file name and schedule id match
                String fileName = files[i].getName().toString();
                // The file name without its extension must equal the schedule id; for example,
                // "daily.xml" must define id "daily". A mismatch or a build failure throws, and
                // files after it are not loaded.
                if (!fileName.substring(0,fileName.lastIndexOf('.')).equals(ruleSchedule.getId())) { 
                	throw new SCCException(new EngineMessage("CRSC010E", ruleSchedule.getId(),  files[i].getCanonicalPath() ));
                }
                ruleSchedulesTable.put(ruleSchedule.getId(), ruleSchedule);

                // Enabled loaded schedules are handed to the scheduler, which start() has already started.
                if (ruleSchedule.isEnabled())
                    ruleScheduler.schedule(ruleSchedule);
            }
		}catch(Exception e){
			logger.error(new EngineMessage("CRSC012E"), e);
            throw new SCCException(new EngineMessage("CRSC012E"), e);
		}
	}

	/**
	 * public static isTimeIncludedForSchedule(..)	
	 * method checks whether the given time is within the rule schedule
	 * specified by <code>scheduleName</code>	 
	 */
	public static boolean isTimeIncludedForSchedule(String scheduleName, long time) {

		boolean isTimeincluded = false;

		// Returns false for a null name, an unknown id, or a disabled schedule. The name is
		// trimmed, so " s1" finds "s1".
		if(scheduleName != null) {

			RuleSchedule ruleSchedule = null;
			// acquire the read lock
			try {
				readWriteLock.readLock().acquire();
				try {
					ruleSchedule = (RuleSchedule)ruleSchedulesTable.get(scheduleName.trim());
				} finally {
					readWriteLock.readLock().release();
				}
			} catch (InterruptedException e) {
				logger.error(new EngineMessage("CRSC016E"), e);
				return isTimeincluded;
			}

			if (ruleSchedule != null) {

				if (ruleSchedule.isEnabled()) {

					// With event time the supplied timestamp is tested; otherwise the current
					// clock time is tested and the argument is ignored.
					if (ruleSchedule.useEventTime()) {
						return ruleSchedule.isDateAndTimeIncluded(time);

					} else {
						return ruleSchedule.isDateAndTimeIncluded(System.currentTimeMillis());	 		
					}

				} 

			} else {
                logger.warn("(No Schedule Found for schedule ID(isTimeIncludedForSchedule("+scheduleName+")");
			}
		}

		return isTimeincluded;
	}	

	/**
	 * anyReferenceForCalendar(String calendarName)
	 *
	 * Checks each rule schedule - if it references the named calendar.
	 * Returns the calendar id and schedule class name if referenced - else returns null.
	 */				
	public String anyReferenceForCalendar(String calendarName) {
		ArrayList schedules = new ArrayList();
		// acquire the read lock
		try {
			readWriteLock.readLock().acquire();
			try {
				schedules.addAll(ruleSchedulesTable.values());
			} finally {
				readWriteLock.readLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CRSC016E"), e);
		}
		Iterator scheduleIter = schedules.iterator();

		while (scheduleIter.hasNext()) {
			Object schedule = scheduleIter.next();

			if (schedule instanceof RuleSchedule) {
				RuleSchedule sched = (RuleSchedule)schedule;
				if (sched.hasCalendar(calendarName)) {
					// Returns only the first match as "calendarId:className". HashMap order is
					// unspecified, so with several referencing schedules which one is returned can
					// vary.
					return sched.getCalendarId()+":"+sched.getClass().getName();
				}
			}
		}

		return null;
	}

	/**
	 * calculateProcessingWindow(String schedId, long scheduledFireime)
	 *
	 * updates processing window when scheduled to be fired
	 */
	public static void calculateProcessingWindow(String schedId, long scheduledFireime) {
		// acquire the read lock
        try {
        	readWriteLock.readLock().acquire();

        	try {
				RuleSchedule ruleSchedule = (RuleSchedule) ruleSchedulesTable.get(schedId);
				// An unknown id is logged as a warning and nothing is thrown.
				if (ruleSchedule == null) {
					logger.warn(new RuleException(new EngineMessage("CRSC033W", schedId)));
				} else {
					if(RuleScheduler.DEBUG_RULE_SCHEDULE){
						System.out.println("Updating processing Window for Rule Schedule : "+schedId);
					}
					ruleSchedule.updateProcessingWindow(scheduledFireime);
				}
			}finally {
	
			    // release the lock
				readWriteLock.readLock().release();
			}
        } catch (InterruptedException e) {
			logger.error(new EngineMessage("CRSC016E"), e);
        }		
	}
	/**
	 * public static isTimeIncluded(String scheduleName, String dateTime)
	 * 
	 * This isTimeIncluded method takes comma delimiter string which contains 
	 * rule schedule Ids and single String object which contains date and Time 
	 * in event Time zone.
	 *
	 * @param ruleSchedules - rule schedule Ids.It uses comma(,) delimiter to separate multiple rule schedule ids 
	 * e.g. schedule1,schedule4,schedule7,schedule9
	 * @param dateTimeString - String object which contains date and time to check whether it is included in
	 * Rule Schedules(above)
	 * @return boolean value by passing above arguments
	 *
	 */
	public static boolean isTimeIncluded(String ruleSchedules, String dateTimeString) {
		return isTimeIncludedOldWay(ruleSchedules, dateTimeString);
	}

	/**
	 * private static isTimeIncludedOldWay(String ruleSchedules, String dateTime)
	 *
	 * Returns true if the time is included in any of the listed rule schedules.
	 * Invalid arguments (null or empty) are treated as included.
	 */
	private static boolean isTimeIncludedOldWay(String ruleSchedules, String dateTimeString) {

		boolean timeIncluded=false;

		// Null or blank input of either kind yields true, meaning the time counts as included.
		if ((dateTimeString == null || dateTimeString.trim().length() == 0) || 
				(ruleSchedules == null || ruleSchedules.trim().length() == 0)) {	

			logger.info("Invalid values : Date Time "+(dateTimeString==null?"null":dateTimeString)+", Rule Schedules : "+(ruleSchedules==null?"null":ruleSchedules));

			return true;
		}

		long dateTimeAsLong = 0;
		DateFormat dateFormat = SCCNotification.getDateFormat();
		try {
			// The text must match SCCNotification's date format. On a parse failure the error is
			// logged and the time counts as included, as for other invalid input.
			Date eventDateTime = dateFormat.parse(dateTimeString);	

			dateTimeAsLong = eventDateTime.getTime();
		} catch (ParseException ex) {

			logger.error("Error while parsing date in isTimeIncluded() method with datetime : "+dateTimeString+" and rule Schedules : "+ruleSchedules);
			return true;
		}

		// Each entry is trimmed later, so "s1, s2" works. An empty entry such as the middle of
		// "s1,,s2" matches no schedule and is skipped with a warning. The first schedule that
		// includes the time returns true.
		String[] ruleSchedulesArray = ruleSchedules.split(",");

		for (int i=0; i<ruleSchedulesArray.length; i++) {

			if (isTimeIncludedForSchedule(ruleSchedulesArray[i], dateTimeAsLong)) {

				return true;
			}
		}	

		return timeIncluded;
	}	
}

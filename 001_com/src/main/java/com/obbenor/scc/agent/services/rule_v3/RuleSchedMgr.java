/*
 * Keeps the agent's rule schedules in one static table keyed by schedule id, shared by the
 * singleton instance and the static time checks and guarded by a writer-preference read-write
 * lock. getRuleSchedMgr builds the singleton, starts its Quartz-backed RuleScheduler, migrates
 * legacy XML files into the database and loads the database rows, then registers a ScheduleChecker
 * so schedule matching calls back into isTimeIncluded. Create, update and delete change the table,
 * the database adapter and the scheduler together under the write lock. Lookups, listing and
 * processing-window updates take the read lock.
 */
package com.obbenor.scc.agent.services.rule_v3;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Schedule;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.matcher.ScheduleChecker;
import com.obbenor.component.matcher.ScheduleMatcher;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.RuleSchedTableAdapter;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.time.ScheduleBuilder;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RuleSchedMgr {
	private static final Logger logger = Logger.Factory.getLogger(RuleSchedMgr.class);
	/**
	 * Write lock for create, update, delete and role removal; read lock for listing, calendar
	 * lookups, processing-window updates and the static time checks.
	 */
	private static ReadWriteLock readWriteLock = new WriterPreferenceReadWriteLock(); 
	/**
	 * Static, so the static time checks and calculateProcessingWindow can read it without the
	 * singleton.
	 */
	private static Map ruleSchedulesTable = new HashMap(); 
	private static RuleSchedMgr ruleSchedMgr;
	/**
	 * Turns an XML definition into a RuleSchedule and also rebuilds a definition with a role
	 * removed.
	 */
	private static ScheduleBuilder scheduleBuilder = new RuleScheduleBuilder();
	private RuleScheduler ruleScheduler;
	private RuleSchedTableAdapter adapter = RuleSchedTableAdapter.getInstance();
	
	private RuleSchedMgr() throws SCCException {
		ruleScheduler = new RuleScheduler();
	}
	
    /**
     * The field is assigned only after start() succeeds, so a failed start leaves it null and the
     * next call tries again. The checker is installed only on that first successful pass, and any
     * SCCException reaches callers as a RuleException.
     */
    public static synchronized RuleSchedMgr getRuleSchedMgr() throws RuleException {
        try {
            if (ruleSchedMgr == null) {
                RuleSchedMgr mgr = new RuleSchedMgr();
                mgr.start();
                ruleSchedMgr = mgr;

                ScheduleMatcher.setScheduleChecker(new ScheduleChecker() {

					@Override
					public boolean isInSchedule(String scheduleNames, String dateTimeString) {
						return RuleSchedMgr.isTimeIncluded(scheduleNames, dateTimeString);
					}
                	
                });
            }
        	return ruleSchedMgr;
        } catch (SCCException ex) {
        	throw new RuleException(ex);
        }
    }
    
    public RuleScheduler getRuleScheduler() {
    	return ruleScheduler;
    }
    
    /**
     * The scheduler is started before loading because loading schedules every enabled entry. If
     * loading fails, the scheduler is stopped so its threads do not linger, and a failure while
     * stopping is only logged so the load error is the one rethrown.
     */
    private void start() throws SCCException {
        ruleScheduler.start();
        
        try {
        	loadRuleSchedules();
        } catch( Exception ex ) {
        	try {
        		ruleScheduler.stop();
        	} catch( Exception stopEx ) {
        		logger.error(stopEx);
        	}
        	throw new RuleException(ex);
        }
    }
    
    /**
     * Nulling the field makes a second call a no-op.
     */
    public synchronized void stop() throws SCCException {
        if( ruleScheduler != null ) {
            ruleScheduler.stop();
            ruleScheduler = null;
        }
    }
    
    /**
     * Callers hold the write lock, so the check and the following put cannot be split by another
     * writer.
     */
    private void checkDuplicate( String ruleScheduleID ) throws RuleException {
        if (ruleSchedulesTable.containsKey(ruleScheduleID)) {
            throw new RuleException(new EngineMessage("CRSC021E", ruleScheduleID));
        }    	
    }
    
    /**
     * Defaults to also inserting the row into the database.
     */
    public synchronized RuleSchedule createRuleSchedule(String ruleSchedDefXml) throws RuleException {
    	return createRuleSchedule( ruleSchedDefXml, true );
    }
    
    /**
     * With insert false, no database row is written, and none is removed on rollback.
     */
    public synchronized RuleSchedule createRuleSchedule(String ruleSchedDefXml, boolean insert ) throws RuleException {
        logger.debug("ruleSchedDef def String=" + ruleSchedDefXml);

    	RuleSchedule ruleSchedule = null;        
    	// These flags record which steps finished so the catch block undoes only those. For
    	// example, if scheduling throws after the insert, both the table entry and the database
    	// row are removed.
    	boolean added = false;
    	boolean inserted = false;
        try {
            //get lock
            readWriteLock.writeLock().acquire();
            try {
            	// If the build throws, ruleSchedule stays null and both flags stay false, so the
            	// rollback touches nothing.
            	ruleSchedule = (RuleSchedule)scheduleBuilder.build(ruleSchedDefXml);
        		checkDuplicate( ruleSchedule.getId() );
        		ruleSchedulesTable.put(ruleSchedule.getId(), ruleSchedule);
        		added = true;

                // now add to database
                if (insert) {
                    adapter.create(ruleSchedule);
                    inserted = true;
                }

            	if( ruleSchedule.isEnabled() ) {
            		ruleScheduler.schedule(ruleSchedule);
            	}
            } catch (Exception e) {
            	if( added ) {
            		ruleSchedulesTable.remove(ruleSchedule.getId());
            	}
            	if( inserted ) {
            		// A failed row delete is only logged so the original cause is still the one
            		// reported.
            		try {
            			adapter.delete(ruleSchedule.getId());
            		} catch (Exception ex) {
            			logger.error(ex);
            		}
            	}
                // Every failure, including a duplicate id, surfaces as CRSC015E with the cause
                // attached.
                throw new RuleException(new EngineMessage("CRSC015E"), e);
            } finally {
                //unlock
                readWriteLock.writeLock().release();
            }
            return ruleSchedule;
        } catch (InterruptedException e) {
            logger.error(new EngineMessage("CRSC016E"), e);
            throw new RuleException(new EngineMessage("CRSC016E"), e);
        }
    }
    
    /**
     * Not synchronized; the write lock alone serializes it with other writers. fromClusterEvent
     * true skips both database writes and changes only the table and the scheduler. The old entry
     * is unscheduled before the new one is stored and scheduled, because the scheduler keys jobs
     * by id.
     */
    public void updateRuleSchedule(String ruleSchedDefXml, boolean fromClusterEvent) throws RuleException {
        try {
            //get lock
            readWriteLock.writeLock().acquire();
            try {
            	// 
            	// Check if RuleSchedule entry exists.
            	//
            	RuleSchedule newRuleSchedule = (RuleSchedule)scheduleBuilder.build(ruleSchedDefXml);
        		String id = newRuleSchedule.getId();
        		RuleSchedule originalSchedule = (RuleSchedule) ruleSchedulesTable.get(id);
        		if (originalSchedule == null)
            		throw new RuleException(new EngineMessage("CRSC017E", id));
        		          
        		if( !fromClusterEvent ) {
        			adapter.update(newRuleSchedule);
        		}
        		ruleScheduler.unSchedule(originalSchedule);          	            

        		ruleSchedulesTable.put(id, newRuleSchedule);
        		
        		//  Mark valid
            	if( !fromClusterEvent ) {
            		adapter.markValid(id);
            	}
            	
            	if( newRuleSchedule.isEnabled() ) {
            		ruleScheduler.schedule(newRuleSchedule);
            	}
            } catch (Exception e) {
                // Any failure, including an unknown id, is reported as CRSC018E together with the
                // submitted XML.
                throw new RuleException(new EngineMessage("CRSC018E", ruleSchedDefXml), e);
            } finally {
                //unlock
                readWriteLock.writeLock().release();
            }
        } catch (InterruptedException e) {
            logger.error(new EngineMessage("CRSC016E"), e);
            throw new RuleException(new EngineMessage("CRSC016E"), e);
        }
    }    
       
    /*
     * Delete a given rule schedule. If referenced by any rule, it will error out,
     * otherwise the schedule will be deleted by 
     * 1. removing from DB
     * 2. removing from XML
     * 3. removing from memory
     */
    public void deleteRuleSchedule(String ruleSchedID) throws RuleException {
    	deleteRuleSchedule(ruleSchedID, true);
    }
    
    /**
     * The reference check runs before the lock is taken. delete false leaves the database row
     * alone. The table entry is removed last, so if the file removal or unscheduling throws
     * (CRSC020E), the entry stays in memory.
     */
    public void deleteRuleSchedule(String ruleSchedID, boolean delete) throws RuleException {
        if (ruleScheduleReferencedByRules(ruleSchedID)) {
            throw new RuleException(new EngineMessage("CRSC019E", ruleSchedID));
        }
        try {
            //get lock
            readWriteLock.writeLock().acquire();            
            try {
            	RuleSchedule ruleSchedule = (RuleSchedule) ruleSchedulesTable.get(ruleSchedID);
            	if (ruleSchedule == null) {
            		throw new RuleException(new EngineMessage("CRSC017E", ruleSchedID));
            	}
            	
                // first delete from database, then xml file
                if( delete ) {
                    adapter.delete(ruleSchedID);
                }
                
                try {
                    // For example, id S1 maps to <config root>/ruleSchedules/S1.xml, the legacy
                    // file layout read at migration.
                    String fname = getRuleSchedulesDir() + File.separator + ruleSchedID + ".xml";
                    File file = new File(fname);
                    if (file.exists()) {
                        file.delete();
                    }
                	ruleScheduler.unSchedule( ruleSchedule );
                } catch(Exception ex) {
                	throw new RuleException(new EngineMessage("CRSC020E", ruleSchedID), ex);
                }
                ruleSchedulesTable.remove(ruleSchedID);
            } finally {
                //unlock
                readWriteLock.writeLock().release();
            }
        } catch (InterruptedException e) {
            logger.error(new EngineMessage("CRSC016E"), e);
            throw new RuleException(new EngineMessage("CRSC016E"), e);
        }
    }
    
    /**
    * Rule schedules may have roles indicated (through security)
    * that can view or modify them.  When a role is deleted,
    * those roles must be removed from the schedules
    */
    public void updateRuleSchedulesForRoleDeletion(String roleId) {
    	logger.info(new EngineMessage("CRSC041I", roleId));
		try {
			//get lock
			readWriteLock.writeLock().acquire();
			try {		        
				Iterator scheduleIter = ruleSchedulesTable.values().iterator();	    	
		    	while(scheduleIter.hasNext()) {
		    		RuleSchedule rs = (RuleSchedule)scheduleIter.next();
		    		if (rs.roleExists(roleId) ) {
		    			updateOneRuleScheduleForRoleDelete(roleId, rs);
		    		}
		    	}
			} catch(Exception e) {
	            logger.error(new EngineMessage("CRSC036E",roleId), e);
			} finally {
				//unlock
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException e) {
	    	logger.error(new EngineMessage("CRSC016E"), e);   	
		}
    	logger.info(new EngineMessage("CRSC044I", roleId));
    }
    
	/**
	 * Builds a new definition without the role from the current one, persists it, swaps it into
	 * the table and then emits an update event carrying both the old and the new definition.
	 */
	private void updateOneRuleScheduleForRoleDelete(String roleId, RuleSchedule rs) {
    	logger.info(new EngineMessage("CRSC042I", roleId, rs.getId()));
    	try {
	   		RuleSchedule newSched = (RuleSchedule)scheduleBuilder.deleteRole(rs.getDef(), roleId);
			adapter.update(newSched);
			ruleSchedulesTable.put(rs.getId(), newSched);
			SCCAgentContext.getRuleService().generateRuleScheduleUpdateEvent(newSched.getId(), rs.getDef(),newSched.getDef());	    	
	   		logger.info(new EngineMessage("CRSC043I", newSched.getId(),roleId));
    	} catch(SCCException ex) {
	            logger.error(new EngineMessage("CRSC046E",roleId, rs.getId()), ex);    		
    	}    		
    }
	
	/**
	 * Without a RuleService the result is false. The MetadataService is asked only when the
	 * RuleService reports no reference.
	 */
	public boolean ruleScheduleReferencedByRules(String ruleSchedID) {
		// Check the RuleService and the MetadataService
		boolean referenced = false;
		
		if (SCCAgentContext.getRuleService() != null) {
			referenced = SCCAgentContext.getRuleService().isScheduleReferenced(ruleSchedID);
			if (!referenced && SCCAgentContext.getMetadataService() != null) {
		        referenced = SCCAgentContext.getMetadataService().isScheduleReferenced(ruleSchedID);
			}
		}
        return referenced;
    }
	
	/**
	 * Returns the definitions rather than the schedule objects. If the lock wait is interrupted,
	 * the list is empty.
	 */
	public ArrayList getRuleScheduleList() {
		ArrayList ruleScheduleList = new ArrayList();
		
		try {
			//get lock
			readWriteLock.readLock().acquire();
			try {
				Iterator scheduleIdIter = ruleSchedulesTable.values().iterator();
				while(scheduleIdIter.hasNext()) {
					RuleSchedule schedule = (RuleSchedule)scheduleIdIter.next();
					ruleScheduleList.add(schedule.getDef());
				}
			} finally {
				//unlock
				readWriteLock.readLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CRSC016E"), e);
		}
		return ruleScheduleList;
	}

	/**
	 * Reads the table directly, without the read lock, as does getActualRuleSchedule.
	 */
	public RuleSchedule getRuleSchedule(String ruleSchedID) {
		return (RuleSchedule) ruleSchedulesTable.get(ruleSchedID);
	}
    
    public RuleSchedule getActualRuleSchedule(String ruleSchedID) {
		return (RuleSchedule) ruleSchedulesTable.get(ruleSchedID);
    }
    
    public String getRuleSchedulesDir() {
        return ConfigMgr.getInstance().getConfigDirRoot() + File.separator + "ruleSchedules";
    }
    
    /**
	 * Migrate old XML files, then load rule schedules from the database into the hash table.
	 * 
	 */
	public void loadRuleSchedules() throws Exception {
		loadOldRuleSchedulesFromXml();

		Tenx.setUp(); // we need this for Tenx to work here

        try {
            for (Schedule sch : Schedule.select().execute()) {
                if (sch.isTypeRuleschedule() && !sch.isStatusInvalid()) {
                    try {
                        RuleSchedule ruleSched = (RuleSchedule) scheduleBuilder.build(AbstractEntityTableAdapter.toXML(sch));
                        ruleSchedulesTable.put(ruleSched.getId(), ruleSched);
                        if (ruleSched.isEnabled()) {
                            ruleScheduler.schedule(ruleSched);
                        }
                    } catch (Exception ex) {
                        logger.error(ex);
                        adapter.markInvalid(sch, AbstractEntityTableAdapter.INVALID_TYPE.LOAD_INVALID, sch.getName(), ex, true);
                        sch.markInvalid();
                    }
                }
            }

            AbstractEntityTableAdapter.moveToImported("ruleSchedules"); // files are now safely in the database, move them out of the way.
        } finally {
            Tenx.tearDown();
        }
    }

    /**
     * If old rule schedule XML files exist, then move them to the database.
     */
	private void loadOldRuleSchedulesFromXml() throws Exception {
        File rootFile = new File(getRuleSchedulesDir());
        RuleSchedule ruleSchedule = null;

		try {
			if (!rootFile.isDirectory()) {
				logger.error(new EngineMessage("CRSC011E", getRuleSchedulesDir()));
			}
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
			if (files == null) {
				return;
			}
			// parse each xml file to build rule schedule
			for (int i=0;i<files.length;i++) {
				StringBuffer sbufData = new StringBuffer();
				sbufData = FileUtil.readFile(files[i]);
				String actionString = sbufData.toString();

				ruleSchedule = (RuleSchedule) scheduleBuilder.build(actionString);
                String fileName = files[i].getName().toString();
				if( fileName.substring(0,fileName.lastIndexOf('.')).equals(ruleSchedule.getId()) == false ) {
					throw new SCCException(new EngineMessage("CRSC010E", ruleSchedule.getId(), files[i].getCanonicalPath()));
				}
				
                if (adapter.findByName(ruleSchedule.getId()) == null) {
                    adapter.create(ruleSchedule);
                } else {
                    adapter.update(ruleSchedule);
                }
			}
		} catch (Exception e) {
			logger.error(new EngineMessage("CRSC012E"), e);
			throw new SCCException(new EngineMessage("CRSC012E"), e);
		}
	} 
	
	/**
	 * 
	 * @param scheduleName
	 * @param time - expected to be in ctm.
	 */
	public static boolean isTimeIncludedForSchedule(String scheduleName, long time) {
		
		if (scheduleName != null) {
			RuleSchedule ruleSchedule = getRuleScheduleUnderReadLock(scheduleName.trim());
			if (ruleSchedule != null) {
				if (ruleSchedule.isEnabled()) {
					if (ruleSchedule.useEventTime()) {
						return ruleSchedule.isDateAndTimeIncluded(time);
					} else {
						return ruleSchedule.isDateAndTimeIncluded(System.currentTimeMillis());
					}
				}
				
			}
			else {
				logger.warn("(No Schedule Found for schedule ID(isTimeIncludedForSchedule(" + scheduleName + ")");
			}
		}
		
		return false;

	}
	
	/**
	 * Returns "calendarId:className" for the first schedule found that uses the calendar, or null
	 * when none does or the lock wait is interrupted. HashMap order is unspecified, so with
	 * several matches the one reported is arbitrary.
	 */
	public String anyReferenceForCalendar(String calendarName) {
		try {
			//get lock
			readWriteLock.readLock().acquire();
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CRSC016E"), e);
			return null;
		}
		try {
	    	Iterator scheduleIter = ruleSchedulesTable.values().iterator();
	    	while(scheduleIter.hasNext()) {
	    		Object schedule = scheduleIter.next();
	    		if (schedule instanceof RuleSchedule) {
	    			RuleSchedule sched = (RuleSchedule)schedule;
	    			if (sched.hasCalendar(calendarName)) {
	    				return (sched.getCalendarId() + ":" + sched.getClass().getName());
	    			}
	    		}
	    	}
		} finally {
			//unlock
			readWriteLock.readLock().release();
		}
    	return null;
    }	
	
	/**
	 * Only the read lock is needed because the schedule object is changed in place and the map
	 * itself is not. An unknown id only logs a CRSC033W warning.
	 */
	public static void calculateProcessingWindow ( String schedId, long scheduledFireime ) {
		try {
        				//get lock
    			readWriteLock.readLock().acquire();		    				
    			try {
    				
    				RuleSchedule ruleSchedule = (RuleSchedule)ruleSchedulesTable.get(schedId);
    				if( ruleSchedule == null ) {
        					logger.warn(new RuleException(new EngineMessage("CRSC033W",  schedId)));
    				} else {
    		        	if( RuleScheduler.DEBUG_RULE_SCHEDULE==true) {
    		        		System.out.println("Updating processing Window for Rule Schedule : " + 
    		        			schedId);
    		        	}
	        			ruleSchedule.updateProcessingWindow(scheduledFireime);
    				}
    			} finally {
    				//unlock
    				readWriteLock.readLock().release();
    			}
        } catch (InterruptedException e) {
        	logger.error(new EngineMessage("CRSC016E"), e);
        }
	}
	
	/**
	 * Returns null both for an absent id and for an interrupted wait, so callers see both as "not
	 * found".
	 */
	private static RuleSchedule getRuleScheduleUnderReadLock(String id) {
		try {
			//get lock
			readWriteLock.readLock().acquire();
			try {
				return (RuleSchedule) ruleSchedulesTable.get(id);
			} finally {
				//unlock
				readWriteLock.readLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CRSC016E"), e);
			return null;
		}
	}

	/**
	 * Entry point registered as the ScheduleChecker in getRuleSchedMgr.
	 */
	public static boolean isTimeIncluded(String ruleSchedules, String dateTimeString) {
		return isTimeIncludedOldWay(ruleSchedules,dateTimeString);
	}
	/**
	 * A null, blank or unparsable time or a blank schedule list means no restriction, so the
	 * result is true. Schedules are comma-separated and any match is enough; for example, "S1,S2"
	 * is true if either includes the time.
	 */
	private static boolean isTimeIncludedOldWay(String ruleSchedules, String dateTimeString) {
        boolean timeIncluded = false;
        
        if ((dateTimeString == null) || (dateTimeString.trim().length() == 0)
            || (ruleSchedules == null) || (ruleSchedules.trim().length() == 0))
        {
            logger.info("Invalid values : Date Time " + dateTimeString + ", Rule Schedules : " + ruleSchedules);
            return true;
        }
        
        // The string must match the SCCNotification date format. The parsed milliseconds are what
        // each schedule is tested against.
        DateFormat dateFormat = SCCNotification.getDateFormat();
        Date eventDateTime = null;
        long dateTimeAsLong = 0;
        try {
            eventDateTime = dateFormat.parse(dateTimeString);
            dateTimeAsLong = eventDateTime.getTime();
        } 
        catch (ParseException ex) {
            logger.error("Error while parsing date in isTimeIncluded() method with datetime : " + dateTimeString + " and rule Schedules : " + ruleSchedules);
            return true;
        }

        // Pieces are not trimmed here; isTimeIncludedForSchedule trims them. An empty piece, as in
        // "S1,,S2", finds no schedule and only logs a warning. If every listed schedule is unknown
        // or disabled, the result is false.
        String[] ruleSchedulesArray = ruleSchedules.split(",");
        for (int i=0; i < ruleSchedulesArray.length; ++i) { //Check all rule schedules
            if (isTimeIncludedForSchedule(ruleSchedulesArray[i], dateTimeAsLong)) {
                timeIncluded = true;
                return timeIncluded;
            }
        }
        
        return timeIncluded;
    }
}

/*
 * Keeps rule actions in step across all rule engines from the rule service and in one XML file per
 * action under the actions directory. Create, update, delete and role cleanup build an action from
 * XML with a CompositeActionBuilder, apply it to every engine, then write or delete its file, all
 * under the write side of one shared lock. Listings read IDs from the engine named "GLOBAL" under
 * the read lock and fetch each definition from disk. loadActions fills the engines from the files
 * and takes no lock, as do the single-action reads.
 */
package com.obbenor.scc.agent.services.rule_v3.ruleService;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.rule.Action;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.scc.agent.services.rule_v3.ActionBuilder;
import com.obbenor.scc.agent.services.rule_v3.ActionController;
import com.obbenor.scc.agent.services.rule_v3.CompositeAction;
import com.obbenor.scc.agent.services.rule_v3.CompositeActionBuilder;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RsActionController implements ActionController {       
    private static final Logger logger = Logger.Factory.getLogger(RsActionController.class);
    /**
     * Root configuration directory; action files live in its "actions" subdirectory, each named
     * "<actionID>.xml".
     */
    private String configDirRoot = null;
    /**
     * Supplies the map of rule engines that every change is applied to, and the "GLOBAL" engine
     * that the read methods use.
     */
    private RuleService commonRuleService = null;
	/**
	 * Shared by all writers and listers: create, delete, update and role cleanup take the write
	 * lock, and the list, table and ID methods take the read lock.
	 */
	private ReadWriteLock readWriteLock; 

    public RsActionController(RuleService ruleSvc, String configDir)
        throws Exception {

		configDirRoot = configDir;
		commonRuleService = ruleSvc;
		// Writer preference lets a waiting writer go ahead of newly arriving readers, and
		// reentrancy lets the thread that holds the lock acquire it again.
		readWriteLock = new ReentrantWriterPreferenceReadWriteLock();
    }

	// resolve the file of an action; null if it would lie outside the actions directory
	private File getActionFile(String actionID) {
		// The path is rebuilt from configDirRoot on each call, so it always follows the directory
		// given to the constructor.
		File actionsDir = new File(configDirRoot + Constants.FILE_SEP + "actions");
		File actionFile = new File(actionsDir, actionID + ".xml");
		try {
			// The canonical form resolves "." and ".." and links, so an ID such as "../x" resolves
			// to a parent of configDirRoot and "a/b" to actions/a; neither matches the canonical
			// actions directory, so both give null.
			File parent = actionFile.getCanonicalFile().getParentFile();
			if (parent == null || !parent.equals(actionsDir.getCanonicalFile())) {
				return null;
			}
		} catch (IOException e) {
			// A path that cannot be resolved is treated like one outside the directory, so callers
			// only have to check for null.
			return null;
		}
		return actionFile;
	}

	/**
	 * Every failure here, the null path included, reaches the caller as a RuleException with
	 * message CACT005E carrying the action ID.
	 */
	private void writeActionToDisk(String actionID, String actionDefXml) 
		throws RuleException 
	{
		if (logger.isDebug()) {
			logger.debug("RuleService.writeActionToDisk()...Action ID=" + actionID);
		}

		try {
			File actionPath = getActionFile(actionID);
			if (actionPath == null) {
				// Thrown as an IOException so that the catch below wraps it like any other write
				// failure.
				throw new IOException("Invalid action ID: " + actionID);
			}
			String actionFile = actionPath.getPath();
				
			if (logger.isDebug()) {
				logger.debug("RuleService.writeActionToDisk()...Action File=" + actionFile);
			}
				
			//Now put this string in file with actionID.xml name
			//And persist it.
			XMLUtil.writeToFile(actionFile, actionDefXml);
		}
		catch (Exception ex) {
			throw new RuleException(new EngineMessage("CACT005E", actionID), ex);
		}					
	}	
	
	/**
	 * An exception from one engine ends the loop, and the action is taken back out of the engines
	 * already visited before the exception is rethrown.
	 */
	public void addActionToAllRuleEngines(Action action) 
		throws com.obbenor.component.rule.RuleException
	{
		// add the action to all rule engines
		List<RuleEngine> added = new ArrayList<RuleEngine>();
		// Only engines that accepted the action are recorded in added, so the rollback touches no
		// engine that never got it.
		try {
			for (RuleEngine ruleEngine : commonRuleService.getRuleEnginesMap().values()) {
				ruleEngine.addAction(action);
				added.add(ruleEngine);
			}
		} catch (com.obbenor.component.rule.RuleException e) {
			for (RuleEngine ruleEngine : added) {
				try {
					// Rollback is by ID; a failed delete is logged and the loop goes on to the
					// remaining engines.
					ruleEngine.deleteAction(action.getID());
				} catch (com.obbenor.component.rule.RuleException ex) {
					logger.error(ex);
				}
			}
			// The caller gets the original engine error, not any error from the rollback.
			throw e;
		}
	}
	
	/**
	 * No rollback here: the first engine that throws stops the loop, and engines visited before it
	 * have already dropped the action.
	 */
	public void removeActionFromAllRuleEngines(String actionId) 
		throws com.obbenor.component.rule.RuleException 
	{
		// delete the action from all rule engines
		for (RuleEngine ruleEngine : commonRuleService.getRuleEnginesMap().values()) {
			ruleEngine.deleteAction(actionId);
		}
	}
	
	/**
	 * Each engine returns its own updated action, and only the one from the last engine in the
	 * map's iteration order is returned; with an empty map the result is null.
	 */
	public Action updateActionInAllRuleEngines(Action action) 
		throws com.obbenor.component.rule.RuleException 
	{
		// update the action in all rule engines
		Action updated = null;
		for (RuleEngine ruleEngine : commonRuleService.getRuleEnginesMap().values()) {
			updated = ruleEngine.updateAction(action);
		}	
		return updated;
	}	

    @Override
    public String createAction(String actionDefXml) throws RuleException {
        Action action = null;
        logger.debug("Action def String="+actionDefXml);
        try {
            // Acquired outside the inner try, so the finally releases only a lock that was
            // actually taken; an interrupt while waiting is handled by the outer catch as
            // CRUL141E.
            readWriteLock.writeLock().acquire();
            boolean addedToEngine = false;
            try {
            	ActionBuilder actionBuilder = new CompositeActionBuilder();
            	//build creates an action object from the given xml string
            	action = actionBuilder.build(actionDefXml);
            
            	addActionToAllRuleEngines(action);
            	// Set only after every engine accepted the action; a partial add has already been
            	// undone inside addActionToAllRuleEngines.
            	addedToEngine = true;
            	
            	writeActionToDisk(action.getID(), actionDefXml);
            }
            catch (Exception e) {
                if (null != action && addedToEngine) {
                	try { 
                    	removeActionFromAllRuleEngines(action.getID());
                    	} catch (com.obbenor.component.rule.RuleException ex) {
                    		// A failed rollback is logged, and the original error is still
                    		// logged and thrown below.
                    		logger.error(ex);
                    	}
                }
                logger.error(e);
                throw new RuleException(new EngineMessage("CACT016E"), e);
            } finally { 
                readWriteLock.writeLock().release();
            }
        } catch (InterruptedException e) {
            logger.error(new EngineMessage("CRUL141E"), e);
            throw new RuleException(new EngineMessage("CRUL141E"), e);
        }
        // Reached only when every step succeeded, so action is non-null here.
        return action.getID();
    }

	// get action by action id from the global rule engine
    @Override
    public Action readAction(String actionID) {
        // Reads from the "GLOBAL" engine without taking the lock.
        return commonRuleService.getRuleEngine("GLOBAL").getAction(actionID);
    }

    @Override
    public void deleteAction(String actionID) throws RuleException {
        // Engines are cleared first and the file second; if an engine throws, the file is left on
        // disk.
        try {
            readWriteLock.writeLock().acquire();     
            try {
                removeActionFromAllRuleEngines(actionID);
                File actionFile = getActionFile(actionID);
                // An ID that resolves outside the actions directory gives null, so no file outside
                // it is deleted; the return value of delete is not checked.
                if(actionFile != null && actionFile.exists()){
                    actionFile.delete();
                }
            } catch (com.obbenor.component.rule.RuleException re) {
            	throw new RuleException(re);
            } finally {   
                readWriteLock.writeLock().release();
            }
        } catch (InterruptedException e) {
            logger.error(new EngineMessage("CRUL141E"), e);
            throw new RuleException(new EngineMessage("CRUL141E"), e);
        }
    }

    @Override
    public Action updateAction(String actionDefXml) throws RuleException {
        if (logger.isDebug()) {
        	logger.debug("Action def String="+actionDefXml);
        }
        Action action = null;
        // Engines are updated before the file is written and nothing is rolled back, so a failed
        // write leaves the engines holding the new version; every failure is wrapped as CACT020E.
        try {
            readWriteLock.writeLock().acquire();
            try {
                ActionBuilder actionBuilder = new CompositeActionBuilder();
                action = actionBuilder.build(actionDefXml);
                action = updateActionInAllRuleEngines(action);
                writeActionToDisk(action.getID(), actionDefXml);
                return action;
            } catch (Exception e) {
                throw new RuleException(new EngineMessage("CACT020E"), e);
            } finally { 
                readWriteLock.writeLock().release();
            }
        } catch (InterruptedException e) {
            logger.error(new EngineMessage("CRUL141E"), e);
            throw new RuleException(new EngineMessage("CRUL141E"), e);
        }
    }    
        
    // clean up all actions that have role
    @Override
    public void updateActionsForRoleDeletion(String roleId) {
        // Each engine is handled by a separate call that takes and releases the write lock, so
        // other writers may run between two engines.
        for (RuleEngine ruleEngine : commonRuleService.getRuleEnginesMap().values()) {
        	updateActionsForRoleDeletion(roleId, ruleEngine);
        }
    }
    
    public void updateActionsForRoleDeletion(String roleId, RuleEngine ruleEngine) {
        logger.info(new EngineMessage("CRUL142I", roleId)); 
        // Errors are logged, never thrown, and the start and end info messages are logged whether
        // or not the scan succeeded.
        try {
            readWriteLock.writeLock().acquire();
            try {
                Iterator i = ruleEngine.getActionsTable().entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry e = (Map.Entry)i.next();
                    // Every action in the table is cast to CompositeAction; any exception, a
                    // failed cast included, is logged as CRUL147E and ends the scan of this
                    // engine.
                    CompositeAction action = (CompositeAction)e.getValue();
                    if(action.roleExists(roleId)){
                    	updateOneActionForRoleDelete(roleId, action, ruleEngine);
                    }
                }
            } catch (Exception e) {
                logger.error(new EngineMessage("CRUL147E"), e);
            } finally { 
                readWriteLock.writeLock().release();
            }
        } catch (InterruptedException e) {
            logger.error(new EngineMessage("CRUL141E"), e);
        }
        logger.info(new EngineMessage("CRUL143I", roleId));
    }
    
    
    
    // remove the role being deleted from one action and persist the result
    private void updateOneActionForRoleDelete(String roleId, CompositeAction action, RuleEngine ruleEngine) {
    	
        logger.info(new EngineMessage("CRUL144I", roleId, action.getID()));
        try {
            ActionBuilder actionBuilder = new CompositeActionBuilder();
            CompositeAction newAction = (CompositeAction)actionBuilder.deleteRole(action.getDef(), roleId);
            try {
				ruleEngine.updateAction(newAction);
			} catch (com.obbenor.component.rule.RuleException ex1) {
				logger.error(ex1);
			}
            writeActionToDisk(action.getID(), newAction.getDef());

            // publish the action update
            commonRuleService.generateActionUpdateEvent(newAction, action.getDef(), newAction.getDef());
            logger.info(new EngineMessage("CRUL145I", action.getID(), roleId));
        } catch (RuleException ex) {
            logger.error(new EngineMessage("CRUL146E", roleId, action.getID()), ex);
        }
    }

    // load all actions from disk
    @Override
    public void loadActions() throws Exception  {
        // Runs without the lock, and each action is added to every engine through
        // addActionToAllRuleEngines.
        File rootFile = new File(configDirRoot + Constants.FILE_SEP + "actions");
        try {
            // Only logged; processing continues and the listing below runs anyway.
            if (!rootFile.isDirectory()) {
                logger.error(new EngineMessage("CRUL023E", configDirRoot + Constants.FILE_SEP + "actions"));
            }
            File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
            for (int i = 0; i < files.length; i++) {
                StringBuffer sbufData = new StringBuffer();
                sbufData = FileUtil.readFile(files[i]);
				
                String actionString = sbufData.toString();
				
				ActionBuilder actionBuilder = new CompositeActionBuilder();
				Action action = actionBuilder.build(actionString);
				
                // Make sure id and the file name matches.
                String fileName = files[i].getName().toString();
                // The file name without its extension must equal the action's ID: "disk1.xml"
                // holding ID "disk1" passes, while holding ID "disk2" throws CACT004E.
                if (! fileName.substring(0, fileName.lastIndexOf('.')).equals(action.getID())) {
                    throw new SCCException (new EngineMessage("CACT004E", action.getID(), files[i].getCanonicalPath()));
                }
				
				addActionToAllRuleEngines(action);
            }
        } catch (Exception e) {
            logger.error(new EngineMessage("CACT014E"), e);
        }
    }

	// get actionList(all defs()) from  memory object.
    @Override
    public ArrayList getActionList() 
	throws RuleException 
	{
        // One definition per ID in the "GLOBAL" engine's table, read from disk; an entry is null
        // when the file is missing, resolves outside the directory or fails to read.
        ArrayList actionList = new ArrayList();
        try {
            readWriteLock.readLock().acquire();
            try {
                Iterator i = commonRuleService.getRuleEngine("GLOBAL").getActionsTable().entrySet().iterator();
                while (i.hasNext()) {
					Map.Entry e = (Map.Entry)i.next();
                    actionList.add(readActionDef(e.getKey().toString()));
                }
            } finally { 
				readWriteLock.readLock().release();
			}
        } catch (InterruptedException e) {
            logger.error(new EngineMessage("CRUL141E"), e);
            throw new RuleException(new EngineMessage("CRUL141E"), e);
        }
        return actionList;
    }

    // get actionTable(actionID - actionDef) from memory object.
    @Override
    public Map getActionTable()  
	throws RuleException 
	{
        // Maps each ID in the "GLOBAL" engine's table to the definition text from its file, under
        // the read lock; values follow the same null cases as readActionDef.
        Map actionTable = new HashMap();
    	try {
			readWriteLock.readLock().acquire();
            try {
                Iterator i = commonRuleService.getRuleEngine("GLOBAL").getActionsTable().entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry e = (Map.Entry)i.next();
                    actionTable.put(e.getKey().toString(), readActionDef(e.getKey().toString()));
                }
            } finally { 
                readWriteLock.readLock().release();
            }
        } catch (InterruptedException e) {
            logger.error(new EngineMessage("CRUL141E"), e);
            throw new RuleException(new EngineMessage("CRUL141E"), e);
        }
        return actionTable;
    }
    
    /**
     * Returns the file text, or null when the ID resolves to no file or the file does not exist; a
     * read error is logged as CACT013E and also gives null.
     */
    private String readActionDef(String actionID) 
	{
		String actionDef = null;
		File actionFile = null;
		try {
			actionFile = getActionFile(actionID);
			if(actionFile == null || !actionFile.exists()){
				return null;
			}
			StringBuffer sbufData = new StringBuffer();
			sbufData = FileUtil.readFile(actionFile);
			
			actionDef = sbufData.toString();
		}catch (Exception e) {
            logger.error(new EngineMessage("CACT013E", actionID, actionFile.toString()), e);
        }
		return actionDef;
	}

    // this returns an action from disk.
    @Override
    public String getAction(String actionID) 
	{
		// Reads the file directly without the lock, so it can see a file that a writer is
		// replacing.
		return readActionDef(actionID);
	}
	  
    // get list of actionIDs(String objects) from the Actions table
    @Override
    public List getActionIds() throws RuleException {
        // The keys are copied into a new list under the read lock, so the caller holds a snapshot
        // that later changes to the table do not alter.
        List list = new ArrayList();
        try {
            readWriteLock.readLock().acquire();
            try {
                Iterator itor = commonRuleService.getRuleEngine("GLOBAL").getActionsTable().keySet().iterator();
                Object id;
                while (itor.hasNext()) {
                    id = itor.next();
                    list.add(id);
                }
            } finally {
                readWriteLock.readLock().release();
            }
        } catch (InterruptedException e) {
            logger.error(new EngineMessage("CRUL141E"), e);
            throw new RuleException(new EngineMessage("CRUL141E"), e);
        }
        return list;
    }

	@Override
	public Map getActionsTableByID() {
		// Handed straight back from the "GLOBAL" engine without the lock.
		return commonRuleService.getRuleEngine("GLOBAL").getActionsTableByID();
	}

	@Override
	public boolean isActionReferenced(String actionID) {
		// True as soon as any engine reports a reference; false when no engine does or the map is
		// empty.
		for (RuleEngine ruleEngine : commonRuleService.getRuleEnginesMap().values()) {
			if (ruleEngine.isActionReferenced(actionID)) {
				return true;
			}
		}
		return false;
	}

}

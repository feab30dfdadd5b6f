package com.obbenor.scc.agent.services.rule_v3.ruleService;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;

import com.ibm.cc.model.ActionGroup;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.rule.Action;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.component.rule.RuleException;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.ActionGroupTableAdapter;
import com.obbenor.scc.agent.services.rule_v3.ActionBuilder;
import com.obbenor.scc.agent.services.rule_v3.ActionController;
import com.obbenor.scc.agent.services.rule_v3.CompositeAction;
import com.obbenor.scc.agent.services.rule_v3.CompositeActionBuilder;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Rule Service Action Controller that stores information about actions in a DB
 * 
 * 
 */
@SuppressWarnings("unchecked")
public class RsDBActionController implements ActionController  {

    private final static Logger logger = Logger.Factory
	    .getLogger(RsActionController.class);
    private String configDirRoot = null;
    private RuleService commonRuleService = null;
    private ActionGroupTableAdapter adapter;

    private ReadWriteLock readWriteLock;

    /**
     * Instantiates a new RsDBActionController.
     * 
     * @param configDir
     *            root of config directory
     * @throws Exception
     */

    public RsDBActionController(RuleService ruleSvc, String configDir) throws Exception {

	configDirRoot = configDir;
	commonRuleService = ruleSvc;

	// Writer preference lets a waiting create, update or delete go ahead of new readers; the lock
	// is reentrant, so a thread holding it may acquire it again.
	readWriteLock = new ReentrantWriterPreferenceReadWriteLock();
	// A shared adapter instance; every DB write of an action in this class goes through it.
	adapter = ActionGroupTableAdapter.getInstance();
    }
    
	/**
	 * Add a new action to the rule engine caches on the
	 * SCC instance.
	 * @param actionDefXml  XML action definition
	 * @return action
	 * @throws SCCException
	 */
	public Action addActionCache(String actionDefXml) throws SCCException {
		// The cache methods below change only the in-memory engines. They take no lock and never
		// write to the DB.
		ActionBuilder actionBuilder = new CompositeActionBuilder();
		Action action = actionBuilder.build(actionDefXml);
		try {
			addActionToAllRuleEngines(action);
		}
		catch (Exception ex) {
			throw new SCCException(ex);
		}
		return action;
	}
	
	/**
	 * Remove an action from the rule engine caches on 
	 * the SCC instance.
	 * @param actionId  deleted action Id
	 * @param validateReferences  flag controlling if the action should be checked if it is referenced by any rules
	 * @throws SCCException
	 */
	public void removeActionCache(String actionId, boolean validateReferences) throws SCCException {
		try {
			removeActionFromAllRuleEngines(actionId, validateReferences);
		}
		catch (Exception ex) {
			throw new SCCException(ex);
		}				
	}
	
	/**
	 * Update an action in the rule engine caches on the SCC 
	 * instance.
	 * @param actionDefXml  XML action definition
	 * @throws SCCException
	 */
	public Action updateActionCache(String actionDefXml) throws SCCException {
		
		try {
			ActionBuilder actionBuilder = new CompositeActionBuilder();
			Action action = actionBuilder.build(actionDefXml);
			return updateActionInAllRuleEngines(action);
		}
		catch (Exception ex) {
			throw new SCCException(ex);
		}
	}

	/**
	 * Add a specified action into the in memory rule cache used by each
	 * rule engine.
	 * 
	 * @param action  
	 * @throws RuleException
	 */
	public void addActionToAllRuleEngines(Action action) throws RuleException {

		// Engines are updated one by one; if one throws, the action is taken back out of the
		// engines already visited before the exception is rethrown.
		List<RuleEngine> added = new ArrayList<RuleEngine>();
		try {
			for (RuleEngine ruleEngine : commonRuleService.getRuleEnginesMap().values()) {
				ruleEngine.addAction(action);
				added.add(ruleEngine);
			}
		} catch (RuleException e) {
			for (RuleEngine ruleEngine : added) {
				try {
					ruleEngine.deleteAction(action.getID());
				} catch (RuleException ex) {
					logger.error(ex);
				}
			}
			throw e;
		}
	}

	/**
	 * Remove a specified action from the in memory rule cache
	 * used by each rule engine.
	 * 
	 * @param actionId
	 * @param validateReference
	 * @throws RuleException
	 */

	public void removeActionFromAllRuleEngines(String actionId, boolean validateReference) throws RuleException {

		for (RuleEngine ruleEngine : commonRuleService.getRuleEnginesMap().values()) {
			ruleEngine.deleteAction(actionId, validateReference);
		}
	}

	/**
	 * Update an action in the in memory action cache
	 * 
	 * @param action
	 * @return
	 * @throws RuleException
	 */
	public Action updateActionInAllRuleEngines(Action action) throws RuleException {

		// With several engines, the result is the one returned by the last engine iterated. It is
		// null when there are no engines.
		Action updated = null;
		for (RuleEngine ruleEngine : commonRuleService.getRuleEnginesMap().values()) {
			updated = ruleEngine.updateAction(action);
		}
		return updated;
	}


	/**
	 * Creates a new action based on the passed action definition string. The
	 * action will be added to the action hash table of each of its rule engines
	 * and stored in the DB.
	 * 
	 * @param actionDefXml
	 *            action definition string in xml format
	 * @return action id the new action
	 * @throws com.obbenor.scc.common.RuleException
	 */
	@Override
	public String createAction(String actionDefXml) throws com.obbenor.scc.common.RuleException {
		Action action = null;
		logger.debug("Action def String=" + actionDefXml);
		try {
			// The lock is acquired outside the inner try, so release in the finally runs only
			// after a successful acquire. An interrupt while waiting is reported as CRUL141E.
			readWriteLock.writeLock().acquire();

			// Set only once every engine holds the action. A failure while building or adding to
			// the engines therefore skips the engine rollback, and a failure in the DB create
			// triggers it.
			boolean addedToEngine = false;
			try {
				ActionBuilder actionBuilder = new CompositeActionBuilder();
				action = actionBuilder.build(actionDefXml);
				addActionToAllRuleEngines(action);
				addedToEngine = true;
				adapter.create((CompositeAction)action);
				
			} catch (Exception e) {
				
				if(null != action && addedToEngine) {
					try {
						// This rollback checks for rule references. A failed rollback is logged,
						// and the original error is still logged and thrown below.
						removeActionFromAllRuleEngines(action.getID(), true);
					} catch (RuleException ex) {						
						logger.error(ex);
					}
				}
				logger.error(e);
				throw new com.obbenor.scc.common.RuleException (new EngineMessage("CACT016E"), e);	

			} finally {
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CRUL141E"), e);
			throw new com.obbenor.scc.common.RuleException (new EngineMessage("CRUL141E"), e); 
		}
		// The action is non-null here, because every failure path above throws.
		return action.getID();
	}

	/**
	 * This method returns an action object given an actionID.
	 * 
	 * @param actionID
	 * @return an action object
	 */
	@Override
	public Action readAction(String actionID) {
		
		// Reads only the GLOBAL engine's cache, without taking the lock.
		return commonRuleService.getRuleEngine("GLOBAL").getAction(actionID);
	}

	/**
	 * This method deletes an action given an actionID.
	 * 
	 * @param actionID
	 * @return void
	 * @throws com.obbenor.scc.common.RuleException
	 */

	@Override
	public void deleteAction(String actionID) throws com.obbenor.scc.common.RuleException {
		
		try {
			readWriteLock.writeLock().acquire();
			try {
				// The engines are cleared first and the DB row is deleted only if that succeeds. A
				// referenced action stays everywhere when deleteAction rejects it.
				removeActionFromAllRuleEngines(actionID, true);
				adapter.delete(actionID);
			} catch (RuleException re) {
				
				throw new com.obbenor.scc.common.RuleException (re);
			} finally {
				readWriteLock.writeLock().release();
			}

			
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CRUL141E"), e);
			throw new com.obbenor.scc.common.RuleException (new EngineMessage("CRUL141E"), e);
		}

	}

	/**
	 * Updates an action based on the passed in string containing an action
	 * definition. The action is updated in each of the rule engines and in
	 * the DB, and marked valid.
	 * 
	 * @param actionDefXml
	 *            action definition string in xml format
	 * @return a new action. This new actionID will be the same as the old one.
	 * @throws com.obbenor.scc.common.RuleException
	 */

	@Override
	public Action updateAction(String actionDefXml) throws com.obbenor.scc.common.RuleException {
		
		if (logger.isDebug()) {
			logger.debug("Action def String=" + actionDefXml);
		}
		Action action = null;
		try {
			readWriteLock.writeLock().acquire();
			try {
				ActionBuilder actionBuilder = new CompositeActionBuilder();
				action = actionBuilder.build(actionDefXml);
				// Order is engines, then DB definition, then the valid flag. A failure part way
				// leaves the earlier steps applied and is reported as CACT020E.
				updateActionInAllRuleEngines(action);
				adapter.update((CompositeAction)action);
				adapter.markValid(action.getID());

				return action;
			} catch (Exception e) {
				throw new com.obbenor.scc.common.RuleException (new EngineMessage("CACT020E"), e); 

			}  finally{
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CRUL141E"), e);
			throw new com.obbenor.scc.common.RuleException (new EngineMessage("CRUL141E"), e);
		} 

	}

	/**
	 * This method updates each action whose definition includes a reference to
	 * the passed in roleId. Each of these actions is updated by removing the
	 * role from its definition and copying the updated action definition to a
	 * new action. The action id of the new action will be the same as that of
	 * the original. The new action def will then be used to update all of the
	 * action's rule engines. This is all done while holding the write lock.
	 * 
	 */
	@Override
	public void updateActionsForRoleDeletion(String roleId) {
		// The write lock is taken and released once per engine, not across all engines.
		for (RuleEngine ruleEngine : commonRuleService.getRuleEnginesMap().values()) {
			updateActionsForRoleDeletion(roleId, ruleEngine);
		}
	}
	
	public void updateActionsForRoleDeletion(String roleId, RuleEngine ruleEngine) {
		logger.info(new EngineMessage("CRUL142I", roleId));
		try {

			readWriteLock.writeLock().acquire();

			try {
				// The table is walked under the write lock so readers never see an action half
				// replaced. Exceptions stop the walk for this engine only and are logged, not
				// thrown.
				for (Iterator i = ruleEngine.getActionsTable().entrySet()
						.iterator(); i.hasNext();) {
					Map.Entry e = (Map.Entry) i.next();
					CompositeAction action = (CompositeAction) e.getValue();

					if (action.roleExists(roleId)) {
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
	
	/**
	 * This method does the actual work to update one action that references
	 * the passed in role_id.
	 * The action is copied to a new object and must be put into the hash table,
	 * so the caller holds the write lock while updating actions.
	 */

	private void updateOneActionForRoleDelete(String roleId, CompositeAction action, RuleEngine ruleEngine) {

		CompositeAction newAction;
		
		logger.info(new EngineMessage("CRUL144I", roleId, action.getID()));
		// The old definition is read from the DB before anything changes, so the update event
		// carries both the before and after XML.
		String oldActionDefXml = getAction(action.getID());
 
		try {
			ActionBuilder actionBuilder = new CompositeActionBuilder();
			newAction = (CompositeAction) actionBuilder.deleteRole(action.getDef(), roleId);
						
			try {
				// An engine failure is only logged, and the DB update below still runs.
				ruleEngine.updateAction(newAction);
			} catch (RuleException ex1) {
				logger.error (ex1);
			}		
			adapter.update(newAction);
			// Do not set the action valid
			
			commonRuleService.generateActionUpdateEvent(newAction, oldActionDefXml, newAction.getDef());						
			logger.info(new EngineMessage("CRUL145I", action.getID(), roleId));
		} catch (com.obbenor.scc.common.RuleException ex) {
			logger.error(new EngineMessage("CRUL146E", roleId, action.getID()), ex);
		}		
	}

	/**
	 * Load the action definition in XML files and the in DB.Move the files to
	 * "imported" directory after loading.
	 * 
	 * @throws Exception
	 */
	@Override
	public void loadActions() throws Exception {

		// Load actions from imported XML file to db.
		List<File> loadedActions = new ArrayList<File>();
		try {
			// XML files are imported into the DB first, so the findAll below includes them.
			loadedActions = loadOldActionsFromXML();
		} catch (SCCException ex) {
			throw ex;
		}

		// Read from DB and load into rule engine.
		List<CompositeAction> actions = adapter.findAll();
		for (CompositeAction action : actions) {
			try {
				// An action that an engine rejects stays in the DB, marked LOAD_INVALID, and
				// loading goes on with the rest.
				addActionToAllRuleEngines(action);
			} catch (Exception ex) {
				logger.error(ex);
				// The rule engine loading throws an exception when something is not right
				// We need to set the missing item as invalid
				String name = action.getID();  // initial name
				// The action id is used as the group name for the lookup.
				ActionGroup group = adapter.findByName(name);
				adapter.markInvalid(group, AbstractEntityTableAdapter.INVALID_TYPE.LOAD_INVALID, group.getName(), ex);
			}
		}
		// Only files newly created in the DB are moved. Files whose action already existed remain
		// and are deleted below.
		AbstractEntityTableAdapter.moveToImported(loadedActions);

		File rootFile = new File(configDirRoot + Constants.FILE_SEP + "actions");

		// Delete the action xml files(already present in DB) from the
		// file system
		try {
			// The imported files have already been moved when this returns early.
			if (!rootFile.isDirectory()) {
				logger.error(new EngineMessage("CRUL023E", configDirRoot + Constants.FILE_SEP + "actions"));
				return;
			}
			// delete the remaining action files from the
			// file system
			File files[] = rootFile
					.listFiles(new FileNameExtensionFilter(".xml"));

			for (int i = 0; i < files.length; i++) {
				logger.info("Action already exists in Database and it is removed from File System: " +
					files[i].getCanonicalPath());
				FileUtil.deleteFile(files[i]);
			}
		} catch (Exception ex) {
			logger.error(new com.obbenor.scc.common.i18n.EngineMessage("CACT014E"), ex);
		}

	}

	/**
	 * Method to load the action Definitions XML file <ACTIONID>.xml to DB.
	 * On failure the files loaded so far are moved to the imported folder.
	 * 
	 * @return list of files whose actions were added to the DB
	 * @throws Exception
	 */
	public List loadOldActionsFromXML() throws Exception {

		List<File> loadedActions = new ArrayList<File>();
		File rootFile = new File(configDirRoot + Constants.FILE_SEP + "actions");
		try {
			if (!rootFile.isDirectory()) {
				logger.error(new EngineMessage("CRUL023E", configDirRoot + Constants.FILE_SEP + "actions"));
				return loadedActions;
			}
			// Read the actions from Actions folder.
			File files[] = rootFile
					.listFiles(new FileNameExtensionFilter(".xml"));

			for (int i = 0; i < files.length; i++) {
				StringBuffer sbufData = new StringBuffer();
				sbufData = FileUtil.readFile(files[i]);
				String actionString = sbufData.toString();

				ActionBuilder actionBuilder = new CompositeActionBuilder();
				Action action = actionBuilder.build(actionString);

				String fileName = files[i].getName().toString();

				// The file name without its extension must equal the action id, e.g. "A1.xml" must
				// define action "A1". The .xml filter guarantees a dot is present.
				if (!fileName.substring(0, fileName.lastIndexOf('.'))
						.equals(action.getID())) {
					throw new SCCException(new EngineMessage("CACT004E", action.getID(), files[i].getCanonicalPath()));
				}
				
				// Existing DB rows win over files. Such files are not listed and are later deleted
				// by loadActions.
				if (adapter.findByName(action.getID()) == null) {
					adapter.create((CompositeAction)action);
					loadedActions.add(files[i]);
				}

			}
			return loadedActions;
		} catch (Exception e) {
			logger.error(new com.obbenor.scc.common.i18n.EngineMessage("CACT014E"),
					e);
			// Actions created before the failure stay in the DB and their files are moved. The
			// thrown CACT014E carries no cause, so the detail exists only in the log above.
			AbstractEntityTableAdapter.moveToImported(loadedActions);
			throw new SCCException(new com.obbenor.scc.common.i18n.EngineMessage(
					"CACT014E"));
		}
	}

	/**
	 * This method returns a list action definitions.
	 * 
	 * @throws com.obbenor.scc.common.RuleException
	 */

	@Override
	public ArrayList getActionList() throws com.obbenor.scc.common.RuleException {

		// Ids come from the GLOBAL engine cache while definitions are read from the DB, both under
		// the read lock.
		ArrayList actionList = new ArrayList();
		try {
			readWriteLock.readLock().acquire();
			try {
				for (Iterator i = commonRuleService.getRuleEngine("GLOBAL").getActionsTable().entrySet()
						.iterator(); i.hasNext();) {
					Map.Entry e = (Map.Entry) i.next();

					actionList.add(readActionDef(e.getKey().toString()));
				}
			} finally {
				readWriteLock.readLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CRUL141E"), e);
			throw new com.obbenor.scc.common.RuleException (new EngineMessage("CRUL141E"), e);
		}
		return actionList;

	}

	/**
	 * This method returns a Map containing actionIds mapped to action action
	 * definitions.
	 * 
	 * @throws com.obbenor.scc.common.RuleException
	 */

	@Override
	public Map getActionTable() throws com.obbenor.scc.common.RuleException {

		Map actionTable = new HashMap();
		try {

			readWriteLock.readLock().acquire();
			try {
				for (Iterator i = commonRuleService.getRuleEngine("GLOBAL").getActionsTable().entrySet()
						.iterator(); i.hasNext();) {
					Map.Entry e = (Map.Entry) i.next();

					actionTable.put(e.getKey().toString(), readActionDef(e
							.getKey().toString()));
				}
			} finally {
				readWriteLock.readLock().release();
			}

		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CRUL141E"), e);
			throw new com.obbenor.scc.common.RuleException (new EngineMessage("CRUL141E"), e);
		}
		return actionTable;
	}

	/**
	 * This method reads an action from the DB given the actionID and
	 * returns the action definition.
	 * 
	 * @param actionID
	 * @return action definition string in xml format
	 */
	private String readActionDef(String actionID) {
		// Reads the DB on every call, so it reflects the stored definition even if the engines
		// differ.
		return adapter.getEntityXML(actionID);
	}
	
	/**
	 * This method returns an action in xml given an actionID.
	 * 
	 * @param actionID
	 * @return an action definition in xml
	 */
    @Override
    public String getAction(String actionID) {
    	return readActionDef(actionID);
    }   

	/**
	 * List the Action ids in the cache, wrapped in a locking command
	 * 
	 * @return list of action ids
	 * @throws com.obbenor.scc.common.RuleException
	 */
    @Override
    public List getActionIds() throws com.obbenor.scc.common.RuleException {
		List list = new ArrayList();
		try {
			readWriteLock.readLock().acquire();
			try {
				Iterator itor = commonRuleService.getRuleEngine("GLOBAL").getActionsTable().keySet()
						.iterator();
				while (itor.hasNext()) {
					Object id = itor.next();
					list.add(id);
				}
			} finally {
				readWriteLock.readLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CRUL141E"), e);
			throw new com.obbenor.scc.common.RuleException (new EngineMessage("CRUL141E"), e);
		}
		return list;
	}

	/**
	 * This method returns a Map containing ActionIds (keys) and
	 * Action-Objects (values).
	 * 
	 * @return Map containing actionIds (key), action-objects (value) mapping
	 */
	@Override
	public Map getActionsTableByID() {
		//Retrieves from GLOBAL rule engine
		return commonRuleService.getRuleEngine("GLOBAL").getActionsTableByID();
	}   
   
	@Override
	public boolean isActionReferenced (String actionID) {
		
		// Returns as soon as any engine reports a reference.
		for (RuleEngine ruleEngine : commonRuleService.getRuleEnginesMap().values()) {
			boolean referenced = ruleEngine.isActionReferenced(actionID);
			if (referenced) {
				return true;
			}
		}
		return false;
	}
	
    
}

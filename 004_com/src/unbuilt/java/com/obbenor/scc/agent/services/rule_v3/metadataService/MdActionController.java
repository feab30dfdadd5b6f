package com.obbenor.scc.agent.services.rule_v3.metadataService;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.rule.Action;
import com.obbenor.component.rule.RuleEngineMBean;
import com.obbenor.scc.agent.services.rule_v3.ActionBuilder;
import com.obbenor.scc.agent.services.rule_v3.ActionController;
import com.obbenor.scc.agent.services.rule_v3.MetadataAction;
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

import org.jdom.Element;

/**
 * Keeps metadata actions in two places that must agree: the rule engine in memory, and one
 * <id>.xml file per action under the metadataActions folder of the config directory. Changes take
 * the write lock and listings take the read lock.
 */
public class MdActionController implements ActionController {

	// Logger
	private static final Logger logger = Logger.Factory
			.getLogger(MdActionController.class);

	private String configDirRoot;

	protected RuleEngineMBean ruleEngine;
	
	protected MetadataService metadataService;
	
	/**
	 * Access control to indicate reads or writes are occurring
	 */
	private ReadWriteLock readWriteLock;

	/**
	 * constructor
	 */
	public MdActionController(MetadataService mdSvc, String configDir)
			throws Exception {
		configDirRoot = configDir;
		this.metadataService = mdSvc;
		this.ruleEngine = mdSvc.getRuleEngine();
		// Writer preference means a waiting writer is served before new readers.
		readWriteLock = new ReentrantWriterPreferenceReadWriteLock();
	}

	@Override
	public String createAction(String actionDefXml) throws RuleException {
		logger.debug("Action def String=" + actionDefXml);
		// get write lock
		try {
			readWriteLock.writeLock().acquire();
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CMDR141E"), e);
			throw new RuleException(new EngineMessage("CMDR141E"), e);
		}
		// Set only after addAction succeeds. This way a failed add, such as a clashing ID, never
		// deletes an action the engine already held.
		boolean addedToEngine = false;
		Action action = null;
		try {
			ActionBuilder actionBuilder = new MetadataActionBuilder();
			action = actionBuilder.build(actionDefXml);
			// add action to memory
			ruleEngine.addAction(action);
			addedToEngine = true;
			// add action to disk
			writeActionToDisk(action.getID(), actionDefXml);
		} catch (Exception e) {
			// cleanup before re-throwing exception:
			// delete action from engine
			if (action != null && addedToEngine){
				// The file write failed, so the engine entry is removed again to keep memory and
				// disk in step.
				try {
					ruleEngine.deleteAction(action.getID());
				} catch (com.obbenor.component.rule.RuleException ex) {
					throw new RuleException(ex);
				}
			}
			logger.error(e);
			throw new RuleException(new EngineMessage("CMDA016E"), e);
		} finally {
			readWriteLock.writeLock().release();
		}
		// action is non-null here, since every failure above throws.
		return action.getID();
	}

	@Override
	public Action readAction(String actionID) {
		// Reads the engine directly, without taking the lock.
		return ruleEngine.getAction(actionID);
	}

	@Override
	public void deleteAction(String actionID) throws RuleException {
		// get write lock
		try {
			readWriteLock.writeLock().acquire();
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CMDR141E"), e);
			throw new RuleException(new EngineMessage("CMDR141E"), e);
		}
		// The engine entry is removed first. The file is removed only when its path resolves
		// inside the actions folder, and a missing file is not an error.
		try {
			// delete from memory
			ruleEngine.deleteAction(actionID);
			// delete from disk
			String actionFilePath = configDirRoot + Constants.FILE_SEP + "metadataActions"+ Constants.FILE_SEP + actionID + ".xml";
			File actionFile = new File(actionFilePath);
			if (isInActionsDir(actionFile) && actionFile.exists())
				actionFile.delete();
		} catch (com.obbenor.component.rule.RuleException re) {
			throw new RuleException(re);
		} finally {
			// release lock
			readWriteLock.writeLock().release();
		}
	}

	@Override
	public Action updateAction(String actionDefXml) throws RuleException {
		if (logger.isDebug()){
			logger.debug("Action def String=" + actionDefXml);
		}
		Action action = null;
		// get write lock
		try {
			readWriteLock.writeLock().acquire();
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CMDR141E"), e);
			throw new RuleException(new EngineMessage("CMDR141E"), e);
		}
		// The ID of the action returned by the engine, not the parsed one, names the file that is
		// written.
		try {
			ActionBuilder actionBuilder = new MetadataActionBuilder();
			action = actionBuilder.build(actionDefXml);
			Action oldAction = ruleEngine.getAction(action.getID());
			// update memory
			action = ruleEngine.updateAction(action);
			// update disk
			try {
				writeActionToDisk(action.getID(), actionDefXml);
			} catch (RuleException we) {
				// restore the previous definition so memory and disk stay in step
				if (oldAction != null) {
					ruleEngine.updateAction(oldAction);
				}
				throw we;
			}
		} catch (Exception e) {
			throw new RuleException(new EngineMessage("CMDA020E"), e);
		} finally {
			// release lock
			readWriteLock.writeLock().release();
		}
		return action;
	}

	/**
	 * Updates each action that references the specified role.
	 * 
	 * @param roleId
	 */
	@Override
	public void updateActionsForRoleDeletion(String roleId) {
		// Errors are logged, never thrown. The cast assumes every action in the engine is a
		// MetadataAction. A RuleException for one action is handled inside
		// updateOneActionForRoleDelete, so the loop goes on; any other exception ends it.
		logger.info(new EngineMessage("CMDR142I", roleId));

		try {
			// get write lock
			readWriteLock.writeLock().acquire();
			try {
				Iterator actionIter = ruleEngine.getActionsTable().values()
						.iterator();
				while (actionIter.hasNext()) {
					MetadataAction action = (MetadataAction) actionIter.next();
					if (action.roleExists(roleId)) {
						updateOneActionForRoleDelete(roleId, action);
					}
				}
			} catch (Exception e) {
				logger.error(new EngineMessage("CMDR147E"), e);
			} finally {
				// release lock
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CMDR141E"), e);
		}
		logger.info(new EngineMessage("CMDR143I", roleId));
	}

	@Override
	public void loadActions() throws Exception {
		// Loads every .xml file in the folder into the engine, without taking the lock. The first
		// failing file ends loading with a logged error, and actions added before it stay in the
		// engine. A missing folder loads nothing.
		String filename = configDirRoot + Constants.FILE_SEP + "metadataActions";
		File files[] = null;
		File rootFile = new File(filename);
		try {
			if (rootFile.isDirectory()) {
				files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
			} else {
				logger.error(new EngineMessage("CMDR023E", filename));
			}

			for (int i = 0; i < files.length; i++) {
				StringBuffer sbufData = new StringBuffer();
				sbufData = FileUtil.readFile(files[i]);
				String actionString = sbufData.toString();
				ActionBuilder actionBuilder = new MetadataActionBuilder();
				Action action = actionBuilder.build(actionString);

				// the action ID (from the file) must match the ActionID
				// (stored
				// in the file)
				String fileName = files[i].getName().toString();
				// The file name up to its last dot must equal the ID. For example, "copy.v2.xml"
				// needs the ID "copy.v2".
				if (false == (fileName.substring(0,
						fileName.lastIndexOf('.')).equals(action.getID()))) {
					// this is an error
					throw new SCCException(new EngineMessage(
							"CMDA004E", action.getID(), files[i]
									.getCanonicalPath()));
				}

				// add action to engine
				ruleEngine.addAction(action);
			}
		} catch (Exception e) {
			logger.error(new EngineMessage("CMDA014E"), e);
		}
	}

	@Override
	public String getAction(String actionID) {
		// Returns the definition from disk, not from the engine, and null when no file exists.
		return readActionDef(actionID);
	}

	@Override
	public ArrayList getActionList() throws RuleException {
		ArrayList actionList = new ArrayList();
		try {
			// get read lock
			readWriteLock.readLock().acquire();
			try {
				// IDs come from the engine and definitions from disk, so an entry is null where an
				// action has no file.
				Iterator actionNameIter = ruleEngine.getActionsTable().keySet()
						.iterator();
				while (actionNameIter.hasNext()) {
					String actionName = (String) actionNameIter.next();
					actionList.add(readActionDef(actionName));
				}
			} finally {
				// release read lock
				readWriteLock.readLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CMDR141E"), e);
			throw new RuleException(new EngineMessage("CMDR141E"), e);
		}
		return actionList;
	}

	@Override
	public Map getActionTable() throws RuleException {
		Map actionTable = new HashMap();
		try {
			// get read lock
			readWriteLock.readLock().acquire();
			try {
				// Maps each engine ID to its XML text read from disk, or to null where the file is
				// missing.
				Iterator actionNameIter = ruleEngine.getActionsTable().keySet()
						.iterator();
				while (actionNameIter.hasNext()) {
					String actionName = (String) actionNameIter.next();
					actionTable.put(actionName, readActionDef(actionName));
				}
			} finally {
				// release read lock
				readWriteLock.readLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CMDR141E"), e);
			throw new RuleException(new EngineMessage("CMDR141E"), e);
		}
		return actionTable;
	}

	/**
	 * Upates the action's XML definition by deleting the specifed role, then
	 * saves the new action in the engine (overwriting the old) and to disk.
	 * 
	 * Called when a role referenced by this action is removed
	 * 
	 * @param roleId
	 *            The role to remove
	 * @param action
	 *            The action to update
	 */
	private void updateOneActionForRoleDelete(String roleId,
			MetadataAction action) {
		// Runs under the caller's write lock. If the engine update fails it is only logged; the
		// new definition is still written to disk and the update event still sent.
		logger.info(new EngineMessage("CMDR144I", roleId, action.getID()));
		try {
			ActionBuilder actionBuilder = new MetadataActionBuilder();
			MetadataAction newAction = (MetadataAction) actionBuilder
					.deleteRole(action.getDef(), roleId);

			// Update the engine
			try {
				ruleEngine.updateAction(newAction);
			} catch (com.obbenor.component.rule.RuleException ex1) {
				logger.error(ex1);
			}

			// Update the files on disk
			writeActionToDisk(action.getID(), newAction.getDef());

			// Generate the "Action Updated" event
			metadataService.generateActionUpdateEvent(newAction);

			logger
					.info(new EngineMessage("CMDR145I", action.getID(), roleId));
		} catch (RuleException ex) {
			logger.error(new EngineMessage("CMDR146E", roleId, action.getID()),
					ex);
		}
	}

	/**
	 * writes action to disk...
	 * 
	 * @param actionID
	 * @param actionDefXml
	 * @throws RuleException
	 */
	private void writeActionToDisk(String actionID, String actionDefXml)
			throws RuleException {
		if (logger.isDebug()) {
			logger
					.debug("RuleService.writeActionToDisk()...Action ID="
							+ actionID);
		}
		try {
			// Builds <configDir>/metadataActions/<id>.xml and refuses any ID whose path leaves
			// that folder, such as "../x". All failures surface as CMDA005E.
			String actionFile = configDirRoot + Constants.FILE_SEP + "metadataActions"
					+ Constants.FILE_SEP + actionID + ".xml";
			if (!isInActionsDir(new File(actionFile))) {
				throw new IOException("Action file is outside of the action directory: " + actionFile);
			}
			// write the action def to disk
			if (logger.isDebug()) {
				logger.debug("RuleService.writeActionToDisk()...Action File="
						+ actionFile);
			}
			XMLUtil.writeToFile(actionFile, actionDefXml);
		} catch (Exception ex) {
			throw new RuleException(new EngineMessage("CMDA005E", actionID), ex);
		}
	}

	/**
	 * Get action def for actionID from file system...
	 * 
	 * @param actionID
	 * @return the action definition, or null if there is no file for it
	 */
	private String readActionDef(String actionID) {
		// Read errors are logged and yield null, the same as a missing file.
		String actionDef = null;
		File actionFile = null;
		try {
			actionFile = new File(configDirRoot + Constants.FILE_SEP + "metadataActions" + java.io.File.separator
					+ actionID + ".xml");
			if (!isInActionsDir(actionFile) || !actionFile.exists()) {
				// not an error necessarily...
				return null;
			}
			StringBuffer sbufData = new StringBuffer();
			// read file content...

			sbufData = FileUtil.readFile(actionFile);
			actionDef = sbufData.toString();

		} catch (Exception e) {
			logger.error(new EngineMessage("CMDA013E", actionID, actionFile
					.toString()), e);
		}
		return actionDef;
	}

	/**
	 * Checks that the given file lies inside the metadata actions directory.
	 * 
	 * @param actionFile
	 * @return true if the file is located within the actions directory
	 */
	private boolean isInActionsDir(File actionFile) {
		try {
			// Canonical paths resolve ".." and links before the comparison. The trailing separator
			// stops a sibling such as "metadataActionsOld", or the folder itself, from matching.
			// If a path can't be resolved, the file counts as outside.
			String actionsDir = new File(configDirRoot + Constants.FILE_SEP
					+ "metadataActions").getCanonicalPath();
			return actionFile.getCanonicalPath().startsWith(
					actionsDir + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public Element produceXml() {
		// Reads the engine without taking the lock, and every action must be a MetadataAction.
		Element rulesElem = new Element("Actions");

		Iterator actionsIter = ruleEngine.getActions().iterator();
		while (actionsIter.hasNext()) {
			MetadataAction action = (MetadataAction) actionsIter.next();
			Element sccRootElem = action.produceXml();
			rulesElem.addContent(sccRootElem);
		}

		return rulesElem;
	}

	@Override
	public List getActionIds() throws RuleException {
		List list = new ArrayList();
		try {
			// get read lock
			readWriteLock.readLock().acquire();
			try {
				Iterator itor = ruleEngine.getActionsTable().keySet().iterator();
				while (itor.hasNext()) {
					Object id = itor.next();
					list.add(id);
				}
			} finally {
				// release read lock
				readWriteLock.readLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CMDR141E"), e);
			throw new RuleException(new EngineMessage("CMDR141E"), e);
		}
		return list;
	}

	@Override
	public Map getActionsTableByID() {
		return null;
	}

	/**
	 *  check whether actionID is referenced by existing rules.
	 *  @param actionID
	 *  @return referenced true of false
	 */
	@Override
	public boolean isActionReferenced(String actionID) { 
		return ruleEngine.isActionReferenced(actionID);
	} 	
}

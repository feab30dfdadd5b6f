/*
 * Keeps metadata actions in the rule engine and their XML definitions in the files table in step,
 * under the directory key "<configDir>/metadataActions" with one "<id>.xml" row per action.
 * Creation, update, deletion and role removal hold the write lock of a writer-preference
 * read-write lock, while the id, list and table reads hold its read lock; readAction, produceXml
 * and isActionReferenced go straight to the engine. Each definition is parsed by
 * MetadataActionBuilder, and the boolean overloads skip the files-table write when clusterEvent is
 * true. loadActions fills the engine at start, first from the files table and then from ".xml"
 * files on disk.
 */
package com.obbenor.scc.agent.services.rule_v3.metadataService;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;

import com.ibm.cc.model.Files;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.rule.Action;
import com.obbenor.component.rule.RuleEngineMBean;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.rule_v3.ActionBuilder;
import com.obbenor.scc.agent.services.rule_v3.ActionController;
import com.obbenor.scc.agent.services.rule_v3.MetadataAction;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

public class MdActionController implements ActionController {
	private static final Logger logger = Logger.Factory
			.getLogger(MdActionController.class);

	private String configDirRoot;

	protected MetadataService metadataService;

	protected RuleEngineMBean ruleEngine;

	/**
	 * Guards only calls made through this controller; a writer excludes everyone, and waiting
	 * writers take precedence over new readers.
	 */
	private ReadWriteLock readWriteLock;

	private FilesTableAdapter filesTableAdapter;

	public MdActionController(MetadataService mdSvc, String configDir)
			throws Exception {
		configDirRoot = configDir;

		metadataService = mdSvc;
		ruleEngine = mdSvc.getRuleEngine();

		readWriteLock = new ReentrantWriterPreferenceReadWriteLock();
		filesTableAdapter = FilesTableAdapter.getInstance();
	}

	/**
	 * This method will invoke the ActionBuilder to create an instance of type
	 * Action using the action xml passed in the argument's action def. The
	 * resulting Action instance is stored in the RuleService. And this method
	 * returns the id of the Action stored in the RuleService.
	 * 
	 * 
	 * @param actionDefXml
	 *            A string containing the action definition xml.
	 * 
	 * @return The id of the newly stored Action in the RuleService.
	 * 
	 * @throws RuleException
	 *             This exception will be thrown for any type of failure during
	 *             creation of Action.
	 */
	public String createAction(String actionDefXml) throws RuleException {
		// Passes clusterEvent as false, so the definition is also written to the files table.
		return createAction(actionDefXml, false);
	}

	public String createAction(String actionDefXml, boolean clusterEvent)
			throws RuleException {

		logger.debug("Action def String=" + actionDefXml);

		Action action = null;
		try {
			// Acquired outside the inner try, so an interruption here reaches the outer catch as
			// CMDR141E without releasing a lock that was never held.
			readWriteLock.writeLock().acquire();
			boolean addedToEngine = false;
			try {
				// Use the ActionBuilder to create an instance of MetadataAction
				// using the actionDefXml.
				ActionBuilder actionBuilder = new MetadataActionBuilder();
				action = actionBuilder.build(actionDefXml);

				// Add the action to the RuleService
				ruleEngine.addAction(action);
				// Set only after the engine accepts the action, so the rollback below never
				// removes an existing action when addAction rejected this one.
				addedToEngine = true;

				if (!clusterEvent)
					writeActionToFilesTable(action.getID(), actionDefXml);
			} catch (Exception e) {
				// Undoes the engine add when the files-table write fails, keeping both stores in
				// step; if that delete fails, its error is thrown instead of CMDA016E.
				if (action != null && addedToEngine) {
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

		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CMDR141E"), e);
			throw new RuleException(new EngineMessage("CMDR141E"), e);
		}
		// Reached only when no exception was thrown, so action is non-null here.
		return action.getID();
	}

	public Action readAction(String actionID) {
		return ruleEngine.getAction(actionID);
	}

	public void deleteAction(String actionID) throws RuleException {
		try {
			readWriteLock.writeLock().acquire();
			try {
				// The engine entry is removed first; if that delete fails, the files-table row is
				// left in place.
				ruleEngine.deleteAction(actionID);
				String actionFilePath = configDirRoot + File.separator
						+ "metadataActions";
				filesTableAdapter.delete(actionFilePath, actionID + ".xml");
			} catch (com.obbenor.component.rule.RuleException re) {
				throw new RuleException(re);
			} finally {
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CMDR141E"), e);
			throw new RuleException(new EngineMessage("CMDR141E"), e);
		}
	}

	public Action updateAction(String actionDefXml) throws RuleException {
		return updateAction(actionDefXml, false);
	}

	public Action updateAction(String actionDefXml, boolean clusterEvent)
			throws RuleException {
		if (logger.isDebug())
			logger.debug("Action def String=" + actionDefXml);
		Action action = null;

		try {
			readWriteLock.writeLock().acquire();
			try {
				try {
					ActionBuilder actionBuilder = new MetadataActionBuilder();
					action = actionBuilder.build(actionDefXml);
					// The engine's return value replaces the built action; it is what gets
					// restored on a failed write and what this method returns.
					action = ruleEngine.updateAction(action);

					if (!clusterEvent) {
						try {
							writeActionToFilesTable(action.getID(), actionDefXml);
						} catch (RuleException we) {
							// updateAction returned the previous definition; restore it so memory
							// and the files table stay in step
							ruleEngine.updateAction(action);
							throw we;
						}
					}

					return action;

				} catch (Exception e) {
					// Also catches the RuleException rethrown above, so callers always see it
					// wrapped as CMDA020E; the finally still releases the lock.
					throw new RuleException(new EngineMessage("CMDA020E"), e);
				}
			} finally {
				readWriteLock.writeLock().release();
			}

		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CMDR141E"), e);
			throw new RuleException(new EngineMessage("CMDR141E"), e);
		}
	}

	/**
	 * Errors are logged, never thrown: a failure in the loop stops the remaining actions and is
	 * logged as CMDR147E, and the closing CMDR143I message is logged either way.
	 */
	public void updateActionsForRoleDeletion(String roleId) {
		logger.info(new EngineMessage("CMDR142I", roleId));
		try {
			readWriteLock.writeLock().acquire();
			try {
				Iterator actionIter = ruleEngine.getActionsTable().values()
						.iterator();
				while (actionIter.hasNext()) {
					// Every engine action is cast to MetadataAction; any other type raises
					// ClassCastException, which the catch below handles.
					MetadataAction action = (MetadataAction) actionIter.next();
					if (action.roleExists(roleId))
						updateOneActionForRoleDelete(roleId, action);
				}
			} catch (Exception e) {
				logger.error(new EngineMessage("CMDR147E"), e);
			} finally {
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CMDR141E"), e);
		}
		logger.info(new EngineMessage("CMDR143I", roleId));

	}

	/**
	 * This method will load and add the Actions to the RuleService. The
	 * Actions are first loaded from the files table for the "metadataActions"
	 * directory under the configuration root. Afterwards any ".xml" files
	 * found in that directory on disk are loaded as well, added to the
	 * RuleService and stored in the files table. Each file contains the
	 * action xml representing exactly one action, and its name must match
	 * the action id.
	 * 
	 * @throws Exception
	 *             If loading from the files table fails.
	 */
	public void loadActions() throws Exception {
		String filedir = configDirRoot + Constants.FILE_SEP + "metadataActions";
		
		// This call sits before the try, so a files-table failure propagates out of loadActions as
		// SCCException.
		loadFromFilesTable(filedir);	//every time regardless ...
		
		File rootFile = new File(filedir);
		try {

			// A missing directory is only logged; listFiles then returns null, the loop fails, and
			// the catch below logs CMDA014E, so moveToImported is skipped.
			if (!rootFile.isDirectory()) {
				logger.error(new EngineMessage("CMDR023E", filedir));
			}
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(
					".xml"));
			for (int i = 0; i < files.length; i++) {
				StringBuffer sbufData = new StringBuffer();
				sbufData = FileUtil.readFile(files[i]);
				String actionString = sbufData.toString();

				ActionBuilder actionBuilder = new MetadataActionBuilder();
				Action action = actionBuilder.build(actionString);

				String fileName = files[i].getName().toString();

				// The base name must equal the id, e.g. "a1.xml" must hold id "a1"; a mismatch
				// throws, and the outer catch ends the whole loop, leaving later files unloaded.
				if (!fileName.substring(0, fileName.lastIndexOf('.')).equals(
						action.getID()))
					throw new SCCException(new EngineMessage("CMDA004E", action
							.getID(), files[i].getCanonicalPath()));

				ruleEngine.addAction(action);
				CCFile configFile = new CCFileImpl(filedir, fileName, sbufData
						.toString());
				// Creates the row when none exists for this directory and name; otherwise
				// overwrites its content.
				if (filesTableAdapter.findByPathAndName(filedir, fileName) == null) {
					filesTableAdapter.create(configFile);
				} else {
					filesTableAdapter.update(configFile);
				}
			}
			// Reached only when every file loaded without error.
			AbstractEntityTableAdapter.moveToImported("metadataActions");
		} catch (Exception e) {
			logger.error(new EngineMessage("CMDA014E"), e);
		}
	}
	
	private void loadFromFilesTable(String dir) throws SCCException {
		List<String> files = filesTableAdapter.findAllFromDir(dir, "xml");
		// Unlike the disk loop, each entry has its own try, so one bad definition is logged and
		// the rest still load.
		for (int i = 0; i < files.size(); i++) {
			try {
				String actionString = files.get(i).toString();
				ActionBuilder actionBuilder = new MetadataActionBuilder();
				Action action = actionBuilder.build(actionString);
	
				ruleEngine.addAction(action);
			} catch (Exception e ) {
				logger.error(new EngineMessage("CMDA014E"), e );
			}
		}
	}

	public String getAction(String actionID) {
		return this.readActionDef(actionID);
	}

	/**
	 * Ids come from the engine but definitions come from the files table; an id without a stored
	 * row adds null to the list.
	 */
	public ArrayList getActionList() throws RuleException {
		ArrayList actionList = new ArrayList();
		try {
			readWriteLock.readLock().acquire();
			try {
				Iterator actionNameIter = ruleEngine.getActionsTable().keySet()
						.iterator();
				while (actionNameIter.hasNext()) {
					String actionName = (String) actionNameIter.next();
					actionList.add(this.readActionDef(actionName));
				}
			} finally {
				readWriteLock.readLock().release();
			}

			return actionList;
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CMDR141E"), e);
			throw new RuleException(new EngineMessage("CMDR141E"), e);
		}
	}

	/**
	 * Same lookup as getActionList, but keyed by action id; ids without a stored row map to null.
	 */
	public Map getActionTable() throws RuleException {
		Map actionTable = new HashMap();
		try {
			readWriteLock.readLock().acquire();
			try {
				Iterator actionNameIter = ruleEngine.getActionsTable().keySet()
						.iterator();
				while (actionNameIter.hasNext()) {
					String actionName = (String) actionNameIter.next();
					actionTable.put(actionName, this.readActionDef(actionName));
				}
			} finally {
				readWriteLock.readLock().release();
			}

			return actionTable;
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CMDR141E"), e);
			throw new RuleException(new EngineMessage("CMDR141E"), e);
		}

	}

	private void updateOneActionForRoleDelete(String roleId,
			MetadataAction action) {
		logger.info(new EngineMessage("CMDR144I", roleId, action.getID()));

		try {
			ActionBuilder actionBuilder = new MetadataActionBuilder();
			// deleteRole rebuilds the action from its stored definition without roleId.
			MetadataAction newAction = (MetadataAction) actionBuilder
					.deleteRole(action.getDef(), roleId);
			try {
				ruleEngine.updateAction(newAction);
			} catch (com.obbenor.component.rule.RuleException ex1) {
				// An engine update failure is only logged; the files table is still written and
				// the update event is still generated.
				logger.error(ex1);
			}
			writeActionToFilesTable(action.getID(), newAction.getDef());
			metadataService.generateActionUpdateEvent(newAction);
			logger.info(new EngineMessage("CMDR145I", action.getID(), roleId));
		} catch (RuleException ex) {
			logger.error(new EngineMessage("CMDR146E", roleId, action.getID()),
					ex);
		}

	}

	/**
	 * Stores the definition under the same directory and "<id>.xml" name that readActionDef looks
	 * up; any failure, including the lookup, becomes CMDA005E.
	 */
	private void writeActionToFilesTable(String actionID, String actionDefXml)
			throws RuleException {
		if (logger.isDebug())
			logger
					.debug("RuleService.writeActionToFilesTable()...Action ID="
							+ actionID);

		try {
			// Write action def to the files table
			String actionDir = configDirRoot + Constants.FILE_SEP
					+ "metadataActions";
			// Built only for the debug log; the files table is keyed by actionDir and the file
			// name.
			String actionFile = configDirRoot + Constants.FILE_SEP
					+ "metadataActions" + Constants.FILE_SEP + actionID
					+ ".xml";

			if (logger.isDebug())
				logger
						.debug("RuleService.writeActionToFilesTable()...Action File="
								+ actionFile);

			CCFile configObject = new CCFileImpl(actionDir, actionID + ".xml",
					actionDefXml);

			if (filesTableAdapter.findByPathAndName(actionDir, actionID
					+ ".xml") == null) {
				filesTableAdapter.create(configObject);
			} else {
				filesTableAdapter.update(configObject);
			}
		} catch (Exception ex) {
			throw new RuleException(new EngineMessage("CMDA005E", actionID), ex);
		}
	}

	/**
	 * Returns null both when no row exists and when the lookup fails; only the failure is logged.
	 */
	private String readActionDef(String actionID) {
		String actionDir = configDirRoot + Constants.FILE_SEP
				+ "metadataActions";
		String actionName = actionID + ".xml";
		String actionDef = null;

		try {
			Files action = filesTableAdapter.findByPathAndName(actionDir,
					actionName);
			if (action == null)
				return null;
			else
				actionDef = action.getContent();
		} catch (Exception e) {
			logger.error(new EngineMessage("CMDA013E", actionID, actionDir), e);
		}
		return actionDef;
	}

	/**
	 * Takes no lock; every engine action is cast to MetadataAction and its element is appended
	 * under an "Actions" root.
	 */
	public Element produceXml() {

		Element rulesElem = new Element("Actions");

		Iterator actionsIter = ruleEngine.getActions().iterator();
		while (actionsIter.hasNext()) {
			MetadataAction action = (MetadataAction) actionsIter.next();
			Element sccRootElem = action.produceXml();
			rulesElem.addContent(sccRootElem);
		}

		return rulesElem;
	}

	public List getActionIds() throws RuleException {
		// Copies the engine's ids under the read lock, so the returned list does not follow later
		// changes to the table.
		List list = new ArrayList();
		try {
			readWriteLock.readLock().acquire();
			try {
				Iterator itor = ruleEngine.getActionsTable().keySet()
						.iterator();
				while (itor.hasNext()) {
					Object id = itor.next();
					list.add(id);
				}
			} finally {
				readWriteLock.readLock().release();
			}
			return list;
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CMDR141E"), e);
			throw new RuleException(new EngineMessage("CMDR141E"), e);
		}
	}

	public Map getActionsTableByID() {
		return null;
	}

	public boolean isActionReferenced(String actionID) {
		return ruleEngine.isActionReferenced(actionID);
	}
}

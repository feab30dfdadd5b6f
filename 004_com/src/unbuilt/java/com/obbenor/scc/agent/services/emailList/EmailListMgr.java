/*
 * Keeps an in-memory table of email list definitions, keyed by list id, in step with one XML file
 * per list under the configuration root's emailLists directory. A single lazily created instance
 * is obtained through getEmailListMgr, whose constructor requires that directory to exist;
 * loadEmailLists then fills the table from the files. The table and its read/write lock are
 * static, so every instance shares them: create, update, delete and role removal take the write
 * lock, while lookups take the read lock. Each change both writes or removes the file and updates
 * the table, ordered so that a failed write leaves the table as it was.
 */
package com.obbenor.scc.agent.services.emailList;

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
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class EmailListMgr {
	private final static Logger logger = Logger.Factory
			.getLogger(EmailListMgr.class);
	// Writer-preference lock: once a writer is waiting, new readers wait too, so lookups cannot
	// starve updates.
	private static ReadWriteLock readWriteLock = new WriterPreferenceReadWriteLock();
	// Static, so all instances share it; the methods below guard it with readWriteLock, apart from
	// loadEmailLists, which fills it without locking.
	private static Map emailListTable = new HashMap(); // key = emailListId, value = EmailList
	private static EmailListMgr emailListMgr;
	
	public EmailListMgr () throws SCCException {
		File emailListDir = new File(getEmailListsDir());
		validateEmailListsDir(emailListDir);
	}
	
	// Synchronized, so concurrent first calls build only one instance. A constructor failure, such
	// as a missing directory, is rethrown as a RuleException and leaves the field null, so the
	// next call tries again.
	public synchronized static EmailListMgr getEmailListMgr () throws SCCException {
		try {
			if (emailListMgr == null) {
				emailListMgr = new EmailListMgr();
			}
			return emailListMgr;
		}
		catch (SCCException ex) {
			throw new RuleException (ex);
		}
	}
	
	// An absent path fails with a plain message; a path that exists but is not a directory fails
	// with CEDL011E.
	private void validateEmailListsDir(File emailListDir) throws SCCException {
		emailListDir.getAbsolutePath();
		if (!emailListDir.exists()) {
			throw new SCCException("EMail List dir root does not exist "
					+ emailListDir);
		}
		if (!emailListDir.isDirectory()) {
			throw new SCCException(new EngineMessage("CEDL011E", emailListDir
					.getAbsolutePath()));
		}
	}
	
	// Rebuilt from ConfigMgr on each call, so it follows the current config root; the result
	// already ends with a separator.
	public String getEmailListsDir () {
		return ConfigMgr.getInstance().getConfigDirRoot() + File.separator + "emailLists" + File.separator;
	}

	private void checkInEmailListsDir(File file, String id) throws IOException {
		// Rejects any file whose canonical parent is not the emailLists directory or whose name is
		// not exactly id plus .xml. For example, id "a/b" yields a file named b.xml, which fails
		// the name test, so an id cannot point outside the directory.
		File dir = new File(getEmailListsDir()).getCanonicalFile();
		File parent = file.getParentFile();
		if (parent == null || !dir.equals(parent.getCanonicalFile())
				|| !file.getName().equals(id + ".xml")) {
			throw new IOException("Email list file is not inside " + dir + ": " + file);
		}
	}
	
	/**
	 * Creates the new email list and adds it to in memory table.
	 * 
	 * @param emailListDefXml
	 *            String
	 * @throws SCCException
	 * @return EmailList
	 */

	public synchronized EmailList createEmailList(String emailListDefXml)
			throws SCCException {
		logger.debug("emailListDefXml def String=" + emailListDefXml);
		EmailList emailList = null;
		boolean addedToTable = false;
		try {
			// The write lock shuts out readers and other writers while the duplicate check, insert
			// and file write run as one step; the method is also synchronized on the instance.
			readWriteLock.writeLock().acquire();
			try {
				emailList = EmailListBuilder.buildEmailList(emailListDefXml);
				checkDuplicate(emailList.getId());
				emailListTable.put(emailList.getId(), emailList);
				// Set only after the insert, so the rollback removes only an entry this call
				// added. A duplicate id throws before the put, so an existing list with that id is
				// never removed.
				addedToTable = true;
				// write file
				writeEmailListToDisk (emailList.getId(), emailListDefXml);
			} 
			catch (Exception e) {
				if (addedToTable) { // then we need to rollback
					emailListTable.remove(emailList.getId());
				}
				// Any failure, including a parse error or a duplicate id, is reported as CEDL015E
				// with the cause attached.
				throw new RuleException(new EngineMessage("CEDL015E"),e);
			} 
			finally {
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CEDL016E"), e);
			throw new RuleException(new EngineMessage("CEDL016E"), e);
		}
		return emailList;
	}

	private void writeEmailListToDisk(String id, String def) throws SCCException {
		try {
			// The id becomes the file name; checkInEmailListsDir rejects escaping ids before
			// anything is written.
			String file = getEmailListsDir() + File.separator + id + ".xml";
			checkInEmailListsDir(new File(file), id);
			XMLUtil.writeToFile(file, def);
		}
		catch (Exception ex) {
			// Any failure, including a rejected path, becomes CEDL014E naming the id.
			throw new SCCException ( new EngineMessage ("CEDL014E", id), ex);
		}
	}

	public void updateEmailList(String emailListDefXml) throws RuleException {
		try {
			readWriteLock.writeLock().acquire();
			try {
				EmailList newEmailList = EmailListBuilder.buildEmailList(emailListDefXml);
				String id = newEmailList.getId();
				// The id comes from the new definition, and the list must already be in the table,
				// so an update never creates a list.
				EmailList originalEmailList = (EmailList) emailListTable.get(id);
				if (originalEmailList == null) {
					throw new RuleException(new EngineMessage("CEDL017E", id));
				}
				// The file is written before the table entry is replaced, so if the write fails
				// the old EmailList stays in memory.
				writeEmailListToDisk (id, emailListDefXml);
				emailListTable.put(id, newEmailList);
			} 
			catch (Exception e) {
				// All failures, including the unknown-id CEDL017E above, reach the caller wrapped
				// in CEDL018E.
				throw new RuleException(new EngineMessage("CEDL018E",
						emailListDefXml), e);
			} 
			finally {
				readWriteLock.writeLock().release();
			}
		} 
		catch (InterruptedException e) {
			logger.error(new EngineMessage("CEDL016E"), e);
			throw new RuleException(new EngineMessage("CEDL016E"), e);
		}
	}

	public void deleteEmailList(String emailListId) throws RuleException {
		try {
			readWriteLock.writeLock().acquire();
			try {
				EmailList emailList = (EmailList)emailListTable.get(emailListId);
				// An unknown id fails with CEDL017E before the disk is touched.
				if (emailList == null) {
					throw new RuleException(new EngineMessage("CEDL017E", emailListId));
				}
				try {
					String fname = getEmailListsDir() + File.separator
							+ emailListId + ".xml";
					File file = new File(fname);
					checkInEmailListsDir(file, emailListId);
					// A missing file is tolerated, and the table entry is still removed.
					if (file.exists()) {
						file.delete();
					}
				}
				catch (Exception ex) {
					throw new RuleException(new EngineMessage("CEDL020E", emailListId), ex);
				}
				// Reached only after the file step, so a rejected path keeps the list in memory.
				emailListTable.remove(emailListId);
			} 
			finally {
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException e) {
			logger.error(new EngineMessage("CEDL016E"), e);
			throw new RuleException(new EngineMessage("CEDL016E"), e);
		}
	}
	
	/**
	 * Remove role references from all email lists.
	 * 
	 * @param roleId
	 */
	public void updateEmailListsForRoleDeletion(String roleId) {
		logger.info(new EngineMessage("CEDL031I", roleId));
		try {
			readWriteLock.writeLock().acquire();
			try {
				Iterator emailListIter = emailListTable.values().iterator();
				while (emailListIter.hasNext()) {
					EmailList emailList = (EmailList) emailListIter.next();
					if (emailList.roleExists(roleId)) { // this emailList needs updating
						// An SCCException for one list is logged inside the helper and the loop
						// moves on; any other exception lands in the catch below and ends the scan
						// for the remaining lists.
						updateOneEmailListForRoleDelete(roleId, emailList);
					}
				}
			}
			catch (Exception e) {
				logger.error(new EngineMessage("CEDL036E", roleId), e);
			}
			finally {
				readWriteLock.writeLock().release();
			}
		}
		catch (InterruptedException e) {
			logger.error(new EngineMessage("CEDL016E"), e);
		}
		logger.info(new EngineMessage("CEDL034I", roleId));
	}
	
	// Called with the write lock held. It rebuilds the definition without the role, persists it,
	// and replaces the table entry under the old id. It then broadcasts through the
	// EmailListService registered in SCCAgentContext, so that service must already be registered.
	private void updateOneEmailListForRoleDelete(String roleId, EmailList emailList) {
		logger.info(new EngineMessage("CEDL032I", roleId, emailList.getId()));
		try {
			EmailList newEmailList = EmailListBuilder.deleteRole(emailList.getDef(), roleId);
			// persist in disk
			writeEmailListToDisk (newEmailList.getId(), newEmailList.getDef());
			// update the table
			emailListTable.put(emailList.getId(), newEmailList);
			// broadcast update event 
			SCCAgentContext.getEmailListService().generateEMailListUpdateEvent (newEmailList.getId(), emailList.getId(), emailList.getDef(), newEmailList.getDef() );
			logger.info(new EngineMessage("CEDL033I", newEmailList.getId(), roleId)); 
			}
		catch (SCCException ex) {
			logger.error(new EngineMessage("CEDL036E", roleId, emailList.getId()), ex);
		}
	}

	// Returns definition XML strings, not EmailList objects, in the map's iteration order; if the
	// lock wait is interrupted, an empty list is returned.
	public ArrayList getEmailLists() {
		ArrayList ruleScheduleList = new ArrayList();
		try {
			readWriteLock.readLock().acquire();
			try {
				Iterator scheduleIdIter = emailListTable.keySet().iterator();
				while (scheduleIdIter.hasNext()) {
					String scheduleId = (String) scheduleIdIter.next();
					EmailList eml = (EmailList) emailListTable.get(scheduleId);
					ruleScheduleList.add(eml.getDef());
				}
			} 
			finally {
				readWriteLock.readLock().release();
			}
		} 
		catch (InterruptedException e) {
			logger.error(new EngineMessage("CEDL016E"), e);
		}
		return ruleScheduleList;
	}

	public EmailList getEmailList(String id) {
		EmailList eml = null;
		// A null id returns null without locking, and an interrupted wait also yields null.
		if(null != id){
			try {
				readWriteLock.readLock().acquire();
				try {
					eml = (EmailList) emailListTable.get(id);
				}
				finally {
					readWriteLock.readLock().release();
				}
			}
			catch (InterruptedException e) {
				logger.error(new EngineMessage("CEDL016E"), e);
			}
		}
		return eml;
	}
	
	// Reads the file directly rather than the table, and takes no lock. Returns null when the file
	// is absent, or after logging CEDL013E when the path check or the read fails.
	public String readEmailListDef (String emailListId) {
		String emailListDef = null;
		File emailListFile = null;
		try {
			emailListFile = new File(getEmailListsDir()+ File.separator+ emailListId + ".xml");
			checkInEmailListsDir(emailListFile, emailListId);
			if (!emailListFile.exists()) {
				return null;
			}
			StringBuffer sbufData = new StringBuffer();
			sbufData = FileUtil.readFile(emailListFile);
			emailListDef = sbufData.toString();
		}
		catch (Exception e) {
			logger.error(new EngineMessage("CEDL013E", emailListId, emailListFile.toString()), e);
		}
		return emailListDef;
	}

	// Parses every .xml file and registers each list, overwriting any entry with the same id. A
	// file whose base name differs from its list id, such as ops.xml holding id sales, aborts the
	// load with CEDL010E wrapped as CEDL012E; lists loaded before that file stay in the table.
	public void loadEmailLists() throws SCCException {
		File rootFile = new File(getEmailListsDir());
		EmailList emailList = null;

		try {
			if (!rootFile.isDirectory()) {
				logger.error(new EngineMessage("CEDL011E", getEmailListsDir()));
			}

			File[] files = rootFile.listFiles(new FileNameExtensionFilter(
					".xml"));

			for (int i = 0; i < files.length; i++) {
				StringBuffer sbufData = new StringBuffer();
				sbufData = FileUtil.readFile(files[i]);
				String actionString = sbufData.toString();
				emailList = EmailListBuilder.buildEmailList(actionString);
				String fileName = files[i].getName().toString();

				// The base name is the text before the last dot, so ops.xml gives ops.
				if (!fileName.substring(0, fileName.lastIndexOf('.'))
						.equals(emailList.getId())) {
					throw new SCCException(new EngineMessage("CEDL010E",
							emailList.getId(), files[i].getCanonicalPath()));
				}
				emailListTable.put(emailList.getId(), emailList);
			}
		} 
		catch (Exception e) {
			logger.error(new EngineMessage("CEDL012E"), e);
			throw new SCCException(new EngineMessage("CEDL012E"), e);
		}
	}

	// Callers hold the write lock, so no insert can slip in between this check and their put.
	private void checkDuplicate(String emailListId) throws RuleException {
		if (emailListTable.containsKey(emailListId)) {
			throw new RuleException(new EngineMessage("CEDL021E", emailListId));
		}
	}
}

/*
 * Keeps an in-memory table of email lists keyed by list id, guarded by one static read-write lock,
 * and mirrors changes to a persistent store through EmailListTableAdapter. Create, update and
 * delete parse the list XML with EmailListBuilder and change the table under the write lock.
 * Unless the call comes from a cluster event, they also write through the adapter. Reads take the
 * read lock. Startup runs loadEmailLists: it first imports the XML files in the config emailLists
 * directory, storing child lists before the lists that name them, then loads stored model records
 * and marks those that fail as invalid. The table and lock are static, so every instance shares
 * them, and getEmailListMgr hands out one lazily created instance.
 */
package com.obbenor.scc.agent.services.emailList;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

import com.ibm.cc.embedded.Tenx;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.EmailListTableAdapter;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class EmailListMgr {
    private static final Logger logger = Logger.Factory.getLogger(EmailListMgr.class);
    /**
     * Writer-preference lock: waiting writers are let in ahead of new readers. acquire() can throw
     * InterruptedException, which each method handles in an outer catch kept apart from its inner
     * failures.
     */
    private static ReadWriteLock readWriteLock = new WriterPreferenceReadWriteLock();
    /**
     * Raw map from list id String to EmailList, shared across instances. The public create,
     * update, delete and read methods touch it only while holding readWriteLock; the XML import
     * and model loading paths write to it without the lock.
     */
    private static Map emailListTable = new HashMap();
    private static EmailListMgr emailListMgr;
    private EmailListTableAdapter adapter = EmailListTableAdapter.getInstance();

    /**
     * Construction fails with SCCException unless the emailLists directory exists and is a
     * directory, so no manager exists before the config tree is in place.
     */
    public EmailListMgr() throws SCCException {
        File emailListDir = new File(getEmailListsDir());
        validateEmailListsDir(emailListDir);
    }

    /**
     * Class-level synchronization means concurrent first calls create a single manager. A
     * constructor failure reaches the caller as a RuleException wrapping the SCCException.
     */
    public static synchronized EmailListMgr getEmailListMgr() throws SCCException {
        try {
            if (emailListMgr == null) {
                emailListMgr = new EmailListMgr();
            }

            return emailListMgr;
        } catch (SCCException ex) {
            throw new RuleException(ex);
        }
    }

    /**
     * Builds a new list, rejects an id already cached, caches it and, when fromClusterEvent is
     * false, creates the stored record. With fromClusterEvent true only this node's table changes.
     * The write lock, not the synchronized modifier, is what keeps readers out.
     */
    public synchronized EmailList createEmailList(String emailListDefXml, boolean fromClusterEvent) throws SCCException {
        logger.debug("emailListDefXml def String=" + emailListDefXml);
        EmailList emailList = null;
        boolean addedToTable = false;

        try {
            // Acquired before the inner try, so the finally releases only a lock that was really
            // taken; an interrupt here is reported as CEDL016E by the outer catch.
            readWriteLock.writeLock().acquire();

            try {
                emailList = EmailListBuilder.buildEmailList(emailListDefXml);

                // Checked before the put so an existing entry with the same id is never
                // overwritten; the duplicate error is rewrapped as CEDL015E below.
                checkDuplicate(emailList.getId());

                emailListTable.put(emailList.getId(), emailList);
                // The flag limits rollback to entries this call added; without it, a duplicate-id
                // failure would remove the list already cached under that id.
                addedToTable = true;

                if (!fromClusterEvent) {
                    adapter.create(emailList);
                }
            } catch (Exception e) {
                // roll back the cache entry and any persisted record
                if (addedToTable && null != emailList) {
                    emailListTable.remove(emailList.getId());
                }

                // The stored record is deleted only if this call cached the list, did the store
                // write itself, and the adapter can still find a record by that id.
                if (addedToTable && !fromClusterEvent && null != emailList && null != adapter.findByName(emailList.getId())) {
                    adapter.delete(emailList.getId());
                }

                // Every inner failure, including a duplicate id or a parse error, surfaces as
                // CEDL015E with the cause attached.
                throw new RuleException(new EngineMessage("CEDL015E"), e);
            } finally {
                readWriteLock.writeLock().release();
            }

            return emailList;
        } catch (InterruptedException ie) {
            logger.error(new EngineMessage("CEDL016E"), ie);
            throw new RuleException(new EngineMessage("CEDL016E"), ie);
        }
    }

    /**
     * Same flow as createEmailList but touches only the table, never the adapter.
     */
    public synchronized EmailList cacheEmailList(String emailListDefXml) throws SCCException {
        EmailList emailList = null;
        boolean addedToTable = false;

        try {
            readWriteLock.writeLock().acquire();

            try {
                emailList = EmailListBuilder.buildEmailList(emailListDefXml);

                checkDuplicate(emailList.getId());

                emailListTable.put(emailList.getId(), emailList);
                addedToTable = true;
            } catch (Exception e) {
                // When addedToTable is true the put has run, so emailList is non-null here.
                if (addedToTable) {
                    emailListTable.remove(emailList.getId());
                }

                throw new RuleException(new EngineMessage("CEDL015E"), e);
            } finally {
                readWriteLock.writeLock().release();
            }

            return emailList;
        } catch (InterruptedException ie) {
            logger.error(new EngineMessage("CEDL016E"), ie);
            throw new RuleException(new EngineMessage("CEDL016E"), ie);
        }
    }

    /**
     * Replaces a cached list with a newly parsed definition of the same id. The store update runs
     * before the table put, so if adapter.update throws, the table still holds the previous
     * definition.
     */
    public void updateEmailList(String emailListDefXml, boolean fromClusterEvent) throws RuleException {
        try {
            readWriteLock.writeLock().acquire();

            try {
                EmailList newEmailList = EmailListBuilder.buildEmailList(emailListDefXml);
                String id = newEmailList.getId();
                EmailList originalEmailList = (EmailList) emailListTable.get(id);
                if (originalEmailList == null) {
                    // Thrown inside the try, so the catch below rewraps it as CEDL018E carrying
                    // the XML, with CEDL017E as its cause.
                    throw new RuleException(new EngineMessage("CEDL017E", id));
                }

                if (!fromClusterEvent) {
                    adapter.update(newEmailList);
                }

                emailListTable.put(id, newEmailList);
                // markValid runs even for cluster events, unlike the update above it.
                adapter.markValid(newEmailList.getId());
            } catch (Exception e) {
                throw new RuleException(new EngineMessage("CEDL018E", emailListDefXml), e);
            } finally {
                readWriteLock.writeLock().release();
            }

        } catch (InterruptedException ie) {
            logger.error(new EngineMessage("CEDL016E"), ie);
            throw new RuleException(new EngineMessage("CEDL016E"), ie);
        }
    }

    /**
     * Removes the cached entry, then the stored record unless fromClusterEvent is true, then any
     * legacy XML file for the id. An unknown id throws CEDL017E unwrapped, since this try has no
     * catch of its own.
     */
    public void deleteEmailList(String emailListId, boolean fromClusterEvent) throws RuleException {
        try {
            readWriteLock.writeLock().acquire();

            try {
                EmailList emailList = (EmailList) emailListTable.get(emailListId);
                if (emailList == null) {
                    throw new RuleException(new EngineMessage("CEDL017E", emailListId));
                }

                emailListTable.remove(emailListId);

                if (!fromClusterEvent) {
                    adapter.delete(emailListId);
                }

                try {
                    // The file name is the list id plus ".xml", the same naming rule
                    // loadOldEmailListsFromXml enforces; the boolean from file.delete() is not
                    // checked, so only an exception produces CEDL020E.
                    String fname = getEmailListsDir() + File.separator + emailListId + ".xml";
                    File file = new File(fname);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception ex) {
                    throw new RuleException(new EngineMessage("CEDL020E", emailListId), ex);
                }
            } finally {
                readWriteLock.writeLock().release();
            }

        } catch (InterruptedException ie) {
            logger.error(new EngineMessage("CEDL016E"), ie);
            throw new RuleException(new EngineMessage("CEDL016E"), ie);
        }
    }

    /**
     * Same steps as deleteEmailList without the store delete.
     */
    public void deleteEmailListFromCache(String emailListId) throws RuleException {
        try {
            readWriteLock.writeLock().acquire();

            try {
                EmailList emailList = (EmailList) emailListTable.get(emailListId);
                if (emailList == null) {
                    throw new RuleException(new EngineMessage("CEDL017E", emailListId));
                }

                emailListTable.remove(emailListId);

                try {
                    String fname = getEmailListsDir() + File.separator + emailListId + ".xml";
                    File file = new File(fname);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception ex) {
                    throw new RuleException(new EngineMessage("CEDL020E", emailListId), ex);
                }
            } finally {
                readWriteLock.writeLock().release();
            }

        } catch (InterruptedException ie) {
            logger.error(new EngineMessage("CEDL016E"), ie);
            throw new RuleException(new EngineMessage("CEDL016E"), ie);
        }
    }

    /**
     * Holds the write lock for the whole scan and rewrites each cached list that references the
     * role. Failures are logged, not thrown, and the closing CEDL034I message is logged even after
     * an error or interrupt.
     */
    public void updateEmailListsForRoleDeletion(String roleId) {
        logger.info(new EngineMessage("CEDL031I", roleId));
        try {
            readWriteLock.writeLock().acquire();
            try {
                Iterator emailListIter = emailListTable.values().iterator();
                while (emailListIter.hasNext()) {
                    EmailList emailList = (EmailList) emailListIter.next();
                    if (emailList.roleExists(roleId)) {
                        updateOneEmailListForRoleDelete(roleId, emailList);
                    }
                }
            } catch (Exception e) {
                // An exception other than SCCException from one list ends the scan, leaving later
                // lists unchanged; SCCException is caught per list in the helper.
                logger.error(new EngineMessage("CEDL036E", roleId), e);
            } finally {
                readWriteLock.writeLock().release();
            }
        } catch (InterruptedException ie) {
            logger.error(new EngineMessage("CEDL016E"), ie);
        }
        logger.info(new EngineMessage("CEDL034I", roleId));
    }

    /**
     * Runs with the write lock held by its caller. Order is store update, table put, then the
     * update event, so an adapter failure leaves the cached entry and event untouched.
     */
    private void updateOneEmailListForRoleDelete(String roleId, EmailList emailList) {
        logger.info(new EngineMessage("CEDL032I", roleId, emailList.getId()));
        try {
            EmailList newEmailList = EmailListBuilder.deleteRole(emailList.getDef(), roleId);
            adapter.update(newEmailList);
            // Put with the existing key replaces a value without a structural change to the
            // HashMap, so the caller's values() iterator stays valid.
            emailListTable.put(emailList.getId(), newEmailList);
            // Hands the email list service both ids and both definitions, before and after the
            // role removal.
            SCCAgentContext.getEmailListService().generateEMailListUpdateEvent(newEmailList.getId(), emailList.getId(), emailList.getDef(), newEmailList.getDef());
            logger.info(new EngineMessage("CEDL033I", newEmailList.getId(), roleId));
        } catch (SCCException ex) {
            logger.error(new EngineMessage("CEDL036E", roleId, emailList.getId()), ex);
        }
    }

    /**
     * Returns a new list holding the definition of each cached list, in HashMap iteration order.
     * On interrupt the lock was never taken, so the result is empty.
     */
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
            } finally {
                readWriteLock.readLock().release();
            }
        } catch (InterruptedException ie) {
            logger.error(new EngineMessage("CEDL016E"), ie);
        }

        return ruleScheduleList;
    }

    /**
     * Like getEmailLists but collects the cached EmailList objects themselves, so callers share
     * those instances with the table.
     */
    public ArrayList getEmailListsCCObjects() {
        ArrayList ruleScheduleList = new ArrayList();

        try {
            readWriteLock.readLock().acquire();

            try {
                Iterator scheduleIdIter = emailListTable.keySet().iterator();

                while (scheduleIdIter.hasNext()) {
                    String scheduleId = (String) scheduleIdIter.next();
                    EmailList eml = (EmailList) emailListTable.get(scheduleId);
                    ruleScheduleList.add(eml);
                }
            } finally {
                readWriteLock.readLock().release();
            }
        } catch (InterruptedException ie) {
            logger.error(new EngineMessage("CEDL016E"), ie);
        }

        return ruleScheduleList;
    }

    /**
     * A null id returns null without locking; an unknown id or an interrupt also yields null.
     */
    public EmailList getEmailList(String id) {
        EmailList eml = null;

        if (id != null) {
            try {
                readWriteLock.readLock().acquire();

                try {
                    eml = (EmailList) emailListTable.get(id);
                } finally {
                    readWriteLock.readLock().release();
                }
            } catch (InterruptedException ie) {
                logger.error(new EngineMessage("CEDL016E"), ie);
            }
        }

        return eml;
    }

    /**
     * Reads the XML file on disk, not the table. Returns null when the file is absent or the read
     * fails, logging CEDL013E in the latter case.
     */
    public String readEmailListDef(String emailListId) {
        String emailListDef = null;
        File emailListFile = null;

        try {
            emailListFile = new File(getEmailListsDir() + File.separator + emailListId + ".xml");
            if (!emailListFile.exists()) {
                return null;
            }

            StringBuffer sbufData = new StringBuffer();
            sbufData = FileUtil.readFile(emailListFile);
            emailListDef = sbufData.toString();
        } catch (Exception e) {
            logger.error(new EngineMessage("CEDL013E", emailListId, emailListFile.toString()), e);
        }

        return emailListDef;
    }

    /**
     * A missing path fails with a plain message; a path that exists but is not a directory fails
     * with CEDL011E.
     */
    private void validateEmailListsDir(File emailListDir) throws SCCException {
        emailListDir.getAbsolutePath();
        if (!emailListDir.exists()) {
            throw new SCCException("EMail List dir root does not exist " + emailListDir);
        } else if (!emailListDir.isDirectory()) {
            throw new SCCException(new EngineMessage("CEDL011E", emailListDir.getAbsolutePath()));
        }
    }

    /**
     * Result ends with a separator, for example <configRoot>/emailLists/.
     */
    public String getEmailListsDir() {
        return ConfigMgr.getInstance().getConfigDirRoot() + File.separator + "emailLists" + File.separator;
    }

    /**
     * The caller must hold the write lock so the check and the following put see the same table.
     */
    private void checkDuplicate(String emailListId) throws RuleException {
        if (emailListTable.containsKey(emailListId)) {
            throw new RuleException(new EngineMessage("CEDL021E", emailListId));
        }
    }

    /**
     * Imports the XML files first, then reads every stored model record between Tenx.setUp and
     * tearDown, the tearDown sitting in the finally. A record already flagged invalid is skipped
     * and not cached; one that is recursive or fails to build is logged and marked invalid, and
     * loading continues.
     */
    public void loadEmailLists() throws SCCException {
        this.loadOldEmailListsFromXml();
        Tenx.setUp();

        try {
            Iterator modelIter = com.ibm.cc.model.EmailList.select().execute().iterator();

            while (modelIter.hasNext()) {
                com.ibm.cc.model.EmailList el = (com.ibm.cc.model.EmailList) modelIter.next();
                String elxml = AbstractEntityTableAdapter.toXML(el);

                try {
                    // Thrown into the local catch so a self-referencing list marks only that
                    // record invalid instead of aborting the whole load.
                    if (el.isRecursive(el.getName())) {
                        throw new SCCException(new EngineMessage("CEDL004E", el.getName()));
                    }

                    if (!el.isStatusInvalid()) {
                        EmailList emailList = EmailListBuilder.buildEmailList(elxml);
                        emailListTable.put(emailList.getId(), emailList);
                    }
                } catch (Exception ex) {
                    logger.error(ex);
                    // Marks the record invalid both through the adapter and on the model object
                    // itself.
                    this.adapter.markInvalid(el, AbstractEntityTableAdapter.INVALID_TYPE.LOAD_INVALID, el.getName(), ex, true);
                    el.markInvalid();
                }
            }

            // Reached only if the query and iteration complete; a failure there skips it but still
            // runs tearDown.
            AbstractEntityTableAdapter.moveToImported("emailLists");
        } finally {
            Tenx.tearDown();
        }

    }

    /**
     * Parses each .xml file without address validation, checks its name against its id, collects
     * the lists by id, then stores them through handleEmailLists. Any failure aborts the whole
     * import as CEDL012E.
     */
    public void loadOldEmailListsFromXml() throws SCCException {
        File rootFile = new File(getEmailListsDir());
        EmailList emailList = null;
        Map<String, EmailList> emailLists = null;

        try {
            String fileName;
            if (!rootFile.isDirectory()) {
                this.logger.error(new EngineMessage("CEDL011E", this.getEmailListsDir()));
            }

            File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
            emailLists = new HashMap();

            for (int j = 0; j < files.length; ++j) {
                StringBuffer sbufData = FileUtil.readFile(files[j]);
                String actionString = sbufData.toString();
                emailList = EmailListBuilder.buildEmailListWithoutAddressValidation(actionString);
                fileName = files[j].getName().toString();
                // the file name without its extension must match the list id
                if (!fileName.substring(0, fileName.lastIndexOf(46)).equals(emailList.getId())) {
                    throw new SCCException(new EngineMessage("CEDL010E", emailList.getId(), files[j].getCanonicalPath()));
                }

                emailLists.put(emailList.getId(), emailList);
            }

            // Calls handleEmailLists once per collected list, each time with the full collection,
            // so with three lists every list is stored three times.
            for (int i = 0; i < emailLists.size(); ++i) {
                Collection<EmailList> values = emailLists.values();
                this.handleEmailLists(values, emailLists);
            }
        } catch (Exception e) {
            this.logger.error(new EngineMessage("CEDL012E"), e);
            throw new SCCException(new EngineMessage("CEDL012E"), e);
        }
    }

    /**
     * Stores the given lists, handling nested child lists before the lists that reference them.
     */
    private void handleEmailLists(Collection<EmailList> values, Map<String, EmailList> emailLists) throws SCCException {
        Iterator<EmailList> listIter = values.iterator();

        while (listIter.hasNext()) {
            EmailList list = listIter.next();
            if (!this.hasChildEmailList(list)) {
                String emailAddresses = list.getEmailAddresses();
                String[] addresses = emailAddresses.split(",");

                for (int j = 0; j < addresses.length; ++j) {
                    try {
                        new InternetAddress(addresses[j].trim());
                    } catch (AddressException e) {
                        throw new SCCException(new EngineMessage("CEDL002E", list.getDef()), e);
                    }
                }

                this.createOrUpdateEmailList(list);
            } else {
                // isRecursive also throws CEDL017E when a named child is not among the imported
                // lists, so every child name looked up below resolves to a list.
                if (this.isRecursive(list, 0, emailLists)) {
                    throw new SCCException(new EngineMessage("CEDL004E", list.getId()));
                }

                List<String> childEmailListNames = this.getChildEmailLists(list);
                List<EmailList> childEmailLists = new ArrayList();
                Iterator<String> childNameIter = childEmailListNames.iterator();

                while (childNameIter.hasNext()) {
                    String emailListName = childNameIter.next();
                    childEmailLists.add(emailLists.get(emailListName));
                }

                // Children are stored before the parent; a child shared by several parents is
                // stored once for each.
                this.handleEmailLists(childEmailLists, emailLists);
                this.createOrUpdateEmailList(list);
            }
        }
    }

    // entries without '@' are names of other email lists
    private List<String> getChildEmailLists(EmailList list) {
        List<String> childEmailLists = new ArrayList();
        String[] addresses = list.getEmailAddresses().split(",");

        for (int i = 0; i < addresses.length; ++i) {
            if (addresses[i].indexOf("@") == -1) {
                childEmailLists.add(addresses[i]);
            }
        }

        return childEmailLists;
    }

    /**
     * Caches first, then asks the adapter whether a record with this id exists to choose create or
     * update, so re-importing the same file updates instead of duplicating. Runs without the lock.
     */
    private void createOrUpdateEmailList(EmailList list) throws SCCException {
        this.emailListTable.put(list.getId(), list);
        if (this.adapter.findByName(list.getId()) == null) {
            this.adapter.create(list);
        } else {
            this.adapter.update(list);
        }

    }

    /**
     * Same test as getChildEmailLists but stops at the first entry without '@'.
     */
    private boolean hasChildEmailList(EmailList list) {
        boolean hasChildEmailList = false;
        String[] addresses = list.getEmailAddresses().split(",");

        for (int i = 0; i < addresses.length; ++i) {
            if (addresses[i].indexOf("@") == -1) {
                hasChildEmailList = true;
                break;
            }
        }

        return hasChildEmailList;
    }

    /**
     * Depth-first walk over child names. A direct match with the list being examined returns true,
     * and depth above 1000 also returns true, so a chain longer than 1000 levels counts as
     * recursive. For A→B→A, no list names itself: the walk alternates A, B, A, B until depth 1001
     * and then reports true.
     */
    private boolean isRecursive(EmailList list, int depth, Map<String, EmailList> emailLists) throws SCCException {
        if (depth > 1000) {
            return true;
        } else if (list == null) {
            // A null list returns false, though callers pass only resolved lists.
            return false;
        } else {
            List<String> emailListList = this.getChildEmailLists(list);
            Iterator<String> childNameIter = emailListList.iterator();

            while (childNameIter.hasNext()) {
                String childEmailListName = childNameIter.next();
                if (childEmailListName.equals(list.getId())) {
                    return true;
                }

                EmailList childEmailList = emailLists.get(childEmailListName);
                if (childEmailList != null) {
                    if (this.isRecursive(childEmailList, depth + 1, emailLists)) {
                        return true;
                    }
                } else {
                    // An unknown child name fails the import instead of being treated as a leaf.
                    throw new SCCException(new EngineMessage("CEDL017E", childEmailListName));
                }
            }

            return false;
        }
    }
}

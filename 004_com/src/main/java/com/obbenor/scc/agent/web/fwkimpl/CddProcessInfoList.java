/*
 * Builds a list of process summaries for one connection from statistics records, with one
 * CddProcessInfo per process. queryProcessesInfo fetches the records for the given users and time
 * window and folds them into entries keyed by process number, submitter and pnode. It then fills
 * each entry's queue from a separate process query. The users and minutes are stored so
 * refreshProcessesInfo can repeat the same query, so a query must run first. When setPersistInfo
 * has supplied a token and a context, each build writes every entry and a name index through
 * CddPersistDataObject, and restoreProcessesInfo reads them back instead of querying.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.ArrayList;

public class CddProcessInfoList {
    /**
     * Entries in the order their first statistics record was seen; cleared before every query,
     * refresh or restore.
     */
    private ArrayList<CddProcessInfo> _processList = new ArrayList<CddProcessInfo>();
    /**
     * While this is empty, setProcessData skips persisting entirely.
     */
    private String _persistToken = "";
    /**
     * Saved by queryProcessesInfo so that refreshProcessesInfo and the process lookup in
     * buildProcessInfoList reuse the same filter.
     */
    private String _users = "";
    /**
     * An empty value makes refreshProcessesInfo throw, so a query has to run before any refresh.
     */
    private String _selectMins = "";
    /**
     * Package-visible, unlike the other fields; a null context also disables persisting and
     * restoring.
     */
    SCUIContext _uiContext = null;
    private CddConnection _conn = null;

    /**
     * Rejects a null connection up front because every query and lookup is built on it.
     */
    public CddProcessInfoList(CddConnection conn) throws CCException {
        if (conn == null) {
            throw new CCException("CddProcessInfo: Input CddConnection is null");
        }
        this._conn = conn;
    }

    /**
     * Set data persist info.
     *
     * @param token     - string - generate a unique token name for serialized data.
     * @param uiContext - SCUIContext
     */
    public void setPersistInfo(String token, SCUIContext uiContext) throws
            Exception {
        // Set ui context for later time to retrieve persist data.
        setUIContext(uiContext);
        // The context is stored before this check, so it is kept even when a null or empty token
        // makes the call throw.
        if ((token == null) || (token.length() == 0)) {
            throw new Exception(
                    "CddProcessInfoList setPersistInfo null or zero length token");
        } else {
            setPersistToken(token);
        }
    }

    /**
     * Query processes info
     *
     * @param users     {String}
     * @param inputMins {String} Input time in minutes
     * @return boolean
     * @throws {Exception} exception
     */
    public boolean queryProcessesInfo(String users, String inputMins) throws
            Exception {
        ArrayList<KQVString> statKQVList = new ArrayList<KQVString>();
        boolean result = false;

        //save the users and selectMins for later refresh
        setUsers(users);
        setSelectMins(inputMins);
        // Cleared first so entries from an earlier query do not absorb the new records.
        this.clearList();
        statKQVList = getStats(users, inputMins);
        // Grouping must finish before setProcessData, which persists whatever the list holds at
        // that point.
        buildProcessInfoList(statKQVList);
        // True unless persisting was attempted and serializeData reported false.
        result = setProcessData(statKQVList);
        return result;
    }

    /**
     * Refresh process info list with the data entered previously.
     *
     * @return boolean
     * @throws Exception
     */
    public boolean refreshProcessesInfo() throws Exception {
        ArrayList<KQVString> statKQVList = new ArrayList<KQVString>();
        boolean result = false;

        // Users may be empty, but the minutes must have been saved by an earlier
        // queryProcessesInfo.
        if ((this.getSelectMins() == null) || (this.getSelectMins().length() ==
                0)) {
            throw new Exception(
                    "CddProcessInfoList refreshProcessesInfo selectMins not set");
        }

        this.clearList();
        statKQVList = getStats(this.getUsers(), this.getSelectMins());
        this.buildProcessInfoList(statKQVList);
        result = this.setProcessData(statKQVList);
        return result;
    }

    /**
     * Restore process info list from the serialized token and the SCUIContext
     * passing in.
     *
     * @param token - string - defined by developer
     * @return boolean
     * @throws Exception
     */
    public boolean restoreProcessesInfo(
            String token,
            SCUIContext uiContext) throws Exception {
        // Set persist information
        this.setPersistInfo(token, uiContext);
        boolean rc = true;
        ProcessInfoListData data = null;
        
        // The object stored under the token holds only the per-process names; the entries
        // themselves are read in a second step.
        try {
            CddPersistDataObject persistData = new CddPersistDataObject(
                    this.getUIContext());

            data =
                    (ProcessInfoListData) persistData.restoreSerializedObject(
                            token);
        } catch (Exception ex) {
            System.out.println("restoreSerializedData catch exception:" +
                    ex.getMessage());
            ex.printStackTrace();
            throw new Exception("restoreSerializedData catch exception:" +
                    ex.getMessage());
        }

        try {
            // Only a KQVException is wrapped here; other failures from this step propagate as
            // thrown. Because setPersistInfo has just set a non-empty token, the entries are read
            // back whenever the context is not null.
            setProcessDataFromPersistedData(data);
        } catch (KQVException ex) {
            System.out.println("restoreSerializedData catch exception:" +
                    ex.getMessage());
            ex.printStackTrace();
            throw new Exception("restoreSerializedData catch exception:" +
                    ex.getMessage());
        }
        // True whenever the method completes; every failure is reported by an exception instead.
        return rc;

    }

    /**
     * Get getFailedProcessCount
     *
     * @return - int
     */
    public int getFailedProcessCount() {
        // Counts entries whose status equals the failed constant, ignoring case; in CddProcessInfo
        // a PRIN record, or a PRED record with condition code above 4 such as 8, sets that status.
        return this.getCount(WebConstants.STATUS_FAILED);
    }

    /**
     * Get getCompletedProcessCount
     *
     * @return - int
     */
    public int getCompletedProcessCount() {
        // Only a PRED record with condition code 4 or less leads to this status; for example, CCOD
        // 0 counts here, while CCOD 8 counts as failed.
        return this.getCount(WebConstants.STATUS_SUCCEED);
    }

    /**
     * Get getActiveProcessCount
     *
     * @return - int
     */
    public int getActiveProcessCount() {
        // An entry is active when the last record applied to it was CTRC or PSTR, because every
        // applied record resets the status.
        return this.getCount(WebConstants.STATUS_ACTIVE);
    }

    /**
     * Get size of the process list
     *
     * @return - int size
     */
    public int size() {
        return this._processList.size();
    }

    /**
     * Get a CddProcessInfo instance
     *
     * @param index - int
     * @return CddProcessInfo
     */
    public CddProcessInfo get(int index) {
        // Indexes follow list order; an out-of-range index throws from ArrayList.
        return this._processList.get(index);
    }

    /**
     * Query for process statistics records
     *
     * @param inputMins {String} Input time in minutes
     * @return ArrayList
     * @throws CCException
     */
    private ArrayList<KQVString> getStats(String users,
            String inputMins) throws CCException {
        ArrayList<KQVString> statKQVList = new ArrayList<KQVString>();

        CddSelectStats selStat = new CddSelectStats(this.getConnection());
        try {
            // The record types asked for match the four that CddProcessInfo.setStatus accepts.
            statKQVList =
                    selStat.getStatsByUsersRecidsDuration(
                            users,
                            "(pred,prin,pstr,ctrc)",
                            inputMins);
        } catch (Exception e) {
            // Any failure is rethrown as a CCException carrying the connection name and the
            // cause's message, without the cause object attached.
            String errorMsg =
                    "CddProcessInfo.getCompletedProc for " + this.getConnection().getName() +
                            " catch exception, msg: " +
                            e.getMessage();
            throw new CCException(errorMsg);
        }
        return statKQVList;
    }


    /**
     * Remove PNode equal Snode stats records so that it doesn't have duplicate
     * statistics records.
     *
     * @return ArrayList
     */
    private ArrayList<KQVString> removePnodeEqualSnodeStats(ArrayList<KQVString> inList) {
        // Keeps every CTRC record. Any other record is dropped when a later record in the list has
        // the same process number, submitter, record type and pnode, compared case-sensitively, so
        // only the last of such duplicates survives. For example, two PRED records for process 7
        // from the same submitter and pnode leave just the second.
        ArrayList<KQVString> outList = new ArrayList<KQVString>();
        for (int i = 0; i < inList.size(); i++) {
            KQVString kqv = inList.get(i);

            if (kqv.stringFromKey("RCID").equalsIgnoreCase("CTRC")) {
                outList.add(kqv);
            } else {
                boolean pnodesnode = false;
                for (int j = (i + 1); j < inList.size(); j++) {
                    KQVString jkqv = inList.get(j);

                    // Snode is not compared, so records that differ only in snode count as
                    // duplicates.
                    if ((kqv.intFromKey("PNUM") == jkqv.intFromKey("PNUM")) &&
                          kqv.stringFromKey("SBID").equals(jkqv.stringFromKey("SBID")) && kqv.stringFromKey("RCID").equals(jkqv.stringFromKey("RCID")) && kqv.stringFromKey("PNOD").equals(jkqv.stringFromKey("PNOD"))) {
                        pnodesnode = true;
                        break;
                    }
                }
                if (!pnodesnode) {
                    outList.add(kqv);
                }
            }
        }
        return outList;
    }

    /**
     * Build list of unique processes from the statistics records
     *
     * @param statList
     * @return boolean (True: success, False: error)
     */
    private boolean buildProcessInfoList(ArrayList<KQVString> statList) throws
    Exception {
        // Returns true when it completes; an unsupported record type thrown by
        // CddProcessInfo.setStatus ends the build with the list partly filled.
        boolean result = true;
        String pnum = "";
        for (int i = 0; i < statList.size(); i++) {
            KQVString kqv = statList.get(i);
            boolean matched = false;

            pnum = kqv.stringFromKey("PNUM");

            // Linear search: an entry matches when its process number is equal ignoring case and
            // match() accepts the submitter and pnode, also ignoring case. A matched entry folds
            // the record in, adding CTRC bytes or counting a PSTR as another run, while the first
            // record for a process sets its start time, start date and queue.
            for (int j = 0; j < this.size(); j++) {
                if (this._processList.get(j).getProcNumber().equalsIgnoreCase(
                        pnum)) {
                    if (this._processList.get(j).match(kqv.stringFromKey("SBID"),
                                                       kqv.stringFromKey("PNOD"))) {
                        matched = true;

                        this._processList.get(j).setProcInfo(kqv);
                        break;
                    }
                }
            }

            // No match means a new process, so a fresh entry takes this record as its first one.
            if (!matched) {
                CddProcessInfo procInfo = new CddProcessInfo();
                procInfo.setProcInfo(kqv);
                _processList.add(procInfo);
            }
        }

        // Get getQueue information
        CddSelectProcess selProc = new CddSelectProcess(this.getConnection());
        // Uses the users saved by the caller, so setUsers must run before this build.
        selProc.setUsers(this.getUsers());
        ArrayList<KQVString> procList = new ArrayList<KQVString>();
        procList = selProc.selectProcesses();
        // Each returned process sets the queue on the first entry with the same number, submitter
        // and pnode, overwriting any queue taken from a statistics record; returned processes with
        // no entry are ignored.
        if (!procList.isEmpty()) {
            for (int j = 0; j < procList.size(); j++) {
                pnum = procList.get(j).stringFromKey("PNUM");
                for (int i = 0; i < this._processList.size(); i++) {
                    if (this._processList.get(i).getProcNumber().equalsIgnoreCase(
                            pnum)) {
                        if (this._processList.get(i).match(procList.get(j).
                                                           stringFromKey("SBID"),
                                                           procList.get(j).
                                                           stringFromKey("PNOD"))) {
                            this._processList.get(i).setQueue(procList.get(j).
                                          stringFromKey("QUEU"));
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Calculate count based on the status passing in.
     *
     * @param status - string
     * @return - int
     */
    private int getCount(String status) {
        int ctr = 0;
        for (int i = 0; i < this._processList.size(); i++) {
            if (this._processList.get(i).getStatus().equalsIgnoreCase(status)) {
                ctr++;
            }
        }
        return ctr;
    }

    /**
     * Persist process info list object
     *
     * @return boolean
     * @throws Exception
     */
    private boolean setProcessData(ArrayList<KQVString> statKQVList) throws Exception {
        boolean result = true;

        // The name list is built once and used both as the stored index and as the per-entry
        // tokens, so the two stay in the same order.
        ProcessInfoListData data = new ProcessInfoListData();

        // Build data
        ArrayList<String> procInfoNameList = buildProcInfoNameList();
        data.setProcInfoNameList(procInfoNameList);

        // Nothing is written unless both a token and a context are set; otherwise the result stays
        // true.
        if ((this.getPersistToken().length() > 0) && (this.getUIContext() !=
                null)) {
            // Serialize data
            this.serializeProcInfoList(procInfoNameList);

            // Written after the entries, so the index under the token is stored only once every
            // entry has been written.
            result = this.serializeData(data);
        }
        return result;
    }

    /**
     * Build procInfo Serialize name list
     *
     * @return ArrayList
     */
    private ArrayList<String> buildProcInfoNameList() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < this._processList.size(); i++) {
            // The name format is token.procName.procNumber, so token t1, process Copy1 and number
            // 42 give t1.Copy1.42; submitter and pnode are not part of the name.
            String name = this.getPersistToken() + "." +
                          this._processList.get(i).getProcName() + "." +
                          this._processList.get(i).getProcNumber();
            list.add(name);
        }
        return list;
    }

    /**
     * Serialize info list object
     *
     * @param data
     * @return boolean
     * @throws Exception
     */
    private boolean serializeData(ProcessInfoListData data) throws Exception {
        boolean result = false;
        String token = this.getPersistToken();
        try {
            CddPersistDataObject persistData = new CddPersistDataObject(
                    this.getUIContext());

            // Stores the index object under the bare token; any failure is logged and rethrown as
            // a plain Exception carrying only the message.
            result = persistData.serializeObject(token, data);
        } catch (Exception ex) {
            System.out.println("setSerializeToken catch exception:" +
                    ex.getMessage());
            ex.printStackTrace();
            throw new Exception("setSerializeToken catch exception:" +
                    ex.getMessage());
        }
        return result;
    }

    /**
     * Serialize procInfo list
     *
     * @param procInfoNameList
     * @return boolean
     * @throws Exception
     */
    private boolean serializeProcInfoList(ArrayList<String> procInfoNameList) throws Exception {
        boolean result = false;
        CddPersistDataObject persistData = null;

        // Reads procInfoNameList with the same index i, which relies on the names having been
        // built from this list in the same order.
        for (int i = 0; i < this._processList.size(); i++) {
            String token = procInfoNameList.get(i);
            try {
                persistData = new CddPersistDataObject(this.getUIContext());
                // A new persistence object is created per entry. The method returns the last
                // call's result, or false for an empty list, and the first failure stops the loop.
                result = persistData.serializeObject(token,
                                                     this._processList.get(i));
            } catch (Exception ex) {
                System.out.println("serializeProcInfoList catch exception:" +
                        ex.getMessage());
                ex.printStackTrace();
                throw new Exception("serializeProcInfoList catch exception:" +
                        ex.getMessage());
            }
        }

        return result;
    }

    /**
     * Restore the process list from the persisted data.
     *
     * @param data
     * @throws Exception
     */
    private void setProcessDataFromPersistedData(ProcessInfoListData data) throws
    Exception {
        ArrayList<String> procInfoNameList = new ArrayList<String>();
        procInfoNameList = data.getProcInfoNameList();

        // Entries are read back only when both a token and a context are set; otherwise the list
        // is left as it was.
        if ((this.getPersistToken().length() > 0) &&
            (this.getUIContext() != null)) {
            this.restoreSerializedInfoList(procInfoNameList);
        }
    }

    /**
     * Restore info list object
     *
     * @param procInfoNameList
     * @throws Exception
     */
    private void restoreSerializedInfoList(ArrayList<String> procInfoNameList) throws
    Exception {
        // Cleared first, so a failure partway leaves only the entries restored before it.
        this._processList.clear();
        try {
            CddPersistDataObject persistData = new CddPersistDataObject(this.
                    getUIContext());

            for (int i = 0; i < procInfoNameList.size(); i++) {
                CddProcessInfo proc = null;

                // During deserialization each entry rebuilds its KQV record from the saved string,
                // so its getters work again.
                proc =
                        (CddProcessInfo) persistData.restoreSerializedObject(procInfoNameList.get(i));

                _processList.add(proc);
            }
        } catch (Exception ex) {
            System.out.println("restoreSerializedInfoList catch exception:" +
                    ex.getMessage());
            ex.printStackTrace();
            throw new Exception("restoreSerializedInfoList catch exception:" +
                    ex.getMessage());
        }
    }

    private void clearList() {
        this._processList.clear();
    }

    private CddConnection getConnection() {
        return this._conn;
    }

    private void setPersistToken(String token) {
        this._persistToken = token;
    }

    private String getPersistToken() {
        return this._persistToken;
    }

    private void setUIContext(SCUIContext context) {
        this._uiContext = context;
    }

    private SCUIContext getUIContext() {
        return this._uiContext;
    }

    private void setUsers(String users) {
        this._users = users;
    }

    private String getUsers() {
        return this._users;
    }

    private void setSelectMins(String mins) {
        this._selectMins = mins;
    }

    private String getSelectMins() {
        return this._selectMins;
    }
    
 
}

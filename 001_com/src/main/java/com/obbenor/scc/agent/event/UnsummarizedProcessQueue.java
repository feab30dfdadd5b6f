/*
 * Holds the process ids waiting to be summarized, in insertion order, with a per-id flag for
 * whether it is currently handed out and a count of how often it has been. put adds new ids and
 * wakes waiters; get blocks until some id is available and hands out up to a maximum, marking them
 * busy. Workers then report back through setSummarized, which drops ids, or setUnSummarized, which
 * puts ids back or, past the retry limit, drops them and marks them SUMMARIZE_FAILED in
 * CC_PROCESS. All state is guarded by the instance monitor, and TO_SUMMARIZE_SIZE counts only the
 * ids not currently handed out.
 */
package com.obbenor.scc.agent.event;

import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This object manages a thread-safe queue of processIds awaiting summarization.
 */
class UnsummarizedProcessQueue {

    private static final Logger s_log = LogManager.getLogger(UnsummarizedProcessQueue.class);
    private static final UnsummarizedProcessQueue s_instance = new UnsummarizedProcessQueue();
    /**
     * With a limit of 0, an id handed out once has a count of 1, which exceeds 0, so its first
     * return through setUnSummarized marks it as failed with no retry.
     */
    private static int SUMMARIZE_RETRY_TIMES_LIMIT = 0;
    /**
     * Number of entries available to hand out; it falls when get hands an id out and rises when
     * put adds an id or setUnSummarized releases one, so it can be lower than the map's size.
     */
    private long TO_SUMMARIZE_SIZE = 0L;
    /**
     * LinkedHashMap keeps insertion order, so get hands out the oldest available ids first.
     */
    private LinkedHashMap<Long, ProcessInfo> _toSummarize = new LinkedHashMap<Long, ProcessInfo>();

    private UnsummarizedProcessQueue() {}

    static UnsummarizedProcessQueue getInstance() {
        return s_instance;
    }
    
    // returns true if queue is ready to handle more processes.
    synchronized boolean readyForMore() {
        // Reports room for more while fewer than 1000 ids are waiting to be handed out; ids
        // already handed out are not counted.
        return (TO_SUMMARIZE_SIZE < 1000L);
    }
    
    synchronized void put(Collection<Long> processIds) {
        if (s_log.isDebugEnabled()) {
            s_log.debug("put invoked with processIds: " + processIds);
        }
        for (Long processId : processIds) {
            // An id already in the map, whether waiting or handed out, is ignored, so the counter
            // is not raised twice for it.
            if (!_toSummarize.containsKey(processId)) {
                ProcessInfo info = new ProcessInfo(false, 0);
                _toSummarize.put(processId, info);
                TO_SUMMARIZE_SIZE += 1L;
            }
        }
        if (s_log.isDebugEnabled()) {
            s_log.debug("put is about to invoke notifyAll() with _toSummarize: " + _toSummarize);
        }
        // Wakes waiting getters whenever anything is available, even if this call added nothing
        // new.
        if (TO_SUMMARIZE_SIZE > 0L) {
            notifyAll();
        }
    }
    
    synchronized Collection<Long> get(int maxProcesses) {
        // block until we have some processes available
        while (TO_SUMMARIZE_SIZE <= 0L) {
            try {
                wait();
            }
            catch (InterruptedException e) {
                throw new BaseRuntimeException(e);
            }
        }
        
        List<Long> processIds = new ArrayList<Long>(maxProcesses);
        for (Long processId : _toSummarize.keySet()) {
            // Stops at maxProcesses ids or once nothing else is available, so a call with
            // maxProcesses 10 and 3 available returns 3.
            if ((TO_SUMMARIZE_SIZE <= 0L) || (processIds.size() >= maxProcesses)) {
                break;
            }
            ProcessInfo info = _toSummarize.get(processId);
            if (!info.isSummarizing()) {
                processIds.add(processId);
                info.setSummarizing(true);
                // The hand-out count is raised here and later compared with the retry limit in
                // setUnSummarized.
                info.setSummarizeTimes(info.getSummarizeTimes() + 1);
                TO_SUMMARIZE_SIZE -= 1L;
            }
        }
        if (s_log.isDebugEnabled()) {
            s_log.debug("handing out " + processIds.size() + " processes to summarize; " + 
                    _toSummarize.size() + " additional processes still awaiting summarization.");
            s_log.debug("summarize processIds: "+processIds);
            s_log.debug("_toSummarize processIds: "+_toSummarize);
        }
        return processIds;
    }

    synchronized void setSummarized(Collection<Long> summarizedProcessIds) {
        if (s_log.isDebugEnabled()) {
            s_log.debug("setSummarized() invoked with these processIds: " + summarizedProcessIds +
                    "  _toSummarize currently contains: " + _toSummarize);
        }
        // The counter is not changed here because it was already lowered when get handed these ids
        // out; unknown ids are ignored.
        for (Long processId : summarizedProcessIds) {
            _toSummarize.remove(processId);
        }
        if (s_log.isDebugEnabled()) {
            s_log.debug("setSummarized() after update, _toSummarize contains: " + _toSummarize);
        }
    }
    
    /**
     * The processIds on the list were handed out but not summarized.  Processes within
     * the retry limit are made available to be processed again; the rest are removed
     * and marked as summarize failed.
     */
    synchronized void setUnSummarized(Collection<Long> unSummarizedProcessIds) {
        if (s_log.isDebugEnabled()) {
            s_log.debug("setUnSummarized() invoked with these processIds: " + unSummarizedProcessIds +
                    "  while _toSummarize currently contains: " + _toSummarize);
        }
        ArrayList<Long> failedProcessIds = new ArrayList<Long>(unSummarizedProcessIds.size());
        for (Long processId : unSummarizedProcessIds) {
            // Ids no longer in the queue are skipped.
            ProcessInfo info = _toSummarize.get(processId);
            if (info == null) {
                continue;
            }
            // An id still within the limit is made available again and counted; any other is
            // removed and collected for the status update.
            if (info.getSummarizeTimes() <= SUMMARIZE_RETRY_TIMES_LIMIT) {
                info.setSummarizing(false);
                TO_SUMMARIZE_SIZE += 1L;
            }
            else {
                _toSummarize.remove(processId);
                failedProcessIds.add(processId);
            }
        }
        if (failedProcessIds.size() > 0) {
            int BATCH_INSERT_LIMIT = 1000;
            // Updates are sent in chunks of 1000, so 2500 failed ids become three statements
            // covering 1000, 1000 and 500 ids.
            for (int index = 0; index < failedProcessIds.size(); index += BATCH_INSERT_LIMIT) {
                updateSummarizeFailed(failedProcessIds.subList(index,
                        Math.min(failedProcessIds.size(), index + BATCH_INSERT_LIMIT)));
            }
            s_log.warn("UnsummarizedProcessQueue.setUnSummarized() " + failedProcessIds.size()
                    + " processes haven't been successfully processed, marked as summarize failed");
        }
        if (s_log.isDebugEnabled()) {
            s_log.debug("setUnSummarized() invoked with these processIds: " + unSummarizedProcessIds +
                    "  now complete.  _toSummarize currently contains: " + _toSummarize);
        }
    }
    
    private void updateSummarizeFailed(List<Long> processIds) {
        if (s_log.isDebugEnabled()) {
            s_log.debug("updateSummarizeFailed() invoked with these processIds: " + processIds);
        }
        StringBuilder sb = new StringBuilder();
        // Builds one '?' placeholder per id after the first, so a batch of 3 gives "IN (?,?,?)";
        // each batch passed here is non-empty.
        sb.append("UPDATE CC_PROCESS SET PROC_STATUS = '" 
                + com.ibm.cc.model.generated.Process.Status.SUMMARIZE_FAILED.getCode() + "' WHERE PROCESS_ID IN (?");
        for(int i=1; i<processIds.size(); i++) {
            sb.append(",").append("?");
        }
        sb.append(")");
        
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = ConnectionManager.getInstance().getConnection();
            stmt = con.prepareStatement(sb.toString());
            for (int i = 0; i < processIds.size(); i++) {
                stmt.setLong(i + 1, processIds.get(i));
            }
            stmt.executeUpdate();
        }
        catch (Throwable t) {
            s_log.error("Update summarize_failed status issue:", t);
        }
        finally {
            EventUtil.close(null, stmt, con);
        }
    }
    
    /**
     * Per-id state in the queue, read and changed only inside the queue's synchronized methods:
     * whether the id is currently handed out and how many times it has been handed out.
     */
    private final static class ProcessInfo {
        private boolean summarizing;
        private int summarizeTimes;

        ProcessInfo(boolean summarizing, int summarizeTimes) {
            this.summarizing = summarizing;
            this.summarizeTimes = summarizeTimes;
        }

        public boolean isSummarizing() {
            return summarizing;
        }

        public void setSummarizing(boolean summarizing) {
            this.summarizing = summarizing;
        }

        public int getSummarizeTimes() {
            return summarizeTimes;
        }

        public void setSummarizeTimes(int summarizeTimes) {
            this.summarizeTimes = summarizeTimes;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("summarizing:").append(summarizing)
              .append(",summarizeTimes:").append(summarizeTimes);
            return sb.toString();
        }
    }
}

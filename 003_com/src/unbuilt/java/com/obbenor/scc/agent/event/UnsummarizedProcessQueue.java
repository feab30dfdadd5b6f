/*
 * Keeps an in-memory, insertion-ordered queue of process IDs waiting to be summarized, shared by
 * producers and worker threads through one synchronized singleton. Producers call put, which adds
 * new IDs and wakes blocked callers of get. Workers take a batch from get, which marks each ID as
 * in progress, then report the result with setSummarized or setUnSummarized. A failed ID goes back
 * into the queue once; after its second failed attempt it is dropped and marked as failed in the
 * database.
 */
package com.obbenor.scc.agent.event;

import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

class UnsummarizedProcessQueue
{
    private static final Logger s_log = LogManager.getLogger( UnsummarizedProcessQueue.class );
    private static final UnsummarizedProcessQueue s_instance = new UnsummarizedProcessQueue();

    /**
     * An ID is retried while its attempt count is at most this value, so with 1 it is handed out
     * at most twice: after the first get the count is 1 (requeued), after the second it is 2
     * (dropped).
     */
    private static int SUMMARIZE_RETRY_TIMES_LIMIT = 1;

    /**
     * Counts entries that are waiting to be handed out, not all map entries. In-flight IDs stay in
     * _toSummarize but are excluded, so this can be smaller than the map size.
     */
    private long TO_SUMMARIZE_SIZE = 0;

    /**
     * Holds both waiting and in-flight IDs. Insertion order makes get hand out the oldest waiting
     * IDs first.
     */
    private LinkedHashMap<Long,ProcessInfo> _toSummarize = new LinkedHashMap<Long,ProcessInfo> ();
    private static TenxDAO tenxDAO;
    private static TenxDAO getTenxDAO() {
        if ( tenxDAO == null ) {
            DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
            tenxDAO = daoFactory.getTenxDAO();
        }
        return tenxDAO;
    }

    private UnsummarizedProcessQueue ()
    {
    }

    static UnsummarizedProcessQueue getInstance()
    {
        return s_instance;
    }

    /**
     * Producers can check this before adding more. It compares the waiting count, not in-flight
     * work, against a cap of 1000.
     */
    synchronized boolean readyForMore() {
        return TO_SUMMARIZE_SIZE < 1000;
    }

    synchronized void put( Collection<Long> processIds )
    {
        if ( s_log.isDebugEnabled() )
            s_log.debug("put invoked with processIds: " + processIds);

        for ( Long processId : processIds ) {
            // An ID already present, whether waiting or in flight, is skipped, so a duplicate
            // neither resets its attempt count nor inflates the counter.
            if ( ! _toSummarize.containsKey( processId ) ) {
                ProcessInfo info = new ProcessInfo(false, 0); 
                _toSummarize.put(processId, info);
                TO_SUMMARIZE_SIZE++;
            }
        }

        if ( s_log.isDebugEnabled() )
            s_log.debug("put is about to invoke notifyAll() with _toSummarize: " + _toSummarize);

        if ( TO_SUMMARIZE_SIZE > 0 )
            notifyAll(); 
    }

    /**
     * Blocks until at least one ID is waiting, then returns up to maxProcesses IDs in insertion
     * order. Each returned ID is marked as summarizing and its attempt count goes up by one.
     */
    synchronized Collection<Long> get( int maxProcesses )
    {
        while ( TO_SUMMARIZE_SIZE <= 0 ) {
            // An interrupt while waiting is rethrown unchecked, so the caller receives no batch.
            try { wait(); } catch ( InterruptedException e ) { throw new BaseRuntimeException( e ); }
        }

        List<Long> processIds = new ArrayList<Long> ( maxProcesses );

        for ( Long processId : _toSummarize.keySet() ) {
            // The scan stops once no waiting entries remain or the batch is full. In-flight
            // entries are passed over without being counted.
            if ( TO_SUMMARIZE_SIZE > 0 && processIds.size() < maxProcesses ) {
                ProcessInfo info = _toSummarize.get(processId);
                if (!info.isSummarizing()) {
                    processIds.add( processId );
                    info.setSummarizing(true);
                    info.setSummarizeTimes(info.getSummarizeTimes()+1);
                    TO_SUMMARIZE_SIZE--;
                }
            } else {
                break;
            }
        }

        if ( s_log.isDebugEnabled() ) {
            s_log.debug("handing out " + processIds.size() + " processes to summarize; " +
                    _toSummarize.size() + " additional processes still awaiting summarization.");
            s_log.debug("summarize processIds: " + processIds );
            s_log.debug("_toSummarize processIds: " + _toSummarize );
        }
        
        return processIds;
    }

    /**
     * Removes finished IDs. The waiting counter is not changed because get already decremented it
     * when the IDs were handed out.
     */
    synchronized void setSummarized ( Collection<Long> summarizedProcessIds )
    {
        if ( s_log.isDebugEnabled() )
            s_log.debug("setSummarized() invoked with these processIds: " + summarizedProcessIds +
                "  _toSummarize currently contains: " + _toSummarize);

        for ( Long processId : summarizedProcessIds )
            _toSummarize.remove( processId );

        if ( s_log.isDebugEnabled() )
            s_log.debug( "setSummarized() after update, _toSummarize contains: " + _toSummarize );
    }

    /**
     * Reports IDs whose summarization did not succeed. IDs no longer in the queue are ignored. The
     * rest are either requeued or, once past the retry limit, removed and collected for a database
     * update.
     */
    synchronized void setUnSummarized( Collection<Long> unSummarizedProcessIds )
    {
        if ( s_log.isDebugEnabled() )
            s_log.debug("setUnSummarized() invoked with these processIds: " + unSummarizedProcessIds +
                 "  while _toSummarize currently contains: " + _toSummarize);

        ArrayList<Long> failedProcessIds = new ArrayList<Long>(unSummarizedProcessIds.size());
        for ( Long processId : unSummarizedProcessIds ) {
            ProcessInfo info = _toSummarize.get(processId);
            if (info == null) {
                continue;
            } else if (info.getSummarizeTimes()>SUMMARIZE_RETRY_TIMES_LIMIT) {
                _toSummarize.remove( processId );
                failedProcessIds.add(processId);
            } else {
                info.setSummarizing(false);
                // Requeueing clears the in-progress flag and restores the waiting count so a later
                // get can hand the ID out again.
                TO_SUMMARIZE_SIZE++;
            }
        }
        
        if (failedProcessIds.size() > 0) {
            final int BATCH_INSERT_LIMIT = 1000;
            // Writes in chunks of at most 1000. For example, 2500 failed IDs give the ranges
            // 0–1000, 1000–2000 and 2000–2500.
            for ( int index = 0; index < failedProcessIds.size(); index += BATCH_INSERT_LIMIT ) {
                updateSummarizeFailed(failedProcessIds.subList(index, Math.min(failedProcessIds.size(), index+BATCH_INSERT_LIMIT)));
            }
            s_log.warn("UnsummarizedProcessQueue.setUnSummarized() " + failedProcessIds.size() + " processes haven't been successfully processed, marked as summarize failed");
        }
        
        if ( s_log.isDebugEnabled() )
            s_log.debug("setUnSummarized() invoked with these processIds: " + unSummarizedProcessIds +
                "  now complete.  _toSummarize currently contains: " + _toSummarize);
    }
    
    
    /**
     * Runs while the caller holds the queue's lock.
     */
    private void updateSummarizeFailed( List<Long> processIds )
    {
        if ( s_log.isDebugEnabled() )
            s_log.debug("updateSummarizeFailed() invoked with these processIds: " + processIds);
        
        try {
            getTenxDAO().updateSummarizeFailed( processIds );
        } catch (Throwable t) {
            EventUtil.showError(s_log, "Exception occurred updating process status to summarize_failed for processes " + processIds, t);
        }
    }

    
    /**
     * Per-ID state: whether the ID is currently handed out, and how many times get has handed it
     * out.
     */
    private static final class ProcessInfo {
        private boolean summarizing;
        private int summarizeTimes;
        
        ProcessInfo(boolean summarizing, int summarizeTimes) {
            this.summarizing=summarizing;
            this.summarizeTimes=summarizeTimes;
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
            sb.append("summarizing:").append(summarizing).append(",summarizeTimes:").append(summarizeTimes);
            return sb.toString();
        }
    }
}

/*
 * Polls a node for its current processes with the select process command and passes each record to
 * several consumers. For every record it broadcasts a status notification, adds the process number
 * and queue to a fresh snapshot, and builds a ProcessInfo sorted into an executing list or an
 * other list. Once the cursor is exhausted, both lists feed a ProcessQueueData, and the snapshot
 * and queue data replace those held by the node service. Except on OS400 node services, the queue
 * list is also pushed to the process summary service.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.ibm.cc.embedded.Tenx;
import com.obbenor.cd.sdk.CDProcess;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.event.ProcessSummaryService;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.ProcessQueueData;
import com.obbenor.scc.agent.services.node.ProcessSnapshot;
import com.obbenor.scc.common.NodeServiceConnectionException;
import com.obbenor.scc.common.NodeServiceException;

import java.util.ArrayList;
import java.util.List;

class SelectProcessTask extends CDTask {

    protected Logger logger = Logger.Factory.getLogger(SelectProcessTask.class);
    protected static final String  SEL_PROC_CMD = "select process";
    CDNodeService cd;

    public SelectProcessTask(CDNodeService nodeService) {
        super(nodeService);
        cd=nodeService;
        logger=nodeService.getLogger();
    }

    @Override
    protected void cdTask(CDNodeService cdNodeService) throws NodeServiceException
    {
        doSelectProcess(cdNodeService);
    }

    /**
     * Protected so that a subclass can override it to supply its records; the default runs select
     * process through JaiResults, which executes the command during construction.
     */
    protected Results getResults() throws NodeServiceException, NodeServiceConnectionException
    {
    	return new JaiResults(cd,SEL_PROC_CMD);
    }

    /**
     * Issue a "Select Process" command to the specified node and broadcast the
     * process status changes to listeners.
     */
    private void doSelectProcess(CDNodeService cdNodeService)
            throws NodeServiceException {
        // A stop request seen before the command is issued returns without touching the metrics or
        // the stored snapshot.
        if (cd.isStopTasksRequested())
        {
            // abort this select process task because stop polling was requested
            return;
        }
        Results e;
        if (logger.isDebug())
        {
            logger.debug(cdNodeService.getNodeId() + ": SelectProcessTask.doSelectProcess - " + SEL_PROC_CMD);
        }
        ProcessSnapshot tempSnapshot   = new ProcessSnapshot();
        ProcessQueueData queueData = new ProcessQueueData(cdNodeService.getNodeId(),
                cdNodeService.getNodeType(), cdNodeService.getMaxProcessQueueEventSize(), logger);
        cdNodeService.metrics.startSelectProcessTask();
        int recordCount = 0;
        // Executing processes and all other (non-executing) processes
        List<ProcessInfo> executing = new ArrayList<ProcessInfo>();
        List<ProcessInfo> nonExecuting = new ArrayList<ProcessInfo>();
        try
        {
            cdNodeService.metrics.startSelectProcessCommand();
            e = getResults();
            cdNodeService.metrics.endSelectProcessCommand();
            if (logger.isDebug()){logger.debug(cdNodeService.getNodeId() +": doSelectProcess performed command - "+SEL_PROC_CMD);}            
            while (null != e && e.hasNext())
            {
                // common logic to process each record
                recordCount++;
                // The count is incremented before the stop check, so a record abandoned here is
                // still counted; draining empties the cursor, and returning skips storing the
                // partial snapshot, so the node service keeps its previous one.
                if (cdNodeService.isStopTasksRequested())
                {
                    // break out of select process because stop polling was requested
                    if (logger.isDebug())
                    {
                        logger.debug(cdNodeService.getNodeId() + ": Stop polling requested.  Aborting select process.  Draining enum first.");
                    }
                    e.drain();
                    return;
                }
                CDProcess processInfo = (CDProcess)e.next();
                CDProcessStatusNotification notif = new CDProcessStatusNotification(cdNodeService, processInfo);
                cdNodeService.broadcast(notif);
                tempSnapshot.add(processInfo.getProcessNumber()+"",processInfo.getQueue());
                
                ProcessInfo procInfo = new ProcessInfoCd(processInfo); 
                if ("EXEC".equals(procInfo.getQueue())) {
                    executing.add(procInfo);
                } else {
                    nonExecuting.add(procInfo);
                }
            }
            // Non-executing processes are applied to the queue data first, so EXEC entries are
            // always applied last.
            for (ProcessInfo procInfo : nonExecuting) {
                queueData.update(procInfo);   
            }
            for (ProcessInfo procInfo : executing) {
                queueData.update(procInfo);   
            }
            // The time-zone offset reported with the results replaces the service's UTC delta
            // unless the service is set to ignore server-provided time zones.
            if (!cdNodeService.isIgnoreServerProvidedTZ() && e != null) {
                cdNodeService.setUtcDeltaSecs(e.getTzdiSecs());
            }
            cdNodeService.setProcessSnapShot(tempSnapshot);
            cdNodeService.setQueuedActivity(queueData);
            // If this is not an OS400 implementation proceed with creating event
            if (updateQueuedProcesses()) {
                // Tenx.setUp and tearDown bracket the summary update; the finally block runs
                // tearDown even if the update throws.
                Tenx.setUp();
                try {
                    ProcessSummaryService.getInstance().updateQueuedProcesses(
                            cdNodeService.getServerId(), queueData.getProcessInfoList());
                } finally {
                    Tenx.tearDown();
                }
            }
        }
        catch (NodeServiceException e1)
        {
            logger.error(e1.getMessage());
        }
        catch (NodeServiceConnectionException ce)
        {
            throw new NodeServiceException(ce);
        }
        finally
        {
            // The record count reaches the metrics on every exit after the task metrics start,
            // including the in-loop stop return and exceptions.
            cdNodeService.metrics.endSelectProcessTask(recordCount);
        }
    }

    /**
     * true if the implementation is not OS400 
     */
    private boolean updateQueuedProcesses() {
        boolean value = !(cd instanceof CDOS400NodeService);        
        return value;
    }

    public static String getPercentComplete(CDProcess processInfo)
    {
        /*
         * The percentage is based on the number of bytes transferred so far
         * over the size of the source file.
         */
        if (processInfo.getSourceFileSizeLong() <= 0L)
        {
            return "";
        }
        // Example: a 1000-byte source with 250 bytes transferred leaves 750, giving 100 - 75 = 25,
        // returned as "25"; the int cast truncates, so 1 of 3 bytes gives 33.
        long bytesLeftToCopy = processInfo.getSourceFileSizeLong() - processInfo.getTotalBytesLong();
        return "" + (int)(100.0D - ((double)bytesLeftToCopy * 100.0D / (double)processInfo.getSourceFileSizeLong()));
    }

}

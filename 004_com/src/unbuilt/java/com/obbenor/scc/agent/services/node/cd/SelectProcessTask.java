package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDProcess;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.ProcessQueueData;
import com.obbenor.scc.agent.services.node.ProcessSnapshot;
import com.obbenor.scc.common.NodeServiceConnectionException;
import com.obbenor.scc.common.NodeServiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * Run the "select process" cd command via a SCS "Task"
 */
@SuppressWarnings("unused")
class SelectProcessTask extends CDTask {

    protected Logger logger = Logger.Factory.getLogger(SelectProcessTask.class);

    protected static final String SEL_PROC_CMD = "select process";

    CDNodeService cd;

    public SelectProcessTask(CDNodeService nodeService) {
        super(nodeService);
        this.cd = nodeService;
        this.logger = nodeService.getLogger();
    }

    @Override
    protected void cdTask(CDNodeService cnService) throws NodeServiceException {
        doSelectProcess(cnService); 
    }

    protected Results getResults() throws NodeServiceException, NodeServiceConnectionException {
        return new JaiResults(cd, SEL_PROC_CMD);
    }

    private void doSelectProcess(CDNodeService cdNodeService) throws NodeServiceException {

        if (cd.isStopTasksRequested())
            return;

        if (logger.isDebug()) {
            logger.debug(cdNodeService.getNodeId() + ": SelectProcessTask.doSelectProcess - " + SEL_PROC_CMD);
        }

        ProcessSnapshot tempSnapshot = new ProcessSnapshot();
        ProcessQueueData queueData = new ProcessQueueData(cdNodeService.getNodeId(),
                                                          cdNodeService.getNodeType(),
                                                          cdNodeService.getMaxProcessQueueEventSize(),
                                                          logger);

        cdNodeService.metrics.startSelectProcessTask();

        /**
         * Only count if and when we get to processing the results,
         * not if anything fails/throws.
         */
        int recordCount = 0;

        // Put EXEC queue items at the end of the collection so they are sent last.

        // Results are 2-passed here to make sure there is a queue created in ProcessQueueData
        // for processes in ProcessSnapshot
        List<ProcessInfo> executing = new ArrayList<ProcessInfo>();
        List<ProcessInfo> nonExecuting = new ArrayList<ProcessInfo>();

        try {
            cdNodeService.metrics.startSelectProcessCommand();
            Results e = getResults();
            cdNodeService.metrics.endSelectProcessCommand();

            if (logger.isDebug()) {
                logger.debug(cdNodeService.getNodeId() + ": doSelectProcess performed command - " + SEL_PROC_CMD);
            }

            ProcessInfo procInfo = null;
            while (null != e && e.hasNext()) {
                ++recordCount;

                // Check if stop polling was requested MID method.
                if (cdNodeService.isStopTasksRequested()) {
                    if (logger.isDebug()) {
                        logger.debug(cdNodeService.getNodeId() + ": Stop polling requested.  " +
                                               "Aborting select process.  Draining enum first.");
                    }
                    e.drain();
                    return;
                }

                CDProcess processInfo = (CDProcess) e.next();

                // Notify any subscribers about the status message
                CDProcessStatusNotification notif = new CDProcessStatusNotification(cdNodeService, processInfo);
                cdNodeService.broadcast(notif);

                tempSnapshot.add(processInfo.getProcessNumber() + "", processInfo.getQueue());
                procInfo = new ProcessInfoCd(processInfo); // Get a ProcessInfo impl
                if ("EXEC".equals(procInfo.getQueue())) {
                    executing.add(procInfo);
                } else {
                    nonExecuting.add(procInfo);
                }
            }
            
            // add non executing process data to queuedata
            for (ProcessInfo processInfo : nonExecuting) {
                queueData.update(processInfo);
            }
            // add executing process data to queuedata
            for (ProcessInfo processInfo : executing) {
                queueData.update(processInfo);
            }

            if (!cdNodeService.isIgnoreServerProvidedTZ() && e != null) {
                cdNodeService.setUtcDeltaSecs(e.getTzdiSecs());
            }
            // Update the current collection of active data snapshot
            cdNodeService.setProcessSnapShot(tempSnapshot);

            // Update the current collection of process status for the UI data
            cdNodeService.setQueuedActivity(queueData);
        } catch (NodeServiceException e) {
            logger.error(e.getMessage());
        } catch (NodeServiceConnectionException ce) {
            // Rethrow so connection failures reach the caller instead of only being logged.
            throw new NodeServiceException(ce);
        } finally {
            cdNodeService.metrics.endSelectProcessTask(recordCount);
        }
    }

    /**
     * Calculate the percentage of bytes transmitted
     * @param processInfo
     * @return String formatted per some integer percentage
     */
    public static String getPercentComplete(CDProcess processInfo) {
        if (processInfo.getSourceFileSizeLong() <= 0)
            return "";
        
        // Calculate the percentage of bytes transmitted
        long bytesLeftToCopy = processInfo.getSourceFileSizeLong()  - processInfo.getTotalBytesLong();
        return "" + (int) (100.0 - (bytesLeftToCopy*100.0/processInfo.getSourceFileSizeLong()));
    }
}

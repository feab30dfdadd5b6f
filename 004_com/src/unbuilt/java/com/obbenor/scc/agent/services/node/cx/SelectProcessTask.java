/*
 * Takes one snapshot of the node's process queue. For each queued activity it finds or creates a
 * tracker element and adds live transfer figures when a transfer is active. It maps the status
 * letter to a queue label and broadcasts a status notification. It then records the process in a
 * snapshot and in queue data, updating the queue data with non-executing processes first and
 * executing ones last. Both the snapshot and the queue data are handed to the node service only
 * after the whole list has been walked.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.cx.sdk.CxActiveTransfer;
import com.obbenor.cx.sdk.CxActivityListElement;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.ProcessQueueData;
import com.obbenor.scc.agent.services.node.ProcessSnapshot;
import com.obbenor.scc.common.NodeServiceException;

import java.util.ArrayList;
import java.util.List;

class SelectProcessTask extends CXTask {

    /**
     * Replaced in the constructor by the node service's own logger.
     */
    protected Logger logger = Logger.Factory.getLogger(SelectProcessTask.class);
    CXNodeService cx;

    public SelectProcessTask(CXNodeService nodeService) {
        super(nodeService);
        cx = nodeService;
        logger = nodeService.getLogger();
    }

    @Override
    protected void cxTask(CXNodeService cxNodeService) throws NodeServiceException {
            doSelectProcess(cxNodeService);
    }

    private void doSelectProcess(CXNodeService cxNodeService) throws NodeServiceException {
        CxProcessTrackerElement processInfo;
        CxActiveTransfer activeTransfer;


        // Returning here happens before the task timer starts, so no metrics are recorded for a
        // stopped run.
        if (cx.isStopTasksRequested()) {
            return;
        }

        ProcessSnapshot tempSnapshot = new ProcessSnapshot();
        ProcessQueueData queueData = new ProcessQueueData(cxNodeService
                .getNodeId(), cxNodeService.getNodeType(), cxNodeService.getMaxProcessQueueEventSize(),
                logger);


        cxNodeService.metrics.startSelectProcessTask();
        int recordCount = 0;

        List<ProcessInfo> executing = new ArrayList<ProcessInfo>();
        List<ProcessInfo> nonExecuting = new ArrayList<ProcessInfo>();

        try {
            cxNodeService.metrics.startSelectProcessCommand();
            CxActivityListElement[] activityList = cxNodeService.getQueuedProcessData();
            cxNodeService.metrics.endSelectProcessCommand();

            for (CxActivityListElement activity : activityList) {
                ++recordCount;
                // Returning mid-list leaves the previous snapshot and queue data in place, while
                // the finally block still ends the task timer with the count reached so far.
                if (cxNodeService.isStopTasksRequested()) {
                    return;
                }

                // Looks up an existing tracker without asking for one to be created; a null result
                // is replaced by a new element built from the activity.
                processInfo = cxNodeService.getCxProcessInfo(cxNodeService.getNodeName(), activity.getRequestNumber(), false);
                if (processInfo == null) {
                    processInfo = new CxProcessTrackerElement(cxNodeService.getNodeName(), activity);
                }

                // A live transfer supplies the current network byte count and file size, stored as
                // decimal strings.
                activeTransfer = cxNodeService.getActiveTransfer(activity.getRequestNumber());
                if (activeTransfer != null) {
                    processInfo.setBytesTransferred(Integer.toString(activeTransfer.getNetworkBytes()));
                    processInfo.setFileSize(Integer.toString(activeTransfer.getFileSize()));
                }
                // An unlisted status letter leaves the tracker's queue label as it was.
                char status = activity.getStatus();
                switch (status) {
                    case 'A':
                    case 'W':
                        processInfo.setQueue("Waiting selection");
                        break;
                    case 'C':
                        processInfo.setQueue("EXEC");
                        break;
                    case 'D':
                        processInfo.setQueue("Deferred");
                        break;
                    case 'H':
                        processInfo.setQueue("Held");
                        break;
                    case 'I':
                    case 'O':
                        processInfo.setQueue("Interrupted");
                        break;
                    case 'J':
                        processInfo.setQueue("Automatic restart");
                        break;
                    case 'K':
                        processInfo.setQueue("Waiting restart");
                        break;
                    case 'R':
                        processInfo.setQueue("Automatic restart in progress");
                        break;
                    case 'S':
                        processInfo.setQueue("Selection error");
                        break;
                    case 'T':
                        processInfo.setQueue("Selected");
                        break;
                    default:
                        break;
                }

                CXProcessStatusNotification notif = new CXProcessStatusNotification(cxNodeService, processInfo);
                cxNodeService.broadcast(notif);

                tempSnapshot.add(activity.getRequestNumber(), processInfo.getQueue());
                ProcessInfo procInfo = new ProcessInfoCx(processInfo);
                // Only status C maps to EXEC, so processes with that status go to the executing
                // list.
                if ("EXEC".equals(procInfo.getQueue())) {
                    executing.add(procInfo);
                } else {
                    nonExecuting.add(procInfo);
                }

            }
            // Executing processes are applied to the queue data after all the others, so their
            // updates are the last ones made.
            for (ProcessInfo procInfo: nonExecuting) {
                    queueData.update(procInfo);
            }
            for (ProcessInfo procInfo: executing) {
                queueData.update(procInfo);
            }

            cxNodeService.setProcessSnapShot(tempSnapshot);

            cxNodeService.setQueuedActivity(queueData);


        } catch (NodeServiceException e) {
            logger.error(e.getMessage());
        } finally {
            cxNodeService.metrics.endSelectProcessTask(recordCount);
        }
    }

}

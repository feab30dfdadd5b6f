/*
 * Polls the CX node's queued process list and publishes it three ways: a status notification
 * broadcast for each process, a snapshot mapping request number to queue name, and queue data
 * handed to the node service and the process summary service. Each activity is combined with its
 * existing process tracker entry, or a new one built from the activity, and with any active
 * transfer's byte counts; then its status code is mapped to a queue name. A stop request, checked
 * before and during the loop, ends the run early without storing the snapshot or queue data.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.ibm.cc.embedded.Tenx;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.cx.sdk.CxActiveTransfer;
import com.obbenor.cx.sdk.CxActivityListElement;
import com.obbenor.scc.agent.event.ProcessSummaryService;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.ProcessQueueData;
import com.obbenor.scc.agent.services.node.ProcessSnapshot;
import com.obbenor.scc.common.NodeServiceException;

import java.util.ArrayList;
import java.util.List;

class SelectProcessTask extends CXTask {

    /**
     * The constructor replaces this with the node service's logger.
     */
    protected Logger logger = Logger.Factory.getLogger(SelectProcessTask.class);

    CXNodeService cx;

    public SelectProcessTask(CXNodeService nodeService) {
        super(nodeService);
        this.cx =nodeService;
        this.logger = nodeService.getLogger();
    }

    @Override
    protected void cxTask(CXNodeService cxNodeService)
            throws NodeServiceException {
        doSelectProcess(cxNodeService);
    }
    
    private void doSelectProcess(CXNodeService cxNodeService) throws NodeServiceException
    {   
        if (cx.isStopTasksRequested()) {
            return;
        }
        // Built fresh on each run and installed on the node service only after every activity has
        // been handled.
        ProcessSnapshot tempSnapshot = new ProcessSnapshot();
        ProcessQueueData queueData = new ProcessQueueData(cxNodeService.getNodeId(), cxNodeService.getNodeType(), 
                cxNodeService.getMaxProcessQueueEventSize(),logger);
        cxNodeService.metrics.startSelectProcessTask();
        CXProcessStatusNotification notif;
        CxActiveTransfer activeTransfer;
        int recordCount = 0;
        List<ProcessInfo> executing = new ArrayList<ProcessInfo>();
        List<ProcessInfo> nonExecuting = new ArrayList<ProcessInfo>();
        
        try {
            cxNodeService.metrics.startSelectProcessCommand();

            CxActivityListElement[] activityList = cxNodeService
            .getQueuedProcessData();

            cxNodeService.metrics.endSelectProcessCommand();
            for(CxActivityListElement activity: activityList) {
                recordCount++;
                if (cxNodeService.isStopTasksRequested()) {
                    return;
                }
                
                // The lookup passes false; a process with no tracker entry gets a new element
                // built from the activity, which this method does not store on the node service.
                CxProcessTrackerElement processInfo = cxNodeService.getCxProcessInfo(
                        cxNodeService.getNodeName(), activity.getRequestNumber(), false);
    
                if (processInfo == null) {
                    processInfo = new CxProcessTrackerElement(cxNodeService.getNodeName(),
                            activity);
                }
    
                activeTransfer = cxNodeService.getActiveTransfer(activity.getRequestNumber());
                if (activeTransfer != null) {
                    // Byte counts from an active transfer overwrite the tracker's values,
                    // converted to decimal strings.
                    processInfo.setBytesTransferred(Integer.toString(activeTransfer.getFileBytes()));
                    processInfo.setFileSize(Integer.toString(activeTransfer.getFileSize()));
                }
    
                // Map the activity status code to a queue name
                char status = activity.getStatus();
                // A status code not listed here leaves the queue as it already was on the tracker
                // element.
                switch (status) {
                case 'C':
                    processInfo.setQueue("EXEC");
                    break;
                case 'W':
                    /* FALL THROUGH */
                case 'A':
                    processInfo.setQueue("Waiting selection");
                    break;
                case 'T':
                    processInfo.setQueue("Selected");
                    break;
                case 'H':
                    processInfo.setQueue("Held");
                    break;
                case 'I':
                    /* FALL THROUGH */
                case 'O':
                    processInfo.setQueue("Interrupted");
                    break;
                case 'D':
                    processInfo.setQueue("Deferred");
                    break;
                case 'J':
                    processInfo.setQueue("Automatic restart");
                    break;
                case 'R':
                    processInfo.setQueue("Automatic restart in progress");
                    break;
                case 'K':
                    processInfo.setQueue("Waiting restart");
                    break;
                case 'S':
                    processInfo.setQueue("Selection error");
                    break;
                }

                notif = new CXProcessStatusNotification(cxNodeService, processInfo);
                cxNodeService.broadcast(notif);
                tempSnapshot.add(activity.getRequestNumber(), processInfo.getQueue());
                ProcessInfo procInfo = new ProcessInfoCx(processInfo);
                // Only the EXEC queue counts as executing.
                if ("EXEC".equals(procInfo.getQueue())) {
                    executing.add(procInfo);
                } else {
                    nonExecuting.add(procInfo);
                }
            }
            
            for (ProcessInfo procInfo : nonExecuting) {
                queueData.update(procInfo);
            } 
            
            // Non-executing processes are applied to the queue data first and executing ones last.
            for (ProcessInfo procInfo : executing) {
                queueData.update(procInfo);
            }
            cxNodeService.setProcessSnapShot(tempSnapshot);
            cxNodeService.setQueuedActivity(queueData);
            // Tenx.setUp and tearDown wrap the summary update, with tearDown in finally so it runs
            // even when the update throws.
            Tenx.setUp();
            try {
                ProcessSummaryService.getInstance().updateQueuedProcesses(cxNodeService.getServerId(), queueData.getProcessInfoList());
            } finally {
                Tenx.tearDown();
            }
        }catch (NodeServiceException e) {
            logger.error(e.getMessage());
        } finally {
            cxNodeService.metrics.endSelectProcessTask(recordCount);
        }
    }
}

/*
 * Pauses a node service. run hands the task's node service to perform when one is present and logs
 * any Throwable; perform stops the service, then, holding the service's pauseResume lock, marks it
 * PAUSED, drops its queued activity, writes a paused element into its XML service definition and
 * saves the service through the table adapter.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

class PauseNodeTask extends Task {

    /**
     * True picks message CCNS022I and false picks CCNS025I for the PAUSED status.
     */
    boolean user;

    public PauseNodeTask(NodeService nodeService, boolean user) {
        super(nodeService);
        this.user = user;
    }

    @Override
    public void run() {
        NodeService nodeService = getNodeService();
        try {
            if (nodeService != null) {
                this.perform(nodeService);
            }
        } catch (Throwable t) {
            // The failure is logged and not rethrown, so the caller of run never sees it.
            EngineMessage msg = new EngineMessage("CCNS001E", nodeService.getNodeTypeString(), nodeService
                    .getServiceId());
            logger.error(msg, t);
        }
    }

    @Override
    public void perform(NodeService nodeService) {
        nodeService.stopService();
        // paused by user or otherwise
        EngineMessage msg = new EngineMessage(0, (user ? "CCNS022I" : "CCNS025I"),
                nodeService.getServiceId(), nodeService.getLoginID());
        // pauseResume is a lock on the NodeService, so any other code that also locks it sees the
        // isBeingPaused reset, status, queue clear and definition change together.
        synchronized (nodeService.pauseResume) {
            nodeService.isBeingPaused = false;
            nodeService.setNodeStatus(NodeStatus.PAUSED, msg);

            // pause - all queued activity goes away
            nodeService.clearQueuedActivity();

            String serviceDef = nodeService.getServiceDef();

            // Remove paused element inside the service tag
            serviceDef = XMLUtil.deleteElement(serviceDef, "paused", Boolean
                    .toString(true));

            // Add paused element at end inside the service tag
            serviceDef = XMLUtil.addSubElement(serviceDef, "paused", Boolean
                    .toString(true), "service");

            // The rewritten definition is set on the service first, because updateServerEntity is
            // passed the service and not the XML string.
            nodeService.setServiceDef(serviceDef);
            NodeServiceTableAdapter.getInstance().updateServerEntity(nodeService);

            logger.info("PauseNodeTask paused " + nodeService.getServiceId());
        }
    }

}

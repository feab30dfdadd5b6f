/*
 * Task that raises a node license event with the days left until expiry whenever the node service
 * reports its license as expiring.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.scc.common.i18n.EngineMessage;

/**
 * Perform license expiration checking
 *
 */
class LicenseCheckTask extends Task {

    public LicenseCheckTask(NodeService nodeService) {
        super(nodeService);
    }

    @Override
    public void perform(NodeService nodeService) {
        if (nodeService.isLicenseExpiring()) {
            NodeAttributes nodeAttributes = nodeService.na;
            String expiryDays = null;
            // If nodeService.na is null, expiryDays stays null and the event is still generated
            // with a null day count.
            if (nodeAttributes != null){
                expiryDays = Integer.toString(nodeAttributes.getDaysTillLicenseExpiry());
            }
            nodeService.generateNodeLicenseEvent(new EngineMessage(2, "CCNS004E",
                    expiryDays),
                    expiryDays
                    );
        }
    }
}

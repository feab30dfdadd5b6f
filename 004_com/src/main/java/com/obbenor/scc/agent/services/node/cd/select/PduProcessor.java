/*
 * Handles one decoded PDU map on behalf of the given node service, failing with checked exceptions
 * on bad input.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.scc.common.NodeServiceException;

public interface PduProcessor {
    void addPduMap(CD_SelectNodeService nodeService, PduVariablesMap pduMap) throws NodeServiceException, InvalidPDUException, StatisticProcessingException;
}

/*
 * Explorer for nodes whose isAnOS400 is true; it fetches records through the node's
 * NodeConnection400, so the command text only chooses between the netmap and statistics
 * selections.
 */
package com.obbenor.scc.agent.services.node.discovery;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.cd.Results;
import com.obbenor.scc.agent.services.node.cd.os400.NodeConnection400;
import com.obbenor.scc.common.NodeServiceConnectionException;
import com.obbenor.scc.common.NodeServiceException;

class Explorer400
    extends Explorer
{
    public Explorer400(Discovery discovery, Node node, Logger logger)
    {
        super(discovery, node, logger);
    }
    
    protected Results getResults(String command)
        throws NodeServiceException, NodeServiceConnectionException
    {
        try
        {
            if (command.equals(SELECT_NETMAP))
                return ((NodeConnection400) nc).selectNetmap();
            // Any command other than the netmap one means statistics, with the window and limit
            // taken from the fields processStats sets rather than from the command text.
            return ((NodeConnection400) nc).selectStatistics(startTime, stopTime, limit, "'SMPST'");
        }
        catch (Exception ex)
        {
            // Every failure, including a connection of another type, becomes a
            // NodeServiceConnectionException, which the callers treat like any other non-service
            // exception.
            throw new NodeServiceConnectionException(ex);
        }
    }
}

/*
 * Serializable pair of an explorer node id and a discovered node id. The no-argument constructor
 * leaves both null, and the two-argument one sets them through the setters. Without equals or
 * hashCode overrides, two instances holding the same ids are compared by identity.
 */
package com.obbenor.scc.agent.services.node.discovery;

import java.io.Serializable;

public class PairConnectionOid
implements Serializable
{
    public PairConnectionOid()
    {
        explorerNodeId = null;
        discoveredNodeId = null;
    }

    public PairConnectionOid(Long eid, Long did)
    {
        setExplorerNodeId(eid);
        setDiscoveredNodeId(did);
    }

    public Long getDiscoveredNodeId()
    {
        return discoveredNodeId;
    }

    public Long getExplorerNodeId()
    {
        return explorerNodeId;
    }

    public void setDiscoveredNodeId(Long discoveredNodeId)
    {
        this.discoveredNodeId = discoveredNodeId;
    }

    public void setExplorerNodeId(Long explorerNodeId)
    {
        this.explorerNodeId = explorerNodeId;
    }

    /**
     * Package-private, so same-package code can read or write these fields without the accessors.
     */
    Long explorerNodeId;
    Long discoveredNodeId;
}

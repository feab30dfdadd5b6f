/*
 * Configuration object for a node that holds its communication paths in an ordered list named
 * "netmapCommPath"; unlike CCAuth, no comparator is set.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.Version;

public class CCCommPath extends CCConfig
{
    CCOrderedList nodeCommpaths = new CCOrderedList("netmapCommPath");

    public CCCommPath(CCNode parent, Version version)
    {
        super(parent, version);
    }

    public CCOrderedList getNodeCommpaths()
    {
        return nodeCommpaths;
    }

}

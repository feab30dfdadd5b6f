/*
 * Holds the SecurePlus node configuration for a parent node and version, and hands out its ordered
 * list of SecurePlus node entries.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.Version;

public class CCSecurePlus extends CCConfig {

    CCOrderedList securePlusNodes = new CCOrderedList("securePlusNode");

    public CCSecurePlus(CCNode parent, Version version)
    {
        super(parent, version);
    }

    /**
     * Get the list of SecurePlus nodes.
     */
    public CCOrderedList getSecurePlusNodes() {
        return securePlusNodes;
    }
    

}

/*
 * Holds a node's netmap configuration, with its netmap nodes kept in an ordered list built with
 * the "netmapNode" tag.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.Version;

public class CCNetmap extends CCConfig {
    CCOrderedList netmapNodes;

    public CCNetmap(CCNode parent, Version version) {
	super(parent, version);
	 netmapNodes = new CCOrderedList("netmapNode");
    }

    public CCOrderedList getNetmapNodes() {
	return netmapNodes;
    }
}

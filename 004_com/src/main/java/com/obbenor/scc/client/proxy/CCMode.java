/*
 * Holds a node's mode configuration, with its node modes kept in an ordered list built with the
 * "netmapMode" tag.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.Version;

public class CCMode extends CCConfig {
    CCOrderedList nodeModes;

    public CCMode(CCNode parent, Version version) {
	super(parent, version);
	 nodeModes = new CCOrderedList("netmapMode");
    }

    public CCOrderedList getNodeModes() {
	return nodeModes;
    }
}

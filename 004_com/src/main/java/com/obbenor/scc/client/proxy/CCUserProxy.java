/*
 * Node configuration that adds, on top of the CCConfig state built from parent and version, an
 * ordered list named "userProxies" that callers fill through the getter.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.Version;

public class CCUserProxy extends CCConfig {

    CCOrderedList userProxies = new CCOrderedList("userProxies");
    
    public CCUserProxy(CCNode parent,Version version) {
        super(parent,version);
    }

    public CCOrderedList getUserProxies() {
        return userProxies;
    }
}

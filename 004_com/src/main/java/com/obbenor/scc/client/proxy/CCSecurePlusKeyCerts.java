/*
 * Holds the ordered list of SecurePlus key certificates for a parent node and configuration
 * version, returned as is by its getter.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.Version;

public class CCSecurePlusKeyCerts extends CCConfig {

    CCOrderedList keyCerts = new CCOrderedList("keyCerts");
    
    public CCSecurePlusKeyCerts(CCNode parent, Version version)
    {
        super(parent, version);
        
    }

    /**
     * Get the list of SecurePlus keycerts.
     */
    public CCOrderedList getKeyCerts() {
        return keyCerts;
    }
    
    

}

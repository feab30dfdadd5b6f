/*
 * Holds the SecurePlus cipher suite list for a parent node and configuration version.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.Version;

public class CCSecurePlusCipherSuites extends CCConfig {

    CCOrderedList cipherSuites = new CCOrderedList("cipherSuites");

    public CCSecurePlusCipherSuites(CCNode parent, Version version)
    {
        super(parent, version);
        // Suites added to this list are ordered with CCObject.compareBySeqNum.
        cipherSuites.setComparator(CCObject.compareBySeqNum);
    }

    /**
     * Get the list of SecurePlus cipher suites.
     */
    public CCOrderedList getCipherSuites() {
        return cipherSuites;
    }

}

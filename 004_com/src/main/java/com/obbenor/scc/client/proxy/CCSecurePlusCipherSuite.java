/*
 * Wraps one SecurePlus cipher suite config object as a CCObject, turning its parameters into TLS
 * and SSL flags and a sequence number, then taking its id from the config.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Parameter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CCSecurePlusCipherSuite extends CCObject {

    ConfigObject config;
    
    public CCSecurePlusCipherSuite(CCObject parent, ConfigObject config)
    {
        super(parent, new HashMap());
        this.config = config;
        init();
        setId(config.getID());
    }
    
    @SuppressWarnings("unchecked")
    void init() {
        List<Parameter> parms = config.getParms();
        // Both flags start as false, so a suite with neither a TLS nor an SSL parameter still has
        // both attributes.
        setAttribute("isTLS", "false");
        setAttribute("isSSL", "false");
        for (Iterator iter = parms.iterator(); iter.hasNext();) {
            Parameter p = (Parameter) iter.next();
            String name = p.getName();
            if (name.equals("TLS")) {
                setAttribute("isTLS", "true");
            } else if (name.equals("SSL")) {
                setAttribute("isSSL", "true");
            }
            // Each parameter overwrites _seqNum, so the last one wins: TLS="3" followed by SSL=""
            // leaves _seqNum as "0", because a null or empty value stores "0".
            String x = p.getValue();
            if (x == null || x.equals("")) {
                setAttribute("_seqNum", "0");
            } else {
                setAttribute("_seqNum", p.getValue());
            }
        }
    }
    
    public ConfigObject getConfig() {
        return config;
    }

}

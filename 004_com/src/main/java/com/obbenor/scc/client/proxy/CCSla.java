/*
 * Wraps an SLA attribute map as a proxy object with no parent, tagged with prefix "sla" and type
 * "SL", and reads its process, node and node-type attributes by key.
 */
package com.obbenor.scc.client.proxy;

import java.util.Map;

/**
 * An SLA object of the proxy layer.
 * 
 */
public class CCSla extends CCObject {

    public static final CCSla[] EMPTY_SLA_ARRAY = new CCSla[0];

    /**
     * @param attributes
     */
    public CCSla(Map attributes) {
        super(null, attributes);

        prefix = "sla";
        setType("SL");

    }

    public String getProcessName() {
        return getAttribute("processName");
    }

    public String getNodeName() {
        // Unlike the other two getters, this reads the underscore-prefixed key.
        return getAttribute("_nodeName");
    }

    public String getNodeType() {
        return getAttribute("nodeType");
    }
}

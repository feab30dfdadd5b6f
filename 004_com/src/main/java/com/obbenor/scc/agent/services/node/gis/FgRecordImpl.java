package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;

import org.w3c.dom.Node;

public class FgRecordImpl extends FgRecordAbstract {
    /** Constructor - Does nothing.  Callers use set(String, String) instead. */
    public FgRecordImpl() {
    }
    
    /**
     * Unlike the superclass node constructor alone, this also fills elementValueMap from the row.
     */
    public FgRecordImpl(final Node row) {
        super(row);
        XMLUtil.initElementValueMap(row, elementValueMap);
    }
       
}

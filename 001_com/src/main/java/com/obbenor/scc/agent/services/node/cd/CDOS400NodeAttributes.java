package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.scc.common.SCCException;

/**
 * Attributes of a Connect:Direct OS/400 node: those of any C:D node, plus the name, port and
 * library of the database that the node keeps its statistics and queues in.
 */
public class CDOS400NodeAttributes extends CDNodeAttributes
{
    private static final long serialVersionUID = 1L;

    public CDOS400NodeAttributes(String xml) throws SCCException {
        super(xml);
        setDbName(getStringValue("/service/dbOS400Name", ""));
        setDbPort(getStringValue("/service/dbOS400Port", ""));
        setDbLibrary(getStringValue("/service/dbOS400Library", ""));
        setAnOS400(true);
    }
}

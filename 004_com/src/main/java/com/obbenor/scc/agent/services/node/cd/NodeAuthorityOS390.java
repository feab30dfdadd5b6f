/*
 * Grades userauth data for an OS390 node, where admin passes on "Y"; the base class builds its
 * query with getCdCommand and then calls isOkay on each returned record.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.Node;

/**
 * OS390 authorization settings
 */
public class NodeAuthorityOS390 extends NodeAuthority {

    public NodeAuthorityOS390() {
    }

    @Override
    protected boolean isOkay() {
        admin = adminValue.equalsIgnoreCase("Y");
        selProc = selProcValue.equalsIgnoreCase("A");
        selStat = selStatValue.equalsIgnoreCase("A");
        manageFuncAuth = manageFuncAuthValue.equalsIgnoreCase("Y");
        manageNetmap = manageNetmapValue.equalsIgnoreCase("Y");
        manageSecurePlus = manageSecurePlusValue.equalsIgnoreCase("Y");
        manageProxy = manageProxyValue.equalsIgnoreCase("Y");
        manageInitparm = manageInitparmValue.equalsIgnoreCase("Y");
        // Admin alone never passes here; both selects must be "A".
        return selProc && selStat;
    }

    @Override
    protected String getCdCommand(Node node, String user) {
        // Qualifies the userid with the node name, so node N1 and user bob give userid=(N1,bob).
        return "select userauth userid=(" + node.getConnectionInfo().getNodeName() + "," + user + ")";
    }
}

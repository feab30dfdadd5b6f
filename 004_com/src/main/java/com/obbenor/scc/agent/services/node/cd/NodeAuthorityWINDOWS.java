/*
 * Grades Windows userauth data, where admin "Y" sets every select and manage flag regardless of
 * that flag's own code.
 */
package com.obbenor.scc.agent.services.node.cd;

/**
 * Windows authorization settings
 */
public class NodeAuthorityWINDOWS extends NodeAuthority {

    public NodeAuthorityWINDOWS() {
    }

    @Override
    protected boolean isOkay() {
        admin = adminValue.equalsIgnoreCase("Y");
        selProc = selProcValue.equalsIgnoreCase("A") || admin;
        selStat = selStatValue.equalsIgnoreCase("A") || admin;
        manageFuncAuth = manageFuncAuthValue.equalsIgnoreCase("Y") || admin;
        manageNetmap = manageNetmapValue.equalsIgnoreCase("Y") || admin;
        manageSecurePlus = manageSecurePlusValue.equalsIgnoreCase("Y") || admin;
        manageProxy = manageProxyValue.equalsIgnoreCase("Y") || admin;
        manageInitparm = manageInitparmValue.equalsIgnoreCase("Y") || admin;
        // Because both selects already include admin, this is true when admin is set or both
        // selects are "A".
        return selProc && selStat || admin;
    }
}

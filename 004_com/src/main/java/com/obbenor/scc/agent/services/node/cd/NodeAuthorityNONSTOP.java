/*
 * Maps the raw userauth codes gathered by the base class into flags for a NonStop node: admin and
 * both selects pass on "A", the manage flags on "Y", ignoring case.
 */
package com.obbenor.scc.agent.services.node.cd;

/**
 * Nonstop authorization settings
 */
public class NodeAuthorityNONSTOP extends NodeAuthority {

    public NodeAuthorityNONSTOP() {
    }

    @Override
    protected boolean isOkay() {
        admin = adminValue.equalsIgnoreCase("A");
        selProc = selProcValue.equalsIgnoreCase("A");
        selStat = selStatValue.equalsIgnoreCase("A");
        manageFuncAuth = manageFuncAuthValue.equalsIgnoreCase("Y");
        manageNetmap = manageNetmapValue.equalsIgnoreCase("Y");
        manageSecurePlus = manageSecurePlusValue.equalsIgnoreCase("Y");
        manageProxy = manageProxyValue.equalsIgnoreCase("Y");
        manageInitparm = manageInitparmValue.equalsIgnoreCase("Y");
        // Admin with both select values empty also passes, e.g. admin "A" with blank selects gives
        // true.
        return selProc && selStat || admin && selProcValue.length() == 0 && selStatValue.length() == 0;
    }
}

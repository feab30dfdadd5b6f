/*
 * Grades UNIX userauth data, where only secure-plus has its own "Y" code and the other four manage
 * flags copy admin.
 */
package com.obbenor.scc.agent.services.node.cd;

/**
 * UNIX authorization settings
 */
public class NodeAuthorityUNIX extends NodeAuthority {

    public NodeAuthorityUNIX() {
    }

    @Override
    protected boolean isOkay() {
        admin = adminValue.equalsIgnoreCase("Y");
        selProc = selProcValue.equalsIgnoreCase("A");
        selStat = selStatValue.equalsIgnoreCase("A");
        manageFuncAuth = admin;
        manageNetmap = admin;
        manageSecurePlus = manageSecurePlusValue.equalsIgnoreCase("Y");
        manageProxy = admin;
        manageInitparm = admin;
        // Admin with both select values empty also passes.
        return selProc && selStat || admin && selProcValue.length() == 0 && selStatValue.length() == 0;
    }
}

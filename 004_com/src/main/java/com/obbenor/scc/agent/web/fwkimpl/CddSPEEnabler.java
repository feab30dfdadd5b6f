/*
 * Wraps the Secure+ node named .Password to read and change its enable flag as a boolean, passing
 * updates through to CddSecurePlusNode.
 */
package com.obbenor.scc.agent.web.fwkimpl;

public class CddSPEEnabler {

    private CddSecurePlusNode speNode = null;
    private static final String PASSWORD = ".Password";

    //throws Exception if no .Password node exists
    CddSPEEnabler(CddConnection conn) throws Exception {
        speNode = new CddSecurePlusNode(conn);
        boolean result = selectSPENode();
        if (!result) {
            throw new Exception("Failed to find .Password node");
        }
    }

    public boolean getSPEEnabled() {
        // Only the exact value N reads as disabled; any other value, including an empty one, reads
        // as enabled.
        if (speNode.getSPEEnabled().equals("N")) {
            return false;
        } else {
            return true;
        }
     }

    public void setSPEEnabled(boolean enabled) throws Exception {
        if (enabled) {
            speNode.setSPEEnabled("Y");
        } else {
            speNode.setSPEEnabled("N");
        }
    }

    /**
     * Delegates to the node and returns its result unchanged.
     */
    public int update() throws Exception {
        return speNode.update();
    }

    public String getUpdateMsg() {
        return speNode.getUpdateMsg();
    }

    private boolean selectSPENode() throws Exception {
        return speNode.selectNode(PASSWORD);
    }


}

/*
 * Sends server messages to a shared ServerMessagesUtil under a numeric node type parsed from the
 * server-type string. Any string that does not parse, null included, maps to code 97. A null
 * message id is dropped, and so is an id without the "FG" prefix under type 3.
 */
package com.obbenor.scc.agent.services.node;

public class AlertMessageUtil {
    private static final ServerMessagesUtil serverMessageUtil = new ServerMessagesUtil();

    public static final String UNKNOWN = "UNKNOWN";

    public static final String MSG_ID_NULL = "Not Available";

    public static void checkMissingMessage(String serverType, String msgId, String msgText) {

        int nodeType = parseServerType(serverType);
        if (msgId == null) {
            return;
        }
        // For node type 3 only messages with the "FG" prefix are recorded
        if (nodeType == 3 &&
                !msgId.startsWith("FG")) {
            return;
        }
        serverMessageUtil.addMessage(nodeType, msgId, msgText);
    }

    private static int parseServerType(String serverType) {
        int nodeType = 0;
        if (isNodeTypeUnknown(serverType)) {
            // Node type code used for unknown servers
            nodeType = 97;
        } else {
            // Reaching this branch means isNodeTypeUnknown already parsed the string, so this call
            // cannot throw.
            nodeType = Integer.parseInt(serverType);
        }
        return nodeType;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric input, so "12"
     * gives false while null and "abc" give true.
     */
    public static boolean isNodeTypeUnknown(String nodeType) {
        try {
            Integer.parseInt(nodeType);
        } catch (NumberFormatException NFE) {
            return true;
        }
        return false;
    }

}

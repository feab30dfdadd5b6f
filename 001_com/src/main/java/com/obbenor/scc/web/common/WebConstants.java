/*
 * Gives the key names of the paging fields (limit, offset, total, data) and the status, return
 * code, message and node or agent status fields of web responses.
 */
package com.obbenor.scc.web.common;

public class WebConstants {

    public static String LIMIT     = "limit";
    public static String OFFSET    = "offset";
    public static String TOTAL     = "totalItems";
    public static String DATA      = "data";
    public static String STATUS    = "status";
    public static String RET_CODE  = "returnCode";
    public static String MSG_ID    = "msgId";
    public static String MSG_TEXT  = "msgText";
    public static String HTTP_CODE = "httpCode";
    public static String FULL_MSG  = "fullMsg";
    public static String NODE_STATUS  = "nodeStatus";
    public static String AGENT_STATUS  = "agentStatus";

}

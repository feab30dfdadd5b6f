/*
 * Builds and runs the SQL that marks rows of CC_PROCESS as ended, and checks whether a process row
 * already exists. createProcessEndQueryMap produces seven UPDATE variants keyed by name, and
 * createProcessEndStmtMap prepares each of them on a connection. constructQuery picks the key for
 * a given node type and supplies the bind values in placeholder order, so a caller looks up the
 * statement by the QueryParam key and binds its params. The database dialect, read once when the
 * class loads, decides whether an Oracle index hint is added.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.model.NodeType;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.DatabaseDialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessSummaryHelper {

    /**
     * Set once in the static block below; it stays null if ConnectionManager.getInstance() returns
     * null, and then no Oracle hint is emitted.
     */
    private static DatabaseDialect DATABASE_DIALECT = null;

    static {
        ConnectionManager cm = ConnectionManager.getInstance();
        if (cm != null) {
            DATABASE_DIALECT = cm.getDialect();
        }
    }

    /**
     * Pairs a statement key from createProcessEndQueryMap with the bind values, in the order of
     * that statement's placeholders.
     */
    protected static class QueryParam {
        private String _query;
        private List<Object> _params = new ArrayList<Object>(4);

        private QueryParam(final String query, final List<Object> params) {
            _query = query;
            _params = params;
        }

        protected String getQueryKey() {
            return _query;
        }

        protected List<Object> getParams() {
            return _params;
        }
    }

    /**
     * Prepares one statement per entry of createProcessEndQueryMap, under the same keys; the
     * statements are not closed here, so the caller owns them.
     */
    protected static Map<String, Statement> createProcessEndStmtMap(final Connection conn) throws SQLException {
        final Map<String, Statement> stmtMap = new HashMap<String, Statement>();
        final Map<String, String> queryMap = createProcessEndQueryMap();
        for (final Map.Entry<String, String> entry : queryMap.entrySet()) {
            stmtMap.put(entry.getKey(), conn.prepareStatement(entry.getValue()));
        }
        return stmtMap;
    }

    protected static Map<String, String> createProcessEndQueryMap() {
        final Map<String, String> stmtMap = new HashMap<String, String>();
        final StringBuilder sb = new StringBuilder();
        sb.append("UPDATE");
        if (DatabaseDialect.ORACLE.equals(DATABASE_DIALECT)) {
            sb.append(" /*+ INDEX(CC_PROCESS CC_PROCESS_IDX3) */");
        }
        // The status is written in as a literal, while ENDED is the first placeholder, so every
        // variant starts with ended, server id and proc id as binds 1 to 3.
        sb.append(" CC_PROCESS SET PROC_STATUS = '").append(com.ibm.cc.model.generated.Process.Status.ENDED.getCode()).append("', ENDED = ?");
        sb.append(", QUEUE_NAME = NULL WHERE SERVER_ID = ? AND PROC_ID = ? ");
        final String preSql = sb.toString();

        sb.setLength(0);
        stmtMap.put("OSA_SERVER_ID_PROC_ID", sb.append(preSql).toString());
        sb.setLength(0);
        // A null column needs IS NULL, because = ? with a null bind matches no row, hence separate
        // variants for a present and an absent name.
        stmtMap.put("B2B_SERVER_ID_PROC_ID", sb.append(preSql).append("AND PROC_NAME IS NULL").toString());
        sb.setLength(0);
        stmtMap.put("B2B_SERVER_ID_PROC_ID_PROC_NAME", sb.append(preSql).append("AND PROC_NAME = ?").toString());

        sb.setLength(0);
        stmtMap.put("SERVER_ID_PROC_ID_ORIG_NODE_PROC_NAME", sb.append(preSql).append("AND ORIG_NODE = ? AND PROC_NAME = ?").toString());
        sb.setLength(0);
        stmtMap.put("SERVER_ID_PROC_ID_ORIG_NODE", sb.append(preSql).append("AND ORIG_NODE = ? AND PROC_NAME IS NULL").toString());
        sb.setLength(0);
        stmtMap.put("SERVER_ID_PROC_ID_PROC_NAME", sb.append(preSql).append("AND ORIG_NODE IS NULL AND PROC_NAME = ?").toString());
        sb.setLength(0);
        stmtMap.put("SERVER_ID_PROC_ID", sb.append(preSql).append("AND ORIG_NODE IS NULL AND PROC_NAME IS NULL").toString());

        return stmtMap;
    }

    /**
     * Stamps the end time with the current moment.
     */
    protected static QueryParam constructQuery(final String nodeType, final long serverId, final String procId, final String origNode, final String procName) {
        final Date ended = new Date();
        return constructQuery(nodeType, serverId, procId, origNode, procName, ended);
    }

    /**
     * Key and params are built in step: each optional value appends both a suffix and a bind, so
     * the number of params always equals the placeholders of the chosen statement. For example, a
     * B2Bi node with procName set gives key B2B_SERVER_ID_PROC_ID_PROC_NAME and four params:
     * ended, serverId, procId, procName. With procName null it gives B2B_SERVER_ID_PROC_ID, whose
     * SQL requires PROC_NAME IS NULL. OSA nodes ignore origNode and procName.
     */
    protected static QueryParam constructQuery(final String nodeType, final long serverId, final String procId, final String origNode, final String procName, final Date ended) {
        final List<Object> params = new ArrayList<Object>(4);
        params.add(ended);
        params.add(Long.valueOf(serverId));
        params.add(procId);
        final StringBuilder sql = new StringBuilder();
        if (NodeType.isB2BiNodeType(nodeType)) {
            sql.append("B2B_SERVER_ID_PROC_ID");
            if (procName != null) {
                params.add(procName);
                sql.append("_PROC_NAME");
            }
        }
        else if (NodeType.isOSANodeType(nodeType)) {
            sql.append("OSA_SERVER_ID_PROC_ID");
        }
        else {
            sql.append("SERVER_ID_PROC_ID");
            if (origNode != null) {
                params.add(origNode);
                sql.append("_ORIG_NODE");
            }
            if (procName != null) {
                params.add(procName);
                sql.append("_PROC_NAME");
            }
        }
        return new QueryParam(sql.toString(), params);
    }

    public static boolean isSFGProcessExists(final Connection con, final long serverId, final String procId, final String processName) throws SQLException {
        boolean exists = false;
        PreparedStatement queryB2BProc = null;
        ResultSet rs = null;
        try {
            // A null name is matched with IS NULL, since comparing to a null bind finds no row;
            // the result only reports whether at least one row matched.
            if (processName != null) {
                queryB2BProc = con.prepareStatement("SELECT PROCESS_ID FROM CC_PROCESS WHERE SERVER_ID = ? AND PROC_ID = ? AND PROC_NAME = ?");
                queryB2BProc.setLong(1, serverId);
                queryB2BProc.setString(2, procId);
                queryB2BProc.setString(3, processName);
            }
            else {
                queryB2BProc = con.prepareStatement("SELECT PROCESS_ID FROM CC_PROCESS WHERE SERVER_ID = ? AND PROC_ID = ? AND PROC_NAME IS NULL");
                queryB2BProc.setLong(1, serverId);
                queryB2BProc.setString(2, procId);
            }
            rs = queryB2BProc.executeQuery();
            if (rs.next()) {
                exists = true;
            }
        }
        finally {
            EventUtil.close(rs, queryB2BProc, null);
        }
        return exists;
    }

    public static boolean isOSAProcessExists(final Connection con, final long serverId, final String procId) throws SQLException {
        boolean exists = false;
        PreparedStatement queryB2BProc = null;
        ResultSet rs = null;
        try {
            // Unlike the SFG check, the process name is not considered, so any row for the server
            // and proc id counts.
            queryB2BProc = con.prepareStatement("SELECT PROCESS_ID FROM CC_PROCESS WHERE SERVER_ID = ? AND PROC_ID = ?");
            queryB2BProc.setLong(1, serverId);
            queryB2BProc.setString(2, procId);

            rs = queryB2BProc.executeQuery();
            if (rs.next()) {
                exists = true;
            }
        }
        finally {
            EventUtil.close(rs, queryB2BProc, null);
        }
        return exists;
    }
}

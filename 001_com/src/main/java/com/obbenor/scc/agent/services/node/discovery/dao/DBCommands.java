/*
 * Builds the JDBC commands that node discovery runs against the node table and the pair connection
 * table. Each factory returns a new AbstractDatabaseCommand whose executeQuery or executeUpdate
 * does its work on a Connection supplied by the caller. Three report commands turn joined node and
 * pair rows into comma-separated text with quoted fields. They share getIds for the id filter and
 * appendData and appendMaxData for writing fields. Other commands delete pair rows, remove
 * discovered nodes left without pairs, read the latest discovery attempt and fill a Node's partner
 * and process counts. Most commands store the SQL they ran in a field, so their getExecute...Sql
 * method returns null until the command has been executed.
 */
package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.PersistenceException;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * Static factory holder. Every public method builds one command object, and the command reads
 * table and column names from CreateNodeTable and CreatePairConnectionTable.
 */
public class DBCommands {
    private static CreateNodeTable nodeTable;
    private static CreatePairConnectionTable pairConnectionTable;
    private static String ccName = SCCAgentContext.getSCCAgent().getName();
    /**
     * Private so the class is only used through its static methods.
     */
    private DBCommands() {
    }
    
    /**
     * Builds an OR-joined set of IN lists on the given qualified column for the report WHERE
     * clauses, or an empty buffer when ids is null or empty. Every element except the last is cast
     * to Long, so the list must hold Long values. For example, ids [4, 9] on column t.c give ((t.c
     * IN (4,9))).
     */
    protected static StringBuffer getIds(String tableName, List ids) {
        StringBuffer returnIds = new StringBuffer();
        if ((ids != null) && (ids.size() > 0)) {
            String prefix = '(' + tableName + " IN (";
            String sufix = "))";
            
            // The outer parentheses, closed after the loop, keep the whole OR chain as one term,
            // because callers follow it directly with AND conditions.
            returnIds.append("(");
            
            returnIds.append(prefix);
            for (int i = 0; i < ids.size() - 1; i++) {
                // split the IN list into groups of 1000 ids joined by OR
                if(i % 1000 == 999) {
                    // The id at index 999 (and every later index 999 modulo 1000) closes its group
                    // and opens a new one. 1001 ids therefore give (c IN (first 1000))OR(c IN
                    // (last id)). A list of exactly 1000 never reaches index 999 in the loop, so
                    // it stays one group.
                    returnIds.append((Long) ids.get(i));
                    returnIds.append(sufix);
                    returnIds.append("OR");
                    returnIds.append(prefix);
                } else {                   
                    returnIds.append((Long) ids.get(i));
                    returnIds.append(",");
                }
            }
            // The loop stops one short so the final id is written here with no trailing comma, and
            // the final group is closed.
            returnIds.append(ids.get(ids.size() - 1));
            returnIds.append(sufix);
            
            returnIds.append(")");
        }       
        return returnIds;
    }
    
    /**
     * Returns a query command whose result is the latest last-discovery-attempt value in the node
     * table as a Date, or null.
     */
    public static JdbcDbOperation createGetLastDiscoveryAttempt() {
        return new AbstractDatabaseCommand() {               
            public Object executeQuery(Connection connection) throws SQLException, PersistenceException {
                Date last = null;
                Statement stmt = null;
                ResultSet rs = null;
                try {
                    stmt = connection.createStatement();
                    StringBuilder sqlBuilder = new StringBuilder().append("SELECT MAX(")
                        .append(CreateNodeTable.LAST_DISCOVERY_ATTEMPT).append(") FROM ")
                        .append(CreateNodeTable.TABLE_NAME);
        
                    rs = stmt.executeQuery(sqlBuilder.toString());
                    // An aggregate without GROUP BY yields one row. MAX is NULL when the table is
                    // empty, which gives a null result instead of a parse.
                    if (rs.next()) {
                        String max = rs.getString(1);
                        DateFormat df = SCCNotification.getDateFormat();                        
                        last = (null == max) ? null : df.parse(max);
                    }
                } catch (ParseException ex) {
                    // The stored text must match SCCNotification's date format; a mismatch
                    // surfaces as a PersistenceException.
                    throw new PersistenceException(ex);
                } finally {
                    close(rs);
                    close(stmt);
                }
                return last;
            }
            
            // Rebuilds the same SELECT that executeQuery runs, so this SQL is available even
            // before execution. On a RuntimeException it prints the message and returns null.
            public String getExecuteQuerySql() {
                String cmdString = null;
                try {
                    StringBuilder sqlBuilder = new StringBuilder().append("SELECT MAX(")
                        .append(CreateNodeTable.LAST_DISCOVERY_ATTEMPT).append(") FROM ")
                        .append(CreateNodeTable.TABLE_NAME);
                    
                    cmdString = sqlBuilder.toString();
                } catch (RuntimeException e) {
                    System.out.println("INFO: Error while creating command String: " + e.getMessage());
                }
                return cmdString;
            }
        };
    }
    /**
     * Returns an update command that deletes every pair row whose explorer side is the given node
     * id. Its update count is the number of pairs removed.
     */
    public static JdbcDbOperation createDeleteExplorerPairConnections(Long id) {
        class DeleteExplorerPairConnections extends AbstractDatabaseCommand {
            Long explorerId;
            String sql = null;

            public DeleteExplorerPairConnections(Long explorerId) {
                this.explorerId = explorerId;
            }

            public int executeUpdate(Connection connection) throws SQLException {
                Statement stmt = connection.createStatement();
                try {
                    // The id is concatenated into the text, so a null id produces the literal "=
                    // null" comparison.
                    sql = "DELETE FROM " + CreatePairConnectionTable.TABLE_NAME + " WHERE "
                            + CreatePairConnectionTable.EXPLORER_ID + " = " + explorerId;

                    int result = stmt.executeUpdate(sql);

                    return result;
                } finally {
                    close(stmt);
                }
            }
    
             /**
              * Reports the SQL from the last executeUpdate call, and null before the first one.
              */
             public String getExecuteUpdateSql() {
                 return sql;
             }
        }
        return new DeleteExplorerPairConnections(id);
    }
        
    /**
     * Returns a query command producing one text line per explorer in the list. Each line lists
     * the discovered nodes that explorer paired with where the pair's FROM_NETMAP flag is 0.
     */
    public static JdbcDbOperation createMissingNetmapEntriesReport (List explorerIds) {
        class MissingNetmapEntriesReport extends AbstractDatabaseCommand {
            List explorerIdentifiers;
            String sql = null;
            
            public MissingNetmapEntriesReport(List explorerIdentifiers) {
                this.explorerIdentifiers = explorerIdentifiers;
            }
            
            public Object executeQuery(Connection connection) throws SQLException {
                StringBuffer returnData = new StringBuffer();
                
                String pc = CreatePairConnectionTable.TABLE_NAME + '.';
                // Restricts the pair rows to the requested explorer ids; see getIds for the shape
                // of the filter.
                StringBuffer idsFilterSql = getIds(pc + CreatePairConnectionTable.EXPLORER_ID, explorerIdentifiers);      
                
                Statement stmt = connection.createStatement();
                ResultSet rs = null;
                try {
                    String n = CreateNodeTable.TABLE_NAME + '.';
                    String n1 = "n1";
                    String n2 = "n2";
                    
                    // Lists pairs not taken from the netmap (FROM_NETMAP = 0) with both node
                    // names, ordered by explorer name, explorer id and then discovered name.
                    sql = "SELECT " +
                        pc + CreatePairConnectionTable.EXPLORER_ID + "," +
                        n1 + '.' + CreateNodeTable.NODE_NAME + "," +
                        pc + CreatePairConnectionTable.DISCOVERED_ID + "," +
                        n2 +'.' + CreateNodeTable.NODE_NAME + 
                        " FROM " +
                        CreatePairConnectionTable.TABLE_NAME + "," + 
                        CreateNodeTable.TABLE_NAME + " " + n1 + "," +
                        CreateNodeTable.TABLE_NAME + " " + n2 +
                        " WHERE " +
                        idsFilterSql.toString() +                        
                        " AND 0 = " + 
                        pc + CreatePairConnectionTable.FROM_NETMAP +
                        " AND " + 
                        pc + CreatePairConnectionTable.EXPLORER_ID + '=' + n1 + '.' + CreateNodeTable.ID + " AND " +
                        pc + CreatePairConnectionTable.DISCOVERED_ID + '=' + n2 + '.' + CreateNodeTable.ID +
                        " ORDER BY " +
                        n1 + '.' + CreateNodeTable.NODE_NAME + " , " +
                        pc + CreatePairConnectionTable.EXPLORER_ID + " , " +
                        n2 + '.' +  CreateNodeTable.NODE_NAME;
                     
                    rs = stmt.executeQuery(sql);

                    // Rows arrive ordered by explorer name and then explorer id, so all rows of
                    // one explorer are consecutive. Two explorers with the same name still form
                    // separate lines. Starting from an empty string makes the first row open a
                    // line.
                    String currentId = "";
                    while (rs.next()) {
                        String eId = rs.getString(1);
                        String eName = rs.getString(2);
                        // The discovered id column is selected but its value is not used.
                        rs.getString(3);
                        String dName = rs.getString(4);
                        
                        // A new explorer id ends the previous line and writes the explorer name as
                        // the first quoted field. Commas in the name become spaces so they do not
                        // split the field.
                        if(!currentId.equals(eId)) {
                            if(returnData.length() > 0) {
                                returnData.append('\n');
                            }
                            
                            returnData.append('\"');
                            returnData.append(eName.replaceAll(",", " "));
                            returnData.append('\"');
                            returnData.append(',');
                            
                            currentId = eId;
                        }
                        
                        // Discovered names follow with a space before the closing quote and no
                        // separator. For example, rows (5,A,x), (5,A,y) and (7,B,z) give "A","x
                        // ""y " and then "B","z " on the next line.
                        returnData.append('\"');
                        returnData.append(dName.replaceAll(",", " "));
                        returnData.append(' ');
                        returnData.append('\"');
                    }
                    
                    // Ends the last line as well, so non-empty output always ends with a newline
                    // and an empty result stays an empty string.
                    if(returnData.length() > 0) {
                        returnData.append('\n');
                    }
                } finally {
                    close(rs);
                    close(stmt);
                }
                return returnData.toString();
            }
             
            public String getExecuteQuerySql() {
                return sql;
            }
        }
        
        return new MissingNetmapEntriesReport(explorerIds);
    }
    
    /**
     * Returns a query command listing pairs of the given explorers that count as inactive since
     * activeSince, one line per pair, ordered by explorer name and then discovered name.
     */
    public static JdbcDbOperation createInactiveNetmapEntriesReport (List explorerIds, Date activeSince) {
        class GetInactiveNetmapEntriesReport extends AbstractDatabaseCommand {
            List explorerIdentifiers;
            Date activeSinceDateTime;
            String sql = null;
            
            public GetInactiveNetmapEntriesReport(List explorerIdentifiers, Date activeSinceDateTime) {
                this.explorerIdentifiers = explorerIdentifiers;
                this.activeSinceDateTime = activeSinceDateTime;
            }
            
            public Object executeQuery(Connection connection) throws SQLException {
                StringBuffer returnData = new StringBuffer();
                                        
                String pc = CreatePairConnectionTable.TABLE_NAME + '.';
                StringBuffer idsFilterSql = getIds(pc + CreatePairConnectionTable.EXPLORER_ID, explorerIdentifiers);

                DateFormat df = SCCNotification.getDateFormat();
                // The cutoff is written as a quoted literal in SCCNotification's date format and
                // compared with the timestamp columns as values in the database.
                String specifiedDate = df.format(activeSinceDateTime);
                
                Statement stmt = connection.createStatement();
                ResultSet rs = null;
                try {
                    String n = CreateNodeTable.TABLE_NAME + '.';
                    String n1 = "n1";
                    String n2 = "n2";
                    
                    // A pair is selected when FROM_STATS is 0. It is also selected when FROM_STATS
                    // is 1 and neither last-connection timestamp is at or after the cutoff. The
                    // four OR branches cover both set, only one set, and both null.
                    sql = "SELECT " +
                        pc + CreatePairConnectionTable.EXPLORER_ID + "," +
                        n1 + '.' + CreateNodeTable.NODE_NAME + "," +
                        pc + CreatePairConnectionTable.DISCOVERED_ID + "," +
                        n2 +'.' + CreateNodeTable.NODE_NAME + "," +
                        pc + CreatePairConnectionTable.LAST_CONN_E_TO_D + "," +
                        pc + CreatePairConnectionTable.LAST_CONN_D_TO_E + 
                        " FROM " +
                        CreatePairConnectionTable.TABLE_NAME + "," + 
                        CreateNodeTable.TABLE_NAME + " " + n1 + "," +
                        CreateNodeTable.TABLE_NAME + " " + n2 +
                        " WHERE " +
                        idsFilterSql.toString() +                         
                        " AND (" +
                        "0 = " + pc + CreatePairConnectionTable.FROM_STATS + " OR " +
                        "(1 =" + pc + CreatePairConnectionTable.FROM_STATS + " AND " +
                        "((('" + specifiedDate + "' > " + pc + CreatePairConnectionTable.LAST_CONN_D_TO_E + ") AND " +
                        "('" + specifiedDate + "' > " + pc + CreatePairConnectionTable.LAST_CONN_E_TO_D + ")) OR " +
                        "('" + specifiedDate + "' > " + pc + CreatePairConnectionTable.LAST_CONN_D_TO_E + " AND " +
                        pc + CreatePairConnectionTable.LAST_CONN_E_TO_D + " IS NULL) OR " + 
                        " ('" + specifiedDate + "' > " + pc + CreatePairConnectionTable.LAST_CONN_E_TO_D + 
                        " AND " + pc + CreatePairConnectionTable.LAST_CONN_D_TO_E + " IS NULL) OR " +
                        "(" + pc + CreatePairConnectionTable.LAST_CONN_D_TO_E + " IS NULL AND " +
                        pc + CreatePairConnectionTable.LAST_CONN_E_TO_D + " IS NULL)))) AND " +
                        
                        pc + CreatePairConnectionTable.EXPLORER_ID + '=' + n1 + '.' + CreateNodeTable.ID + " AND " +
                        pc + CreatePairConnectionTable.DISCOVERED_ID + '=' + n2 + '.' + CreateNodeTable.ID +
                        " ORDER BY " +
                        n1 + '.' + CreateNodeTable.NODE_NAME + ", " + n2 + '.' +  CreateNodeTable.NODE_NAME;
                 
                    rs = stmt.executeQuery(sql);
                    // Writes "explorer","discovered" with commas replaced by spaces, then the
                    // later of the two last-connection values as a third field, then a newline.
                    while(rs.next()) {
                        String data = rs.getString(2);

                        returnData.append('\"');
                        returnData.append(data.replaceAll(",", " "));
                        returnData.append('\"');
                        returnData.append(',');
                        
                        data = rs.getString(4);
                        returnData.append('\"');
                        returnData.append(data.replaceAll(",", " "));                        
                        returnData.append('\"');
                        
                        String e2d = rs.getString(5);
                        String d2e = rs.getString(6);
                        // If both timestamps are null, only a comma is added, so the line ends in
                        // an empty third field.
                        appendMaxData(returnData, e2d, d2e);
                        
                        returnData.append('\n');
                    }
                } finally {
                    close(rs);
                    close(stmt);
                }
                return returnData.toString();
            }
            
            public String getExecuteQuerySql() {
                return sql;
            }            
        }
        
        return new GetInactiveNetmapEntriesReport(explorerIds, activeSince);
    }
    
    /**
     * Returns a query command summarising each node in the id list. Explorers (type E) are counted
     * by their pairs as explorer, and discovered nodes (type D) by their pairs as discovered node.
     */
    public static JdbcDbOperation createConnectionsSummaryReport(List ids) {
        class GetConnectionsSummaryEntriesReport extends AbstractDatabaseCommand {
            List specifiedIds;
            String sql = null;
            
            public GetConnectionsSummaryEntriesReport(List specifiedIds) {
                this.specifiedIds = specifiedIds;
            }
            
            public Object executeQuery(Connection connection) throws SQLException {
                StringBuffer returnData = new StringBuffer();

                String n = CreateNodeTable.TABLE_NAME + '.';
                // Filters on the node table id here, unlike the other reports, which filter pairs
                // by explorer id.
                StringBuffer identifiersFilterSql = getIds(n + CreateNodeTable.ID, specifiedIds);         

                Statement stmt = connection.createStatement();
                ResultSet rs = null;
                try {
                    String pc = CreatePairConnectionTable.TABLE_NAME + '.';
                    
                    // Each half LEFT JOINs pairs so a node with no pairs still appears, with a
                    // count of 0 and NULL maxima. Grouping by id keeps nodes with equal names
                    // apart. UNION merges both halves, and the final ORDER BY sorts them together
                    // by node name.
                    sql = "(SELECT " + n + CreateNodeTable.NODE_NAME + "," + 
                                              n + CreateNodeTable.HOST_NAME + "," +
                                              n + CreateNodeTable.API_PORT + "," +
                                              n + CreateNodeTable.DTF_ADDRESS + "," +
                                              n + CreateNodeTable.DTF_PORT + "," +
                                              n + CreateNodeTable.OPERATING_SYSTEM + "," +
                                              n + CreateNodeTable.NET_MAP_ENTRIES + "," +
                                               " COUNT(" + pc + CreatePairConnectionTable.DISCOVERED_ID + ")" + "," +                                              
                                               " MAX(" + pc + CreatePairConnectionTable.LAST_CONN_D_TO_E + ")" + "," +                                               
                                               " MAX(" + pc + CreatePairConnectionTable.LAST_CONN_E_TO_D + ")" + "," +
                                               n + CreateNodeTable.TYPE +
                                               " FROM " + CreateNodeTable.TABLE_NAME +
                                               " LEFT JOIN " + CreatePairConnectionTable.TABLE_NAME + 
                                               " ON " + n + CreateNodeTable.ID + '=' + pc + CreatePairConnectionTable.EXPLORER_ID +                    
                                               " WHERE " + identifiersFilterSql.toString() +
                                               " AND " + CreateNodeTable.TYPE + "='E'" +
                                               " GROUP BY " + n + CreateNodeTable.ID + "," +
                                                              n + CreateNodeTable.NODE_NAME + "," +
                                                              n + CreateNodeTable.HOST_NAME + "," +
                                                              n + CreateNodeTable.API_PORT + "," +
                                                              n + CreateNodeTable.DTF_ADDRESS + "," +
                                                              n + CreateNodeTable.DTF_PORT + "," +
                                                              n + CreateNodeTable.OPERATING_SYSTEM + "," +
                                                              n + CreateNodeTable.NET_MAP_ENTRIES + "," +
                                                              n + CreateNodeTable.TYPE + ")" +
                                               " UNION " +
                                               "(SELECT " + n + CreateNodeTable.NODE_NAME + "," + 
                                                            n + CreateNodeTable.HOST_NAME + "," +
                                                            n + CreateNodeTable.API_PORT + "," +
                                                            n + CreateNodeTable.DTF_ADDRESS + "," +
                                                            n + CreateNodeTable.DTF_PORT + "," +
                                                            n + CreateNodeTable.OPERATING_SYSTEM + "," +
                                                            n + CreateNodeTable.NET_MAP_ENTRIES + "," +
                                                            " COUNT(" + pc + CreatePairConnectionTable.EXPLORER_ID + ")" + "," + 
                                                            " MAX(" + pc + CreatePairConnectionTable.LAST_CONN_D_TO_E + ")" + "," +
                                                            " MAX(" + pc + CreatePairConnectionTable.LAST_CONN_E_TO_D + ")" + "," +
                                                            n + CreateNodeTable.TYPE +
                                                            " FROM " + CreateNodeTable.TABLE_NAME + 
                                                            " LEFT JOIN " + CreatePairConnectionTable.TABLE_NAME + 
                                                            " ON " + n + CreateNodeTable.ID  + "=" + pc + CreatePairConnectionTable.DISCOVERED_ID +
                                                            " WHERE " + identifiersFilterSql.toString() +
                                                            " AND " + CreateNodeTable.TYPE + "='D'" +
                                                            " GROUP BY " + n + CreateNodeTable.ID + "," +
                                                                           n + CreateNodeTable.NODE_NAME + "," +
                                                                           n + CreateNodeTable.HOST_NAME + "," +
                                                                           n + CreateNodeTable.API_PORT + "," +
                                                                           n + CreateNodeTable.DTF_ADDRESS + "," +
                                                                           n + CreateNodeTable.DTF_PORT + "," +
                                                                           n + CreateNodeTable.OPERATING_SYSTEM + "," +
                                                                           n + CreateNodeTable.NET_MAP_ENTRIES + "," +
                                                                           n + CreateNodeTable.TYPE + ")" +
                                            " ORDER BY " + CreateNodeTable.NODE_NAME;
                     
                    rs = stmt.executeQuery(sql);
                    
                    while(rs.next()) {
                        String data = rs.getString(1);
                        
                        // Column 1 is the node name; an empty or null name is written as N/A.
                        if(data == null || data.length() == 0) {
                            data = "N/A";
                        } 
                        
                        returnData.append('\"').append(data).append('\"').append(',');
                        
                        data = rs.getString(2);
                        // Host and API port form one "host:port" field. The port is dropped when
                        // empty, and the whole field is left empty when the host is missing, even
                        // if a port exists.
                        if((data != null) && (data.length() > 0)) {
                            returnData.append('\"');
                            returnData.append(data.replaceAll(",", " "));
                            data = rs.getString(3);
                            if((data != null) && (data.length() > 0)) {
                                returnData.append(':').append(data);
                            }
                            returnData.append('\"');
                        }
                        
                        returnData.append(',');
                        
                        // The DTF address and port follow the same rule. No comma is written after
                        // this field because appendData writes the leading comma of the next one.
                        data = rs.getString(4);
                        if((data != null) && (data.length() > 0)) {
                            returnData.append('\"');
                            returnData.append(data.replaceAll(",", " "));
                            data = rs.getString(5);
                            if((data != null) && (data.length() > 0)) {
                                returnData.append(':').append(data);
                            }
                            returnData.append('\"');
                        }
                        
                        appendData(returnData, rs.getString(6));                        
                        data = rs.getString(7);
                        // A stored net map entry count of -1 is shown as N/A.
                        if("-1".equals(data)) {
                            data = "N/A";
                        }
                        
                        appendData(returnData, data);                        
                        // Column 8 is the pair count from the half of the union that matched the
                        // node's type.
                        appendData(returnData, rs.getString(8));                        
                        // Columns 9 and 10 are the two MAX timestamps; the later one is written.
                        // The node type from column 11 ends the line.
                        appendMaxData(returnData, rs.getString(9), rs.getString(10));  
                        appendData(returnData, rs.getString(11));
                        returnData.append('\n');
                    }
                } finally {
                    close(rs);
                    close(stmt);
                }
                return returnData.toString();
            }
            
            public String getExecuteQuerySql() {
                return sql;
            }            
        }
        
        return new GetConnectionsSummaryEntriesReport(ids);
    }
    
    /**
     * Writes one field preceded by its separating comma. A null value leaves the field empty, and
     * commas inside the value are kept as they are.
     */
    private static void appendData(StringBuffer returnData, String data) {
        returnData.append(',');
        if(data != null) {
            returnData.append('\"');
            returnData.append(data);            
            returnData.append('\"');
        }
    }

    /**
     * Writes whichever value is non-null. If both are set it writes the one that String.compareTo
     * ranks higher, which is the later time only when the stored text orders chronologically. For
     * example, with data1 null and data2 set, data2 is written.
     */
    private static void appendMaxData(StringBuffer returnData, String data1, String data2) {
        if((data1 == null) || (data2 == null)) {
            appendData(returnData, (data1 == null) ? data2 : data1);    
        } else {
            appendData(returnData, (data1.compareTo(data2) > 0) ? data1 : data2);
        }
    }
    
    /**
     * Returns an update command that deletes every pair in which the given node id is either the
     * explorer or the discovered side.
     */
    public static JdbcDbOperation createDeletePairConnections(Long id) {
        class DeletePairConnections extends AbstractDatabaseCommand {
            Long targetId;
            String sql = null;

            public DeletePairConnections(Long targetId) {
                this.targetId = targetId;
            }

            public int executeUpdate(Connection connection) throws SQLException {
                Statement stmt = connection.createStatement();
                try {
                    // Like the explorer-only delete, the SQL is built and stored during execution,
                    // so getExecuteUpdateSql is null beforehand.
                    sql = "DELETE FROM " + CreatePairConnectionTable.TABLE_NAME + " WHERE "
                            + CreatePairConnectionTable.EXPLORER_ID + " = " + targetId + " OR "
                            + CreatePairConnectionTable.DISCOVERED_ID + " = " + targetId;

                    int result = stmt.executeUpdate(sql);

                    return result;
                } finally {
                    close(stmt);
                }
            }
    
             public String getExecuteUpdateSql() {
                 return sql;
             }
        }
        return new DeletePairConnections(id);
    }

    /**
     * Returns a query command that sets a Node's partner count and process total from the pair
     * table and returns that same Node.
     */
    public static JdbcDbOperation createSetPartnersAndProcesses(Node node) {
        class SetPartnersAndProcesses extends AbstractDatabaseCommand {
            
            Node targetNode;
            String sql = null;
            
            SetPartnersAndProcesses(Node targetNode) {
                this.targetNode = targetNode;
            }
            
            public Object executeQuery(Connection con) throws SQLException {
                // A null node returns null without touching the database, and the stored SQL stays
                // null.
                if (targetNode == null) {
                    return null; 
                }
                long partners = 0;
                long processes = 0;
                // MessageFormat fills in only table and column names. {0} is the counted id column
                // and {4} is the filter column; the node id itself is bound through the
                // placeholder.
                String explorerSql = "SELECT count({0}), sum({1}) + sum({2}) FROM {3} WHERE {4} = ?";
                Object[] eParms = {
                        CreatePairConnectionTable.EXPLORER_ID,
                        CreatePairConnectionTable.TIMES_CONN_D_TO_E, CreatePairConnectionTable.TIMES_CONN_E_TO_D,
                        CreatePairConnectionTable.TABLE_NAME,
                        CreatePairConnectionTable.EXPLORER_ID
                };
                Object[] dParms = {
                        CreatePairConnectionTable.DISCOVERED_ID,
                        CreatePairConnectionTable.TIMES_CONN_D_TO_E, CreatePairConnectionTable.TIMES_CONN_E_TO_D,
                        CreatePairConnectionTable.TABLE_NAME,
                        CreatePairConnectionTable.DISCOVERED_ID
                };
                // Only type E selects the explorer columns; any other type, including null, is
                // counted as a discovered node.
                boolean isExplorer = "E".equals(targetNode.getType());
                sql = MessageFormat.format(explorerSql, isExplorer ? eParms : dParms);
                ResultSet rs = null;
                PreparedStatement pstmt = null;
                try {
                    pstmt = con.prepareStatement(sql);
                    // For example, an explorer with three pair rows whose connection counts add up
                    // to 12 gets partners 3 and processes 12.
                    pstmt.setObject(1, targetNode.getId());
                    rs = pstmt.executeQuery();
                    // An aggregate without GROUP BY returns a single row. With no matching pairs
                    // the sums are NULL, and getInt then returns 0.
                    while (rs.next()) {
                        partners = rs.getInt(1);
                        processes = rs.getInt(2);
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }
                // The counts stay 0 if no row was read, and the passed-in node is modified in
                // place.
                targetNode.setPartners(partners);
                targetNode.setProcesses(processes);
                return targetNode;
            }
            
            public String getExecuteQuerySql() {
                return sql;
            }
        }
        return new SetPartnersAndProcesses(node);
    }

    /**
     * Returns a query command whose result is an Integer count of discovered nodes deleted because
     * no pair refers to them.
     */
    public static JdbcDbOperation createCleanup() {
        return new AbstractDatabaseCommand() {
            String sql = null;
            
            // deletes discovered nodes that no longer have any pair connection
            public Object executeQuery(Connection connection) throws SQLException {              
                String nodeTableId = CreateNodeTable.TABLE_NAME + '.' + CreateNodeTable.ID;
                String pairTableDiscId = CreatePairConnectionTable.TABLE_NAME + '.' + 
                    CreatePairConnectionTable.DISCOVERED_ID; 
                
                // LEFT JOIN with IS NULL keeps only nodes with no pair row naming them as
                // discovered. The type D test leaves explorers untouched even when they have no
                // pairs.
                StringBuilder sqlBuilder = new StringBuilder().append("SELECT ").append(nodeTableId).append(" FROM ")
                    .append(CreateNodeTable.TABLE_NAME).append(" LEFT JOIN ").append(CreatePairConnectionTable.TABLE_NAME)
                    .append(" ON ").append(nodeTableId).append(" = ").append(pairTableDiscId).append(" WHERE ")
                    .append(pairTableDiscId).append(" IS NULL AND ")
                    .append(CreateNodeTable.TABLE_NAME).append(".").append(CreateNodeTable.TYPE)
                    .append(" = 'D'");
                    
                sql = sqlBuilder.toString();
                Statement stmt = connection.createStatement();
                // The deletes run on a second Statement, because re-executing the statement that
                // produced rs would close the ResultSet while it is still being read.
                Statement delStmt = connection.createStatement();
                ResultSet rs = null;
                try {
                    rs = stmt.executeQuery(sql);
                    StringBuilder deleteBuilder = new StringBuilder().append("DELETE FROM ")
                        .append(CreateNodeTable.TABLE_NAME).append(" WHERE ")
                        .append(CreateNodeTable.ID).append(" = ");
                    
                    String command = deleteBuilder.toString();
                    int numAffected = 0;
                    
                    while( rs.next() ) {
                        // Each node gets its own DELETE by id. The stored sql field keeps only the
                        // SELECT, not these statements.
                        String delQuery = command + rs.getString(1);
                        delStmt.executeUpdate(delQuery);
                        numAffected++;
                    }
                    
                    // The count is the number of DELETE statements issued, one per orphaned node
                    // found, not the sum of their update counts.
                    return new Integer(numAffected);
                    
                } finally {
                    close(rs);
                    close(stmt);
                    close(delStmt);
                }
            }
             
            // Returns the SELECT built by the last executeQuery call, and null before the first
            // one.
            public String getExecuteQuerySql() {
                return sql;
            }
        };
    }
}

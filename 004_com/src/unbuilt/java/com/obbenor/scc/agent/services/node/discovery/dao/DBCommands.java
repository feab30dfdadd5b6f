/*
 * Builds the database commands that node discovery runs against the node table and the
 * pair-connection table. Each command is a JdbcDbOperation whose executeQuery or executeUpdate
 * gets a Connection from the caller. Every statement is built as text and limited to rows whose
 * cc-name column equals the agent name read once at class load, so each agent sees only its own
 * nodes and pairs. The report commands turn result rows into comma-separated text lines, using
 * getIds for their id lists and appendData and appendMaxData for trailing fields. Apart from the
 * last-discovery command, each one stores its SQL in a field while it runs, so its getter returns
 * null until it has executed.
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
import java.util.Iterator;
import java.util.List;

/**
 * Offers only static factories, and each call returns a new command object that holds its own
 * arguments.
 */
public class DBCommands {

    /**
     * Read only for its table and column name members; no method is called on it here.
     */
    private static CreateNodeTable nodeTable;
    private static CreatePairConnectionTable pairConnectionTable;
    /**
     * Set once when the class is initialised, so the agent must already be available through
     * SCCAgentContext before any factory here is first used. Every statement compares the cc-name
     * columns with this value.
     */
    private static String ccName= SCCAgentContext.getSCCAgent().getName();

    /**
     * Prevents instances, since all members are static.
     */
    private DBCommands () {}

    /**
     * Support method that creates a comma delimited list of the given Long values.
     * @param ids List
     * @return StringBuffer
     */
    protected static StringBuffer getIds (List ids)    {
        // Every element is cast to Long, so any other element type throws ClassCastException.
        StringBuffer returnIds = new StringBuffer();
        Iterator itor = ids.iterator();
        while (itor.hasNext()) {
            returnIds.append((Long)itor.next());
            returnIds.append(",");
        }
        // Drops the trailing comma. For example, [3, 7] builds "3,7," and is trimmed to "3,7". An
        // empty list gives an empty buffer, because the length stays 0.
        returnIds.setLength((returnIds.length() > 0) ? returnIds.length()-1: 0);
        return returnIds;
    }


    /**
     * Returns the latest last-discovery-attempt value for this agent's nodes as a Date, or null
     * when none is stored.
     */
    public static JdbcDbOperation createGetLastDiscoveryAttempt () {
        return new AbstractDatabaseCommand () {

                                public Object executeQuery(Connection connection) throws SQLException, PersistenceException {
                                    Date last = null;
                                    Statement stmt = null;
                                    ResultSet rs = null;
                                    try {
                                        stmt = connection.createStatement();
                                         // MAX over an empty match yields SQL NULL. The column is
                                         // read back as a string and parsed, so its values must be
                                         // stored in the SCCNotification date format.
                                         rs = stmt.executeQuery("SELECT MAX(" + nodeTable.LAST_DISCOVERY_ATTEMPT +  ") FROM " + nodeTable.TABLE_NAME +
                                                                " WHERE " + nodeTable.CC_NAME + "='"+ccName+"'" );
                                        if (rs.next()) {
                                            String max = rs.getString(1);
                                            DateFormat df = SCCNotification.getDateFormat();
                                            // A null maximum means no node row has an attempt
                                            // recorded, and it is returned as null rather than
                                            // parsed.
                                            last =   max == null?null: df.parse(max);
                                        }
                                    } catch (ParseException ex) {
                                        // Wraps the checked parse error so callers see one
                                        // persistence exception type.
                                        throw new PersistenceException(ex);
                                    } finally {
                                        // The result set is closed before its statement. The
                                        // finally block runs on success and on failure.
                                        this.close(rs);
                                        this.close(stmt);
                                    }
                                    return last;
                                }

                                // Builds the same text as executeQuery on its own, so this getter
                                // works even before the query has run.
                                public String getExecuteQuerySql() {
                                    String cmdString = null;
                                    try {
                                        cmdString = "SELECT MAX(" + nodeTable.LAST_DISCOVERY_ATTEMPT +  ") FROM " + nodeTable.TABLE_NAME +
                                            " WHERE " + nodeTable.CC_NAME + "='"+ccName+"'"  ;
                                    } catch (RuntimeException e) {
                                        // A runtime error while building the string is only
                                        // printed, and the method then returns null.
                                        System.out.println("INFO: Error while creating command String: " + e.getMessage());
                                    }
                                    return cmdString;
                                }


            };
    }


    /**
     * Deletes every pair row whose explorer column equals the given id for this agent, and returns
     * the JDBC update count.
     */
    static public JdbcDbOperation createDeleteExplorerPairConnections (Long id) {
        class DeleteExplorerPairConnections extends AbstractDatabaseCommand {
            Long explorerId;
            String sql = null;

            public DeleteExplorerPairConnections (Long explorerId) {
                this.explorerId = explorerId;
            }

            /**
             * The id is concatenated into the statement as text, so a null id produces the literal
             * "null" in the WHERE clause.
             */
            public int executeUpdate(Connection connection) throws SQLException {
                Statement stmt = connection.createStatement();
                try{
                    this.sql= "DELETE FROM " + pairConnectionTable.TABLE_NAME +
                                 " WHERE " + pairConnectionTable.EXPLORER_ID + " = " + explorerId +
                                 " AND " + pairConnectionTable.CC_NAME + "='"+ccName+"'" ;
                    // Returns the number of rows removed, which is 0 when the explorer has no
                    // pairs.
                    int result = stmt.executeUpdate(this.sql);
                    return result;
                }
                finally{
                   close(stmt);
                }
            }

            /**
             * Null until executeUpdate has run, because the SQL is assigned only there.
             */
            public String getExecuteUpdateSql() {
                return sql;
            }

        }

        return new DeleteExplorerPairConnections(id);
    }


    /**
     * Reports, for the given explorers, the pair rows whose from-netmap flag is 0, grouped as one
     * text line per explorer.
     */
    public static JdbcDbOperation createMissingNetmapEntriesReport (List explorerIds) {
        class MissingNetmapEntriesReport extends AbstractDatabaseCommand {
            List explorerIdentifiers;
            /**
             * Replaces commas inside node names, because the comma separates fields in the report.
             */
            final String NON_SQL_COMMA_REPLACEMENT = " ";
            String sql = null;

            public MissingNetmapEntriesReport (List explorerIdentifiers) {
                this.explorerIdentifiers = explorerIdentifiers;
            }

            /**
             * The output format is "explorerName,disc1 disc2 " with a newline after each line. For
             * example, rows (1,A,5,X), (1,A,6,Y), (2,B,5,X) give "A,X Y \nB,X \n".
             */
            public Object executeQuery(Connection connection) throws SQLException {
                StringBuffer returnData = new StringBuffer();
                // The explorer ids go into an IN list, so they are built before the statement
                // runs.
                StringBuffer ids = getIds(explorerIdentifiers);
                Statement stmt = connection.createStatement();
                ResultSet rs = null;
                try {
                   String nodePrefix = CreateNodeTable.TABLE_NAME + ".";
                   // The two aliases let the node table be joined twice: once for the explorer's
                   // name and once for the discovered node's name.
                   String explorerAlias = "n1";
                   String discoveredAlias = "n2";
                   String pairPrefix = CreatePairConnectionTable.TABLE_NAME + ".";
                    // Joins each pair row to both of its nodes. It keeps only explorer ids from
                    // the list, pairs with a from-netmap value of 0, and rows whose three cc-name
                    // columns all equal this agent's name. It sorts by explorer name and then
                    // discovered name, which keeps one explorer's rows together.
                    this.sql = "SELECT " +
                        pairPrefix + CreatePairConnectionTable.EXPLORER_ID + ","
                        + explorerAlias + "." + CreateNodeTable.NODE_NAME + ","
                        + pairPrefix + CreatePairConnectionTable.DISCOVERED_ID + "," +
                        discoveredAlias + "." + CreateNodeTable.NODE_NAME  +
                        " FROM " + CreatePairConnectionTable.TABLE_NAME + ","+
                        CreateNodeTable.TABLE_NAME + " " + explorerAlias + ","
                           + CreateNodeTable.TABLE_NAME  + " " + discoveredAlias +
                        " WHERE " +
                        pairPrefix +  CreatePairConnectionTable.EXPLORER_ID +
                           " IN (" + ids.toString() + ")"
                           + " AND 0 = " + pairPrefix +
                           CreatePairConnectionTable.FROM_NETMAP
                           + " AND " + pairPrefix + CreatePairConnectionTable.EXPLORER_ID
                      + "=" + explorerAlias + "." + CreateNodeTable.ID
                      + " AND " + pairPrefix + CreatePairConnectionTable.DISCOVERED_ID
                      + "=" + discoveredAlias + "." + CreateNodeTable.ID
                      + " AND " + CreatePairConnectionTable.TABLE_NAME +
                      "." + CreatePairConnectionTable.CC_NAME + "='"+ccName+"'"
                      + " AND " + explorerAlias + "." + CreateNodeTable.CC_NAME + "='"+ccName+"'"
                      + " AND " + discoveredAlias + "." + CreateNodeTable.CC_NAME + "='"+ccName+"'"
                      + " ORDER BY " + explorerAlias + "." + CreateNodeTable.NODE_NAME + " , "
                      + discoveredAlias + "." + CreateNodeTable.NODE_NAME;


                   rs = stmt.executeQuery(this.sql);
                   // Starts empty so that the first row always opens a new line.
                   String currentId =  "";
                   while (rs.next()) {
                       String eId = rs.getString(1);
                       String eName = rs.getString(2);
                       String dId = rs.getString(3);
                       String dName = rs.getString(4);
                       // A change of explorer id starts a new line. Because rows are sorted by
                       // name, each explorer's pairs arrive one after another.
                       if (!currentId.equals(eId)) {
                           if (returnData.length() > 0)
                               returnData.append("\n");
                           // Each line begins with the explorer name and a comma. The discovered
                           // names that follow are separated by spaces.
                           returnData.append(eName.replaceAll(",",NON_SQL_COMMA_REPLACEMENT));
                           returnData.append(",");
                           currentId = eId;
                       }
                       returnData.append(dName.replaceAll(",",NON_SQL_COMMA_REPLACEMENT));
                       returnData.append(" ");

                   }
                   // Ends the last line with a newline. An empty result stays an empty string.
                   if (returnData.length() > 0)
                       returnData.append("\n");
                } finally {
                    this.close(rs);
                    this.close(stmt);
                }
                return returnData.toString();
            }

            public String getExecuteQuerySql() {
               return this.sql;
            }


        }

        return new  MissingNetmapEntriesReport (explorerIds);
    }

    /**
     * Reports pairs of the given explorers that are either not from statistics or from statistics
     * but idle since the given date. There is one line per pair.
     */
    public static JdbcDbOperation createInactiveNetmapEntriesReport (List explorerIds, Date activeSince) {
        class GetInactiveNetmapEntriesReport extends AbstractDatabaseCommand {
            List explorerIdentifiers;
            Date activeSinceDateTime;
            /**
             * Written after each pair's line as its terminator.
             */
            final char crlf='\n';
            final String NON_SQL_COMMA_REPLACEMENT = " ";
            String sql = null;

            public GetInactiveNetmapEntriesReport (List explorerIdentifiers, Date activeSinceDateTime) {
                this.explorerIdentifiers = explorerIdentifiers;
                this.activeSinceDateTime = activeSinceDateTime;
            }

            public Object executeQuery(Connection connection) throws SQLException {
                StringBuffer returnData = new StringBuffer();
                StringBuffer ids = getIds(explorerIdentifiers);
                DateFormat df = SCCNotification.getDateFormat();
                // The date is formatted with the same format used to store the connection times,
                // and it is compared with those columns as a quoted text literal.
                String specifiedDate = df.format(activeSinceDateTime);
                Statement stmt = connection.createStatement();
                ResultSet rs = null;
                try {
                   String nodePrefix = CreateNodeTable.TABLE_NAME + ".";
                   String explorerAlias = "n1";
                   String discoveredAlias = "n2";
                   String pairPrefix = CreatePairConnectionTable.TABLE_NAME + ".";
                    // A pair qualifies when its from-stats flag is 0, or when the flag is 1 and
                    // each last-connection column is either NULL or earlier than the date. For
                    // example, with a date of 10:00, times of 09:00 and NULL qualify, but 09:00
                    // and 11:00 do not. The joins and cc-name filters match the missing-netmap
                    // report.
                    this.sql = "SELECT " +
                        pairPrefix + CreatePairConnectionTable.EXPLORER_ID + ","
                        + explorerAlias + "." + CreateNodeTable.NODE_NAME + ","
                        + pairPrefix + CreatePairConnectionTable.DISCOVERED_ID + "," +
                        discoveredAlias + "." + CreateNodeTable.NODE_NAME  + ","
                            + pairPrefix + pairConnectionTable.LAST_CONN_E_TO_D + "," +
                            pairPrefix + pairConnectionTable.LAST_CONN_D_TO_E +
                        " FROM " + CreatePairConnectionTable.TABLE_NAME + ","+
                        CreateNodeTable.TABLE_NAME + " " + explorerAlias + ","
                           + CreateNodeTable.TABLE_NAME  + " " + discoveredAlias +
                        " WHERE " +
                        pairPrefix +  CreatePairConnectionTable.EXPLORER_ID +
                           " IN (" + ids.toString() + ")"

                           + " AND (0 = " + pairPrefix + CreatePairConnectionTable.FROM_STATS
                            + " OR (1 =" + pairPrefix + CreatePairConnectionTable.FROM_STATS
                            + " AND (" + "(('" + specifiedDate + "' > " + pairPrefix +
                                    pairConnectionTable.LAST_CONN_D_TO_E +
                                    ") AND ('"+ specifiedDate + "' > " + pairPrefix + pairConnectionTable.LAST_CONN_E_TO_D+"))"
                            + " OR ('" + specifiedDate + "' > " + pairPrefix + pairConnectionTable.LAST_CONN_D_TO_E
                            +  " AND " + pairPrefix + pairConnectionTable.LAST_CONN_E_TO_D + " IS NULL)"
                            + " OR  ('" + specifiedDate + "' > " + pairPrefix + pairConnectionTable.LAST_CONN_E_TO_D
                            + " AND " + pairPrefix + pairConnectionTable.LAST_CONN_D_TO_E + " IS NULL)"
                            + " OR (" + pairPrefix + pairConnectionTable.LAST_CONN_D_TO_E + " IS NULL AND " +
                            pairPrefix + pairConnectionTable.LAST_CONN_E_TO_D + " IS NULL)))"
                            +")"
                           + " AND " + pairPrefix + CreatePairConnectionTable.EXPLORER_ID
                      + "=" + explorerAlias + "." + CreateNodeTable.ID
                      + " AND " + pairPrefix + CreatePairConnectionTable.DISCOVERED_ID
                      + "=" + discoveredAlias + "." + CreateNodeTable.ID
                       + " AND " + explorerAlias + "." + CreateNodeTable.CC_NAME + "='"+ccName+"'"
                      + " AND " + discoveredAlias + "." + CreateNodeTable.CC_NAME + "='"+ccName+"'"
                      + " AND " + pairConnectionTable.TABLE_NAME +  "." + pairConnectionTable.CC_NAME + "='"+ccName+"'"
                      + " ORDER BY " + explorerAlias + "." + CreateNodeTable.NODE_NAME + ", "
                      + discoveredAlias + "." + CreateNodeTable.NODE_NAME;
                 // Columns 1 and 3 (the ids) are selected but not read when the lines are built.
                 rs = stmt.executeQuery(this.sql);
                while (rs.next()) {
                    // Each line is "explorerName,discoveredName,latestConnection". Commas in the
                    // names become spaces.
                    String data = rs.getString(2);
                    returnData.append(data.replaceAll(",",NON_SQL_COMMA_REPLACEMENT));
                    returnData.append(",");
                    data = rs.getString(4);
                    returnData.append(data.replaceAll(",",NON_SQL_COMMA_REPLACEMENT));
                    String e2d = rs.getString(5);
                    String d2e = rs.getString(6);
                    // Adds the later of the two last-connection times. If both are NULL, it adds
                    // only the comma, leaving the field empty.
                    appendMaxData(returnData, e2d, d2e);
                    returnData.append(crlf);
                 }
                } finally {
                    this.close(rs);
                    this.close(stmt);
                }

                return returnData.toString();
            }


            public String getExecuteQuerySql() {
               return this.sql;
            }

        }

        return new GetInactiveNetmapEntriesReport (explorerIds, activeSince);
    }

    /**
     * Builds one summary line per node in the id list, counting partners from the explorer side
     * for type 'E' nodes and from the discovered side for type 'D' nodes.
     */
    public static JdbcDbOperation createConnectionsSummaryReport (List ids) {
        class GetConnectionsSummaryEntriesReport extends AbstractDatabaseCommand {
            List specifiedIds;
            final char crlf='\n';
            String sql = null;

            public GetConnectionsSummaryEntriesReport (List specifiedIds) {
                this.specifiedIds = specifiedIds;
            }

            public Object executeQuery(Connection connection) throws SQLException {
                StringBuffer returnData = new StringBuffer();
                // The same id list is used in both halves of the UNION.
                StringBuffer identifiers = getIds(specifiedIds);
                Statement stmt = connection.createStatement();
                ResultSet rs = null;
                try {
                   String nodePrefix = CreateNodeTable.TABLE_NAME + ".";
                   String pairPrefix = CreatePairConnectionTable.TABLE_NAME + ".";
                    // The first SELECT left-joins explorer nodes to pair rows where they are the
                    // explorer. The second left-joins discovered nodes to pair rows where they are
                    // discovered. Because of the LEFT JOIN, a node without pairs still appears,
                    // with a count of 0 and NULL maxima. UNION drops any fully duplicate rows, and
                    // ORDER BY sorts the combined rows by node name.
                    this.sql = "(SELECT "
                            + nodePrefix + CreateNodeTable.NODE_NAME + ","
                            + nodePrefix + CreateNodeTable.HOST_NAME + ","
                            + nodePrefix + CreateNodeTable.API_PORT + ","
                            + nodePrefix + CreateNodeTable.DTF_ADDRESS + ","
                            + nodePrefix + CreateNodeTable.DTF_PORT + "," +
                            nodePrefix + CreateNodeTable.OPERATING_SYSTEM + "," +
                            nodePrefix + CreateNodeTable.NET_MAP_ENTRIES + "," +
                            " COUNT(" + pairPrefix + CreatePairConnectionTable.DISCOVERED_ID  +")" + "," +
                            " MAX(" + pairPrefix + CreatePairConnectionTable.LAST_CONN_D_TO_E  +")" + "," +
                            " MAX(" + pairPrefix + CreatePairConnectionTable.LAST_CONN_E_TO_D  +")"+ "," +
                            nodePrefix + CreateNodeTable.TYPE
                        + " FROM " +  CreateNodeTable.TABLE_NAME + " LEFT JOIN "
                            + CreatePairConnectionTable.TABLE_NAME + " ON " + nodePrefix + CreateNodeTable.ID + "="
                            + pairPrefix + CreatePairConnectionTable.EXPLORER_ID
                            + " WHERE " + nodePrefix + CreateNodeTable.ID + " IN (" + identifiers.toString() + ")"
                            + " AND " +   CreateNodeTable.TYPE + "='E'"
                            + " AND " + nodePrefix + CreateNodeTable.CC_NAME + "='"+ccName+"'"
                            + " GROUP BY " + nodePrefix + CreateNodeTable.ID + ","
                            + nodePrefix + CreateNodeTable.NODE_NAME + ","
                            + nodePrefix + CreateNodeTable.HOST_NAME + ","
                            + nodePrefix + CreateNodeTable.API_PORT + ","
                            + nodePrefix + CreateNodeTable.DTF_ADDRESS + ","
                            + nodePrefix + CreateNodeTable.DTF_PORT + "," +
                             nodePrefix + CreateNodeTable.OPERATING_SYSTEM + "," +
                             nodePrefix + CreateNodeTable.NET_MAP_ENTRIES + "," +
                             nodePrefix + CreateNodeTable.TYPE + ")"
                             +  " UNION (" + "SELECT " + nodePrefix + CreateNodeTable.NODE_NAME + ","
                            + nodePrefix + CreateNodeTable.HOST_NAME + ","
                            + nodePrefix + CreateNodeTable.API_PORT + ","
                            + nodePrefix + CreateNodeTable.DTF_ADDRESS + ","
                            + nodePrefix + CreateNodeTable.DTF_PORT + "," +
                            nodePrefix + CreateNodeTable.OPERATING_SYSTEM + "," +
                            nodePrefix + CreateNodeTable.NET_MAP_ENTRIES + "," +
                            " COUNT(" + pairPrefix + CreatePairConnectionTable.EXPLORER_ID  +")" + "," +
                            " MAX(" + pairPrefix + CreatePairConnectionTable.LAST_CONN_D_TO_E  +")" + "," +
                            " MAX(" + pairPrefix + CreatePairConnectionTable.LAST_CONN_E_TO_D  +")"+ "," +
                            nodePrefix + CreateNodeTable.TYPE
                        + " FROM " +  CreateNodeTable.TABLE_NAME + " LEFT JOIN "
                            + CreatePairConnectionTable.TABLE_NAME + " ON " + nodePrefix + CreateNodeTable.ID + "="
                            + pairPrefix + CreatePairConnectionTable.DISCOVERED_ID
                            + " WHERE " + nodePrefix + CreateNodeTable.ID + " IN (" + identifiers.toString() + ")"
                            + " AND " +   CreateNodeTable.TYPE + "='D'"
                            + " AND " + nodePrefix + CreateNodeTable.CC_NAME + "='"+ccName+"'"
                            + " GROUP BY " + nodePrefix + CreateNodeTable.ID + ","
                            + nodePrefix + CreateNodeTable.NODE_NAME + ","
                            + nodePrefix + CreateNodeTable.HOST_NAME + ","
                            + nodePrefix + CreateNodeTable.API_PORT + ","
                            + nodePrefix + CreateNodeTable.DTF_ADDRESS + ","
                            + nodePrefix + CreateNodeTable.DTF_PORT + "," +
                             nodePrefix + CreateNodeTable.OPERATING_SYSTEM + "," +
                             nodePrefix + CreateNodeTable.NET_MAP_ENTRIES + "," +
                             nodePrefix + CreateNodeTable.TYPE + ")"
                             + " ORDER BY " + CreateNodeTable.NODE_NAME;

                    // Result columns are name, host, API port, DTF address, DTF port, operating
                    // system, netmap entries, partner count, the two latest times and type.
                    rs = stmt.executeQuery(this.sql);
                    while (rs.next()) {
                          String data = rs.getString(1);
                         // A missing or empty node name is written as "N/A", so the first field is
                         // never blank.
                         data = (data == null || data.length() == 0)? "N/A": data;
                         returnData.append(data).append(",");
                          data = rs.getString(2);
                         // The port is added as ":port" only when a host is present. For example,
                         // host h1 with port 100 gives "h1:100", and no host gives an empty field.
                         if (data != null && data.length() > 0) {
                            returnData.append(data.replaceAll(",", " "));
                            data = rs.getString(3);
                            if (data != null && data.length() > 0) {
                                returnData.append(":").append(data);
                            }
                        }
                        returnData.append(",");
                        // The DTF address and port follow the same host:port rule.
                        data = rs.getString(4);
                        if (data != null && data.length() > 0) {
                            returnData.append(data.replaceAll(",", " "));
                            data = rs.getString(5);
                            if (data != null && data.length() > 0) {
                                returnData.append(":").append(data);
                            }
                        }
                        // From here on, each appendData call writes a leading comma, so a null
                        // column still keeps its field position.
                        appendData(returnData,rs.getString(6));
                          data = rs.getString(7);
                        // a netmap entry count of -1 is reported as N/A
                        data = ("-1".equals(data)) ? "N/A":data;
                        appendData(returnData,data);
                        // The partner count comes from COUNT, which ignores the NULL columns
                        // produced by the LEFT JOIN, so a node with no pairs shows 0.
                        appendData(returnData,rs.getString(8));
                        // Writes the later of the two MAX connection times. Then the type, E or D,
                        // closes the line.
                        appendMaxData(returnData,rs.getString(9),rs.getString(10));
                        appendData(returnData,rs.getString(11));
                        returnData.append(crlf);
                 }
                } finally {
                    this.close(rs);
                    this.close(stmt);
                }
                return returnData.toString();
            }

            public String getExecuteQuerySql() {
               return this.sql;
            }

        }

        return new GetConnectionsSummaryEntriesReport (ids);
    }

    /**
     * Always writes the separator comma first. A null value leaves an empty field instead of the
     * text "null".
     */
    static private void appendData(StringBuffer returnData, String data) {
        returnData.append(",");
        if (data != null)
            returnData.append(data);
    }

    /**
     * Picks the larger of two strings by String.compareTo, or the one that is not null. If both
     * are null, the field is empty.
     */
    static private void appendMaxData(StringBuffer returnData, String data1, String data2) {
        if (data1 == null || data2 == null)
            appendData(returnData,(data1 == null)? data2: data1);
        else {
            // The comparison is on text, so it picks the later time only when the stored format
            // sorts in time order. For example, "10:05" beats "09:30".
            appendData(returnData, (data1.compareTo(data2) > 0)? data1: data2);
        }
    }


    /**
     * Deletes pairConnections where the passed 'id' is either an explorer or a discovered node..
     * @param id Long
     * @return JdbcDbOperation
     */
    static public JdbcDbOperation createDeletePairConnections(Long id) {
        // Removes every pair row of this agent in which the id appears on either side, so the rows
        // for both roles go in one statement.
        class DeletePairConnections extends AbstractDatabaseCommand {
            Long targetId;
            String sql = null;

            public DeletePairConnections(Long id) {
                this.targetId = id;
            }

            public int executeUpdate(Connection connection) throws SQLException {
                Statement stmt = connection.createStatement();
                try {

                    // The OR is bracketed so that the cc-name condition applies to both id tests.
                    this.sql = "DELETE FROM " + pairConnectionTable.TABLE_NAME
                            + " WHERE " + pairConnectionTable.CC_NAME + " = '"+ccName+"'"
                            + " AND ("
                            + pairConnectionTable.EXPLORER_ID + " = " + targetId
                            + " OR " + pairConnectionTable.DISCOVERED_ID + " = " + targetId + ")";
                    // Returns the number of deleted rows. The SQL stays stored for
                    // getExecuteUpdateSql.
                    int result = stmt.executeUpdate(this.sql);
                    return result;
                }

                finally {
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
     * This command queries the number of partners and processes of the target node and sets them on the node
     * @param node Node
     * @return JdbcDbOperation
     */
    static public JdbcDbOperation createSetPartnersAndProcesses (Node node) {
        // Counts the node's pair rows and sums both times-connected columns, then writes the two
        // numbers onto the same Node, which it returns.
        class SetPartnersAndProcesses extends AbstractDatabaseCommand {
            Node targetNode;
            String sql = null;

            SetPartnersAndProcesses (Node node) {
                this.targetNode = node;
            }
            public Object executeQuery(Connection con) throws SQLException {


                // A null node returns null before any SQL is built, so the SQL getter also stays
                // null.
                if (this.targetNode == null)
                    return null;

                long partners = 0;

                long processes = 0;

                // Fills {0} to {5} from the chosen array. The count of the id column gives the
                // number of partner rows for the node.
                String explorerSql = "SELECT count({0}), sum({1}) + sum({2}) FROM {3} WHERE {4} = ? AND {5} = ?";

                // The two arrays differ only in the id column counted and filtered. The explorer
                // array uses the explorer id, and the discovered array uses the discovered id.
                Object[] eParms = { pairConnectionTable.EXPLORER_ID, pairConnectionTable.TIMES_CONN_D_TO_E, pairConnectionTable.TIMES_CONN_E_TO_D, pairConnectionTable.TABLE_NAME, pairConnectionTable.EXPLORER_ID, pairConnectionTable.CC_NAME };
                Object[] dParms = { pairConnectionTable.DISCOVERED_ID, pairConnectionTable.TIMES_CONN_D_TO_E, pairConnectionTable.TIMES_CONN_E_TO_D, pairConnectionTable.TABLE_NAME, pairConnectionTable.DISCOVERED_ID, pairConnectionTable.CC_NAME };

                // Any type other than "E", including null, is counted from the discovered side.
                boolean isExplorer = "E".equals(targetNode.getType());

                // MessageFormat fills in only the column and table names. The node id and agent
                // name stay as ? markers, bound below.
                sql = MessageFormat.format(explorerSql, isExplorer ? eParms : dParms);

                ResultSet rs = null;
                PreparedStatement pstmt = null;
                try {
                    pstmt = con.prepareStatement(sql);
                    // Binds the id with setObject, so the node's id type is passed to the driver
                    // unchanged.
                    pstmt.setObject(1, targetNode.getId());
                    pstmt.setString(2, ccName);
                    rs = pstmt.executeQuery();
                    // An aggregate with no GROUP BY gives exactly one row. With no matching pairs,
                    // the count is 0, and the NULL sum is read by getInt as 0.
                    while (rs.next()) {
                        partners = rs.getInt(1);
                        // if there are no partners, setting #processes to 0
                        processes = rs.getInt(2);
                    }
                }
                finally {
                    this.close(rs);
                    this.close(pstmt);
                }

                // These setters run only after the query succeeds; if it throws, the node is left
                // unchanged.
                targetNode.setPartners(partners);
                targetNode.setProcesses(processes);

                return targetNode;
            }

            public String getExecuteQuerySql() {
                return sql;
            }

        }

        return new SetPartnersAndProcesses (node);
    }

    /**
     * Deletes this agent's discovered nodes that no pair row refers to, and returns how many were
     * deleted as an Integer.
     */
    static public JdbcDbOperation createCleanup() {
        return new AbstractDatabaseCommand() {
            String sql = null;

            public Object executeQuery(Connection connection) throws SQLException {
                // The id column is qualified with its table name because both joined tables are
                // referenced in the same statement.
                String nodeTableId = nodeTable.TABLE_NAME + "." + nodeTable.ID;
                String pairTableDiscId = pairConnectionTable.TABLE_NAME + "." +
                        pairConnectionTable.DISCOVERED_ID;

                // The LEFT JOIN plus the IS NULL test keeps only type 'D' nodes with no pair row
                // naming them as discovered.
                sql = "SELECT " + nodeTableId +
                        " FROM " + nodeTable.TABLE_NAME + " LEFT JOIN " +
                        pairConnectionTable.TABLE_NAME +
                        " ON " + nodeTableId + " = " + pairTableDiscId +
                        " WHERE " + pairTableDiscId + " IS NULL" +
                        " AND " + nodeTable.TABLE_NAME + "." + nodeTable.TYPE + " = 'D'" +
                        " AND " + nodeTable.TABLE_NAME + "." + nodeTable.CC_NAME + "='"+ccName+"'" ;

                Statement stmt = connection.createStatement();
                // A second statement runs the deletes, because executing another statement on stmt
                // would close the result set still being read.
                Statement delStmt = connection.createStatement();
                ResultSet rs = null;
                try {
                    rs = stmt.executeQuery(sql);
                    // delete every discovered node without a pair connection
                    String command = "DELETE FROM " + nodeTable.TABLE_NAME +
                            " WHERE " + nodeTable.ID + " = ";
                    // Each delete matches on node id alone, one row per selected id.
                    int numAffected = 0;
                    while (rs.next()) {
                        // The id is read as a string and added to the end of the DELETE text.
                        String delQuery = command + rs.getString(1);
                        delStmt.executeUpdate(delQuery);
                        numAffected++;
                    }
                    // Counts selected ids rather than adding the update counts the deletes return.
                    return new Integer(numAffected);
                } finally {
                    // Closes the result set first, then both statements, whether the loop finishes
                    // or throws.
                    close(rs);
                    close(stmt);
                    close(delStmt);
                }

            }

            public String getExecuteQuerySql() {
                return sql;
            }
        };
    }
}

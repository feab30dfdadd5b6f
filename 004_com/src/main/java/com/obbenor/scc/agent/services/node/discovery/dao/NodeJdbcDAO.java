package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.EventID;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.security.provider.SCIUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
* This class provides the implementation for interacting with the DISCOVERY_NODE table.
*/
public class NodeJdbcDAO extends RecoverableDAO implements NodeDAO {
    /**
     * The class logger.
     */
    private Logger logger = Logger.Factory.getLogger(NodeJdbcDAO.class);

    DateFormat dateFormat;

    /**
     * Constructor that takes in a DatabaseDelegate.
     * 
     * @param databaseDelegate to attach
     */
    public NodeJdbcDAO(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
        dateFormat = SCCNotification.getDateFormat();
    }

    public Node retrieve(String ccName, Long id) throws Exception {
        JdbcDbOperation dbOperation = retrieveDbOperation(ccName, id);
        Node node = (Node)executeQuery(dbOperation);
        return node;
    }

    JdbcDbOperation retrieveDbOperation(String ccName, Long id) {
        List l = new ArrayList();
        l.add(ccName);
        l.add(id);
        return new AbstractDatabaseCommand(selectByIdStmt, l) {
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    List nodes = translateNodesFromResultSet(rs);
                    return (nodes.size() < 1) ? null : nodes.get(0);
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return selectByIdStmt;
            }
        };
    }

    /**
     * Inserts a node into the database. A node without an id, or with the id -777, is first given a newly generated id.
     * 
     * @param node
     *            is the node to be inserted into the database.
     */
    public int store(String ccName, Node node) throws Exception {
        if(node.getId() == null || node.getId().longValue() == -777) {
        node.setId(new Long(EventID.getNextID()));
        }
        JdbcDbOperation dbOperation = storeDbOperation(ccName, node);
        int result = executeUpdate(dbOperation);
        return result;
    }

    JdbcDbOperation storeDbOperation(final String ccName, final Node node) {
        return new AbstractDatabaseCommand() {
            public int executeUpdate(Connection connection) throws Exception {
                int result = insertNode(connection, ccName, node);

                return result;
            }

            public String getExecuteUpdateSql() {
                return insertSQL;
            }
        };
    }

    /**
     * Updates a node within the database.
     * 
     * @param node
     *            is the node to be updated within the database.
     */
    public int update(String ccName, Node node) throws Exception {
        JdbcDbOperation dbOperation = updateDbOperation(ccName, node);
        int result = executeUpdate(dbOperation);
        return result;
    }

    JdbcDbOperation updateDbOperation(final String ccName, final Node node) {
        return new AbstractDatabaseCommand() {
            public int executeUpdate(Connection connection) throws Exception {
                int result = updateNode(connection, ccName, node);

                return result;
            }

            public String getExecuteUpdateSql() {
                return updateSQL;
            }
        };
    }

    public int delete(String ccName, Long id) throws Exception {
        JdbcDbOperation dbOperation = deleteDbOperation(ccName, id);
        int result = executeUpdate(dbOperation);
        return result;
    }

    JdbcDbOperation deleteDbOperation(String ccName, Long id) {
        List l = new ArrayList();
        l.add(ccName);
        l.add(id);
        return new AbstractDatabaseCommand(deleteSQL, l) {
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql() {
                return deleteSQL;
            }
        };
    }

    public void clearTable() throws Exception {
        JdbcDbOperation dbOperation = truncateDbOperation();
        executeUpdate(dbOperation);
    }

    JdbcDbOperation truncateDbOperation() {
        return new AbstractDatabaseCommand() {
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = connection.prepareStatement(truncateStmt);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql() {
                return truncateStmt;
            }
        };
    }

    public List selectAll(String ccName) throws Exception {
        JdbcDbOperation dbOperation = selectAllDbOperation(ccName);
        List result = (List)executeQuery(dbOperation);
        return result;
    }

    JdbcDbOperation selectAllDbOperation(String ccName) {
        List l = new ArrayList();
        l.add(ccName);
        return new AbstractDatabaseCommand(selectAllStmt, l) {
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    List nodes = translateNodesFromResultSet(rs);
                    return nodes;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return selectAllStmt;
            }
        };
    }

    public List selectByType(String ccName, String type) throws Exception {
        JdbcDbOperation dbOperation = selectByTypeDbOperation(ccName, type);
        List result = (List)executeQuery(dbOperation);
        return result;
    }

    JdbcDbOperation selectByTypeDbOperation(String ccName, String type) {
        List l = new ArrayList();
        l.add(ccName);
        l.add(type);
        return new AbstractDatabaseCommand(selectByTypeStmt, l) {
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    List nodes = translateNodesFromResultSet(rs);
                    return nodes;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return selectByTypeStmt;
            }
        };
    }

    public List selectIgnoredByType(String ccName, String type, boolean ignored) throws Exception {
        JdbcDbOperation dbOperation = selectByTypeExtendedDbOperation(ccName, type, ignored, selectIgnoredByTypeStmt);
        List result = (List)executeQuery(dbOperation);
        return result;
    }

    public List selectEnabledByType(String ccName, String type, boolean enabled) throws Exception {
        JdbcDbOperation dbOperation = selectByTypeExtendedDbOperation(ccName, type, enabled, selectEnabledByTypeStmt);
        List result = (List)executeQuery(dbOperation);
        return result;
    }

    JdbcDbOperation selectByTypeExtendedDbOperation(String ccName, String type, boolean enabledOrIgnored, final String query) {
        List l = new ArrayList();
        l.add(ccName);
        l.add(type);
        l.add(new Boolean(enabledOrIgnored));
        return new AbstractDatabaseCommand(query, l) {
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    List nodes = translateNodesFromResultSet(rs);
                    return nodes;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return query;
            }
        };
    }

    public List selectByName(String ccName, String nodeName) throws Exception {
        JdbcDbOperation dbOperation = selectByNameDbOperation(ccName, nodeName);
        List result = (List)executeQuery(dbOperation);
        return result;
    }

    JdbcDbOperation selectByNameDbOperation(String ccName, String nodeName) {
        List l = new ArrayList();
        l.add(ccName);
        l.add(nodeName);
        return new AbstractDatabaseCommand(selectByNameStmt, l) {
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    List nodes = translateNodesFromResultSet(rs);
                    return nodes;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return selectByNameStmt;
            }
        };
    }

    public List selectEnabledByApi(String ccName, String apiAddress, String apiPort, boolean enabled) throws Exception {
        JdbcDbOperation dbOperation = selectEnabledByApiDbOperation(ccName, apiAddress, apiPort, enabled);
        List result = (List)executeQuery(dbOperation);
        return result;
    }

    JdbcDbOperation selectEnabledByApiDbOperation(String ccName, String apiAddress, String apiPort, boolean enabled) {
        List l = new ArrayList();
        l.add(ccName);
        l.add(truncate(apiAddress, ADDRESS_HOSTNAME_SIZE));
        l.add(truncate(apiPort, PORT_SIZE));
        l.add(new Boolean(enabled));
        return new AbstractDatabaseCommand(selectEnabledByApiStmt, l) {
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    List nodes = translateNodesFromResultSet(rs);
                    return nodes;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return selectEnabledByApiStmt;
            }
        };
    }

    public List selectEnabledByLibrary(String ccName, String hostName, String dbLibrary, boolean enabled) throws Exception {
        JdbcDbOperation dbOperation = selectEnabledByLibraryDbOperation(ccName, hostName, dbLibrary, enabled);
        List result = (List)executeQuery(dbOperation);
        return result;
    }

    JdbcDbOperation selectEnabledByLibraryDbOperation(final String ccName, final String hostName, final String dbLibrary, final boolean enabled) {
        List l = new ArrayList();
        l.add(ccName);
        l.add(hostName);
        l.add(dbLibrary);
        l.add(new Boolean(enabled));
        return new AbstractDatabaseCommand(selectEnabledByLibraryStmt, l) {
            List l = new ArrayList();

            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    List nodes = translateNodesFromResultSet(rs);
                    return nodes;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return selectEnabledByLibraryStmt;
            }
        };
    }

    public List selectByDtf(String ccName, String dtfAddr, String dtfPort) throws Exception {
        JdbcDbOperation dbOperation = selectByDtfDbOperation(ccName, dtfAddr, dtfPort);
        List result = (List)executeQuery(dbOperation);
        return result;
    }

    JdbcDbOperation selectByDtfDbOperation(String ccName, String dtfAddr, String dtfPort) {
        List l = new ArrayList();
        l.add(ccName);
        l.add(truncate(dtfAddr, ADDRESS_HOSTNAME_SIZE));
        l.add(truncate(dtfPort, PORT_SIZE));
        return new AbstractDatabaseCommand(selectByDtfStmt, l) {
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    List nodes = translateNodesFromResultSet(rs);
                    return nodes;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return selectByDtfStmt;
            }
        };
    }

    /**
     * Inserts an individual Node into the underlying database.
     * 
     * @param node
     *            to insert.
     * @throws SQLException
     *             if the Node can not be inserted.
     */
    private int insertNode(Connection connection, String ccName, Node node) throws SQLException {
        PreparedStatement insertStmt = null;
        int idx = 1;

        try {
            insertStmt = connection.prepareStatement(insertSQL);
            insertStmt.setLong(idx++, node.getId().longValue());
            insertStmt.setString(idx++, ccName);

            insertStmt.setBoolean(idx++, node.isAnOS400());
            insertStmt.setString(idx++, truncate(node.getApiPort(), PORT_SIZE));
            insertStmt.setString(idx++, truncate(node.getComments(), TEXTTYPE_SIZE));
            insertStmt.setInt(idx++, node.getConnectionTimeout());
            insertStmt.setString(idx++, formatDate(node.getDiscoveredTime(), dateFormat));
            insertStmt.setString(idx++, formatDate(node.getDiscoveryStartTime(), dateFormat));
            insertStmt.setString(idx++, formatDate(node.getDiscoveryStopTime(), dateFormat));
            insertStmt.setString(idx++, truncate(node.getDtfAddress(), ADDRESS_HOSTNAME_SIZE));
            insertStmt.setString(idx++, truncate(node.getDtfPort(), PORT_SIZE));
            insertStmt.setBoolean(idx++, node.isEnabled());
            insertStmt.setBoolean(idx++, node.isFromNetmap());
            insertStmt.setBoolean(idx++, node.isFromStats());
            insertStmt.setString(idx++, truncate(node.getHostName(), ADDRESS_HOSTNAME_SIZE));

            insertStmt.setBoolean(idx++, node.isIgnored());
            insertStmt.setString(idx++, formatDate(node.getLastDiscoveryAttempt(), dateFormat));
            insertStmt.setString(idx++, formatDate(node.getLastSuccessfulDiscoveryAttempt(), dateFormat));
            EngineMessage engMsg = node.getMessage();
            insertStmt.setString(idx++, (engMsg == null) ? null : truncate(engMsg.getKey(), MSG_KEY_SIZE));
            insertStmt.setInt(idx++, (engMsg == null) ? -1 : engMsg.getPriority());
            String msgParameters = (engMsg == null) ? null : rollupArray(engMsg.getParameters());
            insertStmt.setString(idx++, truncate(msgParameters, TEXTTYPE_SIZE));
            insertStmt.setInt(idx++, node.getNetMapEntries());
            insertStmt.setString(idx++, truncate(node.getNodeName(), NODE_NAME_SIZE));
            insertStmt.setString(idx++, truncate(node.getOperatingSystem(), OS_SIZE));
            insertStmt.setLong(idx++, node.getPartners());

            // store the encrypted node password
            String pass = null;
            if(node.getPassword() != null) {
                pass = new String(encrypt(node.getPassword()));
            } else {
                pass = new String(new char[0]);
            }
            insertStmt.setString(idx++, truncate(pass, TEXTTYPE_SIZE));

            insertStmt.setLong(idx++, node.getProcesses());
            insertStmt.setString(idx++, truncate(node.getProtocol(), PROTOCOL_SIZE));
            insertStmt.setInt(idx++, node.getReturnCode());
            insertStmt.setString(idx++, truncate(node.getServerLicense(), TEXTTYPE_SIZE));
            insertStmt.setString(idx++, formatDate(node.getServerLicenseExpirationDate(), dateFormat));
            insertStmt.setString(idx++, truncate(node.getServiceId(), SERVICEID_PORT_TYPE_SIZE));
            insertStmt.setString(idx++, truncate(node.getSourcePort(), SERVICEID_PORT_TYPE_SIZE));
            insertStmt.setString(idx++, truncate(node.getType(), SERVICEID_PORT_TYPE_SIZE));
            insertStmt.setString(idx++, truncate(node.getUserId(), USER_ID_SIZE));
            insertStmt.setString(idx++, truncate(node.getDbLibrary(), DB_LIB_SIZE));
            if(logger.isDebug()) {
                logger.debug("Inserted Node Properties:" + node.toString());
            }
            int result = insertStmt.executeUpdate();
            return result;
        } finally {
            close(insertStmt);
        }
    }

    /**
     * Updates an individual Node within the underlying database.
     * 
     * @param node
     *            to update.
     * @throws SQLException
     *             if the Node can not be updated.
     */
    private int updateNode(Connection connection, String ccName, Node node) throws SQLException {
        PreparedStatement updateStmt = null;
        int idx = 1;

        try {
            updateStmt = connection.prepareStatement(updateSQL);
            updateStmt.setBoolean(idx++, node.isAnOS400());
            updateStmt.setString(idx++, truncate(node.getApiPort(), PORT_SIZE));
            updateStmt.setString(idx++, truncate(node.getComments(), TEXTTYPE_SIZE));
            updateStmt.setInt(idx++, node.getConnectionTimeout());
            updateStmt.setString(idx++, formatDate(node.getDiscoveredTime(), dateFormat));
            updateStmt.setString(idx++, formatDate(node.getDiscoveryStartTime(), dateFormat));
            updateStmt.setString(idx++, formatDate(node.getDiscoveryStopTime(), dateFormat));
            updateStmt.setString(idx++, truncate(node.getDtfAddress(), ADDRESS_HOSTNAME_SIZE));
            updateStmt.setString(idx++, truncate(node.getDtfPort(), PORT_SIZE));
            updateStmt.setBoolean(idx++, node.isEnabled());
            updateStmt.setBoolean(idx++, node.isFromNetmap());
            updateStmt.setBoolean(idx++, node.isFromStats());
            updateStmt.setString(idx++, truncate(node.getHostName(), ADDRESS_HOSTNAME_SIZE));
            updateStmt.setBoolean(idx++, node.isIgnored());
            updateStmt.setString(idx++, formatDate(node.getLastDiscoveryAttempt(), dateFormat));
            updateStmt.setString(idx++, formatDate(node.getLastSuccessfulDiscoveryAttempt(), dateFormat));
            EngineMessage engMsg = node.getMessage();
            updateStmt.setString(idx++, (engMsg == null) ? null : truncate(engMsg.getKey(), MSG_KEY_SIZE));
            updateStmt.setInt(idx++, (engMsg == null) ? -1 : engMsg.getPriority());
            String msgParameters = (engMsg == null) ? null : rollupArray(engMsg.getParameters());
            updateStmt.setString(idx++, truncate(msgParameters, TEXTTYPE_SIZE));
            updateStmt.setInt(idx++, node.getNetMapEntries());
            updateStmt.setString(idx++, truncate(node.getNodeName(), NODE_NAME_SIZE));
            updateStmt.setString(idx++, truncate(node.getOperatingSystem(), OS_SIZE));
            updateStmt.setLong(idx++, node.getPartners());

            // store the encrypted node password
            String pass = null;
            if(node.getPassword() != null) {
                pass = new String(encrypt(node.getPassword()));
            } else {
                pass = new String(new char[0]);
            }
            updateStmt.setString(idx++, truncate(pass, TEXTTYPE_SIZE));

            updateStmt.setLong(idx++, node.getProcesses());
            updateStmt.setString(idx++, truncate(node.getProtocol(), PROTOCOL_SIZE));
            updateStmt.setInt(idx++, node.getReturnCode());
            updateStmt.setString(idx++, truncate(node.getServerLicense(), TEXTTYPE_SIZE));
            updateStmt.setString(idx++, formatDate(node.getServerLicenseExpirationDate(), dateFormat));
            updateStmt.setString(idx++, truncate(node.getServiceId(), SERVICEID_PORT_TYPE_SIZE));
            updateStmt.setString(idx++, truncate(node.getSourcePort(), SERVICEID_PORT_TYPE_SIZE));
            updateStmt.setString(idx++, truncate(node.getType(), SERVICEID_PORT_TYPE_SIZE));
            updateStmt.setString(idx++, truncate(node.getUserId(), USER_ID_SIZE));
            updateStmt.setString(idx++, truncate(node.getDbLibrary(), DB_LIB_SIZE));
            updateStmt.setString(idx++, ccName);
            updateStmt.setLong(idx++, node.getId().longValue());
            if(logger.isDebug()) {
                logger.debug("Updated Node Properties:" + node.toString());
            }
            int result = updateStmt.executeUpdate();
            return result;
        } finally {
            close(updateStmt);
        }
    }

    /**
     * This utility method converts a ResultSet into a List of node objects. Each row within the result represents a single node instance.
     * 
     * @param rs
     *            is the ResultSet to be transformed into a List.
     * @return a List instance representing the ResultSet.
     * @throws SQLException
     *             if the ResultSet can not be read.
     */
    private List translateNodesFromResultSet(ResultSet rs) throws SQLException, ParseException {
        List nodes = new ArrayList();
        char[] pass;
        while(rs.next()) {
            EngineMessage engineMessage = null;

            engineMessage = retrieveEngineMessage(rs);

            Node node = new Node();
            node.setId(new Long(rs.getLong("ID")));
            node.setAnOS400(rs.getBoolean("ANOS400"));
            node.setApiPort(rs.getString("API_PORT"));
            node.setComments(rs.getString("COMMENTS"));
            node.setConnectionTimeout(rs.getInt("CONNECTION_TIMEOUT"));
            node.setDiscoveredTime(parseDate(rs.getString("DISCOVERED_TIME"), dateFormat));
            node.setDiscoveryStartTime(parseDate(rs.getString("DISCOVERY_START_TM"), dateFormat));
            node.setDiscoveryStopTime(parseDate(rs.getString("DISCOVERY_STOP_TIM"), dateFormat));
            node.setDtfAddress(rs.getString("DTF_ADDRESS"));
            node.setDtfPort(rs.getString("DTF_PORT"));
            node.setEnabled(rs.getBoolean("ENABLED"));
            node.setFromNetmap(rs.getBoolean("FROM_NETMAP"));
            node.setFromStats(rs.getBoolean("FROM_STATS"));
            node.setHostName(rs.getString("HOST_NAME"));
            node.setIgnored(rs.getBoolean("IGNORED"));
            node.setLastDiscoveryAttempt(parseDate(rs.getString("LAST_DSCVRY_ATTMPT"), dateFormat));
            node.setLastSuccessfulDiscoveryAttempt(parseDate(rs.getString("LST_SCCSSFL_DSCVRY"), dateFormat));
            node.setMessage(engineMessage);
            node.setNetMapEntries(rs.getInt("NET_MAP_ENTRIES"));
            node.setNodeName(rs.getString("NODE_NAME"));
            node.setOperatingSystem(rs.getString("OPERATING_SYSTEM"));
            node.setPartners(rs.getLong("PARTNERS"));

            // read and decrypt the node password
            if(rs.getString("PASSWORD") != null) {
                pass = decrypt(rs.getString("PASSWORD"));
            } else {
                pass = new char[0];
            }
            node.setPassword(pass);

            node.setProcesses(rs.getLong("PROCESSES"));
            node.setProtocol(rs.getString("PROTOCOL"));
            node.setReturnCode(rs.getInt("RETURN_CODE"));
            node.setServerLicense(rs.getString("SERVER_LICENSE"));
            node.setServerLicenseExpirationDate(parseDate(rs.getString("SRVR_LCNS_EXPRTN_D"), dateFormat));
            node.setServiceId(rs.getString("SERVICE_ID"));
            node.setSourcePort(rs.getString("SOURCE_PORT"));
            node.setType(rs.getString("TYPE"));
            node.setUserId(rs.getString("USER_ID"));
            node.setDbLibrary(rs.getString("DB_LIBRARY"));
            nodes.add(node);
        }

        return nodes;
    }

    private EngineMessage retrieveEngineMessage(ResultSet rs) throws SQLException {
        EngineMessage result = null;

        if(rs.getString("MESSAGE_KEY") != null) {
            result = new EngineMessage();
            result.setKey(rs.getString("MESSAGE_KEY"));
            result.setPriority(rs.getInt("MESSAGE_PRIORITY"));
            String[] parameters = unrollArray(rs.getString("MESSAGE_PARAMETERS"));
            result.setParameters(parameters);
        }

        return result;
    }

    // the first char holds the element count; elements are separated by '\0'
    private String[] unrollArray(String value) {
        if(value == null) {
            return new String[0];
        }

        int size = value.charAt(0);

        if(size == 0) {
            return new String[0];
        }

        List list = new ArrayList(size);

        int last = 1;
        int i = 0;

        do {
            i = value.indexOf(0, last);

            if(i >= last) {
                String sub = value.substring(last, i);
                // if encoded sub is null, return null 
                list.add(sub.equals( "\u0001" ) ? null : sub);

                last = ++i;
            }
        } while (i != -1);

        String sub = value.substring( last );
        list.add(sub.equals("\u0001") ? null : sub);

        String[] array = (String[])list.toArray(new String[list.size()]);
        return array;
    }

    // whenever it is null, encode it as "\u0001"
    private String rollupArray(String[] array) {
        StringBuffer sb = new StringBuffer(array.length * 20);
        sb.append((char)array.length);

        for (int i = 0; i < array.length; i++) {
            if(i != 0) {
                sb.append((char)0);
            }
            
            // if value is null, then encode is as "\u0001"
            sb.append(array[i] == null ? "\u0001" : array[i]);
        }

        return sb.toString();
    }

    /**
     * Encrypts node password
     * 
     * @param pw
     * @return encrypted byte array, or an empty array if encryption fails
     */
    private byte[] encrypt(char[] pw) {
        if(pw == null || pw.length == 0) {
            return new byte[0];
        }

        try {
            byte[] pwb = toByteArray(pw);
            byte[] bytes = PasswordHelper.encryptPassword(pwb);
            String encodedEncrypted = SCIUtil.encode(bytes);
            return encodedEncrypted.getBytes();
        } catch(Exception ignore) {
            return new byte[0];
        }
    }

    /**
     * Decrypts node password
     * 
     * @param pw
     * @return decrypted password
     */
    private char[] decrypt(String pw) {
        if(pw == null || pw.length() == 0) {
            return null;
        }

        char[] result = null;

        // if the password can't be decrypted, return a zero length array
        try {
            byte[] bytes = PasswordHelper.decryptPassword(pw, true);

            result = toCharArray(bytes);

        } catch(Exception e) {
            logger.warn(e);

            result = new char[0];
        }

        return result;
    }

    protected byte[] toByteArray(char[] chars) {
        if(chars == null) return null;
        int n = chars.length;
        byte[] bytes = new byte[n];
        for(int i = 0; i < n; i++) {
            bytes[i] = (byte)chars[i];
        }
        return bytes;
    }

    protected char[] toCharArray(byte[] bytes) {
        if(bytes == null) {
            return null;
        } else {
            int n = bytes.length;
            char[] chars = new char[n];

            for (int i = 0; i < n; i++) {
                chars[i] = (char) (bytes[i] & 0xFF);
            }
            return chars;
        }
    }
    
    private static String truncate(String str, int len) {
        return StringUtil.truncateString(str, len);
    }
    
    private static final int TEXTTYPE_SIZE = 2048;

    private static final int PORT_SIZE = 5;

    private static final int ADDRESS_HOSTNAME_SIZE = 255;

    private static final int MSG_KEY_SIZE = 24;

    private static final int NODE_NAME_SIZE = 50;

    private static final int OS_SIZE = 25;

    private static final int PROTOCOL_SIZE = 10;

    private static final int SERVICEID_PORT_TYPE_SIZE = 50;

    private static final int USER_ID_SIZE = 64;

    private static final int DB_LIB_SIZE = 10;
    
    private final static String selectByIdStmt = "SELECT * FROM DISCOVERY_NODE WHERE CC_NAME = ? " + " AND ID = ?";

    final static String deleteSQL = "DELETE FROM DISCOVERY_NODE WHERE CC_NAME = ? AND ID = ?";

    private static final String truncateStmt = "TRUNCATE DISCOVERY_NODE";

    private static final String selectAllStmt = "SELECT * FROM DISCOVERY_NODE WHERE CC_NAME = ?";

    private final static String selectByTypeStmt = "SELECT * FROM DISCOVERY_NODE where CC_NAME = ? and TYPE = ?";

    private final static String selectEnabledByTypeStmt = "SELECT * FROM DISCOVERY_NODE where CC_NAME = ? and TYPE = ? and ENABLED = ?";

    private final static String selectIgnoredByTypeStmt = "SELECT * FROM DISCOVERY_NODE where CC_NAME = ? and TYPE = ? and IGNORED = ?";

    private final static String selectByNameStmt = "SELECT * FROM DISCOVERY_NODE where CC_NAME = ? and NODE_NAME = ?";

    private final static String selectEnabledByApiStmt = "SELECT * FROM DISCOVERY_NODE where CC_NAME = ? and HOST_NAME = ? and API_PORT = ? and ENABLED = ?";

    private final static String selectEnabledByLibraryStmt = "SELECT * FROM DISCOVERY_NODE where CC_NAME = ? AND HOST_NAME = ? AND DB_LIBRARY = ? AND ENABLED = ?";

    private final static String selectByDtfStmt = "SELECT * FROM DISCOVERY_NODE where CC_NAME = ? and DTF_ADDRESS = ? and DTF_PORT = ? ";

    final static String insertSQL = "INSERT INTO DISCOVERY_NODE " + " (" + " ID, CC_NAME, ANOS400, " + " API_PORT, COMMENTS, CONNECTION_TIMEOUT, DISCOVERED_TIME, " + " DISCOVERY_START_TM, DISCOVERY_STOP_TIM, DTF_ADDRESS, DTF_PORT, ENABLED, "
            + " FROM_NETMAP, FROM_STATS, HOST_NAME, IGNORED, LAST_DSCVRY_ATTMPT, " + " LST_SCCSSFL_DSCVRY, MESSAGE_KEY, MESSAGE_PRIORITY, MESSAGE_PARAMETERS, "
            + " NET_MAP_ENTRIES, NODE_NAME, OPERATING_SYSTEM, PARTNERS, PASSWORD, "
            + " PROCESSES, PROTOCOL, RETURN_CODE, SERVER_LICENSE, SRVR_LCNS_EXPRTN_D, "
            + " SERVICE_ID, SOURCE_PORT, TYPE, USER_ID, DB_LIBRARY)" + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

    final static String updateSQL = "UPDATE DISCOVERY_NODE SET " + " ANOS400 = ?, " + " API_PORT = ?, COMMENTS = ?, CONNECTION_TIMEOUT = ?, DISCOVERED_TIME = ?, DISCOVERY_START_TM = ?, "
            + "DISCOVERY_STOP_TIM = ?, DTF_ADDRESS = ?, DTF_PORT = ?, ENABLED = ?, " + " FROM_NETMAP = ?, FROM_STATS = ?, HOST_NAME = ?, IGNORED = ?, LAST_DSCVRY_ATTMPT = ?, "
            + "LST_SCCSSFL_DSCVRY = ?, MESSAGE_KEY = ?, MESSAGE_PRIORITY = ?, MESSAGE_PARAMETERS = ?, " + " NET_MAP_ENTRIES = ?, NODE_NAME = ?, OPERATING_SYSTEM = ?, PARTNERS = ?, PASSWORD = ?, "
            + " PROCESSES = ?, PROTOCOL = ?, RETURN_CODE = ?, SERVER_LICENSE = ?, SRVR_LCNS_EXPRTN_D = ?, "
            + "SERVICE_ID = ?, SOURCE_PORT = ?, TYPE = ?, USER_ID = ?, DB_LIBRARY = ?" + " WHERE CC_NAME = ? AND ID = ?";
}

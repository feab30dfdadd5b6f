package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.RetryHandler;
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
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class NodeLookupJdbcDAO extends RecoverableDAO implements NodeLookupDAO {
    DateFormat dateFormat;
    private Logger logger = Logger.Factory.getLogger(NodeLookupJdbcDAO.class);
    private static final Logger queryLogger = Logger.Factory.getLogger( "SqlQueryLog" );
    private static final int PORT_SIZE = 5;
    private static final int ADDRESS_HOSTNAME_SIZE = 255;
    private static final String selectByIdStmt = "SELECT * FROM DISCOVERY_NODE WHERE ID = ?";

    public NodeLookupJdbcDAO(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
        dateFormat = SCCNotification.getDateFormat();
        setExceptionHandler(new NoOpExceptionHandler());
        setRetryHandler(new RetryHandler());
    }

    @Override
    public Node retrieve(String ccName, Long nodeId) throws Exception {
        JdbcDbOperation dbOperation = retrieveDbOperation( ccName, nodeId );
        Node node = (Node) executeQuery(dbOperation);
        return node;
    }

    JdbcDbOperation retrieveDbOperation( String ccName, final Long id ) {
        List conjunctions = new ArrayList();
        conjunctions.add(id);

        return new AbstractDatabaseCommand(selectByIdStmt, conjunctions) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    List nodes = translateNodesFromResultSet(rs);
                    return nodes.size() < 1 ? null : nodes.get(0);
                } finally {
                    if( queryLogger.isDebug() ) {
                        queryLogger.debug( selectByIdStmt + " (" + id + ")" );
                    }
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectByIdStmt;
            }
        };
    }

    private static final String selectAllStmt = "SELECT * FROM DISCOVERY_NODE";

    @Override
    public List selectAll(String ccName) throws Exception {
        JdbcDbOperation dbOperation = selectAllDbOperation( ccName );
        List result = (List) executeQuery(dbOperation);
        return result;
    }

    JdbcDbOperation selectAllDbOperation( String ccName ) {
        List conjunctions = new ArrayList();

        return new AbstractDatabaseCommand(selectAllStmt, conjunctions) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                Statement stmt = null;
                ResultSet rs = null;

                try {
                    stmt = connection.createStatement();
                    rs = stmt.executeQuery(selectAllStmt);

                     List nodes = translateNodesFromResultSet(rs);
                    return nodes;
                } finally {
                    if( queryLogger.isDebug() ) {
                        queryLogger.debug( selectAllStmt );
                    }
                    close(rs);
                    close(stmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectAllStmt;
            }
        };

    }

    private static final String selectByTypeStmt = "SELECT * FROM DISCOVERY_NODE where TYPE = ?";

    @Override
    public List selectByType(String ccName, String type) throws Exception {
        JdbcDbOperation dbOperation = selectByTypeDbOperation( ccName, type );
        List result = (List) executeQuery(dbOperation);
        return result;
    }

    JdbcDbOperation selectByTypeDbOperation( String ccName, final String type ) {
        List conjunctions = new ArrayList();
        conjunctions.add(type);
        return new AbstractDatabaseCommand(selectByTypeStmt, conjunctions) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    List nodes = translateNodesFromResultSet(rs);
                    return nodes;
                } finally {
                    if( queryLogger.isDebug() ) {
                        queryLogger.debug( selectByTypeStmt + " (" + type + ")" );
                    }
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectByTypeStmt;
            }
        };
    }

    private static final String selectIgnoredByTypeStmt = "SELECT * FROM DISCOVERY_NODE where TYPE = ? and IGNORED = ?";

    @Override
    public List selectIgnoredByType(String ccName, String type, boolean enabled) throws Exception {
        JdbcDbOperation dbOperation = selectByTypeExtendedDbOperation( ccName, type, enabled, selectIgnoredByTypeStmt );
        List result = (List) executeQuery(dbOperation);
        return result;
    }

    private static final String selectEnabledByTypeStmt = "SELECT * FROM DISCOVERY_NODE where TYPE = ? and ENABLED = ?";

    @Override
    public List selectEnabledByType(String ccName, String type, boolean enabled) throws Exception {
        JdbcDbOperation dbOperation = selectByTypeExtendedDbOperation( ccName, type, enabled, selectEnabledByTypeStmt );
        List result = (List) executeQuery(dbOperation);
        return result;
    }

    // used in two places where a type is passed with a Boolean
        // Type and Enabled
        // Type and Ignored
    JdbcDbOperation selectByTypeExtendedDbOperation( String ccName, final String type, final boolean enabled, final String query ) {
        List conjunctions = new ArrayList();
        conjunctions.add(type);
        conjunctions.add(new Boolean(enabled));
        return new AbstractDatabaseCommand(query, conjunctions) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    List nodes = translateNodesFromResultSet(rs);
                    return nodes;
                } finally {
                    if( queryLogger.isDebug() ) {
                        queryLogger.debug( query + " (" + type + ", " + enabled + ")" );
                    }
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return query;
            }
        };
    }

    private static final String selectByNameStmt = "SELECT * FROM DISCOVERY_NODE where NODE_NAME = ?";

    @Override
    public List selectByName(String ccName, String name) throws Exception {
        JdbcDbOperation dbOperation = selectByNameDbOperation( ccName, name );
        List result = (List) executeQuery(dbOperation);
        return result;
    }

    JdbcDbOperation selectByNameDbOperation( String ccName, final String name ) {
        List conjunctions = new ArrayList();
        conjunctions.add(name);
        return new AbstractDatabaseCommand(selectByNameStmt, conjunctions) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    List nodes = translateNodesFromResultSet(rs);
                    return nodes;
                } finally {
                    if( queryLogger.isDebug() ) {
                        queryLogger.debug( selectByNameStmt + " (" + name + ")" );
                    }
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectByNameStmt;
            }
        };
    }

    private static final String selectEnabledByApiStmt = "SELECT * FROM DISCOVERY_NODE where HOST_NAME = ? and API_PORT = ? and ENABLED = ?";

    @Override
    public List selectEnabledByApi(String ccName, String hostName, String apiPort, boolean enabled) throws Exception {
        JdbcDbOperation dbOperation = selectEnabledByApiDbOperation( ccName, hostName, apiPort, enabled );
        List result = (List) executeQuery(dbOperation);
        return result;
    }

    JdbcDbOperation selectEnabledByApiDbOperation( String ccName, final String hostName, final String apiPort, final boolean enabled ) {
        List conjunctions = new ArrayList();
        conjunctions.add(truncate(hostName, ADDRESS_HOSTNAME_SIZE));
        conjunctions.add(truncate(apiPort, PORT_SIZE));
        conjunctions.add(new Boolean(enabled));
        return new AbstractDatabaseCommand(selectEnabledByApiStmt, conjunctions) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    List nodes = translateNodesFromResultSet(rs);
                    return nodes;
                } finally {
                    if( queryLogger.isDebug() ) {
                        queryLogger.debug( selectEnabledByApiStmt + " (" + truncate( hostName, ADDRESS_HOSTNAME_SIZE ) + ", " + truncate( apiPort, PORT_SIZE ) + ", " + enabled + ")" );
                    }
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectEnabledByApiStmt;
            }
        };
    }

    private static final String selectEnabledByLibraryStmt = "SELECT * FROM DISCOVERY_NODE where HOST_NAME = ? AND DB_LIBRARY = ? AND ENABLED = ?";

    @Override
    public List selectEnabledByLibrary(String ccName, String hostName, String dbLibrary, boolean enabled) throws Exception {
        JdbcDbOperation dbOperation = selectEnabledByLibraryDbOperation( ccName, hostName, dbLibrary, enabled );
        List result = (List) executeQuery(dbOperation);
        return result;
    }

    JdbcDbOperation selectEnabledByLibraryDbOperation( final String ccName, final String hostName, final String dbLibrary, final boolean enabled ) {
        List conjunctions = new ArrayList();
        conjunctions.add(hostName);
        conjunctions.add(dbLibrary);
        conjunctions.add(new Boolean(enabled));

        return new AbstractDatabaseCommand( selectEnabledByLibraryStmt, conjunctions) {
            List conjunctions = new ArrayList();
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    List nodes = translateNodesFromResultSet(rs);
                    return nodes;
                } finally {
                    if( queryLogger.isDebug() ) {
                        queryLogger.debug( selectEnabledByLibraryStmt + " (" + hostName + ", " + dbLibrary + ", " + enabled + ")" );
                    }
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectEnabledByLibraryStmt;
            }
        };
    }

    private static final String selectByDtfStmt = "SELECT * FROM DISCOVERY_NODE where DTF_ADDRESS = ? and DTF_PORT = ? ";

    @Override
    public List selectByDtf(String ccName, String dtfAddress, String dtfPort) throws Exception {
        JdbcDbOperation dbOperation = selectByDtfDbOperation(ccName, dtfAddress, dtfPort );
        List result = (List) executeQuery(dbOperation);
        return result;
    }

    JdbcDbOperation selectByDtfDbOperation(String ccName, final String dtfAddress, final String dtfPort ) {
        List conjunctions = new ArrayList();
        conjunctions.add(truncate(dtfAddress, ADDRESS_HOSTNAME_SIZE));
        conjunctions.add(truncate(dtfPort, PORT_SIZE));
        return new AbstractDatabaseCommand( selectByDtfStmt, conjunctions) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    List nodes = translateNodesFromResultSet(rs);
                    return nodes;
                } finally {
                    if( queryLogger.isDebug() ) {
                        queryLogger.debug( selectByDtfStmt + " (" + truncate( dtfAddress, ADDRESS_HOSTNAME_SIZE ) + ", " + truncate( dtfPort, PORT_SIZE ) + ")" );
                    }
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectByDtfStmt;
            }
        };
    }

    private List translateNodesFromResultSet(ResultSet rs) throws SQLException, ParseException {
        List nodes = new ArrayList();
        while( rs.next() ) {
            EngineMessage engineMessage = retrieveEngineMessage(rs);
            Node node = new Node();
            node.setId( new Long( rs.getLong( "ID" ) ));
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
            char[] pass = null;
            if( rs.getString("PASSWORD") != null ) {
                pass = decrypt(rs.getString("PASSWORD"));
            }
            else {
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
            nodes.add( node );
        }
        return nodes;

    }

    private EngineMessage retrieveEngineMessage(ResultSet rs) throws SQLException {
        EngineMessage result = null;
        if( rs.getString( "MESSAGE_KEY") != null ) {
            result = new EngineMessage();
            result.setKey(rs.getString("MESSAGE_KEY"));
            result.setPriority(rs.getInt("MESSAGE_PRIORITY"));

            String[] parameters = unrollArray( rs.getString( "MESSAGE_PARAMETERS" ));
            result.setParameters( parameters);
        }

        return result;
    }

    private String[] unrollArray(String value) {
        if( value == null)
            return new String[] {};

        char c = value.charAt(0);
        int size = (int)c;
        if( size == 0)
            return new String[] {};

        List list = new ArrayList(size);
        int last = 1; //skip first element, it tells the array size
        int i = 0;
        do {
            i = value.indexOf( 0, last );
            if( i < last )
                break;

            String sub = value.substring( last, i );
            list.add(sub.equals("\u0001") ? null : sub);
            last = i + 1;
        } while( i != -1 );

        //add rest
        String sub = value.substring( last );
        list.add( sub.equals("\u0001") ? null : sub );

        String[] array = (String[])list.toArray( new String[ list.size()]);
        return array;
    }

    private String rollupArray( String[] array ) {
        //1. String Array size char 0 ( might be 0 size )
        //2. each element separated by char 0.  Nulls are written as char 1.
        //Format: length, [0,1,2,...]

        StringBuffer sb = new StringBuffer( array.length * 20 );
        sb.append( (char)array.length );
        for( int i = 0; i < array.length; i++ ) {
            if( i != 0 )
                sb.append('\0');

            sb.append( array[i] == null ? "\u0001" : array[i] );
        }

        return sb.toString();
    }

    private byte[] encrypt(char[] pw) {
        if (pw == null || pw.length == 0)
            return null;

        try {
            byte[] pwb = toByteArray(pw);
            byte[] bytes = PasswordHelper.encryptPassword(pwb);
            String encodedEncrypted = SCIUtil.encode(bytes);
            return encodedEncrypted.getBytes();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private char[] decrypt(String pw) {
        if (pw == null || pw.length() == 0)
            return null;

        try {
            byte[] bytes = PasswordHelper.decryptPassword( pw, true );
            return toCharArray( bytes );
        } catch (Exception e) {
            logger.warn( e );
            return new char[0];
        }
    }

    protected byte[] toByteArray(char[] chars) {
        if( chars == null )
            return null;

        int n = chars.length;
        byte[] bytes = new byte[n];
        for( int i = 0; i < n; i++ ) {
            //note: bytes can't hold all the possible unicode chars without
            //      a lossy cast.
            bytes[i] = (byte)chars[i];
        }
        return bytes;
    }

    protected char[] toCharArray( byte[] bytes ) {
        if( bytes == null )
            return null;

        int n = bytes.length;
        char[] chars = new char[n];
        for( int i = 0; i < n; i++ )
            chars[i] = (char)(bytes[i] & 0xFF);
        return chars;
    }

    private static String truncate(String str, int len) {
        return StringUtil.truncateString( str, len );
    }




}

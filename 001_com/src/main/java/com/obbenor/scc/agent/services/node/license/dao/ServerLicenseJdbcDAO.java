/*
 * Persists licenses in the LICENSES table, keyed by CC_NAME, ID and VERSION, through the JDBC
 * command pattern of RecoverableDAO. Each public method builds an anonymous
 * AbstractDatabaseCommand that holds its SQL and the code to run against a supplied Connection,
 * then hands it to the inherited executeQuery or executeUpdate. Reads map each row to a
 * ServerLicense. ADDED_TIME is stored as a string, written and parsed with SCCNotification's date
 * format. clearEverythingOut empties the table for every CC_NAME at once.
 */
package com.obbenor.scc.agent.services.node.license.dao;

import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.agent.services.node.license.ServerLicense;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ServerLicenseJdbcDAO extends RecoverableDAO implements ServerLicenseDAO {

    /**
     * Used by insertLicense to write ADDED_TIME; reads take their own format from SCCNotification
     * in translateLicensesFromResultSet.
     */
    DateFormat dateFormat = SCCNotification.getDateFormat();

    /**
     * Limit passed to StringUtil.truncateString for LICENSE_TEXT before each insert.
     */
    private static final int MAX_COL_SIZE = 2048;
    
    private static final String truncateStmt = "TRUNCATE TABLE LICENSES";

    private static final String truncateStmtDb2 = "TRUNCATE TABLE LICENSES IMMEDIATE";

    private static final String selectAllStmt =
        "SELECT * FROM LICENSES WHERE CC_NAME = ?";

    private static final String selectByIdStmt =
        "SELECT * FROM LICENSES WHERE CC_NAME = ? AND ID = ?";

    private static final String selectByIdAndVersionStmt =
        "SELECT * FROM LICENSES WHERE CC_NAME = ? AND ID = ? AND VERSION = ?";
    
    static final String deleteSQL = 
        "DELETE FROM LICENSES WHERE CC_NAME = ? AND ID = ? AND VERSION = ? ";

    static final String insertSQL = 
        "INSERT INTO LICENSES (  ID, CC_NAME, VERSION, ADDED_BY, ADDED_TIME, LICENSE_TEXT ) VALUES ( ?, ?, ?, ?, ?, ? )";

    public ServerLicenseJdbcDAO( DatabaseDelegate databaseDelegate ) {
        super( databaseDelegate );
    }

    /**
     * Removes every row whatever its CC_NAME, unlike the other methods here, which all filter by
     * it.
     */
    public void clearEverythingOut() throws Exception {
        JdbcConfiguration config = JDBCServiceUtil.getInstance().getJdbcConfig();
        String dbType = config.getDbType();
        // DB2 and DB2 on z/OS take the IMMEDIATE form; any other database type, including one
        // matching neither check, gets the plain statement.
        String stmt = JdbcConfiguration.isDB2(dbType) || JdbcConfiguration
            .isDB2zOS(dbType) ? truncateStmtDb2 : truncateStmt;

        JdbcDbOperation dbOperation = truncateDbOperation(stmt);
        executeUpdate(dbOperation);
    }

    /**
     * The parameter shadows the static truncateStmt field, so the command runs whichever statement
     * clearEverythingOut chose.
     */
    JdbcDbOperation truncateDbOperation(final String truncateStmt) {
        return new AbstractDatabaseCommand() {

            @Override
            public String getExecuteUpdateSql() {
                return truncateStmt;
            }

            @Override
            public int executeUpdate(Connection connection)
                throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = connection.prepareStatement( truncateStmt );
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close( rs );
                    close( pstmt );
                }
            }  
        };
    }
    
    /**
     * Gives an empty list when the CC_NAME has no rows.
     */
    public List getAllLicenses( final String ccName ) throws Exception {
        JdbcDbOperation dbOperation = selectAllDbOperation(ccName);
        List result = (List)executeQuery(dbOperation);
        return result;
    }

    /**
     * Binds ccName itself inside executeQuery, rather than passing a value list to the command's
     * constructor as the ID-based queries do.
     */
    JdbcDbOperation selectAllDbOperation(final String ccName) {
        return new AbstractDatabaseCommand() {

            @Override
            public String getExecuteQuerySql() {
                return selectAllStmt;
            }

            @Override
            public Object executeQuery(Connection connection)
                throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = connection.prepareStatement( selectAllStmt );
                    pstmt.setString( 1, ccName );
                    rs = pstmt.executeQuery();
                    List licenses = translateLicensesFromResultSet( rs );
                    return licenses;
                } finally {
                    close( rs );
                    close( pstmt );
                }
            }  
        };
    }

    /**
     * Matches every VERSION stored under this ID, so the list can hold several licenses.
     */
    public List getAllLicenses( final String ccName, final String id ) throws Exception {
        JdbcDbOperation dbOperation = getAllLicensesWithIdDbOperation(ccName, id);
        List result = (List)executeQuery(dbOperation);
        return result;
    }

    JdbcDbOperation getAllLicensesWithIdDbOperation(final String ccName, final String id) {
        // The order must follow the placeholders of selectByIdStmt, CC_NAME then ID, because the
        // list goes with that statement to the command's constructor.
        List conjunctions = new ArrayList();
        conjunctions.add(ccName);
        conjunctions.add(id);
        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(selectByIdStmt, conjunctions) {

            @Override
            public String getExecuteQuerySql() {
                return selectByIdStmt;
            }
            
            @Override
            public Object executeQuery(Connection connection)
                throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement( connection );
                    rs = pstmt.executeQuery();
                    List licenses = translateLicensesFromResultSet( rs );
                    return licenses;
                } finally {
                    close( rs );
                    close( pstmt );
                }
            }  
        };
        
        return dbOperation;
    }

    public License getLicense( String ccName, String id, String version ) throws Exception {
        JdbcDbOperation dbOperation = getLicensesWithIdAndVersionDbOperation(ccName, id, version);
        License result = (License)executeQuery(dbOperation);
        return result;
    }

    JdbcDbOperation getLicensesWithIdAndVersionDbOperation(final String ccName, final String id, 
                                                           final String version) {
        List conjunctions = new ArrayList();
        conjunctions.add(ccName);
        conjunctions.add(id);
        conjunctions.add(version);
        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(selectByIdAndVersionStmt, conjunctions) {

            @Override
            public String getExecuteQuerySql() {
                return selectByIdAndVersionStmt;
            }
            
            @Override
            public Object executeQuery(Connection connection)
                throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement( connection );
                    rs = pstmt.executeQuery();
                    
                    List licenses = translateLicensesFromResultSet( rs );
                    // No matching row gives null rather than an exception, so callers of
                    // getLicense must check for it.
                    if ( licenses.size() < 1 ){
                        return null;
                    }
                    // With several matching rows only the first is returned, and with no ORDER BY
                    // the database decides which row that is.
                    return licenses.get( 0 );
                } finally {
                    close( rs );
                    close( pstmt );
                }
            }  
        };
        
        return dbOperation;
    }

    /**
     * Only an INSERT is issued, so storing a license never updates an existing row; what a
     * duplicate key does depends on the table's constraints.
     */
    public int putLicense( final String ccName, final License license ) throws Exception {
        JdbcDbOperation dbOperation = storeDbOperation(ccName, license);
        int result = executeUpdate(dbOperation, true);
        return result;
    }

    JdbcDbOperation storeDbOperation(final String ccName, final License license) {
        return new AbstractDatabaseCommand() {

            @Override
            public String getExecuteUpdateSql() {
                return insertSQL;
            }

            @Override
            public int executeUpdate(Connection connection)
                throws Exception {
                // All statement work is in insertLicense, which prepares, binds, runs and closes
                // the statement on this connection.
                int result = insertLicense(connection, ccName, license);
                return result;
            }
        
        };
    }
    
    /**
     * Returns the number of rows deleted, which is 0 when no row matched all three keys.
     */
    public int removeLicense( String ccName, String id, String version ) throws Exception {
        JdbcDbOperation dbOperation = deleteDbOperation(ccName, id, version);
        int result = executeUpdate(dbOperation);
        return result;
    }

    JdbcDbOperation deleteDbOperation(final String ccName, final String id, 
                                      final String version) {
        // The order ccName, id, version matches the placeholders of deleteSQL.
        List conjunctions = new ArrayList();
        conjunctions.add(ccName);
        conjunctions.add(id);
        conjunctions.add(version);

        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(deleteSQL, conjunctions) {
            @Override
            public String getExecuteUpdateSql() {
                return deleteSQL;
            }

            @Override
            public int executeUpdate(Connection connection)
                throws Exception {
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement( connection );
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close( pstmt );
                }
            }
        
        };
        
        return dbOperation;
    }

    private int insertLicense( Connection connection, String ccName, License license ) throws SQLException {
        PreparedStatement insertStmt = null;
        // idx advances once per bind, so the six setString calls follow insertSQL's column order:
        // ID, CC_NAME, VERSION, ADDED_BY, ADDED_TIME, LICENSE_TEXT. Reordering either the calls or
        // the column list breaks the mapping.
        int idx = 1;

        try {
            insertStmt = connection.prepareStatement( insertSQL );
            insertStmt.setString( idx++, license.getId() );
            insertStmt.setString( idx++, ccName );
            insertStmt.setString( idx++, license.getVersion() );
            insertStmt.setString( idx++, license.getAddedBy() );
            // Stored as text in SCCNotification's date format so translateLicensesFromResultSet
            // can parse it back with the same format.
            insertStmt.setString( idx++, formatDate( license.getAddedTime(), dateFormat ) );
            // The text goes through StringUtil.truncateString with the 2048 limit of MAX_COL_SIZE.
            insertStmt.setString( idx++, StringUtil.truncateString(license.getText(), MAX_COL_SIZE) );
            int result = insertStmt.executeUpdate();
            return result;
        } finally {
            close( insertStmt );
        }
    }

    /**
     * An empty result set gives an empty list. CC_NAME is not copied into the license, so callers
     * know it only from the query they ran.
     */
    private List translateLicensesFromResultSet( ResultSet rs ) throws SQLException, ParseException {
        DateFormat df = SCCNotification.getDateFormat();
        
        List licenses = new ArrayList();
        while ( rs.next() ) {
            // Each row becomes a ServerLicense, whatever kind of License was stored.
            License license = new ServerLicense();
            license.setId( rs.getString( "ID" ) );
            license.setVersion( rs.getString( "VERSION" ) );
            license.setAddedBy( rs.getString( "ADDED_BY" ) );
            String addedTimeStr = rs.getString( "ADDED_TIME" );
            // A null ADDED_TIME stays null. A value the date format cannot parse throws
            // ParseException, which abandons the whole read.
            license.setAddedTime( addedTimeStr == null ? null : df.parse( addedTimeStr ));
            license.setText( rs.getString( "LICENSE_TEXT" ) );
            licenses.add( license );
        }
        return licenses;
    }

}

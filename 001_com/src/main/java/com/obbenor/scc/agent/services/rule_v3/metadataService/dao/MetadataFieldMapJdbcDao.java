/*
 * Manages the rows of the CC_META_DATA_LABELS table, which map a metadata title key
 * (USER_DATA_TITLE) to a label (USER_DATA_FIELD), and reads the same kind of rows from an older
 * META_DATA_LABELS table. Each public method builds a JdbcDbOperation as an anonymous
 * AbstractDatabaseCommand around one fixed SQL statement, then passes it to the executeQuery or
 * executeUpdate runner inherited from RecoverableDAO. That runner hands a Connection to the
 * command's own executeQuery(Connection) or executeUpdate(Connection). The read methods for the
 * old table fill MetadataFieldMap or ServerMetadataFieldMap objects. The insert methods write the
 * entries of such maps into the new table, one row per entry.
 */
package com.obbenor.scc.agent.services.rule_v3.metadataService.dao;

import com.ibm.cc.model.ControlCenterUser;
import com.obbenor.scc.agent.server.SequenceGenerator;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.rule_v3.metadataService.MetadataFieldMap;
import com.obbenor.scc.agent.services.rule_v3.metadataService.ServerMetadataFieldMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SQL is held in static constants; each command returns its constant from getExecuteQuerySql
 * or getExecuteUpdateSql alongside running it.
 */
public class MetadataFieldMapJdbcDao extends RecoverableDAO implements MetadataFieldMapDAO
{
    /**
     * Counts the same set of rows that deleteSQL removes, so after clearEntries this count is
     * zero; rows with a null title are neither counted nor deleted.
     */
    private static final String countStmt = "SELECT COUNT(*) FROM CC_META_DATA_LABELS WHERE USER_DATA_TITLE IS NOT NULL";
    private static final String truncateStmt = "TRUNCATE TABLE CC_META_DATA_LABELS";
    /**
     * The DB2 form carries the IMMEDIATE keyword, which DB2 requires on TRUNCATE; clearTable picks
     * between the two forms.
     */
    private static final String truncateStmtDb2 = "TRUNCATE TABLE CC_META_DATA_LABELS IMMEDIATE";
    private static final String insertSQL = "INSERT INTO CC_META_DATA_LABELS (ID, EP_NAME, USER_DATA_TITLE, USER_DATA_FIELD, CREATION_DATE, CREATED_BY) values (?, ?, ?, ?, ?, ?)";
    private static final String insertServerMetadataSQL = "INSERT INTO CC_META_DATA_LABELS (ID, EP_NAME, USER_DATA_TITLE, USER_DATA_FIELD, CREATION_DATE, CREATED_BY) values (?, ?, ?, ?, ?, ?)";
    static final String deleteSQL = "DELETE FROM CC_META_DATA_LABELS WHERE USER_DATA_TITLE IS NOT NULL";
    /**
     * The title is upper-cased before the LIKE, so the prefix match ignores case: both
     * "userData1Title" and "USERDATA1TITLE" are deleted.
     */
    static final String deleteUserSQL = "DELETE FROM CC_META_DATA_LABELS WHERE UPPER(USER_DATA_TITLE) LIKE 'USERDATA%'";
    static final String deleteServerMetataSQL = "DELETE FROM CC_META_DATA_LABELS WHERE UPPER(USER_DATA_TITLE) LIKE 'SERVERMETADATA%'";
    /**
     * The statements below target META_DATA_LABELS rather than CC_META_DATA_LABELS, and only the
     * methods named for the old table use them.
     */
    private static final String countOldStmt = "SELECT COUNT(*) FROM META_DATA_LABELS WHERE USER_DATA_TITLE IS NOT NULL";
    private static final String getEPMetaDataStmt = "SELECT USER_DATA_TITLE, USER_DATA_FIELD FROM META_DATA_LABELS WHERE UPPER(USER_DATA_TITLE) LIKE 'USERDATA%'";
    private static final String getServerEPMetaDataStmt = "SELECT USER_DATA_TITLE, USER_DATA_FIELD FROM META_DATA_LABELS WHERE UPPER(USER_DATA_TITLE) LIKE 'SERVERMETADATA%'";
    private static final String oldTruncateStmt = "TRUNCATE TABLE META_DATA_LABELS";
    private static final String oldTruncateStmtDb2 = "TRUNCATE TABLE META_DATA_LABELS IMMEDIATE";

    /**
     * The delegate is handed straight to RecoverableDAO, which uses it to run the commands built
     * here.
     */
    public MetadataFieldMapJdbcDao(DatabaseDelegate databaseDelegate)
    {
        super(databaseDelegate);
    }

    /**
     * Returns the value from the count command, or null if the query returned no row.
     */
    public Integer countEntries() throws Exception
    {
        JdbcDbOperation dbOperation = selectCountDbOperation();
        return (Integer) executeQuery(dbOperation);
    }

    /**
     * Built with countStmt and an empty conjunctions list, so the inherited
     * prepareStatement(connection) prepares that statement.
     */
    JdbcDbOperation selectCountDbOperation()
    {
        List<Integer> conjunctions = new ArrayList<Integer>();
        return new AbstractDatabaseCommand(countStmt, conjunctions)
        {
            public Object executeQuery(Connection connection) throws Exception
            {

                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try
                {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    // COUNT(*) yields exactly one row, so the null branch is only a guard; the
                    // first column holds the count.
                    if (rs.next())
                    {
                        int result = rs.getInt(1);
                        return new Integer(result);
                    }
                    return null;
                }
                finally
                {
                    // The result set is closed before its statement, on both normal return and
                    // exception.
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql()
            {
                return countStmt;
            }
        };
    }

    /**
     * Reads the database type from the shared JDBC configuration on every call, so a change in
     * configuration takes effect on the next truncate.
     */
    public void clearTable() throws Exception
    {
        JdbcConfiguration config = JDBCServiceUtil.getInstance().getJdbcConfig();
        String dbType = config.getDbType();
        // Both DB2 and DB2 for z/OS get the IMMEDIATE form; every other type gets plain TRUNCATE.
        String stmt = (JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType)) ? truncateStmtDb2 : truncateStmt;
        JdbcDbOperation dbOperation = truncateDbOperation(stmt);
        executeUpdate(dbOperation);
    }

    /**
     * Uses the no-argument AbstractDatabaseCommand constructor, so the statement passed in is
     * prepared directly on the connection rather than through the inherited prepareStatement
     * helper.
     */
    JdbcDbOperation truncateDbOperation(String truncateStmt)
    {
        return new AbstractDatabaseCommand()
        {
            public int executeUpdate(Connection connection) throws Exception
            {
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try
                {
                    // The statement passed in shadows the class constant of the same name, so the
                    // DB2 or plain form chosen by clearTable is the one prepared.
                    pstmt = connection.prepareStatement(truncateStmt);
                    int result = pstmt.executeUpdate();
                    return result;
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql()
            {
                return truncateStmt;
            }
        };
    }

    /**
     * Inserts one row per entry of the map's field map, using the entry's key as the title and its
     * value as the label. With an empty map nothing is written. Keys and values are cast to
     * String, so any other type throws ClassCastException.
     */
    public int insertMap(final String ccName, final MetadataFieldMap metadataFieldMap, final ControlCenterUser user) throws Exception
    {
        Map mdMap = metadataFieldMap.getFieldMap();
        Set keySet = mdMap.keySet();
        Iterator iter = keySet.iterator();
        while (iter.hasNext())
        {
            final String title = (String) iter.next();
            final String fieldTitle = (String) mdMap.get(title);
            JdbcDbOperation dbOperation = insertMapFieldDbOper(ccName, title, fieldTitle, user);
            // Each entry runs as its own update, so if one insert fails, the rows inserted before
            // it are left in place by this method.
            executeUpdate(dbOperation, true);
        }
        // Always returns 1 once the loop ends, whatever the row counts were; a failure surfaces
        // only as an exception.
        return 1;
    }

    /**
     * The parameters are captured as finals so the anonymous command can bind them when it later
     * runs.
     */
    JdbcDbOperation insertMapFieldDbOper(final String ccName, final String title, final String fieldTitle, final ControlCenterUser user)
    {
        return new AbstractDatabaseCommand()
        {
            public int executeUpdate(Connection connection) throws Exception
            {
                PreparedStatement pstmt = connection.prepareStatement(insertSQL);

                try
                {

                    // A fresh SequenceGenerator is built per row, so each inserted row draws its
                    // own ID from CC_META_DATA_LABELS_SEQ. For a map of three entries, three IDs
                    // are drawn, one in each call. The long result is cast to int before binding.
                    int maxSeqId = (int) new SequenceGenerator("CC_META_DATA_LABELS", "ID", "CC_META_DATA_LABELS_SEQ", 1).getNextSequence();
                    pstmt.setInt(1, maxSeqId);
                    pstmt.setString(2, ccName);
                    pstmt.setString(3, title);
                    pstmt.setString(4, fieldTitle);
                    // The timestamp is taken when each row is inserted, so rows from one map can
                    // carry slightly different creation times.
                    pstmt.setTimestamp(5, new java.sql.Timestamp(System.currentTimeMillis()));
                    // Reads the user's id here, so a null user throws NullPointerException inside
                    // the command, after the ID has been drawn.
                    pstmt.setLong(6, user.getId());
                    int result = pstmt.executeUpdate();
                    return result;
                }
                finally
                {
                    // Only the statement is closed; the connection belongs to the caller of this
                    // command.
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql()
            {
                return insertSQL;
            }
        };
    }

    /**
     * Same loop as insertMap, but over a ServerMetadataFieldMap, with one update per entry and a
     * return of 1 once all entries are written.
     */
    @Override
    public int insertServerMetadataMap(final String ccName, final ServerMetadataFieldMap metadataFieldMap, final ControlCenterUser user) throws Exception {
        Map mdMap = metadataFieldMap.getFieldMap();
        Set keySet = mdMap.keySet();
        Iterator iter = keySet.iterator();
        while (iter.hasNext()) {
            final String title = (String) iter.next();
            final String fieldTitle = (String) mdMap.get(title);
            JdbcDbOperation dbOperation = insertServerMetadataMapFieldDbOper(ccName, title, fieldTitle, user);
            executeUpdate(dbOperation, true);
        }
        return 1;
    }

    /**
     * Binds the same six columns in the same order as insertMapFieldDbOper, through
     * insertServerMetadataSQL, whose text matches insertSQL.
     */
    JdbcDbOperation insertServerMetadataMapFieldDbOper(final String ccName, final String title, final String fieldTitle, final ControlCenterUser user) {
        return new AbstractDatabaseCommand() {
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = connection.prepareStatement(insertServerMetadataSQL);

                try {

                    int maxSeqId = (int) new SequenceGenerator("CC_META_DATA_LABELS", "ID", "CC_META_DATA_LABELS_SEQ", 1).getNextSequence();
                    pstmt.setInt(1, maxSeqId);
                    pstmt.setString(2, ccName);
                    pstmt.setString(3, title);
                    pstmt.setString(4, fieldTitle);
                    pstmt.setTimestamp(5, new java.sql.Timestamp(System.currentTimeMillis()));
                    pstmt.setLong(6, user.getId());
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql() {
                return insertSQL;
            }
        };
    }

    /**
     * Returns the number of rows removed by deleteSQL, meaning every row whose title is not null,
     * whatever its prefix.
     */
    public int clearEntries() throws Exception
    {
        JdbcDbOperation dbOperation = deleteDbOperation();
        int result = executeUpdate(dbOperation);
        return result;
    }

    /**
     * The empty conjunctions list means prepareStatement(connection) prepares deleteSQL as given.
     */
    JdbcDbOperation deleteDbOperation()
    {
        List<Integer> conjunctions = new ArrayList<Integer>();
        return new AbstractDatabaseCommand(deleteSQL, conjunctions)
        {
            public int executeUpdate(Connection connection) throws Exception
            {

                PreparedStatement pstmt = null;
                try
                {
                    pstmt = prepareStatement(connection);
                    int result = pstmt.executeUpdate();
                    return result;
                }
                finally
                {
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql()
            {
                return deleteSQL;
            }
        };
    }

    /**
     * Removes only the rows whose title starts with USERDATA in any case, leaving the server
     * metadata rows in place.
     */
    public int clearUserMetadataEntries() throws Exception
    {
        JdbcDbOperation dbOperation = deleteUserDbOperation();
        int result = executeUpdate(dbOperation);
        return result;
    }

    JdbcDbOperation deleteUserDbOperation()
    {
        List<Integer> conjunctions = new ArrayList<Integer>();
        return new AbstractDatabaseCommand(deleteUserSQL, conjunctions)
        {
            public int executeUpdate(Connection connection) throws Exception
            {

                PreparedStatement pstmt = null;
                try
                {
                    pstmt = prepareStatement(connection);
                    int result = pstmt.executeUpdate();
                    return result;
                }
                finally
                {
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql()
            {
                return deleteUserSQL;
            }
        };
    }

    /**
     * Removes only the rows whose title starts with SERVERMETADATA in any case, and returns the
     * update count from the inherited runner.
     */
    public int clearServerMetadataEntries() throws Exception
    {
        JdbcDbOperation dbOperation = deleteServerMetadataDbOperation();
        int result = executeUpdate(dbOperation);
        return result;
    }

    JdbcDbOperation deleteServerMetadataDbOperation()
    {
        List<Integer> conjunctions = new ArrayList<Integer>();
        return new AbstractDatabaseCommand(deleteServerMetataSQL, conjunctions)
        {
            public int executeUpdate(Connection connection) throws Exception
            {

                PreparedStatement pstmt = null;
                try
                {
                    pstmt = prepareStatement(connection);
                    int result = pstmt.executeUpdate();
                    return result;
                }
                finally
                {
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql()
            {
                return deleteSQL;
            }
        };
    }

    /**
     * Checks that META_DATA_LABELS exists before counting, so a database without the old table
     * yields 0 rather than a SQL error. If the table exists but the query returns no row, the
     * result is null.
     */
    public Integer countEntriesInOldTable() throws Exception
    {
        // The check uses a connection and database name from the JDBCService singleton, not the
        // connection the count command later receives.
        if (DB_Config.doesTableExistInDB(JDBCService.getInstance().getConnection(), "META_DATA_LABELS", JDBCService.getInstance().getDbName()))
        {
            JdbcDbOperation dbOperation = selectOldCountDbOperation();
            return (Integer) executeQuery(dbOperation);
        }
        else
            return 0;
    }

    JdbcDbOperation selectOldCountDbOperation()
    {
        List<Integer> conjunctions = new ArrayList<Integer>();
        return new AbstractDatabaseCommand(countOldStmt, conjunctions)
        {
            public Object executeQuery(Connection connection) throws Exception
            {

                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try
                {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    if (rs.next())
                    {
                        int result = rs.getInt(1);
                        return new Integer(result);
                    }
                    return null;
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql()
            {
                return countOldStmt;
            }
        };
    }

    /**
     * Returns the map built from the old table's user-data rows; fields with no matching row keep
     * the values a fresh MetadataFieldMap starts with.
     */
    public MetadataFieldMap getMetaDataFieldMapFromOldDB() throws Exception
    {
        JdbcDbOperation dbOperation = getMetaDataOperation();
        return  (MetadataFieldMap)executeQuery(dbOperation);
    }

    /**
     * The query filters case-insensitively on the USERDATA prefix, so a null title never reaches
     * the switch below, where it would throw NullPointerException.
     */
    JdbcDbOperation getMetaDataOperation()
    {
        List<Integer> conjunctions = new ArrayList<Integer>();
        return new AbstractDatabaseCommand(getEPMetaDataStmt, conjunctions)
        {
            public Object executeQuery(Connection connection) throws Exception
            {
                MetadataFieldMap mdfm = new MetadataFieldMap();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try
                {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    while (rs.next())
                    {
                        // The string switch matches case-sensitively. A row titled
                        // "USERDATA1TITLE" passes the SQL filter but falls to default and is
                        // ignored. If two rows share a title, the later row's label overwrites the
                        // earlier one.
                        switch (rs.getString(1))
                        {
                            case "userData1Title":
                                mdfm.setUserData1Title(rs.getString(2));
                                break;
                            case "userData2Title":
                                mdfm.setUserData2Title(rs.getString(2));
                                break;
                            case "userData3Title":
                                mdfm.setUserData3Title(rs.getString(2));
                                break;
                            case "userData4Title":
                                mdfm.setUserData4Title(rs.getString(2));
                                break;
                            // Titles beyond the four handled here, such as "userData5Title", are
                            // skipped without error.
                            default:
                                break;
                        }
                    }
                    return mdfm;
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql()
            {
                return getEPMetaDataStmt;
            }
        };
    }

    /**
     * Same pattern as getMetaDataFieldMapFromOldDB, reading the SERVERMETADATA rows into a fresh
     * ServerMetadataFieldMap.
     */
    @Override
    public ServerMetadataFieldMap getServerMetaDataFieldMapFromOldDB() throws Exception{
        JdbcDbOperation dbOperation = getServerMetaDataOperation();
        return  (ServerMetadataFieldMap)executeQuery(dbOperation);
    }

    JdbcDbOperation getServerMetaDataOperation() {
        List<Integer> conjunctions = new ArrayList<Integer>();
        return new AbstractDatabaseCommand(getServerEPMetaDataStmt, conjunctions)
        {
            public Object executeQuery(Connection connection) throws Exception
            {
                ServerMetadataFieldMap smdfm = new ServerMetadataFieldMap();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try
                {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    while (rs.next())
                    {
                        // Only the exact keys serverMetaData1Title through serverMetaData10Title
                        // are stored; other casings or numbers fall to default and are dropped.
                        switch (rs.getString(1))
                        {
                            case "serverMetaData1Title":
                                smdfm.setServerMetaData1Title(rs.getString(2));
                                break;
                            case "serverMetaData2Title":
                                smdfm.setServerMetaData2Title((rs.getString(2)));
                                break;
                            case "serverMetaData3Title":
                                smdfm.setServerMetaData3Title(rs.getString(2));
                                break;
                            case "serverMetaData4Title":
                                smdfm.setServerMetaData4Title(rs.getString(2));
                                break;
                            case "serverMetaData5Title":
                                smdfm.setServerMetaData5Title(rs.getString(2));
                                break;
                            case "serverMetaData6Title":
                                smdfm.setServerMetaData6Title(rs.getString(2));
                                break;
                            case "serverMetaData7Title":
                                smdfm.setServerMetaData7Title(rs.getString(2));
                                break;
                            case "serverMetaData8Title":
                                smdfm.setServerMetaData8Title(rs.getString(2));
                                break;
                            case "serverMetaData9Title":
                                smdfm.setServerMetaData9Title(rs.getString(2));
                                break;
                            case "serverMetaData10Title":
                                smdfm.setServerMetaData10Title(rs.getString(2));
                                break;
                            default:
                                break;
                        }
                    }
                    return smdfm;
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql()
            {
                return getServerEPMetaDataStmt;
            }
        };
    }

    /**
     * Chooses between the DB2 and plain TRUNCATE exactly as clearTable does, but against
     * META_DATA_LABELS; it does not first check that the table exists.
     */
    public void clearOldTable() throws Exception
    {
        JdbcConfiguration config = JDBCServiceUtil.getInstance().getJdbcConfig();
        String dbType = config.getDbType();
        String stmt = (JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType)) ? oldTruncateStmtDb2 : oldTruncateStmt;
        JdbcDbOperation dbOperation = truncateOldDbOperation(stmt);
        executeUpdate(dbOperation);
    }

    /**
     * Same structure as truncateDbOperation: the statement passed in is prepared directly, and the
     * update count it returns is discarded by clearOldTable.
     */
    JdbcDbOperation truncateOldDbOperation(String truncateStmt)
    {
        return new AbstractDatabaseCommand()
        {
            public int executeUpdate(Connection connection) throws Exception
            {
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try
                {
                    pstmt = connection.prepareStatement(truncateStmt);
                    int result = pstmt.executeUpdate();
                    return result;
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql()
            {
                return truncateStmt;
            }
        };
    }
}

/*
 * Converts DB2 tables into tables partitioned by a date-time column, and later keeps their
 * partitions moving forward. Conversion renames the live table to a tableName_OLD copy and
 * recreates it partitioned, with partitions up to futurePeriod days ahead. It then copies the rows
 * across in chunks, compares row counts and drops the copy. The daily operation adds partitions
 * after the newest one, then detaches and drops those older than the purge window, reading
 * partition names from SYSCAT.DATAPARTITIONS for the connected user's schema. Each public method
 * takes its own pooled connection from JDBCService and frees it in a finally block.
 */
package com.obbenor.scc.agent.db.partition;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.DBChecker;
import com.obbenor.scc.agent.services.jdbc.DB_Init;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * DB2PartitionHandler provides the partitioning implementation for DB2.
 *
 */
@SuppressWarnings("unused") public class DB2PartitionHandler extends AbstractPartitionHandler
                                                                  implements PartitionHandler {

    /**
     * Creating a handler sets the static DB_Init.db2DB flag to true, which stays set for every
     * other user of DB_Init in the process.
     */
    DB2PartitionHandler() {
        DB_Init.db2DB = true;
    }

    /**
     * Shared by all instances; getLogger returns it so that code in the base class logs under the
     * same name.
     */
    static final Logger logger = Logger.Factory.getLogger("BulkDataMover");

    /**
     * Converts one table in place and can be restarted: if the table already has more than one
     * partition and the _OLD copy is gone, it returns at once, otherwise it runs the whole
     * sequence again. Any SQLException, IOException or other Throwable is handed to
     * exitCreatePartitionTables, and the statement and connection are released in the finally
     * block.
     */
    @SuppressWarnings({"checkstyle:InnerAssignment", "checkstyle:MagicNumber", "checkstyle:LocalVariableName"}) @Override
    void createPartitionTable(String tableName, String prefix, String dateTimeColumn) {
        logger.info("createPartitionTable(" + tableName + "," + prefix + "," + dateTimeColumn + ")....");
        // The names are upper-cased because they are matched exactly against catalog TABNAME
        // values and compared with case-sensitive equals further down.
        tableName = tableName.toUpperCase();
        prefix = prefix.toUpperCase();
        dateTimeColumn = dateTimeColumn.toUpperCase();
        java.sql.Statement stmt = null;
        Connection con = null;
        String sql;
        try {
            con = JDBCService.getInstance().getConnection();
            stmt = con.createStatement();

            // Stop if the table is already partitioned and tableName_OLD is gone.
            if (getPartsCount(tableName, prefix) > 1) {
                // WHERE 1 = 2 returns no rows, so this query only tests whether tableName_OLD
                // exists without reading any data.
                try {
                    sql = "SELECT * FROM " + tableName + "_OLD WHERE 1 = 2";
                    logger.debug("Executing: " + sql);
                    stmt.executeQuery(sql);
                } catch (SQLException e) {
                    int ec = e.getErrorCode();
                    // Only error -204 ends the method here, and its message reads it as the _OLD
                    // table being absent. Any other error, or a successful probe, falls through
                    // and the conversion runs again.
                    if (ec == -204) {
                        System.out.println(tableName + " is partitioned and " + tableName + "_OLD doesn't exist - conversion "
                                                           + "is complete.");
                        logger.info(tableName + " is partitioned and " + tableName + "_OLD doesn't exist - conversion "
                                            + "is complete.");
                        return;
                    }
                }
            }

            // This flag is passed to DB_Init.executeSQL. It is false while views are dropped and
            // is set to true before the rename and every later call that takes it.
            boolean strict = false;
            // drop the views
            String createViewsFileName = "create_views.sql";
            // Views from create_views.sql are dropped before the table is renamed and are rebuilt
            // by recreateViews once the partitioned table exists under the original name.
            dropViews(tableName, createViewsFileName, stmt);

            // start the lengthy conversion process
            strict = true;
            // rename  existing table to  tableName_OLD.

            logger.info("Renaming the " + tableName + " to " + tableName + "_OLD ....");
            // After this rename, all existing rows sit in tableName_OLD and the original name is
            // free for the partitioned table created below.
            sql = "rename table " + tableName + "  to " + tableName + "_OLD";
            logger.debug("Executing: " + sql);
            int ret = DB_Init.executeSQL(stmt, sql, strict);
            logger.info("Renaming the " + tableName + " to " + tableName + "_OLD .... got return  code " + ret);

            // When the rename returns -601, the table under the original name is dropped and the
            // result of that DROP replaces ret. The -204 check below then tests the DROP's result
            // rather than the rename's.
            if (ret == -601) {
                sql = "DROP TABLE " + tableName;
                logger.debug("Executing: " + sql);
                ret = DB_Init.executeSQL(stmt, sql, strict);
            }

            // A -204 return leads to a second probe of _OLD. If that probe also fails with -204,
            // there is no source data to copy and the process exits.
            if (ret == -204) {
                // if tableName_OLD  doesn't exist - abort the process....
                logger.info("Verifying ....");
                try {
                    sql = "SELECT * FROM " + tableName + "_OLD WHERE 1 = 2";
                    logger.debug("Executing: " + sql);
                    stmt.executeQuery(sql);
                } catch (SQLException e) {
                    if (e.getErrorCode() == -204) {
                        logger.error(tableName + "_OLD table does not exist(which should have existed)...");
                        logger.error(e);
                        logger.error("Aborting the conversion to partition....");
                        // System.exit does not return, and the finally block below does not run.
                        System.exit(-1);
                    }
                }
            }
            // Get the list of the columns for the table that is being converted
            // We need to create explicit insert statement instead of using *
            String listOfTableColumns = null;
            // The column list is used to build explicit INSERT ... SELECT statements in the copy
            // loop. When it is null, the copy falls back to SELECT *.
            DBChecker dbChecker = new DBChecker(JDBCServiceUtil.getInstance());
            listOfTableColumns = dbChecker.getTableColumns(tableName);
            // grab the list of indexes and drop them
            String createIndexesFileName = "create_db2_indexes.sql";
            // Indexes named in create_db2_indexes.sql for this table are dropped, and a few are
            // renamed, so that createIndexes can later create the same names on the new table.
            dropAndRenameIndex(createIndexesFileName, tableName, stmt);

            // get the min and max dates of the dateTimeColumn
            String minDate1 = null;
            String maxDate = null;
            try {
                // MIN and MAX come back as strings from the single aggregate row. If the query
                // fails, the stack trace is printed, both values stay null and the conversion
                // carries on.
                sql = "SELECT MIN(" + dateTimeColumn + "), MAX(" + dateTimeColumn + ") FROM " + tableName + "_OLD";
                logger.debug("Executing: " + sql);
                ResultSet rs = stmt.executeQuery(sql);
                if (rs != null) {
                    while (rs.next()) {
                        minDate1 = rs.getString(1);
                        maxDate =  rs.getString(2);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            String minDate = null;

            // AUDIT_LOG uses its own partition value format
            if (!tableName.equalsIgnoreCase(AUDIT_LOG)) {
                // minDate is minDate1 rewritten in partition-value form; it is used for the first
                // partition's bound and parsed below with partDateFormatString.
                minDate = getPartitionValue(minDate1);
           } else {
                minDate = getPartitionValueForAuditLog(minDate1);
            }

            String createTableFileName = "create_tables.sql";

            // The first partition's name is built from the prefix and the earliest date; AUDIT_LOG
            // replaces it with a name built from today's date.
            String partName = getPartitionName(prefix, minDate);
            // AUDIT_LOG takes its CREATE TABLE statement from a different script.
            if(tableName.equalsIgnoreCase(AUDIT_LOG)){
                createTableFileName = "create_configCC_tables.sql";
            }
            // getSQL returns the CREATE TABLE text for this table from the script, and the
            // PARTITION BY clause is appended directly to its end.
            sql = getSQL(createTableFileName, tableName);
            if (!tableName.equalsIgnoreCase(AUDIT_LOG)) {
                // For ordinary tables, the first partition runs from MINVALUE up to a bound made
                // of minDate followed by " 24", so it takes every value up to the earliest day.
                sql = sql + "PARTITION BY RANGE (" + dateTimeColumn + ")  ( " + "PARTITION " + partName + "  STARTING MINVALUE "
                              + "ENDING ('"
                              + minDate + " 24'))";
            } else {
                // For AUDIT_LOG the single first partition starts at a fixed literal timestamp. It
                // ends at the last microsecond of today when a maximum date was read, or of
                // minDate when none was.
                String endDate = null;
                if(maxDate != null){
                    endDate = getPartitionValueForAuditLog(new Date());
                } else {
                    endDate = minDate;
                }
                partName = getPartitionName(prefix, new Date());
                sql = sql + "PARTITION BY RANGE (" + dateTimeColumn + ")   (" + "PARTITION " + partName + " STARTING "
                        + "('2018-08-13-00.00.00.000000') ENDING ('" + endDate + "-23.59.59.999999'))";
            }
            // The appended statement is passed through DB_Init.fixCreateStatement with the DB2 id
            // before it runs. The return code of the execution is not checked.
            String tempSql = DB_Init.fixCreateStatement(sql, JDBCService.DB2_ID);
            logger.debug("Executing: " + tempSql);
            DB_Init.executeSQL(stmt, tempSql, strict);

            // grab the list of views and create them
            recreateViews(tableName, createViewsFileName, stmt);

            // grab the list of indexes and create them
            createIndexes(createIndexesFileName, tableName, stmt, "");

            // dateFormat parses values produced by getPartitionValue. sccDateFormat matches the
            // layout the code reads from the date-time column, with two spaces between date and
            // time.
            SimpleDateFormat dateFormat = new SimpleDateFormat(partDateFormatString);
            SimpleDateFormat sccDateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
            Date startDate = new Date();
            try {
                // If minDate cannot be parsed, startDate stays at the current time, so the
                // partition loop below starts from today.
                startDate = dateFormat.parse(minDate);
            } catch (ParseException e) {
            }

            // targetDate is midnight futurePeriod days from today; for example, with futurePeriod
            // 7 it is the start of the seventh day from today.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, futurePeriod);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            Date targetDate = cal.getTime();

            // add partitions up to the target date
            while (startDate.compareTo(targetDate) < 0) {
                // Each pass moves startDate forward partitionRange days before naming the
                // partition, so the first added partition is one range after the partition created
                // in the DDL. For example, with range 1, earliest day D and target D+3, partitions
                // are added for D+1, D+2 and D+3.
                cal.setTime(startDate);
                cal.add(Calendar.DATE, partitionRange);
                startDate = cal.getTime();
                partName = getPartitionName(prefix, startDate);

                String partValueStart = null;
                String partValueEnd = null;

                partValueStart = getPartitionValue(startDate);
                // Both bounds are derived from startDate alone; the ending bound is the same day
                // value followed by "  24".
                partValueEnd = getPartitionValue(startDate) + "  24";

                String addPartSql = null;
                if (!tableName.equalsIgnoreCase(AUDIT_LOG)) {
                    addPartSql = "ALTER TABLE " + tableName + " ADD PARTITION " + partName + " STARTING  '" + partValueStart
                            + "' " + "ENDING    '" + partValueEnd + "'";
                } else {
                    // AUDIT_LOG partitions are written as timestamp literals running from midnight
                    // to the last microsecond of the range date.
                    String rangeDate = getPartitionValueForAuditLog(startDate);
                    addPartSql = "ALTER TABLE " + tableName + " ADD PARTITION " + partName + " STARTING ('" + rangeDate + "-00.00"
                            + ".00.000000') ENDING ('" + rangeDate + "-23.59.59.999999')";
                }
                logger.debug("Executing: " + addPartSql);
                // A failure here throws an SQLException, which ends the conversion through the
                // outer catch.
                stmt.execute(addPartSql);
            }
            // populate the PART_KEY column and copy the data in chunks of conversionRange hours between minDate and maxDate
            Date maxDateObj = new Date();
            // maxDateObj defaults to the current time and keeps that value when maxDate is null or
            // does not parse.
            if (maxDate != null) {
                try {
                    maxDateObj = sccDateFormat.parse(maxDate);
                } catch (ParseException e) {
                }
            }
            // One hour is added so that the last copy chunk reaches past the newest row. The
            // result is formatted back into the same string layout that the loop compares against.
            cal.setTime(maxDateObj);
            cal.add(Calendar.HOUR_OF_DAY, 1);
            maxDateObj = cal.getTime();
            maxDate = sccDateFormat.format(maxDateObj);
            // MIN returns null on an empty table, so the copy is skipped and both row counts below
            // are zero.
            if (minDate1 != null) {
                startDate = new Date();
                try {
                    // If minDate1 does not parse, startDate stays at the current time.
                    startDate = sccDateFormat.parse(minDate1);
                } catch (ParseException e) {
                }

                // startStr is compared as a string with maxDate, so getSCCDate must produce the
                // same year-first, fixed-width layout as sccDateFormat for the comparison to
                // follow time order.
                String startStr = getSCCDate(startDate);
                // endDate is maxDate with slashes turned into dashes and the double space
                // collapsed to one; only the AUDIT_LOG statements use it.
                String endDate = maxDate.replace("/", "-");
                endDate = endDate.replace("  ", " ");
                // Chunks run while the chunk start is not after maxDate. For example, with
                // conversionRange 6, earliest row 00:00 and maxDate 13:00, the chunks start at
                // 00:00, 06:00 and 12:00, and the loop stops at 18:00.
                while (startStr.compareTo(maxDate) <= 0) {
                    // process the next conversionRange hours
                    cal.setTime(startDate);
                    // tempStr, conversionRange hours past the chunk start, is the exclusive upper
                    // bound of this chunk and the start of the next one.
                    cal.add(Calendar.HOUR_OF_DAY, conversionRange);
                    Date tempDate = cal.getTime();
                    String tempStr = getSCCDate(tempDate);

                    if (!tableName.equals(AUDIT_LOG)) {
                        // PART_KEY is set to a DATE built from characters 1-4, 6-7 and 9-10 of the
                        // column, so a value starting yyyy/MM/dd becomes yyyy-MM-dd. Only rows
                        // still null in the chunk are touched, so a rerun skips rows already
                        // keyed, and the copy below carries the key across.
                        sql = "UPDATE  " + tableName + "_OLD SET PART_KEY = "
                                      + "DATE(concat(concat(concat(concat(substr(" + dateTimeColumn + ",1,4),'-'),substr("
                                      + dateTimeColumn + ",6,2)),'-'),substr(" + dateTimeColumn + ",9,2))) WHERE "
                                      + dateTimeColumn + " >= '" + startStr + "' AND "
                                      + dateTimeColumn + " < '"
                                      + tempStr + "' AND PART_KEY IS NULL ";
                    } else {
                        // AUDIT_LOG keys every row from minDate1 to endDate in one statement
                        // instead of one chunk at a time.
                        sql = "UPDATE  " + tableName + "_OLD SET PART_KEY = "
                                + "DATE(concat(concat(concat(concat(substr(" + dateTimeColumn + ",1,4),'-'),substr("
                                + dateTimeColumn + ",6,2)),'-'),substr(" + dateTimeColumn + ",9,2))) WHERE "
                                + dateTimeColumn + " >= '" + minDate1 + "' AND "
                                + dateTimeColumn + " < '"
                                + endDate + "' AND PART_KEY IS NULL ";
                    }
                    logger.debug("Executing: " + sql);
                    stmt.execute(sql);

                    String sql1 = "";
                    if (listOfTableColumns != null) {
                        if (tableName.equals(AUDIT_LOG)) {
                            // For AUDIT_LOG, LOG_DATE_TIME in the SELECT list is replaced by a
                            // CASE that converts the string to a timestamp. TRANSLATE maps every
                            // digit to '0', so only a dash-and-colon layout matches the zero
                            // pattern and takes the first format. Every other value is parsed as
                            // the slash layout with fractional seconds.
                            String listofTableColumns2 = listOfTableColumns.replace("LOG_DATE_TIME",
                                    "CASE "
                                                       + " WHEN TRANSLATE(LOG_DATE_TIME,'0','0123456789','0') = '0000-00-00 00:00:00' THEN TIMESTAMP_FORMAT"
                                                       + "(LOG_DATE_TIME,'YYYY-MM-DD HH24:MI:SS') ELSE "
                                                       + "TIMESTAMP_FORMAT(LOG_DATE_TIME,'YYYY/MM/DD "
                                                       + "HH24:MI:SS.NNNNNN') END");
                            // The target column list stays unchanged, and only the selected
                            // expression differs. This range includes endDate, unlike the
                            // half-open chunks used for other tables.
                            sql1 = "INSERT INTO " + tableName + " (" + listOfTableColumns + ") SELECT " + listofTableColumns2
                                    + " FROM " + tableName + "_OLD  WHERE "
                                    + dateTimeColumn + " >= '" + minDate1 + "' AND "
                                    + dateTimeColumn + " <= '" + endDate + "'";
                        } else {
                            // Chunks are half-open, from startStr inclusive to tempStr exclusive,
                            // so adjacent chunks never copy the same row twice.
                            sql1 = "INSERT INTO " + tableName + " (" + listOfTableColumns + ") SELECT " + listOfTableColumns
                                    + " FROM " + tableName + "_OLD  WHERE "
                                    + dateTimeColumn + " >= '" + startStr
                                    + "' AND "
                                    + dateTimeColumn + " < '" + tempStr
                                    + "'";
                        }
                    } else {
                        if (tableName.equals(AUDIT_LOG)) {
                            sql1 = "INSERT INTO " + tableName + " SELECT * FROM " + tableName + "_OLD  WHERE " + dateTimeColumn
                                    + " >= '"
                                    + minDate1 + "' AND " + dateTimeColumn + " <= '" + endDate + "'";
                        } else {
                            sql1 = "INSERT INTO " + tableName + " SELECT * FROM " + tableName + "_OLD  WHERE " + dateTimeColumn
                                    + " >= '"
                                    + startStr + "' AND " + dateTimeColumn + " < '" + tempStr + "'";
                        }
                    }
                    logger.debug("Executing: " + sql1);
                    stmt.execute(sql1);
                    // The next chunk starts where this one ended.
                    startDate = tempDate;
                    startStr = tempStr;
                    // AUDIT_LOG is copied in a single pass, so the loop stops after the first
                    // iteration.
                    if (tableName.equals(AUDIT_LOG)) {
                        break;
                    }
                }
            }

            // check count of rows in new table against count of rows in old table
            sql = "SELECT COUNT(*) FROM " + tableName + "_OLD";
            // COUNT(*) returns exactly one row, so next() is called once without checking its
            // result.
            ResultSet rs1 = stmt.executeQuery(sql);
            long oldRows = 0;
            if (rs1 != null) {
                rs1.next();
                oldRows = rs1.getLong(1);
            }
            sql = "SELECT COUNT(*) FROM " + tableName;
            rs1 = stmt.executeQuery(sql);
            long newRows = 0;
            if (rs1 != null) {
                rs1.next();
                newRows = rs1.getLong(1);
            }
            // On a mismatch the JVM exits before the DROP below, so both tableName and
            // tableName_OLD stay in place.
            if (oldRows != newRows) {
                logger.error("New " + tableName + " table row count does NOT match  " + tableName + "_OLD table row count");
                logger.info(tableName + "_OLD row count = " + oldRows + ",  " + tableName + " row count = " + newRows);
                logger.error("Exiting the partition process ....");
                System.out.println("New " + tableName + " table row count does NOT match  " + tableName + "_OLD table row count");
                System.out.println(tableName + "_OLD row count = " + oldRows + ",  " + tableName + " row count = " + newRows);
                System.out.println("Exiting the partition process ....");
                System.exit(-1);
            }

            // drop tableName_OLD
            sql = "DROP TABLE " + tableName + "_OLD";
            // _OLD is dropped only after the counts match. Once it is gone, the probe at the top
            // of this method reports the conversion as complete.
            stmt.execute(sql);
        } catch (SQLException e) {
            // Every failure in the conversion, whatever its type, is handed to
            // exitCreatePartitionTables.
            exitCreatePartitionTables(e);
        } catch (IOException e) {
            exitCreatePartitionTables(e);
        } catch (Throwable e) {
            exitCreatePartitionTables(e);
        } finally {
            // Closing failures are only logged, and the connection is returned to JDBCService even
            // if closing the statement failed.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Throwable t) {
                    getLogger().warn("Unable to close the statement", t);
                }
            }
            if (con != null) {
                JDBCService.getInstance().freeConnection(con);
            }
        }
    }

    /**
     * The renames and the extra DATE_TIME indexes on _OLD tables come before the drop loop. All
     * statements run with strict set to false.
     */
    private void dropAndRenameIndex(String createIndexesFileName, String tableName, Statement stmt) throws SQLException,
            IOException {
        logger.info("dropAndRenameIndex ...");
        String sql;
        int ret = 0;
        // The index names are read from the given script for this table, and each one gets a DROP
        // INDEX in the loop below.
        List<String> idxList = getIndexNamesForTable(createIndexesFileName, tableName);
        // Rename the index of the old EVENTS table
        if (tableName.equals("EVENTS")) {
            sql = "RENAME INDEX SEQ_NUM_INDEX  TO OSEQ_NUM_INDEX";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, false);
        }
        // Rename the index of the old CD_STATS_LOG table
        if (tableName.equals("CD_STATS_LOG")) {
            sql = "RENAME INDEX CD_STAT_INDEX  TO OCD_STAT_INDEX";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, false);
        }
        // Rename the index of the old CE_STATS_LOG table
        if (tableName.equals("CE_STATS_LOG")) {
            sql = "RENAME INDEX CE_STAT_INDEX  TO OCE_STAT_INDEX";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, false);
        }
        // Index the old EVENT_COMMENTS table on DATE_TIME
        if (tableName.equals("EVENT_COMMENTS")) {
            sql = "CREATE INDEX EC_DATE_IDX ON EVENT_COMMENTS_OLD(DATE_TIME)";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, false);
        }
        // Index the old EVENTS_EXT table on DATE_TIME
        if (tableName.equals(AbstractPartitionHandler.EVENTS_EXT)) {
            sql = "CREATE INDEX EX_DATE_IDX ON EVENTS_EXT_OLD(DATE_TIME)";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, false);
        }
        // Index the old CC_ALERT table on DATE_TIME
        if (tableName.equals(AbstractPartitionHandler.CC_ALERT)) {
            sql = "CREATE INDEX OALERT_DATE_IDX ON CC_ALERT_OLD(DATE_TIME)";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, false);
        }
        // Rename the index of the old AUDIT_LOG table
        if (tableName.equals("AUDIT_LOG")) {
            sql = "RENAME INDEX AUDIT_IDX_2  TO OAUDIT_IDX_2";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, false);
        }
        // Each listed index is dropped in turn.
        for (String idx : idxList) {
            sql = "DROP INDEX " + idx;
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, false);
        }
    }

    /**
     * Rolls one partitioned table forward and returns the number of partitions it visited for
     * purging. It first adds partitions after the newest one until futurePeriod days ahead, then
     * detaches and drops those older than purgeDays. Detaching and dropping each old partition is
     * retried up to the JDBCService retry count.
     */
    @SuppressWarnings({"checkstyle:MagicNumber", "checkstyle:CyclomaticComplexity", "checkstyle:InnerAssignment"})
    @Override
    protected int doDailyOperation(int purgeDays, String prefix, String tableName) {
        Connection con = null;
        Statement stmt = null;
        int numDropped = 0;
        String sql = null;
        boolean isTempTableExists = false;
        boolean exists = false;
        boolean exceptionOccured = false;
        // The retry interval is multiplied by 1000 before sleeping, so it is treated as seconds.
        int maxRetries =  JDBCService.getInstance().getRetry();
        int attempts = 0;
        long retryInterval = JDBCService.getInstance().getRetryInterval();

        try {
            // A table with one partition or none is treated as unpartitioned and left untouched.
            if (getPartsCount(tableName, prefix) <= 1) {
                return 0;
            }

            String maxPart = null;
            con = JDBCService.getInstance().getConnection();
            // The user name is upper-cased because it is compared with TABSCHEMA, which every
            // catalog query here filters on.
            String userName = JDBCService.getInstance().getJdbcConfig().getUser();
            userName = userName.toUpperCase();
            stmt = con.createStatement();

            List<String> partList = new ArrayList<>();
            try {
                // MAX over partition names gives the newest partition only because names are the
                // prefix plus yyyyMMdd, which sort as strings in date order; PART0 is excluded.
                sql = "select max(DATAPARTITIONNAME) from SYSCAT.DATAPARTITIONS "
                            + " where  DATAPARTITIONNAME <> 'PART0'  AND TABNAME = '" + tableName + "' "
                            + " AND TABSCHEMA ='" + userName + "'";
                logger.debug("Executing: " + sql);
                ResultSet rs = stmt.executeQuery(sql);
                if (rs != null) {
                    while (rs.next()) {
                        maxPart = rs.getString(1);
                    }
                    try {
                        rs.close();
                    } catch (Exception e) {

                    }
                }
                // get the max dates that has a partition for determining whether we need to add more partitions.
                Date maxPartDate = getDateFromPartName(maxPart);
                // targetDate is midnight futurePeriod days ahead, the same limit
                // createPartitionTable uses. Clearing the time before adding the days gives the
                // same result as adding them first.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                cal.add(Calendar.DATE, futurePeriod);
                Date targetDate = cal.getTime();

                int numAdded = 0;
                // add partitions up to the target date
                while (maxPartDate.compareTo(targetDate) < 0) {
                    // Partitions are added the same way as during conversion, one per
                    // partitionRange days, until the newest reaches targetDate.
                    cal.setTime(maxPartDate);
                    cal.add(Calendar.DATE, partitionRange);
                    maxPartDate = cal.getTime();
                    String partName = getPartitionName(prefix, maxPartDate);
                    String partValue = getPartitionValue(maxPartDate) + "  24";
                    String partValueStart = getPartitionValue(maxPartDate);
                    String partValueEnd =  partValueStart + "  24";
                    String tempSql = null;
                    if (!tableName.equals(AUDIT_LOG)) {
                        tempSql = "ALTER TABLE " + tableName + " ADD PARTITION " + partName + " STARTING  '" + partValueStart + "' "
                                + "ENDING    '"
                                + partValueEnd + "' ";
                    } else {
                        String rangeDate = getPartitionValueForAuditLog(maxPartDate);
                        tempSql = "ALTER TABLE " + tableName + " ADD PARTITION " + partName + " STARTING ('" + rangeDate + "-00"
                                + ".00.00"
                                + ".000000') ENDING ('" + rangeDate + "-23.59.59.999999')";
                    }
                    logger.debug("Executing: " + tempSql);
                    stmt.execute(tempSql);
                    numAdded++;
                }
                // maxPartitionDate records the date of the last partition, whether it already
                // existed or was just added.
                maxPartitionDate = maxPartDate;
                // This list is read after the additions and is sorted by name, so it is in date
                // order.
                sql = "select DATAPARTITIONNAME from SYSCAT.DATAPARTITIONS "
                              + "where  DATAPARTITIONNAME <> 'PART0'  AND TABNAME = '" + tableName + "' "
                              + " AND TABSCHEMA ='" + userName + "' order by DATAPARTITIONNAME";
                logger.debug("Executing: " + sql);
                rs = stmt.executeQuery(sql);
                int numParts = 0;
                if (rs != null) {
                    while (rs.next()) {
                        partList.add(rs.getString(1));
                        numParts++;
                    }
                    try {
                        rs.close();
                    } catch (Exception e) {
                    }
                }

                // go through the partList and drop all partitions below targetPurgePartName
                cal = Calendar.getInstance();
                // targetPurgeDate keeps the current time of day; for example, with purgeDays 30 it
                // is exactly 30 days before now. setMinPartitionDate records it for this table.
                cal.add(Calendar.DATE, -1 * purgeDays);
                Date targetPurgeDate = cal.getTime();
                setMinPartitionDate(targetPurgeDate, tableName);
                // Partitions are compared with a name built from the same prefix. Since the list
                // is sorted, the loop stops at the first partition whose name is at or after this
                // one.
                String targetPurgePartName = getPartitionName(prefix, targetPurgeDate);
                logger.debug("Total number of partitions identified " + partList.size());
                for (String p : partList) {
                    if (p.compareTo(targetPurgePartName) >= 0) {
                        break;
                    }
                    logger.debug("PARTITION NAME " + p);

                    // drop the temp table if it still exists before detaching a partition
                    try {
                        // DETACH PARTITION ... INTO creates tableName_TEMP, so a leftover copy is
                        // dropped first. Errors here are only logged.
                        isTempTableExists = isTempTableExists(tableName, userName, stmt);
                        if (isTempTableExists) {
                            isTempTableExists = false;
                            sql = "DROP TABLE " + tableName + "_TEMP";
                            logger.debug("Executing: " + sql);
                            stmt.execute(sql);
                        }
                    } catch (SQLException ex) {
                        logger.debug("Exception while executing the query " + sql + " " + ex.getMessage());
                    }

                    // attempts restarts at zero for each partition. The loop condition allows up
                    // to maxRetries + 1 tries; for example, with maxRetries 3 a partition is tried
                    // four times.
                    attempts = 0;
                    do {
                        try {
                            //Check if the partition exists on the database
                            exists = isPartitionExists(tableName, userName, stmt, p);
                            if (exists) {
                                logger.debug("Partition " + p + " exists on the database");
                                sql = "ALTER TABLE " + tableName + " DETACH PARTITION " + p + " INTO " + tableName + "_TEMP";
                                logger.debug("Executing: " + sql);
                                stmt.execute(sql);
                                exceptionOccured = false;
                            }
                        } catch (Exception e) {
                            exceptionOccured = true;
                            logger.debug("Exception while executing the query " + sql + " " + e.getMessage());
                        }
                        //Check if the temp table exists , drop it after detaching the partition
                        try {
                            // Dropping tableName_TEMP after the detach discards the detached rows.
                            isTempTableExists = isTempTableExists(tableName, userName, stmt);
                            if (isTempTableExists) {
                                sql = "DROP TABLE " + tableName + "_TEMP";
                                logger.debug("Executing: " + sql);
                                stmt.execute(sql);
                                exceptionOccured = false;
                            }
                        } catch (SQLException e) {
                            exceptionOccured = true;
                            logger.debug("Exception while executing the query " + sql + " " + e.getMessage());
                        }
                        if (exceptionOccured) {
                            //Sleep for retryInterval seconds before retrying the operation
                            try {
                                // If the sleep is interrupted, the interrupt flag is restored and
                                // the method returns the count reached so far.
                                Thread.sleep(retryInterval * 1000);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                return numDropped;
                            }
                        }
                    } while (exceptionOccured && attempts++ < maxRetries);

                    // Each partition that reaches this point is counted, whatever the outcome of
                    // its tries.
                    numDropped++;
                }
                // current is the partition count read after the additions, minus the partitions
                // counted as dropped.
                logger.info("Table: " + tableName + " - dropped: " + numDropped + ", added: " + numAdded + ", current: " + (numParts
                        - numDropped));

            } catch (SQLException e) {
                // SQL errors after the connection was opened are logged at debug level, and the
                // method still returns numDropped at the end.
                logger.debug("1.SQL Exception while performing daily operation" + e.getMessage());
            }
        } catch (SQLException e) {
            logger.debug("2.SQL Exception while performing daily operation" + e.getMessage());
            return numDropped;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Throwable t) {
                    getLogger().warn("Unable to close the statement", t);
                }
            }
            if (con != null) {
                JDBCService.getInstance().freeConnection(con);
            }
        }
        return numDropped;
    }

    /**
     * Returns true when the catalog lists partition p of the table in the user's schema; the name
     * is checked again on the Java side.
     */
    private boolean isPartitionExists(String tableName, String userName, Statement stmt, String p) throws SQLException {
        boolean isExists = false;
        String sql = "select DATAPARTITIONNAME from SYSCAT.DATAPARTITIONS "
                             + "where  DATAPARTITIONNAME <> 'PART0'  AND TABNAME = '" + tableName + "'  AND TABSCHEMA ='" + userName
                             + "' AND "
                             + "DATAPARTITIONNAME='" + p + "'";
        logger.debug("Executing " + sql);
        ResultSet rs = stmt.executeQuery(sql);
        if (rs != null) {
            while (rs.next()) {
                String partitionName = rs.getString(1);
                if (partitionName != null && partitionName.equals(p)) {
                    isExists = true;
                }
            }
            try {
                rs.close();
            } catch (Exception e) {

            }
        }
        return isExists;
    }

    /**
     * Counts catalog rows for tableName_TEMP in the user's schema and returns true only when the
     * count is exactly 1.
     */
    private boolean isTempTableExists(String tableName, String userName, Statement stmt) throws SQLException {
        boolean isExists = false;
        String sql = "SELECT COUNT(*) FROM SYSCAT.TABLES WHERE " + " SYSCAT.TABLES.TABSCHEMA='" + userName + "' AND "
                             + "SYSCAT"
                             + ".TABLES.TABNAME='" + tableName + "_TEMP'";
        logger.debug("Executing: " + sql);
        ResultSet rs = stmt.executeQuery(sql);
        if (rs != null) {
            while (rs.next()) {
                int counter = rs.getInt(1);
                if (counter == 1) {
                    isExists = true;
                    break;
                }
            }
            try {
                rs.close();
            } catch (Exception e) {

            }
        }
        return isExists;
    }

    /**
     * Drops the first two characters of the name and parses the rest as yyyyMMdd, so names must be
     * a two-character prefix followed by the date digits. If parsing fails, the stack trace is
     * printed and the current time is returned.
     */
    private Date getDateFromPartName(String partName) {
        Date dt = new Date();
        String dtFmt = "yyyyMMdd";
        try {
            dt = new SimpleDateFormat(dtFmt).parse(partName.substring(2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;
    }

    /**
     * Tests the DDL steps the conversion uses on a scratch TEST_PART table: a partitioned CREATE,
     * CREATE INDEX, ADD PARTITION, RENAME INDEX, DROP INDEX, a catalog read and a final DROP. Any
     * non-zero return or exception gives false. Returning early leaves TEST_PART in place, and the
     * opening DROP on the next call removes it.
     */
    @SuppressWarnings({"checkstyle:MagicNumber", "checkstyle:DeclarationOrder", "checkstyle:LocalVariableName"}) @Override
    public boolean hasPermissions() {
        logger.info("hasPermissions ...");
        java.sql.Statement stmt = null;
        Connection con = null;
        String sql;

        try {
            con = JDBCService.getInstance().getConnection();
            stmt = con.createStatement();
            // start the partition test....
            sql = "DROP TABLE TEST_PART";
            // This DROP is not strict and its result is ignored, because TEST_PART usually does
            // not exist yet.
            DB_Init.executeSQL(stmt, sql, false);

            sql = "CREATE TABLE TEST_PART(COL1 VARCHAR(30) ) " + "PARTITION BY RANGE(COL1) (" + "PARTITION P1  "
                          + "STARTING "
                          + "MINVALUE "
                          + "ENDING '2009/09/01' " + ")";

            logger.debug("Executing: " + sql);
            int ret = DB_Init.executeSQL(stmt, sql, true);
            if (ret != 0) {
                return false;
            }

            sql = "CREATE INDEX TEST_PART_IDX ON TEST_PART(COL1 ) ";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, true);
            if (ret != 0) {
                return false;
            }

            sql = "ALTER TABLE TEST_PART ADD PARTITION P2  " + "STARTING '2009/10/01' ENDING '2009/10/01  24' ";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, true);
            if (ret != 0) {
                return false;
            }

            sql = "RENAME INDEX TEST_PART_IDX  TO OTEST_PART_IDX";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, true);
            if (ret != 0) {
                return false;
            }

            sql = "DROP INDEX OTEST_PART_IDX";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, true);
            if (ret != 0) {
                return false;
            }
            // The catalog query only checks that SYSCAT.DATAPARTITIONS can be read; the result set
            // is closed without being read.
            sql = " SELECT SUBSTR(tabname, 1,12) tabname ,  SUBSTR(datapartitionname, 1, 12) datapartitionname, "
                          + " seqno, SUBSTR(lowvalue, 1, 15) lowvalue,"
                          + " SUBSTR(highvalue, 1, 25) highvalue  FROM SYSCAT.DATAPARTITIONS "
                          + "WHERE TABNAME='TEST_PART' ORDER BY seqno";
            logger.debug("Executing: " + sql);
            try {
                ResultSet rs = stmt.executeQuery(sql);
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException sqle) {
                return false;
            }

            sql = "DROP TABLE TEST_PART";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, true);

            // The result of the final DROP decides the answer, so permission to drop tables is
            // part of the test.
            if (ret == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            logger.warn(e);
            return false;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Throwable t) {
                    getLogger().warn("Unable to close the statement", t);
                }
            }
            if (con != null) {
                JDBCService.getInstance().freeConnection(con);
            }
        }
    }

    /**
     * Does nothing for this handler.
     */
    @Override
    public void unPartition() {
        // not implemented for DB2
    }

    /**
     * Returns true unless creating a partitioned scratch table returns non-zero or something
     * throws. The cleanup DROP's result is ignored.
     */
    @Override
    public boolean isPartitionSupported() {
        java.sql.Statement stmt = null;
        Connection con = null;
        String sql;
        try {
            con = JDBCService.getInstance().getConnection();
            stmt = con.createStatement();

            // start the partition test....
            sql = "DROP TABLE TEST_PART";
            logger.debug("Executing: " + sql);
            DB_Init.executeSQL(stmt, sql, false);
            sql = "CREATE TABLE TEST_PART(COL1 VARCHAR(30) ) " + "PARTITION BY RANGE(COL1) (" + "PARTITION P1  "
                          + "STARTING "
                          + "MINVALUE "
                          + "ENDING '2009/09/01' " + ")";
            logger.debug("Executing: " + sql);
            int ret = DB_Init.executeSQL(stmt, sql, true);
            if (ret != 0) {
                return false;
            }
            // delete the test table...
            sql = "DROP TABLE TEST_PART";
            logger.debug("Executing: " + sql);
            DB_Init.executeSQL(stmt, sql, false);
        } catch (Throwable e) {
            logger.warn("Error while trying to check whether the database supports partitioning or not", e);
            return false;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Throwable t) {
                    getLogger().warn("Unable to close the statement", t);
                }
            }
            if (con != null) {
                JDBCService.getInstance().freeConnection(con);
            }
        }
        return true;
    }

    /**
     * Counts the table's rows in SYSCAT.DATAPARTITIONS for the connected user's schema. TABNAME is
     * matched exactly, so callers pass upper-case names. Any exception is logged and 0 is
     * returned, which callers treat as unpartitioned.
     */
    @Override
    protected int getPartsCount(String tableName, String prefix) {
        java.sql.Statement stmt = null;
        int parts = 0;
        Connection con = null;
        String sql = "";

        try {
            con = JDBCService.getInstance().getConnection();
            String userName = JDBCService.getInstance().getJdbcConfig().getUser();
            userName = userName.toUpperCase();
            stmt = con.createStatement();
            sql = "SELECT COUNT(*) FROM SYSCAT.DATAPARTITIONS WHERE " + "TABNAME = '" + tableName + "' AND "
                          + "TABSCHEMA ='" + userName + "'";
            logger.debug("Executing: " + sql);
            ResultSet rs = stmt.executeQuery(sql);

            if (rs != null) {
                while (rs.next()) {
                    parts = rs.getInt(1);
                }
                try {
                    rs.close();
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            logger.warn("Warning: Exception while getting parts count using SQL :  " + sql + " Exception : " + e.getMessage());
            logger.warn("Warning", e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Throwable t) {
                    getLogger().warn("Unable to close the statement", t);
                }
            }
            if (con != null) {
                JDBCService.getInstance().freeConnection(con);
            }
        }
        return parts;
    }

    /**
     * Manual test entry point.
     *
     * @param args unused
     */
    public static void main(String[] args) {
        // Prints the results of the probe methods, then runs the no-argument createPartitions and
        // doDailyOperation declared by PartitionHandler.
        PartitionHandler ph = new DB2PartitionHandler();
        System.out.println("isPartitionSupported()=" + ph.isPartitionSupported());
        System.out.println("ph.hasPermissions()=" + ph.hasPermissions());
        System.out.println("ph.isPartiallyPartitioned()=" + ph.isPartiallyPartitioned());
        System.out.println("isPartitioned()=" + ph.isPartitioned());
        ph.createPartitions();
        ph.doDailyOperation();

    }

    /**
     * Returns the shared static logger so that code in the base class logs under the same name.
     */
    @Override public Logger getLogger() {
        return logger;
    }

    /**
     * DB2 writes TRUNCATE with the IMMEDIATE keyword, which it requires.
     */
    @Override protected String getCCAlertTruncateStatemet() {
        return "truncate table CC_ALERT immediate";
    }
}

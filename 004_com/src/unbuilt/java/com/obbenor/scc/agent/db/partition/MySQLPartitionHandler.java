/*
 * Converts a MySQL table into a copy that is range-partitioned by day, and keeps the partitions
 * current afterwards. createPartitionTable renames the live table to a _OLD copy and builds the
 * partitioned table from a SQL file. It then adds partitions up to futurePeriod days ahead, copies
 * rows over in time windows, checks that the row counts match and drops the copy. doDailyOperation
 * later adds partitions ahead of today and drops those older than the purge cutoff, while
 * hasPermissions and isPartitionSupported probe the server with a scratch table. Each method that
 * takes a connection from the JDBCService singleton frees it in a finally block.
 */
package com.obbenor.scc.agent.db.partition;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.DB_Init;
import com.obbenor.scc.agent.services.jdbc.JDBCService;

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

public class MySQLPartitionHandler extends AbstractPartitionHandler implements PartitionHandler {
    /**
     * Column the range partitioning is computed on through TO_DAYS. During conversion, rows get
     * this value from the first ten characters of the date column.
     */
    public static String PARTITION_COLUMN = "PART_KEY";

    /**
     * Every construction sets the static MySQL flag on DB_Init, which is shared by all DB_Init
     * users; nothing here clears it.
     */
    MySQLPartitionHandler() {
        DB_Init.MySQLDB = true;
    }

    /**
     * One static logger shared by all instances; getLogger hands out this same object.
     */
    static final Logger logger = Logger.Factory.getLogger("BulkDataMover");

    @Override
    void createPartitionTable(String tableName, String prefix, String dateTimeColumn) {
        // Upper-casing first means that the SQL and the INFORMATION_SCHEMA lookup in getPartsCount
        // both use the upper-case names.
        tableName = tableName.toUpperCase();
        prefix = prefix.toUpperCase();
        dateTimeColumn = dateTimeColumn.toUpperCase();

        Statement stmt = null;
        Connection con = null;
        try {

            // This connection and statement carry every step of the conversion; the finally block
            // closes the statement and frees the connection.
            con = JDBCService.getInstance().getConnection();
            stmt = con.createStatement();

            //	check if it is already partitioned table

            int parts = getPartsCount(tableName, prefix);

            // On MySQL an unpartitioned table still has one INFORMATION_SCHEMA.PARTITIONS row, so
            // more than one row means the table is already partitioned. The probe then decides
            // whether to stop or carry on: error 1146 or 1051 means _OLD is gone, so the earlier
            // run finished. If _OLD still exists, or some other error occurs, the conversion
            // carries on to finish the work.
            if (parts > 1) {
                try {
                    String sql = "SELECT * FROM " + tableName + "_OLD WHERE 1 = 2";
                    logger.debug("Executing: " + sql);
                    stmt.executeQuery(sql);
                } catch (SQLException e) {
                    int ec = e.getErrorCode();
                    // MySQL error 1146 is a missing table and 1051 is an unknown table; either
                    // means the copy was dropped, which happens only after a successful count
                    // check.
                    if ((ec == 1146) || (ec == 1051)) {
                        System.out.println(tableName + " is partitioned and " + tableName + "_OLD doesn't exist - conversion is complete.");
                        logger.info(tableName + " is partitioned and " + tableName + "_OLD doesn't exist - conversion is complete.");
                        return;
                    }
                }
            }

            //	rename the existing non partitioned table
            boolean strict = true;

            logger.info("Renaming the " + tableName + " to " + tableName + "_OLD ....");
            String sql = "alter table " + tableName + " rename to " + tableName + "_OLD";
            logger.debug("Executing: " + sql);
            // The return value is a MySQL error number, with 0 meaning success, and the branches
            // below react to particular codes.
            int ret = DB_Init.executeSQL(stmt, sql, strict);
            logger.info("Renaming the " + tableName + " to " + tableName + "_OLD .... got return  code " + ret);

            // Error 1050 means the _OLD name is already taken, as after an interrupted earlier
            // run. The data is then taken to be in _OLD already, so the current table is dropped
            // and rebuilt, and ret becomes the result of the drop.
            if (ret == 1050) {
                logger.info("Executing DROP TABLE " + tableName);
                sql = "DROP TABLE " + tableName;
                logger.debug("Executing: " + sql);
                ret = DB_Init.executeSQL(stmt, sql, strict);
            }

            // Error 1146 means there was no table to rename, or the drop failed on a missing
            // table. The run then continues only if _OLD can be queried, and it ends the process
            // when _OLD is also missing. Other query errors fall through.
            if (ret == 1146) {
                logger.info("Verifying ....");
                try {
                    sql = "SELECT * FROM " + tableName + "_OLD WHERE 1 = 2";
                    logger.debug("Executing: " + sql);
                    stmt.executeQuery(sql);
                } catch (SQLException e) {
                    if (e.getErrorCode() == 1146) {
                        logger.error(tableName + "_OLD table does not exist(which should have existed)...");
                        logger.error(e);
                        logger.error("Aborting the conversion to partition....");
                        System.exit(-1);
                    }
                }
            }

            String createIndexesFileName = "create_mysql_indexes.sql";

            // Runs before the MIN/MAX scan and the windowed copy, so that those queries on _OLD
            // can use the new date index for the two tables it covers.
            dropAndRenameIndex(createIndexesFileName, tableName, stmt);

            // 1st partition get the data from the nonpartitioned table
            ResultSet rs = null;
            String minDate1 = null;
            String maxDate = null;
            try {
                // An empty _OLD gives one row of NULLs, which leaves minDate1 and maxDate null.
                rs = stmt.executeQuery("SELECT MIN(" + dateTimeColumn + "), MAX(" + dateTimeColumn + ") FROM " + tableName + "_OLD");
                if (rs != null) {
                    while (rs.next()) {
                        minDate1 = rs.getString(1);
                        maxDate = rs.getString(2);
                    }
                }
            } catch (SQLException e) {
                exitCreatePartitionTables(e);
            }

            Date dt2 = null;
            Calendar cal2 = Calendar.getInstance();

            // With no rows the current time stands in for the minimum, so the first partition ends
            // at tomorrow. maxDate stays null and is replaced by the current time further down.
            if (minDate1 == null) {
                minDate1 = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS").format(new Date());
                dt2 = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS").parse(minDate1);
                cal2 = Calendar.getInstance();
                cal2.setTime(dt2);
            }

            // 1st partition data min date
            String minDate = getPartitionValue(minDate1);

            // add 1 day to get the partition value for the 1st partition
            Date dt3 = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS").parse(minDate1);
            Calendar cal3 = Calendar.getInstance();
            cal3.setTime(dt3);
            // The first partition is named for the oldest row's day and holds values below the
            // next day. Each later partition named for a day X holds values below X plus
            // partitionRange days.
            cal3.add(Calendar.DATE, 1);
            minDate = getPartitionValue(cal3.getTime());
            // The text from getPartitionValue uses slashes, and the dashed form is what goes into
            // the TO_DAYS literal in the DDL.
            String mySQLPartMinDate = minDate.replaceAll("/", "-");

            //	create the 1st partition
            String createTableFileName = "create_tables.sql";
            String partName = getPartitionName(prefix, minDate1);
            sql = getSQL(createTableFileName, tableName);
            // The table definition comes from create_tables.sql, and only the first partition is
            // declared here; the loop below adds the rest with ALTER TABLE.
            sql = sql + "partition by range (TO_DAYS(" + PARTITION_COLUMN + ")) " + " ( partition " + partName +
                    " values less than (TO_DAYS('" + mySQLPartMinDate + "')))";

            // The adjusted statement is the one that runs, but a failure is reported with the
            // unadjusted sql.
            String tempSql = DB_Init.fixCreateStatement(sql, JDBCService.MYSQL_ID);
            ret = DB_Init.executeSQL(stmt, tempSql, strict);
            if (ret != 0) {
                exitCreatePartitionTables(sql, ret);
            }

            // Indexes come from create_mysql_indexes.sql and are built on the new partitioned
            // table before any rows are inserted.
            createIndexes(createIndexesFileName, tableName, stmt, "");

            SimpleDateFormat sdf = new SimpleDateFormat(partDateFormatString);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");

            // Starts at the first partition's upper bound. If minDate cannot be parsed with
            // partDateFormatString, the current time is used instead.
            Date dt = new Date();
            try {
                dt = sdf.parse(minDate);
            } catch (ParseException pe) {
            }

            Calendar cal = Calendar.getInstance();
            // The target is futurePeriod days from now at midnight, so partitions are created in
            // advance for rows that have not arrived yet.
            cal.add(Calendar.DAY_OF_MONTH, futurePeriod);
            // when comparing with the targetDate the value should ignore the HH:mm:ss.SSS fraction
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            Date targetDate = cal.getTime();

            // Example: with partitionRange 1 and futurePeriod 3, each pass adds a one-day
            // partition named for dt and bounded by dt plus one day. Passes continue until dt
            // reaches or passes the target, so the last bound is the first step at or beyond
            // midnight three days ahead.
            while (dt.compareTo(targetDate) < 0) {
                partName = getPartitionName(prefix, dt);
                cal.setTime(dt);
                cal.add(Calendar.DATE, partitionRange);
                dt = cal.getTime();
                minDate = getPartitionValue(dt);
                minDate = minDate.replaceAll("/", "-");

                sql = "ALTER TABLE " + tableName + " ADD PARTITION " +
                        " (PARTITION " + partName +
                        " VALUES LESS THAN (TO_DAYS(" +
                        "'" + minDate + "'" + ")))";

                logger.debug("Executing: " + sql);
                // A failed ADD PARTITION throws an SQLException, which the outer catch hands to
                // exitCreatePartitionTables before any rows are copied.
                stmt.execute(sql);
            }

            // move the data from non parted table to parted table

            Date maxDateObj = new Date();
            if (maxDate != null) {
                try {
                    // maxDate is the raw column text and is expected in the same double-space
                    // pattern as sdf2; if it does not parse, the current time is used.
                    maxDateObj = sdf2.parse(maxDate);
                } catch (ParseException pe) {
                }
            }

            cal.setTime(maxDateObj);
            // Pushing the bound an hour past the newest row makes the loop run at least through
            // the window that holds that row.
            cal.add(Calendar.HOUR_OF_DAY, 1);

            maxDateObj = cal.getTime();

            maxDate = sdf2.format(maxDateObj);

            if (minDate1 != null) {
                Date startDate = new Date();
                try {
                    startDate = sdf2.parse(minDate1);
                } catch (ParseException pe) {
                }

                // The loop bound compares text, not dates: startStr comes from getSCCDate and
                // maxDate from sdf2, so the stop condition depends on how those two strings sort.
                String startStr = getSCCDate(startDate);

                // Each pass moves one half-open window of conversionRange hours, so a row matches
                // exactly one window. Example: with conversionRange 24, each pass copies one day
                // of rows, starting at the oldest row's timestamp.
                while (startStr.compareTo(maxDate) <= 0) {
                    cal.setTime(startDate);
                    cal.add(Calendar.HOUR_OF_DAY, conversionRange);
                    Date tempDate = cal.getTime();
                    String tempStr = getSCCDate(tempDate);

                    // update part_key
                    sql = "UPDATE  " + tableName + "_OLD" + " SET PART_KEY = " +
                            "  " + " STR_TO_DATE(SUBSTR(" + dateTimeColumn +
                            ",1,10), '%Y/%m/%d')" + " WHERE " + dateTimeColumn + " >= '" + startStr + "'" +
                            " AND " + dateTimeColumn + " < '" + tempStr + "'" +
                            " AND PART_KEY IS NULL ";

                    logger.debug("Executing: " + sql);
                    // PART_KEY must be filled in before the copy, because the partitioned table
                    // routes rows on it. The IS NULL test leaves keys that were already set
                    // untouched.
                    stmt.execute(sql);

                    // insert into parted table
                    sql = "INSERT INTO " + tableName + " SELECT * FROM " + tableName + "_OLD " + " WHERE " + dateTimeColumn + " >= '" + startStr + "'" +
                            " AND " + dateTimeColumn + " < '" + tempStr + "'";

                    logger.debug("Executing: " + sql);
                    // SELECT * copies columns by position, so the new table's column order must
                    // match the _OLD table's.
                    stmt.execute(sql);

                    startDate = tempDate;
                    startStr = tempStr;
                }
            }

            long oldRows = 0;
            sql = "SELECT COUNT(*) FROM " + tableName + "_OLD";
            logger.debug("Executing: " + sql);
            // Counts are compared over the whole of _OLD. Rows whose date column falls in no
            // window, such as a NULL date, are not copied and will make the counts differ.
            rs = stmt.executeQuery(sql);
            if (rs != null) {
                rs.next();
                oldRows = rs.getLong(1);
            }

            long newRows = 0;
            sql = "SELECT COUNT(*) FROM " + tableName;
            logger.debug("Executing: " + sql);
            rs = stmt.executeQuery(sql);
            if (rs != null) {
                rs.next();
                newRows = rs.getLong(1);
            }

            // A mismatch ends the process before _OLD is dropped, so the source rows stay in _OLD,
            // and a rerun resumes through the checks at the top.
            if (oldRows != newRows) {
                logger.error("New " + tableName + " table row count does NOT match  " + tableName + "_OLD table row count");
                logger.info(tableName + "_OLD row count = " + oldRows + ",  " + tableName + " row count = " + newRows);

                logger.error("Exiting the partition process ....");
                System.out.println("New " + tableName + " table row count does NOT match  " + tableName + "_OLD table row count");
                System.out.println(tableName + "_OLD row count = " + oldRows + ",  " + tableName + " row count = " + newRows);

                System.out.println("Exiting the partition process ....");
                System.exit(-1);
            }

            // drop the _OLD table
            sql = "DROP TABLE " + tableName + "_OLD";
            logger.debug("Executing: " + sql);
            // The copy is dropped only after the counts match; a later call then sees a
            // partitioned table with no _OLD and returns early.
            stmt.execute(sql);

        } catch (SQLException se) {
            exitCreatePartitionTables(se);
        } catch (IOException ioe) {
            exitCreatePartitionTables(ioe);
        } catch (Throwable e) {
            exitCreatePartitionTables(e);
        } finally {
            // The connection is freed even when exitCreatePartitionTables was reached, and errors
            // while closing the statement are ignored.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ee) {
                }
            }
            if (con != null) {
                JDBCService.getInstance().freeConnection(con);
            }
        }
    }

    /**
     * Only EVENT_COMMENTS and EVENTS_EXT get an extra index, on DATE_TIME of their _OLD copy; any
     * non-zero result goes to exitCreatePartitionTables. Other tables pass through unchanged.
     */
    private void dropAndRenameIndex(String createIndexesFileName, String tableName, Statement stmt) throws SQLException, IOException {
        int ret = 0;

        if (tableName.equals("EVENT_COMMENTS")) {
            String sql = "CREATE INDEX EC_DATE_IDX ON EVENT_COMMENTS_OLD(DATE_TIME)";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, false);
            if (ret != 0) {
                exitCreatePartitionTables(sql, ret);
            }
        }
        if (tableName.equals(EVENTS_EXT)) {
            //  create indexes for events_ext
            String sql = "CREATE INDEX EX_DATE_IDX ON EVENTS_EXT_OLD(DATE_TIME)";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, false);
            if (ret != 0) {
                exitCreatePartitionTables(sql, ret);
            }
        }
    }

    @Override
    protected int doDailyOperation(int purgeDays, String prefix, String tableName) {
        Connection con = null;
        int numDropped = 0;
        try {
            //	do partitions exist on the table
            int parts = getPartsCount(tableName, prefix);

            if (parts <= 1) {
                return 0;
            }

            //	get existing partitions
            //	add the future daily partitions if needed
            //	drop the existing parts if needed
            Statement stmt = null;
            ResultSet rs = null;
            String sql = null;
            String maxPart = null;

            // getPartsCount has already freed its own connection, so this method takes a separate
            // one and frees it in the outer finally.
            con = JDBCService.getInstance().getConnection();
            stmt = con.createStatement();
            List<String> partList = new ArrayList<String>();

            try {
                //	get the max partition that exists
                sql = "SELECT MAX(PARTITION_NAME) FROM INFORMATION_SCHEMA.PARTITIONS WHERE TABLE_NAME = " + "'" + tableName + "' " +
                        " AND TABLE_SCHEMA = " + "'" + JDBCService.getInstance().getDbName() + "'";

                logger.debug("Executing: " + sql);
                rs = stmt.executeQuery(sql);
                if (rs != null) {
                    while (rs.next()) {
                        maxPart = rs.getString(1);
                    }

                    try {
                        rs.close();
                    } catch (Exception ee) {
                    }
                }

                // Next partitions are added from partitionRange days after the date in the newest
                // partition's name. MAX on the names follows time order only because the names end in
                // yyyyMMdd.
                Date maxPartDate = getDateFromPartName(maxPart);

                // next max partition to be added
                Calendar temp = Calendar.getInstance();
                temp.setTime(maxPartDate);
                temp.add(Calendar.DATE, partitionRange);
                maxPartDate = temp.getTime();

                Calendar cal = Calendar.getInstance();
                // when comparing with the targetDate the value should ignore the HH:mm:ss.SSS fraction
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                cal.add(Calendar.DAY_OF_MONTH, futurePeriod);
                Date targetDate = cal.getTime();

                //	add partitions until the target date is covered
                int numAdded = 0;
                // Same stepping as in createPartitionTable. Example: if the newest partition is
                // named for day D and partitionRange is 1, the first one added is named for D+1
                // and bounded by D+2. Adding stops once the bound reaches futurePeriod days ahead.
                while (maxPartDate.compareTo(targetDate) < 0) {
                    String partName = getPartitionName(prefix, maxPartDate);
                    cal.setTime(maxPartDate);
                    cal.add(Calendar.DATE, partitionRange);
                    maxPartDate = cal.getTime();
                    String partValue = getPartitionValue(maxPartDate).replaceAll("/", "-");

                    String addPartSql = "ALTER TABLE " + tableName + " ADD PARTITION " +
                            " (PARTITION " + partName +
                            " VALUES LESS THAN (TO_DAYS(" +
                            "'" + partValue + "'" + ")))";

                    logger.debug("Executing: " + addPartSql);
                    stmt.execute(addPartSql);
                    ++numAdded;
                }


                // drop old partitions
                sql = "SELECT PARTITION_NAME FROM INFORMATION_SCHEMA.PARTITIONS WHERE TABLE_NAME = " + "'" + tableName + "' " +
                        " AND TABLE_SCHEMA = " + "'" + JDBCService.getInstance().getDbName() + "'" + " ORDER BY PARTITION_NAME";
                logger.debug("Executing: " + sql);
                // Names are fetched in ascending order, which the early break in the purge loop
                // depends on.
                rs = stmt.executeQuery(sql);
                int numParts = 0;
                if (rs != null) {
                    while (rs.next()) {
                        partList.add(rs.getString(1));
                        ++numParts;
                    }

                    try {
                        rs.close();
                    } catch (Exception ee) {
                    }
                }

                cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1 * purgeDays);
                // The cutoff is purgeDays before now, and it is turned into a partition name so
                // that it can be compared as a string with the existing names.
                Date targetPurgeDate = cal.getTime();

                String targetPurgePartName = getPartitionName(prefix, targetPurgeDate);
                for (String p : partList) {
                    // Partitions whose names sort before the cutoff are dropped. Because the list
                    // is sorted, the first name at or past the cutoff ends the loop. Example: with
                    // purgeDays 30, the partition named for exactly 30 days ago is kept and all
                    // older ones are dropped.
                    if (p.compareTo(targetPurgePartName) >= 0) {
                        break;
                    }
                    sql = "ALTER TABLE " + tableName + " DROP PARTITION " + p;
                    logger.debug("Executing: " + sql);
                    stmt.execute(sql);
                    ++numDropped;
                }

                logger.info("Table: " + tableName + " - dropped: " + numDropped + ", added: " +
                        numAdded + ", current: " + (numParts - numDropped));
                return numDropped;
            } catch (SQLException e) {
                // If exitDoDailyOperation returns, the method falls through and reports the
                // partitions dropped before the failure.
                exitDoDailyOperation(e);
            } finally {
                try {
                    stmt.close();
                } catch (Exception ee) {
                }
            }
        } catch (SQLException e) {
            exitDoDailyOperation(e);
            return numDropped;
        } finally {
            if (con != null) {
                JDBCService.getInstance().freeConnection(con);
            }
        }

        return numDropped;

    }

    /**
     * Removes the first two characters and parses the rest as yyyyMMdd; any trailing text after
     * the date is ignored. If parsing fails, the current time is returned instead.
     */
    private Date getDateFromPartName(String partName) {
        Date dt = new Date();
        String dtFmt = "yyyyMMdd";
        try {
            dt = new SimpleDateFormat(dtFmt).parse(partName.substring(2));
        } catch (ParseException pe) {
        }
        return dt;
    }

    @Override
    public boolean hasPermissions() {
        Statement stmt = null;
        String sql = null;
        int ret = 0;
        Connection con = null;

        try {
            con = JDBCService.getInstance().getConnection();
            stmt = con.createStatement();

            sql = "DROP TABLE TEST_PART";
            logger.debug("Executing: " + sql);
            // Non-strict, with the result ignored, so a missing table is fine. A TEST_PART left
            // over from a failed earlier call is cleared here.
            DB_Init.executeSQL(stmt, sql, false);

            sql = "CREATE TABLE TEST_PART(COL1 DATE ) PARTITION BY RANGE(TO_DAYS(COL1)) (PARTITION P1  VALUES LESS THAN (TO_DAYS('2009-09-01')))";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, true);
            if (ret != 0) {
                return false;
            }

            sql = "CREATE INDEX TEST_PART_IDX ON TEST_PART(COL1 ) ";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, true);
            if (ret != 0) {
                return false;
            }

            sql = "ALTER TABLE TEST_PART ADD PARTITION (PARTITION P2  VALUES LESS THAN (TO_DAYS('2009-10-01'))) ";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, true);
            if (ret != 0) {
                return false;
            }

            sql = "SELECT * FROM " + "INFORMATION_SCHEMA.PARTITIONS WHERE TABLE_NAME = 'TEST_PART'";
            logger.debug("Executing: " + sql);
            try {
                stmt.executeQuery(sql);
            } catch (SQLException se) {
                return false;
            }

            sql = "DROP TABLE TEST_PART";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, true);
            if (ret != 0) {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (con != null) {
                JDBCService.getInstance().freeConnection(con);
            }
        }
        return true;
    }

    @Override
    public boolean isPartitionSupported() {
        Statement stmt = null;
        String sql = null;
        int ret = 0;
        Connection con = null;
        try {
            con = JDBCService.getInstance().getConnection();
            stmt = con.createStatement();

            // test whether a partitioned table can be created
            sql = "DROP TABLE TEST_PART";
            logger.debug("Executing: " + sql);
            DB_Init.executeSQL(stmt, sql, false);

            sql = "CREATE TABLE TEST_PART(COL1 DATE ) PARTITION BY RANGE(TO_DAYS(COL1)) (PARTITION P1  VALUES LESS THAN (TO_DAYS('2009-09-01')))";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, true);
            if (ret != 0) {
                return false;
            }

            sql = "DROP TABLE TEST_PART";
            logger.debug("Executing: " + sql);
            ret = DB_Init.executeSQL(stmt, sql, false);
        } catch (Exception e) {
            return false;
        } finally {
            if (con != null) {
                JDBCService.getInstance().freeConnection(con);
            }
        }
        return true;
    }

    @Override
    protected int getPartsCount(String tableName, String prefix) {
        Statement stmt = null;
        ResultSet rs = null;
        int parts = 0;
        Connection con = null;
        String sql = null;
        try {
            con = JDBCService.getInstance().getConnection();
            stmt = con.createStatement();

            //	get count of partitions
            sql = "SELECT COUNT(*) FROM " +
                    "INFORMATION_SCHEMA.PARTITIONS WHERE TABLE_NAME = " + "'" + tableName + "'" +
                    " AND TABLE_SCHEMA =" + "'" + JDBCService.getInstance().getDbName() + "'";
            logger.debug("Executing: " + sql);
            rs = stmt.executeQuery(sql);

            if (rs != null) {
                while (rs.next()) {
                    // COUNT(*) yields a single row, so the loop reads that one value.
                    parts = rs.getInt(1);
                }
                try {
                    rs.close();
                } catch (Exception ee) {
                }
            }

        } catch (Exception e) {

            // To avoid terminating the partition process because of a warning.
            logger.warn("Warning: Exception while getting parts count using SQL :  " + sql + " Exception : " + e.getMessage());
            logger.warn("Warning", e);
            return parts;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ee) {
                }
            }
            if (con != null) {
                JDBCService.getInstance().freeConnection(con);
            }
        }
        return parts;

    }

    @Override
    public void unPartition() {
    }

    /**
     * Runs the server probes, then the conversion through createPartitions and one maintenance
     * pass, in that order, using the package-private constructor.
     */
    public static void main(String[] args) {
        PartitionHandler ph = new MySQLPartitionHandler();
        System.out.println("isPartitionSupported()=" + ph.isPartitionSupported());
        System.out.println("ph.hasPermissions()=" + ph.hasPermissions());
        System.out.println("ph.isPartiallyPartitioned()=" + ph.isPartiallyPartitioned());
        System.out.println("isPartitioned()=" + ph.isPartitioned());
        ph.createPartitions();
        ph.doDailyOperation();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }
}

/*
 * Converts MySQL tables into tables partitioned by date range on TO_DAYS(PART_KEY) and keeps their
 * partitions rolling. createPartitionTable renames a table to <table>_OLD and recreates it with
 * partitions from the oldest row to futurePeriod days ahead. It then copies rows in
 * conversionRange-hour chunks, checks the row counts and drops the copy. doDailyOperation adds
 * partitions ahead and drops those named before the purge cutoff, and it relies on the
 * INFORMATION_SCHEMA.PARTITIONS count from getPartsCount to skip unpartitioned tables.
 * hasPermissions and isPartitionSupported probe the database with a throwaway TEST_PART table, and
 * each method borrows a JDBCService connection and frees it in finally.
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

import org.apache.openjpa.util.UnsupportedException;

public class MySQLPartitionHandler extends AbstractPartitionHandler implements PartitionHandler
{

	/**
	 * Names the column the RANGE clause partitions on through TO_DAYS.
	 */
	public static String PARTITION_COLUMN = "PART_KEY";

	/**
	 * Constructing any instance sets the shared static DB_Init.MySQLDB flag to true as a side
	 * effect.
	 */
	MySQLPartitionHandler()
	{
		DB_Init.MySQLDB = true;
	}

	/**
	 * getLogger() hands out this same instance, so the statement-close warnings also go to the
	 * BulkDataMover category.
	 */
	final static Logger logger = Logger.Factory
			.getLogger("BulkDataMover");

	/**
	 * Converts one table in place. The names are uppercased first, so the table and its _OLD
	 * suffix are always built from uppercase identifiers. A missing _OLD source or a row-count
	 * mismatch ends the JVM with System.exit(-1), and any other Throwable goes to
	 * exitCreatePartitionTables.
	 */
	void createPartitionTable(String table, String prefix, String datetimeColumn)
	{
		table = table.toUpperCase();
		prefix = prefix.toUpperCase();
		datetimeColumn = datetimeColumn.toUpperCase();

		// One statement is shared by every step below and closed only in finally.
		Statement stmt = null;

		Connection con = null;
		try
		{

			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();

			int parts = getPartsCount(table, prefix);
			// A count above one means the table is already partitioned. If _OLD is also gone, an
			// earlier run finished and the method returns. If _OLD still exists, or the probe
			// fails with another code, the conversion runs again.
			if (parts > 1)
			{
				try
				{
					String sql = "SELECT * FROM " + table + "_OLD WHERE 1 = 2";
					logger.debug("Executing: " + sql);

					// The WHERE 1 = 2 query returns no rows and only tests that _OLD can be read.
					// The code reads the two error codes checked below as _OLD being absent.
					stmt.executeQuery(sql);
				}
				catch (SQLException e)
				{
					int ec = e.getErrorCode();
					if (ec == 1146 || ec == 1051)
					{
						System.out.println(table
								+ " is partitioned and " + table
								+ "_OLD doesn't exist - conversion is complete.");
						logger.info(table
								+ " is partitioned and " + table
								+ "_OLD doesn't exist - conversion is complete.");
						return;
					}
				}
			}

			boolean strict = true;

			logger.info("Renaming the " + table + " to " + table + "_OLD ....");
			String sql = "alter table " + table + " rename to " + table + "_OLD";
			logger.debug("Executing: " + sql);

			// The return value of executeSQL is compared against specific codes below rather than
			// treated as plain pass or fail.
			int ret = DB_Init.executeSQL(stmt, sql, strict);
			logger.info("Renaming the " + table + " to " + table
					+ "_OLD .... got return  code " + ret);

			// On return code 1050 the table named by table is dropped and the conversion goes on.
			// All later copy steps read rows only from _OLD.
			if (ret == 1050)
			{
				logger.info("Executing DROP TABLE " + table);
				sql = "DROP TABLE " + table;
				logger.debug("Executing: " + sql);

				ret = DB_Init.executeSQL(stmt, sql, strict);
			}

			// Return code 1146 triggers a probe of _OLD. If that probe also fails with 1146, there
			// is no source data, and the JVM exits with -1.
			if (ret == 1146)
			{
				logger.info("Verifying ....");

				try
				{
					sql = "SELECT * FROM " + table + "_OLD WHERE 1 = 2";
					logger.debug("Executing: " + sql);
					stmt.executeQuery(sql);
				}
				catch (SQLException e)
				{
					if (e.getErrorCode() == 1146)
					{
						logger.error(table
								+ "_OLD table does not exist(which should have existed)...");
						logger.error(e);
						logger.error("Aborting the conversion to partition....");
						System.exit(-1);
					}
				}
			}

			String createIndexesFileName = "create_mysql_indexes.sql";

			// For EVENT_COMMENTS and EVENTS_EXT, this gives the _OLD table a DATE_TIME index
			// before the MIN/MAX scan and the chunked copy.
			dropAndRenameIndex(createIndexesFileName, table, stmt);

			String minDate1 = null;
			String maxDate = null;
			try

			{
				// Reads the oldest and newest values as strings in the yyyy/MM/dd  HH:mm:ss.SSS
				// form that the parsers below expect. An empty table yields null for both.
				ResultSet rs = stmt.executeQuery("SELECT MIN("
						+ datetimeColumn + "), MAX(" + datetimeColumn
						+ ") FROM " + table + "_OLD");
				if (rs != null)
				{
					while (rs.next())
					{
						minDate1 = rs.getString(1);
						maxDate = rs.getString(2);
					}

				}
			}
			catch (SQLException e)
			{
				exitCreatePartitionTables(e);
			}

			// for empty audit tables we should create a partition from TODAY
			Calendar cal2 = Calendar.getInstance();

			// An empty table takes its first partition from the current time, written in the same
			// format so that the parse below succeeds.
			if (minDate1 == null)
			{
				minDate1 = new SimpleDateFormat(
						"yyyy/MM/dd  HH:mm:ss.SSS").format(new Date());
				Date dt2 = new SimpleDateFormat(
						"yyyy/MM/dd  HH:mm:ss.SSS").parse(minDate1);
				cal2 = Calendar.getInstance();
				cal2.setTime(dt2);
			}

			String minDate = getPartitionValue(minDate1);

			// The first partition's bound is the day after the oldest row. If the oldest row falls
			// on day D, the first partition holds values less than TO_DAYS(D+1), and the loop
			// below starts adding partitions from D+1.
			Date dt3 = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS")
					.parse(minDate1);
			Calendar cal3 = Calendar.getInstance();
			cal3.setTime(dt3);
			cal3.add(Calendar.DAY_OF_MONTH, 1);
			minDate = getPartitionValue(cal3.getTime());

			String mySQLPartMinDate = minDate.replaceAll("/", "-");

			// create table with one partition - min date
			String createTableFileName = "create_tables.sql";

			String partName = getPartitionName(prefix, minDate1);
			sql = getSQL(createTableFileName, table);
			// The table's CREATE statement from create_tables.sql gets a RANGE clause with one
			// partition named from the oldest row's date. fixCreateStatement adapts it for MySQL,
			// and a nonzero return aborts through exitCreatePartitionTables.
			sql = sql + "partition by range (TO_DAYS("
					+ PARTITION_COLUMN + "))  ( partition " + partName
					+ " values less than (TO_DAYS('" + mySQLPartMinDate
					+ "')))";
			String tempSql = DB_Init.fixCreateStatement(sql,
					JDBCService.MYSQL_ID);

			ret = DB_Init.executeSQL(stmt, tempSql, strict);

			if (ret != 0)
			{
				exitCreatePartitionTables(sql, ret);
			}

			// Indexes are built on the new table while it is still empty, before any rows are
			// copied.
			createIndexes(createIndexesFileName, table, stmt, "");

			// add partitions up to futurePeriod days in the future
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					partDateFormatString);

			SimpleDateFormat sccDateFormat = new SimpleDateFormat(
					"yyyy/MM/dd  HH:mm:ss.SSS");

			Date startDate = new Date();
			try
			{
				// If minDate does not parse with partDateFormatString, startDate stays at now, so
				// the added partitions begin at the current time.
				startDate = dateFormat.parse(minDate);
			}
			catch (ParseException e)
			{
			}
			Calendar cal = Calendar.getInstance();

			// The target is midnight futurePeriod days from today. For example, with
			// partitionRange 1 and futurePeriod 7, one partition is added per day from D+1 until
			// the last bound reaches or passes that midnight.
			cal.add(Calendar.DAY_OF_MONTH, futurePeriod);

			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			Date targetDate = cal.getTime();

			while (startDate.compareTo(targetDate) < 0)
			{
				// Each partition is named for its start day and bounded at start plus
				// partitionRange days, so consecutive partitions meet without gaps.
				partName = getPartitionName(prefix, startDate);
				cal.setTime(startDate);
				cal.add(Calendar.DAY_OF_MONTH, partitionRange);
				startDate = cal.getTime();

				String partValue = getPartitionValue(startDate);
				partValue = partValue.replaceAll("/", "-");
				String sql1 = "ALTER TABLE " + table
						+ " ADD PARTITION  (PARTITION " + partName
						+ " VALUES LESS THAN (TO_DAYS('" + partValue
						+ "')))";
				logger.debug("Executing: " + sql1);
				stmt.execute(sql1);
			}

			// main loop to copy the rows from minDate to maxDate in
			// conversionRange-hour chunks
			Date maxDateObj = new Date();

			// If there is no parseable newest value, the end point falls back to now before the
			// one-hour extension.
			if (maxDate != null)
				try
				{
					maxDateObj = sccDateFormat.parse(maxDate);
				}
				catch (ParseException e)
				{
				}

			cal.setTime(maxDateObj);
			cal.add(Calendar.HOUR_OF_DAY, 1);
			maxDateObj = cal.getTime();
			// format the max date, one hour past the newest row
			maxDate = sccDateFormat.format(maxDateObj);

			if (minDate1 != null)
			{
				startDate = new Date();
				try
				{
					startDate = sccDateFormat.parse(minDate1);
				}
				catch (ParseException e1)
				{
				}

				String startStr = getSCCDate(startDate);

				// The loop compares strings, so getSCCDate must produce text that sorts like
				// maxDate. Example: with conversionRange 24, the oldest row at day 1 10:00 and the
				// newest at day 3 15:00, chunks start at 10:00 on days 1, 2 and 3. The loop stops
				// at day 4 10:00, which is past the day 3 16:00 end point.
				while (startStr.compareTo(maxDate) <= 0)
				{
					cal.setTime(startDate);
					cal.add(Calendar.HOUR_OF_DAY, conversionRange);
					Date tempDate = cal.getTime();
					String tempStr = getSCCDate(tempDate);

					// PART_KEY is filled from the first ten characters of the date column, parsed
					// as yyyy/MM/dd. Only rows where it is still null are touched, so a rerun over
					// an already updated chunk rewrites nothing.
					sql = "UPDATE  " + table + "_OLD SET PART_KEY =    STR_TO_DATE(SUBSTR("
							+ datetimeColumn + ",1,10), '%Y/%m/%d') WHERE "
							+ datetimeColumn + " >= '" + startStr + "' AND "
							+ datetimeColumn + " < '" + tempStr + "' AND "
							+ "PART_KEY IS NULL ";
					logger.debug("Executing: " + sql);
					stmt.execute(sql);

					// SELECT * needs _OLD and the new table to share the same column order. Each
					// row lands in the partition whose range covers its PART_KEY day.
					sql = "INSERT INTO " + table + " SELECT * FROM "
							+ table + "_OLD  WHERE " + datetimeColumn
							+ " >= '" + startStr + "' AND " + datetimeColumn
							+ " < '" + tempStr + "'";
					logger.debug("Executing: " + sql);
					stmt.execute(sql);

					startDate = tempDate;
					startStr = tempStr;
				}
			}

			// get count of old and new
			sql = "SELECT COUNT(*) FROM " + table + "_OLD";
			logger.debug("Executing: " + sql);
			ResultSet rs1 = stmt.executeQuery(sql);
			long oldRows = 0;
			if (rs1 != null)
			{
				// COUNT(*) returns exactly one row, so a single next() is enough.
				rs1.next();
				oldRows = rs1.getLong(1);
			}

			sql = "SELECT COUNT(*) FROM " + table;
			logger.debug("Executing: " + sql);
			rs1 = stmt.executeQuery(sql);
			long newRows = 0;
			if (rs1 != null)
			{
				rs1.next();
				newRows = rs1.getLong(1);
			}

			// On a mismatch the process exits with -1 before the DROP below, so _OLD remains in
			// place with all source rows.
			if (oldRows != newRows)
			{

				logger.error("New " + table + " table row count does NOT match  " + table
						+ "_OLD table row count");
				logger.info(table + "_OLD row count = " + oldRows + ",  " + table
						+ " row count = " + newRows);
				logger.error("Exiting the partition process ....");

				System.out.println("New " + table + " table row count does NOT match  " + table
						+ "_OLD table row count");
				System.out.println(table + "_OLD row count = " + oldRows + ",  " + table
						+ " row count = " + newRows);
				System.out.println("Exiting the partition process ....");

				System.exit(-1);
			}

			sql = "DROP TABLE " + table + "_OLD";
			logger.debug("Executing: " + sql);
			stmt.execute(sql);

		}
		catch (SQLException e)
		{
			exitCreatePartitionTables(e);
		}
		catch (IOException e)
		{
			exitCreatePartitionTables(e);
		}
		catch (Throwable e)
		{
			exitCreatePartitionTables(e);
		}
		finally
		{
			// This cleanup also runs on the early return. The connection is handed back to
			// JDBCService rather than closed.
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Throwable t)
				{
					getLogger().warn("Unable to close the statement", t);
				}
			}
			if (con != null)
				JDBCService.getInstance().freeConnection(con);
		}

	}

	/**
	 * Only creates a DATE_TIME index on the _OLD table, and only for EVENT_COMMENTS or EVENTS_EXT;
	 * other tables pass through untouched. Execution is non-strict, yet any nonzero return still
	 * aborts through exitCreatePartitionTables.
	 */
	private void dropAndRenameIndex(String createIndexesFileName, String table, Statement stmt) throws SQLException,
			IOException
	{
		String sql;
		int ret = 0;
		if (table.equals("EVENT_COMMENTS"))
		{
			sql = "CREATE INDEX EC_DATE_IDX ON EVENT_COMMENTS_OLD("
					+ "DATE_TIME)";
			logger.debug("Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, false);

			if (ret != 0)
			{
				exitCreatePartitionTables(sql, ret);
			}
		}

		if (table.equals(EVENTS_EXT))
		{
			sql = "CREATE INDEX EX_DATE_IDX ON EVENTS_EXT_OLD("
					+ "DATE_TIME)";
			logger.debug("Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, false);

			if (ret != 0)
			{
				exitCreatePartitionTables(sql, ret);
			}
		}
	}

	/**
	 * Rolls the partitions of one table and returns how many were dropped. Tables with a partition
	 * count of one or less are skipped with 0. New partitions are added until the newest bound
	 * reaches midnight futurePeriod days ahead. Then every partition whose name sorts before the
	 * name for now minus purgeDays is dropped.
	 */
	protected int doDailyOperation(int purgeDays, String prefix, String tableName)
	{
		Connection con = null;
		Statement stmt = null;
		int numDropped = 0;

		try
		{
			int parts = getPartsCount(tableName, prefix);
			if (parts <= 1)
			{
				return 0;
			}

			String maxPart = null;
			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();
			List<String> partList = new ArrayList<String>();
			try
			{
				// MAX over PARTITION_NAME is lexical, so it finds the newest partition only while
				// the names share a prefix followed by a yyyyMMdd date.
				String sql = "SELECT MAX(PARTITION_NAME) FROM INFORMATION_SCHEMA.PARTITIONS "
						+ "WHERE TABLE_NAME = '" + tableName
						+ "'  AND TABLE_SCHEMA = '"
						+ JDBCService.getInstance().getDbName() + "'";
				logger.debug("Executing: " + sql);
				ResultSet rs = stmt.executeQuery(sql);
				if (rs != null)
				{
					while (rs.next())
					{
						maxPart = rs.getString(1);
					}
					try
					{
						rs.close();
					}
					catch (Exception ignored)
					{
					}
				}
				// get the max partition date from the partition name
				Date maxPartDate = getDateFromPartName(maxPart);
				// Stores the newest partition's start date in the shared maxPartitionDate field
				// before the local copy is advanced.
				maxPartitionDate = maxPartDate;
				Calendar temp = Calendar.getInstance();
				temp.setTime(maxPartDate);

				// move on to the next range
				temp.add(Calendar.DAY_OF_MONTH, partitionRange);
				maxPartDate = temp.getTime();

				// get the date futurePeriod days ahead
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				cal.add(Calendar.DAY_OF_MONTH, futurePeriod);

				Date targetDate = cal.getTime();

				int numAdded = 0;
				while (maxPartDate.compareTo(targetDate) < 0)
				{
					String partName = getPartitionName(prefix, maxPartDate);
					cal.setTime(maxPartDate);
					cal.add(Calendar.DAY_OF_MONTH, partitionRange);
					maxPartDate = cal.getTime();
					String partValue = getPartitionValue(maxPartDate)
							.replaceAll("/", "-");
					String addPartSql = "ALTER TABLE " + tableName
							+ " ADD PARTITION  (PARTITION " + partName
							+ " VALUES LESS THAN (TO_DAYS('" + partValue
							+ "')))";
					logger.debug("Executing: " + addPartSql);
					stmt.execute(addPartSql);
					numAdded++;

				}
				// The listing is read after the additions, so partList and numParts include the
				// new partitions. ORDER BY puts the oldest names first.
				sql = "SELECT PARTITION_NAME FROM INFORMATION_SCHEMA.PARTITIONS "
						+ "WHERE TABLE_NAME = '" + tableName
						+ "'  AND TABLE_SCHEMA = '"
						+ JDBCService.getInstance().getDbName()
						+ "' ORDER BY PARTITION_NAME";
				logger.debug("Executing: " + sql);
				rs = stmt.executeQuery(sql);
				int numParts = 0;
				if (rs != null)
				{
					while (rs.next())
					{
						partList.add(rs.getString(1));
						numParts++;
					}
					try
					{
						rs.close();
					}
					catch (Exception ignored)
					{
					}
				}

				// drop
				cal = Calendar.getInstance();
				// Example: with purgeDays 30 the cutoff is 30 days before now. Partitions named
				// for earlier start days are dropped, and the one named for the cutoff day is
				// kept. setMinPartitionDate records the cutoff for the table.
				cal.add(Calendar.DAY_OF_MONTH, -1 * purgeDays);
				Date targetPurgeDate = cal.getTime();
				setMinPartitionDate(targetPurgeDate, tableName);
				String targetPurgePartName = getPartitionName(prefix,
						targetPurgeDate);

				for (String p : partList)
				{
					// Because the list is sorted, the first name at or past the cutoff ends the
					// loop.
					if (p.compareTo(targetPurgePartName) >= 0)
					{
						break;
					}
					sql = "ALTER TABLE " + tableName + " DROP PARTITION "
							+ p;
					logger.debug("Executing: " + sql);
					stmt.execute(sql);
					numDropped++;
				}
				logger.info("Table: " + tableName 
						+ " - dropped: " + numDropped
						+ ", added: " + numAdded
						+ ", current: " + (numParts - numDropped));

				return numDropped;
			}
			catch (SQLException e)
			{
				exitDoDailyOperation(e);
			}
		}
		catch (SQLException e)
		{
			exitDoDailyOperation(e);
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Throwable t)
				{
					getLogger().warn("Unable to close the statement", t);
				}
			}
			if (con != null)
				JDBCService.getInstance().freeConnection(con);
		}

		// Reached only after a caught SQLException, and returns the count of drops completed
		// before the failure.
		return numDropped;
	}

	/**
	 * Drops the first two characters of the name and parses the remaining eight digits as
	 * yyyyMMdd. If the remainder does not parse, the method returns the current time.
	 */
	private Date getDateFromPartName(String maxPart)
	{
		Date dt = new Date();
		String dtFmt = "yyyyMMdd";
		try
		{
			dt = new SimpleDateFormat(dtFmt).parse(maxPart
					.substring(2));
		}
		catch (ParseException e)
		{
		}
		return dt;
	}

	/**
	 * Probes DDL rights by creating, indexing, extending, listing and dropping a TEST_PART table;
	 * any nonzero return or exception gives false. The leading DROP is non-strict and its result
	 * is ignored, so a TEST_PART left behind by an earlier early return does not block the probe.
	 */
	public boolean hasPermissions()
	{

		Statement stmt = null;
		Connection con = null;

		try
		{
			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();

			String sql = "DROP TABLE TEST_PART";
			logger.debug("Executing: " + sql);
			DB_Init.executeSQL(stmt, sql, false);

			sql = "CREATE TABLE TEST_PART(COL1 DATE ) "
					+ "PARTITION BY RANGE(TO_DAYS(COL1)) "
					+ "(PARTITION P1  VALUES LESS THAN (TO_DAYS('2009-09-01')))";
			logger.debug("Executing: " + sql);
			int ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret != 0)
				return false;

			sql = "CREATE INDEX TEST_PART_IDX ON TEST_PART(COL1 ) ";
			logger.debug("Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret != 0)
				return false;

			sql = "ALTER TABLE TEST_PART ADD PARTITION (PARTITION P2  VALUES LESS THAN (TO_DAYS('2009-10-01'))) ";
			logger.debug("Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret != 0)
				return false;

			sql = "SELECT * FROM INFORMATION_SCHEMA.PARTITIONS WHERE TABLE_NAME = 'TEST_PART'";
			logger.debug("Executing: " + sql);
			try
			{
				stmt.executeQuery(sql);
			}
			catch (SQLException ignored)
			{
				return false;
			}

			sql = "DROP TABLE TEST_PART";
			logger.debug("Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret == 0)
				return true;
			else
				return false;
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Throwable t)
				{
					getLogger().warn("Unable to close the statement", t);
				}
			}
			if (con != null)
				JDBCService.getInstance().freeConnection(con);
		}
	}

	/**
	 * Returns true as soon as a RANGE-partitioned TEST_PART can be created. The result of the
	 * final DROP does not affect the answer, and any Throwable is logged and reported as false.
	 */
	public boolean isPartitionSupported()
	{

		Statement stmt = null;
		Connection con = null;
		try
		{
			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();

			String sql = "DROP TABLE TEST_PART";
			logger.debug("Executing: " + sql);
			DB_Init.executeSQL(stmt, sql, false);

			sql = "CREATE TABLE TEST_PART(COL1 DATE ) "
					+ "PARTITION BY RANGE(TO_DAYS(COL1)) "
					+ "(PARTITION P1  VALUES LESS THAN (TO_DAYS('2009-09-01')))";
			logger.debug("Executing: " + sql);
			int ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret != 0)
				return false;

			sql = "DROP TABLE TEST_PART";
			logger.debug("Executing: " + sql);
			DB_Init.executeSQL(stmt, sql, false);

		}
		catch (Throwable e)
		{
			logger.warn("Error while trying to check whether "
					+ "the database supports partitioning or not", e);
			return false;
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Throwable t)
				{
					getLogger().warn("Unable to close the statement", t);
				}
			}
			if (con != null)
				JDBCService.getInstance().freeConnection(con);
		}
		return true;

	}

	/**
	 * Counts the INFORMATION_SCHEMA.PARTITIONS rows for the table in the current schema, and
	 * callers treat a count above one as partitioned. Any exception is logged as a warning and
	 * yields 0.
	 */
	protected int getPartsCount(String tableName, String prefix)
	{
		Statement stmt = null;
		int parts = 0;

		Connection con = null;
		String sql = null;
		try
		{

			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();

			sql = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.PARTITIONS "
					+ "WHERE TABLE_NAME = '" + tableName
					+ "' AND TABLE_SCHEMA ='"
					+ JDBCService.getInstance().getDbName() + "'";
			logger.debug("Executing: " + sql);

			ResultSet rs = stmt.executeQuery(sql);
			if (rs != null)
			{
				while (rs.next())
				{
					parts = rs.getInt(1);
				}
				try
				{
					rs.close();
				}
				catch (Exception ignored)
				{
				}
			}

		}
		catch (Exception e)
		{
			logger.warn("Warning: Exception while getting parts count"
					+ " using SQL :  " + sql + " Exception : "
					+ e.getMessage());
			logger.warn("Warning", e);
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Throwable t)
				{
					getLogger().warn("Unable to close the statement", t);
				}
			}
			if (con != null)
				JDBCService.getInstance().freeConnection(con);
		}
		return parts;
	}

	/**
	 * Left empty, so unpartitioning has no effect on MySQL.
	 */
	@Override
	public void unPartition()
	{
	}

	/**
	 * Prints the support, permission and partition checks, then converts the tables and runs one
	 * daily pass, all against the JDBCService database.
	 */
	public static void main(String[] args)
	{
		PartitionHandler ph = (PartitionHandler) new MySQLPartitionHandler();
		System.out.println("isPartitionSupported()="
				+ ph.isPartitionSupported());
		System.out.println("ph.hasPermissions()=" + ph.hasPermissions());
		System.out.println("ph.isPartiallyPartitioned()="
				+ ph.isPartiallyPartitioned());
		System.out.println("isPartitioned()=" + ph.isPartitioned());
		ph.createPartitions();
		ph.doDailyOperation();
	}

	@Override
	public Logger getLogger()
	{
		return logger;
	}

	@Override
	protected String getCCAlertTruncateStatemet() {
		// Always throws, so alert-table truncation is unsupported on MySQL.
		throw new UnsupportedException("Not support MySQL");
	}

}

/*
 * Converts date-keyed tables into range-partitioned tables in a per-table tablespace TS<prefix>,
 * and keeps those partitions current each day. createPartitionTable renames the live table to
 * <table>_OLD, builds the new partitioned table with partitions up to futurePeriod days ahead, and
 * copies rows across in conversionRange-hour slices. It then checks that the row counts match and
 * drops _OLD. doDailyOperation reads partition limit keys from SYSIBM.SYSTABLEPART, rotates
 * expired partitions to the end and adds missing future ones, while the audit log is purged with
 * DELETE instead. Each method takes its own pooled connection from JDBCService and frees it in
 * finally, and all SQL is qualified by the dbName set in the constructor.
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

/**
 * partitionRange, futurePeriod, conversionRange, partDateFormatString, AUDIT_LOG, EVENTS_EXT and
 * normalDailyOperation are not declared here and come from the supertypes.
 */
public class DB2zOSPartitionHandler extends AbstractPartitionHandler implements
		PartitionHandler {

	/**
	 * Database name used to place the TS<prefix> and TSTS tablespaces and to filter the catalog
	 * count in getPartsCount.
	 */
	String dbName = "";

	/**
	 * Sets the static DB_Init.db2zOS flag, which is shared by every user of DB_Init, not just this
	 * instance. If looking up the name through JDBCService throws NullPointerException, the fixed
	 * fallback name is used instead.
	 */
	DB2zOSPartitionHandler() {
		DB_Init.db2zOS = true;
		try {
			dbName = JDBCService.getInstance().getDbName();
		} catch (NullPointerException npe) {
			dbName = "NDMDPRD";
		}
	}

	/**
	 * Shared by all instances and returned by getLogger.
	 */
	static final Logger logger = Logger.Factory.getLogger("BulkDataMover");

	/**
	 * The method can be run again after an interrupted run. If TS<prefix> already has more than
	 * one partition, the method either finds _OLD gone and returns, or finds _OLD present and
	 * copies its rows again. Otherwise it checks whether the current table holds any row. Fatal
	 * SQL failures go to exitCreatePartitionTables, and failed verification calls System.exit.
	 */
	void createPartitionTable(String tableName, String prefix,
			String dateTimeColumn) {
		
		// The audit-log check runs before upper-casing, so it only matches the name exactly as
		// AUDIT_LOG spells it.
		if( tableName.equals(AUDIT_LOG) ) {
			System.out.println(AUDIT_LOG + " cannot be partitioned in DB2 z/OS");
			return;
		}

		// Upper-casing makes the names match the upper-case literals tested in dropAndRenameIndex
		// and the TS<prefix> names used in the catalog queries.
		tableName = tableName.toUpperCase();
		prefix = prefix.toUpperCase();
		dateTimeColumn = dateTimeColumn.toUpperCase();

		String sql = "";
		Statement stmt = null;
		Connection con = null;
		try {
			con = JDBCService.getInstance().getConnection();

			stmt = con.createStatement();

			// True means there is no data to keep: the table is dropped rather than renamed, and
			// the copy, count check and _OLD drop are all skipped.
			boolean tableEmpty = true;

			// More than one partition means an earlier run already built the partitioned table.
			if (getPartsCount(tableName, prefix) > 1) {
				// if tableName_OLD doesn't exist, then we are done. meaning table has been partitioned and conversion of existing events is
				// completed as well.
				try {
					// WHERE 1 = 2 returns no rows and only tests whether _OLD exists. An error
					// code other than -204 leaves tableEmpty true, so the flow continues as if
					// nothing needs copying.
					sql = "SELECT * FROM " + tableName + "_OLD WHERE 1 = 2";
					logger.debug ( "Executing: " + sql);
					stmt.execute(sql);
					// _OLD is still there, so its rows must be copied again.
					tableEmpty = false;
				} catch (SQLException e) {
					int ec = e.getErrorCode();
					if (ec == -204) {
						// SQL0204N "TABELLE.TABLE_OLD" ist ein nicht definierter Name. SQLSTATE=42704
						System.out.println(tableName
								+ " is partitioned and " + tableName
								+ "_OLD doesn't exist - conversion is complete.");
						logger.info (tableName + " is partitioned and "
								+ tableName
								+ "_OLD doesn't exist - conversion is complete.");
						return;
					}
				}
			} else {
				// if table is empty, we don't have to copy existing data
				try {
					// The loop only needs to see a single row, so one fetched row is enough to
					// mark the table non-empty.
					sql = "SELECT " + dateTimeColumn + " FROM " + tableName
							+ " FETCH FIRST 1 ROWS ONLY";
					logger.debug ( "Executing: " + sql);
					ResultSet rs = stmt.executeQuery(sql);
					if (rs != null) {
						while (rs.next()) {
							// first row
							tableEmpty = false;
						}
					}
				} catch (SQLException sqle) {
					// A missing table counts as empty, so creation can proceed. Any other error is
					// treated as non-empty, which forces the safer rename path.
					int ec = sqle.getErrorCode();
					// -204 = table or alias doesn't exist
					if (ec != -204) {
						tableEmpty = false;
					} else {
						tableEmpty = true;
					}
				}

			}
			String viewsFileName = "create_views.sql";
			// Views are dropped before the table is renamed or dropped, and they are rebuilt at
			// the end by recreateViews from the same file name.
			dropViews(tableName, viewsFileName, stmt);
			boolean strict = true;
			int ret = 0;
			if (!tableEmpty) {
				logger.info("Renaming the " + tableName + " to " + tableName + "_OLD ....");
				sql = "rename table " + tableName + " to " + tableName + "_OLD";
				logger.debug ( "Executing: " + sql);
				// The return code from executeSQL drives the next steps: -601 leads to the drop
				// below, and -204 leads to the _OLD verification.
				ret = DB_Init.executeSQL(stmt, sql, strict);
				logger.info(sql + " ... got return  code " + ret);
			}

			// On a resumed run where _OLD already exists, the rename returns -601. The current
			// table is then dropped, or the whole TS<prefix> tablespace if it has two or more
			// partitions, and everything is rebuilt from _OLD.
			if (tableEmpty || ret == -601) { // drop the existing table
				logger.info("Executing DROP TABLE " + tableName);
				if (getPartsCount(tableName, prefix) < 2) {
					sql = "DROP TABLE " + tableName;
				} else {
					sql = "DROP TABLESPACE TS" + prefix;
				}
				logger.debug ( "Executing: " + sql);
				ret = DB_Init.executeSQL(stmt, sql, strict);

				// A failed drop is ignored. Resetting ret to 0 also keeps the -204 verification
				// below from running on this path.
				if (ret != 0) {
					ret = 0;
				}
			}
			// Reached with -204 only when the rename itself failed with -204. Creation continues
			// only if _OLD exists; otherwise the JVM exits.
			if (ret == -204) {
				logger.info("Verifying ....");
				try {
					// verify that the name.table_OLD table exists
					sql = "SELECT * FROM " + tableName + "_OLD WHERE 1 = 2";
					logger.debug ( "Executing: " + sql);
					stmt.execute(sql);
				} catch (SQLException e) {
					if (e.getErrorCode() == -204) {
						logger.error(tableName
								+ "_OLD table does not exist(which should have existed)...");
						logger.error(e);
						logger.error("Aborting the conversion to partition....");
						System.exit(-1);
					}
				}
			}

			String createIndexesFileName = "create_indexes.sql";
			// Indexes are handed over to _OLD only when old data is kept, so their names are free
			// for the new partitioned indexes.
			if (!tableEmpty) {
				dropAndRenameIndex(createIndexesFileName, tableName, stmt);
			}

			String minDate1 = null;
			String maxDate = null;
			if (!tableEmpty) {
				try {
					// MIN and MAX of the date column bound the copy loop further down. Both stay
					// null when the table is empty.
					sql = "SELECT MIN(" + dateTimeColumn + "), MAX("
							+ dateTimeColumn + ") FROM " + tableName + "_OLD";
					logger.debug ( "Executing: " + sql);
					ResultSet rs = stmt.executeQuery(sql);
					if (rs != null) {
						while (rs.next()) {
							// first row
							minDate1 = rs.getString(1);
							maxDate = rs.getString(2);
						}
					}
				} catch (SQLException e) {
					exitCreatePartitionTables(e);
				}

			}
			String minDate = getPartitionValue(minDate1);
			String createTableFileName = "create_tables.sql";
			String partName = getPartitionName(prefix, minDate);

			sql = getSQL(createTableFileName, tableName);
			// Partition limits are the date followed by two spaces and 24. With values formatted
			// as yyyy/MM/dd  HH:mm:ss.SSS, every time on that day sorts below the limit. For
			// example, '2009/09/01  13:05:00.000' is less than '2009/09/01  24' because 13 < 24.
			sql = sql + "partition by (" + dateTimeColumn + ") " + " ( partition 1 ending at ('"
					+ minDate + "  24')) IN " + dbName + ".TS" + prefix;
			String tempSql = DB_Init.fixCreateStatement(sql, JDBCService.DB2_ID);

			// The tablespace must exist before the CREATE TABLE built above runs, because that
			// statement places the table IN dbName.TS<prefix>.
			sql = "CREATE LARGE TABLESPACE TS" + prefix + " NUMPARTS 1 IN "
					+ dbName;
			logger.info("Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, strict);
			if (ret != 0) {
				// table partition creation error
				exitCreatePartitionTables (sql,ret);
			}
			logger.info("Executing: " + tempSql);
			DB_Init.executeSQL(stmt, tempSql, strict);

			// Indexes are rebuilt from create_indexes.sql with the PARTITIONED option for the new
			// table.
			createIndexes(createIndexesFileName, tableName, stmt, "PARTITIONED");
			// create required partitions based on the start date and future
			// peried
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					partDateFormatString);
			SimpleDateFormat sccDateFormat = new SimpleDateFormat(
					"yyyy/MM/dd  HH:mm:ss.SSS");
			// If minDate does not parse, startDate stays at the current time, and future
			// partitions are counted from now.
			Date startDate = new Date();
			try {
				startDate = dateFormat.parse(minDate);
			} catch (ParseException pee) {
			}
			// The target is midnight futurePeriod days ahead. For example, if minDate parses to
			// midnight today with partitionRange 1 and futurePeriod 2, the loop adds partitions
			// ending today+1 and today+2, then stops.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, futurePeriod);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			Date targetDate = cal.getTime();
			while (startDate.compareTo(targetDate) < 0) {
				cal.setTime(startDate);
				cal.add(Calendar.DAY_OF_MONTH, partitionRange);
				startDate = cal.getTime();
				partName = getPartitionName(prefix, startDate);
				String partValue = getPartitionValue(startDate) + "  24";
				sql = "ALTER TABLE " + tableName + " ADD PARTITION "
						+ " ENDING (" + "'" + partValue + "'" + ")";
				logger.debug ( "Executing: " + sql);
				ret = DB_Init.executeSQL(stmt, sql, true);
				if (ret != 0) {
					exitCreatePartitionTables(sql, ret);
				}
			}
			// One hour is added to the newest timestamp because each slice's upper bound is
			// exclusive. For example, a max of 2009/09/30  23:40:00.000 becomes 2009/10/01
			// 00:40:00.000, so the newest row still falls inside a slice.
			Date maxDateObj = new Date();
			if (maxDate != null) {
				try {
					maxDateObj = sccDateFormat.parse(maxDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			cal.setTime(maxDateObj);
			cal.add(Calendar.HOUR_OF_DAY, 1);
			maxDateObj = cal.getTime();
			maxDate = sccDateFormat.format(maxDateObj);

			if (!tableEmpty && minDate1 != null) {
				startDate = new Date();
				try {
					startDate = sccDateFormat.parse(minDate1);
				} catch (ParseException pee) {
				}
				String startStr = getSCCDate(startDate);
				String tempStr = "";
				// Strings are compared lexically, which works because the timestamp fields run
				// from year down to millisecond. Each pass covers the half-open window [startStr,
				// tempStr) of conversionRange hours.
				while (startStr.compareTo(maxDate) <= 0) {
					cal.setTime(startDate);
					cal.add(Calendar.HOUR_OF_DAY, conversionRange);
					Date tempDate = cal.getTime();
					tempStr = getSCCDate(tempDate);
					// part_key is built from characters 1-4, 6-7 and 9-10 of the date column, so
					// 2009/09/30  23:40... becomes date('2009-09-30'). Only rows where part_key is
					// null are touched, so repeating a slice leaves keys that are already set
					// unchanged.
					sql = "update "
							+ tableName
							+ "_OLD set part_key = "
							+ "date("
							+ "concat("
							+ "concat("
							+ "concat("
							+ "concat(substr("
							+ dateTimeColumn
							+ ",1,4),'-'),"
							+ "substr("
							+ dateTimeColumn
							+ ",6,2)),'-'),substr("
							+ dateTimeColumn
							+ ",9,2))) "
							+ "where part_key is null and "					
							+ dateTimeColumn
							+ " >= '"
							+ startStr
							+ "'"
							+ " AND "
							+ dateTimeColumn
							+ " < '" + tempStr + "'";
					logger.info("Executing: " + sql);
					ret = DB_Init.executeSQL(stmt, sql, true);
					if (ret != 0) {
						exitCreatePartitionTables(sql, ret);
					}

					// SELECT * is inserted by position, so _OLD must have the same column order as
					// the table created from create_tables.sql.
					sql = "INSERT INTO " + tableName
							+ " SELECT * FROM " + tableName 
							+ "_OLD "
							+ " WHERE " + dateTimeColumn + " >= '" + startStr
							+ "'" + " AND " + dateTimeColumn + " < '" + tempStr
							+ "'";
					logger.info("Executing: " + sql);
					ret = DB_Init.executeSQL(stmt, sql, true);
					if (ret != 0) {
						// table partition creation error
						exitCreatePartitionTables (sql,ret);
					}
					// The next slice starts exactly where this one ended, so no row is copied
					// twice and none is skipped.
					startDate = tempDate;
					startStr = tempStr;
				}
			}
			// If the counts differ, the JVM exits with _OLD still in place. A rerun then finds
			// _OLD and takes the resume path at the top.
			if (!tableEmpty) {
				sql = "SELECT COUNT(*) FROM " + tableName + "_OLD";
				logger.debug ( "Executing: " + sql);
				ResultSet rs = stmt.executeQuery(sql);
				long oldRows = 0;
				if (rs != null) {
					rs.next();
					oldRows = rs.getLong(1);
				}
				sql = "SELECT COUNT(*) FROM " + tableName;
				logger.debug ( "Executing: " + sql);
				rs = stmt.executeQuery(sql);
				long newRows = 0;
				if (rs != null) {
					rs.next();
					newRows = rs.getLong(1);
				}
				if (oldRows != newRows) {
					logger.error("New " + tableName
							+ " table row count does NOT match  " + tableName
							+ "_OLD table row count");
					logger.info(tableName + "_OLD row count = " + oldRows + ",  "
							+ tableName + " row count = " + newRows);

					logger.error("Exiting the partition process ....");

					System.out.println("New " + tableName
							+ " table row count does NOT match  " + tableName
							+ "_OLD table row count");
					System.out.println(tableName + "_OLD row count = " + oldRows + ",  "
							+ tableName + " row count = " + newRows);
					System.out.println("Exiting the partition process ....");

					System.exit(-1);
				}
				// _OLD is dropped only after the counts match. Its absence is what a later run
				// takes to mean the conversion is complete.
				sql = "DROP TABLE " + tableName + "_OLD";
				logger.debug ( "Executing: " + sql);
				ret = DB_Init.executeSQL(stmt, sql, true);
				if (ret != 0) {
					// table partition creation error
					exitCreatePartitionTables (sql,ret);
				}
			}
			recreateViews(tableName, viewsFileName, stmt);

		} catch (SQLException e) {
			// Every failure funnels into exitCreatePartitionTables. The finally block still closes
			// the statement and returns the connection.
			exitCreatePartitionTables (e);
		} catch (IOException e) {
			exitCreatePartitionTables (e);
		} catch (Throwable t) {
			exitCreatePartitionTables (t);
		} finally {
			closeStatement(stmt);
			if ( con != null ) 
				JDBCService.getInstance().freeConnection(con);
		}

	}

	/**
	 * For the known tables, the date index is moved to an O-prefixed name on _OLD. If the rename
	 * fails, the index is dropped and recreated on _OLD, tolerating -601 on create. Unlike the
	 * CD_STATS_LOG branch, CE_STATS_LOG skips the drop and recreate when the rename returns -204.
	 * Afterwards, every index listed for the table in the index file is dropped, ignoring -204.
	 */
	private void dropAndRenameIndex(String createIndexesFileName,
			String tableName, Statement stmt) throws SQLException, IOException {
		int ret = 0;
		String sql = "";
		List<String> idxList = getIndexNamesForTable(createIndexesFileName,
				tableName);
		if (tableName.equals("EVENTS")) {
			sql = "RENAME INDEX SEQ_NUM_INDEX TO OSEQ_NUM_INDEX";
			logger.debug ( "Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret != 0) {
				sql = "DROP INDEX SEQ_NUM_INDEX";
				logger.debug ( "Executing: " + sql);
				ret = DB_Init.executeSQL(stmt, sql, false);

				sql = "CREATE INDEX OSEQ_NUM_INDEX ON EVENTS_OLD(DATE_TIME)";
				logger.debug ( "Executing: " + sql);
				ret = DB_Init.executeSQL(stmt, sql, false);

				if (ret != 0 && ret != -601) {
					exitCreatePartitionTables(sql, ret);
				}
			}
		}
		if (tableName.equals("CD_STATS_LOG")) {
			sql = "RENAME INDEX CD_STAT_INDEX TO OCD_STAT_INDEX";
			logger.debug ( "Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret != 0) {
				sql = "DROP INDEX CD_STAT_INDEX";
				logger.debug ( "Executing: " + sql);
				ret = DB_Init.executeSQL(stmt, sql, false);
				if (ret != 0 && ret != -204) {
					exitCreatePartitionTables(sql, ret);
				}
				sql = "CREATE INDEX OCD_STAT_INDEX ON CD_STATS_LOG_OLD(LOG_DATE_TIME)";
				logger.debug ( "Executing: " + sql);
				ret = DB_Init.executeSQL(stmt, sql, false);
				if (ret != 0 && ret != -601) {
					exitCreatePartitionTables(sql, ret);
				}
			}
		}

		if (tableName.equals("CE_STATS_LOG")) {
			sql = "RENAME INDEX CE_STAT_INDEX TO OCE_STAT_INDEX";
			logger.debug ( "Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret != 0 && ret != -204) {
				sql = "DROP INDEX CE_STAT_INDEX";
				logger.debug ( "Executing: " + sql);
				ret = DB_Init.executeSQL(stmt, sql, false);
				if (ret != 0 && ret != -204) {
					exitCreatePartitionTables(sql, ret);
				}
				sql = "CREATE INDEX OCE_STAT_INDEX ON CE_STATS_LOG_OLD(LOG_DATE_TIME)";
				logger.debug ( "Executing: " + sql);
				ret = DB_Init.executeSQL(stmt, sql, false);
				if (ret != 0 && ret != -601) {
					exitCreatePartitionTables(sql, ret);
				}
			}
		}

		if (tableName.equals("EVENT_COMMENTS")) {
			// Gives _OLD an index on DATE_TIME, the column the slice ranges filter on. An existing
			// index (-601) is accepted.
			sql = "CREATE INDEX EC_DATE_IDX ON EVENT_COMMENTS_OLD(DATE_TIME)";
			logger.debug ( "Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, false);
			if (ret != 0 && ret != -601) {
				exitCreatePartitionTables(sql, ret);
			}
		}

		if (tableName.equals(AbstractPartitionHandler.EVENTS_EXT)) {
			sql = "CREATE INDEX EX_DATE_IDX ON EVENTS_EXT_OLD(DATE_TIME)";
			logger.debug ( "Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, false);
			if (ret != 0 && ret != -601) {
				exitCreatePartitionTables(sql, ret);
			}
		}
		for (String idx : idxList) {
			sql = "DROP INDEX " + idx;
			logger.debug ( "Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, false);
			if (ret != 0 && ret != -204) {
				exitCreatePartitionTables(sql, ret);
			}
		}
	}

	/**
	 * Purges the audit log by deleting rows instead of rotating partitions, and does nothing
	 * unless normalDailyOperation is set.
	 */
	protected void doDailyOperationAuditLog(int purgeDays,
			String prefix, String tableName) {
		Statement stmt = null;
		String maxPart = null;
		Connection con = null;

		if( ! normalDailyOperation)
			return;

		try {
			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();

			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, (-1 * purgeDays));
			Date targetPurgeDate = cal.getTime();
			String targetPurgePartName = getPartitionName(prefix,
					targetPurgeDate);
			// Characters 2-5, 6-7 and 8-9 of the partition name are read as year, month and day,
			// so the name needs at least 10 characters. For example, XX20090901 becomes 2009/09/01
			// 24, and rows from that whole day are deleted.
			targetPurgePartName = targetPurgePartName.substring(2, 6) + "/"
					+ targetPurgePartName.substring(6, 8) + "/"
					+ targetPurgePartName.substring(8, 10) + "  24";
			String sql = "DELETE FROM " + tableName
					+ " WHERE LOG_DATE_TIME < '" + targetPurgePartName + "'";
			logger.debug ( "Executing: " + sql);
			int ret = DB_Init.executeSQL(stmt, sql, true);
			// Only negative return codes abort. Zero and positive codes are accepted.
			if (ret < 0) {
				exitDoDailyOperation(sql, ret);
			}

		} catch (SQLException sqle) {
			exitDoDailyOperation(sqle);
		} finally {
			closeStatement(stmt);
			if ( con != null) 
				JDBCService.getInstance().freeConnection (con);	
		}

	}

	/**
	 * Returns the number of partitions rotated in this call. It returns 0 for the audit log, and
	 * also when TS<prefix> has at most one partition, which is treated as not yet partitioned.
	 * Errors are printed, and the count rotated so far is returned.
	 */
	protected int doDailyOperation(int purgeDays, String prefix,
			String tableName) {
		Connection con = null;
		int numRotated = 0;
		if( tableName.equals(AUDIT_LOG) ) {
			doDailyOperationAuditLog ( purgeDays, prefix, tableName); 
			return 0;
		}
		try {
			if (getPartsCount(tableName, prefix) <= 1) {
				return 0;
			}
			Statement stmt = null;
			String maxPart = null;
			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();
			List<String> partList = new ArrayList<String>();
			try {
				// Keys come back in ascending order, so the last row read becomes maxPart, the
				// newest limit.
				String sql = "SELECT LIMITKEY FROM SYSIBM.SYSTABLEPART WHERE TSNAME = 'TS"
						+ prefix + "' ORDER BY LIMITKEY ";
				logger.debug ( "Executing: " + sql);
				ResultSet rs = stmt.executeQuery(sql);
				int numParts = 0;
				if (rs != null) {
					while (rs.next()) {
						String temp = rs.getString(1);
						// Quotes are stripped so keys compare directly with values such as
						// 2009/09/01  24. getDateFromPartName then parses only the leading
						// yyyy/MM/dd and ignores the trailing text.
						temp = temp.replaceAll("'", "");
						maxPart = temp;
						partList.add(temp);
						numParts++;
					}
					try {
						rs.close();
					} catch (Exception ee) {
					}
				}
				Date maxPartDate = getDateFromPartName(maxPart);
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_MONTH, (-1 * purgeDays));
				Date targetPurgeDate = cal.getTime();
				String targetPurgePartName = getPartitionName(prefix,
						targetPurgeDate);
				targetPurgePartName = targetPurgePartName.substring(2, 6) + "/"
						+ targetPurgePartName.substring(6, 8) + "/"
						+ targetPurgePartName.substring(8, 10) + "  24";

				// roll partitions and add partitions
				for (String p : partList) {
					// Partitions are rotated in ascending order until the first key not below the
					// cutoff. For example, with a cutoff of 2009/09/10  24, the keys for 09/08 and
					// 09/09 are rotated and the key for 09/10 stops the loop. Because ROTATE
					// always takes the FIRST partition, each rotation matches the next key in the
					// list.
					if (p.compareTo(targetPurgePartName) < 0) {
						cal.setTime(maxPartDate);
						cal.add(Calendar.DAY_OF_MONTH, partitionRange);
						maxPartDate = cal.getTime();
						String next = getPartitionValue(maxPartDate) + "  24";
						sql = "ALTER TABLE "
								+ tableName
								+ " ROTATE PARTITION FIRST TO LAST ENDING AT ('"
								+ next + "') RESET";
						logger.debug ( "Executing: " + sql);
						// A failure here throws and ends the run through the catch below.
						// Rotations already done stay in place.
						stmt.execute(sql);

						numRotated++;
					} else {
						break;
					}
				}
				cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				cal.add(Calendar.DAY_OF_MONTH, futurePeriod);
				Date targetDate = cal.getTime();
				int numAdded = 0;
				// maxPartDate already includes any rotations, so new partitions are added only for
				// the gap between it and midnight futurePeriod days ahead.
				while (maxPartDate.compareTo(targetDate) < 0) {
					cal.setTime(maxPartDate);
					cal.add(Calendar.DAY_OF_MONTH, partitionRange);
					maxPartDate = cal.getTime();
					String partValue = getPartitionValue(maxPartDate) + "  24";
					sql = "ALTER TABLE " + tableName + " ADD PARTITION "
							+ "ENDING (" + "'" + partValue + "'" + ")";
					logger.debug ( "Executing: " + sql);
					int ret = DB_Init.executeSQL(stmt, sql, true);
					if (ret != 0) {
						exitDoDailyOperation(sql, ret);
					}
					numAdded++;
				}
				// Rotation does not change the partition count, so the current total is the count
				// read plus the partitions added.
				logger.info ( "Table: " + tableName + " - rotated: "
						+ numRotated + ", added: " + numAdded + ", current: "
						+ (numParts + numAdded));
				return numRotated;
			} catch (SQLException e) {
				e.printStackTrace();
			} catch ( Exception ee ) {
				ee.printStackTrace();
			} finally {
				closeStatement(stmt);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if ( con != null )
				JDBCService.getInstance().freeConnection(con);
		}
		return numRotated;
	}

	/**
	 * Parses the leading yyyy/MM/dd of a limit key. If parsing fails, it prints the error and
	 * returns the current time instead.
	 */
	private Date getDateFromPartName(String partName) {
		Date dt = new Date();
		String dtFmt = "yyyy/MM/dd";
		try {
			dt = new SimpleDateFormat(dtFmt).parse(partName);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dt;
	}

	@SuppressWarnings("unused")
	private String getPartNameFromDate(Date date) {
		String dtFmt = "yyyy/MM/dd";
		String pt = new SimpleDateFormat(dtFmt).format(date);
		return pt;
	}

	/**
	 * Runs the full DDL sequence that conversion needs against a scratch tablespace TSTS. It
	 * returns false at the first nonzero return code or on any exception, and true only when the
	 * final drop returns 0.
	 */
	public boolean hasPermissions() {
		Statement stmt = null;
		Connection con = null;
		try {
			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();
			// The result is ignored because this only clears a TSTS left over from an earlier
			// probe.
			String sql = "DROP TABLESPACE " + dbName + ".TSTS";
			DB_Init.executeSQL(stmt, sql, true);

			sql = "CREATE TABLESPACE TSTS NUMPARTS 1 in " + dbName;
			int ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret != 0) {
				return false;
			}

			sql = "CREATE TABLE TEST_PART(COL1 VARCHAR(30) ) "
					+ "PARTITION BY (COL1) (PARTITION 1  ENDING ('2009/09/01  24')) IN "
					+ dbName + ".TSTS";
			logger.debug ( "Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret != 0) {
				return false;
			}

			sql = "CREATE INDEX TEST_PART_IDX ON TEST_PART(COL1 ) "
					+ "PARTITIONED ";
			logger.debug ( "Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret != 0) {
				return false;
			}

			sql = "ALTER TABLE TEST_PART ADD PARTITION ENDING ('2009/10/01  24') ";
			logger.debug ( "Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret != 0) {
				return false;
			}

			sql = "DROP INDEX TEST_PART_IDX";
			logger.debug ( "Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret != 0) {
				return false;
			}

			// Confirms that the catalog table read by getPartsCount and doDailyOperation can be
			// queried.
			sql = "SELECT LIMITKEY FROM SYSIBM.SYSTABLEPART WHERE TSNAME = 'TSTS' ORDER BY LIMITKEY";
			logger.debug ( "Executing: " + sql);
			try {
				ResultSet rs = stmt.executeQuery(sql);
				rs.close();
			} catch (SQLException sqle) {
				// table/view does not exist
				return false;
			}

			sql = "DROP TABLESPACE " + dbName + ".TSTS";
			logger.debug ( "Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret == 0) {
				return true;
			}
		} catch (Exception e) {
			logger.warn(e);

		} finally {
			if( con != null)
				JDBCService.getInstance().freeConnection(con);
		}
		return false;
	}

	/**
	 * Returns true if a TSTS tablespace and a range-partitioned table can both be created. If
	 * table creation fails, the tablespace is dropped before returning false. Any exception is
	 * logged and returns false.
	 */
	public boolean isPartitionSupported() {
		Statement stmt = null;
		Connection con = null;
		try {
			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();
			String sql = "DROP TABLESPACE " + dbName + ".TSTS";
			logger.debug ( "Executing: " + sql);
			DB_Init.executeSQL(stmt, sql, false);
			sql = "DROP TABLE TEST_PART";
			logger.debug ( "Executing: " + sql);
			DB_Init.executeSQL(stmt, sql, false);

			sql = "CREATE TABLESPACE TSTS NUMPARTS 1 IN " + dbName;
			logger.debug ( "Executing: " + sql);
			int ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret != 0) {
				return false;
			}

			sql = "CREATE TABLE TEST_PART(COL1 VARCHAR(30) ) PARTITION BY RANGE(COL1) (PARTITION 1 ENDING "
					+ "('2009/09/01  24')) IN " + dbName + ".TSTS";
			logger.debug ( "Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret != 0) {
				sql = "DROP TABLESPACE " + dbName + ".TSTS";
				logger.debug ( "Executing: " + sql);
				DB_Init.executeSQL(stmt, sql, false);
				return false;
			}

			sql = "DROP TABLESPACE " + dbName + ".TSTS";
			logger.debug ( "Executing: " + sql);
			DB_Init.executeSQL(stmt, sql, false);

		} catch (Exception e) {
			logger.warn(e);

			return false;
		} finally {
			if ( con != null)
				JDBCService.getInstance().freeConnection(con);
		}
		return true;
	}

	/**
	 * Counts the catalog rows for tablespace TS<prefix> in dbName. Any exception is logged and
	 * yields 0, so callers then treat the table as not partitioned.
	 */
	protected int getPartsCount(String tableName, String prefix) {
		Statement stmt = null;
		int parts = 0;
		Connection con = null;
		String sql = null;
		try {
			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();
			sql = "SELECT COUNT(*) FROM SYSIBM.SYSTABLEPART WHERE TSNAME = 'TS"
					+ prefix + "' AND DBNAME='" + dbName + "'";
			logger.debug ( "Executing: " + sql);
			ResultSet rs = stmt.executeQuery(sql);
			if (rs != null) {
				while (rs.next()) {
					parts = rs.getInt(1);
				}
				try {
					rs.close();
				} catch (Exception ee) {
				}
			}
		} catch ( Exception e ) {
			logger.warn ( "Warning: Exception while getting parts count using SQL :  " + sql + " Exception : " + e.getMessage() );
			logger.warn ("Warning", e );
		} finally {
			closeStatement(stmt);
			if ( con != null )
				JDBCService.getInstance().freeConnection(con);
		}
		return parts;
	}
	
	/**
	 * Close errors are swallowed so the caller's finally block still goes on to free the
	 * connection.
	 */
	private static void closeStatement(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
			}
		}
	}

	public void unPartition() {
	}

	/**
	 * Prints the result of each probe for the default handler, then runs the no-argument
	 * doDailyOperation.
	 */
	public static void main(String args[]) {
		PartitionHandler ph = new DB2zOSPartitionHandler();
		System.out.println("isPartitionSupported()=" + ph.isPartitionSupported());
		System.out.println("ph.hasPermissions()=" + ph.hasPermissions());
		System.out.println("ph.isPartiallyPartitioned()=" + ph.isPartiallyPartitioned());
		
		System.out.println("isPartitioned()="
				+ ph.isPartitioned());
		ph.doDailyOperation();
	}

	/**
	 * Returns the class-wide BulkDataMover logger that every method here writes to.
	 */
	public Logger getLogger(){
		return logger;
	}	
}

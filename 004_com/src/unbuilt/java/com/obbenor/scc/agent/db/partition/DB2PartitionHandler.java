/*
 * Converts an existing table into a date-range partitioned table and then keeps it maintained,
 * running SQL over connections borrowed from the JDBCService singleton and handed back in finally
 * blocks. createPartitionTable renames the live table to a _OLD copy and recreates the table with
 * a first partition. It then adds a partition every partitionRange days up to futurePeriod days
 * ahead, copies rows across in hour chunks, compares row counts and drops the copy.
 * doDailyOperation reads partition names from the catalog, adds partitions up to the same horizon
 * and detaches and drops those older than the purge window. hasPermissions and
 * isPartitionSupported probe the database by building and removing a throwaway TEST_PART table.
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

public class DB2PartitionHandler extends AbstractPartitionHandler implements
		PartitionHandler {
	/**
	 * Construction also sets the shared static DB_Init.db2DB flag as a side effect.
	 */
	DB2PartitionHandler () {
		logger.info("DB2PartitionHandler()... initializing...");
		DB_Init.db2DB = true;
	}

	/**
	 * One static logger is shared by every instance and is what getLogger returns.
	 */
	static final Logger logger = Logger.Factory.getLogger("BulkDataMover");

	/**
	 * Upper-cases the table, prefix and column names first, so that the exact TABNAME match in
	 * getPartsCount and the generated DDL use the catalog's case.
	 */
	@Override
	void createPartitionTable(String tableName, String prefix,
			String dateTimeColumn) {
		logger.info("createPartitionTable("+tableName+","+prefix+","+dateTimeColumn+")....");

		tableName = tableName.toUpperCase();
		prefix = prefix.toUpperCase();
		dateTimeColumn = dateTimeColumn.toUpperCase();
		Statement stmt = null;
		Connection con = null;
		try {

			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();
			// Re-run guard: more than one partition means the table was already partitioned. The
			// WHERE 1 = 2 probe returns no rows but fails when _OLD is missing; on error code -204
			// the conversion is reported complete and the method returns. If _OLD still exists, or
			// the error code is anything else, the conversion carries on.
			if (getPartsCount(tableName, prefix) > 1) {
				try {
					String sql = "SELECT * FROM " + tableName + "_OLD"
							+ " WHERE 1 = 2";
					logger.debug("Executing: " + sql);
					stmt.executeQuery(sql);
				} catch (SQLException e) {
					int ec = e.getErrorCode();
					if (ec == -204) {

						System.out.println(tableName
								+ " is partitioned and " + tableName
								+ "_OLD doesn't exist - conversion is complete.");
						logger.info(tableName
								+ " is partitioned and " + tableName
								+ "_OLD doesn't exist - conversion is complete.");
						return;
					}
				}
			}
			// strict is passed through to DB_Init.executeSQL: false for dropping the views, true
			// from the rename onwards.
			boolean strict = false;
			String createViewsFileName = "create_views.sql";
			// Views are dropped before the rename and recreated from the same create_views.sql
			// file once the new table exists.
			dropViews(tableName, createViewsFileName, stmt);

			strict = true;
			logger.info("Renaming the " + tableName + " to " + tableName
					+ "_OLD ....");
			String sql = "rename table " + tableName + "  to " + tableName
					+ "_OLD";
			logger.debug("Executing: " + sql);
			int ret = DB_Init.executeSQL(stmt,sql, strict);
			logger.info("Renaming the " + tableName + " to " + tableName
					+ "_OLD .... got return  code " + ret);
			// On -601 from the rename, the live table is dropped and ret takes the return code of
			// the drop.
			if (ret == -601) {

				sql = "DROP TABLE " + tableName;
				logger.debug("Executing: " + sql);

				ret = DB_Init.executeSQL(stmt, sql,strict);
			}
			// When ret is -204, _OLD must already exist. If the probe also fails with -204, there
			// is no source to copy from, so the JVM exits with -1.
			if (ret == -204) {
				logger.info("Verifying ....");
				try {
					 sql = "SELECT * FROM " + tableName + "_OLD" + " WHERE 1 = 2";
					logger.debug("Executing: " + sql);
					stmt.executeQuery(sql);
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
			// Must run before createIndexes, so that the indexes named in create_indexes.sql are
			// renamed or dropped from the old table before they are created on the new one.
			dropAndRenameIndex(createIndexesFileName, tableName, stmt);
			
			String minDate1 = null;
			String maxDate = null;
			// The aggregate yields one row; on an empty _OLD both values stay null, and a failure
			// here is only printed.
			try {
				 sql = "SELECT MIN(" + dateTimeColumn + "), MAX("
				+ dateTimeColumn + ") FROM " + tableName + "_OLD";

				logger.debug("Executing: " + sql);

				ResultSet rs = stmt.executeQuery(sql);
				if (rs != null) {
					while (rs.next()) {
						minDate1 = rs.getString(1);
						maxDate = rs.getString(2);
					}

				}
			} catch (SQLException e) {
					e.printStackTrace();
			}
			// The first partition runs from MINVALUE up to the oldest day followed by "  24". For
			// text in the yyyy/MM/dd  HH:mm:ss.SSS shape, "2009/10/01  24" sorts after "2009/10/01
			// 23:59:59.999" and before "2009/10/02", so the bound closes the whole day.
			String minDate = getPartitionValue(minDate1);
			String createTableFileName = "create_tables.sql";
			String partName = getPartitionName(prefix, minDate);
			// The table's own CREATE statement comes from create_tables.sql; the partition clause
			// is appended and fixCreateStatement adapts it for DB2 before execution.
			sql = getSQL(createTableFileName, tableName);

			sql = sql + "PARTITION BY RANGE (" + dateTimeColumn + ") "
					+ " ( PARTITION " + partName + "  STARTING MINVALUE ENDING"
					+ " ('" + minDate + "  24'))";

			String tempSql = DB_Init.fixCreateStatement(sql, JDBCService.DB2_ID);
			logger.debug("Executing: " + tempSql);
			DB_Init.executeSQL(stmt,tempSql, strict);
			recreateViews(tableName, createViewsFileName, stmt);
			createIndexes(createIndexesFileName, tableName, stmt, "");

			SimpleDateFormat dateFormat = new SimpleDateFormat(
					AbstractPartitionHandler.partDateFormatString);
			SimpleDateFormat sccDateFormat = new SimpleDateFormat(
					"yyyy/MM/dd  HH:mm:ss.SSS");
			Date startDate = new Date();
			try {
				// If minDate cannot be parsed, startDate stays at the current time and partitions
				// are added from today.
				startDate = dateFormat.parse(minDate);
			} catch (ParseException e) {
			}

			// The target is midnight futurePeriod days ahead. Each pass advances by partitionRange
			// days before adding a partition, so the first one added is one range after the oldest
			// day. Example: range 1, futurePeriod 7, oldest day 10 days ago: 17 partitions are
			// added, from 9 days ago up to 7 days ahead.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, futurePeriod);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			Date targetDate = cal.getTime();
			while (startDate.compareTo(targetDate) < 0) {
				cal.setTime(startDate);
				cal.add(Calendar.DATE, partitionRange);
				startDate = cal.getTime();
				partName = getPartitionName(prefix, startDate);
				String partValueStart = getPartitionValue(startDate);
				// Each added partition starts at its day and ends at the same day's "  24", so it
				// covers exactly one day even when partitionRange is larger.
				String partValueEnd = getPartitionValue(startDate) + "  24";
				String addPartSql = "ALTER TABLE " + tableName
						+ " ADD PARTITION " + partName + " STARTING  '"
						+ partValueStart + "'" + " ENDING    '" + partValueEnd
						+ "'";
				logger.debug("Executing: " + addPartSql );
				stmt.execute(addPartSql);
			}

			// The upper bound for the copy is the newest timestamp plus one hour, or the current
			// time plus one hour if it is null or unparsable. This lets the last chunk cover the
			// newest row.
			Date maxDateObj = new Date();

			if (maxDate != null) {
				try {
					maxDateObj = sccDateFormat.parse(maxDate);
				} catch (ParseException e) {
				}
			}
			cal.setTime(maxDateObj);
			cal.add(Calendar.HOUR_OF_DAY, 1);
			maxDateObj = cal.getTime();

			maxDate = sccDateFormat.format(maxDateObj);

			// Chunks are half-open [startStr, tempStr) and step by conversionRange hours from the
			// oldest timestamp. The fixed-width date strings compare in time order, so the string
			// test in the loop ends after the chunk that passes maxDate. Example: with 6 hours and
			// oldest 00:00, the chunks are 00:00–06:00, 06:00–12:00, and so on.
			if (minDate1 != null) {
				// copy the old rows over in chunks of conversionRange hours
				startDate = new Date();
				try {
					startDate = sccDateFormat.parse(minDate1);
				} catch (ParseException e) {
				}
				String startStr = getSCCDate(startDate);
				String tempStr;

				while (startStr.compareTo(maxDate) <= 0)
				{
					cal.setTime(startDate);
					cal.add(Calendar.HOUR_OF_DAY, conversionRange);
					Date tempDate = cal.getTime();
					tempStr = getSCCDate(tempDate);

					// PART_KEY is built from characters 1–4, 6–7 and 9–10 of the timestamp, so
					// "2009/10/01  05:30:00.000" becomes DATE('2009-10-01'). The IS NULL test
					// leaves rows already keyed in an earlier run untouched.
					sql = "UPDATE "
							+ " "
							+ tableName
							+ "_OLD"
							+ " SET PART_KEY = DATE(concat(concat(concat(concat(substr("
							+ dateTimeColumn
							+ ",1,4),'-'),substr("
							+ dateTimeColumn
							+ ",6,2)),'-'),substr("
							+ dateTimeColumn + ",9,2)))" +

							" WHERE " + dateTimeColumn + " >= '" + startStr + "'" +
							" AND " + dateTimeColumn + " < '" + tempStr + "'" +  
							" AND PART_KEY IS NULL " ;					

					
					logger.debug("Executing: " + sql);
					stmt.execute(sql);
					// Copies the same chunk into the new table with SELECT *, which needs both
					// tables to have the same column order.
					String sql1 = "INSERT INTO "
							+ tableName
							+ " SELECT * FROM "
							+ tableName
							+ "_OLD "
							+ " WHERE "
							+ dateTimeColumn + " >= '" + startStr + "'"
							+ " AND " + dateTimeColumn + " < '" +  tempStr + "'";

					logger.debug("Executing: " + sql1);
					stmt.execute(sql1);
					
					startDate = tempDate;
					startStr = tempStr;
				}

			}

			// _OLD is dropped only when both counts match. On a mismatch the JVM exits with -1 and
			// leaves _OLD in place, so the guard at the top lets a later run resume.
			long oldRows = 0;
			long newRows = 0;
			
			 sql = "SELECT COUNT(*) FROM " + tableName
					+ "_OLD";

			ResultSet rs1 = stmt.executeQuery(sql);
			if (rs1 != null) {
				rs1.next();
				oldRows = rs1.getLong(1);
			}

			 sql = "SELECT COUNT(*) FROM " + tableName;

			rs1 = stmt.executeQuery(sql);
			if (rs1 != null) {
				rs1.next();
				newRows = rs1.getLong(1);
			}
			if (oldRows != newRows) {
				logger.error("New "
						+ tableName
						+ " table row count does NOT match  "
						+ tableName + "_OLD table row count");
				logger.info(tableName
						+ "_OLD row count = " + oldRows + ",  "
						+ tableName + " row count = "
						+ newRows);
				logger.error("Exiting the partition process ....");
				System.out.println("New "
						+ tableName
						+ " table row count does NOT match  "
						+ tableName + "_OLD table row count");
				System.out.println(tableName
						+ "_OLD row count = " + oldRows + ",  "
						+ tableName + " row count = "
						+ newRows);
				System.out.println("Exiting the partition process ....");
				System.exit(-1);
			}
			sql = "DROP TABLE " + tableName + "_OLD";

			stmt.execute(sql);
		} catch (SQLException e) {
			// Every failure, checked or not, goes to exitCreatePartitionTables, while finally
			// still closes the statement and returns the connection.
			exitCreatePartitionTables(e);

		} catch (IOException e) {
			exitCreatePartitionTables(e);

		}catch (Throwable e) {
			exitCreatePartitionTables(e);

		}
		finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
	}

	/**
	 * For a fixed set of table names, one named index is renamed with an O prefix, or a DATE_TIME
	 * index is created on the _OLD copy. Every index that create_indexes.sql lists for the table
	 * is then dropped. All statements run non-strict; ret is overwritten each time and is not
	 * returned.
	 */
	private void dropAndRenameIndex(String createIndexesFileName,
			String tableName, Statement stmt) throws SQLException, IOException {
		logger.info("dropAndRenameIndex ...");
		int ret = 0;
		String sql = "";
		List<String> idxList = getIndexNamesForTable(createIndexesFileName,
				tableName);

		if (tableName.equals("EVENTS")) {
			sql = "RENAME INDEX SEQ_NUM_INDEX "
					+ " TO OSEQ_NUM_INDEX";
			logger.debug("Executing: " + sql);

			ret = DB_Init.executeSQL(stmt,sql, false);
		}
		if (tableName.equals("CD_STATS_LOG")) {
			sql = "RENAME INDEX CD_STAT_INDEX "
					+ " TO OCD_STAT_INDEX";
			logger.debug("Executing: " + sql);

			ret = DB_Init.executeSQL(stmt,sql, false);
		}

		if (tableName.equals("CE_STATS_LOG")) {
			 sql = "RENAME INDEX CE_STAT_INDEX "
					+ " TO OCE_STAT_INDEX";
			logger.debug("Executing: " + sql);

			ret = DB_Init.executeSQL(stmt,sql, false);
		}
		if (tableName.equals("EVENT_COMMENTS")) {
			 sql = "CREATE INDEX EC_DATE_IDX"
					+ " ON EVENT_COMMENTS_OLD" + "(DATE_TIME)";
			logger.debug("Executing: " + sql);

			ret = DB_Init.executeSQL(stmt,sql, false);
		}

		if (tableName.equals(EVENTS_EXT)) {
			sql = "CREATE INDEX EX_DATE_IDX"
					+ " ON EVENTS_EXT_OLD" + "(DATE_TIME)";
			logger.debug("Executing: " + sql);

			ret = DB_Init.executeSQL(stmt,sql, false);
		}

		if (tableName.equals("AUDIT_LOG")) {
			 sql = "RENAME INDEX AUDIT_IDX_2 "
					+ " TO OAUDIT_IDX_2";
			logger.debug("Executing: " + sql);

			ret = DB_Init.executeSQL(stmt,sql, false);
		}

		for (String idx : idxList) {
			 sql = "DROP INDEX " + idx;
			logger.debug("Executing: " + sql);

			ret = DB_Init.executeSQL(stmt,sql, false);
		}
	}

	/**
	 * Returns 0 without touching anything when the table has one partition or none. It otherwise
	 * returns the number of partitions dropped; on an SQLException that count so far is returned
	 * after a debug log.
	 */
	@Override
	protected int doDailyOperation(int purgeDays, String prefix,
			String tableName) {
		Connection con = null;
		int numDropped = 0;
		try {
			if (getPartsCount(tableName, prefix) <= 1) {
				return 0;
			}
			Statement stmt = null;
			String maxPart = null;
			con = JDBCService.getInstance().getConnection();
			// The catalog stores schema names in upper case, so the upper-cased JDBC user name
			// selects this user's copy of the table.
			String userName = JDBCService.getInstance().getJdbcConfig().getUser();
			userName = userName.toUpperCase();
			stmt = con.createStatement();
			List<String> partList = new ArrayList<String>();
			try {

				// Partition names carry the date as yyyyMMdd after the prefix, so the largest name
				// other than PART0 is the latest partition.
				String sql = "select max(DATAPARTITIONNAME) from SYSCAT.DATAPARTITIONS "
						+ " where  DATAPARTITIONNAME <> 'PART0'  AND TABNAME = '"
						+ tableName
						+ "' "
						+ " AND TABSCHEMA ='"
						+ userName
						+ "'";

				logger.debug("Executing: " + sql);

				ResultSet rs = stmt.executeQuery(sql);
				if (rs != null) {
					while (rs.next()) {
						maxPart = rs.getString(1);
					}
					try {
						rs.close();
					} catch (Exception ee) {
					}
				}
				Date maxPartDate = getDateFromPartName(maxPart);
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				cal.add(Calendar.DATE, futurePeriod);
				Date targetDate = cal.getTime();
				int numAdded = 0;
				// The same forward-fill as createPartitionTable: one partition per partitionRange
				// days until midnight futurePeriod days ahead is reached.
				while (maxPartDate.compareTo(targetDate) < 0) {
					cal.setTime(maxPartDate);
					cal.add(Calendar.DATE, partitionRange);
					maxPartDate = cal.getTime();
					String partName = getPartitionName(prefix, maxPartDate);
					String partValue = getPartitionValue(maxPartDate) + "  24";
					String partValueStart = getPartitionValue(maxPartDate);
					String partValueEnd = partValueStart + "  24";
					String tempSql = "ALTER TABLE " + tableName
							+ " ADD PARTITION " + partName + " STARTING  '"
							+ partValueStart + "'" + " ENDING    '"
							+ partValueEnd + "' ";
					logger.debug("Executing: " + tempSql);
					stmt.execute(tempSql);
					numAdded++;
				}
				
		
				// Names are read in ascending order, which is date order, so the purge loop below
				// can stop at the first name that is not older.
				sql = "select DATAPARTITIONNAME from SYSCAT.DATAPARTITIONS"
						+ " where  DATAPARTITIONNAME <> 'PART0'  AND TABNAME = '"
						+ tableName 
						+ "' "
						+ " AND TABSCHEMA ='"
						+ userName
						+ "'"  
						+ " order by DATAPARTITIONNAME";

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
					} catch (Exception ee) {
					}
				}
				
				cal = Calendar.getInstance();
				// Example: with purgeDays 30, every partition whose name sorts before the name for
				// 30 days ago is dropped, and the partition for that day is kept.
				cal.add(Calendar.DATE, -1* purgeDays);
				Date targetPurgeDate = cal.getTime();
				String targetPurgePartName = getPartitionName(prefix,
						targetPurgeDate);
				for (String p : partList) {
					if (p.compareTo(targetPurgePartName) >= 0)
						break;
					// A leftover _TEMP table is removed first, non-strict, because DETACH needs
					// the target name to be free. The detached data is then dropped.
					sql = "DROP TABLE " + tableName + "_TEMP";
					logger.debug("Executing: " + sql);

					DB_Init.executeSQL(stmt, sql, false);

					sql = "ALTER TABLE " + tableName + " DETACH PARTITION "
							+ p + " INTO " + tableName + "_TEMP";
					logger.debug("Executing: " + sql);

					stmt.execute(sql);

					sql = "DROP TABLE " + tableName + "_TEMP";
					logger.debug("Executing: " + sql);

					stmt.execute(sql);
					numDropped++;
				}
				logger.info("Table: " + tableName + " - dropped: " + numDropped + ", added: " + numAdded + ", current: " + (numParts - numDropped));
				return numDropped;
			} catch (SQLException e) {
				logger.debug(e.getMessage(), e);
			} finally {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
		} catch (SQLException e) {
			logger.debug(e.getMessage(), e);
		} finally {
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
		return numDropped;
	}

	/**
	 * Drops the first two characters and parses the rest as yyyyMMdd, so a name ending in 20091001
	 * gives 1 October 2009 at midnight. On a parse failure the current time is returned.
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
	 * Runs, in order, every kind of DDL the conversion needs: partitioned create, index create,
	 * add partition, index rename, index drop, a catalog read and a table drop. Any non-zero
	 * return or exception gives false. The first drop is non-strict so that a missing TEST_PART
	 * does not count as failure.
	 */
	@Override
	public boolean hasPermissions() {
		logger.info("hasPermissions ...");
		Statement stmt = null;
		Connection con = null;
		try {
			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();
			String sql="";

			sql = "DROP TABLE TEST_PART";

			DB_Init.executeSQL(stmt, sql, false);
			
			sql = "CREATE TABLE TEST_PART(COL1 VARCHAR(30) ) "
					+ "PARTITION BY RANGE(COL1) (PARTITION P1  STARTING MINVALUE ENDING "
					+ "'2009/09/01' )";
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

			sql = "ALTER TABLE TEST_PART ADD PARTITION P2 "
					+ " STARTING '" + "2009/10/01" 
					+  "'" 
					+ " ENDING "
					+ "'" + "2009/10/01  24" + "' ";
			logger.debug("Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret != 0) {
				return false;
			}

			sql = "RENAME INDEX TEST_PART_IDX "
					+ " TO OTEST_PART_IDX";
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

			sql = " SELECT SUBSTR(tabname, 1,12) tabname ,  SUBSTR(datapartitionname, 1, 12)"
					+ " datapartitionname,  seqno, SUBSTR(lowvalue, 1, 15) lowvalue, SUBSTR(highvalue, 1, 25) highvalue "
					+ " FROM SYSCAT.DATAPARTITIONS WHERE TABNAME='TEST_PART' ORDER BY seqno";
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

			if (ret != 0) {
				return false;
			}
		} catch (Exception e) {
			logger.warn(e);
			return false;
		}
	    finally {
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
		return true;
	}

	/**
	 * Only checks that a range-partitioned table can be created; the cleanup drops are non-strict
	 * and do not affect the result.
	 */
	@Override
	public boolean isPartitionSupported() {
		Statement stmt = null;
		Connection con = null;
		try {
			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();
			String sql = "DROP TABLE TEST_PART" ;
			logger.debug("Executing: " + sql);
			  DB_Init.executeSQL(stmt, sql, false);

			sql = "CREATE TABLE TEST_PART(COL1 VARCHAR(30) ) "
					+ "PARTITION BY RANGE(COL1) (PARTITION P1  STARTING MINVALUE ENDING "
					+ "'2009/09/01' )";
			logger.debug("Executing: " + sql);

			int ret = DB_Init.executeSQL(stmt, sql, true);
			if (ret != 0) {
				return false;
			}

			sql = "DROP TABLE TEST_PART" ;
			logger.debug("Executing: " + sql);
			  DB_Init.executeSQL(stmt, sql, false);
		} catch (Exception e) {
			logger.warn(e);
			return false;
		}
		finally {
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}

		}
		return true;
	}

	/**
	 * Counts catalog partition rows for the table in the user's schema; callers treat a count of
	 * one or less as not partitioned. Returns 0 on any error, and the name is matched exactly as
	 * passed.
	 */
	@Override
	protected int getPartsCount(String tableName, String prefix) {
		Statement stmt = null;
		int parts = 0;
		Connection con = null;
		String sql = "";
		try {
			con = JDBCService.getInstance().getConnection();
			String userName = JDBCService.getInstance().getJdbcConfig().getUser();
			userName = userName.toUpperCase();
			stmt = con.createStatement();
			sql = "SELECT COUNT(*) FROM"
					+ " SYSCAT.DATAPARTITIONS"
					+ " WHERE TABNAME = '" + tableName + "'" + " AND TABSCHEMA ='"	+
					userName
					+ "'";
			logger.debug("Executing: " + sql);
 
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

		} catch (Exception e) {
			logger.warn("Warning: Exception while getting parts count using SQL :  " + sql + " Exception : " + e.getMessage());
			logger.warn("Warning",e);
			return parts;
		}
		finally {
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
		return parts;
	}

	/**
	 * Intentionally does nothing for this handler.
	 */
	@Override
	public void unPartition() {
	}
	
	/**
	 * Runs the probes and then the no-argument createPartitions and doDailyOperation declared on
	 * PartitionHandler against the configured database.
	 */
	public static void main (String[] args){
		PartitionHandler ph = new DB2PartitionHandler();
		System.out.println("isPartitionSupported()="+ph.isPartitionSupported()); 
		System.out.println("ph.hasPermissions()="+ph.hasPermissions() );
		System.out.println("ph.isPartiallyPartitioned()="+ph.isPartiallyPartitioned());
		System.out.println("isPartitioned()="+ph.isPartitioned());
		ph.createPartitions();
		ph.doDailyOperation();
	}

	@Override
	public Logger getLogger() {
        return logger;
	}
}

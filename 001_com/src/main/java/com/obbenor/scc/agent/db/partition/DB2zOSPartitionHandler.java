/*
 * Converts tables on DB2 for z/OS into date-range partitioned tables and then keeps their
 * partitions rolling each day. createPartitionTable renames a table with data to a _OLD copy and
 * builds a one-partition tablespace and table in its place. It then adds partitions up to
 * futurePeriod days ahead, copies rows over in conversionRange-hour slices, compares row counts,
 * drops the copy and restores the views. doDailyOperation later rotates partitions older than the
 * purge date to new end dates and adds empty partitions ahead, while the audit log is purged with
 * DELETE instead. Partition layout is read from SYSIBM.SYSTABLEPART for tablespace "TS"+prefix in
 * dbName.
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

public class DB2zOSPartitionHandler extends AbstractPartitionHandler implements PartitionHandler  {
	/**
	 * Database that holds every tablespace created here; tablespace names are qualified with it
	 * and catalog queries filter on it.
	 */
	String dbName ="";
	/**
	 * Sets the static DB_Init.db2zOS flag, which other DB_Init calls share, and reads the database
	 * name, using the fixed fallback when getDbName throws NullPointerException.
	 */
	DB2zOSPartitionHandler() {
		DB_Init.db2zOS = true;
		try {
		   dbName = JDBCService.getInstance().getDbName(); 
		}catch(NullPointerException npe) {
			dbName = "NDMDPRD";
		}
		
	}

	static final Logger logger = Logger.Factory.getLogger("BulkDataMover");


	@Override
	void createPartitionTable(String tableName, String prefix,
			String dateTimeColumn) {
		// The audit log is never converted; doDailyOperationAuditLog purges it by DELETE instead.
		if(tableName.equals(AUDIT_LOG)) {
			System.out.println(AUDIT_LOG + " cannot be partitioned in DB2 z/OS");
			return;
		}
		int ret = 0;
		String sql = "";
		// Upper-cases the names so the generated SQL, the _OLD suffix and the tablespace name
		// "TS"+prefix all use one case.
		tableName = tableName.toUpperCase();
		prefix = prefix.toUpperCase();
		dateTimeColumn = dateTimeColumn.toUpperCase();
		Statement stmt =null;
		Connection con = null;
		try {
			con = JDBCService.getInstance().getConnection();

			stmt = con.createStatement();
			// True means there is no data to migrate; it is cleared when rows or an existing _OLD
			// table are found.
			boolean tableEmpty = true; //check whether the table exists or not


			// More than one part means an earlier run already partitioned the table. An existing
			// _OLD table then means a conversion was interrupted, so it resumes with tableEmpty
			// false. Error -204 on _OLD, which the message reports as a missing table, ends the
			// method early.
			if(getPartsCount(tableName, prefix) > 1) { //  presumably partitioned
				try {
					sql = "SELECT * FROM " + tableName + "_OLD WHERE 1 = 2";
					logger.debug("Executing: " + sql);
					stmt.execute(sql);
					tableEmpty = false;
				}catch(SQLException e) {
					int ec = e.getErrorCode();
					if(ec == -204) {
						System.out.println(tableName + " is partitioned and " + tableName + "_OLD doesn't exist - conversion is complete.");
						logger.info(tableName + " is partitioned and " + tableName + "_OLD doesn't exist - conversion is complete.");
						return;
					}
				}
			}
			else {

				try {
					// Probes for a single row. Any SQL error other than -204 also counts as
					// non-empty, so the table is renamed rather than dropped. Only -204, a missing
					// table, leaves tableEmpty true.
					sql = "SELECT " + dateTimeColumn + " FROM " + tableName + " FETCH FIRST 1 ROWS ONLY";
					logger.debug("Executing: " + sql);
					ResultSet rs = stmt.executeQuery(sql);  
					if(rs != null) {
						while(rs.next()) {
							tableEmpty = false;
						}
					}
				}catch(SQLException sqle) {
					int ec = sqle.getErrorCode();
					if(ec != -204) {
						tableEmpty = false;
					}
					else {
						tableEmpty =  true;
					}
				}
			}

			String viewsFileName = "create_views.sql";
			// Views are dropped before the table is renamed or dropped and are rebuilt from the
			// same file at the end of the method.
			dropViews(tableName, viewsFileName, stmt);


			boolean strict=true;
			boolean isIgnore = false;

			if(tableEmpty == false) {
				logger.info("Renaming the " + tableName + " to " + tableName + "_OLD ....");

				// The rename keeps the data in _OLD while a new table is built under the original
				// name.
				sql = "rename table " + tableName + " to " + tableName + "_OLD";
				logger.debug("Executing: " + sql);
				ret = DB_Init.executeSQL(stmt, sql, strict);
				logger.info(sql + " ... got return  code " + ret);

			}

			// An empty table, or a rename that returned -601, is dropped outright, or its whole
			// tablespace is dropped when it is already partitioned. A failing drop resets ret to 0
			// and sets isIgnore, so a failing CREATE TABLESPACE later does not abort.
			if(tableEmpty || ret == -601) {
				logger.info("Executing DROP TABLE " + tableName);
				if(getPartsCount( tableName, prefix) < 2) {
					sql = "DROP TABLE " + tableName;
				}
				else {
					sql = "DROP TABLESPACE " + dbName +".TS"+prefix ;
				}
				logger.debug("Executing: " + sql);
				ret = DB_Init.executeSQL(stmt, sql, strict);
				if(ret != 0) {
					ret = 0;
					isIgnore = true;
				}
			}

			// ret can only be -204 here when it comes from the rename, because the drop path
			// resets non-zero codes. In that case _OLD must already exist from an earlier run, or
			// the process exits.
			if(ret == -204) {
				logger.info("Verifying ....");

				try {
					sql = "SELECT * FROM " + tableName + "_OLD WHERE 1 = 2";
					logger.debug("Executing: " + sql);
					stmt.execute(sql);
				}catch(SQLException e) {
					if(e.getErrorCode() == -204) {
						logger.error(tableName + "_OLD table does not exist(which should have existed)...");
						logger.error(e);
						logger.error("Aborting the conversion to partition....");
						System.exit(-1);
					}

				}
			}

			String listOfTableColumns = null;
			// The column list drives the copy INSERT; when it is null the copy falls back to
			// SELECT *.
			DBChecker dbChecker = new DBChecker(JDBCServiceUtil.getInstance());
			listOfTableColumns = dbChecker.getTableColumns(tableName);

			String createIndexesFileName = "create_indexes.sql";

			// Frees the index names for the new table by renaming or recreating date indexes on
			// _OLD and dropping the indexes listed in create_indexes.sql.
			if(tableEmpty == false) {
				dropAndRenameIndex(createIndexesFileName, tableName, stmt);
			}

			String minDate1 = null;
			String maxDate =null;
			if(tableEmpty == false) {
				try {
					// The earliest and latest values bound the first partition and the copy loop;
					// both stay null for an empty table.
					sql = "SELECT MIN(" + dateTimeColumn + "), MAX(" +dateTimeColumn + ") FROM " + tableName + "_OLD";
					logger.debug("Executing: " + sql);
					ResultSet rs = stmt.executeQuery(sql);

					if(rs != null) {
						while(rs.next()) {
							minDate1 = rs.getString(1);
							maxDate = rs.getString(2);

						}
					}

				}catch(SQLException e) {
					exitCreatePartitionTables(e);
				}
			}


			// The first partition limit is derived from the earliest row's value.
			String minDate = getPartitionValue(minDate1);

			String createTableFileName = "create_tables.sql";
			String partName = getPartitionName(prefix, minDate);


			sql = getSQL(createTableFileName, tableName );
			// Appends the partition clause to the CREATE TABLE from create_tables.sql: one
			// partition ending at minDate plus "  24", placed in tablespace TS+prefix.
			sql = sql + "partition by (" + dateTimeColumn + ")  ( partition 1 ending at ('"+minDate +"  24')) IN " + dbName +".TS"+prefix;
			String tempSql = DB_Init.fixCreateStatement(sql, JDBCService.DB2_ID);


			// The tablespace must exist before the CREATE TABLE that names it; it starts with one
			// part, and later parts come from ADD PARTITION.
			sql = "CREATE LARGE TABLESPACE TS"+prefix+" NUMPARTS 1 IN " + dbName;
			logger.info("Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, strict);
			if(isIgnore == false && ret != 0) {
				exitCreatePartitionTables(sql, ret);
			}
			logger.info("Executing: " + tempSql);
			DB_Init.executeSQL(stmt, tempSql, strict);

			// Indexes for the new table are created PARTITIONED from create_indexes.sql.
			createIndexes(createIndexesFileName, tableName, stmt, "PARTITIONED");



			// sccDateFormat matches the stored column text, with two spaces between date and time.
			// If minDate does not parse, startDate stays at the current time.
			SimpleDateFormat dateFormat 	= new SimpleDateFormat(partDateFormatString);
			SimpleDateFormat sccDateFormat 	= new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
			Date startDate = new Date();
			try {
				startDate = dateFormat.parse(minDate);
			}catch(ParseException e) {

			}

			// The target is midnight futurePeriod days from today.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, futurePeriod);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			Date targetDate = cal.getTime();

			// Adds partitions every partitionRange days until the limit passes the target. With a
			// range of 7, a start 10 days ago and futurePeriod 30, limits fall at -3, 4, 11, 18,
			// 25 and 32 days: six ALTERs.
			while (startDate.compareTo(targetDate) < 0)
			{

				cal.setTime(startDate);
				cal.add(Calendar.DAY_OF_MONTH, partitionRange);
				startDate = cal.getTime();
				partName  = getPartitionName(prefix, startDate);
				// Stored values look like "yyyy/MM/dd  HH:...", and hours only reach 23. So the
				// suffix "  24" sorts after every timestamp of that day and before the next day.
				String partValue = getPartitionValue(startDate ) + "  24";

				sql ="ALTER TABLE "+tableName+" ADD PARTITION  ENDING ('"+partValue+"')";
				logger.debug("Executing: " + sql);
				ret =  DB_Init.executeSQL(stmt, sql, true);
				if(ret != 0) {
					exitCreatePartitionTables(sql, ret);
				}

			}

			// The maximum is pushed one hour later so the final slice still covers the newest
			// rows; a maximum at 10:15:00 gives a bound of 11:15:00.
			Date maxDateObj = new Date();
			if(maxDate != null) {
				try {
					maxDateObj = sccDateFormat.parse(maxDate);
				}catch(ParseException e) {
					e.printStackTrace();
				}
			}

			cal.setTime(maxDateObj);
			cal.add(Calendar.HOUR_OF_DAY, 1);
			maxDateObj = cal.getTime();
			maxDate =  sccDateFormat.format(maxDateObj);

			if(tableEmpty == false && minDate1 != null) {
				 startDate = new Date();
				 try {
					 startDate = sccDateFormat.parse(minDate1);
				 }catch(ParseException e) {

				 }

				 String startStr = getSCCDate(startDate);
				 String tempStr;

				// Copies half-open slices [startStr, tempStr) of conversionRange hours. Plain
				// string comparison works because the format is fixed-width with the year first;
				// with a range of 6, slices run 00-06, 06-12 and so on until startStr passes
				// maxDate.
				while (startStr.compareTo(maxDate) <= 0)
				{
					cal.setTime(startDate);
					cal.add(Calendar.HOUR_OF_DAY, conversionRange);
					Date tempDate = cal.getTime();
					tempStr = getSCCDate(tempDate);
					//insert from the selected period from old tables to the new table
					
					sql = "update " + tableName + "_OLD set part_key = date(concat(concat(concat(concat(substr(" + dateTimeColumn + ",1,4),'-'),substr("+dateTimeColumn+",6,2)),'-'),substr("+dateTimeColumn+",9,2))) where part_key is null and " + dateTimeColumn + " >= '" + startStr + "' AND " + dateTimeColumn + " < '" + tempStr +"'" ;
					
					// Fills part_key on the slice's _OLD rows with a DATE built from the column's
					// year, month and day characters, only where part_key is still null.
					logger.info("Executing: " + sql);
					ret =  DB_Init.executeSQL(stmt, sql, true);

					if(ret != 0) {
						exitCreatePartitionTables(sql, ret);
					}
					
					// An explicit column list keeps the INSERT independent of column order; SELECT
					// * is used when the list could not be read.
					if(listOfTableColumns != null) {
						
						sql = "INSERT INTO " + tableName + " (" + listOfTableColumns  + ") SELECT " + listOfTableColumns + " FROM " + tableName + "_OLD  WHERE " + dateTimeColumn + " >= '" + startStr + "' AND " + dateTimeColumn + " < '" + tempStr +"'" ;
						
					}
					else {
						
						sql = "INSERT INTO " + tableName + " SELECT * FROM " + tableName + "_OLD  WHERE " + dateTimeColumn + " >= '" + startStr + "' AND " + dateTimeColumn + " < '" + tempStr +"'" ;						
						
					}
										
					logger.info("Executing: " + sql);
					ret =  DB_Init.executeSQL(stmt, sql, true);

					if(ret != 0) {
						exitCreatePartitionTables(sql, ret);
					}
					// The next slice starts exactly where this one ended, so no row is read twice
					// or skipped.
					startDate = tempDate;
					startStr = tempStr;
				}
			}

			if(tableEmpty == false ) {
				//VERIFY

				sql = "SELECT COUNT(*) FROM " + tableName + "_OLD";
				// Row counts of _OLD and the new table must match. On a mismatch the process exits
				// with _OLD kept; only after a match is _OLD dropped.
				logger.debug("Executing: " + sql);
				ResultSet rs = stmt.executeQuery(sql);
				long oldRows = 0;
				if(rs != null ) {
					rs.next();
					oldRows = rs.getLong(1);
				}
				sql = "SELECT COUNT(*) FROM " + tableName;
				logger.debug("Executing: " + sql);
				rs = stmt.executeQuery(sql);
				long newRows = 0;
				if(rs != null ) {
					rs.next();
					newRows = rs.getLong(1);
				}

				if(oldRows != newRows) {
					logger.error("New " + tableName + " table row count does NOT match  " + tableName  + "_OLD table row count");
					logger.info(tableName + "_OLD row count = " + oldRows + ",  " + tableName + " row count = " + newRows);
					logger.error("Exiting the partition process ....");
					System.out.println("New " + tableName + " table row count does NOT match  " + tableName  + "_OLD table row count");
					System.out.println(tableName + "_OLD row count = " + oldRows + ",  " + tableName + " row count = " + newRows);
					System.out.println("Exiting the partition process ....");
					System.exit(-1);
				}
				sql = "DROP TABLE " + tableName + "_OLD";
				logger.debug("Executing: " + sql);
				ret = DB_Init.executeSQL(stmt, sql, true);
				if(ret != 0) {
					exitCreatePartitionTables(sql, ret);
				}

			}

			// Views are rebuilt whether or not data was migrated.
			recreateViews(tableName, viewsFileName, stmt);

		}catch(SQLException e) {
			// Every failure, including Errors, goes to exitCreatePartitionTables; the finally
			// block closes the statement and returns the connection to JDBCService.
			exitCreatePartitionTables(e);
		}catch(IOException e) {
			exitCreatePartitionTables(e);
		}catch(Throwable e) {
			exitCreatePartitionTables(e);
		}
		finally {
			if (stmt != null) {
				try {
					stmt.close();
				}
				catch (Throwable t) {
					this.getLogger().warn("Unable to close the statement", t);
				}
			}

			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}

	}

	/**
	 * For a few named tables, a date index is kept on _OLD, either by renaming the original with
	 * an O prefix or by creating it fresh on the _OLD column. Then every index listed for the
	 * table in create_indexes.sql is dropped, and -204 is tolerated when it is already gone.
	 */
	private void dropAndRenameIndex(String createIndexesFileName,
			String tableName, Statement stmt)throws SQLException, IOException {
		int ret = 0;
		String sql = "";
		List<String> idxList = getIndexNamesForTable(createIndexesFileName, tableName);

		if(tableName.equals("EVENTS")) {
			sql = "RENAME INDEX SEQ_NUM_INDEX TO OSEQ_NUM_INDEX";
			logger.debug("Executing: " + sql);
			ret =  DB_Init.executeSQL(stmt, sql, true);

			// If the rename fails, the original index is dropped and the O-prefixed index is built
			// on _OLD instead; -601 on that create is accepted.
			if(ret != 0) {
				sql = "DROP INDEX SEQ_NUM_INDEX";
					logger.debug("Executing: " + sql);

					ret =  DB_Init.executeSQL(stmt, sql, false);

					sql = "CREATE INDEX OSEQ_NUM_INDEX ON EVENTS_OLD(DATE_TIME)";
					logger.debug("Executing: " + sql);
					ret =  DB_Init.executeSQL(stmt, sql, false);
					if(ret != 0 && ret != -601) {
						exitCreatePartitionTables(sql, ret);
					}
			}
		}

		if(tableName.equals("CD_STATS_LOG")) {
			sql = "RENAME INDEX CD_STAT_INDEX TO OCD_STAT_INDEX";
			logger.debug("Executing: " + sql);
			ret =  DB_Init.executeSQL(stmt, sql, true);

			if(ret != 0) {
				sql = "DROP INDEX CD_STAT_INDEX";
					logger.debug("Executing: " + sql);
					ret =  DB_Init.executeSQL(stmt, sql, false);
					if(ret != 0 && ret != -204) {
						exitCreatePartitionTables(sql, ret);
					}
			
				sql = "CREATE INDEX OCD_STAT_INDEX ON CD_STATS_LOG_OLD(LOG_DATE_TIME)";
				logger.debug("Executing: " + sql);
				ret =  DB_Init.executeSQL(stmt, sql, false);
				if(ret != 0 && ret != -601) {
					exitCreatePartitionTables(sql, ret);
				}
			}

		}

		if(tableName.equals("CE_STATS_LOG")) {
			sql = "RENAME INDEX CE_STAT_INDEX TO OCE_STAT_INDEX";
			logger.debug("Executing: " + sql);
			ret =  DB_Init.executeSQL(stmt, sql, true);
			// Unlike the two branches above, a rename failing with -204 skips the drop-and-create
			// fallback.
			if(ret != 0 && ret != -204) {
				sql = "DROP INDEX CE_STAT_INDEX";
					logger.debug("Executing: " + sql);
					ret =  DB_Init.executeSQL(stmt, sql, false);
					if(ret != 0 && ret != -204) {
						exitCreatePartitionTables(sql, ret);
					}
				sql = "CREATE INDEX OCE_STAT_INDEX ON CE_STATS_LOG_OLD(LOG_DATE_TIME)";
				logger.debug("Executing: " + sql);
					ret =  DB_Init.executeSQL(stmt, sql, false);
					if(ret != 0 && ret != -601) {
						exitCreatePartitionTables(sql, ret);
					}
			}
		}
		// These tables get a new date index on _OLD without any rename; -601 is accepted.
		if(tableName.equals("EVENT_COMMENTS")) {

			sql = "CREATE INDEX EC_DATE_IDX ON EVENT_COMMENTS_OLD(DATE_TIME)";
			logger.debug("Executing: " + sql);
			ret =  DB_Init.executeSQL(stmt, sql, false);

			if(ret != 0 && ret != -601) {
				exitCreatePartitionTables(sql, ret);
			}
		}
		
		if(tableName.equals(EVENTS_EXT)) {

			sql = "CREATE INDEX EX_DATE_IDX ON EVENTS_EXT_OLD(DATE_TIME)";
			logger.debug("Executing: " + sql);
			ret =  DB_Init.executeSQL(stmt, sql, false);

			if(ret != 0 && ret != -601) {
				exitCreatePartitionTables(sql, ret);
			}
		}
		
		if(tableName.equals(CC_ALERT)) {

			sql = "CREATE INDEX OALERT_DATE_IDX ON CC_ALERT_OLD(DATE_TIME)";
			logger.debug("Executing: " + sql);
			ret =  DB_Init.executeSQL(stmt, sql, false);

			if(ret != 0 && ret != -601) {
				exitCreatePartitionTables(sql, ret);
			}
		}

	

		for (String idx:idxList) {

			sql = "DROP INDEX " + idx;
			logger.debug("Executing: " + sql);
			ret =  DB_Init.executeSQL(stmt, sql, false);
			if(ret != 0 && ret != -204) {
				exitCreatePartitionTables(sql, ret);
			}
		}

	}

	/**
	 * Purges the unpartitioned audit log by deleting rows older than purgeDays. It does nothing
	 * unless normalDailyOperation is set.
	 */
	protected void doDailyOperationAuditLog(int purgeDays, String prefix, String tableName) {
		Statement stmt =null;
		String maxPart = null;
		Connection con = null;

		if(normalDailyOperation == false) {
			return;
		}
		try {
			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, -1 * purgeDays);
			Date targetPurgeDate = cal.getTime();

			String targetPurgePartName = getPartitionName(prefix, targetPurgeDate);
			// Takes characters 2 to 9 of the partition name as year, month and day and rebuilds
			// them into the "yyyy/MM/dd  24" limit form. The DELETE therefore removes rows up to
			// and including the target day.
			targetPurgePartName =   targetPurgePartName.substring(2, 6) + "/" + targetPurgePartName.substring(6, 8) + "/" + targetPurgePartName.substring(8, 10) + "  24";

			String sql ="DELETE FROM "+ tableName +" WHERE LOG_DATE_TIME < '"+targetPurgePartName+"'";
			logger.debug("Executing: " + sql);
			int ret = DB_Init.executeSQL(stmt, sql, true);
			// Only negative codes abort; zero and positive codes pass.
			if(ret < 0) {
				exitDoDailyOperation(sql, ret);
			}
		} catch(SQLException sqle) {
			exitDoDailyOperation(sqle);
		} finally  {
			if (stmt != null) {
				try {
					stmt.close();
				}
				catch (Throwable t) {
					this.getLogger().warn("Unable to close the statement", t);
				}
			}

			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}

	}

	/**
	 * Returns the number of partitions rotated. The audit log and tables with one part or fewer
	 * return 0.
	 */
	@Override
	protected int doDailyOperation(int purgeDays, String prefix, String tableName) {
		Connection con =null;
		Statement stmt =null;
		boolean autoCommit = true;
		int numRotated = 0;
		if(tableName.equals(AUDIT_LOG)) {
			doDailyOperationAuditLog(purgeDays, prefix, tableName);
			return 0;
		}
		try {
			if(getPartsCount(tableName, prefix) <= 1) {
				return 0;
			}
			String maxPart = null;
			con = JDBCService.getInstance().getConnection();
			autoCommit = con.getAutoCommit();
			// Auto-commit is turned off so each LOCK TABLE holds until the explicit COMMIT; the
			// finally block restores the original setting.
			con.setAutoCommit(false);
			stmt = con.createStatement();
			List<String> partList = new ArrayList<String>();

			try {
				// Limit keys come back in ascending order with quotes stripped, so the last one
				// read, maxPart, is the newest partition.
				String sql = "SELECT LIMITKEY FROM SYSIBM.SYSTABLEPART WHERE TSNAME = 'TS" + prefix + "' AND DBNAME='"+dbName+"' ORDER BY LIMITKEY ";
				logger.debug("Executing: " + sql);
				ResultSet rs = stmt.executeQuery(sql);
				int numParts = 0;
				if(rs != null) {
					while(rs.next()) {
						String temp = rs.getString(1);
						temp = temp.replaceAll("'", "");
						maxPart = temp;
						partList.add(temp);
						numParts++;
					}
					try {
						rs.close();
					}catch(Exception e) {

					}
				}

				// maxPartDate tracks the newest limit and advances by partitionRange with each
				// rotation.
				Date maxPartDate = getDateFromPartName(maxPart);
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_MONTH, -1 * purgeDays);
				Date targetPurgeDate = cal.getTime();

				setMinPartitionDate(targetPurgeDate, tableName);

				String targetPurgePartName = getPartitionName(prefix, targetPurgeDate);
				targetPurgePartName =   targetPurgePartName.substring(2, 6) + "/" + targetPurgePartName.substring(6, 8) + "/" + targetPurgePartName.substring(8, 10) + "  24";

				// For each partition whose limit sorts below the purge limit, the FIRST partition
				// is rotated to LAST with a new end. With a range of 7 and three old partitions,
				// three rotations move maxPartDate 21 days ahead.
				for (String p: partList) {
					if( p.compareTo(targetPurgePartName) >= 0)
						break;
					cal.setTime(maxPartDate);
					cal.add(Calendar.DAY_OF_MONTH, partitionRange);
					Date nextPartDate = cal.getTime();
					String next = getPartitionValue(nextPartDate) + "  24";
					// The retry count comes from JDBCService, defaulting to 10 when it is below 1.
					int retryAttemptsMax = JDBCService.getInstance().getRetry();

					if(retryAttemptsMax < 1) {
						//Hard coded as escape for 10 only if the value is not set through config.
						retryAttemptsMax = 10;
					}
					int retryAttempt = 1;
					boolean rotated = false;
					// Error -904 or SQLState 57011 is retried after a COMMIT that releases the
					// lock. Any other error stops retrying for this partition.
					retryRotate:
					while(retryAttempt <= retryAttemptsMax) {
						try {
							sql ="LOCK TABLE " + tableName +" IN EXCLUSIVE MODE";

							logger.debug("Executing: " + sql);
							stmt.execute(sql);

							sql ="ALTER TABLE " + tableName + " ROTATE PARTITION FIRST TO LAST ENDING AT ('"+next+"') RESET";

							logger.info("Executing: " + sql + " on attempt " + retryAttempt);
							stmt.execute(sql);
							logger.info("Executing: " + sql + " attempt " + retryAttempt + " ... Succeeded");
							rotated = true;
							break retryRotate;
						}catch(SQLException e) {

							if(e != null) {
								int errCode = e.getErrorCode();
								String sqlState = e.getSQLState();
								if((errCode == -904) || (sqlState.equals("57011"))) {
									logger.info("Not able to rotate the partition... so attempting again.Msg : " + e.getMessage());
								}
								else{
									logger.warn("Error while rotating partition with sql("+sql+") and the error is : " + e.getMessage());
									e.printStackTrace();
									break retryRotate;
								}
							}
							retryAttempt++;
							stmt.execute("COMMIT");
							if(retryAttempt > retryAttemptsMax) {
								logger.warn("Not able to rotate the partition after "  + retryAttemptsMax + "  attempts. sql = " + sql);
							}
						}
					}

					// Commits after each partition. A failed rotation ends the loop, so later
					// partitions are not rotated against a maxPartDate that did not advance.
					stmt.execute("COMMIT");

					if(!rotated) {
						break;
					}
					maxPartDate = nextPartDate;
					numRotated++;

				}// for loop for partList

				// Create the empty partitions as per futurePeriod

				cal = Calendar.getInstance();
				// Empty partitions are added, as in createPartitionTable, until the newest limit
				// reaches midnight futurePeriod days ahead.
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				cal.add(Calendar.DAY_OF_MONTH, futurePeriod);
				Date targetDate = cal.getTime();

				int numAdded = 0;

				while (maxPartDate.compareTo(targetDate) < 0)
				{
					cal.setTime(maxPartDate);
					cal.add(Calendar.DAY_OF_MONTH, partitionRange);
					maxPartDate = cal.getTime();
					String partValue = getPartitionValue(maxPartDate) + "  24";

					sql ="ALTER TABLE "+tableName+" ADD PARTITION ENDING ('"+partValue+"')";
					logger.debug("Executing: " + sql);
					int ret = DB_Init.executeSQL(stmt, sql, true);
					if(ret!= 0) {
						exitDoDailyOperation(sql, ret);
					}
					numAdded++;

				}

				// Stores the newest limit in the shared maxPartitionDate field.
				maxPartitionDate = maxPartDate;
				logger.info("Table: " + tableName + " - rotated: " + numRotated + ", added: " + numAdded + ", current: " + (numParts+numAdded));

			} catch(SQLException e) {
				exitDoDailyOperation(e);
			} catch(Exception ee) {
				ee.printStackTrace();
			}

		} catch(SQLException e) {
			exitDoDailyOperation(e);
		} finally  {
			if (stmt != null) {
				try {
					stmt.close();
				}
				catch (Throwable t) {
					this.getLogger().warn("Unable to close the statement", t);
				}
			}
			if (con != null) {
				try {
					con.setAutoCommit(autoCommit);
				}catch(SQLException e) {
					logger.warn("Unable to set auto commit option back to the connection. autocommit :" + autoCommit);
				}

				JDBCService.getInstance().freeConnection(con);
			}
		}

		return numRotated;

	}
	/**
	 * Parses the leading yyyy/MM/dd of a limit key; DateFormat.parse ignores trailing text such as
	 * "  24". Returns the current time when parsing fails.
	 */
	private Date getDateFromPartName(String partName) {
		Date dt = new Date();

		String dtFmt = "yyyy/MM/dd";

		try{
			dt = new SimpleDateFormat(dtFmt).parse(partName);
		} catch(ParseException e) {
			e.printStackTrace();
		}

		return dt;		
	}

	/**
	 * Formats a date as yyyy/MM/dd, without the "  24" limit suffix.
	 */
	private String getPartNameFromDate(Date date) {
		String dtFmt = "yyyy/MM/dd";
		String pt = (new SimpleDateFormat(dtFmt)).format(date);

		return pt;
	}

	/**
	 * Tests rights by building a scratch tablespace TSTS, table TEST_PART, a partitioned index and
	 * an added partition, dropping the index, reading the catalog and dropping the tablespace. It
	 * returns true only if that final drop succeeds; any failing step returns false.
	 */
	@Override
	public boolean hasPermissions() {
		Statement stmt =null;
		Connection con = null;
		try {
			con = JDBCService.getInstance().getConnection();

			stmt = con.createStatement();

			// Removes a leftover TSTS from an earlier check; the result is ignored.
			String sql = "DROP TABLESPACE " + dbName + ".TSTS";

			DB_Init.executeSQL(stmt, sql, true);

			sql = "CREATE TABLESPACE TSTS NUMPARTS 1 in " + dbName;
			int ret = DB_Init.executeSQL(stmt, sql, true);
			if(ret != 0 ) {
				return false;
			}

			sql = "CREATE TABLE TEST_PART(COL1 VARCHAR(30) ) PARTITION BY (COL1) (PARTITION 1  ENDING ('2009/09/01  24')) IN " +dbName+".TSTS";
			logger.debug("Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);
			if(ret != 0 ) {
				return false;
			}

			sql ="CREATE INDEX TEST_PART_IDX ON TEST_PART(COL1 ) PARTITIONED ";
			logger.debug("Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);

			if(ret != 0 ) {
				return false;
			}

			sql = "ALTER TABLE TEST_PART ADD PARTITION ENDING ('2009/10/01  24') ";
			logger.debug("Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);
			if(ret != 0 ) {
				return false;
			}

			sql ="DROP INDEX TEST_PART_IDX";
			logger.debug("Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);

			if(ret != 0 ) {
				return false;
			}


			sql ="SELECT LIMITKEY FROM SYSIBM.SYSTABLEPART WHERE TSNAME = 'TSTS' AND DBNAME='"+dbName+"' ORDER BY LIMITKEY";
			logger.debug("Executing: " + sql);
			try {	
				ResultSet rs = stmt.executeQuery(sql);
				rs.close();
			}catch(SQLException sqle) {
				return false;
			}			

			sql = "DROP TABLESPACE " + dbName + ".TSTS";
			logger.debug("Executing: " + sql);
			ret = DB_Init.executeSQL(stmt, sql, true);
			if(ret == 0 ) {
				return true;
			}

		}catch(Exception e) {
			logger.warn(e);
		}
		finally {
			if (stmt != null) {
				try {
					stmt.close();
				}
				catch (Throwable t) {
					this.getLogger().warn("Unable to close the statement", t);
				}
			}

			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}	

		return false;
	}

	/**
	 * Returns true when a tablespace and a RANGE-partitioned table can be created in dbName.
	 * Leftovers are dropped first, with results ignored, and the scratch tablespace is dropped
	 * again on both outcomes.
	 */
	@Override
	public boolean isPartitionSupported() {
		Statement stmt= null;
		Connection con = null;
		try {
			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();


			String sql = "DROP TABLESPACE " + dbName + ".TSTS";

			logger.debug("Executing: " + sql);
			DB_Init.executeSQL(stmt, sql, false);
			sql = "DROP TABLE TEST_PART";
			logger.debug("Executing: " + sql);

			DB_Init.executeSQL(stmt, sql, false);

			sql = "CREATE TABLESPACE TSTS NUMPARTS 1 IN " + dbName;
			logger.debug("Executing: " + sql);

			int ret = DB_Init.executeSQL(stmt, sql, true);

			if(ret != 0 ) {
				return false;
			}

			sql = "CREATE TABLE TEST_PART(COL1 VARCHAR(30) ) PARTITION BY RANGE(COL1) (PARTITION 1 ENDING ('2009/09/01  24')) IN "+dbName+".TSTS";

			logger.debug("Executing: " + sql);

			ret = DB_Init.executeSQL(stmt, sql, true);

			if(ret != 0 ) {
				sql = "DROP TABLESPACE " + dbName + ".TSTS";
				logger.debug("Executing: " + sql);
				DB_Init.executeSQL(stmt, sql, false);
				return false;
			}

			sql = "DROP TABLESPACE " + dbName + ".TSTS";
			logger.debug("Executing: " + sql);
			DB_Init.executeSQL(stmt, sql, false);

			return true;

		}catch(Throwable e) {
			logger.warn("Error while trying to check whether the database supports partitioning or not",e);
		}
		finally {
			if (stmt != null) {
				try {
					stmt.close();
				}
				catch (Throwable t) {
					this.getLogger().warn("Unable to close the statement", t);
				}
			}

			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}

		}	

		return false;

	}

	/**
	 * Counts catalog parts for tablespace TS+prefix in dbName, so the result depends on prefix,
	 * not tableName. Errors are logged and give 0.
	 */
	@Override
	protected int getPartsCount(String tableName, String prefix) {
		Statement stmt = null;

		int parts = 0;
		Connection con = null;
		String sql = null;
		try {
			con = JDBCService.getInstance().getConnection();

				stmt = con.createStatement();


			sql = "SELECT COUNT(*) FROM SYSIBM.SYSTABLEPART WHERE TSNAME = 'TS" + prefix + "' AND DBNAME='"+dbName+"'";
			logger.debug("Executing: " + sql);
			ResultSet rs = stmt.executeQuery(sql);
			if(rs != null) {
				while(rs.next()) {
					parts = rs.getInt(1);
				}
				try  {
					rs.close();
				} catch(Exception e) {

				}
			} 


		}catch(Exception e) {
			logger.warn("Warning: Exception while getting parts count using SQL :  " + sql + " Exception : " + e.getMessage());
			logger.warn("Warning", e);
		}
		finally {
			if(stmt != null) {
				try {
				 	stmt.close();
				}catch(Throwable t) {
					this.getLogger().warn("Unable to close the statement", t);
				}
			}
			if(con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
		return parts;
	}


	@Override
	public void unPartition() {
		// TODO yet to be implemented



	}
	
	/**
	 * Prints each capability check and runs a daily pass; the checks create and drop scratch
	 * objects in the database.
	 */
	public static void main(String[] args) {
		PartitionHandler ph = new DB2zOSPartitionHandler();
		
		
		System.out.println("isPartitionSupported()="+ph.isPartitionSupported());
		System.out.println("ph.hasPermissions()="+ph.hasPermissions());
		
		System.out.println("ph.isPartiallyPartitioned()="+ph.isPartiallyPartitioned());
		System.out.println("isPartitioned()="+ph.isPartitioned());
		ph.doDailyOperation();
		
		
	}
	@Override
	public Logger getLogger() {
		return logger;
	}



	/**
	 * CC_ALERT is emptied with TRUNCATE ... IMMEDIATE on this platform.
	 */
	@Override
	protected String getCCAlertTruncateStatemet() {
		return "truncate table CC_ALERT immediate";
	}
}

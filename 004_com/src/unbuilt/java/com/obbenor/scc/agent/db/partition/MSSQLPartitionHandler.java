/*
 * Converts a SQL Server table into one partitioned by a date/time column, then keeps its
 * partitions rolling. createPartitionTable renames the live table to _OLD and builds an empty
 * partition function and scheme. It recreates the table and its indexes on that scheme, splits in
 * boundaries from the oldest row up to futurePeriod days ahead, and copies rows across in
 * conversionRange-hour windows. It drops _OLD only when row counts match. doDailyOperation adds
 * boundaries ahead and switches out partitions older than purgeDays. hasPermissions and
 * isPartitionSupported probe the server with throwaway TEST_PART objects. Function and scheme
 * names are the prefix plus _PART_FUNC and _PART_SCHEME.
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
import java.util.Iterator;
import java.util.List;

/**
 * SQL Server partition handler. partitionRange, futurePeriod, conversionRange,
 * partDateFormatString, the table-name constants and the SQL-file helpers are inherited, not
 * declared here.
 */
public class MSSQLPartitionHandler extends AbstractPartitionHandler
        implements PartitionHandler{
	/**
	 * Sets the static DB_Init.MSSQLDB flag, so the setting is process-wide rather than held by
	 * this handler.
	 */
	MSSQLPartitionHandler(){
		DB_Init.MSSQLDB = true;
	}

    /**
     * One logger shared by all instances; getLogger hands it to the base class.
     */
    final static Logger logger =    Logger.Factory.getLogger("BulkDataMover");  //$NON-NLS-1$
	/**
	 * Can be rerun: it returns early when the table is already partitioned and _OLD is gone.
	 * Otherwise it rebuilds from _OLD. Failures are routed to exitCreatePartitionTables rather
	 * than thrown.
	 */
	void createPartitionTable(String tableName,String prefix,String dateTimeColumn){

		// Upper-casing makes the equals checks against the table constants in dropAndRenameIndex
		// match, and makes every derived object name consistent.
		tableName = tableName.toUpperCase();
		prefix    = prefix.toUpperCase();
		dateTimeColumn = dateTimeColumn.toUpperCase();

		Statement stmt = null;
		Connection con = null;

		String sql = "";

		try{
			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();

			// More than one boundary means an earlier run already built the partition function.
			// The WHERE 1 = 2 probe returns no rows but fails when _OLD does not exist.
			if (getPartsCount(tableName,prefix) > 1){

				try{
					sql = "SELECT * FROM " + tableName + "_OLD WHERE 1 = 2";//$NON-NLS-1$ //$NON-NLS-2$
					logger.debug("Executing: " + sql);
					stmt.executeQuery(sql);
				}
				catch (SQLException e){
					int ec = e.getErrorCode();
					// Only these two error codes end the run as complete. A successful probe or
					// any other code falls through, and the conversion runs again.
					if ((ec == 15335) || (ec == 208)){
						System.out.println(tableName + " is partitioned and " + tableName + "_OLD doesn't exist - conversion is complete."); 
						logger.info(tableName + " is partitioned and " + tableName + "_OLD doesn't exist - conversion is complete.");
						return;
					}
				}
			}

			// The strict flag and the returned code from DB_Init.executeSQL decide which recovery
			// branch below runs.
			boolean strict = true;
			logger.info("Renaming the " + tableName + " to " + tableName + "_OLD ....");    //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
			sql = "EXEC sp_rename N'" + tableName + "',N'" + tableName + "_OLD'";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			logger.debug("Executing: " + sql);   //$NON-NLS-1$
			int ret = DB_Init.executeSQL(stmt,sql,strict);
			logger.info("Renaming the EVENTS to EVENTS_OLD .... got return  code " + ret);
			
			// On this return code the live table, scheme and function are dropped so the create
			// steps below start empty. The scheme goes before the function because the scheme is
			// built on the function.
			if (ret == 15335){
				sql = "DROP TABLE " + tableName;//$NON-NLS-1$
				logger.debug("Executing: " + sql);
				DB_Init.executeSQL(stmt,sql,true);

				sql = "DROP PARTITION SCHEME " + prefix + "_PART_SCHEME";//$NON-NLS-1$ //$NON-NLS-2$
				logger.debug("Executing: " + sql);
				DB_Init.executeSQL(stmt,sql,true);

				sql = "DROP PARTITION FUNCTION " + prefix + "_PART_FUNC";//$NON-NLS-1$ //$NON-NLS-2$
				logger.debug("Executing: " + sql);
				DB_Init.executeSQL(stmt,sql,true);
			}
			// On this code the probe confirms _OLD is present; the run stops only if the probe
			// fails with 15335.
			if (ret == 15225){
				// Verify
				logger.info("Verifying ....");//$NON-NLS-1$
				try{
					sql = "SELECT * FROM " + tableName + "_OLD WHERE 1 = 2";//$NON-NLS-1$ //$NON-NLS-2$
					logger.debug("Executing: " + sql);
					stmt.executeQuery(sql);
				}
				catch (SQLException e){
					if (e.getErrorCode() == 15335){
						logger.error(tableName + "_OLD table does not exist(which should have existed)...");    //$NON-NLS-1$ //$NON-NLS-2$
						exitCreatePartitionTables(e);
					}
				}
			}

			String createIndexesFileName = "create_indexes.sql";//$NON-NLS-1$
			// Must run before createIndexes below, which builds the indexes named in the same file
			// on the new table.
			dropAndRenameIndex(createIndexesFileName, tableName,stmt);

			String minDate = null;
			String maxDate = null;
			try{
				// On an empty table MIN and MAX come back null, so minDate and maxDate stay null.
				sql = "SELECT MIN(" + dateTimeColumn + "), MAX(" + dateTimeColumn + ") FROM " + tableName + "_OLD";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				logger.debug("Executing: " + sql);

				ResultSet rs = stmt.executeQuery(sql);
				if (rs != null){
					while (rs.next()){
						minDate = rs.getString(1);
						maxDate = rs.getString(2);
					}
					rs.close();
				}
			}
			catch (SQLException e){
				exitCreatePartitionTables(e);
			}
			// The raw minimum is kept for the copy loop, while minDate is turned into the
			// partition-value form used for boundaries.
			String minDate1 = minDate;
			minDate = getPartitionValue(minDate);

			// The function starts with no boundaries, so everything lands in one partition until
			// the split loop adds some. RANGE RIGHT puts each boundary value into the partition on
			// its right.
			sql = "CREATE PARTITION FUNCTION " + prefix + "_PART_FUNC (varchar(30)) AS RANGE RIGHT FOR VALUES ()";//$NON-NLS-1$ //$NON-NLS-2$
			logger.debug("Executing: " + sql);   //$NON-NLS-1$
			DB_Init.executeSQL(stmt,sql,false);

			sql = "CREATE PARTITION SCHEME " + prefix + "_PART_SCHEME AS PARTITION " + prefix + "_PART_FUNC ALL TO ([PRIMARY])";//$NON-NLS-1$ //$NON-NLS-2$
			logger.debug("Executing: " + sql);   //$NON-NLS-1$
			DB_Init.executeSQL(stmt,sql,false);

			String createTableFileName = "create_tables.sql";//$NON-NLS-1$
			String partName = getPartitionName(prefix,minDate);
			// The CREATE statement from create_tables.sql gets an ON scheme(column) clause, so SQL
			// Server places each row by its date/time value.
			sql = getSQL(createTableFileName, tableName);
			sql += " ON " + prefix + "_PART_SCHEME(" + dateTimeColumn + ")";//$NON-NLS-1$ //$NON-NLS-2$
			String tempSql = DB_Init.fixCreateStatement(sql, JDBCService.SQLSERVER_ID_1);
			tempSql = DB_Init.fixCreateStatement(tempSql, JDBCService.SQLSERVER_ID_2);
			tempSql = DB_Init.fixCreateStatement(tempSql, JDBCService.SQLSERVER_ID_3);

			logger.debug("Executing: " + tempSql);
			DB_Init.executeSQL(stmt,tempSql,false);
			createIndexes(createIndexesFileName, tableName,stmt,"");

			// partDateFormatString reads partition values, while sccDateFormat matches the stored
			// column text, with two spaces between date and time.
			SimpleDateFormat dateFormat = new SimpleDateFormat(partDateFormatString);
			SimpleDateFormat sccDateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");

			Date startDate = new Date();
			try {
				// If parsing fails, startDate keeps the current time, so boundaries start from
				// today.
				startDate = dateFormat.parse(minDate);
			}
			catch (ParseException e) {
			}
			Calendar cal = Calendar.getInstance();

			cal.setTime(startDate);
			// Stepping back one day means that with partitionRange 1 the first split lands back on
			// the minimum's day.
			cal.add(Calendar.DATE, -1);
			startDate = cal.getTime();

			// The target is midnight today plus futurePeriod days.
			cal.setTime(new Date());
			cal.set(Calendar.HOUR_OF_DAY,0);
			cal.set(Calendar.MINUTE,0);
			cal.set(Calendar.SECOND,0);
			cal.set(Calendar.MILLISECOND,0);
			cal.add(Calendar.DATE, futurePeriod);
			Date targetDate = cal.getTime();

			// The loop tests before stepping, so the last split is the first step that reaches or
			// passes the target. Example: partitionRange 1 and minimum on day D gives splits at D,
			// D+1 and so on up to the target.
			while (startDate.compareTo(targetDate) < 0){

				cal.setTime(startDate);
				cal.add(Calendar.DATE, partitionRange);
				startDate = cal.getTime();

				partName = getPartitionName(prefix, startDate);
				// When getPartitionValue gives the yyyy/MM/dd form that doDailyOperation reads
				// back, the boundary is "day  24". Stored values "day  HH:mm" with HH from 00 to
				// 23 sort below it, so each boundary closes that day.
				String partValue = getPartitionValue(startDate) + "  24";//$NON-NLS-1$

				try{

					// Each SPLIT needs a NEXT USED filegroup on the scheme first, so this pair
					// must stay in this order.
					sql = "ALTER PARTITION SCHEME " + prefix + "_PART_SCHEME NEXT USED [PRIMARY]";//$NON-NLS-1$ //$NON-NLS-2$
					logger.debug("Executing: " + sql);   //$NON-NLS-1$
					DB_Init.executeSQL(stmt,sql,false);

					sql = "ALTER PARTITION FUNCTION " + prefix + "_PART_FUNC() SPLIT RANGE ('" + partValue + "')";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					logger.debug("Executing: " + sql);   //$NON-NLS-1$
					DB_Init.executeSQL(stmt,sql,false);

				}
				catch (SQLException sqle){
					exitCreatePartitionTables(sqle);
				}
			}

			// If maxDate is null or unparsable, the current time is used.
			Date maxDateObj = new Date();
			if (maxDate != null){
				try {
					maxDateObj = sccDateFormat.parse(maxDate);
				}
				catch (ParseException e) {
				}
			}
			cal.setTime(maxDateObj);
			// Adding an hour makes sure the final window covers the newest row. Example: newest
			// 10:30 becomes 11:30, so the window holding 10:30 still starts at or before the
			// limit.
			cal.add(Calendar.HOUR_OF_DAY, 1);
			maxDateObj = cal.getTime();
			maxDate = sccDateFormat.format(maxDateObj);

			// Skipped for an empty table; both counts below are then zero, and _OLD is dropped.
			if (minDate1 != null){
				startDate = new Date();
				try {
					startDate = sccDateFormat.parse(minDate1);
				}
				catch (ParseException e) {
				}

				String startStr = getSCCDate(startDate);
				System.out.println("Copying data from " + tableName + "_OLD to " + tableName);
				int printCount = 0;
				// This compares strings. Lexical order equals time order only for zero-padded
				// year-first text, so getSCCDate must produce the sccDateFormat layout.
				while (startStr.compareTo(maxDate) <= 0){
					cal.setTime(startDate);
					cal.add(Calendar.HOUR_OF_DAY, conversionRange);
					Date tempDate = cal.getTime();
					String tempStr = getSCCDate(tempDate);

					// PART_KEY is filled from the first ten characters before the INSERT so the
					// copied rows carry it. Only rows where it is still null are touched, so a
					// rerun does not rewrite them.
					sql = "UPDATE " + tableName + "_OLD" + " SET PART_KEY = CONVERT(SMALLDATETIME,SUBSTRING(" + dateTimeColumn + ",1,10)) " + " WHERE " + dateTimeColumn + " >= '" + startStr + "'" + " AND " + dateTimeColumn + " < '" + tempStr + "'" + " AND " + " PART_KEY IS NULL";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
					logger.debug("Executing: " + sql);
					DB_Init.executeSQL(stmt,sql,false);

					// SELECT * relies on _OLD and the new table having the same column order. The
					// half-open window >= start and < end copies a row on a window edge exactly
					// once.
					sql = "INSERT INTO " + tableName + " SELECT * FROM " + tableName + "_OLD " + " WHERE " + dateTimeColumn + " >= '" + startStr + "'" + " AND " + dateTimeColumn + " < '" + tempStr + "'";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					logger.debug("Executing: " + sql);
					DB_Init.executeSQL(stmt,sql,false);

					startDate = tempDate;
					startStr = tempStr;
					System.out.print(".");//$NON-NLS-1$
					printCount++;
					// The progress line breaks after 81 dots.
					if (printCount > 80){
						System.out.println("");//$NON-NLS-1$
						printCount = 0;
					}
				}
				System.out.println("");//$NON-NLS-1$
			}
			// Rows with a null date/time match no copy window, so both counts leave them out.
			sql = "SELECT COUNT(*) FROM " + tableName + "_OLD WHERE " + dateTimeColumn + " IS NOT NULL";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			logger.debug("Executing: " + sql);
			ResultSet rs1 = stmt.executeQuery(sql);
			long oldRows = 0;
			if (rs1 != null){

				rs1.next();
				oldRows = rs1.getLong(1);
			}

			sql = "SELECT COUNT(*) FROM " + tableName + " WHERE " + dateTimeColumn + " IS NOT NULL";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			logger.debug("Executing: " + sql);
			rs1 = stmt.executeQuery(sql);
			long newRows = 0;
			if (rs1 != null){

				rs1.next();
				newRows = rs1.getLong(1);
			}

			if (oldRows != newRows){
				logger.error("New " + tableName + " table row count does NOT match  " + tableName + "_OLD table row count");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				logger.info(tableName + "_OLD row count = " + oldRows + ",  " + tableName  + " row count = " + newRows);//$NON-NLS-1$ //$NON-NLS-2$
				logger.error("Exiting the partition process ....");    //$NON-NLS-1$
				System.out.println("New " + tableName + " table row count does NOT match  " + tableName + "_OLD table row count");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				System.out.println(tableName + "_OLD row count = " + oldRows + ",  " + tableName  + " row count = " + newRows);  //$NON-NLS-1$//$NON-NLS-2$
				System.out.println("Exiting the partition process ....");    //$NON-NLS-1$
				// Exiting here keeps _OLD, since the DROP below is never reached and the finally
				// block does not run.
				System.exit(-1);
			}

			// _OLD is dropped only after the non-null counts agree.
			sql = "DROP TABLE " + tableName + "_OLD" ;//$NON-NLS-1$ //$NON-NLS-2$
			logger.debug("Executing: " + sql);
			DB_Init.executeSQL(stmt,sql,false);
		}
		catch (SQLException e) {
			exitCreatePartitionTables(e);
		}
		catch (IOException e) {
			exitCreatePartitionTables(e);
		}
		catch (Throwable e) {
			exitCreatePartitionTables(e);
		}
		finally{

			try{ if (stmt != null) stmt.close(); }catch (Throwable t){logger.warn("Unable to close the statement", t);}
			if (con != null)JDBCService.getInstance().freeConnection(con);

		}


	}

	/**
	 * Works on the caller's statement, so it holds no connection of its own. The index list is
	 * read before any rename.
	 */
	private void dropAndRenameIndex(String createIndexesFileName,String tableName, Statement stmt) throws SQLException, IOException {

		int ret=0;
		String sql="";

		List<String> idxList = getIndexNamesForTable(createIndexesFileName,tableName);

		// For known tables one named index on _OLD gets an O-prefixed name.
		if (tableName.equals(EVENTS)) {
			sql = "EXEC sp_rename N'" + tableName + "_OLD.SEQ_NUM_INDEX',N'OSEQ_NUM_INDEX'";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt, sql, true);
		}

		if (tableName.equals(CD_STATS_LOG)) {
			sql = "EXEC sp_rename N'" + tableName + "_OLD.CD_STAT_INDEX',N'OCD_STAT_INDEX'";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt, sql, true);
		}

		if (tableName.equals(CE_STATS_LOG)) {
			sql = "EXEC sp_rename N'" + tableName + "_OLD.CE_STAT_INDEX',N'OCE_STAT_INDEX'";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt, sql, true);
		}

		if (tableName.equals(EVENT_COMMENTS)) {
			// For these two tables an index on DATE_TIME is added to the _OLD copy instead.
			sql = "CREATE INDEX EC_DATE_IDX ON EVENT_COMMENTS_OLD(DATE_TIME)";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt, sql, true);
		}
		if (tableName.equals(EVENTS_EXT)) {
			sql = "CREATE INDEX EX_DATE_IDX ON EVENTS_EXT_OLD(DATE_TIME)";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt, sql, false);
		}

		if (tableName.equals(AUDIT_LOG)) {
			sql = "EXEC sp_rename N'" + tableName + "_OLD.AUDIT_IDX_2',N'OAUDIT_IDX_2'";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt, sql, true);
		}
		// ret holds the result of whichever branch ran last; zero is not logged.
		if (ret != 0)
			logger.info("Return for the previous SQL is " + ret); //$NON-NLS-1$

		// Each listed index is dropped from _OLD. The calls are non-strict, so a missing index
		// does not stop the loop.
		for (String idx : idxList) {
			sql = "DROP INDEX " + tableName + "_OLD" + "." + idx;//$NON-NLS-1$ //$NON-NLS-2$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt, sql, false);
		}
	}


	/**
	 * Skipped unless the table is already partitioned. SQL errors are logged as warnings, and the
	 * method returns 0 on every path; the counts only go to the log.
	 */
	protected int doDailyOperation(int purgeDays,String prefix,String tableName){

		Connection con = null;
		Statement stmt = null;
		int numDropped = 0;

		if (getPartsCount(tableName, prefix) > 1){
			String maxPart = null;
			try{
				con = JDBCService.getInstance().getConnection();
				stmt = con.createStatement();
				List<String> partList = new ArrayList<String>();
	
				try{
					// The maximum boundary, cut to 14 characters, is the newest partition edge,
					// and new boundaries are stepped from it.
					String sql = "select max(convert(varchar(14),pr.value)) from sys.partition_functions pf,sys.partition_range_values pr where pf.name='" + prefix + "_PART_FUNC' and pf.function_id = pr.function_id";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					logger.info("Executing: " + sql);    //$NON-NLS-1$
					ResultSet rs = stmt.executeQuery(sql);
					if (rs != null){
						while (rs.next()){
							maxPart = rs.getString(1);
						}
						try{rs.close();}catch(Exception ee){}
					}
					// getDateFromPartName parses the first ten characters as yyyy/MM/dd.
					Date maxPartDate = getDateFromPartName(maxPart);
	
					Calendar cal = Calendar.getInstance();
	
					// The Calendar starts at now; truncating it to midnight and adding
					// futurePeriod days gives the same target as the conversion.
					cal.set(Calendar.HOUR_OF_DAY,0);
					cal.set(Calendar.MINUTE,0);
					cal.set(Calendar.SECOND,0);
					cal.set(Calendar.MILLISECOND,0);
					cal.add(Calendar.DATE, futurePeriod);
					Date targetDate = cal.getTime();
					int numAdded = 0;
	
					// stmt.execute throws on failure, which jumps to the inner catch and skips the
					// purge.
					while (maxPartDate.compareTo(targetDate) < 0){
						cal.setTime(maxPartDate);
						cal.add(Calendar.DATE, partitionRange);
						maxPartDate = cal.getTime();
						// The returned name is not used here.
						getPartitionName(prefix, maxPartDate);
						String partValue = getPartitionValue(maxPartDate) + "  24";//$NON-NLS-1$
	
						sql = "ALTER PARTITION SCHEME " + prefix + "_PART_SCHEME NEXT USED [PRIMARY]";//$NON-NLS-1$ //$NON-NLS-2$
						logger.info("Executing: " + sql);    //$NON-NLS-1$
						stmt.execute(sql);
	
						sql = "ALTER PARTITION FUNCTION " + prefix + "_PART_FUNC() SPLIT RANGE ('" + partValue + "')";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						logger.info("Executing: " + sql);    //$NON-NLS-1$
						stmt.execute(sql);
						numAdded++;
					}
	
					// ORDER BY gives ascending boundaries, which the purge loop relies on to stop
					// early.
					sql = "select convert(varchar(14),pr.value) from sys.partition_functions pf,sys.partition_range_values pr where pf.name='" + prefix + "_PART_FUNC' and pf.function_id = pr.function_id" + " ORDER BY pr.value";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					logger.info("Executing: " + sql);    //$NON-NLS-1$
					rs = stmt.executeQuery(sql);
					int numParts = 0;
	
					if (rs != null){
						while (rs.next()){
							partList.add(rs.getString(1));
							numParts ++;
						}
						try{if (rs != null) rs.close();}catch(Exception ee){}
					}
					cal = Calendar.getInstance();
					// The cutoff is now minus purgeDays.
					cal.add(Calendar.DATE, -1 * purgeDays);
					Date targetPurgeDate = cal.getTime();
					String targetPurgePartName = getPartitionName(prefix, targetPurgeDate);
					// Expects yyyyMMdd digits at index 2 of the name: "YYYYMMDD" becomes
					// "YYYY/MM/DD  24", the same text as the boundaries.
					String digits = targetPurgePartName.substring(2);
					targetPurgePartName = digits.substring(0, 4) + "/" + digits.substring(4, 6) + "/" + digits.substring(6, 8) + "  24";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
					Iterator partIterator = partList.iterator();
	
					while (partIterator.hasNext()){
						String part = (String) partIterator.next();
						// Because the list is sorted, the first boundary not below the cutoff ends
						// the loop.
						if (part.compareTo(targetPurgePartName) < 0){
	
							int ret = 0;
	
							// A TEMP_ table left from an earlier run is dropped first; the call is
							// non-strict, so its absence is not an error.
							sql = "DROP TABLE TEMP_" + tableName;//$NON-NLS-1$
							logger.debug("Executing: " + sql);//$NON-NLS-1$
							ret = DB_Init.executeSQL(stmt, sql, false);
	
							// SELECT INTO with WHERE 1 = 2 builds an empty table with the same
							// columns, which SWITCH needs as a target.
							sql = "SELECT * INTO TEMP_" + tableName + " FROM " + tableName + " WHERE 1 = 2";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
							logger.debug("Executing: " + sql);    //$NON-NLS-1$
							ret = DB_Init.executeSQL(stmt, sql, false);
	
							// $PARTITION on the boundary's first ten characters sorts just below
							// "day  24", so it picks the partition holding that day. SWITCH moves
							// those rows into TEMP_, and dropping TEMP_ discards them.
							sql = "ALTER TABLE " + tableName + " SWITCH PARTITION $PARTITION." + prefix + "_PART_FUNC('" + part.substring(0, 10) + "') TO TEMP_" + tableName;//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	
							logger.debug("Executing: " + sql);    //$NON-NLS-1$
							ret = DB_Init.executeSQL(stmt, sql, false);
	
							sql = "DROP TABLE TEMP_" + tableName;//$NON-NLS-1$
							logger.info("Executing: " + sql);//$NON-NLS-1$
	
							ret = DB_Init.executeSQL(stmt, sql, false);
	
							numDropped ++;
						}
						else{
							break;
						}
					}
					logger.info("Table: " + tableName + " - dropped: " + numDropped + ", added: " + numAdded + ", current: " + (numParts - numDropped));
				}
				catch (SQLException e) {
					logger.warn(e);
				}
			}
			catch (SQLException e) {
				logger.warn(e);
			}
			finally{
            	if (con != null) JDBCService.getInstance().freeConnection(con);

            	try{ if (stmt != null) stmt.close(); }catch (Throwable t){logger.warn("Unable to close the statement", t);}

            }

		}
		return 0;
	}

	/**
	 * Falls back to the current time when parsing fails.
	 */
	private Date getDateFromPartName(String partName){
		Date dt = new Date();

		String dtFmt = "yyyy/MM/dd";//$NON-NLS-1$
		try {
			dt = new SimpleDateFormat(dtFmt).parse(partName.substring(0,10));
		} catch (ParseException e) {		
			e.printStackTrace();
		}
		return dt;
	}
	
	/**
	 * Tries each DDL step the conversion and daily job use, on throwaway TEST_PART objects. It
	 * returns false at the first non-zero code. The leading drops clear objects left by an earlier
	 * call that returned early.
	 */
	public boolean hasPermissions(){

		Statement stmt = null;
		Connection con = null;

		try{

			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();

			String sql = "DROP TABLE TEST_PART";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			DB_Init.executeSQL(stmt,sql,false);

			sql = "DROP PARTITION SCHEME TEST_PART_SCHEME";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			DB_Init.executeSQL(stmt,sql,true);

			sql = "DROP PARTITION FUNCTION TEST_PART_FUNC";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			DB_Init.executeSQL(stmt,sql,true);

			sql = "CREATE PARTITION FUNCTION TEST_PART_FUNC (varchar(30)) AS RANGE RIGHT FOR VALUES ()";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			int ret = DB_Init.executeSQL(stmt,sql,true);

			if (ret != 0) return false;

			sql = "CREATE PARTITION SCHEME TEST_PART_SCHEME AS PARTITION TEST_PART_FUNC ALL TO ([PRIMARY])";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt,sql,true);
			if (ret != 0) return false;

			sql = "CREATE TABLE TEST_PART(COL1 VARCHAR(30) ) on TEST_PART_SCHEME(COL1) " ;//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt,sql,true);
			if (ret != 0) return false;

			sql = "CREATE INDEX TEST_PART_IDX ON TEST_PART(COL1 ) " ;//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt,sql,true);
			if (ret != 0) return false;

			sql = "ALTER PARTITION SCHEME TEST_PART_SCHEME NEXT USED [PRIMARY]  ";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt,sql,true);
			if (ret != 0) return false;

			sql = "ALTER PARTITION FUNCTION TEST_PART_FUNC() SPLIT RANGE ('2009/07/26'); ";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt,sql,true);
			if (ret != 0) return false;

			sql="EXEC sp_rename N'TEST_PART.TEST_PART_IDX',N'OTEST_PART_IDX'";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt,sql,true);
			if (ret != 0) return false;

			sql="DROP INDEX TEST_PART.OTEST_PART_IDX";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt,sql,true);
			if (ret != 0) return false;

			// Only checks that the partition catalog views can be queried; the rows are ignored.
			sql = "select convert(varchar(14),pr.value) from sys.partition_functions pf,sys.partition_range_values pr where pf.name='TEST_PART_FUNC' and pf.function_id = pr.function_id"  + " ORDER BY pr.value";//$NON-NLS-1$ //$NON-NLS-2$
			try{
				logger.debug("Executing: " + sql);    //$NON-NLS-1$
				ResultSet rs = stmt.executeQuery(sql);
				rs.close();
			}
			catch (SQLException e) {
				return false;
			}

			sql = "DROP TABLE TEST_PART";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt,sql,true);
			if (ret != 0) return false;

			sql = "DROP PARTITION SCHEME TEST_PART_SCHEME";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt,sql,true);
			if (ret != 0) return false;

			sql = "DROP PARTITION FUNCTION TEST_PART_FUNC";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt,sql,true);
			if (ret != 0) return false;

		}catch (Exception e){
			logger.warn(e);
			return false;
		} finally {
        	try{ if (stmt != null) stmt.close(); }catch (Throwable t){logger.warn("Unable to close the statement", t);}
        	if (con != null) JDBCService.getInstance().freeConnection(con);
	    }

		return true;
	}
	
	
	/**
	 * Creating a partition function is the whole test; the first drop's result is ignored because
	 * the function usually does not exist.
	 */
	public boolean isPartitionSupported(){

		Statement stmt = null;
		Connection con = null;

		try{

			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();
			String sql = "";

			sql = "DROP PARTITION FUNCTION TEST_PART_FUNC";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			int ret = DB_Init.executeSQL(stmt,sql,true);

			sql = "CREATE PARTITION FUNCTION TEST_PART_FUNC (varchar(30)) AS RANGE RIGHT FOR VALUES ()";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ret = DB_Init.executeSQL(stmt,sql,true);
			if (ret != 0) return false;

			sql = "DROP PARTITION FUNCTION TEST_PART_FUNC";//$NON-NLS-1$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			DB_Init.executeSQL(stmt,sql,false);

		}catch (Exception e){
			return false;
		} finally {
        	if (con != null) JDBCService.getInstance().freeConnection(con);
        }

		return true;
	}   
	
	/**
	 * Returns the number of boundary values of prefix_PART_FUNC, or 0 when the function is missing
	 * or the query fails. Callers treat more than one as already partitioned.
	 */
	protected int getPartsCount(String tableName,String prefix){

		Statement stmt = null;
		int parts = 0;
		Connection con = null;

		String sql = null;

		try{

			con = JDBCService.getInstance().getConnection();
			stmt = con.createStatement();

			sql = "select count(convert(varchar(14),pr.value)) from sys.partition_functions pf,sys.partition_range_values pr where "
				+ "pf.name='" + prefix + "_PART_FUNC' and pf.function_id = pr.function_id";//$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
			logger.debug("Executing: " + sql);    //$NON-NLS-1$
			ResultSet rs = stmt.executeQuery(sql);
			if (rs != null){
				while (rs.next()){
					parts = rs.getInt(1);
				}

				try{
					rs.close();
				}
				catch (Exception ee){
				}
			}
		}    
		catch(Exception e){ 
			//just trap the errors
			logger.warn("Warning: Exception while getting parts count using SQL :  " + sql + " Exception : " + e.getMessage());
			logger.warn("Warning", e);
		}
		finally{
        	try{ if (stmt != null) stmt.close(); }catch (Throwable t){logger.warn("Unable to close the statement", t);}
        	if (con != null) JDBCService.getInstance().freeConnection(con);
        }

		return parts;
	}

	public void unPartition(){
	}
	
	/**
	 * Manual driver: runs the probes against the configured database, then the inherited
	 * no-argument daily operation.
	 */
	public static void main(String[] args){
		
		PartitionHandler ph = new MSSQLPartitionHandler();
		
		System.out.println("isPartitionSupported()=" + ph.isPartitionSupported());
		System.out.println("ph.hasPermissions()=" + ph.hasPermissions());
		System.out.println("ph.isPartiallyPartitioned()=" + ph.isPartiallyPartitioned());
		System.out.println("isPartitioned()=" + ph.isPartitioned()); 
		ph.doDailyOperation();
	}

	/**
	 * Gives the base class the shared "BulkDataMover" logger.
	 */
	@Override
	public Logger getLogger(){
		return logger;
	}

}

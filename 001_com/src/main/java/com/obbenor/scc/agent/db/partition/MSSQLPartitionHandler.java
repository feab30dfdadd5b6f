/*
 * Converts SQL Server tables to date-range partitioning, keeps a run of future partitions ahead of
 * today and removes partitions older than a purge age. createPartitionTable renames the live table
 * to NAME_OLD and rebuilds it from a create script on a PREFIX_PART_SCHEME and PREFIX_PART_FUNC
 * pair. It then splits boundaries from the oldest row's date up to today plus futurePeriod, copies
 * rows across in time windows, and drops the old table only when the non-null row counts match.
 * doDailyOperation works on an already partitioned table: it reads the boundaries from the system
 * catalog, splits new ones forward and switches out and merges the oldest, while hasPermissions
 * and isPartitionSupported rehearse the same DDL on throwaway TEST_PART objects. Each method that
 * opens a connection gets it from JDBCService and frees it in finally, and AUDIT_LOG gets its own
 * column type and value formats throughout.
 */
package com.obbenor.scc.agent.db.partition;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.install.InstallationInfo;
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
import java.util.Iterator;
import java.util.List;

/**
 * Relies on inherited settings (futurePeriod, partitionRange, conversionRange,
 * partDateFormatString) and table-name constants such as AUDIT_LOG and EVENTS, which decide the
 * SQL built in every method below.
 */
public class MSSQLPartitionHandler extends AbstractPartitionHandler  implements PartitionHandler {
	/**
	 * Building a handler sets the static DB_Init.MSSQLDB flag; nothing here clears it, so it stays
	 * set for the rest of the process.
	 */
	MSSQLPartitionHandler() {
	    DB_Init.MSSQLDB = true;
  }
	
	/**
	 * One logger shared by all instances; getLogger returns it to the superclass.
	 */
	static final Logger logger = Logger.Factory.getLogger("BulkDataMover");
	/**
	 * Runs the whole conversion in a fixed order: clear old partition objects, rename to _OLD,
	 * drop or rename _OLD indexes, read the date span, rebuild function, scheme and table, split
	 * boundaries, copy rows, compare counts, drop _OLD. Any SQL or IO failure ends in
	 * exitCreatePartitionTables.
	 */
	@Override
	void createPartitionTable(String tableName, String prefix, String dateTimeColumn) {
		// Every derived name (_OLD, _PART_SCHEME, _PART_FUNC, the date column) is built from these
		// upper-cased values, so the catalog lookups and DDL below all use one spelling.
		tableName = tableName.toUpperCase();
		prefix = prefix.toUpperCase();
		dateTimeColumn = dateTimeColumn.toUpperCase();
    Statement stmt = null;
    Connection con = null;
    String sql = "";
    try {
        con = JDBCService.getInstance().getConnection();
        stmt = con.createStatement();
        // More than one partition besides partition 1 means the table already sits on a function
        // with at least two boundaries.
        if (this.getPartsCount(tableName, prefix) > 1) {
        		try {
                /*
                 * The partition function and partition scheme for this table exist,
                 * which may point towards an interrupted partition operation. There is
                 * a slight possibility of the scenario that the partition function and
                 * partition scheme would exist without this table having the partitioned
                 * index, which would cause the code to assume the table has been partitioned.
                */
	            boolean found = false;
	            // Looks for a leftover NAME_OLD object; the loop re-checks the returned name
	            // ignoring case.
	            sql = "select name from sys.objects where name='"+tableName+"_OLD'";
	            logger.debug("Executing: "+sql);
	            ResultSet rs = stmt.executeQuery(sql);
	            if (rs != null) {
	                while (rs.next()) {
	                		String name = rs.getString(1);
	                		if (name != null && name.equalsIgnoreCase(tableName +"_OLD")) {
	                			found = true;
	                		}
	                }
	                rs.close();
	            }
	            
	            // An existing _OLD table ends the call with nothing changed. Otherwise an upgrade
	            // run treats the table as done, and any other run drops the scheme and function so
	            // they can be rebuilt.
	            if (found) {
	            		return;
	            } else if (super.isDBupgrade()) {		
			        	System.out.println(tableName + " is partitioned - conversion is complete.");
			        	logger.info(tableName + " is partitioned - conversion is complete.");
			        	return;
	            } else {
	            		// these statements are declared strict so they may execute
	        			sql = "DROP PARTITION SCHEME "+prefix+"_PART_SCHEME";
	        			logger.debug("Executing: "+sql);
	        			DB_Init.executeSQL(stmt, sql, true);
	    				sql = "DROP PARTITION FUNCTION "+prefix+"_PART_FUNC";
	    				logger.debug("Executing: "+sql);
	    				DB_Init.executeSQL(stmt, sql, true);	    				
	            }
	        } catch (SQLException e) {
	        }              	
        } else {
        		// The scheme is dropped before the function because SQL Server refuses to drop a
        		// partition function that a scheme still uses.
        		sql = "DROP PARTITION SCHEME "+prefix+"_PART_SCHEME";
        		logger.debug("Executing: "+sql);
        		DB_Init.executeSQL(stmt, sql, true);
        		sql = "DROP PARTITION FUNCTION "+prefix+"_PART_FUNC";
        		logger.debug("Executing: "+sql);
        		DB_Init.executeSQL(stmt, sql, true);
        }
        
        boolean strict = true;
        logger.info("Renaming the "+tableName+ " to "+ tableName+"_OLD ....");
        sql = "EXEC sp_rename N'"+tableName+"',N'"+tableName+"_OLD'";
        logger.debug("Executing: "+sql);
        // The returned code picks one of the two follow-up branches below; any other value goes
        // straight on to the index work.
        int ret = DB_Init.executeSQL(stmt, sql, strict);
        logger.info("Renaming table"+tableName+ " to "+ tableName+"_OLD .... got return  code "+ret);
        // On return code 15335 the table still under its original name is dropped, together with
        // the scheme and function, before the work continues against _OLD.
        if (ret == 15335) {
        	  sql = "DROP TABLE "+tableName;
        	  logger.debug("Executing: "+sql);
        	  DB_Init.executeSQL(stmt, sql, true);
        		sql = "DROP PARTITION SCHEME "+prefix+"_PART_SCHEME";
        		logger.debug("Executing: "+sql);
        		DB_Init.executeSQL(stmt, sql, true);
        		sql = "DROP PARTITION FUNCTION "+prefix+"_PART_FUNC";
        		logger.debug("Executing: "+sql);
        		DB_Init.executeSQL(stmt, sql, true);	    				
        }

        // On return code 15225 the rename is checked by a query that can return no rows but fails
        // if _OLD is absent; error code 15335 there stops the process.
        if (ret == 15225) {
        		logger.info("Verifying ....");
        		try {
                sql = "SELECT * FROM "+tableName+"_OLD WHERE 1 = 2";
                logger.debug("Executing: "+sql);
                stmt.executeQuery(sql);
            } catch (SQLException e) { 
            		if (e.getErrorCode() == 15335) {
            			logger.error(tableName+"_OLD table does not exist(which should have existed)...");
            			exitCreatePartitionTables(e);
            		}
            }
        }
        
        String listOfTableColumns = null;
        // The column list is used in the INSERT below to name columns on both sides; when it is
        // null the copy falls back to SELECT *.
        DBChecker dbChecker = new DBChecker(JDBCServiceUtil.getInstance());
        listOfTableColumns = dbChecker.getTableColumns(tableName);

        String createIndexesFileName = "create_indexes.sql";
        // Index work on _OLD must happen before createIndexes builds the same-named indexes on the
        // new table.
        dropAndRenameIndex(createIndexesFileName, tableName, stmt);
        
        // collect minimum and maximum time from old table
        String minDate1 = null;
        String maxDate = null;
        try {
        		// Both values come back as strings; on an empty _OLD table MIN and MAX are NULL,
        		// which later skips the copy loop.
        		sql = "SELECT MIN("+dateTimeColumn+"), MAX("+dateTimeColumn+") FROM "+tableName +"_OLD";    	 
         	logger.debug("Executing: "+sql);
        		ResultSet rs = stmt.executeQuery(sql);
	        if (rs != null) {
	            while (rs.next()) {
	            	 minDate1 = rs.getString(1);
	            	 maxDate = rs.getString(2);
	             }
	            rs.close();
        		}
        } catch (SQLException e) {
        		exitCreatePartitionTables(e);
        }
                        
        // minDate is the oldest row's value in partition-value form and seeds the first boundary
        // date below.
        String minDate = getPartitionValue(minDate1);
        // these statements are declared strict so they may execute
    		if (!super.isDBupgrade()) {
    			sql = "DROP PARTITION SCHEME "+prefix+"_PART_SCHEME";
    			logger.debug("Executing: "+sql);
    			DB_Init.executeSQL(stmt, sql, true);
        	  sql = "DROP PARTITION FUNCTION "+prefix+"_PART_FUNC";
        	  logger.debug("Executing: "+sql);
        	  DB_Init.executeSQL(stmt, sql, true);	    				
    		}

        // Picks the partition column type: AUDIT_LOG always gets datetime2(7), any other table
        // varchar(30), or nvarchar(30) when globalization is on.
        String dataType = null;
		//check whether user wants globalization
		if  (tableName.equalsIgnoreCase(AUDIT_LOG) == false && isSupportGlolbalization() == false)
			dataType="(varchar(30))";
		else if (tableName.equalsIgnoreCase(AUDIT_LOG) == false && isSupportGlolbalization() == true)
			dataType="(nvarchar(30))";

		//For AUDIT log the partition column datatype is datetime2(7)
	    if (tableName.equalsIgnoreCase(AUDIT_LOG))
			dataType="(datetime2(7))";        	
        
       //check whether user wants globalization
		if (isSupportGlolbalization())
			sql = "CREATE PARTITION FUNCTION "+prefix+"_PART_FUNC "+dataType+"  AS RANGE RIGHT FOR VALUES ()";
		else		
			sql = "CREATE PARTITION FUNCTION "+prefix+"_PART_FUNC "+dataType+"  AS RANGE RIGHT FOR VALUES ()";   	  		  		
			// An empty FOR VALUES () list creates a function with no boundaries, so the new table
			// starts as a single partition until the splits below.
			logger.debug("Executing: "+sql);    
			DB_Init.executeSQL(stmt, sql, false);    
					  
			// ALL TO ([PRIMARY]) puts every partition, including those added by later splits, on
			// the PRIMARY filegroup.
			sql = "CREATE PARTITION SCHEME "+prefix+"_PART_SCHEME AS PARTITION "+prefix+"_PART_FUNC ALL TO ([PRIMARY])";
			logger.debug("Executing: "+sql);
			DB_Init.executeSQL(stmt, sql, false);
          
        String createTableFileName = "create_tables.sql";
        String partName = getPartitionName(prefix,minDate);
        
        //AUDIT_LOG is created from the config tables script
        if (tableName.equalsIgnoreCase(AUDIT_LOG))
        	createTableFileName = "create_configCC_tables.sql";
        // The CREATE TABLE text comes from the SQL script, with an ON clause appended so the table
        // is built straight onto the scheme, keyed by the date column.
        sql = getSQL(createTableFileName, tableName);
        sql += " ON "+prefix+"_PART_SCHEME("+dateTimeColumn+")";
 
        // The statement passes through fixCreateStatement once per SQL Server id, each pass taking
        // the previous pass's output.
        String tempSql = DB_Init.fixCreateStatement(sql, JDBCService.SQLSERVER_ID_1);
        tempSql = DB_Init.fixCreateStatement(tempSql, JDBCService.SQLSERVER_ID_2);
        tempSql = DB_Init.fixCreateStatement(tempSql, JDBCService.SQLSERVER_ID_3);
        
        logger.debug("Executing: "+tempSql);
        DB_Init.executeSQL(stmt,  tempSql, false);
        // Indexes come from the same index script whose names were dropped from _OLD above.
        createIndexes(createIndexesFileName, tableName, stmt, ""); 
        
        // dateFormat parses partition values; sccDateFormat matches the stored times, with two
        // spaces between date and time.
        SimpleDateFormat dateFormat = new SimpleDateFormat(partDateFormatString);
    	  SimpleDateFormat sccDateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");

        // If minDate cannot be parsed the start falls back to now, and either way it is moved back
        // one day.
        Date startDate = new Date();
        try {
        		startDate = dateFormat.parse(minDate);
        } catch (ParseException e) {
        }
      Calendar cal = Calendar.getInstance();
      cal.setTime(startDate);
      cal.add(Calendar.DATE, -1);
      startDate = cal.getTime();
        // The target is today's midnight plus futurePeriod days; splitting stops once a boundary
        // reaches it.
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
    	cal.set(Calendar.SECOND, 0);
    	cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DATE, futurePeriod);
        Date targetDate = cal.getTime();
    	
        // creating partitions
        while (startDate.compareTo(targetDate) < 0) {
            // Each pass adds partitionRange days before splitting, so the last boundary is the
            // first one on or after the target. Example: start Jan 9, range 7, target Jan 20 gives
            // boundaries Jan 16 and Jan 23.
            cal.setTime(startDate);
            cal.add(Calendar.DATE, partitionRange);
            startDate = cal.getTime();
            partName = getPartitionName(prefix,startDate);
            // When the date part has the yyyy/MM/dd form of the stored times, hours 00 to 23 all
            // sort below "  24", so under RANGE RIGHT every row of that date lands left of the
            // boundary.
            String partValue = getPartitionValue(startDate)+"  24"; // 24 accounts for date rollover
            // AUDIT_LOG uses its own partition value format
            if (tableName.equalsIgnoreCase(AUDIT_LOG))
            	partValue =  getPartitionValueForAuditLogMSSQL(startDate);
            try {		          
		          // SQL Server needs a NEXT USED filegroup on the scheme before each SPLIT, so
		          // this runs on every pass.
		          sql = "ALTER PARTITION SCHEME "+prefix+"_PART_SCHEME NEXT USED [PRIMARY]";
		          logger.debug("Executing: "+sql);
		          DB_Init.executeSQL(stmt, sql, false);
		          		          
		          sql = "ALTER PARTITION FUNCTION "+ prefix +"_PART_FUNC() SPLIT RANGE ('"+partValue+"')";
		          logger.debug("Executing: "+sql);
		          DB_Init.executeSQL(stmt, sql, false);
            } catch (SQLException sqle) {
        		exitCreatePartitionTables(sqle);
            }
        }
        
    	// The end is the stored maximum plus one hour (or now plus one hour if unparseable), so
    	// the last window still covers the newest row.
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

        // Copying only runs when _OLD had a minimum, i.e. was not empty.
        if (minDate1 != null) {
	        startDate = new Date();
	        try {
	        		startDate = sccDateFormat.parse(minDate1);
	        } catch (ParseException e) {
	        }
	        String startStr = getSCCDate(startDate);
		    //copying data
		   System.out.println("Copying data from "+tableName+"_OLD to "+tableName);	    
		    int printCount = 0;
			// The string comparison follows time order because both sides are in one fixed-width
			// format.
			while (startStr.compareTo(maxDate) <= 0) {
			    cal.setTime(startDate);
			    // Each window is conversionRange hours, half-open [startStr, tempStr). Example: a
			    // first row at 01:30 with conversionRange 6 gives windows 01:30–07:30,
			    // 07:30–13:30, and so on.
			    cal.add(Calendar.HOUR_OF_DAY, conversionRange);
			    Date tempDate = cal.getTime();
			    String tempStr = getSCCDate(tempDate);

		    	if (tableName.equalsIgnoreCase(AUDIT_LOG) == false) {
			    	// PART_KEY becomes the row's first ten date characters as a smalldatetime; the
			    	// PART_KEY IS NULL filter leaves rows already keyed by an earlier pass alone.
			    	sql = "UPDATE "+tableName+"_OLD SET PART_KEY = CONVERT(SMALLDATETIME,SUBSTRING("+dateTimeColumn+",1,10))  WHERE "+
			    	dateTimeColumn+" >= '"+startStr+"' AND "+dateTimeColumn+" < '"+tempStr+"' AND  PART_KEY IS NULL"; 
		    	} else {
		    		// Turns "yyyy/MM/dd  HH:mm:ss.SSS" into "yyyy-MM-dd HH:mm:ss.SSS", the layout
		    		// CONVERT style 121 reads.
		    		String  endDate = maxDate.replace("/", "-");
		    		endDate = endDate.replace("  ", " ");	    			//this column is datetime2, needs to convert this first.	 
		    		// The audit-log update covers the whole span from the first row to the
		    		// adjusted end, not the current window.
		    		sql = "UPDATE "+tableName+"_OLD SET PART_KEY = CONVERT(DATETIME2,"+dateTimeColumn+",121)  WHERE "+
			    	dateTimeColumn+" >= '"+minDate1+"' AND "+dateTimeColumn+" < '"+endDate+"' AND  PART_KEY IS NULL"; 			    		
		    	}		    	
			   
			    logger.debug("Executing: "+sql);
			    DB_Init.executeSQL(stmt, sql, false);
	
			    if (listOfTableColumns != null) {
			    	if (tableName.equals(AUDIT_LOG) == true) {
		    			//the LOG_DATE_TIME column is converted to datetime2 in the select
		    			String  endDate = maxDate.replace("/", "-");
			    		endDate = endDate.replace("  ", " ");
			    		
			    		// The select side converts LOG_DATE_TIME to datetime2 with style 121 while
			    		// the insert side names the column unchanged.
			    		String listOfTableColumns2 = listOfTableColumns.replace("LOG_DATE_TIME", "CONVERT(datetime2,LOG_DATE_TIME, 121)");			    		
		    			sql = "INSERT INTO "+tableName+" ("+listOfTableColumns+") SELECT "+listOfTableColumns2+" FROM "+tableName+"_OLD "+" WHERE "+dateTimeColumn+" >= '"+minDate1+"' AND "+dateTimeColumn+" <= '"+endDate+"'";
			    	} else {
			    		// Rows are copied window by window with the same half-open bounds as the
			    		// update.
			    		sql = "INSERT INTO "+tableName+" ("+listOfTableColumns+") SELECT "+listOfTableColumns+" FROM "+tableName+"_OLD  WHERE "+dateTimeColumn+" >= '"+startStr+"' AND "+dateTimeColumn+" < '"+tempStr+"'";
			    	}
			    } else {
			    	if (tableName.equals(AUDIT_LOG) == true) {
			    		/* audit log is copied in one statement over the whole date range
			    		 */
			    		String  endDate = maxDate.replace("/", "-");
			    		endDate = endDate.replace("  ", " ");
			    		// Without a column list the audit log is copied by SELECT *, so both
			    		// tables must have the same column order.
			    		sql = "INSERT INTO "+tableName+" SELECT * FROM "+tableName+"_OLD  WHERE "+dateTimeColumn+" >= '"+minDate1+"' AND "+dateTimeColumn+" <= '"+endDate+"'";
			    	} else {
			    		sql = "INSERT INTO "+tableName+" SELECT * FROM "+tableName+"_OLD  WHERE "+dateTimeColumn+" >= '"+startStr+"' AND "+dateTimeColumn+" < '"+tempStr+"'";
			    	}
			    }
			    logger.debug("Executing: "+sql);
			    DB_Init.executeSQL(stmt, sql, false);
			    // The next window starts exactly where this one ended, so no row falls between
			    // windows.
			    startDate = tempDate;
			    startStr = tempStr;
			    System.out.print(".");
			    // One dot per window, with a line break after every 81 dots.
			    if (++printCount > 80) {
			    	System.out.println("");
			    	printCount = 0;
			    }
			}   
	        System.out.println("");
	    } 
		  
	    // Only rows with a non-null date column are counted on both sides, matching the rows the
	    // copy windows can select.
	    sql = "SELECT COUNT(*) FROM "+tableName+"_OLD WHERE "+dateTimeColumn+" IS NOT NULL";
	    logger.debug("Executing: "+sql);
	    ResultSet rs1 = stmt.executeQuery(sql);		    
	    long oldRows = 0;
	    if (rs1 != null) {
	    		rs1.next();
	    		oldRows = rs1.getLong(1);
	    }

	    sql = "SELECT COUNT(*) FROM "+tableName+" WHERE "+dateTimeColumn+" IS NOT NULL";
	    logger.debug("Executing: "+sql);
	    rs1 = stmt.executeQuery(sql);		    
	    long newRows = 0;
	    if (rs1 != null) {
	    		rs1.next();
	    		newRows = rs1.getLong(1);
	    }

	    if (oldRows != newRows) {
	    		logger.error("New "+tableName+" table row count does NOT match  "+tableName+"_OLD table row count");
	    		logger.info(tableName+"_OLD row count = "+oldRows+",  "+tableName+" row count = "+newRows);
	    		logger.error("Exiting the partition process ....");
	        
	    		System.out.println("New "+tableName+" table row count does NOT match  "+tableName+"_OLD table row count");
	    		System.out.println(tableName+"_OLD row count = "+oldRows+",  "+tableName+" row count = "+newRows);
	    		System.out.println("Exiting the partition process ....");
	    		// System.exit stops the JVM at once, so the finally block never runs and _OLD is
	    		// kept for inspection.
	    		System.exit(-1);
	    }
	    
		// _OLD is dropped only after the counts agree.
		sql = "DROP TABLE "+ tableName+"_OLD";	
		logger.debug("Executing: "+sql);
		DB_Init.executeSQL(stmt, sql, false);
    }
    catch (SQLException e) {
    	exitCreatePartitionTables(e);
    }
    catch(IOException e) {
    	exitCreatePartitionTables(e);
    }
    catch(Throwable e) {
    	// Any other error prints its stack trace before taking the same exit path as SQL and IO
    	// errors.
    	e.printStackTrace();
    	exitCreatePartitionTables(e);    	
    }
    finally {
        // A failure closing the statement is only logged, so the connection is still freed.
        if (stmt != null) {
            try { stmt.close();  } catch (Throwable t) {
                getLogger().warn("Unable to close the statement", t);
            }
        }
        if (con != null) {
            JDBCService.getInstance().freeConnection(con);
        }
    }
	}

	/**
	 * Prepares NAME_OLD for its copy: certain tables get one index renamed with an O prefix or a
	 * DATE_TIME index created, then every index the script lists for the table is dropped from
	 * _OLD.
	 */
	private void dropAndRenameIndex(String createIndexesFileName, String tableName, Statement stmt) throws SQLException, IOException {
		int ret = 0;
		String sql = "";
		List<String> idxList = getIndexNamesForTable(createIndexesFileName, tableName);
        /* Rename rather than drop the index on the old events table.
         */
		if (tableName.equals(EVENTS)) {
			// Renaming keeps the index working on _OLD under a name that cannot clash with
			// SEQ_NUM_INDEX, which createIndexes builds on the new table.
			sql = "EXEC sp_rename N'"+tableName+"_OLD.SEQ_NUM_INDEX',N'OSEQ_NUM_INDEX'";
            logger.debug("Executing: "+sql);
            ret = DB_Init.executeSQL(stmt, sql, true);
		}
        /* Do the same thing for the CD_STATS table.
         */
		if (tableName.equals(CD_STATS_LOG)) {
			sql = "EXEC sp_rename N'"+tableName+"_OLD.CD_STAT_INDEX',N'OCD_STAT_INDEX'";
            logger.debug("Executing: "+sql);
            ret = DB_Init.executeSQL(stmt, sql, true);		
		}
        /* Do the same thing for the CE_STATS table.
         */
		if (tableName.equals(CE_STATS_LOG)) {
			sql = "EXEC sp_rename N'"+tableName+"_OLD.CE_STAT_INDEX',N'OCE_STAT_INDEX'";
            logger.debug("Executing: "+sql);
            ret = DB_Init.executeSQL(stmt, sql, true);			
		}
		// These three tables get a new DATE_TIME index on _OLD, with the table names written out
		// rather than built from tableName.
		if (tableName.equals(EVENT_COMMENTS)) {
    		sql = "CREATE INDEX EC_DATE_IDX ON EVENT_COMMENTS_OLD(DATE_TIME)";
        	logger.debug("Executing: "+sql);
        	ret = DB_Init.executeSQL(stmt, sql, true);
    	}
		if (tableName.equals(EVENTS_EXT)) {
			sql = "CREATE INDEX EX_DATE_IDX ON EVENTS_EXT_OLD(DATE_TIME)";
			logger.debug("Executing: "+sql);
        	ret = DB_Init.executeSQL(stmt, sql, false);
		}
		if (tableName.equals(CC_ALERT)) {
			sql = "CREATE INDEX OALERT_DATE_IDX ON CC_ALERT_OLD(DATE_TIME)";

			logger.debug("Executing: "+sql);
        	ret = DB_Init.executeSQL(stmt, sql, false);
		}			
        if (tableName.equals(AUDIT_LOG)) {
            sql = "EXEC sp_rename N'"+tableName+"_OLD.AUDIT_IDX_2',N'OAUDIT_IDX_2'";
            logger.debug("Executing: "+sql);
            ret = DB_Init.executeSQL(stmt, sql, true);
        }
		// Only the return code of the last special-case statement reaches this log line.
		if (ret != 0) {
			logger.info("Return for the previous SQL is "+ret);
		}
		// Non-strict drops, one per index name from the script for this table.
		for (String idx : idxList) {
			sql = "DROP INDEX "+tableName+"_OLD."+idx;
            logger.debug("Executing: "+sql);
            ret = DB_Init.executeSQL(stmt, sql, false);
		}
	}
 	

	/**
	 * Daily maintenance for one partitioned table: it splits boundaries forward to today plus
	 * futurePeriod, then switches out and merges every boundary older than today minus purgeDays.
	 * It returns the number of boundaries removed, or 0 when the table has at most one boundary or
	 * a step fails first.
	 */
	@Override
	protected int doDailyOperation(int purgeDays, String prefix, String tableName) {
		
		Connection con = null;
		Statement stmt = null;
		int numDropped = 0;
		
		
		
		try {
		
			logger.debug("Entered doDailyOperation purgeDays = " + purgeDays + "  prefix = " + prefix + "  tableName = " + tableName );
			// A table with at most one boundary is left alone.
			if (getPartsCount(tableName, prefix) <= 1) {
				logger.debug("Since getPartsCount returned 1 or less we're returning.");
				return 0;
			}		
			String maxPart = null;
			con = JDBCService.getInstance().getConnection();
	        stmt = con.createStatement();
	
			/*
	         * Get 2 dates, the first is the latest date for a partition in the partition table if there are any partitions
	         *  and the second is currentdate - purgedays
	         */
	        List<String> partList = new ArrayList<String>();

	        
	        /* Get latest partition info for table
	         * 
	         */
        	try {
        		// varchar(14) fits the boundary form exactly: ten date characters, two spaces and
        		// "24". MAX works on the stored boundary values, so it follows date order.
        		String sql = "select convert(varchar(14),max(pr.value)) from sys.partition_functions pf,sys.partition_range_values pr " +
        					 "where pf.name='"+prefix+"_PART_FUNC' and pf.function_id = pr.function_id";
		        logger.info("Executing: "+sql);
    			// The loop keeps the last row, though an aggregate query returns at most one.
    			ResultSet rs = stmt.executeQuery(sql);
		        if (rs != null) {
		            while (rs.next()) {
		            	 maxPart = rs.getString(1);
		            	 logger.debug("Iterating thru the result set received.  Just set maxPart = " + maxPart );
		            }
		            try { rs.close(); } catch (Exception e) {}
		        }
		        logger.debug("Done with the result set");
			    Date maxPartDate;
			    // AUDIT_LOG boundaries are datetime2, so their text is parsed as "MMM dd yyyy";
			    // others as "yyyy/MM/dd".
			    if (tableName.equals(AUDIT_LOG)) {
			    	maxPartDate = getDateFromPartNameAuditLog(maxPart);
			    } else {
			    	maxPartDate = getDateFromPartName(maxPart);
			    }
 	            
			    logger.debug("maxPart = " + maxPart);
			    logger.debug("maxPartDate = " + maxPartDate);
			    logger.debug("futurePeriod = " + futurePeriod);
			    logger.debug("partitionRange = " + partitionRange);
			    // Midnight today plus futurePeriod days, the same target createPartitionTable
			    // splits up to.
			    Calendar cal = Calendar.getInstance();
		        cal.set(Calendar.HOUR_OF_DAY, 0);
		        cal.set(Calendar.MINUTE, 0);
		    	cal.set(Calendar.SECOND, 0);
		    	cal.set(Calendar.MILLISECOND, 0);

		        cal.add(Calendar.DATE, futurePeriod);
		        Date targetDate = cal.getTime();
		        
		        logger.debug("targetDate = " + targetDate);
		        logger.debug("About to do first loop until maxPartDate.compareTo(targetDate) < 0, currently it's " + maxPartDate.compareTo(targetDate));
		        
		        /* Start adding partitions until the max partition date doesn't occur in the future
		         */
		        int numAdded = 0;
		    	// Each pass adds partitionRange days and splits there, so the loop ends at the
		    	// first boundary on or after the target.
		    	while (maxPartDate.compareTo(targetDate) < 0) {
		    		logger.debug("At top of first loop");
	                cal.setTime(maxPartDate);
	                cal.add(Calendar.DATE, partitionRange);
	                maxPartDate = cal.getTime();
	                logger.debug("After adding partitionRange to maxPartDate, maxPartDate = " + maxPartDate);
	                String partName = getPartitionName(prefix,maxPartDate);
	                String partValue = getPartitionValue(maxPartDate)+"  24"; // 24 accounts for date rollover
	
	                logger.debug("prefix = " + prefix);
	                logger.debug("partName = " + partName);
	                logger.debug("partValue = " + partValue);
	                // These use stmt.execute directly, so a failure jumps to the inner catch and
	                // skips both the maxPartitionDate update and the purge stage.
	                sql = "ALTER PARTITION SCHEME "+prefix+"_PART_SCHEME NEXT USED [PRIMARY]";
	    	    	logger.info("Executing: "+sql);
	    	 	    stmt.execute(sql);
	    	   	    if (tableName.equals(AUDIT_LOG)) {
	    	    	    // The audit log swaps the "  24" string for its own boundary value after
	    	    	    // the partition name is built.
	    	    	    partValue = getPartitionValueForAuditLog(maxPartDate);
	    	        }
	    	        sql = "ALTER PARTITION FUNCTION " + prefix + "_PART_FUNC() SPLIT RANGE ('" + partValue + "')";
	    	    	logger.info("Executing: "+sql);
	    	    	stmt.execute(sql);
	    	    	numAdded++;
		    	}
		    	// Stores the newest boundary in the inherited maxPartitionDate field.
		    	maxPartitionDate = maxPartDate;
		    	logger.debug("First loop done.");

		    /*
		     * Get all partition boundary values of the table in order.
		     */
	        sql = "select convert(varchar(14),pr.value) from sys.partition_functions pf,sys.partition_range_values pr where pf.name='"+prefix+"_PART_FUNC' and " +
	        		"pf.function_id = pr.function_id ORDER BY pr.value";    
	    	logger.info("Executing: "+sql);
	    	// Boundaries come back in ascending order, which the purge loop's early break depends
	    	// on.
	    	rs = stmt.executeQuery(sql);
	    	int numParts = 0;
	        if (rs != null) {
	            while (rs.next()) {
	            	String s = rs.getString(1);
	            	logger.debug("Going thru result set.  Adding this to partList: " + s);
	            	partList.add(s);
	            	numParts++;
	            }
	            try { if (rs != null) rs.close(); } catch (Exception e) {}
	        }
	        logger.debug("partList = " + partList);
	     
	        logger.debug("purgeDays = " + purgeDays);
	        
	        // The purge date keeps the current time of day; only the day count is subtracted.
	        cal = Calendar.getInstance();
	        cal.add(Calendar.DATE, (-1*purgeDays)); // today - purgeDays
	        Date targetPurgeDate = cal.getTime();
	        logger.debug("targetPurgeDate = " + targetPurgeDate);
	        // setMinPartitionDate records the purge date for this table in the inherited state.
	        setMinPartitionDate(targetPurgeDate, tableName);	        	
	        logger.debug("After invoking setMinPartitionDate(" + targetPurgeDate + ", " + tableName + 
	        		") minPartitionDate = " + minPartitionDate);
	        String targetPurgePartName = getPartitionName(prefix, targetPurgeDate);
	        logger.debug("targetPurgePartName = " + targetPurgePartName);
	        String s = targetPurgePartName.substring(2);
	        logger.debug("s (aka targetPurgePartName.substring(2)) = " + s);
	        // Expects the partition name to hold eight digits after two leading characters, e.g.
	        // 20090309 becomes "2009/03/09  24", the same form as the stored boundaries.
	        targetPurgePartName =  s.substring(0,4)+"/"+s.substring(4,6)+"/"+s.substring(6,8)+"  24";
	        logger.debug("targetPurgePartName = " + targetPurgePartName);
	        

	        // iterate through the partition values and drop the ones older than the purge date
	        logger.debug("partList = " + partList);
	        Iterator<String> iterator = partList.iterator();
	        while (iterator.hasNext()) {
	            String p = iterator.next();
	            logger.debug("Iterating thru partList.  p = " + p + "  p.compareTo(targetPurgePartName) = " + p.compareTo(targetPurgePartName));
	            
	            // Boundaries arrive in ascending order, so the first one that is not older than
	            // the purge boundary ends the loop. The comparison is on strings, which follows
	            // date order for the "yyyy/MM/dd  24" form, and on dates for the audit log.
	            if (tableName.equals(AUDIT_LOG) ? getDateFromPartNameAuditLog(p).compareTo(getDateFromPartName(targetPurgePartName)) < 0 : p.compareTo(targetPurgePartName) < 0) {
	            	int ret = 0;
		            // Clears any TEMP table left by an earlier run; non-strict, so a missing table
		            // is not an error here.
		            sql = "DROP TABLE TEMP_"+tableName;	
		            logger.debug("Executing: "+sql);
		            ret = DB_Init.executeSQL(stmt, sql, false);
			
		            //p looks like 2009/03/09  24, strip the 24
		            sql = "SELECT * INTO TEMP_"+tableName+" FROM "+tableName+" WHERE 1 = 2";
		            logger.debug("Executing: "+sql);
		            ret = DB_Init.executeSQL(stmt, sql, false);
		            // $PARTITION returns the partition number where the ten-character date falls;
		            // "2009/03/09" sorts below "2009/03/09  24", so this is the partition just
		            // left of boundary p. SWITCH moves its rows into the empty TEMP table.
		            sql = "ALTER TABLE "+tableName+" SWITCH PARTITION $PARTITION."+prefix+"_PART_FUNC('"+p.substring(0,10)+"') TO TEMP_"+tableName;
		            logger.debug("Executing: "+sql);
		            ret = DB_Init.executeSQL(stmt, sql, false);
		            // Merging removes boundary p, joining the now-empty partition with its
		            // neighbour.
		            sql = "ALTER PARTITION FUNCTION "+prefix+"_PART_FUNC() MERGE RANGE ('"+p+"')";
		            logger.debug("Executing: "+sql);
		            ret = DB_Init.executeSQL(stmt, sql, false);
		            // Dropping TEMP discards the purged rows.
		            sql = "DROP TABLE TEMP_"+tableName;	
		            logger.info("Executing: "+sql);
		            ret = DB_Init.executeSQL(stmt, sql, false);
		            numDropped++;
	            } else {
	            	break;
	            }
	        }
	        // numParts counts boundary values, so "current" is the boundaries left after this run.
	        logger.info("Table: "+tableName+" - dropped: "+numDropped+", added: " +numAdded+", current: "+(numParts-numDropped));	            	
			} 
			catch (SQLException e) {
				logger.warn(e);
		    }
    } catch (SQLException e) {
    		// Reached when getConnection or createStatement fails; numDropped is still 0.
    		logger.warn(e);
    } finally {
        if (con != null) {
            JDBCService.getInstance().freeConnection(con);
        }
        try { if (stmt != null) stmt.close();  } catch (Throwable t) {
            logger.warn("Unable to close the statement", t);
        }
    }
    // Counts only boundaries whose merge sequence ran through, including those where an individual
    // step returned a non-zero code.
    return numDropped;
	}

	/**
	 * Parses the first ten characters as yyyy/MM/dd, e.g. "2009/03/09  24" gives midnight 9 March
	 * 2009; a ParseException leaves the current date and time.
	 */
	private Date getDateFromPartName(String partName) {
        Date dt = new Date();
        String dtFmt = "yyyy/MM/dd";
        logger.debug("getDateFromPartName(" + partName + ")");

        logger.debug("expecting date in form "+ dtFmt);
        logger.debug("partName.substring(0,10) = |" + partName.substring(0,10) + "|");
        
        try {
              dt = new SimpleDateFormat(dtFmt).parse(partName.substring(0,10));
        } catch (ParseException e) {
              e.printStackTrace();
        }
        logger.debug("getDateFromPartName returning " + dt);
        return dt;
    }
	
	/**
	 * Rehearses every DDL step the handler uses on throwaway TEST_PART objects and returns false
	 * at the first non-zero code or exception. A false return can leave test objects behind.
	 */
	@Override
	public boolean hasPermissions() {
		Statement stmt = null;
        Connection con = null;
        try {
            con = JDBCService.getInstance().getConnection();
            stmt = con.createStatement();
            boolean strict = false;
            boolean logError = false;
            // The opening drops clear anything a failed earlier check left behind, with error
            // logging off so missing objects stay quiet.
            String sql = "DROP TABLE TEST_PART";
            logger.debug("Executing: "+sql);
    		DB_Init.executeSQL(stmt, sql, strict, logError);
            
        		sql = "DROP PARTITION SCHEME TEST_PART_SCHEME";  

        		logger.debug("Executing: "+sql);
        		strict=true;
        		logError=false;  
	    		DB_Init.executeSQL(stmt, sql, strict,logError);
			
        		strict=true;
        		logError=false;
        		sql = "DROP PARTITION FUNCTION TEST_PART_FUNC";
        		logger.debug("Executing: "+sql);
        		DB_Init.executeSQL(stmt, sql, strict,logError);
    				    				
            if (isSupportGlolbalization())
        		sql = "CREATE PARTITION FUNCTION TEST_PART_FUNC (nvarchar(30)) AS RANGE RIGHT FOR VALUES ()";
        	 else 
        	 	sql = "CREATE PARTITION FUNCTION TEST_PART_FUNC (varchar(30)) AS RANGE RIGHT FOR VALUES ()";
            logger.debug("Executing: "+sql);
		    // From here each step must return 0; the first one that does not ends the check.
		    int ret = DB_Init.executeSQL(stmt, sql, true);
		    if (ret != 0) return false;
			    
        		sql = "CREATE PARTITION SCHEME TEST_PART_SCHEME AS PARTITION TEST_PART_FUNC ALL TO ([PRIMARY])";
        		logger.debug("Executing: "+sql);
		    ret = DB_Init.executeSQL(stmt, sql, true);
		    if (ret != 0) return false;
			
        	 if (isSupportGlolbalization())
         		sql = "CREATE TABLE TEST_PART(COL1 NVARCHAR(30) ) on TEST_PART_SCHEME(COL1) ";         	 
        	 else
        		 sql = "CREATE TABLE TEST_PART(COL1 VARCHAR(30) ) on TEST_PART_SCHEME(COL1) ";
        	 logger.debug("Executing: "+sql);
		    ret = DB_Init.executeSQL(stmt, sql, true);
		    if (ret != 0) return false;
			
        		sql = "CREATE INDEX TEST_PART_IDX ON TEST_PART(COL1 ) ";
        		logger.debug("Executing: "+sql);
		    ret = DB_Init.executeSQL(stmt, sql, true);
		    if (ret != 0) return false;

        		sql = "ALTER PARTITION SCHEME TEST_PART_SCHEME NEXT USED [PRIMARY]  ";
        		logger.debug("Executing: "+sql);
		    ret = DB_Init.executeSQL(stmt, sql, true);
		    if (ret != 0) return false;
			
        		// Split, rename and drop index mirror the operations createPartitionTable and
        		// doDailyOperation issue on real tables.
        		sql = "ALTER PARTITION FUNCTION TEST_PART_FUNC() SPLIT RANGE ('2009/07/26'); ";
        		logger.debug("Executing: "+sql);
		    ret = DB_Init.executeSQL(stmt, sql, true);
		    if (ret != 0) return false;
			
        		sql = "EXEC sp_rename N'TEST_PART.TEST_PART_IDX',N'OTEST_PART_IDX'";
        		logger.debug("Executing: "+sql);
		    ret = DB_Init.executeSQL(stmt, sql, true);
		    if (ret != 0) return false;
			
        		sql = "DROP INDEX TEST_PART.OTEST_PART_IDX";
        		logger.debug("Executing: "+sql);
		    ret = DB_Init.executeSQL(stmt, sql, true);
		    if (ret != 0) return false;
			
        		// Only checks that the catalog views can be read; the result set is closed unread.
        		sql = "select convert(varchar(14),pr.value) from sys.partition_functions pf,sys.partition_range_values pr where pf.name='TEST_PART_FUNC'"+
        					" and pf.function_id = pr.function_id ORDER BY pr.value";
        		try {
	    	    	logger.debug("Executing: "+sql);
	        		ResultSet rs = stmt.executeQuery(sql);
	            rs.close();

        		} catch (SQLException e) {
        			return false;
        		}
			
        		// Cleanup drops table, scheme, then function, the order their dependencies
        		// require.
        		sql = "DROP TABLE TEST_PART";
        		logger.debug("Executing: "+sql);
		    ret = DB_Init.executeSQL(stmt, sql, true);
		    if (ret != 0) return false;
			
        		sql = "DROP PARTITION SCHEME TEST_PART_SCHEME";
        		logger.debug("Executing: "+sql);
		    ret = DB_Init.executeSQL(stmt, sql, true);
		    if (ret != 0) return false;
        		
        		sql = "DROP PARTITION FUNCTION TEST_PART_FUNC";
        		logger.debug("Executing: "+sql);
		    ret = DB_Init.executeSQL(stmt, sql, true);

		    if (ret != 0) return false;

        } catch (Exception e) {
            logger.warn(e); return false;
        }
        finally {
            if (stmt != null) {
                try { stmt.close();  } catch (Throwable t) {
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
	 * Returns true when a partition function can be created, which shows the server supports
	 * partitioning. Any exception gives false.
	 */
	@Override
	public boolean isPartitionSupported() {
		Statement stmt = null;
        Connection con = null;
        try {
            con = JDBCService.getInstance().getConnection();
            stmt = con.createStatement();
            String sql = "";
            
            sql = "DROP PARTITION FUNCTION TEST_PART_FUNC";
            logger.debug("Executing: "+sql);
            boolean strict = true;
            boolean logError = false;
    		// Drops a leftover TEST_PART_FUNC first so the create below does not fail on an
    		// existing name; its return value is not checked.
    		int ret = DB_Init.executeSQL(stmt, sql, strict,logError);
            
            if (isSupportGlolbalization())
        		sql = "CREATE PARTITION FUNCTION TEST_PART_FUNC (nvarchar(30)) AS RANGE RIGHT FOR VALUES ()";
   	 		else 
   	 			sql = "CREATE PARTITION FUNCTION TEST_PART_FUNC (varchar(30)) AS RANGE RIGHT FOR VALUES ()";

            logger.debug("Executing: "+sql);
		    // A non-zero code here is the only check; the test function is dropped again below.
		    ret = DB_Init.executeSQL(stmt, sql, true);
		    if (ret != 0) return false;

            sql = "DROP PARTITION FUNCTION TEST_PART_FUNC";
            logger.debug("Executing: "+sql);
            DB_Init.executeSQL(stmt, sql, false);

        } catch (Throwable e) {
            logger.warn("Error while trying to check whether the database supports partitioning or not", e);
            return false;
        }
        finally {
            if (stmt != null) {
                try { stmt.close();  } catch (Throwable t) {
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
	 * Counts partitions other than partition 1 for objects with the table's name; DISTINCT folds
	 * the one row per index that sys.partitions holds for each partition. Example: three
	 * boundaries give partitions 1–4 and a count of 3, an unpartitioned table gives 0. On error
	 * the value read so far, usually 0, is returned.
	 */
	@Override
	protected int getPartsCount(String tableName, String prefix) {
		Statement stmt = null;
		int parts = 0;
        Connection con = null;
        String sql = null;
        try {
            logger.debug("getPartsCount("+tableName+", "+prefix+") entered...");
            con = JDBCService.getInstance().getConnection();
            stmt = con.createStatement();
    		sql  =  "select count(distinct(p.partition_number)) from sys.partitions p where p.partition_number <> 1 AND p.object_id IN ( SELECT s.object_id FROM SYS.OBJECTS s WHERE s.name = '"+tableName+"')";
            logger.debug("Executing: "+sql);
        	ResultSet rs = stmt.executeQuery(sql);
            if (rs != null) {
                while (rs.next()) {
               	 	parts = rs.getInt(1);
               	 	logger.debug("While getPartsCount iterating thru results set, parts set to " + parts);
                }
                try { rs.close(); } catch (Exception e) {}
            }
		} catch (Exception e) {
            logger.warn("Warning: Exception while getting parts count using SQL :  "+sql+" Exception : "+e.getMessage());
            logger.warn("Warning", e);
    } finally {
        if (stmt != null) {
            try { stmt.close();  } catch (Throwable t) {
                getLogger().warn("Unable to close the statement", t);
            }
        }
        if (con != null) {
            JDBCService.getInstance().freeConnection(con);
        }
    }
    logger.debug("getPartsCount("+tableName+", "+prefix+") returning " + parts);
    return parts;
	}
	
	/**
	 * Does nothing for SQL Server.
	 */
	@Override
	public void unPartition() {
	}

	/**
	 * Manual entry point that runs the support, permission and partition-state checks in turn,
	 * prints each result, then runs the daily operation.
	 */
	public static void main(String args[]) {
        PartitionHandler ph = new MSSQLPartitionHandler();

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
     * Statement the superclass uses to empty CC_ALERT.
     */
    @Override
    protected String getCCAlertTruncateStatemet() {
        return "truncate table CC_ALERT";    	
    }

    /*
     * global value for MSSQL related the Globalization settings.
     */
	private boolean isSupportGlolbalization() {
	   // Boolean.valueOf gives true only for "true" in any case, so a missing property means no
	   // globalization.
	   return Boolean.valueOf(InstallationInfo.getProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL)).booleanValue();
	}
	
	/**
	 * Audit-log variant: parses the first eleven characters as "MMM dd yyyy", e.g. "Mar 09 2009",
	 * with month names from the default locale; a ParseException leaves the current date and time.
	 */
	private Date getDateFromPartNameAuditLog(String partName) {
        Date dt = new Date();
        String dtFmt = "MMM dd yyyy";
        logger.debug("getDateFromPartName(" + partName + ")");

        logger.debug("expecting date in form "+ dtFmt);
        logger.debug("partName.substring(0,10) = |" + partName.substring(0,11) + "|");
        
        try {
              dt = new SimpleDateFormat(dtFmt).parse(partName.substring(0,11));
        } catch (ParseException e) {
              e.printStackTrace();
        }
        logger.debug("getDateFromPartName returning " + dt);
        return dt;
    }
}

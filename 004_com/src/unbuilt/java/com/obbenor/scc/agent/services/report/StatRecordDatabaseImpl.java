package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * Reads statistics records in chunks from the production database or,
 * when configured, the staging database.
 */
public class StatRecordDatabaseImpl implements StatRecordDatabase {	
	/**
	 * Selector values stored in dbInUse; they decide which JDBC service supplies and takes back
	 * the connection.
	 */
	public static final int PROD_DB = 0;
	public static final int STAGING_DB = 1;
	
	
	
	private int skipCount; //count of records already gone by
	private int recCount; //count of records since we last sent a full query
	private String start;
	private String end;
    private ResultSet rs;
    private List servers;
    private Statement stmt;
    private Connection con;
    private int chunkSize;
    private String originalStart;
    private String chunkStart;
    private boolean stillHaveFirstChunk;
    private StatRecord statRec;
    	protected int dbInUse = PROD_DB;
    private boolean useStagingDb;
    
    private static final Logger log = Logger.Factory.getLogger(StatRecordDatabaseImpl.class);

    /**
     * Create a StatRecordDatabase implementation
     * @param chunkSize maximum number of rows fetched by a single query
     */
    public StatRecordDatabaseImpl(int chunkSize) {
    	this.chunkSize = chunkSize;
    }
    
    /**
     * Returns a connection to the database currently in use.
     * Subclasses may override this.
     */
    protected Connection getConnection() throws SQLException{
    	if (dbInUse == PROD_DB) {
    		return SCCAgentContext.getJDBCService().getConnection();
    	}
    	
    	return SCCAgentContext.getJDBCStagingService().getConnection();
    }
    
    protected void freeConnection(Connection con) {
    	if (dbInUse == PROD_DB) {
    		SCCAgentContext.getJDBCService().freeConnection(con);
    	} else {
    		SCCAgentContext.getJDBCStagingService().freeConnection(con);
    	}
    }
    
    /**
     * Returns the name of this Central Controller.
     * @return the name of this Central Controller
     */
    protected String getCCName() {
    	return SCCAgentContext.getSCCAgent().getName();
    }

    /** 
     * Open the database connection
     */
    public void open(Date startDate, Date endDate, List serverList) throws SQLException {
		// Dates are kept as formatted strings; the paging logic compares them as strings, so it
		// relies on StatRecord.DF formatting sorting in date order.
		start = StatRecord.DF.format(startDate);
        end = StatRecord.DF.format(endDate);
        servers = serverList;
        originalStart = this.start;
        // Must follow the assignments above, because the staging check builds its query from
        // start, end and servers.
        checkIfWeShouldUseStagingDb();
        if (useStagingDb()) {
        	setupStagingDb();
        }
        else {
        	setupProductionDb();
        }
        getData();
    }
    
    /**
     * Advances to the next record, issuing further chunk queries as needed
     */
    public boolean next() throws SQLException {
    	// Null before open and after close, so next() then reports no records.
    	if (rs == null) return  false;
    	
    	//If we can supply another record from the current query chunk, go ahead and do so
    	boolean hasNext = rs.next();
    	if (hasNext) return  true;
    	
    	/*
    	 * We've run out of recs from the current chunk. If the production chunk wasn't
    	 * full, there is nothing more to read.
    	 */
    	debug("StatRecordDatabaseImpl next() current chunk empty.  " +
    			"recCount="+recCount+"  chunksize="+chunkSize+
    			"  chunkStart="+chunkStart + "  lastDate="+(statRec != null?statRec.getDateStr():"unknown"));

    	// Chunks are capped by setMaxRows, so fewer than chunkSize rows means production had
    	// nothing more in range. A short staging chunk instead falls through to the switch to
    	// production below.
    	if (recCount < chunkSize && dbInUse == PROD_DB) return false;
    	
		/* 
		 * If we're pulling from staging database OR we got the max number allowed
		 * in a chunk, then issue another query. To prevent looping, check the date
		 * of the first and last records. If they are the same, abort.
		 */
    	if (statRec != null && chunkStart.equals(statRec.getDateStr())) {
    		Message msg = new EngineMessage("CRPT011E");
    		throw new SQLException(msg.getMessage());
    	}
    		
    	
    	
    	//If the staging database chunk wasn't full, switch to the production
    	//database to see whether it has anything new
    	if (recCount < chunkSize && dbInUse == STAGING_DB) {
			// This resets start to originalStart and skipCount to 0, so the production query reads
			// the whole range again.
			setupProductionDb();
    	}
		
		// Captured before getData, which resets recCount to 0.
		boolean recCountEqualToChunkSize = (recCount == chunkSize);
		
		
		/** If we got the maximum number allowed to a chunk, 
		 * double-check for a few more records just in case
		 * none were inserted into staging database. Need to test
		 * when switching from staging database to production
		 * database.
		 */
		boolean nextValue = false;
		
		// Requeries from start, the latest date returned, and skips the skipCount rows of that
		// date already handed out.
		getData();
		// A full staging chunk may have had nothing after it; if the requery yields no row,
		// production is read from originalStart instead.
		if (dbInUse == STAGING_DB && recCountEqualToChunkSize) {
			nextValue = rs.next();
			if (!nextValue) {
				setupProductionDb();
				getData();

				//now we supply that additional record
				nextValue = rs.next();
			}
		}
		else {
			nextValue = rs.next();
		}
		return nextValue;
    }
    
	/**
	 * Call once per true next(); each call advances skipCount and recCount.
	 */
	public StatRecord getStatRecord() throws SQLException, ParseException {
		setStatRec();
		/**
		 * Determine if we need to change date of the most recent record
		 * we are going to return. Whenever the date matches, we need
		 * to keep track of how many records have gone by in order to
		 * guide offset skipping in future queries
		 * Save our one statement and one connection by embedding our date logic here and
		 * use simple string comparisons. We are guaranteed to start from one date,
		 * hit all of the records with that date, and then move on to the next date.
		 */
		if (start.compareTo(statRec.getDateStr()) < 0) {
			// A later date moves the next query's lower bound to it and restarts the count of rows
			// at that date. Example: chunkSize 3 with dates A, B, B gives start=B and skipCount=2,
			// so the next query from B skips two rows.
			start = statRec.getDateStr();
			skipCount = 0;
		}
		
		skipCount++;
		recCount++;

		return statRec;
	}

	private void setStatRec() throws SQLException {
		statRec = new StatRecordImpl(rs.getInt("EVENT_TYPE"),
	        		rs.getString("NODE_ID"),
	        		rs.getString("PROC_ID"),
	        		rs.getString("PROC_NAME"),
	        		rs.getString("REMOTE_NODE"),
	        		rs.getString("DATE_TIME"),
	        		rs.getString("ORIG_NODE"),
	        		rs.getString("EVENT_ID"));
	}
    
    public void rewind() throws SQLException {
    	// Switching back to staging resets start, and setupDb clears stillHaveFirstChunk, so the
    	// query below is reissued.
    	if (useStagingDb() && dbInUse == PROD_DB) {
    		setupStagingDb();
    	}
    	this.skipCount = 0;
    	
    	//revert back to where we started
    	if (stillHaveFirstChunk) {
    		debug("StatRecordDatabaseImpl rewind() found it still has first chunk in memory.  Performing rs.beforeFirst()");
    		//set chunk back to its original starting points
    		start = originalStart;
    		recCount = 0;
    		// Needs the scroll-insensitive statement created in setupDb; a forward-only result set
    		// could not rewind.
    		rs.beforeFirst();
    	}
    	else {
    		start = originalStart;
    		debug("StatRecordDatabaseImpl rewind found it doesn't have first chunk in memory.  It'll have to reissue the query to get it");
    		getData();
    	}
    }
    
    /**
     * Runs before dbInUse changes in setupDb, so the connection goes back to the service it came
     * from.
     */
    public void close() {
    	if (rs != null) {
    		try {
    			rs.close();
    			rs = null;
    		} catch (Throwable t) {
    			//swallow it on the rare occasion the rs hasn't already been closed
    		}
    	}
    	
    	if (stmt != null) {
    		try {
    			stmt.close();
    		} catch (Throwable t) {
    			//swallow it; the connection is released below regardless
    		}
    		stmt = null;
    	}
    	
    	if (con != null) {
    		freeConnection(con);
    		con = null;
    	}
    }

    private void debug(String msg) {
    	log.debug(msg);
    }
    
    private void getData() throws SQLException {
        String query = getQuery();
        log.info("StatRecordDatabaseImpl about to perform query: "+query);
       
        // stmt must already exist, so setupDb always runs before the first getData.
        rs = stmt.executeQuery(query);
        debug("StatRecordDatabaseImpl query complete");
    	// True only when this chunk began at the range start, which lets rewind reuse it in
    	// memory.
    	stillHaveFirstChunk = start.equals(originalStart);
    	recCount = 0;
    	// Remembered for the loop check in next(): a full chunk that never leaves this date would
    	// requery forever.
    	chunkStart = start;
    	
        if (rs != null) skipDataAlreadySeen();
    }
    
    
	private void checkIfWeShouldUseStagingDb() {
		//Does this user even have the staging database configured?
		useStagingDb = false;
		if (!SCCAgentContext.useStagingDb()) return;
		
		//check to see if there's any new records that actually could be in the staging database
        String query = getQuery();
        useStagingDb = JDBCServiceUtil.checkIfStagingDbShouldBeUsed(query);
    }
	
	protected boolean useStagingDb() {
		return useStagingDb;
	}
	
	/**
	 * connects us to the staging database and performs all initialization needed to make that switch
	 * @throws SQLException
	 */
	private void setupStagingDb() throws SQLException {
		setupDb(STAGING_DB);
	}

	private void setupProductionDb() throws SQLException {
		setupDb(PROD_DB);
	}
	
	private void setupDb(int useProdDb) throws SQLException {
		//close any existing connection
		close();
		
		dbInUse = useProdDb;
        con = getConnection();
        stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // The row cap is what defines a chunk; recCount == chunkSize means rows may remain.
        stmt.setMaxRows(chunkSize);
        
        //re-initialize start times since we are now pulling from another database
        start = originalStart;
        // Empty so the loop check cannot match a record date right after a switch.
        chunkStart = "";
        recCount = 0;
        skipCount = 0; //this is needed since records from separate databases should never be skipped.
        
        //whether or not we have our first chunk only matters for staying inside the production db
        this.stillHaveFirstChunk = false;
	}
	
    /**
     * Skips over records that presumably have already been seen in the previous query
     * @throws SQLException
     */
	private void skipDataAlreadySeen() throws SQLException {
		debug("StatRecordDatabaseImpl skipping this many records: "+skipCount);
		while (skipCount > 0) {
			// Skipped rows count toward recCount so full-chunk detection includes them. statRec
			// ends as the last skipped row, so the loop check still sees its date.
			rs.next();
			recCount++;
			skipCount--;
			setStatRec();
		}
		debug("StatRecordDatabaseImpl finished skipping records already seen.  Current recCount="+recCount);
	}

	private String getQuery() {
		StringBuffer q = new StringBuffer("SELECT ");
        q.append("NODE_ID");
        q.append(", ").append("EVENT_ID");
        q.append(", ").append("EVENT_TYPE");
        q.append(", ").append("PROC_ID");
        q.append(", ").append("PROC_NAME");
        q.append(", ").append("DATE_TIME");
        q.append(", ").append("ORIG_NODE");
        q.append(", ").append("REMOTE_NODE");
        q.append(" FROM EVENTS WHERE");
        
        //should generate something like:
        //(NODE_ID = 'PNodeA12' OR NODE_ID = 'PNodeB12' OR NODE_ID = 'PNodeC12')
        q.append(" (");
        for (int i = 0; i < servers.size(); i++) {
            if (i > 0) {
                q.append(" OR ");
            }
            // Doubling single quotes keeps a node name with an apostrophe inside the SQL literal.
            q.append("NODE_ID").append(" = '").append(String.valueOf(servers.get(i)).replace("'", "''")).append("'");
        }
        q.append(")");
        
        q.append(" AND (");
        q.append("EVENT_TYPE").append(" = ").append(3);
        q.append(" OR ");
        q.append("EVENT_TYPE").append(" = ").append(17);
        q.append(" OR ");
        q.append("EVENT_TYPE").append(" = ").append(4).append(") ");

        
        //should generate something like:
        //AND DATE_TIME >= 'start' AND DATE_TIME <= 'end'
        q.append(" AND ").append("DATE_TIME");
        // Both bounds are inclusive, so a requery from start returns again the rows of that date
        // that were already read, which skipCount then skips.
        q.append(" >= '").append(this.start).append("'");
        q.append(" AND ").append("DATE_TIME");
        q.append(" <= '").append(this.end).append("'");
        
        // DATE_TIME must sort first for date-based paging. The other keys fix the order within one
        // date, so the same rows are skipped on each requery.
        q.append(" ORDER BY ")
        	.append("DATE_TIME").append(", ")
        	.append("PROC_ID").append(", ")
        	.append("EVENT_TYPE").append(", ")
        	.append("EVENT_ID");
        
        return q.toString();        
    }
}

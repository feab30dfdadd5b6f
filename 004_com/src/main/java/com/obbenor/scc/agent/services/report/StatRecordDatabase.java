package com.obbenor.scc.agent.services.report;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * Cursor-style access. Call open with a date range, then call next until it returns false, reading
 * each record with getStatRecord. rewind goes back to the first record, and close ends access.
 */
public interface StatRecordDatabase {

	  /**
	   * Opens the database for use
	   * 
	   * @param startDate the start date marking the beginning of interest
	   * @param endDate the end date marking the end of interest
	   * @param procMetaKeys the process meta keys which represent the name of the metadata corresponding to StatRecord name value pairs
	   * @throws SQLException if one is thrown
	   */
	  public void open(Date startDate, Date endDate, List procMetaKeys) throws SQLException;
	
	  /**
	   * Moves to the next database record
	   * 
	   * @return is set with data
	   * @throws SQLException if one is thrown
	   */
	  public boolean next() throws SQLException;
	  
	  /**
	   * Moves to the first database record
	   * 
	   * @throws SQLException if one is thrown
	   */
	  public void rewind() throws SQLException;	
	
	  /**
	   * Returns the stat record
	   * 
	   * @return the StatRecord
	   * @throws SQLException if one is thrown
	   * @throws ParseException if one is thrown
	   */
	  public StatRecord getStatRecord() throws SQLException, ParseException;
	  
	  /**
	   * Closes access to the database
	   */
	  public void close();

}

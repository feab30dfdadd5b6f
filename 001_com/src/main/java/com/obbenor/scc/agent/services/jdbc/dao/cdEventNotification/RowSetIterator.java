package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.sql.rowset.CachedRowSet;

/**
 * This class is used to implement ability to go through a list of CachedRowSet
 * without going through each row of the cached row set object.
 */
public class RowSetIterator {

	private CachedRowSet crs;
	private ArrayList<Integer> posList;
	private int index = 0;
	
	public RowSetIterator(ArrayList<Integer> posList, CachedRowSet crs) {
		this.posList = posList;
		this.crs = crs;
	}

	/**
	 * @return CachedRowSet to look at for current entry
	 * @throws SQLException
	 */
	public CachedRowSet next() throws SQLException {

		if(posList == null || posList.size() == 0) {
			return null;	// No positions to look at
		}
		
		if(index >= posList.size()) {
			return null;
		}

		// Get to position
		crs.absolute(posList.get(index).intValue());

		// Increment to next position
		index++;
		
		return crs;
	}

}

/*
 * Reads audit log rows back into AuditLog objects. A command is built in one of two modes. The
 * first selects rows matching an object id and type. The second joins the where-clause text of
 * each SearchParm with AND under a row limit. executeQuery asks getQuery for the statement of the
 * chosen mode, maps every row and closes the result set and statement when done. The value columns
 * are read through the subclass's getBlob, and getFromResultSet is a shared helper that
 * deserializes such a column.
 */
package com.obbenor.scc.agent.services.audit;

import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.nodeconfig.SearchParm;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractAuditLogSelectCommand extends AbstractDatabaseCommand{
	
	/**
	 * Used in mode 1; getQuery binds both placeholders, object id first, then type.
	 */
	public String SELECT_QUERY_1 = "SELECT * FROM " + AuditLogJDBCDAO.TABLE_NAME + " WHERE OBJECT_ID = ? AND OBJECT_TYPE = ?"; 
	/**
	 * Base text for mode 2, to which getQuery appends WHERE and the filters' clauses.
	 */
	public String SELECT_QUERY_2 = "SELECT * FROM " + AuditLogJDBCDAO.TABLE_NAME; 
	  
	 String objectId;
	 String objectType;
	 
	 private static final Logger AuditLogSelect_Logger = LogManager.getLogger(AbstractAuditLogSelectCommand.class);
	 
	 List<SearchParm> searchParms;
	 /**
	  * Applied through setMaxRows in mode 2 only.
	  */
	 int rowLimit;
	 /**
	  * Set only by the constructors: 1 for the id and type lookup, 2 for the filtered search;
	  * getQuery picks the statement from it.
	  */
	 int queryOption;
	 
	public AbstractAuditLogSelectCommand(String id, String type) {
    	objectId=id;
    	objectType=type;
    	queryOption = 1;
	 }
	 
	public AbstractAuditLogSelectCommand(List<SearchParm> parms, int rowLimit) {
    	searchParms = parms;
    	this.rowLimit = rowLimit;
    	queryOption = 2;
	 }

	/**
	 * Returns a raw list of AuditLog, one per row in the order the database returns them, or an
	 * empty list when nothing matches. The nested finally closes the statement even if closing the
	 * result set throws.
	 */
	public List executeQuery(Connection connection) throws Exception {
    	     
        ArrayList list = new ArrayList();
        
        PreparedStatement pstmt = getQuery(connection);
        
        ResultSet rs = null;
        try {
        rs = pstmt.executeQuery();
        while(rs.next())
        {
        	
        String ccName = rs.getString(AuditLogColumns.CC_NAME);
        long logId = rs.getLong(AuditLogColumns.LOG_ID);
        
        // Stays empty when the timestamp column is null or cannot be formatted, so a row with a
        // bad date is still returned.
        String logDateTime = "";   
        try {
	            Timestamp ts = rs.getTimestamp(AuditLogColumns.LOG_DATE_TIME);
	            Date date = new Date(ts.getTime());
	            logDateTime = SCCNotification.getDateFormat().format(date);
        } catch (Exception e) {
        	AuditLogSelect_Logger.info("Unable to parse Audit Log- LOG_DATE_TIME");
        }

        String userId = rs.getString(AuditLogColumns.USER_ID);
        objectType = rs.getString(AuditLogColumns.OBJECT_TYPE);
        String objectId = rs.getString(AuditLogColumns.OBJECT_ID);
        String op = rs.getString(AuditLogColumns.OPERATION);
            
        String msgId = rs.getString(AuditLogColumns.MSG_ID);
        String shortMsg = rs.getString(AuditLogColumns.SHORT_MSG);
        String nodeId = rs.getString(AuditLogColumns.NODE_ID);
        Object prevValue = null;
        Object currValue = null;
        
        
        // Decoding the value columns is left to the subclass, since binary column handling can
        // differ by database.
        prevValue = getBlob(rs,AuditLogColumns.PREV_VALUE);
        currValue = getBlob(rs,AuditLogColumns.CUR_VALUE);
        
        AuditLog aLog = new AuditLog(ccName, logId, logDateTime, userId,objectType, objectId, op, msgId, shortMsg, 
        															prevValue, currValue, nodeId);
        list.add(aLog);
        }
        } finally {
        	try {
        		if (rs != null) {
        			rs.close();
        		}
        	} finally {
        		pstmt.close();
        	}
        }
        
    	return list;
	}

	/**
	 * Builds the statement for the current queryOption. In mode 2, filters A and B give the base
	 * query plus " WHERE ", A's clause, " AND " and B's clause. The clauses are pasted into the
	 * SQL as given, with no bound parameters. A null filter list selects the whole table up to
	 * rowLimit, and an empty list gives the same text.
	 */
	private PreparedStatement getQuery(Connection connection) throws SQLException {
		
		PreparedStatement pstmt  = null;
		
		if (queryOption == 1) {
		    pstmt= connection.prepareStatement(SELECT_QUERY_1);
	        pstmt.setString(1,objectId);
	        pstmt.setString(2,objectType);   
		} else if (queryOption == 2) {
			if(searchParms!=null){
			        
		        boolean first= true;
		        StringBuffer sql = new StringBuffer();
		        sql.append(SELECT_QUERY_2);
			        
				for(SearchParm searchParm : searchParms){
					if(!first){
						sql.append(" AND ");
					}else{
						sql.append(" WHERE ");
						first=false;
					}
					sql=sql.append(searchParm.getWhereClause());
				}
			    pstmt= connection.prepareStatement(sql.toString());
			    pstmt.setMaxRows(rowLimit);   
			}else{
			    pstmt= connection.prepareStatement(SELECT_QUERY_2);
			    pstmt.setMaxRows(rowLimit);
			}
			
		}
		
		return pstmt;		
	}
	
	public abstract Object getBlob(ResultSet rs, String columnName) throws Exception;
	
	/**
	 * Reads the column as bytes and restores the object with Java deserialization; a SQL NULL
	 * column returns null. The bytes must hold a serialized object whose class is on the
	 * classpath, or readObject throws.
	 */
	public static Object getFromResultSet(ResultSet rs, String columnName) throws Exception {
        Object regectedMessages = null;
        byte[] regBytes = rs.getBytes(columnName);
        
        if (regBytes!=null) {
	    	ByteArrayInputStream regArrayStream = new ByteArrayInputStream(regBytes);
			ObjectInputStream regObjectStream=new ObjectInputStream(regArrayStream);
			regectedMessages = regObjectStream.readObject();
			return regectedMessages;
        }
        return null;
        
    }
	

}

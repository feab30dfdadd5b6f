/*
 * Writes one audit log record as a single row insert. executeUpdate binds the thirteen columns of
 * INSERT from the AuditLog given at construction. It turns the date string into a timestamp and
 * cuts the object id, message id and short message to column width. The previous and current
 * values go to storeBlob, which each subclass supplies for its database. fillPreparedStatement is
 * a helper such an implementation can use to serialize a value into a binary parameter.
 */
package com.obbenor.scc.agent.services.audit;

import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.common.SCCNotification;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public abstract class AbstractAuditLogInsertCommand 
	extends AbstractDatabaseCommand  {
	
	/**
	 * Width limit for the message id and short message columns; longer strings are cut by truncate
	 * before binding.
	 */
	private static final int MAX_COL_SIZE = 255;
	/**
	 * Width limit for the object id, which gets more room than the other cut columns.
	 */
	private static final int XML_MAX_COL_SIZE = 900;
	
    /**
     * Parameter positions 1 to 13 follow the column list in order, and executeUpdate binds by
     * these positions, so any change to the list must be matched there.
     */
    public String INSERT = "INSERT INTO " + AuditLogJDBCDAO.TABLE_NAME + 
	" (CC_NAME, LOG_ID, LOG_DATE_TIME, USER_ID, OPERATION, OBJECT_TYPE, OBJECT_ID, "
	+ "MSG_ID, SHORT_MSG, PREV_VALUE, CUR_VALUE, NODE_ID, PART_KEY)   "
	+ "VALUES ( ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?,?,?)";
    
    AuditLog auditLog;
    private static final Logger AuditLogSelect_Logger = LogManager.getLogger(AbstractAuditLogInsertCommand.class);

    public AbstractAuditLogInsertCommand(AuditLog auditLog) {
    this.auditLog=auditLog;
    }
    
	/**
	 * Binds every parameter, runs the insert and returns the driver's update count;
	 * try-with-resources closes the statement even if binding or storeBlob throws.
	 */
	public int executeUpdate(Connection connection) throws Exception {
		try (PreparedStatement pstmt = connection.prepareStatement(INSERT)) {
				
		pstmt.setString(1, auditLog.getCcName());
		pstmt.setLong(2, auditLog.getLogID());
		 
		try {
			// The stored date string must match SCCNotification's date format; if parsing fails,
			// the row is still written with a null LOG_DATE_TIME instead of failing the insert.
			Date parsedDate = SCCNotification.getDateFormat().parse(auditLog.getLogDateTime());
			Timestamp timestamp = new Timestamp(parsedDate.getTime());
			pstmt.setTimestamp(3, timestamp);
		} catch (Exception e) {
			AuditLogSelect_Logger.info("Unable to parse Audit Log- LOG_DATE_TIME");
			pstmt.setNull(3, Types.TIMESTAMP);
		}		
		pstmt.setString(4, auditLog.getUserId());
		pstmt.setString(5, auditLog.getOperation());
		pstmt.setString(6, auditLog.getObjectType());
		pstmt.setString(7, truncate(auditLog.getObjectId(), XML_MAX_COL_SIZE));
		pstmt.setString(8, truncate(auditLog.getMsgId(), MAX_COL_SIZE));
		pstmt.setString(9, truncate(auditLog.getShortMsg(), MAX_COL_SIZE));
		
		// The value columns are bound through the subclass so each database can choose its own
		// binary binding.
		storeBlob (pstmt, 10, auditLog.getPrevValue());
		storeBlob (pstmt, 11,auditLog.getCurValue());
		
		pstmt.setString(12, auditLog.getNodeId());
		pstmt.setDate(13,auditLog.getPartKey());
		
		return pstmt.executeUpdate();
		}
	}

	public abstract void storeBlob(PreparedStatement pst, int index, Object value) throws Exception;
	 

	/**
	 * Serializes obj with Java object serialization and binds the bytes as a binary stream of
	 * known length; a null obj binds SQL NULL typed as BLOB. obj and everything it references must
	 * be serializable, or writeObject throws.
	 */
	public void fillPreparedStatement(PreparedStatement pst, int index, Serializable obj) throws Exception {
        
		if (obj != null) {
            ByteArrayOutputStream regStore= new ByteArrayOutputStream();
            ObjectOutputStream regObjectStream;
        	regObjectStream = new ObjectOutputStream(regStore);
            regObjectStream.writeObject(obj);
            byte bytes[] = regStore.toByteArray();

            regObjectStream.close();
            regStore.close();
            ByteArrayInputStream regArrayStream = new ByteArrayInputStream(bytes);
            pst.setBinaryStream(index, regArrayStream, bytes.length);
        } else {
            pst.setNull(index, Types.BLOB);
        }
    }

    
    private static String truncate(String str, int len) {
		return StringUtil.truncateString(str, len);
	}

}

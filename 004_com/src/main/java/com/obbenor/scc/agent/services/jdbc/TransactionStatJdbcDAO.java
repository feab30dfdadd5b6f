/*
 * Writes one row into the CD_STATS_LOG table for each CDStatistic it is given, using a single JDBC
 * prepared insert. logStatisticToDB asks logEventDbOperation for a JdbcDbOperation and runs it on
 * the caller's connection. That operation prepares STATS_REC_INSERT_SQL and binds the notification
 * and node fields through setParmValues and the statistic fields through handleCDStatistic. It
 * then executes the insert and adds the insert count and elapsed time to EventHandlerPerformance.
 * Text passes through truncate, dates through setDateTimeParmValue and counters through parseLong,
 * so empty text and zero dates are stored as NULL and unreadable counters as 0.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

/**
 * Holds no instance state, so one instance can log for any number of connections; every value
 * arrives as a method argument and reaches the statement through the anonymous command.
 */
public class TransactionStatJdbcDAO {

	//=======================================
	// CONSTANTS
	//=======================================
	private final static String CD_STAT_RECORD = "cdStatRecord";

	//=======================================
	// decompressed indexes 
	//=======================================
	private static final int MSG_ID_IDX = 5;

	private static final int MSG_SHORT_TEXT_IDX = 6;

	private static final int PROC_NAME_IDX = 7;

	private static final int SUB_DATE_TIME_IDX = 30;

	private static final int SCHED_DATE_TIME_IDX = 31;

	private static final int SYSOPTS_IDX = 47;
	
	private static final int CIPHER_SUITE_IDX = 82;
	
	private static final int SECURE_PROTOCOL_IDX = 83;
	
	private static final int CERT_SUBJECT_IDX = 84;

	private static final int CERT_ISSUER_IDX = 85;

	private final static int MAX_COL_SIZE = 255;

	/**
	 * Length limit for the SYS_OPTS value in handleCDStatistic; the secure protocol, cipher suite
	 * and certificate columns pass the same 1024 as a literal, while other text columns use 255.
	 */
	private final static int SYSOPTS_MAX_COL_SIZE = 1024;
	
	private static final int MAX_TIME_COL_SIZE = 30;

	/**
	 * this insert statement represents the order in which the JDBC DB has columns.
	 * anyone that modified this JDBC DB must modify this insert to match the new DB
	 * schema
	 */
	private static final String STATS_REC_INSERT_SQL = ("INSERT INTO " +"CD_STATS_LOG (EVENT_ID, " +
	"       SEQ_NUM," +
	"NODE_ID," +
	"\t\tNODE_TYPE," +
	"\t\tNODE_NAME," +
	"LOG_DATE_TIME, " +
	"\tRECORD_CATEGORY,  " +
	"\tRECORD_ID,  " +
	"\tCOND_CODE ," +
	"FEED_BACK," +
	"\tMSG_ID," +
	"\t\t\tMSG_SHORT_TXT, " +
	"\tPROC_NAME," +
	"PROC_NUMBER, " +
	"\tSUBMIT_NODE, " +
	"SUBMITER, " +
	"\tSUBMITTER_NODE," +
	"STEP_NAME, " +
	"PNODE, " +
	"SNODE, " +
	"\t\tRETAIN," +
	"CLASS, " +
	"PRIORITY, " +
	"EXEC_PRIORITY, " +
	"\tSTD_COMPRESSION," +
	"EXT_COMPRESSION, " +
	"CHECK_POINT, " +
	"\t\tLINK_FAIL, " +
	"\tTRANSLATION," +
	"SUB_DATE_TIME, " +
	"\tSCH_DATE_TIME, " +
	"\t\tLOCAL_NODE, " +
	"\tFROM_NODE," +
	"QUEUE, " +
	"\t\tRESTART, " +
	"\t\tSTATUS," +
	"\t\tFUNCTION_INFO," +
	"PNODE_PLEX_CLASS, " +
	"SNODE_PLEX_CLASS," +
	"\tDEBUG, " +
	"\t\tSRC_FILE," +
	"SRC_DISP_1," +
	"\tSRC_DISP_2, " +
	"\t\tSRC_DISP_3, " +
	"\tDEST_FILE," +
	"DEST_DISP_1," +
	"\tDEST_DISP_2, " +
	"\t\tDEST_DISP_3, " +
	"\tMEMBER_NAME," +
	"SOURCE_MEMBER_NAME," +
	"TARGET_MEMBER_NAME, " +
	"\tALIAS_MEMBER_NAME, " +
	"SYS_OPTS," +
	"BYTES_READ," +
	"\tRECORDS_READ, " +
	"\t\tBYTES_SENT, " +
	"\tRUS_SENT," +
	"BYTES_WRITTEN, " +
	"\tRECORDS_WRITTEN, " +
	"\tBYTES_RECEIVED," +
	"\tRUS_RECEIVED," +
	"RU_SIZE, " +
	"\tLOCAL_COND_CODE, " +
	"\tLOCAL_MSG_ID, " +
	"\tOTHER_COND_CODE," +
	"OTHER_MSG_ID, " +
	"PNODE_ACCT_INFO, " +
	"SNODE_ACCT_INFO, " +
	"HOLD," +
	"SECURE_ENABLED, " +
	"PNODE_ENC_ALG_LIST, " +
	"\tPNODE_ENC_DATA,  " +
	"SNODE_ENC_ALG_LIST," +
	"SNODE_ENC_DATA,  " +
	"CB_ENC_ALG, " +
	"MERGE_EA, " +
	"PNODE_SIGN," +
	"SNODE_SIGN, " +
	"MERGE_SIGN, " +
	"SUR_SIGN_VERIFIED, " +
	"PREV_SIGN_VERIFIED," +
	"SERVER_NAME, " +
	"SECURE_PROTOCOL, " +
	"CIPHER_SUITE, " +
	"CERT_SUBJECT, " +
	"CERT_ISSUER," +
	"USER_DATA_1, " +
	"USER_DATA_2, " +
	"USER_DATA_3, " +
	"USER_DATA_4, " +
	"START_TIME, " +
	"STOP_TIME, " +
	
	"CC_NAME " +
	
	") VALUES (?, ?," +
	"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
	"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
	"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
	"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
	"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
	"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

	/**
	 * These are 1-based JDBC parameter indexes in the same order as the columns of
	 * STATS_REC_INSERT_SQL. The last one, 93, equals the placeholder count (2 + 5×16 + 11).
	 * setParmValues and handleCDStatistic together bind each of the 93 exactly once, so a column
	 * added to the insert needs a new position here and a matching set call, or executeUpdate will
	 * fail on an unbound parameter.
	 */
	private static final int POS_EVENT_ID = 1;
	private static final int POS_SEQ_NUM = 2;
	private static final int POS_NODE_ID = 3;
	private static final int POS_NODE_TYPE = 4;
	private static final int POS_NODE_NAME = 5;
	private static final int POS_LOG_DATE_TIME = 6;
	private static final int POS_RECORD_CATEGORY = 7;
	private static final int POS_RECORD_ID = 8;
	private static final int POS_COND_CODE = 9;
	private static final int POS_FEED_BACK = 10;
	private static final int POS_MSG_ID = 11;
	private static final int POS_MSG_SHORT_TXT = 12;
	private static final int POS_PROC_NAME = 13;
	private static final int POS_PROC_NUMBER = 14;
	private static final int POS_SUBMIT_NODE = 15;
	private static final int POS_SUBMITER = 16;
	private static final int POS_SUBMITTER_NODE = 17;
	private static final int POS_STEP_NAME = 18;
	private static final int POS_PNODE = 19;
	private static final int POS_SNODE = 20;
	private static final int POS_RETAIN = 21;
	private static final int POS_CLASS = 22;
	private static final int POS_PRIORITY = 23;
	private static final int POS_EXEC_PRIORITY = 24;
	private static final int POS_STD_COMPRESSION = 25;
	private static final int POS_EXT_COMPRESSION = 26;
	private static final int POS_CHECK_POINT = 27;
	private static final int POS_LINK_FAIL = 28;
	private static final int POS_TRANSLATION = 29;
	private static final int POS_SUB_DATE_TIME = 30;
	private static final int POS_SCH_DATE_TIME = 31;
	private static final int POS_LOCAL_NODE = 32;
	private static final int POS_FROM_NODE = 33;
	private static final int POS_QUEUE = 34;
	private static final int POS_RESTART = 35;
	private static final int POS_STATUS = 36;
	private static final int POS_FUNCTION_INFO = 37;
	private static final int POS_PNODE_PLEX_CLASS = 38;
	private static final int POS_SNODE_PLEX_CLASS = 39;
	private static final int POS_DEBUG = 40;
	private static final int POS_SRC_FILE = 41;
	private static final int POS_SRC_DISP_1 = 42;
	private static final int POS_SRC_DISP_2 = 43;
	private static final int POS_SRC_DISP_3 = 44;
	private static final int POS_DEST_FILE = 45;
	private static final int POS_DEST_DISP_1 = 46;
	private static final int POS_DEST_DISP_2 = 47;
	private static final int POS_DEST_DISP_3 = 48;
	private static final int POS_MEMBER_NAME = 49;
	private static final int POS_SOURCE_MEMBER_NAME = 50;
	private static final int POS_TARGET_MEMBER_NAME = 51;
	private static final int POS_ALIAS_MEMBER_NAME = 52;
	private static final int POS_SYS_OPTS = 53;
	private static final int POS_BYTES_READ = 54;
	private static final int POS_RECORDS_READ = 55;
	private static final int POS_BYTES_SENT = 56;
	private static final int POS_RUS_SENT = 57;
	private static final int POS_BYTES_WRITTEN = 58;
	private static final int POS_RECORDS_WRITTEN = 59;
	private static final int POS_BYTES_RECEIVED = 60;
	private static final int POS_RUS_RECEIVED = 61;
	private static final int POS_RU_SIZE = 62;
	private static final int POS_LOCAL_COND_CODE = 63;
	private static final int POS_LOCAL_MSG_ID = 64;
	private static final int POS_OTHER_COND_CODE = 65;
	private static final int POS_OTHER_MSG_ID = 66;
	private static final int POS_PNODE_ACCT_INFO = 67;
	private static final int POS_SNODE_ACCT_INFO = 68;
	private static final int POS_HOLD = 69;
	private static final int POS_SECURE_ENABLED = 70;
	private static final int POS_PNODE_ENC_ALG_LIST = 71;
	private static final int POS_PNODE_ENC_DATA = 72;
	private static final int POS_SNODE_ENC_ALG_LIST = 73;
	private static final int POS_SNODE_ENC_DATA = 74;
	private static final int POS_CB_ENC_ALG = 75;
	private static final int POS_MERGE_EA = 76;
	private static final int POS_PNODE_SIGN = 77;
	private static final int POS_SNODE_SIGN = 78;
	private static final int POS_MERGE_SIGN = 79;
	private static final int POS_SUR_SIGN_VERIFIED = 80;
	private static final int POS_PREV_SIGN_VERIFIED = 81;
	private static final int POS_SERVER_NAME = 82;
	private static final int POS_SECURE_PROTOCOL = 83;
	private static final int POS_CIPHER_SUITE = 84;
	private static final int POS_CERT_SUBJECT = 85;
	private static final int POS_CERT_ISSUER = 86;
	private static final int POS_USER_DATA_1 = 87;
	private static final int POS_USER_DATA_2 = 88;
	private static final int POS_USER_DATA_3 = 89;
	private static final int POS_USER_DATA_4 = 90;
	private static final int POS_START_TIME = 91;
	private static final int POS_STOP_TIME = 92;
	private static final int POS_CC_NAME = 93;
	

	/**
	 * Log the notification.
	 * 
	 * @param notif   the notification to be logged.
	 * @param seqNum  the sequence number after increment
	 * @param con 	  the connection to the DB
	 */				
	public void logStatisticToDB(Connection con, CDStatistic statisticInfo, SCCNotification notif, long seqNum,
			int utcDelta, String nodeId, String nodeType, String nodeName, String ccName){
		// Any Throwable is printed and dropped, so the caller is never told that the row was not
		// written. This includes a non-numeric nodeType, a SQL error or an unreadable statistic
		// field.
		try {
			JdbcDbOperation dbOperation = logEventDbOperation(
					statisticInfo, notif, seqNum, utcDelta, nodeId, nodeType, nodeName, ccName);

			dbOperation.executeUpdate(con);

		} catch (Throwable t) {				
			t.printStackTrace();
		}
	}

	/**
	 * Only builds the command and does not touch the database; the insert runs when executeUpdate
	 * is called with a connection. The arguments are final because the anonymous class captures
	 * them.
	 */
	private JdbcDbOperation logEventDbOperation(
			final CDStatistic statisticInfo, 
			final SCCNotification notif, 
			final long seqNum,
			final int utcDelta, 
			final String nodeId, 
			final String nodeType, 
			final String nodeName,
			final String ccName)
	{
		JdbcDbOperation logEventStmt = new AbstractDatabaseCommand(){

			/**
			 * @param connection
			 * @return the number of rows inserted
			 * @throws MsgException 
			 * @throws SQLException 
			 */
			@Override
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				// The statement is local to each call, so the same command can be executed more
				// than once, each time with a fresh statement.
				PreparedStatement pstmt = null;
				int result = 0;
				try {
					// Only the statement is created and closed here; the connection belongs to the
					// caller and stays open.
					pstmt = connection.prepareStatement(STATS_REC_INSERT_SQL);
					long startTime = 0;
					long endTime = 0;
					// The timed span covers parameter binding and the insert but not
					// prepareStatement; for example, a start of 1000 ms and an end of 1012 ms adds
					// 12 ms to the insert time.
					startTime = System.currentTimeMillis();

					// The two binding methods write to disjoint positions, so their order does not
					// matter; both must run before executeUpdate.
					setParmValues(statisticInfo, notif, seqNum, utcDelta, pstmt, nodeId, nodeType, nodeName, ccName);
					handleCDStatistic(pstmt,statisticInfo);
					// Holds the update count reported by the driver, which this method returns to
					// logStatisticToDB.
					result = pstmt.executeUpdate();
					endTime = System.currentTimeMillis();

					// The counters are reached only when the insert returns normally; if binding
					// or execution throws, neither the count nor the time is recorded.
					EventHandlerPerformance.incrementCDStatInserts();
					EventHandlerPerformance.incrementCDStatInsertTime(endTime - startTime);
				} finally {
					// Runs on success and on failure, so the statement is released even when
					// binding or the insert throws.
					close(pstmt);
				}
				return result;
			}
		};
		return logEventStmt;
	}

	/**
	 * Binds every column taken from the CDStatistic. Most values are read by four-letter field
	 * keys through getString or getInt, and a few through dedicated getters. Text goes through
	 * truncate, dates through setDateTimeParmValue and transfer counters through parseLong. A
	 * MsgException from any lookup stops the binding and propagates up to logStatisticToDB.
	 */
	private void handleCDStatistic(
			PreparedStatement pstmt, CDStatistic stat) throws SQLException,
			MsgException {

		// PROC_NUMBER is bound with setInt from getInt, so it is not truncated and is never stored
		// as NULL.
		pstmt.setInt(POS_PROC_NUMBER, stat.getInt("PNUM"));
		// Text columns are limited to 255 characters; a null or empty value becomes SQL NULL
		// rather than an empty string.
		pstmt.setString(POS_MSG_SHORT_TXT, truncate(stat.getMsgText(), 255));
		pstmt.setString(POS_RECORD_CATEGORY, truncate(stat.getRecCat(), 255));
		pstmt.setString(POS_RECORD_ID, truncate(stat.getRecId(), 255));
		pstmt.setString(POS_COND_CODE, truncate(stat.getString("CCOD"), 255));
		pstmt.setString(POS_FEED_BACK, truncate(stat.getString("FDBK"), 255));
		pstmt.setString(POS_MSG_ID, truncate(stat.getString("MSGI"), 255));
		pstmt.setString(POS_PROC_NAME, truncate(stat.getString("PNAM"), 255));
		pstmt.setString(POS_SUBMIT_NODE, truncate(stat.getSubmitNode(), 255));
		pstmt.setString(POS_SUBMITER, truncate(stat.getString("SBID"), 255));
		pstmt.setString(POS_SUBMITTER_NODE, truncate(stat.getString("SUBI"), 255));
		pstmt.setString(POS_STEP_NAME, truncate(stat.getString("SNAM"), 255));
		pstmt.setString(POS_PNODE, truncate(stat.getPNode(), 255));
		pstmt.setString(POS_SNODE, truncate(stat.getSNode(), 255));
		pstmt.setString(POS_RETAIN,truncate(stat.getString("RETN"), 255));
		pstmt.setString(POS_CLASS,truncate(stat.getString("CLAS"), 255));
		pstmt.setString(POS_PRIORITY,truncate(stat.getString("PRTY"), 255));
		pstmt.setString(POS_EXEC_PRIORITY,truncate(stat.getString("EPRT"), 255));
		pstmt.setString(POS_STD_COMPRESSION,truncate(stat.getString("SCMP"), 255));
		pstmt.setString(POS_EXT_COMPRESSION,truncate(stat.getString("ECMP"), 255));
		pstmt.setString(POS_CHECK_POINT,truncate(stat.getString("CKPT"), 255));
		pstmt.setString(POS_LINK_FAIL,truncate(stat.getString("LKFL"), 255));
		pstmt.setString(POS_TRANSLATION,truncate(stat.getString("XLAT"), 255));
		pstmt.setString(POS_LOCAL_NODE,truncate(stat.getString("LNOD"), 255));
		pstmt.setString(POS_FROM_NODE,truncate(stat.getString("FROM"), 255));
		pstmt.setString(POS_QUEUE,truncate(stat.getString("QUEU"), 255));
		pstmt.setString(POS_RESTART,truncate(stat.getString("RSTR"), 255));
		pstmt.setString(POS_STATUS,truncate(stat.getString("STAT"), 255));
		pstmt.setString(POS_FUNCTION_INFO,truncate(stat.getString("FUNC"), 255));
		pstmt.setString(POS_PNODE_PLEX_CLASS,truncate(stat.getString("PPLX"), 255));
		pstmt.setString(POS_SNODE_PLEX_CLASS,truncate(stat.getString("SPLX"), 255));
		pstmt.setString(POS_DEBUG,truncate(stat.getString("DBUG"), 255));
		pstmt.setString(POS_SRC_FILE,truncate(stat.getString("SFIL"), 255));
		pstmt.setString(POS_SRC_DISP_1,truncate(stat.getString("SDS1"), 255));
		pstmt.setString(POS_SRC_DISP_2,truncate(stat.getString("SDS2"), 255));
		pstmt.setString(POS_SRC_DISP_3,truncate(stat.getString("SDS3"), 255));
		pstmt.setString(POS_DEST_FILE,truncate(stat.getString("DFIL"), 255));
		pstmt.setString(POS_DEST_DISP_1,truncate(stat.getString("DDS1"), 255));
		pstmt.setString(POS_DEST_DISP_2,truncate(stat.getString("DDS2"), 255));
		pstmt.setString(POS_DEST_DISP_3,truncate(stat.getString("DDS3"), 255));
		pstmt.setString(POS_MEMBER_NAME,truncate(stat.getString("MEMB"), 255));
		pstmt.setString(POS_SOURCE_MEMBER_NAME,truncate(stat.getString("SMEM"), 255));
		pstmt.setString(POS_TARGET_MEMBER_NAME,truncate(stat.getString("MEMB"), 255));
		pstmt.setString(POS_ALIAS_MEMBER_NAME,truncate(stat.getString("MEMA"), 255));
		// SYS_OPTS gets the larger 1024-character limit instead of 255.
		pstmt.setString(POS_SYS_OPTS,truncate(stat.getString("SOPT"), SYSOPTS_MAX_COL_SIZE));
		pstmt.setString(POS_RU_SIZE,truncate(stat.getString("RUSZ"), 255));
		pstmt.setString(POS_LOCAL_COND_CODE,truncate(stat.getString("LCCD"), 255));
		pstmt.setString(POS_LOCAL_MSG_ID,truncate(stat.getString("LMSG"), 255));
		pstmt.setString(POS_OTHER_COND_CODE,truncate(stat.getString("OCCD"), 255));
		pstmt.setString(POS_OTHER_MSG_ID,truncate(stat.getString("OMSG"), 255));
		pstmt.setString(POS_PNODE_ACCT_INFO,truncate(stat.getString("PACC"), 255));
		pstmt.setString(POS_SNODE_ACCT_INFO,truncate(stat.getString("SACC"), 255));
		pstmt.setString(POS_HOLD,truncate(stat.getString("HOLD"), 255));
		pstmt.setString(POS_SECURE_ENABLED,truncate(stat.getString("CSPE"), 255));
		pstmt.setString(POS_PNODE_ENC_ALG_LIST,truncate(stat.getString("PEAL"), 255));
		pstmt.setString(POS_PNODE_ENC_DATA,truncate(stat.getString("PPEA"), 255));
		pstmt.setString(POS_SNODE_ENC_ALG_LIST,truncate(stat.getString("SEAL"), 255));
		pstmt.setString(POS_SNODE_ENC_DATA,truncate(stat.getString("SPEA"), 255));
		pstmt.setString(POS_CB_ENC_ALG,truncate(stat.getString("CBEA"), 255));
		pstmt.setString(POS_MERGE_EA,truncate(stat.getString("MPEA"), 255));
		pstmt.setString(POS_PNODE_SIGN,truncate(stat.getString("PCSI"), 255));
		pstmt.setString(POS_SNODE_SIGN,truncate(stat.getString("SCSI"), 255));
		pstmt.setString(POS_MERGE_SIGN,truncate(stat.getString("MCSI"), 255));
		pstmt.setString(POS_SUR_SIGN_VERIFIED,truncate(stat.getString("CSIN"), 255));
		pstmt.setString(POS_PREV_SIGN_VERIFIED,truncate(stat.getString("PSIN"), 255));
		pstmt.setString(POS_SERVER_NAME,truncate(stat.getString("SRVR"), 255));
		// The protocol, cipher suite and certificate subject and issuer come from dedicated
		// getters and are limited to 1024 characters.
		pstmt.setString(POS_SECURE_PROTOCOL,truncate(stat.getSecureProtocol(), 1024));
		pstmt.setString(POS_CIPHER_SUITE,truncate(stat.getSecureCipherSuite(), 1024));
		pstmt.setString(POS_CERT_SUBJECT,truncate(stat.getSecureCertificateSubject(), 1024));
		pstmt.setString(POS_CERT_ISSUER,truncate(stat.getSecureCertificateIssuer(), 1024));
		
		// Each date is written as formatted text, and a date whose time value is 0 becomes NULL.
		setDateTimeParmValue(pstmt,POS_SUB_DATE_TIME, stat.getSubmitDateTime());
		setDateTimeParmValue(pstmt,POS_SCH_DATE_TIME, stat.getScheduledDateTime());
		setDateTimeParmValue(pstmt,POS_START_TIME, stat.getStartDateTime());

		// For record ids "PT" and "CT", STOP_TIME takes the log date-time instead of the stop
		// date-time. The null check comes first, so a missing record id falls through to the stop
		// date-time.
		if (stat.getRecId() != null && (stat.getRecId().equals("PT") || (stat.getRecId().equals("CT")))) {
			setDateTimeParmValue(pstmt,POS_STOP_TIME, stat.getLogDateTime());
		} else {
			setDateTimeParmValue(pstmt,POS_STOP_TIME, stat.getStopDateTime());
		}
		
		// Counters default to 0 when the field is missing or not a whole number, so these columns
		// are never NULL.
		pstmt.setLong(POS_BYTES_READ, parseLong(stat.getString("SBYR")));
		pstmt.setLong(POS_RECORDS_READ, parseLong(stat.getString("SRCR")));;
		pstmt.setLong(POS_BYTES_SENT, parseLong(stat.getString("SBYX")));
		pstmt.setLong(POS_RUS_SENT, parseLong(stat.getString("SRUX")));
		pstmt.setLong(POS_BYTES_WRITTEN, parseLong(stat.getString("DBYW")));
		pstmt.setLong(POS_RECORDS_WRITTEN, parseLong(stat.getString("DRCW")));
		pstmt.setLong(POS_BYTES_RECEIVED, parseLong(stat.getString("DBYX")));
		pstmt.setLong(POS_RUS_RECEIVED, parseLong(stat.getString("DRUX")));		
	}

	/**
	 * Binds the columns that come from the notification and the caller, such as event id, sequence
	 * number, node identity, log time, user data and the CC name; the rest are bound by
	 * handleCDStatistic.
	 */
	private void setParmValues(
			CDStatistic statisticInfo, final SCCNotification notif, final long seqNum,
			int utcDelta, PreparedStatement pstmt, String nodeId, String nodeType, String nodeName, String ccName)
			throws SQLException, MsgException {

		pstmt.setLong(POS_EVENT_ID, notif.getID());
		pstmt.setLong(POS_SEQ_NUM, seqNum);
		pstmt.setString(POS_NODE_ID, nodeId);
		// nodeType must hold a decimal integer; otherwise Integer.valueOf throws
		// NumberFormatException, which ends the insert before execution and is caught in
		// logStatisticToDB.
		pstmt.setInt(POS_NODE_TYPE,
				Integer.valueOf(nodeType).intValue());
		pstmt.setString(POS_NODE_NAME, nodeName);
		// The log time is taken as the notification's own formatted string and is stored without
		// truncation.
		pstmt.setString(POS_LOG_DATE_TIME, notif.getDateTimeAsString());

		// The four user-data values are limited to 255 characters, and an empty or null value
		// becomes NULL.
		pstmt.setString(POS_USER_DATA_1, truncate(notif.getUserData1(), 255));
		pstmt.setString(POS_USER_DATA_2, truncate(notif.getUserData2(), 255));
		pstmt.setString(POS_USER_DATA_3, truncate(notif.getUserData3(), 255));
		pstmt.setString(POS_USER_DATA_4, truncate(notif.getUserData4(), 255));

		// ccName, nodeId and nodeName are bound as given, with no length limit and no
		// empty-to-NULL conversion.
		pstmt.setString(POS_CC_NAME, ccName);
		
	}

	/**
	 * Returns null for a null or empty value, so the column receives SQL NULL. Any other value is
	 * passed to StringUtil.truncateString, with the length the caller supplied as the limit (255
	 * or 1024 at the call sites).
	 */
	private static String truncate(String value, int idx) {
		if (value == null || value.length() == 0)
			return null;
		int maxSize = idx;
		if (idx == SYSOPTS_IDX && idx == CIPHER_SUITE_IDX && idx == SECURE_PROTOCOL_IDX &&
				idx == CERT_SUBJECT_IDX && idx == CERT_ISSUER_IDX)
			maxSize = SYSOPTS_MAX_COL_SIZE;
		// The result is whatever StringUtil.truncateString returns for this value and limit; for
		// example, a 300-character value with limit 255 is passed with 255.
		return StringUtil.truncateString(value, maxSize);
	}

	/**
	 * A time value of exactly 0 is treated as "no date" and bound as NULL. Any other date is
	 * formatted with SCCNotification's date format and bound as a string, not as a SQL timestamp.
	 * The date argument itself must not be null.
	 */
	protected void setDateTimeParmValue(PreparedStatement pstmt, int index, Date date) 
	throws SQLException 
	{
		if (date.getTime() != 0) {
			pstmt.setString(index, SCCNotification.getDateFormat().
					format(date));				
		} else {			
			pstmt.setString(index, null);
		}
	}

	/**
	 * Returns 0 whenever Long.parseLong throws NumberFormatException, which includes a null or
	 * empty string, text such as "12a", and numbers beyond the long range; "4096" gives 4096.
	 */
	private static long parseLong(String string) {
		long longValue = 0;
		try {
			longValue = Long.parseLong(string);
		} catch (NumberFormatException e) {
		}
		return longValue;
	}

}

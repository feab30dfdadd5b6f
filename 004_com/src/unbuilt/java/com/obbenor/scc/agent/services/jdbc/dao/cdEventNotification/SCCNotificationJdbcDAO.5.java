package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {
	private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);
	public static boolean DEBUG = false;

	// upper bound on the number of EVENTS_EXT rows sent in one batch
	private static int BATCH_INSERT_LIMIT;

	private JdbcDbOperation insertNotificationExtDbOper(final List<SCCNotification> notifs)
	{
		return new AbstractDatabaseCommand() {
			@Override
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
				// one statement carries the whole batch
				pstmt = connection.prepareStatement("INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
				for (SCCNotification notif : notifs)
				{
					List<String> dvgs = notif.getDvgValues();
					for (String dvg : dvgs)
					{
						// Each notification gives one EVENTS_EXT row per DVG value, so the batch
						// counts are ordered by notification and then by DVG.
						setSqlParmExtValues(notif, dvg, pstmt);
						pstmt.addBatch();
					}
				}
				int[] result = pstmt.executeBatch();
				return result;
				} finally {
					close(pstmt);
				}
			}
			@Override
			public String getExecuteBatchSql(int command) {
				String stmt = "INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
				try {
					DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(stmt);
					// Maps the flat batch position to its notification and DVG, since each
					// notification adds one batch row per DVG. With DVG counts 2 and 3 and command
					// 3, the first pass leaves index 1 and command 1, and the second drops index
					// to -2, so the answer is the second notification's DVG 1.
					int index = command;
					SCCNotification theNotif = null;
					for (SCCNotification notif : notifs)
					{
						int notifDvgs = notif.getDvgValues().size();
						index = index - notifDvgs;
						if (index < 0)
						{
							theNotif = notif;
							break;
						}
						command = command - notifDvgs;
					}

					List<String> dvgs = theNotif.getDvgValues();
					// An index past this notification's DVGs falls back to its first DVG after the
					// warning.
					if (command >= dvgs.size())
					{
						logger.warn(
								"insertNotifcationDbOper.getExecuteBatchSql asked to get statement that does not exist."
										+ "  Total statements: " + dvgs.size() + "  Statement requested: " + command);
						command = 0;
					}
					String dvg = dvgs.get(command);
					setSqlParmExtValues(theNotif, dvg, dbs);
					stmt = dbs.getValueStatementAndPositionValuePairs();
				}
				catch (Throwable t)
				{
					logger.warn("insertNotificationDbOper.getExecuteBatchSql:" + t.getMessage());
				}
				return stmt;
			}
		};
	}

	@Override
	public void insertNotification(final List<SCCNotification> notifs, boolean ignoreDuplicateError)
			throws SQLException, NodeServiceException
	{
		try
		{
			long startTime = 0l;
			long endTime = 0l;
			// The EVENTS rows are written before any EVENTS_EXT rows, and the timing covers only
			// this EVENTS insert.
			JdbcDbOperation dbOperation = insertNotificationDbOper(notifs);
			startTime = System.currentTimeMillis();
			executeBatchUpdate(dbOperation, ignoreDuplicateError);
			endTime = System.currentTimeMillis();
			EventHandlerPerformance.incrementEventInserts(notifs.size());
			EventHandlerPerformance.incrementEventInsertTime(endTime - startTime);

			if (DEBUG)
			{
				System.out.println("**** SCCNotificationJdbcDAO.insertNotification(List<SCCNotification>) with this many notifications: " + notifs.size());
				for (SCCNotification notif : notifs)
				{
					System.out.println("  " + notif);
				}
			}

			int batchSize = 0;
			List<SCCNotification> batch = new ArrayList<SCCNotification>();
			for (SCCNotification notif : notifs)
			{
				// Only notifications with non-global DVGs get EVENTS_EXT rows.
				if (notif.hasNonGlobalDvgs())
				{
					batch.add(notif);
					batchSize += notif.getDvgValues().size();
					// A notification is never split across batches, so a batch can run past the
					// limit. With a limit of 100 and DVG counts 60 and 60, one batch of 120 rows
					// goes out. At a limit of zero or below, every qualifying notification is
					// flushed alone.
					if (batchSize >= BATCH_INSERT_LIMIT)
					{
						insertNotificationExt(batch, ignoreDuplicateError);
						batch.clear();
						batchSize = 0;
					}
				}
			}
			// Flushes the remainder that stayed under the limit.
			if (batch.size() > 0)
			{
				insertNotificationExt(batch, ignoreDuplicateError);
			}
		}
		catch (SQLException ex)
		{
			// SQL errors reach the caller unchanged. Any other failure is logged and wrapped with
			// the full list of notifications.
			throw ex;
		}
		catch (Exception ex)
		{
			SCCNotification[] notifArray = notifs.toArray(new SCCNotification[0]);
			String notifList = Arrays.toString(notifArray);
			NodeServiceException nse = new NodeServiceException(
					new EngineMessage("CJDB034E", notifList, ex.getMessage()), ex);
			logger.error(nse);
			throw nse;
		}
	}

	/**
	 * Binds one EVENTS_EXT row. Positions follow the column order of the EXT insert, and the same
	 * code fills the debuggable statement so logged SQL shows the real values.
	 */
	protected void setSqlParmExtValues(SCCNotification notif, String dvg, PreparedStatement pstmt) throws SQLException
	{
		pstmt.setLong(1, notif.getID());
		pstmt.setString(2, dvg);
		pstmt.setDate(3, notif.getLogDate());
		pstmt.setString(4, notif.getRuleId(dvg));
		pstmt.setString(5, notif.getActionID(dvg));
		// A missing rule instance id is stored as SQL NULL rather than zero.
		Long longValue = notif.getRuleInstanceId(dvg);
		if (longValue != null)
		{
			pstmt.setLong(6, (Long) longValue);
		}
		else
		{
			pstmt.setNull(6, java.sql.Types.NUMERIC);
		}
		pstmt.setLong(7, notif.getEMailCompletionTime(dvg));
		pstmt.setLong(8, notif.getTrapCompletionTime(dvg));
		pstmt.setLong(9, notif.getUserOpCompletionTime(dvg));
		if (DEBUG)
		{
			System.out.println("SCCNotificationJdbcDAO.setSqlParmExtValues() for notif=" + notif);
			System.out.println("  dvg=" + dvg);
			System.out.println("  notif.isTriedMatchingRules(dvg)=" + notif.isTriedMatchingRules(dvg));
			System.out.println("  notif.isMatchesLinkedRule(dvg) =" + notif.isMatchesLinkedRule(dvg));
			System.out.println("  notif.isMatchesRule(dvg)       =" + notif.isMatchesRule(dvg));
		}
		// When no later update is warranted, ACTIONS_COMPLETED gets the current time so this row
		// needs no update afterwards.
		if (isDbUpdateWarranted(notif, dvg))
		{
			pstmt.setLong(10, notif.getActionsCompletionTime(dvg));
			if (DEBUG)
			{
				System.out.println("  +++ setting actions completed flag to " + notif.getActionsCompletionTime(dvg));
			}
		}
		else
		{
			pstmt.setLong(10, System.currentTimeMillis());
			if (DEBUG)
			{
				System.out
						.println(
								"  --- setting actions completed flag to the current time in millis so we don't have to come back and update this event later!!!!");
			}
		}
		pstmt.setString(11, notif.getServerity(dvg));
		pstmt.setString(12, notif.getDateTimeAsString());
	}

	/**
	 * Binds one EVENTS row. Positions must match the column list in the EVENTS insert, which has
	 * 50 parameters.
	 */
	protected void setSqlParmValues(SCCNotification notif, PreparedStatement pstmt) throws SQLException
	{
		pstmt.setLong(1, notif.getID());
		pstmt.setInt(2, notif.getEventType());
		pstmt.setString(3, truncate(notif.getNodeID(), 25));
		pstmt.setString(4, notif.getNodeType());
		pstmt.setString(5, notif.getMessageId());
		pstmt.setString(6, notif.getConditionCode());
		pstmt.setString(7, notif.getProcessId());
		pstmt.setString(8, notif.getProcessName());
		pstmt.setString(9, notif.getStepName());
		pstmt.setString(10, truncate(notif.getSubmitter(), 255));
		pstmt.setString(11, notif.getRemoteNode());
		pstmt.setString(12, truncate(notif.getShortTxt(), 255));
		pstmt.setLong(13, notif.getFileSizeValue());
		// A missing percent complete is stored as -1.
		if (null != notif.getPercentComplete())
		{
			pstmt.setInt(14, notif.getPercentComplete());
		}
		else
		{
			pstmt.setInt(14, -1);
		}
		pstmt.setString(15, notif.getDateTimeAsString());
		pstmt.setString(16, truncate(notif.createTrimmedXmlString(), 4000));
		pstmt.setString(17, truncate(notif.getSlaId(), 2048));
		pstmt.setString(18, truncate(notif.getSlaSource1(), 2048));
		pstmt.setString(19, truncate(notif.getSlaSource2(), 2048));
		pstmt.setString(20, notif.getSlaInstanceId());
		pstmt.setString(21, notif.getSlaSourceEventId());
		pstmt.setString(27, truncate(notif.getSourceFile(), 255));
		pstmt.setString(28, notif.getFromNode());
		pstmt.setString(29, truncate(notif.getDestFile(), 255));
		pstmt.setString(30, notif.getServerity());
		pstmt.setString(31, notif.getRuleId());
		pstmt.setString(32, notif.getActionID());
		// Positions 22 to 25 are SLC_FLAG, TRAP_FLAG, EMAIL_FLAG and USER_OP_FLAG. Only the index
		// matters, not the order of the calls.
		pstmt.setLong(22, notif.getSlaCompletionTime());
		pstmt.setLong(24, notif.getEMailCompletionTime());
		pstmt.setLong(23, notif.getTrapCompletionTime());
		pstmt.setLong(25, notif.getUserOpCompletionTime());
		if (DEBUG)
		{
			System.out.println("SCCNotificationJdbcDAO.setSqlParmValues() for notif=" + notif);
			System.out.println("  notif.isTriedMatchingRules()=" + notif.isTriedMatchingRules());
			System.out.println("  notif.isMatchesLinkedRule() =" + notif.isMatchesLinkedRule());
			System.out.println("  notif.isMatchesRule()       =" + notif.isMatchesRule());
		}
		if (isDbUpdateWarranted(notif))
		{
			pstmt.setLong(26, notif.getActionsCompletionTime());
			if (DEBUG)
			{
				System.out.println("  +++ setting actions completed flag to " + notif.getActionsCompletionTime());
			}
		}
		else
		{
			// mark the actions as completed now so the event needs no later update
			pstmt.setLong(26, System.currentTimeMillis());
			if (DEBUG)
			{
				System.out
						.println(
								"  --- setting actions completed flag to the current time in millis so we don't have to come back and update this event later!!!!");
			}
		}
		// The truncate lengths here must not exceed the matching column widths.
		pstmt.setString(33, truncate(notif.getUserData1(), 255));
		pstmt.setString(34, truncate(notif.getUserData2(), 255));
		pstmt.setString(35, truncate(notif.getUserData3(), 255));
		pstmt.setString(36, truncate(notif.getUserData4(), 255));
		pstmt.setString(37, notif.getOrigNode());
		pstmt.setLong(38, notif.getStatSequenceNumber());
		if (notif.getRuleInstanceId() != null)
		{
			pstmt.setLong(39, notif.getRuleInstanceId());
		}
		else
		{
			pstmt.setNull(39, java.sql.Types.NUMERIC);
		}
		pstmt.setString(40, truncate(notif.getServerData1(), 255));
		pstmt.setString(41, truncate(notif.getServerData2(), 255));
		pstmt.setString(42, truncate(notif.getServerData3(), 255));
		pstmt.setString(43, truncate(notif.getServerData4(), 255));
		pstmt.setString(44, truncate(notif.getServerData5(), 255));
		pstmt.setString(45, truncate(notif.getServerData6(), 255));
		pstmt.setString(46, truncate(notif.getServerData7(), 255));
		pstmt.setString(47, truncate(notif.getServerData8(), 255));
		pstmt.setString(48, truncate(notif.getServerData9(), 255));
		pstmt.setString(49, truncate(notif.getServerData10(), 255));
		// PART_KEY takes the log date, the same value the EXT rows use.
		pstmt.setDate(50, notif.getLogDate());
	}

	JdbcDbOperation insertNotificationDbOper(final SCCNotification notif)
	{
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
				pstmt = connection.prepareStatement(
						"INSERT INTO EVENTS (EVENT_ID,    EVENT_TYPE,  NODE_ID,     NODE_TYPE,  MSG_ID,     RET_CODE,    PROC_ID,     PROC_NAME,   STEP_NAME,SUBMITTER,  REMOTE_NODE, SHORT_MSG,   FILE_SIZE,   PERCENT_COMPLETE,    DATE_TIME,  XML_STRING, SLC_ID, SLC_SOURCE_1, SLC_SOURCE_2, SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, SLC_FLAG,   TRAP_FLAG,  EMAIL_FLAG,  USER_OP_FLAG, ACTIONS_COMPLETED, SOURCE_FILE, FROM_NODE,  DEST_FILE,   ALERT, RULE_ID, ACTION_ID,USER_DATA_1, USER_DATA_2, USER_DATA_3, USER_DATA_4, ORIG_NODE, SEQ_NUM, RULE_INSTANCE_ID,SERVER_DATA_1, SERVER_DATA_2, SERVER_DATA_3, SERVER_DATA_4, SERVER_DATA_5, SERVER_DATA_6, SERVER_DATA_7, SERVER_DATA_8, SERVER_DATA_9, SERVER_DATA_10,PART_KEY)"
								+ " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?,?)");

				setSqlParmValues(notif, pstmt);

				int result = pstmt.executeUpdate();
				return result;
				} finally {
					close(pstmt);
				}
			}
			@Override
			public String getExecuteUpdateSql() {
				// This text must stay identical to the statement in executeUpdate, or the logged
				// SQL will differ from what ran.
				String stmt = "INSERT INTO EVENTS (EVENT_ID,    EVENT_TYPE,  NODE_ID,     NODE_TYPE,  MSG_ID,     RET_CODE,    PROC_ID,     PROC_NAME,   STEP_NAME,SUBMITTER,  REMOTE_NODE, SHORT_MSG,   FILE_SIZE,   PERCENT_COMPLETE,    DATE_TIME,  XML_STRING, SLC_ID, SLC_SOURCE_1, SLC_SOURCE_2, SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, SLC_FLAG,   TRAP_FLAG,  EMAIL_FLAG,  USER_OP_FLAG, ACTIONS_COMPLETED, SOURCE_FILE, FROM_NODE,  DEST_FILE,   ALERT, RULE_ID, ACTION_ID,USER_DATA_1, USER_DATA_2, USER_DATA_3, USER_DATA_4, ORIG_NODE, SEQ_NUM, RULE_INSTANCE_ID,SERVER_DATA_1, SERVER_DATA_2, SERVER_DATA_3, SERVER_DATA_4, SERVER_DATA_5, SERVER_DATA_6, SERVER_DATA_7, SERVER_DATA_8, SERVER_DATA_9, SERVER_DATA_10,PART_KEY)"
						+ " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?,?)";
				try {
					DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(stmt);
					setSqlParmValues(notif, dbs);
					stmt = dbs.getValueStatementAndPositionValuePairs();
				}
				catch (Throwable t)
				{
					logger.warn("insertNotificationDbOper.getExecuteUpdateSql:" + t.getMessage());
				}
				return stmt;
			}
		};
	}
}

/*
 * Builds a statistic notification from a CEStatistic record. The constructor first passes the
 * event type, batch, message and status values to the StatisticNotification constructor, then sets
 * the record, node and submitter fields. Byte counts, file size and transfer direction are filled
 * in only for event type 2. Finally it copies the record's raw fields into named attributes, using
 * the string constants declared here as the attribute keys.
 */
package com.obbenor.scc.agent.services.node.ce;

import com.obbenor.scc.agent.services.node.StatisticNotification;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;
import com.obbenor.scc.common.SCCNotification;

import java.text.DateFormat;
import java.util.Date;

/**
 * This class extends the StatisticNotification super class.
 * 
 */
public class CEStatisticNotification extends StatisticNotification
{
  static final long serialVersionUID = -5323423879090989043L;

  /**
   * Each of these constants is an attribute key passed to setAttribute in the constructor, so
   * renaming one changes the key that readers of the notification must look up.
   */
  public static final String URL = "url";

  public static final String WK_FLOW = "wkFlow";

  public static final String PROTOCOL = "protocol";

  public static final String SESSION = "session";

  public static final String LIST_NAME = "listName";

  public static final String REMOTE_NAME = "remoteName";

  public static final String LINE_NAME = "lineName";

  public static final String RULE_NAME = "ruleName";

  public static final String RELATIVE_SELECT_STMT = "relativeSelectStmt";

  public static final String RULE_MEMBER_NAME = "ruleMemberName";

  public static final String APPL_AGENT_TYPE = "applAgentType";

  public static final String JOB_ID = "ceJobId";

  public static final String JOB_NAME = "jobName";

  public static final String OID = "oid";

  public static final String TIME_UP = "timeUp";

  public static final String MAILBOX_FLAGS = "mailboxFlags";

  public static final String RECIPIENT_MAILBOX_ID = "recipientMailboxId";

  public static final String MAIL_BOX_ID = "mailBoxId";

  public static final String STATUS = "status";

  public static final String BATCH_NUMBER = "batchNumber";

  public static final String BATCH_ID = "batchId";

  public static final String RECORD_CATEGORY = "recCat";
  
  /**
   * Record category value that marks a record as not being a transfer, so setTransfer is skipped
   * for it.
   */
  public static final String OFFLINE = "OFF";
  
  /**
   * ADD and RECV are matched, ignoring case, against the record id to decide the direction flag.
   */
  public static final String ADD = "ADD";
  
  public static final String RECV = "RECV";

	public CEStatisticNotification(CENodeService ce, int eventType,
			CEStatistic statisticInfo, Date dateTime) {
		super(ce, dateTime, Long.toString(eventType), statisticInfo
				.getBatchId(), String
				.valueOf(statisticInfo.getBatchNumber()), statisticInfo
				.getMsgId(), statisticInfo.getMsgShortTxt(), statisticInfo
				.getStatus());
		
		// The origin node and the submitter id both take the sender's mailbox id, while the remote
		// node takes the recipient's mailbox id.
		setRecordId(statisticInfo.getRecordId());
		setRemoteNode(statisticInfo.getRecipientMailboxId());
		setOrigNode(statisticInfo.getMailboxId());;
		setSubmitterId(statisticInfo.getMailboxId());
		
		// Only event type 2 gets byte counts, file size and the transfer flags; for other event
		// types these keep whatever the superclass constructor left.
		if (2 == eventType) {

			String bytesWritten = String.valueOf(statisticInfo
					.getBytesWritten());
			setBytesSent(bytesWritten);

			String bytesRead = String.valueOf(statisticInfo.getBytesRead());
			setBytesRead(bytesRead);

			// A non-zero written count wins and overwrites the read count set just above. For
			// example, written 500 and read 120 gives file size "500" and bytes read "500", while
			// written 0 and read 120 gives file size "120".
			if (statisticInfo.getBytesWritten() != 0) {
				setFileSize(bytesWritten);
				setBytesRead(bytesWritten);
			} else {
				setFileSize(bytesRead);
			}

			// Any exception thrown by the size check or the flag setters is swallowed, and
			// transfer and direction then stay unset.
			try {
				if (this.getFileSize() >= 0) {
					//See if it is a transfer at all by checking record category type
					if (!OFFLINE.equals(statisticInfo.getRecordCategory())) {
						this.setTransfer(true);
					    // Direction is true only when the record id equals ADD or RECV, ignoring
					    // case. Any other id, including null, gives false.
					    this.setDirection(ADD.equalsIgnoreCase(statisticInfo.getRecordId()) || 
									RECV.equalsIgnoreCase(statisticInfo.getRecordId()));
					}
					
				}
			} catch (Exception e) {
			}

		}		
		
		setSourceFile(statisticInfo.getSrcFile());
		setDestFile(statisticInfo.getDestFile());
		
		// The shared notification date format is fetched once and used for both the start and stop
		// time attributes.
		final DateFormat dateFormat = SCCNotification.getDateFormat();
		// These calls read the statistic's fields directly, not through its getters.
		setAttribute(RECORD_CATEGORY, statisticInfo.recordCategory);
		setAttribute(BATCH_ID, statisticInfo.batchId);
		setAttribute(BATCH_NUMBER, statisticInfo.batchNumber);
		setAttribute(STATUS, statisticInfo.status);
		setAttribute(MAIL_BOX_ID, statisticInfo.mailboxId);
		setAttribute(RECIPIENT_MAILBOX_ID, statisticInfo.recipientMailboxId);
		setAttribute(MAILBOX_FLAGS, statisticInfo.mailboxFlags);
		setAttribute(TIME_UP, statisticInfo.timeUp);
		setAttribute(OID, statisticInfo.oid);
		setAttribute(JOB_NAME, statisticInfo.jobName);
		setAttribute(JOB_ID, statisticInfo.jobId);
		setAttribute(APPL_AGENT_TYPE, statisticInfo.applAgentType);
		setAttribute(RULE_MEMBER_NAME, statisticInfo.ruleMemberName);
		setAttribute(RELATIVE_SELECT_STMT, statisticInfo.relativeSelectStmt);
		setAttribute(RULE_NAME, statisticInfo.ruleName);
		setAttribute(LINE_NAME, statisticInfo.lineName);
		setAttribute(REMOTE_NAME, statisticInfo.remoteName);
		setAttribute(LIST_NAME, statisticInfo.listName);
		setAttribute(SESSION, statisticInfo.session);
		setAttribute(PROTOCOL, statisticInfo.protocol);
		setAttribute(WK_FLOW, statisticInfo.wkFlow);
		setAttribute(URL, statisticInfo.url);
		setAttribute("nodeName", statisticInfo.nodeName);

		setAttribute("bytesWritten", statisticInfo.bytesWritten);
		
		// The STRT and STPT attributes are added only when a time is present, so a record without
		// a start or stop time has no such key.
		if (statisticInfo.getStartTime() != null) {
		setAttribute("STRT", dateFormat.format(statisticInfo.getStartTime()));
		}
		if (statisticInfo.getStopTime() != null) {
		setAttribute("STPT", dateFormat.format(statisticInfo.getStopTime()));
		}
	}

}

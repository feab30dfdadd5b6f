/*
 * Builds a notification from one CDStatistic record. It passes the record's identity and message
 * fields to the StatisticNotification superclass, then copies dozens of keyed values onto it as
 * string attributes. The constructor derives the originating node through a chain of fallbacks and
 * decides whether this node played the P or S role. It adds byte counts for only one event type,
 * and it chooses how secure-connection fields are read from the node's OS type. Dates go through
 * two private helpers that reformat them with the shared SCCNotification date format and drop any
 * that fail to parse.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.StatisticNotification;
import com.obbenor.scc.common.SCCNotification;

import java.util.Date;

public class CDStatisticNotification extends StatisticNotification {
	private static final long serialVersionUID = 8379366840221145996L;
	/**
	 * Record ids checked at the end of the constructor; only records with these ids take their
	 * stop time from the log date key.
	 */
	private static final String CT = "CT";
	private static final String PT = "PT";
	/**
	 * Each code below is both the key read from the statistic and the attribute name its value is
	 * stored under, apart from the STDL case at the end of the constructor; the constructor reads
	 * CCOD, CNOD, LNOD and DBYW through literal strings equal to these constants.
	 */
	public static final String CCOD = "CCOD";
	public static final String SUBMITTER_NODE = "SUBI";
	public static final String SUBMIT_NODE = "SBND";
	public static final String CT_NODE = "CNOD";
	public static final String LOCAL_NODE = "LNOD";
	public static final String LOG_DATE_TIME = "STDL";
	public static final String STOP_DATE_TIME = "STPT";
	public static final String START_DATE_TIME = "STRT";
	public static final String SCHEDULED_DATE_TIME = "SCHD";
	public static final String SUBMIT_DATE_TIME = "TDSB";
	public static final String RECORDS_READ = "SRCR";
	public static final String RUS_SENT = "SRUX";
	public static final String BYTES_WRITTEN = "DBYW";
	public static final String RECORDS_WRITTEN = "DRCW";
	public static final String BYTES_RECEIVED = "DBYX";
	public static final String RUS_RECEIVED = "DRUX";
	public static final String CERT_ISSUER = "certIssuer";
	public static final String CERT_SUBJECT = "certSubject";
	public static final String SECURE_ENABLED = "secureEnabled";
	public static final String SECURE_PROTOCOL = "secureProtocol";
	public static final String SECURE_CIPHER_SUIT = "cipherSuite";
	public static final String SERVER_NAME = "SRVR";
	public static final String PREV_SIGN_VERIFIED = "PSIN";
	public static final String CUR_SIGN_VERIFIED = "CSIN";
	public static final String MERGE_SIGN = "MCSI";
	public static final String SNODE_SIGN = "SCSI";
	public static final String PNODE_SIGN = "PCSI";
	public static final String MERGE_EA = "MPEA";
	public static final String CB_ENC_ALG = "CBEA";
	public static final String SNODE_ENC_DATA = "SPEA";
	public static final String SNODE_ENC_ALG_LIST = "SEAL";
	public static final String PNODE_ENC_DATA = "PPEA";
	public static final String PNODE_ENC_ALG_LIST = "PEAL";
	public static final String HOLD = "HOLD";
	public static final String SNODE_ACCT_INFO = "SACC";
	public static final String PNODE_ACCT_INFO = "PACC";
	public static final String OTHER_MESSAGE_ID = "OMSG";
	public static final String OTHER_CONDITION_CODE = "OCCD";
	public static final String LOCAL_MESSAGE_ID = "LMSG";
	public static final String LOCAL_CONDITION_CODE = "LCCD";
	public static final String RU_SIZE = "RUSZ";
	public static final String SYSOPTS = "SOPT";
	public static final String ALIAS_MEMBER_NAME = "MEMA";
	public static final String SOURCE_MEMBER_NAME = "SMEM";
	public static final String TARGET_MEMBER_NAME = "MEMB";
	public static final String DEST_DISP_3 = "DDS3";
	public static final String DEST_DISP_2 = "DDS2";
	public static final String DEST_DISP_1 = "DDS1";
	public static final String SOURCE_DISP_3 = "SDS3";
	public static final String SOURCE_DISP_2 = "SDS2";
	public static final String SOURCE_DISP_1 = "SDS1";
	public static final String DEBUG = "DBUG";
	public static final String SNODE_PLEX_CLASS = "SPLX";
	public static final String PNODE_PLEX_CLASS = "PPLX";
	public static final String FUNCTION_INFO = "FUNC";
	public static final String STATUS = "status";
	public static final String RESTART = "RSTR";
	public static final String QUEUE = "QUEU";
	public static final String TRANSLATION = "XLAT";
	public static final String LINK_FAIL = "LKFL";
	public static final String CHECK_POINT = "CKPT";
	public static final String EXTENDED_COMPRESSION = "ECMP";
	public static final String STANDARD_COMPRESSION = "SCMP";
	public static final String EXECUTION_PRIORITY = "EPRT";
	public static final String PRIORITY = "PRTY";
	public static final String CLASS = "CLAS";
	public static final String RETAIN = "RETN";
	public static final String FEED_BACK = "FDBK";
	public static final String RECORD_CATEGORY = "recCat";
	public static final String CPU_TIME = "CPUS";
		
	/**
	 * Stamps the notification with the current time.
	 */
	public CDStatisticNotification(CDNodeService cd, CDStatistic statisticInfo) {
		this(cd, statisticInfo, new Date());
	}
	
	/**
	 * The event type is the value CDNodeService.recIdToEventType holds for this record id, and the
	 * process number is passed as its decimal string, so 42 becomes "42".
	 */
	public CDStatisticNotification(CDNodeService cd, CDStatistic cdStatistic, Date dateTime) {
		super(cd, dateTime, (String) CDNodeService.recIdToEventType.get(cdStatistic
				.getRecId()), cdStatistic.getProcessName(),
				Integer.toString(cdStatistic.getProcessNumber()), cdStatistic
						.getMsgId(), cdStatistic.getMsgText(), cdStatistic
						.getString("CCOD"));

		// The raw record id is kept alongside the derived event type, and it is what the PT/CT
		// test below compares against.
		setRecordId(cdStatistic.getRecId());

		// The origin node falls back from the PNODE to the submit node to this service's own node
		// name, treating null or whitespace-only values as missing; for example, a PNODE of "  "
		// with an empty submit node gives cd.getNodeName().
		String pnode = cdStatistic.getPNode();
		if((pnode == null) || (pnode.trim().length() == 0)) {
		    pnode = cdStatistic.getSubmitNode();
			if((pnode == null) || (pnode.trim().length() == 0)) {
				pnode = cd.getNodeName();
			}
		}
		setOrigNode(pnode);

		// Default role: P when the origin equals this service's node name, otherwise S; the
		// comparison is exact and case-sensitive.
		setLocalNode(pnode.equals(cd.getNodeName()) ? "P" : "S");
		// An explicit CNOD value overrides the default, and LNOD is read only when CNOD is not
		// exactly P or S; other values are ignored, so CNOD "X" with LNOD "S" yields S, and if
		// neither holds P or S the derived role stays.
		String ln = cdStatistic.kqv.stringFromKey("CNOD");
		if((ln != null) && (ln.equals("P") || ln.equals("S"))) {
			setLocalNode(ln);
		} else {
			ln = cdStatistic.kqv.stringFromKey("LNOD");
			if((ln != null) && (ln.equals("P") || ln.equals("S"))) {
				setLocalNode(ln);
			}
		}
		
		setRemoteNode(cdStatistic.getSNode());
		setStepName(cdStatistic.getStepName());
		setSubmitterId(cdStatistic.getSubmitter());
		
		// File size and byte counts are set only for records whose mapped event type is "2"; the
		// file size is the raw DBYW string, while the sent and read counts come from the long
		// getters.
		if ("2".equals((String)CDNodeService.recIdToEventType.get(cdStatistic.getRecId()))){
			setFileSize(cdStatistic.kqv.stringFromKey("DBYW"));
			setBytesSent(Long.toString(cdStatistic.getBytesSentLong()));
			setBytesRead(Long.toString(cdStatistic.getBytesReadLong()));
		}
		
		setSourceFile(cdStatistic.getSourceFile());
		setDestFile(cdStatistic.getDestinationFile());
		setFromNode(cdStatistic.getFromNode());
		
		// Can put all of the values out as attributes.
		setAttribute(RECORD_CATEGORY, cdStatistic.getString(RECORD_CATEGORY));
		setAttribute(FEED_BACK, cdStatistic.getString(FEED_BACK));
		// SBND is stored raw here, separately from the fallback-resolved origin node set above.
		setAttribute(SUBMIT_NODE, cdStatistic.getString(SUBMIT_NODE));

		setAttribute(SUBMITTER_NODE, cdStatistic.getString(SUBMITTER_NODE));
				
		setAttribute(RETAIN, cdStatistic.getString(RETAIN));
		setAttribute(CLASS, cdStatistic.getString(CLASS));
		setAttribute(PRIORITY, cdStatistic.getString(PRIORITY));
		setAttribute(EXECUTION_PRIORITY, cdStatistic.getString(EXECUTION_PRIORITY));
		setAttribute(STANDARD_COMPRESSION, cdStatistic.getString(STANDARD_COMPRESSION));
		setAttribute(EXTENDED_COMPRESSION, cdStatistic.getString(EXTENDED_COMPRESSION));
		setAttribute(CHECK_POINT, cdStatistic.getString(CHECK_POINT));
		setAttribute(LINK_FAIL, cdStatistic.getString(LINK_FAIL));
		setAttribute(TRANSLATION, cdStatistic.getString(TRANSLATION));
		setAttribute(QUEUE, cdStatistic.getString(QUEUE));
		setAttribute(RESTART, cdStatistic.getString(RESTART));
		setAttribute(STATUS, cdStatistic.getString(STATUS));
		setAttribute(FUNCTION_INFO, cdStatistic.getString(FUNCTION_INFO));
		setAttribute(PNODE_PLEX_CLASS, cdStatistic.getString(PNODE_PLEX_CLASS));
		setAttribute(SNODE_PLEX_CLASS, cdStatistic.getString(SNODE_PLEX_CLASS));
		setAttribute(DEBUG, cdStatistic.getString(DEBUG));
		setAttribute(SOURCE_DISP_1, cdStatistic.getString(SOURCE_DISP_1));
		setAttribute(SOURCE_DISP_2, cdStatistic.getString(SOURCE_DISP_2));
		setAttribute(SOURCE_DISP_3, cdStatistic.getString(SOURCE_DISP_3));
		setAttribute(DEST_DISP_1, cdStatistic.getString(DEST_DISP_1));
		setAttribute(DEST_DISP_2, cdStatistic.getString(DEST_DISP_2));
		setAttribute(DEST_DISP_3, cdStatistic.getString(DEST_DISP_3));
		setAttribute(TARGET_MEMBER_NAME, cdStatistic.getString(TARGET_MEMBER_NAME));
		setAttribute(SOURCE_MEMBER_NAME, cdStatistic.getString(SOURCE_MEMBER_NAME));
		setAttribute(ALIAS_MEMBER_NAME, cdStatistic.getString(ALIAS_MEMBER_NAME));
		setAttribute(SYSOPTS, cdStatistic.getString(SYSOPTS));
		setAttribute(RU_SIZE, cdStatistic.getString(RU_SIZE));
		setAttribute(LOCAL_CONDITION_CODE, cdStatistic.getString(LOCAL_CONDITION_CODE));
		setAttribute(LOCAL_MESSAGE_ID, cdStatistic.getString(LOCAL_MESSAGE_ID));
		setAttribute(OTHER_CONDITION_CODE, cdStatistic.getString(OTHER_CONDITION_CODE));
		setAttribute(OTHER_MESSAGE_ID, cdStatistic.getString(OTHER_MESSAGE_ID));
		// Both account fields pass through XMLUtil.stripNonValidXMLCharacters, so only characters
		// valid in XML are stored for them.
		setAttribute(PNODE_ACCT_INFO, XMLUtil.stripNonValidXMLCharacters(cdStatistic.getString(PNODE_ACCT_INFO)));
		setAttribute(SNODE_ACCT_INFO, XMLUtil.stripNonValidXMLCharacters(cdStatistic.getString(SNODE_ACCT_INFO)));
		setAttribute(HOLD, cdStatistic.getString(HOLD));
		setAttribute(SECURE_ENABLED, cdStatistic.getString(SECURE_ENABLED));
		setAttribute(PNODE_ENC_ALG_LIST, cdStatistic.getString(PNODE_ENC_ALG_LIST));
		setAttribute(PNODE_ENC_DATA, cdStatistic.getString(PNODE_ENC_DATA));
		setAttribute(SNODE_ENC_ALG_LIST, cdStatistic.getString(SNODE_ENC_ALG_LIST));
		setAttribute(SNODE_ENC_DATA, cdStatistic.getString(SNODE_ENC_DATA));
		setAttribute(CB_ENC_ALG, cdStatistic.getString(CB_ENC_ALG));
		setAttribute(MERGE_EA, cdStatistic.getString(MERGE_EA));
		setAttribute(PNODE_SIGN, cdStatistic.getString(PNODE_SIGN));
		setAttribute(SNODE_SIGN, cdStatistic.getString(SNODE_SIGN));
		setAttribute(MERGE_SIGN, cdStatistic.getString(MERGE_SIGN));
		setAttribute(CUR_SIGN_VERIFIED, cdStatistic.getString(CUR_SIGN_VERIFIED));
		setAttribute(PREV_SIGN_VERIFIED, cdStatistic.getString(PREV_SIGN_VERIFIED));
		setAttribute(SERVER_NAME, cdStatistic.getString(SERVER_NAME));
		// For nodes reporting OS type Tandem or HP Nonstop, the four secure-connection attributes
		// come from the statistic's dedicated secure getters; for any other or null OS type they
		// are read by key.
		if((cd.getNodeConnection().getOSType() != null && cd.getNodeConnection().getOSType().equals("Tandem")) || (cd.getNodeConnection().getOSType() != null && cd.getNodeConnection().getOSType().equals("HP Nonstop"))){
			setAttribute(SECURE_PROTOCOL, cdStatistic.getSecureProtocol());
			setAttribute(SECURE_CIPHER_SUIT, cdStatistic.getSecureCipherSuite());
			setAttribute(CERT_SUBJECT, cdStatistic.getSecureCertificateSubject());
			setAttribute(CERT_ISSUER, cdStatistic.getSecureCertificateIssuer());
		} else {
			setAttribute(SECURE_PROTOCOL, cdStatistic.getString(SECURE_PROTOCOL));
			setAttribute(SECURE_CIPHER_SUIT, cdStatistic.getString(SECURE_CIPHER_SUIT));
			setAttribute(CERT_SUBJECT, cdStatistic.getString(CERT_SUBJECT));
			setAttribute(CERT_ISSUER, cdStatistic.getString(CERT_ISSUER));
		}
		setAttribute(RECORDS_READ, cdStatistic.getString(RECORDS_READ));
		setAttribute(RUS_SENT, cdStatistic.getString(RUS_SENT));
		setAttribute(BYTES_WRITTEN, cdStatistic.getString(BYTES_WRITTEN));
		setAttribute(RECORDS_WRITTEN, cdStatistic.getString(RECORDS_WRITTEN));
		setAttribute(BYTES_RECEIVED, cdStatistic.getString(BYTES_RECEIVED));
		setAttribute(RUS_RECEIVED, cdStatistic.getString(RUS_RECEIVED));
		// Counts and CPU time are copied as the unparsed strings the record holds, not converted
		// to numbers.
		setAttribute(CPU_TIME, cdStatistic.getString(CPU_TIME));
		
		// Place dates out as attributes.

		setDateAttribute(cdStatistic, SUBMIT_DATE_TIME);
		// Each date goes through setDateAttribute, which adds nothing when its key holds no text.
		setDateAttribute(cdStatistic, SCHEDULED_DATE_TIME);
		setDateAttribute(cdStatistic, START_DATE_TIME);
		
		// For PT and CT records the STPT attribute is filled from the STDL log date instead of the
		// STPT key; all other records use their own STPT value.
		if(!cdStatistic.getRecId().equals(null) && (cdStatistic.getRecId().equals(PT) || cdStatistic.getRecId().equals(CT))) {
			setDateAttribute(cdStatistic, LOG_DATE_TIME, STOP_DATE_TIME);
		} else {
			setDateAttribute(cdStatistic, STOP_DATE_TIME);
		}
		
	}
	
	/**
	 * Stores the date under the same name as the key it is read from.
	 */
	private void setDateAttribute(CDStatistic stat, String kqvKey) {
		setDateAttribute(stat, kqvKey, kqvKey);
	}

	/**
	 * Checks the raw string first so that missing or empty dates add no attribute, then parses the
	 * value through getDate and formats it with SCCNotification.getDateFormat(); a MsgException
	 * from that parse is swallowed, leaving the attribute unset.
	 */
	private void setDateAttribute(CDStatistic stat, String kqvKey, String elementName) {
		String date = stat.getString(kqvKey);
		if (date != null && date.length() > 0) {
			try {
				setAttribute(elementName, SCCNotification.getDateFormat().format(
								stat.getDate(kqvKey)));
			} catch (MsgException ignored){
			}
		}
	}
	
}

/*
 * Builds an agent notification from one statistics record by copying its values into named
 * attributes. The constructor picks the event type through CDNodeService.recIdToEventType,
 * resolves which node originated the process and whether the local node played the P or S role,
 * and then copies most record keys verbatim. Dates, secure-transfer fields and FASP fields are
 * normalised depending on the record id and the node's OS type. Transfer detection relies on the
 * static copyRecordIDs set, which the constructor fills before it calls isTransferStat.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.StatisticNotification;
import com.obbenor.scc.common.SCCNotification;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * An SCC Manager notification implementation which provides statistic specific information.
 */
public class CDStatisticNotification extends StatisticNotification {

	private static final long serialVersionUID = 8379366840221145996L;

	/**
	 * Record ids whose stop time comes from the log date key (STDL) rather than STPT.
	 */
	private static final String CT = "CT";
	private static final String PT = "PT";

	// Kqv Keys...
	public static final String CCOD = "CCOD";
	/**
	 * Four-letter keys below are read from the statistics record, and most are also used unchanged
	 * as attribute names.
	 */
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
	public static final String CERT_ISSUER = "CERI";
	public static final String CERT_SUBJECT = "CERT";
	public static final String SECURE_ENABLED = "CSPE";
	public static final String SECURE_PROTOCOL = "CSPP";
	public static final String SECURE_CIPHER_SUIT = "CSPS";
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
	/**
	 * Unlike most keys here, this name and recCat are lower case and are passed as-is to getString
	 * or setAttribute.
	 */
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
	public static final String ZOS_JOBNAME = "SJOB";
	public static final String ZOS_JOBID = "SJID";
	/**
	 * These four names are only attribute names written by the constructor. FASP_ZOS is a record
	 * key that is read only for OS390 nodes.
	 */
	public static final String FASP = "fasp";
	public static final String FASP_POLICY = "faspPolicy";
	public static final String FASP_FILE_SIZE_THRESHOLD = "faspFileSizeThreshold";
	public static final String FASP_BANDWIDTH = "faspBandwidth";
	public static final String FASP_ZOS = "FSSP";
	/**
	 * Policy names that replace the numeric codes 1 to 4 found on OS390 nodes.
	 */
	private static final String FASP_POLICY_FAIR = "FAIR";
	private static final String FASP_POLICY_FIXED = "FIXED";
	private static final String FASP_POLICY_HIGH = "HIGH";
	private static final String FASP_POLICY_LOW = "LOW";

	/**
	 * Stamps the notification with the time it is created.
	 */
	public CDStatisticNotification(CDNodeService cd, CDStatistic statisticInfo) {
		this(cd, statisticInfo, new Date());
	}

	public CDStatisticNotification(CDNodeService cd, CDStatistic cdStatistic, Date dateTime) {
		super(cd, dateTime, (String) CDNodeService.recIdToEventType.get(cdStatistic.getRecId()),
				cdStatistic.getProcessName(), Integer.toString(cdStatistic.getProcessNumber()), cdStatistic.getMsgId(),
				cdStatistic.getMsgText(), cdStatistic.getString(CCOD));
		// The set is static, so these ids are added again on every construction, which a HashSet
		// ignores. They must be in place before isTransferStat runs further down.
		copyRecordIDs.add(CT);
		copyRecordIDs.add("CTRC");
		copyRecordIDs.add("STEPEND");
		copyRecordIDs.add("SMSTTM");
		setRecordId(cdStatistic.getRecId());
		// The originating node falls back from the P node to the submit node to this agent's node
		// name, skipping null or blank values. This means pnode is never null when equals is
		// called below.
		String pnode = cdStatistic.getPNode();
		if (pnode == null || pnode.trim().length() == 0) {
			pnode = cdStatistic.getSubmitNode();
			if (pnode == null || pnode.trim().length() == 0) {
				pnode = cd.getNodeName();
			}
		}
		setOrigNode(pnode);
		// This is a first guess at the local role: P if the originator is this node, otherwise S.
		setLocalNode(pnode.equals(cd.getNodeName()) ? "P" : "S");

		// An explicit P or S under CNOD overrides the guess, then LNOD is tried. Any other value,
		// including null, leaves the guess in place.
		String ln = cdStatistic.kqv.stringFromKey(CT_NODE);
		if (ln != null && (ln.equals("P") || ln.equals("S"))) {
			setLocalNode(ln);
		} else {
			ln = cdStatistic.kqv.stringFromKey(LOCAL_NODE);
			if (ln != null && (ln.equals("P") || ln.equals("S"))) {
				setLocalNode(ln);
			}
		}
		setRemoteNode(cdStatistic.getSNode());
		setStepName(cdStatistic.getStepName());
		setSubmitterId(cdStatistic.getSubmitter());
		// The record counts as a transfer only if its id is in copyRecordIDs and both file names
		// are present.
		setTransfer(isTransferStat(cdStatistic));
		// Size and byte counts are filled only when the mapped event type is "2". Other record
		// types leave them unset.
		if ("2".equals((String) CDNodeService.recIdToEventType.get(cdStatistic.getRecId()))) {
			setFileSize(cdStatistic.kqv.stringFromKey("DBYW"));
			setBytesSent(Long.toString(cdStatistic.getBytesSentLong()));
			setBytesRead(Long.toString(cdStatistic.getBytesReadLong()));
		}
		setSourceFile(cdStatistic.getSourceFile());
		setDestFile(cdStatistic.getDestinationFile());
		setFromNode(cdStatistic.getFromNode());

		setAttribute("recCat", cdStatistic.getRecCat());
		setAttribute("FDBK", cdStatistic.getString("FDBK"));
		setAttribute("SBND", cdStatistic.getString("SBND"));
		setAttribute("SUBI", cdStatistic.getString("SUBI"));
		setAttribute("RETN", cdStatistic.getString("RETN"));
		setAttribute("CLAS", cdStatistic.getString("CLAS"));
		setAttribute("PRTY", cdStatistic.getString("PRTY"));
		setAttribute("EPRT", cdStatistic.getString("EPRT"));
		setAttribute("SCMP", cdStatistic.getString("SCMP"));
		setAttribute("ECMP", cdStatistic.getString("ECMP"));
		setAttribute("CKPT", cdStatistic.getString("CKPT"));
		setAttribute("LKFL", cdStatistic.getString("LKFL"));
		setAttribute("XLAT", cdStatistic.getString("XLAT"));
		setAttribute("QUEU", cdStatistic.getString("QUEU"));
		setAttribute("RSTR", cdStatistic.getString("RSTR"));
		setAttribute("status", cdStatistic.getString("status"));
		setAttribute("FUNC", cdStatistic.getString("FUNC"));
		setAttribute("PPLX", cdStatistic.getString("PPLX"));
		setAttribute("SPLX", cdStatistic.getString("SPLX"));
		setAttribute("DBUG", cdStatistic.getString("DBUG"));
		setAttribute("SDS1", cdStatistic.getString("SDS1"));
		setAttribute("SDS2", cdStatistic.getString("SDS2"));
		setAttribute("SDS3", cdStatistic.getString("SDS3"));
		setAttribute("DDS1", cdStatistic.getString("DDS1"));
		setAttribute("DDS2", cdStatistic.getString("DDS2"));
		setAttribute("DDS3", cdStatistic.getString("DDS3"));
		setAttribute("MEMB", cdStatistic.getString("MEMB"));
		setAttribute("SMEM", cdStatistic.getString("SMEM"));
		setAttribute("MEMA", cdStatistic.getString("MEMA"));
		setAttribute("SOPT", cdStatistic.getString("SOPT"));
		setAttribute("RUSZ", cdStatistic.getString("RUSZ"));
		setAttribute("LCCD", cdStatistic.getString("LCCD"));
		setAttribute("LMSG", cdStatistic.getString("LMSG"));
		setAttribute("OCCD", cdStatistic.getString("OCCD"));
		setAttribute("OMSG", cdStatistic.getString("OMSG"));
		// Both accounting fields go through XMLUtil.stripNonValidXMLCharacters, because their raw
		// text may contain characters that XML does not allow.
		setAttribute("PACC", XMLUtil.stripNonValidXMLCharacters(cdStatistic.getString("PACC")));
		setAttribute("SACC", XMLUtil.stripNonValidXMLCharacters(cdStatistic.getString("SACC")));
		setAttribute("HOLD", cdStatistic.getString("HOLD"));
		setAttribute("CSPE", cdStatistic.getString("CSPE"));
		setAttribute("PEAL", cdStatistic.getString("PEAL"));
		setAttribute("PPEA", cdStatistic.getString("PPEA"));
		setAttribute("SEAL", cdStatistic.getString("SEAL"));
		setAttribute("SPEA", cdStatistic.getString("SPEA"));
		setAttribute("CBEA", cdStatistic.getString("CBEA"));
		setAttribute("MPEA", cdStatistic.getString("MPEA"));
		setAttribute("PCSI", cdStatistic.getString("PCSI"));
		setAttribute("SCSI", cdStatistic.getString("SCSI"));
		setAttribute("MCSI", cdStatistic.getString("MCSI"));
		setAttribute("CSIN", cdStatistic.getString("CSIN"));
		setAttribute("PSIN", cdStatistic.getString("PSIN"));
		setAttribute("SRVR", cdStatistic.getString("SRVR"));
		// Records the reporting node's name alongside the copied keys.
		setAttribute("nodeName", cd.getNodeName()); 
		// For Tandem and HP Nonstop nodes, the secure protocol, cipher and certificate values come
		// from the dedicated CDStatistic getters. The null checks keep a missing OS type on the
		// else branch.
		if (cd.getNodeConnection().getOSType() != null && cd.getNodeConnection().getOSType().equals("Tandem")	|| cd.getNodeConnection().getOSType() != null && cd.getNodeConnection().getOSType().equals("HP Nonstop")) {
			setAttribute("CSPP",cdStatistic.getSecureProtocol()); 
			setAttribute("CSPS",cdStatistic.getSecureCipherSuite()); 
			setAttribute("CERT",cdStatistic.getSecureCertificateSubject());
			setAttribute("CERI",cdStatistic.getSecureCertificateIssuer());
			setAttribute("secureEnabled", cdStatistic.getString("CSPE"));
			setAttribute("secureProtocol", cdStatistic.getSecureProtocol()); 
			setAttribute("cipherSuite", cdStatistic.getSecureCipherSuite()); 
		} else {
			setAttribute("CSPP", cdStatistic.getString("CSPP"));
			setAttribute("CSPS", cdStatistic.getString("CSPS"));
			setAttribute("CERT", cdStatistic.getString("CERT"));
			setAttribute("CERI", cdStatistic.getString("CERI"));
			setAttribute("secureEnabled", cdStatistic.getString("CSPE"));
			setAttribute("secureProtocol", cdStatistic.getString("CSPP"));
			setAttribute("cipherSuite", cdStatistic.getString("CSPS"));
		}
		setAttribute("SRCR", cdStatistic.getString("SRCR"));
		setAttribute("SRUX", cdStatistic.getString("SRUX"));
		setAttribute("DBYW", cdStatistic.getString("DBYW"));
		setAttribute("DRCW", cdStatistic.getString("DRCW"));
		setAttribute("DBYX", cdStatistic.getString("DBYX"));
		setAttribute("DRUX", cdStatistic.getString("DRUX"));
		setAttribute("CPUS", cdStatistic.getString("CPUS"));
		setAttribute("SJOB", cdStatistic.getString("SJOB"));
		setAttribute("SJID", cdStatistic.getString("SJID"));

		setDateAttribute(cdStatistic, SUBMIT_DATE_TIME);
		setDateAttribute(cdStatistic, SCHEDULED_DATE_TIME);
		setDateAttribute(cdStatistic, START_DATE_TIME);
		// For PT and CT records, the STPT attribute is filled from the STDL log date. For example,
		// a CT record with STDL set gets that date under STPT, and its own STPT value is not used.
		if (cdStatistic.getRecId() != null
				&& (cdStatistic.getRecId().equals(PT) || cdStatistic.getRecId().equals(CT))) {
			setDateAttribute(cdStatistic, LOG_DATE_TIME, STOP_DATE_TIME);
		} else {
			setDateAttribute(cdStatistic, STOP_DATE_TIME);
		}

		// Raw FASP values are set first; on OS390 nodes they may be overwritten below.
		setAttribute(FASP, cdStatistic.getFasp());
		setAttribute(FASP_POLICY, cdStatistic.getFaspPolicy());
		// On OS390 nodes the policy arrives as a code. For example, "2" becomes HIGH, and any code
		// outside 1 to 4 becomes an empty string.
		if ("OS390".equals(cd.na.getNodeOSType())) {
			switch (cdStatistic.getFaspPolicy()) {
			case "1":
				setAttribute(FASP_POLICY, FASP_POLICY_FIXED);
				break;
			case "2":
				setAttribute(FASP_POLICY, FASP_POLICY_HIGH);
				break;
			case "3":
				setAttribute(FASP_POLICY, FASP_POLICY_FAIR);
				break;
			case "4":
				setAttribute(FASP_POLICY, FASP_POLICY_LOW);
				break;
			default:
				setAttribute(FASP_POLICY, "");
				break;
			}
			// Whether the FSSP key is present is judged by searching the text form of kqv. When it
			// is present, TRUE gives "SSP" and any other value gives "N".
			if (cdStatistic.kqv.toString().contains(FASP_ZOS)) {
				if (cdStatistic.getString(FASP_ZOS).equals("TRUE")) {
					setAttribute(FASP, "SSP");
				}else{
					setAttribute(FASP, "N");
				}
			}
		}
		
		// Threshold and bandwidth are copied for every OS type.
		setAttribute(FASP_FILE_SIZE_THRESHOLD, cdStatistic.getFaspFilesizeThreshold());
		setAttribute(FASP_BANDWIDTH, cdStatistic.getFaspBandwidth());
	}

	/**
	 * This set is shared by all instances and populated by the constructor. isTransferStat reads
	 * it to decide which record ids can describe a file copy.
	 */
	private static Set<String> copyRecordIDs = new HashSet<String>();

	/**
	 * All three conditions must hold. A record id outside the set, or a missing source or
	 * destination name, yields false.
	 */
	private boolean isTransferStat(CDStatistic cdStatistic) {
		return copyRecordIDs.contains(cdStatistic.getRecId()) && cdStatistic.getSourceFile() != null
				&& cdStatistic.getDestinationFile() != null;
	}

	/**
	 * Set attribute with the date stored under the given kqv key, formatted with the notification date format.
	 * 
	 * @param stat
	 * @param kqvKey
	 */
	private void setDateAttribute(CDStatistic stat, String kqvKey) {
		// Uses the key itself as the attribute name.
		setDateAttribute(stat, kqvKey, kqvKey);
	}

	/**
	 * Reads kqvKey but writes under elementName, which lets one key's date be reported under
	 * another key's name.
	 */
	private void setDateAttribute(CDStatistic stat, String kqvKey, String elementName) {
		String date = stat.getString(kqvKey);
		// Null or empty values are skipped without setting the attribute. A value that getDate
		// cannot parse throws MsgException and is also skipped, so a bad date never aborts
		// construction.
		if (date != null && date.length() > 0) {
			try {
				setAttribute(elementName, SCCNotification.getDateFormat().format(stat.getDate(kqvKey)));
			} catch (MsgException e) {
				// unparseable dates are skipped
			}
		}
	}
}

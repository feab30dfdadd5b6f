package com.obbenor.scc.agent.services.node.ce.unix;

import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.ReportBean;
import com.cybetra.ceuadmin.beans.ReportRequest;
import com.cybetra.ceuadmin.common.CommonAttributes;
import com.cybetra.ceuadmin.connections.CommunicationHandler;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.ce.CECheckPoint;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.StatisticConsumer;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.StatisticProcessingException;
import com.obbenor.scc.common.MessageUtil;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class CEUnixSelectStatistics implements CommonAttributes {

	private static final String TYPE_MUST_BE_RCD_ACD_OR_OFF = "Type must be rcd, acd or off";
	private static final String SCCAGENT_CONTEXT_GET_S_C_C_AGENT_RETURNED_NULL = "SCCAgentContext.getSCCAgent() returned null";

	private static final String ZERO = "0";

	private static final String YYYY_MM_DD_HH_MM_SS = "yyyy/MM/dd HH:mm:ss";
	private static final String EMPTY_STRING = "";

	CEUnixNodeService ce = null;
	String ceReportType = "";
	static final int STATS_CHUNK_IN_MINUTES = 1440;
	/**
	 * 1440 * 60000 = 86,400,000 ms, one day. This still fits in int arithmetic before it is
	 * widened to long.
	 */
	static final long STATS_CHUNK_IN_MILLIS = STATS_CHUNK_IN_MINUTES * 60000;
	private Logger log = null;
	private Date stopTime = null;
	private Date startTime = null;
	private boolean caughtUp = false;

	CommunicationHandler comH = null;

	/* Control center name, taken from the agent */
	String ccName = null;

    /**
     * Last DateTime saved from checkpoint
     */
	private Date lastSavedStopTime = null;

	public static final String OFF = "off";
	public static final String RCD = "rcd";
	public static final String ACD = "acd";
	public static final String EXT = "EXT";
	public static final String ERA = "ERA";
	public static final String REQ = "REQ";
	public static final String DEL = "DEL";
	public static final String C = "C";
	public static final String T = "T";
	public static final String QUESTION = "?";
	public static final String ADD = "ADD";
	public static final String DISC = "DISC";
	public static final String CON = "CON";
	public static final String RNFR = "RNFR";
	public static final String RNTO = "RNTO";
	public static final String STA = "STA";
	public static final long RCD_OFFSET = 500000L;
	public static final long ACD_OFFSET = 3000000000000000000L;
	/**
	 * These offsets keep the three report types in separate seq number ranges: RCD starts at
	 * 500000, ACD at 3e18 and OFF at 6e18. They are added to the shared running count when a
	 * record is dispatched.
	 */
	public static final long OFF_OFFSET = 6000000000000000000L;

    /**
     * Used to adjust from Node's local time to UTC so we can interact with the
     * CMU server
     */
	private int utcDelta = 0;

    /**
     * Used to adjust from UTC to the engine's local time so we can interact
     * within the engine
     */
	private int engineUtcDelta = 0;

	/**
	 * Running sequence number of dispatched statistics; the offset of the
	 * report type (RCD, ACD or OFF) is added to it for each record.
	 */
	private long seqNumber = 0L;
	private long offset = 0L;

    /**
     * Record number last read in TreeMap
     */
	private long savedRecordNumber = 0L;

    /**
     * Record number to write in TreeMap
     */
	private long recordNumberToSave = 0L;

	private SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);

	private ReportRequest rptReq = null;

    /**
     * Map used to create statistics
     */
	private Map<Date, List<CEStatistic>> treeMap = new TreeMap<Date, List<CEStatistic>>();

	/**
	 * Holds the value of the Account Field Account List
	 */
	private Vector accountListV = null;

	/**
	 * Creates new SelectStatistics
	 * 
	 * @param nodeService
	 * @param ceUnixReportType
	 */
	public CEUnixSelectStatistics(CEUnixNodeService nodeService, String ceUnixReportType) {

		ce = nodeService;
		this.ceReportType = ceUnixReportType;
		sdf.setTimeZone(nodeService.getTimeZone());
		log = Logger.Factory.getLogger("CEUnixSelectStatistics - " + this.ceReportType);

		CECheckPoint cp = nodeService.getCheckPoint();

		getAccountListVector(nodeService.getAccountList());

		// The type comparison is case-sensitive, so only the lowercase rcd, acd or off is
		// accepted.
		if (ceUnixReportType.equals(RCD)) {
			// Start and stop both begin at the saved checkpoint time for this report type.
			this.startTime = cp.getSavedDateTime();
			this.stopTime = cp.getSavedDateTime();
			offset = RCD_OFFSET;
		} else if (ceUnixReportType.equals(ACD)) {
			this.startTime = cp.getSavedDateTimeACD();
			this.stopTime = cp.getSavedDateTimeACD();
			offset = ACD_OFFSET;
		} else if (ceUnixReportType.equals(OFF)) {
			this.startTime = cp.getSavedDateTimeOFF();
			this.stopTime = cp.getSavedDateTimeOFF();
			offset = OFF_OFFSET;
		} else {
			throw new UnsupportedOperationException(TYPE_MUST_BE_RCD_ACD_OR_OFF);
		}

		SCCAgent agent = SCCAgentContext.getSCCAgent();
		if (agent == null) {
			this.log.error(SCCAGENT_CONTEXT_GET_S_C_C_AGENT_RETURNED_NULL);
			throw new RuntimeException(SCCAGENT_CONTEXT_GET_S_C_C_AGENT_RETURNED_NULL);
		}
		this.ccName = agent.getName();
	}

	/**
	 * Creates new SelectStatistics for testing
	 * 
	 * @param type
	 *            rcd off or acd
	 * @param utcDelta
	 *            Target node's UTC delta
	 * @param engineUtcDelta
	 *            The engine's UTC delta
	 * @param accounts
	 */
	public CEUnixSelectStatistics(String type, int utcDelta, int engineUtcDelta, String accounts) {
		// This matches the delta computed in getUTCValues: node delta minus engine delta.
		this.utcDelta = utcDelta - engineUtcDelta;
		this.engineUtcDelta = engineUtcDelta;
		this.ccName = "CCenter";

		// Epoch start with no stop time makes the first request cover everything up to now.
		this.startTime = new Date(0L);
		this.stopTime = null;

		ce = new CEUnixNodeService();
		ce.setNodeConnection(new CEUnixNodeConnection(new CEUnixNodeAttributes(), ce));
		getAccountListVector(accounts);

		if (!type.equals(RCD) && !type.equals(ACD) && !type.equals(OFF)) {
			throw new UnsupportedOperationException(TYPE_MUST_BE_RCD_ACD_OR_OFF);
		}
		this.ceReportType = type;
		this.log = Logger.Factory.getLogger("CEUnixSelectStatistics - " + this.ceReportType);

	}

    /**
     * Runs the select statistics command to retrieve statistics from C:E UNIX
     * and saves into a TreeMap
     */
	public CECheckPoint doSelectStats(CECheckPoint cp) {
        String reportRequestXML = "";
        String reportResponseXML = "";

		// The map is rebuilt each poll, so buildCEStatistic groups only this response's records.
		treeMap = new TreeMap<Date, List<CEStatistic>>();
		ce.metrics.startSelectStatTask();
		int recordCount = 0;
		ce.metrics.timeForSelProc = 0L;

		int recordsExpected = 0;
		int recordsReceived = 0;

		// The UTC deltas and the saved stop time and record number must be loaded before the
		// request is built and the response is filtered.
		getUTCValues();
		getCheckpointSettings();
		// This advances the previous stop time by one day, not the start time. Once it becomes
		// null it stays null, so every later poll from this instance is open-ended.
		stopTime = computeStopTime(stopTime);
		if (stopTime == null) {
			caughtUp = true;
		}

		// Must get next communication handler to prevent exception while
		// building report request
		comH = ce.getCommunicationHandler();

		reportRequestXML = buildReportRequest(cp);

		ce.metrics.startSelectStatCommand();
		reportResponseXML = CEUnixUtils.sendRequest("CmuReportRequest" + reportRequestXML, comH, log);
		ce.metrics.endSelectStatCommand();

		// With no response, the node is marked down and the handler is dropped so the next poll
		// gets a new one. The checkpoint is left untouched.
		if (reportResponseXML == null) {
			ce.setOurNodeStatus(NodeStatus.DOWN);
			comH = null;
			return null;
		}

		CollectionBean cBean = new CollectionBean();
		cBean.XMLToBean(reportResponseXML);

		try {
			// A missing or non-numeric total count becomes 0, which turns off the shortfall check
			// below.
			recordsExpected = Integer.parseInt(cBean.getTotalCount());
		} catch (NumberFormatException nfe1) {
			recordsExpected = 0;
		}
		if (log.isDebug() && ceReportType.equals(OFF)) {
			this.log.debug("Response received with total record count: " + recordsExpected);
		}

		Enumeration<ReportBean> e = cBean.elementContents();
		// Epoch 0 marks that no record time was found. setCheckpointSettings keeps the old start
		// time for it.
		Date dNewStart = new Date(0L);
		while (e.hasMoreElements()) {
			if (ce.isStopTasksRequested()) { // Stop all management and polling request
				// Stopping here returns null, so nothing from this response is checkpointed.
				return null;
			}
			recordsReceived++;
			ReportBean report = e.nextElement();
			try {
				if (buildCEStatistic(report) != null) {
					recordCount++;
				}
			} catch (StatisticProcessingException ex) {
				log.error(ex.getMessage(), ex);
			}
		}
		log.debug("Actual response records received: " + recordsReceived + "; record count: " + recordCount);

		Date lastDateTime = processTreeMap(treeMap);
		log.debug("Latest date time seen in response: " + lastDateTime);

		if (lastDateTime != null && lastDateTime.after(dNewStart)) {
			dNewStart = lastDateTime;
		}

		// When fewer records arrive than the response announced, the start may be moved one minute
		// forward so the next poll does not ask for the same minute again.
		if (recordsExpected > recordsReceived) {
			this.log
					.error(ce.getNodeId() + ": It's possible there was more data than could be processed at " + dNewStart
							+ ", expected: " + recordsExpected + ", received: " + recordsReceived);
			// Adjust New Start if we don't read all records is seen on the response.
			dNewStart = adjustStartTimeWhenStuck(dNewStart);
		}

		setCheckpointSettings(cp, dNewStart);

		ce.metrics.endSelectStatTask(recordCount);
		return cp;
	}

	/**
	 * Adding a minute to where we got stuck so that we don't keep repeating a
	 * time when we can't process all records at that date.
	 * 
	 * @param dNewStart
	 * @return a Date equiv to the new start time
	 */
	private Date adjustStartTimeWhenStuck(Date dNewStart) {
        Calendar calLastSavedStopTime = Calendar.getInstance();
        calLastSavedStopTime.setTime(this.lastSavedStopTime);
        calLastSavedStopTime.set(Calendar.SECOND, 0);
        Date lastSavedStopTimeWithoutSeconds = calLastSavedStopTime.getTime();

        Calendar calNewStart = Calendar.getInstance();
        calNewStart.setTime(dNewStart);
        calNewStart.set(Calendar.SECOND, 0); // zero out seconds
        Date newStartWithoutSeconds = calNewStart.getTime();

		// Seconds are zeroed on both times, but milliseconds are kept. Example: saved 10:15:20 and
		// new start 10:15:45 both become 10:15:00, so 10:16:00 is returned. A new start in any
		// other minute is returned unchanged.
		if (newStartWithoutSeconds.equals(lastSavedStopTimeWithoutSeconds)) {
            // Add a minute
            calNewStart.add(Calendar.MINUTE, 1);
            return calNewStart.getTime();
		} else {
			return dNewStart;
		}
	}

	/**
	 * Compute a stop time - which is 1440 (in minutes) after the given time
	 * 
	 * @param stopTime
	 *            date
	 * @return new DateTime
	 */
	private Date computeStopTime(Date stopTime) {
		Date newStopTime = null;

		if (stopTime == null) {
			return newStopTime;
		}

		long potentialStopTime = stopTime.getTime() + STATS_CHUNK_IN_MILLIS;
		// A one-day boundary is used only if it already lies in the past. Example: a stop time 30
		// hours ago gives a new stop 6 hours ago, while one 20 hours ago gives null, which means
		// up to now.
		if (System.currentTimeMillis() > potentialStopTime) {
			// If the boundary is in the past (interval between then and now
			// is greater than the chunk size, then the boundary is tenable.
			newStopTime = new Date(potentialStopTime);
		} // else we let it be null
		return newStopTime;
	}

	/**
	 * Indicates whether the last poll had no stop time, i.e. it reached the
	 * current time
	 * 
	 * @return
	 */
	public boolean isCaughtUp() {
		return this.caughtUp;
	}

	/**
	 * Returns whether the function type is a Send (read)
	 * 
	 * @param func
	 * @return
	 */
	private boolean isSend(String func) {
		// For ACD, the value passed is the TC flag, so C means send and T means receive. All
		// comparisons ignore case.
		if (ceReportType.equals(RCD)) {
			if (func.equalsIgnoreCase(REQ)) {
				return true;
			}
		} else if (ceReportType.equals(ACD)) {
			if (func.equalsIgnoreCase(C)) {
				return true;
			}
		} else if (ceReportType.equals(OFF)) {
			if (func.equalsIgnoreCase(EXT)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether the function type is a Receive (write)
	 * 
	 * @param func
	 * @return
	 */
	private boolean isReceive(String func) {
		if (ceReportType.equals(RCD)) {
			if (func.equalsIgnoreCase(ADD)) {
				return true;
			}
		} else if (ceReportType.equals(ACD)) {
			if (func.equalsIgnoreCase(T)) {
				return true;
			}
		} else if (ceReportType.equals(OFF)) {
			if (func.equalsIgnoreCase(ADD)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get the message id
	 * 
	 * @param func
	 * @return
	 */
	private String getMessageId(String func) {

		if (ceReportType.equals(RCD)) {
			if (func.equalsIgnoreCase(CON)) {
				return "CNCE009I"; // Connect
			} else if (func.equalsIgnoreCase(DISC)) {
				return "CNCE010I"; // Session Disconnect
			} else if (func.equalsIgnoreCase(ADD)) {
				return "CNCE003I"; // Addition
			} else if (func.equalsIgnoreCase(REQ)) {
				return "CNCE005I"; // Delivered
			} else if (func.equalsIgnoreCase("dir")) {
				return "CNCE006I"; // Get Directory Listing
			} else if (func.equalsIgnoreCase(DEL)) {
				return "CNCE007I"; // Delete
			} else if (func.equalsIgnoreCase(RNFR)) {
				return "CNCE020I"; // Rename From
			} else if (func.equalsIgnoreCase(RNTO)) {
				return "CNCE021I"; // Rename To
			}
			return "CNCE101I"; // Unknown
		} else if (ceReportType.equals(ACD)) {
			if (func.equalsIgnoreCase(C)) {
				return "CNCE013I";
			} else if (func.equalsIgnoreCase(T)) {
				return "CNCE014I";
			} else if (func.equalsIgnoreCase(RNFR)) {
				return "CNCE018I";
			} else if (func.equalsIgnoreCase(RNTO)) {
				return "CNCE019I";
			} else if (func.equalsIgnoreCase(CON)) {
				return "CNCE113I"; // Connect
			}
			return "CNCE100I"; // Unknown
		} else if (ceReportType.equals(OFF)) {
			if (func.equalsIgnoreCase(EXT)) {
				return "CNCE011I"; // Delivered
			} else if (func.equalsIgnoreCase(ADD)) {
				return "CNCE012I"; // Addition to Offline
			} else if (func.equalsIgnoreCase(ERA)) {
				return "CNCE015I"; // Subscriptions Canceled
			} else if (func.equalsIgnoreCase(STA)) {
				return "CNCE016I"; // Status
			}
			return "CNCE102I"; // Unknown
		}
		return "CNCE103I"; // Unknown Type
	}

	/**
	 * Compensate for CC server time.
	 * 
	 * @param engineTime
	 *            date
	 * @return new DateTime
	 */
	private Date adjustToNodeTime(Date engineTime) {
		// utcDelta is added to milliseconds, so it must be given in milliseconds. It is the node
		// delta minus the engine delta.
		return new Date(engineTime.getTime() + utcDelta);
	}

    /**
     * Convert from C:E UNIX time to server time
     * 
     * @param nodeTime
     *            string
     * @return parsed time
     */
	private Date parseDateTime(String nodeTime) throws ParseException {
        // Parsed in the node's time zone, set in the constructor. The format object is per
        // instance and is not shared.
        return sdf.parse(nodeTime);
	}

	// Save formatting costs if debug is turned off.
	private void logDebug(String gist, String message) {
		if (log.isDebug()) {
			log.debug(gist + message);
		}
	}

	/**
	 * Get UTC values for performing the time conversions.
	 */
	private void getUTCValues() {
		// important:
		// The node's local time is adjusted to UTC so that it can be
		// correctly applied interpreted by the SCC Engine (CCenter in this
		// case)
		// We do it this way because the local time is what is stored on disk
        this.utcDelta = ce.getUtcDelta() - SCCAgentContext.getSCCAgent().getUtcDelta();
		// Keep the engine's own delta as well
		this.engineUtcDelta = SCCAgentContext.getSCCAgent().getUtcDelta();
	}

	/**
	 * Build the report request XML for the current start and stop times.
	 * 
	 * @return
	 */
	String buildReportRequest(CECheckPoint cp) {
		rptReq = new ReportRequest();
		rptReq.setStatus("a");
		rptReq.setHdrSessionID(ce.getSessionId());

		rptReq.setHdrOperation(ceReportType);

		// Only day, month, year, hour and minute are sent, so the request window has minute
		// resolution.
		String startT[] = cp.getDateTimeInCEUnixFormat(adjustToNodeTime(startTime));

		rptReq.internalSetFromHour(startT[3]); /* Hour */
		rptReq.internalSetFromMinute(startT[4]); /* Minute */
		rptReq.internalSetFromYear(startT[2]); /* Year */
		rptReq.internalSetFromMonth(startT[6]); /* Month */
		rptReq.internalSetFromDay(startT[1]); /* Day */

		rptReq.setReportEnded("yes");

		// Without a stop time, the request has no upper bound.
		if (stopTime != null) {
			String stopT[] = cp.getDateTimeInCEUnixFormat(adjustToNodeTime(stopTime));
			rptReq.internalSetToHour(stopT[3]);
			rptReq.internalSetToMinute(stopT[4]);
			rptReq.internalSetToYear(stopT[2]);
			rptReq.internalSetToMonth(stopT[6]);
			rptReq.internalSetToDay(stopT[1]);
		}
		// beanToXML is called a second time for the return value.
		logDebug("Select Statistics Request= ", rptReq.beanToXML());
		return rptReq.beanToXML();
	}

    /**
     * Build a CEStatistic to be send to the engine
     * 
     * @param reportBean
     *            C:E UNIX report bean
     * @throws StatisticProcessingException
     */
	CEStatistic buildCEStatistic(ReportBean reportBean) throws StatisticProcessingException {
		// An empty account list means no filtering. Otherwise the remote must match an entry
		// exactly, including case and surrounding spaces.
		if (accountListV.size() > 0) {
			// If not in accountList we should ignore record
			if (accountListV.contains(reportBean.getRemote())) {
				// Do nothing, go on.
			} else {
				return null;
			}
		}

		String listName = reportBean.getListName();
		// This placeholder row is what an empty result looks like, and it yields no statistic.
		if (listName != null && listName.startsWith("No log files matching search criteria in")) {
			// This case will happen when there are no statistics, so just skip building a
			// statistic for this record.
			return null;
		}

		CEStatistic ceStat = new CEStatistic();
		try {
			ceStat.setStartTime(parseDateTime(reportBean.getStart()));
			ceStat.setStopTime(parseDateTime(reportBean.getEnd()));
			ceStat.setLogDateTime(ceStat.getStartTime());
		} catch (Exception puff) {
			this.log.error(
							"Ignored problematic record received from C:E UNIX, unable to parse date field: "
									+ reportBean.toString(), puff);
			return null;
		}
		ceStat.setApplAgentType(EMPTY_STRING);
		ceStat.setBatchId(reportBean.getBatchID());

		// An empty batch number becomes "0".
		if (reportBean.getBNum().equals(EMPTY_STRING)) {
			ceStat.setBatchNumber(ZERO);
		} else {
			ceStat.setBatchNumber(reportBean.getBNum());
		}
		if ((ceStat.getBatchId() == null || ceStat.getBatchId().equals(EMPTY_STRING))
				&& !ceStat.getBatchNumber().equals(ZERO)) {
			// Example: with no batch id and batch number 42 on an rcd report, the id becomes
			// "rcd_Batch#42".
			ceStat.setBatchId(ceReportType + "_Batch#" + ceStat.getBatchNumber());
		}

		ceStat.setCcName(this.ccName);
		ceStat.setEventId(0L);
		ceStat.setJobId(EMPTY_STRING);
		ceStat.setJobName("");
		ceStat.setLineName("");

		ceStat.setListName(reportBean.getListName());
		ceStat.setMailboxFlags(EMPTY_STRING);
		if (ceReportType.equals(OFF)) {
			ceStat.setMailboxId(reportBean.getMbxId());
		} else {
			ceStat.setMailboxId(reportBean.getRemote());
		}
		ceStat.setNodeId(ce.getNodeId());
		ceStat.setNodeName(ce.getNodeId());
		ceStat.setNodeType(ce.getNodeType() + "");

		ceStat.setOid(EMPTY_STRING);

		ceStat.setRecipientMailboxId(reportBean.getMbxId());
		ceStat.setRecordCategory(this.ceReportType.toUpperCase());
		if (ceReportType.equals(ACD)) {
			// For ACD, the record id is the TC flag. "?" or an empty flag becomes CON, which maps
			// to CNCE113I.
			ceStat.setRecordId(reportBean.getTCFlag());
			if (ceStat.getRecordId().equals(QUESTION) || ceStat.getRecordId().equals(EMPTY_STRING)) {
				ceStat.setRecordId(CON);
			}
		} else {
			ceStat.setRecordId(reportBean.getFunc());
		}

		ceStat.setRelativeSelectStmt(EMPTY_STRING);
		ceStat.setRemoteName(reportBean.getRemote());
		ceStat.setRuleMemberName(EMPTY_STRING);
		ceStat.setRuleName(EMPTY_STRING);

		ceStat.setSrcFile(EMPTY_STRING);
		ceStat.setDestFile(EMPTY_STRING);
		ceStat.setBytesRead(0);
		ceStat.setBytesWritten(0);
		// Byte counts stay 0 unless the record is a send or a receive and its count parses as an
		// int.
		if (isSend(ceStat.getRecordId())) {
			ceStat.setSrcFile(ceStat.getBatchId());
			ceStat.setDestFile(reportBean.getRemote());
			try {
				ceStat.setBytesRead(Integer.parseInt(reportBean.getCount()));
			} catch (NumberFormatException nfe1) {
			}
		}
		if (isReceive(ceStat.getRecordId())) {
			ceStat.setDestFile(ceStat.getBatchId());
			ceStat.setSrcFile(reportBean.getRemote());
			try {
				ceStat.setBytesWritten(Integer.parseInt(reportBean.getCount()));
			} catch (NumberFormatException nfe1) {
			}
		}
		ceStat.setMsgId(getMessageId(ceStat.getRecordId()));
		ceStat.setMsgShortTxt(MessageUtil.formatMessage(ceStat.getMsgId()));

		ceStat.setStatus(reportBean.getStatusCode());
		ceStat.setTimeUp(EMPTY_STRING);
		ceStat.setSession(reportBean.getSession());
		ceStat.setProtocol(reportBean.getProtocol());
		ceStat.setWkFlow(reportBean.getwkFlow());
		ceStat.setUrl(reportBean.geturl());

		// Records are grouped by stop time. The TreeMap keeps the keys ascending, so statistics
		// are dispatched oldest first.
		List<CEStatistic> list = treeMap.get(ceStat.getStopTime());
		if (list == null) {
			list = new ArrayList<CEStatistic>(50);
			treeMap.put(ceStat.getStopTime(), list);
		}

		// The seq num is the record's index within its stop-time group (0, 1, 2...). The last
		// index built is what goes into the checkpoint count and is later read back as
		// savedRecordNumber.
		this.recordNumberToSave = list.size();
		ceStat.setSeqNum(this.recordNumberToSave);
		list.add(ceStat);

		return ceStat;
	}

    /**
     * Set new value into Checkpoint
     * 
     * @param cp
     *            checkpoint
     * @param dateNewStart
     *            last stat processed
     */
	private void setCheckpointSettings(CECheckPoint cp, Date dateNewStart) {

        if (this.ceReportType.equals(RCD)) {
            // A non-positive date means the response held no usable record, so the checkpoint
            // keeps the previous start time.
            if (dateNewStart.getTime() > 0) {
                this.startTime = dateNewStart;
            }
            cp.setSavedDateTime(this.startTime);
            cp.setCheckPointCount(this.recordNumberToSave);
        } else if (this.ceReportType.equals(ACD)) {
            if (dateNewStart.getTime() > 0) {
                this.startTime = dateNewStart;
            }
            cp.setSavedDateTimeACD(this.startTime);
            cp.setCheckPointCountACD(this.recordNumberToSave);
        } else {
            if (dateNewStart.getTime() > 0) {
                this.startTime = dateNewStart;
            }
            cp.setSavedDateTimeOFF(this.startTime);
            cp.setCheckPointCountOFF(this.recordNumberToSave);
        }
        cp.setLastPollDateTime(new Date());
        // The shared running count is saved for all report types alike.
        cp.setCheckPointCountALL(this.seqNumber);
	}

	/**
	 * Hand all the CEStatistics from the treeMap to the statistics consumer.<br>
	 * 
	 * @param map
     * @return <code>java.util.Date</code>
	 */
	private Date processTreeMap(Map<Date, List<CEStatistic>> map) {
		Iterator<Date> i = treeMap.keySet().iterator();
        StatisticConsumer consumer = ce.getStatsConsumer();
		Date lastStopTime = null;

		while (i.hasNext()) {
            Object key = i.next();
			List<CEStatistic> list = map.get(key);
			for (int x = 0; x < list.size(); x++) {
				if (ce.isStopTasksRequested()) {
					this.log.debug("Told to stop polling.  Aborting processStatRecords()");
					return lastStopTime;
				}
				// Store the last record received to save in checkPoint
				CEStatistic ceStat = list.get(x);
				// The latest stop time is taken before the duplicate filter, so records skipped as
				// already seen still advance the value returned for the checkpoint.
				if (lastStopTime == null || ceStat.getStopTime().after(lastStopTime))
					lastStopTime = ceStat.getStopTime();

				// Filter resent data
				if (lastStopTime != null && ceStat.getStopTime().before(this.lastSavedStopTime)) {
					this.log.debug(this.ceReportType + " Statistic with stop time " + ceStat.getStopTime().toString()
							+ " already seen, ignoring.");
					continue;
				} else if (ceStat.getStopTime().equals(this.lastSavedStopTime) && ceStat.getSeqNum() <= this.savedRecordNumber) {
					this.log.debug(this.ceReportType + " Statistic with stop time "  + ceStat.getStopTime().toString()
							+ " and seq num " + ceStat.getSeqNum() + " already seen, ignoring.");
					// A record matching the saved stop time and position pulls the returned time
					// back to the saved stop time, so a group that was only partly sent before is
					// asked for again.
					lastStopTime = this.lastSavedStopTime;
					continue;
				}
				this.log.trace("Dispatching statistic to " + consumer);

				try {
					// The global number is used only for dispatch. It is counted up only when the
					// consumer accepts the record, so a failed record's number is used again by
					// the next one.
					ceStat.setSeqNum(seqNumber + offset);
					consumer.processStatRecord(ceStat, ce);
					this.seqNumber++;
				} catch (StatisticProcessingException spe) {
					// Consumer failures whose message starts with CNCE111E are dropped without
					// logging.
					if (!spe.getMessage().startsWith("CNCE111E")) {
						this.log.error(spe.getMessage(), spe);
					}
				}

			} // End Inner For
		} // End Outer While
		return lastStopTime;
	}

	private void getCheckpointSettings() {

		CECheckPoint cp = ce.getCheckPoint();
        this.seqNumber = cp.getCheckPointCountALL();
        // Restart the sequence before it overflows
        if (this.seqNumber > 9223372036854775000L) {
            seqNumber = 0;
        }

		if (ceReportType.equals(RCD)) {
			this.savedRecordNumber = cp.getCheckPointCount();
			this.lastSavedStopTime = cp.getSavedDateTime();
		} else if (ceReportType.equals(ACD)) {
			this.savedRecordNumber = cp.getCheckPointCountACD();
			this.lastSavedStopTime = cp.getSavedDateTimeACD();
		} else {
			this.savedRecordNumber = cp.getCheckPointCountOFF();
			this.lastSavedStopTime = cp.getSavedDateTimeOFF();
		}
	}

	/* Keep the list of accounts to be processed for statistics */
	private void getAccountListVector(String accountList) {
		// Empty tokens are skipped and tokens are not trimmed. An empty string gives an empty
		// list, which means all accounts.
		StringTokenizer st = new StringTokenizer(accountList, ",");
		accountListV = new Vector(st.countTokens());
		while (st.hasMoreElements()) {
			accountListV.add(st.nextToken());
		}
	}

}

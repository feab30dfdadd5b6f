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

/**
 * @brief This class contains the methods for getting the selected statistic
 * records
 */
public class CEUnixSelectStatistics implements CommonAttributes{

    private static final String TYPE_MUST_BE_RCD_ACD_OR_OFF = "Type must be rcd, acd or off";
    private static final String SCCAGENT_CONTEXT_GET_S_C_C_AGENT_RETURNED_NULL = "SCCAgentContext.getSCCAgent() returned null";
    private static final String ZERO = "0";
    private static final String YYYY_MM_DD_HH_MM_SS = "yyyy/MM/dd HH:mm:ss";
    private static final String EMPTY_STRING = "";
	CEUnixNodeService ce = null;
	String ceReportType = EMPTY_STRING;

	/**
	 * STATS_CHUNK_IN_MINUTES is 1440 minutes, which equals 24 hours. It is the size of the time window
	 * requested by each stats query while catching up.
	 */
    static final int STATS_CHUNK_IN_MINUTES = 1440;          // don't change this!
    /**
     * 1440 * 60 * 1000 = 86,400,000 ms, one day. The product is computed in int and stays well
     * below the int limit.
     */
    static final long STATS_CHUNK_IN_MILLIS = STATS_CHUNK_IN_MINUTES * 60 * 1000;
    
	private Logger log = null;
	private Date stopTime = null;
	private Date startTime = null;
	private boolean caughtUp = false;
	CommunicationHandler comH = null;
    String ccName = null;

    /*
     * Report types:
     * rcd - selected records
     * acd - accounting records
     * off - operator function records
     */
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

    /*
     * The UTC delta must be unified between the C:E and SCC time, so track it
     * here. This is the difference between SCC and C:E.
     */
    private int utcDelta = 0;
    private int engineUtcDelta = 0;
    /**
     * The offsets 0, 10000 and 20000 for rcd, acd and off keep sequence numbers distinct between
     * report types only while a single timestamp holds fewer than 10000 records.
     */
    private int startingSeqNumber = 0; // unique sequence numbers will be
    // assigned to CEStatistic

    private SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);

    private ReportRequest rptReq = null;
    /**
     * A TreeMap keeps its keys in ascending date order, so records are dispatched oldest first
     * whatever order the server returned them in.
     */
    private Map<Date,List<CEStatistic>> treeMap = new TreeMap<Date,List<CEStatistic>>();
    private Vector accountListV = null;

    /**
     * @param nodeService
     * @param ceUnixReportType
     */
    public CEUnixSelectStatistics(CEUnixNodeService nodeService, String ceUnixReportType) {
        ce = nodeService;
        this.ceReportType = ceUnixReportType;

        // Record times from the server are parsed in the node's time zone.
        sdf.setTimeZone(nodeService.getTimeZone());

        log = Logger.Factory.getLogger("CEUnixSelectStatistics - "+ceReportType);
        CECheckPoint checkPoint = nodeService.getCheckPoint();
        getAccountListVector(nodeService.getAccountList());

        // Get the starting stop date time and sequence number based on the
        // report type we are dealing with
        if (ceUnixReportType.equals(RCD)) {
            // Start and stop both begin at the saved checkpoint time. doSelectStats then moves
            // stopTime one chunk ahead before the first request.
            this.startTime = checkPoint.getSavedDateTime();   
            this.stopTime = checkPoint.getSavedDateTime();
            this.startingSeqNumber = 0;
        } else {
            if (ceUnixReportType.equals(ACD)) {
                this.startTime = checkPoint.getSavedDateTimeACD();  
                this.stopTime = checkPoint.getSavedDateTimeACD();
                this.startingSeqNumber = 10000;
            } else {
                if (ceUnixReportType.equals(OFF)) {
                    this.startTime = checkPoint.getSavedDateTimeOFF(); 
                    this.stopTime = checkPoint.getSavedDateTimeOFF();
                    this.startingSeqNumber = 20000;
                } else {
                    throw new UnsupportedOperationException(TYPE_MUST_BE_RCD_ACD_OR_OFF);
                }
            }
        }
        SCCAgent agent = SCCAgentContext.getSCCAgent();
        if (agent == null) {
            log.error(SCCAGENT_CONTEXT_GET_S_C_C_AGENT_RETURNED_NULL);
            throw new RuntimeException(SCCAGENT_CONTEXT_GET_S_C_C_AGENT_RETURNED_NULL);
        }

        this.ccName = agent.getName();
        // From here on the node service logger replaces the type-specific one, which is used only
        // for the error above.
        log = ce.getLogger();
    }

    /**
     * Starts from the epoch with no stop time, so the first poll is already treated as caught up
     * and asks for everything with no end date. doSelectStats recomputes both UTC deltas from the
     * agent, replacing the values given here.
     */
    public CEUnixSelectStatistics(String type, int utcDelta, int engineUtcDelta, String accounts) {
    	this.utcDelta = utcDelta - engineUtcDelta;
    	this.engineUtcDelta = engineUtcDelta;
    	
    	this.ccName = "CCenter";
    	this.startTime = new Date(0);
    	this.stopTime = null;
    	ce = new CEUnixNodeService();
		ce.setNodeConnection(new CEUnixNodeConnection(
				new CEUnixNodeAttributes(), ce));
    	    	
        getAccountListVector(accounts);

        if (type.equals(RCD) || type.equals(ACD) || type.equals(OFF)) {
    		ceReportType = type;
            log = Logger.Factory.getLogger("CEUnixSelectStatistics - "+ceReportType);
            log = ce.getLogger();
        } else
            throw new UnsupportedOperationException(TYPE_MUST_BE_RCD_ACD_OR_OFF);
    }

    
    /**
     * @brief check the CECheckPoint to see if any selected statistic records
     * need to be collected and placed in the database
     * @param CECheckPoint
     * @return CECheckPoint
     */
    public CECheckPoint doSelectStats(CECheckPoint checkPoint) {
    	// A fresh map for each poll keeps records from the previous poll from being dispatched
    	// again.
    	treeMap=new java.util.TreeMap<Date,List<CEStatistic>>();

        ce.metrics.startSelectStatTask();
        ce.metrics.timeForSelProc = 0;
        int recordCount=0;
        
        // Must run before buildReportRequest, which shifts startTime and stopTime by utcDelta.
        getUTCValues();
        
        // With a checkpoint 50 hours old, successive polls use stop times of checkpoint +24h and
        // +48h. The next value, +72h, lies in the future, so stopTime becomes null. Once null it
        // stays null, and caughtUp is never set back to false.
        stopTime = computeStopTime(stopTime);
        if( stopTime == null ) {
        	// Since we are currently in a time window that covers a single day or less of potential catch-up 
            //(since now - stopTime is less than a day), set caughtUp=true 
        	caughtUp=true;
        }

        comH = ce.getCommunicationHandler();

        String reportRequestXML = buildReportRequest(checkPoint);
        if (log.isDebug() && ceReportType.equals(OFF)) {
            log.debug("Sending request: " + reportRequestXML);
        }
        
        ce.metrics.startSelectStatCommand();
        String reportResponseXML = CEUnixUtils.sendRequest("CmuReportRequest" + reportRequestXML, comH, log);
        ce.metrics.endSelectStatCommand();
        
        // A null response marks the node DOWN and returns before the checkpoint is touched, so
        // startTime does not advance.
        if (reportResponseXML == null) {
        	ce.setOurNodeStatus(NodeStatus.DOWN);
            comH = null;  // allow for new socket at next connection
            return null; // if exception, don't create tasks to process data
        }

        CollectionBean clb = new CollectionBean();
        clb.XMLToBean(reportResponseXML);
        int recordsExpected = 0; // # of records expected
        try {
        	// A missing or non-numeric total leaves recordsExpected at 0, which disables the
        	// truncation check below.
        	recordsExpected = Integer.parseInt(clb.getTotalCount());
        } catch(NumberFormatException e1) {
        	// ignore, the total count is not available
        }
        if (log.isDebug() && ceReportType.equals(OFF)) {
            log.debug("Response received with total record count: " + recordsExpected); 
        }
        Enumeration elements = clb.elementContents();
        Date dNewStart = new Date(0);
        Date lastDateTime=null;
        int recordsReceived=0; // # of records received
        while (elements.hasMoreElements()) {
        	// Returning here dispatches nothing and leaves the checkpoint unchanged.
        	if (ce.isStopTasksRequested()) {
        		return null;
        	}
        	recordsReceived++;
            ReportBean ele = (ReportBean) elements.nextElement();
            try {
                // Null means the record was filtered out by account or had an unparsable date.
                // Only accepted records count toward recordCount, while recordsReceived counts
                // every element.
                if( buildCEStatistic(ele)!=null) {
                    ++recordCount;
                }
            } catch (StatisticProcessingException ex) {
            	log.error(ex.getMessage(), ex );
            }
        }

        if (log.isDebug() && ceReportType.equals(OFF)) {
            log.debug("Actual response record count: " + recordsReceived); 
        }
        lastDateTime = processTreeMap(treeMap);
        if (log.isDebug() && ceReportType.equals(OFF)) {
            log.debug("Latest date time seen in response: " + lastDateTime); 
        }
        // dNewStart stays at the epoch when no record was dispatched, and updateStartTime treats
        // that as no new start.
        if (lastDateTime != null && lastDateTime.after(dNewStart))
            dNewStart = lastDateTime;

        // Fewer records than the reported total means the response was cut short. The next window
        // starts at the latest stop time seen, and pushing it one minute later stops a window full
        // of records in the same minute from being requested forever. Any unreturned records in
        // that minute are then skipped.
        if( recordsExpected > recordsReceived ) {
            log.error(ce.getNodeId()+": It's possible there was more data than could be processed at "+dNewStart);
            if( dNewStart.getTime() > 0 )
                dNewStart=adjustStartTimeWhenStuck(dNewStart); // necessary when we are behind and caught at a fixed point
        }
        updateStartTime(dNewStart, checkPoint);

        // Set the last time we polled
        checkPoint.setLastPollDateTime(new java.util.Date());

        ce.metrics.endSelectStatTask(recordCount);
        return checkPoint;

    }
    
    /*
     *	Move startTime forward by 1 minute (if we get stuck reading the StartTime is at the maxDate)
     */
    private Date adjustStartTimeWhenStuck(Date newStart) {
    	// Adds exactly one minute, so 10:15:30 becomes 10:16:30.
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(newStart);
    	cal.add(Calendar.MINUTE, 1);
    	newStart=cal.getTime();
    	return newStart;
    }
    
    /*
     * Compute stop time given a starting point.
     * Returns a stop time one chunk after the given one while that is still in the past,
     * otherwise null, so that after catching-up the stopTime will always be "null".
     */
    private Date computeStopTime(Date stopTime) {
    	Date newStopTime = null;
    	if (stopTime !=null) {
	    	// Only past stop times are used. A chunk that would reach into the future gives null,
	    	// which becomes an open-ended request.
	    	long potentialStopTime=stopTime.getTime()+STATS_CHUNK_IN_MILLIS;
	    	if( System.currentTimeMillis() > potentialStopTime ) {
	    		newStopTime=new Date(potentialStopTime);
	    	}
    	}
    	return newStopTime;
    }
    
    public boolean isCaughtUp() {
    	return caughtUp;
    }
    
	/**
	 * The send functions are REQ for rcd, C for acd and EXT for off, compared case-insensitively.
	 * The receive functions below differ for each type, so a record is never both a send and a
	 * receive.
	 */
	private boolean isSend(String func) {
		if( ceReportType.equals(RCD)) { //                      selected record selStmt
			if( func.equalsIgnoreCase(REQ) ) return true;
		}
		else if( ceReportType.equals(ACD)) { //                      accounting record stmt
			if( func.equalsIgnoreCase(C) ) return true;
		}
		else if( ceReportType.equals(OFF)) { //                    OperFun external send
			if( func.equalsIgnoreCase(EXT) ) return true;
		}	
		return false;
	}
	private boolean isReceive(String func) {
		if( ceReportType.equals(RCD)) { //SelectedRecord selStmt
			if( func.equalsIgnoreCase(ADD) ) return true;
		}
		else if( ceReportType.equals(ACD)) { //AccountingRecord stmt
			if( func.equalsIgnoreCase(T) ) return true;
		}
		else if( ceReportType.equals(OFF)) { //OperFun add (mailbox add)
			if( func.equalsIgnoreCase(ADD) ) return true;
		}
		return false;
	}

	/**
	 * Unknown functions fall back to a default ID for each type. CNCE103I is used only when
	 * ceReportType is none of the three.
	 */
	private String getMessageId(String func) {
		String ret=null;
		if( ceReportType.equals(RCD)) { //SelectedRecord selStmt
			if( func.equalsIgnoreCase(CON) )  ret="CNCE009I";
			else if( func.equalsIgnoreCase(DISC) )  ret="CNCE010I";
			else if( func.equalsIgnoreCase(ADD) )  ret="CNCE003I";
			else if( func.equalsIgnoreCase(REQ) )  ret="CNCE005I";
			else if( func.equalsIgnoreCase("dir") )  ret="CNCE006I";
			else if( func.equalsIgnoreCase(DEL) )  ret="CNCE007I";
			else if( func.equalsIgnoreCase(RNFR) )  ret="CNCE020I";
			else if( func.equalsIgnoreCase(RNTO) )  ret="CNCE021I";
			else ret="CNCE101I"; //default
		}
		else if( ceReportType.equals(ACD)) { //AccountingRecord stmt
			if( func.equalsIgnoreCase(C) )  ret="CNCE013I";
			else if( func.equalsIgnoreCase(T) )  ret="CNCE014I";
			else if( func.equalsIgnoreCase(RNFR) )  ret="CNCE018I";
			else if( func.equalsIgnoreCase(RNTO) )  ret="CNCE019I";
			else if( func.equalsIgnoreCase(CON) )  ret="CNCE113I";
			else ret="CNCE100I";
		}
		else if( ceReportType.equals(OFF)) { //OperFunStat stmt
			if( func.equalsIgnoreCase(EXT) )  ret="CNCE011I";
			else if( func.equalsIgnoreCase(ADD) )  ret="CNCE012I";
			else if( func.equalsIgnoreCase(ERA) )  ret="CNCE015I";
			else if( func.equalsIgnoreCase(STA) )  ret="CNCE016I";
			else ret="CNCE102I";
		}
		else ret="CNCE103I";
		return ret;
	}

    /**
     * @brief adjust an engine date or datetime to node time.  Note that this method assumes the time
     * passed into it is from the engine, meaning that it is adjusting by the difference between 
     * utcDelta of the node and agent.
     * @param engineTime engine Date representing the date/time
     */
    private Date adjustToNodeTime(Date engineTime) {
    	// the assumption here is getUTCValues() has already been called and utcDelta is up to date
		return new Date(engineTime.getTime()+utcDelta);
	}
    
    /**
     * This SimpleDateFormat is not thread-safe, so one instance of this class must not parse on
     * two threads at once.
     */
    private Date parseDateTime(String nodeTime) throws ParseException {
    	// no adjustment occurs here!
		return sdf.parse(nodeTime);
	}        
    
    /**
     * @brief short-hand for the debugging line
     */
    private void logDebug(String prefix, String message) {
    	 if ( log.isDebug()) {
             log.debug(prefix+message);
         }
    }
    
    /*
     * Just get the current UTC delta values from the agent
     */
    private void getUTCValues() {
	       utcDelta = ce.getUtcDelta() - SCCAgentContext.getSCCAgent().getUtcDelta();
	       engineUtcDelta=SCCAgentContext.getSCCAgent().getUtcDelta();
    }

    
    /**
     * @brief builds a request for statistic information
     * @param CECheckPoint
     * @return String
     */
    String buildReportRequest(CECheckPoint cp) {

        // A new request is built on each call, so rptReq always holds the most recent one.
        rptReq = new ReportRequest();

        // Set the status
        rptReq.setStatus("a");

        // Set session Id
        rptReq.setHdrSessionID(ce.getSessionId());

        // Set operation (request type selection)
        rptReq.setHdrOperation(ceReportType);

        // Handle from date and time
        String []startT = cp.getDateTimeInCEUnixFormat(adjustToNodeTime(startTime));
        // Only day, month, year, hour and minute are sent, so window boundaries have minute
        // resolution and the seconds of startTime are dropped.
        rptReq.internalSetFromHour(startT[3]);
        rptReq.internalSetFromMinute(startT[4]);
        rptReq.internalSetFromYear(startT[2]);
        rptReq.internalSetFromMonth(startT[6]);
        rptReq.internalSetFromDay(startT[1]);

        // Set the end of the report we are expecting
        rptReq.setReportEnded("yes");
        // Handle to date and time
        if( stopTime != null ) {
            // With no stop time the request carries no To fields, which leaves the report
            // open-ended.
            String []stopT = cp.getDateTimeInCEUnixFormat(adjustToNodeTime(stopTime));
            rptReq.internalSetToHour(stopT[3]);
            rptReq.internalSetToMinute(stopT[4]);
            rptReq.internalSetToYear(stopT[2]);
            rptReq.internalSetToMonth(stopT[6]);
            rptReq.internalSetToDay(stopT[1]);

        }

        // Build the request
        logDebug("Select Statistics Request= " , rptReq.beanToXML());

        return rptReq.beanToXML();
    }

    /**
     * @brief build a generic CEStatisticRecord
     * @param ReportBean
     * @return CEStatisticRecord
     */
    CEStatistic buildCEStatistic(ReportBean ele) throws StatisticProcessingException {

        // If there are accounts listed then make sure the report matches our accounts
        if( accountListV.size() > 0 ) {
            // An empty account list accepts every record. Otherwise the remote name must exactly
            // match one entry, case-sensitively.
            if( !accountListV.contains(ele.getRemote()))
                return null;
        }

        CEStatistic ceStat = new CEStatistic();

        // Set the start and stop time for the send
        try {
            ceStat.setStartTime(parseDateTime(ele.getStart()));
            ceStat.setStopTime(parseDateTime(ele.getEnd()));
            // Set LogDateTime field
            ceStat.setLogDateTime(ceStat.getStartTime());
        } catch( Exception e ) {
            // Ignore problematic records
            log.error("Ignored problematic record received from C:E UNIX, unable to parse date field: " + ele.toString(),e );
            // A record with an unparsable start or end date never reaches the tree map, so it
            // cannot move the checkpoint.
            return null;
        }
        ceStat.setApplAgentType(""); // make sure not null
        ceStat.setBatchId(ele.getBatchID());
        if(ele.getBNum().equals(""))
        {		//If BatchNumber is blank add it in as 0
            ceStat.setBatchNumber(ZERO);
        }else
        {
            ceStat.setBatchNumber(ele.getBNum());
        }

        if( (ceStat.getBatchId()==null || ceStat.getBatchId().equals("")) && !ceStat.getBatchNumber().equals(ZERO) ) {
            // A batch ID is built only when none was given and the batch number is not "0". For
            // example, acd with batch number 7 gives "acd_Batch#7".
            ceStat.setBatchId(ceReportType+"_Batch#"+ceStat.getBatchNumber());
        }
        ceStat.setCcName(ccName);
        ceStat.setEventId(0);
        ceStat.setJobId("");
        ceStat.setJobName("");
        ceStat.setLineName(""); // make sure not null
        ceStat.setListName(ele.getListName());
        ceStat.setMailboxFlags("");
        if( ceReportType.equals(OFF) ) {
        	ceStat.setMailboxId(ele.getMbxId());
        } else {
        	ceStat.setMailboxId(ele.getRemote()); // For non-off records, the mbxId is the primary mailbox, remote is the secondary mailbox.
        }
        ceStat.setNodeId(ce.getNodeId());
        ceStat.setNodeName(ce.getNodeId());
        ceStat.setNodeType(ce.getNodeType()+""); // make sure not null
        ceStat.setOid(""); // make sure not null
        ceStat.setRecipientMailboxId(ele.getMbxId());
        ceStat.setRecordCategory(ceReportType.toUpperCase());
        if( ceReportType.equals(ACD) )
        {
        	// Accounting records are classified by the TC flag rather than the function. C counts
        	// as a send and T as a receive.
        	ceStat.setRecordId(ele.getTCFlag());
        	if( ceStat.getRecordId().equals(QUESTION) || ceStat.getRecordId().equals("") ) { // special case where "?" or blank is seen, force it to CON
        		ceStat.setRecordId("CON");
        	}
        }
        else
        {
        	ceStat.setRecordId(ele.getFunc());
        }
        ceStat.setRelativeSelectStmt(""); // This field is always blank for statistics
        ceStat.setRemoteName(ele.getRemote());
        ceStat.setRuleMemberName(""); // make sure not null
        ceStat.setRuleName(""); // make sure not null
        ceStat.setSrcFile("");
        ceStat.setDestFile("");
        ceStat.setBytesRead(0);
        ceStat.setBytesWritten(0);

        // Now handle fields based on SEND or Receive

        if( isSend(ceStat.getRecordId())){
            ceStat.setSrcFile(ceStat.getBatchId());
            ceStat.setDestFile(ele.getRemote());
            try {
            // An unparsable count leaves bytesRead at 0.
            ceStat.setBytesRead(Integer.parseInt(ele.getCount()));
            }catch( NumberFormatException nfe ) { /* Ignore */ }
            
        }

        if( isReceive(ceStat.getRecordId())){
            ceStat.setDestFile(ceStat.getBatchId());
            ceStat.setSrcFile(ele.getRemote());
            try {
            ceStat.setBytesWritten(Integer.parseInt(ele.getCount()));
            }catch( NumberFormatException nfe ) { /* Ignore */ }
        }

        ceStat.setMsgId(getMessageId(ceStat.getRecordId()));
        ceStat.setMsgShortTxt(MessageUtil.formatMessage(ceStat.getMsgId()));
        ceStat.setStatus(ele.getStatusCode());
        ceStat.setTimeUp("");
        
        ceStat.setSession(ele.getSession());
        ceStat.setProtocol(ele.getProtocol());
        ceStat.setWkFlow(ele.getwkFlow());
        ceStat.setUrl(ele.geturl());


        // Get the list so we can add to it
        List<CEStatistic> list = treeMap.get(ceStat.getLogDateTime());
        if( list == null ) {
        	list = new ArrayList<CEStatistic>(50);
        	treeMap.put(ceStat.getLogDateTime(), list);
        }
        // Sequence numbers restart at the type offset for each timestamp. For example, the third
        // acd record starting at the same second gets 10002.
        ceStat.setSeqNum(list.size()+startingSeqNumber);
        list.add(ceStat);

        return ceStat;
    }

    /**
     * @brief update the start time to the new start time, if one was seen, and
     * save it in the CECheckPoint for the current report type
     * @param dNewStart
     * @param cp
     */
    private void updateStartTime(Date dNewStart, CECheckPoint cp) {
        if( ceReportType.equals(RCD)) {
        	// A start at the epoch means nothing was dispatched, so the previous startTime is
        	// kept. The checkpoint is written either way.
        	if( dNewStart.getTime() > 0 ) 
        		startTime=dNewStart;
            cp.setSavedDateTime(startTime);
        } else if( ceReportType.equals(ACD)) {
        	if( dNewStart.getTime() > 0 ) 
        		startTime=dNewStart;
            cp.setSavedDateTimeACD(startTime);
        } else { // assume OFF
            if( dNewStart.getTime() > 0 )
                startTime=dNewStart;
            cp.setSavedDateTimeOFF(startTime);
        }
    }

    /**
     * @brief This method processes the treeMap by putting the keys in order and then getting each list of records from
     * keys and sending each record to be processed.  It will return the lastest stopTime seen (the timestamp of the most
     * recently process stat record).
     * @param Map<Date,List<StatisticsRecord>>
     * @return Date
     */
    private Date processTreeMap(Map<Date,List<CEStatistic>> timeMap) {
        //Sort the segments.
        Iterator<Date> it = treeMap.keySet().iterator();
        StatisticConsumer consumer = ce.getStatsConsumer();
        Date lastStopTime=null;

        while( it.hasNext() ) {
            Object key = it.next();
            List<CEStatistic> list = timeMap.get(key);
            for( int i = 0 ; i < list.size() ; i++ ) {
            	// Stopping here returns the latest stop time among records already dispatched, so
            	// the checkpoint does not move past records that were never delivered.
            	if( ce.isStopTasksRequested()) {
            		log.debug("{Told to stop polling.  Aborting processStatRecords()");
            		return lastStopTime;
            	} else {
                    CEStatistic nextStatRecord = list.get(i);
                    // The latest stop time, not the start time, becomes the next start, because a
                    // record can end later than records that started after it.
                    if( lastStopTime==null || nextStatRecord.getStopTime().after(lastStopTime)) {
                      lastStopTime=nextStatRecord.getStopTime();
                    }
                    log.trace("Dispatching statistic to "+consumer);
                    try {
                        consumer.processStatRecord(nextStatRecord, ce);
                    } catch(StatisticProcessingException ex) {
                        // Suppress the CNCE111E log messages, just log all others
                        if( ! ex.getMessage().startsWith("CNCE111E")){
                            log.error(ex.getMessage(), ex );
                        }
                    }
            	}
            }
        }
        return lastStopTime;
    }

    /**
     * @brief Turn the accountList string into a vector of accounts
     */
    private void getAccountListVector(String accountList) {

        // split the accountList on commas
        StringTokenizer st = new StringTokenizer(accountList,",");
        // Empty tokens between commas are skipped and entries are not trimmed, so "A, B" yields
        // "A" and " B".
        accountListV = new Vector<String>(st.countTokens());

        while( st.hasMoreElements()) {
            String account = st.nextToken();
            accountListV.add(account);
        }
    }
}

/*
 * Runs a background worker that repeatedly takes a batch of process ids from
 * UnsummarizedProcessQueue, loads those processes, fetches all of their events with a single SQL
 * query, groups the events per process and passes each group to the summarizer chosen for the
 * process's server type. The updated processes and the file transfers the summarizers return are
 * then written through the TenxDAO. Ids that finished are marked summarized, the rest go back on
 * the queue, and statistics are updated from the transfers. The batch size and the many-events
 * warning threshold are mutable statics, reread on every pass and shared by every worker. Each
 * phase adds its timings to ProcessSummaryService.metrics.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Event;
import com.ibm.cc.model.FileTransfer;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.TagMapping;
import com.ibm.cc.util.EntityUtil;
import com.ibm.commerce.cache.OperationMetric;
import com.ibm.icu.text.NumberFormat;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.ibm.service.entry.scc.ServiceLogger;
import com.ibm.tenx.db.metadata.Attribute;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.server.CCSequenceGenerator;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.common.SCCNotification;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ObjectUtils;

/**
 * Daemon thread whose run loop drives summarize. Each instance holds its own sequence generator,
 * DAO reference and date format, but it shares the static batch-size settings with every other
 * worker.
 */
class ProcessSummaryWorker extends Thread {
	private static final Logger s_log = LogManager.getLogger(ProcessSummaryWorker.class);
	/**
	 * Equals 120000 ms. getEvents logs its query and step timings as a warning when the whole
	 * method takes longer than this.
	 */
	private static final long MAX_TIME_TO_GET_EVENTS_WITH_OUT_WARNING = 2 * 60 * 1000; // 2 minutes
	/**
	 * Subtracted from the oldest process start before that start becomes the lower DATE_TIME
	 * bound, so events stamped up to 10000 ms before a process started are still fetched.
	 */
	private static final long BEFORE_PROC_START_FUDGE_TIME_MILLIS = 10 * 1000;  // 10 seconds

	// When USE_LATEST_END is set to true, this is the fudge time that is added to the latest toEnd date we call getEvents with.
	private static final long AFTER_PROC_END_FUDGE_TIME_MILLIS = 10 * 60 * 1000;  // 10 minutes
	// warn if committing the summary updates takes longer than this threshold, 60 seconds is the default
	public static final String MAX_TIME_TO_COMMIT_SUMMARY_UPDATES_PROPERTY = "MAX_TIME_TO_COMMIT_SUMMARY_UPDATES";
	public static final int MAX_TIME_TO_COMMIT_SUMMARY_UPDATES_PROPERTY_DEFAULT = 60000;
	/**
	 * Read once when the class loads, with the int property widened to long. It is compared with
	 * the time the commit phase in summarize takes, measured in that phase's finally block.
	 */
	private static final long MAX_TIME_TO_COMMIT_SUMMARY_UPDATES = Util.getIntPropertyValue(MAX_TIME_TO_COMMIT_SUMMARY_UPDATES_PROPERTY, MAX_TIME_TO_COMMIT_SUMMARY_UPDATES_PROPERTY_DEFAULT);
	//we will default to do only 50 processes at a time
	public static final String PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY = "PROCS_TO_SUMMARIZE_AT_ONCE";
	public static final int PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY_DEFAULT = 50;
	/**
	 * Overwritten by run on every pass and clamped to 1..255. Because it is static, the value last
	 * set by any worker applies to all of them.
	 */
	private static int PROCS_TO_SUMMARIZE_AT_ONCE = PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY_DEFAULT;
	/**
	 * Starts at 50 * 50 = 2500 and is reset in run to the batch size times 50, so a batch of 255
	 * gives 12750. getEvents warns when more events than this come back, unless the time warning
	 * already fired.
	 */
	private static int LOTS_OF_EVENTS = (PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY_DEFAULT * 50);
	public static final int PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY_MAX = 255;
	/**
	 * When true, summarize builds an upper DATE_TIME bound from the latest process end plus ten
	 * minutes. When false, that bound stays null and getEvents adds no upper limit.
	 */
	private static final boolean USE_LATEST_END = Util.getBooleanPropertyValue("USE_LATEST_END", true);
	//use a query hint to force using the events index on Oracle
	public static final String PROCESS_SUMMARY_WORKER_USE_NEW_QUERY_HINT_PROPERTY = "PROCESS_SUMMARY_WORKER_USE_NEW_HINT";
	public static final boolean PROCESS_SUMMARY_WORKER_USE_NEW_QUERY_HINT_PROPERTY_DEFAULT = true;
	/**
	 * Consulted only by the static initializer, and only when
	 * PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS is true.
	 */
	private static final boolean PROCESS_SUMMARY_WORKER_USE_NEW_QUERY_HINT = Util.getBooleanPropertyValue(PROCESS_SUMMARY_WORKER_USE_NEW_QUERY_HINT_PROPERTY, PROCESS_SUMMARY_WORKER_USE_NEW_QUERY_HINT_PROPERTY_DEFAULT);
	//this adds full NODE_ID, PROC_NAME, and PROC_ID to the query so index can match
	public static final String PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS_PROPERTY = "PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS";
	public static final boolean PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS_DEFAULT = true;
	/**
	 * Public and non-final. getEvents reads it on every call to choose between a PROC_ID IN list
	 * and per-process NODE_ID/PROC_NAME/PROC_ID groups. The Oracle hint, however, is fixed once in
	 * the static initializer, so changing this field later changes only the WHERE clause and not
	 * the hint.
	 */
	public static boolean PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS = Util.getBooleanPropertyValue(PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS_PROPERTY, PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS_DEFAULT);
	/**
	 * Operation name reported to OperationMetric for each pass of run.
	 */
	private static final String SUMMARIZE_OPERATION_NAME = "Service : " + ProcessSummaryWorker.class.getName() + ".summarize()";
 
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	/**
	 * Supplies FILE_TRANSFER_ID values. run passes it to summarize, which passes it to
	 * recordTransfers.
	 */
	private CCSequenceGenerator _seqGen = null;
	/**
	 * Columns that every event query selects. getEvents also checks this list so it does not
	 * append a tag-mapping column twice, and that check compares column names exactly.
	 */
	private static final List<String> defaultEventFields = new ArrayList<String>(Arrays.asList("EVENT_ID", "NODE_ID", "NODE_TYPE", "NODE_NAME", "ORIG_NODE", "PROC_ID", "PROC_NAME", "DATE_TIME", "XFER", "SUBMITTER", "EVENT_TYPE",
			"RET_CODE", "XFER_DIRECTION", "FILE_SIZE", "SOURCE_FILE", "DEST_FILE", "XML_STRING", "STEP_NAME", "TAG_XML", "SERIAL_NUM", "SEQ_NUM", "MSG_ID", "SHORT_MSG", "CC_NAME"));

	private static final String PRE_EVENT_SELECT = "SELECT " + StringUtils.join(defaultEventFields, ", ");
	/**
	 * Assigned in the static initializer below and used instead of PRE_EVENT_SELECT when the DAO
	 * reports an Oracle database.
	 */
	private static String PRE_EVENT_SELECT_ORACLE;
	private TenxDAO tenxDAO;

	/**
	 * Fetches the DAO from the default DaoFactory on first use and caches it in this worker for
	 * later calls.
	 */
	private TenxDAO getTenxDAO(){
		if(tenxDAO == null){
			DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
			tenxDAO = daoFactory.getTenxDAO();
		}
		return tenxDAO;
	}

	static {
            // Chooses among three prefixes: proc-id-plus with the new hint gives the
            // EVENTS_STAT_IDX hint, proc-id-plus without it gives a plain SELECT, and without
            // proc-id-plus the PROC_INDEX hint is used. The shared column list is appended in
            // every case.
            if (PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS) {
		if (PROCESS_SUMMARY_WORKER_USE_NEW_QUERY_HINT) {
                    PRE_EVENT_SELECT_ORACLE = " SELECT /*+ INDEX(EVENTS EVENTS_STAT_IDX) */ ";
                } else {
                    PRE_EVENT_SELECT_ORACLE = " SELECT ";
                }
            } else {
                PRE_EVENT_SELECT_ORACLE = " SELECT /*+ INDEX(EVENTS PROC_INDEX) */ ";
            }
            PRE_EVENT_SELECT_ORACLE += StringUtils.join(defaultEventFields, ", ");
	}

	/**
	 * Formats the DATE_TIME bounds that getEvents writes into the query as string literals. run
	 * passes it through summarize to getEvents.
	 */
	private DateFormat sccNotifDateFormat = SCCNotification.getDateFormat();

	/**
	 * Made a daemon thread so it does not keep the JVM alive. The sequence generator is set up for
	 * the FILE_TRANSFER_ID column of CC_FILE_TRANSFER.
	 */
	ProcessSummaryWorker(String name) {
		super(name);
		setDaemon(true);
		_seqGen = new CCSequenceGenerator("CC_FILE_TRANSFER", "FILE_TRANSFER_ID", "CC_FILE_TRANSFER_SEQ", 100);
	}

	@Override
	public void run() {
		// Keeps looping until the service engine reports shutdown, or an agent instance exists and
		// reports shutdown. A null agent does not stop the loop.
		while (!ProcessSummaryService.getInstance().isEngineShuttingDown() &&
		    (SCCAgent.getInstance() == null
			|| !SCCAgent.getInstance().isShuttingDown())) {
		    // Reread on every pass so that a changed property takes effect without a restart. A
		    // value above 255 becomes 255, and a value of zero or less falls back to 50, each with
		    // a warning.
		    PROCS_TO_SUMMARIZE_AT_ONCE = Util.getIntPropertyValue(PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY, PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY_DEFAULT);
			if (PROCS_TO_SUMMARIZE_AT_ONCE > PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY_MAX) {
				PROCS_TO_SUMMARIZE_AT_ONCE = PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY_MAX;
				s_log.warn("Value specified for " + PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY + " too large.  Reset back to limit of " + PROCS_TO_SUMMARIZE_AT_ONCE);
			}
			if (PROCS_TO_SUMMARIZE_AT_ONCE <=0) {
				PROCS_TO_SUMMARIZE_AT_ONCE = PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY_DEFAULT;
				s_log.warn("Value specified for " + PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY + " too small.  Reset back to default of "  + PROCS_TO_SUMMARIZE_AT_ONCE);
			}
			LOTS_OF_EVENTS = PROCS_TO_SUMMARIZE_AT_ONCE * 50;
			// The queue is asked for a batch sized by PROCS_TO_SUMMARIZE_AT_ONCE. This same
			// collection is what summarize works on and what the catch block below requeues.
			Collection<Long> processIds = UnsummarizedProcessQueue.getInstance().get(PROCS_TO_SUMMARIZE_AT_ONCE);
			long t0 = System.currentTimeMillis();
			boolean successful = false;
			OperationMetric metric = null;
			// The metric is built only when the gatherer is loggable. Otherwise it stays null, and
			// the finally block skips stopping it.
			if (ServiceLogger.GATHERER.isLoggable()) {
				metric = new OperationMetric();
				String processIdName = "" + processIds;
				metric.startOperation(SUMMARIZE_OPERATION_NAME, false, new String[]{ "processIds", processIdName });
				ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
			}
			// Paired with tearDown in the finally block, so every setUp is undone even when
			// summarize throws.
			Tenx.setUp();
			Logger logger = s_log;
			try {
			    summarize(processIds, _seqGen, sccNotifDateFormat);
			    successful = true;
				
				if (logger.isDebugEnabled()) {
				    long t1 = System.currentTimeMillis();
				    long duration = t1 - t0;
				    Format format = NumberFormat.getIntegerInstance();
				    logger.debug("Summarized " + processIds.size() + " processes in " + format.format(duration) + " ms");
				}
			} catch (Throwable t) {
			    // Catches any Throwable, Errors included, logs it, and requeues the collection so
			    // the loop can go on. summarize removes finished ids from this collection before
			    // updateStatistics runs, so a throw from that step requeues only the ids still
			    // left in it.
			    EventUtil.logExceptionUnbatchSqlException(logger, t,"Exception occurred when attempting process summarization.");
			    //put the processIds back on the queue, we'll try to do them again
                            UnsummarizedProcessQueue.getInstance().setUnSummarized(processIds);
			} finally {
			    Tenx.tearDown();
			    if (metric != null) {
			    	// Reports the success flag, which is true only if summarize returned without
			    	// throwing.
			    	metric.stopOperation(1, false, successful);
			    	ServiceLogger.GATHERER.gatherMetric(metric);
			    }
			}
		}
	}
	
	/**
	 * Builds an Event holding only the id, type, step name, return code, time stamp, transfer flag
	 * and submitter. test uses it to make sample events.
	 */
	private static Event getEvent(long id, com.ibm.cc.model.generated.Event.Type type, 
			String stepName, String rc, String dateTime, boolean xfer, String submitter) {
		Event e = new Event();
		e.setEventId(id);
		e.setType(type);
		e.setStepName(stepName);
		e.setRetCode(rc);
		e.setDateTime(dateTime);
		e.setTransfer(xfer);
		e.setSubmittedBy(submitter);
		return e;
	}
	
	/**
	 * Builds a process on a server of node type 1 and gives it the start and end of the second
	 * run. It then creates events for two separate runs of that process, calls the summarizer for
	 * that node type directly, and prints the process and transfer figures that result.
	 */
	private static void test() {
		String DATE_FORMAT_STRING = "yyyy/MM/dd  HH:mm:ss.SSS";
		DateFormat df = new SimpleDateFormat(DATE_FORMAT_STRING);		
	    // Parses in UTC with the same two-space pattern used by the event time stamps below, so
	    // the process start and end match the PROCESS_STARTED and PROCESS_ENDED events of the
	    // second run exactly.
	    df.setTimeZone(TimeZone.getTimeZone("UTC"));
	    NodeType nt = new NodeType();
	    nt.setId(1);
	    Server s = new Server();
	    s.setType(nt);
        com.ibm.cc.model.Process p = new com.ibm.cc.model.Process();
        p.setServer(s);
        p.setProcessName("VISANEP1");;
        p.setProcessId("3502");
        Date started = null;
        Date ended = null;
        Date firstStarted = null;
        Date firstEnded = null;
        try {
    		
			firstStarted = df.parse("2019/05/29  11:10:00.600");
			firstEnded = df.parse("2019/05/29  11:10:03.910");
        	
    		started = df.parse("2019/08/11  03:01:36.270");
			ended = df.parse("2019/08/11  03:01:39.540");
		} catch (ParseException e) {
			e.printStackTrace();
		}
        p.setStarted(started);
        p.setEnded(ended);
		
		List<Event> events = new ArrayList<>();

		// Event ids count up from 1 in the order the events are added, so sorting by id and
		// sorting by time give the same order here.
		int x = 1;
		long id = x;
        events.add(getEvent(id++, com.ibm.cc.model.generated.Event.Type.SERVER_COMMAND, 
				null, "0", "2019/05/29  11:07:00.450", false, "submitter")); 
        events.add(getEvent(id++, com.ibm.cc.model.generated.Event.Type.PROCESS_STATUS, 
        		null, "0", "2019/05/29  11:08:00.450", false, "submitter")); 
        events.add(getEvent(id++, com.ibm.cc.model.generated.Event.Type.CONNECTION_STARTED, 
        		"STEP1", "0", "2019/05/29  11:09:00.460", false, "submitter"));
        events.add(getEvent(id++, com.ibm.cc.model.generated.Event.Type.PROCESS_STARTED, 
        		null, "0", "2019/05/29  11:10:00.600", false, "submitter")); 
        events.add(getEvent(id++, com.ibm.cc.model.generated.Event.Type.PROCESS_STEP_STARTED, 
        		"STEP1", "0", "2019/05/29  11:10:01.870", false, "submitter"));
        events.add(getEvent(id++, com.ibm.cc.model.generated.Event.Type.PROCESS_STEP_ENDED, 
        		"STEP1", "0", "2019/05/29  11:10:02.900", true, "submitter")); 
        events.add(getEvent(id++, com.ibm.cc.model.generated.Event.Type.PROCESS_ENDED, 
        		null, "0", "2019/05/29  11:10:03.910", false, "submitter"));
		
        // a new time period
        events.add(getEvent(id++, com.ibm.cc.model.generated.Event.Type.SERVER_COMMAND, 
        		null, "0", "2019/08/11  03:01:33.900", false, "submitter")); 
        events.add(getEvent(id++, com.ibm.cc.model.generated.Event.Type.PROCESS_STATUS, 
        		null, "0", "2019/08/11  03:01:34.900", false, "submitter")); 
        events.add(getEvent(id++, com.ibm.cc.model.generated.Event.Type.CONNECTION_STARTED, 
        		"STEP1", "0", "2019/08/11  03:01:35.910", false, "submitter"));
        events.add(getEvent(id++, com.ibm.cc.model.generated.Event.Type.PROCESS_STARTED, 
        		null, "0", "2019/08/11  03:01:36.270", false, "submitter")); 
        events.add(getEvent(id++, com.ibm.cc.model.generated.Event.Type.PROCESS_STEP_STARTED, 
        		"STEP1", "0", "2019/08/11  03:01:37.510", false, "submitter"));
        events.add(getEvent(id++, com.ibm.cc.model.generated.Event.Type.PROCESS_STEP_ENDED, 
        		"STEP1", "0", "2019/08/11  03:01:38.530", true, "submitter")); 
        events.add(getEvent(id++, com.ibm.cc.model.generated.Event.Type.PROCESS_ENDED, 
        		null, "0", "2019/08/11  03:01:39.540", false, "submitter"));

			System.out.println(new Date() + " Invoking getProcessSummarizer with test data");
			// The summarizer is looked up by the server's node type, just as summarize does. It
			// returns the transfers and fills in the process figures printed below.
			Collection<FileTransfer> transfers = ProcessSummaryService.getInstance().getProcessSummarizer(s.getType()).summarize(p, events);			
			System.out.println(new Date() + " Proc start " + p.getStarted() + "  end " + p.getEnded());
			if (transfers != null) {
				for (FileTransfer f : transfers) {
					System.out.println(new Date() + " Xfer start " + f.getStarted() + "  end " + f.getEnded() + "  duration " + f.getDuration());
				}
			}
			System.out.println(new Date() + " Back from invoking getProcessSummarizer with test data."
					+ "  transfers = " + transfers
					+ "  process num of events = " + p.getNumEvents()
					+ "  num of xfers = " + p.getNumTransfers() + "  duration = " + p.getDuration());
	}
	
	/**
	 * Loads the processes, derives one time window covering all of them, fetches the events,
	 * summarizes each process, then commits and updates the queue. The _seqGen parameter hides the
	 * field of the same name, and run passes that field in. Ids are requeued here when no events
	 * come back, when a process's summarizer throws, or when the commit fails.
	 */
	private void summarize(Collection<Long> processIds, CCSequenceGenerator _seqGen, DateFormat dateFormat) {
		if (s_log.isDebugEnabled()) { s_log.debug("summarize invoked with processIds: " + processIds); }
		// A null or empty batch returns at once, and the queue is not touched.
		if (processIds == null || processIds.isEmpty())
			return;  // Nothing to do

		long t0 = System.currentTimeMillis();
		List<com.ibm.cc.model.Process> processes = null;
		// The finally block records the query time whether or not the load fails. On failure the
		// error is logged only at debug level and the method returns early, so neither
		// setSummarized nor setUnSummarized is called for this batch here.
		try {
		        processes = getTenxDAO().getProcessesById(processIds);		   
		} catch (Exception e1) {
			if (s_log.isDebugEnabled()){
				EventUtil.showError(s_log, "Should be no big deal because we won't call setSummarized or remove these processIDs from the summarized list, but an Exception occurred when " +
						"ProcessSummaryWorker.summarize() invoked with these processIDs: " + processIds, e1);
			}
			return;  // No need for rest of method to execute, nothing to do
		} finally {
		    ProcessSummaryService.metrics.addValue("1a  Milliseconds running query to get processes to be summarized", System.currentTimeMillis() - t0);
		}

		if (s_log.isDebugEnabled()) { s_log.debug("processes: " + processes); }
		long u0 = System.currentTimeMillis();
		ProcessSummaryService.metrics.addValue("1b  Milliseconds performing EntityUtil.preLoad()", System.currentTimeMillis() - u0);
		long s0 = System.currentTimeMillis();
		Date oldestStart = null;
		// Starts at the epoch, so any real end time or the current time replaces it.
		Date latestEnd = new Date(0);
		Date now = new Date();

		for (com.ibm.cc.model.Process process : processes) {
			String status = process.getStatus();
			if (status != null && status.equals(com.ibm.cc.model.generated.Process.Status.UPGRADED.getCode())) { process.setUpgraded(true); }
			// Tracks the earliest start in the batch. For node type 1 the candidate moves back one
			// more second. For example, a start at 10:00:05 becomes 10:00:04, and after the fudge
			// below it becomes 09:59:54.
			if (oldestStart == null
					|| process.getStarted().before(oldestStart)) {
				// the process started before our oldest known process start date
				oldestStart = process.getStarted();
				if (process.getNodeType().intValue() == 1) {
					// for node type 1 move the timestamp one more second before the process started
					oldestStart.setTime(oldestStart.getTime() - 1000L);
				}
			}
			// A process with no end time counts as running until now. So a batch with one process
			// that ended at 10:05 and one still running yields now as latestEnd, and the query
			// bound becomes now plus ten minutes.
			if (USE_LATEST_END) {
				if (process.getEnded() == null) { 
					if (now.after(latestEnd)) {
						latestEnd = now;
					}
				} else if (process.getEnded().after(latestEnd)) {
					latestEnd = process.getEnded();
				}
			}
		}

		long t1 = System.currentTimeMillis(); 
		ProcessSummaryService.metrics.addValue("1c  Milliseconds processing results of query to get processes to be summarized", t1 - s0);
					
		Date latestEndPlusFudge = null; 
		// With USE_LATEST_END off, this stays null and getEvents adds no upper DATE_TIME bound.
		if (USE_LATEST_END) {
			latestEndPlusFudge = new Date(latestEnd.getTime() + AFTER_PROC_END_FUDGE_TIME_MILLIS);
		}
		// oldestStart is null only when no process was loaded. In that case getEvents receives no
		// lower bound.
		if (oldestStart != null) { oldestStart = new Date(oldestStart.getTime() - BEFORE_PROC_START_FUDGE_TIME_MILLIS); }

		// getEvents drops both bounds on Oracle. It also catches its own errors and returns an
		// empty list, so a failed query ends up in the branch below.
		List<Event> allEvents = getEvents(processes, oldestStart, latestEndPlusFudge, dateFormat);
        ProcessSummaryService.metrics.addValue("1d  Milliseconds to getEvents for summarization", System.currentTimeMillis() - t1);

		// With no events, nothing can be summarized, so the whole batch goes back on the queue and
		// the method ends without committing anything.
		if (allEvents == null || allEvents.isEmpty()) {
			s_log.warn("Corresponding events not found during summarization, ignore process Ids :" + processes);			
        	// Add process IDs back to unsummarized queue as we couldn't do anything
	        UnsummarizedProcessQueue.getInstance().setUnSummarized(processIds);
	        ProcessSummaryService.metrics.addValue("0   Times in summarization no events retrieved for summarization and all processes were put back on unsummarized queue", 1);
	        ProcessSummaryService.metrics.addValue("0   Processes put back on unsummarized queue in summarization", processIds.size());
	        ProcessSummaryService.metrics.addValue("1   Milliseconds in ProcessSummaryWorker", System.currentTimeMillis() - t0);			
		} else {
	        long s1 = System.currentTimeMillis();
	        // Every loaded process gets a list, empty if none of its events matched, so the
	        // events.size() call below never sees null.
	        Map<com.ibm.cc.model.Process, List<Event>> eventsByProcess = getEventsByProcess(processes, allEvents);
	        ProcessSummaryService.metrics.addValue("1e  Milliseconds performing getEventsByProcess", System.currentTimeMillis() - s1);
	        
	        long t2 = System.currentTimeMillis();
	    
	        // Holds only the ids whose summarizer call completed. Ids missing from this list are
	        // requeued after the commit.
	        List<Long> summarizedProcessIds = new ArrayList<Long>();

	        List<FileTransfer> allTransfers = new ArrayList<FileTransfer>();

	        long sumStartTime = 0;
	        for (com.ibm.cc.model.Process process : processes) {
				List<Event> events = eventsByProcess.get(process);
		       
	            long x0 = System.currentTimeMillis();
				// Sorts by Event's natural ordering. The grouping step keeps query order, so this
				// is where order is guaranteed.
				if (events != null && events.size() > 1) { Collections.sort(events); } // Sort to be sure they are in order
	            ProcessSummaryService.metrics.addValue("1f  Milliseconds sorting the events prior to passing them to the summarizer", System.currentTimeMillis() - x0);

	            Server server = process.getServer();
				try {
					if (s_log.isDebugEnabled()) { s_log.debug("invoking ProcessSummaryService.getProcessSummarizer() for server type " + server.getType() + " for process " + process + " with this many events: " + events.size()); }
					sumStartTime = System.currentTimeMillis();
					// The summarizer is picked by the server's node type. It can return null when
					// there are no transfers, which the line below guards against.
					Collection<FileTransfer> transfers = ProcessSummaryService.getInstance().getProcessSummarizer(server.getType()).summarize(process, events);
					long totalTime = System.currentTimeMillis() - sumStartTime;
		            ProcessSummaryService.metrics.addValue("0   Summarized processes for All server types", 1);
					ProcessSummaryService.metrics.addValue("0   Summarized processes for " + server.getType() + " servers", 1);
					ProcessSummaryService.metrics.addValue("1g  Milliseconds summarizing All processes and transfers", totalTime);
					ProcessSummaryService.metrics.addValue("1g1 Milliseconds summarizing " + server.getType() + " processes and transfers", totalTime);
					// The threshold comes from ProcessSummaryService. Exceeding it only logs a
					// warning, and the result is still used.
					if (totalTime > ProcessSummaryService.MAX_TIME_TO_SUMMARIZE_PROCESS_WITHOUT_WARNING) { 
						s_log.warn("ProcessSummaryWorker took an inordinate amount of time to summarize Process " + process + " for server " + process.getServer().getName() + " - " + totalTime + " ms");
					}

		            if (transfers != null) { allTransfers.addAll(transfers); }
		            summarizedProcessIds.add(process.getId());
		            if (s_log.isDebugEnabled()) {s_log.debug("adding " + process.getId() + " to summarizedProcessIds: " + summarizedProcessIds); }
		            logProcessEndMetric(process);  // log metric for measuring event processing
				} catch (Throwable t) {
					EventUtil.showError(s_log,"We will retry but an exception occurred in ProcessSummaryWorker during summarization of these process IDs: " + processIds, t);
				}
			}

            long s2 = System.currentTimeMillis();
            // commit database changes operation
            try {
                // updateProcesses runs before recordTransfers. If updateProcesses throws, no
                // transfers are recorded in this pass.
                long x0 = System.currentTimeMillis();
                // updateProcesses receives every loaded process, while recordTransfers receives
                // the transfers gathered from the processes that succeeded. A failure in either is
                // logged, and then no id is marked summarized, so the whole batch is requeued.
                getTenxDAO().updateProcesses(processes);
                ProcessSummaryService.metrics.addValue("1h  Milliseconds performing SQL to insert data into CC_PROCESS", System.currentTimeMillis() - x0);
                x0 = System.currentTimeMillis();
                getTenxDAO().recordTransfers(allTransfers,_seqGen);
                ProcessSummaryService.metrics.addValue("1i  Milliseconds performing SQL to insert data into CC_FILE_TRANSFER", System.currentTimeMillis() - x0);
            } catch (Exception e) {
            	// Clearing both lists means setSummarized receives an empty list, every id is
            	// requeued below, and updateStatistics gets no transfers.
            	summarizedProcessIds.clear();
            	allTransfers.clear();
    			EventUtil.showError(s_log, "Should be no big deal because we won't call setSummarized or remove these processIDs from the summarized list, but an Exception occurred when " +
    					"ProcessSummaryWorker.summarize() invoked with these processIDs: " + processIds, e);
            } finally {
	            long totalTime = System.currentTimeMillis() - s2;
		        ProcessSummaryService.metrics.addValue("1j  Milliseconds committing database changes to CC_PROCESS and CC_FILE_TRANSFER", totalTime);
				// The limit comes from the MAX_TIME_TO_COMMIT_SUMMARY_UPDATES property, 60000 ms
				// by default. It is checked even when the commit failed.
				if (totalTime > MAX_TIME_TO_COMMIT_SUMMARY_UPDATES) {
					//we ought to warn if we block for more than a threshold of time
					s_log.warn("ProcessSummaryWorker took an inordinate amount of time to commit database changes to CC_PROCESS and CC_FILE_TRANSFER - " + totalTime + " ms");
				}
            }
	        // Called even when the list is empty, for example after a failed commit.
	        UnsummarizedProcessQueue.getInstance().setSummarized(summarizedProcessIds);

	        // remove processIds that have been summarized
			processIds.removeAll(summarizedProcessIds);
			if (s_log.isDebugEnabled()) { s_log.debug("After removing summarizedProcessIds from processIds, processIds: " + processIds); }
			
			// processIds now holds only the ids that were not summarized. The removeAll above
			// changed the caller's own collection, the one run requeues on a throw.
			if (processIds.size() > 0) {
				//put any ids we didn't summarize back on the queue
		        UnsummarizedProcessQueue.getInstance().setUnSummarized(processIds);				
			}
			long t3 = System.currentTimeMillis();
			// updateStatistics is static and synchronized, so only one worker updates statistics
			// at a time. A failure there reaches run's catch as a BaseRuntimeException.
			updateStatistics(allTransfers);
			long t4 = System.currentTimeMillis();
	        ProcessSummaryService.metrics.addValue("1k  Milliseconds to updateStatistics (Updates to ROLL_UP)", t4 - t3);
			ProcessSummaryService.metrics.addValue("1   Milliseconds in ProcessSummaryWorker", (t4 - t0));
			if (s_log.isDebugEnabled()) {
				long t = t4 - t0;
				// step1 covers loading the processes and scanning their dates. step2 covers
				// fetching and grouping events. step3 covers summarizing, committing and queue
				// updates. step4 covers the statistics update.
				s_log.debug("Summarized " + summarizedProcessIds.size() + " processes in " + t + " ms step1=" + (t1 - t0) + "ms step2=" + (t2-t1) + "ms, step3=" + (t3-t2) + "ms, step4=" + (t4 - t3) + "ms");
			}

		}
	}

	/**
	 * log the metrics for recording processEnd event processing time after the process is summarized successfully
	 */
	private static void logProcessEndMetric(com.ibm.cc.model.Process process) {
		// Returns at once unless the gatherer is loggable, the same check run uses before it
		// builds its metric.
		if (!ServiceLogger.GATHERER.isLoggable()) {
			return;
		}

		// the effective timestamp of this event is when this process ends
		Date endTimeStamp = process.getEnded();

		// the process identity is used as identifier
		Object identifier = process.getIdentity();
		String stepName = "Monitor : processSummary : recordProcessEnd";
		// Records the time difference measured from the process end time. The process identity,
		// turned into a string by ObjectUtils, serves as its key.
		EventNotification.recordEventProcessingTimeDifference(stepName, endTimeStamp.getTime(), ObjectUtils.toString(identifier));
	}
    
	/**
	 * Builds and runs one SELECT for every process in the batch. It never throws: any failure is
	 * logged and the empty list created here is returned. The metrics and the slow-query or
	 * many-events warnings are recorded on both paths.
	 */
	private List<Event> getEvents(List<com.ibm.cc.model.Process> processes, Date startDate, Date latestEnd, DateFormat dateFormat) {
            if (s_log.isDebugEnabled()) { s_log.debug("getEvents invoked with startDate: " + startDate + ", latestEnd: " + latestEnd + ", processes: " + processes); }
            List<Event> events = new ArrayList<Event>();

            // Returns before building any SQL, so no metrics are added for an empty process list.
            if (processes == null || processes.size() == 0)
                return events;  // Nothing to do

            long t1 = System.currentTimeMillis();
            long t2 = t1;
            long t3 = t1;

            StringBuilder sql = new StringBuilder();
            try {
                if (getTenxDAO().isDbOracle()) {
                    sql.append(PRE_EVENT_SELECT_ORACLE);
                } else {
                    sql.append(PRE_EVENT_SELECT);
                }
                // Collects extra event attributes from event tag mappings and expression
                // attributes. As a set, it merges duplicates. It is also passed to the DAO so the
                // DAO can read these extra columns from each row.
                HashSet<Attribute> moreFields = new HashSet<>();

               //Dynamic -Step2 - Need to process the attributes and get their columns for addition to query
                List<TagMapping> eventTagMappings = TagMappingManager.getInstance().getEventTagMappings();
                if (eventTagMappings != null && !eventTagMappings.isEmpty()) {
                    for (TagMapping tagMapping : eventTagMappings) {
                        moreFields.add(tagMapping.getEventValueAttribute());
                    }
                }
                if(TagMappingManager.getInstance().getExpressionAttributes() != null){
                    moreFields.addAll(TagMappingManager.getInstance().getExpressionAttributes());
                }
                if (!moreFields.isEmpty()) {
                    // If the tag mapping attribute is not in defaults then we will append it
                    for (Attribute attr : moreFields) {
                        // Skips an attribute whose column is empty or already in the default list,
                        // so no column is selected twice.
                        String col = EntityUtil.getAttributeDBColumn(attr); //NOTE: these should always have a DBColumn
                        if (!StringUtils.isEmpty(col)) {
                            if (!defaultEventFields.contains(col)) {
                                sql.append(",").append(col);
                            }
                        }
                    }
                }
                sql.append(" FROM EVENTS ");
                if (getTenxDAO().isDbMSSQL()) {
                    // We don't want this query to block other ones that are doing inserts / updates on events due to row locks.
                    sql.append(" WITH (NOLOCK) ");
                }
                sql.append(" WHERE ");
                String startDateStr = null;
                // On Oracle both date bounds are dropped, so the query filters only on process
                // identity and relies on the chosen index hint.
                if (getTenxDAO().isDbOracle()){
                    startDate = null;
                    latestEnd = null;
                }
                // Each bound is formatted with dateFormat, quoted as a string literal and followed
                // by AND. With both bounds present, the clause reads: DATE_TIME >= 'start' AND
                // DATE_TIME <= 'end' AND ((NODE_ID = 'N1' AND PROC_NAME = 'P' AND PROC_ID = '7')
                // OR (...)).
                if (startDate != null) {
                    startDateStr = dateFormat.format(startDate);
                    sql.append(" DATE_TIME >= '").append(startDateStr).append("' AND ");
                }
                String latestEndStr = null;
                if (latestEnd != null) {
                    latestEndStr = dateFormat.format(latestEnd);
                    sql.append(" DATE_TIME <= '").append(latestEndStr).append("' AND ");
                }
                sql.append("("); 
                // The list cannot be empty here because of the earlier return. So the first entry
                // opens the list with no leading separator, and every later entry is prefixed with
                // a comma or OR.
                if (PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS == false) {
                    // old way to define processes was just processID
                    sql.append(" PROC_ID IN (");
                    sql.append("'").append(ProcessSummaryService.fixForSQL(processes.get(0).getProcessId())).append("'");
                    for (int i = 1; i < processes.size(); i++){
                        sql.append(",'").append(ProcessSummaryService.fixForSQL(processes.get(i).getProcessId())).append("'");
                    }
                    sql.append(")");
                } else {
                        // index will be used better if we specify NODE_ID and PROC_NAME
                        com.ibm.cc.model.Process process = processes.get(0);
                        // Each group uses the server name, process name and process id, and every
                        // value passes through ProcessSummaryService.fixForSQL before it is
                        // quoted.
                        sql.append("(NODE_ID = '").append(ProcessSummaryService.fixForSQL(process.getServer().getName()));
                        sql.append("' AND PROC_NAME = '").append(ProcessSummaryService.fixForSQL(process.getProcessName()));
                        sql.append("' AND PROC_ID = '").append(ProcessSummaryService.fixForSQL(process.getProcessId())).append("')"); 
                        for (int i = 1; i < processes.size(); i++){
                            process = processes.get(i);
                            sql.append(" OR (NODE_ID = '").append(ProcessSummaryService.fixForSQL(process.getServer().getName()));
                            sql.append("' AND PROC_NAME = '").append(ProcessSummaryService.fixForSQL(process.getProcessName()));
                            sql.append("' AND PROC_ID = '").append(ProcessSummaryService.fixForSQL(process.getProcessId())).append("')");
                        }
                }
                sql.append(")"); 
                if (s_log.isDebugEnabled()) { s_log.debug("SQL: " + sql); }
                t2 = System.currentTimeMillis();
                // The DAO runs the SQL and reads the default columns plus every column in
                // moreFields.
                events = getTenxDAO().getEvents(sql.toString(), moreFields);
                t3 = System.currentTimeMillis();
            } catch (Throwable t) {
                // After a failure, events is still the empty list and t2 and t3 may still equal
                // t1, so the SQL-time metric can be zero.
                s_log.error(t);
            }
                
            long totalTime = (System.currentTimeMillis() - t1);

            ProcessSummaryService.metrics.addValue("0   Events retrieved by ProcessSummaryWorker to do summarization", events.size());
            ProcessSummaryService.metrics.addValue("1d1 Milliseconds in getEvents to execute SQL to retrieve events for summarization", (t3 - t2)); 
            // The time warning takes precedence, and the count warning is checked only when it did
            // not fire. With the default batch of 50, the count warning starts above 2500 events.
            if (totalTime > MAX_TIME_TO_GET_EVENTS_WITH_OUT_WARNING) { 
                    s_log.warn("ProcessSummaryWorker.getEvents() logic took an inordinate amount of time!  Step 2 get " + events.size() + " events in "
                            + totalTime + " ms step 2_1=" + (t2 - t1) + "ms step2_2=" + (t3 - t2) + "ms" +
                            LINE_SEPARATOR + "Query: " + sql );
            } else if (events.size() > LOTS_OF_EVENTS) {
                    s_log.warn("ProcessSummaryWorker.getEvents() logic got back a lot of events!  Step 2 get " + events.size() + " events in "
                                    + totalTime + " ms step 2_1=" + (t2 - t1) + "ms step2_2=" + (t3 - t2) + "ms" +
                                    LINE_SEPARATOR + "Query: " + sql );
            } else {
                if (s_log.isDebugEnabled()) { s_log.debug("Step 2 get " + events.size() + " events in " + totalTime + " ms step 2_1=" + (t2-t1) + "ms step2_2=" + (t3-t2) + "ms"); }
            }
            // The no-events warning includes the full SQL. On Oracle it shows both dates as null
            // because they were cleared above.
            if ( events.size() == 0) {
                s_log.warn("ProcessSummaryWorker.getEvents() found no events.\nInvoked with startDate: " + startDate + ", latestEnd: " + latestEnd + ", processes: " + processes + "\nSQL performed: " + sql );
            }
            return events;
	}

	
	//Updates the statistics from the file transfers of the summarized processes
	private static synchronized void updateStatistics(List<FileTransfer> allTransfers) {
	    // Any checked or runtime exception from StatisticsService is rethrown as a
	    // BaseRuntimeException, which summarize passes on to run.
	    try {
                    StatisticsService.updateStatistics(allTransfers);    
        } catch (Exception e) {
            throw new BaseRuntimeException(e);
        }
	    
	}
	
	// Group events by process for easier processing.
	//		Note that we don't change any of the order of events, we are just putting each one
	//		in a list for each process.
	protected static Map<com.ibm.cc.model.Process, List<Event>> getEventsByProcess(List<com.ibm.cc.model.Process> processes, List<Event> allEvents) {
		if (s_log.isDebugEnabled()) { s_log.debug("getEventsByProcess invoked with processes: " + processes); }
		// Prefilled with an empty list for every process, so callers always find an entry for each
		// process.
		Map<com.ibm.cc.model.Process, List<Event>> eventsByProcess = new HashMap<com.ibm.cc.model.Process, List<Event>>();
		// For easier getting a process from an event without a loop
		Map<String, com.ibm.cc.model.Process> processesByKey = new HashMap<String, com.ibm.cc.model.Process>();
		for (com.ibm.cc.model.Process process : processes) {
			// Prepare a place to stick the events for each process
			eventsByProcess.put(process, new ArrayList<Event>());
			StringBuilder key = new StringBuilder();
			key.append(process.getServer().getName());
			// OSA and B2Bi node types are keyed as server/procId. Every other type is keyed as
			// server/origNode/procId/procName, for example N1/ORIG/7/PROC. If two processes
			// produce the same key, the later one owns the map entry and the earlier one keeps an
			// empty list.
			boolean justUseServerAndProcId = (NodeType.isOSANodeType(process.getNodeType()) || NodeType.isB2BiNodeType(process.getNodeType())); 
			if (!justUseServerAndProcId) {
				key.append('/');
				key.append(process.getOrigNode());
			}
			key.append('/');
			key.append(process.getProcessId());
			if (!justUseServerAndProcId) {
				key.append('/');
				key.append(process.getProcessName());
			}
            	processesByKey.put(key.toString(), process);
		}
		int unusedEvents = 0;
		for (Event event : allEvents) {
			StringBuilder key = new StringBuilder(); 
			// The event key mirrors the process key but uses the event's NODE_ID in place of the
			// server name. The key shape is chosen from the event's own node type.
			key.append(event.getNodeId());
			boolean justUseServerAndProcId = (NodeType.isOSANodeType(event.getNodeType()) || NodeType.isB2BiNodeType(event.getNodeType())); 
			if (!justUseServerAndProcId) {
				key.append('/');
				key.append(event.getOrigNode());
			}
			key.append('/');
			key.append(event.getProcId());
			if (!justUseServerAndProcId) {
				key.append('/');
				key.append(event.getProcName());
			}

			// An event is matched only when its key string equals a process key exactly. All other
			// events are counted as unused.
			com.ibm.cc.model.Process process = processesByKey.get(key.toString());
			if (process == null) {
				// Event for a process we are not summarizing
				unusedEvents ++;
			} else {
				eventsByProcess.get(process).add(event);
			}
		}
		// Integer division means the warning fires when about a fifth or more of the events were
		// unused. For example, 100 events with 20 unused gives 5 and no warning, while 21 unused
		// gives 4 and a warning.
		if (allEvents != null && unusedEvents > 0 && (allEvents.size() / unusedEvents) <= 4 ) {
			// a large share of the events ended up not being used, give a warning
			s_log.warn("ProcessSummaryWorker getEventsByProcess passed " + allEvents.size() + " events and did not use " + unusedEvents + " of them.  Invoked with processes: " + processes);
		}
		// Each list holds its process's events in the order they came from the query. summarize
		// sorts them afterwards.
		return eventsByProcess;
	}

}

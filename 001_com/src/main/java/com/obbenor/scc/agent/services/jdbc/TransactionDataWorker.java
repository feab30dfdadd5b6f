/*
 * Generates synthetic transfer-monitoring data and writes it to the database. For each simulated
 * day, and for each process iteration within it, run() writes four CD statistics with matching
 * notifications. It then writes one CE statistic built from canned report XML, and, for the first
 * 40% of iterations, an audit log entry and an event comment. CD statistics are written over one
 * JDBC connection that run() opens and closes itself, while CE statistics, audit logs and comments
 * go through DAOs from the default DAO factory. One Calendar is advanced by interval milliseconds
 * after each record, so records of a day carry increasing timestamps.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.ibm.cc.model.Server;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.ReportBean;
import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.audit.AuditLogDAO;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCommentDAO;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.ce.unix.CEUnixNodeService;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.StatisticProcessingException;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.dao.CEStatisticesDAO;
import com.obbenor.scc.common.Comment;
import com.obbenor.scc.common.SCCComment;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.services.ObjectTypes;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;

public class TransactionDataWorker implements Runnable
{
	/**
	 * Node id stamped on every record of the current iteration; in PDT runs run() overwrites it
	 * each iteration from nodeIds in turn.
	 */
	String nodeId = null;

	/**
	 * Node ids to rotate through; the single-node constructor adds exactly one, the list
	 * constructors one per comma-separated token.
	 */
	List<String> nodeIds = new ArrayList<String>();

	/**
	 * Iterations per day; each writes four CD records (unless noCDRecs) and one CE statistic per
	 * report element.
	 */
	int noOfProcs; // How many procs to submit is passed as a param

	/**
	 * noOfDays is how many days the outer loop in run() covers; daysBack is how many days before
	 * today the first of them falls.
	 */
	int noOfDays = 1, daysBack = 0;

	/**
	 * Recomputed from the iteration index i before each iteration: ten = i%10+1 (1..10) goes into
	 * node names, hundThou = i%100000+1 into process ids; e.g. i=23 gives ten=4, hundThou=24.
	 */
	int ten = 0, hundThou = 0;

	/**
	 * The list constructors replace this with 1 msec.
	 */
	int interval = 200; // 200 msec gap between each log record

	// if PDT is true - the transaction date will start as current-date. If its
	// false then the year is set to 2008.
	boolean PDT = false, noCDRecs = false;

	static {
		// The events take the engine's event path, which runs on the engine's database connections
		// and server manager; as the other tools, without the heartbeats of a running engine.
		ConfigMgr.getInstance();
		// A manager is created only when none is registered yet, so one installed earlier by the
		// hosting process is kept.
		if (Server.getManager() == null) {
			Server.setManager(new ServerManager(ServerManager.NodeType.EVENT_PROCESSOR,
					InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME), 30000L, false));
		}
	}

	/**
	 * Single-node form: keeps the 200 msec interval, one day, no days back, and PDT false, so the
	 * year is forced to 2008 and the node id never rotates.
	 */
	public TransactionDataWorker(String nodeId, int noOfProcs) {
		this.nodeId = nodeId;
		this.noOfProcs = noOfProcs;
		nodeIds.add(nodeId);
	}

	/**
	 * Constructor. The interval is set to 1 msec and the node ids are taken
	 * from a comma separated list.
	 * 
	 * @param nodeIds
	 * @param noOfProcs
	 * @param noOfDays
	 * @param daysBack
	 */
	public TransactionDataWorker(String nodeIds, int noOfProcs, int noOfDays, int daysBack)
	{
		// Besides the javadoc'd settings, this turns PDT on, which keeps the current year and
		// enables node-id rotation in run().
		this.noOfProcs = noOfProcs;
		this.noOfDays = noOfDays;
		this.daysBack = daysBack;
		// Each comma-separated token is trimmed before storing, so "a, b" yields "a" and "b"; an
		// empty string yields no ids.
		Scanner s = new Scanner(nodeIds).useDelimiter(",");
		while (s.hasNext())
		{
			this.nodeIds.add(s.next().trim());
		}
		s.close();
		interval = 1;
		PDT = true;
	}

	/**
	 * Constructor. The interval is set to 1 msec and the node ids are taken
	 * from a comma separated list.
	 * 
	 * @param nodeIds
	 * @param noOfProcs
	 * @param noOfDays
	 * @param daysBack
	 * @param nocds if true, no CD records are generated
	 */
	public TransactionDataWorker(String nodeIds, int noOfProcs, int noOfDays, int daysBack, boolean nocds)
	{
		// Delegating first keeps the interval of 1 msec and PDT on; only the CD-record switch is
		// added.
		this(nodeIds,noOfProcs,noOfDays,daysBack);
		noCDRecs = nocds;
	}
	
	/**
	 * Runs the whole generation on the calling thread; any Throwable stops it, prints the trace,
	 * and the finally block still closes the connection.
	 */
	public void run() {
		Connection con = null;
		try {
			// This connection is passed to every logStatisticToDB call; the other DAOs used below
			// do not receive it.
			con = JDBCService.getInstance().getConnection();
			TransactionStatJdbcDAO stat = new TransactionStatJdbcDAO();
			
			DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
			CEStatisticesDAO ceStats =daoFactory.getCEStatisticesDAO();
			// The CE node whose notification dates each statistic (its partition key), as the engine's CE node hands it.
			CEUnixNodeService ceNode = new CEUnixNodeService();
			AuditLogDAO auStats = daoFactory.getAuditLogDAO();
			EventCommentDAO ecStats = daoFactory.getEventCommentDAO();
			
			// we generate a total of 4 records
			CDStatistic cdstat;
			Calendar cal = Calendar.getInstance();
			
			// Relies on Calendar's lenient normalisation: on the 3rd with daysBack 5 the day
			// becomes -2, which rolls back into the previous month (the 29th when that month has
			// 31 days).
			cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH)-daysBack); // x days before
			if (!PDT)
			{
				cal.set(Calendar.YEAR, 2008); // For want of anything else, set the year to 2008
			}
			
			// Counts down only to repeat noOfDays times; currDay is not used inside the loop.
			for (int currDay = noOfDays; currDay > 0; currDay--)
			{
				String dt;
				cal.set(Calendar.HOUR_OF_DAY, 00); // clear hour, minute, second and millisecond
				cal.set(Calendar.MINUTE, 00);
				cal.set(Calendar.SECOND, 00);
				cal.set(Calendar.MILLISECOND, 00);

				for (int i = 0; i < noOfProcs; i++) 
				{
					// roll the nodeIds for PDT runs.
					if (PDT)
					{
						// Wraps sdx to 0 once it reaches the list size, so with three ids
						// iterations use ids 0,1,2,0,1,…; sdx is an instance field, so rotation
						// continues across days instead of restarting.
						nodeId = nodeIds.get(sdx<nodeIds.size()?sdx:(sdx=0));
						sdx++;
					}
					
					// Both counters are 1-based so that generated names and process ids never end
					// in 0 for the first iteration.
					ten = i % 10; ten++;
					hundThou = (i % 100000); hundThou++;
					// Each iteration generates the 4 CD events followed by the CE events
					JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
					
					// Stays 0 when noCDRecs is set, so CE statistics then carry event id 0.
					long ceTableEventId = 0;
					if (!noCDRecs)
					{
						// The same formatted time is used as the notification's date and as the
						// STDL field of the KQV record, keeping the two in step.
						dt = SCCNotification.getDateFormat().format(cal.getTime());
						SCCNotification notif = getBaseEvent("" + hundThou, nodeId, dt);
						
						notif = getProcessStart(notif);
						notif.setActionsCompleted(cal.getTime());
						
						KQVString kqv = getProcStartStat("" + hundThou, nodeId, dt);
						cdstat = new CDStatistic(kqv);
						// The calendar's millisecond field is passed, which grows by interval
						// within each second; node id, type and name come from notif, the
						// process-start event, here and in the next three calls.
						stat.logStatisticToDB(con, cdstat, notif,
								cal.get(Calendar.MILLISECOND), 0, notif
										.getNodeID(), notif.getNodeType(), notif
										.getNodeName(), "CCName");
						// Advances the clock so the next of the four records gets a later
						// timestamp.
						cal.add(Calendar.MILLISECOND, interval);
						
						
						String dt1 = SCCNotification.getDateFormat().format(cal.getTime());
						SCCNotification notif1 = getBaseEvent("" + hundThou, nodeId, dt1);
						
						notif1 = getProcessStepStart(notif1);
						notif1.setActionsCompleted(cal.getTime());
						
						kqv = getStepStartStat("" + hundThou, nodeId, dt1);
						cdstat = new CDStatistic(kqv);
						stat.logStatisticToDB(con, cdstat, notif1,
								cal.get(Calendar.MILLISECOND), 0, notif
										.getNodeID(), notif.getNodeType(), notif
										.getNodeName(), "CCName");
						cal.add(Calendar.MILLISECOND, interval);

						
						String dt2 = SCCNotification.getDateFormat().format(cal.getTime());
						SCCNotification notif2 = getBaseEvent("" + hundThou, nodeId, dt2);
							
						notif2 = getProcessStepEnd(notif2);
						notif2.setActionsCompleted(cal.getTime());
						ceTableEventId = notif.getID(); // we extract the id from the PROC START event
						
						kqv = getStepEndStat("" + hundThou, nodeId, dt2);
						cdstat = new CDStatistic(kqv);
						stat.logStatisticToDB(con, cdstat, notif2,
								cal.get(Calendar.MILLISECOND), 0, notif
										.getNodeID(), notif.getNodeType(), notif
										.getNodeName(), "CCName");
						cal.add(Calendar.MILLISECOND, interval);
						
	
						String dt3 = SCCNotification.getDateFormat().format(cal.getTime());
						SCCNotification notif3 = getBaseEvent("" + hundThou, nodeId, dt3);
							
						notif3 = getProcessEnd(notif3);
						notif3.setActionsCompleted(cal.getTime());
						
						kqv = getProcEndStat("" + hundThou, nodeId, dt3);
						cdstat = new CDStatistic(kqv);
						stat.logStatisticToDB(con, cdstat, notif3,
								cal.get(Calendar.MILLISECOND), 0, notif
										.getNodeID(), notif.getNodeType(), notif
										.getNodeName(), "CCName");
						
						// CD records completed. We now move on to generating a CE record
					}
					
					
					// CE record
					cal.add(Calendar.MILLISECOND, interval);
					// CE record time follows the last CD record by one interval; when CD records
					// are skipped, it follows the previous iteration.
					String dt4 = SCCNotification.getDateFormat().format(cal.getTime());
					SCCNotification notification = getBaseEvent("" + hundThou, nodeId, dt4);
					// Node type "2" matches the CE type that buildCEStatistic assigns to the
					// statistic.
					notification.setNodeType("2");
					notification.setNodeId(nodeId);
					
					// Produces XML with a single Report element whose Start and End are both this
					// time, trimmed to seconds.
					String reportResponseXML = getProcCE("" + hundThou, nodeId, dt4);
					
					CollectionBean clb = new CollectionBean();
					// Same literal as the HdrSessionID inside the XML built by getProcCE.
					clb.setHdrSessionID("BMvN1071529289-0000");
					clb.XMLToBean(reportResponseXML);
					
					// One ReportBean per Report element; getProcCE emits exactly one, so this loop
					// body runs once per iteration.
					for (Enumeration e = clb.elementContents(); e.hasMoreElements();)
			        {
			            ReportBean ele = (ReportBean) e.nextElement();
			            // If the report's Start or End is null, buildCEStatistic returns null; the
			            // next call then throws, which the outer catch reports and which ends the
			            // whole run.
			            CEStatistic statistic = buildCEStatistic(ele, nodeId);
			            statistic.setEventId(ceTableEventId);
			            statistic.setNodeId(nodeId);
			            statistic.setCcName("CCName11");
			            // Overrides the 0 set by buildCEStatistic with the current millisecond
			            // field.
			            statistic.setSeqNum(cal.get(Calendar.MILLISECOND));
						// The notification is dated by the statistic's log time, which
						// buildCEStatistic sets to the report's start time.
						ceStats.logEventToDB(statistic, new NodeNotification(ceNode, statistic.getLogDateTime()));
						// Four passes each set an event type, stamp the current time and advance
						// the calendar, then rebuild the notification; afterwards notification is
						// a fresh base event whose ID feeds the audit log and comment below.
						for (int et = 1; et<5; et++)
						{
							notification.setEventType(""+et);
							notification.setActionsCompleted(cal.getTime());
							cal.add(Calendar.MILLISECOND, interval);
							// no stats, no need to create ops.
							dt4 = SCCNotification.getDateFormat().format(cal.getTime());
							notification = getBaseEvent("" + hundThou, nodeId, dt4);
							notification.setNodeType("2");
							notification.setNodeId(nodeId);
						}
			
			        }
					// CE record completed.
					
					// Only add the audit log and comments for the first 40% of the iterations
					if (i<(noOfProcs*0.4))
					{
						AuditLog al = createAuditLog(notification.getID(), cal.getTime()); // create a new log entry for this id.
						auStats.log(al);
						String createdBy = "testUser";
						Comment c1 = new SCCComment("", createdBy, "this is a test comment");
						// now insert the comment into the table...
						ecStats.addComment(notification.getID(), null, c1.getComment(), c1.getUserId(), "CCName11", cal.getTime());
					}
					// Keeps the next iteration's first record one interval after this iteration's
					// last one.
					cal.add(Calendar.MILLISECOND, interval);
				}
				
				// The day is moved on from the current time of day; the next pass of the outer
				// loop zeroes the time fields again.
				cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH)+1); // increment the date for the next iteration
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		finally 
		{
			if (con != null)
				try {
					// Closing failures are only printed, since the work is already done or
					// abandoned.
					con.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Turns a base event into a step-start event (type "1") with no text or message id; file names
	 * come from the process id, e.g. process "24" gives in24.txt and out24.txt.
	 */
	private SCCNotification getProcessStepStart(SCCNotification notif)
	{
		notif.setEventType("1");
		notif.setShortText((String) null);
		notif.setMsgId((String) null);
		notif.setAttribute("sourceFile", "C:\\cdprocs\\in" + notif.getProcessId()+".txt");
		notif.setAttribute("destFile", "C:\\cdprocs\\out" + notif.getProcessId()+".txt");
		notif.setAttribute("bytesSent", "200");
		notif.setAttribute("fileSize", "200");
		return notif;
	}
	
	/**
	 * Step-end event (type "2") with the same file attributes plus a success message and message
	 * id.
	 */
	private SCCNotification getProcessStepEnd(SCCNotification notif)
	{
		notif.setEventType("2");
		notif.setShortText("Copy operation successful.");
		notif.setMsgId("SCPA000I");
		notif.setAttribute("sourceFile", "C:\\cdprocs\\in" + notif.getProcessId()+".txt");
		notif.setAttribute("destFile", "C:\\cdprocs\\out" + notif.getProcessId()+".txt");
		notif.setAttribute("bytesSent", "200");
		notif.setAttribute("fileSize", "200");
		return notif;
	}

	/**
	 * Process-start event (type "3"); its text embeds the process id and name, e.g. "Process
	 * number 24 (name ProcName24, …".
	 */
	private SCCNotification getProcessStart(SCCNotification notif)
	{
		notif.setEventType("3");
		notif.setShortText("Process number " + notif.getProcessId()
				+ " (name " + notif.getProcessName() + ", SNODE CCDEV02) executing");
		notif.setMsgId("LSMG200I");
		return notif;
	}
	
	/**
	 * Process-end event (type "4"), the last of the four CD events per iteration.
	 */
	private SCCNotification getProcessEnd(SCCNotification notif)
	{
		notif.setEventType("4");
		notif.setShortText("A user process has completed successfully.");
		notif.setMsgId("LSMG252I");
		return notif;
	}

	/**
	 * Builds the fields every generated notification shares; origin and remote names use the
	 * current ten, e.g. CCBUILD24 and REMOTE4 when ten is 4. The event type and text set here are
	 * overwritten by the step and process helpers. actionsFlag holds the wall-clock time at
	 * creation.
	 */
	private SCCNotification getBaseEvent(String processId, String nodeId, String dateTime)
	{
		SCCNotification notif = new SCCNotification(this);
		notif.setProcessId(processId);
		notif.setOrigNode("CCBUILD2" + ten);
		notif.setProcessName("ProcName" + processId);
		notif.setRemoteNode("REMOTE" + ten);
		notif.setDateTime(dateTime);
		notif.setReturnCode("0");
		notif.setAttribute("seqNum", "1");
		notif.setAttribute("fromNode", "P");
		notif.setAttribute("submitterId", "cduser");
		notif.setAttribute("nodeId", nodeId);
		notif.setAttribute("actionsFlag", "" + System.currentTimeMillis());
		notif.setAttribute("localNode", "P");
		notif.setAttribute("nodeType", "1");
		notif.setEventType("2");
		notif.setShortText("Copy operation successful.");
		notif.setControlCenterName("CCName11");
		return notif;
	}

	/**
	 * Same as getBaseEvent except that the nodeType attribute is "2".
	 */
	private SCCNotification getBaseEventCE(String processId, String nodeId, String dateTime)
	{
		SCCNotification notif = new SCCNotification(this);
		notif.setProcessId(processId);
		notif.setOrigNode("CCBUILD2" + ten);
		notif.setProcessName("ProcName" + processId);
		notif.setRemoteNode("REMOTE" + ten);
		notif.setDateTime(dateTime);
		notif.setReturnCode("0");
		notif.setAttribute("seqNum", "1");
		notif.setAttribute("fromNode", "P");
		notif.setAttribute("submitterId", "cduser");
		notif.setAttribute("nodeId", nodeId);
		notif.setAttribute("actionsFlag", "" + System.currentTimeMillis());
		notif.setAttribute("localNode", "P");
		notif.setAttribute("nodeType", "2");
		notif.setEventType("2");
		notif.setShortText("Copy operation successful.");
		notif.setControlCenterName("CCName11");
		return notif;
	}

	private String getProcCE(String processId, String nodeId, String dateTime1)
	{
		String xml = null;
		// collapse double spaces in the supplied date-time string
		String dateTime = dateTime1.replaceAll("  ", " ");
		dateTime = dateTime.substring(0,19); // remove milliseconds
		// Count 5543 becomes the CE statistic's bytes read, and BNum carries the process id as the
		// batch number.
		xml = new String(
				"<?xml version=\"1.0\"?><CmuReportResponse><HdrSessionID>BMvN1071529289-0000</HdrSessionID><HdrFileName>BMvN1071529289-0000.tmp</HdrFileName><HdrOperation>acd</HdrOperation><TotalCount>1</TotalCount><StartRecord>1</StartRecord><Report><ListName>ftp2.acd</ListName><Remote>"
						+ nodeId
						+ "</Remote><Start>"
						+ dateTime
						+ "</Start><End>"
						+ dateTime
						+ "</End><StatusCode>0</StatusCode><TCFlag>T</TCFlag><MbxId>byftp</MbxId><BatchID>move this.ftp</BatchID><Count>5543</Count><BNum>"
						+ processId
						+ "</BNum><Protocol>3</Protocol><Session>21</Session><wkFlow></wkFlow><url></url></Report></CmuReportResponse>");

		return xml;
	}
	
	/**
	 * Builds a process-start KQV record with STDL set to dateTime and name, number and node fields
	 * derived from processId and ten; it returns null if KQVString rejects the text.
	 */
	private KQVString getProcStartStat(String processId, String nodeId, String dateTime)
	{
		KQVString kqvstring =  null;
		try {
			kqvstring = new KQVString("BEGN=STRS|STDL="+dateTime+
					"|RCID=PSTR|RCCT=CAPR|PNAM=ProcName"+processId+"|PNUM="+processId+"|STRT=20090112 235415000|STPT=20090112 235415000|SBND=CCBUILD2"+ten+"|SBID=cduser|SNOD=REMOTE"+ten+
					"|CCOD=0|MSGI=LSMG200I|SBST=(&PNUM=1015,&PNAM=DTEST,&SNODE=TESTNODE)|PNOD=TESTNODE|STSD=3|TZDI=-21600|MSST=Process number 1015 (name DTEST, SNODE TESTNODE) executing|END =STRS|");
		} catch (KQVException e) {

		}
		return kqvstring;
	}

	/**
	 * Step-start KQV record; it differs from the others mainly in RCID and its step and file
	 * fields.
	 */
	private KQVString getStepStartStat(String processId, String nodeId, String dateTime)
	{
		KQVString kqvstring =  null;
		try {
			kqvstring = new KQVString("BEGN=STRS|STDL="+dateTime+
					"|RCID=LSST|RCCT=CAPR|PNAM=ProcName"+processId+"|PNUM="+processId+"|STRT=20090112 235415000|STPT=20090112 235415000|SBND=CCBUILD2"+ten+"|SBID=cduser|SNOD=REMOTE"+ten+
					"|CCOD=0|MSGT=Local Step started.|FROM=P|SNAM=CPSTEP1|SFIL=input.txt|DFIL=output.txt|STSD=0|TZDI=-21600|END =STRS|");
		} catch (KQVException e) {

		}
		return kqvstring;
	}

	/**
	 * Step-end KQV record; unlike the others, its PNOD field is the real nodeId.
	 */
	private KQVString getStepEndStat(String processId, String nodeId, String dateTime)
	{
		KQVString kqvstring =  null;
		try {
			kqvstring = new KQVString("BEGN=STRS|STDL="+dateTime+
					"|RCID=CTRC|RCCT=CAPR|PNAM=ProcName"+processId+"|PNUM="+processId+"|STRT=20090112 235416000|STPT=20090112 235416000|SBND=CCBUILD2"+ten+"|SBID=cduser|SNOD=REMOTE"+ten+
					"|CCOD=0|MSGI=SCPA000I|LCCD=0|LMSG=SCPA000I|OCCD=0|OMSG=SCPA000I|SNAM=CPSTEP1|PNOD="+nodeId+"|LNOD=S|FROM=P|XLAT=N|ECZI=N|ECMP=N|SCMP=N|OERR=N|CKPT=Y|LKFL=N|RSTR=N"+
					"|RUSZ=65535|PACC=|SACC=|PPMN=|SFIL=input.txt|SDS1=|SDS2=|SDS3=|SFSZ=20|SBYR=20|SRCR=1|SBYX=22|SRUX=1|SNVL=-1|SVOL=|DFIL=output.txt"+
					"|PPMN=|DDS1=|DDS2=K|DDS3=K|DBYW=20|DRCW=1|DBYX=22|DRUX=1|DNVL=-1|DVOL=|CSPE=N|PCRC=N|ETMC=16|ETMK=15|ETMU=0|STSD=2|TZDI=-21600|MSST=Copy operation successful.|END =STRS|");
		} catch (KQVException e) {

		}
		return kqvstring;
	}

	/**
	 * Process-end KQV record; its PNOD and SBST use the CCBUILD2 name with the current ten.
	 */
	private KQVString getProcEndStat(String processId, String nodeId, String dateTime)
	{
		KQVString kqvstring =  null;
		try {
			kqvstring = new KQVString("BEGN=STRS|STDL="+dateTime+
					"|RCID=PRED|RCCT=CAPR|PNAM=ProcName"+processId+"|PNUM="+processId+"|STRT=20090112 235415000|STPT=20090112 235415000|SBND=CCBUILD2"+ten+"|SBID=cduser|SNOD=REMOTE"+ten+
					"|CCOD=0|MSGI=LSMG252I|SBST=(&PNODE=CCBUILD2"+ten+")|PNOD=CCBUILD2"+ten+
					"|ETMC=672|ETMK=15|ETMU=0|STSD=4|TZDI=-21600|MSST=A user process has completed successfully.|END =STRS|");
		} catch (KQVException e) {

		}
		return kqvstring;
	}

	/**
	 * Starts one worker per thread, each with its own node id SCCNodeId1, SCCNodeId2, …, using the
	 * single-node constructor (200 msec, one day, year 2008).
	 */
	public static void main(String[] args)
	{
		int noOfProcs = 2;
		int noOfThreads = 1;
		// The printed total counts only the four CD events per process, e.g. 2×1×4 = 8; CE
		// statistics, audit logs and comments are not included.
		System.out.println("Total events that will be generated " + (noOfProcs*noOfThreads*4));
		for (int i = 1; i <= noOfThreads; i++)
		{
			Thread t = new Thread(new TransactionDataWorker("SCCNodeId" + i, noOfProcs));
			t.start();
		}

	}

	/**
	 * Rotation index into nodeIds; being per instance, separate worker threads do not share it.
	 */
	int sdx = 0;

    /**
     * Maps one report element onto a CE statistic. A null Start or End string makes parsing throw,
     * and null is returned; an unparseable one only yields a null time.
     */
    CEStatistic buildCEStatistic(ReportBean ele, String nodeId)
    {
        final String EMPTY_STRING = "";
        final String ZERO = "0";
        CEStatistic ceStat = new CEStatistic();
        try
        {
            ceStat.setStartTime(parseDateTime(ele.getStart()));
            ceStat.setStopTime(parseDateTime(ele.getEnd()));
            ceStat.setLogDateTime(ceStat.getStartTime());
        }
        catch (Exception e)
        {
        	return null;
        }
        
        ceStat.setApplAgentType(EMPTY_STRING);
        ceStat.setBatchId(ele.getBatchID());
        // An empty batch number is stored as "0"; a rejected value is printed and the statistic is
        // still returned.
        if (ele.getBNum().equals(EMPTY_STRING))
        {
            try {
				ceStat.setBatchNumber(ZERO);
			} catch (StatisticProcessingException e) {
				e.printStackTrace();
			}
        }
        else
        {
            try {
				ceStat.setBatchNumber(ele.getBNum());
			} catch (StatisticProcessingException e) {
				e.printStackTrace();
			}
        }
        ceStat.setCcName("CCName11");
        ceStat.setEventId(0);
        ceStat.setJobId(EMPTY_STRING);
        ceStat.setJobName(EMPTY_STRING);
        ceStat.setLineName(EMPTY_STRING);
        ceStat.setListName(ele.getListName());
        ceStat.setMailboxFlags(EMPTY_STRING);
        ceStat.setMailboxId(ele.getRemote());
        ceStat.setNodeId(nodeId); // for node-name
        ceStat.setNodeName(nodeId);
        ceStat.setNodeType("2"); // 2 for CE record
        ceStat.setOid(EMPTY_STRING);
        ceStat.setRecipientMailboxId(ele.getMbxId());
        ceStat.setRecordCategory("ACD");
        ceStat.setRecordId(ele.getTCFlag());
        ceStat.setRelativeSelectStmt(EMPTY_STRING);
        ceStat.setRemoteName(ele.getRemote());
        ceStat.setRuleMemberName(EMPTY_STRING);
        ceStat.setRuleName(EMPTY_STRING);
        ceStat.setSrcFile(EMPTY_STRING);
        ceStat.setDestFile(EMPTY_STRING);
        ceStat.setBytesRead(0);
        ceStat.setBytesWritten(0);
        // These later setters replace the empty defaults above: source file becomes the batch id
        // and destination file the remote name.
        ceStat.setSrcFile(ceStat.getBatchId());
        ceStat.setDestFile(ele.getRemote());
        try {
			// A non-numeric Count leaves bytes read at 0; the XML from getProcCE gives 5543.
			ceStat.setBytesRead(Integer.parseInt(ele.getCount()));
		} catch (NumberFormatException e) {
			// no handling
		}
        ceStat.setMsgId("CNCE001I");
        ceStat.setMsgShortTxt("CNCE001I AutoConnect (AC) SEND Operation Performed.");
        ceStat.setStatus(ele.getStatusCode());
        ceStat.setTimeUp(EMPTY_STRING);
        ceStat.setSession(ele.getSession());
        ceStat.setProtocol(ele.getProtocol());
        ceStat.setWkFlow(ele.getwkFlow());
        ceStat.setUrl(ele.geturl());
        // run() replaces this with the calendar's millisecond field after the statistic is built.
        ceStat.setSeqNum(0);
        return ceStat;
    }

    /**
     * Creates a new formatter on each call, so threads never share a SimpleDateFormat; it returns
     * null when the text doesn't match, while null text makes parse throw.
     */
    Date parseDateTime(String dt)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        
        try
        {
            return sdf.parse(dt);
        }
        catch (ParseException e)
        {
            return null;
        }
    }
    
    /**
     * Builds an audit entry whose log id equals the event id and whose object id is "Action-" plus
     * that id, e.g. "Action-42"; the date uses the same format as the notifications.
     */
    private AuditLog createAuditLog(long eventId, Date dt)
    {
    	// creating a new log entry for this id.
    	String ccName = "aaa";
		long logID = eventId;
		String logDateTime = SCCNotification.getDateFormat().format(dt);
		String userId = "test-user";
		String objectType = ObjectTypes.ACTION;
		String objectId = "Action-" + eventId;
		String operation = "create";
		String msgId = "CACTMSG01";
		String shortMsg = "Action Created";
		StringData1 prevValue = new StringData1();
		prevValue.setXmlData("xxx");
		StringData1 currValue = new StringData1();
		currValue.setXmlData("yyy");
		AuditLog log = new AuditLog(ccName, logID, logDateTime, userId, objectType,
				objectId, operation, msgId, shortMsg, prevValue, currValue, null);
		return log;
    }
	
}

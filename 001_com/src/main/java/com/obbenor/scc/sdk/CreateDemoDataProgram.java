/*
 * Fills Control Center with demo transfer statistics for every registered server except SSP ones.
 * main installs the connection manager, takes host and port from the engine connection, prompts
 * for a user ID, password and a maximum day count, then calls addDemoData. addDemoData connects
 * through CCProxyTest, lists the servers of each type and passes each one to addServerData.
 * addServerData works out how many whole days lie between that server's newest volume statistic
 * and today, picks one of seven random day-by-day profiles, and writes four statistics per day
 * going backwards from yesterday. addCDData, reached through addTransferData, builds
 * Connect:Direct event notifications from the XML and pipe-delimited templates instead.
 */
package com.obbenor.scc.sdk;

import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.scc.agent.EngineConnection;
import com.obbenor.scc.agent.SCCConnectionManager;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatistic.CDStatisticDAO;
import com.obbenor.scc.agent.services.node.cd.CDNodeService;
import com.obbenor.scc.agent.services.node.cd.CDStatisticWithSeq;
import com.obbenor.scc.agent.services.statistics.StatType;
import com.obbenor.scc.agent.services.statistics.Statistic;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.utility.batch.BatchPassword;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * This program is used to create demo/test transfer data for the servers
 * configured in Control Center.  It will run through the servers configured
 * in Control Center (except SSP servers) and create statistical entries
 * for server transfers.
 *
 */
public class CreateDemoDataProgram {
	/**
	 * Milliseconds in 24 hours (86,400,000), kept as a long; addServerData divides the elapsed
	 * milliseconds by it to count whole days.
	 */
	private static final long MILLIS_IN_A_DAY = 1000l*60l*60l*24l;
	
	// just need an extension of cdnodeservice
	class CDNodeServiceTest extends CDNodeService {
		/**
		 * Server ID given by addCDData, which passes this instance to the DAO factory when it
		 * fetches a CD statistic DAO.
		 */
		private String nodeName;
		public CDNodeServiceTest(String n) {
			this.nodeName = n;
		}
		public String getNodeName(){
			return nodeName;
		}
		public void setNodeName(String name){
			this.nodeName = name;
		}
	}

	// Results per server per day. 1st digit is number of successful transfers and 2nd is unsuccessful transfers.
	public static final String[] SERVER_NUMBERS_1 = {
		"15,5", "15,5", "15,5", "15,5", "45,5", "45,5", "45,5",
		"15,10", "15,10", "15,10", "15,10", "45,5", "45,5", "45,5",
		"25,5", "25,5", "25,5", "25,5", "25,5", "25,5",
		"35,5", "35,5", "35,5", "25,5", "25,5", "25,5", "25,5",
		"25,5", "25,5", "45,5"
		};

	/**
	 * Each of the seven profiles holds 30 day entries. Entry 0 is written for yesterday, entry 1
	 * for the day before, and so on, and addServerData wraps around with a modulo once it needs
	 * more than 30 days.
	 */
	public static final String[] SERVER_NUMBERS_2 = {
		"30,0", "40,0", "50,0", "60,0", "20,0", "25,0", "30,0",
		"40,0", "50,0", "60,0", "20,0", "25,0", "30,0",
		"40,0", "50,0", "60,0", "10,0", "20,0", "25,0", "30,0",
		"60,0","60,0", "60,0", "70,0", "80,0", "90,0",
		"70,0", "80,0", "90,0","70,0"
		};

	public static final String[] SERVER_NUMBERS_3 = {
		"10,5", "10,5", "10,5", "15,0", "15,0", "15,0", "15,0",
		"15,0", "15,0", "15,0", "15,0", "15,0", "15,0",
		"15,0", "15,0", "15,0", "15,0", "15,0", "15,0", "15,0",
		"15,0","15,0", "15,0", "15,0", "15,0", "15,0",
		"15,0", "15,0", "15,0", "15,0"
		};

	public static final String[] SERVER_NUMBERS_4 = {
		"55,5", "60,5", "45,5", "45,5", "45,5", "45,5", "45,5",
		"45,5", "45,5", "45,5", "45,5", "45,5", "45,5",
		"45,5", "45,5", "45,5", "45,5", "45,5", "45,5", "45,5"
		,"45,5", "45,5", "45,5", "45,5", "45,5","45,5",
		"45,5", "45,5", "45,5", "45,5"
		};

	public static final String[] SERVER_NUMBERS_5 = {
		"5,0", "5,0", "5,0", "5,0", "5,0", "5,0", "20,5","20,5", "20,5",
		"20,5", "20,5", "20,5", "65,10", "45,5", "65,10","45,5", "65,10",
		"45,5", "65,10", "45,5", "65,10","65,10", "65,10", "65,10", "100,0",
		"100,0", "100,0", "100,0", "100,0", "100,0"
		};

	/**
	 * Entry 0 ("0,35") makes yesterday a day of nothing but failures, and the final "0,0" writes
	 * zero-valued statistics rather than skipping the day.
	 */
	public static final String[] SERVER_NUMBERS_6 = {
		"0,35", "35,0", "35,0", "35,0", "35,0", "35,0", "35,0",
		"35,0", "35,0", "35,0", "35,0", "35,0", "35,0",
		"5,0", "5,0", "5,0", "5,0", "5,0", "5,0", "5,0",
		"5,0","5,0", "5,0", "35,0", "35,0", "35,0",
		"35,0", "35,0", "35,0", "0,0"
		};

	/**
	 * A steadily rising run of successes, read newest first, so on the charts the volume falls as
	 * it goes further into the past.
	 */
	public static final String[] SERVER_NUMBERS_7 = {
		"45,5", "50,0", "50,0", "50,0", "55,0", "55,0", "55,0",
		"65,0", "65,0", "65,0", "70,0", "70,0", "70,0",
		"75,0", "75,0", "75,0", "75,5", "75,5", "75,5", "85,0",
		"85,0","85,0", "85,5", "85,5", "85,5", "95,0",
		"95,0", "95,0", "100,0", "0,0"
		};

	/**
	 * Only the arrays added below can be picked: addServerData draws a random index bounded by
	 * this list's size, so a new profile must be registered here to ever be used.
	 */
	public static final List<String[]> SERVER_NUMBERS = new ArrayList<>();
	static {
		SERVER_NUMBERS.add(SERVER_NUMBERS_1);
		SERVER_NUMBERS.add(SERVER_NUMBERS_2);
		SERVER_NUMBERS.add(SERVER_NUMBERS_3);
		SERVER_NUMBERS.add(SERVER_NUMBERS_4);
		SERVER_NUMBERS.add(SERVER_NUMBERS_5);
		SERVER_NUMBERS.add(SERVER_NUMBERS_6);
		SERVER_NUMBERS.add(SERVER_NUMBERS_7);
	}
	
    /**
     * Standard CD Events.  The following are used
     * to create the test data
     */
    public static final String cdEvent1 = "<event><recordId>SUBP</recordId><seqNum>0</seqNum>"+
    		"<returnCode>RETURN_CODE</returnCode><dateTime>THE_DATE</dateTime>"+
    		"<processId>PROCESS_NUMBER</processId><nodeName>THE_SERVER</nodeName>"+
    		"<processName>SAMPLE</processName><eventType>12</eventType>"+
    		"<remoteNode>rmtserver</remoteNode><origNode>THE_SERVER</origNode>"+
    		"<submitterId>biguser</submitterId><SBND>THE_SERVER</SBND>"+
    		"<nodeId>THE_SERVER</nodeId><STRT>THE_DATE</STRT>"+
    		"<eventId>90719279017755275</eventId><STPT>THE_DATE</STPT>"+
    		"<xfer>N</xfer><shortText>The submit of the process succeeded.</shortText>"+
    		"<nodeType>1</nodeType><messageId>LCCA013I</messageId><localNode>P</localNode></event>";

    /**
     * Every event and stat template carries the tokens THE_SERVER, PROCESS_NUMBER, THE_DATE and
     * RETURN_CODE, which addCDData swaps out with String.replaceAll. That method reads the token
     * as a regex and the replacement text as a pattern, so tokens must stay free of regex
     * metacharacters and a server ID containing $ or a backslash would not be copied literally.
     */
    public static final String cdEvent2 =
    		"<event><seqNum>1</seqNum><recordId>QCEX</recordId>"+
    		"<returnCode>RETURN_CODE</returnCode><dateTime>THE_DATE</dateTime>"+
    		"<processId>PROCESS_NUMBER</processId><nodeName>THE_SERVER</nodeName>"+
    		"<processName>SAMPLE</processName><eventType>9</eventType>"+
    		"<origNode>THE_SERVER</origNode><submitterId>biguser</submitterId>"+
    		"<SBND>THE_SERVER</SBND><nodeId>THE_SERVER</nodeId>"+
    		"<eventId>90719279017755276</eventId><xfer>N</xfer>"+
    		"<shortText>CNCD053I Process moved to Execution queue.</shortText>"+
    		"<processQueue>EXEC</processQueue><messageId>CNCD053I</messageId>"+
    		"<nodeType>1</nodeType><localNode>P</localNode></event>";

    /**
     * PROCESS_NUMBER appears both in processId and inside shortText; replaceAll replaces every
     * occurrence, so both get the same number.
     */
    public static final String cdEvent3 =
    		"<event><recordId>PSTR</recordId><seqNum>2</seqNum>"+
    		"<returnCode>RETURN_CODE</returnCode><dateTime>THE_DATE</dateTime>"+
    		"<processId>PROCESS_NUMBER</processId><nodeName>THE_SERVER</nodeName>"+
    		"<processName>SAMPLE</processName><eventType>3</eventType>"+
    		"<remoteNode>rmtserver</remoteNode><origNode>THE_SERVER</origNode>"+
    		"<submitterId>biguser</submitterId><SBND>THE_SERVER</SBND>"+
    		"<nodeId>THE_SERVER</nodeId><STRT>THE_DATE</STRT>"+
    		"<eventId>90719279017755277</eventId><STPT>THE_DATE</STPT>"+
    		"<xfer>N</xfer><shortText>Process number PROCESS_NUMBER (name"+
    		" SAMPLE, SNODE rmtserver) executing</shortText><nodeType>1</nodeType>"+
    		"<messageId>LSMG200I</messageId><localNode>P</localNode></event>";

    /**
     * Unlike the other event templates, this one has no submitterId or SBND element, so only the
     * node, process, date and return code tokens apply.
     */
    public static final String cdEvent4 =
    		"<event><recordId>SSTR</recordId><seqNum>3</seqNum>"+
    		"<returnCode>RETURN_CODE</returnCode><dateTime>THE_DATE</dateTime>"+
    		"<processId>PROCESS_NUMBER</processId><nodeName>THE_SERVER</nodeName>"+
    		"<processName>SAMPLE</processName><eventType>13</eventType>"+
    		"<remoteNode>rmtserver</remoteNode><origNode>THE_SERVER</origNode>"+
    		"<nodeId>THE_SERVER</nodeId><STRT>THE_DATE</STRT>"+
    		"<eventId>90719279017755278</eventId><STPT>THE_DATE</STPT>"+
    		"<xfer>N</xfer><shortText>PNODE session started - remote node"+
    		" rmtserver</shortText><nodeType>1</nodeType><messageId>LSMI004I</messageId>"+
    		"<localNode>P</localNode></event>";

    /**
     * The file paths hold literal backslashes in the template itself; they are not replacement
     * text, so the replaceAll calls leave them as written.
     */
    public static final String cdEvent5 =
    		"<event><seqNum>4</seqNum><recordId>LSST</recordId>"+
    		"<returnCode>RETURN_CODE</returnCode><dateTime>THE_DATE</dateTime>"+
    		"<processId>PROCESS_NUMBER</processId>"+
    		"<direction>inBound</direction>"+
    		"<nodeName>THE_SERVER</nodeName><processName>SAMPLE</processName>"+
    		"<eventType>1</eventType><remoteNode>rmtserver</remoteNode>"+
    		"<origNode>THE_SERVER</origNode>"+
    		"<submitterId>biguser</submitterId><SBND>THE_SERVER</SBND>"+
    		"<nodeId>THE_SERVER</nodeId><STRT>THE_DATE</STRT>"+
    		"<sourceFile>c:\\temp@MB.file</sourceFile>"+
    		"<eventId>90719279017755285</eventId>"+
    		"<fromNode>S</fromNode>"+
    		"<xfer>N</xfer><destFile>c:\\temp@MB.out</destFile>"+
    		"<nodeType>1</nodeType><localNode>P</localNode><stepName>STEP1</stepName></event>";

    /**
     * The only event template marked xfer Y and carrying byte counts. Its sizes are fixed
     * literals, so every generated copy step reports the same file size whatever pass or fail
     * counts are given.
     */
    public static final String cdEvent6 =
    		"<event><recordId>CTRC</recordId>"+
    		"<bytesSent>9353834</bytesSent><bytesRead>9353022</bytesRead>"+
    		"<nodeName>THE_SERVER</nodeName><processName>SAMPLE</processName>"+
    		"<ECMP>N</ECMP><nodeId>THE_SERVER</nodeId><DDS1>R</DDS1><DDS2>K</DDS2>"+
    		"<eventId>90719279017755286</eventId><xfer>Y</xfer><LMSG>SCPA000I</LMSG>"+
    		"<localNode>P</localNode><seqNum>5</seqNum><RSTR>N</RSTR>"+
    		"<DRUX>2284</DRUX><OMSG>SCPA000I</OMSG>"+
    		"<LCCD>0</LCCD><LKFL>N</LKFL>"+
    		"<SBND>THE_SERVER</SBND><STRT>THE_DATE</STRT>"+
    		"<sourceFile>c:\\temp@MB.file</sourceFile><XLAT>N</XLAT>"+
    		"<DRCW>406</DRCW><SCMP>N</SCMP>"+
    		"<messageId>SCPA000I</messageId><CKPT>Y</CKPT><RUSZ>4096</RUSZ>"+
    		"<dateTime>THE_DATE</dateTime>"+
    		"<processId>PROCESS_NUMBER</processId>"+
    		"<direction>inBound</direction><eventType>2</eventType><fileSize>9353022</fileSize>"+
    		"<submitterId>biguser</submitterId><OCCD>0</OCCD><destFile>c:\\temp@MB.out</destFile>"+
    		"<nodeType>1</nodeType><SRCR>406</SRCR>"+
    		"<returnCode>RETURN_CODE</returnCode>"+
    		"<DBYW>9353022</DBYW><DBYX>9353834</DBYX><DDS3>K</DDS3><SRUX>2284</SRUX>"+
    		"<remoteNode>rmtserver</remoteNode>"+
    		"<origNode>THE_SERVER</origNode><PACC>pnode acct info</PACC>"+
    		"<STPT>THE_DATE</STPT><fromNode>S</fromNode>"+
    		"<shortText>Copy step successful.</shortText><SACC>snode acct info</SACC>"+
    		"<stepName>STEP1</stepName></event>";

    /**
     * Last event in the sequence (seqNum 6). resetData adds the templates in seqNum order 0 to 6,
     * so notifications are built in process order.
     */
    public static final String cdEvent7 =
    		"<event><recordId>PRED</recordId><seqNum>6</seqNum>"+
    		"<returnCode>RETURN_CODE</returnCode><dateTime>THE_DATE</dateTime>"+
    		"<processId>PROCESS_NUMBER</processId><FDBK>0</FDBK>"+
    		"<nodeName>THE_SERVER</nodeName>"+
    		"<processName>SAMPLE</processName><eventType>4</eventType>"+
    		"<remoteNode>rmtserver</remoteNode><origNode>THE_SERVER</origNode>"+
    		"<submitterId>biguser</submitterId><SBND>THE_SERVER</SBND>"+
    		"<nodeId>THE_SERVER</nodeId>"+
    		"<STRT>THE_DATE</STRT>"+
    		"<eventId>90719279017755287</eventId><STPT>THE_DATE</STPT>"+
    		"<xfer>N</xfer><shortText>A user process has completed successfully.</shortText>"+
    		"<nodeType>1</nodeType><messageId>LSMG252I</messageId>"+
    		"<localNode>P</localNode></event>";

    /**
     * Stat templates are pipe-separated KEY=value records. Their timestamps are literals with no
     * THE_DATE token, so the date substitution in addCDData leaves them unchanged, and only
     * server, process number and return code vary.
     */
    public static final String cdStat1 = "BEGN=STRS|STDL=20131112 083336000|RCID=SUBP|"+
    		"RCCT=CAPR|PNAM=SAMPLE|PNUM=PROCESS_NUMBER|STRT=20131112 083336000|"+
    		"STPT=20131112 083336000|SBND=THE_SERVER|SBID=biguser|SNOD=rmtserver|"+
    		"CCOD=RETURN_CODE|MSGI=LCCA013I|STSD=0|TZDI=-21600|"+
    		"MSST=The submit of the process succeeded.|END =STRS|";

    /**
     * STRT, STPT and SNOD are empty, and PNUM appears twice; both PNUM values are replaced with
     * the same process number.
     */
    public static final String cdStat2 = "BEGN=STRS|STDL=20131112 083336000|RCID=QCEX|"+
    		"RCCT=CAEV|PNAM=SAMPLE|PNUM=PROCESS_NUMBER|STRT=|"+
    		"STPT=|SBND=THE_SERVER|SBID=biguser|SNOD=|"+
    		"CCOD=RETURN_CODE|PNUM=PROCESS_NUMBER|STAT=PE|"+
    		"MSGT=TCQ queue change from WAIT to EXEC, status PE.|STSD=1|TZDI=-21600|END =STRS|";

    public static final String cdStat3 = "BEGN=STRS|STDL=20131112 083336000|RCID=PSTR|"+
    		"RCCT=CAPR|PNAM=SAMPLE|PNUM=PROCESS_NUMBER|STRT=20131112 083336000|"+
    		"STPT=20131112 083336000|SBND=THE_SERVER|SBID=biguser|SNOD=rmtserver|"+
    		"CCOD=RETURN_CODE|MSGI=LSMG200I|SBST=(&PNUM=PROCESS_NUMBER,&PNAM=SAMPLE,"+
    		"&SNODE=rmtserver,&SNODEID=biguser)|DUID=biguser|PNOD=THE_SERVER|STSD=2|"+
    		"TZDI=-21600|MSST=Process number PROCESS_NUMBER (name SAMPLE, SNODE rmtserver)"+
    		" executing|END =STRS|";

    /**
     * SBND and SBID are empty here, so THE_SERVER is substituted only in PNOD.
     */
    public static final String cdStat4 = "BEGN=STRS|STDL=20131112 083336000|RCID=SSTR|"+
    		"RCCT=CAEV|PNAM=SAMPLE|PNUM=PROCESS_NUMBER|STRT=20131112 083336000|"+
    		"STPT=20131112 083336000|SBND=|SBID=|SNOD=rmtserver|"+
    		"CCOD=RETURN_CODE|MSGI=LSMI004I|SBST=(&NODE=rmtserver, Protocol:tcp, SRC=203.0.113.10;49892, DST=203.0.113.10;1364)|"+
    		"PNOD=THE_SERVER|CSPE=N|STSD=4|TZDI=-21600|MSST=PNODE session started - remote node"+
    		" rmtserver|END =STRS|";

    /**
     * STPT is empty because this record marks a step start and not its completion.
     */
    public static final String cdStat5 = "BEGN=STRS|STDL=20131112 083336000|RCID=LSST|"+
    		"RCCT=CAPR|PNAM=SAMPLE|PNUM=PROCESS_NUMBER|STRT=20131112 083336000|"+
    		"STPT=|SBND=THE_SERVER|SBID=biguser|SNOD=rmtserver|"+
    		"CCOD=RETURN_CODE|MSGT=Local Step started.|FROM=S|SNAM=STEP1|DUID=biguser|"+
    		"SFIL=c:\\temp@MB.file|DFIL=c:\\temp@MB.out|STSD=5|TZDI=-21600|END =STRS|";

    /**
     * The longest record, holding the copy step's file names and byte and record counts as fixed
     * values in the same way as cdEvent6.
     */
    public static final String cdStat6 = "BEGN=STRS|STDL=20131112 083336000|RCID=CTRC|"+
    		"RCCT=CAPR|PNAM=SAMPLE|PNUM=PROCESS_NUMBER|STRT=20131112 083336000|"+
    		"STPT=20131112 083336000|SBND=THE_SERVER|SBID=biguser|SNOD=rmtserver|"+
    		"CCOD=RETURN_CODE|MSGI=SCPA000I|LCCD=0|LMSG=SCPA000I|OCCD=0|OMSG=SCPA000I|"+
    		"PNAM=SAMPLE|PNUM=PROCESS_NUMBER|SNAM=STEP1|SBND=THE_SERVER|SBID=biguser|"+
    		"DUID=biguser|PNOD=THE_SERVER|SNOD=rmtserver|LNOD=P|FROM=S|XLAT=N|ECZI=N|"+
    		"ECMP=N|SCMP=N|OERR=N|CKPT=Y|LKFL=N|RSTR=N|RUSZ=4096|PACC=pnode acct info|"+
    		"SACC=snode acct info|PPMN=|SFIL=c:\\temp@MB.file|SDS1= |SDS2= |"+
    		"SDS3= |SFSZ=9353022|SBYR=9353022|SRCR=406|SBYX=9353834|SRUX=2284|"+
    		"SNVL=-1|SVOL=|DFIL=c:\\temp@MB.out|PPMN=|DDS1=R|DDS2=K|DDS3=K|"+
    		"DBYW=9353022|DRCW=406|DBYX=9353834|DRUX=2284|DNVL=-1|DVOL=|CSPE=N|PCRC=N|"+
    		"ETMC=275|ETMK=93|ETMU=46|STSD=6|TZDI=-21600|MSST=Copy step successful.|END =STRS|";

    /**
     * Closing record for the process; CCOD takes the same return code substituted into the other
     * six records of that process.
     */
    public static final String cdStat7 = "BEGN=STRS|STDL=20131112 083336000|RCID=PRED|"+
    		"RCCT=CAPR|PNAM=SAMPLE|PNUM=PROCESS_NUMBER|STRT=20131112 083336000|"+
    		"STPT=20131112 083336000|SBND=THE_SERVER|SBID=biguser|SNOD=rmtserver|"+
    		"CCOD=RETURN_CODE|MSGI=LSMG252I|SBST=(&SNODE=rmtserver,&PNUM=PROCESS_NUMBER,"+
    		"&PNAM=SAMPLE,&FDBK=0)|PNOD=THE_SERVER|FDBK=0|DUID=biguser|ETMC=356|"+
    		"ETMK=140|ETMU=62|STSD=0|TZDI=-21600|MSST=A user process has completed "+
    		"successfully.|END =STRS|";	

	/**
	 * Add demo/test data to the servers for the purposes of demonstrating use
	 * of control center.
	 * 
	 * @param id
	 * @param pw
	 * @param host
	 * @param port
	 * @param days
	 */
	public void addDemoData(String id, String pw, String host, int port, int days){
		// One try covers the whole run, so the first exception from connecting, listing or writing
		// statistics stops every remaining server and type, not just the current one.
		try{
			// The password string is turned into a char array because this is the form the
			// constructor takes; the connection is reused for every server below.
			CCProxyTest cc = new CCProxyTest(id, pw.toCharArray(), host, port, false);
			// Iterate over the registered servers of every type except SSP
			for(Server.ServerType type: Server.ServerType.values()){
				// SSP is the only server type left out.
				if( !Server.ServerType.SSP.equals(type)){
					List<String> servers = getServerIDs(cc, type);
					System.out.println("addDemoData() for server type "+type+".  Servers of this type: "+servers);
					
					// Servers are handled one after another, each with its own random profile.
					for(String serverID: servers){
						// Add data for this server
						addServerData(cc, serverID, type, days);
					}
				}
			}
		}
		catch(Exception e){
			// The full stack trace is printed, followed by showException's list of each cause's
			// message, so nested causes are easy to read.
			System.out.println("=====================================================================================");
			System.out.println("Error occurred - "+e.getMessage());e.printStackTrace();
			System.out.println("-------------------------------------------------------------------------------------");
			showException(e);
			System.out.println("=====================================================================================");
		}
	}
	
	/**
	 * The transfer stats for a server are added by this method.  The last timestamp of data for a server is retrieved and
	 * additional data is added to be just before today.  The number of days added is limited
	 * by the days param.  However, it could be that there is less than that number of days from
	 * the last entry to today.  So determine the number of days to add (based on the user provided number).
	 * 
	 * @param cc
	 * @param serverID
	 * @param type
	 * @param days
	 * @throws Exception
	 */
	private void addServerData(CCProxyTest cc, String serverID, Server.ServerType type, int days) throws Exception {
		System.out.println("addServerData() for serverID: "+serverID+"  serverType: "+type);
		// Returns 0 when the server has no volume statistic yet, which makes the gap below the
		// whole time since the epoch, so the days limit decides the count.
		long lastDataDate = getLastDataDateForServer(cc, serverID);
		
		// Start with today
		Calendar cal = Calendar.getInstance();
		long today = cal.getTimeInMillis();
		
		// See how many days to add starting with yesterday (a day before today)
		long daysToAddData = ((today-lastDataDate)/MILLIS_IN_A_DAY)-1;
		// Whole days elapsed minus one. For example, a last statistic 5.5 days ago gives 5 - 1 = 4
		// days, written for yesterday back to four days ago. A statistic from today or yesterday
		// gives 0 or less, and nothing is added.
		if(daysToAddData > 0){
			
			// A new unseeded Random per server, so the chosen profile differs between servers and
			// between runs.
			Random random = new Random();
			String[] data = SERVER_NUMBERS.get(random.nextInt(SERVER_NUMBERS.size()));

			// Ensure we don't add too much data if the graphs were already populated with data to today.
			if(daysToAddData > days){
				// The gap is capped at the user's limit; with a limit of 0 the loop below writes
				// nothing.
				daysToAddData = days;
			}
			
			System.out.println("addServerData() daysToAddData: "+daysToAddData);
			// cal starts at the current time and keeps that time of day, so each generated day's
			// statistics share today's clock time.
			for(int index=0; index<daysToAddData; index++){
				// Wrap around when more days are needed than there are entries
				String[] values = data[index % data.length].split(",");
				// A malformed entry would throw NumberFormatException here, which ends the whole
				// run through addDemoData's catch.
				int pass = Integer.valueOf(values[0]);
				int fail = Integer.valueOf(values[1]);
				// cal is moved back one day before the call because addTransferStats reads its
				// time; the same Calendar carries the position into the next iteration.
				cal.add(Calendar.DAY_OF_YEAR, -1);
				addTransferStats(cc, type, serverID, pass, fail, cal);
			}
		}
		else{
			// The server already has data up to yesterday or later, so nothing is written for it.
			System.out.println("addServerData() daysToAddData: 0");
		}
	}
	
	/**
	 * Add example stats for the server
	 * 
	 * @param cc
	 * @param type
	 * @param serverID
	 * @throws Exception
	 */
	private void addTransferStats(CCProxyTest cc, Server.ServerType type, String serverID, int pass, int fail, Calendar cal) throws Exception {
		// The same empty list is passed with all four statistics.
		List<String> dvgs = new ArrayList<String>();
		// All four statistics share one timestamp. For the entry "15,5" the values are volume 20,
		// success 15, fail 5 and size 15 * 1024 = 15360.
		cc.addStat(StatType.XFER_VOLUME, cal.getTimeInMillis(), 0L, (pass+fail), type.getServerType(), serverID, dvgs);
		cc.addStat(StatType.XFER_SUCCESS, cal.getTimeInMillis(), 0L, pass, type.getServerType(), serverID, dvgs);
		cc.addStat(StatType.XFER_FAIL, cal.getTimeInMillis(), 0L, fail, type.getServerType(), serverID, dvgs);
		cc.addStat(StatType.XFER_SIZE, cal.getTimeInMillis(), 0L, (1024*pass), type.getServerType(), serverID, dvgs);
	}

	/**
	 * Add transfer data for this server type.  Only Connect:Direct servers are handled.
	 * 
	 * @param type
	 * @param serverID
	 * @param pass
	 * @param fail
	 * @param time
	 * @throws Exception
	 */
	private void addTransferData(Server.ServerType type, String serverID, int pass, int fail, Date time) throws Exception {
		// Only Connect:Direct servers produce data here; any other type goes to the default branch
		// and nothing is written.
		switch(type){
		case CONNECT_DIRECT:
			addCDData(type, serverID, pass, fail, time);
			break;
		default:
			break;
		}
	}
	
	private long getLastDataDateForServer(CCProxyTest cc, String serverID) throws Exception {
		// Reads the same statistic type, XFER_VOLUME, that addTransferStats writes, so a second
		// run carries on from the day the first run reached.
		Statistic lastStat = cc.getLastStat(StatType.XFER_VOLUME, serverID);
		System.out.println("getLastDataDateForServer("+serverID+") lastStat="+lastStat);

		// Treats both a missing statistic and a statistic without a time as epoch 0.
		return (lastStat==null)?0L:(lastStat.getTimeInMillis()==null)?0L:lastStat.getTimeInMillis().longValue(); 
	}
	
	/**
	 * Get a list of the server IDs for the type.
	 *  
	 * @param cc
	 * @param type
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private List<String> getServerIDs(CCProxyTest cc, Server.ServerType type) throws Exception {
		// Delegates to the proxy for the server IDs registered under this type.
		List<String> serverIDs = cc.getServerIDs(type);
		return serverIDs;
	}

	/**
	 * These fields are set when the program is constructed; main builds the program only after it
	 * has installed the connection manager.
	 */
	private DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
	private SCCNotificationDAO sccNotifDAO = daoFactory.getSCCNotificationDAO();
	/**
	 * Replaced on every addCDData call with a service for that call's server.
	 */
	private CDNodeServiceTest cd;
	/**
	 * Two spaces separate date and time in the notification format, while the stat format has no
	 * separators. SimpleDateFormat instances are not thread-safe, and here they are used from one
	 * thread only.
	 */
	private SimpleDateFormat notifDateformat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
	private SimpleDateFormat statDateformat = new SimpleDateFormat("yyyyMMdd HHmmssSSS");
	/**
	 * Shared by all addCDData calls and never reset, so each process generated in one run gets its
	 * own number across every server.
	 */
	private int processNumber = 0;
	@SuppressWarnings("unchecked")
	private void addCDData(Server.ServerType type, String serverID, int pass, int fail, Date inputTime) throws Exception {

		List<String> eventData = new ArrayList<String>();
		List<String> statData = new ArrayList<String>();
		List<SCCNotification> notifs = new ArrayList<SCCNotification>();
		List<CDStatisticWithSeq> stats = new ArrayList<CDStatisticWithSeq>();
	    Calendar cal = Calendar.getInstance();
	    // Generated processes start at the caller's time and move forward from there.
	    cal.setTime(inputTime);
    	
		cd = new CDNodeServiceTest(serverID);
		// Get the CD Statistic DAO used to store statistic data
		CDStatisticDAO cdStatDAO = daoFactory.getCDStatisticDAO(cd);

		// Each successful process yields seven notifications. For example, pass 2 and fail 1 give
		// 21 notifications with consecutive process numbers, stamped at the start time, +10 s and
		// +20 s.
		for(int x=0; x<pass; x++){
			// The templates are reset on every pass because the loop below overwrites the list
			// entries in place with the previous process's values.
			resetData(eventData, statData);
			
			// Substitute the parameters to add to the data as determined by caller
			for(int i=0; i<eventData.size(); i++){
			    // cal does not change inside this loop, so all seven records of one process share
			    // one timestamp.
			    Date time = cal.getTime();
			    
				eventData.set(i, eventData.get(i).replaceAll("THE_SERVER", serverID));
				eventData.set(i, eventData.get(i).replaceAll("PROCESS_NUMBER", Integer.toString(processNumber)));
				eventData.set(i, eventData.get(i).replaceAll("THE_DATE", notifDateformat.format(time)));
				eventData.set(i, eventData.get(i).replaceAll("RETURN_CODE", "0"));
				// The program itself is passed as the notification's source, together with the
				// finished XML.
				notifs.add(new SCCNotification(this, eventData.get(i)));
				
				statData.set(i, statData.get(i).replaceAll("THE_SERVER", serverID));
				statData.set(i, statData.get(i).replaceAll("PROCESS_NUMBER", Integer.toString(processNumber)));
				statData.set(i, statData.get(i).replaceAll("THE_DATE", statDateformat.format(time)));
				statData.set(i, statData.get(i).replaceAll("RETURN_CODE", "0"));
			}
			// Bump the time out 10 seconds so the next set (if any) happens after this
			cal.add(Calendar.SECOND, 10);
			// Advanced once per process, after all seven records have used the current number.
			processNumber++;
		}
		
		// Failed processes reuse the same templates with return code 8 and are timestamped after
		// all the successful ones.
		for(int x=0; x<fail; x++){
			resetData(eventData, statData);
			// Substitute the parameters to add to the data as determined by caller
			for(int i=0; i<eventData.size(); i++){
				Date time = cal.getTime();
				eventData.set(i, eventData.get(i).replaceAll("THE_SERVER", serverID));
				eventData.set(i, eventData.get(i).replaceAll("PROCESS_NUMBER", Integer.toString(processNumber)));
				eventData.set(i, eventData.get(i).replaceAll("THE_DATE", notifDateformat.format(time)));
				eventData.set(i, eventData.get(i).replaceAll("RETURN_CODE", "8"));
				notifs.add(new SCCNotification(this, eventData.get(i)));

				statData.set(i, statData.get(i).replaceAll("THE_SERVER", serverID));
				statData.set(i, statData.get(i).replaceAll("PROCESS_NUMBER", Integer.toString(processNumber)));
				statData.set(i, statData.get(i).replaceAll("THE_DATE", statDateformat.format(time)));
				statData.set(i, statData.get(i).replaceAll("RETURN_CODE", "8"));
			}
			// Bump the time out 10 seconds so the next set (if any) happens after this
			cal.add(Calendar.SECOND, 10);
			processNumber++;
		}
		
		// Every notification gathered for this server is inserted in a single call, after both
		// loops.
		sccNotifDAO.insertNotification(notifs, true, null);
		cdStatDAO.logStatisticToDB(stats,notifs);
	}
	
	/**
	 * Rebuilds both lists in the same order, so index i in eventData and statData describe the
	 * same step, seven entries each; the inner loops in addCDData depend on the two lists being
	 * the same length.
	 */
	private void resetData(List<String> eventData, List<String> statData) {
		eventData.clear();
		eventData.add(cdEvent1);eventData.add(cdEvent2);eventData.add(cdEvent3);
		eventData.add(cdEvent4);eventData.add(cdEvent5);eventData.add(cdEvent6);eventData.add(cdEvent7);
		statData.clear();
		statData.add(cdStat1);statData.add(cdStat2);statData.add(cdStat3);statData.add(cdStat4);
		statData.add(cdStat5);statData.add(cdStat6);statData.add(cdStat7);
	}

	/**
	 * do-while prints the top exception's message even when it has no cause, then follows getCause
	 * until it reaches null.
	 */
	private void showException(Throwable e){
		Throwable t = e;
		do{
			System.out.println(t.getMessage());
			t = t.getCause();
		}while(t != null);
	}
	
	/**
	 * Read in the user ID
	 * 
	 * @return
	 */
	private static String readUserID(){
		String userID = null;

		// Prompts again while the input is null or blank.
		while((null==userID)||userID.trim().equals("")){
			InstallUtil.prompt("Provide a user ID: ");
			userID = InstallUtil.readString();
		}
		return userID;
	}
	
	/**
	 * Read in the password
	 * 
	 * @return
	 */
	private static String readPassword(){
		String password = null;
		// Prompts again until the entered password is non-blank.
		while((null==password)||password.trim().equals("")){
			password = BatchPassword.getPassword("Please enter password : ");
		}
		return password;
	}
	
	/**
	 * This method prompts for the maximum number of days to generate data for.
	 * @return
	 */
	private static int readDays(){
		String s = null;
		int days=30;
		// Read that in
		while((null == s)||s.trim().equals("")){
			InstallUtil.prompt("Provide a maximum number of days to generate data: ");
			s = InstallUtil.readString();
			if(!InstallUtil.isNumeric(s)){
				s = null;
				continue;
			}
			days = Integer.valueOf(s);
			// Negative values and values above 1830 are rejected. For example, "45" is accepted
			// and "2000" is asked for again.
			if((days < 0)||(days > 1830)){
				System.out.println("Value specified must be between 1 and 1830.");
				s = null;
				continue;
			}
		}
		return days;
	}
    
	/**
	 * Create the test/demo data for CC. The host and port are taken from the
	 * engine connection; the user ID, password and number of days are prompted for.
	 * @param args
	 */
    public static void main(String[] args) throws SQLException {
		// The DAOs below open their sessions through the connection manager.
		TenxRuntime.setConnectionManager(new SCCConnectionManager());
		// These starting values are all replaced before use: host and port come from the engine
		// connection, and user, password and days come from the prompts.
		String user = "admin";
	    String password = "admin";
	    String host = "demo-host.example";
	    int port = 48080;
	    int days = 0;
    	EngineConnection engineConnection = new EngineConnection();
    	// The demo data goes to the engine's HTTP connector listen address and connector port.
    	host = engineConnection.getHttpConnectorListenAddress();
    	port = engineConnection.getConnectorPort();
	    
        // Ask for user ID and password
        user = readUserID();
        password = readPassword();
        // Ask for max number of days to fill in
        days = readDays();
        
        CreateDemoDataProgram pgm = new CreateDemoDataProgram();
        pgm.addDemoData(user, password, host, port, days);
        
        // Ends the JVM with status 0, even when addDemoData caught and printed an error.
        System.exit(0);
    }

}

/*
 * Emulates a server that answers pipe-delimited KEY=value requests over TCP on one or more ports.
 * It replays canned responses from a platform-specific CDEmulatorData and rewrites node names,
 * process names and numbers, dates and time-zone fields on the way out. main parses the arguments,
 * fills the static response arrays, starts one listener thread per port, then waits for a fixed
 * duration or until every listener has died. Each listener hands every accepted socket to a new
 * instance built by the private constructor, whose run reads commands through CDEmulatorCommBuffer
 * and dispatches them by substring. Stats and process replies are paced by a processes-per-hour
 * rate measured against per-connection timers, while the stop flag, error interval, daily limit
 * and response data are static and shared by all threads.
 */
package com.obbenor.scc.common.mockNode2;

import com.obbenor.component.common.logging.LogManager;
import com.obbenor.component.common.logging.Logger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

/**
 * Extends Thread, but only listener instances are started directly; a connection instance runs on
 * a separate Thread created in the private constructor.
 */
public class CDEmulator extends Thread {


	// instance variables
	private int port = 0;
	/**
	 * Built as "Node" plus the port number, e.g. port 1364 gives "Node1364", and written into the
	 * node-name fields of replies.
	 */
	private String localNode = "";
	private int peakPPH = 0;
	private int nonPeakPPH = 0;
	private int[] peakHours;
	private ServerSocket sockserv;
	private Socket socket;

	/**
	 * Set only by interruptAllThreads; listeners check it after each accept timeout, and
	 * connection loops call System.exit(0) when they see it.
	 */
	private static boolean stopIt = false;

	private static long cTime = System.currentTimeMillis();
	/**
	 * Interval for injected copy errors: a copy record whose new process number is divisible by
	 * nth gets an error completion; 0 disables it, and main caps it at 100.
	 */
	private static int nth = 0;
	/**
	 * Daily record budget from the tenth argument; when nonzero it also sets the rate to
	 * dailyLimit / 24 per hour, and doSelectStats clears it once the simulated date catches up
	 * with today.
	 */
	private static volatile int dailyLimit = 0;
	/**
	 * Counts complete passes through a stats record set across all threads, guarded by the class
	 * lock and compared against dailyLimit in doSelectStats.
	 */
	private static int numDaily = 0;

	/**
	 * Request markers; run matches them by substring in the order of its if chain, so a request is
	 * handled by the first marker it contains.
	 */
	private static final String signon = "BEGN=SINF";
	private static final String selectFunctionalAuthority = "BEGN=SLFA";
	private static final String apkey = "BEGN=APKY";
	private static final String selectProcess = "BEGN=SELP";
	private static final String selectStats = "BEGN=SLST";

	private static final String stop = "BEGN=STOP";
	private static final String initparm = "BEGN=SLIP";
	private static final String netmap = "BEGN=SLNM";
	/**
	 * mode and path both start with the netmap marker, so these requests reach doSelectNetmap and
	 * are told apart there.
	 */
	private static final String mode = "BEGN=SLNM|TYPE=1|";
	private static final String path = "BEGN=SLNM|TYPE=2|";


	/**
	 * Either marker in a select stats request switches to the node-discovery record set slstND.
	 */
	private static final String ndSlst390 = "RCID=\"ZI, PI\"";
	private static final String ndSlst = "RCID=(PSTR)";

	/**
	 * Key tokens carry their leading bar and trailing equals sign; getKQVValue and replaceKQVValue
	 * rely on the bar to find where a value ends.
	 */
	private static final String CCOD = "|CCOD=";
	private static final String MSGI = "|MSGI=";
	private static final String DFIL = "|DFIL=";
	private static final String MSST = "|MSST=";
	private static final String PNAM = "|PNAM=";
	private static final String PNUM = "|PNUM=";
	private static final String SBND = "|SBND=";
	private static final String USID = "|USID=";
	private static final String LNNM = "|LNNM=";
	private static final String LNOD = "|LNOD=";
	private static final String USER = "|USER=";

	private static final String STRT = "|STRT=";
	private static final String STDL = "|STDL=";
	private static final String SSTA = "|SSTA=";
	private static final String STOP = "|STOP=";
	private static final String STPT = "|STPT=";
	private static final String STAR = "|STAR=";
	private static final String TDSB = "|TDSB=";
	private static final String PNOD = "|PNOD=";
	private static final String TZDI = "|TZDI=";
	private static final String SSLM = "|SSLM=";
	
	/**
	 * Platform flags, set once in main from the first argument; exactly one is true, and WIN and
	 * UNIX change how date fields are written.
	 */
	private static boolean WIN = false;
	private static boolean UNIX = false;
	private static boolean ZOS = false;
	private static boolean trace = false;

	/**
	 * Set to true by each handler; run treats a request that leaves it false as an unknown command
	 * and drops the connection.
	 */
	private boolean command = false;


	// responses to requests, loaded from CDEmulatorData
	private static String[] sinf;
	/**
	 * Filled once in main before any thread starts and only read afterwards.
	 */
	private static String[] slfa;
	private static String[] apky;
	private static String[] selp;
	private static String[] slst;
	private static String endStat;
	private static String stopResponse;
	private static String dstTZDI;
	private static String nonDstTZDI;
	private static String[] netm;
	private static String initp;
	private static String[] modes;
	private static String[] commPaths;
	private static String[] slstND;
	
	
	/**
	 * Wraps the current connection's socket.
	 */
	private CDEmulatorCommBuffer cb = null;


	// misc
	private SimpleDateFormat sdfi = new SimpleDateFormat("yyyyMMdd HHmmssSSS");
	/**
	 * The formatters are instance fields, so each connection thread formats with its own; sdfi
	 * parses the 18-character request start time, sdf1 writes the colon form, and sdf2 writes the
	 * 15-character form that fixupDatesNoColon extends to 18.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd HHmmss");

	/**
	 * Final record of the previous stats reply; when the next request starts at that record's STDL
	 * time it is sent again before any new records.
	 */
	private String lastStat = "";
	/**
	 * Set in run to a value from 0 to 99999.
	 */
	private long pNum = 1;
	/**
	 * Map from "name#number" in the canned records to "newNumber#suffix"; hmap serves ordinary
	 * stats and processes, hmapND node-discovery stats, and each is built once per connection
	 * instance.
	 */
	private HashMap<String, String> hmap = null;
	private HashMap<String, String> hmapND = null;


	// used to increment process numbers
	private Random r;
	/**
	 * Redrawn after each full pass through a stats set; it feeds the suffixes in incrementHMap and
	 * the starting number in createHMap.
	 */
	private long randomNumber = 0;

	// armf is turned on when stats exceed a certain size.
	private static String armfTrue = "BEGN=CNTL|ARMF=TRUE|END =CNTL|";

	
	/**
	 * Index of the next record in the current stats set; getNextStatRecord wraps it to 0.
	 */
	private int nextStat = 0;

	// holds date to use for next stat and starting point for next record
	private Date selStatsDt = null;

	// sequence appended to date values.  kept in range of 100 - 999.
	private int startSeq = 100;

	/**
	 * Millisecond timers marking how far record generation has caught up: lastProcessesSent for
	 * stats, p_lastProcessesSent for select process. Each is seeded from the other when its own is
	 * 0, and both are zeroed when a connection fails.
	 */
	private long lastProcessesSent = 0;
	private long p_lastProcessesSent = 0;

	/**
	 * Response delay in milliseconds from the eleventh argument, exposed through getMsDelay.
	 */
	private static int msDelay = 50;

	/**
	 * Scratch calendar reused by doSelectStats for date arithmetic; now holds the time a stats
	 * request began.
	 */
	private Calendar cal = Calendar.getInstance();
	private Date now = new Date();




	// messages
	private static final String stopCommandIssued = " STOP command issued ";
	private static final String selectNetmapCommandIssued = " SEL NETMAP command issued";
	private static final String selectInitparmsCommandIssued = " SEL INITPARM command issued";
	private static final String stopping = " stopping ";
	private static final String serverSocketError = " server socket error ";
	private static final String socketAcceptError = " socket accept error ";
	private static final String startingNewConnection = " starting new connection ";
	private static final String exitingThisThread = " exiting this thread ";
	private static final String retryingAccept = " retrying accept ";
	private static final String unknownCommand = " unknown command - ";
	private static final String exceptionInCommandProcessing = " Exception in command processing";
	private static final String comma = ",";
	private static final String poundSign = "#";
	private static final String emptyString = "";
	private static final String blank = " ";
	private static final String threeZeros = "000";
	private static final String verticalBar = "|";
	private static final String traceParm = "trace";
	private static final String hashmapProblems = " hashmap problems ";
	private static final String dash = "-";
	private static final String cdemulatorEnded = "CDEmulator ended";
	private static final String allThreadsDied = "CDEmulator ended - all threads completed";
	private static final String cdemulatorStarted = "CDEmulator started";
	private static final String cdemulatorStarting = "CDEmulator starting - ";
	private static final String sslTlsError = "SSL/TLS error - ";
	private static final String sslTlsSetupError = "SSL/TLS not setup properly - secure connections not supported";
	private static final String uParm = "u";
	private static final String wParm = "w";
	private static final String zParm = "z";
	private static final String bigX = "X";
	private static final String node = "Node";
	private static final String dollarSign = "$";
	private static final String asterisk = "*";
	private static final String exclamation = "!";

	/**
	 * First program argument, used as the thread-name prefix.
	 */
	private static String platform = "";



	private static Logger logger = Logger.Factory.getLogger(CDEmulator.class);

	// is this a thread started because of an accept?  If so, then don't listen
	// anymore.
	private boolean subThread = false;



	/**
	 * Builds a connection handler that inherits the listener's port, node name, rates and peak
	 * hours, then starts a new Thread running this instance's run; subThread makes run skip the
	 * server socket and go straight to command processing.
	 */
	private CDEmulator(CDEmulator parent, Socket socket) {


		this.socket = socket;
		subThread = true;
		copyAll(parent);

		// handle the accepted connection on its own thread
		Thread runner = new Thread(this, "config");
		runner.start();

	}


	/**
	 * Listener for one port. The asserts cap both rates at 3600 per hour, which keeps the
	 * per-process interval of 3600000 / rate at 1000 ms or more, but they are checked only when
	 * assertions are enabled.
	 */
	public CDEmulator(int port, int nonPeakPPH, int[] peakHours, int peakPPH) {

		assert peakPPH <= 3600;
		assert nonPeakPPH <= 3600;

		this.port = port;
		localNode = node + String.valueOf(port);
		this.nonPeakPPH = nonPeakPPH;
		this.peakPPH = peakPPH;
		this.peakHours = peakHours;


	}


	/**
	 * Listener instances loop on accept; connection instances process commands until the socket
	 * fails, a stop arrives or an unknown command is seen, then return.
	 */
	public void run() {



		// For a connection this renames the runner thread, not the unstarted instance.
		Thread.currentThread().setName(platform + port);


		// Seeding with the time plus the port keeps listeners started in the same millisecond
		// apart; the second Random is seeded from the first.
		r = new Random(System.currentTimeMillis() + port);
		r = new Random(r.nextLong());

		randomNumber = r.nextLong();

		// random process number
		pNum = randomNumber % 99999L + 1;
		// randomNumber % 99999 lies between -99998 and 99998, so after adding 1 and flipping the
		// sign pNum ends up between 0 and 99999.
		if (pNum < 0)
			pNum = -pNum;

		try {

			// START LISTENING ON THE PASSED IN PORT
			if (!subThread){

				// Backlog of 10 pending connections.
				sockserv = new ServerSocket(port, 10);
				sockserv.setSoTimeout(0);


				sockserv.setReceiveBufferSize(1024);

			}

		} catch (IOException ioe) {

			traceIt(localNode + serverSocketError + ioe.getMessage());
			return;

		}



		/*
		 * MAIN LOOP.  The listener accepts connections and hands each one to a
		 * new thread; a connection thread comes back here after a connection error.
		 */
		l1: while (true) {

			lastStat = emptyString;

			try {


				// poll accept with a timeout so that stopIt gets checked
				if (!subThread) {

					// A one-second accept timeout lets the loop notice stopIt; with a timeout of 0
					// the listener would block in accept until a client connected.
					sockserv.setSoTimeout(1000);

					while (true) {

						try {

							socket = sockserv.accept();


						} catch (SocketTimeoutException ste) {

							if (stopIt)
								return;

							continue;

						}

						if (stopIt)
							return;

						// The accepted socket goes to a new connection instance, which starts
						// itself; the listener then sleeps one second, so it accepts at most about
						// one connection per second, and returns to accept through l1.
						if (socket.isBound()){

							socket.setSoTimeout(0);
							sockserv.setSoTimeout(0);

							socket.setReceiveBufferSize(1024);

							new CDEmulator(this, socket);

							try {
								Thread.sleep(1000);
							} catch (InterruptedException ie) {
								// ignore
							}
							continue l1;
						}
					}

				}

			} catch (IOException ioe) {

				// Any other I/O error on accept closes the server socket and ends this listener
				// for good.
				traceIt(localNode + socketAcceptError + ioe.getMessage());
				try {
					sockserv.close();
				} catch (IOException ioe2) {
					// ignore
				}
				return;

			}

			traceIt(localNode + startingNewConnection);

			// A connection instance comes back here after breaking out of the command loop; a
			// closed socket ends its thread.
			if (socket.isClosed())
				return;


			cb = new CDEmulatorCommBuffer(socket);


			/*
			 * MAIN PROCESSING LOOP FOR COMMANDS.  Stay in this loop until
			 * we get either
			 * a) an unknown command
			 * b) an exception on the socket
			 * c) do a stop server
			 * otherwise, keep processing commands in this loop
			 */
			String kqv;
			while(true){

				kqv = null;


				// stopIt ends the whole program, not just this connection.
				if (stopIt)
					System.exit(0);


				try {

					kqv = cb.readCommand();     // gets a request

				} catch (RuntimeException rte){

					// The message text decides the outcome: a closed socket or bad header ends
					// this connection thread; any other error closes the socket, resets the timers
					// and leaves the loop.
					if (rte.getMessage().equals(CDEmulatorCommBuffer.socketClosed)){

						cb.close();
						return;

					} else if (rte.getMessage().equals(CDEmulatorCommBuffer.badHeader)){

						traceIt(localNode + blank + rte.getMessage() + blank + this.port);
						traceIt(localNode + exitingThisThread);
						cb.close();
						return;

					}
					else {

						traceIt(localNode + blank + rte.getMessage());
						traceIt(localNode + retryingAccept);
						try {
							socket.close();
						} catch (IOException ioe78) {
							// ignore
						}

						// Clearing lastStat and both timers makes any later pacing start from
						// scratch.
						lastStat = emptyString;
						lastProcessesSent = 0;
						p_lastProcessesSent = 0;

						break;

					}
				}

				command = false;

				// BELOW PROCESSES THIS REQUEST

				try {
					// Handlers write their reply and set command; continue moves on to the next
					// request on the same connection.
					if (kqv.indexOf(signon) != -1) {

						doSignon(kqv);
						continue;

					} else if (kqv.indexOf(selectFunctionalAuthority) != -1) {

						doSelectFunctionalAuthority(kqv);
						continue;

					} else if (kqv.indexOf(apkey) != -1) {

						doApkey(kqv);
						continue;

					} else if (kqv.indexOf(selectProcess) != -1) {

						doSelectProcess(kqv);
						continue;

					} else if (kqv.indexOf(selectStats) != -1) {

						doSelectStats(kqv);
						continue;

					} else if (kqv.indexOf(initparm) != -1) {

						doSelectInitparms(kqv);
						continue;

					} else if (kqv.indexOf(netmap) != -1) {

						doSelectNetmap(kqv);
						continue;

					} else if (kqv.indexOf(stop) != -1) {

						// Stop answers and closes only this connection; it does not set stopIt, so
						// other threads keep running.
						doStopServer(kqv);
						return;

					}
				} catch (Throwable t){

					// Any throwable from a handler, including the RuntimeException from
					// incrementHMap or a short STRT, ends command processing on this connection.
					traceIt(localNode + exceptionInCommandProcessing);
					traceIt(localNode + retryingAccept);

					cb.close();

					lastStat = emptyString;
					lastProcessesSent = 0;
					p_lastProcessesSent = 0;

					break;

				}


				if (command)
					continue;


				// An unrecognised request is logged and the socket closed, which ends a connection
				// thread at the isClosed check.
				traceIt(localNode + unknownCommand + kqv);
				traceIt(localNode + retryingAccept);
				try {
					socket.close();
				} catch (IOException ioe7) {
					// ignore
				}

				lastStat = "";
				lastProcessesSent = 0;
				p_lastProcessesSent = 0;

				break;

			}

		}
	}

	/*
	 * Respond to a signon request.
	 */
	private void doSignon(String kqv) {

		// Each sinf record gets the local node in LNOD and LNNM, the caller's USID when the
		// request carries one, and a fixed TZDI.
		StringBuffer sb = new StringBuffer();

		String name = getKQVValue(kqv, USID);
		for (int i = 0; i < sinf.length; i++) {
			String temp = replaceKQVValue(sinf[i], LNOD, localNode);
			temp = replaceKQVValue(temp, LNNM, localNode);
			if (!name.equals(""))
				temp = replaceKQVValue(temp, USID, name);
			temp = fixupTZDI(temp);
			sb.append(temp);
		}

		cb.write(sb.toString());
		trace(sb.toString());

		command = true;

	}

	/*
	 * Respond to a select functional authority request.
	 */
	private void doSelectFunctionalAuthority(String kqv) {

		StringBuffer sb = new StringBuffer();
		String temp;

		// A USER of exactly two comma-separated parts is swapped, e.g. "a,b" becomes "b,a"; other
		// values pass through, and an empty USER leaves the canned value.
		String name = getKQVValue(kqv, USER);
		String[] nameSplit = name.split(comma);
		if (nameSplit.length == 2)
			name = nameSplit[1] + comma + nameSplit[0];

		for (int i = 0; i < slfa.length; i++) {
			temp = slfa[i];
			if (!name.equals(""))
				temp = replaceKQVValue(temp, USER, name);
			temp = fixupTZDI(temp);
			sb.append(temp);
		}

		cb.write(sb.toString());
		trace(sb.toString());

		cb.doPurgeReqResp();
		command = true;

	}

	/*
	 * Respond to an apkey request.
	 */
	private void doApkey(String kqv) {

		// Replies with the apky records joined unchanged.
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < apky.length; i++)
			sb.append(apky[i]);

		cb.write(sb.toString());
		trace(sb.toString());

		cb.doPurgeReqResp();
		command = true;

	}

	/*
	 * Respond to a select process request.
	 */
	private void doSelectProcess(String kqv) {

		StringBuffer sb = new StringBuffer();

		String temp;

		// Process replies use the ordinary map built from slst, so selp records whose name#number
		// pair also appears in slst get the same renumbering as stats.
		boolean nodeDiscovery = false;

	    createHMap(slst, nodeDiscovery);

		// first time
		if (p_lastProcessesSent == 0) {
			// On the first call the timer starts at now, or at the stats timer when stats have
			// already run.
			if (lastProcessesSent == 0) {
				p_lastProcessesSent = System.currentTimeMillis();
			} else {
				p_lastProcessesSent = lastProcessesSent;
			}
		}

		int procsHour = getProcsPerHour(nodeDiscovery);

		long dif = System.currentTimeMillis() - p_lastProcessesSent;

		long numProc = 0;

		if (procsHour != 0) {
			// numProc is how many whole intervals have passed, e.g. 60 per hour gives an interval
			// of 60000 ms, and 150000 ms elapsed gives 2.
			numProc = dif / ((60 * 60 * 1000) / procsHour);
		}

		if (numProc > 0) {

			// The timer moves on by whole intervals only, so the leftover 30000 ms in that example
			// counts toward the next call.
			p_lastProcessesSent = p_lastProcessesSent + (numProc * ((60 * 60 * 1000) / procsHour));

			for (int i = 0; i < selp.length; i++) {
				temp = selp[i];
				temp = fixupProcessStats(temp, nodeDiscovery);
				trace(dollarSign + temp);
				temp = fixupTZDI(temp);
				sb.append(temp);
			}

		} else {

			// With no interval elapsed only the last selp record is sent.
			sb.append(fixupTZDI(selp[selp.length -1]));
			trace(dollarSign + selp[selp.length -1]);

		}

		cb.write(sb.toString());

		cb.doPurgeReqResp();
		command = true;

	}

	/**
	 * Returns the records of ob in turn; dt is not read. Each time the index wraps, one full pass
	 * is counted toward numDaily, but only while a daily limit is set.
	 */
	private String getNextStatRecord(String[] ob, Date dt){

		if(nextStat >= ob.length) {
			nextStat = 0;
			// numDaily is shared by every connection thread, so the increment takes the class
			// lock.
			synchronized (CDEmulator.class) {
				if(dailyLimit != 0)
					numDaily++;
			}
		}

		return ob[nextStat++];

	}

	/*
	 * Respond to a select stats request.
	 */
	private void doSelectStats(String kqv) {

		// Builds a stats reply for the time elapsed on the stats timer, starting from the
		// request's STRT: each elapsed interval yields one full pass over the record set, dated
		// from selStatsDt, and the reply is split into chunks of about 8116 characters.
		startSeq = 100;

		StringBuilder sb = new StringBuilder();

		now = new Date();

		String temp;

		boolean nodeDiscovery = false;
	    String[] ob = slst;
	    // Either node-discovery marker selects slstND, its own map and a rate of one per hour.
	    if (kqv.indexOf(ndSlst) > -1 || kqv.indexOf(ndSlst390) > -1) {
	    	ob = slstND;
		    nodeDiscovery = true;
	    }

		createHMap(ob, nodeDiscovery);

		selStatsDt = null;

		String sdt = getKQVValue(kqv, STRT);
		// Keeps the first 15 characters of STRT, "yyyyMMdd HHmmss", and adds "000" as milliseconds
		// to match sdfi; a missing or shorter STRT throws, and run treats that as a connection
		// error.
		sdt = sdt.substring(0, 15) + threeZeros;
		// A missing or non-numeric SSLM leaves the record limit at Long.MAX_VALUE.
		String limit$ = getKQVValue(kqv, SSLM);
		long limit = Long.MAX_VALUE;
		try {
			limit = Long.parseLong(limit$);
		} catch (NumberFormatException nfe) {
			limit = Long.MAX_VALUE;
		}



		// An unparseable start time falls back to the request time.
		try {
			selStatsDt = sdfi.parse(sdt);
		} catch (ParseException pe) {

			selStatsDt = now;

			trace(pe.getMessage());

		}


		// rsd is the STDL time of the last record sent, cut the same way; when it matches the
		// requested start, the client is asking again from that record.
		String rsd = sdt;
		// compare with the last stat sent
		if (lastStat.length() > 0) {
			rsd = getKQVValue(lastStat, STDL);
			rsd = rsd.substring(0, 15) + threeZeros;
		}

		if (rsd.equals(sdt)) {

			if (lastStat.length() > 0) {
				// if starting date equals ending date, then send last stat again
				sb.append(lastStat);
				// The resent record counts against the limit.
				limit--;
				trace(asterisk + lastStat);
			}
		} else {
			// A new start time moves the stats timer back to it, so the gap up to now is filled
			// with records.
			cal.setTime(selStatsDt);
			lastProcessesSent = cal.getTimeInMillis();
		}

		// Fallback when no stats timer has been set yet.
		if (lastProcessesSent == 0) {
			// first time
			if (p_lastProcessesSent == 0) {
				lastProcessesSent = System.currentTimeMillis();
			} else {
				// fall back to the time kept by select process
				lastProcessesSent = p_lastProcessesSent;
			}

		}


		// Records begin one second after the requested start; on the first request of a connection
		// the timer is set to that same moment.
		if (selStatsDt != null) {
			cal.setTime(selStatsDt);
			// next call starts at a later time.
			cal.add(Calendar.SECOND, 1);
			startSeq = 100;
			selStatsDt = cal.getTime();



			if (lastStat.length() == 0) {
				lastProcessesSent = cal.getTimeInMillis();
			}

		}

		// With a rate of 0 the timer is pinned to now, so numProc stays 0 and only endStat, after
		// any resent record, is sent.
		int procsHour = getProcsPerHour(nodeDiscovery);

		// no processes per hour: reset the timer
		if (procsHour == 0) {
			lastProcessesSent = System.currentTimeMillis();
		}

		long dif = System.currentTimeMillis() - lastProcessesSent;

		long numProc = 0;
		if (procsHour != 0) {
			numProc = dif / ((60 * 60 * 1000)/procsHour);
		}

		trace(localNode + blank + numProc + blank + kqv);


		if (numProc > 0) {

			// if need more than the limit allows, only advance the timer by what is sent.
			if(limit / ob.length > numProc) {
				// If the limit cuts the reply short, the timer advances only by the whole passes
				// the limit allows, e.g. a limit of 5 over 4 records per pass advances one
				// interval even when 3 are owed.
				lastProcessesSent = lastProcessesSent + (numProc * ((60 * 60 * 1000)/procsHour));
			} else {
				lastProcessesSent = lastProcessesSent + (limit / ob.length) * ((60 * 60 * 1000)/procsHour);
			}

			// the -1 leaves room for the last stat record appended after the loop

			long howMany = (numProc * ob.length) - 1;
			// howMany counts the records built in the loop, and one more follows it: 3 intervals
			// over 4 records gives 11 plus 1 = 12, while a limit of 5 cuts the loop to 4 plus 1 =
			// 5.
			if(howMany > limit - 1) {
				howMany = limit - 1;
				trace("Processing limit " + limit);
			}

			for (int i = 0; i < howMany; i++) {
				temp = getNextStatRecord(ob, selStatsDt);
				temp = fixupDates(selStatsDt, temp);
				temp = fixupProcessStats(temp, nodeDiscovery);
				temp = fixupTZDI(temp);

				// After a full pass the numbers move on and the sequence is bumped; near the top
				// of 100-999 it restarts at 100 and the date moves one second, so the sequence
				// stays three digits.
				if(nextStat >= ob.length) {

					randomNumber = r.nextLong();

					incrementHMap(nodeDiscovery);
					startSeq++;
					if(startSeq > 999 - (ob.length)) {
						cal.setTime(selStatsDt);
						cal.add(Calendar.SECOND, 1);
						startSeq = 100;
						selStatsDt = cal.getTime();
					}
				}




				// 8116 caps each written chunk: when the next record would push the buffer past
				// it, the chunk is closed with the ARMF=TRUE control record and written, and a new
				// buffer starts.
				if (sb.length() > 8116 - temp.length()) {

					trace(armfTrue);
					sb.append(armfTrue);
					cb.write(sb.toString());
					sb = new StringBuilder();

				}

				sb.append(temp);
				trace(temp);

			}

			// If the limit did not cut the reply and the generated time is still behind the
			// request time, the next start jumps to now; otherwise it moves one second on and the
			// stats timer restarts from there.
			if(selStatsDt != null){

				// reset starttime to now if earlier but only if not stopped by the limit
				if(selStatsDt.before(now) && howMany != limit - 1){

					selStatsDt = now;
					startSeq = 100;

				}
				else {

					// otherwise advance one second and restart the timer from there
					cal.setTime(selStatsDt);
					cal.add(Calendar.SECOND, 1);
					startSeq = 100;
					selStatsDt = cal.getTime();
					lastProcessesSent = cal.getTimeInMillis();

				}

			}


			synchronized (CDEmulator.class) {
			if(dailyLimit != 0) {
				// Once more passes than dailyLimit have been counted, the date jumps to the
				// midnight after selStatsDt; if that is still before today's midnight it is kept,
				// otherwise the daily limit is switched off for all threads and dates resume from
				// the request time.
				if(numDaily > dailyLimit){
					cal.setTime(selStatsDt);
					cal.add(Calendar.HOUR_OF_DAY, 24);
					cal.set(Calendar.HOUR_OF_DAY, 0);
					cal.set(Calendar.MINUTE, 0);
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);

					Date n = new Date();
					Calendar calNow = Calendar.getInstance();
					calNow.setTime(n);
					calNow.set(Calendar.HOUR_OF_DAY, 0);
					calNow.set(Calendar.MINUTE, 0);
					calNow.set(Calendar.SECOND, 0);
					calNow.set(Calendar.MILLISECOND, 0);

					if(cal.getTime().before(calNow.getTime()))
						selStatsDt = cal.getTime();
					else {
						dailyLimit = 0;
						selStatsDt = now;
					}

					numDaily = 0;

				}

			}
			}

			// The last record is built outside the loop so it can be kept as lastStat for the
			// repeat check on the next request.
			temp = getNextStatRecord(ob, selStatsDt);
			temp = fixupDates(selStatsDt, temp);
			temp = fixupProcessStats(temp, nodeDiscovery);
			temp = fixupTZDI(temp);

			lastStat = temp;
			sb.append(temp);
			trace(exclamation + temp);

			randomNumber = r.nextLong();


			if(nextStat >= ob.length) {

				randomNumber = r.nextLong();
				incrementHMap(nodeDiscovery);
				startSeq++;
				if(startSeq > 999 - (ob.length)) {
					cal.setTime(selStatsDt);
					cal.add(Calendar.SECOND, 1);
					startSeq = 100;
					selStatsDt = cal.getTime();
				}
			}

		}

		// endStat closes every stats reply, including one with no records.
		sb.append(fixupTZDI(endStat));

		trace(endStat);

		cb.write(sb.toString());

		cb.doPurgeReqResp();
		command = true;

	}

	/*
	 * Respond to a stop request.
	 */
	private void doStopServer(String kqv) {

		// Writes the stop response and closes the buffer; run returns right after.
		cb.write(stopResponse);
		cb.close();

		traceIt(localNode + stopCommandIssued );
		traceIt(localNode + stopping);

		command = true;

	}

	/*
	 * Respond to an initparm request.
	 */
	private void doSelectInitparms(String kqv) {

		// Replies with the single initp record unchanged.
		cb.write(initp);
		cb.doPurgeReqResp();
		command = true;

	}

	/*
	 * Respond to an select netmap request.
	 */
	private void doSelectNetmap(String kqv) {



		// A mode or path request picks modes or commPaths; any other netmap request gets netm.
		String[] ob = netm;
		if(kqv.indexOf(mode) > -1)
			ob = modes;
		else if(kqv.indexOf(path) > -1)
			ob = commPaths;


		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < ob.length; i++) {
			String temp = ob[i];
			// Every &localNode; placeholder becomes the upper-cased node name, e.g. "NODE1364".
			temp = temp.replaceAll("&localNode;", localNode.toUpperCase());
			sb.append(temp);
		}

		cb.write(sb.toString());

		cb.doPurgeReqResp();
		command = true;

	}







	// SOME UTILITY METHODS BELOW HERE


	private String fixupDates(Date sdate, String kqv) {


		// Writes sdate into each date field present, and a null date leaves the record unchanged.
		// STDL and TDSB use the no-colon form, STAR the colon form, and on UNIX STRT, SSTA, STOP
		// and STPT also use the colon form.
		if (sdate == null)
			return kqv;


		String temp = kqv;

		if (UNIX) {

			temp = fixupDatesColon(sdate, temp, STRT);
			temp = fixupDatesColon(sdate, temp, SSTA);
			temp = fixupDatesColon(sdate, temp, STOP);
			temp = fixupDatesColon(sdate, temp, STPT);
			temp = fixupDatesColon(sdate, temp, STAR);
			temp = fixupDatesNoColon(sdate, temp, STDL);
			temp = fixupDatesNoColon(sdate, temp, TDSB);

		} else {

			temp = fixupDatesNoColon(sdate, temp, STRT);
			temp = fixupDatesNoColon(sdate, temp, SSTA);
			temp = fixupDatesNoColon(sdate, temp, STOP);
			temp = fixupDatesNoColon(sdate, temp, STPT);
			temp = fixupDatesColon(sdate, temp, STAR);
			temp = fixupDatesNoColon(sdate, temp, STDL);
			temp = fixupDatesNoColon(sdate, temp, TDSB);

		}

		// Each record uses one sequence value, kept between 100 and 999.
		startSeq++;
		if(startSeq > 999)
			startSeq = 100;

		return temp;

	}



	/**
	 * Ensures the record has a TZDI field and sets it to the DST or non-DST value from the data
	 * class, chosen by whether the JVM default time zone is in daylight time now.
	 */
	private String fixupTZDI(String kqv) {

		// see if we need to add a TZDI
		int i = kqv.indexOf(TZDI);
		// A record without TZDI gets one inserted before "|END ="; the inserted 18000 is replaced
		// just below, and the record must contain "|END =" or substring throws.
		if (i == -1) {
			i = kqv.indexOf("|END =");
			kqv = kqv.substring(0, i) + TZDI + "18000" + kqv.substring(i);  // just add eastern standard time;
		}


		// check if in daylight savings time
		TimeZone tz = TimeZone.getDefault();
		// getOffset equals the raw offset only outside daylight saving time.
		if (tz.getOffset(System.currentTimeMillis()) == tz.getRawOffset() )
			return replaceKQVValue(kqv, TZDI, nonDstTZDI);

		return replaceKQVValue(kqv, TZDI, dstTZDI);

	}



	/**
	 * Replaces every kqvtoken value with sdate in "yyyyMMdd HH:mm:ss" form; records without the
	 * token come back unchanged.
	 */
	private String fixupDatesColon(Date sdate, String kqv, String kqvtoken) {

		int k = kqv.indexOf(kqvtoken);
		String temp = kqv;
		StringBuffer sb = new StringBuffer();
		FieldPosition fp = new FieldPosition(0);
		sb = sdf1.format(sdate, sb, fp);
		if (k > -1)
			temp = replaceKQVValue(temp, kqvtoken, sb.toString());

		return temp;

	}

	/**
	 * Writes sdate as "yyyyMMdd HHmmss" plus three digits, "000" on WIN and the current startSeq
	 * otherwise, giving the same 18 characters sdfi parses.
	 */
	private String fixupDatesNoColon(Date sdate, String kqv, String kqvtoken) {

		int k = kqv.indexOf(kqvtoken);
		String temp = kqv;
		StringBuffer sb = new StringBuffer();
		FieldPosition fp = new FieldPosition(0);
		sb = sdf2.format(sdate, sb, fp);
		if (k > -1)
			if (WIN)
				temp = replaceKQVValue(kqv, kqvtoken, sb.toString() + threeZeros);
			else
				temp = replaceKQVValue(kqv, kqvtoken, sb.toString() + startSeq);

		return temp;

	}


	/**
	 * Returns the text between the end of token and the next bar, or "" when either is missing.
	 * The bar search starts one past the token's own leading bar, e.g. "A|USID=bob|X" with
	 * "|USID=" finds i = 1 and j = 8 and returns substring(7, 10), "bob".
	 */
	private static String getKQVValue(String kqv, String token) {

		int i = kqv.indexOf(token);
		if (i == -1)
			return emptyString;

		int j = kqv.substring(i + 1).indexOf(verticalBar);
		if (j == -1)
			return emptyString;

		return kqv.substring(i + token.length(), i + 1 + j);


	}



	/**
	 * Replaces the value of every occurrence of token by recursing on the rest from the closing
	 * bar on, e.g. "|A=1|A=2|" with "|A=" and "x" gives "|A=x|A=x|"; an occurrence with no bar
	 * after it is left as is.
	 */
	private static String replaceKQVValue(String kqv, String token, String value) {

		int i = kqv.indexOf(token);
		if (i == -1)
			return kqv;

		int j = kqv.substring(i + 1).indexOf(verticalBar);
		if (j == -1)
			return kqv;

		StringBuffer sb = new StringBuffer();
		sb.append(kqv.substring(0, i + token.length()));
		sb.append(value);
		sb.append(replaceKQVValue(kqv.substring(i + 1 + j), token, value));

		return sb.toString();

	}

	/*
	 * Replaces the process name and number with generated values, marks every
	 * nth copy as an error and sets the node names to the local node.
	 */
	private String fixupProcessStats(String kqv, boolean nodeDiscovery) {

		// Records lacking PNAM or PNUM, or whose pair is not in the map, are returned unchanged.
		HashMap<String, String> myHmap = hmap;
		if(nodeDiscovery)
			myHmap = hmapND;
		
		String name = getKQVValue(kqv, PNAM);
		String number = getKQVValue(kqv, PNUM);
		if (name.equals("") || number.equals(""))
			return kqv;


		String x = myHmap.get(name + poundSign + number);
		if (x == null)
			return kqv;
		String[] y = x.split(poundSign);
		if (y.length != 2)
			return kqv;

		// PNUM gets the mapped number, and the name is rebuilt from the first three characters of
		// the old name plus the mapped suffix.
		String temp = replaceKQVValue(kqv, PNUM, y[0]);

		// Short names are padded to three characters: "A" becomes "AAX" and "AB" becomes "ABX".
		if(name.length() < 2)
			name = name + name;
		if(name.length() < 3)
			name = name + bigX;


		name = name.substring(0, 3);


		// Left-pads the suffix to five digits, keeping the last five when longer, e.g. "42"
		// becomes "00042".
		String yy = "00000" + y[1];
		yy = yy.substring(y[1].length());

		name = name + yy;
		

		try {
			int pn = Integer.parseInt(y[0]);
			if(nth != 0) {
				// Only copy records (RCID=CTRC) whose new number is a multiple of nth are turned
				// into the not-authorized failure.
				if (pn % nth == 0 && temp.indexOf("RCID=CTRC") > -1) {
					temp = replaceKQVValue(temp, CCOD, "8");
					temp = replaceKQVValue(temp, MSGI, "SCPA008I");
					temp = replaceKQVValue(temp, MSST, "Submitter not authorized for copy");
					temp = replaceKQVValue(temp, DFIL, "e:\\\\temp" + name);
				}
			}

		} catch(Exception e){
			// ignore
		}

		// The new name and the local node overwrite the remaining fields.
		temp = replaceKQVValue(temp, PNAM, name);

		temp = replaceKQVValue(temp, PNOD, localNode);
		temp = replaceKQVValue(temp, SBND, localNode);
		temp = replaceKQVValue(temp, LNOD, localNode);

		return temp;

	}

	/**
	 * Builds the map for one record set once per instance; later calls return at once, even with a
	 * different array. Keys are the "name#number" of every record that has both, and duplicates
	 * collapse into one key.
	 */
	private void createHMap(String[] stats, boolean nodeDiscovery) {

		HashMap<String, String> myHmap = null;  
		
	    if(nodeDiscovery) {
	    	if(hmapND != null)
	    		return;
	    
	    	myHmap = new HashMap<String, String>();
	    	hmapND = myHmap;
	    } else {
	    	if(hmap!=null)
	    		return;
	    
	    	myHmap = new HashMap<String, String>();
	    	hmap = myHmap;
	    } 

		for (int i = 0; i < stats.length; i++) {
			String name = getKQVValue(stats[i], PNAM);
			if(name.equals(""))
				continue;

			String number = getKQVValue(stats[i], PNUM);
			if(number.equals(""))
				continue;

			myHmap.put(name + poundSign + number, emptyString);
		}

		String x;
		int start;
		Set ks = myHmap.keySet();

		// Values take consecutive numbers, in HashMap iteration order, from a start derived from
		// randomNumber, wrapping to 1 on reaching 99999; each suffix is 99999 % number, e.g. start
		// 7 gives "7#4".
		start = new Long((randomNumber % 99999L) + 1).intValue();
		if(start < 0)
			start = -start;
		for (Object o: ks) {

			if(start >= 99999)
				start = 1;
			x = "" + new Long((99999 % start)).intValue();
			myHmap.put((String)o, ""+(start++)+poundSign+ x);

		}


	}



	/**
	 * Moves every mapped number on by the map size, so 7, 8, 9 for three keys become 10, 11, 12,
	 * restarting at 1 above 99999. Each suffix is redrawn as randomNumber % (number + 100000) made
	 * non-negative, and a value that does not split into two parts throws, which run turns into a
	 * dropped connection.
	 */
	private void incrementHMap(boolean nodeDiscovery) {

		HashMap<String, String> myHmap = hmap;
		
	    if(nodeDiscovery){
	    	myHmap = hmapND; 
	    } 
		int newValue;
		int newRandom;
		String x;
		String[] y;
		Set ks = myHmap.keySet();

		int inc = myHmap.size();
		for (Object o: ks) {
			x = myHmap.get((String)o);
			y = x.split(poundSign);
			if (y.length != 2)
				throw new RuntimeException(hashmapProblems);
			newValue = new Integer(y[0]).intValue();
			newValue = newValue + inc;
			if(newValue > 99999)
				newValue = 1;

			newRandom = new Long(randomNumber % (newValue + 100000)).intValue();
			if(newRandom < 0)
				newRandom = -newRandom;
			x = newRandom + emptyString;
			myHmap.put((String)o, "" + newValue + poundSign + x);

		}

	}

	/**
	 * Debug output only when the trace argument was given, prefixed with the node name.
	 */
	private void trace(String tr) {

		if (trace)
			logger.debug(localNode + blank + tr);

	}

	/**
	 * Logs at info level regardless of the trace flag.
	 */
	public static void traceIt(String tr) {

		logger.info(tr);

	}

	/**
	 * Arguments are platform, port or port range, rate, peak hours, peak rate, duration in seconds
	 * and trace flag, then optional records per process, error interval, daily limit and response
	 * delay.
	 */
	public static void main(String[] args) {

		try {

			String port = emptyString;


			// Accepts 7 to 11 arguments; any other count prints the usage and exits with status 1.
			if (args.length != 7 && args.length != 8 && args.length != 9 && args.length !=10 && args.length != 11) {

				System.out.println("Usage:  CDEmulator platform, port/port-range, processes/hour peak-time process/hour-peak duration trace ...");
				System.out.println("          platform = win, unix, or zos");
				System.out.println("          port/port-range = nnnn or nnnn-nnnn");
				System.out.println("          processes/hour = nnnn");
				System.out.println("          peak-time (hh-hh or .)");
				System.out.println("          processes/hour in peak = nnnn");
				System.out.println("          duration = nnnnn seconds (0=forever)");
				System.out.println("          trace|notrace");
				System.out.println("          stat records per process");
				System.out.println("          every nth copy is error");
				System.out.println("          how many before switch to next day");
				System.out.println("          millisecond delay in response (defaults to 50)");

				System.exit(1);

			}

			// An optional number that fails to parse keeps its default (nth 0, dailyLimit 0,
			// msDelay 50), and the delay is read only when all 11 arguments are present.
			try{
				if(args.length >= 9) {
					nth = Integer.parseInt(args[8]);
					if(nth > 100)
						nth = 100;
				}
			} catch(NumberFormatException nfe){
				// ignore
			}

			try{
				if(args.length >= 10) {
					dailyLimit = Integer.parseInt(args[9]);
				}
			} catch(NumberFormatException nfe){
				// ignore
			}

			try{
				if(args.length == 11) {
					msDelay = Integer.parseInt(args[10]);
				}
			} catch(NumberFormatException nfe){
				// ignore
			}
			platform = args[0];
			port = args[1];
			String procsPerHour = args[2];
			String peakTime$ = args[3];
			String peakProcsPerHour = args[4];
			String dur = args[5];

			if (args[6].toLowerCase().equals(traceParm))
				trace = true;

			// A single port becomes a range of one, e.g. "1364" is treated as "1364-1364".
			String[] ports = port.split(dash);
			if (ports.length == 1) {
				ports = new String[2];
				ports[0] = port;
				ports[1] = port;
			}

			// Peak hours need the form "hh-hh"; anything else, such as ".", leaves both at -1 and
			// disables the peak rate.
			String[] ph = peakTime$.split(dash);
			int[] peakHours = new int[2];

			for (int i = 0; i < 2; i++)
				peakHours[i] = -1;

			if (ph.length == 2) {
				for (int i = 0; i < 2; i++)
					peakHours[i] = Integer.parseInt(ph[i]);
			}

			int port1 = Integer.parseInt(ports[0]);
			int port2 = Integer.parseInt(ports[1]);

			int nonPeakPPH = Integer.parseInt(procsPerHour);

			int peakPPH = Integer.parseInt(peakProcsPerHour);

			int duration = Integer.parseInt(dur);

			// 0 means run until every listener has died; otherwise seconds become milliseconds.
			duration = duration == 0 ? Integer.MAX_VALUE : (duration * 1000);






			CDEmulatorData cded = null;


			// The first letter of the platform picks the data class: u for unix, w for win,
			// anything else z/OS.
			if (platform.toLowerCase().startsWith(uParm)) {

				UNIX = true;
				cded = new CDEmulatorData_unix();

			} else if (platform.toLowerCase().startsWith(wParm)) {

				WIN = true;
				cded = new CDEmulatorData_win();

			} else {
				// assume ZOS by default
				ZOS = true;

				cded = new CDEmulatorData_zOS();

			}

			sinf = cded.getSinf();
			slfa = cded.getSlfa();
			apky = cded.getApky();
			selp = cded.getSelp();
			// The eighth argument, when present, is passed to getSlst; otherwise null.
			slst = cded.getSlst((args.length >= 8)? args[7] : null);
			endStat = cded.getEndStat();
			stopResponse = cded.getStopResponse();
			nonDstTZDI = cded.getNonDstTZDI();
			dstTZDI = cded.getDstTZDI();
			netm = cded.getSeln();
			initp = cded.getInitp();
			modes = cded.getModes();
			commPaths = cded.getCommPaths();
			slstND = cded.getSlstND();

			// Logging is set up before the first traceIt call.
			LogManager.init("log4j");
			if (trace)
				logger.setLogLevel("DEBUG");


			traceIt(cdemulatorStarting + args[0] + blank + args[1] + blank + args[2] + blank + args[3] + blank + args[4] + blank + args[5] +
						(trace? " trace" : " notrace") + blank + ((args.length >= 8)? args[7] : "") + blank + ((args.length >= 9)? args[8] : "") +
						blank + ((args.length >= 10)? args[9] : ""));

			// A configuration failure is logged and startup goes on.
			try {
				new CDEmulatorConfig().getConfiguration();
			} catch (RuntimeException rte) {

				traceIt(sslTlsError + rte.getMessage());
				traceIt(sslTlsSetupError);

			}


			// One listener per port, indexed from port1.
			CDEmulator cde[] = new CDEmulator[port2 - port1 + 1];
			for (int i = port1; i < port2 + 1; i++) {
				cde[i - port1] = new CDEmulator(i, nonPeakPPH, peakHours, peakPPH);
				cde[i - port1].start();
			}

			traceIt(cdemulatorStarted);

			// The array holds only listeners; connection threads run on their own Thread objects
			// and are not waited for here.
			if (duration == Integer.MAX_VALUE) {

				while (true) {
					try { sleep(1000); } catch (InterruptedException ie) {  /* ignore */ }

					if (areAllThreadsDead(cde)) {

						traceIt(allThreadsDied);
						System.exit(0);

					}
				}
			}
			// Timed run: after the duration stopIt is set and the listeners interrupted; each
			// listener sees the flag within its one-second accept timeout, and the program exits
			// once all have returned.
			try { sleep(duration); } catch (InterruptedException ie) { /* ignore */ }

			interruptAllThreads(cde);

			while (true) {
				try { sleep(1000); } catch (InterruptedException ie) {  /* ignore */ }

				if (areAllThreadsDead(cde)) {

					traceIt(allThreadsDied);

					traceIt(cdemulatorEnded);

					System.exit(0);

				}


			}

		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}

	}

	private static boolean areAllThreadsDead(CDEmulator[] cde) {

		for (int i = 0; i < cde.length; i++)
			if (cde[i].isAlive())
				return false;

		return true;

	}

	private static void interruptAllThreads(CDEmulator[] cde) {

		// signal all threads to stop
		stopIt = true;
		for (int i = 0; i < cde.length; i++)
			if (cde[i].isAlive())
				cde[i].interrupt();

	}

	/**
	 * Node discovery is paced at one per hour. Otherwise a daily limit sets the rate to dailyLimit
	 * / 24, e.g. 2400 gives 100 and anything under 24 gives 0; without one, the peak rate applies
	 * from peakHours[0] up to but not including peakHours[1], so 9-17 covers 09:00 to 16:59 and
	 * the start must be below the end for any hour to match.
	 */
	private int getProcsPerHour(boolean nodeDiscovery){
		
		if(nodeDiscovery)
			return 1;   // node discovery: one per hour
		
		int procsHour = nonPeakPPH;
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		if (dailyLimit != 0)
			procsHour = dailyLimit / 24;
		else if (peakHours[0] != -1)
			if (c.get(Calendar.HOUR_OF_DAY) >= peakHours[0] && c.get(Calendar.HOUR_OF_DAY) < peakHours[1])
				procsHour = peakPPH;
		
		return procsHour;
	}
	
	/**
	 * Copies the listener's configuration; peakHours is shared by reference, and r is replaced
	 * when run reseeds it.
	 */
	private void copyAll(CDEmulator p) {
		
		port = p.port;
		localNode = p.localNode;
		peakPPH = p.peakPPH;
		nonPeakPPH = p.nonPeakPPH;
		peakHours = p.peakHours;
		r = p.r;
		
	}
	
	
	
	/**
	 * Delay from the eleventh argument, 50 ms by default.
	 */
	public static int getMsDelay() {
		return msDelay;
	}


}

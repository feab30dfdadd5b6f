/*
 * Emulates a server that answers pipe-delimited KEY=value command records, with one listener
 * thread per port and canned replies rewritten on the fly. main reads seven arguments, loads the
 * platform's reply templates into static arrays, then starts one CDEmulator per port in the range;
 * each constructor relies on those statics already being set. Each thread serves one connection at
 * a time, reads records through CDEmulatorCommBuffer and dispatches on the BEGN= marker to a
 * handler that writes a reply. Stats and process replies are paced by a processes-per-hour rate,
 * and process names and numbers are remapped through hmap.
 */
package com.obbenor.scc.common.mockNode2;

import com.obbenor.component.common.logging.LogManager;
import com.obbenor.component.common.logging.Logger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

/**
 * Each instance owns one port, its connection state, its own formatters, random source and name
 * map; templates and platform flags are static and shared by every instance.
 */
public class CDEmulator extends Thread {
	private int port = 0;
	private String localNode = "";
	private int peakPPH = 0;
	private int nonPeakPPH = 0;
	/**
	 * Two hours of day, start inclusive and end exclusive, or both -1 when no peak period was
	 * given.
	 */
	private int[] peakHours;
		
	private ServerSocket sockserv;
	private Socket socket;
	
	/**
	 * Matched by substring in run; a record holding several markers triggers each matching
	 * handler.
	 */
	final static private String signon = "BEGN=SINF";
	final static private String selectFunctionalAuthority = "BEGN=SLFA";
	final static private String apkey = "BEGN=APKY";
	final static private String selectProcess = "BEGN=SELP";
	final static private String selectStats = "BEGN=SLST";
	
	final static private String stop = "BEGN=STOP";
	
	/**
	 * The leading bar keeps a field token from matching elsewhere, e.g. |STOP= does not match
	 * inside BEGN=STOP.
	 */
	final static private String PNAM = "|PNAM=";
	final static private String PNUM = "|PNUM=";
	final static private String SBND = "|SBND=";
	final static private String USID = "|USID=";
	final static private String LNNM = "|LNNM=";
	final static private String LNOD = "|LNOD=";
	final static private String USER = "|USER=";
	final static private String STRT = "|STRT=";
	final static private String STDL = "|STDL=";
	final static private String SSTA = "|SSTA=";
	final static private String STOP = "|STOP=";
	final static private String STPT = "|STPT=";
	final static private String STAR = "|STAR=";
	final static private String TDSB = "|TDSB=";
	final static private String PNOD =  "|PNOD=";
	final static private String TZDI = "|TZDI=";
	final static private String SSLM = "|SSLM=";
	
	static private boolean WIN = false;
	static private boolean UNIX = false;
	static private boolean ZOS = false;
	
	static private boolean trace = false;
	
	/**
	 * Set by a handler that recognised the record; still false after dispatch means the command is
	 * unknown and the connection is dropped.
	 */
	private boolean command = false;
	
	/**
	 * Filled from the platform data object in main before any emulator is built.
	 */
	static private String[] sinf;
	static private String[] slfa;
	static private String[] apky;
	static private String[] selp;
	static private String[] slst;
	static private String endStat;
	static private String stopResponse;
	static private String dstTZDI;
	static private String nonDstTZDI;
	
	private CDEmulatorCommBuffer cb = null;
	
	/**
	 * sdfi parses the 18-character request start time; sdf1 and sdf2 format stamped dates with and
	 * without colons.
	 */
	private SimpleDateFormat sdfi = new SimpleDateFormat("yyyyMMdd HHmmssSSS");

	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd HHmmss");
	/**
	 * Last stats record sent on this connection, resent when the next request starts at its STDL
	 * time; cleared on disconnect.
	 */
	private String lastStat = "";
	private long pNum = (long) 1;
	
	/**
	 * Keys are name#number pairs from the slst templates; values are replacementNumber#suffix.
	 */
	private HashMap<String, String> hmap = new HashMap<String, String>();
	
	private Random r;
	private long randomNumber = (long) 0;
	
	private static String armfTrue = "BEGN=CNTL|ARMF=TRUE|END =CNTL|";
	
	/**
	 * Index of the next slst template; wraps to 0 and, unlike lastStat, survives reconnects.
	 */
	private int nextStat = 0;
	private Date selStatsDt = null;
	/**
	 * Three-digit suffix 100..999 appended to no-colon dates on non-WIN platforms so records
	 * within one second differ.
	 */
	private int startSeq = 100;
	
	/**
	 * Millisecond times up to which stats records and process lists have been generated; both
	 * reset to 0 on disconnect, and each falls back to the other or to the clock when 0.
	 */
	private long lastProcessesSent = (long) 0;
	private long p_lastProcessesSent = (long) 0;
	
	private Calendar cal = Calendar.getInstance();
	private Date now = new Date();
	
	private final static String stopCommandIssued = " STOP command issued ";
	private final static String stopping = " stopping ";
	private final static String serverSocketError = " server socket error ";
	private final static String socketAcceptError = " socket accept error ";
	private final static String startingNewConnection = " starting new connection ";
	private final static String exitingThisThread = " exiting this thread ";
	private final static String retryingAccept = " retrying accept ";
	private final static String unknownCommand = " unknown command - ";
	private final static String comma = ",";
	private final static String poundSign = "#";
	private final static String emptyString = "";
	private final static String blank = " ";
	private final static String threeZeros = "000";
	private final static String verticalBar = "|";
	private final static String traceParm = "trace";
	private final static String hashmapProblems = " hashmap problems ";
	private final static String dash = "-";
	private final static String cdemulatorEnded = "CDEmulator ended";
	private final static String allThreadsDied = "CDEmulator ended - all threads completed";
	private final static String cdemulatorStarted = "CDEmulator started";
	private final static String cdemulatorStarting = "CDEmulator starting - ";
	private final static String sslTlsError = "SSL/TLS error - ";
	private final static String sslTlsSetupError = "SSL/TLS not setup properly - secure connections not supported";
	private final static String uParm = "u";
	private final static String wParm = "w";
	private final static String zParm = "z";
	
	private final static String bigX = "X";
	private final static String node = "Node";
	private final static String dollarSign = "$";
	private final static String asterisk = "*";
	private final static String exclamation = "!";
	
	private static String platform = "";
	
	private static Logger logger = Logger.Factory.getLogger(CDEmulator.class);
	// constructor
	public CDEmulator(int port, int nonPeakPPH, int[] peakHours, int peakPPH) {
		// procs per hour must not exceed one per second
		assert(peakPPH <= 3600);
		// The rate is later used as 3600000 / procsHour milliseconds per process, which is 1000 at
		// 3600.
		assert(nonPeakPPH <= 3600);		
		this.port = port;
		localNode = node + port;
		this.nonPeakPPH = nonPeakPPH;
		this.peakPPH = peakPPH;
		this.peakHours = peakHours;
		// Seeding with the clock plus the port keeps threads built in the same millisecond apart.
		r = new Random(System.currentTimeMillis() + (long) port);
		r = new Random(r.nextLong());
		randomNumber = r.nextLong();
		// Must follow the randomNumber draw, which sets createHMap's first number.
		createHMap(slst);
		// Keeps pNum positive: a negative remainder such as -5 gives -4, then 4.
		pNum = (long) ((randomNumber % (long) 99999) + 1);
		if (pNum < 0)
			pNum = -pNum;
	}
	
	public void run() {
		// Thread name is platform plus port, e.g. unix and 5000 give unix5000.
		Thread.currentThread().setName(platform + port);
		try {
			// Backlog of 2; timeout 0 makes accept block indefinitely. A bind failure ends only
			// this thread.
			sockserv = new ServerSocket(port, 2);
			sockserv.setSoTimeout(0);
			sockserv.setReceiveBufferSize(1024);
		} catch(IOException ioe) {
			traceIt(localNode + serverSocketError + ioe.getMessage());
			return;
		}
		// Clearing lastStat keeps a new client from getting the previous client's record as a
		// retry.
		while(true) {
			lastStat = emptyString;
			try {
				socket = sockserv.accept();
				socket.setReceiveBufferSize(1024);
			} catch (IOException ioe) {
				traceIt(localNode + socketAcceptError + ioe.getMessage());
				// An accept failure closes the listener and ends the thread instead of retrying.
				closeServer();
				return;
			}
			traceIt(localNode + startingNewConnection);
			// look for commands
			cb = new CDEmulatorCommBuffer(socket);
			while(true) {
				String kqv = null;
				try {
					kqv = cb.readCommand();
				}  catch (RuntimeException rte) {
					// A bad header ends this port's thread; any other read error drops the
					// connection, resets pacing state and accepts again.
					if(rte.getMessage().equals(CDEmulatorCommBuffer.badHeader)) {
						traceIt(localNode + blank + rte.getMessage() + blank + port);
						traceIt(localNode + exitingThisThread);
						cb.close();
						closeServer();
						return;
					}
					traceIt(localNode + blank + rte.getMessage());
					traceIt(localNode + retryingAccept);
					try {
						socket.close();
					} catch (IOException ioe) { }
					lastStat = emptyString;
					lastProcessesSent = (long) 0;
					p_lastProcessesSent = (long) 0;
					break;
				}
				command = false;
				try {
					// Independent ifs: handlers run in this order for each marker present.
					if(kqv.indexOf(signon) != -1) {
						doSignon(kqv);
					}
					if(kqv.indexOf(selectFunctionalAuthority) != -1) {
						doSelectFunctionalAuthority(kqv);
					}
					if(kqv.indexOf(apkey) != -1) {
						doApkey(kqv);
					}
					if(kqv.indexOf(selectProcess) != -1) {
						doSelectProcess(kqv);
					}
					if(kqv.indexOf(selectStats) != -1) {
						doSelectStats(kqv);
					}
					// STOP ends only this thread after replying; other ports keep running.
					if(kqv.indexOf(stop) != -1) {
						doStopServer(kqv);
						closeServer();
						return;
					}
				} catch (Throwable e) {
					// Any handler failure, such as a STRT value shorter than 15 characters, drops
					// the connection like a read error.
					traceIt(localNode + "Exception in command processing ");
					traceIt(localNode + retryingAccept);
					cb.close();
					lastStat = emptyString;
					lastProcessesSent = (long) 0;
					p_lastProcessesSent = (long) 0;
					break;
				}
				// Only a recognised command keeps the connection open for the next read.
				if(command)
					continue;
				traceIt(localNode + unknownCommand + kqv);
				traceIt(localNode + retryingAccept);
				try {
					socket.close();
				} catch (IOException ioe) { }
				lastStat = emptyString;
				lastProcessesSent = (long) 0;
				p_lastProcessesSent = (long) 0;
				break;
			}
		}
	}

	private void closeServer() {
		try {
			sockserv.close();
		} catch (IOException e) { }
	}

	/**
	 * Names this emulator in LNOD and LNNM and echoes the requester's USID when one was sent;
	 * unlike the other handlers it does not call doPurgeReqResp.
	 */
	private void doSignon(String kqv) {
		StringBuffer sb = new StringBuffer();
		String name = getKQVValue(kqv, USID);
		for(int i = 0; i < sinf.length; i++) {
			String temp = replaceKQVValue(sinf[i], LNOD, localNode);
			temp = replaceKQVValue(temp, LNNM, localNode);
			if(!name.equals(""))
				temp = replaceKQVValue(temp, USID, name);
			temp = fixupTZDI(temp);
			sb.append(temp);
		}
		cb.write(sb.toString());
		trace(sb.toString());
		command = true;
	}
	
	private void doSelectFunctionalAuthority(String kqv) {
		StringBuffer sb = new StringBuffer();
		String name = getKQVValue(kqv, USER);
		String[] nameSplit = name.split(comma);  // swap the two comma-separated name parts
		// Only an exact two-part value is swapped, e.g. a,b becomes b,a.
		if(nameSplit.length == 2)
			name = nameSplit[1] + comma + nameSplit[0];
		for(int i = 0; i < slfa.length; i++) {
			String temp = slfa[i];
			if(!name.equals(""))
				temp = replaceKQVValue(temp, USER, name);
			temp = fixupTZDI(temp);
			sb.append(temp);
		}
		cb.write(sb.toString());
		trace(sb.toString());
		cb.doPurgeReqResp();
		command = true;
	}
	
	/**
	 * Sends the apky templates unchanged, without TZDI adjustment.
	 */
	private void doApkey(String kqv) {
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < apky.length; i++) {
			sb.append(apky[i]);
		}
		cb.write(sb.toString());
		trace(sb.toString());
		cb.doPurgeReqResp();
		command = true;
	}
	
	/**
	 * Sends the full process list only when at least one interval has elapsed since
	 * p_lastProcessesSent; otherwise only the last selp template.
	 */
	private void doSelectProcess(String kqv) {
		StringBuffer sb = new StringBuffer();
		// When both clocks are 0 the pacing starts now, so that call sends only the last template.
		if(p_lastProcessesSent == (long) 0) {
			if(lastProcessesSent == (long) 0)
				p_lastProcessesSent = System.currentTimeMillis();
			else p_lastProcessesSent = lastProcessesSent;
		}
		int procsHour = getProcsPerHour();
		long dif = System.currentTimeMillis() - p_lastProcessesSent;
		// Example: 360 per hour is one process per 10000 ms; 35000 ms elapsed gives numProc 3. A
		// rate of 0 gives none.
		long numProc = (procsHour != 0 ? (dif / (long) (3600000 / procsHour)) : 0);
		if(numProc > 0) {
			// Advances by whole intervals only, keeping the example's 5000 ms remainder for the
			// next call.
			p_lastProcessesSent += (numProc * (long) (3600000 / procsHour));
			for(int i = 0; i < selp.length; i++) {
				String temp = fixupProcessStats(selp[i]);
				trace(dollarSign + temp);
				temp = fixupTZDI(temp);
				sb.append(temp);
			}
		} else {
			sb.append(fixupTZDI(selp[selp.length - 1]));
			trace(dollarSign + selp[selp.length - 1]);
		}
		cb.write(sb.toString());
		cb.doPurgeReqResp();
		command = true;
	}
	
	/**
	 * Cycles through slst; the caller sees the end of a cycle when nextStat equals slst.length
	 * after this call.
	 */
	private String getNextStatRecord(Date dt) {
		if(nextStat >= slst.length)
			nextStat = 0;
		return slst[nextStat++];
	}

	/**
	 * Each group of slst.length records forms one process sharing one second and one set of hmap
	 * numbers; the reply always ends with endStat.
	 */
	private void doSelectStats(String kqv) {
		startSeq = 100;
		StringBuffer sb = new StringBuffer();
		now = new Date();
		selStatsDt = null;
		String sdt = getKQVValue(kqv, STRT);
		// Keeps the 15-character yyyyMMdd HHmmss part and forces milliseconds to 000 so it parses
		// with sdfi and compares with rsd.
		sdt = sdt.substring(0, 15) + threeZeros;
		String limit$ = getKQVValue(kqv, SSLM);
		// Missing or non-numeric SSLM means no limit.
		long limit = Long.MAX_VALUE;
		try {
			limit = Long.parseLong(limit$);
		} catch(NumberFormatException nfe) { }
		try {
			selStatsDt = sdfi.parse(sdt);
		} catch(ParseException pe) {
			selStatsDt = now;
			trace(pe.getMessage());
		}
		String rsd = sdt;
		// With no lastStat, rsd equals sdt and nothing is resent. A request starting at lastStat's
		// time is a retry: that record is resent first and counts against the limit.
		if(lastStat.length() > 0) {
			rsd = getKQVValue(lastStat, STDL);
			rsd = rsd.substring(0, 15) + threeZeros;
		}
		// retry
		if(rsd.equals(sdt)) {
			if(lastStat.length() > 0) {
				sb.append(lastStat);
				limit--;
				trace(asterisk + lastStat);
			}
		} else {
			// A new start time moves the stats clock to the requested time.
			cal.setTime(selStatsDt);
			lastProcessesSent = cal.getTimeInMillis();
		}
		if(lastProcessesSent == (long) 0) {
			if(p_lastProcessesSent == (long) 0)
				lastProcessesSent = System.currentTimeMillis();
			else lastProcessesSent = p_lastProcessesSent;
		}
		// update this from next available
		if(selStatsDt != null) {
			// Generation starts one second after the requested time; on a fresh connection the
			// clock starts there too.
			cal.setTime(selStatsDt);
			cal.add(Calendar.SECOND, 1);
			startSeq = 100;
			selStatsDt = cal.getTime();
			if(lastStat.length() == 0)
				lastProcessesSent = cal.getTimeInMillis();
		}
		int procsHour = getProcsPerHour();
		// A zero rate pins the clock to now, so only endStat is sent.
		if(procsHour == 0)
			lastProcessesSent = System.currentTimeMillis();
		long dif = System.currentTimeMillis() - lastProcessesSent;
		long numProc = (procsHour != 0 ? (dif / (long) (3600000 / procsHour)) : 0);
		trace(localNode + " " + numProc + " " + kqv);
		// The clock advances by at most limit / slst.length processes. Example: 4 templates, limit
		// 10, numProc 3: 10 / 4 = 2 is not above 3, so it advances 2 intervals.
		if(numProc > 0) {
			// check limit instead of number of processes to process
			if((limit / (long) slst.length) > numProc)
				lastProcessesSent += (numProc * (long) (3600000 / procsHour));
			else lastProcessesSent += (limit / (long) slst.length) * (long) (3600000 / procsHour);
			// subtract 1 to make room for last record
			long howMany = (numProc * (long) slst.length) - 1;
			// Same example: 3 * 4 - 1 = 11 is capped to 9, so with the final record 10 records go
			// out.
			if(howMany > (limit - 1)) {
				howMany = limit - 1;
				trace("Processing limit " + limit);
			}
			for(int i = 0; i < howMany; i++) {
				String temp = fixupDates(selStatsDt, getNextStatRecord(selStatsDt));
				temp = fixupProcessStats(temp);
				temp = fixupTZDI(temp);
				// After a cycle's last template, a new random value, new hmap numbers and the next
				// second begin the next process.
				if(nextStat >= slst.length) {
					randomNumber = r.nextLong();
					incrementHMap();
					cal.setTime(selStatsDt);
					cal.add(Calendar.SECOND, 1);
					startSeq = 100;
					selStatsDt = cal.getTime();
				}
				// write out a continued block before it exceeds 8116 characters
				if(sb.length() > 8116 - temp.length()) {
					// armfTrue marks each full block before it is written; a fresh buffer carries
					// on the reply.
					trace(armfTrue);
					sb.append(armfTrue);
					cb.write(sb.toString());
					sb = new StringBuffer();
				}
				sb.append(temp);
				trace(temp);
			}
			// keep dates increasing; the last record is kept in lastStat
			if(selStatsDt != null) {
				// if sending old stats, jump to the current time
				if(selStatsDt.before(now) && howMany != limit - 1) {
					// Skipped when howMany equals limit - 1, as it does whenever the limit capped
					// the batch.
					selStatsDt = now;
					startSeq = 100;
				} else {
					// otherwise bump by 1 second
					cal.setTime(selStatsDt);
					cal.add(Calendar.SECOND, 1);
					startSeq = 100;
					selStatsDt = cal.getTime();
					lastProcessesSent = cal.getTimeInMillis();
				}
			}
			// Stored in lastStat for a possible retry; hmap numbers are not advanced after it.
			String temp = fixupDates(selStatsDt, getNextStatRecord(selStatsDt));
			temp = fixupProcessStats(temp);
			temp = fixupTZDI(temp);
			lastStat = temp;
			sb.append(temp);
			trace(exclamation + temp);
			randomNumber = r.nextLong();
		}
		sb.append(fixupTZDI(endStat));
		trace(endStat);
		cb.write(sb.toString());
		cb.doPurgeReqResp();
		command = true;
	}
	
	/**
	 * Renaming localNode makes later log lines show the stopping state; run then closes the
	 * listener.
	 */
	private void doStopServer(String kqv) {
		cb.write(stopResponse);
		cb.close();
		traceIt(localNode + stopCommandIssued);
		localNode = stopping;
		traceIt(stopping);
		command = true;
	}
	
	/**
	 * Stamps each known date field with sdate, then steps startSeq, wrapping 999 to 100. UNIX uses
	 * colons for five fields; other platforms only for STAR.
	 */
	private String fixupDates(Date sdate, String kqv) {
		if(sdate == null)
			return kqv;
		
		String temp = kqv;
		if(UNIX) {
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
		startSeq++;
		if(startSeq > 999)
			startSeq = 100;
		return temp;
	}
	
	/**
	 * Uses the non-DST value when the default zone's current offset equals its raw offset.
	 */
	private String fixupTZDI(String kqv) {
		TimeZone tz = TimeZone.getDefault();
		if(tz.getOffset(System.currentTimeMillis()) == tz.getRawOffset()) {
			return replaceKQVValue(kqv, TZDI, nonDstTZDI);
		} else return replaceKQVValue(kqv, TZDI, dstTZDI);
	}
	
	private String fixupDatesColon(Date sdate, String kqv, String kqvtoken) {
		int k = kqv.indexOf(kqvtoken);
		String temp = kqv;
		StringBuffer sb = new StringBuffer();
		FieldPosition fp = new FieldPosition(0);
		sb = sdf1.format(sdate, sb, fp);
		if(k > -1)
			temp = replaceKQVValue(temp, kqvtoken, sb.toString());
		return temp;
	}
	
	/**
	 * Value is yyyyMMdd HHmmss plus 000 on WIN or startSeq elsewhere, 18 characters either way.
	 */
	private String fixupDatesNoColon(Date sdate, String kqv, String kqvtoken) {
		int k = kqv.indexOf(kqvtoken);
		String temp = kqv;
		StringBuffer sb = new StringBuffer();
		FieldPosition fp = new FieldPosition(0);
		sb = sdf2.format(sdate, sb, fp);
		if(k > -1) {
			if(WIN)
				temp = replaceKQVValue(kqv, kqvtoken, sb.toString() + threeZeros);
			else temp = replaceKQVValue(kqv, kqvtoken, sb.toString() + startSeq);
		}
		return temp;
	}

	/**
	 * Searching from i + 1 skips the token's own bar. Example: in |USID=bob|END the next bar is at
	 * 9, giving bob. A value with no following bar gives the empty string.
	 */
	private static String getKQVValue(String kqv, String token) {
		int i = kqv.indexOf(token);
		if(i == -1)
			return emptyString;
		int j = kqv.substring(i + 1).indexOf(verticalBar);
		if(j == -1)
			return emptyString;
		return kqv.substring(i + token.length(), i + 1 + j);
	}
	
	/**
	 * Recurses from each value's closing bar to replace every occurrence: |A=1|A=2| with x gives
	 * |A=x|A=x|. An occurrence with no closing bar is left as is.
	 */
	private static String replaceKQVValue(String kqv, String token, String value) {
		int i = kqv.indexOf(token);
		if(i == -1)
			return kqv;
		int j = kqv.substring(i + 1).indexOf(verticalBar);
		if(j == -1)
			return kqv;
		StringBuffer sb = new StringBuffer();
		sb.append(kqv.substring(0, i + token.length()));
		sb.append(value);
		sb.append(replaceKQVValue(kqv.substring(i + 1 + j), token, value));
		return sb.toString();
	}
	
	/**
	 * For a mapped name#number, PNUM takes the mapped number, PNAM the name's first three
	 * characters plus the suffix, and the node fields localNode. Example: AB with 8#3 gives ABX3.
	 */
	private String fixupProcessStats(String kqv) {
		String name = getKQVValue(kqv, PNAM);
		String number = getKQVValue(kqv, PNUM);
		if(name.equals("") || number.equals(""))
			return kqv;
		String x = hmap.get(name + poundSign + number);
		if(x == null)
			return kqv;
		String[] y = x.split(poundSign);
		if(y.length != 2)
			return kqv;
		String temp = replaceKQVValue(kqv, PNUM, y[0]);
		// Pads short names to three characters: A becomes AA, then AAX.
		if(name.length() < 2)
			name = name + name;
		if(name.length() < 3)
			name = name + bigX;
		name = name.substring(0, 3);
		name = name + y[1];
		temp = replaceKQVValue(temp, PNAM, name);
		temp = replaceKQVValue(temp, PNOD, localNode);
		temp = replaceKQVValue(temp, SBND, localNode);
		temp = replaceKQVValue(temp, LNOD, localNode);
		return temp;
	}

	/**
	 * Duplicate pairs collapse to one key. Numbers rise by one per key in HashMap iteration order,
	 * wrapping to 1 at 99999, with suffix 99999 % number: start 5 gives 5#4, then 6#3.
	 */
	private void createHMap(String[] stats) {
		for(int i = 0; i < stats.length; i++) {
			String name = getKQVValue(stats[i], PNAM);
			if(name.equals(""))
				continue;
			String number = getKQVValue(stats[i], PNUM);
			if(number.equals(""))
				continue;
			hmap.put(name + poundSign + number, "");
		}
		
		Set<String> ks = hmap.keySet();
		int start = (new Long((randomNumber % (long) 99999) + 1)).intValue();
		if(start < 0)
			start = -start;
		Iterator<String> it = ks.iterator();
		while(it.hasNext()) {
			if(start >= 99999)
				start = 1;
			String x = "" + (new Long(99999 % start)).intValue();
			String o = it.next();
			hmap.put(o, "" + start++ + poundSign + x);
		}
	}

	/**
	 * Adds the key count to each number, resetting to 1 past 99999; with 3 keys, 5#4 becomes 8
	 * with suffix |randomNumber % 8|. A value without two parts throws.
	 */
	private void incrementHMap() {
		Set<String> ks = hmap.keySet();
		Iterator<String> it = ks.iterator(); 
		int inc = hmap.size();
		while(it.hasNext()) {
			String o = it.next();
			String x = hmap.get(o);
			String y[] = x.split(poundSign);
			if(y.length != 2)
				throw new RuntimeException(hashmapProblems);
			int newValue = (new Integer(y[0])).intValue() + inc;
			if(newValue > 99999)
				newValue = 1;
			int newRandom = (new Long(randomNumber % (long) newValue)).intValue();
			if(newRandom < 0)
				newRandom = -newRandom;		
			String xx = "" + newRandom;
			hmap.put(o, "" + newValue + poundSign + xx);
		}
	}
	
	/**
	 * Debug output only with the trace argument; traceIt always logs at info.
	 */
	private void trace(String tr) {
		if(trace)
			logger.debug(localNode + " " + tr);
	}

	public static void traceIt(String tr) {
		logger.info(tr);
	}
	
	/**
	 * Needs exactly seven arguments; otherwise prints usage and exits with status 1.
	 */
	public static void main(String[] args) {
		// arguments
		String port = "";
		String procsPerHour = "";
		String peakTime$ = "";
		String peakProcsPerHour = "";
		String dur = "";
		String[] ports;
		String[] ph;
		
		if(args.length != 7) {
			traceIt("Usage:  CDEmulator platform, port/port-range, processes/hour peak-time process/hour-peak duration trace");
			traceIt("          platform = win, unix, or zos");
			traceIt("          port/port-range = nnnn or nnnn-nnnn");
			traceIt("          processes/hour = nnnn");
			traceIt("          peak-time (hh-hh or .)");
			traceIt("          processes/hour in peak = nnnn");
			traceIt("          duration = nnnnn seconds (0=forever)");
			traceIt("          trace|notrace");
			System.exit(1);
		}
		
		// read parms
		platform = args[0];
		port = args[1];
		procsPerHour = args[2];
		peakTime$ = args[3];
		peakProcsPerHour = args[4];
		dur = args[5];
		if(args[6].toLowerCase().equals(traceParm))
			trace = true;
		
		// A single port becomes a one-port range; the first port must not exceed the second.
		ports = port.split(dash);
		if(ports.length == 1) {
			ports = new String[2];
			ports[0] = port;
			ports[1] = port;
		}
		
		ph = peakTime$.split(dash);
		
		// Anything but two dash-separated hours, such as a dot, leaves both -1 and disables the
		// peak rate.
		int[] peakHours = new int[2];
		for(int i = 0; i < 2; i++)
			peakHours[i] = -1;
		
		if(ph.length == 2)
			for(int i = 0; i < 2; i++)
				peakHours[i] = Integer.parseInt(ph[i]);
		
		int port1 = Integer.parseInt(ports[0]);
		int port2 = Integer.parseInt(ports[1]);
		int nonPeakPPH = Integer.parseInt(procsPerHour);
		
		int peakPPH = Integer.parseInt(peakProcsPerHour);

		int duration = Integer.parseInt(dur);
		// 0 runs until every thread has ended; other values are seconds, at most 2147483 so the
		// milliseconds fit an int.
		if(duration == 0)
			duration = Integer.MAX_VALUE;
		else duration = duration * 1000;
		
		CDEmulatorData cded = null;
		// Only the first letter counts: u selects unix, w win, anything else zOS.
		if(platform.toLowerCase().startsWith(uParm)) {
			UNIX = true;
			cded  = new CDEmulatorData_unix();
		} else if(platform.toLowerCase().startsWith(wParm)) {
			WIN = true;
			cded  = new CDEmulatorData_win();
		} else {
			ZOS = true;
			cded  = new CDEmulatorData_zOS();
		}
		
		// Must be filled before any CDEmulator is built, since the constructor reads slst.
		sinf = cded.getSinf();
		slfa = cded.getSlfa();
		apky = cded.getApky();
		selp = cded.getSelp();
		slst = cded.getSlst();
		endStat = cded.getEndStat();
		stopResponse = cded.getStopResponse();
		nonDstTZDI = cded.getNonDstTZDI();
		dstTZDI = cded.getDstTZDI();
		
		LogManager.init("log4j");
		if(trace)
			logger.setLogLevel("DEBUG");

		traceIt(cdemulatorStarting + args[0] + blank + args[1] + blank + args[2] + blank + args[3] + blank + args[4] + blank + args[5] + (trace ? " trace" : blank));

		// ssl/tls
		try {
			// A configuration failure is only logged; the emulators still start.
			new CDEmulatorConfig().getConfiguration();
		} catch(RuntimeException rte) {
			traceIt(sslTlsError + rte.getMessage());
			traceIt(sslTlsSetupError);
		}

		// start emulator
		CDEmulator[] cde = new CDEmulator [port2 - port1 + 1];
		// Port i goes to slot i - port1 and starts as soon as it is built.
		for(int i = port1; i < port2 + 1; i++) {
			cde[i - port1] = (new CDEmulator (i, nonPeakPPH, peakHours, peakPPH));
			cde[i - port1].start();
		}
		
		traceIt(cdemulatorStarted);
		
		// Forever mode polls once a second and exits when every port thread has ended, e.g. after
		// STOP on each.
		if(duration == Integer.MAX_VALUE)
			while(true) {
				try {
					sleep(1000);
				} catch(InterruptedException ie) { }
				if(areAllThreadsDead(cde)) {
					traceIt(allThreadsDied);
					System.exit(0);
				}
			}
		
		try {
			// System.exit after the duration ends all port threads, whatever their state.
			sleep(duration);
		} catch(InterruptedException ie) { }
		traceIt(cdemulatorEnded);
		System.exit(0);
	}

	private static boolean areAllThreadsDead(CDEmulator[] cde) {
		for(int i = 0; i < cde.length; i++)
			if(cde[i].isAlive())
				return false;
		return true;
	}

	/**
	 * Peak applies from the first hour up to, not including, the second: 9-17 covers hours 9 to
	 * 16, while 22-6 never matches.
	 */
	private int getProcsPerHour() {
		int procsHour = nonPeakPPH;
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		if((peakHours[0] != -1) && (c.get(Calendar.HOUR_OF_DAY) >= peakHours[0]) && (c.get(Calendar.HOUR_OF_DAY) < peakHours[1]))
			procsHour = peakPPH;
		return procsHour;
	}
}

/*
 * Writes log messages to an output stream, which is System.out unless the LOGFILE property names a
 * file. Each instance first tries to open a socket to host:port, retrying up to RETRYNUM times,
 * and logDaemonRunning records whether that worked. The level methods filter on the shared static
 * logLevel and pass messages to log(). When not connected, log() always prints to out; when
 * connected, it prints only if the LOGCONSOLE property was true. The read, list, size and clear
 * methods return -1, null or false when no connection was made, and close() releases the socket
 * and any file stream.
 */
package com.obbenor.log;

import com.obbenor.security.provider.SCIAuthWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

public class LogProxy {

	public static final String separator = System.getProperty("line.separator");

	// Log FileType
	private byte protocol;
	private byte type;

	// Levels for message filtering
	private static int logLevel = 0;
	/**
	 * Higher values let more messages through; logLevel starts at 0, so only logStandard and
	 * logError output appears until setLogLevel raises it.
	 */
	public static final int DEBUG2 = 4;
	public static final int DEBUG1 = 3;
	public static final int DEBUG = 2;
	public static final int STANDARD = 0;
	public static final int ERROR = 1;

	public static final int RETRYNUM = 5;
	private static String host = "localhost";
	private static int port;
	private static String key;
	private static String pswd;

	private boolean logDaemonRunning = false;
	
	PrintStream out = System.out;

	// Socket
	private Socket socket = null;

	private static boolean consoleFlag = false;
    static {
        try {
            String console = System.getProperty("LOGCONSOLE");
            if (console != null) {
            	// Boolean parsing is true only for "true" in any case; any other value leaves
            	// console echo off.
            	consoleFlag = new Boolean(console);
            }
        } catch (Exception e) {
			System.out.println("LogProxy static:"+e.getMessage());
			e.printStackTrace();
        }
    }

	private LogProxy() throws Exception {
		create();
	}

	/**
	 * What you will call to get the LogProxy.
	 */
	public static LogProxy getInstance() {
		LogProxy lp = null;
		try {
			lp = new LogProxy();
		} catch (Exception e) {
			e.printStackTrace();
			lp = null;
		}
		return (lp);
	}

	/**
	 * Indicates whether the log proxy state is running.
	 */
	public boolean isRunning() {
		return false;
	}

	/**
	 * Creates a new socket to log daemon.
	 * 
	 * Precondition: The socket passed in has been closed or is not assigned.
	 */
	private void create() throws Exception {
		try {
			if (socket != null) {
				try {
					socket.close();
					socket = null;
				} catch (Exception e) {
				}
			}
			int retry = 0;
			// The delay is computed before retry is incremented, so the waits after each failed
			// attempt are 0, 250, 500, 750 and 1000 ms across the five tries.
			while (retry < RETRYNUM) {
				try {
					System.out.println("host " + host + ":" + port);
					socket = new Socket(host, port);
					logDaemonRunning = true;
					System.out.println("host " + host + ":" + port + logDaemonRunning);
					break;

				} catch (Exception e) {
					try {
						Thread.sleep(250 * retry++);
					} catch (Exception ex) {
						// Ignore
					}
				}
			}
			// Thrown here so the outer catch below handles both a failed connection and any other
			// error the same way, by falling back to a log file.
			if (! logDaemonRunning) {
				throw new Exception("Cannot connect");
			}

		} catch (Exception e) {
				System.out.println("Connection fails");
			    logDaemonRunning = false;;
		        String logFile = System.getProperty("LOGFILE");
		        if (logFile != null) {
		        	try { 
		        		// Opened in append mode so earlier log contents are kept; if opening
		        		// fails, output stays on System.out.
		        		FileOutputStream os = new FileOutputStream(logFile, true);
		        		out = new PrintStream(os);
		        	}
		        	catch (Exception x) { 
		        		out = System.out;
		        	}
		        }
		}
	}

	/**
	 * private method to authenticate the logproxy client program with the
	 * GCLogDaemon.
	 * 
	 * Precondition: The socket passed in has a good connection to the log
	 * daemon.
	 */
	private void authenticate(String key, byte passphrase[]) throws Exception {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		SCIAuthWriter saw = new SCIAuthWriter();

		saw.setKey(key);
		saw.setPassphrase(passphrase);

		byte[] data = (this.toString() + ":" + "LogProxy").getBytes();

		// The authentication record is written into the in-memory buffer bos.
		saw.writeRecord(data, true, bos);

	}

	public void close() throws Exception {
		if (socket != null) {
			socket.close();
			socket = null;
			logDaemonRunning = false;
		}
		// Only a file stream is closed; System.out is never closed and is restored, so later log()
		// calls still print.
		if (out != System.out) {
			out.close();
			out = System.out;
		}
	}

	/**
	 * public method to set the loglevel to preserve.
	 */
	public static void setLogLevel(int level) {
		// Negative levels are ignored, so logLevel stays at 0 or above and logStandard's check
		// always passes.
		if (level >= 0) {
			LogProxy.logLevel = level;
		}
	}

	public static int getLogLevel() {
		return logLevel;
	}

	/**
	 * Log a particular message on a particular debug level.
	 */
	public void logDebug(byte[] msg, byte protocol, byte type) throws Exception {
		// Example: at logLevel 3, logDebug and logDebug1 print but logDebug2 does not.
		if (logLevel >= LogProxy.DEBUG) {
			log(msg, protocol, type);
		}
	}

	public void logDebug1(byte[] msg, byte protocol, byte type) throws Exception {
		if (logLevel >= LogProxy.DEBUG1) {
			log(msg, protocol, type);
		}
	}

	public void logDebug2(byte[] msg, byte protocol, byte type) throws Exception {
		if (logLevel >= LogProxy.DEBUG2) {
			log(msg, protocol, type);
		}
	}

	public void logStandard(byte[] msg, byte protocol, byte type) throws Exception {
		if (logLevel >= LogProxy.STANDARD) {
			log(msg, protocol, type);
		}
	}

	/**
	 * log an error message.
	 */
	public void logError(byte[] msg, byte protocol, byte type) throws Exception {
		// Errors skip the level check, so they are logged at every level.
		log(msg, protocol, type);
	}

	/**
	 * log a particular message to the output stream.
	 */
	synchronized void log(byte[] msg, byte protocol, byte type) throws Exception {
		try {
			if (!logDaemonRunning) {
				// With no socket, every message goes to out; the return prevents the console-flag
				// branch from printing it a second time.
				out.println("STDOUT:" + new String(msg));
				return;
			}
			else if (consoleFlag) { 
				out.println("STDOUT:" + new String(msg));
			}
		} catch (Exception e) {
	        // If writing to out fails, the message still reaches System.out.
	        System.out.println("STDOUT:" + new String(msg));
		}
	}

	/**
	 * Waits for the log daemon port to clear; returns true if no daemon is running.
	 */
	public boolean stopLog() throws Exception {
		try {
			if (! logDaemonRunning) {
				return (true);
			}
			try { 
			// Waits ten seconds for the port to clear and then reports false, meaning a daemon was
			// connected.
			Thread.sleep(10000);
			}
			catch(InterruptedException iex ) { 
				System.out.println("Thread Sleep interrupted Exception waiting for the LogDaemon port to clear");
			}
			return (false);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * clear the specified log
	 * 
	 * it doesn't do anything if the port is not opened.
	 */
	public boolean clearLog(byte logType) {
		try {
			if (! logDaemonRunning) {
				return (false);
			}
			isRunning();
			byte[] temp = new byte[1];
			temp[0] = logType;
			// Every path of clearLog returns false.
			return (false);
		} catch (Exception e) {
			e.printStackTrace();
			return (false);
		}
	}

	public String[] getList() throws Exception {
		try {
			if (! logDaemonRunning) {
				return (null);
			}
			byte[] filesList =  null;

			if (filesList == null) {
				return (null);
			}
			// Tokens are split on whitespace; an empty result gives null rather than an empty
			// array, so callers check for null, as main does.
			StringTokenizer st = new StringTokenizer(new String(filesList));
			java.util.Vector v = new java.util.Vector();

			while (st.hasMoreTokens()) {
				String tmp = st.nextToken();
				v.add((Object) tmp);
			}
			if (v.size() == 0) {
				return (null);
			}

			String[] result = new String[v.size()];

			for (int i = 0; i < v.size(); i++) {
				result[i] = (String) v.elementAt(i);
			}

			return (result);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void initRead(byte protocol, byte type) throws Exception {
		try {
			if (! logDaemonRunning) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public long getFileSize() throws Exception {
		if (! logDaemonRunning) {
			return (-1);
		}
		long ret = -1;
		return ret;
	}

	public int read(byte buf[]) throws Exception {
		if (! logDaemonRunning) {
			return (-1);
		}
		// Delegates with the whole buffer as the range.
		return (read(buf, 0, buf.length));
	}

	public int read(byte buf[], int from, int len) throws Exception {
		if (! logDaemonRunning) {
			return (-1);
		}
		return (-1);
	}


	/**
	 * main used for testing.
	 */
	public static void main(String args[]) {
		try {
			LogProxy.host = args[0];
			LogProxy.port = Integer.parseInt(args[1]);

			// The cast keeps only the low 8 bits, so an argument of 300 becomes 44.
			byte protocol = (byte) Integer.parseInt(args[2]);
			byte type = (byte) Integer.parseInt(args[3]);

			String head = args[4];
			LogProxy d = LogProxy.getInstance();

			d.log((head + ":This is a test").getBytes(), protocol, type);
			d.log((head + ":This is a second test").getBytes(), protocol, type);
			d.log((head + ":This is a third test").getBytes(), protocol, type);
			
			d.initRead(protocol, type);

			System.out.println("The file size is " + d.getFileSize());

			byte buf[] = new byte[1024];

			// The read loop runs only while getFileSize reports a positive size; the -1 it returns
			// ends the loop at once.
			while ((int) d.getFileSize() > 0) {
				d.read(buf);

				System.out.print(new String(buf));
				System.out.println("The size now is " + (int) d.getFileSize());
			}

			String mylist[] = d.getList();
			for (int i = 0; mylist != null && i < mylist.length; i++) {
				System.out.println("The list is " + mylist[i]);
			}

			d.stopLog();
			d.close();

			System.out.println("End of reading ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.obbenor.scc.ccFtpAgent;

import com.obbenor.component.common.logging.LogManager;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Delivers event data as SNMP traps to the engine configured in the agent configuration.
 */

public class CCFtpAgent {

	private static final int CONNECTION_TIMEOUT = 10000;
	private static final byte[] quit = { 113, 117, 105, 116, 10 }; // "quit\n" in bytes

	public static final Logger logger = Logger.Factory.getLogger(CCFtpAgent.class);

	/**
	 * Sends the event data passed in as an SNMP trap.
	 * @param args [0] holds the event-related data as XML, for the outgoing SNMP Trap.
	 */
	public static void sendTrap(String[] args) throws Exception {
		logger.info("CCFtpAgent.sendTrap invoked");

		// Reading the configuration comes first, so a missing or invalid config throws before any
		// argument is parsed.
		CCFtpAgentAttr attr = new CCFtpAgentAttr();
		
		Map event = new HashMap();

		// Without arguments the error is only logged, and a trap with an empty event map is still
		// sent.
		if ((args != null) && (args.length > 0)) {
			String xmlString = args[0];
			logger.info("args.length = " + args.length + ", arg[0] = " + xmlString);
			Document trapDoc = XMLUtil.getDocument(xmlString);

			// event map now contains key-value pairs of the elements
			XMLUtil.initElementValueMap(trapDoc.getFirstChild(), event);
		}
		else {
			logger.error("No argument passed to CCFtpAgent.sendTrap()");
		}

		// The source port is null when the optional sourcePort element is absent or blank.
		SNMPGenerator trapSender = new SNMPGenerator(attr.getEngineHostName(), attr.getEngineServicePort(), attr.getSourcePort());
		trapSender.sendTrap(event);
		logger.info("CCFtpAgent Trap sent to " + attr.getEngineHostName() + ":" + attr.getEngineServicePort());
	}


	/**
	 * Connects to an FTP server, reads its welcome message and then sends it a quit
	 * command. A timeout while reading the welcome message is reported and the
	 * connection is still closed.
	 */
	public static void talkToFTP() {

		Socket socket = new Socket();

		OutputStream os = null;
		InputStream is = null;

		InputStreamReader isr = null;
		BufferedReader br = null;

		SocketAddress addr = new InetSocketAddress("ftp-a.example", 21);

		addr = new InetSocketAddress("ftp-b.example", 21);

		addr = new InetSocketAddress("ftp-c.example", 1364);

		addr = new InetSocketAddress("ftp-d.example", 7021);

		addr = new InetSocketAddress("ftp-e.example", 47120);

		addr = new InetSocketAddress("ftp-f.example", 21);

		try {

			socket.connect(addr, CONNECTION_TIMEOUT);
			System.out.println("Connected okay, assuming FTP server there and up\n");

			// The same 10-second limit applies to each read, so readLine cannot block indefinitely
			// on a silent server.
			socket.setSoTimeout(CONNECTION_TIMEOUT);

			os = socket.getOutputStream();
			is = socket.getInputStream();
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);

			String line;
			StringBuffer welcomeMessage = new StringBuffer();

			System.out.println("Trying to get welcome message from server ....\n");
			try {

				// a multi-line reply ends with the line whose fourth character is a space
				do {
					// "220-Hello" continues the loop and "220 Ready" ends it; a line of four
					// characters or fewer also ends it. Any exception here, including one from a
					// null line at end of stream, goes to the catch below.
					line = br.readLine();

					welcomeMessage.append(line).append("\n");
				} while (line.length() > 4 && line.charAt(3) != ' ');

				System.out.println("Welcome message:");
				System.out.println(welcomeMessage);

			} catch (Exception e) {
				System.out.println("Timeout occurred trying to get the Welcome message from the server - "
						+ e.getMessage() + "\n");
			}

			System.out.println("Sending quit message to FTP server now\n");
			try {
				// Failure to send is ignored; the finally block still closes the reader and
				// socket.
				os.write(quit);
			} catch (Exception e) {

			}
		} catch (Exception e) {
			System.out.println("Problem connecting, assuming FTP server either not there or not up - " + e.getMessage());
			// The finally block still runs after this return.
			return;
		} finally {
			// Closing the reader closes the socket's input stream; the socket itself is closed
			// next.
			if (br != null) {

				try {
					br.close();
				} catch (IOException e) {
				}
			}

			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}

			System.out.println("That's all folks!");
		}

	}

	public static void main(String[] args) {

		// Logging is set up before sendTrap so the loggers in CCFtpAgent and CCFtpAgentAttr are
		// usable.
		LogManager.init("log4j");

		try {
			sendTrap(args);
		} catch (Exception e) {
			System.out.println("Error sending trap: " + e.getMessage());
		}
	}

}

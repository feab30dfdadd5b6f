/*
 * Sends an SNMP trap built from an XML argument to the engine host and port read from
 * SCCWsFtpAgentAttr, and separately can probe an FTP server by connecting, reading its welcome
 * reply and writing the quit bytes. main initializes logging and calls only sendTrap, while
 * talkToFTP runs on its own and prints to standard output instead of the logger.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.logging.LogManager;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.component.common.util.XMLUtil;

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
import org.w3c.dom.Node;

public class SCCWsFtpAgent {
	
	/**
	 * Milliseconds, used both as the connect timeout and as the read timeout for each readLine.
	 */
	private static final int CONNECTION_TIMEOUT = 10000;
	/**
	 * Bytes written to the server after the welcome reply; a failure to write them is ignored.
	 */
	private static final byte[] quit = {0x71,0x75,0x69,0x74,0x0a};
	public static final Logger logger = Logger.Factory.getLogger(SCCFtpAgent.class);
	
	/**
	 * Parses args[0] as XML and sends a trap with the values gathered from it; with null or empty
	 * args it logs an error and still sends a trap with an empty event map. Parse and send errors
	 * propagate to the caller.
	 */
	public static void sendTrap(String[] args) throws Exception {
		logger.info("CCFtpAgent.sendTrap invoked");
		SCCWsFtpAgentAttr attr = new SCCWsFtpAgentAttr();
		Map event = new HashMap();
		if(args!=null && args.length > 0)
		{
			String xmlString = args[0];
			logger.info("args.length = " + args.length + ", arg[0] = " + xmlString);
			Document trapDoc = XMLUtil.getDocument(xmlString);
			Node trapDocNode = trapDoc.getFirstChild();
	        // Only this call adds entries to event; it is handed the document's first child node.
	        XMLUtil.initElementValueMap(trapDocNode, event);			
		}
		else
		{
			logger.error("No argument passed to CCFtpAgent.sendTrap()");
		}
        // Host and port are read from attr when sending, and the same getters are called again for
        // the log line.
        FtpSNMPGenerator trapSender = new FtpSNMPGenerator(attr.getEngineHostName(), attr.getEngineServicePort());
        trapSender.sendTrap(event);
        logger.info("CCFtpAgent Trap sent to " + attr.getEngineHostName() + ":" + attr.getEngineServicePort());
	}
	
	public static void talkToFTP() {
		Socket socket = new Socket();
		OutputStream os = null;
		InputStream is = null;
		InputStreamReader isr = null;
		SCCBufferedReader br = null; 
		StringBuffer welcomeMessage;
		/**
		 * FTP server name or IP 
		 * port # default is 21, but could be configured to be anything in 0-65535
		 */
		SocketAddress addr = new InetSocketAddress("ftp-host-1.example", 21);
		// Each assignment replaces the previous address, so only the last one is connected to
		// below.
		addr = new InetSocketAddress("ftp-host-2.example", 21);
		addr = new InetSocketAddress("ftp-host-3.example", 1364);
		addr = new InetSocketAddress("ftp-host-4.example", 7021);
		addr = new InetSocketAddress("ftp-host-5.example",47120);
		addr = new InetSocketAddress("ftp-host-6.example", 21);
		try {
			// A refused or timed-out connect lands in the outer catch, which returns; the finally
			// block still closes the socket.
			socket.connect(addr, CONNECTION_TIMEOUT); 
			System.out.println("Connected okay, assuming FTP server there and up\n");
			// Without a read timeout, readLine could block forever on a server that sends nothing.
			socket.setSoTimeout(CONNECTION_TIMEOUT);
			os = socket.getOutputStream();
			is = socket.getInputStream();
			isr = new InputStreamReader(is);
			br = new SCCBufferedReader(isr);
			welcomeMessage = new StringBuffer();
			System.out.println("Trying to get welcome message from server ....\n");
		    try
            {
		    	String line;
            	// Reads reply lines until one has a space as its fourth character, is four
            	// characters or shorter, or the stream ends: for 220-Hello then 220 Ready, the
            	// first line continues because charAt(3) is '-', and the second stops the loop.
            	do  {
            		line = br.readLine();
            		if (line == null) break;
            		welcomeMessage.append(line).append("\n");
            	} while(line.length()>4 && line.charAt(3) != ' ');		            	
				System.out.println("Welcome message:");
				System.out.println(welcomeMessage);
            }
            catch (Exception e)
            {
            	// Any read failure, including the socket timeout, is reported here, and the quit
            	// bytes are still sent afterwards.
            	System.out.println("Timeout occurred trying to get the Welcome message from the server - "+e.getMessage()+"\n");            	
            }
            System.out.println("Sending quit message to FTP server now\n");
            try { os.write(quit); } catch (Exception e) { }
		}
		catch (Exception e)
		{
			System.out.println("Problem connecting, assuming FTP server either not there or not up - "+e.getMessage());
			return;
		}
		finally {
			// br is closed before the socket; it is still null when the connect failed, so only
			// the socket is closed then.
			if(br!=null)
				try { br.close(); } catch (IOException e) { }
			if(socket!=null)
				try { socket.close(); } catch (IOException e) { }
			System.out.println("That's all folks!");
		}

	}
	
	/**
	 * Only sendTrap runs; any exception from it is printed rather than rethrown.
	 */
	public static void main(String[] args) {
		  LogManager.init("log4j");
		  try { 
			  sendTrap(args); 
		  } catch (Exception e) { 
			  System.out.println("Error sending trap: " + e.getMessage());
		  }

	}

}

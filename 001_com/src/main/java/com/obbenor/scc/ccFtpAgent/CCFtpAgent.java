/*
 * Command-line tool that turns an XML argument into an event map and sends it as a trap to the
 * engine, plus a standalone probe that reads an FTP server's greeting. main initializes logging
 * and then calls sendTrap; it does not call talkToFTP. The probe connects with a ten-second
 * timeout, reads the possibly multi-line welcome reply, writes QUIT, and always closes the reader
 * and socket.
 */
package com.obbenor.scc.ccFtpAgent;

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

public class CCFtpAgent {
    // Timeout period on connect and read attempts
	private static final int CONNECTION_TIMEOUT = 10000;

    /**
     * Raw bytes of the FTP QUIT command with a newline terminator, sent once the greeting has been
     * read.
     */
    private static final byte[] quit = {(byte) 'q', (byte) 'u', (byte) 'i',
                                      (byte) 't', (byte) '\n' };
    
    public static final Logger logger = Logger.Factory.getLogger(CCFtpAgent.class);   
    
	/**
	 * Sends a trap built from the XML passed as the first argument.
	 */
	public static void sendTrap(String[] args) throws Exception {
		logger.info("CCFtpAgent.sendTrap invoked");	

		CCFtpAgentAttr attr = new CCFtpAgentAttr();
		
		// With no argument the map stays empty and a trap is still sent.
		Map event = new HashMap();
		if((args != null) && (args.length > 0)) {
			String xmlString = args[0];
			logger.info("args.length = " + args.length + ", arg[0] = " + xmlString);	 
			Document trapDoc = XMLUtil.getDocument(xmlString);
			// Element values under the document's first node are copied into the event map.
			XMLUtil.initElementValueMap(trapDoc.getFirstChild(), event);
		} else {
			logger.error("No argument passed to CCFtpAgent.sendTrap()");
		}
		
		// send trap to Engine using Agent Trap agent.
		SNMPGenerator trapSender = new SNMPGenerator(
				attr.getEngineHostName(), 
				attr.getEngineServicePort(), 
				attr.getSourcePort());
		// The destination host and ports come from CCFtpAgentAttr.
		trapSender.sendTrap(event);
		logger.info("CCFtpAgent Trap sent to " + attr.getEngineHostName() + ":" + attr.getEngineServicePort());			 
	}       
	
    /* This program connects to a FTP server and reads the banner
	 * as a proof of it supporting a valid FTP-like server. */
	public static void talkToFTP()
	{
		Socket socket = new Socket();
		OutputStream os =null;
		InputStream is =null;
		InputStreamReader isr =null;
		SCCBufferedReader br = null;
		SocketAddress addr = new InetSocketAddress("ftphost1.example",21);
		addr = new InetSocketAddress("ftphost2.example",21);
		addr = new InetSocketAddress("ftphost3.example",1364);
		addr = new InetSocketAddress("ftphost4.example",7021);
		addr = new InetSocketAddress("ftphost5.example",47120);
		addr = new InetSocketAddress("ftphost6.example",21);
		try {
			// The connect and every later read share the ten-second limit; a connect failure
			// prints a message and returns, and the finally block still runs.
			socket.connect(addr, CONNECTION_TIMEOUT);
			System.out.println ("Connected okay, assuming FTP server there and up\n");
			socket.setSoTimeout(CONNECTION_TIMEOUT);
			os = socket.getOutputStream();
			is = socket.getInputStream();
			isr = new InputStreamReader(is);
			br = new SCCBufferedReader(isr);
            String line; 
            StringBuffer welcomeMessage = new StringBuffer();
            //  handle multiple line response
            //  Number(space)
            System.out.println ("Trying to get welcome message from server ....\n");
            try {
            	do {
	            	line = br.readLine();
	            	if (line == null) {
	            		break;
	            	}
	            	welcomeMessage.append(line).append("\n");	            	
            	} while (line.length() > 4 && line.charAt(3) != ' ');
            	System.out.println ("Welcome message:");
            	System.out.println (welcomeMessage);
			} catch (Exception e) {
				System.out.println ("Timeout occurred trying to get the Welcome message from the server - "+e.getMessage()+"\n");
			}
            System.out.println ("Sending quit message to FTP server now\n");
			try {
				os.write(quit);
			} catch (Exception e) {
			}
		}
		catch (Exception e) { System.out.println("Problem connecting, assuming FTP server either not there or not up - "+e.getMessage()); return; }
		finally
		{
			// The reader is closed before the socket, and close errors are ignored.
			if(br != null) {try{br.close();} catch(IOException e){}}
			if(socket != null) {try {socket.close();} catch(IOException e){}}
			System.out.println ("That's all folks!");
		}
	}    
	
	public static void main(String[] args) {
		LogManager.init("log4j");
		try {
			sendTrap(args);
		} catch(Exception e) {
			System.out.println("Error sending trap: " + e.getMessage());
		}
	}
}

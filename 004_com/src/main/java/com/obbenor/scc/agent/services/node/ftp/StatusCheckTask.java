/*
 * Polls an FTP server by opening a TCP connection to its host and port, optionally from a local
 * port chosen within a configured range. It sets the node status from the outcome: READY once
 * connected, and DOWN when no source port can be bound or the connection fails, unless the node
 * was never contacted. While connected, it reads the server's greeting into the node service and
 * sends a quit command before closing. A shunned node is not polled.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.cd.sdk.PortRange;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Date;

class StatusCheckTask extends Task
{
	/**
	 * The bytes of "quit" followed by a line feed (0xA), written raw to end the FTP session.
	 */
	private static final byte[] quit = {'q', 'u', 'i', 't', 0xA };
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	/**
	 * Replaced in the constructor by the node service's logger.
	 */
	private Logger logger = Logger.Factory.getLogger(com.obbenor.scc.agent.services.node.gis.GetStatusTask.class);

	public StatusCheckTask(NodeService nodeService)
	{
		super(nodeService);
		this.logger = nodeService.getLogger();
	}

	public void perform(NodeService mbean)
	{
		FtpNodeService nodeService = (FtpNodeService) mbean;
		
		if (NodeStatus.SHUNNED.equals(nodeService.getNodeStatus()))
			return;

		String hostName = nodeService.getHostName();
		int port = nodeService.getFtpPort();
		String portRange = nodeService.getSourcePort();
		InetAddress myAddr = nodeService.getMyAddress();
		// Multiplied by 1000 to get milliseconds, so a setting of 30 gives 30000; it is used for
		// the connect and, through setSoTimeout, for each read.
		int connectionTimeout = nodeService.getConnectionTimeout() * 1000;
		// The poll time is recorded before any network work, so it is set even when the poll
		// returns early.
		nodeService.setLastPollDateTime(new Date());
		SocketAddress destAddr = new InetSocketAddress(hostName, port);
		Socket socket = new Socket();
		OutputStream os = null;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		
       	// With a source port range set, ports are tried in the order PortRange gives until one
       	// binds, and a value of 0 or below ends the search. If the first value is already 0 or
       	// below, the loop never runs and the unbound socket created above is used with a
       	// system-chosen port.
       	if (portRange != null && !portRange.equals("")) {
	        PortRange pr = new PortRange(portRange);
	        int sourcePort = pr.start();
	        while (sourcePort > 0) {
		        socket = new Socket();
	        	InetSocketAddress local = new InetSocketAddress(myAddr, sourcePort);
	        	try {
	                if (logger.isDebug())
	        	         logger.debug("Attempting to bind to source port " + sourcePort);
	        	    socket.bind(local);
	        	    break;
	        	} catch (IOException ignore) {
	        		sourcePort = pr.next();
	        		try { socket.close(); } catch (IOException ignoreClose) {}
	        		// Nulling the socket marks failure, so running out of ports is detected after
	        		// the loop.
	        		socket = null;
	        	}
	        } 
	        if (socket == null) {
	    		//	we probably can't connect to all source ports because
	    		//	they're in use
                if (logger.isDebug())
       	         logger.debug("Problem connecting, no source port available.  Assuming FTP server either not there or not up.");	    		
	    		// Unlike a failed connect below, this sets DOWN even for a node that was never
	    		// contacted.
	    		nodeService.setNodeStatus(NodeStatus.DOWN);	    		
				return;
	        }        	
        }		
		
		try {
			if (logger.isDebug())
			    logger.debug("Attempting connection to " + hostName + ":" + port + " with timeout of " + connectionTimeout + " milliseconds");
			socket.connect(destAddr, connectionTimeout); // get the initial connection
			if (logger.isDebug())
			   logger.debug("Made connection to " + hostName + ":" + port + ", assuming FTP server there and up");
			// READY is set as soon as the TCP connection succeeds; a missing or slow greeting does
			// not change it.
			nodeService.setNodeStatus(NodeStatus.READY);
			
			// Read the welcome message from the server, pass it back to the server properties so that it is available to the console.
			socket.setSoTimeout(connectionTimeout);
			os = socket.getOutputStream();
			is = socket.getInputStream();
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			StringBuffer welcomeMessage = new StringBuffer();
			if (logger.isDebug())
			   logger.debug("Trying to get welcome message from server ....");
			try {
				// Read all of the lines of the welcome message.
				while (true) {
					String line = br.readLine();
					welcomeMessage.append(line).append(LINE_SEPARATOR);
					// Lines of four characters or fewer, or with a space as the fourth character
					// (e.g. "220 Ready"), end the reply; any other fourth character, such as the
					// '-' in "220-Hello", reads another line. At end of stream readLine returns
					// null, the length call throws, and the catch skips storing the message.
					if (line.length() <= 4 || line.charAt(3) == ' ')
						break;
				}
				if (logger.isDebug())
				   logger.debug("Welcome message:" + welcomeMessage);
				nodeService.setWelcomeMessage(welcomeMessage.toString());
			} 
			catch (Exception e) {
                if (logger.isDebug())
           	      logger.debug("Timeout occurred trying to get the Welcome message from the server - " + e.getMessage());
			}
			
			if (logger.isDebug()) 
				logger.debug("Sending quit message to FTP server now");
			// Finally send the quit message to the server.
			try {
				os.write(quit);
			}
			catch (Exception ignore) {
				// Ignore any problems trying to send the quit.
			}
		}
		catch (Exception e) {
			if (logger.isDebug())
			   logger.debug("Problem connecting, assuming FTP server either not there or not up - " + e.getMessage());
			// A node that was never contacted keeps that status instead of being marked DOWN.
			if (! NodeStatus.NEVER_CONTACTED.equals(nodeService.getNodeStatus()))
				nodeService.setNodeStatus(NodeStatus.DOWN);
		} finally {
			// Closing the reader also closes the socket's input stream; the socket close then
			// releases the connection, including one that was only bound and never connected.
			if (br != null) {
				try { br.close(); } catch (IOException ignore) {} 
			}
			if (socket != null) {
				try { socket.close(); } catch (IOException ignore) {}
			}
		}
	}

}

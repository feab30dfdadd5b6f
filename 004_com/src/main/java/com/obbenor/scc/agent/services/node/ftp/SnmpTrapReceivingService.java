package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;
import com.sun.jdmk.tasks.DaemonTaskServer;
import com.sun.management.snmp.SnmpEventReportDispatcher;
import com.sun.management.snmp.manager.SnmpTrapListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Owns a task server and a daemon dispatcher thread that receives SNMP traps and passes them to
 * FtpTrapListener.
 */
public class SnmpTrapReceivingService
{
	private Logger logger = Logger.Factory.getLogger(SnmpTrapReceivingService.class);
	
	private FtpNodeService nodeService;
	
	public SnmpEventReportDispatcher dispatcher;
	public Thread dispatcherThread;
	public String listenerHost;
	
	public int port;		
	public SnmpTrapListener trapListener;
	public DaemonTaskServer taskServer;
	
	
	/**
	 * The linkage from the FtpNodeService to the FTP specific classes which do 
	 * the real work (run the thread that listens for traps)
	 * @param nodeService - Reference to the node service
	 */
	public SnmpTrapReceivingService (FtpNodeService nodeService){
		this.nodeService = nodeService;		
		
		taskServer = new DaemonTaskServer();
		
		port = nodeService.getSnmpListenerPort();
		listenerHost = nodeService.getSnmpListenerHost(); 
		
		trapListener = new FtpTrapListener(nodeService);
		// Replaces the class logger so messages go to the node service's log.
		this.logger = nodeService.getLogger();
	}	
	
	/**
	 * Figure out the address to use for the local trap listener 
	 */
	private InetAddress getSnmpListenerHostAddress() throws UnknownHostException {
		InetAddress snmpListenerHostAddress;
		
		// A null or empty host falls back to the node service's own address.
		if (listenerHost == null || listenerHost.length() == 0)
			
			// one was not explicitly specified , so just use the address of the current host
			snmpListenerHostAddress = nodeService.getMyAddress();

		else 
			// use the listener host configured for the node service
			snmpListenerHostAddress = InetAddress.getByName(listenerHost);

		return snmpListenerHostAddress;
	}
	
	/**
	 *	starts all the threads needed for the node service to begin processing
	 */
	public void start() { 
		try {
			// The task server is started before the dispatcher that is given it.
			taskServer.start(5);
			InetAddress snmpListenerHostAddress = getSnmpListenerHostAddress();
			
			dispatcher = new SnmpEventReportDispatcher(
					port, // port to listen on
					snmpListenerHostAddress,  // local host to listen on
					taskServer, 
					null 
			);		
			
			dispatcher.addTrapListener(trapListener);
			dispatcherThread = new Thread(dispatcher);
			// As a daemon, the dispatcher thread does not keep the JVM alive.
			dispatcherThread.setDaemon(true);
			if (logger.isDebug()) 
				logger.debug("Starting SnmpEventReportDispatcher Port: " + port + " Listener Address: " + listenerHost);			
			dispatcherThread.start();
			
		} catch (Exception ex) {
			EngineMessage msg = new EngineMessage("CFTP058E", nodeService.getServiceId(), ex.getMessage());
			logger.error(msg);
			msg = new EngineMessage("CFTP059E");
			nodeService.setNodeStatus(NodeStatus.SHUNNED, msg);
		}
	}
	
	public void stop() {
		if (dispatcher != null) {
			try {
				dispatcher.close();
			} catch (IOException e) {
				logger.error(new EngineMessage("CFTP060E", e.getMessage()), e);
			}
			// Clearing these makes a second stop() skip the dispatcher. The task server is not
			// cleared and is terminated again.
			dispatcher = null;
			dispatcherThread = null;			
		}

		if (taskServer != null) {			
			try {
				taskServer.terminate();
				taskServer.stop();			
			} catch (InterruptedException ignore) {
			}
		}		
	}
}

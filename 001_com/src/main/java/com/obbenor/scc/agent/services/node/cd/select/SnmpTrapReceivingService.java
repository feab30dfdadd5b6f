/*
 * Manages an SNMP trap dispatcher bound to a configured address and port. initializeServer must
 * run first: it starts the task server and resolves the listener address. A subclass must also set
 * trapListener before start(), which launches the dispatcher on its own thread. stop() closes the
 * dispatcher and then ends the task server.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.jdmk.tasks.DaemonTaskServer;
import com.sun.management.snmp.SnmpEventReportDispatcher;
import com.sun.management.snmp.manager.SnmpTrapListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class SnmpTrapReceivingService {
	private Logger logger = Logger.Factory.getLogger(SnmpTrapReceivingService.class);
	public SnmpEventReportDispatcher dispatcher;
	public Thread dispatcherThread;
	public InetAddress inetAddress;
	public int port;
	public TrapListener trapListener;
	public DaemonTaskServer taskServer;
	
	protected void initializeServer(CD_SelectNodeAttributes configuration) throws ConfigurationException {
		logger = configuration.getLogger();
		taskServer = new DaemonTaskServer();
		taskServer.start(5);
		port = configuration.getListenerPort();
		String inetAddressStr = configuration.getListenerHostName();
		// A missing host name and an unresolvable one are reported as distinct configuration
		// errors; only the second includes the name.
		if (inetAddressStr == null) throw new ConfigurationException(new EngineMessage("CNCE056E")); 
		try {
			inetAddress=InetAddress.getByName(inetAddressStr);
		} catch (UnknownHostException ex) {
			throw new ConfigurationException(new EngineMessage("CNCE057E", inetAddressStr));
		}
		
	}
	
	protected void start() throws SnmpStartupException {
		assert taskServer != null;
		// These checks run only when assertions are enabled; otherwise a missing task server or
		// listener shows up later, when the dispatcher is created.
		assert trapListener != null && trapListener instanceof SnmpTrapListener;
		startSmtpTrapDispatcher();
	}
	
	public void stop() {
		stopSnmpTrapDispatcher();
		try {
			taskServer.terminate();
			taskServer.stop();
		} catch (InterruptedException ex) {
			// no-op
		}
	}
	
	private void startSmtpTrapDispatcher() throws SnmpStartupException {
		//Create dispatcher instance to listen on port
		try {
			if (logger.isDebug())
				logger.debug("Starting SnmpEventReportDispatcher Port: " + port + " Listener Address: " + inetAddress);
			
			dispatcher = new SnmpEventReportDispatcher(port, inetAddress, taskServer, null);
			
			//Register the trap listener.
			dispatcher.addTrapListener(trapListener);
			
			//Create a thread to run the dispatcher:
			dispatcherThread = new Thread(dispatcher);
			// As a daemon thread, the dispatcher does not by itself keep the JVM running.
			dispatcherThread.setDaemon(true);
			dispatcherThread.start();
			if (logger.isDebug())
				logger.info("SnmpEventReportDispatcher Started @ Port: " + port + " Listener Address: " + inetAddress);
			
		} catch(IOException ex) {
			throw new SnmpStartupException(new EngineMessage("CNCE058E"), ex);
		}
		catch (IllegalArgumentException ex) {
			// Both IOException and IllegalArgumentException are wrapped as SnmpStartupException,
			// each with its own message, so callers handle one exception type.
			throw new SnmpStartupException(new EngineMessage("CNCE059E"), ex);
		}
	}
	
	private synchronized void stopSnmpTrapDispatcher() {
		//Check if we have created a dispatcher.
		if (dispatcher != null) {
			try {
				dispatcher.close();
			} catch (IOException ex) {
				logger.error(new EngineMessage("CNCE060E"), ex);
			}
			// Clearing the references means a second stop call skips close, because of the null
			// check above.
			dispatcher = null;
			dispatcherThread = null;
		}
	}

}

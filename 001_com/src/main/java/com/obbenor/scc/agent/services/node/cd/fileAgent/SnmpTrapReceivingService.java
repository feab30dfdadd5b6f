/*
 * Receives SNMP traps for the file agent service. start binds an SnmpEventReportDispatcher to the
 * configured port and address, registers a FileAgentTrapListener and runs the dispatcher on a
 * daemon thread; stop closes the dispatcher and shuts down the task server. Port, listener address
 * and logger are copied from the service at construction, so later changes to the service settings
 * do not reach an existing instance.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.jdmk.tasks.DaemonTaskServer;
import com.sun.management.snmp.SnmpEventReportDispatcher;
import com.sun.management.snmp.manager.SnmpTrapListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class SnmpTrapReceivingService {

	private Logger logger;
	private FileAgentService fileAgentService;

	public SnmpEventReportDispatcher dispatcher;

	public Thread dispatcherThread;
	public String listenerHost;
	public int port;

	public SnmpTrapListener trapListener;

	public DaemonTaskServer taskServer;

	public SnmpTrapReceivingService(FileAgentService fileAgentService) {
		this.fileAgentService = fileAgentService;
		this.taskServer = new DaemonTaskServer();
		this.port = fileAgentService.getSnmpListenerPort();
		this.listenerHost = fileAgentService.getSnmpListenerAddress();
		this.trapListener = new FileAgentTrapListener(fileAgentService);
		this.logger = fileAgentService.getLogger();
	}

	private InetAddress getSnmpListenerHostAddress() throws UnknownHostException, NodeServiceException {
		InetAddress snmpListenerHostAddress;
		// A null or empty listener address falls back to the service's own address from
		// getMyAddress.
		if ((listenerHost == null) || (listenerHost.length() == 0)) {
			snmpListenerHostAddress = fileAgentService.getMyAddress();
		} else {
			snmpListenerHostAddress = InetAddress.getByName(listenerHost);
		}
		return snmpListenerHostAddress;
	}

	/**
	 * Starts the task server and a daemon thread dispatching received SNMP
	 * traps to the trap listener.
	 * 
	 * @throws SCCException
	 * 
	 */
	public void start() throws SCCException {
		try {
			// The task server is started before the dispatcher, which receives it in its
			// constructor.
			taskServer.start(5);

			InetAddress snmpListenerHostAddress = getSnmpListenerHostAddress();
			dispatcher = new SnmpEventReportDispatcher(port, snmpListenerHostAddress, taskServer, null);
			dispatcher.addTrapListener(trapListener);

			dispatcherThread = new Thread(dispatcher);
			// As a daemon thread it does not keep the JVM running once the other threads end.
			dispatcherThread.setDaemon(true);
			if (logger.isDebug()) {
				logger.debug("Starting SnmpEventReportDispatcher Port: " + port + " Listener Address: " + listenerHost);
			}
			dispatcherThread.start();
		} catch (Exception ex) {
			EngineMessage msg = new EngineMessage("CCFA014E", ex.getLocalizedMessage());
			logger.error(msg);
			throw new SCCException(msg);
		}

	}

	public void stop() {
		if (dispatcher != null) {
			try {
				dispatcher.close();
			} catch (IOException e) {
				logger.error(new EngineMessage("CCFA032E", e.getMessage()), e);
			}
			// Clearing these references makes a second stop skip the close. The task server
			// reference is kept, so it is terminated and stopped again.
			dispatcher = null;
			dispatcherThread = null;
		}
		if (taskServer != null) {
			try {
				// terminate runs before stop; an InterruptedException from either ends the
				// shutdown and is not logged.
				taskServer.terminate();
				taskServer.stop();
			} catch (InterruptedException ignored) {
			}
		}

	}

}

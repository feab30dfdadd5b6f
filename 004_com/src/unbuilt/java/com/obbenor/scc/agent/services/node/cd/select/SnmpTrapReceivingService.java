/*
 * Base lifecycle for receiving SNMP traps. initializeServer reads the listener port and host and
 * starts a task server. A subclass then sets trapListener. start opens an event report dispatcher
 * on a daemon thread that feeds that listener. stop closes the dispatcher and shuts the task
 * server down. Calls must come in that order.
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
		this.logger = configuration.getLogger();

		taskServer = new DaemonTaskServer();
		taskServer.start(5);

		port = configuration.getListenerPort();

		String inetAddressStr = configuration.getListenerHostName();
		if (inetAddressStr == null) {
			throw new ConfigurationException(new EngineMessage("CNCE056E"));
		}

		try {
			inetAddress = InetAddress.getByName(inetAddressStr);
		} catch (UnknownHostException ex) {
			throw new ConfigurationException(new EngineMessage("CNCE057E", inetAddressStr), ex);
		}
	}

	protected void start() throws SnmpStartupException {
		assert taskServer != null;
		// Both asserts run only with assertions enabled; the listener must also implement the
		// library's SnmpTrapListener.
		assert trapListener != null && trapListener instanceof SnmpTrapListener;

		startSmtpTrapDispatcher();
	}

	public void stop() {
		stopSnmpTrapDispatcher();

		// An interrupt during task server shutdown is ignored, so stop returns normally.
		try {
			taskServer.terminate();
			taskServer.stop();
		} catch (InterruptedException ignored) {
		}
	}

	private void startSmtpTrapDispatcher() throws SnmpStartupException {
		try {
			if (logger.isDebug())
				logger.debug("Starting SnmpEventReportDispatcher Port: " + port + " Listener Address: "
						+ inetAddress);
			// Socket failures surface as IOException and bad arguments as
			// IllegalArgumentException, each mapped below to its own startup code.
			dispatcher = new SnmpEventReportDispatcher(port, inetAddress, taskServer, null);
			dispatcher.addTrapListener(trapListener);
			dispatcherThread = new Thread(dispatcher);
			// Daemon thread, so the dispatcher loop does not keep the JVM running.
			dispatcherThread.setDaemon(true);
			dispatcherThread.start();
			if (logger.isDebug())
				logger.info("SnmpEventReportDispatcher Started @ Port: " + port + " Listener Address: "
						+ inetAddress);
		} catch (IOException ex) {
			throw new SnmpStartupException(new EngineMessage("CNCE058E"), ex);
		} catch (IllegalArgumentException ex) {
			throw new SnmpStartupException(new EngineMessage("CNCE059E"), ex);
		}
	}

	/**
	 * Synchronized and null-guarded, so a second stop does nothing; references are cleared even if
	 * close fails, letting a later start create a fresh dispatcher.
	 */
	private synchronized void stopSnmpTrapDispatcher() {
		if (dispatcher != null) {
			try {
				dispatcher.close();
			} catch (IOException e) {
				logger.error(new EngineMessage("CNCE060E"), e);
			}
			dispatcher = null;
			dispatcherThread = null;
		}
	}
}

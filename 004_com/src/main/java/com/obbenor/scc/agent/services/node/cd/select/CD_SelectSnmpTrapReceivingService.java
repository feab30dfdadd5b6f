/*
 * Specialises the SNMP trap receiving service for this node type. initialize reads the listener
 * configuration through the base class, builds a TrapProcessor and wraps it in a
 * CD_SelectTrapListener, which the base class attaches to its dispatcher on start. start needs
 * initialize to have run first, since it asserts the trap processor exists before delegating. The
 * returned TrapProcessor is the object that receives accepted traps.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.jdmk.tasks.DaemonTaskServer;
import com.sun.management.snmp.SnmpEventReportDispatcher;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class CD_SelectSnmpTrapReceivingService extends SnmpTrapReceivingService {

	TrapProcessor trapProcessor; // Recieves the PDUs from the Trap Listener
	// for further processing
	String hostAddress;
	/**
	 * Replaced by the configuration's logger when this class's initializeServer runs.
	 */
	private Logger logger = Logger.Factory.getLogger(SnmpTrapReceivingService.class);
	/**
	 * These private fields hide the base class's public fields of the same names; code in this
	 * class reads these copies, while the base class works on its own.
	 */
	private SnmpEventReportDispatcher dispatcher;
	private Thread dispatcherThread;
	private InetAddress inetAddress;
	private int port;

	@Override
	protected void initializeServer(CD_SelectNodeAttributes configuration) throws com.obbenor.scc.agent.services.node.cd.select.ConfigurationException {
		this.logger = configuration.getLogger();

		// The task server must be running before a dispatcher is built on it.
		taskServer = new DaemonTaskServer();
		taskServer.start(5);

		port = configuration.getListenerPort();

		String inetAddressStr = configuration.getListenerHostName();
		// A missing listener host name is treated as a configuration error rather than resolved.
		if (inetAddressStr == null) {
			throw new com.obbenor.scc.agent.services.node.cd.select.ConfigurationException(new EngineMessage(
					"CNCE056E"));
		}

		try {
			inetAddress = InetAddress.getByName(inetAddressStr);
		} catch (UnknownHostException ex) {
			// The unresolvable name is included in the message, and the lookup failure is kept as
			// the cause.
			throw new ConfigurationException(new EngineMessage("CNCE057E", inetAddressStr), ex);
		}
	}

	public void start() throws SnmpStartupException {
		// The assertion fires only when assertions are enabled; otherwise start proceeds even if
		// initialize was skipped.
		assert trapProcessor != null;

		super.start();
	}

	private void startSmtpTrapDispatcher() throws SnmpStartupException {
		try {
			if (logger.isDebug())
				logger.debug("Starting SnmpEventReportDispatcher Port: " + port + " Listener Address: "
						+ inetAddress);
			dispatcher = new SnmpEventReportDispatcher(port, inetAddress, taskServer, null);
			dispatcher.addTrapListener(trapListener);
			// The dispatcher loop runs on its own daemon thread, so it does not keep the JVM
			// alive.
			dispatcherThread = new Thread(dispatcher);
			dispatcherThread.setDaemon(true);
			dispatcherThread.start();
			if (logger.isDebug())
				logger.debug("SnmpEventReportDispatcher Started @ Port: " + port + " Listener Address: "
						+ inetAddress);
		} catch (IOException ex) {
			// Socket failures and bad argument values map to different startup codes.
			throw new SnmpStartupException(new EngineMessage("CNCE058E"), ex);
		} catch (IllegalArgumentException ex) {
			throw new SnmpStartupException(new EngineMessage("CNCE059E"), ex);
		}
	}

	/**
	 * Synchronized and null-guarded, so a second call does nothing; close failures are logged and
	 * the references are cleared anyway.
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

	public TrapProcessor initialize(CD_SelectNodeAttributes configuration)
			throws com.obbenor.scc.agent.services.node.cd.select.ConfigurationException {
		// Calls the base class version, so the base's public port, address, task server and logger
		// are the ones set here.
		super.initializeServer(configuration);
		this.trapProcessor = new TrapProcessor(configuration);
		// The listener must exist before start, which hands it to the dispatcher.
		trapListener = new CD_SelectTrapListener(trapProcessor, configuration);

		return trapProcessor;
	}

}

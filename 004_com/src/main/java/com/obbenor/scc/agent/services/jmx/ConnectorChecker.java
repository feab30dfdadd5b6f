/*
 * Runs as a background thread that polls a communicator server every ten seconds and reports once,
 * then stops, when the server leaves the states it keeps waiting on. States 3 and 2 keep it
 * polling. State 1 logs a warning, chosen by whether the connector is secure and whether debug
 * logging is on, and prints a console message. Any other state prints an error naming the port.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.jdmk.comm.CommunicatorServer;

public class ConnectorChecker extends Thread {

   private static final Logger logger=Logger.Factory.getLogger(ConnectorChecker.class);


	private CommunicatorServer connector = null;
	private String connectorName = null;
	private boolean secure = false;

	public ConnectorChecker(CommunicatorServer server, String name, boolean secure) {
		this.connector = server;
		this.connectorName = name;
		this.secure = secure;
	}

	public void run() {

		try {

			// The connector field is never reassigned, so the loop ends only through a return or a
			// throw. A null connector makes run return at once.
			while (null != connector) {
				// The sleep comes before the first check, so the state is first read ten seconds
				// after the thread starts.
				Thread.sleep(10000);
				
				// getState is called again for each test, so the state may change between the
				// three checks.
				if (connector.getState() == 3)
					continue;
				
				if (connector.getState() == 2)
					continue;
				
				if (connector.getState() == 1) {
					EngineMessage consoleMsg = null;
					EngineMessage logMsg = null;
					// The log message differs depending on whether debug is on.
					if (!logger.isDebug()) {
						if (secure) {
							consoleMsg = new EngineMessage("CHTP008W", connectorName);
							logMsg = new EngineMessage("CHTP009W", connectorName);
						} else {
							consoleMsg = new EngineMessage("CHTP008W", connectorName);
							logMsg = new EngineMessage("CHTP015W", connectorName);
						}
						logger.warn(logMsg);
						System.out.println(consoleMsg.getMessage());
					} else {
						if (secure) {
							consoleMsg = new EngineMessage("CHTP008W", connectorName);
							logMsg = new EngineMessage("CHTP014W", connectorName);
						} else {
							consoleMsg = new EngineMessage("CHTP008W", connectorName);
							logMsg = new EngineMessage("CHTP016W", connectorName);
						}
						logger.warn(logMsg);
						System.out.println(consoleMsg.getMessage());
					}
					// Returning after the first report means the warning appears once and the
					// connector is no longer watched.
					return;
				}

				// Reached for any state other than 1, 2 or 3. The port is turned into a string to
				// fill the message.
				EngineMessage msg = new EngineMessage("CHTP012E", "" + connector.getPort());
				System.out.println(msg.getMessage());
				return;

			}

		} catch (Throwable e) {
			// Any Throwable, including an interrupt during the sleep, ends the thread and is
			// logged only at debug level.
			logger.debug(e);
		}

	}
}

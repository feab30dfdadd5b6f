/*
 * Runs a JMXMP connector server on the agent's MBean server, using the address and port read
 * through JMXMPConnectorConfig. startService parses the config, checks the port, resolves the
 * address, builds the service URL, creates the connector and registers it as an MBean. It then
 * starts the connector, unregistering it if the start fails, and finally publishes itself in
 * SCCAgentContext. stopService stops the connector and unregisters it under a name rebuilt from
 * the same port field, so start and stop share that field and the name format.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.management.JMException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

public class JMXMPConnectorWrapper extends AbstractServiceImpl implements
		JMXMPConnectorWrapperMBean {
    private static final Logger logger = Logger.Factory.getLogger(JMXMPConnectorWrapper.class);
	/**
	 * Shared between start and stop. The MBean name built from it in stopService must match the
	 * one registered in startService.
	 */
	private int jmxmpConnectorPort = 0;
	private JMXConnectorServer jmxConnector;
	private String configXML = null;
	private String configFile = null;

	@Override
	public boolean isStarted() {
		return false;
	}

	@Override
	public String getName() {
		return "JMXMP Connector Wrapper";
	}

	@Override
	public String getServiceId() {
		return null;
	}

	@Override
	protected void initService(String configDir, String fullPathToConfigFile)
			throws Exception {
		super.initService(configDir, fullPathToConfigFile);
		// Kept because startService builds its config from this path, so initService has to run
		// first.
		this.configFile = fullPathToConfigFile;
	}

	@Override
	public void startService(String xml) throws Exception {
		configXML = xml;
		JMXMPConnectorConfig serviceConfig = new JMXMPConnectorConfig(
				configFile, xml);
		serviceConfig.parse();
		// Throws ServiceConfigurationException before the address is resolved when the port is
		// already taken.
		serviceConfig.checkPort();

		InetAddress address = null;
		try {
			try {
				// Accepts a host name or a literal address. An unknown host is turned into
				// ServiceConfigurationException by handleException.
				address = InetAddress.getByName(serviceConfig.getIPAddress());
			} catch (UnknownHostException ex) {
				handleException(serviceConfig, ex);
			}
			if (null == address) {
				handleException(serviceConfig, null);
			}
			jmxmpConnectorPort = serviceConfig.getPort();
		} catch (Throwable e) {
			logger.error(new EngineMessage("CHTM002E"), e);
			if (e instanceof ServiceConfigurationException) {
				throw (ServiceConfigurationException) e;
			}
		}
		// Catches the case where a non-configuration failure happened before the port was copied:
		// 0 becomes 58084.
		if (jmxmpConnectorPort == 0) {
			// use default jmxmp port
			jmxmpConnectorPort = 58084;
			logger.warn(new EngineMessage("CHTM001W", jmxmpConnectorPort + ""));
		}

		try {

			// Create a remote  connector server
			logger.info("Creating a JMXMP connector server");
			JMXServiceURL url = new JMXServiceURL("jmxmp",
					serviceConfig.getIPAddress(), jmxmpConnectorPort);
			jmxConnector = JMXConnectorServerFactory.newJMXConnectorServer(url,
					null, server);
			// Add the connector server to JMX Object Server.
			String jmxConnectorName = "JMXRemoting:Service=JMXMP Connector Server, port="
					+ jmxmpConnectorPort;
			ObjectName jmxConnectorObjectName = new ObjectName(
					jmxConnectorName);
			server.registerMBean(jmxConnector, jmxConnectorObjectName);

			try {
				start();
			} catch (Exception startEx) {
				// Undoes the registration so a failed start leaves no MBean under this name and a
				// retry can register it again.
				server.unregisterMBean(jmxConnectorObjectName);
				throw startEx;
			}
		} catch (Exception jme) {
			logger.error(jme);
			throw new RuntimeException(
					"Error while starting JMXMP Connector...Exception:"
							+ jme.getMessage());
		}
		// set this in context for other services and classes in agent to use.
		SCCAgentContext.setJmxmpConnectorWrapper(this);
	}

	private void start() throws IOException {


		// Checked again just before starting because time has passed since checkPort ran in
		// startService.
		if (Util.isPortInUse(jmxmpConnectorPort)) {

			logger.error(new EngineMessage("CHTM003E", jmxmpConnectorPort+""));
			throw new RuntimeException("Port specified for JMXMP Connector is already in use...");        				
		}

		// Start the connector server
		logger.info("Starting the JMXMP connector server");
		jmxConnector.start();
		logger.info("JMXMP connector server successfully started");
		logger.info("JMXMP Connector listening at port : " + jmxmpConnectorPort);
	}

	@Override
	public void stopService() {


		try {
			// Relies on startService having created jmxConnector.
			jmxConnector.stop();
			ObjectName jmxConnectorObjectName = new ObjectName(
					"JMXRemoting:Service=JMXMP Connector Server, port="
							+ jmxmpConnectorPort);
			// The isRegistered guard avoids InstanceNotFoundException when registration was
			// already undone.
			if (server.isRegistered(jmxConnectorObjectName)) {
				server.unregisterMBean(jmxConnectorObjectName);
			}
		} catch (IOException e) {
			logger.error(e);
			throw new RuntimeException(
					"Error while stopping JMXMP Connector...Exception:"
							+ e.getMessage());
		} catch (JMException e) {
			logger.error(e);
		}

	}

	@Override
	public int getPort() {
		return jmxmpConnectorPort;
	}

	private void handleException(JMXMPConnectorConfig serviceConfig, Exception ex)
			throws ServiceConfigurationException {
		// Concatenating with "" makes a null address print as "null", and the cause may be null
		// when resolution returned no address.
		throw new ServiceConfigurationException(new EngineMessage(
				"CHTP010E", serviceConfig.getIPAddress()+""), ex);

	}
}

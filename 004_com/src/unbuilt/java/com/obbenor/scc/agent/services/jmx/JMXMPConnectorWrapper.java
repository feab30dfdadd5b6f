/*
 * Starts and stops a JMXMP connector server bound to the port and address from the connector's XML
 * definition, and registers it in the MBean server. startService parses the definition through
 * JMXMPConnectorConfig, checks the port and resolves the address. It then builds the server for
 * the jmxmp protocol, registers it under an ObjectName that includes the port, starts it, and
 * passes itself to SCCAgentContext. stopService stops the server and always unregisters the name.
 * unregisterConnector rebuilds that name from jmxmpConnectorPort, so the port must not change
 * between start and stop.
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

import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

/**
 * This class can be used to instantiate a JMXConnector.
 * This JMXConnector will NOT publish the connection information in JNDI.
 * This class will start up the JMXMPConnector with the configured
 * port and IP address.
 */
public class JMXMPConnectorWrapper extends AbstractServiceImpl implements JMXMPConnectorWrapperMBean {

	private static final Logger logger = Logger.Factory.getLogger(JMXMPConnectorWrapper.class);
	/**
	 * Zero until startService sets it; getPort and the registered ObjectName both read this value.
	 */
	private int jmxmpConnectorPort = 0;
	private JMXConnectorServer jmxConnector;
	private String configXML=null;
	private String configFile = null;


	public boolean isStarted() {

		return false;
	}

	public String getName() {

		return "JMXMP Connector Wrapper";
	}

	public String getServiceId() {

		return null;
	}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.base.AbstractServiceImpl#startService()
	 */
	public void startService(String xml) throws Exception {

	    configXML = xml;

		JMXMPConnectorConfig serviceConfig = new JMXMPConnectorConfig(configFile,xml);
		serviceConfig.parse(); // parse the xml
		// Fails early with ServiceConfigurationException when the configured port is already in
		// use, before any address lookup or server creation.
		serviceConfig.checkPort();

		InetAddress address = null;
		// Address problems inside this try are rethrown as ServiceConfigurationException after
		// logging; any other failure is only logged, and startup continues with the values held so
		// far.
		try {

			try {

				address = InetAddress.getByName(serviceConfig.getIPAddress());

			} catch (UnknownHostException ex) {

				handleException(serviceConfig, ex);
			}

			if (null == address) {

				handleException(serviceConfig, null);
			}

			jmxmpConnectorPort = serviceConfig.getPort();

		} catch (ServiceConfigurationException e) {
			logger.error(new EngineMessage("CHTM002E"),e);
			throw e;
		} catch (Throwable e) {
			logger.error(new EngineMessage("CHTM002E"),e);
		}

		// Fallback when the port was never read; it matches the default that
		// JMXMPConnectorConfig.parse applies.
		if(jmxmpConnectorPort == 0){

			jmxmpConnectorPort = 58084; // Default port 58084
			logger.warn(new EngineMessage("CHTM001W",jmxmpConnectorPort + ""));
		}

		try {

			logger.info("Creating a JMXMP connector server");
			JMXServiceURL url = new JMXServiceURL("jmxmp",serviceConfig.getIPAddress(), jmxmpConnectorPort);
			// JMXConnectorServerFactory throws MalformedURLException when no provider for the
			// jmxmp protocol is available, and the catch below turns that into a RuntimeException.
			jmxConnector =
				JMXConnectorServerFactory.newJMXConnectorServer(url, null, server);

			// Register the JMX connector server in the MBeanServer
			String jmxConnectorName = "JMXRemoting:Service=JMXMP Connector Server, port=" + jmxmpConnectorPort;
			ObjectName jmxConnectorObjectName = new ObjectName(jmxConnectorName);
			server.registerMBean( jmxConnector , jmxConnectorObjectName );

			//Start the JMX Connector
			start();

		} catch (Exception jme) {

  			logger.error(jme);
  			// Removes the MBean if registration succeeded before the failure, so a later attempt
  			// can register the same name again.
  			unregisterConnector();
  			throw new RuntimeException("Error while starting JMXMP Connector" +
  					"...Exception:" + jme.getMessage());
    	}


		SCCAgentContext.setJmxmpConnectorWrapper(this);


	}

	/**
	 * Starts the JMX connector server. If the port is already in use
	 * an exception will be thrown.
	 * @throws IOException
	 */
	private void start() throws IOException {

		// Checked again after the server is created and registered, just before it binds.
		if (Util.isPortInUse(jmxmpConnectorPort)) {

			logger.error( new EngineMessage("CHTM003E",""+jmxmpConnectorPort));
			throw new RuntimeException("Port specified for JMXMP Connector is already in use...");
		}

        logger.info("Starting the JMXMP connector server");
        jmxConnector.start();
		logger.info("JMXMP connector server successfully started");

		logger.info( "JMXMP Connector listening at port : " + jmxmpConnectorPort);
	}


	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.base.BaseService#stopService()
	 */
	public void stopService() {

		//Stop the JMX Connector
		try {
			// Requires a completed startService, since jmxConnector is created there; the finally
			// block unregisters even when stop fails.
			jmxConnector.stop();

		} catch (IOException e) {

			logger.error(e);
			throw new RuntimeException("Error while stopping JMXMP Connector" +
					"...Exception:" + e.getMessage());
		} finally {
			unregisterConnector();
		}

	}

	private void unregisterConnector() {

		try {
			ObjectName name = new ObjectName("JMXRemoting:Service=JMXMP Connector Server, port=" + jmxmpConnectorPort);
			if (server.isRegistered(name)) {
				server.unregisterMBean(name);
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}


	/**
	 * Returns the port number of the jmxConnectorServer
	 * @return
	 */
	public int getPort() {

		return jmxmpConnectorPort;
	}

	/**
	 * Always throws: message CHTP010E carries the configured address, and the cause is the lookup
	 * exception, or null when no address was obtained.
	 */
	private void handleException(JMXMPConnectorConfig serviceConfig, Exception ex)
			throws ServiceConfigurationException {

		throw new ServiceConfigurationException(
				new EngineMessage("CHTP010E", ""
						+ serviceConfig.getIPAddress()), ex);
	}

}

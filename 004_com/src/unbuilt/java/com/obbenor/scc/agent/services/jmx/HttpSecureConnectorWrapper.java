/*
 * Runs a JDMK HTTPS connector as an agent service, following the same sequence as the plain HTTP
 * wrapper. initService stores the config path. startService parses and checks the XML, resolves
 * the address, creates and registers the connector and hands it the shared context checker, and
 * start opens the port. Unlike the plain wrapper, isStarted tolerates a connector not yet created,
 * SSL debugging is turned on when debug logging is enabled, and start also starts a
 * ConnectorChecker over the connector.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.HttpsConnectorServer;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.management.ObjectName;

public class HttpSecureConnectorWrapper extends AbstractServiceImpl implements HttpSecureConnectorWrapperMBean  {

	private static final Logger logger = Logger.Factory.getLogger(HttpSecureConnectorWrapper.class);

	/**
	 * Null until startService; isStarted and getActiveClientCount check for that, while the rest
	 * assume it exists.
	 */
	private HttpsConnectorServer httpsConnector;
	private String configFile = null;
	

	@Override
	public boolean isStarted() {		
		// False before startService; after that, started only while the state code is 0.
		return httpsConnector != null && httpsConnector.getState() == 0;
	}

	@Override
	public String getName() {
		return "HTTP Secure Connector Wrapper";
	}

	@Override
	public String getServiceId() {
		return null;
	}

	@Override
	public void initService(String configDir, String configFileWithPath) {
		this.configFile = configFileWithPath;
	}

	@Override
	public void startService(String xml) throws Exception {
		HttpSecureServiceConfig serviceConfig = new HttpSecureServiceConfig(configFile, xml);
		serviceConfig.parse();
		// Rejects a port already in use before any connector exists.
		serviceConfig.checkPort();

		InetAddress address= null;
		try { 
			address = InetAddress.getByName(serviceConfig.getIpAddress()); 
		}
		catch(UnknownHostException ex) {
			// handleException always throws, so a failed lookup never reaches connector creation.
			handleException(serviceConfig, ex);
		}
		if(null == address) {
			handleException(serviceConfig, null);
		}
		
		httpsConnector = new HttpsConnectorServer( serviceConfig.getPort(), address );

		try {       
			ObjectName httpsConnectorObjectName = null;
			String httpsConnectorName   = null;
			// The port in the object name keeps names distinct per port, e.g. 8443 gives one
			// ending in port=8443.
			httpsConnectorName = "JDMK:Service=Sun's HTTP Secure Connector, port=" + serviceConfig.getPort();
			httpsConnectorObjectName = new ObjectName( httpsConnectorName );
			server.registerMBean( httpsConnector, httpsConnectorObjectName );
			SccContextChecker contextChecker = null;
			// One context checker instance is reused when it already exists.
			if(null==SccContextChecker.getInstance()){
				contextChecker =new SccContextChecker(server);
			} else {
				contextChecker = SccContextChecker.getInstance();
			}

			// Startup fails if the connector reports a server other than the one it was registered
			// on; otherwise the context checker replaces that server.
			synchronized(httpsConnector) {
				if (httpsConnector.getMBeanServer() != server)
					throw new ServiceConfigurationException(new EngineMessage("CHTP003E"));

				httpsConnector.setMBeanServer(contextChecker);

			}


			
			httpsConnector.setMaxActiveClientCount(1000);
			// SSL debug output is enabled only when this class logs at debug level.
			if(logger.isDebug()) {
				ConfigMgr.getInstance().enableSSLDebug();
			}
		} catch(Throwable t) {
			throw new ServiceConfigurationException(new EngineMessage("CHTP006E"), t);
		}

        SCCAgentContext.setHttpSecureConnectorWrapper(this);
	}

	/**
	 * Always throws; ex is null when the lookup returned no address.
	 */
	private void handleException(HttpSecureServiceConfig serviceConfig, Exception ex) throws ServiceConfigurationException {
		throw new ServiceConfigurationException(new EngineMessage("CHTP010E", ""+serviceConfig.getIpAddress()), ex);
	}
	
	public void start() {
		
		// Port 0 or below means disabled: nothing starts and only an info line is logged.
		if (httpsConnector.getPort() > 0){
			httpsConnector.start();

			// Started right after the connector, with the connector, a display name and true.
			ConnectorChecker checker = new ConnectorChecker(httpsConnector,"Http Secure Connector", true);
			checker.start();
		}
		else{
			logger.info("Secure Http Connector not started. Port # :" + httpsConnector.getPort());
		}
	}

	public String getServiceConfiguration() throws ServiceConfigurationException {
		try {
			HttpSecureServiceConfig serviceConfig = new HttpSecureServiceConfig(configFile);
		    return serviceConfig.getConfigXml();
	    } catch (Exception e) {
			throw new ServiceConfigurationException(e);
		}
	}

	public void updateService(String configXml) throws ServiceConfigurationException {

		//check the xml parameters
		HttpSecureServiceConfig serviceConfig = new HttpSecureServiceConfig(configFile, configXml);
		try {
			serviceConfig.parse();
		} catch (Exception ex) {
			throw new ServiceConfigurationException(ex);
		}

		// restart the connector if the port has been modified
		if (httpsConnector.getPort() != serviceConfig.getPort()){
			// On a port change, the new port must be free before the connector is stopped, moved
			// and restarted; if the check throws, the running connector and the file stay as they
			// were.
			serviceConfig.checkPort();
			httpsConnector.stop();
			httpsConnector.setPort(serviceConfig.getPort());
			start();
		}
		try {
			// Saved only after validation and any restart have succeeded.
			serviceConfig.save();
		} catch (Exception e) {
			throw new ServiceConfigurationException(e);
		}
        
	}
	
	public void stopService(){
		if (logger.isDebug()) {
            logger.debug("Stopping... HTTP Secure Connector");
            
		}
		httpsConnector.stop();
		if (logger.isDebug()) {
            logger.debug("Stopped... HTTP Secure Connector");
            
		}
	}

	public void addAuthInfo(AuthInfo authInfo) {
	}

	public void removeAuthInfo(AuthInfo authInfo) {
	}

	public int getActiveClientCount() {
		// Returns 0 before startService creates the connector.
		if (null != this.httpsConnector){
			return this.httpsConnector.getActiveClientCount();
		}
		return 0;
	}
}

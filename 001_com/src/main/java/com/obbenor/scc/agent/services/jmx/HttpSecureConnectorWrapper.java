/*
 * Runs an HTTPS JMX connector as an agent service, in step with the plain HTTP wrapper.
 * initService keeps the config path. startService parses the given XML against that file, resolves
 * the listen address and builds a JDMK HttpsConnectorServer. It then registers the connector in
 * the agent's MBean server and moves it onto an SccContextChecker. start opens the port only when
 * it is positive and also starts a ConnectorChecker on it. isStarted, start, updateService and
 * stopService dereference the connector field, which only startService sets, so they need it to
 * have run first.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.HttpConnectorServer;
import com.sun.jdmk.comm.HttpsConnectorServer;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.management.ObjectName;

public class HttpSecureConnectorWrapper extends AbstractServiceImpl implements HttpSecureConnectorWrapperMBean {	
	
	private static final Logger logger = Logger.Factory.getLogger(HttpSecureConnectorWrapper.class);
	private HttpsConnectorServer httpsConnector;
	private String configFile = null;
	
	public boolean isStarted() { if(this.httpsConnector.getState() == 0) {return true; } else {return false;} }
	
    public String getName() {return "HTTP Secure Connector Wrapper";}
		
    public String getServiceId() {return null;}
    
	/**
	 * Initialization of the http service.
	 * 
	 * @param configDir
	 * @param configFileWithPath
	 */
	public void initService(String configDir, String configFileWithPath) {
		// HttpSecureServiceConfig objects in startService, getServiceConfiguration and
		// updateService are all built from this stored path, so this must run before them.
		this.configFile   = configFileWithPath;
	}
	
	/**
	 * Create and register the Https Connector. 
	 */
	public void startService(String xml) throws Exception {

		HttpSecureServiceConfig serviceConfig = new HttpSecureServiceConfig(this.configFile,xml);
		serviceConfig.parse();
		serviceConfig.checkPort();
		InetAddress address = null;
		// An unresolvable host and a null result both go to handleException, which always throws,
		// so the connector is only built with a resolved address.
		try {
			address = InetAddress.getByName(serviceConfig.getIpAddress());
		} catch(UnknownHostException ex) {handleException(serviceConfig,ex);}
		if (null == address)
			handleException(serviceConfig,null);
		
		httpsConnector = new HttpsConnectorServer(serviceConfig.getPort(),address);
		
		try {
			ObjectName httpsConnectorObjectName = null;
			String httpsConnectorName = null;
			// The port is part of the name, e.g. port 58443 gives "...port=58443", so two
			// registrations on one port clash and end as CHTP006E.
			httpsConnectorName = "JDMK:Service=Sun's HTTP Secure Connector, port="+serviceConfig.getPort();
			
			httpsConnectorObjectName = new ObjectName(httpsConnectorName);
			
			server.registerMBean(this.httpsConnector, httpsConnectorObjectName);
			
			SccContextChecker contextChecker = null;
			// Reuses the checker that getInstance returns if there is one; otherwise it creates
			// one over this agent's MBean server.
			if (null == SccContextChecker.getInstance()) {
				contextChecker = new SccContextChecker(server);
			} else {
				contextChecker = SccContextChecker.getInstance();
			}
			
			synchronized (httpsConnector) {
	            // Registration must have bound the connector to this agent's server; any other
	            // server is rejected with CHTP003E before the connector is switched to the
	            // checker.
	            if (httpsConnector.getMBeanServer() != server)
	                throw new ServiceConfigurationException(new EngineMessage("CHTP003E"));
	            httpsConnector.setMBeanServer(contextChecker);
			}
			
			httpsConnector.setMaxActiveClientCount(1000);

			// SSL debugging is switched on only while this logger is at debug level.
			if (logger.isDebug()) {
				ConfigMgr.getInstance().enableSSLDebug();
			}
			
	        String hostName = null;
	        Integer port = null;
	        if (httpsConnector.getPort() > 0) {
	                hostName = httpsConnector.getHost();
	                port = httpsConnector.getPort();
	        }

        }
		catch(Throwable t) {
            // Every failure in this block, including the CHTP003E above, is rethrown as CHTP006E
            // with the cause kept.
            throw new ServiceConfigurationException(new EngineMessage("CHTP006E"),t);
        }
		// Reached only when setup succeeded, so the context never holds a half-built wrapper.
		SCCAgentContext.setHttpSecureConnectorWrapper(this);
    }
	
	private void handleException(HttpSecureServiceConfig serviceConfig,Exception ex) throws ServiceConfigurationException {
		throw new ServiceConfigurationException(new EngineMessage("CHTP010E",""+serviceConfig.getIpAddress()),ex);
	}
	
	public void start() {
		// A port of 0 or less only logs. A positive port starts the connector, then a
		// ConnectorChecker built on it with the label "Http Secure Connector" and true.
		if (httpsConnector.getPort() > 0) {
			httpsConnector.start();
	        ConnectorChecker checker = new ConnectorChecker(httpsConnector,"Http Secure Connector",true);
	        checker.start();
		} else {
			logger.info("Secure Http Connector not started. Port # :"+ httpsConnector.getPort());
		}
	}
	
	public String getServiceConfiguration() throws ServiceConfigurationException {
		try {
			// Reads the stored file alone, with no XML given, and returns its XML form.
			HttpSecureServiceConfig serviceConfig = new HttpSecureServiceConfig(this.configFile);
			return serviceConfig.getConfigXml();
		} catch (Exception e) {
			throw new ServiceConfigurationException(e);
		}
	}

	public void updateService(String configXml) throws ServiceConfigurationException {
		// Set the parameters in the ServiceConfig Object first
		HttpSecureServiceConfig serviceConfig = new HttpSecureServiceConfig(this.configFile,configXml);
		try {
			serviceConfig.parse();
		} catch (Exception ex) {
			throw new ServiceConfigurationException(ex);
		}
		// Stop/Start the service with the new parameters, then save the config
		if(httpsConnector.getPort() != serviceConfig.getPort()) {
			serviceConfig.checkPort();
			this.httpsConnector.stop();
			this.httpsConnector.setPort(serviceConfig.getPort());
			start();
		}
		try {
			serviceConfig.save();
		} catch (Exception e) {
			throw new ServiceConfigurationException(e);
		}
	}
	
	public void stopService() {
		if (logger.isDebug())
			logger.debug("Stopping... HTTP Secure Connector");
		this.httpsConnector.stop();
		if (logger.isDebug())
			logger.debug("Stopped... HTTP Secure Connector");
	}

	public void addAuthInfo(AuthInfo authInfo) {}
	
	public void removeAuthInfo(AuthInfo authInfo) {}

	/**
	 * Returns 0 before startService has built the connector.
	 */
	public int getActiveClientCount() {
		if (null != this.httpsConnector)
			return httpsConnector.getActiveClientCount();
		else
			return 0;
	}

	public HttpsConnectorServer getHttpSecureConnectorServer() {
		return this.httpsConnector;
	}

	/**
	 * Always returns null; the secure connector is reached through getHttpSecureConnectorServer.
	 */
	public HttpConnectorServer getHttpConnectorServer() {
		return null;
	}
}

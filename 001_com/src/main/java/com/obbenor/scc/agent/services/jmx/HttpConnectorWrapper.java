/*
 * Runs an HTTP JMX connector as an agent service. initService keeps the config path. startService
 * parses the given XML against that file, resolves the listen address and builds a JDMK
 * HttpConnectorServer. It then registers the connector in the agent's MBean server and moves it
 * onto an SccContextChecker. start opens the port only when it is positive, and updateService
 * restarts the connector on a port change before saving. isStarted, start, updateService and
 * stopService dereference the connector field, which only startService sets, so they need it to
 * have run first.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.HttpConnectorServer;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.management.ObjectName;

public class HttpConnectorWrapper extends AbstractServiceImpl implements HttpConnectorWrapperMBean {	
	
	private static final Logger logger = Logger.Factory.getLogger(HttpConnectorWrapper.class);
	
	private HttpConnectorServer httpConnector;
	
	private String configFile = null;
	
	public boolean isStarted() { if(this.httpConnector.getState() == 0) {return true; } else {return false;} }
    public String getName() {return "HTTP Connector Wrapper";}
    public String getServiceId() {return null;}
		
	/**
	 * Initialization of the http service.
	 * 
	 * @param configDir
	 * @param configFileWithPath
	 */
	public void initService(String configDir, String configFileWithPath) {
		// startService, getServiceConfiguration and updateService all build their
		// HttpServiceConfig from this stored path, so this must run before them.
		this.configFile   = configFileWithPath;
	}
	
	/**
	 * Create and register the Http Connector. 
	 */
	public void startService(String xml) throws Exception {		
		HttpServiceConfig serviceConfig = new HttpServiceConfig(this.configFile,xml);
		serviceConfig.parse();
		serviceConfig.checkPort();
		InetAddress address = null;
		// An unresolvable host and a null result both go to handleException, which always throws,
		// so the connector below is only built with a resolved address.
		try {
			address = InetAddress.getByName(serviceConfig.getIPAddress());
		} catch(UnknownHostException ex) {handleException(serviceConfig,ex);}
		if (null == address)
			handleException(serviceConfig,null);
		
		httpConnector = new HttpConnectorServer(serviceConfig.getPort(),address);
		
		
		try {
			ObjectName httpConnectorObjectName = null;
			String httpConnectorName = null;
			// The name embeds the port (port 58080 gives "...port=58080"), so a second
			// registration on the same port makes registerMBean fail, which surfaces as CHTP006E.
			httpConnectorName = "JDMK:Service=Sun's HTTP Connector, port="+serviceConfig.getPort();
			httpConnectorObjectName = new ObjectName(httpConnectorName);
			 
			server.registerMBean(httpConnector, httpConnectorObjectName);
			
			SccContextChecker contextChecker = null;
			// Reuses the checker that getInstance returns if there is one; otherwise it creates
			// one over this agent's MBean server.
			if (null == SccContextChecker.getInstance()) {
				contextChecker = new SccContextChecker(server);
			} else {
				contextChecker = SccContextChecker.getInstance();
			}
			
			synchronized (httpConnector) {
	            // Registration must have bound the connector to this agent's server; any other
	            // server is rejected with CHTP003E. Only then is the connector pointed at the
	            // checker instead.
	            if (httpConnector.getMBeanServer() != server)
	                throw new ServiceConfigurationException(new EngineMessage("CHTP003E"));
	            httpConnector.setMBeanServer(contextChecker);
			}
			
			httpConnector.setMaxActiveClientCount(1000);
			
            String hostName = null;
            Integer port = null;
            if (httpConnector.getPort() > 0) {
                    hostName = httpConnector.getHost();
                    port = httpConnector.getPort();
            }

        }
		catch(Throwable t) {
            // Every failure in this block, including the CHTP003E above, is rethrown as CHTP006E
            // with the cause kept.
            throw new ServiceConfigurationException(new EngineMessage("CHTP006E"),t);
        }
		
		// Reached only when setup succeeded, so the context never holds a half-built wrapper.
		SCCAgentContext.setHttpConnectorWrapper(this);
    }
	
	private void handleException(HttpServiceConfig serviceConfig,Exception ex) throws ServiceConfigurationException {
		throw new ServiceConfigurationException(new EngineMessage("CHTP010E",""+serviceConfig.getIPAddress()),ex);
	}
	
	public void start() {
		// A port of 0 or less leaves the connector stopped and only logs. Otherwise CHTP013E with
		// the port is printed to stdout, except in the admin center.
		if (httpConnector.getPort() > 0) {
			httpConnector.start();
			EngineMessage msg = new EngineMessage("CHTP013E",""+httpConnector.getPort());
			if (!SCCAgentContext.isAdminCenter())
				System.out.println(msg.getMessage());
		} else {
			logger.info("Http Connector Wrapper Not started. Port # : "+ httpConnector.getPort());
		}
	}
	
	public String getServiceConfiguration() throws ServiceConfigurationException {
		try {
			// Reads the stored file alone, with no XML given, and returns its XML form.
			HttpServiceConfig serviceConfig = new HttpServiceConfig(this.configFile);
			return serviceConfig.getConfigXml();
		} catch (Exception e) {
			throw new ServiceConfigurationException(e);
		}
	}

	public void updateService(String configXml) throws ServiceConfigurationException {
		// Set the parameters in the ServiceConfig Object first
		HttpServiceConfig serviceConfig = new HttpServiceConfig(this.configFile,configXml);
		try {
			serviceConfig.parse();
		} catch (Exception ex) {
			throw new ServiceConfigurationException(ex);
		}
		// Stop/Start the service with the new parameters, then save the config
		if(httpConnector.getPort() != serviceConfig.getPort()) {
			serviceConfig.checkPort();
			this.httpConnector.stop();
			this.httpConnector.setPort(serviceConfig.getPort());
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
			logger.debug("Stopping... HTTP Connector");
		this.httpConnector.stop();
		if (logger.isDebug())
			logger.debug("Stopped... HTTP Connector");

	}

	public void addAuthInfo(AuthInfo authInfo) {}
	
	public void removeAuthInfo(AuthInfo authInfo) {}

	/**
	 * Returns 0 before startService has built the connector.
	 */
	public int getActiveClientCount() {
		if (null != this.httpConnector)
			return httpConnector.getActiveClientCount();
		else
			return 0;
	}

	public HttpConnectorServer getHttpConnectorServer() {
		return httpConnector;
	}
}

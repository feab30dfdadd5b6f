/*
 * Runs a JDMK HTTP connector as an agent service. initService records the configuration file path.
 * startService parses the supplied XML, checks that the port is free and resolves the bind
 * address. It then creates and registers the connector and swaps the connector's MBean server for
 * a shared context checker, and start opens the port. Calls must follow that order, because start,
 * updateService and stopService use the connector that startService creates. updateService
 * restarts the connector only when the port changes and then saves the XML.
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

public class HttpConnectorWrapper extends AbstractServiceImpl implements
		HttpConnectorWrapperMBean {

	private static final Logger logger = Logger.Factory.getLogger(HttpConnectorWrapper.class);

	/**
	 * Null until startService creates it; getActiveClientCount guards for that, while the other
	 * methods assume it exists.
	 */
	private HttpConnectorServer httpConnector;
	private String configFile = null;
	

	@Override
	public boolean isStarted() {
		// Reports started only while the connector's state code is 0.
		return httpConnector.getState() == 0;
	}

	@Override
	public String getName() {
		return "HTTP Connector Wrapper";
	}

	@Override
	public String getServiceId() {
		return null;
	}

	@Override
	public void initService(String configDir, String configFileWithPath) {
		// Only the full path is kept; getServiceConfiguration and updateService work through it.
		this.configFile = configFileWithPath;
	}

	@Override
	public void startService(String xml) throws Exception {
		HttpServiceConfig serviceConfig = new HttpServiceConfig(configFile, xml);
		serviceConfig.parse();
		// Fails with a configuration exception, before anything is created, when the port is
		// already taken.
		serviceConfig.checkPort();

		InetAddress address= null;
		try { 
			address = InetAddress.getByName(serviceConfig.getIPAddress()); 
		}
		catch(UnknownHostException ex) {
			// handleException always throws, so connector construction is never reached without an
			// address; the null check below covers a lookup that yields no address.
			handleException(serviceConfig, ex);
		}
		if(null == address) {
			handleException(serviceConfig, null);
		}
		
		httpConnector = new HttpConnectorServer( serviceConfig.getPort(), address );
		try {       
			ObjectName httpConnectorObjectName = null;
			String httpConnectorName   = null;
			// The object name embeds the port, e.g. port 8080 gives a name ending in port=8080, so
			// connectors on different ports get distinct names.
			httpConnectorName = "JDMK:Service=Sun's HTTP Connector, port=" + serviceConfig.getPort();
			httpConnectorObjectName = new ObjectName( httpConnectorName );
			server.registerMBean( httpConnector, httpConnectorObjectName );

			SccContextChecker contextChecker = null;
			// Reuses the existing context checker instance when there is one; otherwise one is
			// built over this server.
			if(null==SccContextChecker.getInstance()){
				contextChecker =new SccContextChecker(server);
			} else {
				contextChecker = SccContextChecker.getInstance();
			}
			
			// Under the connector's lock, the connector must still report the server it was
			// registered with before that server is replaced by the context checker; a mismatch
			// aborts startup.
			synchronized(httpConnector) {
				if (httpConnector.getMBeanServer() != server){
					throw new ServiceConfigurationException(new EngineMessage("CHTP003E"));
				}
				httpConnector.setMBeanServer(contextChecker);
			}

			httpConnector.setMaxActiveClientCount(1000);
		} catch(Throwable t) {
			throw new ServiceConfigurationException(new EngineMessage("CHTP006E"), t);
		}

        SCCAgentContext.setHttpConnectorWrapper(this);
	}

	/**
	 * Always throws, with the configured address text in the message; ex is null when the lookup
	 * gave no address.
	 */
	private void handleException(HttpServiceConfig serviceConfig, Exception ex) throws ServiceConfigurationException {
		throw new ServiceConfigurationException(new EngineMessage("CHTP010E", ""+serviceConfig.getIPAddress()), ex);
	}
	
	public void start() {
		// A port of 0 or below leaves the connector stopped and only logs it, so port 0 acts as
		// disabled.
		if (httpConnector.getPort() > 0){
			httpConnector.start();
			
			EngineMessage msg = new EngineMessage("CHTP013E", ""+httpConnector.getPort());
			System.out.println(msg.getMessage());
		}
		else{
			logger.info("Http Connector Wrapper Not started. Port # : " + httpConnector.getPort());
		}
	}

	public String getServiceConfiguration() throws ServiceConfigurationException {
		try {
			// Built from the file path alone, with no XML supplied.
			HttpServiceConfig serviceConfig = new HttpServiceConfig(configFile);
		    return serviceConfig.getConfigXml();
	    } catch (Exception e) {
			throw new ServiceConfigurationException(e);
		}
	}

	public void updateService(String configXml) throws ServiceConfigurationException {

		//check the xml parameters
		HttpServiceConfig serviceConfig = new HttpServiceConfig(configFile, configXml);
		try {
			serviceConfig.parse();
		} catch (Exception ex) {
			throw new ServiceConfigurationException(ex);
		}

		// restart the connector if the port has been modified
		if (httpConnector.getPort() != serviceConfig.getPort()){
			// Example: the connector runs on 8080 and the new XML says 9090, so 9090 must be free,
			// then the connector stops, takes 9090 and restarts. If checkPort throws, the
			// connector keeps running and nothing is saved. A new port of 0 leaves it stopped.
			serviceConfig.checkPort();
			httpConnector.stop();
			httpConnector.setPort(serviceConfig.getPort());
			start();
		}
		try {
			// Saving happens only after parsing and any restart succeed, so a rejected update
			// leaves the file as it was.
			serviceConfig.save();
		} catch (Exception e) {
			throw new ServiceConfigurationException(e);
		} 
	}
	
	public void stopService(){
		if (logger.isDebug()) {
            logger.debug("Stopping... HTTP Connector");
            
		}
		httpConnector.stop();
		if (logger.isDebug()) {
            logger.debug("Stopped... HTTP Connector");
            
		}
	}

	public void addAuthInfo(AuthInfo authInfo) {
	}

	public void removeAuthInfo(AuthInfo authInfo) {
	}

	public int getActiveClientCount() {
		// Returns 0 before startService has created the connector.
		if (null != this.httpConnector){
			return this.httpConnector.getActiveClientCount();
		}
		return 0;
	}
}

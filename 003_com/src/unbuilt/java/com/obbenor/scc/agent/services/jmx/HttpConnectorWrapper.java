/*
 * Service that wraps a JDMK HTTP connector for the agent. startService reads host and port through
 * HttpServiceConfig, builds the connector bound to that address, registers it and points it at the
 * shared context checker, but leaves it stopped; start() starts it only for a positive port.
 * updateService reparses configuration, restarts the connector only when the port changed, then
 * saves. initService must run first because configFile feeds every HttpServiceConfig, and most
 * methods dereference httpConnector, so they assume startService has succeeded.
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

public class HttpConnectorWrapper extends AbstractServiceImpl implements HttpConnectorWrapperMBean
{	
	private static final Logger logger = Logger.Factory.getLogger(HttpConnectorWrapper.class);
	
	private HttpConnectorServer httpConnector;	
	
	/**
	 * Path given to initService; every HttpServiceConfig here reads or saves through it.
	 */
	private String configFile = null;

	//--------------------------------------------------------------------------
	//	IBasicService interface methods
	//--------------------------------------------------------------------------

	public boolean isStarted() {
		// state 0 is the ONLINE state of the connector
		return httpConnector.getState() == 0;
	}
	
	public String getName() {
		return "HTTP Connector Wrapper";
	}
	
    /**
     * Returns the ID of this agent service. 
     */
	public String getServiceId() { return null; }

	public void initService(String configDir, String configFileWithPath)
	{
		configFile = configFileWithPath;
	}

	/**
	 * Parse and port-check failures propagate unwrapped, before any connector exists.
	 */
	public void startService(String xml) throws Exception
	{

		// parse the config file and fill in serviceConfig object
		HttpServiceConfig serviceConfig = new HttpServiceConfig(configFile, xml);
		serviceConfig.parse();
		// Runs before the connector is built, so anything checkPort throws stops startService with
		// nothing registered.
		serviceConfig.checkPort();
		
		
		InetAddress address = null;
		try{
		    // An unknown host goes to handleException, which always throws.
		    address = InetAddress.getByName( serviceConfig.getIPAddress() );
		}catch( UnknownHostException ex ){
    		handleException(serviceConfig, ex);
		}
		
		if ( null == address )
    		handleException(serviceConfig, null);

		// The connector is bound to the resolved address but not started here.
		httpConnector = new HttpConnectorServer(serviceConfig.getPort(), address);
		
		try{
			ObjectName httpConnectorObjectName = null;
			String httpConnectorName = null;
			
            // The port is part of the object name, so each port gets a distinct registration.
            httpConnectorName = "JDMK:Service=Sun's HTTP Connector, port=" + serviceConfig.getPort();
            httpConnectorObjectName = new ObjectName(httpConnectorName);
			//Registering HttpConnectorServer bean in the MBeanserver       	  
            server.registerMBean( httpConnector, httpConnectorObjectName );
            
            SccContextChecker contextChecker = null;
            if ( null == SccContextChecker.getInstance() )
            {
            	contextChecker = new SccContextChecker(server);
            } else {
				contextChecker = SccContextChecker.getInstance();
            }
            
            // The connector is expected to report the server it was registered in before being
            // pointed at the context checker; any other server throws.
            synchronized(httpConnector) {
	     		if(httpConnector.getMBeanServer() == server) {
				  httpConnector.setMBeanServer(contextChecker);
	     		} else {
                    throw new ServiceConfigurationException( new EngineMessage( "CHTP003E" ) );
	     		}
            }
            
	    	// Limit the number of clients to this connector server.
            httpConnector.setMaxActiveClientCount(1000); 
            
       	    String hostName = null;
       	    Integer port = null;
       	    if ( httpConnector.getPort() > 0 )
       	    {
       	    	hostName = httpConnector.getHost();
       	    	port = httpConnector.getPort();
       	    }

		}catch( Throwable t )
		{
			// Every failure in registration or the checker swap, including the exception thrown
			// above, is rewrapped, so unlike the HTML wrapper this service fails visibly.
			throw new ServiceConfigurationException( new EngineMessage( "CHTP006E" ), t );
		}
		
		// Reached only when registration succeeded, so a failed start leaves the context unset.
		SCCAgentContext.setHttpConnectorWrapper(this);
	}
	
    /**
     * Always throws; ex is null when called for an address that resolved to null.
     */
    private void handleException( HttpServiceConfig serviceConfig, Exception ex ) throws ServiceConfigurationException
    {
		throw new ServiceConfigurationException(new EngineMessage( "CHTP010E", serviceConfig.getIPAddress()+"" ),ex);
    }

	public void start()
	{
       	// A port of 0 or below leaves the connector stopped and only logs.
       	if ( httpConnector.getPort() > 0 )
       	{
			// Starting HttpConnector
			httpConnector.start();
			EngineMessage msg = new EngineMessage( "CHTP013E", httpConnector.getPort() + "" );
			// Printed to standard output rather than the logger.
			System.out.println(msg.getMessage());
       	}else
       	{
       		logger.info("Http Connector Wrapper Not started. Port # : " + httpConnector.getPort());
       	}

	}
	
    @Override
	public String getServiceConfiguration() 
		throws ServiceConfigurationException
	{
    	try {
			// Reads the current file on every call; any failure is wrapped in
			// ServiceConfigurationException.
			HttpServiceConfig serviceConfig = new HttpServiceConfig(configFile);
			
    		return serviceConfig.getConfigXml();
       	} catch (Exception e) {
       		ServiceConfigurationException ex = new ServiceConfigurationException(e);
       		throw ex;
		}
	}
	
    
    public void updateService(String configXml) 
    	throws ServiceConfigurationException
    {
		// parse the config file and fill in serviceConfig object
		HttpServiceConfig serviceConfig = new HttpServiceConfig(configFile, configXml);

		try {
			// A parse failure leaves both the running connector and the saved file unchanged.
			serviceConfig.parse();
		} catch (Exception ex) {
			
			throw new ServiceConfigurationException(ex); 
		}
		
		
		// If Port # has changed, stop the connector and restart with new data
		if (httpConnector.getPort() != serviceConfig.getPort()) {
			// Example: running on 8080 with new config 9090 checks 9090, stops, sets 9090 and
			// starts; an exception from checkPort ends the method before anything is stopped or
			// saved.
			serviceConfig.checkPort();
			httpConnector.stop();
			httpConnector.setPort(serviceConfig.getPort());
			// If the new port is 0 or below, start only logs, so the connector stays stopped.
			start();
		}

		try {
			// Saved only after any restart succeeded; an unchanged port skips straight here.
			serviceConfig.save();
		} catch (Exception e) {
    		throw new ServiceConfigurationException(e);
		} 
    }

	public void stopService() {
		if(logger.isDebug())
		{
	      logger.debug("Stopping... HTTP Connector");
		}
      // Called whatever the current state; the debug lines around it only bracket the stop.
      httpConnector.stop();
		if(logger.isDebug())
		{
	      logger.debug("Stopped... HTTP Connector"); 
		}
	}
	
	/**
	 * Does nothing; no login is registered on the HTTP connector.
	 */
	public void addAuthInfo(AuthInfo authInfo) {
		
	}
	/**
	 * Does nothing, matching addAuthInfo.
	 */
	public void removeAuthInfo(AuthInfo authInfo) {
			
	}
	
	/**
	 * Gets the number of clients currently connected to the server.
	 * 
	 * @return number of clients
	 */
	public int  getActiveClientCount(){
		// Returns 0 before startService has built the connector.
		if (null != httpConnector)
			return httpConnector.getActiveClientCount();
		return 0;
	}
	
	/**
	 * Return HttpConnectorServer instance. 
	 * 
	 * @return HttpConnectorServer instance.
	 */
	public HttpConnectorServer getHttpConnectorServer()
	{
		// Null until startService has built the connector.
		return httpConnector;
	}
}

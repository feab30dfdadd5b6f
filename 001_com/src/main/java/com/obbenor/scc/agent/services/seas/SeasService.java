package com.obbenor.scc.agent.services.seas;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Files;
import com.obbenor.component.authentication.xml.AuthRequestConverter;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.hadrian.api.AuthenticationRequest;
import com.obbenor.hadrian.api.remoteproxy.HadrianServer;
import com.obbenor.hadrian.common.net.ConnectParams;
import com.obbenor.hadrian.common.net.HeaderException;
import com.obbenor.hadrian.common.net.SslInfo;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.common.SeasServiceException;

import java.io.EOFException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class represents the MBean Implementation for the SeasService
 */
public class SeasService extends AbstractServiceImpl implements SeasServiceMBean, ConfigurationChangedListener {
	
	/**
	 * Our logger instance
	 */
	protected static Logger logger = Logger.Factory.getLogger("SeasService");
	
    /**
     * Absolute Path to the configuration file for this service
     */
    private String configFileAbsolutePath;
    
    /**
     * Flag indicating whether this <code>SeasService</code> is started
     */
    private boolean started = false;
    
    /**
     * Configuration attributes for this <code>SeasService</code>
     */
    private SeasServiceAttr attr = null;

    /**
     * The server used to connect to SEAS
     */
    private HadrianServer seasServer;
    
	/**
	 * Internal flag for whether we are currently connected to SEAS
	 */
	private boolean connectedToSEAS = false;

	/**
	 * Internal flag for whether an authentication retry is in progress
	 */
	private boolean retryingAuthentication = false;
	
	/**
	 * Name of system property used to control persistent connection
	 */
	private static final String SEAS_PERSISTENT_CONNECTION = "SEAS_PERSISTENT_CONNECTION";
	
	/**
	 * Indicates whether connections to SEAS should be left open (persistent) or not<br>
	 * Defaults to this being true
	 */
	private boolean persistentConnection = true;

	/**
	 * Used to locate the password in the SEAS request when masking it for logging, with embedded line break
	 */
	private static final String pwPrefixWithLineBreak = "<password>\n<![CDATA[";

	/**
	 * Used to locate the password in the SEAS request when masking it for logging, without embedded line break
	 */
	private static final String pwPrefixWithoutLineBreak = "<password><![CDATA[";

	/**
	 * Used to locate the password in the SEAS request when masking it for logging, with embedded line break
	 */
	private static final String pwSuffixWithLineBreak = "]]>\n</password>";
	
	/**
	 * Used to locate the password in the SEAS request when masking it for logging, without embedded line break
	 */
	private static final String pwSuffixWithoutLineBreak = "]]></password>";
	public static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<idmbDoc version=\"2.3.00\">\n";
	public static final String TRAILER = "\n</idmbDoc>\n";
    
    /**
     * Constructor
     */
    public SeasService() {}
    
    /**
     * Returns the Name of this service, which is its Service ID
     */
    public String getName() { return getServiceId(); }
    
    /**
     * Returns this <code>SeasService</code> Service ID<br>
     * The service id cannot change once the service is created<br>
     * This should be used as the unique identifier for this service
     */
    public String getServiceId() {
        // Before startService, attr is null and a fixed default id is returned.
        return( attr == null ? "SeasService" : attr.getServiceId());
    }
    
    /**
     * Checks if this <code>SeasService</code> has been started<br>
     * 
     * @return a <code>boolean</code> indicating whether this service has been started
     */
    public boolean isStarted() { return( started ); }
    
	/**
	 * Return the Authentication XML request
	 */
	private String getAuthRequest(String profile, String userId, String password) {
		AuthRequestConverter requestConverter = new AuthRequestConverter();
		AuthenticationRequest request = new AuthenticationRequest();
		request.setProfile(profile);
		request.setUserId(userId);
		request.setPassword(password);
		// The authentication request uses its own header with version "0.9", not HEADER.
		String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<idmbDoc version=\"0.9\">\n";
		String marshalled = requestConverter.marshall(request);
		String trailer = "</idmbDoc>\n";
		String xml = header + marshalled + trailer;
		return xml;
	}
    
    /**
     * Initializes this MBean service instance.  This does not need to actually start the service, 
     * just verify configuration data and do any other pre-start operations.
     * 
     * @param configDir - A String describing the File object representing the 
     *				 directory where service configurations reside.
     * @param configFile - A String describing the absolute path of configuration file for this service
     *
     * @exception Exception is thrown if any errors occur during service initialization 
     */
    public void initService( String configDir, String configFile) throws Exception
    {
        // This will be the path to the configuration file of the service
        configFileAbsolutePath = configFile;
        // Mark this process as a Hadrian client
		System.setProperty("hadrian.client","true");
		
		/**
		 * Determine whether connections to SEAS should be left open
		 * Defaults to true
		 */
		persistentConnection = true;
		// Only the value "false" (trimmed, any case) turns persistence off. An unset property or
		// any other value keeps connections open.
		if (System.getProperty(SEAS_PERSISTENT_CONNECTION, "true").trim().equalsIgnoreCase("false")) {
			persistentConnection = false;
			logger.info("Using non-persistent connections ("+SEAS_PERSISTENT_CONNECTION+"=false)");
		} else {
			logger.info("Using persistent connections (" + SEAS_PERSISTENT_CONNECTION + "=true)");
		}

		// Register to listen for updates to our SeasSevice.xml file
		EngineClusterEventMonitor.getInstance().addListener(this);
		// Service will not be started at this point
		started = false;
    }
    
    /**
     * This method does the actual startup logic of the service using the supplied configuration
     * XML corresponding to this <code>SeasService</code>
     * 
     * @param SeasServiceXML - A string containing XML with service configuration attributes
     * @exception SeasServiceException is thrown if any errors occur during service start up
     */
    public void startService( String SeasServiceXML) throws SeasServiceException
    {
        attr = new SeasServiceAttr( SeasServiceXML);
        started = true;
        // Published only after attr is set, so anything reached through the context sees a
        // configured service.
        SCCAgentContext.setSeasService(this);
    }
    
    /**
     * This method stops the service 
     */
    public void stopService() {
        // Only clears the flag; an open SEAS connection stays open.
        started = false;
    }
    
    /**
     * This method destroys the service<br>
     * Used to handle any actions needed before service removal
     */
    public void destroyService() {
        // Stop first, then unregister. An unregister failure is logged and does not stop removal.
        stopService();
        try {
            getServer().unregisterMBean(jmxObjectName);
        }
        catch( Exception e) {
        	logger.error(e);
        }
    }
    
    /**
     * Returns the current service configuration of this <code>SeasService</code>
     * 
     * @return <code>String</code> containing the current configuration XML
     * @exception SeasServiceException is thrown if any errors occur retrieving the service configuration data
     */
    public String getServiceConfiguration() throws SeasServiceException
    {
        // attr is null until startService runs. This getter and the address, port, security and
        // profile getters below throw NullPointerException if called earlier.
        return attr.getServiceConfiguration();
    }
    
    /**
     * Updates the configuration of this service and writes the contents of the configuration string
     * into the file that corresponds to this service configuration.  
     * 
     * @param SeasServiceXML - A String containing the service configuration in XML
     * 
     * @exception SeasServiceException is thrown if any errors occur updating
     *            the configuration
     */
    public void updateService( String SeasServiceXML) throws SeasServiceException
    {
    	updateService(SeasServiceXML, false);
    }
          
    private void updateService( String configXml, boolean clusterEvent) throws SeasServiceException
    {
    	// Parse first, so invalid XML throws before the file is saved or attr is replaced.
    	SeasServiceAttr newAttr = new SeasServiceAttr( configXml );
        try {
        	// Cluster events carry content already stored elsewhere, so only local updates write
        	// the file.
        	if (!clusterEvent)
        		save( configFileAbsolutePath, configXml );
            attr = newAttr;
            // Disconnect after swapping attr so the next authentication connects with the new
            // host, port and security settings.
            disconnectFromSEAS();	// Disconnect - we may pickup different SEAS host/port
        }
        catch( Exception ex ) {
            throw new SeasServiceException( ex );
        }
    }
    
    public String getPrimaryAddress() {
    	return attr.getPrimaryAddress();
    }
    
    public Integer getPrimaryPort() {
    	return attr.getPrimaryPort();
    }
    
    public String getAlternateAddress() {
    	return attr.getAlternateAddress();
    }
    
    public Integer getAlternatePort() {
    	return attr.getAlternatePort();
    }

	public boolean isSecureConnection() {
		return attr.isSecureConnection();
	}
	
	public String getSEASProfileName() {
		return attr.getSEASProfileName();
	}
    
    public boolean isValid(String userId, String password) {
		try {
			return authenticateUser(userId, password);
		}
		catch (Exception e) {
			logger.error("Exception occurred validating password for user: "+userId+" - "+e.getMessage(), e);
			return false;
		}
    }

	/**
	 * Synchronized so only one request/response pair uses the shared seasServer at a time.
	 * connectToSEAS and disconnectFromSEAS lock on the same object, so calling them here never
	 * blocks this thread.
	 */
	private synchronized boolean authenticateUser(String userId, String password) throws Exception {
		// Connect to SEAS
		connectToSEAS();
			
		// Authenticate the user
		boolean authenticated = false;
		try {
			String profile = attr.getSEASProfileName();
			String request = getAuthRequest(profile, userId, password);
			// Get copy to be logged with masked password
			String requestCopy = request;
			
			// Locate the password start and end markers
			int idx1 = requestCopy.indexOf(pwPrefixWithLineBreak);
			int idx1a = requestCopy.indexOf(pwPrefixWithoutLineBreak);
			int idx2 = requestCopy.indexOf(pwSuffixWithLineBreak);
			int idx2a = requestCopy.indexOf(pwSuffixWithoutLineBreak);

			// Set position based on most likely
			if (idx1 > 0)
				idx1 += pwPrefixWithLineBreak.length();
			else
				if (idx1a > 0)
					idx1 = idx1a + pwPrefixWithoutLineBreak.length();
			
			// Set position based on most likely
			if (idx2 <= 0) {
				if (idx2a > 0) {
					idx2 = idx2a;
				}
			}
			
			// Only the log copy is masked; the original request is sent unchanged. Masking needs
			// both markers, with the suffix after the prefix; otherwise the request is not logged
			// at all, so a password is never logged in clear. The checks use > 0 because the XML
			// header always comes before the password element.
			if ( idx1 > 0 && idx2 > 0 && idx2 > idx1) {
				// Determine the length to replace
				int passwordLength = idx2 - idx1;
				// toCharArray returns a new array, so overwriting it leaves the request unchanged.
				// For example, with the prefix ending at 50 and the suffix at 58, characters 50 to
				// 57 become eight '*'.
				char requestCopyArray[] = requestCopy.toCharArray();
				for (int i = idx1; i < (idx1 + passwordLength); i++)
					requestCopyArray[i] = '*';
				requestCopy = String.valueOf(requestCopyArray);
				logger.debug("SEAS request: " + requestCopy);
			} else {
				logger.debug("SEAS request: unable to mask password, auth request not logged");
			}
			
			// Issue request
			seasServer.sendRequest(request);
			
			String response = seasServer.receiveResponse();
			logger.debug("Response from Server:" + response);
			// parseBoolean returns false for anything but "true" (any case), including a missing
			// element.
			authenticated = Boolean.parseBoolean(XMLUtil.extractElement("authenticated", response));
		} catch (Exception e) {
			logger.error("Error attempting SEAS authentication for user: "
					+ userId + " - " + e.getMessage(), e);
			// Always drop the connection before deciding, so the retry and later calls build a
			// fresh HadrianServer instead of reusing a broken one.
			disconnectFromSEAS();
			
			// On a connection-level failure (such as an idle connection timeout from the SEAS host),
			// reconnect and retry the authentication; any other exception is rethrown
			if ((e instanceof SocketException ||  e instanceof HeaderException  || e instanceof EOFException) && !retryingAuthentication) {
				if (persistentConnection) {
					logger.info("Re-authenticating the user. If you see this message more than once, it's advisable to modify the session idle timeout in the Globals panel on Sterling External Authentication Server. ");
				} else {
					logger.info("Re-authenticating the user, due to an exception on a non-persistent connection.");
				}
				// The retry runs this whole method again. That reconnects, because the disconnect
				// above cleared connectedToSEAS. A failure during the retry is rethrown, not retried.
				retryingAuthentication = true;
				try {
					authenticated = authenticateUser(userId, password);
				} finally {
					retryingAuthentication = false;
				}
			} else {
				throw e;
			}
		} 
				
		// Non-persistent mode closes the connection after every request. If the retry already
		// closed it, this call does nothing.
		if (!persistentConnection) {
			disconnectFromSEAS();
		}
		return authenticated;
	}
	
	private synchronized void connectToSEAS() throws Exception {
		if (!connectedToSEAS) {
			ConnectParams params = new ConnectParams();
			SslInfo sslInfo = new SslInfo();
			Exception connectionException = null;
			if (isSecureConnection()) {
				String seasSecureProtocol;
				String defaultSecureProtocol;
				logger.info("SeasService about to initiate Secure connection to SEAS");
				logger.info("javax.net.ssl.keyStore = |" + System.getProperty("javax.net.ssl.keyStore") + "|");
				logger.info("javax.net.ssl.keyStoreType = |"	+ System.getProperty("javax.net.ssl.keyStoreType") + "|");
				logger.info("javax.net.ssl.trustStore = |" + System.getProperty("javax.net.ssl.trustStore") + "|");
				// Get the SEAS secure protocol if provided
				seasSecureProtocol = System.getProperty("SEAS_SECURE_PROTOCOL");
				// If no SEAS secure protocol provided, get default secure protocol
				defaultSecureProtocol = System.getProperty("com.ibm.jsse2.overrideDefaultProtocol");
			    // Check for SEAS secure protocol
			    if ((seasSecureProtocol != null) && (seasSecureProtocol.trim().length() > 0)) {
			    	// SEAS_SECURE_PROTOCOL wins over com.ibm.jsse2.overrideDefaultProtocol. Blank
			    	// values are ignored, and if both are blank no protocol is set.
			    	sslInfo.setProtocol(seasSecureProtocol);
			    // Otherwise, check for any secure protocol default
				} else if ((defaultSecureProtocol != null) && (defaultSecureProtocol.trim().length() > 0)) {
				    sslInfo.setProtocol(defaultSecureProtocol);
				}
				// Set the secure cipher suites from system properties
				if ((System.getProperty("SEAS_CIPHER_SUITES") != null) && !System.getProperty("SEAS_CIPHER_SUITES").isEmpty()){
					// The list is split on commas without trimming. "A,B" gives [A, B], but "A, B"
					// gives [A, " B"]. SEAS_CIPHER_SUITES takes precedence over
					// https.cipherSuites; if both are unset or empty, no suites are set.
					String cipherSuitesValue = System.getProperty("SEAS_CIPHER_SUITES");
		            ArrayList<String> cipherSuites = new ArrayList<String>(
		 				    Arrays.asList(cipherSuitesValue.split(",")));
					sslInfo.setCipherSuites(cipherSuites); 					  
				} else {
		            if ((System.getProperty("https.cipherSuites") != null) && !System.getProperty("https.cipherSuites").isEmpty()) {
		                String cipherSuitesValue = System.getProperty("https.cipherSuites");
		                ArrayList<String> cipherSuites = new ArrayList<String>(
		    				    Arrays.asList(cipherSuitesValue.split(",")));
		        		sslInfo.setCipherSuites(cipherSuites); 					 
		            }
		        }
				sslInfo.setKeyStoreType(System.getProperty("javax.net.ssl.keyStoreType"));
				sslInfo.setKeyStoreFile(System.getProperty("javax.net.ssl.keyStore"));
				sslInfo.setKeyStorePassword(System.getProperty("javax.net.ssl.keyStorePassword"));
				sslInfo.setTrustStoreType(System.getProperty("javax.net.ssl.trustStoreType", System.getProperty("javax.net.ssl.keyStoreType")));
				sslInfo.setTrustStoreFile(System.getProperty("javax.net.ssl.trustStore"));
				sslInfo.setTrustStorePassword(System.getProperty("javax.net.ssl.trustStorePassword"));
				params.setSslInfo(sslInfo);
			} else {
				logger.info("SeasService about to initiate Non-Secure connection to SEAS");
			}
			
			try {
				// Attempt to connect to the Primary SEAS
				logger.info("Attempting to connect to Primary SEAS host:port = " + getPrimaryAddress() + ":" + getPrimaryPort());
				params.setHost(getPrimaryAddress());
				params.setPort(getPrimaryPort());
				// A new server object is made for each attempt, so a half-connected one from a
				// failed try is not reused.
				seasServer = new HadrianServer();
				seasServer.connect(params);
				connectedToSEAS = true;
				logger.info("Connected to Primary SEAS");
			} catch (Exception pe) {
				logger.warn("Unable to connect to Primary SEAS: "+pe.getMessage());
				connectionException = pe;
				
				// Primary failed, try Alternate if available
				if (null == getAlternateAddress()) {
					logger.error("Unable to connect to Primary SEAS and no Alternate SEAS specified");
				} else {
					// Attempt to connect to the Alternate SEAS
					try {
						logger.info("Attempting to connect to Alternate SEAS host:port = " + getAlternateAddress() + ":" + getAlternatePort());
						params.setHost(getAlternateAddress());
						params.setPort(getAlternatePort());
						seasServer = new HadrianServer();
						seasServer.connect(params);
						connectedToSEAS = true;
						logger.info("Connected to Alternate SEAS");
					} catch (Exception se) {
						logger.error("Unable to connect to either Primary or Alternate SEAS: "+se.getMessage(), se);
						connectionException = se;
					}						
				}
			}
			
			// If no connection made, throw the last exception
			if (!connectedToSEAS) {
				// Reaching here means a connect attempt failed, and each failing path stored its
				// exception, so this is the last failure seen.
				throw connectionException;
			}
		} // if (!connectedToSEAS) {
	}
	
	private synchronized void disconnectFromSEAS() {
		if (connectedToSEAS && (seasServer != null)) {
			logger.info("Disconnecting from SEAS...");
			seasServer.disconnect();
			seasServer = null;
			connectedToSEAS = false;
		}
	}

	@Override
	public void onConfigurationChanged(ClusterEvent e) {
		if (SCCAgent.isFilesClusterEvent(e) && e.isUpdate()) {
			Files file = (Files)e.getChangedEntity();
			
			if (file != null) {
				// Need to handle SeasService.xml update to re-initialize this service
				if (SCCAgent.FilesType.SYSTEM.equals(SCCAgent.getFilesType(file.getFilePath())) && "SeasService.xml".equals(file.getFileName())) {
					logger.info("onConfigurationChanged() sees update occurred for SeasService configuration");
					try {
						// Errors are logged, not rethrown, so a bad replicated file does not break
						// the listener callback.
						updateService(file.getContent(), true);
					} catch (SeasServiceException e1) {
						logger.error("Error updating SeasService configuration", e1);
					}
				}
			}
		}
	}
	

}

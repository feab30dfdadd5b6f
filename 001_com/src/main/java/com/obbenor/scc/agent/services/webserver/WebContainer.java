/*
 * Starts, reconfigures and stops the web container through WebContainerHelper, and builds launch
 * and browser URLs from the parsed configuration. initService must run first: it stores the config
 * path and creates the helper that most other methods dereference. startService parses the XML
 * into the shared serviceConfig field and takes the secure port when the HTTP port is not
 * positive. If that port is already in use, it either runs WLPStopper and starts the server again,
 * or, with auto stop and force stop both off, leaves the running server alone and only prints its
 * URL. updateService restarts the helper when the HTTP port changes and then saves the
 * configuration.
 */
package com.obbenor.scc.agent.services.webserver;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.EngineConnection;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.jetty.WebContainerConfigurator;
import com.obbenor.scc.agent.services.jmx.Util;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.util.NetworkUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class WebContainer extends AbstractServiceImpl implements WebContainerMBean {

    private static final Logger logger = Logger.Factory.getLogger("WebContainer");

    private String configFile = null;

    /**
     * Set by startService and updateService and read by the URL getters; calling a getter before
     * either one fails and is wrapped in SCCException.
     */
    WebContainerConfig serviceConfig = null;

    /**
     * Created and initialised in initService; isStarted, start, stopService, updateService and
     * getActiveClientCount all need that to have happened.
     */
    private WebContainerHelper webContainerHelper;

    public WebContainer() {
    }

    public boolean isStarted() {
        return webContainerHelper.isStarted();
    }

    public boolean isSecureStarted() {
        return webContainerHelper.isSecureStarted();
    }

    @Override
    public String getName() {
        return WebContainerConfigurator.WEB_CONTAINER;
    }

    @Override
    public String getServiceId() {
        return null;
    }

    public void initService(String configDir, String configFileWithPath) {
        this.configFile = configFileWithPath;
        webContainerHelper = new WebContainerHelper();
        webContainerHelper.init();

    }

    ////////////////////////////////////////////////
    // Handle mbean server start and stop calls
    ////////////////////////////////////////////////
    @Override
    public void startService(String xml) throws Exception {
        try {
             serviceConfig = new WebContainerConfig(configFile, xml);
            serviceConfig.parse();

            // Example: HTTP port 0 and secure port 9443 give portConfigured 9443; both 0 give 0,
            // which later leads to the "no port enabled" warning.
            int portConfigured = serviceConfig.getHttpPort();
		if ( portConfigured <= 0 ){
			portConfigured = serviceConfig.getSecureHttpPort();
		}

		// Same rule as in WLPStopper: a missing property counts as auto stop enabled.
		boolean isAutoStopWLP = true;
		if ( InstallationInfo.getProperty(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP) == null ){
			isAutoStopWLP = true;
		}else {
			isAutoStopWLP = InstallationInfo.isTrue(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP);
		}

		boolean forceStopWLP = false;
		String forceStopWLPString = System.getProperty("FORCE_STOP_JAVA_WEB_APP_SERVER");

		if ( null != forceStopWLPString  && forceStopWLPString.equalsIgnoreCase("true")){
			forceStopWLP = true;
		}

		System.out.println("Web App Server Auto Stop is set to '"+isAutoStopWLP+"'");

		String msgPortInUse = "Web App Server port is in use and already running ..." ;
		String msgAboutStopOne = "Stopping the Web App Server before starting ...";
		String msgAboutStopTwo = "Stopping Web App Server before starting it again ...";
		String msgAboutStopThree = "Stopped Web App Server before starting it again ...";

		// Only the in-use branch without auto stop clears this.
		boolean startRequired = true;

		//if port is in use and auto stop or force stop is set... stop the running server, then start
		if ( (Util.isPortInUse(portConfigured))  && ( isAutoStopWLP || forceStopWLP ) ){
		startRequired = true;

    			logger.info(msgPortInUse);
    			System.out.println(msgPortInUse);

    			logger.info(msgAboutStopOne);
    			System.out.println(msgAboutStopOne);
    			try {
    				logger.info(msgAboutStopTwo);
    				System.out.println(msgAboutStopTwo);

    				// The stopper is not joined; the fixed five-second sleep is all the time the
    				// stop script gets before the checks and the start below.
    				WLPStopper stopper = new WLPStopper();
    				stopper.setName("WebAppServerStopper");
    				stopper.start();
    				Thread.sleep( 5000 );

    				logger.info(msgAboutStopThree);
    				System.out.println(msgAboutStopThree);

    				serviceConfig.checkPort();

    			} catch (Throwable e) {
    				// Any failure while stopping is only a warning, and startup goes on.
    				logger.warn("Error while stopping Web App Server ..."+e.getMessage());
    			}

			InetAddress address = null;
			// Address resolution happens only in this branch; an unknown host throws CWAS010E
			// through handleException, which the outer catch wraps as CWAS007E.
			try {
				address = InetAddress.getByName(serviceConfig.getIpAddress());
			} catch ( UnknownHostException ex ) {
				handleException(serviceConfig, ex);
			}
			if ( null == address ) {
				handleException(serviceConfig, null);
			}
		}
        else
        if ( (Util.isPortInUse(portConfigured))  && (! isAutoStopWLP ) ){
        	// don't start
        	startRequired = false;
        	System.out.println(msgPortInUse);
        	displayLaunchPageInfo(serviceConfig);
        }


     	if (startRequired) {
     		// start catches its own exceptions, so state 3 is set even when the helper failed to
     		// start.
     		if ( portConfigured > 0 ){
     		    		start(serviceConfig);
     		        	// started
     		        	setState(3);
     		            }else{
     		                String msg = "Warning: No web server port is enabeled. Web Server is not started.";
     		                    logger.warn(msg);
     		                    System.out.println(msg);
     		                    // not started
     		                    setState(0);
     		    }
        	}

        } catch (Throwable t) {
            // Every failure in this method is rethrown as CWAS007E carrying the HTTP port from
            // serviceConfig.
            throw new ServiceConfigurationException(new EngineMessage("CWAS007E", serviceConfig.getHttpPort() + ""), t);
        }
        // Registration happens only when nothing was thrown above.
        SCCAgentContext.setServletContainer(this);
    }

    /**
     * Always throws; ex may be null when resolution returned no address.
     */
    private void handleException(WebContainerConfig serviceConfiguration, Exception ex) throws ServiceConfigurationException {
            throw new ServiceConfigurationException(new EngineMessage("CWAS010E", serviceConfiguration.getIpAddress() + ""), ex);
    }


    private void displayLaunchPageInfo(WebContainerConfig serviceConfiguration) {

        String listenAddress = serviceConfiguration.getIpAddress();

        boolean listenOnAllAddress = false;
        if (listenAddress != null && listenAddress.equals("0.0.0.0")) {
            listenOnAllAddress = true;
        }
        if (listenOnAllAddress) {
            // IP Address 0.0.0.0 is usually not valid when connecting from one machine to other. Hence compute HostName/IP Address.
            listenAddress = NetworkUtil.getValidHostName();
        }

        int portInUse = serviceConfiguration.getHttpPort();
        String scheme = "http";
        if (portInUse <= 0) {
            portInUse = serviceConfiguration.getSecureHttpPort();
            scheme = "https";
        }
        String launchPageURL = scheme + "://" + listenAddress + ":" + portInUse;
        System.out.println("Launch Page URL : " + launchPageURL + " (for Classic Console and Web UI)");
    }


    public void start(WebContainerConfig serviceConfiguration){
        try{

            EngineMessage msg1 = new EngineMessage("CWAS006E", serviceConfiguration.getHttpPort() + "");
            // Messages are printed only when either port is positive, but the helper is started in
            // every case.
            if ( serviceConfiguration.getHttpPort() > 0 || serviceConfiguration.getSecureHttpPort() > 0 ) {
                System.out.println(msg1.getMessage());
                logger.info(msg1.getMessage());
                displayLaunchPageInfo(serviceConfiguration);
            }
            webContainerHelper.start(serviceConfiguration);
            int configuredPort = serviceConfiguration.getHttpPort();
            if (configuredPort <= 0) {
                configuredPort = serviceConfiguration.getSecureHttpPort();
            }
            // On failure the port passed is 0, so no checker thread starts and only the warning is
            // logged.
            displayStatus(null, configuredPort);

        }catch(Exception ex){
            displayStatus(ex, 0);   
        }
    }

    private void displayStatus(final Exception ex, final int configuredPort) {

        if (configuredPort > 0) {
            // Polls every 30 seconds (5 * 1000 * 6 ms) until the port is in use, then prints once
            // and ends; interrupts are swallowed, so while the port stays free the loop keeps
            // going.
            Thread statusChecker = new Thread() {
                public void run() {
                    while (true) {
                        boolean portUsed = Util.isPortInUse(configuredPort);
                        if (portUsed) {
                            System.out.println("Web Server is running...");
                            break;
                        }
                        try { Thread.sleep( 5 * 1000 * 6 ); } catch ( InterruptedException e ) {; }
                    }
                }
            };
            statusChecker.setName("WebServerStatusChecker");
            statusChecker.start();
        }

        if (ex != null) {
            logger.warn(ex);
        }

    }

    ////////////////////////////////////////////////////////////
    // Service Configuration
    ////////////////////////////////////////////////////////////
    public String getServiceConfiguration() throws ServiceConfigurationException {
        try {
            // Built from the file alone, without XML, so this returns the configuration as it is
            // stored.
            WebContainerConfig serviceConfiguration = new WebContainerConfig(configFile);
            return serviceConfiguration.getConfigXml();
        } catch (Exception e) {
            throw new ServiceConfigurationException(e);
        }
    }

    public void updateService(String configXml) throws ServiceConfigurationException {
        // The field is replaced before parsing, so a parse failure leaves it holding this new,
        // unparsed object.
        serviceConfig = new WebContainerConfig(configFile, configXml);
        try {
            serviceConfig.parse();

        } catch (Exception ex) {
            throw new ServiceConfigurationException(ex);
        }
        serviceConfig.checkPort();
        // Only the HTTP port is compared, so a change to the secure port alone causes no restart
        // but is still saved.
        if (webContainerHelper.getPort() != serviceConfig.getHttpPort()) {
            try {
                webContainerHelper.stop();
                EngineConnection enggConn = new EngineConnection();
                String jdmkHttpPort = enggConn.getHttpConnectorPort() + "";
                String jdmkSecureHttpPort = "0";
                // The secure connector port stays "0" if looking it up throws.
                try {
                    jdmkSecureHttpPort = enggConn.getSecureHttpConnectorPort() + "";
                } catch (Throwable e1) {
                    // secure connector port not available; keep "0"
                    ;
                }

                webContainerHelper.setParms(serviceConfig, jdmkHttpPort, jdmkSecureHttpPort);

                webContainerHelper.startWebAppServer();
            } catch (InterruptedException ex) {
                // An interrupt is only logged and the save below still runs; any other exception
                // aborts before saving.
                logger.warn("Warning : Error while stopping Servlet Container : "
                        + ex);
            } catch (Exception ex) {
                throw new ServiceConfigurationException(ex);
            }
        }
        try {
            serviceConfig.save();
        } catch (Exception e) {
            throw new ServiceConfigurationException(e);
        }

    }

    @Override
    public void stopService() {
        if (logger.isDebug()) {
            logger.debug("Stopping... Web Server");
        }
        try {
            System.out.println("Stopping... Web Server");
            // Failures are logged as warnings and not passed to the caller.
            webContainerHelper.stop();
        } catch (Exception ex) {
            logger.warn("Warning : Error while stopping Servlet Container : " + ex);
        }
        if (logger.isDebug()) {
            logger.debug("Stopped... HTTP Connector");
        }
    }

    /**
     * Retrieves the web services component's base URL and returns it.
     *
     * @return The base URL.
     */
    public String getBaseUrl() throws SCCException {
        // A null host makes the URL use NetworkUtil.getValidHostName().
        return getBaseUrlWithHost(null);
    }

    public String getBaseUrlWithHost(String hostName) throws SCCException {
        String baseUrl = null;

        try {
            String httpStr = null;
            String httpPort = null;

            httpStr = "http";
            httpPort = String.valueOf(serviceConfig.getHttpPort());
            // http port 0 or negative means http is disabled; use the secure port
            if (serviceConfig.getHttpPort() <= 0) {
                httpStr = "https";
                httpPort = String.valueOf(serviceConfig.getSecureHttpPort());
            }

            if (hostName != null ) {
                baseUrl = httpStr + "://" + hostName + ":" + httpPort;
            } else {
                baseUrl = httpStr + "://" + NetworkUtil.getValidHostName() + ":" + httpPort;
            }

            return baseUrl;
        } catch (Throwable t) {
            throw new SCCException(new EngineMessage("CWAS019E"), t);
        }
    }

    public String getCDBrowserUrl() throws SCCException {
        return getCDBrowserUrlWithHost(null);
    }

    public String getCDBrowserUrlWithHost(String hostName) throws SCCException {
        String baseUrl = null;
        try {
            baseUrl = getBaseUrlWithHost(hostName) + "/" + serviceConfig.getCdBrowserURL();
            return baseUrl;
        } catch (Throwable t) {
            throw new SCCException(new EngineMessage("CWAS019E"), t);
        }
    }

    public int getActiveClientCount() {
        return webContainerHelper.getClientCount();
    }

}

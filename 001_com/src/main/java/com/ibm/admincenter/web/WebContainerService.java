/*
 * Starts the web application server on a separate thread when the service starts, keeps the
 * autoStopWithEngine value from the service XML, and logs the port and base URL it expects.
 * stopService reads that kept value to decide whether to run the stop script, so it relies on
 * startService having run first. getWebServerPort takes the HTTP port from the installation
 * properties and falls back to the HTTPS port when the HTTP port is zero or negative.
 * Configuration change events are ignored.
 */
package com.ibm.admincenter.web;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.model.ClusterEvent;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.NetworkUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.common.Constants;

public class WebContainerService extends AbstractServiceImpl implements WebContainerServiceMBean, ConfigurationChangedListener {
	
	private static final Logger logger = Logger.Factory.getLogger("WebContainerService");
    public static final String LINE_SEP = Constants.LINE_SEP;

   /** autoStopWithEngine of the service's XML: the web server stops with the engine unless it is false. */
   private String autoStopWithEngine;

   @Override	
   public void startService(String xml) throws Exception {
		logger.info("WebContainer service starting...");
		// Kept for stopService, which compares it case-insensitively against "false".
		autoStopWithEngine = XMLUtil.extractElement("autoStopWithEngine", xml);
		// The starter blocks until the start script exits, so running it on its own thread keeps
		// startService from waiting on the script.
		WebContainerStarter starter = new WebContainerStarter();
		starter.setName("WebAppServerStarter");
		starter.start();
		
		String hostName = NetworkUtil.getValidHostName();
	
	    // getWebServerPort returns 0 when the port properties fail to parse, and then nothing is
	    // logged here.
	    if(getWebServerPort() > 0) { 
        	logger.info("Starting Web Server at port :" + getWebServerPort());
        	logger.info("Base URL : " + (Integer.parseInt(InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT)) > 0 ? "http" : "https") + "://" + hostName + ":" + getWebServerPort() );
        }
    }
   
   /**
    * The engine's stop stops the web server when autoStopWithEngine says so: the web application server's stop
    * script, run from the engine's working directory as the start script is.
    */
   @Override
   public void stopService() {
       if ("false".equalsIgnoreCase(autoStopWithEngine)) {
           logger.info("Web Server is not stopped since autoStopWithEngine is false");
           return;
       }
       logger.info("Stopping the Web Server ...");
       try {
           // A backslash file separator selects the Windows script; the relative path resolves
           // against the engine's working directory because no directory is set on the builder.
           ProcessBuilder stop = Constants.FILE_SEP.equals("\\") ? new ProcessBuilder("CMD", "/C", "..\\web\\wlp\\bin\\stopServer.bat")
                   : new ProcessBuilder("/bin/sh", "-c", "../web/wlp/bin/stopServer.sh");
           // Merging stderr into stdout and discarding both keeps the script from blocking on a
           // full pipe, and waitFor holds stopService until the script exits.
           logger.info("Web Server stop ended with " + stop.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
       } catch (Exception e) {
           // The failure is only logged, so the engine's stop goes on.
           logger.warn("Error while stopping the Web Server: " + e);
       }
   }

   @Override
   public void onConfigurationChanged(ClusterEvent e) {    
   	// nothing to do at this time.
   }
   
   /**
    * HTTP "8080" gives 8080 without reading HTTPS; HTTP "0" with HTTPS "9443" gives 9443; HTTP
    * "-1" with an unparsable HTTPS value returns -1, because iPort keeps the HTTP value.
    */
   public static int getWebServerPort() {
       String webPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
       int iPort = 0;
       try {       	
       	   iPort = Integer.parseInt(webPort);
	       if(iPort <= 0) {
	    	   webPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
	    	   iPort = Integer.parseInt(webPort);
	       }
       } catch(Throwable e) {
    	   logger.warn("Not able convert string value of port " + webPort + " to an integer...");
       }
       
       return iPort;
   }
   
    @Override
    public String getName() {
    	// The name and the service id are the same string.
    	return "WebContainer";
    }

    @Override
    public String getServiceId() {
    	return "WebContainer";
    }
       
}

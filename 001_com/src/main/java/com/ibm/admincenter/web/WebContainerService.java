package com.ibm.admincenter.web;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.model.ClusterEvent;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.NetworkUtil;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.common.Constants;

public class WebContainerService extends AbstractServiceImpl implements WebContainerServiceMBean, ConfigurationChangedListener {
	
	private static final Logger logger = Logger.Factory.getLogger("WebContainerService");
    public static final String LINE_SEP = Constants.LINE_SEP;

   @Override	
   public void startService(String xml) throws Exception {
		logger.info("WebContainer service starting...");
		// The start script runs on its own thread, so this method returns without waiting for the
		// web server process.
		WebContainerStarter starter = new WebContainerStarter();
		starter.setName("WebAppServerStarter");
		starter.start();
		
		String hostName = NetworkUtil.getValidHostName();
	
	    // Zero means neither configured port parsed to a positive number, so no base URL is
	    // logged.
	    if(getWebServerPort() > 0) { 
        	logger.info("Starting Web Server at port :" + getWebServerPort());
        	logger.info("Base URL : https://" + hostName + ":" + getWebServerPort() );
        }
    }
   
   @Override
   public void onConfigurationChanged(ClusterEvent e) {    
   	// nothing to do at this time.
   }
   
   /**
    * Reads the HTTP port and falls back to the HTTPS port only when it parses to zero or less.
    * Returns 0 when a parse throws on a null or non-numeric value. For example, HTTP "0" with
    * HTTPS "9443" gives 9443.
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
    	return "WebContainer";
    }

    @Override
    public String getServiceId() {
    	return "WebContainer";
    }
       
}

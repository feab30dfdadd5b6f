/*
 * Runs the web app server's stop script as a child process on its own thread, and does nothing
 * when the agent runs as admin center. A stop is attempted when the installation's auto-stop
 * property is missing or true, or when the system property FORCE_STOP_JAVA_WEB_APP_SERVER equals
 * "true" in any case. The bin directory, ../web/wlp/bin relative to the working directory, becomes
 * both the script location and the child's working directory. Two StreamConsumer threads drain the
 * child's output while this thread waits for it to exit. The streams are then closed and the
 * process destroyed.
 */
package com.obbenor.scc.agent.services.webserver;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Array;
import com.obbenor.component.rule.action.StreamConsumer;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.jetty.WebContainerConfigurator;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class WLPStopper extends Thread {

	public static String FORCE_STOP_SERVLET_CONTAINER = "FORCE_STOP_SERVLET_CONTAINER";
	protected static final Logger logger = Logger.Factory.getLogger("WLPStopper");
	/**
	 * Used only as the label handed to StreamConsumer and the log messages; it stays "CMD" on
	 * every platform.
	 */
	String stopCmd = "CMD";

	@Override
	public void run() {
        // Checked before any property is read, so an admin center run logs nothing.
        if (SCCAgentContext.isAdminCenter()) {
            // If it is in Admin Center, Don't run this service.
            return;
        }

		boolean isAutoStopWLP = true;

		
		// A missing property counts as auto stop enabled; only a present property goes through
		// isTrue.
		if ( InstallationInfo.getProperty(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP) == null ){
			isAutoStopWLP = true;
		}else {
			isAutoStopWLP = InstallationInfo.isTrue(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP);
		}
		

		
		boolean forceStopWLP = false;
		// For example, "TRUE" or "true" sets force stop, while "yes" or an unset property leave it
		// false.
		String forceStopWLPString = System.getProperty("FORCE_STOP_JAVA_WEB_APP_SERVER");

		if ( null != forceStopWLPString  && forceStopWLPString.equalsIgnoreCase("true")){
			forceStopWLP = true;
		}

        // Either flag is enough, so force stop still runs the script when the installation turned
        // auto stop off.
        if ( isAutoStopWLP  || forceStopWLP ){
        	
        	//Execution of process
    		 InputStream inputStream = null;
    		 InputStream errorStream = null;
    		 OutputStream outputStream = null;
    		 Process proc = null;
    		 
    		try {
    			String winOSCmd = "CMD";
    			String unixOSCmd = "/bin/sh";

    			String winWLPCmd = "stopServer.bat";
    			String unixWLPCmd = "stopServer.sh";
    			String wlp_bin_folder_name = "../web/wlp/bin";

    			ProcessBuilder pb = null;

    			final String fileSeparator = Constants.FILE_SEP;

    			// The relative path resolves against the process working directory. A missing
    			// directory is only logged here; execution continues, and the failure surfaces
    			// when the process starts and is logged by the catch below.
    			File wlp_bin_dir = new File(wlp_bin_folder_name);
    			if ( ! wlp_bin_dir.exists()){
    				logger.info(wlp_bin_dir.getCanonicalFile() + " does not exist!!!");
    			}
    			// The canonical path is reused both to build the script path and as the child's
    			// working directory.
    			wlp_bin_folder_name = wlp_bin_dir.getCanonicalPath();

    			// A backslash file separator is taken to mean Windows, which runs the script
    			// through CMD /C; every other platform passes the script path to /bin/sh.
    			if (Constants.FILE_SEP.equals("\\")){
    				winWLPCmd = wlp_bin_folder_name + Constants.FILE_SEP +winWLPCmd;
    			}else {
    				unixWLPCmd  = wlp_bin_folder_name + Constants.FILE_SEP +unixWLPCmd;
    			}

			
    			if (fileSeparator.equals("\\")){
    				//Windows platform
    				logger.info("Running Windows plaform stopper script..."+winWLPCmd);
    				pb = new ProcessBuilder(winOSCmd,"/C",winWLPCmd);   
    			}
    			else{
    				//UNIX/LINUX platform
    				logger.info("Running UNIX/LINUX platform stopper script..."+unixWLPCmd);
    				pb = new ProcessBuilder(unixOSCmd,unixWLPCmd);
    			}

    	        
		        File f = new File(wlp_bin_folder_name);
		        File f1 = new File( f.getAbsolutePath() );
		        
		        pb.directory(f1);
		        
				// Both output pipes get their own consumer threads before waitFor, so a child that
				// writes a lot cannot block on a full pipe.
				proc = pb.start();
				
				//Error stream
				errorStream = proc.getErrorStream();
				StreamConsumer errorConsumer = new StreamConsumer(errorStream, "ERR", stopCmd);
				//Input Stream
				inputStream = proc.getInputStream(); 
				StreamConsumer outputConsumer = new StreamConsumer(inputStream, "OUT", stopCmd);
				//Output Stream
				outputStream = proc.getOutputStream();				

				errorConsumer.start();
				outputConsumer.start();

				//waits for process to finish.
				int exitVal = proc.waitFor();
					
				// Joining after waitFor makes sure all output has been consumed before the exit
				// value is logged.
				errorConsumer.join();
				outputConsumer.join();

				logger.info(new ComponentMessage("CRUL040E", 
						Array.ofString(Integer.toString(exitVal), stopCmd, "WLPStopper")));

    		}catch (Throwable t) {    			
    			// Catching Throwable means interruption and process start failures alike end up as
    			// this one CRUL041E log entry.
    			logger.error(new ComponentMessage("CRUL041E", 
    					Array.ofString(stopCmd, "WLPStopper")), t);
    		}finally {	

    			// Each close has its own try so one failure does not skip the rest; null streams
    			// mean the process never started.
    			try{
    				if (null != inputStream) inputStream.close();   				
    				else logger.warn("Not able to close input stream.");
    			}catch(Throwable t){    				
    				logger.error("Error while closing input stream.", t);
    			}
    			
    			try{
    				if (null != errorStream) errorStream.close();    				
    				else logger.warn("Not able to close error stream.");
    			}catch (Throwable t){   				
    				logger.error("Error while closing error stream.", t);
    			}

    			try{
    				if (null != outputStream) outputStream.close();    				
    				else logger.warn("Not able to close outputStream.");
    			}catch (Throwable t){   				
    				logger.error("Error while closing output stream.", t);
    			}

    	        try{
    	        	// This also runs when the process started but an exception came before waitFor
    	        	// returned, ending the child.
    	        	if (null != proc) proc.destroy();    		        	
    	        }catch(Throwable t){
    	        	logger.error("Error while destroying runtime process.", t);
    	        }
    		}
		}else {
			String msg = WebContainerConfigurator.WEB_CONTAINER + " is not stopped since auto stop disabled...";
			logger.info(msg);
			System.out.println(msg);
		}
	}




	/**
	 * The started thread is not a daemon unless it inherits that setting, so the JVM waits for the
	 * stop script to finish.
	 */
	public static void main(String [] args) {
		WLPStopper stopper = new WLPStopper();
		stopper.start();
	}

}

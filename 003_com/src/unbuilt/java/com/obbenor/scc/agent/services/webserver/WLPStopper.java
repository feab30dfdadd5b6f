/*
 * Stops the web server by running its bin stop script as a child process on a background thread,
 * unless auto stop is turned off and no force stop is requested. run decides this from the
 * JAVA_WEB_APP_SERVER_AUTO_STOP installation property and the FORCE_STOP_JAVA_WEB_APP_SERVER
 * system property, then launches the script through CMD /C or /bin/sh -c from the wlp bin folder.
 * Two StreamConsumer threads drain the script's output and error streams while run waits for exit.
 * The finally block closes the streams and destroys the process. Paths are relative to the working
 * directory, as in WLPStarter.
 */
package com.obbenor.scc.agent.services.webserver;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Array;
import com.obbenor.component.rule.action.StreamConsumer;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.jetty.WebContainerConfigurator;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class WLPStopper extends Thread {

	public static String FORCE_STOP_SERVLET_CONTAINER = "FORCE_STOP_SERVLET_CONTAINER";

	protected static final Logger logger = Logger.Factory.getLogger("WLPStopper");
	/**
	 * Only a label: passed to the stream consumers and into the exit and error messages, never to
	 * ProcessBuilder.
	 */
	String stopCmd = "CMD";

    public void run() {

		boolean isAutoStopWLP = true;
		// An unset auto stop property means stop; when it is set, isTrue decides. Either that or a
		// force stop request is enough to run the script.
		if (InstallationInfo.getProperty(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP) == null) {
			isAutoStopWLP = true;
		} else {
			isAutoStopWLP = InstallationInfo.isTrue(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP);
		}
		boolean forceStopWLP = false;
		// Read from JVM system properties, not installation properties; only a case-insensitive
		// "true" forces the stop, so "TRUE" does and "yes" does not.
		String forceStopWLPString = System.getProperty("FORCE_STOP_JAVA_WEB_APP_SERVER");
		if (forceStopWLPString != null && forceStopWLPString.equalsIgnoreCase("true")) {
			forceStopWLP = true;
		}

        if (isAutoStopWLP || forceStopWLP) {
            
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

    		     String fileSeparator = Constants.FILE_SEP;

    		     File wlp_bin_dir = new File(wlp_bin_folder_name);
    		     // A missing bin folder is only logged; starting the process in it then fails and
    		     // is caught below.
    		     if (! wlp_bin_dir.exists()) {
    		    	 logger.info(wlp_bin_dir.getCanonicalFile() + " does not exist!!!");
    		     }
    		     wlp_bin_folder_name = wlp_bin_dir.getCanonicalPath();

    		     if (Constants.FILE_SEP.equals("\\")) {
    		       winWLPCmd = wlp_bin_folder_name + Constants.FILE_SEP + winWLPCmd;
    		     } else {
    		      unixWLPCmd = wlp_bin_folder_name + Constants.FILE_SEP + unixWLPCmd;
    		     }
    		     if (fileSeparator.equals("\\")) { // if platform is windows
    		       logger.info("Running Windows plaform stopper script..." + winWLPCmd);
    		       pb = new ProcessBuilder(winOSCmd,"/C",winWLPCmd);
    		     }
    		     else { // if platform is *nix
    		       logger.info("Running UNIX/LINUX platform stopper script..." + unixWLPCmd);
    		       // Unlike the start path, the script path goes through sh -c, so the shell
    		       // parses it as a command line.
    		       pb = new ProcessBuilder(unixOSCmd,"-c",unixWLPCmd);
    		     }
    		     File wlpBinFolder = new File(wlp_bin_folder_name);
    		     File procWorkingDir = new File(wlpBinFolder.getAbsolutePath());
    		     pb.directory(procWorkingDir);
    		     proc = pb.start();

    			  // Consume the error stream and direct it to console.   This prevents a potential i/o deadlock
    			  // condition from occurring with child process.

    			  errorStream = proc.getErrorStream();
    			  StreamConsumer errorConsumer = new StreamConsumer(errorStream, "ERR",stopCmd);

    			  // Consume the input stream and direct it to console.  This prevents a potential i/o deadlock
    			  // condition from occurring with child process.

    			  inputStream = proc.getInputStream();
    			  StreamConsumer outputConsumer = new StreamConsumer(inputStream, "OUT",stopCmd);

    			  // Fetched only so the finally block can close it; nothing is written to the
    			  // script's input.
    			  outputStream = proc.getOutputStream();
    			  
    				// Start the consumer so it will collect the accumulated output during process execution.

    				errorConsumer.start();
    				outputConsumer.start();

    				// Wait for the process to complete.

    				int exitVal = proc.waitFor();

    				// The process has exited, so wait for the consumers to finish.

    				errorConsumer.join();
    				// These joins have no time limit, so run does not go on until both consumer
    				// threads have ended.
    				outputConsumer.join();

    				// The stop script's exit value is logged whatever it is; nothing else depends
    				// on it.
    				logger.info(new ComponentMessage("CRUL040E", Array.ofString(Integer.toString(exitVal), stopCmd,"WLPStopper")));


    		} catch (Throwable t) {
    			// Any failure while building, starting or waiting for the process is logged here,
    			// and cleanup still runs.
    			logger.error(new ComponentMessage("CRUL041E", Array.ofString(stopCmd,"WLPStopper")), t);
    		} finally {

    			// cleanup...

                try {
                    // Each stream is closed in its own try so one failure does not leave the
                    // others open; a null stream means the process never started or the stream was
                    // never fetched.
                    if (null != inputStream) {
                        inputStream.close();
                    } else {
                        logger.warn("Not able to close input stream.");
                    }
                } catch (Throwable t) {
                    logger.error("Error while closing input stream.",t);
                }
                try {
                    if (null != errorStream) {
                        errorStream.close();
                    } else {
                        logger.warn("Not able to close error stream.");
                    }
                } catch (Throwable t) {
                    logger.error("Error while closing error stream.",t);
                }
                try {
                    if (null != outputStream) {
                        outputStream.close();
                    } else {
                        logger.warn("Not able to close outputStream.");
                    }
                } catch (Throwable t) {
                    logger.error("Error while closing output stream.",t);
                }

                // ensure process destroyed
                try {
                    if (null != proc) {
                        // By now the script has normally exited; destroy matters only when an
                        // exception cut the wait short.
                        proc.destroy();
                    }
                } catch (Throwable t) {
                    logger.error("Error while destroying runtime process.",t);
                }
    		}
        } else {
			// Reached only when the auto stop property is set to a value isTrue rejects and no
			// force stop is given.
			String msg = WebContainerConfigurator.WEB_CONTAINER + " is not stopped since auto stop disabled...";
			logger.info(msg);
			System.out.println(msg);
        }
	}

    public static void main(String[] args) {

        // Starts run on a new thread and returns at once; the non-daemon thread keeps the JVM
        // alive until the stop script finishes.
        WLPStopper stopper = new WLPStopper();
    	stopper.start();
    }

}

/*
 * Launches the Liberty startServer script from the wlp bin folder as a child process, using CMD /C
 * on Windows and /bin/sh -c on UNIX/LINUX. run drains the script's output and error streams on two
 * consumer threads and waits for the script to exit. It then logs the exit value, closes the
 * streams and destroys the process, while main runs it on a new thread.
 */
package com.obbenor.scc.agent.services.webserver;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Array;
import com.obbenor.component.rule.action.StreamConsumer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the WebSphere Liberty server by running the startServer script under the web/wlp/bin folder.
 */
public class WLPStarter extends Thread {

    protected static final Logger logger = Logger.Factory.getLogger(WLPStarter.class.getSimpleName());

	/**
	 * Overwritten with CMD at the start of run; it serves only as the label for the stream
	 * consumers and the log messages.
	 */
	String startCmd = "..\\web\\wlp\\bin\\startServer.bat";
	
    /**
     * Constructor
     */
    public WLPStarter() {	
    }
   
    public void run()  { 
    	this.startCmd = "CMD";    	
    	
    	InputStream inputStream = null;
    	InputStream errorStream = null;
    	OutputStream outputStream = null;		
    	Process proc = null;
    	
        try {
            String winOSCmd = "CMD";  //need to use CMD option
            String unixOSCmd = "/bin/sh";    //need to use /bin/sh option
            String winWLPCmd = "startServer.bat";
            String unixWLPCmd = "startServer.sh";
            String wlp_bin_folder_name = "../web/wlp/bin";
            ProcessBuilder procBuilder = null;
            
            String fileSeparator = Constants.FILE_SEP;

    		File wlp_bin_dir = new File(wlp_bin_folder_name);
        	if (!wlp_bin_dir.exists()) {
        		logger.info(wlp_bin_dir.getCanonicalFile() + " does not exist!!!");
        	}
            
        	// The canonical path of ../web/wlp/bin, resolved against the JVM's current directory,
        	// becomes the script's folder and the working directory below.
        	wlp_bin_folder_name = wlp_bin_dir.getCanonicalPath();
        	
            // Windows is detected by the backslash file separator; the script name is prefixed
            // with the full folder path for the matching platform only.
            if(Constants.FILE_SEP.equals("\\")){
            //Windows
            	winWLPCmd = wlp_bin_folder_name + Constants.FILE_SEP + winWLPCmd;
            }else {
            //UNIX/LINUX
            	unixWLPCmd = wlp_bin_folder_name + Constants.FILE_SEP + unixWLPCmd;
            }
            
            if(fileSeparator.equals("\\")){
            	logger.info("Running Windows plaform startup script..." + winWLPCmd);   
            	// CMD /C runs the batch file and exits when it ends.
            	procBuilder = new ProcessBuilder(winOSCmd, "/C", winWLPCmd);          
            }else{
            	logger.info("Running UNIX/LINUX platform startup script..." + unixWLPCmd);
            	// With -c, the shell runs the script path passed as $0, so it is not split into words.
            	procBuilder = new ProcessBuilder(unixOSCmd, "-c", "\"$0\"", unixWLPCmd);           
            }                     

            File procWorkingDir = new File(wlp_bin_dir.getAbsolutePath());
            procBuilder.directory(procWorkingDir);
            proc = procBuilder.start(); 

            errorStream = proc.getErrorStream();
            StreamConsumer errorConsumer = new StreamConsumer(errorStream, "ERR", startCmd);   
            inputStream = proc.getInputStream();
            StreamConsumer outputConsumer = new StreamConsumer(inputStream, "OUT", startCmd);
            outputStream = proc.getOutputStream();
            
            //start the comsumers.
            errorConsumer.start();
            outputConsumer.start();
     
            // Blocks until the script exits; the consumers are already running, so its output
            // cannot fill the pipes and stall it.
            int exitVal = proc.waitFor();
            
            // wait up to 10 seconds for each consumer
            errorConsumer.join(10000L);
            // Each join waits at most 10 seconds, so a consumer that is still reading does not
            // keep run from finishing.
            outputConsumer.join(10000L);
            
            logger.info(new ComponentMessage("CRUL040E", Array.ofString( Integer.toString(exitVal), startCmd, "WLPStarter")));           
            
        } catch (Throwable t) {
            // Any failure, such as a missing folder or a failed start, is only logged; run never
            // throws.
            logger.error(new ComponentMessage("CRUL041E", Array.ofString(startCmd, "WLPStarter")), t);
			
        } finally{
        	 //make sure all streams are closed properly.
        	 try {
				if (null != inputStream){ 	
					inputStream.close();
				}else {
					logger.warn("Not able to close input stream.");
				}		
			} catch (Throwable t) {
				logger.error("Error while closing input stream.",t);
			}
			try {
				if (null != errorStream){ 	
					errorStream.close();
				}else {
					logger.warn("Not able to close error stream.");
				}		
			} catch (Throwable t) {
				logger.error("Error while closing error stream.",t);
			}
			try {
				if (null != outputStream){ 	
					outputStream.close();
				}else {
					logger.warn("Not able to close outputStream.");
				}		
			} catch (Throwable t) {
				logger.error("Error while closing output stream.",t);
			}
			try {
				if ( null != proc){ 	
					// Reached both after a normal exit and after a failure, so a process still
					// running after an exception is ended here.
					proc.destroy();
				}		
			} catch (Throwable t) {
				logger.error("Error while destroying runtime process.",t);
			}
			
        }
    }       

    public static void main (String[] args) {
        WLPStarter starter = new WLPStarter();
        // start executes run on a new thread, so main returns without waiting for the script.
        starter.start();        //call run function
  }
}

/*
 * Runs the platform's web application server start script as a child process from the JVM's
 * working directory, waits for it to exit and logs the exit value. Two StreamConsumer threads
 * drain the child's stdout and stderr so it cannot stall on full pipes. After exit, the thread
 * waits up to ten seconds for each consumer. The finally block then closes the three process
 * streams and destroys the process, whether or not the start succeeded. On Windows the .bat file
 * runs through CMD /C with JAVA_HOME filled in from this JVM when it is missing; elsewhere the .sh
 * file runs through /bin/sh -c.
 */
package com.ibm.admincenter.web;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Array;
import com.obbenor.component.rule.action.StreamConsumer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class WebContainerStarter extends Thread {
	
	protected static final Logger logger = Logger.Factory.getLogger("WebContainerStarter");
    /**
     * run overwrites this with "CMD" on every platform, and it is then used only as a label in
     * consumer and log messages.
     */
    String startCmd = "startWebAppServer.bat";
    
	@Override
	 public void run() {
		startCmd = "CMD";
        Process proc = null;
        InputStream inputStream = null;
        InputStream errorStream = null;
        OutputStream outputStream = null;
        String winOSCmd = "CMD";
        String unixOSCmd = "/bin/sh";
        String winWCStarterCmd = "startWebAppServer.bat";
        String unixWCStarterCmd = "startWebAppServer.sh";
        // "." is replaced by the canonical working directory, so the script path becomes absolute.
        String webcontainer_bin_folder_name = ".";
        ProcessBuilder procBuilder = null;
        Map<String, String> envMap = null;
        
        String fileSeparator = Constants.FILE_SEP;
        try {
            File wc_bin_dir = new File(webcontainer_bin_folder_name);
            // A missing directory is only logged; procBuilder.start then throws, and the catch
            // logs the failure.
            if(!wc_bin_dir.exists()){
                logger.info(wc_bin_dir.getCanonicalFile() +" does not exist!!!");
            }

            webcontainer_bin_folder_name = wc_bin_dir.getCanonicalPath();
            
            if(Constants.FILE_SEP.equals("\\")){
            	winWCStarterCmd = webcontainer_bin_folder_name + Constants.FILE_SEP + winWCStarterCmd;
            }else{
                unixWCStarterCmd = webcontainer_bin_folder_name + Constants.FILE_SEP + unixWCStarterCmd;
            }
            
            if (fileSeparator.equals("\\")) {
            	logger.info("Running Windows plaform startup script..." + winWCStarterCmd);
            	procBuilder = new ProcessBuilder(winOSCmd, "/C", winWCStarterCmd);
                envMap = procBuilder.environment();
                String envJavaHome= envMap.get("JAVA_HOME");
                String sysJavaHome = System.getProperty("java.home");                 
                // A missing or blank JAVA_HOME is set to the running JVM's java.home, only in the
                // child's environment.
                if(envJavaHome == null || envJavaHome.trim().length() <= 0){
                    envMap.put("JAVA_HOME", sysJavaHome);
                }
            }else{
            	logger.info("Running UNIX/LINUX platform startup script..." + unixWCStarterCmd);
            	procBuilder = new ProcessBuilder(unixOSCmd, "-c", unixWCStarterCmd);
            }
            File procWorkingDir = new File(wc_bin_dir.getAbsolutePath());
            procBuilder.directory(procWorkingDir);
            proc = procBuilder.start();
            errorStream = proc.getErrorStream();
            StreamConsumer errorConsumer = new StreamConsumer(errorStream, "ERR", startCmd);
            inputStream = proc.getInputStream();
            StreamConsumer outputConsumer = new StreamConsumer(inputStream, "OUT", startCmd);
            outputStream = proc.getOutputStream();
            // Both consumers start before waitFor, so the pipes are drained while the child runs.
            errorConsumer.start();
            outputConsumer.start();
            
            int exitVal = proc.waitFor();
            // Each join is bounded at 10,000 ms so a consumer still reading cannot hold this
            // thread; after the timeout the thread goes on to close the streams.
            errorConsumer.join(1000 * 10); // 10 sec
            outputConsumer.join(1000 * 10); // 10 sec
            
            logger.info(new ComponentMessage("CRUL040E", Array.ofString(String.valueOf(exitVal),  startCmd, "WebConntaierStarter")));
            
        } catch (Throwable t) {
            logger.error(new ComponentMessage("CRUL041E", Array.ofString(startCmd, "WebContainerStarter")), t);
        } finally {

            // Each close sits in its own try so one failure does not skip the rest; a null stream
            // means the process never started.
            try {
                if (null != inputStream) {
                    inputStream.close();
                } else {
                    logger.warn("Not able to close input stream.");
                }
            } catch (Throwable t) {
                logger.error("Error while closing input stream.", t);
            }

            try {
                if (null != errorStream) {
                    errorStream.close();
                } else {
                    logger.warn("Not able to close error stream.");
                }
            } catch (Throwable t) {
                logger.error("Error while closing error stream.", t);
            }

            try {
                if (null != outputStream) {
                    outputStream.close();
                } else {
                    logger.warn("Not able to close outputStream.");
                }
            } catch (Throwable t) {
                logger.error("Error while closing output stream.", t);
            }

            try {
                // On the failure path this ends a child that may still be running.
                if (null != proc) {
                    proc.destroy();
                }
            } catch (Throwable t) {
                logger.error("Error while destroying runtime process.", t);
            }
        }
	}

	/**
	 * Runs the starter without the service; the JVM stays up until this non-daemon thread
	 * finishes.
	 */
	public static void main(String[] args) {
		WebContainerStarter starter = new WebContainerStarter();
		starter.start();
	}

}

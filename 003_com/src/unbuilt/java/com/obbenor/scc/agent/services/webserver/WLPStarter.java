/*
 * Starts the web server by running its bin start script as a child process on a background thread,
 * then places sccwebstart.war into the server's dropins folder after a configurable delay. run
 * first deletes any war left in dropins. It then launches the script through CMD /C or /bin/sh
 * from the wlp bin folder, drains the script's output and error streams with two StreamConsumer
 * threads, and waits for it to exit. Next it sleeps WEBSTART_COPY_DELAY seconds and calls
 * copySccwebstart to copy the war from dropins2 into dropins. Every path is relative, so the paths
 * resolve only when the working directory's parent holds the web folder.
 */
package com.obbenor.scc.agent.services.webserver;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Array;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.rule.action.StreamConsumer;
import com.obbenor.scc.agent.install.InstallationInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class WLPStarter extends Thread {

	protected static final Logger logger = Logger.Factory.getLogger("WLPStarter");
	String startCmd = "..\\web\\wlp\\bin\\startServer.bat";
	/**
	 * Relative to the working directory, with a trailing separator so the file name can be
	 * appended directly; dropins receives the war, and dropins2 (next line) holds the copy source.
	 */
	static String sccwebstartDropinsPath = ".." + File.separator + "web" + File.separator + "wlp" + File.separator + "usr" + File.separator + "servers" + File.separator + "defaultServer" + File.separator + "dropins" + File.separator;
	static String sccwebstartDropins2Path = ".." + File.separator + "web" + File.separator + "wlp" + File.separator + "usr" + File.separator + "servers" + File.separator + "defaultServer" + File.separator + "dropins2" + File.separator;
	static String sccwebstartFileName = "sccwebstart.war";
	/**
	 * Kept as a string because it takes the place of the property value before parsing; read as
	 * seconds.
	 */
	static String WEBSTART_COPY_DELAY_DEFAULT = "10";
	static String WEBSTART_COPY_DELAY_MSG_DEFAULT = "WEBSTART_COPY_DELAY=" + WEBSTART_COPY_DELAY_DEFAULT + " (default)"; 
	String WEBSTART_COPY_DELAY_MSG = WEBSTART_COPY_DELAY_MSG_DEFAULT;

    public void run() {

//    	Clean the dropins folder by removing any existing sccwebstart.war
    	File file;
    	// Removing the war first means the server starts without it; File.delete returns false
    	// both when the file is absent and when it cannot be removed, so "Delete failed" is also
    	// logged on a first start with an empty dropins.
    	try {
    		file = new File(sccwebstartDropinsPath + sccwebstartFileName);
    		if (file.delete()) {
    			System.out.println("Deleted: " + file.getCanonicalPath());
    			logger.info("Deleted: " + file.getCanonicalPath());
    		}
    		else {
    			System.out.println("Delete failed: " + file.getCanonicalPath());
    			logger.info("Delete failed: " + file.getCanonicalPath());
    		}
    	} catch(Exception e) {
    		// getCanonicalPath can throw IOException; the failure is only printed and startup goes
    		// on.
    		System.out.println("Exception occurred");
    		e.printStackTrace();
    	} 
    	// From here startCmd is "CMD" on every platform, including the /bin/sh branch; it is
    	// passed to both StreamConsumer constructors and into the CRUL040E and CRUL041E messages,
    	// never to ProcessBuilder.
    	startCmd = "CMD";
    	
		InputStream inputStream = null;
		InputStream errorStream = null;
		OutputStream outputStream = null;
		Process proc = null;

		try {

		     String winOSCmd = "CMD"; 
		     String unixOSCmd = "/bin/sh"; 
		     String winWLPCmd = "startServer.bat";
		     String unixWLPCmd = "startServer.sh";
		     String wlp_bin_folder_name = "../web/wlp/bin";
		     ProcessBuilder procBuilder = null;

		     String fileSeparator = Constants.FILE_SEP;

		     File wlp_bin_dir = new File(wlp_bin_folder_name);
		     // A missing bin folder is only logged; ProcessBuilder.start then fails on the missing
		     // working directory and control lands in the outer catch.
		     if (! wlp_bin_dir.exists()) {
		    	 logger.info(wlp_bin_dir.getCanonicalFile() + " does not exist!!!");
		     }
		     // The canonical path is prefixed to the platform's script name below, e.g. the Unix
		     // command becomes /bin/sh <canonical bin>/startServer.sh.
		     wlp_bin_folder_name = wlp_bin_dir.getCanonicalPath();

		     // A backslash file separator is taken as Windows; only the chosen platform's script
		     // name gets the prefix.
		     if (Constants.FILE_SEP.equals("\\")) {
		       winWLPCmd = wlp_bin_folder_name + Constants.FILE_SEP + winWLPCmd;
		     } else {
		      unixWLPCmd = wlp_bin_folder_name + Constants.FILE_SEP + unixWLPCmd;
		     }
		     if (fileSeparator.equals("\\")) { // if platform is windows
		       logger.info("Running Windows plaform startup script..." + winWLPCmd);
		       procBuilder = new ProcessBuilder(winOSCmd,"/C",winWLPCmd);
		     }
		     else { // if platform is *nix
		       logger.info("Running UNIX/LINUX platform startup script..." + unixWLPCmd);
		       procBuilder = new ProcessBuilder(unixOSCmd,unixWLPCmd);
		     }
		     // The script runs with the bin folder as its working directory.
		     File procWorkingDir = new File(wlp_bin_dir.getAbsolutePath());
		     procBuilder.directory(procWorkingDir);
		     proc = procBuilder.start();

			  // Consume the error stream and direct it to console.   This prevents a potential i/o deadlock
			  // condition from occurring with child process.

			  errorStream = proc.getErrorStream();
			  StreamConsumer errorConsumer = new StreamConsumer(errorStream, "ERR",startCmd);

			  // Consume the input stream and direct it to console.  This prevents a potential i/o deadlock
			  // condition from occurring with child process.

			  inputStream = proc.getInputStream();
			  StreamConsumer outputConsumer = new StreamConsumer(inputStream, "OUT",startCmd);

			  // The child's standard input is fetched only so the finally block can close it;
			  // nothing is written to it.
			  outputStream = proc.getOutputStream();

				// Start the consumer so it will collect the accumulated output during process execution.

				errorConsumer.start();
				outputConsumer.start();

				// Wait for the process to complete.

				int exitVal = proc.waitFor();
				
				// The process has exited, so wait (bounded) for the consumers to finish.

				errorConsumer.join(10000);
				// Each join is capped at 10 seconds, so at most 20 seconds pass here before the
				// delay starts, even if a consumer is still reading.
				outputConsumer.join(10000);

				// Logged with the script's exit value whatever it is; a non-zero exit does not
				// prevent the copy below.
				logger.info(new ComponentMessage("CRUL040E", Array.ofString(Integer.toString(exitVal), startCmd,"WLPStarter")));
				
				// Wait webstartCopyDelay before copying sccwebstart.war

				String webstartCopyDelayStr = InstallationInfo.getProperty(InstallationInfo.WEBSTART_COPY_DELAY);

				// Only an all-digit value is used; null, empty, or anything else such as "5s" or
				// "-3" falls back to 10 seconds.
				if (webstartCopyDelayStr != null && !webstartCopyDelayStr.isEmpty()) {
					if (webstartCopyDelayStr.matches("[0-9]+")) {
						System.out.println("WEBSTART_COPY_DELAY=" + webstartCopyDelayStr);
						logger.info("WEBSTART_COPY_DELAY=" + webstartCopyDelayStr);
					}
					else {
						System.out.println(InstallationInfo.WEBSTART_COPY_DELAY + "=" + webstartCopyDelayStr + " must be numeric; defailt value will be used");
						logger.info(InstallationInfo.WEBSTART_COPY_DELAY + "=" + webstartCopyDelayStr + " must be numeric; default value will be used");
						webstartCopyDelayStr = WEBSTART_COPY_DELAY_DEFAULT;
						System.out.println(WEBSTART_COPY_DELAY_MSG_DEFAULT);
						logger.info(WEBSTART_COPY_DELAY_MSG_DEFAULT);
					}
				} else { 
					webstartCopyDelayStr = WEBSTART_COPY_DELAY_DEFAULT;
					System.out.println(WEBSTART_COPY_DELAY_MSG_DEFAULT);
					logger.info(WEBSTART_COPY_DELAY_MSG_DEFAULT);
				}
			 
				Date date = new Date();
				System.out.println("Started  waiting " + webstartCopyDelayStr + " seconds " + date.toString() + " (before loading the webstart application)");
				logger.info("Started  waiting " + webstartCopyDelayStr + " seconds " + date.toString());
				// Example: "30" gives 30 * 1000 = 30000 ms. A digit string past the int range
				// makes valueOf throw, and any value above 2147483 overflows the product to a
				// negative number that sleep rejects; both end in the outer catch, so the war is
				// not copied.
				Integer webstartCopyDelay = Integer.valueOf(webstartCopyDelayStr);
				webstartCopyDelay = webstartCopyDelay * 1000;
				sleep(webstartCopyDelay);
				date = new Date();
				System.out.println("Finished waiting " + webstartCopyDelayStr + " seconds " + date.toString());
				logger.info("Finished waiting " + webstartCopyDelayStr + " seconds " + date.toString());
			
					// Copy failures are logged here, apart from the start failure message in the
					// outer catch, and run still proceeds to cleanup.
					try {
						copySccwebstart();
					} catch (Exception e) {
						logger.error(e);
					}
			


		} catch (Throwable t) {
			// Any failure while building, starting or waiting for the process, parsing the delay
			// or sleeping ends up here, and the copy is then skipped.
			logger.error(new ComponentMessage("CRUL041E", Array.ofString(startCmd,"WLPStarter")), t);
		} finally {

			// cleanup...

			try {
				// Each stream is closed in its own try so one failure does not leave the others
				// open; a null stream means the process never started or the stream was never
				// fetched.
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
				// By this point the script has normally exited; destroy matters only when an
				// exception cut the wait short.
				if (null != proc) {
					proc.destroy();
				}
			} catch (Throwable t) {
				logger.error("Error while destroying runtime process.",t);
			}
		}
		
	}

	
	/**
	 * Copies dropins2/sccwebstart.war to dropins only when the source exists and the destination
	 * does not, so a war already in dropins is never overwritten. A missing source or an existing
	 * destination is only logged. IOException from opening or copying propagates to run, which
	 * logs it.
	 */
	private void copySccwebstart() throws IOException {
		
		String sourcePath = sccwebstartDropins2Path;
		String destinationPath = sccwebstartDropinsPath;
		if (sourcePath != null) {
			File source = new File(sourcePath + sccwebstartFileName);
			if (!source.exists()) {
				System.out.println("Unable to copy sccwebstart.war file because " + source.getCanonicalPath() + " not found.");
				logger.info("Unable to copy sccwebstart.war file because " + source.getCanonicalPath() + " not found.");
			}
			
			File destination = new File(destinationPath + sccwebstartFileName);
			if (destination.exists()) {
				System.out.println(destination.getCanonicalPath() + " already exists");
				logger.info(destination.getCanonicalPath() + " already exists");
			}
			
			if ((source.exists()) && (! destination.exists())) {
				System.out.println("Copy from: " + source.getCanonicalPath());
				System.out.println("     to:   " + destination.getCanonicalPath());
				logger.info("Copy from: " + source.getCanonicalPath());
				logger.info("     to:   " + destination.getCanonicalPath());

                FileInputStream fin = new FileInputStream(source);
                // Opening the output stream creates the destination file before any byte is
                // copied.
                FileOutputStream fout = new FileOutputStream(destination);
                FileUtil.copy(fin, fout);
			}
		} else {
			System.out.println("Unable to copy sccwebstart.war file because " + sourcePath + sccwebstartFileName  + " not found.");
			logger.info("Unable to copy sccwebstart.war file because " + sourcePath + sccwebstartFileName  + " not found.");
		}
	
	}
	
    /**
     * Starts run on a new thread and returns at once; the thread is non-daemon, so the JVM stays
     * up until run finishes.
     */
    public static void main(String[] args) {

        WLPStarter starter = new WLPStarter();
    	starter.start();
    }

}

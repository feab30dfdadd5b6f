/*
 * Stops a local reports server in two phases on the calling thread. run() picks the Cognos bin
 * folder by JVM bitness, runs the platform's cogconfigSCC stop script there, drains its output on
 * two StreamConsumer threads and waits for it. Its finally block then calls runKill(), which waits
 * LIMIT seconds, gathers PIDs from cogserver*.log files, renames those logs and terminates the
 * PIDs still alive. stopServer() checks installation state and the dispatcher port before calling
 * run(). The startCmd field is shared by both phases as the tag for log messages and consumers.
 */
package com.obbenor.scc.agent.services.cognos;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Array;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.rule.action.StreamConsumer;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.jmx.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class CognosStopper extends Thread {
	

	protected static final Logger logger = Logger.Factory.getLogger("CognosStopper");
	/**
	 * Seconds runKill sleeps before killing; defaults to 10 and can be replaced once, at class
	 * load, by the system property named below.
	 */
	private static int LIMIT = 10;
	private static String WAIT_TIME_FOR_COGNOS_TO_STOP = "WAIT_TIME_FOR_COGNOS_TO_STOP";
	private static String USER_PROVIDED_LIMIT = System.getProperty(WAIT_TIME_FOR_COGNOS_TO_STOP);
	private static final String EMPTY_STRING = "";	
	/**
	 * Once more than this many nonzero PIDs are counted, runKill stops reading logs and kills
	 * nothing.
	 */
	private static int MAX_PIDS = 25;

	
	static {
		// A non-numeric property value makes Integer.valueOf throw NumberFormatException here,
		// which fails class initialization.
		if((USER_PROVIDED_LIMIT != null) && !USER_PROVIDED_LIMIT.equals(null) && !USER_PROVIDED_LIMIT.equals(EMPTY_STRING)){
			LIMIT = Integer.valueOf(USER_PROVIDED_LIMIT);
		}
	}
	
	/**
	 * Set to a fixed tag in run and runKill and passed to the stream consumers and log messages.
	 */
	String startCmd;

	@Override
	public void run() {
		startCmd = "CognosStopper";
		InputStream inputStream = null;
		InputStream errorStream = null;
		OutputStream outputStream = null;
		Process proc = null;
		int exitVal = -1;		
		logger.info("Shutting down Cognos Tomcat Server...");
		logger.info("Setting the wait time for Cognos Tomcat Server to shut down to "+ LIMIT + " seconds.");
		try {
			String winOSCmd = "CMD";
			String unixOSCmd = "/bin/sh";
			String winCognosCmd = "cogconfigSCC.bat";
			String unixCognosCmd = "cogconfigSCC.sh";
			String winCognosCmdO = "cogconfig.bat";
			String unixCognosCmdO = "cogconfig.sh";
			
			String cognos_bin_folder_name = "../Cognos/bin";
			//Check if it's 32/64 bit
			String plat = System.getProperty("sun.arch.data.model");
			// If the property is absent, plat is null and equals throws; the catch below logs it,
			// and the finally block still runs runKill.
			if(plat.equals("64")){
				cognos_bin_folder_name = "../Cognos/bin64";
			}
			
			File f = new File(cognos_bin_folder_name);
			// Relative paths resolve against the JVM's working directory, so the Cognos folder
			// must be a sibling of that directory.
			cognos_bin_folder_name = f.getCanonicalPath();
			ProcessBuilder procBuilder = null;
			String fileSeparator = Constants.FILE_SEP;


			File cognosConfigFile;

			//Use the bin folder that contains the cogconfig.* script
			if(Constants.FILE_SEP.equals("\\")){
				cognosConfigFile = new File(cognos_bin_folder_name + Constants.FILE_SEP+ winCognosCmdO);
			}
			else{
				cognosConfigFile = new File(cognos_bin_folder_name + Constants.FILE_SEP+ unixCognosCmdO);
			}
			//Script not found, fall back to the other bin folder
			if(!cognosConfigFile.exists()){
				//Check if platform is 32/64
				if(!plat.equals("64")){
					cognos_bin_folder_name = "../Cognos/bin64";
				}
				else{
					cognos_bin_folder_name = "../Cognos/bin";
				}
				f = new File(cognos_bin_folder_name);
				cognos_bin_folder_name = f.getCanonicalPath();
			}
			// Only the script for the current platform gets the full path; the other name is left
			// bare and unused.
			if(Constants.FILE_SEP.equals("\\")){
				winCognosCmd = cognos_bin_folder_name + Constants.FILE_SEP + winCognosCmd;
			}else{
				unixCognosCmd = cognos_bin_folder_name + Constants.FILE_SEP + unixCognosCmd;
			}
			if (fileSeparator.equals("\\")) {
				logger.info("Running Windows plaform stopper script..." + winCognosCmd);
				procBuilder = new ProcessBuilder(winOSCmd , "/C", winCognosCmd, "-stop");
			
			} else {
				logger.info("Running UNIX/LINUX platform stopper script..." + unixCognosCmd);
				// With -c, the shell runs the script path passed as $0, so it is not split into words.
				procBuilder = new ProcessBuilder(unixOSCmd , "-c" , "\"$0\" -stop", unixCognosCmd);
			}

			// A missing folder is only logged; procBuilder.start then fails on the bad working
			// directory and the catch handles it.
			File cognos_bin_dir = new File(cognos_bin_folder_name);
			if(!cognos_bin_dir.exists()){
				logger.info(cognos_bin_dir.getCanonicalFile() + " does not exist!!!");
			}

			File procWorkingDir = new File(cognos_bin_dir.getAbsolutePath());
			procBuilder.directory(procWorkingDir);
			proc = procBuilder.start();
			// Consume error and output streams so that the process doesn't block on external output
			errorStream = proc.getErrorStream();
			StreamConsumer errorConsumer = new StreamConsumer(errorStream, "ERR", startCmd);
			inputStream = proc.getInputStream();
			StreamConsumer outputConsumer = new StreamConsumer(inputStream, "OUT", startCmd);
			// This is the child's stdin; it is kept only so the finally block can close it.
			outputStream = proc.getOutputStream();

			errorConsumer.start();
			outputConsumer.start();

			// Wait and get exit code
			exitVal = proc.waitFor();
			// Joining after waitFor makes sure every output line is logged before the exit code.
			errorConsumer.join();
			outputConsumer.join();
			// Log the exit code for this exec call
			logger.info(new ComponentMessage("CRUL040E", Array.ofString(Integer.toString(exitVal), startCmd, "CognosStopper")));
		}catch (Throwable t) {
			logger.error(new ComponentMessage("CRUL041E", Array.ofString(startCmd, "CognosStopper")), t);
			return;
		} finally {			
			// Each resource is closed in its own try so that one failure does not skip the rest.
			try {
				if(null != inputStream){
					inputStream.close();
				}
				else{
					logger.warn("Not able to close input stream.");
				}
			}
			catch(Throwable t){
				logger.error("Error while closing input stream.", t);
			}
			
			try {
				if(null != errorStream){
					errorStream.close();
				}
				else{
					logger.warn("Not able to close error stream.");
				}
			}
			catch(Throwable t){
				logger.error("Error while closing error stream.", t);
			}
			
			try {
				if(null != outputStream){
					outputStream.close();
				}
				else{
					logger.warn("Not able to close outputStream.");
				}
			}
			catch(Throwable t){
				logger.error("Error while closing output stream.", t);
			}
			try {
				if(null != proc){
					proc.destroy();
				}
			}
			catch(Throwable t){
				logger.error("Error while destroying runtime process.", t);
			}
			// Runs after success or failure alike, so processes the stop script left behind are
			// still killed.
			runKill();
			System.out.println("Cognos has been stopped.");
		}
	}
	
	/**
	 * Sleeps LIMIT seconds to give the stop script time; an interrupt only shortens the wait. It
	 * then reads cogserver*.log files in ../Cognos/logs and kills the live PIDs with taskkill /F
	 * or kill -15.
	 */
	public void runKill() { 
		try {
            Thread.sleep(LIMIT*1000);
        }
        catch( InterruptedException e ) { }	

		startCmd = "CognosStopper";
		InputStream inputStream = null;
		InputStream errorStream = null;
		OutputStream outputStream = null;
		Process proc = null;
		boolean killProcDidRun = false; 

		try {
			String winOSCmd = "CMD";
			String unixOSCmd = "/bin/sh";
			String winCognosCmd = "taskkill";
			String unixCognosCmd = "kill";
			String cognos_bin_folder_name = "../Cognos/logs";
			File f = new File(cognos_bin_folder_name);
			CognosStopperFileFilterPID myFilter =  new CognosStopperFileFilterPID();
			File[] files = f.listFiles(myFilter);
			// listFiles returns null when the logs folder is missing; either way there is nothing
			// to kill.
			if ((files == null) || (files.length ==0)){
				return;
			}
			
			// Builds Windows-style segments, e.g. " /PID 123 /PID 456"; the Unix branch strips the
			// " /PID" prefixes later.
			String pid = EMPTY_STRING;
			// Every matching log is parsed, and every match is renamed below.
			boolean possibleInstallationIssue = false;
			int nbrOfPIDsFound = 0;
			// The outer loop also ends once the PID limit has been passed.
			for (int fileIdx = 0; fileIdx < files.length && !possibleInstallationIssue; fileIdx++) {
			BufferedReader br = new BufferedReader(new FileReader(files[fileIdx]));
			String line  = br.readLine();
            // Reading stops at the first empty line, so later lines of that file are never
            // examined.
            while (null != line && line.length()>0){
            	// The second whitespace-separated token is taken as the PID, e.g. "cogserver 4321
            	// started" gives "4321".
            	String []tmp = line.split("\\s+");
            	if (tmp.length > 1){
            		// Only all-digit tokens count. Padding both sides with spaces means "12"
            		// already gathered does not block "1" or "123".
            		if (tmp[1].matches("\\d+")){
            			// The duplicate check matches whole PIDs against those gathered so
            			// far.
            			if ((pid + " ").indexOf(" " + tmp[1] + " ") == -1){
            				// make sure we don't pick up pid 0
            				if (!tmp[1].trim().equals("0")){
            					//append pid to be killed only if it is still running.
            					nbrOfPIDsFound ++;
            					// The count rises before the liveness check, so dead PIDs also
            					// count toward MAX_PIDS. Because only live PIDs join pid, a dead
            					// PID seen again is counted again.
            					if (isCognosProcRunning(tmp[1])){
            						pid = pid + " /PID " + tmp[1];
            					} else {
            						logger.info("No process running with PID :" + tmp[1]);
            					}
            					
            				}
            			}
            		}
            	}
            	// Breaking here leaves the inner loop only; the reader is still closed below and
            	// the outer loop then ends on the flag.
            	if (nbrOfPIDsFound > MAX_PIDS) {
            		possibleInstallationIssue = true;
            		break;
            	} else {
            		line = br.readLine();
            	}
            }
            br.close();
			}
            // Every listed file is renamed, including ones not fully read and even when the limit
            // was hit, so the same logs are not read on the next stop.
            renamePIDFiles(files);
            if (possibleInstallationIssue) {
            	logger.warn("Not running the Cognos stopper script to kill PIDs since there are more PIDs than normal.");
            	logger.warn("Check your Cognos cogserver log and your ICC CognosReportService log for installation errors that should be resolved.");
            	return;
            }
            // we did not find any processes to stop.
			if ((pid == null) || (pid.equals(EMPTY_STRING))){
				return;
			}
			// The kill command runs with the logs folder as its working directory.
			cognos_bin_folder_name = f.getCanonicalPath();
			ProcessBuilder procBuilder = null;
			String fileSeparator = Constants.FILE_SEP;
			try {		
				if (fileSeparator.equals("\\")) {
					// E.g. "taskkill /F /PID 123 /PID 456", run through CMD /C.
					winCognosCmd = winCognosCmd + " /F " + pid;
					logger.info("Running Windows plaform stopper script..." + winCognosCmd);
					procBuilder = new ProcessBuilder(winOSCmd , "/C", winCognosCmd);
				
				} else {	 
					logger.info("Running UNIX/LINUX platform stopper script..." + unixCognosCmd + " -15 "+ pid.replace(" /PID", ""));
					// E.g. " /PID 123 /PID 456" becomes "kill -15  123 456", sending SIGTERM to
					// both through the shell.
					procBuilder = new ProcessBuilder(unixOSCmd , "-c" , unixCognosCmd + " -15 "+ pid.replace(" /PID", ""));
				}

				File cognos_bin_dir = new File(cognos_bin_folder_name);
				if(!cognos_bin_dir.exists()){
					logger.info(cognos_bin_dir.getCanonicalFile() + " does not exist!!!");
				}

				File procWorkingDir = new File(cognos_bin_dir.getAbsolutePath());
				procBuilder.directory(procWorkingDir);
				proc = procBuilder.start();
				// Consume error and output streams so that the process doesn't block on external output
				errorStream = proc.getErrorStream();
				StreamConsumer errorConsumer = new StreamConsumer(errorStream, "ERR", startCmd);
				inputStream = proc.getInputStream();
				StreamConsumer outputConsumer = new StreamConsumer(inputStream, "OUT", startCmd);
				outputStream = proc.getOutputStream();

				errorConsumer.start();
				outputConsumer.start();

				// Wait and get exit code
				int exitVal = proc.waitFor();
				// Set only after the kill command finishes; the finally block uses it so early
				// returns do not log close warnings for streams never opened.
				killProcDidRun = true;
				errorConsumer.join();
				outputConsumer.join();
				// Log the exit code for this exec call
				logger.info(new ComponentMessage("CRUL040E", Array.ofString(Integer.toString(exitVal), startCmd, "CognosStopperKill")));
			}catch (Throwable t) {
				// This inner catch covers the kill command; the outer one covers failures while
				// reading or renaming the logs.
				logger.error(new ComponentMessage("CRUL041E", Array.ofString(startCmd, "CognosStopperKill")), t);
			}

		} catch (Throwable t) {
			logger.error(new ComponentMessage("CRUL041E", Array.ofString(startCmd, "CognosStopperKill")), t);
		} finally {			
			try {
				if(null != inputStream){
					inputStream.close();
				}
				else{
					if (killProcDidRun) {
						logger.warn("Not able to close input stream.");
					}
				}
			}
			catch(Throwable t){
				logger.error("Error while closing input stream.", t);
			}
			
			try {
				if(null != errorStream){
					errorStream.close();
				}
				else{
					if (killProcDidRun) {
						logger.warn("Not able to close error stream.");
					}
				}
			}
			catch(Throwable t){
				logger.error("Error while closing error stream.", t);
			}
			
			try {
				if(null != outputStream){
					outputStream.close();
				}
				else{
					if (killProcDidRun) {
						logger.warn("Not able to close outputStream.");
					}
				}
			}
			catch(Throwable t){
				logger.error("Error while closing output stream.", t);
			}
			try {
				if(null != proc){
					proc.destroy();
				}
			}
			catch(Throwable t){
				logger.error("Error while destroying runtime process.", t);
			}
		}
	}
	
	/**
	 * Picks the check command from os.name. Names containing neither "win" nor "nix"/"nux" return
	 * false, so their PIDs are never killed.
	 */
	public boolean isCognosProcRunning(String pidStr){
	    String OS = System.getProperty("os.name").toLowerCase();
	    String command = null;
	    if (OS.indexOf("win") >= 0){
	    	logger.info("Win: Checking if Cognos process is still running with proc ID : " + pidStr );
	    	command = "cmd /c tasklist /FI \"PID eq "+pidStr+"\"";
	    } else if ((OS.indexOf("nix") >= 0) || (OS.indexOf("nux") >= 0)) {
	    	logger.info("Checking if Cognos process is still running with proc ID : " + pidStr );
	    	command = "ps -p "+pidStr;
	    } else {
	    	// cannot check the pid on this OS, so it is not killed.
	    	logger.info("Not able to check if Cognos process is still running with proc ID : "+ pidStr + ", OS Type :" + OS);
	    	return false;
	    }
	    return isProcessIdRunning(pidStr, command);
	}

	/**
	 * Runs the check command and scans only its standard output. It returns true if any line holds
	 * the PID as a space-delimited token and false once output ends without one. Any exception
	 * returns true, so a PID whose check fails is still killed.
	 */
	private boolean isProcessIdRunning(String pid, String command) {
		
		logger.info("Process check command : " + command);
	    //if the check command fails, we want to 
	    // assume that the process exists
		InputStreamReader isReader = null;
		BufferedReader bReader = null;
		Process pr = null;
		try {
			    Runtime rt = Runtime.getRuntime();
	  
	            pr = rt.exec(command);
	            
	            isReader = new InputStreamReader(pr.getInputStream());
	            bReader = new BufferedReader(isReader);
	            String strLine = null;
	            while ((strLine = bReader.readLine()) != null)   {
	            	// E.g. PID "12" matches "  12 pts/0" but not "123 pts/0", because of the
	            	// spaces added on both sides.
	            	if ((" " + strLine + " ").contains(" " + pid + " ")) {
	            		logger.info("Process with PID :" + pid + " is running...");
	                    return true;
	                }
	            }       
	            return false;
	        
	    } catch (Exception ex) {
	    	logger.warn("Warning: Unable to determine if process is running or not. Exception  :", ex);
	        return true;
	    }finally{
	    	try {
				if(null != isReader){
					isReader.close();
				}
				else{
					logger.warn("Not able to close input stream reader.");
				}
			}
			catch(Throwable t){
				logger.error("Error while closing input stream.", t);
			}
			// Destroying the process releases it even when the method returned early from inside
			// the loop.
			if(null != pr){
				pr.destroy();
			}
	    }
		
	}

	/**
	 * Returns the text between the last underscore and the next dot, e.g. "cogserver_4321.log"
	 * gives "4321". It returns null when either mark is missing.
	 */
	public String getPid(String name){
		int i = name.lastIndexOf("_");
		if (i < 0){
			return null;
		}
		String pid = name.substring(i+1);
		i = pid.indexOf(".");
		if (i < 0){
			return null;
		}
		return pid.substring(0, i);
	}
	
	/**
	 * Appends ".processed" to each canonical path; since the filter needs a ".log" ending, renamed
	 * files are not picked up again. An IOException leaves that file in place.
	 */
	void renamePIDFiles(File[] files){
		if (files.length ==0){
			return;
		}
		for (int i=0; i<files.length; i++){
			File f = files[i];
			try {				
				String name = f.getCanonicalPath();
				File savedFile = new File(name+".processed");
				FileUtil.renameFile(f, savedFile);
			} catch (IOException e) {
				// fail silently
			}		
		}
	}

	    /**
	     * Only an install marked as Cognos-configured is stopped. run() is called directly, so the
	     * stop runs on the calling thread rather than a new one.
	     */
	    public void stopServer() {
	    	   	
	    	if (InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE)) {
	    			
	    		try {
	    			String msg1 = "Checking status of Reports(Cognos) Server...";
	    			System.out.println(msg1);
	    			logger.info(msg1);    	    		
		    		String port = InstallationInfo.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT);
		    		
		    		if ((port != null) && (port.trim().length() > 0)) {
		    			int iPort = 0;
		    			try {
		    				// An unparsable port leaves iPort at 0, which skips the port check and
		    				// goes on to stop.
		    				iPort = Integer.parseInt(port);
		    			}
		    			catch(Exception e) {
		    				
		    			}
		    			
		    			// A valid port that nothing is listening on ends the whole JVM with status
		    			// -1 before any stop is tried.
		    			if ((iPort > 0) && (!Util.isPortInUse(iPort))) {
		    				System.out.println("Reports Server(Cognos) is not running from this install location ...");
		    				System.exit(-1);
		    			}
		    			
					}
		    		
		    		String msg2 = "Reports Server(Cognos) is running from this install location...";
		    		System.out.println(msg2);
		    		System.out.println();
		    		
		    	}
	    		catch (Throwable t) {
	    			
	    			String msg = "WARNING: Exception occurred while checking whether Reports Server(Cognos) is running or not. Exception:"+t.getMessage();
	    			System.out.println(msg);
	    			logger.warn(t);
	    			t.printStackTrace();
	    		}
		    	
		    	System.out.println("Stopping Reports Server(Cognos)...");
		    	run();
		    	System.out.println("Stopped Reports Server(Cognos)...");		    	
	    	}
	    	
	    	else {
	    		System.out.println("Reports Server(Cognos) not configured for this install location...");
	    	}
	    }
	 
	  public static void main(String[] args) {
		  CognosStopper stopper = new CognosStopper();
		  // Calls run() directly, skipping the installation and port checks that stopServer makes.
		  stopper.run();
	  }

}

/*
 * Prepares a local report server's configuration files and launches it, then reports on the
 * console whether it came up. main creates an instance and calls startServer. startServer first
 * exits if the dispatcher port is already in use. It then starts a second instance as a thread;
 * its run picks the 32- or 64-bit bin directory, rewrites jvm.options, bootstrap.properties and
 * server.xml, and runs the configuration script with -s until it exits. The two threads share only
 * the volatile cognosStarted flag, which startServer polls, but final success is judged by the
 * dispatcher port coming into use. Every file path is relative to the JVM's working directory.
 */
package com.obbenor.scc.agent.services.cognos;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Array;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.component.rule.action.StreamConsumer;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.jmx.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

/**
 * Runs as its own thread so that startServer can keep polling and printing progress while run
 * blocks on the script's waitFor.
 */
public class CognosStarter extends Thread { 
	protected static final Logger logger = Logger.Factory.getLogger("CognosStarter");
	
	String startCmd;
	Process proc = null;
	
	StreamConsumer errorConsumer ; 
	StreamConsumer outputConsumer ;
	
	/**
	 * Written by the launcher thread in run and read by the polling loop in startServer on another
	 * thread, hence volatile. It is set true only after the script has exited and the fixed pause
	 * has passed, and is never reset.
	 */
	volatile boolean cognosStarted = false;
	
	public boolean hasStarted()  {
		return cognosStarted;
	}
	@Override
	public void run() {
		// Used only as a label for the stream consumers and the log messages.
		startCmd = "CognosStarter";
		
		InputStream inputStream = null;
		InputStream errorStream = null;
		OutputStream outputStream = null;
		try {
			String winOSCmd = "CMD";
			String unixOSCmd = "/bin/sh";
			String winCogCmd = "cogconfigSCC.bat";
			String unixCogCmd = "cogconfigSCC.sh";
			String winCogCmdOrig = "cogconfig.bat";
			String unixCogCmdOrig = "cogconfig.sh";
			
			String cognosBinDir = "../Cognos/bin";
			// A JVM reporting "64" starts with bin64, and any other value starts with bin.
			String plat = System.getProperty("sun.arch.data.model");
			if (plat.equals("64")) {
				cognosBinDir = "../Cognos/bin64";
			}
			File cognosBinDirFile = new File(cognosBinDir);			
			// Canonicalizing resolves the ".." against the current working directory, so the
			// script path later handed to the shell is absolute.
			cognosBinDir = cognosBinDirFile.getCanonicalPath();
			
			ProcessBuilder procBuilder = null;
			String fileSeparator = Constants.FILE_SEP;
			// If the cogconfig script is not in the expected bin directory, use the other one
			File origCognosScriptFile = null;
			if (Constants.FILE_SEP.equals("\\")) {
				origCognosScriptFile = new File(cognosBinDir + Constants.FILE_SEP + winCogCmdOrig);
			} else {
				origCognosScriptFile = new File(cognosBinDir + Constants.FILE_SEP + unixCogCmdOrig);		
			}	
			// If the stock script is missing from the chosen directory, the other directory is
			// used instead. For example, a 64-bit JVM whose only script lives in ../Cognos/bin
			// ends up with bin. The swapped directory is not checked again.
			if (!origCognosScriptFile.exists()){
				if (!plat.equals("64")) {
					cognosBinDir = "../Cognos/bin64";
				} else {
					cognosBinDir = "../Cognos/bin";
				}
				
				cognosBinDirFile = new File(cognosBinDir);			
				cognosBinDir = cognosBinDirFile.getCanonicalPath();
			}
			
			// Only the current platform's script name gets the absolute directory prefix. The
			// script launched is the SCC variant, while the existence test above looked for the
			// stock script.
			if (Constants.FILE_SEP.equals("\\")) {
				winCogCmd = cognosBinDir + Constants.FILE_SEP + winCogCmd;
			}else{
				unixCogCmd = cognosBinDir + Constants.FILE_SEP + unixCogCmd;
			}
			
			// The files are rewritten before the script starts so that the server reads the new
			// values. The first two calls handle their own errors, but an exception from
			// updateServerDefFile skips the launch and goes to the catch below.
			updateJVMArgs();
			updateBootstrapProperties();
			updateServerDefFile();
			
			if (fileSeparator.equals("\\")) {  //WINDOWS Platform 
				logger.info("Running Windows plaform startup script..."+winCogCmd);
				// CMD /C runs the batch script and exits when it finishes; -s is passed on to the
				// script.
				procBuilder = new ProcessBuilder(winOSCmd, "/C", winCogCmd, "-s");
			}else {         //Check UNIX / LINUX Platform scripts
				logger.info("Running UNIX/LINUX platform startup script..."+unixCogCmd);
				// With -c, the shell runs the script path passed as $0, so it is not split into words.
				procBuilder = new ProcessBuilder(unixOSCmd, "-c", "\"$0\" -s", unixCogCmd);
			}	
			File cognos_bin_dir = new File(cognosBinDir);
			// This is only logged; if the directory is missing, start below throws and the catch
			// logs the failure.
			if (!cognos_bin_dir.exists()){
				logger.info(cognos_bin_dir.getCanonicalFile() + " does not exist!!!");
			}
			File procWorkingDir = new File(cognos_bin_dir.getAbsolutePath());
			procBuilder.directory(procWorkingDir);
			proc = procBuilder.start();
	
			// Both output pipes are drained by consumer threads so that the child cannot stall on
			// a full pipe buffer. The child's stdin is never written and is only closed in
			// finally.
			errorStream = proc.getErrorStream();
			errorConsumer = new StreamConsumer(errorStream, "ERR", startCmd);
			inputStream = proc.getInputStream();
			outputConsumer = new StreamConsumer(inputStream, "OUT", startCmd);
			outputStream = proc.getOutputStream();
	
			errorConsumer.start();
			outputConsumer.start();
			
			int exitVal = proc.waitFor();
			try {
				// Each consumer is given up to 15 seconds to log trailing output after the script
				// has exited.
				errorConsumer.join(15000);
				outputConsumer.join(15000);
			} catch (InterruptedException ie) {
				// ignore
			}
			// A further fixed 15-second pause comes before the flag is set. startServer polls
			// every 30 seconds, so it sees the flag at one of its next polls.
			Thread.sleep(15*1000);
			logger.info(new ComponentMessage("CRUL040E", Array.ofString(Integer.toString(exitVal), startCmd, "CognosStarter")));
			cognosStarted = true;
			// The script has exited by this point; on Windows the service registered for the
			// dispatcher port is then switched to manual start.
			if(OSTypes.isWindows()){
				setCognosWindowsServiceToManual();
			}
		}
		catch (Throwable t) {
			// Any failure, including interruption or a missing bin directory, leaves cognosStarted
			// false, so startServer's first loop waits its full 20 polls.
			logger.error(new ComponentMessage("CRUL041E", Array.ofString(startCmd,"CognosStarter")),t);
		} finally {
	        // Each close has its own try so that one failure does not skip the remaining cleanup;
	        // null streams mean the process never started.
	        try{
	        	if (null != inputStream){
	        		inputStream.close();
	        	}else{
	        		logger.warn("Not able to close input stream.");	        		
	        	}
	        }catch (Throwable t){
	        	logger.error("Error while closing input stream.", t);
	        }
	        
	        try{
	        	if (null != errorStream){
	        		errorStream.close();
	        	}else{
	        		logger.warn("Not able to close error stream.");
	        	}
	        }catch (Throwable t){
	        	logger.error("Error while closing error stream.", t);
	        }
	        
	        try{
	        	if (null != outputStream){
	        		outputStream.close();
	        	}else{
	        		logger.warn("Not able to close outputStream.");
	        	}
	        }catch (Throwable t){
	        	logger.error("Error while closing output stream.", t);
	        }
	        
	        try{
	        	// If waitFor was interrupted, the script may still be running, and destroy
	        	// terminates it.
	        	if (null != proc){
	        		proc.destroy();
	        	}
	        }catch (Throwable t){
	        	logger.error("Error while destroying runtime process.", t);	        	
	        }
		}

	}
	
	
	
	/**
	 * A new formatter is built on each call, so no formatter instance is shared between the two
	 * threads. The output is local time with milliseconds and a numeric zone offset.
	 */
	public static String getTime() {
		String currentTime = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		currentTime = dateFormat.format(new Date());
        
        return currentTime;
	}
	
	/**
	 * Drives the whole startup from the console and may end the JVM through System.exit with -1
	 * (already running) or 0 (started).
	 */
	public void startServer() {
		int iPort = 0;
		// Without the recorded configuration step, nothing is launched and only a message is
		// printed.
		if (InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE)){
			try {
				String msg1 = getTime()
						+ " - Checking status of Reports Server(Cognos)...";
				System.out.println(msg1);
				logger.info(msg1);
				String port = InstallationInfo
						.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT);
				// A missing or unparsable port leaves iPort at 0, which turns off both the
				// already-running check and the success check below.
				if (port != null && port.trim().length() > 0) {
					iPort = 0;
					try {
						iPort = Integer.parseInt(port);
					} catch (Exception e) {
						// ignore		 
					}
					if (iPort > 0) {
						if (Util.isPortInUse(iPort)) {
							System.out
									.println(getTime()
											+ " - Reports Server(Cognos) is already running...");
							// The JVM exits with -1 before anything is rewritten or launched.
							System.exit(-1);
						}
					}
				}			
				
				String msg2 = getTime() + " - No Reports Server(Cognos) is running from this install...";
				System.out.println(msg2);
				System.out.println();
			} catch (Throwable t) {
				// A failure in the check is only reported, and the launch still goes ahead.
				String msg = getTime()
						+ " - WARNING: Exception occurred while checking whether Reports Server(Cognos) is running or not. Exception:"
						+ t.getMessage();
				System.out.println(msg);
				logger.warn(t);
				t.printStackTrace();
			}
			
			System.out.println(getTime() + " - Starting Reports Server(Cognos)...");
			// A fresh instance becomes the launcher thread, while this instance stays in the
			// polling loops.
			CognosStarter starter = new CognosStarter();
			starter.start();
			int count = 0;
			System.out.print (".");
			// wait for 10 mins, then check
			while (count < 20) {
			
				try {
					Thread.sleep(30*1000);
				} catch (Throwable t) {
					System.out.println(getTime() + " - Reports Server start process got interrupted...");
				}
				System.out.print (".");
				if (starter.hasStarted() ) {
					break;	
				}
				count++;
				if (count >= 20) {
					// nothing;
				}
			}
			
			System.out.println("");
			count = 0;
			// The second phase makes up to 20 more 30-second polls, checking whether the
			// dispatcher port is now in use. On success the JVM exits with 0. With iPort 0 this
			// loop always runs its full 10 minutes and then prints the failure message.
			while (count < 20) {
				try {
					Thread.sleep(30*1000);
				} catch (Throwable t) {
					System.out.println(getTime() + " - Reports Server start process got interrupted...");
				}	
				
				if (iPort > 0) {
					if (Util.isPortInUse(iPort)) {
						String msg1 = getTime()
								+ " - Started Reports Server(Cognos)...";
						System.out.println(msg1);
						logger.info(msg1);
						System.exit(0);
					}
				}
				
				System.out.print (".");
				count++;
				if (count >= 20) {
					System.out.println("");
					System.out.println(getTime() + " - Unable to start Reports Server...");
				}
				
			}
			System.out.println("");
		} else {
			System.out.println(getTime() + " - Reports Server(Cognos) is not configured for this install location...");
		}
	}
	
	/**
	 * Applies three jvm.options settings in turn: SSL protocol, library path and TLS override.
	 * Each call rereads and rewrites the file.
	 */
	public static void updateJVMArgs() {
		//Update SSL protocol
		String sslProtocol="";
		String sslProtocolPrefix="-DWEBSERVER_SECURE_PROTOCOL";
		String protocolValue=System.getProperty("WEBSERVER_SECURE_PROTOCOL");
		// When the system property is absent, jvmArgs is empty: an existing line with that prefix
		// is replaced by an empty line, and nothing is appended if none exists.
		if(protocolValue!=null && !protocolValue.isEmpty())
			sslProtocol=sslProtocolPrefix+"="+protocolValue;
		else
			sslProtocol="";
		updateJVMArgs(sslProtocolPrefix,sslProtocol);
		
		// update java library path
		String libPathPrefix = "-Djava.library.path";
		String installDir = ConfigMgr.getInstance().getCognosDirectoryName();
		// bin64 under the configured install directory. Backslashes become forward slashes, and on
		// Windows the path is quoted, so C:\x\bin64 becomes "C:/x/bin64".
		String binDir = installDir + File.separator + "bin64";
		File binDirFile = new File(binDir);
		if (binDirFile.exists()) {
			try {
				String libPath = binDirFile.getCanonicalPath();
				libPath = libPath.replace("\\", "/");
				if (OSTypes.isWindows()) {
					libPath = '"' + libPath + '"';
				}
				logger.info("Setting cognos lib path to " + libPath);
				String pathSetting = libPathPrefix + "=" + libPath;
				updateJVMArgs(libPathPrefix,pathSetting);
			} catch (Throwable t) {
				logger.warn("Not table to update jvm.options ...", t);
			}
		} else {
			try {
				logger.warn(" Dir "+ binDirFile.getCanonicalPath()+ " does not exist...");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		//Update TLS override setting
		String overrideDefaultTLS = "-Dcom.ibm.jsse2.overrideDefaultTLS=true";
		// The override is always written as true, regardless of any existing value.
		String overrideDefaultTLSPrefix = "-Dcom.ibm.jsse2.overrideDefaultTLS";
		updateJVMArgs(overrideDefaultTLSPrefix,overrideDefaultTLS);
	}
	
	/**
	 * Reads the whole options file into a list and replaces the first line starting with
	 * jvmArgsPrefix, or appends jvmArgs if no line matches. The match is a plain startsWith, so
	 * any line beginning with the prefix text counts. An empty or missing file is never written.
	 */
	public static void updateJVMArgs(String jvmArgsPrefix,String jvmArgs) {

		String cogJvmOptions = "../Cognos/wlp/usr/servers/cognosserver/jvm.options";

		try {
			ArrayList<String> cogJvmOptLines = new ArrayList<String>();
			File cogJvmOptFile = new File(cogJvmOptions);
			boolean jvmArgsFound =false;
			boolean fileFound = true;

			if (null != cogJvmOptFile) {
				if (cogJvmOptFile.exists()) {
					SCCBufferedReader reader = null;
					try {
						reader = new SCCBufferedReader(new FileReader(cogJvmOptFile));
						String lineRead = null;
					
						while ((lineRead = reader.readLine()) != null) {
							cogJvmOptLines.add(lineRead);
						}
					} catch (IOException fnfe) {
						String msg = "IO Exception while reading file :"+ cogJvmOptions;
						logger.warn(msg);
					} finally {
						if (reader != null) {
							reader.close();
						}
					}
				} else {
					String msg1 = "File : " + cogJvmOptions + " not found.";
					logger.warn(msg1);
					fileFound =false;
				}

				if(cogJvmOptLines.size()>0) {
					for (String aLine : cogJvmOptLines) {
						if (aLine == null)
							continue;
						if (aLine.startsWith(jvmArgsPrefix)) {
							jvmArgsFound =true;
							// indexOf returns the first equal line. Any earlier equal line would
							// also have matched the prefix, so this is the matched line's
							// position.
							int index = cogJvmOptLines.indexOf(aLine);
							cogJvmOptLines.remove(index);
							cogJvmOptLines.add(index, jvmArgs);
							// Leaving the loop right after changing the list avoids iterating over
							// a list that has just been modified.
							break;
						}
					}
					// add new settings unless the setting is empty
					if ((!jvmArgsFound) && (!jvmArgs.isEmpty())) {
						cogJvmOptLines.add(jvmArgs);
					}
				}
				// write to file
				if ((fileFound) && (cogJvmOptLines.size() > 0)) {
					FileUtil.writeListToFileWithBlanks(cogJvmOptLines,
							cogJvmOptions);
				}

			}
		} catch (Throwable e) {
			logger.warn("Error while setting cbcProtection for  Web App Server");
			logger.warn(e);
		}
	}
	/**
	 * Sets install.dir to the canonical forward-slash path of the configured install directory,
	 * and does nothing if that directory does not exist.
	 */
	public static  void updateBootstrapProperties() {
		logger.info("Updating Cognos server bootstrap.properties...");
		String installDir = ConfigMgr.getInstance().getCognosDirectoryName();
		File cogDirFile = new File(installDir);
		if (cogDirFile.exists()) {
			try {
				String cogDirRoot = cogDirFile.getCanonicalPath();
				cogDirRoot = cogDirRoot.replace("\\", "/");
				setBootstrapProperty("install.dir", cogDirRoot );
			} catch (Throwable t) {
				logger.warn("Not table to update bootstrap properties...", t);
			}
		}
	}	
	
	static String bootStrapPropsFileName = "../Cognos/wlp/usr/servers/cognosserver/bootstrap.properties";
	/**
	 * Loads the properties file, closes it, sets one key and stores the file again.
	 * Properties.store rewrites the whole file with its own header and timestamp, so the original
	 * comments and key order are lost. A missing file is only warned about. All errors are printed
	 * and logged, not thrown.
	 */
	public static void setBootstrapProperty( String key, String val){
		try{
			File bootPropsFile = new File(bootStrapPropsFileName);
			if (bootPropsFile != null && bootPropsFile.exists()){
				FileInputStream fis = new FileInputStream(bootPropsFile);
				Properties props = new Properties();
				props.load(fis);
				
				try{
					if (fis != null){
						fis.close();
					}
				}catch (Throwable t){
					logger.warn("Error while closing Input Stream :" + t.getMessage());					
				}				
				
				props.setProperty(key, val);
				
				FileOutputStream fos = null;
				try{
					fos = new FileOutputStream(bootPropsFile);
					props.store(fos, "bootstrap.properties");	
					fos.close();
				}catch (IOException ioe){
					if (null != fos){
						try{
							fos.close();
						}catch (Throwable t){
							
						}
					}
					// The stream is closed before the IOException is rethrown to the outer catch,
					// which reports it.
					throw ioe;
				}
			} else {
				logger.warn("File " + bootPropsFile.getCanonicalPath() + " does not exist");
			}
		}catch (Throwable t){
			System.out.println("Warning: Unable to set '" + key + "' with value of '" + val + "' in " + bootStrapPropsFileName);
			logger.error("Error while updating Web Container bootstrap properties :" + t.getMessage());
			logger.error(t);
		}
		
	}		
	
	/**
	 * Instance fields, which is why updateServerDefFile and updatePortNumber are instance methods.
	 */
	String serverDefFile = "../Cognos/wlp/usr/servers/cognosserver/server.xml";
	String HTTP_PORT = "httpPort=";
	String HTTPS_PORT = "httpsPort=";
	
	/**
	 * Rewrites the port attributes in server.xml according to whether a secure connection has been
	 * configured. The file is written back whenever it could be read, even if no attribute
	 * changed.
	 */
	public void updateServerDefFile() throws Exception {
		logger.info("Updating cognos server def file...");
		String serverDef = FileUtil.readFile(serverDefFile);
		String httpPortOld = "";
		String httpPortNew = "";
		
		if (serverDef != null) {
			// In secure mode, httpsPort takes the dispatcher port and httpPort is set to -1.
			if (InstallationInfo.isDone(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED)){
				// update httpsport number and disable the http port
				String cognosPort = InstallationInfo.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT);
				
				serverDef = updatePortNumber(serverDef, HTTPS_PORT, cognosPort);
				serverDef = updatePortNumber(serverDef, HTTP_PORT, "-1");
			}else{
				// Takes the first "httpPort=" and the text between the next two quotes. For
				// example, with a dispatcher port of 58085, httpPort="9080" becomes
				// httpPort="58085". Because String.replace is used, every identical
				// httpPort="9080" in the file changes too. A match at the very start of the file
				// (index 0) is treated as not found.
				int index1 = serverDef.indexOf(HTTP_PORT);
				int index2 = serverDef.indexOf('"', index1);
				int index3 = serverDef.indexOf('"', index2 +1);
				if (index1 > 0 && index2 > 0 && index3 > 0) {
					httpPortOld = HTTP_PORT + '"' + serverDef.substring(index2 + 1 , index3) + '"'; 
					String cognosPort = InstallationInfo.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT);
					
					if (cognosPort == null || cognosPort.isEmpty()) {
						logger.warn("Report server port is not specified");
					} else {
						httpPortNew = HTTP_PORT + '"' + cognosPort + '"'; 
						serverDef = serverDef.replace(httpPortOld, httpPortNew);
					}
				} else {
					logger.warn("Not able to find httpPort in server def : " + serverDef);
				}				
			}
				FileUtil.writeToFile(serverDefFile, serverDef);
				
		} else {
			logger.warn("Not able to read cognos server def from " + serverDefFile);
		}		
		logger.info("Updated cognos server def file...");
	}
	
	/**
	 * Does the same quoted-value swap as the non-secure branch for any attribute name and returns
	 * the text unchanged if the attribute is missing or the port is empty. The warning text says
	 * httpPort even when another element is being searched for.
	 */
	private String updatePortNumber(String serverDef, String element, String cognosPort){
		int index1 = serverDef.indexOf(element);
		int index2 = serverDef.indexOf('"', index1);
		int index3 = serverDef.indexOf('"', index2 +1);
		if (index1 > 0 && index2 > 0 && index3 > 0) {
			String httpPortOld = element + '"' + serverDef.substring(index2 + 1 , index3) + '"'; 
			
			if (cognosPort == null || cognosPort.isEmpty()) {
				logger.warn("Report server port is not specified");
			} else {
				String httpPortNew = element + '"' + cognosPort + '"'; 
				serverDef = serverDef.replace(httpPortOld, httpPortNew);
			}
		} else {
			logger.warn("Not able to find httpPort in server def : " + serverDef);
		}
		return serverDef;
	}
	
	/**
	 * Builds the service name from a fixed prefix and the dispatcher port, runs the
	 * service-control command through CMD and logs each line of its stdout. It returns the exit
	 * code, or -1 if the command could not be run or was interrupted; run ignores the result.
	 */
	private static int setCognosWindowsServiceToManual() {
		
	    InputStream inputStream = null;
	    InputStreamReader inputStreamReader = null;
	    BufferedReader bufferedReader = null;
	    
	    Process proc = null;
	    int exitVal = -1;
		
	    String dispatcherPort = InstallationInfo.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT);
	    // A missing or empty port falls back to 58085 when building the service name.
	    if(dispatcherPort == null || dispatcherPort.equals("")){
	    	// default port
	    	dispatcherPort = "58085";
	    }
	    
	    String cognosServiceName = "IBM Cognos:" + dispatcherPort;
	    
	    //Set Cognos Windows Server Service to manual start
	    String winServiceControlCmd = "sc config \"" + cognosServiceName + "\" start= demand"; 
	    String[] command = { "CMD", "/C", winServiceControlCmd };
	
	    try {
			ProcessBuilder procbuilder = new ProcessBuilder(command);
			proc = procbuilder.start();
			inputStream = proc.getInputStream();
			inputStreamReader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			
			logger.info("Running Windows Service Control command: " + Arrays.toString(command));
			
			String line;
			// Stdout is read to the end before waitFor; stderr is not read.
			while ((line = bufferedReader.readLine()) != null) {
			    logger.info(line);
			}
			
			exitVal = proc.waitFor();
			logger.info("Windows Service Control command Exit Value is " + exitVal);
			
	    } catch (InterruptedException e) {
	    	logger.error("CognosReportServiceInstaller method setCognosWindowsServiceToManual failed", e);
	    } catch (IOException e) {
	    	logger.error("CognosReportServiceInstaller method setCognosWindowsServiceToManual failed", e);
	    } finally {
	        try{
	        	if (null != inputStream){
	        		inputStream.close();
	        	}else{
	        		logger.warn("Not able to close input stream.");	        		
	        	}
	        }catch (Throwable t){
	        	logger.error("Error while closing input stream.", t);
	        }
	        
	        try{
	        	if (null != inputStreamReader){
	        		inputStreamReader.close();
	        	}else{
	        		logger.warn("Not able to close input stream reader.");
	        	}
	        }catch (Throwable t){
	        	logger.error("Error while closing input stream reader.", t);
	        }
	        
	        try{
	        	if (null != bufferedReader){
	        		bufferedReader.close();
	        	}else{
	        		logger.warn("Not able to close buffered reader.");
	        	}
	        }catch (Throwable t){
	        	logger.error("Error while closing buffered reader.", t);
	        }
	        
	        
	        try{
	        	if (null != proc){
	        		proc.destroy();
	        	}
	        }catch (Throwable t){
	        	logger.error("Error while destroying runtime process.", t);	        	
	        }
	    }
		
		
		return exitVal;
	}
	
	/**
	 * Console entry point; the exit status comes from the System.exit calls in startServer.
	 */
	public static void main(String args[]) {		
		CognosStarter starter = new CognosStarter();
		starter.startServer();
	}
	
}

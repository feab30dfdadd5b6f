package com.obbenor.scc.agent;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.cognos.CognosReportServiceConfig;
import com.obbenor.scc.agent.services.cognos.CognosStopper;
import com.obbenor.scc.agent.services.jmx.HttpSecureServiceConfig;
import com.obbenor.scc.agent.services.jmx.HttpServiceConfig;
import com.obbenor.scc.agent.services.jmx.Util;
import com.obbenor.scc.agent.services.webserver.WLPStopper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * To stop the engine process and all of its child processes in the unmonitored
 * environment. The web application server and Cognos are considered part of
 * the engine related processes and will be shut down as well.
 */
public class EngineStopperImpl {

	// message-related fields
	private static final Logger logger = Logger.Factory.getLogger(EngineStopperImpl.class);
	
	// name of the Cognos bootstrap service
	private static final String COGBOOTSTRAPSERVICE = "cogbootstrapservice";
	
	/**
	 * The stopper's own JVM has the install directory on its command line too, so process lines
	 * containing this class name are dropped to keep the stopper from killing itself.
	 */
	private static final String ENGINE_STOPPER_CLASS = "com.obbenor.scc.agent.EngineStopper";

	// output to indicate engine stopped with errors
	private String EXITING = "Exiting ...";

	// string representing SCCAgent to look for
	private String SCCAGT = "SCCAgent";

	// string representing the parallel garbage collection option to look for
	private String PARALGC = "UseParallelGC";

	// Instances aren't available
	private String NO_INSTANCE_AVAILABLE = "No Instance(s) Available";

	// no IBM Control Center to stop
	private String NO_SCC_ISSUED_MSG = "There is no running IBM Control Center "
			+ "process from the installed location from where the stopEngine command is issued.";

	// string representing java prefix
	private String JAVA = "java";

	// string representing Cognos
	private String COGNOS = "Cognos";

	// OS name fragments
	private String WINDOWS = "windows";

	/**
	 * The OS constants are matched case-insensitively as substrings of os.name, so "SunOS" matches
	 * "sunos" and "HP-UX" matches "hp-ux".
	 */
	private String AIX = "aix";

	private String LINUX = "linux";

	private String HPUX = "hp-ux";

	private String SUNOS = "sunos";

	// flag for execute stream processing error
	private boolean EXECUTE_ERROR_STREAM = false;

	// file name for HTTP-related parameters
	private String HTTP_CONN_FILE_NAME = "httpConnector.xml";

	// file name for SSL-related parameters
	private String HTTPS_CONN_FILE_NAME = "httpSecureConnector.xml";

	// file separator
	private String FILE_SEP = System.getProperty("file.separator");

	// Error stream
	private String ErrString = "";

	// file name for Cognos-related parameters
	private String COGNOS_FILE_NAME = "CognosReportService.xml";

	// port numbers
	private int port = getConnectorPort(false);

	private int securePort = getConnectorPort(true);
	
	/**
	 * Stays 0 through all field initializers and is set only in the constructor body. A value of 0
	 * or less disables the web-port lookup in getProcessesFromWebPort.
	 */
	private int webServerPort = 0;

	private int cognosDispatcherPort = getCognosDispatcherPort();

	// directory path for the applications
	private String appBinDirectory = getAppLaunchDir();
	
	private String unixJreDirectory = getJreDir();
	
	private String unixWebDirectory = getWebDir();
	
	private String unixCognosDirectory = getCognosDir();
	
	// commands for various OS
	private String[] AIX_LINUX_PS_CMD = { "/bin/sh", "-c",
			" ps -ef | grep " + SCCAGT + " | grep " + appBinDirectory };
	
	private String[] SOLARIS_PS_CMD = { "/bin/sh", "-c",
			" /usr/ucb/ps auxwww | grep " +appBinDirectory+" | grep -v \"EngineStopper\" | grep -v \"grep\"" };
	
	
	private String[] LINUX_COGNOS_PS_CMD = { "/bin/sh", "-c",
			" ps -ef | grep " +unixCognosDirectory+" | grep -v \"grep\"" };
	
	private String[] LINUX_JRE_PS_CMD = { "/bin/sh", "-c",
			" ps -ef | grep " +unixJreDirectory+" | grep -v \"grep\"" };
	
	private String[] LINUX_JRE_PS_CMD_NO_WEB = { "/bin/sh", "-c",
			" ps -ef | grep " +unixJreDirectory+" | grep -v "+unixWebDirectory+" | grep -v \"grep\"" };
	
	private String[] UNIX_COGNOS_PS_CMD = { "/bin/sh", "-c",
			" /usr/ucb/ps auxwww | grep " +unixCognosDirectory+" | grep -v \"grep\"" };
	
	private String[] UNIX_COGNOS_PS_CMD_2 = { "/bin/sh", "-c",
			" ps auxwww | grep " +unixCognosDirectory+" | grep -v \"grep\"" };
	
	private String[] UNIX_JRE_PS_CMD = { "/bin/sh", "-c",
			" /usr/ucb/ps auxwww | grep " +unixJreDirectory+" | grep -v \"grep\"" };
	
	private String[] UNIX_JRE_PS_CMD_NO_WEB = { "/bin/sh", "-c",
			" /usr/ucb/ps auxwww | grep " +unixJreDirectory+" | grep -v "+unixWebDirectory+" | grep -v \"grep\"" };

	private String[] SOLARIS_PS_CMD_NO_WEB = { "/bin/sh", "-c",
			" /usr/ucb/ps auxwww | grep " +appBinDirectory+" | grep -v "+unixWebDirectory+" | grep -v \"EngineStopper\" | grep -v \"grep\"" };
	
	private String[] HPUX_PS_CMD = { "/bin/sh", "-c",
			" ps -efx | grep " + PARALGC + " | grep " + appBinDirectory };

	/**
	 * findstr matches the port digits anywhere in a netstat line, so local ports, remote ports and
	 * longer numbers that contain the same digits all match.
	 */
	private String[] WINDOWS_GET_PROCESS_FROM_PORT = { "cmd.exe", "/c",
			"netstat -a -n -o | findstr " + port };

	private String[] WINDOWS_GET_PROCESS_FROM_SECURE_PORT = { "cmd.exe", "/c",
			"netstat -a -n -o | findstr " + securePort };

	private String[] WINDOWS_GET_COGNOS_PROCESS_FROM_PORT = { "cmd.exe", "/c",
			"netstat -a -n -o | findstr " + cognosDispatcherPort };

	private String[] WINDOWS_GET_PROCESS_CMD = {
			"cmd.exe",
			"/c",
			"wmic process where \"commandline like "
					+ "\"%" + SCCAGT + "%\"\" "
					+ "get processid, caption, commandline /value" };

	/**
	 * The trailing space is required because killProcesses appends the PID directly. For example,
	 * "taskkill /F /PID " + "1234" gives "taskkill /F /PID 1234".
	 */
	private String WINDOWS_KILL_PROCESS_CMD = "taskkill /F /PID ";

	private String[] STOP_WINDOWS_SERVICE_CMD = { "cmd.exe", "/c",
			"wmic service where caption='IBM Control Center v"
			+ Version.getVersion3Digits() + " Engine' CALL  StopService" };

	/**
	 * As with the Windows command, the trailing space separates the command from a PID that is
	 * appended directly.
	 */
	private String AIX_LINUX_KILL_PROCESS_CMD = "kill -15 ";

	private String AIX_LINUX_FORCE_KILL_PROCESS_CMD = "kill -9 ";

	// string representing the prefix of the process ID
	private String WIN_PROCESSID_PRE = "ProcessId=";

	private String RETURN_VALUE = "ReturnValue =";

	// name of the current OS
	private String currentOS = System.getProperty("os.name");

	public static final String CONFIG_DIR = "CONFIG_DIR";

	static {
		// Creates the ConfigMgr instance before any instance is built, because the field
		// initializers read the services directories through it.
		ConfigMgr.getInstance();
	}

	public EngineStopperImpl() {
		webServerPort = getWebServerPort(false);
	}

	/**
	 * Order matters. The web app server is stopped first. On Windows, the Cognos PIDs are captured
	 * while Cognos still holds its dispatcher port, and they are killed only after the engine's
	 * connector port is free.
	 */
	public void stopNormal() {

		logger.info("Initiating Engine shutdown ...");

		stopWebAppServer();
		Set<String> windowsProcessidsFromPort = null;

		logger.info("current OS ..." + currentOS);
		if (StringUtils.containsIgnoreCase(currentOS, WINDOWS)) {

			try {

				// get all processes in Cognos
				windowsProcessidsFromPort = getCognosProcessesFromPort(WINDOWS);
			}

			catch (IOException e) {

				logger.error(e.getStackTrace());
			}

		}

		// The wait uses the port reported by EngineConnection, not this class's port field.
		EngineConnection engineConnection = new EngineConnection();

		boolean first = true;
		// Blocks until the connector port is released. There is no delay between checks and no
		// time limit.
		while (Util.isPortInUse(engineConnection.getConnectorPort())) {

			if (first) {

				logger.info("Waiting for engine to shutdown ...");
				first = false;
			}

		}

		if (StringUtils.containsIgnoreCase(currentOS, WINDOWS)
				&& windowsProcessidsFromPort != null) {

			try {

				killProcessesOnly(WINDOWS_KILL_PROCESS_CMD,
						windowsProcessidsFromPort);
			}

			catch (Exception e) {

				logger.error(e.getStackTrace());
			}

		}

		// On Linux and AIX, SIGTERM goes first. After 5 s the processes are listed again and only
		// the survivors get SIGKILL.
		if (StringUtils.containsIgnoreCase(currentOS, LINUX)
				|| StringUtils.containsIgnoreCase(currentOS, AIX)) {

			try {

				// get all process IDs of engine-related processes
				Set<String> processidsFromProcessCMD = getProcessesIDsFromProcessCommand(LINUX);
				if (processidsFromProcessCMD != null) {

					// kill processes of engine and all its child processes
					killProcessesOnly(AIX_LINUX_KILL_PROCESS_CMD,
							processidsFromProcessCMD);
				}

				try {
					Thread.sleep(5000);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}

				// get all process IDs of engine-related processes
				processidsFromProcessCMD = getProcessesIDsFromProcessCommand(LINUX);
				// kill processes of engine and all its child processes
				killProcessesOnly(AIX_LINUX_FORCE_KILL_PROCESS_CMD,
						processidsFromProcessCMD);
			}

			catch (Exception e) {

				logger.error(e.getStackTrace());
			}

		}
		
		// On Solaris this path sends only SIGKILL, with no SIGTERM pass.
		if (StringUtils.containsIgnoreCase(currentOS, SUNOS)) {

		    try {

		        // get all process IDs of engine-related processes
		        Set<String> processidsFromProcessCMD = getProcessesIDsFromProcessCommand(SUNOS);
		        if (processidsFromProcessCMD != null) {

		            // kill processes of engine and all its child processes
		            killProcessesOnly(AIX_LINUX_FORCE_KILL_PROCESS_CMD,
		                    processidsFromProcessCMD);
		        }
		    }

		    catch (Exception e) {

		        logger.error(e.getStackTrace());
		    }

		}

		logger.info("Engine shutdown complete.");
		
	}
	
	/**
	 * Windows only: the processes found are force-killed, then the lookup is repeated and any PIDs
	 * still present are logged.
	 */
	public void stopWebAppServer() {
		
		// Web App Server runs only on Admin Centers
		if (!SCCAgentContext.isAdminCenter()) {
			return;
		}

		// only done for Windows
		if (StringUtils.containsIgnoreCase(currentOS, WINDOWS)) {
			try {
				Set<String> windowsProcessidsFromPort = null;

				logger.info("current OS ..." + currentOS);
				if (StringUtils.containsIgnoreCase(currentOS, WINDOWS)) {

					try {

						// get all processes on the web server port
						windowsProcessidsFromPort = getProcessesFromWebPort(WINDOWS);
					}

					catch (IOException e) {

						logger.error(e.getStackTrace());
					}

				}
				

				killProcessesOnly(WINDOWS_KILL_PROCESS_CMD,
						windowsProcessidsFromPort);

				windowsProcessidsFromPort = getProcessesFromWebPort(WINDOWS);
				if (windowsProcessidsFromPort != null
						&& windowsProcessidsFromPort.size() > 0) {
					for (String s : windowsProcessidsFromPort) {
						logger.info("Web Server process should be killed: " + s);

					}
				} else {
					logger.info("WebServer process was ended successfully.");
				}
			}

			catch (Exception e) {

				logger.error(e.getStackTrace());
			}

		}
	}

	/**
	 * Stop the engine process
	 */
	public void stopNP() {

		// start stopping WLP and cognos
		WLPStopper wlpStopper = new WLPStopper();
		wlpStopper.start();

		CognosStopper cogStopper = new CognosStopper();
		cogStopper.start();

		try
		{
			 cogStopper.join();
		}
		catch (InterruptedException e)
		{
		 logger.error (e.getStackTrace());
		}
		
		stopWebAppServer();

		if (StringUtils.containsIgnoreCase(currentOS, WINDOWS)) {
			// windows will kill Cognos separately.
			try {

				// get all process IDs of processes on the engine port
				Set<String> processidsFromPortCMD = getProcessesFromPort(WINDOWS);
				// get all processes in Cognos
				Set<String> processidsFromCognosPortCMD = getCognosProcessesFromPort(WINDOWS);

				// kill processes of engine and all its child processes
				killProcesses(WINDOWS_KILL_PROCESS_CMD, processidsFromPortCMD);
				killProcessesOnly(WINDOWS_KILL_PROCESS_CMD,
						processidsFromCognosPortCMD);

				processidsFromPortCMD = getProcessesFromPort(WINDOWS);
				if (processidsFromPortCMD != null
						&& processidsFromPortCMD.size() > 0) {
					for (String s : processidsFromPortCMD) {
						logger.info("Engine process should be killed: " + s);

					}
				} else {
					logger.info("Engine process was ended successfully.");

				}

				processidsFromCognosPortCMD = getCognosProcessesFromPort(WINDOWS);
				if (processidsFromCognosPortCMD != null
						&& processidsFromCognosPortCMD.size() > 0) {
					for (String s : processidsFromCognosPortCMD) {
						logger.info("Cognos process should be killed: " + s);

					}
				} else {
					logger.info("Cognos process was ended successfully.");
				}
			}

			catch (Exception e) {

				logger.error(e.getStackTrace());
			}

		}

		else if (StringUtils.containsIgnoreCase(currentOS, LINUX)
				|| StringUtils.containsIgnoreCase(currentOS, AIX)) {

			try {

				// get all process IDs of engine-related processes
				Set<String> processidsFromProcessCMD = getProcessesIDsFromProcessCommand(LINUX);
				// kill processes of engine and all its child processes
				killProcessesOnly(AIX_LINUX_KILL_PROCESS_CMD,
						processidsFromProcessCMD);

				try {
					Thread.sleep(5000);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}

				// get all process IDs of engine-related processes
				processidsFromProcessCMD = getProcessesIDsFromProcessCommand(LINUX);
				// kill processes of engine and all its child processes
				killProcessesOnly(AIX_LINUX_FORCE_KILL_PROCESS_CMD,
						processidsFromProcessCMD);
			}

			catch (Exception e) {

				logger.error(e.getStackTrace());
			}

		}

		else if (StringUtils.containsIgnoreCase(currentOS, SUNOS)) {

			try {

				// get all process IDs of engine-related processes
				Set<String> processidsFromProcessCMD = getProcessesIDsFromProcessCommand(SUNOS);
				// The Solaris list is built and SIGTERM is sent twice. SIGKILL then goes, after 2
				// s, to the PIDs from the second listing; there is no fresh scan.
				killProcesses(AIX_LINUX_KILL_PROCESS_CMD,
						processidsFromProcessCMD);

				processidsFromProcessCMD = getProcessesIDsFromProcessCommand(SUNOS);
				killProcesses(AIX_LINUX_KILL_PROCESS_CMD,
						processidsFromProcessCMD);

				try {
					Thread.sleep(2000);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
				killProcesses(AIX_LINUX_FORCE_KILL_PROCESS_CMD,
						processidsFromProcessCMD);

				logger.info("Engine shutdown is complete.");
			}

			catch (Exception e) {

				logger.error(e.getStackTrace());
			}
		}

		else if (StringUtils.containsIgnoreCase(currentOS, HPUX)) {

			try {

				// get all process IDs of engine-related processes
				Set<String> processidsFromProcessCMD = getProcessesIDsFromProcessCommand(HPUX);
				// kill processes of engine and all its child processes
				killProcesses(AIX_LINUX_KILL_PROCESS_CMD,
						processidsFromProcessCMD);
			}

			catch (Exception e) {

				logger.error(e.getStackTrace());
			}
		}
	}

	/**
	 * Kills every PID in one command. PIDs equal to "0" are skipped. An empty set does nothing,
	 * and the method returns without waiting for the kill command to finish.
	 */
	private void killProcessesOnly(String command, Set<String> processids)
			throws IOException, InterruptedException {

		if (!processids.isEmpty()) {

			String processList = "";
			for (String processid : processids) {

				if (!processid.equals("0")) {
					// Each PID is added with two leading spaces. For example, "kill -15 " with
					// PIDs 12 and 34 gives "kill -15   12  34". Runtime.exec(String) splits on
					// whitespace, so the extra spaces are harmless.
					processList = processList + "  " + processid;
				}
			}

			logger.info("killProcessesOnly - executing command: " + command
					+ processList);

			Runtime.getRuntime().exec(command + processList);
		}
	}

	/**
	 * kill process; there may be one or more processes to be killed
	 * 
	 * @param command
	 *            - command to kill process
	 * 
	 * @param processids
	 *            - process ids to kill
	 * 
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public void killProcesses(String command, Set<String> processids)
			throws IOException, InterruptedException {

		// no process ids without a stream error means no running engine process
		if (!EXECUTE_ERROR_STREAM && processids.size() == 0) {

			if (FILE_SEP.equals("\\")) {
				stopWindowsService();
			}

			logger.info(NO_SCC_ISSUED_MSG);

			return;
		}

		if (!processids.isEmpty()) {

			// One kill command is run per PID. Unlike killProcessesOnly, "0" is not filtered here.
			for (String processid : processids) {

				logger.info("Process to kill->" + processid);

				Runtime.getRuntime().exec(command + processid);
			}

		}

		// Callers on Solaris log their own completion message after the final kill, so this
		// message is suppressed there.
		String currentOS = System.getProperty("os.name");
		if (!StringUtils.containsIgnoreCase(currentOS, SUNOS)) {

			logger.info("Engine shutdown is complete.");
		}
	}

	/**
	 * Stops Windows service for IBM Control Center.
	 * 
	 * @throws IOException
	 */
	private void stopWindowsService() throws IOException {

		List<String> processesInfoString = new ArrayList<String>();

		for (String cmd : STOP_WINDOWS_SERVICE_CMD) {
			System.out.println("Executing command " + cmd);
		}
		Process p = Runtime.getRuntime().exec(STOP_WINDOWS_SERVICE_CMD);

		processesInfoString = consumeStreamFromProcess(p);

		for (String s : processesInfoString) {

			int index = -1;

			if (s != null) {

				index = s.indexOf(RETURN_VALUE);

				if (index >= 0) {

					String returnValue = s
							.substring(index + RETURN_VALUE.length() + 1);
					if (returnValue != null) {
						System.out.println("Return value = " + returnValue);
					}
				}

			}
		}
	}

	/**
	 * get all processes ids that are found from a process command result
	 * 
	 * @param OS
	 *            - name of the Operating System
	 * 
	 * @return the set of process ids
	 * 
	 * @throws IOException
	 */
	private Set<String> getProcessesIDsFromProcessCommand(String OS)
			throws IOException {
	    // If the auto-stop property is absent, the web app server is stopped along with the rest.
	    // When it is set to false, the *_NO_WEB commands exclude processes under the web
	    // directory.
	    boolean isAutoStopWLP = true;
	    if (InstallationInfo.getProperty(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP) == null) {
	        isAutoStopWLP = true;
	    } else {
	        isAutoStopWLP = InstallationInfo.isTrue(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP);
	    }
		Set<String> processids = new HashSet<String>();

		List<String[]> processesInfoString = new ArrayList<String[]>();

		if (StringUtils.containsIgnoreCase(OS, WINDOWS)) {

			// get all processes in Window environment
			for (String cmd : WINDOWS_GET_PROCESS_CMD) {
				logger.info("Executing Command " + cmd);
			}
			Process p = Runtime.getRuntime().exec(WINDOWS_GET_PROCESS_CMD);

			processesInfoString = consumeStreamAndGenProcessInfoString(p,
					WINDOWS);

			// return when error exists
			if (EXECUTE_ERROR_STREAM) {
				// "No Instance(s) Available" on stderr means wmic found no matching process. That
				// is an expected empty result, so it is not printed.
				if (ErrString.indexOf(NO_INSTANCE_AVAILABLE) < 0) {
					System.out.println(ErrString);
				}
				return processids;
			}

			// return when no processes exist
			if (processesInfoString.size() == 0) {

				return processids;
			}

			for (String[] s : processesInfoString) {

				for (int i = 0; i < s.length; i++) {

					int index = -1;

					index = s[i].indexOf(WIN_PROCESSID_PRE);

					if (index >= 0) {
						// For example, "ProcessId=1234" yields "1234".
						String processid = s[i].substring(index
								+ WIN_PROCESSID_PRE.length());
						processids.add(processid);

					}
				}
			}

		}

		else if (StringUtils.containsIgnoreCase(OS, LINUX)
				|| StringUtils.containsIgnoreCase(OS, AIX)) {

			// get all processes in Linux/AIX environment
			String[] cmd = LINUX_COGNOS_PS_CMD;
			// Three listings (Cognos directory, JRE directory, then SCCAgent) are merged into one
			// set, so a PID found by more than one listing is killed once.
			Process p = Runtime.getRuntime().exec(cmd);
			processesInfoString = consumeStreamAndGenProcessInfoString(p, LINUX);
			if (EXECUTE_ERROR_STREAM) {
			    System.out.println(ErrString);
			}
			for (String[] ss : processesInfoString) {
				
				// Lines are split on whitespace. In ps -ef output, column 1 is the PID (UID PID
				// PPID ...).
				processids.add(ss[1]);                   
			}
			
			cmd = (isAutoStopWLP ? LINUX_JRE_PS_CMD : LINUX_JRE_PS_CMD_NO_WEB);
			p = Runtime.getRuntime().exec(cmd);
			processesInfoString = consumeStreamAndGenProcessInfoString(p, LINUX);
			if (EXECUTE_ERROR_STREAM) {
			    System.out.println(ErrString);
			}
			for (String[] ss : processesInfoString) {
				
				processids.add(ss[1]);                   
			}
			
			cmd = AIX_LINUX_PS_CMD;
			p = Runtime.getRuntime().exec(cmd);
			processesInfoString = consumeStreamAndGenProcessInfoString(p, LINUX);
			if (EXECUTE_ERROR_STREAM) {
			    System.out.println(ErrString);
			}

			for (String[] ss : processesInfoString) {

				processids.add(ss[1]);
			}

			// return when no processes exist
			if (processesInfoString.size() == 0) {

				return processids;
			}

		}
		
		else if (StringUtils.containsIgnoreCase(OS, SUNOS)) {

		    // get all processes in Solaris environment
		    String[] cmd = UNIX_COGNOS_PS_CMD;
		    Process p = Runtime.getRuntime().exec(cmd);
		    processesInfoString = consumeStreamAndGenProcessInfoString(p, SUNOS);
		    if (EXECUTE_ERROR_STREAM) {
		        System.out.println(ErrString);
		        
		        cmd = UNIX_COGNOS_PS_CMD_2;
		        p = Runtime.getRuntime().exec(cmd);
		        processesInfoString = consumeStreamAndGenProcessInfoString(p, SUNOS);
		    }
		    
		    for (String[] ss : processesInfoString) {

                // In ps auxwww output, column 1 is also the PID (USER PID ...).
                processids.add(ss[1]);                                          
            }
		    
		    cmd = (isAutoStopWLP ? UNIX_JRE_PS_CMD : UNIX_JRE_PS_CMD_NO_WEB);
		    p = Runtime.getRuntime().exec(cmd);
	        processesInfoString = consumeStreamAndGenProcessInfoString(p, SUNOS);
	        if (EXECUTE_ERROR_STREAM) {
	            System.out.println(ErrString);
	        }
		    for (String[] ss : processesInfoString) {

		        processids.add(ss[1]);                                          
		    }

		    cmd = (isAutoStopWLP ? SOLARIS_PS_CMD : SOLARIS_PS_CMD_NO_WEB);
		    p = Runtime.getRuntime().exec(cmd);
		    processesInfoString = consumeStreamAndGenProcessInfoString(p, SUNOS);
		    if (EXECUTE_ERROR_STREAM) {
		        System.out.println(ErrString);

		        // return when errors exist
		        return processids;
		    }

		    // return when no processes exist
		    if (processesInfoString.size() == 0) {

		        return processids;
		    }

		    for (String[] ss : processesInfoString) {

		        processids.add(ss[1]);
		    }

		}
		
		else if (StringUtils.containsIgnoreCase(OS, HPUX)) {

			// get all processes in HP-UX environment
			String[] cmd = HPUX_PS_CMD;
			Process p = Runtime.getRuntime().exec(cmd);
			processesInfoString = consumeStreamAndGenProcessInfoString(p, HPUX);
			if (EXECUTE_ERROR_STREAM) {
			    System.out.println(ErrString);
				
				// return when errors exist
				return processids;
			}

			// return when no processes exist
			if (processesInfoString.size() == 0) {

				return processids;
			}

			for (String[] ss : processesInfoString) {

				processids.add(ss[1]);
			}

		}

		return processids;
	}

	/**
	 * combined method to read process stream and generate process info strings
	 * 
	 * @param p
	 *            - Process object
	 * @param OS
	 *            - name of the OS
	 * 
	 * @return - list of process info strings grouped by single string array
	 */
	private List<String[]> consumeStreamAndGenProcessInfoString(Process p,
			String OS) throws IOException {

		List<String> streamList = consumeStreamFromProcess(p);

		return genProcessInfosFromProcessesString(streamList, OS);
	}

	/**
	 * Reads the output of a process; any error output sets the error flag
	 * 
	 * @param p
	 *            - Process object from java
	 * 
	 * @return the non-blank output lines, empty when error output exists
	 */
	private List<String> consumeStreamFromProcess(Process p) throws IOException {

		InputStream is = p.getInputStream();

		InputStream es = p.getErrorStream();

		List<String> temp = new ArrayList<String>();

		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));

		BufferedReader errreader = new BufferedReader(new InputStreamReader(
				es));

		String errorLine = "";

		// check error stream
		if (errreader.ready()) {

			while ((errorLine = errreader.readLine()) != null) {
				ErrString = ErrString + errorLine;
			}
		}

		errreader.close();

		// set flag indicating error exists in stream
		if (ErrString.length() > 0) {
			// ErrString accumulates across calls and is never cleared. Once any command has
			// written to stderr, this flag stays true and every later call returns an empty list.
			EXECUTE_ERROR_STREAM = true;
			return temp;
		}

		String line = "";

		while ((line = reader.readLine()) != null) {

			// get rid of blank line
			if (!line.trim().equalsIgnoreCase("")) {
				temp.add(line);
			}

		}

		reader.close();

		return temp;
	}

	/**
	 * Generate process information from process stream table with each row as
	 * one entry item.
	 * 
	 * @param inputStringList
	 *            - list of process string consisting with process-related
	 *            information
	 * 
	 * @param OS
	 *            - name of the OS
	 * 
	 * @return - list of process info strings grouped by single string array
	 */
	private List<String[]> genProcessInfosFromProcessesString(
			List<String> inputStringList, String OS) throws IOException {

		List<String[]> processInfos = new ArrayList<String[]>();

		if (StringUtils.containsIgnoreCase(OS, AIX)
				|| StringUtils.containsIgnoreCase(OS, LINUX)) {

			int length = inputStringList.size();
			for (int i = 0; i < length; i++) {

				String proInfoAll = inputStringList.get(i).trim();

				// A line must contain the install root and must not contain the stopper class, so
				// processes from other installations and the stopper itself are ignored.
				if (StringUtils.contains(proInfoAll, appBinDirectory)
						&& !StringUtils.contains(proInfoAll,
								ENGINE_STOPPER_CLASS)) {

					String regex = "\\s+";
					String[] ss = proInfoAll.split(regex);
					
					processInfos.add(ss);

				}
			}
		}
		
		else if (StringUtils.containsIgnoreCase(OS, SUNOS)) {

			int length = inputStringList.size();
			for (int i = 0; i < length; i++) {

				String proInfoAll = inputStringList.get(i).trim();

				if (StringUtils.contains(proInfoAll, appBinDirectory)
						&& !StringUtils.contains(proInfoAll,
								ENGINE_STOPPER_CLASS)) {

					String regex = "\\s+";
					String[] ss = proInfoAll.split(regex);
					
					// Cognos bootstrap processes are killed right away
					if (StringUtils.contains(proInfoAll,  COGBOOTSTRAPSERVICE)) {
						
						String processid = ss[1];
						if (!"0".equals(processid)) {
							
							Runtime.getRuntime().exec(AIX_LINUX_FORCE_KILL_PROCESS_CMD + processid);
						}
						
						
					} else {

					    processInfos.add(ss);
					}

				}
			}
		}

		else if (StringUtils.containsIgnoreCase(OS, HPUX)) {

			int length = inputStringList.size();
			for (int i = 0; i < length; i++) {

				String proInfoAll = inputStringList.get(i).trim();

				// On HP-UX a line must show the parallel-GC option, "java" and the install root
				// together.
				if (StringUtils.contains(proInfoAll, PARALGC)
						&& StringUtils.contains(proInfoAll, JAVA)
						&& StringUtils.contains(proInfoAll, appBinDirectory)) {

					String regex = "\\s+";
					String[] ss = proInfoAll.split(regex);
					processInfos.add(ss);

				}
			}
		}

		else if (StringUtils.containsIgnoreCase(OS, WINDOWS)) {

			// check if current OS is Windows
			int length = inputStringList.size();
			// Assumes wmic /value prints three non-blank lines per process (Caption, CommandLine,
			// ProcessId), so the line count must be a multiple of three.
			for (int i = 0; i < length; i = i + 3) {

				if (StringUtils.contains(inputStringList.get(i), SCCAGT)
						|| StringUtils.contains(inputStringList.get(i + 1),
								SCCAGT)
						|| StringUtils.contains(inputStringList.get(i + 2),
								SCCAGT)) {

					String[] ss = new String[3];
					ss[0] = inputStringList.get(i);
					ss[1] = inputStringList.get(i + 1);
					ss[2] = inputStringList.get(i + 2);

					processInfos.add(ss);
				}
			}

		}

		return processInfos;
	}

	

	/**
	 * Generate process information from process stream table with each row as
	 * one entry item.
	 * 
	 * @param inputStringList
	 *            - list of process string consisting with port-related
	 *            information
	 * 
	 * @param OS
	 *            - name of the OS
	 * 
	 * @return - list of process info strings grouped by single string array
	 */
	private List<String[]> genProcessInfosFromPortString(
			List<String> inputStringList, String OS) throws IOException {

		List<String[]> processInfos = new ArrayList<String[]>();

		if (StringUtils.containsIgnoreCase(OS, WINDOWS)) {

			// check if current OS is Windows
			int length = inputStringList.size();

			for (int i = 0; i < length; i++) {

				String portAllInfo = inputStringList.get(i).trim();

				String regex = "\\s+";
				// netstat -a -n -o rows are Proto, Local, Foreign, State, PID. UDP rows have no
				// State column, so the PID is taken as the last column rather than a fixed index.
				String[] ss = portAllInfo.split(regex);

				processInfos.add(ss);

			}

		}

		return processInfos;
	}

	/**
	 * get process ids from port
	 * 
	 * @param OS
	 *            - name of the operating system
	 * 
	 * @return the set of process ids
	 */
	private Set<String> getProcessesFromPort(String OS) throws IOException {
		
		Set<String> processesFromPort = new HashSet<String>();

		if (StringUtils.containsIgnoreCase(OS, WINDOWS)) {

			// The engine port takes precedence. The secure port is queried only when no HTTP
			// connector port was found.
			if (port != 0) {

				// get all processes on the engine port
				for (String s : WINDOWS_GET_PROCESS_FROM_PORT) {
					System.out.println("Executing command " + s);
				}
				Process p = Runtime.getRuntime().exec(
						WINDOWS_GET_PROCESS_FROM_PORT);

				List<String> inputString = consumeStreamFromProcess(p);

				List<String[]> portInfos = genProcessInfosFromPortString(
						inputString, WINDOWS);

				for (String[] ss : portInfos) {

					int length = ss.length;
					String pid = ss[length - 1];

					processesFromPort.add(pid);
				}

			} else if (securePort != 0) {
				for (String s : WINDOWS_GET_PROCESS_FROM_SECURE_PORT) {
					System.out.println("Executing command " + s);
				}
				Process p = Runtime.getRuntime().exec(
						WINDOWS_GET_PROCESS_FROM_SECURE_PORT);
				List<String> inputString = consumeStreamFromProcess(p);

				List<String[]> portInfos = genProcessInfosFromPortString(
						inputString, WINDOWS);

				for (String[] ss : portInfos) {

					int length = ss.length;
					String pid = ss[length - 1];

					processesFromPort.add(pid);
				}

			}
		}

		return processesFromPort;
	}
	
	/**
	 * get process ids from web server port
	 * 
	 * @param OS
	 *            - name of the operating system
	 * 
	 * @return the set of process ids
	 */
	private Set<String> getProcessesFromWebPort(String OS) throws IOException {
		
		Set<String> processesFromPort = new HashSet<String>();

		if (StringUtils.containsIgnoreCase(OS, WINDOWS) && webServerPort > 0) {

			String[] getProcessFromWebPort = { "cmd.exe", "/c",
					"netstat -a -n -o | findstr " + webServerPort };
			for (String s : getProcessFromWebPort) {
				System.out.println("Executing command " + s);
			}
			Process p = Runtime.getRuntime().exec(getProcessFromWebPort);

			List<String> inputString = consumeStreamFromProcess(p);

			List<String[]> portInfos = genProcessInfosFromPortString(
					inputString, WINDOWS);

			for (String[] ss : portInfos) {

				int length = ss.length;
				String pid = ss[length - 1];
				processesFromPort.add (pid);
			}

		} 
		return processesFromPort;
	}
	
	/**
	 * get Cognos process ids from port
	 * 
	 * @param OS
	 *            - name of the operating system
	 * 
	 * @return the set of process ids
	 */
	private Set<String> getCognosProcessesFromPort(String OS)
			throws IOException {
		Set<String> processesFromPort = new HashSet<String>();

		if (StringUtils.containsIgnoreCase(OS, WINDOWS)) {

			// get all processes in Cognos
			for (String s : WINDOWS_GET_COGNOS_PROCESS_FROM_PORT) {
				System.out.println("Executing command " + s);
			}
			Process p = Runtime.getRuntime().exec(
					WINDOWS_GET_COGNOS_PROCESS_FROM_PORT);

			List<String> inputString = consumeStreamFromProcess(p);

			List<String[]> portInfos = genProcessInfosFromPortString(
					inputString, WINDOWS);

			for (String[] ss : portInfos) {

				int length = ss.length;
				String pid = ss[length - 1];

				// skip pid 0
				if (!pid.equals("0")) {

					processesFromPort.add(pid);

				}
			}

		}

		return processesFromPort;
	}

	private String getPath(String fileName) {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String file = configMgr.getJMXServicesDirectoryName() + FILE_SEP
				+ fileName;
		return file;
	}

	private String getCognosConfigFilePath(String fileName) {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String file = configMgr.getSystemServicesDirectoryName()
				+ ConfigMgr.FILE_SEP + fileName;
		return file;
	}

	private int getCognosDispatcherPort() {
		int cognosDispatcherPort = 0;
		File cognosConfigFile = new File(getCognosConfigFilePath(COGNOS_FILE_NAME));
		if (cognosConfigFile.exists()) {
			CognosReportServiceConfig svcConfig = new CognosReportServiceConfig(
					getCognosConfigFilePath(COGNOS_FILE_NAME));
			try {
				svcConfig.initialize();
			} catch (Exception e) {
				// A connector or Cognos config file that exists but fails to initialize ends the
				// whole JVM with exit code -1.
				exit("Error while finding Cognos dispatcher port. Error : "
						+ e.toString());
			}
			cognosDispatcherPort = svcConfig.getDispatcherPort();
		}
		return cognosDispatcherPort;
	}

	/**
	 * Get engine's port from the HTTP or HTTPS connector file.
	 * 
	 * @param isSecure
	 *            - specify if it is SSL enabled; the HTTP connector port is
	 *            returned otherwise
	 */
	private int getConnectorPort(boolean isSecure) {

		String filename = isSecure ? HTTPS_CONN_FILE_NAME : HTTP_CONN_FILE_NAME;

		int connectorPort = 0;
		
		File connectorFile = new File(getPath(filename));
		if (connectorFile.exists()) {

			if (isSecure) {

				HttpSecureServiceConfig svcConfig = new HttpSecureServiceConfig(
						getPath(filename));
				try {
					svcConfig.initialize();
				} catch (Exception e) {
					exit("Error while finding engine's port. Error : "
							+ e.toString());
				}
				connectorPort = svcConfig.getPort();
			}

			else {

				HttpServiceConfig svcConfig = new HttpServiceConfig(
						getPath(filename));
				try {
					svcConfig.initialize();
				} catch (Exception e) {
					exit("Error while finding engine's port. Error : "
							+ e.toString());
				}
				connectorPort = svcConfig.getPort();
			}

		}

		return connectorPort;
	}
	
	private int getWebServerPort(boolean isSecure) {

		String webPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);

		int iPort = 0;
		try {

			// A missing or non-numeric property, including null, is caught here and leaves the
			// port at 0.
			iPort = Integer.parseInt(webPort);
			if (iPort <= 0) {

				webPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
				iPort = Integer.parseInt(webPort);
			}
		}

		catch (Throwable e) {
			logger.warn ("Not able convert string value of port " + webPort + " to an integer...");
		}
		
		return iPort;
	}

	/**
	 * Exit and system outputs
	 * 
	 * @param s
	 *            - system-level exit string
	 */
	private void exit(String s) {
		System.out.println(s);
		System.out.println(EXITING);
		// Terminates the JVM immediately. When called from a field initializer, construction never
		// completes.
		System.exit(-1);
	}

	public String getAppLaunchDir() {
		// CONFIG_DIR must be set and must name an existing directory. Otherwise this throws before
		// any command is built.
		String confDir = System.getProperty(CONFIG_DIR);
		String currentOS = System.getProperty("os.name");
		logger.debug("ConfigDIR is '" + confDir + "'");
		File tempDir = new File(confDir);
		String appRootDir = null;
		if (tempDir.exists()) {
			String configDirAbPath = null;
			try {
				configDirAbPath = tempDir.getCanonicalPath();
				logger.debug("Configuration Directory (Canonical Path) is '"
						+ configDirAbPath + "'");
				int rootIndex = StringUtils
						.lastIndexOf(configDirAbPath, "conf");
				logger.debug("conf index => " + rootIndex);
				if (rootIndex > 0) {
					// The root keeps its trailing separator. For example, "/opt/app/conf" gives
					// "/opt/app/". If "conf" is not found past index 0, the root stays null.
					appRootDir = configDirAbPath.substring(0, rootIndex);
					logger.debug("appRootDir => " + appRootDir);
				}
			} catch (IOException e) {
				configDirAbPath = tempDir.getAbsolutePath();
				logger.debug("Configuration Directory is '" + configDirAbPath
						+ "'");
				String pathForOS = "";
				if (StringUtils.containsIgnoreCase(currentOS, WINDOWS)) {
					pathForOS = StringUtils.replace(confDir, "/", "\\");
				} else {
					pathForOS = StringUtils.replace(confDir, "\\", "/");
				}
				logger.debug("pathForOS - " + pathForOS);
				// confDir must appear at the end of the absolute path; otherwise index is -1 and
				// substring throws. For example, "/opt/app/bin/../conf" with "../conf" gives
				// "/opt/app/bin/", then "/opt/app/" once "bin" is cut.
				int index = StringUtils.lastIndexOf(configDirAbPath, pathForOS);
				logger.debug("index => " + index);
				appRootDir = configDirAbPath.substring(0, index);
				logger.debug("appBinDir => " + appRootDir);
				int rootIndex = StringUtils.lastIndexOf(appRootDir, "bin");
				if (rootIndex > 0) {
					appRootDir = appRootDir.substring(0, rootIndex);
				}
			}
		} else {
			String msg = "The specified CONFIG_DIR '" + confDir
					+ "' does not exist";
			throw new IllegalArgumentException(msg);
		}
		return appRootDir;
	}
	public String getJreDir() {String appRootDir = getAppLaunchDir();
	
	// Relies on the root ending with a separator. For example, "/opt/app/" gives "/opt/app/jre".
	appRootDir = appRootDir + "jre";
	return appRootDir;
	
	}
	public String getWebDir() {String appRootDir = getAppLaunchDir();
	
	appRootDir = appRootDir + "web";
	return appRootDir;
	
	}
	
	public String getCognosDir() {String appRootDir = getAppLaunchDir();
	
	appRootDir = appRootDir + COGNOS;
	return appRootDir;
	
	}
}

/*
 * Command-line tool that shuts down a running engine. main calls stop, which checks the user key
 * and installs a one-connection SCCConnectionManager for Tenx, then picks a path from the
 * arguments. The arguments -u user -p password connect through EngineConnection with those
 * credentials, a lone -np goes to EngineStopperImpl.stopNP, and anything else uses the default
 * connection. The connected paths invoke shutdownAgent on the engine MBean, disconnect, then stop
 * leftover threads by name. killProcesses and stopWindowsService form the process-kill side and
 * share the EXECUTE_ERROR_STREAM flag, which consumeStreamFromProcess sets.
 */
package com.obbenor.scc.agent;

import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.core.xml.InvalidXMLException;
import com.ibm.tenx.app.TenxRuntime;
import com.ibm.tenx.core.xml.XMLDocument;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.UserTableAdapter;
import com.obbenor.scc.agent.services.cognos.CognosStopper;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.agent.services.webserver.WLPStopper;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.SCCException;
import com.sun.jdmk.comm.CommunicationException;
import com.sun.jdmk.comm.RemoteMBeanServer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.apache.commons.lang.StringUtils;

public class EngineStopper { 

	/**
	 * Checked at the start of stop; while true, stop only prints that shutdown is already in
	 * progress.
	 */
	private static boolean isShutdownInProgress = false;	
	private static ConfigMgr configMgr;
	private static final String ENGINE_PROPS = "engine.properties";
	private static final String DEFAULT_STOP_ENGINE_NP_USERID = "DEFAULT_STOP_ENGINE_NP_USERID";
	private static final String PASSWORD = "password";
	
	private static final Logger logger = Logger.Factory.getLogger(EngineStopper.class);
	
	/**
	 * Holds the manager built in setupTenxConnectionManager; it is handed to TenxRuntime only when
	 * Tenx is not yet initialized.
	 */
	private static SCCConnectionManager tenxConnectionManager = null;
	private String EXITING = "Exiting ...";
	private String NO_SCC_ISSUED_MSG = "There is no running IBM Control Center process from the installed location from where the stopEngine command is issued.";
	private String SUNOS = "sunos";
	/**
	 * Set by consumeStreamFromProcess when a command writes to stderr; killProcesses reads it to
	 * decide whether an empty id set means nothing is running.
	 */
	private boolean EXECUTE_ERROR_STREAM = false;
	private String FILE_SEP = System.getProperty("file.separator");
	/**
	 * Collects stderr text read by consumeStreamFromProcess on this instance.
	 */
	private String ErrString ="";
	/**
	 * Runs wmic through cmd.exe to stop the Windows service whose caption embeds the three-part
	 * version, which is 6.1.3 with the current constants.
	 */
	private String[] STOP_WINDOWS_SERVICE_CMD = new String[] {"cmd.exe", "/c","wmic service where caption='IBM Control Center v"+Version.getVersion3Digits()+" Engine' CALL  StopService"};
	/**
	 * Marker searched for in wmic output; the text after it is printed as the service stop result.
	 */
	private String RETURN_VALUE = "ReturnValue =";
	public static final String CONFIG_DIR = "CONFIG_DIR";
	
	static
	{
		configMgr = ConfigMgr.getInstance();
	}

	private void stop(String args[]) {
		boolean cognosAutoStop = true;

		if (!isShutdownInProgress) {
			ConfigMgr configMgr = ConfigMgr.getInstance();
			try {
				// A failed user-key check aborts the whole stop with a RuntimeException carrying
				// the ACL message.
				configMgr.checkVerifyUserKey();
			} catch (AclException e2) {
				logger.error(e2);
				throw new RuntimeException(e2.getMessage());
			}

			 int numofConns = 1;
			 // The Tenx-backed adapters used below, such as FilesTableAdapter, need a connection
			 // manager; one connection is requested.
			 setupTenxConnectionManager(numofConns);
			 
			System.out.println("Preparing IBM Control Center Engine shutdown process...");
			EngineConnection engineConnection = new EngineConnection();
			RemoteMBeanServer connectorClient = null;
			
			ObjectName engineService = null;
			
			try {
				// Name of the engine MBean that receives shutdownAgent; a malformed name exits the
				// tool through EngineConnection.
				engineService = new ObjectName("Agent:Name=CCEngineService,Type=0");
			} catch (MalformedObjectNameException ex) {
				engineConnection
						.exit(ex.toString());
			}

			String currentOS= System.getProperty("os.name");
			// Needs exactly four arguments, matched case-insensitively by prefix only, for example
			// -u name -p pass, where args[1] is the user and args[3] the password.
			if (args != null && args.length == 4
					&& args[0].toLowerCase().startsWith("-u")
					&& args[2].toLowerCase().startsWith("-p")) {
				String userId = args[1];
				String password = args[3];

				connectorClient = engineConnection.getConnection(userId, password);
			} else if (args != null && args.length == 1 && args[0].toLowerCase().startsWith("-np")) {
				System.out.println("Current Operation System -> "+currentOS);
				// first try to stop the engine using config file
				FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
		    	// engine.properties is looked up in the files table by config root and name, and
		    	// its content is parsed as XML below.
		    	String serviceXML = filesTableAdapter.findContentByPathAndName(configMgr.getConfigDirRoot(),ENGINE_PROPS);
		    	// if file is not present then let it do what already it was doing.
		    	if(serviceXML == null)
		    	{
		    		System.out.println("No default stop engine -np user was specified, your engine may not shutdown gracefully.");
		    		EngineStopperImpl stopper = new EngineStopperImpl();
					stopper.stopNP();
					killHungThreads();
					return;
		    	}
		    	
		    	XMLDocument xml = null;
		        
		        try
		        {
					// When the content is not valid XML, xml stays null, and the next line treats
					// that the same as having no configured user.
					xml = new XMLDocument(serviceXML);
					   
		        }catch(InvalidXMLException e)
		        {
		        	// if the xml document is not formatted correctly, treat it as no user configured
		        }
		        
		        String userId = xml == null ? null : (String) xml.getValue(DEFAULT_STOP_ENGINE_NP_USERID);
		        // With no user, or a blank one, the engine is stopped through stopNP, leftover
		        // threads are stopped, and the method returns without any MBean call.
		        if(null == userId || userId.trim().equals(""))
				{
					System.out.println("No default stop engine -np user was specified, your engine may not shutdown gracefully.");
		    		EngineStopperImpl stopper = new EngineStopperImpl();
					stopper.stopNP();
					killHungThreads();
					return;
		    	}
		        boolean isUserKeyConfigured = false;
		       
		        if(!isUserKeyConfigured)
		        {
		        	// need to do a kill if userid is not configured with userKey
		        	EngineStopperImpl stopper = new EngineStopperImpl();
					stopper.stopNP();
		    		return;
				}
			}
			else {
				// No arguments, or any shape other than the two above, connects with
				// EngineConnection's default credentials.
				connectorClient = engineConnection.getConnection();
			}

			// Invoke the engine shutdown.
			try {
				System.out.println("Initiating Engine shutdown ...");
				// shutdownAgent takes no parameters, hence the two null arrays.
				connectorClient.invoke(engineService, "shutdownAgent", null, null);
			} catch (MBeanException ex2) {
				// An SCCException target is reported through its own text, any other MBean failure
				// as is; both exit the tool. CommunicationException falls through to the completion
				// message.
				if (ex2.getTargetException() instanceof SCCException) {
					SCCException scc = (SCCException )ex2.getTargetException();
					engineConnection
					.exit("Error while initiating engine shutdown. Error : " + scc.toString());
				} else {
					engineConnection
					.exit("Error while initiating engine shutdown. Error : " + ex2.toString());
				}
			} catch (CommunicationException ee) {
			} catch (Throwable t) {
				engineConnection
						.exit("Error while initiating engine shutdown. Error : " + t.toString());
			}

			System.out.println("Engine shutdown complete.");
			
			connectorClient.disconnect();
			// Runs only after the MBean call returned or failed with CommunicationException, since
			// the other failures exit the tool first.
			killHungThreads();
		} else {
			System.out.println("Engine shutdown is already in progress ...");
		}
	}
	
  /**
   * Dumps all thread stacks first, then stops each thread whose name starts with one of the two
   * prefixes; any error while stopping one thread is ignored, so the loop moves on.
   */
  private void killHungThreads() {
	  
	  SCCAgentLicenseCheck.dumpThreadsToFile();
		
		Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
		
		Iterator<Thread> threadIter = threads.keySet().iterator();
		Thread t1 = null;
		while (threadIter.hasNext()) {
			t1 = threadIter.next();
			try {
				if (t1.getName().startsWith("BatchedAsynchronousFileHandler")) {
					logger.info("Stopping BatchedAsynchronousFileHandler..");
					t1.stop();
				}
				if (t1.getName().startsWith("IProfiler")) {
					logger.info("Stopping IProfiler..");
					t1.stop();
				}
				}catch(Throwable e) {
				// ignore 
			}
		}
	}

/**
 * Loads the named user's stored password and decrypts it; a null stored value gives an empty
 * string.
 */
private String getDefaultUserPassword(String userId) throws FileNotFoundException, IOException, AclException 
	{
		String encryptedPassword = UserTableAdapter.getInstance().findByName(userId).getHashedPassword();
		String password = null == encryptedPassword ? "" : new String(PasswordHelper.decryptPassword(encryptedPassword, true));
		return password;
	}

	/**
	 * Runs command with each process id appended, so a command of "kill -9 " and id 1234 runs
	 * "kill -9 1234"; the command must therefore end with its own separator.
	 */
	public void killProcesses(String command, Set<String> processids, boolean includingCognos) throws IOException, InterruptedException{
		
		// An empty id set with no earlier stderr output means nothing is running. On Windows,
		// detected by the backslash separator, the service stop is tried before the message is
		// printed.
		if(!EXECUTE_ERROR_STREAM && processids.size()==0) {
			 if(FILE_SEP.equals("\\")){
				stopWindowsService();
			}
			System.out.println(NO_SCC_ISSUED_MSG);
			return;
		}
		//execute the kill process;
		if (!processids.isEmpty()) {
			for(String processid: processids){
				Runtime.getRuntime().exec(command+processid);
			}
		}
		
		WLPStopper wlpStopper = new WLPStopper();
		// This stopper thread is started but not waited for; only the optional second stopper is
		// joined.
		wlpStopper.start();
		
		if (includingCognos) {
			CognosStopper cogStopper = new CognosStopper();
			cogStopper.start();
			
			cogStopper.join();
		}

		String currentOS= System.getProperty("os.name");
		// The completion message is printed on every OS except SunOS.
		if(!StringUtils.containsIgnoreCase(currentOS, SUNOS))
			System.out.println("Engine shutdown is complete.");
	}
		
	private void stopWindowsService() throws IOException {
		List<String> processesInfoString = new ArrayList<String>();
		for (String cmd : STOP_WINDOWS_SERVICE_CMD) {
			System.out.println("Executing command " + cmd);
		}
		Process p = Runtime.getRuntime().exec(STOP_WINDOWS_SERVICE_CMD);
		processesInfoString = consumeStreamFromProcess(p);
		for (String s : processesInfoString) {
			int index = -1;
			if (null != s) {
				index = s.indexOf(RETURN_VALUE);
				if (0 <= index) {
					// Skips the marker plus one more character, so "ReturnValue = 0;" yields "0;".
					String returnValue = s.substring(index + RETURN_VALUE.length() + 1);
					if (null != returnValue) {
						System.out.println("Return value = " + returnValue);
					}
				}
			}
		}
	}
	
	/**
	 * Reads stderr first, and only if it is already ready, then stdout. Any stderr text sets
	 * EXECUTE_ERROR_STREAM and returns an empty list without reading stdout. Blank stdout lines
	 * are dropped.
	 */
	private List<String> consumeStreamFromProcess(Process p) throws IOException {
		InputStream is = p.getInputStream();
		InputStream es = p.getErrorStream();
		List<String> temp = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		BufferedReader errreader = new BufferedReader(new InputStreamReader(es));
		String errorLine="";
		String line = "";
		if(errreader.ready()) {
			while ((errorLine = errreader.readLine()) != null)
				ErrString=ErrString+errorLine;
		}
		errreader.close();
		if(ErrString.length()>0){
			EXECUTE_ERROR_STREAM=true;
			return temp;
		}
		while ((line = reader.readLine()) != null) {
			if (!line.trim().equalsIgnoreCase(""))
				temp.add(line);
		}

		reader.close();
		return temp;
	}

	/**
	 * Prints the message and exits the JVM with status -1.
	 */
	private void exit(String s) {
		System.out.println(s);
		System.out.println(EXITING);
		System.exit(-1);
	}

	/**
	 * The -np paths in stop return without the completion message, so it is printed here.
	 * System.exit(0) then ends the JVM even if non-daemon threads remain.
	 */
	public static void main(String args[]) {
		EngineStopper engineStopper = new EngineStopper();
		engineStopper.stop(args);
		
		if (null != args && args.length == 1 && args[0].toLowerCase().startsWith("-np")) {
			System.out.println("Engine shutdown is complete.");
			System.exit(0);
		}
	}
	
	/**
	 * Any SQLException from building the manager is rethrown as BaseRuntimeException, which ends
	 * the stop attempt.
	 */
	private static void setupTenxConnectionManager( int maxConnections)
	{	
		try
		{
			tenxConnectionManager = new SCCConnectionManager(maxConnections);

			//Set the connection manager only if Tenx is not already initialized
			if (!TenxRuntime.isInitialized())
			{
				TenxRuntime.setConnectionManager(tenxConnectionManager);
			}
		}

		catch (SQLException se)
		{
			throw new BaseRuntimeException(se);
		}
	} 
}

/*
 * Command-line stopper for the engine. main passes its arguments to stop, which checks the user
 * key, sets up a one-connection database manager, picks credentials (a -u/-p pair, the -np default
 * user, or prompts), connects through EngineConnection and invokes the no-argument shutdownAgent
 * operation on the engine MBean. Afterwards it disconnects, dumps threads to a file and stops this
 * JVM's threads with two known name prefixes. For -np without a usable default user,
 * EngineStopperImpl.stopNP stops the processes instead. killProcesses and its helpers kill
 * processes by ID and, on Windows, can stop the engine service through wmic.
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
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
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

/**
 * Stops a running engine through its JMX connector.
 */

public class EngineStopper {

    public static final String CONFIG_DIR = "CONFIG_DIR";
    /**
     * Checked by stop; when true, stop only prints that shutdown is already under way.
     */
    private static boolean isShutdownInProgress = false;
    private static ConfigMgr configMgr = ConfigMgr.getInstance();
    private static final String ENGINE_PROPS = "engine.properties";
    private static final String DEFAULT_STOP_ENGINE_NP_USERID = "DEFAULT_STOP_ENGINE_NP_USERID";
    private static final String PASSWORD = "password";
    private static final Logger logger = Logger.Factory.getLogger(EngineStopper.class);
    private static SCCConnectionManager tenxConnectionManager = null;

    private String EXITING = "Exiting ...";
    private String NO_SCC_ISSUED_MSG = "There is no running IBM Control Center process from the installed location from where the stopEngine command is issued.";
    private String SUNOS = "sunos";
    /**
     * Set by consumeStreamFromProcess when a command wrote to stderr; it changes how killProcesses
     * treats an empty ID set.
     */
    private boolean EXECUTE_ERROR_STREAM = false;
    private String FILE_SEP = System.getProperty("file.separator");
    /**
     * Collects stderr text across every consumeStreamFromProcess call on this instance, so once it
     * is non-empty later calls also return an empty list.
     */
    private String ErrString = "";
    /**
     * The service caption embeds Version.getVersion3Digits(), so only the engine service of that
     * three-part version is targeted.
     */
    private String[] STOP_WINDOWS_SERVICE_CMD = {"cmd.exe", "/c", "wmic service where caption='IBM Control Center v" + com.obbenor.scc.Version.getVersion3Digits() + " Engine' CALL  StopService"};
    private String RETURN_VALUE = "ReturnValue =";

    private void stop(final String[] args) {
        boolean cognosAutoStop = true;
        if(!isShutdownInProgress) {
            ConfigMgr configMgr = ConfigMgr.getInstance();
            try {
                configMgr.checkVerifyUserKey();
            } catch (AclException e2) {
                logger.error(e2);
                throw new RuntimeException(e2.getMessage());
            }
            // Runs before any credential lookup; when no database service is available the process
            // exits here.
            setupTenxConnectionManager(1);
            System.out.println("Preparing IBM Control Center Engine shutdown process...");
            EngineConnection engineConnection = new EngineConnection();
            RemoteMBeanServer connectorClient = null;
            ObjectName engineService = null;

            try {
                engineService = new ObjectName("Agent:Name=CCEngineService,Type=0");
            } catch (MalformedObjectNameException ex) {
                engineConnection.exit(ex.toString());
            }
            String currentOS = System.getProperty("os.name");
            // For example "-U admin -P pw" matches, since prefixes are compared in lowercase, and
            // connects without prompting; four arguments of any other shape prompt for both user
            // and password.
            if(args != null && args.length == 4) {
                if(args[0].toLowerCase().startsWith("-u") && args[2].toLowerCase().startsWith("-p")) {
                    String userId = args[1];
                    String password = args[3];
                    connectorClient = engineConnection.getConnection(userId, password);
                } else {
                    connectorClient = engineConnection.getConnection();
                }
            } else if(args != null && args.length == 1 && args[0].toLowerCase().startsWith("-np")) {
                /*
                 * Look up the default -np stop user in engine.properties. Without
                 * one, the engine processes are stopped directly.
                 */

                System.out.println("Current Operation System -> " + currentOS );
                FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
                // engine.properties is read from the files table under the config root path, not
                // from disk; null means no stored entry.
                String serviceXML = filesTableAdapter.findContentByPathAndName(configMgr.getConfigDirRoot(), ENGINE_PROPS);
                // Missing content, unparseable XML and a blank user ID all take the same fallback:
                // stop the processes directly and return without any JMX call.
                if(serviceXML == null) {
                    System.out.println("No default stop engine -np user was specified, your engine may not shutdown gracefully.");
                    EngineStopperImpl stopper = new EngineStopperImpl();
                    stopper.stopNP();
                    return;
                }
                XMLDocument xml = null;
                    try {
                        xml = new XMLDocument(serviceXML);
                    } catch (InvalidXMLException ignore) {
                        logger.error(ignore);
                        System.out.println("No default stop engine -np user was specified, your engine may not shutdown gracefully.");
                        EngineStopperImpl stopper = new EngineStopperImpl();
                        stopper.stopNP();
                        return;

                    }
                    String userId = xml.getValue(DEFAULT_STOP_ENGINE_NP_USERID);
                    if(userId == null || userId.trim().equals("")) {
                        System.out.println("No default stop engine -np user was specified, your engine may not shutdown gracefully.");
                        EngineStopperImpl stopper = new EngineStopperImpl();
                        stopper.stopNP();
                        return;
                    }
                    boolean isUserKeyConfigured = false;

                    if(!isUserKeyConfigured) {
                        try {
                            // FileNotFoundException and IOException are both reported as an
                            // unknown user, a decryption AclException separately; each returns
                            // without stopping the engine.
                            String password = getDefaultUserPassword(userId);
                            connectorClient = engineConnection.getConnection(userId, password);
                        } catch (FileNotFoundException e1) {
                            System.out.println("Default stop engine -np user '" + userId + "' was not found.");
                            logger.error(e1);
                            return;
                        } catch (IOException e1) {
                            System.out.println("Default stop engine -np user '" + userId + "' was not found.");
                            logger.error(e1);
                            return;
                        } catch (AclException e1) {
                            System.out.println("Error while decrypting password.");
                            logger.error(e1);
                            return;
                        }
                    }
            } else {
                connectorClient = engineConnection.getConnection();
            }

            try{
                    System.out.println("Initiating Engine shutdown ...");
                    // Null parameter and signature arrays call shutdownAgent with no arguments.
                    connectorClient.invoke(engineService, "shutdownAgent", null, null);
            } catch(MBeanException ex ) {
                // An SCCException wrapped in MBeanException is reported through its own text; any
                // other MBean error is reported as is. Both end the process.
                if (ex.getTargetException() instanceof SCCException ) {
                        SCCException scc = (SCCException)ex.getTargetException();
                        engineConnection.exit("Error while initiating engine shutdown. Error : " + scc.toString());
                } else {
                        engineConnection.exit("Error while initiating engine shutdown. Error : " + ex.toString());
                }
            } catch(CommunicationException ex ) {
                // ignored: the connection may drop while the engine stops

            } catch (Throwable t) {
                engineConnection.exit("Error while initiating engine shutdown. Error : " + t.toString());
            }

            System.out.println("Engine shutdown complete.");
            // Also reached after a dropped connection, since that case is swallowed above.
            connectorClient.disconnect();
            SCCAgentLicenseCheck.dumpThreadsToFile();
            // Walks every live thread in this JVM; a failure stopping one thread is ignored so the
            // rest are still checked.
            Map<Thread, StackTraceElement[]> threads =  Thread.getAllStackTraces();
            Iterator<Thread> threadIter = threads.keySet().iterator();
            while(threadIter.hasNext()){
                Thread t = threadIter.next();
                try{
                	if (t.getName().startsWith("BatchedAsynchronousFileHandler")) {
                		logger.info("Stopping BatchedAsynchronousFileHandler..");
                		t.stop();
                	}
                	if (t.getName().startsWith("IProfiler")) {
                		logger.info("Stopping IProfiler..");
                		t.stop();
                	}
                }
                catch(Throwable e){}
            }
        } else {
            System.out.println("Engine shutdown is already in progress ...");
        }
    }
    /*
     * Decrypts the stored password of the given user.
     */

    private String getDefaultUserPassword(String userName) throws FileNotFoundException, IOException, AclException {
        // A null stored value gives an empty password instead of a decryption attempt.
        String encryptedPassword = UserTableAdapter.getInstance().findByName(userName).getHashedPassword();
        String password = null == encryptedPassword ? "" : new String(PasswordHelper.decryptPassword(encryptedPassword, true));
        return password;
    }

    /**
     * Each ID is appended directly to aCommand, so the command must end with whatever separator
     * the ID needs. With no IDs and no earlier stderr output, only the Windows service stop (when
     * the file separator is a backslash) and a notice run. The second stopper thread is joined
     * only when includingCognos is set; the WLPStopper thread is started and not awaited.
     */
    public void killProcesses(String aCommand, Set<String> processids, boolean includingCognos) throws IOException, InterruptedException {
        if(!EXECUTE_ERROR_STREAM && processids.size() == 0) {
            if(FILE_SEP.equals("\\")) {
                stopWindowsService();
            }
            System.out.println(NO_SCC_ISSUED_MSG);
            return;
        }
        if(!processids.isEmpty()) {
            for(String processid : processids) {
                Runtime.getRuntime().exec(aCommand + processid);
            }
        }
        WLPStopper wlpStopper = new WLPStopper();
        wlpStopper.start();
        if(includingCognos) {
            CognosStopper cogStopper = new CognosStopper();
            cogStopper.start();
            cogStopper.join();
        }

        // The completion message is skipped when the OS name contains "sunos" in any case.
        String currentOS = System.getProperty("os.name");
        if(!StringUtils.containsIgnoreCase(currentOS, SUNOS)) {
            System.out.println("Engine shutdown is complete.");
        }
    }

    private void stopWindowsService() throws IOException {
        List<String> processesInfoString = new ArrayList<String>();
        //  Outputting the cmd executed by java.
        for(String cmd:STOP_WINDOWS_SERVICE_CMD) {
            System.out.println("Executing command " + cmd);
        }
        //  Creating the process to run the command.
        Process p = Runtime.getRuntime().exec(STOP_WINDOWS_SERVICE_CMD);
        processesInfoString = consumeStreamFromProcess(p);
        //  Finding the return value from the execution of the command.
        for(String s:processesInfoString) {
            int index = -1;
            if(s != null) {
                index = s.indexOf(RETURN_VALUE);
                if(index >= 0) {
                    // Skips the marker plus one more character: for a tab followed by "ReturnValue
                    // = 0;" the index is 1, the substring starts at 15 and "0;" is printed.
                    String returnValue = s.substring(index + RETURN_VALUE.length() + 1);
                    if(returnValue != null) {
                        System.out.println("Return value = " + returnValue);
                    }
                }
            }
        }
    }

    private List<String> consumeStreamFromProcess(Process p) throws IOException {
        InputStream is = p.getInputStream();
        InputStream es = p.getErrorStream();
        List<String> temp = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        BufferedReader errreader = new BufferedReader(new InputStreamReader(es));
        String errorLine = "", line = "";
        //  If error stream is ready then only we process it.
        if(errreader.ready()) {
            while((errorLine = errreader.readLine()) != null) {
                ErrString += errorLine;
            }
        }
        errreader.close();
        // Any stderr text makes the whole result empty, and stdout is closed unread.
        if(ErrString.length() > 0) {
            EXECUTE_ERROR_STREAM = true;
            reader.close();
            return temp;
        }
        //  Extracting from input stream.
        while((line = reader.readLine()) != null) {
            // Blank lines are dropped, so the list holds only lines with content.
            if(!(line.trim().equalsIgnoreCase(""))) {
                temp.add(line);
            }
        }
        reader.close();
        return temp;
    }

    private void exit(String s) {
        System.out.println(s);
        System.out.println(EXITING);

        System.exit(-1);
    }


    public static void main(String args[]){
        EngineStopper engineStopper = new EngineStopper();
        engineStopper.stop(args);
    }

    private static void setupTenxConnectionManager(int maxConnections) {
        try {
            // A null JDBC service means no database, and the JVM exits with -1 before any manager
            // is built.
            if (JDBCServiceUtil.getInstance() == null) {
                System.out.println("Unable to connect to database. Check Database status and StopEngine.log.");
                System.exit(-1);
            }
            tenxConnectionManager = new SCCConnectionManager(maxConnections);
            // An already initialized runtime keeps its existing manager, though the new one is
            // still stored in tenxConnectionManager.
            if (!TenxRuntime.isInitialized()) {
                TenxRuntime.setConnectionManager(tenxConnectionManager);
            }
        } catch (SQLException e) {
            throw new BaseRuntimeException(e);
        }
    }
}

/*
 * Configures and launches the report server, then waits until its dispatcher port accepts
 * connections. main calls startServer, which checks the installation flags and the port, then
 * starts a CognosStarter thread. That thread's run method rewrites jvm.options,
 * bootstrap.properties, server.xml and cogstartup.xml. It then runs the platform start script from
 * the bin directory, drains the script's output, sets cognosStarted and, on Windows, switches the
 * service to manual start. Meanwhile the calling thread polls the port every 30 seconds and ends
 * the JVM with status 0 once the port is in use.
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
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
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
 * Runs one start attempt on its own thread; the fields hold the process and stream consumers for
 * that attempt, and because Thread.start may be called only once, each attempt needs a new
 * instance.
 */
public class CognosStarter extends Thread {

    protected static final Logger logger = Logger.Factory.getLogger(CognosStarter.class.getSimpleName());

    /**
     * Label passed to both StreamConsumer instances and to the CRUL messages; it is assigned at
     * the top of run.
     */
    String startCmd;
    Process proc = null;
    StreamConsumer errorConsumer;
    StreamConsumer outputConsumer;
    /**
     * Written only by the starter thread after the script has exited and its output has been
     * drained; other threads read it through hasStarted.
     */
    boolean cognosStarted = false;

	public CognosStarter() {

	}

	public boolean hasStarted() {
		return cognosStarted;
	}

	@Override
    public void run() {
        // All relative paths below resolve against the JVM's current directory, so the process
        // must be started from a directory that is a sibling of the report server tree.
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

            // A value of "64" selects bin64 first; any other value selects bin.
            String plat = System.getProperty("sun.arch.data.model");
            if (plat.equals("64")) {
                cognosBinDir = "../Cognos/bin64";
            }
            File cognosBinDirFile = new File(cognosBinDir);
            // Canonicalising turns the relative path into an absolute one, so it stays valid when
            // it becomes the child process's working directory.
            cognosBinDir = cognosBinDirFile.getCanonicalPath();

            ProcessBuilder procBuilder = null;
            String fileSeparator = Constants.FILE_SEP;

            File origCognosScriptFile = null;
            // A backslash separator is taken to mean Windows, which decides which original script
            // name is probed.
            if (Constants.FILE_SEP.equals("\\")) {
                origCognosScriptFile = new File(cognosBinDir + Constants.FILE_SEP + winCogCmdOrig);
            } else {
                origCognosScriptFile = new File(cognosBinDir + Constants.FILE_SEP + unixCogCmdOrig);
            }

            // If the original script is missing from the first directory, the other bitness
            // directory is used without checking it; a missing directory is only logged further
            // down.
            if (!origCognosScriptFile.exists()) {
                //if the cognos scripts does not exist, search for /bin and /bin64
                if (plat.equals("64")) {
                    cognosBinDir = "../Cognos/bin";
                } else {
                    cognosBinDir = "../Cognos/bin64";
                }
                cognosBinDirFile = new File(cognosBinDir);
                cognosBinDir = cognosBinDirFile.getCanonicalPath();
            }
            // Only the script name for the current platform is made absolute; the other keeps its
            // bare name and is never run.
            if (Constants.FILE_SEP.equals("\\")) {
                winCogCmd = cognosBinDir + Constants.FILE_SEP + winCogCmd;
            } else {
                unixCogCmd = cognosBinDir + Constants.FILE_SEP + unixCogCmd;
            }

            //Update cognos server def file
            updateJVMArgs();
            // These rewrites, together with updateJVMArgs on the line above, must finish before
            // the start script runs so the server reads the new values; each one logs its own
            // failures instead of throwing, except the server.xml step, whose exception ends run
            // in the outer catch.
            updateBootstrapProperties();
            updateServerDefFile();

            // Changes the file only when WEBSERVER_SECURE_PROTOCOL is exactly TLSv1.2.
            updateCogstartupXml();

            if (fileSeparator.equals("\\")) {
                logger.info("Running Windows plaform startup script..." + winCogCmd);
                // "/C" makes CMD run the script and then exit, so waitFor below returns once the
                // script finishes; "-s" is handed to the script.
                procBuilder = new ProcessBuilder(winOSCmd, "/C", winCogCmd, "-s");
            } else {
                logger.info("Running UNIX/LINUX platform startup script..." + unixCogCmd);
                // On UNIX the script path reaches sh -c as $0, so the shell does not split it.
                // On Windows the path and -s are separate CMD /C arguments.
                procBuilder = new ProcessBuilder(unixOSCmd, "-c", "\"$0\" -s", unixCogCmd);
            }

            //now set the dir from where the script will be run
            File cognos_bin_dir = new File(cognosBinDir);
            // A missing directory is only logged here; start() then fails with an IOException,
            // which the outer catch reports as CRUL041E.
            if (!cognos_bin_dir.exists()) {
                logger.info(cognos_bin_dir.getCanonicalFile() + " does not exist!!!");
            }

            // Also set the process working directory
            File procWorkingDir = new File(cognos_bin_dir.getAbsolutePath());
            // Running from the bin directory lets relative paths inside the script resolve there.
            procBuilder.directory(procWorkingDir);

            proc = procBuilder.start();

            // Create the thread to consume the error stream
            errorStream = proc.getErrorStream();
            errorConsumer = new StreamConsumer(errorStream, "ERR", startCmd);

            // Create the thread to consume the output stream
            inputStream = proc.getInputStream();
            outputConsumer = new StreamConsumer(inputStream, "OUT", startCmd);

            outputStream = proc.getOutputStream();

            // Start the error and output stream consumers. These should be started before waiting for the process to complete because
            // the buffer could fill and block the process that needs to write to the stream
            errorConsumer.start();
            outputConsumer.start();
            // Blocks this thread until the script process exits; the exit value is only reported
            // in the message below and does not decide whether cognosStarted is set.
            int exitVal = proc.waitFor();

            // Once the process finishes, join with the consumers to make sure all of the output is processed by the consumers
            try {
                // Each join is bounded to 15 seconds, so a consumer that never reaches end of
                // stream cannot hold this thread for long.
                errorConsumer.join(15 * 1000);
                outputConsumer.join(15 * 1000);
            } catch (InterruptedException e) {
                // We should be able to ignore the interrupted exception
            }
            // A fixed 15 second pause before the flag is set; until then hasStarted still returns
            // false.
            Thread.sleep(15 * 1000);

            Array ar = Array.ofString(Integer.toString(exitVal), startCmd, "CognosStarter");
            logger.info(new ComponentMessage("CRUL040E", ar));
            // Set whenever the script exited normally, whatever its exit value.
            cognosStarted = true;

            if (OSTypes.isWindows()) {
                // The sc command's exit value replaces the script's exit value here.
                exitVal = setCognosWindowsServiceToManual();
            }

        } catch (Throwable t) {
            // Any failure, including an exception from updateServerDefFile or a failed process
            // start, lands here; cognosStarted then stays false.
            logger.error(new ComponentMessage("CRUL041E", Array.ofString(startCmd, "CognosStarter")), t);
        } finally {
            // Close the input, error, outputStream.
            try {
                // A null stream means the process never started, so the warnings mark an early
                // failure rather than a close error.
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

            // Also destroy the runtime process.
            try {
                if (null != proc) {
                    // When waitFor has returned this has no running child to stop; if an exception
                    // came earlier it ends the script.
                    proc.destroy();
                }
            } catch (Throwable t) {
                logger.error("Error while destroying runtime process.", t);
            }
        }
    }

    public static String getTime() {
        String currentTime = "";
        // A new SimpleDateFormat on each call, because that class is not thread-safe; the pattern
        // gives local time with milliseconds and the numeric zone offset.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        currentTime = dateFormat.format(new Date());
        return currentTime;
    }

    /**
     * Runs on the calling thread: it exits the JVM with -1 if the port is already in use, or with
     * 0 once the started server listens. Otherwise it returns after about ten minutes of polling.
     */
    public void startServer() {
        int iPort = 0;
        // Check if Cognos is configured for the installation. If not, do not try to start Cognos.
        if (InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE)) {
            try {
                String msg1 = getTime() + " - " + "Checking status of Reports Server(Cognos)...";
                System.out.println(msg1);
                logger.info(msg1);

                // A port that cannot be parsed leaves iPort at 0, which turns off both the
                // already-running check and the success check below. For example, "abc" gives 0,
                // and the second loop then always runs all 20 passes before giving up.
                String port = InstallationInfo.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT);
                if (port != null && port.trim().length() > 0) {
                    iPort = 0;
                    try {
                        iPort = Integer.parseInt(port);
                    } catch (Exception e) {
                    }
                    if (iPort > 0 && Util.isPortInUse(iPort)) {
                        System.out.println(getTime() + " - " + "Reports Server(Cognos) is already running...");
                        // System.exit ends the whole JVM, so nothing after this runs when a server
                        // already owns the port.
                        System.exit(-1);
                    }
                }

                String msg2 = getTime() + " - " + "No Reports Server(Cognos) is running from this install...";
                System.out.println(msg2);
                System.out.println();
            } catch (Throwable t) {
                // A failed check is only reported; the start goes ahead anyway.
                String msg = getTime() + " - " + "WARNING: Exception occurred while checking whether Reports Server(Cognos) is running or not. Exception:" + t.getMessage();
                System.out.println(msg);
                logger.warn(t);
                t.printStackTrace();
            }

            System.out.println(getTime() + " - " + "Starting Reports Server(Cognos)...");

            // Start Cognos & check it has started
            CognosStarter starter = new CognosStarter();
            // From here two threads run: the starter rewrites the configuration files and runs the
            // script, while this thread sleeps and polls.
            starter.start();
            int count = 0;
            System.out.print(".");
            // Bounded to 20 passes of 30 seconds each.
            while (count < 20) {
                try {
                    Thread.sleep(30 * 1000); // Wait for 30 seconds
                } catch (Throwable t) {
                    System.out.println(getTime() + " - " + "Reports Server start process got interrupted...");
                }
                System.out.print(".");

                if (starter.hasStarted() == false) {
                    break;
                }

                if (++count >= 20) {
                }
            }

            System.out.println("");

            // Wait for 10 mins to see Reports Server has started
            count = 0;
            // Second wait: 20 passes of 30 seconds, so at most ten minutes, checking after each
            // sleep whether the dispatcher port is now in use.
            while (true) {
                try {
                    Thread.sleep(30 * 1000); // Wait for 30 seconds
                } catch (Throwable t) {
                    System.out.println(getTime() + " - " + "Reports Server start process got interrupted...");
                }
                if (iPort > 0 && Util.isPortInUse(iPort)) {
                    String msg1 = getTime() + " - " + "Started Reports Server(Cognos)...";
                    System.out.println(msg1);
                    logger.info(msg1);
                    // Exits the JVM with 0 on success; this also ends the starter thread if it is
                    // still waiting in run.
                    System.exit(0);
                }
                System.out.print(".");

                // After the 20th failed check the method returns; because the starter thread is
                // not a daemon, the JVM stays alive until run finishes.
                if (++count >= 20) {
                    System.out.println("");
                    System.out.println(getTime() + " - " + "Unable to start Reports Server...");
                    // Wasn't able to start in 10 mins
                    break;
                }

            }
            System.out.println("");
        } else {
            System.out.println(getTime() + " - " + "Reports Server(Cognos) is not configured for this install location...");
        }
    }

    /**
     * Applies three settings to the main server's jvm.options and one to the dataset service's
     * jvm.options. Each call goes through the three-argument overload, which replaces or appends
     * one line per prefix.
     */
    public static void updateJVMArgs() {
        //get the protocol value. If not set then leave it to Cognos default.
        String sslProtocol = "";
        String sslProtocolPrefix = "-DWEBSERVER_SECURE_PROTOCOL";
        String protocolValue = System.getProperty("WEBSERVER_SECURE_PROTOCOL");
        // When the property is unset, sslProtocol is empty. An existing
        // -DWEBSERVER_SECURE_PROTOCOL line is then replaced by an empty line, and when no such
        // line exists nothing is appended.
        if (protocolValue != null && !protocolValue.isEmpty()) {
            sslProtocol = sslProtocolPrefix + "=" + protocolValue;
        } else {
            sslProtocol = "";
        }

        String cogJvmOptions = "../Cognos/wlp/usr/servers/cognosserver/jvm.options";
        updateJVMArgs(cogJvmOptions, sslProtocolPrefix, sslProtocol);

        String libPathPrefix = "-Djava.library.path";
        // Only bin64 is used for the library path; if it is missing, the existing library path
        // line is left unchanged.
        String installDir = ConfigMgr.getInstance().getCognosDirectoryName();
        String binDir = installDir + File.separator + "bin64";
        File binDirFile = new File(binDir);
        if (binDirFile.exists()) {
            try {
                String libPath = binDirFile.getCanonicalPath();
                // Backslashes become forward slashes, and on Windows the path is quoted. For
                // example, C:\rs\bin64 becomes "C:/rs/bin64", giving
                // -Djava.library.path="C:/rs/bin64".
                libPath = libPath.replace("\\", "/");
                if (OSTypes.isWindows()) {
                    libPath = "\"" + libPath + "\""; // lets just put a quote around the path for windows OS
                }
                logger.info("Setting cognos lib path to " + libPath);
                String pathSetting = libPathPrefix + "=" + libPath;
                updateJVMArgs(cogJvmOptions, libPathPrefix, pathSetting);
            } catch (Throwable e) {
                logger.warn("Not table to update jvm.options ..." + libPathPrefix, e);
            }
        } else {
            try {
                logger.warn(" Dir " + binDirFile.getCanonicalPath() + " does not exist...");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }

        //point the Cognos JVMs at CC_java.security
        String ccJavaSecurity = "-Djava.security.properties=";
        String ccJavaSecurityPrefix = "-Djava.security.properties" ;
        // The value points at CC_java.security in the configuration directory, again written with
        // forward slashes.
        ccJavaSecurity = ccJavaSecurity + ConfigMgr.getInstance().getConfigDirAbsolutePath().replace("\\","/") + "/CC_java.security";
        try {
            updateJVMArgs(cogJvmOptions, ccJavaSecurityPrefix, ccJavaSecurity);
        } catch (Throwable e) {
            logger.warn("Not able to update jvm.options ..." + ccJavaSecurity, e);
        }

        // The dataset service gets only the security properties line, not the protocol or library
        // path settings.
        cogJvmOptions = "../Cognos/wlp/usr/servers/dataset-service/jvm.options";
        try {
            updateJVMArgs(cogJvmOptions, ccJavaSecurityPrefix, ccJavaSecurity);
        } catch (Throwable e) {
            logger.warn("Not able to update jvm.options ..." + ccJavaSecurity, e);
        }
    }

    /**
     * Reads every line of the file, replaces the first line that starts with jvmArgsPrefix with
     * jvmArgs, or appends jvmArgs when no line matches and jvmArgs is non-empty, then writes the
     * list back. Errors are logged, never thrown.
     */
    public static void updateJVMArgs(String cogJvmOptions, String jvmArgsPrefix, String jvmArgs) {
        try {

            ArrayList<String> cogJvmOptLines = new ArrayList<String>();
            File cogJvmOptFile = new File(cogJvmOptions);
            String lineRead = null;
            boolean jvmArgsFound = false;
            boolean fileFound = true;
            if (null != cogJvmOptFile) {
                if (cogJvmOptFile.exists()) {
                    SCCBufferedReader reader = null;
                    try {
                        reader = new SCCBufferedReader(new FileReader(cogJvmOptFile));
                        while ((lineRead = reader.readLine()) != null) {
                            cogJvmOptLines.add(lineRead);
                        }
                    } catch (IOException fnfe) {
                        String msg = "IO Exception while reading file :" + cogJvmOptions;
                        logger.warn(msg);
                    } finally {
                        if (reader != null) {
                            reader.close();
                        }
                    }
                } else {
                    String msg1 = "File : " + cogJvmOptions + " not found.";
                    logger.warn(msg1);
                    fileFound = false;
                }

                // A missing or empty file yields no lines, so nothing is appended and nothing is
                // written; this method never creates the file.
                if (cogJvmOptLines.size() > 0) {
                    for (String aLine : cogJvmOptLines) {
                        if (aLine == null) {
                            continue;
                        }
                        // The match is a plain prefix test. For example, the prefix
                        // -Djava.library.path turns the line -Djava.library.path=/old into
                        // -Djava.library.path=/new.
                        if (aLine.startsWith(jvmArgsPrefix)) {
                            jvmArgsFound = true;
                            // set new value.
                            int index = cogJvmOptLines.indexOf(aLine);
                            cogJvmOptLines.remove(index);
                            cogJvmOptLines.add(index, jvmArgs);
                            // The break is needed: another pass of the for-each loop after
                            // changing the list would throw ConcurrentModificationException.
                            break;
                        }
                    }

                    if (!jvmArgsFound && !jvmArgs.isEmpty()) {
                        cogJvmOptLines.add(jvmArgs);
                    }
                }

                if (fileFound && cogJvmOptLines.size() > 0) {
                    // The file is written back even when no line changed.
                    FileUtil.writeListToFileWithBlanks(cogJvmOptLines, cogJvmOptions);
                }

            }
        } catch (Throwable e) {
            logger.warn("Error while setting cbcProtection for  Web App Server");
            logger.warn(e);
        }
    }

    /**
     * Sets install.dir in bootstrap.properties to the canonical install directory written with
     * forward slashes; when the directory does not exist, nothing is changed and nothing is
     * logged.
     */
    public static void updateBootstrapProperties() {
        logger.info("Updating Cognos server bootstrap.properties...");

        String installDir = ConfigMgr.getInstance().getCognosDirectoryName();
        File cogDirFile = new File(installDir);
        if (cogDirFile.exists()) {
            try {
                String cogDirRoot = cogDirFile.getCanonicalPath();
                cogDirRoot = cogDirRoot.replace("\\", "/");

                setBootstrapProperty("install.dir", cogDirRoot);
            } catch (Throwable e) {
                logger.warn("Not table to update bootstrap properties...", e);
            }
        }
    }

    /**
     * Relative to the JVM's current directory, like the other report server paths.
     */
    static String bootStrapPropsFileName = "../Cognos/wlp/usr/servers/cognosserver/bootstrap.properties";

    /**
     * Loads the properties file, sets one key and stores it again; a missing file is only logged.
     * Properties.store rewrites the whole file with its header and a timestamp line, so existing
     * comments and key order are not kept.
     */
    public static void setBootstrapProperty(String key, String val) {
        FileInputStream fis;
        FileOutputStream fos;

        try {
            File bootPropsFile = new File(bootStrapPropsFileName);
            if (bootPropsFile != null && bootPropsFile.exists()) {
                fis = new FileInputStream(bootPropsFile);
                Properties props = new Properties();
                props.load(fis);

                // The input stream is closed before the same file is opened for output, because
                // FileOutputStream truncates the file at once.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Throwable t) {
                    logger.warn("Error while closing Input Stream :" + t.getMessage());
                    fis = null;
                }

                props.setProperty(key, val);
                fos = null;
                try {
                    fos = new FileOutputStream(bootPropsFile);
                    props.store(fos, "bootstrap.properties");
                    fos.close();
                } catch (IOException ioe) {
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (Throwable e) {
                            fos = null;
                        }
                    }
                }
            } else {
                logger.warn("File " + bootPropsFile.getCanonicalPath() + " does not exist");
            }

        } catch (Throwable e) {
            System.out.println("Warning: Unable to set '" + key + "' with value of '" + val + "' in " + bootStrapPropsFileName);
            logger.error("Error while updating Web Container bootstrap properties :" + e.getMessage());
            logger.error(e);
        }
    }

    /**
     * Path of the main server definition, relative to the current directory; the two strings below
     * are the attribute names searched for in it.
     */
    String serverDefFile = "../Cognos/wlp/usr/servers/cognosserver/server.xml";
    String HTTP_PORT = "httpPort=";
    String HTTPS_PORT = "httpsPort=";

    /**
     * Rewrites port attributes in server.xml. When the secure connection is configured, httpsPort
     * gets the dispatcher port and httpPort gets "-1"; otherwise only httpPort gets the dispatcher
     * port. Errors from reading or writing the file are thrown to run.
     */
    public void updateServerDefFile() throws Exception {
        logger.info("Updating cognos server def file...");
        String serverDef = FileUtil.readFile(serverDefFile);
        int index1 = -1;
        int index2 = -1;
        int index3 = -1;
        String httpPortOld = "";
        String httpPortNew = "";
        if (serverDef != null) {
            if (InstallationInfo.isDone(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED)) {
                String cognosPort = InstallationInfo.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT);
                serverDef = updatePortNumber(serverDef, HTTPS_PORT, cognosPort);
                serverDef = updatePortNumber(serverDef, HTTP_PORT, "-1");
            } else {
                // index2 is the quote that opens the value and index3 the quote that closes it.
                // For httpPort="9300", the substring between them is 9300.
                index1 = serverDef.indexOf(HTTP_PORT);
                index2 = serverDef.indexOf('"', index1);
                index3 = serverDef.indexOf('"', index2 + 1);
                if (index1 > 0 && index2 > 0 && index3 > 0) {
                    httpPortOld = HTTP_PORT + '"' + serverDef.substring(index2 + 1, index3) + '"';

                    String cognosPort = InstallationInfo.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT);
                    if (cognosPort != null && !cognosPort.isEmpty()) {
                        httpPortNew = HTTP_PORT + '"' + cognosPort + '"';
                        // String.replace changes every occurrence of the exact old attribute text,
                        // not only the first.
                        serverDef = serverDef.replace(httpPortOld, httpPortNew);
                    } else {
                        logger.warn("Report server port is not specified");
                    }
                } else {
                    logger.warn("Not able to find httpPort in server def : " + serverDef);
                }
            }
            // The file is written back even when no port was changed.
            FileUtil.writeToFile(serverDefFile, serverDef);
        } else {
            logger.warn("Not able to read cognos server def from " + serverDefFile);
        }

        logger.info("Updated cognos server def file...");
    }
    
    /**
     * When WEBSERVER_SECURE_PROTOCOL is TLSv1.2, drops every cogstartup.xml line that holds the
     * TLSv1.1 protocol item. The original is kept as a backup, and the file is rewritten only when
     * at least one line was dropped.
     */
    public void updateCogstartupXml() throws Exception {
        // check the system property WEBSERVER_SECURE_PROTOCOL
        String webserverSecureProtocol = System.getProperty("WEBSERVER_SECURE_PROTOCOL", "").trim();
        if ( (webserverSecureProtocol != null) 
        		&& !webserverSecureProtocol.isEmpty() 
        		&& (webserverSecureProtocol.trim().equals("TLSv1.2"))) {
	        //1. read the file line by line
	        //2.	look for if it is there
	        //3.	if yes/true:
	        //.--.a. set the flag
	        //4.	 if flag is true/yes
	        //.--.a. rename cogstartup.xml
	        //.--.b. filter out/delete lines
	        //.--.c. save the file
           logger.info("Checking if cogstartup.xml requires an update due to WEBSERVER_SECURE_PROTOCOL=TLSv1.2");
           String pathToConfiguration = "../Cognos/configuration";
           String conf = System.getProperty("CONFIG_DIR");
           String cogstartupXML = conf  + "/" + pathToConfiguration + "/cogstartup.xml";
           String cogstartupXMLBackup = conf + "/" + pathToConfiguration + "/cogstartup.xml.cognosstarter.backup.xml";
           // Every line kept is rewritten with CRLF endings, whatever endings the file had before.
           String newLine = "\r\n";
           String sslProtocolsTLSv11 = "<crn:item xsi:type=\"xsd:string\" order=\"1\">TLSv1.1</crn:item>";
           String config;
           String line;
           boolean isUpdate = false;
           boolean isRenamed = false;
           File cogstartupFile = new File(cogstartupXML);
           //if file does not exist there is nothing to do
           if (cogstartupFile != null && cogstartupFile.exists()) {
             try {
	           SCCBufferedReader br=new SCCBufferedReader(new FileReader(cogstartupXML));
	           StringBuffer cogstartupInBuffer = new StringBuffer();
	           line = "";
	           //read line by line
	           while ( line != null )
	           {
	        	   line = br.readLine();
	        	   if (line != null) {
		        	   // The match needs this exact text, including attribute order and quoting;
		        	   // the whole line holding it is dropped.
		        	   if (line.contains(sslProtocolsTLSv11)) {
		        		   isUpdate = true;
		        		   //filter line out
		        	   } else {
		        		   cogstartupInBuffer.append(line);
		        		   cogstartupInBuffer.append(newLine);
		        	   }
	        	   }
	           }
	           br.close();
	           if (isUpdate)
	           {
	        	   //1.rename cogstartup.xml
	        	   File f1 = new File(cogstartupXML);
	        	   File f2 = new File(cogstartupXMLBackup);
	        	   // Any older backup is deleted first, so renameTo does not fail on platforms
	        	   // where it will not replace an existing file.
	        	   f2.delete();
	        	   isRenamed = f1.renameTo(f2);
	        	   // The new content is written only after the rename has succeeded, so the
	        	   // original always survives as the backup; if the rename fails, the file is left
	        	   // untouched.
	        	   if (isRenamed)
	        	   {
	        		   logger.info("cogstartup.xml rename to cogstartup.xml.cognosstarter.backup.xml successful.");
	        		   //2.filter out/delete lines
	        		   //all done above
	        		   //3.save the file
		        	   config=cogstartupInBuffer.toString();
		        	   BufferedWriter bw=new BufferedWriter(new FileWriter(cogstartupXML));
		        	   bw.write(config);
		        	   bw.close();
		        	   logger.info("cogstartup.xml has been updated.");
	        	   }
	        	   else
	        	   {
	        		   logger.warn("cogstartup.xml backup/rename failed.  File was not changed.");
	        	   }
	           }
             } catch (FileNotFoundException e) {
                 logger.error(e);
                 e.printStackTrace();
             } catch (IOException e) {
                 logger.error(e);
                 e.printStackTrace();
             } catch (Exception e) {
                 logger.error(e);
                 e.printStackTrace();
             }
           } //end of file exists
           else {
        	   logger.info("cogstartup.xml not found.");
           }
        }
    } 

    /**
     * Replaces the quoted value after element with cognosPort and returns the result. For example,
     * with element httpsPort= and port 58085, httpsPort="9443" becomes httpsPort="58085". When the
     * attribute is not found or the port is null or empty, the input comes back unchanged.
     */
    private String updatePortNumber(String serverDef, String element, String cognosPort) {
        int index1 = serverDef.indexOf(element);
        int index2 = serverDef.indexOf('"', index1);
        int index3 = serverDef.indexOf('"', index2 + 1);
        String portNumberOld;
        String portNumberNew;
        if (index1 > 0 && index2 > 0 && index3 > 0) {
            portNumberOld = element + '"' + serverDef.substring(index2 + 1, index3) + '"';

            if (cognosPort != null && !cognosPort.isEmpty()) {
                portNumberNew = element + '"' + cognosPort + '"';
                serverDef = serverDef.replace(portNumberOld, portNumberNew);
            } else {
                logger.warn("Report server port is not specified");
            }
        } else {
            logger.warn("Not able to find httpPort in server def : " + serverDef);
        }
        return serverDef;
    }

    /**
     * Runs "sc config" through CMD to set the report server's Windows service to start on demand,
     * and returns sc's exit value, or -1 when the command could not run.
     */
    private static int setCognosWindowsServiceToManual() {

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        Process proc = null;

        int exitVal = -1;

        // Get the port the cognos dispatcher should bind to
        String dispatcherPort = InstallationInfo.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT);
        if (dispatcherPort == null || dispatcherPort.equals("")) {
            // The service name ends with the dispatcher port, so a missing port falls back to a
            // fixed default.
            dispatcherPort = "58085"; // Default value
        }

        String cognosServiceName = "IBM Cognos:" + dispatcherPort;
        // sc's syntax needs the space after "start=", and the quotes keep the service name as one
        // argument.
        String winServiceControlCmd = "sc config \"" + cognosServiceName + "\" start= demand";
        String[] command = {"CMD", "/C", winServiceControlCmd};

        try {
            ProcessBuilder procbuilder = new ProcessBuilder(command);
            proc = procbuilder.start();
            inputStream = proc.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            logger.info("Running Windows Service Control command: " + Arrays.toString(command));

            String line = null;
            // Standard output is read to its end before waitFor, so the command cannot block on a
            // full pipe; standard error is not read.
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
            // Close the input, error, outputStream.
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
                if (null != inputStreamReader) {
                    inputStreamReader.close();
                } else {
                    logger.warn("Not able to close input stream reader.");
                }
            } catch (Throwable t) {
                logger.error("Error while closing input stream reader.", t);
            }

            try {
                if (null != bufferedReader) {
                    bufferedReader.close();
                } else {
                    logger.warn("Not able to close buffered reader.");
                }
            } catch (Throwable t) {
                logger.error("Error while closing buffered reader.", t);
            }

            // Also destroy the runtime process.
            try {
                if (null != proc) {
                    proc.destroy();
                }
            } catch (Throwable t) {
                logger.error("Error while destroying runtime process.", t);
            }

        }
        return exitVal;
    }

    /**
     * Entry point: all of the work, including any System.exit, happens in startServer.
     */
    public static void main(String[] args) {
        CognosStarter starter = new CognosStarter();
        starter.startServer();
    }
}

/*
 * Creates a self-signed key and certificate by running an external script (buildkey.bat on
 * Windows, buildkey.sh elsewhere) with the host name, key store path and password, and trust store
 * path and password as its arguments. The five values come either from the five-argument
 * constructor, or, with the no-argument constructor, from a KeyStoreTrustStoreConfig file plus the
 * local host's short name. build() reaches buildKey through createKeyAndCert. buildKey gets the
 * command from getBuildKeyCommand, runs it, drains its output on two threads and waits for it. A
 * non-zero exit or any throwable halts installation through InstallUtil.halt with the build-key
 * error code.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.rule.action.StreamConsumer;
import com.obbenor.scc.agent.install.InstallErrorCodeList;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.util.NetworkUtil;

import java.io.File;

public class KeyCertBuilder {
	private static final Logger logger = Logger.Factory.getLogger(KeyCertBuilder.class);
	
	public static final String LINE_SEP = Constants.LINE_SEP;
	private String keyStore = null;
	private String keyStorePass = null; 
	private String trustStore = null;
	private String trustStorePass = null;
	private String hostName = null;
	
	private String overwriteKeyCert = null;
	
	private ConfigMgr configMgr = null;
	
	/**
	 * Set by getBuildKeyCommand to the command text with both passwords shown as asterisks;
	 * buildKey logs it and puts it in error messages, so it is null until getBuildKeyCommand has
	 * run.
	 */
	private String tempCommand = null;
	
	public KeyCertBuilder(String keyStore, String keyStorePass, String trustStore, String trustStorePass, String hostName) {
		this.keyStore = keyStore;
		this.keyStorePass = keyStorePass;
		this.trustStore = trustStore;
		this.trustStorePass = trustStorePass;
		this.hostName = hostName;
	}
	
	public KeyCertBuilder() throws Exception {
		init();		
	}
	
	/**
	 * Copies the four store values from the parsed config file; the host name is not taken from
	 * the file but from the local host's short name.
	 */
	private void init() throws Exception {
		ConfigMgr.getInstance();
		
		KeyStoreTrustStoreConfig keyTrustStoreConfig = new KeyStoreTrustStoreConfig(getAbsolutePathForKeyAndTrustStoreConfig());
		keyTrustStoreConfig.initialize();
		
		trustStore = keyTrustStoreConfig.getTrustStore();
		trustStorePass = keyTrustStoreConfig.getTrustStorePass();
		keyStore = keyTrustStoreConfig.getKeyStore();
		keyStorePass = keyTrustStoreConfig.getKeyStorePass();
		hostName = NetworkUtil.getLocalHostShortName();
	}
	
	/**
	 * The path is the string form of ConfigMgr.getInstance(), a separator and FILE_NAME_OUT; a
	 * missing file stops construction with a RuntimeException naming the absolute path.
	 */
	private String getAbsolutePathForKeyAndTrustStoreConfig(){
		StringBuilder builder = new StringBuilder();
		String path = builder.append(ConfigMgr.getInstance()).append(File.separator ).append(KeyStoreTrustStoreConfig.FILE_NAME_OUT).toString();
		File temp = new File(path);
		
		if(! temp.exists()){
			throw new RuntimeException("Key & Trust Store config file is not found at :" + temp.getAbsolutePath());
		}
		
		return path;
	}
	public void build() throws Exception {
		configMgr = ConfigMgr.getInstance();
		createKeyAndCert();
	}
	
	private void createKeyAndCert() {
		logger.info("Building key ...");
		System.out.println("Creating self signed certificate ...");
		buildKey();
		logger.info("Key building complete................");
	}
	
	private String[] getBuildKeyCommand(){
		// Build command; the text kept for logging has the passwords masked
		String[] commandArray = null;
		if (SCCAgentContext.isWindows()) {
			// Runtime.exec passes each array element as one argument, so on Windows "/C" goes
			// to cmd.exe on its own and the script line follows as the next argument.
			commandArray = new String[3];
			commandArray[0] = "cmd.exe";
			commandArray[1] = "/C";
			commandArray[2] = "buildkey.bat " +hostName+" "+  keyStore +" "
							+ keyStorePass +" " +trustStore+" " +trustStorePass+" ";							
			tempCommand = commandArray[0]+" /C "+" buildkey.bat " +hostName+" "+  keyStore +" "
							+ "********" +" " +trustStore+" " +"********"+" ";
		} else { // Unix based system
			// "sh -c" runs the third element as one shell line, so the script receives the five
			// values as separate words split on spaces, and a value containing a space becomes
			// several words.
			commandArray = new String[3];
			commandArray[0] = "/bin/sh";
			commandArray[1] = "-c";			
			commandArray[2] = " ./buildkey.sh  " +hostName+" "+  keyStore +" "
							+ keyStorePass +" " +trustStore+" " +trustStorePass+" ";
			tempCommand = commandArray[0]+commandArray[1]+" ./buildkey.sh  " +hostName+" "+  keyStore +" "
							+ "********" +" " +trustStore+" " +"********"+" ";
		}
		
	return commandArray;	
	}
	
	private void buildKey() {
		Process proc = null;
		String[] commandArray = null;
		try {
			commandArray = getBuildKeyCommand();
			logger.info("Build key command: " + tempCommand);
			Runtime rt = Runtime.getRuntime();
			proc = rt.exec(commandArray);

			// Both pipes are read on their own threads so the child cannot stall on a full pipe
			// buffer before waitFor returns.
			StreamConsumer errorConsumer = new StreamConsumer(proc.getErrorStream(), "ERR", commandArray[1]);
			StreamConsumer outputConsumer = new StreamConsumer(proc.getInputStream(), "OUT", commandArray[1]);
			errorConsumer.start();
			outputConsumer.start();

			int exitVal = proc.waitFor();
			// Joining after waitFor lets both consumers finish reading the remaining output before
			// the exit value is logged.
			errorConsumer.join();
			outputConsumer.join();
			
			logger.info(("Exit value for the command : '" + tempCommand + "' is : " + exitVal + ""));

			// Halts with a null cause because no exception exists here; the catch below attaches
			// the throwable instead.
			if(exitVal != 0) { // Build key failed
				String msg = "Error while building key and certificates ...";
				msg+=LINE_SEP + "Command :" + tempCommand;
				msg+=LINE_SEP + "Error code: InstallErrorCodeList." +  InstallErrorCodeList.SECURE_HTTP_BUILD_KEY_FAILED;
				logger.error(msg);								
				InstallUtil.halt(msg, null, InstallErrorCodeList.SECURE_HTTP_BUILD_KEY_FAILED);			
			}

		} catch (Throwable t) {
			String msg = "Error while building key and certificates ...";
			msg+=LINE_SEP + "Command :" + tempCommand;
			msg+=LINE_SEP + "Error code: InstallErrorCodeList." +  InstallErrorCodeList.SECURE_HTTP_BUILD_KEY_FAILED;
			logger.error(msg);			
			InstallUtil.halt(msg, t, InstallErrorCodeList.SECURE_HTTP_BUILD_KEY_FAILED);
		} 
	}
	
	/**
	 * Uses the five-argument constructor with fixed relative paths, so no config file is read; any
	 * throwable from build is rethrown wrapped in a RuntimeException.
	 */
	public static void main(String[] args) {
		String keyStore = "../conf/security/CCenter.keyStore";
		String keyStorePass = "changeit";
		String trustStore = "../jre/lib/security/cacerts";
		String trustPass = "changeit";
		String hostName = "buildhost.example" ;
		KeyCertBuilder keyCertBuilder = new KeyCertBuilder(keyStore, keyStorePass, trustStore, trustPass, hostName);
		ConfigMgr.getInstance();
		try {
			keyCertBuilder.build();
		} catch (Throwable t) {
			throw new RuntimeException(t);
		} 
	}

}

/*
 * Holds installer settings read by position from an argument array. Index 0 is the engine name,
 * 1-12 are the main database and HTTP/Jetty values, 13-21 the staging database and 22-37 the JMS
 * settings. Each group is read only when the array is long enough to reach it, and the allDbParms,
 * allStagingDbParms and allJmsParms flags record which groups were filled. Parsing happens once in
 * the constructor; the rest of the class only returns the stored values.
 */
package com.obbenor.scc.agent.install;

public class ConfigCCParms {
	
	private String engineName;
	private String dbType; 
	private String dbHost;
	private String dbPort;
	private String dbUser;
	private String dbPass;
	private String dbName;
	private String dbInit;
	private String dbDrivers;
	private String dbLoc;
	private String httpPort;
	private String jettyPort;

	private String jettyHostName;
	
	private String stagingDb;
	private String stagingDbType;
	private String stagingDbHost;
	private String stagingDbPort;
	private String stagingDbUser;
	private String stagingDbPass;
	private String stagingDbName;
	private String stagingDbLoc;
	private String stagingDbInit;
	
	private String jmsEnable;
	private String jmsType;
	private String jmsHost;
	private String jmsPort;
	private String jmsQueueManager;
	private String jmsChannel;
	private String jmsSubject;
	private String jmsTopic;
	private String jmsUserid;
	private String jmsPassword;
	private String jmsEmbedBroker;
	private String jmsBrokerName;
	private String jmsRetries; 
	private String jmsRetryWait; 
	private String jmsTimeToLive;
	private String jmsDataDirectory;
	
	/**
	 * True only when at least the first 13 entries were parsed.
	 */
	private boolean anyParmSpecified = false;
	private boolean httpsConfig = false;
	private boolean keyTrustStoreConfig = false;
	/**
	 * Stays -1 when no arguments were given or the lone argument started with a dash; otherwise it
	 * holds the array length.
	 */
	private int noOfParms = -1;
	private boolean allStagingDbParms  = false;
	private boolean allDbParms  = false;
	
	public ConfigCCParms(String[] args) {

		//a single switch-like argument is treated as no parameters
		if(args != null && args.length == 1 && args[0].startsWith("-")) {
			// For example, {"-x"} becomes null here, so noOfParms stays -1 and anyParmSpecified
			// stays false.
			args = null;
		}
		
		if(args != null){
			noOfParms = args.length;
		}
		
		if(args != null && args.length > 0){
			// Every index is read directly, so the array length must land on a group boundary: 13
			// entries fill the main group, 22 add staging and 38 add JMS. Any other length from 1
			// to 37, for example 17, runs past the end and the constructor throws.
			try{
				engineName = args[0];
				dbType = args[1]; 
				dbHost = args[2];
				dbPort = args[3];
				dbUser = args[4];
				dbPass = args[5];	
				dbName = args[6];	
				dbLoc  = args[7];
				dbInit = args[8];
				dbDrivers = args[9];
				// Set before indexes 10-12 are read, but if those are missing the constructor
				// throws, so no object with a partial main group is ever returned.
				allDbParms = true;
				httpPort = args[10];
				jettyPort = args[11];
				jettyHostName = args[12];
				anyParmSpecified = true;
				
				if(args.length > 13){
					stagingDb        = args[13];
					stagingDbType    = args[14];
					stagingDbHost    = args[15];
					stagingDbPort    = args[16];
					stagingDbUser    = args[17];
					stagingDbPass    = args[18];
					stagingDbName    = args[19];
					stagingDbLoc     = args[20];
					stagingDbInit    = args[21];
					allStagingDbParms = true;

				}
				
				
				if(args.length > 22){
					jmsEnable = args[22];
					jmsType = args[23];
					jmsHost = args[24];
					jmsPort = args[25];
					jmsQueueManager = args[26];
					jmsChannel = args[27];
					jmsSubject = args[28];
					jmsTopic = args[29];
					jmsUserid = args[30];
					jmsPassword = args[31];
					jmsEmbedBroker = args[32];
					jmsDataDirectory = args[33];
					jmsTimeToLive = args[34];
					jmsRetries = args[35];
					jmsRetryWait = args[36];
					jmsBrokerName = args[37];
					allJmsParms = true;
				}
			}
			catch(Throwable t){
				// Only the message of the original throwable is kept; the cause is not attached.
				throw new RuntimeException("Error while parsing configCCParms. Error:"+t.getMessage());
			}
		}
		else{
			// Reached for a null or empty array; an empty array still sets noOfParms to 0.
			anyParmSpecified = false;
		}
		
	}

	public static void main(String[] args) {
		
	}

	public boolean allStagingDbParms() {
		return allStagingDbParms;
	}

	public boolean allDbParms() {
		return allDbParms;
	}

	public String getStagingDb() {
		return stagingDb;
	}

	public String getStagingDbInit() {
		return stagingDbInit;
	}

	public String getStagingDbLoc() {
		return stagingDbLoc;
	}

	public String getStagingDbHost() {
		return stagingDbHost;
	}

	public String getStagingDbName() {
		return stagingDbName;
	}

	public String getStagingDbPass() {
		return stagingDbPass;
	}

	public String getStagingDbPort() {
		return stagingDbPort;
	}

	public String getStagingDbType() {
		return stagingDbType;
	}

	public String getStagingDbUser() {
		return stagingDbUser;
	}

	public String getDbDrivers() {
		return dbDrivers;
	}

	public String getDbHost() {
		return dbHost;
	}

	public String getDbInit() {
		return dbInit;
	}

	public String getDbLoc() {
		return dbLoc;
	}

	public String getDbName() {
		return dbName;
	}

	public String getDbPass() {
		return dbPass;
	}

	public String getDbPort() {
		return dbPort;
	}

	public String getDbType() {
		return dbType;
	}

	public String getDbUser() {
		return dbUser;
	}

	public String getEngineName() {
		return engineName;
	}

	public String getHttpPort() {
		return httpPort;
	}

	public String getJettyHostName() {
		return jettyHostName;
	}

	public String getJettyPort() {
		return jettyPort;
	}

	public boolean isAnyParmSpecified() {
		return anyParmSpecified;
	}

	public boolean isHttpsConfig() {
		return httpsConfig;
	}

	public boolean isKeyTrustStoreConfig() {
		return keyTrustStoreConfig;
	}

	/**
	 * Returns -1 when no arguments were taken; otherwise the raw array length, including any
	 * entries beyond index 37.
	 */
	public int getNoOfParms() {
		return noOfParms;
	}
	public String getJmsEnable() {
		return jmsEnable;
	}

	public String getJmsType() {
		return jmsType;
	}

	public String getJmsHost() {
		return jmsHost;
	}

	public String getJmsPort() {
		return jmsPort;
	}

	public String getJmsQueueManager() {
		return jmsQueueManager;
	}

	public String getJmsChannel() {
		return jmsChannel;
	}

	public String getJmsSubject() {
		return jmsSubject;
	}

	public String getJmsTopic() {
		return jmsTopic;
	}

	public String getJmsUserid() {
		return jmsUserid;
	}

	public String getJmsPassword() {
		return jmsPassword;
	}

	public String getJmsEmbedBroker() {
		return jmsEmbedBroker;
	}

	public String getJmsDataDirectory() {
		return jmsDataDirectory;
	}
	
	public String getJmsTimeToLive() {
		return jmsTimeToLive;
	}
	
	public String getJmsRetries() {
		return jmsRetries;
	}
	
	
	public String getJmsRetryWait() {
		return jmsRetryWait;
	}

	public boolean getAllJmsParms() {
		return allJmsParms;
	}
	
	/**
	 * Declared last, but Java runs field initializers before the constructor body, so the true set
	 * during parsing is not reset to false.
	 */
	private boolean allJmsParms = false;
	
	

}

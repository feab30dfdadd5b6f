/*
 * Parses a positional argument array into install configuration values and exposes them through
 * getters. The constructor walks the array with one running index. The first 16 values are
 * required. Each later group is read only when the array is long enough to reach that group's
 * first position, so groups must be supplied in the fixed order and each one in full. Boolean
 * flags record which groups were read, so callers should check a group's flag before trusting its
 * values. A non-blank user key also sets a system property and calls an Installer setter during
 * construction.
 */
package com.obbenor.scc.agent.install;

public class ConfigCCParms {

	/**
	 * Holds position 0. Positions 1 to 10 fill the database fields below, with dbLoc read at 7,
	 * before dbInit at 8 and dbDrivers at 9, and mssqlGlobal at 10. Fields of any group not
	 * supplied stay null.
	 */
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

	/**
	 * Read only from position 59, as part of the secure-database group, not with the other main
	 * database values.
	 */
	private String dbSSL;

	private String mssqlGlobal;

	/**
	 * Positions 11 to 15 are httpPort, webHttpPort, webHost, autoStopJavaWebAppServer and
	 * eventRepositoryAuth; httpsPort and webHttpsPort come much later, at 67 and 68.
	 */
	private String httpPort;

	private String httpsPort;

	private String webHttpPort;

	private String webHost;

	private String webHttpsPort;

	private String autoStopJavaWebAppServer;

	private String eventRepositoryAuth;

	/**
	 * Staging group, positions 16 to 24 in the order stagingDb, type, host, port, user, pass,
	 * name, loc, init; stagingDbSSL is read separately at position 60.
	 */
	private String stagingDb;

	private String stagingDbType;

	private String stagingDbHost;

	private String stagingDbPort;

	private String stagingDbUser;

	private String stagingDbPass;

	private String stagingDbName;

	private String stagingDbLoc;

	private String stagingDbInit;

	private String stagingDbSSL;

	/**
	 * JMS group, positions 43 to 58, read in a different order from these declarations: data
	 * directory, time to live, retries and retry wait come at 54 to 57, and broker name at 58.
	 */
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

	private String keyStore;

	private String keyStorePass;

	private String trustStore;

	private String trustStorePass;

	/**
	 * Cognos group, positions 31 to 37 in the order host, port, name, user, password, dispatcher
	 * port, auto start.
	 */
	private String cognosDispatcherPort;

	private String cognosDBName;

	private String cognosDBHost;

	private String cognosDBPort;

	private String cognosDBUser;

	private String cognosDBPassword;

	/**
	 * First taken from positions 41 and 42, then overwritten by positions 61 and 62 when the
	 * secure-database group is present.
	 */
	private String cognosDBSSL;

	private String cognosCertAlias;

	private String cognosAutoStart;

	/**
	 * Email group, positions 25 to 30.
	 */
	private String emailHostname;

	private String emailPort;

	private String emailUser;

	private String emailPassword;

	private String emailRespond;

	private String ccAdminEmailAddress;

	/**
	 * Single values at positions 38, 39 and 40 respectively.
	 */
	private String chosenInstallSet;

	private String userKey;

	private String oracleRacOrScan;

	/**
	 * Group flags, set by the constructor once the last value of a group has been read;
	 * anyParmSpecified becomes true only after all 16 required values. noOfParms stays -1 when no
	 * array, or a lone option, is given.
	 */
	private boolean anyParmSpecified = false;
	private boolean httpsConfig = false;
	private boolean webHttpsConfig= false;
	private boolean keyTrustStoreConfig = false;
	private int noOfParms = -1;
	private boolean allStagingDbParms = false;
	private boolean allDbParms = false;
	private boolean allJmsParms = false;
	private boolean allcognosParms = false;
	private boolean allemailParms=false;
	private boolean allSecureDbParms=false;

	public ConfigCCParms(String[] paramArgs) {
		// A lone argument starting with a dash counts as no arguments, so noOfParms stays -1 and
		// nothing is parsed.
		if (paramArgs != null && paramArgs.length == 1
				&& paramArgs[0].startsWith("-")) {
			// a single option argument is ignored
			paramArgs = null;
		}
		if (paramArgs != null)
			noOfParms = paramArgs.length;
		// An empty array leaves noOfParms at 0 and anyParmSpecified false, while null leaves
		// noOfParms at -1.
		if (paramArgs != null && paramArgs.length > 0) {
			try {

				// idx always points at the last value read. Each group below is guarded by a
				// length check equal to the index of its first value, so idx reaches that index
				// just as the group starts. Example with 31 values: idx is 15 after the required
				// values, staging reads 16 to 24, and email reads 25 to 30. The Cognos check (31 >
				// 31) then fails and idx ends at 30.
				int idx = 0;

				this.engineName = paramArgs[idx];

				++idx;
				this.dbType = paramArgs[idx];

				++idx;
				this.dbHost = paramArgs[idx];

				++idx;
				this.dbPort = paramArgs[idx];

				++idx;
				this.dbUser = paramArgs[idx];

				++idx;
				this.dbPass = paramArgs[idx];

				++idx;
				this.dbName = paramArgs[idx];

				++idx;
				this.dbLoc = paramArgs[idx];

				++idx;
				this.dbInit = paramArgs[idx];

				++idx;
				this.dbDrivers = paramArgs[idx];

				++idx;
				this.mssqlGlobal = paramArgs[idx];
				// Set before the HTTP values are read; if the array ends between positions 11 and
				// 15 the next read overruns and the constructor throws, so no built instance has
				// this flag without them.
				this.allDbParms = true;

				++idx;
				this.httpPort = paramArgs[idx];

				++idx;
				this.webHttpPort = paramArgs[idx];

				++idx;
				this.webHost = paramArgs[idx];

				++idx;
				this.autoStopJavaWebAppServer = paramArgs[idx];

				++idx;
				this.eventRepositoryAuth = paramArgs[idx];
				// Reaching here means positions 0 to 15 were all present.
				this.anyParmSpecified = true;

				// Staging db parms
				if (paramArgs.length > 16) {
					// An array of 17 to 24 values enters this group but runs past its end, which
					// ends in the RuntimeException below; the same holds for a count that stops
					// inside any later multi-value group.
					++idx;
					this.stagingDb = paramArgs[idx];

					++idx;
					this.stagingDbType = paramArgs[idx];

					++idx;
					this.stagingDbHost = paramArgs[idx];

					++idx;
					this.stagingDbPort = paramArgs[idx];

					++idx;
					this.stagingDbUser = paramArgs[idx];

					++idx;
					this.stagingDbPass = paramArgs[idx];

					++idx;
					this.stagingDbName = paramArgs[idx];

					++idx;
					this.stagingDbLoc = paramArgs[idx];

					++idx;
					this.stagingDbInit = paramArgs[idx];
					this.allStagingDbParms = true;
				}
				// Email parms
				if (paramArgs.length > 25) {
					++idx;
					this.emailHostname = paramArgs[idx];

					++idx;
					this.emailPort = paramArgs[idx];

					++idx;
					this.emailUser = paramArgs[idx];

					++idx;
					this.emailPassword = paramArgs[idx];

					++idx;
					this.emailRespond= paramArgs[idx];

					++idx;
					this.ccAdminEmailAddress= paramArgs[idx];
					this.allemailParms = true;
				}
				// cognos parms
				if (paramArgs.length > 31) {

					++idx;
					this.cognosDBHost = paramArgs[idx];

					++idx;
					this.cognosDBPort = paramArgs[idx];

					++idx;
					this.cognosDBName = paramArgs[idx];

					++idx;
					this.cognosDBUser = paramArgs[idx];

					++idx;
					this.cognosDBPassword = paramArgs[idx];

					++idx;
					this.cognosDispatcherPort = paramArgs[idx];

					++idx;
					this.cognosAutoStart = paramArgs[idx];
					this.allcognosParms = true;
				}
				// Chosen installset parms
				if (paramArgs.length > 38) {
					++idx;
					this.chosenInstallSet= paramArgs[idx];
				}
				
				// User key
				if (paramArgs.length > 39) {
					++idx;
					userKey = paramArgs[idx];
					// Blank keys and "none" in any case are stored but trigger nothing; any other
					// key is published as the root.pass.user.key system property and Installer's
					// static setter is called with true.
					if(userKey!=null && userKey.trim().length()>0 && !userKey.equalsIgnoreCase("none")){
						System.setProperty("root.pass.user.key", userKey);
						Installer.setInstallAnywhereRunning(true);
					}
				}
				
				// Oracle rac or scan parms
				if (paramArgs.length > 40) {
					++idx;
					this.oracleRacOrScan = paramArgs[idx];
				}
				
				// Secure DB related params
				if (paramArgs.length > 41) {
					// Early secure value for Cognos only; positions 61 and 62 overwrite both this
					// and the alias if the full secure group is given.
					++idx;
					this.cognosDBSSL = paramArgs[idx];
				}

				if (paramArgs.length > 42) {
					++idx;
					this.cognosCertAlias = paramArgs[idx];
				}
				
				// JMS parameters
				if (paramArgs.length > 43) {
					
					// Sixteen values, positions 43 to 58, in the order noted at the JMS fields.
					++idx;
					this.jmsEnable = paramArgs[idx];

					++idx;
					this.jmsType = paramArgs[idx];
					
					++idx;
					this.jmsHost = paramArgs[idx];

					++idx;
					this.jmsPort = paramArgs[idx];

					++idx;
					this.jmsQueueManager = paramArgs[idx];

					++idx;
					this.jmsChannel = paramArgs[idx];

					++idx;
					this.jmsSubject = paramArgs[idx];

					++idx;
					this.jmsTopic = paramArgs[idx];

					++idx;
					this.jmsUserid = paramArgs[idx];

					++idx;
					this.jmsPassword = paramArgs[idx];
					
					++idx;
					this.jmsEmbedBroker = paramArgs[idx];
					
					++idx;
					this.jmsDataDirectory = paramArgs[idx];
					
					++idx;
					this.jmsTimeToLive = paramArgs[idx];
					
					++idx;
					this.jmsRetries = paramArgs[idx];
					
					++idx;
					this.jmsRetryWait = paramArgs[idx];
					
					++idx;
					this.jmsBrokerName = paramArgs[idx];
					
					this.allJmsParms = true;
				}
				
				// Secure DB related params
				if (paramArgs.length > 59) {
					
					// Positions 59 to 62; the cognosDBSSL and cognosCertAlias read here replace
					// the values taken from 41 and 42.
					++idx;
					this.dbSSL = paramArgs[idx];
					
					++idx;
					this.stagingDbSSL = paramArgs[idx];

					++idx;
					this.cognosDBSSL = paramArgs[idx];

					++idx;
					this.cognosCertAlias = paramArgs[idx];
					
					this.allSecureDbParms = true;
				}
				
				// key store and trust store params
				if(paramArgs.length > 63 ){
					// Positions 63 to 66.
					++idx;
					keyStore=paramArgs[idx];
					++idx;
					keyStorePass=paramArgs[idx];
					++idx;
					trustStore = paramArgs[idx];
					++idx;
					trustStorePass = paramArgs[idx];
					this.keyTrustStoreConfig = true;
				}
				
				// httpsPort separate from http port
				if(paramArgs.length > 67 ){
					// Position 67; without it httpsPort stays null and isHttpsConfig reports
					// false.
					++idx;
					httpsPort= paramArgs[idx];
					this.httpsConfig = true;
				}
				
				// web container HTTPS port
				if (paramArgs.length > 68) {
					
					// Position 68, the last one read; any values beyond it are ignored.
					++idx;
					this.webHttpsPort = paramArgs[idx];
					this.webHttpsConfig = true;					
				} 
				

			} catch (Throwable t) {
				// Any failure, most often an index past the end when the count stops short of 16
				// or inside a group, is printed and rethrown as a RuntimeException carrying only
				// the message text, without the original exception as its cause.
				t.printStackTrace();
				throw new RuntimeException(
						"Error while parsing configCCParms. Error:"
								+ t.getMessage());
			}
		} else {
			this.anyParmSpecified = false;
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
		return this.stagingDb;
	}

	public String getStagingDbInit() {
		return this.stagingDbInit;
	}

	public String getStagingDbLoc() {
		return this.stagingDbLoc;
	}

	public String getStagingDbHost() {
		return this.stagingDbHost;
	}

	public String getStagingDbName() {
		return this.stagingDbName;
	}

	public String getStagingDbPass() {
		return this.stagingDbPass;
	}

	public String getStagingDbPort() {
		return this.stagingDbPort;
	}

	public String getStagingDbType() {
		return this.stagingDbType;
	}

	public String getStagingDbUser() {
		return this.stagingDbUser;
	}

	public String getDbDrivers() {
		return this.dbDrivers;
	}

	public String getDbHost() {
		return this.dbHost;
	}

	public String getDbInit() {
		return this.dbInit;
	}

	public String getDbLoc() {
		return this.dbLoc;
	}

	public String getDbName() {
		return this.dbName;
	}

	public String getDbPass() {
		return this.dbPass;
	}

	public String getDbPort() {
		return this.dbPort;
	}

	public String getDbType() {
		return this.dbType;
	}

	public String getDbUser() {
		return this.dbUser;
	}

	public String getEngineName() {
		return this.engineName;
	}

	/**
	 * Replaces the value read from position 11; no other value has a setter.
	 */
	public void setHttpPort(String httpPort2) {
		this.httpPort = httpPort2;
	}

	public String getHttpPort() {
		return httpPort;
	}

	/**
	 * Returns webHost, read from position 13.
	 */
	public String getJettyHostName() {
		return this.webHost;
	}

	/**
	 * Returns webHttpPort, read from position 12.
	 */
	public String webContainerHttpPort() {
		return this.webHttpPort;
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
	 * -1 when no arguments or a lone dash option were passed; otherwise the array length,
	 * including any values past position 68 that are not read.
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

	public String getCognosDispatcherPort() {
		return cognosDispatcherPort;
	}

	public String getCognosAutoStart() {
		return cognosAutoStart;
	}

	public String getCognosDBName() {
		return cognosDBName;
	}

	public String getCognosDBHost() {
		return cognosDBHost;
	}

	/**
	 * Returns the Cognos database port from position 32.
	 */
	public String getCognosPort() {
		return cognosDBPort;
	}

	public String getCognosDBUser() {
		return cognosDBUser;
	}

	public String getCognosDBPassword() {
		return cognosDBPassword;
	}

	public boolean isAllcognosParms() {
		return allcognosParms;
	}

	public boolean isAllemailParms() {
		return allemailParms;
	}

	public String getEmailHostname() {
		return emailHostname;
	}

	public String getEmailPort() {
		return emailPort;
	}

	public String getEmailUser() {
		return emailUser;
	}

	public String getEmailPassword() {
		return emailPassword;
	}

	public String getEmailRespond() {
		return emailRespond;
	}

	public String getCCAdminEMail() {
		return ccAdminEmailAddress;
	}

	public String getDbSSL() {
		return dbSSL;
	}

	public String getMssqlGlobal() {
		return mssqlGlobal;
	}

	public String getEventRepositoryAuth() {
		return eventRepositoryAuth;
	}

	public String getStagingDbSSL() {
		return stagingDbSSL;
	}

	/**
	 * Position 61 when the secure group was given, else position 41, else null.
	 */
	public String getCognosDBSSL() {
		return cognosDBSSL;
	}

	public String getCognosCertAlias() {
		return cognosCertAlias;
	}

	public String getChosenInstallSet() {
		return chosenInstallSet;
	}

	public String getJavaWebAppServerAutoStop() {
		return autoStopJavaWebAppServer;
	}

	public String getKeyStore() {
		return keyStore;
	}

	public String getKeyStorePass() {
		return keyStorePass;
	}

	public String getTrustStore() {
		return trustStore;
	}

	public String getTrustStorePass() {
		return trustStorePass;
	}

	public String getHttpsPort() {
		return httpsPort;
	}

	public String getWebHttpsPort() {
		return webHttpsPort;
	}

	public boolean isWebHttpsConfig() {		
		return webHttpsConfig;
	}
	
	public String getJmsBrokerName() {
		return jmsBrokerName;
	}
	
	/**
	 * Returned as given, even when it was "none" or blank and no property was set.
	 */
	public String getUserKey() {
		return userKey;
	}
	
	public String getOracleRacOrScan() {
		return this.oracleRacOrScan;
	}
}

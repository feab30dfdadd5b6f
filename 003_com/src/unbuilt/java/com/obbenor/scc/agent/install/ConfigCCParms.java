/*
 * Turns a fixed-order, positional argument array for an installer configuration into named string
 * fields and exposes them through getters. The constructor walks one running index through the
 * array. Sixteen base values are required. Later groups are read only when the array is long
 * enough to reach their first slot, and each group sets a boolean so callers can tell it was
 * given. From the JMS group on, a "." in a group's first slot skips the whole group but still
 * advances the index, so later groups keep their fixed positions. Any failure while parsing
 * becomes a RuntimeException, and no setters exist, so fields change only in the constructor.
 */
package com.obbenor.scc.agent.install;

public class ConfigCCParms
{
	/**
	 * Each of these string fields stays null unless the array reaches its slot; values are stored
	 * exactly as given, with no trimming and no number parsing, so ports are plain strings too.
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
	private String dbSSL;
	private String mssqlGlobal;
	private String httpPort;
	private String httpsPort;
	private String webHttpPort;
	private String webHost;
	private String webHttpsPort;
	private String adminUserPw;
	private String adminUserId;
	private String autoStopJavaWebAppServer;
	private String eventRepositoryAuth;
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
	private String jreTrustStorePass;
	private String cognosDispatcherPort;
	private String cognosDBName;
	private String cognosDBHost;
	private String cognosDBPort;
	private String cognosDBUser;
	private String cognosDBPassword;
	private String cognosSecureFlag;
	private String cognosCertAlias;
	private String cognosAutoStart;
	private String emailHostname;
	private String emailPort;
	private String emailUser;
	private String emailPassword;
	private String emailRespond;
	private String ccAdminEmailAddress;
	private String chosenInstallSet;
	private String userKey;
	private String oracleRacOrScan;

	/**
	 * Set true only after all sixteen base slots are read; stays false for a null array, an empty
	 * array or a lone dash option.
	 */
	private boolean anyParmSpecified = false;
	private boolean httpsConfig = false;
	private boolean webHttpsConfig = false;
	private boolean adminUserPwConfig = false;
	private boolean adminUserIdConfig = false;
	private boolean keyTrustStoreConfig = false;
	private boolean jrePasswordConfig = false;
	/**
	 * Stays -1 when no array is given or it is a lone dash option; otherwise holds the raw array
	 * length, which is 0 for an empty array.
	 */
	private int noOfParms = -1;
	private boolean allStagingDbParms = false;
	private boolean allDbParms = false;
	private boolean allJmsParms = false;
	private boolean allcognosParms = false;
	private boolean allemailParms = false;  
	private boolean allSecureDbParms = false; 

	/**
	 * Scratch holder for the first slot of a skippable group, peeked at idx+1 before idx moves.
	 */
	private String stringTemp="";

	/**
	 * Placeholder argument that marks a skippable group or single slot as not given.
	 */
	private static final String PERIOD = ".";

	/**
	 * Slot layout: 0-15 base, 16-24 staging DB, 25-30 email, 31-37 Cognos DB, 38-42 single slots,
	 * 43-58 JMS, 59-62 security, 63-66 keystore and 67-71 single slots, so 72 arguments fill every
	 * field. Each length check matches a group's first slot. A length that starts a group but ends
	 * inside it, such as 20, reads past the end and fails.
	 */
	public ConfigCCParms(String[] args) 
	{
		// A single argument that starts with a dash is taken as an option rather than a parameter
		// list, so it counts as no arguments and noOfParms stays -1.
		if (args != null && args.length == 1 && args[0].startsWith("-"))
			args = null;
		if (args != null)
			noOfParms = args.length;

		if (args != null && args.length > 0)
		{
			try
			{
				// With 1 to 15 arguments one of these reads throws, so any object built from a
				// non-empty array has every base field set.
				int idx = 0;
				this.engineName = args[idx];
				idx++;
				this.dbType = args[idx];
				idx++;
				this.dbHost = args[idx];
				idx++;
				this.dbPort = args[idx];
				idx++;
				this.dbUser = args[idx];
				idx++;
				this.dbPass = args[idx];
				idx++;
				this.dbName = args[idx];
				idx++;
				this.dbLoc = args[idx];
				idx++;
				this.dbInit = args[idx];
				idx++;
				this.dbDrivers = args[idx];
				idx++;
				this.mssqlGlobal = args[idx];	
				// This is set before the remaining base slots are read, but construction fails
				// below 16 arguments, so it is true for every array that parses.
				allDbParms = true;
				idx++;
				this.httpPort = args[idx];
				idx++;
				this.webHttpPort =  args[idx];
				idx++;
				this.webHost = args[idx];
				idx++;            
				this.autoStopJavaWebAppServer =  args[idx];
				idx++;
				this.eventRepositoryAuth = args[idx];
				anyParmSpecified = true;
				// Staging DB takes slots 16-24; with 17 to 24 arguments the block reads past the
				// end and fails.
				if (args.length > 16) 
				{
					idx++;
					this.stagingDb = args[idx];
					idx++;
					this.stagingDbType = args[idx];
					idx++;
					this.stagingDbHost = args[idx];
					idx++;
					this.stagingDbPort = args[idx];
					idx++;
					this.stagingDbUser = args[idx];
					idx++;
					this.stagingDbPass = args[idx];
					idx++;
					this.stagingDbName = args[idx];
					idx++;
					this.stagingDbLoc = args[idx];
					idx++;
					this.stagingDbInit = args[idx];
					allStagingDbParms = true;
				}
				// Email takes slots 25-30 and needs at least 31 arguments once entered.
				if (args.length > 25) 
				{
					idx++;
					this.emailHostname = args[idx];
					idx++;
					this.emailPort = args[idx];
					idx++;
					this.emailUser = args[idx];
					idx++;
					this.emailPassword= args[idx];
					idx++;
					this.emailRespond= args[idx];
					idx++;
					this.ccAdminEmailAddress= args[idx];
					allemailParms = true;
				}
				// Cognos DB takes slots 31-37 and needs at least 38 arguments once entered.
				if (args.length > 31)
				{
					idx++;
					this.cognosDBHost= args[idx];
					idx++;
					this.cognosDBPort= args[idx];
					idx++;
					this.cognosDBName= args[idx];
					idx++;
					this.cognosDBUser= args[idx];
					idx++;
					this.cognosDBPassword= args[idx];
					idx++;
					this.cognosDispatcherPort= args[idx];
					idx++;
					this.cognosAutoStart= args[idx];
					allcognosParms = true;
				}
				// Slots 38 to 42 are each optional and are read in order only if the array reaches
				// them.
				if (args.length > 38)
				{
					idx++;
					this.chosenInstallSet = args[idx];
				}  
				if (args.length > 39)
				{
					idx++;
					this.userKey = args[idx];
					// "none" means no user key is given
					if (userKey != null && userKey.trim().length() > 0  &&  !userKey.equalsIgnoreCase("none"))
					{
						// The key is placed in a JVM-wide system property, visible to any code in
						// this process, and the Installer is told through
						// setInstallAnywhereRunning(true). A blank key or "none" sets neither.
						System.setProperty("root.pass.user.key", userKey);
						Installer.setInstallAnywhereRunning(true);
					}
				}  
				if (args.length > 40)
				{
					idx++;
					this.oracleRacOrScan = args[idx];
				}  
				if (args.length > 41) 
				{
					idx++;
					// Slots 41 and 42 can later be overwritten by slots 61 and 62 of the security
					// group.
					this.cognosSecureFlag= args[idx];
				}
				if (args.length > 42) 
				{
					idx++;
					this.cognosCertAlias= args[idx];
				}
				if (args.length > 43) 
				{
					// Peeks at slot 43 without moving idx, which is 42 here.
					this.stringTemp = args[idx+1];			        
					if (stringTemp.trim() != null &&   stringTemp.trim().equals(PERIOD)) // "." skips the whole group
					{				        	
						// Moves idx from 42 to 58, so the security check peeks at slot 59. Slots
						// 44-58 are ignored but must still be present for later groups to line up.
						idx = idx + 16;
					}
					else
					{
						idx++;
						this.jmsEnable= args[idx];
						idx++;
						this.jmsType= args[idx];
						idx++;
						this.jmsHost= args[idx];
						idx++;
						this.jmsPort= args[idx];
						idx++;
						this.jmsQueueManager= args[idx];
						idx++;
						this.jmsChannel= args[idx];
						idx++;
						this.jmsSubject= args[idx];
						idx++;
						this.jmsTopic= args[idx];
						idx++;
						this.jmsUserid= args[idx];
						idx++;
						this.jmsPassword= args[idx];
						idx++;
						this.jmsEmbedBroker= args[idx];
						idx++;
						this.jmsDataDirectory= args[idx];
						idx++;
						this.jmsTimeToLive= args[idx];
						idx++;
						this.jmsRetries= args[idx];
						idx++;
						this.jmsRetryWait= args[idx]; 
						idx++;
						this.jmsBrokerName= args[idx];
						// Set only when all sixteen JMS slots were read, that is, when slot 43 was
						// not ".".
						allJmsParms = true;  
					}
				} 
				if (args.length > 59)
				{//security extensions, or "." to skip them
					// idx is 58 here, so this peeks at slot 59 whether the JMS group was read or
					// skipped.
					stringTemp = args[idx+1];    
					if (stringTemp.trim() != null &&   stringTemp.trim().equals(PERIOD))
					{   
						// Moves idx from 58 to 62; slots 60-62 are ignored, and the keystore check
						// then peeks at slot 63.
						idx = idx + 4;
					}
					else 
					{
						idx++;
						this.dbSSL= args[idx];
						idx++;
						this.stagingDbSSL= args[idx];
						idx++;
						// Overwrites any Cognos flag and alias already taken from slots 41 and 42.
						this.cognosSecureFlag= args[idx];
						idx++;
						this.cognosCertAlias= args[idx];   
						allSecureDbParms = true;
					}
				}  
				if (args.length > 63)
				{//keystore parms 
					// idx is 62 here, so this peeks at slot 63.
					stringTemp = args[idx+1];    
					if (stringTemp.trim() != null &&   stringTemp.trim().equals(PERIOD))
					{   
						// Moves idx from 62 to 66; slots 64-66 are ignored.
						idx = idx + 4;
					} 
					else 
					{
						idx++;
						this.keyStore= args[idx];
						idx++;
						this.keyStorePass= args[idx];
						idx++;
						this.trustStore= args[idx];
						idx++;
						this.trustStorePass= args[idx];   
						keyTrustStoreConfig = true;
					}
				}  
				// Slots 67 to 71 are single optional values, each with its own "." check. A "."
				// advances idx by one so the next slot keeps its position, and the matching config
				// flag stays false.
				if (args.length > 67)
				{//httpsPort
					stringTemp = args[idx+1];    
					if (stringTemp.trim() != null &&   stringTemp.trim().equals(PERIOD))
					{   
						idx++;
					}
					else
					{
						idx++;
						this.httpsPort= args[idx]; 
						this.httpsConfig = true;
					}
				} 
				if (args.length > 68)
				{//webHttpsPort
					// Peeks at slot 68; idx is 67 here whether or not slot 67 held ".".
					stringTemp = args[idx+1];    
					if (stringTemp.trim() != null &&   stringTemp.trim().equals(PERIOD))
					{   
						idx++;
					}
					else
					{
						idx++;
						this.webHttpsPort= args[idx];
						this.webHttpsConfig = true; 
					}
				}     
				if (args.length > 69)
				{//adminUserPw
					// Slot 69; "." leaves adminUserPw null and adminUserPwConfig false.
					stringTemp = args[idx+1];    
					if (stringTemp.trim() != null &&   stringTemp.trim().equals(PERIOD))
					{   
						idx++;
					}  
					else 
					{
						idx++;
						this.adminUserPw= args[idx];
						adminUserPwConfig = true;
					}
				}  
				if (args.length > 70)
				{//adminUserId
					// Slot 70; "." leaves adminUserId null and adminUserIdConfig false.
					stringTemp = args[idx+1];    
					if (stringTemp.trim() != null &&   stringTemp.trim().equals(PERIOD))
					{   
						idx++;
					}  
					else 
					{
						idx++;
						this.adminUserId= args[idx];
						adminUserIdConfig = true;						
					}
				}   
				if (args.length > 71)
				{//jreTrustStorePass
					// Slot 71 is the last slot read; any arguments beyond it are ignored.
					stringTemp = args[idx+1];    
					if (stringTemp.trim() != null &&   stringTemp.trim().equals(PERIOD)){
					idx++;
				}  
				else 
				{
					idx++;
					this.jreTrustStorePass= args[idx];
					jrePasswordConfig = true;
				}
			}  				
			}
			catch(Throwable t)
			{
				// Every failure, including an out-of-range read or a failure from the Installer
				// call, is printed and rethrown unchecked with its message, so callers never
				// receive a partly parsed object.
				t.printStackTrace();
				throw new RuntimeException("Error while parsing configCCParms. Error:" + t.getMessage());
			}
		}
		else
		{
			anyParmSpecified = false;
		}
	}

	public static void main(String[] args) 
	{
	}

	/**
	 * @return the allStagingDbParms
	 */
	public boolean allStagingDbParms() {
		return allStagingDbParms;
	}

	/**
	 * True for every object built from a non-empty array, the same as isAnyParmSpecified.
	 */
	public boolean allDbParms() {
		return allDbParms;
	}


	/**
	 * @return the stagingDb
	 */
	public String getStagingDb() {
		return stagingDb;
	}

	/**
	 * @return the stagingDbInit
	 */
	public String getStagingDbInit() {
		return stagingDbInit;
	}

	/**
	 * @return the stagingDbLoc
	 */
	public String getStagingDbLoc() {
		return stagingDbLoc;
	}

	/**
	 * @return the stagingDbHost
	 */
	public String getStagingDbHost() {
		return stagingDbHost;
	}

	/**
	 * @return the stagingDbName
	 */
	public String getStagingDbName() {
		return stagingDbName;
	}

	/**
	 * @return the stagingDbPass
	 */
	public String getStagingDbPass() {
		return stagingDbPass;
	}

	/**
	 * @return the stagingDbPort 
	 */
	public String getStagingDbPort() {
		return stagingDbPort;
	}

	/**
	 * @return the stagingDbType
	 */
	public String getStagingDbType() {
		return stagingDbType;
	}

	/**
	 * @return the stagingDBUser
	 */
	public String getStagingDbUser() {
		return stagingDbUser;
	}

	/**
	 * @return the dbDrivers
	 */
	public String getDbDrivers() {
		return dbDrivers;
	}

	
	/**
	 * @return the dbHost
	 */
	public String getDbHost() {
		return dbHost;
	}

	/**
	 * @return the dbInit
	 */
	public String getDbInit() {
		return dbInit;
	}

	/**
	 * @return the dbLoc
	 */
	public String getDbLoc() {
		return dbLoc;
	}

	/**
	 * @return the dbName
	 */
	public String getDbName() {
		return dbName;
	}

	/**
	 * @return the dbPass
	 */
	public String getDbPass() {
		return dbPass;
	}

	/**
	 * @return the dbPort 
	 */
	public String getDbPort() {
		return dbPort;
	}

	/**
	 * @return the dbType
	 */
	public String getDbType() {
		return dbType;
	}

	/**
	 * @return the dbUser
	 */
	public String getDbUser() {
		return dbUser;
	}

	/**
	 * @return the engineName
	 */
	public String getEngineName() {
		return engineName;
	}

	/**
	 * @return the httpPort
	 */
	public String getHttpPort() {
		return httpPort;
	}

	/**
	 * @return the webHost
	 */
	public String getJettyHostName()  {
		// Returns the web host from slot 13.
		return webHost;
	}


	/**
	 * @return the webHttpPort
	 */
	public String webContainerHttpPort() {
		// Returns the web HTTP port from slot 12.
		return webHttpPort;
	}    


	/**
	 * False for a null array, an empty array or a lone dash option; true after a successful parse
	 * of anything else.
	 */
	public boolean isAnyParmSpecified() {
		return anyParmSpecified;
	}

	/**
	 * @return the httpsConfig
	 */
	public boolean isHttpsConfig() {
		// True only when slot 67 exists and is not "."; getHttpsPort is null otherwise.
		return httpsConfig;
	}


	public  boolean isKeyTrustStoreConfig() {
		// True only when slot 63 exists and is not "."; the four keystore getters are null
		// otherwise.
		return keyTrustStoreConfig;
	}


	public  boolean isJrePasswordConfig() {
		return jrePasswordConfig;
	}


	/**
	 * @return noOfParms
	 */
	public int getNoOfParms() {
		// Distinguishes no array (-1) from an empty one (0); otherwise gives the length as given,
		// including extra arguments past slot 71.
		return noOfParms;
	}

	//jms parms 
	/**
	 * @return the jmsEnable
	 */
	public String getJmsEnable() {
		return jmsEnable;
	}


	/**
	 * @return the jmsType
	 */
	public String getJmsType() {
		return jmsType;
	}


	/**
	 * @return the jmsHost
	 */
	public String getJmsHost() {
		return jmsHost;
	}


	/**
	 * @return the jmsPort
	 */
	public String getJmsPort() {
		return jmsPort;
	}


	/**
	 * @return the jmsQueueManager
	 */
	public String getJmsQueueManager() {
		return jmsQueueManager;
	}


	/**
	 * @return the jmsChannel
	 */
	public String getJmsChannel() {
		return jmsChannel;
	}


	/**
	 * @return the jmsSubject
	 */
	public String getJmsSubject() {
		return jmsSubject;
	}


	/**
	 * @return the jmsTopic
	 */
	public String getJmsTopic() {
		return jmsTopic;
	}


	/**
	 * @return the jmsUserid
	 */
	public String getJmsUserid() {
		return jmsUserid;
	}


	/**
	 * @return the jmsPassword
	 */
	public String getJmsPassword() {
		return jmsPassword;
	}


	/**
	 * @return the jmsEmbedBroker
	 */
	public String getJmsEmbedBroker() {
		return jmsEmbedBroker;
	}

	/**
	 * @return the jmsDataDirectory
	 */
	public String getJmsDataDirectory() {
		return jmsDataDirectory;
	}

	/**
	 * @return the jmsTimeToLive
	 */
	public String getJmsTimeToLive() {
		return jmsTimeToLive;
	}


	/**
	 * @return the jmsRetries
	 */
	public String getJmsRetries() {
		return jmsRetries;
	}


	/**
	 * @return the jmsRetryWait
	 */
	public String getJmsRetryWait() {
		return jmsRetryWait;
	}


	/**
	 * @return the allJmsParms
	 */
	public boolean getAllJmsParms() {
		// True only when the array reaches slot 43 and that slot is not ".".
		return allJmsParms;
	}


	/**
	 * @return the cognosDispatcherPort
	 */
	public String getCognosDispatcherPort() {
		return cognosDispatcherPort;
	}


	/**
	 * @return the cognosAutoStart
	 */
	public String getCognosAutoStart() {
		return cognosAutoStart;
	}


	/**
	 * @return the cognosDBName
	 */
	public String getCognosDBName() {
		return cognosDBName;
	}


	/**
	 * @return the cognosDBHost
	 */
	public String getCognosDBHost() {
		return cognosDBHost;
	}


	/**
	 * @return the cognosDBPort
	 */
	public String getCognosPort() {
		// Returns the Cognos DB port from slot 32.
		return cognosDBPort;
	}


	/**
	 * @return the cognosDBUser
	 */
	public String getCognosDBUser() {
		return cognosDBUser;
	}


	/**
	 * @return the cognosDBPassword
	 */
	public String getCognosDBPassword() {
		return cognosDBPassword;
	}


	/**
	 * @return the allcognosParms
	 */
	public boolean isAllcognosParms() {
		return allcognosParms;
	}


	/**
	 * @return the allemailParms
	 */
	public boolean isAllemailParms() {
		return allemailParms;
	}


	/**
	 * @return the emailHostname
	 */
	public String getEmailHostname() {
		return emailHostname;
	}


	/**
	 * @return the emailPort
	 */
	public String getEmailPort() {
		return emailPort;
	}


	/**
	 * @return the emailUser
	 */
	public String getEmailUser() {
		return emailUser;
	}


	/**
	 * @return the emailPassword
	 */
	public String getEmailPassword() {
		return emailPassword;
	}


	/**
	 * @return the emailRespond
	 */
	public String getEmailRespond() {
		return emailRespond;
	}


	public String getCCAdminEMail(){
		return ccAdminEmailAddress;
	} 


	/**
	 * @return the DbSSL
	 */
	public String getDbSSL(){
		return dbSSL;
	} 

	/**
	 * @return the mssqlGlobal
	 */
	public String getMssqlGlobal() {
		return mssqlGlobal;
	}


	/**
	 * @return the eventRepositoryAuth
	 */
	public String getEventRepositoryAuth() {
		return eventRepositoryAuth;
	}



	/**
	 * @return the stagingDbSSL
	 */
	public  String getStagingDbSSL() {
		return stagingDbSSL;
	}



	/**
	 * @return the cognosSecureFlag
	 */
	public  String getCognosSecureFlag() {
		// Comes from slot 41, or from slot 61 when the security group is given and read after it.
		return cognosSecureFlag;
	}


	/**
	 * @return the cognosCertAlias
	 */
	public  String getCognosCertAlias() {
		// Comes from slot 42, or from slot 62 when the security group is given and read after it.
		return cognosCertAlias;
	}


	/**
	 * @return the chosenInstallSet
	 */
	public String getChosenInstallSet() 
	{
		return chosenInstallSet;
	}


	/**
	 * @return the autoStopJavaWebAppServer
	 */
	public String getJavaWebAppServerAutoStop() {
		return autoStopJavaWebAppServer;
	}


	/**
	 * @return the keyStore
	 */
	public  String getKeyStore() {
		return keyStore;
	}


	/**
	 * @return the keyStorePass
	 */
	public  String getKeyStorePass() {
		return keyStorePass;
	}


	/**
	 * @return the trustStore
	 */
	public  String getTrustStore() {
		return trustStore;
	}


	/**
	 * @return the trustStorePass
	 */
	public  String getTrustStorePass() {
		return trustStorePass;
	}


	/**
	 * @return jreTrustStorePass
	 */
	public String getJreTrustStorePass() {
		return jreTrustStorePass;
	}

	/**
	 * @return the httpsport
	 */
	public String getHttpsPort() {
		// Null unless slot 67 held something other than "."; check isHttpsConfig before using it.
		return httpsPort;
	}

	public String getWebHttpsPort() {
		return webHttpsPort;
	}

	public boolean isWebHttpsConfig() {
		// True only when slot 68 exists and is not ".".
		return webHttpsConfig;
	}

	/**
	 * @return the jmsBrokerName
	 */
	public String getJmsBrokerName(){
		return jmsBrokerName;
	}


	/**
	 * @return the userKey
	 */
	public String getUserKey() {
		// Returns the slot 39 value as given, even when it is blank or "none"; only the
		// constructor filters those out.
		return userKey;
	}


	/**
	 * @return the oracleRacOrScan
	 */
	public String getOracleRacOrScan() {
		return oracleRacOrScan;
	}

	/**
	 * @return adminUserPw
	 */
	public String getAdminUserPassword() {
		// Null unless slot 69 held something other than ".".
		return adminUserPw;
	}
}

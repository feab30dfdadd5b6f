/*
 * Runs the installer step that configures the report server (Cognos): it works out the database,
 * dispatcher, auto-start and HTTPS settings, saves them, and applies them to the report server
 * install. configure is the entry point and calls the other steps in order. It first fills the
 * public instance fields from the JDBC service configuration, then overrides them from nine
 * command-line arguments, from stored InstallationInfo properties or from an interactive console
 * dialogue. Those fields are the state shared with
 * CCenterInstallCognosConfiguration.updateCognosConfiguration, which receives this object, so
 * every value must be set before that call. When a change is pending, configure writes the service
 * XML, can test the database connection, imports the report server certificate into the trust
 * store, records the values in InstallationInfo and stores the encrypted XML in the CC_FILES
 * table.
 */
package com.obbenor.scc.agent.services.cognos;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Array;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.rule.action.StreamConsumer;
import com.obbenor.scc.agent.CCNameConfigurator;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.KeyStoreTrustStoreConfig;
import com.obbenor.scc.agent.install.InstallErrorCodeList;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.action.EMailService;
import com.obbenor.scc.agent.services.action.EmailServiceAttr;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.jdbc.DBConn;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.DB_Init;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.JdbcDriverConfig;
import com.obbenor.scc.agent.services.jmx.HttpConnectorUtil;
import com.obbenor.scc.agent.services.security.ClientKeystoreUtil;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.CCInstallStatus;
import com.obbenor.scc.common.CCenterInstallCognosConfiguration;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.util.NetworkUtil;
import com.obbenor.scc.utility.batch.BatchPassword;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one configuration run's values in public fields. configure populates them, and the updater
 * reads them by receiving this instance, so the fields act as the hand-off between resolving
 * values and applying them.
 */
public class CognosReportServiceInstaller {

  /**
   * Set when the database password was decrypted from the report service XML stored in CC_FILES.
   * It forces the save block in configure even when nothing else changed, and it makes
   * isCognosConfigEncrypted return true without reading cogstartup.xml.
   */
  boolean isPasswordReadFromCognosReportServiceXMLFile = false;

  /**
   * True only in Oracle RAC mode when exactly one host and one port were given. checkConnection
   * passes it to DBConn, and configure copies it into the static flag of
   * CCenterInstallCognosConfiguration.
   */
  private boolean isOracleSCAN = false;
	
	/**
	 * Holds InstallationInfo.TRUE_STRING or FALSE_STRING on the stored-values and console paths;
	 * on the nine-argument path it is args[8] exactly as given.
	 */
	public String autoStartStop;
	public String dispatcherPort;
	public String cognosSecureListenPort;
	public String dispatcherHostName = "localhost";
	public String namespace = "SCC_Cognos";
	/**
	 * Name of the report server's own database; when no stored value exists it defaults to the SCC
	 * database name plus "C", so "SCCDB" becomes "SCCDBC". For DB2 on z/OS the console stores it
	 * as "location.name".
	 */
	public String dBName = null;
	public String sccDBName = null;
	public String dbType = null;

	/**
	 * The arrays are non-null only in Oracle RAC mode and hold one entry per node. In that mode
	 * configure puts the first entry in dbHostname/dbPort, while the console dialogue stores the
	 * semicolon-joined list there instead.
	 */
	public String[] dbHostnames=null;
	public String dbHostname = null;
	public String[] dbPorts=null;
	public String dbPort = null;

	public String dbUserid = null;
	public String dbPassword = null;

	public String emailHost = null;
	public String emailPort = null;
	public String emailUser = null;
	public String emailPassword = null;
	public String emailRespond = null;

	public String dispatcherHost=null;
	public String dbLoc=null;

	/**
	 * Comes from args[6]; "Y" or "true", in any case, turns on the secure connection flag and sets
	 * cognosHTTPS to "Y". cognosHTTPS is also the default answer for the console HTTPS question.
	 */
	public String dbssl="N"; 
	public String certAlias="scccognos"; 
	public String cognosHTTPS="N";
	/**
	 * Default dispatcher port. The console tells the user that this port and the next thirteen are
	 * used, so 58085 reserves 58085 through 58098.
	 */
	public	static final String DEFAULT_PORT_REPORT_SERVER = "58085";

	public static final String EMPTY_STRING = "";

	private static final String COGNOS_REPORT_SERVICE = "Cognos";  

	private static final String ECLIPSE = "ECLIPSE";

  /**
   * Set once when the class loads, and only when the ECLIPSE system property equals "true"
   * ignoring case; while set, configure skips the database connection check.
   */
  private static boolean isEclipseEnvironment = false;
  
  static {
    if (System.getProperty(ECLIPSE) != null && System.getProperty(ECLIPSE).equalsIgnoreCase("true"))
      isEclipseEnvironment = true;
  }

	/**
	 * Path of the exported root certificate, built when the class loads, so ConfigMgr must already
	 * be usable at that point. configure imports it into the trust store only if the file exists
	 * after extractCognosRootCertificate runs.
	 */
	private static String cognosCertLocation = ConfigMgr.getInstance().getConfigDirAbsolutePath() + Constants.FILE_SEP + "../Cognos/bin"
		+ Constants.FILE_SEP + "cacert.cer";

	/**
	 * Jar file name that copySecurityJar copies from the report server's JRE ext directory to the
	 * SCC JRE ext directory when HTTPS is configured.
	 */
	private static String securityLibrary = "bcprov-jdk14-145.jar";

  private static final Logger logger = Logger.Factory.getLogger(CognosReportServiceInstaller.class);

	/**
	 * Static flags outlive any one instance in the JVM; this class sets them to true and never
	 * clears them, so a later configure call in the same JVM inherits them.
	 */
	private static boolean pendingUpdate = false;
    private static boolean isSilentInstall = false;


  /**
   * Resolves every setting and, if anything is pending, saves and applies it. A nine-element args
   * supplies host, port, database name, user, password, dispatcher port, SSL flag, certificate
   * alias and auto-start, in that order. Any other non-empty args takes values from stored
   * properties but still counts as a silent install. Null or empty args runs the console dialogue.
   * Failures while driver files are copied end the JVM, and a failed connection check halts the
   * install.
   */
  public void configure( String[] args) throws Exception {

		// The newer driver directory is cleared before anything else; handleDBDrivers later clears
		// it again together with the older drivers directory before copying.
		String cognos10DestDir = getCognos10DestDir();
		deleteExistingJDBCDrivers(cognos10DestDir);

    String hostName = null;
    String port = null;

	  InstallUtil.logTitle( logger, "Cognos Configuration.");

    String fileName = "JDBCService.xml";
    String conf_dir = System.getProperty("CONFIG_DIR");

		// The email settings come from CC_FILES first and from disk otherwise. Spaces in the SMTP
		// host are turned into dots, so "mail host com" becomes "mail.host.com".
		String emailXML = readEmailServiceConfig(conf_dir + "/services/system", "EMailService.xml");
    EmailServiceAttr emsa = new EmailServiceAttr(emailXML, false);
    this.emailHost = emsa.getSMTPHostName();
		this.emailHost = emailHost.replaceAll(" ",".");

    // A missing SMTP port defaults to "25"; otherwise the value is turned into text by
    // concatenation.
    if (emsa.getSMTPHostPort() == null) {
    	this.emailPort = "25";
    } else {
    	this.emailPort = emsa.getSMTPHostPort() + "";
    }
    // Null user and password are replaced by empty strings, so anything that later reads these
    // fields gets "" rather than null.
    this.emailUser = emsa.getSMTPUserId();
    if (emailUser == null) {
      emailUser = "";
    }
    if (emsa.getSMTPPassword() == null) {
      emailPassword = "";
    } else {
      emailPassword = new String(emsa.getSMTPPassword());
    }
    this.emailRespond = emsa.getSMTPFromAddr();

    // The SCC JDBC configuration from services/system under CONFIG_DIR supplies the fallback value
    // for every database field and is the only source of dbLoc and dbType.
    JDBCService js = new JDBCService();
    File f = new File(conf_dir + "/services/system/" + fileName);
    String fp = f.getAbsolutePath();
    JdbcConfiguration jdbcConfiguration = js.getJdbcConfiguration(fp);
    // Prefer the encrypted password stored in the Cognos service configuration;
    // fall back to the JDBC configuration password when it cannot be decrypted.
    String cognosConfigurationFileLocation = getPath(CognosReportServiceConfig.FILE_NAME);
    if(cognosConfigurationFileLocation != null) {
      String dir = getPath();
      // Decryption is attempted only when CC_FILES holds a record for the service file in the
      // system services directory.
      String xml =  FilesTableAdapter.getInstance().findContentByPathAndName(dir,CognosReportServiceConfig.FILE_NAME);

			if(xml != null) {
				CognosReportServiceConfig svcConfig = new CognosReportServiceConfig(cognosConfigurationFileLocation);
				svcConfig.initialize();
				String lpassword = svcConfig.getDBPassword();
				try {
	      		//decrypt the password and set it to the dbPassword
	     		byte[] pwd = PasswordHelper.decryptPassword(lpassword, true);
	      		dbPassword = new String(pwd);
	      		isPasswordReadFromCognosReportServiceXMLFile = true;
	       	} catch (Throwable t) {
					isPasswordReadFromCognosReportServiceXMLFile = false;
	       		//do it from JdbcConfiguration
	       		this.dbPassword = jdbcConfiguration.getPassword();
	    	}
			} else {
				this.dbPassword = jdbcConfiguration.getPassword();
			}  
		}  
    // These JDBC values are assigned every time, but the branches below overwrite host, port and
    // user; dbLoc and dbType keep these values.
    this.dbUserid = jdbcConfiguration.getUser();
    this.dbPort = jdbcConfiguration.getDbPort();
    this.dbHostname = jdbcConfiguration.getDbHost();
    this.sccDBName = jdbcConfiguration.getDatabase();
    this.dbLoc = jdbcConfiguration.getDbLoc();
    dbType = jdbcConfiguration.getDbType();

		// Nine arguments are taken as the silent-install values, in order.
		if (args != null && args.length == 9) {

			dbHostname = args[0];
			dbPort = args[1];

			dBName = args[2];
			dbUserid = args[3];
			dbPassword = args[4];
			dispatcherPort = args[5];
			dbssl = args[6];
	
			// A null alias argument falls back to the default alias "scccognos".
			this.certAlias = args[7];
			
			if (this.certAlias == null) {
				this.certAlias = "scccognos";
			}

			this.autoStartStop = args[8];
			
			// The secure flag is written to InstallationInfo at once, because the later steps of
			// configure test the flag there rather than the cognosHTTPS field.
			if ("Y".equalsIgnoreCase(dbssl) || "true".equalsIgnoreCase(dbssl) ) {
				InstallationInfo.setProperty( InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, InstallationInfo.TRUE_STRING);
				InstallationInfo.setProperty(InstallationInfo.COGNOS_CERTIFICATE_ALIAS, this.certAlias);
				cognosHTTPS = "Y";
			} 
			else {
				InstallationInfo.setProperty( InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, InstallationInfo.FALSE_STRING);
				cognosHTTPS = "N";				
			}

		 } else {
			// set previous installation values, if available

			dbHostname = InstallationInfo.getProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_HOSTNAME);
			// For host, port and user, a stored value that is empty, null or "~" means "use the
			// SCC database value" from the JDBC configuration.
			if (dbHostname == null || dbHostname.equals("") || dbHostname.equals("~")) {
				dbHostname = jdbcConfiguration.getDbHost();
			}

			dbPort = InstallationInfo.getProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_PORT);
			if (dbPort == null || dbPort.equals("") || dbPort.equals("~")) {
				dbPort = jdbcConfiguration.getDbPort();
			}
			dbUserid = InstallationInfo.getProperty(InstallationInfo.COGNOS_CONFIGURATION_USERID);
			if (dbUserid == null || dbUserid.equals("") || dbUserid.equals("~")) {
				dbUserid = jdbcConfiguration.getUser();				
			}
			dBName = InstallationInfo.getProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_NAME);	

			// Empty or missing gives the derived default (for example "SCCDB" gives "SCCDBC"),
			// while "~" means the report server shares the SCC database itself.
			if (dBName == null || dBName.equals("")) {
				dBName = this.sccDBName +"C";
			}
			else if (dBName.equals("~")) {
				dBName = jdbcConfiguration.getDatabase();				
			}			

			// The dispatcher port defaults to 58085 when nothing is stored, so on this path it is
			// never null afterwards.
			dispatcherPort = InstallationInfo.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT);
			// add some defaults
			if (dispatcherPort == null || dispatcherPort.equals(""))
				dispatcherPort = DEFAULT_PORT_REPORT_SERVER;
			// Anything other than the exact FALSE_STRING, including null, turns auto-start on.
			autoStartStop = InstallationInfo.getProperty(InstallationInfo.COGNOS_AUTO_START);
			if (autoStartStop == null || !autoStartStop.equals(InstallationInfo.FALSE_STRING))
				autoStartStop = InstallationInfo.TRUE_STRING;

						
			// The stored alias is used only when the secure flag is already true; otherwise
			// certAlias stays "scccognos" and cognosHTTPS stays "N".
			if (InstallationInfo.isTrue( InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED)) {
				certAlias = InstallationInfo.getProperty(InstallationInfo.COGNOS_CERTIFICATE_ALIAS);	
				cognosHTTPS = "Y";				
			}						
    }



    // For Oracle, host and port are split on ";". With the RAC flag set, "h1;h2" and "1521;1522"
    // give two-element arrays with dbHostname "h1" and dbPort "1521". Without the flag the arrays
    // are dropped and the fields keep the full strings.
    if(dbType.equalsIgnoreCase(JdbcConfiguration.ORACLE)) {

  		boolean isOracleRacOrScan = InstallationInfo.isTrue(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION);
			dbPorts = dbPort.split(";");
			dbHostnames = dbHostname.split(";");

			if(!isOracleRacOrScan) {
				dbPorts = null;
				dbHostnames = null;
			}
			else {
				dbPort = dbPorts[0];
				dbHostname = dbHostnames[0];

				// A RAC setup with a single host and a single port is treated as SCAN.
				if((dbPorts.length == 1) && (dbHostnames.length == 1)) {
					// a single host and port is treated as an Oracle SCAN address
					setOracleSCAN(true);
				}
			}
		}

	  // The dispatcher host is the web start host name when stored, and otherwise the Jetty DNS
	  // property; it may still be null.
	  this.dispatcherHost = InstallationInfo.getProperty( InstallationInfo.CCENTER_WEB_START_HOSTNAME);
	  
	  if(this.dispatcherHost == null) {
		  this.dispatcherHost = InstallationInfo.getProperty( InstallationInfo.CCENTER_JETTYDNS);
  	}

  	// Drivers are copied before any prompt or save; a copy or configuration failure inside ends
  	// the JVM.
  	handleDBDrivers();

		// Any non-empty args marks a silent install; that flag later suppresses the connection
		// check.
		if( null!= args && args.length > 0){
      isSilentInstall=true;
      logger.info( "GUI install configuration ...");
			logger.info( "ReposCognos database ip value entered is " + this.dbHostname);
			logger.info( "Cognos database port value entered is " + this.dbPort);
			if(dbType.equalsIgnoreCase(JdbcConfiguration.ORACLE)) {
      		logger.info( "Cognos database name (Service Name) value entered is " + this.dBName);
			}
			else {
      		logger.info( "Cognos database name value entered is " + this.dBName);
			}
			logger.info( "Cognos dispatcher user value entered is " + this.dbUserid);
			logger.info( "Cognos dispatcher port value entered is " + this.dispatcherPort);
			logger.info( "Cognos dispatcher host value entered from Java WebSphere Application server configuration step is " + this.dispatcherHost);
			// dispatcherPort can only be null here when args[5] was null, since the stored-values
			// path always supplies a default.
			if( null != this.dispatcherPort )
				pendingUpdate = true;
  		} else {
		logger.info("Command line configuration ...");
		// On a re-run, configureAgain decides whether to prompt. On a first run wantToConfigure
		// returns true, so the dialogue always runs.
		if( InstallationInfo.isDone( InstallationInfo.COGNOS_CONFIGURATION_DONE ) ){
	    	if( this.configureAgain() ){
				// The dialogue also stores host, port, name, user, password and other answers
				// through the setters; its return value is only the dispatcher port.
				setDispatcherPort(this.readCognosParametersFromConsole());
				pendingUpdate = true;
			}
		} else {
			if( this.wantToConfigure() ){
				this.dispatcherPort = this.readCognosParametersFromConsole();				
			    	pendingUpdate = true;
			}
			else
				logger.info("User did not want to configure Cognos ...");
		}
		}
    // Saving also happens when the user declined to reconfigure, as long as the password was
    // decrypted from the stored XML.
    if (pendingUpdate || isPasswordReadFromCognosReportServiceXMLFile) 
	{
    	logger.info( "Saving Cognos changes ...");	    	    	

    	// save db information to cognos xml
			String file = null;	
    	// The service XML is loaded from disk, overwritten field by field and saved back to the
    	// same path.
    	file = getPath(CognosReportServiceConfig.FILE_NAME);  
    	
    	CognosReportServiceConfig svcConfig = new CognosReportServiceConfig( file);
      svcConfig.initialize();
    	try {
    		// An exception from any setter is only logged. The save below still runs with whatever
    		// was set, and hostName/port stay null if the failure came before they were assigned.
    		svcConfig.setDispatcherHostName(this.dispatcherHost);
    		svcConfig.setDispatcherPort( getDispatcherPort() );    		
			svcConfig.setDBName( getDBName() );
			svcConfig.setUserid(this.dbUserid);
			svcConfig.setPassword(this.dbPassword);
			// The namespace written is always "SCC_Cognos", whatever the namespace field holds.
			svcConfig.setNameSpace("SCC_Cognos");

			// RAC arrays are joined with ";", so ["h1","h2"] becomes "h1;h2". The hostName and
			// port locals keep the joined form for the connection check and for InstallationInfo.
			if( dbHostnames != null ){
				String temp = "";
				for(int i=0;i<dbHostnames.length;i++){
					temp+=dbHostnames[i];
					if( i != dbHostnames.length-1 ){
						temp+=";";
					}
				}
				hostName = temp;
				svcConfig.setDBHostname(temp);
			}
			else {
				hostName = this.dbHostname;
				svcConfig.setDBHostname(this.dbHostname);
			}
			if( dbPorts != null ){
				String temp = "";
				for(int i=0;i<dbPorts.length;i++){
					temp+=dbPorts[i];
					if( i != dbPorts.length-1 ){
						temp+=";";
					}
				}
				port = temp;
				svcConfig.setDBPort(temp);
			}
			else {
				port = this.dbPort;
				svcConfig.setDBPort(this.dbPort);
			}

			svcConfig.setDBUserid(dbUserid);
			svcConfig.setDBPassword(dbPassword);
			svcConfig.setCertAlias(this.certAlias);
    	} catch( Exception e ){
    		logger.error(e);
    	}

			svcConfig.save( getPath(CognosReportServiceConfig.FILE_NAME ));

    	// validate DB connection only for a non-silent install outside the eclipse environment
    	if( !isSilentInstall && !CognosReportServiceInstaller.isEclipseEnvironment ) {
			logger.info( "Validating Cognos Database Connection to host: " + hostName  + " ,port: " + port + " ,database: " + this.dBName 
				+ " ,database location: " + this.dbLoc + "...");

			// checkConnection halts the install if the database cannot be reached.
			this.checkConnection( this.dbType, hostName, port, this.dbUserid, this.dbPassword, this.dBName, this.dbLoc);
                }

		// The static SCAN flag of the updater is only ever set to true here, never reset.
		if(isOracleSCAN()) {
			CCenterInstallCognosConfiguration.isOracleSCAN = true;
		}

			
		// The security jar is copied before the updater runs whenever the secure flag is true,
		// including when a later certificate import turns the flag off.
		if(InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED)) {
			logger.info("Copying Cognos Security jar to SCC jre");				
			copySecurityJar();
		}

									
    	// now ready to update Cognos install

    	String msg3 =  "Updating reports server configuration...";
    	System.out.println(msg3);
    	logger.info(msg3);

		    	// The updater reads the fields of this instance, so all values, including
		    	// dispatcherHost and certAlias, must already be final at this point.
		    	CCenterInstallCognosConfiguration.updateCognosConfiguration( this);
				if(InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED)) {			
					logger.info("Configuring secure connection to Cognos");				

					// The root certificate is extracted after the configuration update and before
					// the trust store import that reads cognosCertLocation.
					CCenterInstallCognosConfiguration.extractCognosRootCertificate();					

					try {
						// Failing to read the trust store configuration is only logged, and the
						// secure flag stays true.
						KeyStoreTrustStoreConfig keyStoreTrustStoreCfg = getKeyStoreTrustStoreConfig();

						String trustStorePassword = keyStoreTrustStoreCfg.getTrustStorePass();
						String trustStoreLocation = keyStoreTrustStoreCfg.getTrustStore();
						File f1 = new File(CognosReportServiceInstaller.cognosCertLocation);
							
						// The import runs only when the exported certificate file exists and the
						// trust store location and password are known; otherwise nothing is
						// imported and the flag is unchanged.
						if(f1.exists() && trustStorePassword != null && trustStoreLocation != null && CognosReportServiceInstaller.cognosCertLocation != null ) {						
							try {
								// The old entry under the alias is removed first, then the new
								// certificate is stored under the same alias. A failure here sets
								// the secure flag to "false", so the alias is not recorded below.
								deleteCertIfExists(trustStoreLocation, trustStorePassword, certAlias);
							loadCertificate( trustStoreLocation, trustStorePassword, certAlias, CognosReportServiceInstaller.cognosCertLocation);
							} catch (Throwable e) {
								InstallUtil.p("ERROR: Unable to configure a secure connection to Cognos.");
								logger.error(e); 
								InstallationInfo.setProperty( InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, "false");							
							}

						}

					} catch (Throwable e) {
						logger.error(e); 
					}
					// On Windows the service is started and then stopped right away; the exit
					// values of both runs are ignored.
					if (OSTypes.isWindows() ) {					
						String msg4 =  "Starting and stopping Cognos server to update Cognos server.xml file with secure connection info ...";
						System.out.println(msg4);
						logger.info(msg4);
						startCognosWindowsService();
						stopCognosWindowsService();
					}
				}
				else {			
					logger.info("Secure connection to Cognos set to " + InstallationInfo.isTrue( InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED));				
				}
    	// Both done flags are set, so a later run goes through configureAgain instead of
    	// first-time configuration.
    	InstallationInfo.setDone( InstallationInfo.COGNOS_CONFIGURATION_DONE );
	InstallationInfo.setDone(InstallationInfo.COGNOS_CONFIGURATION_AFTER_MAINT_INSTALL_DONE);
    	// store the db info for Cognos in the installation info
		InstallationInfo.setProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_HOSTNAME, (hostName != null) ? hostName : this.dbHostname);
		// The joined RAC values from the save block are preferred; the plain fields are stored
		// only when the save block failed before assigning them.
		InstallationInfo.setProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_PORT, (port != null) ? port : this.dbPort);
		InstallationInfo.setProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_NAME, this.dBName);
		InstallationInfo.setProperty(InstallationInfo.COGNOS_CONFIGURATION_USERID, this.dbUserid);
    	
    	InstallationInfo.setProperty(InstallationInfo.COGNOS_DISPATCHER_PORT, this.dispatcherPort);
		InstallationInfo.setProperty(InstallationInfo.COGNOS_AUTO_START, this.autoStartStop);  
		if(InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED)) {			
			InstallationInfo.setProperty(InstallationInfo.COGNOS_CERTIFICATE_ALIAS, this.certAlias);  						
    	}
		String msg2 = "Saving report server configuration changes ... Done";
		logger.info(msg2);
		System.out.println(msg2);

        //Get instance of FileTableAdapters
        try {
          // The encrypted XML goes to CC_FILES, updating an existing record or creating a new one.
          // Any failure is logged and printed but does not stop configuration.
          FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();

          //STEP:1 verify: CC_FILES contains entry for .xml file. If YES then proceed to step2 else to step4

          String fullPathToConfigFile = getPath();        //Fetch system services directory
          String SERVICE_FILE_NAME = CognosReportServiceConfig.FILE_NAME;    //Fetch file name
          String serviceXML = filesTableAdapter.findContentByPathAndName(fullPathToConfigFile, SERVICE_FILE_NAME); //Get the content from DB

          if(serviceXML != null) {

            logger.info( " CC_FILES record " + getPath(SERVICE_FILE_NAME) + " exists ...");
            logger.debug("Existing CC_FILES content " + serviceXML);

            //Step2: get the encrypted configuration XML.
            String updatedXML = svcConfig.getEncryptedServiceConfiguration();

            //Step3: Update the record in DB.
			logger.info("Saving the updated config XML to CC_FILES");
            CCFile configObject = new CCFileImpl(fullPathToConfigFile, SERVICE_FILE_NAME, updatedXML);
            filesTableAdapter.update(configObject); //write to DB

          }
          else {

            //CASE: record DOES NOT exists
            //STEP4: Create a new entry in CC_FILES.
            logger.info(" File, " + getPath(SERVICE_FILE_NAME) + ", does not exist ...");
			
            String updatedXML = svcConfig.getEncryptedServiceConfiguration();

			logger.info("Saving the default config XML to CC_FILES");

            CCFile configObject = new CCFileImpl(fullPathToConfigFile, SERVICE_FILE_NAME, updatedXML);
            filesTableAdapter.create(configObject);

          }

          //Lastly if everything passed, Log the action
  			  logger.info("Saved " + getPath(SERVICE_FILE_NAME) + " to CC_FILES");

        } catch (Throwable t) { //End of main try block
          logger.warn("Unable to write Reports Service config to DB", t);
		  System.out.println(t);
        }

	}
	else {
		// Nothing was pending, so no file, property or CC_FILES record is written.
		logger.info("pendingUpdate is: " + pendingUpdate);
		logger.debug("isPasswordReadFromCognosReportServiceXMLFile is: " + isPasswordReadFromCognosReportServiceXMLFile);
	}
	String msg = "Report Server(Cognos) configuration done!";
	logger.info(msg);
	System.out.println(msg);
  }
    //end of configure()



  private void checkConnection( String dbType, String dbHostName, String dbPort, String dbUser, String dbPassword, String database, String location) {
    // Opens a test connection with the resolved values and passes on the SCAN flag. If the
    // connection is invalid, the error details are logged and InstallUtil.halt is called with
    // DB_PARMS_NOT_ABLE_TO_CONNECT.
    logger.info( "Checking Cognos DB Connection ...");
    DBConn con = new DBConn( dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, "N"); 
    
    if(isOracleSCAN()) {
    	con.setOracleSCAN(true);
    }

	
		if (!con.isValid()) {
      String msg = "Unable to make connection to database";
			msg += Constants.LINE_SEP + con.getErrorDetails();
      logger.error( msg);
			InstallUtil.halt( msg, null, InstallErrorCodeList.DB_PARMS_NOT_ABLE_TO_CONNECT);
		}
    logger.info( "Cognos database connection check done ...");
  }
        

  /**
   * Asks to reconfigure only when the email service is not configured and the report server
   * configuration counts as encrypted, or when FORCE_CONFIG_STEPS is set; in every other case it
   * returns true without prompting. For imported configurations the prompt text says review is
   * required.
   */
  private boolean configureAgain() {
    
		if( (!EMailService.emailConfigured && this.isCognosConfigEncrypted() ) || InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS)){
			String warnMessage = "Cognos is already configured.";
			String prompt = "Do you want to reconfigure Cognos(Y/N)?";

			if(InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS)) { 
				prompt="Because this is an imported configuration, existing Cognos values must be reviewed and reconfigured.";
			}
			return InstallUtil.overrideInstallStep( warnMessage, getPreviousValues(), prompt);
		} else {
			return true;
    }        
    
    
  }

  /**
   * Always returns true, so a first-time console run always enters the dialogue.
   */
  private boolean wantToConfigure() {
    
    return true;
    
  }


  /**
   * Builds the lines shown before the reconfigure question from stored InstallationInfo values.
   * Oracle RAC is assumed when the SCC database type is Oracle and the stored host list has more
   * than one ";" part. For MSSQL a second part is shown as the instance name, so "dbhost;INST1"
   * gives host "dbhost" and instance "INST1". In RAC mode, ports are read at the same index as
   * hosts.
   */
  private List<String> getPreviousValues() {
    List<String> previousValues = new ArrayList<String>();
	String previousDbHostnames[]=null;
	String previousDbPorts[]=null;
		boolean isOracleRac = false;	

	previousDbHostnames = InstallationInfo.getProperty( InstallationInfo.COGNOS_CONFIGURATION_DB_HOSTNAME ).split(";");

	if( null != previousDbHostnames && previousDbHostnames.length > 1 ) {
		if( InstallationInfo.getProperty( InstallationInfo.CCENTER_DBTYPE ).equalsIgnoreCase(JdbcConfiguration.ORACLE) ) {
			isOracleRac = true;
		}
	}

	previousDbPorts = InstallationInfo.getProperty( InstallationInfo.COGNOS_CONFIGURATION_DB_PORT ).split(";");
	if( null != previousDbHostnames && null != previousDbPorts ){
	  if( isOracleRac ){
		  for (int i=0;i<previousDbHostnames.length;i++) {
				previousValues.add( "Cognos database host name #" + (i+1) + " = " + previousDbHostnames[i]);
				previousValues.add( "Cognos database port #" + (i+1) + " = " + previousDbPorts[i] );
		  } 
	      } else {	
			  previousValues.add( "Cognos database host name = " + previousDbHostnames[0]);
	    	  if( JdbcConfiguration.MSSQL.equalsIgnoreCase( InstallationInfo.getProperty( InstallationInfo.CCENTER_DBTYPE )) && previousDbHostnames.length > 1) {
	    		  previousValues.add( "Cognos database instance name = " + previousDbHostnames[1]);
	    	  }
	          previousValues.add( "Cognos database port = " + previousDbPorts[0] );
	      }    
	 }

	 if( InstallationInfo.getProperty( InstallationInfo.CCENTER_DBTYPE ).equalsIgnoreCase(JdbcConfiguration.ORACLE) ) {
      if( isOracleRac ) {
    	  previousValues.add( "Cognos database name (Service Name) = " + 
    			  InstallationInfo.getProperty( InstallationInfo.COGNOS_CONFIGURATION_DB_NAME ));
      } else {
          previousValues.add( "Cognos database name (SID) = " + 
			  InstallationInfo.getProperty( InstallationInfo.COGNOS_CONFIGURATION_DB_NAME ));
      }
     } else {
        previousValues.add( "Cognos name = " + 
			InstallationInfo.getProperty( InstallationInfo.COGNOS_CONFIGURATION_DB_NAME ));
   	  }
		 previousValues.add( "Cognos database user ID = " + 
      InstallationInfo.getProperty( InstallationInfo.COGNOS_CONFIGURATION_USERID ));
      previousValues.add( "Cognos database password = ********");
    previousValues.add( "Cognos dispatcher port = " + 
      InstallationInfo.getProperty( InstallationInfo.COGNOS_DISPATCHER_PORT ));
	previousValues.add( "Cognos dispatcher host from Java WebSphere Application server configuration step = "
      + InstallationInfo.getProperty( InstallationInfo.CCENTER_WEB_START_HOSTNAME ));
    
    // Auto-start is reported from the done state of COGNOS_AUTO_START rather than its stored text.
    if( InstallationInfo.isDone( InstallationInfo.COGNOS_AUTO_START )){
      previousValues.add( "Cognos automatic start = Y");
    } else {
      previousValues.add( "Cognos automatic start = N");
    }
    
	// HTTPS lines appear only after the key store and trust store step is done.
	if( InstallationInfo.isDone( InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED )){

		if( InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED)){
			previousValues.add("Cognos using HTTPS = Y");
		previousValues.add("Cognos HTTPS certificate alias = "
					   + InstallationInfo.getProperty( InstallationInfo.COGNOS_CERTIFICATE_ALIAS) ); 
		}
		else { 
			previousValues.add( "Cognos using HTTPS = N");
		}
	}


    return previousValues;
    
  }



   /**
    * Runs the console dialogue in a loop until the user confirms the values and none of them
    * conflicts with a configuration already used by running event processors. Each answer is
    * stored through a setter as soon as it is accepted, so after the loop the fields hold the last
    * round's values. It returns the chosen dispatcher port as text.
    */
   private String readCognosParametersFromConsole() {
		int x = 2;
		String ans = "N";
		String lautoStart=null;
		String ldispatcherPort = null;
		String ldispatcherHostName = null;
		String ldbHostname =null;
		String[] ldbHostnames=null; 
		String ldbPort=null;
		String[] ldbPorts=null; 
		String luserid = null;
		String lpassword = null;
		String lnamespace = null;
		String ldbname = null;
		// Starts at 58085 and is replaced by the dispatcher port in the existing service XML when
		// that port is non-zero.
		String defaultValue = DEFAULT_PORT_REPORT_SERVER;
		String tempWebStartHostName = null;
		String tempDBHostname = null;
		String[] tempDBHostnames=null; 
		String tempDBPort = null;
		String[] tempDBPorts=null; 
		String tempUserid = null;
		String tempNamespace = "SCC_Cognos";
		String tempPassword = null;
		String tempDBName = null;
		String lcertAlias = "scccognos";
		CognosReportServiceConfig svcConfig = null;

		// Defaults come from the existing service XML. Any failure while reading it is logged, and
		// the database name then falls back to the derived default.
		try {
		String file = getPath(CognosReportServiceConfig.FILE_NAME);
		
    	svcConfig = new CognosReportServiceConfig( file );
      svcConfig.initialize();
		if( svcConfig.getDispatcherPort() != 0 ){
	    	defaultValue = svcConfig.getDispatcherPort()+"";
    	}

		if( svcConfig.getDispatcherHostName() != null && svcConfig.getDispatcherHostName().length() >0) {
			tempWebStartHostName = svcConfig.getDispatcherHostName();
		}

		if( svcConfig.getUserid() != null ){
			// "~" in the stored XML means "take this value from InstallationInfo"; for the
			// namespace it means the fixed "SCC_Cognos".
			if(  svcConfig.getUserid().equals("~") ){
				tempUserid = InstallationInfo.getProperty( InstallationInfo.COGNOS_CONFIGURATION_USERID );				
			}
			else {
	    	tempUserid = svcConfig.getUserid();   		
			}
	    	
    	}
    	if( svcConfig.getNameSpace() != null ){
    		if(  svcConfig.getNameSpace().equals("~") ) {
    		 	tempNamespace = "SCC_Cognos";
    		}
			else {
	     		tempNamespace = svcConfig.getNameSpace();
			}
		}
		if( svcConfig.getPassword() != null ){
			tempPassword = svcConfig.getPassword();
    	}
    	// Name resolution: a literal value is used as is. "~" uses the stored property, or the SCC
    	// database name when that is also null or "~". A missing value becomes the SCC name plus
    	// "C".
    	if( svcConfig.getDBName() != null ){
			if(  svcConfig.getDBName().equals("~")){
				tempDBName = InstallationInfo.getProperty( InstallationInfo.COGNOS_CONFIGURATION_DB_NAME);
			if(  tempDBName == null || tempDBName.equals("~")) {
				tempDBName = sccDBName;
			}
			}
			else {
	     		tempDBName = svcConfig.getDBName();
			}
    	} else {
			tempDBName = sccDBName+"C";
    	}


		// Auto-start defaults to true unless exactly FALSE_STRING is stored.
		lautoStart = InstallationInfo.getProperty( InstallationInfo.COGNOS_AUTO_START);
		if( lautoStart == null || !lautoStart.equals( InstallationInfo.FALSE_STRING)){
			lautoStart = InstallationInfo.TRUE_STRING;
		}
		} catch( Throwable e ){
			logger.warn("Warning: Unable to get the existing port value." , e );
			if( tempDBName == null ) {
				tempDBName = sccDBName+"C";
			}
		}

		// The whole dialogue repeats while the answer is "n" in any case, whether the user said so
		// or a mismatch check set it.
		while(ans.toUpperCase().equals("N")){

		 InstallUtil.p("");
		 InstallUtil.p( "Cognos configuration ...");
		 
		 // Without a host name in the XML, the local fully qualified name is used, then the IP
		 // address, then the plain host name.
		 if( tempWebStartHostName == null ){
		         tempWebStartHostName = getDefaultHostName();
		 }

		 ldispatcherHostName = tempWebStartHostName;
		 if( null == ldispatcherHostName || ldispatcherHostName.trim().equals("")){
			ldispatcherHostName = tempWebStartHostName;
		 }

		 // This sets dispatcherHostName; configure writes the separate dispatcherHost field to the
		 // service XML.
		 setDispatcherHostName( ldispatcherHostName );

		 boolean cognos_secure = false;		 
		 String cognos_ans = "N";
		 ldbHostname = "";
		 ldbHostnames=null; 

		 boolean oracle_rac = false;
		 String oracle_ans = "N";
		 String rac = "N";
		 // The RAC question defaults to "Y" when host arrays exist from configure or an earlier
		 // round. Empty input takes the default, and the question repeats until the answer is Y or
		 // N.
		 if( dbType.equalsIgnoreCase(JdbcConfiguration.ORACLE)) {
	    	do {
	    		oracle_ans = "N";
	    		if( dbHostnames != null && dbHostnames.length >= 1 ){
	    			rac = "Y";
	    		}
	    		InstallUtil.prompt( "Is your database for Cognos an Oracle RAC environment?(Y/N) [" + rac + "] : " );
	    		oracle_ans = InstallUtil.readString();
	    		if( oracle_ans == null || oracle_ans.equals("") ){
	    			if(rac.equals("Y")) {
	    				oracle_ans = "Y";	    				
	    			}
	    			else {
	    				oracle_ans = "N";
	    			}
	    		}
	    		oracle_ans = oracle_ans.toUpperCase();
	    	}while( !oracle_ans.equals("Y") && !oracle_ans.equals("N") );

			if( oracle_ans.equals("Y") ) {
				oracle_rac = true;
			}
	    }
		 // The node count defaults to the number of earlier hosts, or to 2 when there were none,
		 // and is asked again until InstallUtil.isNumeric accepts it.
		 if( oracle_rac ) {
	    		String oracle_num = "2";
	    		do {
	    			oracle_num = "2";
	    			if( dbHostnames != null && dbHostnames.length >= 1 ){
	    				oracle_num = dbHostnames.length+"";
	    			}
	    			InstallUtil.prompt( "How many nodes are in this Oracle RAC environment? [" + oracle_num +"]");
	    			oracle_num = InstallUtil.readString();
			   	if(oracle_num.equals("")){
					oracle_num = "2";
	    				if( dbHostnames != null && dbHostnames.length >= 1 ){
	    					oracle_num = dbHostnames.length+"";
	    				}
				}
			}while( !InstallUtil.isNumeric(oracle_num) );
	    		int num = Integer.parseInt(oracle_num);
	    		ldbHostnames = new String[ num];
			ldbPorts = new String[ num];
	    		// Each node gets a host and a port prompt whose defaults are the earlier values at
	    		// the same index. A blank answer with no default asks again, and ports must pass
	    		// the 1 to 65535 range check.
	    		for(int i=0;i<num;i++){
				ldbHostname = "";
	    			do {
	    				String db="";
	    				if( dbHostnames != null && (i < dbHostnames.length)){
	    					db = dbHostnames[i];
	    				}
	    				InstallUtil.prompt( "Provide the database host name for Cognos: " + (i+1)+" ["+db+"]. :");
					ldbHostname = InstallUtil.readString();
					if(ldbHostname == null || ldbHostname.equals("") ){
						ldbHostname = db;

					}
    			}while( ldbHostname != null && ldbHostname.equals("") );
				ldbPort = "";
				boolean goodAnswer = false;
    			do {
    				String prt="";
    				if( dbPorts != null && (i < dbPorts.length)){
    					prt = dbPorts[i];
    				}
				InstallUtil.prompt( "Provide the database port number for Cognos: " + (i+1)+" ["+prt+"]. :");
				ldbPort = InstallUtil.readString();
					if(ldbPort == null || ldbPort.equals("") ){
						ldbPort = prt;
					}
				goodAnswer = InstallUtil.isValidRange( ldbPort, false);
				if(!goodAnswer){
					InstallUtil.p( "The port that is specified must be between 1 - 65535" );
				}
    			}while( !goodAnswer );
			
				ldbHostnames[i] = ldbHostname;
				ldbPorts[i] = ldbPort;
	    		}
	    		// Hosts and ports are joined with ";" into the fields, and the arrays replace the
	    		// instance arrays, so the next round offers them as defaults.
	    		String temp = "";
	    		for(int i=0;i<ldbHostnames.length;i++){
	    			temp+=ldbHostnames[i];
	    			if( i != ldbHostnames.length-1 ){
	    				temp+=";";
	    			}
	    		}
			setDBHostname(temp);
			dbHostnames = ldbHostnames;

	    		temp = "";
	    		for(int i=0;i<ldbPorts.length;i++){
				temp+=ldbPorts[i];
				if( i != ldbPorts.length-1 ){
					temp+=";";
				}
			}

			setDBPort(temp);
			dbPorts = ldbPorts;		


			// A RAC answer with a single node switches SCAN mode on; any other count switches it
			// off.
			if(oracle_rac && ldbHostnames.length == 1 && ldbPorts.length ==1 ) {
				logger.info("Added support for Oracle SCAN configurations");
				setOracleSCAN(true);
			}
		    	else{
				setOracleSCAN(false);	
			}

		}
	    else{ //not rac
			// Without RAC the arrays are cleared. A blank answer reuses the current field, and a
			// host containing a backslash is rejected and asked again.
			dbHostnames = null;
			dbPorts = null;
				do{
					InstallUtil.prompt( "Provide the database host name for Cognos. [" + dbHostname + "] : ");
					ldbHostname = InstallUtil.readString();
					if(ldbHostname == null || ldbHostname.trim().equals("") ){
						ldbHostname = dbHostname;
					}
					if(ldbHostname.contains("\\")){
						ldbHostname="";
						InstallUtil.p( "The host name that is specified cannot contain a \\ character." );	                    
					}
				}while( ldbHostname.equals("") );
				setDBHostname( ldbHostname );
		
				ldbPort = "";
				ldbPorts = null;

				boolean goodAnswer = false;

				// The default port is the current dbPort field, and only values that pass the 1 to
				// 65535 range check are accepted.
				do{
					InstallUtil.prompt( "Provide the database port number for Cognos. [" + dbPort + "] : ");
					ldbPort = InstallUtil.readString();
					if(ldbPort == null || ldbPort.trim().equals("") ){
						ldbPort = dbPort;
					}

					goodAnswer = InstallUtil.isValidRange( ldbPort, false);
					if(!goodAnswer){
						InstallUtil.p( "The port that is specified must be between 1 - 65535" );
					}
				}while( !goodAnswer );

				setDBPort(ldbPort);
		}

		 ldbname = "";
			String tempLoc = ""; 
		 // For DB2 on z/OS, a default of "LOC1.DB.X" is split at its first dot into location
		 // "LOC1" and name "DB.X". Without a dot, the location comes from dbLoc, and "none" or
		 // null means none.
		 if(dbType.equalsIgnoreCase(JdbcConfiguration.DB2_OS390) && tempDBName.contains(".")) {
			String[] loc1 = tempDBName.split("\\.", 2);
			tempLoc = loc1[0];
			tempDBName = loc1[1]; 
	   		}
		 else if(dbType.equalsIgnoreCase(JdbcConfiguration.DB2_OS390)) {
			tempLoc = this.dbLoc;
			if(tempLoc == null || tempLoc.equals("none")) {
				tempLoc = "";					
				}
			}

			// Asks until a non-empty name is given. For DB2 on z/OS the location is asked first
			// until it is non-empty, and the stored name becomes location plus "." plus name, so
			// "LOC1" and "CCDB" give "LOC1.CCDB".
			do{
		 	String loc = "";
		 	if( dbType.equalsIgnoreCase(JdbcConfiguration.ORACLE) )	{
	    		if( oracle_rac ) {
				 InstallUtil.prompt( "Provide the database name (Service Name) for Cognos. [" + tempDBName + "] : ");
	    		}
	    		else {
				 InstallUtil.prompt( "Provide the database name (SID) for Cognos. [" + tempDBName + "] : ");
	    		}
		 }
		 else if(dbType.equalsIgnoreCase(JdbcConfiguration.DB2_OS390))
		 {
			 InstallUtil.prompt( "Provide the database location for Cognos. [" + tempLoc + "] : ");
				do{
					loc = InstallUtil.readString();
					if(null ==loc || loc.trim().equals("") ){
					loc = tempLoc;
					}
			}while( loc.equals("") );
			InstallUtil.prompt( "Provide the database name for Cognos. [" + tempDBName + "] : ");
		 }
		 else { 
	    		InstallUtil.prompt( "Provide the database name for Cognos. [" + tempDBName + "] : ");
	}
				     
					  ldbname = InstallUtil.readString();
					  if(null ==ldbname || ldbname.trim().equals("") ){
						ldbname = tempDBName;
	    }
		   if(dbType.equalsIgnoreCase(JdbcConfiguration.DB2_OS390))
			   ldbname = loc+"."+ldbname;
	    }while( ldbname.equals("") );

		  setDBName( ldbname );

		 luserid = "";
	    // A blank user ID reuses the current dbUserid; the question repeats only when that is also
	    // empty.
	    do {
				InstallUtil.prompt( "Provide the database user ID for Cognos: [" + dbUserid + "] : ");
				luserid = InstallUtil.readString();
				if(luserid == null || luserid.trim().equals("") ){
					luserid = dbUserid;
				}
	    }while( luserid.equals("") );
		 setUserid(luserid);

		 lpassword = "";
	    // getPassword keeps asking until a non-blank password without spaces is entered twice the
	    // same way.
	    do {
				lpassword = getPassword( "Enter Cognos database password (no blanks) : ");
	    }while( lpassword.equals("") );
		 setPassword(lpassword);

		 boolean goodAnswer = false;
		 // A port is accepted only when it is in range and not already in use. For a valid free
		 // port the reserved range is shown; 58085 shows 58085 to 58098.
		 do {
			ldispatcherPort = "";
				
			InstallUtil.prompt( "Provide the Cognos port number: [" + defaultValue + "] : ");
			ldispatcherPort = InstallUtil.readString();
			if( null == ldispatcherPort || ldispatcherPort.trim().equals("") ){
			ldispatcherPort = defaultValue;
			}
			       goodAnswer = InstallUtil.isValidRange( ldispatcherPort, false);
			       if( !goodAnswer ){
				InstallUtil.p( "The port that is specified must be between 1 - 65535" );
			       }

			if (HttpConnectorUtil.checkIfPortIsAlreadyInUse( ldispatcherPort) ) {
				goodAnswer = false;
				InstallUtil.p( "*** Warning: This port is currently used by another process. Provide a different port.");
				InstallUtil.BL();
			}
			else if (goodAnswer){
				int tport = 0;
				try {
					tport = Integer.parseInt(ldispatcherPort);
					InstallUtil.p("(From port "+ tport + " to port "+ (tport+13) + " is going to be used for the report server (Cognos) in IBM Control Center."+")");
				} catch (NumberFormatException e) {
					InstallUtil.p("Error: "+e.getMessage());
				}
			}
	    } while(  !goodAnswer );
		 setDispatcherPort(ldispatcherPort);

	    String autoStartAnswer = "";
	    do {
			// The default answer comes from the current auto-start value. The question repeats
			// until the answer is Y or N, and the answer is turned into TRUE_STRING or
			// FALSE_STRING.
			String defaultAnswer = (InstallationInfo.FALSE_STRING.equals(lautoStart)) ? "N" : "Y";
			
			InstallUtil.prompt( "Do you want to automatically start Cognos? (Y/N)[" + defaultAnswer + "] : ");
			autoStartAnswer = InstallUtil.readString();
			if(autoStartAnswer == null || autoStartAnswer.trim().length() == 0 ) {
		  		autoStartAnswer = defaultAnswer;
			}
			if( autoStartAnswer != null && autoStartAnswer.equalsIgnoreCase("N")){
		    	lautoStart = InstallationInfo.FALSE_STRING;
			} else if(autoStartAnswer != null && autoStartAnswer.equalsIgnoreCase("Y")){
		   		lautoStart = InstallationInfo.TRUE_STRING;
			}
	    }while( !isYN( autoStartAnswer ) );
		 setAutoStartStop(lautoStart);

		 // The HTTPS question is asked only after the key store and trust store step is done. The
		 // secure flag and alias go to InstallationInfo at once, before the user confirms the
		 // summary.
		 if( InstallationInfo.isDone( InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED )){
		 
			 do {
				InstallUtil.prompt( "Do you want to configure a HTTPS connection to Cognos? (Y/N)[" + cognosHTTPS + "] : ");				
				cognos_ans = InstallUtil.readString();

				if( cognos_ans == null || cognos_ans.equals("") ){
					if(cognosHTTPS.equals("Y")) {
						cognos_ans = "Y";	    				
					}
					else {
						cognos_ans = "N";
					}
			    }

			   if( cognos_ans != null && cognos_ans.equalsIgnoreCase("Y")){
			   	cognos_secure = true;	   	
			   }
			  } while( !cognos_ans.equalsIgnoreCase("Y") && !cognos_ans.equalsIgnoreCase("N"));
			   
			if (cognos_secure) {
				lcertAlias = "";
				do {
			 InstallUtil.prompt( "Provide an alias name for the Cognos certificate: [" + certAlias + "] : ");
					lcertAlias = InstallUtil.readString();
					if(lcertAlias == null || lcertAlias.trim().equals("") ){
						lcertAlias = certAlias;
		    		}
			   } while(  lcertAlias.equals(""));
			  setCertAlias(lcertAlias);
				InstallationInfo.setProperty( InstallationInfo.COGNOS_CERTIFICATE_ALIAS,  lcertAlias);
				InstallationInfo.setProperty( InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, InstallationInfo.TRUE_STRING);
			}
			else {
				InstallationInfo.setProperty( InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, "false");							
			}
		 } 
			

		 // The namespace is fixed, whatever the XML held.
		 lnamespace = "SCC_Cognos";
		 setNamespace(lnamespace);
	
	
		 InstallUtil.p ( ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "You provided the following information :");

		 String tempRacHostNames = "";
		 String tempRacPorts = "";
		    	// The summary also builds semicolon-joined RAC host and port strings, used later
		    	// to compare with the configuration already in the database.
		    	if( ldbHostnames != null ){
			    	for(int i=0;i<ldbHostnames.length;i++) {
				    	if( i > 0 ) {
					    	tempRacHostNames+=";";	    		
					    	tempRacPorts+=";";
				    	}
					InstallUtil.p("Cognos database host name #" + (i + 1) + " = " + ldbHostnames[i]);
					InstallUtil.p("Cognos database port #" + (i + 1) + " = " + ldbPorts[i]);				
					tempRacHostNames+=ldbHostnames[i];
					tempRacPorts+=ldbPorts[i];  		
				}
				
	    		}
	    		else {
		    		// For MSSQL an entry "host;instance" is shown as separate host and instance
		    		// lines.
		    		if( dbType.equalsIgnoreCase(JdbcConfiguration.MSSQL) ) {
			    		String[] parts=ldbHostname.split( ";" );
			    		if(parts.length>1) {
						InstallUtil.p( "Cognos database host name = " + parts[0]);
						InstallUtil.p( "Cognos database instance name = " + parts[1]);
			    		}
			    		else {
		    					InstallUtil.p( "Cognos database host name = " + ldbHostname);		    			
			    		}
		    		}
		    		else {
		    				InstallUtil.p( "Cognos database host name = " + ldbHostname);
			    		}
		    		InstallUtil.p( "Cognos database port = " + ldbPort);
	    		}


			if( dbType.equalsIgnoreCase(JdbcConfiguration.ORACLE) ) {
	    		if( oracle_rac ){
				InstallUtil.p( "Cognos database name (Service Name) = " + ldbname);
	    		}
	    		else {
				InstallUtil.p( "Cognos database name (SID) = " + ldbname);
	    		
	    		}   
			 } else {
			InstallUtil.p( "Cognos name = " + ldbname);
	    	}
		 InstallUtil.p( "Cognos database user ID = " + luserid);
		 InstallUtil.p( "Cognos database password = ********");
		 InstallUtil.p( "Cognos dispatcher port = " + ldispatcherPort);
		 InstallUtil.p( "Cognos dispatcher host from Java WebSphere Application server configuration step = " + dispatcherHost );
		 InstallUtil.p( "Cognos automatic start = " + lautoStart);
		 
		if( InstallationInfo.isDone( InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED )){
			 if(cognos_secure) {
			InstallUtil.p("Cognos using HTTPS = Y");
			InstallUtil.p("Cognos HTTPS certificate alias = "	+ lcertAlias);  
			 }
			 else {
			 	InstallUtil.p("Cognos using HTTPS = N");			 	
			 }

		 }

		 ans = InstallUtil.promptAreValueEnteredCorrect();

	  	 // A "no" at confirmation restarts the dialogue with the answers just given as defaults.
	  	 if(ans.toUpperCase().equals("N" ))continue;		 
				System.out.println("Checking if any other engine is running and using this database...");
				Connection conn = null;
				try
				{
					conn = JDBCService.getInstance().getConnection();

					//Check if there are any running EventProcessors on SCC system
					CCNameConfigurator epsc = new CCNameConfigurator();
					CCInstallStatus status = new CCInstallStatus();
					int noOfRunningEPs = 0;
            		  		String tableName = "CC_FILES";
            		      // Running event processors are counted only when the CC_FILES table
            		      // exists; with none running, no comparison is made.
            		      if(DB_Init.doesTableExistInDB(conn, tableName, JDBCService.getInstance().getDbName())){
            				noOfRunningEPs = epsc.getRunningEPs(conn, status);
           		}    				
            			if( noOfRunningEPs > 0) {
						DB_Config dbConfig = new DB_Config(JDBCConstants.JDBC_CONFIG_FILE,false);
						boolean isMSSQL = JDBCUtil.isMSSQL(JDBCService.getInstance().getDefaultPoolDBType());
						// The configuration already in use is read from the database, and host,
						// port, user and name are pulled from its XML elements.
						String configInDB = dbConfig.getExistingCognosConfig(conn,isMSSQL);
						if(configInDB !=null && configInDB.trim().length() > 0) {
						logger.info("Cognos config that exists in DB :  " + configInDB);	
						String existingDBHostInDB = XMLUtil.extractElement("databaseHostname", configInDB);
						String existingDBPortInDB = XMLUtil.extractElement("databasePort", configInDB);	
						String existingDBUserInDB = XMLUtil.extractElement("databaseUser", configInDB);	
						String existingDBNameInDB = XMLUtil.extractElement("databaseName", configInDB);
							{
								String hostnameForCompare = "" ;
								String portForCompare = "" ;

								// RAC entries are compared by their joined form, so "h1;h2" must
								// match the stored host text exactly.
								if ( tempRacHostNames != null && tempRacHostNames.trim().length() > 0) {
									hostnameForCompare = tempRacHostNames;
									portForCompare = tempRacPorts;
								}
								else {
									hostnameForCompare = ldbHostname;
									portForCompare = ldbPort;								
								}

								// A value counts as a mismatch only when the stored value is
								// non-empty and differs; an empty stored value never blocks. Each
								// mismatch sets the answer to "N", so the dialogue repeats.
								if ((hostnameForCompare != null && existingDBHostInDB != null && existingDBHostInDB.trim().length() > 0 && !(hostnameForCompare.equals(existingDBHostInDB))) || (hostnameForCompare == null && existingDBHostInDB != null && existingDBHostInDB.trim().length() > 0)) {
									String msg = "The database host name for Cognos does not match the one that is already in use. Existing database host for Cognos: " + existingDBHostInDB + ", Newly specified database host: " + ldbHostname ;
									ans = "N";
									InstallUtil.p(msg);
									logger.info(msg);									
								}
								if ((portForCompare != null && existingDBPortInDB != null && existingDBPortInDB.trim().length() > 0 && !(portForCompare.equals(existingDBPortInDB))) || (portForCompare == null && existingDBPortInDB != null && existingDBPortInDB.trim().length() > 0)) {
									String msg = "Database port for Cognos is not same as the one that is already in use. Existing database port for Cognos :" + existingDBPortInDB + ",  Newly specified database port : " + ldbPort;
									ans = "N";
									InstallUtil.p(msg);
									logger.info(msg);									
								}
								if ((ldbname != null && existingDBNameInDB != null && existingDBNameInDB.trim().length() > 0 && !(ldbname.equals(existingDBNameInDB))) || (ldbname == null && existingDBNameInDB != null && existingDBNameInDB.trim().length() > 0)) {
									String msg = "Cognos database name does not match the name that is already in use. Existing Cognos database name :" + existingDBNameInDB + ",  Newly specified database name : " + ldbname;
									ans = "N";
									InstallUtil.p(msg);
									logger.info(msg);
								}
								if ((luserid != null && existingDBUserInDB != null && existingDBUserInDB.trim().length() > 0 && !(luserid.equals(existingDBUserInDB))) || (luserid == null && existingDBUserInDB != null && existingDBUserInDB.trim().length() > 0)) {
									String msg = "Cognos database user does not match the user that is already in use. Existing Cognos database user :" + existingDBUserInDB + ",  Newly specified database user name: " + luserid;
									ans = "N";
									InstallUtil.p(msg);
									logger.info(msg);
								}
								if(ans.toUpperCase().equals("N")) {
									String msg2 = "Provide the same database connection details that are used by Cognos"+Constants.LINE_SEP+"that is currently running as part of another event processor.";
									InstallUtil.p(msg2);
									logger.info(msg2);
								}
							}	
						}	
						else {
							logger.info("No existing Congos BI Server config in database");
						}	
					}
				}catch(Throwable t)
				{
					// Any failure during the check is only logged, and the user's confirmation
					// stands.
					logger.warn("Exception occcured while validating new configuration parameters with the existing configuraation...",t);
				}
				finally{
					try {
						// The connection goes back to the JDBCService pool; errors while releasing
						// it are ignored.
						if(conn != null && !conn.isClosed()) JDBCService.getInstance().freeConnection(conn);
					} catch (Throwable e) {						
					}
				}
	    
	}
	return ldispatcherPort;
   }



	
  /**
   * Returns true only for "y" or "n" in any case; null and every other text give false.
   */
  public static boolean isYN(String ans) {
 	
   boolean yn = false;
   
   if(ans != null && (ans.equalsIgnoreCase("y") || ans.equalsIgnoreCase("n"))){
	 yn = true;   
   }

   return yn;
	
  }
  
  /**
   * Removes the alias from the trust store file if present. Every listed failure is logged and not
   * thrown.
   */
  public void deleteCertIfExists(String trustStoreLocation, String trustStorePass, String alias) { 
	  
	  FileInputStream fin;
	  
	  File f = new File (trustStoreLocation);
	  // A trust store file that does not exist is left alone. The store is loaded with the default
	  // keystore type.
	  if (f.exists()) {
		  try {
			  fin = new FileInputStream(f);
                          KeyStore KS = KeyStore.getInstance(KeyStore.getDefaultType());
			  KS.load(fin, trustStorePass.toCharArray());
			  // The input stream is closed before the same file is opened again for writing.
			  fin.close();
			  // The file is rewritten only when the alias was present.
			  if (KS.containsAlias(alias))
			  {
				  logger.info("Deleting the existing certificate from trust store.");
				  KS.deleteEntry(alias);
				  FileOutputStream fout = new FileOutputStream(f);
				  try {
					  KS.store(fout, trustStorePass.toCharArray());
				  } finally {
					  fout.close();
				  }
			  }

		  } catch (FileNotFoundException e) {
			  logger.error(e);
		  } catch (KeyStoreException e) {
			  logger.error(e);
		  } catch (NoSuchAlgorithmException e) {
			  logger.error(e);
		  } catch (CertificateException e) {
			  logger.error(e);
		  } catch (IOException e) {
			  logger.error(e);
		  }
	  }

  }

  /**
   * Creates an empty trust store file with the given password when none exists, then loads it and
   * reads an X.509 certificate from certLocation. The certificate is stored under the alias,
   * replacing any entry already there, and the store is written back. Every failure is thrown to
   * the caller.
   */
  public void loadCertificate(String trustStoreLocation, String trustStorePass, String alias, String certLocation) throws Throwable { 
	  
	  File f = new File (trustStoreLocation);
	  
	  if (!f.exists()) {

		  KeyStore destKS = ClientKeystoreUtil.createKeyStore(KeyStore.getDefaultType());
		  
		  FileOutputStream os = new FileOutputStream(f);
          try {
          destKS.store(os, trustStorePass.toCharArray());
          } finally {
          os.close();
          }
		  
	  }  

	  logger.info("Loading the cognos certificate into the truststore.");
	  
	  FileInputStream in = new FileInputStream(trustStoreLocation);	  
      KeyStore destKS = KeyStore.getInstance(KeyStore.getDefaultType());
      try {
      destKS.load(in, trustStorePass.toCharArray());
      } finally {
      in.close();
      }
			
	FileInputStream certIn = new FileInputStream(certLocation);
		X509Certificate cert;
		try {
			cert = ClientKeystoreUtil.loadCert(certIn);
		} finally {
			certIn.close();
		}
			
	// If no certificate was read, the store is still written back, unchanged.
	if (cert != null) {
       logger.info("Certificate is valid");
       destKS.setCertificateEntry(alias, cert);
    }

	  String msg1 = "Saving the keystore ..." + trustStoreLocation;
      logger.info(msg1);

      FileOutputStream out = new FileOutputStream(trustStoreLocation);
      try {
      destKS.store(out, trustStorePass.toCharArray());
      } finally {
      out.close();
      }

  }

  /**
   * Reads KeyStoreTrustStoreConfig.xml from the configuration root; initialize is called before
   * the object is returned, so its getters can be used straight away.
   */
  public KeyStoreTrustStoreConfig getKeyStoreTrustStoreConfig() throws Exception { 
	  
		String keyStoreTrustStoreFileName = "KeyStoreTrustStoreConfig.xml";
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String keyStoreTrustStoreFilePath = configMgr.getConfigDirRoot() + ConfigMgr.FILE_SEP + keyStoreTrustStoreFileName;

		KeyStoreTrustStoreConfig trustStoreConfig = new KeyStoreTrustStoreConfig( keyStoreTrustStoreFilePath);
		trustStoreConfig.initialize();

		return trustStoreConfig;
		
  }

  /**
   * The console dialogue calls these setters as each answer is accepted, and the updater reads the
   * resulting fields.
   */
  public void setDispatcherPort( String dispatcherPort){
    this.dispatcherPort = dispatcherPort;
  }
	
  public void setAutoStartStop( String autoStartStop){
    this.autoStartStop = autoStartStop;
  }
	
  public void setCognosSecureListenPort( String cognosSecurePort){
	this.cognosSecureListenPort = cognosSecurePort;
  }	

  public String getDispatcherPort(){
	return this.dispatcherPort;
  }
	
  public String getCognosSecureListenPort(){
	return this.cognosSecureListenPort;
  }	
	
  public void setDispatcherHostName( String dispatcherHostName){	  
	this.dispatcherHostName = dispatcherHostName;		  
  }	
	
  public String getDispatcherHostName(){
	return this.dispatcherHostName;
  }
	
	public void setUserid( String u){
		this.dbUserid = u;
	}
	public String getUserid(){
		return this.dbUserid;
	}
	
	public String getDBName(){
		return this.dBName;
	}
	public void setPassword( String p){
		this.dbPassword = p;
	}
	public String getPassword(){
		return this.dbPassword;
	}
	public String getDBType(){
        return this.dbType;
    }
	
	public void setNamespace( String n){
		this.namespace = n;
	}
	public String getNamespace(){
		return this.namespace;
	}
	
	public void setDBName( String n){
		this.dBName = n;
	}
	public void setDBHostname( String h){
		this.dbHostname = h;
	}
	public void setDBPort( String p){
		this.dbPort = p;
	}

  	/**
  	 * Builds the path of a file in the system services directory; the same directory is the path
  	 * key for CC_FILES records.
  	 */
  	private String getPath(String fileName){
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String file = configMgr.getSystemServicesDirectoryName() + ConfigMgr.FILE_SEP + fileName;
    	return  file;
	}

 	private String getPath(){
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String file = configMgr.getSystemServicesDirectoryName() ;
    	return  file;
	}

	/**
	 * Tries the fully qualified local name, then the IP address, then the plain host name; null
	 * only when all three fail.
	 */
	public static String getDefaultHostName() {
		String tempWebStartHostName = NetworkUtil.getLocalHostFQN();
		if( null == tempWebStartHostName ) {
			tempWebStartHostName = NetworkUtil.getLocalHostIpAddress();
		}
		if( null == tempWebStartHostName ) {
    		tempWebStartHostName = NetworkUtil.getLocalHostname();
		}
		return tempWebStartHostName;
	}
	public static void main ( String[] args ) {
		CognosReportServiceInstaller inst = new CognosReportServiceInstaller();
		try {
		// Two arguments are passed to configure, which, because it did not get nine, takes values
		// from stored properties while treating the run as silent; any other count runs the
		// console dialogue.
		if (args.length == 2)	
			inst.configure(args);			
		else 
			inst.configure(null);
		}
		catch (Throwable t ) {
			t.printStackTrace();
		}
	}

   /**
    * Repeats until two entries match. The starting values "x" and "" make the loop run at least
    * once. A blank entry or one containing a space resets both and asks again, and "abc" followed
    * by "abd" also asks again.
    */
   private String getPassword(String msg){
	   String passwordVerify="";
	   String pwd = "x";
		while(!passwordVerify.equals(pwd)){  
			pwd =  BatchPassword.getPassword(msg+" ");
			if(null != pwd && !pwd.trim().equals("")&& pwd.indexOf(" ") <=-1){
				passwordVerify = BatchPassword.getPassword("Re-"+msg+" " );     
			} else {
				pwd = "x";
				passwordVerify= "";
			}     
		}
		return pwd;
   }

   /**
    * Returns true when the password came from the stored XML. Otherwise it reports whether
    * cogstartup.xml under ../Cognos/configuration contains encrypted="true"; a missing or
    * unreadable file gives false.
    */
   private boolean isCognosConfigEncrypted(){
   	if(isPasswordReadFromCognosReportServiceXMLFile) {
		return true;
	}
	   
   	String conf_dir = System.getProperty("CONFIG_DIR");
	File cogstartup = new File( conf_dir + "/../Cognos/configuration/cogstartup.xml");
	if( cogstartup.exists() ){
		try {
			String config= FileUtil.readFile(cogstartup.getCanonicalPath() );
			if( config.indexOf("encrypted=\"true\"") > -1 ){
				return true;
			}
		} catch( FileNotFoundException e ){
			return false;
		} catch( IOException e) {
			return false;
		} 
	}
	return false;
   }

    /**
     * Prefers the 64-bit JRE ext directory over the 32-bit one and returns null when neither
     * exists.
     */
    private String getCognosJREDir() {

      String path=null;
      String jreDir64 = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + ".." + File.separator
                      + "Cognos" + File.separator + "bin64" + File.separator + "jre" + File.separator + "6.0" + File.separator + "lib" + File.separator + "ext" + File.separator;
	  String jreDir32 = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + ".." + File.separator
		              + "Cognos" + File.separator + "bin" + File.separator + "jre" + File.separator + "6.0" + File.separator + "lib" + File.separator + "ext" + File.separator;
      
	   File f1 = new File(jreDir64);
	   File f2 = new File(jreDir32);
	  
	   if ( f1.isDirectory() && f1.exists() )
	     path = jreDir64;
	   else if( f2.isDirectory() && f2.exists() )
	     path = jreDir32;
		  
       if (path != null) {		  
          logger.info("Located Cognos JREDir path " + path.toString());
       }

      return path;

   }

  /**
   * Ext directory of the SCC JRE, one level above the configuration root.
   */
  private String getSCCJREDir() {
   String jreDir = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + ".." + File.separator + "jre" + File.separator + "lib" + File.separator + "ext" + File.separator;
   return jreDir;   
  }


	
  /**
   * Copies the jar only when the source exists and the destination does not, so an existing
   * destination jar is never replaced.
   */
  private void copySecurityJar() throws IOException {
    
    String sourcePath = this.getCognosJREDir();
    
    if (sourcePath != null) {
    	FileInputStream fin;
    	FileOutputStream fout;
		File source = new File(sourcePath+securityLibrary);
		if (!source.exists()) {
			logger.info("Unable to copy Cognos Security war files because " + sourcePath+ securityLibrary + " not found.");
		}
		File destination = new File(getSCCJREDir()+securityLibrary);
		if (destination.exists()) {
			logger.info("Cognos Security war file already in " + getSCCJREDir()+securityLibrary);
	       }
		if (source.exists() && !destination.exists()) {
			logger.info("Copying " + securityLibrary + " to Control Center jre location");
			fin = new FileInputStream(source);
			fout = new FileOutputStream(destination);
			FileUtil.copy(fin, fout);
		}
    }
    else {
    	logger.info("Unable to copy Cognos Security war file because path not found.");
    }
}


	
    /**
     * The thirdparty library directory one level above the configuration root.
     */
    private String getDestDir(){
		String destDir = ConfigMgr.getInstance().getConfigDirRoot()+ File.separator + ".."+File.separator+"lib"+File.separator
	   		+"thirdparty"+File.separator;
		return destDir;
    }
	
    /**
     * The older drivers directory; handleDBDrivers copies driver files only into this one.
     */
    private String getCognosDestDir(){
	   String destDir = ConfigMgr.getInstance().getConfigDirRoot()+ File.separator + ".." + File.separator + "Cognos" + File.separator + "drivers" + File.separator;
	   return destDir;
    }

    /**
     * The web application library directory; it is cleared of known driver files but never filled.
     */
    private String getCognos10DestDir(){
	   String destDir = ConfigMgr.getInstance().getConfigDirRoot()+ File.separator + ".." + File.separator + "Cognos" + File.separator + "webapps" + File.separator + "p2pd" + File.separator + "WEB-INF" + File.separator + "lib" + File.separator;
	   return destDir;
    }

    /**
     * All known JDBC driver file names, used as the list of files to delete.
     */
    private List getAllDBDriversList(){
		List allList = JDBCConstants.ALL_JDBC_DRIVER_FILES;
		return allList;
	}

    /**
     * Adds a trailing separator, then deletes each known driver name from the directory. A throw
     * stops the loop, so later names in the list stay, and it is only logged.
     */
    private void deleteExistingJDBCDrivers(String cognosDestDir){
      List allDriverList = null;
      allDriverList = getAllDBDriversList();
      if( !cognosDestDir.endsWith(File.separator)) {
		cognosDestDir += File.separator;
		}
      
      try{
        File cognosDestDirFO=new File(cognosDestDir);
        logger.info("Removing existing jdbc driver files from " + cognosDestDirFO.getCanonicalPath());
      }catch (IOException e){ 
          //ignore
        }
      try {
    	  // remove the files from reports driver directory.
	      for(int i=0;i<allDriverList.size();i++) {
	         File f = new File(cognosDestDir+allDriverList.get(i));
	         FileUtil.deleteFile(f);
	      }
      }catch( Throwable t1 ){
 	     logger.warn("Exception while removing previos JDBC Driver files from "+cognosDestDir, t1);
      }
    }

	/**
	 * Clears both driver directories and then copies each configured driver file into the older
	 * drivers directory under its own name. Any copy failure, or a configuration exception, prints
	 * the error and exits the JVM with status 1.
	 */
	private void handleDBDrivers(){
		try {     
			JdbcDriverConfig jdbcdc = JdbcDriverConfig.getInstance();

			// copy the driver files, deleting the existing files before copying the new ones
			String cognosDestDir = getCognosDestDir();	
			deleteExistingJDBCDrivers(cognosDestDir);

			String cognos10DestDir = getCognos10DestDir();
			deleteExistingJDBCDrivers(cognos10DestDir);

	        List driverFiles = jdbcdc.getDriverFiles();
	        for (int i = 0; i < driverFiles.size(); i++) {                    
				try {
					File file = new File((String)driverFiles.get(i));
					FileInputStream fis = new FileInputStream(file);
					File fileO = new File(cognosDestDir+file.getName());
					FileOutputStream fos = new FileOutputStream(fileO);
					FileUtil.copy(fis, fos);
				}				
				catch( Exception e ){
					System.out.println(e.getMessage());
					e.printStackTrace();
					System.exit(1);					
				}	
			}
		} 
		catch ( ServiceConfigurationException e) {
			System.out.println( e.getMessage() );
			e.printStackTrace();
			System.exit(1);
		} 
		catch ( SCCException e) {
			System.out.println( e.getMessage() );
			e.printStackTrace();
			System.exit(1);
		}

	}
	
	public boolean isOracleSCAN() {
		return isOracleSCAN;
	}


	public void setOracleSCAN(boolean isOracleSCAN) {
		this.isOracleSCAN = isOracleSCAN;
	}
	

  
	public String getCertAlias() {
		return certAlias;
	}


	public void setCertAlias(String certAlias) {
		this.certAlias = certAlias;
	}

	/**
	 * Looks in CC_FILES first and falls back to the file on disk; returns null when neither has
	 * it, or when reading the file fails.
	 */
	private String readEmailServiceConfig(String path, String fileName) {
    String emailServiceXML = FilesTableAdapter.getInstance().findContentByPathAndName(path,fileName);
    if(emailServiceXML == null) {
    	
    	File email=new File(path+File.separator+fileName);
      		if (email.exists()) {
      			try {
      				emailServiceXML = FileUtil.readFile(email).toString();
      			} catch (IOException e) {
      				e.printStackTrace();
      			} 
      		}
    	}
    return emailServiceXML;
	}

        /**
         * Runs "CMD /C cogconfigw.exe -s" from ../Cognos/bin, or bin64 on a 64-bit JVM, relative
         * to the working directory. It returns -1 if the executable is missing or a failure comes
         * before waitFor, -10 if stderr contains "error code is 1058", and the process exit code
         * otherwise.
         */
        private static int startCognosWindowsService() {

	String startCmd = "CMD";		
    InputStream inputStream = null;
    InputStream errorStream = null;
    OutputStream outputStream = null;
    Process proc = null;
    int exitVal = -1;
        
    try {
        	String winOSCmd = "CMD";
			String winWLPCmd = "cogconfigw.exe";
			String wlp_bin_folder_name="../Cognos/bin";	
			String plat=System.getProperty("sun.arch.data.model");
			if(plat.equals("64")) {
				wlp_bin_folder_name = "../Cognos/bin64";
			}	
      		File f = new File( wlp_bin_folder_name );
      		wlp_bin_folder_name = f.getCanonicalPath();
            File ff = new File(wlp_bin_folder_name + Constants.FILE_SEP + winWLPCmd);

            if (!ff.exists()) {
         		String msg = ff.getCanonicalPath() + " does not exist...";
         		logger.warn(msg);
         		System.out.println(msg);
      		    return  -1;
             }
        	        	
        	ProcessBuilder procBuilder = null;
            logger.info("Running Windows platform startup script..." + winWLPCmd );                      	
			procBuilder = new ProcessBuilder( winOSCmd, "/C",  winWLPCmd, "-s" );        	
                                    
            File wlp_bin_dir = new File(wlp_bin_folder_name);              
            if (!wlp_bin_dir.exists()) {
				logger.info(wlp_bin_dir.getCanonicalFile() + " does not exist!!!");
			}
            File procWorkingDir = new File(wlp_bin_dir.getCanonicalPath());
			procBuilder.directory(procWorkingDir);
		
      System.out.println("Running Cognos Server's Windows service startup script..." + winWLPCmd+" with -s option...");
            
    	proc = procBuilder.start();
    	
    	errorStream = proc.getErrorStream();
        // Both output streams are drained on their own threads so the child process cannot block
        // on a full pipe; only stderr is kept for inspection.
        StreamConsumer errorConsumer = new StreamConsumer(errorStream, "ERR", startCmd);
        errorConsumer.setStoreStreamResult();
   	    inputStream = proc.getInputStream();
        StreamConsumer outputConsumer = new StreamConsumer(inputStream, "OUT", startCmd);

        outputStream = proc.getOutputStream();

        errorConsumer.start();
        outputConsumer.start();
   	    exitVal = proc.waitFor();
        errorConsumer.join();
        
        // Stderr is checked only after its consumer has joined, so the stored text is complete.
        if ( errorConsumer.gotSome && errorConsumer.getStreamResult().contains("error code is 1058") ) {
			exitVal = -10;
		}
   
        outputConsumer.join();
        logger.info(new ComponentMessage("CRUL040E",
                Array.ofString(Integer.toString(exitVal), startCmd, "CognosWindowServiceStartup")));

    } catch (Throwable t) {
    		logger.error(new ComponentMessage("CRUL041E",
				Array.ofString(startCmd, "CognosWindowServiceStartup")), t);
    } finally {
        // Each stream is closed in its own try so one failure does not skip the rest, and the
        // process is destroyed last.
        try {
            if( null != inputStream )
            {
                inputStream.close();
            }
            else
            {
                logger.warn("Not able to close input stream.");
            }
		} catch (Throwable t) {
        		logger.error("Error while closing input stream.", t);
        }
        try {   
            if( null != errorStream )
            {
                errorStream.close();
            }
            else
            {
                logger.warn("Not able to close error stream.");
            }
        } catch (Throwable t) {
        	logger.error("Error while closing error stream.", t);
        }
		
        try {
        	if ( null !=  outputStream) {
    			outputStream.close();
        	}
        	else
            {
                logger.warn("Not able to close outputStream.");
            }
		} catch (Throwable t) {
        	logger.error("Error while closing output stream.", t);
        }
        try {
        	if (null != proc)
        		proc.destroy();
        } catch (Throwable t) {
        	logger.error("Error while destroying runtime process.", t);
        }
    }          
    return  exitVal;
}

    /**
     * Same steps as the start method but with the "-stop" option; the return codes are the same:
     * -1, -10 or the exit code.
     */
    private static int stopCognosWindowsService() {

	String startCmd = "CMD";		
    InputStream inputStream = null;
    InputStream errorStream = null;
    OutputStream outputStream = null;
    Process proc = null;
    int exitVal = -1;
        
    try {
        	String winOSCmd = "CMD";
			String winWLPCmd = "cogconfigw.exe";
			String wlp_bin_folder_name="../Cognos/bin";	
			String plat=System.getProperty("sun.arch.data.model");
			if(plat.equals("64")) {
				wlp_bin_folder_name = "../Cognos/bin64";
			}	
      		File f = new File( wlp_bin_folder_name );
      		wlp_bin_folder_name = f.getCanonicalPath();


            File ff = new File(wlp_bin_folder_name + Constants.FILE_SEP + winWLPCmd);

            if (!ff.exists()) {
         		String msg = ff.getCanonicalPath() + " does not exist...";
         		logger.warn(msg);
         		System.out.println(msg);
      		    return  -1;
             }
        	        	
        	ProcessBuilder procBuilder = null;
            logger.info("Running Windows platform shutdown script..." + winWLPCmd );                      	
			procBuilder = new ProcessBuilder( winOSCmd, "/C",  winWLPCmd, "-stop" );        	
                                    
            File wlp_bin_dir = new File(wlp_bin_folder_name);              
            if (!wlp_bin_dir.exists()) {
				logger.info(wlp_bin_dir.getCanonicalFile() + " does not exist!!!");
			}
            File procWorkingDir = new File(wlp_bin_dir.getCanonicalPath());
			procBuilder.directory(procWorkingDir);
		
      System.out.println("Running Cognos Server's Windows service shutdown script..." + winWLPCmd+" with -stop option...");
            
    	proc = procBuilder.start();
    	
    	errorStream = proc.getErrorStream();
        StreamConsumer errorConsumer = new StreamConsumer(errorStream, "ERR", startCmd);
        errorConsumer.setStoreStreamResult();
   	    inputStream = proc.getInputStream();
        StreamConsumer outputConsumer = new StreamConsumer(inputStream, "OUT", startCmd);

        outputStream = proc.getOutputStream();

        errorConsumer.start();
        outputConsumer.start();
   	    exitVal = proc.waitFor();
        errorConsumer.join();
        
        // Matching stderr text gives -10 here too, after the error consumer has finished.
        if ( errorConsumer.gotSome && errorConsumer.getStreamResult().contains("error code is 1058") ) {
			exitVal = -10;
		}
   
        outputConsumer.join();
        logger.info(new ComponentMessage("CRUL040E",
                Array.ofString(Integer.toString(exitVal), startCmd, "CognosWindowServiceShutdown")));

    } catch (Throwable t) {
    		logger.error(new ComponentMessage("CRUL041E",
				Array.ofString(startCmd, "CognosWindowServiceShutdown")), t);
    } finally {
        try {
            if( null != inputStream )
            {
                inputStream.close();
            }
            else
            {
                logger.warn("Not able to close input stream.");
            }
		} catch (Throwable t) {
        		logger.error("Error while closing input stream.", t);
        }
        try {   
            if( null != errorStream )
            {
                errorStream.close();
            }
            else
            {
                logger.warn("Not able to close error stream.");
            }
        } catch (Throwable t) {
        	logger.error("Error while closing error stream.", t);
        }
		
        try {
        	if ( null !=  outputStream) {
    			outputStream.close();
        	}
        	else
            {
                logger.warn("Not able to close outputStream.");
            }
		} catch (Throwable t) {
        	logger.error("Error while closing output stream.", t);
        }
        try {
        	if (null != proc)
        		proc.destroy();
        } catch (Throwable t) {
        	logger.error("Error while destroying runtime process.", t);
        }
    }          
    return  exitVal;
}
	
}

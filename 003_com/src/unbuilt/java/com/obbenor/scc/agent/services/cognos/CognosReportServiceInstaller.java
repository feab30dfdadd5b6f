/*
 * Configures the reporting server step of an installation: it collects the server's database,
 * dispatcher, mail and HTTPS settings, saves them, and prepares the key and trust stores the
 * server uses. configure drives the run. It seeds values from the mail and JDBC service files,
 * then overrides them from a nine-element argument array or from InstallationInfo properties, and
 * in console mode asks for them through readCognosParametersFromConsole. When something changed,
 * it writes CognosReportServiceConfig to disk and to the CC_FILES table, checks the database
 * connection and calls CCenterInstallCognosConfiguration to regenerate the server configuration.
 * For HTTPS it either rebuilds the CAMKeystore files around the certificate in the ICC keystore or
 * imports the server's own certificate into the ICC trust store. Instance fields and
 * InstallationInfo flags, chiefly SECURE_COGNOS_CONNECTION_CONFIGURED and
 * COGNOS_CAM_KEYSTORE_SYNCED_WITH_ICC, carry state between these steps and between runs.
 */
package com.obbenor.scc.agent.services.cognos;

import static com.obbenor.scc.agent.ConfigMgr.LINE_SEP;
import static com.obbenor.scc.agent.install.InstallUtil.BL;
import static com.obbenor.scc.agent.install.InstallUtil.p;
import static com.obbenor.scc.agent.install.InstallUtil.prompt;
import static com.obbenor.scc.agent.install.InstallUtil.readString;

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
import java.nio.file.Paths;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

/**
 * An instance holds one run's settings, and configure must run first because the later steps read
 * the fields it fills. The object itself is handed to
 * CCenterInstallCognosConfiguration.updateCognosConfiguration, so its public fields and getters
 * are what that call receives.
 */
public class CognosReportServiceInstaller
{
  /**
   * Same value as the literal default dispatcher port that configure and
   * readCognosParametersFromConsole fall back to when nothing else supplies one.
   */
  public static final String DEFAULT_PORT_REPORT_SERVER = "58085";
  
  public static final String EMPTY_STRING = "";
  private static final String COGNOS_REPORT_SERVICE = "Cognos";
  private static final String ECLIPSE = "ECLIPSE";
  private static final String PKCS12 = "PKCS12";
  private static final String JKS = "JKS";
  private static final String ENCRYPTION = "encryption";
  private static final String EXIT = "Exit: ";
  /**
   * Set once in the static block from the ECLIPSE system property; when true, configure skips the
   * database connection check after saving.
   */
  private static boolean isEclipseEnvironment;
  /**
   * Becomes true when configure decrypts the database password from the stored service XML. This
   * flag alone is enough to force a save, and it makes isCognosConfigEncrypted return true without
   * reading cogstartup.xml.
   */
  boolean isPasswordReadFromCognosReportServiceXMLFile;
  /**
   * True when the RAC or SCAN flag is on and exactly one host and one port were given.
   * checkConnection passes it to DBConn, and configure copies it to
   * CCenterInstallCognosConfiguration.isOracleSCAN.
   */
  private boolean isOracleSCAN =
    false;
  
  /**
   * Result of checkIfICCKeystoreIsValidForCognos. configure also clears it around the calls that
   * regenerate configuration against the original CAMKeystore, then sets it back.
   */
  public boolean iccCertCanBeUseByCognos = false;
  /**
   * These three flags choose the warning text in readCognosParametersFromConsole.
   * iccKeystoreCertHasExpired is written only when a matching alias is found, so it can keep a
   * value from an earlier check, though the final decision also requires a CN or SAN match.
   */
  private boolean iccKeystoreHasACert = false;
  private boolean iccKeystoreCertHasValidCNOrSANHost = false;
  private boolean iccKeystoreCertHasExpired = false;
  /**
   * Alias of the matching ICC keystore entry. syncCognosCAMKeystoreWithICCKeystore reads the key
   * and chain under it, and configure stores it as ICC_CERTIFICATE_ALIAS when HTTPS is on.
   */
  private String iccCertAlias = "";
  /**
   * Set in configure when JRE_TRUST_STORE_PWD_CONFIGURED is true; it is public, so it reaches code
   * that receives this object.
   */
  public boolean isJRETrustStorePasswordChanged = false;

  /**
   * The static fields assigned here are declared further down without initializers, so these
   * values stand. Giving those declarations an initializer would overwrite them, because static
   * initializers run in textual order. The logger field is still unassigned while this block runs,
   * so logging here would throw.
   */
  static
  {
    isEclipseEnvironment = false;
    // Jar file name that copySecurityJar looks up in the server's JRE ext directory and copies.
    securityLibrary = "bcprov-jdk14-145.jar";
    if ((System.getProperty("ECLIPSE") != null) && 
      (System.getProperty("ECLIPSE").equalsIgnoreCase("true"))) {
      isEclipseEnvironment = true;
    }

    
    // Built from the config directory: a config dir of /opt/cc/conf gives
    // /opt/cc/conf/../Cognos/bin/cacert.cer. configure imports the file at this path into the ICC
    // trust store when the ICC certificate cannot be used.
    String location = ConfigMgr.getInstance().getConfigDirAbsolutePath() + Constants.FILE_SEP + "../Cognos/bin" + Constants.FILE_SEP + "cacert.cer";
    cognosCertLocation = location;
  }

  // assigned in the static block above
  private static String cognosCertLocation;
  private static String securityLibrary;
  private static final Logger logger = Logger.Factory.getLogger(CognosReportServiceInstaller.class);
  /**
   * Static, so it survives across instances in one JVM. It is set when new parameters were
   * gathered and, together with the password and JRE flags, decides whether configure saves
   * anything.
   */
  private static boolean pendingUpdate = false;
  /**
   * Set when configure receives a non-empty argument array; a silent run skips the database
   * connection check.
   */
  private static boolean isSilentInstall = false;

  
  /**
   * Holds InstallationInfo.TRUE_STRING or FALSE_STRING, or args[8] as given in the nine-argument
   * mode.
   */
  public String autoStartStop;
  
  public String dispatcherPort;
  
  public String cognosSecureListenPort;
  
  /**
   * Replaced by dispatcherHostFromWebStep each time the console loop starts a pass.
   */
  public String dispatcherHostName = "localhost";
  
  public String namespace = "SCC_Cognos";
  /**
   * dBName is the report server's own database. When no name was recorded it defaults to sccDBName
   * plus "C", so an SCC database named CCDB gives CCDBC.
   */
  public String dBName = null;
  public String sccDBName = null;
  public String dbType = null;
  /**
   * The array forms are non-null only for the RAC or SCAN layout. configure joins them with
   * semicolons when saving, so {"h1","h2"} becomes "h1;h2".
   */
  public String[] dbHostnames = null;
  public String dbHostname = null;
  public String[] dbPorts = null;
  public String dbPort = null;
  public String dbUserid = null;
  public String dbPassword = null;
  public String emailHost = null;
  public String emailPort = null;
  public String emailUser = null;
  public String emailPassword = null;
  public String emailRespond = null;
  /**
   * Used as the dispatcher host and matched against certificate CN and SAN values; filled from
   * InstallationInfo or from the local host name.
   */
  public String dispatcherHostFromWebStep = null;
  public String dbLoc = null;
  
  /**
   * The nine-argument mode reads this from args[6]; "Y" or "true", ignoring case, turns HTTPS on.
   */
  public String dbssl = "N";
  public String certAlias = "scccognos";
  /**
   * "Y" or "N"; becomes the default answer of the HTTPS prompt.
   */
  public String cognosHTTPS = "N";
  /**
   * Placeholder until checkIfICCKeystoreIsValidForCognos loads the real passphrase from
   * KeyStoreTrustStoreConfig. The synced CAMKeystore files are written with that passphrase.
   */
  public String iccKeystorePassphrase = "NoPassWordSet";
  /**
   * Replaced by setJrePasswordVariable from KeyStoreTrustStoreConfig, and set to this value again
   * if reading that file fails.
   */
  public String jreTrustStorePassword = "changeit";
  /**
   * Store password used to open the original CAMKeystore files in
   * syncCognosCAMKeystoreWithICCKeystore.
   */
  private static String NOPASSWORDSET = "NoPassWordSet";
  /**
   * These paths are relative, so they resolve against the process working directory, for example
   * ../Cognos/configuration/certs/CAMKeystore on Unix. The CAMKeystore file is read as PKCS12 and
   * CAMKeystore.jks as JKS.
   */
  String camKeyStoreFileName = 
    Paths.get("..", new String[] { "Cognos", "configuration", "certs", "CAMKeystore" }).toString();
  String camKeyStoreJKSFileName = 
    Paths.get("..", new String[] { "Cognos", "configuration", "certs", "CAMKeystore.jks" }).toString();
  /**
   * Temporary stores are written here during a sync and then renamed over the CAMKeystore files.
   */
  String tempCamKeyStoreFileName = 
    Paths.get("..", new String[] { "Cognos", "configuration", "certs", "tempCAMKeystore" }).toString();
  String tempCamKeyStoreJKSFileName = 
    Paths.get("..", new String[] { "Cognos", "configuration", "certs", "tempCAMKeystoreJKS" }).toString();
  /**
   * After the first sync, the recovery copies keep the original CAMKeystore files;
   * restoreCAMKeystore moves them back.
   */
  String iccRecoveryCamKeyStoreFileName = 
    Paths.get("..", new String[] { "Cognos", "configuration", "certs", "ICCRecoveryCAMKeystore" }).toString();
  String iccRecoveryCamKeyStoreJKSFileName = 
    Paths.get("..", new String[] { "Cognos", "configuration", "certs", "ICCRecoveryCAMKeystoreJKS" }).toString();
  /**
   * Filled by checkIfICCKeystoreIsValidForCognos and read by syncCognosCAMKeystoreWithICCKeystore,
   * so that check must run before a sync.
   */
  String iccKeyStoreLocation = "";
  

  /**
   * Runs the whole step. A nine-element args array supplies host, port, database name, user,
   * password, dispatcher port, SSL flag, certificate alias and auto start, in that order. Any
   * other non-empty array keeps the InstallationInfo values but still runs silently. For example,
   * main passes a two-element array, so values come from InstallationInfo, no prompt is shown, and
   * pendingUpdate becomes true once a dispatcher port is known. With null or empty args the
   * console path prompts.
   */
  public void configure(String[] args)
    throws Exception
  {
    // Clears known JDBC driver files from the webapps lib directory first; handleDBDrivers later
    // clears it again together with the drivers directory.
    String cognos10DestDir = getCognos10DestDir();
    deleteExistingJDBCDrivers(cognos10DestDir);
    
    String hostName = null;
    String port = null;


    InstallUtil.logTitle(logger, "Cognos Configuration.");
    
    String fileName = "JDBCService.xml";
    
    String conf_dir = System.getProperty("CONFIG_DIR");

    // Mail settings come from the CC_FILES table first and from the file on disk otherwise.
    String emailXML = readEmailServiceConfig(conf_dir + "/services/system", "EMailService.xml");
    
    EmailServiceAttr emsa = new EmailServiceAttr(emailXML, false);
    this.emailHost = emsa.getSMTPHostName();
    // Spaces in the SMTP host become dots, so "mail corp local" becomes "mail.corp.local".
    this.emailHost = this.emailHost.replaceAll(" ", ".");
    // A missing SMTP port defaults to "25"; a missing user or password becomes an empty string.
    if (emsa.getSMTPHostPort() == null) {
      this.emailPort = "25";
    } else {
      this.emailPort = (emsa.getSMTPHostPort() + "");
    }
    this.emailUser = emsa.getSMTPUserId();
    if (this.emailUser == null) {
      this.emailUser = "";
    }
    if (emsa.getSMTPPassword() == null) {
      this.emailPassword = "";
    } else {
      this.emailPassword = new String(emsa.getSMTPPassword());
    }
    this.emailRespond = emsa.getSMTPFromAddr();
    


    // JDBCService.xml under CONFIG_DIR/services/system supplies the values that the later steps
    // fall back to.
    JDBCService js = new JDBCService();
    File f = new File(conf_dir + "/services/system/" + fileName);
    String fp = f.getAbsolutePath();
    JdbcConfiguration jdbcConfiguration = js.getJdbcConfiguration(fp);
    String cognosConfigurationFileLocation = getPath(CognosReportServiceConfig.FILE_NAME);
    // If the service XML exists in CC_FILES, its encrypted database password is decrypted. If
    // decryption throws, the JDBC password is used and the flag stays false, so this path does not
    // force a save.
    if (cognosConfigurationFileLocation != null)
    {
      String dir = getPath();
      String xml = FilesTableAdapter.getInstance().findContentByPathAndName(dir, CognosReportServiceConfig.FILE_NAME);
      if (xml != null)
      {
        CognosReportServiceConfig svcConfig = new CognosReportServiceConfig(cognosConfigurationFileLocation);
        svcConfig.initialize();
        String lpassword = svcConfig.getDBPassword();
        try
        {
          byte[] pwd = PasswordHelper.decryptPassword(lpassword, true);
          this.dbPassword = new String(pwd);
          this.isPasswordReadFromCognosReportServiceXMLFile = true;
        }
        catch (Throwable t)
        {
          this.isPasswordReadFromCognosReportServiceXMLFile = false;
          this.dbPassword = jdbcConfiguration.getPassword();
        }
      }
      else
      {
        this.dbPassword = jdbcConfiguration.getPassword();
      }
    }
    // Overwrites the remaining connection fields from the JDBC configuration; dbPassword keeps the
    // value chosen above.
    this.dbUserid = jdbcConfiguration.getUser();
    this.dbPort = jdbcConfiguration.getDbPort();
    this.dbHostname = jdbcConfiguration.getDbHost();
    this.sccDBName = jdbcConfiguration.getDatabase();
    this.dbLoc = jdbcConfiguration.getDbLoc();
    this.dbType = jdbcConfiguration.getDbType();
    
    if ((args != null) && (args.length == 9))
    {
      this.dbHostname = args[0];
      this.dbPort = args[1];
      this.dBName = args[2];
      this.dbUserid = args[3];
      this.dbPassword = args[4];
      this.dispatcherPort = args[5];
      
      this.dbssl = args[6];
      this.certAlias = args[7];
      if (this.certAlias == null) {
        this.certAlias = "scccognos";
      }
      this.autoStartStop = args[8];
      // Records HTTPS as configured, and its alias, in InstallationInfo so later steps and later
      // runs see them.
      if (("Y".equalsIgnoreCase(this.dbssl)) || ("true".equalsIgnoreCase(this.dbssl)))
      {
        InstallationInfo.setProperty(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, InstallationInfo.TRUE_STRING);
        InstallationInfo.setProperty(InstallationInfo.COGNOS_CERTIFICATE_ALIAS, this.certAlias);
        this.cognosHTTPS = "Y";
      }
      else
      {
        InstallationInfo.setProperty(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, InstallationInfo.FALSE_STRING);
        this.cognosHTTPS = "N";
      } } else {
      // For host, port and user, an empty value or "~" means use the JDBC configuration value.
      this.dbHostname = InstallationInfo.getProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_HOSTNAME);
      if ((this.dbHostname == null) || (this.dbHostname.equals("")) || (this.dbHostname.equals("~"))) {
        this.dbHostname = jdbcConfiguration.getDbHost();
      }
      // For the MSSQL type a "server\instance" host becomes "server;instance", so "db1\inst2"
      // becomes "db1;inst2". getPreviousValues and the console summary split on ";" to show the
      // instance.
      if ((this.dbType.equalsIgnoreCase(JdbcConfiguration.MSSQL)) && 
        (this.dbHostname.contains("\\"))) {
        this.dbHostname = this.dbHostname.replace("\\", ";");
      }
      this.dbPort = InstallationInfo.getProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_PORT);
      if ((this.dbPort == null) || (this.dbPort.equals("")) || (this.dbPort.equals("~"))) {
        this.dbPort = jdbcConfiguration.getDbPort();
      }
      this.dbUserid = InstallationInfo.getProperty(InstallationInfo.COGNOS_CONFIGURATION_USERID);
      if ((this.dbUserid == null) || (this.dbUserid.equals("")) || (this.dbUserid.equals("~")))
      {
        this.dbUserid = jdbcConfiguration.getUser();
      }

      
      // An empty name defaults to sccDBName plus "C"; "~" means share the JDBC database.
      this.dBName = InstallationInfo.getProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_NAME);
      if ((this.dBName == null) || (this.dBName.equals("")))
      {
        this.dBName = (this.sccDBName + "C");
      }
      else if (this.dBName.equals("~")) {
        this.dBName = jdbcConfiguration.getDatabase();
      }
      


      // A missing or empty dispatcher port defaults to "58085"; "~" gets no special handling here.
      this.dispatcherPort = InstallationInfo.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT);
      if ((this.dispatcherPort == null) || (this.dispatcherPort.equals(""))) {
        this.dispatcherPort = "58085";
      }
      // Any value other than FALSE_STRING, including null, becomes TRUE_STRING.
      this.autoStartStop = InstallationInfo.getProperty(InstallationInfo.COGNOS_AUTO_START);
      if ((this.autoStartStop == null) || (!this.autoStartStop.equals(InstallationInfo.FALSE_STRING))) {
        this.autoStartStop = InstallationInfo.TRUE_STRING;
      }
      if (InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED))
      {
        this.certAlias = InstallationInfo.getProperty(InstallationInfo.COGNOS_CERTIFICATE_ALIAS);
        this.cognosHTTPS = "Y";
      }
    }
    
    // Hosts and ports may hold several semicolon-separated values. With the RAC or SCAN flag,
    // "h1;h2" and "1521;1522" become two-element arrays and dbHostname becomes "h1"; a single host
    // with the flag marks SCAN. Without the flag the arrays are dropped and the strings are used
    // unchanged.
    if (this.dbType.equalsIgnoreCase(JdbcConfiguration.ORACLE))
    {
      boolean isOracleRacOrScan = InstallationInfo.isTrue(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION);
      
      this.dbPorts = this.dbPort.split(";");
      this.dbHostnames = this.dbHostname.split(";");
      if (!isOracleRacOrScan)
      {
        this.dbPorts = null;
        this.dbHostnames = null;
      }
      else
      {
        this.dbPort = this.dbPorts[0];
        this.dbHostname = this.dbHostnames[0];
        if ((this.dbPorts.length == 1) && (this.dbHostnames.length == 1)) {
          setOracleSCAN(true);
        }
      }
    }
    

    this.dispatcherHostFromWebStep = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);
    if (this.dispatcherHostFromWebStep == null) {
      this.dispatcherHostFromWebStep = InstallationInfo.getProperty(InstallationInfo.CCENTER_JETTYDNS);
    }
    if ((this.dispatcherHostFromWebStep == null) || 
      (this.dispatcherHostFromWebStep.replace(".", "").replace("0", "").trim().isEmpty())) {
      this.dispatcherHostFromWebStep = getDefaultHostName();
    }
    // handleDBDrivers ends the process with status 1 when a driver cannot be copied.
    handleDBDrivers();
    
    // Non-empty args mean a silent install. The values above are only logged, and pendingUpdate
    // requires a dispatcher port.
    if ((null != args) && (args.length > 0))
    {
      isSilentInstall = true;
      logger.info("GUI install configuration ...");
      logger.info("Cognos database ip value entered is " + this.dbHostname);
      logger.info("Cognos database port value entered is " + this.dbPort);
      if (this.dbType.equalsIgnoreCase(JdbcConfiguration.ORACLE)) {
        logger.info("Cognos database name (Service Name) value entered is " + this.dBName);
      } else {
        logger.info("Cognos database name value entered is " + this.dBName);
      }
      logger.info("Cognos dispatcher user value entered is " + this.dbUserid);
      logger.info("Cognos dispatcher port value entered is " + this.dispatcherPort);
      logger.info("Cognos dispatcher host value entered from Java WebSphere Application server configuration step is " + this.dispatcherHostFromWebStep);
      if (null != this.dispatcherPort) {
        pendingUpdate = true;
      }
    }
    else
    {
      logger.info("Command line configuration ...");
      // On a repeat run configureAgain may ask whether to change values; a first run goes straight
      // to the prompts because wantToConfigure returns true.
      if (InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE))
      {
        if (configureAgain())
        {
          setDispatcherPort(readCognosParametersFromConsole());
          pendingUpdate = true;
        }
      }
      else if (wantToConfigure())
      {
        this.dispatcherPort = readCognosParametersFromConsole();
        pendingUpdate = true;
      }
      else
      {
        logger.info("User did not want to configure Cognos ...");
      }
    }
    // COGNOS_NEEDS_JRE_TRUST_STORE_PWD set to "true" forces a save; the property is reset to false
    // once saving completes.
    boolean jrePasswordUpdated = false;
    String updated = InstallationInfo.getProperty(InstallationInfo.COGNOS_NEEDS_JRE_TRUST_STORE_PWD);
    if ((updated != null) && (updated.equalsIgnoreCase("true"))) {
      jrePasswordUpdated = true;
    }
    // Any one of the three triggers saves; otherwise only the state is logged.
    if ((pendingUpdate) || (this.isPasswordReadFromCognosReportServiceXMLFile) || (jrePasswordUpdated))
    {
      logger.info("Saving Cognos changes ...");
      
      String file = null;
      file = getPath(CognosReportServiceConfig.FILE_NAME);
      // The saved file is reloaded and then overwritten field by field, so entries not set here
      // keep their stored values. A setter failure is logged and the save still happens.
      CognosReportServiceConfig svcConfig = new CognosReportServiceConfig(file);
      svcConfig.initialize();
      try
      {
        svcConfig.setDispatcherHostName(this.dispatcherHostFromWebStep);
        svcConfig.setDispatcherPort(getDispatcherPort());
        svcConfig.setDBName(getDBName());
        svcConfig.setUserid(this.dbUserid);
        
        svcConfig.setPassword(this.dbPassword);
        svcConfig.setNameSpace("SCC_Cognos");
        
        // The joined host and port strings are also kept in hostName and port for the connection
        // check below.
        if (this.dbHostnames != null)
        {
          String temp = "";
          for (int i = 0; i < this.dbHostnames.length; i++)
          {
            temp = temp + this.dbHostnames[i];
            if (i != this.dbHostnames.length - 1) {
              temp = temp + ";";
            }
          }
          hostName = temp;
          svcConfig.setDBHostname(temp);
        }
        else
        {
          hostName = this.dbHostname;
          svcConfig.setDBHostname(this.dbHostname);
        }
        if (this.dbPorts != null)
        {
          String temp = "";
          for (int i = 0; i < this.dbPorts.length; i++)
          {
            temp = temp + this.dbPorts[i];
            if (i != this.dbPorts.length - 1) {
              temp = temp + ";";
            }
          }
          port = temp;
          svcConfig.setDBPort(temp);
        }
        else
        {
          port = this.dbPort;
          svcConfig.setDBPort(this.dbPort);
        }
        svcConfig.setDBUserid(this.dbUserid);
        svcConfig.setDBPassword(this.dbPassword);
        svcConfig.setCertAlias(this.certAlias);
      }
      catch (Exception e)
      {
        logger.error(e);
      }
      // Saved before the connection check, so a failing check still leaves the new values on disk.
      svcConfig.save(getPath(CognosReportServiceConfig.FILE_NAME));
      
      // Only an interactive run outside the ECLIPSE environment checks the connection;
      // checkConnection hands failures to InstallUtil.halt.
      if ((!isSilentInstall) && (!isEclipseEnvironment))
      {
        logger.info("Validating Cognos Database Connection to host: " + hostName + " ,port: " + port + " ,database: " + this.dBName + " ,database location: " + this.dbLoc + "...");
        
        checkConnection(this.dbType, hostName, port, this.dbUserid, this.dbPassword, this.dBName, this.dbLoc);
      }
      // SCAN status is copied to a static field of CCenterInstallCognosConfiguration before the
      // configuration updates below.
      if (isOracleSCAN()) {
        CCenterInstallCognosConfiguration.isOracleSCAN = true;
      }
      if (InstallationInfo.isTrue(InstallationInfo.JRE_TRUST_STORE_PWD_CONFIGURED)) {
        this.isJRETrustStorePasswordChanged = true;
      }
      // The JRE trust store password is read before the configuration updates below receive this
      // object.
      setJrePasswordVariable();
      // Plain HTTP: if the CAMKeystore files are the synced copies, the originals are put back and
      // the flag cleared before configuration is regenerated.
      if (!InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED))
      {
        if (InstallationInfo.isTrue(InstallationInfo.COGNOS_CAM_KEYSTORE_SYNCED_WITH_ICC))
        {
          restoreCAMKeystore();
          InstallationInfo.setProperty(InstallationInfo.COGNOS_CAM_KEYSTORE_SYNCED_WITH_ICC, InstallationInfo.FALSE_STRING);
        }
        this.iccCertCanBeUseByCognos = false;
        CCenterInstallCognosConfiguration.updateCognosConfiguration(this);
      }
      else if ((InstallationInfo.isTrue(InstallationInfo.COGNOS_CAM_KEYSTORE_SYNCED_WITH_ICC)) || (!isCAMKeystoreRecoveryFileFound()))
      {
        // Reached with HTTPS on and either synced stores or no recovery file. Configuration is
        // first regenerated with HTTPS off against the original self-signed CAMKeystore, then the
        // flag is turned back on. With synced stores and a recovery file, the originals are
        // restored first; with no recovery file, as before a first sync, regeneration runs
        // directly.
        if (isCAMKeystoreRecoveryFileFound())
        {
          logger.info("Temporarily resetting to Cognos original CAMKeystore to generate proper template.");
          restoreCAMKeystore();
          InstallationInfo.setProperty(InstallationInfo.COGNOS_CAM_KEYSTORE_SYNCED_WITH_ICC, InstallationInfo.FALSE_STRING);
        }
        logger.info("Setting Cognos HTTPS=N to temporarily fallback to the orginal self signed CAMKeystore.");
        InstallationInfo.setProperty(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, InstallationInfo.FALSE_STRING);
        this.iccCertCanBeUseByCognos = false;
        CCenterInstallCognosConfiguration.updateCognosConfiguration(this, false);
        logger.info("Resetting Cognos back to HTTPS=Y.");
        InstallationInfo.setProperty(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, InstallationInfo.TRUE_STRING);
        this.iccCertCanBeUseByCognos = true;
      }
      // Chooses the certificate source. A usable ICC certificate leads to a CAMKeystore rebuild;
      // otherwise the server's own certificate is imported into the ICC trust store.
      if (InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED))
      {
        logger.info("Configuring secure connection to Cognos");
        
        checkIfICCKeystoreIsValidForCognos();
        if (this.iccCertCanBeUseByCognos)
        {
          // A non-zero code from either step turns HTTPS off in InstallationInfo and ends the
          // process with status 1 before updateCognosConfiguration runs with new stores.
          int rc = generateCAMKeystoreIfFirstInstallWithHTTPS();
          if (rc != 0)
          {
            String errMsg = "ERROR: Unable to find or create Cognos CAMKeystore file. rc: " + rc;
            p(errMsg);
            logger.error(errMsg);
            InstallationInfo.setProperty(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, "false");
            System.exit(1);
          }
          rc = syncCognosCAMKeystoreWithICCKeystore();
          if (rc != 0)
          {
            String errMsg = "ERROR: Unable to sync Cognos key store with ICC key store. rc: " + rc;
            p(errMsg);
            logger.error(errMsg);
            InstallationInfo.setProperty(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, "false");
            System.exit(1);
          }
          CCenterInstallCognosConfiguration.updateCognosConfiguration(this);
        }
        else
        {
          // Without a usable ICC certificate, synced stores are replaced by the originals so the
          // internally signed certificate is used again.
          if (InstallationInfo.isTrue(InstallationInfo.COGNOS_CAM_KEYSTORE_SYNCED_WITH_ICC))
          {
            restoreCAMKeystore();
            InstallationInfo.setProperty(InstallationInfo.COGNOS_CAM_KEYSTORE_SYNCED_WITH_ICC, InstallationInfo.FALSE_STRING);
          }
          CCenterInstallCognosConfiguration.updateCognosConfiguration(this);
          
          // Called before the certificate file at cognosCertLocation is checked for import.
          CCenterInstallCognosConfiguration.extractCognosRootCertificate();
          try
          {
            KeyStoreTrustStoreConfig keyStoreTrustStoreCfg = getKeyStoreTrustStoreConfig();
            
            String trustStorePassword = keyStoreTrustStoreCfg.getTrustStorePass();
            String trustStoreLocation = keyStoreTrustStoreCfg.getTrustStore();
            
            File f1 = new File(cognosCertLocation);
            // The import happens only when the certificate file exists and both trust store values
            // are known; otherwise this block does nothing.
            if ((f1.exists()) && (trustStorePassword != null) && (trustStoreLocation != null) && (cognosCertLocation != null))
            {
              try
              {
                // The alias is removed and then loaded again, so a changed certificate replaces
                // the old entry. A failure turns HTTPS off in InstallationInfo.
                deleteCertIfExists(trustStoreLocation, 
                  trustStorePassword, 
                  this.certAlias);
                
                loadCertificate(trustStoreLocation, 
                  trustStorePassword, 
                  this.certAlias, 
                  cognosCertLocation);
              }
              catch (Throwable e)
              {
                p("ERROR: Unable to configure a secure connection to Cognos.");
                logger.error(e);
                InstallationInfo.setProperty(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, "false");
              }
              
            }
            
          }
          catch (Throwable e1)
          {
            logger.error(e1);
          }
        }
        // On Windows the service is started and then stopped, running cogconfigw.exe with -s and
        // then -stop, so that its configuration files pick up the secure settings.
        if (OSTypes.isWindows())
        {
          String msg4 = "Starting and stopping Cognos server to update Cognos server.xml file with secure connection info ...";
          System.out.println(msg4);
          logger.info(msg4);
          startCognosWindowsService();
          stopCognosWindowsService();
        }
      }
      else
      {
        logger.info("Secure connection to Cognos set to " + InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED));
      }
      // The security jar is copied into the JRE named by getSCCJREDir only while HTTPS is still on
      // after the steps above.
      if (InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED))
      {
        logger.info("Copying Cognos Security jar to SCC jre");
        copySecurityJar();
      }
      String msg2;
      // These properties become the defaults of the next run's InstallationInfo path and of
      // getPreviousValues.
      InstallationInfo.setDone(InstallationInfo.COGNOS_CONFIGURATION_DONE);
      InstallationInfo.setDone(InstallationInfo.COGNOS_CONFIGURATION_AFTER_MAINT_INSTALL_DONE);
      InstallationInfo.setProperty(InstallationInfo.COGNOS_NEEDS_JRE_TRUST_STORE_PWD, InstallationInfo.FALSE_STRING);
      InstallationInfo.setProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_HOSTNAME, this.dbHostname);
      InstallationInfo.setProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_PORT, this.dbPort);
      InstallationInfo.setProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_NAME, this.dBName);
      InstallationInfo.setProperty(InstallationInfo.COGNOS_CONFIGURATION_USERID, this.dbUserid);
      InstallationInfo.setProperty(InstallationInfo.COGNOS_DISPATCHER_PORT, this.dispatcherPort);
      InstallationInfo.setProperty(InstallationInfo.COGNOS_AUTO_START, this.autoStartStop);
      // Here the aliases are recorded only when HTTPS is on.
      if (InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED))
      {
        InstallationInfo.setProperty(InstallationInfo.COGNOS_CERTIFICATE_ALIAS, this.certAlias);
        InstallationInfo.setProperty(InstallationInfo.ICC_CERTIFICATE_ALIAS, this.iccCertAlias);
      }
      msg2 = "Saving report server configuration changes ... Done";
      logger.info(msg2);
      System.out.println(msg2);
      // The encrypted service XML is written to CC_FILES, updating the row if one exists and
      // creating it otherwise. A failure here is only warned about, so the file on disk can then
      // differ from the table.
      try
      {
        FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
        String fullPathToConfigFile = getPath();
        String SERVICE_FILE_NAME = CognosReportServiceConfig.FILE_NAME;
        
        String serviceXML = filesTableAdapter.findContentByPathAndName(fullPathToConfigFile, SERVICE_FILE_NAME);
        if (serviceXML != null)
        {
          logger.info(" CC_FILES record " + getPath(SERVICE_FILE_NAME) + " exists ...");
          logger.debug("Existing CC_FILES content " + serviceXML);
          String updatedXML = svcConfig.getEncryptedServiceConfiguration();
          logger.info("Saving the updated config XML to CC_FILES");
          CCFile configObject = new CCFileImpl(fullPathToConfigFile, SERVICE_FILE_NAME, updatedXML);
          filesTableAdapter.update(configObject);
        }
        else
        {
          logger.info(" File, " + getPath(SERVICE_FILE_NAME) + ", does not exist ...");
          
          String updatedXML = svcConfig.getEncryptedServiceConfiguration();
          logger.info("Saving the default config XML to CC_FILES");
          CCFile configObject = new CCFileImpl(fullPathToConfigFile, SERVICE_FILE_NAME, updatedXML);
          filesTableAdapter.create(configObject);
        }
        logger.info("Saved " + getPath(SERVICE_FILE_NAME) + " to CC_FILES");
      }
      catch (Throwable t)
      {
        logger.warn("Unable to write Reports Service config to DB", t);
        System.out.println(t);
      }
    }
    else
    {
      logger.info("pendingUpdate is: " + pendingUpdate);
      logger.debug("isPasswordReadFromCognosReportServiceXMLFile is: " + this.isPasswordReadFromCognosReportServiceXMLFile);
    }
    String msg = "Report Server(Cognos) configuration done!";
    logger.info(msg);
    System.out.println(msg);
  }
  
  /**
   * Returns 0 when no work is needed or the CAMKeystore was produced, and -1 when it is still
   * missing afterwards. On Windows it returns 0 at once. Otherwise a missing PKCS12 CAMKeystore is
   * produced by regenerating configuration with HTTPS temporarily off, which the log text ties to
   * encrypting cogstartup.xml.
   */
  private int generateCAMKeystoreIfFirstInstallWithHTTPS()
  {
    int exitVal = 0;
    

    if (OSTypes.isWindows())
    {
      logger.info("No need to generate CAMKeystore for Windows since first install can't have HTTPS=Y");
      return exitVal;
    }
    logger.info("Checking to see if Cognos CAMKeystore file exists.");
    File camKeyStoreFile = new File(this.camKeyStoreFileName);
    if (!camKeyStoreFile.exists())
    {
      logger.info("Cognos PKCS12 CAMKeystore does not exist so need to encrypt cogstartup.xml to generate it.");
      if (InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED))
      {
        logger.info("Setting Cognos HTTPS=N temporarily to generate CAMKeystore.");
        InstallationInfo.setProperty(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, InstallationInfo.FALSE_STRING);
        this.iccCertCanBeUseByCognos = false;
        // An exception from the regeneration is swallowed after resetting the flag, and the
        // existence check below then decides the result. HTTPS is set back on in both paths, so
        // InstallationInfo ends as it started.
        try
        {
          logger.info("Encrypting cogstartup.xml to generate CAMKeystore.");
          CCenterInstallCognosConfiguration.updateCognosConfiguration(this, false);
        }
        catch (Exception ex)
        {
          logger.info("Resetting Cognos to HTTPS=Y.");
          InstallationInfo.setProperty(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, InstallationInfo.TRUE_STRING);
          this.iccCertCanBeUseByCognos = true;
        }
        logger.info("Resetting Cognos to HTTPS=Y.");
        InstallationInfo.setProperty(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, InstallationInfo.TRUE_STRING);
        this.iccCertCanBeUseByCognos = true;
      }
      else
      {
        // HTTPS is already off, so regeneration runs through the normal call.
        logger.warn("Cognos HTTPS=N was already set so not sure why CAMKeystore is not found.  Creating CAMKeystore anyhow.");
        logger.info("Encrypting cogstartup.cml to generate CAMKeystore.");
        CCenterInstallCognosConfiguration.updateCognosConfiguration(this);
      }
      if (!camKeyStoreFile.exists())
      {
        logger.error("Even after call to update cogstartup.xml with HTTPS=N, CAMKeystore not created. Unable to secure Cognos. Research why CAMKeystore not created or set Cognos HTTPS to N.");
        

        exitVal = -1;
      }
      if (exitVal == 0) {
        logger.info("Successfully created CAMKeystore");
      }
    }
    return exitVal;
  }
  

  /**
   * Replaces both CAMKeystore files with stores that hold the ICC key and certificate. Return
   * codes: -1 ICC keystore missing, -2 trust store missing, -3 restore failed, -4 or -5 a
   * CAMKeystore file missing, -6 a store failed to load, -7 no key, -8 no chain, -9 temp store
   * creation failed, -10 key entry failed, -11 or -12 certificate copy failed, -13 or -14 temp
   * write failed, -15 other exception, -16 or -17 final rename failed; 0 means success.
   */
  private int syncCognosCAMKeystoreWithICCKeystore()
  {
    int exitVal = 0;
    try
    {
      logger.info("Start syncing Cognos key store with ICC keystore....");
      

      logger.info("Start reading ICC key store");
      File iccKeyStoreFile = new File(this.iccKeyStoreLocation);
      if (!iccKeyStoreFile.exists())
      {
        logger.error("ICC key store file does not exist");
        exitVal = -1;
        return exitVal;
      }
      // loadKeystore returns null instead of throwing on a bad store, so the null checks further
      // down produce -6.
      KeyStore iccKeyStore = loadKeystore(iccKeyStoreFile, this.iccKeystorePassphrase, "JKS");
      
      logger.info("Finished reading ICC key store");
      

      logger.info("Start reading ICC trust store");
      KeyStoreTrustStoreConfig keyStoreTrustStoreConfig = getKeyStoreTrustStoreConfig();
      
      File iccTrustStoreFile = new File(keyStoreTrustStoreConfig.getTrustStore());
      if (!iccTrustStoreFile.exists())
      {
        logger.error("ICC trust store file does not exist");
        exitVal = -2;
        return exitVal;
      }
      KeyStore iccTrustKS = loadKeystore(iccTrustStoreFile, keyStoreTrustStoreConfig.getTrustStorePass(), "JKS");
      
      logger.info("Finished reading ICC trust store");
      
      // The original CAMKeystore files are opened with NOPASSWORDSET, while synced copies are
      // written with the ICC passphrase, so synced files are restored first to read the originals
      // again.
      String currentCAMKeystorePassphrase = NOPASSWORDSET;
      if (InstallationInfo.isTrue(InstallationInfo.COGNOS_CAM_KEYSTORE_SYNCED_WITH_ICC))
      {
        // Restoring moves the recovery files back. Clearing the flag makes
        // deleteOrRenameCognosKeyStore rename the originals into recovery again once the new
        // stores are written.
        logger.info("Key stores are currently synced.  Resetting back to original CAMKeystore before syncing...");
        
        int rc = restoreCAMKeystore();
        if (rc < 0)
        {
          logger.error("Error resetting back to original CAMKeystore. RC: " + rc);
          exitVal = -3;
          return exitVal;
        }
        InstallationInfo.setProperty(InstallationInfo.COGNOS_CAM_KEYSTORE_SYNCED_WITH_ICC, InstallationInfo.FALSE_STRING);
        logger.info("Reset back to original CAMKeystore complete.");
      }
      logger.info("Start reading Cognos PKCS12 key store...");
      File camKeyStoreFile = new File(this.camKeyStoreFileName);
      if (!camKeyStoreFile.exists())
      {
        logger.error("Cognos PKCS12 CAMKeystore does not exist");
        exitVal = -4;
        return exitVal;
      }
      KeyStore camKeyStore = loadKeystore(camKeyStoreFile, currentCAMKeystorePassphrase, "PKCS12");
      
      logger.info("Finished reading Cognos PKCS12 CAMKeystore.");
      

      logger.info("Start reading Cognos JKS key store...");
      File camKeyStoreJKSFile = new File(this.camKeyStoreJKSFileName);
      if (!camKeyStoreJKSFile.exists())
      {
        logger.error("Cognos JKS CAMKeystore does not exist");
        exitVal = -5;
        return exitVal;
      }
      KeyStore camKeyStoreJKS = loadKeystore(camKeyStoreJKSFile, currentCAMKeystorePassphrase, "JKS");
      
      logger.info("Finished reading Cognos JKS CAMKeystore.");
      if ((iccKeyStore == null) || (camKeyStore == null) || 
        (iccTrustKS == null) || (camKeyStoreJKS == null))
      {
        logger.error("One or more keystores are not available.  ICC Keystore: " + iccKeyStore + " ICC Truststore " + iccTrustKS + " Cognos CAM Keystore: " + camKeyStore + " Cognos CAM JKS Keystore: " + camKeyStoreJKS);
        


        exitVal = -6;
        return exitVal;
      }
      logger.info("ICC cert alias is " + this.iccCertAlias);
      

      logger.info("Start reading ICC key and cert chain");
      // The key is read with the keystore passphrase as its key password. An ICC key entry
      // protected by a different password makes getKey throw, and the outer catch returns -15.
      Key iccKey = iccKeyStore.getKey(this.iccCertAlias, this.iccKeystorePassphrase.toCharArray());
      Certificate[] iccCertChain = iccKeyStore.getCertificateChain(this.iccCertAlias);
      if (iccKey == null)
      {
        logger.error("ICC key is null");
        exitVal = -7;
        return exitVal;
      }
      if ((iccCertChain == null) || (iccCertChain.length == 0))
      {
        logger.error("ICC key cert chain is invalid.");
        exitVal = -8;
        return exitVal;
      }
      logger.info("Finished reading ICC key and cert chain");
      
      logger.info("Start creating temporary CAMKeystore files");
      KeyStore tempCAMKeyStore = createTempKeystore("PKCS12");
      KeyStore tempCAMKeyStoreJKS = createTempKeystore("JKS");
      logger.info("Finished creating temporary CAMKeystore files");
      if ((tempCAMKeyStore == null) || (tempCAMKeyStoreJKS == null))
      {
        logger.error("Error creating temporary CAMKeystore.");
        exitVal = -9;
        return exitVal;
      }
      // Only the leaf certificate goes into the new key entry; the rest of the chain is not stored
      // under it.
      Certificate[] firstInChain = new Certificate[1];
      firstInChain[0] = iccCertChain[0];
      try
      {
        logger.info("Start loading ICC key certificate to temporary CAMKeystore");
        // In both formats the key entry takes the alias "encryption" and the ICC passphrase as its
        // password.
        tempCAMKeyStore.setKeyEntry("encryption", iccKey, this.iccKeystorePassphrase.toCharArray(), firstInChain);
        tempCAMKeyStoreJKS.setKeyEntry("encryption", iccKey, this.iccKeystorePassphrase.toCharArray(), firstInChain);
        logger.info("Finished loading ICC key certificate to temporary CAMKeystore");
      }
      catch (Exception ex)
      {
        logger.error("Error loading Cognos non-key certificate to temporary CAMKeystore Error: " + ex.getMessage());
        
        exitVal = -10;
        return exitVal;
      }
      try
      {
        logger.info("Start loading Cognos non-key certificate to temporary file");
        // Certificates from the original stores keep their aliases, so their other trusted entries
        // survive the swap.
        loadNonKeyCerts(camKeyStore, tempCAMKeyStore);
        loadNonKeyCerts(camKeyStoreJKS, tempCAMKeyStoreJKS);
        logger.info("Finished loading Cognos non-key certificate to temporary file");
      }
      catch (KeyStoreException ke)
      {
        logger.error("Error loading Cognos non-key certificate to temporary file. Error: " + ke.getMessage());
        
        exitVal = -11;
        return exitVal;
      }
      try
      {
        logger.info("Start load of ICC trusted certificates to temporary file");
        
        // Trust store certificates are added too, except one equal to the leaf. A trust alias that
        // matches a key entry in the destination, such as "encryption", makes setCertificateEntry
        // throw, which yields -12.
        loadTrustedCertsToKeyStore(iccTrustKS, tempCAMKeyStore, firstInChain[0]);
        loadTrustedCertsToKeyStore(iccTrustKS, tempCAMKeyStoreJKS, firstInChain[0]);
        logger.info("Finished load of ICC trusted certificates to temporary file");
      }
      catch (KeyStoreException ke)
      {
        logger.error("Error loading ICC trusted certificate to temporary file. Error: " + ke.getMessage());
        
        exitVal = -12;
        return exitVal;
      }
      try
      {
        logger.info("Start writing temporary file " + this.tempCamKeyStoreFileName);
        // The temporary files are written with the ICC passphrase, and a failed write deletes the
        // partial temporary file before returning.
        FileOutputStream foutPKCS12 = new FileOutputStream(this.tempCamKeyStoreFileName);
        try
        {
          tempCAMKeyStore.store(foutPKCS12, this.iccKeystorePassphrase.toCharArray());
        }
        finally
        {
          foutPKCS12.close();
        }
        logger.info("Finished writing temporary file " + this.tempCamKeyStoreFileName);
      }
      catch (Exception ex)
      {
        logger.error("Error writing temporary file. Error: " + ex.getMessage());
        
        exitVal = -13;
        


        File f = new File(this.tempCamKeyStoreFileName);
        FileUtil.deleteFile(f);
        return exitVal;
      }
      try
      {
        logger.info("Start writing temporary file " + this.tempCamKeyStoreJKSFileName);
        FileOutputStream foutJKS = new FileOutputStream(this.tempCamKeyStoreJKSFileName);
        tempCAMKeyStoreJKS.store(foutJKS, this.iccKeystorePassphrase.toCharArray());
        foutJKS.close();
        logger.info("Finished writing temporary file " + this.tempCamKeyStoreJKSFileName);
      }
      catch (Exception ex)
      {
        logger.error("Error writing temporary file. Error: " + ex.getMessage());
        
        exitVal = -14;
        


        File f = new File(this.tempCamKeyStoreJKSFileName);
        FileUtil.deleteFile(f);
        return exitVal;
      }
    }
    catch (Exception e)
    {
      exitVal = -15;
      logger.error("Exit: " + exitVal + " Unable to sync Cognos KeyStore with ICC Keystore", e);
      return exitVal;
    }
    // Files are swapped only after both temporary stores are on disk, so a failure above leaves
    // the CAMKeystore files untouched.
    logger.info("Start delete or rename of original CAMKeystore");
    // On the first sync the originals are renamed to the recovery names; when the current files
    // are already synced copies, they are deleted.
    deleteOrRenameCognosKeyStore(this.camKeyStoreFileName, this.iccRecoveryCamKeyStoreFileName);
    deleteOrRenameCognosKeyStore(this.camKeyStoreJKSFileName, this.iccRecoveryCamKeyStoreJKSFileName);
    logger.info("Finished delete or rename of original CAMKeystore");
    logger.info("Start rename of temporary CAMKeystore to CAMKeystore");
    try
    {
      FileUtil.renameFile(new File(this.tempCamKeyStoreFileName), new File(this.camKeyStoreFileName));
    }
    catch (IOException e)
    {
      exitVal = -16;
      logger.error("Exit: " + exitVal + " Unable to rename file " + this.tempCamKeyStoreFileName + " to " + this.camKeyStoreFileName, e);
      


      return exitVal;
    }
    try
    {
      FileUtil.renameFile(new File(this.tempCamKeyStoreJKSFileName), new File(this.camKeyStoreJKSFileName));
    }
    catch (IOException e)
    {
      exitVal = -17;
      logger.error("Exit: " + exitVal + " Unable to rename file " + this.tempCamKeyStoreJKSFileName + " to " + this.camKeyStoreJKSFileName, e);
      


      return exitVal;
    }
    logger.info("Finished rename of temporary CAMKeystore to CAMKeystore");
    // Both flags are set only after both renames succeed. They tell later runs that the current
    // files are synced copies and that the ICC certificate is in use.
    InstallationInfo.setProperty(InstallationInfo.COGNOS_CAM_KEYSTORE_SYNCED_WITH_ICC, InstallationInfo.TRUE_STRING);
    InstallationInfo.setProperty(InstallationInfo.COGNOS_CERTIFICATE_THIRD_PARTY, InstallationInfo.TRUE_STRING);
    logger.info("Sync of keystores complete");
    return exitVal;
  }
  
  /**
   * Logs and prints the same warning. It is used when a recovery keystore is missing or could not
   * be created.
   */
  private void issueRecoveryWarning()
  {
    String msg = "If, at any time, between ICC installations, you run configCC and your ICC certificate is no longer valid for use by Cognos, we won't have a certificate generated and signed by the Cognos internal CA to reinstate.  If this occurs, you will have to do a  Control Center install to correct this issue.";
    
    logger.warn(msg);
    System.out.println(msg);
  }
  
  /**
   * Copies certificate entries from the source store. It skips aliases that are key entries in the
   * destination and the alias "encryption" in any case. With source aliases "encryption" and
   * "rootca", only "rootca" is copied, and an existing certificate entry with the same alias in
   * the destination is overwritten.
   */
  private void loadNonKeyCerts(KeyStore sourceKeyStore, KeyStore destKeyStore) throws KeyStoreException {
    Enumeration<String> enumeration = sourceKeyStore.aliases();
    X509Certificate cert = null;
    while (enumeration.hasMoreElements())
    {
      String s = enumeration.nextElement();
      cert = (X509Certificate)sourceKeyStore.getCertificate(s);
      if ((!destKeyStore.isKeyEntry(s)) && (!"encryption".equalsIgnoreCase(s))) {
        destKeyStore.setCertificateEntry(s, cert);
      }
    }
  }
  
  /**
   * Adds the source's trusted certificate entries, skipping key entries and any certificate equal
   * to keycert. Certificate.equals compares encoded forms, so the ICC leaf is not added a second
   * time under another alias.
   */
  private void loadTrustedCertsToKeyStore(KeyStore sourceTrustKeyStore, KeyStore destKeyStore, Certificate keycert) throws KeyStoreException {
    Enumeration<String> aliases = sourceTrustKeyStore.aliases();
    if (aliases != null) {
      while (aliases.hasMoreElements())
      {
        String aliase = aliases.nextElement();
        if (sourceTrustKeyStore.isCertificateEntry(aliase))
        {
          Certificate cert = sourceTrustKeyStore.getCertificate(aliase);
          if ((cert != null) && (!cert.equals(keycert))) {
            destKeyStore.setCertificateEntry(aliase, sourceTrustKeyStore.getCertificate(aliase));
          }
        }
      }
    }
  }
  
  /**
   * With synced stores, the current file is a copy built from the ICC keystore, so it is deleted;
   * a missing recovery file then triggers the warning, because no original remains. On the first
   * sync the original is renamed to the recovery name, and if that rename fails it is deleted
   * anyway after the warning.
   */
  private void deleteOrRenameCognosKeyStore(String fileNameToDeleteOrRename, String recoveryFileName)
  {
    if (InstallationInfo.isTrue(InstallationInfo.COGNOS_CAM_KEYSTORE_SYNCED_WITH_ICC))
    {
      File recovery = new File(recoveryFileName);
      if (!recovery.exists())
      {
        String msg = "This is not the first time syncing keystores and the Cognos recovery keystore " + recoveryFileName + " is missing.";
        
        logger.warn(msg);
        issueRecoveryWarning();
      }
      File f = new File(fileNameToDeleteOrRename);
      FileUtil.deleteFile(f);

    }
    else
    {
      try
      {
        FileUtil.renameFile(new File(fileNameToDeleteOrRename), new File(recoveryFileName));

      }
      catch (IOException e)
      {

        logger.error("This is the first time syncing keystores and unable to rename file " + fileNameToDeleteOrRename + " to " + recoveryFileName + " for recovery.  Deleting file instead.", e);
        

        issueRecoveryWarning();
        
        File f = new File(fileNameToDeleteOrRename);
        FileUtil.deleteFile(f);
      }
    }
  }
  
  /**
   * Returns 0 after moving both recovery files back over the CAMKeystore files, -1 if a rename
   * throws, and -2 if either recovery file is missing. After a success the recovery files are
   * gone, so isCAMKeystoreRecoveryFileFound returns false until the next sync.
   */
  private int restoreCAMKeystore() {
    int exitVal = 0;
    String msg = "Unable to revert back to the certificate generated and signed by the Cognos internal CA.  You will need to do a upgrade to get a new Cognos keystore with a new Cognos internal CA signed certificate. Exitval=" + exitVal;
    

    File recovery = new File(this.iccRecoveryCamKeyStoreFileName);
    File recoveryJKS = new File(this.iccRecoveryCamKeyStoreJKSFileName);
    if ((recovery.exists()) && (recoveryJKS.exists()))
    {
      File f = new File(this.camKeyStoreFileName);
      if (f.exists()) {
        FileUtil.deleteFile(f);
      }
      f = new File(this.camKeyStoreJKSFileName);
      if (f.exists()) {
        FileUtil.deleteFile(f);
      }
      try
      {
        FileUtil.renameFile(recovery, new File(this.camKeyStoreFileName));
        FileUtil.renameFile(recoveryJKS, new File(this.camKeyStoreJKSFileName));

      }
      catch (IOException e)
      {
        logger.error(msg, e);
        exitVal = -1;
      }
      
    }
    else
    {
      logger.error(msg);
      exitVal = -2;
    }
    return exitVal;
  }
  
  /**
   * Checks only the PKCS12 recovery file, whereas restoreCAMKeystore also needs the JKS one.
   */
  private boolean isCAMKeystoreRecoveryFileFound() {
    boolean found = false;
    File recovery = new File(this.iccRecoveryCamKeyStoreFileName);
    if (recovery.exists()) {
      found = true;
    }
    return found;
  }
  
  /**
   * Opens a test connection through DBConn, marked as SCAN when applicable.
   */
  private void checkConnection(String dbType, String dbHostName, String dbPort, String dbUser, String dbPassword, String database, String location)
  {
    logger.info("Checking Cognos DB Connection ...");
    

    DBConn con = new DBConn(dbType, dbHostName, dbPort, dbUser, dbPassword, database, location, "N");
    if (isOracleSCAN()) {
      con.setOracleSCAN(true);
    }
    // On failure the error details are logged and passed with DB_PARMS_NOT_ABLE_TO_CONNECT to
    // InstallUtil.halt.
    if (!con.isValid())
    {

      String msg = "Unable to make connection to database";
      msg = msg + Constants.LINE_SEP;
      msg = msg + con.getErrorDetails();
      logger.error(msg);
      InstallUtil.halt(msg, null, InstallErrorCodeList.DB_PARMS_NOT_ABLE_TO_CONNECT);
    }
    logger.info("Cognos database connection check done ...");
  }
  

  /**
   * Returns true without asking unless mail is unconfigured and the server configuration is
   * encrypted, or FORCE_CONFIG_STEPS is set. In those cases the previous values are shown and
   * overrideInstallStep decides. Each force reason replaces the prompt text, so the last matching
   * check wins: FORCE_CONFIG_STEPS together with a keystore change shows the keystore message.
   */
  private boolean configureAgain()
  {
    if (((!EMailService.emailConfigured) && (isCognosConfigEncrypted())) || (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS)))
    {

      String warnMessage = "Cognos is already configured but will be reconfigured.";
      String prompt = "Do you want to give different Cognos parameters(Y/N)?";
      boolean force = false;
      if (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS))
      {
        prompt = "Because this is an imported configuration, existing Cognos values must be reviewed and reconfigured.";
        
        force = true;
      }
      if ((InstallationInfo.isTrue(InstallationInfo.KEYSTORE_CHANGE_FORCE_COGNOS_CONFIGCC)) || (InstallationInfo.isTrue(InstallationInfo.WEB_CHANGE_FORCE_COGNOS_CONFIGCC)))
      {
        prompt = "Because of a change to either the keystore or/and the web server, existing Cognos values must be reviewed and reconfigured.";
        
        force = true;
      }
      if (InstallationInfo.isTrue(InstallationInfo.INSTALLER_FORCE_COGNOS_CONFIGCC_FOR_WINDOWS))
      {
        prompt = "Because this is a first ICC 6.1.2.1 install on Windows, existing Cognos values must be reviewed and reconfigured.";
        
        force = true;
      }
      return InstallUtil.overrideInstallStep(warnMessage, getPreviousValues(), prompt, force);
    }
    return true;
  }
  

  /**
   * Returns true, so a first console run goes straight to the prompts.
   */
  private boolean wantToConfigure()
  {
    return true;
  }
  
  /**
   * Lists the last recorded values for display before the reconfigure question. With the ORACLE
   * type, more than one host counts as RAC, and hosts and ports are then paired by index.
   * Otherwise the first host and port are shown.
   */
  private List<String> getPreviousValues()
  {
    List<String> previousValues = new ArrayList<>();
    String[] previousDbHostnames = null;
    String[] previousDbPorts = null;
    boolean isOracleRac = false;
    
    previousDbHostnames = InstallationInfo.getProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_HOSTNAME).split(";");
    if ((null != previousDbHostnames) && (previousDbHostnames.length > 1) && ((InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE).equalsIgnoreCase(JdbcConfiguration.ORACLE)))) {
      isOracleRac = true;
    }
    previousDbPorts = InstallationInfo.getProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_PORT).split(";");
    if ((null != previousDbHostnames) && (null != previousDbPorts))
    {
      if (isOracleRac)
      {
        for (int i = 0; i < previousDbHostnames.length; i++)
        {
          previousValues.add("Cognos database host name #" + (i + 1) + " = " + previousDbHostnames[i]);
          previousValues.add("Cognos database port #" + (i + 1) + " = " + previousDbPorts[i]);
        }
      }
      else
      {
        previousValues.add("Cognos database host name = " + previousDbHostnames[0]);
        // For MSSQL the second semicolon part is the instance, so "db1;inst2" shows host db1 and
        // instance inst2.
        if ((JdbcConfiguration.MSSQL.equalsIgnoreCase(InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE))) && 
          (previousDbHostnames.length > 1)) {
          previousValues.add("Cognos database instance name = " + previousDbHostnames[1]);
        }
        previousValues.add("Cognos database port = " + previousDbPorts[0]);
      }
    }
    // The name label follows the layout: Service Name for RAC, SID for other ORACLE setups, and a
    // plain name for the other types.
    if (InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE).equalsIgnoreCase(JdbcConfiguration.ORACLE))
    {
      if (isOracleRac) {
        previousValues.add("Cognos database name (Service Name) = " + InstallationInfo.getProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_NAME));
      } else {
        previousValues.add("Cognos database name (SID) = " + InstallationInfo.getProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_NAME));
      }
    }
    else {
      previousValues.add("Cognos name = " + InstallationInfo.getProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_NAME));
    }
    previousValues.add("Cognos database user ID = " + InstallationInfo.getProperty(InstallationInfo.COGNOS_CONFIGURATION_USERID));
    previousValues.add("Cognos database password = ********");
    previousValues.add("Cognos dispatcher port = " + InstallationInfo.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT));
    previousValues.add("Cognos dispatcher host from Java WebSphere Application server configuration step = " + this.dispatcherHostFromWebStep);
    // Auto start shows Y when InstallationInfo reports COGNOS_AUTO_START as done, and N otherwise.
    if (InstallationInfo.isDone(InstallationInfo.COGNOS_AUTO_START)) {
      previousValues.add("Cognos automatic start = Y");
    } else {
      previousValues.add("Cognos automatic start = N");
    }
    // HTTPS lines appear only once the key and trust stores are configured. They show which
    // certificate secured the last run and which one would be used now.
    if (InstallationInfo.isDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED)) {
      if (InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED))
      {
        previousValues.add("Cognos using HTTPS = Y");
        if (!InstallationInfo.isTrue(InstallationInfo.COGNOS_CAM_KEYSTORE_SYNCED_WITH_ICC)) {
          previousValues.add("Cognos HTTPS was last secured using the certificate that was generated and signed by the Cognos internal CA with alias = " + InstallationInfo.getProperty(InstallationInfo.COGNOS_CERTIFICATE_ALIAS));
        } else {
          previousValues.add("Cognos HTTPS was last secured using Control Center certificate with alias = " + InstallationInfo.getProperty(InstallationInfo.ICC_CERTIFICATE_ALIAS));
        }
        
        // This check also sets the ICC passphrase, location and alias fields that later steps use.
        checkIfICCKeystoreIsValidForCognos();
        if (!this.iccCertCanBeUseByCognos)
        {
          previousValues.add("With no changes, Cognos HTTPS will be secured using the certificate that was generated and signed by the Cognos internal CA with alias = " + InstallationInfo.getProperty(InstallationInfo.COGNOS_CERTIFICATE_ALIAS));
          if ((InstallationInfo.isSet(InstallationInfo.ALLOWED_TO_USE_ICC_CERTIFICATE_FOR_COGNOS)) && (!InstallationInfo.isTrue(InstallationInfo.ALLOWED_TO_USE_ICC_CERTIFICATE_FOR_COGNOS))) {
            previousValues.add("User has ALLOWED_TO_USE_ICC_CERTIFICATE_FOR_COGNOS=false.");
          }
        }
        else
        {
          previousValues.add("With no changes, Cognos HTTPS will be secured using Control Center certificate with alias = " + getIccCertAlias());
        }
      }
      else
      {
        previousValues.add("Cognos using HTTPS = N");
      }
    }
    return previousValues;
  }
  

  /**
   * Prompts until the user confirms and the comparison with a running event processor passes, then
   * returns the dispatcher port; the other answers go into fields through the setters. Defaults
   * come from the saved service file, from InstallationInfo and from the fields set by configure.
   */
  private String readCognosParametersFromConsole()
  {
    String ans = "N";
    String lautoStart = null;
    

    String ldispatcherPort = null;
    String ldbHostname = null;
    String[] ldbHostnames = null;
    String ldbPort = null;
    String[] ldbPorts = null;
    String luserid = null;
    String lpassword = null;
    String lnamespace = null;
    String ldbname = null;
    String defaultValue = "58085";
    String tempDBName = null;
    String lcertAlias = "scccognos";
    CognosReportServiceConfig svcConfig = null;
    try
    {
      String file = getPath(CognosReportServiceConfig.FILE_NAME);
      svcConfig = new CognosReportServiceConfig(file);
      svcConfig.initialize();
      // A stored port of 0 means none was saved and keeps "58085" as the default.
      if (svcConfig.getDispatcherPort() != 0) {
        defaultValue = svcConfig.getDispatcherPort() + "";
      }
      // A stored name of "~" uses the InstallationInfo name or, failing that, sccDBName; no stored
      // name gives sccDBName plus "C".
      if (svcConfig.getDBName() != null)
      {
        if (svcConfig.getDBName().equals("~"))
        {
          tempDBName = InstallationInfo.getProperty(InstallationInfo.COGNOS_CONFIGURATION_DB_NAME);
          if ((tempDBName == null) || (tempDBName.equals("~"))) {
            tempDBName = this.sccDBName;
          }
        }
        else
        {
          tempDBName = svcConfig.getDBName();
        }
      }
      else {
        tempDBName = (this.sccDBName + "C");
      }
      lautoStart = InstallationInfo.getProperty(InstallationInfo.COGNOS_AUTO_START);
      if ((lautoStart == null) || (!lautoStart.equals(InstallationInfo.FALSE_STRING))) {
        lautoStart = InstallationInfo.TRUE_STRING;
      }
    }
    catch (Throwable e) {
      // If the service file cannot be read, the name and auto-start defaults are still filled, so
      // the prompts have values to offer.
      logger.warn("Warning: Unable to get the existing port value.", e);
      if (tempDBName == null) {
        tempDBName = (this.sccDBName + "C");
      }
      if (lautoStart == null) {
        lautoStart = InstallationInfo.FALSE_STRING.equals(InstallationInfo.getProperty(InstallationInfo.COGNOS_AUTO_START)) ? InstallationInfo.FALSE_STRING : InstallationInfo.TRUE_STRING;
      }
    }
    // Repeats the whole question set while the answer is "N". ans changes only at the confirmation
    // prompt and in the comparison at the end.
    while (ans.toUpperCase().equals("N"))
    {
      p("");
      p("Cognos configuration ...");
      setDispatcherHostName(this.dispatcherHostFromWebStep);
      
      boolean cognos_secure = false;
      String cognos_ans = "N";
      

      ldbHostname = "";
      ldbHostnames = null;
      boolean oracle_rac = false;
      String oracle_ans = "N";
      String rac = "N";
      // For the ORACLE type the RAC question defaults to Y when configure left host arrays, and
      // repeats until the answer is Y or N.
      if (this.dbType.equalsIgnoreCase(JdbcConfiguration.ORACLE)) {
        do
        {
          oracle_ans = "N";
          if ((this.dbHostnames != null) && (this.dbHostnames.length >= 1)) {
            rac = "Y";
          }
          prompt("Is your database for Cognos an Oracle RAC environment?(Y/N) [" + rac + "] : ");
          oracle_ans = readString();
          if ((oracle_ans == null) || (oracle_ans.equals("")))
          {
            if (rac.equals("Y")) {
              oracle_ans = "Y";
            } else {
              oracle_ans = "N";
            }
          }
          oracle_ans = oracle_ans.toUpperCase();
        } while ((!oracle_ans.equals("Y")) && (!oracle_ans.equals("N")));
      }
      if (oracle_ans.equals("Y")) {
        oracle_rac = true;
      }
      int i;
      // The node count defaults to the previous host count or 2 and is asked again until numeric.
      // Each node then gets a host and a port whose defaults come from the same index of the
      // previous arrays.
      if (oracle_rac)
      {
        String oracle_num = "2";
        do
        {
          oracle_num = "2";
          if ((this.dbHostnames != null) && (this.dbHostnames.length >= 1)) {
            oracle_num = this.dbHostnames.length + "";
          }
          prompt("How many nodes are in this Oracle RAC environment? [" + oracle_num + "]");
          oracle_num = readString();
          if (oracle_num.equals(""))
          {
            oracle_num = "2";
            if ((this.dbHostnames != null) && (this.dbHostnames.length >= 1)) {
              oracle_num = this.dbHostnames.length + "";
            }
          }
        } while (!InstallUtil.isNumeric(oracle_num));
        int num = Integer.parseInt(oracle_num);
        ldbHostnames = new String[num];
        ldbPorts = new String[num];
        for (i = 0; i < num; i++)
        {
          ldbHostname = "";
          do
          {
            String db = "";
            if ((this.dbHostnames != null) && (i < this.dbHostnames.length)) {
              db = this.dbHostnames[i];
            }
            prompt("Provide the database host name for Cognos: " + (i + 1) + " [" + db + "]. :");
            ldbHostname = readString();
            if ((ldbHostname == null) || (ldbHostname.equals(""))) {
              ldbHostname = db;
            }
          } while ((ldbHostname != null) && (ldbHostname.equals("")));
          ldbPort = "";
          boolean goodAnswer = false;
          do
          {
            String prt = "";
            if ((this.dbPorts != null) && (i < this.dbPorts.length)) {
              prt = this.dbPorts[i];
            }
            prompt("Provide the database port number for Cognos: " + (i + 1) + " [" + prt + "]. :");
            ldbPort = readString();
            if ((ldbPort == null) || (ldbPort.equals(""))) {
              ldbPort = prt;
            }
            // An out-of-range port repeats the prompt with the 1 - 65535 message.
            goodAnswer = InstallUtil.isValidRange(ldbPort, false);
            if (!goodAnswer) {
              p("The port that is specified must be between 1 - 65535");
            }
          } while (!goodAnswer);
          
          ldbHostnames[i] = ldbHostname;
          ldbPorts[i] = ldbPort;
        }
        // The joined values are stored, so hosts h1 and h2 become "h1;h2" and ports become
        // "1521;1522" in the same order.
        String temp = "";
        for (i = 0; i < ldbHostnames.length; i++)
        {
          temp = temp + ldbHostnames[i];
          if (i != ldbHostnames.length - 1) {
            temp = temp + ";";
          }
        }
        setDBHostname(temp);
        this.dbHostnames = ldbHostnames;
        
        temp = "";
        for (i = 0; i < ldbPorts.length; i++)
        {
          temp = temp + ldbPorts[i];
          if (i != ldbPorts.length - 1) {
            temp = temp + ";";
          }
        }
        setDBPort(temp);
        this.dbPorts = ldbPorts;
        // A single node is handled as a SCAN address; more than one node clears SCAN.
        if ((oracle_rac) && (ldbHostnames.length == 1) && (ldbPorts.length == 1))
        {
          logger.info("Added support for Oracle SCAN configurations");
          
          setOracleSCAN(true);
        }
        else
        {
          setOracleSCAN(false);
        }
      }
      else
      {
        // Single-host path: the arrays are cleared so configure saves the plain strings. A
        // backslash is rejected and the prompt repeats; the stored MSSQL form separates the
        // instance with ";" instead, as configure converts it.
        this.dbHostnames = null;
        this.dbPorts = null;
        do
        {
          prompt("Provide the database host name for Cognos. [" + this.dbHostname + "] : ");
          ldbHostname = readString();
          if ((ldbHostname == null) || (ldbHostname.trim().equals(""))) {
            ldbHostname = this.dbHostname;
          }
          if (ldbHostname.contains("\\"))
          {
            ldbHostname = "";
            p("The host name that is specified cannot contain a \\ character.");
          }
        } while (ldbHostname.equals(""));
        setDBHostname(ldbHostname);
        
        ldbPort = "";
        ldbPorts = null;
        boolean goodAnswer = false;
        do
        {
          prompt("Provide the database port number for Cognos. [" + this.dbPort + "] : ");
          ldbPort = readString();
          if ((ldbPort == null) || (ldbPort.trim().equals(""))) {
            ldbPort = this.dbPort;
          }
          goodAnswer = InstallUtil.isValidRange(ldbPort, false);
          if (!goodAnswer) {
            p("The port that is specified must be between 1 - 65535");
          }
        } while (!goodAnswer);
        setDBPort(ldbPort);
      }
      ldbname = "";
      String tempLoc = "";
      // For DB2_OS390 the stored name may be "location.name". Splitting with a limit of 2 turns
      // "LOC1.DBC" into location LOC1 and name DBC, and "A.B.C" into A and B.C.
      if ((this.dbType.equalsIgnoreCase(JdbcConfiguration.DB2_OS390)) && (tempDBName.contains(".")))
      {
        String[] loc1 = tempDBName.split("\\.", 2);
        tempLoc = loc1[0];
        tempDBName = loc1[1];
      }
      else if (this.dbType.equalsIgnoreCase(JdbcConfiguration.DB2_OS390))
      {
        // Without a dot, the location comes from dbLoc, with null or "none" shown as empty.
        tempLoc = this.dbLoc;
        if ((tempLoc == null) || (tempLoc.equals("none"))) {
          tempLoc = "";
        }
      }
      do
      {
        String loc = "";
        if (this.dbType.equalsIgnoreCase(JdbcConfiguration.ORACLE))
        {
          if (oracle_rac) {
            prompt("Provide the database name (Service Name) for Cognos. [" + tempDBName + "] : ");
          } else {
            prompt("Provide the database name (SID) for Cognos. [" + tempDBName + "] : ");
          }
        } else if (this.dbType.equalsIgnoreCase(JdbcConfiguration.DB2_OS390))
        {
          prompt("Provide the database location for Cognos. [" + tempLoc + "] : ");
          // The location is asked until it is non-empty. The name is then joined to it, so LOC1
          // and DBC give "LOC1.DBC", which setDBName stores.
          do
          {
            loc = readString();
            if ((null == loc) || (loc.trim().equals(""))) {
              loc = tempLoc;
            }
          } while (loc.equals(""));
          prompt("Provide the database name for Cognos. [" + tempDBName + "] : ");
        }
        else
        {
          prompt("Provide the database name for Cognos. [" + tempDBName + "] : ");
        }
        ldbname = readString();
        if ((null == ldbname) || (ldbname.trim().equals(""))) {
          ldbname = tempDBName;
        }
        if (this.dbType.equalsIgnoreCase(JdbcConfiguration.DB2_OS390)) {
          ldbname = loc + "." + ldbname;
        }
      } while (ldbname.equals(""));
      setDBName(ldbname);
      


      luserid = "";
      do
      {
        prompt("Provide the database user ID for Cognos: [" + this.dbUserid + "] : ");
        luserid = readString();
        if ((luserid == null) || (luserid.trim().equals(""))) {
          luserid = this.dbUserid;
        }
      } while (luserid.equals(""));
      setUserid(luserid);
      
      lpassword = "";
      do
      {
        // getPassword repeats until two identical non-blank entries without spaces are given.
        lpassword = getPassword("Enter Cognos database password (no blanks) : ");
      } while (lpassword.equals(""));
      
      setPassword(lpassword);
      
      boolean goodAnswer = false;
      do
      {
        ldispatcherPort = "";
        prompt("Provide the Cognos port number: [" + defaultValue + "] : ");
        ldispatcherPort = readString();
        if ((null == ldispatcherPort) || (ldispatcherPort.trim().equals(""))) {
          ldispatcherPort = defaultValue;
        }
        
        goodAnswer = InstallUtil.isValidRange(ldispatcherPort, false);
        if (!goodAnswer) {
          p("The port that is specified must be between 1 - 65535");
        }
        // A port already in use fails even when in range. An accepted port reserves fourteen
        // ports, so 58085 announces 58085 through 58098.
        if (HttpConnectorUtil.checkIfPortIsAlreadyInUse(ldispatcherPort))
        {
          goodAnswer = false;
          p("*** Warning: This port is currently used by another process. Provide a different port.");
          BL();
        }
        else if (goodAnswer)
        {
          int tport = 0;
          try
          {
            tport = Integer.parseInt(ldispatcherPort);
            p("(From port " + tport + " to port " + (tport + 13) + " is going to be used for the report server (Cognos) in IBM Control Center.)");
          }
          catch (NumberFormatException e)
          {
            p("Error: " + e.getMessage());
          }
        }
      } while (!goodAnswer);
      setDispatcherPort(ldispatcherPort);
      

      String autoStartAnswer = "";
      do
      {
        // lautoStart holds FALSE_STRING or TRUE_STRING and is shown as N or Y; it changes only on
        // a valid answer, and the prompt repeats until Y or N.
        String defaultAnswer = lautoStart.equals(InstallationInfo.FALSE_STRING) ? "N" : "Y";
        prompt("Do you want to automatically start Cognos? (Y/N)[" + defaultAnswer + "] : ");
        autoStartAnswer = readString();
        if ((autoStartAnswer == null) || (autoStartAnswer.trim().length() == 0)) {
          autoStartAnswer = defaultAnswer;
        }
        if ((autoStartAnswer != null) && (autoStartAnswer.equalsIgnoreCase("N")))
        {
          lautoStart = InstallationInfo.FALSE_STRING;
        }
        else if ((autoStartAnswer != null) && (autoStartAnswer.equalsIgnoreCase("Y")))
        {
          lautoStart = InstallationInfo.TRUE_STRING;
        }
      } while (!isYN(autoStartAnswer));
      
      setAutoStartStop(lautoStart);
      


      goodAnswer = false;
      boolean useCognosThirdPartyCert = false;
      // HTTPS is offered only once the key and trust stores are configured; otherwise the secure
      // flag stays as InstallationInfo had it.
      if (InstallationInfo.isDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED)) {
        do
        {
          checkIfICCKeystoreIsValidForCognos();
          // With Strict-Transport-Security on, HTTPS is chosen without asking. When no ICC
          // certificate matches the host, a warning is shown and the user presses Enter.
          if (InstallationInfo.isDone(InstallationInfo.HTTPS_STRICT_TRANSPORT_SECURITY))
          {
            cognos_ans = "Y";
            if (!this.iccKeystoreCertHasValidCNOrSANHost)
            {
              String message = "***************************** Warning *******************************" + LINE_SEP + "HTTPS Strict-Transport-Security header has been set on but the Cognos" + LINE_SEP + "certificate that was generated and signed by the Cognos internal CA does " + LINE_SEP + "not have a valid host name in its CN/SAN field so you may have problems " + LINE_SEP + "with Cognos reports displayed in some web browsers.  You should make sure " + LINE_SEP + "your IBM Control Center certificate in the ICC keystore has a valid CN/SAN " + LINE_SEP + "value to avoid issues with Cognos.";
              

              if ((InstallationInfo.isSet(InstallationInfo.ALLOWED_TO_USE_ICC_CERTIFICATE_FOR_COGNOS)) && (!InstallationInfo.isTrue(InstallationInfo.ALLOWED_TO_USE_ICC_CERTIFICATE_FOR_COGNOS))) {
                message = "***************************** Warning *******************************" + LINE_SEP + "HTTPS Strict-Transport-Security header has been set on but the Cognos" + LINE_SEP + "certificate that was generated and signed by the Cognos internal CA does " + LINE_SEP + "not have a valid host name in its CN/SAN field so you may have problems " + LINE_SEP + "with Cognos reports displayed in some web browsers.  You specified to not " + LINE_SEP + "allow the use of your IBM Control Center certificate in the ICC keystore " + LINE_SEP + "for Cognos. If your IBM Control Center certificate has a valid CN/SAN" + LINE_SEP + "you should allow its use";
              }
              p(message);
              
              BL();
              
              p("Hit enter to continue.");
              readString();
            }
            else
            {
              p("Control Center HTTPS Strict-Transport-Security header will affect browser behavior for Cognos HTTPS connections.");
            }
          }
          else
          {
            // The default follows cognosHTTPS, and an empty answer keeps it. An answer other than
            // Y or N leaves goodAnswer false, so the question repeats.
            prompt("Do you want to configure a HTTPS connection to Cognos? (Y/N)[" + this.cognosHTTPS + "] : ");
            cognos_ans = readString();
            if ((cognos_ans == null) || (cognos_ans.equals("")))
            {
              if (this.cognosHTTPS.equals("Y")) {
                cognos_ans = "Y";
              } else {
                cognos_ans = "N";
              }
            }
          }
          if (cognos_ans.equalsIgnoreCase("Y"))
          {
            String message = "";
            // When the ICC certificate cannot be used, the first matching reason is shown, in this
            // order: use disallowed, no certificate, no CN or SAN match, expired or not yet valid,
            // unknown.
            if (!this.iccCertCanBeUseByCognos)
            {
              String warnResponse = "";
              if (!InstallationInfo.isDone(InstallationInfo.HTTPS_STRICT_TRANSPORT_SECURITY))
              {
                if ((InstallationInfo.isSet(InstallationInfo.ALLOWED_TO_USE_ICC_CERTIFICATE_FOR_COGNOS)) && (!InstallationInfo.isTrue(InstallationInfo.ALLOWED_TO_USE_ICC_CERTIFICATE_FOR_COGNOS))) {
                  message = "*************************** Warning ****************************" + LINE_SEP + "Your installationInfo file is set to not use the Control Center " + LINE_SEP + "certificate for Cognos, so a certificate generated and signed by" + LINE_SEP + "the Cognos internal CA will be used instead.";

                }
                else if (!this.iccKeystoreHasACert)
                {

                  message = "*************************** Warning ****************************" + LINE_SEP + "Your Control Center keystore does not have a Control Center " + LINE_SEP + "certificate so it cannot be used by Cognos. A certificate " + LINE_SEP + "generated and signed by the Cognos internal CA will be used instead.";

                }
                else if (!this.iccKeystoreCertHasValidCNOrSANHost)
                {

                  message = "**************************** Warning ****************************" + LINE_SEP + "Your Control Center certificate does not have the Cognos host name " + LINE_SEP + "in its Common Name (CN) field or the Subject Alternative Name " + LINE_SEP + "(SAN) field so it cannot be used by Cognos. A certificate" + LINE_SEP + "generated and signed by the Cognos internal CA will be used instead.";

                }
                else if (this.iccKeystoreCertHasExpired)
                {
                  message = "**************************** Warning ****************************" + LINE_SEP + "Your Control Center certificate has expired or is not yet valid so it cannot be used by Cognos." + LINE_SEP + "A certificate generated and signed by the Cognos internal CA will be used instead.";

                }
                else
                {
                  message = "**************************** Warning ****************************" + LINE_SEP + "Your Control Center certificate cannot be used by Cognos for some unknown reason." + LINE_SEP + "A certificate generated and signed by the Cognos internal CA will be used instead.";
                }
                p(message);
                do
                {
                  prompt(LINE_SEP + "Do you want to continue with the Cognos HTTPS configuration? (Y/N) [N]");
                  warnResponse = readString();
                  if ((null != warnResponse) && (!warnResponse.trim().equals(""))) {
                    warnResponse = warnResponse.toUpperCase();
                  } else {
                    warnResponse = "N";
                  }
                } while ((!warnResponse.equals("N")) && (!warnResponse.equals("Y")));
              }
              else
              {
                // With Strict-Transport-Security on there is no choice, so the internally signed
                // certificate is accepted.
                warnResponse = "Y";
              }
              // In a do-while, continue jumps to the loop condition; goodAnswer is false, so
              // declining brings the HTTPS question back.
              if (!warnResponse.equalsIgnoreCase("Y"))
              {
                goodAnswer = false;
                continue;
              }
              // useCognosThirdPartyCert false means the internally signed certificate under a
              // user-chosen alias; true means the matching ICC certificate.
              useCognosThirdPartyCert = false;
              goodAnswer = true;
            }
            else
            {
              useCognosThirdPartyCert = true;
              goodAnswer = true;

            }
          }
          else if ((cognos_ans != null) && (cognos_ans.equalsIgnoreCase("N")))
          {
            goodAnswer = true;
          }
          if ((cognos_ans != null) && (cognos_ans.equalsIgnoreCase("Y"))) {
            cognos_secure = true;
          }
        } while (!goodAnswer);
        
        if (cognos_secure)
        {
          if (!useCognosThirdPartyCert)
          {
            lcertAlias = "";
            do
            {
              prompt("Provide an alias name for the Cognos certificate: [" + this.certAlias + "] : ");
              lcertAlias = readString();
              if ((lcertAlias == null) || (lcertAlias.trim().equals(""))) {
                lcertAlias = this.certAlias;
              }
            } while (lcertAlias.equals(""));
            
            // The alias and HTTPS flag go into InstallationInfo right away, so these properties
            // hold the new answers even if the summary is then rejected and the questions repeat.
            setCertAlias(lcertAlias);
            InstallationInfo.setProperty(InstallationInfo.COGNOS_CERTIFICATE_ALIAS, lcertAlias);
            InstallationInfo.setProperty(InstallationInfo.COGNOS_CERTIFICATE_THIRD_PARTY, InstallationInfo.FALSE_STRING);
            InstallationInfo.setProperty(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, InstallationInfo.TRUE_STRING);
          }
          else
          {
            // The alias found by checkIfICCKeystoreIsValidForCognos is recorded as
            // ICC_CERTIFICATE_ALIAS.
            InstallationInfo.setProperty(InstallationInfo.ICC_CERTIFICATE_ALIAS, getIccCertAlias());
            InstallationInfo.setProperty(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, InstallationInfo.TRUE_STRING);
            InstallationInfo.setProperty(InstallationInfo.COGNOS_CERTIFICATE_THIRD_PARTY, InstallationInfo.TRUE_STRING);
          }
          // Choosing HTTPS clears the three force flags that made configureAgain insist on a
          // review.
          InstallationInfo.setProperty(InstallationInfo.KEYSTORE_CHANGE_FORCE_COGNOS_CONFIGCC, "false");
          InstallationInfo.setProperty(InstallationInfo.WEB_CHANGE_FORCE_COGNOS_CONFIGCC, "false");
          InstallationInfo.setProperty(InstallationInfo.INSTALLER_FORCE_COGNOS_CONFIGCC_FOR_WINDOWS, "false");
        }
        else
        {
          // Declining HTTPS records it as off.
          InstallationInfo.setProperty(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED, "false");
        }
      }
      lnamespace = "SCC_Cognos";
      setNamespace(lnamespace);
      

      p(LINE_SEP + LINE_SEP + "You provided the following information :");
      String tempRacHostNames = "";
      String tempRacPorts = "";
      // Semicolon-joined RAC values are built alongside the display for the comparison below.
      if (ldbHostnames != null)
      {
        for (i = 0; i < ldbHostnames.length; i++)
        {
          if (i > 0)
          {
            tempRacHostNames = tempRacHostNames + ";";
            tempRacPorts = tempRacPorts + ";";
          }
          p("Cognos database host name #" + (i + 1) + " = " + ldbHostnames[i]);
          p("Cognos database port #" + (i + 1) + " = " + ldbPorts[i]);
          tempRacHostNames = tempRacHostNames + ldbHostnames[i];
          tempRacPorts = tempRacPorts + ldbPorts[i];
        }
      }
      else
      {
        // MSSQL hosts in "host;instance" form are shown as two lines.
        if (this.dbType.equalsIgnoreCase(JdbcConfiguration.MSSQL))
        {
          String[] parts = ldbHostname.split(";");
          if (parts.length > 1)
          {
            p("Cognos database host name = " + parts[0]);
            p("Cognos database instance name = " + parts[1]);
          }
          else
          {
            p("Cognos database host name = " + ldbHostname);
          }
        }
        else
        {
          p("Cognos database host name = " + ldbHostname);
        }
        p("Cognos database port = " + ldbPort);
      }
      if (this.dbType.equalsIgnoreCase(JdbcConfiguration.ORACLE))
      {
        if (oracle_rac) {
          p("Cognos database name (Service Name) = " + ldbname);
        } else {
          p("Cognos database name (SID) = " + ldbname);
        }
      }
      else {
        p("Cognos name = " + ldbname);
      }
      p("Cognos database user ID = " + luserid);
      p("Cognos database password = ********");
      p("Cognos dispatcher port = " + ldispatcherPort);
      p("Cognos dispatcher host from Java WebSphere Application server configuration step = " + this.dispatcherHostFromWebStep);
      
      p("Cognos automatic start = " + lautoStart);
      if (InstallationInfo.isDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED)) {
        if (cognos_secure)
        {
          p("Cognos using HTTPS = Y");
          if (!useCognosThirdPartyCert) {
            p("Cognos HTTPS will be secured using the certificate that was generated and signed by the Cognos internal CA with alias = " + lcertAlias);
          } else {
            p("Cognos HTTPS will be secured using Control Center certificate with alias = " + this.iccCertAlias);
          }
        }
        else
        {
          p("Cognos using HTTPS = N");
        }
      }
      
      // On confirmation, if another event processor is running and the CC_FILES table exists, the
      // stored server configuration is compared with the new host, port, database name and user. A
      // mismatch sets ans to "N", so the loop asks everything again.
      ans = InstallUtil.promptAreValueEnteredCorrect();
      if (!ans.toUpperCase().equals("N"))
      {
        System.out.println("Checking if any other engine is running and using this database...");
        Connection conn = null;
        try
        {
          conn = JDBCService.getInstance().getConnection();
          CCNameConfigurator epsc = new CCNameConfigurator();
          
          CCInstallStatus status = new CCInstallStatus();
          int noOfRunningEPs = 0;
          String tableName = "CC_FILES";
          // Running event processors are counted only when the CC_FILES table exists, so a fresh
          // database skips the comparison.
          if (DB_Init.doesTableExistInDB(conn, tableName, JDBCService.getInstance().getDbName())) {
            noOfRunningEPs = epsc.getRunningEPs(conn, status);
          }
          if (noOfRunningEPs > 0)
          {
            // The stored server configuration is read from the database as XML, and the four
            // compared values are pulled out by element name.
            DB_Config dbConfig = new DB_Config(JDBCConstants.JDBC_CONFIG_FILE, false);
            boolean isMSSQL = JDBCUtil.isMSSQL(JDBCService.getInstance().getDefaultPoolDBType());
            
            String configInDB = dbConfig.getExistingCognosConfig(conn, isMSSQL);
            if ((configInDB != null) && (configInDB.trim().length() > 0))
            {
              logger.info("Cognos config that exists in DB :  " + configInDB);
              String existingDBHostInDB = XMLUtil.extractElement("databaseHostname", configInDB);
              String existingDBPortInDB = XMLUtil.extractElement("databasePort", configInDB);
              String existingDBUserInDB = XMLUtil.extractElement("databaseUser", configInDB);
              String existingDBNameInDB = XMLUtil.extractElement("databaseName", configInDB);
              String hostnameForCompare = "";
              String portForCompare = "";
              if ((tempRacHostNames != null) && (tempRacHostNames.trim().length() > 0))
              {
                hostnameForCompare = tempRacHostNames;
                portForCompare = tempRacPorts;
              }
              else
              {
                hostnameForCompare = ldbHostname;
                portForCompare = ldbPort;
              }
              // A mismatch needs a non-empty stored value that differs from the new one, for
              // example stored "h1" and new "h2"; an empty stored value never blocks. For RAC the
              // joined strings are compared, such as "h1;h2".
              if (((hostnameForCompare != null) && (existingDBHostInDB != null) && (existingDBHostInDB.trim().length() > 0) && (!hostnameForCompare.equals(existingDBHostInDB))) || ((hostnameForCompare == null) && (existingDBHostInDB != null) && (existingDBHostInDB.trim().length() > 0)))
              {
                String msg = "The database host name for Cognos does not match the one that is already in use. Existing database host for Cognos: " + existingDBHostInDB + ", Newly specified database host: " + ldbHostname;
                
                ans = "N";
                p(msg);
                
                logger.info(msg);
              }
              if (((portForCompare != null) && (existingDBPortInDB != null) && (existingDBPortInDB.trim().length() > 0) && (!portForCompare.equals(existingDBPortInDB))) || ((portForCompare == null) && (existingDBPortInDB != null) && (existingDBPortInDB.trim().length() > 0)))
              {
                String msg = "Database port for Cognos is not same as the one that is already in use. Existing database port for Cognos :" + existingDBPortInDB + ",  Newly specified database port : " + ldbPort;
                
                ans = "N";
                p(msg);
                
                logger.info(msg);
              }
              if (((ldbname != null) && (existingDBNameInDB != null) && (existingDBNameInDB.trim().length() > 0) && (!ldbname.equals(existingDBNameInDB))) || ((ldbname == null) && (existingDBNameInDB != null) && (existingDBNameInDB.trim().length() > 0)))
              {
                String msg = "Cognos database name does not match the name that is already in use. Existing Cognos database name :" + existingDBNameInDB + ",  Newly specified database name : " + ldbname;
                
                ans = "N";
                p(msg);
                
                logger.info(msg);
              }
              if (((luserid != null) && (existingDBUserInDB != null) && (existingDBUserInDB.trim().length() > 0) && (!luserid.equals(existingDBUserInDB))) || ((luserid == null) && (existingDBUserInDB != null) && (existingDBUserInDB.trim().length() > 0)))
              {
                String msg = "Cognos database user does not match the user that is already in use. Existing Cognos database user :" + existingDBUserInDB + ",  Newly specified database user name: " + luserid;
                
                ans = "N";
                p(msg);
                logger.info(msg);
              }
              // One combined hint follows any mismatch.
              if (ans.toUpperCase().equals("N"))
              {
                String msg2 = "Provide the same database connection details that are used by Cognos" + Constants.LINE_SEP + "that is currently running as part of another event processor.";
                p(msg2);
                logger.info(msg2);
              }
            }
            else
            {
              logger.info("No existing Congos BI Server config in database");
            }
          }
        }
        catch (Throwable t)
        {
          // An error during the comparison is only logged, and the confirmed answer stands.
          logger.warn("Exception occcured while validating new configuration parameters with the existing configuraation...", t);

        }
        finally
        {
          // The connection returns to the pool through freeConnection; errors while doing so are
          // ignored.
          try
          {
            if ((conn != null) && (!conn.isClosed())) {
              JDBCService.getInstance().freeConnection(conn);
            }
          }
          catch (Throwable e) {}
        }
      }
    }
    // Only the port is returned; the caller stores it in dispatcherPort.
    return ldispatcherPort;
  }
  

  /**
   * Decides whether the ICC keystore certificate can secure the server. It stops early with false
   * when the stores are not configured, when use is disallowed (which also records
   * COGNOS_CERTIFICATE_THIRD_PARTY as false), or when the keystore file is missing or empty.
   * Otherwise a true result needs a certificate, a host match and current validity. It also sets
   * iccKeystorePassphrase, iccKeyStoreLocation and iccCertAlias for the sync.
   */
  private void checkIfICCKeystoreIsValidForCognos()
  {
    if (!InstallationInfo.isDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED))
    {
      logger.warn("Cognos configCC called to validate certficate in ICC keystore but keystore was not defined.");
      
      this.iccCertCanBeUseByCognos = false;
      this.iccKeystoreCertHasValidCNOrSANHost = false;
      return;
    }
    if ((InstallationInfo.isSet(InstallationInfo.ALLOWED_TO_USE_ICC_CERTIFICATE_FOR_COGNOS)) && (!InstallationInfo.isTrue(InstallationInfo.ALLOWED_TO_USE_ICC_CERTIFICATE_FOR_COGNOS)))
    {
      logger.warn("User specified via installationInfo, ALLOWED_TO_USE_ICC_CERTIFICATE_FOR_COGNOS=false, to not use ICC certificate.");
      

      this.iccCertCanBeUseByCognos = false;
      this.iccKeystoreCertHasValidCNOrSANHost = false;
      InstallationInfo.setProperty(InstallationInfo.COGNOS_CERTIFICATE_THIRD_PARTY, InstallationInfo.FALSE_STRING);
      return;
    }
    try
    {
      KeyStoreTrustStoreConfig keyStoreTrustStoreCfg = getKeyStoreTrustStoreConfig();
      this.iccKeystorePassphrase = keyStoreTrustStoreCfg.getKeyStorePass();
      this.iccKeyStoreLocation = keyStoreTrustStoreCfg.getKeyStore();
      File iccKeyStoreFile = new File(this.iccKeyStoreLocation);
      if (!iccKeyStoreFile.exists())
      {
        logger.warn("Cognos configCC called to validate certficate in ICC keystore but keystore not found.");
        

        this.iccKeystoreHasACert = false;
        this.iccCertCanBeUseByCognos = false;
        this.iccKeystoreCertHasValidCNOrSANHost = false;
        return;
      }
      // Loads with the JVM default keystore type; null means the load failed and counts as no
      // certificate.
      KeyStore destKS = loadKeystore(iccKeyStoreFile, this.iccKeystorePassphrase);
      if ((destKS == null) || (destKS.size() == 0))
      {
        logger.warn("Cognos configCC called to validate certficate in ICC keystore but keystore had no certificates.");
        

        this.iccKeystoreHasACert = false;
        this.iccKeystoreCertHasValidCNOrSANHost = false;
        this.iccCertCanBeUseByCognos = false;
        return;
      }
      // From here the keystore counts as holding a certificate, and the host match is searched
      // next.
      this.iccKeystoreHasACert = true;
      this.iccKeystoreCertHasValidCNOrSANHost = false;
      
      X509Certificate cert = null;
      Enumeration<String> enumeration = destKS.aliases();
      // use the first certificate whose CN or SAN matches the dispatcher host
      while (enumeration.hasMoreElements())
      {
        String alias = enumeration.nextElement();
        cert = (X509Certificate)destKS.getCertificate(alias);
        
        X500Principal principal = cert.getSubjectX500Principal();
        // Host comparison ignores case, so CN "hostA" matches dispatcherHostFromWebStep "HOSTA".
        String cn = getCN(principal.getName());
        if (((cn != null) && (cn.equalsIgnoreCase(this.dispatcherHostFromWebStep))) || (isHostInSAN(cert)))
        {
          this.iccKeystoreCertHasValidCNOrSANHost = true;
          setIccCertAlias(alias);
          
          try
          {
            // checkValidity uses the current time. Either exception marks the certificate unusable
            // but keeps its alias.
            cert.checkValidity();
            this.iccKeystoreCertHasExpired = false;
          }
          catch (CertificateExpiredException cee)
          {
            logger.warn("Cognos configCC called to validate certficate in ICC keystore but ICC key certificate has expired.");
            
            this.iccKeystoreCertHasExpired = true;
          }
          catch (CertificateNotYetValidException cny)
          {
            logger.warn("Cognos configCC called to validate certficate in ICC keystore but ICC key certificate is not yet valid.");
            
            this.iccKeystoreCertHasExpired = true;
          }
          break;
        }
      }
    }
    catch (Exception e1)
    {
      // An error, such as an unparsable subject name, counts as no certificate.
      logger.error(e1);
      this.iccKeystoreHasACert = false;
      this.iccKeystoreCertHasValidCNOrSANHost = false;
    }
    // Usable only when all three conditions hold.
    if ((this.iccKeystoreHasACert) && (this.iccKeystoreCertHasValidCNOrSANHost) && (!this.iccKeystoreCertHasExpired))
    {
      this.iccCertCanBeUseByCognos = true;
    }
    else
    {
      this.iccCertCanBeUseByCognos = false;
    }
  }
  
  /**
   * Parses the RFC 2253 name with LdapName. getRdns lists entries from right to left, so with
   * several CN values the rightmost is returned; the result is null when there is no CN.
   */
  private String getCN(String principal) throws InvalidNameException
  {
    String cn = null;
    LdapName ln = new LdapName(principal);
    for (Rdn rdn : ln.getRdns()) {
      // The attribute type is compared ignoring case, so a lowercase "cn" also matches.
      if (rdn.getType().equalsIgnoreCase("CN"))
      {
        cn = (String)rdn.getValue();
        break;
      }
    }
    return cn;
  }
  private boolean isHostInSAN(X509Certificate cert) throws CertificateParsingException {
    boolean hostInSan = false;
    Collection<List<?>> subjectAltNames = cert.getSubjectAlternativeNames();
    if (subjectAltNames != null)
    {
      String san = "";
      for (Iterator iterator = subjectAltNames.iterator(); iterator.hasNext();)
      {
        List<?> altName = (List)iterator.next();
        san = (String)altName.get(1);
        if (san.equalsIgnoreCase(this.dispatcherHostFromWebStep))
        {
          hostInSan = true;
          break;
        }
      }
    }
    return hostInSan;
  }

  /**
   * Uses the JVM default keystore type.
   */
  private KeyStore loadKeystore(File keyStoreLocation, String passphrase) throws IOException {
    return loadKeystore(keyStoreLocation, passphrase, KeyStore.getDefaultType());
  }
  
  /**
   * Opening a missing file throws FileNotFoundException to the caller. A wrong type, password or
   * corrupt content is logged and gives null. Once opened, the stream is closed in the finally
   * block.
   */
  private KeyStore loadKeystore(File keyStoreLocation, String passphrase, String type) throws IOException
  {
    FileInputStream in = new FileInputStream(keyStoreLocation);
    try
    {
      KeyStore destKS = KeyStore.getInstance(type);
      destKS.load(in, passphrase.toCharArray());
      return destKS;

    }
    catch (Exception e)
    {

      String msg1 = "Error while initializing keystore " + keyStoreLocation + " " + e.toString();
      

      logger.error(msg1, e);
      return null;
    }
    finally
    {
      in.close();
    }
  }
  
  /**
   * load(null, null) gives an empty in-memory store of the given type; null is returned if the
   * type is unavailable.
   */
  public KeyStore createTempKeystore(String type)
  {
    String msg = "Initializing TempKeystore with storepass ...";
    logger.info(msg);
    try
    {
      KeyStore ks = KeyStore.getInstance(type);
      ks.load(null, null);
      return ks;
    }
    catch (Exception ex)
    {
      String msg1 = "Error while initializing the temp keystore " + ex.toString();
      logger.error(msg1);
      logger.error(ex);
    }
    return null;
  }
  
  /**
   * True for "y" or "n" in any case; null gives false.
   */
  public static boolean isYN(String ans)
  {
    boolean yn = false;
    if ((ans != null) && ((ans.equalsIgnoreCase("y")) || (ans.equalsIgnoreCase("n")))) {
      yn = true;
    }
    return yn;
  }
  

  /**
   * Removes alias from the trust store file and rewrites the file only if the alias existed. A
   * missing file does nothing, and errors are logged rather than thrown.
   */
  public void deleteCertIfExists(String trustStoreLocation, String trustStorePass, String alias)
  {
    File f = new File(trustStoreLocation);
    if (f.exists()) {
      try
      {
        FileInputStream fin = new FileInputStream(f);
        KeyStore KS = KeyStore.getInstance(KeyStore.getDefaultType());
        

        // The same password opens and rewrites the store, and the input stream is closed before
        // the file is rewritten.
        KS.load(fin, trustStorePass.toCharArray());
        fin.close();
        if (KS.containsAlias(alias))
        {
          logger.info("Deleting the existing certificate from trust store.");
          KS.deleteEntry(alias);
          FileOutputStream fout = new FileOutputStream(f);
          try
          {
            KS.store(fout, trustStorePass.toCharArray());
          }
          finally
          {
            fout.close();
          }
        }
      }
      catch (FileNotFoundException e)
      {
        logger.error(e);
      }
      catch (KeyStoreException e)
      {
        logger.error(e);
      }
      catch (NoSuchAlgorithmException e)
      {
        logger.error(e);
      }
      catch (CertificateException e)
      {
        logger.error(e);
      }
      catch (IOException e)
      {
        logger.error(e);
      }
    }
  }
  
  /**
   * Creates an empty trust store file when none exists, then loads it, adds the certificate read
   * from certLocation under alias, and writes the store back. Exceptions reach the caller, which
   * turns HTTPS off in InstallationInfo.
   */
  public void loadCertificate(String trustStoreLocation, String trustStorePass, String alias, String certLocation)
    throws Throwable
  {
    File f = new File(trustStoreLocation);
    if (!f.exists())
    {
      // The new empty store is saved with trustStorePass so the load below can open it.
      KeyStore destKS = ClientKeystoreUtil.createKeyStore(KeyStore.getDefaultType());
      FileOutputStream os = new FileOutputStream(f);
      destKS.store(os, trustStorePass.toCharArray());
      os.close();
    }
    logger.info("Loading the cognos certificate into the truststore.");
    

    FileInputStream in = new FileInputStream(trustStoreLocation);
    KeyStore destKS = KeyStore.getInstance(KeyStore.getDefaultType());
    destKS.load(in, trustStorePass.toCharArray());
    in.close();
    
    FileInputStream certIn = new FileInputStream(certLocation);
    X509Certificate cert;
    try
    {
      cert = ClientKeystoreUtil.loadCert(certIn);
    }
    finally
    {
      certIn.close();
    }
    // A null result from loadCert skips the entry, but the store is still written.
    if (cert != null)
    {
      logger.info("Certificate is valid");
      destKS.setCertificateEntry(alias, cert);
    }
    String msg1 = "Saving the keystore ..." + trustStoreLocation;
    
    logger.info(msg1);
    FileOutputStream out = new FileOutputStream(trustStoreLocation);
    destKS.store(out, trustStorePass.toCharArray());
    out.close();
  }
  
  /**
   * Falls back to "changeit" if KeyStoreTrustStoreConfig cannot be read.
   */
  private void setJrePasswordVariable()
  {
    try
    {
      KeyStoreTrustStoreConfig keyStoreTrustStoreCfg = getKeyStoreTrustStoreConfig();
      this.jreTrustStorePassword = keyStoreTrustStoreCfg.getJreTrustStorePass();
    }
    catch (Exception e1)
    {
      logger.error("Error encountered reading Key Store Trust Store config file - using default password");
      this.jreTrustStorePassword = "changeit";
    }
  }
  
  /**
   * Reads KeyStoreTrustStoreConfig.xml from the config root on each call, so changes written
   * between calls are picked up.
   */
  public KeyStoreTrustStoreConfig getKeyStoreTrustStoreConfig() throws Exception
  {
    String keyStoreTrustStoreFileName = "KeyStoreTrustStoreConfig.xml";
    ConfigMgr configMgr = ConfigMgr.getInstance();
    String keyStoreTrustStoreFilePath = configMgr.getConfigDirRoot() + ConfigMgr.FILE_SEP + keyStoreTrustStoreFileName;
    KeyStoreTrustStoreConfig trustStoreConfig = new KeyStoreTrustStoreConfig(keyStoreTrustStoreFilePath);
    trustStoreConfig.initialize();
    return trustStoreConfig;
  }
  
  public void setDispatcherPort(String dispatcherPort)
  {
    this.dispatcherPort = dispatcherPort;
  }
  
  public void setAutoStartStop(String autoStartStop)
  {
    this.autoStartStop = autoStartStop;
  }
  
  public void setCognosSecureListenPort(String cognosSecurePort)
  {
    this.cognosSecureListenPort = cognosSecurePort;
  }
  
  public String getDispatcherPort()
  {
    return this.dispatcherPort;
  }
  
  public String getCognosSecureListenPort()
  {
    return this.cognosSecureListenPort;
  }
  
  public void setDispatcherHostName(String dispatcherHostName)
  {
    this.dispatcherHostName = dispatcherHostName;
  }
  
  public String getDispatcherHostName()
  {
    return this.dispatcherHostName;
  }
  
  public void setUserid(String u)
  {
    this.dbUserid = u;
  }
  
  public String getUserid()
  {
    return this.dbUserid;
  }
  

  public String getDBName()
  {
    return this.dBName;
  }
  
  public void setPassword(String p)
  {
    this.dbPassword = p;
  }
  
  public String getPassword()
  {
    return this.dbPassword;
  }
  
  public String getDBType()
  {
    return this.dbType;
  }
  
  public void setNamespace(String n)
  {
    this.namespace = n;
  }
  
  public String getNamespace()
  {
    return this.namespace;
  }
  
  public void setDBName(String n)
  {
    this.dBName = n;
  }
  
  public void setDBHostname(String h)
  {
    this.dbHostname = h;
  }
  
  public void setDBPort(String p)
  {
    this.dbPort = p;
  }
  
  /**
   * Returns the system services directory joined with fileName. getPath() without an argument
   * gives the directory alone, which CC_FILES uses as the path key.
   */
  private String getPath(String fileName)
  {
    ConfigMgr configMgr = ConfigMgr.getInstance();
    
    String file = configMgr.getSystemServicesDirectoryName() + ConfigMgr.FILE_SEP + fileName;
    
    return file;
  }
  
  private String getPath()
  {
    ConfigMgr configMgr = ConfigMgr.getInstance();
    
    String file = configMgr.getSystemServicesDirectoryName();
    
    return file;
  }
  
  /**
   * Tries the fully qualified name, then the IP address, then the plain host name; returns null if
   * all three are null.
   */
  public static String getDefaultHostName()
  {
    String tempWebStartHostName = NetworkUtil.getLocalHostFQN();
    if (null == tempWebStartHostName) {
      tempWebStartHostName = NetworkUtil.getLocalHostIpAddress();
    }
    if (null == tempWebStartHostName) {
      tempWebStartHostName = NetworkUtil.getLocalHostname();
    }
    return tempWebStartHostName;
  }
  
  /**
   * Two arguments are passed on, and configure treats them as a silent run with InstallationInfo
   * values; any other count runs the console path. Errors are printed, not rethrown.
   */
  public static void main(String[] args)
  {
    CognosReportServiceInstaller inst = new CognosReportServiceInstaller();
    try
    {
      if (args.length == 2) {
        inst.configure(args);
      } else {
        inst.configure(null);
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
  
  /**
   * Starting with "x" against "" keeps the loop running until an entry is confirmed. Null, blank
   * or space-containing input resets both values, and a mismatch such as "pw1" then "pw2" asks
   * again from the start.
   */
  private String getPassword(String msg) {
    String pwd = "x";
    String passwordVerify = "";
    while (!passwordVerify.equals(pwd))
    {
      pwd = BatchPassword.getPassword(msg + " ");
      if ((null != pwd) && (!pwd.trim().equals("")) && (pwd.indexOf(" ") <= -1))
      {
        passwordVerify = BatchPassword.getPassword("Re-" + msg + " ");
      }
      else
      {
        pwd = "x";
        passwordVerify = "";
      }
    }
    return pwd;
  }
  
  /**
   * True when the password came from the stored XML, or when cogstartup.xml under
   * CONFIG_DIR/../Cognos/configuration contains encrypted="true". Read errors and a missing file
   * give false.
   */
  private boolean isCognosConfigEncrypted()
  {
    if (this.isPasswordReadFromCognosReportServiceXMLFile) {
      return true;
    }
    String conf_dir = System.getProperty("CONFIG_DIR");
    File cogstartup = new File(conf_dir + "/../Cognos/configuration/cogstartup.xml");
    if (cogstartup.exists()) {
      try
      {
        String config = FileUtil.readFile(cogstartup.getCanonicalPath());
        // A plain text search, so any encrypted="true" attribute anywhere in the file counts.
        if (config.indexOf("encrypted=\"true\"") > -1) {
          return true;
        }
        return false;
      }
      catch (FileNotFoundException e)
      {
        return false;
      }
      catch (IOException e)
      {
        return false;
      }
    }
    return false;
  }
  
  /**
   * Prefers the bin64 JRE ext directory over bin, and returns null when neither exists, in which
   * case copySecurityJar only logs.
   */
  private String getCognosJREDir()
  {
    String path = null;
    
    String jreDir64 = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + ".." + File.separator + "Cognos" + File.separator + "bin64" + File.separator + "jre" + File.separator + "6.0" + File.separator + "lib" + File.separator + "ext" + File.separator;
    

    String jreDir32 = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + ".." + File.separator + "Cognos" + File.separator + "bin" + File.separator + "jre" + File.separator + "6.0" + File.separator + "lib" + File.separator + "ext" + File.separator;
    

    File f1 = new File(jreDir64);
    File f2 = new File(jreDir32);
    if ((f1.isDirectory()) && (f1.exists())) {
      path = jreDir64;
    } else if ((f2.isDirectory()) && (f2.exists())) {
      path = jreDir32;
    }
    if (path != null) {
      logger.info("Located Cognos JREDir path " + path.toString());
    }
    return path;
  }
  
  /**
   * The JRE ext directory beside the config root; copySecurityJar copies into it.
   */
  private String getSCCJREDir() {
    String jreDir = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + ".." + File.separator + "jre" + File.separator + "lib" + File.separator + "ext" + File.separator;
    return jreDir;
  }
  

  /**
   * Copies the jar only when the source exists and the destination does not, so an existing jar is
   * never replaced.
   */
  private void copySecurityJar()
    throws IOException
  {
    String sourcePath = getCognosJREDir();
    if (sourcePath != null)
    {
      // A missing source is logged and nothing is copied; the destination check runs regardless.
      File source = new File(sourcePath + securityLibrary);
      if (!source.exists()) {
        logger.info("Unable to copy Cognos Security war files because " + sourcePath + securityLibrary + " not found.");
      }
      File destination = new File(getSCCJREDir() + securityLibrary);
      if (destination.exists()) {
        logger.info("Cognos Security war file already in " + getSCCJREDir() + securityLibrary);
      }
      if ((source.exists()) && (!destination.exists()))
      {
        logger.info("Copying " + securityLibrary + " to Control Center jre location");
        
        FileInputStream fin = new FileInputStream(source);
        FileOutputStream fout = new FileOutputStream(destination);
        FileUtil.copy(fin, fout);
      }
      
    }
    else
    {
      logger.info("Unable to copy Cognos Security war file because path not found.");
    }
  }
  

  private String getDestDir()
  {
    String destDir = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + ".." + File.separator + "lib" + File.separator + "thirdparty" + File.separator;
    

    return destDir;
  }
  
  /**
   * Target directory for the configured JDBC driver files.
   */
  private String getCognosDestDir()
  {
    String destDir = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + ".." + File.separator + "Cognos" + File.separator + "drivers" + File.separator;
    


    return destDir;
  }
  
  /**
   * Web application library directory; configure and handleDBDrivers clear known driver files from
   * it.
   */
  private String getCognos10DestDir() {
    String destDir = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + ".." + File.separator + "Cognos" + File.separator + "webapps" + File.separator + "p2pd" + File.separator + "WEB-INF" + File.separator + "lib" + File.separator;
    

    return destDir;
  }
  
  private List getAllDBDriversList() {
    return JDBCConstants.ALL_JDBC_DRIVER_FILES;
  }
  
  /**
   * Adds a trailing separator if missing, then deletes the files named in
   * JDBCConstants.ALL_JDBC_DRIVER_FILES from that directory. Errors are swallowed or logged, so a
   * missing directory does not stop the step.
   */
  private void deleteExistingJDBCDrivers(String cognosDestDir)
  {
    List allDriverList = getAllDBDriversList();
    if (!cognosDestDir.endsWith(File.separator)) {
      cognosDestDir = cognosDestDir + File.separator;
    }
    try
    {
      File cognosDestDirFO = new File(cognosDestDir);
      logger.info("Removing existing jdbc driver files from " + cognosDestDirFO.getCanonicalPath());
    }
    catch (IOException e) {}
    try
    {
      for (int i = 0; i < allDriverList.size(); i++)
      {
        // Each name is joined to the directory, for example the drivers directory plus a listed
        // jar name.
        File f = new File(cognosDestDir + allDriverList.get(i));
        FileUtil.deleteFile(f);
      }
    }
    catch (Throwable t1)
    {
      logger.warn("Exception while removing previos JDBC Driver files from " + cognosDestDir, t1);
    }
  }

  /**
   * Clears both directories, then copies each configured driver file into the drivers directory
   * under its file name, so /path/driver.jar becomes drivers/driver.jar. A copy or configuration
   * error is printed and the process exits with status 1.
   */
  private void handleDBDrivers()
  {
    try
    {
      JdbcDriverConfig jdbcdc = JdbcDriverConfig.getInstance();
      
      String cognosDestDir = getCognosDestDir();
      deleteExistingJDBCDrivers(cognosDestDir);
      
      String cognos10DestDir = getCognos10DestDir();
      deleteExistingJDBCDrivers(cognos10DestDir);
      

      List driverFiles = jdbcdc.getDriverFiles();
      for (int i = 0; i < driverFiles.size(); i++) {
        try
        {
          File file = new File((String)driverFiles.get(i));
          
          FileInputStream fis = new FileInputStream(file);
          File fileO = new File(cognosDestDir + file.getName());
          FileOutputStream fos = new FileOutputStream(fileO);
          FileUtil.copy(fis, fos);
        }
        catch (Exception e)
        {
          System.out.println(e.getMessage());
          e.printStackTrace();
          System.exit(1);
        }
      }
    }
    catch (ServiceConfigurationException e)
    {
      System.out.println(e.getMessage());
      e.printStackTrace();
      System.exit(1);
    }
    catch (SCCException e)
    {
      System.out.println(e.getMessage());
      e.printStackTrace();
      System.exit(1);
    }
  }
  
  public boolean isOracleSCAN()
  {
    return this.isOracleSCAN;
  }
  
  public void setOracleSCAN(boolean isOracleSCAN)
  {
    this.isOracleSCAN = isOracleSCAN;
  }
  
  public String getCertAlias() {
    return this.certAlias;
  }
  
  public void setCertAlias(String certAlias) {
    this.certAlias = certAlias;
  }
  
  private String getIccCertAlias()
  {
    return this.iccCertAlias;
  }
  
  private void setIccCertAlias(String certAlias)
  {
    this.iccCertAlias = certAlias;
  }
  

  /**
   * Looks in CC_FILES first and falls back to the file on disk; returns null when neither exists
   * or the read fails.
   */
  private String readEmailServiceConfig(String path, String fileName)
  {
    String emailServiceXML = FilesTableAdapter.getInstance().findContentByPathAndName(path, fileName);
    if (emailServiceXML == null)
    {
      // The disk path is path, then the platform separator, then fileName.
      File email = new File(path + File.separator + fileName);
      if (email.exists()) {
        try
        {
          emailServiceXML = FileUtil.readFile(email).toString();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return emailServiceXML;
  }
  

  /**
   * Runs "CMD /C cogconfigw.exe -s" from ../Cognos/bin64 when the JVM reports a 64-bit data model,
   * and from ../Cognos/bin otherwise. Returns -1 when the executable is missing or launching
   * fails, -10 when stderr contains "error code is 1058", and otherwise the process exit code.
   */
  private static int startCognosWindowsService()
  {
    String startCmd = "CMD";
    InputStream inputStream = null;
    InputStream errorStream = null;
    OutputStream outputStream = null;
    Process proc = null;
    int exitVal = -1;
    try
    {
      String winOSCmd = "CMD";
      String winWLPCmd = "cogconfigw.exe";
      String wlp_bin_folder_name = "../Cognos/bin";
      
      String plat = System.getProperty("sun.arch.data.model");
      // sun.arch.data.model describes the running JVM, so a 32-bit JVM picks bin even on a 64-bit
      // system.
      if (plat.equals("64")) {
        wlp_bin_folder_name = "../Cognos/bin64";
      }
      File f = new File(wlp_bin_folder_name);
      


      // The relative path resolves against the working directory and is used both for the
      // existence check and as the child's working directory.
      wlp_bin_folder_name = f.getCanonicalPath();
      

      File ff = new File(wlp_bin_folder_name + Constants.FILE_SEP + winWLPCmd);
      if (!ff.exists())
      {
        String msg = ff.getCanonicalPath() + " does not exist...";
        logger.warn(msg);
        System.out.println(msg);
        return exitVal;
      }
      ProcessBuilder procBuilder = null;
      
      logger.info("Running Windows platform startup script..." + winWLPCmd);
      procBuilder = new ProcessBuilder(new String[] { winOSCmd, "/C", winWLPCmd, "-s" });
      
      File wlp_bin_dir = new File(wlp_bin_folder_name);
      if (!wlp_bin_dir.exists()) {
        logger.info(wlp_bin_dir.getCanonicalFile() + " does not exist!!!");
      }
      File procWorkingDir = new File(wlp_bin_dir.getCanonicalPath());
      procBuilder.directory(procWorkingDir);
      System.out.println("Running Cognos Server's Windows service startup script..." + winWLPCmd + " with -s option...");
      proc = procBuilder.start();
      
      errorStream = proc.getErrorStream();
      // Both streams are drained on separate threads, so the child cannot stall on a full pipe
      // while waitFor waits.
      StreamConsumer errorConsumer = new StreamConsumer(errorStream, "ERR", startCmd);
      
      errorConsumer.setStoreStreamResult();
      
      inputStream = proc.getInputStream();
      StreamConsumer outputConsumer = new StreamConsumer(inputStream, "OUT", startCmd);
      

      outputStream = proc.getOutputStream();
      
      errorConsumer.start();
      outputConsumer.start();
      
      exitVal = proc.waitFor();
      // The error consumer is joined before its stored text is read, so the check sees the
      // complete output.
      errorConsumer.join();
      if ((errorConsumer.gotSome) && (errorConsumer.getStreamResult().contains("error code is 1058"))) {
        exitVal = -10;
      }
      outputConsumer.join();
      
      logger.info(new ComponentMessage("CRUL040E", 
        Array.ofString(Integer.toString(exitVal), startCmd, "CognosWindowServiceStartup")));
    }
    catch (Throwable t)
    {
      logger.error(new ComponentMessage("CRUL041E", 
        Array.ofString(startCmd, "CognosWindowServiceStartup")), t);
    }
    finally
    {
      // Streams are closed and the process is destroyed whether or not the steps above succeeded.
      try
      {
        if (null != inputStream) {
          inputStream.close();
        } else {
          logger.warn("Not able to close input stream.");
        }
      } catch (Throwable t) {
        logger.error("Error while closing input stream.", t);
      }
      try
      {
        if (null != errorStream) {
          errorStream.close();
        } else {
          logger.warn("Not able to close error stream.");
        }
      } catch (Throwable t) {
        logger.error("Error while closing error stream.", t);
      }
      try
      {
        if (null != outputStream) {
          outputStream.close();
        } else {
          logger.warn("Not able to close outputStream.");
        }
      } catch (Throwable t) {
        logger.error("Error while closing output stream.", t);
      }
      try
      {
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
   * Same as startCognosWindowsService but passes -stop; returns -1, -10 or the exit code in the
   * same way.
   */
  private static int stopCognosWindowsService()
  {
    String startCmd = "CMD";
    InputStream inputStream = null;
    InputStream errorStream = null;
    OutputStream outputStream = null;
    Process proc = null;
    int exitVal = -1;
    try
    {
      String winOSCmd = "CMD";
      String winWLPCmd = "cogconfigw.exe";
      String wlp_bin_folder_name = "../Cognos/bin";
      
      String plat = System.getProperty("sun.arch.data.model");
      if (plat.equals("64")) {
        wlp_bin_folder_name = "../Cognos/bin64";
      }
      File f = new File(wlp_bin_folder_name);
      


      wlp_bin_folder_name = f.getCanonicalPath();
      

      File ff = new File(wlp_bin_folder_name + Constants.FILE_SEP + winWLPCmd);
      if (!ff.exists())
      {
        String msg = ff.getCanonicalPath() + " does not exist...";
        logger.warn(msg);
        System.out.println(msg);
        return exitVal;
      }
      ProcessBuilder procBuilder = null;
      
      logger.info("Running Windows platform shutdown script..." + winWLPCmd);
      procBuilder = new ProcessBuilder(new String[] { winOSCmd, "/C", winWLPCmd, "-stop" });
      
      File wlp_bin_dir = new File(wlp_bin_folder_name);
      if (!wlp_bin_dir.exists()) {
        logger.info(wlp_bin_dir.getCanonicalFile() + " does not exist!!!");
      }
      File procWorkingDir = new File(wlp_bin_dir.getCanonicalPath());
      procBuilder.directory(procWorkingDir);
      System.out.println("Running Cognos Server's Windows service shutdown script..." + winWLPCmd + " with -stop option...");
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
      if ((errorConsumer.gotSome) && (errorConsumer.getStreamResult().contains("error code is 1058"))) {
        exitVal = -10;
      }
      outputConsumer.join();
      
      logger.info(new ComponentMessage("CRUL040E", 
        Array.ofString(Integer.toString(exitVal), startCmd, "CognosWindowServiceShutdown")));
    }
    catch (Throwable t)
    {
      logger.error(new ComponentMessage("CRUL041E", 
        Array.ofString(startCmd, "CognosWindowServiceShutdown")), t);
    }
    finally
    {
      try
      {
        if (null != inputStream) {
          inputStream.close();
        } else {
          logger.warn("Not able to close input stream.");
        }
      } catch (Throwable t) {
        logger.error("Error while closing input stream.", t);
      }
      try
      {
        if (null != errorStream) {
          errorStream.close();
        } else {
          logger.warn("Not able to close error stream.");
        }
      } catch (Throwable t) {
        logger.error("Error while closing error stream.", t);
      }
      try
      {
        if (null != outputStream) {
          outputStream.close();
        } else {
          logger.warn("Not able to close outputStream.");
        }
      } catch (Throwable t) {
        logger.error("Error while closing output stream.", t);
      }
      try
      {
        if (null != proc) {
          proc.destroy();
        }
      } catch (Throwable t) {
        logger.error("Error while destroying runtime process.", t);
      }
    }
    return exitVal;
  }
}

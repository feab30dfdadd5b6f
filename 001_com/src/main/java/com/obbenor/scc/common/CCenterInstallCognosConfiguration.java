/*
 * Builds the Cognos startup file cogstartup.xml from a template during installation, then turns
 * its concrete values back into placeholders so the template can be reused.
 * updateCognosConfiguration copies the installer's settings into static fields and splices a
 * database-specific block and an email block into the template text. It then resolves the &name;
 * placeholders through substitute, writes cogstartup.xml and runs the platform cogconfig script on
 * it. The result is read back, and substitutePort turns its ports and host back into placeholders
 * before it overwrites the template. The same run edits coglocale.xml, system.xml, a login
 * redirect page, the Cognos startup script and the DB2 z/OS SQL scripts, and it extracts a root
 * certificate when the connection is secure. All state lives in static fields, so substitute and
 * substitutePort give correct output only after updateCognosConfiguration has set those fields.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Array;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.rule.action.StreamConsumer;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.cognos.CognosReportServiceInstaller;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Class to configure Cognos.
 */
public class CCenterInstallCognosConfiguration {

	/**
	 * Base for all default Cognos ports, with each derived port at a fixed offset from it; the
	 * static block sets it to the same value again. With 58085, the socket server port is 58086,
	 * the TM1 SSL port is 58100 (+15) and cognosSecureListenPort is 58101 (+16).
	 */
	static  int baseCognosPort = 58085;
	static {
		// reset basePort to the default 58085 always
		baseCognosPort = Integer.parseInt("58085");
	}
    /**
     * These defaults are computed once at class load; updateCognosConfiguration recomputes them
     * from the dispatcher port with the same offsets, except cognosSecureListenPort, which it sets
     * equal to the dispatcher port.
     */
    static String port = baseCognosPort+"";
    static String socketserverport = (baseCognosPort+1)+"";
    static String logserverport = (baseCognosPort+2)+"";
    static String feedbackport = (baseCognosPort+3)+"";
    static String secureport = (baseCognosPort+4)+"";
    static String shutdownport = (baseCognosPort+5)+"";
    static String mdmdefaultport = (baseCognosPort+6)+"";
    static String mdmsslport = (baseCognosPort+7)+"";
    static String mdmshutdownport = (baseCognosPort+8)+"";
    static String pmpgatewayport = (baseCognosPort+9)+"";
    static String pmpshutdownport = (baseCognosPort+10)+"";
    static String planningwindowserviceport = (baseCognosPort+11)+"";
    static String planningwindowserviceshutdownport = (baseCognosPort+12)+"";
    static String blackberrymdshostsport = (baseCognosPort+13)+"";
    static String tm1adminnonsslport = (baseCognosPort+14)+"";
    static String tm1adminsslport = (baseCognosPort+15)+"";
    static String cognosSecureListenPort = (baseCognosPort+16)+"";
    
    /**
     * protocol starts as http; substitute switches it to https when isSecure is set, and no shown
     * code switches it back.
     */
    static String HTTP = "http";
    static String protocol = HTTP;
    static String HTTPS = "https";
    
    static String secureListenPort = port;
	/**
	 * Placeholder tokens serve as regex patterns in substitute and as replacement text in
	 * substitutePort; they contain no regex metacharacters, and neither '$' nor '\', so they match
	 * and insert literally in both roles.
	 */
	static final String PORT = "&port;";
	static final String SHUTDOWNPORT = "&shutdownPort;";
	static final String COGNOSSECURELISTENPORT = "&cognosSecureListenPort;";
	static final String SECUREPORT = "&securePort;";
	
	
	/**
	 * Read once at class load, so later changes to the installation flag are not seen; it selects
	 * https, the secure listen port and certificate extraction.
	 */
	static boolean isSecure = InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED);
	
	/**
	 * Connection and mail defaults are overwritten by updateCognosConfiguration; only main runs
	 * with them as they are.
	 */
	static String db_port = "50000";
	static String[] db_ports = null;
	static String dbHost = "localhost";
	static String[] dbHosts = null;
	static String userid = "db2admin";
	static String password = "db2admin";
	static String name = "LCDB2";
	/**
	 * Set from the part of the database name after the first dot, and used by CMSCRIPT_ and NCCOG_
	 * when rewriting the z/OS SQL scripts.
	 */
	static String realDB = "TPYLA54"; // Used for the DB2 z/OS scripts
	static String emailHost = "mailhost.example";
	static String emailPort = "25";
	static String emailUser = "mailuser";
	static String emailPassword = "mailpassword";
	static String emailRespond = "no-one@anywhere";
	/**
	 * Stays null until updateCognosConfiguration runs; substitute only dereferences it when the
	 * Oracle RAC/SCAN condition holds, because the MSSQL check puts the literal first.
	 */
	static String dbType;
	static String dispatcherHost = "localhost";
	/**
	 * When true, substitute builds the Oracle RAC descriptor even if the installation flag is not
	 * set.
	 */
	public static boolean isOracleSCAN =false;

	private static final Logger logger = Logger.Factory.getLogger(CCenterInstallCognosConfiguration.class);

	/**
	 * Manual check that prints how Matcher.quoteReplacement and Pattern.quote escape sample
	 * strings containing '$', '.', '[' and backslashes, then runs substitute and substitutePort
	 * with those strings as password and dispatcher host.
	 */
	public static void main(String[] args) 
	{
		
		String pw ="99abc";
		System.out.println("input Matcher.quoteReplacement");
		String pwe = Matcher.quoteReplacement(pw);
		System.out.println(pw+" "+pwe);
		pw ="99a\\bc";
		pwe = Matcher.quoteReplacement(pw);
		System.out.println(pw+" "+pwe);
		// quoteReplacement puts a backslash before each '$' and '\', so "$99.[a]a\bc$" prints as
		// "\$99.[a]a\\bc\$".
		pw ="$99.[a]a\\bc$";
		pwe = Matcher.quoteReplacement(pw);
		System.out.println(pw+" "+pwe);
		
		System.out.println("\ninput Testing substitute");
		// Sets the static password, so substitute's &db_password; step shows the XML escaping
		// followed by the replacement escaping.
		password = pw;
		String tmp = "&db_password;";
		String out = substitute(tmp);
		System.out.println(tmp+" "+out);
		

		System.out.println("\ninput Testing Patern.quote");
		// Pattern.quote wraps the text in \Q...\E, so "$99.[a]a\bc$" becomes "\Q$99.[a]a\bc$\E"
		// and matches only itself.
		pwe = Pattern.quote(pw);
		System.out.println(pw+" "+pwe);
		
		// A '>' prefix is used because substitutePort matches the dispatcher host only after '>'
		// or '/'.
		tmp = ">"+pw;
		dispatcherHost = pw;
		System.out.println("\ninput Testing substitutePort");
		out = substitutePort(tmp);
		System.out.println(tmp+" "+out);

		
		// Ends the JVM with status 0 after the printed checks.
		System.exit(0);
		
		
		encryptCognosConfiguration();
		
	}
		
	
	
	
	/**
	 * Resolves each &name; placeholder to the current static value in one pass per placeholder.
	 * Port strings are plain digits and are inserted raw, while host, user, password and name
	 * values pass through Matcher.quoteReplacement so a '$' or '\' in them is not read as a group
	 * reference.
	 */
	static String substitute(String updated) 
	{
		 if (isSecure) {
		        protocol = HTTPS;
		    }
		    // The protocol has to be chosen above before this replacement runs, otherwise a secure
		    // install would still write http.
		    updated = updated.replaceAll("&protocol;",protocol);
		    updated = updated.replaceAll(PORT,port);
		    // Without security this placeholder gets the dispatcher port; after
		    // updateCognosConfiguration both choices hold the same number.
		    updated = updated.replaceAll(COGNOSSECURELISTENPORT,isSecure?cognosSecureListenPort:port);
		    updated = updated.replaceAll("&feedbackPort;",feedbackport);
		    updated = updated.replaceAll("&logServerPort;",logserverport);
		    updated = updated.replaceAll(SHUTDOWNPORT,shutdownport);
		    updated = updated.replaceAll("&socketServerPort;",socketserverport);
		    updated = updated.replaceAll(SECUREPORT,secureport);
		    updated = updated.replaceAll("&mdmDefaultPort;",mdmdefaultport);
		    updated = updated.replaceAll("&mdmShutdownPort;",mdmshutdownport);
		    updated = updated.replaceAll("&mdmSSLPort;",mdmsslport);
		    updated = updated.replaceAll("&pmpGatewayPort;",pmpgatewayport);
		    updated = updated.replaceAll("&pmpShutdownPort;",pmpshutdownport);
		    updated = updated.replaceAll("&planningWindowServicePort;",planningwindowserviceport);
		    updated = updated.replaceAll("&planningWindowServiceShutdownPort;",planningwindowserviceshutdownport);
		    updated = updated.replaceAll("&blackBerryMDSHostsPort;",blackberrymdshostsport);
		    updated = updated.replaceAll("&tm1AdminNonSSLPort;",tm1adminnonsslport);
		    updated = updated.replaceAll("&tm1AdminSSLPort;",tm1adminsslport);
		    updated = updated.replaceAll("&dispatcherHost;",Matcher.quoteReplacement(dispatcherHost));
		    // The RAC branch fills &oracle_rac_desc; instead of &db_host_port;; the ORACLE_RAC
		    // template has no server parameter, so no host:port is needed.
		    boolean infoOracleRacOrScan = InstallationInfo.isTrue(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION);
		    if((isOracleSCAN || infoOracleRacOrScan) && dbType.equalsIgnoreCase(JdbcConfiguration.ORACLE))
		    {
		        updated = buildOracleRACDesc(updated);
		    }
		    else
		    // For MSSQL a ; in the host separates the instance name
		    if("MSSQL".equalsIgnoreCase(dbType) && dbHost.indexOf(";") != -1)
		    {
		        // The Java literal "\\\\" is two backslash characters, which replaceAll reads as
		        // one literal backslash. So "dbserver;INST1" is written as dbserver\INST1, and
		        // db_port is left out in this case.
		        String newHostPortInstanceString = dbHost.replace(";", "\\\\");
		        updated = updated.replaceAll("&db_host_port;", (newHostPortInstanceString));
		    }
		    else
		    {
		        // For example, host dbhost with port 50000 gives dbhost:50000.
		        updated = updated.replaceAll("&db_host_port;",(dbHost+":"+db_port));
		    }
		    updated = updated.replaceAll("&db_userid;",Matcher.quoteReplacement(userid));
		    
		    // Escape XML entity characters in password.
		    password = XMLUtil.replaceEntityChars(password);
		    // The escaped password was stored back into the static field above, so later readers
		    // of password see the escaped form.
		    updated = updated.replaceAll("&db_password;",Matcher.quoteReplacement(password));
		    updated = updated.replaceAll("&db_name;",Matcher.quoteReplacement(name));
		    updated = updated.replaceAll("&emailhost;",Matcher.quoteReplacement(emailHost));
		    updated = updated.replaceAll("&emailport;",emailPort);
		    updated = updated.replaceAll("&emailuser;",Matcher.quoteReplacement(emailUser));
		    // Escape XML entity characters in password.
		    emailPassword = XMLUtil.replaceEntityChars(emailPassword);
		    updated = updated.replaceAll("&emailpassword;",Matcher.quoteReplacement(emailPassword));
		    updated = updated.replaceAll("&emailrespond;",Matcher.quoteReplacement(emailRespond));
		    return updated;
	}



	/**
	 * Builds one ADDRESS clause per RAC node by pairing dbHosts[i] with db_ports[i], so db_ports
	 * must be at least as long as dbHosts. Hosts [h1,h2] with ports [1521,1522] give two clauses,
	 * for h1/1521 and h2/1522, which are joined and placed inside ORACLE_RAC_DESC.
	 */
	static String buildOracleRACDesc(String updated) 
	{
	    StringBuffer sb = new StringBuffer();
	    // Both arrays are null until updateCognosConfiguration copies them from the installer.
	    for(int i=0;i<dbHosts.length;i++)
	    {
	        String temp = ORACLE_RAC_HOSTS_PORTS;
	        temp = temp.replaceAll("&oracle_host;", Matcher.quoteReplacement(dbHosts[i]));
	        temp = temp.replaceAll("&oracle_port;", Matcher.quoteReplacement(db_ports[i]));
	        sb = sb.append(temp);
	    }
	    String temp = sb.toString();
	    String temp1=ORACLE_RAC_DESC;
	    temp1 = temp1.replaceAll("&oracle_rac_hosts_ports;", temp);
	    
	    // The descriptor still contains &db_name; at this point; substitute fills it later because
	    // its &db_name; step runs after this method.
	    updated = updated.replaceAll("&oracle_rac_desc;", Matcher.quoteReplacement(temp1));
	    
	    return updated;
	
	}

	/**
	 * Database blocks replace the whole database instances section through updateDB; their
	 * placeholders are resolved afterwards by substitute.
	 */
	static final String ORACLE =
		  "        <crn:instance name=\"Oracle\" class=\"Oracle\">\n"+
		  "          <crn:parameter name=\"server\">\n"+
		  "            <crn:value xsi:type=\"cfg:hostPort\">&db_host_port;</crn:value>\n"+
		  "          </crn:parameter>\n"+
		  "          <crn:parameter name=\"user\">\n"+
		  "            <crn:value xsi:type=\"cfg:credential\" encrypted=\"false\">\n"+
		  "              <credential>\n"+
		  "                <username>&db_userid;</username>\n"+
		  "                <password>&db_password;</password>\n"+
		  "              </credential>\n"+
		  "            </crn:value>\n"+
		  "          </crn:parameter>\n"+
		  "          <crn:parameter name=\"servicename\">\n"+
		  "            <crn:value xsi:type=\"xsd:string\">&db_name;</crn:value>\n"+
		  "          </crn:parameter>\n"+
		  "        </crn:instance>\n";

	/**
	 * The RAC variant identifies the database through a full connect descriptor in the specifier
	 * parameter instead of a server host:port.
	 */
	static final String ORACLE_RAC =
		  "        <crn:instance name=\"OracleRAC\" class=\"OracleAdvanced\">\n"+	  
		  "          <crn:parameter name=\"user\">\n"+
		  "            <crn:value xsi:type=\"cfg:credential\" encrypted=\"false\">\n"+
		  "              <credential>\n"+
		  "                <username>&db_userid;</username>\n"+
		  "                <password>&db_password;</password>\n"+
		  "              </credential>\n"+
		  "            </crn:value>\n"+
		  "          </crn:parameter>\n"+
		  "          <crn:parameter name=\"specifier\">\n"+
		  "            <crn:value xsi:type=\"xsd:string\">&oracle_rac_desc;</crn:value>\n"+
		  "          </crn:parameter>\n"+
		  "        </crn:instance>\n";
	
	/**
	 * Template for the RAC connect descriptor; it needs &oracle_rac_hosts_ports; and &db_name;
	 * filled in.
	 */
	static final String ORACLE_RAC_DESC =
		  "(DESCRIPTION = &oracle_rac_hosts_ports;(LOAD_BALANCE = yes ) (CONNECT_DATA = (SERVER = DEDICATED) (SERVICE_NAME = &db_name;)  (FAILOVER_MODE = (TYPE = SELECT)(METHOD = BASIC) (RETRIES = 2) (DELAY = 5))))";

	/**
	 * Template for one host/port clause, repeated once for each RAC node.
	 */
	static final String ORACLE_RAC_HOSTS_PORTS =
		  "(ADDRESS = (PROTOCOL = TCP)(HOST = &oracle_host;)(PORT = &oracle_port;))";
	
	/**
	 * Used for both DB2 and DB2 z/OS, since dbTemplate starts as this block.
	 */
	static final String DB2 = 
		  "		<crn:instance name=\"DB2\" class=\"DB2\">\n"+
		  "          <crn:parameter name=\"server\">\n" +
		  "            <crn:value xsi:type=\"cfg:hostPort\">&db_host_port;</crn:value>\n" +
		  "          </crn:parameter>\n" +
		  "          <crn:parameter name=\"user\">\n" +
		  "            <crn:value xsi:type=\"cfg:credential\" encrypted=\"false\">\n" +
		  "              <credential>\n" +
		  "                <username>&db_userid;</username>\n" +
		  "                <password>&db_password;</password>\n" +
		  "              </credential>\n" +
		  "            </crn:value>\n" +
		  "          </crn:parameter>\n" +
		  "          <crn:parameter name=\"name\">\n" +
		  "            <crn:value xsi:type=\"xsd:string\">&db_name;</crn:value>\n" +
		  "          </crn:parameter>\n" +
		  "        </crn:instance>\n";
	
	/**
	 * Its server value has type hostPortInstance, which matches substitute's host\instance form
	 * when the host contains ';'.
	 */
	static final String MSSQL = 
		"        <crn:instance name=\"MSSQL\" class=\"Microsoft\">\n"+ 
	    "          <crn:parameter name=\"server\">\n"+
	    "            <crn:value xsi:type=\"cfg:hostPortInstance\">&db_host_port;</crn:value>\n"+
	    "          </crn:parameter>\n"+
	    "          <crn:parameter name=\"user\">\n"+
	    "            <crn:value xsi:type=\"cfg:credential\" encrypted=\"false\">\n"+
	    "              <credential>\n"+
	    "                <username>&db_userid;</username>\n"+
	    "                <password>&db_password;</password>\n"+
	    "              </credential>\n"+
	    "            </crn:value>\n"+
	    "          </crn:parameter>\n"+
	    "          <crn:parameter name=\"name\">\n"+
	    "            <crn:value xsi:type=\"xsd:string\">&db_name;</crn:value>\n"+
	    "          </crn:parameter>\n"+
	    "        </crn:instance>\n";

	/**
	 * Replaces everything from the NC parameter up to the HTS comment via updateEMAILSection; the
	 * mail server value is built as host:port from two placeholders.
	 */
	static final String EMAIL =
		      "  <crn:parameter name=\"NC\" opaque=\"true\">\n"+
		      "    <crn:value>\n"+
		      "      <!-- smtpMailServer: Specifies the host name and port of the mail server computer.  -->\n"+
		      "      <!-- Use the following syntax to specify the location of the mail server: host:port. The\n"+
		      "           default SMTP port on most mail servers is 25.  -->\n"+
		      "      <crn:parameter name=\"smtpMailServer\">\n"+
		      "        <crn:value xsi:type=\"cfg:hostPort\">&emailhost;:&emailport;</crn:value>\n"+
		      "      </crn:parameter>\n"+
		      "      <!-- smtpAccount: Specifies the user id and password to log on to the mail server.  -->\n"+
		      "      <!-- If the mail server requires authentication to send messages, enter a valid user id \n"+
		      "           and password. If the mail server does not require authentication, leave these values \n"+
		      "           empty.  -->\n"+				 				  
		      "      <crn:parameter name=\"smtpAccount\">\n"+
		      "        <crn:value xsi:type=\"cfg:credential\" encrypted=\"false\">\n"+
		      "              <credential>\n"+
		      "                <username>&emailuser;</username>\n"+
		      "                <password>&emailpassword;</password>\n"+
		      "              </credential>\n"+
		      "            </crn:value>\n"+	  
		      "      </crn:parameter>\n"+
		      "      <!-- defaultSender: Specifies the email address of the sender.  -->\n"+
		      "      <!-- This setting specifies the email address of the 'sender' of outgoing messages. Use \n"+
		      "           a valid email address.  -->\n"+			    				  
		      "      <crn:parameter name=\"defaultSender\">\n"+
		      "        <crn:value xsi:type=\"xsd:string\">&emailrespond;</crn:value>\n"+	 
		      "     </crn:parameter>\n"+					
		      "    </crn:value>\n"+
		      "  </crn:parameter>\n";
	
	/**
	 * Runs the whole configuration and needs the CONFIG_DIR system property. Paths beginning with
	 * ../Cognos without that prefix resolve against the process working directory. Any failure
	 * after the templates are read is rethrown as RuntimeException.
	 */
	public static void updateCognosConfiguration(CognosReportServiceInstaller crs)
	{

		dbType = crs.dbType;
		port = crs.dispatcherPort;
		// A dispatcher port that is not numeric throws NumberFormatException before any file is
		// touched. Port 9300 gives socket server 9301, shutdown 9305 and TM1 SSL 9315.
		int x = Integer.parseInt(port);
		socketserverport = (x+1)+"";
		logserverport = (x+2)+"";
		feedbackport = (x+3)+"";
		secureport = (x+4)+"";
		shutdownport = (x+5)+"";
		mdmdefaultport = (x+6)+"";
		mdmsslport = (x+7)+"";
		mdmshutdownport = (x+8)+"";
		pmpgatewayport = (x+9)+"";
		pmpshutdownport = (x+10)+"";
		planningwindowserviceport = (x+11)+"";
		planningwindowserviceshutdownport = (x+12)+"";
		blackberrymdshostsport = (x+13)+"";
		tm1adminnonsslport = (x+14)+"";
		tm1adminsslport = (x+15)+"";
		// Set equal to the dispatcher port, not base+16 as in the static default.
		cognosSecureListenPort = x + "";
		
		dispatcherHost = crs.dispatcherHost;
		db_port = crs.dbPort;
		db_ports = crs.dbPorts;
		dbHost = crs.dbHostname;
		dbHosts = crs.dbHostnames;
		userid = crs.dbUserid;
		password = crs.dbPassword;	
		name = crs.dBName;
		// split with limit 2 cuts only at the first dot, so "A.B.C" gives name A and realDB "B.C".
		// A name without a dot makes spl[1] throw ArrayIndexOutOfBoundsException.
		if ( dbType.equalsIgnoreCase(JdbcConfiguration.DB2_OS390)) {
		    // Name is given as <name>.<real database>, e.g. SAM.LOOKCDB:
		    // SAM is used for the configuration, LOOKCDB is the real database
		    String[] spl = name.split("\\.",2);
		    realDB = spl[1];
		    name = spl[0];
		}
		
		
		emailHost = crs.emailHost;
		emailPort = crs.emailPort;
		emailUser =  crs.emailUser;
		emailPassword =  crs.emailPassword;
		emailRespond =  crs.emailRespond;
	    
		// The line ending is chosen by the file separator and used when lines are joined again:
		// "\n" where it is '/', CRLF otherwise.
		String newLine = "\r\n";
	    if (File.separator.equals("/")) {
	    	newLine = "\n";
	    }

		// OS390 uses the standard DB2 configuration
		String dbTemplate = DB2;

		// The type is checked only after all static fields have been assigned, so a rejected type
		// still leaves them changed.
		if (!dbType.equalsIgnoreCase(JdbcConfiguration.DB2) && !dbType.equalsIgnoreCase(JdbcConfiguration.MSSQL)
				&& !dbType.equalsIgnoreCase(JdbcConfiguration.ORACLE)
				&& !dbType.equalsIgnoreCase(JdbcConfiguration.DB2_OS390)) {
			throw new RuntimeException("DB Type must be DB2, DB2zOS, MSSQL or ORACLE");
		}
		if (dbType.equalsIgnoreCase("MSSQL")) {
			dbTemplate = MSSQL;
		}
		if (dbType.equalsIgnoreCase("ORACLE")) {
			dbTemplate = ORACLE;
			// RAC is chosen when the installation flag is already set or the JDBC URL contains
			// FAILOVER past index 0. Setting the flag here makes substitute build the RAC
			// descriptor later.
			boolean infoOracleRacOrScan = InstallationInfo.isTrue(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION);
			JdbcConfiguration jdbcConfig = null;
			try {
				jdbcConfig = JDBCService.getInstance().getJdbcConfig();
				// a FAILOVER JDBC url means an Oracle RAC/SCAN connection
				if (infoOracleRacOrScan || jdbcConfig.getUrl().indexOf("FAILOVER") > 0) {
					dbTemplate = ORACLE_RAC;
					InstallationInfo.setTrue(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION);
				}
			} catch (Throwable t) {
				// Any failure here, including a missing JDBC configuration, is only logged. The
				// RAC template is still used when the installation flag was already set.
				if (infoOracleRacOrScan) {
					dbTemplate = ORACLE_RAC;
				}
				logger.error("Error while getting JDBC Configuration for Cognos Oracle RAC/SCAN check....");
				logger.error(t);
				logger.error(t.getMessage());
			}
		}

		// If CONFIG_DIR is unset, conf is null and string concatenation makes these paths start
		// with "null/".
		String pathToConfiguration = "../Cognos/configuration";
		String conf = System.getProperty("CONFIG_DIR");
		String cogstart = conf + "/"+pathToConfiguration+"/cogstartup_SCC_Template.tmp";
		String newCogstart = conf + "/"+pathToConfiguration+"/cogstartup.xml";
		String coglocaleXML = conf + "/"+pathToConfiguration+"/coglocale.xml";
		String winStartupCmd = "startup.bat";
		String unixStartupCmd = "startup.sh";

		// The z/OS script folders carry no CONFIG_DIR prefix and resolve against the working
		// directory.
		String db2zOSScriptsConf = pathToConfiguration+"/schemas/content/db2zOS/";
		String db2zOSScriptsConfJSM = pathToConfiguration+"/schemas/delivery/zosdb2/";
		String db2zOSScriptsConfANS = pathToConfiguration+"/schemas/ans/zosdb2/";
		String db2zOSScriptsConfHTS = pathToConfiguration+"/schemas/hts/zosdb2/";
		String COGNOS_BIN = "/../Cognos/bin";
		String COGNOS_BIN64 = "/../Cognos/bin64";

	    
	    // Permission fixes are done only where the separator is '/'; an exception is printed and
	    // the configuration goes on, so a missing bin64 folder does not stop the run.
	    if (File.separator.equals("/")) {
	        // Linux chmod all files x
	        try {
	        String outDir = conf + COGNOS_BIN;
	            fixUpFiles(outDir);
	            outDir = conf + COGNOS_BIN64;
	            fixUpFiles(outDir);
	        }
	        catch(Exception e) {
	            e.printStackTrace();
	        }
	    }

		
		try {
			
		    // Reads the template line by line and joins the lines with the platform line ending.
		    SCCBufferedReader br =
		      new SCCBufferedReader(new FileReader(cogstart));
		    StringBuffer sb = new StringBuffer();
		    String line = "";
		    while(line!=null) {
		      line = br.readLine();
		      if(line!=null) { sb.append(line); sb.append(newLine); }
		    }
		    br.close();
		    String config = sb.toString();
		    //write the dbType specific section
		    String newConfig = updateDB(config,dbTemplate);
		    //write the Email section
		    newConfig = updateEMAILSection(newConfig);
		    //subsitute entity for things like passwords
		    newConfig = substitute(newConfig);
		    // The (?s) flag lets .*? span line breaks, and the lazy match masks each password
		    // element on its own before the content is logged.
		    logger.debug("Final cogstartup.xml content XML: "+newLine+newConfig.replaceAll("(?s)<password>.*?</password>", "<password>****</password>"));
		    BufferedWriter bw =
		      new BufferedWriter(new FileWriter(newCogstart));
		    bw.write(newConfig);
		    bw.close();
		    logger.info("cogstartup.xml was successfully updated to folder: " + conf + "/"+pathToConfiguration);
		    
		    // Encryption runs only after cogstartup.xml is written. A nonzero result (-1 when the
		    // launch fails, -10 for the save error) becomes a RuntimeException, which the generic
		    // catch below logs and rethrows.
		    int exitVal = encryptCognosConfiguration();
		    if (exitVal != 0) {
		    	throw new RuntimeException("Problem in encrypting Cognos configuration, check log/CCInstall.log.");
		    }
		    
		    //Replace protocol and ports in the cfg file with entities
		    br = new SCCBufferedReader(new FileReader(newCogstart));
		    sb = new StringBuffer();
		    line = "";
		    // Set on a line that contains one of eight markers at an index above 0; the following
		    // line then has the protocol text replaced by &protocol;.
		    boolean foundPortSection = false;
		    while(line!=null) {
		      line = br.readLine();
		      if(line!=null) { 
		    	if (foundPortSection) {
		    		foundPortSection = false;
		    		// Only the single line after a marker is rewritten, and the flag is cleared so
		    		// that line is not itself checked for markers.
		    		line = line.replaceAll(protocol, "&protocol;");
		    	}
		    	else {
		    		// the protocol is on the line following one of these
	    	    	int start1 = line.indexOf("<crn:parameter name=\"gateway\">");
		    	    int start2 = line.indexOf("<crn:value xsi:type=\"cfg:sortedArray\">");
		    	    int start3 = line.indexOf("<crn:parameter name=\"controllerServerURI\">");
		    	    int start4 = line.indexOf("<crn:parameter name=\"externalDispatcher\">");
		    	    int start5 = line.indexOf("<crn:parameter name=\"internalDispatcher\">");
		    	    int start6 = line.indexOf("<crn:parameter name=\"sdk\">");
		    	    int start7 = line.indexOf("<crn:value xsi:type=\"cfg:array\">");
		    	    int start8 = line.indexOf("<crn:parameter name=\"applications\">");
		    	    // indexOf > 0 means a marker at the very start of a line, without indentation,
		    	    // does not count.
		    	    if (start1 > 0 || start2 > 0 || start3 > 0 || start4 > 0 || start5 > 0 || start6 > 0 || start7 > 0 || start8 > 0) {
		    	    	foundPortSection = true;
		    	    }
		    	}
		    	
		    	sb.append(line); sb.append(newLine); }
		    }
		    br.close();
		    config = sb.toString();
		    // Ports and host become placeholders again and overwrite the template, so a later run
		    // can substitute new values.
		    config = substitutePort(config);
		    bw =
		      new BufferedWriter(new FileWriter(cogstart));
		    bw.write(config);
		    bw.close();
		    logger.info("cogstartup_SCC_Template.tmp was successfully updated.");
		    
		    // Uses the dispatcherHost set above as the cookie domain.
		    updateCoglocaleXML(coglocaleXML);
		    
		    //Allow login page of scc be used when using the dispatcher port for topology
		    // update the file Cognos/templates/ps/system.xml
		    // use new file Cognos/webapps/p2pd/ps/login/scclogin.xhtml
		    String systemXML = conf + "/../Cognos/templates/ps/system.xml";
		    // A missing base-template-name child makes item(0) null and throws
		    // NullPointerException, which ends up as a RuntimeException.
		    Document systemXMLDoc = XMLUtil.getDocument(new File(systemXML));
		    Node logonNode = getLogonNode(systemXMLDoc);
		    if (logonNode != null && logonNode instanceof Element) {
		    	Element logonElement = (Element)logonNode;
		    	logonElement.setAttribute("enabled", "true");
		    	Node baseTemplateName = logonElement.getElementsByTagName("base-template-name").item(0);
		    	baseTemplateName.setTextContent("scclogin");
		    	/* Sample: <logon page="signon" enabled="true">
		                  <base-namespace-id>xsd</base-namespace-id>  
		                  <base-template-name>scclogin</base-template-name>
	                </logon> */
		    	
		    }
		    // Writes a page whose customize function redirects the browser to the SCC web client
		    // login, using getSCCLoginURL.
		    String fullPathToFile = conf+"/../Cognos/webapps/p2pd/ps/login/scclogin.xhtml";
		    String sccLoginURL = getSCCLoginURL();
		    String contents = "<script language=\"JavaScript\">"+newLine+"function customize() { "+newLine+"location.href = \""+sccLoginURL+"\";"+newLine+"} "+newLine+"</script>";
		    FileUtil.writeToFile(fullPathToFile, contents);
		    logger.info("scclogin.xhtml was successfully updated.");
		    
			// system.xml is written only after scclogin.xhtml, so a failure while writing the page
			// leaves system.xml unchanged.
			XMLUtil.write(new FileWriter(systemXML), systemXMLDoc);
			logger.info("Cognos/templates/ps/system.xml was successfully updated.");		    
		    
			String cognosBinDir = "../Cognos/bin";
		    // A data model of "64" selects bin64; any other value keeps bin, relative to the
		    // working directory.
		    String plat = System.getProperty("sun.arch.data.model");
		    if (plat.equals("64"))
		    	cognosBinDir = "../Cognos/bin64";
			File f = new File(cognosBinDir);
			cognosBinDir = f.getCanonicalPath();
		    String s = "";
		    Boolean isUnixScript = false;
		    File ff;

		    if(com.obbenor.component.common.Constants.FILE_SEP.equals("\\")) {
		    	s = cognosBinDir + com.obbenor.component.common.Constants.FILE_SEP + winStartupCmd;
		    	ff = new File(s);
		    }		    
		    else {
		    	s = cognosBinDir + com.obbenor.component.common.Constants.FILE_SEP + unixStartupCmd;
		    	isUnixScript = true;
		    	ff = new File(s);
		    }
			
			// The startup script is edited only if it exists, and a rerun does not add the Oracle
			// SSL option a second time.
			if (ff.exists()) {
			    br = new SCCBufferedReader(new FileReader(s));
			    sb = new StringBuffer();
			    line = "";
			    Boolean foundWindowSetlocal = false; //Add only for Windows
			    while(line!=null) {
					//On Windows add set JAVA_OPTS=-Doracle.net.ssl_version=1 after the setlocal line
			      line = br.readLine();
			      if(line!=null) {
			    	  // On Windows the JAVA_OPTS line is inserted right after each line containing
			    	  // setlocal, unless that next line already holds it.
			    	  if (foundWindowSetlocal && !isUnixScript) {
			    		  foundWindowSetlocal = false;
			    		  if (!line.contains("set JAVA_OPTS=-Doracle.net.ssl_version=1")) {
			    			  sb.append("set JAVA_OPTS=-Doracle.net.ssl_version=1"); sb.append(newLine);
			    		  }
			    	  }
			    	  if (line.contains("setlocal") && !isUnixScript)
			    		  foundWindowSetlocal = true;
			    	  
			    	  // On Unix only a DISP_OPTS line with exactly the original value is
			    	  // rewritten; the new value no longer contains that substring, so reruns
			    	  // leave it alone.
			    	  if (line.contains("DISP_OPTS=") && isUnixScript) {
			    		  if (line.contains("DISP_OPTS=\"-Dcom.ibm.cognos.disp.useDaemonThreads=true\"")) {
			    			  line = "DISP_OPTS=\"-Doracle.net.ssl_version=1 -Dcom.ibm.cognos.disp.useDaemonThreads=true\"";
			    		  }
			    	  }
			    	  
			    	  sb.append(line); sb.append(newLine); 
			    	  
			      }
			    }
			    br.close();
			    config = sb.toString();
			    bw =
			      new BufferedWriter(new FileWriter(s));
			    bw.write(config);
			    bw.close();
			}

		    
		    /*  DB2 z/OS schema setup
		     *  schemas/content/db2zOS/...
		     *  schemas/delivery/zosdb2/... for JSM
		     */
		    if ( dbType.equalsIgnoreCase(JdbcConfiguration.DB2_OS390)) {
		        // The content scripts use CMSCRIPT_ tokens, while the delivery, ans and hts
		        // folders share the NCCOG scheme.
		        handleDB2zOSScripts(db2zOSScriptsConf);
		        handleDB2zOSScriptsJSM(db2zOSScriptsConfJSM);
		        handleDB2zOSScriptsJSM(db2zOSScriptsConfANS);
		        //Above accesses same as JSM
		        handleDB2zOSScriptsJSM(db2zOSScriptsConfHTS);
		        //Above accesses same as JSM
		    }
		    
			if (isSecure) {
				//Extract trusted certificate
				int rc = extractCognosRootCertificate();
				// A nonzero exit, or -1 when the script cannot start, aborts the install through
				// the generic catch.
				if (rc != 0) {
					throw new RuntimeException("Problem extracting Cognos trusted certificate, check log/CCInstall.log");
				}
			}
		    
		} catch (FileNotFoundException e) {
			// Checked exceptions lose their type and stack trace here; only the message is passed
			// on, and the two I/O cases are not logged.
			throw new RuntimeException(e.getMessage());
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage());
		} catch (ParserConfigurationException e) {
			logger.error(e);
			throw new RuntimeException(e.getMessage());
		} catch (SAXException e) {
			logger.error(e);
			throw new RuntimeException(e.getMessage());
		} catch (Exception e) {
			logger.error(e);
			throw new RuntimeException(e.getMessage());
		}

	}

	
	
	/**
	 * Uses HTTPS when the HTTPS port property is set, is not "0" and parses as an integer;
	 * otherwise it uses the HTTP port. The local isSecure and protocol hide the static fields, so
	 * static state is not changed.
	 */
	private static String getSCCLoginURL() {
		String webHttpsPort = null;
		boolean isSecure = false;
		webHttpsPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
		if (webHttpsPort != null && !webHttpsPort.equals("0")) {
		   try {
			//Verify it was an integer
			Integer.parseInt(webHttpsPort);
			isSecure = true;
		   }catch (Exception e) { 
			   //If it is not an integer, use default setting
		   }
		}
		String protocol = null;
		String sccWebPort = null;
		if (isSecure) {
			protocol = HTTPS;
			sccWebPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
		}
		else {
			protocol = HTTP;
			sccWebPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);			
		}		
		String sccLoginURL = protocol + "://\" + window.location.hostname + \":\" + \""+sccWebPort+"\" + \"/sccwebclient/";  
		return sccLoginURL;
	}



	/** Updates coglocale.xml replacing cookieDomain element with dispatcherHost
	 * @param coglocaleXML
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws Exception
	 */
	public static void updateCoglocaleXML(String coglocaleXML) throws ParserConfigurationException, SAXException, IOException, Exception {
		// Looks for a direct child of the root whose name attribute is cookieDomain and sets the
		// text of its first element child to dispatcherHost. The file is written back even when no
		// such node is found.
		Document doc = XMLUtil.getDocument(new File(coglocaleXML));
		Node cookieDomainNode = getCookieDomainNode(doc);

		if (cookieDomainNode != null && cookieDomainNode instanceof Element) {
			Element cookieDomainElement = (Element)cookieDomainNode;
			NodeList childNodes = cookieDomainElement.getChildNodes();
			if (childNodes != null && childNodes.getLength() > 0) {
				for (int i = 0; i < childNodes.getLength(); i++) {
					if (childNodes.item(i) instanceof Element) {
						Node cookieDomain = childNodes.item(i);
						/*
						 <i18nSettings>
						    <scope name="cookieDomain">
						        <id>a</id>
						        <value>dispatcher-host</value>
						    </scope>
						 </i18nSettings>
						 */
						cookieDomain.setTextContent(dispatcherHost);
						// Only the first element child is changed; text nodes between elements are
						// skipped by the instanceof check.
						break;
					}
				}
			}
		}
		
		XMLUtil.write(new FileWriter(coglocaleXML), doc);
		logger.info("coglocale.xml was successfully updated.");		
	}
	
	/**
	 * Returns the first logon element anywhere in the document, or null when there is none.
	 */
	private static Node getLogonNode(Document doc) {
		NodeList elements = doc.getElementsByTagName("logon");
		if (elements != null && elements.getLength() > 0 ) {
			return elements.item(0);
		}
		return null;
	}
	
	/**
	 * Searches only direct children of the root; text and comment nodes return null attributes and
	 * are skipped.
	 */
	private static Node getCookieDomainNode(Document doc) {
		NodeList elements = doc.getDocumentElement().getChildNodes();
		if (elements != null && elements.getLength() > 0 ) {
			for (int i = 0; i < elements.getLength(); i++) {
				Node element = elements.item(i);
				NamedNodeMap attributes = element.getAttributes();
				if (attributes != null) {
					Node name = attributes.getNamedItem("name");
					if (name != null && "cookieDomain".equals(name.getNodeValue())) {
						return element;
					}
				}
			}
		}
		return null;
	}

	
	/**
	 * Keeps the opening database instances tag and everything from the next closing instances tag
	 * onwards, and puts the template between them. For example, "<crn:instances
	 * name="database">OLD</crn:instances>" becomes the tag, then the template, then the closing
	 * tag.
	 */
	static String updateDB(String config,String dbTemplate) 
	{
		  String tmp = config;
		  int start = tmp.indexOf("<crn:instances name=\"database\">");
		  if(start<0) throw new RuntimeException("Cannot find start of database section");
		  String startText = tmp.substring(0,start+"<crn:instances name=\"database\">".length());
		  tmp = tmp.substring(start+"<crn:instances name=\"database\">".length());
		  int end = tmp.indexOf("</crn:instances>");
		  if(end<0) throw new RuntimeException("Cannot find end of database section");
		  // end is measured from just after the opening tag, so the closing tag found belongs to
		  // this section, not an earlier one.
		  String restText = tmp.substring(end);
		  String newConfig = startText+dbTemplate+restText;
		  logger.debug("cogstartup.xml content after update content DB section: "+newConfig);
		  return newConfig;
	}

	   
		/**
		 * Replaces the text from the NC parameter start up to, but not including, the HTS comment
		 * with EMAIL plus one space. Any text between them, comments included, is dropped.
		 */
		public static String updateEMAILSection(String config) 
		{
			  String tmp = config;
			  int start = tmp.indexOf("<crn:parameter name=\"NC\" opaque=\"true\">");
			  if(start<0) throw new RuntimeException("Cannot find start of email section");
			  String startText = tmp.substring(0,start);
			  tmp = tmp.substring(start);
			  int end = tmp.indexOf("<!-- HTS: Defines a group");
			  if(end<0) throw new RuntimeException("Cannot find end of email section");
			  String restText = tmp.substring(end);
			  String newConfig = startText+EMAIL+" "+restText;
			  return newConfig;
		}
	   
		
		
		/**
		 *  Run encrypt Cognos configuration on Windows or UNIX platforms 
		 */
		@SuppressWarnings("unused")
		private static int encryptCognosConfiguration() {

			String startCmd = "CMD";
			InputStream inputStream = null;
			InputStream errorStream = null;
			OutputStream outputStream = null;
			Process proc = null;
			int exitVal = -1;
			try 
			{
				String winOSCmd = "CMD";
				String unixOSCmd = "/bin/sh";
				String winCogcfgCmdSCC = "cogconfigSCC.bat"; // SCC special cognos config
				String unixCogCfgCmdSCC = "cogconfigSCC.sh"; // SCC special cognos config
				String winCogCfgCmd = "cogconfig.bat";
				String unixCogCfgCmd = "cogconfig.sh";
				File cogCfgCmdSCCFile;

			    // The folder is first chosen by the JVM data model; when the standard cogconfig
			    // script is not there, the other folder is used.
			    String cogBinFolder = "../Cognos/bin";
			    String plat = System.getProperty("sun.arch.data.model");
			    if (plat.equals("64"))
			    	cogBinFolder = "../Cognos/bin64";
				File f = new File(cogBinFolder);
				cogBinFolder = f.getCanonicalPath();

				if(com.obbenor.component.common.Constants.FILE_SEP.equals("\\")) {
					cogCfgCmdSCCFile = new File(cogBinFolder + com.obbenor.component.common.Constants.FILE_SEP + winCogCfgCmd);
				}
				else
				{
					cogCfgCmdSCCFile = new File(cogBinFolder + com.obbenor.component.common.Constants.FILE_SEP + unixCogCfgCmd);
				}

				// Presence is tested with the standard cogconfig script, but the script actually
				// run is the SCC one.
				if (!cogCfgCmdSCCFile.exists())
				{
				    if (!plat.equals("64"))
				    	cogBinFolder = "../Cognos/bin64";
				    else
				    	cogBinFolder = "../Cognos/bin";	
				}

				f = new File(cogBinFolder);
				cogBinFolder = f.getCanonicalPath();
				
				if(com.obbenor.component.common.Constants.FILE_SEP.equals("\\")) 
				{
					String winCogCfgCmdSCCPath = cogBinFolder + com.obbenor.component.common.Constants.FILE_SEP + winCogcfgCmdSCC;
					cogCfgCmdSCCFile = new File(winCogCfgCmdSCCPath);
				}
				else
				{
					unixCogCfgCmdSCC = cogBinFolder + com.obbenor.component.common.Constants.FILE_SEP + unixCogCfgCmdSCC;
					cogCfgCmdSCCFile = new File (unixCogCfgCmdSCC);
				}

				ProcessBuilder procBuilder = null;
				String fileSeparator = com.obbenor.component.common.Constants.FILE_SEP;
				if(fileSeparator.equals("\\")) {
		    		logger.info("Running Windows platform startup script..." + winCogcfgCmdSCC);
			    	// On Windows only the bare script name is passed, so it is found because the
			    	// working directory is set to the bin folder.
			    	procBuilder = new ProcessBuilder(winOSCmd, "/C", winCogcfgCmdSCC, "-config");
		    	}
		    	else {
		    		logger.info("Running UNIX/LINUX platform startup script..." + unixCogCfgCmdSCC);
			    	// On Unix the full path and argument form one -c string for the shell.
			    	procBuilder = new ProcessBuilder(unixOSCmd, "-c", unixCogCfgCmdSCC + " -config");
				}

				
				File cogBinFolderFile = new File(cogBinFolder);
				if (!cogBinFolderFile.exists()) {
					logger.info(cogBinFolderFile.getCanonicalFile() + " does not exist!!!");
				}
				
				File procWorkingDir = new File(cogBinFolderFile.getCanonicalPath());
				procBuilder.directory(procWorkingDir);
				proc = procBuilder.start();
				
			    // any error messages?
				errorStream = proc.getErrorStream();
			    // stderr is stored so the save-failure text can be checked; stdout is only
			    // drained. Reading both at once keeps the child from blocking on a full pipe.
			    StreamConsumer errorConsumer = new StreamConsumer(errorStream, "ERR", startCmd);		
			    errorConsumer.setStoreStreamResult();

	            // any output from the start command?
	            inputStream = proc.getInputStream();
	            StreamConsumer outputConsumer = new StreamConsumer(inputStream, "OUT", startCmd);

	            // Keep the output stream open so the process can keep reading
	            outputStream = proc.getOutputStream();
	            
	            // The consumers start before waitFor, so output is drained while the process runs.
	            errorConsumer.start();
	            outputConsumer.start();
	            // Both consumers are joined after the exit so the stored stderr is complete before
	            // it is checked.
	            exitVal = proc.waitFor();
	            errorConsumer.join();
	            if (errorConsumer.gotSome &&
	            		errorConsumer.getStreamResult().contains("Unable to save the configuration file"))
	            	exitVal = -10;
	            outputConsumer.join();
				logger.info(new ComponentMessage("CRUL040E", Array.ofString(Integer.toString(exitVal), startCmd, "CognosEncryption")));

			} catch (Throwable t) {
			    // exitVal keeps -1 when the failure happens before waitFor returns.
			    logger.error(new ComponentMessage("CRUL041E", Array.ofString(startCmd, "CognosEncryption")), t);
			}
			finally
			{
	            // try to close the streams from our side, after the error code
	            // has been returned since the process is done with them
	            try {
					// Each stream is closed in its own try, so a failure on one does not stop the
					// others or the destroy.
					if (null != inputStream)
						inputStream.close();
					else
						logger.warn("Not able to close input stream.");
				} catch (Throwable t) {
				    logger.error("Error while closing input stream.", t);
				}
	            try {
	            	if (null != errorStream)
	            		errorStream.close();
	            	else
	            		logger.warn("Not able to close error stream.");
				} catch (Throwable t) {
				    logger.error("Error while closing error stream.", t);
				}
	            try {
        	    	if (null != outputStream)
        	    		outputStream.close();
        	    	else
        	    		logger.warn("Not able to close outputStream.");
	            } catch (Throwable t) {
				    logger.error("Error while closing output stream.", t);
	            }
				try {
					// destroy runs even after a normal exit, which releases the process handle.
					if (null != proc)
						proc.destroy();
	            } catch (Throwable t) {
				    logger.error("Error while destroying runtime process.", t);
	            }
			}
			
			// The caller treats any nonzero value as failure.
			return exitVal;
		}

	/**
	 * Runs the extractCert script against the jCAKeystore under the Cognos configuration folder
	 * and returns its exit code, or -1 when it cannot start. Unlike encryption, it uses only the
	 * bin folder under the absolute config directory and does not inspect stderr.
	 */
	public static int extractCognosRootCertificate() {
		String startCmd = "CMD";
		InputStream inputStream = null;
		InputStream errorStream = null;
		OutputStream outputStream = null;
		Process proc = null;
		int exitVal = -1;
		try {
			String winOSCmd = "CMD"; 
			String unixOSCmd = "/bin/sh"; 
			String winExtractCertCmd = "extractCert.bat"; 
			String unixExtractCertCmd = "extractCert.sh";
			String fileSeparator = com.obbenor.component.common.Constants.FILE_SEP;
			// The paths come from ConfigMgr's absolute config directory, not the CONFIG_DIR
			// property used elsewhere.
			String cogBinFolder = ConfigMgr.getInstance().getConfigDirAbsolutePath()+fileSeparator+"../Cognos/bin";
			String pathToJCAKeyStore = ConfigMgr.getInstance().getConfigDirAbsolutePath()+fileSeparator+"../Cognos/configuration/signkeypair/jCAKeystore";
			// Passed to the script as the keystore password argument.
			String defaultPasswd = "NoPassWordSet";
			String certName = "cacert.cer";
			
			File f = new File(cogBinFolder);
			cogBinFolder = f.getCanonicalPath();
			
			//Delete cacert.cer if exists before extracting again
			f = new File(cogBinFolder + fileSeparator + certName);
			// Deleting an old certificate first means a failed extraction does not leave a stale
			// file looking current.
			if (f.exists()) {
				logger.info("Deleting the existing trusted certificate " + certName);
				f.delete();
			}
			
			
			ProcessBuilder procBuilder = null;
			// The Windows form relies on the working directory for the script name; the Unix form
			// gives the full path inside the -c string.
			if (fileSeparator.equals("\\")) {// Windows
				logger.info("Running Windows platform startup script..." + winExtractCertCmd);
				procBuilder = new ProcessBuilder(winOSCmd, "/C", winExtractCertCmd, pathToJCAKeyStore, defaultPasswd);
				logger.debug(procBuilder.command());
			} else { //Linux
				unixExtractCertCmd = cogBinFolder + fileSeparator + unixExtractCertCmd;
				logger.info("Running UNIX/LINUX platform startup script..." + unixExtractCertCmd);
				procBuilder = new ProcessBuilder(unixOSCmd, "-c", unixExtractCertCmd + " " + pathToJCAKeyStore + " " + defaultPasswd);
				logger.debug(procBuilder.command());
			}

			File cogBinFolderFile = new File(cogBinFolder);
			if (!cogBinFolderFile.exists()) {
				logger.info(cogBinFolderFile.getCanonicalFile() + " does not exist!!!");
			}

			File procWorkingDir = new File(cogBinFolderFile.getCanonicalPath());
			procBuilder.directory(procWorkingDir);
			// The working directory is the bin folder; if it is missing, the failure to start is
			// logged and -1 is returned.
			proc = procBuilder.start();

			// any error messages?
			errorStream = proc.getErrorStream();
			StreamConsumer errorConsumer = new StreamConsumer(errorStream, "ERR", startCmd);

			// any output from the start command?
			inputStream = proc.getInputStream();
			StreamConsumer outputConsumer = new StreamConsumer(inputStream, "OUT", startCmd);

			// Keep the output stream open so the process can keep reading
			outputStream = proc.getOutputStream();

			errorConsumer.start();
			outputConsumer.start();
			// Both consumers are joined so output logging finishes before the exit code is
			// reported.
			exitVal = proc.waitFor();
			errorConsumer.join();
			outputConsumer.join();
			logger.info(new ComponentMessage("CRUL040E", Array.ofString(Integer.toString(exitVal), startCmd, "CognosTrustedCertificateExtraction")));

		} catch (Throwable t) {
			logger.error(new ComponentMessage("CRUL041E", Array.ofString(startCmd, "CognosTrustedCertificateExtraction")), t);
		} finally {
			// try to close the streams from our side, after the error code
			// has been returned since the process is done with them
			try {
				if (null != inputStream)
					inputStream.close();
				else
					logger.warn("Not able to close input stream.");
			} catch (Throwable t) {
				logger.error("Error while closing input stream.", t);
			}
			try {
				if (null != errorStream)
					errorStream.close();
				else
					logger.warn("Not able to close error stream.");
			} catch (Throwable t) {
				logger.error("Error while closing error stream.", t);
			}
			try {
				if (null != outputStream)
					outputStream.close();
				else
					logger.warn("Not able to close outputStream.");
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

		// The caller throws when this is nonzero.
		return exitVal;
	}


    /**
     * Makes the files picked by the two filters readable and executable for everyone and writable
     * for the owner. If the folder is missing, listFiles returns null and the loop throws, which
     * the caller catches.
     */
    private static void fixUpFiles(String outDir) 
    {
        File f = new File(outDir);
        CCenterInstallCognosConfigurationFileFilterSH myFileFilter = new CCenterInstallCognosConfigurationFileFilterSH();
        File files[] = f.listFiles(myFileFilter);
        for (File ff : files) {
            // The owner-only call is followed by the everyone call, so both owner and others end
            // up with the permission.
            ff.setExecutable(true,true);
            ff.setExecutable(true,false);
            ff.setReadable(true,true);
            ff.setReadable(true,false);
            ff.setWritable(true);
        }
        f = new File(outDir);
        CCenterInstallCognosConfigurationFileFilterMAIN myMainFileFilter = new CCenterInstallCognosConfigurationFileFilterMAIN();
        files = f.listFiles(myMainFileFilter);
        for (File ff : files) {
            ff.setExecutable(true,true);
            ff.setExecutable(true,false);
            ff.setReadable(true,true);
            ff.setReadable(true,false);
            ff.setWritable(true);
        }
    }

  /**
   * Fills the CMSCRIPT_ tokens in a DB2 z/OS content script. With realDB LOOKCDB,
   * CMSCRIPT_CREATE_IN becomes LOOKCDB.COGTS1 and CMSCRIPT_DATABASE becomes LOOKCDB.
   */
  private static String CMSCRIPT_(String input)
  {
      String temp = input;
      temp = temp.replaceAll("CMSCRIPT_CREATE_IN", realDB+".COGTS1");
      temp = temp.replaceAll("CMSCRIPT_STOGROUP", "SYSDEFLT");
      temp = temp.replaceAll("CMSCRIPT_DATABASE", realDB);
      // This token is removed, leaving nothing in its place.
      temp = temp.replaceAll("CMSCRIPT_CS_ID", "");
      temp = temp.replaceAll("CMSCRIPT_TABLESPACE", "COGTS1");
      temp = temp.replaceAll("CMSCRIPT_LARGE_BP", "BP32K");
      temp = temp.replaceAll("CMSCRIPT_REGULAR_BP", "BP0");
      temp = temp.replaceAll("CMSCRIPT_USERNAME", Matcher.quoteReplacement(userid));
      return temp;
  }
  
  /**
   * Puts realDB in place of NCCOG and replaces DSN8G810 in the delivery, ans and hts scripts.
   */
  private static String NCCOG_(String input)
  {
      String temp = input;
      temp = temp.replaceAll("NCCOG", realDB);
      temp = temp.replaceAll("DSN8G810", "SYSDEFLT");
  
      return temp;
  }
  /**
   * Works on one folder listing in two passes. The first restores each .tmp backup over its
   * original and deletes the backup. The second saves a pristine .tmp copy of each .sql containing
   * CMSCRIPT_ before writing the filled version, so every run starts from unfilled text.
   */
  private static void handleDB2zOSScripts(String db2zOSScriptsConf)
  {
      String newLine = "\r\n";
      if (File.separator.equals("/")) {
          newLine = "\n";
      }
      SCCBufferedReader reader = null;
      BufferedWriter bw = null;
      StringBuffer sb = null;
      // The listing is taken once, so .tmp files made in the second pass are not restored in the
      // same run. A missing folder gives null and both loops are skipped.
      String [] flist = (new File(db2zOSScriptsConf)).list();
      for(int i=0;flist!=null&&i<flist.length;i++)
      {
          // The folder path is joined directly to the file name, so it must end with '/', as the
          // caller's paths do.
          if(flist[i].endsWith(".tmp"))
          {
              String fullpath = db2zOSScriptsConf+flist[i];
              // Removes the four characters of ".tmp" to get the original script path.
              String fullpathToParent = fullpath.substring(0,fullpath.length()-4); 
              try {
                  reader = new SCCBufferedReader(new FileReader(fullpath));
              } catch (FileNotFoundException fnfe) {
                  System.out.println("File " + fullpath + " does not exist - ERROR");
                  // Any read or write failure here ends the whole JVM with status 1 instead of
                  // throwing.
                  System.exit(1);
              }
              sb = new StringBuffer();
              String line = "";
              try {
                  while(line!=null) {
                      line = reader.readLine();
                      if(line!=null) { sb.append(line); sb.append(newLine); }
                  }
                  reader.close();
                  String config = sb.toString();
                  bw = new BufferedWriter(new FileWriter(fullpathToParent));
                  bw.write(config);
                  bw.close();
                  FileUtil.deleteFile(new File(fullpath));
              } catch (IOException ioe) {
                  System.out.println(ioe.getMessage());
                  ioe.printStackTrace();
                  System.exit(1);
              }
          }
      } 
      // Sees the same names as the first pass, so it reads the .sql files just restored from their
      // backups.
      for(int i=0;flist!=null&&i<flist.length;i++)
      {
          if(flist[i].endsWith(".sql"))
          {
              String fullpath = db2zOSScriptsConf+flist[i];
              try {
                  reader = new SCCBufferedReader(new FileReader(fullpath));
              } catch (FileNotFoundException fnfe) {
                  System.out.println("File " + fullpath + " does not exist - ERROR");
                  System.exit(1);
              }
              sb = new StringBuffer();
              String line = "";
              try {
                  while(line!=null) {
                      line = reader.readLine();
                      if(line!=null) { sb.append(line); sb.append(newLine); }
                  }
                  reader.close();
                  String config = sb.toString();
                  // Only scripts that still contain tokens get a backup and a rewrite; already
                  // filled scripts are left alone.
                  if(config.indexOf("CMSCRIPT_")>-1)
                  {
                      // The unfilled text is written before the filled one, so the backup exists
                      // before the original is changed.
                      bw =new BufferedWriter(new FileWriter(fullpath+".tmp"));
                      bw.write(config);
                      bw.close();
                      config=CMSCRIPT_(config);
                      bw =new BufferedWriter(new FileWriter(fullpath));
                      bw.write(config);
                      bw.close();
                  }
              } catch (IOException ioe) {
                  System.out.println(ioe.getMessage());
                  ioe.printStackTrace();
                  System.exit(1);
              }
          }
      } 
      
      
  }
  /**
   * Reverses substitute for ports and the dispatcher host. Most patterns need a leading '>' or ':'
   * so only values at the start of element text or after a host match. Port strings are digits and
   * used raw, while the host is wrapped with Pattern.quote so a '.' matches only itself.
   */
  static String substitutePort(String updated) 
  {

	    // Has to run before the next line, otherwise localhost:<port> would become
	    // localhost:&port; instead of the listen-port placeholder.
	    updated = updated.replaceAll("localhost:"+(isSecure?cognosSecureListenPort:port),"localhost:"+COGNOSSECURELISTENPORT);
		  // Unlike the other steps it has no '>' or ':' prefix, so every occurrence of the port
		  // digits is replaced wherever it appears.
		  updated = updated.replaceAll(port,PORT);
		  updated = updated.replaceAll(">"+socketserverport,">&socketServerPort;");
		  updated = updated.replaceAll(">"+logserverport,">&logServerPort;");
		  updated = updated.replaceAll(">"+feedbackport,">&feedbackPort;");
		  updated = updated.replaceAll(">"+secureport,">&securePort;");
		  updated = updated.replaceAll(">"+shutdownport,">&shutdownPort;");
		  // The host is matched after '>' for element values and after '/' for the WSDL link.
		  updated = updated.replaceAll(">"+Pattern.quote(dispatcherHost),">&dispatcherHost;");
		  updated = updated.replaceAll("/"+Pattern.quote(dispatcherHost),"/&dispatcherHost;");  // This occurs in a WSDL link.
		  
		  updated = updated.replaceAll(">"+mdmdefaultport,">&mdmDefaultPort;");
		  updated = updated.replaceAll(">"+mdmsslport,">&mdmSSLPort;");
		  updated = updated.replaceAll(">"+mdmshutdownport,">&mdmShutdownPort;");
		  // These two ports appear after a host, so they are matched after ':' rather than '>'.
		  updated = updated.replaceAll(":"+pmpgatewayport,":&pmpGatewayPort;");
		  updated = updated.replaceAll(">"+pmpshutdownport,">&pmpShutdownPort;");
		  updated = updated.replaceAll(">"+planningwindowserviceport,">&planningWindowServicePort;");
		  updated = updated.replaceAll(">"+planningwindowserviceshutdownport,">&planningWindowServiceShutdownPort;");
		  updated = updated.replaceAll(":"+blackberrymdshostsport,":&blackBerryMDSHostsPort;");
		  updated = updated.replaceAll(">"+tm1adminnonsslport,">&tm1AdminNonSSLPort;");
		  updated = updated.replaceAll(">"+tm1adminsslport,">&tm1AdminSSLPort;");
	      return updated;
  }
 
  
  /**
   * Uses the same restore-then-backup scheme as handleDB2zOSScripts, but with the NCCOG marker and
   * NCCOG_. It is called for the delivery, ans and hts folders.
   */
  private static void handleDB2zOSScriptsJSM(String db2zOSScriptsConfJSM)
  {
      String newLine = "\r\n";
      if (File.separator.equals("/")) {
          newLine = "\n";
      }
      SCCBufferedReader reader = null;
      BufferedWriter bw = null;
      StringBuffer sb = null;
      // A missing folder gives null and both loops are skipped without error.
      String [] flist = (new File(db2zOSScriptsConfJSM)).list();
      for(int i=0;flist!=null&&i<flist.length;i++)
      {
          if(flist[i].endsWith(".tmp"))
          {
              String fullpath = db2zOSScriptsConfJSM+flist[i];
              String fullpathToParent = fullpath.substring(0,fullpath.length()-4); 
              try {
                  reader = new SCCBufferedReader(new FileReader(fullpath));
              } catch (FileNotFoundException fnfe) {
                  System.out.println("File " + fullpath + " does not exist - ERROR");
                  System.exit(1);
              }
              sb = new StringBuffer();
              String line = "";
              try {
                  while(line!=null) {
                      line = reader.readLine();
                      if(line!=null) { sb.append(line); sb.append(newLine); }
                  }
                  reader.close();
                  String config = sb.toString();
                  bw = new BufferedWriter(new FileWriter(fullpathToParent));
                  bw.write(config);
                  bw.close();
                  FileUtil.deleteFile(new File(fullpath));
              } catch (IOException ioe) {
                  System.out.println(ioe.getMessage());
                  ioe.printStackTrace();
                  System.exit(1);
              }
          }
      } 
      // Reads the .sql files after the first pass has restored them from any earlier backups.
      for(int i=0;flist!=null&&i<flist.length;i++)
      {
          if(flist[i].endsWith(".sql"))
          {
              String fullpath = db2zOSScriptsConfJSM+flist[i];
              try {
                  reader = new SCCBufferedReader(new FileReader(fullpath));
              } catch (FileNotFoundException fnfe) {
                  System.out.println("File " + fullpath + " does not exist - ERROR");
                  System.exit(1);
              }
              sb = new StringBuffer();
              String line = "";
              try {
                  while(line!=null) {
                      line = reader.readLine();
                      if(line!=null) { sb.append(line); sb.append(newLine); }
                  }
                  reader.close();
                  String config = sb.toString();
                  // Only files still containing the NCCOG marker are backed up and rewritten.
                  if(config.indexOf("NCCOG")>-1)
                  {
                      bw =new BufferedWriter(new FileWriter(fullpath+".tmp"));
                      bw.write(config);
                      bw.close();
                      config=NCCOG_(config);
                      bw =new BufferedWriter(new FileWriter(fullpath));
                      bw.write(config);
                      bw.close();
                  }
              } catch (IOException ioe) {
                  System.out.println(ioe.getMessage());
                  ioe.printStackTrace();
                  System.exit(1);
              }
          }
      } 
      
      
  }  
}

/*
 * Rewrites the report server's startup configuration during installation and patches the files
 * around it. updateCognosConfiguration copies the installer's settings into the static fields,
 * splices fixed XML fragments into the text of cogstartup_SCC_Template.tmp, fills every &name;
 * token from those fields with substitute, writes cogstartup.xml and runs the -config script
 * through encryptCognosConfiguration. It then reads the processed cogstartup.xml back, turns the
 * concrete protocol, ports and dispatcher host into tokens again with substitutePort, and saves
 * that text over the template, so the next run starts from a tokenized file. Later steps edit
 * coglocale.xml and system.xml, write a login redirect page, patch the startup script and, for
 * DB2_OS390, rewrite the schema SQL scripts. All state lives in static fields, so they must be
 * assigned before substitute or substitutePort read them.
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Every member is static: the fields below form one shared set of settings that
 * updateCognosConfiguration overwrites and that the text transforms then read.
 */
public class CCenterInstallCognosConfiguration {
	/**
	 * Defaults until updateCognosConfiguration recomputes them from the dispatcher port; each
	 * derived port is a fixed offset from the base, so 58085 gives socketserverport "58086",
	 * shutdownport "58090" and cognosSecureListenPort "58101".
	 */
	static int baseCognosPort = Integer.parseInt("58085");
	static String port = baseCognosPort +"";
	/**
	 * Ports are kept as strings because they are used directly as replaceAll patterns and
	 * replacements; as pure digits they need no regex escaping.
	 */
	static String socketserverport = baseCognosPort + 1 +"";
	static String logserverport = baseCognosPort + 2 +"";
	static String feedbackport = baseCognosPort + 3 +"";
	static String secureport = baseCognosPort + 4 +"";
	static String shutdownport = baseCognosPort + 5 +"";
	static String mdmdefaultport = baseCognosPort + 6 +"";
	static String mdmsslport = baseCognosPort + 7 +"";
	static String mdmshutdownport = baseCognosPort + 8 +"";
	static String pmpgatewayport = baseCognosPort + 9 +"";
	static String pmpshutdownport = baseCognosPort + 10 +"";
	static String planningwindowserviceport = baseCognosPort + 11 +"";
	static String planningwindowserviceshutdownport = baseCognosPort + 12 +"";
	static String blackberrymdshostsport = baseCognosPort + 13 +"";
	static String tm1adminnonsslport = baseCognosPort + 14 +"";
	static String tm1adminsslport = baseCognosPort + 15 +"";
	static String cognosSecureListenPort = baseCognosPort + 16 +"";
	
	static String HTTP = "http";
	/**
	 * Starts as HTTP; substitute switches it to HTTPS once the secure-connection flag is set, and
	 * nothing in this class sets it back, so later calls in the same JVM keep HTTPS.
	 */
	static String protocol = HTTP;
	static String HTTPS = "https";
	static String secureListenPort = port;
	static String db_port = "50000";
	/**
	 * Stays null until updateCognosConfiguration copies the installer's arrays; buildOracleRACDesc
	 * indexes db_ports by the same index as dbHosts, so db_ports must be at least as long.
	 */
	static String[] db_ports=null;
	static String dbHost = "localhost";
	static String[] dbHosts=null;
	static String userid = "db2admin";
	static String password = "db2admin";
	static String name = "LCDB2";
	static String realDB = "TPYLA54";
	static String emailHost = "mail.example";
	static String emailPort = "25";
	static String emailUser = "mailuser";
	static String emailPassword = "mailpassword";
	/**
	 * On the non-third-party path substitute writes the fixed "NoPassWordSet" string rather than
	 * this field.
	 */
	static String iccKeystorePassphrase = "NoPassWordSet";
	static String jreTrustStorePassword = "changeit";  // default for jre, this is not encrypted
	static String emailRespond = "no-one@anywhere";
	/**
	 * No default: substitute only calls equalsIgnoreCase on it when the RAC/SCAN condition already
	 * holds (the MSSQL check is written null-tolerant), while updateCognosConfiguration assigns it
	 * before any other use.
	 */
	static String dbType;
	static String dispatcherHost="localhost";
 
	
	/**
	 * These tokens are regex patterns in substitute and replacement text in substitutePort; they
	 * contain no '$' or '\', so neither direction needs quoting.
	 */
	static final String PORT = "&port;";
	static final String SHUTDOWNPORT = "&shutdownPort;";
	static final String COGNOSSECURELISTENPORT = "&cognosSecureListenPort;";
	static final String SECUREPORT = "&securePort;";
	/**
	 * Database instance fragment for the ORACLE type; updateDB splices one such fragment into the
	 * database section, and substitute later fills &db_host_port;, &db_userid;, &db_password; and
	 * &db_name;.
	 */
	static final String ORACLE=
		"        <crn:instance name=\"Oracle\" class=\"Oracle\">\n" +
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
		"          <crn:parameter name=\"servicename\">\n" +
		"            <crn:value xsi:type=\"xsd:string\">&db_name;</crn:value>\n"+
		"          </crn:parameter>\n" +
		"        </crn:instance>\n";		
		
		/**
		 * Has no server parameter: the whole connection is the &oracle_rac_desc; specifier, which
		 * buildOracleRACDesc expands from ORACLE_RAC_DESC and the host and port arrays.
		 */
		static final String ORACLE_RAC=
			"        <crn:instance name=\"OracleRAC\" class=\"OracleAdvanced\">\n" +
			"          <crn:parameter name=\"user\">\n" +
			"            <crn:value xsi:type=\"cfg:credential\" encrypted=\"false\">\n" +
			"              <credential>\n" +
			"                <username>&db_userid;</username>\n" +
			"                <password>&db_password;</password>\n" + 
			"              </credential>\n" +
			"            </crn:value>\n" +
			"          </crn:parameter>\n" +
			"          <crn:parameter name=\"specifier\">\n" +
			"            <crn:value xsi:type=\"xsd:string\">&oracle_rac_desc;</crn:value>\n"+
			"          </crn:parameter>\n" +
			"        </crn:instance>\n";		
	static final String DB2 =
		"\t\t<crn:instance name=\"DB2\" class=\"DB2\">\n" +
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
		"            <crn:value xsi:type=\"xsd:string\">&db_name;</crn:value>\n"+
		"          </crn:parameter>\n" +
		"        </crn:instance>\n";	
	/**
	 * Uses the hostPortInstance type because substitute may write host\instance instead of
	 * host:port when dbHost contains ';'.
	 */
	static final String MSSQL =
	    "        <crn:instance name=\"MSSQL\" class=\"Microsoft\">\n" +
		"          <crn:parameter name=\"server\">\n" +
		"            <crn:value xsi:type=\"cfg:hostPortInstance\">&db_host_port;</crn:value>\n" +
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
		"            <crn:value xsi:type=\"xsd:string\">&db_name;</crn:value>\n"+		
		"          </crn:parameter>\n" +
		"        </crn:instance>\n";	
	/**
	 * Like the next three fragments, this ends with a newline plus indentation so the XML comment
	 * kept after it by the matching update method stays on its own indented line.
	 */
	static final String THIRD_PARTY =					
	    "<crn:parameter name=\"thirdPartyCA\">\n" +
		"            <crn:value xsi:type=\"xsd:boolean\">&thirdParty;</crn:value>\n"+
		"          </crn:parameter>\n          ";					
	/**
	 * Shares &passphrase; with CERTIFICATE_AUTHORITY_PASSWORD, so both parameters always receive
	 * the same value from substitute.
	 */
	static final String KEYSTORE_PASSWORD =					
		"<crn:parameter name=\"keystoreFilePassword\">\n" +
		"            <crn:value xsi:type=\"cfg:systemPassword\" encrypted=\"false\">&passphrase;</crn:value>\n"+
		"          </crn:parameter>\n          ";					
	static final String CERTIFICATE_AUTHORITY_PASSWORD =					
		"<crn:parameter name=\"certificateAuthorityServicePassword\">\n" +
		"            <crn:value xsi:type=\"cfg:systemPassword\" encrypted=\"false\">&passphrase;</crn:value>\n"+
		"          </crn:parameter>\n          ";		
	/**
	 * &jrePassword; is filled from jreTrustStorePassword, falling back to "changeit" when the
	 * escaped value is null.
	 */
	static final String JRE_TRUSTSTORE_PASSWORD =					
		"<crn:parameter name=\"JVMTrustStorePassword\">\n" +
		"            <crn:value xsi:type=\"cfg:systemPassword\" encrypted=\"false\">&jrePassword;</crn:value>\n"+
		"          </crn:parameter>\n          ";		
	
	/**
	 * Sorted array with a single order-0 entry; spliced in by updateCognosCypherSuite between the
	 * cipher-suite start marker and the keystoreFilePassword comment.
	 */
	static final String COGNOS_CRYPTO_CIPHERSUITE =
	    "<crn:parameter name=\"cognosCryptoCiphersuite\" opaque=\"true\">\n" +
		"               <crn:value xsi:type=\"cfg:sortedArray\">\n" +
		"                     <crn:item xsi:type=\"xsd:string\" order=\"0\">RSA-RSA-AES(128)CBC-SHA</crn:item>\n" +
		"               </crn:value>\n"+
		"</crn:parameter>";
	

	/**
	 * Replaces the whole NC parameter in updateEMAILSection; &emailhost; and &emailport; are
	 * joined with ':' into one hostPort value by substitute.
	 */
	static final String EMAIL = 
		"  <crn:parameter name=\"NC\" opaque=\"true\">\n" +
		"    <crn:value>\n" +
		"      <!-- smtpMailServer: Specifies the host name and port of the mail server computer.  -->\n" +
		"      <!-- Use the following syntax to specify the location of the mail server: host:port. The\n" + 
		"           default SMTP port on most mail servers is 25.  -->\n" +
		"      <crn:parameter name=\"smtpMailServer\">\n" +
		"        <crn:value xsi:type=\"cfg:hostPort\">&emailhost;:&emailport;</crn:value>\n" +
		"      </crn:parameter>\n" +
		"      <!-- smtpAccount: Specifies the user id and password to log on to the mail server.  -->\n" +
		"      <!-- If the mail server requires authentication to send messages, enter a valid user id \n" + 
		"           and password. If the mail server does not require authentication, leave these values \n" +
		"           empty.  -->\n" +
		"      <crn:parameter name=\"smtpAccount\">\n" +
		"        <crn:value xsi:type=\"cfg:credential\" encrypted=\"false\">\n" +
		"              <credential>\n" +
		"                <username>&emailuser;</username>\n" +
		"                <password>&emailpassword;</password>\n" +
		"              </credential>\n" +
		"            </crn:value>/>\n" +
		"      </crn:parameter>\n" +
		"      <!-- defaultSender: Specifies the email address of the sender.  -->\n" +
		"      <!-- This setting specifies the email address of the 'sender' of outgoing messages. Use \n" + 
		"           a valid email address.  -->\n" +
		"      <crn:parameter name=\"defaultSender\">\n" +
		"        <crn:value xsi:type=\"xsd:string\">&emailrespond;</crn:value>\n" +
		"     </crn:parameter>\n" +
		"    </crn:value>\n" +
		"  </crn:parameter>\n";
	
	/**
	 * Connect descriptor for the RAC template: &oracle_rac_hosts_ports; receives one ADDRESS
	 * clause per host, and &db_name; is left as a token here and filled later by substitute.
	 */
	static final String ORACLE_RAC_DESC =
		"(DESCRIPTION = &oracle_rac_hosts_ports;(LOAD_BALANCE = yes ) (CONNECT_DATA = (SERVER = DEDICATED)"
			+" (SERVICE_NAME = &db_name;)  (FAILOVER_MODE = (TYPE = SELECT)(METHOD = BASIC) (RETRIES = 2) (DELAY = 5))))";
	
	/**
	 * One clause per entry of dbHosts, paired by index with db_ports.
	 */
	static final String ORACLE_RAC_HOSTS_PORTS = "(ADDRESS = (PROTOCOL = TCP)(HOST = &oracle_host;)(PORT = &oracle_port;))";
	
	/**
	 * Drives both &thirdParty; and the choice between the ICC passphrase and the fixed default in
	 * substitute.
	 */
	static boolean cognosUseThirdPartyCA = false;
	
			
	// Simple means for testing substitutions
	public static void main(String[] args) {
		System.out.println("input Matcher.quoteReplacement");
		String pw = "99abc";
		// quoteReplacement puts a backslash before every '\' and '$', so "$99.[a]a\bc$" prints as
		// "\$99.[a]a\\bc\$" and is copied literally by replaceAll.
		String pwe = java.util.regex.Matcher.quoteReplacement(pw);
		System.out.println(pw+" "+pwe);

		pw = "99a\\bc";
		pwe = java.util.regex.Matcher.quoteReplacement(pw);
		System.out.println(pw+" "+pwe);

		pw = "$99.[a]a\\bc$";
		pwe = java.util.regex.Matcher.quoteReplacement(pw);
		System.out.println(pw+" "+pwe);
		
		System.out.println("\ninput Testing substitute");
		password = pw;
		String tmp = "&db_password;";
		String out = substitute(tmp);
		System.out.println(tmp+" "+out);

		System.out.println("\ninput Testing Patern.quote");
		// Pattern.quote wraps the text in \Q...\E so '.', '[' and '$' match themselves when the
		// result is used as a pattern.
		pwe = Pattern.quote(pw);
		System.out.println(pw+" "+pwe);

		 // With dispatcherHost equal to the password, the ">"+host rule in substitutePort turns
		 // ">$99.[a]a\bc$" into ">&dispatcherHost;".
		 tmp = ">"+pw;
		 dispatcherHost = pw;
		
		System.out.println("\ninput Testing substitutePort");
		out = substitutePort(tmp);
		System.out.println(tmp+" "+out);
		// Ends the JVM with status 0 after the substitution checks.
		System.exit(0);
		 
		encryptCognosConfiguration();
	}

	/**
	 * Either this flag or the persisted ORACLE_RAC_OR_SCAN_CONNECTION property sends an
	 * ORACLE-type substitution down the RAC descriptor path.
	 */
	public static boolean isOracleSCAN = false;

	/**
	 * Fills every token with String.replaceAll, so tokens act as regex patterns; values that may
	 * hold '$' or '\' go through quoteReplacement, pure digits do not. The four password fields
	 * are replaced by their XMLUtil.replaceEntityChars result and that result is stored back into
	 * the static field. The buildOracleRACDesc call must come before the &db_name; replacement
	 * because the descriptor it inserts still contains &db_name;.
	 */
	static String substitute(String updated){
		
		if(InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED)){
            protocol = HTTPS;
        }
		updated = updated.replaceAll("&protocol;", protocol);
		updated = updated.replaceAll(PORT, port);
		// After updateCognosConfiguration both choices are equal: dispatcherPort "9300" sets port
		// and cognosSecureListenPort to "9300"; only the class defaults differ (58085 against
		// 58101).
		updated = updated.replaceAll(COGNOSSECURELISTENPORT, (InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED))? cognosSecureListenPort: port);
		updated = updated.replaceAll("&feedbackPort;", feedbackport);
		updated = updated.replaceAll("&logServerPort;", logserverport);
		updated = updated.replaceAll(SHUTDOWNPORT, shutdownport);
		updated = updated.replaceAll("&socketServerPort;", socketserverport);
		updated = updated.replaceAll(SECUREPORT, secureport);
        updated = updated.replaceAll("&mdmDefaultPort;", mdmdefaultport);
        updated = updated.replaceAll("&mdmShutdownPort;", mdmshutdownport);
        updated = updated.replaceAll("&mdmSSLPort;", mdmsslport);
        updated = updated.replaceAll("&pmpGatewayPort;", pmpgatewayport);
        updated = updated.replaceAll("&pmpShutdownPort;", pmpshutdownport);
        updated = updated.replaceAll("&planningWindowServicePort;", planningwindowserviceport);
        updated = updated.replaceAll("&planningWindowServiceShutdownPort;", planningwindowserviceshutdownport);
        updated = updated.replaceAll("&blackBerryMDSHostsPort;", blackberrymdshostsport);
        updated = updated.replaceAll("&tm1AdminNonSSLPort;", tm1adminnonsslport);
        updated = updated.replaceAll("&tm1AdminSSLPort;", tm1adminsslport);
	
		// Quoted so that any '$' or '\' in the host name is copied literally rather than read as a
		// group reference or escape.
		updated = updated.replaceAll("&dispatcherHost;", java.util.regex.Matcher.quoteReplacement(dispatcherHost));
		
		boolean infoOracleRacOrScan = InstallationInfo.isTrue(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION);
		
		// On this path &db_host_port; is left alone; the RAC template has no such token and only
		// &oracle_rac_desc; is filled.
		if (  (isOracleSCAN || infoOracleRacOrScan)  
			&& dbType.equalsIgnoreCase(JdbcConfiguration.ORACLE)) {
			updated = buildOracleRACDesc(updated);
		} else {
			// For an MSSQL host such as "dbsrv;INST1", the ';' becomes two backslash characters,
			// which replaceAll reduces to one, writing "dbsrv\INST1" with no port appended.
			if( "MSSQL".equalsIgnoreCase(dbType) && dbHost.indexOf(";") != -1 ){
				String newHostPortInstanceString = dbHost.replace(";", "\\\\");
				updated = updated.replaceAll("&db_host_port;", newHostPortInstanceString);
			} else {
			    // Plain host:port form, for example "localhost:50000"; dbHost and db_port are not
			    // quoted here.
			    updated = updated.replaceAll("&db_host_port;", dbHost+":"+db_port);
			}				
		}
		updated = updated.replaceAll("&db_userid;", java.util.regex.Matcher.quoteReplacement(userid));
		
		
		// The escaped password is written back into the field before it is quoted for replaceAll,
		// so the field no longer holds the raw value after this call.
		password = XMLUtil.replaceEntityChars(password);
		updated = updated.replaceAll("&db_password;", java.util.regex.Matcher.quoteReplacement(password));
		
		updated = updated.replaceAll("&db_name;", java.util.regex.Matcher.quoteReplacement(name));
		updated = updated.replaceAll("&emailhost;", java.util.regex.Matcher.quoteReplacement(emailHost));
		updated = updated.replaceAll("&emailport;", emailPort);
		updated = updated.replaceAll("&emailuser;", java.util.regex.Matcher.quoteReplacement(emailUser));
		
		emailPassword =	XMLUtil.replaceEntityChars(emailPassword);
		updated = updated.replaceAll("&emailpassword;", java.util.regex.Matcher.quoteReplacement(emailPassword));
		
		updated = updated.replaceAll("&emailrespond;", java.util.regex.Matcher.quoteReplacement(emailRespond));

		// Writes "true" or "false" into the thirdPartyCA boolean parameter.
		updated = updated.replaceAll("&thirdParty;", Boolean.toString(cognosUseThirdPartyCA));


		// The ICC passphrase is used only when its certificate may serve as third-party CA;
		// otherwise both keystore and certificate-authority parameters receive the fixed default
		// string.
		if (cognosUseThirdPartyCA) {
			iccKeystorePassphrase = XMLUtil.replaceEntityChars(iccKeystorePassphrase);
			updated = updated.replaceAll("&passphrase;", java.util.regex.Matcher.quoteReplacement(iccKeystorePassphrase));
		}
		else {
			updated = updated.replaceAll("&passphrase;", java.util.regex.Matcher.quoteReplacement("NoPassWordSet"));
		}
		
		jreTrustStorePassword = XMLUtil.replaceEntityChars(jreTrustStorePassword);
		// Guards the case where the escaped trust store password comes back null, falling back to
		// the JRE default.
		if (null == jreTrustStorePassword) {
			jreTrustStorePassword = "changeit";
		}
		updated = updated.replaceAll("&jrePassword;", java.util.regex.Matcher.quoteReplacement(jreTrustStorePassword));
		
		// Set on every call, recording that the trust store password has now been written into the
		// configuration.
		InstallationInfo.setProperty(InstallationInfo.COGNOS_NEEDS_JRE_TRUST_STORE_PWD, InstallationInfo.FALSE_STRING);
		
		return updated;
	}
	
	/**
	 * Concatenates one ADDRESS clause per host, e.g. hosts {"h1","h2"} with ports {"1521","1522"}
	 * give "(ADDRESS = (PROTOCOL = TCP)(HOST = h1)(PORT = 1521))(ADDRESS = (PROTOCOL = TCP)(HOST =
	 * h2)(PORT = 1522))", places that inside ORACLE_RAC_DESC and writes the quoted descriptor over
	 * &oracle_rac_desc;. A null dbHosts or db_ports throws a NullPointerException, and a shorter
	 * db_ports an ArrayIndexOutOfBoundsException.
	 */
	static String buildOracleRACDesc(String updated) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < dbHosts.length; i++){
			String temp = ORACLE_RAC_HOSTS_PORTS;
			temp = temp.replaceAll("&oracle_host;", java.util.regex.Matcher.quoteReplacement(dbHosts[i]));
			temp = temp.replaceAll("&oracle_port;", java.util.regex.Matcher.quoteReplacement(db_ports[i]));
			sb = sb.append(temp);
		}
		String temp = sb.toString();
		
		String temp1 = ORACLE_RAC_DESC;
		temp1 = temp1.replaceAll("&oracle_rac_hosts_ports;", temp);
		
		updated = updated.replaceAll("&oracle_rac_desc;", java.util.regex.Matcher.quoteReplacement(temp1));		
		return updated;
	}

	/**
	 * Reverses substitute for ports and the dispatcher host so the processed cogstartup.xml can be
	 * saved as a template again. Most values are anchored on a preceding ">", ":" or "/" so only
	 * element text or host:port forms are turned back into tokens. The protocol is not handled
	 * here; the caller restores &protocol; line by line before this runs.
	 */
	static String substitutePort(String updated){
		
		// Runs before the general port rule so "localhost:9300" becomes
		// "localhost:&cognosSecureListenPort;" instead of "localhost:&port;".
		updated = updated.replaceAll("localhost:" + ((InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED))? cognosSecureListenPort: port), "localhost:"+COGNOSSECURELISTENPORT);
		// Unanchored: every remaining occurrence of the dispatcher port digits becomes &port;,
		// wherever it appears in the text.
		updated = updated.replaceAll(port, PORT);
		updated = updated.replaceAll(">" + socketserverport, ">&socketServerPort;");
		updated = updated.replaceAll(">" + logserverport, ">&logServerPort;");
		updated = updated.replaceAll(">" + feedbackport, ">&feedbackPort;");
		updated = updated.replaceAll(">" + secureport, ">"+SECUREPORT);
		updated = updated.replaceAll(">" + shutdownport, ">"+SHUTDOWNPORT);
		// Pattern.quote makes dots and other characters in the host name match literally, in both
		// the ">host" and "/host" forms.
		updated = updated.replaceAll(">" + Pattern.quote(dispatcherHost), ">&dispatcherHost;");
		updated = updated.replaceAll("/" + Pattern.quote(dispatcherHost), "/&dispatcherHost;");
		updated = updated.replaceAll(">" + mdmdefaultport, ">&mdmDefaultPort;");
        updated = updated.replaceAll(">" + mdmsslport, ">&mdmSSLPort;");
        updated = updated.replaceAll(">" + mdmshutdownport, ">&mdmShutdownPort;");
        // The gateway and mobile hosts ports appear after ':' inside host:port values rather than
        // as element text, hence the different anchor.
        updated = updated.replaceAll(":" + pmpgatewayport, ":&pmpGatewayPort;");
        updated = updated.replaceAll(">" + pmpshutdownport, ">&pmpShutdownPort;");
        updated = updated.replaceAll(">" + planningwindowserviceport, ">&planningWindowServicePort;");
        updated = updated.replaceAll(">" + planningwindowserviceshutdownport, ">&planningWindowServiceShutdownPort;");
        updated = updated.replaceAll(":" + blackberrymdshostsport, ":&blackBerryMDSHostsPort;");
        updated = updated.replaceAll(">" + tm1adminnonsslport, ">&tm1AdminNonSSLPort;");
        updated = updated.replaceAll(">" + tm1adminsslport, ">&tm1AdminSSLPort;");
        
		return updated;
	}
	
	/**
	 * Same as the two-argument form with the progress message printed and logged.
	 */
	public static void updateCognosConfiguration(CognosReportServiceInstaller crs) {
		updateCognosConfiguration(crs, true);
	}

	/**
	 * Order matters: the static fields are set first, the template is filled and written, the
	 * -config script runs, and only then is the processed file turned back into a template; each
	 * later step expects the earlier file writes. Any failure leaves the files written so far in
	 * place and surfaces as a RuntimeException carrying the original message.
	 */
	public static void updateCognosConfiguration(CognosReportServiceInstaller crs, boolean needMsg) {

		if( needMsg ){
			String msg3 = "Updating reports server configuration...";
			System.out.println(msg3);
			logger.info(msg3);
		}
		dbType = crs.dbType;
		port = crs.dispatcherPort;
		// A non-numeric dispatcher port throws NumberFormatException here, before any file is
		// touched; dispatcherPort "9300" gives socket 9301, log 9302, feedback 9303, secure 9304,
		// shutdown 9305 and so on up to 9315 for the TM1 SSL port.
		int x = Integer.parseInt(port);
		socketserverport = x+1+"";
		logserverport = x+2+"";
		feedbackport = x+3+"";
		secureport = x+4+"";
		shutdownport = x+5+"";
		mdmdefaultport = x+6+"";
		mdmsslport = x+7+"";
		mdmshutdownport = x+8+"";
		pmpgatewayport = x+9+"";
		pmpshutdownport = x+10+"";
		planningwindowserviceport = x+11+"";
		planningwindowserviceshutdownport = x+12+"";
		blackberrymdshostsport = x+13+"";
		tm1adminnonsslport = x+14+"";
		tm1adminsslport = x+15+"";
		// Unlike the class default, the secure listen port is the dispatcher port itself, not base
		// plus 16.
		cognosSecureListenPort = x+"";
		dispatcherHost = crs.dispatcherHostFromWebStep;
		db_port = crs.dbPort;
		db_ports = crs.dbPorts;
		dbHost = crs.dbHostname;
		dbHosts = crs.dbHostnames;
		userid = crs.dbUserid;
		password = crs.dbPassword;
		name = crs.dBName;
		// For DB2_OS390, "TPYLA54.LEARNC" leaves name "TPYLA54" for &db_name; and realDB "LEARNC"
		// for the SQL scripts; a name without a dot makes spl[1] throw
		// ArrayIndexOutOfBoundsException.
		if(dbType.equalsIgnoreCase(JdbcConfiguration.DB2_OS390)){
		    String[] spl = name.split("\\.", 2); // DB name has to be in format of TPYLA54.LEARNC or TPYLA54.LANAL
		    realDB = spl[1];
		    name = spl[0];
		}
		emailHost = crs.emailHost;
		emailPort = crs.emailPort;
		emailUser = crs.emailUser;
		emailPassword = crs.emailPassword;
		emailRespond = crs.emailRespond;
		cognosUseThirdPartyCA = crs.iccCertCanBeUseByCognos;
		iccKeystorePassphrase = crs.iccKeystorePassphrase;
		jreTrustStorePassword = crs.jreTrustStorePassword;
		
		// Lines read from files are rejoined with this separator, so every file rewritten here
		// ends up with platform line endings.
		String newLine = "\r\n";
		String pathToConfiguration = "../Cognos/configuration";		
		if(File.separator.equals("/")) {
			newLine ="\n";
		}
		String dbTemplate = DB2;
		// Checked only after the static fields were overwritten, so a rejected type still leaves
		// those fields changed.
		if(!dbType.equalsIgnoreCase(JdbcConfiguration.DB2) 
				&& !dbType.equalsIgnoreCase( JdbcConfiguration.MSSQL )
				&& !dbType.equalsIgnoreCase(JdbcConfiguration.ORACLE)
				&& !dbType.equalsIgnoreCase(JdbcConfiguration.DB2_OS390))
			throw new RuntimeException("DB Type must be DB2, DB2zOS, MSSQL or ORACLE");
		if (dbType.equalsIgnoreCase("MSSQL")) {
			dbTemplate = MSSQL;			
		}
		if (dbType.equalsIgnoreCase("ORACLE")){

			// First choice comes from the persisted flag alone; the JDBC URL check below may still
			// switch to RAC.
			dbTemplate = InstallationInfo.isTrue(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION) ? ORACLE_RAC : ORACLE;

			boolean infoOracleRacOrScan = InstallationInfo.isTrue(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION);
			
			JdbcConfiguration jdbcConfig = null;
			try{
				jdbcConfig = JDBCService.getInstance().getJdbcConfig();				
				// The RAC template is chosen when the flag is already set or when the JDBC URL
				// contains "FAILOVER" past index 0. The flag is then persisted, so substitute
				// takes the RAC path as well. If reading the JDBC configuration throws, the error
				// is only logged and the template chosen from the flag stays.
				if(infoOracleRacOrScan || jdbcConfig.getUrl().indexOf("FAILOVER") > 0) {
					dbTemplate = ORACLE_RAC;				
					
					InstallationInfo.setTrue(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION);
				}
			}catch(Throwable t){
				logger.error("Error while getting JDBC Configuration for Cognos Oracle RAC/SCAN check....");
				logger.error(t);
				logger.error(t.getMessage());		
			}
			
		}
		// Every configuration path hangs off the CONFIG_DIR system property; if it is unset the
		// concatenation yields paths starting with "null/".
		String conf = System.getProperty("CONFIG_DIR");

		String cogstartupTemplate = conf+"/"+pathToConfiguration+"/cogstartup_SCC_Template.tmp";
		String cogstartupXML = conf+"/"+pathToConfiguration+"/cogstartup.xml";
		String coglocaleXML = conf+"/"+pathToConfiguration+"/coglocale.xml";
		
		String winStartupCmd = "startup.bat";
		String unixStartupCmd = "startup.sh";
		
		// These script folders are relative to the working directory, not to CONFIG_DIR.
		String db2zOSScriptsConf = pathToConfiguration+"/schemas/content/db2zOS/";  // ends with / !
		String db2zOSScriptsConfJSM = pathToConfiguration+"/schemas/delivery/zosdb2/";  // ends with / !
		// Also ends with '/', because handleDB2zOSScriptsJSM appends file names to it directly.
		String db2zOSScriptsConfANS = pathToConfiguration+"/schemas/ans/zosdb2/";
		String db2zOSScriptsConfHTS = pathToConfiguration+"/schemas/hts/zosdb2/";
		

		String COGNOS_BIN = "/../Cognos/bin";
		String COGNOS_BIN64 = "/../Cognos/bin64";

		// Only on '/'-separator systems; an exception on the bin folder (a missing folder makes
		// listFiles return null) is printed and also skips bin64, since both calls share one try.
		if(File.separator.equals("/")) {
			String outDir =  conf+COGNOS_BIN;
			try {
				fixUpFiles(outDir);  // make the matching files in the directory executable
				outDir =  conf+COGNOS_BIN64;
				fixUpFiles(outDir); // make the matching files in the directory executable
			} catch(Exception e){
				e.printStackTrace();
			}
		}


		try {
			// Reads the template line by line and rejoins it with the platform separator before
			// any splicing.
			SCCBufferedReader br = new SCCBufferedReader(new FileReader(cogstartupTemplate));
			StringBuffer templateInBuffer = new StringBuffer();
			String line = "";
			while(line != null) {
				line = br.readLine();
				if(line!=null) { 
					templateInBuffer.append(line);
					templateInBuffer.append(newLine);
				}				
			}
			br.close();
			String config = templateInBuffer.toString();
			// The database splice and the five fragment splices run before substitute, so the
			// tokens inside the inserted fragments get filled too; each update throws if its
			// markers are missing, before cogstartup.xml is written.
			String newConfig = updateDB(config, dbTemplate);
			newConfig = updateEMAILSection(newConfig);
			newConfig = updateThirdParty(newConfig);
			newConfig = updateKeyStorPassword(newConfig);
			newConfig = updateCertificateAuthorityPassword(newConfig);
			newConfig = updateJRECacertTrustStorePassword(newConfig);
			newConfig = substitute(newConfig);
			BufferedWriter bw = new BufferedWriter(new FileWriter(cogstartupXML));
			bw.write(newConfig);
			bw.close();
			logger.info("cogstartup.xml was successfully updated to folder: "+conf+"/"+pathToConfiguration);
			
			
			// A non-zero code (-1 when the script could not be run, -10 when it reported it could
			// not save the file) throws; the catch-all below rethrows it as a new
			// RuntimeException.
			int exitVal = encryptCognosConfiguration();
			if(exitVal != 0){
				throw new RuntimeException("Problem in calling cogconfigSCC script with -config option, check log/CCInstall.log.");
			}

			//////////////////////////////////////////////
			// Parsed the cogstartup.xml to substitute  //
			// the port back to externalized form - &port;
			//////////////////////////////////////////////
			br = new SCCBufferedReader(new FileReader(cogstartupXML));
			// A line containing one of the eight markers flags only the following line, where
			// every match of the current protocol becomes &protocol;; the marker line itself is
			// kept, and a marker at index 0 of a line does not count.
			StringBuffer sb = new StringBuffer();
			line = "";
			boolean foundPortSection = false;
			while(line != null) {
				line = br.readLine();
				if(line!=null) {
					if(foundPortSection) {
						foundPortSection = false;
						line = line.replaceAll(protocol, "&protocol;");
					} else {
						int start1 = line.indexOf("<crn:parameter name=\"gateway\">");
						int start2 = line.indexOf("<crn:value xsi:type=\"cfg:sortedArray\">");
						int start3 = line.indexOf("<crn:parameter name=\"controllerServerURI\">");
						int start4 = line.indexOf("<crn:parameter name=\"externalDispatcher\">");
						int start5 = line.indexOf("<crn:parameter name=\"internalDispatcher\">");
						int start6 = line.indexOf("<crn:parameter name=\"sdk\">");
						int start7 = line.indexOf("<crn:value xsi:type=\"cfg:array\">");
						int start8 = line.indexOf("<crn:parameter name=\"applications\">");

						if( (start1 > 0)
								||(start2 > 0)
								||(start3 > 0)
								||(start4 > 0)
								||(start5 > 0)
								||(start6 > 0)
								||(start7 > 0)
								||(start8 > 0)
						) {
							foundPortSection = true;
						}
					}
					sb.append(line);
					sb.append(newLine);
				}				
			}
			br.close();
			config = sb.toString();
			// The port and host tokens are restored on the whole text, and the result overwrites
			// the template that the next run reads.
			config = substitutePort(config);
			bw = new BufferedWriter(new FileWriter(cogstartupTemplate));
			bw.write(config);
			bw.close();
			logger.info("cogstartup_SCC_Template.tmp was successfully updated.");

			////////////////////////////////////////////////////////
			// Replace the cookieDomain in coglocale.xml with     //
			// the dispatcher host                                //
			////////////////////////////////////////////////////////

			updateCoglocaleXML(coglocaleXML);

			////////////////////////////////////////////////////////
			// Replace the logon section under security in 
			// system.xml manually to enable the updated login page 
			////////////////////////////////////////////////////////			
			String systemXML = conf+"/../Cognos/templates/ps/system.xml";
			// Enables the first logon element and points its base-template-name to scclogin; a
			// logon without that child makes item(0) null and setTextContent throw, which ends in
			// the catch-all below.
			Document systemXMLDoc = XMLUtil.getDocument(new File(systemXML));
			Node logonNode = getLogonNode(systemXMLDoc);
			if(logonNode != null 
					&& logonNode instanceof Element) {
				
				Element logonElement = (Element) logonNode;
				logonElement.setAttribute("enabled", "true");
				
				Node baseTemplateName = logonElement.getElementsByTagName("base-template-name").item(0);			
				baseTemplateName.setTextContent("scclogin");
			}
			
			////////////////////////////////////////////////////////
			// Create a new login page named as scclogin.xhtml     //
			// under Cognos\webapps\p2pd\ps\login location
			////////////////////////////////////////////////////////
			String fullPathToFile = conf+"/../Cognos/webapps/p2pd/ps/login/scclogin.xhtml";
			// The URL is a JavaScript fragment spliced between the quotes below, so the browser
			// supplies the host at run time.
			String sccLoginURL = getSCCLoginURL();
			String contents = "<script language=\"JavaScript\">"+newLine+
				 "function customize() { "+newLine+
				 "location.href = \""+sccLoginURL+"\";"+newLine+
				 "} "+newLine+
				  "</script>";
			FileUtil.writeToFile(fullPathToFile, contents);
			logger.info("scclogin.xhtml was successfully updated.");
			
			//////////////////////////////////////////////////////////				
			// Write the updated system.xml back to the Cognos/templates/ps
			/////////////////////////////////////////////////////////////////			
			XMLUtil.write(new FileWriter(systemXML), systemXMLDoc);
			logger.info("Cognos/templates/ps/system.xml was successfully updated.");
			
			
			String cognosBinDir = "../Cognos/bin";			
			// Chooses bin64 when the JVM reports a 64-bit data model; the path is relative to the
			// working directory and made canonical.
			String plat = System.getProperty("sun.arch.data.model");
			if (plat.equals("64")) {
				cognosBinDir = "../Cognos/bin64";
			}
			File f = new File(cognosBinDir);
			cognosBinDir = f.getCanonicalPath();
			
			String cognosStartupCmdFile = "";
			Boolean isUnixScript = false;
			
			File startupCmdFile;
			if(com.obbenor.component.common.Constants.FILE_SEP.equals("\\")){
				cognosStartupCmdFile = cognosBinDir + com.obbenor.component.common.Constants.FILE_SEP +winStartupCmd;
				startupCmdFile = new File(cognosStartupCmdFile);
			} else {
				cognosStartupCmdFile = cognosBinDir + com.obbenor.component.common.Constants.FILE_SEP +unixStartupCmd;
				isUnixScript = true;
				startupCmdFile = new File(cognosStartupCmdFile);
			}			
			
			// When the startup script is missing nothing is patched. On Windows a JAVA_OPTS line
			// with the ssl_version option is inserted before the line following each "setlocal"
			// unless that line already holds it; on Unix the exact DISP_OPTS line gains the
			// option. Both checks leave an already patched script unchanged on a rerun.
			if(startupCmdFile.exists()){
				
				////////////////////////////////////////////////////////////////////////////
				// Read through the Cognos\bin[64]\startup[.sh|bat] file                          //
				// Append "-Doracle.net.ssl_version=1" to JAVA_OPTS in the Windows script    //
				// or to  DISP_OPTS in the UNIX script                                        //
				// /////////////////////////////////////////////////////////////////////////////				
				br = new SCCBufferedReader(new FileReader(cognosStartupCmdFile));
				sb = new StringBuffer();
				line = "";				
				Boolean foundWindowSetlocal = false;
				while(line != null) {
					line = br.readLine();
					if(line!=null) {
						if(foundWindowSetlocal && !isUnixScript){
							foundWindowSetlocal = false;
							if(!line.contains("set JAVA_OPTS=-Doracle.net.ssl_version=1")){
								sb.append("set JAVA_OPTS=-Doracle.net.ssl_version=1");
								sb.append(newLine);
							}
						}
						if(line.contains("setlocal") && !isUnixScript){
							foundWindowSetlocal = true;
						}
						if(line.contains("DISP_OPTS=") && isUnixScript){
							if(line.contains("DISP_OPTS=\"-Dcom.ibm.cognos.disp.useDaemonThreads=true\"")){
								line = "DISP_OPTS=\"-Doracle.net.ssl_version=1 -Dcom.ibm.cognos.disp.useDaemonThreads=true\"";
							}
						}
						sb.append(line);
						sb.append(newLine);
					}
				}				
				br.close();
				config = sb.toString();
				bw = new BufferedWriter(new FileWriter(cognosStartupCmdFile));
				bw.write(config);
				bw.close();
			}
			
			// The content-store scripts use CMSCRIPT_ tokens; the delivery, ANS and HTS scripts
			// use the NCCOG name and go through the JSM handler.
			if (dbType.equalsIgnoreCase(JdbcConfiguration.DB2_OS390)){
				handleDB2zOSScripts(db2zOSScriptsConf);
				handleDB2zOSScriptsJSM(db2zOSScriptsConfJSM);
				handleDB2zOSScriptsJSM(db2zOSScriptsConfANS);
				handleDB2zOSScriptsJSM(db2zOSScriptsConfHTS);
			}
		} catch (FileNotFoundException e) {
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
	
	private static String getSCCLoginURL() {
		String sccLoginURL;
		boolean isSecure =false;
		String webHttpsPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
		if(webHttpsPort != null && !webHttpsPort.equals("0")) {
			try {
				Integer.parseInt(webHttpsPort);
				isSecure = true;
			} catch(Exception ex) {
				// Do nothing
			}
		}
		String protocol = null;
		String sccWebPort = null;
		if(isSecure) {
			protocol = HTTPS;
			sccWebPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
		} else {
			protocol = HTTP;
			sccWebPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
		}
		sccLoginURL = protocol+"://\" + window.location.hostname + \":\" + \""+sccWebPort+"\" + \"/sccwebclient/";
		return sccLoginURL;
	}

	/**
	 * Sets the first element child of the root-level cookieDomain entry to the current
	 * dispatcherHost, so that field must be assigned first; the file is written back even when no
	 * such entry exists.
	 */
	public static void updateCoglocaleXML(String coglocaleXML)
			throws ParserConfigurationException, SAXException, IOException,
			Exception {
		Document doc = XMLUtil.getDocument(new File(coglocaleXML));
		Node cookieDomainNode = getCookieDomainNode(doc);
		if(cookieDomainNode != null 
				&& cookieDomainNode instanceof Element) {
			Element cookieDomainElement = (Element) cookieDomainNode;
			NodeList childNodes = cookieDomainElement.getChildNodes();		
			
			if(childNodes != null 
					&& childNodes.getLength() >0) {
				for(int i=0; i<childNodes.getLength(); i++ ) {	
					if(childNodes.item(i) instanceof Element) {
						Node cookieDomain = childNodes.item(i);
						cookieDomain.setTextContent(dispatcherHost);
						break;
					}					
				}							
			}
		}			
		XMLUtil.write(new FileWriter(coglocaleXML), doc);
		logger.info("coglocale.xml was successfully updated.");
	}

	/**
	 * Searches the whole document and returns the first logon element, or null when there is none.
	 */
	private static Node getLogonNode(Document doc) {
		NodeList elements = doc.getElementsByTagName("logon");
		if(elements!= null && elements.getLength() >0) {			
			return elements.item(0);
		} else {
			return null;
		}
		
	}
	/**
	 * Looks only at direct children of the root; text and comment nodes have null attributes and
	 * are skipped, and the first child whose name attribute is cookieDomain wins.
	 */
	private static Node getCookieDomainNode(Document doc) {
		NodeList elements  = doc.getDocumentElement().getChildNodes();
		if(elements!= null && elements.getLength() >0) {
			for (int i=0; i<elements.getLength(); i++) {
				Node element = elements.item(i);
				NamedNodeMap attributes = element.getAttributes();
				if(attributes !=null) {
					Node name = attributes.getNamedItem("name");
					if(name !=null && "cookieDomain".equals(name.getNodeValue())) {
						return element;
					}
				}					
			}			
		}

		return null;
	}

	/**
	 * Keeps everything up to and including the first database instances opening tag, drops
	 * everything up to the next closing instances tag, and inserts the template there:
	 * "<crn:instances name="database">OLD</crn:instances>" becomes the opening tag, the template,
	 * then "</crn:instances>".
	 */
	static String updateDB(String config, String dbTemplate){
		String tmp = config;
		int start = tmp.indexOf("<crn:instances name=\"database\">");
		if(start <0) throw new RuntimeException("Cannot find start of database section");
		String startText = tmp.substring(0, start+ "<crn:instances name=\"database\">".length());
		tmp = tmp.substring(start+"<crn:instances name=\"database\">".length());
		int end = tmp.indexOf("</crn:instances>");
		if(end <0) throw new RuntimeException("Cannot find end of database section");
		String restText = tmp.substring(end);
		String newConfig = startText + dbTemplate + restText;
		return newConfig;
	}

	/**
	 * Replaces the text from the parameter start up to, but not including, the
	 * certificateAuthorityServiceCertificateLifetime comment; the end search starts at the
	 * parameter, so an earlier comment is never used.
	 */
	static String updateCertificateAuthorityPassword(String config){
		String tmp = config;
		int start = tmp.indexOf("<crn:parameter name=\"certificateAuthorityServicePassword\">");
		if(start <0) throw new RuntimeException("Cannot find start of CertificateAuthorityPassword section");
		String startText = tmp.substring(0, start);
		tmp = tmp.substring(start);
		int end = tmp.indexOf("<!-- certificateAuthorityServiceCertificateLifetime:");
		if(end <0) throw new RuntimeException("Cannot find end of CertificateAuthorityPassword section");
		String restText = tmp.substring(end);
		String newConfig = startText +CERTIFICATE_AUTHORITY_PASSWORD + " " +restText;
		return newConfig;
	}

	///////////////////////////////////////////////////////////////
	// Update the JRE jsse trust store password
	// <crn:parameter name="JVMTrustStorePassword">
	//////////////////////////////////////////////////////////////
	static String updateJRECacertTrustStorePassword(String config){
		String tmp = config;
		int start = tmp.indexOf("<crn:parameter name=\"JVMTrustStorePassword\">");
		if(start <0) throw new RuntimeException("Cannot find start of JVMTrustStorePassword section");
		String startText = tmp.substring(0, start);
		tmp = tmp.substring(start);
		int end = tmp.indexOf("<!-- digestAlgorithm:");
		if(end <0) throw new RuntimeException("Cannot find end of digestAlgorithm section");
		String restText = tmp.substring(end);
		String newConfig = startText +JRE_TRUSTSTORE_PASSWORD + " " +restText;
		return newConfig;
	}

	/**
	 * Same splice between the thirdPartyCA parameter and the certificateAuthorityServiceCommonName
	 * comment.
	 */
	static String updateThirdParty(String config){
		String tmp = config;
		int start = tmp.indexOf("<crn:parameter name=\"thirdPartyCA\">");
		if(start <0) throw new RuntimeException("Cannot find start of ThirdParty section");
		String startText = tmp.substring(0, start);
		tmp = tmp.substring(start);
		int end = tmp.indexOf("<!-- certificateAuthorityServiceCommonName:");
		if(end <0) throw new RuntimeException("Cannot find end of ThirdParty section");
		String restText = tmp.substring(end);
		String newConfig = startText +THIRD_PARTY + " " +restText;
		return newConfig;
	}
	
	/**
	 * Same splice between the keystoreFilePassword parameter and the serverCommonName comment.
	 */
	static String updateKeyStorPassword(String config){
		String tmp = config;
		int start = tmp.indexOf("<crn:parameter name=\"keystoreFilePassword\">");
		if(start <0) throw new RuntimeException("Cannot find start of KeyStorPassword section");
		String startText = tmp.substring(0, start);
		tmp = tmp.substring(start);
		int end = tmp.indexOf("<!-- serverCommonName:");
		if(end <0) throw new RuntimeException("Cannot find end of KeyStorPassword section");
		String restText = tmp.substring(end);
		String newConfig = startText + KEYSTORE_PASSWORD + " " +restText;
		return newConfig;
	}

	/**
	 * Same splice between the cipher-suite parameter and the keystoreFilePassword comment.
	 */
	static String updateCognosCypherSuite(String config){
		String tmp = config;
		int start = tmp.indexOf("<crn:parameter name=\"cognosCryptoCiphersuite\" opaque=\"true\">");
		if(start <0) throw new RuntimeException("Cannot find start of CognosCryptoCiphersuite section");
		String startText = tmp.substring(0, start);
		tmp = tmp.substring(start);
		int end = tmp.indexOf("<!-- keystoreFilePassword:");
		if(end <0) throw new RuntimeException("Cannot find end of CognosCryptoCiphersuite section");
		String restText = tmp.substring(end);
		String newConfig = startText + COGNOS_CRYPTO_CIPHERSUITE + " " +restText;
		return newConfig;
	}

	/**
	 * Replaces the NC parameter up to the HTS group comment with EMAIL; the tokens are filled
	 * later by substitute.
	 */
	public static String updateEMAILSection(String config){
		String tmp = config;
		int start = tmp.indexOf("<crn:parameter name=\"NC\" opaque=\"true\">");
		if(start <0) throw new RuntimeException("Cannot find start of email section");
		String startText = tmp.substring(0, start);
		tmp = tmp.substring(start);
		int end = tmp.indexOf("<!-- HTS: Defines a group");
		if(end <0) throw new RuntimeException("Cannot find end of email section");
		String restText = tmp.substring(end);
		String newConfig = startText + EMAIL + " " +restText;
		return newConfig;
	}

	/**
	 * Runs the cogconfigSCC script with -config and returns its exit code, -10 when stderr reports
	 * the configuration could not be saved, or -1 when anything fails before the process ends. The
	 * bin folder is picked by data model and switched to the other one when cogconfig.bat or
	 * cogconfig.sh is missing there. Every stream is closed and the process destroyed in finally,
	 * whatever happened.
	 */
	private static int encryptCognosConfiguration(){
		
		String startCmd ="CMD";
		InputStream inputStream =null;
		InputStream errorStream = null;
		OutputStream outputStream = null;
		Process proc = null;
		int exitVal = -1;
		
		try{
			String winOSCmd = "CMD";
			String unixOSCmd = "/bin/sh";
			
			String winCogcfgCmdSCC ="cogconfigSCC.bat";
			String unixCogCfgCmdSCC ="cogconfigSCC.sh";
			
			String winCogCfgCmd ="cogconfig.bat";
			String unixCogCfgCmd ="cogconfig.sh";
			
			String cogBinFolder = "../Cognos/bin";			
			String plat = System.getProperty("sun.arch.data.model");
			if (plat.equals("64")) {
				cogBinFolder = "../Cognos/bin64";
			}
			
			File f = new File(cogBinFolder);
			cogBinFolder = f.getCanonicalPath();
			
			File cogCfgCmdSCCFile;
			if (com.obbenor.component.common.Constants.FILE_SEP.equals("\\")){
				cogCfgCmdSCCFile = new File(cogBinFolder + com.obbenor.component.common.Constants.FILE_SEP + winCogCfgCmd);

			} else {
				cogCfgCmdSCCFile = new File(cogBinFolder + com.obbenor.component.common.Constants.FILE_SEP + unixCogCfgCmd);
			}
			
			// Falls back to the other folder without checking that the script exists there.
			if (!cogCfgCmdSCCFile.exists()) {
				// Try with other directory bin or bin64
				if (!plat.equals("64")) {
					cogBinFolder = "../Cognos/bin64";
				} else {
					cogBinFolder = "../Cognos/bin";
				}
			}			
			
			//recheck the cogCfgCmdSCCFile
			f = new File(cogBinFolder);
			cogBinFolder = f.getCanonicalPath();
			
			if (com.obbenor.component.common.Constants.FILE_SEP.equals("\\")){
				String winCogCfgCmdSCCPath = cogBinFolder + com.obbenor.component.common.Constants.FILE_SEP + winCogcfgCmdSCC;
				cogCfgCmdSCCFile = new File(winCogCfgCmdSCCPath);

			} else {
				unixCogCfgCmdSCC = cogBinFolder + com.obbenor.component.common.Constants.FILE_SEP +unixCogCfgCmdSCC;
				cogCfgCmdSCCFile = new File(unixCogCfgCmdSCC);
			}
			
			ProcessBuilder procBuilder = null;
			
			String fileSeparator = com.obbenor.component.common.Constants.FILE_SEP;
			if (fileSeparator.equals("\\")){
				
				logger.info("Running Windows platform startup script..."+winCogcfgCmdSCC);
				
				// On Windows the script is run by name through CMD /C and found in the working
				// directory set below; on Unix the full path is passed to sh -c.
				procBuilder = new ProcessBuilder (winOSCmd, "/C", winCogcfgCmdSCC, "-config");

			} else {				
				logger.info("Running UNIX/LINUX platform startup script..."+unixCogCfgCmdSCC);
				procBuilder = new ProcessBuilder (unixOSCmd, "-c", unixCogCfgCmdSCC + " -config");
			}
			
			File cogBinFolderFile = new File(cogBinFolder);
			if ( !cogBinFolderFile.exists() ) {
				logger.info(cogBinFolderFile.getCanonicalFile() + " does not exist!!!");
			}
			
			// The script runs with the chosen bin folder as working directory, even when the check
			// above logged that it does not exist.
			File procWorkingDir = new File(cogBinFolderFile.getCanonicalPath());
			procBuilder.directory(procWorkingDir);
			
			proc = procBuilder.start();
			
			errorStream = proc.getErrorStream();
			StreamConsumer errorConsumer = new StreamConsumer(errorStream, "ERR", startCmd);
			// Only stderr text is stored, so it can be searched for the save-failure message after
			// the process ends.
			errorConsumer.setStoreStreamResult();

			inputStream = proc.getInputStream();
			StreamConsumer outputConsumer = new StreamConsumer(inputStream, "OUT", startCmd);

			outputStream = proc.getOutputStream();
			
			// Both streams are drained on their own threads, started before waitFor, so the script
			// cannot stall on a full output pipe.
			errorConsumer.start();
			outputConsumer.start();

			exitVal = proc.waitFor();
			
			// Joined before getStreamResult is read so the stored stderr text is complete.
			errorConsumer.join();				
			if( errorConsumer.gotSome ){
					if (errorConsumer.getStreamResult().contains("Unable to save the configuration file")) {
					exitVal = -10;
				}
			}
			outputConsumer.join();
			
			logger.info(new ComponentMessage("CRUL040E", Array.ofString(Integer.toString(exitVal),startCmd, "CognosEncryption")));

		}catch(Throwable t){

			logger.error(new ComponentMessage("CRUL041E", Array.ofString(startCmd, "CognosEncryption")), t);

		}finally{
			try{
				if(null != inputStream){				
					inputStream.close();
				}else{
					logger.warn("Not able to close input stream.");
				}
			}catch(Throwable t1){
				logger.error("Error while closing input stream.", t1);
			}			
			
			try{
				if(null != errorStream){
					errorStream.close();
				}else{
					logger.warn("Not able to close error stream.");
				}
			}catch(Throwable t1){
				logger.error("Error while closing error stream.", t1);
			}
			
			try{
				if(null != outputStream){
					outputStream.close();
				}else{
					logger.warn("Not able to close outputStream.");
				}
			}catch(Throwable t1){
				logger.error("Error while closing output stream.", t1);
			}
			
			try{
				if(null != proc){
					proc.destroy();
				}
			}catch(Throwable t1){
				logger.error("Error while destroying runtime process.", t1);
			}
		}

		return exitVal;
	}
	
	/**
	 * Deletes any existing cacert.cer in the bin folder under the configured directory, runs
	 * extractCert with the fixed default password, and returns its exit code or -1 on failure.
	 * Unlike encryptCognosConfiguration it never checks bin64 and leaves the exit code unchanged.
	 */
	public static int extractCognosRootCertificate(){
		
		String startCmd ="CMD";
		InputStream inputStream =null;
		InputStream errorStream = null;
		OutputStream outputStream = null;
		Process proc = null;
		int exitVal = -1;
		
		try{
			String winOSCmd = "CMD";
			String unixOSCmd = "/bin/sh";
			
			String winExtractCertCmd ="extractCert.bat";
			String unixExtractCertCmd ="extractCert.sh";
			
			String fileSeparator = com.obbenor.component.common.Constants.FILE_SEP;
			String cogBinFolder = ConfigMgr.getInstance().getConfigDirAbsolutePath() + fileSeparator + "../Cognos/bin";
			String defaultPasswd = "NoPassWordSet";
			String certName = "cacert.cer";
			
			File f = new File(cogBinFolder);
			cogBinFolder = f.getCanonicalPath();
			
			File certFile = new File(cogBinFolder + fileSeparator + certName);
			if (certFile.exists()) {
				logger.info("Deleting the existing trusted certificate "+certName);
				// Removed first so an old certificate cannot remain if the script fails to produce
				// a new one.
				certFile.delete();
			}
			
			ProcessBuilder procBuilder = null;
			
			if (fileSeparator.equals("\\")){
				
				logger.info("Running Windows platform startup script..."+winExtractCertCmd);
				procBuilder = new ProcessBuilder (winOSCmd, "/C", winExtractCertCmd, defaultPasswd);
				logger.debug(procBuilder.command());

			} else {				
				unixExtractCertCmd = cogBinFolder + fileSeparator + unixExtractCertCmd;
				logger.info("Running UNIX/LINUX platform startup script..."+unixExtractCertCmd);
				procBuilder = new ProcessBuilder (unixOSCmd, "-c", unixExtractCertCmd + " " + defaultPasswd);
				logger.debug(procBuilder.command());
			}
			
			File cogBinFolderFile = new File(cogBinFolder);
			if ( !cogBinFolderFile.exists() ) {
				logger.info(cogBinFolderFile.getCanonicalFile() + " does not exist!!!");
			}
			
			File procWorkingDir = new File(cogBinFolderFile.getCanonicalPath());
			procBuilder.directory(procWorkingDir);
			
			proc = procBuilder.start();
			
			errorStream = proc.getErrorStream();
			// No stored result here, because nothing inspects this script's stderr.
			StreamConsumer errorConsumer = new StreamConsumer(errorStream, "ERR", startCmd);

			inputStream = proc.getInputStream();
			StreamConsumer outputConsumer = new StreamConsumer(inputStream, "OUT", startCmd);

			outputStream = proc.getOutputStream();
			
			errorConsumer.start();
			outputConsumer.start();

			exitVal = proc.waitFor();
			
			errorConsumer.join();				
			outputConsumer.join();
			
			logger.info(new ComponentMessage("CRUL040E", Array.ofString(Integer.toString(exitVal),startCmd, "CognosTrustedCertificateExtraction")));

		}catch(Throwable t){

			logger.error(new ComponentMessage("CRUL041E", Array.ofString(startCmd, "CognosTrustedCertificateExtraction")), t);

		}finally{
			try{
				if(null != inputStream){				
					inputStream.close();
				}else{
					logger.warn("Not able to close input stream.");
				}
			}catch(Throwable t1){
				logger.error("Error while closing input stream.", t1);
			}			
			
			try{
				if(null != errorStream){
					errorStream.close();
				}else{
					logger.warn("Not able to close error stream.");
				}
			}catch(Throwable t1){
				logger.error("Error while closing error stream.", t1);
			}
			
			try{
				if(null != outputStream){
					outputStream.close();
				}else{
					logger.warn("Not able to close outputStream.");
				}
			}catch(Throwable t1){
				logger.error("Error while closing output stream.", t1);
			}
			
			try{
				if(null != proc){
					proc.destroy();
				}
			}catch(Throwable t1){
				logger.error("Error while destroying runtime process.", t1);
			}
		}

		return exitVal;
	}
	
	/**
	 * Every file accepted by either filter becomes readable and executable for owner and everyone
	 * and writable for the owner; a file both filters accept is simply handled twice. A missing
	 * folder makes listFiles return null and the loop throw.
	 */
	private static void fixUpFiles(String outDir) {
		File f = new File(outDir);
		CCenterInstallCognosConfigurationFileFilterSH myFileFilter = new CCenterInstallCognosConfigurationFileFilterSH();
		File files[] = f.listFiles(myFileFilter);

		for(File file : files) {
			file.setExecutable(true, true);
			file.setExecutable(true, false);
			file.setReadable(true, true);
			file.setReadable(true, false);
			file.setWritable(true);
		}
		f = new File(outDir);
		CCenterInstallCognosConfigurationFileFilterMAIN myMainFileFilter = new CCenterInstallCognosConfigurationFileFilterMAIN();
		files = f.listFiles(myMainFileFilter);

		for(File file : files) {
			file.setExecutable(true, true);
			file.setExecutable(true, false);
			file.setReadable(true, true);
			file.setReadable(true, false);
			file.setWritable(true);
		}
	}

	/**
	 * Fills the CMSCRIPT_ tokens of a content-store script, e.g. realDB "LEARNC" turns
	 * CMSCRIPT_CREATE_IN into "LEARNC.COGTS1" and CMSCRIPT_DATABASE into "LEARNC"; CMSCRIPT_CS_ID
	 * is removed.
	 */
	private static String CMSCRIPT_(String input){
		String temp = input;
		temp = temp.replaceAll("CMSCRIPT_CREATE_IN", realDB+".COGTS1");
		temp = temp.replaceAll("CMSCRIPT_STOGROUP", "SYSDEFLT");
		temp = temp.replaceAll("CMSCRIPT_DATABASE", realDB);
		temp = temp.replaceAll("CMSCRIPT_CS_ID", "");
		temp = temp.replaceAll("CMSCRIPT_TABLESPACE", "COGTS1");
		temp = temp.replaceAll("CMSCRIPT_LARGE_BP", "BP32K");
		temp = temp.replaceAll("CMSCRIPT_REGULAR_BP", "BP0");
		temp = temp.replaceAll("CMSCRIPT_USERNAME", java.util.regex.Matcher.quoteReplacement(userid));		
		return temp;
	}
	
	// Replaces the NCCOG database name and the DSN8G810 storage group placeholders
	private static String NCCOG_(String input){
		String temp = input;
		// Replaces every occurrence, even inside longer words: with realDB "LEARNC", "NCCOG.TAB"
		// becomes "LEARNC.TAB".
		temp = temp.replaceAll("NCCOG", realDB);
		temp = temp.replaceAll("DSN8G810", "SYSDEFLT");
		return temp;
	}

	// Restores the .sql scripts from their .tmp copies, then substitutes the
	// CMSCRIPT_ placeholders in the DB2 z/OS content store scripts
	private static void handleDB2zOSScripts(String db2zOSScriptsConf){
		String newLine = "\r\n";
		if(File.separator.equals("/")) {
			newLine = "\n";
		}

		BufferedReader br =null;
		BufferedWriter bw = null;
		StringBuffer sb = null;

		// Two passes over one listing taken up front. The first copies each X.sql.tmp back over
		// X.sql and deletes it, restoring the text saved by an earlier run; the second saves each
		// X.sql holding CMSCRIPT_ as X.sql.tmp and rewrites X.sql with the tokens filled. A rerun
		// therefore always starts from the saved text with the current realDB. A missing folder
		// gives a null listing and both loops do nothing.
		String[] flist = new File(db2zOSScriptsConf).list();  // list of files in the schemas/content/db2zOS directory
		for (int i = 0; (flist != null ) && (i < flist.length); i++) { // copy all .tmp to parent

			if (flist[i].endsWith(".tmp") ){
				String fullpath = db2zOSScriptsConf + flist[i];
				// Drops the four characters of ".tmp" to get the script it was copied from.
				String fullpathToParent = fullpath.substring(0, fullpath.length() -4);
				try {
					br = new SCCBufferedReader(new FileReader(fullpath));
				} catch (FileNotFoundException fnfe) {
					System.out.println("File "+fullpath+" does not exist - ERROR");
					// A missing file, like any read or write error below, ends the whole JVM with
					// status 1 instead of throwing.
					System.exit(1);
				}		
				sb = new StringBuffer();
				String line = "";
				try {
					while(line != null) {
						line = br.readLine();
						if(line!=null) { 
							sb.append(line);
							sb.append(newLine);
						}				
					}
					br.close();
					String config = sb.toString();

					bw = new BufferedWriter(new FileWriter(fullpathToParent));
					bw.write(config);
					bw.close();
					FileUtil.deleteFile(new File(fullpath)); // delete the .tmp

				} catch (IOException ioe) {
					System.out.println(ioe.getMessage()); 
					ioe.printStackTrace();
					System.exit(1);
				}			
			}
		}



		for (int i = 0; (flist != null ) && (i < flist.length); i++) { // perform subs and copy .tmp



			if (flist[i].endsWith(".sql") ){
				String fullpath = db2zOSScriptsConf + flist[i];

				try {
					br = new SCCBufferedReader(new FileReader(fullpath));
				} catch (FileNotFoundException fnfe) {
					System.out.println("File "+fullpath+" does not exist - ERROR");
					System.exit(1);
				}		
				sb = new StringBuffer();
				String line = "";
				try {
					while(line != null) {
						line = br.readLine();
						if(line!=null) { 
							sb.append(line);
							sb.append(newLine);
						}				
					}
					br.close();
					String config = sb.toString();

					// Without CMSCRIPT_ the file is neither saved nor rewritten, so no .tmp copy
					// exists to restore on a later run.
					if (config.indexOf("CMSCRIPT_")>-1){  // only scripts containing placeholders are changed

						// copy to .tmp file first
						bw = new BufferedWriter(new FileWriter(fullpath+".tmp"));
						bw.write(config);
						bw.close();

						config = CMSCRIPT_(config);

						bw = new BufferedWriter(new FileWriter(fullpath));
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

	// Same as handleDB2zOSScripts, for the NCCOG placeholders of the delivery, ANS and HTS scripts
	private static void handleDB2zOSScriptsJSM(String db2zOSScriptsConfJSM){
		String newLine = "\r\n";
		if(File.separator.equals("/")) {
			newLine = "\n";
		}

		BufferedReader br =null;
		BufferedWriter bw = null;
		StringBuffer sb = null;

		// Same two-pass restore-then-substitute scheme as handleDB2zOSScripts, keyed on NCCOG
		// instead of CMSCRIPT_.
		String[] flist = new File(db2zOSScriptsConfJSM).list();  // list of files in the schema directory
		for (int i = 0; (flist != null ) && (i < flist.length); i++) { // copy all .tmp to parent

			if (flist[i].endsWith(".tmp") ){
				String fullpath = db2zOSScriptsConfJSM + flist[i];
				// Strips ".tmp" to name the script being restored.
				String fullpathToParent = fullpath.substring(0, fullpath.length() -4);
				try {
					br = new SCCBufferedReader(new FileReader(fullpath));
				} catch (FileNotFoundException fnfe) {
					System.out.println("File "+fullpath+" does not exist - ERROR");
					// Any missing file or I/O error exits the JVM with status 1.
					System.exit(1);
				}		
				sb = new StringBuffer();
				String line = "";
				try {
					while(line != null) {
						line = br.readLine();
						if(line!=null) { 
							sb.append(line);
							sb.append(newLine);
						}				
					}
					br.close();
					String config = sb.toString();

					bw = new BufferedWriter(new FileWriter(fullpathToParent));
					bw.write(config);
					bw.close();
					FileUtil.deleteFile(new File(fullpath)); // delete the .tmp

				} catch (IOException ioe) {
					System.out.println(ioe.getMessage());
					ioe.printStackTrace();
					System.exit(1);
				}			
			}
		}



		for (int i = 0; (flist != null ) && (i < flist.length); i++) { // perform subs and copy .tmp



			if (flist[i].endsWith(".sql") ){
				String fullpath = db2zOSScriptsConfJSM + flist[i];

				try {
					br = new SCCBufferedReader(new FileReader(fullpath));
				} catch (FileNotFoundException fnfe) {
					System.out.println("File "+fullpath+" does not exist - ERROR");
					System.exit(1);
				}		
				sb = new StringBuffer();
				String line = "";
				try {
					while(line != null) {
						line = br.readLine();
						if(line!=null) { 
							sb.append(line);
							sb.append(newLine);
						}				
					}
					br.close();
					String config = sb.toString();

					if (config.indexOf("NCCOG")>-1){  // only scripts containing placeholders are changed

						// copy to .tmp file first
						bw = new BufferedWriter(new FileWriter(fullpath+".tmp"));
						bw.write(config);
						bw.close();

						// Only files that still contain NCCOG reach this point, and their
						// untouched text was saved to .tmp just above.
						config = NCCOG_(config);

						bw = new BufferedWriter(new FileWriter(fullpath));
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
	 * Set during class initialization, which completes before any method here runs, so its place
	 * at the end of the class does not matter.
	 */
	private static final Logger logger = Logger.Factory.getLogger(CCenterInstallCognosConfiguration.class);
}

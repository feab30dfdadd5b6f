/*
 * Prepares the web server's configuration files and then launches and stops it. start() asks
 * EngineConnection for the engine connector ports and passes them to setParms. setParms rewrites
 * bootstrap.properties and edits server.xml as plain text. It then generates jdbcDriver.xml and
 * dataSource.xml from templates, stores the encrypted user key, and applies a series of edits to
 * jvm.options. The trust store path and password captured while writing bootstrap.properties are
 * instance state that configureDataSource reads later, so configureDataSource only has real values
 * after setParms has found the trust store file. All file paths are relative, so they resolve
 * against the agent's working directory.
 */
package com.obbenor.scc.agent.services.webserver;

import com.obbenor.security.provider.SCIProviderException;
import com.obbenor.security.provider.SCIUtil;
import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.transform.Base64;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.NetworkUtil;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.EngineConnection;
import com.obbenor.scc.agent.KeyStoreTrustStoreConfig;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.WlpUserKeySetter;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.JdbcDriverConfig;
import com.obbenor.scc.agent.services.jmx.Util;
import com.obbenor.scc.common.util.JKSUtil;
import com.obbenor.security.provider.SCIPBEWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Configures, starts and stops the web container.
 */

public class WebContainerHelper {
	
	private static final Logger logger = Logger.Factory.getLogger(WebContainerHelper.class);
	
	private static final String VIEW_ENGINE_LOGS = "VIEW_LOGS";
	/**
	 * Keys under which setParms stores the listener ports and listen address in
	 * bootstrap.properties.
	 */
	private static final String HTTP_PORT_VAR = "HTTP_PORT_VAR";
	private static final String SECURE_HTTP_PORT_VAR = "SECURE_HTTP_PORT_VAR";
	private static final String LISTEN_ADDRESS_VAR = "LISTEN_ADDRESS_VAR";
	/**
	 * Keys for the engine connector ports that start() gets from EngineConnection and setParms
	 * stores unchanged, without the 0 to -1 mapping used for the configured ports.
	 */
	public static final String JDMK_HTTP_PORT_VAR = "JDMK_HTTP_PORT_VAR";
    public static final String JDMK_SECURE_HTTP_PORT_VAR = "JDMK_SECURE_HTTP_PORT_VAR";
    
    /**
     * Keys for the key store and trust store entries that setParms writes when the installation
     * records the stores as configured. The plain password keys get the WLPPasswordEncoder output,
     * or the raw password if encoding returns null; the _X keys get the configuration's own
     * encrypted form.
     */
    public static final String KEY_STORE_LOCATION = "KEY_STORE_LOCATION";
    public static final String KEY_STORE_TYPE = "KEY_STORE_TYPE";
    public static final String KEY_STORE_PASSWORD = "KEY_STORE_PASSWORD";
    public static final String KEY_STORE_PASSWORD_X = "KEY_STORE_PASSWORD_X";
    public static final String KEY_STORE_ID = "KEY_STORE_ID";
    public static final String SSL_ID = "SSL_ID"; 
    public static final String TRUST_STORE_LOCATION = "TRUST_STORE_LOCATION";
    public static final String TRUST_STORE_PASSWORD = "TRUST_STORE_PASSWORD";
    public static final String TRUST_STORE_PASSWORD_X = "TRUST_STORE_PASSWORD_X";
    public static final String TRUST_STORE_ID = "TRUST_STORE_ID";

	/**
	 * Relative paths, resolved against the process working directory. Every jvm.options editor
	 * below reads and rewrites jvmOptionsFileName, and setProperty and setParms both rewrite the
	 * bootstrap file.
	 */
	static String bootStrapPropsFileName = "../web/wlp/usr/servers/defaultServer/bootstrap.properties";
	static String jvmOptionsFileName ="../web/wlp/usr/servers/defaultServer/jvm.options";
	
	/**
	 * setParms reads server.xml and rewrites it by string replacement; it never parses it as XML.
	 */
	String serverDefFile = "../web/wlp/usr/servers/defaultServer/server.xml";
	
	/**
	 * Exact attribute texts swapped in server.xml. A match needs the same spacing and double
	 * quotes, otherwise replace leaves the text unchanged.
	 */
	String cookieSecureFalse = "cookieSecure=\"false\"";
	String cookieSecureTrue = "cookieSecure=\"true\"";
	
	String sslTlsProtocol = "sslProtocol=\"SSL_TLSv2\"";
	/**
	 * Replacement values for the existing sslProtocol attribute when WEBSERVER_SECURE_PROTOCOL is
	 * empty: TLSv1.2 for NIST mode strict, TLS for transition or any other mode.
	 */
	String tlsProtocol = "sslProtocol=\"TLS\"";
	String tlsv12Protocol = "sslProtocol=\"TLSv1.2\"";

	/**
	 * Per-database data source templates. configureDataSource reads at most one of them, fills its
	 * placeholders and writes the result to dataSourceFile.
	 */
	String oracleDSTemplate = "../web/wlp/usr/servers/defaultServer/dsOracleTemplate.xml";
	String oracleRACDSTemplate = "../web/wlp/usr/servers/defaultServer/dsOracleRACTemplate.xml";	
	String db2DSTemplate = "../web/wlp/usr/servers/defaultServer/dsDB2Template.xml";
	String mssqlDSTemplate = "../web/wlp/usr/servers/defaultServer/dsMssqlTemplate.xml";	
	String db2ZosTempate = "../web/wlp/usr/servers/defaultServer/dsDB2zOSTemplate.xml";
	String mysqlDSTemplate = "../web/wlp/usr/servers/defaultServer/dsMySQLTemplate.xml";
	/**
	 * Generated outputs: dataSource.xml comes from configureDataSource, and jdbcDriver.xml comes
	 * from configureJdbcDriver, which fills jdbcDriverTemplate.xml.
	 */
	String dataSourceFile = "../web/wlp/usr/servers/defaultServer/dataSource.xml";	
	String jdbcDriverFile = "../web/wlp/usr/servers/defaultServer/jdbcDriver.xml";
	String jdbcDriverTemplateFile = "../web/wlp/usr/servers/defaultServer/jdbcDriverTemplate.xml";
	//For NWC Core
	String dataSourceFileNWCDevServer = "../web/wlp/usr/servers/CCWebClientServer/dataSource.xml";
	/**
	 * Second copies of the generated files, written only when the CCWebClientServer directory
	 * already exists.
	 */
	String jdbcDriverFileNWCDevServer = "../web/wlp/usr/servers/CCWebClientServer/jdbcDriver.xml";

	public static final String WEBSERVER_SECURE_PROTOCOL= "WEBSERVER_SECURE_PROTOCOL";
	/**
	 * Text searched in server.xml to locate the current sslProtocol attribute and its quoted
	 * value.
	 */
	public static final String SSLPROTOCOL="sslProtocol=";
	/**
	 * Hold the full attribute text that the last setParms run replaced and substituted. Both stay
	 * empty when server.xml has no sslProtocol attribute after its start.
	 */
	private String sslProtocolOld = "";
	private String sslProtocolNew = "";
	
	public static final String CONFIG_DIR = "CONFIG_DIR";
	/**
	 * Filled from the CONFIG_DIR system property by setCCJavaSecurityProperties and
	 * setOverrideDefaultTLS, and both throw when that property is absent.
	 */
	public static String CONFIG_DIR_VALUE;
	public static final String FILE_SEP = Constants.FILE_SEP;
	
	/**
	 * Optional system properties copied into bootstrap.properties by setParms. The two URL
	 * settings are written only when non-empty, while days of history is always written and
	 * defaults to 366.
	 */
	public static final String USE_COGNOS_URL_FROM_PROPERTY_FILE = "USE_COGNOS_URL_FROM_PROPERTY_FILE";
    public static final String COGNOS_GROUP_WORKSPACE_URL = "COGNOS_GROUP_WORKSPACE_URL";
	public static final String DEFAULT_DAYS_OF_HISTORY = "DEFAULT_DAYS_OF_HISTORY";
	public static final String DEFAULT_DAYS_OF_HISTORY_DEFAULT = "366";

	/**
	 * Trust store path with its backslashes doubled, plus its password, captured by setParms and
	 * inserted into the isOracle connectionProperties by configureDataSource. Both remain empty
	 * strings unless setParms found the trust store file first.
	 */
	private String trustStore="";
	private String trustStorePassword="";

	/**
	 * Set by startWebAppServer and cleared by stop once the starter or stopper has been started;
	 * nothing here checks the server itself.
	 */
	public boolean started = false;

	public void init() {
		// not using configs now
	}

	public int getClientCount() {
		return 0;
	}
	
	public int getSecureClientCount() {
		return 0;
	}

	/**
	 * Takes the key store path and password from the standard javax.net.ssl system properties and
	 * test-opens that store through checkStore, which absorbs every exception and only yields true
	 * or false.
	 */
	public void addSecureListener(WebContainerConfig config)
			throws UnknownHostException {
		String pwdKey = "javax.net.ssl.keyStorePassword";
		String keyStoreLoc = "javax.net.ssl.keyStore";
		checkStore("Keystore", System.getProperty(keyStoreLoc), System.getProperty(pwdKey));
	}
    /**
     * Updates one key in bootstrap.properties by loading the whole file into a Properties object,
     * setting the key and storing it back. Properties.store writes the keys in no fixed order,
     * drops any comments the file had and adds its own header lines. If the file is missing,
     * nothing happens. A null value or any other failure is printed and logged, never thrown.
     */
    public static void setProperty(String key, String val) {
        try {
            File temp = new File(bootStrapPropsFileName);
            if (temp != null && temp.exists()) {
            
                FileInputStream fis = new FileInputStream(temp);
                Properties props = new Properties();
                props.load(fis);
                try{
                	if(fis != null){
                		fis.close();
                	}
                }catch(Throwable t){
                	logger.warn("Error while closing Input Stream :"+ t.getMessage());
                }

                props.setProperty(key, val);
                
                FileOutputStream fos = null;
            
                // A write failure is handled here only by closing the stream, so it reaches
                // neither the log nor standard output.
                try {
                    fos = new FileOutputStream(temp);
                    props.store(fos, "bootstrap.properties");
                    fos.close();
                } catch (IOException ioe) {
                    if (null != fos) {
                        try {
                            fos.close();
        
                        } catch (Throwable e) {
                            //should not occur. If it does, do nothing.
                        }
                    }
                }
            }
        } catch (Throwable e) {
        	System.out.println("Warning: Unable to set '"+key+"' with value of '"+val+"' in "+bootStrapPropsFileName);
        	logger.error("Error while updating Web Container bootstrap properties :"+e.getMessage());
        	logger.error(e);
        }
    }
    
    /**
     * Acts only when the installation records USER_KEY_INSTALLED. It takes the key from the
     * root.pass.user.key system property, encrypts and encodes it with getEncryptedEncoded, and
     * hands the result to WlpUserKeySetter. A failure surfaces as the RuntimeException from
     * getEncryptedEncoded and stops the remaining steps in setParms.
     */
    public void setWlpUserKey(){
    	boolean userKeyInstalled = InstallationInfo.isDone(InstallationInfo.USER_KEY_INSTALLED);
    	if(userKeyInstalled){
	    	debug("Setting User Key for web server...");
	    	WlpUserKeySetter wuks = new WlpUserKeySetter();
	    	String userKey = System.getProperty("root.pass.user.key");
	    	userKey = getEncryptedEncoded(userKey);
	    	wuks.saveToTempFileV2(userKey);
    	}
    }
	private String getEncodedV1(String userKey) {
		String encoded = userKey;
		encoded = Base64.encode(userKey.getBytes());
		return encoded;
	}
	
	private String getEncodedV2(String userKey) throws SCIProviderException {
		String encoded = userKey;
		encoded = SCIUtil.encode(userKey.getBytes());
		return encoded;
	}
	
	/**
	 * Empty body, so every debug message, including the encoded key text in getEncryptedEncoded,
	 * is discarded.
	 */
	private static void debug(String text){
	}

    /**
     * Runs the user key bytes through SCIPBEWrapper.encrypt with the host's MAC address bytes as
     * the other input, then encodes the ciphertext with SCIUtil.encode. The output therefore
     * depends on the network adapter NetworkUtil reports. Any Throwable, including the
     * NullPointerException from a null key, is replaced by a RuntimeException that carries no
     * cause.
     */
    public static String getEncryptedEncoded(String userKey) {
    String encryptedEncoded = null;
    try{
		SCIPBEWrapper pbe = new SCIPBEWrapper();
		String macAddress = NetworkUtil.getMacAddress();
		byte[] encryptedText = pbe.encrypt(macAddress.getBytes(), userKey.getBytes());
		encryptedEncoded = SCIUtil.encode(encryptedText);
		debug("getEncryptedEncoded="+encryptedEncoded);
    }catch(Throwable e){
        throw new RuntimeException("Unable to process user key...");
    }
		return encryptedEncoded;
    }
    
    /**
     * Ensures jvm.options contains a -Djsse.enableCBCProtection line. The method reads every line
     * into a list, checks for the option prefix, and when the prefix is absent appends
     * -Djsse.enableCBCProtection=false and rewrites the whole file through
     * FileUtil.writeListToFileWithBlanks. The other add-if-absent editors below repeat this read,
     * check, append and write sequence with a different option. Failures are logged as warnings
     * and never thrown.
     */
    public static void setCBCprotectionOption(){
    	String cbcProtection = "-Djsse.enableCBCProtection=false";
    	String cbcProtectionPrefix = "-Djsse.enableCBCProtection";
    	

    	
    	try {

    		
    		ArrayList<String> jvmOptionsLines = new ArrayList<String>();
    		File optionsFile = new File(jvmOptionsFileName);
    		boolean cbcFound = false;
    		boolean fileFound = true;
    		if (null != optionsFile) {
    			
    			if (optionsFile.exists()) {
    				
    				SCCBufferedReader reader = null;
    				try {	
                  	  	reader = new SCCBufferedReader(new FileReader(optionsFile));
                  	  	String lineRead = null; 
                  	  	
					  	while((lineRead= reader.readLine())!=null){
					  		jvmOptionsLines.add(lineRead);
					  	
					  	}                  
					}
                  	catch (IOException fnfe) {
                  		String msg = "IO Exception while reading file :" + jvmOptionsFileName;
    				  	logger.warn (msg);
                  	}
    				finally{
    					if (reader != null ) {
    						reader.close();	
    					}						
					} 
    			}
      	  	 
    			else {
    				String msg1 = "File : " + jvmOptionsFileName + " not found."; 
    				logger.warn (msg1);
    				fileFound= false;
    			}
    			
    			// Prefix match on the untrimmed line, so an existing
    			// -Djsse.enableCBCProtection=true also counts as present and is kept, while a line
    			// with leading spaces does not match.
    			if (jvmOptionsLines.size() >0){
    				for(String option:jvmOptionsLines){
    					if (null != option && option.startsWith(cbcProtectionPrefix)) {
    						cbcFound = true;
    						break;
    					}
    				}
    			}
    			
    			// Existing non-empty file without the option: append the option as the last line
    			// and rewrite all lines. An existing but empty file matches neither branch and is
    			// left untouched.
    			if(fileFound && !cbcFound && jvmOptionsLines.size() >0){
    				jvmOptionsLines.add(cbcProtection);
    				FileUtil.writeListToFileWithBlanks(jvmOptionsLines, jvmOptionsFileName);
    			}
    			
    			// Missing file: create it and write the option as its only line.
    			if(!fileFound && jvmOptionsLines.size() ==0){
    				optionsFile.createNewFile();
    				jvmOptionsLines.add(cbcProtection);
    				FileUtil.writeListToFileWithBlanks(jvmOptionsLines, jvmOptionsFileName);
    			}
    			
    		}

    	} catch(Throwable e){
    		logger.warn ("Error while setting cbcProtection for  Web App Server");    
    		logger.warn (e);  		
    	}
    	
    	
    }
    
    /**
     * Same add-if-absent sequence for -Dlog4j.configurationFile. Any line already starting with
     * that prefix is kept whatever its value; otherwise the option pointing at ./log4j2.xml is
     * appended.
     */
    public static void setLog4v2ConfigFile(){
    	String log4jv2Config = "-Dlog4j.configurationFile=./log4j2.xml";
    	String log4jv2ConfigPrefix = "-Dlog4j.configurationFile";
    	

    	
    	try {

    		
    		ArrayList<String> jvmOptionsLines = new ArrayList<String>();
    		File optionsFile = new File(jvmOptionsFileName);
    		boolean log4jv2ConfigFound = false;
    		boolean fileFound = true;
    		if (null != optionsFile) {
    			
    			if (optionsFile.exists()) {
    				
    				SCCBufferedReader reader = null;
    				try {	
                  	  	reader = new SCCBufferedReader(new FileReader(optionsFile));
                  	  	String lineRead = null; 
                  	  	
					  	while((lineRead= reader.readLine())!=null){
					  		jvmOptionsLines.add(lineRead);
					  	
					  	}                  
					}
                  	catch (IOException fnfe) {
                  		String msg = "IO Exception while reading file :" + jvmOptionsFileName;
    				  	logger.warn (msg);
                  	}
    				finally{
    					if (reader != null ) {
    						reader.close();	
    					}						
					} 
    			}
      	  	 
    			else {
    				String msg1 = "File : " + jvmOptionsFileName + " not found."; 
    				logger.warn (msg1);
    				fileFound= false;
    			}
    			
    			if (jvmOptionsLines.size() >0){
    				for(String option:jvmOptionsLines){
    					if (null != option && option.startsWith(log4jv2ConfigPrefix)) {
    						log4jv2ConfigFound = true;
    						break;
    					}
    				}
    			}
    			
    			if(fileFound && !log4jv2ConfigFound && jvmOptionsLines.size() >0){
    				jvmOptionsLines.add(log4jv2Config);
    				FileUtil.writeListToFileWithBlanks(jvmOptionsLines, jvmOptionsFileName);
    			}
    			
    			if(!fileFound && jvmOptionsLines.size() ==0){
    				optionsFile.createNewFile();
    				jvmOptionsLines.add(log4jv2Config);
    				FileUtil.writeListToFileWithBlanks(jvmOptionsLines, jvmOptionsFileName);
    			}
    			
    		}

    	} catch(Throwable e){
    		logger.warn ("Error while setting log4j 2 config file  for  Web App Server");    
    		logger.warn (e);  		
    	}
    	
    	
    }    

    /**
     * Adds -Djava.security.properties with a fixed relative path ending in conf/CC_java.security
     * unless a line with that prefix exists. The CONFIG_DIR check sits before the try, so a
     * missing property escapes as a RuntimeException; inside setParms that skips every jvm.options
     * step after this one. The value lands in CONFIG_DIR_VALUE, while the written path is built
     * from the fixed text.
     */
    public static void setCCJavaSecurityProperties(){
    	String ccJavaSecurity = "-Djava.security.properties=";
    	String ccJavaSecurityPrefix = "-Djava.security.properties";
    	
    	
    	CONFIG_DIR_VALUE = System.getProperty(CONFIG_DIR);
    	
    	if (null == CONFIG_DIR_VALUE) {
    		throw new RuntimeException ("Please specify the " + CONFIG_DIR +" parameter...");
    	}
    	
    	ccJavaSecurity+= "../../../../../conf/CC_java.security";
    	
    	try {

    		
    		ArrayList<String> jvmOptionsLines = new ArrayList<String>();
    		File optionsFile = new File(jvmOptionsFileName);
    		boolean javaSecurityFound = false;
    		boolean fileFound = true;
    		if (null != optionsFile) {
    			
    			if (optionsFile.exists()) {
    				
    				SCCBufferedReader reader = null;
    				try {	
                  	  	reader = new SCCBufferedReader(new FileReader(optionsFile));
                  	  	String lineRead = null; 
                  	  	
					  	while((lineRead= reader.readLine())!=null){
					  		jvmOptionsLines.add(lineRead);
					  	
					  	}                  
					}
                  	catch (IOException fnfe) {
                  		String msg = "IO Exception while reading file :" + jvmOptionsFileName;
    				  	logger.warn (msg);
                  	}
    				finally{
    					if (reader != null ) {
    						reader.close();	
    					}						
					} 
    			}
      	  	 
    			else {
    				String msg1 = "File : " + jvmOptionsFileName + " not found."; 
    				logger.warn (msg1);
    				fileFound= false;
    			}
    			
    			if (jvmOptionsLines.size() >0){
    				for(String option:jvmOptionsLines){
    					if (null != option && option.startsWith(ccJavaSecurityPrefix)) {
    						javaSecurityFound = true;
    						break;
    					}
    				}
    			}
    			
    			if(fileFound && !javaSecurityFound && jvmOptionsLines.size() >0){
    				jvmOptionsLines.add(ccJavaSecurity);
    				FileUtil.writeListToFileWithBlanks(jvmOptionsLines, jvmOptionsFileName);
    			}
    			
    			if(!fileFound && jvmOptionsLines.size() ==0){
    				optionsFile.createNewFile();
    				jvmOptionsLines.add(ccJavaSecurity);
    				FileUtil.writeListToFileWithBlanks(jvmOptionsLines, jvmOptionsFileName);
    			}
    			
    		}

    	} catch(Throwable e){
    		logger.warn ("Error while setting ccJavaSecurity for  Web App Server");    
    		logger.warn (e);  		
    	}// end try
    	
    }

    /**
     * Same add-if-absent sequence for -Dcom.ibm.jsse2.overrideDefaultTLS=true, with the same
     * CONFIG_DIR precondition thrown outside the try. An existing line with that prefix and any
     * value, for example =false, is kept.
     */
    public static void setOverrideDefaultTLS(){
    	String overrideDefaultTLS = "-Dcom.ibm.jsse2.overrideDefaultTLS=true";
    	String overrideDefaultTLSPrefix = "-Dcom.ibm.jsse2.overrideDefaultTLS";
    	
    	
    	CONFIG_DIR_VALUE = System.getProperty(CONFIG_DIR);
    	
    	if (null == CONFIG_DIR_VALUE) {
    		throw new RuntimeException ("Please specify the " + CONFIG_DIR +" parameter...");
    	}
    	
    	try {

    		
    		ArrayList<String> jvmOptionsLines = new ArrayList<String>();
    		File optionsFile = new File(jvmOptionsFileName);
    		boolean overrideDefaultTLSFound = false;
    		boolean fileFound = true;
    		if (null != optionsFile) {
    			
    			if (optionsFile.exists()) {
    				
    				SCCBufferedReader reader = null;
    				try {	
                  	  	reader = new SCCBufferedReader(new FileReader(optionsFile));
                  	  	String lineRead = null; 
                  	  	
					  	while((lineRead= reader.readLine())!=null){
					  		jvmOptionsLines.add(lineRead);
					  	
					  	}                  
					}
                  	catch (IOException fnfe) {
                  		String msg = "IO Exception while reading file :" + jvmOptionsFileName;
    				  	logger.warn (msg);
                  	}
    				finally{
    					if (reader != null ) {
    						reader.close();	
    					}						
					} 
    			}
      	  	 
    			else {
    				String msg1 = "File : " + jvmOptionsFileName + " not found."; 
    				logger.warn (msg1);
    				fileFound= false;
    			}
    			
    			if (jvmOptionsLines.size() >0){
    				for(String option:jvmOptionsLines){
    					if (null != option && option.startsWith(overrideDefaultTLSPrefix)) {
    						overrideDefaultTLSFound = true;
    						break;
    					}
    				}
    			}
    			
    			if(fileFound && !overrideDefaultTLSFound && jvmOptionsLines.size() >0){
    				jvmOptionsLines.add(overrideDefaultTLS);
    				FileUtil.writeListToFileWithBlanks(jvmOptionsLines, jvmOptionsFileName);
    			}
    			
    			if(!fileFound && jvmOptionsLines.size() ==0){
    				optionsFile.createNewFile();
    				jvmOptionsLines.add(overrideDefaultTLS);
    				FileUtil.writeListToFileWithBlanks(jvmOptionsLines, jvmOptionsFileName);
    			}
    			
    		}

    	} catch(Throwable e){
    		logger.warn ("Error while setting com.ibm.jsse2.overrideDefaultTLS=true for  Web App Server");    
    		logger.warn (e);  		
    	}

    }
    
    /**
     * Replaces, rather than only adds, the -DSEAS_PERSISTENT_CONNECTION option so it mirrors the
     * SEAS_PERSISTENT_CONNECTION system property. It deletes every line that starts with the
     * prefix after trimming, then appends prefix=value when the trimmed property is non-empty, and
     * rewrites the file. Because the match is by prefix, a longer option name beginning with the
     * same text is removed as well.
     */
    public static void setSeasPersistentConnection(){
    	String seasPersistentConnection = "-DSEAS_PERSISTENT_CONNECTION";
    	try {

    		
    		ArrayList<String> jvmOptionsLines = new ArrayList<String>();
    		File optionsFile = new File(jvmOptionsFileName);
    		boolean fileFound = true;    
    		
    		String seasPersistentConnectionValue = System.getProperty("SEAS_PERSISTENT_CONNECTION","").trim();    		
    		
    		if (null != optionsFile) {
    			
    			if (optionsFile.exists()) {
    				
    				SCCBufferedReader reader = null;
    				try {	
                  	  	reader = new SCCBufferedReader(new FileReader(optionsFile));
                  	  	String lineRead = null; 
                  	  	
					  	while((lineRead= reader.readLine())!=null){
					  		jvmOptionsLines.add(lineRead);
					  	
					  	}                  
					}
                  	catch (IOException fnfe) {
                  		String msg = "IO Exception while reading file :" + jvmOptionsFileName;
    				  	logger.warn (msg);
                  	}
    				finally{
    					if (reader != null ) {
    						reader.close();	
    					}						
					} 
    			}
      	  	 
    			else {
    				String msg1 = "File : " + jvmOptionsFileName + " not found."; 
    				logger.warn (msg1);
    				fileFound= false;
    			}
    			
    			// Matches are collected first and removed afterwards, because removing inside the
    			// for-each loop would throw ConcurrentModificationException. List.remove deletes
    			// the first equal element, so a duplicated line is removed once for each collected
    			// copy.
    			List<String> toBeRemoved = new ArrayList<String>();
    			
    			if (jvmOptionsLines.size() >0){
    				for(String option:jvmOptionsLines){
    					if (null != option && option.trim().startsWith(seasPersistentConnection)) {
    						toBeRemoved.add(option);
    					}
    				}
    			}     			
    			
    			for(String removed : toBeRemoved){
    				jvmOptionsLines.remove(removed);
    			}
    			
    			// A missing file is created empty, and it stays empty because the list has no
    			// lines and the write below needs at least one.
    			if(!fileFound){
    				optionsFile.createNewFile();
    			}
    			
    			// An empty property removes the option without adding a new one. Example: the file
    			// holds -DSEAS_PERSISTENT_CONNECTION=false and the property is true; the old line
    			// is dropped and -DSEAS_PERSISTENT_CONNECTION=true is appended at the end.
    			if(jvmOptionsLines.size() >0){
    				if(seasPersistentConnectionValue !=null && !seasPersistentConnectionValue.isEmpty()){
    					jvmOptionsLines.add(seasPersistentConnection +"="+seasPersistentConnectionValue);
    				}    				
    				FileUtil.writeListToFileWithBlanks(jvmOptionsLines, jvmOptionsFileName);
    			}
    			
    		}

    	} catch(Throwable e){
    		logger.warn ("Error while setting SEAS_PERSISTENT_CONNECTION for  Web App Server");    
    		logger.warn (e);  		
    	}

    }
    
    /**
     * Same replace sequence for -DSEAS_SECURE_PROTOCOL driven by the SEAS_SECURE_PROTOCOL system
     * property. Example: =TLSv1.2 in the file and a property value of TLSv1.3 leaves a single
     * -DSEAS_SECURE_PROTOCOL=TLSv1.3 as the last line; an unset property just deletes the old
     * line.
     */
    public static void setSeasSecureProtocol(){
    	String seasSecureProtocol = "-DSEAS_SECURE_PROTOCOL";
    	try {

    		
    		ArrayList<String> jvmOptionsLines = new ArrayList<String>();
    		File optionsFile = new File(jvmOptionsFileName);
    		boolean fileFound = true;    
    		
    		String seasSecureProtocolValue = System.getProperty("SEAS_SECURE_PROTOCOL","").trim();    		
    		
    		if (null != optionsFile) {
    			
    			if (optionsFile.exists()) {
    				
    				SCCBufferedReader reader = null;
    				try {	
                  	  	reader = new SCCBufferedReader(new FileReader(optionsFile));
                  	  	String lineRead = null; 
                  	  	
					  	while((lineRead= reader.readLine())!=null){
					  		jvmOptionsLines.add(lineRead);
					  	
					  	}                  
					}
                  	catch (IOException fnfe) {
                  		String msg = "IO Exception while reading file :" + jvmOptionsFileName;
    				  	logger.warn (msg);
                  	}
    				finally{
    					if (reader != null ) {
    						reader.close();	
    					}						
					} 
    			}
      	  	 
    			else {
    				String msg1 = "File : " + jvmOptionsFileName + " not found."; 
    				logger.warn (msg1);
    				fileFound= false;
    			}
    			
    			List<String> toBeRemoved = new ArrayList<String>();
    			
    			if (jvmOptionsLines.size() >0){
    				for(String option:jvmOptionsLines){
    					if (null != option && option.trim().startsWith(seasSecureProtocol)) {
    						toBeRemoved.add(option);
    					}
    				}
    			}     			
    			
    			for(String removed : toBeRemoved){
    				jvmOptionsLines.remove(removed);
    			}
    			
    			if(!fileFound){
    				optionsFile.createNewFile();
    			}
    			
    			if(jvmOptionsLines.size() >0){
    				if(seasSecureProtocolValue !=null && !seasSecureProtocolValue.isEmpty()){
    					jvmOptionsLines.add(seasSecureProtocol+"="+seasSecureProtocolValue);
    				}    				
    				FileUtil.writeListToFileWithBlanks(jvmOptionsLines, jvmOptionsFileName);
    			}
    			
    		}

    	} catch(Throwable e){
    		logger.warn ("Error while setting SEAS_SECURE_PROTOCOL for  Web App Server");    
    		logger.warn (e);  		
    	}

    }
    
    /**
     * Same replace sequence for -DSEAS_CIPHER_SUITES from the SEAS_CIPHER_SUITES system property.
     * The value is written after trimming but otherwise verbatim, so a comma-separated suite list
     * stays one option line.
     */
    public static void setSeasCipherSuites(){
    	String seasCipherSuites = "-DSEAS_CIPHER_SUITES";
    	try {

    		
    		ArrayList<String> jvmOptionsLines = new ArrayList<String>();
    		File optionsFile = new File(jvmOptionsFileName);
    		boolean fileFound = true;    
    		
    		String seasCipherSuitesValue = System.getProperty("SEAS_CIPHER_SUITES","").trim();    		
    		
    		if (null != optionsFile) {
    			
    			if (optionsFile.exists()) {
    				
    				SCCBufferedReader reader = null;
    				try {	
                  	  	reader = new SCCBufferedReader(new FileReader(optionsFile));
                  	  	String lineRead = null; 
                  	  	
					  	while((lineRead= reader.readLine())!=null){
					  		jvmOptionsLines.add(lineRead);
					  	
					  	}                  
					}
                  	catch (IOException fnfe) {
                  		String msg = "IO Exception while reading file :" + jvmOptionsFileName;
    				  	logger.warn (msg);
                  	}
    				finally{
    					if (reader != null ) {
    						reader.close();	
    					}						
					} 
    			}
      	  	 
    			else {
    				String msg1 = "File : " + jvmOptionsFileName + " not found."; 
    				logger.warn (msg1);
    				fileFound= false;
    			}
    			
    			List<String> toBeRemoved = new ArrayList<String>();
    			
    			if (jvmOptionsLines.size() >0){
    				for(String option:jvmOptionsLines){
    					if (null != option && option.trim().startsWith(seasCipherSuites)) {
    						toBeRemoved.add(option);
    					}
    				}
    			}     			
    			
    			for(String removed : toBeRemoved){
    				jvmOptionsLines.remove(removed);
    			}
    			
    			if(!fileFound){
    				optionsFile.createNewFile();
    			}
    			
    			if(jvmOptionsLines.size() >0){
    				if(seasCipherSuitesValue !=null && !seasCipherSuitesValue.isEmpty()){
    					jvmOptionsLines.add(seasCipherSuites +"="+seasCipherSuitesValue);
    				}    				
    				FileUtil.writeListToFileWithBlanks(jvmOptionsLines, jvmOptionsFileName);
    			}
    			
    		}

    	} catch(Throwable e){
    		logger.warn ("Error while setting SEAS_CIPHER_SUITES for  Web App Server");    
    		logger.warn (e);  		
    	}

    }    
    
    /**
     * Adds -Xmx1024m only when no line starts with -Xmx. An existing maximum heap of any size,
     * such as -Xmx4g, is left as it is, and a missing file gets -Xmx1024m as its only line.
     */
    public static void setHeapSize(){
    	String maxHeap = "-Xmx1024m";
    	String maxHeapPrefix = "-Xmx";
    	try {

    		
    		ArrayList<String> jvmOptionsLines = new ArrayList<String>();
    		File optionsFile = new File(jvmOptionsFileName);
    		boolean maxHeapFound = false;
    		boolean fileFound = true;
    		if (null != optionsFile) {
    			
    			if (optionsFile.exists()) {
    				
    				SCCBufferedReader reader = null;
    				try {	
                  	  	reader = new SCCBufferedReader(new FileReader(optionsFile));
                  	  	String lineRead = null; 
                  	  	
					  	while((lineRead= reader.readLine())!=null){
					  		jvmOptionsLines.add(lineRead);
					  	
					  	}                  
					}
                  	catch (IOException fnfe) {
                  		String msg = "IO Exception while reading file :" + jvmOptionsFileName;
    				  	logger.warn (msg);
                  	}
    				finally{
    					if (reader != null ) {
    						reader.close();	
    					}						
					} 
    			}
      	  	 
    			else {
    				String msg1 = "File : " + jvmOptionsFileName + " not found."; 
    				logger.warn (msg1);
    				fileFound= false;
    			}
    			
    			if (jvmOptionsLines.size() >0){
    				for(String option:jvmOptionsLines){
    					if (null != option && option.startsWith(maxHeapPrefix)) {
    						maxHeapFound = true;
    						break;
    					}
    				}
    			}
    			
    			if(fileFound && !maxHeapFound && jvmOptionsLines.size() >0){
    				jvmOptionsLines.add(maxHeap);
    				FileUtil.writeListToFileWithBlanks(jvmOptionsLines, jvmOptionsFileName);
    			}
    			
    			if(!fileFound && jvmOptionsLines.size() ==0){
    				optionsFile.createNewFile();
    				jvmOptionsLines.add(maxHeap);
    				FileUtil.writeListToFileWithBlanks(jvmOptionsLines, jvmOptionsFileName);
    			}
    			
    		}

    	} catch(Throwable e){
    		logger.warn ("Error while setting heap size for  Web App Server");    
    		logger.warn (e);  		
    	}

    }
    
    /**
     * Keeps -DUSE_CONFIGURED_TIMEZONE in step with the USE_CONFIGURED_TIMEZONE system property.
     * Every line starting with the flag is removed, =TRUE is appended only when the property is
     * true, and the file is rewritten only if a line was removed or one was added.
     */
    public static void setUseConfiguredTimeZone(){
    	String useConfiguredTimeZoneFlag = "-DUSE_CONFIGURED_TIMEZONE";
    	String useConfiguredTimeZoneSetting = "-DUSE_CONFIGURED_TIMEZONE=TRUE";
    	try {

    		
    		ArrayList<String> jvmOptionsLines = new ArrayList<String>();
    		File optionsFile = new File(jvmOptionsFileName);
    		boolean fileFound = true;
    		boolean useConfiguredTimeZoneFound = false;
    		// Boolean.valueOf treats only true, in any letter case, as true; an unset property
    		// defaults to FALSE.
    		boolean useConfiguredTimeZone = Boolean.valueOf(System.getProperty("USE_CONFIGURED_TIMEZONE","FALSE"));
    		
    		if (null != optionsFile) {
    			
    			if (optionsFile.exists()) {
    				
    				SCCBufferedReader reader = null;
    				try {	
                  	  	reader = new SCCBufferedReader(new FileReader(optionsFile));
                  	  	String lineRead = null; 
                  	  	
					  	while((lineRead= reader.readLine())!=null){
					  		jvmOptionsLines.add(lineRead);
					  	
					  	}                  
					}
                  	catch (IOException fnfe) {
                  		String msg = "IO Exception while reading file :" + jvmOptionsFileName;
    				  	logger.warn (msg);
                  	}
    				finally{
    					if (reader != null ) {
    						reader.close();	
    					}						
					} 
    			}
      	  	 
    			else {
    				String msg1 = "File : " + jvmOptionsFileName + " not found."; 
    				logger.warn (msg1);
    				fileFound= false;
    			}
    			
    			List<String> toBeRemoved = new ArrayList<String>();
    			
    			if (jvmOptionsLines.size() >0){
    				for(String option:jvmOptionsLines){
    					if (null != option && option.trim().startsWith(useConfiguredTimeZoneFlag)) {
    						toBeRemoved.add(option);
    						if(!useConfiguredTimeZoneFound){
    							useConfiguredTimeZoneFound = true;    							
    						}
    					}
    				}
    			}
    			
    			for(String removed : toBeRemoved){
    				jvmOptionsLines.remove(removed);
    			}
    			
    			if(!fileFound){
    				optionsFile.createNewFile();
    			}
    			
    			if(jvmOptionsLines.size() >0){
    				if(useConfiguredTimeZone){
    					jvmOptionsLines.add(useConfiguredTimeZoneSetting);
    				}
    				// Example: property false and the file holds -DUSE_CONFIGURED_TIMEZONE=TRUE,
    				// so the line goes and the file is rewritten. Property false with no such line
    				// leaves the file untouched. Property true always rewrites, moving the setting
    				// to the end.
    				if(useConfiguredTimeZone || useConfiguredTimeZoneFound){
    					FileUtil.writeListToFileWithBlanks(jvmOptionsLines, jvmOptionsFileName);
    				}
    			}
   			

    		}

    	} catch(Throwable e){
    		logger.warn ("Error while setting heap size for  Web App Server");    
    		logger.warn (e);  		
    	}

    }    

	/**
	 * Writes all web server settings before launch. It first rewrites bootstrap.properties, where
	 * failures are logged and the method carries on. It then edits server.xml and, only when
	 * server.xml could be read, runs the driver, data source, user key and jvm.options steps in a
	 * fixed order. The ports passed in come from start() and are stored as given.
	 */
	void setParms(WebContainerConfig config, String jdmkHttpPort, String jdmkSecureHttpPort) throws UnknownHostException,
	IOException, Exception {

		// NIST mode defaults to off. It is copied into bootstrap.properties and also chooses the
		// sslProtocol value when WEBSERVER_SECURE_PROTOCOL is empty.
		String nistMode = System.getProperty("com.ibm.jsse2.sp800-131", "off");
		String webserverSecureProtocol = System.getProperty(WEBSERVER_SECURE_PROTOCOL,"").trim();
		String useCognoUrlFromPropertyFile = System.getProperty(USE_COGNOS_URL_FROM_PROPERTY_FILE,"").trim();
		String cognosGroupWorkspaceUrl = System.getProperty(COGNOS_GROUP_WORKSPACE_URL,"").trim();
		String defaultDaysOfHistory = System.getProperty(DEFAULT_DAYS_OF_HISTORY,DEFAULT_DAYS_OF_HISTORY_DEFAULT).trim();
        try
        {
            File temp = new File(bootStrapPropsFileName);
            if (temp != null && temp.exists()) {
            
                FileInputStream fis = new FileInputStream(temp);
                Properties props = new Properties();
                props.load(fis);
                try{
                	if(fis != null){
                		fis.close();
                	}
                }catch(Throwable t){
                	logger.warn("Error while closing Input Stream :"+ t.getMessage());
                }

                // A port of 0 is written as -1. Example: HTTP 0 and secure 9443 give
                // HTTP_PORT_VAR=-1 and SECURE_HTTP_PORT_VAR=9443.
                if (config.getHttpPort() == 0) {
        			props.setProperty(HTTP_PORT_VAR, "-1");
        		} else {
        			props.setProperty(HTTP_PORT_VAR,config.getHttpPort() + "");
        		}
        		if (config.getSecureHttpPort() == 0) {
        			props.setProperty(SECURE_HTTP_PORT_VAR, "-1");
        		} else {
        			props.setProperty(SECURE_HTTP_PORT_VAR, config.getSecureHttpPort() + "");
        		}

        		// The listen-on-all marker from Util becomes *. Any other address is written as
        		// its string form, so a null address is stored as the text null.
        		if (config.getListeningAddress() != null && config.getListeningAddress().equals(Util.LISTEN_ON_ALL_ADDRESSES)) {
        			props.setProperty(LISTEN_ADDRESS_VAR, "*");
        			
        		}
        		else {
        			props.setProperty(LISTEN_ADDRESS_VAR, config.getListeningAddress() + "");    			
        		}
        		
        		//From engine connection
        		props.setProperty(JDMK_HTTP_PORT_VAR, jdmkHttpPort);
        		//From engine connection
        	    props.setProperty(JDMK_SECURE_HTTP_PORT_VAR, jdmkSecureHttpPort);
        	    
        	    props.setProperty(DEFAULT_DAYS_OF_HISTORY, defaultDaysOfHistory);
        	    
        	    props.setProperty("com.ibm.jsse2.sp800-131",nistMode);

        	    // cc.server.name must be set. Properties rejects a null value with a
        	    // NullPointerException, the outer catch logs it, and bootstrap.properties is then
        	    // not rewritten, although server.xml processing still continues.
        	    props.setProperty("cc.server.name", System.getProperty("cc.server.name"));
        		
        		if(useCognoUrlFromPropertyFile != null && !useCognoUrlFromPropertyFile.isEmpty()){
        			useCognoUrlFromPropertyFile=useCognoUrlFromPropertyFile.trim();
    				props.setProperty(USE_COGNOS_URL_FROM_PROPERTY_FILE,useCognoUrlFromPropertyFile);
        		}
        		
        		if(cognosGroupWorkspaceUrl != null && !cognosGroupWorkspaceUrl.isEmpty()){
        			cognosGroupWorkspaceUrl=cognosGroupWorkspaceUrl.trim();
    				props.setProperty(COGNOS_GROUP_WORKSPACE_URL,cognosGroupWorkspaceUrl);
        		}
        		
        		// Store entries are written only after the installation marks key and trust store
        		// configuration as done. The locations and passwords come from the
        		// KeyStoreTrustStoreConfig file under the agent's config directory, and each store
        		// is skipped when its file does not exist.
        		if(InstallationInfo.isDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED)){
        			// read the KeyStoreTrustStoreConfig.properties file
					String keyStoreTrustStoreFileName = KeyStoreTrustStoreConfig.FILE_NAME_OUT;
					ConfigMgr configMgr = ConfigMgr.getInstance();
					String keyStoreTrustStoreFilePath = configMgr.getConfigDirRoot() + ConfigMgr.FILE_SEP + keyStoreTrustStoreFileName;
					KeyStoreTrustStoreConfig trustStoreConfig = new KeyStoreTrustStoreConfig(keyStoreTrustStoreFilePath);
					trustStoreConfig.initialize();

				     // get the key store location
	        		 String keyStoreLoc = trustStoreConfig.getKeyStore();
	      			 File keyStoreFile = new File(keyStoreLoc);
	   				 if (keyStoreFile.exists()) {
					 	props.setProperty(KEY_STORE_LOCATION, keyStoreFile.getCanonicalPath());
					 	logger.info("Key Store Location = " + keyStoreFile.getCanonicalPath());
					 	props.setProperty(KEY_STORE_TYPE, "JKS");
					 	//Encrypt
					 	WLPPasswordEncoder pwdEncoder = new WLPPasswordEncoder(trustStoreConfig.getKeyStorePass());
					 	pwdEncoder.run();
					 	String keyStorePasswordEncoded = pwdEncoder.getEncodedPassword();
					 	// A null encoder result falls back to the password as returned by
					 	// getKeyStorePass.
					 	if(keyStorePasswordEncoded != null){
					 		logger.info("Keystore password has been encrypted...");
					 		props.setProperty(KEY_STORE_PASSWORD, keyStorePasswordEncoded);
					 	}else{
					 		logger.info("Error encoding keystore password");
					 		props.setProperty(KEY_STORE_PASSWORD, trustStoreConfig.getKeyStorePass());
					 	}
					 	props.setProperty(KEY_STORE_PASSWORD_X, trustStoreConfig.getKeyStorePassEncrypted());
				     }

					 // get the truststore location
					 String trustStoreLoc = trustStoreConfig.getTrustStore();
	        		 File trustStoreFile = new File(trustStoreLoc);
					 if (trustStoreFile.exists()) {
	        			props.setProperty(TRUST_STORE_LOCATION, trustStoreFile.getCanonicalPath());
					 	//Encrypt
					 	WLPPasswordEncoder pwdEncoder = new WLPPasswordEncoder(trustStoreConfig.getTrustStorePass());
					 	pwdEncoder.run();
					 	String trustStorePasswordEncoded = pwdEncoder.getEncodedPassword();
					 	if(trustStorePasswordEncoded != null){
					 		logger.info("Truststore password has been encrypted...");
					 		props.setProperty(TRUST_STORE_PASSWORD, trustStorePasswordEncoded);
					 	}else{
					 		logger.info("Error encoding truststore password");
					 		props.setProperty(TRUST_STORE_PASSWORD, trustStoreConfig.getTrustStorePass());
					 	}
					 	props.setProperty(TRUST_STORE_PASSWORD_X, trustStoreConfig.getTrustStorePassEncrypted());

					 	//For JDBC configuration
					 	trustStore = trustStoreFile.getCanonicalPath().replaceAll("\\\\", "\\\\\\\\");
					 	logger.info("Trust Store Location = " + trustStore);
					 	trustStorePassword = trustStoreConfig.getTrustStorePass();
				     }
                }
        			
                
                // Rewrites the file with every property loaded or set above, using the same store
                // sequence as setProperty.
                FileOutputStream fos = null;
                	
                try
                {
                    fos = new FileOutputStream(temp);
                    props.store(fos, "bootstrap.properties");
                    fos.close();
                }
                catch (IOException ioe)
                {
                    if (null != fos)
                    {
                    	try {
                            fos.close();
                    	}
                    	catch (Throwable e) {
                    		//should not occur. If it does, do nothing.
                    	}
                    }
                }
            }
        }
        catch (Throwable e)
        {
        	// Any failure while updating bootstrap.properties is printed and logged, and execution
        	// continues with server.xml.
        	e.printStackTrace();
        	logger.error("Error while updating Web Container bootstrap properties :"+e.getMessage());
        	logger.error(e);
        }
     
        // Everything from here on, including all later configuration steps, runs only when
        // FileUtil.readFile returns non-null text.
        String serverDef = FileUtil.readFile(serverDefFile);
        if (serverDef != null) {
        	// cookieSecure becomes true only for HTTPS-only setups (secure port set, HTTP port 0);
        	// every other combination forces false.
        	if(config.getSecureHttpPort() != 0 && config.getHttpPort() == 0) {
        		serverDef = serverDef.replace(cookieSecureFalse, cookieSecureTrue);
        	} else {
        		serverDef = serverDef.replace(cookieSecureTrue, cookieSecureFalse);
        	}
        	
        	//Configure the sslProtocol attribute of server.xml from WEBSERVER_SECURE_PROTOCOL
        	//if it is set, otherwise from the NIST mode.
        	
        	int index1 = serverDef.indexOf(this.SSLPROTOCOL);        	
        	// index2 and index3 bracket the quoted value after sslProtocol=. When the prefix is
        	// absent index1 is -1, and indexOf then searches from the start, so the index1>0 test
        	// below is what rejects that case. Example: for sslProtocol="SSL_TLSv2" the value read
        	// is SSL_TLSv2.
        	int index2 = serverDef.indexOf('"',index1);
        	int index3 = serverDef.indexOf('"',(index2+1));
        	
        	//If sslProtocol is found in server.xml, then only try to replace the value.
        	if(index1>0 && index2>0 && index3>0){
        		// The old text is rebuilt from the first occurrence only, but String.replace
        		// changes every identical occurrence. The order of choice is a non-empty
        		// WEBSERVER_SECURE_PROTOCOL taken verbatim, then NIST strict giving TLSv1.2, then
        		// TLS for everything else.
        		sslProtocolOld = "sslProtocol=\""+serverDef.substring((index2+1), index3) +'"';
	        	if(webserverSecureProtocol != null && !webserverSecureProtocol.isEmpty()){
	         		 
	         		 sslProtocolNew = "sslProtocol=\""+webserverSecureProtocol +'"';
	         		 serverDef = serverDef.replace(sslProtocolOld, sslProtocolNew);
	        	} else if(nistMode != null && nistMode.trim().equalsIgnoreCase("transition")){
	        		sslProtocolNew = tlsProtocol;
	        		serverDef = serverDef.replace(sslProtocolOld, tlsProtocol);
	        	} else if(nistMode != null && nistMode.trim().equalsIgnoreCase("strict")){
	        		sslProtocolNew = tlsv12Protocol;
	        		serverDef = serverDef.replace(sslProtocolOld, tlsv12Protocol);
	        	} else {
	        		// Default to TLS
	        		sslProtocolNew = tlsProtocol;
	        		serverDef = serverDef.replace(sslProtocolOld, tlsProtocol);
	        	}
        	}
        	
        	// Order matters: configureDataSource needs the trust store captured above.
        	// setWlpUserKey, setCCJavaSecurityProperties and setOverrideDefaultTLS can throw,
        	// which skips every later step and also the server launch in start().
        	FileUtil.writeToFile(serverDefFile, serverDef);
        	this.configureJdbcDriver();
        	this.configureDataSource();
        	WebContainerHelper.setHeapSize();
        	this.setWlpUserKey();    
        	WebContainerHelper.setCBCprotectionOption();
        	WebContainerHelper.setUseConfiguredTimeZone();
        	WebContainerHelper.setCCJavaSecurityProperties();
        	WebContainerHelper.setOverrideDefaultTLS();
        	WebContainerHelper.setSeasPersistentConnection();
        	WebContainerHelper.setSeasSecureProtocol();
        	WebContainerHelper.setSeasCipherSuites();
        	WebContainerHelper.setLog4v2ConfigFile();
			
        }
		
	}
	
	/**
	 * Lists each configured JDBC driver jar as a fileset line under the lib/thirdparty directory
	 * and inserts the lines into the driver template. A null driver list only logs and writes
	 * nothing; other failures are logged and printed, never thrown.
	 */
	private void configureJdbcDriver(){
		String fileSet = "    <fileset dir=\"${wlp.install.dir}/../../lib/thirdparty/\" includes=\"";
		String fileSetSuffix = "\"/>" + Constants.LINE_SEP;
		try{
			JdbcDriverConfig jdbcDrivers = JdbcDriverConfig.getInstance();
			List<String> jdbcDriversList = jdbcDrivers.getDriverFiles();
			String template = FileUtil.readFile(jdbcDriverTemplateFile);
			StringBuffer contents = new StringBuffer();
			if(jdbcDriversList != null){
				for(int i = 0; i < jdbcDriversList.size(); i++){
					String origFileName = jdbcDriversList.get(i);
					String fileName = null;
					if(origFileName != null){
						// Keeps only the bare file name: the text after the last backslash,
						// otherwise after the last slash, and the whole string when neither occurs
						// because lastIndexOf gives -1. Examples: C:\drivers\a.jar and
						// /opt/lib/a.jar both give a.jar.
						int lastIdx = origFileName.lastIndexOf("\\");
						if(lastIdx >= 0){
							fileName = origFileName.substring(lastIdx+1);
						}
						if(fileName == null){
							fileName = origFileName.substring(origFileName.lastIndexOf("/")+1);
						}
						if(fileName != null){
							contents.append(fileSet);
							contents.append(fileName);
							contents.append(fileSetSuffix);
						}
					}
				}
				// The marker comment in the template is replaced by the built lines; an empty
				// driver list replaces it with nothing and the file is still written.
				template = template.replace("<!--</replace>-->",contents.toString());
				FileUtil.writeToFile(jdbcDriverFile,template);
				
				//For NWC Core
				logger.info("Configuring JDBC Driver for  NWC Dev Server...");
				// The same driver file is copied for CCWebClientServer only when that server
				// directory already exists.
				File temp = new File("../web/wlp/usr/servers/CCWebClientServer");
				if ((temp != null) && (temp.exists())) {
					FileUtil.writeToFile(jdbcDriverFileNWCDevServer, template);
				}
			}else{
				logger.info("No JDBC Driver files found in SCC JDBC Config file");
			}
		}catch(Throwable e){
			logger.error("Error while updating webserver configuration with JDBC Driver files");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Placeholder texts in the data source templates. String.replace swaps every occurrence, so
	 * each placeholder must appear only where its value belongs.
	 */
	String TEMPLATE_USER = "replacedbuser";
	String TEMPLATE_PWD = "replacedbpassword";
	String TEMPLATE_HOST = "replacedbhost";
	String TEMPLATE_PORT = "1234567890";//keeping it big number so that it matches to only 1 occurance
	String TEMPLATE_DB = "replacedatatabase";
	String TEMPLATE_SCHEMA = "replacedbschema";
	String TEMPLATE_LOCATION = "replacedblocation";
	String TEMPLATE_DB2_SSL = "replacesslconnection";
	String TEMPLATE_ORA_PROP = "replaceconnectionproperties";
	String TEMPLATE_ORA_URL = "replaceurl";
    String TEMPLATE_MSSQL_SEND_UNICODE_PARMS = "replaceSendStringBoolean";
    
	/**
	 * Builds dataSource.xml for the agent's default pool database. It picks a template by database
	 * type, with an isOracle variant for RAC or SCAN connections, and fills host, port, user,
	 * encoded password, database, schema, location and the type-specific SSL or connection
	 * settings. A missing JDBC configuration, missing template or empty template is logged and
	 * nothing is written; errors are logged, never thrown.
	 */
	public void configureDataSource(){
		logger.info("Configuring Web Server data source...");
		JdbcConfiguration jdbcConfig = null;
		try{
			jdbcConfig = JDBCService.getInstance().getJdbcConfig();
		}catch(Throwable t){
			logger.error("Error while getting JDBC Configuration....");
			logger.error(t);
			logger.error(t.getMessage());			
		}
		String template = null;
		// The type comes from the default JDBC pool and decides both the template and which
		// placeholders are filled.
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		
		logger.info("Configuring Web Server data source. DB Type :"+dbType);
		String templateNameForDbType = null;
		boolean isOracleRACorScan = false;
		if(JdbcConfiguration.isOracle(dbType)) {
			// Check if the Oracle connection is Oracle RAC or SCAN
			// This can be found from the InstallationInfo object
			boolean infoHasRACOrScan = InstallationInfo.isDone(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION);
			
			// RAC or SCAN is assumed when the configured URL contains FAILOVER after its first
			// character, or when the installation recorded such a connection.
			if((jdbcConfig != null && jdbcConfig.getUrl().indexOf("FAILOVER") > 0) || (infoHasRACOrScan)) {
				isOracleRACorScan = true;
			}
		}
		
		
		// These checks run in sequence and a later match replaces an earlier choice, so the
		// isOracle test has the final say.
		if(JdbcConfiguration.isDB2zOS(dbType)){
			templateNameForDbType = db2ZosTempate;
		}
		if(JdbcConfiguration.isMSSQL(dbType)){
			templateNameForDbType = mssqlDSTemplate;
		}
		if(JdbcConfiguration.isMY_SQL(dbType)){
			templateNameForDbType = mysqlDSTemplate;
		}
		if(JdbcConfiguration.isDB2(dbType)){
			templateNameForDbType = db2DSTemplate;
		}
		if(JdbcConfiguration.isOracle(dbType)){
			templateNameForDbType = oracleDSTemplate;
			if(isOracleRACorScan) {
				templateNameForDbType = oracleRACDSTemplate;
			}
		}
		if(templateNameForDbType != null){
			try{
				template = FileUtil.readFile(templateNameForDbType);
			}catch(Exception e){
				logger.error("Error while reading template file...");
				logger.error(e);
				logger.error(e.getMessage());
			}
			if((template != null) && (template.trim().length() > 0)){
				if(jdbcConfig != null){
					
					// For RAC or SCAN the host, port, database, schema and location placeholders
					// stay untouched, because the template takes the full URL instead.
					if(!isOracleRACorScan) {
						//We dont replace Host and Port for Oracle RAC and SCAN configuration.
						//Since we have the value specified in the URL field
						String dbHost = jdbcConfig.getDbHost();
						// Example: a host of dbhost;inst1 becomes dbhost\inst1.
						if(JdbcConfiguration.isMSSQL(dbType)){
							//For SQL just need 1 "\"
							dbHost = dbHost.replace(";", "\\");
						}
						template = template.replace(TEMPLATE_HOST, dbHost);
						template = template.replace(TEMPLATE_PORT, jdbcConfig.getDbPort());
					}
					
					//Encrypt
					template = template.replace(TEMPLATE_USER, jdbcConfig.getUser());
					// The user name is written as given, while the password goes through
					// WLPPasswordEncoder and falls back to the raw password when encoding returns
					// null.
					WLPPasswordEncoder pwdEncoder = new WLPPasswordEncoder(jdbcConfig.getPassword());
					pwdEncoder.run();
				 	String encodedPassword = pwdEncoder.getEncodedPassword();
				 	if(encodedPassword != null){
				 		logger.info("Password has been encrypted...");
				 		template = template.replace(TEMPLATE_PWD, encodedPassword);
				 	}else{
				 		logger.info("Error encoding database password");
				 		template = template.replace(TEMPLATE_PWD, jdbcConfig.getPassword());
				 	}
					
					// isDB2zOS fills the database placeholder with the location value instead of
					// the database name.
					if(JdbcConfiguration.isDB2zOS(dbType)){
						template = template.replace(TEMPLATE_DB, jdbcConfig.getDbLoc());
					} else if(!isOracleRACorScan) {
						// Don't replace the database name for Oracle RAC or SCAN
						// We look for the DB name defined in the URL
						template = template.replace(TEMPLATE_DB, jdbcConfig.getDatabase());
					}
					
					// The schema is the user name upper-cased, for example ccuser gives CCUSER,
					// and a null location becomes an empty string.
					if(!isOracleRACorScan) {
						// This is not needed for Oracle RAC or SCAN connection
						template = template.replace(TEMPLATE_SCHEMA, jdbcConfig.getUser().toUpperCase());
						if (jdbcConfig.getDbLoc() != null) {
							template = template.replace(TEMPLATE_LOCATION, jdbcConfig.getDbLoc());
						}
						else {
							template = template.replace(TEMPLATE_LOCATION, "");
						}
					}


					// Secure connections get sslConnection="true"; otherwise the placeholder is
					// cleared.
					if (JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType))
					{
						if (jdbcConfig.isSecure()) {
							template = template.replace(TEMPLATE_DB2_SSL, "sslConnection=\"true\"");
						}
						else {
							template = template.replace(TEMPLATE_DB2_SSL, "");				
						}
					}

					if (JdbcConfiguration.isMSSQL(dbType))
					{
						// Boolean.valueOf of the installation property yields true only for the
						// text true in any case, so a missing property writes false.
						template = template.replace(TEMPLATE_MSSQL_SEND_UNICODE_PARMS, (Boolean.valueOf(InstallationInfo.getProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL)).booleanValue()?"true":"false"));
					}	
					

					// Secure connections use the RAC URL as stored, or build a TCPS descriptor
					// from host, port and database, and add trust store connection properties.
					// Non-secure connections keep only the RAC URL, or nothing at all.
					if (JdbcConfiguration.isOracle(dbType))
					{
						if (jdbcConfig.isSecure()) {
							
							if (isOracleRACorScan) {
								String ora_url = jdbcConfig.getUrl();
								template = template.replace(TEMPLATE_ORA_URL, "URL=\""+ora_url+"\"");
							} else {
								String ora_url = "URL=\"jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCPS)(HOST="+ jdbcConfig.getDbHost() + ")(PORT=" + jdbcConfig.getDbPort() + "))(CONNECT_DATA=(SERVICE_NAME=" + jdbcConfig.getDatabase() + ")))\"";
								template = template.replace(TEMPLATE_ORA_URL, ora_url);
							}							
							
							// Uses the trust store values captured by setParms, so they are empty
							// strings when setParms did not run first or found no trust store.
							String ora_prop = "connectionProperties=\"oracle.net.ssl_version=1.0;javax.net.ssl.trustStoreType=JKS;javax.net.ssl.trustStore="+ trustStore + ";javax.net.ssl.trustStorePassword=" + trustStorePassword + "\"";
							template = template.replace(TEMPLATE_ORA_PROP, ora_prop);
						}
						else {
							
							if (isOracleRACorScan) {
								String ora_url = jdbcConfig.getUrl();
								template = template.replace(TEMPLATE_ORA_URL, "URL=\""+ora_url+"\"");
							}
							else {
								template = template.replace(TEMPLATE_ORA_URL, "");
							}

							template = template.replace(TEMPLATE_ORA_PROP, "");				
						}
					}										
					
					// The same data source text is also written for CCWebClientServer when that
					// directory exists; a write failure is logged.
					try{
						FileUtil.writeToFile(dataSourceFile, template);
						
						//For NWC Core
						logger.info("Configuring Web Server data source for  NWC...");
						File temp = new File("../web/wlp/usr/servers/CCWebClientServer");
						if ((temp != null) && (temp.exists())) {
							FileUtil.writeToFile(dataSourceFileNWCDevServer, template);
						}
					}catch(Exception e){
						logger.error("Error while writing to "+dataSourceFile);
						logger.error(e);
						logger.error(e.getMessage());
					}
				}else{
					logger.error("JDBC configuration not found for DB Type: "+dbType);			
				}
			}else{
				logger.info("Content of tempate is empty for  DB Type: "+dbType);
			}
		}else{
			logger.info("No template found for DB Type: "+dbType);
		}
		
		
	 	
	}

	/**
	 * Reads the engine connector ports, writes all configuration through setParms, then launches
	 * the server. Any exception from setParms propagates, and the server is then not launched.
	 */
	public void start(WebContainerConfig config) throws IOException,
			IllegalAccessException, InstantiationException,
			ClassNotFoundException, Exception {
		EngineConnection enggConn = new EngineConnection();
		
		String jdmkHttpPort = enggConn.getHttpConnectorPort() + "";
		String jdmkSecureHttpPort = "0";		
		try{
			// If the secure connector port cannot be read, "0" is passed on and stored in
			// bootstrap.properties as is.
			jdmkSecureHttpPort = enggConn.getSecureHttpConnectorPort() + "";
		}catch(Throwable e){
		}

		setParms(config, jdmkHttpPort, jdmkSecureHttpPort);

		startWebAppServer();

	}

	

	/**
	 * Launches the server through a WLPStarter named WebAppServerStarter; started is set once
	 * start() returns without throwing.
	 */
	void startWebAppServer() throws Exception {
		WLPStarter starter = new WLPStarter();
		starter.setName("WebAppServerStarter");
		starter.start();

		started = true;

	}

	/**
	 * Launches a WLPStopper and clears started right after starting it, without waiting for a
	 * result.
	 */
	public void stop() throws Exception {
		WLPStopper stopper = new WLPStopper();
		stopper.start();
		started = false;
	}

	boolean isStarted() {
		return started;
	}

	int getPort() {
		// not using the configs now
		int temp = 0;
		return temp;
	}

	int getSecurePort() {
		// not using the configs now
		int temp = 0;
		return temp;
	}
	
	boolean isSecureStarted() {
		// not using the configs now
		boolean temp = false;
		return temp;
	}

	/**
	 * Decides whether to redeploy by comparing the last-modified time of the CDBrowser.jar
	 * extracted under ../jetty/work with the entry time of the same jar inside cdbrowser.war. Any
	 * difference means deploy. Any exception, including a missing entry, also answers true. A
	 * missing extracted jar gives lastModified 0, which normally differs from the entry time.
	 */
	public static boolean shouldWeDeploy(WebContainerConfig config) {

		try {
			File f = new File("../jetty/work/Jetty__" + config.getHttpPort() + "__cdbrowser" + "/webapp" + "/WEB-INF/lib/CDBrowser.jar");
			long l = f.lastModified();

			f = new File("../jetty/webapps/cdbrowser.war");
			JarFile jf = new JarFile(f);
			ZipEntry ze = jf.getEntry("WEB-INF/lib/CDBrowser.jar");

			long ll = ze.getTime();

			return l != ll;
		} catch (Exception e) {
			return true;
		}
	}
	
	/**
	 * Returns true only when the store file exists and JKSUtil can read it, using the one password
	 * for both store and key. A null path or password, or any other error, yields false.
	 */
	private boolean checkStore(String storeType, String storeFile, String storePass) {
		boolean canRead = false;
		
		try {
			File keyStoreFile = new File(storeFile);
			if (keyStoreFile.exists()) {
				JKSUtil jksUtil = new JKSUtil();
				canRead = jksUtil.canRead(storeFile, storePass.toCharArray(), storePass.toCharArray());
			}
		}
		catch (Throwable e) {
		}
		
		return canRead;
	}	

	class RunWebContainer implements Runnable {
		public RunWebContainer() {
		}

		public void run() {
		}
	}
}

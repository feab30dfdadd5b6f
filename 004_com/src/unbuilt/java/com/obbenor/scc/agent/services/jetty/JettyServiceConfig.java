/*
 * Reads Jetty server settings from an XML document rooted at a service element, checks the
 * required directories and fills in defaults for optional values. parse(String) builds a DOM and
 * an XPath helper over it, then runs one extractor per setting, and each extractor writes a
 * private field that the getters return. The IP and port setters edit that same DOM, reserialize
 * it into configXml and rerun the matching extractor on a new helper, so the cached field always
 * reflects the document. Those setters read configuration, which stays null until parse has run,
 * so parse must come first.
 */
package com.obbenor.scc.agent.services.jetty;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.base.ServiceConfig;
import com.obbenor.scc.agent.services.jmx.Util;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/****************************************************
 *            Jetty Service Configuration File
 *  -----------------------------------------------
 *  Jetty Service
 *  ==================
 *  ipAddress  <String value>    [Address to which services are bound]
 *  port        <numeric value>  [Host Port To which services are 
 *  											installed]
 *  javaTempDir                  [Temp Directory for java]
 *  webAppsDir                   [Directory for All Web Application]
 *	docsRootDir					 [Root Directory for serving documentation]
 *  maxThreads 		<Integer Value>  [Max Threads that the Jetty Server will have]
 *  logFile						 [Log File Path for jetty server]
 *  jettyHome					 [Root Directory of Jetty Server]
 *  cdBrowserUrl				 [CD Browser URL]
 *
 *****************************************************/


public class JettyServiceConfig extends ServiceConfig {

	private static final Logger logger = Logger.Factory.getLogger("JettyServiceConfig");

	/**
	 * Default config file name; WEBAPP_DIR is the name of a system property that overrides
	 * webAppsDir.
	 */
	public static String FILE_NAME = "JettyService.xml";
	  public static String WEBAPP_DIR = "WEBAPP_DIR";	
	
	/**
	 * Set by parse and then edited in place by the setters; both this and xpathHelper stay null
	 * until parse runs.
	 */
	Document configuration =null ;
	CachedXPathHelper xpathHelper = null;
	
	private int jettyServerPort;
	private int secureServerPort;
	private String ipAddress;
	private int maxThreads;
	private int maxIdleTimeMs;
	private String javaTempDir;
	private String webAppsDir;
	private String  docsRootDir;
	private String logFile;
	private String jettyHome;
	private String cdBrowserURL;
	/**
	 * Filled from a comma-separated element; an empty array when that element is absent.
	 */
	private String[] excludeCipherSuites;
	
	//false when the configuration has no secure port
	private boolean validConfig=true;

	//----------------------------------------------------------------
 	// Getter Methods
	//----------------------------------------------------------------
	public String getCdBrowserURL() {
		return cdBrowserURL;
	}
	public String getLogFile() {
		return logFile;
	}
	public String getDocsRootDir() {
		return docsRootDir;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public String getJavaTempDir() {
		return javaTempDir;
	}
	public String getJettyHome() {
		return jettyHome;
	}
	public int getMaxThreads() {
		return maxThreads;
	}

	public String getWebAppsDir() {
		return webAppsDir;
	}
	
	public boolean getValidConfig(){
		return validConfig;
	}
	
	//----------------------------------------------------------------
 	// Variables
	//----------------------------------------------------------------
	
	public static final String SERVICE = "service";
	public static final String PORT = "port";
	public static final String SECURE_PORT = "securePort";
	public static final String IP_ADDRESS = "ipAddress";	
	public static final String JAVA_TEMP_DIR = "javaTempDir";
	public static final String WEB_APPS_DIR = "webAppsDir";
	public static final String DOCS_ROOT_DIR = "docsRootDir";		
	public static final String MAX_THREADS = "maxThreads";	
	public static final String LOG_FILE = "logFile";
	public static final String JETTY_HOME = "jettyHome";
	public static final String CD_BROWSER_URL = "cdBrowserUrl";
	public static final String MAX_IDLE_TIME = "maxIdleTimeMs";
	public static final String EXCLUDE_CIPHER_SUITES = "excludeCipherSuites";
  
	//----------------------------------------------------------------
	// XPATHs
	//----------------------------------------------------------------
	public static final String X_SERVICE = "/"+SERVICE;
	/**
	 * The X_ paths are absolute and sit directly under the root service element, while getNode
	 * matches a tag name at any depth.
	 */
	public static final String X_PORT    = X_SERVICE+"/"+PORT;
	public static final String X_SECURE_PORT    = X_SERVICE+"/"+SECURE_PORT;	
	public static final String X_IP_ADDRESS    = X_SERVICE+"/"+IP_ADDRESS;	
	public static final String X_JAVA_TEMP_DIR = X_SERVICE+"/"+JAVA_TEMP_DIR;
	public static final String X_WEB_APPS_DIR = X_SERVICE+"/"+WEB_APPS_DIR;	
	public static final String X_DOCS_ROOT_DIR = X_SERVICE+"/"+DOCS_ROOT_DIR;		
	public static final String X_MAX_THREADS = X_SERVICE+"/"+MAX_THREADS;	
	public static final String X_LOG_FILE = X_SERVICE+"/"+LOG_FILE;	
	public static final String X_JETTY_HOME = X_SERVICE+"/"+JETTY_HOME;
	public static final String X_CD_BROWSER_URL = X_SERVICE+"/"+CD_BROWSER_URL;
	public static final String X_MAX_IDLE_TIME = X_SERVICE+"/"+MAX_IDLE_TIME;
	public static final String X_EXCLUDE_CIPHER_SUITES = X_SERVICE+"/"+EXCLUDE_CIPHER_SUITES;
	
	/**
	 * Constructor
	 * @param configFilePath
	 * @param configXml
	 */
	public JettyServiceConfig(String configFilePath, String configXml) {
		super(configFilePath, configXml);
	}

	/**
	 * Constructor
	 * @param configFilePath
	 */
	public JettyServiceConfig(String configFilePath) {
		super(configFilePath);
	}
	
	
	/**
	 * Returns the first child of the first element with the given tag name,
	 * or null if there is none.
	 */
	protected Node getNode(String element) {
		Node node =null;
		NodeList nl = configuration.getElementsByTagName(element);
		if(null!=nl) {
			if(null!=nl.item(0))
			  node = nl.item(0).getFirstChild();
			else
				return null;
		}else{
			return null;
		}
		return node;
	}
	
	@Override
	public void parse(String xml) throws SCCException {
	   
		
		// Every Throwable, including the SCCExceptions that the required-field extractors throw,
		// is logged and rethrown as a CJTY002E SCCException with the original as its cause.
		try {
			// apply XML parsing to convert configXml to properties
			configXml = xml;

			//Get the Document object
			configuration = XMLUtil.getDocument(xml);
			
			//CachedXpathHelper for reading values from the document
			xpathHelper = new  CachedXPathHelper(configuration);

			extractPort(xpathHelper);
			extractIpAddress(xpathHelper);
			// jettyHome must be extracted before extractLogFileName runs, because the default log
			// path is built from it.
			extractJettyHome(xpathHelper);
			extractDocsRoot(xpathHelper);
			extractJavaTempDir(xpathHelper);
			extractLogFileName(xpathHelper);			
			extractMaxThreadCount(xpathHelper);			
			extractWebAppsDir(xpathHelper);
			extractCDBrowserURL(xpathHelper);
			extractSecurePort(xpathHelper);
			extractMaxIdleTime(xpathHelper);
			extractExcludeCipherSuites(xpathHelper);
			

			
			
		} catch (Throwable e) {
			// if anything goes wrong, wrap it in an exception and throw it
		  logger.error(new EngineMessage("CJTY002E"), e);
			throw new SCCException(new EngineMessage("CJTY002E"), e);
		}

	}
	
	private void extractPort(CachedXPathHelper xPathHelper) {
		// A missing element leaves the previous value in place, which is 0 before anything has
		// been read.
		Integer temp = xPathHelper.getInteger(X_PORT);
		if(null!=temp)
		jettyServerPort = temp.intValue();
		
	}
	private void extractSecurePort (CachedXPathHelper xPathHelper) {
		// A missing secure port clears validConfig; nothing in this class sets it back to true.
		Integer temp = xPathHelper.getInteger(X_SECURE_PORT);
		if(null!=temp)
		secureServerPort = temp.intValue();
		else
			validConfig =false;
	}
	private void extractIpAddress(CachedXPathHelper xPathHelper)
	{
		ipAddress = xPathHelper.getStringVal(X_IP_ADDRESS);
		if(null==ipAddress || ipAddress.trim().equals("")) {
			ipAddress="0.0.0.0";
		}
	}
	
	private void extractJettyHome(CachedXPathHelper xPathHelper) throws SCCException
	{

		// Required: a blank value throws CJTY014E, and a path that does not exist on disk throws
		// CJTY016E.
		jettyHome = xPathHelper.getStringVal(X_JETTY_HOME);
		if(null!=jettyHome && !jettyHome.trim().equals("")) {
			File temp = new File(jettyHome);
			if(!temp.exists()) {
				throw new SCCException(new EngineMessage("CJTY016E"));
			}
		}else{
			throw new SCCException(new EngineMessage("CJTY014E"));	
		}	
	}

	private void extractDocsRoot(CachedXPathHelper xPathHelper) throws SCCException
	{

		docsRootDir = xPathHelper.getStringVal(X_DOCS_ROOT_DIR);
		if(null==docsRootDir || docsRootDir.trim().equals("")) {
			// docsRootDir, javaTempDir and cdBrowserURL are required; a null or blank value throws
			// that field's own message code.
			throw new SCCException(new EngineMessage("CJTY011E"));
		}
	}

	private void extractWebAppsDir(CachedXPathHelper xPathHelper) throws SCCException

	{
		webAppsDir = xPathHelper.getStringVal(X_WEB_APPS_DIR);
		// The system property replaces the XML value even when the XML has one. A property set to
		// a blank string therefore fails the check below.
		String systemSetting = System.getProperty(WEBAPP_DIR);
		if(systemSetting != null) webAppsDir = systemSetting;

		if(null==webAppsDir || webAppsDir.trim().equals("")) {
			throw new SCCException(new EngineMessage("CJTY012E"));
		}
	
	}
	private void extractJavaTempDir(CachedXPathHelper xPathHelper) throws SCCException
	{
		javaTempDir = xPathHelper.getStringVal(X_JAVA_TEMP_DIR);
		if(null==javaTempDir || javaTempDir.trim().equals("")) {
			throw new SCCException(new EngineMessage("CJTY013E"));
		}
	}
	private void extractCDBrowserURL(CachedXPathHelper xPathHelper) throws SCCException
	{
		cdBrowserURL = xPathHelper.getStringVal(X_CD_BROWSER_URL);
		if(null==cdBrowserURL || cdBrowserURL.trim().equals("")) {
			throw new SCCException(new EngineMessage("CJTY018E"));
		}
	}
	private void extractLogFileName(CachedXPathHelper xPathHelper)
	{
		logFile = xPathHelper.getStringVal(X_LOG_FILE);
		if(null==logFile || logFile.trim().equals("")) {
			// Example: jettyHome /opt/jetty gives /opt/jetty + Constants.FILE_SEP + jettylog.txt.
			logFile=jettyHome+Constants.FILE_SEP+"jettylog.txt";
			logger.warn(new EngineMessage("CJTY015W", logFile));
		}		
	}
	
	private void extractMaxThreadCount(CachedXPathHelper xPathHelper)
	{
		Integer temp = xPathHelper.getInteger(X_MAX_THREADS);
		// Only missing or zero values fall back to 5, so a negative count passes through
		// unchanged.
		if(null==temp || temp.intValue()==0)
		{
			maxThreads = 5;
			logger.warn(new EngineMessage("CJTY017W",maxThreads+""));
		}
		else{
			maxThreads = temp.intValue();
			
		}
		
		
	}

	private void extractMaxIdleTime(CachedXPathHelper xPathHelper)
	{
		Integer temp = xPathHelper.getInteger(X_MAX_IDLE_TIME);
		// As with the port, a missing element keeps the prior value; the 60000 ms default applies
		// only while that value is still 0.
		if(null!=temp)
		maxIdleTimeMs = temp.intValue();
		if(maxIdleTimeMs==0) {
			maxIdleTimeMs=60000;
			logger.warn(new EngineMessage("CJTY020E",maxIdleTimeMs+""));
		}
	}
	private void extractExcludeCipherSuites(CachedXPathHelper xPathHelper)
	{
		String ciphers = xPathHelper.getStringVal(X_EXCLUDE_CIPHER_SUITES);
		if (null != ciphers) {
			// Entries are not trimmed, so "A, B" yields "A" and " B".
			excludeCipherSuites = ciphers.split(",");
		}
		else {
			excludeCipherSuites = new String[0];
		}
	}
	
	public void initialize() throws Exception {
		
		// read() comes first so that parse() has configuration text to work on.
		read();
		parse();
	}
	
	public void checkPort() throws ServiceConfigurationException {
		// Checks only the plain HTTP port; secureServerPort is not checked here.
		if (Util.isPortInUse(jettyServerPort))
			throw new ServiceConfigurationException(new EngineMessage("CJTY005E",  "" + jettyServerPort));
	}
	
	public void setPort(String portNo) throws Exception
	{
		// A non-numeric string throws NumberFormatException before the document is touched.
		int temp = Integer.parseInt(portNo);
		setPort(temp);
	}
	
	public void setIpAddress(String ipAddr) throws Exception
	{
		try{
			// There are three cases: an existing text node is overwritten in place, an empty
			// element gets text content, and a missing element is created and appended under the
			// document's first child.
			Node ipNode = getNode(IP_ADDRESS);
			if(ipNode !=null)
			  ipNode.setNodeValue(ipAddr);
			else{
				NodeList nl = configuration.getElementsByTagName(IP_ADDRESS);
				if(null!=nl) {
					if(null!=nl.item(0)) {
					  Node node = nl.item(0).getFirstChild();
					  if(node==null){
							nl.item(0).setTextContent(ipAddr);
					  }
					}else{
						ipNode = configuration.createElement(IP_ADDRESS);
						if(ipNode!=null){
							ipNode.setTextContent(ipAddr);
						}
						Node firstCh = configuration.getFirstChild();
						firstCh.appendChild(ipNode);
					}
				}
			}
			// The document is reserialized so configXml matches the edit, and extractIpAddress
			// rereads the value, so a blank argument is stored in the document but cached as
			// 0.0.0.0.
			configXml = XMLUtil.documentToString(configuration); 
			CachedXPathHelper xpathH = new CachedXPathHelper(configuration);
			extractIpAddress(xpathH);	
		}catch(Throwable t)
		{
			logger.error("Error while saving IP Address",t);
			t.printStackTrace();
			// Failures come out unchecked, as a RuntimeException wrapping the cause, rather than
			// as a declared exception.
			throw new RuntimeException(t);
		}
	}
	public void setPort(int portNo) throws Exception
	{
			// An empty port element gets text content, and a missing one is created. The cached
			// field is refreshed from the document, not from the argument.
			Node portNode = getNode(PORT);
			if(portNode !=null)
			  portNode.setNodeValue(portNo+"");
			else{
				Node el = configuration.getElementsByTagName(PORT).item(0);
				if(el==null){
					el = configuration.createElement(PORT);
					// A new port element goes under the document element, whereas setIpAddress
					// appends under getFirstChild().
					configuration.getDocumentElement().appendChild(el);
				}
				el.setTextContent(portNo+"");
			}
			configXml = XMLUtil.documentToString(configuration); 
			CachedXPathHelper xpathH = new CachedXPathHelper(configuration);
			extractPort(xpathH);
	}
	
	public void setSecurePort(String securePortNo) throws Exception
	{
		// A null string becomes port 0 rather than throwing.
		int temp=0;
		if(securePortNo!=null)
		{
		 temp = Integer.parseInt(securePortNo);
		}
		setSecurePort(temp);
		
	}
	public void setSecurePort(int securePortNo) throws Exception
	{
			// Only an existing, non-empty securePort element is updated. Otherwise the document
			// stays as it was, and the re-extract below keeps the old field value or clears
			// validConfig.
			Node portNode = getNode(SECURE_PORT);
			if(portNode !=null)
			portNode.setNodeValue(securePortNo+"");
			configXml = XMLUtil.documentToString(configuration); 
			CachedXPathHelper xpathH = new CachedXPathHelper(configuration);
			extractSecurePort(xpathH);
	}	
	public int getPort()
	{
		return this.jettyServerPort;
	}
	public int getSecurePort()
	{
		return this.secureServerPort;
	}

	public int getMaxIdleTimeMs(){
		return this.maxIdleTimeMs;
	}
	
	public String getIPAdress()
	{
		return ipAddress;
		
	}
	
	/**
	 * These directories are fixed relative paths and are not read from the configuration.
	 */
	public String getWebStartDir() {
		return "../jetty/webstart"; 
	}
	
	public String getLibDir() {
		return "../lib";
	}
	
	public String getLogDir() {
		return "../log";
	}
	
	public String getWebReportOutputDir() {
		return "../jetty/work/tmp";
	}

	public String[] getExcludeCipherSuites() {
		return excludeCipherSuites;
	}

	/**
	 * Changes only the field; the document and configXml keep the old list, and a later parse
	 * replaces this value.
	 */
	public void setExcludeCipherSuites(String[] excludeCipherSuites) {
		this.excludeCipherSuites = excludeCipherSuites;
	}
}

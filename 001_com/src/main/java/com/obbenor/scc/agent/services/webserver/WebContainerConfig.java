/*
 * Holds the web container service settings that are read from an XML document. parse(String)
 * builds a DOM and an XPath helper from the text, then copies the HTTP port, listen address, CD
 * browser URL, HTTPS port and auto-stop flag into fields, using defaults where a value is blank.
 * Each setter edits the text of the matching element in that same DOM, serializes the document
 * back into configXml and reruns the matching extract method, so the field follows the XML. The
 * setters use configuration, which is assigned only in parse(String), so parsing must happen
 * before any setter is called.
 */
package com.obbenor.scc.agent.services.webserver;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.ServiceConfig;
import com.obbenor.scc.agent.services.jmx.Util;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebContainerConfig extends ServiceConfig {
	private static final Logger logger = Logger.Factory.getLogger("WebContainerConfig");

	public static String FILE_NAME="webContainer.xml";

	/**
	 * DOM of the last parsed XML, null until parse(String) runs; the setters change it in place.
	 */
	Document configuration = null;
	CachedXPathHelper xpathHelper = null;

	// field variables
	private int httpPort;
	private int httpsPort;
	/**
	 * parse does not read this value, so it stays 366 unless setDaysOfDefaultHistoryToShow
	 * re-extracts it from the DOM.
	 */
	private int defaultDaysOfHistory = 366;
	private String listenAddress = Util.LISTEN_ON_ALL_ADDRESSES;	//resticts server listener to one incoming address
	private String cdBrowserURL;
	private String autoStopWithEngine;

    /**
     * Becomes false whenever the last extractSecurePort found no integer httpsPort, and true again
     * once one is found.
     */
    private boolean validConfig = true;

	public String getCdBrowserURL(){
		return this.cdBrowserURL;
	}

	/**
	 * Returns the same field as getListeningAddress.
	 */
	public String getIpAddress(){
		return this.listenAddress;
	}

	public boolean getValidConfig(){
		return this.validConfig;
	}


	// XML tags
	public static final String SERVICE = "service";
	public static final String HTTP_PORT = "httpPort";
	public static final String SECURE_HTTP_PORT = "httpsPort";
	public static final String lISTEN_ADDRESS = "host";
	public static final String CD_BROWSER_URL = "cdBrowserUrl";
	public static final String AUTO_STOP_WITH_ENGINE = "autoStopWithEngine";



	// XML XPATH	
	public static final String X_SERVICE = "/" + SERVICE;
	public static final String X_HTTP_PORT = X_SERVICE + "/" + HTTP_PORT;
	public static final String X_SECURE_HTTP_PORT = X_SERVICE + "/" + SECURE_HTTP_PORT;
	public static final String X_LISTEN_ADDRESS = X_SERVICE + "/" + lISTEN_ADDRESS;
	public static final String X_CD_BROWSER_URL = X_SERVICE + "/" + CD_BROWSER_URL;
	public static final String X_AUTO_STOP_WITH_ENGINE = X_SERVICE + "/" + AUTO_STOP_WITH_ENGINE;
	public static final String DEFAULT_DAYS_OF_HISTORY = "DEFAULT_DAYS_OF_HISTORY";
	public static final String X_DEFAULT_DAYS_OF_HISTORY = X_SERVICE + "/" + DEFAULT_DAYS_OF_HISTORY;


	public WebContainerConfig(String configFilePath, String configXml) {
		super(configFilePath,configXml);
	}

	public WebContainerConfig(String configFilePath) {
		super(configFilePath);
	}

	/**
	 * Finds the first element with this tag anywhere in the document and returns its first child,
	 * which for <httpPort>8080</httpPort> is the text node "8080". It returns null when the
	 * element is absent or has no children.
	 */
	protected Node getNode(String element){
		NodeList nl = configuration.getElementsByTagName(element);
		if(null != nl){
			if(null!=nl.item(0)){
				Node node = nl.item(0).getFirstChild();
				return node;
			}
			else return null;
		}
		else return null;
	}

	@Override
	public void parse(String xml) throws SCCException {

		try {
			configXml = xml;
			configuration = XMLUtil.getDocument(xml);
			xpathHelper = new CachedXPathHelper(configuration);
			extractHttpPort(xpathHelper);
			extractListenAddress(xpathHelper);
			// In the admin center the URL is never read, so cdBrowserURL keeps its earlier value
			// (null on a first parse). Elsewhere a blank URL throws, which skips the HTTPS port
			// and auto-stop extraction.
			if(!SCCAgentContext.isAdminCenter())
				extractCDBrowserURL(xpathHelper);
			extractSecurePort(xpathHelper);
			extractAutoStop(xpathHelper);
		} catch (Throwable e) {
			logger.error(new EngineMessage("CWAS002E"), e);
			throw new SCCException(new EngineMessage("CWAS002E"), e);
		}

	}

	private void extractAutoStop(CachedXPathHelper xPathHelper) {
		this.autoStopWithEngine = xPathHelper.getStringVal(X_AUTO_STOP_WITH_ENGINE);
		// A missing or blank value falls back to the string "true"; other text is stored
		// unchecked.
		if(null == this.autoStopWithEngine || this.autoStopWithEngine.trim().equals(""))
			this.autoStopWithEngine = "true";
	}

	private void extractHttpPort(CachedXPathHelper xPathHelper){
		Integer temp = xPathHelper.getInteger(X_HTTP_PORT);
		// When the XPath lookup yields no integer, the previous port is kept, which is 0 on a new
		// instance.
		if(null != temp)
			this.httpPort = temp;
	}

	private void extractSecurePort(CachedXPathHelper xPathHelper) {
		Integer temp = xPathHelper.getInteger(X_SECURE_HTTP_PORT);
		// validConfig reflects only the presence of an integer HTTPS port; the HTTP port does not
		// affect it.
		if (null != temp) {
			this.httpsPort = temp;
			this.validConfig = true;
		} else {
			this.validConfig = false;
		}
	}

	private void extractListenAddress(CachedXPathHelper xPathHelper) {
		this.listenAddress = xPathHelper.getStringVal(X_LISTEN_ADDRESS);
		if(null == this.listenAddress || this.listenAddress.trim().equals(""))
			this.listenAddress = Util.LISTEN_ON_ALL_ADDRESSES;
	}

	private void extractCDBrowserURL(CachedXPathHelper xPathHelper) throws SCCException {
		this.cdBrowserURL = xPathHelper.getStringVal(X_CD_BROWSER_URL);
		if(null == this.cdBrowserURL || this.cdBrowserURL.trim().equals("")){
			throw new SCCException(new EngineMessage("CWAS018E"));
		}
	}

	private void extractDefaultDaysOfHistory(CachedXPathHelper xPathHelper) throws SCCException {
		Integer temp = xPathHelper.getInteger(X_DEFAULT_DAYS_OF_HISTORY);
		if(null != temp){
			this.defaultDaysOfHistory = temp;
		}
	}

	/**
	 * Reads the configuration and parses it
	 * @throws Exception
	 */
	public void initialize() throws Exception{
		read();
		parse();		
	}

	/**
	 * Only the plain HTTP port is checked; the HTTPS port is not.
	 */
	public void checkPort() throws ServiceConfigurationException {
		if (Util.isPortInUse(this.httpPort)) {
			throw new ServiceConfigurationException(new EngineMessage(
					"CWAS005E", "" + this.httpPort));
		}
	}

	public void setPort(String portNo) throws Exception {
		// Throws NumberFormatException for input that is null or not numeric, such as "80a",
		// before the DOM is touched.
		int temp = Integer.parseInt(portNo);
		setHttpPort(temp);
	}

	/**
	 * Sets the IP Address
	 * @throws Exception
	 */
	public void setIpAddress(String ipAddr) throws Exception {
		try
		{
			// There are three cases: an existing text node gets the new value, an empty
			// listen-address element gets text content, or a missing element is created and
			// appended.
			Node ipNode  = getNode(lISTEN_ADDRESS);
			if(ipNode != null)
				ipNode.setNodeValue(ipAddr);
			else{
				//create the element
				NodeList nl = configuration.getElementsByTagName(lISTEN_ADDRESS);
				if(null != nl){
					if(null!=nl.item(0)){
						Node node = nl.item(0).getFirstChild();
						if (node == null) {
							nl.item(0).setTextContent(ipAddr);  
						}
					}
					else{
						ipNode = configuration.createElement(lISTEN_ADDRESS);
						if(ipNode!=null){
							ipNode.setTextContent(ipAddr);
						}
						// The new element goes under the document's first child, which is expected
						// to be the service root.
						Node firstCh= configuration.getFirstChild();
						firstCh.appendChild(ipNode);
					}
				}
			}

			// The XML is re-serialized and the value re-extracted, so a blank ipAddr leaves the
			// XML blank while the field becomes LISTEN_ON_ALL_ADDRESSES.
			configXml = XMLUtil.documentToString(configuration);
			CachedXPathHelper xpathH = new CachedXPathHelper(this.configuration);
			extractListenAddress(xpathH);

		}
		catch (Throwable t) {
			  logger.error("Error while saving IP Address", t);
			  t.printStackTrace();
			  throw new RuntimeException(t);
		  }
	}

	/**
	 * Sets the http port 
	 * @param portNo
	 * @throws Exception
	 */
	public void setHttpPort(int portNo) throws Exception{
		// getNode returns null for a missing or empty httpPort element, so this call then throws
		// NullPointerException.
		Node portNode = getNode(HTTP_PORT);
		portNode.setNodeValue(portNo + "");
		configXml = XMLUtil.documentToString(configuration);
		CachedXPathHelper xpathH = new CachedXPathHelper(this.configuration);
		extractHttpPort(xpathH);
	}

	/**
	 * Sets the days of history to show on default activity view
	 * @param daysOfDefaultHistoryToShow
	 * @throws Exception
	 */
	public void setDaysOfDefaultHistoryToShow(int daysOfDefaultHistoryToShow ) throws Exception{
		// As in setHttpPort, a missing or empty element leads to NullPointerException here.
		Node daysNode = getNode(DEFAULT_DAYS_OF_HISTORY);
		daysNode.setNodeValue(daysOfDefaultHistoryToShow + "");
		configXml = XMLUtil.documentToString(configuration);
		CachedXPathHelper xpathH = new CachedXPathHelper(this.configuration);
		extractDefaultDaysOfHistory(xpathH);
	}

	/**
	 * Sets whether to auto stop with engine or not.
	 * @param autoStopTrueFalse
	 * @throws Exception
	 */
	public void setAutoStopWithEngine(String autoStopTrueFalse ) throws Exception{
		Node autoStopNode = getNode(AUTO_STOP_WITH_ENGINE);
		autoStopNode.setNodeValue(autoStopTrueFalse + "");
		configXml = XMLUtil.documentToString(configuration);
		CachedXPathHelper xpathH = new CachedXPathHelper(this.configuration);
		extractAutoStop(xpathH);
	}



	 public void setSecureHttpPort(String securePortNo) throws Exception {
		 // A null argument becomes port 0 instead of failing to parse.
		 int temp = 0;
		 if(securePortNo != null)
		 {
		  temp = Integer.parseInt(securePortNo);
		 }
		 setSecurePort(temp);
	 }

	/**
	 * Sets the https port 
	 * @param securePortNo
	 * @throws Exception
	 */
	public void setSecurePort(int securePortNo) throws Exception{
		Node portNode = getNode(SECURE_HTTP_PORT);
		// With no httpsPort text node the DOM is left unchanged, and the re-extraction below then
		// sets validConfig to false.
		if(portNode!=null)
			portNode.setNodeValue(securePortNo + "");
        configXml = XMLUtil.documentToString(configuration);
		CachedXPathHelper xpathH = new CachedXPathHelper(this.configuration);
		extractSecurePort(xpathH);

	}

	public int getHttpPort(){
		return this.httpPort;
	}

	public int getSecureHttpPort(){
		return this.httpsPort;
	}

	public int getDefaultDaysOfHistory(){
		return this.defaultDaysOfHistory;
	}

	public String getListeningAddress(){
		return this.listenAddress;
	}

	public String getAutoStopWithEngine(){
		return this.autoStopWithEngine;
	}

}

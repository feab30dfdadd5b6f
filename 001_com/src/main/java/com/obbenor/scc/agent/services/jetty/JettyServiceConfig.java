/*
 * Loads the Jetty service's XML configuration into typed fields and lets callers change the port,
 * secure port and IP address in place. parse builds a DOM document and an XPath helper from the
 * XML, then runs the extract methods. Each extract method reads one child of /service, fills a
 * field, and either applies a default or throws SCCException when a required value is blank. The
 * setters edit the same DOM, re-serialise it into configXml and re-run the matching extract
 * method, so the document, configXml and the fields stay in step. configuration is assigned only
 * in parse, so parse (directly or through initialize) must run before getNode or any setter.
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

public class JettyServiceConfig extends ServiceConfig {
    private static final Logger logger = Logger.Factory.getLogger("JettyServiceConfig");
    /**
     * Name of the configuration file; the migration in WebContainerConfigGenerator reads a file
     * with the same literal name.
     */
    public static String FILE_NAME = "JettyService.xml";
    /**
     * Name of a JVM system property that, when set, overrides the webAppsDir element in
     * extractWebAppsDir.
     */
    public static String WEBAPP_DIR = "WEBAPP_DIR";
    /**
     * DOM built from configXml in parse; the setters edit it in place and serialise it back into
     * configXml.
     */
    Document configuration = null;

    /**
     * Helper over configuration, built in parse; the setters build a fresh helper after each edit
     * instead of reusing this one.
     */
    CachedXPathHelper xpathHelper = null;

    // Configuration information
    private int jettyServerPort;
    private int secureServerPort;
    private String ipAddress;
    private int maxThreads;
    private int maxIdleTimeMs;
    private String javaTempDir;
    private String webAppsDir;
    private String docsRootDir;
    private String logFile;
    private String jettyHome;
    private String cdBrowserURL;
    private String[] excludeCipherSuites;
    private boolean dirAllowed;

    /**
     * Starts true, then extractSecurePort sets it on every parse and every secure port change.
     */
    private boolean validConfig = true;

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

    /**
     * XPath root; each X_ constant below is this root plus one child element, e.g. X_PORT is
     * "/service/port".
     */
    public static final String X_SERVICE = "/service";

    public static final String X_PORT = X_SERVICE + "/" + PORT;

    public static final String X_SECURE_PORT = X_SERVICE + "/" + SECURE_PORT;

    public static final String X_IP_ADDRESS = X_SERVICE + "/" + IP_ADDRESS;

    public static final String X_JAVA_TEMP_DIR = X_SERVICE + "/" + JAVA_TEMP_DIR;

    public static final String X_WEB_APPS_DIR = X_SERVICE + "/" + WEB_APPS_DIR;

    public static final String X_DOCS_ROOT_DIR = X_SERVICE + "/" + DOCS_ROOT_DIR;

    public static final String X_MAX_THREADS = X_SERVICE + "/" + MAX_THREADS;

    public static final String X_LOG_FILE = X_SERVICE + "/" + LOG_FILE;

    public static final String X_JETTY_HOME = X_SERVICE + "/" + JETTY_HOME;

    public static final String X_CD_BROWSER_URL = X_SERVICE + "/" + CD_BROWSER_URL;

    public static final String X_MAX_IDLE_TIME = X_SERVICE + "/" + MAX_IDLE_TIME;

    public static final String X_EXCLUDE_CIPHER_SUITES = X_SERVICE + "/" + EXCLUDE_CIPHER_SUITES;

    /**
     * Read straight in parse: only the text "true", in any case, turns dirAllowed on; a missing
     * element or any other text leaves it false.
     */
    public static final String X_DIR_ALLOWED = X_SERVICE + "/dirAllowed";

    /**
     * @return the cdBrowserURL
     */
    public String getCdBrowserURL() {
        return cdBrowserURL;
    }

    public String getLogFile() {
        return logFile;
    }

    /**
     * @return the docsRootDir
     */
    public String getDocsRootDir() {
        return docsRootDir;
    }

    /**
     * @return the ipAddress
     */
    public String getIpAddress() {
        return ipAddress;
    }

    public String getJavaTempDir() {
        return javaTempDir;
    }

    /**
     * @return the jettyHome
     */
    public String getJettyHome() {
        return jettyHome;
    }

    /**
     * @return the maxThreads
     */
    public int getMaxThreads() {
        return maxThreads;
    }

    /**
     * @return the webAppsDir
     */
    public String getWebAppsDir() {
        return webAppsDir;
    }

    public boolean getValidConfig() {
        return validConfig;
    }

    public JettyServiceConfig(String configFilePath, String configXml) {
        super(configFilePath, configXml);
    }

    public JettyServiceConfig(String configFilePath) {
        super(configFilePath);
    }

    /**
     * Searches the whole document for the tag, not only under /service, and returns the first
     * child of the first match, normally its text node. The result is null both when the element
     * is missing and when it is empty, so the setters look the element up again to tell these
     * cases apart.
     */
    protected Node getNode(String element) {
        NodeList nl = configuration.getElementsByTagName(element);
        if (null != nl) {
            if (null != nl.item(0)) {
                Node node = nl.item(0).getFirstChild();
                return node;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Stores configXml before parsing, so it holds the last XML given even when parsing then
     * fails. Any Throwable, including the SCCException from a blank required element, is logged
     * and rethrown wrapped in a new SCCException.
     */
    @Override
    public void parse(String xml) throws SCCException {
        try {
            configXml = xml;
            configuration = XMLUtil.getDocument(xml);
            xpathHelper = new CachedXPathHelper(configuration);

            extractPort(xpathHelper);
            extractIpAddress(xpathHelper);
            // jettyHome must be read before extractLogFileName runs, because the default log path
            // is built from it.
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
            dirAllowed = "true".equalsIgnoreCase(xpathHelper.getStringVal(X_DIR_ALLOWED));

        } catch (Throwable e) {
            logger.error(new EngineMessage("CJTY002E"), e);
            throw new SCCException(new EngineMessage("CJTY002E"), e);
        }
    }

    /**
     * When the helper returns null, jettyServerPort keeps its previous value, which is 0 on a
     * first parse.
     */
    private void extractPort(CachedXPathHelper xPathHelper) {
        Integer temp = xPathHelper.getInteger(X_PORT);
        if (null != temp) {
            jettyServerPort = temp;
        }
    }

    private void extractSecurePort(CachedXPathHelper xPathHelper) {
        // A missing secure port keeps the previous value and marks the configuration invalid.
        Integer temp = xPathHelper.getInteger(X_SECURE_PORT);
        if (null != temp) {
            secureServerPort = temp;
            validConfig = true;
        } else {
            validConfig = false;
        }
    }

    private void extractIpAddress(CachedXPathHelper xPathHelper) {
        ipAddress = xPathHelper.getStringVal(X_IP_ADDRESS);

        if (null == ipAddress || ipAddress.trim().equals("")) {
            ipAddress = "0.0.0.0";
        }
    }

    /**
     * jettyHome is required: a null, empty or whitespace-only value throws SCCException and stops
     * parse.
     */
    private void extractJettyHome(CachedXPathHelper xPathHelper) throws SCCException {
        jettyHome = xPathHelper.getStringVal(X_JETTY_HOME);

        if (null == jettyHome || jettyHome.trim().equals("")) {
            throw new SCCException(new EngineMessage("CJTY014E"));
        }
        File jettyHomeFile = new File(jettyHome);
    }

    /**
     * docsRootDir is required in the same way; a blank value aborts parse.
     */
    private void extractDocsRoot(CachedXPathHelper xPathHelper) throws SCCException {
        docsRootDir = xPathHelper.getStringVal(X_DOCS_ROOT_DIR);

        if (null == docsRootDir || docsRootDir.trim().equals("")) {
            throw new SCCException(new EngineMessage("CJTY011E"));
        }

    }

    /**
     * When the WEBAPP_DIR property is set, it replaces the XML value even if the XML has one. The
     * blank check runs after the override, so a blank property value also fails.
     */
    private void extractWebAppsDir(CachedXPathHelper xPathHelper) throws SCCException {
        webAppsDir = xPathHelper.getStringVal(X_WEB_APPS_DIR);
        String systemSetting = System.getProperty(WEBAPP_DIR);
        if (systemSetting != null) {
            webAppsDir = systemSetting;
        }
        if (null == webAppsDir || webAppsDir.trim().equals("")) {
            throw new SCCException(new EngineMessage("CJTY012E"));
        }

    }

    /**
     * javaTempDir is required; a blank value throws SCCException.
     */
    private void extractJavaTempDir(CachedXPathHelper xPathHelper) throws SCCException {
        javaTempDir = xPathHelper.getStringVal(X_JAVA_TEMP_DIR);

        if (null == javaTempDir || javaTempDir.trim().equals("")) {
            throw new SCCException(new EngineMessage("CJTY013E"));
        }

    }

    /**
     * cdBrowserURL is required; a blank value throws SCCException.
     */
    private void extractCDBrowserURL(CachedXPathHelper xPathHelper) throws SCCException {
        cdBrowserURL = xPathHelper.getStringVal(X_CD_BROWSER_URL);
        if (null == cdBrowserURL || cdBrowserURL.trim().equals("")) {
            throw new SCCException(new EngineMessage("CJTY018E"));
        }

    }

    /**
     * A blank value falls back to jettylog.txt under jettyHome and logs a warning. For example,
     * jettyHome "/opt/jetty" gives "/opt/jetty" + FILE_SEP + "jettylog.txt".
     */
    private void extractLogFileName(CachedXPathHelper xPathHelper) {
        logFile = xPathHelper.getStringVal(X_LOG_FILE);

        if (null == logFile || logFile.trim().equals("")) {
            logFile = jettyHome + Constants.FILE_SEP + "jettylog.txt";
            logger.warn(new EngineMessage("CJTY015W", logFile));
        }
    }

    /**
     * A missing value or 0 becomes 5 and logs a warning; negative values are kept as given.
     */
    private void extractMaxThreadCount(CachedXPathHelper xPathHelper) {
        Integer temp = xPathHelper.getInteger(X_MAX_THREADS);

        if (null != temp && temp != 0) {
            maxThreads = temp;
        } else {
            maxThreads = 5;
            logger.warn(new EngineMessage("CJTY017W", maxThreads + ""));
        }
    }

    /**
     * A missing element keeps the previous field value, and only a resulting 0 is replaced by
     * 60000. On a first parse, both an explicit 0 and a missing element therefore end up as 60000,
     * while negative values pass through unchanged.
     */
    private void extractMaxIdleTime(CachedXPathHelper xPathHelper) {
        Integer temp = xPathHelper.getInteger(X_MAX_IDLE_TIME);

        if (null != temp) {
            maxIdleTimeMs = temp;
        }

        if (maxIdleTimeMs == 0) {
            maxIdleTimeMs = 60000; // 1 minute
            logger.warn(new EngineMessage("CJTY020E", maxIdleTimeMs + ""));
        }
    }

    /**
     * Splits on commas without trimming, so "A, B" gives "A" and " B", and "" gives one empty
     * entry. A null from the helper gives an empty array rather than null, so callers can iterate
     * without a null check.
     */
    private void extractExcludeCipherSuites(CachedXPathHelper xPathHelper) {
        String temp = xPathHelper.getStringVal(X_EXCLUDE_CIPHER_SUITES);

        if (null != temp) {
            excludeCipherSuites = temp.split(",");
        }else{
        	excludeCipherSuites = new String[0]; // empty array
        }
    }
    /**
     * Calls the inherited read and then parse, in that order; the setters depend on the document
     * this builds.
     */
    public void initialize() throws Exception {
        read();
        parse();
    }

    /**
     * Checks only the plain HTTP port. If Util reports the port in use, it throws
     * ServiceConfigurationException carrying the port number.
     */
    public void checkPort() throws ServiceConfigurationException {
        if (Util.isPortInUse(jettyServerPort)) {
            // port is in use already
            throw new ServiceConfigurationException(new EngineMessage("CJTY005E", "" + jettyServerPort));
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException on null or non-numeric text before the
     * document is touched.
     */
    public void setPort(String portNo) throws Exception {
        int temp = Integer.parseInt(portNo);
        setPort(temp);
    }

    /**
     * Handles three cases. If the element has a text child, that child's value is replaced. If the
     * element exists but is empty, its text content is set. If there is no element, a new one is
     * created and appended to the document's first child. Any failure is logged and rethrown
     * unchecked as RuntimeException.
     */
    public void setIpAddress(String ipAddr) throws Exception {

        try {
            Node ipNode = getNode("ipAddress");
            if (ipNode != null) {
                ipNode.setNodeValue(ipAddr);
            }
            else {
                NodeList nl = configuration.getElementsByTagName("ipAddress");
                if (null != nl) {
                    if (null != nl.item(0)) {
                        Node node = nl.item(0).getFirstChild();
                        if (node == null) {
                            nl.item(0).setTextContent(ipAddr);
                        }
                    } else {
                        ipNode=configuration.createElement("ipAddress");
                        if (ipNode != null)
                            ipNode.setTextContent(ipAddr);

                        Node firstCh = configuration.getFirstChild();
                        firstCh.appendChild(ipNode);
                    }
                }
            }

            configXml = XMLUtil.documentToString(configuration);
            CachedXPathHelper xpathH = new CachedXPathHelper(configuration);
            extractIpAddress(xpathH);
        }
        catch (Throwable t) {
            logger.error("Error while saving IP Address", t);
            t.printStackTrace();
            throw new RuntimeException(t);
        } 
    }

    public void setPort(int portNo) throws Exception {
        // An empty port element gets text content, and a missing one is created. After the edit,
        // configXml and the port field are rebuilt from the document.
        Node portNode = getNode("port");
        if (portNode != null) {
            portNode.setNodeValue(portNo + "");
        } else {
            Node el = configuration.getElementsByTagName("port").item(0);
            if (el == null) {
                el = configuration.createElement("port");
                // The new element is added under the root element, which matches the /service path
                // that extractPort reads when the root is service.
                configuration.getDocumentElement().appendChild(el);
            }
            el.setTextContent(portNo + "");
        }

        configXml = XMLUtil.documentToString(configuration);
        CachedXPathHelper xpathH = new CachedXPathHelper(configuration);
        extractPort(xpathH);
    }

    /**
     * A null string becomes port 0; non-numeric text throws NumberFormatException.
     */
    public void setSecurePort(String securePortNo) throws Exception {
        int temp = 0;
        if (securePortNo != null) {
        temp = Integer.parseInt(securePortNo);
        }
        setSecurePort(temp);
    }

    /**
     * Replaces only an existing text node; an empty or missing securePort element is left as it
     * is. extractSecurePort then sets secureServerPort and validConfig from whatever the document
     * holds.
     */
    public void setSecurePort(int securePortNo) throws Exception {
        Node portNode = getNode("securePort");
        if (portNode != null) {
        portNode.setNodeValue(securePortNo + "");
        }
        configXml = XMLUtil.documentToString(configuration);
        CachedXPathHelper xpathH = new CachedXPathHelper(configuration);
        extractSecurePort(xpathH);
    }

    public int getPort() {
        return jettyServerPort;
    }

    public int getSecurePort() {
        return secureServerPort;
    }

    public int getMaxIdleTimeMs() {
        return maxIdleTimeMs;
    }

    /**
     * Returns the same field as getIpAddress.
     */
    public String getIPAdress() {
        return ipAddress;
    }
    
    public String getWebStartDir() {
        // Hard coded value
        return "../jetty/webstart";
    }    

    public String getLibDir() {
        // Hard coded value
        return "../lib";
    }

    public String getLogDir() {
        // Hard coded value
        return "../log";
    }

    public String getWebReportOutputDir() {
        // Hard coded value
        return "../jetty/work/tmp";
    }

	/**
	 * Whether the service's folders (logs, lib, reports) list their files: dirAllowed true.
	 */
	public boolean getDirAllowed() {
		return dirAllowed;
	}

	public String[] getExcludeCipherSuites() {
		return excludeCipherSuites;
	}

	/**
	 * Stores the caller's array as given; neither the document nor configXml is changed.
	 */
	public void setExcludeCipherSuites(String[] excludeCipherSuites) {
		this.excludeCipherSuites = excludeCipherSuites;
	}
}

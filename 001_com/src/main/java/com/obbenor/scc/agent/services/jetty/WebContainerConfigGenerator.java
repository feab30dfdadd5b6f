/*
 * Writes the web container service's XML configuration file into the JMX services directory.
 * generateConfigFile first migrates port and address values from an older JettyService.xml while
 * InstallationInfo has not recorded WEB_CONTAINER_CONFIGURED. It then either rewrites an existing
 * file after normalising it through updateAndValidate, or writes a default built by getConfigXml
 * or getAdminCenterConfigXml, chosen by SCCAgentContext.isAdminCenter(). The
 * WEB_CONTAINER_CONFIGURED flag ties these steps together: migration sets it, and
 * getFromFileSystem reads an existing file only once it is set.
 */
package com.obbenor.scc.agent.services.jetty;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.install.EngineServiceConfigGenerator;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.jmx.Util;

import java.io.File;

public class WebContainerConfigGenerator {
    /**
     * These three values go into generated XML, and fixRequiredElements forces them onto existing
     * files.
     */
    private static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.webserver.WebContainer";
    private static final String SERVICE_TYPE = "ServletContainer";
    private static final String SERVICE_ID = "Web Container Service";


    private static final String CONFIG_FILE_NAME = "webContainer.xml";
    private static final Logger logger = Logger.Factory.getLogger(WebContainerConfigGenerator.class);
    
    public WebContainerConfigGenerator() {
    }

    /**
     * Command-line entry point; it runs the same generation as generate().
     */
    public static void main(String[] args) {
    	new WebContainerConfigGenerator().generateConfigFile();
    }
    
    /**
     * Defaults are 58082 for HTTP and 0 for HTTPS, or 48082 and 48083 in an admin-center context.
     * Each argument overrides its default only when it is non-null and not blank. For example,
     * ("9090", "  ", null) gives httpPort 9090, keeps the default HTTPS port and listens on
     * Util.LISTEN_ON_ALL_ADDRESSES. Values are concatenated without XML escaping, so they must
     * already be valid element text.
     */
    public String getConfigXml(String aHttpPort, String aSecureHttpPort, String aListenAddress) {
        String httpPort = "58082";
        String httpsPort = "0";
        if (SCCAgentContext.isAdminCenter()) {
            httpPort = "48082";
            httpsPort = "48083";
        }
        
        String listenAddress = Util.LISTEN_ON_ALL_ADDRESSES;
        
        if (aHttpPort != null && aHttpPort.trim().length() > 0) {
            httpPort = aHttpPort;
        }
        
        if (aSecureHttpPort != null && aSecureHttpPort.trim().length() > 0) {
            httpsPort = aSecureHttpPort;
        }
        
        if (aListenAddress != null && aListenAddress.trim().length() > 0) {
            listenAddress = aListenAddress;
        }
        
        String SERVICE_CONFIG = "<service>" + "<serviceClass>" + SERVICE_CLASS + "</serviceClass>" + 
                        "<serviceId>" + SERVICE_ID + "</serviceId>" + 
                        "<serviceType>" + SERVICE_TYPE + "</serviceType>" + 
                        "<httpPort>" + httpPort + "</httpPort>" + 
                        "<httpsPort>" + httpsPort + "</httpsPort>" + 
                        "<host>" + listenAddress + "</host>" + 
                        "<cdBrowserUrl>cdbrowser</cdBrowserUrl>" + 
                        "<autoStopWithEngine>false</autoStopWithEngine>" + 
                        "</service>";
        return SERVICE_CONFIG;
    }
    
    /**
     * Uses the same override rules as getConfigXml, but its defaults do not depend on the context.
     * The output has a different serviceClass and serviceType and no cdBrowserUrl element.
     */
    public String getAdminCenterConfigXml(String aHttpPort, String aSecureHttpPort, String aListenAddress) {
        String httpPort = "58082";
        String httpsPort = "0";
        String listenAddress = Util.LISTEN_ON_ALL_ADDRESSES;
        
        if (aHttpPort != null && aHttpPort.trim().length() > 0) {
            httpPort = aHttpPort;
        }
        
        if (aSecureHttpPort != null && aSecureHttpPort.trim().length() > 0) {
            httpsPort = aSecureHttpPort;
        }
        
        if (aListenAddress != null && aListenAddress.trim().length() > 0) {
            listenAddress = aListenAddress;
        }
        
        String SERVICE_CONFIG = "<service>" + "<serviceClass>com.ibm.admincenter.web.WebContainerService</serviceClass>" + "<serviceId>" + SERVICE_ID + "</serviceId>" + 
                        "<serviceType>WebContainer</serviceType>" + "<httpPort>" + httpPort + "</httpPort>" + 
                        "<httpsPort>" + httpsPort + "</httpsPort>" + 
                        "<host>" + listenAddress + "</host>" + 
                        "<autoStopWithEngine>false</autoStopWithEngine>" + 
                        "</service>";
        return SERVICE_CONFIG;
    }
    
    /**
     * Static entry point; it runs generateConfigFile on a new instance.
     */
    public static void generate() {
        new WebContainerConfigGenerator().generateConfigFile();
    }
    
    public void generateConfigFile() {
    
        String serviceConfigName = SERVICE_ID + " ";
        logger.info("Starting " + serviceConfigName + " Config file generation....");

        try {
            // Migration runs only before the flag is set. After a successful migration the flag is
            // set, so getFromFileSystem below reads the file just written.
            if (!InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED)) {
                migrateJettyToWebContainer();
            }
        
            logger.info("Looking for record ..." + getPath(CONFIG_FILE_NAME));            
            
            String fileSystemXml = getFromFileSystem();
            
            if (fileSystemXml != null) {
                logger.info(" Record, " + getPath(CONFIG_FILE_NAME) + ", found in File System ...");
                logger.info("Saving xml in file system");

                File configFile = new File(getPath(CONFIG_FILE_NAME));
                // Outside the admin-center context, an existing file is normalised and rewritten.
                // In that context it is left untouched.
                if (!SCCAgentContext.isAdminCenter()) {
                    FileUtil.writeToFile(configFile, updateAndValidate(fileSystemXml));
                }
            } else {
                logger.info(" CC_FILES record, " + getPath(CONFIG_FILE_NAME) + ", does not exist ...");
                String configXml = ""; 
                
                // The admin-center default is written as built, while the other default still goes
                // through updateAndValidate.
                if (SCCAgentContext.isAdminCenter()) {
                    configXml = getAdminCenterConfigXml(null, null, null);
                } else {
                    configXml = updateAndValidate(getConfigXml(null, null, null));
                }
                
                logger.info("Saving the default config XML to file system");

                File configFile = new File(getPath(CONFIG_FILE_NAME));
                FileUtil.writeToFile(configFile, configXml);
            }
        } catch (Exception e) {
            // The failure is logged and rethrown as a RuntimeException that carries only the
            // message, so the new exception holds no cause.
            logger.error("Error while trying to generate Engine Service XML file :" + CONFIG_FILE_NAME);
            logger.error(e);
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * Reads the port, secure port and address from the old file through
     * JettyServiceConfig.initialize, writes them into webContainer.xml, records the HTTP port and
     * sets WEB_CONTAINER_CONFIGURED. Errors inside the inner block are logged and swallowed,
     * leaving the flag unset so a later run tries again. Only path resolution errors escape, as
     * RuntimeException.
     */
    private void migrateJettyToWebContainer() {
        try {
            StringBuffer serviceXML = null;
            String fullPathToConfigFile = getPath(CONFIG_FILE_NAME);

            File configFile =  new File(fullPathToConfigFile);
            logger.info("Looking for file name ..." + configFile.getCanonicalPath());
            
            String JETTY_FILE_NAME = "JettyService.xml";
            String fullPathToJettyServiceConfig = getPath(JETTY_FILE_NAME);
            
            File jettyServceConfigFile = new File(fullPathToJettyServiceConfig);
            logger.info("Looking for old config file name ..." + jettyServceConfigFile.getCanonicalPath());
            logger.info(" File " + jettyServceConfigFile + " exists :" + jettyServceConfigFile.exists());
            if (jettyServceConfigFile.exists() && 
                            !InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED)) {
                logger.info("Copying config Values from old Config file ...");
                
                try {
                    JettyServiceConfig oldConfig = new JettyServiceConfig(jettyServceConfigFile.getCanonicalPath());
                    oldConfig.initialize();
                    // The ports are ints, so a value that was never read comes through as 0. The
                    // address is concatenated with "", so a null field becomes the text "null",
                    // which the check below maps back to listen-on-all.
                    String oldHttpPort = oldConfig.getPort() + "";
                    String oldSecurePort = oldConfig.getSecurePort() + "";
                    String oldListenAddr = oldConfig.getIPAdress() + "";
                    
                    logger.info("Existing values are : Http Port : " + 
                                    oldHttpPort + ", Secure Port :" + oldSecurePort + 
                                    ", Listen Address :" + oldListenAddr);
                    
                    if (oldListenAddr == null || 
                                    oldListenAddr.trim().equals("") ||
                                    oldListenAddr.trim().equals("null")) {
                        oldListenAddr = Util.LISTEN_ON_ALL_ADDRESSES;
                    }
                    
                    String newConfigXml = SCCAgentContext.isAdminCenter()
                            ? getAdminCenterConfigXml(oldHttpPort, oldSecurePort, oldListenAddr)
                            : getConfigXml(oldHttpPort, oldSecurePort, oldListenAddr);
                    FileUtil.writeToFile(configFile, newConfigXml);
                    InstallationInfo.setProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT, oldHttpPort);
                    InstallationInfo.setDone(InstallationInfo.WEB_CONTAINER_CONFIGURED);
                    
                } catch (Throwable e) {
                    logger.error(e);
                    e.printStackTrace();
                }
            }
            
        } catch (Exception e) {
            logger.error("Error while trying to generate Engine Service XML file :" + CONFIG_FILE_NAME);
            logger.error(e);
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * Returns the file text only when the file exists and the flag is set; otherwise it returns
     * null. A null makes generateConfigFile write a default, even over a file that exists without
     * the flag.
     */
    public String getFromFileSystem() {
        try {
            StringBuffer serviceXML = null;
            String fullPathToConfigFile = getPath(CONFIG_FILE_NAME);

            File configFile =  new File(fullPathToConfigFile);
            logger.info("Looking for file name ..." + configFile.getCanonicalPath());
            
            if (configFile.exists() && InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED)) {
                logger.info(" File " + configFile + " exists ...");
                serviceXML = FileUtil.readFile(configFile);
                logger.debug("Existing file content " + serviceXML);
            } else {
                logger.info(" File, " + configFile + ", does not exist ...");
                return null;
            }
            
            return serviceXML.toString();
        } catch (Exception e) {
            logger.error("Error while trying to generate Engine Service XML file :" + CONFIG_FILE_NAME);
            logger.error(e);
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * Parses the XML three times: before any change, after forcing the required elements, and
     * after adding newer elements. Any failed parse aborts with a RuntimeException holding the XML
     * text.
     */
    private String updateAndValidate(String serviceXML) {
        
        logger.info("Validating the existing service def XML ...");
        validateXML(serviceXML.toString());
        logger.info("Updating the file for required elements....");
        String updatedXML = fixRequiredElements(serviceXML.toString());

        logger.info("Validate the config XML after updating required elements ....");
        validateXML(updatedXML);
        
        updatedXML = add5500Elements(updatedXML);
        updatedXML = add610Elements(updatedXML);
        logger.info("Validate the XML after adding 4.2.00 elements...");
        validateXML(updatedXML);

        return updatedXML;
    }   
    
    /**
     * Overwrites serviceId, serviceType and serviceClass with this class's constants, whatever the
     * file held.
     */
    private String fixRequiredElements(String xml) {
        xml = XMLUtil.changeElement(xml, "serviceId", SERVICE_ID);
        xml = XMLUtil.changeElement(xml, "serviceType", SERVICE_TYPE);
        xml = XMLUtil.changeElement(xml, "serviceClass", SERVICE_CLASS);
        return xml;
    }
    
    /**
     * Inserts autoStopWithEngine=false after serviceType. The presence check is a plain substring
     * test on the whole text, so the name anywhere, even inside a value, counts as present.
     */
    private String add610Elements(String xml) {
        if (xml != null && !xml.contains("autoStopWithEngine")) {
            xml = XMLUtil.addElementAfterElement(xml, "autoStopWithEngine", "false", "serviceType");
        }
        return xml;
    }    
    
    private String add5500Elements(String xml) {
        return xml;
    }
    
    /**
     * Uses only whether XMLUtil.getDocument throws ComponentException; the parsed document is
     * discarded.
     */
    private void validateXML(String xml) {
        try {
            XMLUtil.getDocument(xml);
        } catch (ComponentException e) {
            logger.error(e);
            throw new RuntimeException("Not a valid XML..." + xml);
        }
    }
    
    /**
     * Joins the ConfigMgr JMX services directory and the file name with the platform separator.
     */
    private String getPath(String fileName) {
        ConfigMgr configMgr = ConfigMgr.getInstance();
        return configMgr.getJMXServicesDirectoryName() + File.separator + fileName;
    }     

    private String getPath() {
        ConfigMgr configMgr = ConfigMgr.getInstance();
        return configMgr.getJMXServicesDirectoryName();
    }
}

/*
 * Creates or refreshes the XML definition file for the secure HTTP connector service in the
 * agent's JMX services directory. generateConfigFile gets the path from getPath. When the file is
 * absent, it validates and writes the SERVICE_CONFIG default. When the file is present, it reads
 * and validates it, sets the three identity elements through fixRequiredElements, passes the
 * result through add4200Elements, and validates after each step before saving. Every validation or
 * I/O failure ends in an unchecked exception, and each write comes only after its validations.
 * main and generate both run the same sequence on a fresh instance.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.AbstractConfigGenerator;

import java.io.File;

public class HttpSecureServiceConfigGenerator extends AbstractConfigGenerator {

    /**
     * Identity values set in an existing file; they match the serviceClass, serviceId and
     * serviceType text inside SERVICE_CONFIG, so new and refreshed files carry the same identity.
     */
    private static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.jmx.HttpSecureConnectorWrapper";
    private static final String SERVICE_ID="HTTP Secure Connector Wrapper";
    private static final String SERVICE_TYPE = "HTTPSecureConnector";

    private static final Logger logger = Logger.Factory.getLogger(HttpSecureServiceConfigGenerator.class);

    public static void main(String[] args) {
        HttpSecureServiceConfigGenerator serviceConfig = new HttpSecureServiceConfigGenerator();
        serviceConfig.generateConfigFile();
    }

    /**
     * Default definition written only when no file exists: port 0, empty key store and trust store
     * entries, and the wildcard address 0.0.0.0.
     */
    public static String SERVICE_CONFIG =
           "<service>" +
           " <serviceClass>com.obbenor.scc.agent.services.jmx.HttpSecureConnectorWrapper</serviceClass>" +
           " <serviceId>HTTP Secure Connector Wrapper</serviceId>" +
           " <serviceType>HTTPSecureConnector</serviceType>" +
           " <port>0</port>" +
           " <keyStore></keyStore>" +
           " <keyStorePassword></keyStorePassword>" +
           " <trustStore></trustStore>" +
           " <ipAddress>0.0.0.0</ipAddress>" +
           " <trustStorePassword></trustStorePassword>" +
           "</service>";

    /**
     * Invoke this method to generate the HTTP Secure config file.
     */
    public static void generate() {
        HttpSecureServiceConfigGenerator configGenerator = new HttpSecureServiceConfigGenerator();
        configGenerator.generateConfigFile();
    }


    /*
     * (non-Javadoc)
     * @see com.obbenor.scc.agent.install.AbstractConfigGenerator#generateConfigFile()
     */
    public void generateConfigFile() {
        String serviceConfigName = "Jetty Servlet Container Service ";
        logger.info("Starting " + serviceConfigName + " Config file generation....");

        try {
            StringBuffer serviceXML = null;
            String fullPathToConfigFile = getPath(HttpSecureServiceConfig.FILE_NAME);

            File configFile = new File(fullPathToConfigFile);
            logger.info ("Looking for file name ..." + configFile.getCanonicalPath());
            if(configFile.exists()) {
                logger.info( " File " + configFile + " exists ...");

                // fixRequiredElements targets only the three identity elements, so the port,
                // address and store settings already in the file are carried into the saved text.
                serviceXML = FileUtil.readFile(configFile);
                logger.debug("Existing file content " + serviceXML);
                logger.info("Validating the existing service def XML ...");
                validateXML(serviceXML.toString());

                logger.info("Updating the file for required elements....");
                String updatedXML = fixRequiredElements(serviceXML.toString());
                logger.info("Validate the config XML after updating required elements ....");
                validateXML(updatedXML);

                // add4200Elements currently returns its input, so the next validation checks the
                // same text as the previous one.
                updatedXML = add4200Elements(updatedXML);
                logger.info("Validate the XML after adding 4.2.00 elements...");
                validateXML(updatedXML);

                logger.info("Saving the updated config XML");
                FileUtil.writeToFile(configFile,updatedXML);

            }else {
                logger.info( " File, " + configFile + ", does not exist ...");
                logger.info("Validating the default config XML ...");
                validateXML(SERVICE_CONFIG);

                logger.info("Saving the default config XML");
                FileUtil.writeToFile(configFile,SERVICE_CONFIG);
            }
        } catch (Exception e) {
            logger.error("Error while trying to generate Engine Service XML file :" + HttpSecureServiceConfig.FILE_NAME);
            logger.error(e);
            // The RuntimeException from validateXML is also caught here and rewrapped, so the
            // caller sees only its message, such as "Not a valid XML..." followed by the XML text.
            throw new RuntimeException(e.getMessage());
        }
    }


    public String fixRequiredElements(String xml) {
        xml = XMLUtil.changeElement(xml,"serviceId",SERVICE_ID);
        xml = XMLUtil.changeElement(xml,"serviceType",SERVICE_TYPE);
        xml = XMLUtil.changeElement(xml,"serviceClass",SERVICE_CLASS);
        return xml;
    }

    public String add4200Elements(String xml) {
        //Nothing to add here.
        return xml;
    }

    /**
     * A parse by XMLUtil.getDocument that completes is the only validity test; the resulting
     * document is discarded.
     */
    public void validateXML(String xml) {
        try {
            XMLUtil.getDocument(xml);
        } catch (ComponentException e) {
            logger.error(e);
            throw new RuntimeException("Not a valid XML..." + xml  );
        }
    }

    /**
     * Joins the ConfigMgr singleton's JMX services directory and the file name with the platform
     * separator.
     */
    public String getPath(String fileName) {
        ConfigMgr configMgr = ConfigMgr.getInstance();
        return configMgr.getJMXServicesDirectoryName()
               + File.separator + fileName;
    }
}

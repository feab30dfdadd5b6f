/*
 * Creates or refreshes the XML definition file for the plain HTTP connector service in the agent's
 * JMX services directory. When the file is missing, it validates and writes SERVICE_CONFIG. It
 * then records in InstallationInfo that the HTTP connector port step is done and sets CCENTER_PORT
 * to "0". When the file exists, it is read and validated, given this class's identity elements,
 * passed through add4200Elements and revalidated before being saved. Any failure surfaces as an
 * unchecked exception, and each write comes only after its validations.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.AbstractConfigGenerator;
import com.obbenor.scc.agent.install.InstallationInfo;

import java.io.File;

public class HttpServiceConfigGenerator extends AbstractConfigGenerator {

    /**
     * Must match the identity text inside SERVICE_CONFIG, so new and refreshed files carry the
     * same serviceClass, serviceId and serviceType.
     */
    private static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.jmx.HttpConnectorWrapper";
    private static final String SERVICE_ID="HTTP Connector Wrapper";
    private static final String SERVICE_TYPE = "HTTPConnector";

    private static final Logger logger = Logger.Factory.getLogger(HttpServiceConfigGenerator.class);

    public static void main(String[] args) {
        HttpServiceConfigGenerator serviceConfig = new HttpServiceConfigGenerator();
        serviceConfig.generateConfigFile();
    }

    /**
     * With port 0 here, HttpServiceConfig.isConfigured returns false for a freshly generated file
     * until a real port is written into it.
     */
    public static String SERVICE_CONFIG =
           "<service>" +
           "<serviceClass>com.obbenor.scc.agent.services.jmx.HttpConnectorWrapper</serviceClass>" +
           "<serviceId>HTTP Connector Wrapper</serviceId>" +
           "<serviceType>HTTPConnector</serviceType>" +
           "<port>0</port>" +
           "<ipAddress>0.0.0.0</ipAddress>" +
           "</service>";

    /**
     * Invoke this method to generate the HTTP config file.
     */
    public static void generate() {
        HttpServiceConfigGenerator configGenerator = new HttpServiceConfigGenerator();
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
            String fullPathToConfigFile = getPath(HttpServiceConfig.FILE_NAME);

            File configFile = new File(fullPathToConfigFile);
            logger.info ("Looking for file name ..." + configFile.getCanonicalPath());
            if(configFile.exists()) {
                logger.info( " File " + configFile + " exists ...");

                // fixRequiredElements targets only the identity elements, so the port and address
                // already in the file carry through to the saved text.
                serviceXML = FileUtil.readFile(configFile);
                logger.debug("Existing file content " + serviceXML);
                logger.info("Validating the existing service def XML ...");
                validateXML(serviceXML.toString());

                logger.info("Updating the file for required elements....");
                String updatedXML = fixRequiredElements(serviceXML.toString());
                logger.info("Validate the config XML after updating required elements ....");
                validateXML(updatedXML);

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
                // Both InstallationInfo updates happen only when the file is created, after it is
                // saved; refreshing an existing file leaves them untouched. The stored "0" matches
                // the default port.
                InstallationInfo.setDone(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED);
                InstallationInfo.setProperty(InstallationInfo.CCENTER_PORT,"0");
            }
        } catch (Exception e) {
            logger.error("Error while trying to generate Engine Service XML file :" + HttpServiceConfig.FILE_NAME);
            logger.error(e);
            // Failures from validateXML are caught here too and rewrapped, keeping only the
            // message, such as "Not a valid XML..." plus the text.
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
     * A parse by XMLUtil.getDocument that completes is the only validity check; the document is
     * discarded.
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
     * Joins the ConfigMgr singleton's JMX services directory and the file name with
     * File.separator.
     */
    public String getPath(String fileName) {
        ConfigMgr configMgr = ConfigMgr.getInstance();
        return configMgr.getJMXServicesDirectoryName()
               + File.separator + fileName;
    }
}

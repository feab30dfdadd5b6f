/*
 * Makes sure the e-mail action service configuration exists and carries a ccAdminAddress element.
 * generateConfigFile looks for it first as a CC_FILES record keyed by the services directory and
 * file name, then as a file in that directory. Only if both are missing does it create a record
 * from the built-in default. Each source passes through updateAndValidate, which parses the XML,
 * adds the element when absent and parses again. main and generate are entry points that run this
 * once; any failure ends as a RuntimeException.
 */
package com.obbenor.scc.agent.services.action;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.AbstractConfigGenerator;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;

import java.io.File;

/**
 * This class generates the EMailService.xml service configuration.
 * An existing XML is updated with the required elements; if there is none,
 * it is created with default values.
 */
public class EMailServiceConfigGenerator extends AbstractConfigGenerator {

	/**
	 * File name used both as the CC_FILES record name and as the file name under the system
	 * services directory.
	 */
	public static final String SERVICE_FILE_NAME = "EMailService.xml";

    private static final Logger logger =
        Logger.Factory.getLogger(EMailServiceConfigGenerator.class);

    public static void main (String[] args) {

        EMailServiceConfigGenerator generator = new EMailServiceConfigGenerator();
        generator.generateConfigFile();

    }
    /**
     * Default service definition used when neither a record nor a file exists; it already contains
     * ccAdminAddress, so the update step leaves it as it is.
     */
    public static String SERVICE_CONFIG = "<service><ccAdminAddress>noone@anywhere</ccAdminAddress><serviceClass>com.obbenor.scc.agent.services.action.EMailService</serviceClass><serviceId>EMailService</serviceId><serviceType>Action</serviceType><smtpFromAddr>noone@anywhere</smtpFromAddr><smtpHostName>localhost</smtpHostName><smtpHostPort>25</smtpHostPort><smtpPassword/><smtpUserId/></service>";

    /*
     * Create an EMailServiceConfigGenerator and generate the EMailService.xml
     */
    public static void generate() {
    	EMailServiceConfigGenerator generator = new EMailServiceConfigGenerator();
        generator.generateConfigFile();

    }

    @Override
    public void generateConfigFile() {
        String serviceConfigName = "E-Mail service ";
        logger.info("Starting " + serviceConfigName + " Config file generation....");

        try {

            logger.info("Looking for record ..."
                    + getPath(SERVICE_FILE_NAME));
            FilesTableAdapter filesTableAdapter = FilesTableAdapter
                    .getInstance();

            // The record's path is the directory alone, without the file name, matching what the
            // create and update calls below store.
            String fullPathToConfigFile = getPath();
            String serviceXML = filesTableAdapter.findContentByPathAndName(
                    fullPathToConfigFile, SERVICE_FILE_NAME);
            if (serviceXML != null) {
                logger.info(" CC_FILES record "
                        + getPath(SERVICE_FILE_NAME) + " exists ...");
                logger.debug("Existing CC_FILES content " + serviceXML);
                String updatedXML = updateAndValidate(serviceXML.toString());

                logger.info("Saving the updated config XML to CC_FILES");
                CCFile configObject = new CCFileImpl(fullPathToConfigFile,
                        SERVICE_FILE_NAME, updatedXML);
                filesTableAdapter.update(configObject);

            } else {
                String fileSystemXml = getFromFileSystem();
                if(fileSystemXml != null){
                	logger.info(" Record, "
                            + getPath(SERVICE_FILE_NAME) + ", found in File System ...");
                    logger.info("Saving updated xml in file system");
                    File  configFile = new File(getPath(SERVICE_FILE_NAME));
                    FileUtil.writeToFile(configFile, updateAndValidate(fileSystemXml));
                }else{
                logger.info(" File, "
                        + getPath(SERVICE_FILE_NAME) + ", does not exist ...");

                String updatedXML = updateAndValidate(SERVICE_CONFIG);

                logger.info("Saving the default config XML to CC_FILES");


                CCFile configObject = new CCFileImpl(fullPathToConfigFile,
                        SERVICE_FILE_NAME, updatedXML);
                filesTableAdapter.create(configObject);

                }
            }
        } catch (Exception e) {
            logger.error("Error while trying to generate Engine Service XML file :" + SERVICE_FILE_NAME);
            logger.error(e);

            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Returns the file's text, or null when the file does not exist; read errors are logged and
     * rethrown as an unchecked exception carrying only the message.
     */
    private String getFromFileSystem() {
        String serviceConfigName = "E-Mail service get from File System";
        logger.info("Starting " + serviceConfigName + " Config file generation....");

		try {
			StringBuffer serviceXML = null;
			String fullPathToConfigFile = getPath(SERVICE_FILE_NAME);
            File configFile = new File(fullPathToConfigFile);
            logger.info("Looking for file name ..." + configFile.getCanonicalPath());
            if (configFile.exists()) {
                logger.info(" File " + configFile + " exists ...");
                serviceXML = FileUtil.readFile(configFile);
                logger.debug("Existing file content " + serviceXML);
                return serviceXML.toString();
            }
            logger.info(" File, "
                        + configFile + ", does not exist ...");
		} catch (Exception e) {
			logger.error("Error while trying to generate Engine Service XML file :" + SERVICE_FILE_NAME);
            logger.error(e);

            throw new RuntimeException(e.getMessage());
		}

		return null;
	}

	/**
	 * Validating before the change rejects unparseable input early; validating after confirms the
	 * insertion kept the XML well formed. Either check throws RuntimeException on failure, which
	 * the caller logs and rethrows.
	 */
	private String updateAndValidate(String serviceXML) {
            logger.info("Validating the existing service def XML ...");
            validateXML(serviceXML);
            logger.info("Updating the file with 6.0 elements....");
            String updatedXML = add6000Elements(serviceXML);

            logger.info("Validate the config XML after updating required elements ....");
            validateXML(updatedXML);
            return updatedXML;

	}

	/** Adds elements in Service XML that are required for 6.0
     */
    public String add6000Elements(String xml) {
        // This is a plain substring test, so the name appearing anywhere, even inside a value or a
        // comment, counts as present. When absent, the element is inserted after serviceType with
        // a default address.
        if (xml.indexOf("ccAdminAddress") < 0) {
            xml = XMLUtil.addElementAfterElement(xml, "ccAdminAddress", "noone@anywhere", "serviceType");
        }
        return xml;
    }
    /**
     * Validate the core elements required for this service.
     */
    @Override
    public void validateXML(String xml) {
        // Only parseability is checked; no element is required to exist, and a parse failure is
        // reported with the whole XML text in the message.
        try{
            // Only checks that the XML can be parsed.
        XMLUtil.getDocument(xml);
        } catch (ComponentException e) {
            logger.error(e);
            throw new RuntimeException("Not a valid XML..." + xml);
        }
    }


    @Override
    public String getPath(String fileName) {
        // Joins the services directory and the file name with the platform separator, e.g. the
        // directory followed by /EMailService.xml on Unix.
        ConfigMgr configMgr = ConfigMgr.getInstance();

        return configMgr.getSystemServicesDirectoryName() + File.separator
                + fileName;
    }
    public String getPath() {
        ConfigMgr configMgr = ConfigMgr.getInstance();
        return configMgr.getSystemServicesDirectoryName();
    }
    @Override
    public String fixRequiredElements(String xml) {
       // No required elements are enforced here; the input is returned unchanged.
       return xml;
    }


}

/*
 * Writes the Cognos report service's XML config file and adjusts a Cognos startup template, but
 * only on agents that are not the admin center. generateConfigFile reads the existing service
 * file, or falls back to the default SERVICE_CONFIG. It validates that XML, forces the service id,
 * type and class to fixed values, validates it again and writes it to the system services
 * directory. It then rewrites the template so that, on the line after each marker line, "http" is
 * replaced by the entity reference &protocol;. All paths come from the ConfigMgr singleton.
 */
package com.obbenor.scc.agent.services.cognos;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jmx.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/*
 * This class generates the default configuration for CognosService
 */
public class CognosReportServiceConfigGenerator {
	private static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.cognos.CognosReportService";
    private static final String SERVICE_ID = "CognosReportService";
    private static final String SERVICE_TYPE = "Cognos";
    private static final Logger logger = Logger.Factory.getLogger(CognosReportServiceConfigGenerator.class);
    
    /**
     * Default body used when no file exists: port 58085, an empty certificate alias and a host of
     * Util.LISTEN_ON_ALL_ADDRESSES. When CognosReportServiceConfig parses it, the empty alias and
     * the absent user, password, namespace and database elements get the placeholder "~".
     */
    public static String SERVICE_CONFIG =
        "<service>" +
            "<serviceClass>" + SERVICE_CLASS + "</serviceClass>" +
            "<serviceId>" + SERVICE_ID + "</serviceId>" +
            "<serviceType>" + SERVICE_TYPE + "</serviceType>" +
            "<dispatcherPort>58085</dispatcherPort>" +
            "<cognosCertificateAlias></cognosCertificateAlias>" +            
            "<dispatcherHostName>" + Util.LISTEN_ON_ALL_ADDRESSES + "</dispatcherHostName>" +
        "</service>";

    /**
     * Generates the service config file, using the static SERVICE_CONFIG string
     * when no config file exists yet.
     */
    public static void generate() {
        // The admin-center check is repeated inside generateConfigFile, so a direct call to that
        // method is skipped there too.
        if (! SCCAgentContext.isAdminCenter()) {
            (new CognosReportServiceConfigGenerator()).generateConfigFile();
        }
    }
    
    /*
     * Writes the Cognos service config file and updates the Cognos template file.
     */
    public void generateConfigFile() {
    	// Do not generate config on admin center
        if (SCCAgentContext.isAdminCenter()) {
            return;
        }
        String serviceConfigName = "Cognos Report Service ";
        logger.info("Starting " + serviceConfigName + " Config file generation....");
        String fileSystemXml = null;
        String updatedXML  = null;
        try {
            fileSystemXml = getFromFileSystem();
            // An existing file is kept, but its serviceId, serviceType and serviceClass are reset,
            // so edits to those three elements are overwritten on each run.
            if(fileSystemXml != null) {
            	logger.info(" Record, " + getPath(CognosReportServiceConfig.FILE_NAME) + ", found in File System ...");
                logger.info("Saving xml in file system");
                File configFile = new File(getPath(CognosReportServiceConfig.FILE_NAME));
                FileUtil.writeToFile(configFile, updateAndValidate(fileSystemXml));
            } else {
            	logger.info(" File, " + getPath(CognosReportServiceConfig.FILE_NAME) + ", does not exist ...");
                updatedXML = updateAndValidate(SERVICE_CONFIG);
                logger.info("Saving the default config XML to file system");
                File configFile = new File(getPath(CognosReportServiceConfig.FILE_NAME));
                FileUtil.writeToFile(configFile, updatedXML);
            }   
            
        // The template step runs whether the service file was rewritten or newly created. A
        // missing template is left alone.
        String TEMPLATE_FILE_NAME = "cogstartup_SCC_Template.tmp";
        String fullPathToCognosServiceConfig = getConfigurationPath(TEMPLATE_FILE_NAME);
        File cognosServiceConfigFile = new File(fullPathToCognosServiceConfig);
        
        logger.info("Looking for old Cognos template config file name ..." + cognosServiceConfigFile.getCanonicalPath());
        logger.info(" File " + cognosServiceConfigFile + " exists :" + cognosServiceConfigFile.exists() );

        if (cognosServiceConfigFile.exists()) {
            logger.info("Checking Cognos template file to see if it needs &protocol variable");
            SCCBufferedReader br = new SCCBufferedReader(new FileReader(cognosServiceConfigFile));
        	StringBuffer sb = new StringBuffer ();
        	String line = "";
        	boolean foundPortSection = false;
        	// Output line endings follow the platform path separator: "\n" when it is "/",
        	// otherwise "\r\n". A line ending is added after every line, including the last.
        	String newLine = "\r\n";
        	if (File.separator.equals("/")) {
        		newLine = "\n";
        	}
        	
        	while (line != null) {
        		line = br.readLine();
        		if (line != null) { 		
            		if (foundPortSection) {
            			foundPortSection = false;
                		line = line.replaceAll("http", "&protocol;");                     		
            		} else {
                		// Each marker is found by substring search, so a marker anywhere on a line
                		// counts, whatever text surrounds it.
                		int start1 = line.indexOf("<crn:parameter name=\"gateway\">");
                		int start2 = line.indexOf("<crn:value xsi:type=\"cfg:sortedArray\">");
                		int start3 = line.indexOf("<crn:parameter name=\"controllerServerURI\">");
                		int start4 = line.indexOf("<crn:parameter name=\"externalDispatcher\">");
                		int start5 = line.indexOf("<crn:parameter name=\"internalDispatcher\">");
                		int start6 = line.indexOf("<crn:parameter name=\"sdk\">");
                		int start7 = line.indexOf("<crn:value xsi:type=\"cfg:array\">");
                		int start8 = line.indexOf("<crn:parameter name=\"applications\">");
                		if ((start1 >= 0) || (start2 >= 0) || (start3 >= 0) || (start4 >= 0) || (start5 >= 0)
                			|| (start6 >= 0) || (start7 >= 0) || (start8 >= 0)) { 
                			foundPortSection = true;
                    		
                		}
            		}
        			sb.append(line);
        			sb.append(newLine);
        		}
        	}
        	br.close();
        	String config = sb.toString();
        	
        	// The template is overwritten in place with the rebuilt text.
        	BufferedWriter bw = new BufferedWriter(new FileWriter(cognosServiceConfigFile));
        	bw.write(config);
        	bw.close();
        	
        	logger.info("Update to Cognos template file complete.");
        }

        } catch (Exception e) {
            logger.error("Error while trying to generate Cognos Report Service XML file :" + CognosReportServiceConfig.FILE_NAME);
            logger.error(e);
            throw new RuntimeException(e.getMessage());
        }
    }
    /**
     * Returns the service file's whole content, or null when the file does not exist. Read errors
     * become a RuntimeException.
     */
    public String getFromFileSystem() {
        String serviceConfigName = "Cognos Report Service get from File System";
        logger.info("Starting " + serviceConfigName + " Config file generation....");
        try {
            StringBuffer serviceXML = null;
            String fullPathToConfigFile = getPath(CognosReportServiceConfig.FILE_NAME);
            File configFile = new File(fullPathToConfigFile);
            logger.info("Looking for file name ..." + configFile.getCanonicalPath());
            if(configFile.exists()){
            	logger.info(" File " + configFile + " exists ...");
            	serviceXML = FileUtil.readFile(configFile);
            	// the content may hold passwords, so only its size is logged
            	logger.debug("Existing file content read, length " + (serviceXML == null ? 0 : serviceXML.length()));
            	return serviceXML.toString();
            } else {
            	logger.info(" File, " + configFile + ", does not exist ...");
                return null;
            }    
        }   
        catch (Exception e) {
            logger.error("Error while trying to generate Cognos Report Service XML file :" + CognosReportServiceConfig.FILE_NAME);
            logger.error(e);
            throw new RuntimeException(e.getMessage());
        }
    }

    
    /*
     * Validates the existing XML and updates the required elements
     */
    private String updateAndValidate(String serviceXML) {
    	//Check if the existing config is a valid XML
        logger.info("Validating the existing service definition XML ...");
    	// Validating before the edit keeps malformed XML away from changeElement. The second pass
    	// checks the edited result before it is written.
    	validateXML(serviceXML.toString());
    	//Once assured that the existing service config XML is well formed, correct the required elements
		logger.info("Updating the file for required elements....");
    	String updatedXML = fixRequiredElements(serviceXML.toString());
    	//Validate the updated XML before storing it in the file system
    	logger.info("Validate the config XML after updating required elements ....");
    	validateXML(updatedXML);

        return updatedXML;
    }
    
    /*
     * Required elements are changed to defaults, even if the user has overwritten them.
     */
    public String fixRequiredElements(String xml){
    	// Each of the three elements is set to this class's constants regardless of its current
    	// value.
    	xml = XMLUtil.changeElement(xml, "serviceId", SERVICE_ID);
        xml = XMLUtil.changeElement(xml, "serviceType", SERVICE_TYPE);
        xml = XMLUtil.changeElement(xml, "serviceClass", SERVICE_CLASS);
       
        return xml;
    }

    /*
     * Simple method that just validates the XML. If not throws exception..
     */
    public void validateXML(String xml){
    	try {
    		// Only well-formedness is checked, by parsing the text into a DOM. The parsed document
    		// is discarded.
    		XMLUtil.getDocument(xml);
    	} catch (ComponentException e) {
    		logger.error(e);
    		// The exception message carries the full XML text that failed to parse.
    		throw new RuntimeException("Not a valid XML..." + xml);
    	}
    }
    
    /**
     * Generates the fully qualified path to the passed service file
     * @param fileName name of the service file
     * @return the fully qualified path to the passed file
     */
    public String getPath(String fileName) {
        // Joins the system services directory and the file name with the platform separator.
        ConfigMgr configMgr = ConfigMgr.getInstance();
        return configMgr.getSystemServicesDirectoryName() + File.separator + fileName;
    }
    public String getPath() {
        ConfigMgr configMgr = ConfigMgr.getInstance();
        return configMgr.getSystemServicesDirectoryName() ;
    }

    
    /**
     * Generates the fully qualified path to the passed configuration file
     * @param fileName name of the configuration file
     * @return the fully qualified path to the passed configuration file
     */
    public String getConfigurationPath(String fileName) {
        // Same join as getPath, but based on the Cognos configuration directory.
        ConfigMgr configMgr = ConfigMgr.getInstance();
        return configMgr.getCognosConfigurationDirectoryName() + File.separator + fileName;
    }
    public String getConfigurationPath() {
        ConfigMgr configMgr = ConfigMgr.getInstance();
        return configMgr.getCognosConfigurationDirectoryName();
    }

    
}

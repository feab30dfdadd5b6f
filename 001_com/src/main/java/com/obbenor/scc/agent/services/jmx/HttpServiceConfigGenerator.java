/*
 * Writes httpConnector.xml into the JMX services directory named by ConfigMgr. generateConfigFile
 * takes the existing file's text, or the SERVICE_CONFIG template when getFromFileSystem finds
 * none, runs it through updateAndValidate and writes the result to the same path. The text is
 * checked for well-formedness before and after the identity elements are reset, and again after
 * add4200Elements, so a malformed file fails the run before any write. main and generate are both
 * entry points to generateConfigFile.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.AbstractConfigGenerator;

import java.io.File;

public class HttpServiceConfigGenerator extends AbstractConfigGenerator
{

    private static final String SERVICE_CLASS="com.obbenor.scc.agent.services.jmx.HttpConnectorWrapper";

    private static final String SERVICE_ID="HTTP Connector Wrapper"; 

    private static final String SERVICE_TYPE ="HTTPConnector";

    private static final Logger logger = Logger.Factory.getLogger(HttpServiceConfigGenerator.class);

    public static void main(String[] args)
    {
        new HttpServiceConfigGenerator().generateConfigFile();
    }

    /**
     * Minimal default with the identity elements, port 0 and the listen-on-all address, and no
     * keystore settings. With port 0, HttpServiceConfig.isConfigured stays false until a positive
     * port is set.
     */
    public static String SERVICE_CONFIG =   
      "<service>"+
        "<serviceClass>"+SERVICE_CLASS+"</serviceClass>"+
        "<serviceId>"+SERVICE_ID+"</serviceId>"+
        "<serviceType>"+SERVICE_TYPE+"</serviceType>"+
        "<port>0</port>"+
        "<ipAddress>"+Util.LISTEN_ON_ALL_ADDRESSES+"</ipAddress>"+
     "</service>";

    public static void generate()
    {
        new HttpServiceConfigGenerator().generateConfigFile();
    }    
    
    /**
     * Any failure is logged and rethrown as a RuntimeException built from the original message
     * only.
     */
    @Override
    public void generateConfigFile()
    {  
    	String serviceConfigName  = "Http Service " ;
        logger.info("Starting "+serviceConfigName +" Config file generation....");
        try
        {
        	logger.info("Looking for record ..."+getPath(HttpServiceConfig.FILE_NAME));
            String fileSystemXml = getFromFileSystem();
            if(fileSystemXml != null){
            	logger.info(" Record, "+getPath(HttpServiceConfig.FILE_NAME)+", found in File System ...");
            	logger.info("Saving xml in file system");
            	File configFile = new File(getPath(HttpServiceConfig.FILE_NAME));
                // An existing file is rewritten in place. Only the three identity elements are
                // passed to changeElement, so its port and address are not edited.
                FileUtil.writeToFile(configFile, updateAndValidate(fileSystemXml));
            }else{
            	logger.info(" CC_FILES record, "+getPath(HttpServiceConfig.FILE_NAME)+", does not exist ...");
            	String updatedXML = updateAndValidate(SERVICE_CONFIG);
                logger.info("Saving the default config XML to file system");
                File configFile = new File(getPath(HttpServiceConfig.FILE_NAME));
                FileUtil.writeToFile(configFile, updatedXML);
            }
            
        }
        catch (Exception e)
        {
            logger.error("Error while trying to generate Engine Service XML file :"+HttpServiceConfig.FILE_NAME);
            logger.error(e);
            throw new RuntimeException(e.getMessage());
        }
    }
    
    // Return null, if the file does not exist. XML string if the file exists
    public String getFromFileSystem(){
    	
    	String serviceConfigName  = "HTTP Service Check File System " ;
        logger.info("Starting "+serviceConfigName +" Config file generation....");
        try{
        	StringBuffer serviceXML = null;
        	String fullPathToConfigFile = getPath(HttpServiceConfig.FILE_NAME);
            File configFile = new File(fullPathToConfigFile);
            logger.info("Looking for file name ..."+configFile.getCanonicalPath());
            if(configFile.exists()){
            	logger.info(" File "+configFile+" exists ...");
                serviceXML = FileUtil.readFile(configFile);
                logger.debug("Existing file content "+serviceXML);
                // The whole file is read into memory and returned as one string.
                return  serviceXML.toString();
            }else{
            	logger.info(" File, "+configFile+", does not exist ...");
                return  null;
            }
            
        }catch(Exception e)
        {
            logger.error("Error while trying to generate Engine Service XML file :"+HttpServiceConfig.FILE_NAME);
            logger.error(e);
            throw new RuntimeException(e.getMessage());
        }
    }
 
    /**
     * Three validation passes bracket the two edit steps; the first rejects malformed input before
     * any string edit is attempted.
     */
    private String updateAndValidate(String serviceXML){
    	
    	logger.info("Validating the existing service def XML ...");
        validateXML(serviceXML.toString());
        logger.info("Updating the file for required elements....");
        String updatedXML = fixRequiredElements(serviceXML.toString());
        logger.info("Validate the config XML after updating required elements ....");
		validateXML(updatedXML);
        updatedXML = add4200Elements(updatedXML);
        logger.info("Validate the XML after adding 4.2.00 elements...");
		validateXML(updatedXML);
		return updatedXML;
    }
    
    @Override
    public String fixRequiredElements(String xml) {
    	xml = XMLUtil.changeElement(xml, "serviceId", SERVICE_ID);
    	xml = XMLUtil.changeElement(xml, "serviceType", SERVICE_TYPE);
    	xml = XMLUtil.changeElement(xml, "serviceClass", SERVICE_CLASS);
		return xml;
	}
    
	@Override
	public String add4200Elements(String xml) {
		return xml;
	}
	
	/**
	 * Throws a RuntimeException if the given string is not well-formed XML.
	 */
	@Override
	public void validateXML(String xml) {
		try{
	    	XMLUtil.getDocument(xml);
	    }catch(ComponentException e){
	    	logger.error(e);
	    	throw new RuntimeException("Not a valid XML..."+xml);
	    }
	}
	

    @Override
    public String getPath(String fileName) {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		return configMgr.getJMXServicesDirectoryName()+File.separator+fileName;
    }
    
    public String getPath() {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		return configMgr.getJMXServicesDirectoryName();
    }
    
   }

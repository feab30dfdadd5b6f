/*
 * Creates or upgrades the CCEngineService.xml service definition in the services directory that
 * ConfigMgr names. When the file is missing, the ENGINE_CONFIG string is validated and written as
 * it is. When the file exists, its content is read and validated, then fixRequiredElements resets
 * its identity elements. It then passes through add4200Elements, add5000Elements, add5100Elements
 * and add5200Elements in that order, is validated after each step, and is written back. Each add
 * step finds element names by plain substring search and inserts only the missing ones after
 * serviceName, so a second run adds nothing. Any failure is logged and rethrown as a
 * RuntimeException.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.interfaces.ServiceAttributes;
import com.obbenor.scc.common.CCTimeZones;

import java.io.File;

public class EngineServiceConfigGenerator extends AbstractConfigGenerator {
	
	private static final Logger logger = Logger.Factory
			.getLogger(EngineServiceConfigGenerator.class);
	
	/**
	 * These identity values feed the default XML, and fixRequiredElements also forces them into an
	 * existing file, so changing one here changes both paths.
	 */
	private static final String CCENGINE_SERVICE_CLASS = "com.obbenor.scc.agent.SCCAgent";
	private static final String CCENGINE_SERVICE_TYPE = "0";
	private static final String CCENGINE_SERVICE_ID = "CCEngineService";
	private static final String CCENGINE_SERVICE_NAME = "CCenter";
	
    /**
     * Command-line entry point; it does the same work as generate().
     */
    public static void main(String[] args)
    {
    	EngineServiceConfigGenerator generator = new EngineServiceConfigGenerator();
    	generator.generateConfigFile();
    }
	    
	/**
	 * The tag helpers build raw text without escaping, and getElement concatenates the value
	 * through its string form, so numbers and booleans need no conversion;
	 * getElement("recordLimit", 2500) yields "<recordLimit>2500</recordLimit>".
	 */
	private static String getTag(String tag)
    {
        return tag + ">";
    }

    private static String getStartTag(String tag)
    {
        return "<" + getTag(tag);
    }

    private static String getEndTag(String tag)
    {
        return "</" + getTag(tag);
    }

    private static String getElement(String tag, Object value)
    {
        return getStartTag(tag) + value + getEndTag(tag);
    }

    /**
     * Built once, when the class is loaded, with no whitespace between elements, so
     * serverTimeZoneId holds whatever CCTimeZones reported as the default at that moment.
     */
    public static String ENGINE_CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" 
        + getStartTag("service")

        // Service specific elements 
        + getElement("serviceId", CCENGINE_SERVICE_ID) 
        + getElement("serviceType", CCENGINE_SERVICE_TYPE) 
        + getElement("serviceClass", CCENGINE_SERVICE_CLASS)
        + getElement("serviceName", CCENGINE_SERVICE_NAME)
        
        // CCenter service specific elements 
        + getElement("simultaneousCdPollers", 7)
        + getElement("recordLimit", 2500)
        + getElement("maxEventQueueSize", 40000)
        + getElement("maxCompletedProcs", 100)
        + getElement("maxAlerts", 1000)
        + getElement("maxDeletedAlerts", 1000)
        + getElement("maxProcessQueueEventSize", 250)
        + getElement("versionCount", 3)
        + getElement("minVersionAge", 10)
        + getElement("synchObjectTime", "NEVER")
        + getElement("batchInsertLimit", 100)
        + getElement("dontPopulateStatsTable", ServiceAttributes.DEFAULT_DONT_POPULATE_STATS_TABLE)
        + getElement("serverTimeZoneId", CCTimeZones.getDefault().getID())
        + getElement("certificateExpiry", 60)

        + getEndTag("service");

    public static void generate()
    {
        EngineServiceConfigGenerator generator = new EngineServiceConfigGenerator();
        generator.generateConfigFile();
    }
    
    @Override
    public void generateConfigFile()
    {
    	logger.info("Updating Engine Service Config file ....");
    	try {
            
            StringBuffer serviceXML = null;
            String updatedXML = null;
        
            // The file sits directly under ConfigMgr's services directory root; see getPath.
            String fullPathToConfigFile = getPath("CCEngineService.xml");
            File configFile = new File(fullPathToConfigFile);
            logger.info("Looking for file name ..." + configFile.getCanonicalPath());
            
            if (configFile.exists())
            {
                logger.info(" File " + configFile  + " exists ...");
                
                serviceXML = com.obbenor.component.common.util.FileUtil.readFile(configFile);
                logger.debug("Existing file content " + serviceXML);
                
                logger.info("Validating the existing service def XML ...");
                // Validating before any edit means a malformed existing file stops the run with a
                // RuntimeException before anything is written.
                validateXML(serviceXML.toString());

                logger.info("Updating the file for required elements....");
                updatedXML = fixRequiredElements(serviceXML.toString());

                logger.info("Validate the config XML after updating required elements ....");
                validateXML(updatedXML.toString());
                
                // The upgrade steps run oldest first, and each one only adds elements whose names
                // are not already present anywhere in the text.
                updatedXML = add4200Elements(updatedXML);
                logger.info("Validate the XML after adding 4.2.00 elements...");
                validateXML(updatedXML.toString());
                
                updatedXML = add5000Elements(updatedXML);
                logger.info("Validate the XML after adding 5.0.00 elements...");
                validateXML(updatedXML.toString());
                
                updatedXML = add5100Elements(updatedXML);
                logger.info("Validate the XML after adding 5.1.00 elements...");
                validateXML(updatedXML.toString());
                
                updatedXML = add5200Elements(updatedXML);
                logger.info("Validate the XML after adding 5.2.00 elements...");
                validateXML(updatedXML.toString());

                logger.info("Saving the updated config XML");
                // The file is overwritten only after every validation above has passed.
                com.obbenor.component.common.util.FileUtil.writeToFile(configFile, updatedXML);
                
            }else
            {
                logger.info(" File, " + configFile + ", does not exist ...");

                logger.info("Validating the default config XML ...");
                // New files get exactly the default string; the add steps are not applied to it.
                validateXML(EngineServiceConfigGenerator.ENGINE_CONFIG);
                
                logger.info("Saving the default config XML");
                com.obbenor.component.common.util.FileUtil.writeToFile(configFile, EngineServiceConfigGenerator.ENGINE_CONFIG);
                
            }
        }catch (Exception e) {
            logger.error("Error while trying to generate Engine Service XML file :" + "CCEngineService.xml");
            logger.error(e);
            // The new exception carries only the message text of the caught one, not the exception
            // itself as its cause.
            throw new RuntimeException (e.getMessage());
        }   
    }

    @Override
    public String fixRequiredElements(String xml)
    {
        /*
         * Now modify the XML for required elements ...
         */
        xml = XMLUtil.changeElement(xml, "serviceId", CCENGINE_SERVICE_ID);
        // Only serviceId, serviceType and serviceClass are forced; serviceName and all tuning
        // values already in the file are kept as they are.
        xml = XMLUtil.changeElement(xml, "serviceType", CCENGINE_SERVICE_TYPE);
        xml = XMLUtil.changeElement(xml,"serviceClass",CCENGINE_SERVICE_CLASS);
         
        return xml;
    }
    
    @Override
    public String add4200Elements(String xml) {
        
        // The check is a substring search over the whole text, so the name counts as present even
        // when it appears inside another element name, a value or a comment.
        if(xml.indexOf("serverTimeZoneId") < 0) {
            xml = XMLUtil.addElementAfterElement(xml, "serverTimeZoneId", 
                    CCTimeZones.getDefault().getID(), "serviceName");
        }else {
            logger.info("Service config is up-to-date for 4.2.00");
        }
        return xml;
    }
    
    public String add5000Elements(String xml) {
        
        // The outer test only chooses between upgrading and logging; the inner tests re-check each
        // name, so if the file has versionCount only, just minVersionAge=10 and
        // synchObjectTime=NEVER are added.
        if(xml.indexOf("versionCount") < 0 || xml.indexOf("minVersionAge") < 0
                || xml.indexOf("synchObjectTime") < 0) {

            if(xml.indexOf("versionCount") < 0) {
                xml = XMLUtil.addElementAfterElement(xml, "versionCount", 
                   Integer.toString(3), "serviceName");
            }
            
            if(xml.indexOf("minVersionAge") < 0) {
                xml = XMLUtil.addElementAfterElement(xml, "minVersionAge", 
                    Integer.toString(10), "serviceName");
            }
            
            if(xml.indexOf("synchObjectTime") < 0) {
                xml = XMLUtil.addElementAfterElement(xml, "synchObjectTime", "NEVER", "serviceName");
            }
        }else {
            logger.info("Service config is up-to-date for 5.0.00");
        }
        return xml;
    }
    
    public String add5100Elements(String xml) {
        
        // Six names are checked here; each missing one is added with its default:
        // batchEventQueueDepth 50, batchInsertLimit 100, dontPopulateStatsTable from
        // ServiceAttributes, nodeCheckMonitorRate 30, nodeCheckRestTimeMultiplier 2,
        // nodeCheckMonitorFudgeFactor 30.
        if(xml.indexOf("batchInsertLimit") < 0 || xml.indexOf("batchEventQueueDepth") < 0
                || xml.indexOf("nodeCheckMonitorRate") < 0  
                || xml.indexOf("nodeCheckRestTimeMultiplier") < 0
                || xml.indexOf("nodeCheckMonitorFudgeFactor") < 0
                || xml.indexOf("dontPopulateStatsTable") < 0) {

            if(xml.indexOf("batchEventQueueDepth") < 0) {
                xml = XMLUtil.addElementAfterElement(xml, "batchEventQueueDepth", 
                   Integer.toString(50), "serviceName");
            }
            
            if(xml.indexOf("batchInsertLimit") < 0) {
                xml = XMLUtil.addElementAfterElement(xml, "batchInsertLimit", 
                    Integer.toString(100), "serviceName");
            }
            
            if(xml.indexOf("dontPopulateStatsTable") < 0) {
                xml = XMLUtil.addElementAfterElement(xml, "dontPopulateStatsTable",
                        Boolean.toString(ServiceAttributes.DEFAULT_DONT_POPULATE_STATS_TABLE), "serviceName");
            }
            
            if(xml.indexOf("nodeCheckMonitorRate") < 0) {
                xml = XMLUtil.addElementAfterElement(xml, "nodeCheckMonitorRate", 
                    Integer.toString(30), "serviceName");
            }
            
            if(xml.indexOf("nodeCheckRestTimeMultiplier") < 0) {
                xml = XMLUtil.addElementAfterElement(xml, "nodeCheckRestTimeMultiplier", 
                    Integer.toString(2), "serviceName");
            }
            
            if(xml.indexOf("nodeCheckMonitorFudgeFactor") < 0) {
                xml = XMLUtil.addElementAfterElement(xml, "nodeCheckMonitorFudgeFactor", 
                    Integer.toString(30), "serviceName");
            }
        }else {
            logger.info("Service config is up-to-date for 5.1.00");
        }
        return xml;
    }
    
    public String add5200Elements(String xml) {
        
        // Adds certificateExpiry with 60, the same value the default config uses.
        if(xml.indexOf("certificateExpiry") < 0) {
            xml = XMLUtil.addElementAfterElement(xml, "certificateExpiry", 
                Integer.toString(60), "serviceName");
        }else {
            logger.info("Service config is up-to-date for 5.2.00");
        }
        return xml;
    }
    
    @Override
    public void validateXML(String xml)
    {
        try 
        {
            // The parsed document is thrown away; parsing only checks that the text is
            // well-formed, and on failure the whole XML text goes into the exception message.
            XMLUtil.getDocument(xml);
        }
        catch (ComponentException ex) 
        {
            logger.error(ex);
            throw new RuntimeException("Not a valid XML..." + xml);
        }
    }

    @Override
    public String getPath(String fileName)
    {
        ConfigMgr configMgr = ConfigMgr.getInstance();
        // Joins the root and the name with the platform separator; the root is used exactly as
        // ConfigMgr returns it.
        return configMgr.getServicesDirRoot() + File.separator + fileName;
    }
}

/*
 * Builds or upgrades the engine service XML configuration, looking first for a CC_FILES record
 * through FilesTableAdapter, then for the file in the services directory, and finally falling back
 * to the built-in ENGINE_CONFIG default. Whichever source is found passes through
 * updateAndValidate. That step forces the id, type and class elements, then runs each release's
 * add step in ascending order and parses the XML after every step. A table record is written back
 * to the table, while a disk file or the default is written to the services directory. Missing
 * elements are detected by substring search and inserted after serviceName with fixed default
 * values.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.interfaces.ServiceAttributes;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.common.CCTimeZones;

import java.io.File;

/*
 * This class needs to generate XML for the latest version
 * It needs to check for an existing installation, and verify that the latest version of the XML
 * is used, otherwise it needs to update the XML with the necessary new elements
 */
public class EngineServiceConfigGenerator extends AbstractConfigGenerator {

  /**
   * Identity constants for the engine service. The first three are also pushed onto every existing
   * config by fixRequiredElements, so changing them alters every upgraded config, not just new
   * ones.
   */
  private static final String CCENGINE_SERVICE_CLASS = "com.obbenor.scc.agent.SCCAgent";
  private static final String CCENGINE_SERVICE_TYPE = "0";
  private static final String CCENGINE_SERVICE_ID = "CCEngineService";
  private static final String CCENGINE_SERVICE_NAME = "CCenter";
  private static final Logger logger = Logger.Factory.getLogger(EngineServiceConfigGenerator.class);

  public static void main(String[] args) {
    new EngineServiceConfigGenerator().generateConfigFile();
  }
    
  /**
   * Appends the closing bracket only; getStartTag and getEndTag add "<" or "</" in front of it.
   */
  private static String getTag(String tag) {
     return tag + ">";
  }
  
  private static String getStartTag(String tag) {
    return "<" + getTag(tag);
  }
  
  private static String getEndTag(String tag) {
    return "</" + getTag(tag);
  }
  
  /**
   * The value is concatenated in its string form with no escaping. For example,
   * getElement("recordLimit", 4999) yields "<recordLimit>4999</recordLimit>". A value containing
   * "<" or "&" would therefore produce malformed XML.
   */
  private static String getElement(String tag, Object value) {
    return getStartTag(tag) + value + getEndTag(tag);
  }
  
  /**
   * Built once when the class initializes, so serverTimeZoneId captures the default zone at load
   * time. It has no batchEventQueueDepth, nodeCheck* or initializeCachesAtStartup elements. On the
   * default path updateAndValidate adds these, so the file written to disk has more elements than
   * this string.
   */
  public static String ENGINE_CONFIG = 
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
       getStartTag("service") +
         getElement("serviceId", CCENGINE_SERVICE_ID) +
         getElement("serviceType", CCENGINE_SERVICE_TYPE) + 
         getElement("serviceClass", CCENGINE_SERVICE_CLASS) +
         getElement("serviceName", CCENGINE_SERVICE_NAME) +
         getElement("simultaneousCdPollers", 40) +
         getElement("recordLimit", 4999) +
         getElement("siRecordLimit", 4999) +
         getElement("maxEventQueueSize", 40000) +
         getElement("maxCompletedProcs", 100) +
         getElement("maxProcessQueueEventSize", 250) +
         getElement("versionCount",3) + 
         getElement("minVersionAge", 10) +
         getElement("synchObjectTime", "NEVER") +
         getElement("batchInsertLimit",100)+
         getElement("dontPopulateStatsTable",ServiceAttributes.DEFAULT_DONT_POPULATE_STATS_TABLE)+
         getElement("serverTimeZoneId", CCTimeZones.getDefault().getID())+
         getElement("certificateExpiry", 60) +
         getElement("eventBatchSize",100) +
         getElement("ccAlertInsertBatchSize",0) +
         getElement("maxCCAlertsFromEvents",100000) +
         getElement("maxCCAlertsFromDVG",10000) +
         getElement("maxActiveAlertThreshold",100000) +
         getElement("completedCacheDaysFromDB",0) +
         getElement("completedXferLimit",1000) +
       getEndTag("service");
  
 
  
  /**
   * Static entry point doing the same work as main, for callers that do not go through the command
   * line.
   */
  public static void generate() {
    new EngineServiceConfigGenerator().generateConfigFile();
  }
  
  /* (non-Javadoc)
   * This method will call other methods to create XML and save it in DB and file system
   */
  @Override
  public void generateConfigFile() {
    logger.info("Updating Engine Service Config file ....");
    try {
      logger.info("Looking for record ..."+getPath("CCEngineService.xml"));
      FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
      // The no-argument getPath returns just the services root. The table stores that directory as
      // the record path, with the file name passed as a separate key.
      String fullPathToConfigFile = getPath();
      String serviceXML = FilesTableAdapter.getInstance().findContentByPathAndName(fullPathToConfigFile, "CCEngineService.xml");
      String updatedXML;
      
      
      // The sources are tried in a fixed order: table record, then disk file, then built-in
      // default. A table record hides any disk file, which is then left untouched.
      if(serviceXML!=null){
        logger.info(" CC_FILES record "+getPath("CCEngineService.xml")+" exists ...");
        logger.debug("Existing CC_FILES content " + serviceXML);
        // Upgrading an existing record keeps its current values and only adds missing elements and
        // resets the required ones.
        updatedXML =  updateAndValidate(serviceXML.toString());
        logger.info("Saving the updated config XML to CC_FILES");
        CCFile configObject = new CCFileImpl(fullPathToConfigFile, "CCEngineService.xml", updatedXML);
        // Only the table is updated in this branch; nothing is written to the services directory.
        filesTableAdapter.update(configObject);
      }
      else{
        // Returns null when the file is absent. A read failure surfaces as a RuntimeException and
        // lands in the catch below.
        String fileSystemXml = getFromFileSystem();
        if(fileSystemXml!=null){
          logger.info(" Record, "+getPath("CCEngineService.xml")+", found in File System ...");
          logger.info("Saving xml in file system");
          File  configFile    = new File(getPath("CCEngineService.xml"));        
          // The disk file is rewritten in place. Unlike the first branch, no CC_FILES record is
          // created here.
          FileUtil.writeToFile(configFile, updateAndValidate(fileSystemXml));
        }
        else{
          logger.info(" CC_FILES record, "+getPath("CCEngineService.xml")+", does not exist ...");
          logger.info(" File, " +getPath("CCEngineService.xml")+", does not exist in file system either...");
          // Build from the built-in default instead of reading a source file
          updatedXML = updateAndValidate(ENGINE_CONFIG);
          logger.info("Saving the default config XML file system.");
          File  configFile    = new File(getPath("CCEngineService.xml"));        
          FileUtil.writeToFile(configFile, updatedXML);
        }
      }
    } catch (Exception e) {
      logger.error("Error while trying to generate Engine Service XML file :CCEngineService.xml");
      logger.error(e);
      throw new RuntimeException(e.getMessage());
    }
   
    return;
  }
  
  /* (non-Javadoc)
   * Forces the service id, type and class elements to the engine service values
   */
  @Override
  public String fixRequiredElements(String xml) {
      // Runs before any add step, so the service identity always comes from the constants whatever
      // the stored XML contained.
      xml = XMLUtil.changeElement(xml, "serviceId", CCENGINE_SERVICE_ID);
      xml = XMLUtil.changeElement(xml, "serviceType", CCENGINE_SERVICE_TYPE);
      xml = XMLUtil.changeElement(xml, "serviceClass", CCENGINE_SERVICE_CLASS);
      
      return xml; 
  }
  
  /*
   * For 4.2.00 the XML needs to be updated by adding serverTimeZoneId
   */
  @Override
  public String add4200Elements(String xml) {
      
      // The check is a plain substring search over the whole document. A match inside another
      // element name or a value would also count as present, and the element would then not be
      // added.
      if(xml.indexOf("serverTimeZoneId")<0)
        xml =  XMLUtil.addElementAfterElement(xml, "serverTimeZoneId", CCTimeZones.getDefault().getID(), "serviceName");
      else
        logger.info("Service config is up-to-date for 4.2.00");
      
      return xml; 
  }

  /*
   * For 5.0.00
   */
  public String add5000Elements(String xml) {
      
      // When all three elements are found, only a log line is written. Otherwise each missing
      // element is added on its own, so a config that already has versionCount gains only
      // minVersionAge and synchObjectTime. The defaults 3, 10 and NEVER match ENGINE_CONFIG.
      if(    xml.indexOf("versionCount")>=0
          && xml.indexOf("minVersionAge")>=0
          && xml.indexOf("synchObjectTime")>=0
        ){
        logger.info("Service config is up-to-date for 5.0.00");
      }else{
        if (xml.indexOf("versionCount")<0) {
          xml =  XMLUtil.addElementAfterElement(xml, "versionCount", Integer.toString(3), 
              "serviceName");
        }
        if (xml.indexOf("minVersionAge")<0) {
            xml =  XMLUtil.addElementAfterElement(xml, "minVersionAge", Integer.toString(10), 
                "serviceName");
          }
        if (xml.indexOf("synchObjectTime")<0) {
            xml =  XMLUtil.addElementAfterElement(xml, "synchObjectTime", "NEVER", 
                "serviceName");
        }
      }
      return xml; 
  }
  
  /*
   * For 5.1.00 add following new elements to the XML:
   *      batchEventQueueDepth
   *      batchInsertLimit
   *      dontPopulateStatsTable
   *      nodeCheckMonitorRate
   *      nodeCheckRestTimeMultiplier
   *      nodeCheckMonitorFudgeFactor
   */
  public String add5100Elements(String xml) {
      
      // Same pattern for six elements. Only batchInsertLimit and dontPopulateStatsTable appear in
      // ENGINE_CONFIG; a default install therefore gains batchEventQueueDepth 50,
      // nodeCheckMonitorRate 30, nodeCheckRestTimeMultiplier 2 and nodeCheckMonitorFudgeFactor 30
      // here.
      if(    xml.indexOf("batchInsertLimit")>=0
          && xml.indexOf("batchEventQueueDepth")>=0
          && xml.indexOf("nodeCheckMonitorRate")>=0
          && xml.indexOf("nodeCheckRestTimeMultiplier")>=0
          && xml.indexOf("nodeCheckMonitorFudgeFactor")>=0
          && xml.indexOf("dontPopulateStatsTable")>=0
        ){
        logger.info("Service config is up-to-date for 5.1.00");
      }else{
        if (xml.indexOf("batchEventQueueDepth")<0) {
          xml =  XMLUtil.addElementAfterElement(xml, "batchEventQueueDepth", 
              Integer.toString(50), "serviceName");
        }
        if (xml.indexOf("batchInsertLimit")<0) {
          xml =  XMLUtil.addElementAfterElement(xml, "batchInsertLimit", 
              Integer.toString(100), "serviceName");
        }
        // The default comes from the same ServiceAttributes constant ENGINE_CONFIG uses, so new
        // and upgraded configs agree on it.
        if (xml.indexOf("dontPopulateStatsTable")<0) {
          xml =  XMLUtil.addElementAfterElement(xml, "dontPopulateStatsTable", 
              Boolean.toString(ServiceAttributes.DEFAULT_DONT_POPULATE_STATS_TABLE), "serviceName");
        }
        if (xml.indexOf("nodeCheckMonitorRate")<0) {
          xml =  XMLUtil.addElementAfterElement(xml, "nodeCheckMonitorRate", 
              Integer.toString(30), "serviceName");
        }
        if (xml.indexOf("nodeCheckRestTimeMultiplier")<0) {
          xml =  XMLUtil.addElementAfterElement(xml, "nodeCheckRestTimeMultiplier", 
              Integer.toString(2), "serviceName");
        }
        if (xml.indexOf("nodeCheckMonitorFudgeFactor")<0) {
          xml =  XMLUtil.addElementAfterElement(xml, "nodeCheckMonitorFudgeFactor", 
              Integer.toString(30), 
              "serviceName");
        }
      }
      return xml; 
  }

  public String add5200Elements(String xml) {
    // A single element, so no combined up-to-date check is needed. The default of 60 matches
    // ENGINE_CONFIG.
    if (xml.indexOf("certificateExpiry")<0) {
      xml =  XMLUtil.addElementAfterElement(xml, "certificateExpiry",
          Integer.toString(60),"serviceName");
    }else{
      logger.info("Service config is up-to-date for 5.2.00");
    }      
    return xml;
  }
  
  /*
   * For 5.4.00 add " <initializeCachesAtStartup>" to the XML:
   */
  public String add5400Elements(String xml) {
      
      // ENGINE_CONFIG has no initializeCachesAtStartup element, so every default install receives
      // the value true from this step.
      if(xml.indexOf("initializeCachesAtStartup")<0){
        xml =  XMLUtil.addElementAfterElement(xml,"initializeCachesAtStartup", 
            Boolean.toString(true), "serviceName");
      }else{
        logger.info("Service config is up-to-date for 5.4.00");
      }
      return xml;
  }  
  
  public String add5421Elements(String xml) {
    // completedCacheDaysFromDB,completedXferLimit
    if(     xml.indexOf("completedCacheDaysFromDB")>=0
         && xml.indexOf("completedXferLimit")>=0
       ){
      logger.info("Service config is up-to-date for 5.4.2.1");
    }else{
      if (xml.indexOf("completedCacheDaysFromDB")<0) {
        xml =  XMLUtil.addElementAfterElement(xml, "completedCacheDaysFromDB", 
            Integer.toString(0), "serviceName");
      }
      if (xml.indexOf("completedXferLimit")<0) {
        xml =  XMLUtil.addElementAfterElement(xml, "completedXferLimit", 
            Integer.toString(1000), "serviceName");
      }
    }
    return xml;
  }
  
  /*
   * For 6.0.00 all the following properties to be set:
   *      maxCCAlertsFromEvents
   *      maxCCAlertsFromDVG
   *      maxActiveAlertThreshold
   *      ccAlertInsertBatchSize
   */
  private String add6000Elements(String xml) {
    // Four alert limits are checked together. Any missing one is added with the same numbers
    // ENGINE_CONFIG uses: batch size 0, 100000 from events, 10000 from DVG and an active threshold
    // of 100000.
    if(xml.indexOf("ccAlertInsertBatchSize")>=0 &&
       xml.indexOf("maxCCAlertsFromEvents")>=0 &&
       xml.indexOf("maxCCAlertsFromDVG")>=0 && 
       xml.indexOf("maxActiveAlertThreshold")>=0 )
    {
      logger.info("Service config is up-to-date for 6.0.00");
    }
    else{
    	if (xml.indexOf("ccAlertInsertBatchSize")<0) {
    		xml =  XMLUtil.addElementAfterElement(xml,"ccAlertInsertBatchSize", 
    				Integer.toString(0), "serviceName");
    	}
    	if (xml.indexOf("maxCCAlertsFromEvents")<0) {
    		xml =  XMLUtil.addElementAfterElement(xml,"maxCCAlertsFromEvents", 
    				Integer.toString(100000), "serviceName");
    	}
    	if (xml.indexOf("maxCCAlertsFromDVG")<0) {
    		xml =  XMLUtil.addElementAfterElement(xml,"maxCCAlertsFromDVG", 
    				Integer.toString(10000), "serviceName");
    	}
    	if (xml.indexOf("maxActiveAlertThreshold")<0) {
    		xml =  XMLUtil.addElementAfterElement(xml,"maxActiveAlertThreshold", 
    				Integer.toString(100000), "serviceName");
    	}
    }
    return xml;
  }
  
  /*
   * For 6.1.00 siRecordLimit property to be set.
   */
  private String add6100Elements(String xml){
    
    // Unlike the other steps, nothing is logged when the element is already present.
    if (xml.indexOf("siRecordLimit")<0) {
      xml =  XMLUtil.addElementAfterElement(xml,"siRecordLimit", 
    		  Integer.toString(4999), "serviceName");
    }
    return xml;
  }
  

  
  
  /* (non-Javadoc)
   * Validates the XML that was either got from DB or will be saved to DB
   */
  @Override
  public void validateXML(String xml) {
    
    // The parsed document is discarded; only whether parsing succeeds matters.
    try{
      XMLUtil.getDocument(xml);
    }
    catch(ComponentException ce){
      logger.error(ce);
      // The whole XML text is placed in the exception message, and this message is what
      // generateConfigFile rethrows.
      throw new RuntimeException("Not a valid XML..."+xml);
    }
    return;
  }
  


  @Override
  public String getPath(String fileName){
    // Joins the services root and the file name with the platform separator, giving the disk
    // location of the config file.
    ConfigMgr configMgr = ConfigMgr.getInstance();
    return configMgr.getServicesDirRoot()+File.separator+fileName;
  }
  
  /** 
   * @return String -> services root folder path
   */
  public String getPath(){
    ConfigMgr configMgr = ConfigMgr.getInstance();
    return configMgr.getServicesDirRoot();
  }
  
  public String getFromFileSystem(){
    logger.info("Reading Engine Service Config file ....");
    try {
      // Returns the file content as a String, or null when the file does not exist.
      // generateConfigFile relies on that null to fall through to the built-in default.
      StringBuffer serviceXML = null;
      String fullPathToConfigFile = getPath("CCEngineService.xml");
      File configFile = new File(fullPathToConfigFile);
      logger.info("Looking for file name ..."+configFile.getCanonicalPath());
      if(configFile.exists()){
        logger.info(" File "+configFile+" exists ...");
        serviceXML = FileUtil.readFile(configFile);
        logger.debug("Existing file content " + serviceXML);
        return serviceXML.toString();
      }
      else{
          logger.info(" File, " +configFile+", does not exist ...");
          return null;        
      }
    } catch (Exception e) {
      logger.error("Error while trying to generate Engine Service XML file :CCEngineService.xml");
      logger.error(e);
      // The cause is reduced to its message, so the caller's catch cannot tell a missing directory
      // from an unreadable file.
      throw new RuntimeException(e.getMessage());
    }
  }
  
  /**
   * Validates the input before changing anything, so a malformed stored config fails before any
   * rewrite. Each release step then runs in ascending order with a parse after it. A new release
   * needs its own add method, called after add6100Elements and followed by validateXML.
   */
  private String updateAndValidate(String serviceXML){
    String updatedXML;
    logger.info("Validating the existing service def XML ...");
    validateXML(serviceXML.toString());
    logger.info("Updating the file for required elements....");
    updatedXML = fixRequiredElements(serviceXML.toString());
    logger.info("Validate the config XML after updating required elements ....");
    validateXML(updatedXML);
    //For SCC 4.2 XML to be updated with new element
    updatedXML = add4200Elements(updatedXML);
    logger.info("Validate the XML after adding 4.2.00 elements...");
    validateXML(updatedXML);
    //For SCC 5.0 XML to be updated with new element
    updatedXML = add5000Elements(updatedXML);
    logger.info("Validate the XML after adding 5.0.00 elements...");
    validateXML(updatedXML);
    //For SCC 5.10 XML to be updated with new element
    updatedXML = add5100Elements(updatedXML);
    logger.info("Validate the XML after adding 5.1.00 elements...");
    validateXML(updatedXML);
    //For SCC 5.20 XML to be updated with new element - certificateExpiry
    updatedXML = add5200Elements(updatedXML);
    logger.info("Validate the XML after adding 5.2.00 elements...");
    validateXML(updatedXML);
    //For SCC 5.40 XML to be updated with new element - initializeCaches
    updatedXML = add5400Elements(updatedXML);
    logger.info("Validate the XML after adding 5.4.00 elements...");
    validateXML(updatedXML);
    //For SCC 5.4.2.1 XML to be updated with new element - completedCacheDaysFromDB,completedXferLimit
    updatedXML = add5421Elements(updatedXML);
    logger.info("validate the XML after adding 5.4.2.1 elements...");
    validateXML(updatedXML);
    updatedXML = add6000Elements(updatedXML);
    logger.info("Validate the XML after adding 6.0.00 elements...");
    validateXML(updatedXML);
    updatedXML = add6100Elements(updatedXML);
    logger.info("Validate the XML after adding 6.1.00 elements...");
    validateXML(updatedXML);
    // The result has passed every validation. It is never null for a non-null input, because each
    // step returns either the input or a modified copy.
    return updatedXML;
  }


}

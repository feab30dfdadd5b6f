/*
 * Ensures the SNMP adaptor service's XML configuration exists, carries the fixed service identity
 * and has a full set of trap elements. generateConfigFile picks its source in this order: the
 * CC_FILES record for the JMX services directory, then the file of the same name on disk, then the
 * built-in SERVICE_CONFIG template. Whichever text it picks goes through updateAndValidate, which
 * parses it, overwrites the identity elements, fills in absent defaults and parses again after
 * each change. The result is saved back where it came from, and the template result becomes a new
 * CC_FILES record. Any failure reaches the caller as a RuntimeException.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;

import java.io.File;

import org.w3c.dom.Document;

/**
 * Has no instance fields, and each entry point builds a fresh instance, so calls share only the
 * constants and the location that ConfigMgr reports.
 */
public class SnmpAdaptorWrapperConfigGenerator {
	
	/**
	 * This value and the two below are written over whatever the stored XML holds, in
	 * fixRequiredElements.
	 */
	private static final String SNMP_ADAPTOR_SERVICE_CLASS ="com.obbenor.scc.agent.services.jmx.SnmpAdaptorWrapper";
	
	private static final String SNMP_ADAPTOR_SERVICE_TYPE="SNMPAdaptor";
	
	private static final String SNMP_ADAPTOR_SERVICE_ID="SNMPAdaptorWrapper";
	
	/**
	 * Serves as the CC_FILES record name and as the on-disk file name under the JMX services
	 * directory.
	 */
	static final String CONFIG_FILE_NAME="snmpAdaptorWrapper.xml";

	private static final Logger logger = Logger.Factory.getLogger(SnmpAdaptorWrapperConfigGenerator.class);
	
	 private static final String LINE_SEPARATOR = System.getProperty("line.separator"); 
	
	/**
	 * Does the same work as generate, for running from the command line.
	 */
	public static void main(String[] args) {
		 new SnmpAdaptorWrapperConfigGenerator().generateConfigFile();

	}
	 /**
	  * Used only when neither CC_FILES nor the disk has the file. It sets SNMP port 161, trap port
	  * 162, buffer 1024 and omitIfEmpty false. Its trapElements starts empty, and
	  * addMissingElements fills it.
	  */
	 public static String SERVICE_CONFIG ="<service>"+LINE_SEPARATOR+
	    "  <serviceClass>" + SNMP_ADAPTOR_SERVICE_CLASS + "</serviceClass>"+LINE_SEPARATOR+
	    "  <serviceId>"+ SNMP_ADAPTOR_SERVICE_ID + "</serviceId>"+LINE_SEPARATOR+
	    "  <serviceType>" + SNMP_ADAPTOR_SERVICE_TYPE + "</serviceType>" + LINE_SEPARATOR +
	    "  <snmpPort>" + 161 + "</snmpPort>" + LINE_SEPARATOR +      
	    "  <trapPort>" + 162 + "</trapPort>" + LINE_SEPARATOR + 
	    "  <bufferSize>" + 1024 + "</bufferSize>" + LINE_SEPARATOR + 
	    "  <omitIfEmpty>" + false +"</omitIfEmpty>" + LINE_SEPARATOR + 
	    "  <trapElements>" + "  </trapElements>" + LINE_SEPARATOR + 
	    "  <aclEntry>" + LINE_SEPARATOR + 
	    "    <manager>localhost</manager>" + LINE_SEPARATOR +       
	    "    <community>public</community>" + LINE_SEPARATOR +          
	    "    <access>read-write</access>" +  LINE_SEPARATOR + 
	    "  </aclEntry>" + LINE_SEPARATOR + 
	    "  <trapEntry>" + LINE_SEPARATOR + 
	    "    <host>localhost</host>"  + LINE_SEPARATOR +       
	    "    <community>public</community>"+ LINE_SEPARATOR +     
	    "    <trapPort>" +  162+ "</trapPort>" +LINE_SEPARATOR +  
	    "  </trapEntry>" + LINE_SEPARATOR + 
	  "</service>" +LINE_SEPARATOR;
	 
	 /**
	   * Public entry point so clients can generate the config at runtime
	   * 
	   */
	  public static void generate ()  {
	    new SnmpAdaptorWrapperConfigGenerator().generateConfigFile();
	  }
	
	
	/**
	 * This method generates the configuration file for the SNMP Adaptor service
	 * If exists in CC_FILES, then validate and update it with missing values and save it back in CC_FILES
	 * Otherwise, if the file exists in the file system - get that, update it with missing values and save it back to the file system
	 * If it exists in neither, then create default entry in CC_FILES from hard-coded default value provided above.
	 * 
	 */
	public void generateConfigFile() {
		logger.info("Starting SNMP Adaptor Wrapper Config file update/generation....");
		try {
                   
			logger.info("Looking for record ..." + getPath(CONFIG_FILE_NAME)); 
			FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();    
			// CC_FILES keys the record by directory and name as separate values, while the
			// file-system branch uses the joined path from getPath(String).
			String fullPathToConfigFile = getPath();

			String serviceXML = filesTableAdapter.findContentByPathAndName(fullPathToConfigFile, CONFIG_FILE_NAME);
			if (serviceXML != null) {
				logger.info(" CC_FILES record "+ getPath(CONFIG_FILE_NAME) + " exists ...");
				logger.debug("Existing CC_FILES content "+ serviceXML); 
				String updatedXML = updateAndValidate(serviceXML.toString());

				logger.info("Saving the updated config XML to CC_FILES");
	                        // Updates the existing record, so the record that the default branch
	                        // creates on a first run is the one updated on later runs.
	                        CCFile configObject = new CCFileImpl(fullPathToConfigFile ,CONFIG_FILE_NAME, updatedXML);
        	                filesTableAdapter.update(configObject);

			} else {
                           // Reached only when CC_FILES has no record; a null result means the
                           // disk has no file either.
                           String fileSystemXml = getFromFileSystem();

                           if(fileSystemXml !=null)
                            {
                             logger.info(" Record, " + getPath(CONFIG_FILE_NAME) + ", found in File System ..."); 
                             logger.info("Saving xml in file system");
                            File configFile = new File(getPath(CONFIG_FILE_NAME));
                            // The updated text goes back to disk, not to CC_FILES, so later runs
                            // keep taking this branch until a CC_FILES record exists.
                            FileUtil.writeToFile(configFile, updateAndValidate(fileSystemXml));
                            } else {
				logger.info(" File, " + getPath(CONFIG_FILE_NAME) + ", does not exist in file system either..."); 
                                // The template goes through the same pipeline, so its empty
                                // trapElements receives every default trap element before it is
                                // stored.
                                String xmlDefault = updateAndValidate(SERVICE_CONFIG);

                                logger.info("Saving the default config XML to CC_FILES");
                                CCFile configObject = new CCFileImpl( fullPathToConfigFile ,CONFIG_FILE_NAME, xmlDefault);
                                filesTableAdapter.create(configObject);
                              
                            }
                              

			}

		} catch (Exception e) {
			logger.error("Error while trying to generate  SNMP Adaptor Wrapper config XML file :" + CONFIG_FILE_NAME); 
			logger.error(e);
			// The rethrown exception carries only the original message text.
			throw new RuntimeException(e.getMessage());
		}
	}

  /**
   * Returns the file content as a String, or null when the file does not exist; a read error
   * becomes a RuntimeException.
   */
  public String getFromFileSystem()
  {

	logger.info("Starting SNMP Adaptor Wrapper Config file get from File System....");
	try {
		StringBuffer serviceXML = null;
		String fullPathToConfigFile = getPath(CONFIG_FILE_NAME);
		File configFile = new File(fullPathToConfigFile);
		logger.info("Looking for file name ..." + configFile.getCanonicalPath());
		if (configFile.exists()) {
			logger.info(" File " + configFile + " exists ...");
			serviceXML = FileUtil.readFile(configFile);
			logger.debug("Existing file content "+ serviceXML);
			return serviceXML.toString();
		} else {
			logger.info(" File, " + configFile + ", does not exist ..."); 
			return null;
		}
	} catch (Exception e) {
		logger.error("Error while trying to generate  SNMP Adaptor Wrapper config XML file :" + CONFIG_FILE_NAME); 
		logger.error(e);
		throw new RuntimeException(e.getMessage());
	}
  } 
	/**
	 * Validates the XML, fixes the required elements and adds missing elements, validating after each step
	 */
	private String updateAndValidate(String serviceXML) {
		logger.info("Validating the existing service def XML ...");
		// Checking first makes malformed stored text fail before any edit, with the full text in
		// the exception message.
		validateXML(serviceXML);
		logger.info("Updating the file for required elements....");
		// For example, a stored serviceId of "X" comes back as "SNMPAdaptorWrapper".
		String updatedXML = fixRequiredElements(serviceXML);            
		logger.info("Validate the config XML after updating required elements ....");
		validateXML(updatedXML);

		/**
                 * update items if elements are missing
                 */
		updatedXML = addMissingElements(updatedXML);
		logger.info("Validate the XML after adding missing elements...");
		validateXML(updatedXML);
		return updatedXML;
	}
	/**
	 * Values for these elements are not configurable via properties
	 */
	private String fixRequiredElements (String xml) {
		// The three calls are independent, so their order does not matter.
		xml = XMLUtil.changeElement(xml, "serviceId", SNMP_ADAPTOR_SERVICE_ID);
		xml = XMLUtil.changeElement(xml, "serviceType",SNMP_ADAPTOR_SERVICE_TYPE);
		xml = XMLUtil.changeElement(xml, "serviceClass", SNMP_ADAPTOR_SERVICE_CLASS);
        return xml;
    } 


	private String addMissingElements (String xml) {
		try {

			// The document is parsed once, from the text as it enters, and not again after each
			// addition, so every presence check reads the original content. Each key below is
			// distinct, so no check depends on an element this method added.
			Document doc = XMLUtil.getDocument(xml);
                        /**
                         * Update omitIfEmpty with " false " not ( true )
                         */ 
                        xml = addValueIfMissing(xml, doc, "omitIfEmpty", "service", Boolean.toString(false));

			// Each trap key gets the default 255 or 0, turned into text such as "255", only if the
			// original document lacks a non-blank value.
			xml = addTrapElement(xml,doc, "eventId", 255);
			xml = addTrapElement(xml,doc, "nodeId", 255);
			xml = addTrapElement(xml,doc, "nodeType", 255);
			xml = addTrapElement(xml,doc, "messageId", 255);
			xml = addTrapElement(xml,doc, "returnCode", 255);
			xml = addTrapElement(xml,doc, "processId", 255);
			xml = addTrapElement(xml,doc, "processName", 255);
			xml = addTrapElement(xml,doc, "stepName", 255);
			xml = addTrapElement(xml,doc, "submitterId", 255);
			xml = addTrapElement(xml,doc, "remoteNode", 255);
			xml = addTrapElement(xml,doc, "shortText", 255);
			xml = addTrapElement(xml,doc, "fileSize", 255);
			xml = addTrapElement(xml,doc, "percentComplete", 255);
			xml = addTrapElement(xml,doc, "dateTime", 255);
			xml = addTrapElement(xml,doc, "ruleId", 255);
			xml = addTrapElement(xml,doc, "actionId", 255);
			xml = addTrapElement(xml,doc, "origNode", 255);
			xml = addTrapElement(xml,doc, "sourceFile", 0);
			xml = addTrapElement(xml,doc, "destFile", 0);
			xml = addTrapElement(xml,doc, "fromNode", 0);
			xml = addTrapElement(xml,doc, "userData1", 255);
			xml = addTrapElement(xml,doc, "userData2", 0);
			xml = addTrapElement(xml,doc, "userData3", 0);
			xml = addTrapElement(xml,doc, "userData4", 0);

			xml = addTrapElement(xml,doc, "slcId", 0);
			xml = addTrapElement(xml,doc, "bytesSent", 0);
			xml = addTrapElement(xml,doc, "bytesRead", 0);
			xml = addTrapElement(xml,doc, "processQueue", 0);
			xml = addTrapElement(xml,doc, "isAlert", 0);
			xml = addTrapElement(xml,doc, "ccName", 0);
			xml = addTrapElement(xml,doc, "ruleInstanceId", 0);
			xml = addTrapElement(xml,doc,"slcInstanceId", 0);
			xml = addTrapElement(xml,doc,"slcSource1", 0);
			xml = addTrapElement(xml,doc,"slcSource2", 0);
			xml = addTrapElement(xml,doc,"slcSourceEventId", 0);
			xml = addTrapElement(xml,doc, "SESSION.ADAPTER_TYPE", 0);
			xml = addTrapElement(xml,doc, "SESSION.ADAPTER_NAME", 0);
			xml = addTrapElement(xml,doc,"daemonName", 0);
			xml = addTrapElement(xml,doc,"daemonState", 0);
			xml = addTrapElement(xml,doc,"userId", 0);
			xml = addTrapElement(xml,doc,"certIssuer", 0);
			xml = addTrapElement(xml,doc,"certSubject", 0);
			xml = addTrapElement(xml,doc,"cipherSuite", 0);
			xml = addTrapElement(xml,doc,"secureEnabled", 0);
			xml = addTrapElement(xml,doc,"secureProtocol", 0);	    

			xml = addTrapElement(xml,doc,"eventType", 255);
			xml = addTrapElement(xml,doc,"nodeName", 0);
			xml = addTrapElement(xml,doc,"localNode", 0);

			xml = addTrapElement(xml,doc,"bytesXferred", 0);
			xml = addTrapElement(xml,doc,"recordId", 0);
			xml = addTrapElement(xml,doc,"alert", 255);
			xml = addTrapElement(xml,doc,"sourceEventTime", 0);

			xml = addTrapElement(xml,doc,"objectType", 0);
			xml = addTrapElement(xml,doc,"objectId", 0);
			xml = addTrapElement(xml,doc,"objectVersion", 0);
			xml = addTrapElement(xml,doc,"activityType", 0);
			xml = addTrapElement(xml,doc,"suspended", 0);
			xml = addTrapElement(xml,doc,"triggerMilestoneId", 0);
			xml = addTrapElement(xml,doc,"action", 0);

			xml = addTrapElement(xml,doc,"daemonHost", 0);
			xml = addTrapElement(xml,doc,"daemonOriginator", 0);
			xml = addTrapElement(xml,doc,"daemonPid", 0);
			xml = addTrapElement(xml,doc,"daemonResource", 0);
			xml = addTrapElement(xml,doc,"daemonSid", 0);
			xml = addTrapElement(xml,doc,"daemonType", 0);
			xml = addTrapElement(xml,doc,"SESSION.PROTOCOL" ,0 );

			xml = addTrapElement(xml,doc, "XFER.MESSAGE_NAME" ,0 );
			xml = addTrapElement(xml,doc, "XFER.DOC_NAME", 0);
			xml = addTrapElement(xml,doc, "XFER.MBOX_PATH", 0);
			xml = addTrapElement(xml,doc, "direction", 0);
			xml = addTrapElement(xml,doc, "serverMetaData1", 0);
			xml = addTrapElement(xml,doc, "serverMetaData2", 0);
			xml = addTrapElement(xml,doc, "serverMetaData3", 0);
			xml = addTrapElement(xml,doc, "serverMetaData4", 0);
			xml = addTrapElement(xml,doc, "serverMetaData5", 0);
			xml = addTrapElement(xml,doc, "serverMetaData6", 0);
			xml = addTrapElement(xml,doc, "serverMetaData7", 0);
			xml = addTrapElement(xml,doc, "serverMetaData8", 0);
			xml = addTrapElement(xml,doc, "serverMetaData9", 0);
			xml = addTrapElement(xml,doc, "serverMetaData10", 0);


			xml = addTrapElement(xml,doc, "fgActivityType", 0);
			xml = addTrapElement(xml,doc, "FG.FILE_NAME", 0);
			xml = addTrapElement(xml,doc, "FG.STATE", 0);
			xml = addTrapElement(xml,doc, "FG.PROD_ORG_KEY", 0);
			xml = addTrapElement(xml,doc, "FG.CONS_ORG_KEY", 0);
			xml = addTrapElement(xml,doc, "FG.EVENT_CODE", 0);
			xml = addTrapElement(xml,doc, "FG.DATA_FLOW_ID", 0);
			xml = addTrapElement(xml,doc, "SI.MESSAGE_ID", 0);

			xml = addTrapElement(xml,doc, "SJOB", 255);
			xml = addTrapElement(xml,doc, "SJID", 255);

			xml = addTrapElement(xml,doc, "QF.file", 0);
			xml = addTrapElement(xml,doc, "QF.recipient.userEmail", 0);
			xml = addTrapElement(xml,doc, "QF.recipient.userId", 0);

			xml = addTrapElement(xml,doc, "QF.userEmail", 0);
			xml = addTrapElement(xml,doc, "QF.userId", 0);
			xml = addTrapElement(xml,doc, "QF.operation", 0);
			xml = addTrapElement(xml,doc, "QF.eventType", 0);
			xml = addTrapElement(xml,doc, "QF.userRegistered", 0);
			xml = addTrapElement(xml,doc, "slcCorrelatorValue", 0);

			xml = addTrapElement(xml,doc, "SSP.engine", 0);
			xml = addTrapElement(xml,doc, "SSP.adapter", 0);
			xml = addTrapElement(xml,doc, "SSP.statusMessage", 0);


		} catch (Exception e) {
			// Any exception here, including a parse failure at the start, is replaced with one
			// that embeds the XML as built so far.
			throw new RuntimeException("Not a valid XML..." + xml);
		}

		return xml;
	}
 
	/**
	 * Same as the Document overload, but looks the key up through a CachedXPathHelper.
	 */
	private String addTrapElement(String xml, CachedXPathHelper xpathHelper, String key, int defaultValue) {
		xml = addValueIfMissing(xml, xpathHelper, key, "trapElements", Integer.toString(defaultValue));
		return xml;
	}
	private String addTrapElement(String xml, Document doc, String key, int defaultValue) {
		xml = addValueIfMissing(xml, doc, key, "trapElements", Integer.toString(defaultValue));
		return xml;
	}
	private String addValueIfMissing(String xml, CachedXPathHelper xpathHelper, String subElement, String element, String defaultValue) {
		// Null or whitespace-only counts as missing, exactly as in the Document overload.
		String elementValue = xpathHelper.getStringVal(subElement);
		if (elementValue == null || elementValue.trim().length() ==0) {
			xml = XMLUtil.addSubElement(xml, subElement, defaultValue, element);
		} 
        return xml;
    }      	

	private String addValueIfMissing(String xml, Document doc, String subElement, String element, String defaultValue) {
		// A value counts as missing when it is null or blank after trimming. For example,
		// "<fileSize> </fileSize>" trims to length 0, so "255" is passed to addSubElement for
		// trapElements.
		String elementValue = XMLUtil.getElementValue(subElement, doc);
		if (elementValue == null || elementValue.trim().length() ==0) {
			xml = XMLUtil.addSubElement(xml, subElement, defaultValue, element);
		} 
        return xml;
    }      	
	/**
	 * Parses only for the exception; the document is discarded. Only ComponentException is caught
	 * and turned into a RuntimeException.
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
	 * Full on-disk path: the JMX services directory, the platform separator, then the file name.
	 */
	private String getPath(String fileName) {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		return configMgr.getJMXServicesDirectoryName() + File.separator + fileName;
	}

        /**
         * Directory only, as CC_FILES takes path and name separately.
         */
        private String getPath() {
                ConfigMgr configMgr = ConfigMgr.getInstance();
                return configMgr.getJMXServicesDirectoryName();
        }
}

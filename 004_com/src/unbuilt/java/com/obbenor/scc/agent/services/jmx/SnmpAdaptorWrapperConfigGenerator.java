/*
 * Creates or repairs the SNMP adaptor service XML file in the JMX services directory. When the
 * file exists it is read, checked to be parseable, given fixed serviceId, serviceType and
 * serviceClass values, and then given any missing omitIfEmpty and trap element keys with default
 * values. It is checked again after each step and written back. When the file is absent, the
 * built-in default text goes through the same two steps and is written. All edits are made on the
 * XML as a string through XMLUtil, and a parsed Document is used only to test whether a key is
 * present.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;

import java.io.File;

import org.w3c.dom.Document;

/**
 * Holds no instance state, so each run rebuilds its result from the file on disk or from
 * SERVICE_CONFIG; main and generate are the two ways in and both run the same method.
 */
public class SnmpAdaptorWrapperConfigGenerator {

	/**
	 * Written into serviceClass by the default text and reapplied by fixRequiredElements on every
	 * run, so even an edited file ends up naming this class again.
	 */
	private static final String SNMP_ADAPTOR_SERVICE_CLASS = "com.obbenor.scc.agent.services.jmx.SnmpAdaptorWrapper";

	private static final String SNMP_ADAPTOR_SERVICE_TYPE = "SNMPAdaptor";
	private static final String SNMP_ADAPTOR_SERVICE_ID = "SNMPAdaptorWrapper";		
	
	private static final String CONFIG_FILE_NAME = "snmpAdaptorWrapper.xml";
	
	private static final Logger logger = Logger.Factory
			.getLogger(SnmpAdaptorWrapperConfigGenerator.class);

	/**
	 * Declared before SERVICE_CONFIG on purpose: static fields initialize in textual order, so if
	 * this moved below it the default text would be built with the string "null" between elements.
	 */
	private static final String LINE_SEPARATOR = System
			.getProperty("line.separator");

	/**
	 * Takes no arguments into account; running it is the same as calling generate().
	 */
	public static void main(String[] args) {
		SnmpAdaptorWrapperConfigGenerator generator = new SnmpAdaptorWrapperConfigGenerator();
		generator.generateConfigFile();
	}

	/**
	 * Default configuration sample
	 */
	public static String SERVICE_CONFIG = "<service>" + LINE_SEPARATOR
	+ "  <serviceClass>" + SNMP_ADAPTOR_SERVICE_CLASS + "</serviceClass>" + LINE_SEPARATOR
	+ "  <serviceId>" + SNMP_ADAPTOR_SERVICE_ID + "</serviceId>" + LINE_SEPARATOR
	+ "  <serviceType>" + SNMP_ADAPTOR_SERVICE_TYPE + "</serviceType>" + LINE_SEPARATOR	
	+ "  <snmpPort>" + 161 + "</snmpPort>" + LINE_SEPARATOR
	+ "  <trapPort>" + 162 + "</trapPort>" + LINE_SEPARATOR
	+ "  <bufferSize>" + 1024 + "</bufferSize>" + LINE_SEPARATOR
	+ "  <omitIfEmpty>" + false + "</omitIfEmpty>" + LINE_SEPARATOR
	+ "  <trapElements>" + "  </trapElements>" + LINE_SEPARATOR

	+ "  <aclEntry>" + LINE_SEPARATOR

	+ "    <manager>" + "localhost" + "</manager>" + LINE_SEPARATOR
	+ "    <community>" + "public" + "</community>" + LINE_SEPARATOR
	+ "    <access>" + "read-write" + "</access>" + LINE_SEPARATOR

			+ "  </aclEntry>" + LINE_SEPARATOR

			+ "  <trapEntry>" + LINE_SEPARATOR

			+ "    <host>" + "localhost" + "</host>" + LINE_SEPARATOR

					+ "    <community>" + "public" + "</community>" + LINE_SEPARATOR
					+ "    <trapPort>" + 162 + "</trapPort>" + LINE_SEPARATOR

					+ "  </trapEntry>" + LINE_SEPARATOR

					+ "</service>" + LINE_SEPARATOR;

	/**
     * Patches up the SNMP Adapter configuration during new/upgrade installations.
     */
    public static void generate() {
		SnmpAdaptorWrapperConfigGenerator generator = new SnmpAdaptorWrapperConfigGenerator();
		generator.generateConfigFile();
    }

	/**
	 * if file does not exist, create new from default config.<br/> If file does
	 * exist, an then test for the required fields, and individually update the
	 * missing fields
	 */
	public void generateConfigFile() {

		logger.info("Starting SNMP Adaptor Wrapper Config file update/generation....");

		try {
			
			
			StringBuffer serviceXML = null;
			// The file is looked up as JMX services directory, platform separator, then
			// snmpAdaptorWrapper.xml.
			String fullPathToConfigFile = getPath(CONFIG_FILE_NAME);
			File configFile = new File(fullPathToConfigFile);

			logger.info("Looking for file name ..."	+ configFile.getCanonicalPath());

			if (configFile.exists()) {

				logger.info(" File " + configFile + " exists ...");
				serviceXML = FileUtil.readFile(configFile);
				logger.debug("Existing file content " + serviceXML);

				logger.info("Validating the existing service def XML ...");
				// Parsing before any edit means a file that is not well-formed stops the run
				// before anything is written.
				validateXML(serviceXML.toString());

				logger.info("Updating the file for required elements....");
				// Required values are forced first, so the later presence checks run against a
				// document that already has the right service identity.
				String updatedXML = fixRequiredElements(serviceXML.toString());
				logger.info("Validate the config XML after updating required elements ....");
				validateXML(updatedXML);
				updatedXML = addMissingElements(updatedXML);
				logger.info("Validate the XML after adding missing elements...");
				validateXML(updatedXML);

				// Write new xml text to file
				logger.info("Saving the updated config XML");
				// Reached only when all three validations pass, so a failure anywhere above leaves
				// the existing file unchanged on disk.
				FileUtil.writeToFile(configFile, updatedXML);

			} else {
				// Create new
				logger.info(" File, " + configFile + ", does not exist ...");
				// The default already holds the required values and an empty trapElements, so here
				// fixRequiredElements rewrites the same values and addMissingElements supplies
				// every trap key.
				String xml = fixRequiredElements(SERVICE_CONFIG);
				xml = addMissingElements(xml);
				
				logger.info("Validating the default config XML ...");
				validateXML(xml);
				
				// Write default config to file
				logger.info("Saving the default config XML");
				FileUtil.writeToFile(configFile, xml);
			}

		} 
		catch (Exception e) {
			// Catches everything above, including the RuntimeException from validateXML; it logs
			// the file name and the exception, then throws a new RuntimeException that carries
			// only the message text.
			logger.error("Error while trying to generate  SNMP Adaptor Wrapper config XML file :" + 
					CONFIG_FILE_NAME );
			logger.error(e);
			throw new RuntimeException(e.getMessage());
		}

	}

	// Overwrite required elements in case the existing values are invalid.
	private String fixRequiredElements(String xml) {
		// Each call returns new text that the next call takes as input, so the three replacements
		// build on one another; values a user put in these elements are overwritten.
		xml = XMLUtil.changeElement(xml, "serviceId", SNMP_ADAPTOR_SERVICE_ID);
		xml = XMLUtil.changeElement(xml, "serviceType", SNMP_ADAPTOR_SERVICE_TYPE);
		xml = XMLUtil.changeElement(xml, "serviceClass", SNMP_ADAPTOR_SERVICE_CLASS );
		return xml;
	}

	private String addMissingElements(String xml) {
		try
		{
			// Parsed on entry and again before the second group of session keys. Each presence
			// check reads the document last parsed, not the xml string as it grows.
			Document doc = XMLUtil.getDocument(xml);
			// Added under service with the text false only when absent or blank; the default text
			// already has it, so this matters for older existing files.
			xml = addValueIfMissing(xml, doc, "omitIfEmpty", "service",
					Boolean.toString(false));

			// Every key from here on goes under trapElements; Integer.toString writes 0xff as the
			// decimal text 255 and 0 as 0, so for example a missing eventId is added with value
			// 255.
			xml = addTrapElement(xml, doc, "eventId", 0xff);
			xml = addTrapElement(xml, doc, "nodeId", 0xff);
			xml = addTrapElement(xml, doc, "nodeType", 0xff);
			xml = addTrapElement(xml, doc, "messageId", 0xff);
			xml = addTrapElement(xml, doc, "returnCode", 0xff);
			xml = addTrapElement(xml, doc, "processId", 0xff);
			xml = addTrapElement(xml, doc, "processName", 0xff);
			xml = addTrapElement(xml, doc, "stepName", 0xff);

			xml = addTrapElement(xml, doc, "submitterId", 0xff);
			xml = addTrapElement(xml, doc, "remoteNode", 0xff);
			xml = addTrapElement(xml, doc, "shortText", 0xff);
			xml = addTrapElement(xml, doc, "fileSize", 0xff);
			xml = addTrapElement(xml, doc, "percentComplete", 0xff);
			xml = addTrapElement(xml, doc, "dateTime", 0xff);
			xml = addTrapElement(xml, doc, "ruleId", 0xff);
			xml = addTrapElement(xml, doc, "actionId", 0xff);
			xml = addTrapElement(xml, doc, "origNode", 0xff);
			xml = addTrapElement(xml, doc, "sourceFile", 0);
			xml = addTrapElement(xml, doc, "destFile", 0);
			xml = addTrapElement(xml, doc, "fromNode", 0);
			xml = addTrapElement(xml, doc, "userData1", 0xff);
			xml = addTrapElement(xml, doc, "userData2", 0);
			xml = addTrapElement(xml, doc, "userData3", 0);
			xml = addTrapElement(xml, doc, "userData4", 0);
			xml = addTrapElement(xml, doc, "slcId", 0);
			xml = addTrapElement(xml, doc, "bytesSent", 0);
			xml = addTrapElement(xml, doc, "bytesRead", 0);
			xml = addTrapElement(xml, doc, "processQueue", 0);
			xml = addTrapElement(xml, doc, "isAlert", 0);
			xml = addTrapElement(xml, doc, "ccName", 0);
			xml = addTrapElement(xml, doc, "ruleInstanceId", 0);
			xml = addTrapElement(xml, doc, "slcInstanceId", 0);
			xml = addTrapElement(xml, doc, "slcSource1", 0);
			xml = addTrapElement(xml, doc, "slcSource2", 0);
			xml = addTrapElement(xml, doc, "slcSourceEventId", 0);
			// These two keys are checked again after the reparse below; any value added here is
			// part of the reparsed document, so those later checks see it.
			xml = addTrapElement(xml, doc, "SESSION.ADAPTER_TYPE", 0);
			xml = addTrapElement(xml, doc, "SESSION.ADAPTER_NAME", 0);
			xml = addTrapElement(xml, doc, "daemonName", 0);
			xml = addTrapElement(xml, doc, "daemonState", 0);
			
			xml = addTrapElement(xml, doc, "userId", 0);
			xml = addTrapElement(xml, doc, "certIssuer", 0);
			xml = addTrapElement(xml, doc, "certSubject", 0);
			xml = addTrapElement(xml, doc, "cipherSuite", 0);
			xml = addTrapElement(xml, doc, "secureEnabled", 0);
			xml = addTrapElement(xml, doc, "secureProtocol", 0);
			
			xml = addTrapElement(xml, doc, "eventType", 0xff);
			
			xml = addTrapElement(xml, doc, "nodeName", 0);
			xml = addTrapElement(xml, doc, "localNode", 0);
			xml = addTrapElement(xml, doc, "bytesXferred", 0);
			xml = addTrapElement(xml, doc, "recordId", 0);
			xml = addTrapElement(xml, doc, "alert", 0xff);
			xml = addTrapElement(xml, doc, "sourceEventTime", 0);

			xml = addTrapElement(xml, doc, "objectType", 0);
			xml = addTrapElement(xml, doc, "objectId", 0);
			xml = addTrapElement(xml, doc, "objectVersion", 0);
			xml = addTrapElement(xml, doc, "activityType", 0);

			xml = addTrapElement(xml, doc, "suspended", 0);
			xml = addTrapElement(xml, doc, "triggerMilestoneId", 0);
			xml = addTrapElement(xml, doc, "action", 0);

			xml = addTrapElement(xml, doc, "daemonHost", 0);
			xml = addTrapElement(xml, doc, "daemonOriginator", 0);
			xml = addTrapElement(xml, doc, "daemonPid", 0);
			xml = addTrapElement(xml, doc, "daemonResource", 0);
			xml = addTrapElement(xml, doc, "daemonSid", 0);
			xml = addTrapElement(xml, doc, "daemonType", 0);
			doc = XMLUtil.getDocument(xml);

			// Presence is checked against the document parsed just above, which includes every key
			// added in the first group; keys added from here on are not yet in that document.
			xml = addTrapElement(xml, doc, "SESSION.ADAPTER_NAME", 0);
			xml = addTrapElement(xml, doc, "SESSION.ADAPTER_TYPE", 0);
			xml = addTrapElement(xml, doc, "SESSION.PROTOCOL", 0);
			xml = addTrapElement(xml, doc, "XFER.MESSAGE_NAME", 0);
			xml = addTrapElement(xml, doc, "XFER.DOC_NAME", 0);
			xml = addTrapElement(xml, doc, "XFER.MBOX_PATH", 0);
			xml = addTrapElement(xml, doc, "direction", 0);

			xml = addTrapElement(xml, doc, "serverMetaData1", 0);
			xml = addTrapElement(xml, doc, "serverMetaData2", 0);
			xml = addTrapElement(xml, doc, "serverMetaData3", 0);
			xml = addTrapElement(xml, doc, "serverMetaData4", 0);
			xml = addTrapElement(xml, doc, "serverMetaData5", 0);
			xml = addTrapElement(xml, doc, "serverMetaData6", 0);
			xml = addTrapElement(xml, doc, "serverMetaData7", 0);
			xml = addTrapElement(xml, doc, "serverMetaData8", 0);
			xml = addTrapElement(xml, doc, "serverMetaData9", 0);
			xml = addTrapElement(xml, doc, "serverMetaData10", 0);

			xml = addTrapElement(xml, doc, "fgActivityType", 0);
			xml = addTrapElement(xml, doc, "FG.FILE_NAME", 0);
			xml = addTrapElement(xml, doc, "FG.STATE", 0);
			xml = addTrapElement(xml, doc, "FG.PROD_ORG_KEY", 0);
			xml = addTrapElement(xml, doc, "FG.CONS_ORG_KEY", 0);
			xml = addTrapElement(xml, doc, "FG.EVENT_CODE", 0);
			xml = addTrapElement(xml, doc, "FG.DATA_FLOW_ID", 0);

			xml = addTrapElement(xml, doc, "SI.MESSAGE_ID", 0);
		}
		catch(Exception e) {
			// Any failure while parsing or editing is reported with the xml as far as it got,
			// which may already contain some of the keys added above.
			throw new RuntimeException("Not a valid XML..." + xml);
		}

		return xml;
	}

	private String addTrapElement(String xml, CachedXPathHelper xpathHelper,
			String key, int defaultValue) {
		xml = addValueIfMissing(xml, xpathHelper, key, "trapElements",
				Integer.toString(defaultValue));
		return xml;
	}

	/**
	 * Fixes the parent element to trapElements and turns the numeric default into text, so each
	 * caller only gives the key and a number.
	 */
	private String addTrapElement(String xml, Document doc, String key,
			int defaultValue) {
		xml = addValueIfMissing(xml, doc, key, "trapElements",
				Integer.toString(defaultValue));
		return xml;
	}

	private String addValueIfMissing(String xml, CachedXPathHelper xpathHelper,
			String subElement, String element, String defaultValue) {
		String string = xpathHelper.getStringVal(subElement);
		if (string == null || string.trim().length() == 0) {
			xml = XMLUtil.addSubElement(xml, subElement, defaultValue, element);
		}
		return xml;
	}

	/**
	 * Presence is decided from doc, not from xml. A value that is null, empty or only whitespace
	 * counts as missing and leads to addSubElement. Its returned text replaces xml, and otherwise
	 * xml comes back as it was.
	 */
	private String addValueIfMissing(String xml, Document doc,
			String subElement, String element, String defaultValue) {
		String string = XMLUtil.getElementValue(subElement, doc);
		if (string == null || string.trim().length() == 0) {
			xml = XMLUtil.addSubElement(xml, subElement, defaultValue, element);
		}
		return xml;
	}

	/**
	 * Validate that the XML can be parsed.
	 * 
	 * @param xml
	 *            - xml config file
	 */
	private void validateXML(String xml) {
		try
		{
			// The parsed document is thrown away; only a ComponentException counts as invalid, and
			// it is logged and then rethrown as a RuntimeException carrying the whole xml text.
			XMLUtil.getDocument(xml);
		}
		catch(ComponentException e)
		{
			logger.error(e);
			throw new RuntimeException("Not a valid XML..." + xml);
		}
	}

	private String getPath(String fileName) {
		// Same lookup as in the installer: the ConfigMgr singleton supplies the JMX services
		// directory, to which the file name is appended.
		ConfigMgr configMgr = ConfigMgr.getInstance();
		return configMgr.getJMXServicesDirectoryName()
				+ File.separator + fileName;
	}
}

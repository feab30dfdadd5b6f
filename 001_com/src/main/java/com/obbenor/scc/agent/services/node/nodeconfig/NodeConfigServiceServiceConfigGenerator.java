/*
 * Creates or refreshes the NodeConfigService XML service definition. generateConfigFile checks
 * three sources in order. The first is a CC_FILES record reached through FilesTableAdapter. The
 * second is a file in the system services directory, and the last is the built-in SERVICE_CONFIG.
 * The chosen XML goes through updateAndValidate. It is then saved back where it came from, except
 * that the default is stored as a new CC_FILES record. After that, servicesList.txt gets the file
 * name if it is not already listed.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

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
import java.util.ArrayList;

import org.w3c.dom.Document;

public class NodeConfigServiceServiceConfigGenerator extends AbstractConfigGenerator {
	private static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigService";
	private static final String SERVICE_ID = "NodeConfigService";
	private static final String SERVICE_TYPE = "NodeConfig";
	private static final String SERVICE_FILE_NAME = SERVICE_ID + ".xml";

	private static final Logger logger = Logger.Factory.getLogger(NodeConfigServiceServiceConfigGenerator.class);

	public static void main(String[] args) {
		new NodeConfigServiceServiceConfigGenerator().generateConfigFile();
	}

	/**
	 * Default definition with one job manager thread and a cache size of 0. fixRequiredElements
	 * still rewrites its id, type and class values from the constants.
	 */
	public static String SERVICE_CONFIG = "<service><serviceClass>" + SERVICE_CLASS + "</serviceClass>"
			+ "<serviceId>" + SERVICE_ID + "</serviceId><serviceType>" + SERVICE_TYPE + "</serviceType>"
			+ "<maxJobMgrThreads>" + "1" + "</maxJobMgrThreads>" + "<configCacheSize>"
			+ "0" + "</configCacheSize>" + "</service>";

	public static void generate() {
		new NodeConfigServiceServiceConfigGenerator().generateConfigFile();
	}

	/** create or update the NodeConfigService XML config */
	public void generateConfigFile() {
		String serviceConfigName = "Node Config Service ";

		logger.info("Starting " + serviceConfigName + " Config file generation....");

		try {
			logger.info("Looking for record ..." + getPath(SERVICE_FILE_NAME));
			FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
			// The table lookup keys on the directory and the file name separately, while the disk
			// lookup uses the joined path from getPath(fileName).
			String fullPathToConfigFile = this.getPath();
			String serviceXML = filesTableAdapter.findContentByPathAndName(fullPathToConfigFile, SERVICE_FILE_NAME);

			// A CC_FILES record takes priority, so a file on disk is only consulted when the table
			// has no record for this path and name.
			if (serviceXML != null) {

				logger.info(" CC_FILES record " + getPath(SERVICE_FILE_NAME) + " exists ...");
				logger.debug("Existing CC_FILES content " + serviceXML);

				// Validate XML and update it as necessary
				String updatedXML = updateAndValidate(serviceXML.toString());

				// Save updated XML to CC_FILES
				logger.info("Saving the updated config XML to CC_FILES");
				CCFile configObject = new CCFileImpl( fullPathToConfigFile, SERVICE_FILE_NAME, updatedXML );
				filesTableAdapter.update( configObject );

			} else {

				String fileSystemXml = getFromFileSystem();
				if (fileSystemXml != null ){
					logger.info(" Record, " + getPath(SERVICE_FILE_NAME) + ", found in File System ...");

					logger.info("Saving xml in file system");
					// The disk branch writes the processed XML back to the same file and creates
					// no CC_FILES record.
					File configFile = new File(getPath(SERVICE_FILE_NAME));
					FileUtil.writeToFile(configFile, updateAndValidate(fileSystemXml));

				}else {
					
					logger.info(" File, " + getPath(SERVICE_FILE_NAME) + ", does not exist ...");

					// Validate XML and update it as necessary
					String updatedXML = updateAndValidate(SERVICE_CONFIG);

					// Create new CC_FILES record with updated XML
					logger.info("Saving the default config XML to CC_FILES");
					CCFile configObject = new CCFileImpl( fullPathToConfigFile, SERVICE_FILE_NAME, updatedXML );
					filesTableAdapter.create( configObject );
					
				}

			}

			// Runs after whichever branch was taken; its own failures are only logged and never
			// fail generation.
			updateServicesListFile();

		} catch (Exception e) {
			logger.error("Error while trying to generate Engine Service XML file :" + SERVICE_FILE_NAME);
			logger.error(e);
			// Only the message is carried into the RuntimeException; the cause is kept only in the
			// log entry above.
			throw new RuntimeException(e.getMessage());
		}
	}

	public String getFromFileSystem() {
		String serviceConfigName = "Node Config Service get from File System ";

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
				
			} else {
				logger.info(" File, " + configFile + ", does not exist ...");
				
				// A null return tells generateConfigFile that no file exists, which sends it to
				// the built-in default.
				return null; 
			}
			
			return serviceXML.toString();
			

		} catch (Exception e) {
			logger.error("Error while trying to generate Engine Service XML file :" + SERVICE_FILE_NAME);
			logger.error(e);
			throw new RuntimeException(e.getMessage());
		}
	}


	/**
	 * Each validateXML call throws a RuntimeException containing the XML if parsing fails. The XML
	 * is checked before fixing, after fixing and after adding defaults, so an invalid result of
	 * any step stops the save.
	 */
	private String updateAndValidate(String serviceXML) {
		// Validate the existing XML
		logger.info("Validating the existing service def XML ...");
		validateXML(serviceXML);

		logger.info("Updating the file for required elements....");
		// update necessary elements in the XML
		String updatedXML = fixRequiredElements(serviceXML);

		logger.info("Validate the config XML after updating required elements ....");
		// Validate the new XML
		validateXML(updatedXML);

		// Add any missing elements to the XML
		updatedXML = addMissingElements(updatedXML);

		logger.info("Validate the XML after adding missing elements...");
		// Validate the new XML
		validateXML(updatedXML);
		
		return updatedXML;
	}

	private void updateServicesListFile() {
		try {
			// Update servicesList.txt to include file
			ArrayList aList = FileUtil.readFileIntoArrayList(ConfigMgr.getInstance().getSystemServicesDirectoryName(),
				"servicesList.txt");
			// The contains check keeps the entry from being added twice on repeated runs.
			if (!aList.contains(SERVICE_FILE_NAME)) {
				int loc = aList.indexOf("ScheduledReportService.xml");
				// If ScheduledReportService.xml is not listed, indexOf gives -1 and loc+1 is 0, so
				// the entry goes to the head of the list; otherwise it goes right after that
				// entry.
				aList.add(loc+1, SERVICE_FILE_NAME);
				FileUtil.writeListToFile(aList, ConfigMgr.getInstance().getSystemServicesDirectoryName()
						+ ConfigMgr.FILE_SEP + "servicesList.txt");
			}
		} catch (Throwable e) {
			logger.warn("Unable to update services list file:" + e.getMessage());
		}
	}

	/**
	 * Sets serviceId, serviceType and serviceClass to this class's constants through
	 * XMLUtil.changeElement, whatever values the input held.
	 */
	public String fixRequiredElements(String xml) {
		xml = XMLUtil.changeElement(xml, "serviceId", SERVICE_ID);
		xml = XMLUtil.changeElement(xml, "serviceType", SERVICE_TYPE);
		xml = XMLUtil.changeElement(xml, "serviceClass", SERVICE_CLASS);

		return xml;
	}

	private String addValueIfMissing(String xml, Document doc, String subElement, String element, String defaultValue) {
		String string = XMLUtil.getElementValue(subElement, doc);
		// A value that is only whitespace counts as missing, so "  " gets the default just as an
		// absent element does.
		if (string == null || string.trim().length() == 0) {
			xml = XMLUtil.addSubElement(xml, subElement, defaultValue, element);
		}
		return xml;
	}

	/**
	 * Parses the XML once to check for values. Any exception, including a parse failure, becomes a
	 * RuntimeException that quotes the XML.
	 */
	private String addMissingElements(String xml) {
		try {
			Document doc = XMLUtil.getDocument(xml);

			xml = addValueIfMissing(xml, doc, "configCacheSize", "service",
					Integer.toString(0));

		} catch (Exception e) {
			throw new RuntimeException("Not a valid XML..." + xml);
		}
		return xml;
	}

	// Check valid XML
	public void validateXML(String xml) {
		try {
			// Parsing is the only check made. Only ComponentException is turned into the
			// RuntimeException below; other exceptions propagate unchanged.
			XMLUtil.getDocument(xml);
		} catch (ComponentException e) {
			logger.error(e);
			throw new RuntimeException("Not a valid XML..." + xml);
		}
	}

	@Override
	public String getPath( String fileName ) {
	    ConfigMgr configMgr = ConfigMgr.getInstance();
	    // Joins the system services directory and the file name with the platform separator. The
	    // no-argument getPath below returns just the directory.
	    return configMgr.getSystemServicesDirectoryName() + File.separator + fileName;
	}

	public String getPath() {
	    ConfigMgr configMgr = ConfigMgr.getInstance();
	    return configMgr.getSystemServicesDirectoryName();
	}

}

/*
 * Creates or brings up to date the XML definition of the email list service and registers it.
 * generateConfigFile first asks FilesTableAdapter for a CC_FILES record keyed by the system
 * services directory and the file name. If that record is missing it falls back to a file at the
 * same path on disk, and if that is missing too it falls back to the built-in default. Whichever
 * source wins goes through updateAndValidate and is saved back where it was found: a new default
 * is created in the table. The service is then added to servicesList.txt and the emailLists folder
 * is made.
 */
package com.obbenor.scc.agent.services.emailList;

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
import java.io.IOException;
import java.util.ArrayList;

public class EmailListServiceServiceConfigGenerator extends AbstractConfigGenerator {
	
	private static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.emailList.EmailListService";

	private static final String SERVICE_ID = "EmailListService";

	private static final String SERVICE_TYPE = "EmailList";

	private static final String SERVICE_FILE_NAME = "EmailListService.xml";

	private static final Logger logger = Logger.Factory.getLogger(EmailListServiceServiceConfigGenerator.class);

	public static void main(String[] args) {		
		(new EmailListServiceServiceConfigGenerator()).generateConfigFile();
	}
	/**
	 * Default document, built from the three constants above, used only when neither a CC_FILES
	 * record nor a disk file exists.
	 */
	public static String SERVICE_CONFIG = "<service>" +
			"<serviceClass>"+ SERVICE_CLASS + "</serviceClass>" +
			"<serviceId>" + SERVICE_ID + "</serviceId>"+
			"<serviceType>" + SERVICE_TYPE + "</serviceType>" +	
			"</service>";


	/**
	 * Same work as main, for callers inside the program.
	 */
	public static void generate() {
		(new EmailListServiceServiceConfigGenerator()).generateConfigFile();
	}


	@Override
	public void generateConfigFile() {
		String serviceConfigName = "E-Mail List Service "; 
		logger.info("Starting " + serviceConfigName + " Config file generation....");
		try {
			logger.info("Looking for record ..." + getPath(SERVICE_FILE_NAME));
			FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();	
			// The bare directory is the path key of the CC_FILES record, and SERVICE_FILE_NAME is
			// its name key.
			String fullPathToConfigFile = getPath();
			String serviceXML = filesTableAdapter.findContentByPathAndName(fullPathToConfigFile, SERVICE_FILE_NAME);
			if (serviceXML != null) {
				logger.info(" CC_FILES record " + getPath(SERVICE_FILE_NAME) + " exists ...");
				
				logger.debug("Existing CC_FILES content "+ serviceXML);
				// An existing record keeps its other content; only the three required elements are
				// reset before update overwrites it.
				String updatedXML = updateAndValidate(serviceXML.toString());
				logger.info("Saving the updated config XML to CC_FILES");
				CCFile configObject = new CCFileImpl(fullPathToConfigFile,SERVICE_FILE_NAME,updatedXML);
				filesTableAdapter.update(configObject);
			} else {
				//CC_FILES record does not exist for storing the service file. 
				//Check in filesystem. If file exist, then that should be used as the base and continue to
				//  migrate.
				//else, create with the default config.
				
				String fileSystemXml = getFromFileSystem();
				if (fileSystemXml != null) {
					//record found in the filesystem
					logger.info(" Record, " + getPath(SERVICE_FILE_NAME) + ", found in File System ...");  
					logger.info("Saving xml in file system");
					File configFile = new File(getPath(SERVICE_FILE_NAME));
					// This branch writes the migrated XML back to the disk file and makes no
					// CC_FILES record.
					FileUtil.writeToFile(configFile, updateAndValidate(fileSystemXml));
				} else {
					//CC_FILES record record does not exist. And, filesystem path also does not exist
					logger.info(" CC_FILES record, " + getPath(SERVICE_FILE_NAME) + ", does not exist ...");
					String updatedXML = updateAndValidate(SERVICE_CONFIG);
					logger.info("Saving the default config XML to CC_FILES");
					CCFile configObject = new CCFileImpl(fullPathToConfigFile,SERVICE_FILE_NAME,updatedXML);
					filesTableAdapter.create(configObject);
				}
			}
			// Runs after every branch, so registration and the folder are checked on each
			// generation.
			updateServicesListFile();
			createRequiredFolders();
		} catch (Exception e) {
			logger.error("Error while trying to generate Engine Service XML file :" + SERVICE_FILE_NAME);
			logger.error(e);
			// Callers get a RuntimeException whose message is the original exception's message.
			throw new RuntimeException(e.getMessage());

		} 
	}
	
	/**
	 * Returns the file's text, or null when the file does not exist; read errors become a
	 * RuntimeException.
	 */
	public String getFromFileSystem() {
		String serviceConfigName = "E-Mail List Service get from File System "; 
		logger.info("Starting " + serviceConfigName + " Config file generation....");
		try {
			StringBuffer serviceXML = null;
			String fullPathToConfigFile = getPath(SERVICE_FILE_NAME);
			File configFile = new File(fullPathToConfigFile);
			logger.info("Looking for file name ..." + configFile.getCanonicalPath());
			if (configFile.exists()) {
				logger.info(" File " + configFile + " exists ...");
				//existing XML should exist...read it
				serviceXML = FileUtil.readFile(configFile);
				logger.debug("Existing file content " + serviceXML.toString());
				return serviceXML.toString();
			} else {
				logger.info(" File, " + configFile + ", does not exist ..."); 
			}
		} catch (Exception e) {
			logger.error("Error while trying to generate Engine Service XML file :" + SERVICE_FILE_NAME);
			logger.error(e);
			throw new RuntimeException(e.getMessage());

		} 
		return null;
	}
	
	/**
	 * The XML is parsed before each change and after each change, so a malformed source fails
	 * before anything is altered. add4200Elements returns its input unchanged, so the third parse
	 * checks the same string a second time.
	 */
	private String updateAndValidate(String serviceXML) {
		logger.info("Validating the existing service def XML ...");

		validateXML(serviceXML.toString());
		// migrate the existing xml to the new format
		// fix required elements
		logger.info("Updating the file for required elements....");
		String updatedXML = fixRequiredElements(serviceXML.toString());
		// validate the updated XML
		logger.info("Validate the config XML after updating required elements ....");
		validateXML(updatedXML);
		//add element for 4200
		updatedXML = add4200Elements(updatedXML);
		// validate the updated XML
		logger.info("Validate the XML after adding 4.2.00 elements...");
		validateXML(updatedXML);
		
		return updatedXML.toString();
	}

	
	private void updateServicesListFile() {
		try {
			// Each line of servicesList.txt becomes one list entry, and the order of entries is
			// kept when the file is written back.
			ArrayList aList = FileUtil.readFileIntoArrayList(ConfigMgr.getInstance().getSystemServicesDirectoryName(), "servicesList.txt");
			// The contains check prevents a duplicate entry when generation runs again.
			if (!aList.contains(SERVICE_FILE_NAME)) {
				int loc = aList.indexOf("XMLService.xml");
				// The entry goes right after XMLService.xml; if that entry is absent, indexOf
				// gives -1 and loc+1 is 0, so the name goes to the top of the list.
				aList.add(loc+1, SERVICE_FILE_NAME);
				
				FileUtil.writeListToFile(aList, ConfigMgr.getInstance().getSystemServicesDirectoryName() + ConfigMgr.FILE_SEP + "servicesList.txt");
			}
		} catch (Throwable e) {
			logger.warn("Unable to update services list file:" + e.getMessage());
			
		}
	}
	
	private void createRequiredFolders() {
		logger.info("Checking if the required folders exist or not...");
		File emailLists = new File(ConfigMgr.getInstance().getConfigDirRoot() + ConfigMgr.FILE_SEP + "emailLists");
		try {
			String abs = emailLists.getCanonicalPath();
			logger.info("Full path = " + abs);
		} catch (IOException e1) {
			// the canonical path is only logged
		}
		boolean exists =  emailLists.exists();
		if (!exists){
			logger.info("emailLists folder does not exist and so creating a new one.");
			try{
				// mkdir creates only the last directory, so the config root must already exist.
				emailLists.mkdir();
			} catch(Exception e){
				logger.error("Unable to create directory.  Directory Name :" + emailLists.getName());
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
		} else {
			logger.info("emailLists folder already exist.");
			
		}
	
	}
	
	@Override
	public String fixRequiredElements(String xml) {			
		// Whatever values an older document holds for these three elements are replaced with the
		// constants, so the service always loads under this id, type and class.
		xml = XMLUtil.changeElement(xml, "serviceId", SERVICE_ID);				
		xml = XMLUtil.changeElement(xml, "serviceType", SERVICE_TYPE);
		xml = XMLUtil.changeElement(xml, "serviceClass", SERVICE_CLASS);

		return xml;
	}
		
	@Override
	public String add4200Elements(String xml) {
			return xml;							
	}	

	@Override
	public void validateXML(String xml) {
		// this method simply parses the xml.
		try {
			// The parse result is discarded; a ComponentException becomes a RuntimeException whose
			// message includes the whole XML.
			XMLUtil.getDocument(xml);
		} catch (ComponentException e) {
			logger.error(e);
			throw new RuntimeException("Not a valid XML..." + xml);
		}
	}
	
	@Override
	public  String getPath(String fileName) {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		// Joined with File.separator, while the services list path uses ConfigMgr.FILE_SEP.
		return configMgr.getSystemServicesDirectoryName() + File.separator + fileName;
	}
	public String getPath() {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		return configMgr.getSystemServicesDirectoryName();
	}

}

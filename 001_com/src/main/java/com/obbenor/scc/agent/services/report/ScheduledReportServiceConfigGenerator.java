/*
 * Makes sure the scheduled report service definition XML exists and carries the fixed serviceId,
 * serviceType and serviceClass values. generateConfigFile first looks up a CC_FILES record keyed
 * by the system services directory and file name. If the record is found, it rewrites and updates
 * it. If not, it rewrites the file of the same name in that directory. If neither exists, it
 * creates a CC_FILES record from SERVICE_CONFIG. Every branch passes through updateAndValidate,
 * then adds the file name to servicesList.txt and creates the reports/groups and reports/schedules
 * folders under the config root.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.install.AbstractConfigGenerator;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Generates the ScheduledReportService.xml service definition in CC_FILES or
 * in the system services directory.
 * 
 */
public class ScheduledReportServiceConfigGenerator extends AbstractConfigGenerator {

	private static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.report.ScheduledReportService";
	private static final String SERVICE_ID = "ScheduledReportService";
	private static final String SERVICE_TYPE = "ScheduledReport";
	private static final String SERVICE_FILE_NAME = "ScheduledReportService.xml";	
	private static final Logger logger = Logger.Factory.getLogger(ScheduledReportServiceConfigGenerator.class);
					
	public static void main(String[] args) {
		new ScheduledReportServiceConfigGenerator().generateConfigFile();
	}
	
	/**
	 * Default definition used only when neither CC_FILES nor the file system holds one;
	 * fixRequiredElements rewrites these same three elements with the same constants.
	 */
	public static String SERVICE_CONFIG = "<service><serviceClass>" +
		SERVICE_CLASS + "</serviceClass><serviceId>" + SERVICE_ID + "</serviceId><serviceType>" + SERVICE_TYPE + "</serviceType></service>" ;

    
    public static void generate() {
    	// Generation is skipped entirely when the agent runs as the admin center.
    	if ( !SCCAgentContext.isAdminCenter() ) {
    		new ScheduledReportServiceConfigGenerator().generateConfigFile();
    	}
    }

	@Override
	public void generateConfigFile() {
		String serviceConfigName = "Automated Reports Service ";
		logger.info("Starting " + serviceConfigName + " Config file generation....");
		try {
			logger.info("Looking for record ..." + getPath(SERVICE_FILE_NAME));
			FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
			// The table lookup is keyed by the directory alone plus the file name, while
			// getPath(SERVICE_FILE_NAME) joins both into one file path and is used for the
			// file-system branch and log messages.
			String fullPathToConfigFile = getPath();
			String serviceXML = filesTableAdapter.findContentByPathAndName(fullPathToConfigFile, SERVICE_FILE_NAME);
			// A stored record wins over a file on disk; the file system is consulted only when
			// findContentByPathAndName returns null.
			if (serviceXML != null) {
				logger.info( " CC_FILES record " + getPath(SERVICE_FILE_NAME) + " exists ...");
				logger.debug("Existing CC_FILES content " + serviceXML);
				String updatedXML = updateAndValidate(serviceXML);
				logger.info("Saving the updated config XML to CC_FILES");
				CCFile configObject = new CCFileImpl(fullPathToConfigFile, SERVICE_FILE_NAME , updatedXML);
				filesTableAdapter.update(configObject);
			} else { // File not found in DB.... look for file in the file system
				String fileSystemXml = getFromFileSystem();
				if ( fileSystemXml != null ) {
					logger.info( " Record, " + getPath(SERVICE_FILE_NAME) + ", found in File System ...");
					logger.info("Saving xml in file system");
					// The file is rewritten in place on disk, and no CC_FILES record is created in
					// this branch.
					File configFile = new File( getPath(SERVICE_FILE_NAME) );
					FileUtil.writeToFile(configFile,updateAndValidate(fileSystemXml));
				}
				else {
					logger.info( " CC_FILES record, " + getPath(SERVICE_FILE_NAME) + ", does not exist ...");
					String updatedXML = updateAndValidate(SERVICE_CONFIG);
					logger.info("Saving the default config XML to CC_FILES");
					CCFile configObject = new CCFileImpl(fullPathToConfigFile, SERVICE_FILE_NAME, updatedXML);
					filesTableAdapter.create(configObject);
				}
			}
			// Reached after whichever branch ran, so the services list and folders are refreshed
			// even when the definition already existed.
			updateServicesListFile();
			createRequiredFolders();
		} catch (Exception e) {
			logger.error("Error while trying to generate Engine Service XML file :" + SERVICE_FILE_NAME);
			logger.error(e);
			// Only the message is kept, so callers see a RuntimeException without the original
			// cause; a RuntimeException thrown by getFromFileSystem is wrapped a second time here.
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * Returns null when the file does not exist, which sends generateConfigFile to the
	 * default-record branch; read errors are rethrown as a RuntimeException instead.
	 */
	private String getFromFileSystem() {
		String serviceConfigName = "Automated Reports Service get from File System ";
		logger.info("Starting " + serviceConfigName + " Config file generation....");
		
		try {
			StringBuffer serviceXML = null;
			String fullPathToConfigFile = getPath(SERVICE_FILE_NAME);
			File configFile = new File(fullPathToConfigFile);
			logger.info("Looking for file name ..." + configFile.getCanonicalPath());
			if(configFile.exists()) {
				logger.info(" File " + configFile + " exists ...");
				serviceXML = FileUtil.readFile(configFile);
				
				logger.debug("Existing file content " + serviceXML);
			}
			else {
				logger.info( " File, " + configFile + ", does not exist ...");
				return null;
			}
			// serviceXML is non-null here because the missing-file branch has already returned.
			return serviceXML.toString();
					
		} catch (Exception e) {
			logger.error("Error while trying to generate Engine Service XML file :" + SERVICE_FILE_NAME);
			logger.error(e);
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * Checks well-formedness before each transformation and again after it, so a malformed stored
	 * record is rejected before XMLUtil.changeElement runs on it, and a bad rewrite is caught
	 * before it is saved.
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
		return updatedXML.toString();
	}
	/**
	 * servicesList.txt is read as a list of lines, and the name is appended only when absent, so
	 * repeated runs leave one entry; the whole list is written back only in that case.
	 */
	private void updateServicesListFile() {
		try {
			ArrayList aList = FileUtil.readFileIntoArrayList(ConfigMgr.getInstance().getSystemServicesDirectoryName(), "servicesList.txt");
			if (!aList.contains(SERVICE_FILE_NAME)) {
				aList.add(SERVICE_FILE_NAME);
				FileUtil.writeListToFile(aList, ConfigMgr.getInstance().getSystemServicesDirectoryName() + ConfigMgr.FILE_SEP + "servicesList.txt");
			}	
		} catch (Throwable e) {
			logger.warn("Unable to update services list file:" + e.getMessage());
			logger.warn(e);
		}
	}
	
	/**
	 * Ensures reports/groups and reports/schedules exist under the config root. File.mkdirs also
	 * creates a missing reports folder, and a failed creation throws.
	 */
	private  void createRequiredFolders() {
		
		logger.info("Checking if the required folders exist or not...");
		File groups = new File(ConfigMgr.getInstance().getConfigDirRoot() + ConfigMgr.FILE_SEP + "reports"+ConfigMgr.FILE_SEP+"groups");
		// The canonical path is computed only for logging, so an IOException here is ignored and
		// existence and creation go on with the uncanonicalised File.
		try {
	        String abs = groups.getCanonicalPath();
	        logger.info("Full path = " + abs);
	      }
	      catch (IOException e) {
	    	  
	      }
		boolean exists = groups.exists();
	
		if (!exists) {
			logger.info("Groups folder for Automated Reports does exist and so creating a new one.");
			try {
				if (!groups.mkdirs()) {
					throw new IOException("Unable to create directory " + groups.getPath());
				}
			} catch (Exception e) {
				logger.error("Unable to create directory for  automated reports.  Directory Name :"
							+ groups.getName());
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
		}
		else {
			logger.info("Groups folder for Automated Reports exist.");;
		}
		
		// Same check-and-create sequence as for the groups folder, built from the same config
		// root.
		File schedules = new File(ConfigMgr.getInstance().getConfigDirRoot() + ConfigMgr.FILE_SEP + "reports"+ConfigMgr.FILE_SEP+"schedules");
		try {
	        String abs = schedules.getCanonicalPath();
	        logger.info("Full path = " + abs);
	      }
	      catch (IOException e) {
	    	  
	      }
		exists = schedules.exists();
	
		if (!exists) {
			logger.info("Schedules folder for Automated Reports does exist and so creating a new one.");
			try {
				if (!schedules.mkdirs()) {
					throw new IOException("Unable to create directory " + schedules.getPath());
				}
			} catch (Exception e) {
				logger.error("Unable to create directory for  automated reports.  Directory Name :"
							+ schedules.getName());
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
		}
		else {
			logger.info("Schedules folder for Automated Reports exist.");;
		}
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
	
	@Override
	public void validateXML(String xml) {
		try {
			XMLUtil.getDocument(xml);
		}catch (ComponentException e) {
			logger.error(e);
			throw new RuntimeException("Not a valid XML..." + xml);
		}
	}
	
	@Override
	public String getPath(String fileName) {		
		ConfigMgr configMgr = ConfigMgr.getInstance();
		return configMgr.getSystemServicesDirectoryName() + File.separator + fileName;
	}
	/**
	 * Directory-only form used as the CC_FILES path key, without the trailing separator and file
	 * name.
	 */
	public String getPath() {		
		ConfigMgr configMgr = ConfigMgr.getInstance();
		return configMgr.getSystemServicesDirectoryName();
	}
}

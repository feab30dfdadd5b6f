/*
 * Creates or upgrades the XML config files for the JDBC service and, optionally, its staging
 * service in the system services directory. generate chooses the files and pool sizes.
 * generateConfigFile then resolves each path through ConfigMgr and takes one of two branches. If
 * the file exists, it is read, parsed as a check, and its id, type and class elements are
 * rewritten. Then dynamicConnections and dbTimeout are added when absent, the result is checked
 * again, and it is written back. If the file is missing, a default document from getDefaultConfig
 * and getConfig is written instead.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;

import java.io.File;

/**
 * This generator creates a new JDBCService config object or upgrades an old one.
 * It has a main method to run and also generates an entry into the config.
 */

public class JdbcServiceConfigGenerator {
	private static final Logger logger = Logger.Factory.getLogger(JdbcServiceConfigGenerator.class);
	
	/**
	 * These three values are forced into every existing file by fixRequiredElements and written
	 * into every default document by getConfig.
	 */
	public static final String JDBC_SERVICE_CLASS = "com.obbenor.scc.agent.services.jdbc.JDBCService";
	public static final String JDBC_SERVICE_TYPE = "JDBC";
	public static final String JDBC_SERVICE_ID = "JDBCService";
	/**
	 * Besides naming the staging service, this id is what makes getDefaultConfig choose the
	 * staging placeholder host and port.
	 */
	public static final String JDBC_STAGING_SERVICE_ID = "JDBCStagingService";
	
    /**
     * Handles both the main and the staging config file.
     */
    public static void generate() {
        generate(true);
    }	
	
	/**
	 * The main file gets initsize 50 and maxpool 50, the staging file initsize 0 and maxpool 10.
	 * These sizes only reach files that do not exist yet, because existing files keep their own
	 * values.
	 */
	public static void generate(boolean includeStagingDB) {
		JdbcServiceConfigGenerator generator = new JdbcServiceConfigGenerator();
		int initSize = 50;
		int maxPool = 50;
		generator.generateConfigFile(JDBCConstants.JDBC_CONFIG_FILE, JDBC_SERVICE_ID, initSize, maxPool);
		if(includeStagingDB) {
            initSize = 0;
            maxPool = 10;
			generator.generateConfigFile(JDBCConstants.JDBC_STAGING_CONFIG_FILE, JDBC_STAGING_SERVICE_ID, initSize, maxPool);
		}
	}

	/**
	 * Each step's result feeds the next, and validation runs before every write, so a malformed
	 * file or edit stops the run before anything is saved.
	 */
	public void generateConfigFile(String fileName, String serviceName, 
	        int initSize, int maxPool) {
		logger.info("Starting JDBC Service Config(" + fileName + ") file generation ....");
		try {
			StringBuffer serviceXML = null;
			String fullPathToConfigFile = getPath(fileName);
			File configFile = new File(fullPathToConfigFile);
			logger.info("Looking for file name ..." + configFile.getCanonicalPath());
			if (configFile.exists()) {
				logger.info(" File " + configFile + " exists ...");
				serviceXML = FileUtil.readFile(configFile);
				logger.debug("Existing file content " + serviceXML);
				logger.info("Validating the existing service def XML ...");
				// The existing content is checked before any edit, so a broken file is rejected
				// rather than rewritten.
				validateXML(serviceXML.toString());
				logger.info("Updating the file for required elements....");
				// The three identity elements are overwritten whatever they held, so a file copied
				// from another service is turned into this service's definition.
				String updatedXML = fixRequiredElements(serviceXML.toString(), serviceName);
				logger.info("Validate the config XML after updating required elements ....");
				validateXML(updatedXML);
				// Both additions only insert an element missing from the text, so running the
				// generator again on an already upgraded file leaves these elements unchanged.
				updatedXML = add4200Elements(updatedXML);
				updatedXML = add5000Elements(updatedXML);
				logger.info("Validate the XML after adding 4.2.00, 5.0.00 AND 5.4.2 elements...");
				validateXML(updatedXML);
				logger.info("Saving the updated config XML");
				FileUtil.writeToFile(configFile, updatedXML);
			} else {
				logger.info(" File, " + configFile + ", does not exist ...");
				logger.info("Validating the default config XML ...");
				// The default document is built twice from the same arguments, so the validated
				// string and the saved string are identical.
				validateXML(getDefaultConfig(serviceName, initSize, maxPool));
				logger.info("Saving the default config XML");
				FileUtil.writeToFile(configFile, getDefaultConfig(serviceName, initSize, maxPool));
			}
		} catch (Exception e) {
			logger.error("Error while trying to generate JDBC Service XML file :" + fileName);
			logger.error(e);
			// Only the message of the original exception is carried into the RuntimeException.
			throw new RuntimeException(e.getMessage());
		}
	}

	private String fixRequiredElements(String xml, String serviceName) {
		xml = XMLUtil.changeElement(xml, "serviceId", serviceName);
		xml = XMLUtil.changeElement(xml, "serviceType", JDBC_SERVICE_TYPE);
		xml = XMLUtil.changeElement(xml, "serviceClass", JDBC_SERVICE_CLASS);
		return xml;
	}

	private String add4200Elements(String xml) {
		// Presence is decided by a plain substring search, so the text appearing anywhere in the
		// document, not only as a tag, counts as present.
		if (xml != null && (xml.indexOf("dynamicConnections") < 0)) {
			// dynamicConnections is new for 4.2.00. Only add the element when the file does not have it yet.
			xml = XMLUtil.addElementAfterElement(xml, "dynamicConnections", "true", "maxpool");
		} else {
			logger.info("Service config is up-to-date for 4.2.00");
		}
		return xml;
	}

	private String add5000Elements(String xml) {
		// Same pattern as add4200Elements; a newly inserted dbTimeout gets the value 600.
		if (xml != null && (xml.indexOf("dbTimeout") < 0)) {
			// dbTimeout is new for 5.0.00. Only add the element when the file does not have it yet.
			xml = XMLUtil.addElementAfterElement(xml, "dbTimeout", "600", "maxpool");
		} else {
			logger.info("Service config is up-to-date for 5.0.00");
		}
		return xml;
	}

	/**
	 * The parsed document is discarded; parsing serves only as a well-formedness check. A
	 * ComponentException becomes a RuntimeException whose message includes the whole XML.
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
	 * The file name is joined to the directory from the ConfigMgr singleton with the platform
	 * separator.
	 */
	private String getPath(String fileName) {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		return configMgr.getSystemServicesDirectoryName() + File.separator + fileName;
	}
	
	private String getDefaultConfig(String serviceName, int initSize, int maxPool) {
		// Placeholder defaults; the real connection settings have to be filled in later.
		String dbType = "DB2";
		if(serviceName != null && serviceName.equals(JDBC_STAGING_SERVICE_ID)) {
			String hostNameStr = "0.0.0.0";
			String dbPort = "0";
			String dbDriver = "Unknown";
			String dbUrl = "Unknown";
			String dbName = "Unknown";
			String dbPass = "Unknown";
			String dbUser = "Unknown";
			return getConfig(dbType, serviceName, initSize, maxPool, hostNameStr, dbPort, 
			        dbDriver, dbUrl, dbName, dbPass, dbUser);
		}
		String hostNameStr = "127.0.0.1";
		String dbDriver = "Unknown";
		String dbUrl = "Unknown";
		String dbName = "Unknown";
		String dbPass = "Unknown";
		String dbUser = "Unknown";
		String dbPort ="3306";
		return getConfig(dbType, serviceName, initSize, maxPool, hostNameStr, dbPort, 
		        dbDriver, dbUrl, dbName, dbPass, dbUser);
	}
	
	/**
	 * Arguments are concatenated into the element text as-is. The output already contains
	 * dynamicConnections and dbTimeout, so a file created here is left unchanged by the add steps
	 * on later runs.
	 */
	public static String getConfig(String dbType, String serviceName, 
	        int initSize, int maxPool, String hostNameStr, String dbPort, 
	        String dbDriver, String dbUrl, String dbName, String dbPass, String dbUser) {

		return("<?xml version=\"1.0\" encoding=\"UTF-8\"?> " +
				"<service>" +
				"<serviceClass>" + JDBC_SERVICE_CLASS +"</serviceClass>" +
				"<serviceId>" + serviceName + "</serviceId>" +
				"<serviceType>" + JDBC_SERVICE_TYPE + "</serviceType>" +
                "<dbType>" + dbType +"</dbType>" +
                "<dbHost>" + hostNameStr +"</dbHost>" +
                "<dbPort>" + dbPort + "</dbPort>" +
				"<driver>" + dbDriver + "</driver>" +
				"<poolName>default</poolName>" +
                "<url>" + dbUrl + "</url>" +
                "<database>" + dbName + "</database>" +
				"<user>" + dbUser + "</user>" +
				"<password>" + dbPass + "</password>" +
				"<maxpool>" + maxPool + "</maxpool>" +
				"<noOfRetries>60</noOfRetries>" +
				"<retryInterval>10</retryInterval>" +
				"<maxconn>100</maxconn>" +
				"<initsize>" + initSize + "</initsize>" +
				"<expiry>0</expiry>" +
				"<validator>ConnectionValidator</validator>" +
				"<cache>true</cache>" +
				"<debug>true</debug>" +
                "<dynamicConnections>true</dynamicConnections>" + 
				"<dbTimeout>600</dbTimeout>" + 
				"<location>none</location>" + 
				"</service>");
	}

	/**
	 * Runs generate() with the staging file included.
	 */
	public static void main(String[] args) { // test
		new JdbcServiceConfigGenerator();
		generate();
	}
}

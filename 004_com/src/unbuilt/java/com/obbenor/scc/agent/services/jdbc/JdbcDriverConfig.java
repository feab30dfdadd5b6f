/*
 * Reads, checks, builds and writes a small XML file that names a database type and the JDBC driver
 * jars for it, and puts those jars on the class path. getInstance creates an instance for the file
 * in the system services directory, and initialize loads its text through readConfigFile.
 * parseConfigDef then fills the dbType and driverFilesList fields and checks the type against
 * JdbcConfiguration's list, after which addDriverFilesToClassPath passes each file to
 * ClassPathHacker. The create methods go the other way: they fill a new instance with addFile and
 * setDbType, then call save, which writes buildXml's output over the file.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.util.ClassPathHacker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class JdbcDriverConfig  {
	
	private static final Logger logger = Logger.Factory.getLogger(JdbcDriverConfig.class);

	private static String TRUE = "true";
	private static String FALSE = "false";
	public static final String JDBC_CONFIG_FILE = "JdbcDriverConfig.xml";
	public static String JDBC_DRIVER_CONFIG = "jdbcDriverConfig";
	public static String DRIVER_FILE_LIST = "driverFileList";
	public static String DRIVER_FILE = "driverFile";
	public static String DB_TYPE =  "dbType";
	/**
	 * These XPaths are built from the same element names that buildXml writes, so a saved file
	 * parses back; X_DRIVER_FILE comes out as "/jdbcDriverConfig/driverFileList/driverFile".
	 */
	public static String X_DRIVER_FILE_LIST = "/" + JDBC_DRIVER_CONFIG + "/" + DRIVER_FILE_LIST;
	public static String X_DB_TYPE = "/" + JDBC_DRIVER_CONFIG + "/" + DB_TYPE;
	public static String X_DRIVER_FILE = X_DRIVER_FILE_LIST + "/" + DRIVER_FILE;
	private String dbType;
	/**
	 * The list starts empty for the create path, and parseForDriverFiles replaces it with the
	 * helper's list rather than appending to it.
	 */
	private List driverFilesList = new ArrayList();
	boolean cache;
	private Document configuration = null;
	private String configDir = null;
	private String configFileName = null;
	private String configXml = null;
	private CachedXPathHelper xpathHelper;


	/**
	 * configDirectory is only logged; only the file path is kept.
	 */
	public JdbcDriverConfig(String configDirectory, String fullPathToFile) {
		logger.debug("JdbcDriverConfig(" + configDirectory + "," + fullPathToFile + ")");

		this.configFileName = fullPathToFile;
	}

	public JdbcDriverConfig(String fullPathToFile) {
		logger.debug("JdbcDriverConfig(" + fullPathToFile + ")");
		this.configFileName = fullPathToFile;
	}

	/**
	 * The order is required: parse works on configXml, which only load fills.
	 */
	void initialize() throws ServiceConfigurationException {
		logger.debug("Initialization ... Begin.");
		load();
		parse();
		logger.debug("Initialization ... Done.");
	}

	public static String getConfigFileName() {
		// The path is the system services directory, the file separator and
		// "JdbcDriverConfig.xml"; getInstance and both create methods use it.
		String file = ConfigMgr.getInstance().getSystemServicesDirectoryName() + Constants.FILE_SEP +  JDBC_CONFIG_FILE;
		return file;
	}
		
	public static void createUnknownDriverConfig() throws ServiceConfigurationException, Exception {
		logger.debug("Building Unknown JDBC Driver config file");
		JdbcDriverConfig jdbcDriverConfig = new JdbcDriverConfig(getConfigFileName());
		// The placeholder name is stored as given, and setDbType("Unknown") throws unless
		// "UNKNOWN" is in JdbcConfiguration.DB_TYPE_VALIDATION_LIST.
		String mysqlFile =  "unknwon";
		jdbcDriverConfig.addFile(mysqlFile);
		jdbcDriverConfig.setDbType("Unknown");
		jdbcDriverConfig.save();
	}
	
	public static void createDerbyDriverConfig() throws ServiceConfigurationException, Exception {
		logger.debug("Building Derby JDBC Driver config ..." + getConfigFileName());
		JdbcDriverConfig jdbcDriverConfig = new JdbcDriverConfig(getConfigFileName());
		String derbyFile = getDerbyDriverFile();
		logger.debug("Derby Driver file path ..." + derbyFile);
		jdbcDriverConfig.addFile(derbyFile);
		jdbcDriverConfig.setDbType(JdbcConfiguration.DERBY);
		jdbcDriverConfig.save();	
	}
	
	public static String getDerbyDriverFile() {
		String derbyDrvierFile = "";
		// The jar is resolved relative to the config root as
		// <configDirRoot>/../lib/thirdparty/derbyclient.jar, and its existence is not checked
		// here.
		derbyDrvierFile = ConfigMgr.getInstance().getConfigDirRoot() + Constants.FILE_SEP + ".." + Constants.FILE_SEP  + "lib" + Constants.FILE_SEP + "thirdparty" + Constants.FILE_SEP + "derbyclient.jar";
		logger.debug("Derby DB driver file : " + derbyDrvierFile);
		return derbyDrvierFile;
	}
	
	public static JdbcDriverConfig getInstance() throws ServiceConfigurationException, SCCException {
		JdbcDriverConfig jdbcDriverConfig = new JdbcDriverConfig(getConfigFileName());
		// initialize throws if the file is missing or empty, has no driverFile entries or has an
		// unlisted type, so class path changes happen only for a fully parsed configuration.
		jdbcDriverConfig.initialize();
		jdbcDriverConfig.addDriverFilesToClassPath();
		return jdbcDriverConfig;
	}
	
	private void load() throws ServiceConfigurationException {	
		configXml = readConfigFile();
	}
	
	private void parse() throws ServiceConfigurationException {
		parseConfigDef(configXml);	
	}

	String getConfigXml() {
		return configXml;
	}

	/**
	 * parses the configuration definition file.
	 * 
	 * @param aXml
	 * @throws ServiceConfigurationException
	 */
	@SuppressWarnings("unused")
	void parseConfigDef(String aXml) throws ServiceConfigurationException {
		// Any failure, XML parse errors included, is wrapped as ServiceConfigurationException.
		// Driver files are read before the type, so a file missing both reports the missing list.
		try {
			configuration = XMLUtil.getDocument(aXml);						
			xpathHelper = new CachedXPathHelper(configuration);
			parseForDriverFiles(xpathHelper);
			parseForDbType(xpathHelper);
			validateDbType();
		} catch (Throwable e) {
			throw new ServiceConfigurationException(e);
		}
	}
	
	private void parseForDriverFiles(CachedXPathHelper xPathHelper) throws ServiceConfigurationException {
		List lFileList = xPathHelper.getListStringValues(X_DRIVER_FILE);
		// A null list and an empty list both fail with CJDB029E naming the file, so at least one
		// driverFile element is required.
		if ((null != lFileList) && (lFileList.size() > 0)) {
			logger.debug("JDBC Driver file list ..." + lFileList);				
			driverFilesList = lFileList;
		} else {
			throw new ServiceConfigurationException(new EngineMessage("CJDB029E", configFileName));
		}
		
	}
	
	private void validateDbType ()  throws ServiceConfigurationException {
		// The lookup ignores case, since "mysql" and "MySql" both become "MYSQL". A null type is
		// tested as an empty string, while the message gets the stored value.
		String ucDbType = dbType == null ? "" : dbType.toUpperCase();
		if (!JdbcConfiguration.DB_TYPE_VALIDATION_LIST.contains(ucDbType)) {
			throw new ServiceConfigurationException(new EngineMessage("CJDB017E", dbType));
		}		
	}
	
	private void parseForDbType(CachedXPathHelper xPathHelper) throws ServiceConfigurationException {
		dbType = xPathHelper.getStringVal(X_DB_TYPE);
		if (null == dbType) {
			throw new ServiceConfigurationException(new EngineMessage("CJDB016E"));
		}
	}
	
	public void addFile(String file) {
		logger.debug("Adding JDBC Driver file (" + file + ") to JDBC Driver config ...");
		driverFilesList.add(file);
	}
	
	/**
	 * Validation runs after the assignment, so a rejected type stays in dbType when the exception
	 * leaves.
	 */
	public void setDbType(String dbType) throws ServiceConfigurationException {
		this.dbType = dbType;
		validateDbType();
	}	
	
	public void save() throws Exception {
		logger.debug("Saving the JDBC Driver config file ...Begin");
		writeToDisk(buildXml());
		logger.debug("Saving the JDBC Driver config file ...Done");		
	}
	
	/**
	 * writes the contents string to the configuration file. If 
	 * the file does not exists it is created and if it already exists
	 * it is overwritten.
	 * 
	 * @param contents
	 */
	@SuppressWarnings("unused")
	private void writeToDisk(String contents) throws Exception {
		logger.debug("Writing the JDBC Driver config file to disk...Begin");
		// This first parse runs before the file is opened, so XML from buildXml that does not
		// parse throws before FileWriter truncates the existing file.
		XMLUtil.getDocument(contents);		
   		File configFile = new File(configFileName);    
   		// Opening the writer truncates the file, and the finally block closes it even if the write
   		// fails.
   		FileWriter fileWriter = new FileWriter(configFile);
   		try {
   			configuration = XMLUtil.getDocument(contents);
   			XMLUtil.write(fileWriter, configuration);
   		} finally {
   			fileWriter.close();
   		}
		logger.debug("Writing the JDBC Driver config file to disk ...Done");
	}	
	
	/**
	 * Generate the XML representation of the config file
	 * that is saved to disk from the Java representation
	 * 
	 * Example :
	 * <pre>
	 * 	&lt;?xml version="1.0" encoding="UTF-8"?&gt;
		&lt;jdbcDriverConfig&gt;		
			&lt;dbType&gt;MySql&lt;/dbType&gt;			
			&lt;driverFileList&gt;	
				&lt;driverFile&gt;/tmp/abc1.jar&lt;/driverFile&gt;
				&lt;driverFile&gt;/tmp/abc2.jar&lt;/driverFile&gt;
			&lt;/driverFileList&gt;	
		&lt;/jdbcDriverConfig&gt;		 
	 * </pre>
	 * @return
	 */
	public String buildXml() {
		logger.debug("Building XML ...Begin");		

		String LT = "<";
		String GT = ">";
		String END = LT + "/";
		StringBuffer buf = new StringBuffer();

		buf.append(LT + JDBC_DRIVER_CONFIG + GT);
		
		// add the db type
		buf.append(LT + DB_TYPE + GT);	
		buf.append(dbType);
		buf.append(END + DB_TYPE + GT);	
		
		// add the driver files
		buf.append(LT + DRIVER_FILE_LIST + GT);		
		// One driverFile element is written per list entry, in list order. An empty list yields an
		// empty driverFileList, which parseForDriverFiles rejects on the next load.
		for (int i =0; i < driverFilesList.size(); i++) {
			String file = (String)this.driverFilesList.get(i);
			buf.append(LT + DRIVER_FILE + GT + file + END + DRIVER_FILE +  GT);			
		}
		buf.append(END + DRIVER_FILE_LIST + GT);		
		
		buf.append(END + JDBC_DRIVER_CONFIG + GT);

		logger.debug("Building XML ...Done. " + Constants.LINE_SEP + buf.toString());

		return buf.toString();
	}		
	
	/**
	 * reads the contents of the configuration file into a string.
	 * 
	 * @return
	 * @throws ServiceConfigurationException
	 */
	public String readConfigFile() throws ServiceConfigurationException {
		logger.debug("Reading ..." + this.configFileName);
		// A null path and a missing file both fail with an unchecked exception rather than
		// ServiceConfigurationException.
		if (null == configFileName) {
			throw new RuntimeException("Invalid file Name ...");
		}

		StringBuffer serviceXML = null;
		
		File configFile = new File(configFileName);
						
	    if (!configFile.exists()) {
	    	throw new RuntimeException("Configuration file (" + JDBC_CONFIG_FILE + ") not found.");
	    }   
		
		try {
			
			serviceXML = FileUtil.readFile(configFile);
		} catch (IOException ioe) {
			throw new ServiceConfigurationException (ioe);
		}
		
		// Content that is null or only whitespace is rejected; any other text is returned
		// untrimmed.
		if ((null != serviceXML) && !(serviceXML.toString().trim().equals(""))) {

			logger.debug("Done." + Constants.LINE_SEP + serviceXML.toString());
			return serviceXML.toString();				
		} else {
			throw new ServiceConfigurationException("Content of Agent configuration is empty");
		}
	}	

	public String getDbType() {
		return dbType;
	}
	
	/**
	 * This returns the field itself, so changes made by callers show up in later buildXml and
	 * class path calls.
	 */
	public List getDriverFiles() {
		return driverFilesList;
	}	

	/**
	 * The match is a substring test that ignores case: "derbyclient.jar" matches
	 * "/opt/lib/DerbyClient.jar", and so does "client". A null name never matches.
	 */
	public boolean driverFileExists(String driverFileName) {
		boolean exists = false;
		if (null == driverFileName) {
			return false;
		}
		driverFileName = driverFileName.toUpperCase();
		logger.debug("driverFileExists(" + driverFileName + ")");
		for (int i =0; i < driverFilesList.size(); i++) {
			String file = (String)this.driverFilesList.get(i);
			file = file.toUpperCase();
			logger.debug("Existing file ..." + file);
			if (file.indexOf(driverFileName) >= 0 ) {
				exists = true;
				break;
			}
		}
		return exists;
	}
	
	/**
	 * Entries are added in list order. The first IOException stops the loop and is wrapped in
	 * SCCException, and entries before it stay added.
	 */
	public void addDriverFilesToClassPath() throws SCCException  {
		logger.debug("Adding JDBC Driver files to class path ...Begin");
		try {			
			for (int i =0; i < driverFilesList.size(); i++) {
				String file = (String)driverFilesList.get(i);
				logger.debug("Adding " + file + " to classpath ...");
				ClassPathHacker.addFile(file);
			}	
		} catch (IOException ex) {
			throw new SCCException (ex);
		}		
		logger.debug("Adding JDBC Driver files to class path ...Done");		
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer ();
		buf.append("--------------------------------");
		buf.append("\n");
		// No separator follows this entry, so the type and the file list print on one line after
		// the dashes.
		buf.append("DB Type            : " + getDbType());		
		buf.append("Driver Files          : "  + getDriverFiles());
		return buf.toString();
	}
}

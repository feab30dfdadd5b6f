/*
 * Holds the JDBC driver configuration, which is a database type plus a list of driver jar paths,
 * kept in JdbcDriverConfig.xml under the system services directory. getInstance reads that file:
 * it loads the text, parses it into a DOM, reads the driver file list and the type, and checks the
 * type against JdbcConfiguration.DB_TYPE_VALIDATION_LIST. It then puts each driver jar that exists
 * onto the JVM classpath. The create* methods work in the other direction: they fill a fresh
 * instance with addFile and setDbType and then call save. save turns the fields into XML,
 * re-parses that XML and overwrites the file. Between the two directions, dbType and
 * driverFilesList are the state that every other method reads or changes.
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

public class JdbcDriverConfig
{
    private static final Logger logger = Logger.Factory.getLogger(JdbcDriverConfig.class);
    public static final String JDBC_CONFIG_FILE = "JdbcDriverConfig.xml";

    public static String JDBC_DRIVER_CONFIG					= "jdbcDriverConfig";
    public static String DRIVER_FILE_LIST							= "driverFileList";
    public static String DRIVER_FILE								= "driverFile";
    public static String DB_TYPE								= "dbType";
    /**
     * These constants make the XPaths "/jdbcDriverConfig/driverFileList" and
     * "/jdbcDriverConfig/dbType", plus "/jdbcDriverConfig/driverFileList/driverFile" for each jar
     * entry.
     */
    public static String X_DRIVER_FILE_LIST 						= "/" + JDBC_DRIVER_CONFIG +"/"+ DRIVER_FILE_LIST;
    public static String X_DB_TYPE	= "/" + JDBC_DRIVER_CONFIG +"/"+ DB_TYPE;
    public static String X_DRIVER_FILE							= X_DRIVER_FILE_LIST + "/" + DRIVER_FILE;

    private String dbType;
    /**
     * Starts empty so that addFile works on an instance that was never parsed; parsing replaces it
     * with the list read from the file.
     */
    private List driverFilesList = new ArrayList();

    boolean cache;

    /**
     * Set both by parsing and by writeToDisk, so it always reflects the last XML that was read or
     * written.
     */
    private Document configuration = null;
    private String configFileName = null;
    private String configXml = null;
    private CachedXPathHelper xpathHelper;

  public JdbcDriverConfig(String configDirectory, String fullPathToFile) {
    // configDirectory is only logged; the full path alone decides which file is used.
    logger.debug("JdbcDriverConfig(" + configDirectory + "," + fullPathToFile + ")");
    configFileName = fullPathToFile;
  }

  public JdbcDriverConfig(String fullPathToFile) {
    logger.debug("JdbcDriverConfig(" + fullPathToFile + ")");    	
    configFileName = fullPathToFile;
  }

  void initialize() throws ServiceConfigurationException {
    logger.debug("Initialization ... Begin.");
    // load must run before parse, because parse works on the text that load stores in configXml.
    load();
    parse();
    logger.debug("Initialization ... Done.");
  }

  public static String getConfigFileName() {
    String file = ConfigMgr.getInstance().getSystemServicesDirectoryName() + Constants.FILE_SEP + JDBC_CONFIG_FILE;

    return file;
  }

  public static void createUnknownDriverConfig() throws ServiceConfigurationException, Exception {
    logger.debug("Building Unknown JDBC Driver config file");
    // Writes the type "Unknown"; setDbType throws unless the upper-cased form of that value is in
    // the validation list.
    JdbcDriverConfig jdbcDriverConfig = new JdbcDriverConfig(getConfigFileName());

    String mysqlFile = "unknwon"; //This file path should not exist

    jdbcDriverConfig.addFile(mysqlFile);
    jdbcDriverConfig.setDbType("Unknown");

    jdbcDriverConfig.save();
  }

  // Writes a driver config that points at the bundled Derby client jar.

  public static void createDerbyDriverConfig() throws ServiceConfigurationException, Exception {
      logger.debug("Building Derby JDBC Driver config ..." + getConfigFileName());
      JdbcDriverConfig jdbcDriverConfig = new JdbcDriverConfig(getConfigFileName());

      String derbyFile = getDerbyDriverFile();
      logger.debug("Derby Driver file path ..." + derbyFile);
      jdbcDriverConfig.addFile(derbyFile);
      // setDbType validates the type before anything is written, so an unaccepted type leaves the
      // file on disk untouched.
      jdbcDriverConfig.setDbType(JdbcConfiguration.DERBY);

      jdbcDriverConfig.save();
  }

  // Path of lib/thirdparty/derbyclient.jar, relative to the parent of the config root.
  public static String getDerbyDriverFile() {
      String derbyDrvierFile =  ConfigMgr.getInstance().getConfigDirRoot() + Constants.FILE_SEP + ".." + Constants.FILE_SEP + "lib" + Constants.FILE_SEP + "thirdparty" + Constants.FILE_SEP + "derbyclient.jar";
      logger.debug("Derby DB driver file : " + derbyDrvierFile);
      return derbyDrvierFile;
      
  }
  
  public static JdbcDriverConfig getInstance()throws ServiceConfigurationException, SCCException {
       JdbcDriverConfig jdbcDriverConfig = new JdbcDriverConfig(getConfigFileName());
       // initialize throws if the file is missing, empty, unparseable, has no driver files, or
       // names an unknown type.
       jdbcDriverConfig.initialize();

       //Now we need to add the driver files to the JVM classloader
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

  void parseConfigDef(String aXml) throws ServiceConfigurationException {
    try {
      configuration = XMLUtil.getDocument(aXml);

      // The helper is stored in a field as well as being passed to each parse step.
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
    // At least one driverFile entry is required; an empty list is reported together with the name
    // of the file.
    if ((null == lFileList) || (lFileList.size() <= 0)) {
      throw new ServiceConfigurationException(new EngineMessage("CJDB029E",configFileName));
    } else {
      logger.debug("JDBC Driver file list ..." + lFileList);
      driverFilesList = lFileList;
    }
  }

  private void validateDbType() throws ServiceConfigurationException {

      // A null type becomes "", and the list is searched with the upper-cased type, so "derby" and
      // "DERBY" behave the same.
      String ucDbType = (dbType == null)? "" : dbType.toUpperCase();
      if ( ! JdbcConfiguration.DB_TYPE_VALIDATION_LIST.contains(ucDbType)) {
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

  public void setDbType(String dbType) throws ServiceConfigurationException {
    // The field is assigned before it is validated, so after a failed call it still holds the
    // rejected value.
    this.dbType = dbType;
    validateDbType();
  }

  public void save() throws Exception {
    logger.debug("Saving the JDBC Driver config file ...Begin");
    writeToDisk(buildXml());
    logger.debug("Saving the JDBC Driver config file ...Done");
  }

  private void writeToDisk(String contents) throws Exception {
    logger.debug("Writing the JDBC Driver config file to disk...Begin");
    // The XML is parsed once before the FileWriter is opened, so malformed content throws before
    // the existing file is truncated.
    XMLUtil.getDocument(contents);
    File configFile = new File(configFileName);
    // Opening the FileWriter truncates any existing file at this path.
    FileWriter fileWriter = new FileWriter(configFile);
    try {
      configuration = XMLUtil.getDocument(contents);
      XMLUtil.write(fileWriter, configuration);
    } finally {
      fileWriter.close();
    }
    logger.debug("Writing the JDBC Driver config file to disk ...Done");

  }

  public String buildXml() {
    logger.debug("Building XML ...Begin");
    String LT = "<";
    String GT = ">";
    String END = LT + '/';
    StringBuffer buf = new StringBuffer();

    buf.append(LT + JDBC_DRIVER_CONFIG + GT);

    buf.append(LT + DB_TYPE + GT);
    // Values are inserted without escaping, so the result for type X and one jar a.jar is
    // <jdbcDriverConfig><dbType>X</dbType><driverFileList><driverFile>a.jar</driverFile></driverFileList></jdbcDriverConfig>.
    buf.append(dbType);
    buf.append(END + DB_TYPE + GT);

    buf.append(LT + DRIVER_FILE_LIST + GT);
    for (int i = 0; i < driverFilesList.size();  i++) {
        String file = (String) driverFilesList.get(i);
        buf.append(LT + DRIVER_FILE + GT + file + END + DRIVER_FILE + GT);
    }
    buf.append(END + DRIVER_FILE_LIST + GT);

    buf.append(END + JDBC_DRIVER_CONFIG + GT);

    logger.debug("Building XML ...Done. " + Constants.LINE_SEP + buf.toString());
    return buf.toString();
  }

  public String readConfigFile() throws ServiceConfigurationException {
  logger.debug("Reading ..." + configFileName);
    // A null path or a missing file raises RuntimeException rather than
    // ServiceConfigurationException, so the parse wrapper does not catch these cases.
    if(null == configFileName){
            throw new RuntimeException("Invalid file Name ...");
    }
    StringBuffer serviceXML = null;
    File configFile = new File(configFileName);

    if(!configFile.exists()){
      throw new RuntimeException("Configuration file (" + JDBC_CONFIG_FILE + ") not found.");
    }

    try{
         serviceXML = FileUtil.readFile(configFile);
    }catch(IOException ioe){
      throw new ServiceConfigurationException(ioe);
    }

    // A file holding only whitespace counts as empty.
    if(null == serviceXML || serviceXML.toString().trim().equals("")){
      throw new ServiceConfigurationException("Content of Agent configuration is empty");
    }
    logger.debug("Done." + Constants.LINE_SEP + serviceXML.toString());
    return serviceXML.toString();
  }

  public String getDbType() {
    return dbType;
  }


  public List getDriverFiles() {
    return driverFilesList;
  }

  public boolean driverFileExists(String driverFileName) {
        boolean exists = false;
        
        if (null == driverFileName) {
            return false;
        }
        
        // The match is a case-insensitive substring test, so "derbyclient" matches
        // ".../lib/thirdparty/derbyclient.jar".
        driverFileName = driverFileName.toUpperCase();

        logger.debug("driverFileExists(" + driverFileName + ")");
        for (int i =0; i < driverFilesList.size();i++) {
            String file = (String) driverFilesList.get(i);
            file = file.toUpperCase();
            logger.debug("Existing file ..." + file);
            // The first entry that matches ends the search.
            if (file.indexOf(driverFileName) >= 0) {
                exists = true;
                break;
            }
        }
        
        return exists;
  }

  //Add the existing Driver files to the class path of the JVM; missing ones are reported and skipped
  public void addDriverFilesToClassPath() throws SCCException {
      logger.debug("Adding JDBC Driver files to class path ...Begin");

      File fileObj = null;
      
      int i = 0;
      try {
            // An IOException from getCanonicalPath ends the loop, and any jars later in the list
            // are not added.
            for (i = 0; i < driverFilesList.size();i++) {
                String file = (String) driverFilesList.get(i);
                fileObj = new File(file);
                if(!fileObj.exists()){
                    String msg = "*** Warning: JDBC Driver file, " + fileObj.getCanonicalPath() + ", does not exist and NOT addding to classpath...";
                    // A missing jar is reported on the console as well as in the log, and does not
                    // stop the loop.
                    System.out.println(msg);
                    logger.info(msg);
                }else{
                    logger.debug("Adding " + file + " to classpath ...");
                    ClassPathHacker.addFile(file);
                }
            }
      }catch(IOException ex) {
          throw new SCCException(ex);
      }

      logger.debug("Adding JDBC Driver files to class path ...Done");
  }

    /**
     * Checks if all the files present or not.
     *
     * @return true if every driver file exists
     */
    public boolean doAllFilesExist() {
      boolean allFilesExist =true;
      
      logger.debug("Checking JDBC Driver files existence... Begin");
      try {
            // Stops at the first missing file; an empty list counts as all present and returns
            // true.
            for (int i = 0; i < driverFilesList.size();i++) {
                String file = (String) driverFilesList.get(i);
                logger.debug("Checking  " + file + " to classpath ...");
                File temp = new File(file);
                if(!temp.exists()){
                    logger.debug("JDBC Driver file  " + file + " does not exist ...");
                    allFilesExist = false;
                    break;
                }
            }
      }catch (Exception ex) {
            logger.warn("Warning: Exception message while checking JDBC Driver file existence", ex);
      }
      
      logger.debug("Checking JDBC Driver files existence... Done");
      return allFilesExist;
    }


    @Override
    public String toString() {
      // Fields are appended one after another, with a newline only after the dashed separator
      // line.
      StringBuffer buf = new StringBuffer();
      buf.append("--------------------------------");
      buf.append("\n");
      buf.append("DB Type            : " + getDbType());
      buf.append("Driver Files          : " + getDriverFiles());

      return buf.toString();
    }
}

package com.obbenor.scc.agent;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.model.Files;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.pmslc.SlcSummaryReportHelper;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * SCCAgent represents an engine instance.
 * <p/>
 * It handles requests from the GUI client, such as license reports, client counts, report templates and user
 * profiles, and migrates the engine configuration files into the database.
 */
public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean, NodeServiceMonitor,
    ConfigurationChangedListener, ServerReassignedListener {
    protected static Logger logger = Logger.Factory.getLogger(loggerName);
    protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");

    protected static License license = null;

    protected static String agentTimeZoneId = CCTimeZones.getDefault().getID();

    /**
     * Updates the version, upgrade date and build number in CC_COMPONENT with those of the product.
     *
     * @param jdbcService The service providing the database connection.
     */
    private static void updateCCDVersionNumber(JDBCService jdbcService) {
        Connection con = null;
        if (jdbcService != null) {
            try {
                con = jdbcService.getConnection();
                Statement stmt = con.createStatement();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                String compUpgradeDate = dateFormat.format(date);
                String updateSql = null;
  
                updateSql = "UPDATE CC_COMPONENT SET COMP_VERSION = '"
                    + com.ibm.admincenter.Version.getFormattedVersion(com.ibm.admincenter.Version.getVersionLessIfix())
                    + com.ibm.admincenter.Version.getiFixNumStr() + "', COMP_UPGRADE_DATE = '" + compUpgradeDate
                    + "', COMP_BUILD_NUMBER = '" + com.ibm.admincenter.Version.getFormattedBuildNum()
                    + "' WHERE COMP_VERSION <> '" + com.ibm.admincenter.Version.getVersionLessIfix()
                    + "' AND ( COMP_BUILD_NUMBER <> '" + com.ibm.admincenter.Version.getFormattedBuildNum()
                    + "' OR COMP_BUILD_NUMBER IS NULL )";

                logger.info("Version update SQL =" + updateSql);

                stmt.execute(updateSql);
            } catch (Throwable t) {
                String warn = "Error while updating COMP_VERSION in CC_COMPONENT.Error message : " + t.getMessage();
                logger.warn(warn);
                startupLogger.warn(warn);
            } finally {
                jdbcService.freeConnection(con);
            }
        }
    }
    
    private static void writeAgentConfigFile(String serviceXML) throws SCCException {
        String configFileDir = ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services";

        Files file = FilesTableAdapter.getInstance().findByPathAndName(configFileDir, "CCEngineService.xml");

        CCFile configFileObject = new CCFileImpl(configFileDir, "CCEngineService.xml", serviceXML);
        if (file != null) {
            FilesTableAdapter.getInstance().update(configFileObject);
        }
        else {
            FilesTableAdapter.getInstance().create(configFileObject);
        }
    }
    
    /**
     * Attempts to read the CCEngineService.xml from disk and return the raw document as a String.
     *
     * @throws SCCException Thrown if the file is empty or cannot be read.
     * @return UNICODE String of the xml read from disk, or null if there is no config dir or no XML file in it
     */
    public static String readAgentConfigFileFromDisk() throws SCCException {
        StringBuffer serviceXML = null;
        File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);
        if (!configDirFile.isDirectory()) {
            return null;
        }
        File configFile = new File(ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP
            + "CCEngineService.xml");
        
        try {
            if (!configFile.exists()) {
                return null;
            }
            serviceXML = FileUtil.readFile(configFile);

            if (null == serviceXML || serviceXML.toString().trim().equals("")) {
                throw new SCCException(new EngineMessage("CCTR005E"));
            }

            return serviceXML.toString().trim();
        } catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }
    }

    /**
     * Migrates the services configuration into CC_FILES and returns the stored CCEngineService.xml content.
     *
     * @param args Command line arguments passed into the engine.
     * @return the document's raw content.
     * @throws SCCException Thrown if the migration fails or CCEngineService.xml is not found in CC_FILES.
     */
    public static String readAgentConfigFile(String[] args) throws SCCException {
        migrateServicesConf();

        String configFileDir = ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services";
        Files file = FilesTableAdapter.getInstance().findByPathAndName(configFileDir, "CCEngineService.xml");
        if (file == null) {
            throw new SCCException(new EngineMessage("CCTR012E", ConfigMgr.CONFIG_DIR_VALUE,
                "CCEngineService.xml"));
        }

        return file.getContent();

    }

    /**
     * Migrates CCEngineService.xml and TimeZones.xml from CONFIG_DIR_VALUE/services into the database.
     *
     * @throws SCCException
     */
    private static void migrateServicesConf() throws SCCException {
        migrateAgentConfigFile();

        migrateAgentTimeZoneFile();
    }

    /**
     * Checks for & migrates the following file: CCEngineService.xml
     * <p/>
     * If the file is already in the DB, it is deleted from the file system; otherwise it is copied to the DB and moved
     * to the imported location. If an exception occurs in this process an exception is thrown.
     *
     * @throws SCCException
     */
    private static void migrateAgentConfigFile() throws SCCException {

        StringBuffer serviceXML = null;
        String xml = null;
        File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);
        if (!configDirFile.isDirectory()) {
            throw new SCCException(new EngineMessage("CCTR013E", ConfigMgr.CONFIG_DIR_VALUE));
        }

        File configFile = new File(ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP
            + "CCEngineService.xml");

        String configFileDir = ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services";
        Files file = FilesTableAdapter.getInstance().findByPathAndName(configFileDir, "CCEngineService.xml");

        if (!configFile.exists() && file == null) {
            throw new SCCException(new EngineMessage("CCTR012E", ConfigMgr.CONFIG_DIR_VALUE,
                "CCEngineService.xml"));
        }

        try {
            if (configFile.exists()) {
                serviceXML = FileUtil.readFile(configFile);

                if (null == serviceXML || serviceXML.toString().trim().equals("")) {
                    throw new SCCException(new EngineMessage("CCTR005E"));
                }

                xml = serviceXML.toString().trim();

                // remove obsolete/unsupported settings from the document
                xml = XMLUtil.deleteElement(xml, "maxAlerts", true);
                xml = XMLUtil.deleteElement(xml, "maxDeletedAlerts", true);

                CCFile configFileObject = new CCFileImpl(configFileDir, "CCEngineService.xml", xml);

                if (file != null) {
                    logger.info("Control Center detected CCEngineService.xml in both " + configFileDir
                        + " and CC_FILES. No change made to DB file.");
                    logger.info("Removing " + configFile.getAbsolutePath() + " from file system.");
                    configFile.delete();
                } else {
                    FilesTableAdapter.getInstance().create(configFileObject);
                    AbstractEntityTableAdapter.moveToImported(configFile);
                }
            }
        } catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }
    }

    /**
     * Checks for & migrates the following file: TimeZones.xml
     * <p/>
     * If the file is already in the DB, it is deleted from the file system; otherwise it is copied to the DB and moved
     * to the imported location. If an exception occurs in this process an exception is thrown.
     *
     * @return boolean - whether or not the TimeZones.xml file was added to the DB
     * @throws SCCException
     */
    private static boolean migrateAgentTimeZoneFile() throws SCCException {

        boolean fileAddedToDB = false;
        StringBuffer serviceXML = null;

        File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);
        if (!configDirFile.isDirectory()) {
            throw new SCCException(new EngineMessage("CCTR013E", ConfigMgr.CONFIG_DIR_VALUE));
        }

        File configFile = new File(ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP
            + "TimeZones.xml");

        String configFileDir = ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services";
        Files fileInDB = FilesTableAdapter.getInstance().findByPathAndName(configFileDir, "TimeZones.xml");

        if (!configFile.exists() && fileInDB == null) {
            throw new SCCException(new EngineMessage("CCTR012E", ConfigMgr.CONFIG_DIR_VALUE,
                "TimeZones.xml"));
        }

        try {
            if (configFile.exists()) {
                serviceXML = FileUtil.readFile(configFile);

                String xml = serviceXML.toString().trim();

                if (null == serviceXML || serviceXML.toString().trim().equals("")) {
                    throw new SCCException(new EngineMessage("CCTR005E"));
                }

                CCFile configFileObject = new CCFileImpl(configFileDir, "TimeZones.xml", xml);
                if (fileInDB != null) {
                    logger.info("Control Center detected TimeZones.xml in both " + configFileDir
                        + " and CC_FILES. No change made to DB.");
                    logger.info("Removing " + configFile.getName() + " from file system.");
                    configFile.delete();
                } else {
                    FilesTableAdapter.getInstance().create(configFileObject);
                    fileAddedToDB = true;
                    AbstractEntityTableAdapter.moveToImported(configFile);
                }
            }
        } catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }
        return fileAddedToDB;
    }

    /**
     * Migrates the services configuration into CC_FILES and returns the stored TimeZones.xml content.
     *
     * @return the document's raw content.
     * @throws SCCException Thrown if the migration fails or TimeZones.xml is not found in CC_FILES.
     */
    private static String readAgentTimeZoneFile() throws SCCException {
        migrateServicesConf();

        String configFileDir = ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services";

        Files file = FilesTableAdapter.getInstance().findByPathAndName(configFileDir, "TimeZones.xml");
        if (file == null) {
            throw new SCCException(new EngineMessage("CCTR012E", ConfigMgr.CONFIG_DIR_VALUE,
                "TimeZones.xml"));
        }

        return file.getContent();
    }

    protected static void display(Throwable t) {
        display("An error occurred while starting the engine ...");
        String s = logExceptionChainForDisplay(t, false);
        display(s);
    }

    private static void display(String s) {
        System.out.println(s);
    }

    /**
     * @see com.obbenor.scc.agent.SCCAgentMBean#getTimeZoneId()
     */
    @Override
    public String getTimeZoneId() {
        return agentTimeZoneId;
    }

    /**
     * @see com.obbenor.scc.agent.SCCAgentMBean#getSystemProperties()
     */
    @Override
    public Properties getSystemProperties() {
        try {
            boolean includeHistory = false;
            EventHandlerPerformance.printStatistics(includeHistory);
        } catch (Throwable t) {
            logger.info("Message while logging EVENT processing timings:" + t.getMessage());
        }

        Properties sysProps = (Properties) System.getProperties().clone();
        sysProps.setProperty("javax.net.ssl.keyStorePassword", "*****");
        sysProps.setProperty("javax.net.ssl.trustStorePassword", "****");
        if (null != sysProps.getProperty("root.pass.user.key")) {
            sysProps.setProperty("root.pass.user.key", "*****");
        }
        sysProps.setProperty("BuildVersion", Version.getFullVersion());

        return sysProps;
    }

    /**
     * Writes a CSV string for use in generating PDF report for the SLC Reporting Framework
     *
     * @see com.obbenor.scc.agent.SCCAgentMBean#getSlcSummaryReport(String)
     */

    @Override
    public String getSlcSummaryReport(String userId) throws SCCException {
        try {
            SlcSummaryReportHelper summaryReportHelper = new SlcSummaryReportHelper();
            String result = summaryReportHelper.generateCSVDataForEngine(userId);
            return result;
        } catch (Exception ex) {
            throw new SCCException("Unable to create instance of SlcSummaryReport", ex);
        }
    }

    /**
     * @see com.obbenor.scc.agent.SCCAgentMBean#getLicenseReport()
     */
    @Override
    public String getLicenseReport() {

        StringBuffer report = new StringBuffer();
        String licensedMgedServers = (getManagedNodeLimit() == (Integer.MAX_VALUE) ? "Unlimited License to Monitor"
            + "," : getManagedNodeLimit() + " Licensed to Monitor" + ",");

        String definedMgdServers = String.valueOf(getManagedNodeCount()) + ",";

        String licensedGUIConnections = (getClientLimit() == (Integer.MAX_VALUE) ? "," : getClientLimit() + ",");
        String currentGUIConnections = getActiveClientCount() + ",";

        String licensedMgedSrvsPerLicType = "," + "";
        String serversUsedInSlot = "" + ",";
        String licenseType = "" + ",";

        report.append(licensedMgedServers);
        report.append(definedMgdServers);
        report.append(licensedGUIConnections);
        report.append(currentGUIConnections);
        report.append(licenseType);
        report.append(licensedMgedSrvsPerLicType);
        report.append(serversUsedInSlot);
        report.append(Constants.LINE_SEP);

        licensedGUIConnections = ",";
        currentGUIConnections = ",";

        licensedMgedServers = (getConfigurationNodeLimit() == (Integer.MAX_VALUE) ? "Unlimited License to Configure"
            + "," : getConfigurationNodeLimit() + " Licensed to Configure" + ",");
        definedMgdServers = String.valueOf(getConfigurationNodeCount() + ",");
        report.append(licensedMgedServers);
        report.append(definedMgdServers);
        report.append(licensedGUIConnections);
        report.append(currentGUIConnections);
        report.append(licenseType);
        report.append(licensedMgedSrvsPerLicType);
        report.append(serversUsedInSlot);
        licensedMgedServers = ",";
        definedMgdServers = ",";

        String prevProductPlatform = "";
        Iterator i = getServerSlots().entrySet().iterator();
        while (i.hasNext()) {

            Map.Entry e = (Map.Entry) i.next();

            if (e.getKey().toString().equals("GENERIC_SLOT")) {
                continue;
            }

            // Separate each product group with a blank line
            String currentProductPlatform = getProductPlatform(e.getKey().toString());
            if (!currentProductPlatform.equals(prevProductPlatform)) {
                report.append(",,,,,,");
                report.append(Constants.LINE_SEP);
                prevProductPlatform = currentProductPlatform;
            }

            licenseType = e.getKey().toString() + ",";
            SlotCount slotCount = (SlotCount) e.getValue();

            licensedMgedSrvsPerLicType = slotCount.getLicensedSlots() + ",";
            serversUsedInSlot = slotCount.getLicensedSlotsUsed() + ",";

            report.append(licensedMgedServers);
            report.append(definedMgdServers);
            report.append(licensedGUIConnections);
            report.append(currentGUIConnections);
            report.append(licenseType);
            report.append(licensedMgedSrvsPerLicType);
            report.append(serversUsedInSlot);
            report.append(Constants.LINE_SEP);
        }

        return report.toString();

    }

    private String getLicenseType(String licenseString) {
        if (null == licenseString) {
            return "";
        }

        // license string is expected to have format like:
        // CON-SRV-PROD-SC-OEE-SERVER
        // we return only the PROD
        String licenseType = "";
        String[] array = licenseString.split("-");
        if (null != array && array.length > 2) {
            licenseType = array[2];
        }
        return licenseType;
    }

    private String getProductPlatform(String licenseString) {
        if (null == licenseString) {
            return "";
        }
        // license string is expected to have format like:
        // CON-SRV-PROD-SC-OEE-SERVER
        // we return the first two parts joined, i.e. CONSRV
        String productPlatform = "";
        String[] array = licenseString.split("-");
        if (null != array && array.length > 1) {
            productPlatform = array[0] + array[1];
        }
        return productPlatform;
    }

    /**
     * @throws SCCException
     * @see com.obbenor.scc.agent.SCCAgentMBean#validateClientCount()
     */
    @Override
    public void validateClientCount() throws SCCException {
        if (getActiveClientCount() >= getClientLimit()) {
            throw new SCCException(new EngineMessage("CCTR087E", getClientLimit() + "",
                getActiveClientCount() + ""));
        }
    }

    /**
     * @see com.obbenor.scc.agent.base.SystemServices#addChild(CCNode)
     */
    @Override
    public void addChild(CCNode node) throws SCCException {
        ControlCenterProxy.getInstance().addChild(node);
    }

    /**
     * @see com.obbenor.scc.agent.base.SystemServices#addNode(CCNode)
     */
    @Override
    public void addNode(CCNode node) throws SCCException {
        ControlCenterProxy.getInstance().addNode(node);
    }

    /**
     * Return console timeout interval
     *
     * @param userID
     * @return
     * @throws CCException
     */
    public int getConsoleTimeoutInterval(String userID) throws CCException {
        int consoleTimeout = 0;
        if (null != SCCAgentContext.getAccessControlMBean()) {
            consoleTimeout = SCCAgentContext.getAccessControlMBean().getConsoleTimeoutInterval(userID);
        }
        return consoleTimeout;
    }

    /**
     * Return console timeout warning interval
     *
     * @param userID
     * @return
     * @throws CCException
     */
    public int getConsoleTimeoutWarningInterval(String userID) throws CCException {
        int consoleTimeoutWarning = 0;
        if (null != SCCAgentContext.getAccessControlMBean()) {
            consoleTimeoutWarning = SCCAgentContext.getAccessControlMBean().getConsoleTimeoutWarningInterval(userID);
        }
        return consoleTimeoutWarning;
    }

    /**
     * @see com.obbenor.scc.agent.SCCAgentMBean#getActiveClientCount()
     */
    @Override
    public int getActiveClientCount() {

        int clientCount = 0;

        if (null != SCCAgentContext.getRuleService()) {
            clientCount = SCCAgentContext.getRuleService().getRemoteListenerCount();
        }

        return clientCount;
    }

    /**
     * @see com.obbenor.scc.agent.SCCAgentMBean#getNumberOfUsersLoggedInByUser(String)
     */
    @Override
    public int getNumberOfUsersLoggedInByUser(String userId) {
        int userCount = 0;

        if (null != SCCAgentContext.getRuleService()) {
            userCount = SCCAgentContext.getRuleService().getNumberOfUsersLoggedInByUser(userId);
        }

        return userCount;
    }

    /**
     * get maximum number of clients for this license
     */
    @Override
    public int getClientLimit() {
        if (license != null) {
            return license.getClientLimit();
        }
        return 0;
    }

    @Override
    public ConnectServerLicense getCCLicense() {
        return license.getCCLicense();
    }

    @Override
    public String getReportTemplate(String reportName) throws SCCException {

        String reportsDir = ConfigMgr.getInstance().getReportsDir();
        String fileName = reportsDir + File.separator + reportName;
        checkReportFile(reportsDir, fileName);

        String template = getReportTemplateHelper(fileName);

        return template;
    }

    private static void checkReportFile(String baseDir, String fileName) throws SCCException {
        try {
            Path base = new File(baseDir + File.separator).getAbsoluteFile().toPath().normalize();
            Path target = new File(fileName).getAbsoluteFile().toPath().normalize();
            if (!target.startsWith(base)) {
                throw new SCCException(new IOException("Report template is outside the report directory: "
                    + fileName));
            }
        } catch (InvalidPathException ex) {
            throw new SCCException(ex);
        }
    }

    private String getReportTemplateHelper(String fileName) throws SCCException {

        StringBuffer template = null;
        try {
            template = FileUtil.readFile(new File(fileName));
        } catch (IOException ex) {
            throw new SCCException(ex);
        }

        if (null != template) {
            return template.toString();
        }
        return null;
    }

    @Override
    public String getCognosReportTemplate(String reportName) throws SCCException {

        String cognosReportsDir = ConfigMgr.getInstance().getCognosReportsDirectoryName();
        String fileName = cognosReportsDir + File.separator + reportName;
        checkReportFile(cognosReportsDir, fileName);

        String template = getReportTemplateHelper(fileName);

        return template;
    }

    @Override
    public Properties loadUserProfile(String userName) throws SCCException {
        Properties userProfile = null;
        FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
        String path = ConfigMgr.getInstance().getUsersProfilesDirNoEndingFileSep();
        Collection<File> imported = new ArrayList<File>();

        // Try to load user profile file. If found, check for profile in table.
        // If no DB entry create one, otherwise use the DB entry.
        // In both cases the file is moved to the imported location.
        if (userName != null) {
            userProfile = FileUtil.getProperties(ConfigMgr.getInstance().getUsersProfilesDir() + userName);
        }
        if (userProfile != null) {
            File profile = new File(ConfigMgr.getInstance().getUsersProfilesDir() + userName);

            // add to collection of files to be imported once DB entry created.
            if (profile.exists()) imported.add(profile);

            String properties = filesTableAdapter.findContentByPathAndName(path, userName);
            if (properties == null) {
                String xml = getXml(userProfile);
                CCFile configObject = new CCFileImpl(path, userName, xml);
                filesTableAdapter.create(configObject);
            } else {
                userProfile = getProfileFromTable(path, userName);
            }

            if (imported.size() > 0) {
                AbstractEntityTableAdapter.moveToImported(imported);
            }
        } else {
            userProfile = getProfileFromTable(path, userName);
        }

        return userProfile;
    }

    private Properties getProfileFromTable(String path, String userName) {
        Properties props = null;
        String xml = FilesTableAdapter.getInstance().findContentByPathAndName(path, userName);
        if (null != xml) {
            // replace "z/OS" with a placeholder before parsing
            xml = xml.replaceAll("z\\/OS", "z_fslash_OS");
            Document profile;
            try {
                profile = XMLUtil.getDocument(xml);
                props = getPropsFromDoc(profile);
            } catch (ComponentException e) {
                logger.info("Error parsing user profile xml document from CC_FILES.  XML: " + xml + " Error:"
                    + e.getMessage());
            }
        }
        return props;
    }
}

package com.obbenor.scc.agent;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.model.Files;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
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
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SCCAgent extends AbstractServiceImpl implements
		SCCAgentMBean, NodeServiceMonitor,  ConfigurationChangedListener,
		ServerReassignedListener {
	// the logger
	protected static Logger logger = Logger.Factory.getLogger(SCCAgent.loggerName);
	protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");
	protected static License license = null;
	protected static String agentTimeZoneId = CCTimeZones.getDefault().getID();

	private static void updateVersionNumber(JDBCService jdbcService) {
		Connection con = null;
		if (jdbcService != null) {
			try {
				con = jdbcService.getConnection();
				Statement stmt = con.createStatement();
				// update version number to physical files version
				stmt.execute("UPDATE CCC_INFO SET VERSION_NUMBER = '"
						+ Version.getVersionLessIfix()
						+ "', LAST_MODIFIED = '" + Version.getBuildNum()
						+ "' WHERE VERSION_NUMBER <> 'ENGINE_LOCK'");
			} catch (Throwable t) {
				String warn = "Error while updating VERSION_NUMBER in CCC_INFO."
						+ "Error message : " + t.getMessage();
				logger.warn(warn);
				startupLogger.warn(warn);
			} finally {
				jdbcService.freeConnection(con);
			}
		}
	}

	private static void writeAgentConfigFile(
			String serviceXML)
			throws SCCException {
		String configFileDir = ConfigMgr.CONFIG_DIR_VALUE
				+ ConfigMgr.FILE_SEP + "services";
		Files file = FilesTableAdapter.getInstance().findByPathAndName(
				configFileDir, "CCEngineService.xml");
		CCFile configFileObject = new CCFileImpl(configFileDir,
				"CCEngineService.xml", serviceXML);
		if (file != null) {
			FilesTableAdapter.getInstance().update(configFileObject);
		} else {
			FilesTableAdapter.getInstance().create(configFileObject);
		}
	}

	public static String readAgentConfigFileFromDisk() throws SCCException {
		StringBuffer serviceXML = null;
		File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);
		if (!configDirFile.isDirectory()) {
			return null;
		}
		File configFile = new File(ConfigMgr.CONFIG_DIR_VALUE
				+ ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP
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

	public static String readAgentConfigFile(String args[])
			throws SCCException {
		String xml = null;
		migrateServicesConf();
		String configFileDir = ConfigMgr.CONFIG_DIR_VALUE
				+ ConfigMgr.FILE_SEP + "services";
		Files file = FilesTableAdapter.getInstance().findByPathAndName(
				configFileDir, "CCEngineService.xml");
		if (file == null) {
			throw new SCCException(new EngineMessage("CCTR012E",
					ConfigMgr.CONFIG_DIR_VALUE, "CCEngineService.xml"));
		}
		xml = file.getContent();
		return xml;
	}

	private static void migrateServicesConf() throws SCCException {
		migrateAgentConfigFile();
		migrateAgentTimeZoneFile();
	}

	/**
	 * 1) copy the service file to db 2) remove maxAlerts and maxDeletedAlerts
	 * elements
	 * 
	 * @throws SCCException
	 */
	private static void migrateAgentConfigFile() throws SCCException {
		StringBuffer serviceXML = null;
		String xml = null;

		File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);
		if (!configDirFile.isDirectory()) {
			throw new SCCException(new EngineMessage("CCTR013E",
					ConfigMgr.CONFIG_DIR_VALUE));
		}
		File configFile = new File(ConfigMgr.CONFIG_DIR_VALUE
				+ ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP
				+ "CCEngineService.xml");
		String configFileDir = ConfigMgr.CONFIG_DIR_VALUE
				+ ConfigMgr.FILE_SEP + "services";
		Files file = FilesTableAdapter.getInstance().findByPathAndName(
				configFileDir, "CCEngineService.xml");
		if (!configFile.exists() && file == null) {
			throw new SCCException(new EngineMessage("CCTR012E",
					ConfigMgr.CONFIG_DIR_VALUE, "CCEngineService.xml"));
		}

		try {
			if (configFile.exists()) {
				serviceXML = FileUtil.readFile(configFile);
				if (null == serviceXML || serviceXML.toString().trim().equals(""))
					throw new SCCException(new EngineMessage("CCTR005E"));
				xml = serviceXML.toString().trim();
				xml = XMLUtil.deleteElement(xml, "maxAlerts", true);
				xml = XMLUtil.deleteElement(xml, "maxDeletedAlerts", true);
				CCFile configFileObject = new CCFileImpl(configFileDir,
						"CCEngineService.xml", xml);
				if (file != null) {
					logger.info("Control Center detected CCEngineService.xml in both "
							+ configFileDir
							+ " and CC_FILES. No change made to DB file.");
					logger.info("Removing " + configFile.getAbsolutePath()
							+ " from file system.");
					configFile.delete();
				} else {
					// xml will be persisted here
					FilesTableAdapter.getInstance().create(configFileObject);
					AbstractEntityTableAdapter.moveToImported(configFile);	// move to imported
				}
			}
		} catch (Exception e) {
			throw new SCCException(new EngineMessage("CCTR019E"), e);
		}
	}

	private static boolean migrateAgentTimeZoneFile() throws SCCException {
		boolean fileAddedToDB = false;
		StringBuffer serviceXML = null;
		File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);
		if (!configDirFile.isDirectory()) {
			throw new SCCException(new EngineMessage("CCTR013E",
					ConfigMgr.CONFIG_DIR_VALUE));
		}
		File configFile = new File(ConfigMgr.CONFIG_DIR_VALUE
				+ ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP
				+ "TimeZones.xml");
		String configFileDir = ConfigMgr.CONFIG_DIR_VALUE
				+ ConfigMgr.FILE_SEP + "services";
		Files fileInDB = FilesTableAdapter.getInstance().findByPathAndName(
				configFileDir, "TimeZones.xml");
		if (!configFile.exists() && fileInDB == null) {
			throw new SCCException(new EngineMessage("CCTR012E",
					ConfigMgr.CONFIG_DIR_VALUE, "TimeZones.xml"));
		}
		try {
			if (configFile.exists()) {
				serviceXML = FileUtil.readFile(configFile);
				String xml = serviceXML.toString().trim();
				if (null == serviceXML || serviceXML.toString().trim().equals(""))
					throw new SCCException(new EngineMessage("CCTR005E"));
				CCFile configFileObject = new CCFileImpl(configFileDir,
						"TimeZones.xml", xml);
				if (fileInDB != null) {
					logger.info("Control Center detected TimeZones.xml in both "
								+ configFileDir
								+ " and CC_FILES. No change made to DB.");
					logger.info("Removing " + configFile.getName()
								+ " from file system.");
					configFile.delete();
				} else {
					FilesTableAdapter.getInstance().create(configFileObject);
					fileAddedToDB = true;
					// move to imported
					AbstractEntityTableAdapter.moveToImported(configFile);
				}
			}
		} catch (Exception e) {
			throw new SCCException(new EngineMessage("CCTR019E"), e);
		}
		return fileAddedToDB;
	}

	private static String readAgentTimeZoneFile() throws SCCException {
		migrateServicesConf();
		String configFileDir = ConfigMgr.CONFIG_DIR_VALUE
				+ ConfigMgr.FILE_SEP + "services";
		Files file = FilesTableAdapter.getInstance().findByPathAndName(
				configFileDir, "TimeZones.xml");
		if (file == null) {
			throw new SCCException(new EngineMessage("CCTR012E",
					ConfigMgr.CONFIG_DIR_VALUE, "TimeZones.xml"));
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

	@Override
	public String getTimeZoneId() {
		return agentTimeZoneId;
	}

	@Override
	public Properties getSystemProperties() {
		try {
			boolean includeHistory = false;
			EventHandlerPerformance.printStatistics(includeHistory);
		} catch (Throwable t) {
			logger.info(
					"Message while logging EVENT processing timings:"
							+ t.getMessage());
		}
		Properties sysProps = (Properties) System.getProperties()
				.clone();
		sysProps.setProperty("javax.net.ssl.keyStorePassword", "*****");
		sysProps.setProperty("javax.net.ssl.trustStorePassword", "****");
		if (null != sysProps.getProperty("root.pass.user.key"))
			sysProps.setProperty("root.pass.user.key",
					"*****");
		sysProps.setProperty("BuildVersion", Version.getFullVersion());
		return sysProps;
	}

	@Override
	public String getSlcSummaryReport(String userId) throws SCCException {
		try {
			SlcSummaryReportHelper summaryReportHelper = new SlcSummaryReportHelper();
			String result = summaryReportHelper
					.generateCSVDataForEngine(userId);
			return result;
		} catch (Exception ex) {
			throw new SCCException(
					"Unable to create instance of SlcSummaryReport", ex);
		}
	}

	@Override
	public String getLicenseReport() {
		StringBuffer report = new StringBuffer();

		String licensedMgedServers = (getManagedNodeLimit() == java.lang.Integer.MAX_VALUE) ?
				"Unlimited License to Monitor,"
				: getManagedNodeLimit() + " Licensed to Monitor,";
		String definedMgdServers = String.valueOf(getManagedNodeCount()) + ",";
		String licensedGUIConnections = (getClientLimit() == java.lang.Integer.MAX_VALUE) ?
				","
				: getClientLimit() + ",";
		String currentGUIConnections = getActiveClientCount() + ",";

		String licensedMgedSrvsPerLicType = ",";
		String serversUsedInSlot = ",";
		String licenseType = ",";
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

		licensedMgedServers = (getConfigurationNodeLimit() == java.lang.Integer.MAX_VALUE) ?
				"Unlimited License to Configure,"
				: getConfigurationNodeLimit() + " Licensed to Configure,";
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
			String currentProductPlatform = getProductPlatform(e.getKey()
					.toString());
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
		String licenseType = "";
		String[] array = licenseString.split("-");
		if ((null != array) && (array.length > 2)) {
			licenseType = array[2];
		}
		return licenseType;
	}



	private String getProductPlatform(String licenseString) {
		if (null == licenseString) {
			return "";
		}
		String productPlatform = "";
		String[] array = licenseString.split("-");
		if ((null != array) && (array.length > 1)) {
			productPlatform = array[0] + array[1];
		}
		return productPlatform;
	}

	@Override
	public void validateClientCount() throws SCCException {
		if (getActiveClientCount() >= getClientLimit()) {
			throw new SCCException(new EngineMessage("CCTR087E",
					(getClientLimit() + ""), (getActiveClientCount() + "")));
		}
	}

	@Override
	public void addChild(CCNode node) throws SCCException {
		ControlCenterProxy.getInstance().addChild(node);
	}

	@Override
	public void addNode(CCNode node) throws SCCException {
		ControlCenterProxy.getInstance().addNode(node);
	}

	public int getConsoleTimeoutInterval(String userID) throws CCException {
		int consoleTimeout = 0;
		if (null != SCCAgentContext.getAccessControlMBean()) {
			consoleTimeout = SCCAgentContext.getAccessControlMBean()
					.getConsoleTimeoutInterval(userID);
		}
		return consoleTimeout;
	}

	public int getConsoleTimeoutWarningInterval(String userID)
			throws CCException {
		int consoleTimeoutWarning = 0;
		if (null != SCCAgentContext.getAccessControlMBean()) {
			consoleTimeoutWarning = SCCAgentContext.getAccessControlMBean()
					.getConsoleTimeoutWarningInterval(userID);
		}
		return consoleTimeoutWarning;
	}

	@Override
	public int getActiveClientCount() {
		int clientCount = 0;
		if (null != SCCAgentContext.getRuleService()) {
			clientCount = SCCAgentContext.getRuleService()
					.getRemoteListenerCount();
		}
		return clientCount;
	}

	@Override
	public int getNumberOfUsersLoggedInByUser(String userId) {
		int userCount = 0;
		if (null != SCCAgentContext.getRuleService()) {
			userCount = SCCAgentContext.getRuleService()
					.getNumberOfUsersLoggedInByUser(userId);
		}
		return userCount;
	}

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
		String fileName = reportsDir
				+ File.separator + reportName;
		checkInsideDirectory(reportsDir, fileName);
		return getReportTemplateHelper(fileName);
	}

	private static void checkInsideDirectory(String baseDir, String fileName)
			throws SCCException {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(fileName).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			if (!target.startsWith(prefix)) {
				throw new SCCException(new IOException(
						"Report file is outside the reports directory: "
								+ fileName));
			}
		} catch (IOException ex) {
			throw new SCCException(ex);
		}
	}

	private String getReportTemplateHelper(String fileName)
			throws SCCException {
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
	public String getCognosReportTemplate(String reportName)
			throws SCCException {
		String reportsDir = ConfigMgr.getInstance()
				.getCognosReportsDirectoryName();
		String fileName = reportsDir
				+ File.separator + reportName;
		checkInsideDirectory(reportsDir, fileName);
		return getReportTemplateHelper(fileName);
	}

	@Override
	public Properties loadUserProfile(String userName) throws SCCException {
		Properties userProfile = null;
		FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
		String path = ConfigMgr.getInstance().getUsersProfilesDirNoEndingFileSep();
		Collection<File> imported = new ArrayList<File>();

		// try to load it from disk and migrate if there is a file on disk
		if (userName != null) {
			userProfile = FileUtil.getProperties(ConfigMgr.getInstance()
					.getUsersProfilesDir()
					+ userName);
		}

		if (userProfile != null) {
			// if on disk, import and archive the file
			// check if need to import/move the file
			File profile = new File(ConfigMgr.getInstance()
					.getUsersProfilesDir()
					+ userName);
			if (profile.exists()) {
				imported.add(profile);
			}
			String properties = filesTableAdapter.findContentByPathAndName(
					path, userName);
			if (properties == null) {
				String xml = getXml(userProfile);
				CCFile configObject = new CCFileImpl(path, userName, xml);
				filesTableAdapter.create(configObject);
			} else {
				// the profile is already in the db, return the db version of the file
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
		String xml = FilesTableAdapter.getInstance()
				.findContentByPathAndName(path, userName);
		if (null != xml) {
			xml = xml.replaceAll("z\\/OS", "z_fslash_OS");
			try {
				Document profile = XMLUtil.getDocument(xml);
				props = getPropsFromDoc(profile);
			} catch (ComponentException e) {
				logger.info("Error parsing user profile xml document from "
						+ "CC_FILES." + "  XML: " + xml
						+ " Error:" + e.getMessage());
			}
		}
		return props;
	}
	
	private Properties getPropsFromDoc(Document doc) {
		Properties props = new Properties();
		Node node = doc.getDocumentElement();
		NodeList nodeList = node.getChildNodes();
		CachedXPathHelper xpathHelper = null;
		xpathHelper = new CachedXPathHelper(doc);
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node currentNode = nodeList.item(i);
			String value = xpathHelper.getStringVal("/properties/"
					+ currentNode.getNodeName());
			if (null == value)
				value = "";
			// decode the escaped element name back into the property key
			String key = currentNode.getNodeName();
			key = key.replace("_._BlAnK_._", " ");
			key = key.replace("_default_", "<default>");
			key = key.replace("_default", "^default");
			key = key.replace("_period_", ".");
			key = key.replace("_leftParen_", "(");
			key = key.replace("_rightParen_", ")");
			key = key.replace("_leftBracket_", "[");
			key = key.replace("_rightBracket_", "]");
			key = key.replace("_plus_", "+");
			key = key.replace("_fslash_", "/");
			key = key.replace("_colon_", ":");
			key = key.replace("_asterick_", "*");
			key = key.replace("_question_", "?");
			key = key.replaceFirst("^_number_([0-9])", "$1");
			value = value.replace("_default_", "<default>");
			props.put(key, value);
		}
		return props;
	}
}

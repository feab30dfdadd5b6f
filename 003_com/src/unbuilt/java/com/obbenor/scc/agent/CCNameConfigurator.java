/*
 * Names this installation's event processor (engine) and records that name in two places. The name
 * goes into the serviceName element of CCEngineService.xml, which lives either in the files table
 * or on disk, and into CC_SERVER, together with this machine's host name, MAC address and trimmed
 * install location. install(String[]) is the entry point: with a name argument it goes straight to
 * updateService, and without one install() runs the duplicate and import checks and then loops in
 * readAgentName until the user confirms an acceptable name. createOrUpdateEngineInDB then chooses
 * one of four actions: claim an imported row, insert new engine and companion rows, rename
 * existing rows, or throw. initEngineNameAndServerManager publishes the chosen name through the
 * cc.server.name property and the shared Server manager. Public helpers also detect duplicate
 * names and ports and count running engines by comparing check-in times across a wait.
 */
package com.obbenor.scc.agent;

import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.saas.core.xml.XMLDocument;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.NetworkUtil;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.install.EngineServiceConfigGenerator;
import com.obbenor.scc.agent.install.InstallErrorCodeList;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.server.CCServerManager;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.webserver.WebContainerHelper;
import com.obbenor.scc.common.CCInstallEngine;
import com.obbenor.scc.common.CCInstallLogger;
import com.obbenor.scc.common.CCInstallStatus;
import com.obbenor.scc.common.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The constructor captures the host name, OS name and version once, and every row written by this
 * instance reuses them. The duplicate checks leave their messages in mutable fields. Methods that
 * take no Connection borrow one from JDBCService and free it in finally; methods that take a
 * Connection leave it open for the caller.
 */
public class CCNameConfigurator {
	public static final String CC_SERVER_NAME = "cc.server.name";
	public static final String CC_CLUSTER_NAME = "cc.cluster.name";
	public static final String NAME_UNDEFINED = "Undefined";
	private static final String UNKNOWN = "Unknown";
	/**
	 * Used as a prefix for console and log text; it ends with a space so that EP_NAME + "provided"
	 * reads as a sentence.
	 */
	public static String EP_NAME = "Event Processor (engine) name ";

	private static final Logger logger = Logger.Factory.getLogger(CCNameConfigurator.class);
	public static final String LINE_SEP = Constants.LINE_SEP;
	public static final String ENGINE_CONFIG_FILE = "CCEngineService.xml";

	private String fullPathToConfigFile = null;
	/**
	 * Names longer than this are cut to their first ten characters, e.g. "ProductionEP01" (14
	 * characters) becomes "Production".
	 */
	private static int MAX_LENGTH_ENGINE_NAME = 10;
	/**
	 * Limit applied by getTrimmedLocation; locations over this length are cut to 98 characters.
	 */
	private static int MAX_LENGTH_LOCATION = 100;
	/**
	 * Set once in the constructor; every CC_SERVER insert, update and host comparison made by this
	 * instance uses this value rather than looking up the host again.
	 */
	private String detaultHostName = null;
	private String epOSName = null;
	private String epVersion = null;
	/**
	 * Written only by isPortDup when a port clash is found and never cleared, so it keeps the text
	 * of the last clash.
	 */
	private String statusMessage = null;

	private TenxDAO tenxDAO;
	/**
	 * Lazily fetches the DAO from the default DaoFactory on first use and caches it for the life
	 * of this instance; there is no synchronization.
	 */
	private TenxDAO getTenxDAO() {
		if (null == tenxDAO) {
			DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
			tenxDAO = daoFactory.getTenxDAO();
		}
		return tenxDAO;
	}

	/**
	 * The engine.hostname system property overrides the network lookup; an invalid value only logs
	 * a warning and is still used. The trailing + "" makes sure epVersion holds a String form of
	 * the formatted version.
	 */
	public CCNameConfigurator() {
		if (System.getProperty("engine.hostname") != null) {
			detaultHostName = System.getProperty("engine.hostname");
			if (!NetworkUtil.isValidAddress(detaultHostName)) {
				logger.warn("engine.hostname is not a valid host name");
			}
		} else {
			detaultHostName = getHostname();
		}
		epOSName = System.getProperty("os.name");
		epVersion = Version.getFormattedVersion(Version.getVersionLessIfix()) + "";
	}

	public static String getHostname() {
		return getHostnameFQN();
	}

	/**
	 * Tries NetworkUtil.getValidHostName first and falls back to getLocalHostname; the "Unknown
	 * host" initial value is overwritten at once, so the result is null when both lookups return
	 * null.
	 */
	private static String getHostnameFQN() {
		String hostName = "Unknown host";
		hostName = NetworkUtil.getValidHostName();
		if (hostName == null) {
			logger.warn("NetworkUtil.getValidHostName() returned null and so using  NetworkUtil.getLocalHostname()");
			hostName = NetworkUtil.getLocalHostname();
		}
		return hostName;
	}

	/**
	 * Same lookup as getHostnameFQN but in the reverse order, so getEngineNameForThisInstallFolder
	 * can retry its query with the other form of the host name.
	 */
	private static String getHostnameLH() {
		String hostName = "Unknown host";
		hostName = NetworkUtil.getLocalHostname();
		if (hostName == null) {
			logger.warn("NetworkUtil.getLocalHostname() returned null and so using  NetworkUtil.getValidHostName()");
			hostName = NetworkUtil.getValidHostName();
		}
		return hostName;
	}

	public String getDefaultHostName() {
		return detaultHostName;
	}

	/**
	 * Bracketed default that readAgentName offers when InstallationInfo holds no earlier name.
	 */
	public String getDefaultName() {
		return "CCenter";
	}

	/**
	 * Command-line entry point; the arguments are passed unchanged to install(String[]), where a
	 * first argument selects the non-interactive path.
	 */
	public static void main(String[] args) throws Exception {
		CCNameConfigurator installer = new CCNameConfigurator();
		installer.install(args);
	}

	/**
	 * Non-interactive path: the name comes from the first argument, and false is passed as
	 * infoChangeVerified, so createOrUpdateEngineInDB refuses a name whose stored row does not
	 * match this installation exactly, unless the configuration was moved.
	 */
	public void install(String[] args) throws Exception {

		InstallUtil.logTitle(logger, EP_NAME + " configuration");

		String newEngineName = null;
		// A non-null first argument selects this path even when it is an empty string; a null or
		// missing argument falls through to the console dialogue.
		if (null != args && args.length > 0 && args[0] != null) {
			logger.info(EP_NAME + " provided = " + args[0]);
			// Only truncation happens here; e.g. "EngineAlpha01" (13 characters) is stored as
			// "EngineAlph".
			if (args[0].length() > MAX_LENGTH_ENGINE_NAME) {
				newEngineName = args[0].substring(0, MAX_LENGTH_ENGINE_NAME);
				logger.info("Truncated " + EP_NAME + newEngineName);
			} else {
				newEngineName = args[0];
			}

			// Placeholder engine rows named Undefined with no location or host are removed before
			// any lookups, so they are never reported as imported names to use.
			deleteInvalidCCEngineEntry();

			String epNameFromInstallationInfo = null;
			if (hasEngineNameConfiguredInThisLocation()) {
				epNameFromInstallationInfo = getExistingNameFromFileSystem();
			}

			boolean epExistsMappedInCCServer = false;
			// When the stored name is still mapped in CC_SERVER, cc.server.name and the Server
			// manager are set to that old name before updateService renames rows from it.
			if (hasEngineNameConfiguredInThisLocation() && (epNameFromInstallationInfo != null) && (epNameFromInstallationInfo.trim().length() > 0)) {
				epExistsMappedInCCServer = doesEpExistMappedInCCServer(epNameFromInstallationInfo);
				if (epExistsMappedInCCServer) {
					logger.info("Setting " + CC_SERVER_NAME + " to " + epNameFromInstallationInfo);
					initEngineNameAndServerManager(epNameFromInstallationInfo);
				}
			}

			boolean installerVerifiedInfoChanged = false;
			logger.info("The installer didn't verify if info for ep name was changed");
			// The DB update inside updateService runs before the XML is saved, so a refusal thrown
			// there leaves the config file and the AGENT_NAME_INSTALLED flag unchanged.
			updateService(newEngineName, installerVerifiedInfoChanged);
		} else {
			logger.info("No " + EP_NAME + " provided ... Command line config");
			install();
		}

	}

	/**
	 * Interactive path. continueInstall starts true and only overrideName can turn it false; in
	 * that case the stored name is written back to the DB without prompting, and
	 * CCEngineService.xml is not rewritten.
	 */
	private void install() throws Exception {
		String oldEngineName = null;
		String newEngineName = null;
		boolean continueInstall = true;
		boolean infoSaysNameConfigured = hasEngineNameConfiguredInThisLocation();
		if (infoSaysNameConfigured) {
			oldEngineName = getExistingNameFromFileSystem();
			logger.info("CCNameConfigurator.install() - old EP Name: " + oldEngineName);
		}
		// Returns false for a null name, so on a first install, where oldEngineName stays null,
		// the installation counts as not yet configured.
		boolean oldEpNameMappedInCCServer = doesEpExistMappedInCCServer(oldEngineName);

		// A stored name with characters outside the allowed set, e.g. "my.ep", only causes a
		// message to be shown; the user is then prompted for a new name.
		boolean oldEngineNameInvalid = ((oldEngineName != null) && (!isAlphaNumeric(oldEngineName)));

		deleteInvalidCCEngineEntry();

		// Unmapped rows are imported engine names that still have no location and no host; they
		// are joined for display, e.g. [EPA, EPB] becomes "EPA,EPB" once the trailing comma is
		// dropped.
		List<String> unmappedEps = getAllEpsWithNullLocationAndHost();
		StringBuffer epList = new StringBuffer();
		for (String ep : unmappedEps) {
			epList.append(ep + ",");
		}
		String unmappedEPString = "";
		if (epList.length() > 0) {
			unmappedEPString = epList.substring(0, epList.length() - 1);
		}

		// Counts as configured only when InstallationInfo has the done flag and CC_SERVER still
		// has a mapped row for that name; either alone is not enough.
		boolean alreadyConfigured = infoSaysNameConfigured && oldEpNameMappedInCCServer;

		logger.info("CCNameConfigurator.install() - installationInfo has EP configured: " + infoSaysNameConfigured);
		logger.info("CCNameConfigurator.install() - installationInfo has EP name: " + oldEngineName);
		logger.info("CCNameConfigurator.install() - EP Name mapped in CC_SERVER: " + oldEpNameMappedInCCServer);
		logger.info("CCNameConfigurator.install() - Exact match in CC_SERVER: " + isThereAnExactMatchInCCServer(oldEngineName));
		logger.info("CCNameConfigurator.install() - unmapped EPs: " + unmappedEPString);

		if (alreadyConfigured) {
			// A mapped row whose host, location or MAC differs only triggers a warning before the
			// normal prompt; with an exact match the user is asked whether to choose a new name at
			// all.
			if (!isThereAnExactMatchInCCServer(oldEngineName)) {
				displayPossibleWrongEngineMsg(oldEngineName);
				continueInstall = true;
			} else {
				continueInstall = overrideName(oldEngineName);
			}
		} else {
			if (oldEngineNameInvalid) {
				displayInvalidOldEngineMsg();
				continueInstall = true;
			}
			if (unmappedEps.size() > 0) {
				displayEPMappingMsg(unmappedEPString);
				continueInstall = true;
			}
		}

		// true is passed because the console dialogue has already confirmed the name with the
		// user, so createOrUpdateEngineInDB skips its exact-match refusal.
		boolean infoChangedVerified = true;
		logger.info("configCC did verify if info for ep name has changed");
		if (continueInstall) {
			newEngineName = readAgentName();
			updateService(newEngineName, infoChangedVerified);
		} else {
			// newEngineName is only assigned in the branch above, so here it is always null and
			// the stored name is reused unchanged.
			if (newEngineName == null) {
				newEngineName = oldEngineName;
			}
			createOrUpdateEngineInDB(newEngineName, oldEngineName, infoChangedVerified);
			InstallationInfo.setDone(InstallationInfo.AGENT_NAME_INSTALLED);
			String msg1 = EP_NAME + " has been successfully configured ...";
			System.out.println(Constants.LINE_SEP + msg1);
			logger.info(msg1);
			InstallationInfo.setProperty(InstallationInfo.CCENTER_NAME, newEngineName);
		}
	}

	/**
	 * Returns false for null, empty or whitespace-only input; otherwise the whole string must
	 * consist of letters, digits, hyphen and underscore, e.g. "EP_01-a" passes and "EP 01" fails.
	 * Length is not checked here.
	 */
	public boolean isAlphaNumeric(String epName) {
		if ((epName != null) && (epName.trim().length() > 0)) {
			String lettersAndNumbers = "^[a-zA-Z0-9-_]*$";
			if (epName.matches(lettersAndNumbers)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Prompts until a name is accepted and returns the last name entered. Blank input takes the
	 * bracketed default (the stored name, else "CCenter"). Names are validated first and truncated
	 * to ten characters after that. When the user confirms with Y, the duplicate and import checks
	 * below can reset ans to "N" and force another prompt.
	 */
	public String readAgentName() {
		logger.info("Reading " + EP_NAME + " from console ...");
		String ans = "N";
		String lAgentName = null;
		String promptName = getDefaultName();
		String existingName = getExistingNameFromFileSystem();
		if ((existingName != null) && (existingName.length() > 0)) {
			promptName = existingName;
		}
		// Any confirmation answer other than N ends the loop, and only Y runs the checks below, so
		// the name entered last is what is returned.
		while (ans.toUpperCase().equals("N")) {
			InstallUtil.p("");
			InstallUtil.prompt("Provide a 10 character " + EP_NAME + "[" + promptName + "] : ");
			lAgentName = InstallUtil.readString();
			if ((null == lAgentName) || (lAgentName.trim().equals(""))) {
				lAgentName = promptName;
			}

			if (!isAlphaNumeric(lAgentName)) {
				InstallUtil.p("You can only use letters, numbers, hyphen and underscore...");
			} else {
				logger.info(EP_NAME + " read from console ..." + lAgentName);
				if (lAgentName.length() > MAX_LENGTH_ENGINE_NAME) {
					lAgentName = lAgentName.substring(0, MAX_LENGTH_ENGINE_NAME);
					logger.info("Truncated " + EP_NAME + " read from console ..." + lAgentName);
				}

				InstallUtil.p(LINE_SEP + LINE_SEP + "You provided the following " + EP_NAME + ":");
				InstallUtil.p(EP_NAME + " is '" + lAgentName + "'");
				ans = InstallUtil.promptAreValueEnteredCorrect();

				if (ans.toUpperCase().equals("Y")) {
					String oldEpNameFromInstallationInfo = getExistingNameFromFileSystem();
					String newEpNameFromPrompt = lAgentName;
					// A stored name means this installation was named before, so the answer is
					// either a rename or a re-confirmation of the same name.
					if ((oldEpNameFromInstallationInfo != null) && (oldEpNameFromInstallationInfo.trim().length() != 0)) {
						// The comparison is trimmed and case-insensitive, so "ep1" against "EP1"
						// counts as keeping the name, not as a rename.
						boolean rename = !oldEpNameFromInstallationInfo.trim().equalsIgnoreCase(newEpNameFromPrompt.trim());
						if (rename) {
							// A rename target already mapped at another host or location sends the
							// user back to the prompt; continue skips the unmapped-import check
							// for this round.
							if (doesEpExistMappedInCCServer(newEpNameFromPrompt)) {
								displayRenameDupEngineNameMsg(oldEpNameFromInstallationInfo, newEpNameFromPrompt);
								ans = "N";
								continue;
							}
							// While any imported engine rows still lack a location and host, no
							// rename is accepted.
							List<String> eps = getAllEpsWithNullLocationAndHost();
							if (!eps.isEmpty()) {
								displayRenameNotPossibleUntilAllEpsMappedMsg(eps);
								ans = "N";
							}
						} else {
							// Keeping the same name but finding a mapped row that is not an exact
							// match offers to take that row over by rewriting its host, MAC
							// address and location.
							String userInput = "N";
							if (doesEpExistMappedInCCServer(newEpNameFromPrompt)) {
								if (!isThereAnExactMatchInCCServer(newEpNameFromPrompt)) {
									ans = "N";
									// Only a Y or N answer reaches the are-you-sure prompt; the
									// loop repeats until that prompt returns Y, and the last Y or
									// N answer then decides.
									while (!ans.equalsIgnoreCase("Y")) {
										InstallUtil.p("");
										InstallUtil.p("The information we have for the Engine name you specified is not an exact match.");
										InstallUtil.p("");
										InstallUtil.p(getExistingEPDuplicateMsg(newEpNameFromPrompt));
										InstallUtil.p("");
										InstallUtil.p(getThisInstalltionDetail());
										InstallUtil.p("");
										InstallUtil.prompt("Do you want to reset the host, MAC address, and location for the existing EP " + oldEpNameFromInstallationInfo
												+ "? (Y/N)");
										userInput = InstallUtil.readString();

										if ((userInput.compareToIgnoreCase("Y") == 0) || (userInput.compareToIgnoreCase("N") == 0)) {
											ans = InstallUtil.promptAreYouSure();
										}
									}
									// Y rewrites the existing row through updateEpLocation and
									// keeps ans as Y; N rejects the name and prompts again.
									if (userInput.equalsIgnoreCase("Y")) {
										ans = "Y";
										updateEpLocation(newEpNameFromPrompt);
									} else {
										displayEpNameAlreadyInUseMsg(newEpNameFromPrompt);
										ans = "N";
									}
								}
							}
						}
					} else {
						// No stored name: a first-time naming, which must not clash with any
						// mapped engine.
						logger.info("Checking for duplicate....");
						if (doesEpExistMappedInCCServer(newEpNameFromPrompt)) {
							displayEpNameAlreadyInUseMsg(newEpNameFromPrompt);
							ans = "N";
						} else {
							logger.info("Checking for unmapped EPs from an import....");
							List<String> eps = getAllEpsWithNullLocationAndHost();
							// If imported unmapped names exist, the new name must be one of them;
							// e.g. with [EPA, EPB], typing EPC re-prompts and lists "EPA,EPB".
							// List.contains compares case-sensitively.
							if ((newEpNameFromPrompt != null) && (!eps.isEmpty()) && (!eps.contains(newEpNameFromPrompt))) {
								StringBuffer epList = new StringBuffer();
								for (String ep : eps) {
									epList.append(ep + ",");
								}
								displayEPMappingMsg(epList.substring(0, epList.length() - 1));
								ans = "N";
							}
						}
					}
				}
			}
		}
		return lAgentName;
	}

	public String getEpInstalledWithSameNameAtDiffLocationMsg(String epName) {
		String msg1 = "There is an IBM Control Center event processor (engine) that is installed with same name (" + epName + ") at a different location.";
		return msg1;
	}

	public String getCannotRenameWhenInstallationHasUnmappedEpsMsg() {
		String msg1 = "You cannot rename an IBM Control Center event processor (engine) until all imported EPs are installed.";
		return msg1;
	}

	/**
	 * Prints the clash, the stored row's details and this installation's details, and asks for
	 * another name; the old name argument is not used in the text.
	 */
	private void displayRenameDupEngineNameMsg(String oldName, String newName) {
		String msg1 = getEpInstalledWithSameNameAtDiffLocationMsg(newName);
		InstallUtil.p(LINE_SEP + msg1);
		InstallUtil.p(LINE_SEP + getExistingEPDuplicateMsg(newName));
		InstallUtil.p(LINE_SEP + getThisInstalltionDetail());
		String msg2 = "The current name of the IBM Control Center event processor (engine) cannot be renamed the same name as the existing IBM Control Center"
				+ " engine installed at a different location.";
		InstallUtil.p(LINE_SEP + msg2);
		String msg3 = "Provide a different IBM Control Center event processor (engine) name.";
		InstallUtil.p(LINE_SEP + msg3 + LINE_SEP);
	}

	/**
	 * The list of imports still to install is joined with commas through getAllUnmappedEPString.
	 */
	private void displayRenameNotPossibleUntilAllEpsMappedMsg(List<String> unmappedEps) {
		String msg1 = getCannotRenameWhenInstallationHasUnmappedEpsMsg();
		InstallUtil.p(LINE_SEP + msg1);
		InstallUtil.p(LINE_SEP + "The event processors that need to be installed: " + getAllUnmappedEPString(unmappedEps));
		InstallUtil.p(LINE_SEP + getThisInstalltionDetail());
		String msg2 = "The current name of the IBM Control Center event processor (engine) cannot be renamed when there are still "
				+ "imported event processors that have not been installed.";
		InstallUtil.p(LINE_SEP + msg2);
		String msg3 = "Provide a different IBM Control Center event processor (engine) name.";
		InstallUtil.p(LINE_SEP + msg3 + LINE_SEP);
	}

	/**
	 * Takes a name list that is already comma-joined.
	 */
	private void displayEPMappingMsg(String unmappedNames) {
		String msg1 = "There are imported IBM Control Center event processor (engine) names that need to be used before you assign a new name to an IBM Control Center"
				+ " event processor (engine).";
		InstallUtil.p(LINE_SEP + msg1);
		String msg2 = "Select one of the following names: " + unmappedNames;
		InstallUtil.p(LINE_SEP + msg2 + LINE_SEP);
	}

	private void displayInvalidOldEngineMsg() {
		String msg1 = "The existing IBM Control Center event processor (engine) name contains non-alphanumeric characters. The event processor must be reconfigured with alphanumeric characters only.";
		InstallUtil.p(LINE_SEP + msg1 + LINE_SEP);
	}

	private void displayPossibleWrongEngineMsg(String epName) {
		String msg1 = "The information for the IBM Control Center event processor (engine) name (" + epName + ") does not match this installation exactly so you will need to confirm it.";
		InstallUtil.p(LINE_SEP + msg1 + LINE_SEP);
	}

	private void displayEpNameAlreadyInUseMsg(String newName) {
		String msg1 = "There is an IBM Control Center event processor (engine) that is already installed with same name (" + newName + ")";
		InstallUtil.p(LINE_SEP + msg1);
		InstallUtil.p(LINE_SEP + getExistingEPDuplicateMsg(newName));
		InstallUtil.p(LINE_SEP + getThisInstalltionDetail());
		String msg2 = "The name of the IBM Control Center event processor (engine) cannot be named the same name as an existing IBM Control Center engine.";
		InstallUtil.p(LINE_SEP + msg2);
		String msg3 = "Provide a different IBM Control Center event processor (engine) name.";
		InstallUtil.p(LINE_SEP + msg3 + LINE_SEP);
	}

	/**
	 * The order is: read the XML, set serviceName in memory, update CC_SERVER, save the XML, then
	 * set the done flag and CCENTER_NAME. An exception from the DB step leaves the file and
	 * InstallationInfo untouched.
	 */
	private void updateService(String newEngineName, boolean infoChangeVerified) throws Exception {
		logger.info("Configuring " + EP_NAME + " ..." + newEngineName);
		String xml = readConfigFile();
		Document doc = updateServiceXml(xml, newEngineName);
		logger.info("Saving config file ...");

		// The old name is read from InstallationInfo here, before CCENTER_NAME is overwritten at
		// the end of this method.
		createOrUpdateEngineInDB(newEngineName, getExistingNameFromFileSystem(), infoChangeVerified);

		saveToDiskOrDB(doc);

		logger.info("Update of config file...done..");
		InstallationInfo.setDone(InstallationInfo.AGENT_NAME_INSTALLED);
		String msg1 = EP_NAME + " has been successfully configured ...";
		System.out.println(Constants.LINE_SEP + msg1);
		logger.info(msg1);
		InstallationInfo.setProperty(InstallationInfo.CCENTER_NAME, newEngineName);
	}

	/**
	 * Becomes true once updateService or install() has called setDone for AGENT_NAME_INSTALLED.
	 */
	private boolean hasEngineNameConfiguredInThisLocation() {
		return InstallationInfo.isDone(InstallationInfo.AGENT_NAME_INSTALLED);
	}

	/**
	 * With FORCE_CONFIG_STEPS set, a new name is required without asking. Otherwise the prompt
	 * repeats until a Y or N is confirmed by promptAreYouSure, and the method returns true only if
	 * that answer was Y.
	 */
	private boolean overrideName(String epName) {
		boolean override = false;
		InstallUtil.BL();
		InstallUtil.p(EP_NAME + "(" + epName + ") was assigned for this install.");
		InstallUtil.BL();
		if (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS)) {
			InstallUtil.p("Because this is an imported configuration, the existing event processor name must be reviewed and reconfigured.");
			InstallUtil.BL();
			override = true;
		} else {
			String ans = "N";
			String userInput = "N";
			while (!ans.equalsIgnoreCase("Y")) {
				InstallUtil.prompt("Do you want to define a new name" + " for this event processor (engine)? (Y/N)");
				userInput = InstallUtil.readString();
				if ((userInput.compareToIgnoreCase("Y") == 0) || (userInput.compareToIgnoreCase("N") == 0)) {
					ans = InstallUtil.promptAreYouSure();
				}
			}
			if (userInput.equalsIgnoreCase("Y")) {
				override = true;
			} else {
				override = false;
			}
		}
		return override;
	}

	/**
	 * Joins the services root and the file name with the platform separator; the no-argument
	 * overload returns the root alone, which is the path key used by the files table.
	 */
	private String getPath(String fileName) {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		return configMgr.getServicesDirRoot() + File.separator + fileName;
	}

	private String getPath() {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		return configMgr.getServicesDirRoot();
	}

	/**
	 * Looks up the content in the files table first and falls back to the disk file. If neither
	 * exists, it generates the file, then re-reads it. If the file is still missing, the install
	 * halts with ENGINE_NAME_CONFIG_FILE_NOT_FOUND. It also stores fullPathToConfigFile as a side
	 * effect.
	 */
	private String readConfigFile() throws Exception {
		fullPathToConfigFile = getPath(ENGINE_CONFIG_FILE);

		String serviceXML = FilesTableAdapter.getInstance().findContentByPathAndName(getPath(), ENGINE_CONFIG_FILE);

		if (null == serviceXML) {
			File configFile = new File(fullPathToConfigFile);
			if (configFile.exists()) {
				serviceXML = readConfigDefFromFileSystem(serviceXML, configFile);
			}
			else {
				EngineServiceConfigGenerator.generate();
				// A new File object is created and checked again because generate() is expected to
				// write at the same path.
				configFile = new File(fullPathToConfigFile);
				
				if (configFile.exists()) {
					serviceXML = readConfigDefFromFileSystem(serviceXML, configFile);
				}
				else {
					String errMsg = "Engine configuration file " + ENGINE_CONFIG_FILE + " not found";
					errMsg = errMsg + LINE_SEP;
					errMsg = errMsg + "Error code :  " + "InstallErrorCodeList." + InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_NOT_FOUND;
					logger.error(errMsg);
					InstallUtil.halt(errMsg, null, InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_NOT_FOUND);
				}
			}
		}

		return serviceXML;
	}

	/**
	 * The serviceXML argument only acts as a holder; its value is replaced by the file content.
	 * Empty or whitespace-only content halts with ENGINE_NAME_CONFIG_FILE_EMPTY, and an
	 * IOException halts with the read-error code.
	 */
	private String readConfigDefFromFileSystem(String serviceXML, File configFile) {
		try {
			serviceXML = FileUtil.readFile(configFile).toString();
			if ((null == serviceXML) || (serviceXML.trim().equals(""))) {
				String errMsg = "Content of Engine Configuration file is empty";
				errMsg = errMsg + LINE_SEP;
				errMsg = errMsg + "Error Code : " + "InstallErrorCodeList." + InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_EMPTY;
				logger.error(errMsg);
				InstallUtil.halt(errMsg, null, InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_EMPTY);
			}
		} catch (IOException e) {
			String errMsg = "IO Error while reading engine configuration file";
			errMsg = errMsg + LINE_SEP;
			errMsg = errMsg + "Error Code : " + "InstallErrorCodeList." + InstallErrorCodeList.ENGINE_NAME_IO_ERROR_WHILE_READING_CONFIG_FILE;

			logger.error(errMsg);
			InstallUtil.halt(errMsg, e, InstallErrorCodeList.ENGINE_NAME_IO_ERROR_WHILE_READING_CONFIG_FILE);
		}
		return serviceXML;
	}

	/**
	 * Parses the XML and replaces the text of /service/serviceName, e.g.
	 * <serviceName>Old</serviceName> with engine name EP01 becomes
	 * <serviceName>EP01</serviceName>; a missing element halts the install.
	 */
	private Document updateServiceXml(String argXml, String engineName) throws Exception {
		logger.info("Updating config service file...");

		Document configuration = XMLUtil.getDocument(argXml);
		CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);

		Node oldAgentName = xpathHelper.getNode("/service/serviceName", configuration);
		if (null == oldAgentName) {
			String errMsg6 = new StringBuilder().append("Unable to configure ").append(EP_NAME).append(" ...").append(LINE_SEP).append("Element( ")
					.append("/service/serviceName").append(") not found.").toString();

			errMsg6 = errMsg6 + LINE_SEP;
			errMsg6 = errMsg6 + "Error Code : " + "InstallErrorCodeList." + InstallErrorCodeList.ENGINE_NAME_SERVICE_NAME_ELEMENT_NOT_FOUND;

			logger.error(errMsg6);
			InstallUtil.halt(errMsg6, null, InstallErrorCodeList.ENGINE_NAME_SERVICE_NAME_ELEMENT_NOT_FOUND);

		} else {
			oldAgentName.setTextContent(engineName);
		}
		return configuration;
	}

	/**
	 * The files table is queried again so the save goes where readConfigFile found the content: an
	 * existing table row is updated in place, and otherwise the disk file at the full path is
	 * overwritten.
	 */
	private void saveToDiskOrDB(Document doc) throws Exception {
		fullPathToConfigFile = getPath(ENGINE_CONFIG_FILE);

		String serviceXML = FilesTableAdapter.getInstance().findContentByPathAndName(getPath(), ENGINE_CONFIG_FILE);
		if (serviceXML != null)// Service Table exist.. Update Service Table Record
		{
			CCFile configObject = new CCFileImpl(getPath(), ENGINE_CONFIG_FILE, XMLUtil.documentToString(doc));
			FilesTableAdapter.getInstance().update(configObject);
		} else {
			FileWriter fileWriter = new FileWriter(fullPathToConfigFile);
			XMLUtil.write(fileWriter, doc);
			fileWriter.close();
		}

	}

	/**
	 * Returns null whenever FORCE_CONFIG_STEPS is set, so imported configurations behave as if no
	 * name had been chosen; a failing lookup is logged and also yields null.
	 */
	private String getExistingNameFromFileSystem() {
		String existingName = null;
		if (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS)) {
			return existingName;
		}
		try {
			existingName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);
		} catch (Exception e) {
			logger.warn(e);
			logger.warn("Unable to retrieve existing " + EP_NAME + ".");
		}
		return existingName;
	}

	/**
	 * Null passes through, and a value of exactly 100 characters is unchanged. A 120-character
	 * location becomes its first 98 characters. Every location written or compared in this class
	 * goes through here, so stored and current values agree.
	 */
	private static String getTrimmedLocation(String location) {
		if ((location != null) && (location.length() > MAX_LENGTH_LOCATION)) {
			location = location.substring(0, MAX_LENGTH_LOCATION - 2);
		}
		return location;
	}

	/**
	 * Points an existing engine row at this installation. HOST_NAME and SECURE_HOST_NAME both get
	 * the same host, and the name match is case-insensitive. Errors are logged and not thrown. The
	 * first log line shows whatever the last duplicate check stored.
	 */
	public void updateEpLocation(String epName) {
		Connection con = null;
		String location = ConfigMgr.getInstance().getConfigDirAbsolutePath();
		location = getTrimmedLocation(location);
		String hostName = getDefaultHostName();
		String hwAddress = NetworkUtil.getMacAddress();

		logger.info(dupMessageForConsoleEpNameConfig);

		logger.info("Instead of giving a new EP name, user chose to update EP " + epName + "'s location, hostName, and MAC address to " + location + ", " + hostName + ", and " + hwAddress + ", respectively");

		try {
			con = JDBCService.getInstance().getConnection();

			String updateSQL = "UPDATE CC_SERVER SET LOCATION=?, HOST_NAME=?, SECURE_HOST_NAME=?, HW_ADDRESS=? WHERE NODE_TYPE_ID = 0 AND UPPER(NAME) = UPPER(?)";

			PreparedStatement psmt = con.prepareStatement(updateSQL);
			psmt.setString(1, location);
			psmt.setString(2, hostName);
			psmt.setString(3, hostName);
			psmt.setString(4, hwAddress);
			psmt.setString(5, epName);
			psmt.executeUpdate();
			logger.info("Update completed successfully");
		} catch (Throwable t) {
			t.printStackTrace();
			logger.warn(t);
		} finally {
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
	}

	/**
	 * Cleared at the start of isDuplicateEngine(String) and filled only when that call finds a
	 * duplicate.
	 */
	String dupMessageForNameUpdateInDB = "";

	static {
		// initialise the configuration manager when the class is loaded
		ConfigMgr.getInstance();
	}

	/**
	 * Node type ids spliced into the port-check IN clause; 0, 98 and 99 are the types this class
	 * uses for engine, event repository and web client rows.
	 */
	private static String CC_COMPONENTS = " 0, 66, 98, 99 ";

	/**
	 * Measures this host and trimmed location, then delegates to the four-argument overload; any
	 * failure, including getting a connection, yields false.
	 */
	public boolean isDuplicateEngine(String epName) {
		dupMessageForNameUpdateInDB = "";
		boolean duplicate = false;
		Connection con = null;
		String location = ConfigMgr.getInstance().getConfigDirAbsolutePath();
		location = getTrimmedLocation(location);

		String hostName = getDefaultHostName();
		String msg2 = "Current Host: " + hostName + ", current install location:" + location;
		logger.info(msg2);
		try {
			con = JDBCService.getInstance().getConnection();
			duplicate = isDuplicateEngine(epName, con, hostName, location);
			if (duplicate) {
				dupMessageForNameUpdateInDB = "New host '" + hostName + "' at install location '" + location + "' is trying to use the same engine name(" + epName + ")";
			}
		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
		return duplicate;
	}

	public String getStatusMessage() {
		return this.statusMessage;
	}

	/**
	 * Returns false for any null argument or a port of zero or less. A non-numeric port makes
	 * Integer.parseInt throw to the caller, because that call sits outside the try. selectSQL must
	 * take host, location and port as parameters 1 to 3. Any returned row means another
	 * installation on the same host (case-insensitive) at a different location already uses the
	 * port.
	 */
	public boolean isPortDup(Connection conn, String hostName, String location, String port, String selectSQL) {
		boolean duplicate = false;

		if ((port == null) || (conn == null) || (hostName == null) || (location == null)) {
			return false;
		}

		int intPort = Integer.parseInt(port);

		if (intPort <= 0) {
			return false;
		}

		ResultSet rs = null;

		try {
			PreparedStatement psmt = conn.prepareStatement(selectSQL);
			psmt.setString(1, hostName);
			psmt.setString(2, location);
			psmt.setInt(3, intPort);
			rs = psmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				String tempLocation = rs.getString(1);
				String tempHostName = rs.getString(2);
				String msg2 = "*** Warning: Specified port is already used by another Control Center on installed on this host.";
				logger.info(msg2);
				System.out.println(msg2);
				String msg3 = "Hostname for this Control Center is '" + hostName + "' and install location is '" + location + "'.";
				logger.info(msg3);
				System.out.println(msg3);
				String msg = "Control Center installed on host '" + tempHostName + "' at install location '" + tempLocation + "' is already using port '" + port + "'.";
				logger.info(msg);
				System.out.println(msg);
				duplicate = true;
				// The status text joins its lines with <br> when
				// Installer.isInstallAnywhereRunning() is true, and with the platform line
				// separator otherwise.
				if (Installer.isInstallAnywhereRunning()) {
					this.statusMessage = msg2 + "<br>" + msg3 + "<br>" + msg + "<br>";
				} else {
					this.statusMessage = msg2 + Constants.LINE_SEP + msg3 + Constants.LINE_SEP + msg;
				}
			}
		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException2) {
				}
			}

		}

		return duplicate;
	}

	/**
	 * Checks the PORT column; logically deleted rows are ignored, and rows at this same location
	 * do not count as clashes.
	 */
	public boolean isNonSecurePortDup(Connection conn, String hostName, String location, String port) {
		boolean duplicate = false;

		if ((port == null) || (conn == null) || (hostName == null) || (location == null)) {
			return false;
		}

		int intPort = Integer.parseInt(port);

		if (intPort <= 0) {
			return false;
		}

		String selectSQL = "SELECT LOCATION, HOST_NAME  FROM CC_SERVER WHERE NODE_TYPE_ID IN (" + CC_COMPONENTS + ") AND LOGICALLY_DELETED = 0 AND UPPER(HOST_NAME) = UPPER(?)  AND LOCATION <> ? AND PORT = ?";

		duplicate = isPortDup(conn, hostName, location, port, selectSQL);

		return duplicate;
	}

	/**
	 * Same check as isNonSecurePortDup but against SECURE_PORT.
	 */
	public boolean isSecurePortDup(Connection conn, String hostName, String location, String port) {
		boolean duplicate = false;

		if ((port == null) || (conn == null) || (hostName == null) || (location == null)) {
			return false;
		}

		int intPort = Integer.parseInt(port);

		if (intPort <= 0) {
			return false;
		}

		String selectSQL = "SELECT LOCATION, HOST_NAME  FROM CC_SERVER WHERE NODE_TYPE_ID IN (" + CC_COMPONENTS + ") AND LOGICALLY_DELETED = 0 AND UPPER(HOST_NAME) = UPPER(?)  AND LOCATION <> ? AND SECURE_PORT = ?";

		duplicate = isPortDup(conn, hostName, location, port, selectSQL);

		return duplicate;
	}

	/**
	 * Written by the four-argument isDuplicateEngine and by isMacDifferent only when they find a
	 * clash; neither clears it, so an older message stays after a later clean check.
	 */
	String dupMessageForConsoleEpNameConfig = "";

	public String getEpNameDupCheckStatusMsg() {
		return dupMessageForConsoleEpNameConfig;
	}

	/**
	 * Checks the first mapped engine row with this name (case-insensitive). No row means not a
	 * duplicate, unless this is a rename blocked by unmapped imports. With a row, the name is free
	 * when host, location and MAC all match; when only the MAC differs and no engine has the
	 * current MAC; when only the host differs and no engine has the current host; or on a moved
	 * configuration that keeps its stored name. Anything else is a duplicate. Errors yield false.
	 */
	public boolean isDuplicateEngine(String epName, Connection con, String hostName, String location) {
		boolean duplicate = false;

		String msg1 = "Current Hostname : " + hostName + ", and current install location : " + location + ", and current MAC address : " + NetworkUtil.getMacAddress();
		logger.info(msg1);
		iaLog(msg1);

		ResultSet rs = null;

		try {
			String selectSQL = "SELECT LOCATION, HOST_NAME, HW_ADDRESS FROM CC_SERVER"
					+ " WHERE NODE_TYPE_ID = 0 AND UPPER(NAME) = UPPER(?) AND LOGICALLY_DELETED = 0 AND LOCATION IS NOT NULL AND (HOST_NAME IS NOT NULL OR SECURE_HOST_NAME IS NOT NULL)";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, epName);
			rs = psmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				String tempLocation = rs.getString(1);
				String tempHostName = rs.getString(2);
				String tempMACAddress = rs.getString(3);
				logger.info("Existing Host: " + tempHostName + ", existing install location: " + tempLocation);

				// Blank stored values are replaced by "Unknown" so the string building below never
				// meets null.
				if ((tempLocation == null) || (tempLocation.trim().length() == 0)) {
					tempLocation = "Unknown";
				}
				if ((tempHostName == null) || (tempHostName.trim().length() == 0)) {
					tempHostName = "Unknown";
				}
				if ((tempMACAddress == null) || (tempMACAddress.trim().length() == 0)) {
					tempMACAddress = "Unknown";
				}
				// Host names are upper-cased, and a name that is a prefix of the other is widened
				// to it, e.g. current "HOSTA" and stored "HOSTA.EXAMPLE.COM" both become
				// "HOSTA.EXAMPLE.COM", so short and fully qualified forms compare equal.
				tempHostName = tempHostName.toUpperCase();
				hostName = hostName.toUpperCase();
				if (tempHostName.startsWith(hostName)) {
					hostName = tempHostName;
					logger.info("Existing hostname (" + tempHostName + ") starts with current hostname (" + hostName + ")");
				} else if (hostName.startsWith(tempHostName)) {
					tempHostName = hostName;
					logger.info("Current hostname (" + hostName + ") starts with existing hostname (" + tempHostName + ")");
				}
				else {
					logger.info("Neither current hostname starts with existing hostname nor existing hostname starts with current hostname");
				}
				// Fields are concatenated without separators, e.g. host H1, location /opt/cc and
				// MAC AA give "H1/opt/ccAA".
				String existingLocation = tempHostName + tempLocation + tempMACAddress;
				String currentLocation = hostName + location + NetworkUtil.getMacAddress();
				iaLog("existingLocation =" + existingLocation + ", currentLocation =" + currentLocation);
				
				String existingLocationWithNoMac = tempHostName + tempLocation;
				String currentLocationWithNoMac = hostName + location;
				iaLog("existingLocationWithNoMac =" + existingLocationWithNoMac + ", currentLocationWithNoMac =" + currentLocationWithNoMac);

				String existingLocationWithNoHostname = tempLocation + tempMACAddress;
				String currentLocationWithNoHostname = location + NetworkUtil.getMacAddress();
				iaLog("existingLocationWithNoHostname =" + existingLocationWithNoHostname + ", currentLocationWithNoHostname =" + currentLocationWithNoHostname);

				
				
				if (currentLocation.equals(existingLocation)) {
					logger.info("It is the same host and folder as before where this is configured");
					duplicate = false;
				} else if (currentLocationWithNoMac.equals(existingLocationWithNoMac) && anyEpWithThisMac(con, hostName, location)== false) {
					logger.info("It is the same host and folder but MAC address alone is different. No EP exists for this current MAC");
					duplicate = false;// host and folder match but mac is different. no ep exists with current mac.
				} else if (currentLocationWithNoHostname.equals(existingLocationWithNoHostname) && !anyEpWithThisHost(con, hostName, location)) {
					//no cc server row exists with this hostname
					logger.info("It is the same MAC and folder but Hostname alone is different. No EP exists for this new host :" +hostName);
					duplicate = false;
				} else if (InstallationInfo.isTrue(InstallationInfo.MOVED_CONFIGURATION)) {
					String epNameFromInstallationInfo = null;
					if (hasEngineNameConfiguredInThisLocation()) {
						epNameFromInstallationInfo = getExistingNameFromFileSystem();
					}
					if ((epNameFromInstallationInfo != null) && (epNameFromInstallationInfo.trim().length() > 0)) {
						if (epNameFromInstallationInfo.equalsIgnoreCase(epName)) {
							logger.info("This is a Move that is keeping the same Event Processor name.");
							logger.info("Event Processor " + epName + " will be updated with this instances location, Hostname and MAC Address.");
							duplicate = false;
						} else {
							logger.info("This is a Move of Event Processor " + epNameFromInstallationInfo + ", that is attempting to use a Event Processor name (" + epName
									+ ") that is already in use.");
							duplicate = true;
						}
					} else {
						logger.info("This shouldn't happen since only EP's that have been started can be moved");
						duplicate = true;
					}
				} else {
					logger.info("Name of the engine is same as that exists in DB but the current install location and host name are not the same. So, another engine with duplicate name is being configured...");
					duplicate = true;
				}
				// The message pairs the stored host, MAC and location with the current ones; the
				// host shown may already have been widened above.
				if (duplicate) {

					this.dupMessageForConsoleEpNameConfig = ("Engine name, " + epName + ", is already used by host " + "'" + tempHostName + "' with " + "MAC Address " + "of '" + tempMACAddress
							+ "' at " + "install location '" + tempLocation + "'.");

					this.dupMessageForConsoleEpNameConfig += (" Current host name is " + "'" + hostName + "' with " + "MAC Address of '" + NetworkUtil.getMacAddress() + "' at install location '"
							+ location + "'.");
				}
			} else {
				duplicate = false;
				// Without forced config steps, renaming away from the stored name is refused while
				// imported unmapped engines remain; a first naming with no stored name passes.
				if (!InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS)) {
					String epNameFromInstallationInfo = null;
					if (hasEngineNameConfiguredInThisLocation()) {
						epNameFromInstallationInfo = getExistingNameFromFileSystem();
					}
					if ((epNameFromInstallationInfo != null) && (epNameFromInstallationInfo.trim().length() > 0)
							&& (!epNameFromInstallationInfo.trim().equalsIgnoreCase(epName))) {
						List servers = getAllEpsWithNullLocationAndHost();
						if (servers.size() > 0) {
							logger.info("This is a rename of a Event Processor, but there are imported Event Processors that have not been installed.");
							logger.info("Event Processor " + epName + " can't be used until all unmapped eps are installed. Unmapped eps are: " + servers.toString());
							duplicate = true;
							this.dupMessageForConsoleEpNameConfig = ("You cannot rename this Engine to " + epName + " until all imported " + "Event Processors are installed.");

							this.dupMessageForConsoleEpNameConfig += (" You need to keep the name " + epNameFromInstallationInfo + ". "
									+ "Event Processors that are not installed: " + servers.toString());
						}
					}
				}
			}
		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException1) {
				}
			}

		}

		return duplicate;
	}

	/**
	 * Reports whether the mapped row for this name matches host, trimmed location and MAC, using
	 * the same prefix widening of host names as isDuplicateEngine. A row with any difference gives
	 * false. Connection or query errors give false.
	 */
	public boolean isThereAnExactMatchInCCServer(String epName) {
		boolean exactMatch = false;
		ResultSet rs = null;
		Connection con = null;
		String location = ConfigMgr.getInstance().getConfigDirAbsolutePath();
		location = getTrimmedLocation(location);

		String hostName = getDefaultHostName();

		String msg1 = "This install Hostname : " + hostName + ", and this install location : " + location;
		logger.info(msg1);
		iaLog(msg1);

		try {
			con = JDBCService.getInstance().getConnection();
			String selectSQL = "SELECT LOCATION, HOST_NAME, HW_ADDRESS FROM CC_SERVER"
					+ " WHERE NODE_TYPE_ID = 0 AND UPPER(NAME) = UPPER(?) AND LOGICALLY_DELETED = 0 AND LOCATION IS NOT NULL AND (HOST_NAME IS NOT NULL OR SECURE_HOST_NAME IS NOT NULL)";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, epName);
			rs = psmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				String rowLocation = rs.getString(1);
				String rowHostName = rs.getString(2);
				String rowMACAddress = rs.getString(3);
				logger.info("Existing EP record in CC_SERVER Host: " + rowHostName + ", existing install location: " + rowLocation);

				if ((rowLocation == null) || (rowLocation.trim().length() == 0)) {
					rowLocation = "Unknown";
				}
				if ((rowHostName == null) || (rowHostName.trim().length() == 0)) {
					rowHostName = "Unknown";
				}
				if ((rowMACAddress == null) || (rowMACAddress.trim().length() == 0)) {
					rowMACAddress = "Unknown";
				}
				rowHostName = rowHostName.toUpperCase();
				hostName = hostName.toUpperCase();

				if (rowHostName.startsWith(hostName)) {
					hostName = rowHostName;
					logger.info("Existing CC_SERVER hostname (" + rowHostName + ") starts with this hostname (" + hostName + ")");
				} else if (hostName.startsWith(rowHostName)) {
					rowHostName = hostName;
					logger.info("This hostname (" + hostName + ") starts with existing CC_SERVER hostname (" + rowHostName + ")");
				} else {
					logger.info("Neither this hostname starts with existing CC_SERVER hostname nor existing CC_SERVER hostname starts with this hostname");
				}
				String existingTableLocation = rowHostName + rowLocation + rowMACAddress;
				String thisInstallLocation = hostName + location + NetworkUtil.getMacAddress();
				iaLog("existingTableLocation =" + existingTableLocation + ", thisInstallLocation =" + thisInstallLocation);

				if (thisInstallLocation.equals(existingTableLocation)) {
					logger.info("It is the same host, MAC address and install folder as before where this is configured");
					exactMatch = true;
				}
			} else {
				// No row for this name: an upgrade from a version below 6010000 counts as an exact match
				String versionNumber = InstallationInfo.getProperty(InstallationInfo.CC_PREVIOUS_VERSION);
				// A non-numeric version value throws inside the try and so gives false through the
				// catch.
				if (!versionNumber.isEmpty() && Integer.parseInt(versionNumber) < 6010000) {
					exactMatch = true;
					logger.info("CC Version exactMatch -> " + exactMatch);
				} else {
					exactMatch = false;
					logger.info("CC Version exactMatch -> " + exactMatch);
				}
			}
		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException1) {
				}
			}
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}

		
		return exactMatch;
	}

	

	/**
	 * Writes to the installer log only when the GUIInstaller system property equals "true" in any
	 * case; every error is swallowed so logging can never break a check.
	 */
	private void iaLog(String msg) {
		try {
			if (System.getProperty("GUIInstaller", "false").equalsIgnoreCase("TRUE")) {
				CCInstallLogger.log("CCNameConfigurator--> " + msg);
			}
		} catch (Throwable e) {
			// ignore
		}

	}

	/**
	 * The hostName and location arguments are only logged; the count uses this machine's MAC
	 * against mapped, undeleted engine rows. Errors give false.
	 */
	public boolean anyEpWithThisMac(Connection con, String hostName, String location) {
		boolean epExistsForCurrentMac = false;

		logger.info("anyEpWithThisMac: Current Hostname : " + hostName + ", and current install location : " + location);

		ResultSet rs = null;
		String selectSQL = null;

		try {
			selectSQL = "SELECT COUNT(*) FROM CC_SERVER WHERE NODE_TYPE_ID = 0 AND HW_ADDRESS = ? AND LOGICALLY_DELETED = 0 AND LOCATION IS NOT NULL AND (HOST_NAME IS NOT NULL OR SECURE_HOST_NAME IS NOT NULL)";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, NetworkUtil.getMacAddress());
			rs = psmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				int count = rs.getInt(1);
				if (count > 0)
					epExistsForCurrentMac = true;
			}
		} catch (Throwable t) {
			logger.warn(selectSQL);
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException) {
				}
			}
		}

		String msg1 = "Any EP exists for this current MAC " + NetworkUtil.getMacAddress() + "? " + epExistsForCurrentMac;
		logger.info(msg1);
		iaLog(msg1);

		return epExistsForCurrentMac;
	}

	/**
	 * Counts mapped, undeleted engine rows whose host matches case-insensitively; location is only
	 * logged. Errors give false.
	 */
	public boolean anyEpWithThisHost(Connection con, String hostName, String location) {
		boolean epExistsWithThisHostname = false;

		logger.info("anyEpWithThisHost: Current Hostname : " + hostName + ", and current install location : " + location);

		ResultSet rs = null;
		String selectSQL = null;

		try {
			selectSQL = "SELECT COUNT(*) FROM CC_SERVER WHERE NODE_TYPE_ID = 0 AND UPPER(HOST_NAME) = UPPER(?) AND LOGICALLY_DELETED = 0 AND LOCATION IS NOT NULL AND (HOST_NAME IS NOT NULL OR SECURE_HOST_NAME IS NOT NULL)";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, hostName);
			rs = psmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				int count = rs.getInt(1);
				if (count > 0)
					epExistsWithThisHostname = true;
			}
		} catch (Throwable t) {
			logger.warn(selectSQL);
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException) {
				}
			}
		}

		String msg1 = "Any EP exists for this hostname  " + hostName + "? " + epExistsWithThisHostname;
		logger.info(msg1);
		iaLog(msg1);

		return epExistsWithThisHostname;
	}
	
	/**
	 * Uses the same lookup and host widening as isDuplicateEngine. It returns false for an exact
	 * match, no row or an error. It returns true when only the MAC differs, and also when host or
	 * location differ; only that last case stores a duplicate message.
	 */
	public boolean isMacDifferent(String epName, Connection con, String hostName, String location) {
		boolean macDifferent = false;

		logger.info("Current Hostname : " + hostName + ", and current install location : " + location);

		ResultSet rs = null;

		try {
			String selectSQL = "SELECT LOCATION, HOST_NAME, HW_ADDRESS FROM CC_SERVER"
					+ " WHERE NODE_TYPE_ID = 0 AND UPPER(NAME) = UPPER(?) AND LOGICALLY_DELETED = 0 AND LOCATION IS NOT NULL AND (HOST_NAME IS NOT NULL OR SECURE_HOST_NAME IS NOT NULL)";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, epName);
			rs = psmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				String tempLocation = rs.getString(1);
				String tempHostName = rs.getString(2);
				String tempMACAddress = rs.getString(3);
				logger.info("Existing Host: " + tempHostName + ", existing install location: " + tempLocation);

				if ((tempLocation == null) || (tempLocation.trim().length() == 0)) {
					tempLocation = "Unknown";
				}
				if ((tempHostName == null) || (tempHostName.trim().length() == 0)) {
					tempHostName = "Unknown";
				}
				if ((tempMACAddress == null) || (tempMACAddress.trim().length() == 0)) {
					tempMACAddress = "Unknown";
				}
				tempHostName = tempHostName.toUpperCase();
				hostName = hostName.toUpperCase();
				if (tempHostName.startsWith(hostName)) {
					hostName = tempHostName;
					logger.info("Existing hostname (" + tempHostName + ") starts with current hostname (" + hostName + ")");
				} else if (hostName.startsWith(tempHostName)) {
					tempHostName = hostName;
					logger.info("Current hostname (" + hostName + ") starts with existing hostname (" + tempHostName + ")");
				}
				else {
					logger.info("Neither current hostname starts with existing hostname nor existing hostname starts with current hostname");
				}
				String existingLocation = tempHostName + tempLocation + tempMACAddress;
				String currentLocation = hostName + location + NetworkUtil.getMacAddress();
				String existingLocationWithNoMac = tempHostName + tempLocation;
				String currentLocationWithNoMac = hostName + location;
				if (currentLocation.equals(existingLocation)) {
					logger.info("It is the same host, mac and folder as before where this is configured");
					macDifferent = false;
				} else if (currentLocationWithNoMac.equals(existingLocationWithNoMac)) {
					macDifferent = true;// host, folder match but mac is different
				} else {
					logger.info("Name of the engine is same as that exists in DB but the current install location and host name are not the same. So, another engine with duplicate name is being configured...");
					macDifferent = true;
					this.dupMessageForConsoleEpNameConfig = ("Engine name, " + epName + ", is already used by host " + "'" + tempHostName + "' with " + "MAC Address " + "of '" + tempMACAddress
							+ "' at " + "install location '" + tempLocation + "'.");

					this.dupMessageForConsoleEpNameConfig += (" Current host name is " + "'" + hostName + "' with " + "MAC Address of '" + NetworkUtil.getMacAddress() + "' at install location '"
							+ location + "'.");
				}
			} else {
				macDifferent = false;
			}
		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException1) {
				}
			}

		}

		return macDifferent;
	}

	/**
	 * Wraps the Connection overload with its own pooled connection; if the connection cannot be
	 * had, the result is an empty list.
	 */
	private List<String> getAllEpsWithNullLocationAndHost() {
		Connection con = null;
		List<String> servers = new ArrayList<String>();
		try {
			con = JDBCService.getInstance().getConnection();
			servers = getAllEpsWithNullLocationAndHost(con);
		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
		return servers;
	}

	/**
	 * Comma-joins the names with no trailing comma; an empty list gives "".
	 */
	private String getAllUnmappedEPString(List<String> unmappedEps) {
		StringBuffer epList = new StringBuffer();
		for (String ep : unmappedEps) {
			epList.append(ep + ",");
		}
		String unmappedEPString = "";
		if (epList.length() > 0) {
			unmappedEPString = epList.substring(0, epList.length() - 1);
		}
		return unmappedEPString;
	}

	/**
	 * Names of undeleted engine rows with no location, host or secure host, which the console
	 * messages call imported engines not yet installed; an error mid-read returns the names read
	 * so far.
	 */
	public List<String> getAllEpsWithNullLocationAndHost(Connection con) {

		ResultSet rs = null;
		List<String> servers = new ArrayList<String>();

		try {
			String selectSQL = "SELECT NAME FROM CC_SERVER"
					+ " WHERE NODE_TYPE_ID = 0 AND LOCATION IS NULL AND HOST_NAME IS NULL AND SECURE_HOST_NAME IS NULL AND LOGICALLY_DELETED = 0";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			rs = psmt.executeQuery();
			while ((rs != null) && (rs.next())) {
				servers.add(rs.getString(1));
			}
		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException) {
				}
			}

		}

		return servers;
	}

	/**
	 * True when CC_SERVER holds no rows at all, counting every node type and deleted rows; it also
	 * stays true if the query fails.
	 */
	private boolean thisIsTheFirstImport() {
		boolean firstImport = true;
		Connection con = null;
		ResultSet rs = null;
		try {
			con = JDBCService.getInstance().getConnection();
			String selectSQL = "SELECT COUNT(*) FROM CC_SERVER";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			rs = psmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				int count = rs.getInt(1);
				if (count > 0)
					firstImport = false;
			}

		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException) {
				}
			}
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
		logger.info("This is the first import : " + firstImport);
		return firstImport;
	}

	/**
	 * Removes undeleted engine rows named Undefined that carry no location, host or secure host;
	 * failures are logged and ignored, so callers continue either way.
	 */
	private void deleteInvalidCCEngineEntry() {
		Connection con = null;
		ResultSet rs = null;
		try {
			con = JDBCService.getInstance().getConnection();

			String deleteSQL = "DELETE FROM CC_SERVER"
					+ " WHERE NODE_TYPE_ID = 0 AND LOCATION IS NULL AND HOST_NAME IS NULL AND SECURE_HOST_NAME IS NULL AND LOGICALLY_DELETED = 0 AND NAME = 'Undefined' ";
			PreparedStatement psmt = con.prepareStatement(deleteSQL);
			psmt.executeUpdate();
		} catch (Throwable t) {
			logger.warn("WARNING: deleteInvalidCCEngineEntry message :  " + t.getMessage());
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException) {
				}
			}
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}

	}

	/**
	 * Logs the schema and catalog of the first result column for diagnosis; metadata errors are
	 * only logged.
	 */
	private void displaySchemaAndCatalog(ResultSet rs) {

		if (rs != null) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				logger.info("Schema and Catalog name :" + rsmd.getSchemaName(1) + ", " + rsmd.getCatalogName(1));
			} catch (Throwable e) {
				logger.warn("Exception while getting resultset metadata", e);
			}
		}

	}

	/**
	 * Null arguments throw at once. The caller's table name is spliced into the SQL. The lookup
	 * first uses the fully qualified host name and retries with the local host name when no row
	 * matches. Each lookup needs the same trimmed location, case-insensitive host and MAC; null
	 * means neither matched.
	 */
	public String getEngineNameForThisInstallFolder(Connection con, String tableName) {
		String epName = null;
		if (con == null) {
			throw new RuntimeException("Connection is null");
		}
		if (tableName == null) {
			throw new RuntimeException("table name is null");
		}
		epName = getExistingNameForFQNHostname(con, tableName);
		if (epName == null) {
			epName = getExistingNameForLocalHostname(con, tableName);
		}
		return epName;
	}

	/**
	 * Matches on location, host and MAC only, with no LOGICALLY_DELETED filter; only the first
	 * row's name is used.
	 */
	private String getExistingNameForFQNHostname(Connection con, String tableName) {
		logger.info("Getting existing EP Name using getExistingNameForFQNHostname()...");
		ResultSet rs = null;
		String epName = null;
		try {
			String selectSQL = "SELECT NAME FROM " + tableName + " WHERE NODE_TYPE_ID = 0 AND LOCATION = ? AND UPPER(HOST_NAME) = UPPER(?) AND HW_ADDRESS = ?";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			String location = ConfigMgr.getInstance().getConfigDirAbsolutePath();
			location = getTrimmedLocation(location);
			psmt.setString(1, location);
			psmt.setString(2, getHostnameFQN());
			psmt.setString(3, NetworkUtil.getMacAddress());
			logger.info("Getting existing engine name for install folder : " + location + ", host name :" + getHostnameFQN() + ", MAC address : " + NetworkUtil.getMacAddress());

			rs = psmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				epName = rs.getString(1);

				displaySchemaAndCatalog(rs);

				logger.info("Existing engine name for install folder : " + location + ", host name :" + getHostnameFQN() + ", MAC address : " + NetworkUtil.getMacAddress() + " is : " + epName);
			} else {
				logger.info("No existing engine for install folder : " + location + ", host name :" + getHostnameFQN() + ", MAC address : " + NetworkUtil.getMacAddress());
			}
		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException) {
				}
			}

		}

		return epName;
	}

	/**
	 * Identical to getExistingNameForFQNHostname except that the host comes from getHostnameLH.
	 */
	private String getExistingNameForLocalHostname(Connection con, String tableName) {
		logger.info("Getting existing EP Name using getExistingNameForLocalHostname()...");
		ResultSet rs = null;
		String epName = null;
		try {
			String selectSQL = "SELECT NAME FROM " + tableName + " WHERE NODE_TYPE_ID = 0 AND LOCATION = ? AND UPPER(HOST_NAME) = UPPER(?) AND HW_ADDRESS = ?";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			String location = ConfigMgr.getInstance().getConfigDirAbsolutePath();
			location = getTrimmedLocation(location);
			psmt.setString(1, location);
			psmt.setString(2, getHostnameLH());
			psmt.setString(3, NetworkUtil.getMacAddress());
			logger.info("Getting existing engine name for install folder : " + location + ", host name :" + getHostnameLH() + ", MAC address : " + NetworkUtil.getMacAddress());

			rs = psmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				epName = rs.getString(1);

				displaySchemaAndCatalog(rs);

				logger.info("Existing engine name for install folder : " + location + ", host name :" + getHostnameLH() + ", MAC address : " + NetworkUtil.getMacAddress() + " is : " + epName);
			} else {
				logger.info("No existing engine for install folder : " + location + ", host name :" + getHostnameLH() + ", MAC address : " + NetworkUtil.getMacAddress());
			}
		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException) {
				}
			}

		}

		return epName;
	}

    /**
     * Debug dump of every event processor and of the two named rows as XML; callers invoke it only
     * when debug logging is on, and failures only print a stack trace.
     */
    private void showEps(String msg, String newEpName, String oldEpName) {
        logger.debug("showEps for " + msg + ".  newEpName = |" + newEpName + "|, oldEpName = |" + oldEpName + "|");
        try {

            List<Server> eps = getTenxDAO().getEventProcessors();
            logger.debug(msg + " getTenxDAO().getEventProcessors() = " + eps);

            Server newEp = getTenxDAO().getServer(newEpName);
            logger.debug(msg + " getTenxDAO().getServer(" + newEpName + ") = " + (null == newEp ? null : new XMLDocument(newEp.toXML()).toXML()));

            Server oldEp = getTenxDAO().getServer(oldEpName);
            logger.debug(msg + " getTenxDAO().getServer(" + oldEpName + ") = " + (null == oldEp ? null : new XMLDocument(oldEp.toXML()).toXML()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * First makes sure the cluster named by defaultClusterName exists. Without a stored old name,
	 * the new name is rejected if mapped, claimed if imported, and otherwise added (forced imports
	 * must use an imported name unless this is the first Windows import). With the same name, or a
	 * rename to an unused name, the rows are updated unless the stored row is not an exact match
	 * and the caller neither verified the change nor moved the configuration.
	 */
	private void createOrUpdateEngineInDB(String newEpName, String oldEpName, boolean infoChangeVerified) throws SQLException {
		logger.info("createOrUpdateEngineInDB() newEpName = |" + newEpName + "|, oldEpName = |" + oldEpName + "|, infoChangeVerified = " + infoChangeVerified);
		int maxClusterID = 0;
		Connection con = null;
		
		// doesEpExistInCluster is true only for exactly one row, so zero or several rows with that
		// name both lead to another insert.
		if (this.defaultClusterName != null && doesEpExistInCluster(this.defaultClusterName)) {
			logger.info("Default cluster( " + this.defaultClusterName + ") exists...");
			maxClusterID = getMaxId("SELECT CLUSTER_ID FROM CC_CLUSTER WHERE NAME = '" + this.defaultClusterName + "'");
		} else {
			logger.info("Adding default cluster( " + this.defaultClusterName + ") to DB...");
			// New id is MAX + 1, e.g. 4 gives 5; on an empty table MAX is SQL NULL, getInt returns
			// 0, and the id becomes 1.
			maxClusterID = getMaxId("SELECT MAX(CLUSTER_ID) FROM CC_CLUSTER");
			maxClusterID++;

			try {
				con = JDBCService.getInstance().getConnection();

				String selectSQL = "INSERT INTO CC_CLUSTER (CLUSTER_ID, NAME) VALUES(?, ?)";
				PreparedStatement psmt = con.prepareStatement(selectSQL);
				psmt.setInt(1, maxClusterID);
				psmt.setString(2, this.defaultClusterName);
				psmt.execute();
			} catch (Throwable t) {
				logger.error(t);
				t.printStackTrace();
				System.out.println("Error while configuring engine name");
				// A failed cluster insert ends the whole JVM with status -1 rather than throwing.
				System.exit(-1);
			} finally {
				if (con != null) {
					JDBCService.getInstance().freeConnection(con);
				}
			}
		}
		if (logger.isDebug()) {
			showEps("createOrUpdateEngineInDB()", newEpName, oldEpName);
		}

		if ((oldEpName == null) || (oldEpName.trim().length() == 0)) {
			if (doesEpExistMappedInCCServer(newEpName)) {
				String msg = "User is trying to use Engine name " + newEpName + " but the name is used by another engine." + FileUtil.LINE_SEP + getDetailsForEPFromCCServerTable(newEpName)
						+ FileUtil.LINE_SEP + getThisInstalltionDetail();
				logger.info(msg);
				throw new RuntimeException(msg);
			} else if (doesEpExistUnmappedInCCServer(newEpName)) {
				claimUnmappedImportedEP(newEpName);
			} else if (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS) && thisIsTheFirstImport() && OSTypes.isWindows()) {
				logger.info("This is a first EP of an Windows import, so just creating the EP in CC_SERVER.");
				addAllEPRecordsToCCServer(newEpName);
			} else {
				// Forced configuration steps may not invent a name while imported names exist; the
				// thrown message lists the unmapped names to choose from.
				if (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS) && (!doesEpExistUnmappedInCCServer(newEpName))) {
					List servers = getAllEpsWithNullLocationAndHost();
					String msg = "There are imported IBM Control Center event processor (engine) names that need to be used before you assign a new name to an "
							+ "IBM Control Center event processor (engine)." + FileUtil.LINE_SEP + "You must use one of these names: " + servers.toString();
					logger.info(msg);
					throw new RuntimeException(msg);
				}
				addAllEPRecordsToCCServer(newEpName);
			}
		} else if (oldEpName.equalsIgnoreCase(newEpName)) {
			if ((!isThereAnExactMatchInCCServer(oldEpName)) && (!infoChangeVerified) && (!InstallationInfo.isTrue(InstallationInfo.MOVED_CONFIGURATION))) {
				String msg = "User is trying to use Engine name " + newEpName + " but the information" + " for that name does not match this installation exactly so you will need to confirm it by"
						+ " running configCC" + FileUtil.LINE_SEP + getDetailsForEPFromCCServerTable(newEpName) + FileUtil.LINE_SEP + getThisInstalltionDetail();
				logger.info(msg);
				throw new RuntimeException(msg);
			} else {
				// With equal names the rename still refreshes host, location, MAC, OS and version,
				// and recreates any missing companion rows.
				updateExistingEngineNameWithNewName(newEpName, oldEpName);
				initEngineNameAndServerManager(newEpName);
			}
		} else if (doesEpExistMappedInCCServer(newEpName)) {
			String msg = "User is trying to rename to Engine name " + newEpName + " but the name is used by another engine." + FileUtil.LINE_SEP + getDetailsForEPFromCCServerTable(newEpName)
					+ FileUtil.LINE_SEP + getThisInstalltionDetail();
			logger.info(msg);
			throw new RuntimeException(msg);
		} else {
			if ((!isThereAnExactMatchInCCServer(oldEpName)) && (!infoChangeVerified) && (!InstallationInfo.isTrue(InstallationInfo.MOVED_CONFIGURATION))) {
				String msg = "User is trying to update old Engine name " + oldEpName + " to new Engine name " + newEpName + " but the information"
						+ " for the old name does not match this installation exactly so you will need to confirm it by" + " running configCC" + FileUtil.LINE_SEP
						+ getDetailsForEPFromCCServerTable(oldEpName) + FileUtil.LINE_SEP + getThisInstalltionDetail();
				logger.info(msg);
				throw new RuntimeException(msg);
			} else {
				updateExistingEngineNameWithNewName(newEpName, oldEpName);
				initEngineNameAndServerManager(newEpName);
			}
		}
		if (logger.isDebug()) {
			showEps("createOrUpdateEngineInDB() done", newEpName, oldEpName);
		}
	}

	/**
	 * Cluster name used for both the existence check and the insert in createOrUpdateEngineInDB.
	 */
	private String defaultClusterName = "Undefined";
	/**
	 * Companion row names are built from the engine name, e.g. "EP01" gives "EP01_web_client" and
	 * "EP01_event_repository".
	 */
	public static String WEB_CLIENT_SUFFIX = "_web_client";
	public static String EVENT_REP_SUFFIX = "_event_repository";

	/**
	 * Returns the int in the first column of the first row; no row, SQL NULL or any error all give
	 * 0.
	 */
	private int getMaxId(String maxIdSql) {
		Connection con = null;
		ResultSet rs = null;
		int maxId = 0;
		try {
			con = JDBCService.getInstance().getConnection();
			PreparedStatement psmt = con.prepareStatement(maxIdSql);
			rs = psmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				maxId = rs.getInt(1);
			}
		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException) {
				}
			}
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
		return maxId;
	}

	/**
	 * Counts CC_CLUSTER rows with exactly this name and returns true only when the count is 1;
	 * errors give false.
	 */
	private boolean doesEpExistInCluster(String clusterName) {
		Connection con = null;
		ResultSet rs = null;
		boolean epExists = false;
		try {
			con = JDBCService.getInstance().getConnection();
			String selectSQL = "SELECT COUNT(*) FROM CC_CLUSTER WHERE NAME = ?";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, clusterName);
			rs = psmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				int count = rs.getInt(1);
				if (count == 1)
					epExists = true;
			} else {
				epExists = false;
			}
		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException) {
				}
			}
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
		return epExists;
	}

	private void addEventRepositoryServerToDB(String temp) {
		int serverType = 98;
		addServerToDB(temp + EVENT_REP_SUFFIX, serverType);
	}

	/**
	 * Besides the type-99 row, it sets the web container's cc.server.name to the base engine name,
	 * without the suffix.
	 */
	private void addWebClientServerToDB(String temp) {
		int serverType = 99;
		addServerToDB(temp + WEB_CLIENT_SUFFIX, serverType);
		updateWebAppServerProperties(temp);
	}

	/**
	 * Inserts one CC_SERVER row of the given type, filled with this host, trimmed location, OS,
	 * version, MAC and fixed assignment and failover policies. It then re-reads the row for
	 * logging and calls initEngineNameAndServerManager with this row's name. A row of the same
	 * type and name (case-insensitive), or any failure, prints an error and ends the JVM with -1.
	 */
	private void addServerToDB(String temp, int serverType) {

		if (!serverWithThisNameTypeAlreadyInCCServer(temp, serverType)) {
			try {

				Server server = new Server();
				server.setName(temp);
				server.setDisplayName(temp);
				NodeType nodeType = new NodeType();
				nodeType.setId(serverType);
				server.setType(nodeType);
				server.setDescription("created by configCC from host : " + getDefaultHostName());

				server.setHostName(getDefaultHostName());
				String location = ConfigMgr.getInstance().getConfigDirAbsolutePath();
				location = getTrimmedLocation(location);
				server.setLocation(location);
				server.setServerOS(this.epOSName);
				server.setServerVersion(this.epVersion);
				server.setServerAssignmentPolicy(com.ibm.cc.model.generated.Server.ServerAssignmentPolicy.ACCEPT_NEWLY_ADDED_SERVERS);
				server.setServerFailoverPolicy(com.ibm.cc.model.generated.Server.ServerFailoverPolicy.ACCEPT_SERVERS_FROM_FAILED_EVENT_PROCESSORS);
				server.setServerReassignmentPolicy(com.ibm.cc.model.generated.Server.ServerReassignmentPolicy.ALLOW_OTHER_EVENT_PROCESSORS_TO_MONITOR_SERVERS_UPON_FAILURE);
				server.setHwAddress(NetworkUtil.getMacAddress());
				logger.info("Server to be added to DB: " + new XMLDocument(server.toXML()).toXML());

				getTenxDAO().addServer(server);
				// The row is re-read so the log shows the cluster, id and creation date that the
				// DAO assigned.
				server = getTenxDAO().getServer(temp);

				logger.info("Server added to DBValues: " + server.getCluster().getId() + ", " + server.getId() + ", " + server.getCreationDate() + ", " + server.getName() + ", " +
						server.getType());
				initEngineNameAndServerManager(temp);
			} catch (Throwable t) {
				logger.error(t);
				t.printStackTrace();
				System.out.println("Error while configuring Event Processor ID");
				System.out.println("Aborting the configuration process...");
				System.exit(-1);
			}
		} else {
			System.out.println("Error while configuring Event Processor ID");
			System.out.println("Trying to insert record into CC_SERVER for Event Processor ID " + temp + " but a record already exist " + "by that name.");
			System.out.println(getExistingRecordDuplicateMsg(temp, serverType));
			System.out.println("Aborting the configuration process...");
			System.exit(-1);
		}
	}

	/**
	 * Loads every server of the type and compares upper-cased names in memory; a DAO error is
	 * logged and treated as not present.
	 */
	private boolean serverWithThisNameTypeAlreadyInCCServer(String serverId, int serverType) {
		boolean alreadyThere = false;
		try {

			serverId = serverId.toUpperCase();

			List<Server> servers = getTenxDAO().getServers(serverType);
			for (Server server : servers) {
				if (server.getName().toUpperCase().equals(serverId)) {
					alreadyThere = true;
					break;
				}
			}
		} catch (Exception e) {
			logger.warn("Exception ascertaining if server with name " + serverId + " already exists.", e);
		}
		return alreadyThere;
	}

	private void updateWebAppServerProperties(String ccName) {
		

		WebContainerHelper.setProperty("cc.server.name", ccName);
		
	}

	/**
	 * Both companion names follow the running agent's name, so they match the rows added by
	 * addWebClientServerToDB and addEventRepositoryServerToDB only while the agent name equals the
	 * engine name.
	 */
	public static String getWebAppServeName() {
		return SCCAgent.getInstance().getName() + WEB_CLIENT_SUFFIX;
	}

	public static String getEventRepositoryName() {
		return SCCAgent.getInstance().getName() + EVENT_REP_SUFFIX;
	}

	/**
	 * Handles the engine, web client and event repository rows in three blocks, each with its own
	 * try, so one failing does not stop the others. A missing engine row is left missing and
	 * CCENTER_NAME is not set. A missing companion row is created under the new name. The manager
	 * is initialised under the old name first.
	 */
	private void updateExistingEngineNameWithNewName(String newEpName, String oldEpName) {
		logger.info("Updating existing engine name(" + oldEpName + ") with new name(" + newEpName + ") ...");
		if (logger.isDebug()) {
			showEps("updateExistingEngineNameWithNewName()", newEpName, oldEpName);
		}

		initEngineNameAndServerManager(oldEpName);
		Server serverToBeUpdated;
		{
			try {
				serverToBeUpdated = getTenxDAO().getServer(oldEpName);
				if (null != serverToBeUpdated) {
					logger.debug("updateExistingEngineNameWithNewName found serverToBeUpdated - " + serverToBeUpdated);
					updateServerName(newEpName, oldEpName, serverToBeUpdated);
					InstallationInfo.setProperty(InstallationInfo.CCENTER_NAME, newEpName);
				} else {
					logger.debug("updateExistingEngineNameWithNewName didn't find serverToBeUpdated - " + oldEpName + " so no update was initiated");
				}
			} catch (Throwable t) {
				logger.error(t);
			}
		}
		{
			try {
				String webClientOldName = oldEpName + WEB_CLIENT_SUFFIX;
				String webClientNewName = newEpName + WEB_CLIENT_SUFFIX;
				serverToBeUpdated = getTenxDAO().getServer(webClientOldName);
				if (null != serverToBeUpdated) {
					logger.debug("updateExistingEngineNameWithNewName found web serverToBeUpdated - " + serverToBeUpdated);
					updateServerName(webClientNewName, webClientOldName, serverToBeUpdated);
				} else {

					logger.debug("updateExistingEngineNameWithNewName did NOT find web serverToBeUpdated - " + serverToBeUpdated);
					addWebClientServerToDB(newEpName);
				}
			} catch (Throwable t) {
				logger.error(t);
			}
		}
		{
			try {
				String eventRepOldName = oldEpName + EVENT_REP_SUFFIX;
				String eventRepNewName = newEpName + EVENT_REP_SUFFIX;

				serverToBeUpdated = getTenxDAO().getServer(eventRepOldName);
				if (null != serverToBeUpdated) {
					logger.debug("updateExistingEngineNameWithNewName found event repository serverToBeUpdated - " + serverToBeUpdated);
					updateServerName(eventRepNewName, eventRepOldName, serverToBeUpdated);
				} else {
					logger.debug("updateExistingEngineNameWithNewName did NOT find event repository serverToBeUpdated - " + serverToBeUpdated);
					addEventRepositoryServerToDB(newEpName);
				}
			} catch (Throwable t) {
				logger.error(t);
			}
		}

		if (logger.isDebug()) {
			showEps("updateExistingEngineNameWithNewName() done", newEpName, oldEpName);
		}

	}

	/**
	 * Rewrites name, display name, description, host, location, OS, version, MAC and fully
	 * qualified node id of the given row, then re-reads it under the new name. Any failure ends
	 * the JVM with -1.
	 */
	private void updateServerName(String newEpName, String oldEpName, Server serverToBeUpdated) {
		logger.info("Server to be updated in DB: " + new XMLDocument(serverToBeUpdated.toXML()).toXML());

		try {
			logger.info("Updating existing name(" + oldEpName + ") with new name(" + newEpName + ") ...");
			if (logger.isDebug()) {
				showEps("updateServerName()", newEpName, oldEpName);
			}
			String fullyQualifiedNodeIdUpdate = "";
			//Event Processors get a fully qualified node id derived from the new name: cceng/<name>
			logger.info("Node type ID serverToBeUpdated.getType().getId()->" + serverToBeUpdated.getType().getId());
			if (serverToBeUpdated.getType().getId() == 0) {
				//Event Processor
				fullyQualifiedNodeIdUpdate = "cceng/" + newEpName;
				logger.info("Calculated fullyQualifiedNodeIdUpdate name ->" + fullyQualifiedNodeIdUpdate);
			}
			else {
				 //All other types keep the stored value
				fullyQualifiedNodeIdUpdate = serverToBeUpdated.getFullyQualifiedNodeId();
				logger.info("Saved in DB fullyQualifiedNodeIdUpdate name ->" + fullyQualifiedNodeIdUpdate);
			}

			String location = ConfigMgr.getInstance().getConfigDirAbsolutePath();
			location = getTrimmedLocation(location);
			logger.info("Update Server name setting location to " + location);
			serverToBeUpdated.setName(newEpName);
			serverToBeUpdated.setDisplayName(newEpName);
			serverToBeUpdated.setDescription("updated by configCC from host : " + getDefaultHostName());

			serverToBeUpdated.setHostName(getDefaultHostName());
			serverToBeUpdated.setLocation(location);
			serverToBeUpdated.setServerOS(this.epOSName);
			serverToBeUpdated.setServerVersion(this.epVersion);
			serverToBeUpdated.setHwAddress(NetworkUtil.getMacAddress());
			serverToBeUpdated.setFullyQualifiedNodeId(fullyQualifiedNodeIdUpdate);

			logger.info("updateServerName Server: " + new XMLDocument(serverToBeUpdated.toXML()).toXML());
			getTenxDAO().updateServer(serverToBeUpdated);
			serverToBeUpdated = getTenxDAO().getServer(newEpName);
			logger.debug("updateServerName() ran getTenxDAO().getServer(" + newEpName + ") after the update and got back "
					+ new XMLDocument(serverToBeUpdated.toXML()).toXML());
			if (logger.isDebug()) {
				showEps("updateServerName() done", newEpName, oldEpName);
			}

		} catch (Throwable t) {
			logger.error(t);
			System.out.println("Unable to change EP Name");
			System.exit(-1);
		}
	}

	/**
	 * Takes over an imported row by filling in this installation's host, location, OS, version and
	 * MAC, and records CCENTER_NAME. It then adds the web client and event repository rows, which
	 * go through addServerToDB's existing-row abort.
	 */
	private void claimUnmappedImportedEP(String newEpName) {
		initEngineNameAndServerManager(newEpName);
		try {
			String location = ConfigMgr.getInstance().getConfigDirAbsolutePath();
			location = getTrimmedLocation(location);
			logger.info("claimUnmappedImportedEP Updating unmapped engine name(" + newEpName + ") with this location ... " + location);
			Server serverToBeUpdated = getTenxDAO().getServer(newEpName);
			logger.info("claimUnmappedImportedEP Server to update: " + new XMLDocument(serverToBeUpdated.toXML()).toXML());
			serverToBeUpdated.setName(newEpName);
			serverToBeUpdated.setDisplayName(newEpName);
			serverToBeUpdated.setDescription("updated by configCC from host : " + getDefaultHostName());

			serverToBeUpdated.setHostName(getDefaultHostName());
			logger.info("claimUnmappedImportedEP updating location to " + location);
			serverToBeUpdated.setLocation(location);
			serverToBeUpdated.setServerOS(this.epOSName);
			serverToBeUpdated.setServerVersion(this.epVersion);
			serverToBeUpdated.setHwAddress(NetworkUtil.getMacAddress());
			getTenxDAO().updateServer(serverToBeUpdated);

			serverToBeUpdated = getTenxDAO().getServer(newEpName);
			logger.info("claimUnmappedImportedEP Server after update: " + new XMLDocument(serverToBeUpdated.toXML()).toXML());
			InstallationInfo.setProperty(InstallationInfo.CCENTER_NAME, newEpName);
		} catch (Throwable t) {
			logger.error(t);
			System.out.println("Unable to change EP Name");
			System.exit(-1);
		}
		addWebClientServerToDB(newEpName);
		addEventRepositoryServerToDB(newEpName);
	}
	/**
	 * Restores the name stored in InstallationInfo as CCENTER_NAME.
	 */
	public void initEngineNameAndServerManager() {
		String ccName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);
		initEngineNameAndServerManager(ccName);
	}

	/**
	 * Always sets the cc.server.name system property. If Server.getManager() throws, that is taken
	 * to mean there is no manager yet, and a CCServerManager for an event processor is created
	 * under this name. An existing manager is kept as it is. Other failures are rethrown as
	 * RuntimeException carrying only the message.
	 */
	public void initEngineNameAndServerManager(String temp) {
		try {
			System.setProperty("cc.server.name", temp);
			try {

				Server.getManager();
				logger.info("Existing ServerManager name: " + Server.getManager().getServerName() + ",  New Name :" + temp);

			} catch (Exception e) {
				logger.info("CC Name is set to :" + temp);
				ServerManager svrMgr = new CCServerManager(ServerManager.NodeType.EVENT_PROCESSOR, temp, 30000L, false);
				Server.setManager(svrMgr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Returns 0 without checking engines when the CC_FILES table is absent in the named database
	 * or the check fails.
	 */
	public int getRunningEPs(Connection conn, CCInstallStatus installStatus, String dbName) {
		int activeEPs = 0;
		boolean cc61TableExists = doesCC61TableExist(conn, dbName);
		if (!cc61TableExists) {
			return activeEPs;
		}

		activeEPs = getRunningEPs(conn, installStatus);

		return activeEPs;
	}

	/**
	 * Takes two snapshots of all event processors, separated by the largest heartbeat interval
	 * plus 10 seconds. A missing interval counts as 10000, giving a 20-second wait, and e.g. 30000
	 * gives a 40-second wait. An engine counts as running if its last check-in advanced between
	 * the snapshots or it appears only in the second. The connection is only null-checked; the
	 * counts come from the DAO.
	 */
	public int getRunningEPs(Connection conn, CCInstallStatus installStatus) {
		int maxHeartbeatInterval = 0;
		int noOfCurrentlyRunningEPs = 0;
		try {

			if (conn == null) {
				String msg = "Connection is null";
				installStatus.setStatus(msg);
				err(msg);
				return 0;
			}

			HashMap<String, CCInstallEngine> runningEPsMapOne = new HashMap<String, CCInstallEngine>();
			HashMap<String, CCInstallEngine> runningEPsMapTwo = new HashMap<String, CCInstallEngine>();
			ArrayList<CCInstallEngine> runningEPsList = new ArrayList<CCInstallEngine>();

			String msg11 = "Number of engines/event processors registered in database : ";
			int totalEps1stTime = getTotalEPsInDB();
			maxHeartbeatInterval = getMaxHeartBeatIntervalAmongRunningEPs(runningEPsMapOne, installStatus);

			if (maxHeartbeatInterval == 0) {
				maxHeartbeatInterval = 10000;
			}
			if (totalEps1stTime > 0) {
				System.out.println(msg11 + totalEps1stTime);
			}
			// Wait for maximum/default heartbeat interval + 10 secs, to get the final status update of
			// engines
			try {
				// An interrupted sleep is ignored and counting continues with a shorter wait.
				long timeToSleep = maxHeartbeatInterval + 10000;
				System.out.println("Waiting for " + timeToSleep / 1000L + " seconds to get status update from all engines/event processors....");

				Thread.sleep(timeToSleep);
			} catch (InterruptedException ie) {
			}

			int totalEps2ndTime = getTotalEPsInDB();
			maxHeartbeatInterval = getMaxHeartBeatIntervalAmongRunningEPs(runningEPsMapTwo, installStatus);

			if ((totalEps1stTime <= 0) && (totalEps2ndTime > 0)) {
				System.out.println(msg11 + totalEps2ndTime);
			}

			// Names found in both snapshots are removed from the second map, so the addAll below
			// only adds engines that appeared during the wait.
			for (String epName : runningEPsMapOne.keySet()) {
				CCInstallEngine epFrom2ndMap = (CCInstallEngine) runningEPsMapTwo.get(epName);
				if (epFrom2ndMap != null) {
					long firstCheckin = ((CCInstallEngine) runningEPsMapOne.get(epName)).getLastCheckIn().getTime();
					long secondCheckin = ((CCInstallEngine) runningEPsMapTwo.get(epName)).getLastCheckIn().getTime();
					if (secondCheckin > firstCheckin) {
						runningEPsList.add(epFrom2ndMap);
					}
					runningEPsMapTwo.remove(epName);
				}
			}
			runningEPsList.addAll(runningEPsMapTwo.values());
			noOfCurrentlyRunningEPs = runningEPsList.size();
			installStatus.setStatus(runningEPsList.toString());
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return noOfCurrentlyRunningEPs;
	}

	/**
	 * Counts event processors through the DAO; an error is logged and counted as 0.
	 */
	private int getTotalEPsInDB() {
		int noOfEnginesInDB = 0;
		try {
			noOfEnginesInDB = 	getTenxDAO().getEventProcessors().size();
			logger.info("No of engine in CC_SERVER " + noOfEnginesInDB);
		} catch (Exception e) {
			logger.error("Exception obtaining list of event processors so they could be counted.", e);
		}
		return noOfEnginesInDB;
	}

	/**
	 * Fills the map keyed by engine name, so a later engine with the same name replaces an earlier
	 * one. Returns the largest heartbeat interval seen; on error the status is set and the value
	 * reached so far is returned.
	 */
	private int getMaxHeartBeatIntervalAmongRunningEPs(HashMap runningEPsMap, CCInstallStatus installStatus) {

		int maxHeartbeatInterval = 0;
		try {

			List<Server> eps =getTenxDAO().getEventProcessors();
			for ( Server ep : eps) {
				if (ep.getHeartbeatInterval() > maxHeartbeatInterval) {
					maxHeartbeatInterval = ep.getHeartbeatInterval();
				}
				
				CCInstallEngine temp = new CCInstallEngine(ep.getName(), ep.getHostName(), ep.getLocation(), ep.getLastCheckin(), ep.getHeartbeatInterval());
				runningEPsMap.put(ep.getName(), temp);
			}
		} catch (Exception e) {
			String msg1 = "Exception while getting engines/event processors status from database. " + e.getMessage();
			log(msg1);
			installStatus.setStatus(msg1);
			e.printStackTrace();
		}
		return maxHeartbeatInterval;
	}

	/**
	 * A failed existence check is only a warning and counts as the table being absent.
	 */
	private boolean doesCC61TableExist(Connection conn, String databaseName) {
		String cc61Table = "CC_FILES";
		boolean cc61TableExists = false;
		try {
			cc61TableExists = DB_Config.doesTableExistInDB(conn, cc61Table, databaseName);
		} catch (Throwable e) {
			logger.warn("WARNING ONLY: Unable to check if " + cc61Table + " table exists in DB or not. Msg:" + e.getMessage());
		}
		return cc61TableExists;
	}

	/**
	 * One-line summary of this host, MAC and trimmed location, appended to console and exception
	 * messages.
	 */
	private String getThisInstalltionDetail() {
		String detail = "";
		String location = ConfigMgr.getInstance().getConfigDirAbsolutePath();
		location = getTrimmedLocation(location);
		detail = "This installation has Host name = " + getDefaultHostName() + ", MAC address = " + NetworkUtil.getMacAddress() + ", Location = " + location + ".";
		return detail;
	}

	/**
	 * Mapped means an undeleted engine row with a location and a host or secure host, matched by
	 * name case-insensitively. A null name returns false without a query, and errors give false.
	 */
	private boolean doesEpExistMappedInCCServer(String epName) {
		Connection con = null;
		ResultSet rs = null;
		boolean epExistsMapped = false;
		if (epName == null) {
			return epExistsMapped;
		}
		try {
			con = JDBCService.getInstance().getConnection();
			String selectSQL = "SELECT COUNT(*) FROM CC_SERVER"
					+ " WHERE NODE_TYPE_ID = 0 AND UPPER(NAME) = UPPER(?) AND LOGICALLY_DELETED = 0 AND LOCATION IS NOT NULL AND (HOST_NAME IS NOT NULL OR SECURE_HOST_NAME IS NOT NULL)";

			logger.debug("doesEpExistMappedInCCServer() about to invoke " + selectSQL + " with |" + epName + "| for the only statement variable");
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, epName);
			rs = psmt.executeQuery();
			logger.debug("doesEpExistMappedInCCServer() back from invoking " + selectSQL + " with |" + epName + "| for the only statement variable");
			if ((rs != null) && (rs.next())) {
				int count = rs.getInt(1);
				logger.debug("query returned non null result set and value returned was " + count);
				if (count > 0)
					epExistsMapped = true;
			} else {
				logger.debug("query returned null or no result set");
				epExistsMapped = false;
			}
		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException) {
				}
			}
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
		logger.debug("doesEpExistMappedInCCServer(" + epName + ") returning " + epExistsMapped);
		return epExistsMapped;
	}

	/**
	 * Unmapped means an undeleted engine row whose location, host and secure host are all null; a
	 * null name returns false without a query.
	 */
	private boolean doesEpExistUnmappedInCCServer(String epName) {
		Connection con = null;
		ResultSet rs = null;
		boolean epExistsUnmapped = false;
		if (epName == null) {
			return epExistsUnmapped;
		}
		try {
			con = JDBCService.getInstance().getConnection();
			String selectSQL = "SELECT COUNT(*) FROM CC_SERVER"
					+ " WHERE NODE_TYPE_ID = 0 AND UPPER(NAME) = UPPER(?) AND LOGICALLY_DELETED = 0 AND LOCATION IS NULL AND HOST_NAME IS NULL AND SECURE_HOST_NAME IS NULL";

			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, epName);
			rs = psmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				int count = rs.getInt(1);
				if (count > 0)
					epExistsUnmapped = true;
			} else {
				epExistsUnmapped = false;
			}
		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException) {
				}
			}
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
		return epExistsUnmapped;
	}

	private String getExistingEPDuplicateMsg(String epName) {
		return getExistingRecordDuplicateMsg(epName, 0);
	}

	/**
	 * Looks at any undeleted row of the given type, mapped or not; blank fields show as Unknown,
	 * and "" is returned when no row is found or on error.
	 */
	private String getExistingRecordDuplicateMsg(String epName, int epType) {
		String detail = "";
		Connection con = null;
		ResultSet rs = null;
		try {
			con = JDBCService.getInstance().getConnection();
			String selectSQL = "SELECT LOCATION, HOST_NAME, HW_ADDRESS FROM CC_SERVER"
					+ " WHERE NODE_TYPE_ID = ? AND UPPER(NAME) = UPPER(?) AND LOGICALLY_DELETED = 0";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setInt(1, epType);
			psmt.setString(2, epName);
			rs = psmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				String rowLocation = rs.getString(1);
				String rowHostName = rs.getString(2);
				String rowMACAddress = rs.getString(3);
				logger.info("Existing EP record in CC_SERVER Host: " + rowHostName + ", existing install location: " + rowLocation);
				if ((rowLocation == null) || (rowLocation.trim().length() == 0)) {
					rowLocation = "Unknown";
				}
				if ((rowHostName == null) || (rowHostName.trim().length() == 0)) {
					rowHostName = "Unknown";
				}
				if ((rowMACAddress == null) || (rowMACAddress.trim().length() == 0)) {
					rowMACAddress = "Unknown";
				}
				detail = "Engine name " + epName + " is already used by " + "Host name = " + rowHostName + "," + "MAC Address = " + rowMACAddress + ", Location = " + rowLocation + ".";
			}
		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException) {
				}
			}
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
		return detail;
	}

	/**
	 * Same lookup as getExistingRecordDuplicateMsg for engine rows, formatted as a neutral detail
	 * line instead of a "used by" message.
	 */
	public String getDetailsForEPFromCCServerTable(String epName) {
		String detail = "";
		Connection con = null;
		ResultSet rs = null;
		try {
			con = JDBCService.getInstance().getConnection();
			String selectSQL = "SELECT LOCATION, HOST_NAME, HW_ADDRESS FROM CC_SERVER"
					+ " WHERE NODE_TYPE_ID = 0 AND UPPER(NAME) = UPPER(?) AND LOGICALLY_DELETED = 0";
			PreparedStatement psmt = con.prepareStatement(selectSQL);

			psmt.setString(1, epName);
			rs = psmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				String rowLocation = rs.getString(1);
				String rowHostName = rs.getString(2);
				String rowMACAddress = rs.getString(3);
				logger.info("Existing EP record in CC_SERVER Host: " + rowHostName + ", existing install location: " + rowLocation);
				if ((rowLocation == null) || (rowLocation.trim().length() == 0)) {
					rowLocation = "Unknown";
				}
				if ((rowHostName == null) || (rowHostName.trim().length() == 0)) {
					rowHostName = "Unknown";
				}
				if ((rowMACAddress == null) || (rowMACAddress.trim().length() == 0)) {
					rowMACAddress = "Unknown";
				}
				detail = "Engine name = " + epName + ", Host name = " + rowHostName + ", MAC address = " + rowMACAddress + ", Location = " + rowLocation + ".";
			}
		} catch (Throwable t) {
			logger.warn(t);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException localSQLException) {
				}
			}
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
		return detail;
	}

	/**
	 * The engine row is added first, so CCENTER_NAME is only set if that insert did not end the
	 * process; the two companion rows follow.
	 */
	private void addAllEPRecordsToCCServer(String newEpName) {
		int serverType = 0;
		addServerToDB(newEpName, serverType);
		InstallationInfo.setProperty(InstallationInfo.CCENTER_NAME, newEpName);
		addWebClientServerToDB(newEpName);
		addEventRepositoryServerToDB(newEpName);
	}
	
	/**
	 * Messages go to standard output when Installer.isInstallAnywhereRunning() is true, and to the
	 * debug log otherwise.
	 */
	private void log(String s) {
		if (Installer.isInstallAnywhereRunning()) {
			System.out.println(s);
		} else {
			logger.debug(s);
		}
	}

	/**
	 * Null is ignored; otherwise the text goes to standard error when
	 * Installer.isInstallAnywhereRunning() is true, and to the error log otherwise.
	 */
	private void err(Object o) {
		if (o == null) {
			return;
		}

		if (Installer.isInstallAnywhereRunning()) {
			System.err.println(o.toString());
		} else {
			logger.error(o.toString());
		}
	}
}

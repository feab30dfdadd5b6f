/*
 * Configures the event processor (engine) name of an install and keeps the CC_SERVER and
 * CC_CLUSTER tables, the CCEngineService.xml service file and InstallationInfo in step with it.
 * The name comes from the first command-line argument or from an interactive console loop. Both
 * paths check the tables for the same name held by another host, folder or MAC address, and for
 * imported rows that still lack a location. Both then reach updateService, which edits the XML,
 * creates or renames the engine row and its _web_client and _event_repository rows, and records
 * the name. Public helpers also test port and name clashes and count event processors whose
 * heartbeat advances.
 */
package com.obbenor.scc.agent;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.generated.Server;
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
import com.obbenor.scc.agent.server.SequenceGenerator;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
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
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Each instance fixes the host name, OS name and version once, in the constructor. The message
 * fields dupMessageForNameUpdateInDB, dupMessageForConsoleEpNameConfig and statusMessage keep the
 * text of whichever check last wrote them, so read them right after the check whose result they
 * explain.
 */
public class CCNameConfigurator
{

	/**
	 * Key used both as a JVM system property in initEngineNameAndServerManager and as a web
	 * container property in updateWebAppServerProperties, so both carry the engine name under the
	 * same key.
	 */
	public static final String CC_SERVER_NAME = "cc.server.name";

	public static final String CC_CLUSTER_NAME = "cc.cluster.name";
	
	/**
	 * Doubles as the default cluster name (defaultClusterName) and as the name of placeholder
	 * engine rows that deleteInvalidCCEngineEntry removes when they have no location or host.
	 */
	public static final String NAME_UNDEFINED = "Undefined";
	
	/**
	 * Stands in for a blank LOCATION, HOST_NAME or HW_ADDRESS read from CC_SERVER, so string
	 * concatenation and comparison never meet null.
	 */
	private static final String UNKNOWN = "Unknown";

	/**
	 * Prefix for console prompts and log lines. It is a mutable public static, so other code can
	 * change the wording that every message here uses.
	 */
	public static String EP_NAME = "Event Processor (engine) name ";

	private static final Logger logger = Logger.Factory
			.getLogger(CCNameConfigurator.class);

	public static final String LINE_SEP = Constants.LINE_SEP;

	/**
	 * Looked up first as a files-table entry under the services directory and only then as a disk
	 * file at the same path.
	 */
	public static final String ENGINE_CONFIG_FILE = "CCEngineService.xml";

	/**
	 * Written by readConfigFile and again by saveToDiskOrDB before use; saveToDiskOrDB writes to
	 * this path when the files table has no entry.
	 */
	private String fullPathToConfigFile = null;

	/**
	 * Names longer than this are cut, not rejected: "ENGINENAME12" becomes "ENGINENAME" in both
	 * install(String[]) and readAgentName.
	 */
	private static int MAX_LENGTH_ENGINE_NAME = 10;
	/**
	 * Locations longer than this are cut to MAX_LENGTH_LOCATION - 2 characters by
	 * getTrimmedLocation before they are stored or compared.
	 */
	private static int MAX_LENGTH_LOCATION = 100;
	
	/**
	 * Host name written to HOST_NAME, SECURE_HOST_NAME and DESCRIPTION, and used in the duplicate
	 * and exact-match checks; it is set once in the constructor.
	 */
	private String detaultHostName = null;

	/**
	 * Stored in SERVER_OS whenever a CC_SERVER row is inserted or updated by this class.
	 */
	private String epOSName = null;

	/**
	 * Stored in SERVER_VERSION on insert and update; it is built from Version.getVersionLessIfix()
	 * in the constructor.
	 */
	private String epVersion = null;

	/**
	 * Set only by isPortDup when a clash is found and read through getStatusMessage. Nothing in
	 * this class clears it, so it keeps the text of the last clash.
	 */
	private String statusMessage = null;	

	/**
	 * The engine.hostname system property overrides host lookup. A value that fails
	 * NetworkUtil.isValidAddress is only warned about and is still used.
	 */
	public CCNameConfigurator()
	{
		if (System.getProperty("engine.hostname") != null)
		{
			this.detaultHostName = System.getProperty("engine.hostname");
			if (!NetworkUtil.isValidAddress(this.detaultHostName))
			{
				logger.warn("engine.hostname is not a valid host name");
			}
		} else
		{
			this.detaultHostName = getHostname();
		}

		this.epOSName = System.getProperty("os.name");
		// Appending "" turns the formatted version into a String for the SERVER_VERSION column.
		this.epVersion = Version.getFormattedVersion(Version
				.getVersionLessIfix())
				+ "";
	}

	/**
	 * Public entry for host lookup; it uses the fully qualified variant first.
	 */
	public static String getHostname()
	{
		return getHostnameFQN();
	}
	   /**
	    * Tries NetworkUtil.getValidHostName and falls back to getLocalHostname when that gives
	    * null. The "Unknown host" start value is always overwritten, so null from both calls
	    * yields null.
	    */
	   private static String getHostnameFQN()
	   {
	      String hostName = "Unknown host";

	          hostName = NetworkUtil.getValidHostName();
	          if (hostName == null) {
	              logger.warn("NetworkUtil.getValidHostName() returned null and so using  NetworkUtil.getLocalHostname()");
	              hostName = NetworkUtil.getLocalHostname();
	          }
	      
	      return hostName;
	   }
	   /**
	    * Same two lookups in the reverse order. getExistingNameForLocalHostname uses it as the
	    * second attempt when the fully qualified name finds no row.
	    */
	   private static String getHostnameLH()
	   {
	      String hostName = "Unknown host";

	          hostName = NetworkUtil.getLocalHostname();
	          if (hostName == null) {
	              logger.warn("NetworkUtil.getLocalHostname() returned null and so using  NetworkUtil.getValidHostName()");
	              hostName = NetworkUtil.getValidHostName();
	          }
	      
	      return hostName;
	   }
	
	public String getDefaultHostName()
	{
		return this.detaultHostName;
	}

	/**
	 * Default shown in the console prompt when InstallationInfo holds no earlier name: "Director"
	 * on the admin center, otherwise "CCenter".
	 */
	public String getDefaultName()
	{
		if (SCCAgentContext.isAdminCenter())
		{
			return "Director";
		}

		return "CCenter";
	}

	/**
	 * With an argument, args[0] is taken as the engine name without prompting; with none, the
	 * interactive path runs.
	 */
	public static void main(String[] args) throws Exception
	{
		CCNameConfigurator installer = new CCNameConfigurator();
		installer.install(args);
	}

	/**
	 * Non-interactive path. It first deletes the placeholder "Undefined" row so that it does not
	 * show up as an unmapped imported engine. When InstallationInfo already holds a name that is
	 * mapped in CC_SERVER, that name is registered with initEngineNameAndServerManager before
	 * updateService renames or refreshes its rows.
	 */
	public void install(String[] args) throws Exception
	{
		InstallUtil.logTitle(logger, EP_NAME + " configuration");
		String newEngineName = null;

		if ((null != args) && (args.length > 0) && (args[0] != null))
		{
			// Only args[0] is read; any further arguments are ignored.
			logger
					.info(EP_NAME + " provided = " + args[0]);

			//If there is a name that is more than 10 chars truncate it before configuring.
			if (args[0].length() > MAX_LENGTH_ENGINE_NAME) {
				// Example: "PRODENGINE7" has 11 characters and becomes "PRODENGINE".
				newEngineName = args[0].substring(0, MAX_LENGTH_ENGINE_NAME);
				logger.info("Truncated " + EP_NAME + newEngineName);
			} else {
				newEngineName = args[0];
			}

			// deleting any invalid entry that may exist in CC_SERVER table
			deleteInvalidCCEngineEntry();

			// Stays null when InstallationInfo does not mark the name step as done, so a fresh
			// install skips the mapping check that follows.
			String epNameFromInstallationInfo = null;
			if (hasEngineNameConfiguredInThisLocation())
			{
				epNameFromInstallationInfo = getExistingNameFromFileSystem();
			}

			boolean epExistsMappedInCCServer = false;
			
			// The blank-name test stops a whitespace name read from InstallationInfo from being
			// looked up in CC_SERVER.
			if (hasEngineNameConfiguredInThisLocation() && (epNameFromInstallationInfo != null)
					&& (epNameFromInstallationInfo.trim().length() > 0))
			{
				epExistsMappedInCCServer = doesEpExistMappedInCCServer(epNameFromInstallationInfo);
				if (epExistsMappedInCCServer)
				{
					logger.info("Setting cc.server.name to " + epNameFromInstallationInfo);
					// Sets the cc.server.name system property and, if no ServerManager exists yet,
					// creates one for the old name.
					initEngineNameAndServerManager(epNameFromInstallationInfo);
				}
			}
			
			// False here makes createOrUpdateEngineInDB throw a RuntimeException when the stored
			// row for the name does not match this host, folder and MAC exactly, unless
			// InstallationInfo marks a moved configuration; configCC must then be run
			// interactively.
			boolean installerVerifiedInfoChanged = false;
			logger.info("The installer didn't verify if info for ep name was changed");
			updateService(newEngineName, installerVerifiedInfoChanged);
		} else
		/**
		 * Else state when the args was not presented.
		 */
		{
			logger
					.info("No " + EP_NAME + " provided ... Command line config");

			// Interactive path that asks the user and confirms before writing anything.
			install();
		}

	}

	/**
	 * Interactive flow. It reads the old name, which is null under FORCE_CONFIG_STEPS, and tests
	 * whether that name is mapped, valid and an exact match. It then lists imported engines still
	 * lacking a location and decides whether to prompt for a new name. If the user keeps the old
	 * name, the rows are refreshed with that name but the XML file is not rewritten.
	 */
	private void install() throws Exception
	{
		String oldEngineName = null;
		String newEngineName = null;
		boolean continueInstall = true;

		boolean infoSaysNameConfigured = hasEngineNameConfiguredInThisLocation();

		if (infoSaysNameConfigured)
		{
			oldEngineName = getExistingNameFromFileSystem();
			logger.info("CCNameConfigurator.install() - old EP Name: " + oldEngineName);
		}
		
		// Returns false for a null name, so a fresh install counts as not mapped.
		boolean oldEpNameMappedInCCServer = doesEpExistMappedInCCServer(oldEngineName);
		
		// Example: "my-ep" fails the alphanumeric test, so this is true and the user is told to
		// reconfigure; a null name is never flagged.
		boolean oldEngineNameInvalid = (oldEngineName != null && !isAlphaNumeric(oldEngineName));
		// deleting any invalid entry that may exist in CC_SERVER table
		deleteInvalidCCEngineEntry();
		
		// Imported engine rows whose location and host columns are all null. The placeholder was
		// removed just before this, so it is not listed.
		List<String> unmappedEps = getAllEpsWithNullLocationAndHost();
		StringBuffer epList = new StringBuffer();
		for (String ep : unmappedEps)
		{
			epList.append(ep + ",");
		}
		// Comma-joined list without a trailing comma: ["EPA","EPB"] gives "EPA,EPB"; an empty list
		// leaves "".
		String unmappedEPString = "";
		if (epList.length() > 0)
			unmappedEPString = epList.substring(0,epList.length() - 1);

		// Counts as configured only if both the local record and a mapped CC_SERVER row agree.
		boolean alreadyConfigured = (infoSaysNameConfigured && oldEpNameMappedInCCServer);
		
		logger.info("CCNameConfigurator.install() - installationInfo has EP configured: " + infoSaysNameConfigured);
		logger.info("CCNameConfigurator.install() - installationInfo has EP name: " + oldEngineName);
		logger.info("CCNameConfigurator.install() - EP Name mapped in CC_SERVER: " + oldEpNameMappedInCCServer);
		logger.info("CCNameConfigurator.install() - Exact match in CC_SERVER: " + isThereAnExactMatchInCCServer(oldEngineName));
		logger.info("CCNameConfigurator.install() - unmapped EPs: " + unmappedEPString);
	
		if (alreadyConfigured)
		{
			// A mapped row at a different host, folder or MAC cannot be kept silently: the user is
			// warned and sent to the prompt.
			if (!(isThereAnExactMatchInCCServer(oldEngineName)))
			{
				displayPossibleWrongEngineMsg(oldEngineName);
				continueInstall = true;
			} else 
				continueInstall = overrideName(oldEngineName);
		} 
		else
		{
			// The invalid-name and unmapped-engine messages only explain why a prompt follows;
			// continueInstall is already true on this branch.
			if (oldEngineNameInvalid)
			{
				displayInvalidOldEngineMsg();
				continueInstall = true;
			}
			if (unmappedEps.size() > 0)
			{
				displayEPMappingMsg(unmappedEPString);
				continueInstall = true;
			}
		}
		
		
		// True because the console path has the user confirm any mismatch, so
		// createOrUpdateEngineInDB skips its exact-match refusal.
		boolean infoChangedVerified = true;
		logger.info("configCC did verify if info for ep name has changed");
		if (continueInstall)
		{
			newEngineName = readAgentName();
			updateService(newEngineName, infoChangedVerified);
		} else
		{
			// newEngineName is never assigned before this branch, so the old name is reused and
			// createOrUpdateEngineInDB takes its same-name path, which refreshes host, location
			// and MAC.
			if (newEngineName == null)
				newEngineName = oldEngineName;
			
			createOrUpdateEngineInDB(newEngineName, oldEngineName, infoChangedVerified);
			InstallationInfo
					.setDone(InstallationInfo.AGENT_NAME_INSTALLED);
			String msg1 = EP_NAME + " has been successfully configured ...";
			System.out.println(Constants.LINE_SEP + msg1);
			logger.info(msg1);
			InstallationInfo.setProperty(
					InstallationInfo.CCENTER_NAME, newEngineName);
		}			

	}
	
	/**
	 * Accepts only non-blank names made of ASCII letters and digits. Example: "EP01" is true, "EP
	 * 01" and "ep_1" are false, and null or "   " is false.
	 */
	public boolean isAlphaNumeric(String epName)
	{
		if ((epName != null) && (epName.trim().length() > 0))
		{
			String lettersAndNumbers = "^[a-zA-Z0-9]*$";
			if (epName.matches(lettersAndNumbers))
				return true;
			return false;
		}
		return false;
	}

	/**
	 * Loops until the user confirms with Y and every check passes; each failed check sets ans back
	 * to "N" and re-prompts. A blank entry takes the bracketed default, which is the stored name
	 * or getDefaultName. Names must be alphanumeric and are cut to MAX_LENGTH_ENGINE_NAME. A
	 * rename is refused while the new name is mapped elsewhere or imported engines remain
	 * unmapped. A first name must be one of the unmapped imported names whenever any exist.
	 */
	public String readAgentName()
	{
		logger.info("Reading " + EP_NAME + " from console ...");

		String ans = "N";
		String lAgentName = null;
		String promptName = getDefaultName();
		// Null under FORCE_CONFIG_STEPS, so a forced reconfiguration prompts with the default name
		// instead of the stored one.
		String existingName = getExistingNameFromFileSystem();

		if ((existingName != null) && (existingName.length() > 0))
		{
			promptName = existingName;
		}

		while ((ans.toUpperCase()).equals("N"))
		{
			InstallUtil.p("");
			InstallUtil
					.prompt("Provide a 10 character "	+ EP_NAME + "[" + promptName + "] : ");
			// The raw line is used as typed; only the emptiness test trims it, so "  EP1" fails
			// the alphanumeric test.
			lAgentName = InstallUtil.readString();

			if (null == lAgentName || lAgentName.trim().equals(""))
			{
				lAgentName = promptName;
			}

			// ans is still "N" here, so continue re-prompts.
			if (!isAlphaNumeric(lAgentName))
			{
				InstallUtil.p("You can only use letters and numbers...");
				continue;
			}

			logger.info(EP_NAME + " read from console ..." + lAgentName);
			// Truncation runs after validation and before the confirmation prompt, so the user
			// confirms the shortened name.
			if (lAgentName.length() > MAX_LENGTH_ENGINE_NAME) {
				//If there is a name that is more than 10 chars truncate it before configuring.
				lAgentName = lAgentName.substring(0, MAX_LENGTH_ENGINE_NAME);
				logger.info("Truncated " + EP_NAME + " read from console ..." + lAgentName);
			}
			// add another newline
			InstallUtil.p(LINE_SEP + LINE_SEP
					+ "You provided the following " + EP_NAME + ":");
			InstallUtil.p(EP_NAME + " is '" + lAgentName
					+ "'");
			ans = InstallUtil.promptAreValueEnteredCorrect();
			if ((ans.toUpperCase()).equals("Y")) {
				//check if an install(exist in CC_SERVER) with same name already exists at a different location

				String oldEpNameFromInstallationInfo = getExistingNameFromFileSystem();
				String newEpNameFromPrompt = lAgentName;

				if ((oldEpNameFromInstallationInfo != null)
						&& (oldEpNameFromInstallationInfo.trim().length() != 0)) {

					// Case-insensitive, so "EP1" to "ep1" is not treated as a rename.
					boolean rename = !oldEpNameFromInstallationInfo.trim().equalsIgnoreCase(newEpNameFromPrompt.trim());
					
					if (rename)
					{
						//if rename then all old eps have to configured
						if (doesEpExistMappedInCCServer(newEpNameFromPrompt))
						{
							displayRenameDupEngineNameMsg(oldEpNameFromInstallationInfo, newEpNameFromPrompt);
							ans = "N";
							continue;
						}
						
						// A rename waits until every imported engine row has been claimed by an
						// install.
						List<String> eps = getAllEpsWithNullLocationAndHost();
						if (!eps.isEmpty())
						{
							displayRenameNotPossibleUntilAllEpsMappedMsg(eps);
							ans = "N";
							continue;
						}
					} else
					{
						String userInput = "N";
						// Same name, but the mapped row records another host, folder or MAC: the
						// user chooses between taking the row over and picking another name.
						if (doesEpExistMappedInCCServer(newEpNameFromPrompt) && !(isThereAnExactMatchInCCServer(newEpNameFromPrompt)))
						{
							ans = "N";
							// Answers other than Y or N re-prompt without confirmation. Only a
							// confirmed answer ends the loop, and userInput keeps the choice that
							// was confirmed.
							while (!ans.equalsIgnoreCase("Y"))
							{
								InstallUtil.p("");
								InstallUtil.p("The information we have for the Engine name you specified is not an exact match.");
								InstallUtil.p("");
								InstallUtil.p(getExistingEPDuplicateMsg(newEpNameFromPrompt));
								InstallUtil.p("");
								
								InstallUtil.p(getThisInstalltionDetail());
								InstallUtil.p("");
								
								InstallUtil
							.prompt("Do you want to reset the host, MAC address, and location for the existing EP " + oldEpNameFromInstallationInfo + "? (Y/N)");
								
								userInput = InstallUtil.readString();
								if (userInput.compareToIgnoreCase("Y") == 0
										|| userInput.compareToIgnoreCase("N") == 0)
									ans = InstallUtil
											.promptAreYouSure();
							}
							
							if (userInput.equalsIgnoreCase("Y"))
							{
								ans = "Y";
								// Rewrites LOCATION, HOST_NAME, SECURE_HOST_NAME and HW_ADDRESS of
								// the existing row with this install's values; ans stays "Y", so
								// the outer loop ends.
								updateEpLocation(newEpNameFromPrompt);
							}
							else {
								displayEpNameAlreadyInUseMsg(newEpNameFromPrompt);
								ans = "N";
							}
						}
					}
				} else // no EP name configured for this install yet
				{

					logger.info("Checking for duplicate....");
					// With no stored name, any mapped row with this name belongs to another
					// install.
					if (doesEpExistMappedInCCServer(newEpNameFromPrompt))
					{
						displayEpNameAlreadyInUseMsg(newEpNameFromPrompt);
						ans = "N";
						continue;
					}

					logger.info("Checking for unmapped EPs from an import....");
					List<String> eps = getAllEpsWithNullLocationAndHost();
					// With imported rows waiting, only one of their names is accepted. contains is
					// case-sensitive: with ["EPA"], typing "EPA" passes but "epa" is re-prompted.
					if (newEpNameFromPrompt != null && !eps.isEmpty() && !eps.contains(newEpNameFromPrompt))
					{
						StringBuffer epList = new StringBuffer();
						for (String ep : eps)
						{
							epList.append(ep + ",");
						}
						// eps is non-empty here, so dropping the last character removes the
						// trailing comma.
						displayEPMappingMsg(epList.substring(0,epList.length() - 1));
						ans = "N";
						continue;
					} 
				}

			}
		}

		// Returns the confirmed name, which is at most MAX_LENGTH_ENGINE_NAME characters and
		// alphanumeric.
		return lAgentName;
	}
	
	public String getEpInstalledWithSameNameAtDiffLocationMsg(String epName)
	{
		String msg1 = "There is an IBM Control Center event processor (engine) that is installed with same name (" + epName + ") at a different location.";
		return msg1;
	}
	
	public String getCannotRenameWhenInstallationHasUnmappedEpsMsg()
	{
		String msg1 = "You cannot rename an IBM Control Center event processor (engine) until all imported EPs are installed.";
		return msg1;
	}
	
	/**
	 * Prints why the rename is refused, the CC_SERVER host, MAC and location holding the new name,
	 * and this install's own host, MAC and location, so the user can compare them.
	 */
	private void displayRenameDupEngineNameMsg(String oldName, String newName)
	{
		String msg1 = getEpInstalledWithSameNameAtDiffLocationMsg(newName);
		InstallUtil.p(LINE_SEP + msg1);
		InstallUtil.p(LINE_SEP + getExistingEPDuplicateMsg(newName));
		InstallUtil.p(LINE_SEP + getThisInstalltionDetail());
		
		String msg2 =
				"The current name of the IBM Control Center event processor (engine) cannot be renamed the same name as the existing IBM Control Center engine installed at a different location.";
		InstallUtil.p(LINE_SEP + msg2);
		
		String msg3 = "Provide a different IBM Control Center event processor (engine) name.";
		InstallUtil.p(LINE_SEP + msg3 + LINE_SEP);
	}
	
	
	
	/**
	 * Lists the unmapped imported names so the user knows which installs must run first.
	 */
	private void displayRenameNotPossibleUntilAllEpsMappedMsg(List<String> unmappedEps)
	{
		String msg1 = getCannotRenameWhenInstallationHasUnmappedEpsMsg();
		InstallUtil.p(LINE_SEP + msg1);
		InstallUtil.p(LINE_SEP + "The event processors that need to be installed: " + getAllUnmappedEPString(unmappedEps));
		
		InstallUtil.p(LINE_SEP + getThisInstalltionDetail());
		
		String msg2 =
				"The current name of the IBM Control Center event processor (engine) cannot be renamed when there are still imported event processors that have not been installed.";
		InstallUtil.p(LINE_SEP + msg2);
		
		String msg3 = "Provide a different IBM Control Center event processor (engine) name.";
		InstallUtil.p(LINE_SEP + msg3 + LINE_SEP);
	}
	
	/**
	 * Expects a comma-joined list of names as built by the callers.
	 */
	private void displayEPMappingMsg(String unmappedNames)
	{
		String msg1 = "There are imported IBM Control Center event processor (engine) names that need to be used before you assign a new name to an IBM Control Center event processor (engine).";
		InstallUtil.p(LINE_SEP + msg1);
		
		String msg2 = "Select one of the following names: " + unmappedNames;
		InstallUtil.p(LINE_SEP + msg2 + LINE_SEP);
	}
	
	private void displayInvalidOldEngineMsg()
	{
		String msg1 = "The existing IBM Control Center event processor (engine) name contains non-alphanumeric characters. The event processor must be reconfigured with alphanumeric characters only.";
		InstallUtil.p(LINE_SEP + msg1 + LINE_SEP);
	}
	
	/**
	 * Warning only; the caller still goes on to prompt for a name.
	 */
	private void displayPossibleWrongEngineMsg(String epName)
	{
		String msg1 = "The information for the IBM Control Center event processor (engine) name (" + epName
		+ ") does not match this installation exactly so you will need to confirm it.";
		InstallUtil.p(LINE_SEP + msg1 + LINE_SEP);
	}
	
	/**
	 * Shows both the clashing row and this install's details so the user can see which host holds
	 * the name.
	 */
	private void displayEpNameAlreadyInUseMsg(String newName)
	{
		String msg1 = "There is an IBM Control Center event processor (engine) that is already installed with same name (" + newName + ")";
		InstallUtil.p(LINE_SEP + msg1);
		InstallUtil.p(LINE_SEP + getExistingEPDuplicateMsg(newName));
		InstallUtil.p(LINE_SEP + getThisInstalltionDetail());
		
		String msg2 =
				"The name of the IBM Control Center event processor (engine) cannot be named the same name as an existing IBM Control Center engine.";
		InstallUtil.p(LINE_SEP + msg2);
		
		String msg3 = "Provide a different IBM Control Center event processor (engine) name.";
		InstallUtil.p(LINE_SEP + msg3 + LINE_SEP);
	}
	
	/**
	 * Order matters. The XML is read and edited in memory first, then the database is updated, and
	 * only then is the file saved. A RuntimeException from createOrUpdateEngineInDB therefore
	 * leaves the config file unchanged. The old name is read from InstallationInfo before
	 * CCENTER_NAME is overwritten at the end.
	 */
	private void updateService(String newEngineName, boolean infoChangeVerified) throws Exception
	{
		logger.info("Configuring " + EP_NAME + " ..."
				+ newEngineName);
		String xml = readConfigFile();
		Document doc = updateServiceXml(xml, newEngineName);
		logger.info("Saving config file ...");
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
	 * Reads the InstallationInfo step flag; it does not check CC_SERVER.
	 */
	private boolean hasEngineNameConfiguredInThisLocation()
	{
		return InstallationInfo.isDone(InstallationInfo.AGENT_NAME_INSTALLED);
	}

	/**
	 * Returns true to ask for a new name. Under FORCE_CONFIG_STEPS it returns true without asking;
	 * otherwise the user must answer Y or N and then confirm.
	 */
	private boolean overrideName(String epName)
	{
		boolean override = false;
		InstallUtil.BL();
		InstallUtil.p(EP_NAME + "(" + epName
				+ ") was assigned for this install.");
		InstallUtil.BL();

		if (InstallationInfo
				.isTrue(InstallationInfo.FORCE_CONFIG_STEPS))
		{
			InstallUtil.p("Because this is an imported configuration, the existing event processor name must be reviewed and reconfigured.");
			InstallUtil.BL();
			override = true;
		} else
		/**
		 * Default case
		 */
		{
			String ans = "N";
			String userInput = "N";
			// Non Y/N answers re-prompt; the loop ends only when promptAreYouSure returns Y, and
			// userInput then holds the confirmed answer.
			while (!(ans.equalsIgnoreCase("Y")))
			{
				InstallUtil
						.prompt("Do you want to define a new name for this event processor (engine)? (Y/N)");
				userInput = InstallUtil.readString();
				if (userInput.compareToIgnoreCase("Y") == 0
						|| userInput.compareToIgnoreCase("N") == 0)
					ans = InstallUtil.promptAreYouSure();
			}

			if (userInput.equalsIgnoreCase("Y"))
			{
				override = true;
			} else
				override = false;
		}

		return override;
	}

	/**
	 * Joins the services root from ConfigMgr and the file name with the platform separator.
	 */
	private String getPath(String fileName)
	{
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String servicesDir = configMgr.getServicesDirRoot();
		return servicesDir + File.separator + fileName;
	}
	
	/**
	 * Services root alone; the files table keys entries by this directory plus the file name.
	 */
	private String getPath()
	{
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String servicesDir = configMgr.getServicesDirRoot();
		return servicesDir;
	}

	/**
	 * Prefers the content stored in the files table. When that is absent it reads the disk file,
	 * generating it with EngineServiceConfigGenerator when missing. If the file still does not
	 * exist it logs and calls InstallUtil.halt with ENGINE_NAME_CONFIG_FILE_NOT_FOUND.
	 */
	private String readConfigFile() throws Exception
	{
		File configFile = null;
		fullPathToConfigFile = getPath(ENGINE_CONFIG_FILE);

		// A non-null result skips the disk entirely, even when a file also exists at
		// fullPathToConfigFile.
		String serviceXML = FilesTableAdapter.getInstance().findContentByPathAndName(getPath(), ENGINE_CONFIG_FILE);
		if (null == serviceXML) {
			configFile = new File(fullPathToConfigFile);

			if (configFile.exists()) {
				serviceXML = readConfigDefFromFileSystem(serviceXML, configFile);
			}
			else {
				// Creates the file at the services path; the existence check is repeated to see
				// whether generation produced it.
				EngineServiceConfigGenerator.generate();
				configFile = new File(fullPathToConfigFile);
				if (configFile.exists()) {
					serviceXML = readConfigDefFromFileSystem(serviceXML, configFile);
				}
				else {
					String errMsg = "Engine configuration file " + ENGINE_CONFIG_FILE
										+ " not found";
					errMsg = errMsg + Constants.LINE_SEP;
					errMsg = errMsg + "Error code : " + " InstallErrorCodeList."
								+ InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_NOT_FOUND;
					logger.error(errMsg);
					InstallUtil.halt(errMsg, null, InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_NOT_FOUND);
				}
			}
		}
		return serviceXML;
	}

  /**
   * The incoming serviceXML value is replaced by the file content. Empty or whitespace-only
   * content halts with ENGINE_NAME_CONFIG_FILE_EMPTY, and an IOException halts with
   * ENGINE_NAME_IO_ERROR_WHILE_READING_CONFIG_FILE.
   */
  private String readConfigDefFromFileSystem(String serviceXML, File configFile) {

     try {
       serviceXML = FileUtil.readFile(configFile).toString();
        if (null == serviceXML || serviceXML.trim().equals("")) {
          String errMsg = "Content of "
               + "Engine Configuration file" + " is empty";
           errMsg = errMsg + Constants.LINE_SEP;
           errMsg = errMsg + "Error Code : InstallErrorCodeList."
               + InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_EMPTY;
          logger.error(errMsg);
          InstallUtil.halt(errMsg, null,
               InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_EMPTY);
        }
     } catch (IOException e) {
       String errMsg = "IO Error while reading engine configuration file";
       errMsg = errMsg + Constants.LINE_SEP;
       errMsg = errMsg + "Error Code : InstallErrorCodeList."
               + InstallErrorCodeList.ENGINE_NAME_IO_ERROR_WHILE_READING_CONFIG_FILE;
       logger.error(errMsg);
       InstallUtil.halt(errMsg, e, InstallErrorCodeList.ENGINE_NAME_IO_ERROR_WHILE_READING_CONFIG_FILE);
     }
     return serviceXML;
  }


	/**
	 * Parses the XML and replaces the text of the first /service/serviceName node. Example:
	 * <service><serviceName>OLD</serviceName></service> with "EP1" becomes
	 * <service><serviceName>EP1</serviceName></service>. A missing node halts with
	 * ENGINE_NAME_SERVICE_NAME_ELEMENT_NOT_FOUND.
	 */
	private Document updateServiceXml(String argXml, String engineName)
			throws Exception
	{
		logger.info("Updating config service file...");
		Document configuration = XMLUtil.getDocument(argXml);

		CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
		
		Node oldAgentName = xpathHelper.getNode("/service/serviceName", configuration);

		if (null == oldAgentName)
		{
			String errMsg6 = new StringBuilder().append("Unable to configure ")
					.append(EP_NAME).append(" ...").append(LINE_SEP)
					.append("Element( ").append("/service/serviceName").append(")").append(" not found.").toString();

			errMsg6 = errMsg6 + Constants.LINE_SEP;
			errMsg6 = errMsg6 + "Error Code : InstallErrorCodeList."
				   + InstallErrorCodeList.ENGINE_NAME_SERVICE_NAME_ELEMENT_NOT_FOUND;
			logger.error(errMsg6);
			InstallUtil
					.halt(
							errMsg6,
							null, InstallErrorCodeList.ENGINE_NAME_SERVICE_NAME_ELEMENT_NOT_FOUND);
		} else
		{
			// Set new value
			oldAgentName.setTextContent(engineName);
		}

		return configuration;
	}

	/**
	 * Writes back to wherever the content lives now. If the files table has an entry, it is
	 * updated with the serialized document; otherwise the disk file is overwritten. The writer is
	 * closed in finally even if XMLUtil.write throws.
	 */
	private void saveToDiskOrDB(Document doc) throws Exception
	{
		fullPathToConfigFile = getPath(ENGINE_CONFIG_FILE);

		String serviceXML = FilesTableAdapter.getInstance().findContentByPathAndName(getPath(), ENGINE_CONFIG_FILE);
		if (serviceXML != null) {
			final CCFile configObject = new CCFileImpl(getPath(), ENGINE_CONFIG_FILE, // filename
					XMLUtil.documentToString(doc));              // content
			FilesTableAdapter.getInstance().update(configObject);
		} else {
			FileWriter fileWriter = new FileWriter(this.fullPathToConfigFile);
			try {
				XMLUtil.write(fileWriter, doc);
			} finally {
				fileWriter.close();
			}
		}

	}

	/**
	 * Reads CCENTER_NAME from InstallationInfo, not from a file. It returns null under
	 * FORCE_CONFIG_STEPS so forced imports act as if no name were set, and returns null after
	 * logging when reading fails.
	 */
	private String getExistingNameFromFileSystem()
	{

		String existingName = null;

		if (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS))
		{
			return existingName;
		}

		try
		{
			existingName = InstallationInfo
					.getProperty(InstallationInfo.CCENTER_NAME);
		} catch (Exception e)
		{
			logger.warn(e);
			logger.warn("Unable to retrieve existing " + EP_NAME + ".");
		}

		return existingName;
	}

	/**
	 * True only when exactly one CC_CLUSTER row has this name. A count of 0, of 2 or more, or a
	 * query failure all give false.
	 */
	private boolean doesEpExistInCluster(String clusterName)
	{

		Connection con = null;
		ResultSet rs = null;
		boolean epExists = false;

		try
		{
			con = JDBCService.getInstance().getConnection();

			String selectSQL = "SELECT COUNT(*) FROM CC_CLUSTER WHERE NAME = ?";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, clusterName);
			
			rs = psmt.executeQuery();
			if (rs != null && rs.next())
			{
				int count = rs.getInt(1);
				if (count == 1)
				{
					epExists = true;
				}
			} else
			{
				epExists = false;
			}
		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}

			if (con != null)
			{
				JDBCService.getInstance().freeConnection(con);
			}
		}

		return epExists;
	}
	
	/**
	 * Example: a 120-character path is stored as its first 98 characters; a path of exactly 100
	 * characters is kept whole.
	 */
	private static String getTrimmedLocation(String location) {
		// If the path is too long then store the first 98 characters.
		if (location != null && location.length() > MAX_LENGTH_LOCATION) {
			location = location.substring(0, MAX_LENGTH_LOCATION - 2);
		}
		
		return location;
	}
	
	/**
	 * Takes over the mapped engine row with this name (case-insensitive, NODE_TYPE_ID 0). It sets
	 * location, both host name columns and MAC to this install's values. It logs
	 * dupMessageForConsoleEpNameConfig as left by the last duplicate check. Failures are logged
	 * and not rethrown.
	 */
	public void updateEpLocation(String epName)
	{
		Connection con = null;
		String location =  ConfigMgr.getInstance().getConfigDirAbsolutePath();
		location = getTrimmedLocation(location);
		String hostName = getDefaultHostName();
		String hwAddress = NetworkUtil.getMacAddress();
		logger.info(dupMessageForConsoleEpNameConfig);
		logger.info("Instead of giving a new EP name, user chose to update EP " + epName + 
				"'s location, hostName, and MAC address to " + location + ", " +
				hostName + ", and " + hwAddress + ", respectively" );
		try
		{
			con = JDBCService.getInstance()
					.getConnection();
			String updateSQL = "UPDATE CC_SERVER SET LOCATION=?, HOST_NAME=?, SECURE_HOST_NAME=?, HW_ADDRESS=? " +
					"WHERE NODE_TYPE_ID = 0 AND UPPER(NAME) = UPPER(?)" ;
			PreparedStatement psmt = con
					.prepareStatement(updateSQL);
			psmt.setString(1, location);
			psmt.setString(2, hostName);
			psmt.setString(3, hostName);
			psmt.setString(4, hwAddress);
			psmt.setString(5, epName);
			psmt.executeUpdate();	
			logger.info("Update completed successfully");
		} catch (Throwable t)
		{
			t.printStackTrace();
			logger.warn(t);
		} finally
		{
			if (con != null)
			{
				JDBCService.getInstance().freeConnection(con);
			}
		}	
	}
	
	/**
	 * Written only by isDuplicateEngine(String), which clears it on entry, so it is empty unless
	 * that call found a duplicate.
	 */
	String dupMessageForNameUpdateInDB = "";
	
	/**
	 * Opens a connection, resolves this host and trimmed location, and delegates to the
	 * four-argument check. Any failure is logged and reported as not duplicate, and the connection
	 * is freed in finally.
	 */
	public boolean isDuplicateEngine(String epName) {
		dupMessageForNameUpdateInDB = "";
		boolean duplicate = false;
		Connection con = null;		
		String location =  ConfigMgr.getInstance().getConfigDirAbsolutePath();
		location = getTrimmedLocation(location);
		
		String hostName = getDefaultHostName();
		String msg2 = "Current Host: " + hostName + ", current install location:" + location;
		logger.info(msg2);
		
		try
		{
			con = JDBCService.getInstance()
					.getConnection();
			
			duplicate = isDuplicateEngine(epName, con, hostName, location);
			
			if (duplicate)
				dupMessageForNameUpdateInDB = "New host '" + hostName + "' at install location '" + location +
				"' is trying to use the same engine name(" + epName + ")";
			
		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (con != null)
			{
				JDBCService.getInstance().freeConnection(con);
			}
		}
		
		return duplicate;
	}
	
	public String getStatusMessage() {
		return statusMessage;
	}
	
	/**
	 * Returns false without querying when any argument is null or the port is not positive.
	 * Integer.parseInt runs before the try, so a non-numeric port throws NumberFormatException to
	 * the caller. selectSQL must bind host name, location and port in that order. Only the first
	 * matching row is reported.
	 */
	public boolean isPortDup(Connection conn, String hostName, String location, String port, 
			String selectSQL) {
		boolean duplicate = false;
		if (port == null || conn == null || hostName == null || location == null)
			return false;
					
		int intPort = Integer.parseInt(port);
		if (intPort <= 0)
			return false;
		
		ResultSet rs = null;
		
		try
		{			
			PreparedStatement psmt = conn.prepareStatement(selectSQL);
			psmt.setString(1, hostName);
			psmt.setString(2, location);
			psmt.setInt(3, intPort);
			rs = psmt.executeQuery();
			if (rs != null && rs.next())
			{
				String tempLocation = rs.getString(1);
				String tempHostName = rs.getString(2);
				String msg2 = "*** Warning: Specified port is already used by another Control Center on installed on this host.";
				logger.info(msg2);
				System.out.println(msg2);
				String msg3 = "Hostname for this Control Center is '" + hostName + "' and install location is '" + location + "'.";
				logger.info(msg3);
				System.out.println(msg3);
				String msg = "Control Center installed on host '" + tempHostName + "' at install location '" + tempLocation
				+ "' is already using port '" + port + "'.";
				logger.info(msg);
				System.out.println(msg);
				duplicate = true;
				
				// Status lines are joined with <br> for the installer UI check and with line
				// separators otherwise.
				if (Installer.isInstallAnywhereRunning()) {
					statusMessage = msg2 + "<br>" + msg3 + "<br>" + msg + "<br>";
				} else {
					statusMessage = msg2 + Constants.LINE_SEP + msg3 + Constants.LINE_SEP + msg;
				}				
			}
		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}
		}
		return duplicate;
	}
	
	
	/**
	 * A clash is any non-deleted row of node type 0, 66, 98 or 99 on the same host, compared
	 * case-insensitively, at a different LOCATION with the same PORT. Rows at this install's own
	 * location never count.
	 */
	public boolean isNonSecurePortDup(Connection conn, String hostName, String location, String port) 
	{
		boolean duplicate = false;
		if (port == null || conn == null || hostName == null || location == null)
			return false;
		
		int intPort = Integer.parseInt(port);
		
		if (intPort <= 0)
					return false;
		
		String selectSQL = "SELECT LOCATION, HOST_NAME " +
					" FROM CC_SERVER WHERE NODE_TYPE_ID IN (" + CC_COMPONENTS + ") AND LOGICALLY_DELETED = 0 AND UPPER(HOST_NAME) = UPPER(?) " +
							" AND LOCATION <> ? AND PORT = ?";
		duplicate = isPortDup(conn,  hostName,  location,  port, selectSQL);
		
					return duplicate;
		
	}


	/**
	 * Same test as isNonSecurePortDup but on the SECURE_PORT column.
	 */
	public boolean isSecurePortDup(Connection conn, String hostName, String location, String port) 
	{
		boolean duplicate = false;
		if (port == null || conn == null || hostName == null || location == null)
			return false;
		
		int intPort = Integer.parseInt(port);
		
		if (intPort <= 0)
					return false;
		
		String selectSQL = "SELECT LOCATION, HOST_NAME " +
					" FROM CC_SERVER WHERE NODE_TYPE_ID IN (" + CC_COMPONENTS + ") AND LOGICALLY_DELETED = 0 AND UPPER(HOST_NAME) = UPPER(?) " +
							" AND LOCATION <> ? AND SECURE_PORT = ?";
		duplicate = isPortDup(conn,  hostName,  location,  port, selectSQL);
		
					return duplicate;
		
	}
	
	/**
	 * Written by isDuplicateEngine(String, Connection, String, String) and isMacDifferent when
	 * they find a clash. Neither clears it first, so it can hold an earlier message.
	 */
	String dupMessageForConsoleEpNameConfig = "";
	
	public String getEpNameDupCheckStatusMsg() {
		return dupMessageForConsoleEpNameConfig;
	}
	
	/**
	 * Compares the first mapped row with this name against host, folder and MAC. It is not a
	 * duplicate on an exact match. Nor is it one when only the MAC differs and no other engine
	 * uses this MAC, or only the host differs and no engine uses this host. A moved configuration
	 * keeping its own name also passes. Everything else is a duplicate. With no row, a rename
	 * still counts as duplicate while imported engines remain unmapped.
	 */
	public boolean isDuplicateEngine(String epName, Connection con, String hostName, String location)
	{
		boolean duplicate = false;
		String msg1 =  "Current Hostname : " + hostName +
		", and current install location : " + location + 
		", and current MAC address : " + NetworkUtil.getMacAddress();		
		logger.info(msg1);
		iaLog(msg1);		
		ResultSet rs = null;				
		try
		{
			String selectSQL = "SELECT LOCATION, HOST_NAME, HW_ADDRESS FROM CC_SERVER WHERE NODE_TYPE_ID = 0 AND UPPER(NAME) =" +
																" UPPER(?) AND LOGICALLY_DELETED = 0 AND LOCATION IS NOT NULL AND (HOST_NAME IS NOT NULL OR SECURE_HOST_NAME IS NOT NULL)";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, epName);
			rs = psmt.executeQuery();
			if (rs != null && rs.next())
			{
				String tempLocation = rs.getString(1);
				
				String tempHostName = rs.getString(2);
				String tempMACAddress = rs.getString(3);
				
				logger.info("Existing Host: " + tempHostName + ", existing install location: " + tempLocation);
				
				// the location and host name should have a value. But if they don't just put unknown to avoid NPE.
				if (tempLocation == null || tempLocation.trim().length() == 0)
				{
					tempLocation = UNKNOWN;
				}
				
				if (tempHostName == null || tempHostName.trim().length() == 0)
				{
					tempHostName = UNKNOWN;
				}
				
				if (tempMACAddress == null || tempMACAddress.trim().length() == 0)
				{
					tempMACAddress = UNKNOWN;
				}
				
				// Prefix matching makes short and qualified names equal. Stored "SRV1.LAN" and
				// current "srv1" both become "SRV1.LAN"; stored "SRV1" and current "srv1.lan" both
				// become "SRV1.LAN".
				tempHostName = tempHostName.toUpperCase();
				hostName = hostName.toUpperCase();
				if (tempHostName.startsWith(hostName))
				{
					hostName = tempHostName;
					logger.info("Existing hostname (" + tempHostName + ") starts with current hostname (" + hostName + ")");
				}
				else if (hostName.startsWith(tempHostName))
				{
					tempHostName = hostName;
					logger.info("Current hostname (" + hostName + ") starts with existing hostname (" + tempHostName + ")");
				} else
					logger.info("Neither current hostname starts with existing hostname nor existing hostname starts with current hostname");
				
				// Keys are plain concatenations: host "SRV1", location "/opt/cc" and MAC "M1" give
				// "SRV1/opt/ccM1". Any difference in one part breaks equality.
				String existingLocation = tempHostName + tempLocation + tempMACAddress;
				String currentLocation = hostName + location + NetworkUtil.getMacAddress();

				iaLog("existingLocation =" + existingLocation + ", currentLocation =" + currentLocation);						
				
				String existingLocationWithNoMac = tempHostName + tempLocation;
				String currentLocationWithNoMac = hostName + location;

				iaLog("existingLocationWithNoMac =" + existingLocationWithNoMac + ", currentLocationWithNoMac =" + currentLocationWithNoMac);

				String existingLocationWithNoHostname = tempLocation + tempMACAddress;
				String currentLocationWithNoHostname = location + NetworkUtil.getMacAddress();

				iaLog("existingLocationWithNoHostname =" + existingLocationWithNoHostname + ", currentLocationWithNoHostname =" + currentLocationWithNoHostname);

					// The first case that matches decides; later cases are tried only when earlier
					// ones fail.
					if (currentLocation.equals(existingLocation)) {
						// existing engine folder in DB is same as the current engine folder.
						logger.info("It is the same host and folder as before where this is configured");

						//return false. it is not a duplicate.
						duplicate = false;
					}
					else if (currentLocationWithNoMac.equals(existingLocationWithNoMac) && !anyEpWithThisMac(con, hostName, location)
								) {
							// The stored row's MAC differs from this machine's, so a positive
							// anyEpWithThisMac count must come from another engine; none means the
							// row can be taken over.
							logger.info("It is the same host and folder but MAC address alone is different. No EP exists for this current MAC");
							duplicate = false;
						}

						else if (currentLocationWithNoHostname.equals(existingLocationWithNoHostname) && !anyEpWithThisHost(con, hostName, location)) {
							// Folder and MAC match but the host does not. The row is reused only
							// if no mapped engine already reports the current host name.
							logger.info("It is the same MAC and folder but Hostname alone is different. No EP exists for this new host :" + hostName);
							duplicate = false;
						} 
					// might be a move situation.. current Hostname is not same as existing Hostname
						else if (InstallationInfo.isTrue(InstallationInfo.MOVED_CONFIGURATION))
						{
							String epNameFromInstallationInfo = null;
							// In a moved configuration, the name recorded locally decides: the
							// same name (case-insensitive) passes, while a different name, or no
							// recorded name, is a duplicate.
							if (hasEngineNameConfiguredInThisLocation())
							{
								epNameFromInstallationInfo = getExistingNameFromFileSystem();
							}
							
							if ((epNameFromInstallationInfo != null) && (epNameFromInstallationInfo.trim().length() > 0))
							{
								if (epNameFromInstallationInfo.equalsIgnoreCase(epName))
								{
									logger.info("This is a Move that is keeping the same Event Processor name.");
									logger.info("Event Processor "
											+ epName + " will be updated with this instances location, Hostname and MAC Address.");
									duplicate = false;
								} else
								{
									logger.info("This is a Move of Event Processor " + epNameFromInstallationInfo + ", that is attempting to use a Event Processor name (" + epName
										+ ") that is already in use.");
									duplicate = true;
								}
							} else
							{
								logger.info("This shouldn't happen since only EP's that have been started can be moved");
								duplicate = true;
							}
						}

					else
					{
						logger.info("Name of the engine is same as that exists in DB but the current install location and host name are not the same. So, another engine with duplicate name is being configured...");
						duplicate = true;
					}
				
					// The message names the row's host, MAC and location alongside this install's
					// values for the console to show.
					if (duplicate) {
						dupMessageForConsoleEpNameConfig = "Engine name, " + epName + ", is already used by host '" + tempHostName +
										"' with MAC Address of '" + tempMACAddress + "' at install location '" + tempLocation  + "'.";
						dupMessageForConsoleEpNameConfig = dupMessageForConsoleEpNameConfig + " Current host name is '" +
									hostName + "' with MAC Address of '" + NetworkUtil.getMacAddress() + "' at install location '" + location  + "'.";
					}
			
			} else
			{
				// No mapped row holds the name. Outside FORCE_CONFIG_STEPS, renaming away from the
				// locally recorded name is still blocked while unmapped imported engines exist.
				duplicate = false;
				if (!InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS))
				{
					String epNameFromInstallationInfo = null;
					if (hasEngineNameConfiguredInThisLocation())
						{
							epNameFromInstallationInfo = getExistingNameFromFileSystem();
								
						}
						
					if ((epNameFromInstallationInfo != null) && (epNameFromInstallationInfo.trim().length() > 0)
																	&& !epNameFromInstallationInfo.trim().equalsIgnoreCase(epName))
					{
						List servers = getAllEpsWithNullLocationAndHost();
						if (servers.size() > 0)
						{
							logger.info("This is a rename of a Event Processor, but there are imported Event Processors that have not been installed.");
							logger.info("Event Processor " + epName + " can't be used until all unmapped eps are installed. Unmapped eps are: "
									+ servers.toString());
							duplicate = true;
							dupMessageForConsoleEpNameConfig = "You cannot rename this Engine to " + epName +" until all imported Event Processors are installed.";
							dupMessageForConsoleEpNameConfig = dupMessageForConsoleEpNameConfig + " You need to keep the name " + epNameFromInstallationInfo + ". Event Processors that are not installed: " + servers.toString();
						}
					}	
				}
			}
		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}
		}
		
		return duplicate;
	}
	
	/**
	 * True only when the first mapped row with this name matches this install's host, after the
	 * same prefix normalisation as isDuplicateEngine, as well as its trimmed location and MAC. No
	 * row, a null name (UPPER(NULL) matches nothing in SQL) or a query failure all give false.
	 */
	public boolean isThereAnExactMatchInCCServer(String epName)
	{
		boolean exactMatch = false;

		ResultSet rs = null;
		Connection con = null;
		String location =  ConfigMgr.getInstance().getConfigDirAbsolutePath();
		location = getTrimmedLocation(location);
		String hostName = getDefaultHostName();
		
		String msg1 =	"This install Hostname : " + hostName +
						", and this install location : " + location;		
		logger.info(msg1);
		iaLog(msg1);
		
		try
		{
			con = JDBCService.getInstance().getConnection();		
			String selectSQL = "SELECT LOCATION, HOST_NAME, HW_ADDRESS FROM CC_SERVER WHERE NODE_TYPE_ID = 0 AND UPPER(NAME) ="
					+ " UPPER(?) AND LOGICALLY_DELETED = 0 AND LOCATION IS NOT NULL AND (HOST_NAME IS NOT NULL OR SECURE_HOST_NAME IS NOT NULL)";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, epName);
			rs = psmt.executeQuery();
			if (rs != null && rs.next())
			{
				String rowLocation = rs.getString(1);
				
				String rowHostName = rs.getString(2);
				String rowMACAddress = rs.getString(3);
				
				logger.info("Existing EP record in " + "CC_SERVER" + " Host: " + rowHostName + ", existing install location: " + rowLocation);
				
				// the location and host name should have a value. But if they don't just put unknown to avoid NPE.
				if (rowLocation == null || rowLocation.trim().length() == 0)
				{
					rowLocation = UNKNOWN;
				}
				
				if (rowHostName == null || rowHostName.trim().length() == 0)
				{
					rowHostName = UNKNOWN;
				}
				
				if (rowMACAddress == null || rowMACAddress.trim().length() == 0)
				{
					rowMACAddress = UNKNOWN;
				}
				
				rowHostName = rowHostName.toUpperCase();
				hostName = hostName.toUpperCase();
				if (rowHostName.startsWith(hostName))
				{
					hostName = rowHostName;
					logger.info("Existing " + "CC_SERVER" + " hostname (" + rowHostName + ") starts with this hostname (" + hostName + ")");
				}
				else if (hostName.startsWith(rowHostName))
				{
					rowHostName = hostName;
					logger.info("This hostname (" + hostName + ") starts with existing " + "CC_SERVER" + " hostname (" + rowHostName + ")");
				} else
					logger.info("Neither this hostname starts with existing "  + "CC_SERVER" + " hostname nor existing "  + "CC_SERVER" + " hostname starts with this hostname");
				
				// Example: row "SRV1.LAN" + "/opt/cc" + "M1" against this install's "SRV1.LAN" +
				// "/opt/cc" + "M1" is an exact match; a different MAC "M2" is not.
				String existingTableLocation = rowHostName + rowLocation + rowMACAddress;
				String thisInstallLocation = hostName + location + NetworkUtil.getMacAddress();
					
				iaLog("existingTableLocation =" + existingTableLocation + ", thisInstallLocation =" + thisInstallLocation);						

					if (thisInstallLocation.equals(existingTableLocation)) {
						// existing entry in table is same as the  current location.
						
						logger.info("It is the same host, MAC address and install folder as before where this is configured");
						
						exactMatch = true;
					}					
				
			} else
			{
				exactMatch = false;
			}
		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}

			if (con != null)
			{
				JDBCService.getInstance().freeConnection(con);
			}
		}
		
		return exactMatch;
		
	}
	
	/**
	 * Writes to CCInstallLogger only when the GUIInstaller system property is "true" in any case;
	 * any error while logging is ignored.
	 */
	private void iaLog(String msg)
	{
		try {
			String IAcheck = System.getProperty("GUIInstaller", "false");
			if (IAcheck.equalsIgnoreCase("TRUE"))
				CCInstallLogger.log("CCNameConfigurator--> " + msg);
		}
		catch (Throwable e) {
			// do nothing.
		}
	}
		
	/**
	 * Counts mapped, non-deleted engine rows whose HW_ADDRESS equals this machine's MAC. The
	 * hostName and location arguments are only logged. A query failure logs the SQL and returns
	 * false.
	 */
	public boolean anyEpWithThisMac(Connection con, String hostName, String location) {
		boolean epExistsForCurrentMac = false;
		logger.info("anyEpWithThisMac: Current Hostname : " + hostName +
				", and current install location : " + location);		
		ResultSet rs = null;
		
		String selectSQL = null;
		try
		{
			selectSQL = "SELECT COUNT(*) FROM CC_SERVER WHERE NODE_TYPE_ID = 0 AND HW_ADDRESS = ? AND LOGICALLY_DELETED = 0" +
							" AND LOCATION IS NOT NULL AND (HOST_NAME IS NOT NULL OR SECURE_HOST_NAME IS NOT NULL)";
																			
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, NetworkUtil.getMacAddress());

			
			rs = psmt.executeQuery();
			if (rs != null && rs.next())
			{
				int count = rs.getInt(1);
				if (count > 0)
				{
					epExistsForCurrentMac = true;
				}
			}
		} catch (Throwable t)
		{
			logger.warn(selectSQL);
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}
		}
		String msg1 =  "Any EP exists for this current MAC "  + NetworkUtil.getMacAddress() + "? " + epExistsForCurrentMac;
		logger.info(msg1);
		iaLog(msg1);
		return epExistsForCurrentMac;
	}
	
	/**
	 * Counts mapped, non-deleted engine rows whose HOST_NAME equals hostName, ignoring case;
	 * location is only logged. A query failure returns false.
	 */
	public boolean anyEpWithThisHost(Connection con, String hostName, String location) {
		boolean epExistsWithThisHostname = false;
		logger.info("anyEpWithThisHost: Current Hostname : " + hostName +
				", and current install location : " + location);		
		ResultSet rs = null;
		
		String selectSQL = null;
		try
		{
			selectSQL = "SELECT COUNT(*) FROM CC_SERVER WHERE NODE_TYPE_ID = 0 AND UPPER(HOST_NAME) = UPPER(?) " +
									"AND LOGICALLY_DELETED = 0 AND LOCATION IS NOT NULL AND (HOST_NAME IS NOT NULL OR SECURE_HOST_NAME IS NOT NULL)";
																			
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, hostName);

			
			rs = psmt.executeQuery();
			if (rs != null && rs.next())
			{
				int count = rs.getInt(1);
				if (count > 0)
				{
					epExistsWithThisHostname = true;
				}
			}
		} catch (Throwable t)
		{
			logger.warn(selectSQL);
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}
		}
		String msg1 =  "Any EP exists for this hostname  "  + hostName + "? " + epExistsWithThisHostname;
		logger.info(msg1);
		iaLog(msg1);
		return epExistsWithThisHostname;
	}
	
	
	/**
	 * Same comparison as isDuplicateEngine without the takeover cases. It is false for an exact
	 * match or no row, and true when only the MAC differs. It is also true when host or folder
	 * differ, in which case dupMessageForConsoleEpNameConfig is also set.
	 */
	public boolean isMacDifferent(String epName, Connection con, String hostName, String location) {
		boolean macDifferent = false;
		logger.info("Current Hostname : " + hostName +
				", and current install location : " + location);		
		ResultSet rs = null;
		try
		{
			String selectSQL = "SELECT LOCATION, HOST_NAME, HW_ADDRESS FROM CC_SERVER WHERE NODE_TYPE_ID = 0 AND UPPER(NAME) =" +
																" UPPER(?) AND LOGICALLY_DELETED = 0 AND LOCATION IS NOT NULL AND (HOST_NAME IS NOT NULL OR SECURE_HOST_NAME IS NOT NULL)";
																			
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, epName);
			rs = psmt.executeQuery();
			if (rs != null && rs.next())
			{
				String tempLocation = rs.getString(1);
				
				String tempHostName = rs.getString(2);
				String tempMACAddress = rs.getString(3);
				
				logger.info("Existing Host: " + tempHostName + ", existing install location: " + tempLocation);
				
				// the location and host name should have a value. But if they don't just put unknown to avoid NPE.
				if (tempLocation == null || tempLocation.trim().length() == 0)
				{
					tempLocation = UNKNOWN;
				}
				
				if (tempHostName == null || tempHostName.trim().length() == 0)
				{
					tempHostName = UNKNOWN;
				}
				
				if (tempMACAddress == null || tempMACAddress.trim().length() == 0)
				{
					tempMACAddress = UNKNOWN;
				}
				
				tempHostName = tempHostName.toUpperCase();
				hostName = hostName.toUpperCase();
				if (tempHostName.startsWith(hostName))
				{
					hostName = tempHostName;
					logger.info("Existing hostname (" + tempHostName + ") starts with current hostname (" + hostName + ")");
				}
				else if (hostName.startsWith(tempHostName))
				{
					tempHostName = hostName;
					logger.info("Current hostname (" + hostName + ") starts with existing hostname (" + tempHostName + ")");
				} else
					logger.info("Neither current hostname starts with existing hostname nor existing hostname starts with current hostname");
				
				String existingLocation = tempHostName + tempLocation + tempMACAddress;
				String currentLocation = hostName + location + NetworkUtil.getMacAddress();
				String existingLocationWithNoMac = tempHostName + tempLocation;
				String currentLocationWithNoMac = hostName + location;
				
				
					if (currentLocation.equals(existingLocation)) {
						// existing engine folder in DB is same as the current engine folder.
						
						logger.info("It is the same host, mac and folder as before where this is configured");
						
						macDifferent = false;
					}
					else if (currentLocationWithNoMac.equals(existingLocationWithNoMac))
					{
						macDifferent = true;
					}
					else
					{
						logger.info("Name of the engine is same as that exists in DB but the current install location and host name are not the same. So, another engine with duplicate name is being configured...");
						macDifferent = true;
																		
						dupMessageForConsoleEpNameConfig = "Engine name, " + epName + ", is already used by host '" + tempHostName +
										"' with MAC Address of '" + tempMACAddress + "' at install location '" + tempLocation  + "'.";
						dupMessageForConsoleEpNameConfig = dupMessageForConsoleEpNameConfig + " Current host name is '" +
									hostName + "' with MAC Address of '" + NetworkUtil.getMacAddress() + "' at install location '" + location  + "'.";
					}
									
			} else
			{
				macDifferent = false;
			}
		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}
		}
				
		return macDifferent;
		
	}
	
	/**
	 * Opens and frees its own connection; on failure it logs and returns an empty list.
	 */
	private List<String> getAllEpsWithNullLocationAndHost() {
		List<String> servers = new ArrayList<String>();
		Connection con = null;
		try
		{
			con = JDBCService.getInstance().getConnection();
			servers = getAllEpsWithNullLocationAndHost(con);
		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (con != null)
			{
				JDBCService.getInstance().freeConnection(con);
			}
		}
		
		return servers;
	}
	
	/**
	 * Joins names with commas; an empty list gives "".
	 */
	private String getAllUnmappedEPString(List<String> unmappedEps)
	{
		StringBuffer epList = new StringBuffer();
		for (String ep : unmappedEps)
		{
			epList.append(ep + ",");
		}
		String unmappedEPString = "";
		if (epList.length() > 0)
			unmappedEPString = epList.substring(0,epList.length() - 1);
		
		return unmappedEPString;
	}


	/**
	 * An unmapped engine is a non-deleted row with NODE_TYPE_ID 0 whose LOCATION, HOST_NAME and
	 * SECURE_HOST_NAME are all null, as left by an import. Names are returned in query order, and
	 * an empty list is returned on failure.
	 */
	public List<String> getAllEpsWithNullLocationAndHost(Connection con) {
		ResultSet rs = null;
		List<String> servers = new ArrayList<String>();
		try
		{			
			String selectSQL = "SELECT NAME FROM CC_SERVER" +
				" WHERE NODE_TYPE_ID = 0 AND LOCATION IS NULL AND HOST_NAME IS NULL AND SECURE_HOST_NAME IS NULL AND LOGICALLY_DELETED = 0";
		
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			rs = psmt.executeQuery();
			while (rs != null && rs.next())
			{
				servers.add(rs.getString(1));
			}
		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}
		}
		
		return servers;
	}

	/**
	 * True when CC_SERVER has no rows at all of any node type, deleted rows included. Because it
	 * starts true, a failed query also reports a first import.
	 */
	private boolean thisIsTheFirstImport()
	{
		boolean firstImport = true;
		Connection con = null;
		ResultSet rs = null;
		try
		{
			con = JDBCService.getInstance().getConnection();

			String selectSQL = "SELECT COUNT(*) FROM CC_SERVER";
			PreparedStatement psmt = con.prepareStatement(selectSQL);

			rs = psmt.executeQuery();
			if (rs != null && rs.next())
			{
				int count = rs.getInt(1);
				if (count > 0)
				{
					firstImport = false;
				}
			}
		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}

			if (con != null)
			{
				JDBCService.getInstance().freeConnection(con);
			}
		}
		logger.info("This is the first import : " + firstImport);
		return firstImport;
	}

	/**
	 * Removes only unmapped, non-deleted engine rows named exactly "Undefined". Failures are
	 * logged as warnings and do not stop the caller.
	 */
	private void deleteInvalidCCEngineEntry()
	{		
		Connection con = null;
		ResultSet rs = null;

		try
		{
			con = JDBCService.getInstance().getConnection();			
			String deleteSQL = "DELETE FROM CC_SERVER WHERE NODE_TYPE_ID = 0 AND LOCATION IS NULL AND HOST_NAME IS NULL AND SECURE_HOST_NAME IS NULL AND LOGICALLY_DELETED = 0 AND NAME = '" + NAME_UNDEFINED + "' ";			
			PreparedStatement psmt = con.prepareStatement(deleteSQL);
			psmt.executeUpdate();
						
		} catch (Throwable t)
		{
			logger.warn("WARNING: deleteInvalidCCEngineEntry message :  " + t.getMessage());
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}
			
			if (con != null)
			{
				JDBCService.getInstance().freeConnection(con);
			}
		}
	}
	
	/**
	 * Logs the schema and catalog of the first result column, so log readers can see which schema
	 * answered the lookup.
	 */
	private void displaySchemaAndCatalog(ResultSet rs )
	{
		if (rs != null)
		{
			try
			{
				ResultSetMetaData rsmd = rs.getMetaData();
				logger.info("Schema and Catalog name :" + rsmd.getSchemaName(1) + ", " + rsmd.getCatalogName(1));
			} catch (Throwable e)
			{
				logger.warn("Exception while getting resultset metadata", e);
			}
			
		}
	}
	
	/**
	 * Get the name of the engine registered in the given table with the same install folder, host name and MAC Address
	 * (value in HW_ADDRESS column). The fully qualified host name is tried first, then the local host name.
	 * 
	 * Returns null, if engine is not found for this install folder, host name, and MAC address.
	 */
	public String getEngineNameForThisInstallFolder(Connection con, String tableName)
	{
    String epName = null;
 
    // incase they try to pass in NULL connection  
    if (con == null) {
			throw new RuntimeException("Connection is null");
		}
			
	  if (tableName == null) {
			throw new RuntimeException("table name is null");
		}
    
    // The fully qualified host lookup wins when it finds a row; the local host name is tried only
    // when it returns null. Neither query filters on LOGICALLY_DELETED.
    epName = getExistingNameForFQNHostname(con, tableName);
    
    if (epName == null) {    	
    	epName = getExistingNameForLocalHostname(con, tableName);
    }
    
   return epName;
	}
	

	/**
	 * Needs an exact LOCATION match on the trimmed config path, a case-insensitive host match and
	 * an exact HW_ADDRESS match; the first row's NAME is returned and null otherwise or on error.
	 * tableName is inserted into the SQL text as given.
	 */
	private String getExistingNameForFQNHostname(Connection con, String tableName)
	{
		logger.info("Getting existing EP Name using getExistingNameForFQNHostname()...");
		ResultSet rs = null;		
		String epName = null;
				
		try
		{
			String selectSQL = "SELECT NAME FROM " + tableName + " WHERE NODE_TYPE_ID = 0 AND LOCATION = ? AND UPPER(HOST_NAME) = UPPER(?)" +
								" AND HW_ADDRESS = ?";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			
			String location = ConfigMgr.getInstance().getConfigDirAbsolutePath();
			location = getTrimmedLocation(location);
			psmt.setString(1, location);
			psmt.setString(2, getHostnameFQN());
			psmt.setString(3, NetworkUtil.getMacAddress());
			
			logger.info("Getting existing engine name for install folder : " + location + ", host name :" + getHostnameFQN() + ", MAC address : " + NetworkUtil.getMacAddress());
			
			rs = psmt.executeQuery();
			if (rs != null && rs.next())
			{
				epName = rs.getString(1);
				
				displaySchemaAndCatalog(rs);
				
				logger.info("Existing engine name for install folder : " + location + ", host name :" + getHostnameFQN() + ", MAC address : " + NetworkUtil.getMacAddress() + " is : " + epName);
				
			} else
			{
				logger.info("No existing engine for install folder : " + location + ", host name :" + getHostnameFQN() + ", MAC address : " + NetworkUtil.getMacAddress());
				
			}
		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}
		}
		
		return epName;	
	}


	/**
	 * Same query as getExistingNameForFQNHostname, with the host taken from getHostnameLH.
	 */
	private String getExistingNameForLocalHostname(Connection con, String tableName)
	{
		logger.info("Getting existing EP Name using getExistingNameForLocalHostname()...");
		ResultSet rs = null;		
		String epName = null;
				
		try
		{
			String selectSQL = "SELECT NAME FROM " + tableName + " WHERE NODE_TYPE_ID = 0 AND LOCATION = ? AND UPPER(HOST_NAME) = UPPER(?)" +
								" AND HW_ADDRESS = ?";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			
			String location = ConfigMgr.getInstance().getConfigDirAbsolutePath();
			location = getTrimmedLocation(location);
			psmt.setString(1, location);
			psmt.setString(2, getHostnameLH());
			psmt.setString(3, NetworkUtil.getMacAddress());
			
			logger.info("Getting existing engine name for install folder : " + location + ", host name :" + getHostnameLH() + ", MAC address : " + NetworkUtil.getMacAddress());
			
			rs = psmt.executeQuery();
			if (rs != null && rs.next())
			{
				epName = rs.getString(1);
				
				displaySchemaAndCatalog(rs);
				
				logger.info("Existing engine name for install folder : " + location + ", host name :" + getHostnameLH() + ", MAC address : " + NetworkUtil.getMacAddress() + " is : " + epName);
				
			} else
			{
				logger.info("No existing engine for install folder : " + location + ", host name :" + getHostnameLH() + ", MAC address : " + NetworkUtil.getMacAddress());
				
			}
		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}
		}
		
		return epName;	
	}

	
	/**
	 * Returns the first column of the first row, or 0 when there is no row or the query fails. A
	 * MAX over an empty table yields SQL NULL, which getInt reads as 0.
	 */
	private int getMaxId(String maxIdSql)
	{
		Connection con = null;
		ResultSet rs = null;
		int maxId = 0;
		try
		{		
			con = JDBCService.getInstance()
					.getConnection();
			PreparedStatement psmt = con.prepareStatement(maxIdSql);
			rs = psmt.executeQuery();
			if (rs != null && rs.next())
			{
				 maxId = rs.getInt(1);
			}

		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}

			if (con != null)
			{
				JDBCService.getInstance().freeConnection(con);
			}
		}

		return maxId;

	}

	/**
	 * Every engine created here joins the cluster with this name, which is created on first use.
	 */
	private String defaultClusterName = NAME_UNDEFINED;

	/**
	 * Creates the ConfigMgr singleton when the class loads, before any path lookup.
	 */
	static
	{
		ConfigMgr.getInstance();
	}

	/**
	 * Companion row names are the engine name plus a suffix: engine "EP1" has "EP1_web_client"
	 * (node type 99) and "EP1_event_repository" (node type 98).
	 */
	public static String WEB_CLIENT_SUFFIX = "_web_client";

	public static String EVENT_REP_SUFFIX = "_event_repository";
	
	/**
	 * Inserted as-is into the IN lists of the port checks; 0, 98 and 99 are the node types this
	 * class writes for engine, event repository and web client.
	 */
	private static String CC_COMPONENTS = " 0, 66, 98, 99 ";

	/**
	 * First makes sure the "Undefined" cluster exists and gets its id. The same name
	 * (case-insensitive) refreshes the existing rows. A rename moves the rows to the new name. A
	 * first name claims a matching imported row or inserts new engine, web client and event
	 * repository rows. Refusals throw RuntimeException with details of the clashing row and of
	 * this install.
	 */
	private void createOrUpdateEngineInDB(String newEpName, String oldEpName,
			boolean infoChangeVerified) throws SQLException
	{

		int maxClusterID = 0;
		Connection con = null;

		if ((defaultClusterName != null)
				&& doesEpExistInCluster(defaultClusterName))
		{
			logger.info("Default cluster( " + defaultClusterName
					+ ") exists...");
			// The cluster name is part of the SQL text; getMaxId returns that cluster's id.
			maxClusterID = getMaxId("SELECT CLUSTER_ID FROM CC_CLUSTER WHERE NAME = '" + defaultClusterName + "'");
		} else
		{
			logger.info("Adding default cluster( "
					+ defaultClusterName + ") to DB...");
			// Next id is the highest plus one: MAX 4 gives 5, and an empty CC_CLUSTER gives 0 + 1
			// = 1.
			maxClusterID = getMaxId("SELECT MAX(CLUSTER_ID) FROM CC_CLUSTER");
			maxClusterID++;

			try
			{
				con = JDBCService.getInstance().getConnection();
				String selectSQL = "INSERT INTO CC_CLUSTER (CLUSTER_ID, NAME) VALUES(?, ?)";
				PreparedStatement psmt = con.prepareStatement(selectSQL);
				psmt.setInt(1, maxClusterID);
				psmt.setString(2, defaultClusterName);
				psmt.execute();
			} catch (Throwable t)
			{
				logger.error(t);
				t.printStackTrace();
				System.out.println("Error while configuring engine name");
				// A failed cluster insert ends the JVM with status -1 instead of returning.
				System.exit(-1);
			} finally
			{
				if (con != null)
				{
					JDBCService.getInstance().freeConnection(con);
				}
			}
		}

		// has entry in CC_SERVER -- rename situation
		if (oldEpName != null && oldEpName.trim().length() != 0)
		{
			// Same name: the refresh is refused only when the row does not match this install
			// exactly, the caller did not verify it, and the configuration was not moved.
			if (oldEpName.equalsIgnoreCase(newEpName))
			{
				if (!(isThereAnExactMatchInCCServer(oldEpName)) && !infoChangeVerified && !InstallationInfo.isTrue(InstallationInfo.MOVED_CONFIGURATION))
				{
					String msg = "User is trying to use Engine name " + newEpName + " but the information for that name does not match this installation exactly so you will need to confirm it by running configCC" 
					     + FileUtil.LINE_SEP + getDetailsForEPFromCCServerTable(newEpName)  +	FileUtil.LINE_SEP + getThisInstalltionDetail();
					logger.info(msg);
					throw new RuntimeException(msg);
				}
				updateExistingEngineNameWithNewName(newEpName, oldEpName);
				initEngineNameAndServerManager(newEpName);
			} else
			{
				// A rename onto a name mapped by another install is refused before any row
				// changes.
				if (doesEpExistMappedInCCServer(newEpName))
				{
					String msg = "User is trying to rename to Engine name " + newEpName + " but the name is used by another engine." 
						+ FileUtil.LINE_SEP + getDetailsForEPFromCCServerTable(newEpName) +	FileUtil.LINE_SEP + getThisInstalltionDetail();
					logger.info(msg);
					throw new RuntimeException(msg);
				}
			
				if (!(isThereAnExactMatchInCCServer(oldEpName)) && !infoChangeVerified && !InstallationInfo.isTrue(InstallationInfo.MOVED_CONFIGURATION))
				{
					String msg = "User is trying to update old Engine name " + oldEpName + " to new Engine name " + newEpName + 
							" but the information for the old name does not match this installation exactly so you will need to confirm it by running configCC" 
						+ FileUtil.LINE_SEP + getDetailsForEPFromCCServerTable(oldEpName) +	FileUtil.LINE_SEP + getThisInstalltionDetail();
					logger.info(msg);
					throw new RuntimeException(msg);
				}
					// Renames the engine row and its companions, then registers the new name.
					updateExistingEngineNameWithNewName(newEpName, oldEpName);
					initEngineNameAndServerManager(newEpName);
			}

		} else
		{
				// name already in use by a mapped EP
				if (doesEpExistMappedInCCServer(newEpName))
				{
					String msg = "User is trying to use Engine name " + newEpName + " but the name is used by another engine." 
						+ FileUtil.LINE_SEP + getDetailsForEPFromCCServerTable(newEpName) +	FileUtil.LINE_SEP + getThisInstalltionDetail();
					logger.info(msg);
					throw new RuntimeException(msg);
				}
				
				// An imported row with this name is taken over instead of inserting a second row.
				if (doesEpExistUnmappedInCCServer(newEpName))
				{
					claimUnmappedImportedEP(newEpName, maxClusterID);
				} else if (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS) && thisIsTheFirstImport() && OSTypes.isWindows())
				{
					// For a forced configuration on Windows with CC_SERVER still empty, new rows
					// are created, since no imported names exist to claim.
					logger.info("This is a first EP of an Windows import, so just creating the EP in CC_SERVER.");
					addAllEPRecordsToCCServer(newEpName, maxClusterID);
					
				} else if (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS) && !doesEpExistUnmappedInCCServer(newEpName)){
					// A forced configuration on a populated table must use one of the imported
					// names; the thrown message lists them.
					List servers = getAllEpsWithNullLocationAndHost();
					String msg = "There are imported IBM Control Center event processor (engine) names" +
					" that need to be used before you assign a new name to an IBM Control Center event processor (engine).";
					msg = msg + FileUtil.LINE_SEP + "You must use one of these names: " + servers.toString();
					logger.info(msg);
					throw new RuntimeException(msg);
				} else		
				{
					// Ordinary first install: creates the engine row and both companion rows.
					addAllEPRecordsToCCServer(newEpName, maxClusterID);
				}							
		}

	}
	
	/**
	 * Takes the next SERVER_ID from CC_SERVER_SEQ and inserts an event repository row (type 98)
	 * named engine + EVENT_REP_SUFFIX; any failure ends the JVM.
	 */
	private void addEventRepositoryServerToDB(int maxClusterID, String temp) {
		try {
			int maxServerId = (int) new SequenceGenerator(
					"CC_SERVER", "SERVER_ID", "CC_SERVER_SEQ", 1).getNextSequence();
			
			int serverType = 98;
			addServerToDB(maxClusterID, temp + EVENT_REP_SUFFIX, maxServerId, serverType);
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while configuring Event Processor ID");
			System.out.println("Aborting the configuration process...");
			System.exit(-1);
		} 				
	}
	
	/**
	 * Inserts the web client row (type 99) named engine + WEB_CLIENT_SUFFIX. It then stores the
	 * plain engine name, not the suffixed one, as the web container's cc.server.name.
	 */
	private void addWebClientServerToDB(int maxClusterID, String temp) {
		try {
			int maxServerId = (int) new SequenceGenerator(
					"CC_SERVER", "SERVER_ID", "CC_SERVER_SEQ", 1).getNextSequence();
			
			int serverType = 99;
			addServerToDB(maxClusterID, temp + WEB_CLIENT_SUFFIX, maxServerId, serverType);
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while configuring Event Processor ID");
			System.out.println("Aborting the configuration process...");
			System.exit(-1);
		} 
		updateWebAppServerProperties(temp);	
	}
	
	
	
	/**
	 * Inserts one non-deleted CC_SERVER row with this host, trimmed location, OS, version, MAC and
	 * fixed assignment, failover and reassignment policy codes, then registers temp via
	 * initEngineNameAndServerManager. An existing row with the same name and type, ignoring case,
	 * ends the JVM after printing its details, as does any insert failure.
	 */
	private void addServerToDB(int maxClusterID, String temp, int serverId, int serverType) {
		
		if (!serverWithThisNameTypeAlreadyInCCServer(temp, serverType))
		{
			Connection connection = null;
			try{
				connection = SCCAgentContext.getJDBCService().getConnection();
				String insertSQL = "INSERT INTO CC_SERVER (SERVER_ID , CLUSTER_ID, CREATION_DATE, NAME, DISPLAY_NAME, NODE_TYPE_ID, DESCRIPTION, HOST_NAME, LOCATION, " +
									"LOGICALLY_DELETED, SERVER_OS, SERVER_VERSION, " +
									"SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, HW_ADDRESS) " +
						"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				PreparedStatement psmt = connection.prepareStatement(insertSQL);
				
				psmt.setInt(1, serverId);
				psmt.setInt(2, maxClusterID);
				
				Timestamp t1 = new Timestamp(System.currentTimeMillis());
				
				psmt.setTimestamp(3, t1);
				psmt.setString(4, temp);
				
				psmt.setString(5, temp);
				psmt.setInt(6, serverType);
				psmt.setString(7, "created by configCC from host : " + getDefaultHostName());
				psmt.setString(8, getDefaultHostName());
				
				String location =  ConfigMgr.getInstance().getConfigDirAbsolutePath();
				location = getTrimmedLocation(location);
				
				psmt.setString(9, location);
				psmt.setInt(10, 0);
				psmt.setString(11, epOSName);
				psmt.setString(12, epVersion);		
				psmt.setString(13, Server.ServerAssignmentPolicy.ACCEPT_NEWLY_ADDED_SERVERS.getCode());
				psmt.setString(14, Server.ServerFailoverPolicy.ACCEPT_SERVERS_FROM_FAILED_EVENT_PROCESSORS.getCode());
				psmt.setString(15, Server.ServerReassignmentPolicy.ALLOW_OTHER_EVENT_PROCESSORS_TO_MONITOR_SERVERS_UPON_FAILURE.getCode());
				psmt.setString(16, NetworkUtil.getMacAddress());
				logger.info("Values: " + maxClusterID + ", " + serverId + ", " + t1.getTime() 
						+ ", " + temp + ", 0");
				psmt.execute();
				initEngineNameAndServerManager(temp);
			} catch (Throwable t)
			{
				logger.error(t);
				t.printStackTrace();
				System.out.println("Error while configuring Event Processor ID");
				System.out.println("Aborting the configuration process...");
				System.exit(-1);
			} finally
			{
				if (connection != null)
				{
					JDBCService.getInstance().freeConnection(connection);
				}
			}
		} else
		{
			System.out.println("Error while configuring Event Processor ID");
			System.out.println("Trying to insert record into CC_SERVER for Event Processor ID " + temp + " but a record already exist by that name.");
			System.out.println(getExistingRecordDuplicateMsg(temp, serverType));
			System.out.println("Aborting the configuration process...");
			System.exit(-1);
		}
	}


	/**
	 * Counts non-deleted rows of this node type and name, ignoring case. A null name or a failed
	 * query gives false.
	 */
	private boolean serverWithThisNameTypeAlreadyInCCServer(String serverId, int serverType)
	{
		boolean alreadyThere = false;
		Connection con = null;
		ResultSet rs = null;
		
		if (serverId == null)
			return alreadyThere;
		
		try
		{
			con = JDBCService.getInstance().getConnection();

			
			String selectSQL = "SELECT COUNT(*) FROM CC_SERVER WHERE NODE_TYPE_ID = ? AND UPPER(NAME) = UPPER(?) AND LOGICALLY_DELETED = 0";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setInt(1, serverType);
			psmt.setString(2, serverId);
			
			rs = psmt.executeQuery();
			if (rs != null && rs.next())
			{
				int count = rs.getInt(1);
				if (count > 0)
				{
					alreadyThere = true;
				}
			} else
			{
				alreadyThere = false;
			}
		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}
			
			if (con != null)
			{
				JDBCService.getInstance().freeConnection(con);
			}
		}
		return alreadyThere;
	}
	
		
	private void updateWebAppServerProperties(String ccName)
	{
		WebContainerHelper.setProperty(CC_SERVER_NAME, ccName);
	}
	
	
	/**
	 * Both names are built from the running agent's name, matching what addWebClientServerToDB and
	 * addEventRepositoryServerToDB insert.
	 */
	public static String getWebAppServeName()
	{
		return SCCAgent.getInstance().getName() + WEB_CLIENT_SUFFIX;
	}
	
	public static String getEventRepositoryName()
	{
		return SCCAgent.getInstance().getName() + EVENT_REP_SUFFIX;
	}
	
		
	/**
	 * Three passes, each inside its own Tenx setUp/tearDown pair, cover the engine row, the web
	 * client row and the event repository row. A missing companion row is inserted under the
	 * highest cluster id instead. con is passed as null; updateServerName opens its own
	 * connection.
	 */
	private void updateExistingEngineNameWithNewName(String newEpName,
			String oldEpName) {
		Connection con = null;
		initEngineNameAndServerManager(oldEpName);
		Tenx.setUp();
		try
		{
			com.ibm.cc.model.Server serverToBeUpdated = com.ibm.cc.model.Server.findByName(oldEpName); 
	if (serverToBeUpdated != null) 
	{
		updateServerName(newEpName, oldEpName, con,
				serverToBeUpdated);
		// CCENTER_NAME changes only when the engine row itself was found and updated.
		InstallationInfo.setProperty(InstallationInfo.CCENTER_NAME, newEpName);
	} 
		} catch (Throwable t)
		{
			logger.error(t);
		} finally
		{
			Tenx.tearDown();
		}
		
		Tenx.setUp();
		try
		{
			String webClientOldName = oldEpName + WEB_CLIENT_SUFFIX;
			String webClientNewName = newEpName + WEB_CLIENT_SUFFIX;
			
			com.ibm.cc.model.Server serverToBeUpdated = com.ibm.cc.model.Server.findByName(webClientOldName); 				
			if (serverToBeUpdated != null)
			{
				updateServerName(webClientNewName, webClientOldName, con,
						serverToBeUpdated);
				
			} else
			{
				int maxClusterID = getMaxId("SELECT MAX(CLUSTER_ID) FROM CC_CLUSTER");
				addWebClientServerToDB(maxClusterID, newEpName);
			}
		} catch (Throwable t)
		{
			logger.error(t);
		} finally
		{
			Tenx.tearDown();
		}
		
		Tenx.setUp();
		try
		{
			String eventRepOldName = oldEpName + EVENT_REP_SUFFIX;
			String eventRepNewName = newEpName + EVENT_REP_SUFFIX;
			com.ibm.cc.model.Server serverToBeUpdated = com.ibm.cc.model.Server.findByName(eventRepOldName); 	
			
			if (serverToBeUpdated != null)
			{
				updateServerName(eventRepNewName, eventRepOldName, con,
						serverToBeUpdated);				
			} else
			{
				int maxClusterID = getMaxId("SELECT MAX(CLUSTER_ID) FROM CC_CLUSTER");
				addEventRepositoryServerToDB(maxClusterID, newEpName);
			}
		} catch (Throwable t)
		{
			logger.error(t);
		} finally
		{
			Tenx.tearDown();
		}
	}


	/**
	 * Updates by SERVER_ID and CLUSTER_ID from the model object, rewriting name, display name,
	 * description, host, location, OS, version and MAC. SECURE_HOST_NAME is left as it was. Any
	 * failure prints a message and ends the JVM.
	 */
	private void updateServerName(String newEpName,
			String oldEpName, Connection con, com.ibm.cc.model.Server serverToBeUpdated)
	{
		try
		{
			logger.info("Updating existing name(" + oldEpName
					 + ") with new name(" + newEpName + ") ...");
			con = SCCAgentContext.getJDBCService().getConnection();
			
			String updateSQL = "UPDATE CC_SERVER SET NAME = ?, DISPLAY_NAME = ? , DESCRIPTION =?, HOST_NAME =?, " +
					"LOCATION=? , SERVER_OS = ?  , SERVER_VERSION = ?, HW_ADDRESS = ? WHERE SERVER_ID = ? AND CLUSTER_ID = ? ";
			PreparedStatement psmt = con.prepareStatement(updateSQL);
			
			psmt.setString(1, newEpName);
			psmt.setString(2, newEpName);
			psmt.setString(3, "updated by configCC from host : " + getDefaultHostName());
			psmt.setString(4, getDefaultHostName());
			String location = ConfigMgr.getInstance().getConfigDirAbsolutePath();
			location = getTrimmedLocation(location);
			psmt.setString(5, location);
			psmt.setString(6, epOSName);
			psmt.setString(7, epVersion);
			
			psmt.setString(8, NetworkUtil.getMacAddress());		
			
			psmt.setLong(9, serverToBeUpdated.getId());
			psmt.setLong(10, serverToBeUpdated.getCluster().getId());
			
			psmt.execute();
			
			serverToBeUpdated = com.ibm.cc.model.Server.findByName(newEpName);
			
		} catch (Throwable t)
		{
			logger.error(t);
			System.out.println("Unable to change EP Name");
			System.exit(-1);
		} finally
		{
			if (con != null)
			{
				JDBCService.getInstance().freeConnection(con);
			}
		}
	}


	/**
	 * Fills the imported row found by name with this install's host, location, OS, version and
	 * MAC, and records the name in InstallationInfo. It then inserts both companion rows, and
	 * addServerToDB ends the JVM if either already exists.
	 */
	private void claimUnmappedImportedEP(String newEpName, int maxClusterID) {
		Connection con = null;
		initEngineNameAndServerManager(newEpName);
		Tenx.setUp();
		try
		{
			com.ibm.cc.model.Server serverToBeUpdated = com.ibm.cc.model.Server.findByName(newEpName); 
			try
			{
				logger.info("Updating unmapped engine name(" + newEpName
						 + ") with this location ...");
				

				con = SCCAgentContext.getJDBCService().getConnection();
				
				String updateSQL = "UPDATE CC_SERVER SET NAME = ?, DISPLAY_NAME = ? , DESCRIPTION =?, HOST_NAME =?, " +
						"LOCATION=? , SERVER_OS = ?  , SERVER_VERSION = ?, HW_ADDRESS = ? WHERE SERVER_ID = ? AND CLUSTER_ID = ? ";
				PreparedStatement psmt = con.prepareStatement(updateSQL);
				
				psmt.setString(1, newEpName);
				psmt.setString(2, newEpName);
				psmt.setString(3, "updated by configCC from host : " + getDefaultHostName());
				psmt.setString(4, getDefaultHostName());
				String location = ConfigMgr.getInstance().getConfigDirAbsolutePath();
				location = getTrimmedLocation(location);
				psmt.setString(5, location);
				psmt.setString(6, epOSName);
				psmt.setString(7, epVersion);
				
				psmt.setString(8, NetworkUtil.getMacAddress());		
				
				psmt.setLong(9, serverToBeUpdated.getId());
				psmt.setLong(10, serverToBeUpdated.getCluster().getId());
				
				psmt.execute();
				
				serverToBeUpdated = com.ibm.cc.model.Server.findByName(newEpName);
				InstallationInfo.setProperty(InstallationInfo.CCENTER_NAME, newEpName);
			} catch (Throwable t)
			{
				logger.error(t);
				System.out.println("Unable to change EP Name");
				System.exit(-1);
			} finally
			{
				if (con != null)
				{
					JDBCService.getInstance().freeConnection(con);
				}
			}
		} catch (Throwable t)
		{
			logger.error(t);
		} finally
		{
			Tenx.tearDown();
		}
		
		addWebClientServerToDB(maxClusterID, newEpName);
		addEventRepositoryServerToDB(maxClusterID, newEpName);
	}
	
	/**
	 * Uses the name stored in InstallationInfo, which may be null.
	 */
	public void initEngineNameAndServerManager()
	{
		String ccName = InstallationInfo
		.getProperty(InstallationInfo.CCENTER_NAME);
		initEngineNameAndServerManager(ccName);
	}
	
	/**
	 * Sets the cc.server.name system property. An existing ServerManager is only logged. If
	 * Server.getManager throws, a new event processor ServerManager is built for temp and
	 * installed. A null temp makes System.setProperty throw NullPointerException, which is
	 * rethrown as RuntimeException with the message only.
	 */
	public void initEngineNameAndServerManager(String temp)
	{
		        try {
		            System.setProperty(CCNameConfigurator.CC_SERVER_NAME, temp);
		            try {
		                com.ibm.cc.model.Server.getManager();
		                logger.info("Existing ServerManager name: " + com.ibm.cc.model.Server.getManager().getServerName() + ",  New Name :" + temp);
		            } catch (Exception e) {
		                logger.info("CC Name is set to :" + temp);
		                
		                ServerManager svrMgr = new ServerManager(ServerManager.NodeType.EVENT_PROCESSOR,
										temp,
										30000L,
										false // isAdminCenter
										);
		              
		                com.ibm.cc.model.Server.setManager(svrMgr);
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		            // Something went very wrong
		            throw new RuntimeException(e.getMessage());
		        }
	}
	
	/**
	 * Returns 0 without waiting when the CC_FILES table is absent, so databases without it are
	 * never polled.
	 */
	public int getRunningEPs(Connection conn, CCInstallStatus installStatus,
			String dbName)
	{
		int activeEPs = 0;
		boolean cc61TableExists = doesCC61TableExist(conn, dbName);
		if (!cc61TableExists)
		{
			// this database is previous version than 6.1 hence no need to check for active EPs
			// so return from here
			return activeEPs;
		}

		activeEPs = getRunningEPs(conn, installStatus);

		return activeEPs;
	}
	
	/**
	 * Takes two snapshots of started engines, separated by a wait of the largest heartbeat
	 * interval plus 10 seconds. An engine counts as running when its LAST_CHECKIN grew between
	 * snapshots or it appears only in the second one. Example: EP1 at checkin 100 then 115 runs,
	 * EP2 unchanged at 100 does not, EP3 only in the second snapshot runs.
	 */
	public int getRunningEPs(Connection conn, CCInstallStatus installStatus)
	{
		int maxHeartbeatInterval = 0;
		int noOfCurrentlyRunningEPs = 0;
		try
		{
			if (conn == null)
			{
				String msg = "Connection is null";
				installStatus.setStatus(msg);
				err(msg);
				return 0;

			}

			HashMap<String, CCInstallEngine> runningEPsMapOne = new HashMap<String, CCInstallEngine>();
			HashMap<String, CCInstallEngine> runningEPsMapTwo = new HashMap<String, CCInstallEngine>();
			ArrayList<CCInstallEngine> runningEPsList = new ArrayList<CCInstallEngine>();

			String msg11 = "Number of engines/event processors registered in database : ";
			int totalEps1stTime = this.getTotalEPsInDB(conn);
			maxHeartbeatInterval = getMaxHeartBeatIntervalAmongRunningEPs(conn,
					runningEPsMapOne, installStatus);
			// An interval of 0 means no running engine reported one, so 10000 ms is assumed.
			if (maxHeartbeatInterval == 0)
			{
				// default if not set
				maxHeartbeatInterval = 10000;
			}

			if (totalEps1stTime > 0)
			{
				System.out.println(msg11 + totalEps1stTime);
			}

			try
			{
				System.out.println("Waiting for " + maxHeartbeatInterval / 1000
						+ " seconds to get status update from all engines/event processors...");
				// Example: with the default 10000 ms the console says 10 seconds, but the thread
				// sleeps 20000 ms.
				Thread.sleep(maxHeartbeatInterval + 10 * 1000);
			} catch (InterruptedException e)
			{
				// do nothing
			}

			int totalEps2ndTime = this.getTotalEPsInDB(conn);

			maxHeartbeatInterval = getMaxHeartBeatIntervalAmongRunningEPs(conn,
					runningEPsMapTwo, installStatus);
			// Prints the count only if the first read showed none, so it is not printed twice.
			if ((totalEps1stTime <= 0) && (totalEps2ndTime > 0))
			{
				System.out.println(msg11 + totalEps2ndTime);
			}

			//compare two Map and print the EPs which has name in both Map and heartbeat value is greater in Second map
			// set only those entries
			Set<String> runningEPNameSet = runningEPsMapOne.keySet();

			for (String epName : runningEPNameSet)
			{
				// if an engine/EP is in both firstMap and Second Map
				//	   and has greater lastCheckedIn timestamp- it is running
				// if an engine/EP is in only in second Map  -- it is running
				// else -- it is not running.
				CCInstallEngine epFrom2ndMap = runningEPsMapTwo.get(epName);
				if (epFrom2ndMap != null)
				{
					long firstCheckin = runningEPsMapOne.get(epName)
							.getLastCheckIn().getTime();
					long secondCheckin = runningEPsMapTwo.get(epName)
							.getLastCheckIn().getTime();

					if (secondCheckin > firstCheckin)
					{
						runningEPsList.add(epFrom2ndMap);
					}
					// we do not want to add this entry into list again. so remove it from 2nd map
					runningEPsMapTwo.remove(epName);

				}
			}

			// now add all entries from 2nd Map to the final
			runningEPsList.addAll(runningEPsMapTwo.values());

			// this should be set to zero if there is no running EP so that this can be used in if{} construct.
			noOfCurrentlyRunningEPs = runningEPsList.size();
			// Replaces the status set by the snapshot reads with the list of engines judged
			// running.
			installStatus.setStatus(runningEPsList.toString());
		} catch (Throwable t)
		{
			t.printStackTrace();
		}

		return noOfCurrentlyRunningEPs;
	}
	
	
	/**
	 * Counts non-deleted engine rows that have a location and a host or secure host. An
	 * SQLException is printed and gives 0.
	 */
	private int getTotalEPsInDB(Connection sqlConnection)
	{
		int noOfEnginesInDB = 0;
		ResultSet rs = null;

		try
		{
			// NOTE the NODE_TYPE_ID
			String selectSql = "SELECT COUNT(*) FROM CC_SERVER "
					+ "WHERE NODE_TYPE_ID = ? AND LOGICALLY_DELETED = 0 "
					+ "AND LOCATION IS NOT NULL AND (HOST_NAME IS NOT NULL OR SECURE_HOST_NAME IS NOT NULL)";

			PreparedStatement psmt = sqlConnection.prepareStatement(selectSql);
			psmt.setInt(1, 0); // 0 indicated the NODE_TYPE_ID for EPs
			rs = psmt.executeQuery();

			if ((rs != null) && (rs.next()))
			{
				noOfEnginesInDB = rs.getInt(1);
				logger.info("No of engine in CC_SERVER " + noOfEnginesInDB);
			}

		} catch (SQLException e)
		{
			e.printStackTrace();
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}
		}
		return noOfEnginesInDB;

	}
	
	// also adds the running EPs to running EP map while searching max checkin interval (for efficiency)
	private int getMaxHeartBeatIntervalAmongRunningEPs(Connection conn,
			HashMap runningEPsMap, CCInstallStatus installStatus)
	{
		// Collects started, non-deleted engine rows with a LAST_CHECKIN into runningEPsMap keyed
		// by NAME, so a repeated name keeps its last row. It returns the largest
		// HEARTBEAT_INTERVAL seen and writes the map text to installStatus.
		int maxHeartbeatInterval = 0;

		// NOTE the NODE_TYPE_ID... the STATUS ...
		String sql = "SELECT NAME, HOST_NAME, LOCATION, LAST_CHECKIN, HEARTBEAT_INTERVAL "
				+ " FROM CC_SERVER WHERE NODE_TYPE_ID = ? AND STATUS = ? AND LOGICALLY_DELETED = 0 AND LAST_CHECKIN IS NOT NULL";

		ResultSet rs = null;
		PreparedStatement pstmt = null;

		try
		{
			pstmt = conn.prepareStatement(sql);
			// we want only non-deleted servers of properly installed eps
			pstmt.setInt(1, 0); // 0 indicated the NODE_TYPE_ID for EPs
			pstmt.setString(2, Server.Status.ACTIVE__STARTED
					.getCode());
			log("Executing pstmt");
			rs = pstmt.executeQuery();
			log("Executed pstmt");

			while (rs != null && rs.next())
			{
				String epName = rs.getString(1);
				String hostName = rs.getString(2);
				String location = rs.getString(3);
				Timestamp lastCheckin = rs.getTimestamp(4);
				int heartbeatInterval = rs.getInt(5);

				if (heartbeatInterval > maxHeartbeatInterval)
				{
					maxHeartbeatInterval = heartbeatInterval;
				}

				CCInstallEngine temp = new CCInstallEngine(epName, hostName,
						location, lastCheckin, heartbeatInterval);
				runningEPsMap.put(epName, temp);
			}

			log("Max heartbeat Interval = " + maxHeartbeatInterval);
			log(runningEPsMap.toString());
			installStatus.setStatus(runningEPsMap.toString());
		} catch (SQLException sqle) // Here we can have error could be - ORA-00904: "CC_SERVER"."LAST_CHECKIN": invalid identifier
		{
			// Both missing-column cases only log a warning and leave installStatus as it was;
			// other SQL errors put their message in installStatus.
			if ( sqle.getErrorCode() == 904 ) {
				logger.warn("WARNING ONLY: Table does not have required columns: " + sqle.getMessage() );
			}
			else if ("S0001".equals(sqle.getSQLState()) && sqle.getErrorCode() == 207 &&
					sqle.getMessage().startsWith("Invalid Column Name")){
				logger.warn("WARNING ONLY: Table does not have required columns: " + sqle.getMessage() );
			}
			else
			{
				sqle.printStackTrace();
				String msg1 = "Exception while getting engines/event processors status from database. " + sqle.getMessage();
				log(msg1);
				installStatus.setStatus(msg1);
			}
		} catch (Throwable t)
		{
			t.printStackTrace();
			String msg1 = "Exception while getting engines/event processors status from database. " + t.getMessage();
			log(msg1);
			installStatus.setStatus(msg1);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
					// we will ignore this error and continue
				}
			}
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
				} catch (SQLException e)
				{
					// we will ignore this error and continue
				}
			}
		}

		return maxHeartbeatInterval;
	}

	
	private boolean doesCC61TableExist(Connection conn, String databaseName)
	{
		String cc61Table = "CC_FILES"; // 6.1 specific table
		boolean cc61TableExists = false;
		try
		{
			// Any failure of the existence check is logged and reported as the table being absent.
			cc61TableExists = DB_Config.doesTableExistInDB(conn, cc61Table,
					databaseName);
		} catch (Throwable e)
		{
			logger.warn("WARNING ONLY: Unable to check if " + cc61Table
					+ " table exists in DB or not. Msg:" + e.getMessage());
		}
		return cc61TableExists;
	}
	
	/**
	 * One-line summary of host, MAC and trimmed location used in refusals and prompts.
	 */
	private String getThisInstalltionDetail() {
		String detail = "";
		String location =  ConfigMgr.getInstance().getConfigDirAbsolutePath();
		location = getTrimmedLocation(location);
		detail = "This installation has Host name = " + getDefaultHostName() + ", MAC address = " + NetworkUtil.getMacAddress() + 
					", Location = " + location + ".";
		return detail;		
	}
	
	/**
	 * Mapped means a non-deleted engine row with this name, ignoring case, that has a LOCATION and
	 * a HOST_NAME or SECURE_HOST_NAME. A null name or a failed query gives false.
	 */
	private boolean doesEpExistMappedInCCServer(String epName) {
		Connection con = null;
		ResultSet rs = null;
		boolean epExistsMapped = false;
		
		if (epName == null)
			return epExistsMapped;

		try
		{
			con = JDBCService.getInstance().getConnection();

			String selectSQL = "SELECT COUNT(*) FROM CC_SERVER WHERE NODE_TYPE_ID = 0 AND UPPER(NAME) = UPPER(?) " +
					"AND LOGICALLY_DELETED = 0 AND LOCATION IS NOT NULL AND (HOST_NAME IS NOT NULL OR SECURE_HOST_NAME IS NOT NULL)";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, epName);
			rs = psmt.executeQuery();
			if (rs != null && rs.next())
			{
				int count = rs.getInt(1);
				if (count > 0)
				{
					epExistsMapped = true;
				}
			} else
			{
				epExistsMapped = false;
			}
		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}

			if (con != null)
			{
				JDBCService.getInstance().freeConnection(con);
			}
		}

		return epExistsMapped;
	}

	/**
	 * Unmapped means LOCATION, HOST_NAME and SECURE_HOST_NAME are all null; a null name or a
	 * failed query gives false.
	 */
	private boolean doesEpExistUnmappedInCCServer(String epName) {
		Connection con = null;
		ResultSet rs = null;
		boolean epExistsUnmapped = false;
		
		if (epName == null)
			return epExistsUnmapped;

		try
		{
			con = JDBCService.getInstance().getConnection();

			String selectSQL = "SELECT COUNT(*) FROM CC_SERVER WHERE NODE_TYPE_ID = 0 AND UPPER(NAME) = UPPER(?) " +
					"AND LOGICALLY_DELETED = 0 AND LOCATION IS NULL AND HOST_NAME IS NULL AND SECURE_HOST_NAME IS NULL";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, epName);
			rs = psmt.executeQuery();
			if (rs != null && rs.next())
			{
				int count = rs.getInt(1);
				if (count > 0)
				{
					epExistsUnmapped = true;
				}
			} else
			{
				epExistsUnmapped = false;
			}
		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}

			if (con != null)
			{
				JDBCService.getInstance().freeConnection(con);
			}
		}

		return epExistsUnmapped;
	}
	
	/**
	 * Engine rows use node type 0.
	 */
	private String getExistingEPDuplicateMsg(String epName) {
		return getExistingRecordDuplicateMsg(epName, 0);
	}
	
	/**
	 * Describes the first non-deleted row of this node type and name, ignoring case, with blanks
	 * shown as Unknown; it returns "" when no row is found or the query fails.
	 */
	private String getExistingRecordDuplicateMsg(String epName, int epType) {
		String detail = "";
		Connection con = null;		
		ResultSet rs = null;
						
		try
		{
			con = JDBCService.getInstance()
					.getConnection();
			String selectSQL = "SELECT LOCATION, HOST_NAME, HW_ADDRESS FROM CC_SERVER WHERE NODE_TYPE_ID = ? AND UPPER(NAME) =" +
			" UPPER(?) AND LOGICALLY_DELETED = 0";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setInt(1, epType);
			psmt.setString(2, epName);
			rs = psmt.executeQuery();
			if (rs != null && rs.next())
			{
				String rowLocation = rs.getString(1);
				
				String rowHostName = rs.getString(2);
				String rowMACAddress = rs.getString(3);
				
				logger.info("Existing EP record in " + "CC_SERVER" + " Host: " + rowHostName + ", existing install location: " + rowLocation);
				
				// the location and host name should have a value. But if they don't just put unknown to avoid NPE.
				if (rowLocation == null || rowLocation.trim().length() == 0)
				{
					rowLocation = UNKNOWN;
				}
				
				if (rowHostName == null || rowHostName.trim().length() == 0)
				{
					rowHostName = UNKNOWN;
				}
				
				if (rowMACAddress == null || rowMACAddress.trim().length() == 0)
				{
					rowMACAddress = UNKNOWN;
				}
				
				detail = "Engine name " + epName + " is already used by Host name = " + rowHostName + ",MAC Address = " + 
									rowMACAddress + ", Location = " + rowLocation + ".";
			}
		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}
			
			if (con != null)
			{
				JDBCService.getInstance().freeConnection(con);
			}
		}
		return detail;
	}
		
	/**
	 * Same lookup as getExistingRecordDuplicateMsg for engines only, worded as a neutral detail
	 * line for the exception messages in createOrUpdateEngineInDB.
	 */
	public String getDetailsForEPFromCCServerTable(String epName) {
		String detail = "";
		Connection con = null;		
		ResultSet rs = null;
						
		try
		{
			con = JDBCService.getInstance()
					.getConnection();
			String selectSQL = "SELECT LOCATION, HOST_NAME, HW_ADDRESS FROM CC_SERVER WHERE NODE_TYPE_ID = 0 AND UPPER(NAME) =" +
			" UPPER(?) AND LOGICALLY_DELETED = 0";
			PreparedStatement psmt = con.prepareStatement(selectSQL);
			psmt.setString(1, epName);
			rs = psmt.executeQuery();
			if (rs != null && rs.next())
			{
				String rowLocation = rs.getString(1);
				
				String rowHostName = rs.getString(2);
				String rowMACAddress = rs.getString(3);
				
				logger.info("Existing EP record in " + "CC_SERVER" + " Host: " + rowHostName + ", existing install location: " + rowLocation);
				
				// the location and host name should have a value. But if they don't just put unknown to avoid NPE.
				if (rowLocation == null || rowLocation.trim().length() == 0)
				{
					rowLocation = UNKNOWN;
				}
				
				if (rowHostName == null || rowHostName.trim().length() == 0)
				{
					rowHostName = UNKNOWN;
				}
				
				if (rowMACAddress == null || rowMACAddress.trim().length() == 0)
				{
					rowMACAddress = UNKNOWN;
				}
				
				detail = "Engine name = " + epName + ", Host name = " + rowHostName + ", MAC address = " + 
									rowMACAddress + ", Location = " + rowLocation + ".";
			}
		} catch (Throwable t)
		{
			logger.warn(t);
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException e)
				{
				}
			}
			
			if (con != null)
			{
				JDBCService.getInstance().freeConnection(con);
			}
		}
		return detail;
	}
	
	/**
	 * Inserts the engine row (type 0) with the next SERVER_ID and records the name in
	 * InstallationInfo, then adds the web client and event repository rows under the same cluster
	 * id. Any failure ends the JVM.
	 */
	private void addAllEPRecordsToCCServer(String newEpName, int maxClusterID) {
		int maxServerId = 0;
		try {
			maxServerId = (int) new SequenceGenerator(
					"CC_SERVER", "SERVER_ID", "CC_SERVER_SEQ", 1).getNextSequence();
			
			int serverType = 0;
			addServerToDB(maxClusterID, newEpName, maxServerId, serverType);
			InstallationInfo.setProperty(InstallationInfo.CCENTER_NAME, newEpName);
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while configuring Event Processor ID");
			System.out.println("Aborting the configuration process...");
			System.exit(-1);
		} 
		
		addWebClientServerToDB(maxClusterID, newEpName);
		addEventRepositoryServerToDB(maxClusterID, newEpName);
	}
	
	/**
	 * Goes to standard output when Installer.isInstallAnywhereRunning() is true, otherwise to the
	 * debug log.
	 */
	private void log(String s) {
		if (Installer.isInstallAnywhereRunning()) {
			System.out.println(s);
		} else {
			logger.debug(s);
		}
	}
	
	/**
	 * A null argument is ignored; otherwise the text goes to standard error under the installer
	 * check, or to the error log.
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

/*
 * Lets an installer choose, on the console, the engine's time zone from those sharing the
 * machine's current UTC offset and daylight-saving use, then writes that choice into the
 * serverTimeZoneId element of the engine service XML file. install checks whether a time zone was
 * already configured and, if so, asks whether to change it. readTimeZone then shows the numbered
 * list and loops until a choice is confirmed, and updateService reads, edits and saves the file
 * before recording completion. The list is rebuilt from CCTimeZones on each call, so the numbers
 * match only while the default zone and its current offset stay the same. startingNumber and
 * endingNumber carry the valid range from displayTimeZoneChoices to readTimeZone, and the parsed
 * Document is kept in a field between editing and saving.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class TimezoneConfigurator {
	private static final Logger logger = Logger.Factory.getLogger(TimezoneConfigurator.class);

	public static final String LINE_SEP = Constants.LINE_SEP;

	public static final String ENGINE_CONFIG_FILE = "CCEngineService.xml";

	private Document configuration = null;

	private String engineTimeZone = null;

	private String fullPathToConfigFile = null;
	
	/**
	 * Lowest valid choice number, set by displayTimeZoneChoices: 1 when the list has entries,
	 * otherwise 0.
	 */
	private int startingNumber = 0;
	
	/**
	 * Highest valid choice number, equal to the list size after displayTimeZoneChoices; for
	 * example, 4 listed zones give 4.
	 */
	private int endingNumber = 0;

	private static boolean CONSOLE_INSTALL = false;

	static {
		// Calls ConfigMgr.getInstance() when the class loads, before any instance method such as
		// getPath uses it.
		ConfigMgr.getInstance();
	}

	/**
	 * Maps a 1-based menu number to the entry at index choice-1 of the same offset-filtered list
	 * the menu shows, so choice 3 returns entry 2. Any failure, such as a number past the end of
	 * the list, is logged and the machine's default time zone is returned instead.
	 */
	public TimeZone getTimezoneIdForChoice(int choice){
		logger.info("Time Zone choice selected : "+choice);
		String timeZoneId="";
		long now = System.currentTimeMillis();
		TimeZone defaultTz = TimeZone.getDefault();
		timeZoneId = defaultTz.getID();
		// Filters by the default zone's offset at this instant, so any daylight saving in effect
		// now is included, and by whether that zone observes daylight saving at all.
		List tzs = CCTimeZones.getAllTimeZonesByUtcOffset(defaultTz.getOffset(now),defaultTz.useDaylightTime());
		try{
			defaultTz = (TimeZone)tzs.get(choice-1);
		}catch(Throwable e){
			logger.warn("Unable to get the Time Zone for the chosen choice.");
			logger.warn(e);
			logger.warn("So using default Time Zone.");
		}
		
		return defaultTz;
		
	}
	
	/**
	 * Returns, as a string, the 1-based position of the given zone ID in the offset-filtered list,
	 * or "1" when it is not found. A blank ID is replaced by the default zone's ID. A null ID
	 * matches no entry, so it yields "1".
	 */
	public String getDefaultTimezoneChoice(String timeZoneId){
		int defaultChoice=1;
		String defaultTimeZoneId="";
		TimeZone defaultTz = TimeZone.getDefault();
		long now = System.currentTimeMillis();
		if(timeZoneId != null && timeZoneId.trim().length()<=0){
			defaultTimeZoneId = defaultTz.getID();
		}else
			defaultTimeZoneId = timeZoneId;
		List tzs = CCTimeZones.getAllTimeZonesByUtcOffset(defaultTz.getOffset(now),defaultTz.useDaylightTime());
		for(int i=0;i<tzs.size();i++){
			if(((TimeZone)tzs.get(i)).getID().equals(defaultTimeZoneId)){
				System.out.println("Default Time Zone : "+CCTimeZones.getTimeZoneString(defaultTimeZoneId));
				defaultChoice=i+1;
			}
		}
		
		return defaultChoice+"";
	}

	public static void main(String[] args) throws Exception {
		TimezoneConfigurator installer = new TimezoneConfigurator();
		installer.install(args);
	}

	/*
	 * This method configures the Engine's Time Zone by prompting on console when no Time Zone argument is given.
	 */
	public void install(String[] args) throws Exception {
		InstallUtil.logTitle(logger, InstallerConstants.TIME_ZONE_INSTALL_TITLE);
		// Only the case with no usable first argument is handled; when a first argument is
		// present, nothing is configured beyond the logged title.
		if (null == args || args.length <= 0 || args[0] == null) {
			logger.info("No Time Zone provided ... Command line config");
			install();
		}
	}

	/*
	 * It will prompt the user on console to enter engineTimeZone and then update the config file.
	 */
	private void install() throws Exception {
		// After a previous completed run, the user must confirm before the choice is replaced;
		// declining leaves the file untouched.
		boolean nameExists = checkExistence();
		boolean continueInstall = true;
		if (nameExists) {
			continueInstall = overrideName();
		}
		if (continueInstall) {
			readTimeZone();
			updateService();
		}
	}

	/*
	 * display the choices for selecting Time Zone.
	 * display appropriate messages.
	 * read Time Zone from user and set it.
	 * 
	 */
	public void readTimeZone() {
		logger.info("Reading Time Zone from console ...");
		String ans = "N";
		String lTimeZone = null;
		// The prompt default starts at the system zone's position and is replaced by the position
		// of the zone already in the config file, when one is found there.
		String promptDefaultChoice = getDefaultTimezoneChoice(null);
		String existingName = getExistingTimezone();
		if (existingName != null && existingName.length() > 0){
			promptDefaultChoice = getDefaultTimezoneChoice(existingName);			
		}
		
		String selTz="";
		TimeZone selTZObj = null;
		// Repeats until the confirmation answer is anything other than N; an empty answer counts
		// as Y.
		while (ans.toUpperCase().equals("N")) {
			InstallUtil.p("");
			displayTimeZoneChoices();
			
			InstallUtil.prompt("Please choose Time Zone by number [" + promptDefaultChoice + "] : ");
			lTimeZone = InstallUtil.readString();
			int selectedChoice = -1;
			// An empty entry takes the default number without the range check, since that number
			// came from getDefaultTimezoneChoice.
			if (null == lTimeZone || lTimeZone.trim().equals("")) {
				lTimeZone = promptDefaultChoice;
				selectedChoice=Integer.parseInt(promptDefaultChoice);
				selTZObj = getTimezoneIdForChoice(selectedChoice);
			}else{
				try{
					selectedChoice = Integer.parseInt(lTimeZone);
					// The range comes from the displayTimeZoneChoices call just above.
					// Out-of-range or non-numeric input restarts the loop without a confirmation
					// prompt.
					if(selectedChoice<startingNumber || selectedChoice>endingNumber){
						InstallUtil.p("Invaid choice. Valid choice is between "+startingNumber+" and "+endingNumber);
						continue;
					}
					selTZObj = getTimezoneIdForChoice(selectedChoice);
				}catch(NumberFormatException e){
					InstallUtil.p("Invalid choice");
					continue;
				}
			}
			logger.info("Time Zone read from console ..."+selectedChoice+". "+CCTimeZones.getTimeZoneString(selTZObj.getID()));
			InstallUtil.p(LINE_SEP + LINE_SEP + "You have chosen the following Time Zone for IBM Sterling Control Center Engine:");
			InstallUtil.p(selectedChoice+". "+CCTimeZones.getTimeZoneString(selTZObj.getID()));
			InstallUtil.prompt(LINE_SEP + LINE_SEP + "Is this correct(Y/N)?[Y]");
			ans = InstallUtil.readString();
			if (null == ans || ans.trim().equals("")) {
				ans = "Y";
			} else
				ans = ans.toUpperCase();
		}
		
		engineTimeZone = selTZObj.getID();
		
	}
	
	private void displayTimeZoneChoices(){
		// Reset on every display so the bounds match the list just printed; an empty list leaves
		// both at 0.
		startingNumber = 0;
		endingNumber = 0;
		long now = System.currentTimeMillis();
		TimeZone defaultTz = TimeZone.getDefault();
		List tzs = CCTimeZones.getAllTimeZonesByUtcOffset(defaultTz.getOffset(now),defaultTz.useDaylightTime());
		logger.info("Total number of entries for this offset : "+tzs.size());
		if (tzs.size() > 0) {
			startingNumber = 1;
			System.out.println("");
		}
		for(int i=0;i<tzs.size();i++){
			endingNumber++;
			System.out.print(""+ (endingNumber) + ". "+CCTimeZones.getTimeZoneString(((TimeZone)tzs.get(i)).getID()));
			System.out.println("");
		}
	}

	/*
	 * sets the Engine Time Zone obtained from customer with the value of serverTimeZoneId in engine configuration file.
	 * 
	 */
	private void updateService() throws Exception {
		logger.info("Configuring engine Time Zone ..."+engineTimeZone);
		String xml = readConfigFile();
		Document doc = updateServicce(xml);
		logger.info("Saving config file ...");
		// The completion flag and stored property are set only after save returns, so an exception
		// while reading, editing or saving leaves the step unrecorded.
		save(doc);
		logger.info("Update of config file...done..");
		InstallationInfo.setDone(InstallationInfo.TIMEZONE_CONFIGURED);
		String msg1 = "Engine Time Zone has been successfully configured ...";
		System.out.println(msg1);
		logger.info(msg1);
		InstallationInfo.setProperty(InstallationInfo.CCENTER_TIMEZONE, engineTimeZone);
	}

	private boolean checkExistence() {
		return InstallationInfo.isDone(InstallationInfo.TIMEZONE_CONFIGURED);
	}

	/**
	 * Asks whether to choose a different zone, then asks "Are you sure". Answering N to the second
	 * question asks both again, and input other than Y or N to the first question repeats it. The
	 * result is true only when the last answer to the first question was Y.
	 */
	private boolean overrideName() {
		boolean override = false;
		InstallUtil.BL();
		InstallUtil.p("Engine Time Zone has been defined for this install.");
		InstallUtil.BL();
		String ans = "N";
		String userInput = "N";
		while (ans.toUpperCase().equals("N")) {
			InstallUtil.prompt("Do you want to select different Time Zone(Y/N)?");
			userInput = InstallUtil.readString();
			if ((userInput.compareToIgnoreCase("Y") == 0) || (userInput.compareToIgnoreCase("N") == 0)) {
				InstallUtil.BL();
				InstallUtil.prompt("Are you sure(Y/N)?");
				ans = InstallUtil.readString();
			}
		}
		if (userInput.equalsIgnoreCase("Y")) {
			override = true;
		} else
			override = false;
		return override;
	}

	private String getPath(String fileName) {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		return configMgr.getServicesDirRoot() + File.separator + fileName;
	}

	private String readConfigFile() throws Exception {
		StringBuffer serviceXML = null;
		// Also stores the resolved path in fullPathToConfigFile as a side effect.
		fullPathToConfigFile = getPath(ENGINE_CONFIG_FILE);
		File configFile = new File(fullPathToConfigFile);
		// A missing file, a blank file and an IOException while reading each go to
		// InstallUtil.halt with their own error code.
		if (!configFile.exists()) {
			String errMsg = "Engine configuration file " + ENGINE_CONFIG_FILE + " not found";
			errMsg += LINE_SEP;
			errMsg += "Error code :  InstallErrorCodeList." + InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_NOT_FOUND;
			logger.error(errMsg);
			InstallUtil.halt(errMsg, null, InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_NOT_FOUND);
		}
		try {
			serviceXML = FileUtil.readFile(configFile);
			if (null == serviceXML || serviceXML.toString().trim().equals("")) {
				String errMsg = "Content of Engine Configuration file is empty";
				errMsg += LINE_SEP;
				errMsg += "Error Code : InstallErrorCodeList." + InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_EMPTY;
				logger.error(errMsg);
				InstallUtil.halt(errMsg, null, InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_EMPTY);
			}

		} catch (IOException e) {
			String errMsg = "IO Error while reading engine configuration file";
			errMsg += LINE_SEP;
			errMsg += "Error Code : InstallErrorCodeList." + InstallErrorCodeList.ENGINE_NAME_IO_ERROR_WHILE_READING_CONFIG_FILE;
			logger.error(errMsg);
			InstallUtil.halt(errMsg, e, InstallErrorCodeList.ENGINE_NAME_IO_ERROR_WHILE_READING_CONFIG_FILE);
		}
		return serviceXML.toString();
	}

	/*
	 * this method takes document of engine config file, extracts an element serverTimeZoneId.
	 * it will replace the extracted serverTimeZoneId with the new Time Zone.
	 */
	private Document updateServicce(String argXml) throws Exception {
		logger.info("Updating config service file...");
		// Parses the XML into the configuration field, which save later writes out, so this must
		// run before save.
		this.configuration = XMLUtil.getDocument(argXml);
		CachedXPathHelper xpathHelper = new CachedXPathHelper(this.configuration);
		Node oldAgentName = xpathHelper.getNode("/service/serverTimeZoneId", this.configuration);
		if (null == oldAgentName) {
			String errMsg6 = "Unable to configure engine name ..." + LINE_SEP + "Element( " + "/service/serverTimeZoneId) not found.";
			errMsg6 += LINE_SEP;
			errMsg6 += "Error Code : InstallErrorCodeList." + InstallErrorCodeList.TIMEZONE_INSTALL_TIMEZONE_ELEMENT_NOT_FOUND;
			logger.error(errMsg6);
			InstallUtil.halt(errMsg6, null, InstallErrorCodeList.TIMEZONE_INSTALL_TIMEZONE_ELEMENT_NOT_FOUND);
		} else {
			// Replaces the element's whole text content with the chosen zone ID.
			oldAgentName.setTextContent(engineTimeZone);
		}
		return configuration;
	}

	private void save(Document doc) throws Exception {
		fullPathToConfigFile = getPath(ENGINE_CONFIG_FILE);
		FileWriter fileWriter = new FileWriter(fullPathToConfigFile);
		// Writes the Document held in the configuration field, which updateServicce set,
		// overwriting the existing file.
		XMLUtil.write(fileWriter, this.configuration);
		fileWriter.close();
	}

	/**
	 * Returns the serverTimeZoneId text from the config file, or "" when reading or extraction
	 * throws. readTimeZone treats that "" as no existing value.
	 */
	private String getExistingTimezone() {
		String existingTimezone = "";

		try {
			String config = this.readConfigFile();
			existingTimezone = XMLUtil.extractElement("serverTimeZoneId", config);
		} catch (Exception e) {
			logger.warn(e);
			logger.warn("Unable to retrieve existing engine name.");
		}
		return existingTimezone;
	}

}

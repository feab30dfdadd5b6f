/*
 * Lets an installer choose the engine time zone and stores it in the serverTimeZoneId element of
 * CCEngineService.xml. When install gets parameters and no zone is recorded yet, it applies the
 * JVM default zone silently; otherwise it runs a console flow that asks whether to replace a
 * recorded zone, lists the zones matching the default zone's current UTC offset and
 * daylight-saving use, reads a numbered choice and updates the config. The XML is taken from the
 * files table adapter when it holds the file, and otherwise from the services directory on disk;
 * save writes it back to the same place. Instance fields carry the chosen zone, the parsed
 * document and the listed number range between calls, so the listing must run before a choice is
 * range-checked.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * TimezoneConfigurator class provides the ability to set and configure current 
 * engine time zone for this installation. 
 */
public class TimezoneConfigurator {
    private static final Logger logger = Logger.Factory
            .getLogger(TimezoneConfigurator.class);

    public static final String LINE_SEP = Constants.LINE_SEP;

    public static final String ENGINE_CONFIG_FILE = "CCEngineService.xml";

    /**
     * Parsed document set by updateServicce; the disk branch of save writes this field rather than
     * its parameter, so updateServicce must run before save.
     */
    private Document configuration = null;

    /**
     * Zone ID written into the config and recorded in InstallationInfo; set by readTimeZone or by
     * the parameter branch of install before updateService runs.
     */
    private String engineTimeZone = null;

    /**
     * Services directory root, a separator and ENGINE_CONFIG_FILE; recomputed by both
     * readConfigFile and save.
     */
    private String fullPathToConfigFile = null;

    /**
     * Lowest choice number shown by the last listing: 1 when any zone was listed, else 0.
     */
    private int startingNumber = 0;

    /**
     * Highest choice number shown by the last listing, equal to the list size; with an empty list
     * both bounds are 0, so only 0 passes the range check and getTimezoneIdForChoice(0) falls back
     * to the default zone.
     */
    private int endingNumber = 0;

    private static boolean CONSOLE_INSTALL = false;

    static {
        // Obtains the ConfigMgr singleton when the class loads, before any instance method asks it
        // for the services directory.
        ConfigMgr.getInstance();
    }

    /**
     * Display the list of valid choices of time zone for this installation.
     *
     */
    private void displayTimeZoneChoices() {
        // Resets both bounds because readTimeZone can list the zones again after a rejected
        // choice; without this a second listing of 3 zones would be numbered 4 to 6.
        startingNumber = 0;
        endingNumber = 0;

        long now = System.currentTimeMillis();
        TimeZone defaultTz = TimeZone.getDefault();

        // Same query as getTimezoneIdForChoice, so the number n printed here maps to list index
        // n-1 there.
        List tzs = CCTimeZones.getAllTimeZonesByUtcOffset(defaultTz.getOffset(now),
                defaultTz.useDaylightTime());

        logger.info("Total number of entries for this offset : " + tzs.size());

        if (tzs.size() > 0) {
            startingNumber = 1;
            System.out.println("");
        }

        for (int i = 0; i < tzs.size(); i++) {
            endingNumber++;

            // Numbering is 1-based; endingNumber doubles as the printed number.
            System.out.print(endingNumber + ". "
                    + CCTimeZones.getTimeZoneString(((TimeZone) tzs.get(i)).getID()));
            System.out.println("");
        }
    }

    /**
     * Maps a 1-based choice to the zone list built from the JVM default zone. An index outside the
     * list (0, negative, or size+1) throws inside the try, is logged, and the JVM default zone is
     * returned instead.
     */
    public TimeZone getTimezoneIdForChoice(int choice) {
        logger.info("Time Zone choice selected : " + choice);

        String timeZoneId = "";

        long now = System.currentTimeMillis();
        TimeZone defaultTz = TimeZone.getDefault();
        timeZoneId = defaultTz.getID();

        List tzs = CCTimeZones.getAllTimeZonesByUtcOffset(defaultTz.getOffset(now),
                defaultTz.useDaylightTime());
        try {
            // Choice 3 selects index 2.
            defaultTz = (TimeZone) tzs.get(choice - 1);
        } catch (Throwable e) {
            logger.warn("Unable to get the Time Zone for the chosen choice.");
            logger.warn(e);
            logger.warn("So using default Time Zone.");
        }

        return defaultTz;
    }

    /**
     * Returns the Time Zone choice number, that contains the Time Zone ID matching the
     * specified Time zone ID. It returns the default value if it
     * is not found. 
     * This number can be used as the default choice for selecting
     * Time Zone.
     * <br>If the parameter 'timeZoneId' is null or empty the default Time Zone is used.
     * 
     * 
     * @param timeZoneId Time Zone ID
     * @return Returns the Time Zone choice number, that contains the Time Zone ID matching the
     * specified Time zone ID. It returns the default value if it
     * is not found. 
     */
    public String getDefaultTimezoneChoice(String timeZoneId) {
        // Starts at 1, so an ID not found in the list makes the first entry the default choice.
        int defaultChoice = 1;
        String defaultTimeZoneId = "";
        // CCTimeZones.getDefault() supplies both the fallback ID and the offset used to build the
        // list.
        TimeZone defaultTz = CCTimeZones.getDefault();
        long now = System.currentTimeMillis();

        if (timeZoneId == null || timeZoneId.trim().length() <= 0) {
            defaultTimeZoneId = defaultTz.getID();
        } else {
            defaultTimeZoneId = timeZoneId;
        }

        List tzs = CCTimeZones.getAllTimeZonesByUtcOffset(defaultTz.getOffset(now),
                defaultTz.useDaylightTime());

        // Every match overwrites defaultChoice and prints the default line, so the last matching
        // index wins.
        for (int i = 0; i < tzs.size(); i++) {
            if (((TimeZone) tzs.get(i)).getID().equals(defaultTimeZoneId)) {
                System.out.println("Default Time Zone : "
                        + CCTimeZones.getTimeZoneString(defaultTimeZoneId));
                defaultChoice = i + 1;
            }
        }

        // Returned as text for the prompt brackets; a match at index 4 gives "5".
        return defaultChoice + "";
    }

    public static void main(String args[]) throws Exception {
        TimezoneConfigurator installer = new TimezoneConfigurator();
        installer.install(null);
    }

    /**
     * Perform the time zone configuration
     * 
     * @param args : ConfigCCParms - Parameter holder having all parameters details.
     *            
     * @throws Exception
     */
    public void install(ConfigCCParms args) throws Exception {
        InstallUtil.logTitle(logger, InstallerConstants.TIME_ZONE_INSTALL_TITLE);

        // Non-interactive path: runs only when a parameter holder exists and reports at least one
        // parameter.
        if (null != args && args.isAnyParmSpecified()) {
            //if timezone already configured do nothing, else configure with default timezone 
            if (!InstallationInfo.isDone(InstallationInfo.TIMEZONE_CONFIGURED)) {
                logger.info("Time zone has not been configured for this install and so configuring with default time zone...");
                try {
                    engineTimeZone = TimeZone.getDefault().getID();
                    logger.info("Default time zone is :" + engineTimeZone);
                    updateService();
                    logger.info("Configuration has been updated.");
                } catch (Throwable e) {
                    // A failure is only logged, so the caller's install continues and the zone
                    // stays unconfigured.
                    logger.warn(
                            "Unable to configure time zone with default one. By running configCC, time zone can be configured.",
                            e);
                }
            } else {
                logger.info("GUI installer cannot update time once it is configured. By running configCC, time zone can be configured again.");
            }
        } else {
            logger.info("No Time Zone provided ... Command line config");
            // A null holder, as passed by main, or one with no parameters leads to the console
            // flow.
            install();
        }
    }

    private void install() throws Exception {
        // A recorded zone triggers the replace question; answering N skips both reading and
        // updating.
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

    public void readTimeZone() {
        logger.info("Reading Time Zone from console ...");

        String ans = "N";
        String lTimeZone = null;
        // The prompt default is the number of the existing config zone when one is found, else the
        // number of the default zone.
        String promptDefaultChoice = getDefaultTimezoneChoice(null);

        String existingName = getExistingTimezone();
        if (existingName != null && existingName.length() > 0) {
            promptDefaultChoice = getDefaultTimezoneChoice(existingName);
        }

        String selTz = "";
        TimeZone selTZObj = null;
        // Repeats until promptAreValueEnteredCorrect returns something other than N; invalid input
        // skips to the next pass and redisplays the list.
        while (ans.toUpperCase().equals("N")) {
            InstallUtil.p("");

            displayTimeZoneChoices();
            int selectedChoice = -1;
            InstallUtil.prompt("Choose a time zone number [" + promptDefaultChoice + "] : ");
            lTimeZone = InstallUtil.readString();
            // Empty input takes the prompt default without the range check.
            if (null == lTimeZone || lTimeZone.trim().equals("")) {
                lTimeZone = promptDefaultChoice;
                selectedChoice = Integer.parseInt(lTimeZone);
                selTZObj = getTimezoneIdForChoice(selectedChoice);
            } else {
                try {
                    selectedChoice = Integer.parseInt(lTimeZone);
                    // With 4 zones listed the valid range is 1 to 4, so 0 or 5 is rejected here.
                    if (selectedChoice < startingNumber || selectedChoice > endingNumber) {
                        InstallUtil.p("The choice that is selected is invalid. A valid choice is between "
                                + startingNumber + " and " + endingNumber);
                        continue;
                    }
                    selTZObj = getTimezoneIdForChoice(selectedChoice);
                } catch (NumberFormatException e) {
                    InstallUtil.p("The choice that is selected is invalid.");
                    continue;
                }
            }

            logger.info("Time Zone read from console ..." + selectedChoice + ". "
                    + CCTimeZones.getTimeZoneString(selTZObj.getID()));
            InstallUtil
                    .p(LINE_SEP
                            + LINE_SEP
                            + "You chose the following time zone for the IBM Control Center event processor (engine):");

            InstallUtil.p(selectedChoice + ". "
                    + CCTimeZones.getTimeZoneString(selTZObj.getID()));
            ans = InstallUtil.promptAreValueEnteredCorrect();

        }
        // Uses the zone from the last pass that reached the confirmation prompt.
        engineTimeZone = selTZObj.getID();

    }

    /**
     * Reads, edits and saves the config first; the done flag and the zone property are set only
     * after save returns.
     */
    private void updateService() throws Exception {
        logger.info("Configuring engine Time Zone ..." + engineTimeZone);
        String xml = readConfigFile();
        Document doc = updateServicce(xml);
        logger.info("Saving config file ...");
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

    private boolean overrideName() {
        boolean override = false;

        InstallUtil.BL();
        InstallUtil.p("The engine time zone is defined for this install.");
        InstallUtil.BL();
        // Shows the zone recorded in InstallationInfo, not the value in the config file.
        InstallUtil.p(InstallationInfo.getProperty(InstallationInfo.CCENTER_TIMEZONE));
        InstallUtil.BL();

        String ans = "N";
        String userInput = "N";

        // Only Y or N leads to the are-you-sure confirmation; any other input re-prompts, and the
        // loop ends once the confirmation answer is not N.
        while (ans.toUpperCase().equals("N")) {
            InstallUtil
                    .prompt("Do you want to select a different time zone for this event processor (engine)? (Y/N)");
            userInput = InstallUtil.readString();
            if ((userInput.compareToIgnoreCase("Y") == 0)
                    || (userInput.compareToIgnoreCase("N") == 0)) {
                ans = InstallUtil.promptAreYouSure();
            }
        }

        // Only a confirmed Y overrides; a confirmed N keeps the existing zone.
        if (userInput.equalsIgnoreCase("Y")) {
            override = true;
        } else {
            override = false;
        }

        return override;
    }

    private String getPath() {
        ConfigMgr configMgr = ConfigMgr.getInstance();
        return configMgr.getServicesDirRoot();
    }

    private String getPath(String fileName) {
        ConfigMgr configMgr = ConfigMgr.getInstance();
        return configMgr.getServicesDirRoot() + File.separator + fileName;
    }

    /**
     * Returns adapter content when present, else reads the disk file. If the file is absent it
     * writes getTimeZoneDef content to that path and reads it back, and if it is still absent it
     * halts with ENGINE_NAME_CONFIG_FILE_NOT_FOUND.
     */
    private String readConfigFile() throws Exception {
        String serviceXML = null;

        FilesTableAdapter.getInstance();
        fullPathToConfigFile = getPath(ENGINE_CONFIG_FILE);

        serviceXML = FilesTableAdapter.getInstance().findContentByPathAndName(getPath(),
                ENGINE_CONFIG_FILE);

        if (null == serviceXML) {
            File configFile = new File(fullPathToConfigFile);

            if (configFile.exists()) {
                serviceXML = readConfigDefFromFileSystem(serviceXML, configFile);
            } else {
                FileUtil.writeToFile(new File(fullPathToConfigFile), getTimeZoneDef());
                configFile = new File(fullPathToConfigFile);

                if (configFile.exists()) {
                    serviceXML = readConfigDefFromFileSystem(serviceXML, configFile);
                } else {
                    String errMsg = "Engine configuration file " + ENGINE_CONFIG_FILE
                            + " not found";
                    errMsg += (LINE_SEP);
                    errMsg += ("Error code :  InstallErrorCodeList."
                            + InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_NOT_FOUND);

                    logger.error(errMsg);

                    InstallUtil.halt(errMsg, null,
                            InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_NOT_FOUND);
                }
            }
        }

        return serviceXML;
    }

    /**
     * The serviceXML argument is only overwritten. Whitespace-only content halts with
     * ENGINE_NAME_CONFIG_FILE_EMPTY and an IOException halts with the read error code.
     */
    private String readConfigDefFromFileSystem(String serviceXML, File configFile) {
        try {
            serviceXML = FileUtil.readFile(configFile).toString();

            if (null == serviceXML || serviceXML.trim().equals("")) {
                String errMsg = "Content of Engine Configuration file is empty";
                errMsg += (LINE_SEP);
                errMsg += ("Error Code : InstallErrorCodeList."
                        + InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_EMPTY);

                logger.error(errMsg);
                InstallUtil.halt(errMsg, null,
                        InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_EMPTY);
            }
        } catch (IOException e) {
            String errMsg = "IO Error while reading engine configuration file";
            errMsg += (LINE_SEP);
            errMsg += ("Error Code : InstallErrorCodeList."
                    + InstallErrorCodeList.ENGINE_NAME_IO_ERROR_WHILE_READING_CONFIG_FILE);
            logger.error(errMsg);
            InstallUtil.halt(errMsg, e,
                    InstallErrorCodeList.ENGINE_NAME_IO_ERROR_WHILE_READING_CONFIG_FILE);
        }
        return serviceXML;
    }

    /**
     * Parses the XML into the configuration field and sets the text of /service/serverTimeZoneId
     * to engineTimeZone; when that element is absent it halts with
     * TIMEZONE_INSTALL_TIMEZONE_ELEMENT_NOT_FOUND.
     */
    private Document updateServicce(String argXml) throws Exception {
        logger.info("Updating config service file...");
        configuration = XMLUtil.getDocument(argXml);

        CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
        Node oldAgentName = xpathHelper.getNode(
                "/service/serverTimeZoneId", configuration);

        if (null == oldAgentName) {
            String errMsg6 = "Unable to configure engine name ..." + LINE_SEP
                    + "Element( " + "/service/serverTimeZoneId"
                    + ") not found.";
            errMsg6 += (LINE_SEP);
            errMsg6 += ("Error Code : InstallErrorCodeList."
                    + InstallErrorCodeList.TIMEZONE_INSTALL_TIMEZONE_ELEMENT_NOT_FOUND);

            logger.error(errMsg6);
            InstallUtil.halt(errMsg6, null,
                    InstallErrorCodeList.TIMEZONE_INSTALL_TIMEZONE_ELEMENT_NOT_FOUND);
        } else {
            oldAgentName.setTextContent(engineTimeZone);
        }
        return configuration;
    }

    private void save(Document doc) throws Exception {
        FilesTableAdapter.getInstance();
        fullPathToConfigFile = getPath(ENGINE_CONFIG_FILE);
        String serviceXML = null;

        // Re-queries the adapter so the result goes back where readConfigFile found it: an adapter
        // update when it holds the file, else a disk write.
        serviceXML = FilesTableAdapter.getInstance().findContentByPathAndName(getPath(),
                ENGINE_CONFIG_FILE);

        if (serviceXML != null) {
            CCFile configObject = new CCFileImpl(getPath(), ENGINE_CONFIG_FILE,
                    XMLUtil.documentToString(doc));
            FilesTableAdapter.getInstance().update(configObject);
        } else {
            // Overwrites the whole disk file; the finally block closes the writer even if
            // serialisation fails.
            FileWriter fileWriter = new FileWriter(fullPathToConfigFile);
            try {
                XMLUtil.write(fileWriter, configuration);
            } finally {
                fileWriter.close();
            }
        }
    }

    /**
     * Returns an empty string on any failure, which makes readTimeZone keep the default-zone
     * prompt; readConfigFile may create the disk file as a side effect.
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

    /**
     * Fixed XML text with a timeZones root holding a commented field description and several
     * example zones; readConfigFile writes it only when the config file is missing.
     */
    private String getTimeZoneDef() {
        String def = "<timeZones>"
                + "<!-- Insert elements like timeZone below to add to or replace the time zones built into Control Center"
                + "<timeZone>"
                + "<id>time zone id</timeZone>"
                + "    If this id is unique, Control Center will add it as a new time zone; otherwise the existing one will be updated"
                + "<displayName>time zone display name</displayName>"
                + "<rawOffset>UTC offset in minutes for time zone</rawOffset>"
                + "  Positive or negative number expected"
                + "<start>MM/DD hh:mm:ss</start>"
                + "  Month (1-12), date (1-31), hour (0-23), minute (0-59), and second (0-59) DST begins"
                + "<end>MM/DD hh:mm:ss</end>"
                + "      Month (1-12), date (1-31), hour (0-23), minute (0-59), and second (0-59) DST ends"
                + "<dstOffset># minutes clock moves forward when DST begins</dstOffset>"
                + "  Default value is 60 " + "</timeZone>" + "         --><!-- "
                + "Example of time zone with daylight saving time                     -->"
                + "<timeZone>" + "<id>Brazil/East</id>"
                + "<displayName>Brasilia (BRT/BRST)</displayName>"
                + "<rawOffset>-180</rawOffset>" + "<start>10/19 1:00:00</start>"
                + "<end>2/15 23:00:00</end>" + "<dstOffset>60</dstOffset>" + "</timeZone>"
                + "<!-- " + "Example of time zone with no daylight saving time                  -->"
                + "<timeZone>"
                + "<id>America/Caracas</id>"
                + "<displayName>Caracas, La Paz</displayName>"
                + "<rawOffset>-270</rawOffset>" + "</timeZone>"
                + "<!-- " + "Example of time zone with no daylight saving time                  -->"
                + "<timeZone>"
                + "<id>Asia/Hong_Kong</id>"
                + "<displayName>Beijing, Chongqing, Hong Kong</displayName>"
                + "<rawOffset>480</rawOffset>" + "</timeZone>" + "<timeZone>"
                + "<id>Asia/Taipei</id>" + "<displayName>Taipei</displayName>"
                + "<rawOffset>480</rawOffset>" + "</timeZone>" + "<timeZone>"
                + "<id>Asia/Shanghai</id>" + "<displayName>Shanghai</displayName>"
                + "<rawOffset>480</rawOffset>" + "</timeZone>" + "</timeZones>";
        return def;
    }
}

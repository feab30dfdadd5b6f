/*
 * Sets the engine time zone, which is kept as the text of /service/serverTimeZoneId in
 * CCEngineService.xml. The candidate zones are the ones CCTimeZones returns for the JVM default
 * zone's current UTC offset and daylight-saving use, numbered from 1 in list order. install(args)
 * with any parameter given takes the GUI path, which applies the JVM default zone only if no zone
 * is configured yet. Otherwise it runs the console path: confirm an override, prompt for a number,
 * then update. updateService reads the XML from the files table, falls back to the file system,
 * sets the element, saves to the same store, and records the result in InstallationInfo. Instance
 * fields carry the chosen zone and the valid number range between these steps.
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

public class TimezoneConfigurator
{

    private static final Logger logger = Logger.Factory.getLogger(TimezoneConfigurator.class);

    public static final String   LINE_SEP                     = Constants.LINE_SEP;    
    public static final String   ENGINE_CONFIG_FILE           = "CCEngineService.xml";
    /**
     * Set by updateServicce; save writes this field in the file-system branch, and it is the same
     * object updateServicce returns.
     */
    private Document configuration = null;
    /**
     * Must be set before updateService runs, either by readTimeZone or by the GUI path in
     * install(args).
     */
    private String   engineTimeZone = null;
    private String   fullPathToConfigFile = null;
    /**
     * With endingNumber, the inclusive range of valid choices set by displayTimeZoneChoices; both
     * stay 0 when the candidate list is empty.
     */
    private int startingNumber = 0;
    private int endingNumber = 0;
    
    private static boolean CONSOLE_INSTALL = false;
    
    static
    {
    	// initialize ConfigMgr when the class is loaded
        ConfigMgr.getInstance();             
    }
    
    public TimezoneConfigurator()
    {
    }
    
    /**
     * Maps a 1-based menu choice to list index choice-1, so choice 3 reads element 2. Any failure,
     * such as choice 0 reading index -1 or a choice past the end, is logged and yields the JVM
     * default zone, so the result is never null.
     */
    public TimeZone getTimezoneIdForChoice (int choice)
    {
    	logger.info("Time Zone choice selected : " + choice);
    	
    	String timeZoneId = "";
    	long todaysDate = System.currentTimeMillis();
    	TimeZone lhsTimeZone = TimeZone.getDefault();
  		timeZoneId = lhsTimeZone.getID();
  		
  		// getOffset includes daylight saving at the current instant, so the candidate list can
  		// differ on either side of a DST change. For example, a zone five hours behind UTC reports
  		// -18000000 ms in winter and -14400000 ms while DST is in effect.
  		List tzs = CCTimeZones.getAllTimeZonesByUtcOffset(lhsTimeZone.getOffset(todaysDate), lhsTimeZone.useDaylightTime());

  	       
  		try {
  			lhsTimeZone = (TimeZone) tzs.get(choice-1);
  		} catch (Throwable  t) {    	
    		logger.warn("Unable to get the Time Zone for the chosen choice.");
    		logger.warn(t);
    		logger.warn("So using default Time Zone.");
    	} 
    	return lhsTimeZone;
    }
    
    /**
     * Returns the 1-based position of the given zone id in the candidate list as a string, or "1"
     * when no entry matches. Only a non-null, blank id is replaced by the JVM default zone's id.
     */
    public String getDefaultTimezoneChoice(String currentTimeZoneId)
    {
    	int defaultChoice = 1;
    	
    	String timeZoneId = "";
    	TimeZone lhsTimeZone = TimeZone.getDefault();
  		long todaysDate = System.currentTimeMillis();
  		
  		if (currentTimeZoneId != null && (currentTimeZoneId.trim().length() <= 0)) {
  			timeZoneId = lhsTimeZone.getID();
  		} else {
  			timeZoneId = currentTimeZoneId;
  		}

  	       
  		List tzs = CCTimeZones.getAllTimeZonesByUtcOffset(lhsTimeZone.getOffset(todaysDate), lhsTimeZone.useDaylightTime());

  		// The loop never breaks, so if an id matched twice the later position would win.
  		for (int i = 0; i < tzs.size(); i++) {
			TimeZone temp = ((TimeZone) tzs.get(i));
			
			if (temp.getID().equals(timeZoneId)) {
				System.out.println("Default Time Zone : " + CCTimeZones.getTimeZoneString(timeZoneId));   
  				defaultChoice = i+1;
			}
		}
        // Concatenating "" turns the int into the string used in the prompt, e.g. 4 becomes "4".
        return defaultChoice+ "";
    }
  
    /**
     * Passing null takes the console path in install(args).
     */
    public static void main(String args[]) throws Exception
    {
        TimezoneConfigurator installer = new TimezoneConfigurator();
        installer.install(null);
    }
    
    public void install(ConfigCCParms args) throws Exception
    {
    	InstallUtil.logTitle(logger, InstallerConstants.TIME_ZONE_INSTALL_TITLE);
    	
    	// A non-null args with at least one parameter set marks the GUI installer.
    	if (null != args && args.isAnyParmSpecified()) {
    		
    		// GUI installer: if time zone config has not been done, use the default time zone,
        	// otherwise the configured time zone is left unchanged
        	
        	if (!InstallationInfo.isDone(InstallationInfo.TIMEZONE_CONFIGURED))
        	{
        		logger.info("Time zone has not been configured for this install and so configuring with default time zone...");
        		 
            	// Any failure is only logged as a warning, so a GUI install carries on without a
            	// configured time zone.
            	try
            	{
            		engineTimeZone = TimeZone.getDefault().getID();
            		logger.info("Default time zone is :" + engineTimeZone);
            		updateService();
            		logger.info("Configuration has been updated.");
            	}
            	catch (Throwable t)
            	{
            		logger.warn("Unable to configure time zone with default one. By running configCC, time zone can be configured.", t);
            	}
        	} 
        	else
        	{
        		logger.info("GUI installer cannot update time once it is configured. By running configCC, time zone can be configured again.");
        	}
    		
    	} else {   		
    		logger.info("No Time Zone provided ... Command line config");
    		// The console path can prompt for several answers, so it needs an interactive console.
    		install();
    	}
    	
    }
    
    /**
     * If a zone is already configured, the user must agree to replace it; only then are the zone
     * read and the config updated.
     */
    private void install() throws Exception
    {

        boolean nameExists = checkExistence();
        
        boolean continueInstall = true;
        
        if(nameExists)
        {
        	continueInstall = overrideName();
        }

        if(continueInstall) 
        {
            readTimeZone();
            updateService();
        }
                    
    }    
    
    /**
     * Loops until the user confirms a choice. The prompt's default is the configured zone's
     * position when one exists, otherwise the default zone's position. Invalid input re-prompts
     * through continue, which skips the confirmation and leaves ans at "N".
     */
    public void readTimeZone()
    {

        logger.info("Reading Time Zone from console ...");
        String ans = "N";
        String lTimeZone = null;
        String promptDefaultChoice = getDefaultTimezoneChoice(null);
        
        /* if a TimeZone already exists display that as the default choice for re-running
         * the configuration
         */
        String existingName = getExistingTimezone();
    	// getExistingTimezone returns "" on failure, so a failed read keeps the earlier default.
    	if (null != existingName && existingName.length() >  0 )
    		promptDefaultChoice = this.getDefaultTimezoneChoice(existingName);   
        
        String selTz = "";
        TimeZone selTZObj = null;
        
        while(ans.toUpperCase().equals("N")) 
        {
        	InstallUtil.p("");
        	// Must run before the range check below because it recomputes startingNumber and
        	// endingNumber.
        	displayTimeZoneChoices();
            InstallUtil.prompt("Choose a time zone number [" + promptDefaultChoice + "] : ");
            lTimeZone = InstallUtil.readString();
            int selectedChoice = -1;
            if(null != lTimeZone && !lTimeZone.trim().equals(""))
            {
	            try{
	            	selectedChoice = Integer.parseInt(lTimeZone);
	            	// With 5 candidates the range is 1..5, so 0 and 6 are rejected. With no
	            	// candidates both bounds are 0, only 0 passes, and getTimezoneIdForChoice then
	            	// falls back to the default zone.
	            	if (selectedChoice < startingNumber || selectedChoice > endingNumber) {
	            		InstallUtil.p("The choice that is selected is invalid. A valid choice is between "+ startingNumber + " and "+ endingNumber);
	            		continue;
	            	}
	            	selTZObj = getTimezoneIdForChoice(selectedChoice);
	            }catch(NumberFormatException nfe )
	            {
	        	InstallUtil.p("The choice that is selected is invalid.") ;
	        	continue; 
	            }
           }
           else
           {// empty input: use the default choice
        	// The default comes from getDefaultTimezoneChoice, which always returns digits, so
        	// this parse does not throw.
        	lTimeZone = promptDefaultChoice;        	
        	selectedChoice = Integer.parseInt(lTimeZone);
        	selTZObj = getTimezoneIdForChoice(selectedChoice);
           }
           
           logger.info("Time Zone read from console ..." + selectedChoice + ". " + CCTimeZones.getTimeZoneString(selTZObj.getID()));           
           InstallUtil.p(LINE_SEP + LINE_SEP+ "You chose the following time zone for the IBM Control Center event processor (engine):");
           InstallUtil.p(selectedChoice + ". "+ CCTimeZones.getTimeZoneString(selTZObj.getID()));
            
            // Only an answer of "N", in any case, repeats the loop; any other answer keeps the
            // shown choice.
            ans = InstallUtil.promptAreValueEnteredCorrect();
            
        }
        // selTZObj is set on every path that reaches the confirmation, and getTimezoneIdForChoice
        // never returns null.
        engineTimeZone = selTZObj.getID();
    }

    /**
     * Rebuilds the candidate list and prints it numbered from 1. The counters are reset first so
     * that a shorter list on a later call cannot leave a stale upper bound.
     */
    private void displayTimeZoneChoices() {
    	startingNumber = 0;
    	endingNumber = 0;
    	long todaysDate = System.currentTimeMillis();
    	TimeZone lhsTimeZone = TimeZone.getDefault();
  		
  		List tzs = CCTimeZones.getAllTimeZonesByUtcOffset(lhsTimeZone.getOffset(todaysDate), lhsTimeZone.useDaylightTime());

   		logger.info("Total number of entries for this offset : " + tzs.size());
   		
   		if(tzs.size() > 0) {
   			startingNumber = 1;
   			System.out.println("");
   		}
        for (int i = 0; i < tzs.size(); i++) {
        	endingNumber ++;
			System.out.print(endingNumber + ". " + CCTimeZones.getTimeZoneString(((TimeZone) tzs.get(i)).getID()));
			System.out.println("");
			
		}

	}
    
    /**
     * Reads, modifies and saves the config before it sets the configured flag and stores the zone
     * property. If any step before that throws, nothing is marked done.
     */
    private void updateService() throws Exception
    {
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

    private boolean checkExistence()
    {
    	return InstallationInfo.isDone(InstallationInfo.TIMEZONE_CONFIGURED);
    }
    
    /**
     * Repeats the question until the answer is Y or N and the confirmation is not "N"; other input
     * re-prompts without asking for confirmation. Returns true only for Y.
     */
    private boolean overrideName()
    {
    	boolean override = false;
    	
    	InstallUtil.BL();  
		InstallUtil.p("The engine time zone is defined for this install.");
		InstallUtil.BL();  
		// Shows the stored zone property, not the value read from the XML.
		InstallUtil.p(InstallationInfo.getProperty(InstallationInfo.CCENTER_TIMEZONE));
		InstallUtil.BL();
	
		String ans = "N";
		String userInput = "N";
		
		while(ans.toUpperCase().equals("N"))
		{
			InstallUtil.prompt("Do you want to select a different time zone for this event processor (engine)? (Y/N)");
			userInput = InstallUtil.readString();
			
			if (userInput.compareToIgnoreCase("Y") == 0 || userInput.compareToIgnoreCase("N") == 0 )
			{
				ans = InstallUtil.promptAreYouSure();
			}
		}
		
		if(userInput.equalsIgnoreCase("Y"))
		{
			override = true;
		}
		else
			override = false;
    	    	
    	return override;
    }

    private String getPath()
    {

        ConfigMgr configMgr = ConfigMgr.getInstance();
        return configMgr.getServicesDirRoot();

    }

    /**
     * Joins the services root and the file name with the platform separator.
     */
    private String getPath(String fileName)
    { 
        ConfigMgr configMgr = ConfigMgr.getInstance();

        return configMgr.getServicesDirRoot() +File.separator +fileName;

    }

    /**
     * Content is looked up first in the files table under the services root and file name. If that
     * is absent it is read from disk, and if the file is missing a default is written there and
     * read back. If the file still does not exist, the install halts with an error code. Also sets
     * fullPathToConfigFile for save.
     */
    private String readConfigFile() throws Exception
    {
    	String serviceXML=null;
        FilesTableAdapter fileTableAdapt = FilesTableAdapter.getInstance();
        fullPathToConfigFile = getPath(ENGINE_CONFIG_FILE);

        serviceXML = FilesTableAdapter.getInstance().findContentByPathAndName(getPath(),ENGINE_CONFIG_FILE);        
        if(null == serviceXML)
        {
            File configFile = new File(fullPathToConfigFile);
            
            if(configFile.exists())
            	serviceXML = readConfigDefFromFileSystem(serviceXML,configFile);
            else
            {
            	//file does not exist, create a default file
            	FileUtil.writeToFile(new File(fullPathToConfigFile), getTimeZoneDef());
            	// The File is re-created so that exists() reflects the write just made.
            	configFile = new File(fullPathToConfigFile);
            	if(configFile.exists())
                	serviceXML = readConfigDefFromFileSystem(serviceXML,configFile);
            	else
            	{
	                String errMsg = "Engine configuration file CCEngineService.xml not found"+LINE_SEP;
	                errMsg = errMsg  + "Error code :  InstallErrorCodeList." + InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_NOT_FOUND;
	                logger.error(errMsg);
	                InstallUtil.halt(errMsg, null,InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_NOT_FOUND);
            	}
            }
        }
        
        return serviceXML;
    }

    /**
     * The incoming serviceXML is overwritten by the file content. Empty or whitespace-only content
     * and IOException both halt the install with distinct error codes.
     */
    private String readConfigDefFromFileSystem(String serviceXML,
			File configFile) {
		try
		{
			serviceXML = FileUtil.readFile(configFile).toString();
			if(null == serviceXML || serviceXML.trim().equals(""))
			{
	        	 String errMsg = "Content of Engine Configuration file is empty"+LINE_SEP;
	             errMsg= errMsg + "Error Code : InstallErrorCodeList." +  InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_EMPTY;
	             logger.error(errMsg);
	             InstallUtil.halt(errMsg, null ,InstallErrorCodeList.ENGINE_NAME_CONFIG_FILE_EMPTY);
			}
		}
		catch(IOException e)
		{
            String errMsg = "IO Error while reading engine configuration file"+LINE_SEP; 
            errMsg=errMsg + "Error Code : InstallErrorCodeList." + InstallErrorCodeList.ENGINE_NAME_IO_ERROR_WHILE_READING_CONFIG_FILE;
            logger.error(errMsg);
            InstallUtil.halt(errMsg, e,InstallErrorCodeList.ENGINE_NAME_IO_ERROR_WHILE_READING_CONFIG_FILE);
		}
		return serviceXML;
	}

    
	/**
	 * Parses the XML into the configuration field and replaces the text of
	 * /service/serverTimeZoneId with engineTimeZone. If the element is absent the install halts
	 * instead.
	 */
	private Document updateServicce(String argXml) throws Exception
    {

        logger.info("Updating config service file...");

        configuration = XMLUtil.getDocument(argXml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
        

        Node oldAgentName = xpathHelper.getNode("/service/serverTimeZoneId", configuration);
        if(null == oldAgentName)
        {
	    	String errMsg6 = "Unable to configure engine name ..." +LINE_SEP + "Element( "+"/service/serverTimeZoneId) not found.";
	    	errMsg6 = errMsg6 + LINE_SEP;
	        errMsg6 = errMsg6 + "Error Code : InstallErrorCodeList."+ InstallErrorCodeList.TIMEZONE_INSTALL_TIMEZONE_ELEMENT_NOT_FOUND;
	        logger.error(errMsg6);
	        InstallUtil.halt(errMsg6, null,InstallErrorCodeList.TIMEZONE_INSTALL_TIMEZONE_ELEMENT_NOT_FOUND);
        }
        else
            oldAgentName.setTextContent(engineTimeZone);

        return configuration;

    }

    /**
     * Writes back to whichever store holds the config: it updates the files-table entry when one
     * exists, otherwise it writes the file at fullPathToConfigFile.
     */
    private void save(Document doc) throws Exception
    {
    	
        FilesTableAdapter fileTableAdapt = FilesTableAdapter.getInstance();
        fullPathToConfigFile = getPath(ENGINE_CONFIG_FILE);

        String serviceXML = FilesTableAdapter.getInstance().findContentByPathAndName(getPath(),ENGINE_CONFIG_FILE);
        if(serviceXML != null)
        {
            CCFile configObject = new CCFileImpl(getPath(), ENGINE_CONFIG_FILE, XMLUtil.documentToString(doc));
            FilesTableAdapter.getInstance().update(configObject);            
        }
        else
        {
	        FileWriter fileWriter = new FileWriter(fullPathToConfigFile);
	        // The finally block closes the writer even when the XML write throws.
	        try {
	            XMLUtil.write(fileWriter, configuration);
	        } finally {
	            fileWriter.close();
	        }
        }
    }
    
    /**
     * Returns the text of the serverTimeZoneId element, or "" if reading or parsing throws.
     * Reading can create the default file as a side effect.
     */
    private String getExistingTimezone() {
		
    	String existingTimezone = "";

    	try {

    		String config = readConfigFile();
    		existingTimezone = XMLUtil.extractElement("serverTimeZoneId", config);
  
    	} catch (Exception e) {
    		logger.warn(e);
    		logger.warn("Unable to retrieve existing engine name.");
    	}

    	return existingTimezone ;
	}
    
    /**
     * Returns a timeZones document whose comment describes the entry fields: offsets in minutes,
     * an optional DST start and end as MM/DD hh:mm:ss, and dstOffset defaulting to 60. Sample
     * entries follow, e.g. rawOffset -180 means three hours behind UTC.
     */
    private String getTimeZoneDef()
    {
  	  String def = "<timeZones>" +
  	  		           "<!-- Insert elements like timeZone below to add to or replace " +
  	  		                "the time zones built into Control Center" +
  	  		                "<timeZone>" +
  	  		                "<id>time zone id</timeZone>" +
  	  		                "    If this id is unique, Control Center will add it as a new time zone; " +
  	  		                "otherwise the existing one will be updated" +
  	  		                "<displayName>time zone display name</displayName>" +
  	  		                "<rawOffset>UTC offset in minutes for time zone</rawOffset>" +
  	  		                "  Positive or negative number expected" +
  	  		                "<start>MM/DD hh:mm:ss</start>" +
  	  		                "  Month (1-12), date (1-31), hour (0-23), " +
  	  		                "minute (0-59), and second (0-59) DST begins" +
  	  		                "<end>MM/DD hh:mm:ss</end>" +
  	  		                "      Month (1-12), date (1-31), hour (0-23), " +
  	  		                "minute (0-59), and second (0-59) DST ends" +
  	  		                "<dstOffset># minutes clock moves forward when DST begins</dstOffset>" +
  	  		                "  Default value is 60 " +
  	  		                "</timeZone>" +
  	  		         "         -->" +
  	  		                 "<!-- Example of time zone with daylight saving time                     -->" +
  	  		                  "<timeZone>" +
  	  		                    "<id>Brazil/East</id>" +
  	  		                    "<displayName>Brasilia (BRT/BRST)</displayName>" +
  	  		                    "<rawOffset>-180</rawOffset>" +
  	  		                    "<start>10/19 1:00:00</start>" +
  	  		                    "<end>2/15 23:00:00</end>" +
  	  		                    "<dstOffset>60</dstOffset>" +
  	  		                  "</timeZone>" +
  	  		                  "<!-- Example of time zone with no daylight saving time                  -->" +
  	  		                  "<timeZone>" +
  	  		                    "<id>America/Caracas</id>" +
  	  		                    "<displayName>Caracas, La Paz</displayName>" +
  	  		                    "<rawOffset>-270</rawOffset>" +
  	  		                  "</timeZone>" +
  	  		                  "<!-- Example of time zone with no daylight saving time                  -->" +
  	  		                  "<timeZone>" +
  	  		                    "<id>Asia/Hong_Kong</id>" +
  	  		                    "<displayName>Beijing, Chongqing, Hong Kong</displayName>" +
  	  		                    "<rawOffset>480</rawOffset>" +
  	  		                  "</timeZone>" +
  	  		                  "<timeZone>" +
  	  		                    "<id>Asia/Taipei</id>" +
  	  		                    "<displayName>Taipei</displayName>" +
  	  		                    "<rawOffset>480</rawOffset>" +
  	  		                  "</timeZone>" +
  	  		                  "<timeZone>" +
  	  		                    "<id>Asia/Shanghai</id>" +
  	  		                    "<displayName>Shanghai</displayName>" +
  	  		                    "<rawOffset>480</rawOffset>" +
  	  		                  "</timeZone>" +
  	  		                "</timeZones>";


  	  return def;
    }
}

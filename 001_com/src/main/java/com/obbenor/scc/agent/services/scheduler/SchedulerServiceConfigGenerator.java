/*
 * Builds or upgrades the scheduler service's XML configuration from the first source it finds: a
 * stored CC_FILES record, then a file in the system services directory, then the built-in default
 * template. Each source goes through updateAndValidate. That step checks the XML parses, forces
 * the service id, type and class to this service's constants, adds settings missing from older
 * layouts, and checks the result again. The result goes back where it came from: an updated
 * CC_FILES record, a rewritten file on disk, or a new CC_FILES record for the default. Paths come
 * from ConfigMgr's system services directory, and any failure ends as a RuntimeException.
 */
package com.obbenor.scc.agent.services.scheduler;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.AbstractConfigGenerator;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;

import java.io.File;

public class SchedulerServiceConfigGenerator extends AbstractConfigGenerator
{

    private static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.scheduler.SchedulerService";
    private static final String SERVICE_ID = "SchedulerService";
    private static final String SERVICE_TYPE = "Scheduler";
    private final static String CONFIG_FILE_NAME = "SchedulerService.xml";
    private static final Logger logger = Logger.Factory.getLogger(SchedulerServiceConfigGenerator.class);

    /**
     * Runs one generation pass from the command line; the arguments are ignored.
     */
    public static void main( String[] args )
    {
        new SchedulerServiceConfigGenerator().generateConfigFile();
    }
    
    /**
     * Default template, used when nothing is stored and as a full replacement when add4200Elements
     * finds either purge day setting missing. It already holds every element the add methods look
     * for, and its event and stat days are both 7, so upgrading it inserts nothing and changes no
     * day values.
     */
    public static String SERVICE_CONFIG = "<service>\n"
            + "  <serviceClass>com.obbenor.scc.agent.services.scheduler.SchedulerService</serviceClass>\n"
            + "  <serviceId>SchedulerService</serviceId>\n"
            + "  <serviceType>Scheduler</serviceType>\n"
            + " <dbPurgeAuditDays>365</dbPurgeAuditDays>\n"
            + "  <dbPurgeEventDays>7</dbPurgeEventDays>\n"
            + "  <dbPurgeStatsDays>7</dbPurgeStatsDays>\n"
            + "  <dbPurgeInterval>02:00</dbPurgeInterval>\n"
            + "  <dbPurgeIntervalType>daily</dbPurgeIntervalType>\n"
            + "  <dbPurgeRowLimit>4000</dbPurgeRowLimit>\n"
            + "  <dbPurgeAlertHours>0</dbPurgeAlertHours>\n"
            + "  <dbStagingPurgeEventDays>30</dbStagingPurgeEventDays>\n"
            + "  <dbStagingPurgeStatsDays>30</dbStagingPurgeStatsDays>\n"
            + "<dbStagingPurgeAuditDays>2</dbStagingPurgeAuditDays>\n"
            + "  <dbStagingPurgeInterval>03:00</dbStagingPurgeInterval>\n"
            + "  <dbStagingPurgeIntervalType>daily</dbStagingPurgeIntervalType>\n"
            + "  <dbStagingPurgeRowLimit>4000</dbStagingPurgeRowLimit>\n"
            + "  <dbPartitionRange>1</dbPartitionRange>\n"
            + "  <dbPartitionFuturePeriod>30</dbPartitionFuturePeriod>\n"
            + "  <dbPartitionConversionRange>6</dbPartitionConversionRange>\n"
            + "  <dbPurgeSummaryDays>0</dbPurgeSummaryDays>\n"
            + "</service>";
  
	/**
	 * This is a convenience method
	 * 
	 */
    public static void generate()
    {
        new SchedulerServiceConfigGenerator().generateConfigFile();
    }

    /**
     * Generate the service configuration file from the CC_FILES DB table
     * or, failing that, from the file system
     * 
     * If the required XML is there, then add or change the required elements 
     * if missing
     * 
     * If the required XML is not there write the prepared standard XML to
     * CC_FILES using Files Table Adapter
     * 
     */
    @Override
    public void generateConfigFile()
    {
        String serviceConfigName = "Scheduler Service ";
        
        logger.info("Starting " + serviceConfigName + " Config file generation....");
        
        try
        {
            logger.info("Looking for record ..." +  getPath(CONFIG_FILE_NAME)  );
            
            FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
            // The CC_FILES lookup takes the directory and the file name separately, so the
            // no-argument getPath is used here instead of the joined path.
            String fullPathToConfigFile = getPath( ) ;
            String serviceXML = filesTableAdapter.findContentByPathAndName(
            		fullPathToConfigFile, CONFIG_FILE_NAME ) ;
            
            // A stored record takes precedence over any file on disk; the file system is consulted
            // only when CC_FILES returns no content for this directory and name.
            if( serviceXML != null )
            {    
                logger.info(" CC_FILES record " +  getPath(CONFIG_FILE_NAME) + " exists ..."  );
                logger.debug( "Existing CC_FILES content " + serviceXML );

                String updatedXML = updateAndValidate( serviceXML.toString() );

                logger.info( "Saving the updated config XML to CC_FILES" );
                CCFile configObject = new CCFileImpl( fullPathToConfigFile, CONFIG_FILE_NAME, updatedXML) ;
                
                // The record is rewritten with the upgraded XML even when the upgrade changed
                // nothing.
                filesTableAdapter.update(configObject) ;
            }
            else // Were not able to find a record, check for a file in the system
            {
               String  fileSystemXml = getFromFileSystem();
               if( fileSystemXml != null )
               {
                    logger.info(" Record, " +  getPath(CONFIG_FILE_NAME) + ", found in File System ..."  );
                    
                    logger.info( "Saving xml in file system" );
                    File configFile = new File(getPath(CONFIG_FILE_NAME)); 

                    // This branch writes the upgraded XML back to the same file on disk and
                    // creates no CC_FILES record.
                    FileUtil.writeToFile(configFile, updateAndValidate( fileSystemXml ) );
               }
               else   // Were not able to find a CC_FILES record, so create one
               {
                        logger.info(" CC_FILES record, " +  getPath(CONFIG_FILE_NAME) + ", does not exist ..."  );
                        
                        String updatedXML = updateAndValidate( SERVICE_CONFIG );

                        logger.info( "Saving the default config XML to CC_FILES" );
                        CCFile configObject = new CCFileImpl( fullPathToConfigFile, CONFIG_FILE_NAME, updatedXML ) ;
                        
                        filesTableAdapter.create(configObject) ;
                        
               }
            }
            
            return;
        } 
        catch (Exception e)
        {
            logger.error("Error while trying to generate Engine Service XML file :" + CONFIG_FILE_NAME) ;
            logger.error(e);
            // The full exception is logged above; callers receive a RuntimeException that carries
            // only its message.
            throw new RuntimeException( e.getMessage() ) ;
        }
    }

    /**
     * Returns the XML if it exists and null if it does not exist  
     * 
     */
    public String getFromFileSystem()
    {
        String serviceConfigName = "Scheduler Service get from File System ";
        
        logger.info("Starting " + serviceConfigName + " Config file generation....");
        
        try
        {
            StringBuffer serviceXML = null ;
            String fullPathToConfigFile = getPath( CONFIG_FILE_NAME ) ;
            
            File configFile = new File(fullPathToConfigFile) ;
            logger.info("Looking for file name ..." + configFile.getCanonicalPath()  );
            // A missing file is an expected outcome and returns null, which generateConfigFile
            // takes as the cue to use the default template; a read failure instead raises a
            // RuntimeException.
            if( configFile.exists() )
            {
                logger.info(" File " +  configFile + " exists ..."  );
                
                serviceXML = FileUtil.readFile(configFile) ;
                logger.debug( "Existing file content " + serviceXML );
                
                return serviceXML.toString() ;
            }
            else
            {   
                logger.info(" File, " +  configFile + ", does not exist ..."  );
               
                return null ;
            }
        } 
        catch (Exception e)
        {
            logger.error("Error while trying to generate Engine Service XML file :" + CONFIG_FILE_NAME) ;
            logger.error(e);
            throw new RuntimeException( e.getMessage() ) ;
        }
    }
    
    /**
     * Validates the input before changing it, so a malformed source fails before anything is
     * saved. add4200Elements must run before the other add methods because it may replace the
     * whole document with SERVICE_CONFIG. It also inserts anchors the later methods use, such as
     * dbStagingPurgeRowLimit. The last validation covers all inserts, not just the 5.1.01 ones the
     * log mentions.
     */
    private String updateAndValidate(String serviceXML) {
        logger.info( "Validating the existing service def XML ..." );
        validateXML( serviceXML.toString() );

        logger.info( "Updating the file for required elements...." );
        String updatedXML = fixRequiredElements( serviceXML.toString() ); 

        // Make sure the XML is still valid
        logger.info( "Validate the config XML after updating required elements ...." );
        validateXML( updatedXML );

        updatedXML = add4200Elements( updatedXML );
        
        updatedXML = add5000Elements( updatedXML );

        updatedXML = add5101Elements(updatedXML);
        
        updatedXML = add6102Elements(updatedXML);
        
        logger.info("Validate the XML after adding 5.1.01 elements...");
        validateXML( updatedXML );
        
        return updatedXML;
    }

    
	/**
	 * Overwrites the service id, type and class with this class's constants whatever the stored
	 * values were, so any edited or copied file is bound to the scheduler service.
	 */
	@Override
    public String fixRequiredElements( String xml )
    {
        xml = XMLUtil.changeElement(xml, "serviceId", SERVICE_ID);
        xml = XMLUtil.changeElement(xml, "serviceType", SERVICE_TYPE);
        xml = XMLUtil.changeElement(xml, "serviceClass", SERVICE_CLASS);
        
        return xml;
    }
    
	/**
	 * This method is to add 5.0.0 Elements for Scheduler Service
	 * 
	 */
	public String add5000Elements(String xml)
    {
	    // The presence test is a plain substring search over the whole text, so the name appearing
	    // anywhere counts as present. Missing audit settings get 180 days here, not the template's
	    // 365 and 2.
	    if( xml.indexOf( "dbPurgeAuditDays" ) == -1 )
	    	xml = XMLUtil.addElementAfterElement(xml, "dbPurgeAuditDays", "180", "dbPurgeStatsDays");
    	
	    if( xml.indexOf( "dbStagingPurgeAuditDays" ) == -1 )
	    	xml = XMLUtil.addElementAfterElement(xml, "dbStagingPurgeAuditDays", "180", "dbStagingPurgeStatsDays");
        
        return xml;
    }
	
	/**
     * This method is to add 5.1.01 Elements for Scheduler Service
     * 
     */
    public String add5101Elements( String xml ) {
        
        // All three partition settings use dbStagingPurgeRowLimit as their anchor, so their final
        // order depends on where XMLUtil places each insert relative to earlier ones.
        if (xml.indexOf("dbPartitionRange") == -1) {
            xml = XMLUtil.addElementAfterElement( xml, "dbPartitionRange", "1", "dbStagingPurgeRowLimit");
        }
        if (xml.indexOf("dbPartitionFuturePeriod") == -1) {
            xml = XMLUtil.addElementAfterElement( xml, "dbPartitionFuturePeriod", "30", "dbStagingPurgeRowLimit");
        }
        if (xml.indexOf("dbPartitionConversionRange") == -1) {
            xml = XMLUtil.addElementAfterElement( xml, "dbPartitionConversionRange", "6", "dbStagingPurgeRowLimit");
        }
        
        return xml;
    }

    /**
     * This method is to add 6.1.02 Elements for Scheduler Service
     * 
     */
    public String add6102Elements( String xml ) {
        
        if (xml.indexOf("dbPurgeSummaryDays") == -1) {
            xml = XMLUtil.addElementAfterElement( xml, "dbPurgeSummaryDays", "0", "dbStagingPurgeRowLimit");
        }
        
        return xml;
    }

    /**
     * This method is to add 4.2.00 Elements for Scheduler Service
     * 
     */
    @Override
    public String add4200Elements( String xml )
    {
        // If either purge day setting is absent, the stored XML is discarded entirely in favour of
        // the default template, and any custom values it held are lost.
        if (xml.indexOf("dbPurgeEventDays") == -1 || xml.indexOf("dbPurgeStatsDays") == -1)
        {
            // Fall back to the default configuration
            xml = SERVICE_CONFIG;
        }
        if (xml.indexOf("dbPurgeIntervalType") == -1 )
        {
            // A missing purge interval type is filled with minutes, whereas the template uses
            // daily.
            xml = XMLUtil.addElementAfterElement(xml, "dbPurgeIntervalType", "minutes", "dbPurgeInterval");
        }
        if (xml.indexOf("dbStagingPurgeEventDays") == -1 )
        {
            xml = XMLUtil.addElementAfterElement(xml, "dbStagingPurgeEventDays", "30", "dbPurgeAlertHours");
        }
        if (xml.indexOf("dbStagingPurgeStatsDays") == -1)
        {
            xml = XMLUtil.addElementAfterElement(xml, "dbStagingPurgeStatsDays", "30", "dbStagingPurgeEventDays");
        }
        if (xml.indexOf("dbStagingPurgeInterval") == -1)
        {
            xml = XMLUtil.addElementAfterElement(xml, "dbStagingPurgeInterval", "03:00", "dbStagingPurgeStatsDays");
        }
        if (xml.indexOf("dbStagingPurgeIntervalType") == -1 )
        {
            xml = XMLUtil.addElementAfterElement(xml, "dbStagingPurgeIntervalType", "daily", "dbStagingPurgeInterval");
        }
        if (xml.indexOf("dbStagingPurgeRowLimit") == -1)
        {
            xml = XMLUtil.addElementAfterElement(xml, "dbStagingPurgeRowLimit", "4000", "dbStagingPurgeIntervalType");
        }
        
        // set any missing or inconsistent dbPurgeEventDays / dbPurgeStatsDays values.
        String eventDayStr = XMLUtil.extractElement("dbPurgeEventDays", xml);
        String statDayStr = XMLUtil.extractElement("dbPurgeStatsDays", xml);
        int statDays = 0;
        int eventDays = 0;
        boolean writeDays = false;
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so
        // any such value leaves its count at 0.
        try {eventDays = Integer.parseInt(eventDayStr);}catch(NumberFormatException nfe){}
        try {statDays = Integer.parseInt(statDayStr);}catch(NumberFormatException nfe){}
        // Unequal counts are both set to the larger one. Example: 10 event and 7 stat days become
        // 10 and 10; event text abc with 5 stat days gives 0 and 5, which become 5 and 5.
        if (eventDays!=statDays){
            // make event and stat days the same, using the larger of the two
            if (eventDays>statDays){
                statDays=eventDays;
            } else {
                eventDays=statDays;
            }
            writeDays=true;
        }
        // The two counts are equal by this point, so testing eventDays covers both. Example: 1 and
        // 1 become 2 and 2, -3 and -3 become 2 and 2, and 0 and 0 become 7 and 7.
        if (eventDays < 2) 
        {
            if (eventDays==0) 
            {
                // zero or unparsable: use the default of 7 days
                eventDays = 7;
                statDays = 7;
            }
            else
            {
                // anything else below 2 is raised to the minimum of 2 days
                eventDays = 2;
                statDays = 2;
            }
            writeDays=true;
        }
        // The elements are rewritten only when a value was adjusted, so consistent settings keep
        // their original text.
        if (writeDays) {
            xml = XMLUtil.changeElement(xml, "dbPurgeEventDays", String.valueOf(eventDays));
            xml = XMLUtil.changeElement(xml, "dbPurgeStatsDays", String.valueOf(statDays));
        }
        return xml;
    }

    /**
     * Parsing through XMLUtil.getDocument is the only check and the resulting document is
     * discarded; a parse failure becomes a RuntimeException whose message contains the whole XML.
     */
    @Override
    public void validateXML(String xml)
    {
        try
        {
            XMLUtil.getDocument(xml);
        } 
        catch (ComponentException e)
        {
            logger.error(e);
            throw new RuntimeException("Not a valid XML..." + xml);
        }
    }
    
    /**
     * Joins the system services directory and the given name with the platform separator, for
     * example a directory named services plus SchedulerService.xml gives
     * services/SchedulerService.xml on Unix-like systems.
     */
    @Override
    public String getPath(String fileName) {
        ConfigMgr configMgr = ConfigMgr.getInstance() ;
        return configMgr.getSystemServicesDirectoryName() + File.separator + fileName ;

    }
    
    /**
     * Returns the directory alone, since the CC_FILES lookup takes the name as a separate
     * argument.
     */
    public String getPath() {
        ConfigMgr configMgr = ConfigMgr.getInstance() ;
        return configMgr.getSystemServicesDirectoryName() ;

    }

}

/*
 * Holds the scheduler's purge and partition settings, read from a CC_FILES record addressed by its
 * full path. initialize must run before any getter. It calls load, which fetches the stored XML
 * and rejects a null path or blank content. It then calls parseConfigDef, which builds a DOM and
 * fills each setting through SchedulerServiceHelper. save serializes that kept DOM and either
 * creates or updates the record, depending on whether one exists. Most getters return a parsed
 * field unchanged; getDbPurgeAlertHours derives its value from the event purge period.
 */
package com.obbenor.scc.agent.services.scheduler;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.common.ServiceConfigurationException;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class SchedulerServiceConfiguration
{

    private static final Logger logger = Logger.Factory.getLogger(SchedulerServiceConfiguration.class);
    
    public static final String SCHEDULER_CONFIG_FILE = "SchedulerService.xml";

    // Configuration values
    int dbPurgeEventDays;
    /**
     * These settings are package-private and set only by parseConfigDef, so before initialize they
     * hold 0 or null.
     */
    int dbPurgeStatsDays;
    int dbPurgeAuditDays;
    int dbPurgeSummaryDays;
    int dbStagingPurgeIncrement;
    String dbPurgeInterval;
    int dbPurgeRowLimit;
    int dbPurgeAlertHours;
    String dbPurgeIntervalType;
    int dbStagingPurgeEventDays;
    int dbStagingPurgeStatsDays;
    int dbStagingPurgeAuditDays;
    String dbStagingPurgeInterval;
    int dbStagingPurgeRowLimit;
    String dbStagingPurgeIntervalType;
    int dbPartitionFuturePeriod;

    boolean cache;

    // Internal variables - not accessible to user
    private Document configuration = null;
    private String configDir = null ;
    private String configFileName = null ;
    /**
     * Raw XML from the last load, returned by getConfigXml; save writes the DOM in configuration,
     * not this text.
     */
    private String configXml = null;
    private CachedXPathHelper xpathHelper;

    /**
     * @param configDirectory The configuration directory to read the configuration file
     * @param fullPathToFile is the fully qualified path to read the file from
     * CC_FILES
     */
    public SchedulerServiceConfiguration( String configDirectory, String fullPathToFile )
    {
        configDir = configDirectory ;
        configFileName = fullPathToFile ;
    }
    
    /**
     * @param fullPathToFile is the fully qualified path to read the file from
     */
    public SchedulerServiceConfiguration( String fullPathToFile)
    {
        configFileName = fullPathToFile ;
    }
    
    /**
     * loads the XML from the database and then parse it to extract data
     * 
     * @throws ServiceConfigurationException 
     * 
     */
    void initialize() throws ServiceConfigurationException
    {
        load();
        // load must come first because parse reads the configXml that load stores.
        parse();
    }

    /**
     * Loads the XML from the database
     * 
     * @throws ServiceConfigurationException 
     * 
     */
    private void load() throws ServiceConfigurationException
    {
        // A null path raises an unchecked exception, while missing or whitespace-only stored
        // content is reported as the checked ServiceConfigurationException.
        if( null == configFileName)
            throw new RuntimeException("Invalid file Name ...") ;
        
        configXml = FilesTableAdapter.getInstance().findContentByFullPath(configFileName);
        
        if( null == configXml || configXml.trim().equals(""))    
            throw new ServiceConfigurationException("Content of Agent configuration is empty");
    }

    private void parse() throws ServiceConfigurationException
    {
        parseConfigDef(configXml);
    }

    String getConfigXml()
    {
        return configXml;
    }

    void parseConfigDef( String aXml ) throws ServiceConfigurationException
    {
        // Catching Throwable turns any failure here, whether from parsing or from a helper, into
        // ServiceConfigurationException; fields assigned before the failure keep their new values.
        try
        {
            configuration = XMLUtil.getDocument(aXml);

            xpathHelper = new CachedXPathHelper(configuration);
            
            dbPurgeEventDays = SchedulerServiceHelper.parseForDbPurgeEventDays(xpathHelper);
            dbPurgeStatsDays = SchedulerServiceHelper.parseForDbPurgeStatsDays(xpathHelper);
            dbPurgeAuditDays = SchedulerServiceHelper.parseForDbPurgeAuditDays(xpathHelper);
            dbPurgeSummaryDays = SchedulerServiceHelper.parseForDbPurgeSummaryDays(xpathHelper);           
            dbPurgeInterval = SchedulerServiceHelper.parseForDbPurgeInterval(xpathHelper);
            dbPurgeIntervalType = SchedulerServiceHelper.parseForDbPurgeIntervalType(xpathHelper);
            dbPurgeRowLimit = SchedulerServiceHelper.parseForDbPurgeRowLimit(xpathHelper);
            dbPurgeAlertHours = SchedulerServiceHelper.parseForDbPurgeAlertHours(xpathHelper);
            
            dbStagingPurgeEventDays = SchedulerServiceHelper.parseForDbStagingPurgeEventDays(xpathHelper);
            dbStagingPurgeStatsDays = SchedulerServiceHelper.parseForDbStagingPurgeStatsDays(xpathHelper);
            dbStagingPurgeAuditDays = SchedulerServiceHelper.parseForDbStagingPurgeAuditDays(xpathHelper);
            dbStagingPurgeInterval = SchedulerServiceHelper.parseForDbStagingPurgeInterval(xpathHelper);
            dbStagingPurgeIntervalType = SchedulerServiceHelper.parseForDbStagingPurgeIntervalType(xpathHelper);
            dbStagingPurgeRowLimit = SchedulerServiceHelper.parseForDbStagingPurgeRowLimit(xpathHelper);
            dbStagingPurgeIncrement = SchedulerServiceHelper.parseForDbStagingPurgeIncrement(xpathHelper);
            dbPartitionFuturePeriod = SchedulerServiceHelper.parseForDbPartitionFuturePeriod( xpathHelper );
        }
        catch (Throwable e)
        {
            logger.error(e.toString());
            throw new ServiceConfigurationException(e);
        }

    } // end of parseConfigDef

    public int getDbPurgeEventDays()
    {
        return dbPurgeEventDays;
    }
    
    public int getDbPurgeSummaryDays() {
        return dbPurgeSummaryDays;
    }
    
    public int getDbPurgeStatsDays()
    {
        return dbPurgeStatsDays;
    }
    
    public String getDbPurgeInterval()
    {
        return dbPurgeInterval;
    }
    
    public int getDbPurgeRowLimit()
    {
        return dbPurgeRowLimit;
    }
    

    public int getDbPurgeAlertHours() {
        // Example: with 7 event days the period is 168 hours; an alert setting of 24 is returned
        // unchanged, while 0 or 200 both give 167.
        int dbPurgeEventHours = dbPurgeEventDays*24;
        
        // keep the alert hours if set and not beyond the event purge period, otherwise use one hour less than that period
        if (dbPurgeAlertHours != 0 && dbPurgeAlertHours <= dbPurgeEventHours) {
            return dbPurgeAlertHours;
        } else {
            return dbPurgeEventHours-1;
        }
    }

    public int getDbStagingPurgeEventDays()
    {
        return dbStagingPurgeEventDays;
    }
    
    public int getDbStagingPurgeStatsDays()
    {
        return dbStagingPurgeStatsDays;
    }
    
    public String getDbStagingPurgeInterval()
    {
        return dbStagingPurgeInterval;
    }
    
    public int getDbStagingPurgeRowLimit()
    {
        return dbStagingPurgeRowLimit;
    }
    
    public int getDbStagingPurgeIncrement()
    {
        return dbStagingPurgeIncrement;
    }
    
    
    void save() throws Exception
    {
         
            writeToTable() ;
         
    }

    private void writeToTable() throws Exception 
    {
        FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
        // Does a record exist for The file or not
        String existingXml =  filesTableAdapter.findContentByFullPath(configFileName);

        // Get the Directory and file name from the parameter
        String fileName = FilesTableAdapter.getFileName( configFileName) ;
        String path = FilesTableAdapter.getPath(configFileName) ;
        
        // Prepare an object with the new content
        CCFile configObject = new CCFileImpl( path, fileName, getXmlFromDoc(configuration) ) ;
        
        // A null result creates a new record; any other value, even an empty string, updates the
        // existing one.
        if( existingXml == null )
            filesTableAdapter.create(configObject) ;
        else
            filesTableAdapter.update(configObject) ;
    }


    private String getXmlFromDoc(Document doc) throws TransformerException
    {
        // Serializes the DOM with an identity Transformer and default output settings, collecting
        // the text in memory.
        DOMSource domSource = new DOMSource(doc);
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.transform(domSource, result);
        return writer.toString();

    }

    public String getDbStagingPurgeIntervalType()
    {
        return dbStagingPurgeIntervalType;
    }
    
    public String getDbPurgeIntervalType()
    {
        return dbPurgeIntervalType;
    }

    public int getDbPurgeAuditDays() {
        return dbPurgeAuditDays;
    }
    
    public int getDbStagingPurgeAuditDays() {
        return dbStagingPurgeAuditDays;
    }

    public int getDbPartitionFuturePeriod() {
        return dbPartitionFuturePeriod;
    }
}

package com.obbenor.scc.agent;

import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.interfaces.IBasicService;
import com.obbenor.security.ap.APException;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.security.auth.login.FailedLoginException;

/**
 * By the JMX standard MBean convention this interface is the management view of the agent. Each
 * getX or isX method becomes a readable attribute X, each setX a writable attribute, and every
 * other method, overloads included, becomes an operation. Renaming a getter or setter therefore
 * renames the attribute that JMX clients address. A setter's parameter type must match its
 * getter's return type, or the pair is not treated as one attribute. Every type in these
 * signatures is exchanged with the JMX client, so remote callers need those classes too.
 */
public interface SCCAgentMBean extends IBasicService {

    /**
     * Exposed as the read-only attribute CCTimeZones. The raw Map carries no key or value types,
     * so JMX clients see only java.util.Map.
     */
    public Map getCCTimeZones();

    /**
     * Exposed as the read-only attribute Memory. It is a String, so clients must parse it before
     * treating it as a number.
     */
    public String getMemory();

    /**
     * Shuts down the SCC Agent cleanly.
     */
    public void shutdownAgent() throws Exception;

    /**
     * @return The domain the JMX MBeans are in.
     */
    public String getJMXServicesDomainName();

    /**
     * @return The domain the system MBeans are in.
     */
    public String getSystemServicesDomainName();

    /**
     * @return The domain the node MBeans are in.
     */
    public String getNodeServicesDomainName();

    /**
     * @return the operating system the agent is running on.
     */
    public String getAgentOSType();

    /**
     * @return Returns map of node service jmx type values (as the map key) as
     *         well as the node service type names (as the map value).
     */
    public Map getNodeServicesTypes();

    /**
     * @return Returns true if the license is advanced.
     */
    public boolean isAdvancedLicense();

    /**
     * @return true if the GIS is running in File Mode, else false
     */
    public boolean isFilesBasedLicense();

    /**
     * @param objName The objectName of the service to change.
     * @param xmlParameters The parameters in XML format.
     * @return Returns true if the service restarted.
     */
    public String updateService(ObjectName objName, String xmlParameters) throws SCCException;

    /**
     * @param objName The objectName (in string format) of the service to change.
     * @param xmlParameters The parameters in XML format.
     * @return Returns true if the service restarted.
     */
    public String updateService(String objName, String xmlParameters) throws SCCException;

    /**
     * @param objName The objectName of the node to get parameters for.
     * @return Returns the parameters (in XML format) for the node.
     */
    public String getServiceConfiguration(ObjectName objName) throws SCCException;

    /**
     * @param nodeName The objectName (in string format) of the node to get
     *            parameters for.
     * @return Returns the parameters (in XML format) for the node.
     */
    public String getServiceConfiguration(String nodeName) throws SCCException;

    /**
     * Creates a new Console Client node and creates the XML file on the server.
     * 
     * @param xmlParams This is the XML parameters to use to configure the node.
     * @return the senderId of the node created.
     */
    public String createNodeService(String xmlParams) throws Exception;

    /**
     * @param xmlParams The parameters in XML format.
     * @return Returns the node object name.
     */
    public String updateNodeService(String xmlParams) throws Exception;

    /**
     * @param nodeIds comma delimited list of node identifiers to be deleted
     * @param nodeType the node type of the nodes to be deleted
     */
    public void deleteNodeService(String nodeIds, String nodeType) throws Exception;

    /**
     * @param objName The objectName of the node to delete.
     */
    public void deleteNodeService(String objName) throws Exception;

    /**
     * @param nodeIds comma delimited list of node identifiers to be deleted
     * @param nodeTypes comma delimited list of node types for node mapped to
     *            nodeIds
     */
    public void pauseNodeService(String[] nodeIds, String[] nodeTypes);

    /**
     * @param nodeIds comma delimited list of node identifiers to be deleted
     * @param nodeTypes comma delimited list of node types for nodes mapped to
     *            nodeIds
     * @param partialResume whether or not to attempt a partial resume or not
     */
    public void resumeNodeService(String[] nodeIds, String[] nodeTypes, boolean[] partialResume);

    /**
     * @param nodeIds comma delimited list of node identifiers to be deleted
     * @param nodeType the node type of the nodes to be deleted
     */
    public void pauseNodeService(String nodeIds, String nodeType);

    /**
     * @param nodeIds comma delimited list of node identifiers to be deleted
     * @param nodeType the node type of the nodes to be deleted
     * @param partialResume whether or not to attempt a partial resume or not
     */
    public void resumeNodeService(String nodeIds, String nodeType, boolean partialResume);

    /**
     * This method return the definitions of processes (Business Processes)
     * which are currently being executed on the Audit Node event.
     * 
     * @param nodeId the node id to get the Processes for.
     * @param nodeType the node type to get processes for
     * @return List
     */
    public List getProcessHistory(String nodeId, int nodeType, String processName, boolean processesToTheLeft) throws SCCException;

    /**
     * This method return an ArrayList of DDProcess objects.
     * 
     * @param nodeId the node id to get the Processes for.
     * @param nodeType the node type to get processes for
     * @return List
     */
    public List getCompletedProcessHistory(String nodeId, int nodeType, boolean head) throws Exception;

    /**
     * @param nodeName The nodeName in string format.
     * @param jmxDomain The jmx domain the node service will be in.
     * @return The objectName (in string format) of the supplied node.
     */
    public ObjectName getNodeServiceObjectName(String nodeName, String jmxDomain);

    /**
     * @param nodeName The nodeName in string format.
     * @return The objectName (in string format) of the supplied node.
     */
    public ObjectName getNodeServiceObjectName(String nodeName);

    /**
     * @return A string containing all possible node types.
     */
    public String[] getAllNodeTypeStrings();

    /**
     * @param nType The JMX node type.
     * @return a sorted (case insensitive) ArrayList of all node service
     *         objectnames for the supplied JMX node type
     */
    public ArrayList getAllNodeServiceObjectNames(int nType);

    /**
     * @param nType The JMX node type.
     * @param engine The Engine
     * @return a sorted (case insensitive) ArrayList of all node service
     *         objectnames for the supplied JMX node type and Engine type.
     */
    public ArrayList getAllNodeServiceObjectNames(int nType, String engine);

    /**
     * @param nType The JMX node type.
     * @return a sorted (case insensitive) ArrayList of nodeNames of type
     *         supplied nType
     */
    public ArrayList getAllNodeServiceNames(int nType);

    /**
     * @return Gets the total number of Managed Nodes (of all types).
     */
    public int getManagedNodeCount();

    /**
     * @return Gets the total number of Managed Nodes Allowed (of all types).
     */
    public int getManagedNodeLimit();

    /**
     * @return the max number of nodes you may store in the configuration
     *         database.
     */
    public int getConfigurationNodeLimit();

    /**
     * @return the number of CONFIGURED nodes total in the configuration
     *         database tables. This includes partner nodes, whether assigned or
     *         not. Does not include INBOX nodes.
     */
    public int getConfigurationNodeCount();

    /**
     * @return returns A Map keyed on JMX node types with values being Integer
     *         objects containing the number of nodes of that type in an active
     *         state, and -1 for all other node types.
     */
    public Map getServerSlots();

    /**
     * @return returns A Map keyed on JMX node types with values being Integer
     *         objects containing the number of configuration nodes for that
     *         type.
     */
    public Map getConfigurationSlots();

    /**
     * @return the property
     */
    public int getSimultaneousTasks();

    /**
     * @param simultaneousTasks the property to set
     */
    public void setSimultaneousTasks(int simultaneousTasks) throws SCCException;

    /**
     * @param minVersionAge the number of days to cleanup old object versions.
     */
    public void setMinVersionAge(int minVersionAge) throws SCCException;

    /**
     * @return the number of days to cleanup old object versions.
     */
    public int getMinVersionAge();

    /**
     * @return the number of years to cleanup old certificates.
     */
    public int getCertificateExpiry();

    /**
     * @param certificateExpiry the number of years to cleanup old certificates.
     */
    public void setCertificateExpiry(int certificateExpiry) throws SCCException;

    /**
     * @param versionCount the amount of object versions to save.
     */
    public void setVersionCount(int versionCount) throws SCCException;

    /**
     * @return the amount of object versions to save.
     */
    public int getVersionCount();

    /**
     * @param globalmailboxSynchTime the time of day (in military time) to
     *            synchronize globalmailbox objects on Manager nodes
     */
    public void setSynchObjectTime(String globalmailboxSynchTime) throws SCCException;

    /**
     * @return the time of day (in military time) to synchronize globalmailbox
     *         objects on Manager nodes
     */
    public String getSynchObjectTime();

    /**
     * @return Returns this agent's fullVersion.
     */
    public String getFullVersion();

    /**
     * Version followed by release date.
     * 
     * @return Returns this agent's version.
     */
    public String getVersion();

    /**
     * @param nodeId The nodeId to check for existence.
     * @return boolean true if the node exists in this instance of SCC.
     */
    public boolean serverExists(String nodeId);

    /**
     * returns the time zone id for the server (for the default locale on the
     * server)
     * 
     * @return the time zone id
     */
    public String getTimeZoneId();

    /**
     * Returns the default time zone offset for this server.
     * 
     * @return the time zone offset (difference delta millisecond between local
     *         time and UTC)
     */
    public int getUtcDelta();

    /**
     * Checks to see if supplied Client Servers are the same as what supported.
     * 
     * @param servers a list of ServerInfoVO objects are supplied to validate
     *            with.
     * @throws SCCException If server count is over total OR a Client node was
     *             not found.
     */
    public void validateServers(List servers) throws SCCException;

    /**
     * @return the system properties on the machine running SCC.
     */
    public Properties getSystemProperties();

    /**
     * Gets the license report from the SLKWeb or SLKStandard JARs
     * 
     * @return the XML license report
     */
    public String getLicenseReport();

    /**
     * Generates the "SLC Summary Report" that gets emailed and posted for webex
     * 
     * @return the HTML summary report
     * @throws SCCException
     */
    public String getSlcSummaryReport() throws SCCException;

    /**
     * Tells counts the number of clients currently connected to this agent.
     * 
     * @return the number of clients connected
     */
    public int getActiveClientCount();

    /**
     * Gets the client limit as detected by the connect server. It may be
     * checked to ensure the # of clients is less than the limit.
     * 
     * @return the detected client limit determined from the SLC file
     */
    public int getClientLimit();

    /**
     * @return the detected SLC information that consists of the feature, name
     *         and value attributes defined in the SLC file
     */
    public ConnectServerLicense getCCLicense();

    /**
     * Checks to see if the current number of users exceeds the maximum allowed
     * number as defined in the SLC file.
     * 
     * @throws SCCException if the number of users currently configured
     *             exceeds.
     */
    public void validateClientCount() throws SCCException;

    /**
     * Gets the 'Server' lists and sets the notificationFilter for String
     * updates on result step completions. The serverList keys should be
     * following the pattern: "[ID]:[typeString]" .
     * 
     * @param filter This listener receives the string updates from this
     *            agent.
     * @return A Map of supported Client servers and there states IE:
     *         "[senderId]:[nodeTypeString]", new Boolean(true).
     * @throws SCCException If this filter is not allowed for the listener
     */
    public Map getServersAndSetFilter(NotificationListener filter, String nodeTypeString, boolean createServerIfMissing) throws SCCException;

    /**
     * Given a report name, returns a report template. This is needed for
     * security reasons; the client and server don't have the same user/group
     * <-> file system mapping.
     * 
     * @param reportName the simple name of the report, without directory or
     *            extension
     * @return the contents of the report
     * @throws SCCException if the report cannot be found or read
     */
    public String getReportTemplate(String reportName) throws SCCException;

    /**
     * Load the user profile.
     * 
     * @param userName name of user to load properties for.
     * @throws SCCException an error occurred loading the profile.
     */
    public Properties loadUserProfile(String userName) throws SCCException;

    /**
     * Stores the profile settings for the supplied user.
     * 
     * @param userName name of user to store properties under.
     * @param props the properties for the supplied user.
     * @throws SCCException an error occurred loading the profile.
     */
    public void storeUserProfile(String userName, Properties props) throws SCCException;

    /**
     * Stores the default profile for all new users.
     * 
     * @param userName name of user to store properties under.
     * @param props the properties for the supplied user.
     * @param retainPersonalizedConsoleProperties whether or not existing user
     *            properties like locale and time zone should be preserved or
     *            not.
     * @throws SCCException an error occurred loading the profile.
     */
    public void storeUserProfile(String userName, Properties props, boolean retainPersonalizedConsoleProperties) throws SCCException;

    /**
     * Gets the default properties for FTP routing
     * 
     * @throws SCCException an error occurred loading Connect:Direct tool entry
     */
    public Properties getFtpFields() throws SCCException;

    /**
     * Sends an email message
     * 
     * @param server email server
     * @param fromEmail from email address
     * @param toEmail to email address
     * @param ccEmail carbon copy email addresses
     * @param bccEmail blind carbon copy email addresses
     * @param port email server port number
     * @param pwd email server password
     * @param subject email subject
     * @throws SCCException
     */
    public void sendEmail(String server, String fromEmail, String toEmail, String ccEmail, String bccEmail, String port, String pwd, String subject) throws SCCException;
    
    /**
     * Tests the email parameters for sending an email. It opens and closes 
     * a connection to verify the input params are valid.
     *
     * @param server email server
     * @param fromEmail from email address
     * @param toEmail to email address
     * @param ccEmail carbon copy email addresses
     * @param bccEmail blind carbon copy email addresses
     * @param pwd email server password
     * @throws SCCException if any params are invalid
     */
    public void testLicenseEmailParameters(String server, String fromEmail, String toEmail, String ccEmail, String bccEmail, String pwd) throws SCCException;


    /**
     * @return Returns the maxCompletedProcessesToCache.
     */
    public int getMaxCompletedProcessesToCache();

    /**
     * @return Returns the maxProcessQueueEventSize.
     */
    public int getMaxProcessQueueEventSize();

    /**
     * @return Returns the maxOpenAlerts.
     */
    public int getMaxOpenAlerts();

    /**
     * @param maxOpenAlerts The maxOpenAlerts to set.
     */
    public void setMaxOpenAlerts(int maxOpenAlerts);

    /**
     * @return Returns the maxDeletedAlerts.
     */
    public int getMaxDeletedAlerts();

    /**
     * @param maxDeletedAlerts The maxDeletedAlerts to set.
     */
    public void setMaxDeletedAlerts(int maxDeletedAlerts);

    /**
     * @return Returns the maxEvents.
     */
    public int getMaxEvents();

    /**
     * @return Returns the batchEventQueueDepth.
     */
    public int getBatchEventQueueDepth();

    /**
     * @return an map keyed by the adapter type code with values being the
     *         displayable adapter name.
     */
    public Map getAdapterTypeInfo();

    /**
     * @return A map keyed by the protocol type code with values being the
     *         adapter type being used on the UI.
     */
    public Map getAdapterTypeProtocolLookupMap();

    /**
     * gets the URL to the log file (on the server containing the passed in node
     * id)
     * 
     * @param nodeId the node id to get the log file for
     * @return the URL of the log file
     */
    public URL getEngineLogUrl(String nodeId);

    /**
     * @return true if Rest Service is running in Secure Mode, i.e. SSL/HTTPS is
     *         configured
     */
    public boolean isHttpsConfigured();

    /**
     * @return Gets the REST record limit from the scc.properties file.
     */
    public int getRecordLimit();

    /**
     * @return Gets the maximum batch topology insert limit.
     */
    public int getBatchInsertLimit();

    /**
     * @return true if all node services have been started; this will block
     *         until all the nodes are started
     */
    public boolean isAllNodeServicesStarted();

    /**
     * @return when true, populating the Node<->DDProcess mapping is skipped
     */
    public boolean isDontPopulateStatsTable();

    /**
     * @param dontPopulateStatsTable when true, populating the Node<->DDProcess
     *            mapping is skipped
     */
    public void setDontPopulateStatsTable(boolean dontPopulateStatsTable) throws SCCException;
    
    /**
     * @param path path to SSL DLLs
     * @return stdout from the script
     */
    public String testGISConnection(String gisPassword, String soapServer, String soapUser, String path, String sshPort, long timeout) throws FailedLoginException, NodeServiceException;

    /**
     * @return True if the Staging Database is enabled, false if not.
     */
    public boolean isStagingDbEnabled();
    
    /**
     * Logs the system information
     * @param nodeId - retained for endpoint/mbean compatability
     */
    public void logGUISystemInfo(String nodeId);
    
    /**
     * Tests is the license file is valid
     * @param fileName File name containing the license
     * @throws APException 
     * @throws IOException 
     */
    public void validateLicenseKey(String fileName) throws APException, IOException;

    /**
     * Returns a map of database statistics.
     */
    public Map getDatabaseStatistics(boolean incStats) throws Exception;

    /**
     * Together with isShuttingDown this forms one read-write boolean attribute, ShuttingDown,
     * which any JMX client with access can set. A getShuttingDown method must not be added,
     * because a boolean attribute with both an is and a get getter makes the interface
     * non-compliant.
     */
    public void setShuttingDown(boolean finalizing);
    public boolean isShuttingDown();
}

/*
 * Declares the agent's management contract: queue and metric readings, node-service lifecycle
 * operations, process-history queries, license and limit readings, configuration setters, profile
 * storage, and mail and connection tests. It extends IBasicService, so implementations also supply
 * that contract. When the interface is registered as a JMX standard MBean, each parameterless getX
 * method, or isX method returning boolean, becomes a readable attribute. A matching setX makes
 * that attribute writable, and every other method is exposed as an operation.
 */
package com.obbenor.scc.agent;

import com.ibm.cc.model.NodeType;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.interfaces.IBasicService;
import com.obbenor.scc.common.services.node.NodeStatus;
import com.obbenor.security.ap.APException;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.security.auth.login.FailedLoginException;

/**
  Used to communicate with mbean
 */
public interface SCCAgentMBean extends IBasicService {
    /**
     * The three queue readings are plain int values with no checked exceptions, so callers can
     * poll them without error handling.
     */
    public int getProcessNotificationQueueSize();
    public int getProcessNotificationQueueRemainingCapacity();
    public int getProcessNotificationQueueMinRemainingCapacity();
    public boolean isCEP();
    public String getEventMonitorMetrics();
    /**
     * Declares Exception, so a JMX client reading this attribute must be ready for a general
     * failure.
     */
    public Map<String, NodeStatus> getNodeStatusAllServers() throws Exception;
    public Set<String> getNodesWhoseEpIsInactive();
    /**
     * Returns a raw Map, as several members here return raw Map, List or ArrayList, so callers
     * cast elements themselves and get no compile-time type check.
     */
    public Map getCCTimeZones();
    public String getMemory();

    /**
     * Both shutdown operations declare Exception; the second also takes a user name and a host
     * name.
     */
    public void shutdownAgent()
                       throws Exception;

    public void invalidateSessionAndShutdownAgent(String userName, String hostName)
                       throws Exception;

    public String getJMXServicesDomainName();

    public String getSystemServicesDomainName();

    public String getNodeServicesDomainName();

    public String getAgentOSType();

    public Map getNodeServicesTypes();
    
    public boolean isAdvancedLicense();
    
    /**
     *  Whether files-based integration is licensed.
     */
    public boolean isFilesBasedLicense();

    public boolean isInitializeCachesAtStartup();

    /**
     * updateService and getServiceConfiguration each have an ObjectName overload and a String
     * overload; under JMX, overloaded operations are told apart by their parameter signature.
     */
    public String updateService(ObjectName servicePath, String serviceDomain)
                         throws SCCException;

    public String updateService(String servicePath, String serviceDomain)
                         throws SCCException;

    public String getServiceConfiguration(ObjectName servicePath)
                                   throws SCCException;

    public String getServiceConfiguration(String servicePath)
                                   throws SCCException;

    public String getNodeServiceProperties(String syssvcOID)
                                    throws SCCException;

    /**
     * The second overload adds a list of server OIDs to deploy to; both overloads declare
     * Exception.
     */
    public String createNodeService(String syssvcOID)
                             throws Exception;

    public String createNodeService(String syssvcOID, List<String> serverOIDListToDeployTo)
                             throws Exception;

    public String updateNodeService(String syssvcOID)
                             throws Exception;

    public void deleteNodeService(String syssvcOID, String servername)
                           throws Exception;

    public void deleteNodeService(String syssvcOID)
                           throws Exception;

    /**
     * Pause and resume each have an array form and a single-value form. Resume also takes a
     * duplicate-version flag, written as boolean isDuplicateVersion[], which is Java's alternative
     * spelling of boolean[].
     */
    public void pauseNodeService(String[] OIDs, String[] serverOIDs);

    public void resumeNodeService(String[] OIDs, String[] serverOIDs, boolean isDuplicateVersion[]);

    public void pauseNodeService(String OIDs, String serverOID);

    public void resumeNodeService(String OIDs, String serverOID, boolean isDuplicateVersion);

    public boolean isNodeServiceStarted(String oid);

    public Map getServerStatusDetails(String serverOID, String type, String schedflag);

    /**
     * maxRecords is a String while maxFailureRecords is an int; the second overload adds an
     * onlyForThisNode flag.
     */
    public List getProcessHistory(String maxRecords, int maxFailureRecords, String serverOID, boolean showDuplicates)
                           throws SCCException;

    public List getProcessHistory(String maxRecords, int maxFailureRecords, String serverOID, boolean showDuplicates, boolean onlyForThisNode)
                           throws SCCException;

    public List getCompletedProcessHistory(String maxTotalRecords, int maxFailureRecords, boolean showDuplicates)
        throws Exception;
    /**
     * Utility method used by clients for getting the ObjectName for a given ObjectName string.
     * @param   syssvcOID system service OID
     * @param   nodeServerOID server OID
     * @return ObjectName for a proxy.
     * @see ObjectName
     */
    public ObjectName getNodeServiceObjectName(String syssvcOID, String nodeServerOID);
    
    /**
     * Overload without a node server OID, next to the documented two-argument form above.
     */
    public ObjectName getNodeServiceObjectName(String syssvcOID);

    public String[] getAllNodeTypeStrings();

    /**
     * Node types are passed as int codes and results come back as raw ArrayList; the second
     * overload also narrows the result by node server OID.
     */
    public ArrayList getAllNodeServiceObjectNames(int nodeType);

    public ArrayList getAllNodeServiceObjectNames(int nodeType, String nodeServerOID);

    public ArrayList getAllNodeServiceNames(int nodeType);

    /**
     * getServerIDs may be filtered by an int node type, while getAllServerIDs takes no filter; all
     * three declare Exception.
     */
    public List<String> getServerIDs(int nodeType)
                        throws Exception;

    public List<String> getServerIDs()
                              throws Exception;

    public List<String> getAllServerIDs()
                              throws Exception;

    public List<ServerCount> getCompletedProcessesInError() throws Exception;
    
    public List<ServerStatusCount> getServerStatusCounts() throws Exception;
    
    
    /**
     * Count and limit pairs for managed nodes and configuration nodes, each returned as an int.
     */
    public int getManagedNodeCount();

    public int getManagedNodeLimit();

    public int getConfigurationNodeLimit();

    public int getConfigurationNodeCount();

    public int getNumberOfUsersLoggedInByUser(String userName);

    public Map getServerSlots();

    public Map getConfigurationSlots();

    /**
     * getSimultaneousTasks and setSimultaneousTasks form one read-write attribute under JMX
     * naming, and the setter declares SCCException.
     */
    public int getSimultaneousTasks();

    public void setSimultaneousTasks(int newLimit)
                              throws SCCException;

    public void setMinVersionAge(int newValue)
                          throws SCCException;

    public int getMinVersionAge();

    /**
     * Get the certificate expiry duration in days setting
     * @return int
     */
    public int getCertificateExpiry();

    /**
     * Setter paired with the documented getter above; it declares SCCException like the other int
     * setters around it.
     */
    public void setCertificateExpiry(int newValue)
                              throws SCCException;

    public void setVersionCount(int newValue)
                         throws SCCException;

    public int getVersionCount();

    public void setSynchObjectTime(String newValue)
                            throws SCCException;

    public String getSynchObjectTime();

    public String getFullVersion();

    public String getVersion();

    public boolean serverExists(String nodeServerOID);

    public String getTimeZoneId();

    public int getUtcDelta();

    public void validateServers(List servers)
                         throws SCCException;

    public Properties getSystemProperties();

    public String getLicenseReport();

    public String getSlcSummaryReport(String format)
                               throws SCCException;

    public int getActiveClientCount();

    public int getClientLimit();

    /**
     * Returns a ConnectServerLicense object, so a remote JMX client needs that class available to
     * receive the value.
     */
    public ConnectServerLicense getCCLicense();

    public void validateClientCount()
                             throws SCCException;

    public void addChild(CCNode serverInfo)
                  throws SCCException;

    /**
     * Takes a NotificationListener, a watch string and a flag for adding notifications, and
     * returns a raw Map.
     */
    public Map getServersAndSetFilter(NotificationListener confChangeListener, String watchStr, boolean addNotifications)
                               throws SCCException;

    public String getReportTemplate(String templateName)
                             throws SCCException;

    public String getCognosReportTemplate(String templateName)
                                   throws SCCException;

    public Properties loadUserProfile(String profilePath)
                               throws SCCException;

    public void storeUserProfile(String profilePath, Properties props)
                          throws SCCException;

    /**
     * The three-argument overload adds an overwriteExisting flag to the two-argument form.
     */
    public void storeUserProfile(String profilePath, Properties props, boolean overwriteExisting)
                          throws SCCException;

    public Properties getFtpFields()
                            throws SCCException;

    /**
     * Takes the attachment's file name and its contents as strings.
     */
    public void sendEmail(String from, String to, String cc, String bcc, String subject, String body, String attachmentFileName, String attachmentFileContents)
                   throws SCCException;

    public void testLicenseEmailParameters(String hostName, String userName, String password, String to, String from, String subject)
                                    throws SCCException;

    /**
     * Members declared without public are still public, as every interface method is.
     */
    int getMaxFileAgentActivityToCache();

    int getMaxProcessQueueEventSize();
    
    public int getMaxOpenAlerts();
    /**
     * Unlike the SCCException setters above, the alert-limit setters declare no checked exception.
     */
    public void setMaxOpenAlerts(int maxAlerts);

    public int getMaxDeletedAlerts();
    public void setMaxDeletedAlerts(int maxAlerts);
    
    public int getMaxEvents();
    public int getBatchEventQueueDepth();

    public Map getAdapterTypeInfo();

    public Map getAdapterTypeProtocolLookupMap();

    public URL getEngineLogUrl(String logName);

    boolean isHttpsConfigured();

    int getRecordLimit();
    int getSiRecordLimit();
    
    int getBatchInsertLimit();
    boolean isAllNodeServicesStarted();
    boolean isEpActiveForNodeService(String nodeServerOID);
    
    boolean isDontPopulateStatsTable();
    /**
     * Setter for the boolean attribute read through isDontPopulateStatsTable; it declares
     * SCCException.
     */
    void setDontPopulateStatsTable(boolean flag) throws SCCException;
    /**
     * Returns the outcome as a String and declares FailedLoginException and NodeServiceException;
     * encIdleTimeInHrs is passed as a long.
     */
    String testGISConnection(String host, String port, String user, String pass, String proxyIP, long encIdleTimeInHrs) throws FailedLoginException, NodeServiceException;
    /**
     * The MQ and CX tests each take one connection string, return a boolean and declare Exception.
     */
    boolean testMQConnection(String connData) throws Exception;
    boolean testCXConnection(String connData) throws Exception;
    
    boolean isStagingDbEnabled();
    void logGUISystemInfo(String guiInfo);
    /**
     * Declares APException from the key library as well as IOException.
     */
    void validateLicenseKey(String licfile) throws APException, IOException;
    Map getDatabaseStatistics(boolean resetStats) throws Exception;
    /**
     * setShuttingDown and isShuttingDown pair into one boolean attribute under JMX naming.
     */
    void setShuttingDown(boolean value);
    boolean isShuttingDown() ;

    /**
     * returns current engine system date
     */
    Date getCurrentEngineTime();
    
    public List<Integer> getSeverTypesForUser() throws Exception;
    
    /**
     * Health status comes in three shapes: nested maps for all servers, one map for a server type
     * code, and one map for a server OID.
     */
    public Map<String,Map<String,String>> getAllServersHealthStatus() throws Exception;
    
    public Map<String,String> getHealthStatusByServerType(int serverType) throws Exception;
    
    public Map<String,String> getHealthStatusByServer(String serverOID) throws Exception;
    
    public Map<String,List<String>> groupServersByType() throws Exception;

	public String getEventXML(long eventId) throws Exception;

	public List<ServerInfo> getEventProcessors();
	public List<NodeType> getAllNodeTypes();
	public String getUserPreferredTimeZoneId(String userName);
	/**
	 * Per-server counts of active and queued processes, as maps to Integer; both declare
	 * Exception.
	 */
	public Map<String,Integer> getActiveProcessCountsAllServers() throws Exception;
	public void addNode(CCNode node) throws SCCException;
	public Map<String,Integer> getQueuedProcessCountsAllServers() throws Exception;
	
	String getProcessSummaryServiceMetrics();
}

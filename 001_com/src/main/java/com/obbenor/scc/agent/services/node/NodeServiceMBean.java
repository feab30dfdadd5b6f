package com.obbenor.scc.agent.services.node;

import com.ibm.cc.model.Server;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.agent.Slot;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.interfaces.IBasicService;
import com.obbenor.scc.common.nodeconfig.CRUDAbility;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.management.Notification;
import javax.security.auth.login.FailedLoginException;

/**
 * This is a standard MBean interface. Under JMX naming rules, each no-argument getX method, and
 * each isX method returning boolean, is published as a read-only attribute; every other method
 * becomes an operation. Renaming a method or changing its types here changes what management
 * clients see.
 */
public interface NodeServiceMBean extends IBasicService {

    /**
     * @return the values for a batch of statuses
     */
    public Map<String, Object> getStatusBatch(Set<String> names);

    public String getHostName();

    public String getApiPort();

    /**
     * @return a unique identifier (long) for this Server
     */
    public long getServerId();

    /**
     * Perform any processing of the notification
     */
    public void doEventPreProcessing(NodeNotification notification);

    public boolean isCanHaveFileAgents();

    public boolean isMonitorAssociatedFileAgents();

    public boolean isMetadataProcessingEnabled();

    /**
     * @param key
     * @return a String representing the server metadata with a specific key
     */
    public String getServerMetaData(int key);

    public String[] getServerMetaDataArray();

    public String getNodeName();

    public String getAssignedEPName();

    /**
     * Unique identifier for the node.
     */
    public String getNodeId();

    /**
     * The Node Type of this service.
     */
    public int getNodeType();

    public boolean hasAgents();

    public boolean hasDownAgents();

    public String getNodeServiceClass();

    public String getNodeOSType();

    public String getNodeTypeString();

    /**
     * get number of seconds to wait before polling
     */
    public int getPollRate();

    public long getPollRateInMillis();

    public Date getLastPollDateTime();

    public NodeStatus getNodeStatus();

    public boolean isNodeStatus(NodeStatus nodeStatus);

    public Message[] getNodeMessages();

    public Slot getSlot();

    public String getProperties() throws NodeServiceException;

    public void resetProcessHighWaterMark();

    public HighWaterMark getProcessHighWaterMark();

    /**
     * inquire about license
     * 
     * @return the license
     */
    public ServerLicense getServerLicense();

    /**
     * get the license again
     * 
     * @return the new license
     */
    public ServerLicense refreshServerLicense();

    /**
     * @return true if the license is about to expire
     */
    public boolean isLicenseExpiring();

    /**
     * Start the tasks of this node service.
     */
    public void startTasks();

    /**
     * Stop the tasks of this node service.
     */
    public void stopTasks();

    /**
     * 
     * @param s service descriptor
     * @return true if service updated, false service not found in agent
     */
    public boolean updateService(String s) throws Exception;

    /**
     * This takes parameters, so JMX publishes it as an operation, not an attribute. The same holds
     * for every getter below that takes an argument.
     */
    public URL getUrl(String returnKey, String returnURL);

    public URL getAutoLoginUrl(String returnKey, String returnURL);

    public String[] getUrlKeys();

    public void startNode(String argument) throws NodeServiceException;

    public void stopNode(String argument) throws NodeServiceException;

    public List<Object> executeNodeCommand(String argument, boolean singleton) throws NodeServiceException;

    public void deleteProcess(SCCNotification notification, String argument) throws NodeServiceException;

    /**
     * The raw HashMap carries no compile-time key or value types, so callers and implementations
     * have to agree on them.
     */
    public void deleteProcess(HashMap h, String argument) throws NodeServiceException;

    public void deleteProcess(String argument1, String argument2, String argument3) throws NodeServiceException;

    public void changeProcess(SCCNotification notification, String argument) throws NodeServiceException;

    public void changeProcess(SCCNotification notification, String argument1, String argument2)
            throws NodeServiceException;

    public void changeProcess(HashMap h, String argument) throws NodeServiceException;

    public void changeProcess(String argument1, String argument2, String argument3) throws NodeServiceException;

    public void suspendProcess(SCCNotification notification, String argument) throws NodeServiceException;

    public void suspendProcess(HashMap h, String argument) throws NodeServiceException;

    public void suspendProcess(String argument1, String argument2, String argument3) throws NodeServiceException;

    public void signOn() throws NodeServiceException, FailedLoginException;

    public void signOff();

    public ProcessSnapshot getProcessSnapshot();

    public long getLastQueuedActivityUpdTime();

    public ProcessQueueData getQueuedActivity();

    public List<UserProcessInfo> getQueuedActivity(List<String> procKeys);

    public void setQueuedActivity(ProcessQueueData queueData);

    /**
     * The raw List gives callers no compile-time element type.
     */
    public List getCompletedProcesses();

    public List getCompletedProcesses(String queue);

    public Integer getCompletedProcessesInError();

    public Integer getCompletedProcessesInError(String queue);

    public int getMaxFileAgentActivityToCache();

    public int getMaxProcessQueueEventSize();

    public List getStats(String argument1, String argument2, int argument3) throws NodeServiceException;

    public List getStats(String argument1, String argument2, String argument3, int argument4)
            throws NodeServiceException;

    public String showMetrics();

    public int getRecordLimit();

    /**
     * Interface methods are public anyway, so this is exposed like the others despite the missing
     * modifier.
     */
    TimeZone getTimeZone();

    /**
     * 
     * @return true if Service is enabled with a License
     */
    public boolean isLicenseEnabled();

    /**
     * Report the last license id successfully pushed.
     */
    public String getLastLicenseIdSuccessfullyPushed();

    /**
     * Report the last license version successfully pushed.
     */
    public String getLastLicenseVersionSuccessfullyPushed();

    /**
     * Report the last known date time that a license push was attempted.
     */
    public Date getLastLicensePushAttempt();

    /**
     * Report the return code of the last license push attempt.
     */
    public int getLastLicensePushRC();

    /**
     * Report the last known result of a license push activity.
     */
    public String getLastLicensePushResults();

    /**
     * Report the last known date time that a license validate was attempted.
     */
    public Date getLastLicenseValidateAttempt();

    /**
     * Report the return code of the last license validate attempt.
     */
    public int getLastLicenseValidateRC();

    /**
     * Report the last known result of a license validate activity.
     */
    public String getLastLicenseValidateResults();

    /**
     * Report the date time of the last successful license push.
     */
    public Date getLastLicenseSuccessfulPush();

    /**
     * Report the license id.
     */
    public String getLicenseId();

    /**
     * Report the licenseVersion.
     * 
     * @return The licenseVersion.
     */
    public String getLicenseVersion();

    /**
     * Clear the license.
     */
    public void clearLicense() throws NodeServiceException;

    /**
     * Denotes if the service supports license management
     * 
     * @return true if supports remote Licensing.
     */
    public boolean isSupportsLicenseManagement();

    /**
     * Do the License push
     */
    public void pushLicense() throws NodeServiceException;

    public void validateLicense() throws NodeServiceException;

    /**
     * This returns a raw Map, so keys and values are not type-checked by the compiler.
     */
    public Map getPropertiesNodeStatusLicenseAndProcessHighWaterMark() throws NodeServiceException;

    public Map getPropertiesAndNodeStatus() throws NodeServiceException;

    public Map getServerLicenseAndProcessHighWaterMark();

    public Notification getProcessQueue();

    /**
     * The current copy of the NodeProcessActivityStatus for the management queues.
     */
    public NodeProcessActivityStatus getNodeProcessActivityStatus();

    /**
     * Returns the date time in millis of the last completed process cache update.
     */
    public long getLastCompProcCacheUpdTime();

    /**
     * Returns the date time in millis of the last completed process cache update for the given queue.
     */
    public long getLastCompProcCacheUpdTime(String queue);

    public Date getDateTimeInLastRecordRetrieved();

    /**
     * The result is a boxed Boolean. A caller that unboxes it throws NullPointerException if an
     * implementation returns null.
     */
    public Boolean isSupportsObjectManagement(int nodeObjectType);

    public boolean isMonitored();

    public boolean isManaged();

    public boolean isSecurePlusEnabled();

    public boolean isFaspSupported();

    public boolean isTracingEnabled();

    /**
     * A list of the object types the NodeService can manage
     */
    public List<Integer> getManagementObjectTypes();

    /**
     * Inquire the Node Service's Create Read Update Delete abilities.
     */
    public CRUDAbility getCRUDAbility(int nodeObjectType);

    /**
     * The flag is a boxed Boolean, so callers may pass null; implementations must handle that
     * before unboxing.
     */
    public void pause(Boolean isPermanentPause);

    public void stopNodeServicePollingAndActivateAssignment(Server oldServer, Server newServer);

    public void resume(Boolean isPermanentResume);

    public int getMinVersionAge();

    public int getCertificateExpiry();

    public int getVersionCount();

    public String getSynchObjectTime();

    public List<MonitoredQueueInfo> getMonitoredQueueList();

    /**
     * Despite the is prefix, this returns int, so JMX does not treat it as an attribute getter; it
     * is exposed as an operation.
     */
    public int isStartedOrAll();

    public ProcessTracker getProcessTracker();

    public void resetSynchTask();

    public Map getServerStatusDetails();

    public void addIconElements(SCCNotification notification, String iconElement);

    public void removeIconElements(SCCNotification notification, String iconElement);

    /**
     * Deletes the process high water mark check point file, if one exists.
     */
    public void deleteCheckPointFile();

}

package com.obbenor.scc.agent.services.node;

import com.ibm.cc.model.Server;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.agent.Slot;
import com.obbenor.scc.agent.server.ServerInfo;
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
 * Node Service MBean interface for interacting with the JMX interface
 */
public interface NodeServiceMBean extends IBasicService {

	/**
	 * Every method in this interface is a JMX operation or attribute of the node service.
	 * Parameter and return types must be serializable for remote JMX clients. Getters with
	 * parameters, such as this one, are operations rather than attributes.
	 */
	public Map<String, Object> getStatusBatch(Set<String> strings);
        
	/**
	 * Get the host name for the computer that hosts the engine
	 * 
	 * @return host name
	 */
	String getHostName();

	/**
	 * returns the API Port to use for connections
	 * 
	 * @return String API Port
	 */
	String getApiPort();
	
	/**
	 * gets the Server id value
	 */
	long getServerId();

	/**
	 * Enable the node monitor to perform any updates or additions required for
	 * the incoming notification.
	 * 
	 * @param notification
	 *            Notification for the action to perform.
	 */
	void doEventPreProcessing(NodeNotification notification);

	/**
	 * Returns the canHaveFileAgents configuration setting
	 * 
	 * @return true or false
	 */
	boolean isCanHaveFileAgents();
	
	/**
	 * Returns the monitorAssociatedFileAgents configuration setting
	 * 
	 * @return true or false
	 */
	boolean isMonitorAssociatedFileAgents();
	
	/**
	 * Returns the metadata processing setting
	 * 
	 * @return true or false
	 */
	boolean isMetadataProcessingEnabled();
	
	/**
	 * Returns the metadata value for the given index or null if no metadata for the index
	 * 
	 * @param index
	 * @return Metadata value or null
	 */
	String getServerMetaData(int index);
	
	/**
	 * Returns the metadata values as an array
	 * 
	 * @return metadata array
	 */
	String[] getServerMetaDataArray();

	/**
	 * Get this node's name
	 * 
	 * @return node name
	 */
	String getNodeName();

	/**
	 * Gets the assigned Environment Proxy name
	 * 
	 * @return EP Name
	 */
	String getAssignedEPName();

	/**
	 * Get the node Id
	 * 
	 * @return node id
	 */
	String getNodeId();

	/**
	 * Returns the type of service for the MBean
	 * 
	 * @return node type
	 */
	int getNodeType();

	/**
	 * Returns if this node has file agents associated
	 * 
	 * @return True if it has file agents associated otherwise false.
	 */
	boolean hasAgents();
	
	/**
	 * Returns if this node has file agents DOWN, associated with this node
	 * 
	 * @return True if it has file agents DOWN, otherwise false.
	 */
	
	boolean hasDownAgents();

	/**
	 * Get the Node Service Class name
	 * 
	 * @return Node Service Class name
	 */
	String getNodeServiceClass();

	/**
	 * Return the operating system type the node is running on
	 * 
	 * @return Operating system type
	 */
	String getNodeOSType();

	/**
	 * Get the name of the node type
	 * 
	 * @return Node type name
	 */
	String getNodeTypeString();

	/**
	 * Get the poll rate
	 * 
	 * @return poll rate
	 */
	int getPollRate();

	/**
	 * Get the poll rate in milliseconds
	 * 
	 * returns long as milliseconds
	 */
	long getPollRateInMillis();
	
	/**
	 * Get the last poll date and time.
	 * 
	 * @return The date and time the last poll was executed.
	 */
	Date getLastPollDateTime();

	/**
	 * Get the node status
	 * 
	 * @return The current status of the node
	 */
	NodeStatus getNodeStatus();
	
	/**
	 * Check the node status for equality
	 * 
	 * @param status
	 *            to compare
	 * @return True if the statuses are equal otherwise false.
	 */
	boolean isNodeStatus(NodeStatus status);	

	/**
	 * Return the node messages as an array of Message objects
	 * 
	 * @return Array of all Messages
	 */
	Message[] getNodeMessages();

	/**
	 * Get the current slot that the node resides in
	 * 
	 * @return Slot representation
	 */
	Slot getSlot();

	/**
	 * Get the node properties
	 * 
	 * @returns the Properties as a string
	 * @throws NodeServiceException
	 */
	String getProperties() throws NodeServiceException;

	/**
	 * tries to refresh the local process high water mark
	 */
	void resetProcessHighWaterMark();

	/**
	 * Returns the process high water mark for the Node
	 * 
	 * @return HighWaterMark
	 */
	HighWaterMark getProcessHighWaterMark();

	/**
	 * Returns the License for the Node
	 * 
	 * @return null or License
	 */
	public ServerLicense getServerLicense();

	/**
	 * Refreshes the license details from the node then returns the license
	 * 
	 * @return null or License
	 */
	public ServerLicense refreshServerLicense();

	/**
	 * Test to see if the license is currently expiring
	 * 
	 * @return True if the license is currently expiring otherwise false.
	 */
	boolean isLicenseExpiring();

	/**
	 * Starts the Tasks of the NodeService
	 */
	public void startTasks();

	/**
	 * Stops the tasks if running
	 */
	public void stopTasks();

	/**
	 * Causes the NodeService to perform the required tasks to update its build
	 * in the parent agent
	 * 
	 * @param newBuild
	 *            The build number to update to
	 * @return True if the update was initiated successfully or false.
	 * @throws Exception
	 */
	public boolean updateService(String newBuild) throws Exception;

	/**
	 * Returns the url for the given type
	 * 
	 * @param type
	 *            Type of url
	 * @param hostName
	 *            Hostname to access
	 * @return Null or a URL
	 */
	public URL getUrl(String type, String hostName);
	
	/**
	 * Returns the auto login url for the given type
	 * 
	 * @param type
	 *            Type of url
	 * @param hostName
	 *            Hostname to access
	 * @return Null or a URL
	 */
	public URL getAutoLoginUrl(String type, String hostName);

	/**
	 * Returns a String array of the key types of URLs that are available.
	 * 
	 * @return String[]
	 */
	public String[] getUrlKeys();

	/**
	 * Start a node by name in the same partition of the engine. A
	 * NodeServiceException will be thrown with any access or status conditions
	 * that did not allow the node to start
	 * 
	 * @param nodeName
	 *            Node to start
	 * @throws NodeServiceException
	 */
	public void startNode(String nodeName) throws NodeServiceException;

	/**
	 * Stops a node in the same partition of the engine. A NodeServiceException
	 * will be thrown with any access or status conditions that did not allow
	 * the node to stop
	 * 
	 * @param nodeName
	 *            Node to stop
	 * @throws NodeServiceException
	 */
	public void stopNode(String nodeName) throws NodeServiceException;

	/**
	 * Execute pre defined command and return the result
	 * 
	 * @param name
	 *            Key of command
	 * @param block
	 * @throws NodeServiceException
	 */
	public List<Object> executeNodeCommand(String name, boolean block)
			throws NodeServiceException;

	/**
	 * Delete a process held by this node based on process data
	 * 
	 * @param notification
	 *            notification data that must have a ProcessId attribute
	 * @param user
	 *            Identified user for throwing user security checks
	 * @throws NodeServiceException
	 */
	public void deleteProcess(SCCNotification notification, String user)
			throws NodeServiceException;

	/**
	 * Delete a process held by this node based on process data
	 * 
	 * @param notification
	 *            notification data that must have a ProcessId and ProcessType
	 *            attribute
	 * @param user
	 *            Identified user for throwing user security checks
	 * @throws NodeServiceException
	 */
	public void deleteProcess(HashMap notification, String user)
			throws NodeServiceException;

	/**
	 * Delete a process with associated processId for the given processType in
	 * this node using the supplied user
	 * 
	 * @param processId
	 *            associated process Id
	 * @param processType
	 *            associated process type
	 * @param user
	 *            user for security checks
	 * @throws NodeServiceException
	 */
	public void deleteProcess(String processId, String processType, String user)
			throws NodeServiceException;

	/**
	 * Change a process held by this node based on process data
	 * 
	 * @param notification
	 *            Notification data that must have a ProcessId attribute
	 * @param user
	 *            Identified user for throwing user security checks
	 * @throws NodeServiceException
	 */
	public void changeProcess(SCCNotification notification, String user)
			throws NodeServiceException;
	
	/**
	 * Change a process held by this node based on process data
	 * 
	 * @param notification
	 *            Notification data that must have a ProcessId attribute
	 * @param user
	 *            Identified user for throwing user security checks
	 * @param priority
	 * @throws NodeServiceException
	 */
	public void changeProcess(SCCNotification notification, String user, String priority)
			throws NodeServiceException;

	/**
	 * Change a process held by this node based on process data
	 * 
	 * @param notification
	 *            Notification data that must have a ProcessId and ProcessType
	 *            attribute
	 * @param user
	 *            Identified user for throwing user security checks
	 * @throws NodeServiceException
	 */
	public void changeProcess(HashMap notification, String user)
			throws NodeServiceException;

	/**
	 * Change a process with associated processId for the given processType in
	 * this node using the supplied user
	 * 
	 * @param processId
	 *            associated process Id
	 * @param processType
	 *            associated process type
	 * @param user
	 *            user for security checks
	 * @throws NodeServiceException
	 */
	public void changeProcess(String processId, String processType, String user)
			throws NodeServiceException;
	
	/**
	 * Suspend a process held by this node based on process data
	 * 
	 * @param notification
	 *            notification data that must have a ProcessId attribute
	 * @param user
	 *            Identified user for throwing user security checks
	 * @throws NodeServiceException
	 */
	public void suspendProcess(SCCNotification notification, String user) throws NodeServiceException;

	/**
	 * Suspend a process held by this node based on process data
	 * 
	 * @param event
	 *            notification data that must have a ProcessId attribute
	 * @param user
	 *            Identified user for throwing user security checks
	 * @throws NodeServiceException
	 */
	public void suspendProcess(HashMap event, String user) throws NodeServiceException;

	/**
	 * Suspend a process with associated processId for the given processType in
	 * this node using the supplied user
	 * 
	 * @param processId
	 *            associated process Id
	 * @param processType
	 *            associated process type
	 * @param user
	 *            user for security checks
	 * @throws NodeServiceException
	 */
	public void suspendProcess(String processId, String processType, String user) throws NodeServiceException;

	/**
	 * Perform external Node SignOn
	 * 
	 * @throws NodeServiceException
	 */
	public void signOn() throws NodeServiceException, FailedLoginException;

	/**
	 * Perform external Node SignOff
	 */
	public void signOff();

	/**
	 * Return a process snapshot for this MBean
	 * 
	 * @return ProcessSnapshot
	 */
	public ProcessSnapshot getProcessSnapshot();
	
	/**
	 * Return the last update as a long time of any queued processed data for this MBean
	 * 
	 * @return Long as Date().getTime()
	 */
	public long getLastQueuedActivityUpdTime();
	
	/**
	 * Return the current queued activity of this node.
	 * 
	 * @return ProcessQueueData
	 */
	public ProcessQueueData getQueuedActivity();
	
	/**
	 * Return the current queued activity for the list of provided users.
	 * 
	 * @param users
	 *            User Ids for filtering list.
	 * 
	 * @return List of user process info
	 */
	public List<UserProcessInfo> getQueuedActivity(List<String> users);
	
	/**
	 * Updates the queued activity assigned to the node.
	 * 
	 * @param processQueueData
	 */
	public void setQueuedActivity(ProcessQueueData processQueueData);
	
	/**
	 * Returns the completed processes from this node
	 * 
	 * @return
	 */
	public List getCompletedProcesses();
	
	/**
	 * Returns the completed processes from the specified queue on this node
	 * 
	 * @param queueName short name of the queue
	 * @return
	 */
	public List getCompletedProcesses(String queueName);
	
	/**
	 * Returns the number of completed processes in an error state from all queues
	 * Returns null if the node does not support this count.
	 * 
	 * @return
	 */
	public Integer getCompletedProcessesInError();
	
	/**
	 * Returns the number of completed processes in an error state from the
	 * specified queue.
	 * Returns null if the node does not support this count.
	 * 
	 * @param queueName
	 * @return
	 */
	public Integer getCompletedProcessesInError(String queueName);
	
	/**
	 * Returns the maximum number of file agent activities to cache
	 * 
	 * @return
	 */
	public int getMaxFileAgentActivityToCache();
	
	/**
	 * Returns the maximum number of processes queue events to record in the
	 * queue
	 * 
	 * @return
	 */
	public int getMaxProcessQueueEventSize();
	
	/**
	 * Gets The current statistics for the given stats parameter type
	 * 
	 * @param statsParameterType
	 *            String that contains the type of statistics data to return
	 * @param granularity
	 *            Granularity value
	 * @param durationInMinutes
	 *            Duration back in minutes
	 * @throws NodeServiceException
	 * @return List of Statistics
	 */
	public List getStats(String statsParameterType, String granularity, int durationInMinutes)
			throws NodeServiceException;

	/**
	 * Gets The current statistics for the given stats parameter type, filtered
	 * by the given node filter
	 * 
	 * @return List of Statistics
	 * @throws NodeServiceException
	 */
	public List getStats(String statsParameterType, String granularity, String nodeFilter, int durationInMinutes)
			throws NodeServiceException;

	/**
	 * Returns a structured data output set of the performance Metrics that are
	 * currently active on this MBean.
	 * 
	 * @return
	 */
	public String showMetrics();

	/**
	 * Returns the record limit for this MBean
	 * 
	 * @return
	 */
	public int getRecordLimit();
	
	/**
	 * Returns TimeZone for this node
	 * 
	 * @return
	 */
	public TimeZone getTimeZone();
	
	/**
	 * Returns if license management is enabled for this node
	 * 
	 * @return true/false
	 */
	public boolean isLicenseEnabled();

	/**
	 * Returns the last license id that was successfully pushed to this node
	 * 
	 * @return
	 */
	public String getLastLicenseIdSuccessfullyPushed();

	/**
	 * Returns the last license VERSION that was successfully pushed to this
	 * node
	 * 
	 * @return
	 */
	public String getLastLicenseVersionSuccessfullyPushed();

	/**
	 * Returns the Date of the last attempt to push the license to this
	 * node.
	 * 
	 * @return
	 */
	public Date getLastLicensePushAttempt();

	/**
	 * Returns the RC of the last attempt to push the license to this node
	 * 
	 * @return
	 */
	public int getLastLicensePushRC();

	/**
	 * Returns the Message results of the last license push
	 * 
	 * @return
	 */
	public String getLastLicensePushResults();

	/**
	 * Returns the Date of the last attempt to validate a license from this node
	 * 
	 * @return
	 */
	public Date getLastLicenseValidateAttempt();

	/**
	 * Returns the RC of the last attempt to validate the license from this node
	 * 
	 * @return
	 */
	public int getLastLicenseValidateRC();

	/**
	 * Returns the Message results of the last license validation request
	 * 
	 * @return
	 */
	public String getLastLicenseValidateResults();

	/**
	 * Returns the Date/Time of the successful push of the license to the node
	 * 
	 * @return
	 */
	public Date getLastLicenseSuccessfulPush();

	/**
	 * Returns the license id of the last license pushed to this node
	 * 
	 * @return
	 */
	public String getLicenseId();

	/**
	 * Gets the license version of this node
	 * 
	 * @return
	 */
	public String getLicenseVersion();

	/**
	 * Removes the license from the node
	 * 
	 * @throws NodeServiceException
	 */
	public void clearLicense() throws NodeServiceException;

	/**
	 * Determines if this node supports license management
	 * 
	 * @return true/false
	 */
	public boolean isSupportsLicenseManagement();

	/**
	 * Push the license to the node
	 * 
	 * @throws NodeServiceException
	 */
	public void pushLicense() throws NodeServiceException;

	/**
	 * Validate the Node is licensed.
	 * 
	 * @throws NodeServiceException
	 */
	public void validateLicense() throws NodeServiceException;

	/**
	 * Return the properties, node status, license and process high water mark
	 * as a Map
	 * 
	 * @return
	 * @throws NodeServiceException
	 */
	public Map getPropertiesNodeStatusLicenseAndProcessHighWaterMark()
			throws NodeServiceException;

	/**
	 * Read by JMX clients as the PropertiesAndNodeStatus attribute. A NodeServiceException raised
	 * by the implementation reaches the JMX caller.
	 */
	public Map getPropertiesAndNodeStatus() throws NodeServiceException;

	/**
	 * Read-only attribute; unlike the getters above, this one declares no checked exception.
	 */
	public Map getServerLicenseAndProcessHighWaterMark();

	/**
	 * Return the node notification for the process queue in this node
	 * 
	 * @return
	 */
	public Notification getProcessQueue();

	/**
	 * Return the process activity status of this node
	 * 
	 * @return NodeProcessActivityStatus or null
	 */
	public NodeProcessActivityStatus getNodeProcessActivityStatus();

	/**
	 * Returns the last time the completed processes cache has been updated for
	 * this node
	 * 
	 * @return The last time as a Date().getTime()
	 */
	public long getLastCompProcCacheUpdTime();

	/**
	 * Returns the last time the completed processes cache has been updated for
	 * the given queue
	 * 
	 * @return The last time as a long
	 */
	public long getLastCompProcCacheUpdTime(String queueId);

	/**
	 * returns the date time in the last record retrieved
	 * 
	 * @return
	 */
	public Date getDateTimeInLastRecordRetrieved();

	/**
	 * Test to see if this node supports the given object type
	 * 
	 * @param type
	 *            management object type value
	 * @return null, true or false based on the given support status
	 */
	public Boolean isSupportsObjectManagement(int type);

	/**
	 * returns if monitored setting for this node.
	 * 
	 * @return
	 */
	public boolean isMonitored();

	/**
	 * returns if managed setting for this node.
	 * 
	 * @return
	 */
	public boolean isManaged();

	/**
	 * returns if secure plus is enabled
	 * 
	 * @return
	 */
	public boolean isSecurePlusEnabled();

	/**
	 * returns if FASP is supported on this node
	 * 
	 * @return
	 */
	public boolean isFaspSupported();

	/**
	 * returns if tracing is enabled
	 * 
	 * @return
	 */
	public boolean isTracingEnabled();

	/**
	 * Gets the List of Management object types that are supported by this
	 * implementation of the node service
	 * 
	 * @return List of management object type int values
	 */
	public List<Integer> getManagementObjectTypes();

	/**
	 * Get the CRUD ability of this node for this management object type
	 * 
	 * @param managementObjectType
	 *            Management object type
	 * @return CRUDAbility or null
	 */
	public CRUDAbility getCRUDAbility(int managementObjectType);

	/**
	 * A boxed Boolean lets a JMX client pass null, so implementations must handle it. CDTask calls
	 * pause(false) once the receive-error count reaches the user-defined limit.
	 */
	public void pause(Boolean b);

	/**
	 * Stops polling of the given node and activates the assignment on the
	 * given server.
	 * @param nodeToBeStopped Node where we want to stop processing.
	 * @param toBeMoved Node where we want to move into.
	 */
	void stopNodeServicePollingAndActivateAssignment2(ServerInfo nodeToBeStopped, ServerInfo toBeMoved);

	/**
	 * Stops polling of the given node and activates the assignment on the
	 * given server.
	 * @param node Node where we want to stop processing.
	 * @param toBeMoved Node where we want to move into.
	 */
        void stopNodeServicePollingAndActivateAssignment(Server node, Server toBeMoved);

	/**
	 * Takes a boxed Boolean like pause, so null is a possible argument from a JMX client.
	 */
	public void resume(Boolean b);

	public int getMinVersionAge() ;

	public int getCertificateExpiry();

	public int getVersionCount();

	public String getSynchObjectTime() ;

	public List<MonitoredQueueInfo> getMonitoredQueueList();

	/**
	 * Under standard MBean rules an "is" getter must return boolean to be an attribute. Returning
	 * int makes this an operation, so clients must invoke it rather than read it.
	 */
	public int isStartedOrAll();

	public ProcessTracker getProcessTracker() ;

	/**
	 * Operation with no return value; it has no checked exception, so any failure surfaces to the
	 * JMX caller as a runtime exception.
	 */
	public void resetSynchTask();
	
	public Map getServerStatusDetails();

  /**
   * Pairs with removeIconElements; both take the notification and the id of the node it applies
   * to.
   */
  public void addIconElements(SCCNotification notification, String nodeId);

  public void removeIconElements(SCCNotification notification, String nodeId);
  
  public void deleteCheckPointFile();
	
}

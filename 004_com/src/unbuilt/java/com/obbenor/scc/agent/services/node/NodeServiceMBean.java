package com.obbenor.scc.agent.services.node;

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
import java.util.TimeZone;

import javax.management.Notification;
import javax.security.auth.login.FailedLoginException;

/**
 * Standard MBean interface: JMX exposes getX methods and primitive-boolean isX methods without
 * parameters as attributes, and every other method as an operation. Renaming a getter therefore
 * renames the attribute remote clients see.
 */
public interface NodeServiceMBean extends IBasicService {
	
	public void doEventPreProcessing(NodeNotification nodeNotification);
	
	public boolean isCanHaveFileAgents();
	
	public boolean isMonitorAssociatedFileAgents();
	
	public boolean isMetadataProcessingEnabled();

	public String getServerMetaData(int fieldNbr);

	public String getNodeName();

	public String getNodeId();

	public int getNodeType();
	
	public String getNodeServiceClass();

	public String getNodeOSType();

	public String getNodeTypeString();
	
	public int getPollRate();

	public long getPollRateInMillis();

	public Date getLastPollDateTime();

	public NodeStatus getNodeStatus();

	/**
	 * Takes a parameter, so JMX treats it as an operation, not an attribute, despite the "is"
	 * prefix.
	 */
	public boolean isNodeStatus(NodeStatus nodeStatus);
	
	public Message[] getNodeMessages();
	
	public Slot getSlot();

	/**
	 * Gets connection properties.
	 * 
	 * @return the connection properties needed by the slot service
	 * to instantiate a slot controller
	 * @throws NodeServiceException 
	 */
	public String getProperties() throws NodeServiceException;

	public void resetProcessHighWaterMark();

	public HighWaterMark getProcessHighWaterMark();

	public ServerLicense getServerLicense();
	
	public ServerLicense refreshServerLicense();
	
	public boolean isLicenseExpiring();
	public void startTasks();
	public void stopTasks();
	
	/**
	 * Returns true if the browserUrl has been updated.
	 * 
	 * @param serviceProperties the properties that are used only by an instance
	 * of the NodeService
	 * @return true if the browserUrl has been updated
	 * @throws Exception
	 */
	public boolean updateService(String serviceProperties) throws Exception;

	public URL getUrl(String id, String path);
	
	public URL getAutoLoginUrl(final String username, final String path);
	
	public String[] getUrlKeys();
	
	public void startNode(String userId) throws NodeServiceException;
	
	public void stopNode(String userId) throws NodeServiceException;
	
	// Returns the list of objects returned from the command.
	public List<Object> executeNodeCommand(String userId, boolean startStopped) throws NodeServiceException;

	/**
	 * Each process action has one form taking an event and one taking a raw HashMap; JMX tells the
	 * overloads apart by parameter signature.
	 */
	public void deleteProcess(SCCNotification procEvent, String userId) throws NodeServiceException;
	public void deleteProcess(HashMap procInfo, String userId) throws NodeServiceException;

	public void changeProcess(SCCNotification procEvent, String userId) throws NodeServiceException;
	public void changeProcess(HashMap procInfo, String userId) throws NodeServiceException;

	public void suspendProcess(SCCNotification procEvent, String userId) throws NodeServiceException;
	public void suspendProcess(HashMap procInfo, String userId) throws NodeServiceException;

	public void signOn() throws NodeServiceException, FailedLoginException;
	public void signOff();

	public ProcessSnapshot getProcessSnapshot() ;

	public long getLastQueuedActivityUpdTime() ;

	public ProcessQueueData getQueuedActivity();
	public void setQueuedActivity(ProcessQueueData processQueueData);
	
	public List getCompletedProcesses();
	public List getCompletedProcesses(String action);

	public int getMaxCompletedProcessesToCache();

	public int getMaxProcessQueueEventSize();

	/**
	 * The two overloads differ only in the extra dateFormat string between stopTime and the record
	 * count.
	 */
	public List getStats(String startTime, String stopTime, int initialStatRecordCount) 
	throws NodeServiceException;  

	public List getStats(String startTime, String stopTime, String dateFormat, int initialStatRecordCount) 
	throws NodeServiceException;
	
	public String showMetrics();

	public int getRecordLimit();
	
	public TimeZone getTimeZone();
	
	public boolean isLicenseEnabled();
	public String getLastLicenseIdSuccessfullyPushed();
	public String getLastLicenseVersionSuccessfullyPushed();
	public Date getLastLicensePushAttempt();
	public int getLastLicensePushRC();
	public String getLastLicensePushResults();
	public Date getLastLicenseValidateAttempt();
	public int getLastLicenseValidateRC();
	public String getLastLicenseValidateResults();
	public Date getLastLicenseSuccessfulPush();
	public String getLicenseId();
	public String getLicenseVersion();
	public void clearLicense() throws NodeServiceException;
	
	public boolean isSupportsLicenseManagement();
	public void pushLicense() throws NodeServiceException;
	public void validateLicense() throws NodeServiceException;
	
	/**
	 * Returns several values in one Map so a remote caller gets them in a single invocation
	 * instead of several.
	 */
	public Map getPropertiesNodeStatusLicenseAndProcessHighWaterMark() throws NodeServiceException;
	
	public Map getPropertiesAndNodeStatus() throws NodeServiceException;

	public Map getServerLicenseAndProcessHighWaterMark();

	
	public Notification getProcessQueue();
	public NodeProcessActivityStatus getNodeProcessActivityStatus();
	public long getLastCompProcCacheUpdTime();
	public long getLastCompProcCacheUpdTime(String typeAndStatus);
	
	public Date getDateTimeInLastRecordRetrieved();
	
	/**
	 * Both the parameter and the Boolean wrapper return type keep this an operation; an attribute
	 * is-getter must return primitive boolean and take no arguments.
	 */
	public Boolean isSupportsObjectManagement(int objectType);
	
	public boolean isMonitored();
	public boolean isManaged();
	public boolean isSecurePlusEnabled();
	public boolean isTracingEnabled();
	public List<Integer>getManagementObjectTypes();
	/**
	 * get CRUD ability of this node for particular object type
	 * @param objectType 
	 * @return CRUD ability
	 */
	public CRUDAbility getCRUDAbility(int objectType);
	
	/**
	 * pause current node service - custom service should Implement
	 * 
	 * @param isUserPause whether the activity is made by user
	 */
	public void pause(Boolean isUserPause);
	/**
	 * resume current node service - custom service should Implement
	 * 
	 * @param isUserPause whether the activity is made by user
	 */
	public void resume(Boolean isUserPause);
	/**
	 * get the minimum version age of file that can be deleted. unit:day. 0 means immediately.
	 * @return int
	 */
	public int getMinVersionAge();
	/**
	 * get the website gis monitoring certificate expiry
	 * @return int
	 */
	public int getCertificateExpiry();
	
	public int getVersionCount();
	
	public String getSynchObjectTime();
	
	public List<MonitoredQueueInfo> getMonitoredQueueList();
	/**
	 * get whether current service is started in Connector(or all-in-one)
	 * @return int, AGENTSTARTED, CONNECTORSTARTED, NOTSTARTED
	 */
	public int isStartedOrAll();
	/**
	 * get ProcessTracker of GIS service
	 * @return ProcessTracker
	 */
	public ProcessTracker getProcessTracker();
}

package com.obbenor.scc.agent.services.adapter.dao;

import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.Controller;
import com.ibm.cc.model.Event;
import com.ibm.cc.model.FileTransfer;
import com.ibm.cc.model.Files;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.ServerComponent;
import com.ibm.cc.model.TagMapping;
import com.ibm.cc.model.Timezone;
import com.ibm.tenx.db.metadata.Attribute;
import com.obbenor.scc.agent.event.StatisticType;
import com.obbenor.scc.agent.server.CCSequenceGenerator;
import com.obbenor.scc.agent.server.SequenceBatch;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentComponent;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data access for the tenx tables. Every method except the four isDb checks declares Exception, so
 * each caller must catch or propagate failures of any type.
 */
public interface TenxDAO {

	void setOSAndVersion(long agentServerId, String osName, String osVersion) throws Exception;
	
	void setServersComponentsStatusToUnknown(long agentServerId) throws Exception;
	
	void setQueuedAndInProgressProcessesToUnknownStatus(long agentServerId) throws Exception;
	
	Server getServer(long agentServerId) throws Exception;
	
	void updateServer(Server server, boolean forceUpdate) throws Exception;
	
	void updateServer(Server server, boolean forceUpdate, boolean skipAvailableEventProcessorUpdate) throws Exception;
	
	void deleteServer(Server serverTable) throws Exception;
	
	void setFaspSupported(long agentServerId, String faspSupported) throws Exception;

	/**
	 * Both CLI ports are boxed Integer values, so either may be passed as null.
	 */
	void setConnectionInfo(long agentServerId, String webUrl, Integer cliPort, String cliProtocol, Integer fipsCliPort,
			String fipsCliProtocol) throws Exception;

	void setTimezoneInfo(long agentServerId, Timezone timezoneV) throws Exception;

	/**
	 * 
	 * @param agentServerId
	 * @return list of persisted queued Process rows
	 * @throws Exception
	 */
	List<com.ibm.cc.model.Process> getPersistedQueuedProcesses(long agentServerId) throws Exception;

	/**
	 * 
	 * @param agentServerId
	 * @return list of persisted Process rows
	 * @throws Exception
	 */
	List<com.ibm.cc.model.Process> getPersistedProcesses(long agentServerId, Collection<ProcessInfo> engineProcesses) throws Exception;
	
	void persistNewlyQueuedProcesses(long agentServerId, Collection<ProcessInfo> engineProcesses) throws Exception;
	
	/**
	 * Get all the DVG ids and in a map keyed by name
	 * @return
	 * @throws Exception
	 */
	Map<String, Long> getDvgIdsByName() throws Exception;
	
	void recordProcessStart(Collection<?> processes, DateFormat perfStats) throws Exception;
	void updateProcess(Object tableProcess, DateFormat perfStats) throws Exception;
	void notifyProcessEnded(List<?> forums, DateFormat perfStats) throws Exception;
	
	SequenceBatch getSequenceNextBatch(String key, String seqMaxName, String seqOffsetName, int size) throws Exception;
	void recordTransfers(Collection<FileTransfer> transfers, CCSequenceGenerator idGenerator) throws Exception;

	List<com.ibm.cc.model.Process> getProcessesById(Collection<Long> processIDs) throws Exception;

	/**
	 * Update processes - call this method with List
	 * 
	 * @param rows - list of all processes
	 * @throws Exception
	 */
	void updateProcesses(List<com.ibm.cc.model.Process> rows) throws Exception;

	/**
	 * Get all TagMapping rows
	 * 
	 * @return list of all rows
	 * @throws Exception
	 */
	List<TagMapping> getTagMappings() throws Exception;

	void getSummarizers(Map<Integer, String> classMap, Map<Integer, String> guiTypeMap) throws Exception;

	/**
	 * Overloaded with the cluster-id form below; Java chooses by argument type, so an int always
	 * selects the cluster form and a boolean this one.
	 */
	List<Server> getServers(boolean onlyActiveServers) throws Exception;
	
	List<Server> getServers(int clusterId) throws Exception;

	List<Server> getEPsServers(long agentServerId) throws Exception;

	List<Server> getLegacyServers() throws Exception;

	Server getServer(String alias) throws Exception;

	List<Server> getCognosServers() throws Exception;

	List<Server> getNonSystemServers() throws Exception;

	/**
	 * The last processed serial number is a boxed Long in both the getter and the update, so a
	 * null result has to be checked before it is unboxed.
	 */
	Long getLastEventSerialNumProcessed() throws Exception;

	void updateLastEventSerialNumProcessed(Long serialnum) throws Exception;

	List<Long> getProcessIdsOfProcessesToSummarize(int maxProcessIDsToProcess, long agentServerId) throws Exception;

	void updateHeartbeat(long agentServerID, String sci) throws Exception;

	Map<Integer, String> getNodeTypeCodesByTypeId() throws Exception;

	int getClusterId(String clusterName) throws Exception;

	List<Server> getAvailableEventProcessors() throws Exception;

	Map<Long, Long> getActiveServerCountByEventProcessors() throws Exception;

	void insertClusterEvent(long serverId, long sequenceGen, String operationName, String eventXmlTxt, String eventDescription,
			boolean requireReply) throws Exception;

	int insertServer(String clusterName, String clusterPateway, boolean isNewCluster) throws Exception;
	
	List<Server> getServersForServerManager() throws Exception;
	
	List<Server> getEventProcessors() throws Exception;
	
	void addServer(Server server, boolean forceUpdate) throws Exception;

	void setActiveEventProcessor(String hostId, long business_id, long activeEventProcessor) throws Exception;

	void setReassignmentInProgress(String hostId, long business_id, boolean reassignmentInProgress) throws Exception;
	
	List<Files> getFiles(String fileType, String name) throws Exception;

	Files addFiles(String fileType, String name, String fileData) throws Exception;

	Files updateFiles(String fileType, String name, String fileData) throws Exception;

	void deleteFiles(String fileData, String name) throws Exception;

	List<Controller> getControllers() throws Exception;

	void updateServerStatus(long agentServerId, com.ibm.cc.model.generated.Server.Status status, boolean markInvalid) throws Exception;

	void updateController(Controller controller) throws Exception;
	
	void addController(Controller controller) throws Exception;

	/**
	 * Sets the status of the specified Controller to CLAIMED if the id is specified and the status is currently AVAILABLE.
	 * 
	 * @return whether the status was changed to CLAIMED for a Controller
	 */
	boolean claimController(long agentServerId) throws Exception;

	void updateNodeTypeCode(long nodeType_B, String code) throws Exception;
	
	/**
	 * These four checks declare no exception, so they can be called where the Exception thrown by
	 * the other methods cannot be handled.
	 */
	boolean isDbMSSQL();
	boolean isDbOracle();
	boolean isDbDB2();
	boolean isDbDB2zOS();

	/**
	 * Return the current maximum event id.
	 * If no events are pending, returns null.
	 * 
	 * @return Current maximum event id or null if no events are pending.
	 * @throws Exception
	 */
	Long getMaxClusterEventId() throws Exception;
	
	/**
	 * highestProcessedEventId is a primitive long, so a null from getMaxClusterEventId must be
	 * turned into a starting id before it is passed here or to getNewClusterEvents; unboxing null
	 * throws NullPointerException.
	 */
	boolean isNewClusterEvents(long highestProcessedEventId) throws Exception;

	List<ClusterEvent> getNewClusterEvents(long highestProcessedEventId) throws Exception;
	
	/**
	 * Get a Process row for the specified id.
	 * If id is not found, this will return null.
	 * 
	 * @param id - id of Process row to retrieve
	 * @return the Process row for the specified id
	 */
	com.ibm.cc.model.Process getProcessById(String id) throws Exception;
	com.ibm.cc.model.Process getProcessById(long i) throws Exception;

	/**
	 * Get the ServerComponent for the specified ID or fully qualified name
	 */
	ServerComponent getServerComponentById(String id) throws Exception;
	/**
	 * A long can only carry the numeric id; lookup by fully qualified name needs the String
	 * overload above.
	 */
	ServerComponent getServerComponentById(long id) throws Exception;

	List<Server> getReassignableServers(long activeEventProcessorB) throws Exception;

	void updateServersActiveEventProcessor(Collection<Server> reassignableServerRows, boolean mustEqual) throws Exception;

	/**
	 * Get a list of the servers that don't have an active event processor, or have this active event processor,
	 * and have an available event processor.
	 * 
	 * @param activeEventProcessor_B
	 * @return
	 * @throws Exception
	 */
	List<Server> getServersToAssignBack(long activeEventProcessor_B) throws Exception;

	/**
	 * Increments summarizeFailedCount of the specified processes.
	 * 
	 * @param processIdsFailedToSummarize
	 * @throws Exception
	 */
	void updateSummarizeFailed(List<Long> processIdsFailedToSummarize) throws Exception;

	/**
	 * Get the node type for the specified id.
	 */
	NodeType getNodeType(Long lookupTableID) throws Exception;

	ControlCenterUser getUserByName(String username) throws Exception;

	
	void addOrUpdateServer(Server server, boolean mustExist) throws Exception;

	void addServer(Server server) throws Exception;

	void updateServer(Server server) throws Exception;

	void deleteServersComponents(long agentServerId) throws Exception;

	/**
	 * Narrower than deleteServersComponents: the fully qualified name picks one component within
	 * the given server.
	 */
	void deleteServerComponentWithFQN(long agentServerId, String fullyQualifiedName) throws Exception;

	void clearServersExistingComponents(long agentServerId, com.ibm.cc.model.generated.ServerComponent.Type serverComponentType) throws Exception;

	/**
	 * Map the counts by status for processor processes of the specified server.
	 * 
	 * @param agentServerName
	 * @return Map of process counts by their statuses
	 * @throws Exception
	 */
	Map<String, Integer> getCountsByServerOfProcesses(String agentServerName) throws Exception;
	
	List<String> getCDServersProperties() throws Exception;
	
	/**
	 * Set the status of all monitored servers to UNKNOWN.
	 * 
	 * @return rows updated
	 * @throws Exception
	 */
	int updateAllMonitoredServerStatusToUnknown() throws Exception;
	
	/**
	 * Run all the specified SQL statements.
	 * 
	 * @param sqlStatements a list of all SQL update statements
	 * @return array of ints, showing the status of each of the specified SQL statements
	 * @throws Exception
	 */
	int[] runSQL(List<String> sqlStatements) throws Exception;

	/**
	 * Return the Event rows for the specified table.
	 * 
	 * @param tableName - name of table to query
	 * @param columnNames - attributes of the columns to return
	 * @return List of Event rows
	 */
	List<Event> getEvents(String tableName, Set<Attribute> columnNames) throws Exception;

	/**
	 * Update the Statistic row for the specified key, or insert a new row.
	 * 
	 * @throws Exception
	 */
	void updateStatistics(Date key, StatisticType type, NodeType nodeTypeV, Server serverV, String guiType, long newStatistic, DateFormat format) throws Exception;

	/**
	 * Get the server components for the server with the specified agent server id.
	 * 
	 * @param agentServerId
	 * @return
	 * @throws Exception
	 */
	List<ServerComponent> getServerComponentsByServerId(long agentServerId) throws Exception;
	/**
	 * The component type is a plain String here, whereas clearServersExistingComponents takes the
	 * generated ServerComponent.Type enum.
	 */
	List<ServerComponent> getServerComponentsByServerIdAndType(long agentServerId, String type) throws Exception;

	/**
	 * Update, insert or delete the rows in the ServerComponent table for the specified components.
	 * 
	 * @param serverComponents serverComponents to process
	 * @throws Exception if an error prevented the rows to be processed
	 */
	void updateServerComponents(long agentServerId, Collection<ServerComponent> serverComponents) throws Exception;
	/**
	 * Insert and delete are the counterparts of updateServerComponents; delete takes no agent
	 * server id, so the components passed in must identify their own rows.
	 */
	void insertServerComponents(long agentServerId, Collection<ServerComponent> serverComponents) throws Exception;
	void deleteServerComponents(Collection<ServerComponent> serverComponents) throws Exception;

	/**
	 * The file agent methods mirror the server component ones, but update, insert and delete take
	 * no agent server id at all.
	 */
	void updateFileAgentComponents(Collection<FileAgentComponent> fileAgentComponents) throws Exception;
	void insertFileAgentComponents(Collection<FileAgentComponent> fileAgentComponents) throws Exception;
	void deleteFileAgentComponents(Collection<FileAgentComponent> fileAgentComponents) throws Exception;
	List<FileAgentComponent> getFileAgentComponents(long agentServerId) throws Exception;
	List<FileAgentComponent> getFileAgentComponents() throws Exception;

	List<ServerComponent> getServerComponentsInfo() throws Exception;

	/**
	 * Get a node type for the specified name.
	 * If the node type does not exist it will be added.
	 * 
	 * @param nodeTypeName
	 * @return
	 * @throws Exception
	 */
	NodeType addNodeType(String nodeTypeName) throws Exception;

	/**
	 * Server group ids come back as int, while setAssignedEventProcessor takes the group as a
	 * long; an int always widens to long without loss.
	 */
	int getServerGroupId(String clusterName) throws Exception;
	int getServerGroupId(int clusterId) throws Exception;

	/**
	 * Add a new row to NodeType table for the specified parameters
	 * 
	 * @param nodeTypeId
	 * @param nodeTypeName
	 * @param nodeTypeCode
	 * @return
	 * @throws Exception
	 */
	NodeType addNodeType(long nodeTypeId, String nodeTypeName, String nodeTypeCode) throws Exception;

	/**
	 * Assign the specified activeEventProcessor to the server with the specified name and clusterID.
	 * Also set reassignmentInProgress to false for assigned server.
	 * 
	 * @param keyHost - agent server name
	 * @param serverGroupID - server group id
	 * @param activeEventProcessorID - active event processor's agent server id
	 * @throws Exception
	 */
	void setAssignedEventProcessor(String keyHost, long serverGroupID, long activeEventProcessorID) throws Exception;

	void updateClusterEventResponse(long eventId, String responseXml) throws Exception;

	int createSystemServerGroup(String agentServerName, String notAvailable, int normalizedHostNotFound) throws Exception;

	Timezone getTimezone(long timezoneId) throws Exception;
}

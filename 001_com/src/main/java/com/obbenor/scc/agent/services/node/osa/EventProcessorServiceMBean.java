package com.obbenor.scc.agent.services.node.osa;

import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.agent.services.node.NodeProcessActivityStatus;
import com.obbenor.scc.agent.services.node.ProcessQueueData;
import com.obbenor.scc.agent.services.node.license.ServerLicense;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.interfaces.IBasicService;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Management interface of the event processor service. Most lookups take a node id as a String.
 */
public interface EventProcessorServiceMBean extends IBasicService {
    /**
     * Reads several attributes of one object in a single call instead of one call per attribute.
     */
    Map<String, Object> getStatusBatch(final String objectID, final Set<String> attribNames);

    /**
     * @param id
     *            -- node id
     * @return the node's host name
     */
    String getHostName(final String id);

    /**
     * @param id
     *            -- node id
     * @return the node's API port
     */
    String getApiPort(final String id);

    /**
     * Get meta-data for the node.
     * 
     * @param id
     *            -- the node id
     */
    String[] getServerMetaDataArray(final String id);

    int getHbCheckFrequency();

    /**
     * GetHistoryTask uses this as both the delay and the period when it reschedules itself in
     * normal mode.
     */
    int getHistoryCheckFrequency();

    /**
     * GetHistoryTask uses this as the batch size for fetching unprocessed events. It also uses it
     * as the base of the 90% catch-up threshold.
     */
    int getEventsToProcessAtOnce();

    void broadcastServerStatusEvent(Server server, EngineMessage message);

    Map<Integer, List<String>> getOsaServers();

    public Map getServerLicenseAndProcessHighWaterMark(final String nodeId);

    /**
     * Combination of several getters so the data can be fetched in one call.
     * 
     * @param id
     *            -- node id
     */
    public Map getPropertiesNodeStatusLicenseAndProcessHighWaterMark(String id);

    /**
     * Combination of several getters so the data can be fetched in one call.
     * 
     * @param id
     *            -- node id
     */
    public Map getPropertiesAndNodeStatus(final String id);

    /**
     * @param objectID
     *            -- the node ID
     */
    public NodeProcessActivityStatus getNodeProcessActivityStatus(String objectID);

    public int isStartedOrAll();

    Date getLastPollDateTime(final String serverId);

    Date getDateTimeInLastRecordRetrieved(final String serverId);

    ProcessQueueData getQueuedActivity(final String serverId);

    NodeStatus getNodeStatus(final String id);

    Message[] getNodeMessages(final String id);

    String getProperties(final String id);

    /**
     * @param id
     *            -- node object id
     */
    ServerLicense getServerLicense(final String id);

    HighWaterMark getProcessHighWaterMark(final String id);

    NodeType getNodeType(final String id);

    /**
     * Overload that looks up the node type by OS enum value instead of by node id.
     */
    NodeType getNodeType(int osEnum);

    /**
     * Per-node overload of isStartedOrAll().
     */
    int isStartedOrAll(String nodeId);

    TimeZone getTimeZone(String nodeId);
}

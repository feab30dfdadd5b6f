/*
 * MQ node service variant that creates the adhoc history task, reports node type 6 and allows the
 * statistics table to be populated. Once started, it adds adhoc-specific entries to the status
 * details. It reports no MQMFT agents: both agent lookups return null.
 */
package com.obbenor.scc.agent.services.node.mq.adhoc;

import com.obbenor.scc.agent.services.node.mq.GetHistoryTask;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTAgent;

import java.util.Map;

public class AdhocNodeService extends MQNodeService {

    @Override
    protected GetHistoryTask createGetHistoryTask(MQNodeService nodeService) {
        return new GetHistoryTaskAdhoc(nodeService);
    }

    @Override
    public int getNodeType() {
        return 6;
    }

    @Override
    public boolean isDontPopulateStatsTable() {
        return false;
    }

    /**
     * Shows information on the current connection.
     */
    @Override
    public Map getServerStatusDetails() {

        // start with the base details
        Map details = super.getServerStatusDetails();
        // When the service is not started, only the base details are returned.
        if (isStarted()) {
            // add mqAdhoc-specific status
            details.put("systemOSAndVersion", getNodeOSType() + " " + getNodeVersion());
            details.put("systemVersion", getNodeVersion());
            // Booleans are stored as text by concatenating with "". For example, a managed node
            // gets "false" under notManaged and "true" under managed.
            details.put("notManaged", !isManaged() + "");
            details.put("managed", isManaged() + "");
            details.put("monitored", isMonitored() + "");
            details.put("securePlusVersionText", na.getSecurePlusVersionText());
        }
        return details;
    }

    @Override
    public Map getListMQMFTAgentsStatusMap() {
        // Returns null rather than an empty map, so callers must check for null.
        return null;
    }

    @Override
    public MQMFTAgent getMQMFTAgent(String agentName) {
        // Returns null for every agent name.
        return null;
    }

}

/*
 * Management interface for an MQ node service. It exposes connection and JMS settings, the
 * statistic chunk size, the server UTC offset, process queue data and MQ MFT agent lookup. It also
 * offers operations to unsubscribe, clear process queue data and remove agents.
 */
package com.obbenor.scc.agent.services.node.mq;

import com.obbenor.scc.agent.services.node.NodeServiceMBean;
import com.obbenor.scc.agent.services.node.ProcessQueueData;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTAgent;

import java.util.Map;

public interface MQNodeServiceMBean extends NodeServiceMBean {

    @Override
    public abstract String getHostName();

    public abstract String getPort();

    public abstract String getNodeVersion();

    public abstract  String getUserId(); 

    public abstract  char[] getPassword(); 

    public String getSourcePort();

    public abstract int getMaxStatRecordsInOneChunk();

    /**
     * HistoryHandlerImpl adds this offset when it adjusts log times and the server time zone is
     * ignored.
     */
    public abstract int getServerReportedUtcDeltaSecs();

    public abstract ProcessQueueData getProcessQueueData();

    void unSubscribe();

    public abstract String getJmsClient();

    public abstract String getJmsTopic();

    public abstract String getJmsProvider();

    public abstract String getJmsChannel();

    public abstract String getJmsQueueManager();

    public abstract String getJmsBus();

    public abstract String getJMSDurableMessageEngine();
    
    /**
     * Takes a process queue name, host and address string, plus a flag passed through as
     * doRefresh.
     */
    void clearProcessQueueData(String pqName, String pqHost, String addrs, boolean doRefresh);

	abstract Map getListMQMFTAgentsStatusMap();
	
	MQMFTAgent getMQMFTAgent(String agentId);
	
	/**
	 * Returns an MQMFTAgent for the given id.
	 */
	MQMFTAgent removeMQMFTAgent(String agentId);
	
	
}

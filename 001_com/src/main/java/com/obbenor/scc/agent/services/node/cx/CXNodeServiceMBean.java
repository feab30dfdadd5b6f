/*
 * Management interface exposing the Connect:Express node's connection settings, version, chunk
 * high-water mark, tracked processes and server-reported GMT offset; CXNodeService implements all
 * of it.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.scc.agent.services.node.NodeServiceMBean;

import java.util.Map;

public interface CXNodeServiceMBean extends NodeServiceMBean
{

    @Override
    String getHostName();

    String getPort();

    String getNodeVersion();

    String getUserId();

    char[] getPassword();

    String getSourcePort();

    int getMaxStatRecordsInOneChunk();

    int getConnectionTimeout();

    Map<String, CxProcessTrackerElement> getProcessInfos();

    int getMaxProcessInfos();

    int getServerReportedUtcDeltaSecs();

}

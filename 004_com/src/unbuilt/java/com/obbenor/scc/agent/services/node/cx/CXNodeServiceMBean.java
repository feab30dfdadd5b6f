/*
 * Management interface for the CX node service: connection settings, version, chunk and
 * tracked-process high-water marks, the live tracked-process map and the server's reported UTC
 * offset, on top of the base node operations.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.scc.agent.services.node.NodeServiceMBean;

import java.util.Map;

public interface CXNodeServiceMBean extends NodeServiceMBean {

	public String getHostName();
	public String getPort();
	public String getNodeVersion();
	public String getUserId();
	public char[] getPassword();
	public String getSourcePort();
	public int getMaxStatRecordsInOneChunk();
	public int getConnectionTimeout();
	public Map<String, CxProcessTrackerElement> getProcessInfos();
	public int getMaxProcessInfos();
 	public int getServerReportedUtcDeltaSecs();
}

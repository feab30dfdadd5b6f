/*
 * A node service that keeps a CxProcessTracker of process information, keyed by server name and
 * process number. Its add, get, remove and listing methods only delegate to that tracker. The
 * tracker is created in startService before the base start-up runs, so those methods hit a null
 * tracker if called before start. History polling uses GetHistoryTaskCX. When started, the status
 * map gains OS, version and management entries.
 */
package com.obbenor.scc.agent.services.node.mq.cx;

import com.obbenor.scc.agent.services.node.cx.CxProcessTracker;
import com.obbenor.scc.agent.services.node.cx.CxProcessTrackerElement;
import com.obbenor.scc.agent.services.node.mq.GetHistoryTask;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTAgent;

import java.util.Map;

public class CxMQNodeService extends MQNodeService {

	/**
	 * Null until startService runs.
	 */
	protected CxProcessTracker processTracker;
	
	public CxProcessTrackerElement addCxProcessInfo(String serverName, String processNumber) {
		CxProcessTrackerElement processInfo = processTracker.addCxProcessInfo(serverName, processNumber); 
		return processInfo; 
	}
	
	public CxProcessTrackerElement getCxProcessInfo(String serverName, String processNumber, boolean okayToCreate) {
		CxProcessTrackerElement processInfo = processTracker.getProcessInfo(serverName, processNumber, okayToCreate); 
		return processInfo; 
	}
	
	public void removeCxProcessInfo(String serverName, String processNumber) {
		processTracker.removeCxProcessInfo(serverName, processNumber);
	}
	
	public Map<String,CxProcessTrackerElement> getProcessInfos() {
		return processTracker.getCxProcessInfos();
	}
	
	public int getMaxProcessInfos() {
		return processTracker.getCxMaxProcessInfos();
	}
	
	@Override
	public int getNodeType() {
		return 5;
	}

	@Override
	protected GetHistoryTask createGetHistoryTask(MQNodeService nodeService) {
		return new GetHistoryTaskCX(nodeService);
	}
	
	@Override
	public void startService(String xml) throws Exception {
		// Built before super.startService so that the tracker already exists during base start-up.
		processTracker = new CxProcessTracker(logger);
		super.startService(xml);
	}
	
	@Override
	public Map getServerStatusDetails() {
		// The extra keys are added only while started, and every value is stored as a string.
		// notManaged is the inverse of managed: for a managed node they are "false" and "true".
		Map details = super.getServerStatusDetails();
		if (isStarted())
		{
			details.put("systemOSAndVersion", getNodeOSType() + " " + getNodeVersion());
			details.put("systemVersion", getNodeVersion());
			details.put("notManaged", !isManaged() + ""); 
			details.put("managed" , isManaged() + ""); 
			details.put("monitored" , isMonitored() + "");
			details.put("securePlusVersionText", na.getSecurePlusVersionText());
		}
		return details;
	}

	@Override
	public Map getListMQMFTAgentsStatusMap() {
		// Returns null rather than a map, so callers of this node type must cope with null, as
		// they must for getMQMFTAgent.
		return null;
	}

	@Override
	public MQMFTAgent getMQMFTAgent(String agentName) {
		return null;
	}
}

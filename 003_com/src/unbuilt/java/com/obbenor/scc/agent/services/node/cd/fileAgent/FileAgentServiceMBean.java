/*
 * Management interface for the file agent service. Its SNMP listener address and port, heartbeat
 * interval and no-process-submitted warning time are settable. It also exposes trap queue sizes,
 * the server and per-server file agent trackers, and metrics.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.Date;

public interface FileAgentServiceMBean extends IBasicService
{
	public Date getFileAgentListUpdated();
	
    public String getFileAgentServiceStatusMessage();
    
    /**
     * Under the JMX standard MBean convention, a getter with a matching setter forms a writable
     * attribute and a lone getter a read-only one.
     */
    public int getMaxTrapQueueSize();
    
    public int getTrapQueueSize();
    
    public void setNoProcSubmittedWarningTime(int warningTime) throws SCCException;
    
    public int getNoProcSubmittedWarningTime();
    
    public void setSnmpListenerAddress(String address) throws SCCException;
    
    public String getSnmpListenerAddress();
    
    public void setSnmpListenerPort(int port) throws SCCException;
    
    public int getSnmpListenerPort();
    
    public void setHeartBeatInterval(int interval) throws SCCException;
    
    public int getHeartBeatInterval();
    
    public ServerTracker getServerTracker();
    
    public FileAgentTracker getFileAgentTracker(String serverName);

    public FileAgentNode removeFileAgentNode(String serverName, String nodeName);

    // METRICS
    public String getMetrics();
    
    public void resetMetrics();

    public int getServerTrackerCount();

}

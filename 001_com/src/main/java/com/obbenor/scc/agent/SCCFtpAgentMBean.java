package com.obbenor.scc.agent;

import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.ArrayList;
import java.util.Map;

/**
 * MBean of the FTP agent: its node services, its shutdown, its version and platform, and the time
 * zones it shares with the engine.
 */
public interface SCCFtpAgentMBean extends IBasicService {

    public void shutdownAgent() throws SCCException;

    public ArrayList getAllNodeServiceNames(int nodeType);

    public String createNodeService(String xmlString) throws SCCException;

    public String updateNodeService(String xmlString) throws SCCException;

    public void deleteNodeService(String nodeServiceID, String nodeType) throws SCCException;

    public String getFtpAgentVersion();

    public String getFtpOsInfo();

    public void setCCTimeZones(Map timeZones);

    public Map getCCTimeZones();
}

/*
 * The management interface adds read-only views of SSP engine and adapter status to the MQ
 * interface, with the results returned as string property maps.
 */
package com.obbenor.scc.agent.services.node.mq.ssp;

import com.obbenor.scc.agent.services.node.mq.MQNodeServiceMBean;

import java.util.Map;
import java.util.Set;

public interface SSPNodeServiceMBean extends MQNodeServiceMBean {
    
    public Map<String, Map<String, String>> getAdapterStatuses(String engineName);
    public Map<String, String> getAdapterStatus(String engineName, String adapterName);
    public Map<String, Map<String, String>> getEngineStatuses();
    /**
     * Unlike the per-engine overload, this form keys each adapter as "engine||adapter" across all
     * engines.
     */
    public Map<String, Map<String, String>> getAdapterStatuses();
    public Map getSSPAdapterStatusWithExclusion();
    public Map<String, String> getEngineStatus(String engineName);
    public Set<String> getEngineNames();
    public Set<String> getAdapterNames(String engineName);
    public Map<String, String> getListSSPEnginesStatusMap();
}

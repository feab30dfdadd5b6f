/*
 * Management operations of the discovery service. Reports come back as text built from a
 * caller-chosen field list. Other operations read known, explorer and discovered nodes and pair
 * connections, edit the explorer and discovered lists, start or cancel a discovery pass, and get
 * or set tuning values and progress counters. Failures come as DiscoveryServiceException, except
 * from the methods that declare none.
 */
package com.obbenor.scc.agent.services.node.discovery;

import com.obbenor.scc.common.DiscoveryServiceException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.ArrayList;
import java.util.Date;

public interface DiscoveryServiceMBean extends IBasicService
{    
    public String getConnectionsSummaryReport(ArrayList reportFields)
        throws DiscoveryServiceException;
    
    public String getInactiveNetmapEntriesReport(ArrayList reportFields, Date thresholdDate)
        throws DiscoveryServiceException;
    
    public String getMissingNetmapEntriesReport(ArrayList reportFields)
        throws DiscoveryServiceException;
    
    public String getNetworkTopologyDetailedReport(ArrayList reportFields)
        throws DiscoveryServiceException;
    
    public Node getExistingNode(Long id)
        throws DiscoveryServiceException;

    public Node[] getList()
        throws DiscoveryServiceException;
        
    public Node[] getExplorerList()
            throws DiscoveryServiceException;
    
    public Node[] getDiscoveredList()
        throws DiscoveryServiceException;
                
    public PairConnection[] getPairConnections()
        throws DiscoveryServiceException;
     
    public Node addToExplorerList(Node node)
        throws DiscoveryServiceException;
    
    /**
     * Declares no checked exception, so a failed test has to show in the returned Node; Discovery
     * treats return code 0 as the only success.
     */
    public Node testConnection(Node node);
    
    /**
     * One overload takes the id to update separately, the other relies on the node alone;
     * Discovery uses the single-argument form.
     */
    public Node updateList(Long id, Node node)
        throws DiscoveryServiceException;
    
    public Node updateList(Node node)
        throws DiscoveryServiceException;    
    
    public void deleteFromExplorerList(Long id)
        throws DiscoveryServiceException;
    
    public void deleteFromDiscoveredList(Long id)
        throws DiscoveryServiceException;    
        
    public Node setEnabled(Long id, boolean isEnabled)
        throws DiscoveryServiceException;
    
    public void setIgnored(Long id, boolean isIgnored)
        throws DiscoveryServiceException;
    
    public void initiateDiscovery(Date startTime, Date stopTime)
        throws DiscoveryServiceException;
    
    public void cancelDiscovery();
    
    public boolean isDiscoveryInProgress();
    
    public PairConnection[] getNetworkTopology(Long nodeId)
            throws DiscoveryServiceException;
    
    public Node[] getPartners(Long id)
        throws DiscoveryServiceException;
    
    public int getStatRecordLimit();
    
    public void setStatRecordLimit(int recordLimit);
    
    /**
     * Discovery reads this once, when a pass is built, to size its explorer semaphore.
     */
    public int getSimultaneousExplorers();
    
    public void setSimultaneousExplorers(int simultaneousExplorers);
    
    /**
     * Progress counters of the current pass; only getters are declared here.
     */
    public int getNumberOfNodesToTest();
    
    public int getNumberOfNodesTested();
    
    public int getNumberOfNodesToExplore();
    
    public int getNumberOfNodesExplored();
            
    public Date getLastDiscoveryAttempt()
        throws DiscoveryServiceException;
}

/*
 * Explores one node on its own thread. After taking a permit from the owning Discovery it signs
 * on, reads the node's netmap and then its statistics records in the discovery window, and turns
 * both into saved partner nodes and PairConnection records keyed by partner name. When not
 * cancelled, those pairs replace the node's stored pairs and the node is saved with its return
 * code and message. Explorer400 changes only how records are fetched, by overriding getResults.
 */
package com.obbenor.scc.agent.services.node.discovery;

import com.obbenor.cd.sdk.CDNode;
import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.services.node.cd.JaiResults;
import com.obbenor.scc.agent.services.node.cd.NodeConnection;
import com.obbenor.scc.agent.services.node.cd.Results;
import com.obbenor.scc.common.DiscoveryServiceException;
import com.obbenor.scc.common.NodeServiceConnectionException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Explorer
    extends Thread
{
    protected Discovery discovery;
    protected Node node;
    protected static final String LOOP_BACK_ADDRESS = "127.0.0.1";
    protected static final String LOCAL_NODE = "local.node";
    protected static final String TCP_IP_DEFAULT = "tcp.ip.default";
    protected static final String SELECT_NETMAP = "select netmap type=node name=*ALL detail=Y";
    
    protected Map discoveredNodes = new HashMap();
    /**
     * One pair per partner name; a later netmap entry with the same name replaces the earlier
     * pair, while processStatNode reuses an existing pair so netmap and statistics data merge into
     * it.
     */
    protected Map nodePairs = new HashMap();
    protected NodeConnection nc;
    protected NodeInfo nodeInfo;
    protected Calendar cal = Calendar.getInstance();
    /**
     * Current statistics window, moved by processStats between requests; Explorer400 reads these
     * fields in getResults, so they must be set before statistics are requested.
     */
    protected Date startTime;
    protected Date stopTime;
    protected int limit;
    protected Logger logger;

    public Explorer(Discovery discovery, Node node, Logger logger)
    {
        this.discovery = discovery;
        this.node = node;
        this.logger = logger;
    }

    /**
     * If acquiring is interrupted the node is never explored and nothing is released, since no
     * permit was taken.
     */
    public void run()
    {
        try 
        {
            this.discovery.acquireSemaphore();
            this.explore();
            this.discovery.releaseSemaphore();
        }
        catch (InterruptedException ignore) {}
    }
    
    /**
     * Any exception from sign-on, netmap or statistics work leaves the node with CDIS023E and
     * return code 8, yet it is still signed off and, unless a stop was requested, saved and
     * announced with CDIS024E. The last successful attempt takes the last attempt time only when
     * both phases end without a stop. When cancelled, nothing is saved and CDIS034E is broadcast.
     */
    public void explore()
    {
        try 
        {
            logger.debug("Exploration beginning for node: " + node);
            logger.debug("  Starttime = " + node.getDiscoveryStartTime());
            logger.debug("  StopTime  = " + node.getDiscoveryStopTime());
            
            nc = DiscoveryService.getNodeConnection(DiscoveryService.getNodeAttributes(node));
            nc.signOn(false);
            this.nodeInfo = NodeInfo.getInstance(nc);
            
            processNetmap();
            processStats();
            if (!discovery.isStopRequested())
            {
                updateNodePairsRepository();   
                node.setLastSuccessfulDiscoveryAttempt(node.getLastDiscoveryAttempt());
            }
        }
        catch (Exception ex)
        {
            logger.error(ex);
            node.setMessage(new EngineMessage("CDIS023E", ex.getMessage()));
            node.setReturnCode(8);
        }
        if (nc != null)
            nc.signoff();
        if (!discovery.isStopRequested())
        {
            try 
            {
                // The saved node replaces the field, so the broadcast uses the id and service id
                // the service returned.
                this.node = discovery.updateNode(node);
            }
            catch (DiscoveryServiceException ex)
            {
                logger.error(ex);
            }
            EngineMessage msg = new EngineMessage("CDIS024E", node.getServiceId());
            discovery.broadcast(5, msg, node.getId());
            logger.debug("Exploration complete for node: " + node);
        }
        else
        {
            EngineMessage msg = new EngineMessage("CDIS034E", node.getServiceId());
            discovery.broadcast(5, msg, node.getId());
            logger.debug("Discovery canceled while performing exploration for node: " + node);
        }
    }
    
    protected Results getResults(String command)
        throws NodeServiceException, NodeServiceConnectionException
    {
        return new JaiResults(nc, command);
    }
    
    /**
     * NodeInfo decides which netmap entries count; entries with no name are logged and skipped. An
     * entry named like the explored node marks it as seen in the netmap and takes its address and
     * port when it has none. Entries whose address is the loop-back one or whose name is
     * TCP_IP_DEFAULT make no pair. Each other entry is saved and paired from this node to it.
     * Service exceptions pass through; any other is wrapped as CDIS025E.
     */
    private void processNetmap()
        throws DiscoveryServiceException
    {
        try
        {
            logger.debug("Retrieving netmap information");
            Results me = getResults(SELECT_NETMAP);
            while (me.hasNext())
            {
                if (discovery.isStopRequested())
                {
                    break;
                }
                CDNode cdNode = (CDNode) me.next();
                logger.debug("Netmap entry: " + cdNode);
                Node newNode = nodeInfo.processNetmapEntry(cdNode, logger);
                if (newNode == null)
                    logger.debug("Ignored this netmap entry");
                else if ((newNode.getNodeName() == null) || (newNode.getNodeName().length() == 0))
                    logger.error(node.getNodeName() + ": Netmap entry has no node name - " + cdNode);
                else 
                {
                    if (newNode.getNodeName().equalsIgnoreCase(node.getNodeName()))
                    {
                        node.setFromNetmap(true);
                        if ((newNode.getDtfAddress() == null) || (newNode.getDtfAddress().length() == 0))
                        {
                            newNode.setDtfAddress(node.getDtfAddress());
                            newNode.setDtfPort(node.getDtfPort());
                        }
                    }
                    logger.debug("Netmap entry node: " + newNode);
                    if (LOCAL_NODE.equalsIgnoreCase(newNode.getNodeName()))
                    {
                        // From here the explored node itself goes to addNetmapNode, which records
                        // a pair from the node to itself unless its address is the loop-back one.
                        newNode = node;
                        node.setFromNetmap(true);
                    }
                    if (!LOOP_BACK_ADDRESS.equals(newNode.getDtfAddress()) &&
                        !TCP_IP_DEFAULT.equalsIgnoreCase(newNode.getNodeName()))
                    {
                        newNode = discovery.addNetmapNode(newNode);
                        discoveredNodes.put(newNode.getNodeName(), newNode);
                        logger.debug("Connection pair " + newNode.getNodeName() + ": " + node.getId() + "-" + newNode.getId());
                        PairConnection pc = new PairConnection(node.getId(), newNode.getId(), node.getDiscoveryStartTime(), node.getDiscoveryStopTime());
                        pc.setFromNetmap(true);
                        nodePairs.put(newNode.getNodeName(), pc);  
                        if (discovery.isStopRequested())
                            logger.debug("Discovery cancelled");
                    }
                }
            }
        }
        catch (DiscoveryServiceException ex)
        {
            logger.error("Exception thrown getting netmap info.  " + ex, ex);
            throw ex;
        }
        catch (Exception ex)
        {
            logger.error("Exception thrown getting netmap info.  " + ex, ex);
            Message msg = new EngineMessage("CDIS025E", ex.getMessage());
            throw new DiscoveryServiceException(msg, ex);
        }
    }

    /**
     * With a record limit each request covers the rest of the window but returns at most limit
     * records; without one each request covers at most one hour. Each later request starts at the
     * newest record time seen, and the records at that time, counted in countAtSavedTime, become
     * skipCount for the next pass because that request returns them again.
     */
    private void processStats()
        throws DiscoveryServiceException
    {
        int processedCount;
        Date time;
        
        startTime = node.getDiscoveryStartTime();
        stopTime = node.getDiscoveryStopTime();          
        int loopCount;
        int skipCount;
        Date savedTime;   
        int countAtSavedTime = 0;
        limit = discovery.getStatRecordLimit();
        boolean limitSupported = nc.isLimitSupported();

        do
        {
            loopCount = 0;
            skipCount = countAtSavedTime;
            countAtSavedTime = 0;
            processedCount = 0;
            savedTime = startTime;
            String command;
            if (!limitSupported)
            {
                stopTime = calculateLimitStopTime(startTime, stopTime);
                command = nodeInfo.getStatCommand(startTime, stopTime);
            }
            else
                command = nodeInfo.getStatCommand(startTime, stopTime, limit);          
            try
            {               
                logger.debug("Retriving statistics: " + command);
                
                Results me = getResults(command);
                while (me.hasNext())
                {
                    if (discovery.isStopRequested())
                    {
                        break;                   
                    }
                    CDStatistic statRec = (CDStatistic) me.next();

                    try
                    {
                        time = statRec.getLogDateTime();
                    }
                    catch (MsgException ex) 
                    {
                        // A record whose time cannot be read counts as falling at the window
                        // start, so it is processed only once the skip count is used up.
                        time = startTime;
                    }
                    
                    // Records at the resume time that were already handled in the previous pass are skipped
                    if (time.after(startTime) || (loopCount >= skipCount))
                    {
                        processStatRecord(statRec, time);
                        processedCount++;
                    }
                    else
                    {
                        logger.debug("Skipping already processed Stat: " + statRec);
                    }
                    
                    // savedTime keeps the newest time of this pass and countAtSavedTime how many
                    // records carry it; a newer time restarts the count at one.
                    if (savedTime.before(time))
                    {
                        countAtSavedTime = 0;
                        savedTime = time;
                    }
                    countAtSavedTime++;
                    loopCount++;                    
                }
                if (discovery.isStopRequested())
                {
                    logger.debug("Discovery cancelled");
                    // Returns without moving the window; explore then sees the stop and skips the
                    // pair update.
                    return;
                }
            }

            catch (DiscoveryServiceException ex)
            {
                if (!discovery.isStopRequested())
                    logger.error("Exception processing stats.  ", ex);
                
                throw ex;
            }
            catch (Exception ex)
            {
                String errorMessage = ex.getMessage();
                logger.debug("Exception processing stats.  Message = " + errorMessage);
                // Only messages containing XSTO003I are tolerated; the pass then ends as if the
                // results had run out, keeping what was processed before the error.
                if (!(ignorableError(errorMessage)))
                {
                    logger.error("Non ignorable exception processing stats.  ", ex);
                    Message msg = new EngineMessage("CDIS025E", errorMessage);
                    throw new DiscoveryServiceException(msg, ex);                   
                }
            }
            // Example with limit 3: a pass returning T1, T2, T2 processes all three, so the next
            // start is T2 with skip 2; that pass returns T2, T2, T3, skips two and processes T3. A
            // pass that processes nothing moves start to stopTime, and the loop ends once such a
            // pass's stopTime has reached the node's stop time.
            startTime = (processedCount > 0)? savedTime : stopTime;
        }
        while ((processedCount > 0) ||  (stopTime.before(node.getDiscoveryStopTime())));
    }
    
    private boolean ignorableError(String errorMessage)
    {
        if ((errorMessage != null) && (errorMessage.indexOf("XSTO003I") > -1))
            return true;
        
        return false;
    }
    
    private String getExceptionDetails(MsgException ex)
    {
        StringBuffer sb = new StringBuffer();
        Enumeration errorEnum = ex.elements();
        while (errorEnum.hasMoreElements())
        {
            sb.append("  ");
            sb.append(errorEnum.nextElement());
        }
        return sb.toString();
    }

    /**
     * Start plus one hour, capped at the node's stop time: a start of 09:30 with a stop of 10:00
     * gives 10:00, so the last window can be shorter.
     */
    private Date calculateLimitStopTime(Date startDateTime, Date stopDateTime)
    {
        cal.setTime(startDateTime);
        cal.add(Calendar.HOUR, 1);
        stopDateTime = cal.getTime();
        if (stopDateTime.after(node.getDiscoveryStopTime()))
            stopDateTime = node.getDiscoveryStopTime();
        return stopDateTime;
    }
    
    /**
     * The P-side name is the submit node when that is non-empty, else the P node. If the explored
     * node is on the P side, checked first so it wins when both sides match, the S node is the
     * partner and eTod is true; otherwise the P side is the partner and eTod is false. Records
     * naming neither side as this node, or lacking either name, are only logged.
     */
    private void processStatRecord(CDStatistic statRec, Date statRecDate)
        throws DiscoveryServiceException
    {            
        logger.debug("Processing Stat: " + statRec);
        String sNodeName = statRec.getSNode();
        String pNodeName = statRec.getSubmitNode();
        if ((pNodeName == null) || (pNodeName.length() == 0))
            pNodeName = statRec.getPNode();
        if ((!(Util.areSameIgnoreCase(node.getNodeName(), pNodeName) || 
                Util.areSameIgnoreCase(node.getNodeName(), sNodeName))) ||
                (sNodeName == null) || (sNodeName.length() == 0) ||
                (pNodeName == null) || (pNodeName.length() == 0))
               logger.error(node.getNodeName() + ": Stat record does not reference node or is missing other node name - " + statRec);
        else
        {
            if (Util.areSameIgnoreCase(node.getNodeName(), pNodeName))
            {
                processStatNode(statRecDate, sNodeName, true);
            }
            else
            {
                processStatNode(statRecDate, pNodeName, false);                
            }
        }
    }
    
    /**
     * Looks up the pair by the name addStatisticsNode returns, creating it on first sight. Every
     * call marks the pair as seen in statistics, even one first made from the netmap. eTod true
     * bumps the EtoD count and last time, false the DtoE ones.
     */
    private void processStatNode(Date connectionTime, String name, boolean eTod)
        throws DiscoveryServiceException
    {
        Node statsNode = discovery.addStatisticsNode(new Node(name));
        if (node.getNodeName().equalsIgnoreCase(name))
        {
            node.setFromStats(true);
        }
        if (!nodePairs.containsKey(statsNode.getNodeName()))
        {
            PairConnection pc = new PairConnection(node.getId(), statsNode.getId(), node.getDiscoveryStartTime(), node.getDiscoveryStopTime());
            logger.debug("Connection pair " + name + ": " + node.getId() + "-" + statsNode.getId());
            nodePairs.put(statsNode.getNodeName(), pc);
        }
        PairConnection pc = (PairConnection) nodePairs.get(statsNode.getNodeName());
        pc.setFromStats(true);
        if (eTod)
        {
            pc.setTimesConnectedEtoD(pc.getTimesConnectedEtoD() + 1);
            pc.setLastConnectedEtoD(connectionTime);
        }
        else
        {
            pc.setTimesConnectedDtoE(pc.getTimesConnectedDtoE() + 1);
            pc.setLastConnectedDtoE(connectionTime);
        }
    }        

    private void updateNodePairsRepository()
        throws DiscoveryServiceException
    {
        if (nodePairs != null)
        {
            // Deleting first leaves the node's stored pairs equal to this pass's pairs; if an add
            // then fails, the old pairs are already gone and the exception reaches explore.
            discovery.deleteExplorerPairConnections(node);
            
            Collection pairs = nodePairs.values();

            Iterator i = pairs.iterator();
            while(i.hasNext())
            {
                PairConnection cp = (PairConnection) i.next();
                logger.debug("Adding connection pair:" + cp);
                discovery.addPairConnection(cp);
            }
        }
    }
}

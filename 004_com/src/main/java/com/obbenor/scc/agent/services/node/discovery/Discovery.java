/*
 * Runs one discovery pass on its own thread. It tests each enabled explorer node and builds an
 * Explorer thread for each node that answers, then starts them and waits for them to end.
 * Explorers call back into this object for the shared semaphore that caps how many explore at
 * once, for the stop flag, and for repository work, which it forwards to the DiscoveryService.
 * Progress counters are zeroed first. Orphaned discovered nodes are deleted and a completion
 * message is broadcast at the end, after a normal end, a stop, or a caught service error.
 */
package com.obbenor.scc.agent.services.node.discovery;

import EDU.oswego.cs.dl.util.concurrent.FIFOSemaphore;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.DiscoveryServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Discovery extends Thread
{
    private DiscoveryService discoveryService;
    private Node[] explorerNodes;
    /**
     * One entry per node whose connection test returned 0, in the order of explorerNodes; shorter
     * if a stop was requested while testing.
     */
    private Explorer[] explorers;
    private Date startTime;
    private Date stopTime;
    /**
     * Scratch calendar used only by the constructor to move stopTime forward.
     */
    private Calendar cal = Calendar.getInstance();
    private Logger logger;
    /**
     * Permits equal getSimultaneousExplorers as read at construction, so changing that setting
     * later does not resize a pass already built; FIFO order hands freed permits to explorers in
     * the order they asked.
     */
    private FIFOSemaphore semaphore;
    
    public Discovery(DiscoveryService discoveryService, Date startTime, Date stopTime, Logger logger)
    { 
        this.discoveryService = discoveryService;
        this.semaphore = new FIFOSemaphore(discoveryService.getSimultaneousExplorers());
        this.startTime = startTime;
        // The stop time is moved one day later, so a stop of the 10th at 00:00 becomes the 11th at
        // 00:00 and records from the 10th itself fall inside the window.
        this.cal.setTime(stopTime);
        this.cal.add(Calendar.DAY_OF_MONTH, 1);
        this.stopTime = cal.getTime();
        this.logger = logger;
    }
    
    public void run()
    {
        // Zeroed before any work so readers never see totals from an earlier pass, even if
        // fetching the explorer nodes then fails.
        this.discoveryService.setNumberOfNodesToTest(0);
        this.discoveryService.setNumberOfNodesTested(0);
        this.discoveryService.setNumberOfNodesToExplore(0);
        this.discoveryService.setNumberOfNodesExplored(0);

        try
        {
////////////////////////////////////////////////////////////////////////////////////////////////
//      Get all enabled explorer nodes
////////////////////////////////////////////////////////////////////////////////////////////////            
            explorerNodes = discoveryService.getEnabledExplorerNodes();
            // Counts every enabled node, while the count set after createExplorers covers only
            // nodes that passed the test, so it can be smaller.
            discoveryService.setNumberOfNodesToTest(explorerNodes.length);
            EngineMessage msg = new EngineMessage("CDIS031E");
            // Event type 5 is used for every broadcast of the pass; null means no node id goes
            // with the message.
            broadcast(5, msg, null);
            
////////////////////////////////////////////////////////////////////////////////////////////////
//      Create an Explorer for each node              
////////////////////////////////////////////////////////////////////////////////////////////////       
            explorers = createExplorers();            
            discoveryService.setNumberOfNodesToExplore(explorers.length);
            msg = new EngineMessage("CDIS027E");
            broadcast(5, msg, null); 
////////////////////////////////////////////////////////////////////////////////////////////////
//      Start exploring nodes              
////////////////////////////////////////////////////////////////////////////////////////////////      
            for (int i=0; i < explorers.length; i++)
            {
                // Explorers skipped here after a stop never run; each started one still blocks on
                // the semaphore until a permit is free.
                if (!isStopRequested())
                    explorers[i].start();
                else
                    break;
            }
////////////////////////////////////////////////////////////////////////////////////////////////
//      Wait for Explorers to finish            
////////////////////////////////////////////////////////////////////////////////////////////////     
            for (int i=0; i < explorers.length; i++)
            {
                // A stop ends the waiting early, so run can finish while started explorers are
                // still working; an interrupted join is ignored and the next explorer is joined.
                if (!isStopRequested())
                {
                    try 
                    {
                        explorers[i].join();
                    }
                    catch (InterruptedException ignore) {}
                }
                else
                    break;
            }
        }
        catch (DiscoveryServiceException ex)
        {
            // A service failure skips the remaining steps above but still falls through to the
            // cleanup below.
            logger.error(ex);
        }
////////////////////////////////////////////////////////////////////////////////////              
//      Done            
////////////////////////////////////////////////////////////////////////////////////
        discoveryService.deleteOrphanedDiscoveredNodes();
        EngineMessage msg = new EngineMessage("CDIS028E");
        broadcast(5, msg, null);        
    }
    
    /**
     * For each node it stamps the attempt time and replaces the node with what testConnection
     * returns. On return code 0 the node gets the pass start and stop times and an Explorer400
     * when isAnOS400 is true, else a plain Explorer. On any other code it is only saved through
     * updateNode, so it keeps its failure code. One CDIS026E broadcast follows each test. A stop
     * request ends the loop early and returns just the explorers built so far.
     */
    private Explorer[] createExplorers()
        throws DiscoveryServiceException
    {
        List explorerList = new ArrayList(explorerNodes.length);
        for (int i=0; isStopRequested() == false && i < explorerNodes.length; i++)
        {
            Node node = explorerNodes[i];
////////////////////////////////////////////////////////////////////////////////////////////////
//          Set the time of last discovery attempt                
////////////////////////////////////////////////////////////////////////////////////////////////            
            node.setLastDiscoveryAttempt(new Date());

////////////////////////////////////////////////////////////////////////////////////////////////
//          Test connection              
////////////////////////////////////////////////////////////////////////////////////////////////              
            node = discoveryService.testConnection(node);
            if (node.getReturnCode() == 0)
            {
                node.setDiscoveryStartTime(startTime);
                node.setDiscoveryStopTime(stopTime);
                explorerList.add((node.isAnOS400())? new Explorer400(this, node, logger) : new Explorer(this, node, logger));
            }
            else
            {
////////////////////////////////////////////////////////////////////////////////////////////////
//              Update the node after the failed connection test
////////////////////////////////////////////////////////////////////////////////////////////////                  
                updateNode(node);
            }
            EngineMessage msg = new EngineMessage("CDIS026E", node.getServiceId());
            broadcast(5, msg, node.getId());
        }
        return (Explorer[]) explorerList.toArray(new Explorer[0]);
    }
    
    /**
     * Called by each Explorer before exploring; blocks until a permit is free, and if interrupted
     * no permit is held.
     */
    protected void acquireSemaphore()
        throws InterruptedException
    {
        logger.debug("Attempting to acquire Explorer semaphore");
        semaphore.acquire();
        logger.debug("Acquired Explorer semaphore");
    }
    
    protected void releaseSemaphore()
    {
        logger.debug("Attempting to release Explorer semaphore");
        semaphore.release();
        logger.debug("Released Explorer semaphore");
    }    
    
    protected void broadcast(int eventType, Message message, Long id)
    {
        discoveryService.broadcast(eventType, message, id);
    }
    
    protected int getStatRecordLimit()
    {
        return discoveryService.getStatRecordLimit();
    }
    
    protected int getSimultaneousExplorers()
    {
        return discoveryService.getSimultaneousExplorers();
    }
    
    /**
     * Checked here and inside every Explorer loop, so one cancel on the service is seen by all
     * threads of the pass.
     */
    protected boolean isStopRequested()
    {
        return discoveryService.isStopDiscoveryRequested();
    }
 
    protected Node getNodeByDtf(String tcpAddress, String tcpPort)
        throws DiscoveryServiceException
    {
        return discoveryService.getNodeByDtf(tcpAddress, tcpPort);
    }
    
    /**
     * Forwards to the service's updateList(Node) and returns the node the service gives back,
     * which Explorer keeps in place of its own.
     */
    protected Node updateNode(Node node)
        throws DiscoveryServiceException    
    {
        return discoveryService.updateList(node);
    }
    
    protected Node addNode(Node node)
        throws DiscoveryServiceException
    {
        return discoveryService.addNode(node);
    }    
    
    protected Node[] getNodebyNodeName(String nodeName)
        throws DiscoveryServiceException
    {
        return discoveryService.getNodeByNodeName(nodeName);
    }

    protected void deleteExplorerPairConnections(Node explorerNode)
        throws DiscoveryServiceException
    {
        discoveryService.deleteExplorerPairConnections(explorerNode);
    }
    
    protected void addPairConnection(PairConnection pairConnection)
        throws DiscoveryServiceException
    {
        discoveryService.addPairConnection(pairConnection);
    } 
    
    protected Node addNetmapNode(Node node)
        throws DiscoveryServiceException
    {
        return discoveryService.addNetmapNode(node);
    }
    
    protected Node addStatisticsNode(Node node)
        throws DiscoveryServiceException
    {
        return discoveryService.addStatisticsNode(node);
    }    
}

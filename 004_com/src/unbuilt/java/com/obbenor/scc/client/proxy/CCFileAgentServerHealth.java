/*
 * Builds the client-side file agent entries for one CD node. createFileAgentOrderedList fetches
 * the FileAgentNode records for the parent node from ControlCenterProxy.
 * addFileAgentNodestotheNodeTree then turns each record into a CCFileAgentNode with a message,
 * status and icon key, and replaces both the parent's node list and fileAgentList with the result.
 * launchFileAgentNodesThread polls in a background thread while the node is Running, until entries
 * appear or the time budget runs out, and broadcasts OBJECT_CHANGED only once entries appear. When
 * the node is not Running, it refreshes once on the caller's thread.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is primary used as a helper for combining
 * the cd and fa agents. It tries to keep the bulk 
 * of all fa specific servers here, so that the CCNode can be
 * then concentrate on merging them.
 */
public class CCFileAgentServerHealth extends CCServerHealth
{
    protected static final Logger logger = Logger.Factory.getLogger(CCFileAgentServerHealth.class);
    private static final ResourcesFactory rf = ResourcesFactory.getInstance();
    
    protected CCOrderedList fileAgentList = new CCOrderedList("fileAgentList");
    /**
     * This is the total polling budget, counted as time spent per pass including the sleep. At
     * roughly WAIT_INTERVAL per pass, 600000 / 10000 allows about 60 passes.
     */
    public static final int MAX_RETREIVAL_TIME = 10*60*1000; // 10 minutes
    public static final int WAIT_INTERVAL = 10*1000;         // 10 seconds
    public static final String STATUS_DOWN = "DOWN";
    public static final String STATUS_UP = "UP";
    /**
     * These are compared case-insensitively with the NodeStatus text to pick the icon.
     */
    public static final String STATUS_NEVER_CONTACTED = "NEVER_CONTACTED";
    
    public CCFileAgentServerHealth(CCNode parent, Map values) 
    {
        super(parent, values);
    }
    
    /**
     * Rebuilds the FileAgentNodes ordered list of the node and notifies its listeners
     * @param node current node
     */
    public void removeFileAgentFromOrderedList(CCNode node)
    {
        ((CCFileAgentServerHealth)node.getFileAgentServerHealth()).createFileAgentOrderedList();
        // The broadcast comes after the rebuild so listeners see the new list; unlike the polling
        // path, it fires even when no agents were found.
        node.broadcast(new CCEvent(node, CCEvent.OBJECT_CHANGED));
    }

    
    /**
     * This creates a CCOrderedList with all the FileAgentNodes
     * for this CD backend
     */
    public synchronized void createFileAgentOrderedList()
    {
        // The method is synchronized on this instance. A proxy failure is only logged, and both
        // lists keep their old contents.
        try {
            CCNode parent = (CCNode)getParent();
            Collection<FileAgentNode> fileAgentNodes = 
                ControlCenterProxy.getInstance().
                    getFileAgentNodes(parent.getId());
            addFileAgentNodestotheNodeTree(parent,fileAgentNodes);
        }
        catch (CCException e) {
            logger.error(e);
        }
    }

    public void addFileAgentNodestotheNodeTree(CCNode parent,
            Collection<FileAgentNode> fileAgentNodes)
    {
        // The list is filled completely before either ordered list is replaced.
        ArrayList<CCFileAgentNode> l = 
            new ArrayList<CCFileAgentNode>();
        if (fileAgentNodes != null)
        {
            Iterator<FileAgentNode> iter = 
                fileAgentNodes.iterator();
            
            while (iter.hasNext())
            {
                FileAgentNode fileAgentNode = iter.next();
                HashMap attribs = new HashMap();
                attribs.put("node", parent.getId());
                attribs.put("id", fileAgentNode.getName());
                // Created with a null parent; the entry is reachable only through the lists it is
                // placed in.
                CCFileAgentNode ccFileAgentNode = 
                    new CCFileAgentNode(null, attribs);
                ccFileAgentNode.setType("fileagent");
                                   
                // Set messages
                Date lastTrap = fileAgentNode.getLastTrapReceivedTime();
                StringBuffer message = new StringBuffer();
                if (lastTrap != null)
                {
                    message.append(fileAgentNode.getNodeType() + " " + 
                    rf.getString("fileAgent.lastMsgReceived"));
                    message.append(" " + 
                        fileAgentNode.getLastTrapReceivedTime().toString());
                }
                // The message is empty when no trap time has been received.
                ccFileAgentNode.setMessage(message.toString());
                // NEVER_CONTACTED and its icon are the defaults, kept when the agent reports no
                // NodeStatus.
                ccFileAgentNode.setStatus(STATUS_NEVER_CONTACTED);
                // Also set the image
                ccFileAgentNode.setAttribute("iconKey", "icon.fa_node_never_contacted");
                
                // now if status available set it
                NodeStatus nodeStatus = fileAgentNode.getNodeStatus();
                if (nodeStatus != null)
                {
                    // The status comes from NodeStatus.toString. A parent whose status is "Paused"
                    // forces the paused icon whatever the agent reports; otherwise UP, DOWN and
                    // NEVER_CONTACTED each pick their own icon.
                    ccFileAgentNode.setStatus(nodeStatus.toString());
                    String status = fileAgentNode.getNodeStatus().toString();
                    // set the status
                    ccFileAgentNode.setStatus(status);
                    // The default Icon
                    ccFileAgentNode.setAttribute("iconKey",
                        "icon.fa_node_never_contacted");
            
                   /* 
                    * If the user has paused a CD backend,
                    * then all file agent nodes are shown as paused.
                    */
                    if (parent.getStatus().equals("Paused"))
                    {
                        ccFileAgentNode.setAttribute("iconKey",
                            "icon.fa_node_paused");
                    }
                    else if ((status != null)&&
                            (status.equalsIgnoreCase(STATUS_UP)))
                    {   
                        ccFileAgentNode.setAttribute("iconKey",
                            "icon.fa_node_running");
                    }
                    else if ((status != null)&&
                            (status.equalsIgnoreCase(STATUS_DOWN)))
                    {
                        ccFileAgentNode.setAttribute("iconKey",
                            "icon.fa_node_down");
                    }
                    else if ((status != null) &&
                            (status.equalsIgnoreCase(STATUS_NEVER_CONTACTED)))
                    {
                        // A reported NEVER_CONTACTED uses icon.fa_node_not_contacted, while a
                        // missing or unrecognised status keeps icon.fa_node_never_contacted.
                        ccFileAgentNode.setAttribute("iconKey",
                            "icon.fa_node_not_contacted");
                    }
                }
                l.add(ccFileAgentNode);
            }
        }
        // The parent's whole node list is replaced with the file agent entries, with the
        // comparator installed before the contents are replaced.
        CCOrderedList nodes = parent.getNodes();
        //Add comparator, to sort the order of file agent nodes.
        nodes.setComparator(new CCFileAgentNodeComparator());
        nodes.replaceList(l);
        // fileAgentList receives the same ArrayList given to the parent's node list.
        fileAgentList.replaceList(l);
    }

    
    public void refreshLists()
    {
        // Rebuilds the lists without broadcasting any event.
        createFileAgentOrderedList();
    }
    
    /**
     * Uses a different thread to get the fileAgentNodes
     * Spawns the thread if the status is "Running"
     * else creates fileAgentOrderedList anyways
     * @param node
     */
    public void launchFileAgentNodesThread(final CCNode node)
    {
        Thread thread = new Thread() {
            @Override
            public void run() {
                long startTime;
                long numMilliSeconds = 0;
                // This is the same list that createFileAgentOrderedList replaces, so its size
                // shows whether the latest fetch found agents.
                CCOrderedList l = node.getNodes();
                // The loop also stops as soon as the node leaves "Running"; if no agents ever
                // appear, no event is broadcast.
                while ((node.getStatus().equals("Running")) && 
                        ((numMilliSeconds < MAX_RETREIVAL_TIME)))
                {
                    startTime = System.currentTimeMillis();
                    ((CCFileAgentServerHealth)node.getFileAgentServerHealth()).createFileAgentOrderedList();
                    if (l.getList().size() > 0)
                    {
                        //Broadcast list has been added
                        node.broadcast(new CCEvent(node, CCEvent.OBJECT_CHANGED));
                        break;
                    }
                    try {
                        // Interruption is ignored and polling continues.
                        Thread.sleep(WAIT_INTERVAL);
                    } catch (Exception ignore) {
                    }
                        numMilliSeconds += System.currentTimeMillis() - startTime;
                }
            }
        };
        // For a node that is not Running, the list is rebuilt once synchronously without a
        // broadcast, and the thread is never started.
        if (!node.getStatus().equals("Running"))
        {
            ((CCFileAgentServerHealth)node.getFileAgentServerHealth()).refreshLists();
        }
        else
        {
            thread.start();
        }
        
    }
    
    /**
     * get fileAgentNodes
     */
    public CCOrderedList getFileAgentList()
    {
        return fileAgentList;
    }
    
    
    /**
     * Comparator to sort by fileAgent name.
     *
     */
    class CCFileAgentNodeComparator implements Comparator<CCFileAgentNode> {

        public int compare(CCFileAgentNode node1, CCFileAgentNode node2) {
            
            // Ids are compared with String.compareTo, which is case-sensitive; a null id throws.
            return node1.getId().compareTo(node2.getId());
        }
    }
}

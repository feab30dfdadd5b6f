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
 * Holds the file agent children of a CCNode. Each rebuild puts the same set both into
 * fileAgentList and into the node's own child list.
 */
public class CCFileAgentServerHealth extends CCServerHealth {

	protected static final Logger logger = Logger.Factory.getLogger(CCFileAgentServerHealth.class);
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();

	protected CCOrderedList fileAgentList = new CCOrderedList("fileAgentList");

	/**
	 * 10*60*1000 = 600,000 ms. With WAIT_INTERVAL of 10,000 ms that is about 60 polling rounds.
	 */
	public static final int MAX_RETREIVAL_TIME = 10*60*1000; // 10 mins
	public static final int WAIT_INTERVAL = 10000; // 10 seconds

	public static final int FILEAGENT_DATA_REFRESH_INTERVAL = 60000; // 60 seconds in milliseconds
	public static final String STATUS_DOWN = "DOWN";
	public static final String STATUS_UP = "UP";
	public static final String STATUS_NEVER_CONTACTED = "NEVER_CONTACTED";

	public CCFileAgentServerHealth(CCNode _parent, Map _values)
	{
		super(_parent, _values);

		boolean connectedToCEP = ControlCenterProxy.getAgent().isConnectedToCEP();
		
		// Only want to have the "REFRESH" for fileAgent data for the CCNode
		// if we're *not* connected to CEP.  After all, if we're going to CEP then
		// we really don't care what's on this *local* tree (CCFileAgentServerHealth OrderedList)
		if (!connectedToCEP == true) {
			final CCNode node = _parent;
			
			// Loops until the node no longer holds this health object or an exception escapes,
			// such as an interrupt during sleep, a failed cast
			// or a runtime error. Server failures (CCException) are caught inside
			// createFileAgentOrderedList, so they do not stop the loop.
			Thread thread = new Thread() {
				public void run() {
					try {
						do {
							// Sleeps before the first refresh, so the first update comes one
							// minute after construction.
							Thread.sleep(FILEAGENT_DATA_REFRESH_INTERVAL); // wait 1 minute (milliseconds)
							if (node.getFileAgentServerHealth() != CCFileAgentServerHealth.this) {
								break;
							}
							
							logger.debug("CCFileAgentServerHealth thread about to initiate getFileAgentServerHealth()).refreshLists() for CCNode " + node.getId());
							((CCFileAgentServerHealth)node.getFileAgentServerHealth()).refreshLists();
							node.broadcast(new CCEvent(node, CCEvent.OBJECT_CHANGED));
						} while(true);
				        
					} catch (Exception ignore) {
						logger.debug("CCFileAgentServerHealth thread had an exception for CCNode " + node.getId() + " and is stopping.",ignore );
					} 

				}
			};
			thread.setDaemon(true);
			thread.start();
		} else {
			logger.info("CCFileAgentServerHealth not initiating thread for getFileAgentServerHealth()).refreshLists() " +
					"for CCNode " + _parent.getId() + " because we're connected to CEP");
		}

	}

	/**
	 * Rebuilds the file agent list of the node from the server and notifies
	 * the node's listeners.
	 * 
	 * @param node
	 */
	public void removeFileAgentFromOrderedList(CCNode node) {
		((CCFileAgentServerHealth)node.getFileAgentServerHealth()).createFileAgentOrderedList();
		node.broadcast(new CCEvent(node, CCEvent.OBJECT_CHANGED));
	}

	/**
	 * Synchronized so the refresh thread and a launch thread cannot interleave list replacement.
	 * On CCException both lists keep their previous contents.
	 */
	public synchronized void createFileAgentOrderedList()
	{
		try {
			CCNode parent = (CCNode)getParent(); // need the parent to ask the server for the fileagents for the node
			Collection<FileAgentNode> fileAgentNodes = ControlCenterProxy.getInstance().getFileAgentNodes(parent.getId());
			addFileAgentNodestotheNodeTree(parent,fileAgentNodes);
		} catch(CCException e) {
			logger.error(e);
		}
	}

	/**
	 * A null collection yields an empty list, which clears both the node's children and
	 * fileAgentList.
	 */
	public void addFileAgentNodestotheNodeTree(CCNode parent, Collection<FileAgentNode> fileAgentNodes) {
		ArrayList<CCFileAgentNode> l = new ArrayList<CCFileAgentNode>();
		if (logger.isDebug() == true) {
			if (fileAgentNodes == null)
				logger.debug("CCFileAgent.addFileAgentNodestotheNodeTree() called for "+parent.getId()+" with a collection that is null");
			else
				logger.debug("CCFileAgent.addFileAgentNodestotheNodeTree() called for "+parent.getId()+" with a collection of size "+fileAgentNodes.size()+"  nodes="+fileAgentNodes);

			
		}
		if (fileAgentNodes != null) {
			Iterator<FileAgentNode> iter = fileAgentNodes.iterator();
			while (iter.hasNext()) {
				FileAgentNode fileAgentNode = iter.next();
				Map attribs = new HashMap();
				attribs.put("node", parent.getId()); // Just give it the id of the parent is all we need
				attribs.put("id", fileAgentNode.getName());
				
				CCFileAgentNode ccFileAgentNode = new CCFileAgentNode(null, attribs); // don't set the parent, just pass in the attribs so it's created with the parent in the attributes
				ccFileAgentNode.setType("fileagent");

				Date lastTrap = fileAgentNode.getLastTrapReceivedTime();
				StringBuffer message = new StringBuffer();
				// With no last trap time the message is set to an empty string.
				if (lastTrap != null) {
					message.append(fileAgentNode.getNodeType() + " " + rf.getString("fileAgent.lastMsgReceived"));
					message.append(" " + fileAgentNode.getLastTrapReceivedTime().toString());
				}
				ccFileAgentNode.setMessage(message.toString());
				
				// Default to NEVER_CONTACTED in case the node reports no status
				ccFileAgentNode.setStatus(STATUS_NEVER_CONTACTED);
				ccFileAgentNode.setAttribute("iconKey", "icon.fa_node_never_contacted"); // Need to set some default icon type..
				
				NodeStatus nodeStatus = fileAgentNode.getNodeStatus();
				if(nodeStatus != null) {
					ccFileAgentNode.setStatus(nodeStatus.toString());
					String status = fileAgentNode.getNodeStatus().toString();
					ccFileAgentNode.setStatus(status);
					ccFileAgentNode.setAttribute("iconKey","icon.fa_node_never_contacted");
					// A Paused parent overrides the reported status. A NEVER_CONTACTED status gets
					// icon.fa_node_not_contacted, and any other unrecognised status keeps
					// icon.fa_node_never_contacted.
					if (parent.getStatus().equals("Paused") == true) {
						ccFileAgentNode.setAttribute("iconKey","icon.fa_node_paused");
					} else if (status != null && status.equalsIgnoreCase(CCFileAgentServerHealth.STATUS_UP)) {
						ccFileAgentNode.setAttribute("iconKey", "icon.fa_node_running");
					} else if (status != null && status.equalsIgnoreCase(CCFileAgentServerHealth.STATUS_DOWN)) {
						ccFileAgentNode.setAttribute("iconKey","icon.fa_node_down");
					} else if (status != null && status.equalsIgnoreCase(CCFileAgentServerHealth.STATUS_NEVER_CONTACTED)) {
						ccFileAgentNode.setAttribute("iconKey", "icon.fa_node_not_contacted");
					}
	
				}
				
				l.add(ccFileAgentNode);
			}

		}
		CCOrderedList nodes = parent.getNodes();
		// The node's children are ordered by id through this comparator.
		nodes.setComparator(new CCFileAgentNodeComparator());
        nodes.replaceList(l);
        fileAgentList.replaceList(l);
	}

	
	public void refreshLists() {
		createFileAgentOrderedList();
	}

	/**
	 * If the node is not Running, one refresh runs on the caller's thread. Otherwise a thread
	 * refreshes every 10 seconds until the list is non-empty, the node leaves Running, or about
	 * ten minutes have passed.
	 */
	public void launchFileAgentNodesThread(final CCNode node) {


		Thread thread = new Thread(){
			public void run() {

				long numMilliSeconds = 0;
				CCOrderedList l = node.getNodes();
				while (node.getStatus().equals("Running") && (numMilliSeconds < MAX_RETREIVAL_TIME)) {
					// add a timestamp so we don't wait for too long, beyond the max retrieval period
					long startTime = System.currentTimeMillis();
					((CCFileAgentServerHealth)node.getFileAgentServerHealth()).createFileAgentOrderedList();

					// l is fetched once before the loop, so this check sees new entries only if
					// getNodes() keeps returning the same list object.
					if (l.getList().size() > 0) {
						node.broadcast(new CCEvent(node, CCEvent.OBJECT_CHANGED));
						break;
					}else {
						try{
							// An interrupt is swallowed and polling goes on.
							Thread.sleep(WAIT_INTERVAL);
						} catch (Exception e) {}
					}

					// Elapsed time includes the sleep, so each empty round counts roughly 10,000
					// ms against the budget.
					numMilliSeconds += System.currentTimeMillis() - startTime;

				}

				// This only logs. Nothing is broadcast when the time budget runs out.
				if (numMilliSeconds >= MAX_RETREIVAL_TIME) {
					logger.debug("CCFileAgentServerHealth.launchFileAgentNodesThread thread MAX RETRIEVE TIME EXCEEDED!!!!!.  node="+node.getId());
				}

				logger.debug("CCFileAgentServerHealth.launchFileAgentNodesThread thread complete.  node="+node.getId()+"  node.getStatus()="+node.getStatus()+"  numMilliSeconds < MAX_RETREIVAL_TIME = "+(numMilliSeconds < MAX_RETREIVAL_TIME));
			}
		};
		if(node.getStatus().equals("Running") == false){
			logger.debug("CCFileAgentServerHealth.launchFileAgentNodesThread() for node "+node.getId()+ " whose status is "+node.getStatus()+" so we're initiating getFileAgentServerHealth.refreshLists()");
			((CCFileAgentServerHealth)node.getFileAgentServerHealth()).refreshLists();
		} else {
			logger.debug("CCFileAgentServerHealth.launchFileAgentNodesThread() for node "+node.getId()+ " whose status is "+node.getStatus()+" so we're launching a the thread");
			thread.start();
		}
	}

	public CCOrderedList getFileAgentList() { 
		return fileAgentList; 
	}

	// Sorts the file agent nodes by id
	class CCFileAgentNodeComparator implements Comparator<CCFileAgentNode> {
		@Override
		public int compare(CCFileAgentNode node1, CCFileAgentNode node2) {
			// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha". A null id throws
			// NullPointerException.
			return node1.getId().compareTo(node2.getId());
		}
	}

}

package com.obbenor.scc.client.proxy;

import com.ibm.cc.model.generated.ServerComponent;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server health that keeps track of the file agents of a node.
 */

public class CCFileAgentServerHealth extends CCServerHealth {
	protected static final Logger logger = Logger.Factory.getLogger (CCFileAgentServerHealth.class);
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	
	protected CCOrderedList fileAgentList = new CCOrderedList("fileAgentList");
	
	public static final int MAX_RETREIVAL_TIME = 600000; // 10 minutes ( 60 seconds * 10)
	public static final int WAIT_INTERVAL = 10000; // 10 seconds that we wait between getting the file agent data
	
	public static final int FILEAGENT_DATA_REFRESH_INTERVAL = 60000; // 1 minutes ( 60 seconds * 1)
	public static final String STATUS_DOWN = "DOWN";
	public static final String STATUS_UP = "UP";
	public static final String STATUS_NEVER_CONTACTED = "NEVER_CONTACTED";
	/**
	 * Read once when the class loads, so whether the updater thread runs is decided once per JVM.
	 */
	private static boolean connectedToCEP = ControlCenterProxy.getAgent().isConnectedToCEP();
	private static String CC_FILE_AGENT_SERVER_HEALTH_UPDATER_THREAD_NAME = "CCFileAgentServerHealth.fileAgentCollectionUpdater";
	/**
	 * Shared by every instance and keyed by node id. It holds the last file agent collection
	 * stored for each node. The updater thread iterates it while other threads put into it, hence
	 * the concurrent map.
	 */
	private static Map<String,Collection<FileAgentNode>> fileAgentNodesMap = new ConcurrentHashMap<String,Collection<FileAgentNode>>();

	static {
		// the periodic updater is only needed when we're not connected to the CEP
		if (!connectedToCEP) {
			Thread thread = new Thread() {
				public void run() {
					CCNode node = null;
					while (true) {
						try {
							// Sleeps before the first pass, so the first periodic refresh comes
							// one minute after the class loads.
							Thread.sleep(FILEAGENT_DATA_REFRESH_INTERVAL);
						
							// Only nodes that already have an entry are refreshed here. A node
							// gets an entry only after createFileAgentOrderedList has stored a
							// collection for it.
							for (Iterator iter = fileAgentNodesMap.keySet().iterator(); iter.hasNext();) {
								String nodeId = (String)iter.next();						
								node = ControlCenterProxy.getInstance().getNode(nodeId);
								if(node != null) {
									logger.debug("CCFileAgentServerHealth thread about to initiate getFileAgentServerHealth()).refreshLists() for CCNode "+node.getId());
									boolean listChanged =((CCFileAgentServerHealth) node.getFileAgentServerHealth(false)).refreshLists();
									if(listChanged) {
										node.broadcast(new CCEvent(node, 1));
									}
								}
								else {
									logger.warn("CCFileAgentServerHealth thread was unable to get a CCNode from ccProxy whose id is "+nodeId);
								}
							}
						} catch (Exception ignore) {
							logger.error("CCFileAgentServerHealth thread had an exception.  At the time node was "+node, ignore);
						}
					}
				}
			};
			logger.info("CCFileAgentServerHealth() initiating fileAgentCollectionUpdater thread to update file agent data since we're not connected to the CEP");
			thread.setName(CC_FILE_AGENT_SERVER_HEALTH_UPDATER_THREAD_NAME);
			thread.start();
		}
	}
	
	
	/**
	 * Constructor, given a data map
	 * @param _parent The parent of the object
	 * @param _values the Map of data to set: status & restart data
	 */
	public CCFileAgentServerHealth (CCNode _parent, Map _values, boolean doBroadcast) {
		super(_parent, _values);
		if (logger.isDebug()) {
			logger.debug("CCFileAgentServerHealth about to initiate getFileAgentServerHealth()).refreshLists() for CCNode "+_parent.getId());
		}
		// Refreshes right away and broadcasts when refreshLists reports a change and doBroadcast is true.
		boolean listChanged = refreshLists();
		if (listChanged && doBroadcast) {
			_parent.broadcast(new CCEvent(_parent, 1));
		} else {
			if (logger.isDebug()) {
				if (listChanged) {
					logger.debug("CCFileAgentServerHealth.constructor NOT initiating broadcast server changed for "+_parent+" event though refreshLists says something changed because doBroadcast was false!!!");
				} else {
					logger.debug("CCFileAgentServerHealth.constructor NOT initiating broadcast server changed for "+_parent+" because refreshLists says nothing changed!!!");
				}
			}
		}
	
	}
	
	
	/**
	 * Rebuild the file agent ordered list of the given node and broadcast the change
	 */	
	public void removeFileAgentFromOrderedList(CCNode node){
		// createFileAgentOrderedList replaces the entire list of file agent nodes rather than
		// removing or adding single entries.
		((CCFileAgentServerHealth) node.getFileAgentServerHealth(false)).createFileAgentOrderedList();
		//Fire all events..
		node.broadcast(new CCEvent(node, 1));
	}
	
	/**
	 * Rebuild the file agent ordered list for this server; returns false if nothing changed
	 */
	public boolean createFileAgentOrderedList(){
		
		// file agents can be hidden from the client
		if(!CCLogonManager.SHOW_FILE_AGENTS){
			return false;
		}
		
		try {
			CCNode parent = (CCNode)getParent();
			// Locking on the parent node makes the compare-and-replace for one node run one caller
			// at a time, whether it comes from the updater thread, the polling thread or the
			// constructor.
			synchronized(parent) {
				Collection<FileAgentNode> currFileAgentNodes = ControlCenterProxy.getInstance().getFileAgentNodes(parent.getId());
			    Collection<FileAgentNode> prevFileAgentNodes =  fileAgentNodesMap.get(parent.getId());
			    
				boolean nodeChanged = false;			
				// Null and empty are treated alike. If there were no agents before and there are
				// none now, nothing changed and nothing is stored.
				if ((prevFileAgentNodes == null) || (prevFileAgentNodes.size() == 0)) {
					if ((currFileAgentNodes != null) && (!(currFileAgentNodes.size() == 0))) {
						nodeChanged = true;
					} else {							
						return false;
					}
				} else if (currFileAgentNodes != null) {
					nodeChanged = false;
					// A size difference means a change. With equal sizes, each previous agent is
					// matched to a current one by name, and FileAgentNode.equals decides whether
					// it changed. The first missing or unequal agent ends the scan.
					if (prevFileAgentNodes.size() == currFileAgentNodes.size()){
						for (FileAgentNode pNode: prevFileAgentNodes) {
							boolean found = false;
							for (FileAgentNode cNode: currFileAgentNodes) {
								if (pNode.getName().equals(cNode.getName())) {
									found = true;
									nodeChanged = pNode.equals(cNode)? false: true;
									break;
								}
							}
							if (!found)
								nodeChanged = true;
							if (nodeChanged) {
								//non matching node found, no need to iterate further
								break;
							}
						}
					} else {
						nodeChanged = true;
					}
					if (!nodeChanged){
						return false;
					}
				}					
				// The tree is rebuilt before the new collection is stored, so the stored
				// collection always reflects what was last shown.
				addFileAgentNodestotheNodeTree(parent, currFileAgentNodes);
				fileAgentNodesMap.put(parent.getId(), currFileAgentNodes != null ? currFileAgentNodes : new ArrayList<FileAgentNode>());
			}
		} catch (CCException e) {
			logger.error(e);	
			//no need to throw this exception further
		}
		// Reached both after a rebuild and after a CCException, so callers broadcast in either
		// case.
		return true;
	}
	
	public void addFileAgentNodestotheNodeTree(CCNode parent, Collection<FileAgentNode> fileAgentNodes) {
		ArrayList<CCFileAgentNode> l = new ArrayList<CCFileAgentNode>();
		
		if (logger.isDebug()) {
			if (fileAgentNodes == null) {
				logger.debug("CCFileAgent.addFileAgentNodestotheNodeTree() called for "+parent.getId()+" with a collection that is null");
			} else {
				logger.debug("CCFileAgent.addFileAgentNodestotheNodeTree() called for "+parent.getId()+" with a collection of size "+fileAgentNodes.size()+"  nodes="+fileAgentNodes);
			}
		}
		if(fileAgentNodes != null) {
			for (Iterator<FileAgentNode> iter = fileAgentNodes.iterator(); iter.hasNext();) {
				FileAgentNode fileAgentNode = iter.next();
				
				HashMap attribs = new HashMap();
				attribs.put("node", parent.getId());
				attribs.put("id", fileAgentNode.getName());
				CCFileAgentNode ccFileAgentNode = new CCFileAgentNode(null, attribs);
				ccFileAgentNode.setType("fileagent");
				
								
				// We store the last trap time as the message of the file agent node.
				Date lastTrap = fileAgentNode.getLastTrapReceivedTime();
				StringBuffer message = new StringBuffer();
				if (lastTrap != null) {
					message.append(fileAgentNode.getNodeType() + " " + rf.getString("fileAgent.lastMsgReceived"));
					message.append(" " + fileAgentNode.getLastTrapReceivedTime().toString());
				}
				
				ccFileAgentNode.setMessage(message.toString());		
				
				String status = null;
				// Starts as NEVER_CONTACTED, and a null status leaves it that way. A Paused parent
				// only changes the icon. Status codes are matched case-insensitively, and any
				// other code keeps NEVER_CONTACTED.
				ccFileAgentNode.setStatus(STATUS_NEVER_CONTACTED);	
				ccFileAgentNode.setAttribute("iconKey", "icon.fa_node_never_contacted");
					
				status = fileAgentNode.getStatus();
				if (status != null) {
					ccFileAgentNode.setStatus(STATUS_NEVER_CONTACTED);	
					ccFileAgentNode.setAttribute("iconKey", "icon.fa_node_never_contacted");	
					
					if(parent.getStatus().equals("Paused")) {
						ccFileAgentNode.setAttribute("iconKey", "icon.fa_node_paused");
					}
					else if ( (status != null) && ( status.equalsIgnoreCase(ServerComponent.Status.ACTIVE.getCode()) ) ) { 
						ccFileAgentNode.setStatus(CCFileAgentServerHealth.STATUS_UP);
						ccFileAgentNode.setAttribute("iconKey", "icon.fa_node_running");
					} else if ( (status != null) && ( status.equalsIgnoreCase(ServerComponent.Status.DOWN.getCode()) ) ) { 
						ccFileAgentNode.setStatus(CCFileAgentServerHealth.STATUS_DOWN);	
						ccFileAgentNode.setAttribute("iconKey", "icon.fa_node_down");
					} 
				}
				l.add(ccFileAgentNode);
			}
		}

		// now that we've created a list of file agents we put them into the node's current list of children
		// NB: the ordered list for this node stays the same, we just replace its contents with the new data
		CCOrderedList nodes = parent.getNodes();
		// The comparator is set before replaceList, so the new contents are ordered by id.
		nodes.setComparator(new CCFileAgentNodeComparator());
		nodes.replaceList(l);
		
		// The same list instance goes into both the node's children and fileAgentList.
		fileAgentList.replaceList(l);
	}

	/**
     * Method used to refresh this server's lists
     */
	public boolean refreshLists() {
		return createFileAgentOrderedList();
	}

	public void launchFileAgentNodesThread(final CCNode node) {
		Thread thread = new Thread() {
			public void run() {
				long startTime = 0;
				long numMilliSeconds = 0;

				CCOrderedList l = node.getNodes();
				// Polls until the node is no longer Running, an agent appears, or about ten
				// minutes have passed. Each round takes roughly the 10 second wait plus the fetch,
				// so there are at most about 60 attempts.
				while ((node.getStatus().equals("Running")) && (numMilliSeconds < MAX_RETREIVAL_TIME)) {
					startTime = System.currentTimeMillis();
					((CCFileAgentServerHealth) node.getFileAgentServerHealth(false)).createFileAgentOrderedList();
					// The node's children list is filled by addFileAgentNodestotheNodeTree, so a
					// non-empty list means at least one agent was found.
					if (l.getList().size() > 0) {
						node.broadcast(new CCEvent(node, 1));
						break;
					}
					// An interrupted sleep is ignored and polling goes on.
					try {
						Thread.sleep(CCFileAgentServerHealth.WAIT_INTERVAL);
					} catch (Exception e) {
					}
					// Elapsed time is counted per round, fetch included. For example, 60 rounds of
					// 10000 ms reach 600000 and end the loop.
					numMilliSeconds += (System.currentTimeMillis() - startTime);
				}
				if (numMilliSeconds >= MAX_RETREIVAL_TIME) {
					logger.debug("CCFileAgentServerHealth.launchFileAgentNodesThread thread MAX RETRIEVE TIME EXCEEDED!!!!!.  node="+node.getId());
				}
				logger.debug("CCFileAgentServerHealth.launchFileAgentNodesThread thread complete.  node="+node.getId()+"  node.getStatus()="+node.getStatus()+"  numMilliSeconds < MAX_RETREIVAL_TIME = "+(numMilliSeconds < MAX_RETREIVAL_TIME));
			}
		};
		// let's start the thread that gets the file agents only when we know the node is running
		if (!node.getStatus().equals("Running")) {
			// thread is not started
			logger.debug("CCFileAgentServerHealth.launchFileAgentNodesThread() for node "+node.getId()+" whose status is "+node.getStatus()+" so we're initiating getFileAgentServerHealth.refreshLists()");
			((CCFileAgentServerHealth) node.getFileAgentServerHealth(true)).refreshLists();
		} else {
			logger.debug("CCFileAgentServerHealth.launchFileAgentNodesThread() for node "+node.getId()+" whose status is "+node.getStatus()+" so we're launching a the thread");
			// The thread is started only for a Running node. Otherwise a single refresh runs on
			// the caller's thread.
			thread.start();
		}
	}
	
    public CCOrderedList getFileAgentList() {
       return fileAgentList;
    }

	/*
	 * Keeps the file agent nodes ordered by their id.
	 */
	class CCFileAgentNodeComparator implements Comparator<CCFileAgentNode> {
		
		public int compare(CCFileAgentNode node1, CCFileAgentNode node2) {
			// Orders ascending by id using String.compareTo, so "fa10" sorts before "fa2".
			return node1.getId().compareTo(node2.getId());
		}

	}
}

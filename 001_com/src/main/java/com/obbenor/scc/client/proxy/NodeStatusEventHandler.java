/*
 * Applies server-status notifications, each a map of attributes such as messageId, nodeId,
 * nodeType and dateTime, to client-side state. process first handles license list and license push
 * messages. For an admin user on a "CC" node it then maintains the explorer, discovered and
 * registered node lists and the discovery progress attributes; for any other case it refreshes the
 * status of a registered node. A final dispatch looks the message id up in static maps, one per
 * message group, which the constructor fills. Depending on the group, it refreshes high-watermark,
 * node property, adapter, daemon, cluster-node or file-agent views. A shared static map of
 * per-node status retrieval times stops an older notification from triggering another status
 * fetch.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.ceDaemonProcessing.CEDaemonStatus;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.SCCNotification;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Membership in the static id maps is what selects a branch in process; the map values are labels
 * and are never read by the shown code.
 */
public class NodeStatusEventHandler extends AbstractEventHandler {

    // Explorer
    public static final String MSG_EXPUPD_NODE  = "CDIS015E";
    public static final String MSG_EXPDEL_NODE  = "CDIS029E";
    public static final String MSG_NDCOMP_NODE  = "CDIS024E";
    public static final String MSG_NDINIT       = "CDIS031E";
    public static final String MSG_NTCOMP_NODE  = "CDIS026E";
    public static final String MSG_NDSTART      = "CDIS027E";
    public static final String MSG_NDCOMP       = "CDIS028E";
    /**
     * Filled with the seven explorer ids, each mapped to "explorer"; a non-null get selects the
     * explorer switch in process.
     */
    public static HashMap expNodeMsgIds     = new HashMap();

    private static final Logger logger = Logger.Factory.getLogger(NodeStatusEventHandler.class);

    public static final String MSG_SERVER_LICENSE_CREATED = "CLIC020I";
    public static final String MSG_SERVER_LICENSE_DELETED = "CLIC019I";
    /**
     * Holds the two license ids mapped to "serverLicense"; process compares those ids directly
     * rather than consulting this map.
     */
    public static HashMap serverLicenseMsgIds = new HashMap();

    /**
     * The four push ids are in no map; process compares them directly and records the push state
     * as "true"/"false" strings on CCLicensePushStatus.
     */
    public static final String MSG_PUSH_RUNNING   = "CLIC021I";
    public static final String MSG_PUSH_INIT      = "CLIC031I";
    public static final String MSG_PUSH_COMPLETE  = "CLIC027I";
    public static final String MSG_PUSH_PROGRESS  = "CLIC008E";

    // HighWatermark
    public static final String MSG_HW_PROGRESSUPDATED = "CRPT015I";
    public static final String MSG_HW_REPORTCOMPLETE  = "CRPT012I";
    /**
     * A hit here selects the high-watermark branch, which acts only for the user named in the
     * notification.
     */
    public static HashMap hwMsgIds = new HashMap();

    // Node
    public static final String MSG_NODE_CHANGE                  = "CCTR074E";
    public static final String MSG_NODE_UTCCHANGE               = "CCNS031I";
    public static final String MSG_NODE_PAUSED                  = "CCNS022I";
    public static final String MSG_NODE_RESUMED_CKPT            = "CCNS023I";
    public static final String MSG_NODE_RESUMED_NOW             = "CCNS024I";
    public static final String MSG_NODE_SERVICE_STARTED         = "CCNS041I";
    public static final String MSG_NODE_PROPERTIES_UPDATED      = "CCNS026I";
    public static final String MSG_NODE_CHANGED_CLUSTER_EVENT   = "CCNS040I";
    public static HashMap nodeMsgIds            = new HashMap();

    // GIS Adapter
    public static final String MSG_ADAPTER_UP					= "CGIS010I";
    public static final String MSG_ADAPTER_DOWN					= "CGIS011I";
    public static final String MSG_ADAPTER_CHANGED              = "CGIS012I";
    public static final String MSG_ADAPTER_STATUS               = "CCNS045I";
    /**
     * Holds only the adapter up and down ids; the changed and status ids are placed in nodeMsgIds
     * instead.
     */
    public static HashMap adapterMsgIds         = new HashMap();

    // CE Daemon
    public static final String MSG_DAEMON_UP					= "CNCE114I";
    public static final String MSG_DAEMON_DOWN					= "CNCE115I";
    public static final String MSG_DAEMON_CHANGED               = "CNCE116I";
    /**
     * A hit here refreshes one daemon row, chosen by the notification's daemonKey attribute.
     */
    public static HashMap daemonMsgIds         = new HashMap();

	// GIS Cluster Node
    public static final String MSG_CLUSTERNODE_UP				= "CGIS014I";
    public static final String MSG_CLUSTERNODE_DOWN				= "CGIS013I";
    public static final String MSG_CLUSTERNODE_ADDED			= "CGIS018I";
    public static final String MSG_CLUSTERNODE_REMOVED			= "CGIS015I";
    public static final String MSG_CLUSTERNODE_STATUS			= "CCNS046I";
    /**
     * A hit here relaunches the cluster-nodes thread for GIS nodes only.
     */
    public static HashMap gisClusterNodeMsgIds = new HashMap();

    // File Agent Node
    public static final String MSG_FILE_AGENT_NODE_ADDED        = "CCFA001I";
    public static final String MSG_FILE_AGENT_NODE_REMOVED      = "CCFA002I";
    public static final String MSG_FILE_AGENT_NODE_UP           = "CCFA003I";
    public static final String MSG_FILE_AGENT_NODE_DOWN         = "CCFA004I";
    public static final String MSG_FILE_AGENT_NODE_INACTIVE     = "CCFA006I";
    /**
     * Removal, add/up and down/inactive each lead to a different file-agent action in process.
     */
    public static HashMap fileAgentNodeMsgIds = new HashMap();

    // Node Id, Last time status retreived from agent
    private static Map<String, Date> lastTimeNodeStatusRetreivedById = new ConcurrentHashMap<String, Date>();

    /**
     * Every construction re-puts the same keys and values into the shared static maps, so creating
     * a second handler leaves their contents as they were.
     */
    public NodeStatusEventHandler() {
        super("serverStatus");

        // Set up explorer messages
        expNodeMsgIds.put(MSG_EXPDEL_NODE, "explorer");
        expNodeMsgIds.put(MSG_EXPUPD_NODE, "explorer");
        expNodeMsgIds.put(MSG_NDCOMP_NODE, "explorer");
        expNodeMsgIds.put(MSG_NTCOMP_NODE, "explorer");
        expNodeMsgIds.put(MSG_NDINIT, "explorer");
        expNodeMsgIds.put(MSG_NDSTART, "explorer");
        expNodeMsgIds.put(MSG_NDCOMP, "explorer");

        // Set up server license messages
        serverLicenseMsgIds.put(MSG_SERVER_LICENSE_CREATED, "serverLicense");
        serverLicenseMsgIds.put(MSG_SERVER_LICENSE_DELETED, "serverLicense");

        // Set up high watermark messages
        hwMsgIds.put(MSG_HW_PROGRESSUPDATED, "hw");
        hwMsgIds.put(MSG_HW_REPORTCOMPLETE, "hw");

        // Set up node status messages
        nodeMsgIds.put(MSG_NODE_CHANGE, "node");
        nodeMsgIds.put(MSG_NODE_UTCCHANGE, "node");
        // Grouping the adapter changed and status ids with node messages sends them through the
        // node-property branch. For GIS nodes that branch also relaunches the cluster-nodes thread
        // for them.
        nodeMsgIds.put(MSG_ADAPTER_CHANGED, "node");
        nodeMsgIds.put(MSG_ADAPTER_STATUS,"node");
        nodeMsgIds.put(MSG_NODE_PAUSED, "node");
        nodeMsgIds.put(MSG_NODE_RESUMED_CKPT, "node");
        nodeMsgIds.put(MSG_NODE_RESUMED_NOW, "node");
        nodeMsgIds.put(MSG_NODE_PROPERTIES_UPDATED, "node");
        nodeMsgIds.put(MSG_NODE_SERVICE_STARTED, "node");
        nodeMsgIds.put(MSG_NODE_CHANGED_CLUSTER_EVENT, "node");

        // Set up adapter status messages
        adapterMsgIds.put(MSG_ADAPTER_UP,"adapter");
        adapterMsgIds.put(MSG_ADAPTER_DOWN,"adapter");

        // Set up daemon status messages
        daemonMsgIds.put(MSG_DAEMON_UP,"daemon");
        daemonMsgIds.put(MSG_DAEMON_DOWN,"daemon");
        daemonMsgIds.put(MSG_DAEMON_CHANGED,"daemon");

        // Set up GIS cluster status messages
        gisClusterNodeMsgIds.put(MSG_CLUSTERNODE_ADDED,"cluster");
        gisClusterNodeMsgIds.put(MSG_CLUSTERNODE_REMOVED,"cluster");
        gisClusterNodeMsgIds.put(MSG_CLUSTERNODE_UP,"cluster");
        gisClusterNodeMsgIds.put(MSG_CLUSTERNODE_DOWN,"cluster");
        gisClusterNodeMsgIds.put(MSG_CLUSTERNODE_STATUS,"cluster");

        // Set up File Agent node messages
        fileAgentNodeMsgIds.put(MSG_FILE_AGENT_NODE_ADDED,"fileAgent");
        fileAgentNodeMsgIds.put(MSG_FILE_AGENT_NODE_REMOVED,"fileAgent");
        fileAgentNodeMsgIds.put(MSG_FILE_AGENT_NODE_UP,"fileAgent");
        fileAgentNodeMsgIds.put(MSG_FILE_AGENT_NODE_DOWN,"fileAgent");
        fileAgentNodeMsgIds.put(MSG_FILE_AGENT_NODE_INACTIVE,"fileAgent");
    }

    /**
     * Handles one notification in four passes. First license updates, then the early return when
     * no user or role is present, then the admin explorer path or the registered-node path, and
     * last the group dispatch keyed on the message id.
     */
    @Override
    public void process(Map attribs) throws CCException {
        // The asserts only run when assertions are enabled; msgId may legitimately be null, and
        // every branch below tests it before use.
        assert(attribs != null);

        String msgId = (String)attribs.get("messageId");
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        String nodeId = (String)attribs.get("nodeId");
        String nodeType = (String)attribs.get("nodeType");
        assert(nodeId != null && nodeType != null);

        // Licensing messages update the client side license list and push state
        if (msgId != null && !ControlCenterProxy.isBrowserAgent()){
            // Create and delete take the same path: the client list is replaced wholesale from the
            // agent's list, then the "serverLicense" ordered list is told to refresh.
            if (msgId.equals(MSG_SERVER_LICENSE_CREATED) || msgId.equals(MSG_SERVER_LICENSE_DELETED)){
        		CCOrderedListUniqueMap serverLicenseList = cc.getServerLicenseList();
        		serverLicenseList.replaceList(cc.getAgent().getServerLicenseList());
        		CCOrderedListManager.getInstance().updateOrderedList("serverLicense");
        	}else if (msgId.equals(MSG_PUSH_RUNNING)){
    			// Running clears initiated, so at most one of the two flags reads "true" after
    			// this message.
    			CCLicensePushStatus.getInstance().setAttribute("push_running", "true");
    			CCLicensePushStatus.getInstance().setAttribute("push_initiated", "false");
    		}else if (msgId.equals(MSG_PUSH_INIT)){
    			// Initiation sets both flags, so a push is shown as running from the moment it is
    			// initiated.
    			CCLicensePushStatus.getInstance().setAttribute("push_initiated", "true");
    			CCLicensePushStatus.getInstance().setAttribute("push_running", "true");
    		}else if (msgId.equals(MSG_PUSH_COMPLETE)){
    			CCLicensePushStatus.getInstance().setAttribute("push_running", "false");
    			CCLicensePushStatus.getInstance().setAttribute("push_initiated", "false");
    			CCLicensePushStatus.getInstance().setAttribute("push_todo", null);
    			CCLicensePushStatus.getInstance().setAttribute("push_total", null);
    		}else if (msgId.equals(MSG_PUSH_PROGRESS)){
            	// Progress only marks push_progress and ends the initiated phase; push_running is
            	// left as it was.
            	CCLicensePushStatus.getInstance().setAttribute("push_progress", "true");
            	CCLicensePushStatus.getInstance().setAttribute("push_initiated", "false");
            }
        }

        // All later work needs a logged-on user with a role and a node type; the license updates
        // above have already been applied by this point.
        if ( (cc == null) || (cc.getUser() == null) || (cc.getUser().getRole() == null) || (nodeType == null) )
            return;

        // Captured before any agent call and stored as the node's retrieval time, so it never lies
        // after the fetch it records.
        Date currentTime = new Date();
        String notifDateTimeString = (String) attribs.get("dateTime");
        DateFormat df = SCCNotification.getDateFormat();
        Date notifDateTime = null;
        try {
          // If parsing fails, notifDateTime stays null, and the throttle checks below then treat
          // the notification as always needing a fetch.
          notifDateTime = df.parse(notifDateTimeString);
        } catch (ParseException pe) {
          // ignore
        }

        // Admin users see "CC" node events as explorer and discovery updates. A browser agent does
        // nothing in this branch but still reaches the final dispatch.
        if (cc.getUser().isUserAdmin() && nodeType.equals("CC")) {
        	if (!ControlCenterProxy.isBrowserAgent()){
        		// Control center node event
        		if (msgId != null && expNodeMsgIds.get(msgId) != null) {
        			// Explorer, discovered and registered ("my") lists, all keyed by the object id
        			// string carried in the notification.
        			CCOrderedList expList = cc.getExplorerNodeList();
        			CCOrderedList disList = cc.getDiscoveredNodeList();
        			CCOrderedList myList = cc.getMyNodeList();

        			CCNodeObject delNode = null;
        			String objId         = (String)attribs.get("objectId");

        			switch(msgId) {
        				// The node is looked for in the discovered list, then the registered list,
        				// then the explorer list, and is removed only from the first that holds
        				// it.
        				case MSG_EXPDEL_NODE:
        					if (objId != null) {
        						if (disList.get(objId) != null) {
        							delNode = (CCNodeObject)disList.get(objId);
        							disList.remove(delNode);
        						} else if (myList.get(objId) != null) {
        							delNode = (CCNodeObject)myList.get(objId);
        							myList.remove(delNode);
        						} else if (expList.get(objId) != null) {
        							delNode = (CCNodeObject)expList.get(objId);
        							expList.remove(delNode);
        						}
        					}
        					break;

        				// The node is read fresh from the agent by numeric id. A non-numeric
        				// objectId or any agent failure lands in the catch below and is only
        				// logged.
        				case MSG_EXPUPD_NODE:
        					if (objId != null) {
        						try {
        							// Get object from agent to update one just added or updated
        							Object o      = cc.getAgent().getExistingNode(new Long(objId));
        							if (o instanceof Node) {
        								Node node     = (Node)o;
        								// For an explorer node ("E") held in neither other list,
        								// the existing explorer entry is updated in place, and
        								// nothing is added if it is absent. If the node is held in
        								// the registered or discovered list, it moves from that
        								// list into the explorer list as a new object.
        								if (node.getType().equals("E")) {
        									// When can the object already exist in Explorer but was added to discovered or registered list?
        									// Keep a sanity check but it shouldn't be needed.
        									if (disList.get(objId) == null && myList.get(objId) == null) {
        										if (expList.get(objId) != null) {
        											CCObject nodeObj = expList.get(objId);
        											nodeObj.replaceAttributes((new CCNodeObject(node)).getAttributes());
        											nodeObj.changed();
        										}
        									} else if (myList.get(objId) != null) {
        										myList.remove(myList.get(objId));
        										expList.add(new CCNodeObject(node));
        									} else {
        										disList.remove(disList.get(objId));
        										expList.add(new CCNodeObject(node));
        									}
        								} else if (node.getType().equals("D")) {
        									if (disList.get(objId) != null) {
        										CCObject nodeObj = disList.get(objId);
        										nodeObj.replaceAttributes((new CCNodeObject(node)).getAttributes());
        										nodeObj.changed();
        									} else if (myList.get(objId) != null) {
        										CCObject nodeObj = myList.get(objId);
        										nodeObj.replaceAttributes((new CCNodeObject(node)).getAttributes());
        										nodeObj.changed();
        									}
        								}
        							}
        						} catch (Exception e) {
        							// Errors are logged and not rethrown, so the final dispatch
        							// below still runs.
        							logger.error(e);
        						}
        					}
        					break;

        				// Takes effect only while disc_running is "true". That flag is set by
        				// MSG_NDSTART and cleared by MSG_NDCOMP, so late per-node events after
        				// completion are ignored.
        				case MSG_NDCOMP_NODE:
        					// Refresh the discovered nodes table
        					String disrunning = CCDiscoveryStatus.getInstance().getAttribute("disc_running");
        					if (disrunning != null && disrunning.equals("true")) {
        						disList.replaceList((ArrayList)cc.getAgent().getDiscoveredList(false));
        						myList.replaceList((ArrayList)cc.getAgent().getDiscoveredList(true));
        						// Refresh the progress bar
        						Object noToExplore = cc.getAgent().getNumberOfNodesToExplore();
        						Object noExplored  = cc.getAgent().getNumberOfNodesExplored();

        						// The explored count is published only when both counters come
        						// back as Integer; the total is only logged, since disc_notoexp
        						// was set at start.
        						if (noToExplore instanceof Integer && noExplored instanceof Integer) {
        							CCDiscoveryStatus.getInstance().setAttribute("disc_noexp", noExplored.toString());
        							logger.info("Discovery process update: Nodes explored: " + noExplored + " of total: " + noToExplore);
        						}
        					}
        					break;

        				// Gated on disc_initiated, which MSG_NDINIT sets and MSG_NDSTART clears.
        				// Test progress therefore updates only during the testing phase that
        				// precedes exploring.
        				case MSG_NTCOMP_NODE:
        					// Refresh the progress bar
        					String disrunning2 = CCDiscoveryStatus.getInstance().getAttribute("disc_initiated");
        					if (disrunning2 != null && disrunning2.equals("true")) {
        						Object noToTest = cc.getAgent().getNumberOfNodesToTest();
        						Object noTested = cc.getAgent().getNumberOfNodesTested();

        						if (noToTest instanceof Integer && noTested instanceof Integer) {
        							CCDiscoveryStatus.getInstance().setAttribute("disc_notest", noTested.toString());
        							logger.info("Discovery process update: Nodes tested: " + noTested + " of total: " + noToTest);
        						}
        					}
        					break;

        				// Starts the testing phase: the total to test is published and the tested
        				// count is cleared, so the progress bar begins empty.
        				case MSG_NDINIT:
        					CCDiscoveryStatus.getInstance().setAttribute("disc_initiated", "true");
    						Object noToTest = cc.getAgent().getNumberOfNodesToTest();
    						CCDiscoveryStatus.getInstance().setAttribute("disc_nototest", noToTest.toString());
    						CCDiscoveryStatus.getInstance().setAttribute("disc_notest", null);
    						logger.info("Discovery initiated event: Nodes to test: " + noToTest);
        					break;

        				// Ends testing and starts exploring. A typical run is NDINIT, then NTCOMP
        				// updates, then NDSTART, then NDCOMP_NODE updates, then NDCOMP.
        				case MSG_NDSTART:
        					CCDiscoveryStatus.getInstance().setAttribute("disc_initiated", "false");
        					CCDiscoveryStatus.getInstance().setAttribute("disc_running", "true");
    						Object noToExplore = cc.getAgent().getNumberOfNodesToExplore();
    						CCDiscoveryStatus.getInstance().setAttribute("disc_notoexp", noToExplore.toString());
    						CCDiscoveryStatus.getInstance().setAttribute("disc_noexp", null);
    						logger.info("Discovery started event: Nodes to explore: " + noToExplore);
        					break;

        				// The final list refresh is unconditional, unlike the per-node refresh, so
        				// completion always leaves both lists current.
        				case MSG_NDCOMP:
        					disList.replaceList((ArrayList)cc.getAgent().getDiscoveredList(false));
        					myList.replaceList((ArrayList)cc.getAgent().getDiscoveredList(true));
        					CCDiscoveryStatus.getInstance().setAttribute("disc_initiated", "false");
        					CCDiscoveryStatus.getInstance().setAttribute("disc_running", "false");
        					// Turn off the progress bar on the explorer toolbar
        					CCDiscoveryStatus.getInstance().setAttribute("disc_notoexp", null);
        					CCDiscoveryStatus.getInstance().setAttribute("disc_noexp", null);
        					// Turn on the Last Discovery field
        					Object last = cc.getAgent().getLastDiscoveryAttempt();
        					// The last discovery time is shown in the user's date preference
        					// format; a null attempt leaves the previous value untouched.
        					if (last != null)
        						CCDiscoveryStatus.getInstance().setAttribute("disc_last_att", DateTimePreference.formatDatePreference((Date)last));
        					logger.info("Discovery complete event");
        					break;
        			}
        		}
        	}
        } else {
            // Normal node event for registered node
            CCNode node = cc.getNode(nodeType, nodeId);
            // The lookup uses both type and id; an unknown node makes this branch do nothing.
            if (node != null) {
                // A service start reloads the node's properties and then tells the logon manager,
                // keyed by the node key.
                if (msgId != null && msgId.equals(MSG_NODE_SERVICE_STARTED)){
                    cc.loadNodeProperties(node);
                    // update start time for all current users of this node
                    CCLogonManager.getLogonManager().serviceStarted(node.getKey());
                }else if (msgId != null && msgId.equals(MSG_NODE_PROPERTIES_UPDATED)){
                    // Just update the resource properties list
                    cc.loadNodeProperties(node);
                }else{
                    try {
                        // Cluster events may refer to a node not yet known to this client
                        if (msgId != null && msgId.equalsIgnoreCase(MSG_NODE_CHANGED_CLUSTER_EVENT)){
                            if (cc.getNode(nodeId) == null){
                                cc.addNodeIfMissing(nodeId, nodeType);
                            }
                        }
                        
                        Date lastStatusUpdate = lastTimeNodeStatusRetreivedById.get(nodeId);
                        // Fetch only if there is no record, no parsable notification time, or the
                        // last fetch predates the notification. For example, a fetch at 10:00:05
                        // skips a notification stamped 10:00:03 but not one stamped 10:00:07.
                        if (lastStatusUpdate == null || notifDateTime == null || lastStatusUpdate.before(notifDateTime)) {
                          cc.getAgent().setNodeStatus(node);
                          lastTimeNodeStatusRetreivedById.put(nodeId,currentTime); 
                        }
                    } catch (CCException e) {
                        logger.debug("Problem setting Node status", e);
                        // Returning here also skips the final group dispatch for this
                        // notification.
                        return;
                    }
                    // Only the GIS, CE, MQMFT and SSP types start a health retrieval thread; other
                    // types get none.
                    if (node.getType().equals("GIS")){
                        ((CCGISServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
                    }else if (node.getType().equals("CE")){
                        ((CCCEServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
                    }else if (node.getType().equals("MQMFT")){
                        ((CCMQMFTAgentServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
                    }else if (node.getType().equals("SSP")){
                        ((CCSSPEngineServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
                    }
                }
            }
        }

        // The else-if chain means at most one group acts, in this order: high-watermark, node,
        // adapter, daemon, cluster node, file agent.
        if (msgId != null){
			if (hwMsgIds.get(msgId) != null){
				String userId = (String)attribs.get("userId");
				// The comparison ignores case, and a missing userId never matches, so other users'
				// report events are dropped.
				if (cc.getUser().getId().equalsIgnoreCase(userId)){
					HighWatermarkGUIStatus status = HighWatermarkGUIStatus.getInstance();
					// The status object is initialised lazily on the first event this user
					// receives.
					if (status.getM() == null) {
						status.init();
					}
					if (msgId.equals(MSG_HW_PROGRESSUPDATED)){
						status.getHighWatermarkCCObjects();
					}else if (msgId.equals(MSG_HW_REPORTCOMPLETE)){
						// Completion clears the running flag before the objects are reloaded, so
						// the refreshed view already shows the report as finished.
						status.setReportRunning(false);
						status.getHighWatermarkCCObjects();
					}
				}
			}else if (nodeMsgIds.get(msgId) != null){
				if (cc.getNode(nodeId) != null){
                    CCNode node = cc.getNode(nodeId);
                    String key = node.getKey();
                    String type = node.getType();
                    String nodeProps = new String("");
                    try{
                        if (!ControlCenterProxy.isBrowserAgent()){
                            // The browser agent is asked with both key and type; the other client
                            // form passes only the key.
                            nodeProps = cc.getAgent().getNodeProperties(key);
                        }else{
                            nodeProps = cc.getAgent().getNodeProperties(key,type);
                        }
                    }catch(CCException e){
                        logger.debug("Problem getting Node properties", e);
                        // A properties failure returns before any status fetch, matching the
                        // earlier branch.
                        return;
                    }
				    // updates the resource properties list
				    cc.notifyAgent(XMLProcessor.process(nodeProps));
                    // It is possible that the node was registered earlier for the user...
                    node = cc.getNode(nodeId);
                    // need to do extra thing for IN-BROWSER cc
                    node = cc.getNodeByKey(key);
                    // The node is found again by key after the agent is notified, and the same
                    // throttle used above then decides whether to fetch status.
                    if (node != null){
                      Date lastStatusUpdate = lastTimeNodeStatusRetreivedById.get(nodeId);
                      if (lastStatusUpdate == null || notifDateTime == null || lastStatusUpdate.before(notifDateTime)) {
                        cc.getAgent().setNodeStatus(node);
                        lastTimeNodeStatusRetreivedById.put(nodeId,currentTime);
                      }
					  if (node.getType().equals("GIS")){
						  ((CCGISServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
						  // GIS nodes always get a status thread; the cluster-nodes thread starts
						  // only for the node change, cluster change, adapter changed and adapter
						  // status ids.
						  if (msgId.equals(MSG_NODE_CHANGE) || msgId.equals(MSG_NODE_CHANGED_CLUSTER_EVENT) || msgId.equals(MSG_ADAPTER_CHANGED) || msgId.equals(MSG_ADAPTER_STATUS)){
							  ((CCGISServerHealth)node.getServerHealth()).launchClusterNodesThread(node);
						  }
					  }
					}
				}
			}else if (adapterMsgIds.get(msgId) != null){
                String adapterName = (String)attribs.get("adapterName");
                // The adapter name may come under either attribute; with neither, the event is
                // ignored.
                if (adapterName == null) adapterName = (String)attribs.get("SESSION.ADAPTER_NAME");
                if (adapterName != null) {
                    CCNode node = cc.getNode(nodeId);
                    Map adapterStatus = cc.getAdapterStatus(node, adapterName);
                    // The adapter row is refreshed only when the agent returns a status map for
                    // that adapter.
                    if (adapterStatus != null){
                        ((CCGISServerHealth)node.getServerHealth()).refreshAdapterInOrderedList(adapterName, adapterStatus);
                    }
                }
			}else if (daemonMsgIds.get(msgId) != null){
                String daemonKey = (String)attribs.get("daemonKey");
				// A missing daemonKey means no daemon row can be chosen, so nothing is refreshed.
				if (daemonKey != null) {
					CCNode node = cc.getNode(nodeId);
					Map daemonStatus = cc.getDaemonStatus(node);
					if (daemonStatus != null){
						CEDaemonStatus status = (CEDaemonStatus)daemonStatus.get(daemonKey);
						((CCCEServerHealth)node.getServerHealth()).refreshDaemonInOrderedList(status);
					}
				}
			}else if (gisClusterNodeMsgIds.get(msgId) != null){
				CCNode node = cc.getNode(nodeId);
				// The type check also filters out a missing node and non-GIS health objects.
				if (node != null && node.getServerHealth() instanceof CCGISServerHealth) {
					((CCGISServerHealth)node.getServerHealth()).launchClusterNodesThread(node);
				}
			}else if (fileAgentNodeMsgIds.get(msgId) != null){
				CCNode node = cc.getNode(nodeId);
				if (node != null && node.getFileAgentServerHealth() instanceof CCFileAgentServerHealth) {
				    // Removal drops the agent from the ordered list, add or up relaunches the
				    // agent thread, and down or inactive only refreshes the lists.
				    if (msgId.equals(MSG_FILE_AGENT_NODE_REMOVED)){
				        ((CCFileAgentServerHealth)node.getFileAgentServerHealth()).removeFileAgentFromOrderedList(node);
				    } else if (msgId.equals(MSG_FILE_AGENT_NODE_ADDED) || msgId.equals(MSG_FILE_AGENT_NODE_UP)){
				        ((CCFileAgentServerHealth)node.getFileAgentServerHealth()).launchFileAgentNodesThread(node);
				    } else { 
				        ((CCFileAgentServerHealth)node.getFileAgentServerHealth()).refreshLists();
				    }
				}
			}
		}

    }
}

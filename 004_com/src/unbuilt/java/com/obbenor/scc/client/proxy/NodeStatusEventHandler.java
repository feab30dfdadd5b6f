/*
 * Turns "serverStatus" events, given as an attribute map with "messageId", "nodeId" and
 * "nodeType", into updates of the client-side state held by ControlCenterProxy and several status
 * singletons. License and push messages are handled first, and only when the client is not a
 * browser agent. After that, with a user logged in, an admin user receiving a "CC" node event
 * drives the explorer, discovered and my-node lists plus the discovery progress flags; any other
 * event refreshes the named node's status and its completed-process list. Last, the message id is
 * looked up in the static group tables to pick at most one extra refresh: high watermark report,
 * node properties, adapter, daemon, cluster node or file agent.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.ceDaemonProcessing.CEDaemonStatus;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.gui.process.ProcessViewer;
import com.obbenor.scc.common.DateTimePreference;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A class for processing node status events.
 * 
 */
public class NodeStatusEventHandler extends AbstractEventHandler {

  /**
   * Each constant is compared as a whole with the event's "messageId"; the groups below decide
   * which branch of process handles it.
   */
  public static final String MSG_EXPUPD_NODE = "CDIS015E";
  public static final String MSG_EXPDEL_NODE = "CDIS029E";
  public static final String MSG_EXPADD_NODE = "CDIS030E";
  public static final String MSG_NDCOMP_NODE = "CDIS024E";
  public static final String MSG_NDINIT = "CDIS031E";
  public static final String MSG_NTCOMP_NODE = "CDIS026E";
  public static final String MSG_NDSTART = "CDIS027E";
  public static final String MSG_NDCOMP = "CDIS028E";

  public static final String MSG_SERVER_LICENSE_CREATED = "CLIC020I";
  public static final String MSG_SERVER_LICENSE_DELETED = "CLIC019I";

  public static final String MSG_PUSH_RUNNING = "CLIC021I";
  public static final String MSG_PUSH_INIT = "CLIC031I";
  public static final String MSG_PUSH_COMPLETE = "CLIC027I";
  public static final String MSG_PUSH_PROGRESS = "CLIC008E";

  public static final String MSG_HW_PROGRESSUPDATED = "CRPT015I";
  public static final String MSG_HW_REPORTCOMPLETE = "CRPT012I";

  public static final String MSG_NODE_CHANGE = "CCTR074E";
  public static final String MSG_NODE_UTCCHANGE = "CCNS031I";
  public static final String MSG_NODE_PAUSED = "CCNS022I";
  public static final String MSG_NODE_RESUMED_CKPT = "CCNS023I";
  public static final String MSG_NODE_RESUMED_NOW = "CCNS024I";
  public static final String MSG_NODE_SERVICE_STARTED = "CCNS041I";

  public static final String MSG_ADAPTER_UP = "CGIS010I";
  public static final String MSG_ADAPTER_DOWN = "CGIS011I";
  public static final String MSG_ADAPTER_CHANGED = "CGIS012I";

  public static final String MSG_DAEMON_UP = "CNCE114I";
  public static final String MSG_DAEMON_DOWN = "CNCE115I";
  public static final String MSG_DAEMON_CHANGED = "CNCE116I";

  public static final String MSG_CLUSTERNODE_UP = "CGIS014I";
  public static final String MSG_CLUSTERNODE_DOWN = "CGIS013I";
  public static final String MSG_CLUSTERNODE_ADDED = "CGIS018I";
  public static final String MSG_CLUSTERNODE_REMOVED = "CGIS015I";

  public static final String MSG_FILE_AGENT_NODE_ADDED = "CCFA001I";
  public static final String MSG_FILE_AGENT_NODE_REMOVED = "CCFA002I";
  public static final String MSG_FILE_AGENT_NODE_UP = "CCFA003I";
  public static final String MSG_FILE_AGENT_NODE_DOWN = "CCFA004I";
  public static final String MSG_FILE_AGENT_NODE_INACTIVE = "CCFA006I";

  /**
   * Each table maps a message id to a group label; process only checks whether a key is present,
   * so the label values are never read.
   */
  public static HashMap expNodeMsgIds = new HashMap();
  private static final Logger logger = Logger.Factory.getLogger(NodeStatusEventHandler.class);
  public static HashMap serverLicenseMsgIds = new HashMap();
  public static HashMap hwMsgIds = new HashMap();
  public static HashMap nodeMsgIds = new HashMap();
  public static HashMap adapterMsgIds = new HashMap();
  public static HashMap daemonMsgIds = new HashMap();
  public static HashMap gisClusterNodeMsgIds = new HashMap();
  public static HashMap fileAgentNodeMsgIds = new HashMap();
  
  {
    // These static tables are filled by an instance initializer, so they stay empty until a
    // handler has been constructed; later constructions put the same keys again and leave the
    // contents unchanged.
    expNodeMsgIds.put(MSG_EXPDEL_NODE, "explorer");
    expNodeMsgIds.put(MSG_EXPADD_NODE, "explorer");
    expNodeMsgIds.put(MSG_EXPUPD_NODE, "explorer");
    expNodeMsgIds.put(MSG_NDCOMP_NODE, "explorer");
    expNodeMsgIds.put(MSG_NTCOMP_NODE, "explorer");
    expNodeMsgIds.put(MSG_NDINIT, "explorer");
    expNodeMsgIds.put(MSG_NDSTART, "explorer");
    expNodeMsgIds.put(MSG_NDCOMP, "explorer");

    serverLicenseMsgIds.put(MSG_SERVER_LICENSE_CREATED, "serverLicense");
    serverLicenseMsgIds.put(MSG_SERVER_LICENSE_DELETED, "serverLicense");

    hwMsgIds.put(MSG_HW_PROGRESSUPDATED, "hw");
    hwMsgIds.put(MSG_HW_REPORTCOMPLETE, "hw");

    nodeMsgIds.put(MSG_NODE_CHANGE, "node");
    nodeMsgIds.put(MSG_NODE_UTCCHANGE, "node");
    // The adapter-changed id sits in the node group, not in adapterMsgIds, so it triggers a full
    // node property reload rather than a single adapter refresh.
    nodeMsgIds.put(MSG_ADAPTER_CHANGED, "node");
    nodeMsgIds.put(MSG_NODE_PAUSED, "node");
    nodeMsgIds.put(MSG_NODE_RESUMED_CKPT, "node");
    nodeMsgIds.put(MSG_NODE_RESUMED_NOW, "node");

    adapterMsgIds.put(MSG_ADAPTER_UP, "adapter");
    adapterMsgIds.put(MSG_ADAPTER_DOWN, "adapter");

    daemonMsgIds.put(MSG_DAEMON_UP, "daemon");
    daemonMsgIds.put(MSG_DAEMON_DOWN, "daemon");
    daemonMsgIds.put(MSG_DAEMON_CHANGED, "daemon");

    gisClusterNodeMsgIds.put(MSG_CLUSTERNODE_ADDED, "cluster");
    gisClusterNodeMsgIds.put(MSG_CLUSTERNODE_REMOVED, "cluster");
    gisClusterNodeMsgIds.put(MSG_CLUSTERNODE_UP, "cluster");
    gisClusterNodeMsgIds.put(MSG_CLUSTERNODE_DOWN, "cluster");

    fileAgentNodeMsgIds.put(MSG_FILE_AGENT_NODE_ADDED, "fileAgent");
    fileAgentNodeMsgIds.put(MSG_FILE_AGENT_NODE_REMOVED, "fileAgent");
    fileAgentNodeMsgIds.put(MSG_FILE_AGENT_NODE_UP, "fileAgent");
    fileAgentNodeMsgIds.put(MSG_FILE_AGENT_NODE_DOWN, "fileAgent");
    fileAgentNodeMsgIds.put(MSG_FILE_AGENT_NODE_INACTIVE, "fileAgent");

  }

  /**
   * Constructs a nodeStatus handler.
   */
  public NodeStatusEventHandler() {
    super("serverStatus");
  }

  /**
   * Processes a nodeStatus event.
   * 
   * @param attribs
   *            java.util.Map of attributes for the event
   */
  public void process(Map attribs) throws CCException {
    assert attribs != null;

    // A null message id skips every message-specific branch; a non-"CC" node event with no id
    // still refreshes node status at 365.
    String msgId = (String) attribs.get("messageId");

    ControlCenterProxy cc = ControlCenterProxy.getInstance();

    String nodeId = (String) attribs.get("nodeId");
    String nodeType = (String) attribs.get("nodeType");

    assert nodeId != null && nodeType != null;

    // This block runs before the logged-in user check, so license and push messages are handled
    // even when no user is set.
    if (msgId != null && !ControlCenterProxy.isBrowserAgent()) {
      if (msgId.equals(MSG_SERVER_LICENSE_CREATED) || msgId.equals(MSG_SERVER_LICENSE_DELETED)) {
        // The server license list is rebuilt from the agent's current list, then the ordered-list
        // manager is asked to update "serverLicense" so its views pick up the new contents.
        CCOrderedListUniqueMap serverLicenseList = cc.getServerLicenseList();
        serverLicenseList.replaceList((ArrayList) ControlCenterProxy.getAgent().getServerLicenseList());
        CCOrderedListManager.getInstance().updateOrderedList("serverLicense");
      }
      else
      if (msgId.equals(MSG_PUSH_RUNNING)) {
        CCLicensePushStatus.getInstance().setAttribute("push_running", "true");
        CCLicensePushStatus.getInstance().setAttribute("push_initiated", "false");
      }
      else
      if (msgId.equals(MSG_PUSH_INIT)) {
        CCLicensePushStatus.getInstance().setAttribute("push_initiated", "true");
        CCLicensePushStatus.getInstance().setAttribute("push_running", "true");
      }
      else
      if (msgId.equals(MSG_PUSH_COMPLETE)) {
        CCLicensePushStatus.getInstance().setAttribute("push_running", "false");
        CCLicensePushStatus.getInstance().setAttribute("push_initiated", "false");
        CCLicensePushStatus.getInstance().setAttribute("push_todo", null);
        CCLicensePushStatus.getInstance().setAttribute("push_total", null);
      }
      else
      if (msgId.equals(MSG_PUSH_PROGRESS)) {
        CCLicensePushStatus.getInstance().setAttribute("push_progress", "true");
        CCLicensePushStatus.getInstance().setAttribute("push_initiated", "false");
      }
    }
    // Everything below needs a logged-in user and a node type; the first split sends admin users'
    // "CC" events to list and discovery handling and all other events to per-node handling.
    if (cc != null && cc.getUser() != null && nodeType != null) {
      if (cc.getUser().isUserAdmin() && nodeType.equals("CC")) {
        // The explorer and discovery steps, including those from 300 to 343, run only off a
        // browser agent and only for ids in expNodeMsgIds.
        if (!ControlCenterProxy.isBrowserAgent() && msgId != null && expNodeMsgIds.get(msgId) != null) {
          com.obbenor.scc.client.proxy.CCOrderedList expList = cc.getExplorerNodeList();
          CCOrderedList disList = cc.getDiscoveredNodeList();
          CCOrderedList myList = cc.getMyNodeList();
          String objId = (String) attribs.get("objectId");
          // Without an "objectId" only the list edits are skipped; the discovery status steps
          // further down still run.
          if (objId != null) {
            // A deleted node is taken from the first list that holds it, checking discovered, then
            // my, then explorer, so at most one list is changed.
            if (msgId.equals(MSG_EXPDEL_NODE)) {
              CCNodeObject delNode = null;
              if (disList.get(objId) != null) {
                delNode = (CCNodeObject) disList.get(objId);
                disList.remove(delNode);
              } else
              if (myList.get(objId) != null) {
                delNode = (CCNodeObject) myList.get(objId);
                myList.remove(delNode);
              } else
              if (expList.get(objId) != null) {
                delNode = (CCNodeObject) expList.get(objId);
                expList.remove(delNode);
              }

            } else
            if (msgId.equals(MSG_EXPUPD_NODE)) {
              try {
                // objectId is parsed as a Long; a non-numeric id throws here and is logged by the
                // catch at 276, ending this update.
                Object o = ControlCenterProxy.getAgent().getExistingNode(new Long(objId));
                if (o instanceof Node) {
                  Node node = (Node) o;
                  // For an "E" node held in neither the discovered nor the my list, the explorer
                  // copy is refreshed in place; if the my list or discovered list holds it, it is
                  // removed there and a new object is added to the explorer list.
                  if (node.getType().equals("E")) {
                    if (disList.get(objId) == null &&
                        myList.get(objId) == null) {
                      if (expList.get(objId) != null) {
                        CCObject nodeObj = (CCObject) expList.get(objId);
                        nodeObj.replaceAttributes(new CCNodeObject(node).getAttributes());
                        nodeObj.changed();
                      }
                    } else
                    if (myList.get(objId) != null) {
                      myList.remove(myList.get(objId));
                      expList.add(new CCNodeObject(node));
                    } else
                    {
                      disList.remove(disList.get(objId));
                      expList.add(new CCNodeObject(node));
                    }
                  } else
                  if (node.getType().equals("D")) {
                    if (disList.get(objId) != null) {
                      CCObject nodeObj = (CCObject) disList.get(objId);
                      nodeObj.replaceAttributes(new CCNodeObject(node).getAttributes());
                      nodeObj.changed();
                    }
                    else
                    if (myList.get(objId) != null) {
                      CCObject nodeObj = (CCObject) myList.get(objId);
                      nodeObj.replaceAttributes(new CCNodeObject(node).getAttributes());
                      nodeObj.changed();
                    }
                  }
                }
              } catch (Exception e) {
                // Any failure while reading or moving the updated node is logged and the event is
                // otherwise dropped.
                logger.error((e));
              }
            } else
            if (msgId.equals(MSG_EXPADD_NODE))
            {
              // Unlike the update branch this call has no try block, so a bad objectId or agent
              // failure propagates out of process as an exception.
              Object o = ControlCenterProxy.getAgent().getExistingNode(new Long(objId));
              if (o instanceof Node) {
                Node node = (Node) o;
                // Trace: an "E" node already in the explorer list fails this test and then the "D"
                // test, so nothing is added; a "D" node goes to the my list when ignored,
                // otherwise to the discovered list, each only if missing there.
                if (node.getType().equals("E") && expList.get(objId) == null) {
                  expList.add(new CCNodeObject(node));
                } else
                if (node.getType().equals("D")) {
                  if (node.isIgnored()) {
                    if (myList.get(objId) == null)
                      myList.add(new CCNodeObject(node));
                  } else
                  if (disList.get(objId) == null) {
                    disList.add(new CCNodeObject(node));
                  }
                }
              }
            }
          }

          // The tested count is recorded only while "disc_initiated" is "true", that is between an
          // NDINIT and the next NDSTART or NDCOMP event; the instanceof checks also skip null
          // counts.
          if (msgId.equals(MSG_NTCOMP_NODE)) {
            String disrunning = CCDiscoveryStatus.getInstance().getAttribute("disc_initiated");
            if (disrunning != null && disrunning.equals("true")) {
              Object noToTest = ControlCenterProxy.getAgent().getNumberOfNodesToTest();
              Object noTested = ControlCenterProxy.getAgent().getNumberOfNodesTested();
              if (noToTest instanceof Integer && noTested instanceof Integer) {
                CCDiscoveryStatus.getInstance().setAttribute("disc_notest", noTested.toString());
                logger.info("Discovery process update: Nodes tested: " + noTested + " of total: " + noToTest);
              }
            }
          }

          if (msgId.equals(MSG_NDCOMP_NODE)) {
            String disrunning = CCDiscoveryStatus.getInstance().getAttribute("disc_running");
            if (disrunning != null && disrunning.equals("true")) {
              // getDiscoveredList(false) feeds the discovered list and getDiscoveredList(true) the
              // my list, matching the ignored-node rule at 288.
              disList.replaceList((ArrayList) ControlCenterProxy.getAgent().getDiscoveredList(false));
              myList.replaceList((ArrayList) ControlCenterProxy.getAgent().getDiscoveredList(true));
              Object noToExplore = ControlCenterProxy.getAgent().getNumberOfNodesToExplore();
              Object noExplored = ControlCenterProxy.getAgent().getNumberOfNodesExplored();
              if (noToExplore instanceof Integer && noExplored instanceof Integer) {
                CCDiscoveryStatus.getInstance().setAttribute("disc_noexp", noExplored.toString());
                logger.info("Discovery process update: Nodes explored: " + noExplored + " of total: " + noToExplore);
              }
            }
          }

          // Starting the test phase stores the total to test and clears the tested count so
          // progress restarts from nothing.
          if (msgId.equals(MSG_NDINIT)) {
            CCDiscoveryStatus.getInstance().setAttribute("disc_initiated", "true");
            Object noToTest = ControlCenterProxy.getAgent().getNumberOfNodesToTest();
            CCDiscoveryStatus.getInstance().setAttribute("disc_nototest", noToTest.toString());
            CCDiscoveryStatus.getInstance().setAttribute("disc_notest", null);
            logger.info("Discovery initiated event: Nodes to test: " + noToTest);
          }

          // Moving to the explore phase clears the initiated flag, which stops test-count updates
          // at 300, and sets the running flag that explore-count updates at 312 require.
          if (msgId.equals(MSG_NDSTART)) {
            CCDiscoveryStatus.getInstance().setAttribute("disc_initiated", "false");
            CCDiscoveryStatus.getInstance().setAttribute("disc_running", "true");
            Object noToExplore = ControlCenterProxy.getAgent().getNumberOfNodesToExplore();
            CCDiscoveryStatus.getInstance().setAttribute("disc_notoexp", noToExplore.toString());
            CCDiscoveryStatus.getInstance().setAttribute("disc_noexp", null);
            logger.info("Discovery started event: Nodes to explore: " + noToExplore);
          }

          // Completion reloads both lists regardless of the flags, then clears both flags and the
          // explore counts; the last attempt time is cast to Date and formatted only when the
          // agent returns one.
          if (msgId.equals(MSG_NDCOMP)) {
            disList.replaceList((ArrayList) ControlCenterProxy.getAgent().getDiscoveredList(false));
            myList.replaceList((ArrayList) ControlCenterProxy.getAgent().getDiscoveredList(true));
            CCDiscoveryStatus.getInstance().setAttribute("disc_initiated", "false");
            CCDiscoveryStatus.getInstance().setAttribute("disc_running", "false");
            CCDiscoveryStatus.getInstance().setAttribute("disc_notoexp", null);
            CCDiscoveryStatus.getInstance().setAttribute("disc_noexp", null);
            Object last = ControlCenterProxy.getAgent().getLastDiscoveryAttempt();
            if (last != null)
              CCDiscoveryStatus.getInstance().setAttribute("disc_last_att", DateTimePreference.formatDatePreference((Date) last));
            logger.info("Discovery complete event");
          }

        }
      } else {
        // Non-admin users and non-"CC" nodes are handled per node; an unknown type and id pair
        // leaves this branch doing nothing.
        CCNode node = cc.getNode(nodeType, nodeId);
        if (node != null) {
          if (msgId != null && msgId.equals(MSG_NODE_SERVICE_STARTED)) {
            cc.loadNodeProperties(node);
            CCLogonManager.getLogonManager().serviceStarted(node.getKey());
          }

          // Every message except service-started, including a null id, takes this path and
          // refreshes node status.
          if (!(msgId != null && msgId.equals(MSG_NODE_SERVICE_STARTED))) {
            // The old maximum must be read before setNodeStatus runs, since that call can change
            // "maxCompletedProcs"; a stored "_oldMaxCompletedProcs" value wins over the current
            // attribute and must parse as an int.
            String oldCompletedProcsStr = node.getAttribute("_oldMaxCompletedProcs");
            int oldMaxCompletedProcs = 0;

            if (oldCompletedProcsStr != null)
              oldMaxCompletedProcs = Integer.parseInt(oldCompletedProcsStr);
            else
              oldMaxCompletedProcs = node.getIntAttribute("maxCompletedProcs");

            ControlCenterProxy.getAgent().setNodeStatus(node);

            processCompletedProcsList(node, oldMaxCompletedProcs);
            // The casts assume a "GIS" node carries a CCGISServerHealth and a "CE" node a
            // CCCEServerHealth.
            if (node.getType().equals("GIS"))
              ((CCGISServerHealth) node.getServerHealth()).launchStatusRetreivalThread(node);
            else
            if (node.getType().equals("CE"))
              ((CCCEServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
          }
        }
      }
      // The groups are tested in an else-if chain with disjoint keys, so at most one of the
      // following refreshes runs per event.
      if (msgId != null && hwMsgIds.get(msgId) != null) {
        String userId = (String) attribs.get("userId");

        // Only the user named in the event's "userId" is updated, compared ignoring case; a
        // missing userId matches nobody.
        if (cc.getUser().getId().equalsIgnoreCase(userId)) {
          HighWatermarkGUIStatus status = HighWatermarkGUIStatus.getInstance();
          // The watermark status is initialised lazily on its first event for this client.
          if (status.getM() == null) {
            status.init();
          }

          if (msgId.equals(MSG_HW_PROGRESSUPDATED)) {
            status.getHighWatermarkCCObjects();
          } else
          if (msgId.equals(MSG_HW_REPORTCOMPLETE)) {
            status.setReportRunning(false);
            status.getHighWatermarkCCObjects();
          }

        }
      } else
      if (msgId != null && nodeMsgIds.get(msgId) != null && cc.getNode(nodeId) != null) {
        CCNode node1 = cc.getNode(nodeId);
        String key = node1.getKey();
        String type = node1.getType();
        // Browser agents fetch properties by key and type, others by key only; the returned XML is
        // parsed and passed to notifyAgent before the node is looked up again.
        String nodeProps = new String("");
        if (!ControlCenterProxy.isBrowserAgent())
          nodeProps = ControlCenterProxy.getAgent().getNodeProperties(key);
        else
          nodeProps = ControlCenterProxy.getAgent().getNodeProperties(key, type);
        
        cc.notifyAgent(com.obbenor.scc.client.proxy.XMLProcessor.process(nodeProps));

        CCNode node = cc.getNode(nodeId);
        // The node is fetched again by key after the notification, so the following steps act on
        // the object the proxy holds at that point.
        node = cc.getNodeByKey(key);
        if (node != null) {
          ControlCenterProxy.getAgent().setNodeStatus(node);
          if (node.getType().equals("GIS")) {
            ((CCGISServerHealth) node.getServerHealth()).launchStatusRetreivalThread(node);
            // A node-change message on a "GIS" node also relaunches cluster node retrieval besides
            // the status thread.
            if (msgId.equals(MSG_NODE_CHANGE))
              ((CCGISServerHealth) node.getServerHealth()).launchClusterNodesThread(node);
          }

          // A node not yet contacted gets its license cleared instead of being asked for one.
          if (node.hasBeenContacted())
            node.setLicense(ControlCenterProxy.getAgent().getServerLicense(node.getKey()));
          else
            node.setLicense(null);
        }
      }
      else
      if (msgId != null && adapterMsgIds.get(msgId) != null) {
        // The adapter name falls back to "SESSION.ADAPTER_NAME" when "adapterName" is absent;
        // without either, the event is ignored.
        String adapterName = (String) attribs.get("adapterName");
        if (adapterName == null)
          adapterName = (String) attribs.get("SESSION.ADAPTER_NAME");
        if (adapterName != null) {
          CCNode node1 = cc.getNode(nodeId);
          Map adapterStatus = cc.getAdapterStatus(node1, adapterName);
          if (adapterStatus != null)
            ((CCGISServerHealth)node1.getServerHealth()).refreshAdapterInOrderedList(adapterName, adapterStatus);
        }
      }
      else
      if (msgId != null && daemonMsgIds.get(msgId) != null) {
        // The daemon's status is picked from the node's daemon status map by "daemonKey" and
        // handed to the CE health object's ordered-list refresh.
        String daemonKey = (String) attribs.get("daemonKey");
        if (daemonKey != null) {
          CCNode node = cc.getNode(nodeId);
          Map daemonStatus = cc.getDaemonStatus(node);
          if (daemonStatus != null) {
            CEDaemonStatus status = (CEDaemonStatus) daemonStatus.get(daemonKey);
            ((CCCEServerHealth)node.getServerHealth()).refreshDaemonInOrderedList(status);
          }

        }
      }
      else
      if (msgId != null && gisClusterNodeMsgIds.get(msgId) != null) {
        CCNode node = cc.getNode(nodeId);
        // Cluster node retrieval is relaunched only when the node's health object is a
        // CCGISServerHealth.
        if (node != null && (node.getServerHealth() instanceof CCGISServerHealth)) {
          ((CCGISServerHealth)node.getServerHealth()).launchClusterNodesThread(node);
        }
      }
      else
      if (msgId != null && fileAgentNodeMsgIds.get(msgId) != null) {
        CCNode node = cc.getNode(nodeId);
        if (node != null && (node.getFileAgentServerHealth() instanceof CCFileAgentServerHealth)) {
          // A removed file agent is dropped from the list, added or up ones relaunch retrieval,
          // and down or inactive ones only refresh the lists.
          if (msgId.equals(MSG_FILE_AGENT_NODE_REMOVED)) {
            ((CCFileAgentServerHealth)node.getFileAgentServerHealth()).removeFileAgentFromOrderedList(node);
          }
          else
          if (msgId.equals(MSG_FILE_AGENT_NODE_ADDED) || msgId.equals(MSG_FILE_AGENT_NODE_UP)) {
            ((CCFileAgentServerHealth)node.getFileAgentServerHealth()).launchFileAgentNodesThread(node);
          }
          else
          {
            ((CCFileAgentServerHealth)node.getFileAgentServerHealth()).refreshLists();
          }
        }
      }
    }
  }

  /**
   * Reloads a node's completed-process list when its "maxCompletedProcs" differs from the given
   * old value; for example, old 50 and new 50 leave the list alone, while old 50 and new 100 clear
   * it and replay the process-ended events fetched for each of the user's data visibility groups.
   */
  public void processCompletedProcsList(CCNode node, int oldMaxCompletedProcs) {
    if (node != null) {
      int newMaxCompletedProcs = node.getIntAttribute("maxCompletedProcs");

      com.obbenor.scc.client.proxy.CCOrderedList completedProcesses = node.getCompletedProcessList();

      if (newMaxCompletedProcs != oldMaxCompletedProcs) {
        // The list is emptied before any reload; with no visibility groups it simply stays empty.
        completedProcesses.removeAllItems();

        ArrayList events = new ArrayList();

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        String[] dvgs = cc.getUser().getDataVisibilityGroupIds();

        if (dvgs != null) {
          try {
            for(int k=0; k < dvgs.length; k++) {
              events = ControlCenterProxy.getAgent().getNodeEvents(node, ProcessViewer.PROCESS_ENDED_EVENT, 100, dvgs[k]);
              
              // Events are replayed from the last index to the first, each stripped of
              // "event.alert" and tagged "event._oldEvent" = "true" before being passed to
              // notifyAgent.
              for (int j = events.size()-1; j > -1; j--) {
                HashMap attribs = (HashMap)events.get(j);
                attribs.remove("event.alert");
                attribs.put("event._oldEvent", "true");
                cc.notifyAgent(attribs);
              }
            }
          }catch(Exception ex) {
            // One failing group ends the whole reload; events already replayed stay in the list.
            logger.debug("Problem getting node events", ex);
          }
        }

      }

    }

  }

}

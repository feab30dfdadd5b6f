package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.ceDaemonProcessing.CEDaemonStatus;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CCMQMFTAgentServerHealth extends CCServerHealth {
  protected static final Logger logger =
      Logger.Factory.getLogger(CCMQMFTAgentServerHealth.class);

  /**
   * Pause between refreshes of the agent list: 60*1000 = 60000 ms, one minute.
   */
  public static final int WAIT_INTERVAL = 60*1000; // in milliseconds

  private String oldStatus = "";
  private Map oldClusterNodes = null;

  // the first call always counts as a change so the list gets built
  private boolean firstTime = true;

  private boolean threadStarted = false;
  //------------------------------------------------------------------------------------------------------------

  public CCMQMFTAgentServerHealth(CCNode _parent, Map _values) {
    super(_parent, _values);
  }

  /**
   * check the members to track, and on the first call start a thread to track these regularly
   */
  public void launchStatusRetreivalThread(final CCNode node) {
    // Only the first call starts the polling thread. Later calls refresh once, right away, on the
    // caller's thread.
    if (!threadStarted) {
      // the node gets a thread that checks its members' status periodically
      Thread thread = new Thread() {
        public void run() {
          // The loop ends only when its sleep is interrupted. Each pass refreshes and then sleeps,
          // so passes start about every WAIT_INTERVAL plus the time the refresh takes.
          while (true) {
            long startTime = System.currentTimeMillis();
            ((CCMQMFTAgentServerHealth) node.getServerHealth()).refreshLists();
            try {
              Thread.sleep(WAIT_INTERVAL);
            }
            catch (InterruptedException e) {
              return;
            }
          }
        }
      };
      thread.setName("MQMFTAgentHealthChecker_for_" + node.getId());
      thread.setDaemon(true);
      thread.start();
      threadStarted = true;
    }
    else {
      refreshLists();
    }
  }

  public void refreshLists() {
    createAgentOrderedList();
  }

  //------------------------------------------------------------------------------------------------------------

  /**
   * compare the old cluster node list to the new one to check for changes in composition or status
   * @param cNodes a map of the current nodes
   * @return TRUE if something has changed, FALSE if not
   */
  private boolean isDifferent(Map cNodes, String parentStatus) {
    // Every path that returns true saves the new map and status first. The next call then compares
    // against what was last shown.
    if (firstTime) {
      firstTime = false;
      saveStatus(cNodes, parentStatus);
      return true;
    }
    if (!oldStatus.equals(parentStatus)) {
      saveStatus(cNodes, parentStatus);
      return true;
    }
    // Sizes are compared first. With equal sizes, if every new key is among the old keys, the key
    // sets match and only the statuses are left to compare.
    if (oldClusterNodes.size() != cNodes.size()) {
      saveStatus(cNodes, parentStatus);
      return true;
    }
    Set ks = cNodes.keySet();
    Set ksO = oldClusterNodes.keySet();
    for (Object k : ks) {
      if (!ksO.contains(k)) {
        saveStatus(cNodes, parentStatus);
        return true;
      }
    }
    for (Object k : ks) {
      String st = (String) cNodes.get(k);
      String stO = (String) oldClusterNodes.get(k);
      if (st == null ? stO != null : !st.equals(stO)) {
        saveStatus(cNodes, parentStatus);
        return true;
      }
    }
    return false;
  }

  private void saveStatus(Map cNodes, String parentStatus) {
    oldClusterNodes = cNodes;
    oldStatus = parentStatus;
  }

  /**
   * Synchronized so that the polling thread and direct refreshLists calls do not run the
   * comparison and the list replacement at the same time.
   */
  public synchronized void createAgentOrderedList() {
    try {
      // So this is where we call the command that finds the names and initial statuses of the nodes.
      // list of {name, status} pairs
      Map clusterNodes = null;
      try {
        clusterNodes = ControlCenterProxy.getInstance().getListMQMFTAgentsStatusMap(parent);
      }
      catch (Exception e) {
        // A failed lookup counts as no agents. If agents were listed before, the sizes differ and
        // the list is emptied.
        clusterNodes = new HashMap();
      }
      if (clusterNodes != null) {
        // The parent status is part of the comparison because it also picks the icons. A change in
        // it alone rebuilds the list.
        boolean dif = isDifferent(clusterNodes, parent.getStatus());
        if (dif) {
          ArrayList l = new ArrayList();
          Set keys = clusterNodes.keySet();
          Iterator iter = keys.iterator();
          while (iter.hasNext()) {
            String name = (String) iter.next();
            CCObject node = new CCObject(null, new HashMap());
            node.setType("mqmftagent");
            node.setAttribute("node", parent.getId());
            node.setId(name);
            String status = (String) clusterNodes.get(name);
            node.setStatus(status);
            // Icons are chosen in this order: paused parent, then any parent not "Running", then
            // the agent status. Example: an agent "STARTED" under a "Stopped" parent shows as not
            // contacted.
            if (parent.getStatus().equals("Paused"))
              node.setAttribute("iconKey", "icon.fa_node_paused");
            else if (!parent.getStatus().equals("Running")) {
              node.setAttribute("iconKey", "icon.gis_cluster_node_not_contacted");
            }
            else if ((status != null) && status.equalsIgnoreCase("STARTED"))
              node.setAttribute("iconKey", "icon.gis_cluster_node_up");
            else if ((status != null) && status.equalsIgnoreCase("*UNKNOWN"))
              node.setAttribute("iconKey", "icon.gis_cluster_node_not_contacted");
            else {
              // Any other status, including null, shows as down, and the status is replaced with
              // "false".
              node.setAttribute("iconKey", "icon.gis_cluster_node_down");
              node.setStatus("false");
            }
            l.add(node);
          }
          CCOrderedList nodes = parent.getNodes();
          nodes.setComparator(compareById);
          nodes.replaceList(l);
          nodes.changed();
          parent.changed();
        }
      }
    }
    catch (Exception e) {
      // Failures are logged and not rethrown, so an error cannot end the polling thread.
      logger.error(e);
    }
  }
  //------------------------------------------------------------------------------------------------------------

  public CCObject createAgentCCObject(CEDaemonStatus daemon) {
    Map daemonProps = objectToMap(daemon);
    CCObject obj = new CCObject(parent, daemonProps);
    obj.setId(daemon.getKey());
    obj.setType("mqmftagent");
    obj.setAttribute("nodeAlias", parent.getId());
    return obj;
  }

  /** Convert a simple bean/object into a map of attributes.
   * Every property with a "get" or "is" method is read and stored under the property name.
   * 
   * @param obj Any object to convert; null gives an empty map
   * @return The attributes
   */
  public static Map objectToMap(Object obj) {
    Map attributes = new HashMap(); // return value
    if (null != obj) {
      try {
        BeanInfo bean = Introspector.getBeanInfo(obj.getClass());
        PropertyDescriptor[] properties = bean.getPropertyDescriptors();
        MethodDescriptor[] methods = bean.getMethodDescriptors();
        Method method = null;
        for (int i = 0; i < properties.length; i++) {
          for (int j = 0; j < methods.length; j++) {
            // The first method named "get" or "is" plus the property name, ignoring case, is used.
            if (methods[j].getName().equalsIgnoreCase("get" + properties[i].getName())) {
              method = methods[j].getMethod();
              break;
            }
            else if (methods[j].getName().equalsIgnoreCase("is" + properties[i].getName())) {
              method = methods[j].getMethod();
              break;
            }
          } // for j
          try {
            if (null != method) {
              // The getter is called with no arguments. If it throws, only that property is
              // skipped.
              attributes.put(properties[i].getName(), method.invoke(obj, (Object[])null));
            }
          }
          catch (Exception e) {
            logger.error("Exception while converting object to Map", e);
          }
          // Reset so that a property with no accessor does not reuse the previous property's
          // method.
          method = null;
        }
      }
      catch (Exception ex) {
        logger.error("Exception while converting object to Map1", ex);
      }
    }
    attributes.remove("class"); // comes from getClass and is not a real attribute
    attributes.remove("ccName");
    attributes.remove("node");

    return attributes;
  } // objectToMap
} // class

/*
 * Client proxy for an alert event, built from the event's attribute map. On construction and on
 * each setAttributes, it finds its node and the active and completed processes for its process
 * key, and registers itself with them. An unhandled alert with no known node is tallied instead in
 * the proxy's per-severity count map, and counted records that it must be taken off again. An
 * alert is handled when "_alertDeleted" is "Y". cleanUp must run when an alert is dropped so its
 * node, processes and tally are released.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;

import java.util.Map;

public class CCAlert extends CCObject {

  private String id;
  private String slaInstanceId;
  private String sourceEventTime;
  private boolean isHandled;
  private boolean hasComments = false;
  // True while this alert is counted in the severity tally, so cleanUp takes it off once.
  private boolean counted = false;
  private String severity;
  private String eventName;  
  private String dvg;  

  private static final Logger logger = Logger.Factory.getLogger(CCObject.class); 

  public static final CCAlert[] EMPTY_ALERT_ARRAY = new CCAlert[0]; 

  /**
   * Set by processNodes and the process lookup; each alert is added to these and must be removed
   * from them before they are reassigned.
   */
  CCNode node;
  CCProcess process;
  CCProcess completedProcess;
  /**
   * Cached by getProcessCommandKey on first use and never reset, so later attribute changes do not
   * alter it.
   */
  String processCommandKey = null; 
  
   
  ControlCenterProxy cc = ControlCenterProxy.getInstance();
  
  /**
   * Null until getAlertIconName builds it; setAttributes rebuilds it eagerly.
   */
  String iconName = null;
  
 
  public CCAlert(Map attributes) {
    super(null, attributes);
    id = getAttribute("eventId");
    slaInstanceId = getAttribute("slcInstanceId");
    sourceEventTime = getAttribute("sourceEventTime");
    severity = getAttribute("alert");
    eventName = getAttribute("_eventName");
    // The icon name is built from eventName, so suppressed SLC alerts reuse the SLC icons; isSla
    // still reads the raw attribute.
    if (eventName.equalsIgnoreCase("SLCsuppressed")){
    	eventName = "SLC";
    }
    
    dvg = getAttribute("dvg");
    String s = getAttribute("_alertDeleted");
    if (s != null && s.equalsIgnoreCase("Y")) {
      isHandled = true;
    }
    else {
      isHandled = false;
    }
    // True only when hasComment equals "true", ignoring case; a missing attribute gives false.
    hasComments = Boolean.toString(Boolean.TRUE.booleanValue()).equalsIgnoreCase(getAttribute("hasComment"));
    prefix = "event";
    setType("AL");
    // Must follow the isHandled assignment, because handled alerts are neither attached to a node
    // nor counted.
    processNodes();
    process = null;
    String processId = getAttribute("processId");
    String processKey = CCProcess.createProcessKey(this.attributes);
    // Processes are looked up only with a known node and a processId. The key is derived from the
    // whole attribute map, and the alert is registered with both the active and the completed
    // process when they exist.
    if (node != null && processId !=null) {
      process = node.getActiveProcess(processKey);
      if (process != null)
      {
        if (logger.isDebug()) logger.debug("Adding active process '" + processKey + "' to alert. alertId=" + getId());
    	  process.addAlert(this);
      }
      completedProcess = node.getCompletedProcess(processKey);
      if (completedProcess != null)
      {
        if (logger.isDebug()) logger.debug("Adding completed process '" + processKey + "' to alert. alertId=" + getId());
        completedProcess.addAlert(this);
      }
    }
  }
  /**
   * An unhandled alert whose nodeId names a known node is attached to that node. Its nodeType is
   * corrected to the node's real type, except for "GIS" nodes, and it returns without counting.
   * Any other unhandled alert raises its severity's count. A missing or zero count, such as
   * "Major" at 0, becomes 1 and broadcasts a proxy-wide OBJECT_CHANGED. A count of 3 becomes 4
   * silently.
   */
  protected void processNodes() {
    // check that we have a node to associate with this alert,
    // or if this alert is part of a group
    String nodeType = getAttribute("nodeType");
    String nodeId = getAttribute("nodeId");
    // associate the alert with it's node
    if ( !isHandled && nodeType != null && nodeId != null ) {
      node = cc.getNode(nodeId);
      if (node != null) {
        String nt = node.getType();
        if ( (nodeType == null || nodeType.trim().length() == 0 || 
            !nodeType.equals(nt)) && !nt.equals("GIS") ) {
          setAttribute("nodeType", nt);
        }
        node.addAlert(this);
        return;
      }
    }
    if ( !isHandled) {
      counted = true;
      Map<String, Integer> map= cc.getAlertSevCountMap();        
      String s = getSeverity();
      if (map.containsKey(s)) {
        if (map.get(s) == null || map.get(s).intValue() == 0) {
          map.put(s, 1);
          cc.broadcast(new CCEvent(cc, CCEvent.OBJECT_CHANGED, null)); // first alert of this severity
        }
        else {
          int v = map.get(s).intValue();
          v++;
          map.put(s, v);
        }
      }
      else {
        map.put(s, 1);
        cc.broadcast(new CCEvent(cc, CCEvent.OBJECT_CHANGED, null)); // first alert of this severity
      }
    }

  }

  public void removeProcess(CCProcess process) {
    this.process = null;
  }

  public String getId() {
    return id;
  }
  public String getDvg() {
    return dvg;
  }
  public String getSLAInstanceId() {
    return slaInstanceId;
  }
  public String getSourceEventTime() {
    return sourceEventTime;
  }
  /**
   * A non-blank groupId wins, then slcId, then ""; the result is never null.
   */
  public String getSlaGroupId() {
    String groupId = getAttribute("groupId");
    if (groupId != null && groupId.trim().length() > 0) {
      return groupId;
    }
    String slaGroupId = getAttribute("slcId");
    if (slaGroupId == null) {
      slaGroupId = "";
    }
    return slaGroupId;
  }
  
  /**
   * Keeps the text before the first dot, so "G1.step2" gives "G1". An id with no dot, or one
   * starting with a dot, is returned whole.
   */
  public String getSlaGroupShortId() {
    String groupId = getSlaGroupId();
    int endIndex = groupId.indexOf('.');
    if (endIndex > 0) {
      groupId = groupId.substring(0, endIndex);
    }
    return groupId;
  }

  public boolean isSla() {
    String eventName = getAttribute("_eventName");
    return eventName.equalsIgnoreCase("SLC")|| eventName.equalsIgnoreCase("SLCsuppressed");
  }
  
  /**
   * Searches for the short group id among SLA groups, then wildcard groups, then workflow SLC
   * groups. A milestone alert then also tries the second dot-separated segment, so "WF1.M2.x"
   * tries "M2". With no second dot, as in "WF1.M2", endIndex is -1 and the full id is tried.
   */
  public boolean alertSlaExists() {
    String gid = getSlaGroupId();
    if (gid != null) {
      int endIndex = gid.indexOf('.');
      if (endIndex > 0) {
        gid = gid.substring(0, endIndex);
      }
      CCObject group = cc.getSlaGroup(gid);
      if (group == null) {
        group = cc.getSlaWildCardGroup(gid);
      }
      if (group == null) {
        group = cc.getWorkflowSlcGroup(gid);
        if (group == null && isMilestoneAlert()) {
          gid = getSlaGroupId();
          int startIndex = gid.indexOf('.');
          endIndex = gid.indexOf('.', startIndex + 1);
          if (endIndex > 0) {
            gid = gid.substring(startIndex + 1, endIndex);
          }
          group = cc.getWorkflowSlcGroup(gid);
        }
      }
      return group != null;
    }
    return false;
  }

  public String getSeverity() {
    return severity;
  }
  
  /**
   * Built once and cached. For example, severity "Critical", event "SLC" and a handled alert give
   * "Critical_SLC_check". The indexOf test keeps "_check" from being appended twice.
   */
  public String getAlertIconName() {
    if (iconName == null) {
      iconName = getSeverity() + "_" + eventName;
      if (isHandled) {
        iconName += "_check";
      }
      if ((isHandled || hasComments) && iconName.indexOf("check") == -1) {
        iconName += "_check";
      }
    }
    return iconName;
  }

  public void setId(String id) {
    assert id != null;
    setAttribute("eventId", id);
    this.id = id;
  }

  public String getEventType() {
    return getAttribute("eventType");
  }
  
  public String getEventTypeName() {
    return getAttribute("_eventName");
  }

  /**returns the alert's short text*/
  public String getMessage() {
    return getAttribute("shortText");
  }

  public CCNode getNode() {
    if (node == null) {
      String nodeId = getAttribute("nodeId");
      if (nodeId != null) {
        node = cc.getNode(nodeId);
      }
    }
    return node;
  }
  
  /**
   * Resolves the node lazily, as getNode does, and returns "" when no node is known.
   */
  public String getNodeKey() {
    if (node == null) {
      String nodeId = getAttribute("nodeId");
      if (nodeId != null) {
        node = cc.getNode(nodeId);
      }
    }
    if (node != null) {
      return node.getKey();
    }
    return "";
  }
  
  public CCProcess getProcess() {
    return process;
  }
  
  /**
   * Unlike alertSlaExists, this looks up the full group id rather than the short one, and skips
   * workflow groups.
   */
  public CCObject getSlaGroup() {
    String slaGroupId = getSlaGroupId();
    if (slaGroupId.equals("")) {
      return null;
    }
    CCObject slaGroup = cc.getSlaGroup(slaGroupId);
    if (slaGroup == null) {
      slaGroup = cc.getSlaWildCardGroup(slaGroupId);
    }
    return slaGroup;
  }

  public void setProcess(CCProcess process) {
    this.process = process;
  }

  public void setCompletedProcess(CCProcess process) {
    this.completedProcess = process;
  }
  
  /**
   * Before replacing attributes, a node-less unhandled alert is taken off its old severity count,
   * which never drops below zero and does not broadcast here. Fields are then re-read and the
   * alert is detached from its old node and processes. Running processNodes again re-attaches or
   * re-counts it under its possibly new severity. A missing "alert" keeps the previous severity.
   */
  public void setAttributes(Map attribs) {
    String cursev=(String) attribs.get("alert");
    if (node==null && !isHandled) {
      counted = false;
      Map<String, Integer> map= cc.getAlertSevCountMap();        
      String sv = getSeverity();
      if (map.containsKey(sv)) {
        if (map.get(sv) != null && map.get(sv).intValue() > 0) {
          int v = map.get(sv).intValue();
          v--;
          map.put(sv, v);
        }
      }   
    }
    super.setAttributes(attribs);
    id = getAttribute("eventId");
    slaInstanceId = getAttribute("slcInstanceId");
    sourceEventTime = getAttribute("sourceEventTime");
    String newseverity = getAttribute("alert");
    if (newseverity != null) {
      severity = newseverity;
    }
    eventName = getAttribute("_eventName");
    if (eventName.equalsIgnoreCase("SLCsuppressed")){
      	eventName = "SLC";
    }
    String s = getAttribute("_alertDeleted");
    if (s != null && s.trim().length() > 0 && s.equalsIgnoreCase("Y")) {
      isHandled = true;
    }
    else {
      isHandled=false;
    }

    if (node != null)
      node.removeAlert(this);
    if (process != null)
      process.removeAlert(this);
    if (completedProcess != null)
      completedProcess.removeAlert(this);


    // Cleared so processNodes looks the node up afresh instead of reusing the one the alert was
    // just removed from.
    node = null;
    processNodes();
    process = null;
    String processId = getAttribute("processId");
    String processKey = CCProcess.createProcessKey(attributes);
    if (node != null && processId !=null) {
      process = node.getActiveProcess(processKey);
      if (process != null)
        process.addAlert(this);
      completedProcess = node.getCompletedProcess(processKey);
      if (completedProcess != null)
        completedProcess.addAlert(this);
    }

    iconName = getSeverity() + "_" + eventName;
    if ((isHandled || hasComments) && iconName.indexOf("check") == -1) {
      iconName += "_check";
    }

    broadcast( new CCEvent(this, CCEvent.OBJECT_CHANGED) );
  }
  /**
   * Computed from the attributes on first call and then returned unchanged.
   */
  public String getProcessCommandKey() {
    if (processCommandKey != null) return processCommandKey;
    processCommandKey =CCProcess.createProcessKey(attributes);     
    return processCommandKey;
  }

  /**
   * Detaches from node and processes. An alert counted without a node also decrements its severity
   * count, once, and broadcasts when the count reaches zero.
   */
  public void cleanUp(boolean addAlert) {
    if (node != null)
      node.removeAlert(this);
    if (process != null)
      process.removeAlert(this);
    if (completedProcess != null)
      completedProcess.removeAlert(this);
    if (node == null && counted) {
      counted = false;
      Map<String, Integer> map= cc.getAlertSevCountMap();        
      String s = getSeverity();
      // The count never drops below zero. For example, 1 becomes 0 and broadcasts, while 2 becomes
      // 1 silently.
      if (map.containsKey(s) && map.get(s) != null && map.get(s).intValue() > 0) {
        int v = map.get(s).intValue();
        v--;
        map.put(s, v);
        if (v==0){
          cc.broadcast(new CCEvent(cc, CCEvent.OBJECT_CHANGED, null));
        } 
      }
    }
  }

  public boolean isWorkflowOrMilestoneAlert() {
    String activityType = getAttribute("activityType");
    if (isMilestoneAlert() || isWorkflowAlert()) {
      return true;
    }
    return false;
  }

  public boolean isMilestoneAlert() {
    String eventType = getAttribute("activityType");
    if (eventType != null && eventType.equals("M")) {
      return true;
    }
    return false;
  }

  public boolean isWorkflowAlert() {
    String eventType = getAttribute("activityType");
    if (eventType != null && eventType.equals("WF")) {
      return true;
    }
    return false;
  }

  public boolean isHandled() {
    return isHandled;
  }

  /**
   * Changes only the flag and the cached icon; node attachment and severity counts are left as
   * they are.
   */
  public void setHandled(boolean isHandled) {
    this.isHandled = isHandled;
    if (isHandled && iconName != null && iconName.indexOf("check") == -1) {
      iconName += "_check";
    }
  }

  public boolean hasComments() {
    return hasComments;
  }

  public void setHasComments(boolean hasComments) {
    this.hasComments = hasComments;
    if (hasComments && iconName != null && iconName.indexOf("check") == -1) {
      iconName += "_check";
    }
  }

  /** creates dummy process for filtering purposes
   */
  public CCProcess getProcessForFilter() {
    assert attributes != null;
    String nodeType =(String) attributes.get("nodeType");
    String nodeId =  (String) attributes.get("nodeId");
    String processId = (String) attributes.get("processId");
    if (processId == null) processId = (String) attributes.get("id");
    String processName = (String) attributes.get("processName");
    String remoteNode = (String) attributes.get("remoteNode");
    if (nodeType == null || nodeId == null || processId == null || getNode()==null) {
      return null; 
    }
    CCProcess proc =  new CCProcess(getNode(), CCProcess.createProcessKey(attributes)); 
    proc.setAttribute("processName",processName);
    proc.setAttribute("processId",processId);
    proc.setAttribute("nodeId",nodeId);
    return proc; 
  }
}

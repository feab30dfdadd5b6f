/*
 * Client-side facade over an engine connection. It keeps static session state that every instance
 * shares: the agent, the logged-on user, an event recorder and a cache of engine objects grouped
 * into ordered lists keyed by prefix. Most getters look up one of those cached lists and, when
 * quickLogon is set, first have the cache manager fill any list that is not yet initialized.
 * Alert, SNMP and node-property requests go to the agent. Nodes are held both as children and in
 * serversMap, and addChild and removeChild keep the two in step while also updating the groups and
 * typed groups that refer to them.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.logging.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class ControlCenterProxy extends CCObject {

  static private final Logger logger =
       Logger.Factory.getLogger(ControlCenterProxy.class);

  /**
   * Static, so every proxy instance shares one agent reference. The alert, event-match and
   * node-property methods call it directly, while the user, logoff and SNMP methods go through
   * getAgent().
   */
  private static IControlCenterAgent ccAgent = null;
  /**
   * Ordered lists of cached engine objects, keyed by prefix.
   */
  protected static HashMap orderedLists = new HashMap();
  /**
   * Session user shared across instances. setUser, updateUserReConnect and changePassword set it,
   * and logoff clears it; logoffWithUser leaves it in place.
   */
  private static CCUser ccUser;
  private static String recordFilename;
  /**
   * When non-null, both logoff variants save it to recordFilename before asking the agent to log
   * off.
   */
  private static EventRecorder recorder;

  /**
   * Only stored and returned here. changePassword sends the user's "password" attribute instead of
   * this field.
   */
  private String password;
  /**
   * Last SNMP string returned by the agent. If a later reply has a null first element, the
   * previous value is kept and returned again.
   */
  private String snmp;

  /**
   * Starts empty, and getNodeTypes returns this same array rather than a copy.
   */
  protected String[] nodeTypes = new String[0];

  /**
   * Typed groups: addNode adds a node to the typed group for its type, and removeChild removes it
   * from every one of them.
   */
  protected CCOrderedList typedGroups = new CCOrderedList("TG");

  /**
   * Built with a bound of 50, and cleared only by logoffWithUser after a successful agent logoff.
   */
  protected Map alert0Map = new BoundedMap(50);

  private static CCMetadataFieldMap metadataFieldMap;
  private static CCServerMetadataFieldMap serverMetadataFieldMap;
  /**
   * Node id to node. It mirrors the children added through addChild, and removeChild relies on it
   * alone to decide whether a node exists.
   */
  private Map serversMap = new HashMap();

  /**
   * When true, list getters call loadObjects first, so a list that is null or not yet initialized
   * is fetched from the engine. When false, they return whatever is already cached.
   */
  public static boolean quickLogon = false;

  /**
   * Play a set of events.
   *
   * @param events the ArrayList of events to play
   *
   * @throws CCException if there is an exception.
   */
  public void playEvents(ArrayList events) throws CCException {
    // A null list is a no-op.
    if (events == null) {
      return;
    }

    HashMap event = null;
    // Each element can be a ready HashMap, an XML String that is parsed, or a CCObject whose XML
    // string is parsed. Any other type, or a parse that yields null, is skipped. For example,
    // [xmlString, map, Integer] notifies the agent twice.
    for (int i = 0; i < events.size(); i++) {
      // Resetting on every pass stops a skipped element from re-sending the previous element's
      // event.
      event = null;
      Object object = events.get(i);
      if (object instanceof HashMap) {
        event = (HashMap)object;
      }
      else if (object instanceof String) {
        event = XMLProcessor.process((String)object);
      }
      else if (object instanceof CCObject) {   // lets get the XML and process....
        event = XMLProcessor.process(((CCObject)object).getXMLString());
      }

      if (event != null) {
        this.notifyAgent(event);
      }
    }
  }

  /**
   * Override parent method in order to manage node map
   */
  @Override
  public synchronized boolean removeChild(CCObject child) {
    // Only checked when assertions are enabled. The CCNode casts in the group loops depend on it.
    assert (child instanceof CCNode);
    // Existence is decided by serversMap and the node id, not by the children list.
    boolean canRemove = serversMap.containsKey(child.getId());
    if (canRemove) {
      serversMap.remove(child.getId());
      logger.info("removeChild() deleting node.  key=" + child.getKey());
      // also remove child from groups.
      CCGroup[] groups = getGroups();
      for (int i = 0; i < groups.length; i++) {
        CCGroup group = groups[i];
        group.removeNode((CCNode)child);
      }
      for (int i = 0; i < typedGroups.getChildren().size(); i++) {
        // typedGroups is read by index, and its size is re-read on every pass.
        CCGroup group = (CCGroup)typedGroups.get(i);
        group.removeNode((CCNode)child);
      }

      // The remove event (type 3) is broadcast only if the parent removal succeeds. The return
      // value still reflects serversMap membership alone.
      if (super.removeChild(child)) {
        broadcast(new CCEvent(this, 3, child));
      }

    }
    else {
      // Nothing is changed, and false is returned.
      logger.error("removeChild() failed to delete node because it didn't exist. key=" + child.getKey());
    }

    return canRemove;
  }

  /**
   * Resends the user's XML and registers the engine listener again. ccUser is replaced only if
   * both agent calls succeed.
   */
  public void updateUserReConnect(CCUser user) throws CCCommunicationException,
                                                      CCLogonException,
                                                      CCException {
    //register again the listeners
    getAgent().updateUser(user.getXMLString());
    getAgent().addEngineListener();
    ccUser = user;
  }

  public void changePassword(CCUser user) throws CCCommunicationException, CCLogonException, CCException {

    // ccUser is updated only after the agent accepts the new password, so a failure leaves the
    // cached user unchanged.
    getAgent().changePassword(user.getAttribute("password"));

    ccUser = user;
  }

  /**
   * Logoff from the engine.
   */
  public void logoff() {
    try {
      logger.debug("ControlCenterProxy: Logging off.");
      // The user is cleared before saving and logging off, so it is gone even if either of those
      // steps throws. Any exception is logged and swallowed.
      ccUser = null;
      if (recorder != null) {
        recorder.save(recordFilename);
      }
      getAgent().logoff();
    }
    catch (Exception ex) {
      logger.error(ex);
    }
  }

  /**
   * Unlike logoff, this leaves ccUser set. Any exception is caught and discarded, so if the save
   * or the logoff throws, alert0Map is not cleared and the caller sees nothing.
   */
  public void logoffWithUser() throws Exception {
    try {
      logger.debug("ControlCenterProxy: Logging off.");
      if (recorder != null) {
        recorder.save(recordFilename);
      }

      getAgent().logoff();
      alert0Map.clear();

    }
    catch (Exception e) {
    }
  }

  public CCUser getUser() {
    return ccUser;
  }

  public void setUser(CCUser user) {
    ccUser = user;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getPassword() {
    return password;
  }

  public void setLicenseError(String msg){
    // Stored as the "_licenseMessage" attribute on this object, which is the same key
    // getLicenseError reads.
    setAttribute("_licenseMessage", msg);
  }

  public String getLicenseError(){
    return getAttribute("_licenseMessage");
  }

  /**
   * Asks the cache manager to fill the list from the engine only when the list is null or not yet
   * initialized. A null list is passed on to the manager as is.
   */
  private void loadObjects(String prefix, CCOrderedList list) {
    if (list == null || list.isInit() == false) {
      CCObjectCacheManager.getManager().getObjectsFromEngineWithBlock(prefix, list);
    }
  }

  /**
   * Same check, but passes data visibility group ids on so the engine fetch can be limited to
   * them.
   */
  private void loadObjects(String prefix, CCOrderedList list, String[] dvgs) {
    if (list == null || list.isInit() == false) {
      CCObjectCacheManager.getManager().getObjectsFromEngineWithBlock(prefix, list, dvgs);
    }
  }

  /**
   * Generic lookup by prefix. It returns null for an unknown prefix, and under quickLogon that
   * null is still handed to loadObjects.
   */
  public CCOrderedList getCCList(String prefix) {
    CCOrderedList list = (CCOrderedList)orderedLists.get(prefix);
    if (quickLogon) {
      loadObjects(prefix, list);
    }

    return list;
  }

  /**
   * Goes through getActionsList, so the quickLogon load applies before the lookup by name.
   */
  public CCAction getAction(String actionName) {
    assert (actionName != null);
    return (CCAction)getActionsList().get(actionName);
  }

  public CCOrderedList getActionsList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("action");
    assert (list != null);
    if (quickLogon) {
      loadObjects("action", list);
    }

    return list;
  }

  public CCAlert getAlert(String alertId) {
    assert (alertId != null);
    return (CCAlert)getAlertsList().get(alertId);
  }

  /**
   * The alert, handled-alert and completed-process lists have no quickLogon load; they are read
   * from the cache only.
   */
  public CCOrderedListWithLimit getAlertsList() {
    CCOrderedListWithLimit list = (CCOrderedListWithLimit)orderedLists.get("event");
    assert (list != null);
    return list;
  }

  public CCOrderedListWithLimit getHandledAlertsList() {
    CCOrderedListWithLimit list = (CCOrderedListWithLimit)orderedLists.get("handledevent");
    assert (list != null);
    return list;
  }

  public CCOrderedListWithLimit getCompletedProcessList() {
    CCOrderedListWithLimit list = (CCOrderedListWithLimit)orderedLists.get("process");
    assert (list != null);
    return list;
  }

  public void deleteAlert(String eventId, String description) throws CCException {
    ccAgent.deleteAlert(eventId, description);
  }

  public void deleteBatchAlerts(String[] eventIds, String dvg, String description) throws CCException {
    ccAgent.deleteBatchAlerts(eventIds, dvg, description);
  }

  public void deleteBatchAlerts(String[] eventIds, String dvg, String description, String userId) throws CCException {
    ccAgent.deleteBatchAlerts(eventIds, dvg, description, userId);
  }

  /**
   * Sends the single id as a one-element batch to the agent's deleteBatchAlerts, together with dvg
   * and description.
   */
  public void updateAlertComments(String eventId, String dvg, String description) throws CCException {
    ccAgent.deleteBatchAlerts(new String[] {eventId}, dvg, description);
  }

  public CCSlaCalendar getSlaCalendar(String id) {
    CCOrderedList list = getSlaCalendarsList();
    return (CCSlaCalendar)list.get(id);
  }

  /**
   * Ids come back in the same order as getSlaCalendars.
   */
  public String[] getSlaCalendarIds() {
    CCSlaCalendar[] calendars = getSlaCalendars();
    String[] ids = new String[calendars.length];
    for (int i = 0; i < calendars.length; i++) {
      ids[i] = calendars[i].getId();
    }

    return ids;
  }

  public CCSlaCalendar[] getSlaCalendars() {
    CCObject[] objects = getSlaCalendarsList().getObjectArray();
    CCSlaCalendar[] calendars = new CCSlaCalendar[objects.length];
    // System.arraycopy throws ArrayStoreException if any cached object is not a CCSlaCalendar.
    System.arraycopy(objects, 0, calendars, 0, calendars.length);
    return calendars;
  }

  public CCOrderedList getSlaCalendarsList() {
    // Created empty on first use and never loaded under quickLogon.
    CCOrderedList list = (CCOrderedList)orderedLists.get("slaCalendar");

    if (list == null) {
      list = new CCOrderedList("slaCalendar");
      orderedLists.put("slaCalendar", list);
    }

    return list;
  }

  public Properties getEventMatchProperties(Locale locale) {
    try {
      // Every exception, checked or not, is wrapped in a RuntimeException, so callers need not
      // declare CCException.
      return ccAgent.getEventMatchProperties(locale);
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Gets a Group object from the groups map.
   *
   * @param groupId Id for fetching the CCGroup
   *
   * @return CCGroup
   */
  public CCGroup getGroup(String groupId) {
    assert (groupId != null);
    return (CCGroup)getGroupsList().get(groupId);
  }

  /**
   * Gets the groups list
   *
   * @return CCOrderedList
   */
  public CCOrderedList getGroupsList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("group");
    if (list == null) {
      list = new CCOrderedList("group");
      orderedLists.put("group", list);
    }
    return list;
  }

  public void setGroupList(ArrayList groups) {
    // Unlike getGroupsList, this does not create the entry. If no "group" list exists yet, list is
    // null and replaceList throws NullPointerException.
    CCOrderedList list = (CCOrderedList)orderedLists.get("group");
    list.replaceList(groups);
  }

  /**
   * Get all the groups.
   *
   * @return array of CCGroup objects
   */
  public CCGroup[] getGroups() {
    CCObject[] objects = getGroupsList().getObjectArray();
    CCGroup[] groups = new CCGroup[objects.length];
    System.arraycopy(objects, 0, groups, 0, groups.length);
    return groups;
  }

  public CCGroup[] getGroups(String roleId) {
    // An unknown role gives an empty array, and an unrestricted role gives all groups. A
    // restricted role gives its group ids resolved in role order, skipping ids with no cached
    // group: ids [a, b, c] with b missing yield [a, c].
    CCRole role = getRole(roleId);

    if (role == null) {
      return new CCGroup[0];
    }

    if (role.isRestricted() == false) {
      return getGroups();
    }
    else {
      ArrayList l = new ArrayList();
      String groupIds[] = role.getGroupIds();

      for (int i = 0; i < groupIds.length; i++) {
        CCGroup grp = getGroup(groupIds[i]);
        if (grp != null) {
          l.add(grp);
        }
      }

      // Passing the typed empty array makes toArray return a CCGroup[] of the right size.
      return (CCGroup[])l.toArray(CCGroup.EMPTY_GROUP_ARRAY);
    }
  }

  @Override
  public String[] getGroupIds() {
    // Returns every cached group id, with no role filtering.
    CCGroup[] groups = getGroups();
    String[] ids = new String[groups.length];
    for (int i = 0; i < groups.length; i++) {
      CCGroup group = groups[i];
      ids[i] = group.getId();
    }
    return ids;
  }

  /**
   * delete a group from group list
   */
  public void deleteGroup(String groupId) {
    getGroupsList().remove(getGroup(groupId));
  }

  /**
   * gets a role
   */
  public CCRole getRole(String roleId) {
    assert (roleId != null);
    return (CCRole)getRolesList().get(roleId);
  }

  public CCOrderedList getRolesList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("role");
    assert (list != null);
    return list;
  }

  public CCRule getRule(String ruleName) {
    assert (ruleName != null);
    return (CCRule)getRulesList().get(ruleName);
  }

  public CCOrderedList getRulesList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("rule");
    assert (list != null);
    // Under quickLogon, this needs a logged-on user with a role, because that role's data
    // visibility group ids limit the load.
    if (quickLogon) {
      CCUser u = getUser();
      String dvgs[] = u.getRole().getDataVisibilityGroupIds();
      loadObjects("rule", list, dvgs);
    }

    return list;
  }

  public CCRuleSchedule getRuleSchedule(String ruleScheduleID) {
    assert (ruleScheduleID != null);
    return (CCRuleSchedule)getRuleSchedulesList().get(ruleScheduleID);
  }

  public CCOrderedList getRuleSchedulesList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("ruleSchedule");
    assert (list != null);
    if (quickLogon) {
      loadObjects("ruleSchedule", list);
    }

    return list;
  }

  public CCDvg getDvg(String dvgName) {
    assert (dvgName != null);
    return (CCDvg)getDvgsList().get(dvgName);
  }

  public CCOrderedList getDvgsList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("dataVisibilityGroup");
    assert (list != null);
    if (quickLogon) {
      loadObjects("dataVisibilityGroup", list);
    }

    return list;
  }

  public CCDvg[] getDvgs() {
    CCObject[] objects = getDvgsList().getObjectArray();
    CCDvg[] dvgs = new CCDvg[objects.length];
    System.arraycopy(objects, 0, dvgs, 0, dvgs.length);
    return dvgs;
  }

  public CCDvg[] getDvgs(String roleId) {
    // Same pattern as getGroups(String), but driven by isDvgRestricted and the role's dvg ids:
    // unknown role gives empty, unrestricted gives all, restricted gives the ids that resolve.
    CCRole role = getRole(roleId);

    if (role == null) {
      return new CCDvg[0];
    }

    if (role.isDvgRestricted() == false) {
      return getDvgs();
    }
    else {
      ArrayList l = new ArrayList();
      String dvgIds[] = role.getDvgIds();

      for (int i = 0; i < dvgIds.length; i++) {
        CCDvg dvg = getDvg(dvgIds[i]);
        if (dvg != null) {
          l.add(dvg);
        }
      }

      return (CCDvg[])l.toArray(CCDvg.EMPTY_DVG_ARRAY);
    }
  }

  @Override
  public String[] getDvgIds() {
    CCDvg[] dvgs = getDvgs();
    String[] ids = new String[dvgs.length];
    for (int i = 0; i < dvgs.length; i++) {
      CCDvg dvg = dvgs[i];
      ids[i] = dvg.getId();
    }
    return ids;
  }

  public CCSlaGroup getSlaGroup(String slaGroupName) {
    return (CCSlaGroup)getSlaGroupsList().get(slaGroupName);
  }

  public CCOrderedList getSlaGroupsList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("slaGroup");

    assert (list != null);
    // Like getRulesList, the quickLogon load is limited to the current user's role data visibility
    // groups, so a user must be set.
    if (quickLogon) {
      CCUser u = getUser();
      String dvgs[] = u.getRole().getDataVisibilityGroupIds();
      loadObjects("slaGroup", list, dvgs);
    }

    return list;
  }

  public CCSlaWildCardGroup getSlaWildCardGroup(String slaWildCardGroupName) {
    return (CCSlaWildCardGroup)getSlaWildCardGroupsList().get(slaWildCardGroupName);
  }

  public CCOrderedList getSlaWildCardGroupsList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("slaWCGroup");

    assert (list != null);
    if (quickLogon) {
      CCUser u = getUser();
      String dvgs[] = u.getRole().getDataVisibilityGroupIds();
      loadObjects("slaWCGroup", list, dvgs);
    }

    return list;
  }

  public CCOrderedList getFireOnceMessageList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("fireOnceMessage");
    assert (list != null);
    if (quickLogon) {
      loadObjects("fireOnceMessage", list);
    }

    return list;
  }

  public CCOrderedList getJeopardyMessageList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("jeopardyMessage");
    assert (list != null);
    if (quickLogon) {
      loadObjects("jeopardyMessage", list);
    }

    return list;
  }

  public CCOrderedList getCompletedActivitiesList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("completedActivities");
    assert (list != null);
    return list;
  }

  public CCMetadataFieldMap getMetadataFieldMap() {
    return metadataFieldMap;
  }

  public CCServerMetadataFieldMap getServerMetadataFieldMap() {
    return serverMetadataFieldMap;
  }

  public CCMetadataAction getMetadataAction(String actionName) {
    assert (actionName != null);
    return (CCMetadataAction)getMetadataActionsList().get(actionName);
  }

  public CCOrderedList getMetadataActionsList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("metadataAction");
    assert (list != null);
    if (quickLogon) {
      loadObjects("metadataAction", list);
    }

    return list;
  }

  /**
   * Get a metadata rule.
   *
   * @param ruleName Name of the metadata rule to get.
   *
   * @return the metadata rule, or null if no rule of that name exists.
   */
  public CCMetadataRule getMetadataRule(String ruleName) {
    assert (ruleName != null);
    return (CCMetadataRule)getMetadataRulesList().get(ruleName);
  }

  public CCOrderedList getMetadataRulesList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("metadataRule");
    assert (list != null);
    if (quickLogon) {
      loadObjects("metadataRule", list);
    }

    return list;
  }

  public CCOrderedList getMessageListsList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("messageList");
    assert (list != null);
    if (quickLogon) {
      loadObjects("messageList", list);
    }

    return list;
  }

  public CCMessageList[] getMessageLists() {
    CCObject[] objects = getMessageListsList().getObjectArray();
    CCMessageList[] messageLists = new CCMessageList[objects.length];
    System.arraycopy(objects, 0, messageLists, 0, messageLists.length);
    return messageLists;
  }

  public String[] getMessageListIds() {
    CCMessageList[] messageLists = getMessageLists();
    String[] ids = new String[messageLists.length];
    for (int i = 0; i < messageLists.length; i++) {
      ids[i] = messageLists[i].getId();
    }

    return ids;
  }

  public CCMessageList getMessageList(String messageListID) {
    assert (messageListID != null);
    return (CCMessageList)getMessageListsList().get(messageListID);
  }

  /**
   * Get the collection of report objects.
   *
   * @return the collection of report objects.
   */
  public CCOrderedList getReportsList() {

    CCOrderedList list = (CCOrderedList)orderedLists.get("report");
    assert (list != null);
    if (quickLogon) {
      loadObjects("report", list);
    }

    return list;
  }

  /**
   * Get the report object for the given id.
   *
   * @param reportId id for the report
   */
  public CCReportObject getReport(String reportId) {

    CCOrderedList list = getReportsList();
    return (CCReportObject)list.get(reportId);
  }

  public CCOrderedList getEmailList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("emailList");
    if (list == null) {
      list = new CCOrderedList("emailList");
      orderedLists.put("emailList", list);
    }

    if (quickLogon) {
      loadObjects("emailList", list);
    }

    return list;
  }

  public CCEmailList getEmailList(String id) {
    return (CCEmailList)getEmailList().get(id);
  }

  public CCSlaSchedule getSlaSchedule(String slaScheduleName) {
    return (CCSlaSchedule)getSlaSchedulesList().get(slaScheduleName);
  }

  public CCOrderedList getSlaSchedulesList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("slaSchedule");
    assert (list != null);
    if (quickLogon) {
      loadObjects("slaSchedule", list);
    }
    return list;
  }

  /**
   * Reads the same "slaWCGroup" entry as getSlaWildCardGroupsList, but its quickLogon load passes
   * no data visibility group ids.
   */
  public CCOrderedList getSlaWildCardGroups() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("slaWCGroup");
    assert (list != null);
    if (quickLogon) {
      loadObjects("slaWCGroup", list);
    }

    return list;
  }

  /**
   * Created empty on first use, then loaded under quickLogon like the asserted lists.
   */
  public CCOrderedList getReportSchedulesList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("reportSchedule");
    if (list == null) {
      list = new CCOrderedList("reportSchedule");
      orderedLists.put("reportSchedule", list);
    }

    if (quickLogon) {
      loadObjects("reportSchedule", list);
    }

    return list;

  }

  public CCReportSchedule getReportSchedule(String reportScheduleName) {
    return (CCReportSchedule)getReportSchedulesList().get(reportScheduleName);
  }

  public CCOrderedList getScheduledReportList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("scheduledReportGroup");
    if (list == null) {
      list = new CCOrderedList("scheduledReportGroup");
      orderedLists.put("scheduledReportGroup", list);
    }

    if (quickLogon) {
      loadObjects("scheduledReportGroup", list);
    }

    return list;

  }

  public String getSNMPString() throws CCException {
    // The trap list is fetched before the agent call. The reply must hold at least two elements
    // when non-null: element 0 is the SNMP string, and element 1 replaces the cached trap entries.
    CCOrderedList trapList = getTrapList();
    ArrayList snmpContents = getAgent().getSNMPService();
    if (snmpContents != null) {
      if (snmpContents.get(0) != null) {
        snmp = (String)snmpContents.get(0);
      }
      if (snmpContents.get(1) != null) {
        trapList.replaceList((ArrayList)snmpContents.get(1));
      }
    }

    return snmp;
  }

  public CCOrderedList getTrapList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("trapEntry");
    assert (list != null);
    return list;
  }

  public CCOrderedList getTrapListClone() {
    // Builds a separate list whose elements are the clone() results of each cached CCTrap, so the
    // cached list object itself is not handed out.
    CCOrderedList list = new CCOrderedList("trapEntry");
    ArrayList currentTraps = ((CCOrderedList)orderedLists.get("trapEntry")).getChildren();
    ArrayList currentTrapsClone = new ArrayList();
    for (int i = 0; i < currentTraps.size(); i++) {
      currentTrapsClone.add(((CCTrap)currentTraps.get(i)).clone());
    }
    list.replaceList(currentTrapsClone);

    return list;
  }

  /**
   * Gets the user from the list of users
   *
   * @param userName for fetching user
   */
  public CCUser getUser(String userName) {
    assert (userName != null);
    // Looks in the cached "user" list by name. This is separate from the static session user
    // returned by getUser().
    CCOrderedList list = (CCOrderedList)orderedLists.get("user");
    assert (list != null);
    return (CCUser)list.get(userName);
  }

  public CCOrderedList getUsers() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("user");
    assert (list != null);
    return list;
  }

  public String[] getNodeTypes() {
    return nodeTypes;
  }

  /**
   * update node properties
   *
   * @param node node to update
   */
  public void updateNodeProperties(CCNode node) {

    try {
      String props;
      // A browser agent is queried with (key, type) and any other agent with (type, id). The
      // argument order differs between the two calls.
      if (ccAgent instanceof ControlCenterBrowserAgent) {
        props = ccAgent.getNodeProperties(node.getKey(), node.getType());
      }
      else {
        props = ccAgent.getNodeProperties(node.getType(), node.getId());
      }

      // Empty or null properties leave the attributes untouched. Status, license and watermark are
      // still refreshed.
      if (props != null && props.length() > 0) {
        HashMap attribs = XMLProcessor.process(props);
        String prefix = XMLProcessor.getPrefix(attribs);

        // The prefix read from the parsed map is stripped from every key before the node's change
        // applies the data.
        HashMap data = XMLProcessor.removePrefix(prefix, attribs);
        node.change(data);
      }
      ccAgent.setNodeStatus(node);

      node.setLicense(ccAgent.getServerLicense(node.getKey()));
      node.setWatermark(ccAgent.getProcessHighWaterMark(node.getKey()));
    }
    catch (CCException ccex) {
    }
  }

  /**
   * Override parent method in order to manage node map
   */
  @Override
  protected void addChild(CCObject child) {

    super.addChild(child);
    // Keyed by id, so a later child with the same id replaces the earlier map entry.
    serversMap.put(child.getId(), child);
  }

  /**
   * Add a Node.
   *
   * @param node the CCNode to add.
   */
  public void addNode(CCNode node) {
    // The existence check and the add run under getLock(), so two threads cannot both add a node
    // with the same key.
    synchronized (getLock()) {
      assert (node != null);
      // Nodes are matched by key here, while serversMap and removeChild use the id.
      if (getNodeByKey(node.getKey()) == null) {
        try {
          // Same property fetch as updateNodeProperties. In addition, the license match is set up
          // and the node is added before being joined to its typed group and broadcast as an add
          // event (type 2).
          String props = new String("");
          if (ccAgent instanceof ControlCenterBrowserAgent) {
            props = ccAgent.getNodeProperties(node.getKey(), node.getType());
          }
          else {
            props = ccAgent.getNodeProperties(node.getType(), node.getId());
          }
          if (props != null && props.length() > 0) {
            HashMap attribs = XMLProcessor.process(props);
            String prefix = XMLProcessor.getPrefix(attribs);

            HashMap data = XMLProcessor.removePrefix(prefix, attribs);
            node.change(data);
          }

          ccAgent.setNodeStatus(node);
          node.setLicense(ccAgent.getServerLicense(node.getKey()));
          node.setWatermark(ccAgent.getProcessHighWaterMark(node.getKey()));
          node.setupLicenseMatch();
          addChild(node);

          CCGroup typedGroup = getTypedGroup(node.getType());
          if (typedGroup != null && node != null) {
            typedGroup.addNode(node);
          }
          broadcast(new CCEvent(this, 2, node));
        }
        catch (Throwable ex) {
          ex.printStackTrace();
          logger.error("Could not load node properties from addNode");
        }
      }
      else { // Node exists, reset all attributes
        // This applies the passed-in node's attributes to the node already stored under that key.
        ((CCNode)getNodeByKey(node.getKey())).change(node.getAttributes());
      }
    }
  }

}

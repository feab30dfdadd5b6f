/*
 * Client-side agent that turns calls for groups, roles, users, alerts and rules into JMX MBean
 * invocations and turns the returned XML strings into client objects. User and group calls go to
 * accessMBean, and alert and rule calls go to the rule-service ObjectName looked up in
 * publisherObjectNames. Both go through invokeMBeanMethod from CommonAgent. List results are
 * parsed with CCOrderedList.createObject, validated and gathered into ArrayLists. Group lists then
 * have their nested server groups linked in. Alert lists are fetched once per data visibility
 * group, split into single events, filtered by dvg, server and alert level, and merged so that
 * repeated events update an existing CCAlert instead of adding a second one.
 */
package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.SlcEventComparator;
import com.obbenor.scc.sdk.ccapi.Rule;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class ControlCenterAgent extends CommonAgent implements com.obbenor.scc.client.proxy.IControlCenterAgent,
    NotificationListener, Constants, Serializable {

  /**
   * Class logger for general agent messages; per-event alert tracing goes to eventLogger instead.
   */
  private static final Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class );
  private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");
  
    
   /**
    * Rule-service calls read their ObjectName from this map under the key
    * "System:Name=RuleService,Type=Rule"; if that key is absent, get yields null and that null is
    * what gets passed to the invoke call.
    */
   private HashMap publisherObjectNames = new HashMap();
   
   protected ArrayList groups = new ArrayList(); 
   

   private ControlCenterProxy cc = null;

    /**
     * The user associated with this agent.
     */
    private CCUser user = null;
    
    /**
     * Orders two SLC event attribute maps; used only through compareSLCAlerts, which inverts its
     * sign.
     */
    SlcEventComparator slcEventComparator = new SlcEventComparator();

    /**
     * Wraps a primitive long in a Long so deleteAlert can pass it inside an Object[] while
     * declaring the parameter as long; being a non-static inner class, it needs an enclosing agent
     * instance.
     */
    public class LongParamMarker {

      Long value ;

      public LongParamMarker(long aValue) {
        value = new Long(aValue);
      }

      public Long getLong() {
        return value;
      }
    } 

    /**
     * Fetches the server groups for the given role id as XML, keeps only CCGroup results except
     * the console-redirect group, validates each, and then links nested subgroups. A null result
     * from the MBean gives an empty list.
     */
    public ArrayList getGroupList(String userId) throws CCException {
        ArrayList list = new ArrayList();
        ArrayList groupList = (ArrayList) invokeMBeanMethod(accessMBean, "getServerGroupsForRole", userId);
        if (groupList == null) {
            groupList = new ArrayList();
        }
        for (int i = 0; i < groupList.size(); i++) {
            String xml = (String) groupList.get(i);
            CCObject object = CCOrderedList.createObject("group", xml);
            if (object != null) {
                if (object instanceof CCGroup) {
                    CCGroup group = (CCGroup) object;
                    // The id compare ignores case, so any casing of this id is left out of the
                    // result.
                    if (!group.getId().equalsIgnoreCase("ZZZZJAVA_CONSOLE_REDIRECT")) {
                        group.validate();
                        list.add(group);
                    }
                } else {
                    logger.error("ControlCenterAgent: Invalid XML type during group processing. class'"
                            + object.getClass() + "'");
                }
            }
        }

        // Takes a snapshot array first because getSubGroups can append newly fetched groups to
        // list; only the top-level groups get a getSubGroups call from here, and fetched groups
        // are handled by the recursion inside getSubGroups.
        CCGroup[] grps = (CCGroup[]) ((ArrayList) list).toArray(CCGroup.EMPTY_GROUP_ARRAY);
        for (int i = 0; i < grps.length; i++) {
            getSubGroups(grps[i], list);
        }
        return list;
    }

    /**
     * Attaches each group named in the serverGroups/serverGroup attribute of group, reusing an
     * instance already in all when its id matches. Otherwise it fetches the group with getGroup,
     * appends it to all, and recurses into it. A group that is already in all is attached but not
     * recursed into, so a chain is only followed through newly fetched groups.
     */
    protected void getSubGroups(CCGroup group, ArrayList all) {
        // The id map is rebuilt on every call, including recursive ones, so it reflects groups
        // appended to all by earlier steps.
        HashMap groupsMap = new HashMap();
        Iterator iter = all.iterator();
        while (iter.hasNext()) {
            CCGroup e = (CCGroup) iter.next();
            groupsMap.put(e.getId(), e);
        }

        try {
            String[] grps = CCObject.getAttributeArray(group.getAttributes(), "serverGroups", "serverGroup");
            for (int j = 0; j < grps.length; j++) {
                CCGroup subGroup = (CCGroup) groupsMap.get(grps[j]);
                if (subGroup != null) {
                    group.addGroup(subGroup);
                } else {
                    // Example: if group A lists "B" and "C" and only B is in all, B is attached
                    // directly, while C is fetched, appended to all, attached to A and then
                    // scanned for its own subgroups.
                    subGroup = getGroup(grps[j]);
                    if (subGroup != null) {
                        if ((CCGroup) groupsMap.get(grps[j]) == null) {
                            all.add(subGroup);
                        }
                        group.addGroup(subGroup);
                        getSubGroups(subGroup, all);
                    }
                }
            }
        } catch (CCException e) {
            // A CCException here is only printed; subgroups attached before the failure stay on
            // group and the caller still gets the list.
            e.printStackTrace();
        }

    }

    /**
     * Refuses the update with a CCException until every node service reports started, so the MBean
     * is never called early.
     */
    public void updateGroup(String xml) throws CCException {

        if (!isAllNodeServicesStarted())
            throw CCException.create("Please wait until all the node services have started");

        invokeMBeanMethod(accessMBean, "updateServerGroup", xml);

    }

    /**
     * Sends the user XML to createUser after re-encoding it through UTF-8 bytes. If the encoding
     * step throws, the error is logged, the MBean is not called and null is returned. A null MBean
     * result also gives null.
     */
    public String createUser(String userInput) throws CCException {

        Object o = null;
        try {
            o = invokeMBeanMethod(accessMBean, "createUser", (new String(userInput.getBytes("UTF-8"), "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            logger.error(e);
        }

        if (o != null) {
            return o.toString();
        }
        return null;
    }

    public String createRole(String role) throws CCException {
        Object o = invokeMBeanMethod(accessMBean, "createRole", role);
        if (o != null) {
            return o.toString();
        }
        return null;
    }

    public String updateRole(String role) throws CCException {
        Object o = invokeMBeanMethod(accessMBean, "updateRole", role);
        if (o != null) {
            return o.toString();
        }
        return null;
    }

    public void deleteRole(String role) throws CCException {
        invokeMBeanMethod(accessMBean, "deleteRole", role);
    }

    public void updateUser(String xml) throws CCException {
        invokeMBeanMethod(accessMBean, "updateUser", xml);
    }

    /**
     * After the password update succeeds, an UNAUTHORIZED event with no source is broadcast. If
     * the MBean call throws, no event is sent.
     */
    public void changePassword(String userXML) throws CCException {
        assert userXML != null;

        invokeMBeanMethod(accessMBean, "updateUserPassword", userXML);
        broadcast(new CCEvent(null, CCEvent.UNAUTHORIZED));
    }

    public void deleteUser(String xml) throws CCException {
        invokeMBeanMethod(accessMBean, "deleteUser", xml);
    }

    /**
     * Same parse and validate pattern as getGroupList, for roles; non-role objects are logged and
     * skipped, and a null MBean result gives an empty list.
     */
    public ArrayList getRoleList() throws CCException {
        ArrayList list = new ArrayList();
        ArrayList userList = (ArrayList) invokeMBeanMethod(accessMBean, "getRoleList");
        if (userList == null) {
            userList = new ArrayList();
        }
        for (int i = 0; i < userList.size(); i++) {
            String xml = (String) userList.get(i);
            CCObject object = CCOrderedList.createObject("role", xml);
            if (object != null) {
                if (object instanceof CCRole) {
                    CCRole user = (CCRole) object;
                    user.validate();
                    list.add(user);
                } else {
                    logger.error("ControlCenterAgent: Invalid XML type during role processing. class'"
                            + object.getClass() + "'");
                }
            }
        }
        return list;
    }

    /**
     * Retrieves up to the given number of active or handled alerts visible to the given user.
     * @throws CCException
     */
    public ArrayList getAlertsList(int count, boolean handled, String userId) throws CCException {
       CCUser usr = ControlCenterProxy.getInstance().getUser(userId);
       ArrayList list = getAlertsList(count, handled, usr);
       if (logger.isDebug()) logger.debug("Alert list size:" +list.size());
        return list;
    }
    
    /**
     * Same as the userId overload, but resolves the user currently held by the ControlCenterProxy
     * singleton.
     */
    public ArrayList getAlertsList(int count, boolean handled) throws CCException {
        CCUser usr = ControlCenterProxy.getInstance().getUser();
        ArrayList list = getAlertsList(count, handled, usr);
        if (logger.isDebug()) logger.debug("Alert list size:" +list.size());
        return list;
    }
    
    /**
     * Builds the alert list by querying the rule service once per entry of the dvgs array and
     * merging the resulting events into finalAlertsList. When the user has no dvg ids (null
     * array), no query is made and an empty list is returned. Any non-CCException is wrapped in a
     * CCException carrying the exception class and message.
     */
    private ArrayList getAlertsList(int count, boolean handled, CCUser user) throws CCException {
      logger.info("ControlCenterAgent.getAlertsList() entered with count=" +count+"  handled=" +handled+"  user=" +user);

      ArrayList finalAlertsList = new ArrayList();
      try {
        String[] tempDvgs = user.getDataVisibilityGroupIds();
        boolean isDvgRestricted = user.isDvgRestricted();
        boolean isRestricted = user.isRestricted();
                
        String[] tempServers = null;
        List servers = new ArrayList();
        // For a server-restricted user, the allowed node ids are copied into a list so later
        // events can be filtered by nodeId with contains.
        if ( isRestricted ) {
          tempServers = user.getServerIds();
          for ( int i=0; i <tempServers.length; i++ ) {
            servers.add (tempServers[i] );
          }
        }
        
        // build dvgs array; when not dvg restricted, null is added at index 0
        String[] dvgs = null;
        if (tempDvgs != null) {
          if (!isDvgRestricted) {
            // Example: ids {"A","B"} for an unrestricted user give {null,"A","B"}, so three
            // queries run; the null slot uses the rule-service call without a dvg argument.
            dvgs = new String[tempDvgs.length + 1];
            dvgs[0] = null;                   // add null as first element
            for (int ii = 0; ii < tempDvgs.length; ii++) {
              dvgs[ii + 1] = tempDvgs[ii];
            }
          } else {
            dvgs = tempDvgs;
          }
        }
        
        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        ArrayList alertsXMLList = null;

        if (dvgs != null) {
                      
          for (int m = 0; m < dvgs.length; m++) {
            // The view permission is checked per iteration; when it is missing no query is made,
            // and alertsXMLList keeps its previous value, which is null on the first pass and
            // becomes an empty list below.
            if (user != null && user.canView("alerts")){              
              logger.info("ControlCenterAgent: Getting Alerts for dvg " + dvgs[m] + "... " + new Date());
        
              // handled selects the deleted (handled) alerts, and otherwise the active alerts,
              // each with or without the dvg argument depending on the slot.
              if (handled) {
                
                if (dvgs[m] == null) {
                  alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getDeletedAlerts",  count );
                } else {
                  alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getDeletedAlerts", count, dvgs[m] );
                }
                
              if (eventLogger.isDebug()) {
                if (alertsXMLList != null && alertsXMLList.size() > 0) {
                  eventLogger.debug("CC Agent getDeletedAlerts for dvg " + dvgs[m] + " got "+alertsXMLList.size()+" alerts");
                } else {
                  eventLogger.debug("CC Agent getDeletedAlerts for dvg " + dvgs[m] + " got no alerts");
                }
              }                  
              
              logger.info("CC Agent: Finished getting handled Alerts for dvg  " + dvgs[m] + "... " + new Date());
            } else {              
              if (dvgs[m] == null) {
                alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getAlerts", count);
              } else {
                alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getAlerts", count, dvgs[m]);
              }
              
              if (eventLogger.isDebug()) {
                if (alertsXMLList != null && alertsXMLList.size() > 0) {
                  eventLogger.debug("CC Agent getAlerts for dvg " + dvgs[m] + " got "+alertsXMLList.size()+" alerts");
                } else {
                  eventLogger.debug("CC Agent getAlerts for dvg " + dvgs[m] + " got no alerts");
                }
              }                
              logger.info("CC Agent: Finished getting active Alerts for dvg  " + dvgs[m] + "... " + new Date());
            }
          } else {
              if (logger.isDebug()) {
                logger.debug("User is not authorized to get alerts.");
              }
          }

          if (alertsXMLList == null) {
            alertsXMLList = new ArrayList();
          }
          
          logger.info("CC Agent: Alerts list size for dvg " + dvgs[m] + " is " + alertsXMLList.size());
          
          int ignoredAlertCount = 0;
          for (int i = 0; i < alertsXMLList.size(); i++) {
            String xml = (String) alertsXMLList.get(i);
            // Each XML alert is parsed into attributes, stripped of the "event" prefix and
            // translated by the proxy. It is then split into separate events, because a single XML
            // entry can stand for several remote events.
            HashMap attribs = XMLProcessor.process(xml);
            attribs = XMLProcessor.removePrefix("event", attribs);
            ControlCenterProxy.getInstance().translateValues("event", attribs);
            HashMap multiRemoteEvent = attribs;  
           
            if (eventLogger.isDebug()) {
              eventLogger.debug("CCA getAlertList original event: " + multiRemoteEvent);
            }

            ArrayList rmtEventList = ControlCenterProxy.getInstance().generateSeparateEvents(multiRemoteEvent);  
            
            
            for (int ii = 0; ii < rmtEventList.size(); ii++) {
              HashMap remoteEvent = (HashMap) rmtEventList.get(ii);
              
              boolean dvgMatch = false;
              String rmtEvtDvg = (String) remoteEvent.get("dvg");
              if (rmtEvtDvg == null) {
                rmtEvtDvg = "";
              }
              rmtEvtDvg = rmtEvtDvg.trim();
              // An event is taken only in the pass whose dvg equals its own trimmed dvg, with null
              // treated as "". For example, an event with dvg "A" is kept in the "A" pass and
              // ignored in the null pass, so an event returned by more than one query is merged
              // only once.
              String cacheDvg = (dvgs[m] == null) ? "" : (String) dvgs[m];
              if (rmtEvtDvg.equals(cacheDvg)) {
                dvgMatch = true;                
              }
              
              if (dvgMatch) {
                // Restricted users only see events whose nodeId is in their server list.
                if ( isRestricted ) {
                  String serv = (String) remoteEvent.get("nodeId");
                  if ( !servers.contains( serv) ) {
                    continue;
                  }
                }
                
                String eventType = (String) remoteEvent.get("eventType");
                // Events without an "alert" key pass this check unchanged; with the key, a null
                // value is always skipped.
                if (remoteEvent.containsKey("alert")) {
                  // active alerts accept levels 1 to 3, handled alerts also accept 0
                  Object alert = (Object) remoteEvent.get("alert");
                  if ( alert == null) {
                    continue;                     
                  } 
                  boolean validAlert = false;
                  String alertStr = alert.toString();
                  // Example: alert "0" is dropped when listing active alerts but kept when handled
                  // is true; any other value such as "4" is dropped in both modes.
                  if (!handled) {
                    if ( alertStr.equals("1")  ) {
                      validAlert = true;
                    } else if ( alertStr.equals("2")) {
                      validAlert = true;
                    } else if (alertStr.equals("3")) {
                      validAlert = true;
                    }
                  } else {
                    if ( alertStr.equals("1")  ) {
                      validAlert = true;
                    } else if ( alertStr.equals("2")) {
                      validAlert = true;
                    } else if (alertStr.equals("3") ) {
                      validAlert = true;                      
                    } else if ( alertStr.equals("0") ) {
                      validAlert = true;
                    }
                  }
                  if (!validAlert) {
                    continue;
                  }
                } 

                if (handled) {
                  // Marks events from the handled query so the resulting CCAlert can be told apart
                  // from an active one.
                  remoteEvent.put("_alertDeleted", "Y");
                }
                                
                
                String ruleInstanceId = (String) remoteEvent.get("ruleInstanceId");
                // Event type 6 is merged by SLC instance id and dvg instead of by
                // checkAndModifyAlert. Such an event with an empty slcInstanceId is neither merged
                // nor added, so it does not appear in the result.
                if (eventType.trim().equalsIgnoreCase("6")) {
                  String slaInstanceId = remoteEvent.get("slcInstanceId") != null ? remoteEvent.get("slcInstanceId").toString() : "";
                  String slaDvg = remoteEvent.get("dvg") != null ? remoteEvent.get("dvg").toString() : "";
                  String sourceEventTime = remoteEvent.get("sourceEventTime") != null ? remoteEvent.get("sourceEventTime").toString() : "";
                  ArrayList currentAlertsList = finalAlertsList;
                  // The size is read before the scan; that is enough, since nothing is added to
                  // the list until after the loop.
                  int alertSize = finalAlertsList.size();
                  if (slaInstanceId.length() > 0) {
                    boolean slaAlertFound = false;                
                    for (int j = 0;  j < alertSize; j++) {
                      CCAlert a = (CCAlert) currentAlertsList.get(j);
                      String aSlaInstanceId = a.getSLAInstanceId();
                      String aSourceEventTime = a.getSourceEventTime();
                      String aDvg = a.getDvg() == null ? "" : a.getDvg();
                      // The first existing alert with the same SLA instance id and dvg, both
                      // compared ignoring case, is the one updated; the break stops after it, so
                      // later duplicates are not touched.
                      if (aSlaInstanceId != null && aSlaInstanceId.equalsIgnoreCase(slaInstanceId) && aDvg.equalsIgnoreCase(slaDvg)) {
                        slaAlertFound = true;                      
                        try {
                          // compareSLCAlerts returns a positive value when the comparator ranks
                          // the stored attributes below the new event, and in that case the stored
                          // alert takes the new attributes.
                          int compare = compareSLCAlerts( a.getAttributes(), remoteEvent );
                          if (compare > 0) {
                            slaAlertFound = true;
                            // the new event is more recent so replace the alert in the list
                            a.setAttributes(remoteEvent);
                          } else {
                            // If the new event is not newer but carries the same ruleInstanceId as
                            // the stored alert, the stored alert is still overwritten with the new
                            // attributes.
                            String rid = (String) a.getAttribute("ruleInstanceId");
                            // if the new event has a ruleInstanceId attribute and it matches the existing alert, then don't ignore the alert
                            if (ruleInstanceId != null && ruleInstanceId.equals(rid)) {
                              System.out.println("setting attributes");
                              slaAlertFound = true;
                              a.setAttributes(remoteEvent);
                            }
                          }
                        } catch (Exception ex) {
                          // A failed comparison is only logged; slaAlertFound is already true, so
                          // the event is neither applied nor added as a new alert.
                          logger.error(ex); 
                        }
                        break;
                      }
                    }
                    if (!slaAlertFound) {
                      finalAlertsList.add( new CCAlert(remoteEvent));
                    }
                  }
                } else {                                  
                  // For all other event types the proxy decides whether the event matches an alert
                  // already in the list, given its ruleInstanceId, and updates that alert itself;
                  // a new CCAlert is added only when it reports no match.
                  boolean alertAlreadyExists = ControlCenterProxy.checkAndModifyAlert(finalAlertsList, remoteEvent, ruleInstanceId);
                  if (!alertAlreadyExists) {
                    finalAlertsList.add(new CCAlert(remoteEvent));
                  }
                }
              }
            }
          }
        }
        }
        return finalAlertsList;
      } catch (CCException ex) {
        // CCExceptions pass through unchanged so callers see the server's own message rather than
        // a wrapped one.
        throw ex;
      } catch (Exception ex) {
         CCException ccex = CCException.create(ex.getClass() + ": " + ex.getMessage());
         throw ccex;
      }
    }
    
    /**
     * Inverts the comparator's sign and clamps it to -1, 0 or 1. For example, a comparator result
     * of 5 (old ranks after new) gives -1, and -3 gives 1.
     */
    private int compareSLCAlerts(Map oldA, Map newA) {
      int inverseResult = slcEventComparator.compare(oldA, newA);
      if (inverseResult > 0) {
        return -1;
      } else if (inverseResult < 0) {
        return 1;
      }
      return 0;
    }

    /**
     * Deletes one alert by numeric id. Long.parseLong throws NumberFormatException for a
     * non-numeric id before any MBean call. The explicit signature declares a primitive long plus
     * two Strings, and the second argument, the dvg slot, is always null here.
     */
    public void deleteAlert(String alertId, String userDesc) throws CCException {
        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        if (logger.isDebug()) {
            logger.debug("Deleting alert " + alertId);
        }
        invokeMBeanMethodWithClassNames(ruleService, "deleteAlert", new Object[] { new LongParamMarker(Long.parseLong(alertId)), null, userDesc },
                new String[] { Long.TYPE.getName(), String.class.getName(), String.class.getName() });
    }

    /**
     * A blank or whitespace dvg is treated as none and selects the two-argument deleteBatchAlert
     * form; otherwise the dvg is passed between the ids and the description.
     */
    public void deleteBatchAlerts(String[] alertIds, String dvg, String userDesc) throws CCException {
        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        if (logger.isDebug()) {
            logger.debug("Deleting alerts");
        }
        if (dvg != null && dvg.trim().equals("")) {
            dvg = null;
        }
        if (dvg == null) {
            invokeMBeanMethod(ruleService, "deleteBatchAlert", new Object[] { alertIds, userDesc });
        } else {
            invokeMBeanMethod(ruleService, "deleteBatchAlert", new Object[] { alertIds, dvg, userDesc });
        }
    }


    /**
     * Unlike the three-argument overload, the no-dvg case still sends four arguments, with an
     * empty string in the first position ahead of the ids. The dvg case puts the dvg after the ids
     * instead.
     */
    public void deleteBatchAlerts(String[] alertIds, String dvg, String userDesc, String extendedAttribs) throws CCException {
        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        if (logger.isDebug()) {
            logger.debug("Deleting alerts");
        }
        String dummy = "";
        if (dvg != null && dvg.trim().equals("")) {
            dvg = null;
        }
        if (dvg == null) {
            invokeMBeanMethod(ruleService, "deleteBatchAlert", new Object[] { dummy, alertIds, userDesc, extendedAttribs });
        } else {
            invokeMBeanMethod(ruleService, "deleteBatchAlert", new Object[] { alertIds, dvg, userDesc, extendedAttribs });
        }
    }

    /**
     * Fetches rules, optionally scoped to a non-blank dvg, parses and validates each CCRule, and
     * returns them sorted by priority through CCOrderedList.
     */
    public ArrayList getRulesList(String dvgName) throws CCException {
        ArrayList list = new ArrayList();
        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        ArrayList rulesXMLList = null;

        if (dvgName != null && dvgName.trim().equals("")) {
            dvgName = null;
        }
        if (dvgName != null) {
            rulesXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getRuleList", dvgName);
        } else {
            rulesXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getRuleList");
        }
        if (rulesXMLList == null) {
            rulesXMLList = new ArrayList();
        }
        for (int i = 0; i < rulesXMLList.size(); i++) {
            // Reports progress as "index/total" through cc while parsing, for example "0/12" for
            // the first of twelve rules; the message is cleared to "" after the loop.
            cc.setLogonStatusMessage1(i + "/" + rulesXMLList.size());
            String xml = (String) rulesXMLList.get(i);
            CCObject object = CCOrderedList.createObject("rule", xml);
            if (object != null) {
                if (object instanceof CCRule) {
                    CCRule rule = (CCRule) object;
                    rule.validate();
                    list.add(rule);
                } else {
                    logger.error("ControlCenterAgent: Invalid XML type during rule processing. class'"
                            + object.getClass() + "'");
                }
            }

        }

        cc.setLogonStatusMessage1("");
        CCOrderedList ccol = new CCOrderedList("rule");
        ccol.addAll(list);
        ccol.sortRuleByPriority();
        list = ccol.getList();

        return list;
    }

    /**
     * Sends the rule's toString form to createRule and always returns an empty string; failures
     * surface only as the CCException from the MBean call.
     */
    public String createRule(Rule theRule) throws CCException {

        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        String ruleStr = theRule.toString();

        if (logger.isDebug()) {
            logger.debug("Trying to create rule:\n" + theRule.getID());
        }

        invokeMBeanMethod(ruleService, "createRule", ruleStr);

        return "";

    }

    /**
     * Same as the Rule overload but serializes with getXMLString; the return value is always "".
     */
    public String createRule(CCRule theRule) throws CCException {

        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        String ruleStr = theRule.getXMLString();

        if (logger.isDebug()) {
            logger.debug("Trying to create rule:\n" + theRule.getId());
        }

        invokeMBeanMethod(ruleService, "createRule", ruleStr);

        return "";

    }

    /**
     * Logs the full rule XML at debug level, then sends it to updateRule.
     */
    public void updateRule(CCRule theRule) throws CCException {

        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        String ruleStr = theRule.getXMLString();

        if (logger.isDebug()) {
            logger.debug("Trying to save rule:\n" + ruleStr);
        }

        invokeMBeanMethod(ruleService, "updateRule", ruleStr);

    }
    
    /**
     * Non-strict delete; see the three-argument form.
     */
    public void deleteRule(String ruleId, String dvg) throws CCException {
      deleteRule (ruleId, dvg , false);
    }
    
    /**
     * A blank dvg is treated as none, which selects the rule-service form without the dvg
     * argument; strict is forwarded in both forms.
     */
    public void deleteRule(String ruleId, String dvg, boolean strict) throws CCException {
      
      ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        
      if (logger.isDebug()) {
        logger.debug("Trying to delete rule:" + ruleId + " with dvg:" + dvg);
      }
      
      if (dvg != null && dvg.trim().equals("")) {
        dvg = null;
      }
      
        if (dvg != null) {
            invokeMBeanMethod(ruleService, "deleteRule", ruleId, dvg, strict);
        } else {
            invokeMBeanMethod(ruleService, "deleteRule", ruleId, strict);
        }
    }

    /**
     * Returns the rule XML from the rule service, or "" when it returns null; unlike createRole, a
     * missing result never yields null here.
     */
    public String getRule(String ruleId, String dvg) throws CCException {

        assert ruleId != null;

        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        
        Object o = null;

        if (dvg != null && dvg.trim().equals(""))
            dvg = null;

        if (dvg != null) {
            o = invokeMBeanMethod(ruleService, "getRule", ruleId, dvg);
        } else {
            o = invokeMBeanMethod(ruleService, "getRule", ruleId);
        }

        if (o != null) {
            return o.toString();
        }
        return "";
    }

    /**
     * Moves a rule up by one step in the rule service's ordering, scoped to dvg when it is
     * non-blank and unscoped otherwise.
     */
    public void moveUp(String ruleId, String dvg) throws CCException {

        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        if (logger.isDebug()) {
            logger.debug("Trying to moveup rule:\n" + ruleId);
        }
        if (dvg != null && dvg.trim().equals("")) {
            dvg = null;
        }

        if (dvg != null) {
            invokeMBeanMethod(ruleService, "moveUp", ruleId, dvg);
        } else {
            invokeMBeanMethod(ruleService, "moveUp", ruleId);
        }

    }
}

/*
 * Declares the management operations of the rule service: adding, deleting, listing and commenting
 * on alerts, looking up and deleting rules, actions and schedules, registering linked rule
 * engines, counting login sessions and web clients, and querying status-change alerts. Many alert
 * operations come in pairs, one without and one with a trailing logonID argument. The interface
 * also extends NotificationListener, so any implementation both receives JMX notifications and
 * offers these calls. It extends CommonRuleService and IBasicService as well.
 */
package com.obbenor.scc.agent.services.rule_v3.ruleService;

import com.obbenor.component.common.time.calendar.CalendarException;
import com.obbenor.component.event.EventRouterMBean;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.scc.agent.services.rule_v3.AlertCounts;
import com.obbenor.scc.agent.services.rule_v3.CommonRuleService;
import com.obbenor.scc.agent.services.rule_v3.LinkedRuleEngine;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

/**
 * Under the JMX standard-MBean naming pattern, a class named RuleService implementing this
 * interface would expose getter and setter pairs such as getThreadPoolSize and setThreadPoolSize
 * as one read-write attribute, and the remaining methods as operations.
 */
public interface RuleServiceMBean extends CommonRuleService, IBasicService, NotificationListener
{
   public void setThreadPoolSize(int sz);

   public int getThreadPoolSize();

   public String printRuleServiceStats();

   public void addAlert(long jobID, SCCNotification reportMessage);

   public void refreshAlertCache();

   public void deleteAlert(long alertId, String alertPriority) throws RuleException;

   public void deleteBatchAlert(String[] uuid, String alertPriority) throws RuleException;

   /**
    * Takes four arguments like the logonID overload further down, but here the priority comes
    * first and the String[] second. Java chooses between the two overloads only by argument
    * position. A call that swaps the first two arguments therefore compiles against the other
    * method, and that method reads dvgID as a logonID.
    */
   public void deleteBatchAlert(final String alertPriority, final String[] uuid, final String msgID, final String dvgID) throws RuleException;

   public void deleteSev0Alert(SCCNotification notification) throws RuleException;
   
   public void processSlcAlertEvent(SCCNotification notification) throws RuleException;

   /**
    * The raw ArrayList carries no element type, so callers must cast each element themselves.
    */
   public ArrayList getAlerts(int alertStatus) throws RuleException;

   public ArrayList getDeletedAlerts(int alertStatus) throws RuleException;

   public ArrayList getAlertComments(long alertId) throws RuleException;

   public void addAlertComment(long alertId, String comment) throws RuleException;

   public void addAlertComment(long alertId, String ts, String comment) throws RuleException;

   public void addBatchAlertComment(String[] uuid, String comment, String alertPriority) throws RuleException;

   public void addBatchAlertComment(final String[] uuid, final String ts, final String comment, final String alertPriority) throws RuleException;

   public boolean areMoreAlerts();

   /*-------------- Public API's which can be invoked by logonID ---------------------------*/

   public void addAlert(long jobID, String logonId, SCCNotification reportMessage);

   public void refreshAlertCache(String logonID);

   public void deleteAlert(long alertId, String alertPriority, String logonID) throws RuleException;

   public void deleteBatchAlert(String[] uuid, String alertPriority, String logonID) throws RuleException;

   public void deleteBatchAlert(final String[] uuid, final String alertPriority, final String msgID, String logonID) throws RuleException;

   public void deleteSev0Alert(SCCNotification notification, String logonID) throws RuleException;
   
   public void processSlcAlertEvent(SCCNotification notification, String logonID) throws RuleException;

   /**
    * Paging values arrive here as Strings, while getStatusChangeAlerts takes them as ints. This
    * overload returns nothing and uses the AlertCache that the caller passes in, whereas
    * getStatusChangeAlerts returns its own AlertCache.
    */
   public void getAlerts(boolean deleted, String resultsPerPage, String startingIndex, AlertCache alertCache) throws Exception;

   public void getAlerts(boolean deleted, List<String> dvgIDList, String logonID, AlertCache alertCache) throws Exception;

   public List< AlertCounts > getAlertCounts(boolean deleted) throws Exception;

   public ArrayList getAlerts(int alertStatus, String logonID) throws RuleException;

   /**
    * This overload adds a summary flag to the (alertStatus, logonID) form.
    */
   public ArrayList getAlerts(int alertStatus, String logonID, boolean summary) throws RuleException;

   public List< SCCNotification > getOpenAlerts(String user, String dvgId);

   public ArrayList getDeletedAlerts(int alertStatus, String logonID) throws RuleException;

   public int getNumberOfUsersLoggedInByUser(String loginID);

   public int getRemoteListenerCount();

   /**
    * These have the same shape as the NotificationBroadcaster methods, but they are declared here
    * directly and not inherited. NotificationBroadcaster.removeNotificationListener declares
    * ListenerNotFoundException; this version declares no checked exception.
    */
   public void removeNotificationListener(NotificationListener listener);

   public void addNotificationListener(NotificationListener listener, NotificationFilter filter, Object o);

   public EventRouterMBean getEventRouter();

   public Properties getSubstitutionVariables() throws SCCException;

   public Properties getCorrelatorVariables() throws SCCException;

   /**
    * The broadcaster to send through is passed in by the caller, so this call needs no broadcaster
    * of its own.
    */
   public void sendEvent(Object sourceObject, int eventID, String name, String msg, String email, String emailCC, String emailBCC, String stopReason, NotificationBroadcasterSupport sender);

   public ArrayList getAlertComments(long alertId, String logonID) throws RuleException;

   /**
    * An interface already has addAlertComment(long, String, String) taking (alertId, ts, comment).
    * A (alertId, comment, logonID) form would have the same signature, so it cannot share that
    * name.
    */
   public void addAlertCommentXXX(long alertId, String comment, String logonID) throws RuleException;

   public void addAlertComment(long alertId, String ts, String comment, String logonID) throws RuleException;

   public void migrateOldAlertComments() throws RuleException;

   public int getMaxOpenAlerts() throws RuleException;

   public int getMaxDeletedAlerts() throws RuleException;

   /**
    * The boxed Long and Boolean parameters accept null, which primitive parameters would not.
    */
   public void setBroadcastProcessQueue(Long queueTime, Boolean transfer);

   public void setBroadcastProcessEnd(Long queueTime, Boolean transfer);

   public RuleEngine getRuleEngine();
   
   public LinkedRuleEngine getLinkedRuleEngine();
   
   public void updateLoginUserNumber(String userID, String mySessionID, boolean isAdd);

   /**
    * The return type is a boxed Boolean, so a null result is allowed by the type. A caller that
    * unboxes the result directly would get a NullPointerException on null.
    */
   public Boolean isLoginSessionValid(String userID, String mySessionID);

   public Boolean isMultipleLoginEnabled();

   public void incrementWebClientCount(String userID, String curSessionID, UserConnInfo connInfo);

   public void decrementWebClientCount(String userID);
   
   public void setRuleSessionPoolSize();

   public boolean isScheduleReferenced(String scheduleName);

   public boolean areMoreAlerts(String logonID);

   public String getRule(String ruleId, String type);

   /**
    * The second overload also takes a checkSum string. Both take deleteAlerts, which decides
    * whether the rule's alerts are deleted with it.
    */
   public void deleteRule(String ruleId, boolean deleteAlerts) throws RuleException;

   public void deleteRule(String ruleId, String checkSum, boolean deleteAlerts) throws RuleException;

   public void deleteRuleSchedule(String ruleScheduleId, boolean forceDelete) throws RuleException;

   public Properties getRuleValidationInfo() throws SCCException;

   public String getAction(String actionId);

   public void deleteAction(String actionName, boolean forceDelete) throws RuleException;

   public String getRuleScheduleDef(String scheduleName) throws RuleException;
   
   public Map getLinkedRuleEnginesMap();
   
   public LinkedRuleEngine getLinkedRuleEngine(String key);
   
   public void addLinkedRuleEngine(String name, LinkedRuleEngine ruleEngine);

   public void checkScheduleAccess(List<String> userGroupList) throws RuleException;

   /**
    * Get the names of any rules or rule schedules using a given calendar
    * 
    * @return A printable string of the objects, if any
    */
   public String whoIsCalendarUsedBy(String calendarName) throws CalendarException;

   public AlertsCounter getAlertStatusMessage( String messageID, String logonID ) throws RuleException;

   public Map<String, String> getActiveAlertTotalCount() throws Exception;

   /**
    * StatusChangeType selects one of DAEMON, SERVER or ADAPTER. The paged form below returns an
    * AlertCache built from the int page size and start index.
    */
   public Set<String> getStatusChangeMessageIDs(StatusChangeType statusChangeType);

   public Collection<StatusChangeEventInfo> getStatusChangeEventInfos();

   public AlertCache getStatusChangeAlerts(StatusChangeType statusChangeType, int resultsPerPage, int startingIndex) throws Exception;

   public boolean isRuleInDB(String ruleName);
   
   public boolean isActionInDB(String actionName);

   public boolean isRuleScheduleInDB(String ruleScheduleName);

   public boolean hasActiveAlerts(String clusterMemberID);

   public Map<String, Boolean> hasActiveAlertsAllServers();
}

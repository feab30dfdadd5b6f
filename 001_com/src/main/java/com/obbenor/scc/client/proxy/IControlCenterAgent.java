package com.obbenor.scc.client.proxy;

import com.ibm.cc.model.NodeType;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTAgent;
import com.obbenor.scc.agent.services.pmslc.ProcessID;
import com.obbenor.scc.agent.services.report.ReportsOutputGenerator;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;
import com.obbenor.scc.sdk.ccapi.Rule;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.ObjectName;

/**
 * The abstract modifier on the interface and on each method is implicit for an interface and
 * changes nothing. Every member is public and abstract, so a concrete implementing class must give
 * each declared method a body, and adding a method here breaks every such class until it does.
 */
public abstract interface IControlCenterAgent
{
  /**
   * Takes the same five arguments as logon but returns a String and declares no checked exception.
   * Java cannot overload on return type alone, which is why the two need different names. An
   * implementation cannot throw a checked exception from here, so a failure must come back in the
   * String or as an unchecked exception.
   */
  public abstract String logon1(String userId, String password, String host, String port, int mode);
  
  /**
   * The CCUser returned here is the type that readGroups and writeGroups accept. Port is a String
   * and mode a bare int, so the compiler checks neither. If CCLogonException or
   * CCCommunicationException extends CCException, a catch for it must come before the catch for
   * CCException, or the compiler rejects the later clause as unreachable.
   */
  public abstract CCUser logon(String userId, String password, String host, String port, int mode)
    throws CCLogonException, CCCommunicationException, CCException;
  
  public abstract boolean versionCheck()
    throws CCException;
  
  /**
   * Declares no checked exception, and the filtered overload below doesn't either, so an
   * implementation must handle any registration failure internally or throw an unchecked
   * exception.
   */
  public abstract void addEngineListener();
  
  /**
   * A call with a literal null still compiles and picks this overload, because it is the only
   * one-argument form. NotificationFilter has a single method,
   * isNotificationEnabled(Notification).
   */
  public abstract void addEngineListener(NotificationFilter filter);
  
  public abstract void getNotifications()
    throws CCException;
  
  public abstract void startPullMode(int interval)
    throws CCException;
  
  public abstract String[] getNodeTypes()
    throws CCException;
  
  /**
   * Returns the type as a plain String. The methods typed with NodeType are getNodeTypeObject and
   * getAllNodeTypes.
   */
  public abstract String getNodeType(String nodeName)
    throws CCException;
  
  public abstract String[] getEventTypes()
    throws CCException;
  
  /**
   * objectType is a plain int here, as it is in getConfigObjects, synch, getVersion and the
   * create, update and delete job methods, so the compiler accepts any value.
   */
  public abstract List<String> getConfigObjectsIDs(String serverName, int objectType)
    throws CCException;
  
  /**
   * The first parameter is List<String> here and String in the overload above, so a literal null
   * in that position matches both overloads and needs a cast.
   */
  public abstract Map<String, List<String>> getConfigObjectsIDs(List<String> serverNames, int objectType)
    throws CCException;
  
  /**
   * Returns a raw ArrayList, so the signature fixes no element type. Each element must be cast,
   * and a wrong cast fails with ClassCastException where the element is used. The same holds for
   * the other raw ArrayList, List, Map and HashMap results and parameters in this interface.
   */
  public abstract ArrayList getProcessHistory(String serverName, int maxRows, String filter, boolean refresh)
    throws CCException;
  
  /**
   * Has exactly the same parameter list as getProcessHistory, so the two differ only by name, and
   * swapping one call for the other still compiles.
   */
  public abstract ArrayList getCompletedProcessHistory(String serverName, int maxRows, String filter, boolean refresh)
    throws CCException;
  
  /**
   * start and count are plain ints, so negative or oversized values compile and any bounds check
   * is up to the implementation. filter is a free-form String.
   */
  public abstract ArrayList getNodeEvents(CCNode node, int start, int count, String filter)
    throws CCException;
  
  /**
   * Returns Object, so the caller must cast to whatever the implementation produces, and a
   * mismatch shows only at run time. The next three getters have the same shape and each takes a
   * single CCNode.
   */
  public abstract Object getProcessQueue(CCNode node)
    throws CCException;
  
  public abstract Object getNodeProcessActivityStatus(CCNode node)
    throws CCException;
  
  public abstract Object getLastCompProcCacheUpdTime(CCNode node)
    throws CCException;
  
  public abstract Object getLastQueuedActivityUpdTime(CCNode node)
    throws CCException;
  
  /**
   * Takes a CCProcess, the same type passed to the delete, change, suspend, release, clear and
   * restart process methods. maxRows is an int with no bound in the signature.
   */
  public abstract ArrayList getStats(CCProcess process, int maxRows)
    throws CCException;
  
  /**
   * The node description goes in as a String and a String comes back. createNodeService and
   * updateNode have the same String-in, String-out shape, so the compiler cannot tell their inputs
   * apart.
   */
  public abstract String createNode(String nodeXml)
    throws CCException;
  
  public abstract String createNodeService(String nodeXml)
    throws CCException;
  
  public abstract String updateNode(String nodeXml)
    throws CCException;
  
  /**
   * getNodes has three overloads: by user id, by int node type and user id, and by user id plus a
   * raw ArrayList of server names. Only the last also declares JMX exceptions, so switching
   * between overloads changes what the caller must catch.
   */
  public abstract CCNode[] getNodes(String userId)
    throws CCException;
  
  public abstract CCNode[] getNodes(int nodeType, String userId)
    throws CCException;
  
  /**
   * Has the same parameter list as getNodes(int, String), which is why it needs a distinct name;
   * it also returns CCNode[].
   */
  public abstract CCNode[] getNodesWithNamesOnly(int nodeType, String userId)
    throws CCException;
  
  /**
   * Returns ConnectServerLicense, a different declared type from the ServerLicense and License
   * types used by the per-server license methods.
   */
  public abstract ConnectServerLicense getCCLicense()
    throws CCException;
  
  public abstract String getLicenseGUIs()
    throws CCException;
  
  public abstract String getActiveGUIs()
    throws CCException;
  
  /**
   * The simple name ServerLicense resolves to the imported com.obbenor.scc.common type. putLicense
   * uses the ServerLicense from the node license package and therefore has to spell it out in
   * full.
   */
  public abstract ServerLicense getServerLicense(String serverName)
    throws CCException;
  
  /**
   * Has the same argument and result types as getServerLicense, so the compiler cannot catch one
   * call being swapped for the other.
   */
  public abstract ServerLicense refreshServerLicense(String serverName)
    throws CCException;
  
  /**
   * The typed HighWaterMark getter and the void reset below both take a server name.
   * getServerLicenseAndProcessHighWaterMark returns a raw Map instead of these typed objects.
   */
  public abstract HighWaterMark getProcessHighWaterMark(String serverName)
    throws CCException;
  
  public abstract void resetProcessHighWaterMark(String serverName)
    throws CCException;
  
  /**
   * The two overloads differ only by the trailing userId, and both return a String.
   */
  public abstract String getNodeProperties(String serverName, String userId)
    throws CCException;
  
  public abstract String getNodeProperties(String serverName)
    throws CCException;
  
  /**
   * Being void, anything this method fetches or changes can reach the caller only through the
   * CCNode it is given, other shared state, or an exception. The same applies to getNodeMessages
   * and getNodeConfig.
   */
  public abstract void setNodeStatus(CCNode node)
    throws CCException;
  
  public abstract void getNodeMessages(CCNode node)
    throws CCException;
  
  /**
   * params is a raw Map, so its keys and values are unchecked. The overloads differ in arity, so
   * passing null here is not ambiguous.
   */
  public abstract void getNodeMessages(CCNode node, Map params)
    throws CCException;
  
  public abstract void getNodeConfig(CCNode node)
    throws CCException;
  
  public abstract void getNodeConfig(CCNode node, Map params)
    throws CCException;
  
  /**
   * startNode and stopNode take the acting userId alongside the node. pauseNodeService and
   * resumeNodeService take arrays instead.
   */
  public abstract void startNode(CCNode node, String userId)
    throws CCException;
  
  public abstract void stopNode(CCNode node, String userId)
    throws CCException;
  
  /**
   * nodes and flags are two parallel arrays, and nothing in the signature makes their lengths
   * match. A caller building them must keep the indexes aligned.
   */
  public abstract void resumeNodeService(CCNode[] nodes, boolean[] flags)
    throws CCException;
  
  public abstract void pauseNodeService(CCNode[] nodes)
    throws CCException;
  
  public abstract void removeNode(CCNode node)
    throws CCException;
  
  /**
   * Unlike removeNode, declares no checked exception, so an implementation must deal with any
   * checked failure itself.
   */
  public abstract void removeNodeService(CCNode node);
  
  /**
   * Takes Node from the discovery package, a different declared type from the CCNode used by the
   * node-control methods.
   */
  public abstract Object addToExplorerList(Node node)
    throws CCException;
  
  /**
   * testNodeConnection has two overloads: one takes a Node and returns a Node, the other takes
   * host and port Strings and returns Object, so only the second result needs a cast.
   */
  public abstract Node testNodeConnection(Node node)
    throws CCException;
  
  public abstract Object testNodeConnection(String host, String port)
    throws CCException;
  
  /**
   * nodeId is a boxed Long here and in the other discovery calls, so null compiles. The alert
   * comment methods use a primitive long instead.
   */
  public abstract Object updateNodelist(Long nodeId, Node node)
    throws CCException;
  
  public abstract Object getExistingNode(Long nodeId)
    throws CCException;
  
  public abstract Object setExplorerNodeEnabled(Long nodeId, boolean enabled)
    throws CCException;
  
  public abstract Object deleteFromExplorerList(Long nodeId)
    throws CCException;
  
  public abstract Object deleteFromDiscoveredList(Long nodeId)
    throws CCException;
  
  public abstract Object getExplorerList()
    throws CCException;
  
  /**
   * includeIgnored is a boolean, and setIgnored below takes a node id and a boolean of the same
   * name shape.
   */
  public abstract Object getDiscoveredList(boolean includeIgnored)
    throws CCException;
  
  /**
   * Returns nothing. The discovery counters, isDiscoveryInProgress and getLastDiscoveryAttempt all
   * return Object rather than numbers, booleans or dates, so each result needs a cast.
   */
  public abstract void initiateDiscovery(Date startDate, Date endDate)
    throws CCException;
  
  public abstract Object getNumberOfNodesToTest()
    throws CCException;
  
  public abstract Object getNumberOfNodesTested()
    throws CCException;
  
  public abstract Object getNumberOfNodesToExplore()
    throws CCException;
  
  public abstract Object getNumberOfNodesExplored()
    throws CCException;
  
  public abstract Object getPartners(Long nodeId)
    throws CCException;
  
  public abstract Object isDiscoveryInProgress()
    throws CCException;
  
  public abstract void cancelDiscovery()
    throws CCException;
  
  public abstract void setIgnored(Long nodeId, boolean ignored)
    throws CCException;
  
  public abstract Object getLastDiscoveryAttempt()
    throws CCException;
  
  public abstract String getReport(String reportName)
    throws CCException;
  
  /**
   * Each of the four process actions takes the node, the process and a free-form options String.
   * clearProcess takes a boolean instead, and the two restartProcess methods return a raw Map.
   */
  public abstract void deleteProcess(CCNode node, CCProcess process, String options)
    throws CCException;
  
  public abstract void changeProcess(CCNode node, CCProcess process, String options)
    throws CCException;
  
  public abstract void suspendProcess(CCNode node, CCProcess process, String options)
    throws CCException;
  
  public abstract void releaseProcess(CCNode node, CCProcess process, String options)
    throws CCException;
  
  public abstract void clearProcess(CCNode node, CCProcess process, boolean flag)
    throws CCException;
  
  /**
   * adapters is a raw Map and enable is a single boolean applied to the whole call.
   */
  public abstract void changeAdapterStatus(String serverName, Map adapters, boolean enable)
    throws CCException;
  
  /**
   * Neither preLogoff nor logoff declares a checked exception, so implementations must absorb such
   * failures.
   */
  public abstract void preLogoff();
  
  public abstract void logoff();
  
  /**
   * Groups are created and updated from a String and removed by a String id, while getGroup and
   * readGroups return the CCGroup model type.
   */
  public abstract String createGroup(String groupXml)
    throws CCException;
  
  public abstract void deleteGroup(String groupId)
    throws CCException;
  
  public abstract CCGroup getGroup(String groupId)
    throws CCException;
  
  public abstract ArrayList getGroupList(String userId)
    throws CCException;
  
  public abstract void updateGroup(String groupXml)
    throws CCException;
  
  /**
   * Takes the CCUser type that logon returns. writeGroups pairs a user with a whole CCGroup array
   * rather than a single group.
   */
  public abstract CCGroup[] readGroups(CCUser user)
    throws CCException;
  
  public abstract void writeGroups(CCUser user, CCGroup[] groups)
    throws CCException;
  
  /**
   * maxAlerts is a plain int per call. setMaxAlerts further down takes an int of the same name.
   */
  public abstract ArrayList getAlertsList(int maxAlerts, boolean handled)
    throws CCException;
  
  public abstract ArrayList getAlertsList(int maxAlerts, boolean handled, String userId)
    throws CCException;
  
  /**
   * alertId is a String here and in deleteBatchAlerts, but a primitive long in getAlertComments
   * and addAlertComment. Callers convert between them, for example with Long.parseLong, which
   * throws NumberFormatException for non-numeric text.
   */
  public abstract void deleteAlert(String alertId, String userId)
    throws CCException;
  
  public abstract ArrayList getRulesList(String userId)
    throws CCException;
  
  /**
   * createRule has two overloads, one taking the sdk Rule and one taking CCRule. A call with a
   * literal null matches both and needs a cast. updateRule below accepts only CCRule.
   */
  public abstract String createRule(Rule rule)
    throws CCException;
  
  public abstract String createRule(CCRule rule)
    throws CCException;
  
  public abstract void updateRule(CCRule rule)
    throws CCException;
  
  public abstract void deleteRule(String ruleId, String userId)
    throws CCException;
  
  /**
   * The force flag exists only on this three-argument overload. The two-argument form above has no
   * boolean.
   */
  public abstract void deleteRule(String ruleId, String userId, boolean force)
    throws CCException;
  
  /**
   * The moveUp and moveDown overloads differ in arity, so the argument count selects the overload.
   * positions is an unchecked int.
   */
  public abstract void moveUp(String ruleId, String userId)
    throws CCException;
  
  public abstract void moveDown(String ruleId, String userId)
    throws CCException;
  
  public abstract void moveUp(String ruleId, int positions, String userId)
    throws CCException;
  
  public abstract void moveDown(String ruleId, int positions, String userId)
    throws CCException;
  
  public abstract ArrayList getActionsList()
    throws CCException;
  
  public abstract String createAction(CCAction action)
    throws CCException;
  
  public abstract void updateAction(CCAction action)
    throws CCException;
  
  public abstract void deleteAction(String actionId)
    throws CCException;
  
  public abstract void deleteAction(String actionId, boolean force)
    throws CCException;
  
  /**
   * The metadata action and rule methods take no userId, unlike the plain rule methods above.
   */
  public abstract ArrayList getMetadataActionsList()
    throws CCException;
  
  public abstract String createMetadataAction(CCMetadataAction action)
    throws CCException;
  
  public abstract void updateMetadataAction(CCMetadataAction action)
    throws CCException;
  
  public abstract void deleteMetadataAction(String actionId)
    throws CCException;
  
  public abstract ArrayList getMetadataRulesList()
    throws CCException;
  
  public abstract String createMetadataRule(CCMetadataRule rule)
    throws CCException;
  
  public abstract void updateMetadataRule(CCMetadataRule rule)
    throws CCException;
  
  public abstract void deleteMetadataRule(String ruleId)
    throws CCException;
  
  public abstract void moveMetadataRuleUp(String ruleId)
    throws CCException;
  
  public abstract void moveMetadataRuleDown(String ruleId)
    throws CCException;
  
  /**
   * positions is a plain int, so zero or negative values compile.
   */
  public abstract void moveMetadataRuleUp(String ruleId, int positions)
    throws CCException;
  
  public abstract void moveMetadataRuleDown(String ruleId, int positions)
    throws CCException;
  
  /**
   * Create methods such as this one return a String, while update returns nothing and delete takes
   * the String id. The message list, SLA schedule and SLA group methods follow the same shape.
   */
  public abstract ArrayList getRuleSchedulesList()
    throws CCException;
  
  public abstract String createRuleSchedule(CCRuleSchedule schedule)
    throws CCException;
  
  public abstract void updateRuleSchedule(CCRuleSchedule schedule)
    throws CCException;
  
  public abstract void deleteRuleSchedule(String scheduleId)
    throws CCException;
  
  public abstract ArrayList getMessageListsList()
    throws CCException;
  
  public abstract String createMessageList(CCMessageList messageList)
    throws CCException;
  
  public abstract void updateMessageList(CCMessageList messageList)
    throws CCException;
  
  public abstract void deleteMessageList(String messageListId)
    throws CCException;
  
  public abstract ArrayList getFireOnceMessageList()
    throws CCException;
  
  public abstract ArrayList getJeopardyMessageList()
    throws CCException;
  
  public abstract ArrayList getWorkflowSlcGroupsList(String userId)
    throws CCException;
  
  public abstract String createWorkflowSlcGroup(CCWorkflowSlcGroup group)
    throws CCException;
  
  /**
   * Returns the group as a String, whereas createWorkflowSlcGroup and updateWorkflowSlcGroup take
   * the CCWorkflowSlcGroup object.
   */
  public abstract String getSlcGroup(String groupName, String userId)
    throws CCException;
  
  public abstract void updateWorkflowSlcGroup(CCWorkflowSlcGroup group)
    throws CCException;
  
  public abstract void deleteWorkflowSlcGroup(String groupName, String userId)
    throws CCException;
  
  /**
   * With a two-argument deleteWorkflowSlcGroup call, a boolean second argument picks the force
   * overload, while a String or null picks the userId overload, because null cannot convert to
   * boolean.
   */
  public abstract void deleteWorkflowSlcGroup(String groupName, String userId, boolean force)
    throws CCException;
  
  public abstract void deleteWorkflowSlcGroup(String groupName)
    throws CCException;
  
  public abstract void deleteWorkflowSlcGroup(String groupName, boolean force)
    throws CCException;
  
  public abstract ArrayList getDataVisibilityGroupsList()
    throws CCException;
  
  public abstract ArrayList getSlaCalendarsList()
    throws CCException;
  
  /**
   * createSlaCalendar returns nothing, unlike createSlaSchedule and createSlaGroup, which return a
   * String.
   */
  public abstract void createSlaCalendar(CCSlaCalendar calendar)
    throws CCException;
  
  public abstract void updateSlaCalendar(CCSlaCalendar calendar)
    throws CCException;
  
  public abstract void deleteSlaCalendar(String calendarId)
    throws CCException;
  
  public abstract ArrayList getSlaSchedules()
    throws CCException;
  
  /**
   * Takes a Locale, and the result is a java.util.Properties, so values are read as Strings
   * through getProperty.
   */
  public abstract Properties getEventMatchProperties(Locale locale)
    throws CCException;
  
  public abstract Properties getFTPFieldsProperties()
    throws CCException;
  
  public abstract String createSlaSchedule(CCSlaSchedule schedule)
    throws CCException;
  
  public abstract void updateSlaSchedule(CCSlaSchedule schedule)
    throws CCException;
  
  public abstract void deleteSlaSchedule(String scheduleId)
    throws CCException;
  
  public abstract void deleteSlaSchedule(String scheduleId, boolean force)
    throws CCException;
  
  public abstract ArrayList getSlaGroups(String userId)
    throws CCException;
  
  public abstract String createSlaGroup(CCSlaGroup group)
    throws CCException;
  
  public abstract void updateSlaGroup(CCSlaGroup group)
    throws CCException;
  
  public abstract void deleteSlaGroup(String groupName)
    throws CCException;
  
  public abstract void deleteSlaGroup(String groupName, String userId)
    throws CCException;
  
  /**
   * The wildcard group methods come in pairs with and without a trailing userId. Both forms
   * compile for any String, including null.
   */
  public abstract ArrayList getSlaWildCardGroups(String userId)
    throws CCException;
  
  public abstract String createSlaWildCardGroup(CCSlaWildCardGroup group)
    throws CCException;
  
  public abstract void updateSlaWildCardGroup(CCSlaWildCardGroup group)
    throws CCException;
  
  public abstract void deleteSlaWildCardGroup(String groupName)
    throws CCException;
  
  public abstract void deleteSlaWildCardGroup(String groupName, String userId)
    throws CCException;
  
  public abstract void moveUpSlaWildCardGroup(String groupName, String userId)
    throws CCException;
  
  public abstract void moveUpSlaWildCardGroup(String groupName)
    throws CCException;
  
  public abstract void moveDownSlaWildCardGroup(String groupName)
    throws CCException;
  
  public abstract void moveDownSlaWildCardGroup(String groupName, String userId)
    throws CCException;
  
  /**
   * fromIndex and toIndex are plain ints with no ordering or range rule in the signature, and
   * moveDownSlaWildCardGroup has the same pair. A call with 2 and 0 compiles as readily as one
   * with 0 and 2.
   */
  public abstract void moveUpSlaWildCardGroup(String groupName, int fromIndex, int toIndex, String userId)
    throws CCException;
  
  public abstract void moveUpSlaWildCardGroup(String groupName, int fromIndex, int toIndex)
    throws CCException;
  
  /**
   * The moveToTop form has no index arguments, only the group name and an optional userId.
   */
  public abstract void moveToTopSlaWildCardGroup(String groupName, String userId)
    throws CCException;
  
  public abstract void moveToTopSlaWildCardGroup(String groupName)
    throws CCException;
  
  public abstract void moveDownSlaWildCardGroup(String groupName, int fromIndex, int toIndex, String userId)
    throws CCException;
  
  public abstract void moveDownSlaWildCardGroup(String groupName, int fromIndex, int toIndex)
    throws CCException;
  
  public abstract ArrayList getScheduledReportsList()
    throws CCException;
  
  public abstract String createScheduledReport(CCScheduledReport report)
    throws CCException;
  
  public abstract void updateScheduledReport(CCScheduledReport report)
    throws CCException;
  
  public abstract void deleteScheduledReport(String reportId)
    throws CCException;
  
  public abstract ArrayList getReportSchedulesList()
    throws CCException;
  
  public abstract String createReportSchedule(CCReportSchedule schedule)
    throws CCException;
  
  public abstract void updateReportSchedule(CCReportSchedule schedule)
    throws CCException;
  
  public abstract void deleteReportSchedule(String scheduleId)
    throws CCException;
  
  /**
   * createReport and updateReport take the report object plus a userId and return nothing.
   * deleteReport takes only the object.
   */
  public abstract void createReport(CCReportObject report, String userId)
    throws CCException;
  
  public abstract void updateReport(CCReportObject report, String userId)
    throws CCException;
  
  public abstract void deleteReport(CCReportObject report)
    throws CCException;
  
  public abstract ArrayList getReports()
    throws CCException;
  
  /**
   * This overload and the next differ only in whether the last argument is a String or a HashMap,
   * so a four-argument call with a literal null there is ambiguous and needs a cast.
   */
  public abstract String executeCognosReport(String reportName, String userId, String outputFormat, String parameters)
    throws CCException;
  
  public abstract String executeCognosReport(String reportName, String userId, String outputFormat, HashMap parameters)
    throws CCException;
  
  /**
   * Adds a ReportsOutputGenerator and a saveOutput boolean to the HashMap form. It is the only
   * overload with a six-argument signature.
   */
  public abstract String executeCognosReport(String reportName, String userId, String outputFormat, HashMap parameters, ReportsOutputGenerator outputGenerator, boolean saveOutput)
    throws CCException;
  
  public abstract String getDatabaseType()
    throws CCException;
  
  /**
   * The second parameter is a String here and a List<List<String>> in the next overload, so a
   * literal null there matches both and needs a cast.
   */
  public abstract String executeNonDBbasedCognosReport(String reportName, String data)
    throws CCException;
  
  public abstract String executeNonDBbasedCognosReport(String reportName, List<List<String>> rows)
    throws CCException;
  
  /**
   * Has the same parameter types as the HashMap form of executeCognosReport but returns nothing.
   */
  public abstract void addCognosReport(String reportName, String userId, String outputFormat, HashMap parameters)
    throws CCException;
  
  /**
   * Returns a boxed Boolean. Assigning the result straight to a boolean unboxes it and throws
   * NullPointerException if an implementation returns null.
   */
  public abstract Boolean isReportDeleted(String reportName)
    throws CCException;
  
  public abstract String executeNonDBbasedCognosReport(String reportName, String data, HashMap parameters)
    throws CCException;
  
  /**
   * These four getters return a String rather than java.net.URL, unlike getUrl. Converting with
   * new URL(text) throws the checked MalformedURLException for bad text.
   */
  public abstract String getCognosConnectionURL(String userId)
    throws CCException;
  
  public abstract String getCognosWelcomePageURL(String userId)
    throws CCException;
  
  public abstract String getCognosReportStudioURL(String userId)
    throws CCException;
  
  public abstract String getCognosWorkspaceURL(String userId)
    throws CCException;
  
  public abstract boolean isStagingOverriden()
    throws CCException;
  
  /**
   * Email lists are created, updated and deleted by passing the CCEmailList object. getEmailList
   * returns a raw ArrayList.
   */
  public abstract void createEmailList(CCEmailList emailList)
    throws CCException;
  
  public abstract void updateEmailList(CCEmailList emailList)
    throws CCException;
  
  public abstract void deleteEmailList(CCEmailList emailList)
    throws CCException;
  
  public abstract ArrayList getEmailList()
    throws CCException;
  
  /**
   * getUserRoleName and getUserRole have the same signature and both return a String, so the
   * compiler cannot catch a mix-up between them.
   */
  public abstract String getUserRoleName(String userId)
    throws CCException;
  
  public abstract String getUserRole(String userId)
    throws CCException;
  
  public abstract List getServersForRole(String roleName)
    throws CCException;
  
  public abstract List getServersForUser()
    throws CCException;
  
  /**
   * Returns a typed Set<String>, unlike the raw List results of the neighbouring server queries.
   */
  public abstract Set<String> getSystemServerGroupIDs()
    throws CCException;
  
  public abstract CCRole getLicensedRole()
    throws CCException;
  
  public abstract ArrayList getRoleList()
    throws CCException;
  
  public abstract ArrayList getUserList()
    throws CCException;
  
  /**
   * createUser returns a String but updateUser returns nothing. createRole and updateRole both
   * return a String. All of them take a single String.
   */
  public abstract String createUser(String userXml)
    throws CCException;
  
  public abstract String createRole(String roleXml)
    throws CCException;
  
  public abstract String updateRole(String roleXml)
    throws CCException;
  
  public abstract void deleteRole(String roleName)
    throws CCException;
  
  public abstract void updateUser(String userXml)
    throws CCException;
  
  public abstract void changePassword(String passwordXml)
    throws CCException;
  
  public abstract void deleteUser(String userId)
    throws CCException;
  
  /**
   * The CCService getters share a shape: no arguments and a CCService result. getSNMPService is
   * the odd one and returns a raw ArrayList.
   */
  public abstract CCService getJDBCService()
    throws CCException;
  
  public abstract CCService getJDBCStagingService()
    throws CCException;
  
  public abstract CCService getSchedulerService()
    throws CCException;
  
  /**
   * Returns a boolean and also declares CCException, so a failed test may reach the caller either
   * as false or as an exception.
   */
  public abstract boolean testDBConnection(String connectionXml)
    throws CCException;
  
  public abstract ArrayList getSNMPService()
    throws CCException;
  
  public abstract CCService getEmailService()
    throws CCException;
  
  public abstract CCService getSeasService()
    throws CCException;
  
  public abstract CCService getRuleServiceConf()
    throws CCException;
  
  public abstract CCService getHttpConf()
    throws CCException;
  
  public abstract CCService getHttpsConf()
    throws CCException;
  
  /**
   * Unlike the CCService getters around it, declares no checked exception.
   */
  public abstract boolean isHttpsConfigured();
  
  /**
   * Service settings are written back by service name and a String body, not as a CCService
   * object.
   */
  public abstract void updateService(String serviceName, String serviceXml)
    throws CCException;
  
  public abstract void shutDownAgent()
    throws CCException;
  
  /**
   * Takes the same userId and sessionId pair that updateLoginUserNumber, checkLoginSessionValid
   * and incrementWebClientCount take.
   */
  public abstract void invalidateSessionAndShutDownAgent(String userId, String sessionId)
    throws CCException;
  
  public abstract void storeUserProfile(Properties profile)
    throws CCException;
  
  /**
   * setTrace, addListener and removeListener declare no checked exceptions. getListeners returns
   * the registered listeners as a raw List.
   */
  public abstract void setTrace(boolean enabled);
  
  public abstract void addListener(CCListener listener);
  
  public abstract void removeListener(CCListener listener);
  
  /**
   * Returns a String id, not a TimeZone. TimeZone.getTimeZone converts it and quietly returns GMT
   * for an id it does not recognise.
   */
  public abstract String getTimeZone();
  
  /**
   * None of the query2csv overloads declares a checked exception, so an implementation must report
   * query failures through the returned String or unchecked exceptions.
   */
  public abstract String query2csv(String query, int maxRows, TimeZone timeZone);
  
  /**
   * params is a raw ArrayList, and columnNames and columnTypes are raw Lists. Nothing in the
   * signature ties their lengths to each other or to the query.
   */
  public abstract String query2csv(String query, ArrayList params, int maxRows, TimeZone timeZone, List columnNames, List columnTypes);
  
  /**
   * Unlike query2csv, these report variants declare CCException, and each takes a raw List of
   * servers.
   */
  public abstract String query2csvgetConnectionsSummaryReport(List servers)
    throws CCException;
  
  public abstract String query2csvgetInactiveNetmapEntriesReport(List servers, Date since)
    throws CCException;
  
  public abstract String query2csvgetMissingNetmapEntriesReport(List servers)
    throws CCException;
  
  public abstract String query2csvgetNetworkTopologyReport(List servers)
    throws CCException;
  
  public abstract Properties getSystemProperties();
  
  public abstract CCMetadataFieldMap getMetadataFieldMap();
  
  public abstract CCServerMetadataFieldMap getServerMetadataFieldMap();
  
  public abstract void updateMetadataFieldMap(String fieldMapXml)
    throws CCException;
  
  public abstract void updateServerMetadataFieldMap(String fieldMapXml)
    throws CCException;
  
  public abstract String getUserReport(String userId);
  
  /**
   * Spelled Watermark with a lower-case m, unlike the HighWaterMark methods that follow. This
   * matters when searching for the method or calling it by name through reflection or JMX, where
   * names are case-sensitive. interval is an int and maxDuration a long.
   */
  public abstract Object startHighWatermarkReport(List servers, Date startDate, Date endDate, int interval, long maxDuration, String userId)
    throws CCException;
  
  /**
   * The HighWaterMark report accessors return Object, so results, flags and times all need casts.
   */
  public abstract Object getHighWaterMarkReportResults()
    throws CCException;
  
  public abstract Object isHighWaterMarkReportInProgress()
    throws CCException;
  
  public abstract Object getHighWaterMarkReportStart()
    throws CCException;
  
  /**
   * getReportRecordLimit and getReportRecordReadLimit return primitive ints and cannot return
   * null.
   */
  public abstract int getReportRecordLimit()
    throws CCException;
  
  public abstract int getReportRecordReadLimit()
    throws CCException;
  
  public abstract Object getHighWaterMarkReportEnd()
    throws CCException;
  
  public abstract Object getHighWaterMarkReportInitiationTime()
    throws CCException;
  
  public abstract void stopHighWaterMarkReport()
    throws CCException;
  
  public abstract void clearHighWaterMarkReportResults()
    throws CCException;
  
  public abstract Object getHighWaterMarkReportCompletionTime()
    throws CCException;
  
  public abstract Object getHighWaterMarkReportMaxProcDuration()
    throws CCException;
  
  public abstract Object getHighWaterMarkReportException()
    throws CCException;
  
  public abstract String getSlcSummaryReport(String userId);
  
  public abstract String getLicenseReport();
  
  /**
   * The password travels as a String, and a java.net.URL comes back. getAutoLoginUrl has the
   * identical parameter list.
   */
  public abstract URL getUrl(CCNode node, String userId, String password)
    throws CCException;
  
  public abstract URL getAutoLoginUrl(CCNode node, String userId, String password)
    throws CCException;
  
  public abstract String getCDBrowserUrl();
  
  /**
   * Returns Properties. The storeUserProfile overloads write it back with or without a userId, and
   * one adds a roaming boolean.
   */
  public abstract Properties loadUserProfile(String userId)
    throws CCException;
  
  public abstract void storeUserProfile(String userId, Properties profile)
    throws CCException;
  
  public abstract void storeUserProfile(String userId, Properties profile, boolean roaming)
    throws CCException;
  
  public abstract int getNumberOfUsersLoggedInByUser(String userId)
    throws CCException;
  
  /**
   * Takes the userId and sessionId plus a boolean loggedIn. decrementWebClientCount, by contrast,
   * takes only the sessionId.
   */
  public abstract void updateLoginUserNumber(String userId, String sessionId, boolean loggedIn)
    throws CCException;
  
  public abstract boolean checkLoginSessionValid(String userId, String sessionId)
    throws CCException;
  
  public abstract boolean isMultipleLoginEnabled()
    throws CCException;
  
  /**
   * getSaveRoamingProfile and setSaveRoamingProfile declare no checked exceptions, unlike most
   * settings here.
   */
  public abstract boolean getSaveRoamingProfile();
  
  public abstract void setSaveRoamingProfile(boolean saveRoamingProfile);
  
  public abstract boolean isExtendedAuthAllowed()
    throws CCException;
  
  public abstract ArrayList getCalendarsList()
    throws CCException;
  
  public abstract void createCalendar(CCCalendar calendar)
    throws CCException;
  
  public abstract void updateCalendar(CCCalendar calendar)
    throws CCException;
  
  public abstract void deleteCalendar(String calendarId)
    throws CCException;
  
  /**
   * The force overload differs only by its trailing boolean, as with deleteRule, deleteAction and
   * deleteSlaSchedule.
   */
  public abstract void deleteCalendar(String calendarId, boolean force)
    throws CCException;
  
  public abstract RuleMatchKeyInfo getRuleMatchKeyInfo()
    throws CCException;
  
  public abstract Properties getRuleValidationInfo()
    throws CCException;
  
  /**
   * Has the same parameters as javax.management.NotificationListener.handleNotification, a
   * Notification plus an Object handback, and declares no checked exception.
   */
  public abstract void guiExecute(Notification notification, Object handback);
  
  public abstract void deleteBatchAlerts(String[] alertIds, String userId, String comment)
    throws CCException;
  
  /**
   * The status String exists only on this overload. alertIds is a String array, so its ids match
   * the String form used by deleteAlert.
   */
  public abstract void deleteBatchAlerts(String[] alertIds, String userId, String comment, String status)
    throws CCException;
  
  public abstract Object getPairConnections()
    throws CCException;
  
  public abstract void updateLicenseService(String serviceXml)
    throws CCException;
  
  public abstract CCService getLicenseService()
    throws CCException;
  
  public abstract int getVersionsOfLicensesToKeep()
    throws CCException;
  
  /**
   * The port comes back as an int, while sendEmail and testLicenseEmailParameters take it as a
   * String. Callers convert with String.valueOf or Integer.parseInt, and the latter throws
   * NumberFormatException on non-numeric text.
   */
  public abstract int getEmailLicensePort()
    throws CCException;
  
  public abstract String getEmailLicenseHost()
    throws CCException;
  
  public abstract String getEmailLicenseUser()
    throws CCException;
  
  public abstract String getEmailLicensePwd()
    throws CCException;
  
  public abstract String getEmailLicenseProtocol()
    throws CCException;
  
  public abstract int getEmailLicenseFrequency()
    throws CCException;
  
  /**
   * Takes and returns the ServerLicense from the node license package, spelled in full because the
   * simple name is taken by the imported common type.
   */
  public abstract com.obbenor.scc.agent.services.node.license.ServerLicense putLicense(String serverName, com.obbenor.scc.agent.services.node.license.ServerLicense license)
    throws CCException;
  
  public abstract String[] getLicenseList()
    throws CCException;
  
  /**
   * getLicenses has two overloads, with and without a server name, and both return License[].
   * getLicense narrows the lookup to one License by server name and Date.
   */
  public abstract License[] getLicenses(String serverName)
    throws CCException;
  
  public abstract License[] getLicenses()
    throws CCException;
  
  public abstract License getLicense(String serverName, Date date)
    throws CCException;
  
  public abstract List getServerLicenseList()
    throws CCException;
  
  public abstract int getLicensesVersions(String serverName)
    throws CCException;
  
  /**
   * initatePush, cancelPush, getNumberDone and getNumberToDo use primitive types, while
   * isPushInProgress returns Object and needs a cast.
   */
  public abstract void initatePush()
    throws CCException;
  
  public abstract void removeLicense(String serverName, String licenseId)
    throws CCException;
  
  public abstract int getNumberDone()
    throws CCException;
  
  public abstract int getNumberToDo()
    throws CCException;
  
  public abstract void cancelPush()
    throws CCException;
  
  public abstract Object isPushInProgress()
    throws CCException;
  
  public abstract String[] getServersWithLicenseReference(String licenseId)
    throws CCException;
  
  public abstract Properties getSubstitutionVariables()
    throws CCException;
  
  public abstract Properties getCorrelatorVariables()
    throws CCException;
  
  /**
   * All eight parameters are Strings, so swapping two of them, such as from and to, still
   * compiles. Argument order is the only safeguard.
   */
  public abstract void sendEmail(String host, String port, String user, String password, String from, String to, String subject, String body)
    throws CCException;
  
  public abstract void testLicenseEmailParameters(String host, String port, String user, String password, String protocol, String folder)
    throws CCException;
  
  /**
   * Like the getters that follow, declares no checked exception.
   */
  public abstract void startAllEventProcessing();
  
  public abstract int getMaxCompletedProcess();
  
  public abstract int getMaxEvents();
  
  public abstract void removeEngineListener();
  
  public abstract List getListeners();
  
  public abstract Map getServerLicenseAndProcessHighWaterMark(String serverName)
    throws CCException;
  
  /**
   * These setting pairs take and return plain ints, except the synch object time, which is a
   * free-form String with no format checked by the signature.
   */
  public abstract void setMaxAlerts(int maxAlerts)
    throws CCException;
  
  public abstract void setSimultaneousTasks(int tasks)
    throws CCException;
  
  public abstract int getSimultaneousTasks()
    throws CCException;
  
  public abstract void setCertificateExpiry(int days)
    throws CCException;
  
  public abstract int getCertificateExpiry()
    throws CCException;
  
  public abstract void setVersionCount(int count)
    throws CCException;
  
  public abstract int getVersionCount()
    throws CCException;
  
  public abstract void setMinVersionAge(int days)
    throws CCException;
  
  public abstract int getMinVersionAge()
    throws CCException;
  
  public abstract void setSynchObjectTime(String time)
    throws CCException;
  
  public abstract String getSynchObjectTime()
    throws CCException;
  
  /**
   * alertId is a primitive long here, so no null id can be passed. userId and comment are Strings,
   * and the four-argument overload below adds a source String.
   */
  public abstract ArrayList getAlertComments(long alertId, String userId)
    throws CCException;
  
  public abstract void addAlertComment(long alertId, String userId, String comment)
    throws CCException;
  
  public abstract void addAlertComment(long alertId, String userId, String comment, String source)
    throws CCException;
  
  public abstract String getSccAgentName()
    throws CCException;
  
  public abstract int getMaxOpenAlerts()
    throws CCException;
  
  public abstract int getMaxDeletedAlerts()
    throws CCException;
  
  /**
   * The adapter status overloads return raw Maps, and the named overload narrows the lookup by an
   * adapterName String.
   */
  public abstract Map getAdapterStatus(CCNode node)
    throws CCException;
  
  public abstract Map getAdapterStatus(CCNode node, String adapterName)
    throws CCException;
  
  public abstract Map getAdapterStatusWithExclusion(CCNode node)
    throws CCException;
  
  public abstract Map getAdapterConfiguration(CCNode node, String adapterName)
    throws CCException;
  
  public abstract Map getGISConf()
    throws CCException;
  
  public abstract Map getPerimeterServiceStatus(CCNode node)
    throws CCException;
  
  public abstract Map getSSPAdapterStatusWithExclusion(CCNode node)
    throws CCException;
  
  /**
   * Returns a typed Map<String, String>. get returns null for an absent key, so a missing entry is
   * indistinguishable from a null value unless containsKey is checked.
   */
  public abstract Map<String, String> getListNodeStatusMap(CCNode node)
    throws CCException;
  
  public abstract Map<String, String> getListMQMFTAgentsStatusMap(CCNode node)
    throws CCException;
  
  /**
   * Looks up by server name and agent name, and removeMQMFTAgentNode takes the same pair.
   */
  public abstract MQMFTAgent getMQMFTAgentProperties(String serverName, String agentName)
    throws CCException;
  
  /**
   * The process and adapter getters and their refresh counterparts all return Object, so each
   * caller must cast the result.
   */
  public abstract Object getGISBusProcesses(CCNode node)
    throws CCException;
  
  public abstract Object refreshGISBusProcesses(CCNode node)
    throws CCException;
  
  public abstract Object getGISAdapters(CCNode node)
    throws CCException;
  
  public abstract Object refreshGISAdapters(CCNode node)
    throws CCException;
  
  public abstract Object getBpListLastRefreshDate(CCNode node)
    throws CCException;
  
  public abstract Object getBpExclusionList(CCNode node)
    throws CCException;
  
  public abstract Object getAdapterListLastRefreshDate(CCNode node)
    throws CCException;
  
  public abstract Object getAdapterExclusionList(CCNode node)
    throws CCException;
  
  public abstract Map getDaemonStatus(CCNode node)
    throws CCException;
  
  /**
   * Takes a log name and returns a java.net.URL.
   */
  public abstract URL getEngineLogUrl(String logName)
    throws CCException;
  
  public abstract boolean isEngineInitialized()
    throws CCException;
  
  public abstract boolean isAllNodeServicesStarted()
    throws CCException;
  
  /**
   * Differs from the three-argument query2csv only by the two trailing raw Lists.
   * query2csvForAlerts has the identical parameter list.
   */
  public abstract String query2csv(String query, int maxRows, TimeZone timeZone, List columnNames, List columnTypes);
  
  public abstract String query2csvForAlerts(String query, int maxRows, TimeZone timeZone, List columnNames, List columnTypes);
  
  public abstract CCService getJDBCStagingConfigFile()
    throws CCException;
  
  public abstract boolean isStagingDbEnabled()
    throws CCException;
  
  public abstract boolean isProductionPurgeJobRunning()
    throws CCException;
  
  public abstract boolean isProductionPartitioned()
    throws CCException;
  
  public abstract boolean isFilesBasedLicense()
    throws CCException;
  
  public abstract boolean isStagingPurgeJobRunning()
    throws CCException;
  
  /**
   * Returns memory information as a String rather than a number, so numeric use requires parsing.
   */
  public abstract String getEngineMemory()
    throws CCException;
  
  /**
   * UserConnInfo is the only argument type specific to this method. decrementWebClientCount takes
   * only a sessionId, and validateClientCount takes nothing.
   */
  public abstract void incrementWebClientCount(String userId, String sessionId, UserConnInfo connInfo)
    throws CCException;
  
  public abstract void decrementWebClientCount(String sessionId)
    throws CCException;
  
  public abstract void validateClientCount()
    throws CCException;
  
  /**
   * Both methods take a server name and return a java.util.Date. Date is mutable, so a caller that
   * changes the returned object alters only what it holds.
   */
  public abstract Date getLastPollDateTime(String serverName)
    throws CCException;
  
  public abstract Date getDateTimeInLastRecordRetrieved(String serverName)
    throws CCException;
  
  /**
   * Returns nothing, so the caller directly sees only a normal return or a thrown exception.
   */
  public abstract void validateLicenseKey(String licenseKey)
    throws CCException;
  
  public abstract String query2csv(String query);
  
  /**
   * Returns a raw HashMap, so both keys and values must be cast.
   */
  public abstract HashMap getCCTimeZonesMap()
    throws CCException;
  
  public abstract void logSLCMonitorsTable()
    throws CCException;
  
  /**
   * The SLC name, both Dates and a ProcessID array are passed together, and nothing in the
   * signature requires the start to precede the end.
   */
  public abstract void printSLCDebugInfo(String slcName, Date startDate, Date endDate, ProcessID[] processIds)
    throws CCException;
  
  /**
   * staging is a boolean switch between two sets of figures. The database statistics method below
   * takes the same flag.
   */
  public abstract Map getPurgeStatisticsMap(boolean staging)
    throws CCException;
  
  public abstract Map getDatabaseStatistics(boolean staging)
    throws CCException;
  
  public abstract boolean areMoreAlerts(String userId)
    throws CCException;
  
  public abstract List<ConfigObject> getConfigObjects(String serverName, int objectType)
    throws CCException;
  
  /**
   * getConfigurationNodeLimit and getManagedNodeLimit return primitive ints.
   */
  public abstract int getConfigurationNodeLimit()
    throws CCException;
  
  public abstract int getManagedNodeLimit()
    throws CCException;
  
  /**
   * Returns the JobID type that getJob, getJobSummary, getJobResults, cancelJob and releaseJob
   * accept.
   */
  public abstract JobID synch(String serverName, int objectType)
    throws CCException;
  
  public abstract Version getVersion(String objectId, int objectType)
    throws CCException;
  
  /**
   * This overload takes a VersionID, the element type of getVersions and the key type of
   * getVersionIdsAndAddedTimes. The overload above takes an object id and an int type.
   */
  public abstract Version getVersion(VersionID versionId)
    throws CCException;
  
  public abstract List<VersionID> getVersions(String objectId, int objectType)
    throws CCException;
  
  public abstract List getConfigObjectVersionCountsandOldestVersionDate(String serverName, int objectType)
    throws CCException;
  
  public abstract Map<VersionID, String> getVersionIdsAndAddedTimes(String objectId, int objectType)
    throws CCException;
  
  /**
   * create and update have forms taking either one ConfigObject or a List<ConfigObject> in the
   * same position. A literal null there matches both and needs a cast. Every form returns a JobID.
   */
  public abstract JobID create(List<String> serverNames, ConfigObject configObject, int objectType, boolean stopOnError)
    throws CCException;
  
  public abstract JobID create(List<String> serverNames, ConfigObject configObject, int objectType, boolean stopOnError, Date scheduleDate)
    throws CCException;
  
  public abstract JobID create(List<String> serverNames, List<ConfigObject> configObjects, int objectType, boolean stopOnError, Date scheduleDate)
    throws CCException;
  
  /**
   * userId and description are both Strings and sit next to each other, so the compiler cannot
   * catch them being swapped.
   */
  public abstract JobID create(List<String> serverNames, ConfigObject configObject, int objectType, boolean stopOnError, Date scheduleDate, String userId, String description)
    throws CCException;
  
  public abstract JobID create(List<String> serverNames, List<ConfigObject> configObjects, int objectType, boolean stopOnError, Date scheduleDate, String userId, String description)
    throws CCException;
  
  public abstract JobID update(List<String> serverNames, ConfigObject configObject, int objectType, boolean stopOnError)
    throws CCException;
  
  public abstract JobID update(List<String> serverNames, List<ConfigObject> configObjects, int objectType, boolean stopOnError)
    throws CCException;
  
  public abstract JobID update(List<String> serverNames, ConfigObject configObject, int objectType, boolean stopOnError, Date scheduleDate)
    throws CCException;
  
  public abstract JobID update(List<String> serverNames, ConfigObject configObject, int objectType, boolean stopOnError, Date scheduleDate, String userId, String description)
    throws CCException;
  
  public abstract JobID update(List<String> serverNames, List<ConfigObject> configObjects, int objectType, boolean stopOnError, Date scheduleDate)
    throws CCException;
  
  /**
   * Here objectType comes second and a List<String> of object ids third, an order that differs
   * from create and update. deleteMode is an unchecked int.
   */
  public abstract JobID delete(List<String> serverNames, int objectType, List<String> objectIds, int deleteMode, boolean stopOnError)
    throws CCException;
  
  public abstract JobID delete(List<String> serverNames, int objectType, List<String> objectIds, int deleteMode, boolean stopOnError, Date scheduleDate)
    throws CCException;
  
  public abstract JobID delete(List<String> serverNames, int objectType, List<String> objectIds, int deleteMode, boolean stopOnError, Date scheduleDate, String userId, String description)
    throws CCException;
  
  public abstract void deleteVersion(VersionID versionId)
    throws CCException;
  
  /**
   * Takes a List<VersionID>, while deleteVersion above takes a single one.
   */
  public abstract void deleteVersions(List<VersionID> versionIds)
    throws CCException;
  
  /**
   * Unlike deleteVersion, returns a JobID and takes objectType and stopOnError.
   */
  public abstract JobID makeVersionCurrent(VersionID versionId, int objectType, boolean stopOnError)
    throws CCException;
  
  public abstract Date getLastSynch(String serverName, int objectType)
    throws CCException;
  
  public abstract List getQueuedJobs()
    throws CCException;
  
  /**
   * filters is a raw ArrayList, and the completed-jobs overload uses the same form.
   */
  public abstract List getQueuedJobs(ArrayList filters)
    throws CCException;
  
  public abstract List getCompletedJobs()
    throws CCException;
  
  public abstract List getCompletedJobs(ArrayList filters)
    throws CCException;
  
  public abstract List getJobResults(JobID jobId)
    throws CCException;
  
  public abstract Job getJob(JobID jobId)
    throws CCException;
  
  /**
   * The only method here that returns a JobSummary, which is the argument type holdJob requires.
   * The other job operations take a JobID or a Job.
   */
  public abstract JobSummary getJobSummary(JobID jobId)
    throws CCException;
  
  public abstract void cancelJob(JobID jobId)
    throws CCException;
  
  public abstract void releaseJob(JobID jobId)
    throws CCException;
  
  public abstract void updateJob(Job job)
    throws CCException;
  
  public abstract void holdJob(JobSummary jobSummary)
    throws CCException;
  
  public abstract List getNetmapNodeTemplateList()
    throws CCException;
  
  public abstract List getNetmapModeTemplateList()
    throws CCException;
  
  public abstract List getNetmapCommPathTemplateList()
    throws CCException;
  
  /**
   * createTemplate and updateTemplate take a ConfigObject, while deleteTemplate takes a name and
   * an int object type.
   */
  public abstract void createTemplate(ConfigObject template)
    throws CCException;
  
  public abstract void updateTemplate(ConfigObject template)
    throws CCException;
  
  public abstract void deleteTemplate(String templateName, int objectType)
    throws CCException;
  
  public abstract List getInitParmTemplateList()
    throws CCException;
  
  public abstract List getUserProxyTemplateList()
    throws CCException;
  
  public abstract List getSecurePlusNodeTemplateList()
    throws CCException;
  
  /**
   * Returns a typed List<String>, unlike the raw template lists above.
   */
  public abstract List<String> getSecurePlusNodeIDs(String serverName)
    throws CCException;
  
  public abstract JobID copyObjectParms(List<String> serverNames, List<String> objectIds, ConfigObject configObject, int objectType, boolean stopOnError, Date scheduleDate, String userId, String description)
    throws CCException;
  
  /**
   * The HashMap overloads take raw maps. The widest form adds a trailing overwrite boolean after
   * the userId and description.
   */
  public abstract JobID copyObjectParms(HashMap parms, int objectType, boolean stopOnError)
    throws CCException;
  
  public abstract JobID copyObjectParms(HashMap parms, int objectType, boolean stopOnError, Date scheduleDate, String userId, String description)
    throws CCException;
  
  public abstract JobID copyObjectParms(HashMap parms, int objectType, boolean stopOnError, Date scheduleDate, String userId, String description, boolean overwrite)
    throws CCException;
  
  /**
   * Input and output are both typed, ConfigObjectSearchParms in and List<ConfigObjectSearchResult>
   * out.
   */
  public abstract List<ConfigObjectSearchResult> searchConfigObjects(ConfigObjectSearchParms searchParms)
    throws CCException;
  
  /**
   * Declares no checked exception.
   */
  public abstract boolean isDBCaseSensitive();
  
  /**
   * The passphrase is a String. Each SecurePlus parm file operation has three overloads that add a
   * scheduleDate and then a userId and description, and all return a JobID.
   */
  public abstract JobID rekeySecurePlusParmFile(String serverName, String passphrase, boolean stopOnError)
    throws CCException;
  
  public abstract JobID rekeySecurePlusParmFile(String serverName, String passphrase, boolean stopOnError, Date scheduleDate)
    throws CCException;
  
  public abstract JobID rekeySecurePlusParmFile(String serverName, String passphrase, boolean stopOnError, Date scheduleDate, String userId, String description)
    throws CCException;
  
  public abstract JobID validateSecurePlusParmFile(String serverName, boolean stopOnError)
    throws CCException;
  
  public abstract JobID validateSecurePlusParmFile(String serverName, boolean stopOnError, Date scheduleDate)
    throws CCException;
  
  public abstract JobID validateSecurePlusParmFile(String serverName, boolean stopOnError, Date scheduleDate, String userId, String description)
    throws CCException;
  
  /**
   * sourceServer is a single String, and serverNames is the list of targets.
   */
  public abstract JobID synchSecurePlusParmFile(String sourceServer, List<String> serverNames, boolean stopOnError)
    throws CCException;
  
  public abstract JobID synchSecurePlusParmFile(String sourceServer, List<String> serverNames, boolean stopOnError, Date scheduleDate)
    throws CCException;
  
  public abstract JobID synchSecurePlusParmFile(String sourceServer, List<String> serverNames, boolean stopOnError, Date scheduleDate, String userId, String description)
    throws CCException;
  
  /**
   * filters is a raw List and maxRows an int. The result is a typed List<AuditLog>.
   */
  public abstract List<AuditLog> getAuditLog(List filters, int maxRows)
    throws CCException;
  
  public abstract List getFunctionalAuthTemplateList()
    throws CCException;
  
  public abstract String getAuditLogReportData(List filters, int maxRows, TimeZone timeZone, List columnNames, List columnTypes)
    throws CCException;
  
  public abstract String getConfigObjectReportData(Map parms, int maxRows, TimeZone timeZone)
    throws CCException;
  
  public abstract String getConfigObjectVersionsReportData(Map parms, int maxRows, TimeZone timeZone)
    throws CCException;
  
  public abstract String getConfigChangesAuditReportData(Map parms, int maxRows, TimeZone timeZone)
    throws CCException;
  
  /**
   * Returns an ObjectName but declares no checked exception. Building an ObjectName from text can
   * throw the checked MalformedObjectNameException, so an implementation doing so must catch it.
   */
  public abstract ObjectName getNodeServiceObjectName(String serverName);
  
  /**
   * Takes the operation name and an Object array but no signature array. MBeanServer.invoke needs
   * a signature array as its fourth argument, so any implementation that calls it must build one
   * itself.
   */
  public abstract Object invokeMBeanMethod(ObjectName objectName, String methodName, Object[] args)
    throws CCException;
  
  public abstract boolean isNodeServiceStarted(String serverName)
    throws CCException;
  
  /**
   * Returns an int, while isNodeServiceStarted returns a boolean for the same argument.
   */
  public abstract int isNodeServiceStartedOrAll(String serverName)
    throws CCException;
  
  public abstract boolean isCognosReportServiceStarted()
    throws CCException;
  
  public abstract void setDontPopulateStats(boolean dontPopulate)
    throws CCException;
  
  public abstract boolean getDontPopulateStatsTable()
    throws CCException;
  
  public abstract Object getObjectDef(String serverName, String objectName)
    throws CCException;
  
  /**
   * objectType is a String here, not the int used by the configuration object methods.
   */
  public abstract Object getObjectDef(String serverName, String objectName, String objectType)
    throws CCException;
  
  /**
   * params is the trailing raw ArrayList, and columnNames and columnTypes are raw Lists before it.
   */
  public abstract String getFGReportData(String query, int maxRows, TimeZone timeZone, List columnNames, List columnTypes, String userId, ArrayList params)
    throws CCException;
  
  public abstract Map restartProcessSimple(CCNode node, CCProcess process)
    throws CCException;
  
  public abstract Map restartProcessResume(CCNode node, CCProcess process)
    throws CCException;
  
  public abstract CCService getFileAgentService()
    throws CCException;
  
  public abstract String getFileAgentSnmpListenerAddress()
    throws CCException;
  
  /**
   * The port is an int here, and its setter below takes an int too.
   */
  public abstract int getFileAgentSnmpListenerPort()
    throws CCException;
  
  public abstract int getFileAgentNoProcSubmittedWarningTime()
    throws CCException;
  
  public abstract String getFileAgentServiceStatusMessage()
    throws CCException;
  
  public abstract void setFileAgentSnmpListenerAddress(String address)
    throws CCException;
  
  public abstract void setFileAgentSnmpListenerPort(int port)
    throws CCException;
  
  public abstract void setFileAgentNoProcSubmittedWarningTime(int warningTime)
    throws CCException;
  
  public abstract Object getFileAgentNodes(String serverName)
    throws CCException;
  
  public abstract FileAgentNode getFileAgentNode(String serverName, String agentName)
    throws CCException;
  
  /**
   * Returns a FileAgentNode, and the MQMFT variant below returns an MQMFTAgent.
   */
  public abstract FileAgentNode removeFileAgentNode(String serverName, String agentName)
    throws CCException;
  
  public abstract MQMFTAgent removeMQMFTAgentNode(String serverName, String agentName)
    throws CCException;
  
  /**
   * getDvg returns a String, while createDvg and updateDvg take the CCDvg object and deleteDvg
   * takes the name.
   */
  public abstract String getDvg(String dvgName)
    throws CCException;
  
  public abstract String createDvg(CCDvg dvg)
    throws CCException;
  
  public abstract void updateDvg(CCDvg dvg)
    throws CCException;
  
  public abstract void deleteDvg(String dvgName)
    throws CCException;
  
  /**
   * command is a free-form String, and the result is a raw List.
   */
  public abstract List executeNodeCommand(CCNode node, String command)
    throws CCException;
  
  public abstract String getSMTPFromAddr()
    throws CCException;
  
  /**
   * Returns a Date and declares no checked exception.
   */
  public abstract Date getCurrentEngineTime();
  
  public abstract int getConsoleTimeoutInterval(String userId)
    throws CCException;
  
  public abstract int getConsoleTimeoutWarningInterval(String userId)
    throws CCException;
  
  /**
   * objectType is a boxed Integer here, unlike the int used elsewhere, so null compiles.
   */
  public abstract List getConfigObjectVersionCountsandCurrentVersionDate(String serverName, Integer objectType, String objectId, String userId)
    throws CCException;
  
  public abstract Map<String, String> getListSSPEnginesStatusMap(CCNode node)
    throws CCException;
  
  /**
   * Returns a nested Map<String, Map<String, String>>. Both levels return null from get for an
   * absent key, so chained lookups need a null check on the outer result.
   */
  public abstract Map<String, Map<String, String>> getSSPEngineStatuses(String serverName)
    throws CCException;
  
  public abstract Map<String, Map<String, String>> getSSPAdapterStatuses(CCNode node)
    throws CCException;
  
  /**
   * The isXInDB checks each take a single name String and return a primitive boolean.
   */
  public abstract boolean isRuleInDB(String ruleName)
    throws CCException;
  
  public abstract boolean isSimpleSlcInDB(String slcName)
    throws CCException;
  
  public abstract boolean isActionInDB(String actionName)
    throws CCException;
  
  public abstract boolean isEmailListInDB(String emailListName)
    throws CCException;
  
  public abstract boolean isRuleScheduleInDB(String scheduleName)
    throws CCException;
  
  public abstract boolean isCalendarInDB(String calendarName)
    throws CCException;
  
  public abstract String getLinktoWebClient(String userId)
    throws CCException;
  
  /**
   * filterName and filterValue are adjacent Strings, so swapping them still compiles.
   */
  public abstract String getLinktoWebClientWithFilter(String userId, String filterName, String filterValue)
    throws CCException;
  
  /**
   * isEpActiveForNodeService and getEventProcessors declare no checked exception, unlike
   * setEventProcessors.
   */
  public abstract boolean isEpActiveForNodeService(String serverName);
  
  public abstract List<ServerInfo> getEventProcessors();
  
  public abstract void setEventProcessors()
    throws CCException;
  
  public abstract boolean hasActiveAlerts(String serverName)
    throws CCException;
  
  /**
   * Adds the checked JMX exceptions MBeanException, InstanceNotFoundException and
   * MalformedObjectNameException to CCException. serverNames is a raw ArrayList.
   */
  public abstract CCNode[] getNodes(String userId, ArrayList serverNames)
    throws CCException, MBeanException, InstanceNotFoundException, MalformedObjectNameException;
  
  /**
   * Keys are boxed Integers, so a lookup with an int autoboxes, while a lookup with a long or Long
   * finds nothing.
   */
  public abstract Map<Integer, List<String>> getOsaServers()
    throws CCException;
  
  public abstract List<NodeType> getAllNodeTypes()
    throws CCException;
  
  public abstract NodeType getNodeTypeObject(String typeName)
    throws CCException;
  
  /**
   * Overloads on String versus int. An int literal picks this form and a String picks the other.
   */
  public abstract NodeType getNodeTypeObject(int typeId)
    throws CCException;
  
  public abstract String getUserPreferredTimeZoneId(String userId)
    throws CCException;
  
  /**
   * Values are boxed Integers. Unboxing the result of get for an absent key throws
   * NullPointerException. getQueuedProcessCountsAllServers has the same shape.
   */
  public abstract Map<String, Integer> getActiveProcessCountsAllServers()
    throws CCException;
  
  /**
   * addChild and addNode both take a CCNode and return nothing.
   */
  public abstract void addChild(CCNode node)
    throws CCException;
  
  public abstract void addNode(CCNode node)
    throws CCException;
  
  public abstract List getAllServersForUser()
    throws CCException;
  
  public abstract Map<String, Integer> getQueuedProcessCountsAllServers()
    throws CCException;
  
  /**
   * Declares no checked exception and returns a primitive boolean.
   */
  public abstract boolean isConnectedToCEP();
}

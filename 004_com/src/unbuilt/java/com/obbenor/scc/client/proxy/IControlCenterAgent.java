/*
 * Declares the client-side contract through which a caller drives a remote agent: opening and
 * closing a session, watching nodes and their processes, and administering alerts, rules,
 * schedules, reports, users, licenses and configuration-object jobs. Most calls exchange plain
 * strings (XML or config text), CC-prefixed value types, raw collections or bare Object results,
 * and most declare the checked CCException. Several types link calls together. The CCUser from
 * logon feeds readGroups and writeGroups, and CCNode values flow through the node, process and
 * adapter methods. A JobID from the create, update, delete, synch and copy methods identifies the
 * job to getJob, getJobResults, cancelJob and releaseJob, and VersionID values from getVersions
 * feed getVersion, deleteVersion and makeVersionCurrent. The signatures alone impose no call
 * order.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.agent.services.pmslc.ProcessID;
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
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.ObjectName;

/**
 * Every member is an implicitly abstract public method. Some declare no checked exception, such as
 * logon1, logoff, setTrace, the listener methods and the query2csv overloads; a failure in those
 * can reach the caller only through the return value or an unchecked exception.
 */
public interface IControlCenterAgent {
	/**
	 * Takes the same five parameters as logon but returns a String and declares no checked
	 * exceptions. Use logon when the caller needs a CCUser and wants the logon and communication
	 * failures as separate exception types.
	 */
	public String logon1(String sccUser, String sccPassword,
			final String origURL, final String sourceHost,
			final int localSequence);

	/**
	 * Declares CCLogonException and CCCommunicationException next to CCException, so a caller can
	 * catch those two failure kinds apart from the general one. The returned CCUser is the type
	 * that readGroups and writeGroups accept.
	 */
	public CCUser logon(String sccUser, String sccPassword,
			final String origURL, final String sourceHost,
			final int localSequence) throws CCLogonException,
			CCCommunicationException, CCException;

	public boolean versionCheck() throws CCException;

	public void addEngineListener();

	/**
	 * The filter is a standard JMX NotificationFilter, whose isNotificationEnabled decides for
	 * each Notification whether it is delivered. removeEngineListener takes no argument, so it
	 * cannot say which of several registrations to drop.
	 */
	public void addEngineListener(NotificationFilter engineEventFilter);

	public void getNotifications() throws CCException;

	public void startPullMode(int countToPass) throws CCException;

	public String[] getNodeTypes() throws CCException;

	public String getNodeType(String guid) throws CCException;

	public String[] getEventTypes() throws CCException;

	/**
	 * Returns a raw ArrayList, so the compiler does not check element types and callers must cast
	 * each element. getCompletedProcessHistory takes exactly the same four parameters.
	 */
	public ArrayList getProcessHistory(String nodeName, int historyDays,
			String procState, boolean firstFetch) throws CCException;

	public ArrayList getCompletedProcessHistory(String nodeName,
			int historyDays, String procState, boolean firstFetch)
			throws CCException;

	/**
	 * low and high are two int bounds passed with a typeMap string. The result is another raw
	 * ArrayList whose element type callers must cast to.
	 */
	public ArrayList getNodeEvents(CCNode node, int low, int high,
			String typeMap) throws CCException;

	/**
	 * This method and the three after it return Object, so callers must cast to the concrete type.
	 * A wrong cast fails at run time with ClassCastException rather than at compile time.
	 */
	public Object getProcessQueue(CCNode node) throws CCException;

	public Object getNodeProcessActivityStatus(CCNode node) throws CCException;

	public Object getLastCompProcCacheUpdTime(CCNode node) throws CCException;

	public Object getLastQueuedActivityUpdTime(CCNode node) throws CCException;

	public ArrayList getStats(CCProcess proc, int archive) throws CCException;

	/**
	 * Node creation and update take the whole node description as one XML string and return a
	 * String.
	 */
	public String createNode(String nodeXML) throws CCException;

	public String createNodeService(String nodeXML) throws CCException;

	public String updateNode(String nodeXML) throws CCException;

	public CCNode[] getNodes(String alt) throws CCException;

	/**
	 * justNamesOnly is an int flag, not a boolean. getNodesWithNamesOnly takes the same two
	 * parameters under a different name, so the two cannot be told apart by overload resolution.
	 */
	public CCNode[] getNodes(int justNamesOnly, String configuration)
			throws CCException;

	public CCNode[] getNodesWithNamesOnly(int justNamesOnly,
			String configuration) throws CCException;

	public ConnectServerLicense getCCLicense() throws CCException;

	public String getLicenseGUIs() throws CCException;

	public String getActiveGUIs() throws CCException;

	/**
	 * Returns the ServerLicense bound by the import from the common package, which is a different
	 * class from the fully qualified agent-side ServerLicense used by putLicense.
	 */
	public ServerLicense getServerLicense(String nodeName) throws CCException;

	public ServerLicense refreshServerLicense(String nodeName)
			throws CCException;

	public HighWaterMark getProcessHighWaterMark(String nodeName)
			throws CCException;

	public void resetProcessHighWaterMark(String nodeName) throws CCException;

	public String getNodeProperties(String nodeName) throws CCException;

	public String getNodeProperties(String nodeName, String configuration)
			throws CCException;

	/**
	 * These node calls return void while taking a CCNode, so any result can only come back through
	 * the node object or some other channel. The overloads that take a Map accept an adapter
	 * status map such as getAdapterStatus returns.
	 */
	public void setNodeStatus(CCNode node) throws CCException;

	public void getNodeMessages(CCNode node) throws CCException;

	public void getNodeMessages(CCNode node, Map adapterStatus)
			throws CCException;

	public void getNodeConfig(CCNode node) throws CCException;

	public void getNodeConfig(CCNode node, Map adapterStatus)
			throws CCException;

	public void startNode(CCNode node, String nodeType) throws CCException;

	public void stopNode(CCNode node, String nodeType) throws CCException;

	/**
	 * Takes a boolean array beside the node array, while pauseNodeService takes only the nodes.
	 * Callers building both arrays should keep them the same length and in matching order.
	 */
	public void resumeNodeService(CCNode[] nodes, boolean[] originalValues)
			throws CCException;

	public void pauseNodeService(CCNode[] nodes) throws CCException;

	public void removeNode(CCNode node) throws CCException;

	/**
	 * Unlike removeNode, declares no checked exception.
	 */
	public void removeNodeService(CCNode node);

	/**
	 * The discovery and explorer methods key nodes by a boxed Long id, so a null id compiles. Most
	 * of them return Object, which must be cast.
	 */
	public Object addToExplorerList(Node node) throws CCException;

	public Node testNodeConnection(Node node) throws CCException;

	public Object updateNodelist(Long nodeNameId, Node node)
			throws CCException;

	public Object getExistingNode(Long nodeNameId) throws CCException;

	public Object setExplorerNodeEnabled(Long nodeNameId, boolean enable)
			throws CCException;

	public Object deleteFromExplorerList(Long nodeNameId) throws CCException;

	public Object deleteFromDiscoveredList(Long nodeNameId) throws CCException;

	public Object getExplorerList() throws CCException;

	public Object getDiscoveredList(boolean onlyThoseWithErrors)
			throws CCException;

	/**
	 * The discovery window is given as two java.util.Date values; progress is read through the
	 * getNumberOfNodes... counters and isDiscoveryInProgress.
	 */
	public void initiateDiscovery(Date startTime, Date endTime)
			throws CCException;

	public Object getNumberOfNodesToTest() throws CCException;

	public Object getNumberOfNodesTested() throws CCException;

	public Object getNumberOfNodesToExplore() throws CCException;

	public Object getNumberOfNodesExplored() throws CCException;

	public Object getPartners(Long curNodeNameIdl) throws CCException;

	public Object isDiscoveryInProgress() throws CCException;

	public void cancelDiscovery() throws CCException;

	public void setIgnored(Long nodeNameId, boolean ignored)
			throws CCException;

	public Object getLastDiscoveryAttempt() throws CCException;

	/**
	 * delete, change, suspend and release each take the acting user's name as curUser.
	 * clearProcess takes a force flag in that position instead.
	 */
	public void deleteProcess(CCNode node, CCProcess proc, String curUser)
			throws CCException;

	public void changeProcess(CCNode node, CCProcess proc, String curUser)
			throws CCException;

	public void suspendProcess(CCNode node, CCProcess proc, String curUser)
			throws CCException;

	public void releaseProcess(CCNode node, CCProcess proc, String curUser)
			throws CCException;

	public void clearProcess(CCNode node, CCProcess proc, boolean force)
			throws CCException;

	public void logoff();

	public String createGroup(String group) throws CCException;

	public void deleteGroup(String group) throws CCException;

	public CCGroup getGroup(String group) throws CCException;

	public ArrayList getGroupList(String sccUser) throws CCException;

	public void updateGroup(String group) throws CCException;

	/**
	 * Operates on the CCUser record that logon returns; writeGroups replaces or stores the
	 * supplied CCGroup array for that user.
	 */
	public CCGroup[] readGroups(CCUser userRec) throws CCException;

	public void writeGroups(CCUser userRec, CCGroup[] vecGroups)
			throws CCException;

	public ArrayList getAlertsList(int numToList, boolean showClosed)
			throws CCException;

	/**
	 * Differs from the two-argument form only by the owner string.
	 */
	public ArrayList getAlertsList(int numToList, boolean showClosed,
			String owner) throws CCException;

	public void deleteAlert(String alert, String user) throws CCException;

	public ArrayList getRulesList(String sccUser) throws CCException;

	public String createRule(CCRule rule) throws CCException;

	public void updateRule(CCRule rule) throws CCException;

	public void deleteRule(String rule, String sccUser) throws CCException;

	/**
	 * The overload with confirm adds a boolean flag; the same pattern repeats for
	 * deleteWorkflowSlcGroup, deleteSlaSchedule and deleteCalendar.
	 */
	public void deleteRule(String rule, String sccUser, boolean confirm)
			throws CCException;

	public void moveUp(String rule, String sccUser) throws CCException;

	public void moveDown(String rule, String sccUser) throws CCException;

	/**
	 * The forms that take indexNum carry the rule's current position alongside its name; the
	 * simpler forms pass only the name and user.
	 */
	public void moveUp(String rule, int indexNum, String sccUser)
			throws CCException;

	public void moveDown(String rule, int indexNum, String sccUser)
			throws CCException;

	public ArrayList getActionsList() throws CCException;

	public String createAction(CCAction action) throws CCException;

	public void updateAction(CCAction action) throws CCException;

	public void deleteAction(String actionName) throws CCException;

	/**
	 * The ignoreRules flag is the only difference from the single-argument deleteAction.
	 */
	public void deleteAction(String actionName, boolean ignoreRules)
			throws CCException;

	public ArrayList getMetadataActionsList() throws CCException;

	public String createMetadataAction(CCMetadataAction action)
			throws CCException;

	public void updateMetadataAction(CCMetadataAction action)
			throws CCException;

	public void deleteMetadataAction(String actionName) throws CCException;

	public ArrayList getMetadataRulesList() throws CCException;

	public String createMetadataRule(CCMetadataRule rule) throws CCException;

	public void updateMetadataRule(CCMetadataRule rule) throws CCException;

	public void deleteMetadataRule(String rule) throws CCException;

	public void moveMetadataRuleUp(String rule) throws CCException;

	public void moveMetadataRuleDown(String rule) throws CCException;

	public void moveMetadataRuleUp(String rule, int indexNum)
			throws CCException;

	public void moveMetadataRuleDown(String rule, int indexNum)
			throws CCException;

	public ArrayList getRuleSchedulesList() throws CCException;

	public String createRuleSchedule(CCRuleSchedule alertSchedule)
			throws CCException;

	public void updateRuleSchedule(CCRuleSchedule alertSchedule)
			throws CCException;

	public void deleteRuleSchedule(String rule) throws CCException;

	public ArrayList getMessageListsList() throws CCException;

	public String createMessageList(CCMessageList messageList)
			throws CCException;

	public void updateMessageList(CCMessageList messageList)
			throws CCException;

	public void deleteMessageList(String messageList) throws CCException;

	public ArrayList getFireOnceMessageList() throws CCException;

	public ArrayList getJeopardyMessageList() throws CCException;

	public ArrayList getWorkflowSlcGroupsList(String sccUser)
			throws CCException;

	public String createWorkflowSlcGroup(CCWorkflowSlcGroup group)
			throws CCException;

	public String getSlcGroup(String slc, String sccUser) throws CCException;

	public void updateWorkflowSlcGroup(CCWorkflowSlcGroup group)
			throws CCException;

	public void deleteWorkflowSlcGroup(String group, String sccUser)
			throws CCException;

	public void deleteWorkflowSlcGroup(String group, String sccUser,
			boolean confirm) throws CCException;

	public void deleteWorkflowSlcGroup(String group) throws CCException;

	public void deleteWorkflowSlcGroup(String group, boolean confirm)
			throws CCException;

	public ArrayList getDataVisibilityGroupsList() throws CCException;

	public ArrayList getSlaCalendarsList() throws CCException;

	public void createSlaCalendar(CCSlaCalendar newCalendar)
			throws CCException;

	public void updateSlaCalendar(CCSlaCalendar updatedCalendar)
			throws CCException;

	public void deleteSlaCalendar(String calendar) throws CCException;

	public ArrayList getSlaSchedules() throws CCException;

	public Properties getEventMatchProperties(Locale locale)
			throws CCException;

	public Properties getFTPFieldsProperties() throws CCException;

	public String createSlaSchedule(CCSlaSchedule slaSchedule)
			throws CCException;

	public void updateSlaSchedule(CCSlaSchedule slaSchedule)
			throws CCException;

	public void deleteSlaSchedule(String name) throws CCException;

	public void deleteSlaSchedule(String name, boolean confirm)
			throws CCException;

	public ArrayList getSlaGroups(String sccUser) throws CCException;

	public String createSlaGroup(CCSlaGroup slaGroup) throws CCException;

	public void updateSlaGroup(CCSlaGroup slaGroup) throws CCException;

	public void deleteSlaGroup(String id) throws CCException;

	public void deleteSlaGroup(String id, String sccUser) throws CCException;

	public ArrayList getSlaWildCardGroups(String sccUser) throws CCException;

	public String createSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup)
			throws CCException;

	public void updateSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup)
			throws CCException;

	public void deleteSlaWildCardGroup(String name) throws CCException;

	public void deleteSlaWildCardGroup(String name, String sccUser)
			throws CCException;

	public void moveUpSlaWildCardGroup(String name, String sccUser)
			throws CCException;

	public void moveUpSlaWildCardGroup(String name) throws CCException;

	public void moveDownSlaWildCardGroup(String name) throws CCException;

	public void moveDownSlaWildCardGroup(String name, String sccUser)
			throws CCException;

	/**
	 * Reordering SLA wildcard groups can take an index and a listSize as well as the name. Here
	 * the last String is called sccUser, while the sibling forms call it value; only its position
	 * and type are fixed.
	 */
	public void moveUpSlaWildCardGroup(String name, int indexNum,
			int listSize, String sccUser) throws CCException;

	public void moveUpSlaWildCardGroup(String object, int index,
			int listSize) throws CCException;

	public void moveToTopSlaWildCardGroup(String object, String value)
			throws CCException;

	public void moveToTopSlaWildCardGroup(String object) throws CCException;

	public void moveDownSlaWildCardGroup(String object, int index,
			int listSize, String value) throws CCException;

	public void moveDownSlaWildCardGroup(String object, int index,
			int listSize) throws CCException;

	public ArrayList getScheduledReportsList() throws CCException;

	public String createScheduledReport(CCScheduledReport alertSchedule)
			throws CCException;

	public void updateScheduledReport(CCScheduledReport alertSchedule)
			throws CCException;

	public void deleteScheduledReport(String rule) throws CCException;

	public ArrayList getReportSchedulesList() throws CCException;

	public String createReportSchedule(CCReportSchedule schedule)
			throws CCException;

	public void updateReportSchedule(CCReportSchedule schedule)
			throws CCException;

	public void deleteReportSchedule(String name) throws CCException;

	public void createReport(CCReportObject report, String parms)
			throws CCException;

	public void updateReport(CCReportObject report, String parms)
			throws CCException;

	public void deleteReport(CCReportObject report) throws CCException;

	public ArrayList getReports() throws CCException;

	public void createEmailList(CCEmailList emailList) throws CCException;

	public void updateEmailList(CCEmailList emailList) throws CCException;

	public void deleteEmailList(CCEmailList emailList) throws CCException;

	public ArrayList getEmailList() throws CCException;

	public String getUserRoleName(String sccUser) throws CCException;

	public String getUserRole(String userId) throws CCException;

	public CCRole getLicensedRole() throws CCException;

	public ArrayList getRoleList() throws CCException;

	public ArrayList getUserList() throws CCException;

	public String createUser(String newUser) throws CCException;

	public String createRole(String newRole) throws CCException;

	public String updateRole(String newUpdate) throws CCException;

	public void deleteRole(String role) throws CCException;

	public void updateUser(String newUser) throws CCException;

	public void changePassword(String newPass) throws CCException;

	public void deleteUser(String sccUser) throws CCException;

	public CCService getJDBCService() throws CCException;

	public CCService getJDBCStagingService() throws CCException;

	public CCService getSchedulerService() throws CCException;

	public boolean testDBConnection(String config) throws CCException;

	public ArrayList getSNMPService() throws CCException;

	public CCService getEmailService() throws CCException;

	public CCService getSeasService() throws CCException;

	public CCService getRuleServiceConf() throws CCException;

	public CCService getHttpConf() throws CCException;

	public CCService getHttpsConf() throws CCException;

	public boolean isHttpsConfigured();

	/**
	 * Takes the service type and its configuration as plain strings; the matching CCService
	 * getters above return the current configuration.
	 */
	public void updateService(String svcType, String config)
			throws CCException;

	public void shutDownAgent() throws CCException;

	/**
	 * Takes no user name, unlike the storeUserProfile overloads further down that take sccUser and
	 * optionally a roaming flag.
	 */
	public void storeUserProfile(Properties prof) throws CCException;

	public void setTrace(boolean traceOn);

	/**
	 * Listeners are added and removed by object reference; getListeners returns a raw List.
	 */
	public void addListener(CCListener listener);

	public void removeListener(CCListener listener);

	public String getTimeZone();

	/**
	 * query2csv has four overloads: query only; query, nbx and TimeZone; that plus nodeNames and
	 * connectionIds; and a form that also takes a reportFields ArrayList. None declares a checked
	 * exception, whereas the query2csvget... report methods do.
	 */
	public String query2csv(String query, int nbx, TimeZone tz);

	public String query2csv(String query, ArrayList reportFields, int nbx,
			TimeZone tz, List nodeNames, List connectionIds);

	public String query2csvgetConnectionsSummaryReport(List nodeNames)
			throws CCException;

	public String query2csvgetInactiveNetmapEntriesReport(List nodeNames,
			Date date) throws CCException;

	public String query2csvgetMissingNetmapEntriesReport(List nodeNames)
			throws CCException;

	public String query2csvgetNetworkTopologyReport(List nodeNames)
			throws CCException;

	public Properties getSystemProperties();

	public CCMetadataFieldMap getMetadataFieldMap();

	public CCServerMetadataFieldMap getServerMetadataFieldMap();

	public void updateMetadataFieldMap(String metaMap) throws CCException;

	public void updateServerMetadataFieldMap(String sMetaMap)
			throws CCException;

	public String getUserReport(String filename);

	/**
	 * Starts a report whose state is read back through the getHighWaterMarkReport... getters and
	 * stopped or cleared by the matching calls. The name spells Watermark, while its siblings
	 * spell WaterMark, and Java names are case-sensitive, so a search for one spelling misses the
	 * other.
	 */
	public Object startHighWatermarkReport(List nodeNames, Date lowerDate,
			Date upperDate, int days, long correlationThreshold, String user)
			throws CCException;

	public Object getHighWaterMarkReportResults() throws CCException;

	public Object isHighWaterMarkReportInProgress() throws CCException;

	public Object getHighWaterMarkReportStart() throws CCException;

	public Object getHighWaterMarkReportEnd() throws CCException;

	public Object getHighWaterMarkReportInitiationTime() throws CCException;

	public void stopHighWaterMarkReport() throws CCException;

	public void clearHighWaterMarkReportResults() throws CCException;

	public Object getHighWaterMarkReportCompletionTime() throws CCException;

	public Object getHighWaterMarkReportMaxProcDuration() throws CCException;

	public Object getHighWaterMarkReportException() throws CCException;

	public String getSlcSummaryReport();

	public String getLicenseReport();

	public URL getUrl(CCNode node, String url, String sccUser)
			throws CCException;

	/**
	 * Takes the same three parameters as getUrl and likewise returns a java.net.URL.
	 */
	public URL getAutoLoginUrl(CCNode node, String url, String sccUser)
			throws CCException;

	public String getCDBrowserUrl();

	public Properties loadUserProfile(String sccUser) throws CCException;

	public void storeUserProfile(String sccUser, Properties profile)
			throws CCException;

	public void storeUserProfile(String sccUser, Properties profile,
			boolean roaming) throws CCException;

	/**
	 * Counts sessions for one user name and returns an int.
	 */
	public int getNumberOfUsersLoggedInByUser(String sccUser)
			throws CCException;

	public boolean getSaveRoamingProfile();

	public void setSaveRoamingProfile(boolean b);

	public boolean isExtendedAuthAllowed() throws CCException;

	public ArrayList getCalendarsList() throws CCException;

	public void createCalendar(CCCalendar cal) throws CCException;

	public void updateCalendar(CCCalendar cal) throws CCException;

	public void deleteCalendar(String name) throws CCException;

	public void deleteCalendar(String name, boolean confirm)
			throws CCException;

	public RuleMatchKeyInfo getRuleMatchKeyInfo() throws CCException;

	public Properties getRuleValidationInfo() throws CCException;

	/**
	 * Receives a JMX Notification and an untyped value; it declares no checked exception.
	 */
	public void guiExecute(Notification event, Object value);

	public void deleteBatchAlerts(String[] objects, String sccUser,
			String customerName) throws CCException;

	/**
	 * Adds defaultCustomerName to the three-argument form.
	 */
	public void deleteBatchAlerts(String[] objects, String sccUser,
			String customerName, String defaultCustomerName)
			throws CCException;

	public Object getPairConnections() throws CCException;

	public void updateLicenseService(String config) throws CCException;

	public CCService getLicenseService() throws CCException;

	public int getVersionsOfLicensesToKeep() throws CCException;

	public int getEmailLicensePort() throws CCException;

	public String getEmailLicenseHost() throws CCException;

	public String getEmailLicenseUser() throws CCException;

	public String getEmailLicensePwd() throws CCException;

	public String getEmailLicenseProtocol() throws CCException;

	public int getEmailLicenseFrequency() throws CCException;

	/**
	 * Written fully qualified because the import at the top binds the simple name ServerLicense to
	 * the common package class. Both the parameter and the return value are the agent-side class.
	 */
	public com.obbenor.scc.agent.services.node.license.ServerLicense putLicense(
			String nodeName,
			com.obbenor.scc.agent.services.node.license.ServerLicense license)
			throws CCException;

	public String[] getLicenseList() throws CCException;

	public License[] getLicenses(String nodeName) throws CCException;

	public License[] getLicenses() throws CCException;

	public License getLicense(String nodeName, Date date) throws CCException;

	public List getServerLicenseList() throws CCException;

	public int getLicensesVersions(String nodeName) throws CCException;

	public void initatePush() throws CCException;

	/**
	 * Removes one license by name from one node. getServersWithLicenseReference answers which
	 * servers still refer to a license name.
	 */
	public void removeLicense(String nodeName, String licenseName) throws CCException;

	public int getNumberDone() throws CCException;

	/**
	 * Together with getNumberDone, gives two int counters for a push started by initatePush, whose
	 * progress is also reported by isPushInProgress as an Object.
	 */
	public int getNumberToDo() throws CCException;

	public void cancelPush() throws CCException;

	public Object isPushInProgress() throws CCException;

	public String[] getServersWithLicenseReference(String licenseName)
			throws CCException;

	public Properties getSubstitutionVariables() throws CCException;

	/**
	 * Takes port as a String although getEmailLicensePort returns an int, so callers convert. A
	 * port of 25 is passed as String.valueOf(25), that is "25".
	 */
	public void sendEmail(String host, String port, String user,
			String password, String protocol, String to, String subject, String body)
			throws CCException;

	/**
	 * frequency is a String here while getEmailLicenseFrequency returns an int, so the same
	 * conversion applies, for example 60 becomes "60".
	 */
	public void testLicenseEmailParameters(String host, String port,
			String user, String password, String protocol, String frequency)
			throws CCException;

	public void startAllEventProcessing();

	public int getMaxCompletedProcess();

	public int getMaxEvents();

	public void removeEngineListener();

	public List getListeners();

	/**
	 * Returns a raw Map under one call, where getServerLicense and getProcessHighWaterMark return
	 * typed objects separately.
	 */
	public Map getServerLicenseAndProcessHighWaterMark(String nodeName)
			throws CCException;

	/**
	 * setMaxAlerts has no getMaxAlerts counterpart; the nearby alert limits are read through
	 * getMaxOpenAlerts and getMaxDeletedAlerts.
	 */
	public void setMaxAlerts(int maxAlerts) throws CCException;

	public void setSimultaneousTasks(int tasks) throws CCException;

	public int getSimultaneousTasks() throws CCException;

	public void setCertificateExpiry(int days) throws CCException;

	public int getCertificateExpiry() throws CCException;

	public void setVersionCount(int count) throws CCException;

	public int getVersionCount() throws CCException;

	public void setMinVersionAge(int age) throws CCException;

	public int getMinVersionAge() throws CCException;

	/**
	 * The synch time is set and read as a String, not as a Date.
	 */
	public void setSynchObjectTime(String time) throws CCException;

	public String getSynchObjectTime() throws CCException;

	/**
	 * Alerts are identified by a primitive long id, so unlike the boxed Long node ids a null id
	 * cannot be passed.
	 */
	public ArrayList getAlertComments(long alertId, String sccUser)
			throws CCException;

	public void addAlertComment(long alertId, String sccUser, String comment)
			throws CCException;

	public void addAlertComment(long alertId, String sccUser, String comment,
			String customerName) throws CCException;

	public String getSccAgentName() throws CCException;

	public int getMaxOpenAlerts() throws CCException;

	public int getMaxDeletedAlerts() throws CCException;

	public Map getAdapterStatus(CCNode node) throws CCException;

	public Map getAdapterStatus(CCNode node, String adapterName) throws CCException;

	public Map getAdapterConfiguration(CCNode node, String adapterName)
			throws CCException;

	public Map getGISConf() throws CCException;

	public Map getPerimeterServiceStatus(CCNode node) throws CCException;

	/**
	 * Unlike the raw Map results around it, keys and values are typed as String.
	 */
	public Map<String, String> getListNodeStatusMap(CCNode node)
			throws CCException;

	public Object getGISBusProcesses(CCNode node) throws CCException;

	public Object refreshGISBusProcesses(CCNode node) throws CCException;

	public Object getBpListLastRefreshDate(CCNode node) throws CCException;

	public Object getBpExclusionList(CCNode node) throws CCException;

	public Map getDaemonStatus(CCNode node) throws CCException;

	public URL getEngineLogUrl(String host) throws CCException;

	public boolean isEngineInitialized() throws CCException;

	public boolean isAllNodeServicesStarted() throws CCException;

	public String query2csv(String query, int nbx, TimeZone tz,
			List nodeNames, List connectionIds);

	public CCService getJDBCStagingConfigFile() throws CCException;

	public boolean isStagingDbEnabled() throws CCException;

	public boolean isProductionPurgeJobRunning() throws CCException;

	public boolean isProductionPartitioned() throws CCException;

	public boolean isFilesBasedLicense() throws CCException;

	public boolean isStagingPurgeJobRunning() throws CCException;

	public String getEngineMemory() throws CCException;

	/**
	 * Decrement identifies the client by sessionId alone, so callers must pass the same sessionId
	 * string to decrementWebClientCount that they passed here.
	 */
	public void incrementWebClientCount(String sessionId, String sccUser,
			UserConnInfo clientinfo) throws CCException;

	public void decrementWebClientCount(String sessionId) throws CCException;

	public void validateClientCount() throws CCException;

	public Date getLastPollDateTime(String nodeName) throws CCException;

	public Date getDateTimeInLastRecordRetrieved(String nodeName)
			throws CCException;

	public void validateLicenseKey(String licenseKey) throws CCException;

	public String query2csv(String query);

	public HashMap getCCTimeZonesMap() throws CCException;

	public void logSLCMonitorsTable() throws CCException;

	/**
	 * Takes a name, a start and end Date, and an array of ProcessID values that narrow the output.
	 */
	public void printSLCDebugInfo(String slcName, Date startDate, Date endDate, ProcessID[] processIds)
			throws CCException;

	/**
	 * The refresh flag is passed to each statistics call; both return a raw Map.
	 */
	public Map getPurgeStatisticsMap(boolean refresh) throws CCException;

	public Map getDatabaseStatistics(boolean refresh) throws CCException;

	public boolean areMoreAlerts(String sccUser) throws CCException;

	/**
	 * Object kinds are chosen by an int objectType here and in the version, job and template
	 * methods; getConfigObjects is among the few methods with a generic return type.
	 */
	public List<ConfigObject> getConfigObjects(String nodeName, int objectType) throws CCException;

	public int getConfigurationNodeLimit() throws CCException;

	public int getManagedNodeLimit() throws CCException;

	public JobID synch(String nodeName, int objectType) throws CCException;

	/**
	 * There are two ways to fetch a Version: by node name and object type, or by a VersionID taken
	 * from getVersions.
	 */
	public Version getVersion(String nodeName, int objectType) throws CCException;

	public Version getVersion(VersionID versionId) throws CCException;

	public List<VersionID> getVersions(String nodeName, int objectType) throws CCException;

	/**
	 * Each create or update overload first takes the target node names, one object or a list, the
	 * objectType and a hold flag. Later overloads append scheduledTime, then jobName and sccUser.
	 * create has no list form without scheduledTime, while update has one. update has no list form
	 * with jobName and sccUser, while create does.
	 */
	public JobID create(List<String> nodeNames, ConfigObject configObject, int objectType, boolean hold)
			throws CCException;

	public JobID create(List<String> nodeNames, ConfigObject configObject, int objectType, boolean hold, Date scheduledTime)
			throws CCException;

	public JobID create(List<String> nodeNames, List<ConfigObject> configObjects, int objectType, boolean hold, Date scheduledTime)
            throws CCException;

	public JobID create(List<String> nodeNames, ConfigObject configObject, int objectType, boolean hold, Date scheduledTime,
			String jobName, String sccUser) throws CCException;

	public JobID create(List<String> nodeNames, List<ConfigObject> configObjects, int objectType, boolean hold, Date scheduledTime,
			String jobName, String sccUser) throws CCException;

	public JobID update(List<String> nodeNames, ConfigObject configObject, int objectType, boolean hold)
			throws CCException;

	public JobID update(List<String> nodeNames, List<ConfigObject> configObjects, int objectType, boolean hold)
            throws CCException;
	
	public JobID update(List<String> nodeNames, ConfigObject configObject, int objectType, boolean hold, Date scheduledTime)
			throws CCException;

	public JobID update(List<String> nodeNames, ConfigObject configObject, int objectType, boolean hold, Date scheduledTime,
			String jobName, String sccUser) throws CCException;

	public JobID update(List<String> nodeNames, List<ConfigObject> configObjects, int objectType, boolean hold, Date scheduledTime)
            throws CCException;
	
	/**
	 * Deletion names the objects by string together with an objectSubType instead of passing
	 * ConfigObject instances; it follows the same scheduledTime and jobName/sccUser overload
	 * pattern.
	 */
	public JobID delete(List<String> nodeNames, int objectType, List<String> objectNames, int objectSubType, boolean hold)
			throws CCException;

	public JobID delete(List<String> nodeNames, int objectType, List<String> objectNames, int objectSubType, boolean hold,
			Date scheduledTime) throws CCException;

	public JobID delete(List<String> nodeNames, int objectType, List<String> objectNames, int objectSubType, boolean hold,
			Date scheduledTime, String jobName, String sccUser) throws CCException;

	public void deleteVersion(VersionID versionId) throws CCException;

	public void deleteVersions(List<VersionID> versionIds) throws CCException;

	/**
	 * Returns a JobID, so making a version current runs as a job like the create and update calls;
	 * the hold flag is passed through.
	 */
	public JobID makeVersionCurrent(VersionID versionId, int objectType, boolean hold) throws CCException;

	public Date getLastSynch(String nodeName, int objectType) throws CCException;

	public List getQueuedJobs() throws CCException;

	public List getCompletedJobs() throws CCException;

	public List getJobResults(JobID jobId) throws CCException;

    public CCJob getJob(JobID jobId) throws CCException;

	/**
	 * cancelJob and releaseJob take a JobID, while updateJob and holdJob take a whole Job.
	 */
	public void cancelJob(JobID jobId) throws CCException;

	public void releaseJob(JobID jobId) throws CCException;

	public void updateJob(Job job) throws CCException;

	public void holdJob(Job job) throws CCException;

	public List getNetmapNodeTemplateList() throws CCException;

	public List getNetmapModeTemplateList() throws CCException;

	public List getNetmapCommPathTemplateList() throws CCException;

	public void createTemplate(ConfigObject template) throws CCException;

	public void updateTemplate(ConfigObject template) throws CCException;

	public void deleteTemplate(String templateName, int objectType) throws CCException;

	public List getInitParmTemplateList() throws CCException;

	public List getUserProxyTemplateList() throws CCException;

	public List getSecurePlusNodeTemplateList() throws CCException;

	public List getFunctionalAuthTemplateList() throws CCException;

	public JobID copyObjectParms(List<String> sourceNodeNames, List<String> targetNodeNames, ConfigObject configObject,
			int objectType, boolean hold, Date scheduledTime, String jobName, String sccUser)
			throws CCException;

	/**
	 * Takes its parameters as a raw HashMap, so the compiler checks neither keys nor values. The
	 * first copyObjectParms overload takes explicit source and target node lists instead.
	 */
	public JobID copyObjectParms(HashMap copyParms, int objectType, boolean hold)
			throws CCException;

	public JobID copyObjectParms(HashMap copyParms, int objectType, boolean hold,
			Date scheduledTime, String jobName, String sccUser) throws CCException;

	public List<ConfigObjectSearchResult> searchConfigObjects(ConfigObjectSearchParms searchParms)
			throws CCException;

	public boolean isDBCaseSensitive();

	/**
	 * The rekey, validate and synch operations each return a JobID and follow the hold, then
	 * scheduledTime, then jobName and sccUser overload pattern.
	 */
	public JobID rekeySecurePlusParmFile(String nodeName, String passphrase, boolean hold) throws CCException;

	public JobID rekeySecurePlusParmFile(String nodeName, String passphrase,
			boolean hold, Date scheduledTime) throws CCException;

	public JobID rekeySecurePlusParmFile(String nodeName, String passphrase, boolean hold,
			Date scheduledTime, String jobName, String sccUser) throws CCException;

	public JobID validateSecurePlusParmFile(String nodeName, boolean hold) throws CCException;

	public JobID validateSecurePlusParmFile(String nodeName, boolean hold, Date scheduledTime) throws CCException;

	public JobID validateSecurePlusParmFile(String nodeName, boolean hold, Date scheduledTime,
			String jobName, String sccUser) throws CCException;

	public JobID synchSecurePlusParmFile(String sourceNodeName, List<String> targetNodeNames, boolean hold)
			throws CCException;

	public JobID synchSecurePlusParmFile(String sourceNodeName, List<String> targetNodeNames, boolean hold,
			Date scheduledTime) throws CCException;

	public JobID synchSecurePlusParmFile(String sourceNodeName, List<String> targetNodeNames, boolean hold,
			Date scheduledTime, String jobName, String sccUser) throws CCException;

	// Audit log report
	public List<AuditLog> getAuditLog(List filters, int maxRows) throws CCException;

	/**
	 * Takes a filter list, nbx, a TimeZone and node and connection lists, like the longer
	 * query2csv forms, but declares CCException.
	 */
	public String getAuditLogReportData(List filters, int nbx, TimeZone tz, List nodeNames, List connectionIds)
			throws CCException;

	public String getConfigObjectReportData(Map reportParms, int nbx, TimeZone tz) throws CCException;

	/**
	 * The returned JMX ObjectName can be passed to invokeMBeanMethod. That call names the method
	 * as a string and passes arguments as Object[], so primitives travel boxed and a misspelt name
	 * can only be detected at run time.
	 */
	public ObjectName getNodeServiceObjectName(String nodeServiceConfigProps);

	public Object invokeMBeanMethod(ObjectName connectServerObjName, String methodName, Object[] args) throws CCException;

	public boolean isNodeServiceStarted(String naName) throws CCException;

	/**
	 * Returns an int rather than the boolean of isNodeServiceStarted, so it can report more than
	 * two states.
	 */
	public int isNodeServiceStartedOrAll(String naName) throws CCException;

	// Bypass stats population
	public void setDontPopulateStats(boolean b) throws CCException;

	/**
	 * Reads the flag set by setDontPopulateStats, although the getter's name ends in Table and the
	 * setter's does not.
	 */
	public boolean getDontPopulateStatsTable() throws CCException;

	public Object getObjectDef(String objGUID, String objGUID_Id) throws CCException;

	/**
	 * Adds a configuration string to the two-argument form.
	 */
	public Object getObjectDef(String objGUID, String objGUID_Id, String configuration) throws CCException;

	/**
	 * beforeTime is a String, not a Date, while reportFields is an ArrayList as in the longest
	 * query2csv overload.
	 */
	public String getFGReportData(String reportType, int nbxID, TimeZone timeZone, List nodeNames, List connectionIds,
			String beforeTime, ArrayList reportFields) throws CCException;

	/**
	 * Both restart variants take the node and the process and return a raw Map.
	 */
	public Map restartProcessSimple(CCNode node, CCProcess proc)   throws CCException;

	public Map restartProcessResume(CCNode node, CCProcess proc)   throws CCException;


	public CCService getFileAgentService() throws CCException;

	public String getFileAgentSnmpListenerAddress() throws CCException;

	public int getFileAgentSnmpListenerPort() throws CCException;

	public int getFileAgentNoProcSubmittedWarningTime() throws CCException;

	public String getFileAgentServiceStatusMessage() throws CCException;

	public void setFileAgentSnmpListenerAddress(String hostname)  throws CCException;

	/**
	 * The listener port is an int here, but getFileAgentNode and removeFileAgentNode take snmpPort
	 * as a String. A port set as 9999 is looked up as "9999".
	 */
	public void setFileAgentSnmpListenerPort(int portnum)  throws CCException;

	public void setFileAgentNoProcSubmittedWarningTime(int minutes)  throws CCException;

	/**
	 * Returns Object, unlike the single-node lookup below, which returns FileAgentNode.
	 */
	public Object getFileAgentNodes(String snmpAgentName) throws CCException;


	public FileAgentNode getFileAgentNode(String snmpServer, String snmpPort) throws CCException;

	/**
	 * Returns the FileAgentNode, using the same server and port pair as getFileAgentNode.
	 */
	public FileAgentNode removeFileAgentNode(String snmpServer, String snmpPort) throws CCException;

	public String getDvg(String name) throws CCException;

	/**
	 * getDvg returns a String for a name, while createDvg and updateDvg take a CCDvg object.
	 */
	public String createDvg(CCDvg dvg) throws CCException;

	public void updateDvg(CCDvg dvg) throws CCException;

	public void deleteDvg(String name) throws CCException;

	/**
	 * Sends one command string to one node and returns a raw List, so callers must cast each
	 * element.
	 */
	public List executeNodeCommand(CCNode node, String command) throws CCException;
    
	public String getSMTPFromAddr() throws CCException;

}

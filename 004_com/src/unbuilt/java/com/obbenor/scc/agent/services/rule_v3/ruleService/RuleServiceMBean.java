/*
 * Declares the management contract of the rule service: pool sizing and statistics, the alert
 * lifecycle (add, delete, batch delete, comment, cache refresh, listing), listener registration
 * and event sending, rule, action and schedule lookup and deletion, and linked rule engines keyed
 * by machine ID. Many alert operations come in pairs, one without and one with a login or owner
 * string, so the caller's identity is passed as an argument. Because it extends
 * NotificationListener, an implementation also receives JMX notifications itself.
 */
package com.obbenor.scc.agent.services.rule_v3.ruleService;

import com.obbenor.component.common.time.calendar.CalendarException;
import com.obbenor.component.event.EventRouterMBean;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.scc.agent.services.rule_v3.CommonRuleService;
import com.obbenor.scc.agent.services.rule_v3.LinkedRuleEngine;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

public interface RuleServiceMBean extends CommonRuleService, IBasicService, NotificationListener {

	/**
	 * Takes the size directly, whereas setRuleSessionPoolSize below takes no argument.
	 */
	public void setThreadPoolSize(int size);

	public int getThreadPoolSize();

	public String printRuleServiceStats();

	public void addAlert(long alertID, String description);

	public void refreshAlertCache();

	public void deleteAlert(long alertID, String comment) throws RuleException;

	public void deleteBatchAlert(String[] alertIDs, String comment) throws RuleException;

	/**
	 * Unlike the ID-array overloads, this batch delete selects alerts by server name, service
	 * types and message ID, not by alert IDs.
	 */
	public void deleteBatchAlert(String serverName, String[] serviceTypes, String messageID, String login)
			throws RuleException;

	public void deleteSev0Alert(SCCNotification slcNotification) throws RuleException;

	public void processSlcAlertEvent(SCCNotification slcNotification) throws RuleException;

	/**
	 * Returns a raw ArrayList, so no element type is declared and callers must cast each entry;
	 * the same holds for the other alert and comment listings.
	 */
	public ArrayList getAlerts(int alertStatus) throws RuleException;

	public ArrayList getDeletedAlerts(int alertStatus) throws RuleException;

	public ArrayList getAlertComments(long alertID) throws RuleException;

	// Alert comments
	public void addAlertComment(long alertID, String comment) throws RuleException;

	public void addAlertComment(long alertID, String comment, String owner) throws RuleException;

	public boolean areMoreAlerts();

	/**
	 * Login-taking counterpart of addAlert(long, String); the alert methods that follow repeat the
	 * earlier ones with a trailing login argument.
	 */
	public void addAlert(long alertID, String description, String login);

	public void refreshAlertCache(String login);

	public void deleteAlert(long alertID, String comment, String login) throws RuleException;

	public void deleteBatchAlert(String[] alertIDs, String comment, String login) throws RuleException;

	public void deleteBatchAlert(String[] alertIDs, String comment, String login, String node) throws RuleException;

	public void deleteSev0Alert(SCCNotification slcNotification, String login) throws RuleException;

	public void processSlcAlertEvent(SCCNotification slcNotification, String login) throws RuleException;

	public ArrayList getAlerts(int alertStatus, String login) throws RuleException;

	public ArrayList getDeletedAlerts(int alertStatus, String login) throws RuleException;

	public int getNumberOfUsersLoggedInByUser(String user);

	public int getRemoteListenerCount();

	/**
	 * These mirror the JMX broadcaster signatures, but this removeNotificationListener declares no
	 * checked exception, so an implementation cannot throw ListenerNotFoundException from it.
	 */
	public void removeNotificationListener(NotificationListener listener);

	public void addNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback);

	EventRouterMBean getEventRouter();

	Properties getSubstitutionVariables() throws SCCException;

	/**
	 * The broadcaster that sends the event is supplied by the caller on each call.
	 */
	void sendEvent(Object source, int type, String priority, String messageId, String message, String host,
			String eventId, String activityIdentifier, NotificationBroadcasterSupport serverNotificationBroadcaster);

	ArrayList getAlertComments(long alertID, String recentUser) throws RuleException;

	void addAlertCommentXXX(long alertID, String comment, String owner) throws RuleException;

	void addAlertComment(long alertID, String comment, String owner, String node) throws RuleException;

	void migrateOldAlertComments() throws RuleException;

	public int getMaxOpenAlerts() throws RuleException;

	public int getMaxDeletedAlerts() throws RuleException;

	/**
	 * Boxed Long and Boolean parameters let callers pass null, unlike the primitive parameters
	 * elsewhere.
	 */
	public void setBroadcastProcessQueue(Long processQueueId, Boolean newBroadcast);

	public void setBroadcastProcessEnd(Long processQueueId, Boolean newBroadcast);

	public RuleEngine getRuleEngine();

	public LinkedRuleEngine getLinkedRuleEngine();

	public void incrementWebClientCount(String machineId, String description, final UserConnInfo userConnInfo);

	public void decrementWebClientCount(String machineId);

	public void setRuleSessionPoolSize();

	public boolean isScheduleReferenced(String ruleScheduleID);

	public boolean areMoreAlerts(String owner);

	/**
	 * Redeclared from an extended interface; the owner accompanies the rule ID.
	 */
	@Override
	public String getRule(String ruleId, String owner);

	/**
	 * Each delete takes a refresh flag; the loginId overload also names the acting user.
	 */
	public void deleteRule(String ruleId, boolean refresh) throws RuleException;

	public void deleteRule(String ruleId, String loginId, boolean refresh) throws RuleException;

	public void deleteRuleSchedule(String ruleScheduleId, boolean refresh) throws RuleException;

	public Properties getRuleValidationInfo() throws SCCException;

	@Override
	public String getAction(String id);

	public void deleteAction(String id, boolean refresh) throws RuleException;

	String getRuleScheduleDef(String id) throws RuleException;

	/**
	 * @return a Map of the LinkedRuleEngines used by this server
	 */
	public Map getLinkedRuleEnginesMap();

	/**
	 * Get the LinkedRuleEngine used by this server
	 * 
	 * @param slcMachineID
	 *            - is the machine ID used by the SLC that calls the linked rules service method
	 * @return LinkedRuleEngine
	 */
	public LinkedRuleEngine getLinkedRuleEngine(String slcMachineID);

	/**
	 * Takes the same machine-ID key that getLinkedRuleEngine(String) looks up by.
	 */
	public void addLinkedRuleEngine(String slcMachineID, LinkedRuleEngine newEngine);

	public void checkScheduleAccess(List<String> usedSchedules) throws RuleException;

	/**
	 * @param calendarID
	 * @return users using the calendar
	 * @throws CalendarException
	 */
	public String whoIsCalendarUsedBy(String calendarID) throws CalendarException;

}

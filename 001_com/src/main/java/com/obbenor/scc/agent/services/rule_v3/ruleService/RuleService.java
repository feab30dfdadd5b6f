/*
 * Runs the rule-processing service: it keeps one RuleEngine and one LinkedRuleEngine per dvg in
 * two maps, with a "GLOBAL" entry created by the constructor, and sends every incoming
 * SCCNotification first through the engines of the dvgs it carries and then through the global
 * pair. Rules, actions and rule schedules are created, changed and deleted through
 * RuleDBController, RsDBActionController and RuleSchedMgr. After each change, sendEvent feeds a
 * notification back into handleNotification on the calling thread, and the change is written to
 * the audit log. Alert queries, comments and deletions go to AlertHistory. initService must run
 * before startService, because the controllers used by startService and most public methods are
 * built there. Cluster configuration events call onConfigurationChanged to refresh the local
 * caches, and a Timer refreshes per-role REST caches until no user with that role is logged on.
 */
package com.obbenor.scc.agent.services.rule_v3.ruleService;

import EDU.oswego.cs.dl.util.concurrent.FIFOReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.SyncMap;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ActionGroup;
import com.ibm.cc.model.Calendar;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.EmailTemplate;
import com.ibm.cc.model.Schedule;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.generated.Alert;
import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Expression;
import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.calendar.CalendarException;
import com.obbenor.component.common.time.calendar.CalendarManagerClient;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.event.DefaultEventHandler;
import com.obbenor.component.event.EventHandler;
import com.obbenor.component.event.EventRouter;
import com.obbenor.component.event.EventRouterMBean;
import com.obbenor.component.rule.Action;
import com.obbenor.component.rule.Rule;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.ActionGroupTableAdapter;
import com.obbenor.scc.agent.services.adapter.RuleSchedTableAdapter;
import com.obbenor.scc.agent.services.adapter.RuleTableAdapter;
import com.obbenor.scc.agent.services.adapter.SessionManagerAdapter;
import com.obbenor.scc.agent.services.calendar.CalendarService;
import com.obbenor.scc.agent.services.calendar.CalendarServiceMBean;
import com.obbenor.scc.agent.services.calendar.DBCalendarComponentMgr;
import com.obbenor.scc.agent.services.emailList.EmailList;
import com.obbenor.scc.agent.services.emailList.EmailListServiceMBean;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationJdbcDAO;
import com.obbenor.scc.agent.services.jmx.SccContextChecker;
import com.obbenor.scc.agent.services.pmslc.SlcUtil;
import com.obbenor.scc.agent.services.rest.RestClientServiceConstants;
import com.obbenor.scc.agent.services.rule_v3.ActionBuilder;
import com.obbenor.scc.agent.services.rule_v3.AlertCounts;
import com.obbenor.scc.agent.services.rule_v3.AlertHistory;
import com.obbenor.scc.agent.services.rule_v3.CompositeAction;
import com.obbenor.scc.agent.services.rule_v3.CompositeActionBuilder;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.agent.services.rule_v3.LinkedRuleEngine;
import com.obbenor.scc.agent.services.rule_v3.RuleBuilder;
import com.obbenor.scc.agent.services.rule_v3.RuleDBController;
import com.obbenor.scc.agent.services.rule_v3.RuleMerger;
import com.obbenor.scc.agent.services.rule_v3.RuleSchedMgr;
import com.obbenor.scc.agent.services.rule_v3.RuleSchedule;
import com.obbenor.scc.agent.services.rule_v3.RuleScheduleBuilder;
import com.obbenor.scc.agent.services.rule_v3.SCCEventHandler;
import com.obbenor.scc.agent.services.rule_v3.SCCNotificationFilterForRole;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.User;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.agent.services.security.UserMgr;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.VisibilityException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;
import com.obbenor.scc.common.time.ScheduleBuilder;
import com.obbenor.scc.common.util.ResourceBundleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

/**
 * Acts as the JMX MBean, as the notification listener whose handleNotification runs the rules, as
 * a calendar client answering whoIsCalendarUsedBy, and as a cluster listener through
 * onConfigurationChanged. Much of its state is static, so a second instance shares and resets
 * userMap, slcAlerts and the remote listener count.
 */
public class RuleService extends AbstractServiceImpl implements RuleServiceMBean, NotificationListener, RuleServiceAttributes, CalendarManagerClient,
		ConfigurationChangedListener {

	/**
	 * Static logger, also handed out to other classes through getRuleServiceLogger.
	 */
	private final static Logger logger = Logger.Factory.getLogger(RuleService.class);

	/**
	 * Only initService uses this, as the first rule session pool size for each engine present at
	 * that time; startService replaces it through parseConfigXml and setRuleSessionPoolSize.
	 */
	private static long DEFAULT_EVENT_QUEUE_SIZE = 5000;
	/**
	 * Base used when the agent reports zero simultaneous tasks; setRuleSessionPoolSize multiplies
	 * it by 3, giving 30.
	 */
	private static int DEFAULT_RULE_SESSION_POOL_SIZE = 10;

	// Maximum rule session pool size
	private static int MAXIMUM_RULE_SESSION_POOL_SIZE = 10000;

	/**
	 * Number of remote JMX listeners and web clients counted together. It is static and replaced
	 * by a new Integer only while holding the RuleService.class lock.
	 */
	private static Integer REMOTE_LISTENER_COUNT = new Integer(0);
	/**
	 * A listener counts as remote only when its class name equals this string or
	 * REMOTE_LISTENER_1_5; every other listener leaves the counts and userMap alone.
	 */
	private static String REMOTE_LISTENER = "com.sun.jdmk.DefaultMBeanInterceptor$ListenerWrapper";
	private static String REMOTE_LISTENER_1_5 = "com.sun.jmx.interceptor.DefaultMBeanServerInterceptor$ListenerWrapper";

	/**
	 * Multiplied by 16 in startService to give the bound of the BoundedMap behind slcAlerts.
	 */
	private static int threadPoolSize = 0;

	/**
	 * Built in initService; any action call made before that fails on a null reference.
	 */
	private RsDBActionController actionController;
	/**
	 * Built in initService as an RsRuleController; rule creation, update, deletion, priority moves
	 * and server cleanup all go through it.
	 */
	private RuleDBController ruleController;
	/**
	 * Created in the constructor. initService makes this service its event source, and
	 * startService stops it because events are handled synchronously and not queued.
	 */
	private EventRouter eventRouter;
	private String serviceId;
	/**
	 * Static map from SLA instance id (Long) to the latest SCCNotification kept for it.
	 * startService replaces it, so processSlcAlertEvent and deleteSev0Alert need a started
	 * service.
	 */
	private static Map slcAlerts; // Stores reference to SLC alerts

	/**
	 * Built in startService through getNewAlertHistory; all alert reads, comments and deletions go
	 * through it.
	 */
	private AlertHistory alertHistory;
	/**
	 * Maps each dvg name, or "GLOBAL", to its rule engine. The concurrent map allows engines to be
	 * added through addRuleEngine while handleEvent is reading it.
	 */
	private Map<String, RuleEngine> ruleEnginesMap = new ConcurrentHashMap<String, RuleEngine>();
	/**
	 * Parallel map of linked rule engines under the same keys. The global linked engine takes the
	 * global rule engine as its parent.
	 */
	private Map<String, LinkedRuleEngine> linkedRuleEnginesMap = new ConcurrentHashMap<String, LinkedRuleEngine>();
	/**
	 * Set by initService; getServiceConfiguration reads this file and updateService writes it.
	 */
	private String configFile = null;
	protected String configDir;

	/**
	 * Static map with mixed keys: a remote listener or web session id maps to its login id, and a
	 * login id maps to an Integer count of its connections. It is changed only inside
	 * synchronized(userMap), nested within the RuleService.class lock.
	 */
	private static HashMap userMap = new HashMap();
	/**
	 * Maps a remote listener or web session id to the UserConnInfo that was added to the user's
	 * connection list, so that the same entry can be removed on disconnect.
	 */
	private HashMap userConnMap = new HashMap();
	/**
	 * Maps a GUI id, taken from a client's SCCNotificationFilterForRole, to the filter that was
	 * really registered, so setBroadcastProcessQueue and setBroadcastProcessEnd reach the filter
	 * in use.
	 */
	private HashMap userIDMap = new HashMap();
	/**
	 * Maps a trimmed message ID to its parsed statusChangeEvent entry. parseConfigXml fills it;
	 * getStatusChangeMessageIDs and getStatusChangeAlerts read it.
	 */
	private Map<String, StatusChangeEventInfo> statusChangeEvents = new HashMap<String, StatusChangeEventInfo>();
	/**
	 * Base names of resource bundles; each is loaded with the static locale and turned into
	 * Properties.
	 */
	private static final String RULEMATCH_BUNDLE_NAME = "RuleMatchKeyInfo";
	private static final String RULE_VALIDATION_BUNDLE_NAME = "RuleValidation";
	private static final String EVENTVAR_BUNDLE_NAME = "EventVariables";
	private static final String CORRELATORVAR_BUNDLE_NAME = "SLCCorrelatorVariables";
	private static final String LANGUAGE = "language";
	private static final String COUNTRY = "country";
	/**
	 * Read once when the class loads; both values must be present for the static block to build a
	 * Locale from them.
	 */
	private static String language = System.getProperty(LANGUAGE);
	private static String country = System.getProperty(COUNTRY);
	/**
	 * Used by every bundle lookup in this class.
	 */
	private static Locale locale;
	/**
	 * Builds a RuleSchedule from XML for the role checks in checkUserRoleFromDef.
	 */
	private static ScheduleBuilder scheduleBuilder = new RuleScheduleBuilder();

	/**
	 * Fixed to false. Every branch that tests it as true throws, so notifications are always
	 * handled on the caller's thread.
	 */
	private static boolean USE_EVENT_QUEUE = false;

	static {
		// For example, language "fr" and country "CA" give Locale fr_CA. If either system property
		// is missing, the JVM default locale is used.
		if (language != null && country != null) {
			locale = new Locale(language, country);
		}
		else {
			locale = Locale.getDefault();
		}
	}

	/**
	 * Seeds the "GLOBAL" engine pair, which getRuleEngine(), getLinkedRuleEngine(), the global
	 * pass of handleEvent and the action-group cache methods all expect to exist. It also replaces
	 * the static userMap, which drops any counts kept by an earlier instance.
	 */
	public RuleService() {

		// create default/global rule engine
		RuleEngine ruleEngine = new RuleEngine();
		this.ruleEnginesMap.put("GLOBAL", ruleEngine);
		ruleEngine.setName("GLOBAL");

		LinkedRuleEngine linkedRuleEngine = new LinkedRuleEngine();
		// The global linked engine is tied to the global rule engine before both are published in
		// the maps.
		linkedRuleEngine.setParentRuleEngine(ruleEngine);
		this.linkedRuleEnginesMap.put("GLOBAL", linkedRuleEngine);
		linkedRuleEngine.setName("Linked-GLOBAL");

		this.eventRouter = new com.obbenor.component.event.EventRouter();
		userMap = new HashMap();
	}

	@Override
	public boolean isScheduleReferenced(String scheduleId) {
		// Asks only the rule controller; ruleScheduleReferencedByRules also asks the metadata
		// service.
		return ruleController.isScheduleReferenced(scheduleId);
	}

	@Override
	public String getName() {
		// Before a service id is set, a fixed display name is returned.
		return this.serviceId == null ? "Rule Service" : this.serviceId;
	}

	@Override
	public String getServiceId() {
		return this.serviceId;
	}

	@Override
	public RuleEngine getRuleEngine() {
		// Always the engine stored under "GLOBAL"; dvg engines are reached through
		// getRuleEngine(String).
		return this.ruleEnginesMap.get("GLOBAL");
	}

	@Override
	public EventRouterMBean getEventRouter() {
		return this.eventRouter;
	}

	@Override
	public void addAlert(long eventId, SCCNotification notif) {
		// The overloads without a dvg pass null, which the dvg-aware methods treat as the global
		// scope.
		addAlert(eventId, null, notif);
	}

	@Override
	public void refreshAlertCache() {
		refreshAlertCache(null);
	}

	/**
	 * This will comment and delete an alert
	 */
	@Override
	public void deleteAlert(long eventId, String description) throws RuleException {
		this.deleteAlert(eventId, null, description);
	}

	@Override
	public void deleteBatchAlert(String[] eventIds, String description) throws RuleException {
		this.deleteBatchAlert(eventIds, null, description);
	}

	@Override
	public void deleteBatchAlert(String dummy, String[] eventIds, String description, String userId) throws RuleException {
		// The first argument is not used; the call goes to the overload that records userId as the
		// user who deleted the alerts.
		this.deleteBatchAlert(eventIds, null, description, userId);
	}

	@Override
	public void deleteSev0Alert(SCCNotification notif) throws RuleException {
		deleteSev0Alert(notif, null);
	}

	@Override
	public void processSlcAlertEvent(SCCNotification newNotif) throws RuleException {
		this.processSlcAlertEvent(newNotif, null);
	}

	/**
	 * Get alerts without a visibility group
	 */
	@Override
	public ArrayList getAlerts(int number) throws com.obbenor.scc.common.RuleException {
		return getAlerts(number, null);
	}

	@Override
	public ArrayList getDeletedAlerts(int number) throws com.obbenor.scc.common.RuleException {
		return getDeletedAlerts(number, null);
	}

	@Override
	public ArrayList getAlertComments(long eventId) throws com.obbenor.scc.common.RuleException {
		return getAlertComments(eventId, null);
	}

	@Override
	public void addAlertComment(long eventId, String text) throws com.obbenor.scc.common.RuleException

	{
		// This path goes through addAlertCommentXXX, which does not check the dvg against a user.
		// The overload that takes a user checks it through ServiceUtil first.
		addAlertCommentXXX(eventId, null, text);
	}

	@Override
	public void addAlertComment(long eventId, String text, String user) throws com.obbenor.scc.common.RuleException {
		addAlertComment(eventId, null, text, user);
	}

	@Override
	public boolean areMoreAlerts() {
		return areMoreAlerts(null);
	}

	/**
	 * Looks up the notification stored earlier for the same SLA instance and deletes the alert
	 * only when SlcUtil.compareSlaEvents(new, old) is negative. It never stores newNotif; only
	 * deleteSev0Alert records SLC alerts.
	 */
	@Override
	public void processSlcAlertEvent(SCCNotification newNotif, String dvgName) throws com.obbenor.scc.common.RuleException {
		SCCNotification oldNotif = (SCCNotification) slcAlerts.get(newNotif.getSlaInstanceIdAsLong());
		// Only compare if we have already received the alert for this slcInstId
		if ((null != oldNotif) && (SlcUtil.compareSlaEvents(newNotif, oldNotif) < 0)) {

			deleteRelatedAlerts(newNotif, dvgName);

		}
	}

	@Override
	public void initService(String configDir, String configFile) throws Exception {

		EngineClusterEventMonitor.getInstance().addListener(this);

		this.configFile = configFile;
		this.configDir = configDir;
		RuleMerger merger = new RuleMerger();
		// The merge runs before either controller exists, so the controllers only see its result.
		merger.merge();
		this.actionController = new RsDBActionController(this, configDir);
		this.ruleController = new RsRuleController(this, configDir);
		// Publishing the object name and the service itself lets other services reach this
		// instance through SCCAgentContext.
		SCCAgentContext.setRuleServiceObjectName(jmxObjectName);
		this.eventRouter.setEventSource(this);
		SCCAgentContext.setRuleService(this);

		for (RuleEngine ruleEngine : this.ruleEnginesMap.values()) {
			ruleEngine.setRuleSessionPoolSize((int) DEFAULT_EVENT_QUEUE_SIZE);
		}

	}

	protected AlertHistory getNewAlertHistory() {
		return new AlertHistory();
	}

	@Override
	public void startService(String xml) throws com.obbenor.scc.common.RuleException, SCCException {
		// Also sets the rule session pool size of every engine from the agent's simultaneous task
		// count.
		parseConfigXml(xml);
		// Runs before the alert history is replaced, so only the active Controller clears session
		// data at startup.
		clearOldSessions();
		this.alertHistory = getNewAlertHistory();

		// A cancelled timer cannot take new tasks, so each start uses a fresh one and drops
		// cache entries whose refresh tasks were cancelled.
		this.restClientCacheUpdateTimer.cancel();
		this.restClientCacheUpdateTimer = new Timer("RestClientCacheTimer");
		synchronized (this.activeAlertCountCache) {
			this.activeAlertCountCache.clear();
		}
		synchronized (this.statusChangeAlertsCache) {
			this.statusChangeAlertsCache.clear();
		}

		// Initialize SLC Map
		slcAlerts = new SyncMap(new BoundedMap(threadPoolSize * 16), new FIFOReadWriteLock());

		try {
			// The result is not kept. Fetching the manager inside the try makes a failure to get
			// it abort startup as an SCCException.
			RuleSchedMgr.getRuleSchedMgr();

			// Actions are loaded first, then rules, and then listener support is set up on the
			// agent.
			this.actionController.loadActions();
			this.ruleController.loadRules();
			SCCAgent.getInstance().setupListenerSupport();

		}
		catch (Exception ex) {
			this.logger.error(ex);
			throw new SCCException(ex);
		}

		if (!USE_EVENT_QUEUE) {
			// Without the queue, handleNotification calls handleEvent directly on the caller's
			// thread, so the router's own dispatch is stopped.
			this.eventRouter.stop();
		}

		// Done last. A missing calendar service is only logged and does not stop the start.
		setupCalendarScheduleLink();
	}

	private void clearOldSessions() {
		// On other nodes the shared session data is kept, since only the active Controller may
		// wipe it.
		if (Controller.getInstance().isActive()) {
			// Only the Controller wipes out the SessionManager session data.
			logger.info("Rule Service - clear all user session data ...");
			SessionManagerAdapter.getInstance().clearAllSessions();
		}
	}

	private void setupCalendarScheduleLink() {
		// Catches Throwable, so a calendar service that is missing or not yet ready only produces
		// a warning.
		try {
			DBCalendarComponentMgr calMgr = SCCAgentContext.getCalendarService().getCalendarComponentMgr();
			if (calMgr != null) {
				calMgr.addCalendarManagerClient(this);
			}
		}
		catch (Throwable t) {
			logger.warn("RuleService.setupCalendarScheduleLink(). Unable to register with Calendar Service for Calendar-Schedule link. Msg : "
					+ t.getMessage());
		}
	}

	private void parseConfigXml(String xml) throws RuleException {
		// Each statusChangeEvent element must have non-blank messageID, action, ruleName, type and
		// state children. Any failure, including these validation errors, leaves the method
		// wrapped in a CRUL027E RuleException. Entries parsed before the bad element stay in
		// statusChangeEvents.
		try {
			List<String> statusChanges = XMLUtil.extractElements("statusChangeEvent", xml);
			for (String statusChange : statusChanges) {
				String messageID = XMLUtil.extractElement("messageID", statusChange);
				String action = XMLUtil.extractElement("action", statusChange);
				String ruleName = XMLUtil.extractElement("ruleName", statusChange);
				String type = XMLUtil.extractElement("type", statusChange);
				String state = XMLUtil.extractElement("state", statusChange);

				if ((messageID == null) || (messageID.trim().length() == 0)) {
					throw new RuleException("Invalid statusChangeEvent element.  No messageID. " + statusChange);
				}

				if ((action == null) || (action.trim().length() == 0)) {
					throw new RuleException("Invalid statusChangeEvent element.  No action. " + statusChange);
				}

				if ((ruleName == null) || (ruleName.trim().length() == 0)) {
					throw new RuleException("Invalid statusChangeEvent element.  No ruleName. " + statusChange);
				}

				if ((type == null) || (type.trim().length() == 0)) {
					throw new RuleException("Invalid statusChangeEvent element.  No type. " + statusChange);
				}

				if ((state == null) || (state.trim().length() == 0)) {
					throw new RuleException("Invalid statusChangeEvent element.  No state. " + statusChange);
				}

				StatusChangeEventInfo sce = new StatusChangeEventInfo();

				sce.setMessageID(messageID.trim());
				sce.setAction(action.trim());
				sce.setRuleName(ruleName.trim());

				// Only the trimmed values "0", "1" and "3" are accepted; for example " 1 " is
				// stored as "1", and "2" is rejected.
				if ("0".equals(state.trim())) {
					sce.setState("0");
				}
				else if ("1".equals(state.trim())) {
					sce.setState("1");
				}
				else if ("3".equals(state.trim())) {
					sce.setState("3");
				}
				else {
					throw new RuleException("Invalid statusChangeEvent element.  Invalid state. " + statusChange);
				}

				type = type.toLowerCase().trim();

				// The type match ignores case, so "Server" or "SERVER" both give
				// StatusChangeType.SERVER.
				if ("adapter".equalsIgnoreCase(type)) {
					sce.setType(StatusChangeType.ADAPTER);
				}
				else if ("daemon".equalsIgnoreCase(type)) {
					sce.setType(StatusChangeType.DAEMON);
				}
				else if ("server".equalsIgnoreCase(type)) {
					sce.setType(StatusChangeType.SERVER);
				}
				else {
					throw new RuleException("Invalid statusChangeEvent element.  Invalid type. " + statusChange);
				}

				// Keyed by trimmed message ID, so a later element with the same ID replaces the
				// earlier one, whether it appears in the same XML or in a later updateService
				// call.
				statusChangeEvents.put(sce.getMessageID(), sce);

			}

			if (USE_EVENT_QUEUE) {
				throw new RuntimeException("Using Event Queue is not supported anymore...");
			}
			else {
				// Runs only after every element has parsed, so a bad element leaves the pool sizes
				// unchanged.
				setRuleSessionPoolSize();
			}
		}
		catch (Throwable e) {
			// Catching Throwable also wraps the RuleExceptions thrown above, so callers always see
			// CRUL027E with the detailed error as its cause.
			throw new RuleException(new EngineMessage("CRUL027E"), e);
		}
	}

	@Override
	public void stopService() {

		if (restClientCacheUpdateTimer != null)
			restClientCacheUpdateTimer.cancel();

		for (RuleEngine ruleEngine : this.ruleEnginesMap.values()) {
			ruleEngine.stop();
		}

		// Statistics kept by SCCEventHandler itself, logged once per stop.
		logger.info("Total Rule Match Time : " + SCCEventHandler.getTotalRuleMatchTime());
		logger.info("Average Rule Match Time : " + SCCEventHandler.getAverageRuleMatchTime());
		try {
			RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
			ruleSchedMgr.stop();
		}
		catch (SCCException ex) {
			logger.error(ex);
		}
		if (null != this.eventRouter) {
			this.eventRouter.stop();
		}

		removeCalendarScheduleLink();
	}

	private void removeCalendarScheduleLink() {
		// Mirror of setupCalendarScheduleLink; any failure to unregister is only logged.
		try {
			DBCalendarComponentMgr calMgr = SCCAgentContext.getCalendarService().getCalendarComponentMgr();
			if (calMgr != null) {
				calMgr.removeCalendarManagerClient(this);
			}
		}
		catch (Throwable t) {
			logger.warn("RuleService.removeCalendarScheduleLinkUnable()- to un-register from Calendar Service. Msg : " + t.getMessage());
		}
	}

	@Override
	public void destroyService() {
	}

	@Override
	public String printRuleServiceStats() {
		// Returns only the heading line; no figures are appended.
		StringBuffer buf = new StringBuffer();
		buf.append("\n<br>Rule Service Statistics:");
		return buf.toString();
	}

	@Override
	public boolean isStarted() {
		// Started means getState() returns exactly 3; every other state reports false.
		if (getState() != 3) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Gets simultaneous task from Daemon configuration and is used to set the rule
	 * session pool size for all the rule engines.
	 *
	 * 1. If simultaneous tasks = 0. Rule session pool size = 10 * 3. 2. If
	 * simultaneous tasks <= 10000. Rule session pool size = simultaneous tasks * 3.
	 * 3. If simultaneous tasks > 10000. Rule session pool size = 10000 * 3.
	 */
	@Override
	public void setRuleSessionPoolSize() {

		int simultaneousTasks = SCCAgentContext.getSCCAgent().getSimultaneousTasks();

		if (logger.isDebug()) {
			logger.debug("Simultaneous tasks allowed : " + simultaneousTasks);
		}
		// Every branch multiplies by this factor, including the default and the capped case.
		int factorBy = 3;

		for (RuleEngine ruleEngine : this.ruleEnginesMap.values()) {

			if (simultaneousTasks == 0) {
				ruleEngine.setRuleSessionPoolSize(DEFAULT_RULE_SESSION_POOL_SIZE * factorBy);
				if (logger.isDebug()) {
					logger.debug(new EngineMessage("CRUL123E", this.serviceId, Integer.toString(DEFAULT_RULE_SESSION_POOL_SIZE)));
					logger.debug("Simultaneous Tasks count is 0, so Rule Session Pool Size is set to : "
							+ (DEFAULT_RULE_SESSION_POOL_SIZE * factorBy));
				}
			}
			else if (simultaneousTasks > MAXIMUM_RULE_SESSION_POOL_SIZE) {
				ruleEngine.setRuleSessionPoolSize(MAXIMUM_RULE_SESSION_POOL_SIZE * factorBy);
				if (logger.isDebug()) {
					logger.debug("Simultaneous Tasks count exceeds Max Rule Session Pool Size(" + MAXIMUM_RULE_SESSION_POOL_SIZE
							+ "), so Rule Session Pool Size is set to : " + (MAXIMUM_RULE_SESSION_POOL_SIZE * factorBy));
				}
			}
			else {
				ruleEngine.setRuleSessionPoolSize(simultaneousTasks * factorBy);
				if (logger.isDebug()) {
					logger.debug("Rule Session Pool Size is set to : " + (simultaneousTasks * factorBy));
				}
			}
		}
	}

	@Override
	public void setThreadPoolSize(int poolSize) {
		// Always throws; the pool size can only be read through getThreadPoolSize.
		throw new RuntimeException("setThreadPoolSize() has been deprecated deprecated");
	}

	/**
	 * getThreadPoolSize(): returns the event router thread pool size
	 * @return
	 */
	@Override
	public int getThreadPoolSize() {
		return this.eventRouter.getThreadPoolSize();
	}

	public void setEventQueueSize(long queueSize) {
		// Passed straight to the router.
		this.eventRouter.setEventQueueCapacity(queueSize);
	}

	public long getEventQueueSize() {
		return this.eventRouter.getEventQueueCapacity();
	}

	@Override
	public String createRule(String ruleDefXml, String dvgName) throws RuleException {
		String ruleID;
		ruleID = this.ruleController.createRule(ruleDefXml, dvgName, false);
		handleNewRuleBroadcastAndAuditLog(ruleDefXml, dvgName, ruleID);
		return ruleID;
	}

	public void handleNewRuleBroadcastAndAuditLog(String ruleDefXml, String dvgName, String ruleID) {
		// The broadcast goes through sendEvent and therefore through this service's own rules on
		// the same thread. The audit entry records no old definition and the submitted XML as the
		// new one.
		EngineMessage engMsg = new EngineMessage("CRUL043E", ruleID, getLoginID());
		sendEvent(this, 12, engMsg.getMessage(), "CRUL043E", "Rule", "create", ruleID, dvgName, this);
		com.obbenor.scc.agent.SCCAgentContext
				.getAuditLogService()
				.log(getLoginID(), ObjectTypes.RULE, ruleID, OperationTypes.CREATE, "CRUL043E", engMsg.getMessage(), null, ruleDefXml);

	}

	/**
	 * updates the rule and broadcasts the update event
	 */
	@Override
	public void updateRule(final String ruleDefXml, final String dvgName) throws com.obbenor.scc.common.RuleException {
		String ruleID = XMLUtil.extractElement("id", ruleDefXml);
		// Searches every engine, because the rule may still be held by the engine of its previous
		// dvg.
		String oldXml = getRuleDefByRuleId(ruleID);
		String oldDvgName = RuleBuilder.extractDVGName(oldXml);
		if ((dvgName != null) && (!dvgName.equals(oldDvgName))) {
			// The new dvg's engine must exist before getRuleObject and the controller update look
			// the rule up there.
			this.ruleController.createRuleEngineForNewDvg(dvgName, true);
		}

		SCCRule rule = this.ruleController.getRuleObject(ruleID, dvgName);

		if (rule == null) {
			// When the target engine does not have the rule yet, for example after a dvg change,
			// the actions and schedules are read from the submitted XML.
			rule = RuleBuilder.build(ruleDefXml);
		}

		List<String> actions = new ArrayList<String>(rule.getActions());
		if (rule.isLinkedRule()) {
			actions.add(rule.getResolutionActionID());
			actions.add(rule.getNonResolutionActionID());
		}

		checkActionAccess(actions);
		checkScheduleAccess(rule.getScheduleIDs());

		ruleID = this.ruleController.updateRule(ruleDefXml, dvgName, false);

		String newDef = getRule(ruleID, dvgName);

		generateRuleUpdateEvent(ruleID, oldXml, newDef, dvgName);

	}

	/**
	 * Broadcast and audit log sit in separate try blocks, so a failed broadcast still leaves an
	 * audit entry. Both failures are only logged and never reach the caller.
	 */
	void generateRuleUpdateEvent(String ruleID, String oldXml, String newXml, String vGroup) {
		EngineMessage engMsg = new EngineMessage("CRUL044E", ruleID, getLoginID());
		try {
			sendEvent(this, 12, engMsg.getMessage(), "CRUL044E", "Rule", "update", ruleID, vGroup, this);
		}
		catch (Exception ex) {
			logger.error(new EngineMessage("CRUL125E"), ex);
		}
		try {
			com.obbenor.scc.agent.SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.RULE, ruleID, OperationTypes.UPDATE,
					"CRUL044E", engMsg.getMessage(), oldXml, newXml);
		}
		catch (Exception e) {
			logger.error("Unable to log AuditLog " + engMsg.getMessage(), e);
		}

	}

	@Override
	public void deleteSev0Alert(SCCNotification notif, String dvgName) throws RuleException {
		// Keep track of SLC alerts
		if (null != notif.getSlaInstanceIdAsLong()) {
			addSlcAlertToMemory(notif);
		}
		deleteRelatedAlerts(notif, dvgName);
	}

	private void addSlcAlertToMemory(SCCNotification newNotif) {
		// The existing entry stays when SlcUtil.compareSlaEvents(new, existing) is negative;
		// otherwise the new notification replaces it. The check and the put are separate calls on
		// the SyncMap, not one atomic step.
		Long slcInstanceId = newNotif.getSlaInstanceIdAsLong();
		if (slcAlerts.containsKey(slcInstanceId)) {
			SCCNotification existingNotif = (SCCNotification) slcAlerts.get(slcInstanceId);
			if (SlcUtil.compareSlaEvents(newNotif, existingNotif) < 0) {
				return;
			}
		}
		slcAlerts.put(slcInstanceId, newNotif);
	}

	@Override
	public void addAlert(long eventId, String dvgName, SCCNotification notif) {
		// AlertHistory keys open alerts by the event id as a string.
		alertHistory.addOpenAlert(Long.toString(eventId), dvgName, notif);
	}

	/**
	 * This method refreshes the alert cache of the given visibility group
	 * 
	 * @param dvgName
	 */
	@Override
	public void refreshAlertCache(String dvgName) {
		alertHistory.refreshAlertCache(dvgName);
	}

	@Override
	public ArrayList getAlertComments(long eventId, String dvgName) throws RuleException {
		// The same wrapping is used by most alert reads here: any exception is logged and rethrown
		// as a RuleException with its own message code and the cause attached.
		try {
			ArrayList results = this.alertHistory.getAlertComments(eventId, dvgName);
			return results;
		}
		catch (Exception ex) {
			EngineMessage message = new EngineMessage("CRUL054E", ex.toString());
			this.logger.error(message, ex);
			throw new RuleException(message, ex);
		}
	}

	@Override
	public void migrateOldAlertComments() throws RuleException {
		try {
			this.alertHistory.migrateOldAlertComments();
		}
		catch (Exception ex) {
			EngineMessage message = new EngineMessage("CRUL026E", ex.toString());
			this.logger.error(message, ex);
			throw new RuleException(message, ex);
		}
	}

	@Override
	public void addAlertCommentXXX(long eventId, String dvgName, String text) throws RuleException {
		try {
			boolean success = this.alertHistory.addAlertComment(eventId, dvgName, text);
			if (success) {
				// First, compose and generate a "added comment" incoming event
				generateAddCommentEvent(eventId, dvgName);
			}

		}
		catch (Exception ex) {
			EngineMessage message = new EngineMessage("CRUL056E", ex.toString());
			this.logger.error(message, ex);
			throw new RuleException(message, ex);
		}
	}

	@Override
	public void addAlertComment(long eventId, String dvgName, String text, String user) throws RuleException {
		try {
			// The dvg must be one the user may see; otherwise CRUL154E is thrown before anything
			// is stored.
			boolean validDvg = ServiceUtil.isDvgValidForUser(dvgName, user);
			if (!validDvg) {
				EngineMessage message = new EngineMessage("CRUL154E", Long.toString(eventId), dvgName, user);
				throw new RuleException(message);
			}
			boolean success = this.alertHistory.addAlertComment(eventId, dvgName, text, user);
			if (success) {
				// First, compose and generate a "added comment" incoming event
				generateAddCommentEvent(eventId, dvgName);
			}
		}
		catch (RuleException e) {
			// Rethrown unchanged so the CRUL154E message is not wrapped inside CRUL056E.
			throw e;
		}
		catch (Exception ex) {
			EngineMessage message = new EngineMessage("CRUL056E", ex.toString());
			this.logger.error(message, ex);
			throw new RuleException(message, ex);
		}
	}

	/**
	 * adds a comment to several alerts.
	 * 
	 * @param eventIds: the ids of the events to be commented
	 * @param text      : this is the comment added to the alerts
	 * @param user
	 * @throws RuleException
	 */
	@Override
	public void addBatchAlertComment(String[] eventIds, String text, String user) throws RuleException {
		addBatchAlertComment(eventIds, null, text, user);
	}

	/**
	 * adds a comment to several alerts of a visibility group.
	 * 
	 * @param eventIds: the ids of the events to be commented
	 * @param text      : this is the comment added to the alerts
	 * @param user
	 * @throws RuleException
	 */
	@Override
	public void addBatchAlertComment(String[] eventIds, String dvgName, String text, String user) throws RuleException {
		// A null array is a no-op. Ids are handled in order and the first failure stops the loop,
		// leaving the earlier alerts commented. A non-numeric id throws NumberFormatException
		// without wrapping.
		if (eventIds != null) {
			for (String eventId : eventIds) {
				long id = Long.parseLong(eventId);
				addAlertComment(id, dvgName, text, user);
			}
		}
	}

	private void deleteRelatedAlerts(SCCNotification notif, String dvgName) throws RuleException {
		// Only the single alert of this notification is handled
		EngineMessage em = new EngineMessage("CRUL076E", notif.getID() + "", notif.getShortTxt(), notif.getRuleId(dvgName));
		this.deleteAlert(notif.getID(), dvgName, em.getMessage());
	}

	@Override
	public void deleteAlert(long eventId, String dvgName, String description) throws RuleException {
		// The current login id is recorded as the user who deleted the alert.
		@SuppressWarnings("rawtypes")
		List eventIds = alertHistory.deleteRelatedAlerts(getLoginID(), eventId, dvgName, description);
		// A non-empty list of deleted ids sends a single handled event for the requested id; an
		// empty or null list becomes CRUL065E.
		if (eventIds != null && eventIds.size() > 0) {
			generateAlertHandledEvent(eventId, dvgName);
		}
		else {
			// nothing was deleted although the caller expected the alert to exist
			errorDeleteingAlert(eventId, dvgName);
		}
	}

	private void errorDeleteingAlert(long eventID, String dvgName) throws RuleException {
		// Always throws; the method exists only to build the CRUL065E exception.
		throw new RuleException(new EngineMessage("CRUL065E", Long.toString(eventID), dvgName));
	}

	private void generateAlertHandledEvent(long eventId, String dvgName) {
		// The broadcast names the alert event and the dvg, so dvg processing in sendEvent can
		// route it.
		EngineMessage engmsg = new EngineMessage("CRUL050E", getLoginID(), Long.toString(eventId), dvgName);
		sendEvent(this, 12, engmsg.getMessage(), "CRUL050E", "Alert event", "delete", String.valueOf(eventId), dvgName, this);

	}

	private void generateAddCommentEvent(long eventId, String dvgName) {
		// Sent only after AlertHistory reports that the comment was stored.
		EngineMessage engmsg = new EngineMessage("CRUL148E", Long.toString(eventId), getLoginID());
		sendEvent(this, 12, engmsg.getMessage(), "CRUL148E", "Alert event", "add comment", String.valueOf(eventId), dvgName, this);

	}

	/**
	 * This will comment and delete an alert for visibility group
	 */
	@Override
	public void deleteBatchAlert(String[] eventIds, String dvgName, String description) throws RuleException {
		// The current login id is taken as the user doing the deletion.
		deleteBatchAlert(eventIds, dvgName, description, getLoginID());
	}

	/**
	 * This will comment and delete an alert for visibility group
	 */
	@Override
	public void deleteBatchAlert(String[] eventIds, String dvgName, String description, String userId) throws RuleException {
		// Each id is deleted independently; ids that delete nothing are skipped without an error,
		// unlike deleteAlert. A non-numeric id throws NumberFormatException after the earlier ids
		// have already been deleted.
		if (eventIds != null) {
			boolean deletedSomething = false;
			for (int i = 0; i < eventIds.length; i++) {
				long id = Long.parseLong(eventIds[i]);
				List<String> deletedIds = alertHistory.deleteRelatedAlerts(userId, id, dvgName, description);
				if ((deletedIds != null) && (deletedIds.size() > 0)) {
					generateAlertHandledEvent(id, dvgName);
					deletedSomething = true;
				}
			}
		}
	}

	/**
	 * Get the alerts of the given server for the visibility groups of the user.
	 * 
	 * @throws RuleException
	 */
	@Override
	public void getAlerts(boolean activeAlerts, String serverID, String userID, AlertCache alerts) throws Exception {
		// A null serverID leads the list-based overload into the "alerts not for a known server"
		// mode.
		List<String> serverIDs = new ArrayList<String>();
		serverIDs.add(serverID);
		getAlerts(activeAlerts, serverIDs, userID, alerts);
	}

	/**
	 * Get the alerts of the given servers for the visibility groups of the user.
	 * If serverIDs contains null, this means get all the server alerts that are
	 * not for this valid set of servers.
	 * 
	 * @throws RuleException
	 */
	@Override
	public void getAlerts(boolean activeAlerts, List<String> serverIDs, String userID, AlertCache alerts) throws Exception {
		// A user with no dvgs gets no alerts added, and the cache stays as it was.
		List<String> dvgNames = ServiceUtil.getDvgsForUser(userID);

		if (dvgNames.size() > 0) {
			getAlerts(activeAlerts, serverIDs, dvgNames, null, alerts);
		}

	}

	/**
	 * Adds matching alerts from each dvg to the cache, reading at most alerts.getLimit() per dvg.
	 * An alert is kept when its node is listed in serverIDs or, if serverIDs contains null, when
	 * its node is not one of the agent's known node services. A null messageIDs means any message
	 * ID is accepted. For example, with serverIDs [null, "A"] and known nodes [A, B], alerts on A
	 * and C are added and alerts on B are skipped.
	 */
	private void getAlerts(boolean activeAlerts, List<String> serverIDs, List<String> dvgNames, Set<String> messageIDs, AlertCache alerts) throws Exception {

		if ((serverIDs == null) || (serverIDs.size() == 0)) {
			return;
		}

		boolean getAlertNotForServer = false;
		List<String> validServerIDs = new ArrayList<String>();
		// ArrayList.contains accepts null, so a null entry works as the marker for this mode.
		if (serverIDs.contains(null)) {
			getAlertNotForServer = true;
			SCCAgent sccAgent = SCCAgent.getInstance();
			if (sccAgent != null) {
				validServerIDs = sccAgent.getAllNodeServiceNames();
			}
		}
		for (String dvg : dvgNames) {
			// The true flag asks for SCCNotification objects, which the loop below casts and
			// filters.
			List<SCCNotification> newValues = (activeAlerts ? getAlerts(alerts.getLimit(), dvg, true) : getDeletedAlerts(alerts.getLimit(), dvg, true));
			for (SCCNotification notif : newValues) {
				String notifServerID = notif.getNodeID();

				if ((getAlertNotForServer && !(validServerIDs.contains(notifServerID))) || (serverIDs.contains(notifServerID))) {
					if ((messageIDs == null) || messageIDs.contains(notif.getMessageId())) {
						alerts.addAlert(notif, dvg);
					}
				}
			}
		}
	}

	@Override
	public ArrayList getAlerts(int number, String dvgName) throws com.obbenor.scc.common.RuleException {
		return getAlerts(number, dvgName, false);
	}

	@Override
	public ArrayList getAlerts(int number, String dvgName, boolean asNotifications) throws com.obbenor.scc.common.RuleException {
		try {
			ArrayList results = this.alertHistory.getOpenAlerts(number, dvgName, asNotifications);

			return results;
		}
		catch (Exception ex) {
			EngineMessage message = new EngineMessage("CRUL049E", ex.toString());
			this.logger.error(message, ex);
			throw new RuleException(message, ex);
		}
	}

	@Override
	public List<SCCNotification> getOpenAlerts(String dvgName, String processID) {
		return alertHistory.getOpenAlerts(dvgName, processID);
	}

	@Override
	public ArrayList getDeletedAlerts(int number, String dvgName) throws RuleException {
		return getDeletedAlerts(number, dvgName, false);
	}

	/**
	 * Same pattern as getAlerts, but reads deleted alerts; it reuses the CRUL049E code.
	 */
	public ArrayList getDeletedAlerts(int number, String dvgName, boolean asNotifications) throws RuleException {
		try {
			ArrayList results = this.alertHistory.getDeletedAlerts(number, dvgName, asNotifications);

			return results;
		}
		catch (Exception ex) {
			EngineMessage message = new EngineMessage("CRUL049E", ex.toString());
			this.logger.error(message, ex);
			throw new RuleException(message, ex);
		}
	}

	@Override
	public int getMaxOpenAlerts() throws RuleException {
		try {
			return this.alertHistory.getMaxOpenAlerts();
		}
		catch (Exception ex) {
			EngineMessage message = new EngineMessage("CRUL049E", ex.toString());
			this.logger.error(message, ex);
			throw new RuleException(message, ex);
		}
	}

	@Override
	public int getMaxDeletedAlerts() throws RuleException {
		try {
			return this.alertHistory.getMaxDeletedAlerts();
		}
		catch (Exception ex) {
			EngineMessage message = new EngineMessage("CRUL049E", ex.toString());
			this.logger.error(message, ex);
			throw new RuleException(message, ex);
		}
	}

	@Override
	public void moveUp(String sourceRuleID, String dvgName) throws com.obbenor.scc.common.RuleException {

		String priorityBefore = getRelativePriorityXML(sourceRuleID, dvgName);

		this.ruleController.moveUp(sourceRuleID, dvgName);

		String priorityAfter = getRelativePriorityXML(sourceRuleID, dvgName);

		EngineMessage engmsg = new EngineMessage("CRUL078E", sourceRuleID, getLoginID());
		sendEvent(this, 12, engmsg.getMessage(), "CRUL078E", "Rule", "moveUp", sourceRuleID, dvgName, this);

		com.obbenor.scc.agent.SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.RULE, sourceRuleID, OperationTypes.UPDATE,
				"CRUL078E", engmsg.getMessage(), priorityBefore, priorityAfter);

	}

	@Override
	public void moveDown(String sourceRuleID, String dvgName) throws com.obbenor.scc.common.RuleException {

		String priorityBefore = getRelativePriorityXML(sourceRuleID, dvgName);

		this.ruleController.moveDown(sourceRuleID, dvgName);

		String priorityAfter = getRelativePriorityXML(sourceRuleID, dvgName);

		EngineMessage engmsg = new EngineMessage("CRUL077E", sourceRuleID, getLoginID());
		sendEvent(this, 12, engmsg.getMessage(), "CRUL077E", "Rule", "moveDown", sourceRuleID, dvgName, this);

		com.obbenor.scc.agent.SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.RULE, sourceRuleID, OperationTypes.UPDATE,
				"CRUL077E", engmsg.getMessage(), priorityBefore, priorityAfter);

	}

	private String getRelativePriorityXML(String ruleID, String dvgName) {
		// Gives the rule's 1-based position in the engine's priority table, in the order that map
		// iterates, as a small XML string. The rule id match ignores case. For example, with a
		// table holding r7, r3, r9 and ruleID "R3", the result is
		// "<rule><ruleId>R3</ruleId><priority>2</priority></rule>". An empty table gives an empty
		// priority.
		RuleEngine engine = getRuleEngine(dvgName);
		if (engine == null && dvgName != null) {
			// this is the first time this visibility group visits the system
			try {
				// A non-null dvg seen for the first time gets its engine here. If that fails, null
				// is returned and the audit entry has no priority value.
				this.ruleController.createRuleEngineForNewDvg(dvgName, false);
			}
			catch (RuleException e) {
				logger.error("Cannot create rule engine for dvg " + dvgName + " cause:" + e.getMessage(), e);
				return null;
			}
		}
		// Looked up again because the engine may have been created just above.
		Map rulePriorityTable = getRuleEngine(dvgName).getRulePriorityTable();
		Iterator priorityKeys = rulePriorityTable.keySet().iterator();

		// find the position of the rule in the priority table
		int i = 1;
		String relativePriority = "";
		while (priorityKeys.hasNext()) {
			Integer priorityKey = (Integer) priorityKeys.next();
			String serverId = (String) rulePriorityTable.get(priorityKey);

			relativePriority = Integer.toString(i);

			if (serverId.equalsIgnoreCase(ruleID)) {
				break;
			}
			i++;
		}
		return "<rule>" + "<ruleId>" + ruleID + "</ruleId>" + "<priority>" + relativePriority + "</priority>" + "</rule>";
	}

	@Override
	public void moveUp(String ruleID, int amount, String dvgName) throws com.obbenor.scc.common.RuleException {

		String priorityBefore = getRelativePriorityXML(ruleID, dvgName);

		this.ruleController.moveUp(ruleID, amount, dvgName);

		String priorityAfter = getRelativePriorityXML(ruleID, dvgName);

		EngineMessage engmsg = new EngineMessage("CRUL078E", ruleID, getLoginID());
		sendEvent(this, 12, engmsg.getMessage(), "CRUL078E", "Rule", "moveUp", ruleID, dvgName, this);

		com.obbenor.scc.agent.SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.RULE, ruleID, OperationTypes.UPDATE, "CRUL078E",
				engmsg.getMessage(), priorityBefore, priorityAfter);
	}

	@Override
	public void moveDown(String ruleID, int amount, String dvgName) throws com.obbenor.scc.common.RuleException {

		String priorityBefore = getRelativePriorityXML(ruleID, dvgName);

		this.ruleController.moveDown(ruleID, amount, dvgName);

		String priorityAfter = getRelativePriorityXML(ruleID, dvgName);

		EngineMessage engmsg = new EngineMessage("CRUL077E", ruleID, getLoginID());
		sendEvent(this, 12, engmsg.getMessage(), "CRUL077E", "Rule", "moveDown", ruleID, dvgName, this);

		com.obbenor.scc.agent.SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.RULE, ruleID, OperationTypes.UPDATE, "CRUL077E",
				engmsg.getMessage(), priorityBefore, priorityAfter);

	}

	@Override
	public void deleteRule(String ruleID, String dvgName) throws com.obbenor.scc.common.RuleException {
		// false keeps simple SLC rules protected from deletion.
		deleteRule(ruleID, dvgName, false);
	}

	@Override
	public void deleteRule(String ruleID, String dvgName, boolean anyRule) throws com.obbenor.scc.common.RuleException {
		// Searches every engine and deletes the first rule found with this id. Simple SLC rules
		// are refused unless anyRule is set. Child rules are first removed from the linked engine
		// of the rule's own dvg, or from the GLOBAL one when it has none. If no engine holds the
		// id, a RuntimeException is thrown after a warning.
		SCCRule rule = null;
		boolean ruleDeleted = false;
		boolean ruleFound = false;

		for (RuleEngine ruleEngine : this.ruleEnginesMap.values()) {
			rule = (SCCRule) ruleEngine.getRule(ruleID);
			if (rule != null) {
				ruleFound = true;
				String ruleXml = rule.getRuleDefXml();
				boolean simpleSlcRule = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", ruleXml));
				if (!anyRule && simpleSlcRule) {
					throw new com.obbenor.scc.common.RuleException(new EngineMessage("CUTL019E"));
				}
				String dvgFoundInRule = rule.getDVGName();
				List<com.obbenor.component.rule.Rule> l = rule.getChildren();
				for (int i = 0; i < l.size(); i++) {
					LinkedRuleEngine linkedRuleEngine = null;
					if (dvgFoundInRule == null) {
						// dvg belongs to GLOBAL
						linkedRuleEngine = this.linkedRuleEnginesMap.get("GLOBAL");
					}
					else {
						linkedRuleEngine = this.linkedRuleEnginesMap.get(dvgFoundInRule);
					}
					if (linkedRuleEngine != null) {
						try {
							// Failures on a child rule are only logged, so the parent rule is
							// still deleted.
							SCCRule rule1 = (SCCRule) linkedRuleEngine.deleteAllRules(l.get(i).getID());
						}
						catch (com.obbenor.component.rule.RuleException e) {
							logger.error("Error while deleting rule from linked rule engine: rule ID " + ruleID + "with dvg " + dvgName);
						}
					}
				}

				// Deletes using the dvg stored in the rule, not the dvgName argument; the argument
				// is used only in messages and the event.
				this.ruleController.deleteRule(ruleID, rule.getDVGName(), false);

				ruleDeleted = true;
			}
			if (ruleDeleted) {
				break;
			}
		}

		if (!ruleFound) {
			this.logger.warn("No rule found with rule ID :" + ruleID + ", dvg " + dvgName);
			throw new RuntimeException("No rule found with rule ID :" + ruleID + ", dvg " + dvgName);
		}

		EngineMessage engmsg = new EngineMessage("CRUL045E", ruleID, getLoginID());
		sendEvent(this, 12, engmsg.getMessage(), "CRUL045E", "Rule", "delete", ruleID, dvgName, this);
		com.obbenor.scc.agent.SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.RULE, ruleID, OperationTypes.DELETE, "CRUL045E",
				engmsg.getMessage(), rule.getRuleDefXml(), null);
	}

	@Override
	public String createAction(String actionDefXml) throws com.obbenor.scc.common.RuleException {
		// The controller creates the action first; the create event and audit entry follow only if
		// it succeeds.
		String actionID = this.actionController.createAction(actionDefXml);
		generateActionCreateEvent(actionID, actionDefXml);

		return actionID;
	}

	public com.obbenor.component.rule.Action readAction(String actionID) {
		return this.actionController.readAction(actionID);
	}

	@Override
	public void deleteAction(String actionID) throws RuleException {
		deleteAction(actionID, false);
	}

	@Override
	public void deleteAction(String actionID, boolean anyAction) throws RuleException {
		checkUserRoleFromId(actionID, 1);
		String xml = getAction(actionID);
		// getAction returns null for actions hidden from the user, so checkAccess refuses missing
		// and hidden actions alike.
		checkAccess(actionID, xml);

		boolean simpleSlcAction = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", xml));
		if (!anyAction && simpleSlcAction) {
			throw new com.obbenor.scc.common.RuleException(new EngineMessage("CUTL019E"));
		}

		this.actionController.deleteAction(actionID);
		generateActionDeleteEvent(actionID, xml);
	}

	@Override
	public void updateAction(String actionDefXml) throws RuleException {

		checkUserRoleFromDef(actionDefXml, 1);

		String id = XMLUtil.extractElement("id", actionDefXml);
		String oldAction = getAction(id);
		checkAccess(id, oldAction);
		checkEmailListAccess(id, oldAction);

		// Only an action already used by rules gets the private-role checks: if the new definition
		// is private, every role of the old definition must remain, and the old one must also be
		// private. For example, old roles [a, b] and new roles [a] give CUTL018E.
		if (isActionReferenced(id)) {

			// ensure we can update the private actions
			try {
				if (AccessControl.isPrivate(actionDefXml)) {
					List<String> updatedRoles = AccessControl.getRoles(actionDefXml);
					List<String> currentRoles = AccessControl.getRoles(oldAction);

					for (String role : currentRoles) {
						if (!updatedRoles.contains(role)) {
							throw new RuleException(new EngineMessage("CUTL018E"));
						}
					}

					if (!AccessControl.isPrivate(oldAction)) {
						throw new RuleException(new EngineMessage("CUTL016E"));
					}
				}
			}
			catch (ComponentException e) {
				EngineMessage msg = new EngineMessage("CUTL017E", e.getMessage());
				throw new RuleException(msg, e);
			}
		}

		boolean newSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", actionDefXml));
		boolean oldSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", oldAction));
		if (newSimpleSlcValue != oldSimpleSlcValue) {
			throw new RuleException(new EngineMessage("CUTL020E"));
		}

		// The update event is built from the Action returned by the controller, with the old and
		// new XML for the audit log.
		Action action = this.actionController.updateAction(actionDefXml);
		generateActionUpdateEvent(action, oldAction, actionDefXml);
	}

	private void checkActionAccess(List<String> actions) throws RuleException {

		if (isUserRestricted(getLoginID())) {
			List<String> unauthorizedObjectIDs = new ArrayList<String>();
			for (String action : actions) {
				// Finds the group without row-level security, so an action that exists but is
				// hidden can be told apart from one that does not exist.
				ActionGroup group = ActionGroupTableAdapter.getInstance().findByNameWithNoRowLevelSecurity(action);
				if (group != null) {
					String actionDefXML = getAction(action);
					if (actionDefXML == null) {
						unauthorizedObjectIDs.add(action);
					}
					else {
						checkEmailListAccess(action, actionDefXML);
					}

				}
			}
			if (unauthorizedObjectIDs.size() > 0) {
				throw new RuleException(new EngineMessage("CCTR124E", getLoginID(), Arrays.toString(unauthorizedObjectIDs.toArray())));
			}
		}

	}

	@Override
	public void checkScheduleAccess(List<String> scheduleIDs) throws RuleException {
		if (isUserRestricted(getLoginID())) {
			List<String> unauthorizedObjectIDs = new ArrayList<String>();
			for (String scheduleID : scheduleIDs) {
				RuleSchedule ruleSchedule = getRuleSchedule(scheduleID);
				if (ruleSchedule == null) {
					unauthorizedObjectIDs.add(scheduleID);
				}
				else {
					// Rule Schedule is only valid if has a valid calendar
					checkCalendarAccess(ruleSchedule.getCalendarId());
				}
			}
			if (unauthorizedObjectIDs.size() > 0) {
				throw new RuleException(new EngineMessage("CCTR123E", getLoginID(), Arrays.toString(unauthorizedObjectIDs.toArray())));
			}

		}

	}

	private void checkEmailListAccess(String id, String oldAction) throws RuleException {

		if (isUserRestricted(getLoginID())) {
			List<String> emailListList = CompositeActionBuilder.parseEMailLists(oldAction);
			EmailListServiceMBean emailListService = SCCAgentContext.getEmailListService();
			List<String> unauthorizedObjectIDs = new ArrayList<String>();
			for (String emailListID : emailListList) {
				EmailList emailList = emailListService.getEmailList(emailListID);
				if (emailList == null) {
					unauthorizedObjectIDs.add(emailListID);
				}
			}
			if (unauthorizedObjectIDs.size() > 0) {
				throw new RuleException(new EngineMessage("CCTR122E", getLoginID(), Arrays.toString(unauthorizedObjectIDs.toArray())));
			}
		}
	}

	private void checkCalendarAccess(String calendarId) throws RuleException {
		// Only the calendar service decides; the rule service adds no checks of its own.
		CalendarServiceMBean calendarService = SCCAgentContext.getCalendarService();
		if (!calendarService.isCalendarAccessAllowed(calendarId)) {
			throw new RuleException(new EngineMessage("CCTR126E", getLoginID(), calendarId));
		}

	}

	private void generateActionDeleteEvent(String actionID, String oldDef) {
		// Action events carry no dvg, so sendEvent does no dvg routing for them.
		EngineMessage engmsg = new EngineMessage("CACT027E", actionID, getLoginID());
		sendEvent(this, 12, engmsg.getMessage(), "CACT027E", "Action", "delete", actionID, null, this);
		com.obbenor.scc.agent.SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.ACTION, actionID, OperationTypes.DELETE,
				"CACT027E", engmsg.getMessage(), oldDef, null);
	}

	/**
	 * Package-visible, so cluster-event code in this class and others in the package can send the
	 * same update event; it takes the id from the Action.
	 */
	void generateActionUpdateEvent(Action action, String oldDef, String newDef) {

		String msg = new EngineMessage("CACT026E", action.getID(), getLoginID()).getMessage();
		sendEvent(this, 12, msg, "CACT026E", "Action", "update", action.getID(), null, this);
		com.obbenor.scc.agent.SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.ACTION, action.getID(), OperationTypes.UPDATE,
				"CACT026E", msg, oldDef, newDef);

	}

	private void generateActionCreateEvent(String actionID, String newDef) {
		EngineMessage engmsg = new EngineMessage("CACT025E", actionID, getLoginID());
		sendEvent(this, 12, engmsg.getMessage(), "CACT025E", "Action", "create", actionID, null, this);
		com.obbenor.scc.agent.SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.ACTION, actionID, OperationTypes.CREATE,
				"CACT025E", engmsg.getMessage(), null, newDef);

	}

	@Override
	public void updateActionsForRoleDeletion(String roleId) {
		// Delegates entirely to the action controller.
		this.actionController.updateActionsForRoleDeletion(roleId);
	}

	/**
	 * Method to remove an event listener.
	 * 
	 * @param listener
	 *            javax.management.NotificationListener
	 */
	@Override
	public void removeNotificationListener(NotificationListener listener) {
		String listenerClassName = null;
		if (null != listener) {
			listenerClassName = listener.getClass().getName();
		}

		logger.info("removeNotificationListener :" + listenerClassName + ", User ID(" + getLoginID() + ")");
		try {
			this.eventRouter.removeNotificationListener(listener);
			decrementRemoteListenerCount(listener);
		}
		catch (ListenerNotFoundException lnfe) {
			logger.error(new EngineMessage("CRUL028E", listenerClassName), lnfe);
		}
		catch (Throwable t) {
			logger.error(new EngineMessage("CRUL092E"), t);
		}
	}

	private void decrementRemoteListenerCount(NotificationListener listener) {
		// Takes the RuleService.class lock and then the userMap lock, the same order used by the
		// increment methods; keeping that order keeps the two from deadlocking. When the count
		// drops to zero or below, all of userMap is cleared. Otherwise the login's count goes down
		// by one (2 becomes 1) and the listener's entry is removed. The matching UserConnInfo is
		// removed from the user's list.
		if (listener != null) {
			String listenerName = listener.getClass().getName();

			if (listenerName.equals(REMOTE_LISTENER) || listenerName.equals(REMOTE_LISTENER_1_5)) {
				synchronized (RuleService.class) {
					REMOTE_LISTENER_COUNT = new Integer(REMOTE_LISTENER_COUNT.intValue() - 1);
					synchronized (userMap) {
						String loginId = (String) this.userMap.get(listener);

						if (REMOTE_LISTENER_COUNT.intValue() <= 0) {
							this.userMap.clear();
						}
						else if (this.userMap.containsKey(listener)) {
							if (loginId != null) {
								Integer count = (Integer) this.userMap.get(loginId);
								this.userMap.remove(loginId);
								this.userMap.put(loginId, new Integer(count.intValue() - 1));
							}
							this.userMap.remove(listener);
						}

						Object o = this.userConnMap.get(listener);
						if (o instanceof UserConnInfo) {
							UserConnInfo info = (UserConnInfo) o;
							User user = (User) UserMgr.getInstance().getUsersTable().get(loginId);
							user.getUserConnInfoList().remove(info);
						}
						this.userConnMap.remove(listener);
					}
				}
			}
		}
	}

	@Override
	public void decrementWebClientCount(String sessionId) {
		if (sessionId != null) {
			synchronized (RuleService.class) {
				REMOTE_LISTENER_COUNT = new Integer(REMOTE_LISTENER_COUNT.intValue() - 1);
				synchronized (userMap) {
					String loginId = (String) this.userMap.get(sessionId);

					if (REMOTE_LISTENER_COUNT.intValue() <= 0) {
						this.userMap.clear();
					}
					else if (this.userMap.containsKey(sessionId)) {
						if (loginId != null) {
							Integer count = (Integer) this.userMap.get(loginId);
							this.userMap.remove(loginId);
							this.userMap.put(loginId, new Integer(count.intValue() - 1));
						}
						this.userMap.remove(sessionId);
					}

					Object o = this.userConnMap.get(sessionId);
					if (o instanceof UserConnInfo) {
						UserConnInfo info = (UserConnInfo) o;
						User user = (User) UserMgr.getInstance().getUsersTable().get(loginId);
						user.getUserConnInfoList().remove(info);
					}
					this.userConnMap.remove(sessionId);
				}
			}
		}
	}

	@Override
	public int getNumberOfUsersLoggedInByUser(String userName) {

		// Counted by the session manager, not from userMap.
		int cnt = SessionManagerAdapter.getInstance().getActiveSwingSessionCount(userName);

		return cnt;
	}

	public int getNumberOfConnectionsLoggedInByConnection(String userName) {

		int cnt = 0;

		Integer count = (Integer) this.userMap.get(userName);
		if (count != null) {
			cnt = count.intValue();
		}

		return cnt;
	}

	@Override
	public int getRemoteListenerCount() {
		// The null check only guards the read; the field starts at 0 and every update replaces it
		// with a new value.
		return null == REMOTE_LISTENER_COUNT ? 0 : REMOTE_LISTENER_COUNT.intValue();
	}

	/**
	 * Method to add an event listener. All Event types will be broadcast to
	 * listeners.
	 * 
	 * @param listener
	 *            javax.management.NotificatonListener
	 * @param filter
	 *            javax.management.NotificatonFilter
	 * @param handback
	 *            java.lang.Object
	 */
	@Override
	public void addNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback) {
		String listenerClass = null;
		if (null != listener) {
			listenerClass = listener.getClass().getName();
		}
		logger.info("Adding notification listener ..." + listenerClass + ". User ID(" + getLoginID() + ")");
		try {
			if (getLoginID() != null) {
				logger.info("addNotifListener()... It is a new GUI listener ..." + getLoginID());
				NotificationFilter guiFilter = filter;

				String roleID = SCCAgentContext.getAccessControlMBean().getRoleForUser(getLoginID());
				// GUI listeners get a filter for the role of the user
				if (SCCAgentContext.getAccessControlMBean().isRoleRestricted(roleID)) {
					if (logger.isDebug()) {
						logger.debug("addNotifListener()... It is a GUI listener ... Building SCCNotificationFilterForRole ...Role id: " + roleID);
					}
					guiFilter = new SCCNotificationFilterForRole(roleID, true);
				}
				else {
					guiFilter = new SCCNotificationFilterForRole(roleID, false);
				}

				this.eventRouter.addNotificationListener(listener, guiFilter, null);
				// If the client sent its own role filter, its GUI id is mapped to the filter
				// actually registered, which is the one the setBroadcastProcess methods must
				// change.
				if (filter instanceof SCCNotificationFilterForRole) {
					this.userIDMap.put(((SCCNotificationFilterForRole) filter).getGUIID(), guiFilter);
				}
			}
			else {
				if (logger.isDebug()) {
					logger.debug("addNotifListener()... It is Not a GUI listener ...");
				}
				this.eventRouter.addNotificationListener(listener, filter, handback);
			}

			incrementRemoteListenerCount(listener);
		}
		catch (Throwable ex) {
			logger.error(new EngineMessage("CRUL093E"), ex);
		}
	}

	@Override
	public void updateLoginUserNumber(String loginId, String sessionId, boolean incremental) {

		if ((loginId != null) && (loginId.length() > 0)) {
			if (incremental) {
				// Store the session, then invalidate the other sessions of this login
				// unless multiple logins are enabled
				SessionManagerAdapter.getInstance().updateSwingSession(loginId, sessionId);
				if (!SessionManagerAdapter.getInstance().isMultipleLoginEnabled()) {
					SessionManagerAdapter.getInstance().invalidateOtherSwingSessions(sessionId, loginId);
				}
			}
			else {
				// if the session was deleted, then we just want to cleanup the associated swing session data
				SessionManagerAdapter.getInstance().invalidateSession(loginId, sessionId);
			}
		}
		else {
			logger.warn("Called to update user login information but user id not set");
		}

	}

	@Override
	public Boolean isLoginSessionValid(String loginId, String sessionId) {

		if ((loginId != null) && (loginId.length() > 0)) {
			if (SessionManagerAdapter.getInstance().isMultipleLoginEnabled()) {
				return true;
			}
			return SessionManagerAdapter.getInstance().checkSessionValid(loginId, sessionId);
		}
		else {
			return false;
		}
	}

	@Override
	public Boolean isMultipleLoginEnabled() {
		return SessionManagerAdapter.getInstance().isMultipleLoginEnabled();
	}

	private void incrementRemoteListenerCount(NotificationListener listener) {
		// For a remote listener, raises the shared count and, when a login id is known, maps the
		// listener to that login and its UserConnInfo and raises the login's count by one. For
		// example, a login with one listener goes from 1 to 2. The shared count rises even when no
		// login id is known.
		if (listener != null) {
			String listenerName = listener.getClass().getName();

			if (listenerName.equals(REMOTE_LISTENER) || listenerName.equals(REMOTE_LISTENER_1_5)) {
				synchronized (RuleService.class) {
					REMOTE_LISTENER_COUNT = new Integer(REMOTE_LISTENER_COUNT.intValue() + 1);
					synchronized (userMap) {
						if (getLoginID() != null) {
							int countInt = 0;
							Integer count = null;
							if (this.userMap.containsKey(getLoginID())) {
								count = (Integer) this.userMap.get(getLoginID());
								this.userMap.remove(getLoginID());
								countInt = count.intValue();
							}
							this.userMap.put(listener, getLoginID());
							this.userConnMap.put(listener, SccContextChecker.getInstance().getCurrentUserObject());

							count = new Integer(countInt + 1);
							this.userMap.put(getLoginID(), count);
						}
					}
				}
			}
		}
	}

	@Override
	public void incrementWebClientCount(String loginId, String sessionId, UserConnInfo userConnInfo) {
		if ((loginId != null) && (sessionId != null)) {
			synchronized (RuleService.class) {
				REMOTE_LISTENER_COUNT = new Integer(REMOTE_LISTENER_COUNT.intValue() + 1);
				synchronized (userMap) {
					int countInt = 0;
					Integer count = null;
					if (this.userMap.containsKey(loginId)) {
						count = (Integer) this.userMap.get(loginId);
						this.userMap.remove(loginId);
						countInt = count.intValue();
					}
					this.userMap.put(sessionId, loginId);
					User user = (User) UserMgr.getInstance().getUsersTable().get(loginId);
					user.getUserConnInfoList().add(userConnInfo);
					this.userConnMap.put(sessionId, userConnInfo);

					count = new Integer(countInt + 1);
					this.userMap.put(loginId, count);
				}
			}
		}
	}

	@Override
	public void handleNotification(Notification event, Object callBack) {
		try {
			ClusterEvent clusterEvent = ClusterEvent.currentEvent();
			if (clusterEvent != null) {
				if (Controller.getInstance().isActive() == false) {
					logger.debug("RuleService skipping rule processing for a Cluster Event driven Notification because this Event Processer is not the Controller");
					notifySwing(event);
					return;
				}
				else if (clusterEvent.isSourceWebClient() == false) {
					logger.debug("RuleService skipping rule processing for a Cluster Event driven Notification because the Cluster Event is not from a Web Client");
					notifySwing(event);
					return;
				}
			}

			// This gets set to true when this notification is only to be passed to the Swing GUI
			// It should not be processed by the RuleService itself
			if (event instanceof SCCNotification) {
				SCCNotification notif = (SCCNotification) event;
				if (notif.isJustToNotifyGUI()) {
					if (logger.isDebug()) {
						logger.debug("RuleService skipping rule processing for " + notif.getMessageId() + " event");
					}

					notifySwing(event);
					return;
				}
			}

			if (logger.isDebug()) {
				logger.debug("Received event. Putting on queue...");
			}
			if (USE_EVENT_QUEUE) {
				throw new RuntimeException("Event queueing is not allowed anymore... ");
			}
			else {
				handleEvent(event);
			}
		}
		catch (Exception e) {
			logger.error(new EngineMessage("CRUL029E"), e);
		}
	}

	private void notifySwing(Notification event) {
		// Non-SCCNotification events are dropped. The source is set to this service before the
		// one-off handler broadcasts through the shared router.
		if (event instanceof SCCNotification) {
			DefaultEventHandler newHandler = new DefaultEventHandler();
			newHandler.setNotification(event);
			event.setSource(this);
			newHandler.setEventRouter(this.eventRouter);
			newHandler.broadcastNotification(event);
		}
	}

	/**
	 * We have received a notification on this engine's listener. Lets create a new
	 * event handler and run it
	 * 
	 * @param notification
	 */
	public void handleEvent(Notification notification) {

		EventHandler newHandler = null;
		LinkedRuleEngine linkedRuleEngine = null;
		RuleEngine ruleEngine = null;

		if (notification instanceof SCCNotification) {
			SCCNotification sccNotif = (SCCNotification) notification;
			boolean showStuff = sccNotif.isTriedMatchingRules();
			if (SCCNotificationJdbcDAO.DEBUG && showStuff) {
				System.out.println("RuleService.handleEvent() entered");
				System.out.println("  notif=" + sccNotif.toString());
			}

			for (String dvg : sccNotif.getDvgValues()) {

				ruleEngine = this.ruleEnginesMap.get(dvg);
				// The current dvg is set on the shared notification before each handler runs,
				// which is why the handlers must stay sequential.
				sccNotif.setCurrentDvg(dvg);
				if (SCCNotificationJdbcDAO.DEBUG && showStuff) {
					System.out.println("  About to invoke SCCEventHandler for dvg: " + dvg);
				}

				if (ruleEngine != null) {
					newHandler = new SCCEventHandler();
					((SCCEventHandler) newHandler).setDvgName(dvg);

					newHandler.setNotification(notification);
					// only one final notification is broadcast
					newHandler.doNotBroadcast();
					notification.setSource(this);

					newHandler.setRuleEngine(ruleEngine);

					linkedRuleEngine = this.linkedRuleEnginesMap.get(dvg);

					newHandler.setLinkedRuleEngine(linkedRuleEngine);
					newHandler.setEventRouter(this.eventRouter);

					newHandler.run();
				}
				else {
					// no rule engine for this dvg, so its actions are completed
					try {
						sccNotif.setCompleted("actionsFlag", dvg);
					}
					catch (Exception e) {
						logger.error(new EngineMessage("CRUL037E"), e);
					}
				}
			}

			// GLOBAL dvgID must be processed separately
			if (SCCNotificationJdbcDAO.DEBUG && showStuff) {
				System.out.println("  About to invoke SCCEventHandler for GLOBAL dvg");
			}
			newHandler = new SCCEventHandler();

			// Cleared so the global rules see no dvg left over from the loop.
			sccNotif.setCurrentDvg(null);
			// process global rules
			newHandler.setNotification(notification);
			notification.setSource(this);

			ruleEngine = this.ruleEnginesMap.get("GLOBAL");
			newHandler.setRuleEngine(ruleEngine);

			linkedRuleEngine = this.linkedRuleEnginesMap.get("GLOBAL");
			newHandler.setLinkedRuleEngine(linkedRuleEngine);

			newHandler.setEventRouter(this.eventRouter);
			newHandler.run();
		}
		else {
			logger.warn("Rule Service received a Non SCCNotification..." + notification);
		}
	}

	@Override
	public String printRuleTables(String dvgName) {
		return this.ruleController.printRuleTables(dvgName);
	}

	@Override
	public String getRule(String ruleID, String dvgName) {
		// Assumes both the engine and the rule exist; the definition is read from the in-memory
		// SCCRule, not from the database.
		RuleEngine ruleEngine = getRuleEngine(dvgName);
		SCCRule rule = (SCCRule) ruleEngine.getRule(ruleID);
		return rule.getRuleDefXml();
	}

	@Override
	public String getRuleDefByRuleId(String ruleId) {

		String ruleDef = null;

		for (RuleEngine ruleEngine : this.ruleEnginesMap.values()) {

			if (ruleEngine.getRule(ruleId) != null) {
				Rule rule = ruleEngine.getRule(ruleId);
				if (rule instanceof SCCRule) {
					ruleDef = ((SCCRule) rule).getRuleDefXml();
				}
			}
		}
		return ruleDef;
	}

	@Override
	public ArrayList getRuleList(String dvgName) {
		return this.ruleController.getRuleList(dvgName);
	}

	@Override
	public ArrayList getActionList() throws RuleException {
		// Filtered through isAllowed, so the caller only gets definitions the access control
		// permits.
		List<String> actionDefns = this.actionController.getActionList();

		ArrayList<String> permittedDefns = new ArrayList<String>();
		for (String defn : actionDefns) {
			if (isAllowed(defn)) {
				permittedDefns.add(defn);
			}
		}

		return permittedDefns;
	}

	@Override
	public String getAction(String actionID) {
		// Null means either unknown or hidden, and several access checks in this class rely on
		// that.
		String action = this.actionController.getAction(actionID);

		return isAllowed(action) ? action : null;
	}

	/**
	 * Retrieve the complete action table
	 * 
	 * @return
	 */
	@Override
	public Map getActionTable() throws com.obbenor.scc.common.RuleException {
		// Unlike getActionList, this table is returned without any per-user filtering.
		return this.actionController.getActionTable();
	}

	@Override
	public String printEventHandlerStats() {
		boolean includeHistory = true;
		return EventHandlerPerformance.printStatistics(includeHistory);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void sendEvent(Object source, int eventType, String aMessageText, String aMsgID, String objectType, String action, String objectId,
			String visibilityGroup, NotificationBroadcasterSupport eventBroadcastor) {
		SCCNotification notif = ServiceUtil.createEvent(source, eventType, aMessageText, aMsgID, objectType, action, objectId, visibilityGroup,
				eventBroadcastor);
		ServiceUtil.doVisibilityGroupProcessing(notif);
		ServiceUtil.doMetadataProcessing(notif);

		handleNotification(notif, null);
	}

	private String getLoginID() {
		// Null when no context checker is installed or the lookup fails; addNotificationListener
		// treats null as a non-GUI caller.
		String userID = null;
		try {
			if (null != SCCAgentContext.getSccContextChecker()) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
			}
		}
		catch (Exception e) {
			logger.error(e);

		}
		return userID;
	}

	@Override
	public String getServiceConfiguration() throws ServiceConfigurationException {
		try {
			// Returns the saved XML file as it is, not the parsed statusChangeEvents map.
			return readConfigFile(this.configFile);
		}
		catch (Exception e) {
			throw new ServiceConfigurationException(e);
		}
	}

	@Override
	public void updateService(String configXml) throws ServiceConfigurationException {
		try {
			parseConfigXml(configXml);
		}
		catch (Exception e) {
			throw new ServiceConfigurationException(e);
		}

		try {
			save(this.configFile, configXml);
		}
		catch (Exception e) {
			throw new ServiceConfigurationException(e);
		}
	}

	public static Logger getRuleServiceLogger() {
		return logger;
	}

	/**
	 * Remove public references to this ServerId
	 * 
	 * @param serverID
	 */
	@Override
	public void removeServerFromRules(String serverID) {
		// Same call as deleteServersFromRules; both names lead to the same controller method.
		this.ruleController.deleteServersFromRules(serverID);
	}

	/**
	 * Update the rules referencing this server group
	 * 
	 * @param serverGroupID
	 */
	@Override
	public void updateRulesForServerGroupUpdate(String serverGroupID) {
		this.ruleController.updateRulesForServerGroupUpdate(serverGroupID);
	}

	@Override
	public void updateRulesForServerGroupDelete(String serverGroupID) {
		this.ruleController.updateRulesForServerGroupDelete(serverGroupID);
	}

	/**
	 * Remove public references to this ServerId
	 * 
	 * @param serverID
	 */
	@Override
	public void deleteServersFromRules(String serverID) {
		this.ruleController.deleteServersFromRules(serverID);
	}

	@Override
	public List<String> isServerExistsinRules(String serverID) {
		return this.ruleController.isServerExistsinRules(serverID);
	}

	@Override
	public String createRuleSchedule(String ruleSchedDefXml) throws RuleException {
		// create from UI for the first time
		return createRuleSchedule(ruleSchedDefXml, true);
	}

	public String createRuleSchedule(String ruleSchedDefXml, boolean insert) throws RuleException {
		// The event and audit entry use the id of the schedule the manager created, with the
		// submitted XML as the new definition.
		RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
		RuleSchedule ruleSchedule = ruleSchedMgr.createRuleSchedule(ruleSchedDefXml, insert);
		String msg = new EngineMessage("CRSC025E", ruleSchedule.getId(), getLoginID()).getMessage();
		sendEvent(this, 12, msg, "CRSC025E", "RuleSchedule", "create", ruleSchedule.getId(), null, this);
		SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.RULE_SCHEDULE, ruleSchedule.getId(), OperationTypes.CREATE, "CRSC025E", msg,
				null, ruleSchedDefXml);

		return ruleSchedule.getId();
	}

	private boolean ruleScheduleReferencedByRules(String ruleSchedID) {
		// A schedule counts as in use when rules or, if present, the metadata service reference
		// it.
		boolean referenced = isScheduleReferenced(ruleSchedID);
		if (!referenced && (SCCAgentContext.getMetadataService() != null)) {
			referenced = SCCAgentContext.getMetadataService().isScheduleReferenced(ruleSchedID);
		}
		return referenced;
	}

	@Override
	public void updateRuleSchedule(String ruleSchedDefXml) throws RuleException {
		updateRuleSchedule(ruleSchedDefXml, false);
	}

	private void updateRuleSchedule(String ruleSchedDefXml, boolean fromClusterEvent) throws RuleException {
		// The role check reads the definition before the &#37; unescaping below.
		checkUserRoleFromDef(ruleSchedDefXml, 0);

		if (fromClusterEvent) {
			// restore the % that arrives escaped as &#37;
			ruleSchedDefXml = ruleSchedDefXml.replaceAll("&#37;", "%");
		}

		String ruleSchedID = XMLUtil.extractElement("id", ruleSchedDefXml);
		String oldDef = getRuleScheduleDef(ruleSchedID);

		if ((oldDef == null) || (oldDef.trim().length() == 0)) {
			// Falls back to creation when the definition is missing or blank, such as a schedule
			// arriving from another node before it exists here.
			createRuleSchedule(ruleSchedDefXml, false);
		}
		else {

			boolean newSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", ruleSchedDefXml));
			boolean oldSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", oldDef));
			if (newSimpleSlcValue != oldSimpleSlcValue) {
				throw new RuleException(new EngineMessage("CUTL020E"));
			}

			checkAccess(ruleSchedID, oldDef);
			RuleSchedule schedule = getRuleSchedule(ruleSchedID);
			// The calendar check uses the calendar of the stored schedule, not the one in the new
			// XML.
			checkCalendarAccess(schedule.getCalendarId());

			if (ruleScheduleReferencedByRules(ruleSchedID)) {
				try {
					if (AccessControl.isPrivate(ruleSchedDefXml)) {
						List<String> updatedRoles = AccessControl.getRoles(ruleSchedDefXml);
						// Current roles come from the stored schedule object. Each must appear in
						// the new XML, and the old definition must already be private.
						List<String> currentRoles = schedule.getRoles();
						for (String role : currentRoles) {
							if (!updatedRoles.contains(role)) {
								throw new RuleException(new EngineMessage("CUTL018E"));
							}
						}
						if (!AccessControl.isPrivate(oldDef)) {
							throw new RuleException(new EngineMessage("CUTL016E"));
						}
					}
				}
				catch (ComponentException e) {
					EngineMessage msg = new EngineMessage("CUTL017E", e.getMessage());
					throw new RuleException(msg, e);
				}
			}

			RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
			ruleSchedMgr.updateRuleSchedule(ruleSchedDefXml, fromClusterEvent);
			generateRuleScheduleUpdateEvent(ruleSchedID, oldDef, ruleSchedDefXml);
		}

	}

	@Override
	public void updateRuleSchedulesForRoleDeletion(String roleId) {
		try {
			RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
			ruleSchedMgr.updateRuleSchedulesForRoleDeletion(roleId);
		}
		catch (Exception ex) {
			logger.error(ex);
			throw new RuntimeException(ex);
		}
	}

	@Override
	public String generateRuleScheduleUpdateEvent(String ruleSchedID, String oldDef, String newDef) {

		EngineMessage engmsg = new EngineMessage("CRSC026E", ruleSchedID, getLoginID());
		sendEvent(this, 12, engmsg.getMessage(), "CRSC026E", "RuleSchedule", "update", ruleSchedID, null, this);
		SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.RULE_SCHEDULE, ruleSchedID, OperationTypes.UPDATE, "CRSC026E",
				engmsg.getMessage(), oldDef, newDef);

		return engmsg.getMessage();
	}

	@Override
	public void deleteRuleSchedule(String ruleSchedID, boolean any) throws com.obbenor.scc.common.RuleException {
		// true lets the manager remove the stored schedule; the cluster delete path passes false.
		deleteRuleSchedule(ruleSchedID, any, true);
	}

	public void deleteRuleSchedule(String ruleSchedID, boolean any, boolean delete) throws com.obbenor.scc.common.RuleException {
		// Checks the user's role on the schedule (type 0), then the simpleSlc guard, then
		// visibility, before the manager deletes it. The event and audit entry keep the old
		// definition.
		checkUserRoleFromId(ruleSchedID, 0);
		String def = getRuleScheduleDef(ruleSchedID);

		boolean simple = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", def));
		if (!any && simple) {
			throw new com.obbenor.scc.common.RuleException(new EngineMessage("CUTL019E"));
		}

		checkAccess(ruleSchedID, def);
		RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
		ruleSchedMgr.deleteRuleSchedule(ruleSchedID, delete);
		EngineMessage engmsg = new EngineMessage("CRSC027E", ruleSchedID, getLoginID());
		sendEvent(this, 12, engmsg.getMessage(), "CRSC027E", "RuleSchedule", "delete", ruleSchedID, null, this);
		SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.RULE_SCHEDULE, ruleSchedID, OperationTypes.DELETE, "CRSC027E",
				engmsg.getMessage(), def, null);
	}

	@Override
	public void deleteRuleSchedule(String ruleSchedID) throws com.obbenor.scc.common.RuleException {
		this.deleteRuleSchedule(ruleSchedID, false);
	}

	/**
	 * Does the user have sufficient privileges to retrieve and then, possibly,
	 * change the requested definition?
	 * 
	 * @param defnId
	 *            The identifier of the definition in question.
	 * @param defn
	 *            The XML definition itself to be checked.
	 * @throws RuleException
	 *             Thrown if the user does not have sufficient privileges.
	 */
	private void checkAccess(String defnId, String defn) throws RuleException {
		// Only a null definition is refused; callers get null from getAction or getRuleScheduleDef
		// when an item is unknown or hidden.
		if (defn == null) {
			throw new RuleException(new EngineMessage("CCTR121E", defnId));
		}
	}

	/**
	 * Asks the AccessControlMBean whether the requested definition may be seen.
	 * Without an AccessControlMBean every definition is allowed.
	 * 
	 * @param xmlDefn
	 *            The definition in XML to check.
	 * @return true if the definition may be seen by the user.
	 * 
	 */
	private boolean isAllowed(String xmlDefn) {
		// Without an AccessControlMBean in the context, every definition is allowed.
		AccessControlMBean accessControl = SCCAgentContext.getAccessControlMBean();

		return accessControl != null ? accessControl.isAllowed(xmlDefn) : true;
	}

	@Override
	public ArrayList getRuleScheduleList() throws RuleException {

		RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
		// Only schedules whose definition passes isAllowed are returned.
		List<String> ruleScheduleDefs = ruleSchedMgr.getRuleScheduleList();

		ArrayList<String> permittedDefns = new ArrayList<String>();
		for (String defn : ruleScheduleDefs) {
			if (isAllowed(defn)) {
				permittedDefns.add(defn);
			}
		}

		return permittedDefns;
	}

	@Override
	public RuleSchedule getRuleSchedule(String ruleSchedID) throws RuleException {
		RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
		RuleSchedule ruleSchedule = ruleSchedMgr.getRuleSchedule(ruleSchedID);

		if (ruleSchedule != null) {
			// A schedule the user may not see is reported as null, the same as a missing one.
			return isAllowed(ruleSchedule.getDef()) ? ruleSchedule : null;
		}
		else {
			return null;
		}
	}

	@Override
	public String getRuleScheduleDef(String ruleSchedID) throws RuleException {
		RuleSchedule ruleSchedule = getRuleSchedule(ruleSchedID);
		return ruleSchedule == null ? null : ruleSchedule.getDef();
	}

	@Override
	public boolean isTimeIncluded(String ruleSchedules, String dateTimeString) throws RuleException {
		// Delegates entirely to the schedule manager.
		RuleSchedMgr ruleSchdMgr = RuleSchedMgr.getRuleSchedMgr();
		return ruleSchdMgr.isTimeIncluded(ruleSchedules, dateTimeString);
	}

	private boolean isUserRestricted(String userId) {
		// An AclException is logged and the user is treated as restricted, so the role and access
		// checks still run.
		boolean isRestricted = false;
		try {
			isRestricted = SCCAgentContext.getAccessControlMBean().isUserRestricted(userId);
		}
		catch (AclException ex) {
			logger.error(ex);
			isRestricted = true;
		}
		return isRestricted;
	}

	private void checkUserRoleFromDef(String defXml, int defType) throws RuleException {
		// For restricted users, the roles are taken from the stored schedule (type 0) or action
		// (type 1) when it exists, otherwise from the submitted XML, and the user's role must be
		// among them. Any exception during the check counts as a refusal. For example, stored
		// roles [ops, admin] let an ops user through but refuse a dev user with CRUL127E.
		String userId = getLoginID();
		boolean validUser = true;
		String engMsg = null;
		try {
			if (isUserRestricted(userId)) {
				List roles = null;
				if (defType == 0) {

					RuleSchedule newRuleSchedule = (RuleSchedule) scheduleBuilder.build(defXml);
					RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
					RuleSchedule oldRuleSchedule = ruleSchedMgr.getActualRuleSchedule(newRuleSchedule.getId());
					if (oldRuleSchedule != null) {
						roles = oldRuleSchedule.getRoles();
					}
					else {
						if (newRuleSchedule != null) {
							roles = newRuleSchedule.getRoles();
						}

					}
					engMsg = "CRUL127E";

				}
				else if (defType == 1) {
					ActionBuilder actionBuilder = new CompositeActionBuilder();
					CompositeAction newAction = (CompositeAction) actionBuilder.build(defXml);
					CompositeAction oldAction = (CompositeAction) actionBuilder.build(getAction(newAction.getID()));
					if (oldAction != null) {
						roles = oldAction.getRoles();
					}
					else {
						if (newAction != null) {
							roles = newAction.getRoles();
						}

					}
					engMsg = "CRUL129E";
				}
				String userRole = SCCAgentContext.getAccessControlMBean().getRoleForUser(userId);
				validUser = (roles != null ? roles.contains(userRole) : false);

			}
		}
		catch (Exception e) {
			validUser = false;
		}
		if (!validUser) {
			throw new RuleException(new EngineMessage(engMsg));
		}
	}

	private void checkUserRoleFromId(String defId, int defType) throws RuleException {
		// Like checkUserRoleFromDef, but there is no XML to fall back on, so a schedule or action
		// that cannot be found leaves roles null and refuses a restricted user. Only AclException
		// is wrapped; the refusal RuleException passes through unchanged.
		List roles = null;
		String msg = null;
		boolean validUser = false;
		String userId = getLoginID();
		try {

			if (isUserRestricted(userId)) {
				if (defType == 0) {
					RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
					RuleSchedule ruleSched = ruleSchedMgr.getActualRuleSchedule(defId);
					if (ruleSched != null) {
						roles = ruleSched.getRoles();
					}
					msg = "CRUL128E";
				}
				else if (defType == 1) {
					ActionBuilder actionBuilder = new CompositeActionBuilder();
					CompositeAction compAction = (CompositeAction) actionBuilder.build(getAction(defId));
					if (compAction != null) {
						roles = compAction.getRoles();
					}
					msg = "CRUL130E";
				}
				String userRole = SCCAgentContext.getAccessControlMBean().getRoleForUser(userId);
				validUser = (roles != null ? roles.contains(userRole) : false);
				if (!validUser) {
					throw new RuleException(new EngineMessage(msg));
				}
			}
		}
		catch (AclException ex) {
			throw new RuleException(ex);
		}

	}

	@Override
	public RuleMatchKeyInfo getRuleMatchKeyInfo() throws SCCException {

		// The bundle's keys and values are copied into Properties and wrapped in RuleMatchKeyInfo.
		ResourceBundle messageBundle = ResourceBundle.getBundle(RULEMATCH_BUNDLE_NAME, locale);
		if (messageBundle == null) {
			throw new SCCException(new EngineMessage("CRUL131E", RULEMATCH_BUNDLE_NAME));
		}
		Properties ruleMatchInfo = ResourceBundleUtil.toProperties(messageBundle);

		RuleMatchKeyInfo ruleMatchKeyInfo = new RuleMatchKeyInfo(ruleMatchInfo);

		return ruleMatchKeyInfo;
	}

	@Override
	public Properties getRuleValidationInfo() throws SCCException {

		ResourceBundle messageBundle = ResourceBundle.getBundle(RULE_VALIDATION_BUNDLE_NAME, locale);
		if (messageBundle == null) {
			throw new SCCException(new EngineMessage("CRUL131E", RULE_VALIDATION_BUNDLE_NAME));
		}
		Properties ruleValidationInfo = ResourceBundleUtil.toProperties(messageBundle);

		return ruleValidationInfo;
	}

	@Override
	public String whoIsCalendarUsedBy(String calendarName) throws CalendarException {
		try {
			RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
			return ruleSchedMgr.anyReferenceForCalendar(calendarName);
		}
		catch (com.obbenor.scc.common.RuleException ex) {
			throw new CalendarException(ex);
		}
	}

	@Override
	public void updateCalendar(String calendarName) throws CalendarException {
		// no op
	}

	@Override
	public Properties getSubstitutionVariables() throws SCCException {
		// Bundles are resolved with the static locale fixed at class load, not with a per-user
		// locale.
		ResourceBundle messageBundle = ResourceBundle.getBundle(EVENTVAR_BUNDLE_NAME, locale);
		if (messageBundle == null) {
			throw new SCCException(new EngineMessage("CRUL133E", EVENTVAR_BUNDLE_NAME));
		}
		return ResourceBundleUtil.toProperties(messageBundle);
	}

	@Override
	public Properties getCorrelatorVariables() throws com.obbenor.scc.common.SCCException {
		ResourceBundle messageBundle = ResourceBundle.getBundle(CORRELATORVAR_BUNDLE_NAME, locale);
		if (messageBundle == null) {
			throw new SCCException(new EngineMessage("CRUL133E", CORRELATORVAR_BUNDLE_NAME));
		}
		return ResourceBundleUtil.toProperties(messageBundle);
	}

	@Override
	public LinkedRuleEngine getLinkedRuleEngine() {
		// Always the "GLOBAL" linked engine.
		LinkedRuleEngine linkedRuleEngine = this.linkedRuleEnginesMap.get("GLOBAL");
		return linkedRuleEngine;
	}

	@Override
	public void setBroadcastProcessQueue(Long GUIID, Boolean value) {
		// Only GUI ids registered through addNotificationListener have a filter here; any other id
		// is ignored.
		Object filter = this.userIDMap.get(GUIID);
		if (filter instanceof SCCNotificationFilterForRole) {
			((SCCNotificationFilterForRole) filter).setBroadcastProcessQueue(value);
		}
	}

	@Override
	public void setBroadcastProcessEnd(Long GUIID, Boolean value) {
		Object filter = this.userIDMap.get(GUIID);
		if (filter instanceof SCCNotificationFilterForRole) {
			((SCCNotificationFilterForRole) filter).setBroadcastProcessEnd(value);
		}
	}

	/**
	 * Get a list of the action Ids the current user has access to see.
	 * 
	 * @return
	 * @throws RuleException
	 */
	@Override
	public List getActionIds() throws RuleException {
		// Built from the filtered action list, so only ids the user may see are returned.
		List<String> okToSeeActionDefns = getActionList();
		List<String> okToSeeActionIds = new ArrayList<String>();

		for (String actionDef : okToSeeActionDefns) {
			String id = XMLUtil.extractElement("id", actionDef);
			okToSeeActionIds.add(id);
		}

		return okToSeeActionIds;
	}

	/**
	 * Returns the references to the given server group.
	 * 
	 * @param serverGroupID The server group id
	 * @return The list of references.
	 */
	@Override
	public List getReferencesToServerGroup(String serverGroupID) {
		List ids = this.ruleController.getReferencesToServerGroup(serverGroupID);
		return ids;
	}

	@Override
	public boolean areMoreAlerts(String dvgName) {
		// Needs startService to have created the alert history.
		return this.alertHistory.areMoreAlerts(dvgName);
	}

	@Override
	public String createRule(String ruleDefXML) throws RuleException {
		// The dvg is read from the rule XML; the result may be null, meaning the global scope.
		String dvgName = RuleBuilder.extractDVGName(ruleDefXML);
		return createRule(ruleDefXML, dvgName);
	}

	@Override
	public void deleteRule(String ruleID) throws com.obbenor.scc.common.RuleException {
		deleteRule(ruleID, false);
	}

	@Override
	public void deleteRule(String ruleID, boolean anyRule) throws com.obbenor.scc.common.RuleException {
		// A null dvg only affects the event and log text, because deleteRule searches every
		// engine.
		deleteRule(ruleID, null, anyRule);
	}

	@Override
	public void moveDown(String ruleID) throws com.obbenor.scc.common.RuleException {
		moveDown(ruleID, null);
	}

	@Override
	public void moveDown(String ruleID, int amount) throws com.obbenor.scc.common.RuleException {
		moveDown(ruleID, amount, null);
	}

	@Override
	public void moveUp(String ruleID) throws com.obbenor.scc.common.RuleException {
		moveUp(ruleID, null);
	}

	@Override
	public void moveUp(String ruleID, int amount) throws com.obbenor.scc.common.RuleException {
		moveUp(ruleID, amount, null);
	}

	@Override
	public void updateRule(String ruleDefXML) throws RuleException {
		updateRule(ruleDefXML, RuleBuilder.extractDVGName(ruleDefXML));
	}

	@Override
	public Map<String, RuleEngine> getRuleEnginesMap() {
		// Returns the live concurrent map, so callers see, and can change, the engines used by
		// handleEvent.
		return this.ruleEnginesMap;
	}

	@Override
	public void addRuleEngine(String dvgName, RuleEngine aRuleEngine) {
		// concurrent map get/puts are atomic
		this.ruleEnginesMap.put(dvgName, aRuleEngine);
		// Each engine added resets the pool size on every engine from the current simultaneous
		// task count.
		setRuleSessionPoolSize();
	}

	/**
	 * Add the linked rule engine associated with the dvg
	 * 
	 * @param dvgName
	 * @param aRuleEngine
	 */
	@Override
	public void addLinkedRuleEngine(String dvgName, LinkedRuleEngine aRuleEngine) {
		// concurrent map get/puts are atomic
		this.linkedRuleEnginesMap.put(dvgName, aRuleEngine);
	}

	/**
	 * Get linked rule engines map
	 * 
	 * @return
	 */
	@Override
	public Map getLinkedRuleEnginesMap() {
		return this.linkedRuleEnginesMap;
	}

	/**
	 * Get the linked rule engine associated with the dvg
	 * 
	 * @param dvgName dvg name, null means it belongs to GLOBAL
	 * @return LinkedRuleEngine for the given dvg
	 */
	@Override
	public LinkedRuleEngine getLinkedRuleEngine(String dvgName) {
		// A null dvg selects the GLOBAL entry; any other name, including "GLOBAL" itself, is
		// looked up directly and gives the same entry for "GLOBAL". An unknown dvg returns null.
		LinkedRuleEngine ruleEngine;
		if ((dvgName != null) && (dvgName != "GLOBAL")) {
			ruleEngine = this.linkedRuleEnginesMap.get(dvgName);
		}
		else {
			ruleEngine = this.linkedRuleEnginesMap.get("GLOBAL");

		}
		return ruleEngine;
	}

	/**
	 * Get the rule engine associated with the dvg
	 * 
	 * @param dvgName dvg name, null means it belongs to GLOBAL
	 * @return RuleEngine for the given dvg
	 */
	@Override
	public RuleEngine getRuleEngine(String dvgName) {
		// Same lookup as getLinkedRuleEngine(String), on the rule engine map; callers such as
		// getRule assume the result is not null.
		RuleEngine ruleEngine;
		if ((dvgName != null) && (dvgName != "GLOBAL")) {
			ruleEngine = this.ruleEnginesMap.get(dvgName);
		}
		else {
			ruleEngine = this.ruleEnginesMap.get("GLOBAL");

		}
		return ruleEngine;
	}

	@Override
	public String getRule(String ruleID) {
		return getRule(ruleID, null);
	}

	@Override
	public ArrayList getRuleList() {
		// The key "GLOBAL" is passed on as is.
		return this.ruleController.getRuleList("GLOBAL");
	}

	/**
	 * Retrieve the action table by ID
	 * 
	 * @return
	 */
	@Override
	public Map getActionsTableByID() {
		return this.actionController.getActionsTableByID();
	}

	public boolean isActionReferenced(String actionID) {
		// Answers from the action controller; updateAction uses it to decide whether the
		// private-role rules apply.
		return this.actionController.isActionReferenced(actionID);
	}

	@Override
	public AlertsCounter getAlertStatusMessage(String serverId, String userID) throws RuleException {
		if ((serverId == null) || (userID == null)) {
			return new AlertsCounter();
		}
		AlertsCounter alertsCounter = new AlertsCounter();

		if (SCCAgentContext.getAccessControlMBean() != null) {
			if (SCCAgentContext.getAccessControlMBean().isDvgRestrictedUser(userID)) {
				// -----This is DVG restricted user path-----
				List<String> dvgList = SCCAgentContext.getAccessControlMBean().getDvgsForUser(userID);
				for (String dvg : dvgList) {
					// Asks for up to the maximum number of open alerts so that no alert of the dvg
					// is left out.
					List alertsList = getAlerts(getMaxOpenAlerts(), dvg, true);
					// calculate
					processHighMediumLowAlertsForWebClient(dvg, serverId, alertsList, alertsCounter);
				}
			}
			else {
				// -----This is regular user path-----
				if (SCCAgentContext.getVisibilityService() != null) {
					try {
						List<String> allDvgs = SCCAgentContext.getVisibilityService().getDataVisibilityGroupIds();
						for (String dvg : allDvgs) {
							List<SCCNotification> alertsList = getAlerts(getMaxOpenAlerts(), dvg, true);
							processHighMediumLowAlertsForWebClient(dvg, serverId, alertsList, alertsCounter);
						}
						List alertsList = getAlerts(getMaxOpenAlerts(), null, true);
						processHighMediumLowAlertsForWebClient(null, serverId, alertsList, alertsCounter);
					}
					catch (VisibilityException e) {
						throw new com.obbenor.scc.common.RuleException(e.getMessage());
					}

				}
			}
		}
		return alertsCounter;

	}

	private void processHighMediumLowAlertsForWebClient(String dvg, String serverId, List<SCCNotification> alertsList, AlertsCounter aHelper)
			throws com.obbenor.scc.common.RuleException {
		for (SCCNotification alert : alertsList) {
			String nodeName = alert.getNodeID();
			if ((nodeName != null) && nodeName.equalsIgnoreCase(serverId)) {
				String actionId = alert.getActionID(dvg);
				if (actionId != null) {
					if (actionId.indexOf("alert1") != -1) {
						aHelper.incrementHigh();
					}
					else if (actionId.indexOf("alert2") != -1) {
						aHelper.incrementMedium();
					}
					else if (actionId.indexOf("alert3") != -1) {
						aHelper.incrementLow();
					}
				}
			}
		}
	}

	@Override
	public List<AlertCounts> getAlertCounts(boolean active) throws Exception {
		return null;
	}

	// -----REST----
	private Timer restClientCacheUpdateTimer = new Timer("RestClientCacheTimer");
	/**
	 * Maps a role id to its cached HIGH/MEDIUM/LOW/moreActiveAlerts map; every access synchronizes
	 * on the map itself.
	 */
	private Map<String, Map<String, String>> activeAlertCountCache = new HashMap<String, Map<String, String>>();

	/**
	 * Returns the total number of active alerts
	 * 
	 * @return
	 * @throws Exception
	 */
	@Override
	public Map<String, String> getActiveAlertTotalCount() throws Exception {
		// On a cache hit the cached map is returned at once. On a miss, the counts are computed
		// while holding the lock, stored, and a repeating refresh task is scheduled with both
		// delay and period SCCAgent.timeBetweenCacheUpdates. The task removes the entry and
		// cancels itself once no user with that role is logged on, so the next call computes again
		// and schedules a new task.
		String userId = ServiceUtil.getLoginID();

		final String roleID = ServiceUtil.getRoleID(userId);

		Map<String, String> aac = null;

		synchronized (this.activeAlertCountCache) {
			aac = this.activeAlertCountCache.get(roleID);

			if (aac != null) {
				return aac;
			}

			aac = getActiveAlertTotalCount(roleID);

			this.activeAlertCountCache.put(roleID, aac);
		}

		TimerTask updateActiveAlertTotalCounts = new TimerTask() {
			@Override
			public void run() {
				if (!ServiceUtil.isUserLoggedOnWithThisRole(roleID)) {
					// Means no one is actively using this cache entry
					// so let it be cleaned up
					synchronized (RuleService.this.activeAlertCountCache) {
						RuleService.this.activeAlertCountCache.remove(roleID);
						this.cancel();
					}
					return;
				}

				try {
					// Computed outside the lock so readers are not blocked during the query; only
					// the put is synchronized.
					Map<String, String> updatedAac = getActiveAlertTotalCount(roleID);

					synchronized (RuleService.this.activeAlertCountCache) {
						RuleService.this.activeAlertCountCache.put(roleID, updatedAac);
					}
				}
				catch (Exception e) {
					logger.warn("Exception occurred during attempt to update activeAlertCountCache.  roleID: " + roleID, e);
				}
			}
		};

		this.restClientCacheUpdateTimer.schedule(updateActiveAlertTotalCounts, SCCAgent.timeBetweenCacheUpdates, SCCAgent.timeBetweenCacheUpdates);

		return aac;
	}

	/*
	 * Get the total severity alerts in the visibility groups(dvg) of the role
	 */
	private Map<String, String> getActiveAlertTotalCount(String roleID) throws Exception {

		Map<String, String> result = new HashMap<String, String>();

		int[] severityArray = { 0, 0, 0 }; // {high, medium, low}

		int j = 0;

		List<String> validServerIds = ServiceUtil.getServersForRole(roleID);

		AlertCache alerts = new AlertCache(true, RestClientServiceConstants.MAX_ALERTS);
		boolean overLimitInOneCache = false;
		for (String dvg : ServiceUtil.getDvgsForRole(roleID)) {

			for (Object alert : getAlerts(RestClientServiceConstants.MAX_ALERTS, dvg, true)) {
				SCCNotification notification = (SCCNotification) alert;
				if (this.isAlertOfRole(validServerIds, roleID, notification)) {
					alerts.addAlert(notification, dvg);
					j++;
				}
			}

			// record whether this dvg has more alerts than were returned
			if (this.alertHistory.areMoreAlerts(dvg)) {
				overLimitInOneCache = true;
			}

		}

		// moreActiveAlerts is
		// - false if the role has no valid servers
		// - true if the alert count is greater than MAX_ALERTS
		// - true or maybe if one cache was over the limit and the count equals
		// MAX_ALERTS, depending on whether the role is restricted by servers
		// - otherwise false
		String overLimit = "false";
		// For example, with a limit of 100: no valid servers gives "false"; 120 kept alerts gives
		// "true"; exactly 100 kept with some dvg over its limit gives "true" for a role not
		// restricted by servers and "maybe" for a restricted one.
		if (validServerIds.isEmpty()) {
			overLimit = "false";
		}
		else if (j > RestClientServiceConstants.MAX_ALERTS) {
			overLimit = "true";
		}
		else if (overLimitInOneCache && (j == RestClientServiceConstants.MAX_ALERTS)) {
			if (!ServiceUtil.isRoleRestrictedByServers(roleID)) {
				overLimit = "true";
			}
			else {
				overLimit = "maybe";
			}
		}

		result.put("moreActiveAlerts", overLimit);

		Iterator<SCCNotification> iter = alerts.getAlerts().iterator();

		while (iter.hasNext()) {
			SCCNotification n = iter.next();
			String dvg = (String) n.getAttributes().get("dvgID");
			countBySeverity(n, dvg, severityArray);
		}

		// fill in the hash table for total severity active alerts count
		putIntoResult(result, severityArray);

		return result;
	}

	private boolean isAlertOfRole(List<String> allServers, String roleID, SCCNotification alert) throws Exception {

		boolean unRestrictedUser = !ServiceUtil.isRoleRestrictedByServers(roleID);
		return unRestrictedUser || allServers.contains(alert.getNodeID());

	}

	private void countBySeverity(SCCNotification notification, String dvg, int[] severities) {
		// Severity "1", "2" and "3" add to index 0, 1 and 2 (high, medium, low); null or any other
		// value is ignored.
		String severity = notification.getServerity(dvg);
		if (severity != null) {
			if (severity.equals("1")) {
				severities[0]++;
			}
			else if (severity.equals("2")) {
				severities[1]++;
			}
			else if (severity.equals("3")) {
				severities[2]++;
			}
		}

	}

	private void putIntoResult(Map<String, String> result, int[] severityArray) {
		// fill in the hash table for total severity active alerts
		// count {high, medium, low}
		result.put("HIGH", new Integer(severityArray[0]).toString());
		result.put("MEDIUM", new Integer(severityArray[1]).toString());
		result.put("LOW", new Integer(severityArray[2]).toString());

	}

	@Override
	public Set<String> getStatusChangeMessageIDs(StatusChangeType type) {
		// Collects the message IDs of all parsed entries of the given type; enum values are
		// compared by identity.
		Set<String> values = new HashSet<String>();

		for (StatusChangeEventInfo scei : this.statusChangeEvents.values()) {
			if (scei.getType() == type) {
				values.add(scei.getMessageID());
			}
		}

		return values;
	}

	@Override
	public Collection<StatusChangeEventInfo> getStatusChangeEventInfos() {
		// A live view of the map's values, not a copy.
		return this.statusChangeEvents.values();
	}

	/**
	 * Keyed by getStatusChangeAlertCacheKey; guarded by synchronizing on the map, like
	 * activeAlertCountCache.
	 */
	private Map<String, AlertCache> statusChangeAlertsCache = new HashMap<String, AlertCache>();

	@Override
	public AlertCache getStatusChangeAlerts(final StatusChangeType type, final int serverType, final int limit) throws Exception {
		// Same cache-and-refresh pattern as getActiveAlertTotalCount, keyed by role, server type
		// and status change type. Here the refresh task computes while holding the lock, so
		// readers wait for the query.
		String userID = ServiceUtil.getLoginID();

		final String roleID = ServiceUtil.getRoleID(userID);

		final String key = getStatusChangeAlertCacheKey(type, serverType, roleID);

		AlertCache alc = null;

		synchronized (this.statusChangeAlertsCache) {
			alc = this.statusChangeAlertsCache.get(key);

			if (alc != null) {
				return alc;
			}

			alc = getStatusChangeAlerts(type, serverType, limit, roleID);
			this.statusChangeAlertsCache.put(key, alc);
		}

		TimerTask updateStatusChangeAlertsCache = new TimerTask() {
			@Override
			public void run() {
				if (!ServiceUtil.isUserLoggedOnWithThisRole(roleID)) {
					// Means no one is actively using this cache entry
					// so let it be cleaned up
					synchronized (RuleService.this.statusChangeAlertsCache) {
						RuleService.this.statusChangeAlertsCache.remove(key);
						this.cancel();
					}
					return;
				}

				try {
					synchronized (RuleService.this.statusChangeAlertsCache) {
						AlertCache alc = getStatusChangeAlerts(type, serverType, limit, roleID);
						RuleService.this.statusChangeAlertsCache.put(key, alc);
					}
				}
				catch (Exception e) {
					logger.warn("Exception occurred during attempt to update statusChangeAlertsCache.  roleID: " + roleID + "  statusChangeType: " + type
							+ "  serverType: " + serverType, e);
				}
			}
		};

		this.restClientCacheUpdateTimer.schedule(updateStatusChangeAlertsCache, SCCAgent.timeBetweenCacheUpdates, SCCAgent.timeBetweenCacheUpdates);

		return alc;
	}

	private AlertCache getStatusChangeAlerts(StatusChangeType type, int serverType, int limit, String roleID) throws Exception {

		AlertCache alertCache = new AlertCache(false, limit);
		List<String> dvgNames = ServiceUtil.getDvgsForRole(roleID);
		Set<String> messageIDs = getStatusChangeMessageIDs(type);
		List<String> serverIDsOfTypeSpecified = SCCAgent.getInstance().getAllNodeServiceNames(serverType);
		List<String> usersServers = ServiceUtil.getServersForRole(roleID);

		List<String> serversToUse = new ArrayList<String>();

		for (String serverID : serverIDsOfTypeSpecified) {
			if (usersServers.contains(serverID)) {
				serversToUse.add(serverID);
			}
		}

		if (!(serversToUse.isEmpty())) {
			getAlerts(true, serversToUse, dvgNames, messageIDs, alertCache);
			getAlerts(false, serversToUse, dvgNames, messageIDs, alertCache);
		}

		return alertCache;
	}

	private String getStatusChangeAlertCacheKey(StatusChangeType type, int serverType, String roleID) {
		// For example role "ops", server type 2 and type SERVER give "ops.2.SERVER".
		return roleID + "." + serverType + "." + type;
	}

	// DB Listener
	/**
	 * This is called by the Cluster Event Monitor when an Entity Configuration Change occurs. This is where the
	 * supported rules entity's configuration may be changed.
	 */
	@Override
	public void onConfigurationChanged(ClusterEvent e) {
		try {
			logger.debug("RuleService.onConfigurationChanged received a Cluster Event for " + e.getChangedEntityName());

			if (SCCAgent.isNonEntityClusterEvent(e) == true) {
				return;
			}
			else if (e.isInsert() && ((Object) e.getChangedEntity() instanceof EmailTemplate)) {
				logger.debug("Cluster Event for a Insert of Email Template processed in RuleService - " + e);

				ActionGroup actionGroup = ActionGroupTableAdapter.findByEmailTemplateId(e.getChangedEntityId());
				if ((actionGroup != null) && actionGroup.isStatusInvalid()) {
					return;
				}

				try {
					updateActionGroupCache(actionGroup);
				}
				catch (Exception e1) {
					logger.error(e1);
					ActionGroupTableAdapter.getInstance().markInvalid(actionGroup,
							AbstractEntityTableAdapter.INVALID_TYPE.UPDATE_INVALID, actionGroup.getName(), e1);
				}
			}
			else if (e.isUpdate() && (e.getChangedEntity() instanceof com.ibm.cc.model.ActionGroup)) {
				ActionGroup actionGroup = (com.ibm.cc.model.ActionGroup) e.getChangedEntity();

				if ((actionGroup != null) && actionGroup.isStatusInvalid()) {
					return;
				}

				try {
					logger.debug("Cluster Event for a Update of Rule Action Group " + e.getChangedEntityName() + " processed in RuleService");
					updateActionGroupCache(actionGroup);
				}
				catch (Exception e1) {
					logger.error(e1);
					ActionGroupTableAdapter.getInstance().markInvalid(actionGroup,
							AbstractEntityTableAdapter.INVALID_TYPE.UPDATE_INVALID, actionGroup.getName(), e1);

				}
			}
			else if (e.isInsert() && (e.getChangedEntity() instanceof com.ibm.cc.model.ActionGroup)) {
				ActionGroup actionGroup = (com.ibm.cc.model.ActionGroup) e.getChangedEntity();

				if ((actionGroup != null) && actionGroup.isStatusInvalid()) {
					return;
				}

				try {
					if (actionGroup.isSimpleSLC() == false) {
						logger.debug("Cluster Event for a Create of Rule Action Group " + e.getChangedEntityName() + " processed in RuleService");
						if (getActionTable().containsKey(actionGroup.getName()) == false) {
							addActionGroupCache(actionGroup);
						}
						else {
							updateActionGroupCache(actionGroup);
						}
					}

				}
				catch (Exception e1) {
					logger.error(e1);
					ActionGroupTableAdapter.getInstance().markInvalid(actionGroup,
							AbstractEntityTableAdapter.INVALID_TYPE.CREATE_INVALID, actionGroup.getName(), e1);

				}
			}
			else if (e.isDelete()
					&& (e.getChangedEntityDefinition() == com.ibm.cc.model.ActionGroup.DEFINITION)) {

				RuleEngine re = getRuleEngine();
				Action oldAction = re.getAction(e.getChangedEntityName());
				if (oldAction != null) {
					logger.debug("Cluster Event for a Delete of Rule Action Group " + e.getChangedEntityName() + " processed in RuleService");

					deleteActionGroupCache(e.getChangedEntityName());
				}
			}
			else if (e.isUpdate() && (e.getChangedEntity() instanceof com.ibm.cc.model.Schedule)) {
				Schedule sch = (Schedule) e.getChangedEntity();

				if ((sch != null) && sch.isStatusInvalid()) {
					return;
				}
				if (sch.isTypeRuleschedule()) {
					try {

						logger.debug("Cluster Event for a Update of Rule Schedule " + e.getChangedEntityName() + " processed in RuleService");
						// true marks a cluster origin, so the schedule XML is unescaped and the
						// manager is told where the change came from.
						updateRuleSchedule(toXML(sch), true);
					}
					catch (Exception e1) {
						logger.error(e1);
						RuleSchedTableAdapter.getInstance().markInvalid(sch, AbstractEntityTableAdapter.INVALID_TYPE.UPDATE_INVALID, sch.getName(), e1);
					}
				}

			}
			else if (e.isInsert() && (e.getChangedEntity() instanceof com.ibm.cc.model.Schedule)) {
				Schedule sch = (Schedule) e.getChangedEntity();

				if ((sch != null) && sch.isStatusInvalid()) {
					return;
				}
				if (sch.isTypeRuleschedule()) {
					try {

						logger.debug("Cluster Event for a Create of Rule Schedule " + e.getChangedEntityName() + " processed in RuleService");
						Calendar cal = sch.getCalendar();
						// A rule schedule without a calendar is rejected and marked invalid. The
						// calendar is added to the calendar service cache before the schedule is
						// created.
						if (cal == null)
							throw new SCCException("No calendar for this schedule : " + sch.getName());

						// Update the Calendar Service
						((CalendarService) SCCAgentContext.getCalendarService()).addCalendarToCache(cal);

						createRuleSchedule(toXML(sch), false);
					}
					catch (Exception e1) {
						logger.error(e1);
						RuleSchedTableAdapter.getInstance().markInvalid(sch, AbstractEntityTableAdapter.INVALID_TYPE.CREATE_INVALID, sch.getName(), e1);
					}
				}
			}
			else if (e.isDelete() && e.getChangedEntityDefinition() == com.ibm.cc.model.Schedule.DEFINITION) {

				// The schedule type comes from an event attribute. Only rule schedules that still
				// have a definition here are deleted, with the manager's delete flag false.
				String entityType = e.getChangedEntityAttr("scheduleType");
				if ((null != entityType) && entityType.equals(com.ibm.cc.model.generated.Schedule.Type.RULE_SCHEDULE.getCode())) {
					try {
						logger.debug("Cluster Event for a Delete of Rule Schedule " + e.getChangedEntityName() + " processed in RuleService");

						String def = getRuleScheduleDef(e.getChangedEntityName());

						if (def != null) {
							deleteRuleSchedule(e.getChangedEntityName(), false, false);
						}
					}
					catch (SCCException e1) {
						logger.error(e1);

					}
				}

				if (null == entityType) {
					logger.error("RuleService onConfigurationChanged event did not have Schedule type set on event " + e.toString());
				}
			}
			else if (e.isUpdate() && (e.getChangedEntity() instanceof com.ibm.cc.model.Rule)) {

				com.ibm.cc.model.Rule rule = (com.ibm.cc.model.Rule) e.getChangedEntity();
				if ((rule != null) && rule.isStatusInvalid()) {
					return;
				}
				try {
					logger.debug("Cluster Event for a Update of Rule " + e.getChangedEntityName() + " processed in RuleService");

					// The rule's action group is added to the cache first if it is missing, so the
					// rule update finds its action.
					com.ibm.cc.model.ActionGroup actionGroup = rule.getActionGroup();
					if (getActionTable().containsKey(actionGroup.getName()) == false) {
						addActionGroupCache(actionGroup);
					}

					String defXML = toXML(e);
					updateRuleFromClusterEvent(defXML, RuleBuilder.extractDVGName(defXML));
				}
				catch (Exception e2) {
					logger.error(e2);
					RuleTableAdapter.getInstance().markInvalid(rule, AbstractEntityTableAdapter.INVALID_TYPE.UPDATE_INVALID, rule.getName(), e2);

				}
			}
			else if (e.isInsert() && (e.getChangedEntity() instanceof com.ibm.cc.model.Rule)) {
				com.ibm.cc.model.Rule rule = (com.ibm.cc.model.Rule) e.getChangedEntity();
				if ((rule != null) && rule.isStatusInvalid()) {
					return;
				}
				try {
					logger.debug("Cluster Event for a Create of Rule " + e.getChangedEntityName() + " processed in RuleService");

					com.ibm.cc.model.ActionGroup actionGroup = rule.getActionGroup();
					if (getActionTable().containsKey(actionGroup.getName()) == false) {
						addActionGroupCache(actionGroup);
					}

					String defXML = toXML(e);
					createRuleFromClusterEvent(defXML, RuleBuilder.extractDVGName(defXML));
				}
				catch (Exception e2) {
					logger.error(e2);
					RuleTableAdapter.getInstance().markInvalid(rule, AbstractEntityTableAdapter.INVALID_TYPE.CREATE_INVALID, rule.getName(), e2);

				}
			}
			else if (e.isDelete() && e.getChangedEntityDefinition() == com.ibm.cc.model.Rule.DEFINITION) {

				try {
					logger.debug("Cluster Event for a Delete of Rule " + e.getChangedEntityName() + " processed in RuleService");

					// The isSimpleSlc attribute becomes anyRule, so simple SLC rules deleted
					// elsewhere can also be removed here.
					boolean isSimpleSlc = Boolean.parseBoolean(e.getChangedEntityAttr("isSimpleSlc"));

					if (isSimpleSlc) {
						deleteRuleFromClusterEvent(e.getChangedEntityName(), null, true);
					}
					else {
						deleteRuleFromClusterEvent(e.getChangedEntityName(), null, false);
					}
				}
				catch (RuntimeException e1) {
				}
				catch (SCCException e1) {
					logger.error(e1);
				}
			}
		}
		catch (Exception ex) {
			logger.error("RuleService onConfigurationChanged event error ", ex);
		}

	}

	public String createRuleFromClusterEvent(String ruleDefXml, String dvgName) throws RuleException {
		String ruleID;

		// true marks a cluster origin for the controller; the broadcast and audit log are the same
		// as for a local create.
		ruleID = this.ruleController.createRule(ruleDefXml, dvgName, true);
		handleNewRuleBroadcastAndAuditLog(ruleDefXml, dvgName, ruleID);

		return ruleID;
	}

	public void updateRuleFromClusterEvent(String ruleDefXml, String dvgName) throws RuleException {
		// Unlike updateRule, an unknown rule id is created. The priority is read before the
		// update, and a change in the priority element is treated as a move: the access checks are
		// skipped and the audit entry records the before and after positions instead of the
		// definitions. If the target engine lacks the rule, it is built from the XML and handled
		// as a normal update.
		boolean moveRule = false;
		String ruleID = XMLUtil.extractElement("id", ruleDefXml);
		String oldXml = getRuleDefByRuleId(ruleID);
		// Read before the controller update so the audit entry can show the old position.
		String priorityBefore = getRelativePriorityXML(ruleID, dvgName);

		if ((oldXml == null) || (oldXml.trim().length() == 0)) {
			createRuleFromClusterEvent(ruleDefXml, dvgName);
		}
		else {
			if ((dvgName != null) && !dvgName.equals(RuleBuilder.extractDVGName(oldXml))) {
				this.ruleController.createRuleEngineForNewDvg(dvgName, true);
			}

			SCCRule rule = this.ruleController.getRuleObject(ruleID, dvgName);
			if (!XMLUtil.extractElement("priority", oldXml).equals(XMLUtil.extractElement("priority", ruleDefXml))) {
				// The priority of the rule changed
				moveRule = true;
			}

			if (rule == null) {
				if (moveRule == false) {
					rule = RuleBuilder.build(ruleDefXml);
				}
				else {
					rule = RuleBuilder.build(ruleDefXml);
					moveRule = false;
				}
			}

			List<String> actions = new ArrayList<String>(rule.getActions());
			if (rule.isLinkedRule()) {
				actions.add(rule.getResolutionActionID());
				actions.add(rule.getNonResolutionActionID());
			}

			if (moveRule == false) {
				checkActionAccess(actions);
				checkScheduleAccess(rule.getScheduleIDs());
			}

			// true marks a cluster origin for the controller.
			ruleID = this.ruleController.updateRule(ruleDefXml, dvgName, true);
			String newDef = getRule(ruleID, dvgName);

			if (moveRule) {
				String priorityAfter = getRelativePriorityXML(ruleID, dvgName);
				generateRuleUpdateEvent(ruleID, priorityBefore, priorityAfter, dvgName);
			}
			else {
				generateRuleUpdateEvent(ruleID, oldXml, newDef, dvgName);
			}
		}
	}

	public void deleteRuleFromClusterEvent(String ruleID, String dvgName, boolean anyRule) throws com.obbenor.scc.common.RuleException {
		// Same search-and-delete as deleteRule, including the child rule cleanup in the linked
		// engine, but the controller is told the change came from the cluster.
		SCCRule rule = null;
		boolean ruleDeleted = false;
		boolean ruleFound = false;

		for (RuleEngine ruleEngine : this.ruleEnginesMap.values()) {
			rule = (SCCRule) ruleEngine.getRule(ruleID);
			if (rule != null) {
				ruleFound = true;
				String ruleXml = rule.getRuleDefXml();
				boolean simpleSlcRule = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", ruleXml));
				if (!anyRule && simpleSlcRule) {
					throw new com.obbenor.scc.common.RuleException(new EngineMessage("CUTL019E"));
				}
				String dvgFoundInRule = rule.getDVGName();
				// If dvg is null, it belongs to GLOBAL
				List<com.obbenor.component.rule.Rule> l = rule.getChildren();
				for (int i = 0; i < l.size(); i++) {
					LinkedRuleEngine linkedRuleEngine = null;
					if (dvgFoundInRule == null) {
						// dvg belongs to GLOBAL
						linkedRuleEngine = this.linkedRuleEnginesMap.get("GLOBAL");
					}
					else {
						linkedRuleEngine = this.linkedRuleEnginesMap.get(dvgFoundInRule);
					}
					if (linkedRuleEngine != null) {
						try {
							SCCRule rule1 = (SCCRule) linkedRuleEngine.deleteAllRules(l.get(i).getID());
						}
						catch (com.obbenor.component.rule.RuleException e) {
							logger.error("Error while deleting rule from linked rule engine: rule ID " + ruleID + "with dvg " + dvgName);
						}
					}
				}

				this.ruleController.deleteRule(ruleID, rule.getDVGName(), true);

				ruleDeleted = true;
			}
			if (ruleDeleted) {
				break;
			}
		}

		if (!ruleFound) {
			this.logger.warn("No rule found with rule ID :" + ruleID + ", dvg " + dvgName);
			throw new RuntimeException("No rule found with rule ID :" + ruleID + ", dvg " + dvgName);
		}

		EngineMessage engmsg = new EngineMessage("CRUL045E", ruleID, getLoginID());
		sendEvent(this, 12, engmsg.getMessage(), "CRUL045E", "Rule", "delete", ruleID, dvgName, this);
		SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.RULE, ruleID, OperationTypes.DELETE, "CRUL045E", engmsg.getMessage(),
				rule.getRuleDefXml(), null);
	}

	private void updateActionGroupCache(ActionGroup actionGroup) throws com.obbenor.scc.common.SCCException {
		// Checks against the global engine: an unknown action is added instead. For a known one
		// the cache is updated, and the update event is sent only when the controller returns the
		// updated Action.
		RuleEngine re = getRuleEngine();
		Action oldAction = re.getAction(actionGroup.getName());
		if (oldAction != null) {
			String oldActionDefXml = oldAction.toString();
			String actionDefXml = toXML(actionGroup);
			Action updated = this.actionController.updateActionCache(actionDefXml);
			if (updated != null) {
				generateActionUpdateEvent(updated, oldActionDefXml, actionDefXml);
			}
		}
		else {
			addActionGroupCache(actionGroup);
		}
	}

	private void addActionGroupCache(ActionGroup actionGroup) throws com.obbenor.scc.common.SCCException {
		// The create event is sent only when the controller returns the added Action.
		String actionDefXml = toXML(actionGroup);
		Action added = this.actionController.addActionCache(actionDefXml);

		if (added != null) {
			generateActionCreateEvent(added.getID(), actionDefXml);
		}
	}

	private void deleteActionGroupCache(String actionName) {
		// Reads the old definition from the global engine before the cache entry is removed;
		// SCCExceptions are only logged.
		try {
			RuleEngine re = getRuleEngine();
			Action oldAction = re.getAction(actionName);
			String oldActionDefXml = oldAction.toString();
			this.actionController.removeActionCache(actionName, false);
			generateActionDeleteEvent(actionName, oldActionDefXml);
		}
		catch (com.obbenor.scc.common.SCCException e1) {
			logger.error(e1);
		}
	}

	@Override
	public boolean isRuleInDB(String ruleId) {
		// These checks go to the database through ServiceUtil, not to the in-memory engines.
		return ServiceUtil.isExistingRule(ruleId);
	}

	@Override
	public boolean isActionInDB(String actionId) {
		return ServiceUtil.isExistingAction(actionId);
	}

	@Override
	public boolean isRuleScheduleInDB(String ruleScheduleId) {
		return ServiceUtil.isExistingRuleSchedule(ruleScheduleId);
	}

	@Override
	public Map<String, Boolean> hasActiveAlertsAllServers() {
		Map<String, Boolean> values = new HashMap<String, Boolean>();

		List<Server> serversWithActiveAlerts = getServersWithActiveAlerts();

		Set<String> serverNamesWithActiveAlerts = new HashSet<String>();

		for (Server server : serversWithActiveAlerts) {
			// A null server comes from active alerts that are not tied to a server.
			if (server == null) {
				logger.debug("hasActiveAlertsAllServers() got a null server back from getServersWithActiveAlerts(), which is to be expected when there are alerts not associated with a specific server.");
			}

			else {
				Long serverIdLong = server.getId();
				if (serverIdLong != null) {
					try {
						int serverId = serverIdLong.intValue();
						ServerInfo serverInfo = ServerUtil.getInfo(serverId);
						if (serverInfo != null) {
							String serverName = serverInfo.getName();
							if (serverName != null) {
								serverNamesWithActiveAlerts.add(serverName);
							}
							else {
								logger.debug("hasActiveAlertsAllServers() used ServerUtil.getInfo() for serverId: " + serverId + " and got back " + serverInfo
										+ " which has a null serverName, so we're ignoring it.");
							}
						}
						else {
							logger.debug("hasActiveAlertsAllServers() used ServerUtil.getInfo() for serverId: " + serverId
									+ " and got null back, which implies this server must have been deleted so we can ignore it.");
						}
					}
					catch (Exception e) {
						logger.warn("hasActiveAlertsAllServers() ignoring a server which may have an invalid id.  server: " + server + "  serverId: "
								+ serverIdLong + "  Error: " + e.getMessage());
					}
				}
				else {
					logger.warn("hasActiveAlertsAllServers() ignoring with a server with no id.  server: " + server);
				}
			}

		} // end of for loop

		for (String serverName : getAllLegacyAndOsaServerNames()) {
			values.put(serverName, new Boolean(serverNamesWithActiveAlerts.contains(serverName)));
		}

		// Now add the indicator for active alerts of any server
		values.put("", new Boolean(this.hasActiveAlerts("")));

		return values;
	}

	private List<Server> getServersWithActiveAlerts() {
		// Returns each server that has at least one active alert once, because the query is
		// distinct. The list may contain null.
		Expression hasActiveAlert = com.ibm.cc.model.Alert.STATUS_TYPE.isEqualTo(Alert.StatusType.ACTIVE);

		// setUp and tearDown wrap the query, and the finally block runs tearDown even when the
		// query throws.
		Tenx.setUp();

		try {
			AttributeQuery<?> serverQuery = com.ibm.cc.model.Alert.select(com.ibm.cc.model.Alert.SERVER).where(hasActiveAlert);

			serverQuery.setDistinct(true);

			@SuppressWarnings("unchecked")
			List<Server> servers = (List<Server>) serverQuery.execute();
			return servers;
		}
		finally {
			Tenx.tearDown();
		}

	}

	private List<String> getAllLegacyAndOsaServerNames() {

		// OSA server names are added first, then legacy names.
		List<String> serverIDs = new ArrayList<>();

		// Note: Both OSA and Legacy servers are returned from this method, despite the method name.
		List<ServerInfo> serverInfos = ServerUtil.getOSAServers();
		for (ServerInfo serverInfo : serverInfos) {
			serverIDs.add(serverInfo.getName());
		}

		serverInfos = ServerUtil.getLegacyServers();
		for (ServerInfo serverInfo : serverInfos) {
			serverIDs.add(serverInfo.getName());
		}

		return serverIDs;
	}

	@Override
	public boolean hasActiveAlerts(String nodeName) {
		boolean hasActiveAlerts = false;
		Expression nonHandledAlertsForNode = null;
		if ((nodeName != null) && (nodeName.length() > 0)) {
			ServerInfo serverInfo = ServerUtil.getInfo(nodeName, true);
			if (serverInfo != null) {
				nonHandledAlertsForNode = com.ibm.cc.model.Alert.STATUS_TYPE.isEqualTo(Alert.StatusType.ACTIVE)
						.and(com.ibm.cc.model.Alert.SERVER.append(Server.ID).isEqualTo(Integer.valueOf(serverInfo.getId())));
			}
			else {
				logger.warn("Fetching the server's information failed for nodeName: " + nodeName);
			}
		}
		else {
			nonHandledAlertsForNode = com.ibm.cc.model.Alert.STATUS_TYPE.isEqualTo(Alert.StatusType.ACTIVE);
		}

		Tenx.setUp();
		try {
			int count = com.ibm.cc.model.Alert.select().where(nonHandledAlertsForNode).executeCount();

			hasActiveAlerts = count > 0;
		}
		finally {
			Tenx.tearDown();
		}

		return hasActiveAlerts;

	}

}

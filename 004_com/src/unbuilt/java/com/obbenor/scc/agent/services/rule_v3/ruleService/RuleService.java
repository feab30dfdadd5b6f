/*
 * Manages rules, actions, rule schedules and operator alerts, and runs every incoming notification
 * through a rule engine for each of its visibility groups (dvg) and then through the "GLOBAL"
 * engine. Rule engines and their linked rule engines sit in two maps keyed by dvg name, and the
 * constructor seeds both with a "GLOBAL" entry. initService must run before startService, because
 * it builds the action and rule controllers that most operations delegate to. startService then
 * creates the alert history and the slc alert map and loads actions and rules. Operations that
 * change state follow one pattern: check access, delegate to a controller or RuleSchedMgr, raise
 * an event through sendEvent, which feeds straight back into handleNotification, and write an
 * audit log entry. Static counters, guarded by REMOTE_LISTENER_LOCK and then userMap, track remote
 * listeners and web clients for each login.
 */
package com.obbenor.scc.agent.services.rule_v3.ruleService;

import EDU.oswego.cs.dl.util.concurrent.FIFOReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.SyncMap;

import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.calendar.CalendarComponentMgr;
import com.obbenor.component.common.time.calendar.CalendarException;
import com.obbenor.component.common.time.calendar.CalendarManagerClient;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.event.EventHandler;
import com.obbenor.component.event.EventRouter;
import com.obbenor.component.event.EventRouterMBean;
import com.obbenor.component.rule.Action;
import com.obbenor.component.rule.Rule;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.calendar.CalendarServiceMBean;
import com.obbenor.scc.agent.services.emailList.EmailList;
import com.obbenor.scc.agent.services.emailList.EmailListServiceMBean;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationJdbcDAO;
import com.obbenor.scc.agent.services.jmx.SccContextChecker;
import com.obbenor.scc.agent.services.pmslc.SlcUtil;
import com.obbenor.scc.agent.services.rule_v3.ActionBuilder;
import com.obbenor.scc.agent.services.rule_v3.ActionController;
import com.obbenor.scc.agent.services.rule_v3.AlertHistory;
import com.obbenor.scc.agent.services.rule_v3.CompositeAction;
import com.obbenor.scc.agent.services.rule_v3.CompositeActionBuilder;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.agent.services.rule_v3.LinkedRuleEngine;
import com.obbenor.scc.agent.services.rule_v3.RuleBuilder;
import com.obbenor.scc.agent.services.rule_v3.RuleController;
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
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;
import com.obbenor.scc.common.time.ScheduleBuilder;
import com.obbenor.scc.common.util.ResourceBundleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

/**
 * RuleService.java is responsible for managing rules and executing actions on
 * listening to events fired at its listener
 * 
 */
public class RuleService extends AbstractServiceImpl implements RuleServiceMBean, NotificationListener, RuleServiceAttributes, CalendarManagerClient {

    /**
     * Shared by all instances and handed out to other classes through getRuleServiceLogger.
     */
    private static final Logger logger = Logger.Factory.getLogger(RuleService.class);
    /**
     * initService gives each engine registered at that moment a rule session pool of this size
     * (cast to int, 5000). setRuleSessionPoolSize later replaces it when startService parses its
     * configuration.
     */
    private static long DEFAULT_EVENT_QUEUE_SIZE = 5000L;
    /**
     * Base for the pool size when the agent reports zero simultaneous tasks.
     * setRuleSessionPoolSize doubles it, giving 20 sessions.
     */
    private static int DEFAULT_RULE_SESSION_POOL_SIZE = 10;
    /**
     * Ceiling on simultaneous tasks. Any larger count gives a pool of 20000, this value doubled.
     */
    private static int MAXIMUM_RULE_SESSION_POOL_SIZE = 10000;
    /**
     * Number of registered remote listeners and web clients, shared across instances. Each change
     * replaces the Integer while REMOTE_LISTENER_LOCK is held, and getRemoteListenerCount reads
     * it.
     */
    private static Integer REMOTE_LISTENER_COUNT = new Integer(0);
    /**
     * Lock for REMOTE_LISTENER_COUNT. The four count-changing methods take it before the userMap
     * monitor, so the two locks are always acquired in the same order.
     */
    private static final Object REMOTE_LISTENER_LOCK = new Object();
    /**
     * A listener counts as remote only when its runtime class name equals this string or
     * REMOTE_LISTENER_1_5 exactly. Other listeners are registered but not counted.
     */
    private static String REMOTE_LISTENER = "com.sun.jdmk.DefaultMBeanInterceptor$ListenerWrapper";
    private static String REMOTE_LISTENER_1_5 = "com.sun.jmx.interceptor.DefaultMBeanServerInterceptor$ListenerWrapper";
    /**
     * Shifted left by four in startService (multiplied by 16) to give the capacity of the bounded
     * slc alert map.
     */
    private static int threadPoolSize = 0;
    /**
     * Built in initService. Methods that delegate to it need initService to have run first.
     */
    private ActionController actionController;
    /**
     * Built in initService. It creates, updates, deletes, orders and lists rules for this service.
     */
    private RuleController ruleController;
    /**
     * Created in the constructor. Notification listeners register here, and initService makes this
     * service its event source. startService stops it because events are handled synchronously.
     */
    private EventRouter eventRouter;
    /**
     * When null, getName falls back to "Rule Service".
     */
    private String serviceId;
    /**
     * Static map from an sla instance id (Long) to the newest notification seen for it.
     * startService replaces it with a new bounded, lock-guarded map.
     */
    private static Map slcAlerts;
    /**
     * Created by getNewAlertHistory in startService. Every alert operation below delegates to it,
     * so they need startService to have run.
     */
    private AlertHistory alertHistory;
    /**
     * Rule engines keyed by dvg name, with "GLOBAL" always present from the constructor.
     * ConcurrentHashMap lets handleEvent, deleteRule and setRuleSessionPoolSize iterate it while
     * addRuleEngine adds entries, without a ConcurrentModificationException.
     */
    private Map<String, RuleEngine>        ruleEnginesMap = new ConcurrentHashMap<String, RuleEngine>();
    /**
     * Linked rule engines under the same keys as ruleEnginesMap. handleEvent pairs each engine
     * with the linked engine of the same name.
     */
    private Map<String, LinkedRuleEngine>  linkedRuleEnginesMap = new ConcurrentHashMap<String, LinkedRuleEngine>();
    /**
     * Set in initService. getServiceConfiguration reads this file and updateService saves to it.
     */
    private String configFile = null;
    protected String configDir;
    /**
     * Static map with two kinds of entries: a login id maps to an Integer connection count, and a
     * listener or session id maps to its login id. Access goes through its own monitor.
     */
    private static HashMap userMap = new HashMap();
    /**
     * Maps a listener or session id to the connection info recorded when it was counted, so the
     * decrement can remove that info from the user's list.
     */
    private HashMap userConnMap = new HashMap();
    /**
     * Maps a GUI id to the role filter actually registered with the router, so
     * setBroadcastProcessQueue and setBroadcastProcessEnd can reach it later.
     */
    private HashMap userIDMap = new HashMap();
    /**
     * Base names of the resource bundles, each loaded with the locale fixed at class load.
     */
    private static final String RULEMATCH_BUNDLE_NAME = "RuleMatchKeyInfo";
    private static final String RULE_VALIDATION_BUNDLE_NAME = "RuleValidation";
    private static final String EVENTVAR_BUNDLE_NAME = "EventVariables";
    /**
     * Names of the system properties that choose the bundle locale.
     */
    private static final String LANGUAGE = "language";
    private static final String COUNTRY = "country";
    private static String language = System.getProperty(LANGUAGE);
    private static String country = System.getProperty(COUNTRY);
    private static Locale locale;
    /**
     * Used by checkUserRoleFromDef to parse a rule schedule definition before its roles are
     * compared.
     */
    private static ScheduleBuilder scheduleBuilder = new RuleScheduleBuilder();
    /**
     * Stays false in this class. The true paths in parseConfigXml and handleNotification throw
     * RuntimeException, and false makes startService stop the event router.
     */
    private static boolean USE_EVENT_QUEUE = false;

    /**
     * The locale is fixed once per class load. Both properties must be set; with only language=fr
     * set, the JVM default locale is used.
     */
    static
    {    	
    	if(language != null && country != null) 
    	{
    		locale = new Locale(language, country);
    	}
    	else
    	{
    		locale = Locale.getDefault();
    	}
    }
    
    /**
     * Each instance starts with a GLOBAL rule engine and a linked engine whose parent is that
     * engine. This pair is what getRuleEngine() and handleEvent's final pass rely on.
     */
    public RuleService() {
    	RuleEngine ruleEngine = new RuleEngine();
    	ruleEnginesMap.put("GLOBAL",ruleEngine);
    	ruleEngine.setName("GLOBAL");
        LinkedRuleEngine linkedRuleEngine = new LinkedRuleEngine();
    	linkedRuleEngine.setParentRuleEngine(ruleEngine);
    	linkedRuleEnginesMap.put("GLOBAL",linkedRuleEngine);
    	linkedRuleEngine.setName("Linked-GLOBAL");
        eventRouter = new EventRouter();
        // Replaces the shared static map, so connection counts recorded by an earlier instance are
        // dropped while REMOTE_LISTENER_COUNT keeps its value.
        userMap = new HashMap();
    }

	@Override
	public boolean isScheduleReferenced(String scheduleId) {	
		// Delegates to the rule controller, so initService must have run.
		// ruleScheduleReferencedByRules consults this before asking the metadata service.
		return ruleController.isScheduleReferenced(scheduleId);
	}

    @Override
    public String getName() {
        return serviceId == null ? "Rule Service" : serviceId;
    }
    
    @Override
    public String getServiceId() {
        return serviceId;
    }    
    
    /**
     * Get RuleEngine
     * @return RuleEngine
     */
    public RuleEngine getRuleEngine() {
        // Always the GLOBAL engine; getRuleEngine(String) is the variant that selects by dvg name.
        return ruleEnginesMap.get("GLOBAL");
    }

    /**
     * Get EventRouter
     * @return EventRouter
     */
    public EventRouterMBean getEventRouter() {
        return eventRouter;
    }

    /**
     * Add an alert to the open alert cache
     * @param eventXml the event xml
     */
    public void addAlert(long eventId, String eventXml) {
        // This and the short overloads down to areMoreAlerts forward to their dvg-aware
        // counterparts with a null dvgName.
        addAlert(eventId, null, eventXml);
    }
    
    /**
     * Refresh Alert Cache after migrating old alerts
     */
    public void refreshAlertCache() {
        refreshAlertCache(null);
    }
    
    /**
     * Set alert to handled
     * @param long - eventId
     */
    public void deleteAlert(long eventId, String description) throws RuleException {
        deleteAlert(eventId, null, description);
    }

    /**
     * Set list of alerts handled
     * @param String[] - eventId
     */
    public void deleteBatchAlert(String[] eventIds, String description) throws RuleException {
        deleteBatchAlert(eventIds, null, description);
    }

    /**
     * Set list of alerts handled
     * @param String[] - eventId
     */
    public void deleteBatchAlert(String dummy, String[] eventIds, String reason, String userId) throws RuleException {
        // Ignores the first argument and passes reason as the description, keeping the caller's
        // userId instead of the thread's login id.
        deleteBatchAlert(eventIds, null, reason, userId);
    }
    
    /**
     * Delete a sev0 alert and all alerts that would be related to it
     * @param notif the sev0 alert
     */
    public void deleteSev0Alert(SCCNotification notif) throws RuleException {
        deleteSev0Alert(notif, null);
    }
    
    public void processSlcAlertEvent(SCCNotification newNotif) throws RuleException {
    	processSlcAlertEvent(newNotif, null);
    }
    
    public ArrayList getAlerts(int number) throws RuleException {
        return getAlerts(number, null);
    }
    
    public ArrayList getDeletedAlerts(int number) throws RuleException {
        return getDeletedAlerts(number, null);
    }
    
    public ArrayList getAlertComments(long eventId) throws RuleException {
        return getAlertComments(eventId, null);
    }

    public void addAlertComment(long eventId, String comment) throws RuleException {
        // Forwards to addAlertCommentXXX, which records the comment without a user id.
        addAlertCommentXXX(eventId, null, comment);
    }
	
    public void addAlertComment(long eventId, String comment, String userId) throws RuleException {
        addAlertComment(eventId, null, comment, userId);
    }
    
    public boolean areMoreAlerts() {
        return areMoreAlerts(null);
    }

	/**
	 * an slc event is an event that carries an instanceId of a service level 
	 * agreement. Older alert events with the same instanceId can be suppressed when
	 * a newer one is seen
	 */

    public void processSlcAlertEvent(SCCNotification newNotif, String dvgName) throws RuleException {
        // Looks up the stored notification for the same sla instance id. Nothing is stored here;
        // only addSlcAlertToMemory writes to the map.
        SCCNotification oldNotif = (SCCNotification) slcAlerts.get(newNotif.getSlaInstanceIdAsLong());
        if(null != oldNotif) {
            int diff = SlcUtil.compareSlaEvents(newNotif, oldNotif);
            // A negative result means the incoming notification is older than the stored one, the
            // same reading addSlcAlertToMemory uses. In that case the incoming notification's
            // related alerts are handled with the fixed description; otherwise nothing happens.
            if(diff < 0) {
                deleteRelatedAlerts(newNotif.getID(), dvgName);
            }
        }
    }


    /**
     * initService reads the configuration from the given folder and file
     * and sets up the action and rule controllers.
     * 
     * @param configDir the folder for resources
     * @param configFile the configuration file of the service
     */
    public void initService(String configDir, String configFile) throws Exception {
    	// The order matters: the merger runs before the controllers are built, and the controllers
    	// must exist before startService loads actions and rules.
    	this.configFile = configFile;
    	this.configDir = configDir;
    	RuleMerger merger = new RuleMerger();
    	merger.merge();
    	//setup controllers
        actionController = new RsActionController(this, configDir);
        ruleController = new RsRuleController(this, configDir);
        
        //link core
        SCCAgentContext.setRuleServiceObjectName(jmxObjectName);
        eventRouter.setEventSource(this);
        SCCAgentContext.setRuleService(this);
        // Covers only the engines registered so far, with 5000 sessions each.
        // setRuleSessionPoolSize replaces this in startService and in addRuleEngine.
        for (RuleEngine ruleEngine : ruleEnginesMap.values()) {
            ruleEngine.setRuleSessionPoolSize((int) DEFAULT_EVENT_QUEUE_SIZE);
        }
    }

    /**
	 * This method serves as a primary extension point for anyone wanting to
	 * customize the implementation of AlertHistory as well.
	 * 
	 * @return an AlertHistory generator
	 */
	protected AlertHistory getNewAlertHistory() {
		// Called once per startService. A subclass can override it to supply its own AlertHistory,
		// and every alert operation then uses that instance.
		return new AlertHistory();
	}

	/**
     * a very intricate start, using this context as a callback on the event
     * router and executing actions
     * 
     */
    public void startService(String xml) throws RuleException, SCCException {
        // Pool sizes are computed first, from the agent's simultaneous task count. Then a fresh
        // alert history and slc map are created, so both are reset on every start.
        parseConfigXml(xml);
        alertHistory = getNewAlertHistory();
        // Capacity is threadPoolSize * 16. The FIFO read-write lock serves concurrent event
        // handlers' reads and writes in arrival order.
        slcAlerts = new SyncMap(new BoundedMap(threadPoolSize << 4), new FIFOReadWriteLock());
        try {
        	// The returned manager is not used. The call makes sure the schedule manager exists
        	// before actions and then rules are loaded, which are loaded in that order.
        	RuleSchedMgr.getRuleSchedMgr();
            actionController.loadActions();
            ruleController.loadRules();
            SCCAgent.getInstance().setupListenerSupport();
        } catch (Exception ex) {
            // Any failure while loading is logged and rethrown wrapped. The alert history and slc
            // map created above stay in place.
            logger.error(ex);
            throw new SCCException(ex);
        }
        if (! USE_EVENT_QUEUE) {
            // With queueing off, events never wait in the router. They are processed on the
            // caller's thread by handleNotification.
            eventRouter.stop();
        }
        setupCalendarScheduleLink();
    }
    
    private void setupCalendarScheduleLink() {
    	// Registration lets the calendar component call whoIsCalendarUsedBy and updateCalendar.
    	// Any Throwable, including a missing calendar service, is only logged as a warning, so
    	// startup continues.
    	try {
    		CalendarComponentMgr calMgr = SCCAgentContext.getCalendarService().getCalendarComponentMgr();
    		if (calMgr != null) {
    			calMgr.addCalendarManagerClient(this);
    		}
    	} catch (Throwable t) {
    		logger.warn("RuleService.setupCalendarScheduleLink(). Unable to register with Calendar Service for Calendar-Schedule link. Msg : " + t.getMessage());
    	}
    }

    private void parseConfigXml(String xml) throws RuleException {
        // The xml argument is not read. The only effect is recomputing rule session pool sizes,
        // and any Throwable becomes a RuleException with key CRUL027E.
        try {
            if(USE_EVENT_QUEUE) {
                throw new RuntimeException("Using Event Queue is not supported anymore...");
            } else {
                setRuleSessionPoolSize();
            }
        } catch (Throwable e) {
            throw new RuleException(new EngineMessage("CRUL027E"), e);
        }
    }
    
    /**
     * Stop in reverse ..
     */
    public void stopService() {
    	// Engines stop first so matching ends before statistics are logged. A schedule manager
    	// failure is logged and not rethrown, so the router and calendar link are still shut down.
    	for (RuleEngine ruleEngine : ruleEnginesMap.values()) {
    		ruleEngine.stop();
    	}
        logger.info("Total Rule Match Time : " + SCCEventHandler.getTotalRuleMatchTime());
        logger.info("Average Rule Match Time : " + SCCEventHandler.getAverageRuleMatchTime());
        try {
            RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
            ruleSchedMgr.stop();
        }catch(SCCException ex){
            logger.error(ex);
        }
        if (null != eventRouter)
            eventRouter.stop();
        removeCalendarScheduleLink();
    }
    
    private void removeCalendarScheduleLink() {
    	// Mirrors setupCalendarScheduleLink. Every Throwable is logged as a warning so stopService
    	// finishes.
    	try {
    		CalendarComponentMgr calMgr = SCCAgentContext.getCalendarService().getCalendarComponentMgr();
    		if (calMgr != null) {
    			calMgr.removeCalendarManagerClient(this);
    		}

    	} catch (Throwable t) {
    		logger.warn("RuleService.removeCalendarScheduleLinkUnable()- to un-register from Calendar Service. Msg : " + t.getMessage());
    	}
    }

    /**
     * Destroy the service instance;
     */
    public void destroyService() {
    }
    
    /**
     * Print service statistics.
     * Default is do nothing. Service implementors can overwrite this to give a logger
     * real time information
     */
    public String printRuleServiceStats() {
        // Returns only the heading line; no figures are collected here.
        StringBuffer buf = new StringBuffer();
        buf.append("\n<br>Rule Service Statistics:");
        return buf.toString();
    }
    
    /**
     * isStarted
     */
    public boolean isStarted() {
       // state 3 is the started state
       if (getState() != 3) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * SccContext invokes this after service started up and all other service
     * instances that may register rules are loaded. So this is a great time
     * to make sure our rule session pool doesn't run short of sessions.
     * 
     */
    public void setRuleSessionPoolSize(){
        // The pool is twice the simultaneous task count. For example, 0 gives 20 (the default
        // doubled), 50 gives 100, and 20000 exceeds the ceiling of 10000 and gives 20000.
        int simultaneousTasks = SCCAgentContext.getSCCAgent().getSimultaneousTasks();
        logger.info("Simultaneous tasks allowed : " + simultaneousTasks);
        // Every registered engine gets the same size, including engines added later through
        // addRuleEngine, which calls this again.
        for (RuleEngine ruleEngine : ruleEnginesMap.values()) {
            if (simultaneousTasks == 0) {
                // Assume the user has not set the thread pool size
                ruleEngine.setRuleSessionPoolSize(DEFAULT_RULE_SESSION_POOL_SIZE * 2);
                // The warning reports the undoubled default of 10, while the pool actually set is
                // 20.
                logger.warn(new EngineMessage("CRUL123E", serviceId, Integer.toString(DEFAULT_RULE_SESSION_POOL_SIZE)));
                logger.info("Simultaneous Tasks count is 0, so Rule Session Pool Size is set to : " + DEFAULT_RULE_SESSION_POOL_SIZE * 2);
            } else if (simultaneousTasks > MAXIMUM_RULE_SESSION_POOL_SIZE) {
                ruleEngine.setRuleSessionPoolSize(MAXIMUM_RULE_SESSION_POOL_SIZE * 2);
                logger.info("Simultaneous Tasks count exceeds Max Rule Session Pool Size(" + MAXIMUM_RULE_SESSION_POOL_SIZE + "), so Rule Session Pool Size is set to : " + MAXIMUM_RULE_SESSION_POOL_SIZE * 2);
            } else {
                ruleEngine.setRuleSessionPoolSize(simultaneousTasks * 2);
                logger.info("Rule Session Pool Size is set to : " + simultaneousTasks * 2);
            }
        }
    }

    /**
     * Deprecated
     * Needed while thread pool size is needed for synchronous non-persisting rule evaluation 
     */
    @Override
    public void setThreadPoolSize(int poolSize) {
        // Always throws. Pool sizing now comes from setRuleSessionPoolSize.
        throw new RuntimeException("setThreadPoolSize() has been deprecated deprecated");
    }
    
    /**
     * returns thread pool size for synchronous non-persisting rule evaluation
     *  
     */
    public int getThreadPoolSize() {
     // Reported by the event router, not stored here.
     return eventRouter.getThreadPoolSize();
    }
   
    /**
     * Set maximum events to be held temporarily in the event router queue.
     * 
     * @param queueSize
     */
    public void setEventQueueSize(long queueSize) {
        // Passed straight to the router. Events are handled synchronously, so the router queue is
        // not used by handleNotification.
        eventRouter.setEventQueueCapacity(queueSize);
    }
    
    /**
     * Get maximum events to be held temporarily in the event router queue.
     *  
     * @return long
     */
    public long getEventQueueSize() {
        return eventRouter.getEventQueueCapacity();
    }
    
    /**
     * Create a new rule.
     * @param ruleDefXml
     */
    public String createRule(String ruleDefXml, String dvgName) throws RuleException {
        // The controller parses and stores the rule and returns its id. Then an event is raised
        // and the audit log gets a null old value and the given XML as the new value. A controller
        // failure stops before the event.
        String ruleID = ruleController.createRule(ruleDefXml, dvgName);
        EngineMessage engMsg = new EngineMessage("CRUL043E", ruleID, getLoginID());
        sendEvent(this, 12, engMsg.getMessage(), "CRUL043E", "Rule", "create", ruleID, dvgName, this);
        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.RULE, ruleID, OperationTypes.CREATE, "CRUL043E",
                engMsg.getMessage(), null, ruleDefXml);        
        return ruleID;
    }
    
    /**
     * Update an existing rule.
     * @param ruleDefXml
     */
    public void updateRule(String ruleDefXml, String dvgName) throws RuleException {
        // The id comes from the new XML. The old definition is found by scanning every engine,
        // while the rule object comes from the dvgName engine.
        String ruleID = XMLUtil.extractElement("id", ruleDefXml);
        String oldXml = getRuleDefByRuleId(ruleID);
        SCCRule rule = ruleController.getRuleObject(ruleID, dvgName);
        // The copy lets the linked-rule action ids be appended without changing the rule's own
        // action list.
        List<String> actions = new ArrayList<String>(rule.getActions());
        if(rule.isLinkedRule()) {
        	actions.add(rule.getResolutionActionID());
            actions.add(rule.getNonResolutionActionID());
        }
        // Access is checked against the existing rule's actions and schedules before the update. A
        // denial therefore leaves the rule unchanged.
        checkActionAccess(actions);
        checkScheduleAccess(rule.getScheduleIDs());
        ruleID = ruleController.updateRule(ruleDefXml, dvgName);
        // Read back after the update, so the audit record holds the definition as stored, not the
        // caller's raw XML.
        String newDef = getRule(ruleID, dvgName);
        generateRuleUpdateEvent(ruleID, oldXml, newDef, dvgName);
    }
    
    /**
     * @param ruleID the id of the rule to be updated.
     * @param oldXml the old rule xml before the update
     * @param newXml the new rule xml after the update
     */
    void generateRuleUpdateEvent(String ruleID, String oldXml, String newXml, String vGroup) {
        // The event and the audit log are each guarded separately, so a failure in one neither
        // undoes the update already applied nor skips the other.
        EngineMessage engMsg = new EngineMessage("CRUL044E", ruleID, getLoginID());
        try {
            sendEvent(this, 12, engMsg.getMessage(), "CRUL044E", "Rule", "update", ruleID, vGroup, this);
        } catch (Exception ex) {
            logger.error(new EngineMessage("CRUL125E"), ex);
        }
        try {
            SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.RULE, ruleID, OperationTypes.UPDATE, "CRUL044E",
                    engMsg.getMessage(), oldXml, newXml);
        } catch (Exception e) {
            logger.error("Unable to log AuditLog " + engMsg.getMessage(), e);
        }
    }
    
    /**
     * Delete a sev0 alert and all alerts that would be related to it
     * @param notif the sev0 alert
     */
    public void deleteSev0Alert(SCCNotification notif, String dvgName) throws RuleException {
		// A notification carrying an sla instance id is remembered first, so processSlcAlertEvent
		// can later compare newer events against it.
		if(null != notif.getSlaInstanceIdAsLong()) {
			addSlcAlertToMemory(notif);
		}
        deleteRelatedAlerts(notif.getID(), dvgName);
    }


	private void addSlcAlertToMemory(SCCNotification newNotif) {
		// Keeps only the newest notification for each instance id. An equal or newer one replaces
		// the stored entry, while an older one (diff below zero) returns without change.
		Long slcInstanceId = newNotif.getSlaInstanceIdAsLong();
		if(slcAlerts.containsKey(slcInstanceId)) {
		    SCCNotification existingNotif = (SCCNotification) slcAlerts.get(slcInstanceId);
		    int diff = SlcUtil.compareSlaEvents(newNotif, existingNotif);
		    if(diff < 0) {
		        // this is an older sla, keep the existing one
		        return;
		    }
		}
		slcAlerts.put(slcInstanceId, newNotif);
	}
    
    /**
     * Add alert to the open alert cache
     */
    public void addAlert(long eventId, String dvgName, String eventXml) {
    	// The event id is turned into a string key for the open alert cache.
    	alertHistory.addAlertToOpenAlertCache(Long.toString(eventId), dvgName, eventXml);
    }
    
    /**
     * Refresh Alert Cache
     */
    public void refreshAlertCache(String dvgName) {
    	alertHistory.refreshAlertCache(dvgName);
    }
    
    /**
     * Get alert comments
     * @return ArrayList
     */
    public ArrayList getAlertComments(long eventId, String dvgName) throws RuleException {
        // Any failure is logged and rethrown as RuleException with key CRUL054E. The getters
        // further down use the same wrapping with their own keys.
        try {
            return alertHistory.getAlertComments(eventId, dvgName);
        } catch (Exception ex) {
            EngineMessage message = new EngineMessage("CRUL054E", ex.toString());
            logger.error(message, ex);
            throw new RuleException(message, ex);
        } 
    }

    /**
     * migrate old alert comments
     */
    public void migrateOldAlertComments() throws RuleException {
        try {
            // Failures are logged and wrapped with key CRUL026E.
            alertHistory.migrateOldAlertComments();
        } catch (Exception ex) {
            EngineMessage message = new EngineMessage("CRUL026E", ex.toString());
            logger.error(message, ex);
            throw new RuleException(message, ex);
        } 
    }

    /*
     * Add alert comment
     * @param comment
     */
    public void addAlertCommentXXX(long eventId, String dvgName, String comment) throws RuleException {
        try {
            // An event is raised only when the history reports success. A false result returns
            // quietly, with no event and no exception.
            boolean success = alertHistory.addAlertComment(eventId, dvgName, comment);
            if(success) {
	            generateAddCommentEvent(eventId, dvgName);
            }
        } catch (Exception ex) {
            EngineMessage message = new EngineMessage("CRUL056E", ex.toString());
            logger.error(message, ex);
            throw new RuleException(message, ex);
        } 
    }

    /*
     * Add alert comment
     * @param comment
     */
    public void addAlertComment(long eventId, String dvgName, String comment, String userId) throws RuleException {
        try {
            // Same as addAlertCommentXXX, but the history also records which user wrote the
            // comment.
            boolean success = alertHistory.addAlertComment(eventId, dvgName, comment, userId);
            if(success) {
	            generateAddCommentEvent(eventId, dvgName);
            }
        } catch (Exception ex) {
            EngineMessage message = new EngineMessage("CRUL056E", ex.toString());
            logger.error(message, ex);
            throw new RuleException(message, ex);
        } 
    }

    private void deleteRelatedAlerts(long eventId, String dvgName) throws RuleException {
    	// Every related-alert deletion uses the fixed description from message CRUL076E.
    	deleteAlert(eventId, dvgName, new EngineMessage("CRUL076E").getMessage());
    }
    
    /**
     * Set alert to handled (delete + comment)
     * @param eventId
     * @param description
     */
    public void deleteAlert(long eventId, String dvgName, String description) throws RuleException {
        // The history returns the ids it marked handled. If there are any, a single handled event
        // is sent for the requested id, not one for each related id, and the cache is refilled
        // through the router.
        List eventIds = alertHistory.deleteRelatedAlerts(getLoginID(), eventId, dvgName, description);
        if(eventIds != null && eventIds.size() > 0) {
            generateAlertHandledEvent(eventId, dvgName);
            try {
                // Runs after the deletion has taken effect, so a failure here reports an error
                // although the alerts are already handled.
                alertHistory.fillInAlertsCache(eventRouter, dvgName);
            } catch (Exception e) {
                throw new RuleException(e);
            }
	    } else {
	        // A null or empty result means nothing was handled, and errorDeletingAlert turns that
	        // into a RuleException.
	        errorDeletingAlert(eventId, dvgName);
	    }
    }
    
    private void errorDeletingAlert(long eventId, String dvgName) throws RuleException {
        // Always throws. Callers rely on this to abort, and the message carries the event id and
        // dvg name.
        throw new RuleException(new EngineMessage("CRUL065E", Long.toString(eventId), dvgName));
    }
    
    /**
     * Generate Alert Handled Event
     * @param eventId
     */
    private void generateAlertHandledEvent(long eventId, String dvgName) {
        // The event carries the login id, the alert id and the dvg name, with "Alert
        // event"/"delete" as object type and action.
        EngineMessage engmsg = new EngineMessage("CRUL050E", getLoginID(), Long.toString(eventId), dvgName);
        sendEvent(this, 12, engmsg.getMessage(), "CRUL050E", "Alert event",
                "delete", String.valueOf(eventId), dvgName, this);
    }

    /**
     * Generate Add Comment Event
     * @param eventId
     */
    private void generateAddCommentEvent(long eventId, String dvgName) {
        // The object type is "Alert event" and the action is "add comment", so subscribers can
        // tell it apart from deletions.
        EngineMessage engmsg = new EngineMessage("CRUL148E", Long.toString(eventId), getLoginID());
        sendEvent(this, 12, engmsg.getMessage(), "CRUL148E", "Alert event",
                "add comment", String.valueOf(eventId), dvgName, this);
    }

    /**
     * Batch delete a list of alerts (delete + comment)
     */
    public void deleteBatchAlert(String[] eventIds, String dvgName, String description) throws RuleException {
    	// The calling thread's login id becomes the user recorded on each handled alert.
    	deleteBatchAlert(eventIds, dvgName, description, getLoginID());
    }
        
    /**
     * Batch delete a list of alerts (delete + comment)
     * @param eventIds
     * @param description
     */
    public void deleteBatchAlert(String[] eventIds, String dvgName, String description, String userId) throws RuleException {
        // The history returns the ids it handled as strings. Each is parsed as a long and gets its
        // own handled event, so a non-numeric id throws NumberFormatException.
        List results = alertHistory.deleteBatchAlert(userId, eventIds, dvgName, description);
        if (results != null) {
            Iterator eventIter = results.iterator();
            while (eventIter.hasNext()) {
                String eventId = (String) eventIter.next();
                generateAlertHandledEvent(Long.parseLong(eventId), dvgName);
            }
            // An empty but non-null result sends no events, yet the cache is still refilled.
            try {
                alertHistory.fillInAlertsCache(eventRouter, dvgName);
            } catch (Exception e) {
                throw new RuleException(e);
            }
        } else {
            // A null result is reported with only the first requested id.
            errorDeletingAlert(Long.parseLong(eventIds[0]), dvgName);
        }
    }

    
    /**
     * Get open operator alerts
     * @return ArrayList
     */
    public ArrayList getAlerts(int number, String dvgName) throws RuleException {
        try {
            
			// Wrapped with key CRUL049E, the same key the next three getters use.
			return alertHistory.getOpenAlerts(number, dvgName);
        } catch (Exception ex) {
            EngineMessage message = new EngineMessage("CRUL049E", ex.toString());
            logger.error(message, ex);
            throw new RuleException(message, ex);
        }
    }
    
    /**
     * Get deleted operator alerts
     * @return ArrayList
     */
    public ArrayList getDeletedAlerts(int number, String dvgName) throws RuleException {
        try {  
			return alertHistory.getDeletedAlerts(number, dvgName);
        } catch (Exception ex) {
            EngineMessage message = new EngineMessage("CRUL049E", ex.toString());
            logger.error(message, ex);
            throw new RuleException(message, ex);
        }
    }

    
    /**
     * Get max open operator alerts
     * @return int
     */
    public int getMaxOpenAlerts() throws RuleException {
        try {
			return alertHistory.getMaxOpenAlerts();
        } catch (Exception ex) {
            EngineMessage message = new EngineMessage("CRUL049E", ex.toString());
            logger.error(message, ex);
            throw new RuleException(message, ex);
        }        
    }

    /**
     * Get max deleted operator alerts
     * @return int
     */
    public int getMaxDeletedAlerts() throws RuleException {
        try {
			return alertHistory.getMaxDeletedAlerts();
        } catch (Exception ex) {
            EngineMessage message = new EngineMessage("CRUL049E", ex.toString());
            logger.error(message, ex);
            throw new RuleException(message, ex);
        }        
    }
    
    /**
     * Move rule priority to a very very low number. 
     * @param sourceRuleID the id of the rule to be moved
     */
    public void moveUp(String sourceRuleID, String dvgName) throws RuleException {
        // Reordering raises an event but writes no audit entry. The controller decides the new
        // priority.
        ruleController.moveUp(sourceRuleID, dvgName);
        EngineMessage engmsg = new EngineMessage("CRUL078E", sourceRuleID, getLoginID());
        sendEvent(this, 12, engmsg.getMessage(), "CRUL078E", "Rule", "moveUp", sourceRuleID, dvgName, this);
        // No audit trail.
    }
    
    /**
     * Move rule priority to a very very high number.
     * @param sourceRuleID the id of the rule to be moved
     */
    public void moveDown(String sourceRuleID, String dvgName) throws RuleException {
        ruleController.moveDown(sourceRuleID, dvgName);
        EngineMessage engmsg = new EngineMessage("CRUL077E", sourceRuleID, getLoginID());
        sendEvent(this, 12, engmsg.getMessage(), "CRUL077E", "Rule", "moveDown", sourceRuleID, dvgName, this);        
        // No audit trail.
    }

    public void moveUp(String ruleID, int amount, String dvgName) throws RuleException {
    	// Moves the rule by a given amount instead of to the extreme. It raises the same event key
    	// as the single-argument form.
    	ruleController.moveUp(ruleID, amount, dvgName);
        EngineMessage engmsg = new EngineMessage("CRUL078E", ruleID, getLoginID());
        sendEvent(this, 12, engmsg.getMessage(), "CRUL078E", "Rule", "moveUp", ruleID, dvgName, this);
        // No audit trail.
    }
    
    public void moveDown(String ruleID, int amount, String dvgName) throws RuleException {
    	ruleController.moveDown(ruleID, amount, dvgName);
        EngineMessage engmsg = new EngineMessage("CRUL077E", ruleID, getLoginID());
        sendEvent(this, 12, engmsg.getMessage(), "CRUL077E", "Rule", "moveDown", ruleID, dvgName, this);        
        // No audit trail.
    }
    
    /**
     * Delete a rule.
     * @param aRuleID the id of the rule to be deleted
     */
    public void deleteRule(String aRuleID, String dvgName) throws RuleException {
        // Protected simpleSlc rules are refused here; pass anyRule = true to allow them.
        deleteRule(aRuleID, dvgName, false);
    }
    
    public void deleteRule(String aRuleID, String dvgName, boolean anyRule) throws RuleException {
    	// The search stops at the first engine holding the id. ConcurrentHashMap gives no fixed
    	// iteration order, so the engine order is not predictable.
    	SCCRule rule = null;
        boolean ruleDeleted = false;
        boolean ruleFound = false;
    	for (RuleEngine ruleEngine : ruleEnginesMap.values()) {
            rule = (SCCRule) ruleEngine.getRule(aRuleID);
            if(rule != null) {
                ruleFound = true;
                String ruleXml = rule.getRuleDefXml();
                // Boolean.parseBoolean is true only for "true" in any case. A missing element or
                // any other text counts as an ordinary rule.
                boolean simpleSlcRule = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", ruleXml));
                if (!anyRule && simpleSlcRule) {
                    throw new RuleException(new EngineMessage("CUTL019E"));
                }

                // check for linked rules
                String dvgFoundInRule = rule.getDVGName();
                List<Rule> l = rule.getChildren();
                for (int i = 0; i < l.size(); i++) {
                    LinkedRuleEngine linkedRuleEngine = null;
                    if (dvgFoundInRule == null) {
                        linkedRuleEngine = linkedRuleEnginesMap.get("GLOBAL");
                    } else {
                        linkedRuleEngine = linkedRuleEnginesMap.get(dvgFoundInRule);
                    }
                    if (linkedRuleEngine != null) {
                        try {
                            SCCRule deletedRule = (SCCRule) linkedRuleEngine.deleteAllRules(l.get(i).getID());
                        } catch (com.obbenor.component.rule.RuleException e) {
                            // A linked-engine failure is logged and the deletion continues, so the
                            // parent rule is still removed.
                            logger.error("Error while deleting rule from linked rule engine: rule ID " + aRuleID + "with dvg " + dvgName);
                        }
                    }
                }
                // Deletes using the dvg stored in the rule, not the dvgName argument. The argument
                // only labels the event below.
                ruleController.deleteRule(aRuleID, rule.getDVGName());
                ruleDeleted = true;
            }
            if (ruleDeleted) {
                break;
            }
            
        }
    	
    	if (!ruleFound) {
    		logger.warn("No rule found with rule ID :" + aRuleID + ", dvg " + dvgName);
    		// An unknown id raises RuntimeException rather than RuleException, before any event or
    		// audit entry.
    		throw new RuntimeException("No rule found with rule ID :" + aRuleID + ", dvg " + dvgName);
    	}
        
        EngineMessage engmsg = new EngineMessage("CRUL045E", aRuleID, getLoginID());
        sendEvent(this, 12, engmsg.getMessage(), "CRUL045E", "Rule", "delete",
                aRuleID, dvgName, this);
        // rule still holds the deleted rule because the loop broke right after deleting it, so its
        // XML becomes the audit's old value.
        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.RULE, aRuleID, OperationTypes.DELETE, "CRUL045E",
        		engmsg.getMessage(), rule.getRuleDefXml(), null);       
    }

    /**
     * Create a new action.
     * @param actionDefXml
     */
    public String createAction(String actionDefXml) throws RuleException {
        // No access or role check happens before creation. The event carries no dvg name.
        String actionID = actionController.createAction(actionDefXml);
        EngineMessage engmsg = new EngineMessage("CACT025E", actionID, getLoginID());
        sendEvent(this, 12, engmsg.getMessage(), "CACT025E", "Action",
                "create", actionID, null, this);
        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.ACTION, actionID, OperationTypes.CREATE, "CACT025E",
                engmsg.getMessage(), null, actionDefXml);
        return actionID;
    }
    
    /**
     * Get an action by ID.
     * @param actionID
     */
    public Action readAction(String actionID) {
        // Returns the controller's Action object as is. getAction is the variant that filters by
        // access control.
        return actionController.readAction(actionID);
    }
    
    /**
     * Delete a actionID.
     * @param actionID
     */
    public void deleteAction(String actionID) throws RuleException {
    	deleteAction(actionID, false);
    }
            
    public void deleteAction(String actionID, boolean anyAction) throws RuleException {
        // The checks run in order: the user's role must be among the action's roles, and then the
        // definition must be visible (getAction returns null otherwise, which checkAccess rejects
        // with CCTR121E).
        checkUserRoleFromId(actionID, 1);
    	String xml = getAction(actionID);
    	checkAccess(actionID, xml);
        boolean simpleSlcAction = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", xml));
        // Protected simpleSlc actions need anyAction = true. The check runs before the delete, so
        // nothing is removed on refusal.
        if (!anyAction && simpleSlcAction) {
            throw new RuleException(new EngineMessage("CUTL019E"));
        }
        actionController.deleteAction(actionID);
        EngineMessage engmsg = new EngineMessage("CACT027E", actionID, getLoginID());
        sendEvent(this, 12, engmsg.getMessage(), "CACT027E", "Action", "delete", actionID, null, this);
        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.ACTION, actionID, OperationTypes.DELETE, "CACT027E",
                engmsg.getMessage(), xml, null);        
    }

    /**
     * Update an action.
     * @param actionDefXml
     */
    public void updateAction(String actionDefXml) throws RuleException {
        // The role check uses the stored action's roles when it exists. After that, visibility and
        // email-list access are checked against the old definition.
        checkUserRoleFromDef(actionDefXml, 1);
        String id = XMLUtil.extractElement("id", actionDefXml);
        String oldAction = getAction(id);
        checkAccess(id, oldAction);
        checkEmailListAccess(id, oldAction);
        // While rules reference the action, making it private may only keep or add roles, and it
        // must already be private. For example, old private roles [A,B] and new private [A] gives
        // CUTL018E, and old public with new private gives CUTL016E.
        if (isActionReferenced(id)) {
	        try {
				if (AccessControl.isPrivate(actionDefXml)) {
					List<String> updatedRoles = AccessControl.getRoles(actionDefXml);
					List<String> currentRoles = AccessControl.getRoles(oldAction);
					for(String role : currentRoles) {
						if(!updatedRoles.contains(role)) {
							throw new RuleException(new EngineMessage("CUTL018E"));
						}
					}
					if(!AccessControl.isPrivate(oldAction)) {
						throw new RuleException(new EngineMessage("CUTL016E"));
					}
				}
			} catch (ComponentException e) {
				EngineMessage msg = new EngineMessage("CUTL017E", e.getMessage());
				throw new RuleException(msg, e);
			}
        }
        // The simpleSlc flag cannot be switched either way by an update; a change gives CUTL020E.
        boolean newSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", actionDefXml));
        boolean oldSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", oldAction));
        if (newSimpleSlcValue != oldSimpleSlcValue) {
         throw new RuleException(new EngineMessage("CUTL020E"));
        }
        Action action = actionController.updateAction(actionDefXml);
        // The event's message text is reused as the audit message, so both records read the same.
        String msg = generateActionUpdateEvent(action);
        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.ACTION, action.getID(), OperationTypes.UPDATE, "CACT026E",
                msg, oldAction, actionDefXml);        
    }

	private void checkActionAccess(List<String> actions) throws RuleException {
		// Only restricted users are checked. Actions they cannot see are collected and reported
		// together, while an email-list denial throws at once for that action.
		if (isUserRestricted(getLoginID())) {
            List<String> unauthorizedObjectIDs = new ArrayList<String>();
			for (String action : actions) {
				String actionDefXML = getAction(action);
				if(actionDefXML == null) {
					unauthorizedObjectIDs.add(action);
				} else {
					checkEmailListAccess(action, actionDefXML);
				}
			}
			if (unauthorizedObjectIDs.size() > 0) {
				throw new RuleException(new EngineMessage("CCTR124E", getLoginID(), Arrays.toString(unauthorizedObjectIDs.toArray())));
			}
		}
	}

public void checkScheduleAccess(List<String> scheduleIDs) throws RuleException {
		// Schedules the user cannot see are gathered and reported together with CCTR123E. A
		// calendar denial on a visible schedule throws at once.
		if (isUserRestricted(getLoginID())) {
            List<String> unauthorizedObjectIDs = new ArrayList<String>();
			for (String scheduleID : scheduleIDs) {
				RuleSchedule ruleSchedule = getRuleSchedule(scheduleID);
				if(ruleSchedule == null) {
					unauthorizedObjectIDs.add(scheduleID);
				} else {
					checkCalendarAccess(ruleSchedule.getCalendarId());
				}
			}
			if (unauthorizedObjectIDs.size() > 0) {
				throw new RuleException(new EngineMessage("CCTR123E", getLoginID(), Arrays.toString(unauthorizedObjectIDs.toArray())));
			}
		}
	}

	private void checkEmailListAccess(String id, String oldAction) throws RuleException {
		// Email list ids are parsed from the action XML. The service returns null for any list the
		// user may not see, and all such ids go into one CCTR122E.
		if (isUserRestricted(getLoginID())) {
			List<String> emailListList = CompositeActionBuilder.parseEMailLists(oldAction);
			EmailListServiceMBean emailListService = SCCAgentContext.getEmailListService();
            List<String> unauthorizedObjectIDs = new ArrayList<String>();
			for (String emailListID : emailListList) {
				EmailList emailList = emailListService.getEmailList(emailListID);
				if(emailList == null) {
					unauthorizedObjectIDs.add(emailListID);
				}
			}
			if (unauthorizedObjectIDs.size() > 0) {
				throw new RuleException(new EngineMessage("CCTR122E", getLoginID(), Arrays.toString(unauthorizedObjectIDs.toArray())));
			}
		}
	}

	private void checkCalendarAccess(String calendarId) throws RuleException {
	    // Unlike the other checks, this one is not gated by isUserRestricted; the calendar service
	    // alone decides.
	    CalendarServiceMBean calendarService = SCCAgentContext.getCalendarService();
		if (!calendarService.isCalendarAccessAllowed(calendarId)) {
			throw new RuleException(new EngineMessage("CCTR126E", getLoginID(), calendarId));
		}
	}

	String generateActionUpdateEvent(Action action) {
		// Returns the message so updateAction can put the same text in the audit entry.
		String msg = new EngineMessage("CACT026E", action.getID(), getLoginID()).getMessage();
        sendEvent(this, 12, msg, "CACT026E", "Action", "update", action.getID(), null, this);
		return msg;
	}
    
	@Override
    public void updateActionsForRoleDeletion(String roleId){
    	actionController.updateActionsForRoleDeletion(roleId);
    }
    
    
    /**
     * Removes the given notification listener from the event router
     * @param listener The event handler
     */
    public void removeNotificationListener(NotificationListener listener) {
        String listenerClassName = null;
        // Only the class name is logged. The listener may be null, in which case the router call
        // decides the outcome.
        if (null!=listener) {
            listenerClassName = listener.getClass().getName();
        }
        logger.info("removeNotificationListener :" + listenerClassName + ", User ID(" + this.getLoginID() + ")");
        try {
            eventRouter.removeNotificationListener(listener);
            // Runs only after the router removal succeeds, so a listener the router doesn't know
            // about leaves the counts unchanged.
            decrementRemoteListenerCount(listener);
        } catch (ListenerNotFoundException lnfe) {
            logger.error(new EngineMessage("CRUL028E", listener.getClass().getName()), lnfe);
        } catch (Throwable t) {
            // Every other Throwable is logged and swallowed, so the caller never sees a failure.
            logger.error(new EngineMessage("CRUL092E"), t);
        }
    }
    
    private void decrementRemoteListenerCount(NotificationListener listener) {
        if(listener != null){
            String listenerName = listener.getClass().getName();
            // Only listener wrappers recognised by class name are counted, matching
            // incrementRemoteListenerCount.
            if((listenerName.equals(REMOTE_LISTENER)) || (listenerName.equals(REMOTE_LISTENER_1_5))){
                synchronized(RuleService.REMOTE_LISTENER_LOCK){
                    REMOTE_LISTENER_COUNT = new Integer(REMOTE_LISTENER_COUNT.intValue() - 1);
                    synchronized (userMap) {
                        // The login is read before a possible clear, so the connection info can
                        // still be removed below.
                        String loginId = (String)userMap.get(listener);
                        // When the global count reaches zero or below, the whole userMap is
                        // emptied. Otherwise the login's count drops by one. For example, {L1→u,
                        // L2→u, u→2} with L1 removed becomes {L2→u, u→1}.
                        if(REMOTE_LISTENER_COUNT.intValue() <= 0) {
                            userMap.clear();
                        } else {
                            if (userMap.containsKey(listener)) {
                                if (loginId != null) {
                                    Integer count = (Integer)userMap.get(loginId);
                                    userMap.remove(loginId);
                                    userMap.put(loginId, new Integer(count.intValue() - 1));
                                }
                                userMap.remove(listener);
                            }
                        }
                        Object o = userConnMap.get(listener);
                        // Only a UserConnInfo entry is removed from the user's list, but the map
                        // entry is dropped in every case.
                        if (o instanceof UserConnInfo) {
                            UserConnInfo info = (UserConnInfo)o;
                            User user = (User)UserMgr.getInstance().getUsersTable().get(loginId);
                            user.getUserConnInfoList().remove(info);
                        }
                        userConnMap.remove(listener);
                    }
                }
            }
        }
    }
    
    /**
     * Same bookkeeping as decrementRemoteListenerCount, keyed by the web session id instead of a
     * listener.
     */
    public void decrementWebClientCount(String sessionId) {
        if (sessionId != null) {
            synchronized(RuleService.REMOTE_LISTENER_LOCK) {
                REMOTE_LISTENER_COUNT = new Integer(REMOTE_LISTENER_COUNT.intValue() - 1);
                synchronized (userMap) {
                    String loginId = (String)userMap.get(sessionId);
                    if(REMOTE_LISTENER_COUNT.intValue() <= 0) {
                        userMap.clear();
                    } else {
                        if (userMap.containsKey(sessionId)) {
                            if (loginId != null) {
                                Integer count = (Integer)userMap.get(loginId);
                                userMap.remove(loginId);
                                userMap.put(loginId, new Integer(count.intValue() - 1));
                            }
                            userMap.remove(sessionId);
                        }
                    }
                    Object o = userConnMap.get(sessionId);
                    if (o instanceof UserConnInfo) {
                        UserConnInfo info = (UserConnInfo)o;
                        User user = (User)UserMgr.getInstance().getUsersTable().get(loginId);
                        user.getUserConnInfoList().remove(info);
                    }
                    userConnMap.remove(sessionId);
                }
            }
        }
    }
    
    public int getNumberOfUsersLoggedInByUser(String userName) {
        int cnt = 0;
        // Returns the count stored under the login name, or 0 when that login has none.
        Integer count = (Integer)userMap.get(userName);
        if (count != null) {
            cnt = count.intValue();
        }

        return cnt;
    }
    public int getRemoteListenerCount(){
        // A null count reads as 0.
        return (null == RuleService.REMOTE_LISTENER_COUNT) ? 0 : RuleService.REMOTE_LISTENER_COUNT.intValue();
    }
    
    /**
     * Sets the event handler for processing data events
     * @param listener  The event handler
     * @param filter    The filter for listener
     * @param handback  handback object  
     */
    public void addNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback) {
        String listenerClass = null;
        if(null != listener){
            listenerClass = listener.getClass().getName();
        }
        logger.info("Adding notification listener ..." + listenerClass + ". User ID(" + this.getLoginID() + ")");
        // A caller with a login id is treated as a GUI user. The supplied filter is replaced by a
        // role filter, restricted for restricted roles and unrestricted otherwise, and the
        // handback is dropped.
        try {
        	if(this.getLoginID() != null) {
        	    logger.info("addNotifListener()... It is a new GUI listener ..." + this.getLoginID());
        		NotificationFilter guiFilter = filter;
        		String roleID = SCCAgentContext.getAccessControlMBean().getRoleForUser(this.getLoginID());
        		if(SCCAgentContext.getAccessControlMBean().isRoleRestricted(roleID)) {
        		    logger.debug("addNotifListener()... It is a GUI listener ... Building SCCNotificationFilterForRole ...Role id: " + roleID);
        			// GUI user
        			guiFilter = new SCCNotificationFilterForRole(roleID, true);
        		} else {
        		    // admin GUI user
        			guiFilter = new SCCNotificationFilterForRole(roleID, false);
        		}
            	eventRouter.addNotificationListener(listener, guiFilter, null);
					// When the caller's filter carries a GUI id, the replacement filter is stored
					// under that id, so later broadcast flag changes reach the filter the router
					// actually uses.
					if (filter instanceof SCCNotificationFilterForRole) {
						userIDMap.put(((SCCNotificationFilterForRole) filter).getGUIID(), guiFilter);
					}
            } else {
                        logger.debug("addNotifListener()... It is Not a GUI listener ...");
                        // Callers without a login id register their own filter and handback
                        // unchanged.
                        eventRouter.addNotificationListener(listener, filter, handback);
            }
            // Counting happens after a successful registration. Any Throwable is logged and not
            // rethrown, so a failed registration is silent.
            incrementRemoteListenerCount(listener);
        } catch(Throwable ex){
            logger.error(new EngineMessage("CRUL093E"), ex);
        }
    }
    
    private void incrementRemoteListenerCount(NotificationListener listener) {
        if(listener != null){
            String listenerName = listener.getClass().getName();
            // The global count rises for every wrapper listener. The per-login entries are added
            // only when the thread has a login id.
            if((listenerName.equals(REMOTE_LISTENER)) || (listenerName.equals(REMOTE_LISTENER_1_5))){
                synchronized(RuleService.REMOTE_LISTENER_LOCK){
                    REMOTE_LISTENER_COUNT = new Integer(REMOTE_LISTENER_COUNT.intValue() + 1);
                    synchronized (userMap) {
                        if (getLoginID() != null) {
                            int countInt = 0;
                            Integer count = null;
                            // The old count is removed and stored again plus one. For example, a
                            // second connection for u turns {L1→u, u→1} into {L1→u, L2→u, u→2}.
                            if (userMap.containsKey(getLoginID())) {
                                count = (Integer)userMap.get(getLoginID());
                                userMap.remove(getLoginID());
                                countInt = count.intValue();
                            }
                            userMap.put(listener, getLoginID());
                            // The current user object from the context checker is kept, so the
                            // decrement can remove it from the user's connection list.
                            userConnMap.put(listener, SccContextChecker.getInstance().getCurrentUserObject());
                            count = new Integer(countInt + 1);
                            userMap.put(getLoginID(), count);
                        }
                    }
                }
            }
        }
    }
    
	public void incrementWebClientCount(String loginId, String sessionId, UserConnInfo userConnInfo) {
        // Both ids are required, and the call does nothing if either is null. The global count
        // rises before the per-login bookkeeping.
        if ((loginId != null) && (sessionId != null)) {
			synchronized(RuleService.REMOTE_LISTENER_LOCK) {
				REMOTE_LISTENER_COUNT = new Integer(REMOTE_LISTENER_COUNT.intValue() + 1);
				synchronized (userMap) {
					int countInt = 0;
					Integer count = null;
					if (userMap.containsKey(loginId)) {
						count = (Integer)userMap.get(loginId);
						userMap.remove(loginId);
						countInt = count.intValue();
					}
					userMap.put(sessionId, loginId);
					// The login must exist in the UserMgr users table, because the connection info
					// is appended to that user's list.
					User user = (User)UserMgr.getInstance().getUsersTable().get(loginId);
					user.getUserConnInfoList().add(userConnInfo);
					userConnMap.put(sessionId, userConnInfo);
					count = new Integer(countInt + 1);
					userMap.put(loginId, count);
				}
			}
        }
    }
    
    /**
     * Received a notification.
     * The event is handled directly; event queueing is not supported.
     * @see javax.management.NotificationListener#handleNotification(javax.management.Notification, java.lang.Object)
     */
    public void handleNotification(Notification event, Object callBack) {
        // Any Exception from rule processing is logged with CRUL029E and swallowed. Broadcasters
        // and sendEvent callers therefore never see rule failures.
        try {
            if (logger.isDebug()) {
                logger.debug("Received event. Putting on queue...");
            }
            if (USE_EVENT_QUEUE) {
                throw new RuntimeException("Event queueing is not allowed anymore... ");
            } else handleEvent(event);
        } catch (Exception e) {
            logger.error(new EngineMessage("CRUL029E"), e);
        }
    }


    /**
     * Processes an event.
     * If it is an SCCNotification, runs it through the rule engine of each of its
     * visibility groups and then through the global rule engine.
     * 
     */
     public void handleEvent(Notification notification){
        EventHandler newHandler = null;
        LinkedRuleEngine linkedRuleEngine = null;
        RuleEngine ruleEngine = null;
        // Each visibility group with an engine gets its own fresh handler, run on this thread,
        // before the GLOBAL pass. Groups without an engine just have their actions flag marked
        // completed.
        if(notification instanceof SCCNotification){
        
			SCCNotification sccNotif = (SCCNotification) notification;
			// This flag only controls the debug printing below.
			boolean showStuff = sccNotif.isTriedMatchingRules();
if(SCCNotificationJdbcDAO.DEBUG && showStuff) { System.out.println("RuleService.handleEvent() entered"); System.out.println("  notif=" + sccNotif.toString()); }
            for(String dvg : sccNotif.getDvgValues()){
	            ruleEngine = ruleEnginesMap.get(dvg);
				// The current dvg is set before each handler runs, so the notification carries the
				// group being evaluated.
				sccNotif.setCurrentDvg(dvg);
if(SCCNotificationJdbcDAO.DEBUG && showStuff) { System.out.println("  About to invoke SCCEventHandler for dvg: " + dvg); }
	            if(ruleEngine != null){
		            newHandler = new SCCEventHandler();
		            ((SCCEventHandler) newHandler).setDvgName(dvg);
		            newHandler.setNotification(notification);
		            // doNotBroadcast is called only for the per-group handlers; the GLOBAL handler
		            // below is left without it.
		            newHandler.doNotBroadcast();
		            notification.setSource(this);
		            newHandler.setRuleEngine(ruleEngine);
		            // The linked engine may be absent for a group, and the handler then gets null.
		            linkedRuleEngine = linkedRuleEnginesMap.get(dvg);
		            newHandler.setLinkedRuleEngine(linkedRuleEngine);
                    newHandler.setEventRouter(eventRouter);
		            newHandler.run();
		        } else {
                    try {
						// no rule engine for this dvg, so its actions are marked as completed
						sccNotif.setCompleted("actionsFlag", dvg);
                    } catch (Exception e) {
						logger.error(new EngineMessage("CRUL037E"), e);
                    }
		        }
		    }

			//then track the global
            //create the global event handler
if(SCCNotificationJdbcDAO.DEBUG && showStuff) { System.out.println("  About to invoke SCCEventHandler for GLOBAL dvg"); }
            newHandler = new SCCEventHandler();
			// Clearing the current dvg marks this pass as GLOBAL.
			sccNotif.setCurrentDvg(null);
            newHandler.setNotification(notification);
            notification.setSource(this);
            
            ruleEngine = (RuleEngine)ruleEnginesMap.get("GLOBAL");
            newHandler.setRuleEngine(ruleEngine);
            
            // and set the linked rules and its parent 
            linkedRuleEngine = (LinkedRuleEngine)linkedRuleEnginesMap.get("GLOBAL");
            newHandler.setLinkedRuleEngine(linkedRuleEngine);

            newHandler.setEventRouter(eventRouter);
            newHandler.run();
        } else {
            // Notifications that are not SCCNotification are logged and skipped without rule
            // processing.
            logger.warn("Rule Service received a Non SCCNotification..." + notification);
        }
     }


    /**
     * Debugging support to list all rules and actions.
     */
    public String printRuleTables(String dvgName) {
    	return ruleController.printRuleTables(dvgName);
    }

    /**
     * Gets the rule definition XML defined by given ruleID
     */
    public String getRule(String ruleID, String dvgName){
		// A null or "GLOBAL" name selects the global engine. Both the engine and the rule must
		// exist, because neither lookup is checked for null.
		RuleEngine ruleEngine = getRuleEngine(dvgName);
        SCCRule rule = (SCCRule) ruleEngine.getRule(ruleID);
        return rule.getRuleDefXml(); 
    }
    
    public String getRuleDefByRuleId(String ruleId) {       
        String ruleDef = null;
               
        // Scans every engine. If several hold the id, the last one visited wins; no match, or a
        // rule that is not an SCCRule, gives null.
        for(RuleEngine ruleEngine: ruleEnginesMap.values()) {
            if (ruleEngine.getRule(ruleId) != null) {
                Rule rule = ruleEngine.getRule(ruleId);
                if(rule instanceof SCCRule) {
                    ruleDef = ((SCCRule) rule).getRuleDefXml();
                }
            }
            
        }     	
        return ruleDef;     	
    }

    
    /**
     * Returns list of rule definition XMLs defined by given dvgName
     */
    public ArrayList getRuleList(String dvgName) {
        return ruleController.getRuleList(dvgName);
    }

    /**
     * Gets the action definitions XML the caller is allowed to see
     */
    public ArrayList getActionList() throws RuleException {
        // Only definitions that pass isAllowed for the current caller are returned.
        List<String> actionDefns =  actionController.getActionList();
        ArrayList<String> permittedDefns = new ArrayList<String>();
        for(String defn : actionDefns) {
            if(isAllowed(defn)) {
                permittedDefns.add(defn);
            }
        }
        return permittedDefns;
    }
    
    /**
     * Gets the action definition XML identified by given action name
     */
    public String getAction(String actionID) {
    	// Null means either an unknown id or a definition the caller may not see. checkAccess and
    	// checkActionAccess treat both as no access.
    	String action = actionController.getAction(actionID);
        return isAllowed(action) ? action : null;
    }

    /**
     * Gets the action map
     */
    public Map getActionTable() throws RuleException {
        return actionController.getActionTable();
    }


    /**
     * Prints event handler statistics when profiling is used.(performance tuning purposes)
     */
    public String printEventHandlerStats() {
        boolean includeHistory = true;
        // History is always included in the printed statistics.
        return EventHandlerPerformance.printStatistics(includeHistory);
    }
    
    /**
     * createEvent and broadcast to it's router
     * @param source The source of the event be it be a service etc
     * @param eventType the type of the event
     * @param aMessageText Message to be delivered to subscribers
     * @param aMsgID The message ID of the message to be sent out
     */
    public void sendEvent(Object source, int eventType, String aMessageText, String aMsgID, String objectType,
            String action, String objectId, String visibilityGroup, NotificationBroadcasterSupport eventBroadcastor) {
        // The event is built, then visibility-group and metadata processing run in that order. It
        // is then handed straight to handleNotification, so the service's own change events pass
        // through the rule engines on the caller's thread.
        SCCNotification notif = ServiceUtil.createEvent(source, eventType, aMessageText, aMsgID, objectType, action,
                objectId, visibilityGroup, eventBroadcastor);
        ServiceUtil.doVisibilityGroupProcessing(notif);
        ServiceUtil.doMetadataProcessing(notif);
        this.handleNotification(notif, null);
    }
    
    /**
     * Get the login id of the user
     * from the owner aware thread local
     * 
     */
    private String getLoginID() {
        // Null when no context checker is available or the lookup throws (logged). A null login
        // then flows into isUserRestricted and the audit entries.
        String userID = null;
        try{
            if(null != SCCAgentContext.getSccContextChecker()){
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
            }
        } catch(Exception e){
            logger.error(e);
        }
        return userID;
    }


    @Override
    public String getServiceConfiguration() throws ServiceConfigurationException {
        try {
        	// Returns the stored configuration file contents as read; any failure is wrapped.
        	return readConfigFile(configFile);
        }catch(Exception e) {
        	throw new ServiceConfigurationException(e);
        }
    }

    @Override
    public void updateService(String configXml) throws ServiceConfigurationException {
        // Pool sizes are recomputed before saving, so a parse failure leaves the file unchanged.
        // The XML itself is only saved, not interpreted.
        try {
        	parseConfigXml(configXml);
        }catch(Exception e) {
        	throw new ServiceConfigurationException(e);
        }
        try {
        	save(configFile, configXml);
        }catch(Exception e) {
        	throw new ServiceConfigurationException(e);
        }
    }

    public static Logger getRuleServiceLogger() {

        // Exposes the shared static logger.
        return logger;
    }

    /**
     ** Remove a server from rules that had it as a target. Called when a Server is deleted from GUI
     */
    public void removeServerFromRules(String serverID) {  	
    	// Same controller call as deleteServersFromRules.
    	ruleController.deleteServersFromRules(serverID);    	    			
    }
   
    /**
     ** Update rules that refer to a Server Group when it is updated
     */
    public void updateRulesForServerGroupUpdate(String serverGroupID) {
    	ruleController.updateRulesForServerGroupUpdate(serverGroupID);
    }

    /**
     ** Updates rules that refer to adapters/servers groups when a server group is deleted.
     */
    public void updateRulesForServerGroupDelete(String serverGroupID) {
    	ruleController.updateRulesForServerGroupDelete(serverGroupID);
    }

    /**
     ** Updates rules that refer to adapters/servers when a server is deleted.
     */
    @Override
    public void deleteServersFromRules(String serverID) {
    	ruleController.deleteServersFromRules(serverID);
    }
	
    /**
     * Create a RuleSchedule
     * @param ruleSchedDefXml
     * @return the id of the new rule schedule
     */
    public String createRuleSchedule(String ruleSchedDefXml) throws RuleException {  
        // No role or access check runs before creation. The new schedule's id is used for the
        // event, the audit entry and the return value.
        RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
        RuleSchedule ruleSchedule = ruleSchedMgr.createRuleSchedule(ruleSchedDefXml);
        String msg = new EngineMessage("CRSC025E", ruleSchedule.getId(), getLoginID()).getMessage();
        sendEvent(this, 12, msg, "CRSC025E", "RuleSchedule", "create", ruleSchedule.getId(), null, this);
        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.RULE_SCHEDULE, ruleSchedule.getId(), OperationTypes.CREATE, "CRSC025E",
                msg, null, ruleSchedDefXml);
        return ruleSchedule.getId();
    }

    private boolean ruleScheduleReferencedByRules(String ruleSchedID) {
    	// Rules are asked first. The metadata service is consulted only when no rule refers to the
    	// schedule and that service exists.
    	boolean referenced = isScheduleReferenced(ruleSchedID);
        if (!referenced && SCCAgentContext.getMetadataService() != null) {
            	referenced = SCCAgentContext.getMetadataService().isScheduleReferenced(ruleSchedID);
        }
        return referenced;
    }
	
    /**
     * Update RuleSchedule
     * @param ruleSchedDefXml
     */
    public void updateRuleSchedule(String ruleSchedDefXml) throws RuleException {
        // The steps are: role check, then the visible old definition, then the unchanged simpleSlc
        // flag, visibility (checkAccess) and calendar access. Only after all of these does the
        // schedule manager apply the update.
        checkUserRoleFromDef(ruleSchedDefXml, 0);
        String ruleSchedID = XMLUtil.extractElement("id", ruleSchedDefXml);
        String oldDef = getRuleScheduleDef(ruleSchedID);
        boolean newSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", ruleSchedDefXml));
        boolean oldSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", oldDef));
        if (newSimpleSlcValue != oldSimpleSlcValue) {
         throw new RuleException(new EngineMessage("CUTL020E"));
        }
        checkAccess(ruleSchedID, oldDef);
        RuleSchedule schedule = getRuleSchedule(ruleSchedID);
        checkCalendarAccess(schedule.getCalendarId());
        
        // While the schedule is referenced, the same private-role rules as for actions apply, but
        // the current roles come from the schedule object rather than from parsing the old XML.
        if (ruleScheduleReferencedByRules(ruleSchedID)) {
	        try {
				if (AccessControl.isPrivate(ruleSchedDefXml)) {
					List<String> updatedRoles = AccessControl.getRoles(ruleSchedDefXml);
					List<String> currentRoles = schedule.getRoles();
					for(String role : currentRoles) {
						if(!updatedRoles.contains(role)) {
							throw new RuleException(new EngineMessage("CUTL018E"));
						}
					}
					if(!AccessControl.isPrivate(oldDef)) {
						throw new RuleException(new EngineMessage("CUTL016E"));
					}
				}
			} catch (ComponentException e) {
				EngineMessage msg = new EngineMessage("CUTL017E", e.getMessage());
				throw new RuleException(msg, e);
			}
        }
        RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
        ruleSchedMgr.updateRuleSchedule(ruleSchedDefXml);
        generateRuleScheduleUpdateEvent(ruleSchedID, oldDef, ruleSchedDefXml);
    }
    
    public void updateRuleSchedulesForRoleDeletion(String roleId) {      
        // Any failure is logged and rethrown unchecked.
        try {
            RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
            ruleSchedMgr.updateRuleSchedulesForRoleDeletion(roleId);
        } catch(Exception ex) {
            logger.error(ex);
            throw new RuntimeException(ex);
        }        
    }

    public String generateRuleScheduleUpdateEvent(String ruleSchedID, String oldDef, String newDef) {
        // Unlike generateRuleUpdateEvent, failures from the event or the audit log propagate to
        // the caller. Returns the message text.
        EngineMessage engmsg = new EngineMessage("CRSC026E", ruleSchedID, getLoginID());
        sendEvent(this, 12, engmsg.getMessage(), "CRSC026E", "RuleSchedule", "update", ruleSchedID, null, this);
        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.RULE_SCHEDULE, ruleSchedID, OperationTypes.UPDATE, "CRSC026E",
                engmsg.getMessage(), oldDef, newDef);
        return engmsg.getMessage();
    }
	
	/**
     * Delete Rule Schedule
     * @param ruleSchedID
     * @throws RuleException 
     */

    public void deleteRuleSchedule(String ruleSchedID, boolean any) throws RuleException {
        // The role check comes first, then the simpleSlc guard (any = true allows it). Visibility
        // is checked last, before the manager deletes the schedule.
        checkUserRoleFromId(ruleSchedID, 0);
        String def = getRuleScheduleDef(ruleSchedID);
        boolean simple = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", def));
        if (!any && simple) {
            throw new RuleException(new EngineMessage("CUTL019E"));
        }
        checkAccess(ruleSchedID, def);
        RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
        ruleSchedMgr.deleteRuleSchedule(ruleSchedID);
        EngineMessage engmsg = new EngineMessage("CRSC027E", ruleSchedID, getLoginID());
        sendEvent(this, 12, engmsg.getMessage(), "CRSC027E", "RuleSchedule", "delete", ruleSchedID, null, this);
        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.RULE_SCHEDULE, ruleSchedID, OperationTypes.DELETE, "CRSC027E",
                engmsg.getMessage(), def, null);        
    }

    public void deleteRuleSchedule(String ruleSchedID) throws RuleException {
    	deleteRuleSchedule(ruleSchedID, false);
    }

	private void checkAccess(String defnId, String defn) throws RuleException {
		// A null definition means the item is missing or filtered out by isAllowed. Either way the
		// id is reported with CCTR121E.
		if (defn == null) {
			throw new RuleException(new EngineMessage("CCTR121E", defnId));
		}
	}
    
    private boolean isAllowed(String xmlDefn){
        /*
         * Checks the definition against the access control of the
         * current caller. Without access control everything is allowed.
         */
    	AccessControlMBean accessControl = (AccessControlMBean)SCCAgentContext.getAccessControlMBean();
        // Without an access control MBean everything is allowed.
        return  accessControl!=null ? accessControl.isAllowed(xmlDefn) : true ;
    }
    
    /**
     * Get rule schedules
     * @return An ArrayList of rule schedule XMLs
     */
    public ArrayList getRuleScheduleList() throws RuleException {
        RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
        // Only schedule definitions visible to the caller are returned.
        List<String> ruleScheduleDefs = ruleSchedMgr.getRuleScheduleList();
        ArrayList<String> permittedDefns = new ArrayList<String>();
        for(String defn : ruleScheduleDefs) {
            if(isAllowed(defn)) {
                permittedDefns.add(defn);
            }
        }
        return permittedDefns;
    }
    
	/**
	 * Get RuleSchedule
	 * @param ruleSchedID the id of the target rule schedule
	 * @return RuleSchedule
	 */
	public RuleSchedule getRuleSchedule(String ruleSchedID) throws RuleException {
		// Null both for an unknown id and for a schedule the caller may not see.
		RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
		RuleSchedule ruleSchedule = ruleSchedMgr.getRuleSchedule(ruleSchedID);
		if(ruleSchedule != null) {
			return isAllowed(ruleSchedule.getDef()) ? ruleSchedule : null;
		} else {
			return null;
		}
	}
    
	/**
	 * Get RuleSchedule
	 * @param ruleSchedID the id of the target rule schedule
	 * @return String XML
	 */
	public String getRuleScheduleDef(String ruleSchedID) throws RuleException {
		RuleSchedule ruleSchedule = getRuleSchedule(ruleSchedID);
		// Null when getRuleSchedule filtered the schedule out or could not find it.
		return ruleSchedule == null ? null : ruleSchedule.getDef();
	}
    
    /**
     * @param ruleSchedules
     * @param dateTimeString
     * @return whether the time is included in the rule schedules
     */
    public boolean isTimeIncluded(String ruleSchedules, String dateTimeString) throws RuleException {
        // The manager instance is obtained first, but the check itself is a static call.
        RuleSchedMgr.getRuleSchedMgr();
        boolean includeTime = RuleSchedMgr.isTimeIncluded(ruleSchedules, dateTimeString);
        return includeTime;
    }
    
    private boolean isUserRestricted(String userId) {
        boolean isRestricted = false ;
        // An AclException counts as restricted, so the stricter checks still run when the decision
        // fails.
        try {
            isRestricted = SCCAgentContext.getAccessControlMBean().isUserRestricted(userId);
        } catch (AclException ex) {
            logger.error(ex);
            isRestricted = true;
        }
        return isRestricted ;
    }
    
    
    // defType: 0 = rule schedule, 1 = action
    private void  checkUserRoleFromDef(String defXml, int defType) throws  RuleException {
    	
        // Unrestricted users pass. For restricted users, schedules are compared with the stored
        // schedule's roles, falling back to the new definition's roles, and actions with the old
        // visible action's roles. Any exception makes the user invalid and raises that type's
        // message key.
        String userId = getLoginID() ;       
        boolean validUser = true;
        String engMsg = null;
        try{
            if(isUserRestricted(userId)){
                List roles = null;
                if(defType == 0) {                     
                   RuleSchedule newRuleSchedule = (RuleSchedule)scheduleBuilder.build(defXml);   
                   RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
                   RuleSchedule oldRuleSchedule = ruleSchedMgr.getActualRuleSchedule(newRuleSchedule.getId());       
                   if(oldRuleSchedule != null){
                       roles = oldRuleSchedule.getRoles();
                   }else if(newRuleSchedule != null){
                       roles = newRuleSchedule.getRoles();
                   }
                   engMsg = "CRUL127E";
               }else if(defType == 1) {                     
                   ActionBuilder actionBuilder = new CompositeActionBuilder();
                   CompositeAction newAction = (CompositeAction)actionBuilder.build(defXml);   
                   CompositeAction oldAction = (CompositeAction)actionBuilder.build(getAction(newAction.getID()));
                   if(oldAction != null){
                       roles = oldAction.getRoles();
                   }else if(newAction != null){
                       roles = newAction.getRoles();
                   }
                   engMsg = "CRUL129E";
               }
                
                String userRole = SCCAgentContext.getAccessControlMBean().getRoleForUser(userId);
                // The user is valid only if their role appears in the list; no list at all means
                // invalid.
                validUser = (roles != null) ? roles.contains(userRole): false ;
           }
        }catch(Exception e){
            validUser = false;
        }
        
        if(!validUser){
            throw new RuleException(new EngineMessage(engMsg));
        }
        
    }
    
    
    // defType: 0 = rule schedule, 1 = action
    private void  checkUserRoleFromId(String defId, int defType) throws RuleException {
    	             
        // The role must appear among the stored item's roles, so an unknown id is rejected. Only
        // AclException is converted here; other exceptions propagate unchanged.
        List roles = null;
        String msg = null;
        boolean validUser = false;
        String userId = getLoginID() ;
        
        try{            
            if(isUserRestricted(userId)){
               if(defType == 0){
                   RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
                   RuleSchedule ruleSched = ruleSchedMgr.getActualRuleSchedule(defId);
                   if(ruleSched != null){
                       roles = ruleSched.getRoles();
                   }             
                   msg = "CRUL128E";
               }else if(defType == 1){
                   ActionBuilder actionBuilder = new CompositeActionBuilder();
                   CompositeAction compAction = (CompositeAction)actionBuilder.build(getAction(defId));
                   if(compAction != null){
                       roles = compAction.getRoles();
                   }
                   msg = "CRUL130E"; 
               }         
                
               String userRole = SCCAgentContext.getAccessControlMBean().getRoleForUser(userId);
               validUser = (roles != null) ? roles.contains(userRole): false ;
               if(!validUser){ throw new RuleException(new EngineMessage(msg)); }
           }
        }catch(AclException ex){
            throw new RuleException(ex);
        }
    }

    /**
     ** Loads from the resources RuleMatchKeyInfo.properties
	 * @throws SCCException 
     */
    public RuleMatchKeyInfo getRuleMatchKeyInfo() throws SCCException { 	
     	// The bundle is loaded with the locale chosen at class load, copied into Properties and
     	// wrapped as RuleMatchKeyInfo.
     	ResourceBundle messageBundle = ResourceBundle.getBundle(RULEMATCH_BUNDLE_NAME, locale);
        if(messageBundle == null){
            throw new SCCException(new EngineMessage("CRUL131E", RULEMATCH_BUNDLE_NAME));
        }
        Properties ruleMatchInfo = ResourceBundleUtil.toProperties(messageBundle);            
        RuleMatchKeyInfo ruleMatchKeyInfo = new RuleMatchKeyInfo(ruleMatchInfo);
    	return ruleMatchKeyInfo;
    }

	/**
	 ** Loads from the resources RuleValidation bundle
	 * @throws SCCException 
	 */
   public Properties getRuleValidationInfo() throws SCCException {	
       // Returned as a plain Properties copy of the bundle.
       ResourceBundle messageBundle = ResourceBundle.getBundle(RULE_VALIDATION_BUNDLE_NAME, locale);
       if (messageBundle == null) {
           throw  new SCCException(new EngineMessage("CRUL131E", RULE_VALIDATION_BUNDLE_NAME));
       } 
       Properties ruleValidationInfo = ResourceBundleUtil.toProperties(messageBundle);
       return ruleValidationInfo ;
   }
   
    /**
     * is name used by a rule schedule
     */
    public String whoIsCalendarUsedBy(String calendarName) throws CalendarException{
    	try{
    		// Answers the calendar component's callback with whatever reference the schedule
    		// manager reports. A RuleException is converted to CalendarException.
    		RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
    		return ruleSchedMgr.anyReferenceForCalendar(calendarName);
    	} catch(RuleException ex){
    		throw new CalendarException(ex); 
    	}
    }

	/**
	 * Accepts the calendar update callback and does nothing.
	 */
	public void updateCalendar(String calendarId) throws CalendarException {
	}
    
	/**
	 * Returns the list of variables that can be used with substitution in SCC.
	 */
	public Properties getSubstitutionVariables()  throws SCCException { 	
     	// The substitution variables come from the event variables bundle, loaded with the same
     	// locale as the other bundles.
     	ResourceBundle  messageBundle = ResourceBundle.getBundle(EVENTVAR_BUNDLE_NAME, locale);
        if(messageBundle == null){
            throw new SCCException(new EngineMessage("CRUL133E", EVENTVAR_BUNDLE_NAME));
        }
        return ResourceBundleUtil.toProperties(messageBundle);    
	}
    
    
    public LinkedRuleEngine getLinkedRuleEngine(){
    	// Always the GLOBAL linked engine.
    	LinkedRuleEngine linkedRuleEngine = (LinkedRuleEngine)linkedRuleEnginesMap.get("GLOBAL");
    	return linkedRuleEngine;
    }
	
	public void setBroadcastProcessQueue(Long GUIID, Boolean value) {
		// The filter is found by the GUI id stored in addNotificationListener. An unknown id or
		// any other filter type leaves everything unchanged.
		Object filter = userIDMap.get(GUIID);
		if (filter instanceof SCCNotificationFilterForRole) {
			((SCCNotificationFilterForRole) filter).setBroadcastProcessQueue(value);
		}
	}

	public void setBroadcastProcessEnd(Long GUIID, Boolean value) {
		// Same lookup as setBroadcastProcessQueue, setting the other flag.
		Object filter = userIDMap.get(GUIID);
		if (filter instanceof SCCNotificationFilterForRole) {
			((SCCNotificationFilterForRole) filter).setBroadcastProcessEnd(value);
		}
	}

	public List getActionIds() throws RuleException {
        // Ids are taken from the "id" element of each visible definition, so hidden actions are
        // left out.
        List<String> okToSeeActionDefns = getActionList();
        List<String> okToSeeActionIds = new ArrayList<String>();
        for(String actionDef : okToSeeActionDefns) {
        	String id = XMLUtil.extractElement("id", actionDef);
            okToSeeActionIds.add(id);
        }				
        return okToSeeActionIds;					
	}

	/*
	 ** Returns a List containing the IDs of the rules associated with the serverGroupID supplied
	 */
	public List  getReferencesToServerGroup(String serverGroupID) {
	   List ids = ruleController.getReferencesToServerGroup(serverGroupID);
		return ids;
	}

	@Override
	public boolean areMoreAlerts(String dvgName) {
		return alertHistory.areMoreAlerts(dvgName);
	}

	/*
	 ** (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#createRule(java.lang.String)
	 */
	@Override
	public String createRule(String ruleDefXML) throws RuleException {
		// The dvg name is taken from the rule XML itself.
		String dvgName = RuleBuilder.extractDVGName(ruleDefXML);
		return createRule(ruleDefXML, dvgName);
	}

	/*
	 *  (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#deleteRule(java.lang.String)
	 */
	@Override
	public void deleteRule(String ruleID) throws RuleException {
		// Ends in deleteRule(ruleID, null, false). The null dvg only labels the event, since
		// deletion uses the rule's stored dvg.
		deleteRule(ruleID, false);
	}

	/*
	 **  (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#deleteRule(java.lang.String, boolean)
	 */
	@Override
	public void deleteRule(String ruleID, boolean anyRule) throws RuleException {
		deleteRule(ruleID, null, anyRule);
		
	}

	/*
	 ** (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#moveDown(java.lang.String)
	 */
	@Override
	public void moveDown(String ruleID) throws RuleException {
		// Passes a null dvg name, which only labels the event.
		moveDown(ruleID, null);
		
	}

	/*
	 ** (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#moveDown(java.lang.String, int)
	 */
	@Override
	public void moveDown(String ruleID, int amount) throws RuleException {
		moveDown(ruleID, amount, null);

	}

	/*
	 ** (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#moveUp(java.lang.String)
	 */
	@Override
	public void moveUp(String ruleID) throws RuleException {
		moveUp(ruleID, null);
	}

	/*
	 ** (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#moveUp(java.lang.String, int)
	 */
	@Override
	public void moveUp(String ruleID, int amount) throws RuleException {
		moveUp(ruleID, amount, null);
	}

	/*
	 ** (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#updateRule(java.lang.String)
	 */
	@Override
	public void updateRule(String ruleDefXML) throws RuleException {
       // The dvg name is taken from the XML itself, as createRule does.
       updateRule(ruleDefXML, RuleBuilder.extractDVGName(ruleDefXML));				
	}

	@Override
	public Map<String, RuleEngine> getRuleEnginesMap() {
		// Returns the live map, so callers see and can change the engines this service uses.
		return ruleEnginesMap;
	}

	@Override
	public void addRuleEngine(String dvgName, RuleEngine aRuleEngine) {
		// Recomputes pool sizes for every engine, so the new engine gets the same size as the
		// others.
		ruleEnginesMap.put(dvgName, aRuleEngine);
		setRuleSessionPoolSize();
	}

	@Override
	public void addLinkedRuleEngine(String dvgName, LinkedRuleEngine aRuleEngine) {
		// Linked engines get no pool sizing here.
		linkedRuleEnginesMap.put(dvgName, aRuleEngine);						
	}

	@Override
	public Map getLinkedRuleEnginesMap() {
		return linkedRuleEnginesMap;
	}

	@Override
	public LinkedRuleEngine getLinkedRuleEngine(String dvgName) {
		LinkedRuleEngine ruleEngine;
		// A null name selects GLOBAL. Any other name, including "GLOBAL" itself since that is also
		// its key, is looked up directly, and an unknown name gives null.
		if (dvgName != null && dvgName != "GLOBAL") {
			ruleEngine = linkedRuleEnginesMap.get(dvgName);
		} else {
			ruleEngine = linkedRuleEnginesMap.get("GLOBAL");
		}
		return ruleEngine;
	}

	/*
	 ** (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#getRuleEngine(java.lang.String)
	 */
	@Override
	public RuleEngine getRuleEngine(String dvgName) {
		RuleEngine ruleEngine;
		// Same selection as getLinkedRuleEngine(String), but over the rule engine map.
		if (dvgName != null && dvgName != "GLOBAL") {
			ruleEngine = ruleEnginesMap.get(dvgName);
		} else {
			ruleEngine = ruleEnginesMap.get("GLOBAL");
		}
		return ruleEngine;
	}

	/*
	 ** (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#getRule(java.lang.String)
	 */
	@Override
	public String getRule(String ruleID) {
		// Uses the GLOBAL engine via the null dvg name.
		return getRule(ruleID, null);
	}

	/*
	 ** (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#getRuleList()
	 */
	@Override
	public ArrayList getRuleList() {
		// Asks the controller for the GLOBAL list by name.
		return ruleController.getRuleList("GLOBAL");
	}

	/*
	 ** (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#getActionsTableByID()
	 */
	@Override
	public Map getActionsTableByID() {
	    return actionController.getActionsTableByID();
	}

    public boolean isActionReferenced(String actionID) {
        // updateAction uses this to decide whether the private-role restrictions apply.
        return actionController.isActionReferenced(actionID);
    }

}

/*
 * Runs the service-level-check service: it keeps one SccSlcEngine per visibility group in
 * slcEngineMap and hands that map to a DBSccSlcManager, which does most of the work. initService
 * must run before startService, because startService needs configDirRoot. startService creates the
 * global engine and the manager, checks the service XML, then loads schedules, message lists,
 * message-list defaults and groups in that order. The public calls check a user's role and access
 * only for schedules and message lists, then delegate; group calls go straight to the manager.
 * printSlcDebugInfo builds an HTML report from engines, manager, DAOs and other agent services,
 * and also writes it into the log directory.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.EventList;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.calendar.DBCalendarComponentMgr;
import com.obbenor.component.common.time.calendar.CalendarManagerClient;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.slc.MessageList;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcOperationValidator;
import com.obbenor.component.slc.SlcType;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.group.WorkflowSlcGroup;
import com.obbenor.component.slc.schedule.SlcSchedule;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.interfaces.ServiceAttributes;
import com.obbenor.scc.agent.services.ServiceConstants;
import com.obbenor.scc.agent.services.action.EMailServiceMBean;
import com.obbenor.scc.agent.services.calendar.CalendarServiceMBean;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SLAException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.util.ResourceBundleUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Exposed as an MBean; nearly every operation ends in a call on manager, so none of them can run
 * before startService has assigned it.
 */
public class SlcService extends AbstractServiceImpl implements SlcServiceMBean, ServiceConstants, ServiceAttributes {
    
    private final static Logger logger = Logger.Factory.getLogger(SlcService.class);
    
    /**
     * Base name of the resource bundle that getEventMatchProperties loads for the caller's locale.
     */
    static final String SLC_PROPERTIES_BUNDLE_NAME = "slcEventProperties";

    /**
     * Holds the raw service definition given to initFromXml; it is set even when parsing then
     * fails.
     */
    String                 configXML;                           // XML config

    private String         serviceId;

    private String         serviceType;

    private String         configDirRoot;

    private String         fullPathToConfigFile;

    /**
     * Kept so that every engine built by getNewSlcEngine, including those added later through
     * addSlcEngine, gets the same definition as the global engine.
     */
    private String         engineConfig;

    /**
     * Null until startService assigns it; all schedule, group and message-list calls rely on it.
     */
    protected DBSccSlcManager    manager;
    
    /**
     * Twenty seconds in milliseconds (20 × 1000 = 20000); only getDefaultNodePollRate reads it.
     */
    private long           defaultNodePollRate                  = 20L * 1000L;

    /**
     * Keyed by visibility group name, with the global engine under
     * SlcConstants.GLOBAL_VISIBILITY_GROUP. addSlcEngine, getSlcEngines and isSimpleSlcInDB lock
     * on the map object itself when they touch it.
     */
    private Map<String, SccSlcEngine> slcEngineMap = new HashMap<String, SccSlcEngine>(); 
    /*
     * JMX Interfaces
     */
    public List getDefaultJeopardyMessages(String dummy) throws SlcException {
        // The argument is ignored; the list comes straight from the manager.
        return manager.getDefaultJeopardyMessages();
    }

    public List getDefaultFireOnceMessages(String dummy) throws SlcException {
        // The argument is ignored, as in getDefaultJeopardyMessages.
        return manager.getDefaultFireOnceMessages();
    }

    /*
     * Lifecycle Management Methods
     */

    @Override
    protected void startService(String serviceDef) throws Exception {
        System.out.println("Starting SLC Service...");

        // configDirRoot is set only by initService, so this guard enforces the init-before-start
        // order.
        if (configDirRoot == null) {
            throw new IllegalStateException("Configuration Directory (configDirRoot) has not been set");
        }
        
        // Must be stored before getNewSlcEngine, which passes engineConfig to the engine
        // constructor.
        engineConfig = serviceDef;    
        // The global engine is built and put into the map before the manager exists, so the
        // manager gets a map that already holds it.
        SccSlcEngine engine = getNewSlcEngine(SlcConstants.GLOBAL_VISIBILITY_GROUP);
        slcEngineMap.put(SlcConstants.GLOBAL_VISIBILITY_GROUP, engine);
        // The validator is bound to the global engine only.
        SlcOperationValidator operationValidator = new SccContextOperationValidator(engine);
        manager = new DBSccSlcManager(slcEngineMap, operationValidator, configDirRoot);
        super.startService(serviceDef);
        if (logger.isDebug()) logger.debug("(PM)SLC service starting.");

        // A missing or blank serviceId or serviceType throws here, before anything is loaded from
        // the manager.
        initFromXml(serviceDef);
        
        // Groups load last, after schedules and message lists; a group lists schedule IDs that are
        // later looked up in the manager, as printSlcDebugInfo does.
        manager.loadSchedules();
        manager.loadMessageLists();
        manager.loadMessageListDefaults();
        manager.loadGroups();
        
        // Only the global engine is registered with the calendar component here, while
        // stopBasicService unregisters every engine in the map.
        setupCalendarScheduleLink(engine);
    }
    
    /**
     * Creates and initializes an engine, then wires notifications both ways: the engine's
     * broadcaster feeds a new SccSlcNotificationListener and the rule service, and the rule
     * service feeds the engine. Each call adds its own listeners, so every engine is wired
     * separately.
     */
    private SccSlcEngine getNewSlcEngine(String visibilityGroup) throws SlcException {
        SccSlcEngine engine = new SccSlcEngine(engineConfig, configDirRoot, visibilityGroup);
        engine.initialize();
        NotificationBroadcaster broadcaster = engine.getBroadcaster();
        new SccSlcNotificationListener().addToBroadcaster(broadcaster);
        broadcaster.addNotificationListener(SCCAgentContext.getRuleService(), null, null);
        SCCAgentContext.getRuleService().addNotificationListener(engine, null, null);        
        return engine;        
    }
    
    /**
     * Builds an engine for a visibility group and stores it, replacing any engine already stored
     * under that name. The new engine is seeded with every schedule and every message list the
     * manager knows, one by one by name. The copy is skipped only when dvgName is the very
     * GLOBAL_VISIBILITY_GROUP constant object, because the test compares references.
     */
    public SccSlcEngine addSlcEngine(String dvgName) throws SlcException {
        SccSlcEngine slcEngine = getNewSlcEngine(dvgName);
        // The lock is held while the engine is seeded, so getSlcEngines cannot snapshot the map
        // between the put and the copying.
        synchronized(slcEngineMap) {
            slcEngineMap.put(dvgName, slcEngine);
            if (dvgName != SlcConstants.GLOBAL_VISIBILITY_GROUP) {
                List<String> scheduleNames = manager.getSlcScheduleNames();
                for (String scheduleName : scheduleNames) {
                    SlcSchedule sched = manager.getSlcSchedule(scheduleName);
                    slcEngine.addSlcSchedule(sched);
                }
                List<String> messageListNames = manager.getMessageListNames();
                for (String messageListName : messageListNames) {
                    MessageList messageList = manager.getMessageList(messageListName);
                    slcEngine.addMessageList(messageList);
                }
            }
        }
        return slcEngine;
    }

    /**
     * The base service stops first; then each engine from a snapshot of the map is unregistered
     * from the calendar component.
     */
    @Override
    public void stopBasicService() {
        super.stopBasicService();
        List<SccSlcEngine> slcEngines = getSlcEngines();
        for (SccSlcEngine engine: slcEngines) {
        	removeCalendarScheduleLink(engine);
        }
    }
    
    /**
     * Copies the map's values while holding the lock, so callers can iterate the list without the
     * lock and without clashing with addSlcEngine.
     */
    private List<SccSlcEngine> getSlcEngines() {
    	List<SccSlcEngine> slcEngines = new ArrayList<SccSlcEngine>();
    	synchronized(slcEngineMap) {
    		slcEngines.addAll(slcEngineMap.values());
    	}
    	return slcEngines;
    }
    
    /**
     * Registers the engine as a client of the calendar component manager. A null component manager
     * is skipped quietly, and any Throwable is only logged as a warning, so startService carries
     * on without the link.
     */
    private void setupCalendarScheduleLink(CalendarManagerClient cmc) {
		try {
			DBCalendarComponentMgr calMgr = SCCAgentContext.getCalendarService()
					.getCalendarComponentMgr();
			if (calMgr != null) {
				calMgr.addCalendarManagerClient(cmc);
			}
		} catch (Throwable t) {
			logger.warn("SlcService.setupCalendarScheduleLink()."
					+ " Unable to register with Calendar Service for Calendar-Schedule link."
					+ " Msg : " + t.getMessage());
		}
	}
    
    /**
     * Mirror of setupCalendarScheduleLink: a null component manager is skipped and any Throwable
     * is logged, so shutdown continues.
     */
    private void removeCalendarScheduleLink(CalendarManagerClient cmc) {
		try {
			DBCalendarComponentMgr calMgr = SCCAgentContext.getCalendarService()
					.getCalendarComponentMgr();
			if (calMgr != null) {
				calMgr.removeCalendarManagerClient(cmc);
			}
		} catch (Throwable t) {
			logger.warn("SlcService.removeCalendarScheduleLinkUnable()-"
					+ " to un-register from Calendar Service."
					+ " Msg : " + t.getMessage());
		}
	}

    /**
     * Parses the service XML and requires /service/serviceId and /service/serviceType to be
     * present and not blank. For example, a serviceId of "  " trims to length 0 and throws.
     * SlcExceptions raised inside are rethrown unchanged; any other failure, such as unparsable
     * XML, is wrapped in a new SlcException that carries the XML.
     */
    private void initFromXml(String xml) throws SlcException {

        // Assigned before parsing, so the field keeps the input even when one of the checks below
        // throws.
        configXML = xml;
        Document configuration;

        try {
            // A null document is treated as an error of its own, separate from a parse exception.
            configuration = XMLUtil.getDocument(xml);
            if (configuration == null) {
                throw new SlcException(new EngineMessage("CSLC093E"));
            }
            CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
            this.serviceId = xpathHelper.getStringVal("/service/serviceId");

            if (serviceId == null) {
                throw new SlcException(new EngineMessage("CSLC094E"));
            }

            if (serviceId.trim().length() == 0) {
                throw new SlcException(new EngineMessage("CSLC003E", "/service/serviceId", xml));
            }

            this.serviceType = xpathHelper.getStringVal("/service/serviceType");

            if (serviceType == null) {
                throw new SlcException(new EngineMessage("CSLC001E", "/service/serviceType", xml));
            }

            if (serviceType.trim().length() == 0) {
                throw new SlcException(new EngineMessage("CSLC003E", "/service/serviceType", xml));
            }

        } catch (SlcException ex) {
            throw ex;
        } catch (Exception ex) {
            // Unable to process the PM/SLC Config XML
            throw new SlcException(new EngineMessage("CSLC141E", xml), ex);
        }
    }
    
    @Override
    public void initService(String configDir, String configFilePath) throws Exception {
        // The base class is initialised before the directory fields are recorded and the service
        // is published.
        super.initService(configDir, configFilePath);
        configDirRoot = configDir;
        fullPathToConfigFile = configFilePath;
        
        // Publishes this instance through SCCAgentContext before it has started, so other
        // components can find it early.
        SCCAgentContext.setSlcService(this);
    }

    public long getDefaultNodePollRate() {
        return defaultNodePollRate;
    }

    public String getName() {
        // Until initFromXml has set serviceId, the fixed name "SlcService" is returned.
        return serviceId == null ? "SlcService" : serviceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    // Schedule calls

    public String createSLASchedule(String scheduleDefXml) throws SlcException {
        // Creation delegates directly, with no role or access check, unlike update and delete.
        return manager.createSlcSchedule(scheduleDefXml);
    }

    /**
     * Updates a schedule after these checks, in order: the caller's role, visibility of the
     * current definition and calendar access. If the schedule belongs to any group, role and
     * visibility rules apply, and every simple workflow group gets milestone values from the new
     * XML. Any failure inside the try becomes an SlcException wrapped in CUTL017E. The schedule
     * itself is stored only after the whole block succeeds.
     */
    public void updateSLASchedule(String scheduleDefXml) throws SlcException {
    	try {
            Document schedDefDoc = XMLUtil.getDocument(scheduleDefXml);
            CachedXPathHelper xpathHelper = new CachedXPathHelper(schedDefDoc);
            String scheduleId = xpathHelper.getStringVal("/*/id");
            if (scheduleId == null) {
                EngineMessage msg = new EngineMessage("CSLC251E", scheduleDefXml);                	        		 
                throw new SlcException(msg); 
            }
            
            // Also throws when no schedule with this id exists, which guarantees lookupSchedule
            // below returns non-null.
            checkUserRoleInSchedule(getLoginID(), scheduleId, "CSLC238E");
            
            // getSLASchedule returns null when access control hides the definition, so checkAccess
            // rejects both hidden and missing schedules.
            String oldDef = getSLASchedule(scheduleId);
            checkAccess(scheduleId, oldDef);

            checkCalendarAccess(scheduleId);
	        
	        SlcSchedule schedule = manager.lookupSchedule(scheduleId);
	        // The role and visibility rules below apply only to schedules that some group already
	        // uses.
	        if(schedule.getGroups().size() > 0) {
	        	// When the new definition is private, every current role must still be listed:
	        	// current [A, B] with new [A] throws because B is missing. A schedule that is
	        	// currently public can't be made private while grouped.
	        	if (AccessControl.isPrivate(scheduleDefXml)) { 
					List<String> updatedRoles = AccessControl.getRoles(scheduleDefXml);
					List<String> currentRoles = ((RoleEnabled)schedule).getRoles();				
					for (String role : currentRoles) {
						if (!updatedRoles.contains(role)) {
							throw new SlcException(new EngineMessage("CUTL018E"));
						}
					}
					if (schedule.isPublic()) {
						throw new RuleException(new EngineMessage("CUTL016E"));
					}
				}
	        	// Iterates over an array copy of the groups, not the live collection.
	        	Object[] groups = schedule.getGroups().toArray();
	        	for(int i=0; i<groups.length; i++) {
	        		Object slc = groups[i];
	        		// Only workflow groups flagged as simple take their milestones from the
	        		// schedule; other groups are left unchanged.
	        		if(slc instanceof WorkflowSlcGroup && ((WorkflowSlcGroup) slc).isSimpleSlc()) {
		        		// Both calendar-schedule and duration-schedule paths are read; only those
		        		// under the schedule XML's actual root element can match.
		        		String nsrS = xpathHelper.getStringVal("/calendarSchedule/nsr/start");
		        		String nsrE = xpathHelper.getStringVal("/calendarSchedule/nsr/end");
		        		String nerD = xpathHelper.getStringVal("/calendarSchedule/ner/day");
		        		String nerS = xpathHelper.getStringVal("/calendarSchedule/ner/start");
		        		String nerE = xpathHelper.getStringVal("/calendarSchedule/ner/end");
		        		String dMin = xpathHelper.getStringVal("/durationSchedule/dMin");
		        		String dMax = xpathHelper.getStringVal("/durationSchedule/dMax");
		        		((WorkflowSlcGroup) slc).updateSimpleSlcMilestone(schedule, nsrS, nsrE, nerS, nerE, dMin, dMax);
		            	//update the stored group definition xml
		            	updateSLAWFGroup(((WorkflowSlcGroup)slc).getGroupDef());
	        		}
	        	}
	        }
    	} catch (Exception ex) {
            // The cause's message is carried into the wrapper, and the cause itself is chained.
            EngineMessage msg = new EngineMessage("CUTL017E", ex.getMessage());
            throw new SlcException(msg, ex);
        }
    	// Outside the try, so an SlcException from storing the schedule reaches the caller without
    	// the CUTL017E wrapper.
    	manager.updateSlcSchedule(scheduleDefXml);
    }

    private void checkCalendarAccess(String scheduleID) throws SlcException {
        manager.checkCalendarAccess(scheduleID);
    }

	/**
	 * Only checks for null: callers pass the result of a getter that returns null for both unknown
	 * and hidden definitions.
	 */
	private void checkAccess(String defnId, String defn) throws SlcException {
        if (defn == null) {
            throw new SlcException(new EngineMessage("CCTR121E", defnId));
        }
    }

    public void deleteSLASchedule(String scheduleId) throws SlcException {
        // Defaults anySchedule to false.
        deleteSLASchedule(scheduleId,false);
    }

    /**
     * Same guard sequence as updateSLASchedule: role check (which throws for an unknown id), then
     * visibility, then removal. anySchedule is passed through to the manager.
     */
    public void deleteSLASchedule(String scheduleId, boolean anySchedule) throws SlcException {        
        checkUserRoleInSchedule(getLoginID(), scheduleId, "CSLC239E");
        
        String aDef = getSLASchedule(scheduleId);
        checkAccess(scheduleId, aDef);
        
        manager.removeSlcSchedule(scheduleId, anySchedule);
    }

    // Group calls

    public String createSLAGroup(String groupDefXml) throws SlcException {
        // Group operations delegate directly, without the role and visibility checks used for
        // schedules and message lists.
        return manager.createAndRegisterSlcGroup(groupDefXml);
    }
    
    public void updateSLAGroup(String groupDefXml) throws SlcException {
        manager.updateSlcGroup(groupDefXml, true);
    }

    public void deleteSLAGroup(String groupId) throws SlcException {
        // The single-argument group overloads in this file all target the global visibility group.
        deleteSLAGroup(groupId, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }
    
    public void deleteSLAGroup(String groupId,String dvgName) throws SlcException {   
        manager.removeSlcGroup(groupId,dvgName);
    }

    // Schedule queries
    public List getSLAScheduleNames(String dummy) throws SlcException {

        // Names are taken from definitions already filtered by isAllowed, so hidden schedules
        // contribute no name; the argument is unused.
        List<String> okToSeeSlaSchedulesDefns = getSLASchedules(dummy);

        // provided user can access schedules, get their names
        List<String> okToSeeSlaScheduleNames = new ArrayList<String>();
        for (String scheduleDef : okToSeeSlaSchedulesDefns) {
            // The name listed is the content of each definition's id element.
            String name = XMLUtil.extractElement("id", scheduleDef);
            okToSeeSlaScheduleNames.add(name);
        }
        return okToSeeSlaScheduleNames;
    }

    /**
     * Returns only the schedule definitions that access control allows; the argument is unused.
     */
    public List getSLASchedules(String dummy) throws SlcException {

        List<String> scheduleDefns = manager.getSlcScheduleDefns();

        List<String> permittedDefns = new ArrayList<String>();

        for (String defn : scheduleDefns) {
            if (isAllowed(defn)) {
                permittedDefns.add(defn);
            }
        }

        return permittedDefns;
    }

    // Group queries
    
    public List getSLAGroupNames(String dummy) throws SlcException {
        return getSLAGroupNames(dummy, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }
    
    public List<String> getSLAGroupNames(String dummy, String dvgName) throws SlcException {
        return manager.getSlcGroupNames(dvgName);
    }

    // Group queries- Wild card
    
    public List getSLAWCGroupNames(String dummy) throws SlcException {
        return getSLAWCGroupNames(dummy, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }
    
    public List<String> getSLAWCGroupNames(String dummy,String dvgName) throws SlcException {
        return manager.getSlcGroupNames(SlcType.WILDCARD,dvgName);
    }

    // Group queries- Workflow
    
    public List getSLAWFGroupNames(String dummy) throws SlcException {
        return getSLAWFGroupNames(dummy, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }
    
    public List<String> getSLAWFGroupNames(String dummy,String dvgName) throws SlcException {
        return manager.getSlcGroupNames(SlcType.WORKFLOW,dvgName);
    }

    public List getSLAGroups(String dummy) throws SlcException {
        // Note the argument order (dvgName, dummy), the reverse of the getSLAGroupNames overloads.
        return getSLAGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP, dummy);
    }
    
    public List<String> getSLAGroups(String dvgName, String dummy) throws SlcException {		
	List<String> result = manager.getSlcGroupDefns(dvgName);
	return result;
    }

    public String getSLASchedule(String scheduleId) throws SlcException {
        String slaSchedule = manager.getSlcScheduleDefn(scheduleId);
        // Returns null rather than throwing when access control hides the definition.
        return isAllowed(slaSchedule) ? slaSchedule : null;
    }

    /**
     * With no access control MBean registered, every definition is allowed.
     */
    private boolean isAllowed(String xmlDefn) {
        AccessControlMBean accessControl = SCCAgentContext.getAccessControlMBean();
        return accessControl != null ? accessControl.isAllowed(xmlDefn) : true;
    }

    public String getSLAGroup(String groupId) throws SlcException {
        return getSLAGroup(groupId, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }
    
    public String getSLAGroup(String groupId, String dvgName) throws SlcException {
        // Group lookups apply no isAllowed filtering.
        return manager.getSlcGroupDefn(groupId, dvgName);
    }
    
	public String createSLAWCGroup(String groupDefXml) throws SlcException {		
		return manager.createAndRegisterSlcWcGroup(groupDefXml);
	}
	
	public void updateSLAWCGroup(String groupDefXml) throws SlcException {
		manager.updateSlcWcGroup(groupDefXml, true);
	}

	public void deleteSLAWCGroup(String groupId) throws SlcException {
        deleteSLAWCGroup(groupId, SlcConstants.GLOBAL_VISIBILITY_GROUP);
	}
	
	public void deleteSLAWCGroup(String groupId, String dvgName) throws SlcException {
		manager.removeSlcWcGroup(groupId,dvgName);		
	}

	public List<String> getSLAWCGroups(String dummy) throws SlcException {
		// Same (dvgName, dummy) order as getSLAGroups.
		return getSLAWCGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP, dummy);
	}
	
	
	public List<String> getSLAWCGroups(String dvgName, String dummy) throws SlcException {
		List<String> result = manager.getSlcWcGroupDefns(dvgName);
		return result;
	}
	
	public void moveUp(String groupId) throws SlcException {
		// Each move overload without dvgName uses the global visibility group; newPos and numTimes
		// are passed through unchanged.
		moveUp(groupId, SlcConstants.GLOBAL_VISIBILITY_GROUP);
	}
	
	public void moveUp(String groupId, String dvgName) throws SlcException {
		manager.moveUp(groupId, dvgName);
	}
	
	public void moveUp(String groupId, int newPos, int numTimes) throws SlcException {
		moveUp(groupId, newPos, numTimes, SlcConstants.GLOBAL_VISIBILITY_GROUP);
	}	
	
	public void moveUp(String groupId, int newPos, int numTimes, String dvgName) throws SlcException {
		manager.moveUp(groupId, newPos, numTimes, dvgName);
	}
	
	public void moveToTop(String groupId, String dvgName) throws SlcException {
		manager.moveToTop(groupId,dvgName);
	}
	
	public void moveToTop(String groupId) throws SlcException {
		manager.moveToTop(groupId, SlcConstants.GLOBAL_VISIBILITY_GROUP);
	}
	
	public void moveDown(String groupId) throws SlcException {
		moveDown(groupId, SlcConstants.GLOBAL_VISIBILITY_GROUP);
	}
	
	public void moveDown(String groupId, String dvgName) throws SlcException {
		manager.moveDown(groupId, dvgName);
	}	
	
	public void moveDown(String groupId, int newPos, int numTimes) throws SlcException {
		moveDown(groupId, newPos, numTimes, SlcConstants.GLOBAL_VISIBILITY_GROUP);
	}
	
	public void moveDown(String groupId, int newPos, int numTimes, String dvgName) throws SlcException {
		manager.moveDown(groupId, newPos, numTimes, dvgName);
	}
	

    public String printSlaMonitorTable(String type, String module) {
        // Both arguments are passed through unchanged; logSlcMonitorTable calls the same manager
        // method with nulls.
        return manager.printSlcMonitorTable(type, module);
    }

    public String printSlaTable() {
        return manager.printSlcTable();
    }
    
    /**
     * Separator between report sections: three line separators in a row.
     */
    private static final String lineSep = Constants.LINE_SEP;
    private static final String groupSep = lineSep + lineSep + lineSep;

    /**
     * Builds a plain-text report for one SLC and returns it escaped inside HTML PRE tags. Sections
     * come in this order: header, group definition, schedules, calendars, SLC events, rules,
     * actions, email settings, then events per process ID. The schedule-to-action sections appear
     * only when some engine holds the group. The same HTML is also written to SLCDebugReport.html
     * in the log directory.
     */
    public String printSlcDebugInfo(String slcID, Date startRange, Date endRange, ProcessID[] processIDs) {

        StringBuilder resultSB = new StringBuilder();
        List<String> notifications = new ArrayList<String>();
        Set<String> ruleIDs = new HashSet<String>();
        // Upper bound on the SLC events fetched for the event report section.
        int maxActivities = 5000;

        // A null start defaults to midnight of the current day in the JVM's default time zone: a
        // call at 14:30 with nulls covers 00:00:00.000 up to 14:30.
        if (startRange == null) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY,0);
            cal.set(Calendar.MINUTE,0);
            cal.set(Calendar.SECOND,0);
            cal.set(Calendar.MILLISECOND,0);
            startRange = cal.getTime();
        }

        // A null end defaults to the moment of the call.
        if (endRange == null) {
            endRange = new Date();
        }

        resultSB.append("SLC Debug Utility Version 1.0").append(lineSep);
        resultSB.append("=============================").append(lineSep);
        resultSB.append("Date/Time: " + new Date()).append(lineSep);
        resultSB.append("SLC ID: ").append(slcID).append(lineSep);
        resultSB.append("Start Range: ").append(startRange).append(lineSep);
        resultSB.append("End Range: ").append(endRange).append(lineSep);

        if (processIDs != null) {
            for(ProcessID processID : processIDs) {
                resultSB.append("Process ID: ").append(processID).append(lineSep);
            }
        }

        resultSB.append(groupSep);

        resultSB.append(slcID).append(":").append(lineSep);

        SlcGroup slcGroup = null;
        // Searches a snapshot of the engines and stops at the first one holding the group; the
        // HashMap gives no fixed order, so if several engines hold this id, any one may be picked.
        List<SccSlcEngine> slcEngineList = getSlcEngines();
        for (SccSlcEngine slcEngine : slcEngineList) {
	        slcGroup = slcEngine.getSlcGroup(slcID);
	        if(slcGroup != null)
	        	break;
        }

        // If no engine holds the group, this call fails and the catch writes an error line
        // instead; the null check below then skips the sections that need the group.
        try {
            String slcGroupDef = slcGroup.getGroupDef();
            resultSB.append(slcGroupDef);
        } catch (Exception e) {
            resultSB.append("Error obtaining definition: ").append(e.getMessage());
        }                

        resultSB.append(groupSep);

        if (slcGroup != null) {
            resultSB.append("Schedules:").append(lineSep);

            List<String> scheduleIDs = slcGroup.getSchedules();

            // A set, so a calendar shared by several schedules is reported only once.
            Set<String> calendarIDs = new HashSet<String>();
            for(String scheduleID : scheduleIDs) {
                SlcSchedule schedule = manager.lookupSchedule(scheduleID);
                resultSB.append(lineSep);
                resultSB.append(schedule.getName()).append(":").append(lineSep);
                try {
                    String xmlDefinition = schedule.getXmlDefinition();
                    // The calendar id comes from the schedule's own XML definition; schedules
                    // without calendarId add nothing.
                    String calendarID = XMLUtil.extractElement("calendarId",xmlDefinition);
                    if (calendarID != null) {
                        calendarIDs.add(calendarID);
                    }
                    resultSB.append(xmlDefinition).append(lineSep);
                } catch (Exception e) {
                    resultSB.append("Error obtaining definition: ").append(e.getMessage());
                }                
            }

            resultSB.append(groupSep);

            // The Calendars section appears only when at least one schedule named a calendar.
            if (calendarIDs.size() > 0) {
                CalendarServiceMBean calendarService = SCCAgentContext.getCalendarService();
                resultSB.append("Calendars:").append(lineSep).append(lineSep);
                for(String calendarID : calendarIDs) {
                    resultSB.append(lineSep);
                    resultSB.append(calendarID).append(":").append(lineSep);
                    try {
                        String xmlDefinition = calendarService.getCalDefXml(calendarID);
                        resultSB.append(xmlDefinition).append(lineSep);
                    } catch (Exception e) {
                        resultSB.append("Error obtaining definition: ").append(e.getMessage());
                    }                
                }
                resultSB.append(groupSep);
            }

            resultSB.append("SLC Event Report:").append(lineSep);
            resultSB.append(lineSep);
            try {
                SCCNotificationDAO sccNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
                notifications = sccNotificationDAO.retrieveSlcEvents(slcID, startRange, endRange, maxActivities);
                int eventCount = 0;
                notifications.size();
                // Walks the list from last to first, so events print in reverse order of
                // retrieval, while eventCount numbers them upward: with three events, element 2
                // prints as Event # 1.
                for (int i = notifications.size() - 1; i >= 0; i--) {
                    // Besides formatting, getNotificationInfo adds the event's rule ids to
                    // ruleIDs, which feeds the Rules section below.
                    resultSB.append(getNotificationInfo(notifications.get(i), ++eventCount, ruleIDs, sccNotificationDAO));
                }
            } catch (Exception sqle) {
                resultSB.append("Error obtaining SLC events: ").append(sqle.getMessage());
            }
            resultSB.append(groupSep);

            // Rule ids collected from the events are resolved to rule definitions; each rule's
            // actionId goes into a set, so shared actions are listed once.
            if (ruleIDs.size() > 0) {
                RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
                Set<String> actionIDs = new HashSet<String>();
                resultSB.append("Rules:").append(lineSep);
                for (String ruleID : ruleIDs) {
                    resultSB.append(lineSep);
                    String xml = ruleService.getRuleDefByRuleId(ruleID);
                    String actionID = XMLUtil.extractElement("actionId",xml);
                    if (actionID != null && actionID.length() > 0) {
                        actionIDs.add(actionID);
                    }                    
                    resultSB.append(XMLUtil.extractElement("id",xml)).append(":").append(lineSep);
                    resultSB.append(xml).append(lineSep);
                }
                resultSB.append(groupSep);
                
                if (actionIDs.size() > 0) {
                    resultSB.append("Actions:").append(lineSep);
                    for(String actionID : actionIDs) {
                        resultSB.append(lineSep);
                        String xml = ruleService.getAction(actionID);
                        resultSB.append(XMLUtil.extractElement("id",xml)).append(":").append(lineSep);
                        resultSB.append(xml).append(lineSep);
                    }
                    resultSB.append(groupSep);                
                }
            }

        }

        // Printed whether or not the group was found.
        resultSB.append("Engine Email System Settings:").append(lineSep).append(lineSep);

        EMailServiceMBean emailService = SCCAgentContext.getEmailService();
        resultSB.append("SMTP Host Name: ").append(emailService.getSMTPHostName()).append(lineSep);
        resultSB.append("SMTP Host Port: ").append(emailService.getSMTPHostPort()).append(lineSep);

        resultSB.append(groupSep);

        // Process events use the same range, formatted in UTC with two spaces between date and
        // time: new Date(0) becomes "1970/01/01  00:00:00.000". Rule ids found here are still
        // added to ruleIDs, but the Rules section has already been written by this point.
        if (processIDs != null) {
            for(ProcessID processID : processIDs) {
                resultSB.append("Events Related to Process ID: ").append(processID).append(lineSep);
                resultSB.append(lineSep);
                int eventCount = 0;
                try {
                    SCCNotificationDAO sccNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    notifications = sccNotificationDAO.getStats(processID.getServerID(),
                                                 processID.getProcessName(),
                                                 processID.getProcessNumber(),
                                                 dateFormat.format(startRange),
                                                 dateFormat.format(endRange));

                    for (String xml : notifications) {
                        eventCount++;
                        resultSB.append(getNotificationInfo(xml, eventCount, ruleIDs, sccNotificationDAO));
                    }
                    resultSB.append(lineSep);
                } catch (Exception sqle) {
                    resultSB.append("Error obtaining Process events: ").append(sqle.getMessage());
                }            
                resultSB.append(lineSep);
            }
        }
        
        // Entity characters are escaped first, so the XML fragments show as text inside the PRE
        // block.
        String finalHtml = ("<HTML><PRE>" + XMLUtil.replaceEntityChars(resultSB.toString()) + "</PRE></HTML>");
    	try {
			// The report goes to a "log" directory beside the configuration root. Any Throwable
			// while writing is only logged, and the HTML is returned either way.
			String logDir = ConfigMgr.getInstance().getConfigDirRoot() + File.separator
				+ ".." + File.separator + "log";
			if (logDir != null) {		
				File file = new File(logDir + File.separator + "SLCDebugReport.html");
				FileUtil.writeToFile(file, finalHtml);    			
			}
		} catch (Throwable e) {
			logger.warn(e);
		}
		
        return finalHtml;
    }
    
	/**
	 * Formats one notification as labelled lines and collects its rule ids into the caller's set.
	 * The ruleId element may hold several ids split by "|": "r1| r2||" adds "r1" and "r2",
	 * trimmed, and skips the empty parts. If a source event id is present, the triggering event's
	 * XML is fetched through the DAO. Exceptions propagate to the caller, whose catch ends that
	 * section.
	 */
	protected String getNotificationInfo(String xml, int eventCount, Set<String> ruleIDs, SCCNotificationDAO sccNotificationDAO) throws Exception {
    	StringBuilder resultSB = new StringBuilder();
    	
		String ruleID = XMLUtil.extractElement("ruleId", xml);
		if (ruleID != null && ruleID.length() > 0) {
			// The bar is escaped because split takes a regular expression, where a bare "|" means
			// alternation.
			String[] values = ruleID.split("\\|");
			for (int i=0; i < values.length; i++) {
				String value = values[i];
				if (value != null && value.trim().length() > 0) {
					ruleIDs.add(value.trim());
				}
			}
		}

		resultSB.append("Event # ").append(eventCount).append(lineSep);
		resultSB.append(getNotificationInfoValue(xml, "eventId", "Event ID"));
		resultSB.append(getNotificationInfoValue(xml, "dateTime", "Event Time"));
		// The actionsFlag element is shown under the label "Processed Time".
		resultSB.append(getNotificationInfoValue(xml, "actionsFlag", "Processed Time"));
		resultSB.append(getNotificationInfoValue(xml, "eventType", "Event Type"));
		resultSB.append(getNotificationInfoValue(xml, "recordId", "Record ID"));
		resultSB.append(getNotificationInfoValue(xml, "shortText", "Message"));
		resultSB.append(getNotificationInfoValue(xml, "slcInstanceId", "SLC Instance ID"));
		resultSB.append(getNotificationInfoValue(xml, "ruleId", "Rule Triggered"));
		resultSB.append(getNotificationInfoValue(xml, "alert", "Alert"));

		String slcSourceEventID = XMLUtil.extractElement("slcSourceEventId", xml);
		if (slcSourceEventID != null && slcSourceEventID.length() > 0) {						
			String triggerEventXml = sccNotificationDAO.retrieveEventXML(slcSourceEventID, null);
			resultSB.append("Triggering event: ").append(triggerEventXml).append(lineSep);
		}

		resultSB.append("Event XML: ").append(xml).append(lineSep).append(lineSep);
		
		return resultSB.toString();
    }
	
	/**
	 * Returns an empty string when attr is null or the element is missing or empty, so absent
	 * fields leave no line. An eventType value is parsed as an int and replaced by its description
	 * from EventList; a non-numeric value throws NumberFormatException. A dateTime or actionsFlag
	 * value v prints as "Event Time: v UTC" or "Processed Time: v UTC".
	 */
	protected String getNotificationInfoValue(String xml, String attr, String label) {
		StringBuilder resultSB = new StringBuilder("");

		String attrValue = (attr == null ? null : XMLUtil.extractElement(attr, xml));

		if (attrValue != null && attrValue.length() > 0) {
			if ("eventType".equals(attr)) {
				attrValue = EventList.getEventTypeDesc(Integer.parseInt(attrValue));
			} else if ("dateTime".equals(attr) || "actionsFlag".equals(attr)) {
				attrValue= attrValue + " UTC";
			}

			resultSB.append(label).append(": ").append(attrValue).append(lineSep);
		}

		return resultSB.toString();
	}

    /**
     * Runs the report for the SLC id "dur slc" from the epoch to now, with one fixed process ID.
     */
    public String testPrintSlcDebugInfo() {
        ProcessID processIDs[] = null;
        
        ProcessID processID = new ProcessID("NOTEPAD","284","testhost.example");


        String results = printSlcDebugInfo("dur slc", new Date(0), null, new ProcessID[]{processID});
        return results;
    }

	public void deleteAllSlcs(String password) throws SlcException
	{
		// The password is only passed through; the manager decides what it accepts.
		manager.deleteAllSlcs(password);
	}
	
	public List<String> getSlcGroupsAsXML(int type)
	{
		return manager.getSlcGroupsAsXML(type);
	}

	@Override
	public void updateSLAsForServerGroupUpdate(String serverGroup)
			throws SlcException {
		// The server-group and server update/delete hooks only delegate to the manager.
		manager.updateSLAsForServerGroupUpdate(serverGroup);
	}
	
	public void updateSLAsForServerDelete(String serverId)  throws SlcException {
		manager.updateSLAsForServerDelete(serverId);
	}
	
	public void updateSLAsForServerGroupDelete(String serverGroupID) throws SlcException {
		manager.updateSLAsForServerGroupDelete(serverGroupID);
	}
	
	/**
	 * Reads every .xml file under configDirRoot/slcs/schedules and creates a schedule from each
	 * one. A file's base name must equal the schedule name that comes back: "daily.xml" must yield
	 * "daily". Files rejected with IllegalArgumentException are skipped. A name mismatch throws
	 * CSLC010E, any other failure throws CSLC021E, and a missing directory throws CSLC023E.
	 * startService loads schedules through manager.loadSchedules instead.
	 */
	private void loadSchedules() throws SLAException
	{
		String filename = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP + "schedules";
		File rootFile = new File(filename);
		if(rootFile.isDirectory() == true) 
		{
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
			for(int i=0; i< files.length; i++) {
				try	{
					File configFile = files[i];
					StringBuffer sbufData = FileUtil.readFile(configFile);
					String schedXml = sbufData.toString();
					String scheduleName = manager.createSlcSchedule(schedXml);
					String fname = files[i].getName();
					if (!fname.substring(0, fname.lastIndexOf('.')).equals(scheduleName)) {
						// This SLAException is caught by the handler just below and wrapped again,
						// so the caller sees CSLC010E twice with the same directory path.
						throw new SLAException(new EngineMessage("CSLC010E", filename));
					}
				}
				catch(IllegalArgumentException e1) {
					// skip schedules rejected with IllegalArgumentException
				}
				catch(SLAException e2) {
					throw new SLAException(new EngineMessage("CSLC010E", filename), e2);
				}
				catch(Exception e3) {
					throw new SLAException(new EngineMessage("CSLC021E", filename), e3);
				}
			}
		}
		else
		{				
			throw new SLAException(new EngineMessage("CSLC023E", filename));
		}
	}
	
	/**
	 * Resolves the schedule first; an unknown id throws CSLC253E before any role is checked.
	 */
	private void checkUserRoleInSchedule(String userId, String scheduleId, String message) throws SlcException {
		SlcSchedule schedule = manager.lookupSchedule(scheduleId);
		if (schedule == null) {
			EngineMessage msg = new EngineMessage("CSLC253E", scheduleId);                	        		 
			throw new SlcException(msg);                	
		}
		checkUserRoleInSchedule(userId, schedule, message);			
    }
	
	/**
	 * Unrestricted users always pass. A restricted user passes only if the schedule supports roles
	 * and lists the user's role; a null role list counts as empty, which rejects every restricted
	 * user. The caller chooses the rejection message, and a failed role lookup becomes CSLC254E.
	 */
	private void checkUserRoleInSchedule(String userId, SlcSchedule schedule, String message) throws SlcException {

	   if (!isUserRestricted(userId)) {
	      return;
	   }

	   if (!(schedule instanceof RoleEnabled)) {                	   
	      EngineMessage msg = new EngineMessage("CSLC256E", schedule.getName());                	        		 
	      throw new SlcException(msg);                	      
	   }                

	   List roles = ((RoleEnabled)schedule).getRoles();
		
	   if (roles == null) {
	      roles = new ArrayList();
	   }

	   try {
	      // A null userId from getLoginID is passed on as is.
	      String userRole = SCCAgentContext.getAccessControlMBean().getRoleForUser(userId);
	
	      boolean validUser = roles.contains(userRole);
	
	      if (!validUser) {
	    	  throw new SlcException(new EngineMessage(message));
	      }
	   }
	   catch (AclException ex) {
	      EngineMessage msg = new EngineMessage("CSLC254E");  
		  throw new SlcException(msg, ex);
	   }		
	}
	
	/**
	 * For each schedule that holds the role, removes it and stores the regenerated XML through the
	 * manager. The log entry names "System" as the actor. A failure is logged for that schedule
	 * only, and the loop goes on with the next one.
	 */
	public void updateSlcSchedulesForRoleDeletion(String roleId) {
		List scheduleNames = manager.getSlcScheduleNames();
		Iterator nameIter = scheduleNames.iterator();
		while (nameIter.hasNext()) {
			String name = (String)nameIter.next();
			SlcSchedule schedule = manager.lookupSchedule(name);
			if ((schedule != null) && (schedule instanceof RoleEnabled)) {		
				try {
					RoleEnabled roleEnabled = (RoleEnabled)schedule;
					if (roleEnabled.maintainsRole(roleId)) {
						roleEnabled.removeRole(roleId);
						String newSchedXML = schedule.getXmlDefinition();
						manager.updateSlcSchedule(newSchedXML);
						logger.info(new EngineMessage("CSLC084I", name, "System"));								
					}
				}
				catch (SlcException ex) {
					logger.error("Unable to update schedule for role deletion: " + schedule.getName(), ex);
				}
			}
		}
	}
	
	
	/**
	 * If the restriction lookup throws AclException, the user is treated as restricted, so the
	 * role checks still run.
	 */
	private boolean isUserRestricted(String userId) {
		boolean isRestricted = false;
		try {
			isRestricted = SCCAgentContext.getAccessControlMBean().isUserRestricted(userId);
		}
		catch (AclException ex) {
			// treat the user as restricted
			isRestricted = true;
		}
		return isRestricted;
	}

  /**
   * Returns null when no context checker is registered or when asking it fails; the failure is
   * only logged.
   */
  private String getLoginID() {
        String userID = null;
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return userID;
    }
    
    public String createMessageList(String messageListDefXml) throws SlcException {
        return manager.createMessageList(messageListDefXml);
    }

	@Override
	public String createSLAWFGroup(String groupDefXml) throws SlcException {
		return manager.createAndRegisterSlcWfGroup(groupDefXml);
	}

	
	
	
	public void deleteAllMessageLists(String password) throws SlcException {
        manager.deleteAllMessageLists(password);
	}

	public void deleteMessageList(String messageListId) throws SlcException {
	        
		// Same guard sequence as deleteSLASchedule, using the message-list checks.
		checkUserRoleInMessageList(getLoginID(), messageListId, "CSLC237E");
		
		String aDef = getMessageList(messageListId);
		checkAccess(messageListId, aDef);
		
		manager.removeMessageList(messageListId);					
	}
	
	public void deleteSLAWFGroup(String groupId) throws SlcException {
        // The overloads of deleteSLAWFGroup default dvgName to the global group and anySLAWFGroup
        // to false.
        deleteSLAWFGroup(groupId, false);
	}
	
	public void deleteSLAWFGroup(String groupId, boolean anySLAWFGroup) throws SlcException {
		 deleteSLAWFGroup(groupId, SlcConstants.GLOBAL_VISIBILITY_GROUP, anySLAWFGroup);
	}

	
	public void deleteSLAWFGroup(String groupId,String dvgName) throws SlcException {
		deleteSLAWFGroup(groupId,dvgName, false);
	}
	
	public void deleteSLAWFGroup(String groupId, String dvgName, boolean anySLAWFGroup) throws SlcException {
		manager.removeSlcWfGroup(groupId, dvgName, anySLAWFGroup);
	}
	

	public String getMessageList(String messageListId) throws SlcException {
		String messageList = manager.getMessageListDefn(messageListId);
		// Like getSLASchedule: null both when the list is unknown and when access control hides
		// it.
		return isAllowed(messageList) ? messageList : null;		
	}
	

	/**
	 * Names come from the allowed definitions' id elements; the argument is unused.
	 */
	public List getMessageListNames(String dummy) throws SlcException {
		List<String> okToSeeMessageLists = getMessageLists(dummy);
		List<String> okToSeeMessageListNames = new ArrayList<String>();
		for (String messageListDefn : okToSeeMessageLists) {
			String name = XMLUtil.extractElement("id", messageListDefn);
			okToSeeMessageListNames.add(name);
		}
		return okToSeeMessageListNames;
	}

	
	public List getMessageLists(String dummy) throws SlcException {
		List<String> messageListDefns = manager.getMessageListDefns();
		List<String> permittedDefns = new ArrayList<String>();
		for (String defn : messageListDefns) {
			if (isAllowed(defn)) {
				permittedDefns.add(defn);
			}
		}

		return permittedDefns;		
	}	
	
	/**
	 * An unknown message list throws CSLC252E before any role check.
	 */
	private void checkUserRoleInMessageList(String userId, String MessageListId, String message) throws SlcException {
	
		MessageList messageList = manager.lookupMessageList(MessageListId);
		
		if(messageList == null) {
			EngineMessage msg = new EngineMessage("CSLC252E", MessageListId);                 	        		 
			throw new SlcException(msg);
		}
			
		checkUserRoleInMessageList(userId, messageList, message);		
	}	
	

	/**
	 * The same rules as checkUserRoleInSchedule, applied to a message list and using CSLC255E when
	 * the list does not support roles.
	 */
	private void checkUserRoleInMessageList(String userId, MessageList messageList, String message) throws SlcException {

		if (!isUserRestricted(userId)) {
			return;
		}
	
		if (!(messageList instanceof RoleEnabled)) {                	   
			EngineMessage msg = new EngineMessage("CSLC255E", messageList.getName());                	        		 
			throw new SlcException(msg);
		}                
	
		List roles = ((RoleEnabled)messageList).getRoles();
			
		if (roles == null) {
			roles = new ArrayList();
		}
	
		try {
			String userRole = SCCAgentContext.getAccessControlMBean().getRoleForUser(userId);
		
			boolean validUser = roles.contains(userRole);
		
			if (!validUser) {
				throw new SlcException(new EngineMessage(message));
			}
		}
		catch (AclException ex) {
			EngineMessage msg = new EngineMessage("CSLC254E");  
			throw new SlcException(msg, ex);
		}
	}
	

	/**
	 * Same per-item removal and logging as updateSlcSchedulesForRoleDeletion, for message lists.
	 */
	public void updateMessageListsForRoleDeletion(String roleId) {
		List messageListNames = manager.getMessageListNames();
		Iterator nameIter = messageListNames.iterator();
		
		while (nameIter.hasNext()) {			
			String name = (String)nameIter.next();
			MessageList messageList = manager.lookupMessageList(name);
			if ((messageList != null) && (messageList instanceof RoleEnabled)) {		
				try {
					RoleEnabled roleEnabled = (RoleEnabled)messageList;
					if (roleEnabled.maintainsRole(roleId)) {
						roleEnabled.removeRole(roleId);
						String newMsgListXML = messageList.getXmlDefinition();
						manager.updateMessageList(newMsgListXML);
						logger.info(new EngineMessage("CSLC224I", name, "System"));								
					}
				}
				catch (SlcException ex) {
					logger.error("Unable to update MessageList for role deletion: " + messageList.getName(), ex);
				}
			}
		}
	}


	public List getSLAWFGroups(String dummy) throws SlcException {
		return getSLAWFGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP, dummy);
	}
	
	
	public List<String> getSLAWFGroups(String dvgName, String dummy) throws SlcException {
		List<String> result = manager.getSlcWfGroupDefns(dvgName);
		return result;
	}	
	
	public String printMessageListTable() {
		return manager.printMessageListTable();
	}

	public void updateMessageList(String messageListDefXml) throws SlcException {
		try {
			Document msgListDefDoc = XMLUtil.getDocument(messageListDefXml);
	        CachedXPathHelper xpathHelper = new CachedXPathHelper(msgListDefDoc);
	        String id = xpathHelper.getStringVal("/*/id");
	        
	        if (id == null) {
	            EngineMessage msg = new EngineMessage("CSLC251E", messageListDefXml);                	        		 
	            throw new SlcException(msg); 
	        }
	        
	        String loginId = getLoginID();
	        checkUserRoleInMessageList(loginId, id, "CSLC236E");
			String oldMsgListDef = getMessageList(id);
			checkAccess(id, oldMsgListDef);
			
			// Applies only to message lists in use and only when the new definition is private.
			// Every current role must remain, and the previous definition must already be private,
			// otherwise RuleException is thrown.
			if (manager.isMessageListInUse(id) && AccessControl.isPrivate(messageListDefXml)) {
				List<String> updatedRoles = AccessControl.getRoles(messageListDefXml);
				List<String> currentRoles = manager.getMessageListRoles(id);				
				for (String role : currentRoles) {
					if (!updatedRoles.contains(role)) {
						throw new SlcException(new EngineMessage("CUTL018E"));
					}
				}
				if (!AccessControl.isPrivate(oldMsgListDef)) {
					throw new RuleException(new EngineMessage("CUTL016E"));
				}
			}
		}
	    catch (Exception ex) {
	        EngineMessage msg = new EngineMessage("CUTL017E", ex.getMessage());
	        throw new SlcException(msg, ex);
	    }			
		manager.updateMessageList(messageListDefXml);
	}
	
	public void updateSLAWFGroup(String groupDefXml) throws SlcException {
		manager.updateSlcWfGroup(groupDefXml, true);
	}
	
	
	
	public Properties getEventMatchProperties(Locale locale) throws SCCException {
		// Converts the locale's bundle to Properties through ResourceBundleUtil.
		ResourceBundle messageBundle = ResourceBundle
				.getBundle(SLC_PROPERTIES_BUNDLE_NAME, locale);
		if (messageBundle == null) {
			throw new SCCException(new EngineMessage("CSLC218E", SLC_PROPERTIES_BUNDLE_NAME));
		}
		return ResourceBundleUtil.toProperties(messageBundle);
	}
	public String printSlcCounts() {
		// Counts come from the engine the manager returns, not from a walk over slcEngineMap.
		return manager.getSlcEngine().printSlcCounts();
	}
	
	public List getReferencesToServerGroup(String serverGroupID){
		List ids = manager.getReferencesToServerGroup(serverGroupID);
		return ids;
	}

	public List getAllSlcGroupsReportData(boolean dvgRestricted, String[] dataVisibilityGroupIds) throws SlcException {
		return manager.getAllSlcGroupsReportData(dvgRestricted, dataVisibilityGroupIds);
	}

	public List<String> isServerExistsinSLAs(String serverName) throws SlcException {
		return manager.isServerExistsinSLAs(serverName);
	}

	/**
	 * Only the global engine is checked; engines for other visibility groups are not searched.
	 */
	public boolean isSimpleSlcInDB(String simpleSlcId) {
		SccSlcEngine engine;
		synchronized(slcEngineMap) {
			engine = slcEngineMap.get(SlcConstants.GLOBAL_VISIBILITY_GROUP);
		}
		return com.obbenor.scc.agent.services.ServiceUtil.isExistingSimpleSlc(engine, simpleSlcId);
	}

	public void logSlcMonitorTable() {
		try {
			// Null type and module are passed to the same manager method used by
			// printSlaMonitorTable.
			String monitors = manager.printSlcMonitorTable(null, null);
			
			// Writes SLCMonitorsTable.html to the same log directory as the debug report; any
			// Throwable is only logged.
			String logDir = ConfigMgr.getInstance().getConfigDirRoot() + File.separator
				+ ".." + File.separator + "log";
			if (logDir != null) {		
				File file = new File(logDir + File.separator + "SLCMonitorsTable.html");
				FileUtil.writeToFile(file, monitors);
			}			
		} catch (Throwable e) {
			logger.warn(e);
		}
	}
	
	/**
	 * Returns the trimmed node value, or null for a null node or a null value; DOM gives element
	 * nodes a null value, so only text-like or attribute nodes yield a string.
	 */
	protected String getString(Node node) {
        String value = null;
        if (node != null) {
            value = node.getNodeValue();
            if (value != null) {
                value = value.trim();
            }
        }
        return value;
    }

}

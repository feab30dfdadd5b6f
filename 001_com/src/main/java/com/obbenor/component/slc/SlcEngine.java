/*
 * Runs a service-level-check engine that holds registries of schedules, message lists, modules and
 * three kinds of groups. Standard groups live in a name map, while wildcard and workflow groups
 * live in ordered holders that carry a priority. The constructor parses the XML configuration.
 * initialize() then builds each configured module by reflection and creates the scheduler.
 * Incoming JMX notifications are filtered by run state, class and visibility group, then handed to
 * every module. Create, update and delete operations on schedules, groups and message lists run
 * under one writer-preference read/write lock, and group reordering makes every module re-sort its
 * sets.
 */
package com.obbenor.component.slc;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.jmx.EventBroadcaster;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.calendar.CalendarLocater;
import com.obbenor.component.common.time.calendar.CalendarManagerClient;
import com.obbenor.component.common.util.IgnoreCaseStringKeyHashMap;
import com.obbenor.component.slc.group.Groups;
import com.obbenor.component.slc.group.HtmlPrintable;
import com.obbenor.component.slc.group.PmWcGroups;
import com.obbenor.component.slc.group.PmWfGroups;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.group.StandardSlcGroup;
import com.obbenor.component.slc.group.WildcardSlcGroup;
import com.obbenor.component.slc.group.WorkflowSlcGroup;
import com.obbenor.component.slc.module.ConfigurableSlcModule;
import com.obbenor.component.slc.module.Module;
import com.obbenor.component.slc.module.SlcModuleConfiguration;
import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.SlcSchedule;
import com.obbenor.component.slc.schedule.SlcScheduler;
import com.obbenor.component.slc.schedule.SlcSchedulerIF;

import java.io.File;
import java.lang.reflect.Constructor;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.quartz.SchedulerException;

/**
 * The engine serves at the same time as calendar client, MBean, context for modules and groups,
 * JMX listener and JMX broadcaster. Modules receive it through their constructor as their
 * SlcContext.
 */
public class SlcEngine
    implements CalendarManagerClient, SlcEngineMBean, SlcContext, NotificationListener, NotificationBroadcaster
{
    /**
     * logger records errors and warnings. slcLogger is looked up by a fixed name and is used only
     * for debug tracing of group activation and ignored notifications.
     */
    private static final Logger logger = Logger.Factory.getLogger(SlcEngine.class);
    private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");

    protected String contextName;
    protected String visibilityGroup;
    /**
     * Volatile because handleNotification reads it on notification threads without taking any
     * lock, while initialize and shutdown write it.
     */
    protected volatile boolean isRunning;

    protected SlcEngineConfiguration engineConfig;
    protected String configDirRoot;
    /**
     * Null until initialize() has run, so shutdown() and getScheduler() depend on initialize
     * having been called.
     */
    protected SlcSchedulerIF scheduler;
    protected NotificationBroadcaster notificationBroadcaster;
    protected SlcObjectManager objectManager;
    protected XmlSlcComponentBuilder componentBuilder;
    protected NotificationBuilder notifBuilder;
    protected CalendarLocater calendarLocator;

    //key = Schedule name, value = Schedule object
    protected Map<String,SlcSchedule> schedMap;

    //key = MessageList name, value = MessageList object
    protected Map<String,MessageList> messageListMap;

    //key is module name, value is an Module instance; order is not important
    protected Map moduleMap;

    // Standard SLC groups; kept separate from the wildcard and workflow groups
    protected Map pmGroupMap;  //key = group name, value =group object
    /**
     * Wildcard and workflow groups are kept in holders that track an order, which getGroupOrder
     * and the move operations work on; standard groups have no order.
     */
    protected PmWcGroups pmWcGroups;
    protected PmWfGroups pmWfGroups;

    /**
     * Never null: the constructor installs a DummyRecoveryService, and nothing in this class
     * replaces it.
     */
    protected RecoveryService recoveryService;
    
    //CRUD Lock is a writer preferred lock; does not allow simultaneous read and write operation on non-mutable object
    protected WriterPreferenceReadWriteLock crudLock;

    /**
     * @param xmlConfig xml containing SLC Engine configuration (including modules)
     * @param configDirRoot the root of the configuration directory; components use this to access their data
     */
    public SlcEngine(String xmlConfig,  String configDirRoot, String contextName) throws SlcException
    {
        // Uses the global visibility group, which means handleNotification applies no visibility
        // filter to notifications.
        this(xmlConfig, configDirRoot, contextName, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    public SlcEngine(String xmlConfig,  String configDirRoot, String contextName, String visibilityGroup) throws SlcException
    {
        // Passes false, so this public path always builds the default object manager, builders and
        // group holders.
        this(xmlConfig, configDirRoot, contextName, visibilityGroup, false);
    }

    /**
     * @param ownComponents true when the subclass installs its own object manager, component and
     *        notification builders and group holders, so that none of the default ones is built
     */
    protected SlcEngine(String xmlConfig,  String configDirRoot, String contextName, String visibilityGroup,
            boolean ownComponents) throws SlcException
    {
        // These fields are set before the configuration is parsed, but a parse failure throws out
        // of the constructor, so the engine is never returned half-built.
        this.configDirRoot = configDirRoot;

        this.contextName = contextName;
        this.visibilityGroup = visibilityGroup;

        isRunning = false;

        // The XML string is parsed here. Any ComponentException or ParseException comes back
        // wrapped in SlcException.
        this.engineConfig = retrieveConfiguration(xmlConfig);
        notificationBroadcaster = new EventBroadcaster();
        crudLock = new WriterPreferenceReadWriteLock();
        // Each map is wrapped with Collections.synchronizedMap, so single get, put and remove
        // calls are atomic. Iterating over a view still needs a synchronized block on the map, as
        // updateCalendar and getGroupsUsingSchedule do.
        schedMap = Collections.synchronizedMap(new IgnoreCaseStringKeyHashMap());
        moduleMap = Collections.synchronizedMap(new IgnoreCaseStringKeyHashMap());
        messageListMap = Collections.synchronizedMap(new IgnoreCaseStringKeyHashMap());
        //Provide a dummy recovery service (instead of null); avoids null checks everywhere.
        recoveryService = new DummyRecoveryService();
        // With ownComponents true, objectManager, componentBuilder, notifBuilder, pmGroupMap,
        // pmWcGroups and pmWfGroups stay null. The subclass must set them before any group, lookup
        // or report method runs, because those methods dereference them.
        if (ownComponents) {
            return;
        }
        
        // objectManager is created first because both group holders below take it as a constructor
        // argument.
        objectManager = new SlcObjectManagerImpl(configDirRoot, visibilityGroup);
        componentBuilder = new XmlSlcComponentBuilder(this);
        notifBuilder = new PmNotificationBuilder();
        pmGroupMap = Collections.synchronizedMap(new IgnoreCaseStringKeyHashMap());
        pmWcGroups = new PmWcGroups(objectManager);
        pmWfGroups = new PmWfGroups(objectManager);
    }
    
    /**
     * @return the recovery beans that expired while the engine was down; none here, never null
     */
    protected List<SlcRecoveryBean> initialize() throws SlcException
    {
        // Modules are built in configuration-list order. If a module fails, the SlcException stops
        // the loop, and the modules already built stay registered while the engine stays not
        // running.
        initializeModules(this.engineConfig.getModules());
    	    	
    	//Initialize the scheduler
        initializeSchedulers();

        // Set last, so notifications that arrive before modules and scheduler exist are dropped by
        // handleNotification.
        isRunning = true;
        return new ArrayList<SlcRecoveryBean>();
    }

    public String getVisibilityGroup()
    {
        return visibilityGroup;
    }    

    /**
     * Precondition: initialize() must have run, otherwise scheduler is null here.
     */
    public void shutdown() throws SchedulerException
    {   
        // Cleared before the scheduler stops, so notifications that arrive during the stop are
        // already ignored.
        isRunning = false;
		scheduler.stopScheduler();
    }  
    
    public void putModule(Module module)
    {
        // Keyed by the module's own name. A second module with the same name replaces the first.
        moduleMap.put(module.getName(), module);
    }     

    protected void initializeModules(List moduleConfigurations)  throws SlcException
    {
    	//construct all the objects    	
    	Iterator classIter = moduleConfigurations.iterator();
    	while (classIter.hasNext()) 
    	{
    		SlcModuleConfiguration moduleConfig = (SlcModuleConfiguration)classIter.next();
    		
    		//create class and instantiate it
    	    ConfigurableSlcModule module = buildModule(moduleConfig);
    	    putModule(module);
    	}
    }


	private ConfigurableSlcModule buildModule(SlcModuleConfiguration moduleConfig) throws SlcException {
		try
		{
		    // The class named in the configuration must be loadable, must have a public
		    // constructor taking (SlcModuleConfiguration, SlcContext), and must produce a
		    // ConfigurableSlcModule. Class lookup, missing constructor, constructor failure and a
		    // failed cast all land in the catch below.
		    Class moduleClass = Class.forName(moduleConfig.getModuleClassName());
		    // set the Module object with a Constructor using module configuration data
            // and engine object as parameters
		    Constructor constructor = moduleClass.getConstructor(SlcModuleConfiguration.class, SlcContext.class);
		    ConfigurableSlcModule result =  (ConfigurableSlcModule)constructor.newInstance(moduleConfig, this);
		    
			return result;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Wrapped with the class name so a configuration error can be traced to the module
			// entry that caused it.
			throw new SlcException("Unable to construct module instance from classname: " + moduleConfig.getModuleClassName(), ex);
		}
	}

	private SlcEngineConfiguration retrieveConfiguration(String xmlConfig) throws SlcException
    {     
        // A new builder is made per call and is not kept.
        SlcEngineBuilder xmlHelper = new XmlSlcEngineBuilder();
        try 
        {
			return xmlHelper.buildSlcEngineConfig(xmlConfig);
		} 
        catch (ComponentException ex) 
        {
        	ex.printStackTrace();
			throw new SlcException("Unable to initialize SLC Engine with config: " + xmlConfig, ex);
		} 
        catch (ParseException ex) 
        {
        	ex.printStackTrace();
			throw new SlcException("Unable to initialize SLC Engine with config: " + xmlConfig, ex);
		}
    }
  
    
    private void initializeSchedulers()  throws SlcException
    {   
    	// The scheduler receives the engine as its context and the engine's visibility group.
    	scheduler = new SlcScheduler(this, this.visibilityGroup);
    }

    

    public RecoveryService getRecoveryService()
    {
        return this.recoveryService;
    }

    /**
     * Note, the crudLock provides Synchronization for crudEvent, and scheduling
     * @return the engine's writer preferred CRUD lock
     */
    public ReadWriteLock getCrudLock()
    {
        return this.crudLock;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Calendar access functionality
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////


    public void updateCalendar(String calendarName)
    {
        // Failures are logged and not thrown, so a calendar refresh never fails the caller. That
        // includes an SlcException from a schedule or an interrupted wait for the lock.
        try
        {
        	// The write lock keeps schedule, group and message-list CRUD out while the calendar
        	// schedules are refreshed.
        	crudLock.writeLock().acquire(); // Get Write Lock
            try
            {
            	// Iterating the values of a synchronized map requires holding the map's own lock.
            	// Without it, a concurrent addSlcSchedule could cause a
            	// ConcurrentModificationException.
            	synchronized (schedMap)
            	{
            	Iterator iter = schedMap.values().iterator();
                while (iter.hasNext()) 
                {
                    SlcSchedule sched = (SlcSchedule)iter.next();
                    //cast to calendar schedule. The actual update call is avoided if the sched is not 
                    //a calendar schedule.
                    if (sched instanceof CalendarSchedule) 
                    {
                    	CalendarSchedule csched = (CalendarSchedule)sched;
                    	// Matches with String.equals. Example: schedules A and B use calendar
                    	// "Holidays" and C uses "Weekend"; updateCalendar("Holidays") refreshes A
                    	// and B only.
                    	if (csched.getCalendarName().equals(calendarName)) 
                    	{
                    		csched.updateCalendar();
                    	}
                    }
                }
            	}
            } 
            finally
            {
            	crudLock.writeLock().release();
            }
        } 
        catch (SlcException ex)
        {
            logger.error(new ComponentMessage("CSLC131E"), ex);
        }
        catch (InterruptedException ex)
        {
            logger.error(new ComponentMessage("CSLC131E"), ex);        	
        }
    }
    


    /**
     * @see com.obbenor.component.common.time.calendar.CalendarManagerClient#whoIsCalendarUsedBy(java.lang.String)
     */
    public String whoIsCalendarUsedBy(String calendarName)
    {
    	// Reads without the CRUD lock or the map lock. It returns the first matching calendar
    	// schedule as "scheduleName:implementationClass", or null when no schedule uses the
    	// calendar. With several users, which one is reported depends on map iteration order.
    	Iterator iter = schedMap.values().iterator();
        while (iter.hasNext()) 
        {
            SlcSchedule sched = (SlcSchedule)iter.next();
            if (sched instanceof CalendarSchedule) 
            {
            	CalendarSchedule csched = (CalendarSchedule)sched;
            	if (csched.getCalendarName().equals(calendarName)) 
            	{
            		return csched.getName() + ":" + csched.getClass().getName();
            	}
            }
        }
    	return null;
    }

    // An exception is thrown instead of returning null when the calendar cannot be found
    public FiringCalendar lookupCalendar(String calendarName) throws SlcException
    {
    	// If no locator has been set, getCalendarLocator throws IllegalStateException, which is
    	// distinct from the SlcException below for an unknown calendar name.
    	FiringCalendar calendar = getCalendarLocator().getCalendar(calendarName);

        if (calendar == null)
        {
    		throw new SlcException("Unable to locate calendar with given name "  + calendarName);
    	} 

    	return calendar;
    }    

    //using setter /getter while initializing the engine
    public void setCalendarLocator(CalendarLocater calendarLocator) 
    {
		// Not locked; it is meant to be called while the engine is being set up, before schedules
		// need calendars.
		this.calendarLocator = calendarLocator;
	}

    public CalendarLocater getCalendarLocator() 
    {
		
        // Fails fast instead of returning null, so every caller either gets a locator or an
        // exception.
        if (calendarLocator == null) 
        {            
            throw new IllegalStateException("CalendarLocator has not been initialized");
        }        

        return calendarLocator;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public void addSlcSchedule(SlcSchedule schedule)
    {
        // Not locked. A schedule already stored under the same name is replaced without notice;
        // isDuplicateSchedule can be used to check first.
        String schedId = schedule.getName();
        schedMap.put(schedId, schedule);
    }
    
    /**
     * Updates an existing schedule under the write lock; the groups of the original schedule are kept.
     */
    public void updateSlcSchedule(SlcSchedule newSchedule) throws SlcException
    {
        // If the lock wait is interrupted, the error is only logged and the method returns
        // normally without updating.
        try
        {
        	crudLock.writeLock().acquire(); // Get Write Lock
            try
            {
                String schedId = newSchedule.getName();
                SlcSchedule origSchedule = schedMap.get(schedId);
                if (origSchedule == null)
                {
                    // Thrown inside the try, so the finally still releases the write lock before
                    // the exception reaches the caller.
                    throw new SlcException(new ComponentMessage("CSLC018E", schedId));
                }

                //groups are copied from the original schedule to the newSchedule object
                List<String> groups = origSchedule.getGroups();
                // The incoming definition carries no group membership of its own here. Copying the
                // original's groups keeps the schedule attached to the groups that use it.
                newSchedule.setGroups(groups);

                // The stored object is updated in place and newSchedule is not put in the map, so
                // every holder of the original reference sees the new settings.
                origSchedule.update(newSchedule);
            } 
            finally
            {
            	crudLock.writeLock().release();
            }
        } 
        catch (InterruptedException ex) 
        {
            logger.error(new ComponentMessage("CSLC131E"), ex);
        }
    }
    
    /**
     * Deletes the schedule and removes it from the engine under the write lock.
     */
    public synchronized void removeSlcSchedule(String scheduleId) throws SlcException
    {
    	// Holds the engine monitor as well as the CRUD write lock. An interrupted lock wait is
    	// only logged, and nothing is removed.
    	try
    	{
    		crudLock.writeLock().acquire(); // Get Write Lock
			try
			{
			    SlcSchedule origSchedule = schedMap.get(scheduleId);
			    if (origSchedule == null)
			    {
			        throw new SlcException(new ComponentMessage("CSLC017E", scheduleId));
			    }
			    // delete() runs before the map removal. If it throws, the schedule stays
			    // registered and can be looked up again.
			    origSchedule.delete();
			    schedMap.remove(scheduleId);
			}
			finally
			{
				crudLock.writeLock().release();
			}
    	}
    	catch (InterruptedException e)
        {
        	logger.error(new ComponentMessage("CSLC131E"), e);
        }
    }

    public List<String> getSlcScheduleNames()
    {
        // Returns a new list, so callers may change it without touching the map.
        List schedNames = new ArrayList(schedMap.keySet());
        return schedNames;
    }

    public SlcSchedule getSlcSchedule(String scheduleId)
    {
        return lookupSchedule(scheduleId);
    }

    public SlcSchedule lookupSchedule(String scheduleId)
    {
        return schedMap.get(scheduleId);
    }
    
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Makes sure the SLC group directory exists and installs the group into the engine.
     */
    public void addSlcGroup(SlcGroup slcGroup) throws SlcException
    {
    	// Creates the group directory under the configuration root for this visibility group.
    	// mkdirs returns false when the directory already exists, so its result is not checked.
    	String file = SlcManager.getSlcGroupFilePath(this.configDirRoot, visibilityGroup);
    	File dir = new File(file);
    	dir.mkdirs();
    	// The group itself decides which typed addSlcGroupInternal overload it reaches; it gets
    	// the engine as the argument.
    	slcGroup.installOnEngine(this);
    }

    public void addSlcGroupInternal(StandardSlcGroup slcGroup) throws SlcException
    {
        String id = slcGroup.getName();
        
        // The group is registered before activation. If initSlcSet or activate throws, the group
        // is still in the map.
        pmGroupMap.put(id, slcGroup);
        
        initSlcSetAndActiviate(slcGroup);
    }

    public void addSlcGroupInternal(WildcardSlcGroup slcGroup) throws SlcException
    {
        // Unlike the loading path, addGroup is used here rather than addExistingGroup.
        getPmWcGroups().addGroup(slcGroup);
    	
    	initSlcSetAndActiviate(slcGroup);
    }
    
    /**
     * wfGroup's SlcSet is initiated and activated.
     */
    public void addSlcGroupInternal(WorkflowSlcGroup wfGroup) throws SlcException
    {        
    	getPmWfGroups().addGroup(wfGroup);    	
    	initSlcSetAndActiviate(wfGroup);
    }
    
    private void initSlcSetAndActiviate(SlcGroup slcGroup) throws SlcException
    {
        // The guard avoids building the debug string when debug is off.
        if (slcLogger.isDebug()) slcLogger.debug("SlcEngine.initSlcSetAndActivate() entered for " + slcGroup.getGroupDef()); 
        //Create and initialize the SlcSet, then activate the group
        slcGroup.initSlcSet();
        slcGroup.activate();
    }

    /**
     * Updates the SlcGroup on the engine under the write lock.
     * @param slcGroup
     * @throws SlcException
     */
    
    public void updateSlcGroup(SlcGroup slcGroup) throws SlcException
    {
        // Unlike removeSlcGroup, an interrupted lock wait is only logged here: the method returns
        // normally and the group is left as it was.
        try
        {
        	crudLock.writeLock().acquire(); // Get Write Lock
            try
            {
            	slcGroup.updateOnEngine(this);
            } 
            finally
            {
            	crudLock.writeLock().release();
            }
        } 
        catch (InterruptedException e) 
        {
            logger.error(new ComponentMessage("CSLC131E"), e);
        }
    }

    public void updateSlcGroupInternal( StandardSlcGroup newGroup) throws SlcException
    {    
        //Create the SlcSet and initialize it. This is needed to copy the 
        //oldSet into the new ones for update operation;
        newGroup.initSlcSet();

        String groupId = newGroup.getName();
        // Assumes every entry in pmGroupMap is a StandardSlcGroup, which holds for entries added
        // through this class.
        StandardSlcGroup origGroup = (StandardSlcGroup)pmGroupMap.get(groupId);
        if (origGroup == null)
        {
            throw new SlcException(new ComponentMessage("CSLC018E", groupId));
        }
        // True when either the enabled flag or the missing-notification flag changed. Example: the
        // original is enabled and the new one is disabled, so the set update is told a toggle
        // happened even if every member is unchanged.
        boolean enabledToggled = (origGroup.isEnabled() != newGroup.isEnabled()) || 
                                 (origGroup.isMissingNotificationGenerated() != newGroup.isMissingNotificationGenerated());

        // Group attributes are updated first; the set update then works against the group that
        // already has its new attributes.
        origGroup.update(newGroup);  //handles SlcGroupDef attributes
        origGroup.getSlcSet().update(newGroup.getSlcSet(), this, enabledToggled);
    }
    
    public void updateSlcGroupInternal(WildcardSlcGroup newGroup) throws SlcException
    {   
    	//Create the SlcSet and initialize it. This is needed to copy the 
        //oldSet into the new ones for update operation;
        newGroup.initSlcSet();

    	String groupId = newGroup.getName();
        WildcardSlcGroup origGroup = (WildcardSlcGroup)pmWcGroups.getGroup(groupId);
        if (origGroup == null)
        {
            throw new SlcException(new ComponentMessage("CSLC018E", groupId));
        }
        // Unlike the standard case, a change in concurrence count also counts. Example: count 3
        // becomes 5 while both flags stay the same, so needToUpdate is true.
        boolean needToUpdate = (origGroup.isEnabled() != newGroup.isEnabled()) ||
                        (origGroup.getConcurrenceCount() != newGroup.getConcurrenceCount()) ||
                        (origGroup.isMissingNotificationGenerated() != newGroup.isMissingNotificationGenerated());
        
        origGroup.update(newGroup);
        origGroup.getSlcSet().update(newGroup.getSlcSet(), this, needToUpdate);
    }

    public void updateSlcGroupInternal(WorkflowSlcGroup newGroup) throws SlcException
    {    
        //Create the SlcSet and initialize it. This is needed to copy the 
        //oldSet into the new ones for update operation;
        newGroup.initSlcSet();

        String groupId = newGroup.getName();
        WorkflowSlcGroup origGroup = (WorkflowSlcGroup)pmWfGroups.getGroup(groupId);
        if (origGroup == null)
        {
            throw new SlcException(new ComponentMessage("CSLC018E", groupId));
        }
        boolean enabledToggled = (origGroup.isEnabled() != newGroup.isEnabled()) ||
                              (origGroup.isMissingNotificationGenerated() != newGroup.isMissingNotificationGenerated());
        
        origGroup.update(newGroup);
        // Workflow groups keep their members in a workflow set, so getWfSet is used where the
        // other kinds use getSlcSet.
        origGroup.getWfSet().update(newGroup.getWfSet(), this, enabledToggled);
    }    

    /**
     * Removes the Slcgroup from the engine
     */
    public void removeSlcGroup(String groupId) throws SlcException
    {  
        // An interrupted lock wait restores the interrupt flag and throws SlcException, so the
        // caller learns that the group was not removed.
        try
        {
        	crudLock.writeLock().acquire(); // Get Write Lock
            try
            {
                // Searches standard, then wildcard, then workflow groups, so one call covers all
                // three kinds.
                SlcGroup group = getSlcGroup(groupId);
                if (group ==  null)
                {
                    throw new SlcException(new ComponentMessage("CSLC017E", groupId));
                }

                // The group chooses the matching typed removeSlcGroupInternal overload.
                group.removeOnEngine(this);
            } 
            finally
            {
            	crudLock.writeLock().release();
            }
        } 
        catch (InterruptedException e) 
        {
            logger.error(new ComponentMessage("CSLC131E"), e);
            Thread.currentThread().interrupt();
            throw new SlcException("Interrupted while waiting to remove group " + groupId, e);
        }
    }

    public void removeSlcGroupInternal(StandardSlcGroup slcGroup) throws SlcException
    {
    	// If delete() throws, the group stays registered.
    	slcGroup.delete();

    	// Remove from PmStandard Groups
    	pmGroupMap.remove(slcGroup.getName());                
    } 

    public void removeSlcGroupInternal(WildcardSlcGroup slcGroup) throws SlcException
    {
    	slcGroup.delete();
    	
    	pmWcGroups.removeGroup(slcGroup.getName());
    }
    
    public void removeSlcGroupInternal(WorkflowSlcGroup slcGroup) throws SlcException
    {
    	slcGroup.delete();

    	pmWfGroups.removeGroup(slcGroup.getName());
    }    

    
    /**
     * Unlike addSlcGroup, this takes no lock and creates no directory. The group chooses the typed
     * loadSlcGroupInternal overload.
     */
    public void loadSlcGroup(SlcGroup slcGroup) throws SlcException
    {
    	slcGroup.loadInEngine(this);    	
    }

    public void loadSlcGroupInternal( StandardSlcGroup slcGroup) throws SlcException
    {
        // Activation happens before registration here, the reverse of addSlcGroupInternal. A group
        // whose activation fails is therefore never put in the map.
        initSlcSetAndActiviate(slcGroup);
        String id = slcGroup.getName();
        pmGroupMap.put(id, slcGroup);
    }

    /**
     * Registers an existing group and activates it.
     * @param slcGroup
     * @throws SlcException
     */
    public void loadSlcGroupInternal(  WildcardSlcGroup slcGroup) throws SlcException
    {
    	// addExistingGroup is used because the group already exists, in contrast to addGroup in
    	// the add path.
    	getPmWcGroups().addExistingGroup(slcGroup);
    	initSlcSetAndActiviate(slcGroup);
    }
    
    public void loadSlcGroupInternal(WorkflowSlcGroup wfGroup) throws SlcException
    {   
    	getPmWfGroups().addExistingGroup(wfGroup);
    	initSlcSetAndActiviate(wfGroup);
    }    
    
    /**
     * Looks up the group based on NAME. Convenience Method
     * @see com.obbenor.component.slc.SlcContext#lookupGroup(java.lang.String)
     */
    public SlcGroup lookupGroup(String groupId)
    {
    	return getSlcGroup(groupId);
    }

    public List<String> getSlcGroupNames(SlcType slcType)
    throws SlcException
    {
        // A null or unrecognised type produces an SlcException instead of an empty list.
        if (slcType == SlcType.PATTERN_MATCHING) 
        {
            return getPmStandardSlcGroupNames();
        } 
        else if (slcType == SlcType.PATTERN_MATCHING_WILDCARD) 
        {
            return getPmWildcardSlcGroupNames();
        } 
        else if (slcType == SlcType.WORKFLOW) 
        {
            return getPmWorkflowSlcGroupNames();
        } 
        else 
        {
            throw new SlcException("Unknown SlcType in request: " + slcType);
        }
    }

    private List<String> getPmStandardSlcGroupNames()
    {
        // new ArrayList copies through the synchronized key set's toArray, which holds the map
        // lock, so the snapshot is consistent.
        List<String> groupNames = new ArrayList<String>(pmGroupMap.keySet());
        return groupNames;
    }

    private List<String> getPmWildcardSlcGroupNames()
    {
        return pmWcGroups.getGroupNames();
    }

    /** The names of the workflow groups, in their priority order. */
    public List<String> getWFGroupsInOrder()
    {
        return pmWfGroups.getGroupsInOrder();
    }

    private List<String> getPmWorkflowSlcGroupNames()
    {
        return pmWfGroups.getGroupNames();
    }

    /**
     * Get the slc group with the given name.
     */
    public SlcGroup getSlcGroup(String groupId)
    {
    	// Look into the standard groups first, then the wildcard groups, then the workflow groups
    	SlcGroup result = (SlcGroup)pmGroupMap.get(groupId);
    	// A standard group wins over a wildcard or workflow group of the same name, and a wildcard
    	// group wins over a workflow group.
    	if (result != null)
    	    return result;

        result = pmWcGroups.getGroup(groupId);
        if (result != null)
            return result;

    	return pmWfGroups.getGroup(groupId);
    }
    
    public boolean isDuplicateSchedule(String schedId)
    {
        // "Duplicate" here means the name is already registered.
        return schedMap.containsKey(schedId);
    }

    public boolean isDuplicateMessageList(String messageListId)
    {
        return messageListMap.containsKey(messageListId);
    }
    
    public boolean isDuplicateGroup(String groupId)
    {
        // Checks all three kinds, so a group name counts as taken when any kind already uses it.
        if (pmGroupMap.containsKey(groupId)) 
            return true;

        if (pmWfGroups.containsGroup(groupId))
            return true;

        return pmWcGroups.containsGroup(groupId);
    }    

    /**
     * Locates all groups which use the given schedule.
     */
    public List getGroupsUsingSchedule(String scheduleName)
    {
        // Result order: matching standard groups in map order, then wildcard groups in priority
        // order, then workflow groups in priority order.
        List result = new ArrayList();

        // Held for the whole iteration of the synchronized map. The wildcard and workflow holders
        // are iterated outside it.
        synchronized (pmGroupMap)
        {
        Iterator pmGroupsIter = pmGroupMap.keySet().iterator();
        while (pmGroupsIter.hasNext()) 
        {
            String groupName = (String)pmGroupsIter.next();
            SlcGroup group = (SlcGroup)pmGroupMap.get(groupName);
            if (group.usesSchedule(scheduleName))
            	result.add(group);
        }
        }

        Iterator wcGroupsIter = pmWcGroups.getGroupsInOrder().iterator();
        result.addAll(getGroupsUsingSchedule(wcGroupsIter, scheduleName));
        
        Iterator wfGroupsIter = pmWfGroups.getGroupsInOrder().iterator();
        result.addAll(getGroupsUsingSchedule(wfGroupsIter, scheduleName));
        
        return result;
    }
    
    /**
     * Report data of every group of this engine: the group, the file that defines it and the
     * schedules that it uses.
     */
    public List getSlcGroupsReportDataForCognos() throws SlcException
    {
        List groups;
        synchronized (pmGroupMap)
        {
            // The standard groups are snapshotted under the map lock, so the slower per-group work
            // below runs without holding it.
            groups = new ArrayList(pmGroupMap.values());
        }
        groups.addAll(pmWcGroups.getGroupsInOrder());
        groups.addAll(pmWfGroups.getGroupsInOrder());

        List result = new ArrayList();
        for (Iterator iter = groups.iterator(); iter.hasNext();)
        {
            SlcGroup group = (SlcGroup)iter.next();
            SlcReportDataHelper data = new SlcReportDataHelper(group.getName(),
                objectManager.getSlcGroupPathonDisk(group.getName()));
            data.setSlcGroup(group);
            for (Iterator schedIter = group.getSchedules().iterator(); schedIter.hasNext();)
            {
                String scheduleId = (String)schedIter.next();
                // A schedule id that is no longer registered is added with a null schedule rather
                // than skipped.
                data.addScheduleAndPathtoMap(scheduleId, lookupSchedule(scheduleId));
            }
            result.add(data);
        }
        return result;
    }

    private  List getGroupsUsingSchedule(Iterator groupsIter, String scheduleName)
    {
        List result = new ArrayList();
        
        while (groupsIter.hasNext()) 
        {
            SlcGroup group = (SlcGroup)groupsIter.next();
            if (group.usesSchedule(scheduleName))
            	result.add(group);
        }
        
        return result;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    //
    // Notification listener
    //
    /////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Delegates event notifications to every registered module. Notifications are ignored while
     * the engine is not running, when they are not EventNotifications, or when they do not carry
     * this engine's visibility group.
     */
    public void handleNotification(Notification notification, Object object)
    {
        // Run state is checked first, so nothing below runs after shutdown or before initialize
        // completes.
        if (!isRunning)
        {
        	logger.info("Ignoring notification because of being in a shutdown state");
        	return;
        }

        //return if class does not match
        if (!(notification instanceof EventNotification))
        {
            if (slcLogger.isDebug()) slcLogger.debug("Ignoring notification of class " + notification.getClass());
            return; 
        }
        
        EventNotification eventNotif = (EventNotification)notification;

        //This check will avoid checking per module and avoid the additional parsing per module
        if (this.visibilityGroup !=  SlcConstants.GLOBAL_VISIBILITY_GROUP)
        {
            List<String> dvgs = eventNotif.getDvgValues();
            if (!dvgs.contains(this.visibilityGroup))
            {
                return;
            }
        }

        boolean handled = false;

        // Each module is called inside its own try, so a module that throws is logged and the
        // remaining modules still get the notification. Module keys are read from the map's key
        // set without holding the map lock.
        Iterator moduleNameIter = moduleMap.keySet().iterator();
        while (moduleNameIter.hasNext())
        {
            try
            {
                String moduleName = (String)moduleNameIter.next();
                Module module = lookupModule(moduleName);
                // A key whose value is null is reported through the same catch and skipped.
                if (module == null) throw new SlcException("Unable to locate module in moduleMap. Name: "+moduleName);
                handled = module.handleEvent(eventNotif, object);
            }
            catch (Throwable th)
            {
                th.printStackTrace();
                logger.error("Throwable caught in the SccSlcEngine.handleNotification()", th);
            }
        }
    }
    
    /**
     * JMX Broadcaster implementation
     * @see javax.management.NotificationBroadcaster#addNotificationListener(javax.management.NotificationListener, javax.management.NotificationFilter, java.lang.Object)
     */
    public void addNotificationListener(
        NotificationListener listener,
        NotificationFilter filter,
        Object object)
        throws IllegalArgumentException
    {
        // All JMX listener registration and sending is delegated to the EventBroadcaster created
        // in the constructor.
        notificationBroadcaster.addNotificationListener(listener, filter, object);
    }

    /**
     * @see javax.management.NotificationBroadcaster#removeNotificationListener(javax.management.NotificationListener)
     */
    public void removeNotificationListener(NotificationListener listener)
        throws ListenerNotFoundException
    {
        notificationBroadcaster.removeNotificationListener(listener);
    }

    /**
     * @see javax.management.NotificationBroadcaster#removeNotificationListener(javax.management.NotificationListener, javax.management.NotificationFilter, java.lang.Object)
     */
    public void removeNotificationListener(
        NotificationListener listener,
        NotificationFilter filter,
        Object handback)
        throws ListenerNotFoundException
    {
        notificationBroadcaster.removeNotificationListener(listener, filter, handback);
    }

    /**
     * @see javax.management.NotificationBroadcaster#getNotificationInfo()
     */
    public MBeanNotificationInfo[] getNotificationInfo()
    {
        return notificationBroadcaster.getNotificationInfo();
    }
    
    public NotificationBroadcaster getBroadcaster()
    {
        return notificationBroadcaster;
    }

    public boolean sendNotification(Notification notification)
    {
        return notificationBroadcaster.sendNotification(notification);
    }

    public SlcObjectManager getObjectManager() {
    	return objectManager;
    }

    public SlcComponentBuilder getComponentBuilder() {
    	return componentBuilder;
    }

    public SlcSchedulerIF getScheduler() {
    	return scheduler;
    }

    public Module lookupModule(String moduleName)
    {    	
        return (Module)moduleMap.get(moduleName);
    }
    
    public Groups getPmWcGroups()
    {
    	return pmWcGroups;
    }
    
    public Groups getPmWfGroups()
    {
        return pmWfGroups;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Manage group order (MoveUp, MoveDown operations)
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * @return the priority of a wildcard or workflow group, as text
     */
    public String getGroupOrder(String groupId)
    {
        // Any id that is not among the wildcard groups is looked up in the workflow holder.
        if (pmWcGroups.containsGroup(groupId))
        {
            return String.valueOf(pmWcGroups.getGroupPriority(groupId));
        }
        return String.valueOf(pmWfGroups.getGroupPriority(groupId));
    }

    /**
     * Reorders within the group's own holder, wildcard first and otherwise workflow. It then has
     * every module re-sort its sets so that their matching order follows the new priorities. No
     * CRUD lock is taken.
     */
    public void moveUp(String groupId) throws SlcException
    {
        if (pmWcGroups.containsGroup(groupId))
        {
            pmWcGroups.moveUp(groupId);
        }
        else
        {
            pmWfGroups.moveUp(groupId);
        }

        Iterator moduleKeyIter = moduleMap.keySet().iterator();
        while (moduleKeyIter.hasNext())
        {
            String moduleName = (String)moduleKeyIter.next();
            Module module = (Module)moduleMap.get(moduleName);
            module.resortSets();
        }
    }

    /**
     * Moves the group up numTimes positions in its holder; how positions past the top are handled
     * is left to the holder.
     */
    public void moveUp(String groupId, int numTimes) throws SlcException
    {
        if (pmWcGroups.containsGroup(groupId))
        {
            pmWcGroups.moveUp(groupId, numTimes);
        }
        else
        {
            pmWfGroups.moveUp(groupId, numTimes);
        }

        // The re-sort is repeated after every reorder, since modules keep their own ordering.
        Iterator moduleKeyIter = moduleMap.keySet().iterator();
        while (moduleKeyIter.hasNext())
        {
            String moduleName = (String)moduleKeyIter.next();
            Module module = (Module)moduleMap.get(moduleName);
            module.resortSets();
        }
    }
    
    /**
     * Same pattern: reorder, then every module re-sorts.
     */
    public void moveToTop(String groupId) throws SlcException
    {
        if (pmWcGroups.containsGroup(groupId))
        {
            pmWcGroups.moveToTop(groupId);
        }
        else
        {
            pmWfGroups.moveToTop(groupId);
        }

        Iterator moduleKeyIter = moduleMap.keySet().iterator();
        while (moduleKeyIter.hasNext())
        {
            String moduleName = (String)moduleKeyIter.next();
            Module module = (Module)moduleMap.get(moduleName);
            module.resortSets();
        }
    }
    
    /**
     * Moves the group down numTimes positions; a wildcard id takes precedence over a workflow id.
     */
    public void moveDown(String groupId, int numTimes) throws SlcException
    {
        if (pmWcGroups.containsGroup(groupId))
        {
            pmWcGroups.moveDown(groupId, numTimes);
        }
        else
        {
            pmWfGroups.moveDown(groupId, numTimes);
        }

        Iterator moduleKeyIter = moduleMap.keySet().iterator();
        while (moduleKeyIter.hasNext())
        {
            String moduleName = (String)moduleKeyIter.next();
            Module module = (Module)moduleMap.get(moduleName);
            module.resortSets();
        }
    }   
    
    /**
     * Single-step version of moveDown; every module re-sorts afterwards as in the other move
     * operations.
     */
    public void moveDown(String groupId) throws SlcException
    {
        if (pmWcGroups.containsGroup(groupId))
        {
            pmWcGroups.moveDown(groupId);
        }
        else
        {
            pmWfGroups.moveDown(groupId);
        }

        Iterator moduleKeyIter = moduleMap.keySet().iterator();
        while (moduleKeyIter.hasNext())
        {
            String moduleName = (String)moduleKeyIter.next();
            Module module = (Module)moduleMap.get(moduleName);
            module.resortSets();
        }
    }    
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Diagnostics
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    public synchronized String printSlcMonitorTable(String monitorType, String moduleType)
    {
        // A null moduleType prints every module. Otherwise only the module whose key equals
        // moduleType exactly is printed. Example: "PM" matches a module stored as "PM" but not one
        // stored as "pm".
        StringBuffer resultSB = new StringBuffer();
        Iterator moduleKeyIter = moduleMap.keySet().iterator();
        while (moduleKeyIter.hasNext())
        {
            String moduleName = (String)moduleKeyIter.next();

            Module module = (Module)moduleMap.get(moduleName);
            if (moduleType == null)            
            {
                resultSB.append(module.printSlcMonitorTable(monitorType));
            }
            else 
            {
                if (moduleName.equals(moduleType)){
                     resultSB.append(module.printSlcMonitorTable(monitorType));
                }
            }    
        }
        
        return resultSB.toString();
    }
    
    /**
     * Print all Slc's in the engine and their diagnostics.
     */
    public synchronized String printSlcTable()
    {
        //Note the StringBuffer is created inside the method since its multi-threaded access could occur
        //otherwise
        StringBuffer slcDiagnosticPage = new StringBuffer();

        //Generate the diagnostics for the standard, wildcard and workflow groups
        synchronized (pmGroupMap)
        {
            // Iterating the synchronized map's values requires holding its lock for the whole
            // loop.
            appendSlcDiagnostics(slcDiagnosticPage, pmGroupMap.values());
        }
        appendSlcDiagnostics(slcDiagnosticPage, pmWcGroups.getGroupObjects());
        appendSlcDiagnostics(slcDiagnosticPage, pmWfGroups.getGroupObjects());

        return  slcDiagnosticPage.toString();
    }

    /**
     * Every member of each group's set must implement HtmlPrintable, or the cast throws
     * ClassCastException. The HTML of all members is concatenated in set order.
     */
    private void appendSlcDiagnostics(StringBuffer slcDiagnosticPage, Collection groups)
    {
        Iterator groupIter = groups.iterator();
        while (groupIter.hasNext())
        {
            SlcGroup group = (SlcGroup)groupIter.next();
            Iterator memberIter = group.getSet().iterator();
            while (memberIter.hasNext())
            {
                HtmlPrintable member = (HtmlPrintable)memberIter.next();
                slcDiagnosticPage.append(member.toHtmlString());
            }
        }
    }

    public synchronized String printMessageListTable()
    {
        // On ComponentException, the error message is written in place of the list's XML
        // definition, and the remaining lists are still printed.
        StringBuffer list = new StringBuffer("<b>MessageLists:</b><br/>");
        Iterator itor = messageListMap.values().iterator();
        while (itor.hasNext())
        {
            MessageList ml = (MessageList)itor.next();
            list.append("<i>"+ml.getName()+"</i>:<br/>");
            try 
            {
                list.append(ml.getXmlDefinition());
            } 
            catch (ComponentException slce) 
            {
                list.append("Unable to display because " + slce.getMessage());
            } 
            list.append("<br/>");
        } 
        return list.toString();
    }
    
    
    /**
     * Adds up the member counts, not the group counts, for each kind. Example: standard 4,
     * wildcard 2 and workflow 1 give a total of 7.
     */
    public String printSlcCounts()
    {
        StringBuffer buf = new StringBuffer();
        
        int totalCount = 0;
        try 
        {
            int totalStdCount = 0;
            int totalWcCount = 0;
            int totalWfCount = 0;
            
            Iterator iter = pmGroupMap.entrySet().iterator();
            while (iter.hasNext()) 
            {
                Map.Entry e = (Map.Entry)iter.next();
                Object x = e.getValue();
                // Entries of another type are skipped instead of failing the cast.
                if (x instanceof StandardSlcGroup) 
                {
                    StandardSlcGroup slcGroup = (StandardSlcGroup)x;
                    totalStdCount += slcGroup.getSlcSet().getSlcCount();
                }
            }
            buf.append("------------------------------------------------------------------------");
            buf.append(LINE_SEP + "<br> Total StandardSlcGroup SLCs(Not Groups)=" + totalStdCount);

            iter = pmWcGroups.getGroupObjects().iterator();
            while (iter.hasNext()) 
            {
                Object x = iter.next();
                if (x instanceof WildcardSlcGroup) 
                {
                    WildcardSlcGroup slcGroup = (WildcardSlcGroup)x;
                    totalWcCount += slcGroup.getSlcSet().getSlcCount();
                }
            }
            buf.append(LINE_SEP + "<br> Total WildcardSlcGroup SLCs(Not Groups)=" + totalWcCount);

            iter = pmWfGroups.getGroupObjects().iterator();
            while (iter.hasNext()) 
            {
                Object x = iter.next();
                if (x instanceof WorkflowSlcGroup) 
                {
                    WorkflowSlcGroup slcGroup = (WorkflowSlcGroup)x;
                    totalWfCount += slcGroup.getWfSet().getSlcCount();
                }
            }
            buf.append(LINE_SEP + "<br> Total WorkflowSlcGroup SLCs(Not Groups)=" + totalWfCount);

            totalCount = totalStdCount + totalWcCount + totalWfCount;
        } 
        catch (Throwable t) 
        {
            String msg = "<br> Warning: Unable to get total counts of SLCs. Msg :" + t.getMessage();
            logger.warn(msg);
            // -1 marks a failed count. The per-kind lines that were already appended stay in the
            // output, followed by the warning.
            totalCount = -1;
            buf.append(msg);
        }
        buf.append(LINE_SEP + "<br> Total SLCs ="+totalCount);
        return buf.toString();
    }
    /////////////////////////////////
    // Message lists
    ///////////////////////////////////////////

    public void addMessageList(MessageList messageList)
    {
        // Not locked. An existing list with the same name is replaced without notice.
        String id = messageList.getName();
        messageListMap.put(id, messageList);
    }

    /**
     * Replaces an existing MessageList under the write lock.
     */
    public void updateMessageList(MessageList newMessageList) throws SlcException
    {
        try
        {
            crudLock.writeLock().acquire(); // Get Write Lock
            try
            {
                String id = newMessageList.getName();
                MessageList origMessageList = messageListMap.get(id);
                if (origMessageList == null)
                {
                    throw new SlcException(new ComponentMessage("CSLC018E", id));
                }
                
                // Unlike schedules, the map entry is replaced by the new object. Anyone holding
                // the old MessageList reference keeps the old definition.
                messageListMap.put(id, newMessageList);
            
            } 
            finally
            {
                crudLock.writeLock().release();
            }
        } 
        catch (InterruptedException ex) 
        {
            logger.error(new ComponentMessage("CSLC131E"), ex);
        }
    }

    /**
     * An interrupted lock wait is only logged and nothing is removed.
     */
    public void removeMessageList(String messageListId) throws SlcException
    {
        try
        {
            crudLock.writeLock().acquire(); // Get Write Lock
            try
            {
                MessageList origMessageList = messageListMap.get(messageListId);
                if (origMessageList == null)
                {
                    throw new SlcException(new ComponentMessage("CSLC017E", messageListId));
                }
                
                // delete() runs before the map removal. If it throws, the list stays registered.
                origMessageList.delete();
                messageListMap.remove(messageListId);
            }
            finally
            {
                crudLock.writeLock().release();
            }
        }
        catch (InterruptedException e)
        {
            logger.error(new ComponentMessage("CSLC131E"), e);
        }
    }

    public List<String> getMessageListNames()
    {
        // Returns a copy, so callers cannot change the map through it.
        List messageListNames = new ArrayList(messageListMap.keySet());
        return messageListNames;
    }

    public MessageList getMessageList(String messageListId)
    {
        // A null id returns null without touching the map.
        return (messageListId == null) ? null : lookupMessageList(messageListId);
    }

    public MessageList lookupMessageList(String messageListId)
    {
        return (messageListId == null) ? null : messageListMap.get(messageListId);
    }
    
    
    ////////////////////////////////////////////////////////////////////////////////////////
    //
    // Notification builder
    //
    ////////////////////////////////////////////////////////////////////////////////////////

    public NotificationBuilder getNotificationBuilder()
    {
        return notifBuilder;
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    //
    // Convenience methods
    //
    ////////////////////////////////////////////////////////////////////////////////////////

    public String getLoginId()
    {
		// Always returns the same fixed id, whatever the caller or context.
		return "defaultUser";
	}
    
    /**
     * Replaces the manager that getObjectManager returns and that the group report uses for disk
     * paths.
     */
    public void setObjectManager(SlcObjectManager objectManager)
    {
        this.objectManager = objectManager;
    }
	
    public String getContextName()
    {
        return contextName;
    }

	public String getSlcGroupsAsXML(int type)
	{
        // Every group selected below becomes a child of a single "slcs" root element.
        Document document = new Document();
        Element rootElement = new Element("slcs");
        document.addContent(rootElement);

        // 1 = standard, 2 = wildcard, 3 = workflow, 4 = all groups
        switch (type)
        {
            case SlcConstants.standardGroups:
                // pmGroupMap values are iterated here without holding the map lock.
                Iterator standardSlcIter = pmGroupMap.values().iterator();
                insertSlcGroups(standardSlcIter, rootElement);
                break;
            case SlcConstants.wildcardGroups:
                Iterator wildcardSlcIter = pmWcGroups.getGroupObjects().iterator();
                insertSlcGroups(wildcardSlcIter, rootElement);
                break;
            case SlcConstants.workflowGroups:
                Iterator workflowSlcIter = pmWfGroups.getGroupObjects().iterator();
                insertSlcGroups(workflowSlcIter, rootElement);
                break;
            case SlcConstants.allGroups:
                Iterator standardSlcIter1 = pmGroupMap.values().iterator();
                insertSlcGroups(standardSlcIter1, rootElement);

                Iterator wildcardSlcIter1 = pmWcGroups.getGroupObjects().iterator();
                insertSlcGroups(wildcardSlcIter1, rootElement);

                Iterator workflowSlcIter1 = pmWfGroups.getGroupObjects().iterator();
                insertSlcGroups(workflowSlcIter1, rootElement);
                break;
            default:
                // A type outside the four constants produces an unchecked exception, not an empty
                // document.
                throw new RuntimeException("Unknows SLC Group type passed " + type);
        }

        // The document is returned as indented XML text.
        Format formatter = Format.getPrettyFormat();
        String documentString = new XMLOutputter(formatter).outputString(document);
        return documentString;
	}
    
    /**
     * Appends each group's own XML element to the root in iterator order; the iterator must yield
     * only SlcGroup objects.
     */
    private void insertSlcGroups( Iterator slcIter, Element rootElement)
	{
		while (slcIter.hasNext()) 
	    {
			SlcGroup slcGroup = (SlcGroup)slcIter.next();
            Element slcGroupElem = slcGroup.generateXML();
            rootElement.addContent(slcGroupElem);
		}
	}

}

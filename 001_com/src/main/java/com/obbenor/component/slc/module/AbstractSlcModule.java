/*
 * Routes event notifications to SLC monitors kept in five collections: monitors attached to a
 * process id, and standard and wildcard anonymous monitors for calendar and for duration
 * schedules. handleEvent filters each event and derives a process-name key and a process-id key.
 * It then holds the context's crud read lock and a lock on the interned name key, and tries
 * process-id monitors first, then calendar and duration anonymous monitors. A matched anonymous
 * monitor's parent meta-monitor receives the event as that monitor's first. Subclasses must call
 * initialize after their own setup, since all collections stay null until then.
 */
package com.obbenor.component.slc.module;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.Sync;
import EDU.oswego.cs.dl.util.concurrent.SyncCollection;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.WildcardSlc;
import com.obbenor.component.slc.monitor.AnonymousMonitorCollection;
import com.obbenor.component.slc.monitor.AnonymousProcessMonitorMap;
import com.obbenor.component.slc.monitor.MonitorKeyGenerator;
import com.obbenor.component.slc.monitor.PmWcMonitorComparator;
import com.obbenor.component.slc.monitor.PmWildcardMonitorSet;
import com.obbenor.component.slc.monitor.ProcIdMonitorMap;
import com.obbenor.component.slc.monitor.SlcMetaMonitor;
import com.obbenor.component.slc.monitor.SlcMonitor;
import com.obbenor.component.slc.schedule.CalendarSchedule;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;

public abstract class AbstractSlcModule extends AbstractModule {

    private static final Logger logger 
        = Logger.Factory.getLogger(AbstractSlcModule.class);

    /**
     * Per-event debug trace goes to the shared "SLCService" logger; the class logger is used only
     * for errors.
     */
    private static final Logger slcLogger
        = Logger.Factory.getLogger("SLCService");

    protected String moduleName;
    protected SlcContext slcContext;

//    CONCURRENCY NOTE: handleEvent() reads these maps/collections while
//    holding the context's crud read lock.

    protected ProcIdMonitorMap procIdMonitorMap;
    /**
     * Standard anonymous calendar monitors, built with the key generator and ordered by the
     * calendar comparator; handleEvent asks it for the best match.
     */
    protected AnonymousProcessMonitorMap anonCalendarMonitorMap;
    /**
     * Wildcard calendar monitors, ordered by the wildcard calendar comparator; resortSets re-sorts
     * it.
     */
    protected PmWildcardMonitorSet anonCalenarWcSet;
    protected AnonymousProcessMonitorMap anonDurationMonitorMap;
    protected PmWildcardMonitorSet anonDurationWcSet;
    
    /**
     * Built in initialize and shared with both anonymous maps; handleEvent also uses it to derive
     * its two lookup keys.
     */
    protected MonitorKeyGenerator keyGenerator;
    protected EventTypeFilter eventFilter;
    
    /**
     * Only stores the name and context; the collections, key generator and filter remain null
     * until a subclass calls initialize.
     */
    public AbstractSlcModule(String moduleName, SlcContext slcContext) throws SlcException {

        this.moduleName = moduleName;
        this.slcContext = slcContext;
    
    }

    // Subclasses must call this after their own initialization
    // code has run, since the key generator, event filter and
    // comparators are built through overridable methods.
    // Override as needed and do NOT forget to call super.initialize()!
    //
    protected void initialize() throws SlcException {
    	
        // The key generator and filter are built first because both anonymous maps are constructed
        // with the key generator.
        keyGenerator = buildKeyGenerator();
        eventFilter = buildEventTypeFilter();
    
        procIdMonitorMap = new ProcIdMonitorMap();
        Comparator comparator = buildCalendarMonitorComparator();
        anonCalendarMonitorMap = new AnonymousProcessMonitorMap(keyGenerator, comparator);
        
        Comparator wcComparator = buildWildcardCalendarMonitorComparator();
        anonCalenarWcSet = new PmWildcardMonitorSet(wcComparator);
        
        Comparator comparator1 = buildDurationMonitorComparator();
        anonDurationMonitorMap 
            = new AnonymousProcessMonitorMap(keyGenerator, comparator1);
        
        Comparator wcComparator1 = buildWildcardDurationMonitorComparator();
        anonDurationWcSet = new PmWildcardMonitorSet(wcComparator1);
    }

    public String getName() {

        return moduleName;
    }
    
    public SlcContext getSlcContext() {
        
        return slcContext;
    }

    /**
     * Overridable comparator hooks called from initialize; each collection gets its own instance,
     * so a subclass can change one ordering without affecting the others.
     */
    protected Comparator buildCalendarMonitorComparator() throws SlcException {
        
        return new PmSlcCalendarSchedMonitorComparator();
    }
    protected Comparator buildDurationMonitorComparator() throws SlcException {
        
        return new PmSlcDurationSchedMonitorComparator();
    }

    protected Comparator buildWildcardDurationMonitorComparator() {
        
        return new PmWcMonitorComparator();
    }

    protected Comparator buildWildcardCalendarMonitorComparator() {
        
        return new PmWcMonitorComparator();
    }

    /**
     * Abstract hooks invoked from initialize, which runs after the subclass constructor has set
     * its own fields. The subclass may therefore build these from its own configuration.
     */
    abstract protected MonitorKeyGenerator buildKeyGenerator() throws SlcException;    
    abstract protected EventTypeFilter buildEventTypeFilter() throws SlcException;
    
    public MonitorKeyGenerator getKeyGenerator() {
    
        return keyGenerator;
    }
    
    /**
     * Returns true when at least one collection received the event. It returns false when the
     * filter rejects the event, either key is null, no monitor matches, or acquiring the read lock
     * is interrupted. Only SlcException and other runtime failures from monitors propagate.
     */
    public boolean handleEvent(EventNotification eventNotif, Object arg) throws Exception {
        
        if(slcLogger.isDebug())
            slcLogger.debug(getClass().getName() + ".handleEvent() for id #: " + eventNotif.getID() + "(" +
                eventNotif.getEventType() + ")");            

        // Filtering runs before key generation, so rejected events cost no key work and take no
        // locks.
        if (isEventOfInterest(eventNotif) == false) { 
            return false;
        }
        
        // Events for the same process are serialized by synchronizing
        // on the interned process name key.
        
        String processNameKey = getKeyGenerator().generateAnonymousMonitorLookupKey(eventNotif);
        String processIdKey = getKeyGenerator().getProcessIdKey(eventNotif);
        
        // Processname and processId can't be null
        if ( (processNameKey == null ) || (processIdKey == null ))
        	return false;  // If null, something wrong with event - give up this event
        
        // handledBy only feeds the closing debug line; it ends as the last check that succeeded.
        boolean handled = false;
        String handledBy = "None";
        
        
        ReadWriteLock crudLock = slcContext.getCrudLock();
        try {
            // Acquiring can throw InterruptedException, which the outer catch handles. The release
            // sits in the inner finally, so it runs only after a successful acquire and also runs
            // when a monitor throws.
            crudLock.readLock().acquire();
            try {
                // Interning makes equal key strings the same object, so events with the same
                // process name lock one monitor and run one at a time. Events for different names
                // proceed in parallel under the shared read lock.
                synchronized (processNameKey.intern()) {
                    // Process-id monitors win: once monitors are attached to this process id, its
                    // events go only to them and no anonymous monitor is tested.
                    if (processIdKey != null && testProcIdMonitors(processIdKey, eventNotif) ) 
                    {   // Operating mode identified by process id
                    	handled = true;
                    	handledBy = "testProcIdMonitors";
                    } 
                    else {
                    	if(slcLogger.isDebug())
                    		slcLogger.debug(">>>> AbstractSlcModule.handleEvent() class=" + getClass().getName() +
                    			", module" + moduleName + ", event=" + eventNotif.toXml()
                    			+ ", processNameKey=" + processNameKey + ", processIdKey=" + processIdKey);
	                    // In a filename module, event type 9 reaches no anonymous monitor and
	                    // leaves handled false.
	                    if ((eventNotif.getEventType() == 9) && isFileNameModule()) {
	//                  Events of type 9 in filename modules skip the anonymous monitor tests.
	                    	if(slcLogger.isDebug()) 
	                    		slcLogger.debug("In module " + getClass().getName() +
	                    		      " new logic caused skipping test on anon monitors for event - " + eventNotif.toXml());
	                    }
	                    else {
	                    	if(slcLogger.isDebug())
	                    		slcLogger.debug("  AbstractSlcModule.handleEvent() invoking checkCalendarScheduleMonitors() now");
	                    	// The calendar and duration checks both run rather than one or the
	                    	// other. An event matching a calendar and a duration monitor goes to
	                    	// both, and handledBy ends as "checkDurationScheduleMonitors".
	                    	if (checkCalendarScheduleMonitors(processNameKey, processIdKey, eventNotif)){
	                    		if(slcLogger.isDebug())
	                    			slcLogger.debug("  handled by CalendarScheduleMonitors()");
	                    		handled = true;
	                    		handledBy = "checkCalendarScheduleMonitors";
	                    	}
	                    	else
	                    		if(slcLogger.isDebug())
	                    			slcLogger.debug("  NOT handled by CalendarScheduleMonitors()");
	
	                    	if(slcLogger.isDebug())
	                    		slcLogger.debug("  AbstractSlcModule.handleEvent() invoking checkDurationScheduleMonitors() now");
	                        if (checkDurationScheduleMonitors(processNameKey, processIdKey, eventNotif)){
		                    	if(slcLogger.isDebug())
	                    			slcLogger.debug("  handled by DurationScheduleMonitors()");
	                        	handled = true;
	                        	handledBy = "checkDurationScheduleMonitors";
	                        }
	                        else
	                    		if(slcLogger.isDebug())
	                    			slcLogger.debug("  NOT handled by DurationScheduleMonitors()");
	                    }
                }}
            }
            finally {
                crudLock.readLock().release();
            }
        }
        catch (InterruptedException e) {
        
            // The interrupt is logged but the thread's interrupt status is not restored here, and
            // handled stays false.
            logger.error(new ComponentMessage("CSLC131E", e.getMessage()), e); 
        }

    	if(slcLogger.isDebug())
    		slcLogger.debug("<<<< Event id: " + eventNotif.getID() + " -------------- handleEvent()- handled? " + handled + 
    				"- handledBy = " + handledBy + "- PIdKey =" + processIdKey + "-PNKey =" + processNameKey + " ----------------------");

        return handled;
    }

    
    /**
     * Standard monitors are tried before wildcard ones, so a wildcard calendar monitor sees the
     * event only when no standard calendar monitor matched.
     */
    private boolean checkCalendarScheduleMonitors(String processNameKey, String processIdKey, EventNotification eventNotif) throws SlcException{
    	 
    	// If a match, gives event to monitor and returns true, otherwise returns false;
    	if (testAnonymousCalendarStandardMonitors(processNameKey, processIdKey, eventNotif)) 
    		return true;
    	if (testAnonymousCalendarWildcardMonitors(processNameKey, processIdKey, eventNotif)) 
    		return true;
    	
    	// Diagnostic output only, for event types 1 and 2 in classes whose name contains
    	// "SccFilenameSlcModule" after its first character.
    	if(slcLogger.isDebug()){
    		if ((eventNotif.getEventType() == 2 || eventNotif.getEventType() == 1)
    				&& getClass().getName().indexOf("SccFilenameSlcModule") > 0){
    				slcLogger.debug(eventNotif.getID() + "-AbsSLCMod-checkCalendarScheduleMonitors-returning FALSE. - "
    						+ processIdKey + " Event = " + eventNotif);
    	}}

    	return false;
    }
    
    /**
     * Same standard-then-wildcard order as the calendar check, applied to the duration
     * collections.
     */
    private boolean checkDurationScheduleMonitors(String processNameKey, String processIdKey, EventNotification eventNotif) throws SlcException{
   	 
    	// If a match, gives event to monitor and returns true, otherwise returns false;
    	if (testAnonymousDurationStandardMonitors(processNameKey, processIdKey, eventNotif)) 
    		return true;
    	if (testAnonymousDurationWildcardMonitors(processNameKey, processIdKey, eventNotif)) 
    		return true;
    	return false;
  }

    
    /**
     * Returns true whenever a list exists for the key, even an empty one. In that case no monitor
     * runs but the event still counts as handled and blocks the anonymous checks.
     */
    private boolean testProcIdMonitors(String processIdKey, EventNotification eventNotif) throws SlcException{
 
    	// The map's values are treated as Lists here and as SyncCollections in
    	// giveEventToProcIdMonitors, so every stored value must be both.
    	List procIdMonitors = (List) procIdMonitorMap.getMonitors(processIdKey);
    	
        if (procIdMonitors != null) {  // Test the monitors, if any. give them first event
        	if(slcLogger.isDebug())
        		slcLogger.debug("Found procId Monitor(s) for key: " + processIdKey + " - #" + procIdMonitors.size() + ", addr#: " + Integer.toHexString(System.identityHashCode(procIdMonitors)));
            giveEventToProcIdMonitors(procIdMonitors, eventNotif);
            return true;
        }
        else
        	return false;    // Indicates this event was not given to pid monitors
    }

    /**
     * The matched monitor is not given the event directly; its parent SlcMetaMonitor gets the
     * monitor, the event and the process-id key. processNameKey is unused here.
     */
    private boolean testAnonymousCalendarStandardMonitors(String processNameKey, String processIdKey, EventNotification eventNotification) throws SlcException{
       
        SlcMonitor monitor = 
            anonCalendarMonitorMap.getBestMonitor(eventNotification);
        if (monitor != null) {
        	if(slcLogger.isDebug())
        		slcLogger.debug("Found an Anonymous PM Calendar Standard Monitor for key: "
        			+ monitor.getProcIdMonitorKey());
            // The cast requires every anonymous monitor's parent to be an SlcMetaMonitor, or a
            // ClassCastException escapes handleEvent.
            SlcMetaMonitor parent = (SlcMetaMonitor) monitor.getParent();
            parent.handleMonitorsFirstEvent(monitor, eventNotification, processIdKey);
            return true;
        } 
        return false;
    }
    
    /**
     * Wildcard variant of the calendar test; processNameKey appears only in the debug messages.
     */
    private boolean testAnonymousCalendarWildcardMonitors(String processNameKey, String processIdKey, EventNotification eventNotification) throws SlcException{
        
    	PmWildcardMonitorSet pmWcMset = anonCalenarWcSet;
        SlcMonitor monitor = pmWcMset.getBestMonitor(eventNotification);
        if (monitor != null) {
        	if(slcLogger.isDebug())
        		slcLogger.debug("Found an Anonymous PM Calendar Wildcard Monitor for key: "
        			+ processNameKey);
            SlcMetaMonitor parent = (SlcMetaMonitor) monitor.getParent();
            parent.handleMonitorsFirstEvent(monitor, eventNotification, processIdKey);
        	if(slcLogger.isDebug())
                if ((eventNotification.getEventType() == 2 || eventNotification.getEventType() == 1)
                		&& getClass().getName().indexOf("SccFilenameSlcModule") > 0){
                	if(slcLogger.isDebug())
                		slcLogger.debug(eventNotification.getID() + "-AbsSLCMod-testAnonymousCalendarWildcardMonitors()-" + 
                			processIdKey + ",  event =" + eventNotification + " ... Monitor found " + monitor.getAnonymousMonitorKey() + " and did parent.handleMonitorsFirstEvent() ");}
            return true;
        } 
    	if(slcLogger.isDebug())
            if ((eventNotification.getEventType() == 2 || eventNotification.getEventType() == 1)
            		&& getClass().getName().indexOf("SccFilenameSlcModule") > 0){
            	if(slcLogger.isDebug())
            		slcLogger.debug(eventNotification.getID() + "-AbsSLCMod-testAnonymousCalendarWildcardMonitors() returning FALSE -" + 
            			processIdKey);}	
        return false;
    }
    
    /**
     * Duration counterpart of the standard calendar test, using anonDurationMonitorMap.
     */
    private boolean testAnonymousDurationStandardMonitors(String processNameKey, String processIdKey, EventNotification eventNotif) throws SlcException{
       
        SlcMonitor monitor = anonDurationMonitorMap.getBestMonitor(eventNotif);
        if (monitor != null) {
        	if(slcLogger.isDebug())
        		slcLogger.debug("Found an Anonymous PM Duration Standard Monitor for key: " + monitor.getProcIdMonitorKey());
            SlcMetaMonitor parent = (SlcMetaMonitor) monitor.getParent();
            parent.handleMonitorsFirstEvent(monitor, eventNotif, processIdKey);
           return true;
        } 
        return false;
    }
    
    /**
     * Duration counterpart of the wildcard calendar test, using anonDurationWcSet.
     */
    private boolean testAnonymousDurationWildcardMonitors(String processNameKey, String processIdKey, EventNotification eventNotif) throws SlcException{
        
    	PmWildcardMonitorSet pmWcMset = anonDurationWcSet;
        SlcMonitor monitor = pmWcMset.getBestMonitor(eventNotif);
        if (monitor != null) {
        	if(slcLogger.isDebug())
        		slcLogger.debug("Found an Anonymous PM Duration Wildcard Monitor for key: " + processNameKey);
            SlcMetaMonitor parent = (SlcMetaMonitor) monitor.getParent();
            parent.handleMonitorsFirstEvent(monitor, eventNotif, processIdKey);
            return true;
        } 
        return false;
    }

    /**
     * 
     * Subclasses may override this method to implement an event "filter", i.e.,
     * a method to determine if an event of the given type is of interest by 
     * this module.
     * <p>
     * The default implementation calls the EventTypeFilter method isEventOfInterest()
     * 
     * @param event
     * @return true if <code>event</code> may be of interest to the module, otherwise false.
     * @throws SlcException
     */
    public boolean isEventOfInterest(EventNotification event) throws SlcException {
        
        return eventFilter.isEventOfInterest(event);
    }

    /**
     * A null type emits all five collections, in a fixed order, under a module element named after
     * this module. "anonCalenarWcSet" emits only that set. Any other value yields just the empty
     * module element.
     */
    protected Document produceXml(String type) {

        Document result = new Document();

        Element root = new Element("module").setAttribute(new Attribute("name", moduleName));
        result.addContent(root);
        
        if(type == null) {
            root.addContent(anonCalendarMonitorMap.produceXml("Anonymous Standard Calendar Monitors"));
            root.addContent(anonCalenarWcSet.produceXml("Anonymous Wildcard Calendar Monitors"));
            root.addContent(anonDurationMonitorMap.produceXml("Anonymous Standard Duration Monitors"));
            root.addContent(anonDurationWcSet.produceXml("Anonymous Wildcard Duration Monitors"));
            root.addContent(procIdMonitorMap.produceXml("Process Assigned (procId) Monitors"));

        }
        else if(type.equals("anonCalenarWcSet")) {
            root.addContent(anonCalenarWcSet.produceXml("Anonymous Wildcard Calendar Monitors"));
        }
        
        return result;
    }
    
    /**
     * Each monitor in the list receives the event in iteration order. The unprotected iterator is
     * used because the collection's reader sync is held for the whole loop.
     */
    private void giveEventToProcIdMonitors(List procIdMonitors, EventNotification event) throws SlcException {

        SyncCollection c = (SyncCollection) procIdMonitors;
        Sync lock = c.readerSync();
        try { 
            // Release sits in the inner finally, so it happens only after the reader sync was
            // actually acquired.
            lock.acquire();

            try {
                for (Iterator iter = c.unprotectedIterator(); iter.hasNext();) {
                    SlcMonitor procIdMonitor 
                        = (SlcMonitor) iter.next();                 
                    procIdMonitor.handleEvent(event);
                }
            }
            finally {
                lock.release();   
            }
        }
        catch(InterruptedException ex) {
            // If interrupted here, the wait is retried so the monitors still get the event, and
            // the thread's interrupt status is then restored.
            logger.error(new ComponentMessage("CSLC131E", "giveEventToMonitors").getMessage(), ex);
            giveEventToProcIdMonitors(procIdMonitors, event);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns the first monitor attached to the key, or null when none is attached or the list is
     * empty.
     */
    public SlcMonitor lookupProcIdMonitor(String procIdKey) {
        
        List list = (List) procIdMonitorMap.getMonitors(procIdKey);
        if (list == null || list.isEmpty()) {
            return (SlcMonitor) null;
        }
        return (SlcMonitor) list.get(0);
    }
    
    /**
     * Searches in a fixed order: standard calendar, then wildcard calendar only if no standard
     * calendar match exists, then standard duration, then wildcard duration. The first hit is
     * returned, or null if nothing matches. A standard collection yields its first element in
     * iteration order.
     */
    public SlcMonitor lookupAnonymousMonitor(String anonProcKey) {
        
        Collection coll;
        
        coll = anonCalendarMonitorMap.getMonitors(anonProcKey);
        if (coll == null || coll.isEmpty()) {
            if (anonCalenarWcSet.getMonitor(anonProcKey) != null) {
                return anonCalenarWcSet.getMonitor(anonProcKey);
            }
        } else {
            return (SlcMonitor) coll.toArray()[0];
        }
        
        coll = anonDurationMonitorMap.getMonitors(anonProcKey);
        if (coll == null || coll.isEmpty()) {
            if (anonDurationWcSet.getMonitor(anonProcKey) != null) {
                return anonDurationWcSet.getMonitor(anonProcKey);
            }
        } else {
            return (SlcMonitor) coll.toArray()[0];
        }
        return (SlcMonitor) null;
    }
    
    /**
     * After this, handleEvent sends every event with this process-id key only to the attached
     * monitors.
     */
    public void attachMonitorToProcess(String procIdKey, SlcMonitor slcMonitor) {
        
        procIdMonitorMap.putMonitor(procIdKey, slcMonitor);
    }
    
    /**
     * The target collection depends on two tests: whether the SLC is a WildcardSlc, and whether
     * its schedule is a CalendarSchedule. Any non-calendar schedule counts as duration. For
     * example, a wildcard SLC with a calendar schedule goes to anonCalenarWcSet.
     */
    public void addMonitor(SlcMonitor slcMonitor) throws SlcException {
        
        AnonymousMonitorCollection monitorCollection = null;
        
        if (slcMonitor.getSlc() instanceof WildcardSlc) {
            if (slcMonitor.getSlc().getSchedule() instanceof CalendarSchedule) {
                monitorCollection = anonCalenarWcSet; 
            } else {
                monitorCollection = anonDurationWcSet; 
            }
        } else {
            if(slcMonitor.getSlc().getSchedule() instanceof CalendarSchedule) {
                monitorCollection = anonCalendarMonitorMap; 
            } else {
                monitorCollection = anonDurationMonitorMap; 
            }
        }

        monitorCollection.addMonitor(slcMonitor);
    }
                        
    /**
     * Only the two wildcard sets are re-sorted; the standard anonymous maps are left as they are.
     */
    public void resortSets() {
        
        anonCalenarWcSet.resortSet();
        anonDurationWcSet.resortSet();
    }
    
    /**
     * These counters report each collection's own size(); for the maps that may count keys rather
     * than monitors.
     */
    public int numberOfProcIdMonitors() {
        
        return procIdMonitorMap.size();
    }

    public int numberOfCalMonitors() {
        
        return anonCalendarMonitorMap.size();
    }

    public int numberOfWcCalMonitors() {
        
        return anonCalenarWcSet.size();
    }

    public int numberOfDurMonitors() {
        
        return anonDurationMonitorMap.size();
    }

    public int numberOfWcDurMonitors() {
        
        return anonDurationWcSet.size();
    }
}

package com.obbenor.component.slc.module;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.Sync;
import EDU.oswego.cs.dl.util.concurrent.SyncCollection;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.monitor.MilestoneMetaMonitor;
import com.obbenor.component.slc.monitor.MilestoneMonitor;
import com.obbenor.component.slc.monitor.MilestoneMonitorComparator;
import com.obbenor.component.slc.monitor.MilestoneMonitorSet;
import com.obbenor.component.slc.monitor.ProcIdMonitorMap;
import com.obbenor.component.slc.monitor.SlcMonitor;
import com.obbenor.component.slc.monitor.WorkflowMetaMonitor;
import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.SlcSchedule;
import com.obbenor.component.slc.schedule.TimeBounds;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * This is an intermediate class that consolidates some of the code needed by the two
 * milestone-based modules: process-based and filename-based.
 */
public abstract class MilestoneSlcModule extends AbstractWorkflowSlcModule {

    private static final Logger logger = Logger.Factory.getLogger(MilestoneSlcModule.class);
    /**
     * Routing traces for each event go to this named logger, not to the class logger.
     */
    private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");

    /**
     * Collection of MilestoneMonitors that have already registered a process Id
     * with the Module.
     */
    private ProcIdMonitorMap procIdMonitorMap;

    /**
     * Collection of milestone monitors that are picked by the concrete module. Two subsets
     * are maintained: calendar
     * and duration.
     */
    private MilestoneMonitorSet anonCalendarSet;
    private MilestoneMonitorSet anonDurationSet;


    /**
     * Constructor
     *
     * @param name the name of the module
     * @param ctx the SlcContext for this module
     * @throws SlcException
     */
    public MilestoneSlcModule( String name, SlcContext ctx) throws SlcException {
        super(name, ctx);
    }


    /**
     * Initializes all of the various fields
     * @throws SlcException
     */
    @Override
    protected void initialize() throws SlcException {
        // Create the key and event type filtering objects that are concrete for this module.
        keyGenerator = buildKeyGenerator();
        // Both objects must exist before any call to handleEvent. Until initialize has run, they
        // and the sets below are null and event handling fails.
        eventFilter = buildEventTypeFilter();

        // Initialize the process Id based map first.
        procIdMonitorMap = new ProcIdMonitorMap();

        // Now set up the collection used to hold and pick calendar of the anonymous monitors.
        Comparator wcComparator = new MilestoneMonitorComparator();
        // Each set gets its own comparator instance; the two sets are sorted independently.
        anonCalendarSet = new MilestoneMonitorSet(wcComparator);

        // Now set up the collection used to hold and pick duration of the anonymous monitors.
        Comparator wcComparator1 = new MilestoneMonitorComparator();
        anonDurationSet = new MilestoneMonitorSet(wcComparator1);
    }


    /**
     * This method is called from the "event"Listener.
     *
     * @param eventNotif the event Notification
     * @param mbean additional argument passed with the notification
     * @return true if event was handled successfully (assigned to one or more monitors)
     *
     * @throws Exception (From JMX's perspective)  SlcException or others
     */
    @Override
    public boolean handleEvent(EventNotification eventNotif, Object mbean) throws Exception {

        // Check that the event being received is of interest to this handler
        if (!isEventOfInterest(eventNotif)) {
            // Events that are filtered out return before the matched fields are reset, so those
            // fields keep the values from the previous handled event.
            return false;
        }

        //Initialize the event fields here before you handle it. Since it will set the appropriate field at the end of 
        //    handle event
        calendarMsMonitorMatched = null;
        // The three matched fields are instance state. Each one is set only by the branch that
        // matched this event and stays null otherwise.
        durationMsMonitorMatched = null;
        concreteMsMonitorMatched = null; 


        /*------------------------------------------------------------*/
        // Determine lookup keys for correlating this event to a Monitor.
        String processNameKey = keyGenerator.generateAnonymousMonitorLookupKey(eventNotif);
        String processIdKey = keyGenerator.getProcessIdKey(eventNotif);

        // Both keys are needed: the name key for anonymous sets and the id key for
        // process-attached monitors. If either is missing, the event is dropped.
        if ((processNameKey == null)  ||  (processIdKey == null)) {
            return false;
        }

        // Sync on the kind of event being received
        boolean handled = false;
        // The read lock is held for the whole routing, so anyone holding the write lock on the
        // context's crud lock cannot run alongside it.
        ReadWriteLock crudLock = slcContext.getCrudLock();
        try {
            crudLock.readLock().acquire();
            try {
                // Sync on the processKey so that we make sure each event is only processed once
                synchronized (processNameKey.intern()) {
                    if (processIdKey != null) {
                        if (testProcIdMonitors(processIdKey, eventNotif)){
                            // Process-attached monitors take priority. Once any are found, the
                            // anonymous sets are not consulted. The finally block still releases
                            // the read lock on this return.
                            return true;
                        }                    
                    }

                    if (slcLogger.isDebug()) {
                        slcLogger.debug(">>>> MilestoneSlcModule.handleEvent() class=" + getClass().getName() +
                            ", module" + moduleName +
                            ", event=" + eventNotif.toXml() +
                            ", processNameKey=" + processNameKey +
                            ", processIdKey=" + processIdKey);
                    }

                    // Filename modules skip testing anonymous monitors for event type 9.
                    if (eventNotif.getEventType() == 9 && isFileNameModule()) {
                        if (slcLogger.isDebug()) {
                            slcLogger.debug("In module " + this.getClass().getName() + " new logic caused skipping test on anon monitors for event - " + eventNotif.toXml());
                        }
                    }
                    else {

                        // Not process assigned monitors, so search the anonymous ones.
                        if (slcLogger.isDebug()) {
                            slcLogger.debug("  Invoking checkCalendarSchedule()");
                        }
                        // Calendar and duration are both checked, so one event can start a monitor
                        // in each set and still return true.
                        if (checkCalendarScheduleMonitors(processNameKey, processIdKey, eventNotif)) {
                            if (slcLogger.isDebug()) {
                                slcLogger.debug("  Handled by checkCalendarScheduleMonitors()");
                            }
                            handled = true;
                        }
                        else {
                            if (slcLogger.isDebug()) {
                                slcLogger.debug("  NOT Handled by checkCalendarScheduleMonitors()");
                            }
                        }

                        if (slcLogger.isDebug()) {
                            slcLogger.debug("  Invoking checkDurationScheduleMonitors()");
                        }
                        if (checkDurationScheduleMonitors(processNameKey, processIdKey, eventNotif)) {
                            if (slcLogger.isDebug()) {
                                slcLogger.debug("  Handled by checkDurationScheduleMonitors()");
                            }
                            handled = true;
                        }
                        else {
                            if (slcLogger.isDebug()) {
                                slcLogger.debug("  NOT Handled by checkDurationScheduleMonitors()");
                            }
                        }
                    }
                }
            } finally {
                crudLock.readLock().release();
            }
        } catch (InterruptedException e) {
            // An interrupt while waiting for the lock is logged and the event is reported as not
            // handled.
            logger.error(new ComponentMessage("CSLC131E", e.getMessage()), e); // P:Interrupted read verifying the module structure: {0}
        }

        return handled;
    }

    /**
     * @param processIdKey
     * @param eventNotif
     * @return true if an event was handled.
     * @throws SlcException
     */
    protected boolean testProcIdMonitors(String processIdKey, EventNotification eventNotif) throws SlcException {
        // First check if a monitor already associated with the mentioned procId is available
        // If so, give the event to it and return
        List procIdMonitors = (List)procIdMonitorMap.getMonitors(processIdKey);
        // A non-null list counts as handled even if it is empty, because no monitor is checked
        // before returning true.
        if (procIdMonitors != null) {
            if (slcLogger.isDebug()) { 
               slcLogger.debug("Found procId Monitor(s) for key: " + processIdKey + " - #" +  procIdMonitors.size() + ", addr#: " + Integer.toHexString(System.identityHashCode(procIdMonitors)));
            }

            // Now iterate thru the pm slc monitors and hand them the notification to schedule the event
            giveEventToProcIdMonitors(procIdMonitors, eventNotif);
            return true;
        }
        return false;
    }


    @Override
    public void addMonitor(SlcMonitor slcMonitor) throws SlcException {
        SlcSchedule schedule = slcMonitor.getSlc().getSchedule();

        // TimeBounds schedules share the calendar set. Other types throw, and a null schedule
        // fails with NullPointerException in the message.
        if (schedule instanceof CalendarSchedule)
            anonCalendarSet.addMonitor(slcMonitor);
        else if (schedule instanceof TimeBounds)
            anonCalendarSet.addMonitor(slcMonitor);
        else
            if (schedule instanceof DurationSchedule)
                anonDurationSet.addMonitor(slcMonitor);
            else
                throw new SlcException("Unknown schedule type " + schedule.getClass());
    }

    /**
     * This method checks and returns a boolean value (by comparison) if the notification passed as parameter is an event of interest.
     * The definition of the event types of interest may vary.
     *
     * @param eventNotif to be checked for
     * @return true if the event is of interest to this module. false otherwise.
     * @throws SlcException if the eventType is unknown
     */
    @Override
    public boolean isEventOfInterest(final EventNotification eventNotif) throws SlcException {

        return eventFilter.isEventOfInterest(eventNotif);
    }



    /*
     * Get the number of procId based monitors associated.
     *
     * @return the count
     */
    public int numberOfProcIdMonitors() {
        // The count comes from the process-id map's size.
        return procIdMonitorMap.size();
    }

    /**
     * Get the number of anonymous duration monitors associated with this Module.
     *
     * @return the count
     */
    public int numberOfAnonymousDurationMonitors() {
        return anonDurationSet.size();
    }

    /**
     * Get the number of anonymous calendar monitors associated with this Module.
     *
     * @return the count
     */
    public int numberOfAnonymousCalendarMonitors() {
        return anonCalendarSet.size();
    }


    /**
     * @param processNameKey key of a set
     * @param processIdKey unique id of event
     * @param eventNotification the event
     * @return true if the event was handled
     * @throws SlcException if something blows up
     */
    protected synchronized boolean checkCalendarScheduleMonitors(String processNameKey, String processIdKey, EventNotification eventNotification)
            throws SlcException {

        // First check whether there is a monitor available that can accept the current event.
        SlcMonitor msMonitor = anonCalendarSet.getBestMonitor(eventNotification);

        if (msMonitor != null) {
            if (slcLogger.isDebug()) {
                slcLogger.debug("Found an Anonymous PM Calendar Wildcard Monitor for key: " + processNameKey);
            }

            // Monitors in these sets must be MilestoneMonitors whose parent is a
            // MilestoneMetaMonitor; otherwise the casts fail.
            MilestoneMetaMonitor msMetaMon = (MilestoneMetaMonitor)msMonitor.getParent();

            // The correlator runs before first-event handling; it may change the event's sequence
            // number (see resortSets).
            msMetaMon.handleCorrelator(msMonitor, eventNotification);

            WorkflowMetaMonitor wfMetaMonitor = msMetaMon.getWorkflowMetaMonitor();
            MilestoneMonitor msMonitor2 = (MilestoneMonitor)msMonitor;
            SlcMonitor wfMonitor = (SlcMonitor)msMonitor2.getParentWorklow();
            // The parent workflow monitor gets the first event before the milestone monitor does.
            wfMetaMonitor.handleMonitorsFirstEvent(wfMonitor, eventNotification, processIdKey);
            msMetaMon.handleMonitorsFirstEvent(msMonitor, eventNotification, processIdKey);
            // This is recorded only after every step above succeeds; if one throws, the field
            // stays null.
            calendarMsMonitorMatched = (MilestoneMonitor)msMonitor;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * @param processNameKey key of a set
     * @param processIdKey unique id of event
     * @param eventNotification the event
     * @return true if the event was handled
     * @throws SlcException if something blows up
     */
    protected synchronized boolean checkDurationScheduleMonitors(String processNameKey, String processIdKey, EventNotification eventNotification)
            throws SlcException {

        // First check whether there is a monitor available that can accept the current event.
        SlcMonitor msMonitor = anonDurationSet.getBestMonitor(eventNotification);

        if (msMonitor != null) {
            if (slcLogger.isDebug()) {
               slcLogger.debug("Found an Anonymous PM Duration Wildcard Monitor for key: " + processNameKey);
            }  

            MilestoneMetaMonitor msMetaMonitor = (MilestoneMetaMonitor)msMonitor.getParent();

            msMetaMonitor.handleCorrelator(msMonitor, eventNotification);

            WorkflowMetaMonitor wfMetaMonitor = msMetaMonitor.getWorkflowMetaMonitor();
            MilestoneMonitor msMonitor2 = (MilestoneMonitor)msMonitor;
            SlcMonitor wfMonitor = (SlcMonitor)msMonitor2.getParentWorklow();
            wfMetaMonitor.handleMonitorsFirstEvent(wfMonitor, eventNotification, processIdKey);
            msMetaMonitor.handleMonitorsFirstEvent(msMonitor, eventNotification, processIdKey);

            durationMsMonitorMatched = (MilestoneMonitor)msMonitor;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Now iterate thru the pm slc monitors and hand them the notification to schedule the event.
     * The collection is read-locked while we iterate.
     *
     * @param procIdMonitors procMaps
     * @param event the event
     * @throws SlcException if something blows up
     */
    private void giveEventToProcIdMonitors(List procIdMonitors, EventNotification event) throws SlcException {
        // The map's lists must be SyncCollections; a plain List throws ClassCastException here.
        SyncCollection coll = (SyncCollection)procIdMonitors;
        Sync lock = coll.readerSync();
        try {
            lock.acquire();
            try {
                // The unprotected iterator depends on the reader lock acquired above, which holds
                // until the finally block.
                Iterator iter = coll.unprotectedIterator();
                while (iter.hasNext()) {
                    SlcMonitor procIdMonitor = (SlcMonitor)iter.next();
                    
                    // Each monitor gets the event before its parent workflow monitor does, and a
                    // throw stops delivery to the remaining monitors.
                    procIdMonitor.handleEvent(event);

                    // The parent workflow monitor gets the event as well
                    MilestoneMonitor msMonitor = (MilestoneMonitor)procIdMonitor;
                    SlcMonitor wfMonitor = (SlcMonitor)msMonitor.getParentWorklow();
                    wfMonitor.handleEvent(event);

                    // With several monitors, the last one iterated is the one recorded.
                    concreteMsMonitorMatched = (MilestoneMonitor)procIdMonitor;
                }
            } finally {
                lock.release();
            }
        } catch (InterruptedException ex) {
            // If interrupted here, the wait is retried so the monitors still get the event, and
            // the thread's interrupt status is then restored.
            logger.error(new ComponentMessage("CSLC131E", "giveEventToMonitors").getMessage(), ex); // P:Interrupted read verifying the module structure: {0}
            giveEventToProcIdMonitors(procIdMonitors, event);
            Thread.currentThread().interrupt();
        }
    }
 
    /**
     * Attaches a monitor to a process. Note that we do not validate at this point that the monitor
     * is for the correct slc group and calling code must be sure not to attach
     * a monitor for the wrong SLC.
     * 
     * @param key process Id key
     * @param slcMonitor the slc monitor
     */
    @Override
    public void attachMonitorToProcess(String key, SlcMonitor slcMonitor) {
        // handleEvent looks up this map with keyGenerator.getProcessIdKey, so the key must be in
        // that same format to be found later.
        procIdMonitorMap.putMonitor(key, slcMonitor);
    }

    /**
     * Because the correlator may have changed the sequence number of an event, we will need to resort
     * both of the monitor sets.
     */
    @Override
    public void resortSets() {
        // Both sets are re-sorted, since a correlator change can move monitors in either one.
        anonCalendarSet.resortSet();
        anonDurationSet.resortSet();
    }
 


    /**
     * Protected method producing the XML format of the current SLC Module monitor structure.
     *
     * @return a JDOM document object
     */
    @Override
    protected Document produceXml(String type) {
        Document result = new Document();
        Element root = new Element("module").setAttribute(new Attribute("name", moduleName));
        result.addContent(root);

        // Sections appear in a fixed order: anonymous calendar, anonymous duration, then
        // process-assigned.
        root.addContent(anonCalendarSet.produceXml("Anonymous Milestone Calendar Monitors"));
        root.addContent(anonDurationSet.produceXml("Anonymous Milestone Duration Monitors"));
        root.addContent(procIdMonitorMap.produceXml("Process Assigned Milestone (procId) Monitors"));

        return result;
    }

}

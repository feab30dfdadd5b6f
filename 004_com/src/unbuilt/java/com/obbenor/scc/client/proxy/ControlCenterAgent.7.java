/*
 * Receives JMX notifications from a connector client, dispatches them to thread pools, and
 * converts each one into an attribute map that it hands to the control-center proxy; it also makes
 * remote MBean calls for reports, CSV queries and settings. handleNotification checks how far the
 * shared bounded queue has backed up, picks the alert pool or the general pool through
 * isAlertRelated, and submits a NotificationGUIWrapper. guiExecute holds the proxy's lock while it
 * merges dvg attributes, records the event, filters it for restricted users, turns selected values
 * into strings and calls notifyAgent. The remote helpers wrap primitive arguments in marker
 * objects. invokeMBeanMethodWithClassNames unwraps them and logs the call, and
 * invokeMBeanMethodWithRetries runs the call on its own thread and turns failures into
 * CCException. Registered listeners receive CCEvents through broadcast, and static lookup tables
 * filled in static blocks are shared by every instance.
 */
package com.obbenor.scc.client.proxy;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.obbenor.component.common.EventList;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.services.node.NodeStatus;
import com.sun.jdmk.comm.GenericHttpConnectorClient;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Holds the connector client, the MBean names, the owning proxy and the listener list, so each
 * agent serves one proxy connection.
 */
public class ControlCenterAgent implements IControlCenterAgent,NotificationListener,Constants,Serializable {
    private static final Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);
    private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");

    // Maps node type numbers (as strings) to node type names.
    protected static HashMap nodeTypeNameLookup = new HashMap();

    /**
     * Carries every remote MBean call and is disconnected when notification dispatch fails.
     */
    private GenericHttpConnectorClient connectorClient;

    /**
     * Static, so it is shared by every agent instance; setTrace flips it.
     */
    private static boolean bTrace=false;

    /**
     * Passed to toArray so the listener snapshot has the runtime type CCListener[] and the cast in
     * broadcast succeeds.
     */
    private static final CCListener[] EMPTY_LISTENER_ARRAY = new CCListener[0];
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Maps service display names to the numeric-string codes used as keys in nodeTypeNameLookup.
     */
    private static Map serviceTypeLookup;

    protected static HashMap nodeStatusLookup;

    /**
     * guiExecute reads only the keys, as a set of message ids to screen for restricted users; the
     * shown code does not read the values.
     */
    protected static HashMap restrictedUserMsgLookUp;

    // Various MBean Name used in the Control Center
    private ObjectName sccMBean;
    private ObjectName discMBean;
    private ObjectName reportMBean;
    private ControlCenterProxy cc = null;
    private CCUser user = null;
    protected ArrayList listeners = new ArrayList();

    /**
     * guiExecute replaces these attributes with their toString form; it skips keys that are absent
     * and leaves null values null.
     */
    private final String[] CONVERT_TAGNAMES = new String[] {
        "eventId",
        "enabled",
        "dateTime",
        "sourceEventTime",
        "slcSourceEventId",
        "slcInstanceId" };


    /**
     * Backlog for the general pool, capped at 100000 entries; handleNotification reads its size to
     * detect overload.
     */
    protected BoundedLinkedQueue queue = new BoundedLinkedQueue(100000);
    /**
     * Runs general notifications on at most 10 threads, taking work from the shared queue.
     */
    protected PooledExecutor  executor = new PooledExecutor(queue, 10);
    /**
     * Runs alert notifications on at most one thread, so they are processed one after another.
     */
    protected PooledExecutor  alertExecutor = new PooledExecutor(alertQueue , 1);
    /**
     * The highest queue size logged so far. It starts at 0 and only rises, by more than 1000 at a
     * time.
     */
    protected int eventHW;
    /**
     * When the queue holds more than this many entries, handleNotification logs off and
     * broadcasts.
     */
    protected int maxEvents = 40000;

    /**
     * Collects per-event processing times in milliseconds; guiExecute sums it and clears it every
     * 10000 entries.
     */
    List temp = new ArrayList();

    /**
     * Static flag. Until it is true, handleNotification dispatches only the notifications that
     * shouldItQueued accepts and drops the rest.
     */
    public static boolean serverRetrievalCompelete;


    /**
     * Logs only when the value actually changes, so repeated calls with the same value are silent.
     */
    public void setTrace(boolean bTrace) {
        if (ControlCenterAgent.bTrace != bTrace) {
            ControlCenterAgent.bTrace = bTrace;
            logger.debug("ControlCenterProxy: " + (ControlCenterAgent.bTrace ? "Tracing turned on." : "Tracing turned off."));
        }
    }

    /**
     * Does only quick bookkeeping on the calling thread and passes the real processing to a pool
     * thread through NotificationGUIWrapper.
     */
    public void handleNotification(Notification notif, Object handback) {
        eventLogger.debug("CCA handleNotification Raw Notif ==>" + notif );

        try {
            int size = queue.size();
            // Logs new backlog peaks in steps. With eventHW at 0, a size of 20500 logs and sets
            // eventHW to 20500, and the next log needs a size above 21500.
            if (size > 20000 && size > eventHW + 1000)
            {
                eventHW = size;
                logger.info ("GUI event queue greater than 20000 with a new high of " + eventHW + " on " + new Date());
            }

            // Past 40000 queued entries the client logs off and broadcasts event code 101.
            // Execution carries on, so this notification is still dispatched below.
            if (size > maxEvents)
            {
                logoff();
                broadcast(new CCEvent(null, 101));
            }

            // Before retrieval completes, shouldItQueued filters notifications and the ones it
            // rejects are dropped rather than deferred.
            if(serverRetrievalCompelete)
            {
                PooledExecutor pe = getExecutor(notif);
                pe.execute(new NotificationGUIWrapper(notif,handback));
            }
            else
            {
                boolean isToBeQueued = shouldItQueued(notif);
                if (isToBeQueued)
                {
                    PooledExecutor pe = getExecutor(notif);
                    pe.execute(new NotificationGUIWrapper(notif,handback));
                }
            }
        }
        catch (Throwable ex)
        {
            // Any failure in dispatch, including a rejected execute, disconnects the connector and
            // ends the JVM with status -1.
            ex.printStackTrace();
            logger.warn(ex);
            connectorClient.disconnect();
            System.out.println("Client Connected: " + connectorClient.isConnected());
            logger.warn("Client Connected: " + connectorClient.isConnected());
            System.out.println("Doing system exit...");
            logger.warn("Doing system exit...");
            System.exit(-1 );
        }
    }

    /**
     * Accepts only SCCNotifications whose event type is not process-related. Any other
     * notification class, such as a connector heartbeat, returns false.
     */
    private boolean shouldItQueued(Notification notif) {
        if (notif instanceof SCCNotification)
        {
            SCCNotification sccNotif = (SCCNotification)notif;
            int eventType = sccNotif.getEventType();
            if (EventList.isProcessRelatedEvent(eventType))
            {
                return false;
            }
            return true;
        }

        return false;
    }

    private java.util.Map queueMap = new java.util.HashMap();

    static {
        // Keys are numeric strings, matching the values stored in serviceTypeLookup.
        nodeTypeNameLookup.put("0","CC");
        nodeTypeNameLookup.put("1","CD");
        nodeTypeNameLookup.put("2","CE");
        nodeTypeNameLookup.put("3","GIS");
        nodeTypeNameLookup.put("4","FTP");
    }

    static {
        serviceTypeLookup = new HashMap();
        // Two display names map to code "3", so lookups by either name give the same code.
        serviceTypeLookup.put("Control Center",    "0");
        serviceTypeLookup.put("Connect:Direct",    "1");
        serviceTypeLookup.put("Connect:Enterprise", "2");
        serviceTypeLookup.put("Gentran Integration Suite", "3");
        serviceTypeLookup.put("GIS",               "3");
        serviceTypeLookup.put("FTP", "4");
    }
    /**
     * Maps SCC node status to display text.
     */
    static {
        // Several statuses share a text: READY and UP both show as Running, and DOWN and
        // NEVER_CONTACTED both show as Stopped.
        nodeStatusLookup = new HashMap();
        nodeStatusLookup.put(NodeStatus.READY, "Running");
        nodeStatusLookup.put(NodeStatus.UP, "Running");
        nodeStatusLookup.put(NodeStatus.SHUNNED, "Shunned");
        nodeStatusLookup.put(NodeStatus.DOWN, "Stopped");
        nodeStatusLookup.put(NodeStatus.NEVER_CONTACTED, "Stopped");
        nodeStatusLookup.put(NodeStatus.PAUSED, "Paused");
    }

    static {
        // Only these four message ids are screened for restricted users in guiExecute.
        restrictedUserMsgLookUp = new HashMap();
        restrictedUserMsgLookUp.put("CNCD031E", "AS");
        restrictedUserMsgLookUp.put("CGRP012I", "AG");
        restrictedUserMsgLookUp.put("CROL017E", "AR");
        restrictedUserMsgLookUp.put("CUSR030E", "AU");

    }
    /**
     * Returns true on the first match, checking in order the fixed message id, the notification's
     * own alert flag, and then each dvg value's alert flag. Non-SCC notifications are never
     * alerts. It expects getDvgValues to return a non-null list.
     */
    private boolean isAlertRelated(Notification notif)
    {
        if (notif instanceof SCCNotification)
        {
            SCCNotification sccNotif = (SCCNotification) notif;
            if ("CRUL050E".equals(sccNotif.getMessageId()))
            {
                return true;
            }
            if (sccNotif.isAlert())
            {
                return true;
            }
            List<String> dvgValues = sccNotif.getDvgValues();
            for (String dvgName : dvgValues)
            {
                if (sccNotif.isAlert(dvgName))
                {
                    return true;
                }
            }
        }

        return false;
    }

    // Alert related notifications go to their own single-threaded executor.
    private PooledExecutor getExecutor(Notification notif)
    {
        if (isAlertRelated(notif))
        {
            return alertExecutor;
        }
        return executor;
    }

    private static ResourcesFactory rf = ResourcesFactory.getInstance();

    /**
     * Every pool thread enters here and runs its whole body under the proxy's lock, so events are
     * processed one at a time no matter how many pool threads exist.
     */
    @Override
    public void guiExecute(Notification notif, Object handback)
    {
        // This is to ensure that no 2 threads get in at a time And
        // poss change lists and hashmaps
        synchronized (this.cc.getLock())
        {
        // The start time feeds the trace message and the temp statistics after processing.
        long startTime = System.currentTimeMillis();
        logger.debug("---------------------------------------------- Start Time: " + startTime + " ----");
        logger.debug("Received event, id " + notif.getSequenceNumber() + " source " + notif.getSource());
        System.out.flush();

        if (notif instanceof SCCNotification) {
            try {
                // convert to notifs to hash map's
                java.util.Map eventAttribs = ((SCCNotification)notif).getAttributes();
                SCCNotification sccNotif = (SCCNotification)notif;
                // When dvg values exist, each DVG_ELEMENTS key gets the combined multi-value
                // string. For "dvg" the first character is dropped, which requires that string to
                // be non-empty or substring throws and the event is skipped. Every other key gets
                // its single value, or "" when that is null, followed by the combined string.
                if(sccNotif.getDvgValues().size()> 0 )
                {
                    for(String key : SCCNotification.DVG_ELEMENTS)
                    {
                        if(key.equals("dvg"))
                        {
                            eventAttribs.put(key, sccNotif.getAttributes(key).substring(1));

                        }
                        else
                        {
                            eventAttribs.put(key, (sccNotif.getAttribute(key) == null?"":sccNotif.getAttribute(key)) + sccNotif.getAttributes(key) );

                        }
                    }
                }


                eventLogger.debug("CCA guiExecute Notif After attrib adjustment==>" + sccNotif.toString() );

                // Takes effect only with assertions enabled; otherwise a null map fails at the
                // next get and lands in the catch below.
                assert eventAttribs != null :"handleNotification: No Event HashMap found";
                String eventType = (String)eventAttribs.get("eventType");
                 ControlCenterProxy cc=this.cc;
                // Recording happens before the restricted-user filter, so the proxy records events
                // even when it never shows them to this user.
                cc.record(eventAttribs);

                // For all 'Limited' user restrict the events they recieve:
                CCUser user = this.cc.getUser();
                // For restricted users and event type "12", screened message ids are suppressed
                // unless the user has the matching right. CUSR ids need "users" view and CROL ids
                // need "roles" view, and the other two screened ids are always suppressed. The
                // return leaves the method, so suppressed events skip notifyAgent and the timing
                // statistics.
                if(user != null && user.isRestricted() && eventType != null  && eventType.equals("12"))
                {
                        String msgId = (String)eventAttribs.get("messageId");
                        if(restrictedUserMsgLookUp.containsKey(msgId))
                        {
                                    if(msgId.startsWith("CUSR"))
                                    {
                                        if(!user.canView("users")) return;
                                    }
                                    else if(msgId.startsWith("CROL"))
                                    {
                                        if(!user.canView("roles")) return;
                                    }
                                    else
                                    {
                                        return;
                                    }
                        }

                }
                // end of 'Limited' user check.


                // convert the listed attribute values to strings
                String key;
                // Converts values to strings in place, so later consumers see String or null for
                // these keys.
                for (int i = 0; i < CONVERT_TAGNAMES.length; i++) {
                    key = CONVERT_TAGNAMES[i];
                    if (eventAttribs.containsKey(key)) {
                        Object value = eventAttribs.get(key);
                        eventAttribs.put(key,(value!=null)?(value.toString()):(null));
                    }
                }

                // Hands the adjusted map to the proxy under the same lock.
                cc.notifyAgent("event", eventAttribs);



            }
            catch (Exception ex) {
                // A failed event is logged and dropped, but its elapsed time is still added to the
                // statistics.
                ex.printStackTrace();
                logger.error("ControlCenterAgent: Error Processing Event.", ex);
            }
            long endTime = System.currentTimeMillis();
            traceMessage("End Time: " + endTime + " (" + (endTime - startTime) + " ms)");
            temp.add(new Long(endTime - startTime));
            int s = temp.size();

            // Every 10000 events it logs the total milliseconds and starts over; for example,
            // 10000 events at 3 ms each log 30000.
            if (s == 10000)
            {
                long n = 0;
                for (int i =0; i < s; i++)
                {
                    Long l = (Long)temp.get(i);
                    n += l.longValue();
                }
                logger.info("Current event processing time for last 10000 events= " + n);
                temp.clear();
            }
        }else {
            // Non-SCC notifications are only logged, except a connector heartbeat termination,
            // which broadcasts event code 99.
            logger.info("Notification is of type " + notif.getClass().getName());
            logger.info("Event xml is " + notif.getMessage());
            logger.info("Notification type " + notif.getMessage());

            if(notif.getType().equals("jdmk.connector.heartbeat.connection.terminated")) {
                logger.info("connection lost3:"+ notif);
                broadcast(new CCEvent(null, 99));
            }
        }
        }
    }


    public void addListener(CCListener listener) {
        assert listener!=null;
        // Synchronizes on the list, the same lock that broadcast uses to take its snapshot.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Removes the first matching entry. If the list becomes empty, the main application is added
     * back, so no removal ever leaves it empty.
     */
    public void removeListener(CCListener listener) {
        assert listener!=null;
        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                listeners.add(ControlCenterMain.getMainApp());
            }
        }
    }

    /**
     * Copies the listeners under the lock and notifies them outside it. Listeners can therefore
     * add or remove themselves during eventNotify without breaking the loop, and a slow listener
     * does not block registration.
     */
    protected void broadcast(CCEvent event) {
        assert event!=null;
        CCListener[] curListeners;
        synchronized (listeners) {
            curListeners = (CCListener[])listeners.toArray(EMPTY_LISTENER_ARRAY);
        }
        for (int i = 0; i < curListeners.length; i++) {
            curListeners[i].eventNotify(event);
        }
    }

    protected void traceMessage(String message) {
        // Null messages are ignored.
        if (message != null)
            logger.debug("ControlCenterAgent: " + message);
    }

    /**
     * Unwraps marker arguments, logs the call with passwords hidden, and delegates to
     * invokeMBeanMethodWithRetries. A null args array counts as a no-argument call, and classNames
     * is passed along unchanged.
     */
    public Object invokeMBeanMethodWithClassNames(ObjectName bean, String method, Object []args, String [] classNames) throws CCException {
        assert bean!=null;
        assert method!=null && !method.equals("");
        assert connectorClient!=null;

        Object returnObject = null;

        if (args == null) args = new Object[0]; // compensate for no-arg call.

        // convert marker objects to native Java
        Object[] rawParms = new Object[args.length];
        // Markers become their boxed or wrapped value. SCCNotifications, nulls and all other
        // objects are copied across as they are.
        for (int i = 0; i < args.length; i++) {
            Object parm = args[i];
            if (args[i]==null) {
                rawParms[i] = null;
                continue;
            }
            String parmTypeName = args[i].getClass().getName();
            if (args[i] instanceof SCCNotification) {
                rawParms[i] = args[i];
            } else if (args[i] instanceof IntParamMarker) {
                rawParms[i] = ((IntParamMarker)args[i]).getInteger();
            } else if (args[i] instanceof LongParamMarker) {
                rawParms[i] = ((LongParamMarker)args[i]).getLong();
            } else if (args[i] instanceof BooleanParamMarker) {
                rawParms[i] = ((BooleanParamMarker)args[i]).getBoolean();
            } else if (args[i] instanceof TimeZoneParamMarker) {
                rawParms[i] = ((TimeZoneParamMarker)args[i]).getTimeZone();
            } else if (args[i] instanceof ListParamMarker) {
                rawParms[i] = ((ListParamMarker)args[i]).getList();
            } else {
                rawParms[i] = args[i];
            }
        }

        // log the call, with passwords hidden
        StringBuffer callInfo = new StringBuffer();
        callInfo.append(method);
        callInfo.append("(");
        for (int i = 0; i < rawParms.length; i++) {
            if (rawParms[i] == null) {
                callInfo.append("null");
            }
            else {
                String parmString = XMLProcessor.hidePassword(rawParms[i].toString());
                callInfo.append(parmString);
            }
            if (i + 1 < rawParms.length) {
                callInfo.append(",");
            }
        }
        callInfo.append(")");
        logger.debug("ControlCenterAgent: Invoking '" + bean.toString() + "' MBean method. " + callInfo.toString());

        returnObject = invokeMBeanMethodWithRetries(connectorClient, bean, method, rawParms, classNames);
        return returnObject;

    }

    /** Runs the remote call through a retrying task on its own thread and waits for it to finish.
     */

    public Object invokeMBeanMethodWithRetries(GenericHttpConnectorClient connectorClient, ObjectName bean, String method, Object [] rawParms, String [] classNames) throws CCException {
        // Each call gets a fresh task and thread, and the caller blocks in join until that thread
        // ends.
        ControlCenterAgentRemoteOpWithRetryTask t = new ControlCenterAgentRemoteOpWithRetryTask(connectorClient, bean, method, rawParms, classNames);
        Thread r = new Thread(t);
        r.start();
        try {
            r.join();
        } catch (Exception e1 ) {
        }
        // The task's exception, if set, is rethrown as a CCException. The full message is kept
        // only when the original was itself a CCException, and is null otherwise.
        Object o= t.getResult();
        Exception e = t.getEx();

        if (e!=null) {
            String fullMsg= null;
            if (e instanceof CCException) fullMsg= ((CCException)e).getFullMsg();
            throw CCException.create(e.getMessage(), fullMsg);
        }
        return o;
    }


    /**
     * Inner class, so creating one needs an enclosing agent instance. It lets an int argument
     * reach the remote call as an Integer.
     */
    public class IntParamMarker {

        Integer value;

        public IntParamMarker(int value) {
            this.value = new Integer(value);
        }

        public Integer getInteger() {
            return value;
        }

        }

    /**
     * Lets a long argument reach the remote call as a Long.
     */
    public class LongParamMarker{
        Long value;

        public LongParamMarker(long value) {
            this.value = new Long(value);
        }

        public Long getLong() {
            return value;
        }

        }

    /**
     * Lets a boolean argument reach the remote call as a Boolean.
     */
    public class BooleanParamMarker {

        Boolean value;

            public BooleanParamMarker(boolean value) {
            this.value = new Boolean(value);
        }

        public Boolean getBoolean() {
            return value;
        }

        }
    /**
     * Wraps a TimeZone, which may be null, for unwrapping in invokeMBeanMethodWithClassNames;
     * getClassName gives the TimeZone class name.
     */
    public class TimeZoneParamMarker {
            TimeZone value;

            public TimeZoneParamMarker(TimeZone value) {
                this.value = value;
            }

            public TimeZone getTimeZone() {
                return this.value;
            }



            public String getClassName() {
                return TimeZone.class.getName();
            }
    }
    /**
     * Wraps a List argument, which may be null; getClassName gives the List interface name rather
     * than the class of the list.
     */
    public class ListParamMarker {
            List value;

            public ListParamMarker(List value) {
                this.value = value;
            }

            public List getList() {
                return this.value;
            }

            public String getClassName() {
                return List.class.getName();
        }
    }

    /**
     * to get the time zone's..
     */
    public String getTimeZone()
    {
        // Any CCException from the remote call falls back to "UTC", so callers always get a zone
        // id.
        try {
                return (String)invokeMBeanMethod(sccMBean,"getTimeZoneId");
            }
            catch (CCException ex) {
                return "UTC";
            }

    }

    /**
     * Builds the JDBC service MBean name on each call. On any failure it logs and returns the
     * query text itself in place of CSV.
     */
    public String query2csv(String query, int limit, TimeZone preferredTZ)
    {
        ObjectName jdbcMBean;
        try {
            jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
        }
        catch (MalformedObjectNameException ex) {
            logger.error(ex);
            return query;
        }
        try {
            // Limit and zone go in as markers so they are unwrapped to Integer and TimeZone before
            // the call.
            Object retVal = invokeMBeanMethod(jdbcMBean,"query2csv",new Object[] {query, new IntParamMarker(limit), new TimeZoneParamMarker(preferredTZ)});
            return retVal.toString();
        }
        catch (Exception ex) {
            logger.error("ControlCenterAgent: Error getting CSV.", ex);
            return query;
        }
    }

    /**
     * Like the three-argument form, but also sends sort and order field lists as markers.
     */
    public String query2csv(String query, int limit, TimeZone preferredTZ, List sortFields, List orderFields)
    {
        ObjectName jdbcMBean;
        try {
            jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
        }
        catch (MalformedObjectNameException ex) {
            logger.error(ex);
            return query;
        }
        try {
            Object retVal = invokeMBeanMethod(jdbcMBean,"query2csv",new Object[] {query, new IntParamMarker(limit), new TimeZoneParamMarker(preferredTZ), new ListParamMarker(sortFields), new ListParamMarker(orderFields)});
            return retVal.toString();
        }
        catch (Exception ex) {
            logger.error("ControlCenterAgent: Error getting CSV.", ex);
            return query;
        }
    }

    /**
     * Here the list goes in unwrapped, while the compare and order lists go in as markers.
     */
    public String query2csv(String query, ArrayList list, int limit, TimeZone preferredTZ, List compareFields, List orderFields)
    {
        ObjectName jdbcMBean;
        try {
            jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
        }
        catch (MalformedObjectNameException ex) {
            logger.error(ex);
            return query;
        }
        try {
            Object retVal = invokeMBeanMethod(jdbcMBean,"query2csv",new Object[] {query, list, new IntParamMarker(limit), new TimeZoneParamMarker(preferredTZ), new ListParamMarker(compareFields), new ListParamMarker(orderFields)});
            return retVal.toString();
        }
        catch (Exception ex) {
            logger.error("ControlCenterAgent: Error getting CSV.", ex);
            return query;
        }
    }

    /**
     * Unlike query2csv, the report helpers let CCException propagate, and they cast the remote
     * result to String.
     */
    public String query2csvgetConnectionsSummaryReport(List ids) throws CCException {
        return (String)invokeMBeanMethod(discMBean,"getConnectionsSummaryReport",ids);
    }

    public String query2csvgetInactiveNetmapEntriesReport(List ids, Date activeSince) throws CCException {
        return (String)invokeMBeanMethod(discMBean,"getInactiveNetmapEntriesReport",new Object[] {ids, activeSince});
    }

    public String query2csvgetMissingNetmapEntriesReport(List ids) throws CCException {
        return (String)invokeMBeanMethod(discMBean,"getMissingNetmapEntriesReport",ids);
    }

    /**
     * Calls the detailed-report MBean method, whose name differs from this method's name.
     */
    public String query2csvgetNetworkTopologyReport(List ids) throws CCException {
        return (String)invokeMBeanMethod(discMBean,"getNetworkTopologyDetailedReport",ids);
    }

    /**
     *
     * @return props The properties in a properties bag.
     */
    public java.util.Properties getSystemProperties() {
        try {
            // A failed call yields an empty Properties object in place of an exception.
            return (java.util.Properties)invokeMBeanMethod(sccMBean,"getSystemProperties");
        }
        catch (CCException ex) {
            return new java.util.Properties();
        }
    }
    /**
     * Interval and idle time go in as markers, and a null resourceValue is sent as "". Any failure
     * is logged and replaced by a generic CCException, so the original message is lost.
     */
    public java.lang.Object startHighWatermarkReport(java.util.List servers, java.util.Date start, java.util.Date end, int interval,long idleTime, java.lang.String resourceValue) throws com.obbenor.scc.client.proxy.CCException{
        try {
            java.lang.Object retVal = invokeMBeanMethod(reportMBean,"doHighWaterMarkReport",new Object[] {servers, start , end, new IntParamMarker(interval),new LongParamMarker(idleTime),resourceValue!=null?resourceValue:""});

            return retVal;
        }
    catch (Exception ex) {
        ex.printStackTrace();
         logger.error("ControlCenterAgent: Error starting HighWatermark Report.", ex);
         throw CCException.create("Error starting HighWatermark Report");
        }
}
    /**
     * This and the following report helpers take no arguments and return the MBean result
     * unchanged. Each logs a failure and rethrows it as a CCException with a fixed message.
     */
    public java.lang.Object getHighWaterMarkReportResults()throws com.obbenor.scc.client.proxy.CCException{
        try {
            java.lang.Object retVal = invokeMBeanMethod(reportMBean,"getHighWaterMarkReportResults");

                        return retVal;
        }
    catch (Exception ex) {
        ex.printStackTrace();
         logger.error("ControlCenterAgent: Error getting HighWatermark Report results.", ex);
         throw CCException.create("Error getting HighWatermark Report results");
        }
    }
    /**
     * The result is returned as the remote Object, not as a boolean.
     */
    public java.lang.Object isHighWaterMarkReportInProgress()throws com.obbenor.scc.client.proxy.CCException{
        try {
            java.lang.Object retVal = invokeMBeanMethod(reportMBean,"isHighWaterMarkReportInProgress");

                        return retVal;
        }
    catch (Exception ex) {
         logger.error("ControlCenterAgent: Error getting HighWatermark Report isHighWaterMarkReportInProgress.", ex);
         throw CCException.create("Error getting HighWatermark Report isHighWaterMarkReportInProgress");
        }
    }
    public java.lang.Object getHighWaterMarkReportStart()throws com.obbenor.scc.client.proxy.CCException{
        try {
            java.lang.Object retVal = invokeMBeanMethod(reportMBean,"getHighWaterMarkReportStart");

                        return retVal;
        }
    catch (Exception ex) {
         logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportStart.", ex);
         throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportStart");
        }
    }
    public java.lang.Object getHighWaterMarkReportEnd()throws com.obbenor.scc.client.proxy.CCException{
        try {
            java.lang.Object retVal = invokeMBeanMethod(reportMBean,"getHighWaterMarkReportEnd");

                        return retVal;
        }
    catch (Exception ex) {
         logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportEnd.", ex);
         throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportEnd");
        }
    }
    public java.lang.Object  getHighWaterMarkReportInitiationTime()throws com.obbenor.scc.client.proxy.CCException{
        try {
            java.lang.Object retVal = invokeMBeanMethod(reportMBean,"getHighWaterMarkReportInitiationTime");

                        return retVal;
        }
    catch (Exception ex) {
         logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportInitiationTime.", ex);
         throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportInitiationTime");
        }
    }
    /**
     * The remote return value is discarded; only success or failure matters.
     */
    public void  stopHighWaterMarkReport()throws com.obbenor.scc.client.proxy.CCException{
        try {
             invokeMBeanMethod(reportMBean,"stopHighWaterMarkReport");
                        return ;
        }
    catch (Exception ex) {
         logger.error("ControlCenterAgent: Error getting HighWatermark Report stopHighWaterMarkReport.", ex);
         throw CCException.create("Error getting HighWatermark Report stopHighWaterMarkReport");
        }


    }
    /**
     * Like stopHighWaterMarkReport, it reports only success or failure.
     */
    public void clearHighWaterMarkReportResults()throws com.obbenor.scc.client.proxy.CCException{
        try {
            invokeMBeanMethod(reportMBean,"clearHighWaterMarkReportResults");

                        return ;
        }
    catch (Exception ex) {
         logger.error("ControlCenterAgent: Error getting HighWatermark Report clearHighWaterMarkReportResults.", ex);
         throw CCException.create("Error getting HighWatermark Report clearHighWaterMarkReportResults");
        }

    }
    /**
     * Returns the remote completion time as an uncast Object.
     */
    public java.lang.Object getHighWaterMarkReportCompletionTime()throws com.obbenor.scc.client.proxy.CCException{
        try {
            java.lang.Object retVal = invokeMBeanMethod(reportMBean,"getHighWaterMarkReportCompletionTime");

                        return retVal;
        }
    catch (Exception ex) {
         logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportCompletionTime.", ex);
         throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportCompletionTime");
        }
    }


}

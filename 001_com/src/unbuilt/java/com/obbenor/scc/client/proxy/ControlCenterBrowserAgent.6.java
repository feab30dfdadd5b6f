package com.obbenor.scc.client.proxy;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;
import com.obbenor.component.common.EventList;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.ExceptionIterator;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.ClientMessage;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.sun.jdmk.comm.CommunicationException;
import com.sun.jdmk.comm.GenericHttpConnectorClient;
import com.sun.jdmk.comm.UnauthorizedSecurityException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;

/**
 * Client-side agent that forwards operations to MBeans through MBEAN_SERVER. Incoming
 * notifications are buffered in a bounded queue and handed to the GUI by processNotifications.
 */
public class ControlCenterBrowserAgent extends CommonAgent
    implements  IControlCenterAgent, Constants,
        NotificationListener {

    /**
     * The logger for this class.
     */
    private static final Logger logger = Logger.Factory.getLogger(ControlCenterBrowserAgent.class);

    /**
     * A reference to the local MBeanServer.
     */
    final public static MBeanServer MBEAN_SERVER;

    /**
     * Bounded at 100000 entries. eventHW holds the largest size logged so far.
     */
    protected BoundedLinkedQueue queue = new BoundedLinkedQueue(100000);
    protected int eventHW;

    //----- Notification Handling ------------------------------------

    private static int CCB_EVENT_CACHE_SIZE;

    /**
     * Keeps a notification and its handback together while it waits in notificationsToProcess.
     */
    class NotificationAndHandBack {
        Notification notification;
        Object handBack;
    }

    /**
     * Capacity is read once, when each instance is constructed, so CCB_EVENT_CACHE_SIZE must
     * already hold a value of at least 1. ArrayBlockingQueue rejects a smaller capacity. Fairness
     * is on, so producers blocked on a full queue are let in in arrival order.
     */
    private BlockingQueue<NotificationAndHandBack> notificationsToProcess = new ArrayBlockingQueue(CCB_EVENT_CACHE_SIZE, true);
    private int notificationsToProcessHW = 0;

    //------------------------------------------------------

    private HashMap nodeObjectNamesMap = new HashMap();

    /**
     * Static, so one value is shared by every instance.
     */
    public static boolean serverRetrievalCompelete = false;

    //----- Public Instance Methods ----------------------------------
    public Object invokeMBeanMethodWithClassNames(javax.management.ObjectName bean, String name, Object[] params, String[] signature) throws CCException
    {
        // These asserts only run with assertions enabled. Otherwise a null bean or name reaches
        // the MBean server.
        assert (bean != null);
        assert (name != null && !name.equals(""));

        Object object = null;

        // A null params array is treated as a call with no arguments.
        if (params == null)
            params = new Object[0];

        try {

            Object[]	objects = new Object[params.length];

            for (int i = 0; i<params.length; i++)
            {
                Object parm = params[i];

                if ( parm == null ) {
                    int one = 1;
                }
                else {
                    params[i].getClass().getName();
                }

                // Markers are unwrapped to boxed values so each argument matches the primitive
                // type named in the signature. For example, IntParamMarker(5) becomes Integer 5
                // for "int". Anything else is passed as it is.
                if (params[i] instanceof SCCNotification)
                    objects[i] = (SCCNotification) params[i];
                else if (params[i] instanceof IntParamMarker)
                    objects[i] = ((IntParamMarker)params[i]).getInteger();
                else if (params[i] instanceof LongParamMarker)
                    objects[i] = ((LongParamMarker)params[i]).getLong();
                else if (params[i] instanceof BooleanParamMarker)
                    objects[i] = ((BooleanParamMarker)params[i]).getBoolean();
                else if (params[i] instanceof ControlCenterAgent.TimeZoneParamMarker)
                    objects[i] = ((ControlCenterAgent.TimeZoneParamMarker)params[i]).getTimeZone();
                else if (params[i] instanceof ControlCenterAgent.ListParamMarker)
                    objects[i] = ((ControlCenterAgent.ListParamMarker)params[i]).getList();
                else
                    objects[i] = params[i];
            }

            StringBuffer	callInfo = new StringBuffer();
            callInfo.append(name);
            callInfo.append("(");
            for (int i = 0; i<objects.length; i++)
            {
                if (objects[i] == null) {
                    callInfo.append("null");
                }
                else {
                    // Only the logged text is passed through hidePassword. The MBean server
                    // receives the objects unchanged.
                    String parmString = XMLProcessor.hidePassword(objects[i].toString());
                    callInfo.append(parmString);
                }
                if ((i+1) < objects.length)
                    callInfo.append(",");
            }
            callInfo.append(")");

            if (logger.isDebug()) {
                logger.debug ( "ControlCenterAgent: Invoking '" + bean.toString() + "' MBean method. " + callInfo.toString() );
            }

            object = MBEAN_SERVER.invoke(bean, name, objects, signature );

        }

        catch (Exception ex) {
            String msg = ex.getMessage();
            logger.error(ex);

            if (ex instanceof InstanceNotFoundException)
            {
                msg = new ClientMessage("msg.serviceNotFound", ex.getMessage()).getMessage();
            }

            if (ex instanceof MBeanException)
            {
                MBeanException mbex = (MBeanException) ex;
                // For an SCCException wrapped in an MBeanException, the message becomes the
                // SCCException text plus the root-cause text on a new line, unless the two are
                // equal. Null texts count as "".
                if (mbex.getTargetException() instanceof SCCException)
                {
                    msg = ((SCCException) mbex.getTargetException()).getMessage();
                    Throwable t = ExceptionIterator.getRootCause(ex);

                    String msg1 = t.getMessage();
                    if (msg == null)
                    {
                        msg = "";
                    }
                    if (msg1 == null)
                    {
                        msg1 = "";
                    }
                    if (!msg.equals(msg1))
                    {
                        msg = msg + "\n" + msg1;
                    }

                }
            }

            if (ex instanceof RuntimeMBeanException)
            {
                // this is runtime so it will unwrap them
                RuntimeMBeanException rmbex = (RuntimeMBeanException) ex;
                msg = rmbex.getTargetException().getMessage();
                Throwable t = ExceptionIterator.getRootCause(ex);

                String msg1 = t.getMessage();
                if (msg == null)
                {
                    msg = "";
                }
                if (msg1 == null)
                {
                    msg1 = "";
                }
                if (!msg.equals(msg1))
                {
                    msg = msg + "\n" + msg1;
                }

            }

            if (ex instanceof RuntimeOperationsException)
            {
                RuntimeOperationsException roex = (RuntimeOperationsException) ex;
                msg = roex.getTargetException().getMessage();
            }

            // Connection-level failures return null instead of throwing: a CommunicationException
            // without "SOAP" in its message, an UnauthorizedSecurityException, or a
            // ConnectException. Callers must treat null as "no answer".
            if (ex instanceof CommunicationException)
            {
                if (ex.getMessage().indexOf("SOAP") == -1)
                {
                    return null;
                }
            }

            if (ex instanceof UnauthorizedSecurityException)
            {
                return null;
            }

            if (ex instanceof ConnectException)
            {
                return null;
            }

            // make sure msgs are not too long
            if (msg != null && msg.length() > 100)
            {
                String x = "";
                // After each 100-character chunk is taken, the first space in the remainder
                // becomes a newline, so the length never changes. For example, a 250-character
                // message ends up as chunks of 100, 100 and 50, with up to two spaces turned into
                // line breaks.
                while(msg.length() > 100)
                {
                    x = x + msg.substring(0,100);
                    msg = msg.substring(100);
                    msg = msg.replaceFirst(" ", "\n");
                }
                msg = x + msg;
                // shouln't be a soap payload but just in case...

                int index = msg.indexOf("<?xml version");
                // The message is cut before an XML declaration only when one follows other text. A
                // declaration at position 0 keeps the whole message. This check only runs for
                // messages over 100 characters.
                if (index > 0)
                {
                    msg = msg.substring(0, index);
                }


            }

            // While shutting down, failures return null rather than throwing.
            if (isShuttingDown())
            {
                return null;
            }
            else
            {
                throw CCException.create(msg);
            }
        }

        catch (Throwable th) {
            // Reached only by non-Exception throwables. An empty or missing message is replaced so
            // that CCException always carries text.
            String msg = th.getMessage();
            if (msg == null || msg.equals(""))
                msg = "Remote server error.";

            if (isShuttingDown())
            {
                return null;
            }
            else
            {
                throw CCException.create(msg);
            }
        }
        return object;
    }

    /**
     * Runs the call on a separate thread and blocks the caller in join until that thread ends. A
     * CCException raised by the task is rethrown with its full message kept.
     */
    public Object invokeMBeanMethodWithRetries(GenericHttpConnectorClient connectorClient, javax.management.ObjectName bean, String name, Object[] objects, String[] types) throws CCException
    {

        ControlCenterAgentRemoteOpWithRetryTask t = new ControlCenterAgentRemoteOpWithRetryTask(connectorClient, bean, name, objects, types);

        Thread	r = new Thread(t);
        r.start();

        try
        {
            // If the join is interrupted, the result is read without waiting further.
            r.join();
        }
        catch (Exception e)
        {

        }

        Object	o = t.getResult();
        Exception e = t.getEx();
        if ( e != null )
        {
            String fullMsg = null;
            if( e instanceof CCException)
            {
                fullMsg = ((CCException)e).getFullMsg();
            }
            throw CCException.create(e.getMessage(),fullMsg);
        }
        else
        {
            return o;
        }
    }

    /**
     * Wraps an int so invokeMBeanMethodWithClassNames can pass it as the Integer expected for an
     * "int" signature entry.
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
     * Unwrapped to a Long for a "long" signature entry.
     */
    public class LongParamMarker {
        Long	value;
        public LongParamMarker(long value) {
            this.value = new Long(value);
        }
        public Long getLong() {
            return value;
        }
    }

    /**
     * Unwrapped to a Boolean for a "boolean" signature entry.
     */
    public class BooleanParamMarker {
        Boolean	value;
        public BooleanParamMarker(boolean value) {
            this.value = new Boolean(value);
        }
        public Boolean getBoolean() {
            return value;
        }
    }

    /*
     * Returns true if the passed notification should be queued prior to be sent to a GUI client.
     */
    private boolean shouldItQueued( Notification notif ){
        if ( notif instanceof SCCNotification ){
            SCCNotification	sccNotif = (SCCNotification) notif;
            int	eventType = sccNotif.getEventType();
            if ( EventList.isProcessRelatedEvent(eventType)) {
                return (false);
            }
            else {
                return (true);
            }
        }
        else {
            return (false);
        }
    }

    /**
     * Writes at debug level and only for SCCNotifications, since it needs the message id.
     */
    private static void debug ( Notification notif, String msg ) {
        if ( logger.isDebug() && notif instanceof SCCNotification ) {
            SCCNotification	n = (SCCNotification) notif;
            logger.debug ("ControlCenterBrowserAgent has notif with msgId " + n.getMessageId() + "  " + msg );
        }
    }

    //----- NotificationListener Implementation ----------------------
    @Override
    public void handleNotification(Notification notif, java.lang.Object handback) {

        int size = notificationsToProcess.size();

        // Logs only when the backlog is at least 20000 and at least 1000 past the last logged
        // high. For example, with a high of 0, a size of 20000 logs and sets the high to 20000,
        // and the next log needs 21000. The high never goes down.
        if ( size >= 20000 &&  size >= (notificationsToProcessHW + 1000)) {
            notificationsToProcessHW = size;
            logger.info("handleNotification notifications-to-process queue greater than 20000 with a new high of " + notificationsToProcessHW );
        }

        // Logged on every call while the queue stays full, before put blocks.
        if (size >= CCB_EVENT_CACHE_SIZE) {
            logger.warn("handleNotification notifications-to-process queue hit the maximum queue depth of " + CCB_EVENT_CACHE_SIZE + ".  You can change the engine.properties value for " + "CCB_EVENT_CACHE_SIZE" + " to change the maximum queue depth.");
        }

        NotificationAndHandBack notificationAndHandBack = new NotificationAndHandBack();
        notificationAndHandBack.notification = notif;
        notificationAndHandBack.handBack = handback;

        try {
            // The queue is bounded, so when it is full this call blocks the notifying thread until
            // processNotifications drains an entry. If the wait is interrupted, this notification
            // is dropped.
            notificationsToProcess.put( notificationAndHandBack );
        }          // put notification and handback on the queue
        catch (InterruptedException e) { }
    }

    /**
     * Consumer loop that never returns. A null from the two-second poll just means nothing
     * arrived, and the loop polls again.
     */
    private void processNotifications() {

        Notification	notif;

        for (; true;) {
            try {
                NotificationAndHandBack notificationAndHandBack = notificationsToProcess.poll(2, TimeUnit.SECONDS);
                if ( notificationAndHandBack != null ) {

                    notif = notificationAndHandBack.notification;
                    Object handback = notificationAndHandBack.handBack;

                    // Notifications that fail isNodeRoleUserOrDVGRelated are taken off the queue
                    // and discarded.
                    if ( isNodeRoleUserOrDVGRelated(notif)) {

                        try {

                            int size = queue.size();
                            // Same high-water rule as handleNotification but with strict
                            // comparisons. With eventHW at 20000, the next log needs a size of
                            // 21001.
                            if ( size > 20000 && size > (eventHW+1000)) {
                                eventHW = size;
                                logger.info("GUI event queue greater than 20000 with a new high of " + eventHW + " on " + new Date() );
                            }

                            // Until server retrieval is complete, only notifications that
                            // shouldItQueued accepts reach the GUI. Process-related
                            // SCCNotifications and all non-SCC notifications are dropped during
                            // that time.
                            if (serverRetrievalCompelete)
                                guiExecute(notif, handback);
                            else{
                                boolean 	isToBeQueued = shouldItQueued(notif);
                                if( isToBeQueued )
                                    guiExecute(notif, handback);
                            }
                        }
                        catch ( Throwable ex ) {
                            ex.printStackTrace();
                            logger.warn(ex);
                            System.out.println ( "Doing system exit..." );
                            logger.warn( "Doing system exit..." );
                            System.exit(-1);
                        }
                    } // isNodeRoleUserOrDVGRelated
                } // poll "timed out if null" no message to process
            }
            catch (InterruptedException e) {
            }
        }
    }

    @Override
    public String getEngineMemory() throws CCException
    {
        return null;
    }

    @Override
    public void incrementWebClientCount( java.lang.String loginId, java.lang.String sessionId, UserConnInfo userConnInfo ) throws CCException{
        Object[] params = { loginId, sessionId, userConnInfo };
        try {
            // The name is rebuilt on every call and stored in the shared ruleMBean field before
            // use.
            ruleMBean = new ObjectName("System:Name=RuleService,Type=Rule");
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        this.invokeMBeanMethod(ruleMBean, "incrementWebClientCount", params);
    }

    @Override
    public void decrementWebClientCount( String sessionId ) throws CCException{
        Object[] params = { sessionId };
        try {
            ruleMBean = new ObjectName("System:Name=RuleService,Type=Rule");
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        this.invokeMBeanMethod(ruleMBean, "decrementWebClientCount", params);
    }

    @Override
    public Date getLastPollDateTime( String key ) throws CCException {
        Object	lastPollDateTime = null;

        assert( key != null );

        // Keys are upper-cased on both store and lookup, so lookups ignore case.
        ObjectName	nodeService = (ObjectName) nodeObjectNamesMap.get( key.toUpperCase() );

        if ( nodeService == null ) {
            nodeService = getNodeServiceObjectName(key, nodeService);
        }

        if ( nodeService != null ) {
            lastPollDateTime = invokeMBeanMethod( nodeService, "getLastPollDateTime" );
        }
        // Any non-Date answer, including null from a failed call, is reported as null.
        if ( lastPollDateTime != null && lastPollDateTime instanceof Date ) {
            return (Date) lastPollDateTime;
        }
        else {
            return null;
        }
    }

    /**
     * Drops the first three characters of the key to form the node id. For example, "xyz42" gives
     * "42", and a key shorter than three characters throws. The name is cached only when
     * serverExists returns Boolean true. Otherwise the passed-in nodeService, null from both
     * callers, is returned.
     */
    private ObjectName getNodeServiceObjectName(String key, ObjectName nodeService) throws CCException {
        if ( logger.isDebug() ) {
            logger.debug("Creating Node Service for " + key );
        }
        String nodeId = key.substring(3);
        Object	o = invokeMBeanMethod( sccMBean, "getNodeServiceObjectName", nodeId, "1" );
        Object	serverExists = invokeMBeanMethod( sccMBean, "serverExists", nodeId);
        if (serverExists instanceof Boolean) {
            boolean exists = ((Boolean) serverExists).booleanValue();
            if (exists == true) {
                try {
                    nodeObjectNamesMap.put( key.toUpperCase(), new javax.management.ObjectName(o.toString()));
                    nodeService = (ObjectName) nodeObjectNamesMap.get( key.toUpperCase() );
                } catch (MalformedObjectNameException ex) {
                    throw CCException.create( ex.getMessage() );
                }
            }
        }
        return nodeService;
    }

    @Override
    public Date getDateTimeInLastRecordRetrieved( String key ) throws CCException {
        Object	savedDateTime = null;

        assert( key != null );

        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get( key.toUpperCase() );

        if ( nodeService == null ) {
            nodeService = getNodeServiceObjectName(key, nodeService);
        }

        if ( nodeService != null ) {
            savedDateTime = invokeMBeanMethod( nodeService, "getDateTimeInLastRecordRetrieved" );
        }
        if ( savedDateTime != null && savedDateTime instanceof Date ) {
            return (Date) savedDateTime;
        }
        else {
            return null;
        }
    }

    @Override
    public void validateLicenseKey( String key ) throws CCException {
    }

    @Override
    public String query2csv( String query ) {
        return null;
    }

    @Override
    public HashMap getCCTimeZonesMap()  throws CCException
    {
        HashMap o = (HashMap)invokeMBeanMethod( sccMBean, "getCCTimeZones");
        return o;
    }

    @Override
    public void logSLCMonitorsTable() throws CCException {
        invokeMBeanMethod( slaMBean, "logSlcMonitorTable");
    }

    @Override
    public Map getPurgeStatisticsMap(boolean useProdStats)
            throws CCException
    {
        return null;
    }

    @Override
    public Map getDatabaseStatistics(boolean useProdDb) throws CCException
    {
        return null;
    }

    @Override
    public boolean areMoreAlerts(String dvg) throws CCException
    {
        Object o = null;
        if (dvg != null)
            o = this.invokeMBeanMethod(ruleMBean, "areMoreAlerts", dvg);
        else
            o = this.invokeMBeanMethod(ruleMBean, "areMoreAlerts");

        // A null or non-Boolean answer counts as no more alerts.
        if (o instanceof Boolean)
            return (Boolean)o;
        else
            return false;
    }


    //----- Node Configuration Mutators ------------------------------

    @Override
    public java.util.List<ConfigObject> getConfigObjects(String serverID, int objectType) throws CCException {
        Object		o = invokeMBeanMethod( nodeConfigService, "getConfigObjects", new Object[] { serverID, new IntParamMarker(objectType) });
        return (List<ConfigObject>)o;
    }

    @Override
    public JobID synch(String serverName, int edi_file_system_id) throws CCException {
        Object	o = invokeMBeanMethod( nodeConfigService, "synch", new Object[] { serverName, new IntParamMarker( edi_file_system_id )});
        return (JobID)o;
    }

    @Override
    public JobID create(List<String> serverNames, ConfigObject configObject, int edi_file_system_id, boolean unrelated_server) throws CCException {
        // The signature order must match the argument order. "int" and "boolean" are satisfied by
        // the boxed values the markers unwrap to.
        Object		o = invokeMBeanMethodWithClassNames(nodeConfigService, "create", new Object[] { serverNames, configObject, new IntParamMarker(edi_file_system_id), new BooleanParamMarker(unrelated_server) }, new String[] { List.class.getName(), ConfigObject.class.getName(), int.class.getName(), boolean.class.getName() });
        return (JobID) o;
    }

    @Override
    public JobID create(List<String> serverNames, ConfigObject configObject, int edi_file_system_id, boolean unrelated_server, Date datetime) throws CCException {
        Object		o = invokeMBeanMethodWithClassNames(nodeConfigService, "create", new Object[] { serverNames, configObject, new IntParamMarker(edi_file_system_id), new BooleanParamMarker(unrelated_server), datetime }, new String[] { List.class.getName(), ConfigObject.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName() });
        return (JobID) o;
    }

    @Override
    public JobID update(List<String> serverNames,    ConfigObject configObject, int edi_file_system_id, boolean unrelated_server) throws CCException {
        Object		o = invokeMBeanMethodWithClassNames(nodeConfigService, "update", new Object[] { serverNames, configObject, new IntParamMarker(edi_file_system_id), new BooleanParamMarker(unrelated_server) }, new String[] {  List.class.getName(), ConfigObject.class.getName(), int.class.getName(), boolean.class.getName() });
        return (JobID) o;
    }

    @Override
    public JobID update(List<String> serverNames,    ConfigObject configObject, int edi_file_system_id, boolean unrelated_server, Date datetime) throws CCException {
        Object		o = invokeMBeanMethodWithClassNames(nodeConfigService, "update", new Object[] { serverNames, configObject, new IntParamMarker(edi_file_system_id), new BooleanParamMarker(unrelated_server), datetime }, new String[] { List.class.getName(), ConfigObject.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName() });
        return (JobID) o;
    }

    @Override
    public JobID delete(List<String> serverNames, int edi_file_system_id, List<String> oids, int source, boolean unrelated_server) throws CCException {
        // Two int markers sit in positions 2 and 4, each matched by "int" in the same position of
        // the signature.
        Object	o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete", new Object[] { serverNames, new IntParamMarker(edi_file_system_id), oids, new IntParamMarker(source), new BooleanParamMarker(unrelated_server) }, new String[] { List.class.getName(), int.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName() });
        return (JobID) o;
    }

    @Override
    public JobID delete(List<String> serverNames, int edi_file_system_id, List<String> oids, int source, boolean unrelated_server, Date datetime) throws CCException {
        Object	o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete", new Object[] { serverNames, new IntParamMarker(edi_file_system_id), oids, new IntParamMarker(source), new BooleanParamMarker(unrelated_server), datetime }, new String[] { List.class.getName(), int.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName() });
        return (JobID) o;
    }

    //----- Job Queue Accessors and Mutators -------------------------

    @Override
    public Date getLastSynch(String serverName, int edi_file_system_id) throws CCException {
        Object	o = invokeMBeanMethod( nodeConfigService, "getLastSynch", new Object[] { serverName, new IntParamMarker(edi_file_system_id) });
        return (Date) o;
    }

    @Override
    public java.util.List<JobSummary> getCompletedJobs() throws CCException {
        Object	o = invokeMBeanMethod( nodeConfigService, "getCompletedJobSummaries");
        // A non-List answer gives an empty list. Each element must be a JobSummary and is wrapped
        // in a CCJob.
        ArrayList ccjobs = new ArrayList();
        if (o instanceof List) {
            List	jobs = (List) o;
            Iterator iter = jobs.iterator();
            while (iter.hasNext()) {
                JobSummary job = (JobSummary) iter.next();
                CCJob ccJob = new CCJob(job);
                ccjobs.add(ccJob);
            }
        }
        return ccjobs;
    }

    @Override
    public java.util.List<JobSummary> getQueuedJobs() throws CCException {
        Object	o = invokeMBeanMethod( nodeConfigService, "getQueuedJobSummaries");
        // Same rules as getCompletedJobs: an empty list for a non-List answer, and each JobSummary
        // wrapped in a CCJob.
        ArrayList ccjobs = new ArrayList();
        if (o instanceof List) {
            List	jobs = (List) o;
            Iterator iter = jobs.iterator();
            while (iter.hasNext()) {
                JobSummary job = (JobSummary) iter.next();
                CCJob ccJob = new CCJob(job);
                ccjobs.add(ccJob);
            }
        }
        return ccjobs;
    }

    @Override
    public java.util.List getJobResults(JobID jobID) throws CCException {
        return null;
    }

    @Override
    public Job getJob( JobID jobID ) throws CCException {
        Object	o = invokeMBeanMethod( nodeConfigService, "getJob", jobID);
        if ( o instanceof Job ) {
            Job	job = (Job) o;
            return( job );
        }
        else {
            return( null );
        }
    }

    @Override
    public JobSummary getJobSummary( JobID jobID ) throws CCException {
        Object	o = invokeMBeanMethod( nodeConfigService, "getJobSummary", jobID);
        if ( o instanceof JobSummary ) {
            JobSummary	job = (JobSummary) o;
            return( job );
        }
        else {
            return( null );
        }
    }

    @Override
    public void cancelJob( com.obbenor.scc.common.nodeconfig.JobID jobID ) throws CCException {}

    @Override
    public void releaseJob(com.obbenor.scc.common.nodeconfig.JobID jobID) throws CCException {}

    @Override
    public void updateJob( com.obbenor.scc.common.nodeconfig.Job job ) throws CCException {}

    @Override
    public void holdJob( com.obbenor.scc.common.nodeconfig.JobSummary job ) throws CCException {}

    //----- Template Management Methods -------------------------------------------

    @Override
    public void createTemplate(ConfigObject configObject) throws CCException {
    }

    @Override
    public void deleteTemplate( String templateName, int edi_file_system_id) throws CCException {
    }

    @Override
    public void updateTemplate(ConfigObject configObject) throws CCException {
    }

    @Override
    public List getNetmapCommPathTemplateList() throws CCException {
        return null;
    }

    @Override
    public List getNetmapModeTemplateList() throws CCException {
        Object		o = invokeMBeanMethod(nodeConfigService, "getTemplates", new Object[] { new IntParamMarker( 1 )});

        return (null);
    }


}

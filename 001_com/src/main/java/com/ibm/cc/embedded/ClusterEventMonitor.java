/*
 * Polls a shared cluster event table from one daemon thread and hands each new event for this
 * cluster to the registered listeners that match its type. Construction is allowed once and seeds
 * an id high-water mark from the database. Each cycle of run() sleeps, checks with a cheap COUNT
 * whether anything newer than the mark exists, and only then loads the matching events in
 * ascending id order through the object query layer. For each event it sets the acting user and
 * the current event, picks a fire or connect method from the type code, and advances the mark even
 * when a listener fails. Listeners live in one list, and each dispatch iterates a copy of it, so
 * registrations made during a dispatch do not disturb the loop in progress.
 */
package com.ibm.cc.embedded;

import com.ibm.admincenter.deployment.DeploymentJobMonitor;
import com.ibm.cc.model.Cluster;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.Server;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.ibm.tenx.core.Context;
import com.ibm.tenx.db.Expression;
import com.ibm.tenx.db.ObjectQuery;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Polls the cluster event table for new events of this cluster and dispatches them to the registered listeners.
 */
public abstract class ClusterEventMonitor implements Runnable {

    /**
     * Highest id among rows still flagged as unprocessed. It is used only on the admin center, to
     * seed the starting point. MAX over zero rows still yields one row, holding SQL NULL.
     */
    private static final String SELECT_MAX_CLUSTER_EVENT_ID_FROM_CC_CLUSTER_EVENT_WHERE_IS_PROCESSED =
        "SELECT MAX(CLUSTER_EVENT_ID) FROM CC_CLUSTER_EVENT WHERE IS_PROCESSED=0";
    private static final Logger s_log = LogManager.getLogger(ClusterEventMonitor.class);
    /**
     * Assigned at the end of the constructor. Once it is non-null, any further construction is
     * rejected.
     */
    private static ClusterEventMonitor s_instance;

    /**
     * Holds objects of any of the listener interfaces. Dispatch tests each one with instanceof, so
     * one object implementing several interfaces receives every matching kind of event.
     */
    private List<Object> _listeners = new ArrayList<Object>();
    /**
     * Id of the last event dispatched; each poll asks only for ids strictly greater than this. The
     * polling thread writes it after every event, whether or not that event's listeners succeeded.
     */
    private Long _lastIdProcessed;
    /**
     * Milliseconds slept at the start of every poll cycle; the default is five seconds.
     */
    private long _pollingInterval = 5000;
    private Thread _thread;
    /**
     * Built once, when the class initializes, from the cluster id current at that moment, and
     * reused by every poll.
     */
    private static com.ibm.tenx.db.Expression thisCluster = ClusterEvent.CLUSTER.append(Cluster.ID).isEqualTo(Cluster.getInstanceId());
    /**
     * Matches events whose source server differs from this server, so events this server created
     * are normally not echoed back to it.
     */
    private static com.ibm.tenx.db.Expression originatingElsewhere = ClusterEvent.SOURCE.append(Server.ID).isNotEqualTo(Server.getInstanceId());
    /**
     * Lets run-report events through the filter even when this server created them.
     */
    private static com.ibm.tenx.db.Expression typeIsRunReport = ClusterEvent.TYPE.isEqualTo(ClusterEvent.Type.RUN_REPORT.getCode());
    /**
     * Null means no explicit value has been given; allNodeServicesStarted then asks the agent on
     * every poll.
     */
    private static Boolean s_allNodeServicesStarted;

    /**
     * Seeds _lastIdProcessed, so that events already stored before startup are skipped rather than
     * replayed.
     */
    protected ClusterEventMonitor() {
        if (s_instance != null) {
            throw new BaseRuntimeException("ClusterEventMonitor has already been instantiated!");
        }

        try {
            Tenx.setUp();

            BigDecimal max = null;
            // On the admin center, the mark starts at the highest unprocessed id.
            if(SCCAgentContext.isAdminCenter()) {
                max = selectMaxIsProcessedFlag(); 
            }
            
            // Fallback whenever the admin query is not run or yields null: the highest id of any
            // event of this cluster.
            if (null == max) {
                max = ClusterEvent.selectMax(ClusterEvent.ID).where(thisCluster).executeMax(); 
            }
            
            // With no events at all, the mark starts at 0, so the first poll picks up every event
            // with a positive id.
            if (max == null) {
                _lastIdProcessed = 0l;
            } else {
                _lastIdProcessed = max.longValue();
            }

        }
        finally {
            // Runs even when a query throws; in that case s_instance stays null, and a later
            // construction may try again.
            Tenx.tearDown();
        }
        s_instance = this;
    }

    /**
     * Returns null in three cases: the query fails (the error is logged), no row comes back, or
     * the max is NULL because no row is unprocessed. The constructor treats all three alike and
     * falls back to the cluster-wide max.
     */
    private BigDecimal selectMaxIsProcessedFlag() {
        Connection con = null;
        PreparedStatement preparedStmt = null;
        ResultSet rs = null;
        
        try {
            con = ConnectionManager.getInstance().getConnection();
            preparedStmt = con.prepareStatement(SELECT_MAX_CLUSTER_EVENT_ID_FROM_CC_CLUSTER_EVENT_WHERE_IS_PROCESSED);            
            rs = preparedStmt.executeQuery();
            if(!rs.next()) {
                return null;
            }
            BigDecimal i = rs.getBigDecimal(1);
            return i; 
            
        } catch (Exception e) {
            s_log.error(e);
            return null;
        }finally{
            // Closes the result set, statement and connection on both the return path and the
            // error path.
            DeploymentJobMonitor.closeConnObjects(rs, preparedStmt, null, con);
        }
        
    }

    /**
     * The thread is created only once, and later calls do nothing. It is a daemon thread, so it
     * does not keep the JVM alive on its own.
     */
    public synchronized void start()
    {
        if (_thread == null) {
            _thread = new Thread(this);
            _thread.setName("ClusterEventMonitor");
            _thread.setDaemon(true);
            _thread.start();
        }
    }

    /**
     * Read at the start of each cycle, so a new value applies from the next sleep.
     */
    public void setPollingInterval(long pollingInterval) {
        _pollingInterval = pollingInterval;
    }

    public synchronized void addListener(Object listener) {
        addListener(listener, false);
    }
    
    /**
     * Listeners already present (by equals) are ignored. With notifyFirst, the new listener goes
     * to the front and is called before the earlier ones; on an empty list, both branches simply
     * append.
     */
    public synchronized void addListener(Object listener, boolean notifyFirst) {
        if (!_listeners.contains(listener)) {
            if(notifyFirst && !_listeners.isEmpty()) {
                _listeners.add(0, listener);
            } else {
                _listeners.add(listener);
            }
        }
    }
    
    /**
     * Per-thread tag that fireConfigurationChanged sets while add-server debugging is on and
     * removes after its dispatch. Outside such a dispatch, getEntityName() returns null.
     */
    public static ThreadLocal<String> entityContext = new ThreadLocal<String>();
    
    public static String getEntityName() {
        return entityContext.get();
    }
    
    /**
     * Lazily filled cache of the debugging flag.
     */
    private static Boolean addServerDebuggingEnabled = null;
    
    /**
     * Returns true if OSA_ADD_SERVER_DEBUGGING property is set.
     */
    public static boolean isAddServerDebuggingEnabled() {
        // The property is read only on the first call, and later changes to it are not seen. Only
        // its presence matters, so any value, even an empty one, enables debugging.
        if (addServerDebuggingEnabled == null) {
            if (System.getProperty("OSA_ADD_SERVER_DEBUGGING") != null)
                addServerDebuggingEnabled = new Boolean(true);
            else
                addServerDebuggingEnabled = new Boolean(false);
        }
        return addServerDebuggingEnabled;
    }
    
    /**
     * Plain substring test: data containing "inserted" anywhere counts as an insert, and null data
     * gives false.
     */
    public static boolean isInsertEvent(String data) {
        boolean isInsert = false;
        if ((data != null) && 
            (data.contains("inserted"))) {
            isInsert = true;
        }
        return isInsert;
    }
    
    /**
     * Takes the entityName value out of the XML payload through XMLUtil; it does not touch the
     * thread-local tag.
     */
    public static String getEntityName(String data) {
        
        String entityName = "";
        entityName = XMLUtil.extractElementFromAttr("entityName", data);
        
        return entityName;
    }

    public void fireConfigurationChanged(ClusterEvent e) {
        
        // With debugging on, an insert event gets a unique tag: for example, nanoTime 123456 and
        // entity Node give pg$123456-Node. Listeners can read the tag through getEntityName().
        if (isAddServerDebuggingEnabled() && e.isInsert()) {
            String nanoTime = System.nanoTime()+"";
            String entityName = getEntityName(e.getData());
            String name2 = "pg$" + nanoTime + "-" + entityName;
            s_log.error("pg: 1.Found insert event " + name2);

            entityContext.set(name2);
            s_log.error(name2 + "-1 ");
        }

        // Each listener call sits in its own try block, so a Throwable from one listener is logged
        // and the remaining listeners still run. Every fire and connect method below follows the
        // same pattern.
        for (Object l : getListeners()) {
            if (l instanceof ConfigurationChangedListener) {
                try {
                    ((ConfigurationChangedListener)l).onConfigurationChanged(e);
                }
                catch (Throwable t) {
                    String msg = "Exception occurred processing configuration changed event " + e +
                                 " in " + l.getClass().getName();
                    s_log.error(msg, t);
                }
            }
        }
        // Removed after the loop, so the next event handled on this thread does not inherit the
        // tag.
        entityContext.remove();
    }

    /**
     * Delivers sr events to every ServerReassignedListener, in list order.
     */
    public void fireServerReassigned(ClusterEvent e) {
        for (Object l : getListeners()) {
            if (l instanceof ServerReassignedListener) {
                try {
                    ((ServerReassignedListener)l).onServerReassigned(e);
                }
                catch (Throwable t) {
                    String msg = "Exception occurred processing server reassigned event " + e +
                                 " in " + l.getClass().getName();
                    s_log.error(msg, t);
                }
            }
        }
    }

    /**
     * Delivers mp events to every MonitoringPausedListener.
     */
    public void fireMonitoringPaused(ClusterEvent e) {
        for (Object l : getListeners()) {
            if (l instanceof MonitoringPausedListener) {
                try {
                    ((MonitoringPausedListener)l).onMonitoringPaused(e);
                }
                catch (Throwable t) {
                    String msg = "Exception occurred processing monitoring paused event " + e +
                                 " in " + l.getClass().getName();
                    s_log.error(msg, t);
                }
            }
        }
    }

    /**
     * Delivers mr events to every MonitoringResumedListener, together with a pause-point flag.
     */
    public void fireMonitoringResumed(ClusterEvent e) {
        for (Object l : getListeners()) {
            if (l instanceof MonitoringResumedListener) {
                try {
                    // The flag is true only when the value exists and its string form equals
                    // "true" ignoring case; for example, "TRUE" gives true, while "yes" or a
                    // missing value gives false. It is evaluated inside the try, so a failure here
                    // is logged like a listener failure.
                    boolean fromPausePoint = e.getData("fromPausePoint") != null &&
                                             e.getData("fromPausePoint").toString().equalsIgnoreCase("true");
                    ((MonitoringResumedListener)l).onMonitoringResumed(e, fromPausePoint);
                }
                catch (Throwable t) {
                    String msg = "Exception occurred processing monitoring resumed event " + e +
                                 " in " + l.getClass().getName();
                    s_log.error(msg, t);
                }
            }
        }
    }

    /**
     * Delivers rr events; these also reach the server that created them, because of
     * typeIsRunReport.
     */
    public void fireRunReport(ClusterEvent e) {
        for (Object l : getListeners()) {
            if (l instanceof RunReportListener) {
                try {
                    ((RunReportListener)l).onRunReport(e);
                }
                catch (Throwable t) {
                    String msg = "Exception occurred processing run report event " + e +
                                 " in " + l.getClass().getName();
                    s_log.error(msg, t);
                }
            }
        }
    }

    /**
     * Start and stop events both go to ComponentCommandListener, but to different callbacks.
     */
    public void fireComponentStartRequested(ClusterEvent e) {
        for (Object l : getListeners()) {
            if (l instanceof ComponentCommandListener) {
                try {
                    ((ComponentCommandListener)l).onStartRequested(e);
                }
                catch (Throwable t) {
                    String msg = "Exception occurred processing component start requested event " + e +
                                 " in " + l.getClass().getName();
                    s_log.error(msg, t);
                }
            }
        }
    }

    /**
     * Delivers stop events to the onStopRequested callback of each ComponentCommandListener.
     */
    public void fireComponentStopRequested(ClusterEvent e) {
        for (Object l : getListeners()) {
            if (l instanceof ComponentCommandListener) {
                try {
                    ((ComponentCommandListener)l).onStopRequested(e);
                }
                catch (Throwable t) {
                    String msg = "Exception occurred processing component stop requested event " + e +
                                 " in " + l.getClass().getName();
                    s_log.error(msg, t);
                }
            }
        }
    }

    /**
     * The four process commands (suspend, release, delete, complete) all go to
     * ProcessCommandListener.
     */
    public void fireProcessSuspendRequested(ClusterEvent e) {
        for (Object l : getListeners()) {
            if (l instanceof ProcessCommandListener) {
                try {
                    ((ProcessCommandListener)l).onSuspendRequested(e);
                }
                catch (Throwable t) {
                    String msg = "Exception occurred processing process suspended requested event " + e +
                                 " in " + l.getClass().getName();
                    s_log.error(msg, t);
                }
            }
        }
    }

    /**
     * Delivers rp events to the onReleaseRequested callback.
     */
    public void fireProcessReleaseRequested(ClusterEvent e) {
        for (Object l : getListeners()) {
            if (l instanceof ProcessCommandListener) {
                try {
                    ((ProcessCommandListener)l).onReleaseRequested(e);
                }
                catch (Throwable t) {
                    String msg = "Exception occurred processing process release requested event " + e +
                                 " in " + l.getClass().getName();
                    s_log.error(msg, t);
                }
            }
        }
    }

    /**
     * Delivers dp events to the onDeleteRequested callback.
     */
    public void fireProcessDeleteRequested(ClusterEvent e) {
        for (Object l : getListeners()) {
            if (l instanceof ProcessCommandListener) {
                try {
                    ((ProcessCommandListener)l).onDeleteRequested(e);
                }
                catch (Throwable t) {
                    String msg = "Exception occurred processing process delete requested event " + e +
                                 " in " + l.getClass().getName();
                    s_log.error(msg, t);
                }
            }
        }
    }

    /**
     * Delivers done events to the onCompleteRequested callback.
     */
    public void fireProcessCompleteRequested(ClusterEvent e) {
        for (Object l : getListeners()) {
            if (l instanceof ProcessCommandListener) {
                try {
                    ((ProcessCommandListener)l).onCompleteRequested(e);
                }
                catch (Throwable t) {
                    String msg = "Exception occurred processing process complete requested event " + e +
                                 " in " + l.getClass().getName();
                    s_log.error(msg, t);
                }
            }
        }
    }

    /**
     * The copy is taken under the lock, so dispatch loops run without holding it, and a listener
     * added meanwhile is seen from the next event onward.
     */
    private synchronized List<Object> getListeners() {
        return new ArrayList<Object>(_listeners);
    }

    /**
     * Loops forever. Only an interrupt during the sleep ends the thread; other failures are
     * logged, and polling continues.
     */
    public void run() {
        while (true) {
            try {
                Thread.sleep(_pollingInterval);
            }
            catch (InterruptedException e) {
                // Rethrowing ends run() and the thread with it, while _thread stays set, so
                // start() will not create a replacement thread.
                throw new BaseRuntimeException(e);
            }

            // Nothing is loaded until node services are started, and the COUNT check avoids the
            // object query when no event is newer than the mark.
            if (allNodeServicesStarted() && newEventsExist()) {
                try {
                    Tenx.setUp();

                    // Rebuilt on every cycle, because the mark moves.
                    com.ibm.tenx.db.Expression addedSinceLastTime = ClusterEvent.ID.isGreaterThan(_lastIdProcessed);
                    // Ascending id order means that after each event the mark equals the highest
                    // id handled so far, with no gaps left behind it.
                    ObjectQuery<ClusterEvent> query = ClusterEvent.select()
                                                                  .where(thisCluster.and(
                                                                      addedSinceLastTime.and(
                                                                          originatingElsewhere.or(typeIsRunReport)
                                                                      )))
                                                                  .orderBy(ClusterEvent.ID);

                    List<ClusterEvent> events = query.execute();

                    for (ClusterEvent e : events) {
                        // The user is set on the Context and through the subclass hook before
                        // dispatch, so listeners act as the user who created the event.
                        ControlCenterUser userThatTriggeredTheEvent = e.getCreatedBy();
                        Context.currentContext().setUser(userThatTriggeredTheEvent);
                        establishCurrentUser(e.getCreatedBy());
                        ClusterEvent.setCurrent(e);

                        try {
                            // Event types with no case here fall to default and are skipped, but
                            // the mark still advances past them. A null type throws
                            // NullPointerException at the switch, which the catch below logs.
                            switch(e.getType()){
                               case "done": fireProcessCompleteRequested(e);
                               break;
                               case "conf": fireConfigurationChanged(e); 
                               break;
                               case "dp": fireProcessDeleteRequested(e);
                               break;
                               case "mp": fireMonitoringPaused(e);
                               break;
                               case "mr": fireMonitoringResumed(e);
                               break;
                               case "rp": fireProcessReleaseRequested(e);
                               break;
                               case "sr": fireServerReassigned(e);
                               break;
                               case "rr": fireRunReport(e);
                               break;
                               case "start": fireComponentStartRequested(e);
                               break;
                               case "stop": fireComponentStopRequested(e);
                               break;
                               case "sp":  fireProcessSuspendRequested(e);
                               break;
                               case "srun": connectAgentToStartCD(e);
                               break;
                               case "sstop": connectAgentToStopCD(e);
                               break;
                               case "tconn": connectAgentToTestConnection(e);
                               break;
                               case "emgrr": emergencyrestoreUsingAgent(e);
                               break;
                               default:
                               break;
                            }
                        }
                        catch (Throwable t) {
                            String msg = "Exception occurred processing " + e.getId() + e.getCreationDate() +
                                         " Data " + e.getData() + " Source ID " + e.getSource() +
                                         " Event Data " + e.getData();
                            s_log.error(msg, t);
                        }
                        finally {
                            // Cleared whether or not dispatch threw, so the next event never sees
                            // a stale current event.
                            ClusterEvent.clearCurrent();
                        }

                        // The mark advances even after a failed event, so that event is not
                        // retried on the next poll.
                        _lastIdProcessed = e.getId();
                    }
                }
                catch (RuntimeException ex) {
                    // A runtime failure in the query or in setting up the context ends only this
                    // cycle. The mark keeps its last advanced value, so the remaining events are
                    // retried next cycle because their ids are still above it.
                    s_log.error("Exception occurred polling cluster events", ex);
                }
                finally {
                    Tenx.tearDown();
                }
            }
        }
    }

    /**
     * Overrides the agent check. The parameter is a primitive, so once this is called, the field
     * can no longer return to null through this method.
     */
    public static void setAllNodeServicesStarted(boolean allNodeServicesStarted) {
        s_allNodeServicesStarted = allNodeServicesStarted;
    }

    /**
     * Returns the explicitly set flag if there is one, otherwise asks the agent whether all node services are started.
     */
    private boolean allNodeServicesStarted() {
        // An explicit flag wins; otherwise the agent is asked on every call.
        if (s_allNodeServicesStarted != null) {
            return s_allNodeServicesStarted.booleanValue();
        }
        return SCCAgent.getInstance().isAllNodeServicesStarted();
    }

    /**
     * Subclass hook, called for every event just before dispatch with the event's creator, after
     * the Context user has already been set.
     */
    protected abstract void establishCurrentUser(ControlCenterUser u);

    /**
     * Returns false on an SQLException, so a database error skips the cycle instead of attempting
     * the full query.
     */
    private boolean newEventsExist() {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            
            con = ConnectionManager.getInstance().getConnection();
            // Auto-commit is turned off here, and the commit in finally ends this read-only
            // transaction before the connection closes.
            con.setAutoCommit(false);
            // Counts what the query in run() selects: events from other servers, and run reports
            // from any server, this one included.
            pstmt = con.prepareStatement("SELECT COUNT(*) FROM " + "CC_CLUSTER_EVENT WHERE CLUSTER_ID = ? AND " +
                                         "(SOURCE_ID != ? OR EVENT_TYPE = ?) AND CLUSTER_EVENT_ID > ?");
            // The bindings mirror the object query in run(): the cluster, a source other than this
            // server or the run-report type, and an id above the mark.
            pstmt.setLong(1, Cluster.getInstanceId());
            pstmt.setLong(2, Server.getInstanceId());
            pstmt.setString(3, ClusterEvent.Type.RUN_REPORT.getCode());
            pstmt.setLong(4, _lastIdProcessed);
            rs = pstmt.executeQuery();
            rs.next();
            int newEvents = rs.getInt(1);
            // Prints to standard output only while add-server debugging is on.
            if (isAddServerDebuggingEnabled() && newEvents > 0)
                System.out.println("# of new Events =" + newEvents);
            return newEvents > 0;
        }
        catch (SQLException e) {
            s_log.error(e);
            return false;
        }
        finally {
            // Each close has its own try block, so one failure does not stop the others. The
            // nested finally closes the connection even when the commit throws.
            if (rs != null)
                try {
                    rs.close();
                }
                catch (SQLException e) {
                }
            if (pstmt != null)
                try {
                    pstmt.close();
                }
                catch (SQLException e) {
                }
            if (con != null)
                try {
                    con.commit();
                }
                catch (SQLException e) {
                }
                finally {
                    try {
                        con.close();
                    }
                    catch (SQLException e) {
                    }
                }
        }
    }
    
    /**
     * Handles srun events by calling onServerStartRequested on each DeploymentCommandListener.
     */
    public void connectAgentToStartCD(ClusterEvent e) {
        for (Object l : getListeners()) {
            if (l instanceof DeploymentCommandListener) {
                try {
                    ((DeploymentCommandListener)l).onServerStartRequested(e);
                }
                catch (Throwable t) {
                    String msg = "Exception occurred while connecting to agent to start server " + e +
                                 " in " + l.getClass().getName();
                    s_log.error(msg, t);
                }
            }
        }
    }
    

    /**
     * Handles sstop events by calling onServerStopRequested on each DeploymentCommandListener.
     */
    public void connectAgentToStopCD(ClusterEvent e) {
        for (Object l : getListeners()) {
            if (l instanceof DeploymentCommandListener) {
                try {
                    ((DeploymentCommandListener)l).onServerStopRequested(e);
                }
                catch (Throwable t) {
                    String msg = "Exception occurred while connecting to agent to stop Server " + e +
                                 " in " + l.getClass().getName();
                    s_log.error(msg, t);
                }
            }
        }
    }
    
    /**
     * Handles tconn events by calling onServerTestConnectionRequested on each
     * DeploymentCommandListener.
     */
    public void connectAgentToTestConnection(ClusterEvent e) {
        for (Object l : getListeners()) {
            if (l instanceof DeploymentCommandListener) {
                try {
                    ((DeploymentCommandListener)l).onServerTestConnectionRequested(e);
                }
                catch (Throwable t) {
                    String msg = "Exception occurred while connecting to agent to test connection for server "+" " + e +
                                 " in " + l.getClass().getName();
                    s_log.error(msg, t);
                }
            }
        }
    }
    /**
     * Handles emgrr events by calling onServerEmergencyrestoreUsingAgent on each
     * DeploymentCommandListener.
     */
    public void emergencyrestoreUsingAgent(ClusterEvent e) {
        for (Object l : getListeners()) {
            if (l instanceof DeploymentCommandListener) {
                try {
                    ((DeploymentCommandListener)l).onServerEmergencyrestoreUsingAgent(e);
                }
                catch (Throwable t) {
                    String msg = "Exception occurred while emergency restore Using Agent connection for server "+" " + e +
                                 " in " + l.getClass().getName();
                    s_log.error(msg, t);
                }
            }
        }
    }

}

/*
 * Runs an event-processing loop that drains batches of unprocessed events. Heartbeat and server
 * status events become server state updates, other events are stored as model events, and each
 * server's up or down status is kept in line with its check-in deadline. The main method sets up
 * the database connection, server manager and cluster monitor, then starts run on a non-daemon
 * thread. Server reassignments arrive through onServerReassigned, wait in a static pending map,
 * and are applied by activatePendingReassignments before and after each batch.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.embedded.ClusterEventMonitor;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.event.Event;
import com.ibm.cc.event.ServerStatusEvent;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ClusterEvent.Action;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.generated.Server.Status;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.core.util.DateUtil;
import com.ibm.saas.core.util.ObjectUtil;
import com.ibm.saas.core.util.StringUtil;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.SimpleConnectionManager;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.ibm.tenx.db.Expression;
import com.ibm.tenx.db.PersistenceSession;
import com.ibm.tenx.db.metadata.MetadataManager;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.controller.EventMonitor;
import com.obbenor.scc.agent.controller.EventProcessorMonitor;
import com.obbenor.scc.agent.server.NoSuchServerException;
import com.obbenor.scc.agent.server.ServerComponentManager;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.text.Format;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers itself with EngineClusterEventMonitor when constructed, so reassignment callbacks can
 * reach the pending map while run is processing.
 */
public class EventProcessorTestHarness implements Runnable, ServerReassignedListener {
    private static final Logger s_log = LogManager.getLogger(EventProcessorTestHarness.class);
    private String _eventProcessorName;
    private Format _dateFormat;

    /**
     * Seeded with the current time in milliseconds and incremented for each model event created,
     * so ids from one run increase by one per event.
     */
    private long _eventId;

    private ServerManager _svrMgr;

    /**
     * Static and guarded by the class lock through the two synchronized static methods. A later
     * reassignment of an equal server replaces its earlier target.
     */
    private static Map<Server, Server> s_pendingAssignmentsByServer = new HashMap<Server, Server>();

    /**
     * Needs the CONTROL_CENTER_NAME system property and a manager already set on Server. main sets
     * both before constructing the harness.
     */
    private EventProcessorTestHarness() {
        _eventId = System.currentTimeMillis();

        _eventProcessorName = System.getProperty("CONTROL_CENTER_NAME");
        if (_eventProcessorName == null) {
            throw new BaseRuntimeException("Event Processor name hasn't been set!");
        }

        _dateFormat = SCCNotification.getDateFormat();
        _svrMgr = Server.getManager();

        EngineClusterEventMonitor.getInstance().addListener(this);
    }

    @Override
    public void run() {
        int batchSize = 1000;
        boolean moreEventsExist = true;

        // The loop never ends. It alternates between draining full batches and sleeping when the
        // queue looks empty.
        while (true) {
            // First process any events that are waiting for us
            if (moreEventsExist) {
                // Process events as long as batchSize events are being found each time
                int eventsProcessed = processEvents(batchSize);
                updateServerStatus();
                // A full batch suggests more are waiting, so the next pass runs at once. For
                // example, 1000 events processed means process again, while 400 means wait.
                moreEventsExist = (eventsProcessed == batchSize);
                continue;
            } else {
                synchronized (this) {
                    // main disables ProcessSummaryService before starting, so it is first enabled
                    // here, once the initial backlog has been drained.
                    ProcessSummaryService.setEnabled(true);
                    try {
                        // Waits up to 10 seconds on this object before checking for events again.
                        this.wait(10000);
                    } catch (InterruptedException e) {
                        // Ignore. Events are checked again on the next pass.
                    }
                    // After every wait the next pass always tries a batch, even if the wait timed
                    // out with nothing new.
                    moreEventsExist = true;
                }
            }
        }
    }

    /**
     * Marks each monitored server with a heartbeat interval as DOWN when its check-in is overdue,
     * and back to ACTIVE__STARTED when it has checked in while marked down. Each change is
     * committed on its own and announced as a configuration change. Servers already in the right
     * state are left alone.
     */
    private void updateServerStatus() {
        Tenx.setUp();
        try {
            // Selects only servers whose node type id is non-zero and whose heartbeat interval is
            // positive, so servers without a heartbeat are never timed out.
            Expression isMonitoredServer = Server.TYPE.append(NodeType.ID).isNotEqualTo(0);
            Expression hasHeartbeat = Server.HEARTBEAT_INTERVAL.isGreaterThan(0);

            for (Server server : Server.select().where(isMonitoredServer.and(hasHeartbeat)).execute()) {
                if (Server.isCheckinOverdue(server.getLastCheckin(), server.getHeartbeatInterval())) {
                    if (!server.isStatusDown()) {
                        server.setStatus(Status.DOWN);
                        server.commit();
                        EngineClusterEventMonitor.getInstance().fireConfigurationChanged(ClusterEvent.configurationChanged(server, Action.UPDATED));
                    }
                } else if (server.isStatusDown()) {
                    server.setStatus(Status.ACTIVE__STARTED);
                    server.commit();
                    EngineClusterEventMonitor.getInstance().fireConfigurationChanged(ClusterEvent.configurationChanged(server, Action.UPDATED));
                }
            }
        } finally {
            Tenx.tearDown();
        }
    }

    /**
     * Returns the number of events fetched, which run compares with batchSize. An empty batch
     * opens no Tenx session and deletes nothing.
     */
    private int processEvents(int batchSize) {
        // Applies reassignments that came in while idle, so that this batch is handled under the
        // current assignments.
        activatePendingReassignments();
        List<Event> events = UnprocessedEventService.getInstance().getEvents(batchSize);
        int numEvents = events.size();
        if (numEvents > 0) {
            Tenx.setUp();
            PersistenceSession ps = PersistenceSession.currentSession();
            try {
                List<com.ibm.cc.model.Event> procStartEvents = new ArrayList<com.ibm.cc.model.Event>();
                List<com.ibm.cc.model.Event> procEndEvents = new ArrayList<com.ibm.cc.model.Event>();
                Map<Long, List<Event>> componentStatusEventsByServerId = new HashMap<Long, List<Event>>();
                Map<Long, Event> heartbeatEventsByServerId = new HashMap<Long, Event>();
                Set<Server> serversWhoseStatusChanged = new HashSet<Server>();
                boolean procEndEventsExist = false;
                // Heartbeat and ServerStatus events update the server row. Every other event, and
                // ServerStatus events too, are saved as model events. Nothing is committed until
                // the whole batch has been staged in the session.
                for (Event event : events) {
                    if (isHeartbeat(event) || isServerStatus(event)) {
                        String props = EventUtil.toXML(event, "event");

                        // The server is loaded by the event's server id. The same server appearing
                        // twice in a batch is updated again by each event.
                        Server server = Server.findByKey(event.getServerId());

                        // Heartbeat events and server status events are stored
                        // on the server and update its status or last checkin.
                        server.setLastHeartbeatEvent(props);
                        if (isServerStatus(event)) {
                            Status status = getStatus(event);
                            // Only real status changes are collected, so listeners below hear
                            // about servers whose status differs from the stored one.
                            if (server.getStatusEnum() != status) {
                                server.setStatus(status);
                                serversWhoseStatusChanged.add(server);
                            }
                        } else if (isHeartbeat(event)) {
                            // Heartbeats stamp the check-in with the local time of processing, not
                            // with the event's own time. updateServerStatus measures overdue
                            // check-ins from this value.
                            server.setLastCheckin(new Date());
                        }

                        // Only if the event corresponds to this server would the read-only
                        // attributes of this server get updated. Attributes/properties of
                        // the server's components do not exist in the heartbeat/server
                        // status event.
                        if (event.getString("component") == null && event.getString("service") == null) {
                            String location = event.getString("location");
                            if (location != null) {
                                server.setLocation(location);
                            }

                            Number heartbeatInterval = (Number) event.getValue("heartbeatInterval");
                            if (heartbeatInterval != null) {
                                server.setHeartbeatInterval(heartbeatInterval.longValue());
                            }
                        }

                        ps.saveOrUpdate(server);

                        if (isHeartbeat(event)) {
                            // Only the last heartbeat per server in a batch is kept, because later
                            // puts replace earlier ones.
                            heartbeatEventsByServerId.put(event.getServerId(), event);
                        } else if (isServerStatus(event)) {
                            // For sanity's sake.
                            com.ibm.cc.model.Event evt = createEvent(event);
                            ps.saveOrUpdate(evt);
                        }
                    } else {
                        // Save the event so that it is propagated to the reporting layer
                        com.ibm.cc.model.Event evt = createEvent(event);
                        ps.saveOrUpdate(evt);

                        // Only PROCESS_STARTED and PROCESS_ENDED are collected for the process
                        // summary. Other types are just saved.
                        switch (evt.getTypeEnum()) {
                        case PROCESS_STARTED:
                            procStartEvents.add(evt);
                            break;
                        case PROCESS_ENDED:
                            procEndEvents.add(evt);
                            procEndEventsExist = true;
                            break;
                        }
                    }

                    // A heartbeat may include information about the status of
                    // one or more of the node's components. However, we don't process
                    // them yet since that information must first be persisted
                    // into the DB. Therefore, they will be collected and processed below.
                    if (isServerStatus(event) && (event.getString("component") != null || event.getString("service") != null)) {
                        // Component status events are grouped by server id and applied only after
                        // the commit below, once the server rows they depend on are in the
                        // database.
                        long serverId = event.getServerId();
                        List<Event> componentStatusEvents = componentStatusEventsByServerId.get(serverId);
                        if (componentStatusEvents == null) {
                            componentStatusEvents = new ArrayList<Event>();
                            componentStatusEventsByServerId.put(serverId, componentStatusEvents);
                        }
                        componentStatusEvents.add(event);
                    }
                }
                // A single commit covers every server update and saved event in the batch.
                // Listeners and component updates below run only after it succeeds.
                ps.commit();

                EngineClusterEventMonitor.notifyLocalListeners(serversWhoseStatusChanged, false);

                if (!componentStatusEventsByServerId.isEmpty()) {
                    ServerComponentManager compMgr = ServerComponentManager.getInstance();
                    for (long serverId : componentStatusEventsByServerId.keySet()) {
                        // Component status events pass the server id cast to int with the whole
                        // list. Heartbeats below pass the long id with a single event.
                        compMgr.updateComponents((int) serverId, componentStatusEventsByServerId.get(serverId));
                    }
                }

                if (!heartbeatEventsByServerId.isEmpty()) {
                    ServerComponentManager compMgr = ServerComponentManager.getInstance();
                    for (long serverId : heartbeatEventsByServerId.keySet()) {
                        compMgr.updateComponents(serverId, heartbeatEventsByServerId.get(serverId));
                    }
                }

                // Process starts are recorded even when the list is empty. Process ends are passed
                // on only when at least one was seen.
                ProcessSummaryService.getInstance().recordProcessStart(procStartEvents);
                if (procEndEventsExist) {
                    ProcessSummaryService.getInstance().notifyProcessEnded(procEndEvents);
                }
            } finally {
                Tenx.tearDown();
            }
            // Runs only if the batch was committed and passed on without an exception. A failure
            // above skips it and leaves these events in the unprocessed store.
            UnprocessedEventService.getInstance().deleteEvents(events);

            // Process any adjustments that may have occurred since the start
            // of event processing.
            activatePendingReassignments();
        }

        return numEvents;
    }

    /**
     * Maps the event's status text to a server status: DOWN to DOWN; READY, STARTED or UP to
     * ACTIVE__STARTED; UNKNOWN to UNKNOWN; any other known value to WARNING. A missing or
     * unrecognised text makes valueOf throw, and the result is then UNKNOWN.
     */
    private static Status getStatus(Event event) {
        ServerStatusEvent.Status eventStatus = ServerStatusEvent.Status.UNKNOWN;
        try {
            eventStatus = ServerStatusEvent.Status.valueOf(event.getString("status"));
        } catch (Throwable t) {
        }

        Status status = null;
        switch (eventStatus) {
            case DOWN:
                status = Status.DOWN;
                break;
            case READY:
            case STARTED:
            case UP:
                status = Status.ACTIVE__STARTED;
                break;
            case UNKNOWN:
                status = Status.UNKNOWN;
                break;
            default:
                status = Status.WARNING;
                break;
        }

        return status;
    }

    private static boolean isHeartbeat(Event event) {
        return event != null && "Heartbeat".equals(event.getString("event"));
    }

    private static boolean isServerStatus(Event event) {
        return event != null && "ServerStatus".equals(event.getString("event"));
    }

    /**
     * Builds a model event from an incoming event. It copies file, process, step and message
     * fields, resolves node details through the server manager, and assigns the next event id. The
     * XML form of the whole event is kept. The model event is returned unsaved; the caller saves
     * it.
     */
    private com.ibm.cc.model.Event createEvent(Event sdkEvent) {
        com.ibm.cc.model.Event event = com.ibm.cc.model.Event.newInstance();
        event.setCcName(_eventProcessorName);
        Date occurred = null;
        try {
            occurred = DateUtil.parseDate(sdkEvent.getString("occurred"));
        } catch (ParseException e) {
            // This should never happen since the native SCC event always has
            // the occurred property in a known date format
            throw new BaseRuntimeException(e);
        }
        // The parsed time is stored twice: formatted with the notification date format as the
        // date-time text, and as a Date in the partition key below.
        event.setDateTime(_dateFormat.format(occurred));

        String sourceFile = sdkEvent.getString("localFileName");
        String destFile = sdkEvent.getString("remoteFileName");

        String dir = sdkEvent.getString("direction");
        // Direction is matched without regard to case. A value other than inbound or outbound
        // leaves the direction unset.
        if (dir != null) {
            if (dir.equalsIgnoreCase("inbound")) {
                event.setDirection(com.ibm.cc.model.generated.Event.Direction.INBOUND);
            } else if (dir.equalsIgnoreCase("outbound")) {
                event.setDirection(com.ibm.cc.model.generated.Event.Direction.OUTBOUND);
            }
        }
        event.setDestFile(destFile);
        event.setSourceFile(sourceFile);
        // The serial number set below reuses this id, so both fields hold the same value.
        event.setEventId(_eventId++);
        Number fileSize = (Number) sdkEvent.getValue("fileSize");
        if (fileSize != null) {
            event.setFileSize(fileSize.longValue());
        }
        event.setMsgId(sdkEvent.getString("msgId"));
        int serverId = (int) sdkEvent.getServerId();
        String nodeId = _svrMgr.getNodeId(serverId);
        event.setNodeId(nodeId);
        event.setServerId(serverId);
        String fqNodeId = _svrMgr.getFullyQualifiedNodeId(serverId);
        event.setNodeName(fqNodeId);
        String nodeType = _svrMgr.getNodeType(serverId);
        event.setNodeType(nodeType);
        event.setOrigNode(fqNodeId);

        event.setPartitionKey(occurred);
        event.setProcId(sdkEvent.getString("processId"));
        event.setProcName(sdkEvent.getString("processName"));
        event.setRemoteNode(sdkEvent.getString("remoteServer"));
        event.setRetCode(sdkEvent.getString("returnCode"));
        long seqNum = 0;
        if (sdkEvent.getValue("sequence") != null) {
            // The value is converted through toString, so a number or a numeric string both work.
            // For example, 42 becomes 42L, and an absent value gives 0.
            seqNum = Long.parseLong(sdkEvent.getValue("sequence").toString());
        }
        event.setSeqNum(seqNum);
        event.setSerialNum(event.getEventId());
        event.setShortMsg(sdkEvent.getString("msgText"));
        event.setStepName(sdkEvent.getString("stepName"));
        event.setSubmittedBy(sdkEvent.getString("submitter"));
        boolean transfer = false;
        // Only TransferStepEnd events are flagged as transfers.
        if (sdkEvent.getValue("event").equals("TransferStepEnd")) {
            transfer = true;
        }
        event.setTransfer(transfer);
        int eventTypeId = sdkEvent.getEventTypeId();
        event.setType("" + eventTypeId);

        // Server status events without a return code derive it from the status
        if ((eventTypeId == 5)
                && (event.getRetCode() == null) && (sdkEvent.getString("status") != null)) {
            ServerStatusEvent.Status status = ServerStatusEvent.Status.UNKNOWN;
            try {
                status = ServerStatusEvent.Status.valueOf(sdkEvent.getString("status"));
            } catch (IllegalArgumentException e) {
                // An unrecognised status is treated as UNKNOWN, as in getStatus.
            }

            // A ready, started or up status gives return code "0". Any other status gives its
            // name, for example DOWN gives "DOWN".
            switch (status) {
            case READY:
            case STARTED:
            case UP:
                event.setRetCode("0");
                break;
            default:
                event.setRetCode(status.name());
                break;
            }
        }

        event.setXmlString(EventUtil.toXML(sdkEvent, "event"));

        // If 'component' is not set, make sure Event is not associated to any component
        String componentId = StringUtil.toString(sdkEvent.getString("component"));

        // Component name may be specified as 'service' if this is a non-native
        // SCC component.
        boolean shared = false;
        // Native components come from component. Otherwise the name is read from service and
        // looked up as shared. With neither set, no component id is set.
        if (componentId == null) {
            componentId = StringUtil.toString(sdkEvent.getString("service"));
            shared = true;
        }

        if (componentId != null) {
            try {
                event.setComponentId(ServerComponentManager.getInstance().getComponentId(serverId, componentId, shared));
            } catch (NoSuchServerException e) {
                // An unknown server is logged and the event is still returned, without a component
                // id.
                s_log.error(e);
            }
        }

        return event;
    }

    @Override
    public void onServerReassigned(ClusterEvent e) {
        Server server = (Server) e.getChangedEntity();
        Server activeEventProcessor = server.getActiveEventProcessor();
        Server assignedEventProcessor = server.getAssignedEventProcessor();
        Server thisServer = Server.getInstance();

        // If this event processor is still active for the server but the server has been
        // assigned to another event processor, the reassignment is kept pending and made
        // active once the events up to that point have been processed.
        if (ObjectUtil.equals(activeEventProcessor, thisServer) && !ObjectUtil.equals(assignedEventProcessor, thisServer)) {
            s_log.debug("Received request to stop monitoring " + server + "...");
            addPendingReassignment(server, assignedEventProcessor);
        }
    }

    private synchronized static void addPendingReassignment(Server server, Server assignedEventProcessor) {
        s_pendingAssignmentsByServer.put(server, assignedEventProcessor);
    }

    /**
     * Switches each pending server's active event processor to its assigned one, but only if that
     * processor is neither down nor overdue by its database state. Entries that are not switched
     * stay pending and are retried on the next call. The method is static synchronized, so it
     * cannot overlap addPendingReassignment.
     */
    private synchronized static void activatePendingReassignments() {
        if (!s_pendingAssignmentsByServer.isEmpty()) {
            s_log.debug("Activating " + s_pendingAssignmentsByServer.size() + " pending server reassignments...");
            List<Server> reassignmentsActivated = new ArrayList<Server>();

            Tenx.setUp();

            try {
                PersistenceSession ps = PersistenceSession.currentSession();
                for (Server server : s_pendingAssignmentsByServer.keySet()) {
                    Server assignedEventProcessor = s_pendingAssignmentsByServer.get(server);

                    // Fetch the assigned event processor to get its current status
                    // from the DB.
                    assignedEventProcessor = assignedEventProcessor.refetch(false);

                    // The reassignment is only activated if the assigned event processor
                    // is neither down nor overdue for a checkin.
                    if (!assignedEventProcessor.isDownOrCheckinOverdue()) {
                        // Refetch the server to make sure we have the latest instance from the DB
                        server = server.refetch(false);
                        assignedEventProcessor = assignedEventProcessor.refetch(false);
                        server.setActiveEventProcessor(assignedEventProcessor); // Set the active event processor to the assigned event processor
                        ps.saveOrUpdate(server);
                        reassignmentsActivated.add(server);
                    }
                }

                if (!reassignmentsActivated.isEmpty()) {
                    // Commits only when at least one server was switched. Configuration changes
                    // are fired only after the commit.
                    ps.commit();

                    ClusterEventMonitor monitor = EngineClusterEventMonitor.getInstance();
                    for (Server server : reassignmentsActivated) {
                        monitor.fireConfigurationChanged(ClusterEvent.configurationChanged(server, Action.UPDATED));
                    }

                    // Remove the servers from pending list so that we don't
                    // process them again.
                    for (Server server : reassignmentsActivated) {
                        // Only activated servers are removed after the loop ends, so the key set
                        // is not changed while it is being iterated.
                        s_pendingAssignmentsByServer.remove(server);
                    }
                }
                s_log.debug("Finished activating server reassignments");
            } finally {
                Tenx.tearDown();
            }
        }
    }

    /**
     * Sets up a standalone event processor. It configures the connection manager and prints the
     * database version as a connectivity check, sets the server manager and cluster services,
     * disables the event monitor and event broadcasting, and then starts the harness thread. The
     * order matters, because the harness constructor reads the system property and the Server
     * manager set here.
     */
    public static void main(String[] args) {
        // The below test code assumes that SQL Server is running on the localhost with port 1433
        String driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        String url = "jdbc:sqlserver://localhost\\sqlexpress:1433;databaseName=SCC";
        String username = "sa";
        String password = "password";

        try {
            ConnectionManager.getInstance().setConnectionManager(new SimpleConnectionManager(driver, url, username, password, 20));
        } catch (SQLException e) {
            throw new BaseRuntimeException(e);
        }

        Connection con = null;
        try {
            con = ConnectionManager.getInstance().getConnection();
            DatabaseMetaData dmd = con.getMetaData();
            System.out.println("Version: " + dmd.getDatabaseProductName() + " version " + dmd.getDatabaseProductVersion() + " (" + dmd.getDatabaseMajorVersion() + "." + dmd.getDatabaseMinorVersion() + ")");
        } catch (SQLException e) {
            throw new BaseRuntimeException(e);
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    s_log.error(e);
                }
            }
        }

        // Falls back to "Undefined" when the property is absent, then copies the name into
        // CONTROL_CENTER_NAME. Without it the harness constructor would throw.
        String eventProcessorName = System.getProperty("cc.server.name");

        if (eventProcessorName == null) {
            eventProcessorName = "Undefined";
        }

        System.setProperty("CONTROL_CENTER_NAME", eventProcessorName);

        ServerManager svrMgr = new ServerManager(ServerManager.NodeType.EVENT_PROCESSOR, eventProcessorName, 30000L, true);
        // Must come before the harness is built, because its constructor calls
        // Server.getManager().
        Server.setManager(svrMgr);

        // Initialize the metadata manager
        MetadataManager.getInstance();

        boolean loggingEnabled = true;

        // initialize the event and notifier data
        EngineClusterEventMonitor.getInstance().start();

        // disable the event processor event monitor
        EventMonitor.setEnabled(false);

        // disable broadcasting of events by the event processor monitor
        EventProcessorMonitor.setBroadcastEvents(false);

        EventProcessorMonitor.setAllNodeServicesStarted(true);
        ClusterEventMonitor.setAllNodeServicesStarted(true);

        // initialize the controller
        Controller.getInstance();

        // Keeps process summaries off until run has drained the backlog and enables them.
        ProcessSummaryService.setEnabled(false);

        // Force singleton to be created before processing events.
        ProcessSummaryService.getInstance();

        Thread t = new Thread(new EventProcessorTestHarness());
        // A non-daemon thread keeps the JVM running after main returns, because run never ends.
        t.setDaemon(false);
        t.setName("EventProcessor");
        t.start();
    }
}

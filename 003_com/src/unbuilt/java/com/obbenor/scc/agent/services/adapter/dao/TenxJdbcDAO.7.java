/*
 * Writes server components, server event-processor assignments and server rows to the database
 * through batched JDBC statements, and records cluster events for those changes. Each batch is an
 * anonymous AbstractDatabaseCommand that prepares one statement, adds one batch entry per entity,
 * executes the batch and closes the statement; its getExecute*Sql methods only build text from the
 * SQL and the bound data. The bulk methods split their input into chunks of
 * UPDATE_BATCH_SIZE_MAXIMUM and, for each chunk, run the change and then the matching
 * cluster-event insert through the inherited executeBatchUpdate. Server updates either run on the
 * caller's thread or are put on a bounded queue that a single background thread, started on the
 * first asynchronous call, drains in batches.
 */
package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.generated.Server;
import com.ibm.tenx.db.Entity;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.CCThreadFactory;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every public operation builds a JdbcDbOperation and hands it to the inherited executeBatchUpdate
 * with true; the anonymous commands themselves only bind parameters and run the batch on the
 * connection they are given.
 */
public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO {

    /**
     * Read once when the class loads, with 50 as the default; it is the chunk size of both bulk
     * loops, the drain limit of the background loop and the initial capacity of serverData, e.g.
     * 120 items with the default are handled as chunks of 50, 50 and 20.
     */
    public static int UPDATE_BATCH_SIZE_MAXIMUM = Util.getIntPropertyValue("UPDATE_BATCH_SIZE_MAXIMUM", 50);
    /**
     * Fair queue bounded by UPDATE_SERVER_BUFFER_SIZE; put blocks callers while it is full until
     * the background loop drains it, and fairness lets blocked producers proceed in arrival order.
     */
    private BlockingQueue<ServerToUpdate> serversToUpdate = new ArrayBlockingQueue<ServerToUpdate>(UPDATE_SERVER_BUFFER_SIZE, true);
    private ExecutorService executorService;
    /**
     * Becomes true once the background update task has been submitted, so later asynchronous calls
     * go straight to the queue.
     */
    private Boolean startedServerUpdateThread = Boolean.valueOf(false);

    private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);

    /**
     * Builds the batch insert of the given components under serverId; setInsertServerComponentStmt
     * adds one batch entry per component, so its parameter positions must match the column order
     * in this INSERT.
     */
    JdbcDbOperation insertServerComponentsProcessorDbOper(final long serverId, final List<com.ibm.cc.model.ServerComponent> serverComponents) {

        return new AbstractDatabaseCommand() {

            @Override
            public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
            	
            	PreparedStatement stmt = null;
            	int[] result = null;
            	
            	try {
                    stmt = connection.prepareStatement("INSERT INTO CC_SERVER_COMPONENT (SERVER_COMPONENT_ID, DISPLAY_NAME, FQ_COMPONENT_ID, LAST_COMMUNICATION, MODIFICATION_DATE, NAME, SERVER_ID, SHARED, STATUS, TYPE, EXCLUDED,CM_VERSION, CONNECTED, DESCRIPTION, ENABLED, ENGINE_NAME, ENGINE_VERSION, ENVIRONMENT, HOSTNAME, LAST_MESSAGE_ID, LAST_MESSAGE_TEXT,LAST_PROCESS_SUBMIT, LAST_PUSHED, LAST_UPDATED, LICENSED, LOCATION, NODE, ORIGINATOR, PERIMETER_SERVER, PID, PORT, PROPERTIES, PROTOCOL,PS_STATE, D_RESOURCE, SERVICE_NAME, SID, STARTED, SUBTYPE, SYSTEM_SERVICE, UTC_OFFSET) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?)");
            		for (com.ibm.cc.model.ServerComponent serverComponent : serverComponents) {
                        setInsertServerComponentStmt(serverId, serverComponent, stmt);
                    }
                    result = stmt.executeBatch();
            	} finally {
            		close(stmt);
            	}
                return result;
            }
            
            @Override
            public String getExecuteUpdateSql() {
                // Only text made from the SQL and the whole list's toString; it is not executed.
                return "INSERT INTO CC_SERVER_COMPONENT (SERVER_COMPONENT_ID, DISPLAY_NAME, FQ_COMPONENT_ID, LAST_COMMUNICATION, MODIFICATION_DATE, NAME, SERVER_ID, SHARED, STATUS, TYPE, EXCLUDED,CM_VERSION, CONNECTED, DESCRIPTION, ENABLED, ENGINE_NAME, ENGINE_VERSION, ENVIRONMENT, HOSTNAME, LAST_MESSAGE_ID, LAST_MESSAGE_TEXT,LAST_PROCESS_SUBMIT, LAST_PUSHED, LAST_UPDATED, LICENSED, LOCATION, NODE, ORIGINATOR, PERIMETER_SERVER, PID, PORT, PROPERTIES, PROTOCOL,PS_STATE, D_RESOURCE, SERVICE_NAME, SID, STARTED, SUBTYPE, SYSTEM_SERVICE, UTC_OFFSET) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?)" + " (" + serverComponents + ")";
            }

            // The command argument is an index into serverComponents, so it must lie in 0..size-1
            // or List.get throws IndexOutOfBoundsException.
            @Override
            public String getExecuteBatchSql(int command) {
                com.ibm.cc.model.ServerComponent serverComponent = serverComponents.get(command);
                return "INSERT INTO CC_SERVER_COMPONENT (SERVER_COMPONENT_ID, DISPLAY_NAME, FQ_COMPONENT_ID, LAST_COMMUNICATION, MODIFICATION_DATE, NAME, SERVER_ID, SHARED, STATUS, TYPE, EXCLUDED,CM_VERSION, CONNECTED, DESCRIPTION, ENABLED, ENGINE_NAME, ENGINE_VERSION, ENVIRONMENT, HOSTNAME, LAST_MESSAGE_ID, LAST_MESSAGE_TEXT,LAST_PROCESS_SUBMIT, LAST_PUSHED, LAST_UPDATED, LICENSED, LOCATION, NODE, ORIGINATOR, PERIMETER_SERVER, PID, PORT, PROPERTIES, PROTOCOL,PS_STATE, D_RESOURCE, SERVICE_NAME, SID, STARTED, SUBTYPE, SYSTEM_SERVICE, UTC_OFFSET) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?)" + " (" + serverComponent + ", " + serverId + ")";
            }
        };
    }

    @Override
    public void deleteServerComponents(Collection<com.ibm.cc.model.ServerComponent> components) throws Exception {
        if (logger.isDebug()) {
            debug("deleteServerComponents() invoked");
        }

        int index = 0;
        int componentsLeftToProcess = components.size();
        List<com.ibm.cc.model.ServerComponent> serverList = new ArrayList<com.ibm.cc.model.ServerComponent>(components);
        while( componentsLeftToProcess > 0) {

            /*
             *  Determine the count to process in this iteration 
             */
            int count = (componentsLeftToProcess > UPDATE_BATCH_SIZE_MAXIMUM) ? UPDATE_BATCH_SIZE_MAXIMUM : componentsLeftToProcess;
            
            /*
             *  Determine list of components to process in this iteration 
             */
            List<com.ibm.cc.model.ServerComponent> componentsSubList = serverList.subList(index, index+count);
            
            /*
             *  Adjust index and componentsLeftToProcess so that they are ready for the next iteration (if there is one)
             */
            index += count;
            componentsLeftToProcess -= count;
                        
            JdbcDbOperation dbOperation = deleteServerComponentsProcessorDbOper(componentsSubList);
            executeBatchUpdate(dbOperation, true);
    
            if (logger.isDebug()) {
                debug("deleteServerComponents() back from batchDelete of components");
            }
    
            // The sublist is copied into a List of Entity so the same components can be passed to
            // insertClusterEventDbOper as its event subjects.
            List<Entity> entityList = new ArrayList<Entity>(componentsSubList);
            dbOperation = insertClusterEventDbOper(entityList, com.ibm.cc.model.ClusterEvent.Action.DELETED);
            executeBatchUpdate(dbOperation, true);
            if (logger.isDebug()) {
                debug("deleteServerComponents() back from batchInsert of clusterevents");
            }
        }
        if (logger.isDebug()) {
            debug("deleteServerComponents() complete");
        }
    }

    /**
     * Builds the batch delete keyed on SERVER_COMPONENT_ID; setDeleteComponentStmt adds one batch
     * entry per component, and getExecuteBatchSql indexes the list the same way as the insert
     * command.
     */
    JdbcDbOperation deleteServerComponentsProcessorDbOper(final List<com.ibm.cc.model.ServerComponent> serverComponents) {
        return new AbstractDatabaseCommand() {

            @Override
            public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
                
            	PreparedStatement stmt = null;
            	int[] result = null;

            	try {
                    stmt = connection.prepareStatement("DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_COMPONENT_ID = ?");
                    for (com.ibm.cc.model.ServerComponent serverComponent : serverComponents) {
                        setDeleteComponentStmt(serverComponent, stmt);
                    }
                    result = stmt.executeBatch();
            	} finally {
            		close(stmt);
            	}
                return result;
            }
            
            @Override
            public String getExecuteUpdateSql() {
                return "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_COMPONENT_ID = ?" + " (" + serverComponents + ")";
            }

            @Override
            public String getExecuteBatchSql(int command) {
                com.ibm.cc.model.ServerComponent serverComponent = serverComponents.get(command);
                return "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_COMPONENT_ID = ?" + " (" + serverComponent + ")";
            }
        };
    }

    @Override
    public void updateServersActiveEventProcessor(Collection<com.ibm.cc.model.Server> servers, boolean emitServerReassignedClusterEvent)
            throws Exception {
        if (logger.isDebug()) {
            debug("updateServersActiveEventProcessor() invoked");
        }

        int index = 0;
        // Taken once before the loop, so every chunk writes the same MODIFICATION_DATE.
        Date modifiedTime = new Date();
        int serversLeftToProcess = servers.size();
        List<com.ibm.cc.model.Server> serverList = new ArrayList<com.ibm.cc.model.Server>(servers);
        while( serversLeftToProcess > 0) {
            
            /*
             *  Determine the count to process in this iteration 
             */
            int count = (serversLeftToProcess > UPDATE_BATCH_SIZE_MAXIMUM) ? UPDATE_BATCH_SIZE_MAXIMUM : serversLeftToProcess;
            
            /*
             *  Determine list of servers to process in this iteration 
             */
            List<com.ibm.cc.model.Server> serversSubList = serverList.subList(index, index+count);
            
            /*
             *  Adjust index and serversLeftToProcess so that they are ready for the next iteration (if there is one)
             */
            index += count;
            serversLeftToProcess -= count;

            JdbcDbOperation dbOperation = updateServersActiveEventProcessorDbOper(serversSubList, modifiedTime);
            executeBatchUpdate(dbOperation, true);

            List<Entity> entityList = new ArrayList<Entity>(serversSubList);
            dbOperation = insertClusterEventDbOper(entityList, com.ibm.cc.model.ClusterEvent.Action.UPDATED);
            executeBatchUpdate(dbOperation, true);

            // Reassignment events are written only when the caller asks for them, and always after
            // that chunk's UPDATED events.
            if (emitServerReassignedClusterEvent) {
                dbOperation = insertServerReassignedClusterEvent(serversSubList);
                executeBatchUpdate(dbOperation, true);
            }
            if (logger.isDebug()) {
                debug("updateServersActiveEventProcessor() performed batchUpdate");
            }
        }

        if (logger.isDebug()) {
            debug("updateServersActiveEventProcessor() complete");
        }
    }

    /**
     * Builds the batch that sets ACTIVE_EVENT_PROCESSOR_ID and MODIFICATION_DATE for each server,
     * binding values through the static updateServer helper.
     */
    JdbcDbOperation updateServersActiveEventProcessorDbOper(final List<com.ibm.cc.model.Server> servers, final Date modifiedTime) {

        return new AbstractDatabaseCommand() {

            @Override
            public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
            	
            	PreparedStatement serverStmt = null;
            	int[] result = null;
            	
            	try {
                    serverStmt = connection.prepareStatement("UPDATE CC_SERVER SET ACTIVE_EVENT_PROCESSOR_ID = ?, MODIFICATION_DATE = ? WHERE SERVER_ID = ?");
            		for (com.ibm.cc.model.Server server : servers) {
                        updateServer(server, modifiedTime, serverStmt);
                    }
                    result = serverStmt.executeBatch();
            	} finally {
            		close(serverStmt);
            	}
                return result;
            }
            
            @Override
            public String getExecuteUpdateSql() {
                return "UPDATE CC_SERVER SET ACTIVE_EVENT_PROCESSOR_ID = ?, MODIFICATION_DATE = ? WHERE SERVER_ID = ?" + " (" + servers + ", " + modifiedTime + ")";
            }

            @Override
            public String getExecuteBatchSql(int command) {
                com.ibm.cc.model.Server server = servers.get(command);
                // Dereferences getActiveEventProcessor() just as the binding does, so the same
                // non-null requirement holds when this text is built.
                return "UPDATE CC_SERVER SET ACTIVE_EVENT_PROCESSOR_ID = ?, MODIFICATION_DATE = ? WHERE SERVER_ID = ?" + " (" + server.getActiveEventProcessor().getId() + ", " + modifiedTime + ", " + server.getId() + ")";
            }
        };
    }

    /**
     * Binds in the placeholder order of the UPDATE: active event processor id, modification time,
     * then server id. A null active event processor or a null server id throws
     * NullPointerException here, before addBatch, and no batch entry is added for that server.
     */
    private static void updateServer(com.ibm.cc.model.Server server, Date modifiedTime, PreparedStatement serverStmt) throws SQLException {
        setLong(serverStmt, 1, server.getActiveEventProcessor().getId());
        setTimestamp(serverStmt, 2, modifiedTime);
        serverStmt.setLong(3, server.getId().longValue());
        serverStmt.addBatch();
    }

    @Override
    public void updateServer(com.ibm.cc.model.Server server, boolean notifyLocalListeners) throws Exception {
        updateServer(server, notifyLocalListeners, false);
    }

    @Override
    public void updateServer(com.ibm.cc.model.Server server, boolean notifyLocalListeners, boolean synchronous) throws Exception {
        
        ServerToUpdate stu = new ServerToUpdate(server, null, notifyLocalListeners);
        if (!synchronous) {
            synchronized(startedServerUpdateThread) {
                // The executor is created and the task submitted only while the flag is still
                // false; setting it afterwards makes later calls skip this block.
                if (!startedServerUpdateThread.booleanValue()) {
                    Runnable updateServersTask = new Runnable()  {
                        @Override
                        public void run() {
                            handleServerUpdateRequests();
                        }
                    };
                    
                    // One thread, which the task then occupies permanently with its endless loop.
                    executorService = Executors.newFixedThreadPool(1, new CCThreadFactory("TenxDaoHandleServerUpdates"));
                    executorService.execute(updateServersTask);
                    startedServerUpdateThread = Boolean.valueOf(true);
                }
            }
            // Blocks when the queue already holds UPDATE_SERVER_BUFFER_SIZE entries, until the
            // worker drains some.
            serversToUpdate.put(stu);
        } else {
            List<ServerToUpdate> serverToUpdate = new ArrayList<ServerToUpdate>(1);
            serverToUpdate.add(stu);
            updateServer(serverToUpdate);
        }
    }
    
    /**
     * Reusable buffer for the background loop only; in updateServer(List) the parameter of the
     * same name shadows this field.
     */
    private List<ServerToUpdate> serverData = new ArrayList<ServerToUpdate>(UPDATE_BATCH_SIZE_MAXIMUM);
    /**
     * Loops forever: clear the buffer, drain up to UPDATE_BATCH_SIZE_MAXIMUM requests, write them,
     * and pause if the queue was not full enough. A failed write is logged through showError with
     * the batch contents and the loop moves on, so those requests are not retried here. With 120
     * queued and the default 50, passes take 50, 50 and 20 and only the last one sleeps.
     */
    private void handleServerUpdateRequests() {
        while (true) {
            int updateCount = 0;
            serverData.clear();
            try {
                updateCount = serversToUpdate.drainTo(serverData, UPDATE_BATCH_SIZE_MAXIMUM);
            } catch (Exception e) {
                logger.error("Exception occurred performing drainTo in handleServerUpdateRequests()", e);
            }
            if (serverData.size() > 0) {
                try {
                    updateServer(serverData);
                } catch (Exception e) {
                    showError(logger, "Exception occurred performing updateServer() in handleServerUpdateRequests()."
                                        + "  serversToUpdate: " + serverData, e);
                }
            }
            // A full drain means more requests may be waiting, so the next pass starts at once;
            // otherwise the one-second pause limits how long a queued update waits to roughly a
            // second plus processing.
            if (updateCount < UPDATE_BATCH_SIZE_MAXIMUM) {
                /*
                 * Less than a full batch was queued; wait before polling again.
                 */
                try {
                    // An interrupt only ends this sleep early; the loop continues.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Twenty-two SET columns are parameters 1 to 22 in the listed order, and SERVER_ID is
     * parameter 23; any binding of this SQL must follow that order.
     */
    private static final String UPDATE_SERVER_SQL = "UPDATE CC_SERVER SET " 
        + "DESCRIPTION = ?, " 
        + "LAST_CHECKIN = ?, " 
        + "MODIFICATION_DATE = ?, " 
        + "DISPLAY_NAME = ?, " 
        + "STATUS = ?, " 
        + "HEARTBEAT_INTERVAL = ?, " 
        + "LOCATION = ?, " 
        + "PROPERTIES = ?, " 
        + "STATUS_MESSAGE = ?, " 
        + "STATUS_MESSAGE_ID = ?, " 
        + "LAST_HEARTBEAT_EVENT = ?, " 
        + "HOST_NAME = ?, " 
        + "PORT = ?, " 
        + "SECURE_HOST_NAME = ?, " 
        + "SECURE_PORT = ?, " 
        + "TIMEZONE_ID = ?, " 
        + "USES_SNMP_TRAP = ?, " 
        + "MONITORED_SVR_REASSIGN_POLICY = ?, " 
        + "SERVER_OS = ?, " 
        + "SERVER_VERSION = ?, " 
        + "SERVER_BUILD_VERSION = ?, " 
        + "MODIFIED_BY = ? "
        + "WHERE SERVER_ID = ?";

    private static final String GET_USER_ID_SQL = "SELECT USER_ID FROM CC_USER WHERE USERNAME = ?";
    /**
     * Same lookup as GET_USER_ID_SQL with a NOLOCK table hint for SQL Server.
     */
    private static final String GET_USER_ID_MSSQL_SQL = "SELECT USER_ID FROM CC_USER (NOLOCK) WHERE USERNAME = ?";

    private static final String GET_SERVER_GROUP_ID_SELECT = "SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP ";

    private static final String GET_SERVER_GROUP_ID_BY_NAME_WHERE = "WHERE NAME = ?";
    /**
     * Queries are built from shared SELECT and WHERE parts, so the plain and MSSQL forms differ
     * only by WITH(NOLOCK) inserted between the table name and the WHERE clause.
     */
    private static final String GET_SERVER_GROUP_ID_BY_NAME_SQL = GET_SERVER_GROUP_ID_SELECT + GET_SERVER_GROUP_ID_BY_NAME_WHERE;
    private static final String GET_SERVER_GROUP_ID_BY_NAME_MSSQL_SQL = GET_SERVER_GROUP_ID_SELECT + " WITH(NOLOCK) " + GET_SERVER_GROUP_ID_BY_NAME_WHERE;

    private static final String GET_SERVER_GROUP_ID_BY_NODE_TYPE_WHERE = "WHERE NODE_TYPE_ID = ? AND SYSTEM_DEFINED = ?";
    private static final String GET_SERVER_GROUP_ID_BY_NODE_TYPE_SQL = GET_SERVER_GROUP_ID_SELECT + GET_SERVER_GROUP_ID_BY_NODE_TYPE_WHERE;
    private static final String GET_SERVER_GROUP_ID_BY_NODE_TYPE_MSSQL_SQL = GET_SERVER_GROUP_ID_SELECT + " WITH(NOLOCK) " + GET_SERVER_GROUP_ID_BY_NODE_TYPE_WHERE;

    /**
     * First decides per server whether a cluster event is needed by comparing it with the
     * ServerInfo that ServerUtil holds for its id, then writes every server in the list in one
     * batch, then records events and notifies listeners only for the servers that changed. A
     * server for which ServerUtil returns null always gets an event.
     */
    private void updateServer(List<ServerToUpdate> serverData) throws Exception {
        if (logger.isDebug()) {
            debug("updateServer() invoked with server count = " + serverData.size());
        }

        List<ServerToUpdate> serversToGenerateClusterEventsFor = new ArrayList<ServerToUpdate>(serverData.size());
        for (ServerToUpdate stu : serverData) {
            com.ibm.cc.model.Server server = stu.getServer();
            ServerInfo si  = ServerUtil.getInfo(server.getId().intValue());

            boolean generateClusterEvent = true;
            if ( si != null ) {
                // a status change always generates a cluster event
                Server.Status previousStatus = si.getStatus();
                // A missing previous status or any status difference forces an event; only when
                // the status is unchanged are the event-processor ids compared.
                generateClusterEvent = (previousStatus == null || !previousStatus.equals(server.getStatusEnum())) ? true : false;
                if (!generateClusterEvent) {
                    ServerInfo previousAssignedEPsi = si.getAssignedEventProcessor();
                    ServerInfo previousActiveEPsi = si.getEventProcessor();

                    // An event-processor change counts only when both the previous and the new id
                    // are known; for example a previous assigned processor 4 and a new one 7
                    // produce an event, while a null new id produces none.
                    if (previousAssignedEPsi != null &&
                        server.getAssignedEventProcessor() != null &&
                        server.getAssignedEventProcessor().getId() != null &&
                        server.getAssignedEventProcessor().getId().intValue() != previousAssignedEPsi.getId()) {
                        generateClusterEvent = true;
                    }
                    if (previousActiveEPsi != null &&
                        server.getActiveEventProcessor() != null &&
                        server.getActiveEventProcessor().getId() != null &&
                        server.getActiveEventProcessor().getId().intValue() != previousActiveEPsi.getId()) {
                        generateClusterEvent = true;
                    }
                }

                // a change of the reassignment-in-progress flag also generates a cluster event

                if (!generateClusterEvent) {
                    // A null reassignment flag on the server counts as false before comparing it
                    // with the cached value.
                    boolean currentReassignmentInProgressValue = (server.isReassignmentInProgress() == null) ? false : server.isReassignmentInProgress().booleanValue();
                    if (si.isReassignmentInProgress() != currentReassignmentInProgressValue) {
                        generateClusterEvent = true;
                    }
                }
            }

            if (generateClusterEvent) {
                serversToGenerateClusterEventsFor.add(stu);
            }
        }

        // All servers are written, including those without a change; only the cluster events are
        // filtered.
        JdbcDbOperation dbOperation = getUpdateServerDbOper(serverData);
        executeBatchUpdate(dbOperation, true);

        // Reached only after the server batch returned without an exception, so events and
        // notifications follow a completed write.
        if (serversToGenerateClusterEventsFor.size() > 0) {
            List<Entity> entityList = new ArrayList<Entity>(serversToGenerateClusterEventsFor.size());
            for (ServerToUpdate stu : serversToGenerateClusterEventsFor) {
                com.ibm.cc.model.Server server = stu.getServer();
                entityList.add(stu.getServer());
                // Local listeners are notified only for servers that changed and whose request
                // asked for it, and this happens before the cluster-event rows are inserted.
                if (stu.notifyLocalListeners) {
                    EngineClusterEventMonitor.notifyLocalListeners(server, com.ibm.cc.model.ClusterEvent.Action.UPDATED);
                }
            }

            dbOperation = insertClusterEventDbOper(entityList, com.ibm.cc.model.ClusterEvent.Action.UPDATED);

            executeBatchUpdate(dbOperation, true);
        }

        if (logger.isDebug()) {
            debug("updateServer() complete for server count = " + serverData.size());
        }
    }
}

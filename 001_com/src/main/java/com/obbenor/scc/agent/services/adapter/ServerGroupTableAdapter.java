package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Cluster;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.generated.NodeType;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.DatabaseDialect;
import com.ibm.tenx.db.Expression;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Metrics;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.event.EventUtil;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.security.ServerGroup;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;
import com.obbenor.scc.common.SCCException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

public class ServerGroupTableAdapter extends AbstractEntityTableAdapter<ServerGroup, com.ibm.cc.model.ServerGroup> {

    /**
     * All debug and error output for this adapter goes through this logger, including the messages
     * built by debug().
     */
    private static final Logger logger = Logger.Factory.getLogger(ServerGroupTableAdapter.class);
    
    /**
     * The name of the property indicating if the method {@code update(ServerGroup)} should 
     * use the new logic to update the server groups or the old logic.
     */
    public static final String UPDATE_SERVER_GROUPS_NEW_LOGIC_PROPERTY = "UPDATE_SERVER_GROUPS_NEW_LOGIC";
    
    /**
     * Defaults to {@code true}.
     */
    public static final boolean DEFAULT_UPDATE_SERVER_GROUPS_NEW_LOGIC = true;
    
    /**
     * Indicates if the new logic or the old logic should be used for updating server
     * groups inside {@code update(ServerGroup)}.
     */
    private static boolean UPDATE_SERVER_GROUPS_NEW_LOGIC = 
            Util.getBooleanPropertyValue(UPDATE_SERVER_GROUPS_NEW_LOGIC_PROPERTY, DEFAULT_UPDATE_SERVER_GROUPS_NEW_LOGIC);
    
    /**
     * The metrics for this class.
     */
    public static Metrics metrics = new Metrics();

    /**
     * The maximum number of items put in a single SQL {@code IN} clause.
     */
    private static final int MAX_IN_CLAUSE_MEMBERS = 2;
    
    /**
     * Get the metrics.
     * @return The metrics for this class.
     */
    public String getMetrics() {
        StringBuilder sb = new StringBuilder();
        sb.append("****** Metrics ******").append("\n");
        // metrics is static, so these values cover every use of the class.
        sb.append(metrics.getValues()).append("\n");
        return sb.toString();
    }


    /**
     * Reset the metrics.
     */
    public void resetMetrics() {
        // This clears the static metrics shared by every caller of this class.
        metrics.reset();
    }


    private static ServerGroupTableAdapter instance;
    
    public static ServerGroupTableAdapter getInstance() {
        // The instance is created lazily on the first call and reused afterwards.
        if (instance == null) {
            instance = new ServerGroupTableAdapter();
        }
        return instance;
    }

    /**
     * Gets all server groups from the database and returns a list of the corresponding POJOs.
     * 
     * @return A List of POJOs.
     */
    @Override
    public List<ServerGroup> findAll() {
        metrics.addValue("Times ServerGroupTableAdapter.findAll() invoked", 1);
        long startt = System.currentTimeMillis();
        Tenx.setUp();
        try {
          List<com.ibm.cc.model.ServerGroup> sgTable = com.ibm.cc.model.ServerGroup.select().execute();
            List<ServerGroup> values = new ArrayList<ServerGroup>();
            for (com.ibm.cc.model.ServerGroup sg : sgTable) {
                String groupDefXml = sg.toXML().toXML();
                // A group whose XML cannot be turned into a ServerGroup is logged and left out.
                // The returned list can therefore be shorter than the table.
                try {
                    ServerGroup sccSg = new ServerGroup(groupDefXml);
                    values.add(sccSg);
                } catch (Exception e) {
                    logger.error("Exception occurred creating SCC Server group from database data for group " + sg.getName());
                }
            }
            return values;
        } finally {
            Tenx.tearDown();
            metrics.addValue("Milliseconds in ServerGroupTableAdapter.findAll()", System.currentTimeMillis() - startt);

        }
    }

    @Override
    public com.ibm.cc.model.ServerGroup findByName(String groupName) {
        metrics.addValue("Times ServerGroupTableAdapter.findByName() invoked", 1);
        long startt = System.currentTimeMillis();
        Tenx.setUp();
        try {
            // findByNameInternal opens its own Tenx scope, so this call nests one scope inside the
            // one opened above.
            return findByNameInternal(groupName);
        } finally {
            Tenx.tearDown();
            metrics.addValue("Milliseconds in ServerGroupTableAdapter.findByName()", System.currentTimeMillis() - startt);
        }
    }
    
    /**
     * This opens and closes its own Tenx scope, so delete can call it as well.
     */
    private com.ibm.cc.model.ServerGroup findByNameInternal(String groupName) {
        Tenx.setUp();
        try {
            List<com.ibm.cc.model.ServerGroup> groups = com.ibm.cc.model.ServerGroup.select().where(com.ibm.cc.model.ServerGroup.NAME.isEqualTo(groupName)).execute();
            // No match gives null. For several matches, the first row the query returns wins.
            if (groups == null || groups.size() <= 0) {
                return null;
            }
            return groups.get(0);
        } finally {
            Tenx.tearDown();
        }
    }

    /**
     * Create a new, uncommitted Tenx entity with the name, description and
     * system defined flag of the given server group.
     * @param serverGroup A {@link ServerGroup} that needs to be represented as a Tenx entity.
     * @return The new Tenx entity.
     * @throws SCCException Thrown if there is a problem creating the entity.
     */
    private com.ibm.cc.model.ServerGroup toTenxEntity(ServerGroup serverGroup) throws SCCException {

        Tenx.setUp();
        try {
            // The entity is not committed here. The caller adds links and commits it.
            com.ibm.cc.model.ServerGroup newGroup = com.ibm.cc.model.ServerGroup.newInstance(); 
            newGroup.setName(serverGroup.getGroupID());
            newGroup.setDescription(serverGroup.getDesc());
            newGroup.setCreatedBy(getLoginUser());
            newGroup.setSystemDefined(serverGroup.isSystemDefined());
            return newGroup;
        } finally {
            Tenx.tearDown();
        }
    }


    /**
     * Creates an instance of the type of Tenx persistent object being managed by this
     * adapter based on all relevant attributes of the specified POJO.
     * 
     * @param serverGroup The POJO corresponding to the persistable model object.
     * @return the newly created Tenx persistent entity, or {@code null} if a group
     *         with that name already exists.
     * @throws SCCException Thrown if there is a problem creating the entity.
     */
    @Override
    public com.ibm.cc.model.ServerGroup create(ServerGroup serverGroup) throws SCCException {

        metrics.addValue("Times ServerGroupTableAdapter.create() invoked", 1);
        long startt = System.currentTimeMillis();

        Tenx.setUp();
        try {
            List<com.ibm.cc.model.ServerGroup> sgTable = com.ibm.cc.model.ServerGroup.select().where(com.ibm.cc.model.ServerGroup.NAME.isEqualTo(serverGroup.getGroupID())).execute();
            // An existing group with this name makes create a no-op returning null. Nothing is
            // changed on the existing row.
            if (sgTable.size() != 0) {
                return null;
            }
            com.ibm.cc.model.ServerGroup sg = toTenxEntity(serverGroup); 
            List<String> servers = serverGroup.getServers();
            if (servers != null) {
                for (String name : servers) {
                    // Servers that do not exist yet are skipped.
                    Server server = Server.findByName(name);
                    if (server != null) {
                        sg.addToServers(server);
                    }
                }
            }
            List<String> subGroups = serverGroup.getSubGroups();
            if (subGroups != null) {
                for (String name : subGroups) {
                    com.ibm.cc.model.ServerGroup group = com.ibm.cc.model.ServerGroup.findByName(name);
                    // Sub-groups that do not exist yet are skipped in the same way as servers.
                    if (group != null) {
                        sg.addToSubGroups(group);
                    }
                }
            }
            // The entity is only committed after all links are attached, so the row and its
            // memberships go in together.
            sg.commit();
            return sg;
        } finally {
            Tenx.tearDown();
            metrics.addValue("Milliseconds in ServerGroupTableAdapter.create()", System.currentTimeMillis() - startt);

        }
    }

    
    public void createServerGroup(String groupName, boolean systemDefined) throws SCCException {
        metrics.addValue("Times ServerGroupTableAdapter.createServerGroup() invoked", 1);
        long startt = System.currentTimeMillis();
        Tenx.setUp();
        try {
            com.ibm.cc.model.ServerGroup group = null;
            List<com.ibm.cc.model.ServerGroup> groups = com.ibm.cc.model.ServerGroup.select().where(
                            com.ibm.cc.model.ServerGroup.NAME.isEqualTo(groupName)).execute();
            boolean commitWork = false; 
            // A new group is always committed. An existing one is only committed when a flag or
            // type below actually changed.
            if (groups.isEmpty()) { 
                group = com.ibm.cc.model.ServerGroup.newInstance();
                group.setName(groupName);    
                group.setCreatedBy(getLoginUser());
                group.setDescription("Inserted via CC Engine startup from xml file");
                group.setSystemDefined(systemDefined);
                if (systemDefined) {
                    int nodeTypeId = ServerGroupMgr.getInstance().getNodeTypeId(groupName); 
                    // The server type is set only for a positive node type ID. Otherwise the group
                    // keeps whatever type it had, or none.
                    if (nodeTypeId > 0) { 
                        group.setServerType(NodeType.findByKey(nodeTypeId));
                    }
                }
                commitWork = true;
            } else { 
                group = groups.get(0);
            }
            // This also repairs an existing row that the manager lists as a system group but that
            // is stored as not system-defined or with no flag.
            if (ServerGroupMgr.getInstance().isSystemServerGroup(groupName)) {
                if (group.isSystemDefined() == null || !group.isSystemDefined().booleanValue()) {
                    group.setSystemDefined(true);
                    int nodeTypeId = ServerGroupMgr.getInstance().getNodeTypeId(groupName); 
                    if (nodeTypeId > 0) { 
                        group.setServerType(NodeType.findByKey(nodeTypeId));
                    }
                    commitWork = true;
                }
            }
            /* group.isSystemDefined may be null. Set it to false */ 
            if (group.isSystemDefined() == null) {                          
                group.setSystemDefined(false);
                commitWork = true;
            }
            if (commitWork) 
                group.commit();                   
        } finally {
            Tenx.tearDown();
            metrics.addValue("Milliseconds in ServerGroupTableAdapter.createServerGroup()", System.currentTimeMillis() - startt);

        }
    }

    
    /**
     * Logging for this class only goes to debug.
     * @param msg The message to log to debug.
     */
    private void debug(String msg) {
        // Every message gets the update() prefix, since only update() calls this method.
        logger.debug("ServerGroupTableAdapter.update() " + msg);
    }
    
    
    /**
     * Updates an existing instance of the Tenx persistent type of object being managed by this
     * adapter based on all relevant attributes of the specified POJO.  Uses plain SQL to
     * read and update the group, its servers and its sub-groups.
     * 
     * @param updatedServerGroup The POJO corresponding to persistable model object that is to be updated,
     *                           based on the data contained in its fields.  The data in the database is
     *                           updated with the data in {@code updatedServerGroup}.
     * @return the newly updated persistent entity.
     * @throws SCCException Thrown if there is a problem updating the entity.
     */
    @Override
    public com.ibm.cc.model.ServerGroup update(ServerGroup updatedServerGroup) throws SCCException {
        
        // A null group returns null before any property read, connection or metrics.
        if (updatedServerGroup == null) {
            return null;
        }

        //Allow the new logic for updating to be turned on and off by a property.
        UPDATE_SERVER_GROUPS_NEW_LOGIC = 
                         Util.getBooleanPropertyValue(UPDATE_SERVER_GROUPS_NEW_LOGIC_PROPERTY, DEFAULT_UPDATE_SERVER_GROUPS_NEW_LOGIC);
        // When the property is false, everything below is skipped, including the metrics recorded
        // here.
        if (!UPDATE_SERVER_GROUPS_NEW_LOGIC) {
            return updateOriginal(updatedServerGroup);
        }
        
        boolean debugging = logger.isDebug();
        metrics.addValue("Times ServerGroupTableAdapter.update() invoked", 1);
        long startt = System.currentTimeMillis();
        com.ibm.cc.model.ServerGroup updatedGroup = null;

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = null;
        
        try {
            
            // The dialect decides whether each SELECT below gets the SQL Server (NOLOCK) hint.
            DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();
            
            /*
             * Get the ID and description of the server group with the name
             * called for in the parameter.
             */
            con = ConnectionManager.getInstance().getConnection();
            
            sql = "SELECT SERVER_GROUP_ID, DESCRIPTION FROM CC_SERVER_GROUP ";
            
            if (DatabaseDialect.SQLSERVER.equals(dialect)) {
                // On SQL Server, (NOLOCK) after the table name is a table hint. It lets this read
                // go ahead without taking shared locks, so it can see uncommitted rows.
                sql += "(NOLOCK) ";
            }
            
            sql += "WHERE NAME = ?";
            
            if (debugging) {
                debug("Running SQL " + sql + " parm = " + updatedServerGroup.getGroupID());
            }
            pstmt = con.prepareStatement(sql);
            pstmt.setString(1, updatedServerGroup.getGroupID());
            String currentDescription = null;

            Long groupID = null;
            rs = pstmt.executeQuery();

            //Get the server group's info
            while (rs.next()) {
                groupID = rs.getLong(1);
                currentDescription = rs.getString(2);
            }
            
            if (debugging) {
                debug("Got back groupID " + groupID + " and descr " + currentDescription);
            }

            //Update the description only if it changed
            String updatedDescription = updatedServerGroup.getDesc();
            if (!Util.areSame(currentDescription, updatedDescription)) {
                // The result set and statement from the SELECT are closed before pstmt is
                // reassigned. Otherwise the earlier statement would no longer be reachable by the
                // close in finally.
                EventUtil.close(rs, pstmt, null);
                // groupID is the numeric key read from CC_SERVER_GROUP above, not caller text.
                // Only the description goes in as a bound parameter.
                sql = "UPDATE CC_SERVER_GROUP SET DESCRIPTION = ? WHERE SERVER_GROUP_ID = " + groupID;
                if (debugging) {
                    debug("Description change...  Running SQL " + sql + " with parm " + groupID);
                }
                pstmt = con.prepareStatement(sql);
                pstmt.setString(1, updatedDescription);
                pstmt.executeUpdate();
                con.commit();                
            } 

            EventUtil.close(rs, pstmt, null);        
            
            //Get the IDs of the servers currently in this server group.  The
            //updatedServerGroup doesn't have server IDs, just names, so
            //they are looked up below, and then SQL batches are done
            //for inserts and deletes to the CC_SERVER_SERVER_GROUP table.
            Set<Long> currentServers = new HashSet<Long>();
            sql = "SELECT SERVER_ID FROM CC_SERVER_SERVER_GROUP ";
            
            if (DatabaseDialect.SQLSERVER.equals(dialect)) {
                sql += "(NOLOCK) ";
            }

            sql += "WHERE SERVER_GROUP_ID = ?";
            if (debugging) {
                debug("Getting IDs of servers currently in the group via SQL " + sql);
            }
            pstmt = con.prepareStatement(sql);
            pstmt.setLong(1, groupID);
            
            rs = pstmt.executeQuery();
            while (rs.next()) {
                currentServers.add(rs.getLong(1));
            }
            
            if (debugging) {
                debug("Current servers: " + currentServers);
            }

            Set<Long> updatedServers = new HashSet<Long>(); 
            for (String name : updatedServerGroup.getServers()) { 
                ServerInfo si = ServerUtil.getInfo(name);
                // A server that ServerUtil cannot resolve is left out of updatedServers. If it is
                // already a member, it then shows up in the delete set below and its membership
                // row is removed.
                if (si != null) {
                    updatedServers.add(new Long(si.getId()));
                } else {
                    logger.warn("ServerGroupTableAdapter.update() unable to find server " + name +
                            " to put in ServerGroup " + groupID + " because ServerUtil.getInfo() returned null for that server.");
                }
            }
            
            if (debugging) {
                debug("Servers in updated group: " + updatedServers);
            }
            
            //If the servers aren't the same, update them
            if (!currentServers.equals(updatedServers)) {
                
                //Discover servers that need to be added to CC_SERVER_SERVER_GROUP,
                //and batch insert them for this Server Group ID.
                Set<Long> newServerList = new HashSet<Long>(updatedServers);                                                    
                newServerList.removeAll(currentServers);
                
                if (newServerList.size() > 0) {
                    EventUtil.close(rs, pstmt, null);
                    sql = "INSERT INTO CC_SERVER_SERVER_GROUP (SERVER_ID, SERVER_GROUP_ID) VALUES (?, ?)";
                    if (debugging) {
                        debug("Servers to add.  SQL: " + sql + " server group ID: " + groupID + "  serverIDs: " + newServerList);
                    }
                    pstmt = con.prepareStatement(sql);                
                    for (Long server : newServerList) {
                        pstmt.setLong(1, server);
                        pstmt.setLong(2, groupID);
                        pstmt.addBatch();
                    }
                    try {
                        pstmt.executeBatch();
                    } catch (SQLException e) {
                        // A failed insert batch is handed to handleSqlException instead of
                        // aborting the update. Once that returns, the commit below runs and the
                        // delete phase still executes.
                        RecoverableDAO.handleSqlException(logger, "Exception occurred adding servers to group "
                                + updatedServerGroup.getGroupID() + ".  Probably because another EP already added them.  Servers = " 
                                + newServerList + ", Group = " + groupID + ", SQL = " + sql, e, false);
                    }
                    con.commit();
                }
                
                //Servers that need to be deleted from CC_SERVER_SERVER_GROUP
                Set<Long> deletedServerList = new HashSet<Long>(currentServers);                                                
                deletedServerList.removeAll(updatedServers);
                if (deletedServerList.size() > 0) {

                    if (debugging) {
                        debug("Servers to remove.  " + deletedServerList);
                    }
                    
                    EventUtil.close(rs, pstmt, null);

                    //Chunk the deletes MAX_IN_CLAUSE_MEMBERS at a time, committing after each chunk.
                    List<String> serverIDs = new ArrayList<String>(); 
                    for (Long id : deletedServerList) {
                        serverIDs.add(id.toString());
                    }
                    String sqlBase = "DELETE FROM CC_SERVER_SERVER_GROUP WHERE SERVER_ID IN (";                   
                                        
                    int serversRemoved = 0;
                    while (serverIDs.size() > MAX_IN_CLAUSE_MEMBERS) {
                        // Deletion works from the tail of the list. With MAX_IN_CLAUSE_MEMBERS = 2
                        // and five IDs, this loop deletes IDs 4-5, then 3-4 of what is left, and
                        // stops at one. The block after the loop deletes that last one. With
                        // exactly two IDs the loop never runs and the block after it handles both.
                        String commaSeparatedListOfIDs = String.join(",", serverIDs.subList(serverIDs.size() - MAX_IN_CLAUSE_MEMBERS, serverIDs.size()));
                        sql = sqlBase  + commaSeparatedListOfIDs + ") AND SERVER_GROUP_ID = " + groupID;
                                               
                        if (debugging) {
                            debug("Running sql to remove servers: " + sql);
                        }
                        pstmt = con.prepareStatement(sql);
                        serversRemoved += pstmt.executeUpdate();
                        // Each chunk is committed on its own. If a later chunk fails, the
                        // memberships already deleted stay deleted.
                        con.commit();
                       
                        if (debugging) {
                            debug("Servers removed so far " + serversRemoved);
                        }
                        
                        // Clearing the tail sublist drops the IDs just deleted. Taking chunks from
                        // the end means nothing has to shift down in the list.
                        serverIDs.subList(serverIDs.size() - MAX_IN_CLAUSE_MEMBERS, serverIDs.size()).clear();
                        EventUtil.close(null, pstmt, null);
                    }
                    if (serverIDs.size() > 0) {
                        String commaSeparatedListOfIDs = String.join(",", serverIDs);
                        sql = sqlBase + commaSeparatedListOfIDs + ") AND SERVER_GROUP_ID = " + groupID; 
                        if (debugging) {
                            debug("Running sql to remove last of servers that don't belong anymore: " + sql);
                        }
                        pstmt = con.prepareStatement(sql);
                        serversRemoved += pstmt.executeUpdate();
                        con.commit();
                    }
                    if (debugging) {
                        debug("Servers removed " + serversRemoved);
                    }
                }
            }
            
            EventUtil.close(rs, pstmt, null);
            
            Set<Long> currentServerGroups = new HashSet<Long>();
            sql = "SELECT SUB_GROUP_ID FROM CC_SERVER_GROUP_GROUP ";
            
            if (DatabaseDialect.SQLSERVER.equals(dialect)) {
                sql += "(NOLOCK) ";
            }
            
            sql += "WHERE GROUP_ID = ?";
            if (debugging) {
                debug("Getting IDs of server groups in group now.  sql: " + sql);
            }
            pstmt = con.prepareStatement(sql);
            pstmt.setLong(1, groupID);
            rs = pstmt.executeQuery();
            
            while (rs.next()) {
                currentServerGroups.add(rs.getLong(1));
            }

            // Sub-group names are resolved in one chunked pass rather than one lookup per name.
            // Unknown names drop out silently, unlike the per-server warnings above.
            Set<Long> updatedServerGroups = getServerGroupIDs(updatedServerGroup.getSubGroups());

            if (debugging) {
                debug("Current Server Groups IDs: " + currentServerGroups);
            }
            if (debugging) {
                debug("Updated server groups: " + updatedServerGroup.getSubGroups());
            }
            if (debugging) {
                debug("Updated server group IDs: " + updatedServerGroups);
            }
            
            //If the sub-groups aren't the same, update the CC_SERVER_GROUP_GROUP
            //table
            if (!currentServerGroups.equals(updatedServerGroups)) {
                
                //Discover server groups that need to be added to CC_SERVER_GROUP_GROUP,
                //and batch insert them for this Server Group ID.
                Set<Long> newServerGroupList = new HashSet<Long>(updatedServerGroups);                                                    
                newServerGroupList.removeAll(currentServerGroups);
                if (newServerGroupList.size() > 0) {
                    
                    EventUtil.close(rs, pstmt, null);
                    sql = "INSERT INTO CC_SERVER_GROUP_GROUP (GROUP_ID, SUB_GROUP_ID) VALUES (?, ?)";
                    pstmt = con.prepareStatement(sql);
                    for (Long serverGroup : newServerGroupList) {
                        pstmt.setLong(1, groupID);
                        pstmt.setLong(2, serverGroup);                
                        pstmt.addBatch();
                    }
                    if (debugging) {
                        debug("Adding server groups with SQL " + sql + "  groupID: " + groupID + "  server group IDs: " + newServerGroupList);
                    }
                    try {
                        pstmt.executeBatch();
                    } catch (SQLException e) {
                        RecoverableDAO.handleSqlException(logger, "Exception occurred adding server groups to group "
                                + updatedServerGroup.getGroupID() + ".  Probably because another EP already added them.  Server groups = " 
                                + newServerGroupList + ", Group = " + groupID + ", SQL = " + sql, e, false);
                    }
                    // This commit runs whether or not the batch threw, provided handleSqlException
                    // returned.
                    con.commit();
                }
                
                //Discover server groups that need to be deleted from the CC_SERVER_GROUP_GROUP table,
                //and delete them in chunks for this Server Group ID
                Set<Long> deletedServerGroupList = new HashSet<Long>(currentServerGroups);                                                
                deletedServerGroupList.removeAll(updatedServerGroups);
                if (deletedServerGroupList.size() > 0) {
                    EventUtil.close(rs, pstmt, null);

                    List<String> groupIDs = new ArrayList<String>(); 
                    for (Long id : deletedServerGroupList) {
                        groupIDs.add(id.toString());
                    }
                    // GROUP_ID is fixed in the base string, so each chunk only removes links from
                    // this group, never from other parents of the same sub-group.
                    String sqlBase = "DELETE FROM CC_SERVER_GROUP_GROUP WHERE GROUP_ID = " + 
                                     groupID + " AND SUB_GROUP_ID IN (";                   
                                       
                    int groupsRemoved = 0;
                    if (debugging) {
                        debug("Server groups to remove.  deletedServerGroupList: " + deletedServerGroupList);
                    }
                    // Chunking follows the same tail-first pattern as the server deletes. For
                    // example, three IDs give one chunk of two in the loop and a final chunk of
                    // one.
                    while (groupIDs.size() > MAX_IN_CLAUSE_MEMBERS) {
                        String commaSeparatedListOfIDs = String.join(",", groupIDs.subList(groupIDs.size() - MAX_IN_CLAUSE_MEMBERS, groupIDs.size()));
                        sql = sqlBase  + commaSeparatedListOfIDs + ")";
                                               
                        if (debugging) {
                            debug("Deleting server groups with SQL: " + sql);
                        }
                        pstmt = con.prepareStatement(sql);
                        groupsRemoved += pstmt.executeUpdate();
                        con.commit();
                       
                        if (debugging) {
                            debug("Groups deleted so far: " + groupsRemoved);
                        }
                        
                        groupIDs.subList(groupIDs.size() - MAX_IN_CLAUSE_MEMBERS, groupIDs.size()).clear();
                        EventUtil.close(null, pstmt, null);
                    }
                    if (groupIDs.size() > 0) {
                        String commaSeparatedListOfIDs = String.join(",", groupIDs);
                        sql = sqlBase + commaSeparatedListOfIDs + ")"; 
                        if (debugging) {
                            debug("Deleting the last of the server groups with SQL: " + sql);
                        }
                        pstmt = con.prepareStatement(sql);
                        groupsRemoved += pstmt.executeUpdate();
                        con.commit();
                    }
                    if (debugging) {
                        debug("Total server groups removed: " + groupsRemoved);
                    }
                    
                }                
            }

            //Notify the cluster with a group holding only the ID and name.
            updatedGroup = new com.ibm.cc.model.ServerGroup();
            updatedGroup.setId(groupID);
            updatedGroup.setName(updatedServerGroup.getGroupID());
            try {
                Tenx.setUp();
                Cluster.notifyUpdated(updatedGroup);
            } finally {
                Tenx.tearDown();
            }
 
        } catch (Throwable t) {
            // updatedGroup is only assigned after every database step has succeeded, so a failure
            // before that leaves the return value null.
            RecoverableDAO.showError(logger, "Exception occurred getting or updating server group data for group " + 
                    updatedServerGroup.getGroupID() + ".  SQL = " + sql, t);
        } finally {
            // This is the one place the connection is closed. rs and pstmt may already be closed
            // here, or may hold the last statement opened.
            EventUtil.close(rs, pstmt, con);
            metrics.addValue("Milliseconds in ServerGroupTableAdapter.update()", System.currentTimeMillis() - startt);
        }

        return updatedGroup;
    }
    

    /**
     * <p>Updates an existing instance of the Tenx persistent type of object being managed by this
     * adapter based on all relevant attributes of the specified POJO.</p>
     * 
     * <p>Errors are logged and {@code null} is returned instead of throwing an exception.</p>
     * 
     * @param serverGroup The POJO corresponding to persistable model object that is to be updated,
     *                           based on the data contained in its fields.
     * @return the updated persistent entity, or {@code null}.
     * @throws SCCException Thrown if there is a problem updating the entity.
     */
    public com.ibm.cc.model.ServerGroup updateOriginal(ServerGroup serverGroup) throws SCCException {

        if (serverGroup == null) {
            return null;
        }
        metrics.addValue("Times ServerGroupTableAdapter.updateOriginal() invoked", 1);
        long startt = System.currentTimeMillis();
        Tenx.setUp();
        Connection con = null;
        PreparedStatement sql = null;
        try {
            // Unlike update, this path loads the group through Tenx and compares names, not IDs.
            com.ibm.cc.model.ServerGroup sgToUpdate = com.ibm.cc.model.ServerGroup.findByName(serverGroup.getGroupID());
            if (sgToUpdate != null) {
                // An unchanged group is returned as found, with no SQL issued.
                if (areServerGroupsDifferent(serverGroup, sgToUpdate)) {
                    
                    con = ConnectionManager.getInstance().getConnection();
                    
                    if (!Util.areSame(sgToUpdate.getDescription(), serverGroup.getDesc())) {
                        sql = con.prepareStatement("UPDATE CC_SERVER_GROUP SET DESCRIPTION = ? WHERE SERVER_GROUP_ID = " + sgToUpdate.getId());
                        sql.setString(1, serverGroup.getDesc());
                        sql.executeUpdate();
                        sql.close();
                    }
                    
                    Set<String> originalServerList = new HashSet<String>();
                    List<Server> tenxServerList = sgToUpdate.getServers();
                    for (Server server : tenxServerList) {
                        originalServerList.add(server.getName()); 
                    }
                    // New names are those in the incoming list but not currently linked. Removed
                    // names are the reverse. Each name is resolved to an ID only when its row is
                    // written.
                    Set<String> newServerList = new HashSet<String>(serverGroup.getServers());                                                    
                    newServerList.removeAll(originalServerList);
                    if (newServerList.size() > 0) {
                        sql = con.prepareStatement("INSERT INTO CC_SERVER_SERVER_GROUP (SERVER_ID, SERVER_GROUP_ID) VALUES (?, ?)");
                        for (String server : newServerList) {
                            // A server with no ServerInfo is logged and skipped. The batch still
                            // executes with the rows that were added.
                            ServerInfo si = ServerUtil.getInfo(server);
                            if (si != null) {
                                sql.setLong(1, si.getId());                                 
                                sql.setLong(2, sgToUpdate.getId());
                                sql.addBatch();
                            } else {
                                logger.error("ServerGroupTableAdapter.update() unable to add server " + server +
                                        " to ServerGroup " + sgToUpdate.getName() + " because ServerUtil.getInfo() returned null for " + server);
                            }
                        }
                        sql.executeBatch();
                        sql.close();
                    }
                    
                    Set<String> deletedServerList = new HashSet<String>(originalServerList);                                                
                    deletedServerList.removeAll(serverGroup.getServers());
                    if (deletedServerList.size() > 0) {
                        sql = con.prepareStatement("DELETE FROM CC_SERVER_SERVER_GROUP WHERE SERVER_ID = ? AND SERVER_GROUP_ID = ?");
                        for (String server : deletedServerList) {
                            ServerInfo si = ServerUtil.getInfo(server);
                            if (si != null) {
                                sql.setLong(1, si.getId());                                 
                                sql.setLong(2, sgToUpdate.getId());
                                sql.addBatch();
                            } else {
                                logger.error("ServerGroupTableAdapter.update() unable to remove server " + server +
                                       " from ServerGroup " + sgToUpdate.getName() + " because ServerUtil.getInfo() returned null for " + server);
                            }
                        }
                        sql.executeBatch();    
                        sql.close();
                    }

                    Set<String> originalGroupList = new HashSet<String>();
                    List<com.ibm.cc.model.ServerGroup> tenxGroupList = sgToUpdate.getSubGroups();
                    for (com.ibm.cc.model.ServerGroup sg : tenxGroupList) {
                        originalGroupList.add(sg.getName()); 
                    }
                    
                    Set<String> newGroupList = new HashSet<String>(serverGroup.getSubGroups());                                                    
                    newGroupList.removeAll(originalGroupList);
                    if (newGroupList.size() > 0) {
                        sql = con.prepareStatement("INSERT INTO CC_SERVER_GROUP_GROUP (GROUP_ID, SUB_GROUP_ID) VALUES (?, ?)");
                        for (String group : newGroupList) {
                            // Sub-groups are resolved by name through Tenx. A name with no group
                            // is logged and skipped.
                            com.ibm.cc.model.ServerGroup newSG = com.ibm.cc.model.ServerGroup.findByName(group);
                            if (newSG != null) {
                                sql.setLong(1, sgToUpdate.getId());
                                sql.setLong(2, newSG.getId());
                                sql.addBatch();
                            } else {
                                logger.error("ServerGroupTableAdapter.update() unable to add server group " + group +
                                        " to ServerGroup " + sgToUpdate.getName() + " because ServerGroup.findByName() returned null for " + group);
                            }
                        }
                        sql.executeBatch();
                        sql.close();
                    }
                    
                    Set<String> deletedGroupList = new HashSet<String>(originalGroupList);                                                
                    deletedGroupList.removeAll(serverGroup.getSubGroups());
                    if (deletedGroupList.size() > 0) {
                        sql = con.prepareStatement("DELETE FROM CC_SERVER_GROUP_GROUP WHERE GROUP_ID = ? AND SUB_GROUP_ID = ?");
                        for (String group : deletedGroupList) {
                            com.ibm.cc.model.ServerGroup oldSG = com.ibm.cc.model.ServerGroup.findByName(group);
                            if (oldSG != null) {
                                sql.setLong(1, sgToUpdate.getId());                                 
                                sql.setLong(2, oldSG.getId());
                                sql.addBatch();
                            } else {
                                logger.error("ServerGroupTableAdapter.update() unable to remove server group " + group +
                                       " from ServerGroup " + sgToUpdate.getName() + " because ServerGroup.findByName() returned null for " + group);
                            }
                        }
                        sql.executeBatch();  
                        sql.close();
                    }
                    // The returned entity is the one loaded before the SQL ran, so its in-memory
                    // servers and sub-groups predate these changes.
                    return sgToUpdate;
                } else {
                    if (logger.isDebug()) {
                        logger.debug("ServerGroupTableAdapter.update() did not bother updating " + serverGroup +
                                " as no change to the group was being made.");
                    }
                    return sgToUpdate;
                }
            } else {
                logger.error("ServerGroupTableAdapter unable to update server group " + serverGroup.getGroupID() +
                        " because there is no group by that name was found to update");
            }
        } 
        catch (Throwable t) {
            // Any failure, including one from SQL, is logged here and the method falls through to
            // return null.
            logger.error(t);
        } 
        finally {
            // Only the last prepared statement is still open here. Earlier ones were closed right
            // after their batch.
            EventUtil.close(null, sql, con);
            Tenx.tearDown();
            metrics.addValue("Milliseconds in ServerGroupTableAdapter.updateOriginal()", System.currentTimeMillis() - startt);
        }
        // This is reached only when no group had the name or an error was caught.
        return null;
    }
    
    /**
     * <p>Sees if one server group is different than another.</p>
     * 
     * <p>If exceptions occur, this method does not throw an exception, but
     * logs the problem and returns {@code true}.</p>
     * 
     * @param currentSg
     *        The server group holding the new data.  Cannot be {@code null}.
     * @param tenxSg
     *        The server group as found in the Tenx repository.  Cannot be {@code null}.
     * @return {@code true} if the two server groups are different, {@code false} if they are the
     * same.
     */
    private static boolean areServerGroupsDifferent(final ServerGroup currentSg, final com.ibm.cc.model.ServerGroup tenxSg) {
        try {
            String updatedDescription = tenxSg.getDescription();
            String currentDescription = currentSg.getDesc();
            // Descriptions count as different when exactly one is null or when their text differs.
            // Two nulls count as the same.
            if ((updatedDescription == null && currentDescription != null) ||
                (updatedDescription != null && !updatedDescription.equals(currentDescription))) {
                return true;
            }
            Set<String> currentServers = new HashSet<String>(currentSg.getServers());
            Set<String> tenxServers = new HashSet<String>();
            for (Server server : tenxSg.getServers()) {
                tenxServers.add(server.getName());
            }
            if (!tenxServers.equals(currentServers)) { 
                return true;
            }
            Set<String> currentServerGroups = new HashSet<String>(currentSg.getSubGroups());
            Set<String> tenxServerGroups = new HashSet<String>();
            for (com.ibm.cc.model.ServerGroup sg : tenxSg.getSubGroups()) {
                tenxServerGroups.add(sg.getName());
            }
            if (!tenxServerGroups.equals(currentServerGroups)) { 
                return true;
            }
        } catch (Exception e) {
            logger.warn("Exception occurred trying to ascertain if the existing server group " + currentSg + 
                    " is different than " + tenxSg, e);
            // Any failure while comparing is treated as a difference, so the caller goes on to
            // write.
            return true;
        }
        
        return false;
    }

    /**
     * Deletes the server group with the given name, if it exists.
     * @param serverGroupName The server group to delete.
     */
    @Override
    public void delete(String serverGroupName) {
        Tenx.setUp();
        try {
            com.ibm.cc.model.ServerGroup newGroup = findByNameInternal(serverGroupName);
            if (newGroup != null) {
                // The deletion only takes effect with the commit of the current session. A missing
                // name does nothing.
                newGroup.delete();
                PersistenceSession.currentSession().commit();
            }
        } finally {
            Tenx.tearDown();
        }
    }
    
    /**
     * Gets the names of all system defined server groups.
     * @return The set of names of system defined server groups.
     */
    public Set<String> getSystemDefinedServerNames() {
        Set<String> values = new HashSet<String>();
        Tenx.setUp();
        try {
            Expression systemDefined = com.ibm.cc.model.ServerGroup.SYSTEM_DEFINED.isTrue();
            // Only the NAME column is selected, so the query yields plain strings.
            List<String> groupNames = com.ibm.cc.model.ServerGroup.select(com.ibm.cc.model.ServerGroup.NAME).where(systemDefined).execute();
            values.addAll(groupNames);
        } finally {
            Tenx.tearDown();
        }
        return values;
    }

    /**
     * Gets the names of all user defined server groups. 
     * @return The user defined server group names 
     */
    public Set<String> getUserDefinedServerNames() {
        Set<String> values = new HashSet<String>();
        Tenx.setUp();
        try {
            // Groups are matched on the SYSTEM_DEFINED flag being false.
            Expression userDefined = com.ibm.cc.model.ServerGroup.SYSTEM_DEFINED.isFalse();
            List<String> groupNames = com.ibm.cc.model.ServerGroup.select(com.ibm.cc.model.ServerGroup.NAME).where(userDefined).execute();
            values.addAll(groupNames);
        } finally {
            Tenx.tearDown();
        }
        return values;
    }
    
    /**
     * <p>Gets the IDs of all server groups whose names are in the list passed in.  The names are
     * queried in chunks of at most {@link #MAX_IN_CLAUSE_MEMBERS} per SQL {@code IN} clause.</p>
     * 
     * @param names The list of server group names to find IDs for.
     * @return An empty {@code Set<Long>} if {@code names} is {@code null} or empty,
     * otherwise a {@code Set<Long>} that will hold at most {@code names.size()} members.
     */
    @SuppressWarnings("null")
    private static Set<Long> getServerGroupIDs(List<String> names) {
        
        metrics.addValue("Times ServerGroupTableAdapter.getServerGroupIDs() invoked", 1);
        long startt = System.currentTimeMillis();
        // The set can hold fewer IDs than there are names, because unknown names add nothing.
        Set<Long> values = new HashSet<Long>();
       
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = null;
        
        try {  
            con = ConnectionManager.getInstance().getConnection();            
            String sqlBase = "SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP ";
            
            DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();
            if (DatabaseDialect.SQLSERVER.equals(dialect)) { 
                sqlBase += "(NOLOCK) ";
            } 
            sqlBase += "WHERE NAME IN (";
            
            int index = 0; 
            // The loop only runs while more than MAX_IN_CLAUSE_MEMBERS names remain past index, so
            // the final query always goes to the block below. With four names the loop queries
            // 0-1, then stops at index 2 because 2 + 2 < 4 is false, and the remainder query takes
            // 2-3. With five names the loop takes 0-1 and 2-3, and the remainder takes 4. An empty
            // list runs no query and yields an empty set.
            while (index + MAX_IN_CLAUSE_MEMBERS < names.size()) {
                StringJoiner sg = new StringJoiner(",");
                for (int i = index; i < MAX_IN_CLAUSE_MEMBERS + index; i++) {
                    sg.add("?");
                }
                sql = sqlBase + sg.toString() + ")";
                
                pstmt = con.prepareStatement(sql);
                for (int i = index; i < MAX_IN_CLAUSE_MEMBERS + index; i++) {
                    // JDBC parameters are 1-based and counted from the start of this chunk, so
                    // name i goes to position i - index + 1.
                    pstmt.setString(i - index + 1, names.get(i));
                }
                rs = pstmt.executeQuery();
           
                //Build up the set of server group IDs that exist 
                while (rs.next()) {
                    // Names with no row in CC_SERVER_GROUP simply add nothing. The caller
                    // therefore never links a sub-group that does not exist in the table.
                    values.add(rs.getLong(1));
                }
                index += MAX_IN_CLAUSE_MEMBERS;
                EventUtil.close(rs, pstmt, null);
            }
            if (index < names.size()) {
                StringJoiner sg = new StringJoiner(",");
                for (int i = index; i < names.size(); i++) {
                    sg.add("?");
                }
                sql = sqlBase + sg.toString() + ")";
                
                pstmt = con.prepareStatement(sql);
                for (int i = index; i < names.size(); i++) {
                    pstmt.setString(i - index + 1, names.get(i));
                }
                rs = pstmt.executeQuery();
           
                //Build up the set of server group IDs that exist 
                while (rs.next()) {
                    values.add(rs.getLong(1));
                }
            }
        } catch (Throwable t) { 
            RecoverableDAO.showError(logger, "Exception ocurred getting server group names and their IDs.  SQL = " + sql, t);
            throw new IllegalStateException("Unable to get server group IDs.  SQL = " + sql, t);
        } finally {
            EventUtil.close(rs, pstmt, con);
            metrics.addValue("Milliseconds in ServerGroupTableAdapter.getServerGroupIDs()", System.currentTimeMillis() - startt);
        }
        return values;
    }
}

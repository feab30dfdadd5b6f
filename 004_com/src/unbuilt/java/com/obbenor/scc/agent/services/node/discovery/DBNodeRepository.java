/*
 * Stores discovery nodes and the pair connections between them in database tables, reaching them
 * through DAOs fetched from the default DaoFactory on every call. Each node and pair-connection
 * query carries the agent name read at construction. Public methods check their arguments, call
 * one or more DAOs and wrap any failure in DiscoveryServiceException. Node arrays pass through
 * toNodeArray, which fills partner and process counts and validates each node. Adding, updating
 * and deleting a node broadcast an EngineMessage through the DiscoveryService. setEnable merges
 * two nodes that share a DTF address and port before it enables one.
 */
package com.obbenor.scc.agent.services.node.discovery;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.node.discovery.dao.NodeDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.PairConnectionDAO;
import com.obbenor.scc.common.DiscoveryServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Most public methods are synchronized on this instance, so calls through one repository run one
 * at a time. The four report methods are not synchronized, but the detailed report calls the
 * synchronized getById and getTopology for each lookup.
 */
public class DBNodeRepository implements NodeRepository {

    /**
     * Set in the constructor to the static logger of DiscoveryService, so this class logs through
     * that same logger.
     */
    private Logger logger = null;
    /**
     * Used only to broadcast engine messages after a node is added, updated or deleted.
     */
    private DiscoveryService discoveryService = null;
    
    /**
     * Field initializers run before the constructor body, so the agent in SCCAgentContext must
     * already exist when this repository is built. The value is passed as the first argument to
     * every NodeDAO and PairConnectionDAO call in this class, but not to the NodeRepositoryDAO
     * calls.
     */
    private String ccName = SCCAgentContext.getSCCAgent().getName();

    /**
     * Header for the explorer row of the detailed report. It has nine comma-separated columns, and
     * the explorer row writes exactly nine fields: eight ending in a comma and a last one ending
     * in a newline.
     */
    public static final String TOPOLOGY_COLHEADERS1 = "_Explorer Node Name"
        + ",_API Address"
        + ",_DTF Address"
        + ",_Platform"
        + ",_License Key Expiration Date"
        + ",_Last Explored Date Range"
        + ",_Last Explored Date/Time"
        + ",_# Partners"
        + ",_# Processes"
        + "\n";

    /**
     * Header for the discovered-node rows of the detailed report. It has eight columns, matching
     * the eight fields written per pair connection. The second column holds N, S or B.
     */
    public static final String TOPOLOGY_COLHEADERS2 = "_Discovered Node Name"
        + ",_Found in Netmap/Stats/Both"
        + ",_IP Address/APPL ID"
        + ",_Data Transfer Port"
        + ",_Platform"
        + ",_Last Used Date/Time"
        + ",_# Explorer Partners"
        + ",_# Processes"
        + "\n";

    //************************************************************
    public DBNodeRepository(DiscoveryService discoveryService)
        throws DiscoveryServiceException
    {
        this.discoveryService = discoveryService;
        // The DiscoveryService is kept so that later add, update and delete calls can broadcast
        // through it.
        this.logger = DiscoveryService.logger;
    }

    //************************************************************
    @Override
    public synchronized void clearEverythingOut()
        throws DiscoveryServiceException
    {
        // The DAO is fetched once and shared by both try blocks.
        NodeRepositoryDAO nodeRepositoryDAO =
            (NodeRepositoryDAO)DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();

        // Tables are dropped and then recreated. A failed drop is only logged, so the create step
        // still runs when the tables do not exist yet. A failed create is thrown to the caller.
        try {
            // Both drops share one try block. If the node table drop fails, the pair-connection
            // drop is skipped, yet the create block below still runs.
            nodeRepositoryDAO.deleteNodeTable();
            nodeRepositoryDAO.deletePairConnectionTable();
        } catch(Exception ex) {
            this.logger.error("DBNodeRepository clearEverythingOut Unable to remove existing node repository tables ", ex);
        }

        try {
            // If creating the node table fails, the pair-connection table is not created, and the
            // wrapped exception reaches the caller.
            nodeRepositoryDAO.createNodeTable();
            nodeRepositoryDAO.createPairConnectionTable();
        } catch(Exception ex) {
            this.logger.error("DBNodeRepository clearEverythingOut Unable to create node repository tables ", ex);
            throw new DiscoveryServiceException(ex);
        }

    }

    //************************************************************
    @Override
    public String getConnectionsSummaryReport(List explorerIds)
        throws DiscoveryServiceException
    {
        NodeRepositoryDAO nodeRepositoryDAO =
            (NodeRepositoryDAO)DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();

        try {
            // The report text comes entirely from the DAO. Any exception it throws is wrapped and
            // rethrown.
            return nodeRepositoryDAO.createConnectionsSummaryReport(explorerIds);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    @Override
    public String getInactiveNetmapEntriesReport(List explorerIds, Date activeSince)
        throws DiscoveryServiceException
    {
        NodeRepositoryDAO nodeRepositoryDAO =
            (NodeRepositoryDAO)DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();

        try {
            // activeSince is handed to the DAO unchanged, so any null handling happens there.
            return nodeRepositoryDAO.createInactiveNetmapEntriesReport(explorerIds, activeSince);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }
    
    //************************************************************
    @Override
    public String getMissingNetmapEntriesReport(List explorerIds)
        throws DiscoveryServiceException
    {
        NodeRepositoryDAO nodeRepositoryDAO =
            (NodeRepositoryDAO)DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();

        try {
            return nodeRepositoryDAO.createMissingNetmapEntriesReport(explorerIds);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    @Override
    public String getNetworkTopologyDetailedReport(List explorerIds)
        throws DiscoveryServiceException
    {
        // Builds CSV text with one block per explorer id. Each block has header 1, the explorer
        // row (or a blank line if the id is unknown), header 2, and one row per pair connection
        // (or a blank line if there are none), followed by a ",,,\n" separator. For example, two
        // ids give two such blocks, one after the other.
        StringBuffer returnData = new StringBuffer();
        StringBuffer sb = new StringBuffer();
        // Every date in the report is formatted with this one shared format.
        DateFormat df = SCCNotification.getDateFormat();
        PairConnection[] pc;
        // Each element must be a Long. Any other type fails the cast below with a
        // ClassCastException, which is not wrapped in DiscoveryServiceException.
        Iterator itor = explorerIds.iterator();
        Long id;

        while (itor.hasNext()) {
            id = (Long)itor.next();
            // getById also fills the partner and process counts that are printed at the end of the
            // explorer row.
            Node e = getById(id);
            returnData.append(TOPOLOGY_COLHEADERS1);

            // An unknown id still gets header 1 and a blank line, and its topology is still looked
            // up below.
            if(e == null) {
                returnData.append("\n");
            } else {
                // PUT THE EXPLORER NODE FIRST --------------------------------------------------------------
                appendData(returnData, e.getNodeName() == null ? null : e.getNodeName().replaceAll(",", " "));
                // Commas in values are replaced by spaces so one value cannot split into extra CSV
                // columns. The host and API port share one column as host:port; for example, host
                // "a,b" with port "7000" becomes "a b:7000,".
                appendData(returnData, e.getHostName() == null ? null : e.getHostName().replaceAll(",", " "), e.getApiPort());
                appendData(returnData, e.getDtfAddress() == null ? null : e.getDtfAddress().replaceAll(",", " "), e.getDtfPort());
                appendData(returnData, e.getOperatingSystem() == null ? null : e.getOperatingSystem().replaceAll(",", " "));

                Date date = e.getServerLicenseExpirationDate();
                // With no license date, the column is left empty, but the comma below is still
                // written so the columns stay aligned.
                if (date != null) returnData.append(df.format(e.getServerLicenseExpirationDate()));
                returnData.append(",");

                // The date-range column is filled only when a last successful discovery attempt is
                // recorded. It prints the discovery start and stop times joined by " - ".
                if (e.getLastSuccessfulDiscoveryAttempt() != null) {
                    returnData.append(df.format(e.getDiscoveryStartTime()));
                    returnData.append(" - ");
                    returnData.append(df.format(e.getDiscoveryStopTime()));
                }
                returnData.append(",");

                // The Last Explored Date/Time column comes from getLastDiscoveryAttempt and is
                // left empty when that value is null.
                appendData(df, returnData, e.getLastDiscoveryAttempt());
                // The counts are joined with string concatenation. Processes ends the row with a
                // newline instead of a comma.
                returnData.append(e.getPartners() + ",");
                returnData.append(e.getProcesses() + "\n");
            }
            // -------------------------------------------------------------------------------------------------

            pc = getTopology(id);

            // NOW PUT THE TOPOLOGY DATA IN ------------------------------------------------
            returnData.append(TOPOLOGY_COLHEADERS2);    
            // The blank line keeps the block's shape when the explorer has no connections.
            if (pc.length == 0) returnData.append("\n");

            for(int i=0; i<pc.length; i++) {

                // The node at the other end of each connection is loaded by id through getById, so
                // its own counts are filled as well.
                Node d = getById(pc[i].getDiscoveredNodeId());

                // This column is written by concatenation rather than appendData. A null name
                // therefore appears as the text null, not as an empty field.
                returnData.append((d.getNodeName() == null ? null : d.getNodeName().replaceAll(",", " ")) + ",");

                // B means both netmap and statistics, N means netmap only, and S means statistics
                // only. If neither flag is set, the column is left empty.
                if (d.isFromNetmap()) {
                    if (d.isFromStats()) returnData.append("B");
                    else returnData.append("N");
                } else if (d.isFromStats()) {
                    returnData.append("S");
                }

                returnData.append(",");

                // Unlike the explorer row, the DTF address and port go in two separate columns
                // here.
                appendData(returnData, d.getDtfAddress() == null ? null : d.getDtfAddress().replaceAll(",", " "));
                appendData(returnData, d.getDtfPort());
                appendData(returnData, d.getOperatingSystem() == null ? null : d.getOperatingSystem().replaceAll(",", " "));

                // Last Used is the later of the two directions' connection times. For example,
                // D-to-E 10:00 and E-to-D 09:30 give 10:00. If the two are equal, the D-to-E time
                // is used. If one is null, the other is used. If both are null, the column is left
                // empty.
                Date lastD2E = pc[i].getLastConnectedDtoE();
                Date lastE2D = pc[i].getLastConnectedEtoD();

                if ((lastD2E != null) && (lastE2D != null)) {
                if (lastD2E.compareTo(lastE2D) >= 0) returnData.append(df.format(lastD2E));
                 else returnData.append(df.format(lastE2D));
                } else if (lastD2E != null) returnData.append(df.format(lastD2E));
                else if (lastE2D != null) returnData.append(df.format(lastE2D));

                returnData.append(",");

                returnData.append(d.getPartners() + ",");
                returnData.append(d.getProcesses() + "\n");

            }

            // -----------------------------------------------------------------------------------------------
            returnData.append(",,,\n");
        }

        return returnData.toString();

    }

    //************************************************************
    private void appendData(StringBuffer sb, String data) {
        // A null value writes an empty field. The comma is always written, so every row keeps its
        // column count.
        if (data != null) sb.append(data);
        sb.append(",");
    }

    //************************************************************
    private void appendData(StringBuffer sb, String data1, String data2) {
        // Joins two values with a colon. For example, ("h", "7000") gives "h:7000,", (null,
        // "7000") gives ":7000,", and ("h", null) gives "h,".
        if (data1 != null) sb.append(data1);
        if (data2 != null) sb.append(":" + data2);
        sb.append(",");
    }

    //************************************************************
    private void appendData(DateFormat df, StringBuffer sb, Date data) {
        // The date is formatted with the caller's format. A null date leaves an empty field
        // followed by its comma.
        if (data != null) sb.append(df.format(data));
        sb.append(",");
    }

    //************************************************************
    @Override
    public synchronized Node[] getAll()
        throws DiscoveryServiceException
    {
        // Returns every node the DAO lists for this agent, each with counts filled. One invalid
        // node makes toNodeArray throw, so the whole call fails.
        try {
            NodeDAO nodeDAO = (NodeDAO) DaoFactory.getDefaultDaoFactory().getNodeDAO();
            Collection results = nodeDAO.selectAll(ccName);
            return toNodeArray(results);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    @Override
    public synchronized Date getLastDiscoveryAttempt()
        throws DiscoveryServiceException
    {
        NodeRepositoryDAO nodeRepositoryDAO =
            (NodeRepositoryDAO)DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();

        try {
            // Delegates to the DAO and wraps any exception it throws.
            return nodeRepositoryDAO.createGetLastDiscoveryAttempt();
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    @Override
    public synchronized Node[] getByType(String type)
        throws DiscoveryServiceException
    {
        // A null type is rejected before any DAO is fetched.
        if (type == null) {
            throw new DiscoveryServiceException("Null type value specified");
        }

        try {
            NodeDAO nodeDAO = (NodeDAO) DaoFactory.getDefaultDaoFactory().getNodeDAO();
            Collection results = nodeDAO.selectByType(ccName, type);
            return toNodeArray(results);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    @Override
    public synchronized Node[] getByName(String name)
        throws DiscoveryServiceException
    {
        if (name == null) {
            throw new DiscoveryServiceException("Null name value specified");
        }

        try {
            NodeDAO nodeDAO = (NodeDAO) DaoFactory.getDefaultDaoFactory().getNodeDAO();
            // The name is uppercased before the query, so the DAO always receives the uppercase
            // form. addStatisticsNode matches nodes through this method.
            Collection results = nodeDAO.selectByName(ccName, upperCase(name));
            return toNodeArray(results);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    private void setPartnersAndProcesses(Node node)
        throws DiscoveryServiceException
    {
        // Called for each node returned by getById and toNodeArray. The report later reads
        // getPartners() and getProcesses() from those same node objects.
        NodeRepositoryDAO nodeRepositoryDAO =
            (NodeRepositoryDAO)DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();

        try {
            nodeRepositoryDAO.createSetPartnersAndProcesses(node);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    @Override
    public synchronized Node[] getByType(String type, boolean enabled)
        throws DiscoveryServiceException
    {
        if (type == null) {
            throw new DiscoveryServiceException("Null type value specified");
        }

        try {
            NodeDAO nodeDAO = (NodeDAO) DaoFactory.getDefaultDaoFactory().getNodeDAO();
            Collection results = null;

            // A type of exactly "D" (case-sensitive) is queried through selectIgnoredByType, and
            // every other type through selectEnabledByType. The enabled flag is passed to both
            // unchanged.
            if (type.equals("D")) {
                results = nodeDAO.selectIgnoredByType(ccName, type, enabled);
            } else {
                results = nodeDAO.selectEnabledByType(ccName, type, enabled);
            }
            return toNodeArray(results);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    @Override
    public synchronized Node[] getEnabledByApi(String address, String port)
        throws DiscoveryServiceException
    {
        // Both the address and the port are required. The query always asks for enabled nodes,
        // because true is passed as the last argument.
        if(address == null || port == null) {
            throw new DiscoveryServiceException("Invalid address or port value specified - nulls not allowed");
        }

        try {
            NodeDAO nodeDAO = (NodeDAO) DaoFactory.getDefaultDaoFactory().getNodeDAO();
            Collection results = nodeDAO.selectEnabledByApi(ccName, address, port, true);
            return toNodeArray(results);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    @Override
    public synchronized Node[] getEnabledByMatchingNode(Node node)
        throws DiscoveryServiceException
    {
        if (null == node) {
            throw new DiscoveryServiceException("Invalid node specified - null not allowed");
        }

        // OS/400 nodes are matched by host name and DB library, and all other nodes by host name
        // and API port. The pair that identifies the node must be non-null.
        if (node.isAnOS400()) {
            if (node.getHostName() == null || node.getDbLibrary() == null) {
                throw new DiscoveryServiceException("Invalid hostname or dblibrary value specified - nulls not allowed");
            }
        } else {
            if (node.getHostName() == null || node.getApiPort() == null) {
                throw new DiscoveryServiceException("Invalid address or port value specified - nulls not allowed");
            }
        }

        try {
            NodeDAO nodeDAO = (NodeDAO) DaoFactory.getDefaultDaoFactory().getNodeDAO();
            // Only the host name is uppercased. The DB library and the port are passed exactly as
            // stored on the node.
            String hostName = upperCase(node.getHostName());
            Collection results = null;

            if (node.isAnOS400()) {
                String dbLibrary = node.getDbLibrary();
                results = nodeDAO.selectEnabledByLibrary(ccName, hostName, dbLibrary, true);
            } else {
                String port = node.getApiPort();
                results = nodeDAO.selectEnabledByApi(ccName, hostName, port, true);
            }

            return toNodeArray(results);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    @Override
    public synchronized Node[] getByDtf(String address, String port)
        throws DiscoveryServiceException
    {
        // Only the address is required. A null port is passed to selectByDtf unchanged.
        if(address == null) {
            throw new DiscoveryServiceException("Invalid address value specified - null not allowed");
        }

        try {
            NodeDAO nodeDAO = (NodeDAO) DaoFactory.getDefaultDaoFactory().getNodeDAO();
            Collection results = nodeDAO.selectByDtf(ccName, address, port);
            return toNodeArray(results);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    private String upperCase(String string) {
        // Returns null for null input. Otherwise toUpperCase uses the default locale.
        return string == null ? null : string.toUpperCase();
    }
    // *************************************************************
    @Override
    public synchronized Node updateList(Long id, Node node)
        throws DiscoveryServiceException
    {
        // The id must already exist; containsNode checks this with a full retrieve. After the
        // write, CDIS015E is broadcast with the argument node's service id and the given id.
        if (null == node) {
            throw new DiscoveryServiceException("Invalid node specified - null not allowed");
        }

        if (!containsNode(id)) {
            throw new DiscoveryServiceException("Invalid node specified - id specified, " + id + ", does not exist");
        }
        // putNode returns a clone carrying the given id, and that clone is what the caller
        // receives.
        Node updatedNode = putNode(id, node);

        EngineMessage engineMessage = new EngineMessage("CDIS015E", node.getServiceId());
        discoveryService.broadcast(5, engineMessage, id);

        return updatedNode;
    }

    // *************************************************************
    @Override
    public synchronized Node setEnable(Node targetNode, boolean enable)
        throws DiscoveryServiceException
    {

        // Looks up nodes that share the target's DTF address and port. When one has a different
        // id, the target's details are merged into it, and the target's pair connections and node
        // row are removed. That other node is then enabled or disabled instead. For example,
        // target id 7 with matches [7, 12] merges into 12, deletes 7 and updates 12.
        logger.debug("DBNodeRepository setEnable() targetNode: "+targetNode+", enable: "+enable);
        
        // The id is captured here because targetNode is reassigned after a merge.
        Long targetNodeId = targetNode.getId();
        Node[] existingNode = getByDtf(targetNode.getDtfAddress(), targetNode.getDtfPort());
        
        logger.debug("setEnable existingNode array: " + Arrays.toString(existingNode));
        
        if(existingNode.length > 0) {
            logger.debug("setEnable found nodes with same dtfAddress and port: "+targetNode.getDtfAddress()+":"+targetNode.getDtfPort());
            for(int i=0; i<existingNode.length; i++){
                logger.debug("setEnable working with existingNode: "+existingNode[i]);
                // Long.equals compares values, so the target itself is skipped when it appears in
                // the results.
                if(!existingNode[i].getId().equals(targetNodeId)) {
                    logger.debug("setEnable found different targetNode with same dtf address and port, so doing merge...");
                    mergeNodes(targetNode, existingNode[i]);
                    // The old node's pair connections are deleted before its row, and cleanup runs
                    // between the two steps.
                    deletePairConnections(targetNodeId);
                    cleanup();
                    // deleteFromList throws for a missing id, so the existence check prevents
                    // that. When it does run, deleteFromList broadcasts CDIS029E for the removed
                    // node.
                    if(containsNode(targetNodeId)) {
                        logger.debug("setEnable invoking deleteFromList.  targetNodeId: "+targetNodeId);
                        deleteFromList(targetNodeId);
                    }
                    targetNode = existingNode[i];
                    logger.debug("setEnable set targetNode after merge to "+existingNode[i]);
                    // Only the first matching node with a different id is merged. Any further
                    // duplicates are left as they are.
                    break;
                }
            }
        }

        // updateList writes the change and broadcasts CDIS015E. After a merge, it uses the
        // surviving node's id.
        targetNode.setEnabled(enable);
        targetNode = updateList(targetNode.getId(), targetNode);
        logger.debug("setEnable returning node: "+targetNode);

        return targetNode;
    }

    /**
     * Copies fields onto toNode in memory only, including null values. setEnable later persists
     * the result through updateList. The enabled flag is not copied; setEnable sets it afterwards.
     * Comments are joined with "; ": to "a" plus from "b" gives "a; b". An empty from-comment
     * leaves the target's comment as it is.
     */
    private void mergeNodes(Node fromNode, Node toNode) {
        toNode.setServerLicense(fromNode.getServerLicense());
        toNode.setServerLicenseExpirationDate(fromNode.getServerLicenseExpirationDate());
        toNode.setOperatingSystem(fromNode.getOperatingSystem());
        toNode.setType(fromNode.getType());
        toNode.setServiceId(fromNode.getServiceId());
        toNode.setHostName(fromNode.getHostName());
        toNode.setSourcePort(fromNode.getSourcePort());
        toNode.setApiPort(fromNode.getApiPort());
        toNode.setUserId(fromNode.getUserId());
        toNode.setPassword(fromNode.getPassword());
        toNode.setProtocol(fromNode.getProtocol());
        toNode.setAnOS400(fromNode.isAnOS400());
        toNode.setMessage(fromNode.getMessage());
        toNode.setReturnCode(fromNode.getReturnCode());
        if (fromNode.getComments() != null && fromNode.getComments().length() > 0){
            if (toNode.getComments() != null && toNode.getComments().length() > 0){
                toNode.setComments(toNode.getComments() + "; " + fromNode.getComments());
            } else {
                toNode.setComments(fromNode.getComments());
            }
        }
        // everything but dtfaddress, dtfport, name, id
    }
    // *************************************************************
    @Override
    public synchronized void deleteFromList(Long id)
        throws DiscoveryServiceException
    {
        // The node is read before removal so its service id is still available for the CDIS029E
        // broadcast.
        Node node = getNode(id);

        if (node == null) {
            throw new DiscoveryServiceException("Invalid node specified - id specified does not exist");
        }

        removeNode(id);

        EngineMessage engineMessage = new EngineMessage("CDIS029E", node.getServiceId());
        discoveryService.broadcast(5, engineMessage, id);
    }
    
    // *************************************************************
    @Override
    public synchronized Node addToList(Node node)
        throws DiscoveryServiceException
    {
        // putNode stores and returns the same object. Its id is read only after the store for the
        // CDIS030E broadcast.
        if (null == node) {
            throw new DiscoveryServiceException("Invalid node specified - null not allowed");
        }

        node = putNode(node);

        EngineMessage engineMessage = new EngineMessage("CDIS030E", node.getServiceId());
        discoveryService.broadcast(5, engineMessage, node.getId());

        return node;
    }

    //************************************************************
    @Override
    public synchronized Node getById(Long id)
        throws DiscoveryServiceException
    {
        // A node that lacks partner and process counts is never returned from here;
        // setPartnersAndProcesses always runs on it first.
        Node node = getNode(id);
        setPartnersAndProcesses(node);

        return node;
    }

    //************************************************************
    @Override
    public synchronized void deletePairConnections(Long id)
        throws DiscoveryServiceException
    {
        NodeRepositoryDAO nodeRepositoryDAO =
            (NodeRepositoryDAO)DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();

        try {
            // Delegates to the DAO with the node id and wraps any exception.
            nodeRepositoryDAO.createDeletePairConnections(id);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    @Override
    public synchronized void deleteExplorerPairConnections(Long id)
        throws DiscoveryServiceException
    {
        NodeRepositoryDAO nodeRepositoryDAO =
            (NodeRepositoryDAO)DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();

        try {
            // Uses a separate DAO call from deletePairConnections; its failures are wrapped in the
            // same way.
            nodeRepositoryDAO.createDeleteExplorerPairConnections(id);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    @Override
    public synchronized void cleanup()
        throws DiscoveryServiceException
    {
        NodeRepositoryDAO nodeRepositoryDAO =
            (NodeRepositoryDAO)DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();

        try {
            // setEnable runs this between deleting a node's pair connections and removing its row.
            nodeRepositoryDAO.createCleanup();
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }

    }

    //************************************************************
    @Override
    public synchronized PairConnection[] getTopology(Long explorerNodeId)
        throws DiscoveryServiceException
    {
        // Returns only the connections in which the given node is the explorer. The detailed
        // report builds one row from each.
        try {
            PairConnectionDAO pcDAO = (PairConnectionDAO)DaoFactory.getDefaultDaoFactory().getPairConnectionDAO();
            Collection results = pcDAO.selectByExplorerNodeId(ccName, explorerNodeId);
            return toPairConnectionArray(results);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    @Override
    public synchronized PairConnection[] getPairConnections()
        throws DiscoveryServiceException
    {
        // Returns every pair connection stored for this agent.
        return pairConnections();
    }

    //************************************************************
    @Override
    public synchronized Node[] getPartners(Long id)
        throws DiscoveryServiceException
    {
        // Collects the nodes at the other end of this node's connections in both directions. The
        // map is keyed by node id, so a node linked both ways appears once. Order follows HashMap
        // iteration, so it is not stable. getNode is used here, so these nodes do not have their
        // counts filled.
        Map partners = new HashMap();
        PairConnection pc;
        Collection results = null;

        try {
            PairConnectionDAO pcDAO = (PairConnectionDAO)DaoFactory.getDefaultDaoFactory().getPairConnectionDAO();

            // results = all pairconnections where this node is the explorer
            results = pcDAO.selectByExplorerNodeId(ccName, id);
            Iterator itor = results.iterator();
            while (itor.hasNext()) {
                pc = (PairConnection)itor.next();
                Long nodeId = pc.getDiscoveredNodeId();
                partners.put(nodeId, getNode(nodeId));
            }

            // results = all pairconnections where this node is the discovered node
            results = pcDAO.selectByDiscoveredNodeId(ccName, id);
            Iterator itor1 = results.iterator();
            while (itor1.hasNext()) {
                pc = (PairConnection)itor1.next();
                Long nodeId = pc.getExplorerNodeId();
                partners.put(nodeId, getNode(nodeId));
            }

            // toArray with a Node[] argument returns an array typed Node[], which makes the cast
            // valid.
            return (Node[])partners.values().toArray(emptyNodeArray);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    @Override
    public synchronized void addPairConnection(PairConnection pairConnection)
        throws DiscoveryServiceException
    {

        // A null connection is rejected before any DAO is fetched.
        if (null == pairConnection) {
            throw new DiscoveryServiceException("Invalid pairConnection specified - null not allowed");
        }

        putPairConnection(pairConnection);
    }

    //************************************************************
    @Override
    public synchronized Node addNetmapNode(Node node)
        throws DiscoveryServiceException
    {
        // Matches by DTF address and port. With no match, the node is added and CDIS030E is
        // broadcast. Otherwise, only the first match is flagged as from netmap and updated; the
        // other fields of the passed node are not copied onto it.
        Node existingNodes[] = getByDtf(node.getDtfAddress(), node.getDtfPort());
        if (existingNodes.length == 0) {
            return addToList(node);
        } else {
            existingNodes[0].setFromNetmap(true);
            return updateList(existingNodes[0].getId(), existingNodes[0]);
        }
    }

    //************************************************************
    @Override
    public synchronized Node addStatisticsNode(Node node)
        throws DiscoveryServiceException
    {
        // Matches by name, which getByName uppercases and rejects when null. With no match, the
        // node is added. Otherwise, the first match is flagged as from statistics and updated.
        Node existingNodes[] = getByName(node.getNodeName());
        if (existingNodes.length == 0) {
            return addToList(node);
        } else {
            existingNodes[0].setFromStats(true);
            return updateList(existingNodes[0].getId(), existingNodes[0]);
        }
    }

    //************************************************************
    private Node putNode(Long key, Node node)
        throws DiscoveryServiceException
    {
        // The clone is made before the DAO update, and the copy gets the given key as its id. The
        // DAO itself is given the original node object.
        Node updatedNode = (Node)node.clone();
        // The password reference is read before the DAO call and set on the returned copy only if
        // the update succeeds.
        char[] pw = node.getPassword();

        updatedNode.setId(key);
        try {
            NodeDAO nodeDAO = (NodeDAO)DaoFactory.getDefaultDaoFactory().getNodeDAO();
            nodeDAO.update(ccName, node);
            updatedNode.setPassword(pw); // set the password back
            return updatedNode;
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    /**
     * Stores the node through the DAO and returns the same object it was given.
     */
    private Node putNode(Node node)
        throws DiscoveryServiceException
    {
        try {
            NodeDAO nodeDAO = (NodeDAO)DaoFactory.getDefaultDaoFactory().getNodeDAO();
            nodeDAO.store(ccName, node);
            return node;
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    private Node getNode(Long key)
        throws DiscoveryServiceException
    {
        // Returns the DAO result as it is. Callers such as deleteFromList and containsNode treat
        // null as a missing node.
        try {
            NodeDAO nodeDAO = (NodeDAO)DaoFactory.getDefaultDaoFactory().getNodeDAO();
            Node node = nodeDAO.retrieve(ccName, key);
            return node;
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    private void removeNode(Long key)
        throws DiscoveryServiceException
    {
        try {
            NodeDAO nodeDAO = (NodeDAO)DaoFactory.getDefaultDaoFactory().getNodeDAO();
            nodeDAO.delete(ccName, key);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    private boolean containsNode(Long nodeId)
        throws DiscoveryServiceException
    {
        try {
            NodeDAO nodeDAO = (NodeDAO)DaoFactory.getDefaultDaoFactory().getNodeDAO();
            // Existence is checked by retrieving the whole node: true when the result is non-null.
            Node node =  nodeDAO.retrieve(ccName, nodeId);
            return (node != null);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    private Collection nodeValues()
        throws DiscoveryServiceException
    {
        // Returns the raw DAO collection, without the count filling and validity checks that
        // getAll applies.
        try {
            NodeDAO nodeDAO = (NodeDAO)DaoFactory.getDefaultDaoFactory().getNodeDAO();
            Collection results = nodeDAO.selectAll(ccName);
            return results;
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    private int pairConnectionsSize() {
        return 0;
    }

    //************************************************************
    private PairConnection getPairConnection(PairConnectionOid key)
        throws DiscoveryServiceException
    {
        try {
            PairConnectionDAO pcDAO = (PairConnectionDAO)DaoFactory.getDefaultDaoFactory().getPairConnectionDAO();
            // The connection is looked up by its PairConnectionOid key within this agent.
            PairConnection pc = (PairConnection)pcDAO.selectByPairConnection(ccName, key);
            return pc;
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    private void removePairConnection(PairConnectionOid key)
        throws DiscoveryServiceException
    {
        try {
            PairConnectionDAO pcDAO = (PairConnectionDAO)DaoFactory.getDefaultDaoFactory().getPairConnectionDAO();
            // Removes the single connection identified by its PairConnectionOid key.
            pcDAO.removeByPairConnection(ccName, key);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    private void putPairConnection(PairConnection pairConnection)
        throws DiscoveryServiceException
    {
        try {
            PairConnectionDAO pcDAO = (PairConnectionDAO)DaoFactory.getDefaultDaoFactory().getPairConnectionDAO();
            // Stores the connection as given. addPairConnection has already rejected null.
            pcDAO.store(ccName, pairConnection);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    private PairConnection[] pairConnections()
        throws DiscoveryServiceException
    {
        try {
            PairConnectionDAO pcDAO = (PairConnectionDAO)DaoFactory.getDefaultDaoFactory().getPairConnectionDAO();
            // Reads every pair connection for this agent and converts the result to an array.
            Collection pCons = pcDAO.selectAll(ccName);
            return toPairConnectionArray(pCons);
        } catch(Exception ex) {
            throw new DiscoveryServiceException(ex);
        }
    }

    //************************************************************
    private Node[] toNodeArray(Collection col)
        throws DiscoveryServiceException
    {
        // The array is sized from col.size(), so the iterator must return exactly that many
        // elements. A null element fails on the isValid call.
        Node[] nodes = new Node[col.size()];
        int i = 0;
        Iterator itor = col.iterator();

        while (itor.hasNext()) {
            nodes[i] = (Node)itor.next();

            // Each node is validated both before and after its counts are filled. The first
            // failure throws, and the partly built array is discarded.
            if (!nodes[i].isValid()) {
                throw new DiscoveryServiceException("UhOh, had an invalid node prior to setting partners and processes - " + nodes[i]);
            }

            setPartnersAndProcesses(nodes[i]);

            if (!nodes[i].isValid()) {
                throw new DiscoveryServiceException("UhOh, got an invalid node after setting partners and processes - " + nodes[i]);
            }

            i++;
        }

        return nodes;
    }

    //************************************************************
    private PairConnection[] toPairConnectionArray(Collection col) {

        // Copies the connections in iteration order, with no validation and no count filling. An
        // empty collection gives a zero-length array, which the detailed report handles by writing
        // a blank line.
        PairConnection[] pairConnections = new PairConnection[col.size()];
        PairConnection pc;
        int i = 0;
        Iterator itor = col.iterator();
    
        while (itor.hasNext()) {
            pc = (PairConnection) itor.next();
            pairConnections[i] = pc;
            i++;
        }
    
        return pairConnections;
    }

}

package com.obbenor.scc.agent.services.node.discovery;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.node.discovery.dao.NodeDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.NodeLookupDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.PairConnectionDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.PairConnectionLookupDAO;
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
 * This is a database implementation of a <code>NodeRepository</code>.  It stores information about nodes found
 * during the discovery service, together with the pair connections between explorer and discovered nodes.
 *
 * This database implementation keeps all persistent information directly in the database
 * and uses DAO objects to read from and write to the database.
 */
public class DBNodeRepository implements NodeRepository
{

    // Logger
    private Logger logger;

    private DiscoveryService discoveryService;

    /**
     * Taken once from the agent when the repository is built. Every lookup and write below is
     * scoped by this name.
     */
    private String ccName = SCCAgentContext.getSCCAgent().getName();

    // Column Headers for the network topology detailed report:

    public static final String TOPOLOGY_COLHEADERS1 = "_Explorer Node Name,"
            + "_API Address,"
            + "_DTF Address,"
            + "_Platform,"
            + "_License Key Expiration Date,"
            + "_Last Explored Date Range,"
            + "_Last Explored Date/Time,"
            + "_# Partners,"
            + "_# Processes\n";

    public static final String TOPOLOGY_COLHEADERS2 = "_Discovered Node Name,"
            + "_Found in Netmap/Stats/Both,"
            + "_IP Address/APPL ID,"
            + "_Data Transfer Port,"
            + "_Platform,"
            + "_Last Used Date/Time,"
            + "_# Explorer Partners,"
            + "_# Processes\n";

    /**
     * Constructor of the Repository.
     */
    public DBNodeRepository(DiscoveryService discoveryService)
            throws DiscoveryServiceException
    {
        this.discoveryService = discoveryService;
        // Uses the logger held by DiscoveryService rather than one of its own.
        logger = DiscoveryService.logger;
    }

    /**
     * Clear out the existing node and pairconnection information
     */
    public synchronized void clearEverythingOut()
            throws DiscoveryServiceException
    {
        // Failures here are logged, not thrown. Table creation is still attempted when the drop
        // failed, and the method returns normally even if both steps failed. Pair connection
        // tables are dropped and created after the node tables.
        NodeRepositoryDAO nodeRepositoryDAO = DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();
        try
        {
            nodeRepositoryDAO.deleteNodeTable();
            nodeRepositoryDAO.deletePairConnectionTable();
        }
        catch (Exception ex)
        {
            logger.error("DBNodeRepository clearEverythingOut Unable to remove existing node repository tables ", ex);
        }
        try
        {
            nodeRepositoryDAO.createNodeTable();
            nodeRepositoryDAO.createPairConnectionTable();
        }
        catch (Exception ex)
        {
            logger.error("DBNodeRepository clearEverythingOut Unable to create node repository tables ", ex);
        }
    }

    /**
     * Connections Summary
     */
    public String getConnectionsSummaryReport(List ids)
            throws DiscoveryServiceException
    {
        NodeRepositoryDAO nodeRepositoryDAO = DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();
        try
        {
            return nodeRepositoryDAO.createConnectionsSummaryReport(ids);
        }
        catch (Exception ex)
        {
            // Any DAO failure is rethrown as a DiscoveryServiceException with the original as its
            // cause.
            throw new DiscoveryServiceException(ex);
        }
    }

    /**
     * Active Netmap Entries Not In an Explored Topology
     */
    public String getInactiveNetmapEntriesReport(List explorerIds, Date activeSince)
            throws DiscoveryServiceException
    {
        NodeRepositoryDAO nodeRepositoryDAO = DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();
        try
        {
            return nodeRepositoryDAO.createInactiveNetmapEntriesReport(explorerIds, activeSince);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    /**
     * Discovered Nodes Missing in Netmap
     */
    public String getMissingNetmapEntriesReport(List explorerIds)
            throws DiscoveryServiceException
    {
        NodeRepositoryDAO nodeRepositoryDAO = DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();
        try
        {
            return nodeRepositoryDAO.createMissingNetmapEntriesReport(explorerIds);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    /**
     * Create a comma delimited buffer of contents of the repository including the topology.  This returns a string
     * which contains a comma delimited table for the repository.
     */
    public String getNetworkTopologyDetailedReport(List explorerIds)
            throws DiscoveryServiceException
    {

        StringBuffer returnData = new StringBuffer();
        new StringBuffer();

        DateFormat df = SCCNotification.getDateFormat();

        Iterator itor = explorerIds.iterator();
        while (itor.hasNext())
        {
            // explorerIds must hold Long values, or the cast fails.
            Long id = (Long) itor.next();
            Node e = getById(id);

            // Print Explorer Node Header - first set of columns
            returnData.append(TOPOLOGY_COLHEADERS1);

            // When the explorer id is not found, a blank row follows the first header, and the
            // discovered-node section is still produced for that id.
            if (e == null)
                returnData.append("\n");
            else
            {

                // EXPLORER Node Name
                appendData(returnData, (e.getNodeName() == null) ? null : e.getNodeName().replaceAll(",", " "));

                // API Address
                appendData(returnData, (e.getHostName() == null) ? null : e.getHostName().replaceAll(",", " "), e.getApiPort());

                // DTF Address
                appendData(returnData, (e.getDtfAddress() == null) ? null : e.getDtfAddress().replaceAll(",", " "), e.getDtfPort());

                // Platform
                appendData(returnData, (e.getOperatingSystem() == null) ? null : e.getOperatingSystem().replaceAll(",", " "));

                // Finally License Key Expiration Date
                Date date = e.getServerLicenseExpirationDate();
                // A missing date leaves an empty cell, but the separating comma is always written
                // so later columns stay aligned.
                if (date != null)
                {
                    returnData.append(df.format(e.getServerLicenseExpirationDate()));
                }
                returnData.append(",");

                // Range of dates of discovery attempts.
                if (e.getLastSuccessfulDiscoveryAttempt() != null)
                {
                    returnData.append(df.format(e.getDiscoveryStartTime()));
                    returnData.append(" - ");
                    returnData.append(df.format(e.getDiscoveryStopTime()));
                }
                returnData.append(",");

                // Last Explored Date/Time
                appendData(df, returnData, e.getLastDiscoveryAttempt());

                // Explorer Partners
                returnData.append(e.getPartners() + ",");
                // Processes
                returnData.append(e.getProcesses() + "\n");

            }// if we found the explorer node in the repository

            // Now get all the discovered nodes and insert them on the report
            PairConnection[] pc = getTopology(id);

            // Print Second Header Row
            returnData.append(TOPOLOGY_COLHEADERS2);

            // With no connections, the second header is followed by a blank row.
            if (pc.length == 0)
            {
                returnData.append("\n");
            }
            else
            {
                for (int i = 0; i < pc.length; i++)
                {

                    Node d = getById(pc[i].getDiscoveredNodeId());
                    // Explorer Name
                    returnData.append(((e == null || e.getNodeName() == null) ? null : e.getNodeName().replaceAll(",", " ")) + ",");

                    // Discovered Node Name
                    returnData.append(((d.getNodeName() == null) ? null : d.getNodeName().replaceAll(",", " ")) + ",");

                    // Found In
                    if (d.isFromNetmap())
                    {
                        if (d.isFromStats())
                        {
                            returnData.append("B");
                        }
                        else
                        {
                            returnData.append("N");
                        }
                    }
                    else if (d.isFromStats())
                    {
                        returnData.append("S");
                    }

                    returnData.append(",");

                    // IP Address / ApplID
                    appendData(returnData, (d.getDtfAddress() == null) ? null : d.getDtfAddress().replaceAll(",", " "));

                    // Data Transfer Port
                    appendData(returnData, d.getDtfPort());

                    // Platform
                    appendData(returnData, (d.getOperatingSystem() == null) ? null : d.getOperatingSystem().replaceAll(",", " "));

                    // Last Used Date/Time - either D2E or E2D - most recent date
                    Date lastD2E = pc[i].getLastConnectedDtoE();
                    Date lastE2D = pc[i].getLastConnectedEtoD();

                    // The later of the two connection dates is shown, and a tie shows the D-to-E
                    // date. For example, 3 May for D to E and 9 May for E to D gives 9 May. With
                    // only one date present, that one is used.
                    if (lastD2E != null && lastE2D != null)
                    {
                        if (lastD2E.compareTo(lastE2D) >= 0)
                        {
                            returnData.append(df.format(lastD2E));
                        }
                        else
                        {
                            returnData.append(df.format(lastE2D));
                        }
                    }
                    else if (lastD2E != null)
                    {
                        returnData.append(df.format(lastD2E));
                    }
                    else if (lastE2D != null)
                    {
                        returnData.append(df.format(lastE2D));
                    }

                    returnData.append(",");

                    // Number of Explorer Partners
                    returnData.append(d.getPartners() + ",");

                    // Number of Processes
                    returnData.append(d.getProcesses() + "\n");
                } // end for each discovered node

            } // end has partners

            // separator line for next explorer node
            returnData.append(",,,\n");

        }
        return returnData.toString();
    }

    // Helper method

    private void appendData(StringBuffer sb, String data)
    {
        // A null value yields an empty cell. The trailing comma is always written so the column
        // count stays fixed.
        if (data != null)
            sb.append(data);
        sb.append(",");
    }

    /**
     * Writes "address:port,". For example, host "HOSTA" and port "1364" give "HOSTA:1364,". A null
     * host with a port gives ":1364,", and a null port drops the colon.
     */
    private void appendData(StringBuffer sb, String data1, String data2)
    {
        if (data1 != null)
            sb.append(data1);
        if (data2 != null)
            sb.append(":" + data2);
        sb.append(",");
    }

    /**
     * A null date yields an empty cell, and the date format comes from the caller.
     */
    private void appendData(DateFormat df, StringBuffer sb, Date data)
    {
        if (data != null)
            sb.append(df.format(data));
        sb.append(",");
    }

    /**
     * Get all the nodes in the repository.
     *
     * @return <code>Node[]</code> array of all the nodes found during discovery.
     */
    public synchronized Node[] getAll()
            throws DiscoveryServiceException
    {
        try
        {
            NodeLookupDAO nodeLookupDAO = DaoFactory.getDefaultDaoFactory().getNodeLookupDAO();
            Collection results = nodeLookupDAO.selectAll(ccName);
            return toNodeArray(results);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    /**
     * Return the last date that a discovery attempt was made
     *
     * @return <code>Date</code>
     */
    public synchronized Date getLastDiscoveryAttempt()
            throws DiscoveryServiceException
    {

        NodeRepositoryDAO nodeRepositoryDAO = DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();
        try
        {
            return nodeRepositoryDAO.createGetLastDiscoveryAttempt();
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    /**
     * Get all the nodes of a particular NODE_TYPE (see {@link Node}).
     *
     * @return <code>Node</code> array all the nodes of the specific {@link Node} types requested.
     */
    public synchronized Node[] getByType(String type)
            throws DiscoveryServiceException
    {
        // A null type is rejected before any database access.
        if (type == null)
            throw new DiscoveryServiceException("Null type value specified");
        try
        {
            NodeLookupDAO nodeLookupDAO = DaoFactory.getDefaultDaoFactory().getNodeLookupDAO();
            Collection results = nodeLookupDAO.selectByType(ccName, type);
            return toNodeArray(results);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    /**
     * Get all the nodes of a particular name.
     *
     * @return <code>Node</code> array all the nodes that have the name requested.
     */
    public synchronized Node[] getByName(String name)
            throws DiscoveryServiceException
    {
        if (name == null)
            throw new DiscoveryServiceException("Null name value specified");
        try
        {
            NodeLookupDAO nodeLookupDAO = DaoFactory.getDefaultDaoFactory().getNodeLookupDAO();
            // The name is upper-cased before the lookup, so callers may pass any case. The node's
            // own dtf and api fields are not normalised here.
            Collection results = nodeLookupDAO.selectByName(ccName, upperCase(name));
            return toNodeArray(results);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    private void setPartnersAndProcesses(Node node)
            throws DiscoveryServiceException
    {
        NodeRepositoryDAO nodeRepositoryDAO = DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();
        try
        {
            nodeRepositoryDAO.createSetPartnersAndProcesses(node);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }


    /**
     * Get all the nodes of a particular {@link Node} type that are enabled if enabled is true
     * or disabled if enabled is false.
     *
     * @return <code>Node</code> array all the nodes of the specific {@link Node} types requested that
     * are either enabled or disabled depending on the value of enabled.
     */
    public synchronized Node[] getByType(String type, boolean enabled)
            throws DiscoveryServiceException
    {
        // A null type is rejected before the choice between the two queries.
        if (type == null)
            throw new DiscoveryServiceException("Null type value specified");

        try
        {
            NodeLookupDAO nodeLookupDAO = DaoFactory.getDefaultDaoFactory().getNodeLookupDAO();
            Collection results = null;
            // Type "D" is looked up through the ignored-by-type query and every other type through
            // the enabled-by-type query. The enabled flag is passed unchanged to either one.
            if (type.equals("D"))
                results = nodeLookupDAO.selectIgnoredByType(ccName, type, enabled);
            else
                results = nodeLookupDAO.selectEnabledByType(ccName, type, enabled);
            return toNodeArray(results);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    /**
     * This will return an array of enabled nodes that have a certain api address and port.
     * There should (kind of by definition) only be one node by this - but if there are
     * duplicates - then all these are returned and need to be dealt with accordingly.
     * 
     * @param address null not allowed
     * @param port null not allowed
     * @return the matching enabled nodes
     * @throws DiscoveryServiceException
     */
    public synchronized Node[] getEnabledByApi(String address, String port)
            throws DiscoveryServiceException
    {
        // Both values are required. The lookup is always limited to enabled nodes.
        if (address == null || port == null)
            throw new DiscoveryServiceException("Invalid address or port value specified - nulls not allowed");
        try
        {
            NodeLookupDAO nodeLookupDAO = DaoFactory.getDefaultDaoFactory().getNodeLookupDAO();
            // Unlike getEnabledByMatchingNode, the address is passed as given without
            // upper-casing, so the match depends on the caller's case.
            Collection results = nodeLookupDAO.selectEnabledByApi(ccName, address, port, true);
            return toNodeArray(results);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    /**
     * This will return an array of enabled nodes that matches the hostname of the passed in node
     * and the dblibrary of the passed in node if node is an OS400 node - otherwise it will match
     * the hostname and api port of the passed in node.
     * 
     * @param node
     * @return the matching enabled nodes
     * @throws DiscoveryServiceException
     */
    public synchronized Node[] getEnabledByMatchingNode(Node node)
            throws DiscoveryServiceException
    {
        // The required fields depend on the node kind: host name and db library for OS400 nodes,
        // host name and api port for all others.
        if (node == null)
            throw new DiscoveryServiceException("Invalid node specified - null not allowed");

        if (node.isAnOS400())
        {
            if (node.getHostName() == null || node.getDbLibrary() == null)
                throw new DiscoveryServiceException("Invalid hostname or dblibrary value specified - nulls not allowed");
        }
        else
        {
            if (node.getHostName() == null || node.getApiPort() == null)
                throw new DiscoveryServiceException("Invalid address or port value specified - nulls not allowed");
        }

        try
        {
            NodeLookupDAO nodeLookupDAO = DaoFactory.getDefaultDaoFactory().getNodeLookupDAO();
            // Only the host name is upper-cased. The db library and the api port go to the lookup
            // exactly as stored on the node.
            String hostName = upperCase(node.getHostName());
            Collection results = null;
            if (node.isAnOS400())
            {
                String dbLibrary = node.getDbLibrary();
                results = nodeLookupDAO.selectEnabledByLibrary(ccName, hostName, dbLibrary, true);
            }
            else
            {
                String port = node.getApiPort();
                results = nodeLookupDAO.selectEnabledByApi(ccName, hostName, port, true);
            }
            return toNodeArray(results);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    /**
     * This will return an array of nodes that have a certain dtf address and port.
     * There should (kind of by definition) only be one node by this - but if there are
     * duplicates - then all these are returned and need to be dealt with accordingly.
     * 
     * @param dtfAddress null not allowed
     * @param dtfPort the dtf port
     * @return the matching nodes
     * @throws DiscoveryServiceException
     */

    public synchronized Node[] getByDtf(String dtfAddress, String dtfPort)
            throws DiscoveryServiceException
    {
        // Only the address is checked. A null port is handed to the lookup as is.
        if (dtfAddress == null)
            throw new DiscoveryServiceException("Invalid address value specified - null not allowed");

        try
        {
            NodeLookupDAO nodeLookupDAO = DaoFactory.getDefaultDaoFactory().getNodeLookupDAO();
            Collection results = nodeLookupDAO.selectByDtf(ccName, dtfAddress, dtfPort);
            return toNodeArray(results);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    private String upperCase(String string)
    {
        return (string == null) ? null : string.toUpperCase();
    }

    /**
     * Update a {@link Node} in the repository.
     *
     * @return <code>Node</code> The updated Node.
     */
    public synchronized Node updateList(Long id, Node node)
            throws DiscoveryServiceException
    {
        if (null == node)
            throw new DiscoveryServiceException("Invalid node specified - null not allowed");
        // An update never creates a node. An id that cannot be retrieved throws before anything is
        // written or announced.
        if (!containsNode(id))
            throw new DiscoveryServiceException("Invalid node specified - id specified, "
                    + id + ", does not exist");

        Node updatedNode = putNode(id, node);
        EngineMessage engineMessage = new EngineMessage("CDIS015E", node.getServiceId());
        // Every change is announced twice: as a local broadcast and as a cluster event. Both use
        // the same message id and node id, so listeners on either path see the same event.
        discoveryService.broadcast(5, engineMessage, id);
        discoveryService.sendClusterEvent(5, "CDIS015E", node.getServiceId(), id);

        return updatedNode;
    }

    /**
     * Enable or disable a node.
     *
     * @return <code>Node</code> The updated Node.
     * @throws DiscoveryServiceException 
     */
    public synchronized Node setEnable(Node targetNode, boolean enable) throws DiscoveryServiceException
    {
        logger.debug("DBNodeRepository setEnable() targetNode: " + targetNode + ", enable: " + enable);
        Long targetNodeId = targetNode.getId();
        // getByDtf throws when the target has no dtf address, so setEnable needs one even when no
        // merge will happen.
        Node[] existingNode = getByDtf(targetNode.getDtfAddress(), targetNode.getDtfPort());
        logger.debug("setEnable existingNode array: " + Arrays.toString(existingNode));
        if (existingNode.length > 0)
        { // then there are some nodes with the same dtf address and port...
            logger.debug("setEnable found nodes with same dtfAddress and port: " + targetNode.getDtfAddress() + ":" + targetNode.getDtfPort());
            for (int i = 0; i < existingNode.length; i++)
            {
                logger.debug("setEnable working with existingNode: " + existingNode[i]);
                // Only the first node with a different id is merged, because of the break below.
                // Any further duplicates sharing this dtf address and port are left as they are.
                if (!(existingNode[i].getId().equals(targetNodeId)))
                { // then we actually have a different node with same dtf over which we are being asked to operate

                    // this node supersedes that node, so we merge it into that one and will return it
                    // (not the targetNode passed in)...

                    logger.debug("setEnable found different targetNode with same dtf address and port, so doing merge...");
                    // The merge must run before the target is deleted, since it reads every copied
                    // field from targetNode. It changes only the in-memory existing node. That
                    // node is written back by updateList at the end of this method.
                    mergeNodes(targetNode, existingNode[i]);

                    // removed the targetNode and related entries:
                    deletePairConnections(targetNodeId);
                    cleanup();
                    // cleanup may already have removed the target row. deleteFromList throws when
                    // the node is missing, so the check keeps a second removal from failing the
                    // whole call.
                    if (containsNode(targetNodeId))
                    {
                        logger.debug("setEnable invoking deleteFromList.  targetNodeId: " + targetNodeId);
                        deleteFromList(targetNodeId);
                    }

                    // this is to set the rest of the setEnable work to be applied to the merged node...
                    targetNode = existingNode[i];
                    logger.debug("setEnable set targetNode after merge to " + existingNode[i]);

                    break;
                }
            }
        }

        targetNode.setEnabled(enable);
        // This always goes through updateList, so the node must still exist. It also announces
        // CDIS015E for whichever node survived.
        targetNode = updateList(targetNode.getId(), targetNode);
        logger.debug("setEnable returning node: " + targetNode);
        return targetNode;
    }

    /**
     * This is used to "merge" an update fromNode with data from a previously existing toNode by same dtfAddress and port.
     * 
     * @param fromNode the new node that has discovered the same dtfAddress and port
     * @param toNode the old node that we should merge into
     */
    private void mergeNodes(Node fromNode, Node toNode)
    {

        // Copy the connection and identity fields from the new node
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

        // If the from node does not have a comment, we won't alter the comment
        //  of the toNode.

        // If the fromNode has any length to its comment, we need to add to the comments in the toNode:
        if (fromNode.getComments() != null && fromNode.getComments().length() > 0)
        {
            // When both nodes have comments they are joined with "; ". For example, "old" and
            // "new" become "old; new". An empty or null fromNode comment leaves toNode's comment
            // as it was.
            if ((toNode.getComments() != null) && (toNode.getComments().length() > 0))
            { // if there's a comment in the old field, then we want to separate it from the fromNode comment:
                toNode.setComments(toNode.getComments() + "; " + fromNode.getComments());
            }
            else
            { // there not being a previous comment, just honor the new comment we have:
                toNode.setComments(fromNode.getComments());
            }
        }

    }

    /**
     * Delete a {@link Node} in the repository.
     */
    public synchronized void deleteFromList(Long id)
            throws DiscoveryServiceException
    {
        Node node = getNode(id);

        // The node is read before it is removed because the announcement needs its service id. An
        // unknown id throws, and nothing is deleted or announced.
        if (node == null)
            throw new DiscoveryServiceException("Invalid node specified - id specified does not exist");

        removeNode(id);

        EngineMessage engineMessage = new EngineMessage("CDIS029E", node.getServiceId());
        discoveryService.broadcast(5, engineMessage, id);
        discoveryService.sendClusterEvent(5, "CDIS029E", node.getServiceId(), id);
    }

    /**
     * Add a {@link Node} to the repository.
     *
     * @return <code>Node</code> The Node that was added to the database.
     */
    public synchronized Node addToList(Node node)
            throws DiscoveryServiceException
    {
        if (null == node)
            throw new DiscoveryServiceException("Invalid node specified - null not allowed");

        // The announcement reads the id from the stored node, so it is taken after the store call.
        node = putNode(node);
        EngineMessage engineMessage = new EngineMessage("CDIS030E", node.getServiceId());
        discoveryService.broadcast(5, engineMessage, node.getId());
        discoveryService.sendClusterEvent(5, "CDIS030E", node.getServiceId(), node.getId());

        return node;
    }

    /**
     * This will fetch a node from the database using its key id.
     *
     * @return <code>Node</code> The Node as found by the id or null if it could not find the node.
     */
    public synchronized Node getById(Long id)
            throws DiscoveryServiceException
    {
        Node node = getNode(id);
        // Partner and process counts are not kept on the stored row. They are filled in from the
        // database on every fetch, which costs a second DAO call.
        setPartnersAndProcesses(node);
        return node;
    }

    /**
     * This will delete all connections that a node originates from or a node terminates at.  Part of
     * delete node processing.
     */
    public synchronized void deletePairConnections(Long id)
            throws DiscoveryServiceException
    {
        NodeRepositoryDAO nodeRepositoryDAO = DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();
        try
        {
            nodeRepositoryDAO.createDeletePairConnections(id);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    /**
     * Remove all connections to the discovered nodes from this explorer node.  This would be used when
     * an explorer node does a new exploration - its topology changes - the end result is that it has
     * the old connections replaced by new connections - some may be the same - some may have been deleted - some new
     * may be added.
     */
    public synchronized void deleteExplorerPairConnections(Long id)
            throws DiscoveryServiceException
    {
        NodeRepositoryDAO nodeRepositoryDAO = DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();
        try
        {
            nodeRepositoryDAO.createDeleteExplorerPairConnections(id);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    /**
     * Delete nodes that are no longer reasonable to keep in the repository.
     */
    public synchronized void cleanup()
            throws DiscoveryServiceException
    {
        NodeRepositoryDAO nodeRepositoryDAO = DaoFactory.getDefaultDaoFactory().getNodeRepositoryDAO();
        try
        {
            nodeRepositoryDAO.createCleanup();
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    /**
     * Return the connections that were originated from the specified node by its node id
     *
     * @return <code>PairConnection[]</code>
     */
    public synchronized PairConnection[] getTopology(Long explorerNodeId)
            throws DiscoveryServiceException
    {
        try
        {
            PairConnectionLookupDAO pcLookupDAO = DaoFactory.getDefaultDaoFactory().getPairConnectionLookupDAO();
            Collection results = pcLookupDAO.selectByExplorerNodeId(ccName, explorerNodeId);
            return toPairConnectionArray(results);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    /**
     * Return all the pair connections for the discovered nodes
     *
     * @return <code>PairConnection[]</code>
     */
    public synchronized PairConnection[] getPairConnections()
            throws DiscoveryServiceException
    {
        return pairConnections();
    }

    /**
     * Return the nodes that have a pair connection to the node with the given id - all of them - both way
     *
     * @return <code>Node[]</code>
     */
    public synchronized Node[] getPartners(Long id)
            throws DiscoveryServiceException
    {
        Map partners = new HashMap();
        Collection results = null;

        try
        {
            PairConnectionLookupDAO pcLookupDAO = DaoFactory.getDefaultDaoFactory().getPairConnectionLookupDAO();
            results = pcLookupDAO.selectByExplorerNodeId(ccName, id);
            Iterator itor = results.iterator();
            while (itor.hasNext())
            {
                PairConnection pc = (PairConnection) itor.next();
                Long nodeId = pc.getDiscoveredNodeId();
                // Keyed by node id, so a partner connected in both directions appears only once.
                // The order of the returned array is not defined.
                partners.put(nodeId, getNode(nodeId));
            }
        
            // The second pass adds the nodes that explored this node, so partners are collected
            // from both ends of each connection.
            results = pcLookupDAO.selectByDiscoveredNodeId(ccName, id);
            Iterator itor1 = results.iterator();
            while (itor1.hasNext())
            {
                PairConnection pc = (PairConnection) itor1.next();
                Long nodeId = pc.getExplorerNodeId();
                partners.put(nodeId, getNode(nodeId));
            }
            // Partners are looked up by id one at a time, so each distinct partner costs one
            // retrieve.
            return (Node[]) partners.values().toArray(emptyNodeArray);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    /**
     * Add a pair connection to the repository.
     */
    public synchronized void addPairConnection(PairConnection pairConnection)
            throws DiscoveryServiceException
    {
        if (null == pairConnection)
            throw new DiscoveryServiceException("Invalid pairConnection specified - null not allowed");
        putPairConnection(pairConnection);
    }

    /**
     * Add a node from the netmap to the repository or update an existing entry.
     * Node must not be null.  Returns the node added if the node was not already in the repository.
     * If the node existed, it returns the node that was updated with its fromNetmap flag set.
     *
     * @param node - from netmap
     * @return the node added or updated.
     * @throws DiscoveryServiceException
     */
    public synchronized Node addNetmapNode(Node node)
            throws DiscoveryServiceException
    {
        // Look for an existing node with the same dtf address and port
        Node[] existingNodes = getByDtf(node.getDtfAddress(), node.getDtfPort());
        if (existingNodes.length == 0)
        {
            return addToList(node);
        }
        else
        {
            // Since we are here from netmap, lets set fromNetmap flag to true on the first match
            existingNodes[0].setFromNetmap(true);
            return updateList(existingNodes[0].getId(), existingNodes[0]);
        }
    }

    /**
     * Add a node from the statistic records to the repository or update an existing entry.
     * Node must not be null.  Returns the node added if the node was not already in the repository.
     * If the node existed, it returns the node that was updated with its fromStats flag set.
     *
     * @param node - from statistics
     * @return the node added or updated.
     * @throws DiscoveryServiceException
     */
    public synchronized Node addStatisticsNode(Node node)
            throws DiscoveryServiceException
    {
        // Look for an existing node with the same node name
        Node[] existingNodes = getByName(node.getNodeName());
        if (existingNodes.length == 0)
        {
            return addToList(node);
        }
        else
        {
            // Since we are here from stats, lets set fromStats to true on the first match
            existingNodes[0].setFromStats(true);
            return updateList(existingNodes[0].getId(), existingNodes[0]);
        }
    }

    // Data Access Private Methods here call DAO objects

    private Node putNode(Long key, Node node)
            throws DiscoveryServiceException
    {
        // The returned node is a clone carrying the given key as its id. It also gets the password
        // read from the caller's node before the update, so the password survives on the copy
        // whatever the update does to the original.
        Node updatedNode = (Node) node.clone();
        char[] pw = node.getPassword();
        updatedNode.setId(key);
        try
        {
            NodeDAO nodeDAO = DaoFactory.getDefaultDaoFactory().getNodeDAO();
            nodeDAO.update(ccName, node);
            /* restore the password on the returned copy */
            updatedNode.setPassword(pw);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
        return updatedNode;
    }

    private Node putNode(Node node)
            throws DiscoveryServiceException
    {

        try
        {
            NodeDAO nodeDAO = DaoFactory.getDefaultDaoFactory().getNodeDAO();
            nodeDAO.store(ccName, node);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
        return node;
    }

    private Node getNode(Long key)
            throws DiscoveryServiceException
    {
        try
        {
            NodeLookupDAO nodeLookupDAO = DaoFactory.getDefaultDaoFactory().getNodeLookupDAO();
            Node node = nodeLookupDAO.retrieve(ccName, key);
            return node;
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    private void removeNode(Long key)
            throws DiscoveryServiceException
    {
        try
        {
            NodeDAO nodeDAO = DaoFactory.getDefaultDaoFactory().getNodeDAO();
            nodeDAO.delete(ccName, key);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    private boolean containsNode(Long nodeId)
            throws DiscoveryServiceException
    {

        try
        {
            NodeLookupDAO nodeLookupDAO = DaoFactory.getDefaultDaoFactory().getNodeLookupDAO();
            Node node = nodeLookupDAO.retrieve(ccName, nodeId);
            // A node counts as present only if retrieve returns non-null for this name and id.
            return (node != null);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    private Collection nodeValues()
            throws DiscoveryServiceException
    {

        try
        {
            NodeLookupDAO nodeLookupDAO = DaoFactory.getDefaultDaoFactory().getNodeLookupDAO();
            Collection results = nodeLookupDAO.selectAll(ccName);
            return results;
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    /*
     * Pair connections are not kept in memory in the database implementation, so this always returns 0.
     */
    private int pairConnectionsSize()
    {
        return 0;
    }

    private PairConnection getPairConnection(PairConnectionOid key)
            throws DiscoveryServiceException
    {
        try
        {
            PairConnectionLookupDAO pcLookupDAO = DaoFactory.getDefaultDaoFactory().getPairConnectionLookupDAO();
            PairConnection pc = pcLookupDAO.selectByPairConnection(ccName, key);
            return pc;
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    private void removePairConnection(PairConnectionOid key)
            throws DiscoveryServiceException
    {
        try
        {
            PairConnectionDAO pcDAO = DaoFactory.getDefaultDaoFactory().getPairConnectionDAO();
            pcDAO.removeByPairConnection(ccName, key);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }

    private void putPairConnection(PairConnection pairConnection)
            throws DiscoveryServiceException
    {
        try
        {
            PairConnectionDAO pcDAO = DaoFactory.getDefaultDaoFactory().getPairConnectionDAO();
            pcDAO.store(ccName, pairConnection);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }

    }

    private PairConnection[] pairConnections()
            throws DiscoveryServiceException
    {
        try
        {
            PairConnectionLookupDAO pcLookupDAO = DaoFactory.getDefaultDaoFactory().getPairConnectionLookupDAO();
            Collection pCons = pcLookupDAO.selectAll(ccName);
            return toPairConnectionArray(pCons);
        }
        catch (Exception ex)
        {
            throw new DiscoveryServiceException(ex);
        }
    }


    // Private Data Access Helper Methods handed collections return arrays of data objects

    private Node[] toNodeArray(Collection col)
            throws DiscoveryServiceException
    {
        Node[] nodes = new Node[col.size()];
        int i = 0;
        Iterator itor = col.iterator();
        while (itor.hasNext())
        {
            nodes[i] = ((Node) (itor.next()));
            // Each node is checked before and after its partner and process counts are filled in.
            // The first invalid one aborts the whole conversion with an exception rather than
            // being skipped. Every node costs one extra DAO call, and an empty collection yields a
            // zero-length array.
            if (!nodes[i].isValid()) 
                 throw new DiscoveryServiceException("UhOh, had an invalid node prior to setting partners and processes - "+nodes[i]);
            setPartnersAndProcesses(nodes[i]);
            if (!nodes[i].isValid()) 
                 throw new DiscoveryServiceException("UhOh, got an invalid node after setting partners and processes - "+nodes[i]);
            i++;
        }
        return nodes;
    }

    private PairConnection[] toPairConnectionArray(Collection col)
    {
        // The array keeps the collection's iteration order. An empty collection gives a
        // zero-length array.
        PairConnection[] pairConnections = new PairConnection[col.size()];
        int i = 0;
        Iterator itor = col.iterator();
        while (itor.hasNext())
        {
            PairConnection pc = (PairConnection)itor.next();
            pairConnections[i] = pc;
            i++;
        }
        return pairConnections;
    }

}

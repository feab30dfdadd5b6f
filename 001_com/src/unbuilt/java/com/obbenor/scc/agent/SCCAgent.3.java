/*
 * Serves as a management agent that forwards pause, resume, status and delete requests for node
 * services to a shared NodeServiceController under this agent's node-services domain, and runs
 * statistic queries against a live database and, optionally, a staging one. Deletion resolves the
 * node type from the shared name table, collects references from rules, metadata rules and SLCs,
 * and refuses when any exist outside the admin center. After a deletion it broadcasts an event and
 * writes an audit entry. Query methods first rewrite the query with fixQuery, then choose a DAO by
 * record type. They place staging rows ahead of live rows and trim the merged list to max.
 */
package com.obbenor.scc.agent;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup.SCCNotificationLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatisticLookup.CDStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.ceStatisticLookup.CEStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.AFTStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.SFGStatisticJdbcDAO;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.management.ObjectName;

public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean, NodeServiceMonitor, ConfigurationChangedListener, ServerReassignedListener
{
    protected static Logger logger = Logger.Factory.getLogger(SCCAgent.loggerName);

    /**
     * Passed to JDBCServiceUtil.getInstance when a query asks for the staging database.
     */
    protected static final Logger purgeLogger = Logger.Factory
            .getLogger("PurgeService");

    /**
     * Static and shared by every instance; the pause, resume, delete and lookup paths dereference
     * it without a check, so it must be assigned before any of them run.
     */
    public static NodeServiceController nodeServiceController;

    /**
     * Supplies the node services directory name that deleteNodeService hands to the controller.
     */
    protected ConfigMgr configMgr;

    /*
     * Resume node service(s), each with its own keep state option.
     */
    @Override
    public void resumeNodeService(String[] nodeServiceIDs, String[] nodeTypes, boolean[] fromWherePaused) {
        // The three arrays are parallel and index i of each describes one service, so nodeTypes
        // and fromWherePaused need at least as many elements as nodeServiceIDs; an exception stops
        // the loop with the earlier services already resumed.
        for (int i  = 0; i < nodeServiceIDs.length; i++) {
            resumeNodeService(nodeServiceIDs[i], nodeTypes[i], fromWherePaused[i]);
        }
    }

    /*
     * Pause a node service.
     */
    @Override
    public void pauseNodeService(String nodeServiceID, String nodeType) {
        nodeServiceController.pauseNodeService(getNodeServicesDomainName(),
                nodeServiceID,
                nodeType);
    }

    @Override
    public Map getServerStatusDetails (String nodeServiceID, String nodeType, String userId) {
        // Starts as an empty map, so a failed lookup or invoke yields an empty map rather than an
        // exception; the error is only logged.
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            // given the objectName of Node invoke getServerStatusDetails() on it
            ObjectName serviceObjectName = NodeServiceController.buildServiceObjectName(getNodeServicesDomainName(),nodeServiceID,nodeType);
            // Null params and signature mean the MBean operation is invoked with no arguments;
            // whatever map it returns replaces the empty default.
            result = (Map)server.invoke(serviceObjectName, "getServerStatusDetails", null, null);
        } catch (Exception e) {
            logger.error("Exception while getting getServerStatusDetails(" + nodeServiceID + ", " + nodeType + ", " + userId + ")" ,e);
        }
        return result;
    }

    @Override
    public void resumeNodeService(String nodeServiceID, String nodeType, boolean fromWherePaused) {
        nodeServiceController.resumeNodeService(getNodeServicesDomainName(),
                nodeServiceID,
                nodeType,
                fromWherePaused);
    }


    // Broadcast node update event and write it to the audit log
    public static void broadcastNodeUpdateEvent (Object source, String userID, String serverId, String serviceObjectNameString, String oldDef, String newDef) {

        // The same message object feeds both the broadcast and the audit entry, so their texts
        // match; "CNCD032E" is also used as the audit message code.
        EngineMessage msg = new EngineMessage("CNCD032E", serverId, userID);
        try {
            // A broadcast failure is only logged, so the audit entry below is still written.
            ServiceUtil.broadcastEvent(
                    source,
                    12,
                    msg,
                    "Node",
                    "update",
                    serviceObjectNameString,
                    SCCAgent.getInstance());
        } catch (Exception e) {
            logger.error(e);
        }

        // audit log
        SCCAgentContext.getAuditLogService().log(
                userID,
                ObjectTypes.SERVER,
                serverId,
                OperationTypes.UPDATE,
                "CNCD032E",
                msg.getMessage(),
                oldDef,
                newDef);
    }

    /*
     * Delete node service.
     */
    @Override
    public void deleteNodeService(String nodeServiceID) throws SCCException {
        // Treated as a request that did not come from a cluster event.
        deleteNodeService(nodeServiceID, false);
    }

    /*
     * Delete node service, looking up its type from the registered MBean.
     */
    public void deleteNodeService(String nodeServiceID, boolean fromClusterEvent) throws SCCException {
        String nodeType = "Unknown";
        // A null name means no MBean is registered under this ID; the call then only logs at debug
        // level and returns without throwing.
        ObjectName objectName = nodeServiceController.getNodeServiceObjectName(nodeServiceID);

        if(objectName != null) {
            // The node type is read from the "Type" key of the registered ObjectName and passed on
            // to the type-aware overload.
            nodeType = objectName.getKeyProperty("Type");
            deleteNodeService(nodeServiceID, nodeType, fromClusterEvent);
        } else {
            // The MBean is already unregistered, so the node service has been deleted before.
            if(logger.isDebug()) {
                debug("SCCAgent - the NodeServiceMbean of ascertained Server: "+nodeServiceID +" has already been unregistered and is not initiating deleteNodeService again");
            }
        }
    }

    /*
     * Delete node service.
     */
    @Override
    public void deleteNodeService(String nodeServiceID, String nodeType) throws SCCException {
        // Treated as a request that did not come from a cluster event.
        deleteNodeService(nodeServiceID, nodeType, false);
    }

    /*
     * Delete node service.
     * An "unknown" node type is resolved from the registered node services.
     */
    public void deleteNodeService(String nodeServiceID, String nodeType, boolean fromClusterEvent) throws SCCException {
        // Captured before deletion so the audit entry can record the definition that was removed.
        String oldDef;
        try {
            // Entries in nodesTbl are keyed by type concatenated with ID. Locking the shared table
            // keeps the probe and the read below consistent for other code that locks it.
            synchronized (NodeServiceController.nodesTbl) {
                // The fallback runs only when the exact key is absent and the type is "unknown" in
                // any case. It probes types 1, 2, … while NodeTypesCatalog accepts them, and the
                // first hit wins. For example, ID "s1" with key "3s1" present sets nodeType to
                // "3". With no hit, the type stays "unknown".
                if ((!NodeServiceController.nodesTbl.containsKey(nodeType + nodeServiceID)) && (nodeType.equalsIgnoreCase("unknown"))) {
                    for (int i = 1; (NodeTypesCatalog.isValid(i)); i++) {
                        if (NodeServiceController.nodesTbl.containsKey(i + nodeServiceID)) {
                            nodeType = i + "";
                            break;
                        }
                    }
                }
                if (NodeServiceController.nodesTbl.containsKey(nodeType + nodeServiceID)) {
                    ObjectName o = (ObjectName) NodeServiceController.nodesTbl.get(nodeType + nodeServiceID);
                    // The ID is replaced by the "Name" key of the stored ObjectName, and later
                    // calls use that name.
                    nodeServiceID = o.getKeyProperty("Name");
                }
            }
            oldDef = nodeServiceController.getNodeServiceDef(getNodeServicesDomainName(), nodeServiceID, nodeType);

            //Verify if the server being deleted is being referenced in any of the objects like rules, mdrules, slcs
            Map<String, List<String>> serverReferencesMap = new HashMap<String, List<String>>();
            // A failed reference check is logged and treated as no references, so the deletion
            // goes on.
            try {
                serverReferencesMap = nodeServiceController.verifyReferences(nodeServiceID);
            } catch (Exception e) {
                logger.error(e);
            }
            // A missing key gives null and that section is left out of the summary.
            List<String> rulesList = serverReferencesMap.get("rules");
            List<String> mdrulesList = serverReferencesMap.get("mdrules");
            List<String> slcs = serverReferencesMap.get("slcs");

            // Builds a summary such as "Rules {r1,r2} Metadata Rules {m1} SLCs {s1}". Null entries
            // are not appended.
            StringBuffer sb = new StringBuffer();
            if (rulesList != null && !rulesList.isEmpty()) {
                sb.append("Rules {");
                for (int i = 0; i < rulesList.size(); i++) {
                    if(rulesList.get(i) != null){
                        sb.append(rulesList.get(i));
                        if (i != rulesList.size() - 1) {
                            sb.append(",");
                        }
                    }
                }
                sb.append("}");
            }
            if (null != mdrulesList && !mdrulesList.isEmpty()) {
                sb.append(" Metadata Rules {");
                for (int i = 0; i < mdrulesList.size(); i++) {
                    if(mdrulesList.get(i) != null){
                        sb.append(mdrulesList.get(i));
                        if (i != mdrulesList.size() - 1) {
                            sb.append(",");
                        }
                    }
                }
                sb.append("}");
            }
            if (null != slcs && !slcs.isEmpty()) {
                sb.append(" SLCs {");
                for (int i = 0; i < slcs.size(); i++) {
                    if(slcs.get(i) != null){
                        sb.append(slcs.get(i));
                        if (i != slcs.size() - 1) {
                            sb.append(",");
                        }
                    }
                }
                sb.append("}");
            }

            // Any reference blocks the removal except in the admin center, where the server is
            // deleted despite being referenced.
            if (sb.length() > 0 && !SCCAgentContext.isAdminCenter()) {
                throw new SCCException("Managed Server cannot be removed because it is referenced by " + sb.toString());
            }

            // fromClusterEvent is passed through unchanged.
            nodeServiceController.deleteService(configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName(), nodeServiceID, nodeType, fromClusterEvent);

            // Once the service is deleted, broadcast and audit failures are only logged, so the
            // caller still sees a successful deletion.
            try {
                EngineMessage msg = new EngineMessage("CNCD033E", nodeServiceID, getLoginID());

                ServiceUtil.broadcastEvent(
                        this,
                        12,
                        msg,
                        "Node",
                        "delete",
                        nodeServiceID,
                        SCCAgent.getInstance());

                // audit log
                SCCAgentContext.getAuditLogService().log(
                        getLoginID(),
                        ObjectTypes.SERVER,
                        nodeServiceID,
                        OperationTypes.DELETE,
                        "CNCD033E",
                        msg.getMessage(),
                        oldDef,
                        null
                );

            } catch (Exception e) {
                logger.error(e);
            }

        } catch (SCCException ce) {
            // Every SCCException from this path, including the reference refusal, is rethrown with
            // the CCTR009E text prefixed and the original kept as its cause. Other exceptions
            // propagate unwrapped.
            throw new SCCException(new EngineMessage("CCTR009E") + "  " + ce.getMessage(), ce);
        }
    }

    /**
     * The CC_NAME pattern is a regex, and " *= *" allows any spaces around "=". "AND cond" is
     * removed before "cond AND" and the bare condition so that no dangling AND is left. For
     * example, with agent name a, "X=1 AND CC_NAME = 'a'" becomes "X=1 ".
     */
    public static String fixQuery(String query) {
        // strip the CC_NAME filter for this agent and point the stats tables at their views
        String ccName = "CC_NAME *= *'" + SCCAgentContext.getSCCAgent().getName() + "'";
        query = query.replaceAll("AND " + ccName, "");
        query = query.replaceAll(ccName + " * AND", "");
        query = query.replaceAll(ccName, "");

        // Table names are redirected to the V_ views.
        query = query.replaceAll("CD_STATS_LOG", "V_CD_STATS_LOG");
        query = query.replaceAll("CE_STATS_LOG", "V_CE_STATS_LOG");
        query = query.replaceAll("CX_STATS_LOG", "V_CX_STATS_LOG");
        return query;
    }


    @Override
    public List getProcessHistory(String query, int max, String type, boolean useStagingDb) throws NodeServiceException {
        // Callers of this overload get the DAO's default row shape, not lists of maps.
        boolean returnAsListOfMaps = false;
        return getProcessHistory(query,max, type, useStagingDb, returnAsListOfMaps);
    }

    /**
     * Returns process history based on input query
     * @param query
     * @param max
     * @param type
     * @param useStagingDb
     * @param returnAsListOfMaps - flag to choose to return CD results as List of Maps.
     * @return list of at most max statistic records
     * @throws NodeServiceException
     */
    @Override
    public List getProcessHistory(String query, int max, String type, boolean useStagingDb, boolean returnAsListOfMaps) throws NodeServiceException {
        // Staging configuration is loaded before any staging DAO is fetched from the factory.
        if(useStagingDb){
            JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE,purgeLogger);
        }

        query = fixQuery(query);
        logger.info("Query handed over by the UI" + query);

        // Each DAO is capped at max, so the merged list can hold up to 2*max rows before trimming.
        // With max 10, 7 staging rows and 10 live rows give 17, and the first 10 (7 staging, 3
        // live) are returned. The staging DAO's list must accept addAll.
        if(type.equals("CD")){
            List list = new ArrayList();
            if(useStagingDb){
                CDStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCDStatisticLookupStagingDAO();
                list = dao.getStats(query, max,returnAsListOfMaps);
            }
            CDStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCDStatisticLookupDAO();
            list.addAll(dao.getStats(query, max,returnAsListOfMaps));
            // Copying the subList detaches the result from the oversized backing list.
            return (list.size() > max) ? new ArrayList(list.subList(0, max)) : list;
        } else if(type.equals("CE")){
            List l = new ArrayList();
            if(useStagingDb){
                CEStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCEStatisticLookupStagingDAO();
                // The CE DAO receives useStagingDb as its third argument; returnAsListOfMaps has
                // no effect for CE.
                l = dao.getStats(query, max,useStagingDb);
            }
            CEStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCEStatisticLookupDAO();
            l.addAll(dao.getStats(query, max,useStagingDb));
            return (l.size() > max) ? new ArrayList(l.subList(0, max)) : l;
        } else {
            // Only the non-CD and non-CE paths get the additional criteria.
            query = RecoverableDAO.addAdditionalCriteria(query);
            // A column counts only when preceded by a space or dot and followed by a space, so "
            // COL = 5" matches and " COL=5" does not. EVENT_ID is skipped because it cannot tell
            // the two GIS kinds apart. Each loop stops at its first match.
            if(type.equals("GIS")){
                boolean containsFGSpecificCriteria = false, containsAFSpecificCriteria = false;
                for(SFGStatisticJdbcDAO.COLUMN_NAMES criteria : SFGStatisticJdbcDAO.COLUMN_NAMES.values()){
                    if(criteria != SFGStatisticJdbcDAO.COLUMN_NAMES.EVENT_ID){ //EVENT_ID is not used to tell the gis type
                        containsFGSpecificCriteria = (query.contains(" " + criteria + " ") || query.contains("." + criteria + " "));
                        if(containsFGSpecificCriteria){
                            break;
                        }
                    }
                }
                for(AFTStatisticJdbcDAO.COLUMN_NAMES criteria : AFTStatisticJdbcDAO.COLUMN_NAMES.values()){
                    if(criteria != AFTStatisticJdbcDAO.COLUMN_NAMES.EVENT_ID){ //EVENT_ID is not used to tell the gis type
                        containsAFSpecificCriteria = (query.contains(" " + criteria + " ") || query.contains("." + criteria + " "));
                        if(containsAFSpecificCriteria){
                            break;
                        }
                    }
                }
                // Mixing columns of both kinds is rejected. A single kind goes to its own DAO with
                // no staging merge. With neither kind, GIS falls through to the notification
                // lookup below.
                if(containsFGSpecificCriteria && containsAFSpecificCriteria) {
                    throw new IllegalArgumentException(new EngineMessage("CCTR109E").getMessage());
                } else if(containsFGSpecificCriteria){
                    return JdbcDaoFactory.getDefaultDaoFactory().getSFGStatisticDAO(null).getStats(query, max);
                } else if(containsAFSpecificCriteria){
                    return JdbcDaoFactory.getDefaultDaoFactory().getAFTStatisticDAO(null).getStats(query, max);
                }
            }

            // Same merge as above: staging rows first, then live rows, trimmed to max.
            List list = new ArrayList();
            if(useStagingDb){
                SCCNotificationLookupDAO lookupDao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupStagingDAO();
                list = lookupDao.getStats(query, max);
            }
            SCCNotificationLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();
            list.addAll(dao.getStats(query, max));
            return (list.size() > max) ? new ArrayList(list.subList(0, max)) : list;
        }
    }

    /*
    * Method to fetch only the completed/final process history
    * */
    @Override
    public List getCompletedProcessHistory(String query, int max, boolean useStagingDb) throws Exception {
        // Unlike getProcessHistory, the additional criteria are always added here, whatever the
        // type.
        query = fixQuery(query);
        query = RecoverableDAO.addAdditionalCriteria(query);
        if(useStagingDb){
            JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE,purgeLogger);
        }
        List list = new ArrayList();
        if(useStagingDb){
            SCCNotificationLookupDAO lookupDao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupStagingDAO();
            list = lookupDao.getCompletedProcess(query, max);
        }
        SCCNotificationLookupDAO lookupDao = JdbcDaoFactory.getDefaultDaoFactory()
                .getSCCNotificationLookupDAO();
        list.addAll(lookupDao.getCompletedProcess(query, max));
        // Staging results come first, so a full staging page can crowd out every live row after
        // trimming.
        return (list.size() > max) ? new ArrayList(list.subList(0, max)) : list;
    }

    private static String getLoginID()
    {
        // Stays "unknown" when no context checker exists or the lookup throws. A checker that
        // returns null gives "admin".
        String userID = "unknown";
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (null == userID) userID = "admin";
            }

        } catch(Exception e) {logger.error(e);}
        return userID;
    }

    /**
     * Static and null until assigned; within this code it is read only by getServiceObjectName.
     */
    protected static ObjectName sccAgentServiceObjectName = null;

    private static ObjectName getServiceObjectName()
    {
        return sccAgentServiceObjectName;
    }


}

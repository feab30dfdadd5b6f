package com.obbenor.scc.agent;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.model.Server;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.management.ObjectName;

/**
 * Implementation of SCCAgent.
 */
public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean, NodeServiceMonitor, ConfigurationChangedListener, ServerReassignedListener {

    protected static Logger logger = Logger.Factory.getLogger(SCCAgent.loggerName);
    protected static final Logger purgeLogger = Logger.Factory.getLogger("PurgeService");
    protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");
    public static NodeServiceController nodeServiceController;
    protected static ObjectName sccAgentServiceObjectName = null;
    protected ConfigMgr configMgr;
    private static TenxDAO tenxDAO;

    @Override
    public Map getServerStatusDetails(String nodeServiceID, String nodeType, String userId) {
        Map result = new HashMap();
        try {
            ObjectName serviceObjectName = NodeServiceController.buildServiceObjectName(getNodeServicesDomainName(), nodeServiceID, nodeType);
            result = (Map) server.invoke(serviceObjectName, "getServerStatusDetails", null, null);
        } catch (Exception e) {
            logger.error("Exception while getting getServerStatusDetails(" + nodeServiceID + ", " + nodeType + ", " + userId + ")", e);
        }
        return result;
    }

    @Override
    public void resumeNodeService(String nodeServiceID, String nodeType, boolean fromWherePaused) {
        nodeServiceController.resumeNodeService(getNodeServicesDomainName(), nodeServiceID, nodeType, fromWherePaused);
    }

    public static void broadcastNodeUpdateEvent(Object source, String userID, String serverId, String serviceObjectNameString, String oldDef, String newDef) {
        // notify listeners of the node update, then audit it
        EngineMessage msg = new EngineMessage("CNCD032E", serverId, userID);
        try {
            ServiceUtil.broadcastEvent(source, 12, msg, "Node", "update", serviceObjectNameString, getInstance());

        } catch (Exception e) {
            logger.error(e);
    	}
        SCCAgentContext.getAuditLogService().log(userID, ObjectTypes.SERVER, serverId, OperationTypes.UPDATE, "CNCD032E", msg.getMessage(),  oldDef, newDef);  
    }

    @Override
    public void deleteNodeService(String nodeServiceID) throws SCCException {
    	deleteNodeService(nodeServiceID, false);
    }


    public void deleteNodeService(String nodeServiceID, boolean fromClusterEvent) throws SCCException {
    	String nodeType = "Unknown";
    	ObjectName objectName = NodeServiceController.getNodeServiceObjectName(nodeServiceID);
    	if (objectName != null) {
    		nodeType = objectName.getKeyProperty("Type");
    	} else {
    		if (logger.isDebug()) {
    			debug("SCCAgent - the NodeServiceMbean of ascertained Server: " + nodeServiceID + " has already been unregistered and is not initiating deleteNodeService again");
    		}
    		return;
    	}
        deleteNodeService(nodeServiceID, nodeType, fromClusterEvent);
    }

    @Override
    public void deleteNodeService(String nodeServiceID, String nodeType) throws SCCException {
    	deleteNodeService(nodeServiceID, nodeType, false);
    }
    
    public void deleteNodeService(String nodeServiceID, String nodeType, boolean fromClusterEvent) throws SCCException {
        try {
        	// Get real nodeServiceName
        	synchronized(NodeServiceController.nodesTbl) {
        		if (!NodeServiceController.nodesTbl.containsKey(nodeType+nodeServiceID) && nodeType.equalsIgnoreCase("unknown")) {
        			for(int i=1; NodeTypesCatalog.isValid(i); i++) {
        			   	if (NodeServiceController.nodesTbl.containsKey(i+nodeServiceID)) {
        			   		nodeType = i+"";
        			   		break;
        			   	}
        			}
        		}
	            if (NodeServiceController.nodesTbl.containsKey(nodeType+nodeServiceID)) {
	            	ObjectName o = (ObjectName)NodeServiceController.nodesTbl.get(nodeType+nodeServiceID);
	            	nodeServiceID = o.getKeyProperty("Name");
	            }
        	}

            String oldDef = nodeServiceController.getNodeServiceDef(getNodeServicesDomainName(), nodeServiceID, nodeType);
            
            // References that prevent the node service from being deleted
            Map<String, List<String>> serverReferencesMap = new HashMap<String, List<String>>();
            try {
                serverReferencesMap = nodeServiceController.verifyReferences(nodeServiceID);
            } catch (Exception e) {
            	// references could not be checked; deletion goes on
            }
            List<String> rulesList = serverReferencesMap.get("rules");
            List<String> mdrulesList = serverReferencesMap.get("mdrules");
            List<String> slcs = serverReferencesMap.get("slcs"); 
            if ((rulesList != null && !rulesList.isEmpty()) || 
            		(mdrulesList != null && !mdrulesList.isEmpty()) || 
            		(slcs != null && !slcs.isEmpty())) {
            	StringBuffer sb = new StringBuffer();
            	if (!rulesList.isEmpty()) { sb.append("Rules {");
	            	for(int i = 0; i != rulesList.size(); i++) {
	            		if (rulesList.get(i) != null) {
	            			sb.append(rulesList.get(i));
	            			if (i != (rulesList.size()-1))
	            				sb.append(",");
	            		}
	            	}
	            	sb.append("}");
            	}
            	if (!mdrulesList.isEmpty()) { sb.append(" Metadata Rules {");
	            	for(int i = 0; i != mdrulesList.size(); i++) {
	            		if (mdrulesList.get(i) != null) {
	            			sb.append(mdrulesList.get(i));
	            			if (i != (mdrulesList.size()-1))
	            				sb.append(",");
	            		}
	            	}
	            	sb.append("}");
            	}
            	if (!slcs.isEmpty()) { sb.append(" SLCs {");
	            	for(int i = 0; i != slcs.size(); i++) {
	            		if (slcs.get(i) != null) {
	            			sb.append(slcs.get(i));
	            			if (i != (slcs.size()-1))
	            				sb.append(",");
	            		}
	            	}
	            	sb.append("}");
            	}
                throw new SCCException("Managed Server cannot be removed because it is referenced by " + sb.toString());
            }
            
            nodeServiceController.deleteService(configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName(), nodeServiceID, nodeType, fromClusterEvent);
            
            try {
            	// notify listeners of the node deletion, then audit it
            	EngineMessage msg = new EngineMessage("CNCD033E", nodeServiceID, getLoginID());
            	ServiceUtil.broadcastEvent(this, 12, msg, "Node", "delete", nodeServiceID, getInstance());
	            SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.SERVER, nodeServiceID, OperationTypes.DELETE, "CNCD033E", msg.getMessage(),  oldDef, null); 
            } catch (Exception e) {
            	logger.error(e);
        	}
        } catch (SCCException e) {
            throw new SCCException(new EngineMessage("CCTR009E") + "  " + e.getMessage(), e);
        }
    }

    /**
     * Removes cc_name = name from the given sql query and points the
     * stats log tables at their views.
     *
     * @param query query to "fix"
     * @return new query with cc_name stuff removed
     */
    public static String fixQuery(String query) {
        String ccName = "CC_NAME *= *'" + SCCAgentContext.getSCCAgent().getName() + "'";

        query = query.replaceAll("AND " + ccName, "");
        query = query.replaceAll(ccName + " * AND", "");
        query = query.replaceAll(ccName, "");
        query = query.replaceAll("CD_STATS_LOG", "V_CD_STATS_LOG");
        query = query.replaceAll("CE_STATS_LOG", "V_CE_STATS_LOG");
        query = query.replaceAll("CX_STATS_LOG", "V_CX_STATS_LOG");
        return query;
    }
    
    @Override
    public List getProcessHistory(String query, int max, String type, boolean useStagingDb) throws NodeServiceException {
    	boolean returnAsListOfMaps = false;
    	return getProcessHistory(query, max, type, useStagingDb, returnAsListOfMaps);
    }
    
    @Override
    public List getProcessHistory(String query, int max, String type, boolean useStagingDb, boolean returnAsListOfMaps) throws NodeServiceException {
    	if (useStagingDb)
    		JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, purgeLogger);
    	query = fixQuery(query);
    	logger.info("Query handed over by the UI"+query);
		
		if(type.equals("CD")){
        	List list = new ArrayList();
        	if (useStagingDb) {
    	        CDStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCDStatisticLookupStagingDAO();
    	        list = dao.getStats(query, max, returnAsListOfMaps);
        	}
	        CDStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCDStatisticLookupDAO();
	        list.addAll(dao.getStats(query, max, returnAsListOfMaps));
	        return list.size() > max ? new ArrayList(list.subList(0,max)) : list;
		} else if(type.equals("CE")){
			List l = new ArrayList(); 
			if (useStagingDb) {
	    		CEStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCEStatisticLookupStagingDAO();
	    		l =  dao.getStats(query, max, useStagingDb);
        	}
    		CEStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCEStatisticLookupDAO();
		    l.addAll(dao.getStats(query, max, useStagingDb));
		    return l.size() > max ? new ArrayList(l.subList(0,max)) : l;
		}
		// Neither "CD" nor "CE": add the extra cc_server reference criteria
		query = RecoverableDAO.addAdditionalCriteria(query);
		if (type.equals("GIS")) {
			// For GIS Try to determine if it is for SFG or AFT 
			boolean containsFGSpecificCriteria = false;
			for(SFGStatisticJdbcDAO.COLUMN_NAMES criteria : SFGStatisticJdbcDAO.COLUMN_NAMES.values()) {
				if (criteria == SFGStatisticJdbcDAO.COLUMN_NAMES.EVENT_ID) continue;
				containsFGSpecificCriteria = (query.contains(" "+criteria+" ") || query.contains("."+criteria+" "));
				if (containsFGSpecificCriteria) break;
			}
			boolean containsAFSpecificCriteria = false;
			for(AFTStatisticJdbcDAO.COLUMN_NAMES criteria : AFTStatisticJdbcDAO.COLUMN_NAMES.values()) {
				if (criteria == AFTStatisticJdbcDAO.COLUMN_NAMES.EVENT_ID) continue;
				containsAFSpecificCriteria = (query.contains(" "+criteria+" ") || query.contains("."+criteria+" "));
				if (containsAFSpecificCriteria) break;
			}
			if (containsFGSpecificCriteria && containsAFSpecificCriteria) {
				// Error conflict in the GIS search criteria between AFT and SFG criterias
				throw new IllegalArgumentException(new EngineMessage("CCTR109E").getMessage());
			}
			if (containsFGSpecificCriteria) {
    			return JdbcDaoFactory.getDefaultDaoFactory().getSFGStatisticDAO(null).getStats(query, max);
			}
			if (containsAFSpecificCriteria) {
				return JdbcDaoFactory.getDefaultDaoFactory().getAFTStatisticDAO(null).getStats(query, max);
			}
		}
    	List list = new ArrayList();
    	if (useStagingDb) {
            SCCNotificationLookupDAO lookupDao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupStagingDAO();
            list = lookupDao.getStats(query, max);
    	}
        SCCNotificationLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();
        list.addAll(dao.getStats(query, max));
        return list.size() > max ? new ArrayList(list.subList(0,max)) : list;
    }
    
    @Override
    public List getCompletedProcessHistory(String query, int max, boolean useStagingDb) throws Exception {
    	query = fixQuery(query);
    	query = RecoverableDAO.addAdditionalCriteria(query);
        if (useStagingDb)
            JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, purgeLogger);

    	List list = new ArrayList();
    	if (useStagingDb) {
            SCCNotificationLookupDAO lookupDao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupStagingDAO();
            list = lookupDao.getCompletedProcess(query, max);
    	}
        SCCNotificationLookupDAO lookupDao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();

        list.addAll(lookupDao.getCompletedProcess(query, max));
        //If we get a list larger than max return the first max results
        return list.size() > max ? new ArrayList(list.subList(0,max)) : list;
    }
    
    /**
     * Returns a logged in user name suitable for logging.
     * <p/>
     * "admin" is assumed when the context checker has no login id,
     * "unknown" when there is no context checker.
     * 
     * @return logged in user, "admin" or "unknown"
     */
    private static String getLoginID() {
        String userID = "unknown";
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (null == userID) 
                    userID = "admin"; 
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return userID;
    }

	/** Get a TenxDAO for accessing Tenx API Data. */
	private static TenxDAO getTenxDAO() {
		if (tenxDAO == null) {
			final DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
			tenxDAO = daoFactory.getTenxDAO();
		}
		return tenxDAO;
	}

    private static ObjectName getServiceObjectName() {
        return sccAgentServiceObjectName;
    }

	private void resetServerAssignments() {
		try {
			List<Server> eps = getTenxDAO().getEventProcessors();
			String sql = "UPDATE CC_SERVER SET ACTIVE_EVENT_PROCESSOR_ID = ? WHERE ASSIGNED_EVENT_PROCESSOR_ID = ? AND ACTIVE_EVENT_PROCESSOR_ID != ? AND LOGICALLY_DELETED = 0";
			Connection con = null;
			PreparedStatement stmt = null;
			try {
				con = JDBCService.getInstance().getConnection();
				stmt = con.prepareStatement(sql);
				
				for (Server ep : eps) {
					stmt.setLong(1, ep.getId());
					stmt.setLong(2, ep.getId());
					stmt.setLong(3, ep.getId());
					stmt.addBatch();
				}
	
				// Execute and check
				int[] results = stmt.executeBatch();
				for (int i=0; i<eps.size(); i++) {
					int updates = results[i];
					if(updates > 0){
						// log what happened
						String msg = "Assigned back "+updates+" previously temporarlily reassigned servers to EP "+eps.get(i);
						System.out.println(msg);
						startupLogger.info(msg);
						logger.info(msg);
					}
				}
			} catch (SQLException e) {
					RecoverableDAO.showError(logger,"Error occurred in resetServerAssignments",e);
					throw new RuntimeException(e);
			} finally {
				if (stmt != null) {
					try { stmt.close();
					} catch (SQLException e) { }
				}
				if (con != null) {
					JDBCService.getInstance().freeConnection(con);
				}
			}
		} catch (Exception e) {
			RecoverableDAO.showError(logger,"Error occurred in resetServerAssignments",e);
			throw new RuntimeException(e);
		}
	}

}

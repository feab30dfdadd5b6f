/*
 * Selects and builds the DAO factory that matches the JDBC service's default connection pool
 * database type, and declares the DAO getters that every database-specific subclass must supply.
 * getDefaultDaoFactory reads the pool's type through SCCAgentContext, loads that type's
 * DatabaseProperties, and passes them to the constructor of the matching subclass. Callers then
 * get DAOs only through the abstract getters, so they never name a vendor class themselves. Many
 * DAO kinds come as a pair of getters, one plain and one marked Staging, and both return the same
 * DAO type.
 */
package com.obbenor.scc.agent.services.jdbc.dao;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.audit.AuditLogDAO;
import com.obbenor.scc.agent.services.auditLookup.AuditLogLookupDAO;
import com.obbenor.scc.agent.services.cognos.dao.CognosServiceDAO;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.MQMFTStatistic.MQMFTStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.MQMFTStatisticLookup.MQMFTStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup.SCCNotificationLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.alert.AlertDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCommentDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatistic.CDStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatisticLookup.CDStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.ceStatisticLookup.CEStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cxStatistic.CXStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cxStatisticLookup.CXStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseProperties;
import com.obbenor.scc.agent.services.jdbc.dao.databasePurge.DatabasePurgeDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DatabaseStagingDAO;
import com.obbenor.scc.agent.services.jdbc.dao.general.GeneralDAO;
import com.obbenor.scc.agent.services.jdbc.dao.general.ReportServiceDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.AFTStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.BPStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.SFGStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO;
import com.obbenor.scc.agent.services.jdbc.dao.qfStatistic.QFStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.qfStatisticLookup.QFStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.serverMessage.ServerMessageDAO;
import com.obbenor.scc.agent.services.jdbc.dao.statistics.StatisticsDAO;
import com.obbenor.scc.agent.services.node.NodeCountersDAO;
import com.obbenor.scc.agent.services.node.NodeCountersLookupDAO;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.cd.CDNodeService;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.dao.CEStatisticesDAO;
import com.obbenor.scc.agent.services.node.discovery.NodeRepositoryDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.NodeDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.NodeLookupDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.PairConnectionDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.PairConnectionLookupDAO;
import com.obbenor.scc.agent.services.node.gis.dao.GISDAO;
import com.obbenor.scc.agent.services.node.license.dao.ServerLicenseDAO;
import com.obbenor.scc.agent.services.recovery.dao.SlcRecoveryBeanDAO;
import com.obbenor.scc.agent.services.rule_v3.metadataService.dao.MetadataFieldMapDAO;
import com.obbenor.scc.agent.services.rule_v3.metadataService.lookupDao.MetadataFieldMapLookupDAO;
import com.obbenor.scc.agent.services.statistics.ServiceMetrics;

public abstract class DaoFactory {

    /**
     * Builds a new factory on every call and caches nothing, so callers that want one shared
     * instance must keep it themselves. Both lookups go through the JDBC service held by
     * SCCAgentContext, so that service has to be available before this is called.
     */
    public static DaoFactory getDefaultDaoFactory()
    {
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		// Properties are keyed by the same type string that picks the subclass, so each factory
		// receives the properties for the database it targets.
		DatabaseProperties dbProperties = SCCAgentContext.getJDBCService().lookupDatabaseProperties(dbType); 
		// The missing-properties check runs before the type dispatch. A type that is both unknown
		// and absent from the properties file therefore fails here with this message, not with the
		// unidentified-pool message below.
		if(dbProperties == null){
				throw new RuntimeException("DBProperties configuration file does not contain properties for db type : " + dbType);
		}
		
	 	// Each branch compares a JdbcConfiguration constant with dbType using String.equals, so
	 	// matching is exact and case-sensitive. For example, a type equal to
	 	// JdbcConfiguration.ORACLE yields an OracleDaoFactory built with the Oracle properties.
	 	if (JdbcConfiguration.MY_SQL.equals(dbType))
        {
            return new MySqlDaoFactory(dbProperties);
        } 
        else if (JdbcConfiguration.ORACLE.equals(dbType)) 
        {
            return new OracleDaoFactory(dbProperties);
        } 
        else if (JdbcConfiguration.DB2.equals(dbType)) 
        {
            return new DB2DaoFactory(dbProperties);
        }
        else if (JdbcConfiguration.MSSQL.equals(dbType)) 
        {
            return new SqlServerDaoFactory(dbProperties);
        }
        else if (JdbcConfiguration.DB2_OS390.equals(dbType)) 
        {
            return new DB2zOsDaoFactory(dbProperties);
        }
        else if (JdbcConfiguration.DERBY.equals(dbType)) 
        {
            // Derby gets the MySQL factory, but it is still handed the properties looked up for
            // the Derby type above.
            return new MySqlDaoFactory(dbProperties);
        }
        else 
        {
            // Reached only when properties exist for the type but no branch matches it.
            throw new RuntimeException("Unable to identify DB pool type named: " + dbType);
        }
    }

	/**
	 * Every getter from here on is abstract, and each concrete factory returns its own
	 * implementation. The statistics getter requires a CDNodeService, while the lookup getter
	 * below also has a no-argument overload.
	 */
	public abstract CDStatisticDAO getCDStatisticDAO(CDNodeService cdNodeService);

	/**
	 * Comes in three forms: no argument, a CDNodeService, and a Staging variant. All three return
	 * the same lookup DAO type, so callers choose plain or staging only by which method they call.
	 */
	public abstract CDStatisticLookupDAO getCDStatisticLookupDAO();
	public abstract CDStatisticLookupDAO getCDStatisticLookupDAO(CDNodeService cdNodeService);
	public abstract CDStatisticLookupDAO getCDStatisticLookupStagingDAO();

	public abstract CEStatisticLookupDAO getCEStatisticLookupDAO();
	public abstract CEStatisticLookupDAO getCEStatisticLookupStagingDAO();
	
	public abstract SCCNotificationLookupDAO getSCCNotificationLookupDAO();
	public abstract SCCNotificationLookupDAO getSCCNotificationLookupStagingDAO();

	public abstract SCCNotificationDAO getSCCNotificationDAO();

	public abstract NodeConfigurationDAO getNodeConfigurationDAO();

	/**
	 * Unlike most getters here, this one takes an int and a ServiceMetrics, so every call site
	 * must supply both.
	 */
	public abstract StatisticsDAO getStatisticsDAO(int i, ServiceMetrics serviceMetrics);

    public abstract SCCNotificationDAO getSCCNotificationStagingDAO();

	public abstract EventCommentDAO getEventCommentDAO();
	public abstract EventCommentDAO getEventCommentStagingDAO();

	public abstract NodeRepositoryDAO getNodeRepositoryDAO();

    public abstract NodeDAO getNodeDAO();
    public abstract NodeLookupDAO getNodeLookupDAO();

    public abstract PairConnectionDAO getPairConnectionDAO();
    public abstract PairConnectionLookupDAO getPairConnectionLookupDAO();

    public abstract ServerLicenseDAO getServerLicenseDAO();

    public abstract MetadataFieldMapDAO getMetadataFieldMapDAO();
    public abstract MetadataFieldMapLookupDAO getMetadataFieldMapLookupDAO();

	/**
	 * Comes in three forms: no argument, a NodeService, and a Staging variant. All three return
	 * CEStatisticesDAO.
	 */
	public abstract CEStatisticesDAO getCEStatisticesDAO();
    public abstract CEStatisticesDAO getCEStatisticesDAO(NodeService nodeService);
	public abstract CEStatisticesDAO getCEStatisticesStagingDAO();

	/**
	 * From here on, the node-specific statistics getters take a NodeService, and so do their
	 * Staging variants. A staging DAO for these kinds can therefore only be obtained together with
	 * a node service.
	 */
	public abstract CXStatisticDAO getCXStatisticDAO(NodeService n);
	public abstract CXStatisticLookupDAO getCXStatisticLookupDAO(NodeService n);
	public abstract CXStatisticLookupDAO getCXStatisticLookupStagingDAO(NodeService n);

	public abstract MQMFTStatisticDAO getMQMFTStatisticDAO(NodeService n);
	public abstract MQMFTStatisticLookupDAO getMQMFTStatisticLookupDAO(NodeService n);
	public abstract MQMFTStatisticLookupDAO getMQMFTStatisticLookupStagingDAO(NodeService n);

	public abstract QFStatisticDAO getQFStatisticDAO(NodeService n);
	public abstract QFStatisticLookupDAO getQFStatisticLookupDAO(NodeService n);
	public abstract QFStatisticLookupDAO getQFStatisticLookupStagingDAO(NodeService n);
	
	public abstract AFTStatisticDAO getAFTStatisticDAO(NodeService n);
	public abstract AFTStatisticDAO getAFTStatisticStagingDAO(NodeService n);
	
	public abstract BPStatisticDAO getBPStatisticDAO(NodeService n);
	public abstract BPStatisticDAO getBPStatisticStagingDAO(NodeService n);
	
	public abstract SFGStatisticDAO getSFGStatisticDAO(NodeService n);
	public abstract SFGStatisticDAO getSFGStatisticStagingDAO(NodeService n);	
	
	public abstract SlcRecoveryBeanDAO getSlcRecoveryBeanDAO();

	// database purge
    public abstract DatabasePurgeDAO getDatabasePurgeDAO();

    public abstract GeneralDAO getGeneralDAO();
    public abstract GeneralDAO getGeneralStagingDAO();
    
    /**
     * The report pair puts the word Staging at the front of the method name, unlike the other
     * pairs, which put it after the kind.
     */
    public abstract ReportServiceDAO getReportServiceDAO();
    public abstract ReportServiceDAO getStagingReportServiceDAO();
    
    public abstract GISDAO getGISDAO();
    
    public abstract DatabaseStagingDAO getDatabaseStagingDAO();
    /**
     * Returns the same DatabasePurgeDAO type as getDatabasePurgeDAO, so purge code written against
     * that type works with both.
     */
    public abstract DatabasePurgeDAO getDatabaseStagingPurgeDAO();
    
    public abstract AuditLogDAO getAuditLogDAO();
    
	public abstract AuditLogLookupDAO getAuditLogLookupDAO();
	public abstract AuditLogLookupDAO getAuditLogLookupStagingDAO();
    
 	/**
 	 * Node counters have a DAO and a lookup DAO but no staging variant.
 	 */
 	public abstract NodeCountersDAO getNodeCountersDAO();
 	public abstract NodeCountersLookupDAO getNodeCountersLookupDAO();
 	
 	public abstract CognosServiceDAO getCognosServiceDAO();
 	
 	public abstract ServerMessageDAO getServerMessageDAO();

    public abstract AlertDAO getAlertDAO();

    /**
     * Like the Cognos, server message and alert getters, this one takes no argument and has no
     * staging counterpart.
     */
    public abstract TenxDAO getTenxDAO();
}

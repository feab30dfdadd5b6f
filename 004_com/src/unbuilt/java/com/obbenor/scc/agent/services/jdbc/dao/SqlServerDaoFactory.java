package com.obbenor.scc.agent.services.jdbc.dao;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.adapter.dao.TenxJdbcDAO;
import com.obbenor.scc.agent.services.audit.AuditLogDAO;
import com.obbenor.scc.agent.services.audit.AuditLogJDBCDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCommentDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCommentJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatistic.CDStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatistic.CDStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatisticLookup.CDStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatisticLookup.CDStatisticLookupJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseProperties;
import com.obbenor.scc.agent.services.jdbc.dao.databasePurge.DatabasePurgeDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databasePurge.DatabasePurgeJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DatabaseStagingDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DatabaseStagingJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.general.GeneralDAO;
import com.obbenor.scc.agent.services.jdbc.dao.general.GeneralJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.general.ReportServiceDAO;
import com.obbenor.scc.agent.services.jdbc.dao.general.ReportServiceJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO;
import com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationJdbcDAO;
import com.obbenor.scc.agent.services.node.NodeCountersDAO;
import com.obbenor.scc.agent.services.node.NodeCountersJdbcDAO;
import com.obbenor.scc.agent.services.node.cd.CDNodeService;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.dao.CEStatisticesDAO;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.dao.CEStatisticsJdbcDAO;
import com.obbenor.scc.agent.services.node.discovery.NodeRepositoryDAO;
import com.obbenor.scc.agent.services.node.discovery.NodeRepositoryJdbcDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.NodeDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.NodeJdbcDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.PairConnectionDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.PairConnectionJdbcDAO;
import com.obbenor.scc.agent.services.node.gis.dao.GISDAO;
import com.obbenor.scc.agent.services.node.gis.dao.GISJdbcDAO;
import com.obbenor.scc.agent.services.node.license.dao.ServerLicenseDAO;
import com.obbenor.scc.agent.services.node.license.dao.ServerLicenseJdbcDAO;
import com.obbenor.scc.agent.services.recovery.dao.SlcRecoveryBeanDAO;
import com.obbenor.scc.agent.services.recovery.dao.SlcRecoveryBeanJdbcDao;
import com.obbenor.scc.agent.services.rule_v3.metadataService.dao.MetadataFieldMapDAO;
import com.obbenor.scc.agent.services.rule_v3.metadataService.dao.MetadataFieldMapJdbcDao;

/**
 * Builds every JDBC DAO on the delegate from getDelegate(). Each getter returns a new instance on
 * every call, and the factory never caches one. Staging variants also pass
 * SCCAgentContext.getJDBCStagingService(), which is looked up on each call rather than held by the
 * factory.
 */
public class SqlServerDaoFactory extends JdbcDaoFactory {
	
	/**
	 * Package-private, so only code in this package can create the factory.
	 */
	SqlServerDaoFactory( DatabaseProperties dbProperties ) {
		super( dbProperties );
	}

	/**
	 * gets statistics data access object
	 * 
	 * @param nodeService
	 *            reference to our node service object
	 * 
	 * @return instance of statistics data access object
	 */
	@Override
	public CDStatisticDAO getCDStatisticDAO( CDNodeService nodeService ) {
		return new CDStatisticJdbcDAO( getDelegate(), nodeService );
	}

	/**
	 * gets statistic data access object for lookup table.
	 * 
	 * @return instance of statistic lookup data access object
	 */
	@Override
	public CDStatisticLookupDAO getCDStatisticLookupDAO() {
		return new CDStatisticLookupJdbcDAO( getDelegate() );
	}

	/**
	 * gets statistic data access object for lookup table.
	 * 
	 * @return instance of statistic lookup data access object
	 */
	@Override
	public CDStatisticLookupDAO getCDStatisticLookupStagingDAO() {
		// Same lookup DAO as above, but bound to the staging JDBC service instead of the default
		// one.
		return new CDStatisticLookupJdbcDAO( getDelegate(), SCCAgentContext.getJDBCStagingService() );
	}

	/**
	 * gets notification data access object
	 * 
	 * @return instance of notification data access object
	 */
	@Override
	public SCCNotificationDAO getSCCNotificationDAO() {
		return new SCCNotificationJdbcDAO( getDelegate() );
	}

	/**
	 * Staging counterpart of getSCCNotificationDAO, built with the staging JDBC service.
	 */
	@Override
	public SCCNotificationDAO getSCCNotificationStagingDAO() {
		return new SCCNotificationJdbcDAO( getDelegate(), SCCAgentContext.getJDBCStagingService() );
	}
	/**
	 * gets node repository data access object
	 * 
	 * @return instance of node repository data access object
	 */
	@Override
	public NodeRepositoryDAO getNodeRepositoryDAO() {
		return new NodeRepositoryJdbcDAO( getDelegate() );
	}

	/**
	 * Returns all Node data access object
	 * 
	 * @return instance of node data access object
	 */
	@Override
	public NodeDAO getNodeDAO() {
		return new NodeJdbcDAO( getDelegate() );
	}
	/**
	 * Returns all Pair data access object
	 * 
	 * @return instance of Pair data access object
	 */
	@Override
	public PairConnectionDAO getPairConnectionDAO() {
		return new PairConnectionJdbcDAO( getDelegate() );
	}
	/**
	 * gets node license data access object
	 * 
	 * @return instance of node license data access object
	 */
	@Override
	public ServerLicenseDAO getServerLicenseDAO() {
		return new ServerLicenseJdbcDAO( getDelegate() );
	}

	/**
	 * gets meta data access object
	 * 
	 * @return instance of meta data field map access object
	 */
	@Override
	public MetadataFieldMapDAO getMetadataFieldMapDAO() {
		return new MetadataFieldMapJdbcDao( getDelegate() );
	}

	/**
	 * Statistics DAO on the default service. The staging form below differs only by the extra
	 * service argument.
	 */
	@Override
	public CEStatisticesDAO getCEStatisticesDAO() {
		return new CEStatisticsJdbcDAO( getDelegate() );
	}

	/**
	 * Same DAO class as getCEStatisticesDAO, bound to the staging JDBC service.
	 */
	@Override
	public CEStatisticesDAO getCEStatisticesStagingDAO() {
		return new CEStatisticsJdbcDAO( getDelegate(), SCCAgentContext.getJDBCStagingService() );
	}

	@Override
	public SlcRecoveryBeanDAO getSlcRecoveryBeanDAO() {
		return new SlcRecoveryBeanJdbcDao( getDelegate() );
	}

	@Override
	public DatabasePurgeDAO getDatabasePurgeDAO() {
		return new DatabasePurgeJdbcDAO( getDelegate() );
	}


	@Override
	public GeneralDAO getGeneralDAO() {
		return new GeneralJdbcDAO( getDelegate() );
	}
	
	/**
	 * Staging counterpart of getGeneralDAO.
	 */
	@Override
	public GeneralDAO getGeneralStagingDAO() {
		return new GeneralJdbcDAO( getDelegate(), SCCAgentContext.getJDBCStagingService() );
	}

	@Override
	public ReportServiceDAO getReportServiceDAO() {
		return new ReportServiceJdbcDAO( getDelegate() );
	}

	/**
	 * Staging counterpart of getReportServiceDAO. Note the prefix order in this name differs from
	 * the other staging getters.
	 */
	@Override
	public ReportServiceDAO getStagingReportServiceDAO() {
		return new ReportServiceJdbcDAO( getDelegate(), SCCAgentContext.getJDBCStagingService() );
	}

	@Override
	public EventCommentDAO getEventCommentDAO() {
		return new EventCommentJdbcDAO( getDelegate() );
	}

	/**
	 * Staging counterpart of getEventCommentDAO. Comments are written through the staging JDBC
	 * service.
	 */
	@Override
	public EventCommentDAO getEventCommentStagingDAO() {
		return new EventCommentJdbcDAO( getDelegate(), SCCAgentContext.getJDBCStagingService() );
	}

	@Override
	public GISDAO getGISDAO() {
		return new GISJdbcDAO( getDelegate() );
	}
	
	@Override
	public DatabaseStagingDAO getDatabaseStagingDAO() {
		// This factory offers the staging DAO only in a staging-bound form; no default-service
		// variant exists here.
		return new DatabaseStagingJdbcDAO( getDelegate(), SCCAgentContext.getJDBCStagingService() );
	}


	@Override
	public DatabasePurgeDAO getDatabaseStagingPurgeDAO() {
		// Purge DAO bound to the staging service, so purges run there instead of on the default
		// service.
		return new DatabasePurgeJdbcDAO( getDelegate(), SCCAgentContext.getJDBCStagingService() );
	}
	
	@Override
	public NodeConfigurationDAO getNodeConfigurationDAO() {
		return new NodeConfigurationJdbcDAO( getDelegate() );
	}
        
        
    /**
    * gets audit log data access object
	*
	* @return instance of audit log data access object
	*/
        
	@Override
	public AuditLogDAO getAuditLogDAO() {
		return new AuditLogJDBCDAO( getDelegate());
	}
	
	/**
    * gets audit log staging data access object
	*
	* @return instance of audit log staging data access object
	*/
        
	@Override
	public AuditLogDAO getAuditLogStagingDAO() {
		return new AuditLogJDBCDAO( getDelegate(), SCCAgentContext.getJDBCStagingService());
	}
	
	/**
	 * gets node counters data access object
	 * 
	 * @return instance of node counters data access object
	 */
	@Override
	public NodeCountersDAO getNodeCountersDAO() {
		return new NodeCountersJdbcDAO( getDelegate() );
	}

	@Override
	public TenxDAO getTenxDAO() {
		return new TenxJdbcDAO( getDelegate() );
	}
}

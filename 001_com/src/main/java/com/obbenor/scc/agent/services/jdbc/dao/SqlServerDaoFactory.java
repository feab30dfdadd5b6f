/*
 * Hands out data-access objects for the agent's database work, each a new JDBC-backed instance
 * built around whatever getDelegate(), inherited from the parent factory, returns at the moment of
 * the call. Callers ask for the object they need and the factory caches nothing, so two calls give
 * two separate objects. A getter whose name mentions staging passes the result of
 * SCCAgentContext.getJDBCStagingService() as an extra constructor argument. Node-aware getters
 * hand the caller's node service through unchanged. The statistics getter also forwards a batch
 * size and a metrics holder.
 */
package com.obbenor.scc.agent.services.jdbc.dao;

import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.adapter.dao.TenxJdbcDAO;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.audit.AuditLogDAO;
import com.obbenor.scc.agent.services.audit.AuditLogJDBCDAO;
import com.obbenor.scc.agent.services.auditLookup.AuditLogLookupDAO;
import com.obbenor.scc.agent.services.auditLookup.AuditLogLookupJdbcDAO;
import com.obbenor.scc.agent.services.cognos.dao.CognosServiceDAO;
import com.obbenor.scc.agent.services.cognos.dao.CognosServiceJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.MQMFTStatistic.MQMFTStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.MQMFTStatistic.MQMFTStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.MQMFTStatisticLookup.MQMFTStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.MQMFTStatisticLookup.MQMFTStatisticLookupJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup.SCCNotificationLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup.SCCNotificationLookupJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.alert.AlertDAO;
import com.obbenor.scc.agent.services.jdbc.dao.alert.AlertJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCommentDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCommentJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatistic.CDStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatistic.CDStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatisticLookup.CDStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatisticLookup.CDStatisticLookupJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.ceStatisticLookup.CEStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.ceStatisticLookup.CEStatisticLookupJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cxStatistic.CXStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cxStatistic.CXStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cxStatisticLookup.CXStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cxStatisticLookup.CXStatisticLookupJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseProperties;
import com.obbenor.scc.agent.services.jdbc.dao.databasePurge.DatabasePurgeDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databasePurge.DatabasePurgeJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DatabaseStagingDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DatabaseStagingJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.general.GeneralDAO;
import com.obbenor.scc.agent.services.jdbc.dao.general.GeneralJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.general.ReportServiceDAO;
import com.obbenor.scc.agent.services.jdbc.dao.general.ReportServiceJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.AFTStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.AFTStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.BPStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.BPStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.SFGStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.SFGStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationDAO;
import com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration.NodeConfigurationJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.qfStatistic.QFStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.qfStatistic.QFStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.qfStatisticLookup.QFStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.qfStatisticLookup.QFStatisticLookupJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.serverMessage.ServerMessageDAO;
import com.obbenor.scc.agent.services.jdbc.dao.serverMessage.ServerMessageJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.statistics.StatisticsDAO;
import com.obbenor.scc.agent.services.jdbc.dao.statistics.StatisticsJdbcDAO;
import com.obbenor.scc.agent.services.node.NodeCountersDAO;
import com.obbenor.scc.agent.services.node.NodeCountersJdbcDAO;
import com.obbenor.scc.agent.services.node.NodeCountersLookupDAO;
import com.obbenor.scc.agent.services.node.NodeCountersLookupJdbcDAO;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.cd.CDNodeService;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.dao.CEStatisticesDAO;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.dao.CEStatisticsJdbcDAO;
import com.obbenor.scc.agent.services.node.discovery.NodeRepositoryDAO;
import com.obbenor.scc.agent.services.node.discovery.NodeRepositoryJdbcDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.NodeDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.NodeJdbcDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.NodeLookupDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.NodeLookupJdbcDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.PairConnectionDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.PairConnectionJdbcDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.PairConnectionLookupDAO;
import com.obbenor.scc.agent.services.node.discovery.dao.PairConnectionLookupJdbcDAO;
import com.obbenor.scc.agent.services.node.gis.dao.GISDAO;
import com.obbenor.scc.agent.services.node.gis.dao.GISJdbcDAO;
import com.obbenor.scc.agent.services.node.license.dao.ServerLicenseDAO;
import com.obbenor.scc.agent.services.node.license.dao.ServerLicenseJdbcDAO;
import com.obbenor.scc.agent.services.recovery.dao.SlcRecoveryBeanDAO;
import com.obbenor.scc.agent.services.recovery.dao.SlcRecoveryBeanJdbcDao;
import com.obbenor.scc.agent.services.rule_v3.metadataService.dao.MetadataFieldMapDAO;
import com.obbenor.scc.agent.services.rule_v3.metadataService.dao.MetadataFieldMapJdbcDao;
import com.obbenor.scc.agent.services.rule_v3.metadataService.lookupDao.MetadataFieldMapLookupDAO;
import com.obbenor.scc.agent.services.rule_v3.metadataService.lookupDao.MetadataFieldMapLookupJdbcDao;
import com.obbenor.scc.agent.services.statistics.ServiceMetrics;

/**
 * Declares no fields, so each result depends only on getDelegate(), the static staging lookup and
 * the arguments the caller passes.
 */
public class SqlServerDaoFactory extends JdbcDaoFactory {

	/**
	 * The constructor has no access modifier, so only code in this package can create the factory;
	 * everything else has to receive an existing instance.
	 */
	SqlServerDaoFactory(DatabaseProperties dbProperties) {
		// The properties go straight to the parent constructor, and nothing in this class reads
		// them again.
		super(dbProperties);
	}

	/**
	 * Takes a CDNodeService rather than the general NodeService that most other node-aware getters
	 * accept, so a caller holding only a NodeService must have the CD type before calling this.
	 */
	public CDStatisticDAO getCDStatisticDAO(CDNodeService nodeService) {
		return new CDStatisticJdbcDAO(getDelegate(), nodeService);
	}

	/**
	 * Built from the delegate alone; the two methods below use the two-argument constructor,
	 * giving it either a node service or the staging service as the second argument.
	 */
	public CDStatisticLookupDAO getCDStatisticLookupDAO() {
		return new CDStatisticLookupJdbcDAO(getDelegate());
	}

	/**
	 * Java picks this overload over the no-argument one only when a CDNodeService is passed, even
	 * if that reference is null.
	 */
	public CDStatisticLookupDAO getCDStatisticLookupDAO(CDNodeService nodeService) {
		return new CDStatisticLookupJdbcDAO(getDelegate(), nodeService);
	}

	/**
	 * The staging service is fetched from the context on every call and is not stored here, so
	 * each new DAO gets whatever the context returns at that moment.
	 */
	public CDStatisticLookupDAO getCDStatisticLookupStagingDAO() {
		return new CDStatisticLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}

	/**
	 * Plain form of the notification DAO; the next method builds the same class with the staging
	 * service added.
	 */
	public SCCNotificationDAO getSCCNotificationDAO() {
		return new SCCNotificationJdbcDAO(getDelegate());
	}

	public SCCNotificationDAO getSCCNotificationStagingDAO() {
		return new SCCNotificationJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}

	/**
	 * This getter and the ones after it, down to the metadata lookup, take no arguments. Each
	 * returns a fresh object, so callers that need to share one must keep the reference
	 * themselves.
	 */
	public NodeRepositoryDAO getNodeRepositoryDAO() {
		return new NodeRepositoryJdbcDAO(getDelegate());
	}

	public NodeDAO getNodeDAO() {
		return new NodeJdbcDAO(getDelegate());
	}

	public NodeLookupDAO getNodeLookupDAO() {
		return new NodeLookupJdbcDAO(getDelegate());
	}

	public PairConnectionDAO getPairConnectionDAO() {
		return new PairConnectionJdbcDAO(getDelegate());
	}

	public PairConnectionLookupDAO getPairConnectionLookupDAO() {
		return new PairConnectionLookupJdbcDAO(getDelegate());
	}

	public ServerLicenseDAO getServerLicenseDAO() {
		return new ServerLicenseJdbcDAO(getDelegate());
	}

	/**
	 * The concrete class name ends in Dao rather than DAO, as does the lookup below; keep that
	 * casing in mind when searching for the implementation.
	 */
	public MetadataFieldMapDAO getMetadataFieldMapDAO() {
		return new MetadataFieldMapJdbcDao(getDelegate());
	}
	
	public MetadataFieldMapLookupDAO getMetadataFieldMapLookupDAO() {
		return new MetadataFieldMapLookupJdbcDao(getDelegate());
	}
	//CE
	public CEStatisticesDAO getCEStatisticesDAO()  {
		// The interface is named CEStatisticesDAO while the class is CEStatisticsJdbcDAO; search
		// for both names when tracing where results go.
		return new CEStatisticsJdbcDAO(getDelegate());
	}
	
	/**
	 * Overload that adds a general NodeService; overload resolution picks it over the no-argument
	 * form whenever an argument is passed.
	 */
	public CEStatisticesDAO getCEStatisticesDAO(NodeService nodeService)  {
		return new CEStatisticsJdbcDAO(getDelegate(), nodeService);
	}
	
	/**
	 * Staging form of the CE statistics DAO, with the staging service in the second constructor
	 * position.
	 */
	public CEStatisticesDAO getCEStatisticesStagingDAO() {
		return new CEStatisticsJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}

	//Common Node Recovery
	public SlcRecoveryBeanDAO getSlcRecoveryBeanDAO() {
		// Built from the delegate alone; the recovery DAO has no staging form here.
		return new SlcRecoveryBeanJdbcDao(getDelegate());
	}
	
	/**
	 * Purge without the staging service; getDatabaseStagingPurgeDAO builds the same class with the
	 * staging service added.
	 */
	public DatabasePurgeDAO getDatabasePurgeDAO() {
		return new DatabasePurgeJdbcDAO(getDelegate());
	}
	
	public GeneralDAO getGeneralDAO() {
		return new GeneralJdbcDAO(getDelegate());
	}
	
	/**
	 * Same class as getGeneralDAO, plus the staging service from the context.
	 */
	public GeneralDAO getGeneralStagingDAO() {
		return new GeneralJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}
	
	public ReportServiceDAO getReportServiceDAO() {
		return new ReportServiceJdbcDAO(getDelegate());
	}
	
	/**
	 * The word Staging comes before ReportService in this name, unlike the other getters, so a
	 * search for names ending in StagingDAO will miss it.
	 */
	public ReportServiceDAO getStagingReportServiceDAO() {
		return new ReportServiceJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}
	
	public EventCommentDAO getEventCommentDAO() {
		return new EventCommentJdbcDAO(getDelegate());
	}

	public EventCommentDAO getEventCommentStagingDAO() {
		// Staging form of the event comment DAO, looked up fresh on each call.
		return new EventCommentJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}

	public GISDAO getGISDAO() {
		return new GISJdbcDAO(getDelegate());
	}
	
	/**
	 * This DAO is only ever built with the staging service; there is no form of it without one.
	 */
	public DatabaseStagingDAO getDatabaseStagingDAO() {
		return new DatabaseStagingJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}
	
	public DatabasePurgeDAO getDatabaseStagingPurgeDAO() {
		// Shares its class with getDatabasePurgeDAO, so the only difference between the two
		// objects is the staging service passed here.
		return new DatabasePurgeJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}
	
	public NodeConfigurationDAO getNodeConfigurationDAO() {
		return new NodeConfigurationJdbcDAO(getDelegate());
	}
	
	public AuditLogDAO getAuditLogDAO()
	  {
	    // The audit log DAO has no staging form here, while its lookup counterpart below has both
	    // forms.
	    return new AuditLogJDBCDAO(getDelegate());
	  }
	
	public AuditLogLookupDAO getAuditLogLookupStagingDAO()
	{
    // The staging lookup puts the staging service second; the plain lookup further down omits it.
    return new AuditLogLookupJdbcDAO(getDelegate(), 
            SCCAgentContext.getJDBCStagingService());
	}
	
	public AuditLogLookupDAO getAuditLogLookupDAO()
	{
    return new AuditLogLookupJdbcDAO(getDelegate());
	}
	/**
	 * The node counters DAO and its lookup below are both built from the delegate alone.
	 */
	public NodeCountersDAO getNodeCountersDAO() {
		return new NodeCountersJdbcDAO(getDelegate());
	}

	public NodeCountersLookupDAO getNodeCountersLookupDAO() {
		return new NodeCountersLookupJdbcDAO(getDelegate());
	}

	/**
	 * Built from the delegate alone, with no staging form.
	 */
	public CognosServiceDAO getCognosServiceDAO() {
		return new CognosServiceJdbcDAO(getDelegate());
	}

	/**
	 * The CX statistic DAO needs a node service; there is no form without one.
	 */
	public CXStatisticDAO getCXStatisticDAO(NodeService nodeService)  {
	    return new CXStatisticJdbcDAO(getDelegate(), nodeService);
	}
	
	public CXStatisticLookupDAO getCXStatisticLookupStagingDAO(NodeService nodeService) {
		// The three-argument constructors in this class always take the delegate, then the staging
		// service, then the node service; keep that order when adding similar getters.
		return new CXStatisticLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), nodeService);
	}

	public CXStatisticLookupDAO getCXStatisticLookupDAO(NodeService nodeService) {
		return new CXStatisticLookupJdbcDAO(getDelegate(), nodeService);
	}
	
	/**
	 * The QF statistic getters follow the CX pattern: a plain DAO, a lookup, and a staging lookup,
	 * all needing a node service.
	 */
	public QFStatisticDAO getQFStatisticDAO(NodeService nodeService)  {
	    return new QFStatisticJdbcDAO(getDelegate(), nodeService);
	}
	
	public QFStatisticLookupDAO getQFStatisticLookupDAO(NodeService nodeService)  {
	    return new QFStatisticLookupJdbcDAO(getDelegate(), nodeService);
	}
	
	public QFStatisticLookupDAO getQFStatisticLookupStagingDAO(NodeService nodeService)  {
	    return new QFStatisticLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), nodeService);
	}	
	
	/**
	 * The MQMFT getters repeat the same three forms, each taking the caller's node service.
	 */
	public MQMFTStatisticDAO getMQMFTStatisticDAO(NodeService nodeService)  {
	    return new MQMFTStatisticJdbcDAO(getDelegate(), nodeService);
	}
	
	public MQMFTStatisticLookupDAO getMQMFTStatisticLookupDAO(NodeService nodeService)  {
	    return new MQMFTStatisticLookupJdbcDAO(getDelegate(), nodeService);
	}
	
	public MQMFTStatisticLookupDAO getMQMFTStatisticLookupStagingDAO(NodeService nodeService)  {
	    return new MQMFTStatisticLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), nodeService);
	}
	/**
	 * batchSize and metrics are passed on without any check, so zero or negative sizes reach
	 * StatisticsJdbcDAO as given. The caller's own metrics reference is handed over.
	 */
	public StatisticsDAO getStatisticsDAO(int batchSize, ServiceMetrics metrics) {
		return new StatisticsJdbcDAO(getDelegate(), batchSize, metrics);
	}
	
	public AFTStatisticDAO getAFTStatisticDAO(NodeService nodeService) {
		// The AFT, BP and SFG getters each come in a plain and a staging form, and both forms need
		// a node service.
		return new AFTStatisticJdbcDAO(getDelegate(), nodeService);
	}
	
	public AFTStatisticDAO getAFTStatisticStagingDAO(NodeService nodeService) {
		// The staging service sits between the delegate and the node service, as in the other
		// three-argument getters.
		return new AFTStatisticJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), nodeService);
	}

	public BPStatisticDAO getBPStatisticDAO(NodeService nodeService) {
		return new BPStatisticJdbcDAO(getDelegate(), nodeService);
	}
	
	public BPStatisticDAO getBPStatisticStagingDAO(NodeService nodeService) {
		return new BPStatisticJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), nodeService);
	}
	
	public SFGStatisticDAO getSFGStatisticDAO(NodeService nodeService) {
		return new SFGStatisticJdbcDAO(getDelegate(), nodeService);
	}
	
	public SFGStatisticDAO getSFGStatisticStagingDAO(NodeService nodeService) {
		// Staging form of the SFG statistic DAO, using the same argument order as the AFT and BP
		// staging getters.
		return new SFGStatisticJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), nodeService);
	}

	/**
	 * CE lookups take no node service, unlike the CX, QF and MQMFT lookups.
	 */
	public CEStatisticLookupDAO getCEStatisticLookupDAO() {
		return new CEStatisticLookupJdbcDAO(getDelegate());
	}

	public CEStatisticLookupDAO getCEStatisticLookupStagingDAO() {
		return new CEStatisticLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}
	
	public SCCNotificationLookupDAO getSCCNotificationLookupDAO() {
		return new SCCNotificationLookupJdbcDAO(getDelegate());
	}

	public SCCNotificationLookupDAO getSCCNotificationLookupStagingDAO() {
		// Staging form of the notification lookup, with the staging service fetched fresh on each
		// call.
		return new SCCNotificationLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}
	
	/**
	 * The server message, alert and Tenx DAOs below are built from the delegate alone and have no
	 * staging forms here.
	 */
	public ServerMessageDAO getServerMessageDAO() {
		return new ServerMessageJdbcDAO(getDelegate());
	}

	public AlertDAO getAlertDAO() {
		return new AlertJdbcDAO(getDelegate());
	}

    public TenxDAO getTenxDAO() {
        return new TenxJdbcDAO(getDelegate());
    }
}

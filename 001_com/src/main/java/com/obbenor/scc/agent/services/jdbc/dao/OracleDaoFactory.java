/*
 * Oracle-backed factory that builds the application's data access objects, each one a new JDBC
 * implementation wrapped around the delegate returned by the inherited getDelegate(). The only
 * state is the DatabaseProperties handed to the superclass at construction. Nothing is cached, so
 * each getter call returns a new DAO and callers own that instance. Many DAO kinds come in a plain
 * and a staging form; the staging form adds SCCAgentContext.getJDBCStagingService() to the
 * constructor. That service is looked up each time a staging getter runs, not when the factory is
 * built, so the staging setup only has to be ready before the first staging getter is called. Some
 * getters also pass through a node service, or a batch size and a metrics collector, unchanged.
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
 * Concrete JdbcDaoFactory that fills in its abstract getters. It declares no fields of its own, so
 * every getter depends only on the superclass delegate and the arguments it is given.
 */
public class OracleDaoFactory extends JdbcDaoFactory {

    /**
     * The constructor is package-private, so only code in this package can create an Oracle
     * factory. Callers elsewhere reach it through the JdbcDaoFactory type.
     */
    OracleDaoFactory(DatabaseProperties dbProperties) {
        // The properties go straight to the superclass, which holds them and supplies
        // getDelegate(). No setup happens here beyond that call.
        super(dbProperties);
    }

    // implement all abstract methods
    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory#getCDStatisticDAO()
     */
	@Override
    public CDStatisticDAO getCDStatisticDAO(CDNodeService nodeService) {
        // This is the only statistic getter typed to CDNodeService rather than the general
        // NodeService. A caller holding only a NodeService cannot reach this overload.
        return new CDStatisticJdbcDAO(getDelegate(), nodeService);
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory#getCDStatisticLookupDAO()
     */
	@Override
    public CDStatisticLookupDAO getCDStatisticLookupDAO() {
        // Builds the CD lookup DAO from the delegate alone. The overload below also passes a
        // CDNodeService, and the staging variant passes the staging service instead.
        return new CDStatisticLookupJdbcDAO(getDelegate());
    }

	@Override
	public CDStatisticLookupDAO getCDStatisticLookupDAO(CDNodeService nodeService) {
		 // Same lookup DAO class as the no-argument overload, but built with the CD node service.
		 // Callers pick an overload by which collaborator the DAO needs.
		 return new CDStatisticLookupJdbcDAO(getDelegate(), nodeService);
	}
	
	@Override
	public CDStatisticLookupDAO getCDStatisticLookupStagingDAO()
	{
		// The second argument is the staging service, read from SCCAgentContext at this call. A
		// later change to that service affects only DAOs built after the change.
		return new CDStatisticLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}    
	
	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory#getSCCNotificationDAO()
	 */
	@Override
	public SCCNotificationDAO getSCCNotificationDAO() {
	    // Plain notification DAO built with only the delegate. getSCCNotificationStagingDAO below
	    // builds the same class with the staging service added.
	    return new SCCNotificationJdbcDAO(getDelegate());
	}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory#getSCCNotificationStagingDAO()
	 */	
	@Override
	public SCCNotificationDAO getSCCNotificationStagingDAO()
	{
		// Staging form of the notification DAO. The constructor call is identical to the plain one
		// apart from the staging service argument.
		return new SCCNotificationJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory#getNodeRepositoryDAO()
	 */
	@Override
    public NodeRepositoryDAO getNodeRepositoryDAO() {
    	// Each call returns a new repository DAO. Callers that want one shared instance must keep
    	// the returned object themselves.
    	return new NodeRepositoryJdbcDAO(getDelegate());
    }

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.jdbc.dao.OracleDaoFactory#getNodeDAO()
	 */
	@Override
	public NodeDAO getNodeDAO()
	{
		// Node, node lookup, pair connection and license DAOs below are all built from the
		// delegate alone, with no staging variant in this factory.
		return new NodeJdbcDAO(getDelegate());
	}

	@Override
	public NodeLookupDAO getNodeLookupDAO()
	{
		return new NodeLookupJdbcDAO(getDelegate());
	}

	@Override
	public PairConnectionDAO	getPairConnectionDAO()
	{
		return new PairConnectionJdbcDAO(getDelegate());
	}

	@Override
	public PairConnectionLookupDAO	getPairConnectionLookupDAO()
	{
		return new PairConnectionLookupJdbcDAO(getDelegate());
	}

	@Override
	public ServerLicenseDAO getServerLicenseDAO()
	{
		return new ServerLicenseJdbcDAO(getDelegate());
	}

	@Override
	public MetadataFieldMapDAO getMetadataFieldMapDAO()
	{
		// The two metadata field map classes are spelled with a "Dao" suffix, unlike most
		// implementations here. The returned types still match the DAO interfaces.
		return new MetadataFieldMapJdbcDao(getDelegate());
	}

    @Override
    public MetadataFieldMapLookupDAO getMetadataFieldMapLookupDAO()
    {
        return new MetadataFieldMapLookupJdbcDao(getDelegate());
    }

    @Override
    public CEStatisticesDAO getCEStatisticesDAO()
    {
        // The CE statistics DAO has three entry points in this factory: delegate only, delegate
        // with a NodeService, and delegate with the staging service.
        return new CEStatisticsJdbcDAO(getDelegate());
    }

	@Override
	public CEStatisticesDAO getCEStatisticesDAO(NodeService nodeService)
	{
		// This overload takes the general NodeService, whereas the CD statistic getter needs the
		// narrower CDNodeService.
		return new CEStatisticsJdbcDAO(getDelegate(), nodeService);
	}
	
	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory#getCEStatisticesStagingDAO()
	 */
	@Override
	public CEStatisticesDAO getCEStatisticesStagingDAO()
	{
		// Staging form of the CE statistics DAO. It takes no node service, unlike the CX, QF,
		// MQMFT, AFT, BP and SFG staging getters below.
		return new CEStatisticsJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory#getSlcRecoveryBeanDAO()
     */
    @Override
    public SlcRecoveryBeanDAO getSlcRecoveryBeanDAO() {
        return new SlcRecoveryBeanJdbcDao(getDelegate());
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory#getDatabasePurgeDAO()
     */
    @Override
    public DatabasePurgeDAO getDatabasePurgeDAO() {
        // Plain purge DAO. getDatabaseStagingPurgeDAO further down returns the same class with the
        // staging service added.
        return new DatabasePurgeJdbcDAO(getDelegate());
    }

    @Override
    public GeneralDAO getGeneralDAO() {
        return new GeneralJdbcDAO(getDelegate());
    }

	@Override
	public GeneralDAO getGeneralStagingDAO() {
		// GeneralJdbcDAO with the staging service, matching the staging pattern used by the other
		// paired getters.
		return new GeneralJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}
    
    @Override
    public ReportServiceDAO getReportServiceDAO() {
        return new ReportServiceJdbcDAO(getDelegate());
    }
    
    @Override
    public ReportServiceDAO getStagingReportServiceDAO() {
    	// The name puts "Staging" first, unlike the other getters that end in StagingDAO. The
    	// construction still follows the same staging pattern.
    	return new ReportServiceJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
    }

    
    @Override
    public EventCommentDAO getEventCommentDAO() {
        return new EventCommentJdbcDAO(getDelegate());
    }

	@Override
	public EventCommentDAO getEventCommentStagingDAO() {
        // Staging form of the event comment DAO, paired with getEventCommentDAO above.
        return new EventCommentJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
    }


    @Override
    public GISDAO getGISDAO() {
        return new GISJdbcDAO(getDelegate());
    }

	@Override
	public DatabaseStagingDAO getDatabaseStagingDAO() {
		// This getter has no plain counterpart. The staging DAO is always built with the staging
		// service.
		return new DatabaseStagingJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}
	
    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory#getDatabaseStagingPurgeDAO()
     */
    @Override
    public DatabasePurgeDAO getDatabaseStagingPurgeDAO() {
        // Purge DAO built for the staging service. It is the same class getDatabasePurgeDAO
        // returns, so changes to its constructors affect both getters.
        return new DatabasePurgeJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
    }

	@Override
	public NodeConfigurationDAO getNodeConfigurationDAO()
	{
		return new NodeConfigurationJdbcDAO(getDelegate());
	}

	@Override
	public AuditLogDAO getAuditLogDAO()
	{
		return new AuditLogJDBCDAO(getDelegate());
	}

	@Override
	public AuditLogLookupDAO getAuditLogLookupStagingDAO(){
		// The lookup staging getter is declared before its plain counterpart. Order of declaration
		// has no effect on behaviour.
		return new AuditLogLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}
	
	@Override
	public AuditLogLookupDAO getAuditLogLookupDAO()		
	{
		return new AuditLogLookupJdbcDAO(getDelegate());
	}

	@Override
	public NodeCountersDAO getNodeCountersDAO()
	{
		// Counters and counters lookup DAOs are built from the delegate alone, with no staging
		// variant.
		return new NodeCountersJdbcDAO(getDelegate());
	}
	
	@Override
	public NodeCountersLookupDAO getNodeCountersLookupDAO()
	{
		return new NodeCountersLookupJdbcDAO(getDelegate());
	}

	@Override
	public CognosServiceDAO getCognosServiceDAO() {
		return new CognosServiceJdbcDAO(getDelegate());
	}

	@Override
	public CXStatisticDAO getCXStatisticDAO(NodeService nodeService)
	{
		// The CX DAOs always need a NodeService argument, and there is no delegate-only overload
		// here. The caller must supply the node service.
		return new CXStatisticJdbcDAO(getDelegate(), nodeService);
	}	
	
	@Override
	public CXStatisticLookupDAO getCXStatisticLookupStagingDAO(NodeService nodeService){
		// For the three-argument statistic lookup constructors used here and below, the order is
		// always delegate, then staging service, then node service.
		return new CXStatisticLookupJdbcDAO(getDelegate(),SCCAgentContext.getJDBCStagingService(), nodeService);
	}
	
	@Override
	public CXStatisticLookupDAO getCXStatisticLookupDAO(NodeService nodeService)
	{
		return new CXStatisticLookupJdbcDAO(getDelegate(), nodeService);
	}

	@Override
	public QFStatisticDAO getQFStatisticDAO(NodeService nodeService) {
		return new QFStatisticJdbcDAO(getDelegate(), nodeService);
	}

	@Override
	public QFStatisticLookupDAO getQFStatisticLookupDAO(NodeService nodeService) {
		// Plain QF lookup with the node service. The staging getter below inserts the staging
		// service between the delegate and the node service.
		return new QFStatisticLookupJdbcDAO(getDelegate(), nodeService);
	}

	@Override
	public QFStatisticLookupDAO getQFStatisticLookupStagingDAO(NodeService nodeService) {
		return new QFStatisticLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), nodeService);
	}

	@Override
	public MQMFTStatisticDAO getMQMFTStatisticDAO(NodeService nodeService){
		return new MQMFTStatisticJdbcDAO(getDelegate(), nodeService);
	}

	@Override
	public MQMFTStatisticLookupDAO getMQMFTStatisticLookupDAO(NodeService nodeService) {
		// Same plain and staging pairing as QF, for the MQMFT lookup DAO.
		return new MQMFTStatisticLookupJdbcDAO(getDelegate(), nodeService);
	}

	@Override
	public MQMFTStatisticLookupDAO getMQMFTStatisticLookupStagingDAO(NodeService nodeService) {
		return new MQMFTStatisticLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), nodeService);
	}

	@Override
	public StatisticsDAO getStatisticsDAO(int auditRecordBatchSize, ServiceMetrics statsCollector) {
		// The batch size and metrics collector are passed through without any check. A zero,
		// negative or very large batch size reaches StatisticsJdbcDAO unchanged, and its behaviour
		// then decides the outcome.
		return new StatisticsJdbcDAO(getDelegate(), auditRecordBatchSize, statsCollector);
	}

	@Override
	public AFTStatisticDAO getAFTStatisticDAO(NodeService nodeService) {
		// AFT, BP and SFG each have a plain getter and a staging getter. Both take a NodeService
		// and differ only in the added staging service.
		return new AFTStatisticJdbcDAO(getDelegate(), nodeService);
	}
	
	@Override
	public AFTStatisticDAO getAFTStatisticStagingDAO(NodeService nodeService){
		return new AFTStatisticJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), nodeService);
	}
	
	@Override
	public BPStatisticDAO getBPStatisticDAO(NodeService nodeService) {
		return new BPStatisticJdbcDAO(getDelegate(), nodeService);
	}
	
	@Override
	public BPStatisticDAO getBPStatisticStagingDAO(NodeService nodeService){
		return new BPStatisticJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), nodeService);
	}
	
	@Override
	public SFGStatisticDAO getSFGStatisticDAO(NodeService nodeService) {
		return new SFGStatisticJdbcDAO(getDelegate(), nodeService);
	}

	@Override
	public SFGStatisticDAO getSFGStatisticStagingDAO(NodeService nodeService) {
		return new SFGStatisticJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), nodeService);
	}

	@Override
	public CEStatisticLookupDAO getCEStatisticLookupDAO(){
		// The CE statistic lookup DAO comes in plain and staging forms, neither taking a node
		// service.
		return new CEStatisticLookupJdbcDAO(getDelegate());
	}
	
	@Override
	public CEStatisticLookupDAO getCEStatisticLookupStagingDAO(){
		return new CEStatisticLookupJdbcDAO(getDelegate(),SCCAgentContext.getJDBCStagingService());
	}
	
	@Override
	public SCCNotificationLookupDAO getSCCNotificationLookupDAO(){
		return new SCCNotificationLookupJdbcDAO(getDelegate());
	}

	@Override
	public SCCNotificationLookupDAO getSCCNotificationLookupStagingDAO(){
		// Staging form of the notification lookup DAO, built the same way as the other lookup
		// staging getters.
		return new SCCNotificationLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}

	@Override
	public ServerMessageDAO getServerMessageDAO(){
		return new ServerMessageJdbcDAO (getDelegate());  
	}

	@Override
	public AlertDAO getAlertDAO() {
		// Alert DAO built from the delegate only, with no staging form.
		return new AlertJdbcDAO(getDelegate());
	}

    public TenxDAO getTenxDAO() {
        return new TenxJdbcDAO(getDelegate());
    }
}

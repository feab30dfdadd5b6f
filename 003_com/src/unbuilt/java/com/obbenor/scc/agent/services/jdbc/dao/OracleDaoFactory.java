/*
 * Supplies the agent's DAOs, each built new on every call around the delegate that the
 * JdbcDaoFactory base returns from getDelegate(). Most DAO kinds come in up to three forms: a
 * plain one that takes only the delegate, one that also takes the caller's node service, and a
 * staging one that also receives SCCAgentContext.getJDBCStagingService(). The staging service is
 * read when the getter runs, so a staging DAO holds whichever staging service the context has at
 * that moment. This class keeps no state of its own beyond what the base class holds from the
 * DatabaseProperties given at construction.
 */
package com.obbenor.scc.agent.services.jdbc.dao;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.adapter.dao.TenxJdbcDAO;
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
 * Overrides the JdbcDaoFactory getters to return the JDBC implementation of each requested DAO
 * interface. Nothing is cached, so two calls to the same getter give two separate DAO objects.
 */
public class OracleDaoFactory extends JdbcDaoFactory
{
	/**
	 * Package-private, so only code in this package can create the factory. The properties go
	 * straight to the base constructor and are not stored here.
	 */
	OracleDaoFactory(DatabaseProperties dbProperties)
	{
		super(dbProperties);
	}

	@Override
	public CDStatisticDAO getCDStatisticDAO(CDNodeService nodeService)
	{
		// The CD node service is handed to the DAO unchanged. No null check is made on it here, so
		// the DAO sees exactly what the caller passed.
		return new CDStatisticJdbcDAO(getDelegate(), nodeService);
	}

	/**
	 * Two overloads build the same lookup class: this one omits the node service, and the next
	 * passes it through.
	 */
	@Override
	public CDStatisticLookupDAO getCDStatisticLookupDAO()
	{
		return new CDStatisticLookupJdbcDAO(getDelegate());
	}

	@Override
	public CDStatisticLookupDAO getCDStatisticLookupDAO(CDNodeService nodeService)
	{
		return new CDStatisticLookupJdbcDAO(getDelegate(), nodeService);
	}
	
	@Override
	public CDStatisticLookupDAO getCDStatisticLookupStagingDAO()
	{
		// The staging service is fetched from SCCAgentContext on each call rather than kept in a
		// field.
		return new CDStatisticLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}

	@Override
	public SCCNotificationDAO getSCCNotificationDAO()
	{
		return new SCCNotificationJdbcDAO(getDelegate());
	}
	
	/**
	 * Builds the same DAO class as getSCCNotificationDAO. Only the extra staging-service argument
	 * separates the staging form from the plain one.
	 */
	@Override
	public SCCNotificationDAO getSCCNotificationStagingDAO()
	{
		return new SCCNotificationJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}

	/**
	 * The node discovery DAOs, from here through getPairConnectionLookupDAO, take only the
	 * delegate and have no staging form in this factory.
	 */
	@Override
	public NodeRepositoryDAO getNodeRepositoryDAO()
	{
		return new NodeRepositoryJdbcDAO(getDelegate());
	}

	@Override
	public NodeDAO getNodeDAO()
	{
		return new NodeJdbcDAO(getDelegate());
	}

	@Override
	public NodeLookupDAO getNodeLookupDAO()
	{
		return new NodeLookupJdbcDAO(getDelegate());
	}
	
	@Override
	public PairConnectionDAO getPairConnectionDAO()
	{
		return new PairConnectionJdbcDAO(getDelegate());
	}
	
	@Override
	public PairConnectionLookupDAO getPairConnectionLookupDAO()
	{
		return new PairConnectionLookupJdbcDAO(getDelegate());
	}
	
	@Override
	public ServerLicenseDAO getServerLicenseDAO()
	{
		return new ServerLicenseJdbcDAO(getDelegate());
	}

	/**
	 * The field map DAO and its lookup DAO are separate classes, and each getter returns a new
	 * instance.
	 */
	@Override
	public MetadataFieldMapDAO getMetadataFieldMapDAO()
	{
		return new MetadataFieldMapJdbcDao(getDelegate());
	}

	@Override
	public MetadataFieldMapLookupDAO getMetadataFieldMapLookupDAO()
	{
		return new MetadataFieldMapLookupJdbcDao(getDelegate());
	}
	
	/**
	 * Three forms of the CE statistics DAO appear here: delegate only, delegate plus a general
	 * NodeService, and delegate plus staging service. The general NodeService differs from the
	 * CD-specific CDNodeService taken by the CD getters.
	 */
	@Override
	public CEStatisticesDAO getCEStatisticesDAO()
	{
		return new CEStatisticsJdbcDAO(getDelegate());
	}
	
	@Override
	public CEStatisticesDAO getCEStatisticesDAO(NodeService nodeService)
	{
		return new CEStatisticsJdbcDAO(getDelegate(), nodeService);
	}
	
	@Override
	public CEStatisticesDAO getCEStatisticesStagingDAO()
	{
		return new CEStatisticsJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}

	@Override
	public SlcRecoveryBeanDAO getSlcRecoveryBeanDAO()
	{
		return new SlcRecoveryBeanJdbcDao(getDelegate());
	}

	/**
	 * Shares its class with getDatabaseStagingPurgeDAO, which differs only by the staging-service
	 * argument.
	 */
	@Override
	public DatabasePurgeDAO getDatabasePurgeDAO()
	{
		return new DatabasePurgeJdbcDAO(getDelegate());
	}

	@Override
	public GeneralDAO getGeneralDAO()
	{
		return new GeneralJdbcDAO(getDelegate());
	}
	
	@Override
	public GeneralDAO getGeneralStagingDAO()
	{
		return new GeneralJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}
	
	@Override
	public ReportServiceDAO getReportServiceDAO()
	{
		return new ReportServiceJdbcDAO(getDelegate());
	}
	
	/**
	 * The name puts Staging before ReportService, unlike the other getters, which end in
	 * StagingDAO. Callers must use this exact name.
	 */
	@Override
	public ReportServiceDAO getStagingReportServiceDAO()
	{
		return new ReportServiceJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}
	
	@Override
	public EventCommentDAO getEventCommentDAO()
	{
		return new EventCommentJdbcDAO(getDelegate());
	}

	@Override
	public EventCommentDAO getEventCommentStagingDAO()
	{
		return new EventCommentJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}

	@Override
	public GISDAO getGISDAO()
	{
		return new GISJdbcDAO(getDelegate());
	}

	/**
	 * DatabaseStagingDAO has only a staging form, and its constructor always receives the staging
	 * service.
	 */
	@Override
	public DatabaseStagingDAO getDatabaseStagingDAO()
	{
		return new DatabaseStagingJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}

	@Override
	public DatabasePurgeDAO getDatabaseStagingPurgeDAO()
	{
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

	/**
	 * The audit log lookup has a staging form, but getAuditLogDAO above builds the audit log DAO
	 * with the delegate alone.
	 */
	@Override
	public AuditLogLookupDAO getAuditLogLookupStagingDAO()
	{
		return new AuditLogLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}

	@Override
	public AuditLogLookupDAO getAuditLogLookupDAO()
	{
		return new AuditLogLookupJdbcDAO(getDelegate());
	}

	/**
	 * The node counter DAOs and the Cognos service DAO take only the delegate.
	 */
	@Override
	public NodeCountersDAO getNodeCountersDAO() {
		return new NodeCountersJdbcDAO(getDelegate());
	}

	@Override
	public NodeCountersLookupDAO getNodeCountersLookupDAO() {
		return new NodeCountersLookupJdbcDAO(getDelegate());
	}

	@Override
	public CognosServiceDAO getCognosServiceDAO() {
		return new CognosServiceJdbcDAO(getDelegate());
	}

	/**
	 * From here on, most statistics getters take a NodeService, which is passed to the DAO
	 * unchanged.
	 */
	@Override
	public CXStatisticDAO getCXStatisticDAO(NodeService nodeService) {
		return new CXStatisticJdbcDAO(getDelegate(), nodeService);
	}

	/**
	 * When a staging lookup also needs a node service, the arguments go in the order delegate,
	 * staging service, node service. The QF and MQMFT staging getters below use the same order.
	 */
	@Override
	public CXStatisticLookupDAO getCXStatisticLookupStagingDAO(
			NodeService nodeService) {
		return new CXStatisticLookupJdbcDAO(getDelegate(),
				SCCAgentContext.getJDBCStagingService(), nodeService);
	}

	@Override
	public CXStatisticLookupDAO getCXStatisticLookupDAO(NodeService nodeService) {
		return new CXStatisticLookupJdbcDAO(getDelegate(), nodeService);
	}

	@Override
	public QFStatisticDAO getQFStatisticDAO(NodeService nodeService) {
		return new QFStatisticJdbcDAO(getDelegate(), nodeService);
	}

	@Override
	public QFStatisticLookupDAO getQFStatisticLookupDAO(NodeService nodeService) {
		return new QFStatisticLookupJdbcDAO(getDelegate(), nodeService);
	}

	@Override
	public QFStatisticLookupDAO getQFStatisticLookupStagingDAO(
			NodeService nodeService) {
		return new QFStatisticLookupJdbcDAO(getDelegate(),
				SCCAgentContext.getJDBCStagingService(), nodeService);
	}

	@Override
	public MQMFTStatisticDAO getMQMFTStatisticDAO(NodeService nodeService) {
		return new MQMFTStatisticJdbcDAO(getDelegate(), nodeService);
	}

	@Override
	public MQMFTStatisticLookupDAO getMQMFTStatisticLookupDAO(
			NodeService nodeService) {
		return new MQMFTStatisticLookupJdbcDAO(getDelegate(), nodeService);
	}

	@Override
	public MQMFTStatisticLookupDAO getMQMFTStatisticLookupStagingDAO(
			NodeService nodeService) {
		return new MQMFTStatisticLookupJdbcDAO(getDelegate(),
				SCCAgentContext.getJDBCStagingService(), nodeService);
	}

	/**
	 * batchSize and metrics reach StatisticsJdbcDAO without checks here. A zero or negative batch
	 * size arrives as given, and any limit on it belongs to that class.
	 */
	@Override
	public StatisticsDAO getStatisticsDAO(int batchSize,
			ServiceMetrics metrics) {
		return new StatisticsJdbcDAO(getDelegate(), batchSize, metrics);
	}

	/**
	 * The AFT, BP and SFG statistics DAOs each have a plain form and a staging form. The staging
	 * form keeps the node service after the staging service.
	 */
	@Override
	public AFTStatisticDAO getAFTStatisticDAO(NodeService nodeService) {
		return new AFTStatisticJdbcDAO(getDelegate(), nodeService);
	}

	@Override
	public AFTStatisticDAO getAFTStatisticStagingDAO(NodeService nodeService) {
		return new AFTStatisticJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), nodeService);
	}

	@Override
	public BPStatisticDAO getBPStatisticDAO(NodeService nodeService) {
		return new BPStatisticJdbcDAO(getDelegate(), nodeService);
	}

	@Override
	public BPStatisticDAO getBPStatisticStagingDAO(NodeService nodeService) {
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
	
	/**
	 * The CE statistic lookup and the SCC notification lookup come in plain and staging forms,
	 * neither of which takes a node service.
	 */
	@Override
	public CEStatisticLookupDAO getCEStatisticLookupDAO() {
		return new CEStatisticLookupJdbcDAO(getDelegate());
	}
	
	@Override
	public CEStatisticLookupDAO getCEStatisticLookupStagingDAO() {
		return new CEStatisticLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}
	
	@Override
	public SCCNotificationLookupDAO getSCCNotificationLookupDAO() {
		return new SCCNotificationLookupJdbcDAO(getDelegate());
	}
	
	@Override
	public SCCNotificationLookupDAO getSCCNotificationLookupStagingDAO() {
		return new SCCNotificationLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
	}

	/**
	 * The last three getters build single-form DAOs from the delegate alone.
	 */
	@Override
	public ServerMessageDAO getServerMessageDAO() {
		return new ServerMessageJdbcDAO(getDelegate());
	}

	@Override
	public AlertDAO getAlertDAO() {
		return new AlertJdbcDAO(getDelegate());
	}

	@Override
	public TenxDAO getTenxDAO() {
		return new TenxJdbcDAO(getDelegate());
	}

}

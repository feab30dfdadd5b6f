/*
 * Builds the JDBC-backed data access objects for the agent, each method constructing a fresh DAO
 * around the delegate returned by the inherited getDelegate. The database properties go to the
 * parent once, through the constructor, and every method then reaches them only by way of
 * getDelegate. Methods come in a few shapes: delegate-only, bound to a node service, staging forms
 * that also pass the staging service looked up from SCCAgentContext at call time, and one
 * statistics DAO parameterized by partition and metrics. Nothing is cached, so a caller that wants
 * to reuse one DAO must keep the returned instance itself.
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
 * Declares no fields of its own, so its only state is whatever JdbcDaoFactory keeps from the
 * constructor; each override below picks the JDBC implementation class and its constructor
 * arguments.
 */
public class DB2zOsDaoFactory extends JdbcDaoFactory
{
	/**
	 * Package-private, so only code in the same package can create this factory, typically
	 * whatever chooses a factory for the configured database.
	 */
	DB2zOsDaoFactory (DatabaseProperties dbProperties)
	{
		// Hands the properties straight to JdbcDaoFactory; getDelegate, used by every method
		// below, is inherited from there, so which delegate the DAOs receive depends on the
		// parent's handling of these properties.
		super (dbProperties);
	}

	@Override
	public CDStatisticDAO getCDStatisticDAO (CDNodeService nodeService)
	{
		// Each call creates a new DAO bound to the given CDNodeService, so statistics for two
		// nodes need two calls, each returning its own object.
		return new CDStatisticJdbcDAO (getDelegate (), nodeService);
	}

	@Override
	public CDStatisticLookupDAO getCDStatisticLookupDAO ()
	{
		// Builds the lookup DAO with no node service; the overload just below is the one to use
		// when a CDNodeService is at hand, and the staging overload after it swaps the node
		// service for the staging service.
		return new CDStatisticLookupJdbcDAO (getDelegate ());
	}

	@Override
	public CDStatisticLookupDAO getCDStatisticLookupDAO (CDNodeService nodeService)
	{
		return new CDStatisticLookupJdbcDAO (getDelegate (), nodeService);
	}

	@Override
	public CDStatisticLookupDAO getCDStatisticLookupStagingDAO ()
	{
		// The staging service is fetched from SCCAgentContext on every call rather than stored in
		// the factory, so the DAO gets whatever the context returns at the moment it is built.
		return new CDStatisticLookupJdbcDAO (getDelegate (), SCCAgentContext.getJDBCStagingService ());
	}

	@Override
	public SCCNotificationDAO getSCCNotificationDAO ()
	{
		return new SCCNotificationJdbcDAO (getDelegate ());
	}

	@Override
	public SCCNotificationDAO getSCCNotificationStagingDAO ()
	{
		// The staging notification DAO is the same SCCNotificationJdbcDAO class as the live one,
		// differing only in the extra staging-service argument, so live and staging share a single
		// implementation.
		return new SCCNotificationJdbcDAO (getDelegate (), SCCAgentContext.getJDBCStagingService ());
	}

	@Override
	public NodeRepositoryDAO getNodeRepositoryDAO ()
	{
		// This and the four node and pair-connection methods after it take only the delegate; none
		// of them has a staging or node-service form in this factory.
		return new NodeRepositoryJdbcDAO (getDelegate ());
	}

	@Override
	public NodeDAO getNodeDAO ()
	{
		return new NodeJdbcDAO (getDelegate ());
	}

	@Override
	public NodeLookupDAO getNodeLookupDAO ()
	{
		return new NodeLookupJdbcDAO (getDelegate ());
	}

	@Override
	public PairConnectionDAO getPairConnectionDAO ()
	{
		return new PairConnectionJdbcDAO (getDelegate ());
	}

	@Override
	public PairConnectionLookupDAO getPairConnectionLookupDAO ()
	{
		return new PairConnectionLookupJdbcDAO (getDelegate ());
	}

	@Override
	public ServerLicenseDAO getServerLicenseDAO ()
	{
		return new ServerLicenseJdbcDAO (getDelegate ());
	}

	@Override
	public MetadataFieldMapDAO getMetadataFieldMapDAO ()
	{
		// The metadata field map DAO and its lookup counterpart below both use the Dao-suffixed
		// JDBC classes and take only the delegate.
		return new MetadataFieldMapJdbcDao (getDelegate ());
	}

	@Override
	public MetadataFieldMapLookupDAO getMetadataFieldMapLookupDAO ()
	{
		return new MetadataFieldMapLookupJdbcDao (getDelegate ());
	}
	@Override
	public CEStatisticesDAO getCEStatisticesDAO ()
	{
		// The CE statistics DAO has three forms here: delegate only, with a node service, and with
		// the staging service.
		return new CEStatisticsJdbcDAO (getDelegate ());
	}

	@Override
	public CEStatisticesDAO getCEStatisticesDAO (NodeService nodeService)
	{
		// Takes a NodeService, whereas getCDStatisticDAO takes a CDNodeService; the caller picks
		// the method that matches the kind of node service it holds.
		return new CEStatisticsJdbcDAO (getDelegate (), nodeService);
	}

	@Override
	public CEStatisticesDAO getCEStatisticesStagingDAO ()
	{
		// Passes the staging service in the second argument where the overload above passes the
		// node service, so no single CE statistics DAO built here receives both.
		return new CEStatisticsJdbcDAO (getDelegate (), SCCAgentContext.getJDBCStagingService ());
	}

	@Override
	public SlcRecoveryBeanDAO getSlcRecoveryBeanDAO ()
	{
		return new SlcRecoveryBeanJdbcDao (getDelegate ());
	}

	@Override
	public DatabasePurgeDAO getDatabasePurgeDAO ()
	{
		return new DatabasePurgeJdbcDAO (getDelegate ());
	}

	@Override
	public GeneralDAO getGeneralDAO ()
	{
		return new GeneralJdbcDAO (getDelegate ());
	}

	@Override
	public GeneralDAO getGeneralStagingDAO ()
	{
		// Same GeneralJdbcDAO class as getGeneralDAO with the staging service added; the choice
		// between live and staging is made by which method is called, not by a flag.
		return new GeneralJdbcDAO (getDelegate (), SCCAgentContext.getJDBCStagingService ());
	}

	@Override
	public ReportServiceDAO getReportServiceDAO ()
	{
		return new ReportServiceJdbcDAO (getDelegate ());
	}

	@Override
	public ReportServiceDAO getStagingReportServiceDAO ()
	{
		// The staging report DAO follows the same pattern, although its name puts Staging before
		// the type rather than after it.
		return new ReportServiceJdbcDAO (getDelegate (), SCCAgentContext.getJDBCStagingService ());
	}

	@Override
	public EventCommentDAO getEventCommentDAO ()
	{
		return new EventCommentJdbcDAO (getDelegate ());
	}

	@Override
	public EventCommentDAO getEventCommentStagingDAO ()
	{
		return new EventCommentJdbcDAO (getDelegate (), SCCAgentContext.getJDBCStagingService ());
	}

	@Override
	public GISDAO getGISDAO ()
	{
		return new GISJdbcDAO (getDelegate ());
	}

	@Override
	public DatabaseStagingDAO getDatabaseStagingDAO ()
	{
		// The staging DAO has no delegate-only form; it is always built with the staging service
		// from SCCAgentContext.
		return new DatabaseStagingJdbcDAO (getDelegate (), SCCAgentContext.getJDBCStagingService());
	}

	@Override
	public DatabasePurgeDAO getDatabaseStagingPurgeDAO ()
	{
		// Returns the same purge implementation as getDatabasePurgeDAO, told apart only by the
		// staging-service argument, so purging staging data means calling this method rather than
		// passing an option to the other.
		return new DatabasePurgeJdbcDAO (getDelegate (), SCCAgentContext.getJDBCStagingService ());
	}

	@Override
	public NodeConfigurationDAO getNodeConfigurationDAO ()
	{
		return new NodeConfigurationJdbcDAO (getDelegate ());
	}

	@Override
	public AuditLogDAO getAuditLogDAO () {
		// The audit log DAO has only a delegate-only form, while its lookup DAO below has both a
		// staging and a live form.
		return new AuditLogJDBCDAO (getDelegate ());
	}

	@Override
	public AuditLogLookupDAO getAuditLogLookupStagingDAO () {
		return new AuditLogLookupJdbcDAO (getDelegate (), SCCAgentContext.getJDBCStagingService ());
	}

	@Override
	public AuditLogLookupDAO getAuditLogLookupDAO () {
		return new AuditLogLookupJdbcDAO (getDelegate ());
	}	

	@Override
	public NodeCountersDAO getNodeCountersDAO () {
		return new NodeCountersJdbcDAO (getDelegate ());
	}

	@Override
	public NodeCountersLookupDAO getNodeCountersLookupDAO () {
		return new NodeCountersLookupJdbcDAO (getDelegate ());
	}

	@Override
	public CognosServiceDAO getCognosServiceDAO () {
		return new CognosServiceJdbcDAO (getDelegate ());
	}

	@Override
	public CXStatisticDAO getCXStatisticDAO (NodeService nodeService) {
		// The CX statistic DAO exists only in a node-service form; its lookup DAO, below, has both
		// live and staging forms.
		return new CXStatisticJdbcDAO (getDelegate (), nodeService);
	}

	@Override
	public CXStatisticLookupDAO getCXStatisticLookupStagingDAO (NodeService nodeService) {
		// Staging forms that also carry a node service pass arguments in the order delegate,
		// staging service, node service; the QF, MQMFT, AFT, BP and SFG staging methods below use
		// the same order.
		return new CXStatisticLookupJdbcDAO (getDelegate(), SCCAgentContext.getJDBCStagingService (), nodeService);
	}

	@Override
	public CXStatisticLookupDAO getCXStatisticLookupDAO (NodeService nodeService) {
		return new CXStatisticLookupJdbcDAO (getDelegate(), nodeService);
	}

	@Override
	public QFStatisticDAO getQFStatisticDAO (NodeService nodeService) {
		return new QFStatisticJdbcDAO (getDelegate (), nodeService);
	}

	@Override
	public QFStatisticLookupDAO getQFStatisticLookupDAO (NodeService nodeService) {
		return new QFStatisticLookupJdbcDAO (getDelegate (), nodeService);
	}

	@Override
	public QFStatisticLookupDAO getQFStatisticLookupStagingDAO (NodeService nodeService) {
		return new QFStatisticLookupJdbcDAO (getDelegate(), SCCAgentContext.getJDBCStagingService (), nodeService);
	}

	@Override
	public MQMFTStatisticDAO getMQMFTStatisticDAO (NodeService nodeService) {
		return new MQMFTStatisticJdbcDAO (getDelegate (), nodeService);
	}

	@Override
	public MQMFTStatisticLookupDAO getMQMFTStatisticLookupDAO (NodeService nodeService) {
		return new MQMFTStatisticLookupJdbcDAO (getDelegate (), nodeService);
	}

	@Override
	public MQMFTStatisticLookupDAO getMQMFTStatisticLookupStagingDAO (NodeService nodeService) {
		return new MQMFTStatisticLookupJdbcDAO (getDelegate(), SCCAgentContext.getJDBCStagingService (), nodeService);
	}

	@Override
	public StatisticsDAO getStatisticsDAO (int partitionNumber, ServiceMetrics serviceMetrics) {
		// The partition number and metrics object are forwarded unchanged with no range check
		// here, so a value such as 0 or -1 reaches the StatisticsJdbcDAO constructor as given.
		return new StatisticsJdbcDAO (getDelegate (), partitionNumber, serviceMetrics);
	}

	@Override
	public AFTStatisticDAO getAFTStatisticDAO (NodeService nodeService) {
		// AFT, BP and SFG statistics each come as a pair: a live DAO with the node service and a
		// staging DAO with the staging service inserted before it.
		return new AFTStatisticJdbcDAO (getDelegate (), nodeService);
	}

	@Override
	public AFTStatisticDAO getAFTStatisticStagingDAO (NodeService nodeService) {
		return new AFTStatisticJdbcDAO (getDelegate (),
				SCCAgentContext.getJDBCStagingService (), nodeService);
	}

	@Override
	public BPStatisticDAO getBPStatisticDAO (NodeService nodeService) {
		return new BPStatisticJdbcDAO (getDelegate (), nodeService);
	}

	@Override
	public BPStatisticDAO getBPStatisticStagingDAO (NodeService nodeService) {
		return new BPStatisticJdbcDAO (getDelegate (), SCCAgentContext.getJDBCStagingService (), nodeService);
	}

	@Override
	public SFGStatisticDAO getSFGStatisticDAO (NodeService nodeService) {
		return new SFGStatisticJdbcDAO (getDelegate (), nodeService);
	}

	@Override
	public SFGStatisticDAO getSFGStatisticStagingDAO (NodeService nodeService) {
		return new SFGStatisticJdbcDAO (getDelegate (), SCCAgentContext.getJDBCStagingService (), nodeService);
	}

	@Override
	public CEStatisticLookupDAO getCEStatisticLookupDAO () {
		// The CE statistic lookup pair takes no node service in either form, unlike the CX, QF and
		// MQMFT lookups above.
		return new CEStatisticLookupJdbcDAO (getDelegate ());
	}

	@Override
	public CEStatisticLookupDAO getCEStatisticLookupStagingDAO () {
		return new CEStatisticLookupJdbcDAO (getDelegate (), SCCAgentContext.getJDBCStagingService ());
	}

	@Override
	public SCCNotificationLookupDAO getSCCNotificationLookupDAO () {
		return new SCCNotificationLookupJdbcDAO (getDelegate ());
	}

	@Override
	public SCCNotificationLookupDAO getSCCNotificationLookupStagingDAO () {
		// As with the other staging lookups, the same SCCNotificationLookupJdbcDAO class serves
		// both live and staging, with the staging service as its second argument.
		return new SCCNotificationLookupJdbcDAO (getDelegate (), SCCAgentContext.getJDBCStagingService ());
	}

	@Override
	public ServerMessageDAO getServerMessageDAO ()
	{
		// The server message, alert and Tenx methods that follow are delegate-only, with no
		// staging or node-service forms.
		return new ServerMessageJdbcDAO (getDelegate ());
	}
	@Override
	public AlertDAO getAlertDAO ()
	{
		return new AlertJdbcDAO (getDelegate ());
	}

	@Override
	public TenxDAO getTenxDAO ()
	{
		// Like every other method here, this builds a new TenxJdbcDAO on each call, so repeated
		// calls return distinct objects.
		return new TenxJdbcDAO (getDelegate ());
	}
}

/*
 * Builds the agent's JDBC data-access objects. Each getter creates a new DAO around the delegate
 * returned by the inherited getDelegate(), so a caller gets a fresh instance per call and nothing
 * is cached. The getters come in up to three forms. A plain form passes only the delegate. A node
 * form also passes the caller's node service. A staging form adds the service from
 * SCCAgentContext.getJDBCStagingService(). The class declares no fields, and the staging service
 * is looked up again on every staging call. No argument is checked here, so nulls and unusual
 * sizes reach the DAO constructors unchanged.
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
 * Every override is a single constructor call. To change which implementation callers receive for
 * one DAO type, edit only that getter. The abstract contract and getDelegate() belong to
 * JdbcDaoFactory.
 */
public class MySqlDaoFactory extends JdbcDaoFactory {
    /**
     * The constructor is package-private, so only code in this package can create the factory. The
     * properties go straight to the superclass constructor, which Java runs before any getter here
     * can call getDelegate().
     */
    MySqlDaoFactory(DatabaseProperties dbProperties) {
        super(dbProperties);
    }

    @Override
    public CDStatisticDAO getCDStatisticDAO(CDNodeService nodeService) {
        // The node service is forwarded as given, without a null check, so CDStatisticJdbcDAO sees
        // exactly what the caller passed.
        return new CDStatisticJdbcDAO(getDelegate(), nodeService);
    }

    @Override
    public CDStatisticLookupDAO getCDStatisticLookupDAO() {
        // This is the overload for callers without a node service. It uses the one-argument
        // CDStatisticLookupJdbcDAO constructor.
        return new CDStatisticLookupJdbcDAO(getDelegate());
    }

    @Override
    public CDStatisticLookupDAO getCDStatisticLookupDAO(CDNodeService nodeService) {
        // Same type as the no-argument overload, but it also binds the caller's CDNodeService.
        // Java picks between them by argument count, so passing a null CDNodeService still selects
        // this one.
        return new CDStatisticLookupJdbcDAO(getDelegate(), nodeService);
    }

    @Override
    public CDStatisticLookupDAO getCDStatisticLookupStagingDAO() {
        // The staging service is read from SCCAgentContext at the moment of the call, not when the
        // factory was built. A DAO made earlier keeps the reference it was given then.
        return new CDStatisticLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
    }

    @Override
    public SCCNotificationDAO getSCCNotificationDAO() {
        // This is the plain form. The staging counterpart below differs only by the extra
        // staging-service argument.
        return new SCCNotificationJdbcDAO(getDelegate());
    }

    @Override
    public SCCNotificationDAO getSCCNotificationStagingDAO() {
        // Both notification getters return SCCNotificationJdbcDAO. Callers tell staging and
        // non-staging apart only by which getter they used.
        return new SCCNotificationJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
    }

    @Override
    public NodeRepositoryDAO getNodeRepositoryDAO() {
        // The discovery-related getters from here to the pair-connection lookup all take just the
        // delegate. None has a staging or node-service form in this factory.
        return new NodeRepositoryJdbcDAO(getDelegate());
    }

    @Override
    public NodeDAO getNodeDAO() {
        return new NodeJdbcDAO(getDelegate());
    }

    @Override
    public NodeLookupDAO getNodeLookupDAO() {
        return new NodeLookupJdbcDAO(getDelegate());
    }

    @Override
    public PairConnectionDAO getPairConnectionDAO() {
        // Writer and lookup DAOs for pair connections are separate types, each built on the same
        // delegate source.
        return new PairConnectionJdbcDAO(getDelegate());
    }

    @Override
    public PairConnectionLookupDAO getPairConnectionLookupDAO() {
        return new PairConnectionLookupJdbcDAO(getDelegate());
    }

    @Override
    public ServerLicenseDAO getServerLicenseDAO() {
        // Only a plain form exists here for the license DAO.
        return new ServerLicenseJdbcDAO(getDelegate());
    }

    @Override
    public MetadataFieldMapDAO getMetadataFieldMapDAO() {
        // Uses the class spelled MetadataFieldMapJdbcDao with a lower-case "ao". Several
        // implementation names in this file use that spelling, so match it exactly when editing
        // imports.
        return new MetadataFieldMapJdbcDao(getDelegate());
    }

    @Override
    public MetadataFieldMapLookupDAO getMetadataFieldMapLookupDAO() {
        return new MetadataFieldMapLookupJdbcDao(getDelegate());
    }

    @Override
    public CEStatisticesDAO getCEStatisticesDAO() {
        // CEStatisticesDAO has three getters: plain, node-service and staging. All three return
        // CEStatisticsJdbcDAO and differ only in the second constructor argument.
        return new CEStatisticsJdbcDAO(getDelegate());
    }

    @Override
    public CEStatisticesDAO getCEStatisticesDAO(NodeService nodeService) {
        // NodeService here is the general type, not CDNodeService as in the CD getters. Callers
        // must supply that type.
        return new CEStatisticsJdbcDAO(getDelegate(), nodeService);
    }

    @Override
    public CEStatisticesDAO getCEStatisticesStagingDAO() {
        // This is the staging form of the CE statistics DAO. It pairs with
        // getCEStatisticLookupStagingDAO further down, which follows the same pattern.
        return new CEStatisticsJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
    }

    @Override
    public SlcRecoveryBeanDAO getSlcRecoveryBeanDAO() {
        // SlcRecoveryBeanJdbcDao also uses the lower-case "Dao" spelling.
        return new SlcRecoveryBeanJdbcDao(getDelegate());
    }

    @Override
    public DatabasePurgeDAO getDatabasePurgeDAO() {
        // The plain purge DAO. The next getter swaps in the staging service to target staging
        // through the same implementation class.
        return new DatabasePurgeJdbcDAO(getDelegate());
    }

    @Override
    public DatabasePurgeDAO getDatabaseStagingPurgeDAO() {
        // This method is named getDatabaseStagingPurgeDAO, not getDatabasePurgeStagingDAO. The
        // order of words in staging getter names varies, so look each one up rather than guessing.
        return new DatabasePurgeJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
    }

    @Override
    public GeneralDAO getGeneralDAO() {
        return new GeneralJdbcDAO(getDelegate());
    }

    @Override
    public GeneralDAO getGeneralStagingDAO() {
        // Same pattern as the purge pair: one implementation, with the staging service as a second
        // argument.
        return new GeneralJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
    }

    @Override
    public ReportServiceDAO getReportServiceDAO() {
        return new ReportServiceJdbcDAO(getDelegate());
    }

    @Override
    public ReportServiceDAO getStagingReportServiceDAO() {
        // Here the word "Staging" comes before the DAO name (getStagingReportServiceDAO), unlike
        // most staging getters in this class.
        return new ReportServiceJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
    }

    @Override
    public EventCommentDAO getEventCommentDAO() {
        return new EventCommentJdbcDAO(getDelegate());
    }

    @Override
    public EventCommentDAO getEventCommentStagingDAO() {
        // The event-comment DAO follows the plain/staging pairing used by the notification DAOs
        // above.
        return new EventCommentJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
    }

    @Override
    public GISDAO getGISDAO() {
        // GIS access has only a plain form here. The AFT, BP and SFG statistic DAOs further down
        // take a node service instead.
        return new GISJdbcDAO(getDelegate());
    }

    @Override
    public DatabaseStagingDAO getDatabaseStagingDAO() {
        // DatabaseStagingDAO exists only in staging form in this factory, so this is the sole way
        // to obtain it.
        return new DatabaseStagingJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
    }

    @Override
    public NodeConfigurationDAO getNodeConfigurationDAO() {
        return new NodeConfigurationJdbcDAO(getDelegate());
    }

    @Override
    public AuditLogDAO getAuditLogDAO() {
        // AuditLogJDBCDAO is spelled with upper-case "JDBC", unlike most implementation classes
        // here. The audit lookup getters below use AuditLogLookupJdbcDAO.
        return new AuditLogJDBCDAO(getDelegate());
    }

    @Override
    public AuditLogLookupDAO getAuditLogLookupStagingDAO() {
        // This staging lookup getter is declared before its plain counterpart. The order of
        // methods has no effect on behaviour.
        return new AuditLogLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
    }

    @Override
    public AuditLogLookupDAO getAuditLogLookupDAO() {
        return new AuditLogLookupJdbcDAO(getDelegate());
    }

    @Override
    public NodeCountersDAO getNodeCountersDAO() {
    	// The node-counter, counter-lookup and Cognos getters take only the delegate and have no
    	// staging forms.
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
    
    @Override
    public CXStatisticDAO getCXStatisticDAO(NodeService nodeService) {
    	// The CX, QF and MQMFT statistic DAOs each require a node service. None of them has a
    	// no-argument overload here.
    	return new CXStatisticJdbcDAO(getDelegate(), nodeService);
    }

    @Override
    public CXStatisticLookupDAO getCXStatisticLookupStagingDAO(NodeService nodeService) {
        // Three-argument staging constructors here take the delegate, then the staging service,
        // then the node service. The QF, MQMFT, AFT, BP and SFG staging getters below keep the
        // same order.
        return new CXStatisticLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), nodeService);
    }

    @Override
    public CXStatisticLookupDAO getCXStatisticLookupDAO(NodeService nodeService) {
        // The non-staging lookup uses the two-argument constructor, so the node service is its
        // second argument rather than its third.
        return new CXStatisticLookupJdbcDAO(getDelegate(), nodeService);
    }
    
    @Override
    public QFStatisticDAO getQFStatisticDAO(NodeService nodeService) {
    	// The caller's node service is passed unchanged, with no null check in this method.
    	return new QFStatisticJdbcDAO(getDelegate(), nodeService);
    }
    
    @Override
    public QFStatisticLookupDAO getQFStatisticLookupDAO(NodeService nodeService) {
        return new QFStatisticLookupJdbcDAO(getDelegate(), nodeService);
    }

    @Override
    public QFStatisticLookupDAO getQFStatisticLookupStagingDAO(NodeService nodeService) {
        // The staging service is fetched per call, as in the other staging getters. Two calls can
        // bind different services if SCCAgentContext returns different ones.
        return new QFStatisticLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), nodeService);
    }

    @Override
    public MQMFTStatisticDAO getMQMFTStatisticDAO(NodeService nodeService) {
        return new MQMFTStatisticJdbcDAO(getDelegate(), nodeService);
    }

    @Override
    public MQMFTStatisticLookupDAO getMQMFTStatisticLookupDAO(NodeService nodeService) {
        // MQMFT lookups mirror the QF pair: one implementation with an optional staging-service
        // argument in the middle.
        return new MQMFTStatisticLookupJdbcDAO(getDelegate(), nodeService);
    }

    @Override
    public MQMFTStatisticLookupDAO getMQMFTStatisticLookupStagingDAO(NodeService nodeService) {
        return new MQMFTStatisticLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), nodeService);
    }

    @Override
    public StatisticsDAO getStatisticsDAO(int size, ServiceMetrics serviceMetrics) {
    	// Size and metrics are forwarded as given. For example, a size of 0 or -1 is not rejected
    	// here and reaches StatisticsJdbcDAO as is.
    	return new StatisticsJdbcDAO(getDelegate(), size, serviceMetrics);
    }
    
    @Override
    public AFTStatisticDAO getAFTStatisticDAO(NodeService node) {
    	// This parameter is named node rather than nodeService, but it has the same NodeService
    	// type as the other statistic getters.
    	return new AFTStatisticJdbcDAO(getDelegate(), node);
    }

    @Override
    public AFTStatisticDAO getAFTStatisticStagingDAO(NodeService node) {
        // The AFT staging DAO follows the three-argument order of delegate, staging service, node.
        return new AFTStatisticJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), node);
    }

    @Override
    public BPStatisticDAO getBPStatisticDAO(NodeService node) {
    	// The BP statistic getters match the AFT pair in shape, each with a plain and a staging
    	// variant.
    	return new BPStatisticJdbcDAO(getDelegate(), node);
    }

    @Override
    public BPStatisticDAO getBPStatisticStagingDAO(NodeService node) {
        return new BPStatisticJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), node);
    }

    @Override
    public SFGStatisticDAO getSFGStatisticDAO(NodeService node) {
    	// The SFG getters complete the trio of node-bound statistic DAOs with plain and staging
    	// forms.
    	return new SFGStatisticJdbcDAO(getDelegate(), node);
    }

    @Override
    public SFGStatisticDAO getSFGStatisticStagingDAO(NodeService node) {
        return new SFGStatisticJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService(), node);
    }

    @Override
    public CEStatisticLookupDAO getCEStatisticLookupDAO() {
    	// The CE lookup takes no node service, unlike the CX, QF and MQMFT lookups.
    	return new CEStatisticLookupJdbcDAO(getDelegate());
    }
    
    @Override
    public CEStatisticLookupDAO getCEStatisticLookupStagingDAO() {
        return new CEStatisticLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
    }

    @Override
    public SCCNotificationLookupDAO getSCCNotificationLookupDAO() {
        // Notification lookups have plain and staging forms, both built from
        // SCCNotificationLookupJdbcDAO.
        return new SCCNotificationLookupJdbcDAO(getDelegate());
    }

    @Override
    public SCCNotificationLookupDAO getSCCNotificationLookupStagingDAO() {
        return new SCCNotificationLookupJdbcDAO(getDelegate(), SCCAgentContext.getJDBCStagingService());
    }
    
    @Override
    public ServerMessageDAO getServerMessageDAO() {
    	// The server-message, alert and Tenx getters take only the delegate and have no staging
    	// forms in this factory.
    	return new ServerMessageJdbcDAO(getDelegate());
    }

    @Override
    public AlertDAO getAlertDAO() {
    	return new AlertJdbcDAO(getDelegate());
    }

    @Override
    public TenxDAO getTenxDAO() {
        // TenxJdbcDAO is in the adapter package, not under jdbc.dao like most DAOs built here. It
        // is still constructed on the same delegate.
        return new TenxJdbcDAO(getDelegate());
    }
}

/*
 * Keeps process-wide references to the agent's services and connectors in static fields, so any
 * component can look one up without having it passed in. Each reference is stored by its setter,
 * usually while the agent starts, and read back by a getter that returns null until then. Three
 * getters behave differently: getSCCAgent fills its field lazily, and getJDBCService and
 * getAuditLogService hand back a fallback object when nothing has been set. A static initializer
 * reads the operating-system name once, when the class is first used, and derives the Windows flag
 * from it.
 */
package com.obbenor.scc.agent;

import com.obbenor.scc.agent.services.action.EMailService;
import com.obbenor.scc.agent.services.action.TrapService;
import com.obbenor.scc.agent.services.audit.AuditLogService;
import com.obbenor.scc.agent.services.audit.AuditLogServiceMBean;
import com.obbenor.scc.agent.services.calendar.CalendarService;
import com.obbenor.scc.agent.services.calendar.CalendarServiceMBean;
import com.obbenor.scc.agent.services.emailList.EmailListServiceMBean;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jetty.JettyService;
import com.obbenor.scc.agent.services.jms.JMS_MQ_Service;
import com.obbenor.scc.agent.services.jmx.HttpConnectorWrapperMBean;
import com.obbenor.scc.agent.services.jmx.HttpSecureConnectorWrapperMBean;
import com.obbenor.scc.agent.services.jmx.JMXMPConnectorWrapperMBean;
import com.obbenor.scc.agent.services.jmx.SccContextChecker;
import com.obbenor.scc.agent.services.jmx.SnmpAdaptorWrapper;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentServiceMBean;
import com.obbenor.scc.agent.services.node.discovery.DiscoveryServiceMBean;
import com.obbenor.scc.agent.services.node.license.LicenseService;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigServiceMBean;
import com.obbenor.scc.agent.services.pmslc.SlcService;
import com.obbenor.scc.agent.services.report.ReportService;
import com.obbenor.scc.agent.services.report.ScheduledReportServiceMBean;
import com.obbenor.scc.agent.services.rule_v3.metadataService.MetadataServiceMBean;
import com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean;
import com.obbenor.scc.agent.services.rule_v3.visibilityService.VisibilityServiceMBean;
import com.obbenor.scc.agent.services.scheduler.SchedulerService;
import com.obbenor.scc.agent.services.seas.SeasServiceMBean;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.xml.XMLService;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Every member is static, so there is one shared set of references per class loader and no
 * instance is ever needed.
 */
public class SCCAgentContext {
	/**
	 * Assigned only by the static initializer below, so it reflects the OS the JVM reports at
	 * class-load time and never changes afterwards.
	 */
	private static boolean isWindows = false;
	private static boolean isUnix = false;
	/**
	 * Raw value of the os.name system property, kept as read, before any case folding.
	 */
	private static String osType = null;
	/**
	 * The JMX registration name of the rule service, stored apart from the ruleService proxy so
	 * callers can reach the MBean through the MBean server as well as directly.
	 */
	private static ObjectName ruleServiceObjectName = null;
	private static RuleServiceMBean ruleService = null;
	private static MetadataServiceMBean metadataService = null;
	private static JDBCService jdbcService = null;
	/**
	 * Non-null only when a separate staging database service has been set, and useStagingDb
	 * reports exactly that.
	 */
	private static JDBCService jdbcStagingService = null;
	private static TrapService trapService = null;
	private static EMailService emailService = null;
	private static SeasServiceMBean seasService = null;
	private static SnmpAdaptorWrapper snmpAdaptorWrapper = null;
	private static ObjectName jdbcServiceObjectName = null;
	private static ObjectName schedServiceObjectName = null;
	/**
	 * Set either explicitly by setSCCAgent or lazily by the first getSCCAgent call.
	 */
	private static SCCAgent sccAgent = null;
	private static SlcService slcService = null;
	private static HttpConnectorWrapperMBean httpConnector = null;
	private static HttpSecureConnectorWrapperMBean httpSecureConnector = null;
	private static AccessControlMBean accessControl = null;
	private static MBeanServer mbeanServer = null;
	private static SccContextChecker sccContextChecker = null;
	private static XMLService xmlService = null;
	private static SchedulerService schedulingService = null;
	private static JettyService servletContainer = null;
	private static CalendarService calendarService = null;
	private static ReportService reportService = null;
	private static LicenseService licenseService = null;
	private static EmailListServiceMBean emailListService = null;
	private static ScheduledReportServiceMBean scheduledReportService = null;
	private static DiscoveryServiceMBean discoveryService = null;
	private static NodeConfigServiceMBean nodeConfigService = null;
	private static AuditLogServiceMBean auditLogService = null;
	private static FileAgentServiceMBean fileAgentService = null;
	private static VisibilityServiceMBean visibilityService = null;
	private static JMS_MQ_Service jmsMQService = null;
	private static JMXMPConnectorWrapperMBean jmxmpConnectorWrapper = null;

	/**
	 * Directory names are defined here as constants; this class only declares them and does not
	 * build any paths from them.
	 */
	public final static String SERVICES_DIR = "services";
	public final static String SYSTEM_SERVICES_DIR = "system";

	public final static String PRODUCT_LEVEL =
		"Sterling Control Center Version 1.00.00, Copyright (c) Example Vendor Corp.  2003, GA Date Mar 04 2003";

	static {
		osType = System.getProperty("os.name");
		// The test is a case-insensitive substring match, so a name such as "Windows Server 2019"
		// sets the flag, while "Linux" or "SunOS" leaves it false.
		if (osType.toLowerCase().indexOf("win") >= 0) {
			isWindows = true;
		}
	}

	/**
	 * Lazy lookup: the first call while the field is null asks SCCAgent.getInstance and caches
	 * that result. Later calls return the cached reference until setSCCAgent replaces it. There is
	 * no locking, so two threads arriving together may both call getInstance.
	 */
	public static SCCAgent getSCCAgent() {
		if (sccAgent == null) {
			sccAgent = SCCAgent.getInstance();
		}
		return sccAgent;
	}

	/**
	 * Overrides whatever getSCCAgent cached. Passing null makes the next getSCCAgent call fetch
	 * from SCCAgent.getInstance again.
	 */
	public static void setSCCAgent(SCCAgent agent) {
		sccAgent = agent;
	}

	public static void setRuleServiceObjectName(ObjectName ruleSvc) {
		ruleServiceObjectName = ruleSvc;
	}

	/**
	 * Returns null until setRuleServiceObjectName has run.
	 */
	public static ObjectName getRuleServiceObjectName() {
		return ruleServiceObjectName;
	}

	public static void setRuleService(RuleServiceMBean ruleSvc) {
		ruleService = ruleSvc;
	}
	
	public static void setMetadataService(MetadataServiceMBean metadataSvc) {
		metadataService = metadataSvc;
	}

	/**
	 * Returns the same proxy that was set; callers such as listeners registered on broadcasters
	 * need it to be set first, because a null here is passed straight through.
	 */
	public static RuleServiceMBean getRuleService() {
		return ruleService;
	}
	
	public static MetadataServiceMBean getMetadataService() {
		return metadataService;
	}

	public static JettyService getServletContainer() {
		return servletContainer;
	}

	public static void setReportService(ReportService repSvc) {
		reportService = repSvc;
	}

	public static ReportService getReportService() {
		return reportService;
	}

	public static LicenseService getLicenseService() {
		return licenseService;
	}

	public static void setLicenseService(LicenseService licenseSvc) {
		licenseService = licenseSvc;
	}

	/**
	 * Only the name is stored; the service object itself is kept separately through
	 * setJDBCService.
	 */
	public static void setJDBCServiceObjectName(ObjectName JDBCSvc) {
		jdbcServiceObjectName = JDBCSvc;
	}

	/**
	 * Stores the scheduler's JMX name. The scheduler object itself lives in schedulingService and
	 * is reached through setSchedulingService and getSchedulerService.
	 */
	public static void setSchedulerServiceObjectName(ObjectName schedSvc) {
		schedServiceObjectName = schedSvc;
	}

	public static void setEmailService(EMailService emailSvc) {
		emailService = emailSvc;
	}

	public static EMailService getEmailService() {
		return emailService;
	}

	public static JMS_MQ_Service getJmsMQService() {
		return jmsMQService;
	}

	public static void setJmsMQService(JMS_MQ_Service service) {
		SCCAgentContext.jmsMQService = service;
	}

	public static ObjectName getJDBCServiceObjectName() {
		return jdbcServiceObjectName;
	}

	public static void setJDBCService(JDBCService jdbcSvc) {
		jdbcService = jdbcSvc;
	}

	/**
	 * Returns the service that was set if there is one. Otherwise it asks JDBCServiceUtil for an
	 * instance built from JDBCConstants.JDBC_CONFIG_FILE. That result is not stored in
	 * jdbcService, so every call made while the field is unset goes back to JDBCServiceUtil.
	 */
	public static JDBCService getJDBCService() {
		if (jdbcService != null) {
			return jdbcService;
		} else {
			return JDBCServiceUtil.getInstance(JDBCConstants.JDBC_CONFIG_FILE);
		}

	}

	public static void setJDBCStagingService(JDBCService jdbcSvc) {
		jdbcStagingService = jdbcSvc;
	}

	/**
	 * Unlike getJDBCService, this getter has no fallback and returns null whenever no staging
	 * service was set.
	 */
	public static JDBCService getJDBCStagingService() {
		return jdbcStagingService;
	}

	/**
	 * True exactly when a staging service has been set. Setting it back to null switches callers
	 * back to the production database path.
	 */
	public static boolean useStagingDb() {
		return jdbcStagingService != null;
	}

	public static TrapService getTrapService() {
		return trapService;
	}

	public static void setTrapService(TrapService trapSvc) {
		trapService = trapSvc;
	}

	public static SnmpAdaptorWrapper getSnmpAdaptorWrapper() {
		return snmpAdaptorWrapper;
	}

	public static void setSnmpAdaptorWrapper(SnmpAdaptorWrapper snmpServer) {
		snmpAdaptorWrapper = snmpServer;
	}

	public static void setSlcService(SlcService service) {
		slcService = service;
	}

	public static SlcService getSlcService() {
		return slcService;
	}

	public static void setHttpConnectorWrapper(HttpConnectorWrapperMBean service) {
		httpConnector = service;
	}

	public static HttpConnectorWrapperMBean getHttpConnectorWrapper() {
		return httpConnector;
	}

	public static void setHttpSecureConnectorWrapper(
		HttpSecureConnectorWrapperMBean service) {
		httpSecureConnector = service;
	}

	public static HttpSecureConnectorWrapperMBean getHttpSecureConnectorWrapper() {
		return httpSecureConnector;
	}

	public static void setAccessControlMBean(AccessControlMBean service) {
		accessControl = service;
	}

	public static AccessControlMBean getAccessControlMBean() {
		return accessControl;
	}

	/**
	 * Reports the flag computed once in the static initializer; later calls cannot see a change in
	 * os.name.
	 */
	public static boolean isWindows() {
		return isWindows;
	}

	public static void setMBeanServer(MBeanServer server) {
		mbeanServer = server;
	}

	/**
	 * Null until the agent stores its MBean server here; code registering or looking up MBeans
	 * must run after that.
	 */
	public static MBeanServer getMBeanServer() {
		return mbeanServer;
	}

	public static void setSccContextChecker(SccContextChecker ccChecker) {
		sccContextChecker = ccChecker;
	}

	public static SccContextChecker getSccContextChecker() {
		return sccContextChecker;
	}

	public static void setXmlService(XMLService xmlSvc) {
		xmlService = xmlSvc;
	}

	public static XMLService getXmlService() {
		return xmlService;
	}

	/**
	 * Pairs with getSchedulerService below despite the different method names; both use the
	 * schedulingService field.
	 */
	public static void setSchedulingService(SchedulerService schedService) {
		schedulingService = schedService;
	}

	public static SchedulerService getSchedulerService() {
		return schedulingService;
	}

	public static void setServletContainer(JettyService jettyService) {
		servletContainer = jettyService;
	}

	/**
	 * Accepts the concrete CalendarService, but the getter below exposes only the
	 * CalendarServiceMBean interface to callers.
	 */
	public static void setCalendarService(CalendarService calendarServiceMBeanImpl) {
		calendarService = calendarServiceMBeanImpl;

	}

	/**
	 * Returns the stored calendar service typed as its MBean interface, or null before
	 * setCalendarService.
	 */
	public static CalendarServiceMBean getCalendarService() {
		return calendarService;
	}

	public static void setEmailListService(EmailListServiceMBean service) {
		emailListService = service;
	}

	public static EmailListServiceMBean getEmailListService() {
		return emailListService;
	}

	public static void setScheduledReportService(ScheduledReportServiceMBean service) {
		scheduledReportService = service;
	}

	public static ScheduledReportServiceMBean getScheduledReportService() {
		return scheduledReportService;
	}

	public static void setVisibilityService(VisibilityServiceMBean service) {
		visibilityService = service;
	}

	public static VisibilityServiceMBean getVisibilityService() {
		return visibilityService;
	}

	public static void setDiscoveryService(DiscoveryServiceMBean service) {
		discoveryService = service;
	}

	public static void setNodeConfigService(NodeConfigServiceMBean service) {
		nodeConfigService = service;
	}

	public static void setFileAgentService(FileAgentServiceMBean service) {
		fileAgentService = service;
	}

	public static FileAgentServiceMBean getFileAgentService() {
		return fileAgentService;
	}

	public static DiscoveryServiceMBean getDiscoveryService() {
		return discoveryService;
	}

	public static NodeConfigServiceMBean getNodeConfigService() {
		return nodeConfigService;
	}

	public static JMXMPConnectorWrapperMBean getJmxmpConnectorWrapper() {
		return jmxmpConnectorWrapper;
	}

	/**
	 * Uses the class-qualified name because the parameter shadows the static field of the same
	 * name.
	 */
	public static void setJmxmpConnectorWrapper(JMXMPConnectorWrapperMBean jmxmpConnectorWrapper) {
		SCCAgentContext.jmxmpConnectorWrapper = jmxmpConnectorWrapper;
	}

	public static void setAuditLogService(AuditLogServiceMBean service) {
		auditLogService = service;
	}

	/**
	 * Falls back to a freshly constructed AuditLogService when none was set. The new object is not
	 * stored, so each call made while unset returns a different instance.
	 */
	public static AuditLogServiceMBean getAuditLogService() {
		if (auditLogService != null) {
			return auditLogService;
		} else {
			return new AuditLogService();
		}
	}

	public static void setSeasService(SeasServiceMBean seasSvc) {
		seasService = seasSvc;
	}

	public static SeasServiceMBean getSeasService() {
		return seasService;
	}
}

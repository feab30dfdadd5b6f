/*
 * Keeps the agent's shared, process-wide state in static fields: one reference per service plus a
 * few flags fixed when the class loads. Each setter stores a reference and the matching getter
 * hands it back, so most getters return null until their setter has run. Four getters differ: the
 * agent is looked up and cached when unset, the JDBC service falls back to a config-file lookup on
 * each call, the audit log getter builds a new instance when unset, and the server manager comes
 * from Server.getManager(). The static block runs before any method here, so the OS and product
 * flags are ready on first use.
 */
package com.obbenor.scc.agent;

import com.ibm.admincenter.deployment.DeploymentServiceMBean;
import com.ibm.admincenter.license.LicenseDataCollectorServiceMBean;
import com.ibm.cc.model.Server;
import com.obbenor.scc.agent.event.UnprocessedEventService;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.action.EMailService;
import com.obbenor.scc.agent.services.action.TrapService;
import com.obbenor.scc.agent.services.audit.AuditLogService;
import com.obbenor.scc.agent.services.audit.AuditLogServiceMBean;
import com.obbenor.scc.agent.services.calendar.CalendarService;
import com.obbenor.scc.agent.services.calendar.CalendarServiceMBean;
import com.obbenor.scc.agent.services.cognos.CognosReportServiceMBean;
import com.obbenor.scc.agent.services.emailList.EmailListServiceMBean;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jms.JMS_MQ_Service;
import com.obbenor.scc.agent.services.jmx.HtmlAdaptorWrapperMBean;
import com.obbenor.scc.agent.services.jmx.HttpConnectorWrapperMBean;
import com.obbenor.scc.agent.services.jmx.HttpSecureConnectorWrapperMBean;
import com.obbenor.scc.agent.services.jmx.JMXMPConnectorWrapperMBean;
import com.obbenor.scc.agent.services.jmx.SccContextChecker;
import com.obbenor.scc.agent.services.jmx.SnmpAdaptorWrapper;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentServiceMBean;
import com.obbenor.scc.agent.services.node.discovery.DiscoveryServiceMBean;
import com.obbenor.scc.agent.services.node.license.LicenseService;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigServiceMBean;
import com.obbenor.scc.agent.services.node.osa.EventProcessorServiceMBean;
import com.obbenor.scc.agent.services.pmslc.SlcService;
import com.obbenor.scc.agent.services.report.ReportService;
import com.obbenor.scc.agent.services.report.ScheduledReportServiceMBean;
import com.obbenor.scc.agent.services.rule_v3.metadataService.MetadataServiceMBean;
import com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean;
import com.obbenor.scc.agent.services.rule_v3.visibilityService.VisibilityServiceMBean;
import com.obbenor.scc.agent.services.scheduler.SchedulerService;
import com.obbenor.scc.agent.services.seas.SeasServiceMBean;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.statistics.StatisticsServiceMBean;
import com.obbenor.scc.agent.services.webserver.WebContainerMBean;
import com.obbenor.scc.agent.services.xml.XMLService;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Provide general context of the SCCAgent.
 */
public class SCCAgentContext {
	/**
	 * Set only by the static block, when os.name contains "win" in any case; read through
	 * isWindows().
	 */
	private static boolean isWindows = false;
	private static boolean isUnix = false;
	
	/**
	 * Raw os.name value, kept after the static block has tested it.
	 */
	private static String osType = null;
	private static ObjectName ruleServiceObjectName = null;
	private static RuleServiceMBean ruleService = null;
	private static MetadataServiceMBean metadataService = null;
	private static JDBCService jdbcService = null;
	/**
	 * Stays null unless setJDBCStagingService stores a service; useStagingDb tests exactly this
	 * field.
	 */
	private static JDBCService jdbcStagingService = null;
	private static TrapService trapService = null;
	private static EMailService emailService = null;
	private static SeasServiceMBean seasService = null;
	private static SnmpAdaptorWrapper snmpAdaptorWrapper = null;
	private static ObjectName jdbcServiceObjectName = null;
	private static ObjectName schedServiceObjectName = null;
	/**
	 * Filled either by setSCCAgent or by the first getSCCAgent call that finds it null; once
	 * non-null it is returned as is.
	 */
	private static SCCAgent sccAgent = null;
	private static SlcService slcService = null;
	private static HttpConnectorWrapperMBean httpConnector = null;
	private static HttpSecureConnectorWrapperMBean httpSecureConnector = null;
	private static AccessControlMBean accessControl = null;
	private static MBeanServer mbeanServer = null;
	private static SccContextChecker sccContextChecker;
	private static XMLService xmlService = null;
	private static SchedulerService schedulingService = null;
	private static WebContainerMBean servletContainer = null;
	private static CalendarService calendarService = null;
	private static ReportService reportService = null;
	private static CognosReportServiceMBean cognosReportService = null;
	private static LicenseService licenseService = null;
	private static EmailListServiceMBean emailListService = null;
	private static ScheduledReportServiceMBean scheduledReportService = null;
	private static DiscoveryServiceMBean discoveryService = null;
	private static StatisticsServiceMBean statisticsService = null;
	private static NodeConfigServiceMBean nodeConfigService = null;
	private static AuditLogServiceMBean auditLogService = null;
	private static FileAgentServiceMBean fileAgentService = null;
	private static VisibilityServiceMBean visibilityService = null;	
	private static JMS_MQ_Service jmsMQService = null;
	private static HtmlAdaptorWrapperMBean htmlAdaptorWrapper = null;
	private static JMXMPConnectorWrapperMBean jmxmpConnectorWrapper=null;
	private static EventProcessorServiceMBean epService = null;
	private static UnprocessedEventService unprocessedEventService = null;
	private static ServerManager serverManager = null;
	private static DeploymentServiceMBean deploymentService = null;
	private static LicenseDataCollectorServiceMBean licenseDataCollectorService = null;	
	/**
	 * True when PRODUCT_CODE contains "ac" or "ccd" in any case; it alone decides which name
	 * getProductName returns.
	 */
	private static boolean isAdmiCenter = false;
	/**
	 * The "CC" default is overwritten unconditionally in the static block, so this holds null
	 * whenever the PRODUCT_CODE property is not set.
	 */
	private static String productCode="CC";
	
	static {
		// Both flags are computed once at class load; later changes to these system properties
		// have no effect on them.
		osType = System.getProperty("os.name");
		// Case-insensitive substring test, so "Windows Server" matches, as would any OS name with
		// "win" anywhere inside it.
		if (osType.toLowerCase().indexOf("win") >= 0) {
			isWindows = true;
		}
		
		productCode = System.getProperty("PRODUCT_CODE");
		if (productCode != null) {
			 // Substring checks, not equality: "AC" matches on "ac", "CCD" lowercases to "ccd" and
			 // matches the second test, while "CC" matches neither and leaves the flag false.
			 if (productCode.toLowerCase().indexOf("ac") >= 0
					 || productCode.toLowerCase().indexOf("ccd") >= 0) { //CCD is for IBM Control Center Director
				 isAdmiCenter = true;
			 }
		}
	}

	public static final String  SERVICES_DIR            = "services";
	public static final String  SYSTEM_SERVICES_DIR = "system";
	/**
	 * Fixed descriptive text; nothing in this class reads it.
	 */
	public static final String  PRODUCT_LEVEL		 	= "IBM Control Center Version 1.00.00, Copyright (c) Sterling Commerce, Inc.  2003, GA Date Mar 04 2003";
	
	public static boolean isAdminCenter() {
		return isAdmiCenter;
	}
	
	/**
	 * Chooses between two fixed names from the flag set at class load, so the answer cannot change
	 * during a run.
	 */
	public static String getProductName() {
		if (isAdminCenter()) {
			return "IBM Control Center Director";
		}
		return "IBM Control Center Monitor";
	}

	
	/**
	 * The first call with no agent set stores SCCAgent.getInstance() here and later calls reuse
	 * that reference; setSCCAgent can replace it at any time, and setting null makes the next call
	 * look the agent up again.
	 */
	public static SCCAgent getSCCAgent() {
		if (sccAgent == null) {
			sccAgent = SCCAgent.getInstance();
		}
		return sccAgent;
	}
	
	public static void setSCCAgent(SCCAgent agent) {
		sccAgent = agent;
	}
	
	/**
	 * Only stores the name; the service object itself is registered separately through
	 * setRuleService, and the two are never checked against each other.
	 */
	public static void setRuleServiceObjectName(ObjectName ruleSvc) {
		ruleServiceObjectName = ruleSvc;
	}
	
	public static ObjectName getRuleServiceObjectName() {
		return ruleServiceObjectName;
	}
	
	public static void setRuleService(RuleServiceMBean ruleSvc) {
		ruleService = ruleSvc;
	}
	
	public static void setMetadataService(MetadataServiceMBean metadataSvc) {
		metadataService = metadataSvc;
	}
	
	public static RuleServiceMBean getRuleService() {
		return ruleService;
	}
	
	public static MetadataServiceMBean getMetadataService() {
		return metadataService;
	}
	
	public static WebContainerMBean getServletContainer() {
		return servletContainer;
	}
	
	public static void setReportService(ReportService repSvc) {
	    reportService = repSvc;
	}
	
	public static void setCognosReportService(CognosReportServiceMBean crepSvc) {
	    cognosReportService = crepSvc;
	}	
	
	public static ReportService getReportService() {
	    return reportService;
	}
	
	public static CognosReportServiceMBean getCognosReportService() {
	    return cognosReportService;
	}
	
	public static LicenseService getLicenseService() {
		return licenseService; 
	}
	
	public static void setLicenseService(LicenseService licenseSvc) {
		licenseService = licenseSvc; 
	}	
	
	public static void setJDBCServiceObjectName(ObjectName JDBCSvc) {
		jdbcServiceObjectName = JDBCSvc;
	}
	
	public static void setSchedulerServiceObjectName(ObjectName schedSvc) {
		schedServiceObjectName = schedSvc;
	}
	
	public static void setEmailService(EMailService emailSvc) {
		emailService = emailSvc;
	}
	
	public static EMailService getEmailService() {
		return emailService;
	}
	
	public static JMS_MQ_Service getJmsMQService(){
		return jmsMQService;
	}
	
	public static void setJmsMQService(JMS_MQ_Service service){
		jmsMQService=service;
	}
	
	public static ObjectName getJDBCServiceObjectName() {
		return jdbcServiceObjectName;
	}
	
	/**
	 * Once a service is stored here, getJDBCService stops consulting JDBCServiceUtil.
	 */
	public static void setJDBCService(JDBCService jdbcSvc) {
		jdbcService = jdbcSvc;
	}
	
	/**
	 * A registered service wins; otherwise every call asks JDBCServiceUtil for the instance
	 * configured by JDBC_CONFIG_FILE and does not store it, so ReplaceNumericCharacterReferences
	 * run through its main method gets its connections by this fallback.
	 */
	public static JDBCService getJDBCService() {
		if (jdbcService != null) {
			return jdbcService;
		}
		else {
			return JDBCServiceUtil.getInstance(JDBCConstants.JDBC_CONFIG_FILE);
		}
	}
	
	/**
	 * Set the JDBC service for the staging database, if defined.
	 */
	public static void setJDBCStagingService(JDBCService jdbcSvc) {
		jdbcStagingService = jdbcSvc;
	}	
	
	/**
	 * Get JDBC service for staging database, which will be null if none defined.
	 */
	public static JDBCService getJDBCStagingService() {
		return jdbcStagingService;
	}
		
	/**
	 * Checks whether a staging database is defined.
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
	
	public static HtmlAdaptorWrapperMBean getHtmlAdaptorWrapper() {
		return htmlAdaptorWrapper;
	}
	
	public static void setHtmlAdaptorWrapper(HtmlAdaptorWrapperMBean service) {
		htmlAdaptorWrapper = service;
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
	
	public static void setHttpSecureConnectorWrapper(HttpSecureConnectorWrapperMBean service) {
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
	 * Returns the class-load result; no setter exists, so it cannot be changed at run time.
	 */
	public static boolean isWindows(){
		return isWindows;
	}

	
	public static void setMBeanServer(MBeanServer server) {
		mbeanServer = server;
	}
	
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
	
	public static void setSchedulingService(SchedulerService schedService) {
		schedulingService = schedService;
	}
	
	public static SchedulerService getSchedulerService() {
		return schedulingService;
	}
	
	public static void setServletContainer(WebContainerMBean javaWebAppServer) {
		servletContainer = javaWebAppServer;
	}
	
	public static void setCalendarService(CalendarService calendarServiceMBeanImpl) {
		calendarService = calendarServiceMBeanImpl;
	}
	
	/**
	 * Stored as the concrete CalendarService but handed out through the CalendarServiceMBean
	 * interface, so callers see only the MBean operations.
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
	
	public static void setStatisticsService(StatisticsServiceMBean service) {
		statisticsService = service;
	}
	
	public static StatisticsServiceMBean getStatisticsService() {
		return statisticsService;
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

	/**
	 * @return the jmxmpConnectorWrapper
	 */
	public static JMXMPConnectorWrapperMBean getJmxmpConnectorWrapper() {
		return jmxmpConnectorWrapper;
	}

	/**
	 * @param jmxmpConnectorWrapper the jmxmpConnectorWrapper to set
	 */
	public static void setJmxmpConnectorWrapper(
			JMXMPConnectorWrapperMBean jmxmpConnectorWrapper) {
		// Qualified with the class name because the parameter shadows the static field of the same
		// name.
		SCCAgentContext.jmxmpConnectorWrapper = jmxmpConnectorWrapper;
	}
	
	public static void setAuditLogService(AuditLogServiceMBean service) {
		auditLogService = service;
	}

	/**
	 * Unlike most getters this never returns null: with nothing registered, each call builds a new
	 * AuditLogService that is not kept in the field, so separate calls get separate objects.
	 */
	public static AuditLogServiceMBean getAuditLogService() {
		if (auditLogService != null) {
			return auditLogService;
		}
		else {
			return new AuditLogService();
		}
	}
	
	public static void setSeasService(SeasServiceMBean seasSvc) {
		seasService = seasSvc;
	}
	
	public static SeasServiceMBean getSeasService() {
		return seasService;
	}

	public static void setEventProcessorService(EventProcessorServiceMBean eventProcessorService) {
		epService = eventProcessorService;
	}
	public static EventProcessorServiceMBean getEventProcessorService() {
		return epService;
	}
	
	public static void setDeploymentService(DeploymentServiceMBean depService) {
		deploymentService = depService; 
	}	
	
	public static DeploymentServiceMBean getDeploymentService() {
		return deploymentService;
	}

	public static LicenseDataCollectorServiceMBean getLicenseDataCollectorService() {
		return licenseDataCollectorService;
	}
	
	public static void setLicenseDataCollectorService(LicenseDataCollectorServiceMBean licenseDataCollectorService) {
		// Class-qualified because the parameter has the same name as the static field.
		SCCAgentContext.licenseDataCollectorService = licenseDataCollectorService;
	}
	
	/**
	 * The manager comes from Server.getManager() on every call, not from any field of this class.
	 */
	public static ServerManager getServerManager() {
		return Server.getManager();
	}
}

/*
 * Service names of the form "Domain:Name=...,Type=...", built by joining one of the domain prefix
 * constants to a key list. Two plain _ID constants give the bare names of the agent services
 * without any prefix.
 */
package com.obbenor.scc.common.services;

public class ServiceNames {
	// This class defines all of the services in SCC.  It also holds
	// any standard service names.

	public static final String AGENT_SERVICE_DOMAIN_NAME = "Agent:";
	/**
	 * Each prefix ends with a colon so that prefix plus keys forms a full name. For example,
	 * SYSTEM_SERVICES_DOMAIN_NAME + "Name=RuleService,Type=Rule" gives
	 * "System:Name=RuleService,Type=Rule".
	 */
	public static final String SYSTEM_SERVICES_DOMAIN_NAME = "System:";
	public static final String JMX_SERVICES_DOMAIN_NAME = "JMX:";
	public static final String NODE_SERVICES_DOMAIN_NAME = "NodeServices:";
	
	/**
	 * The _ID constants hold only the bare service name, while SCC_AGENT_SERVICE and
	 * FILE_AGENT_SERVICE hold the full prefixed form of the same service. Code must use whichever
	 * form its lookup expects.
	 */
	public static final String SCC_AGENT_SERVICE_ID ="CCEngineService";
	public static final String SCC_AGENT_SERVICE = AGENT_SERVICE_DOMAIN_NAME + "Name=CCEngineService,Type=0";
	public static final String FILE_AGENT_SERVICE_ID = "FileAgentService";
	public static final String FILE_AGENT_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=FileAgentService,Type=FileAgent";
	public static final String RULE_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=RuleService,Type=Rule";
	public static final String SLA_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=SLAService,Type=SLA";
	public static final String EMAIL_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=EMailService,Type=Action";
	public static final String JDBC_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=JDBCService,Type=JDBC";
	/**
	 * JDBC_SERVICE and JDBC_STAGING_SERVICE share Type=JDBC and differ only in Name, so a lookup
	 * by type alone cannot tell them apart.
	 */
	public static final String JDBC_STAGING_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=JDBCStagingService,Type=JDBC";
	public static final String DISCOVERY_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=DiscoveryService,Type=Discovery";
	public static final String REPORT_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=ReportService,Type=Report";
	public static final String SCHEDULER_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=SchedulerService,Type=Scheduler";
	public static final String ACCESS_CONTROL_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=AccessControlService,Type=Security";
	public static final String LOG_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=LogService,Type=Log";
	/**
	 * These four JMX entries write "JMX:" literally instead of using JMX_SERVICES_DOMAIN_NAME. The
	 * strings are identical today, but changing that constant would leave these names as they are.
	 * Their Name values also contain spaces.
	 */
	public static final String SNMP_ADAPTOR_SERVICE="JMX:Name=SNMPAdaptorWrapper,Type=SNMPAdaptor";
	public static final String HTTP_CONNECTOR_SERVICE="JMX:Name=HTTP Connector Wrapper,Type=HTTPConnector";
	public static final String SECURE_HTTP_CONNECTOR_SERVICE="JMX:Name=HTTP Secure Connector Wrapper,Type=HTTPSecureConnector";
	public static final String JETTY_SERVICE="JMX:Name=Jetty Servlet Container Service,Type=ServletContainer";
	public static final String XML_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=XMLService,Type=XML";
	public static final String LIBRARIAN_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=LibrarianService,Type=Librarian";
	public static final String CALENDAR_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=CalendarService,Type=Calendar";
	/**
	 * The constant is named META_DATA_RULE_SERVICE, but its Name key is "MetadataService", so
	 * searching by the constant's wording will not find the service name.
	 */
	public static final String META_DATA_RULE_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=MetadataService,Type=Metadata";
	public static final String LICENSE_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=LicenseService,Type=LicenseManagement";
	public static final String EMAIL_LIST_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=EmailListService,Type=EmailList";
	public static final String SCHEDULED_REPORT_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=ScheduledReportService,Type=ScheduledReport";
	public static final String NODE_CONFIG_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=NodeConfigService,Type=NodeConfig";
	public static final String AUDIT_LOG_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME +"Name=AuditLogService,Type=Audit";
	public static final String VISIBILITY_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME +"Name=VisibilityService,Type=Visibility";
	public static final String SEAS_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME +"Name=SeasService,Type=SEAS";
	}

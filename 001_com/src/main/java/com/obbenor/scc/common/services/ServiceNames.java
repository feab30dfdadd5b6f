/*
 * Builds the MBean names of the services by joining a domain prefix with Name and Type keys, which
 * gives strings in the domain:key=value,key=value form that javax.management.ObjectName parses.
 * Every field is a final String built only from literals and other constants of this class. Each
 * one is therefore a compile-time constant that the compiler copies into the classes that use it,
 * so a change here takes effect only after those classes are recompiled.
 */
package com.obbenor.scc.common.services;

/**
 * Defines of the Object MBean Service Names
 * 
 */
public class ServiceNames {
  
    /**
     * Each domain prefix ends with its colon, so the service names append "Name=" directly and add
     * no separator of their own.
     */
    public static final String AGENT_SERVICE_DOMAIN_NAME = "Agent:";
    public static final String SYSTEM_SERVICES_DOMAIN_NAME = "System:";
    public static final String JMX_SERVICES_DOMAIN_NAME = "JMX:";
    public static final String NODE_SERVICES_DOMAIN_NAME = "NodeServices:";

    /**
     * The bare ID is kept apart so code can compare against the Name value alone, and
     * SCC_AGENT_SERVICE joins it into "Agent:Name=CCEngineService,Type=0".
     */
    public static final String SCC_AGENT_SERVICE_ID = "CCEngineService";
    public static final String SCC_AGENT_SERVICE = AGENT_SERVICE_DOMAIN_NAME + "Name=" + SCC_AGENT_SERVICE_ID
            + ",Type=0";

    /**
     * FILE_AGENT_SERVICE comes out as "System:Name=FileAgentService,Type=FileAgent".
     */
    public static final String FILE_AGENT_SERVICE_ID = "FileAgentService";
    public static final String FILE_AGENT_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=" + FILE_AGENT_SERVICE_ID
            + ",Type=FileAgent";

    /**
     * From here on, no service has a separate ID constant, so each Name value exists only inside
     * its full string.
     */
    public static final String RULE_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=RuleService,Type=Rule";

    public static final String SLA_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=SLAService,Type=SLA";

    public static final String EMAIL_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=EMailService,Type=Action";

    public static final String JDBC_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=JDBCService,Type=JDBC";

    public static final String JDBC_STAGING_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=JDBCStagingService,Type=JDBC";

    public static final String DISCOVERY_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=DiscoveryService,Type=Discovery";
    
    public static final String REPORT_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=ReportService,Type=Report";

    public static final String STATISTICS_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=StatisticsService,Type=Statistics";
    
    public static final String SCHEDULER_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=SchedulerService,Type=Scheduler";

    public static final String ACCESS_CONTROL_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=AccessControlService,Type=Security";

    public static final String LOG_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=LogService,Type=Log";

    /**
     * Four services use the JMX domain: this one, the two HTTP connectors and
     * WEB_CONTAINER_SERVICE, and three of their Name values contain spaces, for example
     * "JMX:Name=HTTP Connector Wrapper,Type=HTTPConnector".
     */
    public static final String SNMP_ADAPTOR_SERVICE = JMX_SERVICES_DOMAIN_NAME + "Name=SNMPAdaptorWrapper,Type=SNMPAdaptor";

    public static final String HTTP_CONNECTOR_SERVICE = JMX_SERVICES_DOMAIN_NAME + "Name=HTTP Connector Wrapper,Type=HTTPConnector";

    public static final String SECURE_HTTP_CONNECTOR_SERVICE = JMX_SERVICES_DOMAIN_NAME + "Name=HTTP Secure Connector Wrapper,Type=HTTPSecureConnector";

    public static final String XML_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=XMLService,Type=XML";
    
    public static final String LIBRARIAN_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=LibrarianService,Type=Librarian";
    
    public static final String CALENDAR_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=CalendarService,Type=Calendar";

    /**
     * The constant name and the Name key differ here: META_DATA_RULE_SERVICE resolves to
     * "System:Name=MetadataService,Type=Metadata".
     */
    public static final String META_DATA_RULE_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=MetadataService,Type=Metadata";
    
    public static final String LICENSE_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=LicenseService,Type=LicenseManagement";
    
    public static final String EMAIL_LIST_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=EmailListService,Type=EmailList";
    
    public static final String SCHEDULED_REPORT_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=ScheduledReportService,Type=ScheduledReport";
        
    public static final String NODE_CONFIG_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=NodeConfigService,Type=NodeConfig";
    
    public static final String AUDIT_LOG_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=AuditLogService,Type=Audit";

    public static final String VISIBILITY_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=VisibilityService,Type=Visibility";
    
    public static final String SEAS_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=SeasService,Type=SEAS";
    
    public static final String COGNOS_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=CognosReportService,Type=Cognos";
    
    public static final String WEB_CONTAINER_SERVICE = JMX_SERVICES_DOMAIN_NAME + "Name=Web App Server Service,Type=ServletContainer";
    
    /**
     * The Type values differ in case, such as "rest" here against "Rule" above, and ObjectName
     * compares key values case-sensitively, so they must be kept exactly as written.
     */
    public static final String REST_CLIENT_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=RestClientService,Type=rest";
    
    /**
     * The constant name and the Name key differ here too: OSA_SERVER_SERVICE resolves to
     * "System:Name=EventProcessorService,Type=EventProcessor".
     */
    public static final String OSA_SERVER_SERVICE = SYSTEM_SERVICES_DOMAIN_NAME + "Name=EventProcessorService,Type=EventProcessor";

}

/*
 * Names the resource types the web layer exchanges as strings, covering servers, adapters,
 * processes, alerts, reports, users and console settings. Some fields are final constants while
 * most are plain static fields, which any code can reassign; readers then see the latest value.
 */
package com.obbenor.scc.web.common;

public class ResourceTypes {

    /**
     * Final resource names for configuration objects and their status changes.
     */
    public static final String OBJECTS = "objects";
    public static final String ADAPTERS = "adapters";
    public static final String ADAPTERS_CONF = "adapterConfigs";
    public static final String PERIMETER_SERVERS = "perimeterServers";
    public static final String DAEMONS = "daemons";
    public static final String ENGINES = "engines";
    public static final String ADAPTERS_STATUS_CHANGE = "adapterStatusChange";
    /**
     * Server lists and statistics; these and most fields below are not final.
     */
    public static String SERVERS = "servers";
    public static String STATS = "stats";

    /**
     * Completed-process resources; the error variant's value is all lower case, unlike its
     * neighbour.
     */
    public static String COMPLETED_PROCS = "completedProcs";
    public static String COMPLETED_PROCS_IN_ERROR = "completedprocessesinerror";

    /**
     * Server status counts and changes.
     */
    public static String SERVER_STATUS_COUNTS = "serverstatuscounts";
    public static String SERVER_STATUS_CHANGES = "statusChanges";
    /**
     * Console settings: refresh, transfer limit, timeouts, reader in use, heartbeat and
     * inactivity.
     */
    public static String CONSOLE_AUTO_REFRESH_INTERVAL = "consoleautorefreshinterval";
    public static String COMPLETED_XFER_LIMIT = "completedXferLimit";
    public static String CONSOLETIMEOUT_INTERVAL = "consoletimeoutinterval";
    public static String CONSOLETIMEOUT_NOTIFICATION_INTERVAL = "consoletimeoutnotificationinterval";
    public static String CONSOLE_READER_IN_USE = "consolereaderinuse";
    public static String CONSOLE_HEARTBEAT = "heartbeat";
    public static String INACTIVITY_INTERVALS = "inactivity";

    /**
     * Login count and queued processes.
     */
    public static String USER_LOGIN_COUNT = "userLoginCount";
    public static String QUEUED_PROCS = "queuedProcs";

    /**
     * Alert lists and counts, both active and handled.
     */
    public static String ACTIVE_ALERTS = "activeAlerts";
    public static String ALERT_COUNTS = "alertCounts";
    public static String HANDLED_ALERT_COUNTS = "handledAlertCounts";
    public static String HANDLED_ALERTS = "handledAlerts";
    
    public static String SERVER_GROUPS = "serverGroups";

    /**
     * Adapter resource named as it stands.
     */
    public static String SI_ADATPERS = "siAdapters";

    /**
     * Agents and removed agents.
     */
    public static String AGENTS = "agents";
    public static String AGENTS_REMOVED = "agentsRemoved";

    /**
     * Results of pausing and resuming servers.
     */
    public static String SERVERS_PAUSED = "serversPaused";
    
    public static String SERVERS_RESUMED = "serversResumed";
    
    // roles

    public static String ROLE_PERSSIONS = "rolePermissions";
        
    /**
     * Outcomes of deleting, suspending and releasing processes.
     */
    public static String DELETED_PROCESSES = "deletedProcesses";

    public static String SUSPENDED_PROCESSES = "suspendedProcesses";

    public static String RELEASED_PROCESSES = "releasedProcesses";

    /**
     * The logged-in user.
     */
    public static String CURRENT_USER = "currentUser";

    /**
     * Grid configuration, read and update.
     */
    public static String GRID_CONFIG = "gridConfig";
    
    public static String UPDATE_GRID_CONFIG = "updateGridConfig";
    
    /**
     * Alert comments and the commenting and handling actions.
     */
    public static String ALERT_COMMENTS = "alertComments";

    public static String ADD_COMMENT = "addComment";

    public static String HANDLE_ALERT = "handleAlert";
    
    /**
     * About data and report resources.
     */
    public static String ABOUT = "about";
    
    public static String REPORTS = "reports";
    
    public static String REPORTS_OUTPUTS = "reportsOutputs";
    
    public static String ABOUT_INFO = "aboutInfo";

    /**
     * Summary resources: alert counts, severity split, transfer volume and server health by type
     * and by server.
     */
    public static String ALL_ACTIVE_ALERT_COUNTS = "allActiveAlertCounts";
    
    public static String ACTIVE_ALERT_BY_SEVERITY = "alertBySeverity";
    
    public static String XFER_VOLUME = "fileTransferCounts";
    
    public static String ALL_SERVER_HEALTH_STATUS = "allServersHealthStatus";
    
    public static String HEALTH_STATUS_BY_SERVER_TYPE = "healthStatusByServerType";

    public static String HEALTH_STATUS_BY_SERVER = "healthStatusByServer";
    
    /**
     * Statistics service state and health status changes.
     */
    public static String STATISTIC_SERVICE_STATE = "statServiceState";
    
    public static String HEALTH_STATUS_CHANGE = "healthStatusChange";
    
    /**
     * Status-change alerts by source.
     */
    public static String SERVER_STATUS_CHANGE_ALERTS= "serverChangeAlerts";

    public static String ADAPTER_STATUS_CHANGE_ALERTS= "adapterStatusChangeAlerts";

    public static String DAEMON_STATUS_CHANGE_ALERTS= "daemonChangeAlerts";

    /**
     * Same value as ACTIVE_ALERTS, so code comparing by value cannot tell the two apart.
     */
    public static String STATUS_CHANGE_ALERTS= "activeAlerts";

    /**
     * Completed files; the value is just "files".
     */
    public static String COMPLETED_FILES = "files";

    /**
     * Server ids by type, and rules.
     */
    public static String SERVER_IDS_BY_SERVER_TYPE = "serverIdsByServerType";

    public static String RULES = "rules";
   
    /**
     * Final names for transfer-quality, report user and role, and category-limit resources.
     */
    public static final String TRANSFER_QUALITIES = "transferQualities";

    public static final String TRANSFER_QUALITIES_BY_STAT_TYPE = "transferQualitiesByStatType";

    public static final String CURRENT_SCC_USER = "currentSCCUser";
    
    public static final String SCC_REPORT_USERS_AND_ROLES = "sccReportUsersAndRoles";
    
    public static final String SCC_REPORT_ROLES = "sccReportRoles";
    
    public static final String CATEGORY_LIMIT_UPDATE_STATUS = "categoryLimitUpdateStatus";

}

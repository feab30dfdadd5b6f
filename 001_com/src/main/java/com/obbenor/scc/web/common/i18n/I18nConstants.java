/*
 * Declares public string constants grouped by prefix into tabs, dashboard, manage, settings,
 * actions, login, workspace, error messages and help, each holding a short lowercase key. The
 * class has no methods or state. Any lookup sees a constant's value, not its name, so changing a
 * value changes every lookup that uses that constant.
 */
package com.obbenor.scc.web.common.i18n;

public class I18nConstants {

    /**
     * Tab keys. The value does not always echo the constant name: TAB_SERVERS holds tab_server and
     * TAB_USER_PROFILE holds tab_profile.
     */
    public static final String TITLE_LANDING = "title_landing";
    public static final String TAB_DASHBOARD = "tab_dashboard";
    public static final String TAB_SERVERS = "tab_server";
    public static final String TAB_MANAGE = "tab_manage";
    public static final String TAB_MONITOR = "tab_monitor";
    public static final String TAB_TOOLS = "tab_tools";
    public static final String TAB_SETTINGS = "tab_settings";
    public static final String TAB_USER_PROFILE = "tab_profile";
    public static final String TAB_LOGOUT = "tab_logout";
    
    public static final String DASHBOARD_DASHBOARD = "dashboard_dashboard";
    public static final String DASHBOARD_PERSONAL = "dashboard_personal";
    public static final String DASHBOARD_ROLE = "dashboard_role";
    
    /**
     * Manage keys. MANAGE_ACTION holds the plural manage_actions, and MANAGE_EL holds
     * manage_emaillist.
     */
    public static final String MANAGE_ACTION = "manage_actions";
    public static final String MANAGE_CALENDAR = "manage_calendar";
    public static final String MANAGE_EL = "manage_emaillist";
    public static final String MANAGE_RULE = "manage_rule";
    public static final String MANAGE_SLC = "manage_slc";
    public static final String MANAGE_SCHEDULE = "manage_schedule";
    public static final String MANAGE_SERVER_MESSAGES = "manage_server_messages";
    
    /**
     * Each SETTING_ constant holds a value starting with settings_, and the password entry's value
     * is shortened to settings_password_mgmt.
     */
    public static final String SETTING_USERS = "settings_users";
    public static final String SETTING_ROLES = "settings_roles";
    public static final String SETTING_EMAIL_SERVICE = "settings_email_service";
    public static final String SETTING_PASSWORD_MANANGEMENT = "settings_password_mgmt";
    public static final String SETTING_SMTP_CONFIG = "settings_smtp_config";
    public static final String SETTING_SYSTEM_SETTINGS = "settings_sys_settings";
    
    /**
     * Action keys. The short names ACTION_AA through ACTION_QP hold full words; for example,
     * ACTION_AA holds action_activealerts.
     */
    public static final String ACTION_AA = "action_activealerts";
    public static final String ACTION_CP = "action_completedprocess";
    public static final String ACTION_CF = "action_completedfile";
    public static final String ACTION_HA = "action_handledalerts";
    public static final String ACTION_QP = "action_queuedprocess";
    public static final String ACTION_REPORTS = "action_reports";
    
    public static final String LOGIN_TITLE = "login_title";
    public static final String LOGIN_BUTTON = "login_button";
    public static final String LOGIN_USERNAME = "login_username";
    public static final String LOGIN_PASSWORD = "login_password";
    public static final String LOGIN_COPYRIGHT = "login_copyright";
    
    /**
     * Workspace keys use the CW_ prefix in the name but cognos_workspace_ in the value.
     * COGNOS_NOT_READY is the one entry in this group outside that pattern, holding
     * cognos_server_not_ready.
     */
    public static final String COGNOS_NOT_READY = "cognos_server_not_ready";
    public static final String CW_CREATE = "cognos_workspace_create";
    public static final String CW_CREATE_STEP = "cognos_workspace_step";
    public static final String CW_CREATE_STEP1 = "cognos_workspace_step1";
    public static final String CW_CREATE_STEP2 = "cognos_workspace_step2";
    public static final String CW_GOT_IT = "cognos_workspace_gotit";
    public static final String CW_LEARN = "cognos_workspace_learn";
    public static final String CW_ABOUT = "cognos_workspace_about";
    public static final String CW_GUIDE = "cognos_workspace_guide";
    public static final String CW_INSTRUCTION = "cognos_workspace_instruction";
    
    /**
     * Each error message key ends in the same number as its constant name.
     */
    public static final String ERR_MSG_400 = "err_msg_400";
    public static final String ERR_MSG_403 = "err_msg_403";
    public static final String ERR_MSG_500 = "err_msg_500";
    public static final String ERR_MSG_404 = "err_msg_404";
    public static final String ERR_MSG_503 = "err_msg_503";
    
    /**
     * Remaining keys with no shared prefix. SET_PREF and LOADING_LABEL each form a one-entry
     * group.
     */
    public static final String HELP_HELP = "help_help";
    public static final String HELP_ABOUT = "help_about";
    public static final String SERVERS_SERVERS = "servers_servers";
    public static final String SERVERS_GROUPS = "servers_groups";
    public static final String SET_PREF = "set_pref";
    public static final String LOADING_LABEL = "loading_label";
    

}

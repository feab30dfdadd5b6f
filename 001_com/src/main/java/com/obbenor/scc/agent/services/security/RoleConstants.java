/*
 * Holds the string names of permission elements in a role document and builds from them XPath
 * expressions rooted at /role, such as "/role/alerts". The static block then fills three ordered
 * lists: AUTH_LIST, which holds each authorization path that RoleHelper.parseGrantedAuths reads in
 * turn, and two parallel lists that name the configuration-manager permissions once as full paths
 * and once as bare element names. Every value is fixed at class load, and the lists are filled
 * once by the static initializer.
 */
package com.obbenor.scc.agent.services.security;

import java.util.ArrayList;
import java.util.List;

/**
 * Constant holder only; every member is static, so nothing needs an instance.
 */
public class RoleConstants {

    /**
     * Separator used to join element names into the X_ paths below; changing it changes every
     * derived path.
     */
    public static final String SLASH = "/";
    public static final String LICENSED_ROLE = "licensedRole";
    public static final String ROLE = "role";
    public static final String ROLES = "roles";
    public static final String ACTIONS = "actions";
    public static final String ALERTS = "alerts";
    public static final String RULES = "rules";
    public static final String SLCS = "slcs";
    public static final String DVGS = "dvgs";
    public static final String SERVERS = "servers";
    public static final String PROCESS = "processes";
    /**
     * The constant name is singular but the element it names is "processes", so X_PROCESS resolves
     * to "/role/processes".
     */
    public static final String USERS = "users";
    /**
     * ROLE_ID names the "id" element, giving X_ROLE_ID = "/role/id".
     */
    public static final String ROLE_ID = "id";
    public static final String SYSTEM_SETTINGS = "systemSettings";
    public static final String SERVER_GROUPS = "serverGroups";
    /**
     * Child element nested under SERVER_GROUPS; X_SERVER_GROUP combines them as
     * "/role/serverGroups/serverGroup".
     */
    public static final String SERVER_GROUP = "serverGroup";
    public static final String REPORTS = "reports";

    public static final String WEB_ACCESS = "webAccess";
    public static final String MOBILE_DEVICE = "mobileDevice";

    /**
     * The value "calendars" is what X_CALENDARS appends to the root.
     */
    public static final String CALEDNARS = "calendars";
    public static final String EMAIL_LISTS = "emailLists";
    /**
     * The value is "scheduledReportGroup", so X_SCHEDULED_REPORTS is "/role/scheduledReportGroup".
     */
    public static final String SCHEDULED_REPORTS = "scheduledReportGroup";

    public static final String CONFIG_TEMPLATES = "templates";
    public static final String CONFIG_NETMAPS = "netmap";
    public static final String CONFIG_INITPARMS = "initparms";
    public static final String CONFIG_USERPROXIES = "userproxy";
    public static final String CONFIG_FUNCTIONALAUTHORITIES = "functionalauth";
    public static final String CONFIG_SECUREPLUS = "secureplus";


    public static final String AUTOREFRESH = "autorefresh";
    public static final String CONSOLETIMEOUT = "consoleTimeout";

    public static final String WORKSPACE = "workspace";
    /**
     * The three workspace_ values double as keys of RoleHelper.AUTH_TABLE: parseGrantedAuths cuts
     * each workspace path from "workspace" onward, e.g. "/role/workspace_group" becomes
     * "workspace_group", and looks that up to get 2.
     */
    public static final String WORKSPACE_ADMINISTER = "workspace_administer";
    public static final String WORKSPACE_GROUP = "workspace_group";
    public static final String WORKSPACE_INDIVIDUAL = "workspace_individual";
    /**
     * These upper-case markers are separate from the workspace element names; none of them is used
     * by the paths or lists in this class.
     */
    public static final String WORKSPACE_CONTAINS_GROUP = "CONTAINS_GROUP";
    public static final String WORKSPACE_CONTAINS_INDIVIDUAL_GROUP = "CONTAINS_INDIVIDUAL_GROUP";
    public static final String WORKSPACE_CONTAINS_INDIVIDUAL = "CONTAINS_INDIVIDUAL";
    public static final String WORKSPACE_NONE_OR_ADMIN = "NONE_OR_ADMIN";

    public static final String VISIBILITY_GROUPS = "visibilityGroups";
    public static final String VISIBILITY_GROUP = "visibilityGroup";
    /**
     * The description element is named "desc", giving X_DESC = "/role/desc".
     */
    public static final String DESCRIPTION = "desc";
    /**
     * These three match the permission strings that RoleHelper maps to 7, 1 and 0.
     */
    public static final String MANAGE = "manage";
    public static final String VIEW = "view";
    public static final String NONE = "none";

    // top level root
    public static final String X_ROLE = SLASH + ROLE;
    // Xpath special
    public static final String X_ROLE_ID = X_ROLE + SLASH + ROLE_ID;
    /**
     * Each of these paths is "/role/" plus one element name, e.g. X_WEB_ACCESS is
     * "/role/webAccess".
     */
    public static final String X_WEB_ACCESS = X_ROLE + SLASH + WEB_ACCESS;
    public static final String X_MOBILE_DEVICE = X_ROLE + SLASH + MOBILE_DEVICE;
    // Alerts Permissions Node
    public static final String X_ALERTS = X_ROLE + SLASH + ALERTS;
    //Rules Permission Node
    public static final String X_RULES = X_ROLE + SLASH + RULES;
    //Actions Perission Node;
    public static final String X_ACTIONS = X_ROLE + SLASH + ACTIONS;
    //SLC Node
    public static final String X_SLCS = X_ROLE + SLASH + SLCS;
    //Deployment Visibility Groups
    public static final String X_DVGS = X_ROLE + SLASH + DVGS;
    // Users  related
    public static final String X_USERS = X_ROLE + SLASH + USERS;
    // Role related
    public static final String X_ROLES = X_ROLE + SLASH + ROLES;
    // Server
    public static final String X_SERVERS = X_ROLE + SLASH + SERVERS;
    // Process premission node in role.xml
    public static final String X_PROCESS = X_ROLE + SLASH + PROCESS;
    // System related
    public static final String X_SYSTEM_SETTINGS = X_ROLE + SLASH + SYSTEM_SETTINGS;
    /**
     * Two-level path to a single server group entry; X_SERVER_GROUPS below is its parent, which
     * parseGrantedAuths reads to decide whether the role is restricted.
     */
    public static final String X_SERVER_GROUP = X_ROLE + SLASH + SERVER_GROUPS + SLASH + SERVER_GROUP;
    public static final String X_SERVER_GROUPS = X_ROLE + SLASH + SERVER_GROUPS;

    /**
     * Same two-level shape as X_SERVER_GROUP; X_VISIBILITY_GROUPS is the parent that
     * parseGrantedAuths checks after the servers test.
     */
    public static final String X_VISIBILITY_GROUP = X_ROLE + SLASH + VISIBILITY_GROUPS + SLASH + VISIBILITY_GROUP;
    public static final String X_VISIBILITY_GROUPS = X_ROLE + SLASH + VISIBILITY_GROUPS;

    public static final String X_DESC = X_ROLE + SLASH + DESCRIPTION;

    // reports related
    public static final String X_REPORTS = X_ROLE + SLASH + REPORTS;

    // calendar and notify list
    public static final String X_EMAIL_LISTS = X_ROLE + SLASH + EMAIL_LISTS;
    public static final String X_SCHEDULED_REPORTS = X_ROLE + SLASH + SCHEDULED_REPORTS;
    public static final String X_CALENDARS = X_ROLE + SLASH + CALEDNARS;

    //Configuration Manager Options

    public static final String X_CONFIG_TEMPLATES = X_ROLE + SLASH + CONFIG_TEMPLATES;
    public static final String X_CONFIG_NETMAPS = X_ROLE + SLASH + CONFIG_NETMAPS;
    public static final String X_CONFIG_INITPARMS = X_ROLE + SLASH + CONFIG_INITPARMS;
    public static final String X_CONFIG_USERPROXIES = X_ROLE + SLASH + CONFIG_USERPROXIES;
    public static final String X_CONFIG_FUNCTIONALAUTHORITIES = X_ROLE + SLASH + CONFIG_FUNCTIONALAUTHORITIES;
    public static final String X_CONFIG_SECUREPLUS = X_ROLE + SLASH + CONFIG_SECUREPLUS;


    public static final String X_AUTOREFRESH = X_ROLE + SLASH + AUTOREFRESH;
    public static final String X_CONSOLETIMEOUT = X_ROLE + SLASH + CONSOLETIMEOUT;

    /**
     * X_WORKSPACE is "/role/workspace", a string prefix of the three paths after it;
     * parseGrantedAuths uses startsWith against it to tell workspace tile items from other
     * authorizations. It is not itself in AUTH_LIST.
     */
    public static final String X_WORKSPACE = X_ROLE + SLASH + WORKSPACE;
    public static final String X_WORKSPACE_ADMINISTER = X_ROLE + SLASH + WORKSPACE_ADMINISTER;
    public static final String X_WORKSPACE_GROUP = X_ROLE + SLASH + WORKSPACE_GROUP;
    public static final String X_WORKSPACE_INDIVIDUAL = X_ROLE + SLASH + WORKSPACE_INDIVIDUAL;

    // flags telling whether this user's permissions are restricted
    public static final String IS_RESTRICTED = "isRestricted";
    public static final String IS_DVG_RESTRICTED = "isDvgRestricted";

    public static final String IS_PROCESS_PERMISSION_NONE = "isProcessPermissionNone";
    public static final String IS_ALERT_PERMISSION_NONE = "isAlertPermissionNone";

    public static final String IS_WORKSPACE_ADMINISTRATOR = "isWorkspaceAdministrator";
    public static final String IS_WORKSPACE_INDIVIDUAL = "isWorkspaceIndividual";

    public static final String IS_CATEGORY_LIMIT_UPDATED = "isCategoryLimitUpdated";

    /**
     * String forms used for workspace values: parseGrantedAuths treats only an exact "true" as
     * selected, and checkForMissingAuths substitutes one of these for a missing workspace value.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";


    // List of all the role authorizations

    public static List AUTH_LIST = new ArrayList();
    /**
     * CONFIG_AUTH_LIST and CONFIG_AUTH_LIST_TAGS are filled in the same order, so index i of one
     * names the same permission as index i of the other; keep both in step when adding an entry.
     */
    public static List CONFIG_AUTH_LIST = new ArrayList();
    public static List CONFIG_AUTH_LIST_TAGS = new ArrayList();

    static {

        // Insertion order here is the order in which parseGrantedAuths reads and checks each path;
        // an unknown value at an earlier path throws before later ones are read.
        AUTH_LIST.add(X_ALERTS);
        AUTH_LIST.add(X_SERVERS);
        AUTH_LIST.add(X_PROCESS);
        AUTH_LIST.add(X_USERS);
        AUTH_LIST.add(X_ROLES);
        AUTH_LIST.add(X_SLCS);
        AUTH_LIST.add(X_DVGS);
        AUTH_LIST.add(X_RULES);
        AUTH_LIST.add(X_ACTIONS);
        AUTH_LIST.add(X_SYSTEM_SETTINGS);
        AUTH_LIST.add(X_WEB_ACCESS);
        AUTH_LIST.add(X_MOBILE_DEVICE);

        AUTH_LIST.add(X_REPORTS);
        AUTH_LIST.add(X_EMAIL_LISTS);
        AUTH_LIST.add(X_SCHEDULED_REPORTS);
        AUTH_LIST.add(X_CALENDARS);

        AUTH_LIST.add(X_CONFIG_TEMPLATES);
        AUTH_LIST.add(X_CONFIG_NETMAPS);
        AUTH_LIST.add(X_CONFIG_INITPARMS);
        AUTH_LIST.add(X_CONFIG_USERPROXIES);
        AUTH_LIST.add(X_CONFIG_FUNCTIONALAUTHORITIES);
        AUTH_LIST.add(X_CONFIG_SECUREPLUS);

        AUTH_LIST.add(X_AUTOREFRESH);
        AUTH_LIST.add(X_CONSOLETIMEOUT);
        // These three paths start with X_WORKSPACE and so take the workspace branch in
        // parseGrantedAuths, yielding 10, 2 or 3 respectively when the value is "true" and 0
        // otherwise.
        AUTH_LIST.add(X_WORKSPACE_ADMINISTER);
        AUTH_LIST.add(X_WORKSPACE_GROUP);
        AUTH_LIST.add(X_WORKSPACE_INDIVIDUAL);


        // Same six configuration paths that were added to AUTH_LIST above, kept in the same order.
        CONFIG_AUTH_LIST.add(X_CONFIG_TEMPLATES);
        CONFIG_AUTH_LIST.add(X_CONFIG_NETMAPS);
        CONFIG_AUTH_LIST.add(X_CONFIG_INITPARMS);
        CONFIG_AUTH_LIST.add(X_CONFIG_USERPROXIES);
        CONFIG_AUTH_LIST.add(X_CONFIG_FUNCTIONALAUTHORITIES);
        CONFIG_AUTH_LIST.add(X_CONFIG_SECUREPLUS);

        // Bare element names for the six paths above, in matching order.
        CONFIG_AUTH_LIST_TAGS.add(CONFIG_TEMPLATES);
        CONFIG_AUTH_LIST_TAGS.add(CONFIG_NETMAPS);
        CONFIG_AUTH_LIST_TAGS.add(CONFIG_INITPARMS);
        CONFIG_AUTH_LIST_TAGS.add(CONFIG_USERPROXIES);
        CONFIG_AUTH_LIST_TAGS.add(CONFIG_FUNCTIONALAUTHORITIES);
        CONFIG_AUTH_LIST_TAGS.add(CONFIG_SECUREPLUS);

    }
}

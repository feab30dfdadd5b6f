/*
 * Wraps a role's attribute map in permission checks and scoped lookups. On construction, old
 * flag-style attributes are converted into a single none, view or manage string per object type,
 * and defaults are filled for types the role lacks. canView and canManage are the base checks, and
 * isRoleAdmin, isSuperSetOf and isCurrentAuthSuper build on them. The server group and visibility
 * group lists stored on the role limit what the lookup methods return, with ids resolved through
 * the object from ControlCenterProxy.getInstance(). convertOutboundValues maps the current values
 * back to the old flag keys.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CCRole extends CCObject {

    /**
     * Used as the starting value of the lookup methods and as the typed array argument to toArray.
     */
    public static final CCRole[]   EMPTY_ROLE_ARRAY   = new CCRole[0];
    public static final String[]   EMPTY_STRING_ARRAY = new String[0];

    /**
     * Permission strings stored as attribute values. canView accepts view, manage and usesysset,
     * while canManage outside workspace types accepts only manage.
     */
    public static final String     PERMISSION_NONE    = "none";
    public static final String     PERMISSION_VIEW    = "view";
    public static final String     PERMISSION_MANAGE  = "manage";
    public static final String     USE_SYSTEM_SETTINGS= "usesysset";

    /**
     * Attribute keys, one per object type, whose values are the permission strings above.
     * autorefresh instead holds arman or arview, and the workspace keys hold true or false.
     */
    public static final String     TYPE_ACTIONS       = "actions";
    public static final String     TYPE_DVGS          = "dvgs";
    public static final String     TYPE_EMAILLISTS    = "emailLists";
    public static final String     TYPE_ALERTS        = "alerts";
    public static final String     TYPE_PROCESSES     = "processes";
    public static final String     TYPE_REPORTS       = "reports";
    public static final String     TYPE_ROLES         = "roles";
    public static final String     TYPE_RULES         = "rules";
    public static final String     TYPE_SCHEDULEDREPORTS= "scheduledReportGroup";
    public static final String     TYPE_SERVERS       = "servers";
    public static final String     TYPE_SLCS          = "slcs";
    public static final String     TYPE_USERS         = "users";
    public static final String     TYPE_SYSTEMSETTINGS= "systemSettings";
    public static final String     TYPE_WEBACCESS     = "webAccess";
    public static final String     TYPE_CALENDARS     = "calendars";
    public static final String     TYPE_AUTOREFRESH   = "autorefresh";
    public static final String     TYPE_CONSOLETIMEOUT= "consoleTimeout";
    public static final String     TYPE_WORKSPACE     = "workspace";
    public static final String     TYPE_SERVER_CONFIG_TEMPLATES = "serverConfigTemplates";
    public static final String     TYPE_TEMPLATES = "templates";
    public static final String     TYPE_NETMAP = "netmap";
    public static final String     TYPE_INITPARMS = "initparms";
    public static final String     TYPE_USERPROXY = "userproxy";
    public static final String     TYPE_FUNCTIONALAUTH = "functionalauth";
    public static final String     TYPE_SECUREPLUS = "secureplus";
	private static final String TYPE_WORKSPACE_ADMINISTER = "workspace_administer";
    
    /**
     * Captured once at construction and used for user and group lookups. Some methods call
     * getInstance again instead of using this field.
     */
    private ControlCenterProxy cc;

    public CCRole(Map attributes) {
        super(null, attributes);
        this.cc = ControlCenterProxy.getInstance();
        prefix = "role";
        setType("RO");
        
        //
        // If the 'old' rules are here, convert them to 'new' rules
        //
        String test = getAttribute(TYPE_ALERTS);
        if (test == null) {
            replaceAttributes(convertInboundValues());
        }
        String ar = getAttribute(TYPE_AUTOREFRESH);
        // Each default here calls isRoleAdmin against the attributes set so far. That check needs
        // autorefresh to contain arman, so a role arriving without autorefresh is judged non-admin
        // and gets arview, and every later default in this constructor then sees the same
        // non-admin result.
        if (ar == null) {
            if (isRoleAdmin()) {
                setAttribute(TYPE_AUTOREFRESH, "arman");  // most powerful
            } else {
                setAttribute(TYPE_AUTOREFRESH, "arview");  // least powerful
            }
        }
        String ct = getAttribute(TYPE_CONSOLETIMEOUT);
        // usesysset still counts as viewable in canView but never as manageable.
        if (ct == null) {
            if (isRoleAdmin()) {
                setAttribute(TYPE_CONSOLETIMEOUT, "manage");  // most powerful
            } else {
                setAttribute(TYPE_CONSOLETIMEOUT, "usesysset");  // least powerful
            }
        }
        String schr = getAttribute(TYPE_SCHEDULEDREPORTS);
        if (schr == null) {
            if (isRoleAdmin()) {
                setAttribute(TYPE_SCHEDULEDREPORTS, "manage");  // most powerful
            } else {
                setAttribute(TYPE_SCHEDULEDREPORTS, "view");  // least powerful
            }
        }
        String el = getAttribute(TYPE_EMAILLISTS);
        if (el == null) {
            if (isRoleAdmin()) {
                setAttribute(TYPE_EMAILLISTS, "manage");  // most powerful
            } else {
                setAttribute(TYPE_EMAILLISTS, "view");  // least powerful
            }
        }
        String dvg = getAttribute(TYPE_DVGS);
        // A non-admin role gets none here rather than view, so canView on dvgs is false for it.
        if (dvg == null) {
            if (isRoleAdmin()) {
                setAttribute(TYPE_DVGS, "manage");  // most powerful
            } else {
                setAttribute(TYPE_DVGS, "none");  // least powerful
            }
        }
        
        //Workspace Administration Authority
        String workspace = getAttribute("workspace_administer");
        //If the role does not have this setting, we
        //set it based on whether or not the role is an administrator role, (according
        //to the other criteria in this module for what an administrator role is)
        if(workspace == null){
        	// A role is admin only if it already has manage on every type isRoleAdmin lists,
        	// including workspace_administer itself. A role missing this key therefore always gets
        	// false, because canManage returns false on a null value.
        	if(isRoleAdmin()){
        		setAttribute("workspace_administer","true");
        	}else{
        		setAttribute("workspace_administer","false");
        	}
        }
    }

    /**
     * Copies the incoming map so the caller's map is left untouched, then renames roleId to id. If
     * roleId is absent, id is stored with a null value, and a non-String roleId throws
     * ClassCastException at the cast.
     */
    public static CCRole createRole(Map values) {
        HashMap attr = new HashMap(values);
        attr.put("id", (String)values.get("roleId"));
        attr.remove("roleId");
        CCRole role = new CCRole(attr);
         return role;
    }
    
    /**
     * Returns the comma-separated ids of users whose role id equals this role's id, or an empty
     * string when none match. For example, users u1 and u3 on this role give "u1,u3".
     */
    public String getReferencedUsers() {
        StringBuffer sb = new StringBuffer("");
        ArrayList l = cc.getUsers().getChildren();
        for (int i=0; i < l.size(); i++) {
            CCUser user = (CCUser)(l.get(i));
            if (user.getRoleId().equals(getId())) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(user.getId());
            }
        }
        return sb.toString();
    }


    /**
     * A role that lists visibility groups gets only the listed ids that resolve to a known group.
     * A role that lists none gets every group id the proxy knows.
     */
    public String[]     getDataVisibilityGroupIds() {
        String[] dvgs = EMPTY_STRING_ARRAY;
        if (isDvgRestricted()) {
            dvgs = getAttributeArray("visibilityGroups", "visibilityGroup");
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            // The set drops duplicate and unknown ids, but the result order follows the HashSet
            // rather than the stored list.
            Set allSubGroups = new HashSet();
            for (int i=0; i < dvgs.length; i++) {
                CCDvg dvg = cc.getDvg(dvgs[i]);
                if (dvg != null) {
                    allSubGroups.add(dvg.getId());
                }
            }
            dvgs = (String[])allSubGroups.toArray(new String[0]);
        } else {
            dvgs = ControlCenterProxy.getInstance().getDvgIds();
        }
        return dvgs;
    }

    /**
     * Unlike getDataVisibilityGroupIds, this returns only the listed ids that resolve, even when
     * the role lists none, so an unrestricted role gets an empty array.
     */
    public String[]     getDvgsInUse() {
        String[] dvgs = EMPTY_STRING_ARRAY;
         dvgs = getAttributeArray("visibilityGroups", "visibilityGroup");
         ControlCenterProxy cc = ControlCenterProxy.getInstance();
         Set allSubGroups = new HashSet();
         for (int i=0; i < dvgs.length; i++) {
             CCDvg dvg = cc.getDvg(dvgs[i]);
             if (dvg != null) {
                 allSubGroups.add(dvg.getId());
             }
         }
         dvgs = (String[])allSubGroups.toArray(new String[0]);
        return dvgs;
    }
    
    public String[]     getServerGroupIds() {
        return getServerGroupIds(false);
    }

    /**
     * For a restricted role, each listed group that resolves contributes its own id and, unless
     * onlyImmediateDecendents is true, every sub-group id. For example, listing A (sub-groups B
     * and C) together with B gives {A, B, C}, because the set collapses the repeated B. An
     * unrestricted role gets every group id.
     */
    public String[]     getServerGroupIds(boolean onlyImmediateDecendents) {
        String[] serverGroups = EMPTY_STRING_ARRAY;
        if (isRestricted()) {
            serverGroups = getAttributeArray("serverGroups", "serverGroup");
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            Set allSubGroups = new HashSet();
            for (int i=0; i < serverGroups.length; i++) {
                CCGroup group = cc.getGroup(serverGroups[i]);
                // Unknown group ids are skipped. A role listing only unknown ids is still
                // restricted, yet it gets an empty array here.
                if (group == null) {
                    continue;
                }
                allSubGroups.add(group.getId());
                if (!onlyImmediateDecendents) {
                    allSubGroups.addAll(group.getAllUniqueSubGroupsIds());
                }
            }
            serverGroups = (String[])allSubGroups.toArray(new String[0]);
        } else {
            serverGroups = ControlCenterProxy.getInstance().getGroupIds();
        }
        return serverGroups;
    }

    public String[]     getServerIds(String nodeType) {
        return getServerIds(nodeType, true);
    }
    
    /**
     * Collects nodes from every group returned by getServerGroupIds(), sub-groups included. A null
     * nodeType matches any type, and when includeOS400 is false, nodes carrying a dbOS400Host
     * attribute are skipped.
     */
    public String[]     getServerIds(String nodeType, boolean includeOS400) {
        String[] serverIds = EMPTY_STRING_ARRAY;
        String[] serverGroupIds = getServerGroupIds();
        HashMap allNodes = new HashMap();
        
        for (int i=0; i < serverGroupIds.length; i++) {
            CCGroup group = cc.getGroup(serverGroupIds[i]);
            if (group != null) {
                CCNode[] nodes = group.getNodes();
                for (int j=0; j < nodes.length; j++) {
                    if (nodeType == null || nodes[j].getType().equals(nodeType)) {
                        if (includeOS400 || (!includeOS400 && nodes[j].getAttribute("dbOS400Host") == null)) {
						// Keying by node id means a node reachable through several groups appears
						// once.
						allNodes.put(nodes[j].getId(), nodes[j]);
                        }
                    }
                }
            }
        }
        serverIds = (String[])allNodes.keySet().toArray(EMPTY_STRING_ARRAY);
        return serverIds;
    }

    /**
     * Same group walk as getServerIds, but filtered only on license management support and with no
     * type filter.
     */
    public String[]     getServerIdsWithLicenseMgmtSupport() {
        String[] serverIds = EMPTY_STRING_ARRAY;
        String[] serverGroupIds = getServerGroupIds();
        HashMap allNodes = new HashMap();
        
        for (int i=0; i < serverGroupIds.length; i++) {
            CCGroup group = cc.getGroup(serverGroupIds[i]);
            if (group != null) {
                CCNode[] nodes = group.getNodes();
                for (int j=0; j < nodes.length; j++) {
                    if (nodes[j].isLicenseManagementSupported()) {
                        allNodes.put(nodes[j].getId(), nodes[j]);
                    }
                }
            }
        }
        serverIds = (String[])allNodes.keySet().toArray(EMPTY_STRING_ARRAY);
        return serverIds;
    }

    public CCNode[]     getServersWithLicenseMgmtSupport() {
        CCNode[] servers = new CCNode[0];
        String[] serverGroupIds = getServerGroupIds();
        HashMap allNodes = new HashMap();
        
        for (int i=0; i < serverGroupIds.length; i++) {
            CCGroup group = cc.getGroup(serverGroupIds[i]);
            if (group != null) {
                CCNode[] nodes = group.getNodes();
                for (int j=0; j < nodes.length; j++) {
                    if (nodes[j].isLicenseManagementSupported()) {
                        // Keyed by the node object rather than its id, so a node found through two
                        // groups collapses to one entry only when the two references compare equal
                        // as map keys.
                        allNodes.put(nodes[j], nodes[j]);
                    }
                }
            }
        }
        servers = (CCNode[])allNodes.keySet().toArray(new CCNode[0]);
        return servers;
    }

    /**
     * The role is restricted whenever at least one server group id is stored, whether or not it
     * resolves. An empty list means access to all groups.
     */
    public boolean isRestricted() {
        String[] groups = EMPTY_STRING_ARRAY;
        groups = getAttributeArray("serverGroups", "serverGroup");
        return groups.length > 0;
    }

    public boolean isDvgRestricted() {
        String[] dvgs = EMPTY_STRING_ARRAY;
        dvgs = getAttributeArray("visibilityGroups", "visibilityGroup");
        return dvgs.length > 0;
    }
    /**
     * Any type whose key starts with workspace is viewable as soon as it has a value of any kind.
     * For other types, a missing value is false, and an autorefresh value such as arview is also
     * false because it is not one of the three accepted strings.
     */
    public boolean canView(String objectType) {
        assert(objectType != null);
        String value = getAttribute(objectType);
        if (value == null) { 
            return false; 
        }        
		if(objectType.startsWith("workspace")){
			return true;
		} else{
			return value.equals(PERMISSION_VIEW) ||
				value.equals(PERMISSION_MANAGE) ||
				value.equals(USE_SYSTEM_SETTINGS);
		}       
    }
    
    /**
     * Workspace types first need their own attribute to be present, and then defer to
     * workspace_administer being "true". Every other type needs exactly manage, so view or
     * usesysset returns false.
     */
    public boolean canManage(String objectType) {
        assert(objectType != null);
        String value = getAttribute(objectType);
        if (value == null) { 
            return false; 
        }
		if(objectType.startsWith("workspace")){
			value = getAttribute(TYPE_WORKSPACE_ADMINISTER);
			return value.equals("true");
		}else{ 
			return value.equals(PERMISSION_MANAGE);
		}
    }
    
	/**
	 * Null-safe form of the workspace administration check; a missing value counts as false.
	 */
	public boolean canWorkspaceAdminister() {
		String value = getAttribute(TYPE_WORKSPACE_ADMINISTER);
		if (value == null) { 
			return false; 
		}
		return value.equals("true");
	}
	    
    /**
     * Only a value containing "arman" passes; "arview" or a missing value returns false.
     */
    public boolean autoRefreshCanManage() {
        String ar = getAttribute("autorefresh");
        if (ar == null || ar.indexOf("arman") < 0) {
            return false;
        }
        return true;
    }

    /**
     * True only for a role limited by neither server groups nor visibility groups, with manage on
     * every listed type and autorefresh containing arman. consoleTimeout and workspace are not
     * part of the check.
     */
    public boolean isRoleAdmin() {
        if (!isRestricted() && !isDvgRestricted()) {
            String[] actions = {TYPE_ACTIONS, TYPE_ALERTS, TYPE_PROCESSES, TYPE_REPORTS, TYPE_ROLES, TYPE_RULES, TYPE_SERVERS, TYPE_SLCS, TYPE_USERS, TYPE_SYSTEMSETTINGS, TYPE_CALENDARS, TYPE_DVGS, TYPE_EMAILLISTS, TYPE_SCHEDULEDREPORTS, TYPE_TEMPLATES, TYPE_NETMAP, TYPE_INITPARMS, TYPE_USERPROXY, TYPE_FUNCTIONALAUTH, TYPE_SECUREPLUS, TYPE_WORKSPACE_ADMINISTER}; // Don't add TYPE_WORKSPACE
            for (int i=0; i < actions.length; i++) {
                if (!canManage(actions[i])) {
                    return false;
                }
            }
            if (!autoRefreshCanManage()) {
                return false;
            }
            return true;
        } 
        return false;
    }
    
    /**
     * This role covers the other when, for each listed type, it is at least as strong as the other
     * role, and when its group list contains every group id of the other role. Visibility group
     * restrictions take no part in the check.
     */
    public boolean isSuperSetOf(CCRole role) {
        boolean isSuperSet = true;
        // only test those items we care about from the CC
        String[] actions = {TYPE_ACTIONS, TYPE_ALERTS, TYPE_PROCESSES, TYPE_REPORTS, TYPE_ROLES, TYPE_RULES, TYPE_SERVERS, TYPE_SLCS, TYPE_USERS, TYPE_SYSTEMSETTINGS, TYPE_WORKSPACE_ADMINISTER};  // Don't add TYPE_WORKSPACE
        for (int i=0; i < actions.length; i++) {
            if (!isCurrentAuthSuper(this, role, actions[i])) {
                return false;
            }
        }
        // a restricted role cannot be a superset of an unrestricted one
        if (isRestricted() && !role.isRestricted()) {
            return false;
        }
        
        if (isRestricted() && role.isRestricted()) {
            // every group of the other role must also be a group of this role
            String[] cGroups = getGroupIds();
            String[] rGroups = role.getGroupIds();
            // Nested scan with no early break, so the cost is the product of the two group counts.
            // Any id of the other role that is missing here fails the check at once.
            for (int i=0; i < rGroups.length; i++) {
                String gid = rGroups[i];
                boolean groupFound = false;
                for (int j=0; j < cGroups.length; j++) {
                    if (gid.equals(cGroups[j])) {
                        groupFound = true;
                    } 
                }
                if (!groupFound) {
                    return false;
                }
            }
        }
        return isSuperSet;
    }
    
    /**
     * Orders permissions as none, then view, then manage, and returns false only when roleB is
     * strictly stronger. For example, A with view and B with manage: both can view, A cannot
     * manage and B can, so the result is false. Equal levels return true.
     */
    protected boolean isCurrentAuthSuper(CCRole roleA, CCRole roleB, String auth) {
        boolean isRoleSuper = false;
        boolean canViewA = roleA.canView(auth);
        boolean canViewB= roleB.canView(auth);
        if (canViewA && !canViewB || !canViewA && !canViewB) {
            return true;
        } else if (!canViewA && canViewB) {
            return false;
        }
        
        // getting here means the roleA and roleB can at least see the 'auth'
        boolean canManageA = roleA.canManage(auth);
        boolean canManageB = roleB.canManage(auth);
        if (canManageA && !canManageB) {
            return true;
        } else if (!canManageA && canManageB) {
            return false;
        } 
        
        return true;
    }


    @Override
    public String toString() {
        // Returns the id alone, so roles with the same id print the same.
        return this.getId();
    }
    //
    // Force all of the old action/alerts/processes/etc into the
    // same map structure as the normal role
    //
    protected HashMap convertInboundValues() {
        HashMap newValues = new HashMap();
        newValues.put("id", getId());
        newValues.put("_type", getType());
        newValues.put("_typeName", getTypeName());
        // Types such as reports, emailLists, scheduledReportGroup, autorefresh and consoleTimeout
        // are not set here. The constructor supplies defaults for all of these except reports
        // after the conversion.
        newValues.put("ver", "1");
        newValues.put("desc", getDescription());
        setAttributeArray(newValues, "serverGroups", "serverGroup", getAttributeArray("serverGroups", "serverGroup"));
        setAttributeArray(newValues, "visibilityGroups", "visibilityGroup", getAttributeArray("visibilityGroups", "visibilityGroup"));
        newValues.put(TYPE_ACTIONS, PERMISSION_NONE);
        newValues.put(TYPE_ALERTS, PERMISSION_NONE);
        newValues.put(TYPE_CALENDARS, PERMISSION_NONE);
        newValues.put(TYPE_PROCESSES, PERMISSION_NONE);
        newValues.put(TYPE_REPORTS, PERMISSION_NONE);
        newValues.put(TYPE_ROLES, PERMISSION_NONE);
        newValues.put(TYPE_RULES, PERMISSION_NONE);
        newValues.put(TYPE_SERVERS, PERMISSION_NONE);
        newValues.put(TYPE_SLCS, PERMISSION_NONE);
        newValues.put(TYPE_USERS, PERMISSION_NONE);
        newValues.put(TYPE_SYSTEMSETTINGS, PERMISSION_NONE);
        newValues.put(TYPE_DVGS, PERMISSION_NONE);
		// workspace_administer is false for every converted role, so isRoleAdmin is always false
		// for a role built from old flags.
		newValues.put("workspace_group", "true");
		newValues.put("workspace_individual", "false");	
		newValues.put("workspace_administer", "false");

        // Overwrite VIEW/MANAGE privledge if needed
        if (hasAttribute("actions.view")) {
            newValues.put(TYPE_ACTIONS, PERMISSION_VIEW);
        }
        if (hasAttribute("actions.update")) {
            newValues.put(TYPE_ACTIONS, PERMISSION_MANAGE);
        }
        if (hasAttribute("alerts.view")) {
            newValues.put(TYPE_ALERTS, PERMISSION_VIEW);
        }
        if (hasAttribute("alerts.delete")) {
            newValues.put(TYPE_ALERTS, PERMISSION_MANAGE);
        }
        if (hasAttribute("process.view")) {
            newValues.put(TYPE_PROCESSES, PERMISSION_VIEW);
        }
        if (hasAttribute("process.change")) {
            newValues.put(TYPE_PROCESSES, PERMISSION_MANAGE);
        }
        if (hasAttribute("rules.view")) {
            newValues.put(TYPE_RULES, PERMISSION_VIEW);
        }
        if (hasAttribute("rules.update")) {
            newValues.put(TYPE_RULES, PERMISSION_MANAGE);
        }
        if (hasAttribute("nodes.view")) {
            newValues.put(TYPE_SERVERS, PERMISSION_VIEW);
        }
        if (hasAttribute("nodes.update")) {
            newValues.put(TYPE_SERVERS, PERMISSION_MANAGE);
        }
        if (hasAttribute("calendars.view")) {
            newValues.put(TYPE_CALENDARS, PERMISSION_VIEW);
        }
        if (hasAttribute("calendars.update")) {
            newValues.put(TYPE_CALENDARS, PERMISSION_MANAGE);
        }
        if (hasAttribute("slas.view")) {
            newValues.put(TYPE_SLCS, PERMISSION_VIEW);
        }
        if (hasAttribute("slas.update")) {
            newValues.put(TYPE_SLCS, PERMISSION_MANAGE);
        }
        if (hasAttribute("users.view")) {
            newValues.put(TYPE_USERS, PERMISSION_VIEW);
        }
        if (hasAttribute("users.update")) {
            newValues.put(TYPE_USERS, PERMISSION_MANAGE);
        }
        if (hasAttribute("roles.view")) {
            newValues.put(TYPE_ROLES, PERMISSION_VIEW);
        }
        if (hasAttribute("roles.update")) {
            newValues.put(TYPE_ROLES, PERMISSION_MANAGE);
        }
        if (hasAttribute("systemSettings.view")) {
            newValues.put(TYPE_SYSTEMSETTINGS, PERMISSION_VIEW);
        }
        if (hasAttribute("systemSettings.update")) {
            newValues.put(TYPE_SYSTEMSETTINGS, PERMISSION_MANAGE);
        }
        if (hasAttribute("dvgs.view")) {
            newValues.put(TYPE_DVGS, PERMISSION_VIEW);
        }
        if (hasAttribute("dvgs.update")) {
            newValues.put(TYPE_DVGS, PERMISSION_MANAGE);
        }
        return newValues;
    }
    
    @Override
    public boolean hasPermission(String roleId) {
        return true;
    }
    
    /**
     * Builds the old flag map from the current permissions. Each category key is always written
     * with an empty value, and flags are added only as canView and canManage allow, so the
     * presence of a key carries the meaning, not its value.
     */
    protected HashMap convertOutboundValues() {
        HashMap oldValues = new HashMap();
        oldValues.put("id", getId());
        oldValues.put("_type", getType());
        oldValues.put("_typeName", getTypeName());
        oldValues.put("desc", getDescription());
        
        oldValues.put("alerts", "");  

        if (canView(TYPE_ALERTS)) {
            oldValues.put("alerts.view", "");
            if (canManage(TYPE_ALERTS)) {
                oldValues.put("alerts.create", "");
                oldValues.put("alerts.delete", "");
                oldValues.put("alerts.update", "");
            }
        }
        
        oldValues.put(TYPE_PROCESSES, "");
        if (canView(TYPE_PROCESSES)) {
            oldValues.put("processes.view", "");
            if (canManage(TYPE_PROCESSES)) {
                oldValues.put("processes.change", "");
                oldValues.put("processes.delete", "");
                oldValues.put("processes.release", "");
                oldValues.put("processes.suspend", "");
            }
        }
        
        // The rules permission alone decides both the actions and the rules flags, and the
        // separate actions attribute is not consulted.
        oldValues.put(TYPE_ACTIONS, "");
        oldValues.put(TYPE_RULES, "");
        if (canView(TYPE_RULES)) {
            oldValues.put(TYPE_ACTIONS + ".view", "");
            oldValues.put(TYPE_RULES + ".view", "");
            if (canManage(TYPE_RULES)) {
                oldValues.put(TYPE_ACTIONS + ".createAlert", "");
                oldValues.put(TYPE_ACTIONS + ".createEmail", "");
                oldValues.put(TYPE_ACTIONS + ".createTrap", "");
                oldValues.put(TYPE_ACTIONS + ".createUserOperation", "");
                oldValues.put(TYPE_ACTIONS + ".delete", "");
                oldValues.put(TYPE_ACTIONS + ".updateAlert", "");
                oldValues.put(TYPE_ACTIONS + ".updateEmail", "");
                oldValues.put(TYPE_ACTIONS + ".updateTrap", "");
                oldValues.put(TYPE_ACTIONS + ".updateUserOperation", "");
                oldValues.put(TYPE_RULES + ".create", "");
                oldValues.put(TYPE_RULES + ".delete", "");
                oldValues.put(TYPE_RULES + ".update", "");
            }
        }
        
        oldValues.put("nodes", "");
        if (canView(TYPE_SERVERS)) {
            oldValues.put("nodes.view", "");
            if (canManage(TYPE_SERVERS)) {
                oldValues.put("nodes.create", "");
                oldValues.put("nodes.delete", "");
                oldValues.put("nodes.update", "");
                oldValues.put("nodes.start", "");
                oldValues.put("nodes.stop", "");
            }
        }
        
        oldValues.put("slas", "");
        if (canView(TYPE_SLCS)) {
            oldValues.put("slas.view", "");
            if (canManage(TYPE_SLCS)) {
                oldValues.put("slas.create", "");
                oldValues.put("slas.delete", "");
                oldValues.put("slas.update", "");
            }
        }
        oldValues.put("calendars", "");
        if (canView(TYPE_CALENDARS)) {
            oldValues.put("calendars.view", "");
            if (canManage(TYPE_CALENDARS)) {
                oldValues.put("calendars.create", "");
                oldValues.put("calendars.delete", "");
                oldValues.put("calendars.update", "");
            }
        }
        
        // The users permission alone drives the systemSettings, roles and users flags. For
        // example, users = view yields systemSettings.view, roles.view and users.view with no
        // create, delete or update flags.
        oldValues.put(TYPE_SYSTEMSETTINGS, "");
        oldValues.put(TYPE_ROLES, "");
        oldValues.put(TYPE_USERS, "");
        if (canView(TYPE_USERS)) {
            oldValues.put(TYPE_SYSTEMSETTINGS + ".view", "");
            oldValues.put(TYPE_ROLES + ".view", "");
            oldValues.put(TYPE_USERS + ".view", "");
            if (canManage(TYPE_USERS)) {
                oldValues.put(TYPE_SYSTEMSETTINGS + ".update", "");
                oldValues.put(TYPE_ROLES + ".create", "");
                oldValues.put(TYPE_ROLES + ".delete", "");
                oldValues.put(TYPE_ROLES + ".update", "");
                oldValues.put(TYPE_USERS + ".create", "");
                oldValues.put(TYPE_USERS + ".delete", "");
                oldValues.put(TYPE_USERS + ".update", "");
            }
        }
        return oldValues;
    }
}

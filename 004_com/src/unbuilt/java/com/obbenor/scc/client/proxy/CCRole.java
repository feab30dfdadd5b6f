/*
 * Models one role as a map of permission attributes, where each object-type key holds "none",
 * "view" or "manage" and canView and canManage read those values. The constructor normalizes the
 * map. If the "alerts" key is missing, it rebuilds the attributes from dotted keys such as
 * "rules.update" through convertInboundValues. It then fills in defaults for a few keys that
 * depend on isRoleAdmin. The presence of the "serverGroups" or "visibilityGroups" attribute
 * restricts the role; restricted lookups return only the listed ids, and unrestricted ones return
 * every id known to the ControlCenterProxy singleton. The server lookups expand the reachable
 * groups into node ids, and convertOutboundValues turns the permissions back into the dotted-key
 * form.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CCRole extends CCObject
{
    /**
     * Shared empty arrays, used as the default results of the id lookups and as the type argument
     * to toArray in the server methods.
     */
    public final static CCRole[] EMPTY_ROLE_ARRAY = new CCRole[0];
    public final static String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * The three permission levels, in rising order. canView accepts view or manage, canManage
     * accepts only manage, and any other value or a missing key grants nothing.
     */
    public final static String PERMISSION_NONE ="none";
    public final static String PERMISSION_VIEW ="view";
    public final static String PERMISSION_MANAGE ="manage";

    // permission keys for use with attributes
    public final static String TYPE_ACTIONS ="actions";
    public final static String TYPE_DVGS ="dvgs";
    public final static String TYPE_EMAILLISTS ="emailLists";
    public final static String TYPE_ALERTS ="alerts";
    public final static String TYPE_PROCESSES ="processes";
    public final static String TYPE_REPORTS ="reports";
    public final static String TYPE_ROLES ="roles";
    public final static String TYPE_RULES ="rules";
    public final static String TYPE_SCHEDULEDREPORTS ="scheduledReportGroup";
    public final static String TYPE_SERVERS ="servers";
    public final static String TYPE_SLCS ="slcs";
    public final static String TYPE_USERS ="users";
    public final static String TYPE_SYSTEMSETTINGS="systemSettings";
    public final static String TYPE_MOBILEDEVICE="mobileDevice";
    public final static String TYPE_WEBACCESS ="webAccess";
    public final static String TYPE_CALENDARS ="calendars";
    public final static String TYPE_VIEWENGINELOGS ="viewEngineLogs";
    /**
     * This key does not hold a permission level but "arman" or "arview", and autoRefreshCanManage
     * tests it by substring rather than with canManage.
     */
    public final static String TYPE_AUTOREFRESH ="autorefresh";
    public final static String TYPE_SERVER_CONFIG_TEMPLATES ="serverConfigTemplates";
    public final static String TYPE_TEMPLATES ="templates";
    public final static String TYPE_NETMAP ="netmap";


    // Specific functional auth privileges
    public final static String TYPE_INITPARMS ="initparms";
    /**
     * These four keys are in isRoleAdmin's list, but the constructor gives them no defaults and
     * convertInboundValues never sets them, so a role counts as admin only if its incoming
     * attributes already hold "manage" for each of them.
     */
    public final static String TYPE_USERPROXY ="userproxy";
    public final static String TYPE_FUNCTIONALAUTH ="functionalauth";
    public final static String TYPE_SECUREPLUS ="secureplus";

    /**
     * The proxy is taken once per role and used by getReferencedUsers and the server lookups; the
     * group lookups call getInstance again.
     */
    private ControlCenterProxy cc = ControlCenterProxy.getInstance();

    public CCRole( Map attributes)
    {
        super(null, attributes);
        prefix = "role";

        setType("RO");
        // A missing "alerts" key marks attributes that are still in dotted form.
        // convertInboundValues builds the new map from the current attributes, and
        // replaceAttributes installs it. For example, {"alerts.view":""} becomes alerts="view".
        // This must run before the defaults below, because isRoleAdmin reads the converted level
        // keys.
        String test = (String)getAttribute(TYPE_ALERTS);
        if (test == null)
        {
            replaceAttributes(convertInboundValues());
        }

        // Every role that lacks this key gets view access to the engine logs, whatever its other
        // permissions are.
        String ve = (String)getAttribute(TYPE_VIEWENGINELOGS);
        if (ve == null)
        {
            setAttribute(TYPE_VIEWENGINELOGS, PERMISSION_VIEW);
        }

        // Each default below calls isRoleAdmin again, so the order matters: a value set by an
        // earlier step is already visible to the admin test of a later one.
        String ar = (String)getAttribute(TYPE_AUTOREFRESH);
        if (ar == null)
        {
            if (isRoleAdmin())
            {
                setAttribute(TYPE_AUTOREFRESH, "arman");
            }
            else
            {
                setAttribute(TYPE_AUTOREFRESH, "arview");
            }
        }

        String schr = (String)getAttribute(TYPE_SCHEDULEDREPORTS);
        if (schr == null)
        {
            if (isRoleAdmin())
            {
                setAttribute(TYPE_SCHEDULEDREPORTS, PERMISSION_MANAGE);
            }
            else
            {
                setAttribute(TYPE_SCHEDULEDREPORTS, PERMISSION_VIEW);
            }
        }

        String el = (String)getAttribute(TYPE_EMAILLISTS);
        if (el == null)
        {
            if (isRoleAdmin())
            {
                setAttribute(TYPE_EMAILLISTS, PERMISSION_MANAGE);
            }
            else
            {
                setAttribute(TYPE_EMAILLISTS, PERMISSION_VIEW);
            }
        }

        // Unlike the other defaults, a non-admin role gets "none" rather than "view" for this key.
        String dvg = (String)getAttribute(TYPE_DVGS);
        if (dvg == null)
        {
            if (isRoleAdmin())
            {
                setAttribute(TYPE_DVGS, PERMISSION_MANAGE);
            }
            else
            {
                setAttribute(TYPE_DVGS, PERMISSION_NONE);
            }
        }
    }

	/** convenience **/
    public static CCRole createRole(Map values)
    {
        // The values are copied so the caller's map is left unchanged, and "roleId" is renamed to
        // "id". For example, {"roleId":"r1","desc":"x"} becomes {"id":"r1","desc":"x"}. If
        // "roleId" is absent, "id" maps to null.
        HashMap attr = new HashMap(values);
        attr.put("id", (String)values.get("roleId"));
        attr.remove("roleId");
        CCRole role = new CCRole(attr);
        return role;
    }

    public String getReferencedUsers()
    {
        // The result lists the ids of users whose role id equals this role's id, joined by commas
        // in the order of the proxy's user children; it is an empty string when no user matches.
        StringBuffer sb = new StringBuffer("");

        ArrayList l = this.cc.getUsers().getChildren();
        for(int i = 0; i < l.size(); i++)
        {
            CCUser user = (CCUser)l.get(i);
	    //lets look for users on this role
            if (user.getRoleId().equals(getId()))
            {
                // The comma goes only between entries, giving for example "u1,u2" and never a
                // leading or trailing comma.
                if (sb.length() > 0)
                {
                    sb.append(",");
                }
	        //add this user
                sb.append(user.getId());
            }
        }
        return sb.toString();
    }

    public String[] getDataVisibilityGroupIds()
    {
        // A restricted role keeps only the listed ids that cc.getDvg resolves, taking each id from
        // the resolved object. The HashSet drops duplicates but loses the listed order. An
        // unrestricted role gets every id from the proxy.
        String[] dvgs = EMPTY_STRING_ARRAY;
        if (isDvgRestricted())
        {
            dvgs = getAttributeArray("visibilityGroups", "visibilityGroup");

            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            Set allSubGroups = new HashSet();
            for (int i = 0; i < dvgs.length; i++)
            {
                CCDvg dvg = cc.getDvg(dvgs[i]);
                if (dvg != null)
                {
                    allSubGroups.add(dvg.getId());
                }
            }
            dvgs = (String[])allSubGroups.toArray(new String[0]);
        }
        else
        {
            dvgs = ControlCenterProxy.getInstance().getDvgIds();
        }

        return dvgs;
    }

    public String[] getDvgsInUse()
    {
        String[] dvgs = EMPTY_STRING_ARRAY;
        // Unlike getDataVisibilityGroupIds, this filters the listed ids whether or not the role is
        // restricted and never falls back to the full id list.
        dvgs = getAttributeArray("visibilityGroups", "visibilityGroup");

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        Set allSubGroups = new HashSet();
        for (int i = 0; i < dvgs.length; i++)
        {
            CCDvg dvg = cc.getDvg(dvgs[i]);
            if (dvg != null)
            {
                allSubGroups.add(dvg.getId());
            }
        }
        dvgs = (String[])allSubGroups.toArray(new String[0]);

        return dvgs;
    }

    /**
     * Returns all server groups ids that role references including all sub-groups.
     */
    public String[] getServerGroupIds()
    {
        return getServerGroupIds(false);
    }

    public String[] getServerGroupIds(boolean onlyImmediateDecendents)
    {
        // A restricted role yields each listed group that cc.getGroup resolves, plus its
        // getAllUniqueSubGroupsIds unless onlyImmediateDecendents is true; unknown ids are
        // skipped. For example, if the role lists g1 and g1's sub-group ids are {g2,g3}, the
        // result is {g1,g2,g3}, or just {g1} with true. An unrestricted role gets all group ids.
        String[] serverGroups = EMPTY_STRING_ARRAY;
        if (isRestricted())
        {
            serverGroups = getAttributeArray("serverGroups", "serverGroup");

            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            Set allSubGroups = new HashSet();
            for (int i = 0; i < serverGroups.length; i++)
            {
                CCGroup group = cc.getGroup(serverGroups[i]);
                if (group == null)
                {
                    continue;
                }
                allSubGroups.add(group.getId());
                if (!onlyImmediateDecendents)
                {
                    allSubGroups.addAll(group.getAllUniqueSubGroupsIds());
                }
            }
            serverGroups = (String[])allSubGroups.toArray(new String[0]);
        }
        else
        {
            serverGroups = ControlCenterProxy.getInstance().getGroupIds();
        }

        return serverGroups;
    }

    /**
     * Returns server ids of all servers whithin groups to which role has access.
     */
    public String[] getServerIds(String nodeType)
    {
        return getServerIds(nodeType, true);
    }

    public String[] getServerIds(String nodeType, boolean includeOS400)
    {
        String[] serverIds = EMPTY_STRING_ARRAY;

        // This walks the full group set, sub-groups included. A null nodeType accepts every node
        // type, and the HashMap keyed by node id keeps a node that sits in several groups only
        // once.
        String[] serverGroupIds = getServerGroupIds();
        HashMap allNodes = new HashMap();
        for (int i = 0; i < serverGroupIds.length; i++)
        {
            CCGroup group = cc.getGroup(serverGroupIds[i]);
            if (group != null)
            {
                CCNode[] nodes = group.getNodes();
                for (int j = 0; j < nodes.length; j++)
		{
		    if (nodeType == null || nodes[j].getType().equals(nodeType))
                    {
			// This reduces to: keep the node when includeOS400 is true, or when the node has no
			// "dbOS400Host" attribute.
			if (includeOS400 || (!includeOS400 && (nodes[j].getAttribute("dbOS400Host") == null)))
			{
                            allNodes.put(nodes[j].getId(), nodes[j]);
                        }
                    }
		}
            }
        }

        // The ids come from the HashMap's key set, so their order is unspecified.
        serverIds = (String[])allNodes.keySet().toArray(EMPTY_STRING_ARRAY);

        return serverIds;
    }

    /**
     * Returns ids of all licensed servers whithin groups to which role has access.
     */
    public String[] getServerIdsWithLicenseMgmtSupport()
    {
        String[] serverIds = EMPTY_STRING_ARRAY;

        // This uses the same group walk and id-keyed de-duplication as getServerIds, but filters
        // on isLicenseManagementSupported instead of node type.
        String[] serverGroupIds = getServerGroupIds();
        HashMap allNodes = new HashMap();
        for (int i = 0; i < serverGroupIds.length; i++)
        {
            CCGroup group = cc.getGroup(serverGroupIds[i]);
            if (group != null)
            {
                CCNode[] nodes = group.getNodes();
                for (int j = 0; j < nodes.length; j++)
		{
		    if (nodes[j].isLicenseManagementSupported())
                    {
                        allNodes.put(nodes[j].getId(), nodes[j]);
                    }
                }
            }
        }

        serverIds = (String[])allNodes.keySet().toArray(EMPTY_STRING_ARRAY);

        return serverIds;
    }

    /**
     * Returns all licensed servers whithin groups to which role has access.
     */
    public CCNode[] getServersWithLicenseMgmtSupport()
    {
        CCNode[] servers = new CCNode[0];

        String[] serverGroupIds = getServerGroupIds();
        HashMap allNodes = new HashMap();
        for (int i = 0; i < serverGroupIds.length; i++)
        {
            CCGroup group = cc.getGroup(serverGroupIds[i]);
            if (group != null)
            {
                CCNode[] nodes = group.getNodes();
                for (int j = 0; j < nodes.length; j++)
		{
		    if (nodes[j].isLicenseManagementSupported())
                    {
                        // Here the node object itself is the key, so de-duplication rests on
                        // CCNode's equals and hashCode rather than on the id-keyed lookup used by
                        // the two methods above.
                        allNodes.put(nodes[j], nodes[j]);
                    }
                }
            }
        }

        servers = (CCNode[])allNodes.keySet().toArray(new CCNode[0]);

        return servers;
    }


    public boolean isRestricted()
    {
        // Restriction depends only on whether the key is present, not on how many groups it lists.
        return hasAttribute("serverGroups");
    }

    public boolean isDvgRestricted()
    {
        return hasAttribute("visibilityGroups");
    }

    public boolean canView(String objectType)
    {

        // The assert runs only when assertions are enabled; otherwise a null type reaches
        // getAttribute. The String cast throws ClassCastException if the stored value is not a
        // String.
        assert(objectType!=null);

        String value = (String)getAttribute(objectType);
        if (value == null)
        {
            return false;
        }

        return (value.equals(PERMISSION_VIEW) ||
                value.equals(PERMISSION_MANAGE));
    }

    public boolean canManage(String objectType)
    {
        assert(objectType!=null);

        String value = (String)getAttribute(objectType);
        if (value == null)
        {
            return false;
        }
        return (value.equals(PERMISSION_MANAGE) );
    }

	public boolean autoRefreshCanManage()
	{
		String ar = (String)getAttribute(TYPE_AUTOREFRESH);
		// Any value containing "arman" passes, while "arview" or a missing value fails.
		if (ar != null &&
			ar.indexOf("arman") > -1)
		{
			return true;
		}
		return false;
	}

    public boolean isRoleAdmin()
    {
        // if we are restricted to a server group or visibility group then return false
        if (isRestricted() ||
	    isDvgRestricted())
        {
            return false;
        }

        // now test all the permission types
        String[] actions = {TYPE_ACTIONS, TYPE_ALERTS, TYPE_PROCESSES, TYPE_REPORTS, TYPE_ROLES, TYPE_RULES,
                TYPE_SERVERS, TYPE_SLCS, TYPE_USERS, TYPE_SYSTEMSETTINGS,  TYPE_MOBILEDEVICE,  TYPE_CALENDARS,
		TYPE_DVGS, TYPE_EMAILLISTS,  TYPE_SCHEDULEDREPORTS, TYPE_TEMPLATES, TYPE_NETMAP, TYPE_INITPARMS,
		TYPE_USERPROXY, TYPE_FUNCTIONALAUTH, TYPE_SECUREPLUS};

        // All 21 listed keys must be "manage". The keys viewEngineLogs, webAccess and
        // serverConfigTemplates are not checked, and autorefresh is checked separately below.
        for (int i = 0; i < actions.length; i++)
        {
            if (!canManage(actions[i]))
            {
                return false;
            }
        }

	// check autorefresh
	if (!autoRefreshCanManage())
	{
		return false;
	}

        return true;
    }

    public boolean isSuperSetOf(CCRole role)
    {
        // isSuperSet is never changed, so every failing case returns false early and the end of
        // the method returns true.
        boolean isSuperSet = true;

        // do this for all ssc auth objects and, for now, not visibility groups

        String[] actions = {TYPE_ACTIONS, TYPE_ALERTS, TYPE_PROCESSES, TYPE_REPORTS, TYPE_ROLES, TYPE_RULES,
                            TYPE_SERVERS, TYPE_SLCS, TYPE_USERS, TYPE_SYSTEMSETTINGS};
        boolean bool;
        // Only these ten keys are compared, so the other permission keys and visibility groups
        // play no part in the result.
        for (int i = 0; i < actions.length; i++)
        {
            bool = isCurrentAuthSuper(this, role, actions[i]);
            if (!bool)
            {
                return false;
            }
        }

        // An unrestricted role covers a restricted one, but a restricted role never covers an
        // unrestricted one.
        if (this.isRestricted() && !role.isRestricted())
        {
            return false;
        }

        // check for super set of server groups
        if (this.isRestricted() && role.isRestricted())
        {
            // We want to see if our array of group ids completely overlap with the other role
            String[] cGroups = getGroupIds();
            String[] rGroups = role.getGroupIds();

            // Both roles are restricted here, so every group id of the other role must appear in
            // this role's ids. For example, {g1,g2} covers {g2}, but {g1} does not cover {g1,g2}.
            // The inner loop keeps scanning after a match, which does not change the result.
            for (int i = 0; i < rGroups.length; i++)
            {
                String gid = rGroups[i];
                boolean groupFound = false;
                //now parse our group ids
                for (int j = 0; j < cGroups.length; j++)
                {
                    if (gid.equals(cGroups[j]))
                    {
                        groupFound = true;
                    }
                }

                if (!groupFound)
                {
                    return false;
                }
            }
        }

        return isSuperSet;
    }

    protected boolean isCurrentAuthSuper(CCRole roleA, CCRole roleB, String auth)
    {
        // The two roles' levels for one key are compared as none < view < manage. The result is
        // false only when roleB's level is strictly higher: B view with A none, or B manage with A
        // view. Equal levels return true.
        boolean isRoleSuper = false;
        boolean canViewA;
        boolean canViewB;

        canViewA = roleA.canView(auth);
        canViewB = roleB.canView(auth);
        // Here roleB cannot view, so roleA is at least equal whatever its own level is. This
        // covers both A view with B none and both none.
        if ((canViewA && !canViewB) || (!canViewA && !canViewB))
        {
            return true;
        }
        else if (!canViewA && canViewB)
        {
            return false;
        }

        // Both roles can view at this point, so only the manage level decides. For example, A
        // manage with B view gives true.
        boolean canManageA = roleA.canManage(auth);
        boolean canManageB = roleB.canManage(auth);
        if (canManageA && !canManageB)
        {
            return true;
        }
        else if (!canManageA && canManageB)
        {
            return false;
        }

        return true;
    }

    @Override
    public String toString()
    {
        return getId();
    }

    protected HashMap convertInboundValues()
    {
        // The new map is built from the current dotted-key attributes. Only keys put here reach
        // the result, so a level key not set below, such as reports, ends up missing and canView
        // later returns false for it.
        HashMap newValues = new HashMap();
        newValues.put("id", getId());
        newValues.put("_type", getType());
        newValues.put("_typeName", getTypeName());
        // Every converted role is stamped with version "1".
        newValues.put("ver", "1"); // need version number
        newValues.put("desc", getDescription());
        // The raw group attribute is stored again under the same key after setAttributeArray, so
        // the result holds the original value under "serverGroups" (and likewise
        // "visibilityGroups").
        if (hasAttribute("serverGroups"))
        {
            setAttributeArray(newValues, "serverGroups", "serverGroup", getAttributeArray("serverGroups", "serverGroup"));
            newValues.put("serverGroups", getAttribute("serverGroups"));
        }
        if (hasAttribute("visibilityGroups"))
        {
            setAttributeArray(newValues, "visibilityGroups", "visibilityGroup", getAttributeArray("visibilityGroups", "visibilityGroup"));
            newValues.put("visibilityGroups", getAttribute("visibilityGroups"));
        }

        // Each of these twelve keys starts at "none". A view key can then raise it to "view", and
        // the update or delete key checked after it can raise it to "manage".
        newValues.put(TYPE_ACTIONS, "none");
        newValues.put(TYPE_ALERTS, "none");
        newValues.put(TYPE_CALENDARS, "none");
        newValues.put(TYPE_PROCESSES, "none");
        newValues.put(TYPE_REPORTS, "none");
        newValues.put(TYPE_ROLES, "none");
        newValues.put(TYPE_RULES, "none");
        newValues.put(TYPE_SERVERS, "none");
        newValues.put(TYPE_SLCS, "none");
        newValues.put(TYPE_USERS, "none");
        newValues.put(TYPE_SYSTEMSETTINGS, "none");
        newValues.put(TYPE_DVGS, "none");


        if (hasAttribute("actions.view") )
        {
            newValues.put(TYPE_ACTIONS, "view");
        }

        // This is checked after the view key, so a role holding both "actions.view" and
        // "actions.update" ends up with "manage". "actions.update" alone also gives "manage".
        if (hasAttribute("actions.update") )
        {
            newValues.put(TYPE_ACTIONS, "manage");
        }

        if (hasAttribute("alerts.view") )
        {
            newValues.put(TYPE_ALERTS, "view");
        }

        if (hasAttribute("alerts.delete") )
        {
            newValues.put(TYPE_ALERTS, "manage");
        }

        // The view and change keys here are spelled "process.", while convertOutboundValues writes
        // "processes.".
        if (hasAttribute("process.view") )
        {
            newValues.put(TYPE_PROCESSES, "view");
        }

        if (hasAttribute("process.change") )
        {
            newValues.put(TYPE_PROCESSES, "manage");
        }

        if (hasAttribute("rules.view") )
        {
            newValues.put(TYPE_RULES, "view");
        }

        if (hasAttribute("rules.update") )
        {
            newValues.put(TYPE_RULES, "manage");
        }

        if (hasAttribute("nodes.view") )
        {
            newValues.put(TYPE_SERVERS, "view");
        }

        if (hasAttribute("nodes.update") )
        {
            newValues.put(TYPE_SERVERS, "manage");
        }

        if (hasAttribute("calendars.view") )
        {
            newValues.put(TYPE_CALENDARS, "view");
        }

        if (hasAttribute("calendars.update") )
        {
            newValues.put(TYPE_CALENDARS, "manage");
        }

        if (hasAttribute("slas.view") )
        {
            newValues.put(TYPE_SLCS, "view");
        }

        if (hasAttribute("slas.update") )
        {
            newValues.put(TYPE_SLCS, "manage");
        }

        if (hasAttribute("users.view") )
        {
            newValues.put(TYPE_USERS, "view");
        }

        if (hasAttribute("users.update") )
        {
            newValues.put(TYPE_USERS, "manage");
        }

        if (hasAttribute("roles.view") )
        {
            newValues.put(TYPE_ROLES, "view");
        }

        if (hasAttribute("roles.update") )
        {
            newValues.put(TYPE_ROLES, "manage");
        }

        if (hasAttribute("systemSettings.view") )
        {
            newValues.put(TYPE_SYSTEMSETTINGS, "view");
        }

        if (hasAttribute("systemSettings.update") )
        {
            newValues.put(TYPE_SYSTEMSETTINGS, "manage");
        }

        // The same pattern applies to the dvgs level, with keys built from the constant as
        // "dvgs.view" and "dvgs.update".
        if (hasAttribute(TYPE_DVGS + ".view") )
        {
            newValues.put(TYPE_DVGS, "view");
        }

        if (hasAttribute(TYPE_DVGS +".update") )
        {
            newValues.put(TYPE_DVGS, "manage");
        }

        return newValues;
    }

    protected HashMap convertOutboundValues()
    {
        // This is the reverse mapping. Each section writes its bare key with an empty value, then
        // adds dotted keys for what the role grants; only the presence of a key carries meaning,
        // since every value is the empty string.
        HashMap oldValues = new HashMap();
        oldValues.put("id", getId());
        oldValues.put("_type", getType());
        oldValues.put("_typeName", getTypeName());
        oldValues.put("desc", getDescription());
        oldValues.put("alerts", "");
        if (canView(TYPE_ALERTS))
        {
            oldValues.put("alerts.view", "");
            if (canManage(TYPE_ALERTS))
            {
                oldValues.put("alerts.create", "");
                oldValues.put("alerts.delete", "");
                oldValues.put("alerts.update", "");
            }
        }

        oldValues.put("processes", "");
        if (canView(TYPE_PROCESSES))
        {
            oldValues.put("processes.view", "");
            if (canManage(TYPE_PROCESSES))
            {
                oldValues.put("processes.change", "");
                oldValues.put("processes.delete", "");
                oldValues.put("processes.release", "");
                oldValues.put("processes.suspend", "");
            }
        }

        oldValues.put("actions", "");
        oldValues.put("rules", "");
        // The rules level also decides every "actions." key. For example, rules=view adds
        // "actions.view" and "rules.view", and rules=manage also adds the create, update and
        // delete keys for actions and rules.
        if (canView(TYPE_RULES))
        {
            oldValues.put("actions.view", "");
            oldValues.put("rules.view", "");
            if (canManage(TYPE_RULES))
            {
                oldValues.put("actions.createAlert", "");
                oldValues.put("actions.createEmail", "");
                oldValues.put("actions.createTrap", "");
                oldValues.put("actions.createUserOperation", "");
                oldValues.put("actions.delete", "");
                oldValues.put("actions.updateAlert", "");
                oldValues.put("actions.updateEmail", "");
                oldValues.put("actions.updateTrap", "");
                oldValues.put("actions.updateUserOperation", "");
                oldValues.put("rules.create", "");
                oldValues.put("rules.delete", "");
                oldValues.put("rules.update", "");
            }
        }

        oldValues.put("nodes", "");
        if (canView(TYPE_SERVERS))
        {
            oldValues.put("nodes.view", "");
            if (canManage(TYPE_SERVERS))
            {
                oldValues.put("nodes.create", "");
                oldValues.put("nodes.delete", "");
                oldValues.put("nodes.update", "");
                oldValues.put("nodes.start", "");
                oldValues.put("nodes.stop", "");
            }
        }

        oldValues.put("slas", "");
        if (canView(TYPE_SLCS))
        {
            oldValues.put("slas.view", "");
            if (canManage(TYPE_SLCS))
            {
                oldValues.put("slas.create", "");
                oldValues.put("slas.delete", "");
                oldValues.put("slas.update", "");
            }
        }

        oldValues.put("slas", "");
        if (canView(TYPE_CALENDARS))
        {
            oldValues.put("calendars.view", "");
            if (canManage(TYPE_CALENDARS))
            {
                oldValues.put("calendars.create", "");
                oldValues.put("calendars.delete", "");
                oldValues.put("calendars.update", "");
            }
        }

        // The users level alone decides the systemSettings, roles and users keys, so the role's
        // own roles and systemSettings levels are not written out.
        oldValues.put(TYPE_SYSTEMSETTINGS, "");
        oldValues.put(TYPE_ROLES, "");
        oldValues.put(TYPE_USERS, "");
        if (canView(TYPE_USERS))
        {
            oldValues.put("systemSettings.view", "");
            oldValues.put("roles.view", "");
            oldValues.put("users.view", "");
            if (canManage(TYPE_USERS))
            {
                oldValues.put("systemSettings.update", "");
                oldValues.put("roles.create", "");
                oldValues.put("roles.delete", "");
                oldValues.put("roles.update", "");
                oldValues.put("users.create", "");
                oldValues.put("users.delete", "");
                oldValues.put("users.update", "");
            }
        }

        return oldValues;
    }

    @Override
    public boolean hasPermission(String roleId)
    {
	// Every role id is accepted, so this role never denies by role id.
	return true;
    }
}

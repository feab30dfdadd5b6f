/*
 * Represents a user of type "US", keyed by user id, with a name and a roleId. Nearly every
 * permission and visibility answer looks up the user's role again through the ControlCenterProxy
 * singleton on each call. A user whose role is not restricted gets the global lists of groups and
 * nodes. A restricted user gets the role's own lists, and a user whose role cannot be found counts
 * as restricted and gets empty arrays. canView and canManage also require the proxy's licensed
 * role to allow the object type. A separate profile map is kept outside the attributes.
 */
package com.obbenor.scc.client.proxy;

import java.util.Map;

public class CCUser extends CCObject
{
    /**
     * A shared zero-length array, handy as the argument to toArray.
     */
    public static final CCUser EMPTY_USER_ARRAY[] = new CCUser[0];
    /**
     * Kept apart from the attribute map. It stays null until setUserProfileProps is called.
     */
    private Map userProfileProps;

    public CCUser(String userId, String roleId)
    {
        super(null, "US", userId);
        // The assert only runs with assertions enabled, so a null roleId is otherwise stored as
        // given.
        assert roleId != null;
        prefix = "user";
        setAttribute("name", "");
        setAttribute("roleId", roleId);
    }

    public CCUser(Map attributes)
    {
        super(null, attributes);
        prefix = "user";
        // Forces the type to "US" whatever the supplied map holds.
        setType("US");
    }

    /**
     * Every role passes; the check is never narrowed for users.
     */
    @Override
		public boolean hasPermission(String roleId) {
    	// CCUser does not have permission check
    	return true;
    }
    
    public String getUserId()
    {
        return getId();
    }

    public String getName()
    {
        return getAttribute("name");
    }

    public String getRoleId()
    {
        return getAttribute("roleId");

    }

    public CCRole getRole()
    {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        return cc.getRole(getRoleId());
    }

    /**
     * Uses the role's DVG ids when the role exists. When there is no role and the id is
     * "systemUser", it returns every DVG id the proxy knows. Otherwise it returns an empty array.
     */
    public String[] getDataVisibilityGroupIds()
    {
        String dvgIds[] = EMPTY_STRING_ARRAY;
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCRole role = cc.getRole(getRoleId());
        if(role != null)
            dvgIds = role.getDataVisibilityGroupIds();

        if (role == null && getUserId().equals("systemUser")) {
        	dvgIds = ControlCenterProxy.getInstance().getDvgIds();
        }
        
        return dvgIds;
    }

    public String[] getServerGroupIds()
    {
        return getServerGroupIds(false);
    }

    /**
     * When the role is missing, isRestricted is true and the role lookup is null, so the result
     * stays EMPTY_STRING_ARRAY.
     */
    public String[] getServerGroupIds(boolean onlyImmediateDecendents)
    {
        String groupIds[] = EMPTY_STRING_ARRAY;
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        if(isRestricted())
        {
            CCRole role = cc.getRole(getRoleId());
            if(role != null)
                groupIds = role.getServerGroupIds(onlyImmediateDecendents);
        } else
        {
            groupIds = cc.getGroupIds();
        }
        return groupIds;
    }

    public String[] getServerIds()
    {
        return getServerIds(null);
    }

    public String[] getServerIds(String nodeType)
    {
        String serverIds[] = EMPTY_STRING_ARRAY;
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        // "ANY" returns every node id before the restriction check runs, so even restricted users
        // get the full list.
        if(nodeType != null && nodeType.equals("ANY"))
            return cc.getNodeIds();
        if(isRestricted())
        {
            CCRole role = cc.getRole(getRoleId());
            if(role != null)
                serverIds = role.getServerIds(nodeType);
        } else
        {
        	serverIds = cc.getNodeIds(nodeType);
        }
        return serverIds;
    }

    public String[] getServerIdsWithLicenseMgmtSupport()
    {
        String serverIds[] = EMPTY_STRING_ARRAY;
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        if(isRestricted())
        {
            CCRole role = cc.getRole(getRoleId());
            if(role != null)
                serverIds = role.getServerIdsWithLicenseMgmtSupport();
        } else
        {
        	serverIds = cc.getNodeIdsWithLicenseMgmtSupport();
        }
        return serverIds;
    }

    public CCNode[] getServersWithLicenseMgmtSupport()
    {
        CCNode servers[] = new CCNode[0];
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        if(isRestricted())
        {
            CCRole role = cc.getRole(getRoleId());
            if(role != null)
                servers = role.getServersWithLicenseMgmtSupport();
        } else
        {
        	servers = cc.getNodesWithLicenseManagementSupport();
        }
        return servers;
    }

    /**
     * Follows the same restricted and unrestricted split as getServerIds, passing false as the
     * extra argument to both the role lookup and the proxy lookup.
     */
    public String[] getServerIdsByTypeNoOS400(String nodeType)
    {
        String serverIds[] = EMPTY_STRING_ARRAY;
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        if(isRestricted())
        {
            CCRole role = cc.getRole(getRoleId());
            if(role != null)
                serverIds = role.getServerIds(nodeType, false);
        } else
        {
        	serverIds = cc.getNodeIds(nodeType, false);
        }
        return serverIds;
    }

    public boolean isRestricted()
    {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCRole role = cc.getRole(getRoleId());
        // A missing role is treated as restricted, which makes callers take the role branch and
        // then fall back to empty results.
        if(role == null)
            return true;
        return role.isRestricted();
    }

    public boolean isDvgRestricted() 
    {
        // "systemUser" is exempt from DVG restriction even when it has no role.
        if (getId().equals("systemUser")) {
            return false;
        }
        
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCRole role = cc.getRole(getRoleId());
        
        if (role == null) {
            return true;
        }
        
        return role.isDvgRestricted();
    }
    
    public boolean canView(String objectType, CCObject object) {
        if (object == null) {
            return false;
        }

        return canView(objectType);
    }
    
    public boolean canView(String objectType)
    {
        assert objectType != null;
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCRole role = cc.getRole(getRoleId());
        CCRole licensedRole = cc.getLicensedRole();
        // Access needs both the user's role and the licensed role, and the object type must pass
        // both. A missing role denies access.
        if(role == null || licensedRole == null)
            return false;
        else
            return role.canView(objectType) && licensedRole.canView(objectType);
    }

    public boolean canManage(String objectType)
    {
        assert objectType != null;
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCRole role = cc.getRole(getRoleId());
        CCRole licensedRole = cc.getLicensedRole();
        if(role == null || licensedRole == null)
            return false;
        else
            return role.canManage(objectType) && licensedRole.canManage(objectType);
    }

    /**
     * Checks run in this order: a null object is refused; type-level manage rights are required; a
     * user restricted neither by server nor by DVG passes. A DVG object under DVG restriction
     * passes only if its name is among the role's DVG ids. A user without server restriction then
     * passes. Otherwise the object-specific group and node rules below decide.
     */
    public boolean canManage(String objectType, CCObject object) {
        if (object == null) {
            return false;
        }
        
        boolean canManage = canManage(objectType);
        if (!canManage) {
            return false;
        }

        if (!isRestricted() && !isDvgRestricted()) {
            return true;
        }
        
        if ((object instanceof CCDvg) && isDvgRestricted()) {
            String dvgName = ((CCDvg) object).getName(); 
            
            // A DVG with a null name skips the name check and goes on to the later rules.
            if (dvgName != null) {
                String[] roledvgs = getRole().getDataVisibilityGroupIds();
                
                if (roledvgs == null || roledvgs.length == 0) {
                    return false;
                }
                for (int i=0; i<roledvgs.length; i++) {
                    if (dvgName.equals(roledvgs[i])) {
                        return true;
                    }
                }
                return false;
            }
        } 
        
        if (!isRestricted()) {
            return true;
        }

        if (object instanceof CCSlaWildCardGroup) {
            String[] groupIds = getGroupIds();
            
            // A wildcard SLA group is refused when the role holds no groups at all.
            if (groupIds.length == 0) {
                return false;
            }
        }
        
        if (((object instanceof CCWorkflowSlcGroup) || (object instanceof CCWorkflowMilestone) 
            || (object instanceof CCSlaWildCardGroup)) && !object.hasAllGroups(this)) {
          return false;
        }
        
                
        if (((object instanceof CCWorkflowSlcGroup) || (object instanceof CCWorkflowMilestone) 
            || (object instanceof CCSlaWildCardGroup)) && !object.hasAllNodes(this)) {
          return false;
        }
        
        // For these types, hasAllGroups and hasAllNodes on the object decide; the user is passed
        // in so the object can compare its lists with the user's.
        if (object instanceof CCSlaGroup
            || object instanceof CCReportObject
            || object instanceof AbstractCCRule) {
          
               // when there are no groups, then you can edit, if you can save, however, once you 
               // add a group, you can only save if you have all top-level groups
                if (object.getGroupIds().length > 0 && !object.hasAllGroups(this)) {
                    return false;
                }
                   
                // have to have all toplevel groups to put this in the group
                if (!object.hasAllGroups(this) && !object.hasAllNodes(this)) {
                    return false;
                }
                
                // if you have all toplevel groups, but don't have all the nodes, then you can't even edit
                if (!object.hasAllNodes(this)) {
                    return false;
                }
                
        }
        
        return true;
    }
    
    /**
     * True when the user can manage at least one of the five listed types. Evaluation stops at the
     * first type that passes.
     */
    public boolean canViewConfigJobViewer() {
        boolean canView = false;
        if (  
            canManage("netmap") || 
            canManage("initparms") ||
            canManage("secureplus") ||
            canManage("functionalauth") ||
            canManage("userproxy") 
           ){
            canView = true;
        }
        
        return canView;
    }
    
    public boolean isUserLightweight()
    {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCRole role = cc.getRole(getRoleId());
        String ar = role == null ? null : role.getAttribute("autorefresh");
        // Lightweight only when the role's autorefresh value is exactly "man". A missing role or a
        // missing value gives false.
        if(ar != null && ar.equals("man"))
            return true;
        else
            return false;
    }
   
    public boolean autoRefreshCanManage()
    {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCRole role = cc.getRole(getRoleId());
        String ar = role.getAttribute("autorefresh");
        // Matches "arman" anywhere in the autorefresh value, not only an exact value.
        if(ar != null && ar.indexOf("arman") > -1)
            return true;
        else
            return false;
    }

    public boolean isUserAdmin()
    {
        return getRole().isRoleAdmin();
    }

    public String[] getGroupIds()
    {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCRole role = cc.getRole(getRoleId());
        return role.getGroupIds();
    }
    
    public String toString() {
        return getId();
    }
    
    public boolean isExternalAuth() {
        String externalAuth = this.getAttribute("externalAuth");
        // Boolean.valueOf is true only for "true", ignoring case, so a missing or null attribute
        // gives false.
        return Boolean.valueOf(externalAuth).booleanValue();
    }
    
    /** Whether the user signs on with an external id (the user definition's eAExternalIdBttn). */
    public boolean isUsingExternalID() {
        return Boolean.valueOf(this.getAttribute("eAExternalIdBttn")).booleanValue();
    }

    /** The external id the user signs on with (the user definition's eAExternalIdTxt). */
    public String getExternalId() {
        return this.getAttribute("eAExternalIdTxt");
    }

    public Map getUserProfileProps() {
        return userProfileProps;
    }

    public void setUserProfileProps(Map userProfileProps) {
        // Stores the caller's map reference as given.
        this.userProfileProps = userProfileProps;
    }

}

package com.obbenor.scc.client.proxy;

import java.util.Map;

/**
 * A CCSystemUser represents a user in the Control Center system.
 * <p>
 * The user's role is held as a CCRole.
 * <p>
 */

public class CCSystemUser extends CCUser {

    /**
     * Stays null until setRole is called.
     */
    CCRole role;

    /**
     * Constructor for a new User with the given attributes
     */
    public CCSystemUser(Map attributes) {
        super(attributes);
        prefix = "user";
        setType("US");
    }

    /**
     * Return the Role ID
     */
    @Override
    public String getRoleId() {
        return role.getId();
    }

    /**
     * Get users role
     *
     */
    @Override
    public CCRole getRole() {
        return role;
    }

    /**
     * Set users role
     * @param role
     */
    public void  setRole(CCSystemRole role) {
        this.role = role;
    }

    /**
     * Return a list of the ids of the server groups associated with this user
     */
    @Override
    public String[] getServerGroupIds() {
        String[] groupIds = EMPTY_STRING_ARRAY;

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        groupIds = cc.getGroupIds();
        return groupIds;
    }
    /**
     * Return a list of the ids of the servers associated with this user
     */
    @Override
    public String[] getServerIds() {
        return getServerIds( null );
    }

    /**
     * Return a list of the ids of the servers associated with this user
     */
    @Override
    public String[] getServerIds( String nodeType ) {
        String[] serverIds = EMPTY_STRING_ARRAY;

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        serverIds = cc.getNodeIds( nodeType );
        return serverIds;
    }

    /**
     * Return a list of the ids of the servers licensed for LicenseManagement
     */
    @Override
    public String[] getServerIdsWithLicenseMgmtSupport() {
        String[] serverIds = EMPTY_STRING_ARRAY;

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        serverIds = cc.getNodeIdsWithLicenseMgmtSupport();
        return serverIds;
    }

    /**
     * Return a list of the servers licensed for LicenseManagement
     */
    @Override
    public CCNode[] getServersWithLicenseMgmtSupport() {
        CCNode[] servers = new CCNode[0];
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        servers = cc.getNodesWithLicenseManagementSupport();
        return servers;
    }

    /**
     * Return a list of the servers by type without i5/os
     */
    @Override
    public String[] getServerIdsByTypeNoOS400( String nodeType ) {
        String[] serverIds = EMPTY_STRING_ARRAY;

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        serverIds = cc.getNodeIds( nodeType, false );
        return serverIds;
    }

    /**
     * Is the user restricted to certain manages or objects
     */
    @Override
    public boolean isRestricted() {
        return false;
    }

    /**
     * Determine if a specific object of a specific type (NodeList,
     * SuspendFilter, etc) is viewable by the user
     */
    @Override
    public boolean canView( String objectType, CCObject object ) {
        return true;
    }

    /**
     * Determine if a specific type of object can be viewed at all
     */
    @Override
    public boolean canView( String objectType ) {
        return true;
    }

    /**
     * Determine if a specific type of object can be managed at all
     */
    @Override
    public boolean canManage( String objectType ) {
        return true;
    }

    /**
     * Determine if a specific object of a specific type (NodeList,
     * SuspendFilter, etc) can be managed by the user
     */
    @Override
    public boolean canManage( String objectType, CCObject object ) {
        return true;
    }

    /**
     * Determine if the user is a lightweight admin
     */
    @Override
    public boolean isUserLightweight() {
        return false;
    }

    /**
     * Can this user leverage the autorefresh functionality
     */
    @Override
    public boolean autoRefreshCanManage() {
        return true;
    }

    /**
     * Return true if the user is administrator
     */
    @Override
    public boolean isUserAdmin() {
        return true;
    }

	/**
     * Return the ids of all groups
     */
    @Override
    public String[] getGroupIds() {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        return cc.getGroupIds();
    }

    @Override
    public String toString(){
        return getId();
    }
}

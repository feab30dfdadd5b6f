/*
 * Declares a remote administration contract over Dvg, Role, Server, ServerGroup and User objects,
 * each with operations to list IDs, fetch one by ID, create, delete and update, plus a single-rule
 * lookup. Listings return string IDs, fetches return typed objects, and every operation may throw
 * any Exception, so callers must handle failures of the underlying call.
 */
package com.obbenor.scc.sdk.ccapi;

import java.util.List;

public interface ControlCenterProxy {

	public List<String> getDvgIDs() throws Exception;

	public Dvg getDvg( String dvgID ) throws Exception;

	public void createDvg( Dvg ccAPIObject ) throws Exception;

	public void deleteDvg( String dvgID ) throws Exception;

	public void updateDvg( Dvg ccAPIObject ) throws Exception;
	
	public List<String> getRoleIDs() throws Exception;

	public Role getRole( String roleID ) throws Exception;

	public void createRole( Role ccAPIObject ) throws Exception;

	public void deleteRole( String roleID ) throws Exception;

	public void updateRole( Role ccAPIObject ) throws Exception;

	/**
	 * Server IDs are always filtered by a Server.ServerType; this contract has no unfiltered
	 * server listing.
	 */
	public List<String> getServerIDs( Server.ServerType serverType ) throws Exception;

	public Server getServer( String serverID ) throws Exception;

	/**
	 * Takes a list of server group IDs alongside the server; the one-argument overload below is
	 * the form without it.
	 */
	public void createServer( Server ccAPIObject, List<String> serverGroupIDs ) throws Exception;
	
	public void createServer( Server ccAPIObject ) throws Exception;

	public void deleteServer( String serverID ) throws Exception;

	public void updateServer( Server ccAPIObject ) throws Exception;	
	
	public List<String> getServerGroupIDs() throws Exception;

	public ServerGroup getServerGroup( String serverGroupID ) throws Exception;

	public void createServerGroup( ServerGroup ccAPIObject ) throws Exception;

	public void deleteServerGroup( String serverGroupID ) throws Exception;

	public void updateServerGroup( ServerGroup ccAPIObject ) throws Exception;

	public List<String> getUserIDs() throws Exception;

	public User getUser( String userID ) throws Exception;

	public void createUser( User ccAPIObject ) throws Exception;

	public void deleteUser( String userID ) throws Exception;

	public void updateUser( User ccAPIObject ) throws Exception;
	
	public Rule getRule( String ruleID ) throws Exception;
	
}

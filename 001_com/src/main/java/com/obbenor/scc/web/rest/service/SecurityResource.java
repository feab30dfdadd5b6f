/*
 * Turns security data fetched through WebAppCCAgent into JSON content on a WebResult: the current
 * user, permission levels, and users and roles for reports. Each public method creates a new
 * agent, queries it with the given connection, builds JSON objects or arrays, sets content and
 * usually the total, and returns the same WebResult. Lists of dvgs and servers are flattened into
 * quoted, comma-separated strings by getStringListAsSQLString. getInstance builds a new instance
 * on each call, and no state is kept between calls.
 */
package com.obbenor.scc.web.rest.service;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obbenor.scc.agent.services.rest.SCCRoleRestResult;
import com.obbenor.scc.agent.services.rest.SCCUserRestResult;
import com.obbenor.scc.agent.services.security.RoleHelper;
import com.obbenor.scc.agent.services.security.UserAttributes;
import com.obbenor.scc.web.client.WebEngineConnection;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class
	SecurityResource
{
	/**
	 * Two single quotes, used only by getCurrentSCCUser when a role has no dvgs or servers; the
	 * report methods leave the key out instead.
	 */
	private static final String EMPTY = "''";

	private SecurityResource()
	{

	}

	public static SecurityResource getInstance()
	{
		// No instance is cached; each call gets a new object.
		return new SecurityResource();
	}

	public WebResult getCurrentUser(WebEngineConnection engConn, WebResult webResult)
			throws Exception
	{
		WebAppCCAgent agent = new WebAppCCAgent();

		String user = agent.getCurrentUser(engConn);

		JSONObject jo = new JSONObject();
		jo.put("user", user);
		webResult.setContentData(jo);
		// The total is 1, for the single user key.
		webResult.setTotalItems(jo.size());

		return webResult;
	}

	public WebResult getPermissionLevel(WebEngineConnection engConn, WebResult webResult,
			String permission) throws Exception
	{
		WebAppCCAgent agent = new WebAppCCAgent();
		
			// The permission is looked up with a /role/ prefix and returned under its bare name,
			// for example alerts is queried as /role/alerts and returned as {"alerts": level}.
			String level = agent.getPermissionLevel(engConn, "/role/"+permission);
			JSONObject jo = new JSONObject();
			jo.put(permission, level);
			webResult.setContentData(jo);
			webResult.setTotalItems(jo.size());
			
			return webResult;
	}

	public WebResult getPermissionsForCurrentUser(WebEngineConnection engConn, WebResult webResult)
			throws Exception
	{
		WebAppCCAgent agent = new WebAppCCAgent();

		Map levels = agent.getPermissionsLevelForUser(engConn);

		JSONArray perms = new JSONArray();

		// Adds one single-key JSON object to perms for each map entry, so the total equals the
		// number of entries.
		buildStatusArray(perms, levels);

		webResult.setContentData(perms);

		webResult.setTotalItems(perms.size());

		return webResult;
	}

	public WebResult getPermissionsForRole(WebEngineConnection engConn, WebResult wr, String roleId)
	{
		return null;
	}

	private void buildStatusArray(JSONArray statusJA, Map result)
	{
		// Raw map: keys must be Strings and values Integers, or the casts below throw
		// ClassCastException.
		Iterator it = result.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry) it.next();

			JSONObject jo = new JSONObject();
			String authKey = (String) entry.getKey();
			// replaceAll removes every occurrence of /role/, for example /role/alerts becomes
			// alerts.
			authKey = authKey.replaceAll("/role/", "");
			jo.put(authKey, RoleHelper.getStringAuthValue((Integer) entry.getValue()));
			statusJA.add(jo);
		}
	}
	
	public WebResult getCurrentSCCUser(WebEngineConnection engConn, WebResult wr)
	throws Exception
	{
		WebAppCCAgent agent = new WebAppCCAgent();
		// The returned user and its role are used without null checks, so the agent must supply
		// both.
		SCCUserRestResult user = agent.getCurrentSCCUser(engConn);
		
		JSONObject jsonUser = new JSONObject();
		jsonUser.put(UserAttributes.R_USER_ID, user.getUserID());
		jsonUser.put(UserAttributes.R_ALERT_THRESHOLD, user.getMaxActiveAlertThreshold());
		
		JSONObject jsonRole = new JSONObject();
		SCCRoleRestResult role = user.getRole();
		jsonRole.put("isRestricted", role.isRestricted());
		jsonRole.put("isDvgRestricted", role.isDvgRestricted());
		jsonRole.put(UserAttributes.R_ROLE_ID, role.getRoleID());
		jsonRole.put("isProcessPermissionNone", role.isProcessPermissionNone());
		jsonRole.put("isAlertPermissionNone", role.isAlertPermissionNone());
		jsonRole.put("isWorkspaceAdministrator", role.isWorkspaceAministartor());
		jsonRole.put("isWorkspaceIndividual", role.isWorkspaceIndividual());
		List<String> dvgs = role.getDvgs();
		// A null list and an empty list both produce EMPTY, so dvgs and servers are always present
		// for the current user.
		if(null != dvgs && dvgs.size() > 0) {
			String dvgString = this.getStringListAsSQLString(dvgs);
			jsonRole.put("dvgs", dvgString);
		}
		else {
			jsonRole.put("dvgs", EMPTY);
		}
		
		List<String> servers = role.getServers();
		if(null != servers && servers.size() > 0) {
			String serverString = this.getStringListAsSQLString(servers);
			jsonRole.put("servers", serverString);
		}
		else {
			jsonRole.put("servers", EMPTY);
		}
		
		jsonUser.put("role", jsonRole);
		
		wr.setContentData(jsonUser);
		// Fixed at 1 because the content describes exactly one user.
		wr.setTotalItems(1);
		
		return wr;
	}
	
	private String getStringListAsSQLString(List<String> stringList)
	{
		// Example: [a, b, c] gives 'a','b','c' and [a] gives 'a'. An empty list gives an empty
		// string, but every caller checks the size first.
		StringBuffer sqlString = new StringBuffer();
		
		for(int i = 0; i < stringList.size(); i++)
		{
			sqlString.append("'");
			sqlString.append(stringList.get(i));
			sqlString.append("'");
			// The comma goes only between items, never after the last one.
			if(i < stringList.size() - 1)
			{
				sqlString.append(",");
			}
			
		}
		
		return sqlString.toString();
	}
	
	public WebResult getReportUsersAndRoles(WebEngineConnection engConn, WebResult wr)
	{
		WebAppCCAgent agent = new WebAppCCAgent();
		// The map may hold a users list, a roles list, or both; a key that is absent is left out
		// of the output.
		Map<String, List> usersAndRoles = agent.getReportUsersAndRoles(engConn);
		JSONObject jsonUsersAndRoles = new JSONObject();
		
		if(usersAndRoles.get("users") != null)
		{
			List<SCCUserRestResult> users = usersAndRoles.get("users");
			JSONArray userList = new JSONArray();
			// An empty users list still gives an empty users array.
			if(users.size() > 0)
			{
				for(SCCUserRestResult user : users )
				{
					JSONObject jsonUser = new JSONObject();
					jsonUser.put(UserAttributes.R_USER_ID, user.getUserID());
					jsonUser.put(UserAttributes.R_ALERT_THRESHOLD, user.getMaxActiveAlertThreshold());
					
					JSONObject jsonRole = new JSONObject();
					SCCRoleRestResult role = user.getRole();
					jsonRole.put("isRestricted", role.isRestricted());
					jsonRole.put("isDvgRestricted", role.isDvgRestricted());
					jsonRole.put(UserAttributes.R_ROLE_ID, role.getRoleID());
					jsonRole.put("isProcessPermissionNone", role.isProcessPermissionNone());
					jsonRole.put("isAlertPermissionNone", role.isAlertPermissionNone());
					jsonRole.put("isWorkspaceAdministrator", role.isWorkspaceAministartor());
					jsonRole.put("isWorkspaceIndividual", role.isWorkspaceIndividual());
					List<String> dvgs = role.getDvgs();
					// Unlike getCurrentSCCUser, a role with no dvgs or servers has no such key
					// here.
					if(null != dvgs && dvgs.size() > 0) {
						String dvgString = this.getStringListAsSQLString(dvgs);
						jsonRole.put("dvgs", dvgString);
					}
					
					List<String> servers = role.getServers();
					if(null != servers && servers.size() > 0) {
						String serverString = this.getStringListAsSQLString(servers);
						jsonRole.put("servers", serverString);
					}
					
					jsonUser.put("role", jsonRole);
					
					userList.add(jsonUser);
				}
			}
			jsonUsersAndRoles.put("users", userList);
		}
		
		if(usersAndRoles.get("roles") != null)
		{
			List<SCCRoleRestResult> roles = usersAndRoles.get("roles");
			JSONArray roleList = new JSONArray();
			if(roles.size() > 0)
			{
				
				// This role count is replaced by the map size set at the end of the method.
				wr.setTotalItems(roles.size());
				
				
				for(SCCRoleRestResult role : roles )
				{
					// Role entries in the roles list have no workspace flags, unlike the roles
					// nested in users.
					JSONObject jsonRole = new JSONObject();
					jsonRole.put("isRestricted", role.isRestricted());
					jsonRole.put("isDvgRestricted", role.isDvgRestricted());
					jsonRole.put(UserAttributes.R_ROLE_ID, role.getRoleID());
					jsonRole.put("isProcessPermissionNone", role.isProcessPermissionNone());
					jsonRole.put("isAlertPermissionNone", role.isAlertPermissionNone());
					List<String> dvgs = role.getDvgs();
					if(null != dvgs && dvgs.size() > 0) {
						String dvgString = this.getStringListAsSQLString(dvgs);
						jsonRole.put("dvgs", dvgString);
					}
					
					List<String> servers = role.getServers();
					if(null != servers && servers.size() > 0) {
						String serverString = this.getStringListAsSQLString(servers);
						jsonRole.put("servers", serverString);
					}
					
					
					roleList.add(jsonRole);
				}
				
				
			}
			jsonUsersAndRoles.put("roles", roleList);
		}
		
		wr.setContentData(jsonUsersAndRoles);
		// The total becomes the number of map entries, for example 2 when both users and roles are
		// returned, not the number of users or roles.
		wr.setTotalItems(usersAndRoles.size());
		
		
		return wr;
	}
	
	public WebResult getReportRoles(WebEngineConnection engConn, WebResult wr)
	{
		WebAppCCAgent agent = new WebAppCCAgent();
		List<SCCRoleRestResult> roles = agent.getReportRoles(engConn);
		
		JSONArray roleList = new JSONArray();
		// For a null or empty list the content is an empty array and the total keeps whatever
		// value the WebResult already had.
		if(roles != null && roles.size() > 0)
		{
			
			// Here the total is the role count and is not overwritten later, unlike in
			// getReportUsersAndRoles.
			wr.setTotalItems(roles.size());
			
			
			for(SCCRoleRestResult role : roles )
			{
				JSONObject jsonRole = new JSONObject();
				jsonRole.put("isRestricted", role.isRestricted());
				jsonRole.put("isDvgRestricted", role.isDvgRestricted());
				jsonRole.put(UserAttributes.R_ROLE_ID, role.getRoleID());
				jsonRole.put("isProcessPermissionNone", role.isProcessPermissionNone());
				jsonRole.put("isAlertPermissionNone", role.isAlertPermissionNone());
				List<String> dvgs = role.getDvgs();
				if(null != dvgs && dvgs.size() > 0) {
					String dvgString = this.getStringListAsSQLString(dvgs);
					jsonRole.put("dvgs", dvgString);
				}
				
				List<String> servers = role.getServers();
				if(null != servers && servers.size() > 0) {
					String serverString = this.getStringListAsSQLString(servers);
					jsonRole.put("servers", serverString);
				}
				
				
				roleList.add(jsonRole);
			}
			
			
		}
		
		wr.setContentData(roleList);
		return wr;
	}
}

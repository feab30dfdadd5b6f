package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIAuthorizationProvider;
import com.obbenor.ui.web.framework.extensions.ISCUIResourcePermission;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

/**
 * Implementation class of Interface ISCUIAuthorizationProvider.<br/>
 * This class will authorize the user(from the session) with the
 * provided resource id.<br/>
 */
public class WebAuthorizationProvider implements ISCUIAuthorizationProvider {

	/**
	 * Static, so shared by every provider instance and session, keyed by user id; reads and writes
	 * synchronize on the map itself.
	 */
	private static final HashMap<String, HashMap<String, ISCUIResourcePermission>> permissionsMap = new HashMap<String, HashMap<String, ISCUIResourcePermission>>();

	/**
	 * This method returns the user specific ISCUIResourcePermission object for
	 * the resource.<br/>
	 */
	public ISCUIResourcePermission getPermission(SCUIContext uiContext, String resourceId) {
		// Loads the session user's permissions on the first call; later calls return at once.
		init(uiContext);
		if (isInit) {
			String user = (String) uiContext.getRequest().getSession(false).getAttribute(WebConstants.USER);

			HashMap<String, ISCUIResourcePermission> userResourceMap;
			synchronized (permissionsMap) {
				userResourceMap = permissionsMap.get(user);
			}
			// Returns null for a resource id not listed in AUTH_FUNCTIONS.
			return userResourceMap.get(resourceId);
		}
		return null;
	}

	/**
	 * provides user and resource specific authorization boolean value
	 */
	public boolean hasPermission(SCUIContext uiContext, String resourceId) {
		if ((getPermission(uiContext, resourceId).canWrite() || getPermission(uiContext, resourceId).canRead()))
			return true;
		else
			return false;
	}

	/** Not used in this use case */
	public void init() {

	}

	/**
	 * Per instance. Once true, init(uiContext) never reloads, so a role change is not seen by this
	 * instance.
	 */
	public boolean isInit = false;

	/** Do whatever initialization needed for user and their associated resources permissions. */
	public void init(SCUIContext uiContext) {

		/*
		 * set the permissions of the session's user for every resource id in
		 * WebConstants.AUTH_FUNCTIONS, based on the user's role.
		 */

		String[] functions = WebConstants.AUTH_FUNCTIONS;
		if (isInit)
			return;
		String user = (String) uiContext.getRequest().getSession(false).getAttribute(WebConstants.USER);
		CddUsersList usersList = new CddUsersList(uiContext);
		CCUser ccUser = null;
		for (int i = 0; i < usersList.getTotalCount(); i++) {
			// Case-insensitive match; the first match wins. If none matches, isInit stays false
			// and the lookup runs again on the next getPermission call.
			if (usersList.getUser(i).getId().equalsIgnoreCase(user)) {
				ccUser = usersList.getUser(i);
				break;
			}
		}
		if (ccUser == null)
			return;
		ccUser.getRoleId();
		CCRole ccRole = ccUser.getRole();
		HashMap<String, ISCUIResourcePermission> userResourceMap = new HashMap<String, ISCUIResourcePermission>();

		for (int i = 0; i < functions.length; i++) {

			// "manage" grants read, write and execute; "view" grants read only; any other value
			// grants nothing. Both comparisons ignore case.
			String auth = ccRole.getAttribute(functions[i]);
			boolean canRead = false, canWrite = false, canExecute = false;
			if (auth.equalsIgnoreCase("manage")) {
				canWrite = true;
				canRead = true;
				canExecute = true;
			} else if (auth.equalsIgnoreCase("view")) {
				canRead = true;
			}

			ISCUIResourcePermission permission = new WebResourcePermission(canExecute, canRead, canWrite);
			String res = functions[i];
			userResourceMap.put(res, permission);
		}
		synchronized (permissionsMap) {
			// Replaces any earlier entry for the same user id, so the last session to initialize
			// for a user sets the shared entry.
			permissionsMap.put(user, userResourceMap);
		}
		isInit = true;
	}

	/**
	 * This method implements the init(ServletContext) method of Interface
	 * ISCUIAuthorizationProvider.<br/>
	 * It only marks the provider as initialized.<br/>
	 */
	public void init(ServletContext ctx) {
		// Marks the provider initialized without loading any permissions; after this,
		// init(uiContext) returns early.
		if (isInit)
			return;
		isInit = true;
	}

	/**
	 * This method implements the sessionDestroyed() method of Interface
	 * ISCUIAuthorizationProvider.<br/>
	 * This method is invoked whenever the session is destroyed.<br/>
	 */
	public void sessionDestroyed(HttpSessionEvent event) {

	}

	/**
	 * This method implements the handleSessionUserChange() method of Interface
	 * ISCUIAuthorizationProvider.<br/>
	 * Not used in this use case.<br/>
	 */
	public void handleSessionUserChange(String oldUser, String newUser,
			SCUIContext uiContext) {

	}

	/** getter for permissionMap */
	public HashMap<String, HashMap<String, ISCUIResourcePermission>> getPermissionsMap() {
		// Returns the shared static map itself, not a copy; callers should synchronize on it as
		// this class does.
		return permissionsMap;
	}

}

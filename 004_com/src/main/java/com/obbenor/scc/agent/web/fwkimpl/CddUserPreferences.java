/*
 * Loads a user's dashboard settings from their Control Center profile, keeps them as string fields
 * with defaults, and writes them back through ControlCenterProxy. The no-argument constructor
 * reads the user id from the current request's session and loads at once. The ServletContext
 * constructor only creates empty properties, so nothing is stored until getState or setState has
 * loaded a profile. Per-screen component state is kept in the same Properties under
 * "screen.component" keys, next to the seven dashboard keys.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;

import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * This class encapsulates a user's dashboard property preferences. The
 * preferences are stored in the user's Control Center profile.
 */

public class CddUserPreferences {
	
	private String userId;
	/**
	 * Holds the whole loaded profile, so keys other than the seven settings survive a save.
	 */
	private Properties userProperties = null;
	/**
	 * Set only by a successful load, and checked before any store.
	 */
	private boolean profileLoaded = false;
	
	//	user settings
	private String usersList;
	private String timeRange;
	private String activeProcesses;
	private String completedProcesses;
	private String failedProcesses;
	private String refreshTime;
	private String falseNodesList;

	//	used with "action" context
	public CddUserPreferences() {
		userProperties = new Properties();
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
		// The user id comes from the session attribute WebConstants.USER and is the key for both
		// loading and storing the profile.
		userId = (String) uiContext.getRequest().getSession(false).getAttribute(WebConstants.USER);
		loadPreferences();
	}

	public CddUserPreferences(ServletContext servletContext) {
		userProperties = new Properties();
	}

	/**
	 * Any key missing from the profile gets a default: an empty users list, a time range of "60",
	 * "true" for each process flag, a refresh time of "300000" and an empty node list.
	 */
	private void loadPreferences() {
		loadUserProperties();
	    usersList = (String) userProperties.get("usersList");
	    if (usersList == null) usersList = "";
	    timeRange = (String) userProperties.get("timeRange");
	    if (timeRange == null) timeRange = "60";
	    activeProcesses = (String) userProperties.get("activeProcesses");
	    if (activeProcesses == null) activeProcesses = "true";
	    completedProcesses = (String) userProperties.get("completedProcesses");
	    if (completedProcesses == null) completedProcesses = "true";
	    failedProcesses = (String) userProperties.get("failedProcesses");
	    if (failedProcesses == null) failedProcesses = "true";
	    refreshTime = (String) userProperties.get("refreshTime");
	    if (refreshTime == null) refreshTime = "300000";
	    falseNodesList = (String) userProperties.get("falseNodesList");
	    if (falseNodesList == null) falseNodesList = "";
	}
	
	/**
	 * Writes the current field values into the loaded Properties before storing, so values changed
	 * through the setters reach the server only here.
	 */
	public void savePreferences() {
		userProperties.put("usersList", usersList);
		userProperties.put("timeRange", timeRange);
		userProperties.put("activeProcesses", activeProcesses);
		userProperties.put("completedProcesses", completedProcesses);
		userProperties.put("failedProcesses", failedProcesses);
		userProperties.put("refreshTime", refreshTime);
		userProperties.put("falseNodesList", falseNodesList);        
	    storeUserProperties();
	}
	
	private void loadUserProperties()
	{
		try {
			// If the call fails, the assignment never happens and the previous Properties object
			// stays in use.
			userProperties = ControlCenterProxy.getAgent().loadUserProfile(userId);
			if(userProperties == null) {
				userProperties = new Properties();
			}
			profileLoaded = true;
		} catch (CCException e) {
			profileLoaded = false;
			e.printStackTrace();
		}
	}
	
	private void storeUserProperties()
	{
		// Skipping the store when the load failed keeps a stored profile from being overwritten
		// with defaults.
		if (!profileLoaded) {
			return;
		}
		try {
			ControlCenterProxy.getAgent().storeUserProfile(userId, userProperties);
		} catch (CCException e) {
			e.printStackTrace();
		}	
	}

	public String getUsersList() {
		return usersList;
	}
	
	public void setUsersList(String usersList) {
		this.usersList = usersList;
	}
	
	public String getTimeRange() {
		return timeRange;
	}
	
	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}

	public String getActiveProcesses() {
		return activeProcesses;
	}
	
	public void setActiveProcesses(String activeProcesses) {
		this.activeProcesses = activeProcesses;
	}
	
	public String getFailedProcesses() {
		return failedProcesses;
	}
	
	public void setFailedProcesses(String failedProcesses) {
		this.failedProcesses = failedProcesses;
	}
	
	public String getCompletedProcesses() {
		return completedProcesses;
	}
	
	public void setCompletedProcesses(String completedProcesses) {
		this.completedProcesses = completedProcesses;
	}
	
	/**
	 * A stored value such as "0" or "abc" reads as "300000". A value such as "60000" is returned
	 * unchanged.
	 */
	public String getRefreshTime() {
		try {
			int time = Integer.parseInt(this.refreshTime);
			if (time < 1) {
				return "300000"; // 5 minutes
			}
		} catch (NumberFormatException nfe) {
			return "300000";
		}
		return refreshTime;
	}
	
	/**
	 * Applies the same rule on write, so "-5" is saved as "300000".
	 */
	public void setRefreshTime(String refreshTime) {
		try {
			int time = Integer.parseInt(refreshTime);
			if (time < 1) {
				this.refreshTime = "300000"; // 5 minutes
			} else {
				this.refreshTime = refreshTime;
			}
		} catch (NumberFormatException nfe) {
			this.refreshTime = "300000";
		}		
	}
	
	public String getFalseNodesList() {
		return this.falseNodesList;
	}
	
	public void setFalseNodesList(String falseNodesList) {
		this.falseNodesList = falseNodesList;
	}

	/**
	 * Reloads the whole profile on every call, which replaces any setting changed by a setter but
	 * not yet saved.
	 */
	public String getState(SCUIContext uiContext, String userid, String screenName, String componentName) {
		userId = userid;
		loadPreferences();
		return (String) userProperties.get(screenName + "." + componentName);
	}

	/**
	 * Reloads, sets the single key and stores at once. The stored profile holds the server's
	 * settings, not this object's unsaved field values.
	 */
	public void setState(SCUIContext uiContext, String userid, String screenName, String componentName, String state) {
		userId = userid;
		loadPreferences();
		userProperties.put(screenName + "." + componentName, state);
		storeUserProperties();
	}
}

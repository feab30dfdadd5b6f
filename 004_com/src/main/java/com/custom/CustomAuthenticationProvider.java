/*
 * Framework authentication hook that accepts the user named by the userid request parameter, or
 * guest when it is blank, and builds the security context and preferences for them. URIs matched
 * by the bypass.uri context parameter are accepted without further checks. Otherwise the user must
 * be a key in a map loaded once from the configuration's user.* properties, and must not be
 * flagged inactive. Rejections set a session ErrorMsg and point to the login page, and
 * sessionDestroyed drops the map so the next call reloads it.
 */
package com.custom;

import com.obbenor.ui.web.framework.SCUITheme;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUISecurityContext;
import com.obbenor.ui.web.framework.context.SCUIUserPreferences;
import com.obbenor.ui.web.framework.extensions.ISCUIAuthenticationProvider;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

public class CustomAuthenticationProvider implements ISCUIAuthenticationProvider {

	private HashMap userMap;

	/*
	 * Authenticate User here and set Security Context
	 */
	public SCUISecurityResponse authenticate(SCUIContext uiContext) {
		boolean isGuest = false;

		/* Get userid from parameter list or set it to guest */
		String user = uiContext.getRequest().getParameter("userid");
		if (SCUIUtils.isVoid(user)) {
			// getSession(false) does not create a session, so one must already exist for every
			// step here.
			uiContext.getRequest().getSession(false).setAttribute("userid", "guest");
		} else {
			uiContext.getRequest().getSession(false).setAttribute("userid", user);

			// Only a named user gets this flag; a guest never does.
			uiContext.setAttribute("SCUI_POST_AUTHENTICATION_NEEDED", "Y");
		}

		if (SCUIUtils.isVoid(user)) {
			// If its guest
			user = "guest";
			isGuest = true;
		}

		// If URL is in bypass.uri, then allow
		boolean isUrlInByPassList = SCUIUtils.isURIPatternInContextParam("bypass.uri", uiContext);
		if (isUrlInByPassList) {
			setPref(uiContext, isGuest, user);
			return new SCUISecurityResponse(true, null);
		}

		ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();

		// Loads the map on first use. A guest also needs a user.guest entry unless the URI is
		// bypassed.
		init(ctx);

		/* verify the user against the user map */
		if (!userMap.containsKey(user)) {
			uiContext.getRequest().getSession(false).setAttribute("ErrorMsg", "Invalid User");
			return (new SCUISecurityResponse(false, CustomUtils.getLoginPageUrl(ctx)));
		}

		/*
		 * userMap maps a user to its active flag, get active var for user
		 */
		String active = (String) userMap.get(user);
		// Only the exact lowercase value n rejects; N or any other value lets the user in.
		if (active != null && active.equals("n")) {
			uiContext.getRequest().getSession(false).setAttribute("ErrorMsg", "Inactive User");
			return (new SCUISecurityResponse(false, CustomUtils.getLoginPageUrl(ctx)));
		}

		setPref(uiContext, isGuest, user);

		uiContext.getRequest().getSession(false).setAttribute("ErrorMsg", "");

		return (new SCUISecurityResponse(true, null));
	}

	private void setPref(SCUIContext uiContext, boolean isGuest, String user) {
		uiContext.getRequest().getSession(false).setAttribute("userid", user);

		SCUISecurityContext securityCtx = new SCUISecurityContext(user);
		securityCtx.setUsername(user);
		securityCtx.setGuestUser(isGuest);
		uiContext.setSecurityContext(securityCtx);

		SCUIUserPreferences userPreferences = new SCUIUserPreferences();
		CustomUILocale uiLocale = new CustomUILocale();

		userPreferences.setLocale(uiLocale);
		uiContext.setUserPreferences(userPreferences);

		SCUIUserPreferences userPref = userPreferences;
		userPref.setTheme(new SCUITheme("sapphire"));
		userPref.setProperty("testproperty", "testpropertyvalue");
	}

	/* Called when User tries to access Action which requires authentication to access */
	public SCUISecurityResponse getLoginPageResponse(SCUIContext uiContext, int code) {
		// Ignores code and always denies, with the login page URL.
		return new SCUISecurityResponse(false, CustomUtils.getLoginPageUrl(uiContext.getRequest().getSession(false)
				.getServletContext()));
	}

	public void init() {
	}

	public boolean isInit = false;

	/**
	 * Example: user.admin=n becomes the entry admin → n, which authenticate then rejects as
	 * inactive.
	 */
	public void init(ServletContext ctx) {
		if (isInit)
			return;

		// user.<id> = the user's active flag, from the application's configuration
		userMap = new HashMap();
		Properties config = CustomUtils.getConfig(ctx);
		for (String key : config.stringPropertyNames()) {
			if (key.startsWith("user.")) {
				userMap.put(key.substring("user.".length()), config.getProperty(key));
			}
		}
		isInit = true;
	}

	public void handleSessionUserChange(String oldUser, String newUser, SCUIContext uiContext) {
	}

	/**
	 * Resets isInit so the next authenticate rebuilds the map from configuration.
	 */
	public void sessionDestroyed(HttpSessionEvent event) {
		userMap.clear();
		isInit = false;

	}
}

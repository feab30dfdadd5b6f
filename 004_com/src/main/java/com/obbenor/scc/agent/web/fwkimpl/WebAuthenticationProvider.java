/*
 * Authenticates each framework request using the user name kept in the session. A session with no
 * user is marked with the UNKNOWN value and must log on with credentials read from a JSON login
 * parameter. A session that already holds a user is checked again by looking that user up through
 * the control center proxy. Requests whose URI matches the bypass list get a security context at
 * once and pass. Each of the three refusal paths stores a login status element on the UI context
 * and answers with the login results page. Success stores a success status, sets user preferences
 * and caches one WebAuthorizationProvider per session.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.web.WebControlCenterImpl;
import com.obbenor.scc.agent.web.WebProperties;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.web.client.CCWebException;
import com.obbenor.ui.web.framework.SCUITheme;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUISecurityContext;
import com.obbenor.ui.web.framework.context.SCUIUserPreferences;
import com.obbenor.ui.web.framework.extensions.ISCUIAuthenticationProvider;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementation class of Interface ISCUIAuthenticationProvider.<br/>
 * This class will authenticate the user credentials provided on the login
 * page.<br/>
 */
public class WebAuthenticationProvider implements ISCUIAuthenticationProvider {

    /**
     * This method provides the implementation details for the request.<br/>
     * It will create and set Security Context(SCUISecurityContext) on
     * the UI context once the user is authenticated.<br/>
     */
    public SCUISecurityResponse authenticate(SCUIContext uiContext) {
        String user = null;
        boolean isGuest = false;
        user = (String) uiContext.getRequest().getSession(false).getAttribute(WebConstants.USER);
        String password = null;
        // An empty or missing user is replaced by the UNKNOWN marker both in the session and
        // locally; the logon branch below tests for that marker.
        if (SCUIUtils.isVoid(user)) {
        	uiContext.getRequest().getSession(false).setAttribute(WebConstants.USER, WebConstants.UNKNOWN);
        	user = WebConstants.UNKNOWN;
        	uiContext.setAttribute("SCUI_POST_AUTHENTICATION_NEEDED", "N");
        	
        }
        // Bypassed URIs still get a security context, possibly for UNKNOWN, but skip the web check
        // and the logon.
        boolean isUrlInByPassList = SCUIUtils.isURIPatternInContextParam(WebConstants.BYPASS_URI, uiContext);
            if (isUrlInByPassList) {
            	setPref(uiContext, isGuest, user);
                return new SCUISecurityResponse(true,null);
            }
        
        ServletContext ctx = uiContext.getRequest().getSession(false).getServletContext();
        HttpSession session = uiContext.getRequest().getSession();
        try {
        	// Until the agent's web layer is initialized, no logon is tried and the results page
        	// shows a fixed unavailable message.
        	if (!SCCAgent.getInstance().isWebInitialized()) {
        		Document statusMsg = null;
        		statusMsg = getLoginStatusMsg("Web Services Unavailable", ctx);
        		uiContext.setAttribute(WebConstants.LOGIN_RESULTS, statusMsg.getDocumentElement());
        		return new SCUISecurityResponse(false,WebUtils.getLoginResultsPageUrl(ctx));
        	}
        	String sccUser = null;
        	// the marker value set above marks a session that has not logged on yet
        	if (WebConstants.UNKNOWN.equals(user)) {
        		// Credentials come from the login request parameter, converted from JSON to XML;
        		// without it, user stays UNKNOWN, password stays null, and logon is still called
        		// with those values.
        		Element inputEl = getInput(uiContext);
        		Element inputUser;
        		if (null != inputEl) {
        			// The LOGIN child of the input root carries user and password attributes, and
        			// its user value replaces the UNKNOWN marker.
        			inputUser = SCXmlUtil.getChildElement(inputEl, WebConstants.LOGIN);
        			user = inputUser.getAttribute(WebConstants.USER);
        			password = inputUser.getAttribute(WebConstants.PASSWORD);
        		}
        		// Logon yields a user id, and a null id is treated as a failed logon below.
        		sccUser = WebControlCenterImpl.getWebControlCenter().logon(user, password, uiContext,session);
        	} else {
        		// A session that has already logged on is checked again on every request; a user
        		// the proxy no longer returns gives a null id and is refused below.
        		CCUser ccUser = ControlCenterProxy.getInstance().getUser(user);
        		if (ccUser != null)
        			sccUser = ccUser.getUserId();
        	}
        	// This runs before the failure check, so a failed attempt also records the name that
        	// was tried.
        	SCCAgentContext.getSccContextChecker().setUserID(user);
            if (sccUser == null) {
            	Document statusMsg = null;
                statusMsg = getLoginStatusMsg(
                		WebProperties.getInstance().getLabel("msg.login.status.failure"), ctx);
                uiContext.setAttribute(WebConstants.LOGIN_RESULTS,statusMsg.getDocumentElement());

                return new SCUISecurityResponse(false,WebUtils.getLoginResultsPageUrl(ctx));
            }
        } catch (CCWebException e) {
        	Document errorMsg = WebUtils.getErrorMsg(e.getMsg(), ctx);
        	uiContext.setAttribute(WebConstants.LOGIN_RESULTS,errorMsg.getDocumentElement());
        	return new SCUISecurityResponse(false,WebUtils.getLoginResultsPageUrl(ctx));
		}
    
        // Rebuilds the security context and preferences for the user. It stores the user name, now
        // possibly the one from the login form, in the session so the next request takes the
        // lookup branch.
        setPref(uiContext, isGuest, user);
        uiContext.getRequest().getSession(false).setAttribute(WebConstants.USER, user);
        Document successMsg = null;
        successMsg = getLoginStatusMsg(WebProperties.getInstance().getLabel("msg.login.status.success"), ctx);
        uiContext.setAttribute(WebConstants.LOGIN_RESULTS,successMsg.getDocumentElement());
        // The authorization provider is created and initialized once per session and cached under
        // authorizeMap; later requests reuse it.
        WebAuthorizationProvider auth = (WebAuthorizationProvider)uiContext.getRequest().getSession().getAttribute("authorizeMap");
        if (auth == null) {
        	auth = new WebAuthorizationProvider();
        	auth.init(uiContext);
        	uiContext.getRequest().getSession().setAttribute("authorizeMap", auth);
        }
        return new SCUISecurityResponse(true,null);
    }

    /* wraps the given message in the login status XML */
    private Document getLoginStatusMsg(String msg, ServletContext ctx) {
        // Joins the begin fragment, the message and the end fragment, then parses the result into
        // a DOM document.
        return SCXmlUtil.createFromString(WebUtils.getLoginStatusXmlBegin(ctx) + msg + WebUtils.getLoginStatusXmlEnd(ctx));
    }
    
    
    /**
     * Builds a fresh security context and preferences on each call. Both callers pass isGuest as
     * false, since it is never changed after its declaration.
     */
    private void setPref(SCUIContext uiContext, boolean isGuest, String user){
    	// Create the Security Context for Real User
        uiContext.getRequest().getSession(false).setAttribute(WebConstants.USER, user);
        SCUISecurityContext securityCtx = new SCUISecurityContext(user);
        securityCtx.setUsername(user);
        securityCtx.setGuestUser(isGuest);
        uiContext.setSecurityContext(securityCtx);

        // Locale and Theme for User Preferences
        SCUIUserPreferences userPreferences = new SCUIUserPreferences();
        userPreferences.setLocale(new WebUILocale());
        uiContext.setUserPreferences(userPreferences);

        // Same object as userPreferences, so setting the theme here still reaches the preferences
        // already attached to the context.
        SCUIUserPreferences userPref = userPreferences;
        userPref.setTheme(new SCUITheme(WebConstants.UI_THEME_SAPPHIRE));
    }
    /**
     * Redirection to the login Page based on the authentication implementation
     */
    public SCUISecurityResponse getLoginPageResponse(SCUIContext uiContext, int arg1) {
        // Always refuses and points to the login results page of the session's servlet context.
        return new SCUISecurityResponse(false,WebUtils.getLoginResultsPageUrl(uiContext.getRequest().getSession(false).getServletContext()));
    }

    /**
     * Not used in this use case
     */
    public void init() {

    }

    /**
     * Not used or implemented for this use case
     */
    public void handleSessionUserChange(String arg0, String arg1,SCUIContext uiContext) {

    }

    /**
     * Logs the session's user off when the session is destroyed.
     */
    public void sessionDestroyed(HttpSessionEvent hse) {
        try {
		// Logoff errors are only printed, so session teardown continues.
		WebControlCenterImpl.getWebControlCenter().logoff(hse.getSession());
        } catch (Exception e) {
		e.printStackTrace();
        }
    }

    private Element getInput(SCUIContext uiContext) {
        // Returns null when the parameter is absent or when JSON conversion throws; the error is
        // printed.
        Object in = uiContext.getRequest().getParameter(WebConstants.LOGIN_PARAM);
        if (in == null) {
            return null;
        }

        Document obj = null;
		try {
			obj = SCUIJSONUtils.getXmlFromJSON((String) in);
		} catch (Throwable e) {
						e.printStackTrace();
		}
		return obj == null ? null : obj.getDocumentElement();

    }

}

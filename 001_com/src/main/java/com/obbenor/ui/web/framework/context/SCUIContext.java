package com.obbenor.ui.web.framework.context;

import com.obbenor.ui.web.framework.SCUILocalSession;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * One request of the web application as its actions see it: the request and response, the values
 * an action hands to the page (request attributes), and the user's security context and
 * preferences, which live in the session.
 */
public class SCUIContext {

    public static final String SECURITY_CONTEXT = "SCUISecurityContext";
    public static final String USER_PREFERENCES = "SCUIUserPreferences";

    private final HttpServletRequest request;
    private final HttpServletResponse response;

    public SCUIContext(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public HttpSession getSession() {
        return request.getSession();
    }

    public SCUILocalSession getLocalSession() {
        return new SCUILocalSession(getSession());
    }

    public ServletContext getServletContext() {
        return getSession().getServletContext();
    }

    public void setAttribute(String name, Object value) {
        request.setAttribute(name, value);
    }

    /**
     * Sets the value in place of the one the request holds under the name, if any.
     */
    public void replaceAttribute(String name, Object value) {
        request.removeAttribute(name);
        request.setAttribute(name, value);
    }

    /**
     * Null logs the session's user off.
     */
    public void setSecurityContext(SCUISecurityContext securityContext) {
        if (securityContext == null) {
            HttpSession session = request.getSession(false);
            if (session != null) {
                session.removeAttribute(SECURITY_CONTEXT);
            }
        } else {
            getSession().setAttribute(SECURITY_CONTEXT, securityContext);
        }
    }

    public void setUserPreferences(SCUIUserPreferences userPreferences) {
        getSession().setAttribute(USER_PREFERENCES, userPreferences);
    }

}

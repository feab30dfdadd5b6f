package com.obbenor.ui.web.framework;

import javax.servlet.http.HttpSession;

/**
 * The values the web application keeps for one user's session.
 */
public class SCUILocalSession {

    private final HttpSession session;

    public SCUILocalSession(HttpSession session) {
        this.session = session;
    }

    public Object getAttribute(String name) {
        return session.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        session.setAttribute(name, value);
    }

}

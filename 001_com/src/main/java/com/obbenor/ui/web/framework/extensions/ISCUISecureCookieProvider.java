package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

import javax.servlet.http.HttpSessionEvent;

/**
 * Sets and checks the secure cookie of a web application's session.
 */
public interface ISCUISecureCookieProvider {

    void init();

    boolean isSecureConnection(SCUIContext uiContext);

    void sessionDestroyed(HttpSessionEvent sessionEvent);

    void setSecureCookie(SCUIContext uiContext);

    boolean validateCookie(SCUIContext uiContext);

}

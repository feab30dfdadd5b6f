package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;

import javax.servlet.http.HttpSessionEvent;

/**
 * Logs the users of the web application on: a response that is not authenticated names the page
 * to send the browser to.
 */
public interface ISCUIAuthenticationProvider {

    void init();

    SCUISecurityResponse authenticate(SCUIContext uiContext);

    SCUISecurityResponse getLoginPageResponse(SCUIContext uiContext, int reason);

    void handleSessionUserChange(String oldUser, String newUser, SCUIContext uiContext);

    void sessionDestroyed(HttpSessionEvent event);

}

package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;

import javax.servlet.http.HttpSessionEvent;

/**
 * Accepts or rejects a logon after the user has been authenticated.
 */
public interface ISCUIPostAuthenticationProvider {

    void init();

    SCUISecurityResponse postAuthenticate(SCUIContext uiContext);

    void sessionDestroyed(HttpSessionEvent event);

}

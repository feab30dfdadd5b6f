package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

/**
 * Gives the permissions of the logged on user on the resources of the web application.
 */
public interface ISCUIAuthorizationProvider {

    void init(ServletContext ctx);

    ISCUIResourcePermission getPermission(SCUIContext uiContext, String resourceId);

    boolean hasPermission(SCUIContext uiContext, String resourceId);

    void handleSessionUserChange(String oldUser, String newUser, SCUIContext uiContext);

    void sessionDestroyed(HttpSessionEvent event);

}

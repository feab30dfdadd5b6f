package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIAuthorizationProvider;
import com.obbenor.ui.web.framework.extensions.ISCUIResourcePermission;

import javax.servlet.ServletContext;

/**
 * Asks the web application's authorization provider, the class that the context parameter
 * "scui-authorization-provider" names (one instance for the application), for a user's
 * permission on a resource.
 */
public class SCUIAuthorizationHelper {

    public static final String AUTHORIZATION_PROVIDER = "scui-authorization-provider";

    public static ISCUIResourcePermission getPermission(SCUIContext uiContext, String resourceId) {
        ISCUIAuthorizationProvider provider = getProvider(uiContext.getServletContext());
        return provider == null ? null : provider.getPermission(uiContext, resourceId);
    }

    /** Without an authorization provider no permission is granted. */
    public static boolean hasPermission(SCUIContext uiContext, String resourceId) {
        ISCUIAuthorizationProvider provider = getProvider(uiContext.getServletContext());
        return provider != null && provider.hasPermission(uiContext, resourceId);
    }

    private static synchronized ISCUIAuthorizationProvider getProvider(ServletContext ctx) {
        ISCUIAuthorizationProvider provider = (ISCUIAuthorizationProvider) ctx.getAttribute(AUTHORIZATION_PROVIDER);
        if (provider == null) {
            String className = ctx.getInitParameter(AUTHORIZATION_PROVIDER);
            if (className == null || className.trim().length() == 0) {
                return null;
            }
            try {
                provider = (ISCUIAuthorizationProvider) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create the authorization provider " + className, e);
            }
            provider.init(ctx);
            ctx.setAttribute(AUTHORIZATION_PROVIDER, provider);
        }
        return provider;
    }

}

/*
 * Framework authorization hook that answers whether the session's user may run a resource, using
 * per-user permissions built from the configuration's permission.* properties. getPermission loads
 * the map on first use, reads the userid the authentication step left in the session, and looks up
 * the user and then the resource id. hasPermission grants access only when that permission can
 * execute.
 */
package com.custom;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIAuthorizationProvider;
import com.obbenor.ui.web.framework.extensions.ISCUIResourcePermission;

import java.util.HashMap;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

public class CustomAuthorizationProvider implements ISCUIAuthorizationProvider {

    /**
     * Static and swapped in whole by init, so every instance shares the newest complete map.
     */
    private static volatile HashMap<String, HashMap<String, ISCUIResourcePermission>> permissionsMap;

    public ISCUIResourcePermission getPermission(SCUIContext uiContext, String resourceId) {

        init(uiContext.getRequest().getSession(false).getServletContext());

        String user = (String) uiContext.getRequest().getSession(false).getAttribute("userid");

        HashMap<String, ISCUIResourcePermission> userPermissions = permissionsMap.get(user);
        // A user or resource without an entry yields null, which hasPermission treats as denied.
        return userPermissions == null ? null : userPermissions.get(resourceId);
    }

    public boolean hasPermission(SCUIContext uiContext, String resourceId) {
        ISCUIResourcePermission permission = getPermission(uiContext, resourceId);
        return permission != null && permission.canExecute();

    }

    public void init() {

    }

    public volatile boolean isInit = false;

    public synchronized void init(ServletContext ctx) {
        if (isInit)
            return;

        // permission.<user>.<resource id> = the letters of what the user may do: e(xecute), r(ead), w(rite)
        HashMap<String, HashMap<String, ISCUIResourcePermission>> map = new HashMap<String, HashMap<String, ISCUIResourcePermission>>();
        Properties config = CustomUtils.getConfig(ctx);
        for (String key : config.stringPropertyNames()) {
            if (key.startsWith("permission.")) {
                // The limit of 2 splits only at the first dot after the user, so
                // permission.guest.a.b=er gives user guest, resource a.b, with execute and read.
                // Every key needs a dot there, since ids[1] is read.
                String[] ids = key.substring("permission.".length()).split("\\.", 2);
                String access = config.getProperty(key);
                map.computeIfAbsent(ids[0], user -> new HashMap<String, ISCUIResourcePermission>()).put(ids[1],
                        new CustomResourcePermission(access.contains("e"), access.contains("r"), access.contains("w")));
            }
        }
        permissionsMap = map;
        isInit = true;
    }

    public void sessionDestroyed(HttpSessionEvent event) {

    }

    public void handleSessionUserChange(String oldUser, String newUser, SCUIContext uiContext) {
    }

    public static HashMap<String, HashMap<String, ISCUIResourcePermission>> getPermissionsMap() {
        return permissionsMap;
    }
}

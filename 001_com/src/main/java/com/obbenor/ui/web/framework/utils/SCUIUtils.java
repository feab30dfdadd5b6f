package com.obbenor.ui.web.framework.utils;

import com.obbenor.ui.web.framework.context.SCUIContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SCUIUtils {

    private static boolean devMode = false;

    /**
     * True for null and for text that is empty or only blanks.
     */
    public static boolean isVoid(Object value) {
        return value == null || value.toString().trim().length() == 0;
    }

    /**
     * The time, in whole seconds, at which the session first asked for the named generated
     * resource; a resource built for the session changes only with a new session.
     */
    public static long getLastModifiedTime(String name, HttpSession session) {
        String key = "SCUI_LAST_MODIFIED_" + name;
        Long time = (Long) session.getAttribute(key);
        if (time == null) {
            time = Long.valueOf(System.currentTimeMillis() / 1000 * 1000);
            session.setAttribute(key, time);
        }
        return time.longValue();
    }

    public static void setDevMode(boolean mode) {
        devMode = mode;
    }

    public static boolean isDevMode() {
        return devMode;
    }

    /**
     * Whether the path of the request (without the web application's own path) matches one of the
     * comma separated patterns of the context parameter; "*" in a pattern stands for any text.
     */
    public static boolean isURIPatternInContextParam(String paramName, SCUIContext uiContext) {
        String patterns = uiContext.getServletContext().getInitParameter(paramName);
        if (isVoid(patterns)) {
            return false;
        }
        HttpServletRequest request = uiContext.getRequest();
        String uri = request.getRequestURI();
        String contextPath = request.getContextPath();
        if (contextPath != null && uri.startsWith(contextPath)) {
            uri = uri.substring(contextPath.length());
        }
        String[] list = patterns.split(",");
        for (int i = 0; i < list.length; i++) {
            String pattern = list[i].trim();
            if (pattern.length() > 0 && uri.matches(toRegex(pattern))) {
                return true;
            }
        }
        return false;
    }

    private static String toRegex(String pattern) {
        StringBuffer regex = new StringBuffer();
        String[] parts = pattern.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                regex.append(".*");
            }
            if (parts[i].length() > 0) {
                regex.append(java.util.regex.Pattern.quote(parts[i]));
            }
        }
        return regex.toString();
    }

}

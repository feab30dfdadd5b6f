package com.obbenor.ui.web.framework.utils;

import com.obbenor.ui.web.framework.context.SCUIContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Gives the context of a request; all calls within one request share it.
 */
public class SCUIContextHelper {

    private static final String UI_CONTEXT = SCUIContext.class.getName();

    public static SCUIContext getUIContext(HttpServletRequest request, HttpServletResponse response) {
        SCUIContext uiContext = (SCUIContext) request.getAttribute(UI_CONTEXT);
        if (uiContext == null) {
            uiContext = new SCUIContext(request, response);
            request.setAttribute(UI_CONTEXT, uiContext);
        }
        return uiContext;
    }

}

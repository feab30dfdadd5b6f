package com.obbenor.scc.agent.services.jetty;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.jetty.Request;
import org.mortbay.jetty.handler.AbstractHandler;

/**
 * Guards a context of the Jetty service while the engine's files are not to be viewed
 * (VIEW_LOGS=false): every request to it is refused with 403.
 */
public class SCCJettySecurityHandler extends AbstractHandler {

    public void handle(String target, HttpServletRequest request, HttpServletResponse response, int dispatch)
            throws IOException, ServletException {
        response.sendError(HttpServletResponse.SC_FORBIDDEN);
        Request.getRequest(request).setHandled(true);
    }
}

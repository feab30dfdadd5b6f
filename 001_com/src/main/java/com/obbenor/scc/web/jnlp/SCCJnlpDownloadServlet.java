package com.obbenor.scc.web.jnlp;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import jnlp.sample.servlet.JnlpDownloadServlet;

/*
 * This servlet maps URLs specifying sizes to JSPs which understand how to generate JNLP
 * files tailored for those sizes.
 */
public class SCCJnlpDownloadServlet extends JnlpDownloadServlet {
    private static final long serialVersionUID = -8900707155366098456L;
    private static final String MIME_JNLP_FILE = "application/x-java-jnlp-file";

    /**
     * This overrides service entirely, so every request is answered by one of the JSPs below.
     */
    @Override
    public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException {

        // Assumes an HTTP request; any other request type throws ClassCastException.
        HttpServletRequest httpReq = (HttpServletRequest) req;
        String requestURL = httpReq.getRequestURL().toString();

        // The match is a suffix test on the request URL, which excludes the query string. An
        // unrecognised name falls back to the small JSP.
        String jspURL = "/CC_GUI_small.jsp"; // the default one; if nothing specified
        if (requestURL.endsWith("/CC_GUI_medium.jnlp"))
            jspURL = "/CC_GUI_medium.jsp";
        else if (requestURL.endsWith("/CC_GUI_large.jnlp"))
            jspURL = "/CC_GUI_large.jsp";
        else if (requestURL.endsWith("/CC_GUI_very_large.jnlp"))
            jspURL = "/CC_GUI_very_large.jsp";
        else if (requestURL.endsWith("/CC_GUI_medium_debug.jnlp"))
            jspURL = "/CC_GUI_medium_debug.jsp";
        else if (requestURL.endsWith("/CC_GUI_medium_trace.jnlp"))
            jspURL = "/CC_GUI_medium_trace.jsp";

        // Always set the content type
        res.setContentType(MIME_JNLP_FILE);

        // Include the output of the JSP that generates the JNLP file
        httpReq.getRequestDispatcher(jspURL).include(req, res);
    }

}

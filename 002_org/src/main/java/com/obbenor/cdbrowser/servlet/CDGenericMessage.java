package com.obbenor.cdbrowser.servlet;

import com.obbenor.cdbrowser.bean.CDBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A page that shows one message to the user inside the browser's header and copyright.
 */
public class CDGenericMessage {
    protected HttpServletRequest req;
    protected HttpServletResponse res;
    protected Hashtable parmTable;

    public CDGenericMessage(HttpServletRequest req, HttpServletResponse res) {
        this(req, res, new Hashtable());
    }

    public CDGenericMessage(HttpServletRequest req, HttpServletResponse res, Hashtable parmTable) {
        this.req = req;
        this.res = res;
        this.parmTable = parmTable;
    }

    /**
     * Display the message to users.
     * @param message   message text, written as given so it can carry markup
     */
    public void doIt(String message) throws IOException {
        res.setContentType("text/html;charset=UTF-8");
        PrintWriter out = res.getWriter();
        HttpSession session = req.getSession(true);
        CDBean cdbean = (CDBean) session.getAttribute("cdbean");
        out.println("<HTML><HEAD>");
        if (cdbean != null) {
            out.println(cdbean.getCss_style());
            out.println(cdbean.getJavascript_nav(session));
        }
        out.println("</HEAD><BODY>");
        if (cdbean != null) {
            out.println(cdbean.getHeader_div());
        }
        out.println(message);
        if (cdbean != null) {
            out.println(cdbean.getCopyright_div());
        }
        out.println("</BODY></HTML>");
    }
}

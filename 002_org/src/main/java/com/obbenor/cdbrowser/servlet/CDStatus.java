package com.obbenor.cdbrowser.servlet;

import com.obbenor.cdbrowser.bean.CDBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 
 * This class extends CDGenericMessage class. This class, however, is used by CDServlet class for
 * displaying Processing Page. This page shows a message "Selected function has been submitted,
 * please wait" until the results page is ready for viewing at which point the new page automatically
 * replaces this page.
*
 */
public class CDStatus extends CDGenericMessage implements CDAttribute {
    /**
     * Refresh interval in seconds, used when refresh_status is missing, cannot be parsed, or is
     * not positive.
     */
    int REFRESH_DEFAULT = 10;

    public CDStatus(HttpServletRequest req, HttpServletResponse res) {
        super(req, res);
    }

    public CDStatus(HttpServletRequest req, HttpServletResponse res, Hashtable parmTable) {
        super(req, res, parmTable);
    }

    /**
     * Display the message to the users.
     */
    public void doFirst() throws IOException {
        int refresh = REFRESH_DEFAULT;

        try {
            // A missing key passes null to parseInt, which throws, so the catch keeps the default.
            // Only parse failures are logged; a zero or negative value is reset without a log
            // entry.
            refresh = Integer.parseInt((String) parmTable.get("refresh_status"));
            if(refresh <= 0) {
                refresh = REFRESH_DEFAULT;
            }
        } catch (Exception e) {
            CDSyslog.syslog("refresh_status value is not valid, reset to " + REFRESH_DEFAULT + ".", 2);

        }
        HttpSession session = req.getSession(true);
        //default encoding is ISO-8859-1.
        //change it to support other languages
        res.setContentType("text/html;charset=UTF-8");
        // The content type and charset are set before getWriter because the writer's encoding is
        // fixed once it is obtained.
        PrintWriter out = res.getWriter();
        CDBean cdbean = (CDBean) session.getAttribute("cdbean");
        out.println("<HTML>");
        out.println("<HEAD>");
        if (cdbean != null) {
            out.println(cdbean.getCss_style());
            out.println(cdbean.getJavascript_nav(session));
        }
        // The page reloads itself through MailboxServlet with the STATUS operation and passes the
        // same interval on. That keeps the interval across reloads until the results page takes
        // over.
        out.println("<META  HTTP-EQUIV=\"Refresh\" CONTENT=\"" + refresh
                + "; URL=/servlet/MailboxServlet?operation=STATUS&refresh_status=" + refresh + "\">");
        out.println("<TITLE>Processing Page</TITLE></HEAD>");
        out.println("<BODY>");
        if (cdbean != null) {
            out.println(cdbean.getHeader_div());
        }
        out.println("<HR>");
        // The wait text is read from the session, not from the parameter table.
        out.println("<CENTER><H2>" + (String) session.getAttribute("subproc.waitTransferText") + "</H2>");
        out.println("<HR>");
        if (cdbean != null) {
            out.println(cdbean.getCopyright_div());
        }
        out.println("</BODY></HTML>");
    }

    /**
     * Display the response message to users.
     * @param message   message text
     */
    @Override
    public void doIt(String message) throws IOException {
        // refresh_status is parsed the same way as in doFirst, but this page writes no Refresh
        // tag, so it does not reload itself.
        int refresh = REFRESH_DEFAULT;

        try {
            refresh = Integer.parseInt((String) parmTable.get("refresh_status"));
            if(refresh <= 0) {
                refresh = REFRESH_DEFAULT;
            }
        } catch (Exception e) {
            CDSyslog.syslog("refresh_status value is not valid, reset to " + REFRESH_DEFAULT + ".", 2);

        }
        //default encoding is ISO-8859-1.
        //change it to support other languages
        res.setContentType("text/html;charset=UTF-8");
        PrintWriter out = res.getWriter();
        HttpSession session = req.getSession(true);
        CDBean cdbean = (CDBean) session.getAttribute("cdbean");
        if (cdbean == null) {
            cdbean = new CDBean();
        }
        out.println("<HTML>");
        out.println("<HEAD>");
        if (cdbean != null) {
            out.println(cdbean.getCss_style());
            out.println(cdbean.getJavascript_nav(session));
        }
        out.println("<TITLE>Servlet Response Message</TITLE></HEAD>");
        out.println("<BODY>");
        if (cdbean != null) {
            out.println(cdbean.getHeader_div());
        }
        out.println("<HR>");
        // The message is written as given, so it can carry HTML markup.
        out.println(message);
        out.println("<HR>");
        if (cdbean != null) {
            out.println(cdbean.getCopyright_div());
        }
        out.println("</BODY></HTML>");
    }
}

package com.obbenor.cdbrowser.servlet;

import com.obbenor.cdbrowser.bean.CDBean;
import com.obbenor.cdbrowser.bean.CDLangBean;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet response to users about process submission.
 */
public class CDSubprocReturn implements CDAttribute {
    protected HttpServletRequest req;
    protected HttpServletResponse res;
    CDLangBean langBean;

    /**
     * CDSubprocReturn Constructor
     * @param req   HttpServletRequest object
     * @param res   HttpServletResponse object
     */
    public CDSubprocReturn(HttpServletRequest req, HttpServletResponse res) {
        this.req = req;
        this.res = res;
        // Fetched once here and reused by doIt for the heading text, so the "langBean" attribute
        // must already be in the session when this object is built.
        langBean = (CDLangBean)req.getSession().getAttribute("langBean");
    }
    
    /**
     * Display the response message to users.
     * @param message   message text
     * @throws IOException
     */
    public void doIt(String message) throws IOException {
        //default encoding is ISO-8859-1.
        //change it to support other languages
        res.setContentType("text/html;charset=UTF-8");
        // The writer is obtained after the content type is set, so its character encoding follows
        // the UTF-8 charset given above.
        PrintWriter out = res.getWriter();
        HttpSession session = req.getSession(true);
        CDBean cdbean = (CDBean) session.getAttribute("cdbean");
        String node1 = "";
        if (cdbean != null) {
            node1 = cdbean.getDirect_node();
        }
        out.println("<HTML>");
        
        out.println("<HEAD>");
        // Each cdbean part is written only when the bean exists, so a session without it still
        // gets a bare page with the heading and message.
        if (cdbean != null) {
            out.println(cdbean.getCss_style());
            out.println(cdbean.getJavascript_nav(session));
        }
        out.println("</HEAD>");
        out.println("<BODY>");
        if (cdbean != null) {
            out.println(cdbean.getHeader_div());
        }
        out.println("<h2>");
        out.println(langBean.getCDString("subproc.responseText"));
        out.println("</h2>");
        // The message is written verbatim, so any HTML it contains is rendered as markup.
        out.println(message);
        out.println("<HR>");
        if (cdbean != null) {
            out.println(cdbean.getCopyright_div());
        }
        out.println("</body></HTML>");
        // The trace exit is recorded only after the whole page has been written.
        CDTrace.methodReturn("CDSubprocReturn doIt()", this);
    }
}

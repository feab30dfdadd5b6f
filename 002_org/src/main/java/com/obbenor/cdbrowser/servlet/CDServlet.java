package com.obbenor.cdbrowser.servlet;

import com.obbenor.cd.sdk.CDNode;
import com.obbenor.cd.sdk.CDProcess;
import com.obbenor.cd.sdk.CDResult;
import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.MediatorEnum;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.cd.sdk.Node;
import com.obbenor.cd.sdk.NodeParms;
import com.obbenor.cd.sdk.parser.ParseException;
import com.obbenor.cdbrowser.bean.CDBean;
import com.obbenor.cdbrowser.bean.CDLangBean;
import com.obbenor.cdbrowser.bean.CDProcBean;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The front controller of the browser: every page posts its form here with an "operation" that
 * names the step. It signs the session on to a Connect:Direct node, keeps the session's node
 * (CDAPIWrapper), its beans (cdbean, langBean, procbean) and runs the node commands of the step,
 * then forwards to the step's page or writes the node's answer as a page.
 */
public class CDServlet extends HttpServlet implements CDAttribute {
    private static final long serialVersionUID = 1L;

    /** The folder of the pages, as CDAPIWrapper hands it on. */
    static final String JSP_PATH = "/jsp/";
    static final String API_WRAPPER = "CDAPIWrapper";

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        doPost(req, res);
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        req.setCharacterEncoding("UTF-8");
        Hashtable parmTable = new Hashtable();
        for (Enumeration names = req.getParameterNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            parmTable.put(name, req.getParameter(name));
        }
        HttpSession session = req.getSession(true);
        CDBean cdbean = (CDBean) session.getAttribute("cdbean");
        if (cdbean == null) {
            cdbean = new CDBean();
            session.setAttribute("cdbean", cdbean);
        }
        if (session.getAttribute("langBean") == null) {
            session.setAttribute("langBean", new CDLangBean());
        }
        String operation = CDUtils.getHashString(parmTable, "operation");
        CDAPIWrapper apiwrapper = (CDAPIWrapper) session.getAttribute(API_WRAPPER);

        if (operation.equals("SIGNON") || operation.equals("")) {
            signon(req, res, parmTable, session, cdbean);
        } else if (operation.equals("SETLANG")) {
            Locale locale = new Locale(CDUtils.getHashString(parmTable, "LANG"), CDUtils.getHashString(parmTable, "CTRY"));
            setLocale(session, locale);
            forward(req, res, "signon.jsp");
        } else if (apiwrapper == null) {
            // every other step needs the node the session signed on to
            forward(req, res, "signon.jsp");
        } else if (operation.equals("STATUS")) {
            new CDStatus(req, res, parmTable).doFirst();
        } else if (operation.equals("SIGNOFF")) {
            apiwrapper.getNode().closeNode();
            session.invalidate();
            res.sendRedirect(req.getContextPath() + "/servlet/CDServlet?operation=SIGNON");
        } else if (operation.equals("SELPROC")) {
            if (!parmTable.containsKey("pname")) {
                forward(req, res, "selproc.jsp");
            } else {
                String command = "select process" + parm(parmTable, "pname", "pname") + parm(parmTable, "pnum", "pnumber")
                        + parm(parmTable, "queue", "queue") + parm(parmTable, "snode", "snode")
                        + parm(parmTable, "status", "status") + parm(parmTable, "submitter", "submitter");
                showResults(req, res, parmTable, apiwrapper, command);
            }
        } else if (operation.equals("SELSTAT")) {
            if (!parmTable.containsKey("pname")) {
                forward(req, res, "selstat.jsp");
            } else {
                String command = "select statistics" + parm(parmTable, "pname", "pname") + parm(parmTable, "pnum", "pnumber")
                        + parm(parmTable, "snode", "snode") + parm(parmTable, "submitter", "submitter")
                        + parm(parmTable, "recids", "recids") + parm(parmTable, "sfile", "sfile") + parm(parmTable, "dfile", "dfile")
                        + dateParm(parmTable, "start", "startt") + dateParm(parmTable, "stop", "stopt");
                showResults(req, res, parmTable, apiwrapper, command);
            }
        } else if (operation.equals("SELNETM")) {
            showResults(req, res, parmTable, apiwrapper, "select netmap" + parm(parmTable, "name", "name"));
        } else if (operation.equals("SELAUTH")) {
            showResults(req, res, parmTable, apiwrapper, "select userauth" + parm(parmTable, "userid", "userid"));
        } else if (operation.equals("SELPROX")) {
            showResults(req, res, parmTable, apiwrapper, "select proxy" + parm(parmTable, "remotenode", "name"));
        } else if (operation.equals("SELINIT")) {
            showResults(req, res, parmTable, apiwrapper, "select initparms");
        } else if (operation.equals("VIEWXLAT")) {
            showResults(req, res, parmTable, apiwrapper, "select transtable" + parm(parmTable, "name", "name"));
        } else if (operation.equals("ADDXLAT") || operation.equals("CHGXLAT")) {
            forward(req, res, "transtable.jsp");
        } else if (operation.equals("SELXLAT")) {
            forward(req, res, "selxlate.jsp");
        } else if (operation.equals("PROXY")) {
            forward(req, res, "proxy.jsp");
        } else if (operation.equals("INITPARMS")) {
            forward(req, res, "initparms.jsp");
        } else if (operation.startsWith("SUB") || operation.equals("PROCBLD_SUMMARY")) {
            submitProcess(req, res, parmTable, session, apiwrapper);
        } else if (operation.startsWith("COPY") || operation.startsWith("STMTCOPY")) {
            copy(req, res, parmTable, apiwrapper);
        } else {
            new CDStatus(req, res, parmTable).doIt(escape(operation) + ": " + text(session, "error.unknownOperation"));
        }
    }

    /**
     * SIGNON: the sign-on page posts once with init=SIGNON to have its texts and languages set up,
     * then with the node's address, the user and password.
     */
    private void signon(HttpServletRequest req, HttpServletResponse res, Hashtable parmTable, HttpSession session, CDBean cdbean)
            throws ServletException, IOException {
        if (session.getAttribute("userLocale") == null) {
            setLocale(session, req.getLocale());
        }
        String user = CDUtils.getHashString(parmTable, "user_id");
        if (CDUtils.getHashString(parmTable, "init").equals("SIGNON") || user.length() == 0) {
            cdbean.setLanguages("xset(0, \"en\", \"\", \"English\");");
            forward(req, res, "signon.jsp");
            return;
        }
        String ip = CDUtils.getHashString(parmTable, "ip").trim();
        String port = CDUtils.getHashString(parmTable, "port").trim();
        String directNode = CDUtils.getHashString(parmTable, "direct_node").trim();
        String protocol = CDUtils.getHashString(parmTable, "protocol");
        cdbean.setNode(directNode);
        cdbean.setUser(user);
        cdbean.setIp(ip);
        cdbean.setPort(port);
        cdbean.setProtocol(protocol.length() == 0 ? "Default" : protocol);

        NodeParms parms = new NodeParms();
        // the node is reached at its address and API port; a node name alone must carry them as host;port
        parms.setNodeName(ip.length() > 0 && port.length() > 0 ? ip + ";" + port : directNode);
        parms.setUserid(user);
        parms.setPassword(CDUtils.getHashString(parmTable, "password").toCharArray());
        parms.setProtocol(protocol.equals("Default") ? null : protocol);
        parms.setAppName("CDBrowser");
        parms.setLocale((Locale) session.getAttribute("userLocale"));
        Node node;
        try {
            node = new Node(parms);
        } catch (MsgException e) {
            cdbean.setMessage(escape(e.getDisplayMsg()));
            forward(req, res, "signon.jsp");
            return;
        } catch (Exception e) {
            cdbean.setMessage(escape(e.getMessage()));
            forward(req, res, "signon.jsp");
            return;
        }
        CDAPIWrapper old = (CDAPIWrapper) session.getAttribute(API_WRAPPER);
        if (old != null) {
            old.getNode().closeNode();
        }
        CDAPIWrapper apiwrapper = new CDAPIWrapper(node, JSP_PATH);
        session.setAttribute(API_WRAPPER, apiwrapper);
        session.setAttribute("procbean", new CDProcBean());
        cdbean.setMessage("");
        cdbean.setNodeadmindata("xsetn(0, \"" + escape(node.getConnectionInfo().getNodeName()) + "\");");
        // the start page that the console's sign-on link names, else the process selection
        String startPage = CDUtils.getHashString(parmTable, "startPage");
        if (startPage.length() > 0) {
            res.sendRedirect(req.getContextPath() + "/servlet/CDServlet?operation=" + java.net.URLEncoder.encode(startPage, "UTF-8"));
        } else {
            forward(req, res, "selproc.jsp");
        }
    }

    /** The steps of a process submission: each page's fields go into the procbean, Submit submits its file. */
    private void submitProcess(HttpServletRequest req, HttpServletResponse res, Hashtable parmTable, HttpSession session,
            CDAPIWrapper apiwrapper) throws ServletException, IOException {
        CDSubProcData data = new CDSubProcData(parmTable);
        data.setAPIWrapper(apiwrapper);
        data.setBean(session);
        String ctrl = CDUtils.getHashString(parmTable, parmTable.containsKey("submitValue") ? "submitValue" : "submit");
        if (ctrl.equals("Submit")) {
            CDProcBean bean = (CDProcBean) session.getAttribute("procbean");
            String command = "submit file=" + quote(bean.getServerfile()) + opt("snode", bean.getSnode())
                    + opt("pname", bean.getNewname()) + opt("hold", bean.getHold());
            try {
                StringBuffer message = new StringBuffer();
                for (MediatorEnum answer = apiwrapper.getNode().execute(command); answer.hasMoreElements();) {
                    CDResult r = (CDResult) answer.nextElement();
                    if (r instanceof CDProcess) {
                        CDProcess p = (CDProcess) r;
                        message.append(escape(p.getProcessName())).append(" (").append(p.getProcessNumber()).append(")<br>");
                    }
                }
                new CDSubprocReturn(req, res).doIt(message.toString());
            } catch (MsgException e) {
                new CDSubprocReturn(req, res).doIt(escape(e.getDisplayMsg()));
            } catch (ParseException e) {
                new CDSubprocReturn(req, res).doIt(escape(e.getMessage()));
            }
            return;
        }
        String url = parmTable.containsKey("submitValue") || parmTable.containsKey("submit") ? data.getUrl() : null;
        forward(req, res, url == null ? "subproc.jsp" : url);
    }

    /** The copy pages: each button leads to the next page; Submit submits the copy's process file. */
    private void copy(HttpServletRequest req, HttpServletResponse res, Hashtable parmTable, CDAPIWrapper apiwrapper)
            throws ServletException, IOException {
        String ctrl = CDUtils.getHashString(parmTable, "submitValue");
        String os = apiwrapper.getNode().getConnectionInfo().getOSType();
        if (ctrl.equals("Security")) {
            forward(req, res, "copysecoptions.jsp");
        } else if (ctrl.equals("Copy To")) {
            forward(req, res, os != null && os.toUpperCase().startsWith("OS390") ? "copytoOS390.jsp" : "StmtCopyToUNIX.jsp");
        } else if (ctrl.equals("Copy From")) {
            forward(req, res, "StmtCopyFromVSE.jsp");
        } else if (ctrl.equals("Save")) {
            forward(req, res, "savefile.jsp");
        } else if (ctrl.equals("PROCBLD_SUMMARY")) {
            forward(req, res, "savepbfile.jsp");
        } else if (ctrl.equals("Submit")) {
            String command = "submit" + parm(parmTable, "pname", "pname") + parm(parmTable, "snode", "snode")
                    + parm(parmTable, "sfile", "file");
            showResults(req, res, parmTable, apiwrapper, command);
        } else {
            forward(req, res, "copymain.jsp");
        }
    }

    /** Runs a command on the session's node and shows its records as a table, or the node's message. */
    private void showResults(HttpServletRequest req, HttpServletResponse res, Hashtable parmTable, CDAPIWrapper apiwrapper,
            String command) throws IOException {
        StringBuffer page = new StringBuffer("<table class=\"results\" border=\"1\">");
        try {
            MediatorEnum answer = apiwrapper.getNode().execute(command);
            int rows = 0;
            for (; answer.hasMoreElements(); rows++) {
                page.append(row((CDResult) answer.nextElement()));
            }
            page.append("</table><p>").append(rows).append(' ').append(text(req.getSession(), "results.rows")).append("</p>");
        } catch (MsgException e) {
            page = new StringBuffer("<p class=\"error\">").append(escape(e.getDisplayMsg())).append("</p>");
        } catch (ParseException e) {
            page = new StringBuffer("<p class=\"error\">").append(escape(e.getMessage())).append("</p>");
        }
        new CDStatus(req, res, parmTable).doIt(page.toString());
    }

    private static String row(CDResult r) {
        String[] cells;
        if (r instanceof CDProcess) {
            CDProcess p = (CDProcess) r;
            cells = new String[] {p.getProcessName(), String.valueOf(p.getProcessNumber()), p.getQueue(), p.getString("STAT"),
                    p.getSNode(), p.getSubmitter(), p.getMsgId()};
        } else if (r instanceof CDStatistic) {
            CDStatistic s = (CDStatistic) r;
            cells = new String[] {s.getString("STDL"), s.getRecId(), s.getProcessName(), String.valueOf(s.getProcessNumber()),
                    s.getSNode(), s.getMsgId(), s.getMsgText()};
        } else if (r instanceof CDNode) {
            cells = new String[] {r.getString("NAME"), r.getString("IPAD"), r.getString("DESC")};
        } else {
            cells = new String[] {r.getKqv().toString()};
        }
        StringBuffer row = new StringBuffer("<tr>");
        for (int i = 0; i < cells.length; i++) {
            row.append("<td>").append(escape(cells[i])).append("</td>");
        }
        return row.append("</tr>").toString();
    }

    /** A command parameter from a form field that was filled in; a list's "All" selects no value. */
    private static String parm(Hashtable parmTable, String field, String keyword) {
        String value = CDUtils.getHashString(parmTable, field).trim();
        return value.length() == 0 || value.equalsIgnoreCase("All") ? "" : " " + keyword + "=" + quote(value);
    }

    private static String opt(String keyword, String value) {
        return value == null || value.trim().length() == 0 ? "" : " " + keyword + "=" + quote(value.trim());
    }

    /** startt/stopt from the date field (and the time field, if any) of the statistics page. */
    private static String dateParm(Hashtable parmTable, String prefix, String keyword) {
        String date = CDUtils.getHashString(parmTable, prefix + "_date").trim();
        String time = CDUtils.getHashString(parmTable, prefix + "_time").trim();
        if (date.length() == 0) {
            return "";
        }
        return " " + keyword + "=(" + date + (time.length() == 0 ? "" : "," + time) + ")";
    }

    private static String quote(String value) {
        return value.indexOf(' ') >= 0 || value.indexOf('=') >= 0 ? "\"" + value.replace('"', '\'') + "\"" : value;
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String text(HttpSession session, String key) {
        Object text = session.getAttribute(key);
        return text == null ? key : text.toString();
    }

    /** The session's language: the CDMessage texts go into the session, as the sign-on page puts them there. */
    private static void setLocale(HttpSession session, Locale locale) {
        ResourceBundle bundle = ResourceBundle.getBundle("CDMessage", locale, CDServlet.class.getClassLoader());
        for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            session.setAttribute(key, bundle.getString(key));
        }
        session.setAttribute("userLocale", locale);
        CDLangBean langBean = (CDLangBean) session.getAttribute("langBean");
        if (langBean != null) {
            langBean.setLocale(locale);
        }
    }

    /** Forwards to a page of the JSP folder, or to the path that a step names. */
    private void forward(HttpServletRequest req, HttpServletResponse res, String page) throws ServletException, IOException {
        getServletContext().getRequestDispatcher(page.startsWith("/") ? page : JSP_PATH + page).forward(req, res);
    }
}

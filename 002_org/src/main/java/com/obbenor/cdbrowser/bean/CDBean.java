package com.obbenor.cdbrowser.bean;

import javax.servlet.http.HttpSession;

/**
 * The signed-on session of the browser: the node, user and address of the sign-on, the
 * platform of the node, and the pieces of markup that every page shares.
 */
public class CDBean implements java.io.Serializable {
    private String linkadmindata = "";
    private String copyright_div = "<div id=\"copyright\"></div>";
    private String css_style = "<link rel=\"stylesheet\" type=\"text/css\" href=\"/cdbrowser/html/style.css\">";
    private String defaultos = "";
    private String direct_node = "";
    private String displayCommFields = "Yes";
    private String display_nodes = "Yes";
    private String headerSignOn_div = "<div id=\"header\"><h1>Connect:Direct Browser</h1></div>";
    /** The header of a signed-on page, with the links to the browser's steps. */
    private String header_div = "<div id=\"header\"><h1>Connect:Direct Browser</h1><div id=\"nav\">"
            + "<a href=\"/cdbrowser/servlet/CDServlet?operation=SELPROC\">Processes</a><a href=\"/cdbrowser/servlet/CDServlet?operation=SELSTAT\">Statistics</a><a href=\"/cdbrowser/servlet/CDServlet?operation=SELNETM\">Netmap</a><a href=\"/cdbrowser/servlet/CDServlet?operation=SELAUTH\">Users</a><a href=\"/cdbrowser/servlet/CDServlet?operation=SELPROX\">Proxies</a><a href=\"/cdbrowser/servlet/CDServlet?operation=SELINIT\">Initparms</a><a href=\"/cdbrowser/servlet/CDServlet?operation=VIEWXLAT\">Translation tables</a><a href=\"/cdbrowser/servlet/CDServlet?operation=SUBPROC\">Submit</a><a href=\"/cdbrowser/servlet/CDServlet?operation=COPYMAIN\">Copy</a><a href=\"/cdbrowser/servlet/CDServlet?operation=SIGNOFF\">Sign off</a>"
            + "</div></div>";
    private String init_complete = "false";
    private String ip = "";
    private String languages = "";
    private String message = "";
    private String node = "";
    private String nodeadmindata = "";
    private String plex = "";
    private String port = "";
    private String protocol = "Default";
    private String stmtNum = "";
    private String user = "";

    public String getCopyright_div() {
        return copyright_div;
    }

    public String getCss_style() {
        return css_style;
    }

    public String getDefaultos() {
        return defaultos;
    }

    public String getDirect_node() {
        return direct_node;
    }

    public String getDisplayCommFields() {
        return displayCommFields;
    }

    public String getDisplay_nodes() {
        return display_nodes;
    }

    public String getHeaderSignOn_div() {
        return headerSignOn_div;
    }

    public String getHeader_div() {
        return header_div;
    }

    public String getInit_complete() {
        return init_complete;
    }

    public void setInit_complete(String init_complete) {
        this.init_complete = init_complete;
    }

    public String getIp() {
        return ip;
    }

    public String getLanguages() {
        return languages;
    }

    public String getMessage() {
        return message;
    }

    public String getNode() {
        return node;
    }

    public String getNodeadmindata() {
        return nodeadmindata;
    }

    public String getPlex() {
        return plex;
    }

    public String getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getStmtNum() {
        return stmtNum;
    }

    public String getUser() {
        return user;
    }

    /**
     * The navigation script of the pages: the node and user the session is signed on to, for the
     * page scripts to show.
     */
    public String getJavascript_nav(HttpSession session) {
        return "<script language=\"JavaScript\">\nvar cdNode = \"" + escapeJs(node) + "\";\nvar cdUser = \""
                + escapeJs(user) + "\";\nvar cdSession = \"" + escapeJs(session.getId()) + "\";\n</script>";
    }

    private static String escapeJs(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c");
    }
    public String getLinkadmindata() {
        return linkadmindata;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public void setNodeadmindata(String nodeadmindata) {
        this.nodeadmindata = nodeadmindata;
    }
}

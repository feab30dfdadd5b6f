/*
 * Renders an HTML form whose fields pair a remote user and remote node with a local user id and
 * post to /cdbrowser/servlet/CDServlet. _jspService first gets a page context, then fetches or
 * creates three session-scoped beans: language strings, page-wide settings and the form's own
 * values. It then writes the head, a client-side validate script and the form rows from those
 * beans. One test decides whether the password, copy send/receive and directory rows appear, and
 * whether the script compares the two password fields: cdbean.getDefaultos() must not equal "HP
 * NONSTOP", ignoring case. Any throwable except SkipPageException clears the buffer and goes to
 * the page context's error handling, and the finally block releases the page context.
 */
package org.apache.jsp.jsp;

import com.obbenor.cdbrowser.bean.CDBean;
import com.obbenor.cdbrowser.bean.CDLangBean;
import com.obbenor.cdbrowser.bean.CDProxBean;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class proxy_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Nothing in this class assigns this private static list, so getDependants below returns null.
   */
  private static java.util.List _jspx_dependants;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Converts the value with String.valueOf, so null becomes the text "null", and replaces the five
   * characters that can break out of HTML text or a quoted attribute with entities. For example
   * a"b<c becomes a&quot;b&lt;c. The buffer starts at the input length and grows when entities
   * make the result longer.
   */
  private static String escapeHtml(Object value) {
    String s = String.valueOf(value);
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html; charset=UTF-8");
      // Arguments ask for a session, an 8192-character buffer with autoflush, and no error page
      // URL.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // A session was requested from getPageContext, so the synchronized(session) blocks below
      // have a session object to lock.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Example Vendor, All Rights Reserved\r\n-->\r\n<head>\r\n");
      response.setContentType("text/html;charset=UTF-8");
      out.write('\r');
      out.write('\n');

	CDLangBean langBean = null;
// The lookup and the store happen under the session lock, so two concurrent requests in one
// session cannot each create a CDLangBean and overwrite the other's.
synchronized(session) {
  if ((langBean =
       (CDLangBean)_jspx_page_context.getAttribute("langBean",
                                              PageContext.SESSION_SCOPE)) ==
      null) {
    langBean = new com.obbenor.cdbrowser.bean.CDLangBean();
    _jspx_page_context.setAttribute("langBean", langBean,
                            PageContext.SESSION_SCOPE);
  }
}
      out.write('\r');
      out.write('\n');

	CDBean cdbean = null;
synchronized(session) {
  if ((cdbean =
       (CDBean)_jspx_page_context.getAttribute("cdbean",
                                              PageContext.SESSION_SCOPE)) ==
      null) {
    cdbean = new com.obbenor.cdbrowser.bean.CDBean();
    _jspx_page_context.setAttribute("cdbean", cdbean,
                            PageContext.SESSION_SCOPE);
  }
}
      out.write('\r');
      out.write('\n');

	CDProxBean cdproxbean = null;
// Same pattern for the bean holding this form's title, action, button label and field values.
synchronized(session) {
  if ((cdproxbean =
       (CDProxBean)_jspx_page_context.getAttribute("cdproxbean",
                                              PageContext.SESSION_SCOPE)) ==
      null) {
    cdproxbean = new com.obbenor.cdbrowser.bean.CDProxBean();
    _jspx_page_context.setAttribute("cdproxbean", cdproxbean,
                            PageContext.SESSION_SCOPE);
  }
}
      out.write('\r');
      out.write('\n');
      out.println(cdbean.getCss_style());
      out.write('\r');
      out.write('\n');
      // The navigation script is built by the bean from the current session.
      out.println(cdbean.getJavascript_nav(session));
      // validate first restores remoteuser or remotenode from the hidden old values when those are
      // non-empty and the visible field was edited. It alerts and cancels the submit, so an
      // existing pair cannot be renamed from this form. The alert texts are looked up in langBean
      // by key at render time.
      out.write("\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n<script language=\"JavaScript\">\r\n\r\nfunction validate(thisForm) {\r\nvar rname = thisForm.remoteuser.value\r\nvar rnode = thisForm.remotenode.value\r\nvar orname = thisForm.oldremoteuser.value\r\nvar ornode = thisForm.oldremotenode.value\r\nif (orname != \"\" && rname != orname) {thisForm.remoteuser.value = orname; window.alert(\"");
      out.print(langBean.getCDString("proxy.chgUserText"));
      out.write("\"); return false; }\r\nif (ornode != \"\" && rnode != ornode) {thisForm.remotenode.value = ornode; window.alert(\"");
      out.print(langBean.getCDString("proxy.chgNodeText"));
      out.write("\"); return false; }\r\n\r\nif (rname.length = 0 || rname.substring(0,1) == \" \" || rname.substring(0,1) == \"\") {window.alert(\"");
      out.print(langBean.getCDString("proxy.specUserText"));
      out.write("\"); thisForm.remoteuser.focus(); return false; }\r\nvar rnode = thisForm.remotenode.value\r\nif (rnode.length = 0 || rnode.substring(0,1) == \" \" || rnode.substring(0,1) == \"\") {window.alert(\"");
      out.print(langBean.getCDString("proxy.specNodeText"));
      out.write("\"); thisForm.remotenode.focus(); return false; }\r\n");
// The password comparison is only written into the script when the password inputs are rendered,
// so the script never reads fields that are absent from the form.
if (!cdbean.getDefaultos().equalsIgnoreCase("HP NONSTOP")) {
      out.write("\r\n  if (thisForm.localpassword.value != thisForm.vlocalpassword.value) { window.alert(\"");
      out.print(langBean.getCDString("proxy.pswdVerText"));
      out.write("\"); thisForm.localpassword.focus(); return false;}\r\n");
}
      out.write("\r\nreturn true;\r\n}\r\n</script>\r\n</head>\r\n\r\n<body>\r\n");
      out.println(cdbean.getHeader_div());
      out.write("\r\n  <align=\"top\">\r\n  <h2>\r\n    ");
      out.print(cdproxbean.getTitle());
      // The hidden operation field carries getAction, which tells the receiving servlet what to do
      // with the submitted values.
      out.write("\r\n  </h2>\r\n  </body>\r\n\r\n  <body bgcolor=\"#ffffff\" >\r\n\t<form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" onSubmit=\"return validate(this)\" name=\"form1\">\r\n    <input type=\"hidden\" name=\"operation\" value=\"");
      out.print(cdproxbean.getAction());
      out.write("\">\r\n    <input type=\"hidden\" name=\"height\" value=\" \">\r\n    <input type=\"hidden\" name=\"width\" value=\" \">\r\n  <table width=\"100%\" border=\"0\">\r\n\r\n     <tr>\r\n        <td width=\"24%\">\r\n         <div align=\"right\">");
      out.print(langBean.getCDString("proxy.remoteIdLabel"));
      out.write("</div>\r\n        </td>\r\n        <td colspan=\"3\">\r\n               <input type=\"text\" name=\"remoteuser\" size=\"64\" value=\"");
      out.print(escapeHtml(cdproxbean.getRemoteUser()));
      out.write('"');
      // An action beginning with "CHG" makes the remote user box READONLY; the hidden
      // oldremoteuser written just after holds the same escaped value, so validate can compare and
      // restore it.
      if (cdproxbean.getAction().startsWith("CHG")) { out.print(" READONLY"); };
      out.write(" >\r\n\t\t<input type=\"hidden\" name=\"oldremoteuser\" value=\"");
      out.print(escapeHtml(cdproxbean.getRemoteUser()));
      // originaluser records the local user id as it was when the page was rendered, independent
      // of later edits to the localuserid box.
      out.write("\">\r\n\t<input type=\"hidden\" name=\"originaluser\" value=\"");
      out.print(escapeHtml(cdproxbean.getLocalUserid()));
      out.write("\">\r\n        </td>\r\n     </tr>\r\n     <tr>\r\n         <td >\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("proxy.remoteNodeLabel"));
      out.write("</div>\r\n          </td>\r\n          <td colspan=\"3\">\r\n                <input type=\"text\" name=\"remotenode\" size=\"64\" value=\"");
      out.print(escapeHtml(cdproxbean.getRemoteNode()));
      out.write('"');
      // Same "CHG" rule for the remote node box, paired with the hidden oldremotenode field.
      if (cdproxbean.getAction().startsWith("CHG")) { out.print(" READONLY"); };
      out.write(" >\r\n\t\t<input type=\"hidden\" name=\"oldremotenode\" size=\"64\" value=\"");
      out.print(escapeHtml(cdproxbean.getRemoteNode()));
      out.write("\">\r\n          </td>\r\n     </tr>\r\n     <tr>\r\n             <td >\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("proxy.localIdLabel"));
      out.write("</div>\r\n             </td>\r\n             <td colspan=\"3\">\r\n                <input type=\"text\" name=\"localuserid\" size=\"64\" value=\"");
      out.print(escapeHtml(cdproxbean.getLocalUserid()));
      out.write("\">\r\n\r\n            </td>\r\n      </tr>\r\n\r\n");
// Repeats the OS test from the script section; both branches must stay in step, or validate would
// reference localpassword fields that do not exist.
if (!cdbean.getDefaultos().equalsIgnoreCase("HP NONSTOP")) {
      out.write("\r\n      <tr>\r\n            <td>\r\n               <div align=\"right\">");
      out.print(langBean.getCDString("proxy.localPswdLabel"));
      // The two password inputs always start empty, so an existing password is never written into
      // the page.
      out.write("</div>\r\n            </td>\r\n             <td colspan=\"3\">\r\n                <input type=\"password\" name=\"localpassword\" size=\"64\" value=\"\">\r\n             </td>\r\n      </tr>\r\n      <tr>\r\n            <td>\r\n               <div align=\"right\">");
      out.print(langBean.getCDString("proxy.localVerLabel"));
      out.write("</div>\r\n            </td>\r\n             <td colspan=\"3\">\r\n                <input type=\"password\" name=\"vlocalpassword\" size=\"64\" value=\"\">\r\n             </td>\r\n      </tr>\r\n      <tr>\r\n             <td >\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("proxy.copySendLabel"));
      out.write("</div>\r\n             </td>\r\n             <td colspan=\"4\">\r\n                <input type=\"radio\" ");
      // The bean is asked once per radio button with a different argument, and whatever text it
      // returns is placed inside the input tag before the name attribute. Submitted values are
      // YES, NO or USER.
      out.print(cdproxbean.getCopySendChecked("Y"));
      out.write(" name=\"copysend\" value=\"YES\">");
      out.print(langBean.getCDString("misc.yesUpperText"));
      out.write("&nbsp;&nbsp\r\n                <input type=\"radio\" ");
      out.print(cdproxbean.getCopySendChecked("-YU"));
      out.write(" name=\"copysend\" value=\"NO\">");
      out.print(langBean.getCDString("misc.noUpperText"));
      out.write("&nbsp;&nbsp\r\n                <input type=\"radio\" ");
      out.print(cdproxbean.getCopySendChecked("U"));
      out.write(" name=\"copysend\" value=\"USER\">");
      out.print(langBean.getCDString("proxy.userText"));
      out.write("\r\n              </td>\r\n       </tr>\r\n      <tr>\r\n             <td >\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("proxy.copyReceiveLabel"));
      out.write("</div>\r\n             </td>\r\n             <td colspan=\"4\">\r\n                <input type=\"radio\" ");
      // Copy receive uses the same three arguments and submitted values as copy send, through a
      // separate bean method.
      out.print(cdproxbean.getCopyReceiveChecked("Y"));
      out.write(" name=\"copyreceive\" value=\"YES\">");
      out.print(langBean.getCDString("misc.yesUpperText"));
      out.write("&nbsp;&nbsp\r\n                <input type=\"radio\" ");
      out.print(cdproxbean.getCopyReceiveChecked("-YU"));
      out.write(" name=\"copyreceive\" value=\"NO\">");
      out.print(langBean.getCDString("misc.noUpperText"));
      out.write("&nbsp;&nbsp\r\n                <input type=\"radio\" ");
      out.print(cdproxbean.getCopyReceiveChecked("U"));
      out.write(" name=\"copyreceive\" value=\"USER\">");
      out.print(langBean.getCDString("proxy.userText"));
      out.write("\r\n              </td>       </tr>\r\n     <tr>\r\n             <td >\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("proxy.uploadDirLabel"));
      out.write("</div>\r\n             </td>\r\n             <td colspan=\"3\">\r\n                <input type=\"text\" name=\"dirupload\" size=\"64\" value=\"");
      // Each of the four directory boxes gets its value through escapeHtml, so quotes in a path do
      // not end the value attribute.
      out.print(escapeHtml(cdproxbean.getUploadDirectory()));
      out.write("\">\r\n\r\n            </td>\r\n      </tr>\r\n     <tr>\r\n             <td >\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("proxy.downloadDirLabel"));
      out.write("</div>\r\n             </td>\r\n             <td colspan=\"3\">\r\n                <input type=\"text\" name=\"dirdownload\" size=\"64\" value=\"");
      out.print(escapeHtml(cdproxbean.getDownloadDirectory()));
      out.write("\">\r\n\r\n            </td>\r\n      </tr>\r\n     <tr>\r\n             <td >\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("proxy.processDirLabel"));
      out.write("</div>\r\n             </td>\r\n             <td colspan=\"3\">\r\n                <input type=\"text\" name=\"dirprocess\" size=\"64\" value=\"");
      out.print(escapeHtml(cdproxbean.getProcessDirectory()));
      out.write("\">\r\n\r\n            </td>\r\n      </tr>\r\n     <tr>\r\n             <td >\r\n                <div align=\"right\">");
      out.print(langBean.getCDString("proxy.programDirLabel"));
      out.write("</div>\r\n             </td>\r\n             <td colspan=\"3\">\r\n                <input type=\"text\" name=\"dirprogram\" size=\"64\" value=\"");
      out.print(escapeHtml(cdproxbean.getProgramDirectory()));
      out.write("\">\r\n\r\n            </td>\r\n      </tr>\r\n\r\n");
}
      out.write("\r\n\r\n        <tr>\r\n             <td >&nbsp;</td>\r\n             <td colspan=\"3\"><input type=\"SUBMIT\" value=\"");
      // Button text comes from cdproxbean rather than langBean, so it can differ by action.
      out.print(cdproxbean.getButton());
      // The trailing script runs after the form markup exists and puts the cursor in the remote
      // user box.
      out.write("\"></td>\r\n        </tr>\r\n      </table>\r\n<script language=\"JavaScript\" type=\"text/JavaScript\">\r\ndocument.form1.remoteuser.focus();\r\n</script>\r\n   </form>\r\n");
      out.println(cdbean.getCopyright_div());
      out.write("\r\n</body>\r\n</html>\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Other errors discard buffered but unsent HTML
      // before the page context handles them, so a half-written form is not sent ahead of the
      // error output.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, so the page context is returned to the factory every
      // time.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}

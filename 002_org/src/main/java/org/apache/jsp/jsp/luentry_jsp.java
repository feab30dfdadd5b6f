/*
 * Renders an HTML entry form for one LU record. The fields are prefilled from a session-scoped
 * CDLuBean, the labels and alert texts come from an application-scoped CDLangBean, and the page
 * styling, navigation, header and footer come from a session-scoped CDBean. _jspService first
 * binds the page context and writer, then fetches or creates the three beans under locks, then
 * writes markup in a fixed order: head, client-side validation script, form fields, submit button,
 * footer. The form posts to /cdbrowser/servlet/CDServlet, with the hidden operation field carrying
 * the bean's action. Any throwable other than SkipPageException clears buffered output and is
 * passed to the page context, and the context is released on every path.
 */
package org.apache.jsp.jsp;

import com.obbenor.cdbrowser.bean.CDBean;
import com.obbenor.cdbrowser.bean.CDLangBean;
import com.obbenor.cdbrowser.bean.CDLuBean;

import java.io.IOException;
import java.util.List;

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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class luentry_jsp
    extends HttpJspBase
    implements JspSourceDependent {


        private static List dependants;

        /**
         * Returns the static dependants list that JspSourceDependent asks for.
         */
        public Object getDependants() {
            return dependants;
        }

  /**
   * Escapes the five characters that could end a quoted attribute value or start markup, so bean
   * values can be placed inside value="...". For example, a<"b" becomes a&lt;&quot;b&quot;. A null
   * input returns null, and JspWriter.print then writes the text "null".
   */
  private static String htmlEncode(String value) {
    if (value == null) return null;
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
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

  /**
   * Streams the whole page in one pass, so the order of the writes below is the order of the
   * markup in the response.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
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
      // The arguments mean: no error page, take part in a session, an 8192-byte buffer, and
      // auto-flush. Because a session is requested, pageContext.getSession() returns a session
      // that the later synchronized (session) blocks can lock on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

    out.write("\r\n<html><!--*\r\n(c) Copyright 2001, 2004 Example Vendor, Inc., All Rights Reserved\r\n-->\r\n<head>\r\n");
  response.setContentType("text/html;charset=UTF-8");
    out.write("\r\n <link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">\r\n ");

  CDLangBean langBean = null;
  // Locking on the application makes the lookup and the store one step, so two first requests
  // cannot each create and store their own langBean.
  synchronized (application) {
      langBean = (CDLangBean) _jspx_page_context.getAttribute("langBean", PageContext.APPLICATION_SCOPE);
      if (langBean == null){
        langBean = new CDLangBean();
        _jspx_page_context.setAttribute("langBean", langBean, PageContext.APPLICATION_SCOPE);
      }
    }
    out.write('\r');
    out.write('\n');
    out.write(' ');

  CDBean cdbean = null;
  // The same get-or-create pattern runs per session, so each user keeps one cdbean across
  // requests.
  synchronized (session) {
    cdbean = (CDBean) _jspx_page_context.getAttribute("cdbean", PageContext.SESSION_SCOPE);
    if (cdbean == null){
      cdbean = new CDBean();
      _jspx_page_context.setAttribute("cdbean", cdbean, PageContext.SESSION_SCOPE);
    }
  }
    out.write('\r');
    out.write('\n');
    out.write(' ');

  CDLuBean cdlubean = null;
  synchronized (session) {
    cdlubean = (CDLuBean) _jspx_page_context.getAttribute("cdlubean", PageContext.SESSION_SCOPE);
    if (cdlubean == null){
      cdlubean = new CDLuBean();
      _jspx_page_context.setAttribute("cdlubean", cdlubean, PageContext.SESSION_SCOPE);
    }
  }
    out.write('\r');
    out.write('\n');
    out.println(cdbean.getCss_style());
    out.write('\r');
    out.write('\n');
    // Navigation script is built from the current session, so its output can differ per user.
    out.println(cdbean.getJavascript_nav(session));
    out.write("\r\n<!--<link rel=\"stylesheet\" type=\"text/css\" name=\"defaultstyle\" href=\"/cdbrowser/html/style.css\">-->\r\n</head>\r\n\r\n<body>\r\n");
    out.println(cdbean.getHeaderSignOn_div());
    // The validate script runs on submit. If oldluname is non-empty and luname differs from it,
    // luname is restored and the submit is blocked, so an existing LU cannot be renamed. An empty
    // name or one starting with a space is rejected. For maxretry, pri and timeout, trunc turns an
    // all-space value into "", which fails the length check, and isNumber accepts only the digits
    // 0-9. For example, "12" passes, "1 2" fails because a space sorts before "0", and "-1" fails.
    out.write("\r\n\r\n<script language=\"JavaScript\">\r\nfunction validate(thisForm) {\r\n\tvar lname = thisForm.luname.value\r\n\tvar olname = thisForm.oldluname.value\r\n\tif (olname != \"\" && lname != olname) {thisForm.luname.value = olname; window.alert(\"");
    // Message text is placed inside a double-quoted JavaScript string literal.
    out.print(langBean.getCDString("netmap.luChgText"));
    out.write("\"); return false; }\r\n\tif (lname.length == 0 || lname.substring(0,1) == \" \") {window.alert(\"");
    out.print(langBean.getCDString("netmap.luSpecText"));
    out.write("\"); thisForm.luname.focus(); return false; }\r\n\tvar maxretry = trunc(thisForm.maxretry.value);\r\n\tif (maxretry.length < 1 || !(isNumber(maxretry)))\r\n\t{\r\n\t  window.alert(\"");
    out.print(langBean.getCDString("netmap.maxretryIntText"));
    out.write("\");\r\n\t  thisForm.maxretry.focus();\r\n\t  return false;\r\n\t}\r\n\tvar pri = trunc(thisForm.pri.value);\r\n\tif (pri.length < 1 || !(isNumber(pri)))\r\n\t{\r\n\t\twindow.alert(\"");
    out.print(langBean.getCDString("netmap.priIntText"));
    out.write("\");\r\n\t\tthisForm.pri.focus();\r\n\t\treturn false;\r\n\t}\r\n\tvar timeout = trunc(thisForm.timeout.value);\r\n\tif (timeout.length < 1 || !(isNumber(timeout)))\r\n\t{\r\n\t\twindow.alert(\"");
    out.print(langBean.getCDString("netmap.timeoutIntText"));
    out.write("\");\r\n\t\tthisForm.timeout.focus();\r\n\t\treturn false;\r\n\t}\r\n}\r\n\r\nfunction trunc(str) {\r\nif (str == null) return \"\";\r\nvar j = 0;\r\nfor (var i=0; i<str.length; i++) {\r\n\tif (str.substring(i,i+1) == \" \") j++;\r\n}\r\nif (j == str.length) return \"\";\r\nreturn str;\r\n}\r\nfunction isNumber(inputStr) {\r\nif (inputStr == null) return false;\r\nfor (var i = 0; i< inputStr.length; i++) {\r\n\tvar oneChar = inputStr.substring(i,i+1)\r\n\tif (oneChar < \"0\" || oneChar > \"9\") return false;\r\n\t}\r\nreturn true;\r\n}\r\n</script>\r\n\r\n<h2>");
    out.print(cdlubean.getTitle());
    out.write("</h2>\r\n\r\n\t<form method=\"post\" action=\"/cdbrowser/servlet/CDServlet\" onSubmit=\"return validate(this)\" name=\"form1\">\r\n    <input type=\"hidden\" name=\"operation\" value=\"");
    // The action value decides both the server operation and, below, whether the name field is
    // read-only.
    out.print(cdlubean.getAction());
    out.write("\">\r\n\t<table width=\"100%\" border=\"0\">\r\n\r\n    <tr>\r\n        <td width=\"24%\"> <!-- LUNM -->\r\n         <div align=\"right\">");
    out.print(langBean.getCDString("netmap.luNameLabel"));
    out.write("</div>\r\n        </td>\r\n        <td colspan=\"3\">\r\n        \t<input type=\"text\" name=\"luname\" size=\"25\" maxlength=\"25\" value=\"");
    out.print(htmlEncode(cdlubean.getLuName()));
    out.write("\"\r\n              ");
  // Actions starting with "CHG" (case-sensitive) lock the name field. Together with the oldluname
  // check in validate, a change request keeps the original name.
  if(cdlubean.getAction().startsWith("CHG")) {
    out.print(" READONLY");
  }
    out.write(" >\r\n\t\t\t<input type=\"hidden\" name=\"oldluname\" value=\"");
    // The hidden field carries the name shown on load, so validate can compare it with the edited
    // value. When it is empty, the rename check is skipped.
    out.print(htmlEncode(cdlubean.getLuName()));
    out.write("\">\r\n        </td>\r\n    </tr>\r\n\t<tr>\r\n\t\t<td> <!-- CPU -->\r\n\t\t   <div align=\"right\">");
    out.print(langBean.getCDString("netmap.cpuLabel"));
    out.write("</div>\r\n\t\t</td>\r\n\r\n\t\t<td colspan=\"3\">\r\n               <input type=\"text\" name=\"cpu\" size=\"50\" maxlength=\"50\" value=\"");
    out.print(htmlEncode(cdlubean.getCpu()));
    out.write("\">\r\n        </td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td> <!-- HIPN -->\r\n\t\t<div align=\"right\">");
    out.print(langBean.getCDString("netmap.highpinLabel"));
    out.write("</div>\r\n\t\t</td>\r\n\r\n\t\t<td colspan=\"3\">\r\n\t\t     <input type=\"radio\" name=\"highpin\"\r\n\t\t\t\t");

  // The comparison ignores case, so "on" also checks the ON button. A value that is neither ON nor
  // OFF leaves both radios unchecked.
  if (cdlubean.getHighpin().equalsIgnoreCase("ON")) {
    out.print("checked");
  }
    out.write("\r\n\t\t\t\tvalue=\"ON\">");
    out.print(langBean.getCDString("misc.onUpperText"));
    out.write("&nbsp;&nbsp;\r\n\t\t     <input type=\"radio\" name=\"highpin\"\r\n\t\t\t\t");

  if (cdlubean.getHighpin().equalsIgnoreCase("OFF")) {
    out.print("checked");
  }
    out.write("\r\n\t\t\t\tvalue=\"OFF\">");
    out.print(langBean.getCDString("misc.offUpperText"));
    out.write("&nbsp;&nbsp;\r\n       \t</td>\r\n\t</tr>\r\n     <tr>\r\n \t\t <td> <!-- LOGM -->\r\n\t\t   <div align=\"right\">");
    out.print(langBean.getCDString("netmap.logmodeLabel"));
    out.write("</div>\r\n\t\t </td>\r\n\r\n\t\t <td colspan=\"3\">\r\n               <input type=\"text\" name=\"logmode1\" size=\"8\" maxlength=\"8\" value=\"");
    out.print(htmlEncode(cdlubean.getLogmode()));
    out.write("\">\r\n         </td>\r\n     </tr>\r\n    <tr>\r\n         <td > <!-- LUMR -->\r\n            <div align=\"right\">");
    out.print(langBean.getCDString("netmap.maxRetryLabel"));
    out.write("</div>\r\n         </td>\r\n         <td colspan=\"3\">\r\n            <input type=\"text\" name=\"maxretry\" size=\"2\" value=\"");
    // Numeric fields are converted with String.valueOf before encoding. For example, a maxretry of
    // 3 is written as value="3".
    out.print(htmlEncode(String.valueOf(cdlubean.getMaxretry())));
    out.write("\">\r\n         </td>\r\n    </tr>\r\n    <tr>\r\n         <td > <!-- APRI -->\r\n            <div align=\"right\">");
    out.print(langBean.getCDString("netmap.priLabel"));
    out.write("</div>\r\n         </td>\r\n         <td colspan=\"3\">\r\n            <input type=\"text\" name=\"pri\" size=\"3\" value=\"");
    out.print(htmlEncode(String.valueOf(cdlubean.getPri())));
    out.write("\">\r\n         </td>\r\n    </tr>\r\n    <tr>\r\n         <td > <!-- TCPN -->\r\n            <div align=\"right\">");
    out.print(langBean.getCDString("netmap.tcpnameLabel"));
    out.write("</div>\r\n          </td>\r\n        <td colspan=\"3\">\r\n          <input type=\"text\" name=\"tcpname\" size=\"64\" maxlength=\"256\" value=\"");
    out.print(htmlEncode(cdlubean.getTcpname()));
    out.write("\">\r\n          </td>\r\n    </tr>\r\n    <tr>\r\n         <td > <!-- TMXW -->\r\n            <div align=\"right\">");
    out.print(langBean.getCDString("netmap.timeoutLabel"));
    out.write("</div>\r\n         </td>\r\n         <td colspan=\"3\">\r\n            <input type=\"text\" name=\"timeout\" size=\"2\" value=\"");
    out.print(htmlEncode(String.valueOf(cdlubean.getTimeout())));
    out.write("\">\r\n         </td>\r\n    </tr>\r\n    <tr>\r\n         <td > <!-- RMOS -->\r\n                <div align=\"right\">");
    out.print(langBean.getCDString("netmap.typeLabel"));
    out.write("</div>\r\n          </td>\r\n          <td colspan=\"3\">\r\n                <select name=\"type\">\r\n\t\t\t\t\t");
    // The current type is emitted first as the SELECTED option, ahead of the fixed list. If it
    // matches a fixed entry such as "PS", that entry appears twice, and a value outside the list
    // still shows as the selection.
    out.println("<option value=\"" + htmlEncode(cdlubean.getLutype()) + "\" SELECTED>" + htmlEncode(cdlubean.getLutype()) + "</option>");
    out.write("\r\n\t\t\t\t  <option value=\"SNA.P\">SNA.P</option>\r\n                  <option value=\"SNA.S\">SNA.S</option>\r\n                  <option value=\"PS\">PS</option>\r\n                  <option value=\"TCP.S\">TCP.S</option>\r\n                  <option value=\"TCP.D\">TCP.D</option>\r\n                  <option value=\"NETEX\">NETEX</option>\r\n                </select>\r\n          </td>\r\n    </tr>\r\n\r\n\t<tr><td>&nbsp;</td></tr>\r\n\r\n        <tr>\r\n             <td >&nbsp;</td>\r\n             <td colspan=\"3\"><input type=\"SUBMIT\" name=\"submit\" value=\"");
    out.print(cdlubean.getButton());
    out.write("\"></td>\r\n        </tr>\r\n\r\n\t</table>\r\n\r\n<script language=\"JavaScript\" type=\"text/JavaScript\">\r\ndocument.form1.luname.focus();\r\n</script>\r\n   </form>\r\n");
    // The footer comes last, after the form closes.
    out.println(cdbean.getCopyright_div());
    out.write("\r\n</body>\r\n</html>\r\n\r\n");
  } catch (Throwable t) {
    // SkipPageException marks a deliberate stop of page processing, so it gets no error handling.
    if (!(t instanceof SkipPageException)){
      out = _jspx_out;
      // A buffer size of 0 means unbuffered, with nothing to clear. Otherwise, any partial page
      // still in the buffer is dropped before error handling runs. Output already flushed past the
      // 8192-byte buffer cannot be cleared.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
    }
  } finally {
    // Release runs on success and on failure. It is skipped only when no factory was obtained,
    // because then no page context exists to release.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
  }
}
}
